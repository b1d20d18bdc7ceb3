/*
 * Lists four camera availability states, each with a numeric id that get returns and that toString
 * uses to pick a display name.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

/**
 *  カメラの状態を表す列挙型
 */
public enum SVCCameraStatus {
	NotAvailable (0),
	EventOnly (1),
	LiveOnly (2),
	LiveOnlyOldCamera (3);

	private final int id;

	SVCCameraStatus(int id) {	this.id = id;}
	public int get() {	return id;}
	/**
	 * Order must follow ids 0 to 3, since toString indexes this array by id.
	 */
	private static final String[] STR = {"SVCCameraStatusNotAvailable","SVCCameraStatusEventOnly","SVCCameraStatusLiveOnly","SVCCameraStatusLiveOnlyOldCamera"};
	@Override
	public String toString(){return STR[this.id];}
}
