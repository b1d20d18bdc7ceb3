/*
 * Loads recording lists into PLBManager one minute per server request, starting from a computed
 * minute and walking forward. getRecListWithStartDate picks the first minute and a request count,
 * skips minutes already cached, and sends the first SRVIFGetRecList request. didCompleteGetRecList
 * stores each response, decrements the remaining count and chains a request for the next uncached
 * minute. The walk ends, and the delegate's completion fires, when the count reaches zero or the
 * next minute reaches the server's current minute; errors end it through the error callback.
 * recListRequestCount and recListTimeStamp carry the walk between callbacks, so one instance
 * handles one walk at a time.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataRecListInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVError;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetRecList;
import com.zennolor.psn.android.miemasunet.sdk.service.SVCSessionInfoEx;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * [SDKクラス]<br>
 * 録画リスト取得 （1分単位でタイムスタンプを指定する）
 */
public class PLBGetRecList implements SRVIFGetRecList.SRVIFGetRecListDelegate {
    /* private */
	private String cameraId;					//!< 指定カメラ
	/**
	 * Counts down once per stored response and once per cached minute skipped; zero means the walk
	 * is done.
	 */
	private int recListRequestCount;		//!< 取得予定の録画一覧のリクエスト回数（いわゆる残り回数）
	/**
	 * Minute start sent in the request in flight; its response is stored under this key.
	 */
	private long recListTimeStamp;			//!< 現在のリクエスト中の録画リスト取得タイムスタンプ
	/**
	 * The walk never requests this minute or any later one.
	 */
	private long serverTimeStamp;			//!< サーバタイム(現在の時間) 秒以下は0とする
	private PLBGetRecListDelegate delegate;
	
	/**
	 * [SDKインタフェース]<br>
	 * イベントリスナーインタフェース<br>
	 */
	public interface PLBGetRecListDelegate {

		/**
		 * 録画リスト取得完了。<br>
		 * 録画リスト(録画データの発生時刻がタイムスタンプで１分単位で保存される)をManagerクラス内で管理する。
		 */
		void didCompleteReceiveRecList();

		/**
		 * 録画リスト取得エラー。<br>
		 * @param result 取得結果コード
		 */
		void didCompleteReceiveRecListWithError(PLBResult result);
	}

