/*
 * Asks a camera for its audio settings over HTTP and hands them to a delegate. startVoiceUid first
 * checks that camera info is set and no connection is open. For the BB type it reports the current
 * field values at once; for the Ipro type it sends a getuid CGI request. The reply arrives in
 * URLSession, which routes errors to the delegate or reads the body into a string. That string is
 * posted to mVoiceHandler, tagged with mCgiStatus, and the handler parses UID, aEnable, aEnc and
 * aBitrate from it before calling didVoiceUid.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 【処理内容】 音声UIDクラス
 * 
 */
public class NWCVoiceUid extends NWCBase {

	/* メンバ変数定義 */
	private NWCVoiceUidDelegate mDelegate; // デリゲート

	private String mRequestURL = ""; // 要求先URL

	private CgiStatus mCgiStatus = CgiStatus.None; // CGIステータス

	private NWCCgiType mCgiType = null; // CGIタイプ

	private Object mObjLock = new Object();

	private String mUid = ""; // iProカメラのuid
	/**
	 * The BB branch of startVoiceUid reports these fields as they stand, so before any parsed
	 * reply it sends true, 0 and 32.
	 */
	private boolean mAEnable = true; // 音声の有効/無効
	private int mAEnc = 0; // 音声圧縮方式
	private int mABitrate = 32; // 音声ビットレート
	private String mAuthInfo = ""; // mAuthInfo情報
	/**
	 * Bundle key under which URLSession stores the response body and the handler reads it back.
	 */
	private String HTTP_BODY = "BODY";

