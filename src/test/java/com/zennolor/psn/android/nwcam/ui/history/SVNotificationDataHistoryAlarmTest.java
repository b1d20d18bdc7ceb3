/*
 * Carries an alarm from a local alarm server through the app's Firebase message service into the
 * stored notification data, then checks that the History tab lists it and that the
 * notification-clear screen empties it. setUp starts the server, adds a tool to it and completes
 * the app's registration with that tool, so pushData can build a message the app accepts; tearDown
 * closes the server. The test runs in a fixed order: store the alarm, show it on History, pause
 * the main screen, clear and confirm, then resume the main screen and wait for the same list to
 * empty.
 */
package com.zennolor.psn.android.nwcam.ui.history;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVCreateNotificationToolActivityTest;
import com.zennolor.psn.android.nwcam.ui.setting.SVNotificationDataClearActivity;
import com.zennolor.psn.android.nwcam.util.MyFirebaseMessagingService;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.stubs.alarm.AlarmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * An alarm delivered to the app (jobs 25-27) shows in the History tab, and clearing the history
 * from the notification settings empties the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SVNotificationDataHistoryAlarmTest {
    /**
     * One server per test, started in setUp and closed in tearDown.
     */
    private AlarmServer server;

    @Before
    public void setUp() throws Exception {
        server = AlarmServer.start();
        server.addTool(SVCreateNotificationToolActivityTest.TOOL, "secret", "Front door");
        SVCreateNotificationToolActivityTest.startApp(server);
        // register returns the registration screen, which is finished here so that no screen from
        // the registration stays open during the test.
        SVCreateNotificationToolActivityTest.register("abcdefghjklm", "secret").finish();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Reads the text of one view in a list row; it throws ClassCastException if the view under id
     * is not a TextView, and NullPointerException if the row has no such id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deliveredAlarmIsListedAndClearingEmptiesTheHistory() throws Exception {
        // The returned map holds the data fields of an alarm push from this tool on channel 2
        // under the name "Camera 1"; its "datetime" entry is compared with the row's date text
        // below.
        Map<String, String> push = server.pushData(SVCreateNotificationToolActivityTest.TOOL, "02005E1000AA", 2,
                "Camera 1", "Motion detected");
        RemoteMessage.Builder message = new RemoteMessage.Builder("alarm@fcm.googleapis.com");
        for (Map.Entry<String, String> e : push.entrySet()) {
            message.addData(e.getKey(), e.getValue());
        }
        // The message goes straight to onMessageReceived, the method FCM itself calls, so no
        // Firebase connection is involved; the store is then awaited rather than assumed to be
        // done on return.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        waitFor("the stored alarm", () -> SVSettingInfoManager.getNotificationDataList().size() == 1);

        ActivityController<SvMainActivity> controller = Robolectric.buildActivity(SvMainActivity.class).setup();
        SvMainActivity main = controller.get();
        View historyButton = main.findViewById(R.id.ib_main_footer_history);
        assertEquals(View.VISIBLE, historyButton.getVisibility());
        historyButton.performClick();
        // Runs the tab switch queued on the main looper before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.lv_notification_data_list);
        waitFor("the history row", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row joins the pushed name and the channel: "Camera 1" with channel 2 reads "Camera 1
        // ch2".
        assertEquals("Camera 1 ch2", text(row, R.id.notification_device_name));
        assertEquals("Motion detected", text(row, R.id.notification_message));
        assertEquals(push.get("datetime"), text(row, R.id.notification_date_time));

        // Setting > notification > history: clear, confirmed
        controller.pause();
        SVNotificationDataClearActivity clear = Robolectric.buildActivity(SVNotificationDataClearActivity.class).setup().get();
        // Two seconds of looper time let work the clear screen posts at its start run before its
        // row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        clear.findViewById(R.id.table_row_history_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog finishes the clear screen.
        assertTrue(clear.isFinishing());

        controller.resume();
        // The list object fetched before the pause is polled again after resume, so the check
        // relies on the same screen reloading its data.
        waitFor("the emptied history", () -> list.getAdapter().getCount() == 0);
        assertTrue(SVSettingInfoManager.getNotificationDataList().isEmpty());
    }
}