	/**
	 * [SDKメソッド]<br>
	 * イベントリスナー設定
	 * @param delegate イベントリスナー
	 */
    public void delegate(PLBGetRecListDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * [SDKメソッド]<br>
	 * 録画リストを取得。（1分単位でタイムスタンプを指定）
	 * @param recDate 録画開始日時 [ミリ秒以下は破棄]
	 * @param durMin 開始日時からの期間(分過去方向のみ 0までの範囲)
	 * @param deviceId カメラID
	 */
	public void getRecListWithStartDate(Date recDate, int durMin, String deviceId) {
		
		this.cameraId = deviceId;
		
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(recDate);
		
		calendar.set(Calendar.MILLISECOND,0);
		
		// 秒を取得
		int t_sec = calendar.get(Calendar.SECOND);
		
		Long recDateMs = PLBCommon.convertNSDate2TimeStamp(recDate);
		
		// Truncated to whole seconds here, then moved to a minute start below.
		Long recDateTimeMs = recDateMs-(recDateMs%1000);
		
		// 1.リクエスト数計算（上・下に余分にキャッシュを行う）
		int requestCount = Math.abs(durMin); // 前後の期間を算出
		if (durMin != 0) {
			requestCount+=2;
		} else {
			requestCount+=2;
		}
		
		// 情報を構築
		// 下側の情報
		if(t_sec < PLB_REC_LIST_LOWER_THRESHOLD)
		{
			// キャッシュを２分間分取得する
			t_sec+=60;
			// 1分前の0秒に変換
			recDateTimeMs-= t_sec*1000;
		}
		// 上側の情報
		else if(t_sec > PLB_REC_LIST_UPPER_THRESHOLD)
		{
			// 0秒に変換
			recDateTimeMs-=t_sec*1000;
		}
		else
		{
			// 0秒に変換
			recDateTimeMs-= t_sec*1000;
			// もし期間が０なら下にだけ取得を行う
			if (durMin == 0) {
				// e.g. 10:15:30 with durMin 0 needs only the 10:15 minute, so the count drops to
				// 1.
				requestCount--;
			}
		}
		
		// 過去方向の場合
		if(durMin < 0) {
			// Past periods shift the start back; e.g. durMin -3 at 10:15:30 starts at 10:12:00
			// with 5 requests, covering 10:12 to 10:16.
			recDateTimeMs-= Math.abs(durMin)*60*1000;
		}
		
		
		SVCSessionInfoEx svcSessionInfoEx = SVCSessionInfoEx.sharedInstance();
		calendar.setTime(svcSessionInfoEx.serverDate());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Server time truncated to its minute; minutes at or after it are not requested.
		serverTimeStamp = PLBCommon.convertNSDate2TimeStamp(calendar.getTime());
		
		// もし開始時刻がサーバーの時間を超えるなら通知を行う
		if(serverTimeStamp <= recDateTimeMs) {
			if (delegate != null) {
				// The start minute has not yet been reached on the server, so completion is
				// reported at once, before this method returns, and nothing is fetched.
				delegate.didCompleteReceiveRecList();
			}
			return;
		}

		// リクエスト数にセット
		SRVIFGetRecList srvGetRecList = new SRVIFGetRecList();
		srvGetRecList.initWithServerInfo(svcSessionInfoEx.srvInformation());
		srvGetRecList.delegate(this);

		// もし既にキャッシュされているものがあればリクエストは送らない
		// キャッシュがあるものを優先
		this.recListRequestCount = requestCount;		
		
		PLBManager plbMgr = PLBManager.sharedInstance();
		Map<Long,Long[]> cacheMap = (Map<Long, Long[]>)plbMgr.getRecListInfoWithCameraId(this.cameraId);
		
    	if(cacheMap != null){
    		// Skips cached minutes only at the start of the run; the first uncached minute becomes
    		// the first request even if later minutes are cached.
    		for(int i = 0;i < requestCount;i++) {
    			// 有効なキャッシュに存在する。今の時間を超えたものに関しては除く
    			if(cacheMap.containsKey(recDateTimeMs)) {
    				recDateTimeMs+=1000*60;
    				// サーバー時刻に達したらストップする
    				if(serverTimeStamp <= recDateTimeMs) {
    					// Reaching the server minute ends the walk with nothing left to request.
    					this.recListRequestCount = 0;
    					break;
    				}
    				this.recListRequestCount--;
    			}
    			// キャッシュがなければそのままリクエストを行う
    			else {
    				break;
    			}
    		}
		}
    	
		// このタイミングでまだ値が０のままの場合はすべてキャッシュに存在する場合なのでこのまま終わる
    	if(this.recListRequestCount == 0) {
			if (delegate != null) {
				delegate.didCompleteReceiveRecList();
			}
    	}
    	else{
    		// リクエストタイムスタンプを更新
    		this.recListTimeStamp = recDateTimeMs;
        		
			// The first argument is the unrounded server time, the second is the minute to fetch,
			// and the third is a one-minute span.
			srvGetRecList.getRecListWithCurrentTime
			(
				PLBCommon.convertNSDate2TimeStamp(svcSessionInfoEx.serverDate()),
				recDateTimeMs, //このHTTPリクエストでの録画リスト取得開始時刻
				1, //１分
				this.cameraId
			);    		
    	}
	}
	
	//
	// SRVIFGetRecListDelegate
	//
	/**
	 * 録画リスト取得完了
	 * [getRecListWithStartDateのみコール]
	 */
	public void didCompleteGetRecList(SRVDataRecListInfo info) {
		// A null info is only logged; neither delegate callback follows.
		if (info != null) {
			if (!info.mLogined()) {
				if (delegate != null) {
					delegate.didCompleteReceiveRecListWithError(PLBResult.InvalidStatus);
				}
				return;
			}
			if(info.mError()!=null){
				if (delegate != null) {
					delegate.didCompleteReceiveRecListWithError(PLBResult.InvalidParameter);
				}
				return;
			}
	        PLBManager plbMgr = PLBManager.sharedInstance();
	    	
	        // もし、既に欲しい情報まで取得が完了している場合は次の情報を取得しない
	        plbMgr.updateRecListInfoWithTimeStamp(this.recListTimeStamp,info,this.cameraId);
	        this.recListRequestCount--;
	        
	        // 残数が０の場合はそのまま終わる
	        if(this.recListRequestCount == 0) {
				if (delegate != null) {
					delegate.didCompleteReceiveRecList();
				}
	        	
	        }
	        // 残数がまだあるので再度リクエストを行う
	        else
	        {	        	
	        	// キャッシュデータの確認を行う。すでにあるものに関してはそのまま読み飛ばす
	        	Map<Long,Long[]> cacheMap = plbMgr.getRecListInfoWithCameraId(this.cameraId);
	        	int reqCnt = recListRequestCount;
	        	
	        	int minute = 1000*60;
	        	
	        	Long nextRecTimeStamp;
	        	
	        	// 1分足す
	        	nextRecTimeStamp = this.recListTimeStamp+minute;
	        	// サーバー時刻に達していなければキャッシュを確認する
	        	if(serverTimeStamp > nextRecTimeStamp){
	        		for(int i = 0; i < reqCnt;i++) {
	        			// Same cached-minute skipping as in getRecListWithStartDate, bounded by
	        			// the remaining count.
	        			if(cacheMap.containsKey(nextRecTimeStamp)){ // あった場合は1分足して、リクエストカウントを落とす
	        				nextRecTimeStamp = nextRecTimeStamp+minute;
	        				
	            			// サーバー時刻に達したらストップする
	            			if(serverTimeStamp <= nextRecTimeStamp){
	            				this.recListRequestCount = 0;
	            				break;
	            			}
	        				this.recListRequestCount--;
	        			}
	        			else{// ストップ
	        				break;
	        			}
	        		}
	        	}
	        	else{
	        		this.recListRequestCount = 0;
	        	}
	        	
	        	// 残数が０の場合は完了を通知する
	        	if(this.recListRequestCount == 0) {
					if (delegate != null) {
						delegate.didCompleteReceiveRecList();
					}
	        	}
	        	else{
	                SVCSessionInfoEx svcSessionInfoEx = SVCSessionInfoEx.sharedInstance();

	        		SRVIFGetRecList srvGetRecListNext = new SRVIFGetRecList();
	        		srvGetRecListNext.initWithServerInfo(svcSessionInfoEx.srvInformation());
	        		srvGetRecListNext.delegate(this);
	        		        		
	        		// Updated before sending so that the next response is stored under this
	        		// minute.
	        		this.recListTimeStamp = nextRecTimeStamp;	        		

	        		srvGetRecListNext.getRecListWithCurrentTime
	        		(
	        			PLBCommon.convertNSDate2TimeStamp(svcSessionInfoEx.serverDate()),
	        			this.recListTimeStamp, 
	        			1,	//１分
	        			this.cameraId
	        		);	        	
	        	}
	        }	        
			
		} else {
	    	UTLLogger.D("PLBController#getRecList():NG");
		}
		
	}

	/**
	 * [getRecListWithStartDateのみコール]
	 */
	
	public void occurAuthenticationErrorInClass(SRVErrorClass ecls) {
		UTLLogger.D("occurAuthenticationErrorInClass() %d", ecls.get());
		if (delegate != null) {
			// Errors leave recListRequestCount as it is, and no further request is made.
			delegate.didCompleteReceiveRecListWithError(PLBResult.InvalidStatus);
		}
	}

	/**
	 * [getRecListWithStartDateのみコール]
	 */
	public void occurConnectionError(Exception e, SRVErrorClass ecls) {
		UTLLogger.D("occurConnectionError() %s, %d", e, ecls.get());
		if (delegate != null) {
			PLBResult result;
			if(e instanceof SRVError &&
				((SRVError)e).code == PLBCommon.PLB_COMMON_FORBIDDEN_CODE) {
				result = PLBResult.Forbidden;
			}
			else {
				// Here connection failures other than forbidden map to ServerConnectionError,
				// whereas PLBGetJpeg maps them to GetImageError.
				result = PLBResult.ServerConnectionError;
			}
			delegate.didCompleteReceiveRecListWithError(result);
		}
	}
    
    
    // 1分下から対象とする
    private static final int PLB_REC_LIST_LOWER_THRESHOLD = 3;
    /**
     * Seconds above 57 or below 3 lie near a minute edge, so an adjacent minute is also fetched.
     */
    private static final int PLB_REC_LIST_UPPER_THRESHOLD = 57;
}
