package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.Date;

/**
 * [SDKクラス]<br>
 * 録画済みJPEG画像取得　スキップ方向指定
 */
public class PLBGetJpegBySkip implements PLBGetJpeg.PLBGetJpegDelegate , PLBGetRecordingPeriod.PLBGetRecordingPeriodDelegate{

    /* private */
	private Date recordDate;	//!< 検索開始時間(日時)(ミリ秒は切捨て)
	private Date skipDate;		//!< スキップ後時間
	private Date serverDate;	//!< サーバーの時間(日時)
	private String cameraId;						// 指定カメラ
	private String contractId;						// 指定契約ID
	private boolean requestJpeg;					// JPEG画像を要求するか否か
	
	private PLBGetRecordingPeriod plbGetRecPeriod;	//!<  「録画期間取得」クラス
	private PLBGetJpeg plbGetJpeg;					//!<「録画済みJPEG画像の取得」クラス
	private PLBGetJpegBySkipDelegate delegate;		//!< リスナー

    
	/**
	 * [SDKインタフェース]<br>
	 * イベントリスナーインタフェース
	 */
	public interface PLBGetJpegBySkipDelegate {

		/**
		 * 画像取得完了。 <br>
		 * 要求されたスキップ位置の画像がない場合は null, PLBResult.GetImageNoMoreSkipDate で返す。
		 * @param date 指定された方向への最も近い録画日時
		 * @param jpeg 指定された方向への最も近い画像データ。該当なしの場合はnullを返す
		 * @param result 検索結果
		 */
		void didCompleteReceiveJpegBySkipWithRecordDate(Date date, byte[] jpeg, PLBResult result);
		/**
		 * 録画日時取得完了。 <br>
		 * 要求されたスキップ位置の録画がない場合は PLBResult.GetImageNoMoreSkipDate で返す。
		 * @param date 指定された方向への最も近い録画日時
		 * @param result 検索結果
		 */
		void didCompleteGetRecordDateBySkip(Date date, PLBResult result);

	}
	