	// 【目的】 Handlerからのメッセージ受信
	@SuppressLint("HandlerLeak")
	final Handler mVoiceHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// メッセージ種別
			final CgiStatus status = CgiStatus.getType(message.what);
			// Only messages whose what is 4000 are parsed; sendCgiiProUID sets mCgiStatus to
			// SEND_iProUID before the request, and URLSession copies its code into message.what.
			if (true == status.equals(CgiStatus.SEND_iProUID)) {
				// iProカメラのUID取得
				mUid = null;
				mAEnable = false;
				mAEnc = -1;
				mABitrate = -1;
				mCgiStatus = CgiStatus.RES_iProUID;
				String aBuf = message.getData().getString(HTTP_BODY, "");
				try {
					if (null == aBuf || 0 >= aBuf.length()) {
						throw new Exception("受信データなし");
					}
					// Each key must sit on its own line with CRLF both before and after it, so a
					// key on the very first line of the body does not match; "\r\nUID=123\r\n"
					// gives mUid "123".
					Pattern uidPat = Pattern.compile("\r\nUID=([\\d]+)\r\n",
							Pattern.MULTILINE);
					Matcher matcher = uidPat.matcher(aBuf);
					if (false == matcher.find()) {
						// UID不在
						throw new Exception("UIDなし");
					}
					mUid = matcher.group(1).trim();
					Pattern aEnablePat = Pattern.compile(
							"\r\naEnable=([a-z|A-Z|_|\\d]+)\r\n",
							Pattern.MULTILINE);
					matcher = aEnablePat.matcher(aBuf);
					if (false == matcher.find()) {
						// aEnable不在
						throw new Exception("aEnableなし");
					}
					String aEnable = matcher.group(1).trim();
					// Only "in", "inout", "inout_full" or "1" set mAEnable; any other value, such
					// as "0", leaves it false from the reset.
					if (aEnable.equals("in") || aEnable.equals("inout")
							|| aEnable.equals("inout_full")
							|| aEnable.equals("1")) {
						mAEnable = true;
					}
					Pattern aEncPat = Pattern.compile("\r\naEnc=([\\d]+)\r\n",
							Pattern.MULTILINE);
					matcher = aEncPat.matcher(aBuf);
					if (false == matcher.find()) {
						// aEnc不在
						throw new Exception("aEncなし");
					}
					String aEnc = matcher.group(1).trim();
					// The capture holds only digits, but more digits than an int can hold make
					// parseInt throw, which the catch below turns into a response error.
					mAEnc = Integer.parseInt(aEnc);

					Pattern aBitratePat = Pattern.compile(
							"\r\naBitrate=([\\d]+)\r\n", Pattern.MULTILINE);
					matcher = aBitratePat.matcher(aBuf);
					if (false == matcher.find()) {
						// aBitrate不在
						throw new Exception("aBitrateなし");
					}
					String aBitrate = matcher.group(1).trim();
					mABitrate = Integer.parseInt(aBitrate);

					mDelegate.didVoiceUid(mUid, mAEnable, mAEnc, mABitrate,
							mAuthInfo);
				} catch (Exception ex) {
					// An empty body, a missing key or a bad number all end here with NWCError(-2),
					// and didVoiceUid is not called.
					mDelegate.occurResponseError(new NWCError(-2),
							NWCErrorClass.VoiceUid);
				}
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
	public void delegate(final NWCVoiceUidDelegate delegate) {
		this.mDelegate = delegate;
	}

	/**
	 * 【処理内容】 カメラ設定情報の設定
	 * 
	 * @param dataCameraInfo
	 *            カメラ設定情報
	 */
	@Override
	public NWCVoiceUid initWithCameraInfo(
			final NWCDataCameraInfo dataCameraInfo) {
		super.initWithCameraInfo(dataCameraInfo);
		return this;
	}

	/**
	 * 【処理内容】 接続開始
	 * 
	 * @param isHTTPS
	 *            true : https で接続 false : http で接続
	 * @return true : UID取得開始成功
	 * @return false : UID取得開始失敗
	 */
	public boolean startVoiceUid(final boolean isHTTPS) {
		if (null == mCameraInfo()) {
			// カメラ情報異常
			UTLLogger.E("【エラー】あってはならないエラー[0]");
			return false;
		}
		if (true == isConnect()) {
			// 接続中は実行不可
			UTLLogger.E("【エラー】あってはならないエラー[1]");
			return false;
		}

		// 要求先URL
		mRequestURL = getCameraURL(isHTTPS);

		// BB or iPro or 異常
		mCgiType = cgiType(NWCCgiCommand.Voice);

		if (mCgiType == NWCCgiType.BB) {
			// No request is made for BB; the delegate is called before startVoiceUid returns true,
			// with an empty auth string.
			mDelegate.didVoiceUid(mUid, mAEnable, mAEnc, mABitrate, "");
		} else if (mCgiType == NWCCgiType.Ipro) {
			// iPro
			sendCgiiProUID();
		} else {
			UTLLogger.E("【エラー】あってはならないエラー[2]");
			// 接続失敗
			return false;
		}

		return true;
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
		if (null != exception) {
			// 通知
			if (null != mDelegate) {
				// 例外発生
				mDelegate.occurConnectionError(exception,
						NWCErrorClass.VoiceUid);
			}
		} else if (httpStatusCode == 401) {
			// 通知
			if (null != mDelegate) {
				// 例外発生
				mDelegate.occurAuthenticationErrorInClass(NWCErrorClass.VoiceUid);
			}
		} else if (getHttpStatusErrorWithURLResponse(httpStatusCode) != null) {
			// HTTPステータスエラーを例外として再通知
			Exception error = getHttpStatusErrorWithURLResponse(httpStatusCode);
			// Calling again with the status error as the exception sends it down the exception
			// branch to occurConnectionError.
			URLSession(-1, null, null, error);
		} else if (false == isConnect()) {
			// 通知
			if (null != mDelegate) {
				// 接続未完了
				mDelegate.occurConnectionError(new NWCError(-1),
						NWCErrorClass.VoiceUid);
			}
		} else {
			// The auth info from this reply is kept so the handler can pass it on to didVoiceUid.
			mAuthInfo = authInfo;

			Message message = new Message();
			message.what = mCgiStatus.getInt();
			Bundle data = new Bundle();
			// The body is read here, before posting, so the handler gets only a string; a read
			// failure yields "" and the handler then reports a response error.
			String aBuf = readInputStreamiProUID(inputStream);
			data.putString(HTTP_BODY, aBuf);
			message.setData(data);
			mVoiceHandler.sendMessage(message);
		}
	}

	/**
	 * 【処理内容】 iProカメラの音声UID用のCGI送信
	 */
	private void sendCgiiProUID() {
		mCgiStatus = CgiStatus.SEND_iProUID;

		String requestURL = mRequestURL + "cgi-bin/getuid?FILE=2&vcodec=jpeg";
		connect(requestURL, true);
	}

	/**
	 * 【処理内容】 InputStreamからの文字列取得(iProカメラのUID取得処理結果用)
	 * 
	 * @param inputStream
	 *            受信ストリーム
	 * @return UTF-8文字列 スレッド共通リソースに対する排他処理
	 */
	private String readInputStreamiProUID(final InputStream inputStream) {
		String ret = "";
		final int BUFF_SIZE = 4096;

		// Reads are serialized on mObjLock so that concurrent calls do not run the read loop at
		// the same time.
		synchronized (mObjLock) {
			byte[] buffer = new byte[BUFF_SIZE];
			int len = 0;

			try {
				if (null == inputStream) {
					throw new Exception("inputStream設定なし");
				} else if (false == isConnect()) {
					throw new Exception("inputStream切断");
				}

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						inputStream);
				while (true) {
					// 読み取り
					len = bufferedInputStream.read(buffer, 0, BUFF_SIZE);
					// read returns -1 at end of stream; until then each chunk of up to 4096 bytes
					// is appended to outputStream.
					if (-1 == len) {
						break;
					} else {
						// 書き込み
						outputStream.write(buffer, 0, len);
					}
				}
				ret = new String(outputStream.toByteArray(), "UTF-8");
			} catch (Exception e) {
				// On failure ret stays "", the value the caller treats as no data.
				UTLLogger.E("【エラー】iProカメラのUIDの取得に失敗しました[4]");
			}
		}

		return ret;
	}

