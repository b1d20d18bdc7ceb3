package com.zennolor.psn.android.securitycamera.sdk.device;

import android.graphics.Bitmap;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceCore;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceManagerCore;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;

import java.util.ArrayList;

/**
 * Owns the IPVDevice objects created through it. It turns core callbacks into
 * IPVDeviceManagerListener calls for those devices only.
 */
public class IPVDeviceManager implements IPVDeviceManagerCore.IPVDeviceManagerCoreListener {

	/**
	 * Upper bound on devices per manager; deviceWithName refuses the 513th.
	 */
	public static final int MAX_REGIST_ITEMS = 512;

	// --------------------------------
	// OTHER VARIABLES
	// --------------------------------
	// LOG TAG
	private String TAG = this.getClass().getSimpleName();

	// OTHER VARIABLES
	public String name;

	public IPVDeviceManagerListener deviceManagerListener;

	private String manageId;

	public ArrayList<IPVDevice> managedDevices;

	public IPVDeviceManagerCore deviceManagerCore;

	// --------------------------------
	// INIT
	// --------------------------------
	/**
	 * device manager to manage IPVDevices
	 *
	 * @param name name of the device manager
	 * @param deviceManagerListener listener receiving device connection events
	 * @exception IPVException
	 */
	public IPVDeviceManager(String name, IPVDeviceManagerListener deviceManagerListener) throws IPVException {
		if (!IPVSdkManager.isSdkManagerExist()) {
			throw new IPVException(IPVDeviceResult.ERROR_SDK_UNINITIALIZED);
		}

		this.name = name;
		this.deviceManagerListener = deviceManagerListener;

		// Registers this object as the listener of the new core manager.
		this.deviceManagerCore = IPVCoreManager.getSharedInstance().createDeviceManager(this.name,  this);

		// Back link from the core to this wrapper.
		this.deviceManagerCore.original = this;

		// init list of devices
		this.managedDevices = new ArrayList<IPVDevice>();
	}

	/********************************************************************************************************
	 * public method
	 ********************************************************************************************************/

	/**
	 * add device config to create a new IPVDevice
	 *
	 * @param name device name
	 * @param config device config
	 * @return the new device
	 * @exception IPVException
	*/
	public IPVDevice deviceWithName(String name, IPVDeviceConfig config) throws IPVException {
		if (name == null || config == null) {
			throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
		}

		// Checked before any core object is created, so a refused call leaves the manager
		// unchanged.
		if (this.managedDevices.size() >= IPVDeviceManager.MAX_REGIST_ITEMS) {
			throw new IPVException(IPVDeviceResult.ERROR_MAX_DEVICES);
		}

		if (this.deviceManagerCore == null) {
			throw new IPVException(IPVDeviceResult.ERROR_INTERNAL);
		}

		IPVDeviceCore deviceCore = this.deviceManagerCore.createDeviceWithName(name, config);
		if (deviceCore == null) {
			throw new IPVException(IPVDeviceResult.ERROR_INTERNAL);
		}
		IPVDevice device = new IPVDevice(deviceCore, config);

		// Back link so that core callbacks can carry this IPVDevice. The callbacks below match it
		// against managedDevices.
		deviceCore.original = device;

		this.managedDevices.add(device);

		return device;
	}

	/**
	 * remove device in manager
	 *
	 * @param device a existed IPVDevice to be removed
	 * @exception IPVException
	*/
	public void removeDevice(IPVDevice device) throws IPVException {
		if (device == null) {
			throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
		}

		// Only devices created by this manager can be removed; any other gives -1203001102.
		if (!this.managedDevices.contains(device)) {
			throw new IPVException(IPVDeviceResult.ERROR_INVALID_DEVICE);
		}

		if (this.deviceManagerCore == null) {
			throw new IPVException(IPVDeviceResult.ERROR_INTERNAL);
		}

		// The core object is looked up again by device ID instead of being held by IPVDevice.
		IPVDeviceCore deviceCore = this.deviceManagerCore.deviceById(device.getDeviceId());
		if (deviceCore == null) {
			throw new IPVException(IPVDeviceResult.ERROR_INTERNAL);
		}

		// Core removal comes first. If it throws, the device stays in managedDevices and can be
		// removed again.
		this.deviceManagerCore.removeDevice(deviceCore);

		// remove device from managedDevices
		managedDevices.remove(device);
	}


