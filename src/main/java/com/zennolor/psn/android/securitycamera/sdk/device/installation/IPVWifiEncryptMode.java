package com.zennolor.psn.android.securitycamera.sdk.device.installation;

/**
* This is list of Encryption type on WPS.<br>
* For ease of identification, the values you can set is a number .<br>
* Since you should not set value other than " constant ", you should specify <br>
* values from the list of this class.<br> <br>
*/
public class IPVWifiEncryptMode {

	/** 
	 * No encryption set value.<br>
	 * This value is set as default and If you want to connect 
	 * SC to wireless LAN router which is no encryption,
	 * you should use this value.<br>
 	*/
	public static final int ENCRYPT_NONE = -1;
	
 	/** 
 	 * setting: Security type of AES encryption setting.<br>
 	 * This value is used to connect wireless LAN router to SC.<br>
 	 */
	public static final int ENCRYPT_AES = 6;	
	
	/** 
 	* setting: Security type mode of auto.<br>
 	* This value is used to connect SC to wireless LAN router.<br>
 	*/
	public static final int ENCRYPT_AUTO = 8;
}
