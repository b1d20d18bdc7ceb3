/*
 * Callback for a plain setting button click, receiving the MainSingleButtonView clicked.
 */
package com.zennolor.psn.android.nwcam.listener;

import com.zennolor.psn.android.nwcam.widget.MainSingleButtonView;

/**
 * 一般的SettingType 按钮 点击监听器
 *
 */
public interface SettingItemTypeSingleButtonClick {
    void onClick(MainSingleButtonView confView);
}
