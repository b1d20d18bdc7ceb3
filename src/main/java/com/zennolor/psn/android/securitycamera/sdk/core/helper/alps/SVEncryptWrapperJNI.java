/*
 * Declares the native crypto functions loaded by the block below. Each context function takes both
 * the native address and the S_AES_CTX object. S_AES_CTX uses the allocation, deletion and field
 * accessors, SVEncryptWrapper uses the cipher calls, and SVEncryptWrapperConstants reads the three
 * _get values once, when that interface is initialized.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

/**
 * Native entry points of the crypto library.
 */
public class SVEncryptWrapperJNI {
	/**
	 * Called during SVEncryptWrapperConstants initialization, which first loads this class and so
	 * its library.
	 */
	public final static native int S_AES_BLK_LEN_get();

	/**
	 * The address must come from new_S_AES_CTX. getCPtr returns 0 for a null context, and that 0
	 * is passed to native code unchanged.
	 */
	public final static native void S_AES_CTX_dwAesEncryptKey_set(long jarg1,
			S_AES_CTX jarg1_, int[] jarg2);

	public final static native int[] S_AES_CTX_dwAesEncryptKey_get(long jarg1,
			S_AES_CTX jarg1_);

	public final static native void S_AES_CTX_dwAesDecryptKey_set(long jarg1,
			S_AES_CTX jarg1_, int[] jarg2);

	public final static native int[] S_AES_CTX_dwAesDecryptKey_get(long jarg1,
			S_AES_CTX jarg1_);

	public final static native void S_AES_CTX_dwRound_set(long jarg1,
			S_AES_CTX jarg1_, int jarg2);

	public final static native int S_AES_CTX_dwRound_get(long jarg1,
			S_AES_CTX jarg1_);

	/**
	 * Returns the address of a new native context. S_AES_CTX owns it and passes it to
	 * delete_S_AES_CTX at most once, guarded by its ownership flag.
	 */
	public final static native long new_S_AES_CTX();

	public final static native void delete_S_AES_CTX(long jarg1);

	public final static native int S_ROUND_MAX_get();

	public final static native int AES_BLK_LEN_get();

	public final static native int s_aes_setkey(long jarg1, S_AES_CTX jarg1_,
			byte[] jarg2, int jarg3);

	public final static native int s_aes_encrypt(long jarg1, S_AES_CTX jarg1_,
			byte[] jarg2, byte[] jarg3);

	public final static native int s_aes_decrypt(long jarg1, S_AES_CTX jarg1_,
			byte[] jarg2, byte[] jarg3);

	public final static native int s_aes_cbc_encrypt(long jarg1,
			S_AES_CTX jarg1_, byte[] jarg2, byte[] jarg3, byte[] jarg4,
			long jarg5);

	public final static native int s_aes_cbc_decrypt(long jarg1,
			S_AES_CTX jarg1_, byte[] jarg2, byte[] jarg3, byte[] jarg4,
			long jarg5);

	public final static native int s_aes_ctr128_encrypt(long jarg1,
			S_AES_CTX jarg1_, byte[] jarg2, byte[] jarg3, byte[] jarg4,
			long jarg5, byte[] jarg6, int[] jarg7);

	public final static native int s_aes_cfb128_encrypt(long jarg1,
			S_AES_CTX jarg1_, byte[] jarg2, int[] jarg3, byte[] jarg4,
			byte[] jarg5, long jarg6);

	public final static native int s_aes_cfb128_decrypt(long jarg1,
			S_AES_CTX jarg1_, byte[] jarg2, int[] jarg3, byte[] jarg4,
			byte[] jarg5, long jarg6);

	public final static native byte[] ab(long jarg1);

	public final static native void aa(long jarg1, byte[] jarg2,
			byte[] jarg3);

	/**
	 * The int[] parameter gives native code a slot it can write back into, because a Java int is
	 * passed by value.
	 */
	public final static native int s_pkcs5_aes_cbc_encrypt(long jarg1,
			S_AES_CTX jarg1_, byte[] jarg2, byte[] jarg3, byte[] jarg4,
			int[] jarg5);

	public final static native int s_pkcs5_aes_cbc_decrypt(long jarg1,
			S_AES_CTX jarg1_, byte[] jarg2, byte[] jarg3, byte[] jarg4,
			int[] jarg5);

	static {
		// Runs when this class is first used, including through the constants interface.
		System.loadLibrary("alps_crypto");
	}
}
