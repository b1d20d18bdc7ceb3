/*
 * Tunnels RTSP over HTTP: a long-lived GET carries the camera's replies and stream bytes, and each
 * RTSP request goes out Base64-encoded on a POST, with both tied together by one random
 * x-sessioncookie. onvifEnable, which authIo sets, picks one of two paths for connectIo, sender
 * and didReceiveResponse. The CGI path runs a connect GET, then a cookie GET, then one POST task
 * per request, and the ONVIF path runs one cookie GET and then a lasting POST connection that
 * requestPost writes to. Callers block on HttpSync lock-and-condition pairs that the SVIoHttpTask
 * callbacks release, while the shared stat moves from DISCONNECT to CONNECTING to CONNECT, or to a
 * timeout, error or HTTP code. Calls are expected in the order setupHttp, setupIo, optionally
 * authIo, connectIo, then sender and receiver, and finally disconnectIo or dealloc.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import android.net.Uri;
import android.util.Base64;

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
 * The Class SVIoHttp.
 */
public class SVIoHttp extends SVIoInterfaceDelegate implements SVIoHttpTask.URLSession {
    /**
     * The mConnection.
     */
    public HttpURLConnection mConnection = null;
    /**
     * The mDigest.
     */
    public NWCHttpDigestAuth mDigest = null;

    /**
     * The HTTP connect max time (seconds).
     */
    public static final int HTTP_CONNECT_MAX_TIME = 60;

    /**
     * The HTTP disconnect max time (seconds).
     */
    public static final int HTTP_DISCONNECT_MAX_TIME = 30;

    /**
     * The HTTP POST max time (seconds).
     */
    public static final int HTTP_POS_MAX_TIME = 60;

    /**
     * The HTTP_RECV_FOREVER.
     */
    public static final int HTTP_RECV_FOREVER = 0;

    /**
     * The HTTP_GET_MAX_TIME.
     */
    public static final int HTTP_GET_MAX_TIME = 60;

    /**
     * The sessionTimeOut.
     */
    private int sessionTimeOut = HTTP_DISCONNECT_MAX_TIME;

    /**
     * HTTP base URL.
     */
    String mHttpUrl = null;

    /**
     * USerID.
     */
    String mUserId = null;

    /**
     * Password.
     */
    String mPasswd = null;
    /**
     * The URL request.
     */
    URL mUrl = null;
    /**
     * The session cookie.
     */
    String mXsessioncookie = null;

    /**
     * The session.
     */
    SVIoHttpTask mSession = null;

    /**
     * The HTTP synchronizer state.
     */
    private enum HTTPSYNC_STATE {
        /**
         * STANDBY.
         */
        STANDBY,

        /**
         * WAITING.
         */
        WAITING
    }

    /**
     * HTTP synchronoizer.
     */
    private class HttpSync {
        /**
         * synchronizer name.
         */
        String name;
        /**
         * http frame synchronizer.
         */
        private Lock condLock;
        /**
         * http frame cond.
         */
        private Condition cond;
        /**
         * http frame state .
         */
        HTTPSYNC_STATE state;
        /**
         * http frame usermesage.
         */
        private String userMsg;

        /**
         * Inits frame WITHNAME.
         *
         * @param name the name
         * @return the http sync
         */
        public HttpSync initWithName(String name) {
            this.name = name;
            // Each synchronizer owns its own lock, and it starts in STANDBY so the first waiting
            // call really blocks.
            condLock = new ReentrantLock();
            cond = condLock.newCondition();
            state = HTTPSYNC_STATE.STANDBY;
            return this;
        }

