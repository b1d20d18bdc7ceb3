package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * 機器設定の識別IDを保持するクラスです。
 */

public class IPVDeviceSettingIdentifire {

    /**
     * 機器設定識別ID:未設定
     */
    public static final int DEVICE_SETTING_NONE			= 0;

    /**
     * 機器設定識別ID:カメラ画像設定
     */
    public static final int DEVICE_SETTING_CAMERA_IMAGE	= 1;
}
