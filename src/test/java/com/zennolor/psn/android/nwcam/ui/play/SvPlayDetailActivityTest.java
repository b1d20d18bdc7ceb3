package com.zennolor.psn.android.nwcam.ui.play;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.stubs.camera.CameraStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Playback as the app reaches it: the camera registered at the stand-in camera is listed on the
 * Play tab, and a tap on it opens the playback screen on the camera's SD card, with its transport
 * panel wired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvPlayDetailActivityTest {
    @Test
    public void playListItemOpensPlaybackWithItsControlsWired() throws Exception {
        try (RegisteredCamera registered = RegisteredCamera.start()) {
            CameraStub camera = registered.camera;
            SvPlayDetailActivity play = registered.openPlay();
            // a camera plays from its SD card: the screen takes the card's playback lock and looks up
            // its recordings
            waitFor("the SD lock at the camera", () -> !camera.requests("/cgi-bin/list_disp").isEmpty());
            waitFor("the recording search at the camera", () -> !camera.requests("/cgi-bin/list_replaylog").isEmpty());

            pastTapThrottle();
            // the capture button of the transport panel swaps the panel for the save panel
            View save = play.findViewById(R.id.capture_button);
            assertTrue(save.performClick());
            assertEquals(View.INVISIBLE, ReflectionHelpers.<View>getField(play, "mPlayerViewControlPanel").getVisibility());
            assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(play, "mSavePanel").getVisibility());
        }
    }
}
