/*
 * Callback for a text setting item click, receiving the MainTextView clicked.
 */
package com.zennolor.psn.android.nwcam.listener;

import com.zennolor.psn.android.nwcam.widget.MainTextView;

/**
 * 一般SettingType 文字 点击监听器
 *
 */
public interface SettingItemTypeTextClick {
    void onClick(MainTextView confView);
}
