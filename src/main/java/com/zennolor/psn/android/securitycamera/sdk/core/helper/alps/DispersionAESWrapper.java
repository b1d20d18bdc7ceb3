package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

/**
 * It is a wrapper class which prepare methods for the native library
 *
 */
public class DispersionAESWrapper {
	
/**
 *<p>Method initialzier the context data
 *	@param pContext information about the AES processing<br>
 *	@param sBlockKey first half of the encryption key<br>
 *	@param sSizeBlockKey length of the block<br>
 *	@return an int value, 0 for success, non zero for failure
 */
	
	public static int init(S_DISPERSIONAES_CONTEXT_DATA pContext, byte[] sBlockKey, int sSizeBlockKey) {
		// A null context reaches native code as pointer 0, and so does a context after delete(),
		// which resets its pointer to 0.
		return DispersionAESWrapperJNI.init(S_DISPERSIONAES_CONTEXT_DATA.getCPtr(pContext), sBlockKey, sSizeBlockKey);
	}

/**
 * <p>Method decrypts the encrypted data with the block and chain key
 * 	@param pContext information about the AES processing <br>
 * 	@param pEncData encrypted data <br>
 * 	@param sSizeEncData length of the encrypted data <br>
 * 	@param sChainKey encryption key <br>
 * 	@param sSizeChainKey length of the encryption key <br>
 * 	@param pDecData output array to receive decrypted data <br>
 * 	@param sSizeDecData length of the decrypted data <br>
 * 	@return an int value, 0 for success, non zero for failure <br>
 */
	
	public static int decrypt(S_DISPERSIONAES_CONTEXT_DATA pContext, byte[] pEncData, int[] sSizeEncData, byte[] sChainKey, int sSizeChainKey, byte[] pDecData, int sSizeDecData) {
		// sSizeEncData is an int array rather than an int, so the native call can change its
		// element and the caller sees the new value.
		return DispersionAESWrapperJNI.decrypt(S_DISPERSIONAES_CONTEXT_DATA.getCPtr(pContext), pEncData, sSizeEncData, sChainKey, sSizeChainKey, pDecData, sSizeDecData);
	}

/**
 * <p>Method return the block key generated from the passkey
 * 	@param sAesKeyPass first half of the encryption key <br>
 * 	@param sAesKeyPassSize length of the encryption key <br>
 * 	@param sBlockKey generated block key <br>
 */
	public static int genKeyFromPW(byte[] sAesKeyPass, int sAesKeyPassSize, byte[] sBlockKey) {
		// sBlockKey receives the result in place. Only the status code is returned.
		return DispersionAESWrapperJNI.genKeyFromPW(sAesKeyPass, sAesKeyPassSize, sBlockKey);
	}

}