	/**
	 * この列挙子はVoiceUIDのステータスを定義したものです。
	 */
	public enum CgiStatus {
		/**
		 * 未定義
		 */
		None(-1),

		/**
		 * iProカメラUID送信(ActionStart)
		 */
		SEND_iProUID(4000),

		/**
		 * iProカメラUID送信結果
		 */
		RES_iProUID(4001);
		private final int mStatus;

		CgiStatus(final int status) {
			mStatus = status;
		}

		public int getInt() {
			return mStatus;
		}

		/**
		 * Codes that match no constant give None, so the handler ignores them.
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
	 * 【処理内容】 音声UIDデリゲート
	 * 
	 * 
	 */
	public interface NWCVoiceUidDelegate {

		/**
		 * 【処理内容】 音声UIDデリゲート
		 * 
		 * @param iProUid
		 *            iProカメラのuid
		 * @param talkEnable
		 *            音声有効/無効
		 * @param audioType
		 *            aAEnc（音声圧縮形式）
		 * @param bitrate
		 *            aBitrate(ビットレート）
		 * @param authInfo
		 *            認証情報
		 */
		void didVoiceUid(String iProUid, boolean talkEnable, int audioType,
				int bitrate, String authInfo);

		/**
		 * 【処理内容】 音声UIDデリゲート
		 */
		void didCompleteVoiceUid();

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

		/**
		 * 【処理内容】 レスポンスエラー
		 * 
		 * @param e
		 *            例外情報
		 * @param errorClass
		 *            エラー発生API
		 */
		void occurResponseError(Exception e, NWCErrorClass errorClass);
	}
}
