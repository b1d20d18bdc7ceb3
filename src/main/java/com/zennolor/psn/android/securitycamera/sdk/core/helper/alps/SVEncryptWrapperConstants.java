package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

/**
 * Constants of the native crypto module
 *
 */
public interface SVEncryptWrapperConstants {
	/** AES block length reported by the native library */
	public final static int S_AES_BLK_LEN = SVEncryptWrapperJNI.S_AES_BLK_LEN_get();
	
	/**
	 * These _get values come from native code, so first use of this interface loads alps_crypto.
	 */
	public final static int S_ROUND_MAX = SVEncryptWrapperJNI.S_ROUND_MAX_get();
	
	public final static int AES_BLK_LEN = SVEncryptWrapperJNI.AES_BLK_LEN_get();
	
	public final static int AES_KEY_LENGTH = 256;
	
	public final static int ADDITIONAL_INFO_LENGTH = 24;
		
	public final static int LAST_PADDING_LENGTH = 5;
}
