package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * The download status
 * 
 */
public class IPVDownloadStatus {
	
	/**
	 * Downloading with normal succession
	 */
	public static final int STATUS_DONLOADING = 1;

	/**
	 * End downloading normally
	 */
	public static final int STATUS_COMPLETE = 2;
	
	/**
	 * End downloading according to download cancel
	 */
	public static final int STATUS_CANCELED = 3;
	
	/**
	 * Stop downloading because of unexpected error
	 */
	public static final int STATUS_ERROR_STOP = 4;
		
	/**
	 * Didn't find data target to download
	 */
	public static final int STATUS_ERROR_NOT_FOUND = 5;
		
	/**
	 * Data is not able to applicate to CODEC specified by user
	 */
	public static final int STATUS_ERROR_INVALID_CODEC = 6;
	
	/**
	 * Reach at the maximum number of DL available connection
	 */
	public static final int STATUS_ERROR_MAX_CONNECTION = 7;

	/**
	 * There is not spare disk to download
	 */
	public static final int STATUS_ERROR_DISK_SPACE = 8;
	
	/**
	 * File permission error
	 */
	public static final int STATUS_ERROR_FILE_PERMISSION = 9;
	
	/**
	 * File save error
	 */
	public static final int STATUS_ERROR_SAVE_FILE = 10;
	
	/**
	 * DOWNLOAD_NG
	 */
	public static final int STATUS_ERROR_DOWNLOAD_NG = 11;

	/**
	 * STREAM_URL_UNSUPPORTED_EVENT
	 */
	public static final int STATUS_ERROR_UNSUPPORTED_EVENT = 12;
}
