package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

/**
 * It is a wrapper class which prepare methods for the native library
 */
public class SVEncryptWrapper implements SVEncryptWrapperConstants  {
	 
	
/**
 * <p>Method set the Encryption key
 * 	@param pCtx information about the AES processing <br>
 * 	@param pKey encryption key <br>
 * 	@param dw_aes_key_len length of the encryption key <br>
 *	@return an int value, 0 for success, non zero for failure <br>
 */
	public static int s_aes_setkey(S_AES_CTX pCtx, byte[] pKey, int dw_aes_key_len) {
		// pCtx is passed alongside its pointer so the object stays reachable for the whole native
		// call. Otherwise its finalizer could free the native context while the call still uses
		// it. The same holds for every method below.
		return SVEncryptWrapperJNI.s_aes_setkey(S_AES_CTX.getCPtr(pCtx), pCtx, pKey, dw_aes_key_len);
	}
	
/**
 * <p>Method for encryption of the array elements
 *	@param pCtx	<br>
 *	@param pInputText <br>
 *	@param pOutputText <br>
 *	@return an int value, 0 for success, non zero for failure <br>
 */
	public static int s_aes_encrypt(S_AES_CTX pCtx, byte[] pInputText, byte[] pOutputText) {
		// No lengths are passed here. The native side works only from the context and the two
		// arrays.
		return SVEncryptWrapperJNI.s_aes_encrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputText, pOutputText);
	}
	
/**
 * <p>Method for decryption of the encrypted array elements
 *	@param pCtx<br>
 *	@param pInputText<br>
 *	@param pOutputText<br>
 *	@return an int value, 0 for success, non zero for failure
 */
	public static int s_aes_decrypt(S_AES_CTX pCtx, byte[] pInputText, byte[] pOutputText) {
		return SVEncryptWrapperJNI.s_aes_decrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputText, pOutputText);
	}

/**
 * <p>Method for Cipher-block chaining Encryption of the elements pInputData
 * <br>	@param pCtx information about the AES processing
 * <br>	@param pInputData inout block of data which is to be encrypted
 * <br>	@param pOutputData output block of the data 
 * <br>	@param pInitialVector input byte array, should be used only once for encryption
 * <br>	@param dwDataLength length of the input array
 * <br>	@return an int value, 0 for success, non zero for failure
 */
	public static int s_aes_cbc_encrypt(S_AES_CTX pCtx, byte[] pInputData, byte[] pOutputData, byte[] pInitialVector, long dwDataLength) {
		// dwDataLength is passed unchanged as a long, separately from the array sizes, so callers
		// keep it consistent with pInputData and pOutputData.
		return SVEncryptWrapperJNI.s_aes_cbc_encrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputData, pOutputData, pInitialVector, dwDataLength);
	}

	
/**
 *	<p>Method for Cipher-block chaining decryption of pInputData
 * <br>	@param pCtx information about the AES processing
 * <br>	@param pInputData inout block of encrypted data 
 * <br>	@param pOutputData output block to receive decrypted data 
 * <br>	@param pInitialVector input byte array, should be used only once for decryption
 * <br>	@param dwDataLength length of the input array
 * <br>	@return an int value, 0 for success, non zero for failure
 */
	public static int s_aes_cbc_decrypt(S_AES_CTX pCtx, byte[] pInputData, byte[] pOutputData, byte[] pInitialVector, long dwDataLength) {
		// Same argument layout as s_aes_cbc_encrypt, with pInputData holding the ciphertext.
		return SVEncryptWrapperJNI.s_aes_cbc_decrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputData, pOutputData, pInitialVector, dwDataLength);
	}

	
/**
 * <p>Method for encryption of pInputData in counter based mode
 * <br>	@param pCtx information about the AES processing
 * <br>	@param pInputData input block of data to be encrypted
 * <br>	@param pOutputData output block of encrypted data
 * <br>	@param aCounter initialization vector
 * <br>	@param dwDataLength length of the input array
 * <br>	@param pDwStreamBlock block of encrypted data
 * <br>	@param pDwOffset offset of the encrypted data
 * <br>	@return an int value, 0 for success, non zero for failure
 * 
*/
	public static int s_aes_ctr128_encrypt(S_AES_CTX pCtx, byte[] pInputData, byte[] pOutputData, byte[] aCounter, long dwDataLength, byte[] pDwStreamBlock, int[] pDwOffset) {
		// aCounter, pDwStreamBlock and pDwOffset are arrays, so changes the native call makes to
		// them stay visible to the caller after it returns.
		return SVEncryptWrapperJNI.s_aes_ctr128_encrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputData, pOutputData, aCounter, dwDataLength, pDwStreamBlock, pDwOffset);
	}

	