	/**
	 * destroy manager and close all devices
	 *
	 * @exception IPVException
	 */
	public void shutdown() throws IPVException {
		// A second shutdown fails here because the core reference is cleared below, and so does
		// every later call that needs the core.
		if (this.deviceManagerCore == null) {
			throw new IPVException(IPVDeviceResult.ERROR_INTERNAL);
		}

		// close all devices
		while (!managedDevices.isEmpty()) {
			// Always takes index 0 because removeDevice shrinks the list. An exception from
			// removeDevice ends shutdown with the remaining devices still registered.
			removeDevice(managedDevices.get(0));
		}

		IPVCoreManager.getSharedInstance().removeDeviceManager(this.deviceManagerCore);
		// Cleared after the core manager drops it; later calls throw -1203999001.
		this.deviceManagerCore = null;

		managedDevices.clear();
	}

	/********************************************************************************************************
	 * listener
	 ********************************************************************************************************/
	/**
	 * IPVDeviceManagerListener listener
	 */
	public interface IPVDeviceManagerListener {
		/**
		 * notify Connect Device
		 * @param deviceManager device manager
		 * @param device device
		 */
		public void notifyConnectDevice(IPVDeviceManager deviceManager, IPVDevice device);
		/**
		 * notify Disconnect Device
		 * @param deviceManager device manager
		 * @param device device
		 * @param errorCode device error code
		 */
		public void notifyDisconnectDevice(IPVDeviceManager deviceManager, IPVDevice device, int errorCode);
		/**
		 * notify Fail To Connect Device
		 * @param deviceManager device manager
		 * @param device device
		 * @param errorCode device error code
		 */
		public void notifyFailToConnectDevice(IPVDeviceManager deviceManager, IPVDevice device, int errorCode);
		/**
		 * notify Receive Thumbnail
		 * @param deviceManager device manager
		 * @param device device
		 * @param cameraId camera ID
		 * @param thumbnail thumbnail image
		 * @param errorCode device error code
		 */
		public void notifyReceiveThumbnail(IPVDeviceManager deviceManager, IPVDevice device, String cameraId, Bitmap thumbnail, int errorCode);
		/**
		 * notify Device Information Update
		 * @param deviceManager device manager
		 * @param device device
		 */
		public void notifyDeviceInformationUpdate(IPVDeviceManager deviceManager, IPVDevice device);
	}

	@Override
	public void notifyConnectDevice(IPVDeviceManagerCore deviceManagerCore,
			IPVDeviceCore deviceCore, IPVDevice device,
			ArrayList<IPVCameraInfoEx> camerasInfo,
			IPVRecoderInfoEx recorderInfo) {
		// only selete the devices that user registered to connect
		if (!managedDevices.contains(device)) {
			// Ignores callbacks for devices this manager does not hold, such as ones already
			// removed.
			return;
		}

		// A recorder takes its MAC from recorderInfo; any other type takes it from the first
		// camera. If none is found, the device reports NOT_SUPPORT_STRING.
		String macAddress = null;

		//get mac address
		if(device.getConfig().getDeviceType() == IPVCameraInfo.DEVICE_TYPE_RECORDER) {
			if (recorderInfo != null) {
				macAddress = recorderInfo.getMacAddress();
			}

		}
		else {
			if ((camerasInfo != null) && (camerasInfo.get(0) != null)) {
				macAddress = camerasInfo.get(0).getMacAddress();
			}
		}

		// Example: "AA-BB-CC-11-22-33" becomes "AABBCC112233".
		if (macAddress != null) {
			// keep only letters and digits
			device.deviceMacAddress = macAddress.replaceAll("[^a-zA-Z0-9]+","");
		}
		else {
			device.deviceMacAddress = IPVDevice.NOT_SUPPORT_STRING;
		}


		// Copies into a new list typed with the base class; the elements are the same objects.
		ArrayList<IPVCameraInfo> cameras = new ArrayList<IPVCameraInfo>();
		for (int i=0; camerasInfo != null && i<camerasInfo.size(); i++) {
			cameras.add(camerasInfo.get(i));
		}

		// set the infomation of the cameras which exist the device
		device.setCameras(cameras, recorderInfo);

		// set device enable setting
		device.enableSetting = deviceCore.isEnableSetting();

		// The listener is optional. With none set, the device is still updated.
		if (this.deviceManagerListener != null) {
			this.deviceManagerListener.notifyConnectDevice(this, device);
		}

	}

