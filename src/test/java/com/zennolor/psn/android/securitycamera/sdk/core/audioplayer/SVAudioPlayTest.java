/*
 * Checks SVAudioPlay's handoff and started state. PCM put before startAudio stays queued,
 * startAudio lets the player drain it, and cleanUp clears the started flag.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.audioplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVPcmData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The feeder hands PCM over while the player reports an empty buffer; once started, the player
 * writes it to the AudioTrack and reports empty again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVAudioPlayTest {

    @Test
    public void queuedPcmIsPlayedAfterStart() throws Exception {
        SVAudioPlay play = new SVAudioPlay();
        assertTrue(play.isBufferEmpty());
        // One 640-byte zero buffer is enough to make the buffer report non-empty.
        play.putAudioData(new SVPcmData(new byte[640], 320, 8000, 1));
        assertFalse(play.isBufferEmpty());
        // The 100 ms pause gives any background consumer time to act, so the next check shows that
        // nothing drains before start.
        Thread.sleep(100);
        assertFalse("nothing is played before startAudio", play.isBufferEmpty());

        play.startAudio();
        assertTrue(play.isStarted());
        // The loop polls every 10 ms for at most 5 seconds; if the buffer never empties, the
        // following assert fails.
        long end = System.currentTimeMillis() + 5000;
        while (!play.isBufferEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(play.isBufferEmpty());

        play.cleanUp();
        assertFalse(play.isStarted());
    }
}
