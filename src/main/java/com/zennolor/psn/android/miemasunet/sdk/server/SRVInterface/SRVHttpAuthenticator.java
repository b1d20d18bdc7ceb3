/*
 * Supplies HTTP credentials and TLS setup for HttpsURLConnection objects. One shared instance is
 * installed as the process-wide default Authenticator on first access. register stores a user and
 * password for the calling thread, and getPasswordAuthentication hands them back once to that same
 * thread; entries are pruned about a minute after they are stored. Each init method gives a
 * connection its own SSL socket factory and hostname verifier, and they differ only in which
 * certificates are trusted: a layered check with fallbacks, the bundled rootca.cer asset, a
 * caller-supplied certificate, or the platform defaults. A separate helper checks a MAC address
 * prefix against a fixed table.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import android.content.res.AssetManager;

import com.zennolor.psn.android.miemasunet.sdk.service.SVCManager;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLTimer;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SRVHttpAuthenticator extends Authenticator {
	static private SRVHttpAuthenticator mInstance = null;
	/**
	 * Next time, on the UTLTimer.now() clock, at which register prunes expired entries; 0 means no
	 * prune time has been set yet.
	 */
	private long mNextCheck = 0;
	/**
	 * Keyed by Thread.getId(). The map also serves as the lock for every read and write, including
	 * check().
	 */
	private Map<Long, AuthInfo> mAuthInfos = null;
	private SSLContext sslcontext = null;

	private SRVHttpAuthenticator() {
		mAuthInfos = new HashMap<>();
	}

	/**
	 * The class lock ensures only one instance is created and passed to setDefault. From then on
	 * the JDK calls getPasswordAuthentication on it for every authentication challenge in the
	 * process.
	 */
	public static synchronized SRVHttpAuthenticator sharedInstance() {
		if (mInstance == null) {
			mInstance = new SRVHttpAuthenticator();
			SRVHttpAuthenticator.setDefault(mInstance);
		}
		return mInstance;
	}
	// mac address
	byte [][] panaMacAddress=new byte[][]{{(byte)0x00,(byte)0x08,(byte)0xF0},{(byte)0x08,(byte)0x00,(byte)0x23}};

   /**
    * Gives the connection a trust decision in three stages: first the platform default store, then
    * the bundled rootca.cer store, then a single-certificate RSA chain rule. If building the
    * SSLContext fails, the error is only logged. The connection then keeps its previous socket
    * factory, but the accept-all hostname verifier set first stays in place.
    */
   public void initSSL(HttpsURLConnection httpsConnection, final String macAddress) {

	 // Returns true for every host, so the trust manager below is the only check applied to the
	 // server.
	 httpsConnection.setHostnameVerifier(new HostnameVerifier() {
        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            // always return true.
            return true;
        }
    });

    X509TrustManager tm = new X509TrustManager() {

        String m_CurrentMacAddress = "";
        boolean iIsClientTrusted = false;

        // Both managers are built once per initSSL call, when the anonymous object is created.
        // Either can be null: the first if the factory fails, the second also if rootca.cer cannot
        // be loaded.
        final X509TrustManager finalTm = getDefaultTm();
        final X509TrustManager preInstalledTm = getPreInstallCertTm();

        // Accepts only an exact match: a chain of 1 certificate with authType "RSA" gives true. A
        // chain of 2 certificates, or 1 certificate with "ECDHE_RSA", gives false.
        private boolean isTrustedAsCameraSelfCertificate(X509Certificate[] chain, String authType, String macAddress){

           boolean result = false;

           // 証明書1枚のみのRSAチェーンをカメラ自己証明書とみなす
           if(chain.length == 1 && authType.equals("RSA")){
           result = true;
        }
        return result;
       }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                String authType) throws CertificateException {

            iIsClientTrusted = false;

            // Client checks use only the platform default manager, with no fallback, and throw if
            // it could not be built.
            if (finalTm != null) {
                finalTm.checkClientTrusted(chain, authType);
                UTLLogger.D("checkClientTrusted()");
            } else {
                throw new CertificateException("No trust managers installed!");
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                String authType) throws CertificateException {
            UTLLogger.D("checkServerTrusted() chain.length:" + chain.length + " authType:" + authType);

            iIsClientTrusted = false;

            if (finalTm != null) {

                // Order of checks. If the platform store accepts the chain, nothing more happens.
                // Otherwise, if the bundled store exists, it is tried next. If that also fails,
                // the chain is still accepted when it matches the single-RSA rule, and otherwise
                // the bundled store's exception is rethrown. Without a bundled store, the platform
                // store's exception is rethrown unless the single-RSA rule matches.
                try {
                    finalTm.checkServerTrusted(chain, authType);

                } catch (CertificateException finalTmEx) {

                    // 第一候補：事前インストールされた証明書による検証
                    if(preInstalledTm != null){
                        try{
                            preInstalledTm.checkServerTrusted(chain,authType);
                            // 検証OK
                        }catch (CertificateException certEx){
                            // 検証NG

                            // 第二候補：カメラ自己証明書による検証
                            if(!isTrustedAsCameraSelfCertificate(chain, authType, macAddress)){
                                // カメラ自己証明書によるも検証NG
                                throw certEx;
                            }
                        }
                    }else{
                        // 第二候補：カメラ自己証明書による検証
                        // 第一候補未サポート（事前インストールされた証明情報ストア無し）
                        if(!isTrustedAsCameraSelfCertificate(chain, authType, macAddress)){
                            // カメラ自己証明書による検証NG
                            throw finalTmEx;
                        }
                    }
                }

            } else {
                throw new CertificateException("No trust managers installed!");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            UTLLogger.D("getAcceptedIssuers()");
            X509Certificate[] result = null;
            if(iIsClientTrusted == true){
                result = null;
            }else if (finalTm != null) {
                result = finalTm.getAcceptedIssuers();
            }
            return result;
        }

            // Called in the same expression that creates the anonymous class, so tm is this
            // configured object.
            X509TrustManager init(String CurrentMacAddress){
                m_CurrentMacAddress = CurrentMacAddress;
                return this;
            }
        }.init(macAddress);

        // 作成したTrustManagerを使用して、
        // SSLContextからSSLSocketFactoryを生成する
        try {
            // A new context is built for each connection and holds only tm. The null key managers
            // mean no client certificate is offered, and the null SecureRandom selects the default
            // source.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{tm}, null);
            httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            UTLLogger.D( "SSLContext.getInstance( TLS ) is throw NoSuchAlgorithmException:" + e );
        } catch (KeyManagementException e) {
            UTLLogger.D( "SSLContext.init() is throw KeyManagementException:" + e );
        }
    }

    /**
     *  アンドロイド端末にデフォルトでインストールされている証明書によるTrustManagerを取得
     * @return X509TrustManager
     */
    private X509TrustManager getDefaultTm() {

        // TrustManagerFactory.init with a null KeyStore loads the platform's default trust store.
        return getTrustManager(null);
    }

    /**
     *  アプリに事前インストールされた証明書によるTrustManagerを取得
     * @return X509TrustManager
     */
    private X509TrustManager getPreInstallCertTm() {

        return getTrustManager(getPreInstallKeyStore());
    }

    /**
     * Takes the first X509TrustManager the factory produces. Returns null if there is none, or if
     * the algorithm or key store raises an error.
     */
    private X509TrustManager getTrustManager(KeyStore keyStore){
        X509TrustManager result = null;

        try {
            TrustManagerFactory fac = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            fac.init(keyStore);

            for(TrustManager trustManager : fac.getTrustManagers()){
                if(trustManager instanceof X509TrustManager){
                    result = (X509TrustManager)trustManager;
                    break;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            UTLLogger.E("NoSuchAlgorithmException:" + e);
        } catch (KeyStoreException e) {
            UTLLogger.E("KeyStoreException:" + e);
        }

        return result;
    }

    /**
     * Loads one X.509 certificate from the rootca.cer asset into an empty key store of the default
     * type, under the alias "ca". Any failing step returns null. This includes a failed close,
     * because the return inside finally replaces the normal path even after a successful parse.
     */
    private KeyStore getPreInstallKeyStore(){
        KeyStore result = null;
        InputStream caInput;

        // アプリに事前インストールされた証明書
        try {
              // Needs SVCManager's context to be set already, since the asset is read through it.
              caInput = SVCManager.sharedInstance().getContext().getResources().getAssets().open("rootca.cer");
        } catch (IOException e) {
          UTLLogger.W( "SRVHttpAuthenticator  FileInputStream Error." );
              return null;
        }

        Certificate ca;
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // generateCertificate reads only the first certificate in the stream; any later
                // certificates in the asset are ignored.
                ca = cf.generateCertificate(caInput);
                UTLLogger.D("ca=" + ((X509Certificate) ca).getSubjectDN());
            } catch (CertificateException e) {
              UTLLogger.W( "SRVHttpAuthenticator  generateCertificate Error." );
                return null;
            } finally {
                try {
                    caInput.close();
                } catch (IOException e) {
                  UTLLogger.W( "SRVHttpAuthenticator  caInput.close() Error." );
                    return null;
                }
            }

            try {
            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store; setCertificateEntry throws
            // KeyStoreException on a store that has not been loaded.
            keyStore.load(null);
            UTLLogger.D("keyStore.size(before) :" + keyStore.size());
                keyStore.setCertificateEntry("ca", ca);
                UTLLogger.D("keyStore.size(after)  :" + keyStore.size());
                result = keyStore;

            } catch (KeyStoreException e) {
                // 例外処理
              UTLLogger.W( "SRVHttpAuthenticator  KeyStore Error -KeyStoreException-." );
                return null;
            } catch (CertificateException e) {
                // 例外処理
              UTLLogger.W( "SRVHttpAuthenticator  KeyStore Error -CertificateException-." );
                return null;
            } catch (IOException e) {
                // 例外処理
              UTLLogger.W( "SRVHttpAuthenticator  KeyStore Error -IOException-." );
                return null;
            } catch (NoSuchAlgorithmException e) {
                // 例外処理
              UTLLogger.W( "SRVHttpAuthenticator  KeyStore Error -NoSuchAlgorithmException-." );
                return null;
            }

        return result;
    }

    /**
     * Trusts only the bundled rootca.cer, with no platform roots, and checks host names with the
     * platform verifier. Returns false and leaves the connection untouched if any step fails.
     * Returns true only after both the socket factory and the verifier have been set.
     */
    public boolean initConnection(HttpsURLConnection httpsConnection) {
        // 自己認証用追加
        InputStream caInput = null;
        CertificateFactory cf = null;
        AssetManager assetManager = SVCManager.sharedInstance().getContext().getResources().getAssets();

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore;

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf;

        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e1) {
            UTLLogger.D( "SRVHttpAuthenticator can't get Instance CertificateFactory" );
            return false;
        }

       try {
              caInput = assetManager.open("rootca.cer");
        } catch (IOException e) {
          UTLLogger.D( "SRVHttpAuthenticator  FileInputStream Error." );
              return false;
        }

        // -------------------------------------
    Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
            UTLLogger.D("ca=" + ((X509Certificate) ca).getSubjectDN());
        } catch (CertificateException e) {
          UTLLogger.D( "SRVHttpAuthenticator  generateCertificate Error." );
              return false;
        } finally {
            try {
                caInput.close();
            } catch (IOException e) {
              UTLLogger.D( "SRVHttpAuthenticator  caInput.close() Error." );
                return false;
            }
        }

        try {
            // Create a KeyStore containing our trusted CAs
            keyStoreType = KeyStore.getDefaultType();
            keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

        } catch (KeyStoreException e) {
            // 例外処理
          UTLLogger.D( "SRVHttpAuthenticator  KeyStore Error -KeyStoreException-." );
            return false;
        } catch (CertificateException e) {
            // 例外処理
          UTLLogger.D( "SRVHttpAuthenticator  KeyStore Error -CertificateException-." );
            return false;
        } catch (IOException e) {
            // 例外処理
          UTLLogger.D( "SRVHttpAuthenticator  KeyStore Error -IOException-." );
            return false;
        } catch (NoSuchAlgorithmException e) {
            // 例外処理
          UTLLogger.D( "SRVHttpAuthenticator  KeyStore Error -NoSuchAlgorithmException-." );
            return false;
        }


      // Create a TrustManager that trusts the CAs in our KeyStore
          tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        tmf = null;
      try {
      tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
          // The factory's managers accept only chains that lead to the single "ca" entry, so a
          // server certified only by a platform root is rejected.
          tmf.init(keyStore);

        } catch (KeyStoreException e) {
        UTLLogger.D( "SRVHttpAuthenticator TrustManager Error -KeyStoreException-." );
        return false;
        } catch (NoSuchAlgorithmException e) {
        UTLLogger.D( "SRVHttpAuthenticator TrustManager Error -NoSuchAlgorithmException-." );
        return false;
        }

      // Create an SSLContext that uses our TrustManager
      SSLContext _context = null;
      try {
        _context = SSLContext.getInstance("TLS");
        _context.init(null, tmf.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException e) {
        UTLLogger.D( "SRVHttpAuthenticator SSLContext that uses our TrustManager Error -NoSuchAlgorithmException-." );
          return false;
        } catch (KeyManagementException e) {
        UTLLogger.D( "SRVHttpAuthenticator SSLContext that uses our TrustManager Error -KeyManagementException-." );
          return false;
        }
        // -------------------------------------

        HostnameVerifier hv = new HostnameVerifier() {
    // Reads the platform default verifier on each call, so a later
    // HttpsURLConnection.setDefaultHostnameVerifier also changes this check.
    @Override
    public boolean verify(String host, SSLSession session) {
       // delegate to the platform hostname verifier
    UTLLogger.D("HostnameVerifier :" + HttpsURLConnection.getDefaultHostnameVerifier() );
       return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
         };

        // Both settings are applied only here, after every step above has succeeded, so a failure
        // never leaves the connection half configured.
        httpsConnection.setSSLSocketFactory(_context.getSocketFactory());
        httpsConnection.setHostnameVerifier(hv);
        return true;
    }

    /**
     * Same steps as initConnection, but the single trusted entry is the caller's certificate
     * rather than the asset. Returns false on any key store, factory or context error; otherwise
     * result stays true.
     */
    public boolean initConnectionWithSSLContextAddingNewCertification(HttpsURLConnection httpsConnection, Certificate ca) {

      boolean result = true;
        // 自己認証用追加

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore;

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf;

        // Create an SSLContext that uses our TrustManager
        SSLContext _context = null;

    // ca must be an X509Certificate; any other Certificate type throws ClassCastException here,
    // before anything is configured.
    UTLLogger.D("ca=" + ((X509Certificate) ca).getSubjectDN());

    try {
        // Create a KeyStore containing our trusted CAs
        keyStoreType = KeyStore.getDefaultType();
        keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

    } catch (KeyStoreException e) {
        // 例外処理
      UTLLogger.D( "SRVHttpAuthenticator  KeyStore Error -KeyStoreException-." );
        return false;
    } catch (CertificateException e) {
        // 例外処理
      UTLLogger.D( "SRVHttpAuthenticator  KeyStore Error -CertificateException-." );
        return false;
    } catch (IOException e) {
        // 例外処理
      UTLLogger.D( "SRVHttpAuthenticator  KeyStore Error -IOException-." );
        return false;
    } catch (NoSuchAlgorithmException e) {
        // 例外処理
      UTLLogger.D( "SRVHttpAuthenticator  KeyStore Error -NoSuchAlgorithmException-." );
        return false;
    }


      // Create a TrustManager that trusts the CAs in our KeyStore
      tmf = null;
      try {
        tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        } catch (KeyStoreException e) {
        UTLLogger.D( "SRVHttpAuthenticator TrustManager Error -KeyStoreException-." );
        return false;
        } catch (NoSuchAlgorithmException e) {
        UTLLogger.D( "SRVHttpAuthenticator TrustManager Error -NoSuchAlgorithmException-." );
        return false;
        }

      _context = null;
      try {
        // Create an SSLContext that uses our TrustManager
        _context = SSLContext.getInstance("TLS");
        _context.init(null, tmf.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException e) {
          // 例外処理
        UTLLogger.D( "SRVHttpAuthenticator SSLContext that uses our TrustManager Error -NoSuchAlgorithmException-." );
          return false;
        } catch (KeyManagementException e) {
        // 例外処理
        UTLLogger.D( "SRVHttpAuthenticator SSLContext that uses our TrustManager Error -KeyManagementException-." );
          return false;
        }

      HostnameVerifier hv = new HostnameVerifier() {
        @Override
        public boolean verify(String host, SSLSession session) {
           // delegate to the platform hostname verifier
           return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
      };

        httpsConnection.setSSLSocketFactory(_context.getSocketFactory());
        httpsConnection.setHostnameVerifier(hv);
        return result;
    }

    public void initConnectionNoCertification(HttpsURLConnection httpsConnection) {
        // 自己認証用追加
        try {

            // Create a TrustManager that trusts all certificates
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            }};

            // Install the default trust managers
            SSLContext _context = SSLContext.getInstance("SSL");
            // Passing null trust managers makes init use the platform default trust managers, so
            // server certificates are checked against the device's system store.
            _context.init(null, null, null);

            HostnameVerifier hv = new HostnameVerifier() {
                @Override
                public boolean verify(String host, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                }
            };

            httpsConnection.setSSLSocketFactory(_context.getSocketFactory());
            httpsConnection.setHostnameVerifier(hv);
        } catch (Exception e) {
            // Any exception is only printed. The connection then keeps its earlier socket factory,
            // and possibly its earlier hostname verifier.
            e.printStackTrace();
        }

    }

	/**
	 * Panasonic のネットワークカメラのMACアドレスかを判定する
	 *  先頭3バイトが 00:08:F0 ないしは 08:00:23
	 * @param macAddress 判定するMACアドレス
	 * @return Panasonic のネットワークカメラであればtrue
	 */
	public boolean isPanasonicNetWorkCamera(byte[] macAddress){
		// Compares only the first three bytes against each row of the prefix table and stops at
		// the first match. macAddress needs at least 3 bytes, or indexing throws
		// ArrayIndexOutOfBoundsException.
		boolean result = false;
		for(int i=0; i<panaMacAddress.length; i++){
			if((panaMacAddress[i][0]==macAddress[0]) && (panaMacAddress[i][1]==macAddress[1]) && (panaMacAddress[i][2]==macAddress[2]) ){
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Replaces any entry for the calling thread with a new one that has a fresh expiry. The first
	 * call only stamps mNextCheck with the current time, so the next call after that time prunes
	 * at once. For example, a first call at time t sets mNextCheck to t. A call at t+5 then runs
	 * check() and sets mNextCheck to t+5+60000, and later calls prune again only once that time
	 * has passed.
	 */
	public void register(String user, String pass) {
		synchronized (mAuthInfos) {
			Long threadID = Thread.currentThread().getId();
			if (mAuthInfos.containsKey(threadID)) {
				mAuthInfos.remove(threadID);
			}
			mAuthInfos.put(threadID, new AuthInfo(user, pass));

			if (mNextCheck == 0) {
				mNextCheck = UTLTimer.now();
			} else if (mNextCheck < UTLTimer.now()) {
				// check() runs while this method still holds the map lock, which it needs.
				check();
				mNextCheck = UTLTimer.now() + 60 * 1000;
			}
		}
	}

	/**
	 * Collects expired keys first and removes them afterwards, because removing entries while
	 * iterating a HashMap's entrySet throws ConcurrentModificationException. The caller must hold
	 * the mAuthInfos lock.
	 */
	private void check() {
		ArrayList<Long> removedTargets = new ArrayList<Long>();
		for (Map.Entry<Long, AuthInfo> entry : mAuthInfos.entrySet()) {
			if (entry.getValue().expire < UTLTimer.now()) {
				removedTargets.add(entry.getKey());
			}
		}
		for (Long target : removedTargets) {
			mAuthInfos.remove(target);
		}

	}
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		String user = null;
		String pass = null;
		synchronized (mAuthInfos) {
			Long threadID = Thread.currentThread().getId();
			if (!mAuthInfos.containsKey(threadID)) {
				return null;
			}
			AuthInfo info = mAuthInfos.get(threadID);
			user = info.user;
			pass = info.pass;
			mAuthInfos.remove(threadID);
		}
		// A null password stored by register causes a NullPointerException from toCharArray here.
		return new PasswordAuthentication(user, pass.toCharArray());
	}

	/**
	 * One registered credential pair, plus the time after which check() may drop it.
	 */
	private static class AuthInfo {
		String user;
		String pass;
		long expire;

		AuthInfo(String u, String p) {
			super();
			user = u;
			pass = p;
			update();
		}

		void update() {
			// Sets expiry 60 * 1000 units of the UTLTimer.now() clock ahead, the same interval
			// register uses between prunes.
			expire = UTLTimer.now() + 60 * 1000;
		}
	}
}
