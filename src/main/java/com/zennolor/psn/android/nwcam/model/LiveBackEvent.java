/*
 * Plain data holder with public cameraIdx, classType and memo fields, plus three int constants.
 */
package com.zennolor.psn.android.nwcam.model;

public class LiveBackEvent {
	
	public static final int BACK_EVENT_LIST = 0;
	public static final int BACK_EVENT_MULTI = 1;
	public static final int BACK_EVENT_LIVE = 2;
	
	public int cameraIdx;
	
	public int classType;
	
	public String memo;
}
