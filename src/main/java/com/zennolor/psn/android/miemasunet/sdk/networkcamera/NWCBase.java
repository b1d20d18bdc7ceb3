/*
 * Abstract base for camera HTTP requests. It holds the camera info and a 15-second timeout, runs
 * each request on its own thread and passes the status, text and body stream to the subclass's
 * URLSession. initWithCameraInfo must be called before connect. The worker checks that it is still
 * mSessionThread after each blocking step, so disconnect(), which clears that field, makes most
 * results be dropped. On a 401 with a Digest challenge it retries once with Digest authentication.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.util.Base64;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVHttpAuthenticator;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class NWCBase {
	
	/**
	 * Non-null while a request runs; the worker compares it with itself to see whether its session
	 * is still current.
	 */
	private Thread mSessionThread;
	private NWCDataCameraInfo mCameraInfo;
	/**
	 * In seconds; it is multiplied by 1000 for the connection timeouts.
	 */
	private double mSessionTimeOut;
	/**
	 * authInfo and setAuthinfo are kept between calls, so the one- and two-argument connect forms
	 * reuse the last values set.
	 */
	private String authInfo = "";
	private boolean setAuthinfo = false;
		
	public NWCDataCameraInfo mCameraInfo() {
		return mCameraInfo;
	}
	
	public double mSessionTimeOut() {
		return mSessionTimeOut;
	}
	
	    
    public NWCBase() {
		
	}
	
	public NWCBase initWithCameraInfo(NWCDataCameraInfo aCameraInfo) {
		mCameraInfo = aCameraInfo;
		mSessionTimeOut = 15;
		return this;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mCameraInfo = null;
	}
	
	/**
	 * Logs and returns null when no camera info is set.
	 */
	public String getCameraURL(boolean local) {
		if (mCameraInfo() == null) {
			// 【エラー】あってはならないエラー[0]
			UTLLogger.E( "【エラー】あってはならないエラー[0]" );
			return null;
		}
		return local ? mCameraInfo.mLocalURL() : mCameraInfo.mGlobalURL();
	}
	
	/**
	 * Below 300 returns null. For example, 404 gives NWCError(404, "NWCHttpStatusError,404,Not
	 * Found"), and an unlisted 418 gives "other error. statusNo.418".
	 */
	public Exception getHttpStatusErrorWithURLResponse(int httpStatusNo) {
		if (httpStatusNo < 300) {
			return null;
		}
		
		String info = null;
		
		switch (httpStatusNo) {
		case 300: info = "Multiple Choices"; break;
		case 301: info = "Moved Parmanently"; break;
		case 302: info = "Moved Temporarily"; break;
		case 303: info = "See Other"; break;
		case 304: info = "Not Modified"; break;
		case 305: info = "Use Proxy"; break;
		case 307: info = "Temporary Redirect"; break;
		case 400: info = "Bad Request"; break;
		case 401: info = "Unauthorixed"; break;
		case 402: info = "Payment Required"; break;
		case 403: info = "Forbidden"; break;
		case 404: info = "Not Found"; break;
		case 405: info = "Method Not Allowed"; break;
		case 406: info = "Not Acceptable"; break;
		case 407: info = "Proxy Authentication Required"; break;
		case 408: info = "Request Time-out"; break;
		case 409: info = "Conflict"; break;
		case 410: info = "Gone"; break;
		case 411: info = "Length Required"; break;
		case 412: info = "Precondition Failed"; break;
		case 413: info = "Request Entity Too Large"; break;
		case 414: info = "Request-URI Too Large"; break;
		case 415: info = "Unsupported Media Type"; break;
		case 416: info = "Requested range not satisfiable"; break;
		case 417: info = "Expectation Failed"; break;
		case 500: info = "Internal Server Error"; break;
		case 501: info = "Not Implemented"; break;
		case 502: info = "Bad Gateway"; break;
		case 503: info = "Service Unavailable"; break;
		case 504: info = "Gateway Time-out"; break;
		case 505: info = "HTTP Version not supported"; break;
		default:info = String.format("other error. statusNo.%d", httpStatusNo);
		}
 
		String longinfo = "NWCHttpStatusError," + httpStatusNo + "," + info;
		return new NWCError(httpStatusNo, longinfo);
	}
	
	protected void connect(String aUrl, boolean aSetAuthinfo, String aAuthInfo) {
    	setAuthinfo = aSetAuthinfo;
    	authInfo = aAuthInfo;
    	connect(aUrl);
    }
	protected void connect(String aUrl) {
		connect(aUrl, false);
    }
    /**
     * A call made while a session is active is dropped, not queued.
     */
    protected void connect(String aUrl, final boolean getAuthInfoFlag) {
    	if (isConnect() == false) {
			mSessionThread = new Thread(new Runnable () {
				final String url = aUrl;
    			@Override
    			public void run() {
    				sendRequestTask(url, getAuthInfoFlag);
    			}
    		}); 
    		mSessionThread.start();    	
    	}
    }
    private void sendRequestTask(String URL, boolean getAuthInfoFlag) {
		UTLLogger.D( "sendRequestTask(%s,%s)", URL, (getAuthInfoFlag ? "true" : "false") );
    	Thread currentThread = Thread.currentThread();
    	// Registers the camera credentials with the shared authenticator before the connection
    	// opens.
    	SRVHttpAuthenticator.sharedInstance().register(mCameraInfo().mBasicId(), mCameraInfo().mBasicPassword());
    	HttpURLConnection con = null;
    	try {
    		con = (HttpURLConnection)new URL(URL).openConnection();
	    	try {
	    		// [Authorizationフラグを確認]
	    		if (getAuthInfoFlag) {
	    			authInfo = "Basic " + Base64.encodeToString(
	    				(mCameraInfo().mBasicId() + ":" + mCameraInfo().mBasicPassword()).getBytes(), Base64.NO_WRAP
	    			);
	    		}
	    		// [パラメータの付与]	            				
		    	if (setAuthinfo && (authInfo != null && authInfo.isEmpty() == false)) {
		    		con.setRequestProperty("Authorization", authInfo);
        		}        		
		    	HttpsURLConnection sessionSSLInfo = null;
		    	if (con instanceof HttpsURLConnection ) {
			    	// Sets up SSL with the camera mac; the connection is kept so the Digest retry
			    	// can reuse its socket factory and hostname verifier.
			    	SRVHttpAuthenticator.sharedInstance().initSSL((HttpsURLConnection)con, this.mCameraInfo.mMac());
			    	sessionSSLInfo = (HttpsURLConnection)con;
		    	}
	            // [タイムアウト]
	            con.setConnectTimeout((int)(this.mSessionTimeOut()*1000));
	            con.setReadTimeout((int)(this.mSessionTimeOut()*1000));
	            con.connect();
	            // [セッション確認]
	            if (mSessionThread != currentThread) {
	            	return;
	            }
	            // レスポンスを確認します。
	            int statusCode = con.getResponseCode();
	            // Digest 認証
	            String authHeader = con.getHeaderField("WWW-Authenticate");
	            // HTTP 認証
	            if ((statusCode == 401) && (authHeader != null) && authHeader.startsWith("Digest ")) {
					NWCHttpDigestAuth auth = new NWCHttpDigestAuth();
					// tryAuth returns a new connection, so the timeouts and SSL settings must be
					// applied to it again.
					con = auth.tryAuth(con, con.getRequestMethod(), mCameraInfo().mBasicId(), mCameraInfo().mBasicPassword());
					// [タイムアウト]
					con.setConnectTimeout((int)(this.mSessionTimeOut()*1000));
					con.setReadTimeout((int)(this.mSessionTimeOut()*1000));
					// Authorizationを保存
					if (getAuthInfoFlag) {
						// The Digest authorization replaces the Basic value when the caller asked
						// for authInfo.
						authInfo = auth.getAuthInfo();
					}
					if (con instanceof HttpsURLConnection) {
						if (sessionSSLInfo != null) {
							((HttpsURLConnection)con).setSSLSocketFactory(sessionSSLInfo.getSSLSocketFactory());
							((HttpsURLConnection)con).setHostnameVerifier(sessionSSLInfo.getHostnameVerifier());
						} else {
							SRVHttpAuthenticator.sharedInstance().initSSL((HttpsURLConnection)con, this.mCameraInfo.mMac());
						}
	        		} else {
						// HTTP Authorization ヘッダーに格納する。
	        			if (setAuthinfo && (authInfo != null && authInfo.isEmpty() == false)) {
	        				con.setRequestProperty("Authorization", authInfo);
		        		}        				
	        		}
					// 接続を開始する。
	            	con.connect();
	            	statusCode = con.getResponseCode();
	            }
	            // [レスポンス・セッション確認]
	            if (statusCode <= 0 || mSessionThread != currentThread) {
	            	Exception e = new NWCError(-1);
	            	URLSession(-1, null, null, e);
	            	return;
	            }
		    	InputStream is;
		    	try {
		    		is = con.getInputStream();
		    	} catch(FileNotFoundException e) {
		    		is = con.getErrorStream();	
		    	}
	    		// [セッション確認]
	    		if (mSessionThread != currentThread) {
	    			return;
	    		}
	    		// The data argument carries authInfo when it was requested, otherwise the HTTP
	    		// response message.
	    		if (getAuthInfoFlag) {
		    		URLSession(statusCode, authInfo, is, null);
	    		} else {
		    		URLSession(statusCode, con.getResponseMessage(), is, null);
	    		}
	    	} catch(IOException e) {
                URLSession(-1, null, null, e);
	    	}
    	} catch (IOException e) {
    		URLSession(-1, null, null, e);
    	} finally {
            // Runs after URLSession returns, so the subclass must read the stream inside that
            // call.
            if (con != null) {
            	con.disconnect();
            }
            synchronized (this) {
            	// Clears the field only if it still names this thread, so a newer session is kept.
            	if (mSessionThread == currentThread) {
            		mSessionThread = null;
            	}
            }
    	}
	}
	
	/**
	 * Called on the worker thread; failures arrive as status -1 with the exception set.
	 */
	protected abstract void URLSession(int httpStatusNo, String data, InputStream is, Exception e);

	/**
	 * Only forgets the thread without interrupting it; the running worker then finds a mismatch
	 * and drops its result.
	 */
	protected void disconnect() {
    	synchronized (this) {
	    if (mSessionThread != null) {
		    mSessionThread = null;
	    }
    }
   }
    
    protected boolean isConnect() {
    	synchronized (this) {
    		return mSessionThread != null;
    	}
    }	
    
    /**
     * "BB7" or "BB5" gives BB and "IPRO" gives Ipro. "oldCamera" gives BB, or Ipro when the
     * product class starts with "VL-CD". Any other category gives None.
     */
    public NWCCgiType cgiType(NWCCgiCommand command) {
    	NWCCgiType type = NWCCgiType.None;
    	if (mCameraInfo.mCategory().equals("BB7") || mCameraInfo.mCategory().equals("BB5")) {
    		type = NWCCgiType.BB;
    	}
    	else if (mCameraInfo.mCategory().equals("IPRO")) {
    		type = NWCCgiType.Ipro;
    	}
    	else if (mCameraInfo.mCategory().equals("oldCamera")) {
    		type = NWCCgiType.BB;
    		if (mCameraInfo.mProdClass().startsWith("VL-CD")) {
    			type = NWCCgiType.Ipro;
    		}
    	}
    	return type;
    }
}
