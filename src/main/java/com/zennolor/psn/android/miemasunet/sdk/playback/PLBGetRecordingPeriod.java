/*
 * Gets recording periods for one camera and reports them to a single delegate, either from the
 * playback manager's cache or by asking the server for recording periods or for the recording area
 * start time. After initWithCameraId sets the camera, a caller either asks for a date range with
 * getRecPeriodWithPeriodFromStartDate, which never returns a result directly, or steps forward or
 * backward with getRecPeriodWithDirection, which returns a cached Date or returns null and waits
 * for the server. The server's answers arrive in the delegate methods. These save the area start
 * time and periods to the manager, move the per-camera cursor of cached days, rebuild the
 * PLBRecordDurationInfo list from the cache and pass it on with an optional next search date.
 * startTimeStamp, requestPeriod, requestDirection and serverDate carry a request's context from
 * the call into the response handling, so overlapping requests on one instance overwrite each
 * other's context.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataRecAreaStartTimeInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataRecPeriodInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVError;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetRecAreaStartTime;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetRecPeriod;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetRecPeriodDirection;
import com.zennolor.psn.android.miemasunet.sdk.service.SVCSessionInfoEx;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * レコーディングピリオド取得
 */
public class PLBGetRecordingPeriod implements SRVIFGetRecPeriod.SRVIFGetRecPeriodDelegate,
        SRVIFGetRecAreaStartTime.SRVIFGetRecAreaStartTimeDelegate {

    // 定数の定義 ------------------------------------------------------------------------------------------------------

    /** 最小間隔 */
    public static final int PLB_GET_REC_PERIOD_INTERVAL_MIN = 18000;
    /** 一日の秒単位 */
    public static final int PLB_GET_REC_PERIOD_SECOND_FOR_DAY = 60*60*24;
    /** 一日のミリ秒単位 */
    public static final int PLB_GET_REC_PERIOD_TIMESTAMP_FOR_ONE_DAY = PLB_GET_REC_PERIOD_SECOND_FOR_DAY*1000;
    /** カメラから取得する録画期間のデフォルト日数 */
    public static final int PLB_GET_REC_PERIOD_REQUEST_PERIOD = 4;


    // Delegate ---------------------------------------------------------------------------------

    /**
     * コールバック関数一覧
     */
    public interface PLBGetRecordingPeriodDelegate {

        /**
         * 録画期間を完璧に取得し終える時を身を知らせる
         * @param recordingArray 完璧に録画期間を取得した配列
         * @param serverDate 次の検索開始日時（無い場合はnull）
         * @param hostObject 一回限りの使用客体
         */
        public void didCompleteReceiveRecordingdPeriod(ArrayList recordingArray, Date serverDate, PLBGetRecordingPeriod hostObject);

        /**
         * 録画期間受信のエラーがある事を知らせる
         * @param error 発生したエラー
         * @param hostObject 一回限りの使用客体
         */
        public void didCompleteReceiveRecordingdPeriodWithError(PLBResult error, PLBGetRecordingPeriod hostObject);
    }


    // 変数の宣言 ------------------------------------------------------------------------------------------------------

    /** Cameraid */
    private String cameraId;
    /** Serverのdate */
    private Date serverDate;
    /** Requestの開始時間 */
    private long startTimeStamp;
    /** Requestの期間 */
    private int requestPeriod;
    /** Delegate */
    private PLBGetRecordingPeriodDelegate delegate;
    /** Requestの方向 */
    private PLBGetRecPeriodDirection requestDirection;


    // インタフェースの定義 --------------------------------------------------------------------------------------------

    public void delegate(PLBGetRecordingPeriodDelegate delegate) {
        // Only one delegate is held, and every completion and error callback in this class goes to
        // it; each callback is skipped when it is null.
        this.delegate = delegate;
    }

    /**
     * Must run before either request method, because it sets the camera used as the cache key and
     * in every server request, and it clears the range state; a null camera id throws
     * IllegalArgumentException.
     */
    public void initWithCameraId(final String cameraId) {
        if (null == cameraId) {
            throw new IllegalArgumentException("cameraId is null");
        }
        this.cameraId = cameraId;
        this.startTimeStamp = 0;
        this.requestPeriod = 0;
        this.serverDate = null;
    }

    /**
     * Clears only the camera id and the recorded server date; the delegate, startTimeStamp,
     * requestPeriod and requestDirection keep their values.
     */
    public void dealloc() {
        this.cameraId = null;
        this.serverDate = null;
    }


    /**
     * Requests periods covering period seconds from startDate, widened to whole days that begin at
     * getDayDate(startDate). No result is returned here; it comes back through
     * didCompleteGetRecAreaStartTime, didCompleteGetRecPeriod or an error callback.
     */
    public void getRecPeriodWithPeriodFromStartDate(Date startDate, long period) {
        //-- 開始時間
        this.startTimeStamp = PLBCommon.convertNSDate2TimeStamp(PLBCommon.getDayDate(startDate));
        //-- Request期間
        Date endDate = new Date(startDate.getTime() + ((period - 1) * 1000));
        // Counts days from the day start through the last covered second. Example: a startDate at
        // the day start with period 86400 gives an endDate of 23:59:59 that day, and 86399000 /
        // 86400000 = 0, so requestPeriod is 1; with period 86401 the endDate reaches 00:00 the
        // next day and requestPeriod becomes 2.
        this.requestPeriod = (int)((endDate.getTime() - this.startTimeStamp) / PLB_GET_REC_PERIOD_TIMESTAMP_FOR_ONE_DAY) + 1;
        // containsServerTime below is true when the range ends later than one minute before the
        // server's current time, so a range reaching up to now is fetched from the server even
        // when every day is cached.
        SVCSessionInfoEx sessionInfoEx = SVCSessionInfoEx.sharedInstance();
        //-- Endがサーバー時間以降かの判断
        boolean containsServerTime = endDate.compareTo(new Date(sessionInfoEx.serverDate().getTime() - 60 * 1000)) > 0;
        //-- キャッシュ情報を確認
        List recPeriodCache = null;
        // The manager's cached day-start timestamps for this camera; null means nothing is cached,
        // and the array is wrapped as a List only so contains can be used.
        Long[] cacheArray = PLBManager.sharedInstance().getLocalRecordDurationInfoWithCameraId(this.cameraId);
        if (null != cacheArray) {
            recPeriodCache = Arrays.asList(cacheArray);
        }

        int count;
        if ((null != recPeriodCache)
              ) {
            // Counts consecutive cached days from startTimeStamp and stops at the first missing
            // day, so count equals requestPeriod only when every requested day is cached. Example:
            // requestPeriod 3 with days 0 and 2 cached stops at count 1.
            for (count = 0; count < this.requestPeriod; count++) {
                // The match uses Long equality, so a cached value counts only if it is exactly
                // startTimeStamp plus a whole number of days.
                if (recPeriodCache.contains(Long.valueOf(this.startTimeStamp + ((long) count * PLB_GET_REC_PERIOD_TIMESTAMP_FOR_ONE_DAY)))) {
                    continue;
                }
                break;
            }
        } else {
            count = 0;
        }

        // キャッシュがある場合
        if (count == this.requestPeriod
            && !containsServerTime
            ) {
            // 全日分のキャッシュがある場合（録画領域開始時間のみ取得）
            this.startTimeStamp = 0;
            // The range is cleared because only the recording area start time is fetched;
            // didCompleteGetRecAreaStartTime then builds the result from the periods already
            // cached.
            this.requestPeriod = 0;
            SRVIFGetRecAreaStartTime getRecArea = new SRVIFGetRecAreaStartTime();
            getRecArea.initWithServerInfo(sessionInfoEx.srvInformation());
            getRecArea.delegate(this);
            getRecArea.getRecAreaStartTimeWithCameraId(this.cameraId);
        } else {
            // キャッシュが不足している場合（録画期間取得）
            SRVIFGetRecPeriod getRecPeriod = new SRVIFGetRecPeriod();
            getRecPeriod.initWithServerInfo(sessionInfoEx.srvInformation());
            getRecPeriod.delegate(this);
            // An Undefined direction makes didCompleteGetRecPeriod store the returned periods even
            // when the list is empty.
            this.requestDirection = PLBGetRecPeriodDirection.Undefined;
            // The span is requestPeriod days minus 1 ms, so it ends on the last millisecond of the
            // final requested day; the server's current time is passed with it.
            getRecPeriod.getRecPeriodWithCurrentTime(
                    PLBCommon.convertNSDate2TimeStamp(sessionInfoEx.serverDate()),
                    this.startTimeStamp,
                    ((long) this.requestPeriod * PLB_GET_REC_PERIOD_TIMESTAMP_FOR_ONE_DAY) - 1,
                    SRVIFGetRecPeriodDirection.Undefined,
                    this.cameraId);
        }
    }


    // 下記引数に基づいて録画期間を返す
    public Date getRecPeriodWithDirection(PLBGetRecPeriodDirection direction, Date currentDate, Date resultDate) {
        //-- キャッシュ情報を確認
        PLBManager manager = PLBManager.sharedInstance();
        // Tries to answer a step from currentDate using cached periods up to resultDate. A Date
        // comes back only for a cached hit near currentDate's day, or resultDate in the open-ended
        // forward case. Otherwise a four-day directional request is sent, null is returned, and
        // the answer arrives in didCompleteGetRecPeriod.
        long currentDateTimestamp = PLBCommon.convertNSDate2TimeStamp(PLBCommon.getDayDate(currentDate));
        Map<String, Object>[] cache = manager.getRecPeriodInfoWithCameraId(this.cameraId);
        if (cache != null) {
            // Collects start and end timestamps in cache order as stop points. The scan ends at
            // the first entry without a start, at the first start after resultDate, or at the
            // first end past resultDate, which is replaced by resultDate itself.
            ArrayList<Long> candidateArray = new ArrayList<Long>();
            // 直前のデータの終了時刻が0の場合は開始時刻を候補にしない
            boolean withoutEndDate = false;
            // 終了時刻キーの無いデータで探索を終えた場合
            boolean withoutEndKey = false;
            for (Map<String, Object> period : cache) {
                //-- 開始時刻と終了時刻のタイムスタンプを取得
                if (!period.containsKey("start")) {
                    // 開始時刻が無いデータで探索終了
                    break;
                }
                long resultDatePeriodTimestamp = PLBCommon.convertNSDate2TimeStamp(resultDate);
                Long startPeriodTimestamp = (Long) period.get("start");
                if (startPeriodTimestamp > resultDatePeriodTimestamp) {
                    // 開始時刻が結果日より大きいデータは対象外
                    break;
                }
                // A start that follows an entry whose end was 0 is not added; the flag is cleared
                // only after an entry with a real end has been added.
                if (!withoutEndDate) {
                    candidateArray.add(startPeriodTimestamp);
                }
                // An entry without an end key ends the scan after its start has been added, and
                // this lets Forward fall back to resultDate.
                if (!period.containsKey("end")) {
                    // 終了時刻キーが無いデータで探索終了
                    withoutEndKey = true;
                    break;
                }
                long endPeriodTimestamp = ((Number) period.get("end")).longValue();
                // An end of 0 marks an open period, so no end point is added and the next entry's
                // start is skipped.
                if (endPeriodTimestamp == 0) {
                    // 終了時刻が無い場合は次のデータへ
                    withoutEndDate = true;
                    continue;
                }
                if (endPeriodTimestamp > resultDatePeriodTimestamp) {
                    // 終了時刻が結果日より大きい場合は結果日で打ち切り
                    candidateArray.add(Long.valueOf(resultDatePeriodTimestamp));
                    break;
                }
                // 開始時刻と終了時刻が結果日以前のデータ
                candidateArray.add(Long.valueOf(endPeriodTimestamp));
                withoutEndDate = false;
            }

            //-- 結果日に最も近い日付を取得
            if (!candidateArray.isEmpty()) {
                Long nearestDataPeriodTimestampLong = null;
                boolean isUseCurrentDate = false;
                long currentTimestamp = PLBCommon.convertNSDate2TimeStamp(currentDate);
                switch (direction) {
                    case Forward:
                        PLBUtil.Predicate forwardPredicate = new PLBUtil.Predicate();
                        Long[] larges = forwardPredicate.moreThan(candidateArray, currentTimestamp);
                        // Forward compares against currentDate's exact time, not its day start.
                        // When no candidate is later, resultDate is returned only if the scan
                        // stopped on an entry without an end key and resultDate is not null.
                        if (larges.length > 0) {
                            // 検索日より大きい日で一番小さい開始時刻/終了時刻
                            nearestDataPeriodTimestampLong = forwardPredicate.mMinval;
                        } else if (withoutEndKey && (resultDate != null)) {
                            // 終了時刻キーの無いデータがある場合はresultDateを返す
                            isUseCurrentDate = true;
                        }
                        break;

                    case Backward:
                        PLBUtil.Predicate backoardPredicate = new PLBUtil.Predicate();
                        Long[] smalls = backoardPredicate.lessThan(candidateArray, currentTimestamp);
                        // Backward needs at least two candidates before currentDate's exact time;
                        // with only one, the cache is not used and the server is asked.
                        if (smalls.length > 1) {
                            // 検索日より小さい日で一番大きい開始時刻/終了時刻
                            nearestDataPeriodTimestampLong = backoardPredicate.mMaxval;
                        }
                        break;

                    default:
                        break;
                }

                //-- 結果を返す
                if (null != nearestDataPeriodTimestampLong) {
                    // The distance is measured from the start of currentDate's day
                    // (currentDateTimestamp), not from currentTimestamp, and on either side.
                    // Example: currentDate D 15:00 and a candidate at D−1 10:00 is 14 hours from D
                    // 00:00, so it is returned.
                    if (Math.abs(nearestDataPeriodTimestampLong - currentDateTimestamp) < PLB_GET_REC_PERIOD_TIMESTAMP_FOR_ONE_DAY) {
                        // 検索日から1日以内の場合は、その日時を返す
                        return PLBCommon.convertTimeStamp2NSDate(nearestDataPeriodTimestampLong);
                    }
                } else if (isUseCurrentDate) {
                    // resultDateを返す
                    return resultDate;
                }
            }
        }

        //-- カメラから録画期間を取得
        SVCSessionInfoEx sessionInfoEx = SVCSessionInfoEx.sharedInstance();
        SRVIFGetRecPeriod getRecPeriod = new SRVIFGetRecPeriod();
        getRecPeriod.initWithServerInfo(sessionInfoEx.srvInformation());
        getRecPeriod.delegate(this);
        // Forward and Backward map to the matching server directions; any other value is sent as
        // Undefined.
        SRVIFGetRecPeriodDirection dir = SRVIFGetRecPeriodDirection.Undefined;
        switch (direction) {
            case Forward :{
                dir = SRVIFGetRecPeriodDirection.Forward;
                break;
            }

            case Backward:
                dir = SRVIFGetRecPeriodDirection.Backward;
                break;

            default:
                break;
        }
        // Saved so that didCompleteGetRecPeriod can keep the cache unchanged when a directional
        // search returns no periods.
        this.requestDirection = direction;

        // コールの記録
        {
            // The server time cut to the whole minute becomes the upper bound for the next search
            // date that didCompleteGetRecPeriod reports.
            final Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(sessionInfoEx.serverDate());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            this.serverDate = calendar.getTime();
        }

        // Searches four days in the chosen direction from currentDate's exact time rather than
        // from its day start.
        getRecPeriod.getRecPeriodWithCurrentTime(
                PLBCommon.convertNSDate2TimeStamp(sessionInfoEx.serverDate()),
                PLBCommon.convertNSDate2TimeStamp(currentDate),
                (long) PLB_GET_REC_PERIOD_REQUEST_PERIOD * PLB_GET_REC_PERIOD_TIMESTAMP_FOR_ONE_DAY,
                dir,
                this.cameraId);
        
        // null tells the caller that the cache gave no answer and the result will come through the
        // delegate.
        return null;
    }


    // デリゲート -----------------------------------------------------------------------------------------------------

    @Override
    public void didCompleteGetRecAreaStartTime(final SRVDataRecAreaStartTimeInfo server) {
        //-- エラーチェック
        if (null == server) {
            // A null response ends here without logging or notifying the delegate, so the caller
            // gets no callback at all.
            return;
        }
        UTLLogger.D("PLBController#getRecordingPeriod():OK");

        // エラーチェック
        if (!server.mLogined()) {
            //-- 実行エラーを通知
            if (null != this.delegate) {
                // Both response handlers use the same mapping: not logged in becomes InvalidStatus
                // and a server error becomes InvalidParameter. In either case nothing is saved.
                this.delegate.didCompleteReceiveRecordingdPeriodWithError(PLBResult.InvalidStatus, this);
            }
            return;
        } else if (null != server.mError()) {
            //-- 実行エラーを通知
            if (null != this.delegate) {
                this.delegate.didCompleteReceiveRecordingdPeriodWithError(PLBResult.InvalidParameter, this);
            }
            return;
        }

        //-- 録画領域開始時間の保存
        PLBManager manager = PLBManager.sharedInstance();
        manager.updateRecPeriodInfoWithAreaStartTime(server.mAreaStartTime(), this.cameraId);

        //-- 録画期間情報配列を再構築
        ArrayList<PLBRecordDurationInfo> recordDurationInfoArray = PLBCommon.createRecordDurationInfo(manager.getRecPeriodInfoWithCameraId(this.cameraId));

        //-- デリゲートがある場合は完了を通知
        if (this.delegate != null) {
            // This path has no next search date, so null is passed.
            this.delegate.didCompleteReceiveRecordingdPeriod(recordDurationInfoArray, null, this);
        }
    }

    /**
     * Handles the recording-period response. It copies the returned periods, trims the first and
     * last entries to the requested range, stores them, moves the cursor of cached days and
     * reports the rebuilt list with the next search date.
     */
    @Override
    public void didCompleteGetRecPeriod(final SRVDataRecPeriodInfo server) {
        //-- エラーチェック
        if (null == server) {
            // A null response is only logged, and the delegate is not called.
            UTLLogger.D("PLBController#getRecordingPeriod():NG");
            return;
        }
        UTLLogger.D("PLBController#getRecordingPeriod():OK");

        if (!server.mLogined()) {
            //-- 実行エラーを通知
            if (this.delegate != null) {
                this.delegate.didCompleteReceiveRecordingdPeriodWithError(PLBResult.InvalidStatus, this);
            }
            return;
        } else if (null != server.mError()) {
            //-- 実行エラーを通知
            if (this.delegate != null) {
                this.delegate.didCompleteReceiveRecordingdPeriodWithError(PLBResult.InvalidParameter, this);
            }
            return;
        }

        //-- 録画領域開始時間の保存
        PLBManager manager = PLBManager.sharedInstance();
        manager.updateRecPeriodInfoWithAreaStartTime(server.mAreaStartTime(), this.cameraId);

        //-- 録画期間配列を生成
        ArrayList<Map<String, Object>> recordingArray = new ArrayList<Map<String, Object>>();
        // The maps are added by reference, so the recordingDic edits below change both this list
        // and the server's array.
        if (null != server.mRecPeriodArray()) {
            for (Map<String, Object> obj : server.mRecPeriodArray()) {
                recordingArray.add(obj);
            }
        }
        //-- 位置調整（先頭と末尾のデータを補正する）
        if (!recordingArray.isEmpty()) {
            long startTime;
            long endTime;
            
            //-- 先頭の開始時刻と終了時刻を取得
            Map<String, Object> recordingDic = server.mRecPeriodArray()[0];
            // A missing start or end key is read as 0.
            if (recordingDic.containsKey("start")) {
                startTime = ((Number) recordingDic.get("start")).longValue();
            } else {
                startTime = 0;
            }
            if (recordingDic.containsKey("end")) {
                endTime = ((Number) recordingDic.get("end")).longValue();
            } else {
                endTime = 0;
            }

            //-- 近傍時刻が先頭データの開始・終了と異なる場合は先頭データの日付でstartTimeStampを補正
            if ( (server.mNearTime() != 0) && (startTime != server.mNearTime()) && (server.mNearTime() != endTime) ) {
                // When the server's near time is set and matches neither bound of the first entry,
                // startTimeStamp moves to that entry's day. This is its start day when start and
                // end fall on the same day, and its end day otherwise.
                Date startDay = PLBCommon.getDayDate(PLBCommon.convertTimeStamp2NSDate(startTime));
                Date endDay = PLBCommon.getDayDate(PLBCommon.convertTimeStamp2NSDate(endTime));
                if (startDay.equals(endDay)) {
                    this.startTimeStamp = PLBCommon.convertNSDate2TimeStamp(startDay);
                } else {
                    this.startTimeStamp = PLBCommon.convertNSDate2TimeStamp(endDay);
                }
            }

            //-- 先頭の開始時刻がstartTimeStampより前の場合は補正したデータにする
            if (startTime < this.startTimeStamp) {
                // Keeps the first period from beginning before startTimeStamp. Example: a start at
                // D−1 22:00 with startTimeStamp D 00:00 becomes D 00:00.
                recordingDic.put("start", new Long(this.startTimeStamp));
                recordingArray.set(0, recordingDic);
            }

            //-- 末尾の終了時刻を補正したデータにする
            recordingDic = recordingArray.get(recordingArray.size() - 1);
            // The last entry is trimmed only when it has an end key.
            if (recordingDic.containsKey("end")) {
                if (recordingDic.containsKey("start")) {
                    startTime = ((Number) recordingDic.get("start")).longValue();
                } else {
                    startTime = 0;
                }
                endTime = ((Number) recordingDic.get("end")).longValue();
                //-- 末尾データが日をまたぐ場合は終了時刻を0にする
                if ( server.mNearTime() != 0 ) {
                    // When the near time is neither bound of the last entry, a period whose start
                    // day comes before its end day is marked open by setting its end to 0.
                    if ( ( startTime != server.mNearTime() ) && ( server.mNearTime() != endTime ) ) {
                        Date startDay = PLBCommon.getDayDate(PLBCommon.convertTimeStamp2NSDate(startTime));
                        Date endDay = PLBCommon.getDayDate(PLBCommon.convertTimeStamp2NSDate(endTime));
                        if ( startDay.compareTo(endDay) < 0 ) {
                            recordingDic.put("end", new Long(0));
                        }
                    }
                } else {
                    //-- 終了時刻が要求期間を超える場合は終了時刻を0にする
                    if ( endTime > this.startTimeStamp + ((long) this.requestPeriod * PLB_GET_REC_PERIOD_SECOND_FOR_DAY * 1000) - 1 ) {
                        // Without a near time, an end past the last millisecond of the requested
                        // days is cleared, unless it is the only entry. Example: startTimeStamp D
                        // 00:00 with requestPeriod 1 gives a limit of D 23:59:59.999, so an end at
                        // D+1 01:00 becomes 0.
                        if ( recordingArray.size() > 1 ) {
                            recordingDic.put("end", new Long(0));
                            recordingArray.set(recordingArray.size() - 1, recordingDic);
                        }
                    }
                }
            }
       }
        //-- 録画期間情報を更新
        if (!recordingArray.isEmpty()
            || (this.requestDirection == PLBGetRecPeriodDirection.Undefined)) {
            // An empty list is stored only for an Undefined-direction request, so an empty
            // directional search leaves the cached periods as they were.
            manager.updateRecPeriodInfo(recordingArray.toArray(new HashMap[recordingArray.size()]), this.cameraId);
        }

        // With a near time, the cursor update below records the two days around it instead of the
        // requested range.
        if (server.mNearTime() != 0) {
            //-- 次の検索用タイムスタンプを設定（近傍時刻の前日から2日間）
            Date startDate = PLBCommon.convertTimeStamp2NSDate(server.mNearTime());
            // Example: a near time of D 10:00 gives startTimeStamp D−1 00:00 and requestPeriod 2,
            // which covers days D−1 and D.
            this.startTimeStamp = PLBCommon.convertNSDate2TimeStamp(PLBCommon.getDayDate(new Date(startDate.getTime() - PLB_GET_REC_PERIOD_TIMESTAMP_FOR_ONE_DAY)));
            this.requestPeriod = 2;
        }

        //-- 録画期間カーソルを更新
        manager.updateLocalRecordDurationInfoWithTimeStamp(this.startTimeStamp, this.requestPeriod, cameraId);

        //-- 録画期間情報配列を再構築
        ArrayList<PLBRecordDurationInfo> recordDurationInfoArray = PLBCommon.createRecordDurationInfo(manager.getRecPeriodInfoWithCameraId(this.cameraId));

        //-- 次の検索開始期間を取得
        Date nearDate = null;
        // The next search date is the near time, or null when the server returned 0.
        if ( server.mNearTime() != 0 ) {
            nearDate = PLBCommon.convertTimeStamp2NSDate(server.mNearTime());
        }

        if ( nearDate != null ) {
            // ServerのNOWを超えていればServerのNOWを設定する
            if ( this.serverDate != null ) {
                // serverDate is set only by getRecPeriodWithDirection, and no cap applies while it
                // is null.
                if ( this.serverDate.getTime() < nearDate.getTime() ) {
                    nearDate = this.serverDate;
                }
            }
        }

        //-- 完了ブロックの実行
        if (null != this.delegate) {
            //-- 完了ブロック実行
            this.delegate.didCompleteReceiveRecordingdPeriod(recordDurationInfoArray, nearDate, this);
        }
    }


    //　エラー発生の通知
    @Override
    public void occurAuthenticationErrorInClass(SRVErrorClass hostObject) {
        // An authentication failure is reported as InvalidStatus, the same as a response that is
        // not logged in.
        if (null != this.delegate) {
            this.delegate.didCompleteReceiveRecordingdPeriodWithError(PLBResult.InvalidStatus, this);
        }
    }

    //　エラー発生の通知
    @Override
    public void occurConnectionError(Exception error, SRVErrorClass hostObject) {
        if (null != this.delegate) {
            PLBResult errorID;
            // Only an SRVError whose code equals PLBCommon.PLB_COMMON_FORBIDDEN_CODE becomes
            // Forbidden; any other exception, including an SRVError with another code, becomes
            // ServerConnectionError.
            if ((error instanceof SRVError)
                    && (((SRVError)error).code == PLBCommon.PLB_COMMON_FORBIDDEN_CODE)) {
                errorID = PLBResult.Forbidden;
            } else {
                errorID = PLBResult.ServerConnectionError;
            }
            this.delegate.didCompleteReceiveRecordingdPeriodWithError(errorID, this);
        }
    }
}
