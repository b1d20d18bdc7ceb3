package com.zennolor.psn.android.nwcam.ui.setting;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceSearch;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Registering a camera found on the LAN: the search screen finds the stand-in camera (which has no
 * administrator yet) by the SDK's UDP search, its row opens the create screen, and the user and
 * password entered there become the camera's administrator; the device is then stored and connects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SVDeviceSearchActivityTest {
    private CameraStub camera;
    /** The camera's screens; the camera is registered through them. */
    private RegisteredCamera registered;

    @Before
    public void setUp() {
        RegisteredCamera.onLoopbackWifi();
    }

    @After
    public void tearDown() {
        if (registered != null) {
            registered.close();
        }
        IPVSdkManager.sharedManager().setVerifyCertificate(true);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void cameraFoundOnTheLanGetsItsAdminAndIsRegistered() throws Exception {
        SVCreateNewDeviceActivity create = registerFoundCamera(new CameraStub.Options().user(null, null).discovery(true));
        assertTrue(camera.isAdminRegistered());
        AlertDialog done = latestDialog();
        assertEquals(create.getString(R.string.camera_setting_id_pw_success), message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // saved, then connected with the new administrator
        waitFor("the connection result", () -> latestDialog() != done);
        assertEquals(create.getString(R.string.regist_OK), message(latestDialog()));
        Camera stored = SVSettingInfoManager.getCurrentActiveDevice();
        assertNotNull(stored);
        assertEquals(0, stored.getType());
        assertEquals(String.valueOf(camera.getPort()), stored.getPortNo());
        assertEquals("owner", stored.getUsername());
        assertEquals("Gate2024pw", stored.getPassword());
        assertEquals(View.VISIBLE, create.findViewById(R.id.video_confirm_button).getVisibility());
        assertFalse(camera.requests("/cgi-bin/getinfo").isEmpty());
    }

    @Test
    public void httpsCameraFoundOnTheLanGetsItsAdmin() throws Exception {
        // the stand-in's certificate is made at run time: the app's certificate check is off
        IPVSdkManager.sharedManager().setVerifyCertificate(false);
        SVCreateNewDeviceActivity create = registerFoundCamera(new CameraStub.Options().user(null, null).discovery(true).ssl(true));
        assertTrue(camera.isAdminRegistered());
        assertEquals(create.getString(R.string.camera_setting_id_pw_success), message(latestDialog()));
    }

    @Test
    public void searchShutDownWhileRunningStillReports() throws Exception {
        IPVDeviceSearch search = new IPVDeviceSearch();
        AtomicBoolean reported = new AtomicBoolean();
        search.setListener((devices, result) -> reported.set(true));
        search.startSearchCameraInfo();
        waitFor("the search holding its multicast lock", () -> ReflectionHelpers.getField(search, "lock") != null);
        search.shutdown();
        waitFor("the search result", reported::get);
    }

    /**
     * The search screen finds the camera, its row opens the create screen, and the administrator
     * typed there is confirmed; returns once the registration result is shown. SSL stays on (the
     * screen's default) for a camera with HTTPS and is turned off otherwise.
     */
    private SVCreateNewDeviceActivity registerFoundCamera(CameraStub.Options options) throws Exception {
        // the search screen lists only the models it knows: the stand-in reports the first of them
        options.name = ReflectionHelpers.<String[]>getStaticField(SVDeviceSearchActivity.class, "IPRO_MINI_LIST")[0];
        camera = CameraStub.start(options);
        registered = RegisteredCamera.unregistered(camera);

        SVDeviceSearchActivity search = registered.open(SVDeviceSearchActivity.class, null);
        search.findViewById(R.id.next_button).performClick();
        ListView found = search.findViewById(R.id.lv_camera_list);
        waitFor("the camera in the search list", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.setting_ip)).getText().toString());
        assertEquals(camera.getMac(), ((TextView) row.findViewById(R.id.setting_mac)).getText().toString());

        pastTapThrottle();
        row.findViewById(R.id.setting_edit).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SVCreateNewDeviceActivity.class.getName(), started.getComponent().getClassName());

        SVCreateNewDeviceActivity create = registered.open(SVCreateNewDeviceActivity.class, started);
        assertEquals("127.0.0.1", ((EditText) create.findViewById(R.id.et_device_address_input)).getText().toString());
        // what the user types: the camera's port, SSL off unless it has HTTPS, the new administrator
        ((EditText) create.findViewById(R.id.et_device_port_input)).setText(String.valueOf(camera.getPort()));
        ((EditText) create.findViewById(R.id.et_device_id_input)).setText("owner");
        ((EditText) create.findViewById(R.id.et_device_pass_input)).setText("Gate2024pw");
        if (!options.ssl) {
            pastTapThrottle();
            create.findViewById(R.id.table_row_ssl).performClick();
            AlertDialog ssl = latestDialog();
            ssl.getListView().performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }

        pastTapThrottle();
        create.findViewById(R.id.titlebar_btn_right).performClick();
        AlertDialog confirm = latestDialog();
        assertEquals(create.getString(R.string.camera_setting_id_pw), message(confirm));
        assertFalse(camera.isAdminRegistered());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        waitFor("the registration result", () -> latestDialog() != confirm);
        return create;
    }
}
