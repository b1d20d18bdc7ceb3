/*
 * Ends the server session with a signed POST to the logout endpoint and tells a delegate whether
 * it worked. Logout builds the request from the shared SRVInformation the same way login does,
 * sending the stored sid cookie. didCompleteWithError judges the outcome from the transport error
 * and HTTP status alone; no response body is kept or parsed. Every path through
 * didCompleteWithError cancels the task and invalidates the session.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.HashMap;
import java.util.Map;

public class SRVIFLogout extends SRVHttpSession.URLSession {

    /**
     * Reset to null by initWithServerInfo, so delegate(...) must be called after it.
     */
    private SRVIFLogoutDelegate delegate;
    private SRVInformation mServerInfo;

    public SRVIFLogout() {

    }

    public SRVInformation mServerInfo() {
        return this.mServerInfo;
    }

    public void delegate(final SRVIFLogoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void initWithServerInfo(final SRVInformation inServerInfo) {
        mServerInfo = inServerInfo;
        delegate = null;
    }

    public void dealloc() {
        mServerInfo = null;
    }

    /**
     * Returns false, with no request and no callback, when server info or salt is missing.
     * Otherwise it returns true once the request is started.
     */
    public boolean Logout() {
        if (mServerInfo == null) {
            UTLLogger.E("【エラー】あってはならないエラー   ");
            return false;
        }

        // x-salt の値が未設定
        if (mServerInfo.mXSalt() == null) {
            UTLLogger.E("【エラー】x-saltが未設定 ");
            return false;
        }

        String serverUrl = mServerInfo.mServerURL();

        //リクエストを生成
        SRVHttpSession.URLRequest request = new SRVHttpSession.URLRequest();
        request.initWithURL(serverUrl + "user/session/logout.json");

        //認証情報
        request.username = mServerInfo.mBasicUID();
        request.password = mServerInfo.mBasicPWD();

        //セッション生成
        SRVHttpSession session = new SRVHttpSession(this);

        //リクエストヘッダ
        request.HTTPMethod = "POST";
        request.addValue("application/json; charset=utf-8", "Content-Type");

        if (mServerInfo.mSessionID() != null) {
            request.addValue(mServerInfo.mSessionID(), "Cookie");
        }

        //リクエストボディ
        Map<String, Object> reqBoby = new HashMap<String, Object>();
        // isTemporary is always sent as false.
        reqBoby.put("isTemporary", new Boolean(false));
        reqBoby.put("__id", mServerInfo.mXSalt());

        request.setJsonBody(reqBoby);

        //セキュリティ情報を生成
        String hashString = mServerInfo.mXSalt() + request.HTTPBody();
        // The hash must come after setJsonBody because it covers the salt plus the body text.
        request.addValue(mServerInfo.sha256String(hashString), "X-RequestHash");

        //セッション実行
        session.dataTaskWithRequest(request).resume();

        return true;
    }

    protected void didCompleteWithError(final SRVHttpSession session, final SRVHttpSession.Task task, final Exception error) {

        if (error != null) {
            UTLLogger.E("【エラー】ログアウトエラー error:%s", error.toString());
            // デリゲートで通知
            if (delegate != null) {
                delegate.occurConnectionError(error, SRVErrorClass.Logout);
            }

            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        // Any status below 300 means success. The stored session ID is not cleared by this class.
        SRVError httpError = mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
        if (httpError != null) {
            UTLLogger.E("【エラー】ログアウトエラー error");

            if (delegate != null) {
                delegate.occurConnectionError(httpError, SRVErrorClass.Logout);
            }

            // 通信のキャンセル指示
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        // デリゲート
        if (delegate != null) {
            delegate.didCompleteLogout();
        }

        task.cancel();
        session.invalidateAndCancel();
    } // didCompleteWithError

    // コールバック用インターフェース定義
    public interface SRVIFLogoutDelegate {
        void didCompleteLogout();
        void occurConnectionError(final Exception error, final SRVErrorClass in_class);
        void occurAuthenticationErrorInClass(final SRVErrorClass in_class);
    }

}
