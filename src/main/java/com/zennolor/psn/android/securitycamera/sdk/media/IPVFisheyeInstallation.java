package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * The installation status of fisheye camera
 *
 */
public class IPVFisheyeInstallation {
	/**
	 * Unknown
	 */
	public static final int FISHEYE_INSTALLATION_UNKNOWN = 0;
	
	/**
	 * Ceil installation
	 */
	public static final int FISHEYE_INSTALLATION_CAIL = 1;
	
	/**
	 * Wall installation
	 */
	public static final int FISHEYE_INSTALLATION_WALL = 2;
	
	/**
	 * Desktop installation
	 */
	public static final int FISHEYE_INSTALLATION_DESKTOP = 3;
}
