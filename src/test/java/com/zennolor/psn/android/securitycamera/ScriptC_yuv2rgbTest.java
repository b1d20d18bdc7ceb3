/*
 * Runs ScriptC_yuv2rgb on one 4x2 frame in two chroma layouts, interleaved with format 3 and
 * planar with format 1, and compares its RGB565 output byte for byte with the same expected
 * picture.
 */
package com.zennolor.psn.android.securitycamera;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * BT.601 video-range colours: Y 81, U 90, V 240 is red, Y 235 with neutral chroma is white.
 * Frame 4x2 with stride 8: left half red, right half white.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScriptC_yuv2rgbTest {
    private static final byte[] EXPECTED = rgb565(0xF800, 0xF800, 0xFFFF, 0xFFFF, 0xF800, 0xF800, 0xFFFF, 0xFFFF);

    private static byte[] rgb565(int... px) {
        // Each pixel becomes two bytes, low byte first, so 0xF800 is stored as 0x00 then 0xF8.
        byte[] b = new byte[px.length * 2];
        for (int i = 0; i < px.length; i++) {
            b[2 * i] = (byte) px[i];
            b[2 * i + 1] = (byte) (px[i] >> 8);
        }
        return b;
    }

    private static ScriptC_yuv2rgb script() {
        ScriptC_yuv2rgb s = new ScriptC_yuv2rgb(null);
        s.set_gW(4);
        s.set_gH(2);
        // A stride of 8 leaves four padding bytes after each four-pixel luma row, and with slice
        // height 2 the chroma begins at 8 * 2 = 16.
        s.set_gStride(8);
        s.set_gSliceHeight(2);
        s.set_gSliceHeightUV(2);
        return s;
    }

    private static byte[] luma() {
        byte[] yuv = new byte[8 * 2 + 8];
        for (int r = 0; r < 2; r++) {
            yuv[r * 8] = 81;
            yuv[r * 8 + 1] = 81;
            yuv[r * 8 + 2] = (byte) 235;
            yuv[r * 8 + 3] = (byte) 235;
        }
        return yuv;
    }

    @Test
    public void nv12() {
        byte[] yuv = luma();
        // Interleaved chroma: each U,V pair covers one 2x2 block, so (90, 240) makes the left half
        // red and (128, 128) keeps the right half white.
        yuv[16] = 90;
        yuv[17] = (byte) 240;
        yuv[18] = (byte) 128;
        yuv[19] = (byte) 128;
        byte[] out = new byte[4 * 2 * 2];
        script().convert(3, yuv, out);
        assertArrayEquals(EXPECTED, out);
    }

    @Test
    public void i420() {
        byte[] yuv = luma();
        // U plane at 16 (stride 4 per row), V plane at 16 + 8 * 2 / 4 = 20
        yuv[16] = 90;
        yuv[17] = (byte) 128;
        yuv[20] = (byte) 240;
        yuv[21] = (byte) 128;
        byte[] out = new byte[4 * 2 * 2];
        script().convert(1, yuv, out);
        assertArrayEquals(EXPECTED, out);
    }
}
