/*
 * A screen for live-view settings. It has four rows (frame rate, resolution, connect mode and live
 * stream mode), and each row opens a single-choice dialog. The camera type and index from the
 * Intent decide which device is looked up, whether the connect mode row is shown, and which stream
 * mode list is used. Current choices are read from SVSpUtils under the "PN" group and kept as
 * positions in the label arrays. When a dialog is dismissed, the mapped number from the matching
 * values array is written back. updateLiveStreamSettingInfo and setEnableItem1And2 then keep the
 * rows' enabled state consistent with each other.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SVLiveSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ConstraintLayout llSettingFrameRateItem, llSettingResolutionItem, llSettingLiveStreamModeItem, llSettingConnectModeItem;
    private Button mBack;
    private ImageView ivSettingItemArrow3, ivSettingItemArrow4;
    private TextView tvSettingFrameRateSummary, tvSettingResolutionSummary, tvSettingLiveStreamModeSummary, tvSettingConnectModeSummary;
    private TextView tvSettingFrameRateItemName, tvSettingResolutionItemName, tvSettingConnectItemName;
    /**
     * The four Id fields hold positions in the matching settingItemNContent arrays. Dialogs set
     * them from the tapped index, and showItem's dismiss listener persists them.
     */
    private int mCameraType, mCameraIndex, mFrameRateId, mResolutionId, mConnectModeId, mLiveStreamModeId;
    /**
     * isRecorder starts true, but onCreate always overwrites it before initView runs. isSD202 is
     * set in initView from the looked-up device.
     */
    private boolean isRecorder = true,isSD202;
    private Camera mDevice;
    /**
     * Parallel arrays: entry i of a Content array is the label shown, and entry i of its
     * ContentValue array is the number stored in preferences. Item 3 arrays are loaded only when
     * isRecorder is true.
     */
    private int[] settingItem1ContentValue, settingItem2ContentValue, settingItem3ContentValue, settingItem4ContentValue;
    private String[] settingItem1Content, settingItem2Content, settingItem3Content, settingItem4Content;
    /**
     * One timestamp per row, so a tap on one row does not block a tap on another within the
     * one-second window.
     */
    long lastClickTime1 = 0;
    long lastClickTime2 = 0;
    long lastClickTime3 = 0;
    long lastClickTime4 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_s_v_live_setting);
        // A missing "cameraType" extra counts as 1, which makes the screen a recorder screen. The
        // lookup below passes false for type 1 and true for any other type.
        mCameraType = getIntent().getIntExtra("cameraType", 1);
        //当前页面装备的索引值
        mCameraIndex = getIntent().getIntExtra("cameraIndex", -1);
        //根据类型和索引获取设备
        mDevice = SVSettingInfoManager.getDevicesByTypeAndPosition(mCameraIndex, mCameraType == 1 ? false : true);
        // isRecorder must be set before initView and initData, since both branch on it.
        isRecorder = (mCameraType == 1);
        initView();
        initData();
    }

    private void initView() {
        llSettingFrameRateItem = findViewById(R.id.ll_live_setting_1);
        llSettingResolutionItem = findViewById(R.id.ll_live_setting_2);
        llSettingConnectModeItem = findViewById(R.id.ll_live_setting_3);
        llSettingLiveStreamModeItem = findViewById(R.id.ll_live_setting_4);
        ivSettingItemArrow3 = findViewById(R.id.iv_live_setting_arrow_3);
        ivSettingItemArrow4 = findViewById(R.id.iv_live_setting_arrow_4);
        tvSettingFrameRateItemName = findViewById(R.id.tv_live_setting_name_1);
        tvSettingResolutionItemName = findViewById(R.id.tv_live_setting_name_2);
        tvSettingConnectItemName = findViewById(R.id.tv_live_setting_name_3);
        mBack = findViewById(R.id.back);

        llSettingFrameRateItem.setOnClickListener(this);
        llSettingResolutionItem.setOnClickListener(this);
        llSettingConnectModeItem.setOnClickListener(this);
        llSettingLiveStreamModeItem.setOnClickListener(this);
        mBack.setOnClickListener(this);

        tvSettingFrameRateSummary = findViewById(R.id.tv_live_setting_summary_1);
        tvSettingResolutionSummary = findViewById(R.id.tv_live_setting_summary_2);
        tvSettingConnectModeSummary = findViewById(R.id.tv_live_setting_summary_3);
        tvSettingLiveStreamModeSummary = findViewById(R.id.tv_live_setting_summary_4);

        // The connect mode row exists only for recorders. Its arrays are also loaded only then, so
        // a click on it is possible only when they are non-null.
        if (isRecorder) {
            llSettingConnectModeItem.setVisibility(View.VISIBLE);

        } else {
            llSettingConnectModeItem.setVisibility(View.GONE);
        }
        // Needs mDevice from onCreate. A null device counts as not SD202.
        isSD202 = (mDevice != null && mDevice.getModeType() == 5) ? true : false;
    }

    private void initData() {
        //盒子分辨率、帧率、连接模式
        mFrameRateId = SVSpUtils.get("PN", "PTFRM", 2);
        mResolutionId = SVSpUtils.get("PN", "PTRDM", 0);
        mConnectModeId = SVSpUtils.get("PN", "PTLSM", 0);
        mLiveStreamModeId = SVSpUtils.get("PN", "PTSN", 1);
        //SD202时连接模式不可选
        if (isSD202) {
            // For SD202 the connect mode row is greyed out and forced to 1 in memory only. The
            // saved "PTLSM" value is not changed here, though setEnableItem1And2 and later saves
            // read this field.
            llSettingConnectModeItem.setEnabled(false);
            tvSettingConnectItemName.setEnabled(false);
            tvSettingConnectModeSummary.setEnabled(false);
            ivSettingItemArrow3.setVisibility(View.INVISIBLE);
            mConnectModeId = 1;
        }

        settingItem1Content = getResources().getStringArray(R.array.frame_rate_array);
        settingItem2Content = getResources().getStringArray(R.array.resolution_mode_array);
        settingItem1ContentValue = getResources().getIntArray(R.array.frame_rate_array_values);
        settingItem2ContentValue = getResources().getIntArray(R.array.resolution_mode_array_values);
        // The stored numbers are used directly as indexes into the label arrays. A stored number
        // at or past an array's length would throw here.
        tvSettingFrameRateSummary.setText(settingItem1Content[mFrameRateId]);
        tvSettingResolutionSummary.setText(settingItem2Content[mResolutionId]);
        if (isRecorder) {
            settingItem3Content = getResources().getStringArray(R.array.livestream_mode_array);
            settingItem3ContentValue = getResources().getIntArray(R.array.livestream_mode_array_values);
            settingItem4Content = getResources().getStringArray(R.array.recorder_stream_setting_array);
            settingItem4ContentValue = getResources().getIntArray(R.array.recorder_stream_setting_array_values);
            tvSettingConnectModeSummary.setText(settingItem3Content[mConnectModeId]);
        } else {
            settingItem4Content = getResources().getStringArray(R.array.live_stream_setting_array);
            settingItem4ContentValue = getResources().getIntArray(R.array.live_stream_setting_array_values);
        }
        //取出值的时候需要通过索引值（点击SingleChoice,传入onClicklistener中的int值）取出字符串数组
        tvSettingLiveStreamModeSummary.setText(settingItem4Content[mLiveStreamModeId]);
        //cameraType为3时Item1和Item2不可用变灰
        if(mCameraType == 3){
            // Camera type 3 always greys out frame rate and resolution. For other types they are
            // enabled only when the live stream mode is position 0.
            setEnableItem1And2(false);
        }else{
            setEnableItem1And2(mLiveStreamModeId == 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_live_setting_1:
                // elapsedRealtime is used because it is monotonic. A second tap within 1000 ms of
                // the last accepted one is ignored, so two dialogs cannot stack.
                if((SystemClock.elapsedRealtime() - lastClickTime1) < 1000){
                    return;
                }
                lastClickTime1 = SystemClock.elapsedRealtime();
                showItem(0, getString(R.string.frame_rate_setting), settingItem1Content, settingItem1ContentValue,
                        getString(R.string.alert_dialog_sub_message1), mFrameRateId, tvSettingFrameRateSummary);
                break;
            case R.id.ll_live_setting_2:
                if((SystemClock.elapsedRealtime() - lastClickTime2) < 1000){
                    return;
                }
                lastClickTime2 = SystemClock.elapsedRealtime();
                showItem(1, getString(R.string.live_screen_resolution_setting), settingItem2Content, settingItem2ContentValue,
                        getString(R.string.alert_dialog_sub_message2), mResolutionId, tvSettingResolutionSummary);
                break;
            case R.id.ll_live_setting_3:
                if((SystemClock.elapsedRealtime() - lastClickTime3) < 1000){
                    return;
                }
                lastClickTime3 = SystemClock.elapsedRealtime();
                // The explanation text depends on whether SSL is enabled at the time of the click,
                // not at screen creation.
                showItem(2, getString(R.string.camera_live_setting), settingItem3Content, settingItem3ContentValue,
                        getString(SVSettingInfoManager.isIsEnableSSL() ? R.string.cameralive_message_with_ssl
                                : R.string.cameralive_message), mConnectModeId, tvSettingConnectModeSummary);
                break;
            case R.id.ll_live_setting_4:
                if((SystemClock.elapsedRealtime() - lastClickTime4) < 1000){
                    return;
                }
                lastClickTime4 = SystemClock.elapsedRealtime();
                showItem(3, getString(R.string.setting_live_stream_mode), settingItem4Content, settingItem4ContentValue,
                        getString(R.string.setting_item_explanation_stream_type), mLiveStreamModeId, tvSettingLiveStreamModeSummary);
                break;
            case R.id.back:
                // The back row has no debounce, unlike the four setting rows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void showItem(final int settingItemIndex, String title, final String[] content, final int[] value,
                          String message, int selectedIndex, final TextView textView) {
        // Item taps only update the in-memory Id fields. Persisting and refreshing the summary
        // happen in the dismiss listener, so a value is saved once the dialog closes, whether by a
        // tap or by a cancel that leaves the field unchanged.
        SvDialogUtils.getInstance().openSingleChoiceDialog(SVLiveSettingActivity.this, title,
                message, content, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        switch (settingItemIndex) {
                            case 0:
                                mFrameRateId = which;
                                break;
                            case 1:
                                mResolutionId = which;
                                break;
                            case 2:
                                if (isRecorder) {
                                    // For a recorder, picking position 1 needs confirmation first.
                                    // Both buttons of the confirmation dismiss the outer dialog
                                    // too, and that triggers the save with either the new or the
                                    // unchanged value.
                                    if (which == 1) {
                                        SvDialogUtils dialogUtils = SvDialogUtils.getInstance();
                                        AlertDialog alertDialog = dialogUtils.showDialog(
                                                SVLiveSettingActivity.this,
                                                null, getString(R.string.string_live_setting_connect_mode_tips),
                                                getString(R.string.alert_dialog_positive_button_text),
                                                getString(R.string.alert_dialog_negative_button_text),
                                                false,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // On confirm the stream mode is also reset to
                                                        // position 0. The dismiss handler for item 2 then
                                                        // saves it through updateLiveStreamSettingInfo, and
                                                        // setEnableItem1And2 locks the stream row because
                                                        // enable is true and mConnectModeId is 1.
                                                        mConnectModeId = which;
                                                        //确定后直播流模式设为0
                                                        mLiveStreamModeId = 0;
                                                        dialogInterface.dismiss();
                                                        dialog.dismiss();
                                                    }
                                                },
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // Cancel leaves mConnectModeId unchanged, so the
                                                        // dismiss handler writes back the previous value.
                                                        dialogInterface.dismiss();
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();
                                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                                    } else {
                                        mConnectModeId = which;
                                    }

                                } else {
                                    mConnectModeId = which;
                                }

                                break;
                            case 3:
                                mLiveStreamModeId = which;
                                break;
                            default:
                                break;
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs however the dialog closes. Each case converts the current position to its
                // stored number with getIntValue, saves it with apply, and shows the label at that
                // position.
                switch (settingItemIndex) {
                    case 0:
                        SVSpUtils.put("PN", "PTFRM", getIntValue(mFrameRateId, value)).apply();
                        textView.setText(content[mFrameRateId]);
                        break;
                    case 1:
                        SVSpUtils.put("PN", "PTRDM", getIntValue(mResolutionId, value)).apply();
                        textView.setText(content[mResolutionId]);
                        break;
                    case 2:
                        SVSpUtils.put("PN", "PTLSM", getIntValue(mConnectModeId, value)).apply();
                        textView.setText(content[mConnectModeId]);
                        // Connect mode changes can reset the stream mode (see the confirm
                        // handler), so for recorders the stream setting is saved and row states
                        // are recomputed too.
                        if(isRecorder){
                            updateLiveStreamSettingInfo();
                        }
                        break;
                    case 3:
                        updateLiveStreamSettingInfo();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void updateLiveStreamSettingInfo() {
        // Saves the mapped number for "PTSN" and refreshes the summary. It then reapplies the same
        // enable rule as initData, so picking stream position 0 (on a non-type-3 camera)
        // re-enables frame rate and resolution.
        SVSpUtils.put("PN", "PTSN", getIntValue(mLiveStreamModeId, settingItem4ContentValue)).apply();
        tvSettingLiveStreamModeSummary.setText(settingItem4Content[mLiveStreamModeId]);
        if (mCameraType == 3) {
            setEnableItem1And2(false);
        } else {
            setEnableItem1And2(mLiveStreamModeId == 0);
        }
    }

    /**
     * @param enable 设置帧率、分辨率是否可用，并据此更新直播流模式项
     */
    private void setEnableItem1And2(boolean enable) {
        // Frame rate and resolution rows follow enable. The stream row is locked only for
        // non-SD202 recorders with enable true and connect mode 1. For example, a recorder with
        // stream mode 0 and connect mode 1 disables the stream row and hides its arrow. For SD202
        // the stream row is left as it is.
        llSettingFrameRateItem.setEnabled(enable);
        llSettingResolutionItem.setEnabled(enable);
        tvSettingFrameRateItemName.setEnabled(enable);
        tvSettingResolutionItemName.setEnabled(enable);
        tvSettingFrameRateSummary.setEnabled(enable);
        tvSettingResolutionSummary.setEnabled(enable);
        if(isSD202){
            //啥都不做
        }else{
            if (isRecorder && enable && (mConnectModeId == 1)) {
                llSettingLiveStreamModeItem.setEnabled(false);
                ivSettingItemArrow4.setVisibility(View.INVISIBLE);
            } else {
                llSettingLiveStreamModeItem.setEnabled(true);
                ivSettingItemArrow4.setVisibility(View.VISIBLE);
            }
        }

    }

    private int getIntValue(int index, int[] value) {
        // An out-of-range position maps to 0. For example, index 3 with a three-value array
        // returns 0, and so does -1.
        if (index < 0 || index >= value.length)
            return 0;
        int result = 0;
        try {
            result = value[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
