/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, using a key taken directly from a
 * caller's password string. setup must be called first to set the IV and key. The same password
 * must be given again before decrypting earlier output, because the key bytes are the password's
 * encoded bytes with no derivation step.
 */
package com.zennolor.psn.android.nwcam.helper;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SVEncryptionForBackUp {

	private static Context sContext;
	private static byte[] ivBytes;
	private static byte[] sKeyBytes;

	public static void setup(Context context, String pass) {
		sContext = context;
		ivBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00 };
		try {
			// AES accepts only 16-, 24- or 32-byte keys, so a password of any other encoded length
			// makes cipher.init throw InvalidKeyException. A 32-character ASCII string, for
			// example, gives a 256-bit key.
			sKeyBytes = pass.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] encrypt(byte[] src) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {

		IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec secKey = new SecretKeySpec(sKeyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secKey, ivParameterSpec);
		// PKCS5 padding always adds 1 to 16 bytes, so 20 input bytes encrypt to 32.
		byte[] cipherText = cipher.doFinal(src);

		return cipherText;
	}

	public static byte[] decrypt(byte[] src) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {

		IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec secKey = new SecretKeySpec(sKeyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secKey, ivParameterSpec);
		// The input must be a whole number of 16-byte blocks, or doFinal throws
		// IllegalBlockSizeException.
		byte[] cipherText = cipher.doFinal(src);

		return cipherText;
	}
}
