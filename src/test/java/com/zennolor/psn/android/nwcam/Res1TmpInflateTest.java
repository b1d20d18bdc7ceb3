package com.zennolor.psn.android.nwcam;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// TEMPORARY (helper res1): inflates res1's layouts and preference XMLs; deleted before the report.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class Res1TmpInflateTest {
    @Test
    public void inflateAll() throws Exception {
        String[] names = "activity_about_and_version activity_backup_write_read activity_create_mobile_name activity_create_mobile_tool activity_device_no_mac_list activity_eula activity_main activity_notification_data_clear activity_notification_tool_list activity_operation_guide activity_operation_guide_item activity_qr_code_display activity_s_v_live_setting activity_s_v_smart_play_back_setting activity_splash activity_sv_main activity_svcreate_new_device activity_svcreate_oe_edit_device activity_svcreate_qr_code activity_svdevice_search_list activity_svdisplay_setting activity_svplayback_mode alert_centering_title alertdialog_title data_search dialog_layout_new_function dialog_title_setting eula_screen_alertdialog fragment_sv_live_list fragment_sv_play_list fragment_sv_setting fragment_svdisplay_setting item_live_list item_notification_tool_list item_play_list item_setting layout_main_footer layout_title login menu_footer notification_data_history notification_data_history_item password_input password_input_read progress_bar sample_bottom_menubar search_device search_list_view setting setting_device setting_notification_tool setting_titlebar setting_version single_choice_dialog single_choice_items view_notify_big view_notify_small ".trim().split(" ");
        StringBuilder fails = new StringBuilder();
        for (int theme : new int[]{R.style.AppTheme_Light, R.style.AppTheme_Night}) {
            ContextThemeWrapper c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
            for (String n : names) {
                int id = c.getResources().getIdentifier(n, "layout", c.getPackageName());
                try {
                    LayoutInflater.from(c).inflate(id, new FrameLayout(c), false);
                } catch (Throwable t) {
                    Throwable r = t; while (r.getCause() != null) r = r.getCause();
                    fails.append(n).append(": ").append(r).append('\n');
                }
            }
        }
        System.out.println("RES1-FAILS:\n" + fails);
    }
}
