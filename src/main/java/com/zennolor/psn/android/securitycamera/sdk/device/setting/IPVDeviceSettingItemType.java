package com.zennolor.psn.android.securitycamera.sdk.device.setting;

/**
 *IPVDeviceSettingItemType defines the types of settings' items.
 * 
 *
 */
public class IPVDeviceSettingItemType {
	/**
	 * 
	 * type of item is text
	 * 
	 */
	public final static int TEXT = 0;
	/**
	 * 
	 * type of item is integer.
	 * 
	 */
	public final static int INTEGER = 1;
	/**
	 * 
	 * type of item is float.
	 * 
	 */
	public final static int FLOAT = 2;
	/**
	 * 
	 * type of item is selection
	 * 
	 */
	public final static int SELECTION = 3;
	/**
	 * 
	 * type of item is button.
	 * 
	 */
	public final static int BUTTON = 4;
	
}
