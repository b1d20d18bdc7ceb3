/*
 * Handle for one tool id, created and cached by IPVAlarmService. It holds connection and
 * permission settings set through its setters. Its three request methods pass this object to the
 * shared core, so the core and the resulting callbacks can name the tool. After shutdown the core
 * reference is gone and each request throws ERROR_INVALID_TOOL.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm;

import com.zennolor.psn.android.securitycamera.sdk.alarm.core.IPVAlarmServiceCore;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

public class IPVMobileNotificationTool {
    private IPVAlarmServiceCore serviceCore;
    private IPVAlarmService.IPVAlarmServiceListener listener;
    private String toolId;
    private String toolPassword;
    private String toolName;
    private String host;
    private int port;
    private boolean verifyCertificate;
    private boolean permitNotification;
    private boolean permitThumbnail;
    
    /**
     * Only the core and id are set here; the remaining fields keep Java defaults (null, 0, false)
     * until their setters are called.
     */
    public IPVMobileNotificationTool(IPVAlarmServiceCore serviceCore, String toolId ) {
    	this.serviceCore = serviceCore;
    	this.toolId = toolId;
    }
    
    /**
     * operation is an int code such as those in IPVAlarmServiceClientOperation; it is handed to
     * the core with this tool.
     */
    public void registOperation(int operation) throws IPVException {
    	if (serviceCore == null) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_TOOL);
    	}
    	serviceCore.registOperation(operation, this);
    }
    
    public void thumbnailAvailability() throws IPVException {
    	if (serviceCore == null) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_TOOL);
    	}
    	serviceCore.thumbnailAvailability(this);
    }
    
    /**
     * url and userInfo are passed to the core unchanged, together with this tool.
     */
    public void getThumbnailByURL(String url, Object userInfo) throws IPVException {
    	if (serviceCore == null) {
    		throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_TOOL);
    	}
    	serviceCore.getThumbnailByURL(url, userInfo, this);
    }

	/**
	 * Only drops the core reference; it does not take the tool out of the service's list. A tool
	 * shut down directly is therefore still returned by mobileNotificationToolWithId and throws on
	 * every request.
	 */
	public void shutdown() {
		serviceCore = null;
	}

	public String getToolId() {
		return toolId;
	}

	public String getToolPassword() {
		return toolPassword;
	}

	public void setToolPassword(String toolPassword) {
		this.toolPassword = toolPassword;
	}

	public String getToolName() {
		return toolName;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public boolean isVerifyCertificate() {
		return verifyCertificate;
	}

	public boolean isPermitNotification() {
		return permitNotification;
	}

	public boolean isPermitThumbnail() {
		return permitThumbnail;
	}

	public void setVerifyCertificate(boolean verifyCertificate) {
		this.verifyCertificate = verifyCertificate;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPermitNotification(boolean permitNotification) {
		this.permitNotification = permitNotification;
	}

	public void setPermitThumbnail(boolean permitThumbnail) {
		this.permitThumbnail = permitThumbnail;
	}
    
    
}
