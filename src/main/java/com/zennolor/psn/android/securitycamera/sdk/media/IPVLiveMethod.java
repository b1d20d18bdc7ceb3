package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * The media live playback method
 *
 */
public class IPVLiveMethod {
	/**
	 * Playback from camera by MJPEG format
	 */
	public static final int LIVE_METHOD_MJPEG_CAMERA = 1;
	
	/**
	 * Playback from recorder by MJPEG format
	 */
	public static final int LIVE_METHOD_MJPEG_THROUGH_RECORDER = 2;
	
	/**
	 * Playback from camera by H264 format
	 */
	public static final int LIVE_METHOD_STREAM_CAMERA = 3;
	
	/**
	 * Playback from recorder by H264 format
	 */
	public static final int LIVE_METHOD_STREAM_RECORDER = 4;	
}
