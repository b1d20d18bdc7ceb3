package com.zennolor.psn.android.securitycamera.sdk.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.GetFirstAndLastDataSearchAsyncTask;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.ParamTimeZone;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper2;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVPlayerSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVTimeZoneHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVRtpOverRtspOverHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordOption;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * SD映像の検索を行うライブラリです。
 */
public class IPVMediaSearchCore {
	/**
	 * SD映像の単位(ミリ秒) 1秒間
	 */
	public static final int SECOND = 1000;
	/**
	 * SD映像の単位(ミリ秒) 1分間
	 */
	public static final int MINUTE = 60 * 1000;
	/**
	 * SD映像の単位(ミリ秒) 1時間
	 */
	public static final int HOUR = 60 * 60 * 1000;
	/**
	 * 最大動画数
	 */
	private static final int MAX_VIDEO = 30;
	/**
	 * 加算処理する
	 */
	private static final int PLAYRECORDCONTROLNEXT = 1;
	/**
	 * 減算処理する
	 */
	private static final int PLAYRECORDCONTROLPREV = 0;
	/**
	 * 最初から検索
	 */
	private static final int PLAYRECORDCONTROLFIRST = 2;
	/**
	 * 最後から前に検索
	 */
	private static final int PLAYRECORDCONTROLLAST = 3;
	/**
	 * Keep alive search interval
	 */
	private static final int TIME_KEEP_ALIVE_SEARCH = 1000 * 10;
	/**
	 * タグ
	 */
	private static final String TAG = IPVMediaSearchCore.class.getSimpleName();
	/**
	 * 現在のタイプ情報 (1:typeA, 2:typeB, 3:typeC)
	 */
	private static int currentType = 3;
	/**
	 * Text of the last get_recording_summary reply, shared by all instances. getDataFromOfCamera
	 * and getDataUntilOfCamera read it and fetch again only when it is null or empty.
	 * clearRecordingSummary sets it to "", and getRecordingSummary sets it to null when the reply
	 * lacks a usable DataFrom/DataUntil pair.
	 */
	private static String contentSummary;
	/**
	 * Hash of the URL of the last summary request. getRecordingSummary skips sending when the new
	 * URL hashes to the same value, and 0 means nothing is cached. It is reset together with
	 * contentSummary.
	 */
	private static int hashCodeSummary;
	/**
	 * Copied from the camera info in the constructor. searchVideo sends requests through
	 * searchVideoByTypeA for 1, searchVideoByTypeB for 2 and searchVideoByOldType for anything
	 * else.
	 */
	private int sdSearchProtocol;
	/**
	 * Kept as a field, not only set on msgForSDRecords, so that endSearch can forward its non-404
	 * errors to the same listener.
	 */
	private SVMessageHelper.SVMessageHelperListener msgForSDRecordsListener = null;
	/**
	 * Last option passed in by a caller. Its sdrecStream picks the stream, except on recorders of
	 * model type 5.
	 */
	private IPVSDRecordOption sdRecordOption;
	/**
	 * SD映像リストデータ
	 */
	private ArrayList<SVVideoAdapter> searchRecordList;
	/**
	 * 検索状態通知リスナー
	 */
	private IPVMediaSearchCoreListener listener;
	/**
	 * クラス カメラインフォ
	 */
	private IPVCameraInfoEx cameraInfo = new IPVCameraInfoEx();
	/**
	 * The constructor replaces this default object with whatever the device core returns, which
	 * may be null. That is why many branches test it for null before reading getModelType() or
	 * isEnableSDCardRecord().
	 */
	private IPVRecoderInfoEx recorderInfo = new IPVRecoderInfoEx();
	/**
	 * クラス SDカメラ管理共有インフォ
	 */
	private SVPlayerSharedObjects playerShared;
	/**
	 * カメラID
	 */
	public String cameraId;
	private int searchType = 0;
	/**
	 * Record that next/previous navigation is measured from. It is set by the first search of a
	 * range, by request(), and by the results of skip and reverseSkip. The paging overload of
	 * searchRequest does nothing while it is null.
	 */
	private SVVideoAdapter controlBaseRecord;
	/**
	 * Created only by startSession. Every date conversion and both list parsers dereference it, so
	 * they need a prior startSession.
	 */
	private SVTimeZoneHelper timeZoneHelper;
	/**
	 * Id of the latest request, echoed in every notifySearchRecords. A newer request overwrites
	 * it, so a still-running older search reports under the newer id.
	 */
	private String reqId;
	private int pageControl;
	private int playRecordControl;

	/**
	 * Static loop flag of the keep-alive thread. initHandler sets it; finish and the background
	 * stopSearch clear it.
	 */
	static boolean isKeep = true;
	/**
	 * Static, so a session opened by any instance interrupts and replaces the keep-alive thread of
	 * the previous one.
	 */
	static Thread mKeepThread = null;
	/**
	 * Id of the list_replaylog session, shared by all instances and also set from the recorder
	 * info in the constructor. An empty value means no session, so the next protocol-2 search
	 * picks a random id and registers it.
	 */
	private static String UID = "";
	/**
	 * Set by startSession so that only the first keep-alive response after a session start is
	 * inspected for status 500.
	 */
	private static boolean isFirstSearch = true;
	/**
	 * Set when that first keep-alive got status 500. With it set, the lock notify in
	 * searchVideoByTypeB reports ERROR_MAX_CONNECTION for an empty reply and stays silent for a
	 * non-empty one.
	 */
	private static boolean isInternalServerErr = false;
	/**
	 * Bounds of the latest full search. The paging overload of searchRequest uses them as the
	 * outer limits, and getSearchData compares a page's range with them.
	 */
	private int eventFrom;
	private Date eventFromDate;
	private int eventTo;
	private Date eventToDate;

	/** スレッド */
	private Thread mSearchThread = null;

	private int resultMode;

	/**
	 * Routes HTTP failures of the session-opening search and of the stop request to
	 * notifySDPlayLockStatus.
	 */
	private SVMessageHelper msgForSDLocked;
	/**
	 * Routes HTTP failures of ordinary searches to notifySearchRecords through
	 * msgForSDRecordsListener.
	 */
	private SVMessageHelper msgForSDRecords;

	/**
	 * True for the first page after a full searchRequest. If that page holds fewer than 30
	 * records, getSearchData clears isEnableSearch, and every later paging call throws
	 * ERROR_INTERNAL until the next full searchRequest.
	 */
	boolean isStartSearch = false;
	boolean isEnableSearch = true;
	/**
	 * True while getSearchData's background work runs. The paging overload of searchRequest and
	 * getFirstDataSearch refuse to start another search meanwhile.
	 */
	private boolean isSearch = false;

	/**
	 * Connection and stream settings copied once in the constructor. Later changes to the camera
	 * or recorder info do not reach them.
	 */
	private int channel;
	private boolean isSupportDualStream;
	private String hostAddress;
	private String portNo;
	private boolean sslMode;
	private String username;
	private String password;
	private boolean enableSDCardRecord;
	/** SDストリーム */
	private int selectedStream;

	/**
	 * Resolves the camera through the core manager. With recorder info it takes the camera whose
	 * id matches from the recorder's list; without it, it asks the device core directly. If a
	 * lookup fails, cameraInfo stays the empty default object, so the settings copied below come
	 * from that default.
	 */
	public IPVMediaSearchCore(String cameraId, int index, IPVMediaSearchCoreListener listener) throws IPVException {
		super();
		IPVDeviceManagerCore manager = IPVCoreManager.getSharedInstance().deviceManagerById(cameraId);
		if (manager != null) {
			IPVDeviceCore local_connection_core = manager.deviceById(cameraId);
			if (local_connection_core != null) {
				recorderInfo = local_connection_core.getRecorderInfoEx();
				if (recorderInfo != null) {
					ArrayList<IPVCameraInfoEx> cameras = recorderInfo.getCameras();
					// When no camera in the recorder's list has this id, cameraInfo keeps its
					// default object.
					for (int j = 0; j < cameras.size(); j++) {
						if (cameraId.equals(cameras.get(j).getCameraId())) {
							cameraInfo = cameras.get(j);
							break;
						}
					}
				} else {
					cameraInfo = local_connection_core.getCameraInfoEx(cameraId);
				}
			} else {
				SVLog.log(TAG, "IPVMediaSearchCore failed to get IPVDeviceCore");
			}
		} else {
			SVLog.log(TAG, "IPVMediaSearchCore failed to get IPVDeviceManagerCore");
		}

		playerShared = SVSharedObjects.getSingletonObject().getPlayerShareInfo(index);
		this.cameraId = cameraId;
		// Dual-stream support is derived only from the SD play stream count. A count of 2 adds the
		// channel parameter to protocol-2 searches.
		this.isSupportDualStream = (cameraInfo.getSdPlayStreamNumber() == 2) ? true : false;
		this.channel = cameraInfo.getChannel();
		this.sdSearchProtocol = cameraInfo.getSdSearchProtocol();
		this.hostAddress = cameraInfo.getHostAddress();
		this.portNo = cameraInfo.getPortNo();
		this.sslMode = cameraInfo.isSslMode();
		this.username = cameraInfo.getUsername();
		this.password = cameraInfo.getPassword();
		if (this.recorderInfo != null) {
			// Model type 5 sends every request to the recorder's host with the recorder's
			// credentials. It fixes the stream from the channel (channel 1 gives stream 1, any
			// other channel gives 2), and the request methods then leave selectedStream unchanged.
			if (this.recorderInfo.getModelType() == 5) {
				this.hostAddress = recorderInfo.getHostAddress();
				this.portNo = recorderInfo.getPortNo();
				this.sslMode = recorderInfo.isSslMode();
				this.username = recorderInfo.getUsername();
				this.password = recorderInfo.getPassword();
				if (this.channel == 1) {
					this.selectedStream = 1;
				} else {
					this.selectedStream = 2;
				}
			}
			this.enableSDCardRecord = recorderInfo.isEnableSDCardRecord();
			// Overwrites the static UID seen by every instance. A non-empty value here lets the
			// next protocol-2 search reuse it without registering a new session.
			UID = recorderInfo.getUID();
		} else {
			this.enableSDCardRecord = false;
			UID = "";
		}

		this.listener = listener;

		// SD映像ロック通知
		msgForSDLocked = new SVMessageHelper();
		// An authentication failure (-300 with that exact message) becomes
		// ERROR_NOT_PERMIT_SDPLAY. Any other failure, including other -300 messages, goes through
		// getCoreErrorCode. Success codes produce no notification.
		msgForSDLocked.setSVMessageHelperListener(new SVMessageHelper.SVMessageHelperListener() {

			@Override
			public void notifyMessageInfo(SVMessageInfo body) {
				int errorCodeResponse = -1;
				if (body.code == -300 && "Authentication error (incorrect username or password)".equals(body.msg)) {
					if (IPVMediaSearchCore.this.listener != null) {
						IPVMediaSearchCore.this.listener.notifySDPlayLockStatus(0, IPVCoreError.ERROR_NOT_PERMIT_SDPLAY,
								IPVMediaSearchCore.this.cameraId);
					}
					return;
				}
				errorCodeResponse = getCoreErrorCode(body);
				if (errorCodeResponse != 0) {
					if (IPVMediaSearchCore.this.listener != null) {
						IPVMediaSearchCore.this.listener.notifySDPlayLockStatus(0, errorCodeResponse,
								IPVMediaSearchCore.this.cameraId);
					}
				}
			}
		});

		// SD映像リスト通知
		msgForSDRecords = new SVMessageHelper();

		// The recorder variant discards ERROR_NETWORK_CONNECTION. Because getCoreErrorCode maps
		// every unlisted code to that value, all such failures are dropped, not only the 404 from
		// end_search.
		if (recorderInfo != null && recorderInfo.getModelType() == 5) {
			msgForSDRecordsListener = new SVMessageHelper.SVMessageHelperListener() {

				@Override
				public void notifyMessageInfo(SVMessageInfo body) {
					int errorCodeResponse = getCoreErrorCode(body);
					if (errorCodeResponse == 0)
						return;
					// SDレコーダの場合、cgi-bin/end_searchにて404エラー(LOGIN_17)が返却される為、エラーを破棄する
					switch (errorCodeResponse) {
					case IPVCoreError.ERROR_NETWORK_CONNECTION:
						String dbg = "SDレコーダの場合、cgi-bin/end_searchにて404エラー(LOGIN_17)が返却される為、エラーを破棄する";
						SVLog.debug(TAG, dbg);
						errorCodeResponse = 0;
						break;
					default:
						break;
					}
					if (errorCodeResponse != 0) {
						if (IPVMediaSearchCore.this.listener != null) {
							IPVMediaSearchCore.this.listener.notifySearchRecords(errorCodeResponse, null,
									IPVMediaSearchCore.this.cameraId, reqId);
						}
					}
				}
			};
		} else {
			// In this variant every -300 ends the handling. Only the authentication message is
			// reported, as ERROR_NOT_PERMIT_SDPLAY, and other -300 messages produce no
			// notification.
			msgForSDRecordsListener = new SVMessageHelper.SVMessageHelperListener() {

				@Override
				public void notifyMessageInfo(SVMessageInfo body) {
					int errorCodeResponse = -1;
					if (body.code == -300) {
						if ("Authentication error (incorrect username or password)".equals(body.msg) && IPVMediaSearchCore.this.listener != null) {
							IPVMediaSearchCore.this.listener.notifySearchRecords(IPVCoreError.ERROR_NOT_PERMIT_SDPLAY, null,
									IPVMediaSearchCore.this.cameraId, reqId);
						}
						return;
					}
					errorCodeResponse = getCoreErrorCode(body);
					if (errorCodeResponse != 0) {
						if (IPVMediaSearchCore.this.listener != null) {
							IPVMediaSearchCore.this.listener.notifySearchRecords(errorCodeResponse, null,
									IPVMediaSearchCore.this.cameraId, reqId);
						}
					}
				}
			};
		}
		msgForSDRecords.setSVMessageHelperListener(msgForSDRecordsListener);
	}

