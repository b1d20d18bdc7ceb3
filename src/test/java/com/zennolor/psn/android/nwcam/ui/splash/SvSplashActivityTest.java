package com.zennolor.psn.android.nwcam.ui.splash;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.eula.SvEulaActivity;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the EULA gate sends a first run to the EULA screen; OK records the accepted version
 * and opens the main screen, Cancel records nothing; the next start, with a camera registered,
 * connects it and goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SvSplashActivityTest {

    private SharedPreferences pn;

    @Before
    public void setUp() {
        pn = RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE);
        pn.edit().putString("PFT", "test-token").commit();
    }

    /** Starts the splash screen and waits for the screen it opens (it decides off the UI thread). */
    private static Intent startSplash() throws InterruptedException {
        Robolectric.buildActivity(SvSplashActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the splash screen opened nothing");
    }

    @After
    public void quitApp() {
        // the app's own quit: finishes its screens and drops the managers, so the next test starts fresh
        MyApp.getInstance().finish();
    }

    @Test
    public void eulaGateOnFirstRunThenMainScreen() throws Exception {
        Intent eula = startSplash();
        assertEquals(SvEulaActivity.class.getName(), eula.getComponent().getClassName());
        assertEquals("5", eula.getStringExtra("versionNumber"));

        SvEulaActivity declined = Robolectric.buildActivity(SvEulaActivity.class, eula).setup().get();
        assertFalse(((TextView) declined.findViewById(R.id.tv_eula_text)).getText().toString().isEmpty());
        declined.findViewById(R.id.btn_eula_cancel).performClick();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());
        assertFalse(pn.contains("PUV"));

        SvEulaActivity accepted = Robolectric.buildActivity(SvEulaActivity.class, eula).setup().get();
        accepted.findViewById(R.id.btn_eula_ok).performClick();
        assertEquals("5", pn.getString("PUV", null));
        Intent main = shadowOf(accepted).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(SvMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(accepted.isFinishing());

        RegisteredCamera registered = RegisteredCamera.start();
        try {
            assertEquals(SvMainActivity.class.getName(), startSplash().getComponent().getClassName());
            // the connect runs on to its end, where the SDK asks the camera which settings it has
            waitFor("the setting capability asked of the camera",
                    () -> !registered.camera.requests("getdata?req=CAMTITLE").isEmpty());
        } finally {
            registered.close();
        }
    }
}
