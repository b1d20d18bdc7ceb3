package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A camera registered with a password the camera does not accept: the camera refuses the login,
 * the Live list marks the row as not connected, and opening it shows the app's connection error
 * dialog instead of a picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveWrongPasswordTest {
    private RegisteredCamera registered;

    @After
    public void tearDown() {
        if (registered != null) {
            registered.close();
        }
    }

    @Test
    public void wrongPasswordIsRefusedWithTheConnectionErrorDialog() throws Exception {
        registered = RegisteredCamera.start(new CameraStub.Options().user("admin", "secret"), 0);
        Camera stored = SVSettingInfoManager.getDevicesByTypeAndPosition(0, true);
        stored.setPassword("Wrong-pass1");
        assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(stored));

        // the connection round: the main screen's Live list complete
        SvMainActivity main = registered.openMain();
        // the camera answered the login with a refusal, and the app keeps the authentication error
        assertFalse(registered.camera.requests().isEmpty());
        Camera listed = SvDeviceCameraManager.getInstance().getCameraList().get(0);
        // the SDK's authentication-failure codes
        assertTrue(listed.getError(), Arrays.asList("-1203004002", "-1203004201").contains(listed.getError()));

        SvLiveDetailActivity live = registered.openRow(main, R.id.rcv_live_list, SvLiveDetailActivity.class);
        waitFor("the error dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && d.findViewById(android.R.id.message) != null;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(live.getString(R.string.error_connect_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, registered.camera.framesSent());
    }
}
