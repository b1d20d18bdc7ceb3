package com.zennolor.psn.android.nwcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.host.ShadowPdfRenderer;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

/**
 * The setting tab: each row opens its screen, and each of those screens opens from the intent the
 * row sent, with its preference XML (or its own layout) loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class SvSettingFragmentTest {

    @Before
    public void setUp() {
        // a cached FCM token keeps the start away from Firebase, which has no project here
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").commit();
    }

    /** Taps a row of the setting tab and returns the intent it started. */
    private static Intent tap(SvMainActivity main, int rowId) {
        // rows ignore a tap within 1 s of their last one, counted from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(rowId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("row started nothing", next);
        return next;
    }

    /**
     * Opens the details screen of intent, checks its title and preference keys, and returns it
     * still resumed; the caller closes it (in the app the next screen pauses it).
     */
    private static ActivityController<SVSettingDetailsActivity> assertDetails(Intent intent, int type, int title, String... keys) {
        assertEquals(SVSettingDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("setting_type", -1));
        ActivityController<SVSettingDetailsActivity> controller =
                Robolectric.buildActivity(SVSettingDetailsActivity.class, intent).setup();
        SVSettingDetailsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.tv_setting_act_title)).getText().toString());
        for (String key : keys) {
            assertNotNull(key, fragmentOf(activity).findPreference(key));
        }
        return controller;
    }

    private static SVSettingDetailsFragment fragmentOf(SVSettingDetailsActivity activity) {
        return (SVSettingDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting);
    }

    private static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
    }

    @After
    public void quitApp() {
        // the app's own quit: finishes its screens and drops the managers, so the next test starts fresh
        MyApp.getInstance().finish();
    }

    @Test
    public void rowsOpenTheirSettingScreens() throws Exception {
        // with no device stored the main screen opens on the setting tab
        SvMainActivity main = Robolectric.buildActivity(SvMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedActivity(); // the device list of the first run

        close(assertDetails(tap(main, R.id.ll_setting_display), 6, R.string.display_setting,
                "display_title", "display_date", "display_multi", "display_theme"));
        close(assertDetails(tap(main, R.id.ll_setting_audio), 7, R.string.audio_setting, "audio_switch"));
        close(assertDetails(tap(main, R.id.ll_setting_notification), 19, R.string.notification_setting,
                "mobile_info", "mobile_notification_tool_login", "device_info_getting", "mobile_notification_history"));
        close(assertDetails(tap(main, R.id.ll_setting_easySetting), 20, R.string.easy_setting,
                "camera_detection", "qr_code_generation"));

        // the advanced screen's certificate row (shown with SSL on) opens type 18
        ActivityController<SVSettingDetailsActivity> advanced = assertDetails(tap(main, R.id.ll_setting_detail), 17,
                R.string.setting_title_sdvanced_setting, "over_camera_setting", "certificate_setting");
        SVSettingDetailsFragment advancedFragment = fragmentOf(advanced.get());
        Preference certificate = advancedFragment.findPreference("certificate_setting");
        assertTrue(certificate.isVisible());
        advancedFragment.onPreferenceTreeClick(certificate);
        Intent certificateIntent = shadowOf(advanced.get()).getNextStartedActivity();
        close(advanced);
        close(assertDetails(certificateIntent, 18, R.string.certificate_setting,
                "certificate_confirmation", "expiration_date_confirmation", "fqdn_confirmation", "ip_addr_no_confirmation"));

        Intent about = tap(main, R.id.ll_setting_about);
        assertEquals(AboutAndVersionActivity.class.getName(), about.getComponent().getClassName());
        AboutAndVersionActivity aboutActivity = Robolectric.buildActivity(AboutAndVersionActivity.class, about).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, aboutActivity.findViewById(R.id.fl_fragment_root).getVisibility());
        aboutActivity.findViewById(R.id.ll_setting_version).performClick();
        assertEquals(View.VISIBLE, aboutActivity.findViewById(R.id.fl_fragment_root).getVisibility());
        assertTrue(((TextView) aboutActivity.findViewById(R.id.version_textView)).getText().toString().startsWith("Ver "));
        aboutActivity.onBackPressed();
        assertEquals(View.GONE, aboutActivity.findViewById(R.id.fl_fragment_root).getVisibility());

        Intent guide = tap(main, R.id.ll_guide);
        assertEquals(SVOperationGuideActivity.class.getName(), guide.getComponent().getClassName());
        // the render task runs in place; the PDF renderer is the host's (ShadowPdfRenderer)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SVOperationGuideActivity guideActivity = Robolectric.buildActivity(SVOperationGuideActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guideActivity.findViewById(R.id.rv_handout).getVisibility());
        // the guide PDF named by operation_guide_file is copied out of the assets for the renderer
        String guideFile = guideActivity.getString(R.string.operation_guide_file);
        try (InputStream in = guideActivity.getAssets().open(guideFile)) {
            assertEquals(in.readAllBytes().length, new File(guideActivity.getFilesDir(), "pdf/" + guideFile).length());
        }
        guideActivity.findViewById(R.id.guide_close).performClick();
        assertTrue(guideActivity.isFinishing());
    }
}
