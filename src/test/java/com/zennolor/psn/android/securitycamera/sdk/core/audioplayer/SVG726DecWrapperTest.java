/*
 * Feeds fixed byte inputs through the static SVG726DecWrapper and checks the samples it produces.
 * The wrapper keeps decoder state between calls: initDecoder selects the law, a bits-per-sample
 * value and a sample count, and the decode calls then use that state. tearDown calls dealloc after
 * each test so no state carries over to the next. The G.726 test measures the signal-to-noise
 * ratio against the known two-tone input instead of checking exact samples.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * G.711 against the values of ITU-T G.711; G.726 on streams from an independent encoder.
 */
public class SVG726DecWrapperTest {

    @After
    public void tearDown() {
        SVG726DecWrapper.dealloc();
    }

    @Test
    public void g711DecodesULawAndALaw() {
        // Bits 0 and a count of 4 set up plain G.711 decoding, where each of the four bytes yields
        // one sample in out.
        assertTrue(SVG726DecWrapper.initDecoder(SVAudioDecoder.G726_DEC_ULAW, (short) 0, 4));
        short[] out = new short[4];
        assertTrue(SVG726DecWrapper.g711decode(new byte[]{(byte) 0xFF, 0x00, (byte) 0x80, 0x7F}, (short) 4, out));
        assertEquals(0, out[0]);
        assertEquals(-32124, out[1]);
        assertEquals(32124, out[2]);
        assertEquals(0, out[3]);

        // Calling initDecoder again switches the same static decoder to A-law, and out is reused
        // and overwritten.
        assertTrue(SVG726DecWrapper.initDecoder(SVAudioDecoder.G726_DEC_ALAW, (short) 0, 4));
        assertTrue(SVG726DecWrapper.g711decode(new byte[]{(byte) 0xD5, 0x55, (byte) 0xAA, 0x2A}, (short) 4, out));
        assertEquals(8, out[0]);
        assertEquals(-8, out[1]);
        assertEquals(32256, out[2]);
        assertEquals(-32256, out[3]);
    }

    /**
     * 400 samples of 8000*sin(440 Hz) + 3000*sin(1230 Hz) at 8 kHz, encoded by FFmpeg's own
     * G.726 encoder (adpcm_g726le, RFC 3551 packing) at 16 and 32 kbit/s.
     */
    private static final String FFMPEG_16K = "5455a5aa7f050cab0f5fc1cfea0350f1bf2e0014ecbf0e0144febf1371f7fbc8d7cde0fe"
            + "f015f3b83270018bf81f40cdfbafdd70b33f2f750fb83373d1c2bb7003813ffb0443b3cf0bc400efcfdbf50c2bdf4324"
            + "c22e34402c823f0177fbc202c1dc2ec3";
    private static final String FFMPEG_32K = "7f77777747a8caedcd3e6624f1229ea9ecf1fd7433f1feef9ad92f123f6615ceecbed8fd"
            + "22124136c2bcedabca5f442254249ccbdeab1d55342134b1a9fbddcd6255f221f28bdd1efe1e5515c1f1cea9eb22e142"
            + "36e4dceebdd93d14115324dddbcfbddc3414ff35c3bceccfbe3f44122e32beca2dfddc54361e2df29a192dd13f7411ee"
            + "efc2bbfc24e24146d2bb1eadab4f35e15f258fde1fcfed43351d3e13a9dbe2b22e65231b2ecf9aee32fd5146c2ed2eac"
            + "f83d111f5f24cddb1fcaea63e4f261e2ab1a1fcb";

    private static double snrOfDecodedTone(String hex, int bits) {
        // The loop parses the hex string two characters per byte.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Each byte holds 8 / bits codes, so the sample count is bytes * 8 / bits; for example,
        // 200 bytes at 4 bits give 400 samples.
        int n = data.length * 8 / bits;
        assertTrue(SVG726DecWrapper.initDecoder(SVAudioDecoder.G726_DEC_ULAW, (short) bits, n));
        short[] out = new short[n];
        assertTrue(SVG726DecWrapper.g726decode(data, (short) data.length, out));
        double sig = 0;
        double err = 0;
        // Both sums skip the first 100 samples. If n were 100 or less, both sums would be 0, and
        // the 0/0 ratio would make the result NaN, which fails the threshold checks.
        for (int i = 100; i < n; i++) {      // after the adaptation
            // Each reference sample is rebuilt from the same two-tone formula as the encoder's
            // input, truncated to int.
            int x = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0) + 3000 * Math.sin(2 * Math.PI * 1230 * i / 8000.0));
            sig += (double) x * x;
            err += (double) (x - out[i]) * (x - out[i]);
        }
        // SNR in dB is 10·log10(signal energy / error energy); a ratio of 1000 gives 30 dB.
        return 10 * Math.log10(sig / err);
    }

    @Test
    public void g726DecodesAStreamOfAnotherEncoder() {
        double snr32 = snrOfDecodedTone(FFMPEG_32K, 4);
        // The 16 kbit/s stream carries 2 bits per sample instead of 4, so its required SNR is
        // lower.
        assertTrue("32 kbit/s SNR " + snr32, snr32 > 28);
        double snr16 = snrOfDecodedTone(FFMPEG_16K, 2);
        assertTrue("16 kbit/s SNR " + snr16, snr16 > 14);
    }

    @Test
    public void g726NeedsAG726Rate() {
        // 7 bits per sample is rejected when the decoder is initialized.
        assertFalse(SVG726DecWrapper.initDecoder(SVAudioDecoder.G726_DEC_ULAW, (short) 7, 160));
        assertTrue(SVG726DecWrapper.initDecoder(SVAudioDecoder.G726_DEC_ULAW, (short) 0, 160));
        // After an init with bits 0, g726decode refuses to run, so a G.726 bit count has to be set
        // at init.
        assertFalse(SVG726DecWrapper.g726decode(new byte[80], (short) 80, new short[160]));
    }
}
