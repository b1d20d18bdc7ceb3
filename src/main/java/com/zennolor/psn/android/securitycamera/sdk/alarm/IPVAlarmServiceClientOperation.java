/*
 * Integer codes for registration operations: register, update, remove, with NONE as zero.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm;

public class IPVAlarmServiceClientOperation {
	public static final int NONE = 0;
	public static final int MOBILE_REGISTRATION = 1;
	public static final int MOBILE_UPDATE = 2;
	public static final int MOBILE_REMOVE = 3;
}