/**
 * <p>Method for encryption in the cipher feedback mode
 * <br>	@param pCtx information about the AES processing
 * <br>	@param pInputData input block of data to be encrypted
 * <br>	@param pDwOffset offset of the encrypted data
 * <br>	@param aIvec initialization vector
 * <br>	@param pOutputData output block of encrypted data
 * <br>	@param dwDataLength length of the input array
 * <br>	@return an int value, 0 for success, non zero for failure
 * 
 */
	public static int s_aes_cfb128_encrypt(S_AES_CTX pCtx, byte[] pInputData, int[] pDwOffset, byte[] aIvec, byte[] pOutputData, long dwDataLength) {
		// Argument order differs from s_aes_ctr128_encrypt: the offset and IV come before the
		// output array, and the length comes last.
		return SVEncryptWrapperJNI.s_aes_cfb128_encrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputData, pDwOffset, aIvec, pOutputData, dwDataLength);
	}
	
/**
 * <p>Method for decryption in the cipher feedback mode
 * <br>	@param pCtx information about the AES processing
 * <br>	@param pInputData input block of data to be decrypted
 * <br>	@param pDwOffset offset of the encrypted data
 * <br>	@param aIvec initialization vector
 * <br>	@param pOutputData output block of decrypted data
 * <br>	@param dwDataLength length of the input array
 * <br>	@return an int value, 0 for success, non zero for failure
 * 
 */
	public static int s_aes_cfb128_decrypt(S_AES_CTX pCtx, byte[] pInputData, int[] pDwOffset, byte[] aIvec, byte[] pOutputData, long dwDataLength) {
		// Same argument layout as s_aes_cfb128_encrypt, with pInputData holding the ciphertext.
		return SVEncryptWrapperJNI.s_aes_cfb128_decrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputData, pDwOffset, aIvec, pOutputData, dwDataLength);
	}
	
/**
 * <p>Method for encryption in the Cipher-block chaining</p>
 * 	@param pCtx : information about the AES processing<br>
 * 	@param pInputData : input block of data to be encrypted<br>
 * 	@param pInitialVector : initialization vector<br>
 * 	@param pOutputData : output block of encrypted data<br>
 * 	@param pDwDataLength : length of the input array<br>
 * 	@return an int value, 0 for success, non zero for failure<br>
 */
	public static int s_pkcs5_aes_cbc_encrypt(S_AES_CTX pCtx, byte[] pInputData, byte[] pInitialVector, byte[] pOutputData, int[] pDwDataLength) {
		// PKCS#5 padding makes the output 1 to 16 bytes longer than the input. For example, 20
		// bytes become 32, and 32 bytes become 48, so pOutputData needs that room. pDwDataLength
		// is an int array, so the call can change its element.
		return SVEncryptWrapperJNI.s_pkcs5_aes_cbc_encrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputData, pInitialVector, pOutputData, pDwDataLength);
	}
/**
 * <p>Method for decryption in the Cipher-block chaining</p>
 * 	@param pCtx : information about the AES processing<br>
 * 	@param pInputData : input block of data to be decrypted<br>
 * 	@param pInitialVector : initialization vector<br>
 * 	@param pOutputData : output block of decrypted data<br>
 * 	@param pDwDataLength : length of the input array<br>
 * 	@return an int value, 0 for success, non zero for failure<br>
 */

	public static int s_pkcs5_aes_cbc_decrypt(S_AES_CTX pCtx, byte[] pInputData, byte[] pInitialVector, byte[] pOutputData, int[] pDwDataLength) {
		// After the padding is removed, the plaintext is 1 to 16 bytes shorter than pInputData.
		// pDwDataLength can be changed by the call.
		return SVEncryptWrapperJNI.s_pkcs5_aes_cbc_decrypt(S_AES_CTX.getCPtr(pCtx), pCtx, pInputData, pInitialVector, pOutputData, pDwDataLength);
	}

}
