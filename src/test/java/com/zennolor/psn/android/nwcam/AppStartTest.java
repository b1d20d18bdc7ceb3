package com.zennolor.psn.android.nwcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennolor.psn.android.nwcam.ui.eula.SvEulaActivity;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.splash.SvSplashActivity;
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
        Activity eula = AppStart.follow(splash, 20000);
        assertTrue(String.valueOf(eula), eula instanceof SvEulaActivity);
        assertTrue(AppStart.texts(eula).stream().anyMatch(t -> t.contains("LICENSE")));

        assertTrue(AppStart.tapEulaOk(eula));
        Activity main = AppStart.follow(eula, 5000);
        assertTrue(String.valueOf(main), main instanceof SvMainActivity);
        assertEquals("5", SVSpUtils.getSharedPreferences("PN").getString("PUV", null));
    }
}
