/*
 * Runs HTTP or HTTPS GET requests to a recorder or camera and hands the response body to subclass
 * `receive` callbacks as text or bytes. Each `execute` overload builds the URL, opens one
 * `HttpURLConnection`, attaches a stored `Authorization` header for the target host, and resends
 * once after a 401 if the challenge updates the stored credentials. Failures are reported through
 * the optional message helper and then rethrown as a bare `Exception`. A daemon timer calls
 * `disconnect` after 60 seconds, and it shares the `urlConnection`, `inputStream` and
 * `isExecDisconnected` fields with the running request. One instance should therefore drive only
 * one request at a time.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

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
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

public abstract class SVHttpClassWorker {
	private static final String TAG = SVHttpClassWorker.class.getSimpleName();

	/**
	 * Connect timeout for ordinary requests: 10 seconds.
	 */
	private static final int TIMEOUT_MILLIS = 10000;
	/**
	 * Read timeout for ordinary requests, and the period of the watchdog timer: 60 seconds.
	 */
	private static final int TIMEOUT_MILLIS2 = 1000 * 60;
	/**
	 * Shorter 3-second connect and read timeout, used for stop commands.
	 */
	private static final int HTTP_TIMEOUT_FOR_ANR = 1000 * 3;

	public enum UrlMode {
		// レコーダ接続用
		RECORDER,
		// IPアドレス接続用
		CAMERA,
		// ＳＰ直結用
		DIRECTCAMERA
	}

	public enum RequestMode {
		// http処理
		HTTP,
		// https処理
		HTTPS;
	}

	// レスポンス処理
	public enum ResponseType {
		// バイナリ
		BINARY,
		// テキスト
		TEXT,
		/**
		 * The two `HEAD_AND_*` types pass the status code and message along with the body to the
		 * three-argument `receive` overloads.
		 */
		HEAD_AND_TEXT,
		HEAD_AND_BINARY
	}

	private String username = null;
	private String password = null;
	private String hostAddress = null;
	private String portNo = null;
	private boolean sslMode = false;
	private boolean isEnableSDCardRecord = false;
	/**
	 * Body stream of the current request, read by `getTextContent` and `getBinaryContent`;
	 * `disconnect` may close it and set it to null from the timer thread.
	 */
	private InputStream inputStream = null;
	/**
	 * Connection of the current request. It is reassigned on each attempt of the resend loop, and
	 * `initHttpsURLConnection` and `disconnect` work on it through this field.
	 */
	HttpURLConnection urlConnection;

	private Timer timer;
	private TimeoutObserver timeoutObserver;
	private SVMessageHelper messageHelper = null;
	private SVCertificationManager certificationManager;

	/**
	 * Set by `disconnect` and cleared at the start of each `execute`. While it is true, exceptions
	 * raised because the connection was torn down are logged only, and `execute` returns without
	 * throwing.
	 */
	private boolean isExecDisconnected = false;

	public void setMessageHelper(SVMessageHelper messageHelper) {
		this.messageHelper = messageHelper;
	}

	/**
	 * Watchdog task that tears down the current request. Its first run calls `disconnect`, which
	 * cancels the timer, so the repeating schedule in `startTimer` fires only once per request.
	 */
	class TimeoutObserver extends java.util.TimerTask {
		public void run() {
			disconnect();
		}
	};

	public static String getBaseURL(String hostAddress, String portNo,
			boolean sslMode) {

		if (hostAddress == null) {
			return null;
		}

		String baseURL = "http://";
		if (sslMode) {
			baseURL = "https://";
		}

		String portStr = "";
		if (portNo != null) {
			portStr = ":" + portNo;
		}
		baseURL += hostAddress + portStr + "/";

		return baseURL;
	}

	/**
	 * IPアドレスを分析しベースURLを生成する
	 * 
	 * @param hostAddress
	 *            接続先設定のIPアドレス
	 * @param portNo
	 *            SSLポート番号
	 * @return ベースURL
	 */
	public static String getSSLBaseURL(String hostAddress, String portNo) {

		if (hostAddress == null) {
			return null;
		}

		String baseURL = null;

		String baseAddress = null;
		String portStr = "";

		if (portNo == null) {
			// Port指定なし
			baseAddress = hostAddress;
		} else {
			// Port指定あり
			String address[] = hostAddress.split(":");
			baseAddress = address[0];
			portStr = ":" + portNo;
		}
		baseURL = "https://" + baseAddress + portStr + "/";

		return baseURL;
	}

	public SVHttpClassWorker() {

	}

	/**
	 * コンストラクタ
	 * 
	 * @param username
	 *            ユーザ名
	 * @param password
	 *            パスワード
	 * @param hostAddress
	 *            HOST名
	 * @param portNo
	 *            ポート
	 * @param sslMode
	 *            SSLモード
	 * @param isEnableSDCardRecord
	 *            SDカード録画済フラグ
	 */
	public SVHttpClassWorker(String username, String password,
			String hostAddress, String portNo, boolean sslMode,
			boolean isEnableSDCardRecord) {
		this.username = username;
		this.password = password;
		this.hostAddress = hostAddress;
		this.portNo = portNo;
		this.sslMode = sslMode;
		this.isEnableSDCardRecord = isEnableSDCardRecord;
	}

	/**
	 * Sends one GET request. For `RECORDER` and `DIRECTCAMERA` modes the URL is a base URL plus
	 * `urlPath`; in `CAMERA` mode `urlPath` must already be a full URL. `status` chooses how a 401
	 * challenge is verified. Normal completion, a 401, 403 or 404 response, or a failure after
	 * `disconnect` all return without an exception; other failures throw once the connection has
	 * been closed.
	 */
	public void execute(ResponseType type, String urlPath, UrlMode urlMode,
			boolean status, boolean isHTTPSMode, String sslPortNo)
			throws Exception {
		boolean errorFlag = false;

		// Clears any disconnect flag left by an earlier request, so only a `disconnect` during
		// this call suppresses error reports.
		isExecDisconnected = false;

		// コマンド実行先BaseURL
		String baseURL = null;

		// With HTTPS mode the SSL port replaces the configured port and the scheme is always
		// https; otherwise `sslMode` picks the scheme.
		if (UrlMode.RECORDER == urlMode || UrlMode.DIRECTCAMERA == urlMode) {
			if (isHTTPSMode) {
				// HTTPS用SSLポート経由接続
				baseURL = getSSLBaseURL(hostAddress, sslPortNo);
			} else {
				// レコーダ接続用
				baseURL = getBaseURL(hostAddress, portNo, sslMode);
			}

			// コマンドURL生成
			if (baseURL == null) {
				// ログ出力
				SVLog.log(TAG, "execute:baseURL is null!!");
				return;
			}
		}

		// A result of 0 means no network is available. The method throws before the timer starts
		// or any connection opens, so nothing needs cleanup.
		if (SVCommonHelper.isNetworkEnable() == 0) {

			// ログ出力
			SVLog.log(TAG, "execute:no network!!");

			if (messageHelper != null) {
				messageHelper.setMessageInfo(-10, "Network is invalid");
			}
			throw new Exception();
		}

		// Starts the 60-second watchdog that bounds the whole exchange, including resends and body
		// reading.
		startTimer(TIMEOUT_MILLIS2);
		urlConnection = null;

		try {

			// 最初の401応答時のみ認証ヘッダを検証する
			boolean authRetry = true;
			// 認証情報を更新した場合に再送する
			boolean isResend;
			int responseCode = -1;
			// Runs at most twice: a first attempt, and one resend only if the first 401 challenge
			// updated the stored auth info.
			do {

				URL url = null;
				if (UrlMode.RECORDER == urlMode || UrlMode.DIRECTCAMERA == urlMode) {
					url = new URL((baseURL + urlPath));
				} else {
					url = new URL(urlPath);
				}

				urlConnection = (HttpURLConnection) url.openConnection();

				// Stop commands get the short 3-second timeouts. A `transcode.cgi` request without
				// CMD=STOP sets neither timeout here, so the connection keeps its defaults and
				// only the watchdog bounds it.
				if (urlPath.contains("PLAYCMD=STOP")) {
					// PLAYCMD=STOPのときのみTimeoutに3秒設定する
					urlConnection.setConnectTimeout(HTTP_TIMEOUT_FOR_ANR);
					urlConnection.setReadTimeout(HTTP_TIMEOUT_FOR_ANR);
					SVLog.log(TAG, "PLAYCMD=STOP force timeout "
							+ HTTP_TIMEOUT_FOR_ANR);
				} else {
					if (urlPath.contains("transcode.cgi")) {
						if (urlPath.contains("CMD=STOP")) {
							// PLAYCMD=STOPと同様のtimeout
							urlConnection.setConnectTimeout(HTTP_TIMEOUT_FOR_ANR);
							urlConnection.setReadTimeout(HTTP_TIMEOUT_FOR_ANR);
							SVLog.log(TAG, "transcode.cgi CMD=STOP force timeout " + HTTP_TIMEOUT_FOR_ANR);
						}
					} else {
						// 通常はこちら
						urlConnection.setReadTimeout(TIMEOUT_MILLIS2);
						urlConnection.setConnectTimeout(TIMEOUT_MILLIS);
					}
				}

				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("Accept", "*/*");
				urlConnection.setRequestProperty("Accept-Language", "ja-jp");

				// This sets a JVM-wide system property, so it affects every later
				// `HttpURLConnection` in the process, not just this one.
				System.setProperty("http.keepAlive", "false");

				// The HTTPS setup must run before `connect`, because the hostname verifier and
				// socket factory only apply to a connection that is not yet open.
				if (SVCommonHelper.isURLSchemeForHTTPS(url.getProtocol())) {
					init();
				}

				String saveUserName = username;
				String savePassWord = password;

				// Locks the shared auth table while the matching entry's client state is updated
				// and the header is generated, so two workers do not update it at once. The key is
				// host plus ":" plus port, and `getPort` gives -1 when the URL has no explicit
				// port, for example "cam:-1".
				synchronized (SVSharedObjects.getSingletonObject()
						.getAuthInfo()) {
					SVAuthInfo authInfo = SVSharedObjects.getSingletonObject()
							.getAuthInfo(url.getHost() + ":" + url.getPort());

					// 同じアドレスの認証情報がある場合
					if (null != authInfo) {
						// Digest更新
						authInfo.getClientAuthInfo().updateClinetInfo();
						// 認証ヘッダを付与してリクエストを送る
						String authStr = SVAuthHelper.generateAuthHeader(
								authInfo, saveUserName, savePassWord,
								url.getFile(), "GET");

						urlConnection.setRequestProperty("Authorization",
								authStr);
					}
				}

				// `getResponseCode` below sends the request and reads the status line; any I/O
				// failure here falls into the catch blocks.
				urlConnection.connect();

				// 応答電文のレスポンスコードを出力
				responseCode = urlConnection.getResponseCode();
				SVLog.log(TAG, "### execute:response:code=" + responseCode
						+ ", url=" + url);
				SVLog.translog(TAG, "TRANSCODE_RESPONSE [" + responseCode + "]");

				isResend = false;
				// The challenge is checked only on the first 401; `authRetry` is then cleared, so
				// a second 401 ends the loop and is reported as a login error.
				if (authRetry) {
					if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						Map<String, List<String>> headerList = urlConnection.getHeaderFields();
						List<String> headerValues = headerList.get("WWW-Authenticate");
						if (headerValues != null && headerValues.size() > 0) {
							String[] headerLists = new String[headerValues.size()];
							headerLists = headerValues.toArray(headerLists);
							boolean isStatusCgi = status;
							// In recorder mode with SD-card recording enabled, the challenge is
							// always verified as if for a status request, whatever `status` says.
							if (urlMode == UrlMode.RECORDER
									&& isEnableSDCardRecord) {
								isStatusCgi = true;
							}
							if (SVAuthHelper.verifyAuthHeader(headerLists,
									url.getHost() + ":" + url.getPort(),
									isStatusCgi)) {
								// 認証情報を更新できたので再送する
								urlConnection.disconnect();
								isResend = true;
							}
						}
						authRetry = false;
					}
				}
			} while (isResend);

			// 401 and 403 responses, including a 401 that remains after the resend, are reported
			// as login errors. 404 is reported as an HTTP error. These paths return normally, and
			// `finally` still closes the connection.
			if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
					|| responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				// ログ出力
				SVLog.log(TAG, "#### 認証エラー（401,403) ");

				if (messageHelper != null) {
					messageHelper.setErrorLoginMessage(2);
				}
				return;
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				// ログ出力
				SVLog.log(TAG, "### 404 Not Found");

				if (messageHelper != null) {
					messageHelper.setErrorHttpResponse(404);
				}
				return;
			}

			// Taken only for other status codes. `getInputStream` throws an `IOException` for
			// other error statuses of 400 or above, and that exception is handled by the catch
			// blocks below.
			inputStream = urlConnection.getInputStream();

			if (type == ResponseType.TEXT) {
				receive(getTextContent());

			} else if (type == ResponseType.BINARY) {
				receive(getBinaryContent());

			} else if (type == ResponseType.HEAD_AND_TEXT) {
				receive(urlConnection.getResponseCode(),
						urlConnection.getResponseMessage(), getTextContent());

			} else if (type == ResponseType.HEAD_AND_BINARY) {
				receive(urlConnection.getResponseCode(),
						urlConnection.getResponseMessage(), getBinaryContent());
			}

		} catch (EOFException e) {
			e.printStackTrace();

			SVLog.log(TAG, "EOFException e.toString:" + e.toString());
			// An early end of stream on a `status.cgi` path is ignored, with no message and no
			// exception. On other paths it is reported as an internal error and rethrown at the
			// end.
			if (urlConnection != null
					&& !urlConnection.getURL().getPath().contains("status.cgi")) {

				if (messageHelper != null) {
					messageHelper.setInternalError(e.getMessage());
				}
				errorFlag = true;
			}
		} catch (SSLException e) {
			SVLog.log(TAG, "#### SSLエラー Exception e.toString:" + e.toString());
			e.printStackTrace();
			if (messageHelper != null) {
				// An SSL failure after `disconnect` is not reported. Otherwise HTTPS mode always
				// reports the certificate manager's result, with 0 when no manager was made. Plain
				// mode reports it only when it is nonzero and falls back to connection error 1
				// otherwise.
				if (isExecDisconnected == false) {
					if (isHTTPSMode) {
						// HTTPS接続時はSSLエラーとして通知する
						int sslResultCode = 0;
						if (certificationManager != null) {
							sslResultCode = certificationManager.getResult();
						}
						messageHelper.setErrorSSLMessage(sslResultCode);
					} else {
						int sslResultCode = 0;
						if (certificationManager != null) {
							sslResultCode = certificationManager.getResult();
						}
						if (sslResultCode != 0) {
							// sslResultCodeが0でなければエラーとみなしてこの値を表示
							messageHelper.setErrorSSLMessage(sslResultCode);
						} else {
							// sslResultCodeが0であれば接続エラーとして通知
							messageHelper.setErrorMessage(1);
						}
					}
				} else {
					// 接続断後の例外情報は破棄する
					SVLog.log(TAG,
							"#### 接続断後のエラーのため例外情報は破棄");
				}
			}
			// Set even when the report was suppressed or no helper is attached, so an
			// `SSLException` always makes `execute` throw.
			errorFlag = true;
		} catch (Exception e) {
			SVLog.log(TAG, "#### 接続エラー Exception e.toString:" + e.toString());
			e.printStackTrace();
			// Classifies the failure the same way as the SSL branch. In HTTPS mode the SSL code is
			// reported, other `IOException`s go through the SSL result check, and any other
			// exception becomes an internal error with its message.
			if (isExecDisconnected == false) {
				SVLog.debug(TAG, "error_connect_message execute() is called");

				if (isHTTPSMode) {
					// messageHelperがnullでない場合エラーを通知
					if (messageHelper != null) {
						// HTTPS接続時はSSLエラーとして通知する
						int sslResultCode = 0;
						if (certificationManager != null) {
							sslResultCode = certificationManager.getResult();
						}
						messageHelper.setErrorSSLMessage(sslResultCode);
					}
				} else if (e instanceof IOException) {
					if (messageHelper != null) {
						int sslResultCode = 0;
						if (certificationManager != null) {
							sslResultCode = certificationManager.getResult();
						}
						if (sslResultCode != 0) {
							// sslResultCodeが0でなければエラーとみなしてこの値を表示
							messageHelper.setErrorSSLMessage(sslResultCode);
						} else {
							// sslResultCodeが0であれば接続エラーとして通知
							messageHelper.setErrorMessage(1);
						}
					}
				} else {
					// messageHelperがnullでない場合エラーを通知
					if (messageHelper != null) {
						messageHelper.setInternalError(e.getMessage());
					}
				}

				errorFlag = true;

			} else {
				// 接続断後の例外情報は破棄する
				SVLog.log(TAG,
						"#### 接続断後のエラーのため例外情報は破棄");
			}

		} finally {
			// Each close is wrapped separately, so a failure to close the stream still lets the
			// connection disconnect and the timer stop.
			if (inputStream != null) {
				try {
					inputStream.close();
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

			// Stopping the timer last means the watchdog still covers stream and connection
			// cleanup.
			stopTimer();
		}

		// The exception carries no message; the details have already been handed to the message
		// helper.
		if (errorFlag) {
			// 上記で取得時に何らかのerrorFlagとしてエラーがあった場合はExceptionをスローする
			throw new Exception();
		}
	}

	/**
	 * Overload that takes an explicit base URL and credentials instead of the constructor fields.
	 * In `RECORDER` mode no stored `Authorization` header is sent up front, although a 401
	 * challenge is still verified. If `isContentNeeded` is false, the body is not read at all.
	 */
	public void execute(ResponseType type, String baseURL, String urlPath,
			String username, String password, UrlMode urlMode,
			boolean isContentNeeded, boolean isDigest) throws Exception {
		boolean errorFlag = false;

		isExecDisconnected = false;

		if (SVCommonHelper.isNetworkEnable() == 0) {

			// ログ出力
			SVLog.log(TAG, "execute:no network!!");

			if (messageHelper != null) {
				messageHelper.setMessageInfo(-10, "Network is invalid");
			}
			throw new Exception();
		}

		startTimer(TIMEOUT_MILLIS2);
		urlConnection = null;

		try {
			// 最初の401応答時のみ認証ヘッダを検証する
			boolean result = true;
			// 認証情報を更新した場合に再送する
			boolean isResend;
			URL url = null;
			do {

				if (UrlMode.RECORDER == urlMode || UrlMode.DIRECTCAMERA == urlMode) {
					url = new URL((baseURL + urlPath));
				} else {
					url = new URL(urlPath);
				}

				SVLog.log(TAG, "###request url=" + url.toString());

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(TIMEOUT_MILLIS2);
				urlConnection.setConnectTimeout(TIMEOUT_MILLIS);
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("Accept", "*/*");
				urlConnection.setRequestProperty("Accept-Language", "ja-jp");

				if (SVCommonHelper.isURLSchemeForHTTPS(url.getProtocol())) {
					init();
				}

				System.setProperty("http.keepAlive", "false");

				// Only non-recorder modes attach the stored header before sending, keyed by host
				// plus ":" plus port as in the first overload.
				if (UrlMode.RECORDER != urlMode) {
					Hashtable<String, SVAuthInfo> authInfoTable = null;
					authInfoTable = SVSharedObjects.getSingletonObject()
							.getAuthInfo();
					synchronized (authInfoTable) {

						SVAuthInfo authInfo = SVSharedObjects
								.getSingletonObject().getAuthInfo(
										url.getHost() + ":" + url.getPort());

						// 同じアドレスの認証情報がある場合
						if (null != authInfo) {
							// Digest更新
							authInfo.getClientAuthInfo().updateClinetInfo();
							// 認証ヘッダを付与してリクエストを送る
							String authStr = SVAuthHelper.generateAuthHeader(
									authInfo, username, password,
									url.getFile(), "GET");

							urlConnection.setRequestProperty("Authorization",
									authStr);
						}
					}
				}

				urlConnection.connect();

				isResend = false;
				// Same single-resend rule as the first overload: only the first 401 is examined,
				// and `result` is then cleared.
				if (result) {
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
						Map<String, List<String>> headerList = urlConnection
								.getHeaderFields();
						List<String> headerValues = headerList
								.get("WWW-Authenticate");
						if (headerValues != null && headerValues.size() > 0) {
							String[] headerLists = new String[headerValues
									.size()];
							headerLists = headerValues.toArray(headerLists);
							// Outside recorder mode the challenge is always verified with false;
							// in recorder mode the caller's `isDigest` decides.
							boolean isStatusCgi = false;
							if (urlMode == UrlMode.RECORDER) {
								isStatusCgi = isDigest;
							}
							if (SVAuthHelper.verifyAuthHeader(headerLists,
									url.getHost() + ":" + url.getPort(),
									isStatusCgi)) {
								// 認証情報を更新できたので再送する
								urlConnection.disconnect();
								isResend = true;
							}
						}
						result = false;
					}
				}
			} while (isResend);

			// When the body is not wanted, the callback gets an empty string or a zero-length
			// array. This happens whatever the status code, including 401 and 404, so no login or
			// not-found message is produced on this path.
			if (!isContentNeeded) {
				if (type == ResponseType.TEXT) {
					receive("");
				} else if (type == ResponseType.BINARY) {
					receive(new byte[0]);
				} else if (type == ResponseType.HEAD_AND_TEXT) {
					receive(urlConnection.getResponseCode(),
							urlConnection.getResponseMessage(), "");

				} else if (type == ResponseType.HEAD_AND_BINARY) {
					receive(urlConnection.getResponseCode(),
							urlConnection.getResponseMessage(), new byte[0]);
				}
				return;
			}

			// Called again after the loop; the connection keeps the status it has already read, so
			// no second request is sent.
			int responseCode = urlConnection.getResponseCode();
			SVLog.log(TAG, "### execute:response:code=" + responseCode
					+ ", url=" + url);

			if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
					|| responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				// ログ出力
				SVLog.log(TAG, "#### 認証エラー（401,403) ");

				if (messageHelper != null) {
					messageHelper.setErrorLoginMessage(2);
				}
				return;
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				// ログ出力
				SVLog.log(TAG, "### 404 Not Found");

				if (messageHelper != null) {
					messageHelper.setErrorHttpResponse(404);
				}
				return;
			}

			inputStream = urlConnection.getInputStream();

			if (type == ResponseType.TEXT) {
				receive(getTextContent());

			} else if (type == ResponseType.BINARY) {
				receive(getBinaryContent());

			} else if (type == ResponseType.HEAD_AND_TEXT) {
				receive(urlConnection.getResponseCode(),
						urlConnection.getResponseMessage(), getTextContent());

			} else if (type == ResponseType.HEAD_AND_BINARY) {
				receive(urlConnection.getResponseCode(),
						urlConnection.getResponseMessage(), getBinaryContent());
			}

		} catch (EOFException e) {
			e.printStackTrace();

			if (urlConnection != null
					&& !urlConnection.getURL().getPath().contains("status.cgi")) {

				if (messageHelper != null) {
					messageHelper.setInternalError(e.getMessage());
				}

				errorFlag = true;
			}
		} catch (Exception e) {
			SVLog.log(TAG, "#### 接続エラー ");
			e.printStackTrace();

			if (isExecDisconnected == false) {
				SVLog.debug(TAG, "error_connect_message execute() is called");

				// The exact class is compared, so subclasses of `ConnectException`, and any
				// `SSLException`, take the first branch and are reported as generic connection
				// error -999.
				Class eClass = e.getClass();
				if (!eClass.equals(UnknownHostException.class)
						&& !eClass.equals(ConnectException.class)) {
					if (messageHelper != null) {
						messageHelper.setMessageInfo(-999,
								"Connection error");
					}
				} else {
					// Unknown-host and connect failures are reported through the SSL result check,
					// falling back to connection error 1 when the certificate manager gave 0.
					if (e instanceof IOException) {
						if (messageHelper != null) {
							int sslResultCode = 0;
							if (certificationManager != null) {
								sslResultCode = certificationManager
										.getResult();
							}
							if (sslResultCode != 0) {
								// sslResultCodeが0でなければエラーとみなしてこの値を表示
								messageHelper.setErrorSSLMessage(sslResultCode);
							} else {
								// sslResultCodeが0であれば接続エラーとして通知
								messageHelper.setErrorMessage(1);
							}
						}
					} else {
						if (messageHelper != null) {
							messageHelper.setInternalError(e.getMessage());
						}
					}
				}

				errorFlag = true;

			} else {
				SVLog.log(TAG,
						"#### 接続断後のエラーのため例外情報は破棄");
			}

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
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

			stopTimer();
		}

		if (errorFlag) {
			// 上記で取得時に何らかのerrorFlagとしてエラーがあった場合はExceptionをスローする
			throw new Exception();
		}
	}

	/**
	 * Called from `execute` with the whole body for the `TEXT` type, or an empty string when
	 * content is not needed.
	 */
	abstract public void receive(String content) throws Exception;

	abstract public void receive(byte[] content) throws Exception;

	/**
	 * Default does nothing, so a subclass must override the header overloads to receive anything
	 * for the `HEAD_AND_*` types.
	 */
	public void receive(int responseCode, String responseMessage,
			String textContent) throws Exception {
	}

	public void receive(int responseCode, String responseMessage,
			byte[] binaryContent) throws Exception {
	}

	/**
	 * Reads the body with the platform default charset. Each line, including the last, ends in
	 * "\n", so "a\r\nb" becomes "a\nb\n" and an empty body gives "".
	 */
	public String getTextContent() throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder stringBuilder = new StringBuilder();

		String line;
		while ((line = reader.readLine()) != null) {
			stringBuilder.append(line).append("\n");
		}

		return stringBuilder.toString();
	}

	/**
	 * Copies the stream in 16 KiB chunks until end of stream and holds the whole body in memory;
	 * an empty body gives a zero-length array.
	 */
	public byte[] getBinaryContent() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024 * 16];
		int len = 0;

		while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
			baos.write(buf, 0, len);
		}

		baos.flush();
		return baos.toByteArray();
	}

	/**
	 * Any HTTPS setup failure is printed and swallowed, so the request goes on with the
	 * connection's default TLS settings.
	 */
	public void init() {
		try {
			initHttpsURLConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing unless the current connection is HTTPS. It makes a new certificate manager each
	 * time, replacing the one whose `getResult` the error handlers read.
	 */
	public void initHttpsURLConnection() throws Exception {
		if (!(urlConnection instanceof HttpsURLConnection))
			return;

		certificationManager = new SVCertificationManager();
		((HttpsURLConnection) urlConnection).setHostnameVerifier(certificationManager
				.getHostnameVerifier());

		SSLContext sslContext = SSLContext.getInstance("TLS");
		SVTrustManager[] trustManager = new SVTrustManager[] { certificationManager
				.getTrustManager() };
		// Passing null key managers means no client certificate is offered; the server certificate
		// is checked only by the manager's own trust manager.
		sslContext.init(null, trustManager, new SecureRandom());

		((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslContext
				.getSocketFactory());
	}

	/**
	 * A timer already running is kept and not restarted. `Timer(true)` runs on a daemon thread, so
	 * a pending watchdog does not keep the process alive.
	 */
	private void startTimer(int timeoutMilSec) {
		if (timer == null) {
			timeoutObserver = new TimeoutObserver();
			timer = new Timer(true);

			// The first run comes after `timeoutMilSec`; the repeat period does not matter,
			// because that run cancels the timer through `disconnect`.
			timer.schedule(timeoutObserver, timeoutMilSec,
					timeoutMilSec);
		}
	}

	/**
	 * The timer is cancelled and cleared, so the next `startTimer` creates a fresh one; a
	 * cancelled `Timer` cannot be scheduled again.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Can be called from another thread or from the watchdog to abort the current request. Closing
	 * the stream and connection makes the blocked `execute` call fail, and that failure is then
	 * discarded.
	 */
	public void disconnect() {
		// Must be set before the stream and connection are closed, so the exception this causes in
		// `execute` is seen as a disconnect and is not reported.
		isExecDisconnected = true;

		stopTimer();

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The field is cleared even if closing failed, so later cleanup in `execute` skips
				// it.
				inputStream = null;
			}
		}

		if (urlConnection != null) {
			try {
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				urlConnection = null;
			}
		}
	}
}
