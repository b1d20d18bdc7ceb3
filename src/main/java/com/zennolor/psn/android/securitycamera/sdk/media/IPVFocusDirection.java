package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Focus mode setting constants
 *
 */
public class IPVFocusDirection {
	/**
	 * Move the focus long
	 */
	public static final int FOCUS_DIRECTION_FAR = 0;
	
	/**
	 * Move the focus short
	 */
	public static final int FOCUS_DIRECTION_NEAR = 1;
}
