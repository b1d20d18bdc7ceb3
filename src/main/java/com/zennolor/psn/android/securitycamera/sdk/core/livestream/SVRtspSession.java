/*
 * Wraps a native RTSP session handle and sits between that native code, the transport it drives
 * and the RTP receivers it feeds. The constructor configures the transport and creates the handle,
 * and start, stop, destroy and inputData pass the handle back to native code. The private prop and
 * invoke methods, which nothing in the Java class calls, take numeric ids from the native side.
 * They record state and error, expose the transport's URL, user agent and credentials, run
 * transport operations on iopin, and route outgoing text or incoming video and audio RTP. State
 * transitions reach the registered rtpSessionStateListener.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

public class SVRtspSession
		implements SVIoHttp.rtspInputDelegate {

	private static final int NOTIFY_STATE = 0;
	private static final int NOTIFY_ERROR = 1;

	private static final int IOPIN_RTSPURL = 13;
	private static final int IOPIN_RTSPUA = 14;
	private static final int IOPIN_RTSPUSER = 15;
	private static final int IOPIN_RTSPPASSWORD = 16;
	private static final int IOPIN_STAT = 11;
	private static final int IOPIN_RTSPHEADER = 12;

	private static final int METHOD_CONNECTIO = 101;
	private static final int METHOD_DISCONNECTIO = 102;
	private static final int METHOD_RECEIVER = 103;
	private static final int METHOD_FORCESTOP = 104;
	private static final int METHOD_INPUTRTP = 105;
	private static final int METHOD_SENDER = 106;
	private static final int METHOD_INPUTRTP_AUDIO = 107;

	private static final String TAG = SVRtspSession.class.getSimpleName();
	/**
	 * Handle returned by rtspSessionInit; every native call receives it, and destroy resets it to
	 * 0.
	 */
	private long rtsp;

	private rtpInputDelegate outpinAudio;
	private rtpInputDelegate outpin;
	private SVIoInterfaceDelegate iopin;

	// status code
	public static final int H264_RTSP_CONNECTING = 1;
	public static final int H264_RTSP_STARTING = 2;
	public static final int H264_RTSP_STREAMING = 3;
	public static final int H264_RTSP_DISCONNECTING = 4;
	public static final int H264_RTSP_DISCONNECTED = 0;

	// error code
	public static final int H264_RTSP_NO_ERROR = 0;
	public static final int H264_RTSP_REMOTE_STOP = 101;
	public static final int H264_RTSP_LOCAL_STOP = 102;
	public static final int H264_RTSP_RETRY_OVER = 103;
	public static final int H264_RTSP_NO_STREAM = 104;
	public static final int H264_RTSP_UNKNOWN_ERR = 105;

	public static final int H264_RTSP_CONNECT_TIMEOUT = 600;
	public static final int H264_RTSP_CONNECT_OTH_ERR = 601;

	public static final int H264_RTSP_PARAMETER_ERR = 700;

	private SVIoInterfaceDelegate io; /* agent */
	private int _state; /* readonly */
	private int _error; /* readonly */

	private long ptrRTSPSESSION;

	public interface rtpInputDelegate {
		public void inputRtp(byte[] rtpPacket);
	}

	public int error() {
		return _error;
	}

	public int state() {
		return _state;
	}

	public void outpin (rtpInputDelegate  outpin)
	{ this.outpin = outpin;}

	public void outpinAudio (rtpInputDelegate outpin)
    { this.outpinAudio = outpin; }

	public void iopin (SVIoInterfaceDelegate iopin)
	{ this.iopin = iopin; }

	private rtpSessionStateListener sessionStateListener;

	public void setRtpSessionStateListener(rtpSessionStateListener listener) {
		this.sessionStateListener = listener;
	}

	public interface rtpSessionStateListener {
		public void notifyState(String state, int extra, int status);
	}

	/**
	 * Native code reports state and error through these ids; any other id is ignored.
	 */
	private void rtspSessionSetProp(int prop, int value) {
		switch (prop) {
			case NOTIFY_STATE:
				setState(value);
				break;
			case NOTIFY_ERROR:
				setError(value);
				break;
			default:
				break;
		}
	}

	private int rtspSessionGetProp(int prop) {
		switch (prop) {
			case NOTIFY_ERROR:
				return _error;
			case IOPIN_STAT:
				// iopin is dereferenced directly here, in rtspSessionGetPropStr and in
				// rtspSessionInvoke, so it must be set before native code asks for these ids;
				// unknown ids yield 0 here and an empty string in the string lookup.
				return iopin.stat;
			case NOTIFY_STATE:
				return _state;
			default:
				return 0;
		}
	}

	private String rtspSessionGetPropStr(int prop) {
		switch (prop) {
			case IOPIN_RTSPUA:
				return iopin.rtsp_ua;
			case IOPIN_RTSPHEADER:
				return iopin.rtsp_header;
			case IOPIN_RTSPURL:
				return iopin.rtsp_url;
			case IOPIN_RTSPUSER:
				return iopin.rtsp_user;
			case IOPIN_RTSPPASSWORD:
				return iopin.rtsp_password;
			default:
				return "";
		}
	}

	private void rtspSessionInvoke(int method) {
		switch (method) {
			case METHOD_CONNECTIO:
				iopin.connectIo();
				break;
			case METHOD_DISCONNECTIO:
				iopin.disconnectIo();
				break;
			case METHOD_RECEIVER:
				iopin.receiver();
				break;
			case METHOD_FORCESTOP:
				iopin.forceStop();
				break;
			default:
				break;
		}
	}

	private void rtspSessionInvokeWithData(int method, byte[] data) {
		switch (method) {
			case METHOD_SENDER:
				if (iopin != null)
					iopin.sender(new String(data));
				break;
			case METHOD_INPUTRTP:
				if (outpin != null)
					outpin.inputRtp(data);
				break;
			case METHOD_INPUTRTP_AUDIO:
				if (outpinAudio != null)
					outpinAudio.inputRtp(data);
				break;
			default:
				break;
		}
	}

	public SVRtspSession(SVIoInterfaceDelegate io,
			String rtspUrl,
			String uaString,
			boolean audioEnabled, boolean auth) {
		String format = "%s(h264Session_V0_0_1)";

		this.io = io;
		// With the layer's user agent this yields "RSTPLiveAppLayer_V.0.1(h264Session_V0_0_1)".
		String ua = String.format(format, uaString);

		_state = H264_RTSP_DISCONNECTED;
		_error = H264_RTSP_NO_ERROR;

		this.io.setupIo(rtspUrl, ua);
		if (auth)
			this.io.authIo();

		rtsp = rtspSessionInit(audioEnabled);
	}

	public void start() {
		rtspSessionStart(rtsp);
	}

	public void stop() {
		rtspSessionStop(rtsp);
	}

	public void destroy() {
		rtspSessionDestroy(rtsp);
		rtsp = 0;
		io = null;
	}

	@Override
	public void inputData(byte[] rtpPacket) {
		// Hands data from the transport to the native session under the current handle.
		rtspSessionInputData(rtsp, rtpPacket);
	}

	private void setState(int __state) {
		// A repeated report of the same state is ignored, so the listener fires once per
		// transition, with the current mapped error code as its third argument.
		if (_state == __state)
			return;

		UTLLogger.D("rtspSession state %d -> %d", _state, __state);
		_state = __state;

		if (sessionStateListener != null)
			sessionStateListener.notifyState("State", _state, getErrorCode());
	}

	private void setError(int __error) {
		// Only the first error is kept: once _error is non-zero every later report is ignored, and
		// while it is zero a report of NO_ERROR changes nothing; nothing resets it after
		// construction.
		if (_error != H264_RTSP_NO_ERROR)
			return;

		if (_error == __error)
			return;

		UTLLogger.D("rtspSession error %d -> %d", _error, __error);
		_error = __error;
	}

	/**
	 * Known session codes come back unchanged and any code from 400 to 599 passes through, e.g.
	 * 401; anything else, including PARAMETER_ERR 700, is logged and reported as UNKNOWN_ERR 105.
	 */
	public int getErrorCode() {
		int code;
		switch (error()) {
			case H264_RTSP_NO_ERROR:
				code = H264_RTSP_NO_ERROR;
				break;
			case H264_RTSP_REMOTE_STOP:
				code = H264_RTSP_REMOTE_STOP;
				break;
			case H264_RTSP_LOCAL_STOP:
				code = H264_RTSP_LOCAL_STOP;
				break;
			case H264_RTSP_RETRY_OVER:
				code = H264_RTSP_RETRY_OVER;
				break;
			case H264_RTSP_NO_STREAM:
				code = H264_RTSP_NO_STREAM;
				break;
			case H264_RTSP_UNKNOWN_ERR:
				code = H264_RTSP_UNKNOWN_ERR;
				break;
			case H264_RTSP_CONNECT_TIMEOUT:
				code = H264_RTSP_CONNECT_TIMEOUT;
				break;
			case H264_RTSP_CONNECT_OTH_ERR:
				code = H264_RTSP_CONNECT_OTH_ERR;
				break;
			default:
				if (error() >= 400 && error() < 600) {
					code = error();
				} else {
					code = H264_RTSP_UNKNOWN_ERR;
					UTLLogger.D("invalid error code %d",
							error());
				}
				break;
		}
		return code;
	}

	/**
	 * Creates the native session with or without audio and returns the handle kept in rtsp.
	 */
	private native long rtspSessionInit(boolean audioEnabled);

	private native void rtspSessionStart(long rtsp);

	private native void rtspSessionStop(long rtsp);

	private native void rtspSessionDestroy(long rtsp);

	private native void rtspSessionInputData(long rtsp, byte[] data);

}
