/*
 * Callback for a seek bar's reset button, receiving the MainSeekBarView being reset.
 */
package com.zennolor.psn.android.nwcam.listener;

import com.zennolor.psn.android.nwcam.widget.MainSeekBarView;

/**
 * 一般的SettingType 具有重置功能按钮 点击监听器
 *
 */
public interface SettingItemTypeSeekBarResetClick {
    void onClick(MainSeekBarView confView);
}
