/*
 * Fetches the notice text with an authenticated GET and passes the raw body string to a delegate.
 * Calls follow the same order as the login check: initWithServerInfo, then delegate(...), then
 * getInformation, after which the session calls didReceiveData and didCompleteWithError. This
 * class reads no response headers and does no JSON parsing. Every completion path cancels the task
 * and invalidates the session.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

public class SRVIFGetInformation extends SRVHttpSession.URLSession {

	// ==========
	// インタフェースプロトコル
	// ==========
	public interface SRVIFGetInformationDelegate
	{
		public void occurConnectionError(Exception e, SRVErrorClass errorClass);

		public void occurAuthenticationErrorInClass(SRVErrorClass errorClass);

		public void didCompleteGetInformation(String information);
	}
	
	// ==========
	// 変数
	// ==========
	private SRVInformation mServerInfo;

	/**
	 * The body as text. Null means no request is active, and the callbacks abort in that state.
	 */
	private String mReceivedData;


	// ==========
	// プロパティ
	// ==========
	private SRVIFGetInformationDelegate delegate;

	public SRVInformation mServerInfo() { return mServerInfo; }

	// ==========
	// メソッド
	// ==========
	public void delegate(SRVIFGetInformationDelegate delegate) { this.delegate = delegate; }
		
	// 初期化
	public void initWithServerInfo(SRVInformation mServerInfo) {
		this.mServerInfo = mServerInfo;
		// Resets the delegate, so set it after initialization.
		this.delegate = null;
	}

	// 開放
	public void dealloc() {
		mServerInfo = null;
		mReceivedData = null;
	}

	// ----------
	// メイン処理実装 (HTTPリクエストを作成)
	// ----------

	// お知らせを取得する
	public boolean getInformation()
	{
		// ----------
		// ### 事前チェック
		// ----------
		if (mServerInfo == null) {
			UTLLogger.E("【エラー】あってはならないエラー   loginCheckWithInfo");
			return false;
		}

		// An empty non-null string marks the request as active so that incoming data is accepted.
		mReceivedData = new String("");

		// ----------
		// ### HTTPリクエストを作成
		// ----------
		// URLの構築
		String baseURLString = mServerInfo.mServerURL();		// サーバURL取得
		SRVHttpSession.URLRequest urlRequest = new SRVHttpSession.URLRequest();
		urlRequest.initWithURL(baseURLString + "user/top/information");
		
		// BASIC認証情報セット
		urlRequest.username = mServerInfo.mBasicUID();		// Basic認証ID セット
		urlRequest.password = mServerInfo.mBasicPWD();		// Basic認証PWD セット


		// ヘッダ情報追加
		SRVHttpSession session = new SRVHttpSession(this);

		// This is a GET with no body, so no X-RequestHash header is added even when a salt is
		// stored.
		urlRequest.HTTPMethod = "GET";

		if ( mServerInfo.mSessionID() != null ) {
			// Cookieフィールドにセッション情報を設定
			urlRequest.addValue(mServerInfo.mSessionID(), "Cookie");
		}

		SRVHttpSession.Task task = session.dataTaskWithRequest(urlRequest);

		// タスク登録
		task.resume();

		// True means only that the request was started; the notice text is delivered later through
		// didCompleteGetInformation.
		return true;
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

		// Decodes with the platform default charset; the delegate receives this string unparsed.
		mReceivedData = new String(receivedData);
		
	}

		
	// レスポンスとエラー
	@Override
	protected void didCompleteWithError(SRVHttpSession session, SRVHttpSession.Task task, Exception error) {
		// ----------
		// ### 事前チェック
		// ----------
		if( error != null ) {		// エラーせっと
			// Transport errors come first and are reported as connection errors tagged
			// GetInformation.
			UTLLogger.E("【エラー】お知らせ取得エラー error:%s", error.toString());
			if ( delegate != null ) {
				delegate.occurConnectionError(error, SRVErrorClass.GetInformation);		// コネクションエラー
			}
			task.cancel();
			session.invalidateAndCancel();
			return;
		}

		// HTTPステータスエラー
		SRVError httpStatusError = mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
		// A non-null result means the HTTP status was rejected by the shared server information.
		// It is reported the same way as a transport error.
		if (httpStatusError != null ) {
			UTLLogger.E("【エラー】お知らせ取得エラー error");
			if ( delegate != null ) {
				delegate.occurConnectionError(httpStatusError, SRVErrorClass.GetInformation);		// コネクションエラー
			}
			task.cancel();
			session.invalidateAndCancel();
			return;
		}

		// When no request was active, the method returns quietly and the delegate hears nothing.
		if (mReceivedData == null) {
			// 来ないはずのエラー
			UTLLogger.E("【エラー】あってはならないエラー   SRVIFCheckLogin");
			task.cancel();
			session.invalidateAndCancel();
			return;
		}

		//-----
		// デリゲートを呼び出し
		//-----
		if( delegate != null ) {
			// レスポンスの返却
			delegate.didCompleteGetInformation(mReceivedData);
		}

		// The session is torn down after the delegate call, on success as well as failure.
		task.cancel();
		session.invalidateAndCancel();
	}
	
}