        /**
         * Waits frame for.
         *
         * @param waitsec the waitsec
         * @param uMsg    the u msg
         * @return true, if successful
         */
        public boolean waiting(int waitsec, String uMsg) {
            // Only a caller that finds STANDBY waits; if another thread is already WAITING, this
            // call returns false at once without blocking.
            boolean ret = false;
            condLock.lock();
            if (state == HTTPSYNC_STATE.STANDBY) {
                state = HTTPSYNC_STATE.WAITING;
                userMsg = uMsg;
                if (waitsec != HTTP_RECV_FOREVER) {
                    // The deadline is absolute, so waitsec 60 gives now plus 60000 ms; the long
                    // cast keeps the product from overflowing an int.
                    Date waitUntil =
                            new Date(new Date().getTime()
                                    + (((long) waitsec) * 1000));
                    try {
                        // awaitUntil returns false when the deadline passes before a signal, and
                        // an interrupt is also counted as failure.
                        ret = cond.awaitUntil(waitUntil);
                    } catch (InterruptedException e) {
                        ret = false;
                        e.printStackTrace();
                    }
                    if (ret == false) {
                        UTLLogger.D("%s[%s] expire.", name, userMsg);
                    }
                } else {
                    try {
                        // No deadline here; an interrupt ends the wait and is still reported as
                        // success.
                        cond.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ret = true;
                }
                // Returning to STANDBY lets the next wait begin, and any posting that arrives
                // until then is ignored.
                state = HTTPSYNC_STATE.STANDBY;
            }
            condLock.unlock();
            return ret;
        }

        /**
         * Posting frame.
         */
        public void posting() {
            condLock.lock();
            // A signal is sent only while someone waits, so a posting that comes before waiting
            // starts is lost, not remembered.
            if (state == HTTPSYNC_STATE.WAITING) {
                cond.signal();
            }
            condLock.unlock();
        }
    }

    /**
     * Connect task.
     */
    SVIoHttpTask.Task mConTask = null;
    /**
     * GET task.
     */
    SVIoHttpTask.Task mGetTask = null;
    /**
     * POST task.
     */
    SVIoHttpTask.Task mPosTask = null;

    /**
     * flag session.
     */
    boolean mSessionFlag = false;
    /**
     * flag con request.
     */
    boolean mConReq = false;
    /**
     * flag get request.
     */
    boolean mGetReq = false;
    /**
     * flag post request.
     */
    boolean mPstReq = false;
    /**
     * synchronizer con request.
     */
    HttpSync mConSync = null;
    /**
     * synchronizer get request.
     */
    HttpSync mGetSync = null;
    /**
     * synchronizer recv request.
     */
    HttpSync mRcvSync = null;
    /**
     * synchronizer post request.
     */
    HttpSync mPosSync = null;

    /**
     * The mRtspHead.
     */
    String mRtspHead = "";
    /**
     * The respcode.
     */
    int respcode = 0;

    /**
     * The onvifEnable.
     */
    private boolean onvifEnable = false;

    /**
     * Constructor.
     */
    public SVIoHttp() {
        // Both connect methods proceed only from DISCONNECT, so this starting value lets the first
        // connectIo run.
        stat = SVIoState.RTSP_SESSION_DISCONNECT;
        onvifEnable = false;
    }

    /**
     * Dealloc http.
     */
    public void dealloc() {
        // Disconnect runs first because it posts the synchronizers and cancels the tasks that are
        // nulled below.
        disconnectIo();
        rtsp_url = null;
        rtsp_ua = null;
        mConSync = null;
        mGetSync = null;
        mRcvSync = null;
        mPosSync = null;
        mConTask = null;
        mGetTask = null;
        mPosTask = null;
    }

    /**
     * Setup http request.
     *
     * @param uri    the uri
     * @param usrId  the usr id
     * @param passwd the password
     */
    public void setupHttp(String uri, String usrId, String passwd) {
        // mHttpUrl ends up as uri in both branches; with a null usrId the stored credentials are
        // left unchanged. This must run before authIo and connectIo, which read mHttpUrl.
        if (usrId != null) {
            mHttpUrl = mUserId = usrId;
            mHttpUrl = mPasswd = passwd;
            mHttpUrl = uri;
        } else {
            mHttpUrl = uri;
        }
    }

