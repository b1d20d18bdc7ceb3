/*
 * Pans a PTZ-capable camera one step left or right. BB cameras take a named direction; Ipro
 * cameras take a signed step whose size is set beforehand with setIProMoveValue. The reply is
 * passed to the delegate through URLSession.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.InputStream;
import java.util.Locale;

public class NWCControlPan extends NWCBase {
	
	public static interface NWCControlPanDelegate {
		public void didCompleteControlPan();
		public void occurConnectionError(Exception error, NWCErrorClass errorClass);
		public void occurAuthenticationErrorInClass(NWCErrorClass errorClass);
	}
	/**
	 * Step size for Ipro pans, from 0 to 5, and 1 after init.
	 */
	private int  mMoveValue;
	private NWCControlPanDelegate delegate;
	/**
	 * デリゲートを設定します。 デリゲートはNWCControlPanDelegateをimplementしている必要があります。
	 * @param delegate 設定するNWCControlPanDelegate
	 */
	public void delegate(NWCControlPanDelegate delegate) {
		this.delegate = delegate;
	}

	public NWCControlPan initWithCameraInfo(NWCDataCameraInfo cameraInfo) {
		super.initWithCameraInfo(cameraInfo);
		this.mMoveValue = 1;
		this.delegate = null;
		return this;
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		delegate = null;
	}
	/**
	 * iProラインのカメラの場合のパン移動量設定を行う。
	 * 絶対値が5以下の値を設定する。
	 * @param newMoveValue 移動量
	 * @return セット結果
	 */
	public boolean setIProMoveValue(int newMoveValue) {
		// Rejects the value when camera info is missing, when the Pan CGI type is not Ipro, or
		// when its absolute value is above 5; a rejected call keeps the old value.
		if (mCameraInfo() == null) {
			UTLLogger.E("【エラー】あってはならないエラー[0]");
			return false;
		}
		// もしiProでなかったら意味ないので
		if (this.cgiType(NWCCgiCommand.Pan) != NWCCgiType.Ipro) {
			UTLLogger.W("【警告】無効なパラメータが設定された[0]");
			return false;
		}
		if (Math.abs(newMoveValue) > 5) {
			UTLLogger.W("【警告】無効なパラメータが設定された[1]");
			return false;
		}
		// Only the size is stored, since the direction supplies the sign: -3 is stored as 3.
		this.mMoveValue = Math.abs(newMoveValue);
		return true;
	}
	/**
	 * カメラの向きをパンさせる。非同期処理なのでデリゲートの実装が必要になる。
	 * @param panDirection カメラパン時の回転方向
	 * @param isLocal 接続先がローカルアドレスかグローバルアドレスかを表すフラグ
	 * @return パンさせることができたかどうかを表すboolean値
	 */
	public boolean controlPanToDirection(NWCPanDirection panDirection, boolean isLocal) {
		if (mCameraInfo() == null) {
			UTLLogger.E("【エラー】あってはならないエラー[1]");
			return false;
		}
		// PTZサポートカメラかチェック
		if (!mCameraInfo().mPtzSupport().equals("support")) {
			UTLLogger.W("【警告】PTZサポートカメラでない");
			return false;
		}
		String urlString = new String();
		urlString += getCameraURL(isLocal);
		NWCCgiType cgiType = cgiType(NWCCgiCommand.Pan);
		// On BB cameras, any direction other than Left, null included, becomes PanRight.
		if (cgiType == NWCCgiType.BB) {
			urlString += "nphControlCamera?Direction=";
			if (panDirection == NWCPanDirection.Left) {
				urlString += "PanLeft";
			} else {
				urlString += "PanRight";
			}
		} else if (cgiType == NWCCgiType.Ipro) {
			urlString += "cgi-bin/camctrl?pan=";
			if (panDirection == NWCPanDirection.Left) {
				// With a stored step of 3, Left sends pan=-3&tilt=0 and Right sends pan=3&tilt=0.
				urlString += String.format(Locale.ROOT, "%d", (0 - mMoveValue));
			} else {
				urlString += String.format(Locale.ROOT, "%d", mMoveValue);
			}
			urlString += "&tilt=0";
		} else {
			UTLLogger.E("【エラー】あってはならないエラー[2]");
			return false;
		}
		connect(urlString);
		return true;
	}

	/**
	 * The routing matches the other controllers, with errors tagged ControlPan.
	 */
	@Override
	protected void URLSession(int responseCode, String headerFiled, InputStream inputStream, Exception error) {
    	if (error != null) {
    		if (this.delegate != null) {
    			this.delegate.occurConnectionError(error, NWCErrorClass.ControlPan);
    		}
    	} else if (responseCode == 401) {
    		if (this.delegate != null) {
    			this.delegate.occurAuthenticationErrorInClass(NWCErrorClass.ControlPan);
    		}
    	} else if (getHttpStatusErrorWithURLResponse(responseCode) != null) {
    		URLSession(-1, null, null, getHttpStatusErrorWithURLResponse(responseCode));
    	} else {
    		if (this.delegate != null) {
    			this.delegate.didCompleteControlPan();
    		}
    	}
    }

}
