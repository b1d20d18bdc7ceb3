/*
 * Entry object for the alarm notification SDK. It checks that the SDK manager exists and that the
 * config is complete, then wraps an IPVAlarmServiceCore. It keeps one IPVMobileNotificationTool
 * per tool id, created on first request. Core callbacks arrive through the inner
 * IPVAlarmServiceCoreResult, which stores the latest maintenance info and forwards each callback
 * to the app's listener when one is set. shutdown shuts every tool and drops the list, after which
 * tool lookup and removal throw ERROR_INVALID_SERVICE.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm;

import android.os.Build;
import android.text.TextUtils;

import com.zennolor.psn.android.securitycamera.sdk.alarm.core.IPVAlarmServiceCore;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;

import java.util.ArrayList;

public class IPVAlarmService {
	
    static final String TAG = IPVAlarmService.class.getSimpleName();
    private IPVAlarmServiceCore core;
    private IPVAlarmServiceListener listener;
    private ArrayList<IPVMobileNotificationTool> tools;
    private IPVAlarmServiceConfig config;
    private IPVServerMaintenanceInfo maintenanceInfo;
    
    /**
     * The SDK check comes before parameter validation, so a missing SDK manager reports
     * ERROR_SDK_UNINITIALIZED even for a null config. App version, device name and FCM token must
     * be non-empty and the UUID non-null; devServerUrl is not checked.
     */
    public IPVAlarmService(IPVAlarmServiceConfig config) throws IPVException {
    	SVLog.debug(TAG, "[trace] IPVAlarmService start (config:" + config);
    	if (IPVSdkManager.isSdkManagerExist() == false) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_SDK_UNINITIALIZED);
    	}
    	if (config == null || TextUtils.isEmpty(config.getAppVersion()) || TextUtils.isEmpty(config.getDeviceName()) || TextUtils.isEmpty(config.getFcmToken()) || config.getDeviceUUID() == null) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_PARAMETER);
    	}
    	this.config = config;
    	tools = new ArrayList<IPVMobileNotificationTool>();
    	core = new IPVAlarmServiceCore(config, new IPVAlarmServiceCoreResult());
    }
    
    /**
     * Returns the cached tool whose id equals toolId, or creates, caches and returns a new one, so
     * repeated calls with one id yield the same instance. A null id throws ERROR_PARAMETER; a call
     * after shutdown throws ERROR_INVALID_SERVICE.
     */
    public IPVMobileNotificationTool mobileNotificationToolWithId(String toolId) throws IPVException {
    	SVLog.debug(TAG, "[trace] mobileNotificationToolWithId start (toolId:" + toolId);
    	if (toolId == null) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_PARAMETER);
    	}
    	if (core == null || tools == null) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_SERVICE);
    	}
    	
    	IPVMobileNotificationTool tool = null;
    	for (IPVMobileNotificationTool mTool : tools) {
    		if (toolId.equals(mTool.getToolId())) {
    			tool = mTool;
    		}
    	}
    	
    	if (tool == null) {
    		tool = new IPVMobileNotificationTool(core, toolId);
    		tools.add(tool);
    	}
    	
    	return tool;
    }
    
    /**
     * Matches by reference, not by id, so a tool from another service or one already removed
     * throws ERROR_INVALID_TOOL. The removed tool is shut down, so its own requests then throw
     * ERROR_INVALID_TOOL.
     */
    public void removeMobileNotificationTool(IPVMobileNotificationTool tool) throws IPVException {
    	SVLog.debug(TAG, "[trace] removeMobileNotificationTool start (tool:" + tool);
    	if (core == null || tools == null) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_SERVICE);
    	}
    	
    	IPVMobileNotificationTool removeTool = null;
    	for (IPVMobileNotificationTool mTool : tools) {
    		if (tool == mTool) {
    			removeTool = mTool;
    			break;
    		}
    	}
    	
    	if (removeTool == null) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_TOOL);
    	}
    	
    	tools.remove(removeTool);
    	removeTool.shutdown();
    }
    
    /**
     * tools becomes null, which the checks in the lookup and remove methods use to reject later
     * calls; core keeps its reference. Clearing the listener drops any callback that arrives
     * afterwards.
     */
    public void shutdown() throws IPVException {
    	SVLog.debug(TAG, "[trace] shutdown start");
    	if (tools != null) {
    		for (IPVMobileNotificationTool tool : tools) {
    			tool.shutdown();
    		}
    	}
    	tools = null;
    	if (core != null) {
    		core.shutdown();
    	}
    	listener = null;
    }
    
    public void setListener(IPVAlarmServiceListener listener) {
    	this.listener = listener;
    }
    
    public interface IPVAlarmServiceListener {
    	public void notifyRegistOperationResult(IPVMobileNotificationTool tool, int result, int operation);
    	public void availabilityResult(IPVMobileNotificationTool tool, boolean result);
    	public void notifyReceiveThumbnail(IPVMobileNotificationTool tool, byte[] imageData, Object userInfo, int result);
    	public void notifyUpdateServerAccessInfo(String newServerAccessInfo);
    }
    
    /**
     * Adapts the core's listener to the public one; every callback checks listener for null
     * because setListener is optional and shutdown clears it.
     */
    class IPVAlarmServiceCoreResult implements IPVAlarmServiceCore.IPVAlarmServiceCoreListener {
		@Override
		public void notifyRegistOperationResult(IPVMobileNotificationTool tool, int result, int operation, IPVServerMaintenanceInfo maintenanceInfo) {
			SVLog.debug(TAG, "[notify] notifyRegistOperationResult start (tool:" + tool + " result:" + result + " operation:" + operation + " info:" + maintenanceInfo);
			// Stored even when no listener is set and overwritten on every registration result, so
			// getMaintenanceInfo reflects only the latest one.
			IPVAlarmService.this.maintenanceInfo = maintenanceInfo;
			if (listener != null) {
				listener.notifyRegistOperationResult(tool, result, operation);
			}
		}

		@Override
		public void availabilityResult(IPVMobileNotificationTool tool, boolean result) {
			SVLog.debug(TAG, "[notify] availabilityResult start (tool:" + tool + " result:" + result);
			if (listener != null) {
				listener.availabilityResult(tool, result);
			}
		}

		@Override
		public void notifyReceiveThumbnail(IPVMobileNotificationTool tool, byte[] imageData, Object userData, int result) {
			SVLog.debug(TAG, "[notify] notifyReceiveThumbnail start (tool:" + tool + " imageData:" + imageData + " userObject:" + userData + " result:" + result);
			if (listener != null) {
				listener.notifyReceiveThumbnail(tool, imageData, userData, result);
			}
		}

		@Override
		public void notifyUpdateServerAccessInfo(String newServerAccessInfo) {
			SVLog.debug(TAG, "[notify] notifyUpdateServerAccessInfo start (serverAccessInfo:" + ((newServerAccessInfo != null)? newServerAccessInfo: "null"));
			if (listener != null) {
				listener.notifyUpdateServerAccessInfo(newServerAccessInfo);
			}
		}
    }
    
    /**
     * Returns the live internal list, not a copy, and null after shutdown.
     */
    public ArrayList<IPVMobileNotificationTool> getNotificationTools() {
    	return tools;
    }


	public IPVServerMaintenanceInfo getMaintenanceInfo() {
		return maintenanceInfo;
	}
	
	public IPVAlarmServiceConfig getConfig() {
		return config;
	}


	/**
	 * Delegates to the core, which the constructor always sets; null is returned only if core is
	 * null.
	 */
	public String getServerAccessInfo(){
		String serverAccessInfo = null;
		if (core != null) {
			serverAccessInfo = core.getServerAccessInfo();
		}
		return serverAccessInfo;
	}

	public void setServerAccessInfo(String serverAccessInfo) {
		if (core != null) {
			core.setServerAccessInfo(serverAccessInfo);
		}
	}

	/**
	 * For example "Android " followed by the device's release string.
	 */
	public static String getTerminalOs(){
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getTerminalModel(){
		return Build.MODEL;
	}
}
