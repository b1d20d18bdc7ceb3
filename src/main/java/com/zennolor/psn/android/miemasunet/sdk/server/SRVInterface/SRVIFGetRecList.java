/*
 * Requests the recording list for a camera over a time window and hands the parsed
 * SRVDataRecListInfo to a delegate. initWithServerInfo must precede delegate(...), and both must
 * precede getRecListWithCurrentTime. That method posts a salted, hashed JSON body through a new
 * SRVHttpSession that calls back into this object. didReceiveData keeps the reply text in
 * mReceivedData. didCompleteWithError reports a transport error, an HTTP status error or a JSON
 * parse failure through occurConnectionError, and otherwise reports success through
 * didCompleteGetRecList.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataRecListInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 録画リストの取得を行うためのクラスです。
 */
public class SRVIFGetRecList extends SRVHttpSession.URLSession {
	
	// デストラクタ
	public void dealloc() {
		// After this, incoming data cancels the transfer, and a new request fails until the server
		// info is set again.
		mServerInfo = null;
		mReceivedData = null;
	}
	
	// deleagate設定
	public void delegate(SRVIFGetRecListDelegate deleagate) {
		delegate = deleagate;
	}
	
	// インスタンス初期化
	public void initWithServerInfo(SRVInformation serverInfo) {
		mServerInfo = serverInfo;
		// Resets the delegate, so a delegate set before this call is lost.
		delegate = null;
	}
	
	// 録画リスト取得
	public boolean getRecListWithCurrentTime(long currentTime, long startTime,
				int playInterval, String cameraId) {
		// Returns false when nothing can be sent. A return of true means only that the task was
		// started.
		if (null == mServerInfo) {
			UTLLogger.E("【エラー】あってはならないエラー  ");
			return false;
		}
		if (null == mServerInfo.mXSalt()) {
			UTLLogger.E("【エラー】x-saltが未設定 ");
			return false;
		}
		// The empty, non-null string is the marker the callbacks check before accepting or parsing
		// data.
		mReceivedData = new String("");
		
		String serverUrl = mServerInfo.mServerURL();
		
		SRVHttpSession.URLRequest req = new SRVHttpSession.URLRequest();
		req.initWithURL(serverUrl + REC_LIST_URL);
		req.username = mServerInfo.mBasicUID();
		req.password = mServerInfo.mBasicPWD();

		SRVHttpSession    session = new SRVHttpSession(this);
		
		req.HTTPMethod = "POST";
		req.addValue("application/json; charset=utf-8",
				"Content-Type");
		if (null != mServerInfo.mSessionID()) {
			req.addValue(mServerInfo.mSessionID(),
					 "Cookie");
		}
		
		HashMap<String, Object> jsonBody = new HashMap<String, Object>();
		jsonBody.put("cameraId", cameraId);
		// The time values and playInterval are boxed and sent as given; nothing here checks their
		// ranges or their order.
		jsonBody.put("currentTime",
				new Long(currentTime));
		jsonBody.put("playInterval",
				new Integer(playInterval));
		jsonBody.put("startTime",
				new Long(startTime));
		// __id carries the salt inside the body, and the same salt is also prefixed to the hashed
		// text.
		jsonBody.put("__id", mServerInfo.mXSalt());
		req.setJsonBody(jsonBody);
		
		// The hash is taken after setJsonBody, so it covers the exact serialized body. Adding a
		// body field after this line would leave X-RequestHash out of step with the body.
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
			// Each received chunk replaces the stored text, decoded with the platform default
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
		// In this branch the delegate is told, but the task and session are not cancelled here.
		if(null != error) {
			// 通信エラー発生時処理
			UTLLogger.E("【エラー】録画リスト取得エラー error:%s   ", error.toString());
			if(null != delegate) {
				delegate.occurConnectionError(error,
						SRVErrorClass.GetRecList);
			}
		} else {
			// Only a clean transport result gets this status check; an SRVError means the reply
			// body is skipped.
			SRVError httpErr
				= mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
			if(null != httpErr) {
				// HTTPエラーが発生したときの処理
				UTLLogger.E("【エラー】録画リスト取得エラー error");
				if(null != delegate) {
					delegate.occurConnectionError(httpErr,
							SRVErrorClass.GetRecList);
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
				Map obj = SRVJSON.parse(mReceivedData);
				// A reply that cannot be parsed as JSON is reported as a connection error.
				if (null == obj) {
					UTLLogger.E("【エラー】JSON解析失敗");
					if(null != delegate) {
						delegate.occurConnectionError(new SRVError("JSON parse error"),
								SRVErrorClass.GetRecList);
					}
					task.cancel();
					session.invalidateAndCancel();
					return;
				}
				
				SRVDataRecListInfo recListInfo 
					= new SRVDataRecListInfo();
				recListInfo.initWithRecListInfo(obj);
				
				if(null != delegate) {
					// Delegate 呼び出し
					delegate.didCompleteGetRecList(recListInfo);
				}
				
				task.cancel();
				session.invalidateAndCancel();
			}
		}
	}
	
	/**
	 * May be null; each callback is guarded so a missing delegate only skips notification.
	 */
	private SRVIFGetRecListDelegate delegate;
	private SRVInformation mServerInfo;
	private String mReceivedData;
	
	// 録画リスト取得webinterface
	private static final String REC_LIST_URL = "user/player/getRecList.json";
	
	public
	interface SRVIFGetRecListDelegate {
		/**
		 * HTTPのリクエストがすべて完了した際に呼び出されるDelegate関数です。
		 *
		 * @param recListInfo サーバからの応答格納先
		 */
		public void didCompleteGetRecList(SRVDataRecListInfo recListInfo);
		
		/**
		 * Basic認証エラーが発生した際に呼び出されるDelegate関数です。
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
