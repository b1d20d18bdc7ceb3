/*
 * Logs a user in, ending any session the server still reports as active first. login stores the
 * credentials and runs a login check. If the check says a session is active, it is logged out and
 * didCompleteLogout then logs in. Otherwise the login runs directly. The credentials, flags and
 * srvInfo are kept in fields because each later step runs inside a callback and reads them there,
 * so a second login call overwrites them mid-flow. The paths end by reporting a result through
 * didEndSvcLogin, if a delegate is set.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataLoginInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFCheckLogin;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFLogin;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFLogout;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVInformation;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

public class SVCManagerLogin implements SRVIFCheckLogin.SRVIFCheckLoginDelegate, SRVIFLogin.SRVIFLoginDelegate, SRVIFLogout.SRVIFLogoutDelegate {
    /**
     * Error codes from SRVDataLoginInfo.mError that didCompleteLogin maps to their own results.
     * Any other code on a failed login becomes ServerError.
     */
    private static final String ERROR_MULTIPLE_LOGIN = "multipleLogin";
    private static final String ERROR_AUTH_FAILURE = "authFailure";

    private SVCManagerLoginDelegate delegate;

    private boolean forceLogin;
    private boolean withInfo;
    /**
     * When true, a failed first check is retried with the session ID cleared; see
     * didCompleteCheckLogin.
     */
    private boolean isPreviousID;
    private String loginID;
    private String password;
    private SRVInformation srvInfo;

    public interface SVCManagerLoginDelegate {
        void didEndSvcLogin(SVCResult result);
    }

    public void delegate(SVCManagerLoginDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The session ID is written into the caller's srvInfo object itself before the check. withInfo
     * is fixed to false for the check, and forceLogin is passed unchanged to loginWithUserID
     * later.
     */
    public void login(SRVInformation srvInfo, String loginID, String password, String sessionID, boolean isPreviousID, boolean forceLogin) {
        srvInfo.mSessionID(sessionID);
        this.srvInfo = srvInfo;
        this.loginID = loginID;
        this.password = password;
        this.forceLogin = forceLogin;
        this.withInfo = false;
        this.isPreviousID = isPreviousID;

        SRVIFCheckLogin srv = new SRVIFCheckLogin();
        srv.initWithServerInfo(srvInfo);
        srv.delegate(this);

        if (!srv.loginCheckWithInfo(withInfo)) {
            UTLLogger.E("[SRVIFCheckLogin#loginCheckWithInfo:] return false.");
            callDelegate(SVCResult.FatalError);
        }
    }

    @Override
    public void didCompleteLogout() {
        // ログアウト完了後にログインする
        UTLLogger.D("SRVIFCheckLogin#logout():OK");
        // Reached after didCompleteCheckLogin found an active session and logged it out. The login
        // uses the stored ID and password and passes withInfo as true.
        SRVIFLogin srvLogin = new SRVIFLogin();
        srvLogin.initWithServerInfo(srvInfo);
        srvLogin.delegate(this);
        if (!srvLogin.loginWithUserID(loginID, password, true, forceLogin)) {
            // SRVIFLogin#loginWithUserID:pwd:withInfo:forceLoginメソッドでエラーが発生しました。
            UTLLogger.E("[SRVIFLogin#loginWithUserID:pwd:withInfo:forceLogin] return false.");
            callDelegate(SVCResult.FatalError);
        }
    }

    @Override
    public void didCompleteCheckLogin(SRVDataLoginInfo loginInfo) {
        // A null loginInfo is treated as not logged in, the same as mLogined false.
        if (loginInfo != null && loginInfo.mLogined()) {
            UTLLogger.D("SRVIFCheckLogin#loginCheck():OK (%s)", loginInfo.mError());
            // The active session is logged out first, and the flow continues in didCompleteLogout.
            SRVIFLogout svcLogout = new SRVIFLogout();
            svcLogout.initWithServerInfo(srvInfo);
            svcLogout.delegate(this);
            if (!svcLogout.Logout()) {
                // SRVIFLogout#Logoutメソッドでエラーが発生しました。
                UTLLogger.E("[SRVIFLogout#logout] return false.");
                callDelegate(SVCResult.FatalError);
            }
        } else {
            UTLLogger.D("SRVIFCheckLogin#loginCheck():NG (%s)", loginInfo != null ? loginInfo.mError() : null);
            if (isPreviousID) {
                // 直前のログイン状態でのログインチェックで失敗
                isPreviousID = false;
                srvInfo.mSessionID("");
                SRVIFCheckLogin srv = new SRVIFCheckLogin();
                srv.initWithServerInfo(srvInfo);
                srv.delegate(this);
                if (!srv.loginCheckWithInfo(withInfo)) {
                    // SRVIFCheckLogin#loginCheckWithInfo:メソッドでエラーが発生しました。
                    UTLLogger.E("[SRVIFCheckLogin#loginCheckWithInfo:] return false.");
                    callDelegate(SVCResult.FatalError);
                }
            } else {
                // ログイン実行
                SRVIFLogin srvLogin = new SRVIFLogin();
                srvLogin.initWithServerInfo(srvInfo);
                srvLogin.delegate(this);
                if (!srvLogin.loginWithUserID(loginID, password, true, forceLogin)) {
                    // SRVIFLogin#loginWithUserID:pwd:withInfo:forceLoginメソッドでエラーが発生しました。
                    UTLLogger.E("[SRVIFLogin#loginWithUserID:pwd:withInfo:forceLogin] return false.");
                    callDelegate(SVCResult.FatalError);
                }
            }
        }
    }

    @Override
    public void didCompleteLogin(SRVDataLoginInfo loginInfo) {
        if (loginInfo != null) {
            // The shared session info is filled from every non-null response, failed logins
            // included, before the result is chosen.
            SVCSessionInfoEx.sharedInstance().initWithSrvInfo(srvInfo, loginInfo);
            // ServerError stays the result for a failed login whose mError matches neither known
            // code.
            SVCResult result = SVCResult.ServerError;
            if (loginInfo.mLogined()) {
                result = SVCResult.OK;
                UTLLogger.D("SRVIFLogin#login():SVCResultOK");
            } else {
                if (ERROR_AUTH_FAILURE.equals(loginInfo.mError())) {
                    result = SVCResult.AuthError;
                    UTLLogger.D("SRVIFLogin#login():SVCResultAuthError");
                } else if (ERROR_MULTIPLE_LOGIN.equals(loginInfo.mError())) {
                    result = SVCResult.MultipulLogin;
                    UTLLogger.D("SRVIFLogin#login():SVCResultMultipulLogin");
                }
            }
            callDelegate(result);
        } else {
            UTLLogger.D("SRVIFLogin#login():NG ()");
            callDelegate(SVCResult.ServerError);
        }
    }

    @Override
    public void occurAuthenticationErrorInClass(SRVErrorClass errCode) {
        UTLLogger.D("occurAuthenticationErrorInClass() %d", errCode.get());
        // An authentication error from the check, logout or login step is reported as ServerError,
        // not AuthError.
        callDelegate(SVCResult.ServerError);
    }

    @Override
    public void occurConnectionError(Exception error, SRVErrorClass errCode) {
        UTLLogger.D("occurConnectionError() %s, %d", error.toString(), errCode.get());
        // A connection failure from any step is converted from its exception by SVCCommon.
        callDelegate(SVCCommon.NSUrlError2SVCResult(error));
    }

    private void callDelegate(SVCResult result) {
        if (this.delegate != null) {
            this.delegate.didEndSvcLogin(result);
        }
    }
}
