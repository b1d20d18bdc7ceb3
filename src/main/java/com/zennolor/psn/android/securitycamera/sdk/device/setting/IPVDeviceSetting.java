/*
 * Abstract base for device settings. It holds the listener that receives results, the target
 * device, an ignore-warning flag and a list of validation messages. Subclasses fill device and
 * call listner when requests complete.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * デバイス 各種設定情報の基底クラス
 *
 */

public abstract class IPVDeviceSetting implements IPVDeviceSettingIf {

    /**
     * Bounds of the configurable range; VALUE_IS_NOT_ACQUIRED_YET is kept just below the lower
     * bound.
     */
    static final int MIN_COFIGURELABLE_VALUE = -1200000000;     // 設定可能値の最小値
    static final int MAX_COFIGURELABLE_VALUE = 1200000000;      // 設定可能値の最大値

    public static final int VALUE_IS_NOT_ACQUIRED_YET = -1203030100; // 未取得の値

    protected IPVDeviceSettingListner listner;
    protected IPVDevice device;

    /**
     * Defaults to false and is only stored here.
     */
    private boolean ignoreWarning;

    /**
     * Null until setValidationMessages is called.
     */
    protected ArrayList<String> validationMessages;


    /**
     * このsettingに対するlistnerを設定。
     * 処理の結果はこのlistnerを通して通知される。
     *
     */
    public void setListner(IPVDeviceSettingListner listner) {
        this.listner = listner;
    }

    /**
     * 警告を無視して設定の反映を行うかを設定する。
     */
    public void setIgnoreWarning(boolean ignoreWarning) {
        this.ignoreWarning = ignoreWarning;
    }

    /**
     * 警告を無視して設定の反映を行うかを取得する。
     */
    public boolean isIgnoreWarning() {
        return ignoreWarning;
    }

    /**
     * 検証メッセージを提供
     *
     */
    public List<String> getValidationMessages() {
        // Returns the stored list itself, so a caller's edits change it; returns null before any
        // set.
        return this.validationMessages;
    }

    /**
     * 検証メッセージを設定
     *
     */
    protected void setValidationMessages(List<String> validationMessages) {
        // Copies the argument so later changes to the caller's list do not reach this object; a
        // null argument throws NullPointerException.
        this.validationMessages = new ArrayList(validationMessages);
    }

}
