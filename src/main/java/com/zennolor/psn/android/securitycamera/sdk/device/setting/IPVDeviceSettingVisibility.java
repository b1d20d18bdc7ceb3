package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * IPVDeviceSettingVisibility indicates the visibility options of a setting item.
 * 
 *
 */
public class IPVDeviceSettingVisibility {
	/**
	 * visible to normal user.
	 */
	public static final int VISIBLE = 0;
	/**
	 * hidden from normal user.
	 */
	public static final int HIDDEN  = 1;
	/**
	 * visible but not selectable (display in gray) to normal user but can be selected by admin.
	 */
	public static final int GRAY    = 2;
}
