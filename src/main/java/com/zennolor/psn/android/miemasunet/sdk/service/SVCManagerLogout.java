/*
 * Ends the current server session through SRVIFLogout and reports the outcome to a delegate as an
 * SVCResult. logout starts the request with this instance as its callback target. Completion gives
 * OK, an authentication error gives ServerError, and SVCCommon maps a connection error from its
 * exception.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFLogout;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVInformation;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

public class SVCManagerLogout implements SRVIFLogout.SRVIFLogoutDelegate {
    private SVCManagerLogoutDelegate delegate;

    public interface SVCManagerLogoutDelegate {
        void didEndSvcLogout(SVCResult result);
    }

    public void delegate(SVCManagerLogoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void logout(SRVInformation srvInfo) {
        // コールバックの設定
        SRVIFLogout svcLogout = new SRVIFLogout();
        svcLogout.initWithServerInfo(srvInfo);
        svcLogout.delegate(this);
        // A false return means the request was not started, so FatalError is reported at once.
        if (!svcLogout.Logout()) {
            // SRVIFLogout#Logoutメソッドでエラーが発生しました。
            callDelegate(SVCResult.FatalError);
        }
    }

    @Override
    public void didCompleteLogout() {
        callDelegate(SVCResult.OK);
    }

    @Override
    public void occurAuthenticationErrorInClass(SRVErrorClass errCode) {
        UTLLogger.D("occurAuthenticationErrorInClass() %d", errCode.get());
        callDelegate(SVCResult.ServerError);
    }

    @Override
    public void occurConnectionError(Exception error, SRVErrorClass errCode) {
        UTLLogger.D("occurConnectionError() %s, %d", error, errCode.get());
        callDelegate(SVCCommon.NSUrlError2SVCResult(error));
    }

    /**
     * With no delegate set, the result is discarded.
     */
    private void callDelegate(SVCResult result) {
        if (this.delegate != null) {
            this.delegate.didEndSvcLogout(result);
        }
    }
}
