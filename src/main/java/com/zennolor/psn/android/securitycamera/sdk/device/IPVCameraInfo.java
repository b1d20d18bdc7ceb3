package com.zennolor.psn.android.securitycamera.sdk.device;

/**
 * Plain value holder for one camera entry of a device. No setter checks its argument, so range
 * rules for the int fields are kept by the callers.
 */
public class IPVCameraInfo {
	// retail name
	private String displayName;
	// Camera ID
	private String cameraId;

	// Model Name
	private String modelName;
	// regist device type
	private int registDeviceType;

	// type of device IPVCameraInfo.DEVICE_TYPE_CAMERA (camera)
	public static final int DEVICE_TYPE_CAMERA = 0;
	// type of device IPVCameraInfo.DEVICE_TYPE_RECORDER (recoder)
	public static final int DEVICE_TYPE_RECORDER = 1;
	// type of device IPVCameraInfo.DEVICE_TYPE_ENCODER (encoder)
	public static final int DEVICE_TYPE_ENCODER = 2;
	// type of device IPVCameraInfo.DEVICE_TYPE_ONVIF (onvif)
	public static final int DEVICE_TYPE_ONVIF = 3;

	// camera input channel
	private int channel;

	// flag whether PTZ control enable or not
	private boolean enablePTZ;

	// flag whether H264 connect enable or not
	private boolean enableH264;

	// flag whether H265 connect enable or not
	private boolean enableH265;

	// H264 stream number
	private int h264StreamNumber;

	// flag whether SD play enable or not
	private boolean enableSDPlay;

	// type of SD search IPVCameraInfo.SDSEARCH_TYPE_NONE (unsupported SD play)
	public static final int SDSEARCH_TYPE_NONE = 0;
	// type of searching recorded video file association with SD play
	// IPVCameraInfo.SDSEARCH_TYPE_OLD
	public static final int SDSEARCH_TYPE_OLD = 1;
	// type of searching recorded video file association with SD play
	// IPVCameraInfo.SDSEARCH_TYPE_A
	public static final int SDSEARCH_TYPE_A = 2;
	// type of searching recorded video file association with SD play
	// IPVCameraInfo.SDSEARCH_TYPE_B
	public static final int SDSEARCH_TYPE_B = 3;

	// SD play search type
	private int sdSearchType;

	// SD play stream number
	private int sdPlayStreamNumber;

	// max number of SD play
	private int sdPlaySlotNumber;

	// device name
	private String deviceName;

	// audio bitrate
	private int audioBitrate;

	// audio interval
	private int audioInterval;

	// flag whether SD download enable or not
	private boolean enableSDDownload;

	// fisheye camera
	private boolean isFishEyeCamera;

	/**
	 * Starts every String field as "" rather than null, the device type as DEVICE_TYPE_CAMERA and
	 * the SD search type as SDSEARCH_TYPE_NONE. isFishEyeCamera is not assigned here, so it keeps
	 * the Java default false.
	 */
	public IPVCameraInfo() {
		// retail name
		displayName = "";
		// Camera ID
		cameraId = "";

		// Model Name
		modelName = "";

		// regist device type
		registDeviceType = IPVCameraInfo.DEVICE_TYPE_CAMERA;

		// camera input channel
		channel = 0;

		// flag whether PTZ control enable or not
		enablePTZ = false;

		// flag whether H264 connect enable or not
		enableH264 = false;

		// flag whether H265 connect enable or not
		enableH265 = false;

		// H264 stream number
		h264StreamNumber = 0x00;

		// flag whether SD play enable or not
		enableSDPlay = false;

		// SD play search type
		sdSearchType = IPVCameraInfo.SDSEARCH_TYPE_NONE;

		// SD play stream number
		sdPlayStreamNumber = 0x00;

		// max number of SD play
		sdPlaySlotNumber = 0x00;

		// device name
		deviceName = "";

		// audio bitrate
		audioBitrate = 0x00;

		// audio interval
		audioInterval = 0x00;

		// flag whether SD download enable or not
		enableSDDownload = false;
	}

