package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 * IPVDeviceSettingUpdate defines resetting and notification options after updated values of a setting item.
 * 
 *
 */
public class IPVDeviceSettingUpdate {
	/**
	 * No other setting items are affected and listener is not notified.
	 */
	public static final int NONE  = 0;
	/**
	 * Setting is recovered to previous state before updated.
	 */
	public static final int ROLEBACK = 1;
	/**
	 *Values of other conditions settings can be automatically adjusted or invalidated.
	 *The caller need to call each getValue()  to get adjusted values or set the status to valid manually.
	 *<p>for example, camera function settings are changed to specific function modes, other settings outside the supported range are changed to the maximum value or item visibility of other settings are modified. 
	 *<ul>
	 * <li>IPVDeviceSettingVisibility.VISIBLE</li>
	 * <li>IPVDeviceSettingVisibility.HIDDEN</li>
	 * <li>IPVDeviceSettingVisibility.GRAY</li>
	 *</ul> 
	 */
	
	public static final int CHANGE_RELARED = 2;
	/**
	 * 1 << 2 is 4, a bit apart from ROLEBACK (1) and CHANGE_RELARED (2). It can be ORed with
	 * either without collision, for example 2 | 4 = 6.
	 */
	public static final int CHANGE_VISIBILITY = 1 << 2;
}
