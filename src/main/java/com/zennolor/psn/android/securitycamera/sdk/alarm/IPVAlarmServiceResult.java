/*
 * Integer result codes: SUCCESS is zero and every error is negative. They are thrown inside
 * IPVException by IPVAlarmService and IPVMobileNotificationTool, and the listener callbacks take
 * an int result.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm;

public class IPVAlarmServiceResult {
	public static final int SUCCESS = 0;
	public static final int ERROR_SDK_UNINITIALIZED = -1603001001;
	public static final int ERROR_NOT_IMPLEMENTED = -1603001002;
	/**
	 * Thrown by IPVAlarmService tool lookup and removal once shutdown has cleared its tool list.
	 */
	public static final int ERROR_INVALID_SERVICE = -1603001105;
	/**
	 * Thrown by a tool's requests after the tool is shut down, and by removal of a tool the
	 * service does not hold.
	 */
	public static final int ERROR_INVALID_TOOL = -1603001106;
	public static final int ERROR_MOBILE_DEVICE_LOCKED = -1603001501;
	/**
	 * Thrown for a null or incomplete config and for a null tool id.
	 */
	public static final int ERROR_PARAMETER = -1603000101;
	public static final int ERROR_NETWORK_INVALID = -1603002001;
	public static final int ERROR_NETWORK_CONNECTION = -1603002002;
	public static final int ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID = -1603002012;
	public static final int ERROR_CERTIFICATE_FAIL_TRUSTED_CA = -1603002011;
	public static final int ERROR_CERTIFICATE_HOST_NAME_MISMATCH = -1603002013;
	public static final int ERROR_INVALID_SERVER_RESPONSE = -1603020018;
	public static final int ERROR_TOOL_DUPLICATED = -1603021001;
	public static final int ERROR_TOOL_REGISTRATION = -1603021002;
	public static final int ERROR_VERSION_REJECTED = -1603021003;
	public static final int ERROR_MAX_REGISTRATION = -1603021004;
	public static final int ERROR_INTERNAL = -1603999001;
	public static final int ERROR_THUMBNAIL_DISABLED = -1603020051;
}
