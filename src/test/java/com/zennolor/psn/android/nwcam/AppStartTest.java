/*
 * Drives the app's start through AppStart and checks where it ends up, both for a fresh install
 * and for an update from an older version.
 */
package com.zennolor.psn.android.nwcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.eula.SvEulaActivity;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.splash.SvSplashActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's path: a fresh install shows the EULA, and its acceptance opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallShowsTheEulaThenTheMainScreenOnceAccepted() throws Exception {
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SvSplashActivity);
        // The splash screen gets a much longer wait than the screen after the EULA tap.
        Activity eula = AppStart.follow(splash, 20000);
        assertTrue(String.valueOf(eula), eula instanceof SvEulaActivity);
        assertTrue(AppStart.texts(eula).stream().anyMatch(t -> t.contains("LICENSE")));

        // Returns false if the OK button is missing or its click reaches no listener.
        assertTrue(AppStart.tapEulaOk(eula));
        Activity main = AppStart.follow(eula, 5000);
        assertTrue(String.valueOf(main), main instanceof SvMainActivity);
        assertEquals("5", SVSpUtils.getSharedPreferences("PN").getString("PUV", null));
    }

    @Test
    public void updateFromAVersionBefore29KeepsTheActiveRecorder() throws Exception {
        // a user of version 28 with one recorder, active; nothing listens at its port
        Camera recorder = RegisteredCamera.device("127.0.0.1", 1, "admin", "pass");
        // Type 1 on loopback port 1 gives an active recorder that nothing answers for, so nothing
        // the start tries against it can succeed.
        recorder.setType(1);
        assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(recorder));
        SVSettingInfoManager.updateCurrentActiveDevice(1, 0);
        // Version code 28 makes the launch take the update path, and the cached token keeps the
        // start away from Firebase.
        SVSpUtils.getSharedPreferences("PN").edit().putInt("APPVC", 28).putString("PFT", "test-token").commit();

        AppStart.launch();
        Camera active = SVSettingInfoManager.getCurrentActiveDevice();
        // -1 stands for no active device, so a lost device and a changed type fail with different
        // values.
        assertEquals(1, active == null ? -1 : active.getType());
    }
}
