/*
 * Callback for a drop-down selection click, receiving the MainSelectionView clicked.
 */
package com.zennolor.psn.android.nwcam.listener;

import com.zennolor.psn.android.nwcam.widget.MainSelectionView;

/**
 * 下拉列表点击监听器
 *
 */
public interface SettingItemTypeSelectionClick {
    void onClick(MainSelectionView confView);
}
