package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennolor.psn.android.nwcam.host.ShadowAllocation;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoLibDecoder;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.stubs.camera.CameraStub;
import com.zennolor.psn.stubs.common.StubH264Decoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Live view of a camera set to its H.264 stream: the live screen plays it straight from the camera
 * (RTSP tunnelled in HTTP), and with the app's "change camera setting" on it first turns the
 * camera's RTSP-over-HTTP mode on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowAllocation.class)
public class SvLiveRtspTest {
    private RegisteredCamera registered;
    private CameraStub camera;

    @Before
    public void setUp() throws Exception {
        // stream number 1 is H.264 stream 1, as the live-setting screen stores it
        registered = RegisteredCamera.start(new CameraStub.Options().user("admin", "secret"), 1);
        camera = registered.camera;
        // the phone's H.264 decoder; the app's start has already judged without it
        StubH264Decoder.install();
        SVVideoLibDecoder.h264EnableJudge(SVSharedObjects.getSingletonObject());
        // the settings screen's "change camera setting" list, stored as it stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("over_camera_setting", "1").putInt("PAROHS", 1).commit();
    }

    @After
    public void tearDown() {
        registered.close();
    }

    @Test
    public void h264LiveIsPlayedOverRtspFromTheCamera() throws Exception {
        // a camera with RTSP over HTTP off
        camera.putSetting("sRtspMode_h264", "0");
        SvLiveDetailActivity live = registered.openLive();

        waitFor("RTSP PLAY at the camera", () -> registered.rtspSent("PLAY"));
        assertTrue(registered.rtspSent("OPTIONS") && registered.rtspSent("DESCRIBE") && registered.rtspSent("SETUP"));
        assertEquals("1", camera.getSetting("sRtspMode_h264"));
        assertTrue(camera.requests("jpeg?connect=start").isEmpty());
        waitFor("an H.264 frame drawn", () -> RegisteredCamera.pictureShown(live));
        // the stand-in's picture colour at pan 0, tilt 0 (89, 36, 36), left of its text
        waitFor("the camera's colour in the picture", () -> RegisteredCamera.showsColour(
                ReflectionHelpers.<IPVMediaPlay>getField(live, "mMediaPlay").getActualDrawingView(), 89, 36, 36));
    }
}