	/**
	 * Camera and recorder info are cleared before the listener is told, so getCameras() returns
	 * null during and after the callback.
	 */
	@Override
	public void notifyFailToConnectDevice(
			IPVDeviceManagerCore deviceManagerCore, IPVDeviceCore deviceCore,
			IPVDevice device, int errorCode) {
		// only selete the devices that user registered to connect
		if (!managedDevices.contains(device)) {
			return;
		}

		// reset the infomation of the cameras which exist the device
		device.setCameras(null, null);

		// error code
		int errorCodeExt = 0;

		// notify device failed to connect
		switch (errorCode) {
		// Core code n maps to -1203000000 - n; for example, 2001 becomes -1203002001. 0 stays 0
		// for success.
		case 0:
			// Success
			errorCodeExt = 0x00000000;
			break;
		case IPVCoreError.ERROR_NETWORK_INVALID:
			// Host not found
			errorCodeExt = IPVDeviceResult.ERROR_NETWORK_INVALID;
			break;
		case IPVCoreError.ERROR_NETWORK_SSL_CONNECTION:
			// Connection Refused
			errorCodeExt = IPVDeviceResult.ERROR_NETWORK_SSL_CONNECTION;
			break;
		case IPVCoreError.ERROR_CERTIFICATE_FAIL_TRUSTED_CA:
			// Connection Timeout
			errorCodeExt = IPVDeviceResult.ERROR_CERTIFICATE_FAIL_TRUSTED_CA;
			break;
		case IPVCoreError.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID:
			// Can't Connect anymore
			errorCodeExt = IPVDeviceResult.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID;
			break;
		case IPVCoreError.ERROR_CERTIFICATE_HOSTNAME_MISMATCH:
			// Network Error
			errorCodeExt = IPVDeviceResult.ERROR_CERTIFICATE_HOSTNAME_MISMATCH;
			break;
		case IPVCoreError.ERROR_RECORDER_MAX_USER:
			// Send Failed
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_MAX_USER;
			break;
		case IPVCoreError.ERROR_RECORDER_AUTHENTICATION:
			// Receive Failed
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_AUTHENTICATION;
			break;
		case IPVCoreError.ERROR_RECORDER_HOST_AUTH:
			// Operation Error
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_HOST_AUTH;
			break;
		case IPVCoreError.ERROR_RECORDER_CONFIG_MODE:
			// Not Match ID
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_CONFIG_MODE;
			break;
		case IPVCoreError.ERROR_RECORDER_MEASUREMENT:
			// Not Match password
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_MEASUREMENT;
			break;
		case IPVCoreError.ERROR_RECORDER_PLAY_ONLY_MODE:
			// Camera Disconnected
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_PLAY_ONLY_MODE;
			break;
		case IPVCoreError.ERROR_RECORDER_IP_CONFIG:
			// Device lost
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_IP_CONFIG;
			break;
		case IPVCoreError.ERROR_RECORDER_CONFIG_CHANGE:
			// No Video out
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_CONFIG_CHANGE;
			break;
		case IPVCoreError.ERROR_RECORDER_POWER_DOWN:
			// Object Error
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_POWER_DOWN;
			break;
		case IPVCoreError.ERROR_RECORDER_NO_CONFIG:
			// Camera lock
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_NO_CONFIG;
			break;
		case IPVCoreError.ERROR_CAMERA_AUTHENTICATION:
			// Password Get Failed
			errorCodeExt = IPVDeviceResult.ERROR_CAMERA_AUTHENTICATION;
			break;
		case IPVCoreError.ERROR_DEVICE_TYPE:
			// Stream Slot Error
			errorCodeExt = IPVDeviceResult.ERROR_DEVICE_TYPE;
			break;
		case IPVCoreError.ERROR_INTERNAL:
			// Unknown Error
			errorCodeExt = IPVDeviceResult.ERROR_INTERNAL;
			break;
		// Any code not listed maps to -1203002002.
		default: // other error code
			errorCodeExt = IPVDeviceResult.ERROR_NETWORK_CONNECTION;
			break;
		}

		if (this.deviceManagerListener != null) {
			this.deviceManagerListener.notifyFailToConnectDevice(this, device, errorCodeExt);
		}
	}

