/*
 * Wraps one IPVDeviceCore as the public device object: the constructor needs a live SDK manager
 * and registers a state listener on the core, and connect, disconnect and thumbnail requests go
 * straight to that core. The core's listener and the package's device manager fill in state,
 * camera and recorder info, MAC address and the setting flag, which the getters here only read
 * back.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceCore;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;

import java.util.ArrayList;

public class IPVDevice {
	public static final String NOT_SUPPORT_STRING = "Not Support";

	private String deviceName;

	private String deviceId;
	private IPVDeviceConfig config;

	/**
	 * 0 after construction, 2 once connect returns and 1 once disconnect returns; the core's
	 * listener may overwrite it with whatever state it reports.
	 */
	private int deviceState;

	private int connectionNumber;

	private IPVDeviceCore deviceCore;

	/**
	 * Stays null until setCameras runs, and the manager sets it back to null on a failed connect
	 * or a disconnect, so callers of getCameras must handle null.
	 */
	private ArrayList<IPVCameraInfo> cameras;

	private IPVRecoderInfo recorder;

	/**
	 * Package-private so the manager can write it on connect: the MAC with every non-alphanumeric
	 * character stripped, or NOT_SUPPORT_STRING when none was reported.
	 */
	String deviceMacAddress;

	boolean enableSetting;

	private static final String TAG = IPVDevice.class.getSimpleName();

	boolean isRequestThumbnail;



	/**
	 * Throws before touching the core when the SDK manager does not exist, so no listener is
	 * registered in that case.
	 */
	public IPVDevice(IPVDeviceCore deviceCore, IPVDeviceConfig config) throws IPVException {
		if (!IPVSdkManager.isSdkManagerExist()) {
			throw new IPVException(IPVDeviceResult.ERROR_SDK_UNINITIALIZED);
		}

		this.deviceName = deviceCore.getDeviceName();
		this.deviceCore = deviceCore;
		this.config = config;

		this.deviceId = deviceCore.getDeviceId();

		// init list of camera info
		this.cameras = null;

		// init recoder info
		this.recorder = null;

		this.deviceState = 0; // device state

		// The inner listener writes this instance's deviceState, so core state changes show up in
		// getDeviceState.
		deviceCore.setDeviceCoreStateListener(new IPVDeviceStateListener());
	}

	public void connect() throws IPVException {
		if (this.deviceCore == null) {
			throw new IPVException(IPVDeviceResult.ERROR_INTERNAL);
		}

		this.deviceCore.connect();

		// Set only after the core call returns; if connect throws, the previous state is kept.
		this.deviceState = 2; // device state
	}

	public void disconnect() throws IPVException {
		if (this.deviceCore == null) {
			throw new IPVException(IPVDeviceResult.ERROR_INTERNAL);
		}

		this.deviceCore.disconnect();

		this.deviceState = 1; // device state
	}

	public void requestThumbnailForCamera(String cameraId, boolean flagLQ) throws IPVException {
		if (cameraId == null) {
			throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
		}

		if (this.deviceCore == null) {
			throw new IPVException(IPVDeviceResult.ERROR_INTERNAL);
		}

		this.deviceCore.requestThumbnailForCamera(cameraId, flagLQ);

		// Set only when the request call did not throw.
		this.isRequestThumbnail = true;
	}

	public IPVDeviceSettingController getDeviceSetting() throws IPVException {
		// Builds a new controller on each call.
		return new IPVDeviceSettingController(this);
	}


	/**
	 * Keeps the list and recorder references as passed, so later changes the caller makes to that
	 * list show through getCameras.
	 */
	public void setCameras(ArrayList<IPVCameraInfo> cameras, IPVRecoderInfo recorder) {
		this.cameras = cameras;
		this.recorder = recorder;
	}

	public void setRecorderInfo(IPVRecoderInfo recorder) {
		this.recorder = recorder;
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
	 * get device Id
	 *
	 * @return device Id
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * get device config
	 *
	 * @return device config
	 */
	public IPVDeviceConfig getConfig() {
		return config;
	}

	/**
	 * get device state
	 *
	 * @return device state
	 */
	public int getDeviceState() {
		return deviceState;
	}

	/**
	 * get the number of device's connections
	 *
	 * @return device's connections number
	 */
	public int getConnectionNumber() {
		return connectionNumber;
	}

	/**
	 * get cameras info
	 *
	 * @return cameras info
	 */
	public ArrayList<IPVCameraInfo> getCameras() {
		return cameras;
	}

	/**
	 * get recoder info
	 *
	 * @return recoder info
	 */
	public IPVRecoderInfo getRecorder() {
		return recorder;
	}

	public String getDeviceMacAddress() {
		return deviceMacAddress;
	}

	public boolean isEnableSetting() {
		return enableSetting;
	}

	/********************************************************************************************************
	 * inner class
	 ********************************************************************************************************/
	/**
	 * device state listener
	 *
	 */
	class IPVDeviceStateListener implements IPVDeviceCore.IPVDeviceCoreStateListener {
		/** notify Device StateListener
		 * @param state device state
		 */
		@Override
		public void notifyDeviceStateListener(int state) {
			deviceState = state;
		}

	}
}
