/*
 * Derives a hex password hash with PBKDF2-HMAC-SHA1 and creates random hex salts. generateSalt
 * returns 16 hex characters, which fromHex turns back into the 8 salt bytes that
 * getEncryptedPassword feeds to the key factory. The 128-bit result is returned as 32 hex
 * characters.
 */
package com.zennolor.psn.android.nwcam.helper;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PasswordEncryptionForBackUp {

	public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";

	public static final int PBKDF2_ITERATIONS = 15000;

	public static final int HASH_BIT_SIZE = 128;

	public static final int SALT_BYTE_SIZE = 8;

	public static String getEncryptedPassword(String mPassword, String mSalt) throws NoSuchAlgorithmException,
			InvalidKeySpecException {
		PBEKeySpec spec = new PBEKeySpec(mPassword.toCharArray(), fromHex(mSalt), PBKDF2_ITERATIONS, HASH_BIT_SIZE);
		SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
		byte[] hash = skf.generateSecret(spec).getEncoded();
		return toHex(hash);
	}

	public static String generateSalt() throws NoSuchAlgorithmException {
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		byte[] mSalt = new byte[SALT_BYTE_SIZE];
		sr.nextBytes(mSalt);
		return toHex(mSalt);
	}

	private static byte[] fromHex(String hex) {
		// Each pair of hex digits becomes one byte, so 0a1f gives 0x0a, 0x1f. An odd trailing
		// digit is dropped.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static String toHex(byte[] array) {
		BigInteger bi = new BigInteger(1, array);
		String hex = bi.toString(16);
		// BigInteger drops leading zero bytes, so zeros are prepended to reach two characters per
		// byte. For example, bytes 00 0f print as f, and padding 3 gives 000f.
		int mPaddingLength = (array.length * 2) - hex.length();
		if (mPaddingLength > 0) {
			return String.format("%0" + mPaddingLength + "d", 0) + hex;
		} else {
			return hex;
		}
	}
}
