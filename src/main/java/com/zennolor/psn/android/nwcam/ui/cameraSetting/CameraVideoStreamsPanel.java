/*
 * Detail panel for video stream settings. It builds on MainPanel's setting items and sends the
 * edited values to the device when the title button is tapped. initSelectionItemView records the
 * starting video.image.mode value, and the tap handler compares it with the current value to set
 * isReStartLive before sending. isConfigurationChanged rebuilds the layout for a new orientation,
 * with a flag that keeps the recorded value from being replaced.
 */
package com.zennolor.psn.android.nwcam.ui.cameraSetting;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionItem;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;

import java.util.List;

public class CameraVideoStreamsPanel extends MainPanel {

    @SuppressWarnings("unused")
    private static final String TAG = CameraVideoStreamsPanel.class.getSimpleName();

    private Context mContext;
    private boolean isConfigurationChanged = false;
    /**
     * Baseline video.image.mode value from the first build, compared on apply to decide whether
     * the live view must restart.
     */
    private int mOldVideoImageModeValue;

    /**
     * Static reference set by onCreate, so it points to the most recently created panel.
     */
    public static CameraVideoStreamsPanel instance = null;

    public CameraVideoStreamsPanel(Context context, IPVDeviceSettingAssembly deviceSettingAssembly) {
        super(context, deviceSettingAssembly);
        mContext = context;
    }

    public void onCreate() {
        instance = this;
        // Layouts are prepared first, then the assembly and item values, and the panel is shown
        // only after its items exist.
        initSettingItemsLayout(mContext.getResources().getConfiguration().orientation);
        initDeviceSettingAssembly();
        getSettingItemsValue();
        showVideoStreamPanel();
    }

    public void showVideoStreamPanel() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.GONE);
        }
        if (mSelfView != null) {
            mSelfView.setVisibility(View.VISIBLE);
            TextView status = (TextView) mSelfView.findViewById(R.id.live_control_panel_status1_capture_only);
            status.setText(mContext.getString(R.string.camera_video_streams_title));
        }
        mView.findViewById(R.id.iv_title_camera_setting).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.iv_title_camera_setting).setOnClickListener(view -> {
            if ((SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime()) < 1000) {
                return;
            }
            GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
            // If no item is named video.image.mode, value stays 0, and with several the last one
            // wins. With a baseline of 1 and a current value of 2, isReStartLive is set; equal
            // values leave it unchanged.
            int value = 0;
            for (int i = 0; i < mSettingItems.size(); i++) {
                if (TextUtils.equals(mSettingItems.get(i).getItemName(), "video.image.mode")) {
                    value = ((IPVDeviceSettingSelectionItem) mSettingItems.get(i)).getValue();
                }
            }
            if (value != mOldVideoImageModeValue) {
                isReStartLive = true;
            }
            setSettingToDevice_DeviceSettingAssembly();
        });
    }

    public void hideVideoStreamPanel() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.VISIBLE);
        }
        if (mSelfView != null) {
            mSelfView.setVisibility(View.GONE);
        }
    }

    public void isConfigurationChanged(int orientation) {
        // The flag is true only during the rebuild below, so initSelectionItemView keeps the
        // baseline instead of taking a value the user may already have changed.
        isConfigurationChanged = true;
        initSettingItemsLayout(orientation);
        initSettingItemsValueAndAddView();
        showVideoStreamPanel();
        isConfigurationChanged = false;
    }

    @Override
    protected void initSelectionItemView(IPVDeviceSettingSelectionItem item, List<IPVDeviceSettingSelectionValueItem> valueItemLists, int settingItemsIndex) {
        if (TextUtils.equals(item.getItemName(), "video.image.mode")) {
            // Captured only on a fresh build, not after a popup selection or a rotation, so the
            // baseline stays the value from the first build.
            if (!isPopupClicked && !isConfigurationChanged) {
                mOldVideoImageModeValue = item.getValue();
            }
        }
        super.initSelectionItemView(item, valueItemLists, settingItemsIndex);
    }

    @Override
    public boolean isSeted() {
        return super.isSeted();
    }
}