	/**
	 * Field-by-field copy through the getters. info must not be null, or the first call throws
	 * NullPointerException. String fields are shared with info, which is harmless because Java
	 * strings are immutable.
	 */
	public IPVCameraInfo(IPVCameraInfo info) {
		// retail name
		displayName = info.getDisplayName();
		// Camera ID
		cameraId = info.getCameraId();

		// Model Name
		modelName = info.getModelName();

		// regist device type
		registDeviceType = info.getRegistDeviceType();

		// camera input channel
		channel = info.getChannel();

		// flag whether PTZ control enable or not
		enablePTZ = info.isEnablePTZ();

		// flag whether H264 connect enable or not
		enableH264 = info.isEnableH264();

		// flag whether H265 connect enable or not
		enableH265 = info.isEnableH265();

		// H264 stream number
		h264StreamNumber = info.getH264StreamNumber();

		// flag whether SD play enable or not
		enableSDPlay = info.isEnableSDPlay();

		// SD play search type
		sdSearchType = info.getSdSearchType();

		// SD play stream number
		sdPlayStreamNumber = info.getSdPlayStreamNumber();

		// max number of SD play
		sdPlaySlotNumber = info.getSdPlaySlotNumber();

		// device name
		deviceName = info.getDeviceName();

		// audio bitrate
		audioBitrate = info.getAudioBitrate();

		// audio interval
		audioInterval = info.getAudioInterval();

		// flag whether SD download enable or not
		enableSDDownload = info.isEnableSDDownload();

		// Copied as well, so a copy keeps the fisheye flag of its source.
		isFishEyeCamera = info.isFishEyeCamera();
	}

	/**
	 * get retail name
	 *
	 * @return retail name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * set retail name
	 *
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		// Accepts null, which then replaces the "" default. Each getter returns whatever was last
		// set.
		this.displayName = displayName;
	}

	/**
	 * get Camera ID
	 *
	 * @return Camera ID
	 */
	public String getCameraId() {
		return cameraId;
	}

	/**
	 * set Camera ID
	 *
	 * @param cameraId
	 */
	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	/**
	 * get Model Name
	 *
	 * @return Model Name
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * set Model Name
	 *
	 * @param modelName
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * get regist device type
	 *
	 * @return regist device type
	 */
	public int getRegistDeviceType() {
		return registDeviceType;
	}

	/**
	 * set regist device type
	 *
	 * @param registDeviceType
	 */
	public void setRegistDeviceType(int registDeviceType) {
		// Expected to be one of the DEVICE_TYPE_* constants (0 to 3); any other int is stored as
		// given.
		this.registDeviceType = registDeviceType;
	}

	/**
	 * get camera input channel
	 *
	 * @return camera input channel
	 */
	public int getChannel() {
		return channel;
	}

	/**
	 * set camera input channel
	 *
	 * @param channel
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * get flag whether PTZ control enable or not
	 *
	 * @return true: PTZ control enable, false: PTZ control disable
	 */
	public boolean isEnablePTZ() {
		return enablePTZ;
	}

	/**
	 * set flag whether PTZ control enable or not
	 *
	 * @param enablePTZ
	 *            true: PTZ control enable, false: PTZ control disable
	 */
	public void setEnablePTZ(boolean enablePTZ) {
		this.enablePTZ = enablePTZ;
	}

	/**
	 * get flag whether H264 connect enable or not
	 *
	 * @return true: H264 connect enable, false: H264 connect disable
	 */
	public boolean isEnableH264() {
		return enableH264;
	}

	/**
	 * set flag whether H264 connect enable or not
	 *
	 * @param enableH264
	 *            true: H264 connect enable, false: H264 connect disable
	 */
	public void setEnableH264(boolean enableH264) {
		this.enableH264 = enableH264;
	}

	/**
	 * true when an H.265 connection is available for this camera; false after the no-argument
	 * constructor.
	 */
	public boolean isEnableH265() {
		return enableH265;
	}

	/**
	 * Sets the H.265 flag alone; enableH264 is left as it was.
	 */
	public void setEnableH265(boolean enableH265) {
		this.enableH265 = enableH265;
	}