    /**
     * Setup io uri ua.
     *
     * @param uri the uri
     * @param ua  the ua
     */
    public void setupIo(String uri, String ua) {
        // This resets rtsp_header to mRtspHead, so calling it after authIo replaces the header
        // that authIo built.
        super.rtsp_header = this.mRtspHead;
        super.rtsp_url = uri;
        super.rtsp_ua = ua;
    }

    /**
     * Auth io.
     */
    public void authIo() {
        // Authorization
        super.rtsp_user = mUserId;
        super.rtsp_password = mPasswd;
        Uri pUri = Uri.parse(mHttpUrl);
        // Only the leading scheme is swapped, so "http" becomes "rtsp". A URL without a scheme
        // is used as it is.
        String scheme = pUri.getScheme();
        super.rtsp_header = (scheme == null) ? mHttpUrl
                : "rtsp" + mHttpUrl.substring(scheme.length());
        // From here on, connectIo, sender and didReceiveResponse take the ONVIF branch, and
        // nothing in this class sets the flag back.
        onvifEnable = true;
    }

    /**
     * Connect i to the URL.
     */
    private void connectIoCgi() {
        // The state is checked and set under this lock, so of two concurrent connectIo calls only
        // one starts and the other returns.
        synchronized (this) {
            if (stat != SVIoState.RTSP_SESSION_DISCONNECT)
                return;
            stat = SVIoState.RTSP_SESSION_CONNECTING;
            if (mSessionFlag == true) {
                // A session left from an earlier connect is cancelled before it is replaced.
                mSession.invalidateAndCancel();
                mSessionFlag = false;
            }
            String wtemps =
                    String.format("%s%s", mHttpUrl, super.rtsp_url);
            SVIoHttpTask.URLRequest request = new SVIoHttpTask.URLRequest();
            request.initWithURL(wtemps);
            mUrl = request.getURL();
            // The cookie is a non-negative decimal from rand, and the same value goes on the later
            // GET and POSTs so the server can pair them.
            mXsessioncookie = String.format(Locale.ROOT, "%d", rand());
            UTLLogger.D("cookie %s", mXsessioncookie);
            // New synchronizers are made for each connect, so no WAITING state from an earlier
            // session carries over.
            mConSync = new HttpSync().initWithName("[CON]");
            mGetSync = new HttpSync().initWithName("[GET]");
            mRcvSync = new HttpSync().initWithName("[RCV]");
            mPosSync = new HttpSync().initWithName("[POS]");
            mSession = new SVIoHttpTask(this);
            // The session timeout is given in milliseconds, so 30 s becomes 30000.
            mSession.setTimeout(sessionTimeOut * 1000);
            // addValue takes the header value first and the header name second.
            request.addValue("keep-alive", "Connection");
            request.addValue("application/x-rtsp-tunnelled", "Accept");
            request.addValue("no-cache", "Pragma");
            request.addValue("no-cache", "Cache-Control");
            request.addValue("Streaming-Sdk", "User-Agent");
            mSessionFlag = true;
            request.HTTPMethod = "GET";
            request.username = mUserId;
            request.password = mPasswd;
            // These are cleared so the connect task starts without an earlier connection or
            // digest.
            mConnection = null;
            mDigest = null;
            mConTask = mSession.dataTaskWithRequest(request, mConnection, mDigest);
            if (mConTask != null) {
                mConReq = true;
                mConTask.resume();
            }
        }
        // The wait runs outside this lock so callbacks that synchronize on this can run.
        // didCompleteWithError releases it for mConTask, not the response. On timeout a pending
        // task is cancelled and stat becomes TIMEOUT.
        if (!mConSync.waiting(HTTP_CONNECT_MAX_TIME, "http Connect")) {
            synchronized (this) {
                if (mConReq == true) {
                    mConReq = false;
                    mConTask.cancel();
                }
                stat = SVIoState.RTSP_SESSION_TIMEOUT;
            }
        }
        UTLLogger.W("HTTP connected... %s", mUrl);
        // Only didReceiveResponseCgi sets CONNECT for the connect task; a stored 4xx/5xx code, a
        // timeout or a disconnect leaves another value and leads to the failure log.
        if (stat == SVIoState.RTSP_SESSION_CONNECT) {
            synchronized (this) {
                // The connection and digest state from the connect task is handed to the cookie
                // GET.
                mConnection = mConTask.mConnection;
                mDigest = mConTask.mDigest;
                UTLLogger.W(
                        "[GET] " + (mConTask.mConnection == null ? "connection is null" : "connection success!!!"));
                SVIoHttpTask.URLRequest request = new SVIoHttpTask.URLRequest();
                request.initWithURL(mUrl);
                request.addValue(mXsessioncookie, "x-sessioncookie");
                request.HTTPMethod = "GET";
                request.username = mUserId;
                request.password = mPasswd;
                mGetTask = mSession.dataTaskWithRequest(request, mConnection, mDigest);
                if (mGetTask != null) {
                    mGetReq = true;
                    mGetTask.resume();
                }
            }
            // didReceiveResponseCgi releases this as soon as the GET's response arrives, so the
            // GET stays open to feed didReceiveData; on timeout stat becomes OTH_ERR.
            if (!mGetSync.waiting(HTTP_GET_MAX_TIME, "HTTP-GET")) {
                synchronized (this) {
                    stat = SVIoState.RTSP_SESSION_OTH_ERR;
                    UTLLogger.D("HTTP session HtTP-GET-failer ...");
                    if (mGetReq == true) {
                        mGetReq = false;
                        mGetTask.cancel();
                    }
                }
            } else {
                // Kept so that senderCgi's POST tasks are handed this connection and digest.
                mConnection = mGetTask.mConnection;
                mDigest = mGetTask.mDigest;
                UTLLogger.W("HTTP session opend... %s", mUrl);
                UTLLogger.W(
                        "[GET] " + (mGetTask.mConnection == null ? "connection is null" : "connection success!!!"));
            }
        } else {
            UTLLogger.D("HTTP session open-failer ...");
        }
    }

