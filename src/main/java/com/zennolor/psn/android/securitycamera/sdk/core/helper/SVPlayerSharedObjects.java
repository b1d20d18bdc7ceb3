/*
 * Per-player holder for a search uid and a string-to-string map of camera settings, with plain
 * getters and setters and no locking of its own.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import java.util.HashMap;

/**
 * Keep share information for each player
 */
public class SVPlayerSharedObjects {
	
	private HashMap<String, String> cameraSetData;
	private String searchUid;
	
	public String getSearchUid() {
		return searchUid;
	}
	
	public void setSearchUid(String searchUid) {
		this.searchUid = searchUid;
	}
	
	public HashMap<String, String> getCameraSetData() {
		return cameraSetData;
	}
	
	/**
	 * Keeps the caller's map reference itself, so later changes to that map show through
	 * getCameraSetData.
	 */
	public void setCameraSetData(HashMap<String, String> cameraSetData) {
		this.cameraSetData = cameraSetData;
	}
	
}
