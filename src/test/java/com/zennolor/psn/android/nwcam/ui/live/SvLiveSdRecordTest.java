/*
 * Drives the live screen's record button against the camera used in the test and reads the
 * screen's private fields for the button, the label and the stop state. The first test taps twice
 * and waits for the camera's SD recording to start and then stop, advancing the main looper's
 * clock so the screen's status timer updates the display. The second test turns off SD play for
 * the shown camera and expects a dialog and no recording.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recording to the camera's SD card from the live screen: the record button starts it at the
 * camera, the screen shows it as recording (stop label), and a second tap stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveSdRecordTest {
    /** Polls like waitFor, letting the screen's one-second status timer run in between. */
    private static void waitTicking(String what, BooleanSupplier done) throws InterruptedException {
        // A wall-clock deadline of sixty seconds, checked before each round of idling.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round advances the main looper's clock by 200 ms and runs the posts due in that
            // window, so five rounds make one second for the status timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The real sleep gives background threads time to work between rounds of simulated
            // time.
            Thread.sleep(20);
        }
    }

    @Test
    public void recordButtonStartsAndStopsSdRecordingAtTheCamera() throws Exception {
        try (RegisteredCamera registered = RegisteredCamera.start()) {
            CameraStub camera = registered.camera;
            SvLiveDetailActivity live = registered.openLive();
            // Checks the starting state, so the later wait must see recording begin.
            assertFalse(camera.isSdRecording());
            View record = ReflectionHelpers.getField(live, "mBtnRecord");
            TextView label = ReflectionHelpers.getField(live, "mTxtRecord");

            // The first tap starts recording at the camera; the label changes only after a status
            // tick, so the label is checked with waitTicking.
            record.performClick();
            waitFor("SD recording at the camera", () -> camera.isSdRecording());
            waitTicking("the screen showing the recording", () -> label.getText().toString()
                    .equals(live.getString(R.string.stop_button)));

            record.performClick();
            waitFor("SD recording stopped at the camera", () -> !camera.isSdRecording());
            // After the second tap the screen's stop flag must go back to false.
            waitTicking("the screen showing the stop", () -> !ReflectionHelpers.<Boolean>getField(live, "mIsStopBtn"));
        }
    }

    @Test
    public void cameraWithoutSdPlayIsNotAskedToRecord() throws Exception {
        try (RegisteredCamera registered = RegisteredCamera.start()) {
            SvLiveDetailActivity live = registered.openLive();
            List<Camera> cameras = ReflectionHelpers.getField(live, "mCameraList");
            int position = ReflectionHelpers.getField(live, "currentPosition");
            // SD play is turned off on the exact Camera object the screen shows, found at
            // currentPosition in its list, before the button is tapped.
            cameras.get(position).getCameraExInfo().setEnableSDPlay(false);

            ReflectionHelpers.<View>getField(live, "mBtnRecord").performClick();
            // Idling runs the posted work that shows the dialog, so getLatestDialog finds it.
            shadowOf(Looper.getMainLooper()).idle();
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(live.getString(R.string.sdrec_disable_sdplay), message.getText().toString());
            // The absence of a request cannot be polled for, so a fixed two seconds gives any
            // request time to reach the camera before the check.
            Thread.sleep(2_000);
            assertFalse(registered.camera.isSdRecording());
        }
    }
}