	/**
	 * get H264 stream number
	 *
	 * @return H264 stream number
	 */
	public int getH264StreamNumber() {
		return h264StreamNumber;
	}

	/**
	 * set H264 stream number
	 *
	 * @param h264StreamNumber
	 *            H264 stream number
	 */
	public void setH264StreamNumber(int h264StreamNumber) {
		this.h264StreamNumber = h264StreamNumber;
	}

	/**
	 * get flag whether SD play enable or not
	 *
	 * @return true: SD play enable, false: SD play disable
	 */
	public boolean isEnableSDPlay() {
		return enableSDPlay;
	}

	/**
	 * set flag whether SD play enable or not
	 *
	 * @param enableSDPlay
	 *            true: SD play enable, false: SD play disable
	 */
	public void setEnableSDPlay(boolean enableSDPlay) {
		this.enableSDPlay = enableSDPlay;
	}

	/**
	 * get SD play search type
	 *
	 * @return SD play search type
	 */
	public int getSdSearchType() {
		return sdSearchType;
	}

	/**
	 * set SD play search type
	 *
	 * @param sdSearchType
	 *            SD play search type
	 */
	public void setSdSearchType(int sdSearchType) {
		// Takes the SDSEARCH_TYPE_* numbering (OLD = 1, A = 2, B = 3). That differs from
		// SD_SEARCH_PROTOCOL_* in IPVCameraInfoEx (A = 1, B = 2, OLD = 3), so pass a value from
		// this class only.
		this.sdSearchType = sdSearchType;
	}

	/**
	 * get SD play stream number
	 *
	 * @return SD play stream number
	 */
	public int getSdPlayStreamNumber() {
		return sdPlayStreamNumber;
	}

	/**
	 * set SD play stream number
	 *
	 * @param sdPlayStreamNumber
	 *            SD play stream number
	 */
	public void setSdPlayStreamNumber(int sdPlayStreamNumber) {
		this.sdPlayStreamNumber = sdPlayStreamNumber;
	}

	/**
	 * get max number of SD play
	 *
	 * @return max number of SD play
	 */
	public int getSdPlaySlotNumber() {
		return sdPlaySlotNumber;
	}

	/**
	 * set max number of SD play
	 *
	 * @param sdPlaySlotNumber
	 *            max number of SD play
	 */
	public void setSdPlaySlotNumber(int sdPlaySlotNumber) {
		this.sdPlaySlotNumber = sdPlaySlotNumber;
	}

	/**
	 * get device name
	 *
	 * @return device name
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * set device name
	 *
	 * @param deviceName
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * get audio bitrate
	 *
	 * @return audio bitrate
	 */
	public int getAudioBitrate() {
		return audioBitrate;
	}

	/**
	 * set audio bitrate
	 *
	 * @param audioBitrate
	 */
	public void setAudioBitrate(int audioBitrate) {
		this.audioBitrate = audioBitrate;
	}

	/**
	 * get audio interval
	 *
	 * @return audio interval
	 */
	public int getAudioInterval() {
		return audioInterval;
	}

	/**
	 * set audio interval
	 *
	 * @param audioInterval
	 */
	public void setAudioInterval(int audioInterval) {
		this.audioInterval = audioInterval;
	}

	/**
	 * get flag whether SD download enable or not
	 *
	 * @return true: SD download enable, false: SD download disable
	 */
	public boolean isEnableSDDownload() {
		return enableSDDownload;
	}

	/**
	 * set flag whether SD download enable or not
	 *
	 * @param enableSDDownload
	 *            true: SD download enable, false: SD download disable
	 */
	public void setEnableSDDownload(boolean enableSDDownload) {
		this.enableSDDownload = enableSDDownload;
	}

	/**
	 * Returns the fisheye flag, which is false unless set or copied from another instance.
	 */
	public boolean isFishEyeCamera() {
		return isFishEyeCamera;
	}

	/**
	 * Stores the flag as given.
	 */
	public void setFishEyeCamera(boolean isFishEyeCamera) {
		this.isFishEyeCamera = isFishEyeCamera;
	}
}
