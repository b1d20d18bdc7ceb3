/*
 * Checks recorder playback as read by SVPullData. Each test logs in to a recorder through the
 * LoggedInRecorder rule and adds a 60-second recording. It then sends the screen, go-to-date and
 * play commands in that order, starts SVPullData and polls its SVVideoDataBuffer. The frames and
 * the times reported through the static SVPullData.getPacketInfo queue must begin at the requested
 * date. The second test repeats the start under an Arabic locale.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.securitycamera.sdk.LoggedInRecorder;
import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Recorder playback (NDR): the hdrctl.cgi commands position the stand-in recorder, and SVPullData
 * reads the camera.cgi frames and their times from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVPullDataRecorderTest {
    @Rule
    public final LoggedInRecorder recorder = new LoggedInRecorder();

    @Test
    public void playbackFromADateDeliversThatRecordingsFramesInOrder() throws Exception {
        // Prepares the phone for playback before any recorder connection is made.
        TestPhone.readyForPlayback();

        // Channel 2 here matches the channel given to addRecording and cmdSCREEN below.
        recorder.start(RecorderServer.MODEL_NV300, 2, 3).withCredentials();
        long base = recorder.base;
        recorder.server.addRecording(2, base, base + 60_000);
        IPVRecoderInfoEx info = recorder.info;

        // Ten seconds into the recording, which spans base to base + 60 000 ms, so the start lies
        // well inside it.
        Date from = new Date(base + 10_000);
        // The order matters: the screen command picks the channel, go-to-date positions the
        // recorder, and play starts it from that date.
        SVCommonHelper.cmdSCREEN(info, null, 2, false);
        SVCommonHelper.cmdGOTODATE(info, from, false, null);
        SVCommonHelper.cmdPLAY(info, from, null);

        SVVideoDataBuffer frames = new SVVideoDataBuffer();
        SVPullData pull = new SVPullData(info, frames, new SVYUVDataBuffer());
        // normal full-frame playback, as SVPlayController starts it; the first poll runs on the timer
        pull.start(0, true, false, true, false, false, false);
        // Polls every 20 ms until five frames arrive, giving up after 500 rounds (10 s); the
        // assertion below then reports a shortfall.
        for (int i = 0; i < 500 && frames.size() < 5; i++) {
            Thread.sleep(20);
        }
        assertEquals(5, frames.size());
        SVVideoPacket first = frames.pop();
        assertTrue(first.getStart());
        // SPS and PPS lead the first picture; they become the decoder's configuration
        assertTrue(first.getConfigLength() > 0);
        // Byte 4, just after a four-byte start code, must be 0x67, the H.264 sequence parameter
        // set header.
        assertEquals(0x67, first.getPacketData()[4]);
        // The first packet info taken from the static queue carries the recorder time of the
        // requested start, base + 10 000.
        assertEquals(base + 10_000, SVPullData.getPacketInfo().serverTime);

        // One frame was popped, leaving 4; this synchronous poll adds 5 more, so the buffer holds
        // 9.
        pull.sendCmdPlayback();
        assertEquals(9, frames.size());
        long last = 0;
        // Drains the static queue until it returns null, keeping the time of the last packet seen.
        for (SVPacketInfo p = SVPullData.getPacketInfo(); p != null; p = SVPullData.getPacketInfo()) {
            last = p.serverTime;
        }
        // The last packet is two seconds past the start, at base + 12 000.
        assertEquals(base + 12_000, last);
        pull.stop();
    }

    @Test
    @Config(qualifiers = "ar")
    public void playbackFromADateStartsThereOnAPhoneSetToArabic() throws Exception {
        TestPhone.readyForPlayback();
        recorder.start(RecorderServer.MODEL_NV300, 2, 3).withCredentials();
        long base = recorder.base;
        recorder.server.addRecording(2, base, base + 60_000);
        Date from = new Date(base + 10_000);
        SVCommonHelper.cmdSCREEN(recorder.info, null, 2, false);
        SVCommonHelper.cmdGOTODATE(recorder.info, from, false, null);
        SVCommonHelper.cmdPLAY(recorder.info, from, null);

        SVVideoDataBuffer frames = new SVVideoDataBuffer();
        SVPullData pull = new SVPullData(recorder.info, frames, new SVYUVDataBuffer());
        pull.start(0, true, false, true, false, false, false);
        // Only one frame is needed here; the wait ends at the first frame or after 10 s.
        for (int i = 0; i < 500 && frames.size() < 1; i++) {
            Thread.sleep(20);
        }
        pull.stop();
        // The packet info is read after stop, so the queue keeps what was pulled before the stop.
        assertEquals(base + 10_000, SVPullData.getPacketInfo().serverTime);
    }
}
