/*
 * Callback fired when a MainSeekBarView's value changes, receiving that view.
 */
package com.zennolor.psn.android.nwcam.listener;

import com.zennolor.psn.android.nwcam.widget.MainSeekBarView;

/**
 * 一般的SettingType 调节条类型 发生变化监听器
 *
 */
public interface SettingItemTypeSeekBarChange {
    void onChange(MainSeekBarView confView);
}
