package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.InputStream;

/**
 * 【処理内容】 音声停止クラス
 * 
 */
public class NWCVoiceStop extends NWCBase {

	/* メンバ変数定義 */
	private NWCVoiceStopDelegate mDelegate; // デリゲート

	private String mRequestURL = ""; // 要求先URL

	private NWCCgiType mCgiType = null; // CGIタイプ

	private CgiStatus mCgiStatus = CgiStatus.None; // CGIステータス

	private String miProUid = ""; // iProカメラのuid

	private String mAuthInfo = ""; // mAuthInfo情報

	private Object mObjLock = new Object();

	// 【目的】 Handlerからのメッセージ受信
	@SuppressLint("HandlerLeak")
	final Handler mVoiceHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// メッセージ種別
			final CgiStatus status = CgiStatus.getType(message.what);

			// Only SEND_iProConnectStop leads to completion. A code that getType cannot match
			// becomes None and is ignored here.
			if (true == status.equals(CgiStatus.SEND_iProConnectStop)) {
				// iProカメラ停止
				mCgiStatus = CgiStatus.RES_iProConnectStop;
				// 通知
				mDelegate.didCompleteVoiceStop();
			}
		}
	};

	/* メソッド定義 */

	/**
	 * 【処理内容】 デリゲートの設定
	 * 
	 * @param delegate
	 *            デリゲート
	 */
	public void delegate(final NWCVoiceStopDelegate delegate) {
		this.mDelegate = delegate;
	}

	/**
	 * 【処理内容】 カメラ設定情報の設定
	 * 
	 * @param dataCameraInfo
	 *            カメラ設定情報
	 */
	@Override
	public NWCVoiceStop initWithCameraInfo(
			final NWCDataCameraInfo dataCameraInfo) {
		super.initWithCameraInfo(dataCameraInfo);
		return this;
	}

	/**
	 * 【処理内容】 音声停止
	 * 
	 * @param edatingProUid
	 *            iProカメラのuid
	 * @param isHTTPS
	 *            true : https で接続$ false : http で接続
	 * @param dataAuthInfo
	 *            認証情報
	 * @return true : action start成功
	 * @return false : action start失敗
	 */
	public boolean startVoiceStop(final String edatingProUid,
			final boolean isHTTPS, final String dataAuthInfo) {
		if (null == mCameraInfo()) {
			// カメラ情報異常
			UTLLogger.E("【エラー】あってはならないエラー[0]");
			return false;
		}
		if (true == isConnect()) {
			UTLLogger.E("【エラー】あってはならないエラー[1]");
			// 接続中は実行不可
			return false;
		}

		// 要求先URL
		mRequestURL = getCameraURL(isHTTPS);

		// BB or iPro or 異常
		mCgiType = cgiType(NWCCgiCommand.Voice);

		// For BB no request is sent and true is returned at once; completion for BB is handled by
		// another delegate method.
		if (mCgiType == NWCCgiType.BB) {
			// 別のdelegateメソッドで処理する
			return true;
		} else if (mCgiType == NWCCgiType.Ipro) {
			// iPro
			if (null != edatingProUid && 0 < edatingProUid.length()) {
				mAuthInfo = dataAuthInfo;
				miProUid = edatingProUid;
				sendCgiiProConnectStop();

				return true;
			}
			// uid未設定
			UTLLogger.E("【エラー】あってはならないエラー[3]");
			return false;
		}
		UTLLogger.E("【エラー】あってはならないエラー[2]");
		return false;
	}

	/**
	 * 【処理内容】 WebAPI結果通知
	 * 
	 * @param httpStatusCode
	 *            HTTPステータスコード
	 * @param authInfo
	 *            認証情報
	 * @param inputStream
	 *            受信ストリーム
	 * @param exception
	 *            例外情報
	 */
	@Override
	protected void URLSession(final int httpStatusCode,
			final String authInfo, final InputStream inputStream,
			final Exception exception) {
		// The checks run in order: exception, then 401, then other HTTP status errors, then a lost
		// connection. Only a response that passes all of them counts as success.
		if (null != exception) {
			// 通知
			if (null != mDelegate) {
				// 例外発生
				mDelegate.occurConnectionError(exception,
						NWCErrorClass.VoiceStop);
			}
		} else if (httpStatusCode == 401) {
			// 通知
			if (null != mDelegate) {
				// 例外発生
				mDelegate.occurAuthenticationErrorInClass(NWCErrorClass.VoiceStop);
			}
		} else if (getHttpStatusErrorWithURLResponse(httpStatusCode) != null) {
			// HTTPステータスエラーを例外として再通知
			Exception error = getHttpStatusErrorWithURLResponse(httpStatusCode);
			// The status error is passed back in as the exception, so it takes the first branch
			// and reaches occurConnectionError.
			URLSession(-1, null, null, error);
		} else if (false == isConnect()) {
			// 通知
			if (null != mDelegate) {
				// 接続未完了
				mDelegate.occurConnectionError(new NWCError(-1),
						NWCErrorClass.VoiceStop);
			}
		} else {
			// 成功
			mVoiceHandler.sendEmptyMessage(mCgiStatus.getInt());
		}
	}

	/**
	 * 【処理内容】 iProカメラの音声停止用のCGI送信
	 */
	private void sendCgiiProConnectStop() {
		// This status is set before connect so that a successful response posts
		// SEND_iProConnectStop to the handler.
		mCgiStatus = CgiStatus.SEND_iProConnectStop;

		// 要求先URL
		String url = mRequestURL + "cgi-bin/audio?connect=stop&protocol=http";
		// ストリーム方向 = 片通信
		url += "&mode=in";
		// 接続対象カメラ
		url += "&UID=" + miProUid;
		// ストリーム停止
		url += "&stream=1";

		// リクエスト送信
		connect(url, true, mAuthInfo);
	}

	/**
	 * この列挙子はVoiceStopのステータスを定義したものです。
	 */
	public enum CgiStatus {
		/**
		 * 未定義
		 */
		None(-1),

		/**
		 * iProカメラ停止
		 */
		SEND_iProConnectStop(3001),

		/**
		 * iProカメラ停止結果
		 */
		RES_iProConnectStop(3002);

		private final int mStatus;

		CgiStatus(final int status) {
			mStatus = status;
		}

		public int getInt() {
			return mStatus;
		}

		/**
		 * Any unknown code maps to None, so a stray message is dropped instead of throwing.
		 */
		public static CgiStatus getType(int status) {
			for (CgiStatus stats : CgiStatus.values()) {
				if (stats.getInt() == status) {
					return stats;
				}
			}
			return CgiStatus.None;
		}
	}

	/**
	 * 【処理内容】 音声停止デリゲート
	 * 
	 * 
	 */
	public interface NWCVoiceStopDelegate {
		/**
		 * 【処理内容】 音声停止デリゲート
		 */
		void didCompleteVoiceStop();

		/**
		 * 【処理内容】 接続エラー
		 * 
		 * @param exception
		 *            例外情報
		 * @param errorClass
		 *            エラー発生API
		 */
		void occurConnectionError(Exception exception,
				NWCErrorClass errorClass);

		/**
		 * 【処理内容】 認証エラー
		 * 
		 * @param errorClass
		 *            エラー発生API
		 */
		void occurAuthenticationErrorInClass(NWCErrorClass errorClass);
	}
}