	/**
	 * Maps a helper message code to an IPVCoreError value. 0, 200 and 204 give 0, meaning success,
	 * and -10 gives ERROR_NETWORK_INVALID. -400 gives ERROR_INTERNAL for "Internal Error",
	 * otherwise the integer in body.other when it is non-empty. Every other case, including -400
	 * with an empty other, falls through to ERROR_NETWORK_CONNECTION. For example, -400 with other
	 * "123" returns 123, and a non-numeric other throws NumberFormatException.
	 */
	private int getCoreErrorCode(SVMessageInfo body) {
		int errorCodeResponse = 0;
		switch (body.code) {
		case 0:
		case 200:
		case 204:
			errorCodeResponse = 0;
			break;
		case -10:
			errorCodeResponse = IPVCoreError.ERROR_NETWORK_INVALID;
			break;
		case -400:
			if ("Internal Error".equals(body.msg)) {
				errorCodeResponse = IPVCoreError.ERROR_INTERNAL;
				break;
			} else if (!"".equals(body.other)) {
				errorCodeResponse = Integer.parseInt(body.other);
				break;
			}
		// Reached by fall-through from -400 when neither condition above holds.
		default:
			errorCodeResponse = IPVCoreError.ERROR_NETWORK_CONNECTION;
			break;
		}
		return errorCodeResponse;
	}

