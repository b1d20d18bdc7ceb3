/*
 * Downloads one recorded JPEG image, identified by talker ID, file ID and timestamp, and hands the
 * trimmed bytes to a delegate. It throws if no server information is attached and refuses to start
 * until a salt is known. The task is started through the shared task queue instead of directly.
 * Every completion path cancels the task, invalidates the session and calls endTask, so the queue
 * can move on. The body is cut at the last JPEG end marker (FF D9) before delivery.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Arrays;
import java.util.Locale;

public class SRVIFGetJpeg extends SRVHttpSession.URLSession {

	// ==========
	// インタフェースプロトコル
	// ==========
	public interface SRVIFGetJpegDelegate
	{
		public void occurConnectionError(Exception e, SRVErrorClass errorClass);

		public void occurAuthenticationErrorInClass(SRVErrorClass errorClass);

		public void didCompleteGetJpeg(byte[] information);
	}
	
	// ==========
	// 変数
	// ==========
	private SRVInformation mServerInfo;

	/**
	 * Raw response bytes. Null means no request is active; an empty array marks one as started.
	 */
	private byte[] mReceivedData;

	// ==========
	// プロパティ
	// ==========
	private SRVIFGetJpegDelegate delegate;

	// ==========
	// メソッド
	// ==========
	public void delegate(SRVIFGetJpegDelegate delegate) { this.delegate = delegate; }
		
	// 初期化
	public void initWithServerInfo(SRVInformation mServerInfo) {
		this.mServerInfo = mServerInfo;
		this.delegate = null;
	}

	// 開放
	public void dealloc() {
		mServerInfo = null;
		mReceivedData = null;
	}

	// --------------
	// ## メイン処理実装
	// --------------

	// 録画画像JPEGを取得する
	public boolean getJpegWithTimeStamp(long timestamp, String strTalkerID, String fullFileID)
	{
		// ----------
		// ### 事前チェック
		// ----------
		if (mServerInfo == null) {
			UTLLogger.E("【エラー】あってはならないエラー   ");
			// This is an exception rather than a false return, so callers must initialize before
			// requesting.
			throw new IllegalStateException();
		}

		// x-saltが未設定の場合はエラーを返す。
		if(mServerInfo.mXSalt() == null ) {
			UTLLogger.E("【エラー】x-saltが未設定 ");
			// Returns false without sending anything until a server response has supplied X-Salt.
			return false;
		}

		mReceivedData = new byte[0];

		// ----------
		// ### HTTPリクエストを作成
		// ----------
		// URLの構築
		String baseURLString = mServerInfo.mServerURL();		// サーバURL取得
		final String getJpegPath = "user/player/getJpg/";

		// URLの構築
		String reqAbsolutePath = String.format(Locale.ROOT, "%s/%s/%d.jpg", strTalkerID, fullFileID, timestamp);	// 相対パスを作成

		// URLRequestオブジェクトの構築
		SRVHttpSession.URLRequest urlRequest = new SRVHttpSession.URLRequest();
		// For example, talker "T1", file "F2" and timestamp 1234 give base +
		// "user/player/getJpg/T1/F2/1234.jpg". Locale.ROOT keeps %d in ASCII digits.
		urlRequest.initWithURL(baseURLString + getJpegPath + reqAbsolutePath);

		// BASIC認証情報セット
		urlRequest.username = mServerInfo.mBasicUID();		// Basic認証ID セット
		urlRequest.password = mServerInfo.mBasicPWD();		// Basic認証PWD セット

		// ヘッダ情報追加
		SRVHttpSession session = new SRVHttpSession(this);

		urlRequest.HTTPMethod = "GET";
		urlRequest.addValue("image/jpeg", "Accept");

		if ( mServerInfo.mSessionID() != null ) {
			// Cookieフィールドにセッション情報を設定
			urlRequest.addValue(mServerInfo.mSessionID(), "Cookie");
		}

		// The queue, not this method, decides when the task runs. Each start is balanced by one
		// endTask in didCompleteWithError.
		SRVHttpSession.Task task = session.dataTaskWithRequest(urlRequest);

		// タスクキューに登録
		SRVHttpTaskQueue.sharedInstance().startTask(task);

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

		// Stores a copy so later changes to the session's buffer do not affect this data.
		mReceivedData = (byte[])receivedData.clone();
		
	}

		
	// レスポンスとエラー
	@Override
	protected void didCompleteWithError(SRVHttpSession session, SRVHttpSession.Task task, Exception error) {
		// ----------
		// ### 事前チェック
		// ----------
		if( error != null ) {		// エラーせっと
			// Each failure path below reports to the delegate, if one is set, and then calls
			// endTask, so the queue does not stall on this task.
			UTLLogger.E("【エラー】録画画像jpg取得エラー error:%s", error.toString());
			if ( delegate != null ) {
				delegate.occurConnectionError(error, SRVErrorClass.GetJpeg);		// コネクションエラー
			}
			task.cancel();
			session.invalidateAndCancel();

			// タスクキューのタスク終了通知
			SRVHttpTaskQueue.sharedInstance().endTask();

			return;
		}

		// HTTPステータスエラー
		SRVError httpStatusError = mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
		if (httpStatusError != null ) {
			UTLLogger.E("【エラー】録画画像jpg取得エラー error");
			if ( delegate != null ) {
				delegate.occurConnectionError(httpStatusError, SRVErrorClass.GetJpeg);		// コネクションエラー
			}
			task.cancel();
			session.invalidateAndCancel();
			// タスクキューのタスク終了通知
			SRVHttpTaskQueue.sharedInstance().endTask();
			return;
		}

		if (mReceivedData == null) {
			// 来ないはずのエラー
			UTLLogger.E("【エラー】あってはならないエラー   SRVIFCheckLogin");
			task.cancel();
			session.invalidateAndCancel();
			// タスクキューのタスク終了通知
			SRVHttpTaskQueue.sharedInstance().endTask();
			return;
		}

		//----------
		// JPEGデータを抜き出し（最後のFFD9を探す）
		//----------
		int jpegSize = Integer.MAX_VALUE;
		// Scans backward from the second-to-last byte, so the last FF D9 pair wins. For example,
		// with length 10 and FF D9 at 6 and 7, jpegSize is 8 and two trailing bytes are dropped.
		// For fewer than two bytes the loop never runs.
		for(int cnt = mReceivedData.length - 2; cnt >= 0; cnt--) {
			if((mReceivedData[cnt] == (byte)0xFF) && (mReceivedData[cnt + 1] == (byte)0xD9)) {
				jpegSize = cnt + 2;
				break;
			}
		}

		byte targetData[] = null;
		int headerSize = 0;
		// Integer.MAX_VALUE is a "no marker" sentinel that fails this test, which leaves
		// targetData null.
		if( mReceivedData.length >= jpegSize ) {
			// headerSize is 0, so the copy always starts at the first byte.
			targetData = Arrays.copyOfRange(mReceivedData, headerSize, jpegSize);
		}
		// When no end marker is found, the delegate is not called and the received bytes are kept.
		if(targetData == null) {
			// JPEG終端(FFD9)が見つからない
		} else {
			//-----
			// デリゲートを呼び出し
			//-----
			if( delegate != null ) {
				// レスポンスの返却
				delegate.didCompleteGetJpeg(targetData);
			}
		
			// 受信データをクリア
			mReceivedData = new byte[0];
		}
		 

		// Runs on both the delivered and the no-marker paths, followed by the queue's end notice.
		task.cancel();
		session.invalidateAndCancel();

		// タスクキューのタスク終了通知
		SRVHttpTaskQueue.sharedInstance().endTask();

	}

}
