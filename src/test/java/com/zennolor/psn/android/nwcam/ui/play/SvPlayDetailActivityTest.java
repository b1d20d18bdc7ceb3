package com.zennolor.psn.android.nwcam.ui.play;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.tapFirstRow;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
    private RegisteredCamera registered;
    private CameraStub camera;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        registered = RegisteredCamera.start();
        camera = registered.camera;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        registered.close();
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    @Test
    public void playListItemOpensPlaybackWithItsControlsWired() throws Exception {
        SvMainActivity main = open(SvMainActivity.class, null).get();
        main.findViewById(R.id.ib_main_footer_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SvPlayListFragment list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SvPlayListFragment) {
                list = (SvPlayListFragment) f;
            }
        }
        assertNotNull(list);
        SvPlayListFragment playList = list;
        RecyclerView rows = main.findViewById(R.id.rcv_play_list);
        waitFor("the camera in the play list", () -> ReflectionHelpers.<Boolean>getField(playList, "isListComplete")
                && rows.getAdapter().getItemCount() == 1);
        tapFirstRow(rows);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SvPlayDetailActivity.class.getName(), started.getComponent().getClassName());

        SvPlayDetailActivity play = open(SvPlayDetailActivity.class, started).get();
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
