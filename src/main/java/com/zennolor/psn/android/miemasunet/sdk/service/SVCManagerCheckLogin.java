/*
 * Runs one server login check and turns its outcome into a single didEndSvcCheckLogin call
 * carrying the login data, or null, plus an SVCResult. The caller sets the delegate, then calls
 * chekckLogin. SRVIFCheckLogin reports back through one of three callbacks, and callDelegate
 * forwards the result only when a delegate is set.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataLoginInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFCheckLogin;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVInformation;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

/**
 * [概要] ログインチェッククラス<br>
 *
 *
 */
public class SVCManagerCheckLogin implements SRVIFCheckLogin.SRVIFCheckLoginDelegate
{
    // --- Delegate ---
    /** SVCManagerLoginCheckDelegate */
    public interface SVCManagerCheckLoginDelegate {
        /**
         * [概要] ログインチェック完了通知<br>
         * ログインチェック完了時にコールされる
         * @param result ログインチェック結果
         * @param error 処理結果
         */
        void didEndSvcCheckLogin(SRVDataLoginInfo result, SVCResult error);
    }

    
    // --- Property ---
    /** デリゲート */
    private SVCManagerCheckLoginDelegate delegate;


    // ===============================================================================================
    // PUBLIC Method
    // ===============================================================================================

    // --- Method ---
    /**
     * [概要] デリゲート設定<br>
     *
     * @param delegate デリゲート
     */
    public void delegate(SVCManagerCheckLoginDelegate delegate) { this.delegate = delegate; }

    /**
     * [概要] ログインチェック実行<br>
     *
     * @param si サーバ情報(SRVInformation型)
     * @param withInfo 情報付きでチェックするか
     */
    void chekckLogin(SRVInformation si, boolean withInfo)
    {
        SRVIFCheckLogin sil = new SRVIFCheckLogin();
        sil.initWithServerInfo(si);
        sil.delegate(this);
        // When the request cannot be started, FatalError with null data is reported at once,
        // without waiting for a server callback.
        if (!sil.loginCheckWithInfo(withInfo)) {
        	callDelegate(null, SVCResult.FatalError);
        }
    }


    // --- Method（SRVIFCheckLoginDeleagte） ---
    @Override
    public void didCompleteCheckLogin(SRVDataLoginInfo result)
    {
        // Only a completed check carries login data, always paired with OK.
        callDelegate(result, SVCResult.OK);
    }

    @Override
    public void occurAuthenticationErrorInClass(SRVErrorClass srvErrorClass)
    {
        UTLLogger.D("occurAuthenticationErrorInClass() %d", srvErrorClass.get());
        // Authentication failures become ServerError with null data; SVCManager reports null data
        // from a manual check as Out.
        callDelegate(null, SVCResult.ServerError);
    }

    @Override
    public void occurConnectionError(Exception error, SRVErrorClass srvErrorClass)
    {
        UTLLogger.D("occurConnectionError() %s, %d",  error.toString(), srvErrorClass.get());
        // The connection exception is translated into an SVCResult by
        // SVCCommon.NSUrlError2SVCResult.
        callDelegate(null, SVCCommon.NSUrlError2SVCResult(error));
    }


    // --- Method（補助） ---
    /**
     * [概要] デリゲート呼び出し<br>
     *
     * @param result ログインチェック結果
     * @param error 処理結果
     */
    private void callDelegate(SRVDataLoginInfo result, SVCResult error)
    {
        // Without a delegate, the result is dropped silently.
        if (delegate != null) {
            delegate.didEndSvcCheckLogin(result, error);
        }
    }
}
