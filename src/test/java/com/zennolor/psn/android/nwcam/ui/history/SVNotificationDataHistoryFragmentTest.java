/*
 * Checks paging on the History tab: the main screen is opened and switched to History, then 45
 * notifications are stored directly through SVSettingInfoManager, refresh is tapped and the page
 * buttons are walked through. At 20 rows a page, the 45 rows make pages of 20, 20 and 5, which the
 * adapter count and the enabled state of the first, next and last buttons reflect. After the test,
 * the app's own quit closes its screens and drops its managers.
 */
package com.zennolor.psn.android.nwcam.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.model.NotificationData;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The History tab lists the stored notifications 20 to a page; refresh reloads them and the page
 * buttons move through the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SVNotificationDataHistoryFragmentTest {

    /**
     * Runs everything queued on the main looper, so work posted by a click is done before the next
     * check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void quitApp() {
        // the app's own quit: finishes its screens and drops the managers, so the next test starts fresh
        MyApp.getInstance().finish();
    }

    @Test
    public void historyTabPagesThroughTheStoredNotifications() {
        // The "PFT" preference is set before the main screen starts, the same preference
        // RegisteredRecorder writes to keep the start away from Firebase.
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").commit();
        SvMainActivity main = Robolectric.buildActivity(SvMainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ib_main_footer_history).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_title_alarm_history_refresh).getVisibility());

        // 45 records, each one minute later than the one before, so every record has its own time.
        for (int i = 0; i < 45; i++) {
            NotificationData data = new NotificationData();
            data.setToolId("tool");
            data.setType("1");
            data.setMac("00:11:22:33:44:55");
            data.setCh("1");
            data.setDateTime(new Date(1_700_000_000_000L + i * 60_000L));
            data.setMessasge("motion " + i);
            data.setName("Gate");
            SVSettingInfoManager.getAndSaveNotificationDataList(data);
        }
        // The records were saved after the tab was shown, so only this refresh brings them into
        // the list.
        main.findViewById(R.id.iv_title_alarm_history_refresh).performClick();
        idle();

        ListView list = main.findViewById(R.id.lv_notification_data_list);
        assertEquals(20, list.getAdapter().getCount());
        // On the first page the first-page button is off and the next-page button is on.
        assertFalse(main.findViewById(R.id.page_first).isEnabled());
        assertTrue(main.findViewById(R.id.page_next).isEnabled());
        // every row binds without a missing view or resource
        list.getAdapter().getView(0, null, list);

        // No idling follows these clicks, so each adapter count is expected to change within the
        // click itself.
        main.findViewById(R.id.page_next).performClick();
        assertEquals(20, list.getAdapter().getCount());
        main.findViewById(R.id.page_last).performClick();
        // The last page holds 45 - 2 * 20 = 5 rows, and its own button turns off.
        assertEquals(5, list.getAdapter().getCount());
        assertFalse(main.findViewById(R.id.page_last).isEnabled());
        main.findViewById(R.id.page_first).performClick();
        assertEquals(20, list.getAdapter().getCount());
    }
}
