package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Class use for provide some helper function to manipulate string
 */
public class SVStringHelper {

	private static final int MAX_LENGTH_DEVICE_NAME = 16;

	/**
	 * Validate the input string is a full size character or not.
	 */
	public static boolean isFullSize(String value) {
		// The encoder reports characters Windows-1252 cannot map, and the decoder reports bytes
		// that are not valid UTF-8. Either error means full size. For example, "abc" gives false,
		// while "é" encodes to the single byte 0xE9, which is invalid UTF-8, so it gives true.
		Charset utf8charset = Charset.forName("UTF-8");
		CharsetDecoder decoder = utf8charset.newDecoder();
		CharsetEncoder encoder =  Charset.forName("Windows-1252").newEncoder();
		try {
			decoder.decode(encoder.encode(CharBuffer.wrap(value)));
		} catch (CharacterCodingException e) {
			return true;
		}
		return false;
	}

	/**
	 * Validate the input string is a half size character or not.
	 */
	public static boolean isHalfSize(String value) {
		return !isFullSize(value);
	}

	/**
	 * Description: Validate the input device name is correct or not due to IPV rule.
	 * Input:  deviceName  string
	 * Return: correct string
	 */
	public static String getDeviceNameByFormater(String deviceName) {
		// The limit counts UTF-8 bytes: 16 for half-size names and 32 for full-size ones.
		int max_length = MAX_LENGTH_DEVICE_NAME;
		if (isFullSize(deviceName)) {
			max_length = MAX_LENGTH_DEVICE_NAME * 2;
		}
		String resultStr = deviceName;
		try {
			byte[] bytes = resultStr.getBytes("UTF-8");
			// A name shorter than the limit makes this throw, and the catch then returns the input
			// unchanged. A 20-byte ASCII name becomes its first 16 bytes.
			int end = max_length;
			while (end > 0 && end < bytes.length && (bytes[end] & 0xC0) == 0x80) {
				end--;
			}
			resultStr = new String(bytes, 0, end);
		} catch (Exception e){ // can not validate the input device name
			e.printStackTrace();
		}
		return resultStr;
	}

	/**
	 * Description: append a string to an array of string
	 * Input:  originals  is an array of string
	 *         addition is a string want to append
	 * Return: the new array of string
	 */
	public static String[] append(String[] originals, String addition) {
		if(originals == null){
        	// Null input yields a one-element array. Otherwise a new array is always built, and
        	// the input is left unchanged.
        	return new String[] {addition};
        }

		String[] newString = new String[originals.length+1];
        for(int i=0; i<originals.length; ++i){
           newString[i] = originals[i];
        }
        newString[newString.length-1] = addition;
        return newString;
    }

	/**
	 * return a string from an array of string separated by a new line
	 */
	public static String getString(String[] msgs) {
		if (msgs == null || msgs.length == 0) {
			return ""; // "" is defined none message
		}
		String msg = msgs[0];
		for (int i = 1; i < msgs.length; i++) {
			// Joins with a real line break: {"a", "b"} gives "a\nb".
			msg += "\n" + msgs[i];
		}
		return msg;
	}
	/**
	 * Description: remove the charsReg characters at the beginning of the string
	 * Return: the string which removed the charsReg
	 */
	public static String ltrim(String source, String charsReg) {
		// Null input gives "", not null. Only the first character of charsReg is used, and
		// whitespace is always removed. An empty charsReg throws once a non-whitespace character
		// is reached.
		if (source== null || charsReg == null) {
			return "";
		}
        int i = 0;
        while (i < source.length()) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c) || c == charsReg.charAt(0)) {
                i++;
            } else {
                break;
            }
        }
        return source.substring(i);
    }

	/**
	 * Description: remove the charsReg characters at the end of the string
	 * Return: the string which removed the charsReg
	 */
	public static String rtrim(String source, String charsReg) {
		// Same rules as ltrim, scanning from the end.
		if (source== null || charsReg == null) {
			return "";
		}
        int i = source.length()-1;
        while (i >= 0) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c) || c == charsReg.charAt(0)) {
                i--;
            } else {
                break;
            }
        }
        return source.substring(0,i+1);
    }

	/**
	 * Description: remove the charsReg characters at the end and the begin of the string
	 * Return: the string which removed the charsReg
	 */
	public static String trim(String source, String charsReg) {
		// Example: trim(" -ab- ", "-") gives "ab".
		return rtrim(ltrim(source, charsReg), charsReg);
    }
}
