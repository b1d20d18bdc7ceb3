/*
 * Holds the connection settings and session state shared by the request classes: base URL, Basic
 * credentials, login credentials, hashing salt, session cookie and the last server date. It also
 * supplies the helpers those classes use. These are SHA-256 hex hashing for request signing,
 * extraction of the sid token from a Set-Cookie value, and mapping of HTTP status codes to
 * SRVError. A salt must be set with mXSalt(...) before any request, since each request method
 * returns false without one.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import android.os.SystemClock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SRVInformation {

    private String      mServerURL;     //１：サーバーのＵＲＬ
    private String      mBasicUID;      //２：Ｂａｓｉｃ認証のユーザーＩＤ
    private String      mBasicPWD;      //３：Ｂａｓｉｃ認証のパスワード
    private String      mLoginUID;      //４：実際にログインするユーザーＩＤ
    private String      mLoginPWD;      //５：実際にログインするパスワード
    private String      mXSalt;         //６：リクエストハッシュ用ＳＡＬＴ

    /**
     * Stored as the whole token including its sid= prefix, so it can be sent unchanged as a Cookie
     * header value. It stays null until a login response sets it.
     */
    private String      mSessionID;     //７：セッションＩＤ

    /**
     * mServerDate is the server's date from the last response that had a Date header, and
     * mTickCount is the SystemClock.elapsedRealtime reading taken at that moment. setServerDate
     * always sets the two together.
     */
    private Date        mServerDate;
    private long        mTickCount;

    public SRVInformation() {
        mBasicUID = "YOUR_BASIC_AUTH_USER";
        mBasicPWD = "YOUR_BASIC_AUTH_PASSWORD";
        mLoginUID = null;
        mLoginPWD = null;
        mXSalt = null;
        mSessionID = null;
    }

    public String mServerURL() {
        return this.mServerURL;
    }

    public String mBasicUID() {
        return this.mBasicUID;
    }

    public String mBasicPWD() {
        return this.mBasicPWD;
    }

    public String mSessionID() {
        return this.mSessionID;
    }

    public void mSessionID(final String inSessionID) {
        this.mSessionID = inSessionID;
    }

    public String mLoginUID() {
        return this.mLoginUID;
    }

    public void mLoginUID(final String inLoginUID) {
        this.mLoginUID = inLoginUID;
    }

    public String mLoginPWD() {
        return this.mLoginPWD;
    }

    public void mLoginPWD(final String inLoginPWD) {
        this.mLoginPWD = inLoginPWD;
    }

    public String mXSalt() {
        return this.mXSalt;
    }

    public void mXSalt(final String inXsalt) {
        this.mXSalt = inXsalt;
    }

    public Date mServerDate() {
        return this.mServerDate;
    }

    public long mTickCount() {
        return this.mTickCount;
    }

    /**
     * Rejects null or empty values with IllegalArgumentException. Endpoint paths such as
     * user/session/login.json are appended by plain concatenation, so the URL must end with a
     * slash to form a separate path segment.
     */
    public void initWithServerUrl(final String inServerURL) {
        if (inServerURL == null || inServerURL.isEmpty()) {
            throw new IllegalArgumentException("url is invalid.");
        }
        this.mServerURL = inServerURL;
    }

    /**
     * Clears the credentials, salt and session ID. mServerDate and mTickCount keep their values.
     */
    public void dealloc() {
        mServerURL = null;
        mBasicUID = null;
        mBasicPWD = null;
        mLoginUID = null;
        mLoginPWD = null;
        mXSalt = null;
        mSessionID = null;
    }

    private static final String hex = "0123456789abcdef";
    /**
     * Writes each byte as two lowercase hex digits, high nibble first. The & 0x0f masks undo sign
     * extension, so byte 0xA5 (-91) becomes "a5" rather than producing a negative index.
     */
    private String bin2hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for(byte b: data)
            sb.append(hex.charAt((b >> 4) & 0x0f)).append(hex.charAt(b & 0x0f));
        return sb.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 64 lowercase hex
     * characters, or null if SHA-256 is unavailable. Request classes apply it to the salt plus the
     * JSON body for X-RequestHash.
     */
    public String sha256String(final String inStringData) {

        MessageDigest messageDigest;

        try {
            messageDigest=MessageDigest.getInstance("SHA-256");
            messageDigest.update(inStringData.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return bin2hex(messageDigest.digest());
    }

    /**
     * Splits on semicolons and spaces and keeps the last token starting with sid=, so "sid=abc;
     * path=/" yields "sid=abc". With no such token, the previous session ID stays. A null argument
     * throws NullPointerException.
     */
    public void setSessionIDFromCookie(final String inCookieText) {
        String temp[] = inCookieText.split("[; ]");
        for(int i=0; i < temp.length; i++) {
            if (temp[i].startsWith("sid=")) {
                mSessionID = temp[i];
            }
        }
    }

    /**
     * Returns null for any code below 300, including 1xx and 0. Otherwise it returns an SRVError
     * with domain SRVHttpStatusError, code set to the status, and a fixed reason text. Codes
     * without a case, such as 306, get the message "other error. statusNo.306".
     */
    SRVError getHttpStatusErrorWithURLResponse(final int statusCode) {

        String errorStr;
        SRVError error;

        if (statusCode < 300) {
            return null;  //正常
        }

        // HTTPステータスコードからエラーコード、エラーメッセージの決定
        switch (statusCode) {
            case 300:
                errorStr = "Multiple Choices";
                break;
            case 301:
                errorStr = "Moved Parmanently";
                break;
            case 302:
                errorStr = "Moved Temporarily";
                break;
            case 303:
                errorStr = "See Other";
                break;
            case 304:
                errorStr = "Not Modified";
                break;
            case 305:
                errorStr = "Use Proxy";
                break;
            case 307:
                errorStr = "Temporary Redirect";
                break;
            case 400:
                errorStr = "Bad Request";
                break;
            case 401:
                errorStr = "Unauthorixed";
                break;
            case 402:
                errorStr = "Payment Required";
                break;
            case 403:
                errorStr = "Forbidden";
                break;
            case 404:
                errorStr = "Not Found";
                break;
            case 405:
                errorStr = "Method Not Allowed";
                break;
            case 406:
                errorStr = "Not Acceptable";
                break;
            case 407:
                errorStr = "Proxy Authentication Required";
                break;
            case 408:
                errorStr = "Request Time-out";
                break;
            case 409:
                errorStr = "Conflict";
                break;
            case 410:
                errorStr = "Gone";
                break;
            case 411:
                errorStr = "Length Required";
                break;
            case 412:
                errorStr = "Precondition Failed";
                break;
            case 413:
                errorStr = "Request Entity Too Large";
                break;
            case 414:
                errorStr = "Request-URI Too Large";
                break;
            case 415:
                errorStr = "Unsupported Media Type";
                break;
            case 416:
                errorStr = "Requested range not satisfiable";
                break;
            case 417:
                errorStr = "Expectation Failed";
                break;
            case 500:
                errorStr = "Internal Server Error";
                break;
            case 501:
                errorStr = "Not Implemented";
                break;
            case 502:
                errorStr = "Bad Gateway";
                break;
            case 503:
                errorStr = "Service Unavailable";
                break;
            case 504:
                errorStr = "Gateway Time-out";
                break;
            case 505:
                errorStr = "HTTP Version not supported";
                break;
            default:
                errorStr = String.format("other error. statusNo.%d", statusCode);
                break;
        }
        error = new SRVError(errorStr);
        error.domain = "SRVHttpStatusError";
        error.code = statusCode;

        return error;
    }

    /**
     * Pairs the server date with the monotonic elapsed-time clock, so the time passed since this
     * response can be measured later without depending on the device's wall clock.
     */
    public void setServerDate(final Date inServerDate) {
        mServerDate = inServerDate;
        mTickCount = SystemClock.elapsedRealtime();
    }
}
