/*
 * Validates server certificate chains for TLS according to the shared or supplied certificate
 * settings and keeps an error code (0, 2011 or 2012) for the last check in result. It runs in one
 * of two modes fixed at construction. Pair mode uses an OS-store checker and a fallback checker
 * built from certificate files in the app assets; list mode tries a caller-given ordered list of
 * checkers. Every checker is wrapped in ResultDiscroseTrustManager, which reports a failure as
 * 2011, or as 2012 when the chain passes once its certificates are wrapped in
 * SVIgnoreExpirationCertification. Flag bit 1 of the policy flags decides whether a 2012 rejects
 * the chain. The underlying platform trust managers are built once and cached on the
 * SVSharedObjects singleton.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.security;

import android.content.Context;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCertificateSettingInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>
 * Description:<br>
 * トラストマネージャークラス<br><br>
 *
 */
public class SVTrustManager implements X509TrustManager {

    private static final String TAG = "SVTrustManager";

    /**
     * Pair mode: wraps the trust manager over the Android system CA store; null in list mode or
     * when verification was off at construction.
     */
    private ResultDiscroseTrustManager defaultTm;
    /**
     * Pair mode fallback over the asset certificates, tried only when defaultTm fails with a
     * non-expiry error.
     */
    private ResultDiscroseTrustManager preInstallTm;
    /**
     * List mode checkers, tried in order; null marks pair mode, so whether it is null decides
     * which branch checkServerTrusted takes.
     */
    private ArrayList<ResultDiscroseTrustManager> arrayCustomTMs;
    /**
     * Settings given at construction; when null, the shared settings are read again at each check,
     * so they can differ from those seen while building.
     */
    private SVCertificateSettingInfo custmSettingInfo;
    /**
     * Code from the last checkServerTrusted call, read through getResult, for example by
     * SVCertificationManager.
     */
    private int result;

    /**
     * デフォルトコンストラクタ
     *
     * @param context コンテキスト
     */
    @SuppressWarnings("unused")
    public SVTrustManager(Context context) {
        this.result = 0;
        this.arrayCustomTMs = null;
        this.custmSettingInfo = null;

        // Checkers are built only when verification is on at this moment; otherwise both stay
        // null.
        if (this.getCertificateSetting().verifyCertificate == true) {
            this.defaultTm = new ResultDiscroseTrustManager(this.getDefaultTrustManager());
            this.preInstallTm = new ResultDiscroseTrustManager(this.getPreInstallTrustManager());
        }
    }
    
    /**
     * Same as the first constructor but prefers the given settings; a null info falls back to the
     * shared settings both now and at check time.
     */
    public SVTrustManager(Context context, SVCertificateSettingInfo info) {
        this.result = 0;
        this.arrayCustomTMs = null;
        this.custmSettingInfo = info;

        SVCertificateSettingInfo custmInfo = this.getCertificateSetting();
        if(info != null ){
            custmInfo = info;
        }
        if (custmInfo.verifyCertificate == true) {
            this.defaultTm = new ResultDiscroseTrustManager(this.getDefaultTrustManager());
            this.preInstallTm = new ResultDiscroseTrustManager(this.getPreInstallTrustManager());
        }
    }
    
    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param isUseDefaultTrustManager OS の認証局による証明書の検証を使用するならばtrue<br>
     *                                 使用しないならばfalse
     * @param trustManagers 認証局の検証を行うTrustManagerのコレクション
     * @param info 証明書の設定を行う
     */
    public SVTrustManager(Context context,boolean isUseDefaultTrustManager, ArrayList<X509TrustManager> trustManagers, SVCertificateSettingInfo info) {
        this.result = 0;
        // The list is created even when verification is off, so this instance stays in list mode
        // for its whole life.
        this.arrayCustomTMs = new ArrayList<ResultDiscroseTrustManager>();
        this.defaultTm = null;
        this.preInstallTm = null;

        SVCertificateSettingInfo custmInfo = this.getCertificateSetting();
        if(info != null ){
            custmInfo = info;
        }
        if (custmInfo.verifyCertificate == true) {
            // The OS-store checker, if wanted, goes first and is tried before the caller's
            // checkers; null entries in the caller's list are dropped.
            if(true == isUseDefaultTrustManager){
                this.arrayCustomTMs.add(new ResultDiscroseTrustManager(this.getDefaultTrustManager()));
            }
            if (trustManagers != null && trustManagers.isEmpty() == false){
                for(X509TrustManager tm : trustManagers){
                    if(tm != null){
                        this.arrayCustomTMs.add(new ResultDiscroseTrustManager(tm));
                    }
                }
            }
        }
        this.custmSettingInfo = info;
    }

