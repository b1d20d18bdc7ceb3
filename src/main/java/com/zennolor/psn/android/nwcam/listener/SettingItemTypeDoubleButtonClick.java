/*
 * Callback with separate delete and execute events, each receiving the MainDoubleButtonView
 * involved.
 */
package com.zennolor.psn.android.nwcam.listener;

import com.zennolor.psn.android.nwcam.widget.MainDoubleButtonView;

/**
 * 具有删除和实行功能的按钮 点击监听器
 *
 */
public interface SettingItemTypeDoubleButtonClick {
    void onDeleteClick(MainDoubleButtonView confView);

    void onExecutionClick(MainDoubleButtonView confView);
}
