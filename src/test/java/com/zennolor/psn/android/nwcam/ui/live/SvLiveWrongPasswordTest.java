package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.tapFirstRow;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A camera registered with a password the camera does not accept: the camera refuses the login,
 * the Live list marks the row as not connected, and opening it shows the app's connection error
 * dialog instead of a picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveWrongPasswordTest {
    private RegisteredCamera registered;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        if (registered != null) {
            registered.close();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheConnectionErrorDialog() throws Exception {
        registered = RegisteredCamera.start(new CameraStub.Options().user("admin", "secret"), 0);
        Camera stored = SVSettingInfoManager.getDevicesByTypeAndPosition(0, true);
        stored.setPassword("Wrong-pass1");
        assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(stored));

        SvMainActivity main = open(SvMainActivity.class, null);
        SvLiveListFragment list = (SvLiveListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SvLiveListFragment).findFirst().orElse(null);
        assertNotNull(list);
        RecyclerView rows = main.findViewById(R.id.rcv_live_list);
        waitFor("the connection round", () -> ReflectionHelpers.<Boolean>getField(list, "isListComplete")
                && rows.getAdapter().getItemCount() == 1);
        // the camera answered the login with a refusal, and the app keeps the authentication error
        assertFalse(registered.camera.requests().isEmpty());
        Camera listed = SvDeviceCameraManager.getInstance().getCameraList().get(0);
        // the SDK's authentication-failure codes
        assertTrue(listed.getError(), Arrays.asList("-1203004002", "-1203004201").contains(listed.getError()));

        tapFirstRow(rows);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        SvLiveDetailActivity live = open(SvLiveDetailActivity.class, started);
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
