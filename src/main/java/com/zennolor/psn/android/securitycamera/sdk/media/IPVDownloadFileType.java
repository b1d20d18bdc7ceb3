package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * The download file type
 *
 */
public class IPVDownloadFileType {
	/**
	 * Download in MP4 format, limits the number of images to be exported
	 **/
	public static final int TYPE_MP4 = 1;
	
	/**
	 * Download in MP4 format, limits the size of image to be exported
	 **/
	public static final int TYPE_MP4_VO = 2;
	

}
