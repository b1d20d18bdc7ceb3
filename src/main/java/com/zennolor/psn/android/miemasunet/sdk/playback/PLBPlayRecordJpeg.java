/*
 * Plays back recorded camera stills for up to a minute from a start time, forward or backward, at
 * speed x1, x2 or x4. startPlayBack resets state and starts a 90 ms timer whose ticks run
 * reproduction. The first tick asks PLBGetRecList for the recording list, and
 * didCompleteReceiveRecList builds the ordered frame timestamps and prefetches the first ten JPEGs
 * through PLBGetJpeg. Each later tick moves a virtual playhead by 100 per speed step and hands due
 * frames to the delegate, while the JPEG callbacks fill a cache and trigger more prefetching. The
 * timer thread and the fetch callbacks share this state under the object's lock, and every stop
 * path fetches one final still for the delegate.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.service.SVCSessionInfoEx;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 録画画像を再生するクラス.
 *
 */
public class PLBPlayRecordJpeg implements PLBGetRecList.PLBGetRecListDelegate, PLBGetJpeg.PLBGetJpegDelegate {

	// ------------------------------------------------
	// プロパティ名	説明
	// delegate	PLBPlayRecordJpegDelegeオブジェクト
	private PLBPlayRecordJpegDelege delegate;

	/**
	 * Callbacks this player raises, either from the timer thread or from the fetch callbacks;
	 * several of them may pass a null image when no recording exists at that time.
	 */
	public interface PLBPlayRecordJpegDelege {

		/**
		 * 録画画像の通知コール
		 */
		public void didGetPlayBackJpegWithRecordDate(Date recordDate, byte[] jpegBin);

		/**
		 * 最新の録画画像の再生完了コール
		 */
		public void didFinishPlaybackJpegWithLatestRecordDate();

		/**
		 * 停止のためのの録画画像の再生コール
		 */
		public void didGetPlayBackJpegForStopDate(Date recordDate, byte[] jpegBin);

		/**
		 * 最も古い録画画像の再生完了コール
		 */
		public void didFinishPlaybackJpegWithOldestDate();

		/**
		 * 最大時間以降の録画画像の再生完了コール
		 */
		public void didFinishPlayBackJpegWithMaxTime();

		/**
		 * エラーコール
		 */
		public void didFinishPlayBackJpegWithError(PLBResult error);

	}

	// ------------------------------------------------
	// プライベートなプロパティ
	private PLBGetRecList plbGetRecList;
	/**
	 * Fetches in flight, keyed by frame timestamp; an entry is removed once its image arrives, and
	 * the whole map is replaced when a stop fetch starts.
	 */
	private Map<Long, PLBGetJpeg> plbGetJpegInstanceList;
	/**
	 * Fires reproduction every 90 ms; cancelled and nulled by stop.
	 */
	private Timer timer;
	/**
	 * Virtual playhead, moved by _playStep * 100 per tick in play direction; a frame is shown only
	 * when the playhead equals its timestamp.
	 */
	private long _currentTimeStamp;
	/**
	 * Newest recording time; reaching it in forward mode ends playback. Zero when no latest date
	 * was given.
	 */
	private long _latestTimeStamp;
	private long _oldestTimeStamp;
	/**
	 * Requested start; didCompleteReceiveRecList rounds it to a whole second.
	 */
	private Date _startDate;
	private Date _endDate;
	/**
	 * Start plus or minus maxTime seconds; crossing it ends playback.
	 */
	private long _endTimeStamp;
	private boolean _retry;
	/**
	 * Ticks left until the next frame is due; a frame is shown only on a tick where this is zero,
	 * and updatePlaySpeed rescales it.
	 */
	private long _notificationTimer;
	private Date _currentDate;
	private String _cameraId;
	/**
	 * Frames skipped per shown frame and multiplier for the per-tick advance: 1, 2 or 4.
	 */
	private int _playStep;
	private PLBPlaySpeed _playSpeed;
	/**
	 * Set once playback has finished or a manual stop has begun; reproduction returns at once
	 * while it is true.
	 */
	private boolean _isEnd;
	private PLBPlaybackDirection _playDirection;
	/**
	 * Downloaded images keyed by the decimal string of their timestamp, not by the Long used in
	 * plbGetJpegInstanceList.
	 */
	private Map<String, byte[]> playListDic;
	/**
	 * Frame timestamps inside the playback window, sorted in play direction.
	 */
	private ArrayList<Long> _playTimeStampArray;
	private boolean _didRequestRecList;
	private boolean _didReceiveRecList;
	/**
	 * Gate for reproduction: set when the whole first prefetch batch has answered, or at once when
	 * there was nothing to fetch.
	 */
	private boolean _didReceiveJpegList;
	/**
	 * Replies still outstanding from the first prefetch batch.
	 */
	private int _getJpgRequestCnt;
	/**
	 * Next index of _playTimeStampArray still to be requested.
	 */
	private int _playListIndex;
	private boolean _didRequestJpegFirst;
	private Map<Long, Long[]> _recListDict;
	/**
	 * Index of the next frame to show; moves by _playStep after each shown frame.
	 */
	private int _playIndex;
	private boolean _isNoImageForView; // 次の再生画像が存在しない
	private boolean _showLastImage;	// 最後に表示（取得）した画像を再表示 true
	private long _lastTimeStamp;		// 最後に表示（取得）した画像
	private boolean _getJpegForManualStop; // 手動停止制御中
	private boolean _getJpegForAutoStop; // 録画再生開始・終了時の自動停止制御中
	private boolean _completeGetJpegForAutoStop; // 録画再生開始・終了時の自動停止制御完了
	private boolean _notificationTimerSkip; // タイマーの残り時間更新・録画再生画像表示をスキップ
	private long _lastShowImageTimeStamp; // 画像が取得できない間に5秒以内の画像が存在した場合に、その画像を表示し続けるために保存

