package com.zennolor.psn.android.nwcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Easy setting: the Wi-Fi setup QR code. The row of the easy setting screen opens the input
 * screen; missing input is refused; with SSID and key the guide steps lead to the QR step.
 */
@RunWith(RobolectricTestRunner.class)
public class SVQRCodeGenerationActivityTest {

    private static void later() {
        // the buttons ignore a tap within 1 s of the last one, counted from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void quitApp() {
        // the app's own quit: finishes its screens and drops the managers, so the next test starts fresh
        MyApp.getInstance().finish();
    }

    @Test
    public void inputIsCheckedAndTheGuideLeadsToTheQrStep() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Intent easy = new Intent(RuntimeEnvironment.getApplication(), SVSettingDetailsActivity.class)
                .putExtra("setting_type", SVSettingDetailsFragment.EASY_SETTING);
        ActivityController<SVSettingDetailsActivity> easyScreen =
                Robolectric.buildActivity(SVSettingDetailsActivity.class, easy).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SVSettingDetailsFragment fragment =
                (SVSettingDetailsFragment) easyScreen.get().getSupportFragmentManager().findFragmentById(R.id.fl_setting);
        Preference row = fragment.findPreference("qr_code_generation");
        row.performClick();
        Intent intent = shadowOf(easyScreen.get()).getNextStartedActivity();
        assertEquals(SVQRCodeGenerationActivity.class.getName(), intent.getComponent().getClassName());
        easyScreen.pause().stop();

        SVQRCodeGenerationActivity input = Robolectric.buildActivity(SVQRCodeGenerationActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, input.findViewById(R.id.qr_code_guide).getVisibility());
        input.findViewById(R.id.next_button_guide).performClick();
        assertEquals(View.VISIBLE, input.findViewById(R.id.qr_code_input).getVisibility());

        ((EditText) input.findViewById(R.id.et_ssid_input)).setText("");
        input.findViewById(R.id.create_qr_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(input.getString(R.string.qr_input_check),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        assertEquals(View.VISIBLE, input.findViewById(R.id.qr_code_input).getVisibility());

        // connection mode DHCP (the default) needs no address fields
        ((EditText) input.findViewById(R.id.et_ssid_input)).setText("HomeNet");
        ((EditText) input.findViewById(R.id.et_network_key_input)).setText("wifi-pass-1");
        input.findViewById(R.id.create_qr_code).performClick();
        assertEquals(View.VISIBLE, input.findViewById(R.id.qr_code_camera_guide_1).getVisibility());
        later();
        input.findViewById(R.id.next_button_camera_guide_1).performClick();
        assertEquals(View.VISIBLE, input.findViewById(R.id.qr_code_camera_guide_2).getVisibility());
        later();
        input.findViewById(R.id.next_button_camera_guide_2).performClick();

        // the QR payload is encrypted with key material from the SDK's custom data asset, which this
        // build does not have: the screen reports the failure and stays
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(input).getNextStartedActivity());
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(input.getString(R.string.qr_generation_failed),
                ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anInterruptedLocationRequestLeavesTheScreenOpen() {
        SVQRCodeGenerationActivity input = Robolectric.buildActivity(SVQRCodeGenerationActivity.class).setup().get();
        // Android answers a permission request that was interrupted with empty arrays
        input.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(View.VISIBLE, input.findViewById(R.id.qr_code_guide).getVisibility());
    }
}
