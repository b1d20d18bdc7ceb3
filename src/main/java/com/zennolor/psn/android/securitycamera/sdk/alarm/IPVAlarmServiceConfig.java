/*
 * Mutable settings bag read by IPVAlarmService's constructor. That constructor rejects it unless
 * app version, device name and FCM token are non-empty and the device UUID is set; devServerUrl
 * and devVerifyCertificate have no such check.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm;

import java.util.UUID;

public class IPVAlarmServiceConfig {
	private String appVersion;
	private UUID deviceUUID;
	private String fcmToken;
	private String deviceName;
	private String devServerUrl;
	/**
	 * Defaults to true, so certificate verification stays on unless the setter turns it off.
	 */
	private boolean devVerifyCertificate = true;
	
	public IPVAlarmServiceConfig() {
		super();
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public UUID getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(UUID deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public String getFcmToken() {
		return fcmToken;
	}

	public void setFcmToken(String fcmToken) {
		this.fcmToken = fcmToken;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDevServerUrl() {
		return devServerUrl;
	}

	public void setDevServerUrl(String devServerUrl) {
		this.devServerUrl = devServerUrl;
	}

	public boolean getDevVerifyCertificate() {
		return devVerifyCertificate;
	}

	public void setDevVerifyCertificate(boolean verifyCertificate){
		this.devVerifyCertificate = verifyCertificate;
	}
}
