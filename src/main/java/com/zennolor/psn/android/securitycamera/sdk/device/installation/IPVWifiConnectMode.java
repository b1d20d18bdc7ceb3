package com.zennolor.psn.android.securitycamera.sdk.device.installation;

/**
* This is list of IP address setting mode type on WPS.<br>
* For ease of identification, the values you can set is a number .<br>
* Since you should not set value other than " constant ", you should specify <br>
* values from the list of this class.<br> <br>
*/
public class IPVWifiConnectMode {
	
	/** 
	 * No set value.<br>
	 * This value is used to when connect to a wireless router.<br>
	 * Basically, this value is not set.<br>
	 */
	public static final int CONNECT_NONE = -1;
	
	/** 
	 * setting: Static IP.<br>
	 * Static IP setting.<br>
	 * This value is used when connect to a wireless router when you use static IP to device.<br>
	 */
	public static final int CONNECT_IP = 0;

	/** 
	 * setting: DHCP.<br>
	 * DHCP setting mode.<br>
	 * This value is used when connect to wireless router when you use DHCP to device. <br>
	 */
	public static final int CONNECT_DHCP = 1;
	
	/** 
	 * setting: Auto Link Local Address.<br>
	 * ALL A (AUTO LL) setting.<br>
	 */
	public static final int CONNECT_AUTO_IP = 2;
	
	/** 
	 * setting: Auto<br>
	 * search by DHCP and if can not detect, connect to the fixed IP automatically <br>
	 * <br>
	 */
	public static final int CONNECT_AUTO = 3;
}
