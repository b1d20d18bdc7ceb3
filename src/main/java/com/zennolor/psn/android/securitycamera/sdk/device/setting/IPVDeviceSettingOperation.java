package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * IPVDeviceSettingOperation indicate the operation types supported in settings.
 * 
 *
 */
public class IPVDeviceSettingOperation {
	/**
	 * This operation indicating a button in a setting should be operated.
	 */
	public final static int BUTTON_ACTION  = 1;
}
