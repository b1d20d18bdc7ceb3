/*
 * Encrypts and decrypts byte arrays with AES under a per-install key. setup must run first: it
 * stores the context, sets the IV, and derives the key as the MD5 of a random UUID kept in the
 * app's preferences, creating and saving that UUID on first use. Because the key comes only from
 * that stored UUID, data encrypted here decrypts only while the same preference entry survives.
 * Clearing the entry yields a new UUID and a different key.
 */
package com.zennolor.psn.android.nwcam.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SVEncryption {

	private static Context sContext;
	private static byte [] ivBytes;
	private static byte [] sKeyBytes;
	private static String sKey = "YOUR_SECRET_KEY";
	private static String uniqueID = null;

	public static void setup(Context context) {
		sContext = context;
		ivBytes =  new byte[] {
				   0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				   0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		// Clearing the cached ID makes each setup reread it from the preferences instead of
		// reusing a value from an earlier call.
		uniqueID = null;
		try {
			sKeyBytes = generateKeyByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private static byte[] generateKeyByte(){
		byte generateKeyByte[] = null;
		try {
			// Reads the UUID from the PREF_NAME file under PREF_UNIQUE_ID. If none is stored, a
			// new random one is saved with apply, which writes in the background while the
			// in-memory value is used at once.
			if (uniqueID == null){
				SharedPreferences sharedPrefs = sContext.getSharedPreferences(
						SVSharedPreferencesKeyConstants.PREF_NAME, Context.MODE_PRIVATE);
				uniqueID = sharedPrefs.getString(SVSharedPreferencesKeyConstants.PREF_UNIQUE_ID, null);
				if (uniqueID == null) {
					uniqueID = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString(SVSharedPreferencesKeyConstants.PREF_UNIQUE_ID, uniqueID);
					editor.apply();
				}
			}
			generateKeyByte = md5(uniqueID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return generateKeyByte;
	}

	private static byte[] md5(String mKey) {
		byte[] generateKey = null;
		MessageDigest messageDigest;
		try {

			messageDigest = MessageDigest.getInstance("MD5");
			// MD5 always yields 16 bytes, which AES takes as a 128-bit key.
			messageDigest.update(mKey.getBytes());
			generateKey = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return generateKey;
	}

	//  *******************************************************************************
	//	AES/CBC/PKCS5Padding with a zero IV
	//	the key is the MD5 of the stored unique ID
	//  *******************************************************************************
	public static byte[] encrypt(byte [] src )
		 throws UnsupportedEncodingException, NoSuchAlgorithmException,
				NoSuchPaddingException, InvalidKeyException,
				InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		// ivBytes and sKeyBytes are assigned only in setup, so setup must have run before this
		// call.
		IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec secKey = new SecretKeySpec(sKeyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secKey, ivParameterSpec);
		byte[] cipherText = cipher.doFinal(src);

		return cipherText;
	}

	public static byte[] decrypt(byte [] src)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
					NoSuchPaddingException, InvalidKeyException,
					InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec secKey = new SecretKeySpec(sKeyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Decrypting needs the same key that encrypted the data. With another key the padding
		// check normally fails with BadPaddingException.
		cipher.init(Cipher.DECRYPT_MODE, secKey, ivParameterSpec);
		byte[] cipherText = cipher.doFinal(src);

		return cipherText;
	}
}
