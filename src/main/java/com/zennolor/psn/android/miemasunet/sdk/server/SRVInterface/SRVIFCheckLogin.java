/*
 * Sends a POST login check to the server and reports the outcome to a delegate. initWithServerInfo
 * attaches the shared server-information object, delegate(...) sets the listener, and
 * loginCheckWithInfo builds and starts the request. The HTTP session then calls
 * didReceiveResponse, didReceiveData and didCompleteWithError on this object. Response headers
 * update the shared server information (salt, session cookie, server date), and on completion the
 * body is parsed as JSON into a login-info object or reported as a connection error. Every
 * completion path ends by cancelling the task and invalidating the session.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataLoginInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SRVIFCheckLogin extends SRVHttpSession.URLSession {

	// ==========
	// インタフェースプロトコル
	// ==========
	public interface SRVIFCheckLoginDelegate
	{
		public void occurConnectionError(Exception e, SRVErrorClass errorClass);

		public void occurAuthenticationErrorInClass(SRVErrorClass errorClass);

		public void didCompleteCheckLogin(SRVDataLoginInfo loginInfo);
	}
	
	// ==========
	// 変数
	// ==========
	private SRVInformation mServerInfo;

	/**
	 * Response body text. It is null until a request starts and again after dealloc; the callbacks
	 * treat null as a call that should not happen and abort.
	 */
	private String mReceivedData;

	// ==========
	// プロパティ
	// ==========
	private SRVIFCheckLoginDelegate delegate;

	public SRVInformation mServerInfo() { return mServerInfo; }

	// ==========
	// メソッド
	// ==========
	public void delegate(SRVIFCheckLoginDelegate delegate) { this.delegate = delegate; }
		
	// 初期化
	public void initWithServerInfo(SRVInformation mServerInfo) {
		this.mServerInfo = mServerInfo;
		// Resets the delegate, so delegate(...) must be called after this method or no callbacks
		// are delivered.
		this.delegate = null;
	}

	// 開放
	public void dealloc() {
		mServerInfo = null;
		if (mReceivedData != null) {
			mReceivedData = null;
		}
	}

	// --------------
	// ## メイン処理実装
	// --------------

	// ログインチェックを行う
	public boolean loginCheckWithInfo(boolean withInfo)
	{
		// ----------
		// ### 事前チェック
		// ----------
		if (mServerInfo == null) {
			UTLLogger.E("【エラー】あってはならないエラー   loginCheckWithInfo");
			return false;
		}

		// The non-null empty string marks a request as in flight, so didReceiveData accepts the
		// data that follows.
		mReceivedData = new String("");

		// ----------
		// ### HTTPリクエストを作成
		// ----------
		// URLの構築
		String baseURLString = mServerInfo.mServerURL();		// サーバURL取得
		SRVHttpSession.URLRequest urlRequest = new SRVHttpSession.URLRequest();
		// The path is appended with no separator, so the stored server URL must already end with a
		// slash.
		urlRequest.initWithURL(baseURLString + "user/session/checkLogin.json");
		
		// BASIC認証情報セット
		urlRequest.username = mServerInfo.mBasicUID();		// Basic認証ID セット
		urlRequest.password = mServerInfo.mBasicPWD();		// Basic認証PWD セット


		// ヘッダ情報追加
		SRVHttpSession session = new SRVHttpSession(this);

		urlRequest.HTTPMethod = "POST";
		urlRequest.addValue("application/json; charset=utf-8", "Content-Type");

		// The stored session string is sent as-is, for example "sid=abc" as extracted by
		// setSessionIDFromCookie.
		if ( mServerInfo.mSessionID() != null ) {
			// Cookieフィールドにセッション情報を設定
			urlRequest.addValue(mServerInfo.mSessionID(), "Cookie");
		}

		// Without a salt the JSON body holds only withInfo. With a salt it also carries the salt
		// under "__id" and gets an X-RequestHash header.
		if ( mServerInfo.mXSalt() == null ) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("withInfo", new Boolean(withInfo));
			urlRequest.setJsonBody(map);

		} else {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("withInfo", new Boolean(withInfo));
			map.put("__id", mServerInfo.mXSalt());
			urlRequest.setJsonBody(map);

			// ハッシュ追加
			String injectString = mServerInfo.mXSalt() + urlRequest.HTTPBody();
			String hash = mServerInfo.sha256String(injectString);
			urlRequest.addValue(hash, "X-RequestHash");

		}
		SRVHttpSession.Task task = session.dataTaskWithRequest(urlRequest);

		// タスク登録
		task.resume();

		// True only means the request was started; the real result arrives later through the
		// delegate.
		return true;
	}


	@Override
	protected void didReceiveResponse(SRVHttpSession session, SRVHttpSession.Task task, Map<String, List<String>> responseHeader, Date date) {
		// ----------
		// ### 事前チェック
		// ----------
		if (mServerInfo == null) {
			UTLLogger.E("【エラー】あってはならないエラー   SRVIFCheckLogin.didCompleteWithError");
			task.cancel();
			session.invalidateAndCancel();
			return;
		}

		// Without headers there is nothing to record, so the method returns and the task
		// continues.
		if (responseHeader == null) {
			return;
		}

		// x-saltの取得
		if (responseHeader.containsKey("X-Salt") == true) {
			// Only the first header value is used. The new salt replaces the stored one and is
			// used to hash later requests.
			mServerInfo.mXSalt(responseHeader.get("X-Salt").get(0));
		}

		// Cookie(セッションID)の取得
		if (responseHeader.containsKey("Set-Cookie") == true) {
			mServerInfo.setSessionIDFromCookie(responseHeader.get("Set-Cookie").get(0));	// Cookie(セッションID)の取得
		}

		// サーバー時刻の取得
		if (responseHeader.containsKey("Date") == true) {
			// The server time is recorded only when both the Date header exists and the session
			// supplied a parsed date.
			if ( date != null ) {
				mServerInfo.setServerDate(date);      // サーバ時刻の保存
			}
		}
	}
	 

	// ==================================================
	// ## HTTPレスポンスコールバック
	// ==================================================
	
	// データ受信
	@Override
	protected void didReceiveData(SRVHttpSession session, SRVHttpSession.Task task, byte[] receivedData) {
		// ----------
		// ### 事前チェック
		// ----------
		if (mReceivedData == null) {
			// 来ないはずのメッセージ
			UTLLogger.E("【エラー】あってはならないエラー   SRVIFCheckLogin.didReceiveData");
			task.cancel();
			session.invalidateAndCancel();
			return;
		}

		// Decodes the bytes with the platform default charset.
		mReceivedData = new String(receivedData);
		
	}

		
	// レスポンスとエラー
	@Override
	protected void didCompleteWithError(SRVHttpSession session, SRVHttpSession.Task task, Exception error) {
		// ----------
		// ### 事前チェック
		// ----------
		if( error != null ) {		// エラーせっと
			// Checks run in a fixed order: transport error, then HTTP status, then missing body,
			// then JSON parse. Each failure reports at most once and stops.
			UTLLogger.E("【エラー】ログインチェックエラー error:%s", error.toString());

			if ( delegate != null ) {
				delegate.occurConnectionError(error, SRVErrorClass.CheckLogin);		// コネクションエラー
			}
			task.cancel();
			session.invalidateAndCancel();
			return;
		}

		// HTTPステータスエラー
		SRVError httpStatusError = mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
		if (httpStatusError != null ) {
			UTLLogger.E("【エラー】ログインチェックエラー error");
			if ( delegate != null ) {
				delegate.occurConnectionError(httpStatusError, SRVErrorClass.CheckLogin);		// コネクションエラー
			}
			task.cancel();
			session.invalidateAndCancel();
			return;
		}

		// When no request was started, the method returns without notifying the delegate.
		if (mReceivedData == null) {
			// 来ないはずのエラー
			UTLLogger.E("【エラー】あってはならないエラー   SRVIFCheckLogin");
			task.cancel();
			session.invalidateAndCancel();
			return;
		}


		// 受信JSON解析(SRVJSON)
		Map jsonObject = SRVJSON.parse(mReceivedData);
		// A body that is not JSON is reported as a connection error.
		if (jsonObject == null) {
			UTLLogger.E("【エラー】JSON解析失敗");
			if ( delegate != null ) {
				delegate.occurConnectionError(new SRVError("JSON parse error"), SRVErrorClass.CheckLogin);
			}
			task.cancel();
			session.invalidateAndCancel();
			return;
		}

		// LoginInfoデータ作成
		SRVDataLoginInfo loginInfo = new SRVDataLoginInfo();
		// The parsed JSON map is handed to the login-info object, which reads its fields from it.
		loginInfo.initWithLoginInfo(jsonObject);

		//-----
		// デリゲートを呼び出し
		//-----
		if( delegate != null ) {
			// レスポンスの返却
			delegate.didCompleteCheckLogin(loginInfo);
		}

		// The session is also torn down on success, so each instance's request uses its own
		// session once.
		task.cancel();
		session.invalidateAndCancel();
	}
}
