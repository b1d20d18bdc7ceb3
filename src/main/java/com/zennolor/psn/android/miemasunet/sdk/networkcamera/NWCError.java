/*
 * An exception that carries an int code, an optional userInfo map and a domain string along with
 * the message. Every constructor leaves userInfo null and domain empty, and the no-argument form
 * uses code 0. The fields are public and can be changed after construction.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import java.util.Map;

// ------------------------------------------------------------------------------------------
// 本APIで発生するエラー情報を格納するクラス
// ------------------------------------------------------------------------------------------
public class NWCError extends Exception
{
	public final static String NSLocalizedDescriptionKey = "description";

	public int   code;                     // エラーコード
    public Map   userInfo;                 // エラー情報
    public String  domain;                 // ドメイン

    public NWCError(int code, String message) {
    	super(message);
        this.code       = code;
        this.userInfo   = null;
        this.domain     = "";
    }

    public NWCError(int code) {
    	super();
        this.code       = code;
        this.userInfo   = null;
        this.domain     = "";
    }

    public NWCError() {
    	super();
        this.code       = 0;
        this.userInfo   = null;
        this.domain     = "";
    }


}
