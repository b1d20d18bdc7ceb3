/*
 * Builds the main activity with Robolectric and checks which tab fragment is visible and which tab
 * number is stored under PN as TA. Setup caches a token before each test, and teardown calls the
 * app's own finish, so stored devices and managers do not carry over into the next test. Devices
 * are stored with a loopback port that was freed just before, so nothing listens there. The tests
 * cover the first run without devices, the use count across pause and stop, tab recreation, and
 * the four footer buttons.
 */
package com.zennolor.psn.android.nwcam.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.net.InetAddress;
import java.net.ServerSocket;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.ui.history.SVNotificationDataHistoryFragment;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveListFragment;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayListFragment;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.setting.SVDeviceSettingListActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SvSettingFragment;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main shell: with a device stored it opens on the Live tab (with none, on the Setting tab and
 * the device list), and each footer button shows its own fragment and stores the tab under PN.TA.
 */
@RunWith(RobolectricTestRunner.class)
public class SvMainActivityTest {

    @Before
    public void setUp() {
        // a cached FCM token keeps the start away from Firebase, which has no project here
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").commit();
    }

    /**
     * Idles the main looper so pending fragment transactions commit, then returns the single added
     * fragment that is not hidden. A second such fragment fails the assertion, and null is
     * returned when none is shown.
     */
    private static Fragment shown(SvMainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals("one tab at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * Returns -1 when no tab has been stored; the footer test shows 0 for Live, 1 for Play, 2 for
     * Setting and 3 for History.
     */
    private static int storedTab() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).getInt("TA", -1);
    }

    @After
    public void quitApp() {
        // the app's own quit: finishes its screens and drops the managers, so the next test starts fresh
        MyApp.getInstance().finish();
    }

    @Test
    public void firstRunWithNoDeviceOpensSettingAndTheDeviceList() {
        // quitApp calls MyApp.getInstance, so the test first checks that the application is a
        // MyApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        SvMainActivity activity = Robolectric.buildActivity(SvMainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof SvSettingFragment);
        assertEquals(2, storedTab());
        // With no device, the Setting tab is stored and the device list screen is started at once.
        assertEquals(SVDeviceSettingListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPauseWithoutAStopStillLetsTheNextReturnCountAsAUse() {
        ActivityController<SvMainActivity> controller = Robolectric.buildActivity(SvMainActivity.class).setup();
        // The count is read after setup, so only the lifecycle calls below can change it.
        int uses = RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).getInt("COUNT", 0);
        // a permission dialog over the screen pauses it without stopping it
        controller.pause().resume();
        // Home, then back to the app
        controller.pause().stop().restart().resume();
        // Exactly one more use: the pause and resume without a stop added nothing and did not
        // block the return after a stop.
        assertEquals(uses + 1, RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).getInt("COUNT", 0));
    }

    @Test
    public void recreatedScreenShowsTabsNeverOpenedBefore() throws Exception {
        // A free port is taken and its socket closed right away, so the stored device points at a
        // loopback port where nothing listens.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        SVSettingInfoManager.getInstance().createOrEditDevice(RegisteredCamera.device("127.0.0.1", closedPort, "admin", "pass"));
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putBoolean("HUD", false).commit();
        ActivityController<SvMainActivity> controller = Robolectric.buildActivity(SvMainActivity.class).setup();
        assertTrue(shown(controller.get()) instanceof SvLiveListFragment);

        // recreate destroys and rebuilds the activity, so the new instance must be read again from
        // the controller.
        controller.recreate();
        SvMainActivity activity = controller.get();
        assertTrue(shown(activity) instanceof SvLiveListFragment);
        // The Play tab was never opened before recreation, so its fragment has to be created
        // fresh.
        activity.findViewById(R.id.ib_main_footer_play).performClick();
        assertTrue(shown(activity) instanceof SvPlayListFragment);
    }

    @Test
    public void footerButtonsSwitchTheFourTabs() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Camera camera = RegisteredCamera.device("127.0.0.1", closedPort, "admin", "pass");
        SVSettingInfoManager.getInstance().createOrEditDevice(camera);
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putBoolean("HUD", false).commit();

        // A stored device makes the first screen the Live tab, stored as 0; each footer tap below
        // must show its own fragment and store its number.
        SvMainActivity activity = Robolectric.buildActivity(SvMainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof SvLiveListFragment);
        assertEquals(0, storedTab());

        activity.findViewById(R.id.ib_main_footer_play).performClick();
        assertTrue(shown(activity) instanceof SvPlayListFragment);
        assertEquals(1, storedTab());

        activity.findViewById(R.id.tv_main_footer_setting).performClick();
        assertTrue(shown(activity) instanceof SvSettingFragment);
        assertEquals(2, storedTab());

        activity.findViewById(R.id.ib_main_footer_history).performClick();
        assertTrue(shown(activity) instanceof SVNotificationDataHistoryFragment);
        assertEquals(3, storedTab());

        activity.findViewById(R.id.tv_main_footer_live).performClick();
        assertTrue(shown(activity) instanceof SvLiveListFragment);
        assertEquals(0, storedTab());
    }
}
