package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 *  Setting constants for display of a fisheye camera.<br>
 * 
 * <ul>
 * <li>If you set the FISHEYE_STATE_NONE, it is displayed as 4: 3 or 16: 9 without correction.<br>
 *     Setting is valid if it is a PANORAMIC model.<br>
 *     Either setting is disabled, if the PTZ model.</li>
 * <li>If you set the FISHEYE_STATE_FISHEYE, original fisheye is displayed as circle. From the "H" option "N" option. display range is changed.</li>
 * <li>If you set the FISHEYE_STATE_FISHEYE_DEWARP, it displays with fisheye track correction. Case of the fisheye camera, is displayed by correcting the PTZ display. 
 * 		 <br>(Note: The column of the display range from the PTZ camera is not displayed correctly if the "H1" ->"W1."<br>
 * 		 (If the "H1" -> "W4" or "W2" -> "W4", since it is the range that same as display, display does not change).</li>
 * </ul>
 * 
 */
public class IPVFisheyeViewState {
    
	/**
	 * No correction
	 */
	public static final int FISHEYE_STATE_NONE = 0;
	
	/**
	 * View as fisheye image
	 */
	public static final int FISHEYE_STATE_FISHEYE = 1;

	/**
	 *  View as corrected fisheye image
	 */
	public static final int FISHEYE_STATE_FISHEYE_DEWARP = 2;
}