	// ------------------------------------------------
	// 固定値
	public static final int oldestYear = 2011;// 初期の最も古い録画日
	public static final int oldestMonth = 1;
	public static final int oldestDay = 1;

	/**
	 * Also the batch size of each prefetch round and the tick count used to pace the no-image
	 * notice.
	 */
	public static final int preReadTime = 10; // 先読み数
	public static final int margineTime = 5;
	public static final int showLastImageThreshold = 5; // 現在の録画データ存在チェック範囲

	/**
	 * Playback window length in seconds.
	 */
	public static final int maxTime = 60;

	// ------------------------------------------------
	/**
	 * コンストラクタ.
	 */
	public PLBPlayRecordJpeg() {

	}

	// ------------------------------------------------
	/**
	 * デリゲートオブジェクトを保持する
	 *
	 * @param delegate
	 *            設定されるデリゲートオブジェクト
	 */
	public void delegate(PLBPlayRecordJpegDelege delegate) {
		this.delegate = delegate;
	}

	// ------------------------------------------------
	/**
	 * 録画画像の再生を開始する
	 *
	 * @param startDate
	 *            開始日時
	 * @param cameraId
	 *            再生対象のカメラID
	 * @param playSpeedIndex
	 *            再生スピード（x1/x2/x4）
	 * @param playbackDirection
	 *            再生ベクトル（再生/巻き戻し）
	 * @param latestDate
	 *            最新の録画日時
	 * @param doRetry
	 *            データ取得リトライフラグ
	 */
	public void startPlayBack(Date startDate, String cameraId, PLBPlaySpeed playSpeedIndex, PLBPlaybackDirection playbackDirection, Date latestDate, boolean doRetry) {
		// ------------------------------------------------
		// インスタンス変数の初期化
		this._isEnd = false;

		// Every phase flag is reset so the same object can start another playback.
		this._didRequestRecList = false;
		this._didReceiveRecList = false;
		this._didRequestJpegFirst = false;
		this._didReceiveJpegList = false;

		this._showLastImage = false;
		this._notificationTimerSkip = false;
		this._getJpegForManualStop = false;
		this._getJpegForAutoStop = false;
		this._completeGetJpegForAutoStop = false;

		this._retry = doRetry;
		this._cameraId = cameraId;
		this._playSpeed = playSpeedIndex;
		this._playDirection = playbackDirection;
		this._startDate = startDate;
		this._notificationTimer = 0;
		this._getJpgRequestCnt = 0;
		this._playIndex = 0;
		this._playListIndex = 0;

		Map<Long, PLBGetJpeg> tempGetJpegList = new HashMap<Long, PLBGetJpeg>();
		this.plbGetJpegInstanceList = tempGetJpegList;

		Map<String, byte[]> tempPlayList = new HashMap<String, byte[]>();
		this.playListDic = tempPlayList;

		// Any other speed value keeps step 1.
		this._playStep = 1;
		switch (this._playSpeed) {
		case x1:
			this._playStep = 1;
			break;
		case x2:
			this._playStep = 2;
			break;
		case x4:
			this._playStep = 4;
			break;
		default:
			break;
		}

		// ------------------------------------------------
		// 再生停止に用いる終了日時を時間計算
		this._endDate = new Date(
				this._playDirection == PLBPlaybackDirection.Forward ? startDate.getTime() + PLBPlayRecordJpeg.maxTime * 1000
						: startDate.getTime() - PLBPlayRecordJpeg.maxTime * 1000);

		// Example: a start of 10:00:00 gives an end of 10:01:00 forward and 09:59:00 backward.
		this._endTimeStamp = PLBCommon.convertNSDate2TimeStamp(_endDate);
		this._currentDate = new Date(startDate.getTime());
		// The playhead and the last shown time both start at the requested start.
		this._lastTimeStamp = this._currentTimeStamp = PLBCommon.convertNSDate2TimeStamp(_currentDate);
		// With no latest date the limit is 0, so forward playback enters the newest-recording stop
		// branch on its very first tick.
		this._latestTimeStamp = latestDate != null ? PLBCommon.convertNSDate2TimeStamp(latestDate) : 0;
		Calendar calendar = GregorianCalendar.getInstance();
		// The calendar keeps the current time of day; only year, month field and day are
		// overwritten to form the backward stop limit.
		calendar.set(PLBPlayRecordJpeg.oldestYear, PLBPlayRecordJpeg.oldestMonth, PLBPlayRecordJpeg.oldestDay);
		this._oldestTimeStamp = PLBCommon.convertNSDate2TimeStamp(calendar.getTime());

		// Fixed-rate ticks of 90 ms; each tick moves the playhead by _playStep * 100 timestamp
		// units.
		this.timer = new Timer();
		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				PLBPlayRecordJpeg.this.reproduction();
			}
		}, 90, 90 /* 0.09秒間隔 */);
	}

	// ------------------------------------------------
	/**
	 * 再生スピードを変更する
	 *
	 * @param playSpeedIndex
	 *            再生スピード（x1/x2/x4）
	 */
	void updatePlaySpeed(PLBPlaySpeed playSpeedIndex) {
		// Locked because the timer thread reads _playStep and _notificationTimer inside
		// reproduction.
		synchronized (this) {
			int _lastPlaySpeed = this._playStep;
			this._playSpeed = playSpeedIndex;
			switch (this._playSpeed) {
			case x1:
				this._playStep = 1;
				break;
			case x2:
				this._playStep = 2;
				break;
			case x4:
				this._playStep = 4;
				break;
			default:
				break;
			}

			// Only a speed-up shrinks the remaining wait, scaled by old over new step plus one;
			// for example, 7 ticks left going from x1 to x2 becomes 7 * 1 / 2 + 1 = 4. Slowing
			// down leaves the count as it is.
			if (this._notificationTimer != 0 && _playStep > _lastPlaySpeed) {
				this._notificationTimer = this._notificationTimer * _lastPlaySpeed / _playStep + 1;
			}
		}
	}

	// ------------------------------------------------
	/**
	 * 再生中断するための静止画を取得する
	 */
	public void getJpegForStopPlayBack() {

		// Pending fetches are detached and fresh maps swapped in, so only the stop image for the
		// last shown frame is tracked; _isEnd then halts reproduction's work while the timer keeps
		// firing until stop.
		synchronized (this) {
			if (this._isEnd)
				return;

			this._getJpegForManualStop = true;
			this.cancelGetJpeg();

			this.plbGetJpegInstanceList = new HashMap<Long, PLBGetJpeg>();
			this.playListDic = new HashMap<String, byte[]>();

			PLBGetJpeg plbGetJpeg = new PLBGetJpeg();
			plbGetJpeg.delegate(this);
			// Keyed by _lastTimeStamp so the success callback can find and detach it.
			this.plbGetJpegInstanceList.put(this._lastTimeStamp, plbGetJpeg);
			plbGetJpeg.getJpegWithRecordDate(
					PLBCommon.convertTimeStamp2NSDate(this._lastTimeStamp),
					SVCSessionInfoEx.sharedInstance().contractId(), this._cameraId);

			this._isEnd = true;
		}
	}

	// ------------------------------------------------
	/**
	 * 録画再生を停止とインスタンスを開放する
	 */
	public void stop() {
		// Afterwards the null maps make both fetch callbacks return early.
		synchronized (this) {
			if (this.timer != null) {
				this.timer.cancel();
			}
			this.timer = null;

			this.cancelGetJpeg();
			this.plbGetJpegInstanceList = null;
			this.plbGetRecList = null;
			this.playListDic = null;
		}
	}

	/**
	 * Shows the frame for key, or reports the playhead time with no image when key is null. An
	 * uncached frame is requested once and sets _notificationTimerSkip, so reproduction holds the
	 * playhead until a later tick finds the image cached.
	 */
	private void noticePlayBackJpegWithKeyNumber(Long key) {

		this._notificationTimerSkip = false;

		if (key != null) {
			Date date = PLBCommon.convertTimeStamp2NSDate(key);
			String timeStampKey = key.toString();
			if (!this.playListDic.containsKey(timeStampKey)) {
				UTLLogger.D("Recorded JPEG for TimeStamp have not been got yet");

				// A fetch already pending for this key is not duplicated.
				if (!this.plbGetJpegInstanceList.containsKey(key)) {
					PLBGetJpeg plbGetJpeg = new PLBGetJpeg();
					plbGetJpeg.delegate(this);
					this.plbGetJpegInstanceList.put(key, plbGetJpeg);
					plbGetJpeg.getJpegWithTimeStamp(key, SVCSessionInfoEx.sharedInstance().contractId(),
							this._cameraId);
				}
				// 画像取得待ちの間はタイマー更新をスキップする
				this._notificationTimerSkip = true;
				return;
			}
			byte[] bytes = this.playListDic.get(timeStampKey);
			if (bytes == null) {
				UTLLogger.D("PLBController#startPlayback():NG");
				return;
			}
			// Remembered so that a manual stop fetches this exact frame.
			this._lastTimeStamp = key;

			if (this.delegate != null) {
				this.delegate.didGetPlayBackJpegWithRecordDate(date, bytes);
			}

			// 再生位置を進め、必要であれば次の画像を先読みする
			if (!this._showLastImage) {
				// While the previous image is only being held, the index stays put;
				// _lastShowImageTimeStamp moves only when a real frame changes.
				this._lastShowImageTimeStamp = key;
				this._playIndex += this._playStep;
				// Refills when ten or fewer requested frames remain ahead, asking for up to ten
				// more; for example, with 30 frames, _playListIndex 20 and _playIndex now 10,
				// frames 20 to 29 are requested.
				if ((this._playListIndex - this._playIndex) <= PLBPlayRecordJpeg.preReadTime
						&& this._playIndex <= this._playTimeStampArray.size()) {
					for (int i = 0; i < PLBPlayRecordJpeg.preReadTime && this._playListIndex < this._playTimeStampArray.size(); i++) {
						PLBGetJpeg plbGetJpeg = new PLBGetJpeg();
						plbGetJpeg.delegate(this);
						this.plbGetJpegInstanceList.put(this._playTimeStampArray.get(this._playListIndex), plbGetJpeg);
						plbGetJpeg.getJpegWithTimeStamp(this._playTimeStampArray.get(this._playListIndex),
								SVCSessionInfoEx.sharedInstance().contractId(), this._cameraId);
						this._playListIndex++;
					}
				}
			}
		} else {
			// With no frame, the delegate still receives the playhead time so a shown clock keeps
			// advancing.
			Date date = PLBCommon.convertTimeStamp2NSDate(this._currentTimeStamp);
			this._lastTimeStamp = this._currentTimeStamp;

			if (this.delegate != null) {
				this.delegate.didGetPlayBackJpegWithRecordDate(date, null);
			}
		}
	}

	/**
	 * Timer body. The first two branches stop playback in two stages spread across ticks: one tick
	 * requests a final still, and a later tick, after the JPEG callback sets
	 * _completeGetJpegForAutoStop, reports the end. The third branch fetches the recording list
	 * once, waits for the first prefetch batch, then steps the playhead.
	 */
	private void reproduction() {

		if (this._isEnd)
			return;

		// ▼maxTime(60秒)を過ぎたら再生終了
		if (this._playDirection == PLBPlaybackDirection.Forward && this._endTimeStamp < this._currentTimeStamp
				|| this._playDirection == PLBPlaybackDirection.Backward && this._endTimeStamp > this._currentTimeStamp) {

			synchronized (this) {
				// ▼第1段階：録画再生開始・終了時の自動停止制御（静止画を取得する）
				if (!this._getJpegForAutoStop) {
					// 二重コールを防ぐためにフラグを先に立てる
					this._getJpegForAutoStop = true;
					// Pending fetches lose this object as delegate and the maps are replaced,
					// leaving the final still as the only tracked request.
					this.cancelGetJpeg();

					this.plbGetJpegInstanceList = new HashMap<Long, PLBGetJpeg>();
					this.playListDic = new HashMap<String, byte[]>();

					PLBGetJpeg plbGetJpeg = new PLBGetJpeg();
					plbGetJpeg.delegate(this);
					// Until that still arrives or reports no image, later ticks fall through both
					// inner branches and simply wait.
					this.plbGetJpegInstanceList.put(this._endTimeStamp, plbGetJpeg);

					// 日付のミリ秒以下を切り捨てる
					plbGetJpeg.getJpegWithRecordDate(
							PLBCommon
									.convertTimeStamp2NSDate(this._endTimeStamp - this._endTimeStamp % 1000),
							SVCSessionInfoEx.sharedInstance().contractId(), this._cameraId);
				}
				// ▼第2段階：録画再生終了時コール
				else if (this._completeGetJpegForAutoStop) {
					if (this.delegate != null) {
						this.delegate.didFinishPlayBackJpegWithMaxTime();
					}
					this._isEnd = true;
				}
				// ▲第2段階：録画再生終了時コール
			}
			// ▲第1段階：録画再生開始・終了時の自動停止制御（静止画を取得する）
			// ▲maxTime(60秒)を過ぎたら再生終了
		}
		// ▼最新の録画日時に達したら停止
		else if (this._playDirection == PLBPlaybackDirection.Forward && this._latestTimeStamp <= this._currentTimeStamp
				|| this._playDirection == PLBPlaybackDirection.Backward
						&& this._oldestTimeStamp >= this._currentTimeStamp) {

			if (this._playDirection == PLBPlaybackDirection.Forward && this._latestTimeStamp <= this._currentTimeStamp)
				UTLLogger.D("最新の録画日時に達したら停止");

			synchronized (this) {
				// ▼第1段階：録画再生開始・終了時の自動停止制御（静止画を取得する）
				if (!this._getJpegForAutoStop) {
					// 二重コールを防ぐためにフラグを先に立てる
					this._getJpegForAutoStop = true;

					// Widens the limit to the start time, so the final still is taken no earlier
					// than where playback began; for example, a latest of 0 becomes the start
					// time.
					Long timeStamp = PLBCommon.convertNSDate2TimeStamp(this._startDate);
					if (this._playDirection == PLBPlaybackDirection.Forward) {
						if (this._latestTimeStamp < timeStamp)
							this._latestTimeStamp = timeStamp;
					} else if (this._playDirection == PLBPlaybackDirection.Backward) {
						if (this._oldestTimeStamp > timeStamp)
							this._oldestTimeStamp = timeStamp;
					}

					this.cancelGetJpeg();

					this.plbGetJpegInstanceList = new HashMap<Long, PLBGetJpeg>();
					this.playListDic = new HashMap<String, byte[]>();

					PLBGetJpeg plbGetJpeg = new PLBGetJpeg();
					plbGetJpeg.delegate(this);
					this.plbGetJpegInstanceList.put(this._latestTimeStamp, plbGetJpeg);

					plbGetJpeg.getJpegWithRecordDate(
							PLBCommon.convertTimeStamp2NSDate(
									this._playDirection == PLBPlaybackDirection.Forward ? this._latestTimeStamp : this._oldestTimeStamp),
							SVCSessionInfoEx.sharedInstance().contractId(),
							this._cameraId);
				}
				// ▼第2段階：録画再生終了時コール
				else if (this._completeGetJpegForAutoStop) {
					if (this.delegate != null) {
						if (this._playDirection == PLBPlaybackDirection.Forward) {
							this.delegate.didFinishPlaybackJpegWithLatestRecordDate();
						} else {
							this.delegate.didFinishPlaybackJpegWithOldestDate();
						}

					}
					this._isEnd = true;
				}
				// ▲第2段階：録画再生終了時コール
			}
			// ▲第1段階：録画再生開始・終了時の自動停止制御（静止画を取得する）

		}
		// ▲最新の録画日時に達したら停止
		else {
			// ▼録画リスト取得
			if (!this._didRequestRecList) {
				// ▼録画リスト取得要求
				PLBGetRecList aplbGetRecList = new PLBGetRecList();
				// Kept so didCompleteReceiveRecList can tell whether stop ran in the meantime.
				this.plbGetRecList = aplbGetRecList;
				this.plbGetRecList.delegate(this);

				// Passes 1 for forward and -1 for backward.
				if (this._playDirection == PLBPlaybackDirection.Forward)
					this.plbGetRecList.getRecListWithStartDate(this._startDate, 1, this._cameraId);
				else
					this.plbGetRecList.getRecListWithStartDate(this._startDate, -1, this._cameraId);
				// ▲録画リスト取得要求

				this._didRequestRecList = true;

				// The request flag is set before returning so later ticks do not ask again; they
				// wait on _didReceiveJpegList instead.
				return;
			}
			// ▲録画リスト取得

			if (!this._didReceiveJpegList) {
				return;
			}

			// From here on, the playhead and the caches are touched under the lock shared with the
			// fetch callbacks.
			synchronized (this) {
				// ▼再生処理

				if (this.playListDic == null) {
					return;
				}

				// Past the last frame, or with no frames, a no-image notice goes out once every 11
				// ticks (reset to 10, then counted down to 0), while the playhead keeps moving so
				// the stop limits are still reached.
				if (this._playTimeStampArray.size() == 0 || this._playIndex >= this._playTimeStampArray.size()) {
					// 再生可能な画像が無い場合は、画像なしを一定間隔で通知し続ける
					if (this._notificationTimer == 0) {
						this._notificationTimer = PLBPlayRecordJpeg.preReadTime;
						this.noticePlayBackJpegWithKeyNumber(null);
					} else {
						this._notificationTimer--;
					}

					this._currentTimeStamp = this._playDirection == PLBPlaybackDirection.Forward ? this._currentTimeStamp + this._playStep * 100
							: this._currentTimeStamp - this._playStep * 100;
				}
				// 画像表示制御
				else {
					// ▼一定間隔でカウンタと画像更新同期のチェック
					if (this._notificationTimer % PLBPlayRecordJpeg.preReadTime == 0) {

						// 再生画像のタイミングに一致した場合は画像を表示
						if (this._notificationTimer == 0 && this._playTimeStampArray.get(this._playIndex).longValue() == this._currentTimeStamp) {
							this._isNoImageForView = false;
							this.noticePlayBackJpegWithKeyNumber(this._playTimeStampArray.get(this._playIndex));
						}
						// 再生画像が違うタイミングへカウントがズレた場合
						else if (this._playTimeStampArray.get(this._playIndex).longValue() != this._currentTimeStamp) {
							// 録画画像なし
							this._isNoImageForView = true;
							if (this._showLastImage)
								this.noticePlayBackJpegWithKeyNumber(this._lastShowImageTimeStamp);
							else
								this.noticePlayBackJpegWithKeyNumber(null);
						}

					}
					// ▲一定間隔でカウンタと画像更新同期のチェック

					// 画像取得待ちの場合はタイマー更新をスキップする
					if (!this._notificationTimerSkip) {
						// ▼残り時間（コマ毎の間隔）を更新
						if (this._playIndex < this._playTimeStampArray.size()) {
							// Gap from the playhead to the next frame; divided by _playStep * 100
							// it gives the ticks until that frame.
							long timeScale = Math.abs(this._playTimeStampArray.get(this._playIndex).longValue() - this._currentTimeStamp);
							if (this._notificationTimer == 0) {
								// A frame within one step-second plus 100 is snapped to. For
								// example, at x1 with the next frame 700 ahead, 700 <= 1100, so
								// the playhead jumps there and counts down 7 ticks before showing
								// it.
								if (timeScale <= ((this._playStep * 1000) + 100)) {
									this._showLastImage = false;
									this._currentTimeStamp = this._playTimeStampArray.get(this._playIndex).longValue();
									this._notificationTimer = timeScale / (this._playStep * 100);
								} else {
									// A far frame on the normal path sets the countdown from the
									// gap, and the playhead then walks toward it. For example, at
									// x1 a gap of 3000 gives 30 ticks and holds the last image,
									// since 3000 <= 5000.
									if (!this._isNoImageForView) {	// 通常ルート
										this._notificationTimer = timeScale / (this._playStep * 100);
										// 次の録画画像が存在チェック最大時間以内にある場合は最後の画像を表示し続ける
										if (timeScale <= ((this._playStep * 1000) * PLBPlayRecordJpeg.showLastImageThreshold)) {
											UTLLogger.D("5秒以内に次の録画画像が存在する");
											this._showLastImage = true;
										}
										// 次の録画画像が存在チェック最大時間以内にない場合は何も表示しない
										else{
											UTLLogger.D("5秒以内に次の録画画像が存在しない");
											this._showLastImage = false;
										}
									} else {	// 録画画像が無い場合
										if (this._notificationTimer == 0) {	// 録画画像の無い中でも再生フレームをタイマー基準に進める
											this._notificationTimer = timeScale / (this._playStep * 100);
										} else {
											--this._notificationTimer;
										}
									}
									// 再生方向に応じて現在時刻を進める
									this._currentTimeStamp = this._playDirection == PLBPlaybackDirection.Forward
											? this._currentTimeStamp + this._playStep * 100 : this._currentTimeStamp - this._playStep * 100;
								}
							} else {
								// While the countdown runs, the playhead lands exactly on the
								// frame when it reaches zero. Before that it only moves while the
								// gap exceeds the snap distance, because a snapped playhead
								// already sits on the frame.
								this._notificationTimer--;
								if (this._notificationTimer == 0) {
									this._currentTimeStamp = this._playTimeStampArray.get(this._playIndex).longValue();
									this._showLastImage = false;
								} else if(timeScale > ((this._playStep * 1000) + 100)){	// 次の録画データまでの時間が (再生ステップ×1000+100)ms より大きければ現在時刻を進める
									this._currentTimeStamp = this._playDirection == PLBPlaybackDirection.Forward ? this._currentTimeStamp
											+ this._playStep * 100 : this._currentTimeStamp - this._playStep * 100;
								}
							}
						} else {
							// 通常ルート
							this._notificationTimer = PLBPlayRecordJpeg.preReadTime;
							this._currentTimeStamp = this._playDirection == PLBPlaybackDirection.Forward
									? this._currentTimeStamp + this._playStep * 100 : this._currentTimeStamp - this._playStep * 100;
						}
					}
				}

				// ▲再生処理
			}
		}
	}

	// ------------------------------------------------
	/**
	 * 録画リスト取得のコールバック
	 */
	@Override
	public void didCompleteReceiveRecList() {

		// Does nothing once stop has nulled the fetch state.
		synchronized (this) {
			if (this.plbGetRecList == null || this.plbGetJpegInstanceList == null) {
				UTLLogger.D("PlayBack have been already stopped.");
				return;
			}

			// Looked up below by keys one minute apart, each giving an array of frame timestamps.
			this._recListDict = PLBManager.sharedInstance().getRecListInfoWithCameraId(this._cameraId);

			Long timeStamp = PLBCommon.convertNSDate2TimeStamp(this._startDate);
			// Rounds to a whole second toward the play direction: 12:00:30.400 becomes 30.000
			// forward and 31.000 backward; an exact 30.000 also becomes 31.000 backward.
			if (this._playDirection == PLBPlaybackDirection.Forward) {
				timeStamp -= timeStamp % 1000;
			} else {
				timeStamp += 1000 - timeStamp % 1000;
			}
			this._startDate = PLBCommon.convertTimeStamp2NSDate(timeStamp);

			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(this._startDate);
			calendar.set(Calendar.MILLISECOND, 0);

			// Seconds within the minute, so timeStamp - digits * 1000 is the key of the current
			// minute.
			long digits = calendar.get(Calendar.SECOND); // 今の秒数

			ArrayList<Long> recList = new ArrayList<Long>(); // 現在の分の録画データ

			Long[] tempList1 = this._recListDict.get(timeStamp - digits * 1000);
			if (tempList1 != null) {
				recList.addAll(Arrays.asList(tempList1));
			}

			// 現在の秒数3秒未満
			if (digits < 3) {
				tempList1 = this._recListDict.get(timeStamp - (digits + 60) * 1000);
				if (tempList1 != null) {
					recList.addAll(Arrays.asList(tempList1)); // 一分前の録画データ
				}

				Long[] tempList2;
				if (this._playDirection == PLBPlaybackDirection.Forward) {
					tempList2 = this._recListDict.get(timeStamp + (60 - digits) * 1000);
				} else {
					tempList2 = this._recListDict.get(timeStamp - (digits + 120) * 1000);
				}

				if (tempList2 != null) {
					recList.addAll(Arrays.asList(tempList2)); // 再生方向の次の分の録画データ
				}
			}
			// ▼現在の秒数57秒より大きい
			else if (digits > 57) {
				Long[] tempList2 = this._recListDict.get(timeStamp + (60 - digits) * 1000);
				if (tempList2 != null) {
					recList.addAll(Arrays.asList(tempList2)); // 一分後の録画データ
				}

				Long[] tempList3;
				if (this._playDirection == PLBPlaybackDirection.Forward)
					tempList3 = this._recListDict.get(timeStamp + (60 * 2 - digits) * 1000);
				else
					tempList3 = this._recListDict.get(timeStamp - (60 + digits) * 1000);

				if (tempList3 != null) {
					recList.addAll(Arrays.asList(tempList3)); // 再生方向の次の分の録画データ
				}
			}

			// ▼現在の秒数57秒以下と3秒以上
			else {
				Long[] tempList2;
				if (this._playDirection == PLBPlaybackDirection.Forward)
					tempList2 = this._recListDict.get(timeStamp + (60 - digits) * 1000);
				else
					tempList2 = this._recListDict.get(timeStamp - (60 + digits) * 1000);

				if (tempList2 != null) {
					recList.addAll(Arrays.asList(tempList2)); // 再生方向の次の分の録画データ
				}
			}

			// Ascending for forward and descending for backward, so the list order matches the
			// play direction.
			if (this._playDirection == PLBPlaybackDirection.Forward)
				Collections.sort(recList);
			else
				Collections.sort(recList, new Comparator<Long>() {
					@Override
					public int compare(Long lhs, Long rhs) {
						return rhs.compareTo(lhs);
					}
				});

			// Limits frames to a 65000-wide window from the rounded start in play direction, 5000
			// more than maxTime * 1000.
			PLBUtil.Predicate predicate = new PLBUtil.Predicate();
			Long[] playList = this._playDirection == PLBPlaybackDirection.Forward
					? predicate.regionWithin(recList, timeStamp, timeStamp + 65000)
					: predicate.regionWithin(recList, timeStamp - 65000, timeStamp);

			this._playTimeStampArray = new ArrayList<Long>(Arrays.asList(playList));

			// A first frame within 2500 of the start becomes the playhead, so playback does not
			// spend ticks waiting for it; otherwise the playhead stays at the requested start.
			if (this._playTimeStampArray.size() > 0 && Math.abs(this._playTimeStampArray.get(0).longValue() - timeStamp) <= 2500) {
				this._currentTimeStamp = this._playTimeStampArray.get(0).longValue();
			}

			this._getJpgRequestCnt = 0;

			// Counts the first batch as min(10, frame count); the loop leaves _playListIndex at
			// that same value, the next index to request.
			this._playListIndex = 0;
			while (this._playListIndex < PLBPlayRecordJpeg.preReadTime && this._playListIndex < this._playTimeStampArray.size()) {
				this._getJpgRequestCnt++;
				this._playListIndex++;
			}
			this._didRequestJpegFirst = true;
			// With no frames nothing will call back, so the gate is opened here and reproduction
			// reports no image.
			if (this._getJpgRequestCnt == 0) {
				this._didReceiveJpegList = true;
			}
			this._didReceiveRecList = true;

			// ▼録画リストから静止画を取得する「先読み」処理
			for (int i = 0; i < PLBPlayRecordJpeg.preReadTime && i < this._playTimeStampArray.size(); i++) {
				PLBGetJpeg plbGetJpeg = new PLBGetJpeg();
				plbGetJpeg.delegate(this);
				this.plbGetJpegInstanceList.put(this._playTimeStampArray.get(i), plbGetJpeg);

				plbGetJpeg.getJpegWithTimeStamp(
						this._playTimeStampArray.get(i),
						SVCSessionInfoEx.sharedInstance().contractId(), this._cameraId);
			}
			// ▲録画リストから静止画を取得する「先読み」処理
		}
	}

	/**
	 * 録画リスト取得におけるエラーコール
	 */
	@Override
	public void didCompleteReceiveRecListWithError(PLBResult error) {
		// Marks the end so reproduction stops on its next tick, then passes the error on.
		this._isEnd = true;

		if (this.delegate != null) {
			this.delegate.didFinishPlayBackJpegWithError(error);
		}
		return;
	}

	// ------------------------------------------------
	/**
	 * JPEG取得のコールバック
	 */
	@Override
	public void didCompleteReceiveJpegWithRecordDate(Date recordDate, byte[] jpegBin, PLBResult result) {

		// Same lock as reproduction; stop leaves these maps null, which ends handling here.
		synchronized (this) {
			if (this.plbGetJpegInstanceList == null || this.playListDic == null) {
				UTLLogger.D("PlayBack have been already stopped.");
				return;
			}

			// Image timestamp, used as the key into both maps.
			Long timeStamp = PLBCommon.convertNSDate2TimeStamp(recordDate);

			if (result != PLBResult.Success) {
				// JPEG取得中止のためのJPEG取得（手動停止制御に自動停止制御）で録画画像が存在しない場合
				if (result == PLBResult.NoRecordImage && (this._getJpegForAutoStop || this._getJpegForManualStop)) {
					if (this.delegate != null) {
						if (this._getJpegForManualStop) {
							this.delegate.didGetPlayBackJpegForStopDate(recordDate, null);
						} else {
							this.delegate.didGetPlayBackJpegWithRecordDate(recordDate, null);
						}
					}
					this._completeGetJpegForAutoStop = true;
					return;
				}

				// リトライしない場合はエラー終了
				else if (!this._retry || result == PLBResult.Forbidden) {
					this._isEnd = true;
					if (this.delegate != null) {
						this.delegate.didFinishPlayBackJpegWithError(result);
					}
					return;
				}
				// ▼リトライ
				else {
					// A retry reuses the pending fetch for that timestamp, or registers a new one
					// when none is found.
					PLBGetJpeg retryGetJpeg = this.plbGetJpegInstanceList.get(timeStamp);
					if (retryGetJpeg == null) {
						retryGetJpeg = new PLBGetJpeg();
						retryGetJpeg.delegate(this);
						this.plbGetJpegInstanceList.put(timeStamp, retryGetJpeg);
					}
					retryGetJpeg.getJpegWithTimeStamp(timeStamp, SVCSessionInfoEx.sharedInstance().contractId(),
							this._cameraId);
					return;

				}
			}

			if (jpegBin != null) {

				// During a manual stop, every image that arrives goes to the stop callback, and
				// the entry keyed by _lastTimeStamp is removed and detached.
				if (this._getJpegForManualStop) {
					PLBGetJpeg plbGetJpeg = this.plbGetJpegInstanceList.remove(this._lastTimeStamp);
					if (plbGetJpeg != null)
						plbGetJpeg.delegate(null);
					if (this.delegate != null) {
						this.delegate.didGetPlayBackJpegForStopDate(recordDate, jpegBin);
					}
					return;
				}

				// Only the first auto-stop image is delivered; the flag then lets reproduction
				// report the end.
				if (this._getJpegForAutoStop) {
					if (this._completeGetJpegForAutoStop) {
						UTLLogger.D("PLBPlayRecordJpeg autoStop and ignore (already completed).");
						return;
					}
					if (this.delegate != null) {
						this.delegate.didGetPlayBackJpegWithRecordDate(recordDate, jpegBin);
					}
					this._completeGetJpegForAutoStop = true;
					return;
				}

				// The stream copies the bytes, so the cache holds its own array.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				try {
					bout.write(jpegBin);
					bout.close();
				} catch (IOException e) {
				}

				byte[] bytes = bout.toByteArray();

				this.playListDic.put(timeStamp.toString(), bytes);

				// Removing the finished fetch keeps the pending map limited to requests still in
				// flight.
				PLBGetJpeg plbGetJpeg = this.plbGetJpegInstanceList.remove(timeStamp);
				if (plbGetJpeg != null)
					plbGetJpeg.delegate(null);
			}

			// Counts down the first batch, including successful replies with no bytes. The last
			// reply opens the reproduction gate and requests the next ten from _playListIndex, so
			// up to twenty are fetched at start.
			if (this._didReceiveJpegList == false) {
				// 再生開始時の先読み処理：最初の取得分がすべて揃ったら残りの取得を要求する
				this._getJpgRequestCnt--;
				if (this._getJpgRequestCnt == 0) {

					UTLLogger.D("再生開始時の先読み20枚のうち、10枚取得完了");
					this._didReceiveJpegList = true;

					for (int i = 0; i < PLBPlayRecordJpeg.preReadTime && this._playListIndex < this._playTimeStampArray.size(); i++) {
						PLBGetJpeg plbGetJpeg1 = new PLBGetJpeg();
						plbGetJpeg1.delegate(this);
						this.plbGetJpegInstanceList.put(this._playTimeStampArray.get(this._playListIndex), plbGetJpeg1);

						plbGetJpeg1.getJpegWithTimeStamp(this._playTimeStampArray.get(this._playListIndex),
								SVCSessionInfoEx.sharedInstance().contractId(), this._cameraId);

						this._playListIndex++;
					}

					UTLLogger.D("再生開始時の先読み20枚のうち、残りの10枚の取得要求完了");
				}
			}

		}

		return;
	}

	/**
	 * Detaches this object from each pending fetch but leaves the map itself in place; callers
	 * replace or null it afterwards.
	 */
	private void cancelGetJpeg() {
		if (this.plbGetJpegInstanceList != null) {
			Iterator<Map.Entry<Long, PLBGetJpeg>> iter = this.plbGetJpegInstanceList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Long, PLBGetJpeg> entry = iter.next();
				PLBGetJpeg plbGetJpeg = entry.getValue();
				if (plbGetJpeg != null) {
					plbGetJpeg.delegate(null);
				}
			}
		}

	}
}
