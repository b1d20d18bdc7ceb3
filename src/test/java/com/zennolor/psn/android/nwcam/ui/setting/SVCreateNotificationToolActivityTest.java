package com.zennolor.psn.android.nwcam.ui.setting;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.zennolor.psn.android.nwcam.AppStart;
import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.nwcam.model.NotificationToolInfo;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.splash.SvSplashActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVMobileNotificationTool;
import com.zennolor.psn.stubs.alarm.AlarmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Mobile notification tools (job 22) through the tool screen, against the stand-in alarm server
 * that the app reaches through its server_connection_info setting: a tool is registered and shows
 * the server's name and permissions, a rename on the server side reaches the app when the start
 * registers its tools again (the server answers "already registered", the app sends an update),
 * a wrong password is refused, and the delete button removes the tool on the server and locally.
 */
@RunWith(RobolectricTestRunner.class)
public class SVCreateNotificationToolActivityTest {
    public static final String TOOL = "ABCD-EFGH-JKLM";
    private AlarmServer server;

    @Before
    public void setUp() throws Exception {
        server = AlarmServer.start();
        server.addTool(TOOL, "secret", "Front door");
        startApp(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The phone on Wi-Fi, an FCM token already cached, the alarm server's address stored, then
     * the app's start (content providers and the launcher), which sets up the alarm service and
     * goes on to the main screen (EULA accepted earlier); returns the main screen.
     */
    public static Activity startApp(AlarmServer server) throws Exception {
        RegisteredCamera.onWifi();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").putBoolean("HUD", false).putString("PUV", "5")
                .putString("server_connection_info", server.accessInfo()).commit();
        // WorkManager and androidx.startup keep their instances in statics, which outlive the
        // Application of an earlier test in this JVM; a process start has none, so the startup
        // provider (run by launch) initialises WorkManager for this Application
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        // the app's main process is named after its package, as on a device; WorkManager runs
        // work only in that process
        ShadowApplication.setProcessName(app.getPackageName());
        app.getApplicationInfo().processName = app.getPackageName();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        return AppStart.follow(AppStart.launch(), 60_000);
    }

    private static void later() {
        // the screen's buttons ignore a tap within 1 s of their last one, counted from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Waits for the dialog with the message the server's answer leads to, and taps its OK. */
    static String answer(Dialog before) throws InterruptedException {
        waitFor("the answer dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing();
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static SVCreateNotificationToolActivity open(int toolIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SVCreateNotificationToolActivity.class);
        if (toolIndex >= 0) {
            intent.putExtra("tool_index", toolIndex);
        }
        return Robolectric.buildActivity(SVCreateNotificationToolActivity.class, intent).setup().get();
    }

    /** Types a tool id (as a user would: lower case, no hyphens) and password and taps the submit button. */
    static String submit(SVCreateNotificationToolActivity screen, String id, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_mobile_tool_id)).setText(id);
        ((EditText) screen.findViewById(R.id.et_mobile_tool_pwd)).setText(password);
        Dialog before = ShadowDialog.getLatestDialog();
        later();
        screen.findViewById(R.id.titlebar_btn_right).performClick();
        return answer(before);
    }

    /** Registers a tool through the screen as a user does; returns the screen. */
    public static SVCreateNotificationToolActivity register(String id, String password) throws InterruptedException {
        SVCreateNotificationToolActivity screen = open(-1);
        assertEquals(screen.getString(R.string.tool_info_set_success_msg), submit(screen, id, password));
        return screen;
    }

    private static String text(SVCreateNotificationToolActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String device() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).getString("PMIUUID", null);
    }

    @Test
    public void toolIsRegisteredRenamedAndDeleted() throws Exception {
        SVCreateNotificationToolActivity screen = register("abcdefghjklm", "secret");
        assertEquals("Front door", text(screen, R.id.et_mobile_tool_name));
        assertEquals(screen.getString(R.string.permit_yes), text(screen, R.id.et_notification_permission));
        assertEquals(screen.getString(R.string.permit_yes), text(screen, R.id.et_thumb_permission));
        assertTrue(server.tool(TOOL).terminalDevices().contains(device()));
        List<NotificationToolInfo> tools = SVSettingInfoManager.getNotificationTools();
        assertEquals(1, tools.size());
        assertEquals(TOOL, tools.get(0).getToolId());
        // the image server check needs the hidden scheme constant, which stays hidden: marked unreachable
        assertFalse(SVSettingInfoManager.getToolNetWorkResult(TOOL));

        // renamed on the server; the app's next start registers its tools again and takes the new name
        server.renameTool(TOOL, "Back door");
        Robolectric.buildActivity(SvSplashActivity.class).setup();
        waitFor("the new name", () -> {
            IPVMobileNotificationTool tool = SvNotificationToolManager.getInstance().getMobileNotificationToolByToolId(TOOL);
            return tool != null && "Back door".equals(tool.getToolName());
        });
        boolean updated = false;
        for (AlarmServer.Request request : server.requests()) {
            updated |= request.body.contains("\"update\"");
        }
        assertTrue("the app answered 'already registered' with an update", updated);
        SVCreateNotificationToolActivity edit = open(0);
        assertEquals("ABCDEFGHJKLM", text(edit, R.id.et_mobile_tool_id));
        assertEquals("Back door", text(edit, R.id.et_mobile_tool_name));

        // delete, confirmed
        Dialog before = ShadowDialog.getLatestDialog();
        later();
        edit.findViewById(R.id.setting_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != before && confirm.isShowing());
        assertEquals(edit.getString(R.string.tool_del_warning_msg),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the screen to close", edit::isFinishing);
        assertTrue(SVSettingInfoManager.getNotificationTools().isEmpty());
        assertFalse(server.tool(TOOL).terminalDevices().contains(device()));
    }

    @Test
    public void editedToolIsRemovedThenRegisteredAgain() throws Exception {
        register("abcdefghjklm", "secret").finish();
        int before = server.requests().size();
        SVCreateNotificationToolActivity edit = open(0);
        // an empty password keeps the stored one
        assertEquals(edit.getString(R.string.tool_info_set_success_msg), submit(edit, "abcdefghjklm", ""));
        List<AlarmServer.Request> requests = server.requests().subList(before, server.requests().size());
        assertTrue(requests.get(0).body.contains("\"remove\""));
        assertTrue(requests.get(1).body.contains("\"registration\""));
        assertTrue(server.tool(TOOL).terminalDevices().contains(device()));
        assertEquals(1, SVSettingInfoManager.getNotificationTools().size());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        SVCreateNotificationToolActivity screen = open(-1);
        assertEquals(screen.getString(R.string.tool_info_set_failed_msg), submit(screen, "abcd-efgh-jklm", "wrong"));
        assertTrue(server.tool(TOOL).terminalDevices().isEmpty());
        assertEquals("", text(screen, R.id.et_mobile_tool_name));
        assertFalse(SVSettingInfoManager.getToolNetWorkResult(TOOL));
    }
}
