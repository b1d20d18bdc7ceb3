/*
 * Holds the connection settings shared by the request classes: base URL, Basic-auth pair, login
 * pair, session ID and request-hash salt. It also provides two helpers, a SHA-256 hex digest and
 * extraction of the "sid=" token from a Set-Cookie value. The constructor starts with fixed
 * Basic-auth values and no session or salt, and dealloc clears every field.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*!
 @class SRVInterface共通データ
 @discussion SRVInterface固有のデータを格納する
*/
public class SRVIFCommon {

	// 16進文字テーブル
	private static final String hex = "0123456789abcdef";
	
	// ==========
	// 変数
	// ==========
	// 基本URL
	private String mServerURL;


	// 基本認証用データ
	private String mBasicUID;
	private String mBasicPWD;

	// ログイン情報
	private String mLoginUID;
	private String mLoginPWD;
	
	// セッションID
	private String mSessionID;
	
	// リクエストハッシュ用X-Salt
	private String mXSalt;

	// ==========
	// プロパティ
	// ==========
	public String mServerURL() { return mServerURL; }

	public String mBasicUID() { return mBasicUID; }
	public String mBasicPWD() { return mBasicPWD; }

	public String mSessionID() { return mSessionID; }

	public String mLoginUID() { return mLoginUID; }
	public String mLoginPWD() { return mLoginPWD; }

	public String mXSalt() { return mXSalt; }


	// ==========
	// メソッド
	// ==========
	// コンストラクタ
	public SRVIFCommon() {
		// Basic auth starts with fixed values. Login credentials, salt and session start as null,
		// so callers skip the Cookie and hash headers until the server supplies them.
		mBasicUID = "it";
		mBasicPWD = "it";
		mLoginUID = null;
		mLoginPWD = null;
		mXSalt = null;
		mSessionID = null;
	}

	// 開放
	public void dealloc()
	{
		mServerURL = null;

		mBasicUID = null;
		mBasicPWD = null;

		mLoginUID = null;
		mLoginPWD = null;
		
		mXSalt = null;
		mSessionID = null;
	}

	/*
	 * 16進文字列に変更
	 */
	private String bin2hex(byte data[])
	{
		StringBuilder hexString = new StringBuilder();
		for (byte byteData : data)
		{
			// Writes the high nibble, then the low nibble. The & 0x0F masks sign extension; for
			// example, byte 0xA7 (-89) >> 4 is -6, and -6 & 0x0F is 10, giving "a7".
			hexString.append(hex.charAt((byteData >> 4) & 0x0F));
			hexString.append(hex.charAt(byteData & 0x0F));
		}
		return hexString.toString();
	}

	/*
	 * SHA256ハッシュを求め、文字列で返す
	 */
	public String sha256String(String argStr)
	{
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
			// The string is encoded with the platform default charset before hashing. The 32-byte
			// digest becomes 64 hex characters.
			byte[] dat = digest.digest(argStr.getBytes());

			return bin2hex(dat);
		} catch (NoSuchAlgorithmException e) {
			// Returns null instead of throwing when the SHA-256 algorithm is unavailable.
			return null;
		}
		
	}

	/*
	 * クッキーに含まれるセッションID（sid=○○○）をmSessionIDにセット
	 */
	public void setSessionIDFromCookie(String cookieData)
	{
		// Splits on ';' or space. For example, "sid=abc; path=/" gives ["sid=abc", "", "path=/"],
		// and only tokens that start with "sid=" are stored. If several match, the last one wins;
		// if none match, the previous session ID stays.
		String[] carray = cookieData.split("[; ]");
		for (int i = 0; i < carray.length; i++) {
			if (carray[i].indexOf("sid=", 0) == 0) {
				mSessionID = carray[i];
			}
		}
	}

}
