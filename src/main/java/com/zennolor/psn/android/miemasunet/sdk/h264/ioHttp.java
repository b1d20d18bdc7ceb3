/*
 * Tunnels RTSP over HTTP. One long-lived GET carries the server's stream, and each client request
 * goes out as a separate Base64-encoded POST, with both tied together by a random x-sessioncookie
 * value. connectIo first opens a plain GET and waits on an HttpSync until the response callback
 * marks the state connected. It then opens the cookie-bearing GET, whose data callbacks feed
 * outpin. The ioHttpTask callbacks wake the blocked caller by posting on the matching HttpSync,
 * while stat, the task fields and the in-flight flags are shared under synchronized(this). Call
 * setupHttp and setupIo before connectIo; disconnectIo wakes waiters, cancels in-flight tasks and
 * invalidates the session.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

import android.util.Base64;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVObservable;
import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCHttpDigestAuth;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Passed as the delegate in new ioHttpTask(this, mMac), so the callbacks at the end of this class
 * receive the events of every task the session runs.
 */
public class ioHttp extends IoInterfaceDelegate
        implements ioHttpTask.URLSession, LIVObservable.Observer {

    /**
     * Receives each chunk delivered to the streaming GET task, passed on unchanged by
     * didReceiveData.
     */
    public interface rtspInputDelegate {
        public void inputData( byte[] data );
    }

    /**
     * Zero means no deadline: HttpSync.waiting treats a timeout of 0 as an untimed await.
     */
    public static final int HTTP_RECV_FOREVER 		= 0;
    /**
     * Seconds; multiplied by 1000 before it is handed to the session's setTimeout.
     */
    public static final int HTTP_DISCONNECT_MAX_TIME = 30;
    /**
     * Seconds for the waits in connectIo and sender; 60 becomes a deadline 60000 ms after the wait
     * starts.
     */
    public static final int HTTP_CONNECT_MAX_TIME  = 60;
    public static final int HTTP_GET_MAX_TIME      = 60;
    public static final int HTTP_POS_MAX_TIME      = 60;

    /**
     * Connection and digest taken from each finished task and passed into the next
     * dataTaskWithRequest call, so later GET and POST tasks are built on what earlier tasks
     * produced.
     */
    public HttpURLConnection mConnection    = null;		///< HttpURLConnection
    public NWCHttpDigestAuth mDigest        = null;		///< Digest authentication
    String mHttpUrl                         = null;
    String mUserId                          = null;
    String mPasswd                          = null;
    URL mUrl                                = null;
    String mMac                             = null;
    /**
     * Random decimal number sent as x-sessioncookie on the data GET and on every POST, so both
     * channels carry the same session identifier.
     */
    String mXsessioncookie                  = null;

    private int sessionTimeOut;
    public rtspInputDelegate outpin;

    ioHttpTask mSession                     = null;
    HttpSync mConSync                       = null;
    HttpSync mGetSync                       = null;
    HttpSync mRcvSync                       = null;
    HttpSync mPosSync                       = null;

    ioHttpTask.Task mConTask                = null;
    ioHttpTask.Task mGetTask                = null;
    ioHttpTask.Task mPosTask                = null;

    /**
     * True from session creation until invalidateAndCancel; didReceiveData also checks it before
     * forwarding bytes.
     */
    boolean mSessionFlag                    = false;
    /**
     * Each of these three flags means its task was started and has not yet completed; a timeout or
     * disconnect cancels the task only while its flag is set, and didCompleteWithError clears it.
     */
    boolean mConReq                         = false;		///< session connect-task invalid flag
    boolean mGetReq                         = false;		///< session get-task invalid flag
    boolean mPstReq                         = false;		///< session post-task invalid flag


    private static Random randInstance;
    /**
     * Lazily creates one shared Random under the class lock, seeded from nanoTime modulo
     * Integer.MAX_VALUE.
     */
    private static int rand() {
        int NLPSEED	= 2147483647;
        synchronized ( ioHttp.class ) {
            if (randInstance == null) {
                randInstance = new Random(System.nanoTime() % NLPSEED);
            }
        }
        // non-negative value
        return (randInstance.nextInt() & (NLPSEED));
    }

    // RTSP-Header
    String mRtspHead = "";

    int respcode;

    /**
     * Starts disconnected so the first connectIo passes its state guard.
     */
    public ioHttp() {
        stat			= IoState.RTSP_SESSION_DISCONNECT;
        sessionTimeOut	= HTTP_DISCONNECT_MAX_TIME;
        respcode		= 0;
    }

    /**
     * Disconnects first so blocked waiters are woken and in-flight tasks cancelled before the
     * references are dropped.
     */
    public void dealloc() {
        disconnectIo();

        rtsp_url		= null;
        rtsp_ua			= null;


        mConSync		= null;
        mGetSync		= null;
        mRcvSync		= null;
        mPosSync		= null;

        mConTask		= null;
        mGetTask		= null;
        mPosTask		= null;
    }

    /**
     * With a null user the stored credentials stay as they were, so an earlier user and password
     * remain in effect; the URL and MAC are set on both paths.
     */
    public void setupHttp(String httpUrl, String user, String pass, String mac) {
        if ( user != null ) {
            this.mUserId = user;
            this.mPasswd = pass;
            this.mHttpUrl = httpUrl;
        } else {
            this.mHttpUrl = httpUrl;
        }

        this.mMac = mac;
    }

    /**
     * connectIo appends rtsp_url directly to mHttpUrl with no separator; rtsp_header receives
     * mRtspHead, which is empty here.
     */
    public void setupIo(String url, String ua) {
        this.rtsp_header = mRtspHead;
        this.rtsp_url = url;
        this.rtsp_ua = ua;
    }

    private enum HTTPSYNC_STATE {
        STANDBY,
        WAITING
    }
    /**
     * One-shot rendezvous: one thread blocks in waiting while a callback calls posting. Because
     * posting signals only in the WAITING state, a posting that arrives before the wait begins is
     * not remembered.
     */
    private class HttpSync {
        HTTPSYNC_STATE state;
        private Lock condLock;
        private Condition cond;
        private String userMsg;
        String name;

        public HttpSync initWithName(String name) {

            this.name = name;
            this.condLock = new ReentrantLock();
            this.cond = condLock.newCondition();

            this.state = HTTPSYNC_STATE.STANDBY;
            return this;
        }

        /**
         * Returns false at once if another thread is already waiting. With a nonzero timeout it
         * returns awaitUntil's result, which is true when signalled before the deadline. With 0 it
         * waits without limit and returns true.
         */
        public boolean waiting(int timeou, String userMsg) {
            boolean ret = false;

            condLock.lock();
            if ( state == HTTPSYNC_STATE.STANDBY) {
                state = HTTPSYNC_STATE.WAITING;

                this.userMsg = userMsg;

                if (timeou != 0) {
                    // Seconds to milliseconds, so 60 gives 60000, which is added to the current
                    // epoch time to form the deadline.
                    long t = timeou * 1000;
                    long ct = new Date().getTime();
                    ct += t;
                    Date d = new Date(ct);
                    try {
                        ret = this.cond.awaitUntil(d);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        ret = false;
                    }
                    if( ret == false ) {
                        UTLLogger.D("%s[%s] expire.", name, this.userMsg);
                    }
                } else {
                    try {
                        this.cond.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        ret = false;
                    }
                    ret = true;
                }
                // Back to STANDBY so the same object serves the next wait.
                state = HTTPSYNC_STATE.STANDBY;
            }
            condLock.unlock();

            return ret;
        }

        /**
         * Signals only while a waiter is present; otherwise it does nothing.
         */
        public void posting() {
            condLock.lock();
            if ( state == HTTPSYNC_STATE.WAITING ) {
                this.cond.signal();
            }
            condLock.unlock();
        }
    }

    public void connectIo() {
        boolean rconsts;

        synchronized ( this ) {
            // Only a disconnected session may connect; a call made while connecting or connected
            // returns with no effect.
            if (stat != IoState.RTSP_SESSION_DISCONNECT) {
                return;
            }
            stat = IoState.RTSP_SESSION_CONNECTING;

            // Discards the session left from an earlier attempt before a new one is built.
            if( mSessionFlag == true ) {
                mSession.invalidateAndCancel();
                mSessionFlag = false;
            }

            // Ready
            String urlStr = String.format("%s%s", mHttpUrl, rtsp_url);

            // Setup GET request
            ioHttpTask.URLRequest req = new ioHttpTask.URLRequest();
            req.initWithURL(urlStr);
            // Kept so the later GET and POST requests target the same URL.
            mUrl = req.getURL();

            //cookie
            mXsessioncookie = String.format(Locale.ROOT, "%d", rand());
            UTLLogger.D("cookie %s", mXsessioncookie);
            // Sync ready
            mConSync = new HttpSync().initWithName("[CON]");
            mGetSync = new HttpSync().initWithName("[GET]");
            mRcvSync = new HttpSync().initWithName("[RCV]");
            mPosSync = new HttpSync().initWithName("[POS]");

            // Session ready
            mSession = new ioHttpTask(this, mMac);
            // sessionTimeOut is 30 here, giving 30000.
            mSession.setTimeout((sessionTimeOut*1000));

            // Session configratin
            req.addValue("keep-alive", "Connection");
            // Each addValue call passes the value first and the header name second.
            req.addValue("application/x-rtsp-tunnelled", "Accept");
            req.addValue("no-cache", "Pragma");
            req.addValue("no-cache", "Cache-Control");
            req.addValue("Streaming-Sdk", "User-Agent");
            mSessionFlag	= true;

            // Config request
            req.HTTPMethod = "GET";
            req.username =mUserId;
            req.password = mPasswd;

            mConnection    = null;
            mDigest        = null;

            // Connect-Request Task generate
            ioHttpTask.Task task = mSession.dataTaskWithRequest(req, null, null);	//请求生成
            // Stored before resume so the callbacks can recognise this task by identity.
            mConTask = task;
            if( task != null ) {	// Start of task
                mConReq = true;
                task.resume();
            }
        }

        // waiting and check
        rconsts = mConSync.waiting(HTTP_CONNECT_MAX_TIME, "http Connect");
        // False means the deadline passed without a posting, or another thread held the sync. The
        // task is cancelled only if it is still in flight.
        if ( rconsts != true ) {
            synchronized ( this ) {
                if ( mConReq ) {
                    mConReq = false;
                    mConTask.cancel();
                }
                stat = IoState.RTSP_SESSION_TIMEOUT;
            }
        }

        // Only didReceiveResponse on the connect task sets CONNECT. If disconnectIo wakes the
        // wait, stat is DISCONNECT and this takes the open-failure branch.
        if ( stat == IoState.RTSP_SESSION_CONNECT ) {
            synchronized ( this ) {
                // The data GET is built on the connect task's connection and digest.
                mConnection = mConTask.mConnection;
                mDigest = mConTask.mDigest;

                // Config request
                ioHttpTask.URLRequest req = new ioHttpTask.URLRequest();
                req.initWithURL(mUrl);
                // This cookie-bearing GET is the task whose received bytes didReceiveData forwards
                // to outpin.
                req.addValue(mXsessioncookie, "x-sessioncookie");
                req.HTTPMethod = "GET";
                req.username = mUserId;
                req.password = mPasswd;

                mGetTask = mSession.dataTaskWithRequest(req, mConnection, mDigest);
                mGetTask.addObserver(this,"state",null);

                if ( mGetTask != null ) {	// Start of task
                    mGetReq = true;
                    mGetTask.resume();
                }
            }

            // Begin of waiting
            rconsts = mGetSync.waiting( HTTP_GET_MAX_TIME, "HTTP-GET");
            // mGetSync is posted as soon as the GET's response arrives while the task goes on
            // streaming; when it later completes, mGetSync and mRcvSync are posted.
            mGetTask.removeObserver(this,"state");
            if ( rconsts == true ) {

                mConnection = mGetTask.mConnection;
                mDigest = mGetTask.mDigest;

            } else {
                synchronized ( this ) {		///begin of critical region
                    stat = IoState.RTSP_SESSION_OTH_ERR;

                    UTLLogger.D("HTTP session HtTP-GET-failer ...");

                    if ( mGetReq ) {
                        mGetReq = false;
                        mGetTask.cancel();
                    }
                }		///end of critical region
            }
        } else {
            UTLLogger.D("HTTP session open-failer ...");
        }
    }

    /**
     * The postings wake any thread blocked in connectIo or sender before the tasks are cancelled;
     * the flags limit cancellation to tasks still in flight.
     */
    public void disconnectIo() {

        synchronized ( this ) {
            if (stat != IoState.RTSP_SESSION_DISCONNECT) {
                stat	= IoState.RTSP_SESSION_DISCONNECT;
                mConSync.posting();
                mPosSync.posting();
                mGetSync.posting();
                if (mConReq) {
                    mConTask.cancel();
                }
                if (mPstReq) {
                    mPosTask.cancel();
                }
                if (mGetReq) {
                    mGetTask.cancel();
                }
                mConReq			= false;
                mPstReq			= false;
                mGetReq			= false;

                if( mSessionFlag == true ) {
                    mSessionFlag = false;
                    mSession.invalidateAndCancel();
                }
            }
        }
    }

    /**
     * Blocks without limit until the data GET completes, because only that completion posts
     * mRcvSync.
     */
    public void receiver() {
        mRcvSync.waiting(HTTP_RECV_FOREVER, "RECV-wait");
    }

    /**
     * Sends only while connected. It blocks up to HTTP_POS_MAX_TIME seconds for the POST to
     * complete, and on success adopts that task's connection and digest for the next request.
     */
    public void sender(String sendStr) {
        synchronized ( this ) {	// Request-send
            if (stat != IoState.RTSP_SESSION_CONNECT) {
                return;
            }
            ioHttpTask.URLRequest req = new ioHttpTask.URLRequest();
            req.initWithURL(mUrl);
            byte[] src = sendStr.getBytes();
            // NO_WRAP keeps the encoded body on one line with no line breaks.
            String reqstream = Base64.encodeToString( src, Base64.NO_WRAP );
            req.HTTPMethod = "POST";
            req.addValue(mXsessioncookie, "x-sessioncookie");
            req.HTTPBody    = reqstream;
            req.username = mUserId;
            req.password = mPasswd;

            mPosTask = mSession.dataTaskWithRequest(req, mConnection, mDigest);
            if ( mPosTask != null ) {	// Start of task
                mPstReq = true;
                mPosTask.resume();
            }
        }
        if ( mPosSync.waiting(HTTP_POS_MAX_TIME, "RTSP-request") != true ) {
            synchronized ( this ) {
                if ( mPstReq ) {
                    mPstReq = false;
                    mPosTask.cancel();
                }
            }
        } else { // After wating, Ready of transfer
            mConnection = mPosTask.mConnection;
            mDigest = mPosTask.mDigest;
        }
    }

    /**
     * Cancels the GET whenever it exists, whatever mGetReq says, and leaves stat unchanged.
     */
    public void forceStop() {
        synchronized (this) {
            if ( mGetTask != null ) {
                mGetReq = false;
                mGetTask.cancel();
            }
        }

    }
    /**
     * Builds log labels by matching the task's identity, e.g. "[GET:" plus the task state; an
     * unknown task gives "[FIN:0]".
     */
    public String taskStr(ioHttpTask.Task task) {
        String s;
        if ( mConTask == task ) {
            s = String.format( "[CON:%s]", mConTask.state().toString() );
        } else if ( mGetTask == task ) {
            s = String.format( "[GET:%s]", mGetTask.state().toString() );
        } else if ( mPosTask == task ) {
            s = String.format( "[PST:%s]", mPosTask.state().toString() );
        } else {
            s = String.format("[FIN:0]");
        }
        return s;
    }

    /**
     * Any response on the connect task marks the session connected; the headers and expiry are not
     * examined.
     */
    public void didReceiveResponse(ioHttpTask session, ioHttpTask.Task task, Map<String,List<String>> headerFiled, Date expire) {		// 接続応答
        if (task == mConTask) {		// Connect success
            stat	= IoState.RTSP_SESSION_CONNECT;
        } else if (task == mGetTask) { // GET success
            mGetSync.posting();
        }
    }

    public void didCompleteWithError(ioHttpTask session, ioHttpTask.Task task, Exception error) {
        synchronized ( this ) {
            // Logs only outcomes that are not ioHttpTask.Error, including a null error for
            // success.
            if ( ( error instanceof ioHttpTask.Error ) != true ) {
                if( error == null ) {
                    UTLLogger.D("%s HTTP-ERR SUCCESS", taskStr(task));
                } else {
                    UTLLogger.D("%s HTTP-ERR %s", taskStr(task), error.toString());
                }
            }

            // An HTTP status from 400 to 599 is stored directly in stat, so stat then holds the
            // number itself, such as 401.
            if ( error instanceof ioHttpTask.Error ) {
                int errornum = ((ioHttpTask.Error) error).code;
                if ((errornum >= 400) && (errornum < 600)) {
                    stat = errornum;
                }
            }

            // Clears the finished task's flag and wakes its waiter; the null checks keep a null
            // task from matching an unset field.
            if (mConTask != null && mConTask == task) {			// Connect-response
                mConReq = false;		// Task-End
                mConSync.posting();
            } else if (mGetTask != null && mGetTask == task) {		// GET-response
                mGetReq = false;		// Task-End
                mGetSync.posting();
                mRcvSync.posting();
            } else if (mPosTask != null && mPosTask == task) {		// POST-response
                mPstReq = false;		// Task-End
                mPosSync.posting();
            }
        }
    }

    /**
     * Delivers bytes only from the data GET, only while the session flag is set and only when
     * outpin is assigned.
     */
    public void didReceiveData(ioHttpTask session, ioHttpTask.Task task, byte[] receivedData) {
        if (task == mGetTask) {			// recive dtata form mGetTask
            if (mSessionFlag == true) {
                if( outpin != null ) {
                    outpin.inputData(receivedData);
                }
            }
        }
    }

    public void observeValueForKeyPath(String keyPath, Object object, Object change) {
    }
}
