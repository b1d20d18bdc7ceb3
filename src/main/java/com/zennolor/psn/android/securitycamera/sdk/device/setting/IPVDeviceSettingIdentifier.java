/*
 * Integer codes that name each category of device setting, for use as a setting's identifier; all
 * eight values differ, but they are not in numeric order.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * IPVDeviceSettingIdentifier defines identification of each setting categories. 
 * 
 *
 */
public class IPVDeviceSettingIdentifier {
    public static final int DEVICE_SETTING_NONE                =  0;
    public static final int DEVICE_SETTING_CAMERA_IMAGE        =  1;
    public static final int DEVICE_SETTING_CAMERA_BASIC        =  10;
    public static final int DEVICE_SETTING_CAMERA_DATE         =  11;
    public static final int DEVICE_SETTING_CAMERA_IMAGE_ADJUST =  21;
    /**
     * Numerically this lies below CAMERA_IMAGE_ADJUST (21), even though it is declared after it.
     */
    public static final int DEVICE_SETTING_CAMERA_VIDEO_STREAMS = 20;
    public static final int DEVICE_SETTING_CAMERA_ALARM        =  30;
    public static final int DEVICE_SETTING_CAMERA_GANGLE = 101;
}
