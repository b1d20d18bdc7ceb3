/*
 * Opens the live screen's settings panel and waits until the brightness bar shows the camera's
 * current value. It then moves the bar to a different value and releases it the way a finger
 * would. It waits for the camera to store the new value, for a fresh settings read to arrive at
 * the camera, and for the bar to show the value again.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;


import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.databinding.CameraPicQualityPortraitPanelBinding;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.widget.IndicatorSeekBar;
import com.zennolor.psn.stubs.camera.CameraStub;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live screen's picture-quality panel: it shows the camera's brightness, and moving the
 * brightness bar sets it at the camera, which the panel then reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveImageQualityTest {
    @Test
    public void brightnessSetOnThePanelReachesTheCameraAndIsReadBack() throws Exception {
        try (RegisteredCamera registered = RegisteredCamera.start()) {
            CameraStub camera = registered.camera;
            SvLiveDetailActivity live = registered.openLive();
            live.findViewById(R.id.iv_title_setting).performClick();
            // The panel is reached through the portrait binding, because the configured
            // w360dp-h640dp screen is taller than it is wide.
            CameraPicQualityPortraitPanelBinding panel = ReflectionHelpers.<ActivitySvLiveDetailPortraitBinding>getField(live,
                    "mPortBinding").cameraSettingLayout;
            assertEquals(View.VISIBLE, panel.cameraPicQualityPortraitPanel.getVisibility());
            IndicatorSeekBar brightness = panel.seekbarCameraBrightness;
            // The test drives the SeekBar held inside the IndicatorSeekBar, since that inner bar
            // carries the progress and the listener.
            SeekBar bar = ReflectionHelpers.getField(brightness, "mSeekbar");
            int initial = Integer.parseInt(camera.getSetting("BRIGHTNESS"));
            // Both conditions must hold in the same poll, so a matching progress on a bar that is
            // still disabled does not count.
            waitFor("the camera's brightness on the panel", () -> bar.isEnabled() && bar.getProgress() == initial);
            assertEquals(255, bar.getMax());

            // the user drags the bar and lets go
            int wanted = initial == 200 ? 60 : 200;
            // The settings-read count is taken before the change, so the later wait needs a read
            // made after the release rather than the panel's first load.
            int reads = camera.requests("/cgi-bin/getdata?").size();
            bar.setProgress(wanted);
            // setProgress alone does not deliver a release, so onStopTrackingTouch is called by
            // hand through the shadow, as lifting the finger would call it.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            waitFor("the brightness at the camera", () -> String.valueOf(wanted).equals(camera.getSetting("BRIGHTNESS")));
            // then the panel reads the settings back from the camera and shows them
            waitFor("the settings read back", () -> camera.requests("/cgi-bin/getdata?").size() > reads);
            // The bar must show the read-back value and also be enabled again.
            waitFor("the value shown", () -> bar.getProgress() == wanted && bar.isEnabled());
        }
    }
}
