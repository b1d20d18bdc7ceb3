/*
 * Runs one HTTP request per Task on its own thread and streams the result to the URLSession
 * delegate held by the owning ioHttpTask. A caller fills a URLRequest, gets a Task from
 * dataTaskWithRequest (optionally passing an earlier connection and digest helper, whose SSL
 * settings and challenge are reused), then calls resume to start the thread. The thread reports
 * headers through didReceiveResponse, the body in chunks of up to 4096 bytes through
 * didReceiveData, and the outcome through didCompleteWithError, with null meaning success. The
 * parent's timeout and MAC address string are read while the request runs, and clearing the
 * parent's delegate silences later callbacks.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVObservable;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCHttpDigestAuth;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVHttpAuthenticator;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class ioHttpTask {

    /**
     * Exception with a numeric code; the task builds one from the HTTP status when the response
     * body cannot be opened with FileNotFoundException.
     */
    public static class Error extends Exception {

        public int              code = 0;
        public Map              userInfo = null;
        public String           domain = "";

        public final static String NSLocalizedDescriptionKey = "description";

        public Error(String message) { super(message); }
        public Error(){ super(); }
        public Error(int code) { super(); this.code = code; }
        public Error(int code, String message) { super(message); this.code = code; }
    }

    public interface URLSession {

        void didReceiveResponse(ioHttpTask session, Task task, Map<String, List<String>> header, Date date);

        void didReceiveData(ioHttpTask session, Task task, byte[] data);
        void didCompleteWithError(ioHttpTask session, Task dataTask, Exception error);
    }

    /**
     * HTTPMethod defaults to GET; a non-empty HTTPBody turns on output and is written as the
     * request body; username and password are registered with the shared authenticator and used
     * for digest retries.
     */
    public static class URLRequest {

        public List<String[]>   fields = new ArrayList<>();
        public String           HTTPMethod = "GET";
        public String           HTTPBody = "";
        public String           username;
        public String           password;

        public URL mUrl = null;

        public URLRequest() { }

        /**
         * Takes the value first and the field name second, and stores the pair as {field, value};
         * duplicates are kept and applied in list order with setRequestProperty, so the last one
         * for a field wins.
         */
        public void addValue(String value, String field){
            fields.add(new String[]{field, value});
        }
        public void initWithURL(URL url) {
            mUrl = url;
        }

        /**
         * On a malformed string, returns false and leaves any earlier mUrl in place.
         */
        public boolean initWithURL(String urlString) {
            try {
                mUrl = new URL(urlString);
                return true;
            } catch (MalformedURLException e) {
                return false;
            }
        }

        public URL getURL() {
            return mUrl;
        }
    }

    /**
     * Observable request runner whose state goes Null, Running, then Completed, with Canceling set
     * by cancel in between; observers are notified with "state".
     */
    static public class Task extends LIVObservable {

        enum State {
            Null, Running, Suspended, Canceling, Completed
        }

        private State _state;
        public State    state(){return _state;}
        /**
         * Notifies only on an actual change, so setting the same state twice sends one
         * notification.
         */
        public void setState(State value) {
            if( _state != value ){
                _state = value;
                notifyObservers("state");
            }
        }

        private Thread  mThread;
        private ioHttpTask    mParent;
        private URLRequest mReq;
        /**
         * Volatile because cancel runs on the caller's thread while the worker thread polls the
         * flag between steps.
         */
        private volatile boolean mCancelFlag = false;
        private int response         = 0;
        private int timeout          = 0x0000ea60;      // (60sec) // msec.

        public HttpURLConnection mConnection = null;
        public NWCHttpDigestAuth mDigest = null;

        public Task(ioHttpTask parent, URLRequest req, HttpURLConnection connection, NWCHttpDigestAuth digest) {
            mParent = parent;
            mReq = req;
            _state = State.Null;
            mConnection = connection;
            mDigest = digest;
            // The thread is only built here; nothing runs until resume starts it.
            mThread = new Thread(new Runnable() {
                @Override public void run() {
                    setState(State.Running);
                    HttpURLConnection connection = null;
                    boolean ssl_flag    = false;
                    boolean digest_flag = false;
                    // Credentials are registered with the shared authenticator before any
                    // connection is opened.
                    SRVHttpAuthenticator.sharedInstance().register(mReq.username, mReq.password);
                    UTLLogger.W("["+mReq.HTTPMethod+"] ++++ H264 HTTP-REQUEST ++++");
                    try {
                        // Three ways to get a connection: open a fresh one, let the given digest
                        // helper answer the given connection's challenge, or open a fresh one that
                        // copies the given connection's SSL settings.
                        if( mConnection == null ) {
                            connection = (HttpURLConnection) mReq.mUrl.openConnection();
                            if( connection instanceof HttpsURLConnection) {
                                // A fresh HTTPS connection gets its SSL setup from the parent's
                                // MAC address string and is kept in mConnection so a digest retry
                                // below can copy its SSL socket factory and hostname verifier.
                                SRVHttpAuthenticator.sharedInstance().initSSL((HttpsURLConnection) connection, mParent.macAddressString);
                                mConnection = connection;
                                ssl_flag = true;
                            }
                        } else {
                            if( mDigest != null ) {
                                connection = mDigest.tryAuth(mConnection, mReq.HTTPMethod, mReq.username, mReq.password);
                                digest_flag = true;
                            } else {
                                connection = (HttpURLConnection) mReq.mUrl.openConnection();
                            }
                            // When the new connection is HTTPS, the given mConnection is cast to
                            // HttpsURLConnection too, so the caller must pass an HTTPS connection
                            // in that case.
                            if( connection instanceof HttpsURLConnection){
                                ((HttpsURLConnection)connection).setSSLSocketFactory( ((HttpsURLConnection)mConnection).getSSLSocketFactory() );
                                ((HttpsURLConnection)connection).setHostnameVerifier( ((HttpsURLConnection)mConnection).getHostnameVerifier() );
                                ssl_flag = true;
                            }
                        }

                        // Runs at most once; the loop exists so that each break acts as an early
                        // exit to the cleanup in finally.
                        do {
                            UTLLogger.W("["+mReq.HTTPMethod+"] REQUEST SSL("+(ssl_flag ? 1 : 0)+") DIGEST("+(digest_flag ? 1 : 0)+") BODY: "+mReq.HTTPBody);
                            connection.setRequestMethod(mReq.HTTPMethod);
                            for (String[] field : mReq.fields) {
                                connection.setRequestProperty( field[0], field[1] );
                            }
                            connection.setDoInput(true);
                            connection.setUseCaches(false);
                            connection.setConnectTimeout( mParent.timeout_msec );
                            connection.setReadTimeout( mParent.timeout_msec );
                            if( !mReq.HTTPBody.isEmpty() ) connection.setDoOutput( true );
                            // A cancel seen here or after connect ends the request without any
                            // delegate callback; finally still marks it Completed and disconnects.
                            if (mCancelFlag) break;

                            connection.connect();
                            if (mCancelFlag) break;

                            if( !mReq.HTTPBody.isEmpty() ) {
                                BufferedOutputStream post_data = new BufferedOutputStream(connection.getOutputStream());
                                post_data.write( mReq.HTTPBody.getBytes() );
                                post_data.close();
                            }
                            int ret = connection.getResponseCode();
                            String auth_header = connection.getHeaderField("WWW-Authenticate");
                            // One digest retry: a 401 with a Digest challenge makes a new
                            // NWCHttpDigestAuth build an authorized connection from the challenged
                            // one, which is configured and sent exactly like the first; a second
                            // 401 is not retried and becomes the response.
                            if( ret == 401 && auth_header!=null && auth_header.startsWith("Digest ") ) {
                                mConnection = connection;
                                digest_flag = true;
                                UTLLogger.E("["+mReq.HTTPMethod+"] REQUEST SSL("+(ssl_flag ? 1 : 0)+") DIGEST("+(digest_flag ? 1 : 0)+") BODY: "+mReq.HTTPBody);
                                mDigest = new NWCHttpDigestAuth();
                                connection = mDigest.tryAuth(mConnection, mReq.HTTPMethod, mReq.username, mReq.password);
                                if( connection instanceof HttpsURLConnection){
                                    ((HttpsURLConnection)connection).setSSLSocketFactory( ((HttpsURLConnection)mConnection).getSSLSocketFactory() );
                                    ((HttpsURLConnection)connection).setHostnameVerifier( ((HttpsURLConnection)mConnection).getHostnameVerifier() );
                                }
                                connection.setRequestMethod(mReq.HTTPMethod);
                                for (String[] field : mReq.fields) {
                                    connection.setRequestProperty( field[0], field[1] );
                                }
                                connection.setDoInput(true);
                                connection.setUseCaches( false );
                                connection.setConnectTimeout( mParent.timeout_msec );
                                connection.setReadTimeout( mParent.timeout_msec );

                                if( !mReq.HTTPBody.isEmpty() ) connection.setDoOutput( true );
                                connection.connect();

                                if( !mReq.HTTPBody.isEmpty() ) {
                                    BufferedOutputStream post_data = new BufferedOutputStream(connection.getOutputStream());
                                    post_data.write( mReq.HTTPBody.getBytes() );
                                    post_data.close();
                                }
                                ret = connection.getResponseCode();
                            }
                            if( mCancelFlag ) break;

                            // Kept so the FileNotFoundException branch can report the status, for
                            // example 404, as the error code.
                            response = ret;

                            BufferedInputStream in = null;
                            try {
                                // When getContent or getInputStream throws FileNotFoundException,
                                // as HttpURLConnection does for error statuses, the catch below
                                // reports the stored status instead of a body.
                                connection.getContent();
                                in = new BufferedInputStream(connection.getInputStream());
                                // A missing or unparsable Date header gives the default 0, which
                                // is passed on as a null date.
                                long date_ms = connection.getHeaderFieldDate("Date", 0);
                                Date date = date_ms > 0 ? new Date(date_ms) : null;
                                // The delegate is re-read before each callback, so
                                // invalidateAndCancel on the parent stops callbacks even in the
                                // middle of a body.
                                URLSession d = mParent.delegate;
                                if (d != null) {
                                    UTLLogger.W("[" + mReq.HTTPMethod + "] RESPONSE : " + response);
                                    d.didReceiveResponse(mParent, Task.this, connection.getHeaderFields(), date);
                                }
                                // A 10000-byte body arrives as 4096, 4096, then a 1808-byte copy;
                                // full chunks pass this same buffer, which the next read
                                // overwrites, so a delegate must copy bytes it keeps.
                                byte[] part = new byte[4096];
                                int len = 0;
                                while (true) {
                                    if (mCancelFlag) break;
                                    len = in.read(part, 0, 4096);
                                    // read returns -1 at end of stream; a 0 also ends the loop.
                                    if (len <= 0) {
                                        UTLLogger.D("InputStream read finish %d", len);
                                        break;
                                    }
                                    d = mParent.delegate;
                                    if (d != null)
                                        d.didReceiveData(mParent, Task.this, len == 4096 ? part : Arrays.copyOf(part, len));
                                }
                                d = mParent.delegate;
                                if (d != null)
                                    d.didCompleteWithError(mParent, Task.this, null);
                            } catch (FileNotFoundException e) {
                                // No response body: report the HTTP status as the error
                                URLSession d = mParent.delegate;
                                if (d != null) {
                                    // The error's code is the HTTP status and its message is null.
                                    Error err = new Error(response);
                                    d.didCompleteWithError(mParent, Task.this, err);
                                }
                            } finally {
                                if (in != null) in.close();
                            }
                            break;
                        } while( true );
                    }
                    catch( IOException e ) {
                        // Connection, timeout and read failures reach the delegate as the
                        // IOException itself rather than as an Error.
                        URLSession d = mParent.delegate;
                        if(d != null)
                            d.didCompleteWithError(mParent, Task.this, e);
                    }
                    finally {
                        // Runs on every exit, cancel included: the task ends Completed, its
                        // connection is disconnected, and the request and parent are dropped, so a
                        // Task cannot run twice.
                        setState(State.Completed);
                        if (connection != null) {
                            connection.disconnect();
                        }
                        mReq = null;
                        mParent = null;
                    }
                }
            });
        }

        @Override protected void finalize() throws Throwable {
            super.finalize();
            mParent = null;
        }

        /**
         * Starts the worker once; mThread is cleared so later calls return false.
         */
        public final boolean resume() {
            if( mThread !=null ) {
                mThread.start();
                mThread = null;
                return true;
            }
            return false;
        }
        /**
         * Only raises the flag and sets Canceling; a thread blocked in connect or read keeps
         * waiting until that call returns or times out, then sets Completed.
         */
        public final void cancel() {
            mCancelFlag = true;
            setState(State.Canceling);
        }
    }

    /**
     * Read by each running task before every callback; invalidateAndCancel sets it to null.
     */
    URLSession    delegate    = null;
    /**
     * 60000 ms, applied as both the connect and read timeout of every connection a task
     * configures.
     */
    int         timeout_msec     = 0x0000ea60;      // (60sec) // msec.
    String      macAddressString = null;

    public ioHttpTask(URLSession delegate, String macAddress) {
        this.delegate = delegate;
        macAddressString = macAddress;
    }

    /**
     * Returns an unstarted Task; call resume on it to send the request.
     */
    public Task dataTaskWithRequest(URLRequest req, HttpURLConnection connection, NWCHttpDigestAuth digest) {
        return new Task(this, req, connection, digest);
    }

    /**
     * Only drops the delegate; running tasks go on until they finish, but their callbacks are
     * skipped.
     */
    public void invalidateAndCancel() {
        delegate = null;
    }

    public void setTimeout(int t) {
        timeout_msec = t;
    }
}
