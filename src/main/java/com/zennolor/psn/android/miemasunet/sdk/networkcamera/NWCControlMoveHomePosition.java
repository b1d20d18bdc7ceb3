/*
 * Turns a PTZ-capable camera back to its home position with one asynchronous request. The command
 * text depends on the CGI type, and the reply is routed to the delegate in the same way as the
 * other camera controllers.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.InputStream;

/**
 * カメラの向きをホームポジションに戻すクラス
 *
 */
public class NWCControlMoveHomePosition extends NWCBase {


	public static interface NWCControlMoveHomePositionDelegate {
		public void didCompleteMoveHomePosition();
		public void occurConnectionError(Exception error, NWCErrorClass errorClass);
		public void occurAuthenticationErrorInClass(NWCErrorClass errorClass);
	}
	private NWCControlMoveHomePositionDelegate delegate;
	/**
	 * delegateを設定します。 delegateはNWCControlMoveHomePositionDelegateをimplementしている必要があります。
	 * @param delegate
	 */
	public void delegate(NWCControlMoveHomePositionDelegate delegate) {
		this.delegate = delegate;
	}
	/**
	 * 初期化メソッド
	 * @param cameraInfo
	 * @return
	 */
	public NWCControlMoveHomePosition initWithCameraInfo(NWCDataCameraInfo cameraInfo) {
		super.initWithCameraInfo(cameraInfo);
		this.delegate = null;
		return this;
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		delegate = null;
	}
	/**
	 * カメラの向きをホームポジションに戻す。　非同期処理です。
	 * @param isLocal
	 * @return
	 */
	public boolean controlMoveHomePositionWithLocalAddress(boolean isLocal) {
		// Returns false with no request when camera info is missing, when PTZ is not exactly
		// "support", or when the CGI type is neither BB nor Ipro.
		if (mCameraInfo() == null) {
			UTLLogger.E("【エラー】あってはならないエラー[0]");
			return false;
		}
		// PTZサポートカメラかチェック
		if (!mCameraInfo().mPtzSupport().equals("support")) {
			UTLLogger.W("【警告】PTZサポートカメラでない");
			return false;
		}
		String urlString = new String();
		urlString += getCameraURL(isLocal);
		NWCCgiType cgiType = cgiType(NWCCgiCommand.MoveHomePosition);
		if (cgiType == NWCCgiType.BB) {
			urlString += "nphControlCamera?Direction=HomePosition";
		} else if (cgiType == NWCCgiType.Ipro) {
			// Ipro cameras treat home as preset 0.
			urlString += "cgi-bin/camctrl?preset=0";
		} else {
			UTLLogger.E("【エラー】あってはならないエラー[1]");
			return false;
		}
		connect(urlString);
		return true;
	}

	/**
	 * A 401 goes to occurAuthenticationErrorInClass, and other status errors are re-sent as
	 * exceptions to occurConnectionError.
	 */
	@Override
	protected void URLSession(int responseCode, String headerFiled, InputStream inputStream, Exception error) {
    	if (error != null) {
    		if (this.delegate != null) {
    			this.delegate.occurConnectionError(error, NWCErrorClass.ControlMoveHomePosition);
    		}
    	} else if (responseCode == 401) {
    		if (this.delegate != null) {
    			this.delegate.occurAuthenticationErrorInClass(NWCErrorClass.ControlMoveHomePosition);
    		}
    	} else if (getHttpStatusErrorWithURLResponse(responseCode) != null) {
    		URLSession(-1, null, null, getHttpStatusErrorWithURLResponse(responseCode));
    	} else {
    		if (this.delegate != null) {
    			this.delegate.didCompleteMoveHomePosition();
    		}
    	}
    }

}
