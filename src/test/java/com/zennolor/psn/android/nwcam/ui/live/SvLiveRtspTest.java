package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.tapFirstRow;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoLibDecoder;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.stubs.camera.CameraStub;
import com.zennolor.psn.stubs.common.StubH264Decoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Live view of a camera set to its H.264 stream: the live screen plays it straight from the camera
 * (RTSP tunnelled in HTTP), and with the app's "change camera setting" on it first turns the
 * camera's RTSP-over-HTTP mode on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveRtspTest {
    private RegisteredCamera registered;
    private CameraStub camera;
    private final List<ActivityController<?>> opened = new ArrayList<>();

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
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        registered.close();
    }

    private boolean rtsp(String method) {
        for (String r : camera.rtspRequests()) {
            if (r.startsWith(method + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void h264LiveIsPlayedOverRtspFromTheCamera() throws Exception {
        // a camera with RTSP over HTTP off
        camera.putSetting("sRtspMode_h264", "0");
        ActivityController<SvMainActivity> mainController = Robolectric.buildActivity(SvMainActivity.class).setup();
        opened.add(mainController);
        SvMainActivity main = mainController.get();
        SvLiveListFragment list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SvLiveListFragment) {
                list = (SvLiveListFragment) f;
            }
        }
        assertNotNull(list);
        SvLiveListFragment liveList = list;
        RecyclerView rows = main.findViewById(R.id.rcv_live_list);
        waitFor("the camera in the live list", () -> ReflectionHelpers.<Boolean>getField(liveList, "isListComplete")
                && rows.getAdapter().getItemCount() == 1);
        tapFirstRow(rows);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SvLiveDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SvLiveDetailActivity> controller = Robolectric.buildActivity(SvLiveDetailActivity.class,
                started).setup();
        opened.add(controller);
        SvLiveDetailActivity live = controller.get();

        waitFor("RTSP PLAY at the camera", () -> rtsp("PLAY"));
        assertTrue(rtsp("OPTIONS") && rtsp("DESCRIBE") && rtsp("SETUP"));
        assertEquals("1", camera.getSetting("sRtspMode_h264"));
        assertTrue(camera.requests("jpeg?connect=start").isEmpty());
        waitFor("live stream", () -> SvLiveDetailActivityTest.streaming(live));
        waitFor("an H.264 frame drawn", () -> {
            ImageView picture = ReflectionHelpers.<IPVMediaPlay>getField(live, "mMediaPlay").getActualDrawingView();
            return picture != null && picture.getDrawable() instanceof BitmapDrawable;
        });
    }
}