    /**
     * Connect i to the URL.
     */
    private void connectIoOnvif() {
        synchronized (this) {
            if (stat != SVIoState.RTSP_SESSION_DISCONNECT)
                return;
            stat = SVIoState.RTSP_SESSION_CONNECTING;
            if (mSessionFlag == true) {
                mSession.invalidateAndCancel();
                mSessionFlag = false;
            }
            String wtemps =
                    String.format("%s%s", mHttpUrl, super.rtsp_url);
            SVIoHttpTask.URLRequest request = new SVIoHttpTask.URLRequest();
            request.initWithURL(wtemps);
            mUrl = request.getURL();
            mXsessioncookie = String.format(Locale.ROOT, "%d", rand());
            UTLLogger.D("cookie %s", mXsessioncookie);
            mConSync = new HttpSync().initWithName("[CON]");
            mGetSync = new HttpSync().initWithName("[GET]");
            mRcvSync = new HttpSync().initWithName("[RCV]");
            mPosSync = new HttpSync().initWithName("[POS]");
            mSession = new SVIoHttpTask(this);
            mSession.setTimeout(sessionTimeOut * 1000);
            request.addValue("1", "CSeq");
            request.addValue("RSTPLiveAppLayer_V.0.1(h264Session_V0_0_1)", "User-Agent");
            request.addValue(mXsessioncookie, "x-sessioncookie");
            request.addValue("application/x-rtsp-tunnelled", "Accept");
            request.addValue("no-cache", "Pragma");
            request.addValue("no-cache", "Cache-Control");
            mSessionFlag = true;
            request.HTTPMethod = "GET";
            request.username = mUserId;
            request.password = mPasswd;
            // noAuth is set only on this GET; the POST request below leaves it unset.
            request.noAuth = true;
            mConnection = null;
            mDigest = null;
            // Held until the wait below begins, so an early response posting is not dropped.
            mGetSync.condLock.lock();
            mGetTask = mSession.dataTaskWithRequest(request, mConnection, mDigest);
            if (mGetTask != null) {
                mGetReq = true;
                mGetTask.resume();
            }
        }
        HttpSync getSync = mGetSync;
        // waiting locks the reentrant lock a second time, and await releases every hold so the
        // response callback can post. After waiting unlocks once, one hold remains, which the next
        // line drops.
        boolean got = getSync.waiting(HTTP_CONNECT_MAX_TIME, "http Connect");
        getSync.condLock.unlock();
        if (!got) {
            synchronized (this) {
                if (mGetReq == true) {
                    mGetReq = false;
                    mGetTask.cancel();
                }
                stat = SVIoState.RTSP_SESSION_TIMEOUT;
            }
        }
        UTLLogger.W("HTTP connected... %s", mUrl);
        UTLLogger.W("connect for POST!!!");
        // The POST carries the same cookie and tunnelled content type so the server can pair it
        // with the GET, and establishPostConnection keeps it for senderOnvif's writes.
        synchronized (this) {
            SVIoHttpTask.URLRequest request = new SVIoHttpTask.URLRequest();
            request.initWithURL(mUrl);
            request.addValue("1", "CSeq");
            request.addValue("RSTPLiveAppLayer_V.0.1(h264Session_V0_0_1)", "User-Agent");
            request.addValue(mXsessioncookie, "x-sessioncookie");
            request.addValue("application/x-rtsp-tunnelled", "Content-Type");
            request.addValue("no-cache", "Pragma");
            request.addValue("no-cache", "Cache-Control");
            request.HTTPMethod = "POST";
            request.username = mUserId;
            request.password = mPasswd;
            mSession.establishPostConnection(request);
        }
    }

