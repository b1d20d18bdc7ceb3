package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * The image style setting constants
 *
 */
public class IPVImageStyle {
	/**
	 * None
	 */
	public static final int IMAGE_STYLE_NONE = 0;
	
	/**
	 * Display by the fish-Eye Style image and a circle
	 */
	public static final int IMAGE_STYLE_FISH_EYE = 1;
	
	/**
	 * Display in landscape
	 */
	public static final int IMAGE_STYLE_PANORAMA = 2;
	
	/**
	 * Display in vertical
	 */
	public static final int IMAGE_STYLE_W_PANORAMA = 3;
	
	/**
	 * Display by PTZ of the 1 screen type
	 */
	public static final int IMAGE_STYLE_1_CROP = 4;
	
	/**
	 * Display by PTZ of the 4 screen type
	 */
	public static final int IMAGE_STYLE_4_CROP = 5;
}
