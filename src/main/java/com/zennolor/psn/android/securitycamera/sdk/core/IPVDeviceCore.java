/*
 * Tracks one configured recording device: its connection state, the recorder description and the
 * cameras it reported. Connection work is delegated to an IPVDeviceProcess built from the device
 * config; that process reports results to the inner listener, which updates the state and camera
 * data here and then forwards each event to the external listener. The state field gates connect
 * and disconnect so a second request in the same direction is rejected until a callback moves the
 * state on. finish tears down the ONVIF registrations and clears the camera data, after which the
 * object is no longer usable for lookups.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import android.graphics.Bitmap;

import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifController;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.HashMap;

public class IPVDeviceCore {

    /**
     * Reference to this object that the inner listener passes as the deviceCore argument in every
     * forwarded callback.
     */
    private IPVDeviceCore deviceCore = this;

    private final String TAG = IPVDeviceCore.class.getSimpleName();

    public IPVDeviceManagerCore managerCore;

    /**
     * Passed unchanged to every external listener callback; this class never assigns it.
     */
    public IPVDevice original;

    private String deviceId;
    private int manageNumber;
    private int deviceNumber;
    private String deviceName;

    private String username;
    private String password;
    private String host;
    private int port;

    private int deviceType;

    private int channel;

    private boolean ssl;
    private boolean loginSsl;

    private boolean enableSetting;

    private IPVDeviceProcess deviceProcess;

    private IPVDeviceCoreListener deviceCoreListener;
    private IPVDeviceCoreStateListener deviceCoreStateListener;

    private IPVRecoderInfoEx recorderInfo;
    private ArrayList<IPVCameraInfoEx> cameraInfoList;
    /**
     * Camera lookup by camera id; entries are only added or overwritten, never removed, until
     * finish discards the map.
     */
    private HashMap<String, IPVCameraInfoEx> cameraInfos;

    /**
     * Connection states kept in deviceCoreState; connect and disconnect check them, and the inner
     * listener advances them.
     */
    private static final int DEVICECORESTATE_IDLE = 1;
    private static final int DEVICECORESTATE_DISCONNECTED = 2;
    private static final int DEVICECORESTATE_REQUESTCONNECT = 3;
    private static final int DEVICECORESTATE_CONNECTED = 4;
    private static final int DEVICECORESTATE_REQUESTDISCONNECT = 5;
    private static final int DEVICECORESTATE_FINISHED = 6;

    public int deviceCoreState;

    private int connectCnt;

    public IPVDeviceCore(IPVDeviceManagerCore deviceManagerCore, String taskId,
                         String deviceName, int deviceNumber, IPVDeviceConfig deviceConfig, IPVDeviceCoreListener listener) {
        this.deviceCore = this;
        this.managerCore = deviceManagerCore;
        this.connectCnt = -1;
        // Recovers the manager's number from its id so the device id can embed it.
        this.manageNumber = IPVDeviceManagerCore.numberByManagerId(taskId);
        this.deviceNumber = deviceNumber;
        this.deviceName = deviceName;
        // Zero-padded composite id, e.g. manageNumber 3 and deviceNumber 12 give
        // "LMNG:DID:MG0003:DV:000012".
        this.deviceId = String.format("LMNG:DID:MG%04d:DV:%06d", this.manageNumber, deviceNumber);
        this.deviceType = deviceConfig.getDeviceType();
        this.host = deviceConfig.getHost();
        this.port = deviceConfig.getPort();
        this.channel = deviceConfig.getChannel();
        this.ssl = deviceConfig.getSsl();
        this.loginSsl = deviceConfig.getLoginSsl();
        this.username = deviceConfig.getUser();
        this.password = deviceConfig.getPassword();
        this.cameraInfoList = new ArrayList<IPVCameraInfoEx>();
        this.cameraInfos = new HashMap<String, IPVCameraInfoEx>();
        this.deviceCoreState = DEVICECORESTATE_IDLE;
        // The process gets its own copy of the connection settings at construction time, so later
        // changes to this object's fields do not reach it.
        this.deviceProcess = new IPVDeviceProcess(deviceCore.deviceName, this.manageNumber, deviceNumber, 
                                                  deviceCore.deviceType, deviceCore.host, deviceCore.port, 
                                                  deviceCore.channel, deviceCore.ssl, deviceCore.loginSsl, 
                                                  deviceCore.username, deviceCore.password);
        // The process reports connection results, information updates and thumbnails through this
        // listener.
        this.deviceProcess.setListener(new IPVDeviceProcessListener());
        this.deviceCoreListener = listener;
    }

    public interface IPVDeviceCoreListener {
        public abstract void notifyConnectDevice(IPVDeviceCore deviceCore, IPVDevice device, ArrayList<IPVCameraInfoEx> cameraInfoArray, IPVRecoderInfoEx recorderInfo);
        public abstract void notifyDisconnectDevice(IPVDeviceCore deviceCore, IPVDevice device, int err);
        public abstract void notifyFailToConnectDevice(IPVDeviceCore deviceCore, IPVDevice device, int err);
        public abstract void notifyDeviceInformationUpdate(IPVDeviceCore deviceCore, IPVDevice device, ArrayList<IPVCameraInfoEx> cameraInfoArray, IPVRecoderInfoEx recorderInfo);
        public abstract void notifyReceiveThumbnail(Bitmap image, IPVDeviceCore deviceCore, IPVDevice device, String cameraId, int error);
    }

    public interface IPVDeviceCoreStateListener {
        public abstract void notifyDeviceStateListener(int type);
    }

    public void setDeviceCoreStateListener(IPVDeviceCoreStateListener listener) {
        this.deviceCoreStateListener = listener;
    }

    public void connect() throws IPVException {
        // Rejects a repeat connect while one is pending or established; from idle, disconnected,
        // disconnect-requested or finished it proceeds.
        if (deviceCoreState == DEVICECORESTATE_REQUESTCONNECT ||
            deviceCoreState == DEVICECORESTATE_CONNECTED) {
            throw new IPVException(IPVDeviceResult.ERROR_STATUS_CONNECTED);
        }
        deviceCoreState = DEVICECORESTATE_REQUESTCONNECT;
        deviceProcess.initProcess();
    }

    public void disconnect() throws IPVException {
        // Rejects a repeat disconnect while one is pending or already done, raising
        // ERROR_STATUS_DISCONNECTED.
        if (deviceCoreState == DEVICECORESTATE_REQUESTDISCONNECT ||
            deviceCoreState == DEVICECORESTATE_DISCONNECTED) {
            throw new IPVException(IPVDeviceResult.ERROR_STATUS_DISCONNECTED);
        }
        deviceCoreState = DEVICECORESTATE_REQUESTDISCONNECT;
        if (deviceCoreStateListener != null) {
            deviceCoreState = DEVICECORESTATE_REQUESTCONNECT;
        }
        // The process is told this is a logout, distinguishing it from the error codes passed by
        // forceDisconnect.
        deviceProcess.disconnect(IPVCoreError.LOGOUT);
    }

    /**
     * Skips the state checks that disconnect performs, so it can be called in any state and the
     * caller's error code is handed straight to the process.
     */
    public void forceDisconnect(int errorCode) {
        deviceCoreState = DEVICECORESTATE_REQUESTDISCONNECT;
        deviceProcess.disconnect(errorCode);
    }

    public void requestThumbnailForCamera(String cameraId, boolean retry) throws IPVException {
        
        IPVCameraInfoEx targetCamera = null;
        String uid = null;
        
        // A retry looks the camera up in the id map and leaves uid null; a first request scans the
        // recorder's own camera list and also takes the recorder UID.
        if (retry) {
            targetCamera = cameraInfos.get(cameraId);
        } else {
            // With no recorder info yet, a first request finds no camera and ends with
            // ERROR_INVALID_CAMERA.
            if (recorderInfo != null) {
                ArrayList<IPVCameraInfoEx> recoderCameraInfoList = recorderInfo.getCameras();
                for (int i = 0; i < recoderCameraInfoList.size(); i++) {
                    if (cameraId.equals(recoderCameraInfoList.get(i).getCameraId())) {
                        targetCamera = recoderCameraInfoList.get(i);
                        break;
                    }
                }
            
                uid = recorderInfo.getUID();
            }
        }
        
        if (targetCamera != null) {
            deviceProcess.getThumbnails(targetCamera, recorderInfo, uid, retry);
        } else {
            throw new IPVException(IPVDeviceResult.ERROR_INVALID_CAMERA);
        }
    }

    /**
     * Synchronized so teardown cannot interleave with another finish call on the same object.
     */
    public synchronized void finish() {
        SVLog.debug(TAG, "??? finish");
        deviceCoreState = DEVICECORESTATE_FINISHED;
        // Must run before cameraInfoList is cleared, because it walks that list to find the ONVIF
        // handles to release.
        unregistOnvif();
        cameraInfoList = null;
        recorderInfo = null;
        cameraInfos = null;
        if (deviceCoreStateListener != null) {
            // Tells the state listener the device is finished; it is sent only when a state
            // listener was set.
            deviceCoreStateListener.notifyDeviceStateListener(4);
        }
    }

    public IPVCameraInfoEx getCameraInfoEx(String cameraId) {
        return cameraInfos.get(cameraId);
    }

    public IPVRecoderInfoEx getRecorderInfoEx() {
        return recorderInfo;
    }

    public void doForegroundNotification() {
        deviceProcess.doForegroundNotification();
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isEnableSetting() {
        return enableSetting;
    }

    /**
     * Releases the ONVIF device handle of every camera that has one; a null list is skipped and
     * any NullPointerException during the walk is swallowed so teardown continues.
     */
    public void unregistOnvif() {
        try {
            if (this.cameraInfoList != null) {
                for (IPVCameraInfoEx ipvCameraInfoEx : cameraInfoList) {
                    if (ipvCameraInfoEx.getOnvifDeviceHandle() != null) {
                        SVOnvifController.getInstance().removeDevice(ipvCameraInfoEx.getOnvifDeviceHandle());
                    }
                }
            }
        } catch (NullPointerException ignore) {
        }
    }

    /**
     * Bridges process callbacks to this object: each one first updates state and cached data, then
     * notifies the state listener if set, then the external listener if set.
     */
    class IPVDeviceProcessListener implements IPVDeviceProcess.IPVDeviceProcessListenerIf {

        @Override
        public void notifyConnectDevice(int result, ArrayList<IPVCameraInfoEx> cameraInfoArray, IPVRecoderInfoEx recorderInfo) {

            // The state becomes connected whatever the result code, which also re-enables
            // disconnect.
            deviceCoreState = DEVICECORESTATE_CONNECTED;

            // For results other than 0, 2 and 3 the recorder info is replaced along with the
            // cameras; for 0, 2 and 3 only the camera list is taken and any earlier recorder info
            // is kept.
            if (result != 0 && result != 2 && result != 3) {

                IPVDeviceCore.this.recorderInfo = recorderInfo;
                IPVDeviceCore.this.cameraInfoList = cameraInfoArray;
                // Cameras are merged by id rather than replacing the map, e.g. a first list of A
                // and B followed by a list of A alone still leaves B in cameraInfos.
                if (IPVDeviceCore.this.cameraInfos != null && IPVDeviceCore.this.cameraInfoList != null) {
                    for (int i = 0; i < cameraInfoList.size(); i++) {
                        cameraInfos.put(cameraInfoList.get(i).getCameraId(), cameraInfoList.get(i));
                    }
                }

            } else {

                cameraInfoList = cameraInfoArray;
                if (cameraInfos != null && cameraInfoList != null) {
                    for (int i = 0; i < cameraInfoList.size(); i++) {
                        cameraInfos.put(cameraInfoList.get(i).getCameraId(), cameraInfoList.get(i));
                    }
                }
            }
    
            // The setting flag is re-read from the process after every connect so isEnableSetting
            // reflects the latest report.
            enableSetting = deviceProcess.enableSetting;
    
            if (deviceCoreStateListener != null) {
                deviceCoreStateListener.notifyDeviceStateListener(DEVICECORESTATE_REQUESTCONNECT);
            }
    
            if (deviceCoreListener != null) {
                // The external listener gets the arrays from this callback, not the stored fields,
                // so for results 0, 2 and 3 it may see recorder info that was not kept.
                deviceCoreListener.notifyConnectDevice(
                        deviceCore, deviceCore.original, cameraInfoArray, recorderInfo);
            }
        }

        @Override
        public void notifyFailToConnectDevice(int err) {
    
            // Failure returns the state to disconnected, so connect may be called again while
            // disconnect is rejected.
            deviceCoreState = DEVICECORESTATE_DISCONNECTED;
    
            if (deviceCoreStateListener != null) {
                deviceCoreStateListener.notifyDeviceStateListener(DEVICECORESTATE_IDLE);
            }

            if (deviceCoreListener != null) {
                deviceCoreListener.notifyFailToConnectDevice(deviceCore, deviceCore.original, err);
            }
        }

        @Override
        public void notifyDeviceInformationUpdate(ArrayList<IPVCameraInfoEx> cameraInfoArray, IPVRecoderInfoEx recorderInfo) {

            // An update replaces the camera list and recorder info unconditionally, and merges
            // cameras into the id map the same way as a connect.
            cameraInfoList = cameraInfoArray;
            if (cameraInfos != null && cameraInfoList != null) {
                for (int i = 0; i < cameraInfoList.size(); i++) {
                    cameraInfos.put(cameraInfoList.get(i).getCameraId(), cameraInfoList.get(i));
                }
            }
            IPVDeviceCore.this.recorderInfo = recorderInfo;
    
            enableSetting = deviceProcess.enableSetting;

            if (deviceCoreListener != null) {
                deviceCoreListener.notifyDeviceInformationUpdate(
                        deviceCore, deviceCore.original, cameraInfoArray, recorderInfo);
            }
        }

        @Override
        public void notifyDisconnectDevice(int err) {
            // The same state change as a failed connect: a later connect is allowed and a repeat
            // disconnect is rejected.
            deviceCoreState = DEVICECORESTATE_DISCONNECTED;
            if (deviceCoreStateListener != null) {
                deviceCoreStateListener.notifyDeviceStateListener(DEVICECORESTATE_IDLE);
            }

            if (deviceCoreListener != null) {
                deviceCoreListener.notifyDisconnectDevice(deviceCore, deviceCore.original, err);
            }
        }

        @Override
        public void notifyReceiveThumbnail(Bitmap thumbnail, String cameraId, int error) {
            if (deviceCoreListener != null) {
                deviceCoreListener.notifyReceiveThumbnail(thumbnail, deviceCore, original, cameraId, error);
            }
        }
    }
}