	/**
	 * SD映像検索のインスタント化
	 */
	public void startSession() throws IPVException {
		// Resets the shared first-keep-alive flags so that the status check in keepAliveSearch
		// applies again to this session.
		isFirstSearch = true;
		isInternalServerErr = false;
		// Built before the cameraId check. It is null when generateUrl cannot form an address.
		final URL url = generateUrl(hostAddress, portNo, sslMode);
		// A new helper per session. Every later date conversion and list parse goes through this
		// instance.
		timeZoneHelper = new SVTimeZoneHelper();
		if (cameraId == null) {
			throw new IPVException(IPVCoreError.ERROR_INTERNAL);
		}
		// interrupt() only flags the old thread; an HTTP request already in progress there is not
		// cut short by it.
		if (mSearchThread != null) {
			mSearchThread.interrupt();
		}
		mSearchThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Time-zone setup gets the connection settings and runs on the worker thread. A
				// null result is reported as ERROR_NOT_SUPPORT_SDPLAY.
				ParamTimeZone paramTimeZoneNew = timeZoneHelper.initTimeZone(cameraId, username,
						password, url, hostAddress, portNo, sslMode, enableSDCardRecord);
				if (paramTimeZoneNew != null) {
					// Protocol 2 checks the lock state by running a one-record search with no
					// dates. Mode -1 falls into the default branch of searchVideoByTypeB, which
					// always opens a new uid session and keep-alive. The true isLockNotify flag
					// routes the outcome to notifySDPlayLockStatus.
					if (sdSearchProtocol == 2) {
						int maxMatches = 1;
						int trackIndex = -1;
						boolean isSupportDualStream = IPVMediaSearchCore.this.isSupportDualStream;
						int streamNumber = 1;
						boolean enableSDCardRecord = IPVMediaSearchCore.this.enableSDCardRecord;
						String hostAddress = IPVMediaSearchCore.this.hostAddress;
						String portNo = IPVMediaSearchCore.this.portNo;
						boolean sslMode = IPVMediaSearchCore.this.sslMode;
						String username = IPVMediaSearchCore.this.username;
						String password = IPVMediaSearchCore.this.password;
						boolean ignoreListener = true;
						searchVideoByTypeB(null, null, maxMatches, trackIndex, isSupportDualStream, streamNumber, enableSDCardRecord, hostAddress,
								portNo, sslMode, username, password, ignoreListener, msgForSDLocked);
					} else if (sdSearchProtocol != 1 && sdSearchProtocol != 3) {
						if (listener != null) {
							listener.notifySDPlayLockStatus(0, IPVCoreError.ERROR_NOT_SUPPORT_SDPLAY, cameraId);
						}
					} else {
						if (listener != null) {
							// For protocols 1 and 3 the time-zone reply's code decides: 401 means
							// not permitted, anything else is reported as lock status 2 with no
							// error.
							if (paramTimeZoneNew.rsCode == 401) {
								listener.notifySDPlayLockStatus(0, IPVCoreError.ERROR_NOT_PERMIT_SDPLAY, cameraId);
							} else {
								listener.notifySDPlayLockStatus(2, 0, cameraId);
							}
						}

					}
				} else {
					if (listener != null) {
						listener.notifySDPlayLockStatus(0, IPVCoreError.ERROR_NOT_SUPPORT_SDPLAY, cameraId);
					}
				}
			}
		});
		mSearchThread.start();
	}

	/**
	 * SD映像検索の終了
	 */
	public void stopSession() {
		// Only protocol 2 holds a uid session to close. stopSearch blocks the caller for about a
		// second.
		if (cameraInfo.getSdSearchProtocol() == 2) {
			stopSearch(username, password, enableSDCardRecord, hostAddress, portNo, sslMode);
		}

	}

	/**
	 * Interrupt Thread while onDestroy()
	 */
	public void finish() {
		// Stops the keep-alive loop and drops the listener, so results of searches still running
		// are not delivered. No stop request is sent to the device here.
		isKeep = false;
		if (mKeepThread != null) {
			mKeepThread.interrupt();
			mKeepThread = null;
		}
		listener = null;
	}


	/**
	 * 機器のローカル時刻から時刻文字列をDateインスタンスに変換する
	 * 
	 * @param localDeviceDateString
	 *            機器のローカル時刻から時刻文字列 例) "20160212T094500.000Z"
	 * @return Date形式の日付が返却されます.
	 * @throws IPVException
	 *             ErrorIDを返す。
	 */
	public Date dateForDeviceLocalTimeString(String localDeviceDateString) throws IPVException {

		// Turns the device string into the parser's pattern. "20160212T094500.000Z" becomes
		// "20160212 094500.000".
		localDeviceDateString = localDeviceDateString.replace('T', ' ');
		localDeviceDateString = localDeviceDateString.replace("Z", "");

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss.SSS",
				Locale.ENGLISH);
		// Parsing in UTC keeps the digits as given, with no shift from the phone's zone; the
		// device zone is applied by the conversion below.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date dateUTC = null;
		Date date = null;

		// Strings without a fraction are accepted too. "20160212T094500Z" becomes "20160212
		// 094500" (15 characters) and then gets ".000" appended.
		if(localDeviceDateString.length() == 15){
			localDeviceDateString = localDeviceDateString + ".000";
		}

		try {
			date = sdf.parse(localDeviceDateString);

		} catch (ParseException e) {
			throw new IPVException(IPVCoreError.ERROR_PARAMETER);
		}
		URL url = generateUrl(hostAddress, portNo, sslMode);
		try {
			// Any exception here is swallowed, including the one thrown when startSession has not
			// yet created timeZoneHelper. The null result then becomes
			// ERROR_DATE_CONVERSION_FAILURE.
			dateUTC = timeZoneHelper.convertLocalDateToTimeZoneCamera(cameraId, date, username, password,
					url, hostAddress, portNo, sslMode, enableSDCardRecord);
		} catch (Exception e) {
			SVLog.debug(TAG, "convertLocalDateToTimeZoneCamera failed.");
		}
		if (dateUTC == null) {
			throw new IPVException(IPVCoreError.ERROR_DATE_CONVERSION_FAILURE);
		}
		return dateUTC;
	}

	/**
	 * SD映像の検索処理を行う.
	 * 
	 * @param reqId
	 *            リクエストID
	 * @param eventFrom 
	 * @param fromDate
	 *            検索開始日付
	 * @param eventTo
	 * @param toDate
	 *            検索終了日付
	 * @param sdRecordOption
	 *            再生指定オプション
	 * @param resultMode
	 */
	public void searchRequest(final String reqId, final int eventFrom,final Date fromDate, final int eventTo, final Date toDate, IPVSDRecordOption sdRecordOption, final int resultMode) {

		// set parameters
		this.reqId = reqId;
		// The full range is stored so that later page requests can use it as their outer limits.
		this.eventFrom = eventFrom;
		this.eventFromDate = fromDate;
		this.eventTo = eventTo;
		this.eventToDate = toDate;

		this.sdRecordOption = sdRecordOption;
		this.resultMode = resultMode;
		// Model type 5 keeps the stream fixed by the constructor; other devices take the stream
		// from the option.
		if (recorderInfo == null || recorderInfo.getModelType() != 5) {
			selectedStream = sdRecordOption.sdrecStream;
		}
		// A fresh range re-enables paging and marks the next page as the first one, which
		// getSearchData checks.
		isStartSearch = true;
		isEnableSearch = true;

		if (mSearchThread != null) {
			mSearchThread.interrupt();
		}
		mSearchThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Both ends are marked for time-zone conversion. For protocol 2 getFirstDataSearch
				// ignores these flags.
				getFirstDataSearch(fromDate, true, toDate, true);
			}
		});
		mSearchThread.start();


	}

	/**
	 * SDRecord 再生会見または、一時停止
	 * 
	 * @param reqId
	 *            リクエストID
	 * @param pageControl
	 *            再生コントロールID IPVPageControlID
	 */
	public void searchRequest(final String reqId, int pageControl) throws IPVException {
		// Without a prior full search, or without a control base record, page requests are ignored
		// silently rather than rejected.
		if (eventFromDate == null || eventToDate == null || controlBaseRecord == null) {
			return;
		}
		this.reqId = reqId;
		this.pageControl = pageControl;
		switch (pageControl) {
		// Previous page: the new upper bound is one second before the start of the last entry of
		// the current page, which is the oldest one when the page went through sortMap. For
		// example, a last entry starting at 10:00:00 gives an upper bound of 09:59:59.
		case 2: {
			if (searchRecordList != null && searchRecordList.size() > 0) {
				Date calendarTo = new Date(
						searchRecordList.get(this.searchRecordList.size() - 1).getDateFrom().getTime() - SECOND);
				SVLog.debug(TAG, "prev _ start search Date: " + eventFromDate.toString());
				SVLog.debug(TAG, "prev _ search Date From: " + calendarTo.toString());
				// A bound that reaches the event start means there is nothing older to fetch.
				if (eventFromDate.getTime() == calendarTo.getTime()) {
					// SDRecord の直前はない
					throw new IPVException(IPVCoreError.ERROR_PARAMETER);
				}

				// 検索状態によるチェック
				if (isEnableSearch && !isSearch) {
					// Only the event start is converted. calendarTo is derived from a record's
					// date and is passed unchanged; mode 1 marks a previous-page search.
					getSearchData(eventFromDate, true, calendarTo, false, 1);
				} else {
					throw new IPVException(IPVCoreError.ERROR_INTERNAL);
				}
			}
			break;
		}
		// Next page: the new lower bound is one second after the end of the first entry of the
		// current page.
		case 1: {
			if (searchRecordList != null && searchRecordList.size() > 0) {
				Date dateTo = new Date(searchRecordList.get(0).getDateTo().getTime() + SECOND);
				SVLog.debug(TAG, "next _ search Date to: " + dateTo.toString());
				SVLog.debug(TAG, "next _ eventToDate: " + eventToDate.toString());
				if (dateTo.getTime() == eventToDate.getTime()) {
					// SDRecord の直後はない
					throw new IPVException(IPVCoreError.ERROR_PARAMETER);
				}


				// 検索状態によるチェック
				if (isEnableSearch && !isSearch) {
					// Only the event end is converted, and mode 0 marks a next-page search.
					getSearchData(dateTo, false, eventToDate, true, 0);
				} else {
					throw new IPVException(IPVCoreError.ERROR_INTERNAL);
				}
			}
			break;
		}
		// First page of the whole stored range, mode 2. An empty range (equal bounds) is rejected.
		case 0: {
			// SDRecordの直近の一番過去の録画なし
			if (eventFromDate.getTime() == eventToDate.getTime()) {
				throw new IPVException(IPVCoreError.ERROR_PARAMETER);
			}
			// 検索状態によるチェック
			if (isEnableSearch && !isSearch) {
				getSearchData(eventFromDate, true, eventToDate, true, 2);
			} else {
				throw new IPVException(IPVCoreError.ERROR_INTERNAL);
			}
			break;
		}
		// Last page of the whole stored range, mode 3.
		case 3: {
			// SDRecordの直近の最新の録画なし
			if (eventFromDate.getTime() == eventToDate.getTime()) {
				throw new IPVException(IPVCoreError.ERROR_PARAMETER);
			}
			// 検索状態によるチェック
			if (isEnableSearch && !isSearch) {
				getSearchData(eventFromDate, true, eventToDate, true, 3);
			} else {
				throw new IPVException(IPVCoreError.ERROR_INTERNAL);
			}
			break;
		}
		// Unknown page control values fall through without a search or an error.
		default:
			// other.
			break;
		}
	}

	/**
	 * SD映像の制御処理を行う.
	 * 
	 * @param reqId
	 *            リクエストID
	 * @param playRecordControl
	 *            コントロールID (1: 次, 2: 前, 3: 現在時刻の録画検索, 4: 終了)
	 * @param controlBaseRecord
	 *            コントロールベースレコード 「再生中のレコード」
	 * @param sdRecordOption
	 *            再生指定オプション
	 */
	public void request(String reqId, int playRecordControl, SVVideoAdapter controlBaseRecord,
			IPVSDRecordOption sdRecordOption) throws IPVException {

		// set parameters
		this.reqId = reqId;

		this.sdRecordOption = sdRecordOption;
		this.playRecordControl = playRecordControl;

		// With a base record, 1 searches the following recording and 2 the preceding one; other
		// values do nothing. Without a base, 3 searches around the current time and 4 is rejected.
		if (controlBaseRecord != null) {
			this.controlBaseRecord = controlBaseRecord;
			switch (playRecordControl) {
			case 1:// skip method
				skip();
				break;
			case 2:// reverse skip method.
				reverseSkip();
				break;
			default:
				break;
			}
		} else {
			// 現在時間に位置するSD録画検索を行う
			if (3 == playRecordControl) {
				// 0: Quad or 1: 1st stream, 2: 2nd stream

				if (recorderInfo == null || recorderInfo.getModelType() != 5) {
					this.selectedStream = sdRecordOption.sdrecStream;
				}
				// An empty time string makes the String overload skip both time-bound searches and
				// go straight to its no-date search (mode -4, one record).
				searchVideoByCurrentTime(cameraId, "", isSupportDualStream, selectedStream);
			} else if (4 == playRecordControl) {
				throw new IPVException(IPVCoreError.ERROR_NOT_SUPPORT_OPERATION);
			}
		}
	}

	/**
	 * SD映像の制御処理を行う.
	 * 
	 * @param reqId
	 *            リクエストID
	 * @param jumpDate
	 *            検索日付
	 * @param isPlaybackCamera
	 *            Playerの再生状態 ture: 再生GO / false: 再生STOP
	 * @param sdRecordOption
	 *            再生指定オプション
	 */
	public void request(String reqId, Date jumpDate, boolean isPlaybackCamera, IPVSDRecordOption sdRecordOption) {
		this.reqId = reqId;

		this.sdRecordOption = sdRecordOption;
		if (recorderInfo == null || recorderInfo.getModelType() != 5) {
			this.selectedStream = sdRecordOption.sdrecStream;
		}
		// Devices not using protocol 2 get the jump date shifted by the local-zone helper and then
		// converted to the camera's zone. Protocol 2 converts inside the Date overload instead.
		if (cameraInfo.getSdSearchProtocol() != 2) {
			URL url = generateUrl(hostAddress, portNo, sslMode);
			Date toUTC = timeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate(jumpDate);
			jumpDate = timeZoneHelper.convertLocalDateToTimeZoneCamera2(cameraId, toUTC, username,
					password, url, hostAddress, portNo, sslMode, enableSDCardRecord);
		}

		searchVideoByCurrentTime(cameraId, jumpDate, isSupportDualStream, selectedStream);
	}

	/**
	 * Looks up the first record of the device's summary before searching the range. The DataFrom
	 * argument is evaluated on the calling thread, so an uncached summary is fetched there before
	 * the async work starts.
	 */
	private void getFirstDataSearch(final Date dateFrom, final boolean isConvertDateFrom, final Date dateTo,
			final boolean isConvertDateTo) {

		GetFirstAndLastDataSearchAsyncTask getFirstDataSearchAsyTask = new GetFirstAndLastDataSearchAsyncTask(
				getDataFromOfCamera(cameraId, hostAddress, portNo, sslMode, enableSDCardRecord, msgForSDRecords),
				new GetFirstAndLastDataSearchAsyncTask.OnTaskCompleted() {

			@Override
			public void onTaskCompleted(SVVideoAdapter controlRecord) {
				// A null result keeps the previous control base record.
				if (controlRecord != null) {
					controlBaseRecord = controlRecord;
				}
				// Equal bounds form an empty range and are reported as ERROR_PARAMETER without any
				// request being sent.
				if (dateFrom.getTime() == dateTo.getTime()) {
					if (listener != null) {
						listener.notifySearchRecords(IPVCoreError.ERROR_PARAMETER, null, cameraId, reqId);

					}
				} else {
					// 検索状態によるチェック
					if (isEnableSearch && !isSearch) {
						// Protocol 2 searches with mode -4 (start_search) on unconverted dates.
						// Other protocols fetch the first page (mode 2) using the caller's
						// conversion flags.
						boolean isCameraOrgPlatform = sdSearchProtocol == 2 ? true : false;
						if (!isCameraOrgPlatform) {
							getSearchData(dateFrom, isConvertDateFrom, dateTo, isConvertDateTo, 2);
						} else {
							getSearchData(dateFrom, false, dateTo, false, -4);
						}
					} else {
						if (listener != null) {
							listener.notifySearchRecords(IPVCoreError.ERROR_INTERNAL, null, cameraId, reqId);

						}
					}
				}
			}

		});
		if (AsyncTask.Status.RUNNING == getFirstDataSearchAsyTask.getStatus()) {
			getFirstDataSearchAsyTask.cancel(true);
		}
		// Runs on the shared pool, so it can overlap other searches of this object.
		getFirstDataSearchAsyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns the pair to send to the device. An end marked for conversion is cloned and shifted
	 * by the local-zone helper, so the caller's Date objects are never passed to it. An unmarked
	 * end keeps the original reference.
	 */
	private Date[] convertDate(final Date dateFrom, final boolean isConvertDateFrom, final Date dateTo,
			final boolean isConvertDateTo) {
		Date dateFromServer;
		Date dateToServer;
		Date[] dates = new Date[] { dateFrom, dateTo };
		if (isConvertDateFrom) {
			dateFromServer = (Date) dateFrom.clone();
			dateFromServer = timeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate(dateFromServer);
			dates[0] = dateFromServer;
		}
		if (isConvertDateTo) {
			dateToServer = (Date) dateTo.clone();
			dateToServer = timeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate(dateToServer);
			dates[1] = dateToServer;
		}
		return dates;
	}

	/**
	 * Runs one page search off the main thread, sorts it newest first, and delivers it through
	 * notifySearchRecords from the pool thread. A short result on a page request is replaced by a
	 * search over the whole event range.
	 */
	private void getSearchData(final Date dateFrom, final boolean isConvertDateFrom, final Date dateTo,
			final boolean isConvertDateTo, final int searchType) {

		AsyncTask<String, Void, Void> getDataAsyTask = new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				// Held true until each return below, so concurrent page requests are refused while
				// this search runs.
				isSearch = true;
				// For protocols other than 2, searchVideo applies a second, camera-zone conversion
				// with the same flags after this one.
				Date[] dates = convertDate(dateFrom, isConvertDateFrom, dateTo, isConvertDateTo);
				Date dateFromServer = dates[0];
				Date dateToServer = dates[1];

				// Forces the next DataFrom/DataUntil lookup to fetch the summary again rather than
				// reuse the shared cache.
				clearRecordingSummary();
				/* 最大数30つ取ってくる */
				searchRecordList = searchVideo(cameraId, dateFromServer, isConvertDateFrom, dateToServer, isConvertDateTo,
						MAX_VIDEO, searchType, isSupportDualStream, selectedStream);
				// null means the search failed, for example a missing summary for protocol 1 or a
				// swallowed exception. An empty list is not null and is reported below with code
				// 0.
				if (searchRecordList == null) {
					if (listener != null) {
						listener.notifySearchRecords(IPVCoreError.ERROR_NO_RECORD, null, cameraId, reqId);
					}
					isSearch = false;
					return null;
				}

				if (searchRecordList != null) {
					// Only the first page of a range decides whether paging stays possible. Every
					// call clears isStartSearch unless that first page was short.
					if (isStartSearch && searchRecordList.size() < 30) {
						isEnableSearch = false;
					} else {
						isStartSearch = false;
					}
				}
				// sortMap returns a new list ordered by origin start, newest first.
				searchRecordList = sortMap(searchRecordList);
				// if the result does not fill a page and the range is not the whole event period
				if (searchRecordList != null && searchRecordList.size() < 30) {
					if (!(dateFrom.getTime() == eventFromDate.getTime() && dateTo.getTime() == eventToDate.getTime())) {
						// The replacement search maps previous-page mode 1 to last-page mode 3 and
						// any other mode to first-page mode 2. Its result is used as returned,
						// without sortMap.
						if (searchType != 3 && searchType != 2) {

							if (searchType == 1) {
								searchRecordList = searchVideo(cameraId,
										timeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate(eventFromDate),
										true,
										timeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate(eventToDate),
										true, MAX_VIDEO, 3, isSupportDualStream,
										selectedStream);
							} else {
								searchRecordList = searchVideo(cameraId,
										timeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate(eventFromDate),
										true,
										timeZoneHelper.getLocalDateFromMinusTimeZoneCameraAndLocalDate(eventToDate),
										true, MAX_VIDEO, 2, isSupportDualStream,
										selectedStream);
							}
						}
					}
				}
				// the first record of a fresh search becomes the control base record
				if ((searchType == PLAYRECORDCONTROLFIRST || searchType == -4)
						&& searchRecordList != null && searchRecordList.size() > 0) {
					controlBaseRecord = searchRecordList.get(0);
				}

				// Success is reported even for an empty list. Because this runs in doInBackground,
				// the listener is called on a pool thread.
				if (listener != null) {
					listener.notifySearchRecords(0, searchRecordList, cameraId, reqId);
				}

				isSearch = false;
				return null;
			}
		};

		if (AsyncTask.Status.RUNNING == getDataAsyTask.getStatus()) {
			getDataAsyTask.cancel(true);
		}
		getDataAsyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * SD映像検索を行う
	 * 
	 * @param cameraId
	 *            カメラID
	 * @param currentTime
	 *            指定日付 (RTSP文字列)
	 * @param isSupportDualStream
	 *            デュアルストリーム対応かどうか
	 * @param streamNumber
	 *            ストリームナンバー
	 */
	private void searchVideoByCurrentTime(final String cameraId, final String currentTime, final boolean isSupportDualStream, final int streamNumber) {
		// Replaces any running search thread. The interrupted thread keeps running until its
		// blocking calls return.
		if (mSearchThread != null) {
			mSearchThread.interrupt();
		}
		mSearchThread = new Thread(new Runnable() {

			@Override
			public void run() {
				SVLog.log(TAG, "searchVideoByCurrentTime " + "currentTime=" + currentTime);
				// Clears the shared summary so that any date bound missing from these searches is
				// taken from a fresh summary.
				clearRecordingSummary();
				ArrayList<SVVideoAdapter> lstTmp = null;
				// With a time, the first try asks for one record with the time as the lower bound
				// (mode 0). The second try uses it as the upper bound (mode 1). The last resort is
				// one record with no dates (mode -4).
				if (currentTime != null && !currentTime.isEmpty()) {
					SVLog.log(TAG, "searchVideoByCurrentTime " + "step 1");
					/*
					 * 【現在時間】(currentTime)から【最後の録画】(dataTo)を探す
					 */
					lstTmp = searchVideo(cameraId, currentTime, null, 1, 0, isSupportDualStream, streamNumber);

					if (lstTmp != null && lstTmp.size() > 0) {
						SVLog.log(TAG, "searchVideoByCurrentTime " + "result 1");
						if (listener != null) {
							listener.notifySearchRecords(0, lstTmp, cameraId, reqId);
						}
						return;
					}

					else {
						// Reached only when the lower-bound search found nothing.
						lstTmp = searchVideo(cameraId, null, currentTime, 1, 1, isSupportDualStream, streamNumber);
						if (lstTmp != null && lstTmp.size() > 0) {
							SVLog.log(TAG, "searchVideoByCurrentTime " + "revsearch result 1");
							if (listener != null) {
								listener.notifySearchRecords(0, lstTmp, cameraId, reqId);
							}
							return;
						}
					}
				}

				// Also reached when currentTime is null or empty. ERROR_NO_RECORD is reported only
				// when this final search comes back empty.
				lstTmp = searchVideo(cameraId, null, null, 1, -4, isSupportDualStream, streamNumber);

				if (listener != null) {
					if (lstTmp != null && lstTmp.size() > 0) {
						listener.notifySearchRecords(0, lstTmp, cameraId, reqId);
					} else {
						listener.notifySearchRecords(IPVCoreError.ERROR_NO_RECORD, null, cameraId, reqId);
					}
				}
			}

		});
		mSearchThread.start();
	}

	/**
	 * 再生する時刻を含むSD映像検索を行う
	 * 
	 * @param cameraId
	 *            カメラID
	 * @param currentTime
	 *            指定の日付
	 * @param isDualStream
	 *            デュアルな可能性があるかどうか
	 * @param streamNumber
	 *            ストリームナンバー
	 */
	private void searchVideoByCurrentTime(final String cameraId, final Date currentTime, final boolean isDualStream, final int streamNumber) {
		// Finds the recording to play for a given instant. Protocol 2 fetches up to 30 records
		// around it and picks one; other protocols format the instant and hand it to the String
		// overload.
		if (mSearchThread != null) {
			mSearchThread.interrupt();
		}
		mSearchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isCameraOrgPlatform = cameraInfo.getSdSearchProtocol() == 2 ? true
								: false;
						if (isCameraOrgPlatform) {
							URL url = generateUrl(hostAddress, portNo, sslMode);

							// The UTC instant is converted to device-local time and formatted as
							// an RTSP string, which is what list_replaylog expects.
							Date dateDateServer = timeZoneHelper.convertUtcDateToLocalDate(cameraId, currentTime, username,
									password, url, hostAddress, portNo, sslMode, enableSDCardRecord);
							String text = timeZoneHelper.getRTSPStringFromLocalDate(dateDateServer);

							// First a start_search (-4) from the instant. If it finds records, the
							// last page (-2) from that instant is fetched. Otherwise start_search
							// (-4) and then the first page (-3) are run with the instant as the
							// upper bound. Each call replaces the list.
							ArrayList<SVVideoAdapter> lstSVVideoAdapters = searchVideoByTypeB(text, null, 30, -4,
									isDualStream, streamNumber, enableSDCardRecord, hostAddress, portNo, sslMode, username, password, false, msgForSDRecords);

							if(lstSVVideoAdapters != null && lstSVVideoAdapters.size() > 0){
								lstSVVideoAdapters = searchVideoByTypeB(text, null, 30, -2,
										isDualStream, streamNumber, enableSDCardRecord, hostAddress, portNo, sslMode, username, password, false, msgForSDRecords);
							}else{
								lstSVVideoAdapters = searchVideoByTypeB(null, text, 30, -4,
										isDualStream, streamNumber, enableSDCardRecord, hostAddress, portNo, sslMode, username, password, false, msgForSDRecords);
								lstSVVideoAdapters = searchVideoByTypeB(null, text, 30, -3,
										isDualStream, streamNumber, enableSDCardRecord, hostAddress, portNo, sslMode, username, password, false, msgForSDRecords);
							}
							if (lstSVVideoAdapters == null || lstSVVideoAdapters.size() == 0) {
								if (listener != null) {
									listener.notifySearchRecords(IPVCoreError.ERROR_NO_RECORD, null,
											cameraId, reqId);
								}
								return;
							}

							// Comparisons use the caller's UTC instant, not the device-local date
							// formatted above.
							Date dateTmp = new Date(currentTime.getTime());

							// a record that contains the specified time
							for (int i = 0; i < lstSVVideoAdapters.size(); i++) {
								SVVideoAdapter record = lstSVVideoAdapters.get(i);
								if (record != null
										&& (record.getDateFrom().before(dateTmp) || record.getDateFrom().equals(
												dateTmp))
										&& record.getDateTo().after(dateTmp)) {
									lstSVVideoAdapters.clear();
									lstSVVideoAdapters.add(record);
									if (listener != null) {
										listener.notifySearchRecords(0, lstSVVideoAdapters,
												cameraId, reqId);
									}
									return;
								}
							}

							// the specified time lies in a gap between two records
							for (int i = 0; i < lstSVVideoAdapters.size()-1; i++) {
								SVVideoAdapter record = lstSVVideoAdapters.get(i);
								SVVideoAdapter nextRecord = lstSVVideoAdapters.get(i+1);
								// Record i must start at or after the instant while record i+1
								// ends at or before it, and the later record i is picked. For
								// entries 11:00–11:30 then 09:00–09:30 and an instant of 10:00,
								// the 11:00 record is returned.
								if (record != null && nextRecord != null
										&&  (record.getDateFrom().after(dateTmp) || record.getDateFrom().equals(dateTmp))
										&& (nextRecord.getDateTo().before(dateTmp) || nextRecord.getDateTo().equals(dateTmp))){
									lstSVVideoAdapters.clear();
									lstSVVideoAdapters.add(record);
									if (listener != null) {
										listener.notifySearchRecords(0, lstSVVideoAdapters,
												cameraId, reqId);
									}
									return;
								}
							}

							// With neither case met, the first entry is returned when it starts
							// before the instant, otherwise the last entry.
							if (lstSVVideoAdapters.get(0) != null && lstSVVideoAdapters.get(0).getDateFrom().before(dateTmp)){
								SVVideoAdapter record = lstSVVideoAdapters.get(0);
								lstSVVideoAdapters.clear();
								lstSVVideoAdapters.add(record);
								if (listener != null) {
									listener.notifySearchRecords(0, lstSVVideoAdapters,
											cameraId, reqId);
								}
								return;
							}

							else{
								SVVideoAdapter record = lstSVVideoAdapters.get(lstSVVideoAdapters.size()-1);
								lstSVVideoAdapters.clear();
								lstSVVideoAdapters.add(record);
								if (listener != null) {
									listener.notifySearchRecords(0, lstSVVideoAdapters,
											cameraId, reqId);
								}
								return;
							}
						} else {
							// The String overload replaces mSearchThread and interrupts this
							// thread, which returns right after the call anyway.
							String text = timeZoneHelper.getRTSPStringFromLocalDate(currentTime);
							searchVideoByCurrentTime(cameraId, text, isDualStream, streamNumber);
						}
			}
		});
		mSearchThread.start();
	}

	/**
	 * @param cameraId
	 * @param dateFrom
	 * @param isConvertDateFrom
	 * @param dateTo
	 * @param isConvertDateTo
	 * @param maxMatches
	 * @param isReverseSearch
	 * @param isDualStream
	 * @param channel
	 * @return
	 */
	private ArrayList<SVVideoAdapter> searchVideo(final String cameraId, final Date dateFrom, final boolean isConvertDateFrom, final Date dateTo, final boolean isConvertDateTo,
			final int maxMatches, final int isReverseSearch, final boolean isDualStream, final int channel) {
		// For protocols other than 2, each marked end is converted to the camera's zone and then
		// formatted as a local RTSP string. Protocol 2 formats the dates with
		// getRTSPStringFromRealDate and no zone conversion, so the flags are ignored.
		SVLog.log(TAG, "search video by Old Type datafrom = " + dateFrom + "; dataTo = "
				+ dateTo);
		Date fromSever = dateFrom;
		Date toServer = dateTo;

		URL url = generateUrl(hostAddress, portNo, sslMode);
		boolean isCameraOrgPlatform = sdSearchProtocol == 2 ? true : false;
		if (!isCameraOrgPlatform) {
			if (isConvertDateFrom) {
				// to server(camera) using GMT time zone.
				fromSever = timeZoneHelper.convertLocalDateToTimeZoneCamera(cameraId, dateFrom, username, password,
						url, hostAddress, portNo, sslMode, enableSDCardRecord);
			}
			if (isConvertDateTo) {
				// to server(camera) using GMT time zone.
				toServer = timeZoneHelper.convertLocalDateToTimeZoneCamera(cameraId, dateTo, username, password,
						url, hostAddress, portNo, sslMode, enableSDCardRecord);
			}
			SVLog.log(TAG, "search video by Old Type convert datafrom = " + fromSever + "; dataTo = "
					+ toServer);
			return searchVideo(cameraId, timeZoneHelper.getRTSPStringFromLocalDate(fromSever),
					timeZoneHelper.getRTSPStringFromLocalDate(toServer), maxMatches, isReverseSearch, isDualStream, channel);
		} else {
			SVLog.log(TAG, "search video by Old Type convert datafrom = " + dateFrom + "; dataTo = "
					+ dateTo);
			return searchVideo(cameraId, timeZoneHelper.getRTSPStringFromRealDate(dateFrom),
					timeZoneHelper.getRTSPStringFromRealDate(dateTo), maxMatches, isReverseSearch, isDualStream, channel);
		}
	}


	/**
	 * SD映像検索を行う
	 * 
	 * @param cameraId
	 *            カメラID
	 * @param dateFrom
	 *            String RTSP(UTC) date
	 * @param dateTo
	 *            String RTSP(UTC) date
	 * @param maxMatches
	 *            最大件数
	 * @param isReverseSearch
	 *            検索モード
	 */
	private ArrayList<SVVideoAdapter> searchVideo(final String cameraId, final String dateFrom, final String dateTo, final int maxMatches, final int isReverseSearch, final boolean isDualStream,
			final int channel) {
		// SD-card recorders always get the channel parameter on protocol 2, even when the camera
		// is not dual-stream.
		boolean isStreamNumber = enableSDCardRecord ? true : isDualStream;
		SVLog.log(TAG, "searchVideo dataFrom = " + dateFrom + "\n " + "dataTo = "
				+ dateTo + "\n " + "maxMarches = " + maxMatches + "\n " + "isReverseSearch = "
				+ isReverseSearch + "\n " + "isSupportDualStream = " + isStreamNumber	+ "\n " + "channel = " + channel);
		int sdSearchProtocol = this.sdSearchProtocol;
		// Written to the shared currentType, which getListVideo reads to decide whether SummerTime
		// values are applied.
		currentType = sdSearchProtocol;
		if (sdSearchProtocol == 1) {
			return searchVideoByTypeA(dateFrom, dateTo, maxMatches, isReverseSearch, channel, enableSDCardRecord, hostAddress, portNo, sslMode, msgForSDRecords);
		} else if (sdSearchProtocol == 2) {
			return searchVideoByTypeB(dateFrom, dateTo, maxMatches, isReverseSearch, isStreamNumber, channel, enableSDCardRecord, hostAddress, portNo, sslMode, username,
					password, false, msgForSDRecords);
		} else {
			return searchVideoByOldType(cameraId, dateFrom, dateTo,
					maxMatches, isReverseSearch, channel, enableSDCardRecord, hostAddress, portNo, sslMode, msgForSDRecords);
		}
	}

	/**
	 * Runs a token search. find_recording_seqs returns a token, get_recording_seq_search_results
	 * with that token returns the track lines, and end_search releases the token. Returns null
	 * when no token comes back, when a date cannot be filled in, or when any exception occurs.
	 */
	private ArrayList<SVVideoAdapter> searchVideoByTypeA(final String dateFrom, final String dateTo,
			final int maxMatches, final int isReverseSearch, final int channel, final boolean isRecorder, final String hostAddress, final String portNo, final boolean sslMode, SVMessageHelper helper) {
		String inputParamsRawString;
		String outputString;
		ArrayList<SVVideoAdapter> lstSVVideoAdapters = null;
		String TmpsearchToken = null;
		try {

			URL url = generateUrl(hostAddress, portNo, sslMode);


			String host = "";

			// Cameras get an absolute URL. Recorders get only the cgi-bin path, which SVHttpHelper
			// is given in RECORDER mode.
			if (!isRecorder) {
				host = url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/";
			}

			inputParamsRawString = host + "cgi-bin/find_recording_seqs?" + "keepalivetime=" + "20"
					+ "&stream=" + String.valueOf(channel);
			inputParamsRawString += "&MaxMatches=" + maxMatches;

			// Negative modes from other callers are remapped: -1 becomes 1, -2 becomes 0 and -4
			// becomes 2. Other values pass unchanged.
			int searchMode = isReverseSearch;
			if (searchMode == -1) {
				searchMode = 1;
			}
			if (searchMode == -2) {
				searchMode = 0;
			}
			if (searchMode == -4) {
				searchMode = 2;
			}

			String dateFromFormated = dateFrom;
			String dateToFormated = dateTo;
			// A missing bound is filled from the device's recording summary. getDataFromOfCamera
			// and getDataUntilOfCamera return "" when the summary lacks it.
			if (dateFrom == null || dateFrom.isEmpty()) {
				dateFromFormated = getDataFromOfCamera(cameraId, hostAddress, portNo, sslMode, isRecorder, helper);
			}
			if (dateTo == null || dateTo.isEmpty()) {
				dateToFormated = getDataUntilOfCamera(cameraId, hostAddress, portNo, sslMode, isRecorder, helper);
			}
			// Without both bounds no request is sent. getSearchData turns the resulting null into
			// ERROR_NO_RECORD.
			if (dateFromFormated == null || dateFromFormated.isEmpty()||dateToFormated == null || dateToFormated.isEmpty()) {
				SVLog.debug(TAG, "searchVideoByTypeA() return null");
				return null;
			}
			// Modes 0 and 3 send the range as given, while 1 and 2 send it swapped. For example,
			// -4 maps to 2 and produces Datafrom=<to>&Datato=<from>. Any other mode adds no date
			// parameters.
			if (searchMode == 3 || searchMode == 0) {
				inputParamsRawString += "&Datafrom=" + dateFromFormated + "&Datato=" + dateToFormated;
			} else if (searchMode == 1 || searchMode == 2) {
				// reverse search: the period is passed the other way round
				inputParamsRawString += "&Datafrom=" + dateToFormated + "&Datato=" + dateFromFormated;
			}
			SVLog.log(TAG, "searchVideoByTypeA api_search_token = " + inputParamsRawString);
			// search begins.
			SVHttpHelper http = new SVHttpHelper(username, password, hostAddress, portNo, sslMode, isRecorder);
			if(helper != null){
				http.setMessageHelper(helper);
			}
			TmpsearchToken = http.doRequestWithTextResponse(
					inputParamsRawString,
					(isRecorder) ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA);

			SVLog.log(TAG, "searchVideoByTypeA searchToken = " + TmpsearchToken);

			// With no token nothing more is sent and the list stays null.
			if (TmpsearchToken != null) {
				inputParamsRawString = host + "cgi-bin/get_recording_seq_search_results?" + "extinfo=1&" + TmpsearchToken;
				SVLog.log(TAG, "searchVideoByTypeA api_search_result = " + inputParamsRawString);

				// search result
				outputString = http.doRequestWithTextResponse(
						inputParamsRawString,
						(isRecorder) ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA);
				SVLog.log(TAG, "searchVideoByTypeA: outputString = " + outputString);
				if (outputString != null) {
					lstSVVideoAdapters = getListVideo(outputString);
				} 

				// The token is released even when the result request returned null.
				endSearch(TmpsearchToken, hostAddress, portNo, sslMode, isRecorder, helper);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SVLog.debug(TAG, "error_connect_message searchVideoByTypeA() is called");
		}

		SVLog.debug(TAG, "searchVideoByTypeA() return lstObj: " + lstSVVideoAdapters);
		return lstSVVideoAdapters;
	}

	/**
	 * @param dataFrom
	 * @param dataTo
	 * @param maxMatches
	 * @param isReverseSearch
	 * @param isDualStream
	 * @param channel
	 * @param isLockNotify
	 *            true: SD映像ロック状態を通知する
	 * @return
	 */
	private ArrayList<SVVideoAdapter> searchVideoByTypeB(final String dataFrom, final String dataTo, final int maxMatches, final int isReverseSearch, final boolean isDualStream,
			final int channel, final boolean isRecorder, final String hostAddress, final String portNo, final boolean sslMode, String username, String password, final boolean isLockNotify, 
			final SVMessageHelper helper) {
		// Runs a list_replaylog search inside a uid session, opening the session first when
		// needed. The reply is parsed by getListVideoTypeB and trimmed to maxMatches. Any
		// exception stops the session and returns whatever list was built, often null.
		SVLog.log(TAG, "searchVideoByTypeB() is called");

		ArrayList<SVVideoAdapter> lstSVVideoAdapters = null;
		URL url = null;

		try {
			url = generateUrl(hostAddress, portNo, sslMode);

			SVMessageHelper messageHelper = null;
			SVHttpHelper2 http = new SVHttpHelper2();

			if(helper != null){
				messageHelper = helper;
				http.setMessageHelper(messageHelper);
			}

			// send api to find the archive.
			String host = "";
			if (!isRecorder) {
				host = url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/";
			}
			String String_apiSearchToken = host + "cgi-bin/list_replaylog?" + "type=all&reply=1";
			String paramStr = "last";
			boolean retry = false;
			// Maps the mode to page_control: -2 and 3 give last, 2 and -3 give first, 1 gives
			// next, 0 gives prev, and -4 gives start_search. 4 gives start_search after stopping
			// the current session. Any other value gives start_search and forces a new session.
			switch (isReverseSearch) {
			case -2:
			case 3:// search last page
				paramStr = "last";
				break;
			case 2:
			case -3:// search first page
				paramStr = "first";
				break;
			case -4:
				paramStr = "start_search";
				break;
			case 1:
				paramStr = "next";
				break;
			case 0:
				paramStr = "prev";
				break;
			case 4:
				paramStr = "start_search";
				stopSearch(username, password, url,  UID, isRecorder, helper);
				break;
			default:
				paramStr = "start_search";
				retry = true;
			}
			String UIDTmp = UID;
			// Opens a session when forced or when none exists. The random id lies between 0 and
			// 65534 and is stored both in the shared UID and in playerShared. list_disp registers
			// it, and initHandler sends a first keep-alive and starts the ten-second loop.
			if (retry || TextUtils.isEmpty(UIDTmp)) {
				UID = "" + new Random().nextInt(65535);
				playerShared.setSearchUid(UID);
				String apiStartSearch = host + "cgi-bin/list_disp?" + "uid=" + UID;
				SVLog.log(TAG, "searchVideoByTypeB() apiStartSearch = " + apiStartSearch);
				// The list_disp reply is not read; its failures only reach the helper's listener.
				http.doRequestWithTextHeaderAndResponse(url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), apiStartSearch, username, password, 
						isRecorder ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA, true, false, null, null, false, isRecorder);
				initHandler(username, password, isRecorder, hostAddress, portNo, sslMode, helper);
			}

			String apiResult = String_apiSearchToken;
			String split_1 = "&";
			String split_2 = "=";
			String order = "uid";
			String device = "device";
			String from = "from";
			String to = "to";
			String from_date = "from_date";
			String to_date = "to_date";
			String page_control = "page_control";
			String channelParam = "channel";

			// Base query: list_replaylog?type=all&reply=1&uid=<UID>&device=all, followed by the
			// range and page parameters below.
			apiResult += split_1 + order + split_2 + UID + split_1 + device + split_2 + "all";

			boolean isDateFrom = dataFrom != null && !dataFrom.isEmpty();
			boolean isDateTo = dataTo != null && !dataTo.isEmpty();

			String dataFromFormated = null;
			String dataToFormated = null;


			// A 16-character date without a fraction gets a two-digit one: "20160212T094500Z"
			// becomes "20160212T094500.00Z".
			if (isDateFrom && dataFrom.length() == 16) {
				dataFromFormated = dataFrom.substring(0, 15) + ".00Z";
			} else {
				dataFromFormated = dataFrom;
			}
			if (isDateTo && dataTo.length() == 16) {
				dataToFormated = dataTo.substring(0, 15) + ".00Z";
			} else {
				dataToFormated = dataTo;
			}

			// true: take the last maxMatches records of the result
			boolean isReverseOrder = false;
			// Range shapes: both dates give from=date&to=date, only a start gives to=now, only an
			// end gives from=first, and neither gives first to now. Only the end-only shape makes
			// the trim below keep the last records instead of the first.
			if (dataFromFormated != null && !dataFromFormated.isEmpty() && dataToFormated != null
					&& !dataToFormated.isEmpty()) {
				// 指定された期間、時間を検索.
				apiResult += split_1 + from + split_2 + "date" + split_1 + to + split_2
						+ "date" + split_1 + from_date + split_2 + dataFromFormated
						+ split_1 + to_date + split_2 + dataToFormated;

			} else if (dataFromFormated != null && !dataFromFormated.isEmpty()) {
				isReverseOrder = false;
				// 指定された期間、時間を検索.
				apiResult += split_1 + from + split_2 + "date" + split_1 + to + split_2
						+ "now" + split_1 + from_date + split_2 + dataFromFormated;

			} else if (dataToFormated != null &&  !dataToFormated.isEmpty()) {
				isReverseOrder = true;
				// 指定された期間、時間を検索.
				apiResult += split_1 + from + split_2 + "first" + split_1 + to  + split_2
						+ "date" + split_1 + to_date + split_2 + dataToFormated ;
			} else {
				// 検索日付指定なし.
				apiResult += split_1 + from + split_2 + "first" + split_1 + to +split_2
						+ "now";

			}
			// add page control param.
			apiResult += split_1 + page_control + split_2 + paramStr;

			// channel is only sent for dual-stream devices. It carries the stream number passed
			// in.
			if (isDualStream) {
				apiResult += split_1 + channelParam + split_2 + channel;
			}
			SVLog.log(TAG, "searchVideoByTypeB() api_search_result = " + apiResult);

			// notify the SD lock status
			if(isLockNotify){
				SVMessageHelper messageHelper2 = new SVMessageHelper();
				messageHelper2.setSVMessageHelperListener(new SVMessageHelper.SVMessageHelperListener() {

					@Override
					public void notifyMessageInfo(SVMessageInfo body) {

						int errorCodeResponse = 0;
						if (body.code == -300) {
							if ("Authentication error (incorrect username or password)".equals(body.msg)) {
								if (listener != null) {
									listener.notifySDPlayLockStatus(0, IPVCoreError.ERROR_NOT_PERMIT_SDPLAY, cameraId);
								}
							}else{
								if(listener != null){
									listener.notifySDPlayLockStatus(2, 0, cameraId);
								}
							}
							return;
						}

						errorCodeResponse = getCoreErrorCode(body);
						if (errorCodeResponse != 0) {
							if (listener != null) {
								listener.notifySDPlayLockStatus(0,
										errorCodeResponse, cameraId);
							}
						}
					}
				});
				http.setMessageHelper(messageHelper2);
			}
			SVHttpResponse response = http.doRequestWithTextHeaderAndResponse(
					url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), apiResult,
					username, password, (isRecorder) ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA,
					true, false, null, null, false, isRecorder);
			String outputString = response.content;
			SVLog.log(TAG, "searchVideoByTypeB(): outputString = " + outputString);
			// On status 200: without a 500 from the first keep-alive, lock status 2 is reported.
			// With that 500 recorded, an empty reply gives ERROR_MAX_CONNECTION and a non-empty
			// reply gives no notification. The flag is already settled here because initHandler
			// sends its first keep-alive before this request.
			if(isLockNotify){
				if(response.code == 200 && listener != null){
					if((outputString != null && !outputString.isEmpty()) || !isInternalServerErr){
						if(!isInternalServerErr){
							listener.notifySDPlayLockStatus(2, 0, cameraId);
						}
					}else{
						listener.notifySDPlayLockStatus(0, IPVCoreError.ERROR_MAX_CONNECTION, cameraId);
					}
				}
			}
			if (outputString != null) {
				lstSVVideoAdapters = getListVideoTypeB(outputString);
			}

			// A list shorter than maxMatches is returned whole. Otherwise the first maxMatches
			// entries are kept, or the last ones for an end-only range. For example, 40 entries
			// with a maximum of 30 in reverse order keep indices 10 to 39.
			if (maxMatches > lstSVVideoAdapters.size()) {// return data.
				SVLog.debug(TAG, "searchVideoByTypeB() return lstObj: " + lstSVVideoAdapters);
				return lstSVVideoAdapters;
			}

			ArrayList<SVVideoAdapter> array = new ArrayList<SVVideoAdapter>();
			if (!isReverseOrder) {

				for (int i = 0; i < maxMatches; ++i) {
					array.add(lstSVVideoAdapters.get(i));
				}
			} else {
				for (int i = lstSVVideoAdapters.size() - maxMatches; i < lstSVVideoAdapters.size(); ++i) {
					array.add(lstSVVideoAdapters.get(i));
				}
			}

			SVLog.debug(TAG, "searchVideoByTypeB() return lstObj: " + array);
			return array;
		} catch (Exception e) {
			// Any exception stops the device session under the current UID and clears UID, so the
			// next call opens a new session.
			stopSearch(username, password, url,  UID, isRecorder, helper);
			UID = "";
			e.printStackTrace();
			SVLog.debug(TAG, "error_connect_message searchVideoByTypeB() is called");
		}

		SVLog.debug(TAG, "searchVideoByTypeB() return lstObj: " + lstSVVideoAdapters);
		return lstSVVideoAdapters;
	}

	/**
	 * Searches with find_recording_seqs tokens in one of two ways. Most modes send a single
	 * request for the range. Modes 1 and 2 scan backward from the end of the range in growing
	 * windows, merging the windows' results without duplicates until maxMatches records are found
	 * or the start is reached. Exceptions are swallowed and the records gathered so far are
	 * returned.
	 */
	private ArrayList<SVVideoAdapter> searchVideoByOldType(final String cameraId, final String dataFrom,
			final String dataTo, final int maxMatches, final int isReverseSearch, final int streamNumber, 
			final boolean isRecorder, final String hostAddress, final String portNo, final boolean sslMode, SVMessageHelper helper) {

		String dataFromParam = dataFrom;
		String dataToParam = dataTo;
		ArrayList<SVVideoAdapter> lstSVVideoAdapters = new ArrayList<SVVideoAdapter>();

		String apiSearchToken;
		String apiResult;
		// -1 and -4 become 1 (PLAYRECORDCONTROLNEXT) and -2 becomes 0 (PLAYRECORDCONTROLPREV), so
		// a scan is chosen only when the resulting value is 1 or 2.
		int reverseSearchFunction = isReverseSearch;
		if (reverseSearchFunction == -1 || reverseSearchFunction == -4) {
			reverseSearchFunction = PLAYRECORDCONTROLNEXT;
		} else if (reverseSearchFunction == -2) {
			reverseSearchFunction = PLAYRECORDCONTROLPREV;
		}
		try {
			SVHttpHelper httphelper = new SVHttpHelper(username, password, hostAddress, portNo, sslMode, isRecorder);
			if(helper != null){
				httphelper.setMessageHelper(helper);
			}
			URL url = generateUrl(hostAddress, portNo, sslMode);
			String host = "";
			if (!isRecorder) {
				host = url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/";
			}
			// keepalivetime=30 here, while searchVideoByTypeA sends 20.
			apiSearchToken = host + "cgi-bin/find_recording_seqs?keepalivetime=30&stream=" + String.valueOf(streamNumber);

			// recorded period of the device
			String dataUntil = getDataUntilOfCamera(cameraId, hostAddress, portNo, sslMode, isRecorder, helper);
			Date dateFrom = null;
			Date dateTimeLineTo = null;
			if (dataUntil != null && !dataUntil.isEmpty()) {
				dateTimeLineTo = timeZoneHelper.getLocalDateFromRTSPString(dataUntil);
			}

			String dataFromTmp = getDataFromOfCamera(cameraId, hostAddress, portNo, sslMode, isRecorder, helper);
			Date dateTimeLineFrom = null;
			if (dataFromTmp != null && !dataFromTmp.isEmpty()) {
				dateTimeLineFrom = timeZoneHelper.getLocalDateFromRTSPString(dataFromTmp);
			}

			Date dateTo = timeZoneHelper.getLocalDateFromRTSPString(dataTo);
			if (dataFrom != null && !dataFrom.isEmpty()) {
				dateFrom = timeZoneHelper.getLocalDateFromRTSPString(dataFrom);
			}

			// In the single request, a start-only range and a full range send MaxMatches, but an
			// end-only range does not. Neither bound sends a date parameter at all.
			if (reverseSearchFunction != -1 && reverseSearchFunction != 2 && reverseSearchFunction != 1) {
				// search the specified period at once
				if (dataFrom != null && !dataFrom.isEmpty() && dataTo != null && !dataTo.isEmpty()) {
					apiSearchToken += "&Datato=" + dataTo + "&Datafrom=" + dataFrom + "&MaxMatches=" + maxMatches;
				} else if (dataFrom != null && !dataFrom.isEmpty()) {
					apiSearchToken += "&Datafrom=" + dataFrom + "&MaxMatches=" + maxMatches;
				} else if (dataTo != null && !dataTo.isEmpty()) {
					apiSearchToken += "&Datato=" + dataTo;
				}
				apiSearchToken += "&extinfo=1";
				SVLog.log(TAG, "searchVideoByTypeAOrOldType api_search_token = " + apiSearchToken);
				String tmpSearchToken = httphelper.doRequestWithTextResponse(apiSearchToken,
						isRecorder ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA);
				SVLog.log(TAG, "searchVideoByTypeAOrOldType searchToken = " + tmpSearchToken);
				if (tmpSearchToken != null) {
					apiResult = host + "cgi-bin/get_recording_seq_search_results?extinfo=1&" + tmpSearchToken;
					SVLog.log(TAG, "searchVideoByTypeAOrOldType api_search_result = " + apiResult);
					String result = httphelper.doRequestWithTextResponse(apiResult,
							isRecorder ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA);
					SVLog.log(TAG, "searchVideoByTypeAOrOldType: outputString = " + result);
					if (result != null) {
						lstSVVideoAdapters = getListVideo(result);
					}
					// Released only when a token came back.
					endSearch(tmpSearchToken, hostAddress, portNo, sslMode, isRecorder, helper);
				}
			} else {
				// search backward from the end of the period, one scan step at a time
				long scanTime = 24 * 60 * 60 * 1000L;
				// Windows are 24 hours wide, or 1 hour when the requested start lies within an
				// hour of the recording end.
				if (dateFrom != null && dateTimeLineTo.getTime() - dateFrom.getTime() <= 60 * 60 * 1000L) {
					scanTime = 60 * 60 * 1000L;
				}

				// A missing start, or one earlier than the recorded start, is replaced by the
				// recorded start (both the Date and its string).
				if (dataFrom == null || dataFrom.isEmpty() || dateFrom.getTime() < dateTimeLineFrom.getTime()) {
					dateFrom = (Date) dateTimeLineFrom.clone();
					dataFromParam = dataFromTmp;
				}

				// The end is replaced by the recording end in the cases tested here, including an
				// end later than the recorded span.
				if (dateTo == null || dataFromParam.isEmpty() || dateTo.getTime() > dateTimeLineTo.getTime()) {
					dateTo = (Date) dateTimeLineTo.clone();
					dataToParam = dataUntil;
				}

				long sumTotal = 0;
				int countSearch = 1;
				boolean maxStep = false;
				while (true) {
					SVLog.log(TAG, "searchVideoByTypeAOrOldType count = " + countSearch);
					// The window grows each pass by countSearch times the scan step. With 24 h the
					// lower bound moves back 24 h, then 72 h, 144 h and 240 h from the end, while
					// the upper bound always stays at the end.
					sumTotal += (countSearch * scanTime);

					Date currentDate = new Date(dateTo.getTime() - sumTotal);
					// Once the lower bound would pass the start, it is clamped there and maxStep
					// marks this pass as the last.
					if (dateFrom != null && dateFrom.getTime() > currentDate.getTime()) {
						currentDate = dateFrom;
						maxStep = true;
					}

					apiSearchToken = host + "cgi-bin/find_recording_seqs?keepalivetime=30&extinfo=1&stream="
							+ String.valueOf(streamNumber) + "&Datato=" + dataToParam
							+ "&Datafrom=" + timeZoneHelper.getRTSPStringFromLocalDate(currentDate);
					SVLog.log(TAG, "searchVideoByTypeAOrOldType api_search_token = " + apiSearchToken);

					SVHttpClassWorker.UrlMode modeUrl = (isRecorder) ? SVHttpClassWorker.UrlMode.RECORDER
							: SVHttpClassWorker.UrlMode.CAMERA;

					String tmpSearchToken = httphelper.doRequestWithTextResponse(apiSearchToken,
							modeUrl);

					if (tmpSearchToken != null) {
						SVLog.log(TAG, "searchVideoByTypeAOrOldType searchToken = "
								+ tmpSearchToken);

						apiResult = host + "cgi-bin/get_recording_seq_search_results?extinfo=1&" + tmpSearchToken;
						SVLog.log(TAG, "searchVideoByTypeAOrOldType api_search_result = "
								+ apiResult);

						String result = httphelper.doRequestWithTextResponse(
								apiResult,
								modeUrl);

						SVLog.log(TAG, "searchVideoByTypeAOrOldType: outputString = "
								+ result);

						endSearch(tmpSearchToken, hostAddress, portNo, sslMode, isRecorder, helper);
						if (result != null) {
							ArrayList<SVVideoAdapter> lstTmp = getListVideo(result);

							for (int i = 0; i < lstTmp.size(); i++) {
								SVVideoAdapter newObj = lstTmp.get(i);

								boolean isValid = true;
								// Every window shares the same end, so records already found come
								// back again. compareVideoAdapter filters them out.
								for (int j = 0; j < lstSVVideoAdapters.size(); j++) {
									if (lstSVVideoAdapters.get(j).compareVideoAdapter(newObj)) {
										isValid = false;
										break;
									}
								}

								if (isValid) {
									lstSVVideoAdapters.add(lstTmp.get(i));
								}
							}

							// Once more than maxMatches records are held, the list is sorted
							// newest first, so the maxMatches entries kept are the newest ones.
							if (lstSVVideoAdapters.size() > maxMatches) {
								lstSVVideoAdapters = sortMap(lstSVVideoAdapters);

								SVLog.log(TAG, "searchVideoByTypeAOrOldType: result step 1");

								// keep the first maxMatches records
								ArrayList<SVVideoAdapter> tmpSVVideoAdapters = new ArrayList<SVVideoAdapter>();
								int steptk = 1;
								for (int i = 0; i < maxMatches; i++) {
									SVLog.log(TAG, "searchVideoByTypeAOrOldType: result step 1 - "
											+ steptk);
									tmpSVVideoAdapters.add(lstSVVideoAdapters.get(i));
									steptk++;
								}
								SVLog.debug(TAG, "searchVideoByOldType: result step 1 return lstObj2: " + tmpSVVideoAdapters);
								return tmpSVVideoAdapters;
							}

							// Stops with exactly maxMatches records, or on the final clamped pass
							// with whatever was gathered.
							if (lstSVVideoAdapters.size() == maxMatches || maxStep) {
								SVLog.debug(TAG, "searchVideoByOldType: result step 1 else return lstObj: " + lstSVVideoAdapters);
								return lstSVVideoAdapters;
							}

						}
						if (maxStep) {
							SVLog.debug(TAG, "searchVideoByOldType: isStopSearch");
							return new ArrayList<SVVideoAdapter>();
						}
					}
					// Without a search token the scan also ends once the window has reached dateFrom.
					if (maxStep) {
						return lstSVVideoAdapters;
					}

					countSearch++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SVLog.debug(TAG, "error_connect_message searchVideoByOldType() is called");
		}

		SVLog.debug(TAG, "searchVideoByOldType() return lstObj: " + lstSVVideoAdapters);
		return lstSVVideoAdapters;
	}

	// get DataFrom of the recording summary
	private String getDataFromOfCamera(String cameraId, String hostAddress, String portNo, 
			boolean sslMode, boolean isRecorder, SVMessageHelper helper) {
		// Reads the DataFrom value from the cached recording summary, fetching the summary only
		// when the cache is null or empty. The value is the text after the first '=' of the first
		// line containing "DataFrom". If the cache stays null, the split throws and is caught, so
		// the result is "".
		String String_DataFrom = "";
		final String PREFIX_DATA_FROM = "DataFrom";
		try {
			if (contentSummary == null || TextUtils.isEmpty(contentSummary)) {
				getRecordingSummary(cameraId, hostAddress, portNo, sslMode, isRecorder, helper);
			}

			String content = contentSummary;
			SVLog.log(TAG, "getDataFromOfCamera" + " content=" + content);
			String[] lines = content.split("\n");
			for (String line : lines) {
				if (line.contains(PREFIX_DATA_FROM)) {
					String[] valueOfLine = line.split("=");
					if(valueOfLine.length > 1){
						String_DataFrom = valueOfLine[1];
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		SVLog.log(TAG, "getDataFromOfCamera" + " dateFrom=" + String_DataFrom);
		return String_DataFrom;
	}

	// get DataUntil of the recording summary
	private String getDataUntilOfCamera(String cameraId, String hostAddress, String portNo, boolean sslMode,
											boolean isRecorder, SVMessageHelper helper) {
		// Same lookup as getDataFromOfCamera, but for the first line containing "DataUntil". It
		// also returns "" when the summary or the value is missing.
		String String_DataUntil = "";
		final String PREFIX_DATA_UNTIL = "DataUntil";
		try {
			if (contentSummary == null || TextUtils.isEmpty(contentSummary)) {
				getRecordingSummary(cameraId, hostAddress, portNo, sslMode, isRecorder, helper);
			}

			String content = contentSummary; 

			SVLog.log(TAG, "getDataUntilOfCamera" + " " + content);
			String[] lines = content.split("\n");
			for (String line : lines) {
				if (line.contains(PREFIX_DATA_UNTIL)) {
					String[] valueOfLine = line.split("=");
					if(valueOfLine.length > 1){
						String_DataUntil = valueOfLine[1];
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SVLog.log(TAG, "getDataUntilOfCamera" + " dateUntil=" + String_DataUntil);
		return String_DataUntil;
	}

	/**
	 * Fetches get_recording_summary into the shared cache. The stream parameter is the channel for
	 * recorders, the selected stream for dual-stream cameras, and absent otherwise.
	 */
	private void getRecordingSummary(String cameraId, String hostAddress, String portNo, boolean sslMode, boolean isRecorder,
			SVMessageHelper helper ) {
		try {
			URL url = generateUrl(hostAddress, portNo, sslMode);

			String apiResult = (!isRecorder ? url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/" : "")
					+ "cgi-bin/get_recording_summary";
			if (isRecorder) {
				apiResult += "?stream=" + channel;
			} else if (isSupportDualStream){
				apiResult += "?stream=" + selectedStream;
			}

			// the same summary request is not sent twice
			int hashCodeContent = apiResult.hashCode();
			if (hashCodeSummary == hashCodeContent) {
				return;
			}
			SVHttpHelper http = new SVHttpHelper(username, password, hostAddress, portNo, sslMode, isRecorder);
			if(helper != null){
				http.setMessageHelper(helper);
			}
			// The hash is stored before the request. A request that fails with an exception is
			// therefore not repeated for the same URL until clearRecordingSummary resets the hash.
			hashCodeSummary = hashCodeContent;
			SVHttpClassWorker.UrlMode mode = (isRecorder) ? SVHttpClassWorker.UrlMode.RECORDER
					: SVHttpClassWorker.UrlMode.CAMERA;
			String result = http.doRequestWithTextResponse(apiResult, mode);

			String String_DataFrom = "";
			String String_DataUntil = "";
			// Cached before parsing, so a null reply leaves the cache null and the split below
			// throws into the catch.
			contentSummary = result;
			String[] lines = result.split("\n");
			for (String line : lines) {
				if (line.contains("DataFrom")) {
					String[] valueOfLine = line.split("=");
					if(valueOfLine.length > 1){
						String_DataFrom = valueOfLine[1];
					} 
				} else if (line.contains("DataUntil")) {
					String[] valueOfLine = line.split("=");
					if(valueOfLine.length > 1){
						String_DataUntil = valueOfLine[1];
					} 
				}
			}

			// A summary with a missing bound, or with DataFrom equal to DataUntil (an empty span),
			// is not kept. Both the cache and the hash are cleared so the next lookup fetches
			// again.
			if (String_DataFrom == null || String_DataUntil == null || String_DataFrom.isEmpty()
					|| String_DataUntil.isEmpty() ||String_DataFrom.equalsIgnoreCase(String_DataUntil)) {
				hashCodeSummary = 0;
				contentSummary = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both "" and null make the lookups fetch again, and the zero hash lets the next request
	 * through.
	 */
	public static void clearRecordingSummary() {
		hashCodeSummary = 0;
		contentSummary = "";
	}


	/**
	 * Releases a search token with end_search. The helper parameter is replaced by one that
	 * ignores a "404" message, treating the device as lacking end_search, and forwards every other
	 * message to msgForSDRecordsListener.
	 */
	private void endSearch(String apiSearchToken, String hostAddress, String portNo, boolean sslMode, boolean isRecorder, SVMessageHelper helper) {
		try {
			URL url = generateUrl(hostAddress, portNo, sslMode);

			String rawString = ((isRecorder) ? "" : url.getProtocol() + "://" + url.getHost()
					+ ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/") + "cgi-bin/end_search?" + apiSearchToken;
			// trim strips surrounding whitespace that the token text from the device reply may
			// carry.
			rawString = rawString.trim();
			SVLog.log(TAG, "endSearch api = " + rawString);

			SVHttpHelper http = new SVHttpHelper(username, password, hostAddress, portNo, 
					sslMode, isRecorder);
			SVMessageHelper.SVMessageHelperListener msgListener = new SVMessageHelper.SVMessageHelperListener() {

				@Override
				public void notifyMessageInfo(SVMessageInfo body) {
					if ("404".equals(body.msg)) {
						SVLog.log(TAG,
								"end_searchにて404エラーが返却された場合は、非対応機器とみなしエラーを破棄");
					} else {
						msgForSDRecordsListener.notifyMessageInfo(body);
					}
				}
			};
			helper = new SVMessageHelper();
			helper.setSVMessageHelperListener(msgListener);
			http.setMessageHelper(helper);
			String content = http.doRequestWithTextResponse(rawString,
					(isRecorder) ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA);
			SVLog.log(TAG, "endSearch content = " + content);
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	/**
	 * SD-card recorders use the base URL built from the given host, port and SSL flag. Everything
	 * else uses the address derived from the camera info, and the host/port arguments are then
	 * ignored. Returns null when no address is available or it cannot be parsed.
	 */
	private URL generateUrl(String hostAddress, String portNo, boolean sslMode) {
		URL url = null;
		if (recorderInfo != null && recorderInfo.isEnableSDCardRecord()) {
			String baseUrl = SVHttpClassWorker.getBaseURL(hostAddress, portNo, sslMode);
			try {
				url = new URL(baseUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String cameraAddress =SVCommonHelper.getCameraAddress(cameraInfo);
			if (cameraAddress == null) {
				return url;
			}

			try {
				url = new URL(cameraAddress);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * Parses "<key>:<Property>=<value>" lines, merging all lines with the same key into one
	 * SVVideoAdapter. For example, "2:TrackToken=abc" sets the token of record "2". Lines without
	 * exactly one ':' are skipped, and the result follows HashMap order, not the device's order.
	 */
	private ArrayList<SVVideoAdapter> getListVideo(String content) {
		if (content == null)
			return null;
		String[] arrTracks = content.split("\n");
		HashMap<String, SVVideoAdapter> listAdapterMap = new HashMap<String, SVVideoAdapter>();
		for (String track : arrTracks) {
			if (track == null || track.trim().equals(""))
				continue;
			String[] data = track.split(":");
			if (data.length != 2)
				continue;
			String[] prop = data[1].split("=");
			SVVideoAdapter values = listAdapterMap.get(data[0]);
			if (values == null) {
				values = new SVVideoAdapter();
			}
			if ("TrackToken".equalsIgnoreCase(prop[0])) {
				values.setTrackToken(prop[1]);
			} else if ("TrackType".equalsIgnoreCase(prop[0])) {
				values.setTrackType(prop[1]);
			} else if ("DataFrom".equalsIgnoreCase(prop[0])) {
				final String dateTimeRaw = prop[1];
				values.setDataFromServer(dateTimeRaw);
				// Both the raw device string and its conversion to a local Date are kept.
				values.setDateFrom(timeZoneHelper.getLocalDateFromRTSPString(dateTimeRaw));
			} else if ("DataTo".equalsIgnoreCase(prop[0])) {
				final String dateTimeRaw = prop[1];
				values.setDataToServer(dateTimeRaw);
				values.setDateTo(timeZoneHelper.getLocalDateFromRTSPString(dateTimeRaw));
			} else if ("SummerTime".equalsIgnoreCase(prop[0])) {
				// SummerTime is applied only for protocols 1 and 2, as recorded in currentType by
				// the latest searchVideo call.
				if (currentType == 1 || currentType == 2) {
					values.setSummerizeTime(Integer.parseInt(prop[1]));
				}
			} else if ("EventType".equalsIgnoreCase(prop[0])) {
				values.setEventType(prop[1]);
			}
			// set delta GMT
			if(timeZoneHelper.timeZoneParam != null){
				// Every record gets the helper's current GMT offset when time-zone data is loaded.
				values.setDeltaGMT((int)timeZoneHelper.timeZoneParam.getDeltaGMT());
			}
			listAdapterMap.put(data[0], values);
		}
		return new ArrayList<SVVideoAdapter>(listAdapterMap.values());
	}

	private void initHandler(final String username, final String password, final boolean isRecorder, final String hostAddress, final String portNo, final boolean sslMode,
			final SVMessageHelper helper) {
		// The loop below runs while isKeep is true and ends when its thread is interrupted.
		isKeep= true;

		// Any earlier keep-alive thread, from this or another instance, is interrupted before a
		// new one starts.
		if (mKeepThread != null) {
			mKeepThread.interrupt();
			mKeepThread = null;
		}
		if (mKeepThread == null) {
			// The first keep-alive is sent synchronously. Its status-500 check is therefore
			// settled before searchVideoByTypeB sends its list request.
			keepAliveSearch(username, password, isRecorder, hostAddress, portNo, sslMode, helper);
			mKeepThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (isKeep) {
						try {
							// An interrupt during the ten-second sleep ends the loop. An interrupt
							// that arrives during a request is seen at the next sleep.
							Thread.sleep(TIME_KEEP_ALIVE_SEARCH);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
						keepAliveSearch(username, password, isRecorder, hostAddress, portNo, sslMode, helper);
					}
				}
			});
			mKeepThread.start();
		}

	}

	/**
	 * Keeps the current uid session alive with sdview?status=keep. Nothing is sent when no session
	 * exists, and failures are only logged.
	 */
	private void keepAliveSearch(String username, String password, boolean isRecorder, String hostAddress, String portNo, boolean sslMode,
			SVMessageHelper helper) {

		if (TextUtils.isEmpty(UID))
			return;
		try {
			URL url = generateUrl(hostAddress, portNo, sslMode);
			String apiKeep = "cgi-bin/sdview?" + "status=keep&uid=" + UID;

			SVLog.log(TAG, "searchVideoByTypeB() apiKeep=" + apiKeep);
			SVHttpHelper2 http = new SVHttpHelper2();
			if(helper != null){
				http.setMessageHelper(helper);
			}
			SVHttpResponse response = http.doRequestWithTextHeaderAndResponse(url.getProtocol() + "://" + url.getHost()
					+ ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), apiKeep, username, password, 
					isRecorder ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA, true, false,
							hostAddress, portNo, sslMode, isRecorder);

			SVLog.log(TAG, "KeepAlive Search TypeB ----- Time" + System.currentTimeMillis());

			// Only the first keep-alive after startSession is inspected; a 500 there marks the
			// device as refusing further SD sessions for this session's lock checks.
			if (isFirstSearch) {
				if (response.code == 500) {
					isInternalServerErr  = true;
				}
				isFirstSearch = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the uid session on a new thread and then sleeps the calling thread for one second
	 * without waiting for that thread to finish.
	 */
	private void stopSearch(final String username, final String password, final boolean isRecorder, final String hostAddress, final String portNo, final boolean sslMode) {
        final URL url = generateUrl(hostAddress, portNo, sslMode);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs when a session id exists or the keep-alive loop is still flagged on.
				if (!TextUtils.isEmpty(UID) || isKeep) {
					// The old id is copied before the shared UID is cleared, so the stop request
					// names the session that was open.
					String currentUID = new String(UID);
					isKeep = false;
					if (mKeepThread != null) {
						mKeepThread.interrupt();
						mKeepThread = null;
					}
					// Cleared before the stop request, so any search started meanwhile opens a new
					// session.
					UID =  "";
					playerShared.setSearchUid(null);
					stopSearch(username, password, url, currentUID, isRecorder, msgForSDLocked);
					if(listener != null){
						// After stopping, lock status 0 with error 0 is reported.
						listener.notifySDPlayLockStatus(0, 0, cameraId);
					}
				}
			}
		}).start();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 検索の停止を要求する
	 * 
	 * @param isRecorder
	 * @param url
	 * @param helper 
	 */
	private void stopSearch(String username, String password, URL url, String UID, boolean isRecorder, SVMessageHelper helper) {
		// The UID parameter shadows the shared field, so the id given by the caller is the one
		// stopped.
		String stopUrl = "cgi-bin/sdview?" + "status=stop&uid=" + UID;
		SVLog.log(TAG, "searchVideoByTypeB() apiStop = " + stopUrl);
		try {
			SVHttpHelper2 http = new SVHttpHelper2();
			if(helper != null){
				http.setMessageHelper(helper);
			}
			SVHttpResponse response = http.doRequestWithTextHeaderAndResponse(
					url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), stopUrl, username, password,
					isRecorder ? SVHttpClassWorker.UrlMode.RECORDER : SVHttpClassWorker.UrlMode.CAMERA, true, false, null, null, false, isRecorder);
			SVLog.log(TAG, "searchVideoByTypeB(): outputString = " + response.content);

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
	/**
	 * Sorts by origin date, newest first.
	 * @param list
	 * @return
	 */
	private static ArrayList<SVVideoAdapter> sortMap(ArrayList<SVVideoAdapter> list) {


		// Sorts the given list in place by getOriginDateFrom, newest first, and copies it into a
		// new list. For example, starts of 09:00, 11:00 and 10:00 come out as 11:00, 10:00, 09:00.
		// A null or empty input yields a new empty list.
		ArrayList<SVVideoAdapter> newList = new ArrayList<SVVideoAdapter>();
		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<SVVideoAdapter>() {

				@Override
				public int compare(SVVideoAdapter lhs, SVVideoAdapter rhs) {
					return rhs.getOriginDateFrom().compareTo(lhs.getOriginDateFrom());
				}
			});
			for (SVVideoAdapter videoAdapter : list) {
				newList.add(videoAdapter);
			}
		}
		return newList;
	}

	/**
	 * Method to parse the list_replaylog output string to array of Video object.
	 * 
	 * @param outputString
	 * @return
	 */
	private ArrayList<SVVideoAdapter> getListVideoTypeB(String outputString) {
		// Parses a list_replaylog reply in two passes. The first groups
		// "<index>:<Property>=<value>" lines by index; the second walks indices "1" to n, where n
		// is the number of distinct indices, turning RecStart and RecTime into local start and end
		// dates. The output follows the device's numbering.
		if (outputString == null)
			return null;
		ArrayList<SVVideoAdapter> listVideo = new ArrayList<SVVideoAdapter>();
		String[] lines = outputString.split("\n");
		SVLog.log(TAG, "getListVideoTypeB, lines.length: " + lines.length);
		HashMap<String, SVVideoAdapter> videoMap = new HashMap<String, SVVideoAdapter>();

		for (String line : lines) {
			SVLog.log(TAG, "getListVideoTypeB, line: " + line);
			if (line == null || line.trim().equals(""))
				continue;

			String[] data = line.split(":");
			if (data.length < 2)
				continue; // if 2nd column has ":", GMT value need to concat by 3th column
			else if(data.length > 2)
			    data[1] = data[1] + ":" + data[2];



			SVVideoAdapter item = videoMap.get(data[0]);
			if (item == null) {
				item = new SVVideoAdapter();
			}
			// Any property text containing "GMT" is stored whole and later parsed by getGMTTime.
			if (data[1].contains("GMT")) {
				item.setGmt(data[1]);
			}

			String[] prop = data[1].split("=");
			if ("TrackToken".equalsIgnoreCase(prop[0]))
				item.setTrackToken(prop[1]);
			else if ("AlarmType".equalsIgnoreCase(prop[0]))
				item.setEventType(prop[1]);
			else if ("RecStart".equalsIgnoreCase(prop[0])) {
				item.setDataFromServer(prop[1]);
				SVLog.log(TAG,"RecStart: "+item.getDataFromServer());
			}
			else if ("RecTime".equalsIgnoreCase(prop[0])) {
				item.setRectime(prop[1]);
				SVLog.log(TAG,"RecTime: "+item.getRectime());
			}
			else if("SummarTime".equalsIgnoreCase(prop[0])) {
				item.setSummerizeTime( (prop[1].equalsIgnoreCase("ON"))? 1 : 0);
			}
			else if("Encode_type".equalsIgnoreCase(prop[0])) {
				item.setRecFormat( (prop[1].equalsIgnoreCase("h265")) ? 1 : 0);
				item.setIsH265Camera(true);
			}

			// set delta GMT
			if(timeZoneHelper.timeZoneParam != null){
				item.setDeltaGMT((int)timeZoneHelper.timeZoneParam.getDeltaGMT());
			}
			// The index is kept on the record, and a non-numeric index throws
			// NumberFormatException.
			item.setListIndex(Integer.parseInt(data[0]));
			videoMap.put(data[0], item);
		}

		SVVideoAdapter videoAdapter;
		if (videoMap.size() > 0) {
			for (int i = 1; i <= videoMap.size(); i++) {
				videoAdapter = videoMap.get(i + "");
				String recStartTmp = videoAdapter.getDataFromServer();
				SVLog.log(TAG, "evenType: " + videoAdapter.getEventType());
				SVLog.log(TAG, "preAlarmTime: " + this.timeZoneHelper.timeZoneParam.preAlarmTime);
				SVLog.log(TAG, "Sdrec264Size1: " + this.timeZoneHelper.timeZoneParam.Sdrec264Size1);

				/* プレアラーム時間(秒) */
				int preAlarmTime = 0;
				// Pre-alarm seconds are subtracted from the start. They are 0 for "MN/SC" events
				// or when PreAlmUse is 0. Otherwise they are 5 when Sdrec264Size1 is 0, and
				// preAlarmTime in all other cases.
				if (!videoAdapter.getEventType().equals("MN/SC") && this.timeZoneHelper.timeZoneParam.PreAlmUse != 0) {
					if (this.timeZoneHelper.timeZoneParam.Sdrec264Size1 == 0) {
						preAlarmTime = 5;
					} else {
						preAlarmTime = this.timeZoneHelper.timeZoneParam.preAlarmTime;
					}
				}

				// RecStart carries a two-digit year, so "20" is prepended. A result shorter than
				// 15 characters gets "00" appended as hundredths. For example, "16021209453012"
				// becomes "20160212T094530.12Z", and "160212094530" becomes "20160212T094530.00Z".
				recStartTmp = "20" + recStartTmp;
				if (recStartTmp.length() < 15) {
					recStartTmp = recStartTmp + "00";
				}
				String strFinal = recStartTmp.substring(0, 8) + "T"
						+ recStartTmp.substring(8, 14) + "." + recStartTmp.substring(14, 16) + "Z";
				Date date = timeZoneHelper.getLocalDateFromRTSPString(strFinal);

				// change to local date.
				Date dateFromTmp = new Date(date.getTime()
						+ getGMTTime(videoAdapter.getGmt()) + getSummerTime(videoAdapter.getSummerizeTime()));
				SVLog.log(TAG, "dateFrom: " + dateFromTmp.toString());

				// The server-side start string keeps the time without the pre-alarm shift; only
				// DateFrom is moved earlier.
				videoAdapter.setDataFromServer(timeZoneHelper.getRTSPStringFromLocalDate(dateFromTmp));

				// set date from with prealarmTime
				videoAdapter.setDateFrom(new Date(dateFromTmp.getTime() - (SECOND * preAlarmTime)));

				String recTime = videoAdapter.getRectime();

				// RecTime is read as HHmmss plus hundredths. For example, "00013050" gives 0 h, 1
				// min, 30 s and 50 hundredths, that is 90 500 ms.
				int hour = Integer.parseInt(recTime.substring(0, 2));
				int minute = Integer.parseInt(recTime.substring(2, 4));
				int second = Integer.parseInt(recTime.substring(4, 6));
				int millSecond = Integer.parseInt(recTime.substring(6, 8));

				int millSecondDelta = millSecond * 10 + second * 1000 + minute * 60 * 1000 + hour * 60 * 60
						* 1000;
				// The end is measured from the start after the pre-alarm shift. With a 5-second
				// pre-alarm, the end therefore also lies 5 seconds before start-plus-duration.
				Date dateToTmp = new Date(videoAdapter.getDateFrom().getTime()
						+ millSecondDelta);
				videoAdapter.setDateTo(dateToTmp);

				videoAdapter
				.setDataToServer(timeZoneHelper.getRTSPStringFromLocalDate(dateToTmp));



				listVideo.add(videoAdapter);

			}
		}

		return listVideo;
	}

	/**
	 * Reads "hh:mm" from the text after its first four characters. When that text is "09:00", the
	 * result is −32 400 000 ms if the whole string contains '+' and +32 400 000 ms otherwise. Text
	 * that does not split into exactly two parts gives 0.
	 */
	private static long getGMTTime( String sGmt) {
		long gmt=0;
		int sett = 1;
		if (sGmt.contains("+")) {
			sett=-1;
		}
		sGmt = sGmt.substring(4,sGmt.length());
		String[] timeGmt = sGmt.split(":");

		if(timeGmt.length == 2) {
			gmt += 3600*1000*Integer.parseInt(timeGmt[0]);
			gmt += 60*1000*Integer.parseInt(timeGmt[1]);

			gmt *= sett;
		}
		return gmt;
	}

	/**
	 * 前のSD映像を検索する
	 */
	private void reverseSkip() throws IPVException {
		SVLog.log(TAG, "reverseSkip is called");
		// Needs a base record from an earlier search or request().
		if (this.controlBaseRecord == null) {
			throw new IPVException(IPVCoreError.ERROR_INTERNAL);
		}
		SVRtpOverRtspOverHttpReceiver.isFullFrame = true;
		SVRtpOverRtspOverHttpReceiver.isCallFragmentCompleted = false;
		AsyncTask<String, Void, SVVideoAdapter> preFetchVideoAsyTask = new AsyncTask<String, Void, SVVideoAdapter>() {

			@Override
			protected SVVideoAdapter doInBackground(String... params) {
				System.gc();
				Runtime.getRuntime().gc(); 
				// The search ends 10 ms before the base record's server-side start, one hundredth
				// in the two-digit fraction, so the base record itself is not matched again.
				String dateFrom = controlBaseRecord.getDataFromServer();
				Date dateBackward = SVTimeZoneHelper.getDateFromRTSPString(controlBaseRecord
						.getDataFromServer());

				// Drops the shared summary so that the range bounds of the search below are read
				// fresh.
				clearRecordingSummary();
				dateFrom = timeZoneHelper.getRTSPStringFromRealDate(new Date(dateBackward.getTime() - 10));

				SVVideoAdapter previousSdRecordInformation = getPreviousVideoFromSDCard(""
						+ cameraId, dateFrom, isSupportDualStream, selectedStream);
				SVLog.log(TAG, "reverseSkip doInBackground previousSdRecordInformation: "+previousSdRecordInformation);

				// set delta GMT
				if(previousSdRecordInformation != null && timeZoneHelper.timeZoneParam != null){
					previousSdRecordInformation.setDeltaGMT((int)timeZoneHelper.timeZoneParam.getDeltaGMT());
				}
				return previousSdRecordInformation;
			}

			@Override
			protected void onPostExecute(SVVideoAdapter sdRecordInformation) {
				super.onPostExecute(sdRecordInformation);
				// This local list shadows the searchRecordList field, which stays unchanged. Code
				// 0 is reported even when the list is empty.
				ArrayList<SVVideoAdapter> searchRecordList = new ArrayList<SVVideoAdapter>();
				// Only a record different from the base becomes the new base. Otherwise, on
				// protocol 2, the existing base's list index is reset to 1.
				if (sdRecordInformation != null && !(sdRecordInformation.compareVideoAdapter(controlBaseRecord))) {
					controlBaseRecord = sdRecordInformation;
					searchRecordList.add(controlBaseRecord);
				} else if(cameraInfo.getSdSearchProtocol() == 2){
					controlBaseRecord.setListIndex(1);
				}

				if (listener != null) {
					listener.notifySearchRecords(0, searchRecordList, cameraId, reqId);
				}
			}
		};
		preFetchVideoAsyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 指定日付より前のSD映像を取得する
	 * 
	 * @param cameraId
	 * @param dateTo
	 * @return
	 */
	private synchronized SVVideoAdapter getPreviousVideoFromSDCard(String cameraId, String dateTo, boolean isDualStream, int channel) {
		// Finds the newest recording that ends before dateTo. Protocol 2 is handed to the type-B
		// variant; other protocols search one record up to dateTo in scan mode 1 and take the
		// first entry that differs from the base record. Both variants are synchronized with the
		// next-record lookups.
		SVLog.log(TAG, "getPreviousVideoFromSDCard is called");
		ArrayList<SVVideoAdapter> videoAdapterList = null;
		SVVideoAdapter previousSdRecordInformation = null;
		boolean isCameraOrgPlatform = (cameraInfo.getSdSearchProtocol() == 2) ? true
				: false;
				if (isCameraOrgPlatform) {
					return getPreviousVideoFromSDCardTypeB(dateTo, isDualStream, channel);
				}

				videoAdapterList = searchVideo(cameraId, null, dateTo, 1, 1, isDualStream, channel);
				// On an empty result the listener gets ERROR_NO_RECORD here from the pool thread,
				// and then again an empty list with code 0 from onPostExecute.
				if (videoAdapterList == null || videoAdapterList.size() == 0) {
					SVLog.log(TAG,"getPreviousVideoFromSDCard() video not found");
					if(listener != null){
						listener.notifySearchRecords(IPVCoreError.ERROR_NO_RECORD, null, cameraId, reqId);
					}
					return previousSdRecordInformation;
				}
				SVVideoAdapter tempAdapter = controlBaseRecord;
				SVLog.log(TAG, "getPreviousVideoFromSDCard() dataTo = " + dateTo
						+ "; from = "
						+ tempAdapter.getDataFromServer() + "; to = "
						+ tempAdapter.getDataToServer());
				for (int index = 0; index < videoAdapterList.size(); index++) {
					if (!videoAdapterList.get(index).compareVideoAdapter((tempAdapter))) {

						SVLog.log(TAG, "getPreviousVideoFromSDCard() dataFrom = "
								+ videoAdapterList.get(index)
								.getDataFromServer()
								+ "; dataTo = "
								+ videoAdapterList.get(index)
								.getDataToServer());
						previousSdRecordInformation = videoAdapterList
								.get(index);
						break;
					}
				}


				return previousSdRecordInformation;
	}

	/**
	 * 指定日付より前のSD映像を取得する (type B)
	 * 
	 * @param dataNext
	 * @return
	 */
	private synchronized SVVideoAdapter getPreviousVideoFromSDCardTypeB(String dataNext, boolean isDualStream, int channel) {
		SVLog.log(TAG, "getPreviousVideoFromSDCardTypeB is called");
		ArrayList<SVVideoAdapter> videoAdapterList = null;
		SVVideoAdapter previousSdRecordInformation = null;

		SVVideoAdapter tempAdapter = controlBaseRecord;
		int summerTime = tempAdapter.getSummerizeTime();
		// The server string is parsed with the base record's summer-time flag, then formatted
		// below as "yyyyMMddTHHmmss.ffZ". For example, 09:45:30.120 on 2016-02-12 gives
		// "20160212T094530.12Z".
		Date dCurrent = timeZoneHelper.getRealDateFromRTSPString(dataNext, summerTime);
		String date = "";
		// create param
		try {
			if (String.valueOf(dCurrent.getYear()).length() == 4) {
				date = String.valueOf(dCurrent.getYear());
			} else {
				date = String.valueOf(dCurrent.getYear() + 1900);
			}
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getMonth() + 1), 2, "0");
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getDate()), 2, "0");
			date += "T";
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getHours()), 2, "0");
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getMinutes()), 2, "0");
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getSeconds()), 2, "0");
			// Hundredths of a second: 120 ms becomes 12. The padding to two digits turns 50 ms
			// into "05".
			long milisecond = (dCurrent.getTime() % 1000) / 10;
			date += ".";
			date += SVCommonHelper.stringLPAD(String.valueOf(milisecond), 2, "0");
			date += "Z";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A start_search up to the date (-4) runs first; only when it finds something is the first
		// page (-3) up to the same date fetched. 30 records at most.
		videoAdapterList = searchVideoByTypeB(null, date, 30, -4, isDualStream, channel, enableSDCardRecord, hostAddress, portNo, sslMode, username, password, false, msgForSDRecords);

		if (videoAdapterList != null && videoAdapterList.size() > 0) {
			videoAdapterList = searchVideoByTypeB(null, date, 30, -3, isDualStream, channel, enableSDCardRecord, hostAddress, portNo, sslMode, username, password, false, msgForSDRecords);
		}

		if (videoAdapterList == null || videoAdapterList.size() == 0) {
			SVLog.log(TAG,"getPreviousVideoFromSDCardTypeB() video not found. return null");
			return previousSdRecordInformation;
		}



		videoAdapterList = sortMap(videoAdapterList);

		String tempAdapterDate;
		String sdRecordInformationDate;

		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Walking the newest-first list, the first record that starts earlier than the base record
		// is the one right before it.
		for (int i = 0; i < videoAdapterList.size(); i++) {

			SVVideoAdapter videoAdapter = videoAdapterList.get(i);
			tempAdapterDate = df.format(tempAdapter.getOriginDateFrom());

			sdRecordInformationDate = df
					.format(videoAdapter.getOriginDateFrom());

			// Starts are compared as "yyyy/MM/dd HH:mm:ss" text, to whole seconds.
			if (tempAdapterDate.compareTo(sdRecordInformationDate) > 0) {
				previousSdRecordInformation = videoAdapter;
				SVLog.log(TAG, "getPreviousVideoFromSDCardTypeB() return video");
				break;
			}

		}

		if(previousSdRecordInformation == null){
			SVLog.log(TAG,"getPreviousVideoFromSDCardTypeB() previous video not found. return null");
		}	
		return previousSdRecordInformation;
	}

	/**
	 * 次のSD映像を検索する
	 */
	private void skip() throws IPVException {
		// Needs a base record from an earlier search or request().
		SVLog.log(TAG, "skip is called");
		if (this.controlBaseRecord == null) {
			throw new IPVException(IPVCoreError.ERROR_INTERNAL);
		}
		SVRtpOverRtspOverHttpReceiver.isFullFrame = true;
		SVRtpOverRtspOverHttpReceiver.isCallFragmentCompleted = false;
		AsyncTask<String, Void, SVVideoAdapter> preFetchVideoAsyTask = new AsyncTask<String, Void, SVVideoAdapter>() {

			@Override
			protected SVVideoAdapter doInBackground(String... params) {
				System.gc();
				Runtime.getRuntime().gc(); 
				// Protocol 2 searches from the base record's server-side end as is. Other
				// protocols search from one second after it, so the base record is not found
				// again.
				String dateFrom = controlBaseRecord.getDataToServer();
				boolean isCameraOrgPlatform = (cameraInfo.getSdSearchProtocol() == 2) ? true
						: false;
				if (!isCameraOrgPlatform) {
					Date dateForward = SVTimeZoneHelper.getDateFromRTSPString(controlBaseRecord
							.getDataToServer());

					dateFrom = timeZoneHelper.getRTSPStringFromRealDate(new Date(dateForward.getTime() + SECOND));
				}

				clearRecordingSummary();

				// clearRecordingSummary above makes any summary lookup in this search fetch fresh
				// bounds.
				SVVideoAdapter nextSdRecordInformation = getNextVideoFromSDCard(""
						+ cameraId, dateFrom, isSupportDualStream, selectedStream);
				SVLog.log(TAG, "skip doInBackground nextSdRecordInformation: "+nextSdRecordInformation);

				// set delta GMT
				if(nextSdRecordInformation != null && timeZoneHelper.timeZoneParam != null){
					nextSdRecordInformation.setDeltaGMT((int)timeZoneHelper.timeZoneParam.getDeltaGMT());
				}

				return nextSdRecordInformation;
			}

			@Override
			protected void onPostExecute(SVVideoAdapter sdRecordInformation) {
				super.onPostExecute(sdRecordInformation);
				ArrayList<SVVideoAdapter> searchRecordList = new ArrayList<SVVideoAdapter>();
				if (sdRecordInformation != null) {
					// A new record is adopted as base only when it differs from the current one,
					// and its DateFrom is reset to a copy of its origin start. An empty list with
					// code 0 is reported otherwise.
					if (!(sdRecordInformation.compareVideoAdapter(controlBaseRecord))) {
						controlBaseRecord = sdRecordInformation;
						Date dateFromCurrent = controlBaseRecord.getOriginDateFrom();
						Date dateForward = seekDuration(dateFromCurrent, 0);
						controlBaseRecord.setDateFrom(dateForward);
						SVLog.log(TAG,"mode = PlayMode.PLAY" + " is called skip() method");
						searchRecordList.add(controlBaseRecord);
					}
				}
				if (listener != null) {
					listener.notifySearchRecords(0, searchRecordList, cameraId, reqId);
				}
			}
		};
		preFetchVideoAsyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 指定日付より後のSD映像を取得する
	 * 
	 * @param cameraId
	 * @param dataNext
	 * @return
	 */
	private synchronized SVVideoAdapter getNextVideoFromSDCard(String cameraId, String dataNext, boolean isDualStream, int channel) {
		// Finds the recording that starts after dataNext. Protocol 2 goes to the type-B variant;
		// other protocols search one record from dataNext with mode 0 and take the first entry
		// different from the base. Unlike the previous-record lookup, an empty result triggers no
		// separate notification.
		SVLog.log(TAG, "getNextVideoFromSDCard is called");
		ArrayList<SVVideoAdapter> videoAdapterList = null;
		SVVideoAdapter nextSdRecordInformation = null;

		boolean isCameraOrgPlatform = (cameraInfo.getSdSearchProtocol() == 2) ? true
				: false;

				if (isCameraOrgPlatform) {
					return getNextVideoFromSDCardTypeB(dataNext, isDualStream, channel);
				}
				videoAdapterList = searchVideo(cameraId, dataNext, null, 1, 0, isDualStream, channel);
				if (videoAdapterList == null || videoAdapterList.size() == 0) {
					SVLog.log(TAG,"getNextVideoFromSDCard() video not found");
					return nextSdRecordInformation;
				}
				SVVideoAdapter tempAdapter = controlBaseRecord;
				SVLog.log(TAG, "getNextVideoFromSDCard() dataFrom = " + dataNext
						+ "; from = "
						+ tempAdapter.getDataFromServer() + "; to = "
						+ tempAdapter.getDataToServer());
				for (int index = 0; index < videoAdapterList.size(); index++) {
					if (!videoAdapterList.get(index).compareVideoAdapter((tempAdapter))) {

						SVLog.log(TAG, "getNextVideoFromSDCard() dataFrom = "
								+ videoAdapterList.get(index)
								.getDataFromServer()
								+ "; dataTo = "
								+ videoAdapterList.get(index)
								.getDataToServer());

						nextSdRecordInformation = videoAdapterList.get(index);

						break;
					}
				}

				return nextSdRecordInformation;

	}

	private synchronized SVVideoAdapter getNextVideoFromSDCardTypeB(String dataNext, boolean isDualStream, int channel) {
		SVLog.log(TAG, "getNextVideoFromSDCardTypeB is called");
		ArrayList<SVVideoAdapter> videoAdapterList = null;
		SVVideoAdapter nextSdRecordInformation = null;

		SVVideoAdapter tempAdapter = controlBaseRecord;
		int summerTime = tempAdapter.getSummerizeTime();
		// Builds the same "yyyyMMddTHHmmss.ffZ" string as the previous-record variant, from the
		// base record's summer-time flag.
		Date dCurrent = timeZoneHelper.getRealDateFromRTSPString(dataNext, summerTime);
		String date = "";
		// create param
		try {

			if (String.valueOf(dCurrent.getYear()).length() == 4) {
				date = String.valueOf(dCurrent.getYear());
			} else {
				date = String.valueOf(dCurrent.getYear() + 1900);
			}
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getMonth() + 1), 2, "0");
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getDate()), 2, "0");
			date += "T";
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getHours()), 2, "0");
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getMinutes()), 2, "0");
			date += SVCommonHelper.stringLPAD(String.valueOf(dCurrent.getSeconds()), 2, "0");
			long milisecond = (dCurrent.getTime() % 1000) / 10;
			date += ".";
			date += SVCommonHelper.stringLPAD(String.valueOf(milisecond), 2, "0");
			date += "Z";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A start_search from the date (-4) runs first; only when it finds something is the last
		// page (-2) from that date fetched.
		videoAdapterList = searchVideoByTypeB(date, null, 30, -4, isDualStream, channel, enableSDCardRecord, hostAddress, portNo, sslMode, username, password, false, msgForSDRecords);
		if (videoAdapterList != null && videoAdapterList.size() > 0) {
			videoAdapterList = searchVideoByTypeB(date, null, 30, -2, isDualStream, channel, enableSDCardRecord, hostAddress, portNo, sslMode, username, password, false, msgForSDRecords);
		}

		if (videoAdapterList == null || videoAdapterList.size() == 0) {
			SVLog.log(TAG,"getNextVideoFromSDCardTypeB() video not found. return null");
			return nextSdRecordInformation;
		}

		videoAdapterList = sortMap(videoAdapterList);

		String tempAdapterDate;
		String sdRecordInformationDate;

		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Walks the newest-first list from its oldest end, so the first record starting later than
		// the base, compared as second-precision text, is the nearest following one.
		for (int i = videoAdapterList.size(); i >= 1; i--) {

			SVVideoAdapter videoAdapter = videoAdapterList.get(i - 1);
			tempAdapterDate = df.format(tempAdapter.getOriginDateFrom());
			sdRecordInformationDate = df
					.format(videoAdapter.getOriginDateFrom());

			if (tempAdapterDate.compareTo(sdRecordInformationDate) < 0) {
				nextSdRecordInformation = videoAdapter;
				SVLog.log(TAG, "getNextVideoFromSDCardTypeB() return video");
				break;
			}
		}
		if(nextSdRecordInformation == null){
			SVLog.log(TAG,"getNextVideoFromSDCardTypeB() next video not found. return null");
		}
		return nextSdRecordInformation;
	}

	/**
	 * Returns a shifted copy, leaving the given Date untouched. The only call passes 0, so it
	 * yields an equal copy.
	 */
	private Date seekDuration(Date currentTime, long backTime) {
		Date resultDate = (Date) currentTime.clone();
		resultDate.setTime(currentTime.getTime() + backTime);

		return resultDate;
	}

	/**
	 * Flag 1 gives −3 600 000 ms (one hour back). 0 and every other value give 0.
	 */
	private static long getSummerTime(int summerizeTime) {
		long summer = 0;
		switch (summerizeTime) {
		case 0:
			break;
		case 1:
			summer += 60*60*1000*(-1);
			break;
		}
		return summer;
	}

	/**
	 * SD映像検索の通知を受けるリスナー
	 */
	public interface IPVMediaSearchCoreListener {
		/**
		 * SD映像ロック状態通知
		 * 
		 * @param lockStatus ロック状態
		 * @param errCode エラーNo
		 * @param cameraId カメラID
		 */
		void notifySDPlayLockStatus(int lockStatus, int errCode ,String cameraId);


		/**
		 * SD映像検索通知
		 * 
		 * @param code
		 *            エラーNo
		 * @param lstVideo
		 *            SD映像リスト (nullもありえる)
		 * @param cameraId
		 *            カメラID
		 * @param requestId
		 *            リクエストID
		 */
		void notifySearchRecords(int code, ArrayList<SVVideoAdapter> lstVideo, String cameraId, String requestId);
	}

}
