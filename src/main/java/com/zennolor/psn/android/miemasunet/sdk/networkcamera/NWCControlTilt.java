/*
 * Builds tilt-up and tilt-down requests for a PTZ network camera and reports the result to a
 * delegate. After initWithCameraInfo supplies the camera, controlTiltToDirection checks that
 * camera, picks the URL form from the tilt CGI type (Ipro or BB) and passes the URL to the
 * inherited connect. A completed session is handled in URLSession, which turns it into one
 * delegate callback, or none when no delegate is set. mMoveValue, set through setIProMoveValue, is
 * the step size and is used only by the Ipro form.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.InputStream;
import java.util.Locale;

// ------------------------------------------------------------------------------------------
// カメラのチルト操作を行う
// ------------------------------------------------------------------------------------------
public class NWCControlTilt extends NWCBase
// ------------------------------------------------------------------------------------------
{

	// ======================================================================================
	// エラー受信用デリゲート
	// ====================================================================================
	public interface NWCControlTiltDelegate
	// ======================================================================================
	{
		public void didCompleteControlTilt();                                  // コントロール完了
		public void occurAuthenticationErrorInClass(NWCErrorClass errorClass); // 認証エラー発生
		public void occurConnectionError(Exception error, NWCErrorClass errorClass); // 接続エラー発生
	}

	// ====================================================================================
	// Set関数
	// ====================================================================================
	public void delegate( NWCControlTiltDelegate delegate ){
		this.delegate = delegate;
	}

	// ====================================================================================
	// Preserve 関数
	// ====================================================================================
	public NWCControlTilt initWithCameraInfo(NWCDataCameraInfo cInfo){
		// Resets the step to 1 and drops any earlier delegate, so the delegate must be set after
		// this call, not before it.
		super.initWithCameraInfo( cInfo );
		mMoveValue = 1;
		delegate = null;
		return this;
	}
	protected void finalize() throws Throwable
	{
		super.finalize();
		delegate = null;
	}

	// ====================================================================================
	// private 変数
	// ====================================================================================
	private int    mMoveValue;  // 今回の動作値
	/**
	 * When null, results are dropped silently, because every callback in URLSession checks it
	 * first.
	 */
	private		NWCControlTiltDelegate        delegate;                   // デリゲーター

	// ====================================================================================
	// チルトの設定(IPROカメラで有効)
	// ====================================================================================
	public boolean setIProMoveValue( int mvalue ){

		// カメラ未設定時
		if( mCameraInfo() == null ){
			UTLLogger.E("【エラー】あってはならないエラー[0]");
			return( false );
		}

		// 設定出来ないCGI種別の場合
		if( cgiType(NWCCgiCommand.Tilt) != NWCCgiType.Ipro ){
			UTLLogger.W("【警告】無効なパラメータが設定された[0]");
			return( false );
		}

		// 設定範囲が無効な場合
		if( Math.abs(mvalue) > 4 ){
			UTLLogger.W("【警告】無効なパラメータが設定された[1]");
			return( false );
		}

		// 項目を設定する
		mMoveValue = Math.abs(mvalue);
		return( true );
	}


	

	// ====================================================================================
	// 指定方向にチルト操作を行う
	// ====================================================================================
	public boolean controlTiltToDirection(NWCTiltDirection direction, boolean islocal){

		// カメラ未設定時
		if( mCameraInfo() == null ){
			UTLLogger.E("【エラー】あってはならないエラー[1]");
			return( false );
		}

		// PTZカメラ以外の場合（進入禁止）
		if( mCameraInfo().mPtzSupport().equals("support") == false ){
			UTLLogger.W("【警告】PTZサポートカメラでない");
			return( false );
		}

		// 基本的なURLを作成
		String nowURL = new String();
		// The CGI path below is appended directly after this base, and no separator is added here.
		nowURL += getCameraURL( islocal );


		// --------   コントロール種別によって作成変更   --------------------------------------------
		NWCCgiType type = cgiType(NWCCgiCommand.Tilt);
		// ====   IPROコントロール種別   ===================================================
		if( type == NWCCgiType.Ipro ){
			// Ipro sends pan=0 with a signed tilt step, negative for Up: with mMoveValue 3, Up
			// gives tilt=-3 and a downward tilt gives tilt=3.
			nowURL += "cgi-bin/camctrl?pan=0&tilt=";
			// Any direction other than Up, null included, is sent as a downward tilt.
			if( direction == NWCTiltDirection.Up ){
				nowURL += String.format( Locale.ROOT, "%d",  mMoveValue * -1 );
			}else{
				nowURL += String.format( Locale.ROOT, "%d",  mMoveValue );
			}
		}
		// ====   BBコントールの場合   =====================================================
		else if( type == NWCCgiType.BB ){
			// BB uses a named direction instead of a numeric step, so mMoveValue has no effect on
			// this form.
			nowURL += "nphControlCamera?Direction=";
			if( direction == NWCTiltDirection.Up ){
				nowURL += "TiltUp";
			}else{
				nowURL += "TiltDown";
			}
		}
		// ====   エラー   ===============================================================
		else{
			UTLLogger.E("【エラー】あってはならないエラー[2]");
			return( false );
		}
		// Returning true only means the request was issued; success or failure is reported later
		// through URLSession.
		connect(nowURL);
		return( true );
	}

	// ====================================================================================
	// コネクションセッション完了時に呼ばれる
	// ------------------------------------------------------------------------------------

	protected void URLSession	( int 			responseCode,
									String 		httpResponseHeaderFields,
									InputStream	responseStream,
									Exception 	error)
	// ------------------------------------------------------------------------------------
	{

		// エラー発生
		if( error != null ){
			// A transport error takes priority over any status code, and here it goes straight to
			// occurConnectionError.
			if( delegate != null ){
				delegate.occurConnectionError( error , NWCErrorClass.ControlTilt );
			}
			return;
		}

		// HTTP認証リクエスト
		if(responseCode == 401){
			// A 401 is sent to the authentication callback before the general status check runs.
			if( delegate != null ){
				delegate.occurAuthenticationErrorInClass( NWCErrorClass.ControlTilt );
			}
			return;
		}

		// HTTPエラー発生
		if( getHttpStatusErrorWithURLResponse(responseCode) != null ){
			// Calls this method again with the status error passed as the transport error, so it
			// ends in occurConnectionError; the -1 code is never read, because the error branch
			// returns first.
			URLSession(-1,null,null, getHttpStatusErrorWithURLResponse(responseCode) );
			return;
		}

		// デリゲートに通知
		if( delegate != null ){
			// Reached only when there is no transport error, no 401 and no status error.
			delegate.didCompleteControlTilt();
		}
	}

};
