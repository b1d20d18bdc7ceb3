/*
 * Requests recording-period information for a camera, starting from a given time and running over
 * an interval, optionally in one direction. The parsed SRVDataRecPeriodInfo goes to a delegate.
 * The required order of calls is initWithServerInfo, then delegate(...), then
 * getRecPeriodWithCurrentTime. That last call builds a salted JSON POST, signs it with
 * X-RequestHash and starts it on a new SRVHttpSession, whose callbacks land in didReceiveData and
 * didCompleteWithError. A failure at the transport, HTTP-status or JSON-parse step goes to
 * occurConnectionError with SRVErrorClass.GetRecPeriod.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataRecPeriodInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 録画期間情報取得を行うためのクラスです。
 */
public class SRVIFGetRecPeriod extends SRVHttpSession.URLSession {
	
	// デストラクタ
	public void dealloc() {
		// Nulling the reply marker makes later incoming data cancel the transfer. Nulling the
		// server info makes new requests return false.
		mServerInfo = null;
		mReceivedData = null;
	}
	
	// deleagate設定
	public void delegate(SRVIFGetRecPeriodDelegate deleagate) {
		delegate = deleagate;
	}
	
	// インスタンス初期化
	public void initWithServerInfo(SRVInformation serverInfo) {
		mServerInfo = serverInfo;
		// Clears the delegate, so delegate(...) has to be called after initialization.
		delegate = null;
	}
	
	/**
	 * 録画期間情報取得用URLにリクエストを送信します。
	 *
	 * @param currentTime 現在時刻(リクエストには含めない) unixTime
	 * @param startTime 取得期間開始時刻 unixTime
	 * @param interval 検索期間
	 * @param direction 取得順序
	 * @param cameraId カメラ個体識別ID
	 */
	public boolean getRecPeriodWithCurrentTime(long currentTime,
			long startTime, long interval,
			SRVIFGetRecPeriodDirection direction, String cameraId) {
		// The two guards return false before anything is sent. Otherwise the method returns true
		// as soon as the task is started, not when it finishes.
		if (null == mServerInfo) {
			UTLLogger.E("【エラー】あってはならないエラー  ");
			return false;
		}
		if (null == mServerInfo.mXSalt()) {
			UTLLogger.E("【エラー】x-saltが未設定 ");
			return false;
		}
		// The non-null empty string tells both callbacks that a request was started by this
		// object.
		mReceivedData = new String("");
		
		String serverUrl = mServerInfo.mServerURL();
		
		SRVHttpSession.URLRequest req = new SRVHttpSession.URLRequest();
		req.initWithURL(serverUrl + REC_PERIOD_URL);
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
		jsonBody.put("startTime",
				new Long(startTime));
		jsonBody.put("interval",
				new Long(interval));
		// Only Forward or Backward adds a direction key. For example, Forward sends
		// "direction":"forward", while Undefined or a null direction leaves the key out entirely.
		// The == comparison also keeps a null direction away from the switch in
		// createStringWithDirection.
		if ((SRVIFGetRecPeriodDirection.Forward == direction)
				|| (SRVIFGetRecPeriodDirection.Backward == direction)) {
			jsonBody.put("direction",
					createStringWithDirection(direction));
		}
		jsonBody.put("__id", mServerInfo.mXSalt());
		req.setJsonBody(jsonBody);
		
		// Runs after setJsonBody so that the salt-prefixed hash covers every field just added,
		// including the optional direction.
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
			// The stored reply is overwritten by this chunk, decoded with the platform default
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
		// A transport error is only reported to the delegate; this branch does not cancel the task
		// or the session.
		if(null != error) {
			// 通信エラー発生時処理
			UTLLogger.E("【エラー】録画期間情報取得エラー error:%s   ", error.toString());
			if(null != delegate) {
				delegate.occurConnectionError(error,
						SRVErrorClass.GetRecPeriod);
			}
		} else {
			// httpエラーを確認
			SRVError httpErr
				= mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
			if(null != httpErr) {
				// HTTPエラーが発生したときの処理
				UTLLogger.E("【エラー】録画期間情報取得エラー error");
				if(null != delegate) {
					delegate.occurConnectionError(httpErr,
							SRVErrorClass.GetRecPeriod);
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
				// If JSON parsing fails, the delegate gets a connection error.
				Map obj = SRVJSON.parse(mReceivedData);
				// A null parse result is turned into an SRVError so the delegate sees it like any
				// other connection failure.
				if (null == obj) {
					UTLLogger.E("【エラー】JSON解析失敗");
					if(null != delegate) {
						delegate.occurConnectionError(new SRVError("JSON parse error"),
								SRVErrorClass.GetRecPeriod);
					}
					task.cancel();
					session.invalidateAndCancel();
					return;
				}
				
				SRVDataRecPeriodInfo recPeriodInfo 
					= new SRVDataRecPeriodInfo();
				recPeriodInfo.initWithRecPeriodInfo(obj);
				
				if(null != delegate) {
					// Delegate 呼び出し
					delegate.didCompleteGetRecPeriod(recPeriodInfo);
				}
				
				task.cancel();
				session.invalidateAndCancel();
			}
		}
	}
	
	private SRVIFGetRecPeriodDelegate delegate;
	private SRVInformation mServerInfo;
	private String mReceivedData;
	
	// 録画期間取得用webinterface
	private static final String REC_PERIOD_URL = "user/player/getRecordingPeriod.json";
	
	public
	interface SRVIFGetRecPeriodDelegate {
		/**
		 * HTTPのリクエストがすべて完了した際に呼び出されるDelegate関数です。
		 *
		 * @param recPeriodInfo サーバからの応答格納先
		 */
		public void didCompleteGetRecPeriod(SRVDataRecPeriodInfo recPeriodInfo);
		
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
	
	// getRecPeriod direction
	private static String createStringWithDirection(
				SRVIFGetRecPeriodDirection direction) {
		// Forward maps to "forward" and Backward to "backward"; any other value yields an empty
		// string, though the caller passes only those two.
		String str = "";
		switch(direction) {
		case Forward:
			str = "forward";
			break;
		case Backward:
			str = "backward";
			break;
		default:
			str = "";
			break;
		}
		return str;
	}
}
