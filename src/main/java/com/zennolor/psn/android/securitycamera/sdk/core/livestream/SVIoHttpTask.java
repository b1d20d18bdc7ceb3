/*
 * Runs HTTP requests for camera live streams in a session, task and delegate style and holds one
 * long-lived POST upload connection. dataTaskWithRequest builds a Task, and resume runs its
 * request on a dedicated thread. That thread reports headers, body chunks and completion to the
 * URLSession delegate held by the parent session. On a 401 whose WWW-Authenticate header
 * SVAuthHelper accepts, the thread reconnects once with an Authorization header built from shared
 * auth info keyed by "host:port". The POST side is separate: establishPostConnection must succeed
 * before requestPost writes anything, and invalidateAndCancel closes it and detaches the delegate.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVObservable;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCHttpDigestAuth;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVHttpAuthenticator;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Shared by every Task it creates: tasks read delegate and timeout_msec from here while running,
 * so changes made after resume still reach a running task.
 */
public class SVIoHttpTask {
    //
    private HttpURLConnection mPostConnection = null;
    /**
     * Stays null until establishPostConnection succeeds, and requestPost silently skips writing
     * while it is null.
     */
    private OutputStream	mPostOut = null;
    //
    URLSession delegate = null;
    /**
     * Read timeout for each task connection; the connect timeout is the fixed Task.TIMEOUT_MILLIS
     * instead.
     */
    int timeout_msec = 60000;
    
    public SVIoHttpTask(URLSession delegate) {
        this.delegate = delegate;
    }
    
