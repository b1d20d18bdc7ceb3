/*
 * Sends a SOAP body by HTTP or HTTPS POST to one address and keeps the reply text, resending once
 * with an Authorization header when the first reply asks for authentication. A caller builds the
 * object with credentials, sets the address and body with setUri and setTxBody, calls
 * requestAndResponse, then reads the reply with getRxBody. requestAndResponse opens each
 * connection, gives HTTPS connections a fresh certificate manager, adds a header from the shared
 * auth info keyed by host and port, and leaves stream reading to getResponse, which fills rxBody.
 * The result is an HTTP status or a code set on a failure path.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * オンビフレベルでのhttp処理クラス<br>
 * セキュリティ/認証が必要な場合に使用するクラス
 */
public class SVOnvifHttp {

    /** ロガー用タグ */
    private final String TAG = SVOnvifHttp.class.getSimpleName();

    /** 接続確認定数 */
    private static final int CONNECTION_TIMEOUT = 3000;

    /** 応答確認定数 */
    private static final int RESPONSE_TIMEOUT = 3000;

    /** 接続後結果保持 */
    private String rxBody;

    /** 証明書管理クラス */
    private SVCertificationManager cerMgr = null;

    /** 接続先URI */
    private String uri;

    /** username */
    private String username;

    /** password */
    private String password;

    /** 送信データ */
    private String txBody;

    /**
     * コンストラクタ<br>
     *
     * @param username username
     * @param password password
     */
    public SVOnvifHttp(String username, String password) {
        // The credentials are kept as given and passed to SVAuthHelper on every attempt that finds
        // stored auth info for the host.
        this.username = username;
        this.password = password;
    }

    /**
     * アドレスの設定
     *
     * @param uri uri
     */
    public void setUri(String uri) {
        // Must be set before requestAndResponse; a null uri fails at the first log call, lands in
        // the generic catch and returns the initial -10.
        this.uri = uri;
    }

    /**
     * 送信データの設定
     *
     * @param txBody txBody
     */
    public void setTxBody(String txBody) {
        // Must be set before requestAndResponse; it is written as UTF-8 on each attempt and also
        // inspected for an "<s:Header>" element to decide whether a retry is allowed.
        this.txBody = txBody;
    }

