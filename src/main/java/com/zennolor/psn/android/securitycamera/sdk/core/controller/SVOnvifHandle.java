/*
 * Holds the native device value from SVOnvifController.addDevice and an enable flag; while that
 * flag is true, each SVOnvifController method taking this handle returns early without calling
 * native code.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

public class SVOnvifHandle{

    private boolean enable = false;
    private long    handleValue;

    public SVOnvifHandle(long handleValue) {
        this.handleValue = handleValue;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getHandleValue() {
        return handleValue;
    }

    public void setHandleValue(long handleValue) {
        this.handleValue = handleValue;
    }
}
