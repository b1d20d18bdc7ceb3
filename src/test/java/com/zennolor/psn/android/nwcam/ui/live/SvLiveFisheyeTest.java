/*
 * Opens the live screen for a camera whose settings mark it as a fisheye dome and waits for the
 * player to create its dewarp view. It checks that the screen uses that exact view as its picture,
 * then turns the screen to landscape and hides the bottom bar with its own toggle. It expects a
 * tap on the dewarp view to bring the bar back.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.stubs.camera.CameraStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Live view of a fisheye camera: its frames are fisheye images, so the live screen shows the
 * SDK's dewarp view as its picture; in landscape a tap on it shows the bottom buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveFisheyeTest {
    @Test
    public void fisheyeLiveShowsTheDewarpViewWhoseTapShowsTheLandscapeButtons() throws Exception {
        CameraStub.Options fisheye = new CameraStub.Options().user("admin", "secret");
        fisheye.type = "fixed_dome";
        fisheye.fisheye = "yes";
        try (RegisteredCamera registered = RegisteredCamera.start(fisheye, 0)) {
            SvLiveDetailActivity live = registered.openLive();
            IPVMediaPlay play = ReflectionHelpers.getField(live, "mMediaPlay");
            // The dewarp view exists only once playback has started, so it is polled for; reading
            // it right after openLive could give null.
            waitFor("the dewarp view", () -> play.getActualDrawingDeWarpView() != null);
            DeWarpSurfaceView dewarp = play.getActualDrawingDeWarpView();
            // assertSame compares identity: the player frame's first child must be the player's
            // own view, not some other view.
            assertSame(dewarp, ReflectionHelpers.<ViewGroup>getField(live, "mPlayerViewGroup").getChildAt(0));

            // The qualifiers change before the configuration change is delivered, so the screen
            // sees landscape resources; idling the looper runs the posted layout work before the
            // bar is looked up.
            RuntimeEnvironment.setQualifiers("+land");
            registered.controllerOf(live).configurationChange();
            shadowOf(Looper.getMainLooper()).idle();
            View buttons = live.findViewById(R.id.controlOpenClose);
            // Hiding the bar first gives a known state, so the later VISIBLE can only come from
            // the tap on the dewarp view.
            buttons.performClick();
            assertEquals(View.GONE, buttons.getVisibility());
            dewarp.performClick();
            assertEquals(View.VISIBLE, buttons.getVisibility());
        }
    }
}