    public void connectIo() {
        // The branch follows onvifEnable, so authIo must come before this for the ONVIF path.
        if (onvifEnable) connectIoOnvif();
        else connectIoCgi();
    }

    /**
     * Disconnect i to the URL.
     */
    public void disconnectIo() {
        synchronized (this) {
            // This acts only while a session exists or is starting, so a second call does nothing.
            // Setting stat first makes the senders return at once.
            if (stat != SVIoState.RTSP_SESSION_DISCONNECT) {
                stat = SVIoState.RTSP_SESSION_DISCONNECT;
                // Waiting connect and send threads wake and see DISCONNECT; receiver's
                // synchronizer is released only by the GET task's completion callback.
                mConSync.posting();
                mPosSync.posting();
                mGetSync.posting();
                if (mConReq == true) {
                    mConTask.cancel();
                }
                if (mPstReq == true) {
                    mPosTask.cancel();
                }
                if (mGetReq == true) {
                    mGetTask.cancel();
                }

                // The flags are cleared whether or not each task was pending.
                mConReq = false;
                mPstReq = false;
                mGetReq = false;

                if (mSessionFlag == true) {
                    mSessionFlag = false;
                    mSession.invalidateAndCancel();
                }
            }
        }
    }

    /**
     * Receiver.
     */
    public void receiver() {
        // Blocks with no deadline until didCompleteWithError posts mRcvSync for the GET task, that
        // is, until the stream ends; if another receiver is already waiting, it returns at once.
        mRcvSync.waiting(HTTP_RECV_FOREVER, "RECV-wait");
    }