    /**
     * エラーチェック
     *
     * @see X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], String)
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Uses only the pair-mode OS-store checker and leaves result unchanged.
        if (this.defaultTm != null) {
            this.defaultTm.checkClientTrusted(chain, authType);
        }
    }
    /**
     * エラーチェック
     *
     * @see X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], String)
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        SVCertificateSettingInfo info = this.getCertificateSetting();
        if(this.custmSettingInfo != null){
            info = this.custmSettingInfo;
        }
        if (info.verifyCertificate == true && this.arrayCustomTMs != null){
            int flags = info.certificatePolicyFlags;
            CertificateException ex = null;
            // Starts as failure, so an empty list, where the loop never runs, ends with 2011 and a
            // bare CertificateException.
            this.result = 2011;
            for(ResultDiscroseTrustManager tm : this.arrayCustomTMs){
                try{
                    tm.checkServerTrusted(chain, authType);
                    this.result = 0;
                    break;
                }catch (CertificateException e){
                    ex = e;
                    // A non-expiry failure moves on to the next checker; an expiry failure ends
                    // the search, since that checker accepted the wrapped chain.
                    int error = tm.getResult();
                    if(error != 2012){
                        this.result = error;
                    }else{
                        // Example: with checkers A and B, A fails with 2011 and B with 2012. With
                        // flags 0 the result is 0 and nothing is thrown; with flags 1 B's
                        // exception is thrown and the result is 2012.
                        if ((flags & 1) != 1) {
                            this.result = 0;
                        }else{
                            this.result = error;
                        }
                        break;
                    }
                }
            }
            // Throws the last checker's exception, so the causes from earlier checkers are lost.
            if(this.result != 0){
                if(ex != null){
                    throw ex;
                }else{
                    throw new CertificateException();
                }
            }
        } else if (info.verifyCertificate == true && this.defaultTm != null){
            int flags = info.certificatePolicyFlags;
            // Reset first so that a pass, or a tolerated expiry, leaves 0.
            this.result = 0;
            try {
                this.defaultTm.checkServerTrusted(chain, authType);
                // 2011.2012はdefaultTMでチェック
            } catch (CertificateException e) {
                int error = this.defaultTm.getResult();
                // An expiry-only failure of the OS-store checker decides the outcome at once:
                // accepted when flag bit 1 is clear, rejected when it is set, and the fallback is
                // not consulted.
                if (error == 2012) {
                    if ((flags & 1) == 1) {
                        this.result = error;
                        throw e;
                    }
                } else {
                    // Any other OS-store failure tries the asset-based fallback; without one the
                    // original failure stands with 2011.
                    if (this.preInstallTm == null) {
                        this.result = 2011;
                        throw e;
                    }
                    try {
                        this.preInstallTm.checkServerTrusted(chain, authType);
                    } catch (CertificateException ex) {
                        int error2 = this.preInstallTm.getResult();
                        // The fallback follows the same expiry rule; if it passes, result stays 0
                        // and the chain is accepted.
                        if (error2 == 2012) {
                            if ((flags & 1) == 1) {
                                this.result = error2;
                                throw ex;
                            }
                        } else {
                            this.result = error2;
                            throw ex;
                        }
                    }
                }
            }
        } else {
            this.result = 0;
        }

    }

    /**
     * Reads one X.509 certificate from the app assets through the shared context; returns null if
     * the file can't be opened, can't be parsed, or fails to close.
     */
    private Certificate getAssetCertificate(String cerPath) {
        // AssetsからCA証明書の読み込み      
        InputStream caInput = null;

        try {
            caInput = SVSharedObjects.getSingletonObject().getContext().getResources().getAssets().open(cerPath);
        } catch (IOException e1) {
            SVLog.debug(TAG, "getPreInstallKeyStore FileInputStream Error.");
            return null;
        }

        Certificate ca = null;
        try {
            // CAの生成
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ca = cf.generateCertificate(caInput);
            SVLog.debug(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
        } catch (CertificateException e) {
            SVLog.debug(TAG, "CertificateException");
        } finally {
            try {
                caInput.close();
            } catch (IOException e) {
                SVLog.debug(TAG, " caInput.close() Error.");
                // Returning here from finally discards a certificate that was parsed successfully.
                return null;
            }
        }
        
        return ca;
    }

    //OSの認証局
    private KeyStore getSystemKeyStore() {
        KeyStore keyStore = null;
        try {
            // AndroidCAStore is the platform's system CA store, and load(null) must run before it
            // can be read. If getInstance fails, null is returned.
            keyStore = KeyStore.getInstance("AndroidCAStore");
            keyStore.load(null);
        }catch(Exception e){
            e.printStackTrace();
        }
        return keyStore;
    }
    
    //プリインの認証局
    private KeyStore getPreInstallKeyStore() {
        try {
            // Starts an empty store of the default type and adds each asset certificate that
            // loads. A missing one is skipped, so the store can hold zero, one or two entries. Any
            // exception returns null.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            keyStore.load(null);      
            
            SVLog.debug(TAG, "keyStore.size(before) :"+keyStore.size());
            
            // デジサート
            Certificate digiCA = this.getAssetCertificate("digicert.cer");
            if(digiCA != null){
                keyStore.setCertificateEntry("digicert_ca", digiCA);
            }

            // グローバルサイン
            Certificate globalCA = this.getAssetCertificate("globalsign.cer");
            if(globalCA != null){
                keyStore.setCertificateEntry("globalsign_ca", globalCA);
            }

            SVLog.debug(TAG, "keyStore.size(after)  :"+keyStore.size());
            
            return keyStore;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private X509TrustManager getTrustManager(KeyStore keyStore) {

        try {
            // A null keyStore makes the factory fall back to its default trust source. The first
            // X509TrustManager the factory makes is returned, or null if there is none or the
            // factory fails.
            TrustManagerFactory tmf = TrustManagerFactory.
                    getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // 信頼する証明書をロード
           tmf.init(keyStore);

            // 信頼する証明書を内包した、TrustManagerを生成
            TrustManager[] tms = tmf.getTrustManagers();

            // TrustManagers内からX509TrustManagerを探す
            for(TrustManager tm : tms){
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    //OSの認証局のTrustManager
    private X509TrustManager getDefaultTrustManager() {

    	// Built once and cached on the SVSharedObjects singleton, so instances share the same
    	// OS-store trust manager and later calls skip loading the keystore.
    	X509TrustManager trustManager = SVSharedObjects.getSingletonObject().getDefaultTrustManager();
    	if(trustManager == null){
    		KeyStore ks = this.getSystemKeyStore();
    		trustManager = this.getTrustManager(ks);
    		SVSharedObjects.getSingletonObject().setDefaultTrustManager(trustManager);
    	}
    	return trustManager;
    }

    //プリインの認証局のTrustManager
    private X509TrustManager getPreInstallTrustManager() {

    	// Same caching for the asset-based trust manager.
    	X509TrustManager preInstallTrustManager  = SVSharedObjects.getSingletonObject().getPreInstallTrustManager();
    	if(preInstallTrustManager == null){
    		KeyStore keyStore = this.getPreInstallKeyStore();
    		preInstallTrustManager = this.getTrustManager(keyStore);
    		SVSharedObjects.getSingletonObject().setPreInstallTrustManager(preInstallTrustManager);
    	}
        return preInstallTrustManager;
    }
    
    /**
     * 直前のエラーコードを返す
     *
     * @return エラーコード
     */
    public int getResult() {
        return this.result;
    }

    private SVCertificateSettingInfo getCertificateSetting() {
        return SVSharedObjects.getSingletonObject().getCertificateSetting();
    }

    /**
     * 空のX509Certificateを取得する。
     *
     * @see X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty issuer list rather than listing the trusted CAs.
        return new X509Certificate[0];
    }

    /**
     * 失敗時にエラーコードを設定するTrustManager
     *
     */
    static class ResultDiscroseTrustManager implements X509TrustManager {


        private X509TrustManager baseTm;

        /**
         * Code from the last checkServerTrusted call: 0 for a pass, 2011 for a failure, 2012 when
         * only the wrapped chain passes.
         */
        private int result;

        /**
         * コンストラクタ<br>
         *
         * @param tm 依存するX509TrustManager
         */
        public ResultDiscroseTrustManager(X509TrustManager tm) {
            this.result = 0;
            this.baseTm = tm;
        }

        /**
         * クライアント証明書情報の検証を行います。
         *
         * @param chain     方向の証明局チェーンの証明書と終了エンティティ証明書
         * @param authType  チェックに使用する鍵の交換アルゴリズム名
         * @throws CertificateException 証明書情報に異常が見つかった場合に発生
         *
         * @see X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
         */
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            this.baseTm.checkClientTrusted(chain, authType);
        }

        /**
         * サーバ証明書の情報を検証
         *
         * @param chain     方向の証明局チェーンの証明書と終了エンティティ証明書
         * @param authType  チェックに使用する鍵の交換アルゴリズム名
         * @throws CertificateException 証明書情報に異常が見つかった場合に発生
         *
         * @see X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            CertificateException cause = null;
            int err = 0;

            // Wrapped copies are built before checking, on every call, even when the first check
            // passes.
            X509Certificate[] ignoreExpirationCertification = new X509Certificate[chain.length];
            for (int i = 0; i < chain.length; i++) {
                ignoreExpirationCertification[i] = new SVIgnoreExpirationCertification(chain[i]);

            }

            try {
                this.baseTm.checkServerTrusted(chain, authType);
            } catch (CertificateException ex) {
                // Example: the plain chain fails. If the wrapped chain then passes, result becomes
                // 2012 but the first exception is still thrown. If it also fails, result stays
                // 2011 and the second exception is thrown.
                err = 2011;
                cause = ex;

                try {
                    this.baseTm.checkServerTrusted(ignoreExpirationCertification, authType);
                    //例外Throwなければ、証明書の期限切れ
                    err = 2012;
                } catch (CertificateException ignoreex) {
                    cause = ignoreex;
                }
            }

            // Stored before throwing, so a caller catching the exception can read the code from
            // getResult.
            this.result = err;

            if (cause != null) {
                throw cause;
            }
        }

        /**
         * 直前のエラーコードを返す
         *
         * @return エラーコード
         */
        public int getResult() {
            return this.result;
        }

        /**
         * 空のX509Certificateを取得する。
         *
         * @see X509TrustManager#getAcceptedIssuers()
         */
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }


    }
}
