/*
 * Fetches notice XML from the server through SRVIFGetInformation and reports it to one delegate as
 * a string plus an SVCResult. getNotice starts the request, and the outcome arrives through the
 * SRVIFGetInformationDelegate callbacks this class implements, each of which funnels into
 * callDelegate.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetInformation;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVInformation;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

public class SVCManagerGetNotice implements SRVIFGetInformation.SRVIFGetInformationDelegate {
    private SVCManagerGetNoticeDelegate delegate;

    public interface SVCManagerGetNoticeDelegate {
        void didEndSvcGetNotice(String xml, SVCResult result);
    }

    public void delegate(SVCManagerGetNoticeDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A new request object is built for each call and gets the server info and this instance as
     * its delegate before getInformation runs, so its callbacks reach this instance.
     */
    public void getNotice(SRVInformation srvInfo) {
        SRVIFGetInformation srvGetInfo = new SRVIFGetInformation();
        srvGetInfo.initWithServerInfo(srvInfo);
        srvGetInfo.delegate(this);
        boolean result = srvGetInfo.getInformation();
        // A false return means the request was not started, so FatalError is reported here with
        // null XML.
        if (!result) {
            // SRVIFGetInformation#getInformationメソッドでエラーが発生しました。
            callDelegate(null, SVCResult.FatalError);
        }
    }

    @Override
    public void didCompleteGetInformation(String xml) {
        callDelegate(xml, SVCResult.OK);
    }

    @Override
    public void occurAuthenticationErrorInClass(SRVErrorClass errCode) {
        UTLLogger.D("occurAuthenticationErrorInClass() %d", errCode.get());
        callDelegate(null, SVCResult.ServerError);
    }

    @Override
    public void occurConnectionError(Exception error, SRVErrorClass errCode) {
        UTLLogger.D("occurConnectionError() %s, %d", error.toString(), errCode.get());
        // SVCCommon maps the exception to a result. The XML is null on every error path and
        // carries data only with OK.
        callDelegate(null, SVCCommon.NSUrlError2SVCResult(error));
    }

    /**
     * With no delegate set, the result is dropped.
     */
    private void callDelegate(String xml, SVCResult result) {
        if (this.delegate != null) {
            this.delegate.didEndSvcGetNotice(xml, result);
        }
    }
}