    /**
     * Sends a request to URL.
     *
     * @param Wt the Wt
     */
    private void senderCgi(String Wt) {
        synchronized (this) {
            // Requests made before connect, or after a disconnect, timeout or HTTP error code, are
            // dropped without notice.
            if (stat != SVIoState.RTSP_SESSION_CONNECT) {
                return;
            }
            SVIoHttpTask.URLRequest request = new SVIoHttpTask.URLRequest();
            request.initWithURL(mUrl);
            // NO_WRAP keeps the encoded request on one line, so "OPTIONS" becomes "T1BUSU9OUw==".
            String postdata = Base64.encodeToString(Wt.getBytes(), Base64.NO_WRAP);
            request.HTTPMethod = "POST";
            request.addValue(mXsessioncookie, "x-sessioncookie");
            request.HTTPBody = postdata;
            request.username = mUserId;
            request.password = mPasswd;
            // Each request gets its own POST task, which is handed the connection and digest from
            // the last finished task.
            mPosTask = mSession.dataTaskWithRequest(request, mConnection, mDigest);
            if (mPosTask != null) {
                mPstReq = true;
                mPosTask.resume();
            }
        }
        // didCompleteWithError releases this for this task; on timeout a still-pending task is
        // cancelled.
        if (!mPosSync.waiting(HTTP_POS_MAX_TIME, "RTSP-request")) {
            synchronized (this) {
                if (mPstReq == true) {
                    mPstReq = false;
                    mPosTask.cancel();
                }
            }
        } else {
            // Saved so the next POST is handed this state.
            mConnection = mPosTask.mConnection;
            mDigest = mPosTask.mDigest;
            UTLLogger.W(
                    "[POST] " + (mGetTask.mConnection == null ? "connection is null" : "connection success!!!"));
        }
    }

    /**
     * Sends a request to URL.
     *
     * @param Wt the Wt
     */
    private void senderOnvif(String Wt) {
        synchronized (this) {
            if (stat != SVIoState.RTSP_SESSION_CONNECT) {
                return;
            }
            UTLLogger.W("RTSP request: %s", Wt);
            String postdata = Base64.encodeToString(Wt.getBytes(), Base64.NO_WRAP);
            // Unlike the CGI path, this writes onto the POST connection opened in connectIoOnvif
            // and does not wait for completion.
            mSession.requestPost(postdata);
            UTLLogger.W("RTSP request: done");
        }
    }

    @Override
    public void sender(String Wt) {
        // Same onvifEnable branch as connectIo.
        if (onvifEnable) senderOnvif(Wt);
        else senderCgi(Wt);
    }

    /**
     * Force stop.
     */
    @Override
    public void forceStop() {
        // Only the GET task is cancelled; stat and the other tasks are left alone, so disconnectIo
        // is still needed to end the session.
        synchronized (this) {
            if (mGetTask != null) {
                mGetReq = false;
                mGetTask.cancel();
            }
        }
    }

    /**
     * Random generator for session cookies.
     */
    private static Random rdm = null;

    /**
     * Rand int.
     *
     * @return the int
     */
    private static int rand() {
        // The generator is seeded once from nanoTime under the class lock and shared by all
        // instances.
        synchronized (SVIoHttp.class) {
            if (rdm == null) {
                rdm = new Random(System.nanoTime() % Integer.MAX_VALUE);
            }
        }
        // Clearing the sign bit makes, for example, -5 become 2147483643.
        return rdm.nextInt() & Integer.MAX_VALUE; // positive value only
    }

    /**
     * Task str.
     *
     * @param wtask the wtask
     * @return the string
     */
    public String taskStr(SVIoHttpTask.Task wtask) {
        // Tasks are compared by identity, so a task that has already been replaced shows as
        // "[FIN:0]".
        return ((mConTask == wtask) ? String.format("[CON:%s]", mConTask.state().toString())
                : ((mGetTask == wtask) ? String.format("[GET:%s]", mGetTask.state().toString())
                : ((mPosTask == wtask) ? String.format("[PST:%s]", mPosTask.state().toString())
                : String.format("[FIN:%s]", "0"))));
    }

