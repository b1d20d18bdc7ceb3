/*
 * Sends zoom wide, tele or stop requests to a PTZ network camera and reports the result to a
 * delegate. controlZoomToDirection builds the URL from the zoom CGI type and passes it to the
 * inherited connect, and URLSession turns the completed session into a delegate callback. For Ipro
 * cameras a successful wide or tele request is followed by a stop request. mCallDirection and
 * mIsLocal remember the last call, so URLSession can resend Stop on the same local or global
 * route. The completion callback fires only after the stop request's response arrives.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.InputStream;

// ------------------------------------------------------------------------------------------
// カメラのズーム操作を行う
// ------------------------------------------------------------------------------------------
public class NWCControlZoom extends NWCBase
// ------------------------------------------------------------------------------------------
{

	// ======================================================================================
	// エラー受信用デリゲート
	// ====================================================================================
	public interface NWCControlZoomDelegate
	// ======================================================================================
	{
		public void didCompleteControlZoom();                                  // コントロール完了
		public void occurAuthenticationErrorInClass(NWCErrorClass errorClass); // 認証エラー発生
		public void occurConnectionError(Exception error, NWCErrorClass errorClass); // 接続エラー発生
	}

	// ====================================================================================
	// Set関数
	// ====================================================================================
	public void delegate( NWCControlZoomDelegate delegate ){
		this.delegate = delegate;
	}

	// ====================================================================================
	// Preserve 関数
	// ====================================================================================
	public NWCControlZoom initWithCameraInfo(NWCDataCameraInfo cInfo){
		super.initWithCameraInfo( cInfo );
		// Clears any earlier delegate, so the delegate must be set after this call.
		delegate 		=  null;
		mIsLocal		= false;
		mCallDirection 	= NWCZoomDirection.Stop;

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
	private boolean mIsLocal;										// ローカルかグローバルかの確定用
	private NWCZoomDirection 		mCallDirection;					// コントロールを行う場合の方向
	private NWCControlZoomDelegate        delegate;                 // デリゲーター

	// ====================================================================================
	// 指定方向にズーム操作を行う
	// ====================================================================================
	public boolean controlZoomToDirection(NWCZoomDirection direction, boolean islocal){

		// カメラ未設定時
		if( mCameraInfo() == null ){
			UTLLogger.E("【エラー】あってはならないエラー[0]");
			return( false );
		}

		// PTZカメラ以外の場合（進入禁止）
		if( mCameraInfo().mPtzSupport().equals("support") == false ){
			UTLLogger.W("【警告】PTZサポートカメラでない");
			return( false );
		}

		// 基本的なURLを作成
		String nowURL = new String();
		nowURL += getCameraURL( islocal );

		//Ipro時の停止コマンド送信用に、コール時の引数の値を格納
		mCallDirection = direction;
		mIsLocal = islocal;


		// --------   コントロール種別によって作成変更   --------------------------------------------
		NWCCgiType type = cgiType(NWCCgiCommand.Zoom);
		// ====   IPROコントロール種別   ===================================================
		if( type == NWCCgiType.Ipro ){
			// Ipro uses a fixed speed: Wide gives zoom=-4, Tele gives zoom=4, and Stop or any
			// other value gives zoom=0.
			nowURL += "cgi-bin/directctrl?zoom=";
			if( direction == NWCZoomDirection.Wide ){
				nowURL += "-4";
			}else if( direction == NWCZoomDirection.Tele ){
				nowURL += "4";
			}else{
				nowURL += "0";
			}
		}
		// ====   BBコントールの場合   =====================================================
		else if( type == NWCCgiType.BB ){
			nowURL += "nphControlCamera?Direction=";
			if( direction == NWCZoomDirection.Wide ){
				nowURL += "ZoomWide";
			}else if( direction == NWCZoomDirection.Tele ){
				nowURL += "ZoomTele";
			}else{
				// BB has no stop form here, so a Stop request returns false, although the
				// direction and route have already been recorded.
				UTLLogger.E("【エラー】あってはならないエラー   ");
				return( false );
			}
		}
		// ====   エラー   ===============================================================
		else{
			UTLLogger.E("【エラー】あってはならないエラー[1]");
			return( false );
		}
		// Returning true only means the request was issued; the result arrives through URLSession.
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
			if( delegate != null ){
				delegate.occurConnectionError( error , NWCErrorClass.ControlZoom );
			}
			return;
		}

		// HTTP認証リクエスト
		if(responseCode == 401){
			if( delegate != null ){
				delegate.occurAuthenticationErrorInClass( NWCErrorClass.ControlZoom );
			}
			return;
		}

		// HTTPエラー発生
		if( getHttpStatusErrorWithURLResponse(responseCode) != null ){
			// Calls this method again with the status error passed as the transport error, so the
			// delegate gets occurConnectionError.
			URLSession(-1,null,null, getHttpStatusErrorWithURLResponse(responseCode) );
			return;
		}

		//Iproカメラの場合はSTOPコマンドを送信
		if( cgiType(NWCCgiCommand.Zoom) == NWCCgiType.Ipro){
			if(mCallDirection != NWCZoomDirection.Stop){
				// The current connection is closed before the stop request is issued through
				// connect.
				disconnect();
				controlZoomToDirection( NWCZoomDirection.Stop, mIsLocal);
			return;
			}
		}


		// デリゲートに通知
		if( delegate != null ){
			// For BB this follows any successful response; for Ipro it follows only the response
			// to the stop request.
			delegate.didCompleteControlZoom();
		}
	}
};
