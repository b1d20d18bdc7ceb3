/*
 * Runs one blocking HTTP GET against a camera or recorder and hands the response to a subclass
 * through the receive callbacks. execute builds the URL, checks the network and arms a one-shot
 * watchdog timer. It then opens the connection, adds TLS setup for https and an Authorization
 * header from shared auth state, and reconnects once if a first 401 carries a WWW-Authenticate
 * challenge that verifies. The response code and body become either callback calls or
 * messageHelper error codes. The connection and body stream live in volatile fields, so
 * disconnect, called by the timer or from outside, can abort a request in progress and cause later
 * errors to be ignored.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import android.util.Base64;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker.ResponseType;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker.UrlMode;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class SVHttpClassWorker2 {

    private static final String TAG = "SVHttpClassWorker2";

    /**
     * Connect timeout for normal requests, and also the delay of the watchdog that
     * force-disconnects the whole request.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    /**
     * Read timeout set on each connection; the 10-second watchdog normally cuts off a stalled read
     * well before this 60-second limit.
     */
    private static final int TIMEOUT_MILLIS2 = 60000;

    /**
     * Shorter connect timeout used instead of TIMEOUT_MILLIS when execute is called with
     * isCameraInit set.
     */
    private static final int CAMERA_INIT_TIMEOUT_MILLIS = 2000;

    /**
     * Body stream of the current response; volatile because disconnect closes it from the timer
     * thread while execute and the content readers use it.
     */
    private volatile InputStream inputStream = null;

    //インターフェイスの結果を表すエラーコード
    private SVMessageHelper messageHelper = null;

    //切断指示中の例外処理を破棄するためのフラグ
    private volatile boolean isExecDisconnected = false;
    /**
     * Created anew for each https connection in initHttpsURLConnection; its result code is read
     * after SSL or IO failures to choose the error message.
     */
    private SVCertificationManager certificationManager;
    /**
     * Non-null only while a watchdog is armed; startTimer and stopTimer are synchronized on this
     * object to guard it.
     */
    private Timer timer;
    private TimeoutObserver timeoutObserver;
    /**
     * Passed to verifyAuthHeader only for RECORDER requests; all other modes pass false.
     */
    private boolean isEnableSDCardRecord;
    /**
     * Volatile so disconnect can reach the connection that execute opened on another thread; it is
     * reassigned on each authentication retry.
     */
    volatile HttpURLConnection urlConnection;

    public void setMessageHelper(SVMessageHelper messageHelper) {
        this.messageHelper = messageHelper;
    }

    public SVHttpClassWorker2(boolean isEnableSDCardRecord) {
        this.isEnableSDCardRecord = isEnableSDCardRecord;
    }

    /**
     * Delegates to SVHttpClassWorker; a null result makes execute keep destHost as the base URL.
     */
    public String getBaseURL(String orgDestHost, String destQueryString, boolean isConnected) {
        return SVHttpClassWorker.getBaseURL(orgDestHost, destQueryString, isConnected);
    }

    /**
     * 要求を送信する
     *
     * @param responseType
     *            受信テキストの場合はString型 受信バイナリの場合はbyte型
     * @param destHost
     *            ホスト
     * @param api
     *            API名
     * @param urlMode
     *            URLのモード
     * @throws Exception
     */

    public void execute(ResponseType responseType, String destHost, String api,
                        String username, String password,
                        UrlMode urlMode, boolean isPrintLog,
                        boolean isCameraInit, String orgDestHost,
                        String destQueryString, boolean isConnected)
            throws Exception {

        boolean isFail;

        // Cleared at the start so a disconnect from an earlier request does not suppress this
        // request's error messages.
        isExecDisconnected = false;

        SVLog.log(SVHttpHelper2.class.getName(), "doRequestWithTextHeaderAndResponse() host= " + destHost + "; api = " + api);

        String url = destHost;
        // CAMERA mode uses destHost as given; other modes use the base URL from getBaseURL when it
        // is non-null.
        if (UrlMode.CAMERA == urlMode) {
            url = destHost;
        } else {
            if (getBaseURL(orgDestHost, destQueryString, isConnected) != null) {
                url = getBaseURL(orgDestHost, destQueryString, isConnected);
            }
        }

        //
        // チェック１：ネットワークが接続されていない場合
        //
        if (SVCommonHelper.isNetworkEnable() == 0) {
            // ネットワークがない場合カメラへのアクセスは不可.
            SVLog.log(TAG, "doRequestWithTextHeaderAndResponse() execute:no network!!");
            // Error code -10 is reported and the request aborts before the timer starts or a
            // connection opens, so nothing needs cleanup.
            if(messageHelper != null){
                messageHelper.setMessageInfo(-10, "Network is invalid");
            }
            throw new Exception();
        }

        //データ取得前にタイマーを開始し一定時間経過後に強制切断
        int delayTime = TIMEOUT_MILLIS;
        // Armed before the try so the stopTimer in the finally block pairs with it; if a timer is
        // already running, this call leaves it unchanged.
        startTimer(delayTime);

        // Reset so that disconnect and the finally block do not act on the previous request's
        // connection.
        urlConnection = null;

        isFail = false;

        try {
            int connectTimeOut = TIMEOUT_MILLIS;
            boolean loop = true;
            URL urlObj = null;
            if (urlMode == UrlMode.RECORDER ||
                    urlMode == UrlMode.DIRECTCAMERA) {
                urlObj = new URL(url + api);
            } else {
                urlObj = new URL(url + api);
            }

            SVLog.log(TAG, "url --> " + urlObj + " connection --> " + urlMode + "username --> " + username + " password --> ****");

            // keepAliveを停止
            System.setProperty("http.keepAlive", "false");
            String authCode = "";
            if (urlMode != UrlMode.RECORDER) {
                authCode = Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
            }

            if (isCameraInit) {
                connectTimeOut = CAMERA_INIT_TIMEOUT_MILLIS;
            }

            SVLog.log(TAG, "###request url=" + urlObj.toString());
            // Allows exactly one authentication retry: the first 401 clears it, so a second 401
            // falls through to normal response handling and ends the loop.
            boolean authFlg = true;
            // Each pass opens a fresh connection; a pass repeats only after a 401 whose challenge
            // verifyAuthHeader accepts.
            while (loop) {
                urlConnection = (HttpURLConnection) urlObj.openConnection();

                //ヘッダ情報の設定
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Accept", "*/*");
                urlConnection.setRequestProperty("Accept-Language", "ja-jp");

                // 接続タイムアウトはカメラ初期化の場合のみ2秒
                urlConnection.setConnectTimeout(connectTimeOut);//通常は10s
                urlConnection.setReadTimeout(TIMEOUT_MILLIS2);//60s

                // TLS setup runs after openConnection and before connect, because the hostname
                // verifier and socket factory must be in place before the handshake.
                if (SVCommonHelper.isURLSchemeForHTTPS(urlObj.getProtocol())) {
                    init();
                }

                if (urlMode != UrlMode.RECORDER) {
                    // Locks on the object returned by getAuthInfo() while the entry for this host
                    // is looked up, refreshed and used to build the header.
                    synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
                        // Keyed by host and port, and getPort returns -1 when the URL names no
                        // port, so such a URL is looked up as "host:-1".
                        SVAuthInfo authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(urlObj.getHost() + ":"
                                + urlObj.getPort());
                        String auth = "";
                        if (null != authInfo) {
                            //暗黙ではなく明示的にクライアント認証情報の更新をする
                            authInfo.getClientAuthInfo().updateClinetInfo();
                            // The header is built from the request path from getFile and the
                            // method GET; when no entry exists for the host, the request goes out
                            // without Authorization.
                            auth = SVAuthHelper.generateAuthHeader(authInfo, username, password, urlObj.getFile(), "GET");
                            urlConnection.setRequestProperty("Authorization", auth);
                        }
                    }
                }


                //接続
                urlConnection.connect();

                // レスポンスコードのチェック
                int responseCode = urlConnection.getResponseCode();

                //ステータスコードが401かどうか.
                if (responseCode == 401 && authFlg) {
                    authFlg = false;
                    //wwwAuthenticateが存在しない場合は処理を抜ける
                    List wwwAuthenticate ;
                    // Raw List from the header map; it is null when the server sends no challenge,
                    // and then the loop ends.
                    wwwAuthenticate = (List) urlConnection.getHeaderFields().get("WWW-Authenticate");

                    if(wwwAuthenticate != null) {
                        if (wwwAuthenticate.size() > 0) {
                            String[] sWWW = (String[]) wwwAuthenticate.toArray(new String[wwwAuthenticate.size()]);
                            // The SD-card recording flag applies only to RECORDER requests.
                            boolean isSdCardRecord = (urlMode == UrlMode.RECORDER ? isEnableSDCardRecord : false);
                            StringBuilder defaultNonce = new StringBuilder();
                            defaultNonce.append(urlObj.getHost()).append(":").append(urlObj.getPort());
                            // A true result means the challenge was accepted, and the loop
                            // reconnects so the next pass builds a new Authorization header from
                            // the shared auth state.
                            boolean ret = SVAuthHelper.verifyAuthHeader(sWWW, defaultNonce.toString(), isSdCardRecord);
                            if(ret) {
                                //再認証のため一度切断する
                                urlConnection.disconnect();
                                loop = true;
                            } else {
                                loop = false;
                            }
                        }else{
                            loop = false;
                        }
                    }else{
                        loop = false;
                    }
                } else {
                    loop = false;
                }

                //認証情報を更新して再送信する
                if (loop) {
                    continue;
                }

                if (isPrintLog) {
                    SVLog.log(TAG, "### execute:response:code=" + responseCode
                            + ", connectTimeOut=" + connectTimeOut + ", url=" + urlObj);

                    // 401 maps to login error 2 and 403 to 97; neither case calls receive, so the
                    // subclass only sees the messageHelper state.
                    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        SVLog.log(TAG, "#### 認証エラー（401,403) ");
                        if (messageHelper != null) {
                            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                messageHelper.setErrorLoginMessage(2);
                            } else {
                                messageHelper.setErrorLoginMessage(97);
                            }
                        }

                    } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        SVLog.log(TAG, "404 Not Found");
                        if (messageHelper != null) {
                            messageHelper.setErrorHttpResponse(404);
                        }
                    } else {
                        // 204 is handled separately because there is no body to read.
                        if (responseCode != 204) { //204 No Content:ボディコンテンツがないことを表す
                            //レスポンス情報の受信
                            try {
                                // getInputStream throws IOException for error statuses such as
                                // 500, so the error stream is read instead; it can be null, which
                                // the content readers turn into empty results.
                                inputStream  = urlConnection.getInputStream();
                            }catch (IOException e) {
                                inputStream  = urlConnection.getErrorStream();
                            }
                            if (responseType == ResponseType.TEXT) {
                                receive(getTextContent());
                            } else if (responseType == ResponseType.BINARY) {
                                receive(getBinaryContent());
                            } else if (responseType == ResponseType.HEAD_AND_TEXT) {
                                String head = null;
                                // The header argument is always null here; only the response code
                                // and body are passed.
                                receive(responseCode, head, getTextContent());
                            } else if (responseType == ResponseType.HEAD_AND_BINARY) {
                                String head = null;
                                receive(responseCode, head, getBinaryContent());
                            }
                        } else {
                            //コンテンツなしの場合。
                            if (responseType == ResponseType.TEXT) {
                                // A one-element array holding null stands for empty text, matching
                                // what getTextContent returns when there is no stream.
                                receive(new String[1]);
                            } else if (responseType == ResponseType.BINARY) {
                                receive(new byte[0]);
                            } else if (responseType == ResponseType.HEAD_AND_TEXT) {
                                receive(responseCode, null, new String[1]);
                            } else if (responseType == ResponseType.HEAD_AND_BINARY) {
                                receive(responseCode, null, new byte[0]);
                            }
                        }
                    }
                } else {
                    //ログ出力なしの場合は応答本文を読まずに空のデータを渡す
                    if (responseType == ResponseType.TEXT) {
                        receive(new String[1]);
                    } else if (responseType == ResponseType.BINARY) {
                        receive(new byte[0]);
                    } else if (responseType == ResponseType.HEAD_AND_TEXT) {
                        receive(responseCode, null, new String[1]);
                    } else if (responseType == ResponseType.HEAD_AND_BINARY) {
                        receive(responseCode, null, new byte[0]);
                    }
                }
            }

        } catch (EOFException e) {
            // EOF is reported as an internal error even after a disconnect request, unlike the
            // general catch below.
            isFail = true;

            e.printStackTrace();

            if (messageHelper != null) {
                messageHelper.setInternalError(e.getMessage());
            }
        } catch (Exception e) {
            SVLog.log(TAG, "#### 接続エラー ");
            e.printStackTrace();

            // After disconnect, the exception caused by the aborted connection is only logged and
            // isFail stays false, so execute returns normally.
            if (!isExecDisconnected) {
                SVLog.debug(TAG, "error_connect_message execute() is called");

                if (e.getClass().equals(UnknownHostException.class) && !e.getClass().equals(ConnectException.class)) {
                    if (messageHelper != null) {
                        messageHelper.setMessageInfo(-999, "Connection error");
                    }
                } else if (e instanceof SSLHandshakeException
                        || e instanceof SSLPeerUnverifiedException) {
                    // The manager exists only if an https connection was set up; its result code
                    // is passed through as the SSL error.
                    if (certificationManager != null) {

                        if (messageHelper != null) {
                            messageHelper.setErrorSSLMessage(certificationManager
                                    .getResult());
                        }
                    }
                } else if (e instanceof IOException) {
                    if (messageHelper != null) {
                        int errorCode = 0;
                        // A non-zero certificate manager result makes a plain IOException be
                        // reported as an SSL error; otherwise error 1 is used.
                        if (certificationManager != null) {
                            errorCode = certificationManager.getResult();
                        }
                        if (errorCode != 0) {
                            messageHelper.setErrorSSLMessage(errorCode);
                        } else {
                            messageHelper.setErrorMessage(1);
                        }
                    }
                } else {
                    if (messageHelper != null) {
                        messageHelper.setInternalError(e.getMessage());
                    }
                }
                isFail = true;
            } else {
                SVLog.log(TAG, "#### 接続断後のエラーのためメッセージ送信は破棄");
            }

        } finally {
            // Local copy because disconnect may set the field to null concurrently.
            InputStream stream = inputStream;
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //送受信終了後にタイマーを閉じる
            stopTimer();
        }

        // Thrown only after cleanup; the details are in messageHelper, not in the exception.
        if (isFail) {
            throw new Exception();
        }
    }


    //text版の読み込み
    public String[] getTextContent()
            throws Exception {

        // With no stream, returns a one-element array holding null.
        InputStream stream = inputStream;
        if (stream == null) {
            return new String[1];
        }

        // Stays null when the body has no lines, so an empty body yields null rather than the
        // one-element array returned for a missing stream.
        String[] content = null;

        // Decodes with the platform default charset; readLine strips the line terminators.
        BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(stream));
        String line;

        while ((line = inputStreamReader.readLine()) != null) {
            content = SVStringHelper.append(content, line);
        }
        return content;
    }

    //バイナリ版の読み込み
    public byte[] getBinaryContent()
            throws Exception {

        InputStream stream = inputStream;
        if (stream == null) {
            return new byte[0];
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Reads in 16 KiB chunks until end of stream, holding the whole body in memory.
        byte[] buffer = new byte[16 * 1024];
        int length;

        while ((length = stream.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, length);
        }
        output.flush();

        return output.toByteArray();
    }

    /**
     * Empty overload; the full execute above does not call it.
     */
    public void execute(ResponseType responseType, String api, UrlMode urlMode) throws Exception {

    }

    /**
     * HTTPヘッダを含む場合(TEXT)
     *
     * @param responseCode HTTPレスポンスコード
     * @param httpHeader  HTTPヘッダ情報
     * @param resultData  内容データ
     * @throws Exception
     */
    public void receive(int responseCode, String httpHeader, String[] resultData)
            throws Exception {
    }

    /**
     * HTTPヘッダを含む場合(BINARY)
     *
     * @param responseCode HTTPレスポンスコード
     * @param httpHeader  HTTPヘッダ情報
     * @param resultData  内容データ
     * @throws Exception
     */
    public void receive(int responseCode, String httpHeader, byte[] resultData)
            throws Exception {
    }

    /**
     * 通信後の処理.(TEXT)
     *
     * @param resultData 取得したデータ
     * @throws Exception
     */
    public abstract void receive(String[] resultData)
            throws Exception;

    /**
     * 通信後の処理.(BINARY)
     *
     * @param resultData 取得したデータ
     * @throws Exception
     */
    public abstract void receive(byte[] resultData)
            throws Exception;

    /**
     * 通信前に初期化すべきものを差し込む.
     */
    public void init() {
        // Exceptions from TLS setup are only printed, so execute still connects, keeping any
        // setting that was applied before the failure.
        try {
            initHttpsURLConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SSL通信が必要な場合
     *
     * @throws Exception
     */
    public void initHttpsURLConnection()
            throws Exception {
        // Configures urlConnection as last set by execute, so it must run after openConnection.
        if (urlConnection instanceof HttpsURLConnection) {
            //証明書検証用のコンテキストおよび、証明書マネージャクラスの準備
            certificationManager = new SVCertificationManager();
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(certificationManager.getHostnameVerifier());
            // Key managers are null, so no client certificate is offered; trust decisions come
            // from the manager's trust manager.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null,
                    new SVTrustManager[]{certificationManager.getTrustManager()},
                    new SecureRandom());

            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslcontext.getSocketFactory());
        }
    }

    /*!
     * タイムアウト起動用メソッド
     */
    private synchronized void startTimer(int timerTime) {
        // Does nothing when a timer is already armed, so only the first call's delay applies.
        if(timer == null) {
            timeoutObserver = new TimeoutObserver();
            // Daemon thread, so a pending timer does not keep the process alive.
            timer = new Timer(true);
            timer.schedule(timeoutObserver, timerTime);
        }
    }
    /*!
     * タイムアウト解除用メソッド
     */
    private synchronized void stopTimer() {
        if(timer != null) {
            // Cancelling discards the pending TimeoutObserver, and clearing the field lets the
            // next startTimer arm a new one.
            timer.cancel();
            timer = null;
        }
    }
    /*!
     * タイムアウト用内部クラス
     */
    class TimeoutObserver extends TimerTask {
        /**
         * Runs on the timer thread once the delay passes and aborts the request through
         * disconnect.
         */
        @Override
        public void run () {
            SVLog.log(TAG, "TimeoutObserver!!");
            disconnect();
        }
    }

    /*!
     * タイムアウト用外部(または内部）メソッド
     */
    public void disconnect() {

        // The connection is also disconnected so a pending connect or read is aborted; the body
        // stream is closed if reading has begun, and later errors are dropped.
        isExecDisconnected = true;
        // When the timer triggers this, it cancels the Timer running this very task; Timer.cancel
        // allows that and the current run finishes.
        stopTimer();

        // Local copy of the volatile field so the null check and the disconnect see the same
        // object.
        HttpURLConnection connection = urlConnection;
        if (connection != null) {
            try {
                connection.disconnect();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        InputStream stream = inputStream;
        if (stream != null) {
            try {
                stream.close();
            } catch(Exception e) {
                e.printStackTrace();
            }finally {
                // Cleared so later reads treat the body as absent.
                inputStream =null;
            }
        }
    }

}
