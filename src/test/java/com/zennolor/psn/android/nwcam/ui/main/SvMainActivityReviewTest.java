package com.zennolor.psn.android.nwcam.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The store-review prompt of the main screen: after 60 counted uses, coming back to the Live tab
 * from another screen asks the store for a review flow. The store here (the Play review
 * stand-in) grants none, so the screen takes its failure branch and carries on; the count
 * starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class SvMainActivityReviewTest {

    @After
    public void tearDown() {
        SVLog.setDebugFlag(false);
    }

    @Test
    public void aRefusedReviewRequestIsLoggedAndTheCountStartsAgain() throws Exception {
        SharedPreferences pn = RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE);
        // a cached FCM token keeps the start away from Firebase, which has no project here
        pn.edit().putString("PFT", "test-token").putBoolean("HUD", false).commit();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Camera camera = RegisteredCamera.device(InetAddress.getLoopbackAddress().getHostAddress(), closedPort,
                "admin", "pass");
        SVSettingInfoManager.getInstance().createOrEditDevice(camera);

        ActivityController<SvMainActivity> controller = Robolectric.buildActivity(SvMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        pn.edit().putInt("COUNT", 60).commit();
        SVLog.setDebugFlag(true);
        ShadowLog.clear();

        controller.pause().newIntent(new Intent()).resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, pn.getInt("COUNT", -1));
        assertTrue(ShadowLog.getLogsForTag("SvMainActivity").stream().anyMatch(l -> "Error".equals(l.msg)));
    }
}
