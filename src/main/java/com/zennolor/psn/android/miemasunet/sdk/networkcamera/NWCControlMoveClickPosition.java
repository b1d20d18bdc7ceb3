/*
 * Sends a PTZ request that centres the camera on a point picked in a picture of a given
 * resolution. The URL is built for the camera's CGI type, and the reply arrives in URLSession,
 * which reports success, a connection error or an authentication error to the delegate. As in the
 * other controllers, init clears the delegate.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.InputStream;
import java.util.Locale;

public class NWCControlMoveClickPosition extends NWCBase {

	public static interface NWCControlMoveClickPositionDelegate {
		public void didCompleteMoveClickPosition();
		public void occurConnectionError(Exception error, NWCErrorClass errorClass);
		public void occurAuthenticationErrorInClass(NWCErrorClass errorClass);
	}
	private NWCControlMoveClickPositionDelegate delegate;
	public void delegate(NWCControlMoveClickPositionDelegate delegate) {
		this.delegate = delegate;
	}

	public NWCControlMoveClickPosition initWithCameraInfo(NWCDataCameraInfo cameraInfo) {
		super.initWithCameraInfo(cameraInfo);
		this.delegate = null;
		return this;
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		delegate = null;
	}

	public boolean controlMoveClickPositionWithResolution(NWCResolution resolution, int pointX, int pointY, boolean isLocal) {
		// Returns false without a request when camera info is missing, when mPtzSupport is not
		// exactly "support", or when the resolution or CGI type is not handled.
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
		NWCCgiType cgiType = cgiType(NWCCgiCommand.MoveClickPosition);
		if (cgiType == NWCCgiType.BB) {
			String width;
			String height;
			// BB cameras accept ten resolutions and receive width and height as separate
			// parameters.
			switch (resolution) {
			case _192x144:
				width  = "192";
				height = "144";
				break;
			case _320x180:
				width  = "320";
				height = "180";
				break;
			case _320x240:
				width  = "320";
				height = "240";
				break;
			case _640x360:
				width  = "640";
				height = "360";
				break;
			case _640x480:
				width  = "640";
				height = "480";
				break;
			case _800x600:
				width  = "800";
				height = "600";
				break;
			case _1280x720:
				width  = "1280";
				height = "720";
				break;
			case _1280x960:
				width  = "1280";
				height = "960";
				break;
			case _1280x1024:
				width  = "1280";
				height = "1024";
				break;
			case _2048x1536:
				width  = "2048";
				height = "1536";
				break;
			default:
				UTLLogger.E("【エラー】あってはならないエラー[1]");
				return false;
			}

			urlString += "nphControlCamera?Direction=Direct";
			urlString += "&Height=" + height;
			urlString += "&Width=" + width;
			// Locale.ROOT keeps the digits ASCII whatever the device locale is.
			urlString += "&NewPosition.x=" + String.format(Locale.ROOT, "%d", pointX);
			urlString += "&NewPosition.y=" + String.format(Locale.ROOT, "%d", pointY);
		} else if (cgiType == NWCCgiType.Ipro) {
			// For example, point (100,50) at _640x480 on an Ipro camera gives
			// cgi-bin/camctrl?center_x=100&center_y=50&resolution=640.
			urlString += "cgi-bin/camctrl?";
			urlString += "center_x=" + String.format(Locale.ROOT, "%d", pointX);
			urlString += "&center_y=" + String.format(Locale.ROOT, "%d", pointY);

			// Ipro takes only the width, and only four resolutions are accepted; any other
			// resolution returns false with no request sent.
			switch (resolution) {
			case _320x240:
				urlString += "&resolution=" + "320";
				break;
			case _640x480:
				urlString += "&resolution=" + "640";
				break;
			case _800x600:
				urlString += "&resolution=" + "800";
				break;
			case _1280x960:
				urlString += "&resolution=" + "1280";
				break;
			default:
				UTLLogger.E("【エラー】あってはならないエラー[2]");
				return false;
			}

		} else {
			UTLLogger.E("【エラー】あってはならないエラー[3]");
			return false;
		}
		connect(urlString);
		return true;
	}

	/**
	 * An HTTP status error is turned into an exception and re-entered, so it reaches
	 * occurConnectionError tagged ControlMoveClickPosition; a null delegate drops every result.
	 */
	@Override
	protected void URLSession(int responseCode, String headerFiled, InputStream inputStream, Exception error) {
    	if (error != null) {
    		if (this.delegate != null) {
    			this.delegate.occurConnectionError(error, NWCErrorClass.ControlMoveClickPosition);
    		}
    	} else if (responseCode == 401) {
    		if (this.delegate != null) {
    			this.delegate.occurAuthenticationErrorInClass(NWCErrorClass.ControlMoveClickPosition);
    		}
    	} else if (getHttpStatusErrorWithURLResponse(responseCode) != null) {
    		URLSession(-1, null, null, getHttpStatusErrorWithURLResponse(responseCode));
    	} else {
    		if (this.delegate != null) {
    			this.delegate.didCompleteMoveClickPosition();
    		}
    	}
    }

}
