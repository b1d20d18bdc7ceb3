/*
 * Defines dotted string keys as constants, grouped by their first segment (basic, gyro, video), so
 * every caller uses the same spelling when naming a device item.
 */
package com.zennolor.psn.android.nwcam.helper;

/**
 * List of device item name
 */
public class SvSettingDeviceItemName {
    public static final String BASIC_IMAGE_ROTATION = "basic.image.rotation";
    public static final String BASIC_OSD_NAME = "basic.osd.name";
    public static final String BASIC_OSD_NAME2 = "basic.osd.name2";
    public static final String BASIC_SUMMER_TIME = "basic.summertime";
    public static final String BASIC_SUMMER_TIME_AUTO = "basic.summertime.auto";
    public static final String BASIC_TIMEDATE = "basic.timedate";
    public static final String GYRO_ANGLE_ANGLEDELETE = "gyro.angle.angledelete";
    public static final String GYRO_ANGLE_ANGLESET = "gyro.angle.angleset";
    public static final String GYRO_ANGLE_DISPLAY = "gyro.angle.display";
    public static final String VIDEO_IMAGE_MODE = "video.image.mode";
}
