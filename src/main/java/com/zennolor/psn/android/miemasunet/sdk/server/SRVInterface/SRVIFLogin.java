/*
 * Logs a user in with a signed POST to the session login endpoint and reports the parsed login
 * info to a delegate. It also records the session cookie and server date in the shared
 * SRVInformation. After initWithServerInfo and delegate(...), loginWithUserID stores the
 * credentials, builds the JSON body and X-RequestHash header, and starts the request.
 * didReceiveResponse captures headers, didReceiveData stores the body, and didCompleteWithError
 * validates and parses that body. Other request classes built on the same SRVInformation send the
 * sid token stored here as their Cookie header.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataLoginInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SRVIFLogin extends SRVHttpSession.URLSession {

    /**
     * Reset to null by initWithServerInfo, so it must be set afterwards to receive any callback.
     */
    private SRVIFLoginDelegate delegate;
    private SRVInformation mServerInfo;
    private String mReceivedData;

    public SRVIFLogin() {

    }

    public SRVInformation mServerInfo() {
        return this.mServerInfo;
    }

    public void delegate(final SRVIFLoginDelegate delegate) {
        this.delegate = delegate;
    }

    public void initWithServerInfo(final SRVInformation inServerInfo) {
        mServerInfo = inServerInfo;
        delegate = null;
    }

    public void dealloc() {
        mServerInfo = null;
        mReceivedData = null;
    }

    /**
     * Stores inUserID and inPassword in the server info before checking the salt, so they are kept
     * even when the method returns false. Returns true once the request is started, and the result
     * comes only through the delegate.
     */
    public boolean loginWithUserID(final String inUserID, final String inPassword,
                                   final boolean inWithInfo, final boolean inForceLogin) {
        if (mServerInfo == null) {
            UTLLogger.E("【エラー】あってはならないエラー  ");
            return false;
        }

        mServerInfo.mLoginUID(inUserID);
        mServerInfo.mLoginPWD(inPassword);

        // x-salt の値が未設定
        if (mServerInfo.mXSalt() == null) {
            UTLLogger.E("【エラー】x-saltが未設定 ");
            return false;
        }

        mReceivedData = new String("");

        String serverUrl = mServerInfo.mServerURL();

        //リクエストを生成
        SRVHttpSession.URLRequest request = new SRVHttpSession.URLRequest();
        request.initWithURL(serverUrl + "user/session/login.json");

        //認証情報
        request.username = mServerInfo.mBasicUID();
        request.password = mServerInfo.mBasicPWD();

        //セッション生成
        SRVHttpSession session = new SRVHttpSession(this);

        //リクエストヘッダ
        request.HTTPMethod = "POST";
        request.addValue("application/json; charset=utf-8", "Content-Type");

        // A cookie stored from an earlier session is still sent with the login request if one
        // exists.
        if (mServerInfo.mSessionID() != null) {
            request.addValue(mServerInfo.mSessionID(), "Cookie");
        }

        //リクエストボディ
        Map<String, Object> reqBoby = new HashMap<String, Object>();
        reqBoby.put("email", mServerInfo.mLoginUID());
        reqBoby.put("pass", mServerInfo.mLoginPWD());
        reqBoby.put("forceLogin", new Boolean(inForceLogin));
        reqBoby.put("withInfo", new Boolean(inWithInfo));
        reqBoby.put("__id", mServerInfo.mXSalt());

        request.setJsonBody(reqBoby);

        //セキュリティ情報を生成
        String hashString = mServerInfo.mXSalt() + request.HTTPBody();
        // The hash covers the salt plus the exact body text, so it must follow setJsonBody.
        request.addValue(mServerInfo.sha256String(hashString), "X-RequestHash");

        //セッション実行
        session.dataTaskWithRequest(request).resume();

        return true;
    }

    /**
     * Handles the response headers. The first Set-Cookie value is parsed for a sid= token. When a
     * Date header is present, respDate is stored together with the device's elapsed-time counter.
     * Only the first Set-Cookie value is read, so a sid in a later value is not picked up.
     */
    protected void didReceiveResponse(final SRVHttpSession session, final SRVHttpSession.Task task,
                                   final Map<String, List<String>> respHeaders, final Date respDate) {

        if (mServerInfo == null) {
            UTLLogger.E("【エラー】あってはならないエラー   SRVIFLogin.didCompleteWithError");
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        if (respHeaders != null) {
            if (respHeaders.containsKey("Set-Cookie")) {
                List<String> valList = respHeaders.get("Set-Cookie");
                mServerInfo.setSessionIDFromCookie(valList.get(0));
            }

            if (respHeaders.containsKey("Date")) {
                mServerInfo.setServerDate(respDate);
            }
        }
    }

    protected void didReceiveData(final SRVHttpSession session, final SRVHttpSession.Task task, final byte[] data) {

        if (mReceivedData == null) {
            UTLLogger.E("【エラー】あってはならないエラー   SRVIFCheckLogin.didReceiveData");
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        // Overwrites rather than appends, keeping only the latest chunk, decoded with the default
        // charset.
        mReceivedData = new String(data);
    }

    /**
     * Validation follows the same order as the tag-list call: transport error, HTTP status,
     * missing buffer, JSON parse. Only a parsed map becomes SRVDataLoginInfo for didCompleteLogin.
     * Anything didReceiveResponse already stored is kept even when this reports an error.
     */
    protected void didCompleteWithError(final SRVHttpSession session, final SRVHttpSession.Task task, final Exception error) {

        if (error != null) {
            UTLLogger.E("【エラー】ログインエラー error:%s   ", error.toString());
            // デリゲートで通知
            if (delegate != null) {
                delegate.occurConnectionError(error, SRVErrorClass.Login);
            }
            return;
        }

        // A status below 300 counts as success. For example, 401 yields an SRVError with code 401
        // passed to occurConnectionError, not to occurAuthenticationErrorInClass.
        SRVError httpError = mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
        if (httpError != null) {
            UTLLogger.E("【エラー】ログインエラー error");
            if (delegate != null) {
                delegate.occurConnectionError(httpError, SRVErrorClass.Login);
            }
            // 通信のキャンセル指示
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        if (mReceivedData == null) {
            UTLLogger.E("【エラー】あってはならないエラー   ");
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        // JSONを解析
        Map<String, Object> data = SRVJSON.parse(mReceivedData);
        // A body that is not JSON is reported as a connection error.
        if (data == null) {
            UTLLogger.E("【エラー】JSON解析失敗");
            if (delegate != null) {
                delegate.occurConnectionError(new SRVError("JSON parse error"), SRVErrorClass.Login);
            }
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        SRVDataLoginInfo loginInfo = new SRVDataLoginInfo();
        loginInfo.initWithLoginInfo(data);

        // デリゲート
        if (delegate != null) {
            delegate.didCompleteLogin(loginInfo);
        }

        task.cancel();
        session.invalidateAndCancel();
    }

    // コールバック用インターフェース定義
    public interface SRVIFLoginDelegate {
        void didCompleteLogin(final SRVDataLoginInfo inLoginInfo);
        void occurConnectionError(final Exception error, final SRVErrorClass in_class);
        void occurAuthenticationErrorInClass(final SRVErrorClass in_class);
    }

}