	/**
	 * デリゲートを設定します。
	 * @param delegate イベントリスナー
	 */
    public void delegate(PLBGetJpegBySkipDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * カメラID（インスタンス）設定
	 * 必ず設定すること。
	 * @param id カメラID
	 */
	public void initWithCameraId(String id) {
		// A camera ID is required, since getJpegWithSkipDirection passes it to
		// PLBGetRecordingPeriod unchecked.
		if (id == null) {
			throw new IllegalArgumentException("cameraId is null");
		}
	    this.cameraId = id;
	}


	/**
	 * 指定方向のJPEG画像取得
	 * @param direction 検索方向
	 * @param recordDate 検索開始時間(日時)
	 * @param serverDate サーバーの時間
	 * @param contentId 契約ID
	 */
	/*!
	 * 録画済みJPEG画像取得において、指定した方向(前・後)に録画データがあるか否かを問い合わせ、
	 * 該当する最も近い日時の録画画像を取得する。
	 * 
	 * 内部で録画期間取得のメソッドを呼び出し、取得した録画期間に該当する最も近いデータを取得する
	 * 
	 * @param direction 検索方向
	 * @param recordDate 検索開始時間(日時)(ミリ秒は切捨て)
	 * @param serverDate サーバーの時間
	 */
	public void getJpegWithSkipDirection(PLBGetRecPeriodDirection direction,
										 Date recordDate,
										 Date serverDate,
										 String contentId,
										 boolean requestImage) {
	    
		this.contractId = contentId;
		this.serverDate = serverDate;
	    this.recordDate = recordDate;
	    this.requestJpeg = requestImage;
	    
	    PLBGetRecordingPeriod plbGetRecPeriod = new PLBGetRecordingPeriod();
	    
	    plbGetRecPeriod.initWithCameraId(cameraId);
	    
	    Date skipDate;
		// A non-null date means the skip target is known and is used at once. Null means the
		// recording period has to be obtained first.
		skipDate = plbGetRecPeriod.getRecPeriodWithDirection(direction,
				 															  recordDate,
				 															  serverDate);
		
	    if (skipDate != null)
	    {
	    	// With requestImage false, only the skip date is reported and no image is fetched.
	    	if(this.requestJpeg){
				this.skipDate = skipDate;
				
				plbGetJpeg = new PLBGetJpeg();
				plbGetJpeg.delegate(this);
				
				// The image result comes back through didCompleteReceiveJpegWithRecordDate and is
				// forwarded to the delegate.
				plbGetJpeg.getJpegWithRecordDate(this.skipDate,this.contractId,cameraId);
	    	}
	    	else{
	    		if(delegate != null){
	    			delegate.didCompleteGetRecordDateBySkip(skipDate, PLBResult.Success);
	    		}
	    	}
	    }
	    // 録画期間の取得を行う
	    else
	    {	    	
	    	// The period object is kept with this instance as its delegate, so processing
	    	// continues in didCompleteReceiveRecordingdPeriod or its error callback.
	    	this.plbGetRecPeriod = plbGetRecPeriod;
	    	plbGetRecPeriod.delegate(this);
			// リクエスト中断
	    }
	}
	
	//
	// PLBGetRecordingPeriodDelegate
	//
	/**
	 * [getJpegWithSkipDirectionのみコール]
	 */	
	public void didCompleteReceiveRecordingdPeriod( ArrayList recPeriodList, Date skipDate, PLBGetRecordingPeriod plbGetRecordingPeriod ) {

			//リクエスト失敗
	    if (skipDate == null)
	    {
	    	//次画像なし返却
	    	if(this.requestJpeg){
	    		if (delegate != null) {
	    			// Without a skip date, the original search date is reported with
	    			// GetImageNoMoreSkipDate.
	    			delegate.didCompleteReceiveJpegBySkipWithRecordDate(recordDate, null, PLBResult.GetImageNoMoreSkipDate);
	    		}
	    	}
	    	else{
	    		if (delegate != null) {
	    			delegate.didCompleteGetRecordDateBySkip(recordDate, PLBResult.GetImageNoMoreSkipDate);
	    		}
	    	}
	    } 
	    else
	    {
	    	// スキップ先がサーバー時刻以降の場合はエラーとする
	    	if( (serverDate).getTime() <= skipDate.getTime())
	    	{
	    		// A skip target at or after the server time counts as no further recording.
	    		if (delegate != null) {
	    			delegate.didCompleteReceiveJpegBySkipWithRecordDate(recordDate, null, PLBResult.GetImageNoMoreSkipDate);
	    		}
	    	}
	    	// リクエスト処理
	    	else
	    	{
	    		if(this.requestJpeg){
	    			this.skipDate = skipDate;
	    			
	    			plbGetJpeg = new PLBGetJpeg();
	    			plbGetJpeg.delegate(this);
	    			
	    			plbGetJpeg.getJpegWithRecordDate(this.skipDate,this.contractId,cameraId);
	    		}
	    		else{
	    			if(delegate != null){
	    				delegate.didCompleteGetRecordDateBySkip(skipDate, PLBResult.Success);
	    			}
	    		}
	    	}

	    }
 		// Releases the period request once its result has been handled.
 		plbGetRecPeriod = null;
	}
	
	/**
	 * [getJpegWithSkipDirectionのみコール]
	 */
	//	録画期間取得エラー
	public void didCompleteReceiveRecordingdPeriodWithError(PLBResult result,
														 PLBGetRecordingPeriod plbGetRecordingPeriod) {
			if (delegate != null) {
				if(this.requestJpeg){
					delegate.didCompleteReceiveJpegBySkipWithRecordDate(skipDate, null, result);
				}
				else{
					delegate.didCompleteGetRecordDateBySkip(skipDate, result);
				}
			}
			plbGetRecPeriod = null;
	}
	
	/**
	 * [getJpegWithSkipDirectionのみコール]
	 */
	//
	// PLBGetJpegDelegate 
	//
	public void didCompleteReceiveJpegWithRecordDate(Date date, byte[] jpeg, PLBResult result) {
		if(jpeg == null){
	    	UTLLogger.D("PLBController#getJpegBySkip():NG");
		}

		if (delegate != null) {
			// The result, failures included, is forwarded unchanged. The date is the skip date
			// that was requested from PLBGetJpeg.
			delegate.didCompleteReceiveJpegBySkipWithRecordDate(date, jpeg, result);
		}

		plbGetJpeg = null;

	}

}
