/*
 * Drives recorded-image playback for one camera and reports each outcome to a caller that
 * registers a PLBControllerDelegate. Requests go out through helper objects for recording periods,
 * tag lists, single JPEGs, skips and auto-play; each helper calls back into this class, which
 * updates its fields and forwards a result to the delegate. playState is the shared state machine:
 * InNoView before an image is shown, InPause when idle, InSkipForward/InSkipBackward while a skip
 * is pending, and InPlayForward/InPlayBackward during auto-play. initWithCameraId must run first,
 * because it sets cameraId and recMode and creates the request collections the other methods use.
 * The helper fields also act as pending-request flags, so skip and end-of-playback callbacks that
 * arrive after their field was cleared are ignored.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetTagListDirection;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetTagListFilter;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetTagListMethod;
import com.zennolor.psn.android.miemasunet.sdk.service.SVCManager;
import com.zennolor.psn.android.miemasunet.sdk.service.SVCSessionInfoEx;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//
//---------------------------------------------------------------------
// 機能          ：再生制御クラス 
//
public class PLBController implements PLBGetRecordingPeriod.PLBGetRecordingPeriodDelegate, PLBGetTagList.PLBGetTagListDelegate, PLBGetJpeg.PLBGetJpegDelegate , PLBGetJpegBySkip.PLBGetJpegBySkipDelegate, PLBPlayRecordJpeg.PLBPlayRecordJpegDelege  {

	/* [プロパティ] 各種プロパティの受け口 */
	// SDKからの応答を呼び出し元に伝達するためのデリゲート
	public interface PLBControllerDelegate {
		// resultがPLBResult.Successの場合、情報が正常に取得されている。
		// Forbiddenの場合、アクセス禁止を示す

		// didCompleteReceiveRecordingdPeriodWithResult
		// - 呼び出し定義 -
		// 引数１：（PLBResult）発生した事象の種類
		// 責務：録画期間の取得結果を伝えます。

		void didCompleteReceiveRecordingdPeriodWithResult(PLBResult result, PLBController instance);

		// didCompleteReceiveEventListWithResult
		// - 呼び出し定義 -
		// 引数１：（PLBResult）発生した事象の種類
		// 引数２：サーバ日時
		// 責務：イベント取得処理の結果を伝えます。
		void didCompleteReceiveEventListWithResult(PLBResult result, long serverTime, PLBController instance);

		// didCompleteReceiveImageForRecordDate
		// - 呼び出し定義 -
		// 引数１：録画日時
		// 引数２：録画画像
		// 引数３：（PLBResult）発生した事象の種類
		// 責務：録画画像の取得結果を伝えます。
		void didCompleteReceiveImageForRecordDate(Date imageDate, byte[] imageData, PLBResult result, PLBController instance);

		// didCompleteReceiveImageForSkipDate
		// - 呼び出し定義 -
		// 引数１：録画日時
		// 引数２：スキップ先の録画画像
		// 引数３：（PLBResult）発生した事象の種類
		// 責務：スキップ画像の取得結果を伝えます。
		void didCompleteReceiveImageForSkipDate(Date imageDate, byte[] imageData , PLBResult result, PLBController instance);

		// didCompleteReceiveImageForPlayBackDate
		// - 呼び出し定義 -
		// 引数１：録画日時
		// 引数２：再生中の録画画像
		// 引数３：（PLBResult）発生した事象の種類
		// 責務：再生画像の取得結果を伝えます。
		void didCompleteReceiveImageForPlayBackDate(Date imageDate, byte[] imageData , PLBResult result, PLBController instance);

		// didCompleteGetRecordDateBySkip
		// - 呼び出し定義 -
		// 引数１：スキップ先の録画日時
		// 引数２：（PLBResult）発生した事象の種類
		// 責務：スキップによる録画日時取得の結果を伝えます。

		void didCompleteGetRecordDateBySkip(Date skipDate, PLBResult result, PLBController instance);

		// didStopPlayBackWithReason
		// - 呼び出し定義 -
		// 引数１：（PLBPlayStopReason）停止理由
		// 責務：録画再生終了。

		void didStopPlayBackWithReason(PLBPlayStopReason reason, PLBController instance);
	}

	// 本インスタンスがアクセスするカメラのカメラ識別情報
	// 以下の処理を行う前に「initWithCameraId」の実行が必須
	private String cameraId;
	// カメラIDを取得
	public String cameraId() {
		return this.cameraId;
	}

	// 録画画像を取得する時刻
	private Date recordDate;
	/**
	 * The caller must set this before any skip or playback call, because those methods throw
	 * IllegalArgumentException while it is null. The controller never moves it itself: skip
	 * results and playback frames leave it unchanged, so the caller has to store each new position
	 * here.
	 */
	public void recordDate(Date argument) {
		this.recordDate = argument;
	}
	public Date recordDate() {
		return this.recordDate;
	}

	// 本インスタンスの状態。状態はPLBState定義を参照。
	private PLBState playState;
	public PLBState playState() {
		return this.playState;
	}

	// 本インスタンスの再生速度
	private PLBPlaySpeed playSpeed;
	/**
	 * This is x0 whenever no auto-play runs. startPlayBackWithDirection sets it to the requested
	 * speed, and each stop path resets it to x0.
	 */
	public PLBPlaySpeed playSpeed() {
		return this.playSpeed;
	}

	// 録画期間情報配列。配列の要素はPLBRecordDurationInfo
	private ArrayList<PLBRecordDurationInfo> recordDurationInfo;
	/**
	 * Returns the field itself, so changes the caller makes to the list also change the
	 * controller's copy. It stays null until the cache in initWithCameraId or a period response
	 * fills it.
	 */
	public ArrayList<PLBRecordDurationInfo> recordDurationInfo() {
		return this.recordDurationInfo;
	}

	// イベント情報配列。配列の要素はPLBEventInfo
	private PLBEventInfo[] eventInfo;
	/**
	 * Null until cached tag data or a getEventList response arrives. Each later response replaces
	 * the whole array.
	 */
	public PLBEventInfo[] eventInfo() {
		return this.eventInfo;
	}

	// 録画形式
	private String recMode;
	/**
	 * Read once from SVCManager's camera info in initWithCameraId. The value "h264" is what the
	 * display, update, skip-image and playback methods check before refusing with InvalidStatus.
	 */
	public String recMode() {
		return this.recMode;
	}

	// 呼び出し元クラスのデリゲートを受け取るためのプロパティ
	public void delegate(PLBControllerDelegate argument) {
		// The delegate may stay null: every forwarding point checks it before calling, so
		// responses are then dropped without error.
		this.delegate = argument;
	}
	private PLBControllerDelegate delegate;

	// 直近で表示されている画像
	private byte[] lastDisplayImage;
	public void lastDisplayImage(byte[] argument) {
		this.lastDisplayImage = argument;
	}

	// 本プロトコルへの応答の受け口
	// 録画日時のタイムスタンプごとに保持
	private HashMap<Long, PLBGetJpeg> plbGetJpegInstanceList;
	// 本プロトコルへの応答の受け口
	// 録画期間取得が重なった場合を想定して配列で保持
	private ArrayList<PLBGetRecordingPeriod> plbGetRecPeriodList;
	// 本プロトコルへの応答の受け口
	private PLBGetTagList plbGetTagList;
	// 本プロトコルへの応答の受け口
	private PLBGetJpegBySkip plbGetJpegBySkip;
	/**
	 * Set when auto-play starts in startPlayBackWithDirection and cleared by the stop paths. The
	 * end-of-playback callbacks act only while it is non-null, so an event that arrives after
	 * another path already stopped playback does nothing.
	 */
	private PLBPlayRecordJpeg plbPlayRecordJpeg;
	// 録画再生の呼びだし元で示された現在日時
	private Date serverDate;

	//
	//---------------------------------------------------------------------
	public void initWithCameraId(String cameraId ) {
		// 引数のエラーチェック
		if (cameraId == null) {
			throw new IllegalArgumentException("cameraId is null");
		}

		// カメラIDをインスタンスに保持する
		this.cameraId = cameraId;

		// 初期化時の状態を設定
		// NoViewの場合は録画画像/配信画像の表示を取得していないことを示す
		this.playState = PLBState.InNoView;
		// Speed x0 together with a non-playing state marks that no auto-play helper is expected to
		// exist.
		this.playSpeed = PLBPlaySpeed.x0;
		this.recordDate = null;
		serverDate = null;

		// カメラ情報から録画形式を設定
		// H.264形式の場合は再生状態に遷移しない
		this.recMode = SVCManager.sharedInstance().cameraInfos(this.cameraId).recMode();
		// h264 cameras start in InPause instead of InNoView. startDisplayRecordImageWithDate needs
		// InNoView, and the other image methods refuse h264 outright, so JPEG image requests for
		// these cameras always return InvalidStatus.
		if ("h264".equals(this.recMode)) {
			this.playState = PLBState.InPause;
		}

		// 本インスタンスの初期化
		this.plbGetJpegInstanceList	= new HashMap<Long, PLBGetJpeg>();
		this.plbGetRecPeriodList				= new ArrayList<PLBGetRecordingPeriod>();


		// ここからはキャッシュの設定を行う

		//
		//---------------------------------------------------------------------
		// キャッシュが存在する場合、録画期間情報を取得し「recordDurationInfo」 に、イベント情報を取得し「eventInfo」 に設定

		PLBManager manager = PLBManager.sharedInstance();

		// キャッシュから録画期間を取得
		Map<String, Object>[] recordingPeriodInfoArray = manager.getRecPeriodInfoWithCameraId(this.cameraId);

		// キャッシュの有無をチェック
		// nullの場合、キャッシュなし

		if (recordingPeriodInfoArray != null) {
			// recordDurationInfoに設定
			recordDurationInfo = PLBCommon.createRecordDurationInfo(recordingPeriodInfoArray);
		}

		// キャッシュからイベント情報を取得
		Map<String, Object>[] tagListInfoArray = manager.getTagListInfoWithCameraId(this.cameraId);
		// Cached tag data makes eventInfo usable before any getEventList response. When the cache
		// returns null, the field keeps whatever value it held before.
		if (tagListInfoArray != null) {
			eventInfo = PLBCommon.getEventInfoArray(tagListInfoArray);
		}
	}


	//
	//---------------------------------------------------------------------
	public void dealloc() {

		//
		// 共通の後始末処理
		//
		cameraId							= null;
		// Releases the helper references and cached data. It does not call stop on a running
		// auto-play helper, and it leaves delegate, playState, playSpeed and recMode as they are.
		recordDurationInfo				= null;
		eventInfo							= null;
		recordDate							= null;
		lastDisplayImage				= null;
		plbGetJpegInstanceList		= null;
		plbGetRecPeriodList				= null;
		serverDate							= null;
		plbGetTagList					= null;
		plbGetJpegBySkip				= null;
		plbPlayRecordJpeg				= null;
	}



	//
	//---------------------------------------------------------------------
	// 録画期間取得（期間指定）
	// 呼び出し元が指定する期間内の録画期間情報を取得する
	// 応答としてデリゲートの「didCompleteReceiveRecordingdPeriodWithResult」が呼び出される
	public void getRecordingPeriodWithIntervalFromStartDate(Date startDate, long interval) {

		// 引数のエラーチェック
		if (startDate == null) {
			throw new IllegalArgumentException("startDate is null");
		}

		// 録画期間を取得する
		PLBGetRecordingPeriod plbGetRecordingPeriod = new PLBGetRecordingPeriod();
		// Each call gets its own helper, so overlapping period requests can run side by side. Each
		// helper reports back with itself as the instance argument, which lets the callbacks
		// remove exactly that entry from plbGetRecPeriodList.
		plbGetRecordingPeriod.initWithCameraId(cameraId);
		plbGetRecordingPeriod.delegate(this);

		// 同じレスポンスのインスタンスが複数生成された場合、レスポンスを切り分けるためにインスタンスを保持
		plbGetRecPeriodList.add(plbGetRecordingPeriod);

		// 取得開始
		plbGetRecordingPeriod.getRecPeriodWithPeriodFromStartDate(startDate, interval);
	}

	//
	//---------------------------------------------------------------------
	// イベント情報取得
	// 遠隔録画サーバ側に蓄積されているイベント情報をダウンロードし、本クラスの「eventInfo」に格納する
	// 応答としてデリゲートの「didCompleteReceiveEventListWithResult」が呼び出される
	public void getEventList() {

		// 再度呼び出された場合は何もしない
		if (this.plbGetTagList != null) {
			// A tag-list request is already pending. The call only logs and returns, and the
			// pending response will still reach the delegate, so the delegate gets one answer for
			// both calls.
			UTLLogger.D("Waiting response for getTagList");
		} else {
			SVCSessionInfoEx sessionInfo = SVCSessionInfoEx.sharedInstance();
			// The time comes from the session's server date, not the device clock. It serves both
			// as the current time and as the point the backward search starts from.
			Date serverTime = sessionInfo.serverDate();
			long currentTime = serverTime.getTime();

			// 紐づくレスポンスのインスタンスを保持
			this.plbGetTagList = new PLBGetTagList();
			this.plbGetTagList.delegate(this);

			int tagStart = 0;

			// Requests tags by number, searching backward from the server's current time, starting
			// at index 0 and limited to this camera's id. The answer arrives in
			// didCompleteReceiveTagList or didCompleteReceiveTagListWithError.
			this.plbGetTagList.getTagListWithCurrentTime(currentTime,SRVIFGetTagListMethod.ByNumber, 
					new SRVIFGetTagListFilter(7),SRVIFGetTagListDirection.Backward, tagStart, currentTime, 0L, cameraId);
		}
	}
	
	
	//
	//---------------------------------------------------------------------
	// 指定のJPEG画像（録画日時の画像）を取得
	// 応答としてデリゲートの「didCompleteReceiveImageForRecordDate」が呼び出される
	public void startDisplayRecordImageWithDate(Date date) {

		// 引数のエラーチェック
		if (date == null) {
			throw new IllegalArgumentException("date is null");
		}

		// 状態チェック
		if (this.playState == PLBState.InNoView && !"h264".equals(this.recMode)) {

			// プロパティの設定
			playState = PLBState.InPause;

			// Only the first display request made from InNoView is accepted. Because the state
			// moves to InPause before the fetch is sent, a second call gets InvalidStatus instead
			// of a duplicate fetch; use updateRecordImageWithDate for further dates.
			SVCSessionInfoEx sessionInfo = SVCSessionInfoEx.sharedInstance();
	
			// 画像の取得指示
			Long timeStamp = PLBCommon.convertNSDate2TimeStamp(date);
			// Pending fetches are keyed by the timestamp converted from the requested date. A
			// second request whose timestamp is still pending returns without any callback, since
			// the pending fetch will answer it.
			PLBGetJpeg plbGetJpeg = plbGetJpegInstanceList.get(timeStamp);

			if (plbGetJpeg != null) {
				return;
			}

			plbGetJpeg = new PLBGetJpeg();
			plbGetJpeg.delegate(this);
			// Stored before the fetch starts, so the response, even if it comes back at once,
			// finds and removes this entry by the same timestamp.
			plbGetJpegInstanceList.put(timeStamp, plbGetJpeg);
			plbGetJpeg.getJpegWithRecordDate(date,sessionInfo.contractId(), cameraId);
	
		} else {
			// 状態チェックエラーの場合
			
			if (delegate != null) {
				// Refused when an image is already being viewed or the camera is h264. The
				// delegate gets the requested date with a null image.
				delegate.didCompleteReceiveImageForRecordDate(date,null,PLBResult.InvalidStatus,this);
			}
		}
	}

	//
	//---------------------------------------------------------------------
	// 指定のJPEG画像（録画日時の画像）画像を取得
	// 応答としてデリゲートの「didCompleteReceiveImageForRecordDate」が呼び出される
	public void updateRecordImageWithDate(Date date) {

		// 引数のエラーチェック
		if (date == null) {
			throw new IllegalArgumentException("date is null");
		}

		// 状態チェック
		if (this.playState == PLBState.InNoView || "h264".equals(this.recMode)) {

			// Only valid after startDisplayRecordImageWithDate has left InNoView. In InNoView, or
			// for an h264 camera, the delegate receives InvalidStatus with a null image.
			if (delegate != null) {
				delegate.didCompleteReceiveImageForRecordDate(date,null,PLBResult.InvalidStatus,this);
			}
		} else {
			// 再生の停止処理を開始する
			if (this.playState != PLBState.InPause && this.plbPlayRecordJpeg != null) {
				// Running auto-play is stopped and reported to the delegate as a user-requested
				// stop before the still image is fetched. This keeps playback frames from arriving
				// alongside the requested image.
				this.plbPlayRecordJpeg.stop();
				this.plbPlayRecordJpeg = null;

				playState = PLBState.InPause;
				playSpeed = PLBPlaySpeed.x0;

				if (delegate != null) {
					delegate.didStopPlayBackWithReason(PLBPlayStopReason.UserRequest, this);
				}
			}

			// 取得中のskip画像が存在する場合は、スキップ要求を破棄
			plbGetJpegBySkip = null;

			// Overwrites any skip state with InPause. Together with clearing plbGetJpegBySkip
			// above, this makes a late skip response fall through the null check in its callback.
			playState = PLBState.InPause;

			SVCSessionInfoEx sessionInfo = SVCSessionInfoEx.sharedInstance();

			// 画像の取得指示
			Long timeStamp = PLBCommon.convertNSDate2TimeStamp(date);
			// Uses the same per-timestamp check as startDisplayRecordImageWithDate: a repeated
			// date whose fetch is still pending returns without a callback.
			PLBGetJpeg plbGetJpeg = plbGetJpegInstanceList.get(timeStamp);

			if (plbGetJpeg != null) {
				return;
			}
			plbGetJpeg = new PLBGetJpeg();
			plbGetJpeg.delegate(this);
			plbGetJpegInstanceList.put(timeStamp, plbGetJpeg);

			plbGetJpeg.getJpegWithRecordDate(date,sessionInfo.contractId(), cameraId);
		}
	}

	//
	//---------------------------------------------------------------------
	// 前後像取得（前像取得、後像取得） 
	// 現在の「recordDate」からスキップ先の録画日時を取得する
	public void getRecordDateWithSkipDirection(PLBSkipDirection direction, Date serverDate) {

		// The caller-set recordDate is the origin of the skip search, so it must hold the
		// currently shown date.
		if (this.recordDate == null) {
			throw new IllegalArgumentException("recordDate is not set");
		}

		// スキップ検索中か確認
		if (this.plbGetJpegBySkip != null) {
			// スキップ検索中に同じスキップ検索要求が来た場合、レスポンスを待つだけにする
			if (this.playState == PLBState.InSkipForward && direction == PLBSkipDirection.Forward) {
				// 待つだけ
				return;
			}          
			if ( this.playState == PLBState.InSkipBackward && direction == PLBSkipDirection.Backward) {
				// 待つだけ
				return;
			}
			// 逆方向の要求の場合はスキップ要求を実行
			
			// インスタンスと状態を初期化
			this.plbGetJpegBySkip = null;
			// A request in the opposite direction abandons the pending skip and returns to
			// InPause. The code below then starts the new direction as a fresh request.
			this.playState = PLBState.InPause;
		}

		// 再生中の場合は自動再生を終了
		stopAutoPlay();

		SVCSessionInfoEx sessionInfo = SVCSessionInfoEx.sharedInstance();

		plbGetJpegBySkip = new PLBGetJpegBySkip();
		plbGetJpegBySkip.initWithCameraId(cameraId);
		plbGetJpegBySkip.delegate(this);      

		// Undefined is only an initial value: the switch below either replaces it or throws.
		PLBGetRecPeriodDirection skipDirection = PLBGetRecPeriodDirection.Undefined;

		// For example, Forward sets InSkipForward, so a repeated Forward call made before the
		// response arrives hits the early return above and only waits.
		switch (direction) {
		case Forward: {
			skipDirection = PLBGetRecPeriodDirection.Forward;
			playState = PLBState.InSkipForward; // 状態の変更
			break;
		}
		case Backward: {
			skipDirection = PLBGetRecPeriodDirection.Backward;
			playState = PLBState.InSkipBackward; // 状態の変更
			break;
		}
		default: {
			throw new IllegalArgumentException("skip direction is invalid");
		}
		}

		// Passes false where updateRecordImageWithSkipDirection passes true. The answer for this
		// request is handled in didCompleteGetRecordDateBySkip.
		plbGetJpegBySkip.getJpegWithSkipDirection(skipDirection, this.recordDate, serverDate, sessionInfo.contractId(), false);
	}

	/**
	 * Stops automatic playback, if it runs, and reports it as stopped at the user's request.
	 */
	private void stopAutoPlay() {
		// Does nothing when no auto-play helper exists, so callers may invoke it without checking
		// playState first.
		if (this.plbPlayRecordJpeg != null) {
			// 自動再生を終了
			this.plbPlayRecordJpeg.stop();
			this.plbPlayRecordJpeg = null;

			this.playState = PLBState.InPause;
			this.playSpeed = PLBPlaySpeed.x0;

			if (delegate != null) {
				delegate.didStopPlayBackWithReason(PLBPlayStopReason.UserRequest, this);
			}
		}
	}

	//
	//---------------------------------------------------------------------
	// 前後像取得（前像取得、後像取得） 
	// 現在の「recordDate」からスキップ先の録画画像を取得する
	// 応答としてデリゲートの「didCompleteReceiveImageForSkipDate」が呼び出される
	public void updateRecordImageWithSkipDirection(PLBSkipDirection direction, Date serverDate) {

		if (this.recordDate == null) {
			throw new IllegalArgumentException("recordDate is not set");
		}

		// H.264形式の場合は早期リターン
		if ("h264".equals(this.recMode)) {
			if (delegate != null) {
				delegate.didCompleteReceiveImageForSkipDate(this.recordDate,null,PLBResult.InvalidStatus,this);
			}
			return;
		}

		// Runs after the h264 check, so an h264 camera in InNoView is answered through the
		// skip-image callback rather than this one.
		if (this.playState == PLBState.InNoView) {
			if (delegate != null) {
				delegate.didCompleteReceiveImageForRecordDate(this.recordDate,null, PLBResult.InvalidStatus,this);
			}
			return;
		}
			  
		// スキップ検索中か確認。スキップ検索中に同じスキップ検索要求が来た場合、レスポンスを待つだけにする
		if (this.plbGetJpegBySkip != null) {
    		if (this.playState == PLBState.InSkipForward && direction == PLBSkipDirection.Forward) {
    			// 何もしない
    			return;
    		}
    		if ( this.playState == PLBState.InSkipBackward && direction == PLBSkipDirection.Backward) {
    			// 何もしない
    			return;
    		}
    		// 逆方向の要求の場合はスキップ要求を実行
    		
    		// インスタンスと状態を初期化
    		plbGetJpegBySkip = null;
    		playState = PLBState.InPause;
		}

		// 再生の停止処理を開始する

		// playStateがInPauseである＝再生中のインスタンスが存在しない
		if (this.playState != PLBState.InPause) {
			// When playState is InPause, no auto-play helper is expected, so the stop is skipped.
			// stopAutoPlay still checks the helper itself.
			stopAutoPlay();
		}

		SVCSessionInfoEx sessionInfo = SVCSessionInfoEx.sharedInstance();

		plbGetJpegBySkip = new PLBGetJpegBySkip();
		plbGetJpegBySkip.initWithCameraId(cameraId);
		plbGetJpegBySkip.delegate(this);

		PLBGetRecPeriodDirection skipDirection = PLBGetRecPeriodDirection.Undefined;
		switch (direction) {
		case Forward: {
			this.playState = PLBState.InSkipForward; // 状態の変更
			skipDirection = PLBGetRecPeriodDirection.Forward;
			break;
		}            
		case Backward: {
			this.playState = PLBState.InSkipBackward; // 状態の変更
			skipDirection = PLBGetRecPeriodDirection.Backward;
			break;
		}
		default: {
			throw new IllegalArgumentException("skip direction is invalid");
		}
		}
		
		// The new helper is stored in plbGetJpegBySkip before the request is sent. This lets
		// didCompleteReceiveJpegBySkipWithRecordDate tell a current response from one that was
		// abandoned.
		plbGetJpegBySkip.getJpegWithSkipDirection(skipDirection, recordDate, serverDate, sessionInfo.contractId(), true);
	}


	//
	// 遠隔録画JPEG再生でPLB状態を再生状態にマッピングする。
	// @param direction	録画再生方向
	// @return PLB状態（再生状態）
	public PLBState getStateFromDirection(PLBPlaybackDirection direction) {

		// Every direction other than Backward maps to InPlayForward, so this never returns a
		// non-playing state. A null direction throws NullPointerException at the switch.
		PLBState state = PLBState.InPlayForward;
		switch (direction) {
		case Forward: {
			state = PLBState.InPlayForward;
			break;
		}
		case Backward: {
			state = PLBState.InPlayBackward;
			break;
		}
		default: {
			state = PLBState.InPlayForward;
			break;
		}
		}
		return state;
	}


	//
	//---------------------------------------------------------------------
	// 遠隔録画JPEG再生（映像再生）
	public void  startPlayBackWithDirection(PLBPlaybackDirection direction, PLBPlaySpeed speed, Date serverDate, boolean aspect) {

		if (this.recordDate == null) {
		    throw new IllegalArgumentException("recordDate is not set");
		}

		// A null serverDate is only logged. It is still passed to the helper and stored as it is.
		if (serverDate == null) {
			UTLLogger.D("サーバーの現在日時指定無し");
		}

		if (this.playState == PLBState.InNoView || "h264".equals(this.recMode)) {
			if (delegate != null) {
				delegate.didCompleteReceiveImageForRecordDate(this.recordDate, null, PLBResult.InvalidStatus, this);
			}
		} else {
			// 前後像取得が実行されている場合、スキップ要求を破棄
			if (this.plbGetJpegBySkip != null)  {
			    UTLLogger.D("スキップ画像取得前に再生開始指示、スキップ要求を破棄");
				this.plbGetJpegBySkip = null;
				this.playState = PLBState.InPause;
			}

			// 一時停止中の場合：自動再生を開始
			if ( this.playState == PLBState.InPause ) {
				// There are three cases: from InPause a new helper starts playback; in the other
				// playing direction the same helper is restarted; in the same direction only the
				// speed changes.
				this.plbPlayRecordJpeg = new PLBPlayRecordJpeg();
				this.plbPlayRecordJpeg.delegate(this);

				UTLLogger.D("miemasu it 20150113 %s",this.recordDate);
				this.plbPlayRecordJpeg.startPlayBack(recordDate, cameraId, speed, direction, serverDate, aspect);

				this.playState = getStateFromDirection(direction);

				this.playSpeed = speed;
				// The serverDate kept here is reused when the direction changes later, so the
				// serverDate argument of those later calls is not used.
				this.serverDate = serverDate;
			} else if (this.playState != getStateFromDirection(direction)) {
			    // 再生方向の切り替え
				// 再生を停止してから新たな方向で再生開始することで再生方向を切り替えする。

				if ( this.plbPlayRecordJpeg != null ) {
				    // 自動再生を終了
					this.plbPlayRecordJpeg.stop();

					UTLLogger.D("miemasu it 20150113 %s",this.recordDate);

					// The existing helper is stopped and restarted instead of replaced. It
					// restarts from the caller-set recordDate, not from the last frame delivered.
					this.plbPlayRecordJpeg.startPlayBack(this.recordDate, cameraId, speed, direction, this.serverDate, aspect);

					this.playState = getStateFromDirection(direction);

					this.playSpeed = speed;
				} else {
					throw new IllegalArgumentException("instance of plbPlayRecordJpeg is null");
				}

			} else {
				// For example, a second Forward call while in InPlayForward only changes the
				// speed. Playback continues without a restart.
				if ( this.plbPlayRecordJpeg != null ) {
					// 再生方向が同じなので、ここでは再生中の再生スピードのみ更新する
					this.plbPlayRecordJpeg.updatePlaySpeed(speed);
					this.playSpeed = speed;
				} else {
					throw new IllegalArgumentException("instance of plbPlayRecordJpeg is null");
				}
			}
		}
	}

	//
	//---------------------------------------------------------------------
	// 再生停止
	// 停止時の画像取得を要求し、その応答で再生を停止する
	public void stopPlayBack() {

		UTLLogger.D("miemasu it 20150113 %s",this.recordDate);
		// Stopping takes two steps: this call only asks the helper for a final image, and the
		// state reset and delegate notices happen in didGetPlayBackJpegForStopDate. Without a
		// running helper, nothing happens and no callback follows.
		if ( this.plbPlayRecordJpeg != null ) {
			this.plbPlayRecordJpeg.getJpegForStopPlayBack();
		}
	}


	//
	//---------------------------------------------------------------------
	// 録画画像の表示終了
	public void stopDisplayRecordImage() {

	    // Only the playing states need the helper stopped. Skip and pause states reach the common
	    // reset below directly.
	    if (this.playState == PLBState.InPlayForward || this.playState == PLBState.InPlayBackward) {
	    	if (this.plbPlayRecordJpeg != null) {
    	        // 自動再生を終了
    	        this.plbPlayRecordJpeg.stop();
    	        this.plbPlayRecordJpeg = null;
    	        
    	        // 再生係の値を初期化
    	        this.playSpeed = PLBPlaySpeed.x0;
    	        this.serverDate = null;      
	    	} else {
	    		throw new IllegalArgumentException("instance of plbPlayRecordJpeg is null");
			}
	    }
	    
	    // Clearing the collections drops the references to pending single-image and period
	    // helpers. Their responses can still arrive, where removing a missing entry has no effect
	    // and the result is still forwarded to the delegate.
	    this.plbGetJpegInstanceList.clear();
	    
	    this.plbGetRecPeriodList.clear();
	    
	    //前後取得中であれば、中断する.そのJpegレスポンスは無視する
	    this.plbGetJpegBySkip = null;
    
	    // プロパティを初期化
	    this.playState = PLBState.InNoView;
	}
	

	//[特記事項] デリゲートメソッド
	//---------------------------------------------------------------------
	// 遠隔録画期間取得の受け口
	// 「getRecordingPeriodWithIntervalFromStartDate」で要求したレスポンス
	// startDateは利用しない
	@Override
	public void didCompleteReceiveRecordingdPeriod(ArrayList recPeriodInfoArray,
			Date startDate, PLBGetRecordingPeriod instance) {

		// 引数のエラーチェック
		if (recPeriodInfoArray == null) {
			throw new IllegalArgumentException("recPeriodInfoArray is null");
		}

		// プロパティ：取得した録画期間を保持する
		this.recordDurationInfo = recPeriodInfoArray;

		// 取得終了にあわせてレスポンスを切り分けるインスタンスを放す
		plbGetRecPeriodList.remove(instance);

		// When several period requests overlap, each response overwrites recordDurationInfo, so
		// the response that arrives last wins.
		if (this.delegate != null) {
			// 正常に終了したことを通知
			this.delegate.didCompleteReceiveRecordingdPeriodWithResult(PLBResult.Success,this);
		}
	}


	//---------------------------------------------------------------------
	// 遠隔録画期間取得エラーの受け口
	@Override
	public void didCompleteReceiveRecordingdPeriodWithError(PLBResult result, PLBGetRecordingPeriod instance) {

		// 取得終了にあわせてレスポンスを切り分けるインスタンスを放す
		plbGetRecPeriodList.remove(instance);

		// On error recordDurationInfo keeps its previous value. Only the helper entry is released
		// and the result code is passed on.
		if ( delegate != null ) 
		{
			// 取得結果を送信
			delegate.didCompleteReceiveRecordingdPeriodWithResult(result,this);
		}
	}

	//---------------------------------------------------------------------
	// イベント情報の受け口
	// 「getEventList」で要求したレスポンス
	// eventInfoArrayの要素はPLBEventInfo
	@Override
	public void didCompleteReceiveTagList(PLBEventInfo[] eventInfoArray, long serverTime) {

		// 引数のエラーチェック
		if (eventInfoArray == null) {
			throw new IllegalArgumentException("eventInfoArray is null");
		}
		// プロパティ：保持する
		this.eventInfo = eventInfoArray;

		// 取得終了にあわせてレスポンスを切り分けるインスタンスを放す
		this.plbGetTagList = null;

		// Clearing plbGetTagList above allows getEventList to send a new request. The serverTime
		// comes from the helper's response, not from the session.
		if (this.delegate != null) {
			// デリゲートへ呼び出し元への送信を依頼
			this.delegate.didCompleteReceiveEventListWithResult(PLBResult.Success, serverTime, this);
		}
	}


	//---------------------------------------------------------------------
	// イベント情報取得エラーの受け口
	@Override
	public void didCompleteReceiveTagListWithError(PLBResult result) {

		// 取得終了にあわせてレスポンスを切り分けるインスタンスを放す
		this.plbGetTagList = null;

		// No server time is available on the error path, so 0 is reported in its place.
		if (this.delegate != null) {
			// 取得結果を送信
			this.delegate.didCompleteReceiveEventListWithResult(result, 0, this);
		}
	}


	//---------------------------------------------------------------------
	// 画像情報取得のイベントの受け口
	// 「startDisplayRecordImageWithDate」「updateRecordImageWithDate」で要求したレスポンス
	@Override
	public void didCompleteReceiveJpegWithRecordDate(Date recordDate, byte[] imageBuf, PLBResult result) {

		// 配列として保持していたプロパティの取り出し
		Long timeStamp = PLBCommon.convertNSDate2TimeStamp(recordDate);

		// 取得終了にあわせてインスタンスを放す
		this.plbGetJpegInstanceList.remove(timeStamp);

		// The entry is found by converting the returned date the same way as when it was stored.
		// playState is left unchanged, so the state set when the request was made stays in effect.
		if (this.delegate != null) {
			// メソッド呼び出し
			this.delegate.didCompleteReceiveImageForRecordDate(recordDate, imageBuf, result, this);
		}
	}


	//---------------------------------------------------------------------
	// スキップ画像のイベントの受け口
	// 「updateRecordImageWithSkipDirection」で要求したレスポンス
	@Override
	public void didCompleteReceiveJpegBySkipWithRecordDate(Date recordDate, byte[] imageBuf, PLBResult result) {

		// 既にインスタンスが放されている場合は何もしない
		if (this.plbGetJpegBySkip != null) {

			// 取得終了にあわせてレスポンスを切り分けるインスタンス、状態を戻す
			this.plbGetJpegBySkip = null;

			// Returns to InPause before notifying the delegate. This way the delegate may start a
			// new skip or playback from inside its callback, and that request is not seen as a
			// duplicate.
			this.playState = PLBState.InPause;

			if (this.delegate != null) {
				// 結果プロパティから画像情報を送信
				this.delegate.didCompleteReceiveImageForSkipDate(recordDate,imageBuf, result,this);
			}
		}
	}

	//---------------------------------------------------------------------
	// スキップ日時のイベントの受け口
	// 「getRecordDateWithSkipDirection」で要求したレスポンス
	@Override
	public void didCompleteGetRecordDateBySkip(Date recordDate, PLBResult result) {

		// 既にインスタンスが放されている場合は何もしない
		if (this.plbGetJpegBySkip != null) {

			// 取得終了にあわせてレスポンスを切り分けるインスタンス、状態を戻す
			this.plbGetJpegBySkip = null;

			// This response resets the state to InPause and is forwarded only while a skip is
			// still pending.
			this.playState = PLBState.InPause;

			// recordDate is not moved to the returned skip target. The caller has to store it
			// through recordDate(Date) before the next skip or playback.
			if (this.delegate != null) {
				// 結果を送信
				this.delegate.didCompleteGetRecordDateBySkip(recordDate, result, this);
			}
		}
	}

	//---------------------------------------------------------------------
	// 録画再生でのイベントの受け口
	// 「startPlayBackWithDirection」で要求したレスポンス
	@Override
	public void didGetPlayBackJpegWithRecordDate(Date date, byte[] imageBuf) {

		// Called for every frame during auto-play. A null image is reported as NoRecordImage, not
		// as an error, and playback keeps running.
		if ( delegate != null ) 
		{
			PLBResult resultEnum = null;

			// imageBufの値が取得できている場合には「Success」を設定し、
			// 画像記録が無い場合に「NoRecordImage」を設定する
			if ( imageBuf != null ) {
				resultEnum = PLBResult.Success;               
			} else {
				resultEnum = PLBResult.NoRecordImage;
			}


			// メソッド呼び出し
			UTLLogger.D("[PLBController] delegate play record jpeg start");
			delegate.didCompleteReceiveImageForPlayBackDate(date, imageBuf, 
					resultEnum,this);
			UTLLogger.D("[PLBController] delegate play record jpeg end");
		}
	}

	//---------------------------------------------------------------------
	// 再生停止時の画像取得の受け口
	// 「stopPlayBack」で要求したレスポンス
	@Override
	public void didGetPlayBackJpegForStopDate(Date date, byte[] imageBuf) {
		// Does nothing if another path already stopped playback, for example a skip request that
		// called stopAutoPlay before the final image arrived.
		if ( plbPlayRecordJpeg != null ) 
		{
			//Handle last image

			// 自動再生を終了
			plbPlayRecordJpeg.stop();
			plbPlayRecordJpeg = null;

			// 再生係の値を初期化
			playState = PLBState.InPause;
			playSpeed = PLBPlaySpeed.x0;
			serverDate = null;  

			// The final frame is delivered first, with a null image reported as NoRecordImage.
			// Then didStopPlayBackWithReason follows with UserRequest.
			if ( delegate != null ) 
			{
				PLBResult resultEnum = null;

				// imageBufの値が取得できている場合には「Success」を設定し、
				// 画像記録が無い場合に「NoRecordImage」を設定する
				if ( imageBuf != null ) {
					resultEnum = PLBResult.Success;
				} else {
					resultEnum = PLBResult.NoRecordImage;
				}

				// メソッド呼び出し
				if ( delegate != null ) {
					delegate.didCompleteReceiveImageForPlayBackDate(date, imageBuf, 
							resultEnum,this);
				}
			}
			
			// Sent even without a final image, so every stop that is handled here ends with a stop
			// notice.
			if ( delegate != null ) {
			    delegate.didStopPlayBackWithReason(PLBPlayStopReason.UserRequest, this);
			}
		}
	}


	//---------------------------------------------------------------------
	// 再生タイムアウトのイベントの受け口
	@Override
	public void didFinishPlayBackJpegWithMaxTime(){

		// Uses the same teardown as the other end-of-playback callbacks, differing only in the
		// reason it reports, ReachPlayDurationLimit. It is ignored if the helper was already
		// released.
		if ( plbPlayRecordJpeg != null ) 
		{
			// 自動再生を終了
			plbPlayRecordJpeg.stop();
			plbPlayRecordJpeg = null;

			// 再生係の値を初期化
			playState = PLBState.InPause;
			playSpeed = PLBPlaySpeed.x0;
			serverDate = null;  

			if ( delegate != null ) {
				delegate.didStopPlayBackWithReason(PLBPlayStopReason.ReachPlayDurationLimit, this);
			}
		}
	}


	//---------------------------------------------------------------------
	// 最新静止画に到達
	@Override
	public void didFinishPlaybackJpegWithLatestRecordDate() {
		if (this.plbPlayRecordJpeg != null) {
			// 自動再生を終了
			this.plbPlayRecordJpeg.stop();
			this.plbPlayRecordJpeg = null;

			// 再生係の値を初期化
			this.playState = PLBState.InPause;
			this.playSpeed = PLBPlaySpeed.x0;
			this.serverDate = null;  

			if (delegate != null) {
				delegate.didStopPlayBackWithReason(PLBPlayStopReason.ReachLatestImage, this);
			}
		}
	}


	//---------------------------------------------------------------------
	// 最古録画到達
	@Override
	public void didFinishPlaybackJpegWithOldestDate() {
		if (this.plbPlayRecordJpeg != null) {
			// 自動再生を終了
			this.plbPlayRecordJpeg.stop();
			this.plbPlayRecordJpeg = null;

			// 再生係の値を初期化
			this.playState = PLBState.InPause;
			this.playSpeed = PLBPlaySpeed.x0;
			this.serverDate = null;  

			if (delegate != null) {
				delegate.didStopPlayBackWithReason(PLBPlayStopReason.ReachOldestDate, this);
			}
		}
	}


	//---------------------------------------------------------------------
	// 取得エラー
	@Override
	public void didFinishPlayBackJpegWithError(PLBResult error) {
		if (this.plbPlayRecordJpeg != null) {
			// 自動再生を終了
			this.plbPlayRecordJpeg.stop();
			this.plbPlayRecordJpeg = null;

			// 再生係の値を初期化
			this.playState = PLBState.InPause;
			this.playSpeed = PLBPlaySpeed.x0;
			this.serverDate = null;  

			if (delegate != null) {
				PLBPlayStopReason reason;

				// Forbidden keeps its own stop reason, and every other error code becomes
				// GetImageError.
				if (error == PLBResult.Forbidden) {
					reason = PLBPlayStopReason.Forbidden;
				} else {
					reason = PLBPlayStopReason.GetImageError;
				}
				delegate.didStopPlayBackWithReason(reason, this);
			}
		}
	}

}
