package com.zennolor.psn.android.nwcam.listener;

/**
 * 有按钮事件发生监听器
 *
 */
public interface SvOnTitleBarListener {
    /**
     * 切换按钮按下
     */
    void onSwitchClick();

    /**
     * 更换按钮按下
     */
    void onChangeClick();

    /**
     * 刷新按钮按下
     */
    void onRefreshClick();
}
