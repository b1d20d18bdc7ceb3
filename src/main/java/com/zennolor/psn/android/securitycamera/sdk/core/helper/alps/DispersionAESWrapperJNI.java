/*
 * Declares the native dispersion functions. Context arguments are raw long addresses, which
 * DispersionAESWrapper obtains from S_DISPERSIONAES_CONTEXT_DATA before each call.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

/**
 * Native entry points of the dispersion library.
 */
public class DispersionAESWrapperJNI {
	public final static native long new_S_DISPERSIONAES_CONTEXT_DATA();

	public final static native void delete_S_DISPERSIONAES_CONTEXT_DATA(
			long jarg1);

	public final static native int init(long jarg1, byte[] jarg2, int jarg3);

	public final static native int decrypt(long jarg1, byte[] jarg2,
			int[] jarg3, byte[] jarg4, int jarg5, byte[] jarg6, int jarg7);

	public final static native int genKeyFromPW(byte[] jarg1, int jarg2,
			byte[] jarg3);

	static {
		// Runs once, on first use of this class, so the library is loaded before any native method
		// here is called.
		System.loadLibrary("alps_dispersion");
	}
}
