/*
 * Checks live audio through Robolectric's AudioTrack shadow: a listener added in setUp copies
 * every PCM buffer written to any AudioTrack, along with its sample rate, into a shared buffer,
 * and tearDown removes it before closing the camera. Each test writes the audio setting before
 * opening the live screen. With audio on, the collected sound must be at 8000 Hz, have a
 * zero-crossing rate near 440 Hz and an RMS above 2000; with audio off, no byte may arrive and the
 * camera must see no audio request.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/**
 * Live audio on the MJPEG live screen: with the audio setting on, the camera's G.726 stream is
 * decoded and its 440 Hz tone reaches the phone's AudioTrack; with it off, nothing does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveAudioTest {
    /**
     * Shared between the listener and the test; both read and write it only while holding its
     * monitor.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * A one-element array, so the lambda can store the sample rate it last saw.
     */
    private final int[] rate = new int[1];
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        synchronized (played) {
            played.writeBytes(data);
            rate[0] = format.getSampleRate();
        }
    };
    private RegisteredCamera registered;

    @Before
    public void setUp() throws Exception {
        registered = RegisteredCamera.start();
        // The listener is registered statically, so it is removed in tearDown; otherwise it would
        // keep collecting during later tests.
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        registered.close();
    }

    /** The audio setting, as the settings screen stores it. */
    private static void audioSetting(boolean on) {
        // The one setting is stored under two keys: as "1" or "0" under one and as a boolean under
        // the other.
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("audio_switch", on ? "1" : "0").putBoolean("PAO", on).commit();
    }

    private int playedBytes() {
        synchronized (played) {
            return played.size();
        }
    }

    @Test
    public void cameraToneIsPlayedWithAudioOn() throws Exception {
        audioSetting(true);
        registered.openLive();
        // 2 * 8000 bytes is one second of 16-bit samples at 8000 Hz.
        waitFor("a second of sound at the AudioTrack", () -> playedBytes() >= 2 * 8000);

        byte[] pcm;
        synchronized (played) {
            pcm = played.toByteArray();
        }
        assertEquals(8000, rate[0]);
        // 16-bit little-endian mono; the decoder's first samples adapt, so they are left out
        int crossings = 0;
        double energy = 0;
        int n = pcm.length / 2;
        // Skipping 400 samples leaves out the first 50 ms at 8000 Hz.
        int from = 400;
        short last = 0;
        for (int i = from; i < n; i++) {
            // Little-endian: the low byte is masked to 0..255, and the high byte keeps its sign
            // through the shift, giving a signed 16-bit sample.
            short s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            // A crossing counts each sign change from the previous sample; the first kept sample
            // has no previous one.
            if (i > from && (s < 0) != (last < 0)) {
                crossings++;
            }
            energy += (double) s * s;
            last = s;
        }
        // A tone crosses zero twice per cycle: for example, 774 crossings over 7040 samples (0.88
        // s) give 387 cycles, or about 440 Hz.
        double hz = crossings / 2.0 * 8000 / (n - from);
        assertTrue("tone of " + hz + " Hz", Math.abs(hz - 440) < 20);
        // RMS over the kept samples, on the 16-bit scale.
        assertTrue("loud enough", Math.sqrt(energy / (n - from)) > 2000);
    }

    @Test
    public void nothingIsPlayedWithAudioOff() throws Exception {
        audioSetting(false);
        registered.openLive();
        // This waits out a fixed 1.5 s rather than a condition, since the check is that nothing
        // arrives.
        long end = System.currentTimeMillis() + 1500;
        waitFor("1.5 s of live", () -> System.currentTimeMillis() > end);
        assertEquals(0, playedBytes());
        // The camera received no request on the audio path at all.
        assertTrue(registered.camera.requests("/cgi-bin/audio").isEmpty());
    }
}
