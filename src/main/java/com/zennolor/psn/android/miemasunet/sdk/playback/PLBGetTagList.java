/*
 * Supplies one camera's event (tag) list to a delegate. It serves the list from the playback
 * manager's cache while that camera's last fetch is less than 59 seconds old, and otherwise
 * requests it from the server. A server response is stored in the manager's per-camera tag cache,
 * and the full cached list, converted to PLBEventInfo, is returned with a full 60-second validity,
 * while a cache hit reports the time left instead. Authentication and connection failures are
 * turned into PLBResult codes for the delegate's error callback.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataTagListInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVError;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetTagList;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetTagListDirection;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetTagListFilter;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetTagListMethod;
import com.zennolor.psn.android.miemasunet.sdk.service.SVCSessionInfoEx;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Map;

/**
 * イベント取得処理Class
 */
public class PLBGetTagList implements SRVIFGetTagList.SRVIFGetTagListDelegate {
    // 定数の定義 ------------------------------------------------------------------------------------------------------

    /** リストのdurationの判定値(60秒) */
    private static final long PLB_GET_TAG_LIST_DURATION = 60 * 1000;


    // Delegate ---------------------------------------------------------------------------------

    /**
     * コールバック関数一覧
     */
    public interface PLBGetTagListDelegate {

        /**
         * TagListを取得する
         * @param eventArray TagList
         * @param lastFetchSec キャッシュの有効残り時間（ミリ秒）
         */
        public void didCompleteReceiveTagList(PLBEventInfo[] eventArray, long lastFetchSec);

        /**
         * TagList受信時にエラーが発生した際を知らせる
         * @param errorID 発生したエラー
         */
        public void didCompleteReceiveTagListWithError(PLBResult errorID);
    }

    // 変数の宣言 ------------------------------------------------------------------------------------------------------

    /** Cameraのid */
    private String cameraId;

    /** Serverのtimestamp */
    private long serverTimeStamp;
    /** 一覧のリクエスト件数 */
    private int recListRequestCount;
    /** 一覧のリクエストのタイムスタンプ */
    private long recListTimeStamp;

    /** Delegate */
    private PLBGetTagListDelegate delegate;


    // インタフェースの定義 --------------------------------------------------------------------------------------------

    public void delegate(PLBGetTagListDelegate delegate) {
        // One delegate receives both success and error results; while it is null, results are
        // dropped.
        this.delegate = delegate;
    }

    /** イベントリスト取得。
     * @param currentTime 現在時刻
     * @param method 探索方法
     * @param filter フィルター
     * @param direction 探索方向
     * @param tagListRequestCount イベントのリクエスト件数
     * @param startTimeStamp 開始時刻
     * @param endTimeStamp 終了時刻
     * @param cameraId カメラ Id
     */
    public void getTagListWithCurrentTime(long currentTime, SRVIFGetTagListMethod method, SRVIFGetTagListFilter filter, SRVIFGetTagListDirection direction, int tagListRequestCount, long startTimeStamp, long endTimeStamp, String cameraId) {
        // Kept on the instance because didCompleteGetTagList needs it to update and read the
        // cache.
        this.cameraId = cameraId;
        //-- キャッシュの確認
        PLBManager manager = PLBManager.sharedInstance();
        // The time since this camera's last event fetch, compared in milliseconds against
        // PLB_GET_TAG_LIST_DURATION.
        long interval = manager.getTimeIntervalSinceLastGetEventDateWithCameraId(cameraId);
        // キャッシュの有効時間を1秒短くして判定する
        if (interval < PLB_GET_TAG_LIST_DURATION - 1000) {
            //-- 有効期限中のデータがある場合はキャッシュのデータを使用
            UTLLogger.D("[IT] \u30a4\u30d9\u30f3\u30c8\u30ea\u30b9\u30c8\u53d6\u5f97 - \u30ad\u30e3\u30c3\u30b7\u30e5");
            // On a cache hit no server call is made and every argument except cameraId is ignored;
            // the reported validity is 60000 minus interval. Example: an interval of 20000 reports
            // 40000, and because the cutoff is 59000, more than 1000 is always reported.
            Map<String, Object>[] tagCache = manager.getTagListInfoWithCameraId(this.cameraId);
            if (this.delegate != null) {
                this.delegate.didCompleteReceiveTagList(PLBCommon.getEventInfoArray(tagCache), PLB_GET_TAG_LIST_DURATION - interval);
            }
        } else {
            UTLLogger.D("[IT] \u30a4\u30d9\u30f3\u30c8\u30ea\u30b9\u30c8\u53d6\u5f97 - \u958b\u59cb");
            //-- 有効期限が切れている場合は、通信により取得
            SVCSessionInfoEx sessionInfoEx = SVCSessionInfoEx.sharedInstance();
            // On a cache miss the arguments are passed through unchanged, and the answer arrives
            // in didCompleteGetTagList or one of the error callbacks.
            SRVIFGetTagList getEventList = new SRVIFGetTagList();
            getEventList.initWithServerInfo(sessionInfoEx.srvInformation());
            getEventList.delegate(this);
            getEventList.getTagListWithCurrentTime(currentTime, method, filter, direction, tagListRequestCount, startTimeStamp, endTimeStamp, this.cameraId);
        }
    }


