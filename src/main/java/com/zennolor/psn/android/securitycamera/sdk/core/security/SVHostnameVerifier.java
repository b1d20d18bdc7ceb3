/*
 * Decides whether a TLS peer's certificate matches the host that was dialed, under control of the
 * certificate policy flags. verify picks the settings and may let four-part decimal IP addresses
 * through. Otherwise it defers to the platform's default HTTPS hostname verifier. It records 0 or
 * 2013 in result for getResult to report afterwards.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.security;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCertificateSettingInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * <p>
 * Description:<br>
 * TLS 接続時の証明書のCommon Name とホストアドレスの一致を判定するクラス<br>
 * Android セキュリティプロバイダが持つデフォルトのHostnameverifier と共に使用する<br><br>
 *
 */
public class SVHostnameVerifier implements HostnameVerifier {
    /**
     * Code from the most recent verify call only; each call overwrites it.
     */
    private int result;

    /**
     * When null, the shared settings from SVSharedObjects are read at each verify call.
     */
    private SVCertificateSettingInfo custmSettingInfo;

    /**
     * デフォルトコンストラクタ
     */
    public SVHostnameVerifier() {
        this.result = 0;
        this.custmSettingInfo = null;
    }

    /**
     * コンストラクタ
     * 
     * @param info SDK 共通設定値
     */
    public SVHostnameVerifier(SVCertificateSettingInfo info) {
        this.result = 0;
        this.custmSettingInfo = info;
    }

    /**
     * 接続先ホスト名とセッションの証明書が一致するかどうかを検証する。<br>
     * 証明書検証設定方法の各フラグにより検証動作を変更する。
     *
     * @param hostname                      接続先ホスト名
     * @param session                       SSLSession
     *
     * @return Common Name とホストアドレスが一致する場合は、true(検証パス)を返す<br>
     * 一致しない場合は、false(検証エラー)を返す
     */
    public boolean verify(String hostname, SSLSession session) {
        SVCertificateSettingInfo info = this.getCertificateSetting();
        if (this.custmSettingInfo != null) {
            info = this.custmSettingInfo;
        }
        int flags = info.certificatePolicyFlags;
        // Matching is enforced only when verification is on and flag bit 2 is set; otherwise every
        // host passes with result 0.
        if (info.verifyCertificate == true && (flags & 2) == 2) {

            // IPアドレスで接続され、フラグ(4)が設定されている場合は、検証パスとする
            if (checkIpAddress(hostname) && (flags & 4) == 4) {
                this.result = 0;
                return true;
            }

            boolean verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);

    		if (verified) {
                this.result = 0;
                return true;
            } else {
                this.result = 2013;
    			return false;
    		}
        } else {
            this.result = 0;
            return true;
        }
    }

    /**
     * IPアドレス判定
     *
     * @param hostname                      接続先ホスト名
     *
     * @return IPアドレスの場合は、true、IPアドレスではない場合は、false
     */
    private boolean checkIpAddress(String hostname) {
        String regex = "\\.";
        String[] domain = hostname.split(regex);

        if (domain == null || domain.length != 4) {
            return false;
        }
        try {
            if (Integer.parseInt(domain[0]) < 0 ||  Integer.parseInt(domain[0]) > 255) {
                return false;
            }
            if (Integer.parseInt(domain[1]) < 0 ||  Integer.parseInt(domain[1]) > 255) {
                return false;
            }
            if (Integer.parseInt(domain[2]) < 0 ||  Integer.parseInt(domain[2]) > 255) {
                return false;
            }
            if (Integer.parseInt(domain[3]) < 0 ||  Integer.parseInt(domain[3]) > 255) {
                return false;
            }
        } catch (NumberFormatException ex) {
            return false;
        }

        return true;
    }

    public int getResult() {
        return this.result;
    }

    private SVCertificateSettingInfo getCertificateSetting() {
        return SVSharedObjects.getSingletonObject().getCertificateSetting();
    }
}
