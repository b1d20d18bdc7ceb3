/*
 * Fetches one recorded JPEG for a camera, either by exact timestamp or as the recording nearest a
 * requested date, and reports it through a single delegate callback. The date path first has
 * PLBGetRecList load minute-by-minute recording lists into PLBManager. It then picks the recorded
 * timestamp closest to the requested second within 2.5 seconds, and checks PLBManager's image
 * cache before asking the server through SRVIFGetJpeg. The server callback caches the downloaded
 * image under the timeStamp and cameraId fields, so each instance serves one request at a time: a
 * new call before the callback arrives replaces those fields. Cache hits in getJpegWithTimeStamp
 * are reported before that method returns.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVError;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVErrorClass;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVIFGetJpeg;
import com.zennolor.psn.android.miemasunet.sdk.service.SVCSessionInfoEx;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * [SDKクラス]<br>
 * 録画済みJPEG画像の取得
 */
public class PLBGetJpeg implements PLBGetRecList.PLBGetRecListDelegate, SRVIFGetJpeg.SRVIFGetJpegDelegate {

	/**
	 * Seconds within a minute above this also pull the next minute's recording list, since the
	 * ±2.5 s window can cross into it.
	 */
	public static final int PLB_GET_JPEG_SEC_UPPER_THRESHOLD = 57;	//!< 取得枚数の上限の閾値(秒)
	/**
	 * Seconds below this also pull the previous minute's list, for the same reason.
	 */
	public final static int PLB_GET_JPEG_SEC_LOWER_THRESHOLD = 3;	//!< 取得枚数の下限の閾値(秒)
	/**
	 * Half-width of the match window in milliseconds: a recording counts only if it is within 2500
	 * ms either side of the requested second.
	 */
	public final static int PLB_GET_JPEG_SEC_SHOW_IMAGE_COND = 2500;	//!< 表示するイメージの基準(ミリ秒)

    /* private */
    private long timeStamp;	//!< JPEG時間情報
    /**
     * Every callback reports this date, even when the chosen image's timestamp differs from it.
     */
    private Date recordDate;	//!< JPEG時間情報(日時)
    /**
     * Held only while a list request runs; each list callback drops it.
     */
    private PLBGetRecList plbGetRecList;      //!< 録画リスト取得クラス
    private String cameraId;       //!< カメラID
    private String contractId;     //!< 契約ID

    /**
     * May be null; every notification checks it first and is skipped if unset.
     */
    private PLBGetJpegDelegate delegate;
    
	/**
	 * [SDKインタフェース]<br>
	 * イベントリスナーインタフェース
	 */
	public interface PLBGetJpegDelegate {

		/**
		 * 録画画像取得完了。<br>
		 * 要求された時間の画像がない場合はJPEG画像=nullで返す。
		 * @param date 取得したJPEG画像の撮影日時
		 * @param jpeg 取得したJPEG画像
		 * @param result 取得結果
		 */
		void didCompleteReceiveJpegWithRecordDate(Date date, byte[] jpeg, PLBResult result);

	}
	
