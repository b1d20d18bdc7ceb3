/*
 * Holds the address of a native dispersion context, which the public constructor allocates and
 * owns. DispersionAESWrapper passes that address to init and decrypt. delete frees the context
 * once, then sets the address to 0.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

/**
 * CLASS S_DISPERSIONAES_CONTEXT_DATA
 * An instance of this class is used by the dispersion module
 */
public class S_DISPERSIONAES_CONTEXT_DATA {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected S_DISPERSIONAES_CONTEXT_DATA(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(S_DISPERSIONAES_CONTEXT_DATA obj) {
		// A null or deleted context yields 0, which init and decrypt pass to native code
		// unchanged.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Clearing the flag before the native call stops a later finalize or a repeated call from
	 * freeing again.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				DispersionAESWrapperJNI
						.delete_S_DISPERSIONAES_CONTEXT_DATA(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public S_DISPERSIONAES_CONTEXT_DATA() {
		this(DispersionAESWrapperJNI.new_S_DISPERSIONAES_CONTEXT_DATA(), true);
	}

}
