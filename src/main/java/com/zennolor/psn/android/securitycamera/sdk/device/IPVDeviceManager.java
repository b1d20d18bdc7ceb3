package com.zennolor.psn.android.securitycamera.sdk.device;

import android.graphics.Bitmap;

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
			throw new IPVException(-1203001001);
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
			throw new IPVException(-1203000101);
		}

		// Checked before any core object is created, so a refused call leaves the manager
		// unchanged.
		if (this.managedDevices.size() >= IPVDeviceManager.MAX_REGIST_ITEMS) {
			throw new IPVException(-1203004311);
		}

		if (this.deviceManagerCore == null) {
			throw new IPVException(-1203999001);
		}

		IPVDeviceCore deviceCore = this.deviceManagerCore.createDeviceWithName(name, config);
		if (deviceCore == null) {
			throw new IPVException(-1203999001);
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
			throw new IPVException(-1203000101);
		}

		// Only devices created by this manager can be removed; any other gives -1203001102.
		if (!this.managedDevices.contains(device)) {
			throw new IPVException(-1203001102);
		}

		if (this.deviceManagerCore == null) {
			throw new IPVException(-1203999001);
		}

		// The core object is looked up again by device ID instead of being held by IPVDevice.
		IPVDeviceCore deviceCore = this.deviceManagerCore.deviceById(device.getDeviceId());
		if (deviceCore == null) {
			throw new IPVException(-1203999001);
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
			throw new IPVException(-1203999001);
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
		case 2001:
			// Host not found
			errorCodeExt = -1203002001;
			break;
		case 2003:
			// Connection Refused
			errorCodeExt = -1203002003;
			break;
		case 2011:
			// Connection Timeout
			errorCodeExt = -1203002011;
			break;
		case 2012:
			// Can't Connect anymore
			errorCodeExt = -1203002012;
			break;
		case 2013:
			// Network Error
			errorCodeExt = -1203002013;
			break;
		case 4001:
			// Send Failed
			errorCodeExt = -1203004001;
			break;
		case 4002:
			// Receive Failed
			errorCodeExt = -1203004002;
			break;
		case 4004:
			// Operation Error
			errorCodeExt = -1203004004;
			break;
		case 4006:
			// Not Match ID
			errorCodeExt = -1203004006;
			break;
		case 4007:
			// Not Match password
			errorCodeExt = -1203004007;
			break;
		case 4012:
			// Camera Disconnected
			errorCodeExt = -1203004012;
			break;
		case 4014:
			// Device lost
			errorCodeExt = -1203004014;
			break;
		case 4015:
			// No Video out
			errorCodeExt = -1203004015;
			break;
		case 4016:
			// Object Error
			errorCodeExt = -1203004016;
			break;
		case 4017:
			// Camera lock
			errorCodeExt = -1203004017;
			break;
		case 4201:
			// Password Get Failed
			errorCodeExt = -1203004201;
			break;
		case 4401:
			// Stream Slot Error
			errorCodeExt = -1203004401;
			break;
		case 999001:
			// Unknown Error
			errorCodeExt = -1203999001;
			break;
		// Any code not listed maps to -1203002002.
		default: // other error code
			errorCodeExt = -1203002002;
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

		case 4102:
			// Network Error
			errorCodeExt = -1203004102;
			break;

		case 4101:
			// Disconnect
			errorCodeExt = -1203004101;
			break;
		// This one maps under the -1201 prefix, not -1203: 4801 becomes -1201004801.
		case 4801:
			// Space Device Update Need
			errorCodeExt = -1201004801;
			break;
		default: // other error code
			errorCodeExt = -1203002002;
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
		case 1103:
			// Thumbnail
			errorCodeExt = -1203001103;
			break;
		default: // other error code
			errorCodeExt = -1203002002;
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
