/*
 * A screen with a back button and one row that clears notification history. Each of the two
 * controls keeps its own timestamp and ignores taps within 1000 ms of its last accepted tap. A tap
 * on the row opens a confirmation dialog. On confirm it clears the stored notification data, sets
 * GlobalManager's not-first-loading flag to false, and finishes the activity. The stop, destroy
 * and resume overrides only call super.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

/**
 * 消息历史
 */
public class SVNotificationDataClearActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SVNotificationDataClearActivity.class.getSimpleName();

    private Button mClose;
    private TableRow mHistoryClear;

    /**
     * Separate timestamps for the two controls, so tapping back does not block a clear tap, and
     * the reverse.
     */
    long lastClickTimeBack = 0;
    long lastClickTimeClear = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_notification_data_clear);

        mClose = findViewById(R.id.setting_titlebar_btn_left);
        mClose.setOnClickListener(this);
        mHistoryClear = findViewById(R.id.table_row_history_clear);
        mHistoryClear.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_titlebar_btn_left:
                // A tap within 1000 ms of the last accepted back tap is ignored, which stops a
                // double tap from going back twice.
                if((SystemClock.elapsedRealtime() - lastClickTimeBack) < 1000){
                    return;
                }
                lastClickTimeBack = SystemClock.elapsedRealtime();
                onBackPressed();
                break;
            case R.id.table_row_history_clear:
                if((SystemClock.elapsedRealtime() - lastClickTimeClear) < 1000){
                    return;
                }
                lastClickTimeClear = SystemClock.elapsedRealtime();
                clearHistoryData();
                break;
            default:
                break;
        }
    }

    /**
     * 确认后清空通知历史数据
     */
    private void clearHistoryData() {
        // The dialog is built with its own texts and buttons. Nothing is cleared until the
        // positive button is pressed.
        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(this, null,
                getString(R.string.notification_data_history_del_msg),
                getString(R.string.notification_data_history_del_ok),
                getString(R.string.alert_dialog_negative_button_text), true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The data is cleared first, then the not-first-loading flag is set to
                        // false, then the activity is finished without further confirmation.
                        SVSettingInfoManager.notificationDataClear();
                        GlobalManager.getInstance().setNotFirstLoading(false);
                        SVNotificationDataClearActivity.this.finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        alertDialog.show();
        // The text colours are applied after show, once the dialog has been shown.
        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
    }

}
