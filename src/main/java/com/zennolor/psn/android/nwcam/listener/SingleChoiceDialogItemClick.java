/*
 * Callback for a single-choice dialog item, passing the chosen IPVDeviceSettingSelectionValueItem
 * and an int confViewStatus.
 */
package com.zennolor.psn.android.nwcam.listener;

import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;

/**
 * 单选对话框选项 点击监听器
 *
 */
public interface SingleChoiceDialogItemClick {

    void onClick(IPVDeviceSettingSelectionValueItem item, int confViewStatus);
}