    // デリゲート -----------------------------------------------------------------------------------------------------

    @Override
    public void didCompleteGetTagList(final SRVDataTagListInfo server) {
        if (server != null) {
            UTLLogger.D("PLBGetTagList#getTagList():OK");
            // Not logged in becomes InvalidStatus and a server error becomes InvalidParameter; in
            // both cases the cache is left unchanged.
            if (!server.mLogined()) {
                //-- 実行エラーを通知
                if (this.delegate != null) {
                    this.delegate.didCompleteReceiveTagListWithError(PLBResult.InvalidStatus);
                }
                return;
            } else if (null != server.mError()) {
                //-- 実行エラーを通知
                if (this.delegate != null) {
                    this.delegate.didCompleteReceiveTagListWithError(PLBResult.InvalidParameter);
                }
                return;
            }

            //-- カメラから受ける情報から新しい結果を生成
            PLBManager manager = PLBManager.sharedInstance();
            // The response is stored in the manager first, and the list sent back is read from
            // that cache, not taken from the response alone.
            manager.updateTagListInfo(server, this.cameraId);

            //-- 配列を再構築
            Map<String, Object>[] tagListArray = manager.getTagListInfoWithCameraId(cameraId);
            PLBEventInfo[] tagList = PLBCommon.getEventInfoArray(tagListArray);

            if (this.delegate != null) {
                // A fresh fetch reports the full 60000 ms validity.
                this.delegate.didCompleteReceiveTagList(tagList, PLB_GET_TAG_LIST_DURATION);
            }
        } else {
            // A null result is reported to the delegate as a connection error.
            UTLLogger.D("PLBGetTagList#getTagList():NG");
            if (this.delegate != null) {
                this.delegate.didCompleteReceiveTagListWithError(PLBResult.ServerConnectionError);
            }
        }
    }

    //　エラー発生の通知
    @Override
    public void occurAuthenticationErrorInClass(SRVErrorClass hostObject) {
        // hostObject.get() is only logged and has no effect on the reported result.
        UTLLogger.D("occurAuthenticationErrorInClass() %d", hostObject.get());
        if (this.delegate != null) {
            this.delegate.didCompleteReceiveTagListWithError(PLBResult.InvalidStatus);
        }
    }

    //　エラー発生の通知
    @Override
    public void occurConnectionError(Exception error, SRVErrorClass hostObject) {
        UTLLogger.D("occurConnectionError() %s, %d", error, hostObject.get());
        if (this.delegate != null) {
            PLBResult errorID;
            // Only an SRVError with the forbidden code becomes Forbidden; every other exception
            // becomes ServerConnectionError.
            if ((error instanceof SRVError)
                    && (((SRVError)error).code == PLBCommon.PLB_COMMON_FORBIDDEN_CODE)) {
                errorID = PLBResult.Forbidden;
            } else {
                errorID = PLBResult.ServerConnectionError;
            }
            this.delegate.didCompleteReceiveTagListWithError(errorID);
        }
    }

}
