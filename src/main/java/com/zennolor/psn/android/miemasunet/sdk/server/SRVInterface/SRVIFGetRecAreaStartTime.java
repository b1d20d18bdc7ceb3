/*
 * Fetches the recording-area start time for one camera and passes the parsed reply to a delegate.
 * Call initWithServerInfo first, then delegate(...), then getRecAreaStartTimeWithCameraId. That
 * last call starts a signed JSON POST on a new SRVHttpSession, which calls back into this object.
 * didReceiveData stores the reply text. didCompleteWithError then checks the transport error, the
 * HTTP status and JSON parsing in that order, and cancels the task and invalidates the session on
 * every outcome.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataRecAreaStartTimeInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.HashMap;
import java.util.Map;

public class SRVIFGetRecAreaStartTime extends SRVHttpSession.URLSession {
	
	// デストラクタ
	public void dealloc() {
		// Once mReceivedData is null, any later didReceiveData cancels the transfer, and a new
		// request returns false until initWithServerInfo runs again.
		mServerInfo = null;
		mReceivedData = null;
	}
	
	// deleagate設定
	public void delegate(SRVIFGetRecAreaStartTimeDelegate deleagate) {
		delegate = deleagate;
	}
	
	// インスタンス初期化
	public void initWithServerInfo(SRVInformation serverInfo) {
		mServerInfo = serverInfo;
		// Clears any earlier delegate, so delegate(...) must be called after this method, not
		// before it.
		delegate = null;
	}
	
	// 録画期間開始時刻取得
	public boolean getRecAreaStartTimeWithCameraId(String cameraId) {
		// Returns false without sending when server info or the salt is missing. A return of true
		// only means the request was started; the outcome arrives later through the delegate.
		if (null == mServerInfo) {
			UTLLogger.E("【エラー】あってはならないエラー   ");
			return false;
		}
		if (null == mServerInfo.mXSalt()) {
			UTLLogger.E("【エラー】x-saltが未設定 ");
			return false;
		}
		// A non-null empty string marks that a request is in flight; the callbacks cancel the
		// transfer when this is null.
		mReceivedData = new String("");
		
		String serverUrl = mServerInfo.mServerURL();
		
		SRVHttpSession.URLRequest req = new SRVHttpSession.URLRequest();
		req.initWithURL(serverUrl + REC_AREA_START_TIME_URL);
		req.username = mServerInfo.mBasicUID();
		req.password = mServerInfo.mBasicPWD();

		SRVHttpSession    session = new SRVHttpSession(this);
		
		req.HTTPMethod = "POST";
		// addValue takes the header value first and the header name second.
		req.addValue("application/json; charset=utf-8",
				"Content-Type");
		if (null != mServerInfo.mSessionID()) {
			req.addValue(mServerInfo.mSessionID(),
					 "Cookie");
		}
		
		HashMap<String, Object> jsonBody = new HashMap<String, Object>();
		jsonBody.put("cameraId", cameraId);
		// The salt is sent twice: inside the body as __id, and as the prefix of the text hashed
		// below.
		jsonBody.put("__id", mServerInfo.mXSalt());
		req.setJsonBody(jsonBody);
		
		// This must run after setJsonBody, because HTTPBody() supplies the serialized body the
		// hash covers. X-RequestHash is the sha256String digest of the salt followed by that body.
		String body = mServerInfo.mXSalt() + req.HTTPBody();
		String hashedBody = mServerInfo.sha256String(body);
		req.addValue(hashedBody,
				"X-RequestHash");
		
		session.dataTaskWithRequest(req).resume();
		return true;
	}
	
	// データ受信
	@Override
	protected void didReceiveData(SRVHttpSession session, SRVHttpSession.Task task, byte[] data) {
		// データ受信処理
		if (null != mReceivedData) {
			// Replaces the stored reply text with this chunk, decoded with the platform default
			// charset.
			mReceivedData = new String(data);
		} else {
			UTLLogger.E("【エラー】あってはならないエラー   ");
			task.cancel();
			session.invalidateAndCancel();
		}
	}
	
	// 通信完了時
	@Override
	protected void didCompleteWithError(SRVHttpSession session, SRVHttpSession.Task task,
			Exception error) {
		if(null != error) {
			// 通信エラー発生時処理
			UTLLogger.E("【エラー】録画期間情報取得エラー error:%s   ", error.toString());
			if(null != delegate) {
				delegate.occurConnectionError(error,
						SRVErrorClass.GetRecAreaStartTime);
			}
			task.cancel();
			session.invalidateAndCancel();
		} else {
			// Reached only when the transport reported no error. A non-null SRVError from the
			// response status means the body is never parsed.
			SRVError httpErr
				= mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
			if(null != httpErr) {
				// HTTPエラーが発生したときの処理
				UTLLogger.E("【エラー】録画期間情報取得エラー error");
				if(null != delegate) {
					delegate.occurConnectionError(httpErr,
							SRVErrorClass.GetRecAreaStartTime);
				}
				task.cancel();
				session.invalidateAndCancel();
			} else {
				// 受信データ解析処理
				if (null == mReceivedData) {
					UTLLogger.E("【エラー】あってはならないエラー   ");
					task.cancel();
					session.invalidateAndCancel();
					return;
				}
				// If the reply is not valid JSON, the delegate gets a connection error.
				Map obj = SRVJSON.parse(mReceivedData);
				if (null == obj) {
					UTLLogger.E("【エラー】JSON解析失敗");
					if(null != delegate) {
						delegate.occurConnectionError(new SRVError("JSON parse error"),
								SRVErrorClass.GetRecAreaStartTime);
					}
					task.cancel();
					session.invalidateAndCancel();
					return;
				}
				
				SRVDataRecAreaStartTimeInfo recAreaInfo 
					= new SRVDataRecAreaStartTimeInfo();
				recAreaInfo.initWithRecAreaStartTimeInfo(obj);
				
				if(null != delegate) {
					// Delegate 呼び出し
					delegate.didCompleteGetRecAreaStartTime(recAreaInfo);
				}
				
				task.cancel();
				session.invalidateAndCancel();
			}
		}
	}
	
	/**
	 * Set through delegate(...); every callback is skipped while it is null.
	 */
	private SRVIFGetRecAreaStartTimeDelegate delegate;
	private SRVInformation mServerInfo;
	private String mReceivedData;
	
	// 録画期間開始時刻取得用webinterface
	private static final String REC_AREA_START_TIME_URL = "user/player/getAreaStartTime.json";
	
	public
	interface SRVIFGetRecAreaStartTimeDelegate{
		/**
		 * HTTPのリクエストがすべて完了した際に呼び出されるDelegate関数
		 *
		 * @param recAreaStartTimeInfo サーバからの応答格納先
		 */
		public void didCompleteGetRecAreaStartTime
			(SRVDataRecAreaStartTimeInfo recAreaStartTimeInfo);
		
		/**
		 * Basic認証エラーが発生した際に呼び出されるDelegate関数。
		 * 第一引数にはこの関数に対応するqueryTypeが入ります
		 *
		 * @param queryType 接続処理種別
		 */
		public void occurAuthenticationErrorInClass(SRVErrorClass queryType);
		
		/**
		 * exceptionなど、Basic認証エラー以外が発生した際に呼び出されるDelegate関数です。
		 * 第一引数に例外情報、第二引数には対応するqueryTypeが入ります
		 *
		 * @param error 発生エラー情報
		 * @param queryType 接続処理種別
		 */
		public void occurConnectionError(Exception error, SRVErrorClass queryType);
	}
}
