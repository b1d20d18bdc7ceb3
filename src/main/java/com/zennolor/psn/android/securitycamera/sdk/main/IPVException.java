package com.zennolor.psn.android.securitycamera.sdk.main;

/**
 * The IPVException class. It's used for IPVSdkManager class methods etc.
 *
 */
public class IPVException extends Exception {

	private int error;
	private String message;
	
	public IPVException(int code) {
		this.error = code;
		// Empty rather than null, so getMessage() never returns null for objects built with this
		// constructor.
		this.message = "";
	}
	
	public IPVException(int code, String message) {
		this.error = code;
		this.message = message;
	}
	
	/**
	 * Get an error code. The error code is defined as IPVError value. 
	 * 
	 * @return Error code
	 */
	public int getErrorCode() {
		return error;
	}
	
	/**
	 * Get an error message.<br>
	 * <b>Note:</b>This is Android SDK-specific value.
	 * 
	 * @return Error message
	 */
	@Override
	public String getMessage() {
		// Replaces Exception's own message. The text is never passed to the superclass, so this
		// field is its only source.
		return message;
	}
}
