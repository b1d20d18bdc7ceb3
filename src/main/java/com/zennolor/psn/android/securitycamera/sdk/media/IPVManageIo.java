package com.zennolor.psn.android.securitycamera.sdk.media;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceCore;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceManagerCore;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

/**
 * The manageIo class
 * 
 */
public class IPVManageIo {
    /**
     * Counter shared by all instances. Each successful lookup takes the next number, so the first
     * number handed out is 1.
     */
    private static int shmCnt = 0;
	private int sharedMemNumber = -1;
	private IPVCameraInfoEx cameraInfo = null;
	private IPVRecoderInfoEx recorderInfo = null;
	
	/**
	 * Initialization with camera ID
	 * 
	 * @param cameraId Camera ID
	 * @throws IPVException
	 */
	public void initWithCamera(String cameraId) throws IPVException {
		IPVDeviceManagerCore deviceMgr = IPVCoreManager.getSharedInstance().deviceManagerById(cameraId);
		// For an unknown camera ID nothing changes. No shared info is created and sharedMemNumber
		// stays -1. If only the device lookup fails, a number is still allocated but both info
		// fields stay null.
		if (deviceMgr != null) {
			IPVDeviceCore deviceCore = deviceMgr.deviceById(cameraId);
			if (deviceCore != null) {
				cameraInfo = deviceCore.getCameraInfoEx(cameraId);
				recorderInfo = deviceCore.getRecorderInfoEx();
			}
		
			// Increment and read happen under one lock, so two instances never receive the same
			// number.
			synchronized (IPVManageIo.class) {
	            shmCnt++;
	            sharedMemNumber = shmCnt;
	        }

            IPVCoreManager.getSharedInstance().createMediaPlayShareInfo(sharedMemNumber);
		}
	}
	
	/**
	 * Finish
	 */
	public void finish() {
		cameraInfo = null;
		recorderInfo = null;
		
		// Only numbers allocated by initWithCamera are removed. After reset to -1, a second
		// finish() skips the removal.
		if (sharedMemNumber >= 0) {		
			IPVCoreManager.getSharedInstance().removeMediaPlayShareInfo(sharedMemNumber);
		}
		sharedMemNumber = -1;
	}
	
	/**
	 * Get extension information for The camera. It is for data retention of the SDK internally.
	 * 
	 * @return Information of camera
	 */
	public IPVCameraInfoEx getCameraInfo() {
		return cameraInfo;
	}
	
	/**
	 * Get extension information for The recorder. It is for data retention of the SDK internally.
	 * 
	 * @return Information of recorder
	 */
	public IPVRecoderInfoEx getRecorderInfo() {
		return recorderInfo;
	}
	
	public int getSharedMemNumber() {
        return sharedMemNumber;
    }
}