	/**
	 * [SDKメソッド]<br>
	 * イベントリスナー設定
	 * @param delegate イベントリスナー
	 */
    public void delegate(PLBGetJpegDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * [SDKメソッド]<br>
	 * 録画済みJPEG画像の取得。録画リストを取得し、指定日時に最も近い録画済みJPEG画像を取得する。<br>
	 * 結果はデリゲートに通知される。
	 * （画像が取得できない場合やエラー時にはイメージデータ＝nullとして通知される）
	 * @param recordDate 取得する録画済みJPEG画像の日時（ミリ秒切捨て）
	 * @param contractId 契約ID
	 * @param cameraId カメラID
	 */
	public void getJpegWithRecordDate(Date recordDate, String contractId, String cameraId) {

		this.cameraId = cameraId;
		this.contractId = contractId;
	    this.recordDate = recordDate;
	    
	    // Reset so no earlier timestamp lingers; didCompleteReceiveRecList sets the chosen one
	    // before any server download, and that download is cached under this field.
	    this.timeStamp = 0;

	    plbGetRecList = new PLBGetRecList();
	    plbGetRecList.delegate(this);
	    
	    // Duration 0 asks for the minute containing recordDate, plus a neighbouring minute near a
	    // minute boundary; the result arrives through didCompleteReceiveRecList or
	    // didCompleteReceiveRecListWithError, possibly before this call returns.
	    plbGetRecList.getRecListWithStartDate(
	    		recordDate,
	    		0,
	    		this.cameraId);
	}
	
	/**
	 * [SDKメソッド]<br>
	 * 録画済みJPEG画像の取得。キャッシュになければサーバより録画済みJPEG画像を取得する。<br>
	 * 結果はデリゲートに通知される。
	 * 
	 * @param timeStamp 取得する録画済みJPEG画像のタイムスタンプ
	 * @param contractId 契約ID
	 * @param cameraId カメラID
	 */
	public void getJpegWithTimeStamp(long timeStamp, String contractId, String cameraId ) {

		this.cameraId = cameraId;
		this.contractId = contractId;
					
		// Derived from the timestamp so the callback reports a date that matches what was asked
		// for.
		this.recordDate = PLBCommon.convertTimeStamp2NSDate(timeStamp);

		// キャッシュから取得
		this.timeStamp = timeStamp;
		
		PLBManager plbMgr = PLBManager.sharedInstance();
		byte[] jpeg;
		// Cache key format shared with the date path; e.g. camera "c1" and timestamp 1000 give
		// "c1/1000.jpg".
		String key = String.format("%s/%d.jpg", this.cameraId,timeStamp);
		jpeg = plbMgr.cachedImageForKey(key);
		
	    if (jpeg != null) 
	    {
			if (delegate != null)
			{
				// Cache hit: the delegate is called before this method returns and no server
				// request is made.
				delegate.didCompleteReceiveJpegWithRecordDate(recordDate, jpeg, PLBResult.Success);
			}
	    }
	    else 
	    {
			SVCSessionInfoEx svcSessInfoEx = SVCSessionInfoEx.sharedInstance();
			   
			SRVIFGetJpeg srvGetJpeg = new SRVIFGetJpeg();
			srvGetJpeg.initWithServerInfo(svcSessInfoEx.srvInformation());
			srvGetJpeg.delegate (this);
			// Completion comes back through didCompleteGetJpeg or one of the two error callbacks
			// below.
			srvGetJpeg.getJpegWithTimeStamp(timeStamp, this.contractId, this.cameraId);
	    }
	}
	
	//
	// PLBGetRecListDelegate
	//
	/**
	 * 録画リスト取得完了
	 * [getJpegWithRecordDateのみコール]
	 */	
	public void didCompleteReceiveRecList() {

		PLBManager plbMgr = PLBManager.sharedInstance();

	    // Map from a minute's start timestamp to the recorded timestamps in that minute, as filled
	    // by PLBGetRecList.
	    Map<Long,Long[]> recDataList = (Map<Long, Long[]>)plbMgr.getRecListInfoWithCameraId(this.cameraId);
	    if (recDataList != null) 
	    {
	    	Long recDate = PLBCommon.convertNSDate2TimeStamp(this.recordDate);
	    	// e.g. 12:00:58.400 becomes 12:00:58.000; the chosen image is measured against this
	    	// value.
	    	Long recSTime = recDate-(recDate%1000); // ミリ秒を切り捨てる
	    	
	    	// 対象となる録画一覧を取得
			ArrayList<Long> jpegItemList = new ArrayList<Long>();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(this.recordDate);
			// Seconds field from a default-time-zone calendar; the minute key is recSTime minus
			// these seconds.
			int t_sec = calendar.get(Calendar.SECOND);
			
			// 下側の画像
			if(t_sec < PLB_GET_JPEG_SEC_LOWER_THRESHOLD)
			{
				Long[] item;
				// With t_sec 1, the keys are the current minute start and, once t_sec becomes 61,
				// the previous minute start.
				item = recDataList.get(recSTime - t_sec*1000);
				t_sec += 60;
				Long[] item2;
				item2 = recDataList.get(recSTime - t_sec*1000);
				if (item != null)
				{
					jpegItemList.addAll(Arrays.asList(item));
				}
				if (item2 != null)
				{
					jpegItemList.addAll(Arrays.asList(item2));
				}	
			}
			// 上側の画像
			else if(t_sec > PLB_GET_JPEG_SEC_UPPER_THRESHOLD)
			{
				Long[] item;
				// With t_sec 58, this reads the current minute start, and the next key is recSTime
				// + 2000, the next minute start.
				item = recDataList.get(recSTime - t_sec*1000);
				t_sec = 60-t_sec;
				Long[] item2;
				// 次の分の録画一覧
				item2 = recDataList.get(recSTime + t_sec*1000);
				if (item != null)
				{
					jpegItemList.addAll(Arrays.asList(item));
				}
				if (item2 != null)
				{
					jpegItemList.addAll(Arrays.asList(item2));
				}	
			}
			else
			{
				Long[] item;
				// Mid-minute: the whole ±2.5 s window falls inside this one minute.
				item = recDataList.get(recSTime - t_sec*1000);
				if (item != null)
				{
					jpegItemList.addAll(Arrays.asList(item));
				}
			}
	    	
			PLBUtil.Predicate pd = new PLBUtil.Predicate();
			Long st;
			st = recSTime-PLB_GET_JPEG_SEC_SHOW_IMAGE_COND;
			Long ed;
			ed = recSTime+PLB_GET_JPEG_SEC_SHOW_IMAGE_COND;
			// 時間の範囲の中から取得
			Long[] loj2 = pd.regionWithin(jpegItemList, st, ed);
			// 該当レコードなし
	    	if (loj2 == null) 
	    	{
	    		UTLLogger.D("No Record Image for request date");

	    		if (delegate != null) {
	    			delegate.didCompleteReceiveJpegWithRecordDate(recordDate, null, PLBResult.NoRecordImage);
	    		}
	    		
	    	} 
	    	else
	    	{	    	
	    		// 該当レコードの中で一番近い日付を検証する
	    		Long recordDateDisMs = new Long(0);
				// Keeps the timestamp nearest recSTime; on equal distance the later entry in the
				// list wins because of >=. E.g. recSTime 10000 with candidates 9000 and 11000 ends
				// on 11000.
				for (Long item : loj2) 
				{
					//一番目は条件なしで選択する
					if (recordDateDisMs.longValue() == 0 )
					{
						recordDateDisMs = item;
					} 
					else 
					{
						Long l_1 = Math.abs(recSTime - recordDateDisMs);
						Long l_2 = Math.abs(recSTime - item);
						if (l_1 >= l_2)
						{
							recordDateDisMs = item;
						}
					}					
				}
				// Zero is the "nothing chosen" marker from the loop's start value.
				if (recordDateDisMs.longValue() != 0)
				{
					// Must be set before the server request so that didCompleteGetJpeg caches
					// under the chosen timestamp.
					this.timeStamp = recordDateDisMs;
					
					// キャッシュから取得
					byte[] jpeg;
					String key = String.format("%s/%d.jpg", this.cameraId,this.timeStamp);
					jpeg = plbMgr.cachedImageForKey(key);
			    		
		    		if (jpeg != null)
					{
		    			UTLLogger.D("cache image %s/%s loaded.", this.cameraId,this.timeStamp);

		    			//キャッシュ情報から返す
		    			if (delegate != null)
		    			{
		    				// Reports the requested date, not the chosen image's timestamp.
		    				delegate.didCompleteReceiveJpegWithRecordDate(recordDate, jpeg, PLBResult.Success);
		    			}			    				
					}
		    		else
		    		{		    			
		    			UTLLogger.D("cache image %s/%s not found. load from server.", this.cameraId,this.timeStamp);

		    			//サーバーから取得			    				
						SVCSessionInfoEx svcSessInfoEx2 = SVCSessionInfoEx.sharedInstance();
						   
						SRVIFGetJpeg srvGetJpeg2 = new SRVIFGetJpeg();
						srvGetJpeg2.initWithServerInfo(svcSessInfoEx2.srvInformation());
						srvGetJpeg2.delegate (this);
						srvGetJpeg2.getJpegWithTimeStamp(this.timeStamp, this.contractId, this.cameraId);
		    		}	    					    			
				}
				else
				{
					//timestampが0の場合
					UTLLogger.D("No Record Image for request date");
					if (delegate != null)
					{
						delegate.didCompleteReceiveJpegWithRecordDate(recordDate, null, PLBResult.NoRecordImage);
					}
				}
	    	}
	    }
	    else
	    {
	    	UTLLogger.D("No Record Image for request date");

    		if (delegate != null) {
    			// No list is stored for this camera at all.
    			delegate.didCompleteReceiveJpegWithRecordDate(recordDate, null, PLBResult.NoRecordImage);
    		}
	    }
 
 		// Releases the list fetcher once its result has been used.
 		plbGetRecList = null;
    }
	/**
	 * 録画リスト取得エラー
	 * [getJpegWithRecordDateのみコール]
	 * 
	 * @param result 取得結果
	 */	
	public void didCompleteReceiveRecListWithError(PLBResult result) {
		if (delegate != null) {
			// List errors pass their result code through unchanged.
			delegate.didCompleteReceiveJpegWithRecordDate(recordDate, null, result);
		}
 		plbGetRecList = null;
		
	}
	//
	// SRVIFGetJpegDelegate
	//
	/**
	 * 録画済みJPEG画像取得完了。<br>
	 * [getJpegWithRecordDate, getJpegWithTimeStampでコール]
	 */		
	public void didCompleteGetJpeg(byte[] jpeg) {
		if(jpeg != null){
			// キャッシュ更新
			PLBManager.sharedInstance().storeImage(jpeg, timeStamp, cameraId);

			if (delegate != null)
			{
				delegate.didCompleteReceiveJpegWithRecordDate(recordDate, jpeg, PLBResult.Success);
			}
		}
		else{
	    	UTLLogger.D("PLBController#getJpeg():NG");
			if (delegate != null)
			{
				// A null body from the server is reported as GetImageError.
				delegate.didCompleteReceiveJpegWithRecordDate(recordDate, null, PLBResult.GetImageError);
			}
		}
		
	}

	/**
	 * 認証エラー
	 */	
	public void occurAuthenticationErrorInClass(SRVErrorClass ecls) {
		UTLLogger.D("occurAuthenticationErrorInClass() %d", ecls.get());
		if (delegate != null)
		{
			// Authentication failures from the image request map to InvalidStatus.
			delegate.didCompleteReceiveJpegWithRecordDate(recordDate, null, PLBResult.InvalidStatus);
		}
 		plbGetRecList = null;
		
	}


	public void occurConnectionError(Exception e, SRVErrorClass ecls) {
		UTLLogger.D("occurConnectionError() %s, %d", e, ecls.get());
		if (delegate != null) {
			PLBResult result;
			// Only an SRVError carrying the forbidden code becomes Forbidden; any other exception
			// becomes GetImageError.
			if(e instanceof SRVError &&
				((SRVError)e).code == PLBCommon.PLB_COMMON_FORBIDDEN_CODE) {
				result = PLBResult.Forbidden;
			}
			else {
				result = PLBResult.GetImageError;
			}
			delegate.didCompleteReceiveJpegWithRecordDate(recordDate, null, result);
		}
 		plbGetRecList = null;
		
	}


}