    /**
     * Carries an HTTP status in code; a Task reports one built from the last response code when
     * reading the body throws FileNotFoundException, which HttpURLConnection raises for error
     * statuses such as 404.
     */
    public static class Error extends  Exception {
        public int code = 0;
        public Map userInfo = null;
        public String domain = "";
        public static final String NSLocalizedDescriptionKey = "description";
        public Error(String message) {
            super(message);
        }
        public Error() { }
        public Error(int code) {
            this.code = code;
        }
        public Error(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * One request run on its own thread; observers get "state" each time the state actually
     * changes.
     */
    public static class Task extends LIVObservable {

        /**
         * 接続ステータス
         */
        enum State {
            /**
             * NULL
             */
            Null,
            /**
             * 実行中
             */
            Running,
            /**
             * Suspended
             */
            Suspended,
            /**
             * キャンセル中
             */
            Canceling,
            /**
             * 完了
             */
            Completed
        }

        /**
         * Connect timeout for every attempt, including the reconnect after a 401.
         */
        private static final int TIMEOUT_MILLIS = 10000;
        private static final int TIMEOUT_MILLIS2 = 60000;
        private static final int RESPONSE_TIMEOUT_MILLIS = 180000;
        private SVIoHttpTask mParent;
        private URLRequest mReq;
        private Thread mThread;
        private State _state;
        /**
         * Volatile because cancel sets it on the caller's thread while the worker thread polls it
         * between steps and on every read.
         */
        private volatile boolean mCancelFlag = false;
        /**
         * Last status code received; after an authentication retry it holds the second attempt's
         * code.
         */
        private int response = 0;
		private int timeout = TIMEOUT_MILLIS2;
		//
		public HttpURLConnection mConnection  = null;
        public NWCHttpDigestAuth mDigest = null;
		/**
		 * The connection currently in flight, kept so cancel can disconnect it from another thread
		 * and unblock the worker.
		 */
		private HttpURLConnection mCurrentConnection  = null;
		//
		private SVCertificationManager certificationManager = null;
		//
		public Task(final SVIoHttpTask aParent, final URLRequest aReq, HttpURLConnection connection, final NWCHttpDigestAuth digest) {
        	// Only prepares the worker thread; nothing is sent until resume starts it.
        	mParent = aParent;
        	mReq = aReq;
        	_state = State.Null;
			mConnection = connection;
            mDigest = digest;
            // スレッドの生成
            mThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    setState(State.Running);
                    SRVHttpAuthenticator.sharedInstance().register(mReq.username, mReq.password);
                    UTLLogger.W("["+mReq.HTTPMethod+"] ++++ H264 HTTP-REQUEST ++++");
                    HttpURLConnection  connection = null;
                    // Permits exactly one authentication retry, so the loop below runs at most
                    // twice.
                    boolean try_authorization = true;
                    try {
                        do {
                            boolean reset_connection = false;
                            // A new connection is opened on each pass because a disconnected
                            // HttpURLConnection cannot be reused.
                            connection = (HttpURLConnection) mReq.mUrl.openConnection();
                            //
                        	if (Task.this.mConnection == null) {
                                if (connection instanceof HttpsURLConnection) {
                                	certificationManager = new SVCertificationManager();
                                	((HttpsURLConnection)connection).setHostnameVerifier(certificationManager.getHostnameVerifier());
                                    SVTrustManager[] tm = {certificationManager.getTrustManager()};
                                    // A null key-manager array means no client certificate is
                                    // offered; server trust is decided only by the SVTrustManager.
                                    SSLContext sslContext = SSLContext.getInstance("TLS");
                                    sslContext.init(null, tm, new java.security.SecureRandom());
                                    ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                                    Task.this.mConnection = connection;
                                }
                            } else {
                                if (connection instanceof HttpsURLConnection) {
                                    ((HttpsURLConnection)connection).setSSLSocketFactory(((HttpsURLConnection)Task.this.mConnection).getSSLSocketFactory());
                                    ((HttpsURLConnection)connection).setHostnameVerifier(((HttpsURLConnection)Task.this.mConnection).getHostnameVerifier());
                                }
                            }
                            connection.setReadTimeout(mParent.timeout_msec);
                            connection.setConnectTimeout(TIMEOUT_MILLIS);
                            //
                            mCurrentConnection = connection;
                            //
                            if (mReq.noAuth == false) {
                                synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
                                    SVAuthInfo authinfo = SVSharedObjects.getSingletonObject().getAuthInfo(connection.getURL().getHost() + ":" + connection.getURL().getPort());
                                    if (authinfo != null) {
                                        // Client info is updated before every header is generated,
                                        // so each attempt gets a fresh header.
                                        authinfo.getClientAuthInfo().updateClinetInfo();
                                        connection.setRequestProperty("Authorization", SVAuthHelper.generateAuthHeader(authinfo, mReq.username, mReq.password, connection.getURL().toString(), mReq.HTTPMethod));
                                    }
                                }
                            }
                            connection.setRequestMethod(mReq.HTTPMethod);
                            // Applied after Authorization, so a field with that name replaces the
                            // generated header, since setRequestProperty overwrites.
                            for(String[] line : mReq.fields) {
                                connection.setRequestProperty(line[0], line[1]);
                            }
                            connection.setDoInput(true);
                            connection.setUseCaches (false);
                            //タイムアウト
                            connection.setConnectTimeout(TIMEOUT_MILLIS);
                            connection.setReadTimeout(mParent.timeout_msec);
                            //
                            if (mReq.HTTPBody.isEmpty() == false) {
                                connection.setDoOutput(true);
                            } else {
                                connection.setDoOutput(false);
                            }
                            // The cancel checks return early: the finally block still marks the
                            // task Completed and disconnects, but the delegate gets no
                            // didCompleteWithError on these paths.
                            if (mCancelFlag==true) {
	                            UTLLogger.W("["+mReq.HTTPMethod+"] ++++ Cancel1 ++++");
                                return;
							}
                            connection.connect();
                            if (mCancelFlag==true) {
	                            UTLLogger.W("["+mReq.HTTPMethod+"] ++++ Cancel2 ++++");
                                return;
							}
                            // The body is encoded with the platform default charset.
                            if (mReq.HTTPBody.isEmpty() == false) {
                                OutputStream out = new BufferedOutputStream(connection.getOutputStream());
                                out.write(mReq.HTTPBody.getBytes());
                                out.close();
                            }
                            //レスポンス待ち
                            UTLLogger.W("["+mReq.HTTPMethod+"] ++++ wait Response ++++");
                            // Blocks until the status line arrives, bounded by the connect and
                            // read timeouts.
                            int code = connection.getResponseCode();
                            UTLLogger.W("["+mReq.HTTPMethod+"] ++++ Response "+code+" ++++");
                            // A 401 is retried only if verifyAuthHeader accepts the challenge for
                            // this host:port; the next pass then looks up auth info under that key
                            // to build Authorization. Any other 401 falls through as the final
                            // response.
                            if (try_authorization == true && code == 401) {
                                List<String> header = connection.getHeaderFields().get("WWW-Authenticate");
                                if (header!=null && header.size()>0 && SVAuthHelper.verifyAuthHeader(header.toArray(new String[header.size()]), connection.getURL().getHost()+":"+connection.getURL().getPort(), false)) {
                                    connection.disconnect();
                                    reset_connection = true;
                                    try_authorization = false;
                                }
                            }
                            //
                            if (mCancelFlag==true) {
	                            UTLLogger.W("["+mReq.HTTPMethod+"] ++++ Cancel3 ++++");
                                return;
							}
                            response = code;
                            //

                            if (reset_connection == false) {
                                UTLLogger.W("["+mReq.HTTPMethod+"] ++++ do-while out! ++++");
                                // Leaves the loop with connection still open; the body is read
                                // from it below.
                                break;
                            }
                            try_authorization = false;

                        } while(true);
                        //Body読み込み
                        BufferedInputStream in = null;
                        try {
                            connection.getContent();
                            in = new BufferedInputStream(connection.getInputStream());
                            //レスポンス取得
                            long date = connection.getHeaderFieldDate("Date", 0);
                            Date deviceDate = null;
                            if (date > 0) {
                                deviceDate = new Date(date);
                            }
                            URLSession d = mParent.delegate;
                            if (d != null) {
                                UTLLogger.W("["+mReq.HTTPMethod+"] RESPONSE : "+response);
                                d.didReceiveResponse(mParent, Task.this, connection.getHeaderFields(), deviceDate);
                            }
                            //データ読み込み
                            int size = 1024*4;
                            byte[] buffer = new byte[size];
                            UTLLogger.W("["+mReq.HTTPMethod+"] --> read");
                            while (mCancelFlag==false) {
                                int n_read = in.read (buffer, 0, buffer.length);
                                // read returns -1 at end of stream; 0 cannot occur with this
                                // non-empty buffer.
                                if (n_read <= 0) {
                                    UTLLogger.W("["+mReq.HTTPMethod+"] InputStream read finish %d",n_read);
                                    break;
                                }
                                d = mParent.delegate;
                                if (d != null) {
                                    d.didReceiveData(mParent, Task.this, (n_read==buffer.length)?buffer:Arrays.copyOf(buffer, n_read));
                                }
                            }
                            UTLLogger.W("["+mReq.HTTPMethod+"] <-- read");
                            // Sent with a null error both at end of stream and when the loop ends
                            // because of cancel.
                            d = mParent.delegate;
                            if (d != null) {
                                d.didCompleteWithError(mParent, Task.this, null);
                            }
                        } catch(FileNotFoundException fe) {
                            URLSession d = mParent.delegate;
                            if (d != null) {
                                Error error = new Error(response);
                                d.didCompleteWithError(mParent, Task.this, error);
                            }
                        } finally {
                            UTLLogger.W("["+mReq.HTTPMethod+"] --- terminal");
                            if (in != null) {
                                in.close();
                            }
                        }
                    } catch(IOException e) {
                        URLSession d = mParent.delegate;
                        if (d != null) {
                            if (mCancelFlag==true) {
                                d.didCompleteWithError(mParent, Task.this, null);
                            } else {
                                d.didCompleteWithError(mParent, Task.this, e);
                            }
                        }
                    } catch(NoSuchAlgorithmException e) {
                        URLSession d = mParent.delegate;
                        if (d != null) {
                            if (mCancelFlag==true) {
                                d.didCompleteWithError(mParent, Task.this, null);
                            } else {
                                d.didCompleteWithError(mParent, Task.this, e);
                            }
                        }
                    } catch(KeyManagementException e) {
                        URLSession d = mParent.delegate;
                        if (d != null) {
                            if (mCancelFlag==true) {
                                d.didCompleteWithError(mParent, Task.this, null);
                            } else {
                                d.didCompleteWithError(mParent, Task.this, e);
                            }
                        }
                    } finally {
                        // Runs on every exit path. It drops mReq and mParent, and resume returns
                        // false once the thread has been started, so a Task cannot run twice.
                        setState(State.Completed);
                        UTLLogger.W("["+mReq.HTTPMethod+"] HttpTask finish.");
                        if  ( connection != null ) {
                            connection.disconnect();
                        }
                        mReq = null;
                        mParent = null;
                        mCurrentConnection = null;
                    }
                }
            });
        }
        
        @Override
        protected void finalize() throws Throwable {
        	super.finalize();
        	mParent = null;

        }
        
        public State state() {
            return _state;
        }
        /**
         * May be called from both the worker thread and cancel's caller, so observers can be
         * notified on either thread.
         */
        public void setState(State aState) {
            if (_state!=aState) {
                _state = aState;
                notifyObservers("state");
            }
        }
        
        /**
         * 接続を開始する
         *
         * @return {@code true} 開始できた
         */
        public final boolean resume() {
            // Starts the thread at most once; clearing mThread makes any later call return false.
            Thread thread = mThread;
            if ( thread != null ) {
                thread.start();
                mThread = null;
                return true;
            }
            return false;
        }

        /**
         * 接続をキャンセルする。
         */
        public final void cancel() {
            // The flag is set before disconnecting so the worker sees it when the disconnect makes
            // its blocked call fail.
            mCancelFlag = true;
            setState(State.Canceling);
            HttpURLConnection current = mCurrentConnection;
            if  ( current != null ) {
                current.disconnect();
            }

        }

    }

	/**
	 * Opens an upload-only connection (input disabled, 1000 ms connect timeout) and keeps its
	 * output stream in mPostOut. Failures are only logged and leave mPostConnection null, so later
	 * requestPost calls do nothing.
	 */
	public void establishPostConnection(URLRequest aReq){
        UTLLogger.W("++++ HTTP-CONNECTION(POST) ++++");

		try {
            SRVHttpAuthenticator.sharedInstance().register(aReq.username, aReq.password);
            mPostConnection = (HttpURLConnection) aReq.mUrl.openConnection();
            //
			mPostConnection.setRequestMethod(aReq.HTTPMethod);
            for(String[] line : aReq.fields) {
            	mPostConnection.setRequestProperty(line[0], line[1]);
			}
			mPostConnection.setDoOutput  (true);
			mPostConnection.setDoInput(false);
			mPostConnection.setUseCaches (false);
			mPostConnection.setConnectTimeout(1000);
			// Declares a body of exactly 0x7fff (32767) bytes. HttpURLConnection rejects writes
			// beyond that with an IOException, and closing the stream short of it also fails.
			mPostConnection.setFixedLengthStreamingMode(0x7fff);
	        //
            if (mPostConnection instanceof HttpsURLConnection) {
            	SVCertificationManager cm = new SVCertificationManager();
            	((HttpsURLConnection)mPostConnection).setHostnameVerifier(cm.getHostnameVerifier());
                SVTrustManager[] tm = {cm.getTrustManager()};
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tm, new java.security.SecureRandom());
                ((HttpsURLConnection)mPostConnection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            //
			mPostConnection.connect();
			mPostOut = new BufferedOutputStream(mPostConnection.getOutputStream());
			//
		} catch (IOException e) {
			if (mPostConnection != null) {
				mPostConnection.disconnect();
				mPostConnection = null;
			}
			UTLLogger.W("++++ HTTP-CONNECTION(POST) - exception ++++: " + e);
		} catch (NoSuchAlgorithmException e) {
			if (mPostConnection != null) {
				mPostConnection.disconnect();
				mPostConnection = null;
			}
			UTLLogger.W("++++ HTTP-CONNECTION(POST) - exception ++++: " + e);
		} catch (KeyManagementException e) {
			if (mPostConnection != null) {
				mPostConnection.disconnect();
				mPostConnection = null;
			}
			UTLLogger.W("++++ HTTP-CONNECTION(POST) - exception ++++: " + e);
		}
	}

    /**
     * Writes and flushes each string immediately with the default charset; write errors, including
     * exceeding the fixed length, are only logged.
     */
    public void requestPost(String aString) {
        UTLLogger.W("++++ RTSP(POST) ++++");
        try {
        	if (mPostOut != null) {
        		mPostOut.write(aString.getBytes());
        		mPostOut.flush();
        	}
        } catch (IOException e) {
            UTLLogger.W("++++ RTSP(POST) - exception ++++: " + e);
        }
    }


    /**
     * Mutable request description read by Task and establishPostConnection. fields keeps {key,
     * value} header pairs in insertion order.
     */
    public static class URLRequest {
        public List<String[]> fields = new ArrayList<String[]>();
        public String HTTPMethod = "GET";
        public String HTTPBody = "";
        public URL mUrl = null;
        public String username = null;
        public String password = null;
        public boolean noAuth = false;
        //
        public void addValue(String value, String key) {
            fields.add(new String[]{key, value});
        }
        public void initWithURL(URL url) {
             mUrl = url;
        }
        /**
         * Returns false on a malformed string and leaves any earlier mUrl unchanged.
         */
        public boolean initWithURL(String urlstring) {
    		try {
    			mUrl = new URL(urlstring);
				return true;
			} catch (MalformedURLException e) {
			}
    		return false;
        }
        public URL getURL() {
        	return mUrl;
        }

    }

    /**
     * Returns an unstarted task; resume must be called to send it.
     */
    public Task dataTaskWithRequest(URLRequest aReq, HttpURLConnection connection, NWCHttpDigestAuth digest) {
        return new Task(SVIoHttpTask.this, aReq, connection, digest);
    }

    /**
     * Closes and disconnects only the POST connection; running tasks are not cancelled, but
     * clearing delegate silences their callbacks. The finally block still disconnects if close
     * fails, for example when fewer bytes than the fixed length were written.
     */
    public void invalidateAndCancel() {
        try {
			if (mPostOut != null) {
	            UTLLogger.W("++++ POST close ++++");
				mPostOut.close();
			}
		} catch (IOException e) {
            UTLLogger.W("++++ RTSP(POST) - exception ++++: " + e);
		} finally {
			mPostOut = null;
			if (mPostConnection != null) {
	            UTLLogger.W("++++ POST disconnect ++++");
				mPostConnection.disconnect();
				mPostConnection = null;
			}
		}
		delegate = null;
    }
    
    //
    public static interface URLSession {
        /**
         * Called on the task's worker thread: didReceiveResponse once headers arrive, then
         * didReceiveData per chunk, then didCompleteWithError once unless the task returned early
         * on cancel. An IOException before the body, such as a failed connect, skips straight to
         * didCompleteWithError.
         */
        void didReceiveResponse(SVIoHttpTask session, Task task, Map<String, List<String>> headers, Date devicedate);
        void didReceiveData(SVIoHttpTask session, Task task, byte[] data);
        void didCompleteWithError(SVIoHttpTask session, Task task, Exception error);
    }

    public void setTimeout(int timeout_msec) {
        this.timeout_msec = timeout_msec;
	}


}
