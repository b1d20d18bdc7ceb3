/*
 * Drives the notification setting screen under Robolectric: each test opens the type 19 details
 * screen through tapRow, taps one preference row, checks which activity that row started, then
 * builds that activity from the captured intent and works its controls. The tests share the PN
 * preferences, seeded in setUp and read back after each action, and the notification list kept by
 * SVSettingInfoManager. later() runs before every tap on a screen button so the tap guard does not
 * swallow it. latestDialog and messageOf read the alert that the tap raised, and quitApp resets
 * the app after each test.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.model.NotificationData;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.splash.SvSplashActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

/**
 * The jobs of the notification setting screen (type 19): clearing the notification history,
 * naming this phone and fetching the devices' MAC addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class SVNotificationSettingTest {

    /**
     * The same PN preferences file the screens read and write, fetched again for each test.
     */
    private SharedPreferences pn;

    @Before
    public void setUp() {
        pn = RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the PFT entry is in place before any screen is built.
        pn.edit().putString("PFT", "test-token").commit();
    }

    /** Opens the type 19 screen, taps the row of key and returns the intent it started. */
    private static Intent tapRow(String key) {
        // The setting_type extra selects which rows the details fragment inflates; the keys passed
        // to tapRow must belong to this type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SVSettingDetailsActivity.class)
                .putExtra("setting_type", SVSettingDetailsFragment.NOTIFICATION_SETTING);
        ActivityController<SVSettingDetailsActivity> controller =
                Robolectric.buildActivity(SVSettingDetailsActivity.class, intent).setup();
        // Runs posted main-thread work so the fragment in fl_setting is attached and its
        // preferences exist before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        SVSettingDetailsFragment fragment =
                (SVSettingDetailsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_setting);
        // A key that this screen type does not show yields null here, and the click below then
        // throws a NullPointerException.
        Preference row = fragment.findPreference(key);
        row.performClick();
        // The shadow records the started intent instead of launching it, so the test builds the
        // target itself; null here means the row started nothing, and callers then fail on
        // getComponent().
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // Pausing and stopping puts the details screen behind the one it started, as on a device.
        controller.pause().stop();
        return next;
    }

    private static void later() {
        // buttons ignore a tap within 1 s of their last one, counted from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Idles first so a dialog shown from posted work exists. The isShowing check rejects a stale
     * dialog: a swallowed tap would leave an earlier, dismissed dialog as the latest.
     */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * AlertDialog puts the setMessage text into the android.R.id.message view.
     */
    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @After
    public void quitApp() {
        // the app's own quit: finishes its screens and drops the managers, so the next test starts fresh
        MyApp.getInstance().finish();
    }

    @Test
    public void historyIsClearedOnlyAfterConfirmation() {
        // Two entries with distinct MACs and times one minute apart, so the size check below
        // expects 2; for i = 1 the MAC is 00:11:22:33:44:51 and the time is 1_700_000_060_000 ms.
        for (int i = 0; i < 2; i++) {
            NotificationData data = new NotificationData();
            data.setToolId("tool");
            data.setMac("00:11:22:33:44:5" + i);
            data.setCh("1");
            data.setDateTime(new Date(1_700_000_000_000L + i * 60_000L));
            data.setMessasge("motion " + i);
            SVSettingInfoManager.getAndSaveNotificationDataList(data);
        }
        assertEquals(2, SVSettingInfoManager.getNotificationDataList().size());

        Intent intent = tapRow("mobile_notification_history");
        assertEquals(SVNotificationDataClearActivity.class.getName(), intent.getComponent().getClassName());
        SVNotificationDataClearActivity activity =
                Robolectric.buildActivity(SVNotificationDataClearActivity.class, intent).setup().get();

        later();
        activity.findViewById(R.id.table_row_history_clear).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.notification_data_history_del_msg), messageOf(dialog));
        // Cancelling must leave both entries and keep the screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SVSettingInfoManager.getNotificationDataList().size());
        assertFalse(activity.isFinishing());

        // Without this second wait, the next tap would fall within 1 s of the first one in looper
        // time and be ignored.
        later();
        activity.findViewById(R.id.table_row_history_clear).performClick();
        // Confirming empties the list and finishes the screen.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SVSettingInfoManager.getNotificationDataList().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mobileNameIsRequiredAndThenStored() {
        // the start screen prepares the alarm service config (FCM token, UUID, version, name)
        Robolectric.buildActivity(SvSplashActivity.class).setup();
        // Runs the work that the start screen posted, so PMIUUID is in PN before the name screen
        // reads it; a missing value would not match the id field's text.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = tapRow("mobile_info");
        assertEquals(SVCreateMobileNameActivity.class.getName(), intent.getComponent().getClassName());
        SVCreateMobileNameActivity activity =
                Robolectric.buildActivity(SVCreateMobileNameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_mobile_name_input);
        // With no stored name, the input field starts with the app name.
        assertEquals(activity.getString(R.string.app_name), name.getText().toString());
        assertEquals(pn.getString("PMIUUID", null),
                ((TextView) activity.findViewById(R.id.tv_mobile_id_input)).getText().toString());

        // An empty name raises the error dialog and must not create PMN.
        name.setText("");
        later();
        activity.findViewById(R.id.titlebar_btn_right).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.mobile_name_is_null_err_msg), messageOf(dialog));
        // Closing it makes sure the next latestDialog call sees the new dialog.
        dialog.dismiss();
        assertFalse(pn.contains("PMN"));

        name.setText("Kitchen phone");
        later();
        activity.findViewById(R.id.titlebar_btn_right).performClick();
        assertEquals(activity.getString(R.string.mobile_info_set_success_msg), messageOf(latestDialog()));
        assertEquals("Kitchen phone", pn.getString("PMN", null));
    }

    @Test
    public void macIsFetchedAfterTheUserCameBackToTheScreen() throws Exception {
        // try-with-resources closes the camera even when an assertion fails.
        try (RegisteredCamera camera = RegisteredCamera.start()) {
            Intent intent = tapRow("device_info_getting");
            assertEquals(SVDeviceInfoGettingActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<SVDeviceInfoGettingActivity> screen =
                    Robolectric.buildActivity(SVDeviceInfoGettingActivity.class, intent).setup();
            // another app in front for a while, then back to this screen
            screen.pause().stop().restart().start().resume();
            later();
            screen.get().findViewById(R.id.btn_device_info_getting).performClick();
            // The lambda is the condition being waited for, and the string names it; PCMA0 appears
            // in PN only after the fetch.
            RegisteredCamera.waitFor("the camera's MAC", () -> pn.contains("PCMA0"));
            // The screen's lifecycle ends before the camera is closed.
            screen.pause().stop().destroy();
        }
    }
}
