package com.zennolor.psn.android.securitycamera.sdk.device.installation;

/**
* This is list of wireless network type on WPS.<br>
* For ease of identification, the values you can set is a number .<br>
* Since you should not set value other than " constant ", you should specify <br>
* values from the list of this class.<br> <br>
*/
public class IPVWifiNetworkMode {
	
	/** 
 	 * Initial value.<br>
 	 * This value is for that not setting.<br>
 	 */
	public static final int NETWORK_NONE = -1;
	/** 
 	* setting: wireless mode 2.4GHz.<br>
 	* This value is used to connect SC to wireless LAN router.<br>
 	*/
	public static final int NETWORK_2G = 2;	
	
	/** 
 	* setting: wireless mode 5GHz.<br>
 	* This value is used to connect SC to wireless LAN router.<br>
 	*/
	public static final int NETWORK_5G = 3;	
	
	/** 
 	* setting: Setting mode of auto.<br>
 	* This value is used to connect SC to wireless LAN router.<br>
 	*/
	public static final int NETWORK_AUTO = 4;
}
