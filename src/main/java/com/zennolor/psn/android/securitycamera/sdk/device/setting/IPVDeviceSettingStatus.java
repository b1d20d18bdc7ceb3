package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * IPVDeviceSettingStatus defines the states of a setting item or a whole setting.
 * 
 *
 */
public class IPVDeviceSettingStatus {
	/**
	 * Setting has not been initialized. setValue() or setSetting() must be called for validation.
	 */
	public static final int INVALID = 0;
	/**
	 * Setting has been initialized. setValue() or setSetting() has been called for validation.
	 */
	public static final int VALID   = 1;
}