    /**
     * Receives response CGI.
     *
     * @param wsh   the wsh
     * @param wtask the wtask
     * @param whf   the whf
     * @param whd   the whd
     */
    private void didReceiveResponseCgi(SVIoHttpTask wsh,
                                       SVIoHttpTask.Task wtask,
                                       Map<String, List<String>> whf,
                                       Date whd) {
        // A response on the connect task only marks stat CONNECT; its waiter is released later, on
        // completion.
        if (wtask == mConTask) {
            UTLLogger.W("didReceiveResponse::RTSP_SESSION_CONNECT");
            stat = SVIoState.RTSP_SESSION_CONNECT;
            return;
        }
        // The GET waiter is released when the response arrives, because the GET stays open to
        // stream.
        if (wtask == mGetTask) {
            UTLLogger.W("didReceiveResponse::mGetSync.posting");
            mGetSync.posting();
            return;
        }
        return;
    }

    /**
     * Receives response ONVIF.
     *
     * @param wsh   the wsh
     * @param wtask the wtask
     * @param whf   the whf
     * @param whd   the whd
     */
    private void didReceiveResponseOnvif(SVIoHttpTask wsh,
                                         SVIoHttpTask.Task wtask,
                                         Map<String, List<String>> whf,
                                         Date whd) {
        // Here the single GET both marks the session connected and releases connectIoOnvif's wait.
        if (wtask == mGetTask) {
            UTLLogger.W("didReceiveResponse::mGetSync.posting");
            stat = SVIoState.RTSP_SESSION_CONNECT;
            mGetSync.posting();
        }
    }

    @Override
    public void didReceiveResponse(SVIoHttpTask wsh,
                                   SVIoHttpTask.Task wtask,
                                   Map<String, List<String>> whf,
                                   Date whd) {
        // Routed by the same onvifEnable flag that chose the connect path.
        UTLLogger.W("didReceiveResponse");
        if (onvifEnable) didReceiveResponseOnvif(wsh, wtask, whf, whd);
        else didReceiveResponseCgi(wsh, wtask, whf, whd);
    }

    @Override
    public void didCompleteWithError(SVIoHttpTask wsh, SVIoHttpTask.Task wtask, Exception werror) {
        synchronized (this) {
            // A null werror is logged as "SUCCESS", and SVIoHttpTask.Error values are not logged
            // here.
            if (!(werror instanceof SVIoHttpTask.Error)) {
                UTLLogger.D("%s HTTP-ERR %s",
                        taskStr(wtask), (werror == null) ? "SUCCESS" : werror.toString());
            }

            // HTTP 4xx/5xx codes are stored as the state
            if (werror instanceof SVIoHttpTask.Error) {
                SVIoHttpTask.Error werr = (SVIoHttpTask.Error) werror;
                // For example, code 401 sets stat to 401, which is neither CONNECT nor DISCONNECT,
                // so connect checks fail and the senders return; codes outside 400–599 leave stat
                // alone.
                if (werr.code >= 400 && werr.code < 600)
                    stat = werr.code;
            }
            // Only the first matching task is handled, and its pending flag is cleared before
            // posting so the waiter's timeout path does not cancel it again.
            if ((mConTask != null) && (mConTask == wtask)) {
                mConReq = false;
                mConSync.posting();
                return;
            }

            if ((mGetTask != null) && (mGetTask == wtask)) {
                mGetReq = false;
                mGetSync.posting();
                // The end of the GET also releases receiver().
                mRcvSync.posting();
                return;
            }
            if ((mPosTask != null) && (mPosTask == wtask)) {
                mPstReq = false;
                mPosSync.posting();
                return;
            }
        }
    }

    /**
     * RTSP response listener.
     */
    public interface rtspInputDelegate {

        /**
         * Input data.
         *
         * @param dt the dt
         */
        void inputData(byte[] dt);
    }

    /**
     * The pin buffer.
     */
    public rtspInputDelegate outpin;

    @Override
    public void didReceiveData(SVIoHttpTask wsh, SVIoHttpTask.Task wtask, byte[] dt) {
        // Only the GET task's bytes are passed to outpin, and only while the session flag is set;
        // POST data, data after a disconnect and data with no outpin are dropped.
        if ((wtask == mGetTask) && (mSessionFlag == true)) {
            if (outpin != null)
                outpin.inputData(dt);
        }
    }

}
