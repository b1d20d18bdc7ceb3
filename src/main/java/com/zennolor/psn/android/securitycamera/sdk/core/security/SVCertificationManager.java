/*
 * Builds a trust manager and a hostname verifier from one certificate settings source and merges
 * their outcomes into a single error code for the most recent TLS check. Each constructor that
 * takes settings passes the same settings object to both. All three constructors take the Android
 * context from the SVSharedObjects singleton.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.security;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCertificateSettingInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import java.util.ArrayList;

import javax.net.ssl.X509TrustManager;

/**
 * <p>
 * Description:<br>
 * 証明書検証の設定値を保持するマネージャークラス<br>
 * 1.CAの信頼性を担保するためのクラスを生成する<br>
 * 2.証明書に含まれるホスト名とNW に接続しようとしたホストアドレスの整合性を担保するためのクラスを生成する<br><br>
 *
 */
public class SVCertificationManager {
    private SVTrustManager trustManager;
    private SVHostnameVerifier hostnameVerifier;

    /**
     * With no settings given, both objects fall back to the shared settings from SVSharedObjects.
     */
    public SVCertificationManager() {
        this.trustManager = new SVTrustManager(SVSharedObjects.getSingletonObject().getContext());
        this.hostnameVerifier = new SVHostnameVerifier();
    }

    public SVCertificationManager(SVCertificateSettingInfo info) {
        this.trustManager = new SVTrustManager(SVSharedObjects.getSingletonObject().getContext(),info);
        this.hostnameVerifier = new SVHostnameVerifier(info);
    }

    /**
     * Passes the caller's trust manager list and the choice of including the OS store, which puts
     * the trust manager into its list mode.
     */
    public SVCertificationManager(boolean isUseOSTrustManager, ArrayList<X509TrustManager> tmList, SVCertificateSettingInfo info) {
        this.trustManager = new SVTrustManager(SVSharedObjects.getSingletonObject().getContext(),isUseOSTrustManager,tmList,info);
        this.hostnameVerifier = new SVHostnameVerifier(info);
    }

    public SVTrustManager getTrustManager() {
        return trustManager;
    }

    public SVHostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    /**
     * 直前に実行したTLS 通信成立時の証明書検証エラー結果を取得する<br>
     *
     * @return
     * 証明書の不備(2011)<br>
     * 証明書の期限切れ(2012)<br>
     * 証明書と接続先アドレス不一致(2013)<br>
     * 0 異常なし<br>
     */
    public int getResult() {
        // The trust manager's code wins: if it reports 2012 and the verifier 2013, the result is
        // 2012. The verifier's code is returned only when the trust manager reports 0.
        if (trustManager.getResult() != 0) {
            return trustManager.getResult();
        } else {
            return hostnameVerifier.getResult();
        }
    }
}