	/**
	 * Same clearing and mapping as for a failed connect, with its own list of codes.
	 */
	@Override
	public void notifyDisconnectDevice(
			IPVDeviceManagerCore deviceManagerCore, IPVDeviceCore deviceCore,
			IPVDevice device, int errorCode) {
		// only selete the devices that user registered to connect
		if (!managedDevices.contains(device)) {
			return;
		}

		// reset the infomation of the cameras which exist the device
		device.setCameras(null, null);

		// error code
		int errorCodeExt = 0;

		// notify device to disconnect
		switch (errorCode) {
		case 0:
			// Success
			errorCodeExt = 0x00000000;
			break;

		case IPVCoreError.ERROR_RECORDER_CHANGE_SETTING:
			// Network Error
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_CHANGE_SETTING;
			break;

		case IPVCoreError.ERROR_RECORDER_LOGOUT:
			// Disconnect
			errorCodeExt = IPVDeviceResult.ERROR_RECORDER_LOGOUT;
			break;
		// This one maps under the -1201 prefix, not -1203: 4801 becomes -1201004801.
		case IPVCoreError.LOGOUT:
			// Space Device Update Need
			errorCodeExt = IPVDeviceResult.LOGOUT;
			break;
		default: // other error code
			errorCodeExt = IPVDeviceResult.ERROR_NETWORK_CONNECTION;
			break;
		}

		if (this.deviceManagerListener != null) {
			this.deviceManagerListener.notifyDisconnectDevice(this, device, errorCodeExt);
		}
	}

	/**
	 * Thumbnails leave camera info untouched. Only 0 and 1103 are mapped; other codes become
	 * -1203002002.
	 */
	@Override
	public void notifyReceiveThumbnail(
			IPVDeviceManagerCore deviceManagerCore, IPVDeviceCore deviceCore,
			IPVDevice device, String cameraId, Bitmap thumbnail, int errorCode) {
		// only selete the devices that user registered to connect
		if (!managedDevices.contains(device)) {
			return;
		}

		// error code
		int errorCodeExt = 0;

		// notify received thumbnail
		switch (errorCode) {
		case 0:
			// Success
			errorCodeExt = 0x00000000;
			break;
		case IPVCoreError.ERROR_INVALID_CAMERA:
			// Thumbnail
			errorCodeExt = IPVDeviceResult.ERROR_INVALID_CAMERA;
			break;
		default: // other error code
			errorCodeExt = IPVDeviceResult.ERROR_NETWORK_CONNECTION;
			break;
		}

		if (this.deviceManagerListener != null) {
			this.deviceManagerListener.notifyReceiveThumbnail(this, device, cameraId, thumbnail, errorCodeExt);
		}
	}

	/**
	 * Replaces camera and recorder info the same way as on connect, but leaves the MAC address as
	 * it was set then.
	 */
	@Override
	public void notifyDeviceInformationUpdate(
			IPVDeviceManagerCore deviceManagerCore, IPVDeviceCore deviceCore,
			IPVDevice device, ArrayList<IPVCameraInfoEx> camerasInfo,
			IPVRecoderInfoEx recorderInfo) {
		// only selete the devices that user registered to connect
		if (!managedDevices.contains(device)) {
			return;
		}

		ArrayList<IPVCameraInfo> cameras = new ArrayList<IPVCameraInfo>();
		for (int i=0; i<camerasInfo.size(); i++) {
			cameras.add(camerasInfo.get(i));
		}

		// set the infomation of the cameras which exist the device
		device.setCameras(cameras,recorderInfo);

		// set device enable setting
		device.enableSetting = deviceCore.isEnableSetting();

		if (this.deviceManagerListener != null) {
			this.deviceManagerListener.notifyDeviceInformationUpdate(this,device);
		}

	}
}
