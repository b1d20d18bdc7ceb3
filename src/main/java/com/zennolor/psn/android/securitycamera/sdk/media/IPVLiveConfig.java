package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * The media live configuration
 * 
 */
public class IPVLiveConfig {
	// Live playback type: IPVLiveMethod
	private int method;
	
	// Streaming  number used for streaming
	private int streamNo;
	// Streaming resolution: IPVMediaVideoResolution
	private int jpegResolution;
	// Streaming framerate: IPVMediaVideoFramerate
	private int jpegFramerate;
	// Receive auto change RTSP/HTTP mode at the time
	private boolean autoRtspModeEnable;
	// Flag for supporting Audio
    private boolean audioReceiveEnable;
    
    // Check multi screen mode or one screen mode
    private boolean isMultiScreen;
    
    /**
     * Defaults are an MJPEG stream from the camera, stream 1, resolution value 1280 and framerate
     * 1, with no audio and no automatic RTSP/HTTP switching. isMultiScreen is not set here and
     * starts as false.
     */
    public IPVLiveConfig() {
    	autoRtspModeEnable = false;
    	method = IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA;
    	streamNo = 1;
    	jpegResolution = 1280;
    	jpegFramerate = 1;
    	audioReceiveEnable = false;
	}
	
	/**
	 * Get the method of the setting values to start streaming: IPVLiveMethod
	 * @return Method of start streaming
	 */
	public int getMethod() {
		return method;
	}
	
	/**
	 * Set the method of the setting values to start streaming: IPVLiveMethod
	 * @param method Method of start streaming
	 */
	public void setMethod(int method) {
		// No validation is done. Any int is stored, including values outside IPVLiveMethod.
		this.method = method;
	}
	
	/**
	 * Get stream number that IPVLiveMethod corresponds to the LIVE_METHOD_STREAM_CAMERA
	 * @return Stream number used when streaming
	 */
	public int getStreamNo() {
		return streamNo;
	}
	
	/**
	 * Setting stream number that IPVLiveMethod corresponds to the LIVE_METHOD_ STREAM_CAMERA
	 * @param streamNo
	 */
	public void setStreamNo(int streamNo) {
		// This is stored as given with no range check. Per the getter's note, it applies only to
		// LIVE_METHOD_STREAM_CAMERA.
		this.streamNo = streamNo;
	}
	
	/**
	 * Get jpeg resolution of the setting values to start streaming
	 * @return jpeg resolution
	 */
	public int getJpegResolution() {
		return jpegResolution;
	}
	
	/**
	 * Set two jpeg resolution of the setting values when streaming starts
	 * @param jpegResolution jpeg resolution
	 */
	public void setJpegResolution(int jpegResolution) {
		this.jpegResolution = jpegResolution;
	}
	
	/**
	 * Get fps of the setting values to start streaming
	 * @return Number of Frames per second of the streaming
	 */
	public int getJpegFramerate() {
		return jpegFramerate;
	}
	
	/**
	 * Setting jpeg frame rate values when streaming starts (reserved)
	 * @param jpegFramerate Number of Frames per second of the streaming
	 */
	public void setJpegFramerate(int jpegFramerate) {
		this.jpegFramerate = jpegFramerate;
	}
	
	/**
	 * Get whether you want to auto-change the RTSP, HTTP mode automatically, at the time of failure of each media 
	 * on setting value when starting
	 * @return Setting value to start streaming: whether to RTSP/HTTP mode automatic change
	 */
	public boolean isAutoRtspModeEnable() {
		return autoRtspModeEnable;
	}
	
	/**
	 * Set whether you want to auto-change the RTSP, HTTP mode automatically, at the time of failure of each media 
	 * on setting value when starting
	 * @param autoRtspModeEnable Setting value to start streaming: whether to RTSP/HTTP mode automatic change
	 */
	public void setAutoRtspModeEnable(boolean autoRtspModeEnable) {
		this.autoRtspModeEnable = autoRtspModeEnable;
	}
	
	 /**
     * Get the audio receipt enable/disable
     * 
     * @return Audio receipt enable/disable
     */
	public boolean isAudioReceiveEnable() {
        return audioReceiveEnable;
    }

     /**
      * Set the audio receipt enable/disable
      * 
      * @param audioReceiveEnable Audio receipt enable/disable
      */
    public void setAudioReceiveEnable(boolean audioReceiveEnable) {
        this.audioReceiveEnable = audioReceiveEnable;
    }

	/**
	 * Multi-screen flag. It stays false unless setMultiScreen is called.
	 */
	public boolean isMultiScreen() {
		return isMultiScreen;
	}

	public void setMultiScreen(boolean isMultiScreen) {
		this.isMultiScreen = isMultiScreen;
	}

}
