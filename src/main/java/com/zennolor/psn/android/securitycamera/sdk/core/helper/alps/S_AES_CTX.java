/*
 * Wraps the address of a native AES context together with a flag saying whether this object must
 * free it. The public constructor allocates a context and owns it. The getters and setters forward
 * that address to the native field accessors. delete frees the memory once and then sets the
 * address to 0.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

/**
 * CLASS S_AES_CTX
 * An instance of these class is used by crypto module
 */
public class S_AES_CTX {
	/**
	 * Native address; 0 means there is no context or it has been deleted.
	 */
	private long swigCPtr;
	/**
	 * Only an owning object frees the native memory. Objects built with false leave freeing to
	 * another owner.
	 */
	protected boolean swigCMemOwn;

	protected S_AES_CTX(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(S_AES_CTX obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		// Frees native memory during garbage collection if delete was not called. A second call
		// does nothing.
		delete();
	}

	/**
	 * Synchronized, and clears the flag before freeing, so an explicit call and finalize cannot
	 * free the same address twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SVEncryptWrapperJNI.delete_S_AES_CTX(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setDwAesEncryptKey(int[] value) {
		SVEncryptWrapperJNI.S_AES_CTX_dwAesEncryptKey_set(swigCPtr, this, value);
	}

	public int[] getDwAesEncryptKey() {
		return SVEncryptWrapperJNI.S_AES_CTX_dwAesEncryptKey_get(swigCPtr, this);
	}

	public void setDwAesDecryptKey(int[] value) {
		SVEncryptWrapperJNI.S_AES_CTX_dwAesDecryptKey_set(swigCPtr, this, value);
	}

	public int[] getDwAesDecryptKey() {
		return SVEncryptWrapperJNI.S_AES_CTX_dwAesDecryptKey_get(swigCPtr, this);
	}

	public void setDwRound(int value) {
		SVEncryptWrapperJNI.S_AES_CTX_dwRound_set(swigCPtr, this, value);
	}

	public int getDwRound() {
		return SVEncryptWrapperJNI.S_AES_CTX_dwRound_get(swigCPtr, this);
	}

	public S_AES_CTX() {
		this(SVEncryptWrapperJNI.new_S_AES_CTX(), true);
	}

}
