/*
 * Callback that receives a boolean checked state whenever it changes.
 */
package com.zennolor.psn.android.nwcam.listener;

/**
 * CheckBox 点击监听器
 *
 */
public interface CheckBoxClick {
    void isCheckedChanged(boolean isChecked);
}