    /**
     * 接続と応答の実行
     * @return 成功時：httpステータスコード/失敗時：固定値（マイナス)
     */
    public int requestAndResponse() {
        // ロガー(debugメソッド)
        SVLog.log(TAG, "??? requestAndResponse");

        // 接続ホルダ
        HttpURLConnection conn = null;

        // 戻り値
        int responseCode = -10;

        // 初回は認証が必要かの確認をするテストになる
        boolean isFirstRequest = true;

        // 初回リクエスト
        while (true)
        {
            // 認証ヘッダ付きで再接続するかの判断
            boolean needReconnect = false;

            // bodyを取得済みかの判断
            boolean isBodyRead = false;

            // Each pass opens a new connection; the loop runs at most twice, because
            // isFirstRequest is cleared on the first pass and only that pass can set
            // needReconnect.
            try {
                // ロガー(debugメソッド)
                SVLog.log(TAG, "###request url=" + uri.toString());

                // http接続
                conn = (HttpURLConnection) new URL(uri).openConnection();

                // 応答確認タイムアウト
                conn.setReadTimeout(RESPONSE_TIMEOUT);
                // 接続確認タイムアウト
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                // メソッドのセット(POST)
                conn.setRequestMethod("POST");
                // setDoOutput is needed before getOutputStream, otherwise the body cannot be
                // written.
                conn.setDoOutput(true);
                // Content-Type設定
                conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
                // Connection直後切断
                conn.setRequestProperty("Connection", "close");

                // 前回の証明書管理クラスを破棄
                cerMgr = null;

                // https時
                if (conn instanceof HttpsURLConnection) {
                    // ロガー(debugメソッド)
                    SVLog.log(TAG, "??? https request");
                    // 証明書管理クラス生成
                    cerMgr = new SVCertificationManager();
                    // ホスト名検証に証明書管理クラスの確認子を使う
                    ((HttpsURLConnection) conn).setHostnameVerifier(cerMgr.getHostnameVerifier());

                    // Create an SSLContext that uses the custom TrustManager
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // The manager's trust manager replaces the default one for this connection
                    // only, so certificate checks and the failure code read later from cerMgr come
                    // from this attempt.
                    sslContext.init(null, new SVTrustManager[]{cerMgr.getTrustManager()}, new SecureRandom());
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                }

                // 認証情報追加
                synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
                    // 認証情報を取得する
                    SVAuthInfo authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(
                            conn.getURL().getHost() + ":" + conn.getURL().getPort());
                    if (authInfo != null) {
                        // クライアント情報を更新する
                        authInfo.getClientAuthInfo().updateClinetInfo();
                        // ヘッダ情報に追加する
                        String ah = SVAuthHelper.generateAuthHeader(
                                authInfo, username, password, conn.getURL().getFile(),
                                conn.getRequestMethod());
                        // The header is built from the file part and the POST method, which
                        // SVAuthHelper receives for each attempt.
                        conn.setRequestProperty("Authorization", ah);
                    }
                }

                // 送信
                OutputStream output = conn.getOutputStream();
                // The Authorization header must be set before this call, since request properties
                // cannot be changed once the output stream is opened.
                output.write(txBody.getBytes(StandardCharsets.UTF_8));
                // Closing the stream ends the request body before the status is read.
                output.close();

                // 接続
                conn.connect();

                // 実ステータス取得
                responseCode = conn.getResponseCode();

                // ロガー(debugメソッド)
                SVLog.log(TAG, "??? responseCode: " + responseCode);

                // 認証が必要か判断する
                if (isFirstRequest) {
                    // Cleared at once so that a second 401 on the retry is returned as is instead
                    // of causing another pass.
                    isFirstRequest = false;
                    // A retry is only considered for 401; any other status is returned straight
                    // away.
                    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // A body that already contains a SOAP header is not resent with HTTP
                        // authentication, so its 401 is returned as the result.
                        if (!txBody.contains("<s:Header>")) {
                            // The challenge headers are taken before the body is read, while the
                            // connection is still open.
                            List<String> headers
                                    = conn.getHeaderFields().get("WWW-Authenticate");
                            // bodyを取得する
                            getResponse(conn);
                            // Marks the body as read so the 401 body is not read a second time if
                            // no retry follows.
                            isBodyRead = true;

                            // With no WWW-Authenticate header there is nothing to verify, so the
                            // 401 and its body are returned.
                            if (headers != null && headers.size() > 0) {
                                // The challenge list is copied into an array because
                                // verifyAuthHeader takes a String array.
                                String[] authHeaders = (String[]) headers.toArray(new String[headers.size()]);
                                // Verification uses the same host:port key as the lookup above, so
                                // a true result lets the next pass find auth info for this host.
                                if (SVAuthHelper.verifyAuthHeader(authHeaders, conn.getURL().getHost() + ":" + conn.getURL().getPort(), false)) {
                                    // 再接続する
                                    needReconnect = true;
                                    // Temporary value; the retry overwrites it with the real
                                    // status, but it stays -1 if the retry fails before a status
                                    // is read and the failure path sets nothing.
                                    responseCode = -1;
                                    // 接続切断
                                    conn.disconnect();
                                }
                            }
                        }
                    }
                }

                // Reaching here without a retry means the status is final, so the body is read
                // once and the loop ends.
                if (!needReconnect) {
                    // bodyを取得する
                    if (!isBodyRead) {
                        // Reads the body for non-401 replies and for 401 replies that were not
                        // read above.
                        getResponse(conn);
                    }
                    // The break still runs the finally block, which disconnects because
                    // needReconnect is false.
                    break;
                }
            } catch (FileNotFoundException fne) {
                // ロガー(debugメソッド)
                SVLog.log(TAG, "--> ex)file not found\n" + fne.getMessage());
                // 404
                break;
            } catch (SocketTimeoutException ste) {
                // ロガー(debugメソッド)
                SVLog.log(TAG, "--> ex)socket timeout\n" + ste.getMessage());
                // timeout
                responseCode = -11;
                // The two SSL catches must stay above the IOException catch because both
                // exceptions extend IOException.
                break;
            } catch (SSLHandshakeException she) {
                // ロガー(debugメソッド)
                SVLog.log(TAG, "--> ex)ssl\n" + she.getMessage());
                // ssl証明書保持
                if (cerMgr != null) {
                    // ssl証明書エラー取得
                    responseCode = cerMgr.getResult();
                }
                // For a plain HTTP connection cerMgr is null and responseCode keeps whatever value
                // it held before the exception.
                break;
            } catch (SSLPeerUnverifiedException spue) {
                // ロガー(debugメソッド)
                SVLog.log(TAG, "--> ex)ssl\n" + spue.getMessage());
                // ssl証明書保持
                if (cerMgr != null) {
                    // ssl証明書エラー取得
                    responseCode = cerMgr.getResult();
                }
                // Same handling as the handshake case: the certificate manager's result replaces
                // the status when HTTPS was in use.
                break;
            } catch (IOException ioe) {
                // ロガー(debugメソッド)
                SVLog.log(TAG, "--> ex)io\n" + ioe.getMessage());
                // ssl証明書保持
                if (cerMgr != null) {
                    // ssl証明書エラー取得
                    responseCode = cerMgr.getResult();
                }
                // Other I/O failures also take the certificate manager's result on HTTPS, so a
                // certificate rejection surfacing as a general IOException is reported the same
                // way.
                break;
            } catch (Exception ex) {
                // ロガー(debugメソッド)
                SVLog.log(TAG, "--> ex)etc\n" + ex.getMessage());
                // 例外失敗
                break;
            } finally {
                // needReconnectが有効時
                if (needReconnect) {
                    // 切断済みのため次のループで再接続する
                    continue;
                }

                // 通信終了
                if (conn != null) {
                    // ロガー(debugメソッド)
                    SVLog.log(TAG, "--> final");
                    // 接続切断
                    conn.disconnect();
                }
            }
        }
        // ロガー(debugメソッド)
        SVLog.log(TAG, "resultCode: " + responseCode);

        // 最後に実ステータスを返す
        return responseCode;
    }

    /**
     * 受信データの取得
     *
     * @return rxBody
     */
    public String getRxBody() {
        // ロガー(debugメソッド)
        if (rxBody == null) {
            // rxBody is written only by getResponse, so it is null when reading failed or the
            // error reply had no body.
            SVLog.log(TAG, "??? nobody");
        }
        return rxBody;
    }

    /**
     * bodyの取得
     *
     * @param conn 接続
     */
    private void getResponse(HttpURLConnection conn) {
        // strBuilder生成
        StringBuilder strBuilder = new StringBuilder();

        // Failures while reading are caught here, so callers see only a null rxBody and the status
        // from requestAndResponse.
        try {
            String line;
            // The source depends on the status: a 200 reply is read from getInputStream, while a
            // 401 or 500 reply is read from getErrorStream.
            InputStream input;

            // responseステータスが400未満の場合
            if (conn.getResponseCode() < 400) {
                // 入力ストリーム取得
                input = conn.getInputStream();
            } else {
                // エラーストリーム取得
                input = conn.getErrorStream();
            }

            // エラー応答にbodyが無い場合
            if (input == null) {
                // getErrorStream returns null when the error reply has no body, which is stored as
                // a null rxBody.
                this.rxBody = null;
                return;
            }

            // 文字列の読み込み
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            // The reader uses the platform default charset, and readLine drops line endings, so a
            // reply "a\nb" is stored as "ab".
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line);
            }

            // リソースのクローズ
            reader.close();
            // Closing the reader already closes the wrapped stream; this second close has no
            // further effect.
            input.close();

            // 受信データ抽出
            this.rxBody = strBuilder.toString();

        } catch (IOException ioe) {
            // データリセット
            this.rxBody = null;
            // ロガー(debugメソッド)
            SVLog.log(TAG, "??? IOE nobody: " + ioe.getMessage());
        }
    }
}
