package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * IPVDeviceSettingValidateResult defines validation result from calling IPVDeviceSetting.setValue(int, String) of default Setting Value validator.
 * 
 *
 */
public class IPVDeviceSettingValidateResult {
	/**
	 * change accepted
	 */
	public static final int ACCEPTED = 0;
	/**
	 * Not a valid value fot setValue() method.
	 * 
	 */
	public static final int INVALID  = 1;
	/**
	 * Valid value for  setValue() method, but need to call setSetting() in order to notified changed by listener to other camera.
	 */
	public static final int INTEGRITY_FAILED = 2;
}
