/*
 * Sends camera control commands (pan/tilt/zoom/focus moves, preset moves, touch centering and drag
 * zoom, and SD-card recording start/stop) over one of three routes chosen on each call. Registered
 * device type 3 goes to the ONVIF controller singleton. A set recoderInfoEx with isCameraDirect
 * false goes to the recorder's camctl.cgi/directctrl.cgi through SVHttpHelper. Anything else goes
 * to the camera's own camctrl/directctrl CGI through SVHttpHelper2. On a recorder of model type 1,
 * a successful start stores currentControl and schedules ptzTimer, whose task later sends the
 * matching END or zero command. SD recording first checks the settings map in playerShared, then
 * runs connect on a new thread, which reports every outcome through listener.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper2;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVPlayerSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaConfigLow;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Each public call builds its own request and replaces svHttpHelper or svHttpHelper2 with a fresh
 * instance, so those fields hold only the helper of the latest call.
 */
public class SVCameraController extends SVBaseController {

	private final String TAG = SVCameraController.class.getSimpleName();

	private SVHttpHelper2 svHttpHelper2;

	private IPVCameraInfoEx cameraInfoEx;
	private IPVRecoderInfoEx recoderInfoEx;
	/**
	 * When true, the recorder route is skipped even if recoderInfoEx is set, and commands go to
	 * the camera itself.
	 */
	private boolean isCameraDirect; // カメラ直接接続

	private static final int TIMEOUT_MILLIS = 10 * 1000; // Socket
	private static final int TIMEOUT_MILLIS2 = 60 * 1000; // HTTP
	private static final int TIMER_INTERVAL = 30 * 1000; // 30sec

	private HttpURLConnection connection = null;
	private Timer keepSDRecTimer;
	/**
	 * While this stays null, sdRecControl skips all SD checks and goes straight to start/stop.
	 */
	private SVPlayerSharedObjects playerShared = null;
	/**
	 * Replaced on every HTTPS attempt in connect and read by its catch blocks to report a
	 * certificate result.
	 */
	private SVCertificationManager certificationManager;

	// --- Recorder 切替え対応(Start) ---
	int currentControl;
	/**
	 * Holds at most one pending stop task, because startPtzTimer cancels the previous timer before
	 * making a new one.
	 */
	Timer ptzTimer;
	/**
	 * Grid coordinates written by recorderScreenPointCenterX and read right after by
	 * cameraScreenPtz; both are reset to 0 before each recorder touch command.
	 */
	int outX, outY;
	/**
	 * Stay 0 until setViewSize is called, and recorder centering is refused while either is 0 or
	 * less.
	 */
	int viewWidth, viewHeight;
	// --- Recorder 切替え対応(End) ---

	private SVHttpHelper svHttpHelper; // Recorder

	/**
	 * コンストラクタ
	 * 
	 * @param cameraInfoEx
	 */
	public SVCameraController(IPVCameraInfoEx cameraInfoEx, IPVRecoderInfoEx recoderInfoEx, boolean isCameraDirect) {
		super(cameraInfoEx);
		this.cameraInfoEx = cameraInfoEx;
		this.recoderInfoEx = recoderInfoEx;
		this.isCameraDirect = isCameraDirect;
		this.currentControl = 0;
		// Zero view sizes make recorderScreenPointCenterX return false, so recorder centering does
		// nothing until setViewSize is called.
		this.viewWidth = 0;
		this.viewHeight = 0;
	}

	// setter ============================================================ //
	public void setPlayerShared(SVPlayerSharedObjects playerShared) {
		this.playerShared = playerShared;
	}

	/**
	 * Routes one PTZ control to ONVIF, the recorder or the camera; failures are only printed and
	 * never reported to the caller. Control values not listed in the switches return without
	 * sending anything.
	 */
	public void cameraPTZ(int control, int pan, int tilt, int zoom, int focus) {
		// Yields "&ch=<channel>" only for device type 2 and is used only on the direct camera
		// route below.
		String cmdCh = getCmdCH(cameraInfoEx);
		if (cameraInfoEx.getRegistDeviceType() == 3) {
			
			SVOnvifHandle onvifDeviceHandle = cameraInfoEx.getOnvifDeviceHandle();
			SVOnvifController onvifController = SVOnvifController.getInstance();
			switch (control) {
			case IPVMediaConfigLow.CAMERA_PTZ_PAN:
			case IPVMediaConfigLow.CAMERA_PTZ_TILT:
			case IPVMediaConfigLow.CAMERA_PTZ_ZOOM:
			case IPVMediaConfigLow.CAMERA_PTZ_ZOOM4:
			case IPVMediaConfigLow.CAMERA_PTZ_PT4:
			case IPVMediaConfigLow.CAMERA_PTZ_PT16:
			case IPVMediaConfigLow.CAMERA_PTZ_PT256:
				// Every move kind passes pan, tilt and zoom together, and focus is ignored here.
				onvifController.movePtz(onvifDeviceHandle,pan,tilt, zoom);
				break;
			case IPVMediaConfigLow.CAMERA_PTZ_FOCUS:
			case IPVMediaConfigLow.CAMERA_PTZ_FOCUS4:
				onvifController.moveFocus(onvifDeviceHandle, focus);
				break;
			case IPVMediaConfigLow.CAMERA_PTZ_ZOOM_RESET:
				onvifController.moveZoomReset(onvifDeviceHandle);
				break;
			case IPVMediaConfigLow.CAMERA_PTZ_AUTO_FOCUS:
				// Auto focus reuses moveFocus with a focus value of 0.
				onvifController.moveFocus(onvifDeviceHandle, 0);
				break;
			}
			// The ONVIF route ends here, so no HTTP request is made for type 3 devices.
			return;
		}
		
		// --- Recorder 切替え対応(Start) ---
		if (recoderInfoEx != null && !isCameraDirect) {
			// Recodrerと接続する場合
			String cmd = null;
			String url = null;
			switch (control) {
			case IPVMediaConfigLow.CAMERA_PTZ_PAN:
			case IPVMediaConfigLow.CAMERA_PTZ_TILT:
			case IPVMediaConfigLow.CAMERA_PTZ_PT4:
				// パン・チルト
				if (camCtrlIsStopForPan(pan, tilt, zoom)) {
					url = recorderCommandEndCamctrlForCmd("PT");
				} else {
					cmd = camCtrlParamPTforPan(pan, tilt);
					url = recorderCommandStartCamctrlForCmd("PT", cmd);
				}
				break;
			case IPVMediaConfigLow.CAMERA_PTZ_ZOOM: {
				// ズーム
				if (zoom != 0) {
					// The sign of zoom picks the direction (2 gives TELE, -2 gives WIDE), and zoom
					// 0 sends the ZOOM END command.
					String zoomCmd = "WIDE";
					if (zoom > 0) {
						zoomCmd = "TELE";
					}
					cmd = "ZOOM";
					url = recorderCommandStartCamctrlForCmd(cmd, zoomCmd);
				} else {
					cmd = "ZOOM";
					url = recorderCommandEndCamctrlForCmd(cmd);
				}
				break;
			}
			// TEMP carries the current time in milliseconds, so two otherwise equal commands still
			// get different URLs.
			case IPVMediaConfigLow.CAMERA_PTZ_ZOOM4: {
				// ズーム直接指定
				url = String.format(Locale.US,
						"cgi-bin/directctrl.cgi?UID=%s&ZOOM=%d&CH=%s&TEMP=%d",
						this.recoderInfoEx.getUID(), zoom, this.cameraInfoEx.getChannel(), (new Date()).getTime());
				break;
			}
			case IPVMediaConfigLow.CAMERA_PTZ_FOCUS: {
				// フォーカス
				if (focus != 0) {
					// Same scheme as zoom: positive focus gives FAR, negative gives NEAR, and 0
					// ends the FOCUS control.
					String focusCmd = "NEAR";
					if (focus > 0) {
						focusCmd = "FAR";
					}
					cmd = "FOCUS";
					url = recorderCommandStartCamctrlForCmd(cmd, focusCmd);
				} else {
					cmd = "FOCUS";
					url = recorderCommandEndCamctrlForCmd(cmd);
				}
				break;
			}
			case IPVMediaConfigLow.CAMERA_PTZ_FOCUS4: {
				// フォーカス直接指定
				url = String.format(Locale.US,
						"cgi-bin/directctrl.cgi?UID=%s&FOCUS=%d&CH=%s&TEMP=%d",
						this.recoderInfoEx.getUID(), focus, this.cameraInfoEx.getChannel(), (new Date()).getTime());
				break;
			}
			case IPVMediaConfigLow.CAMERA_PTZ_PT16: {
				// パン・チルト直接指定
				cmd = String.format(Locale.US,
						"cgi-bin/directctrl.cgi?UID=%s&PAN=%d&TILT=%d&CH=%s&TEMP=%d",
						recoderInfoEx.getUID(), pan, tilt, cameraInfoEx.getChannel(), (new Date()).getTime());
				url = cmd;
				break;
			}
			case IPVMediaConfigLow.CAMERA_PTZ_PT256: {
				// 相対
				url = String.format(Locale.US,
						"cgi-bin/directctrl.cgi?UID=%s&PAN=%d&TILT=%d&ZOOM=%d&CH=%s&TEMP=%d",
						this.recoderInfoEx.getUID(), pan, tilt, zoom, this.cameraInfoEx.getChannel(), (new Date()).getTime());
				break;
			}
			case IPVMediaConfigLow.CAMERA_PTZ_ZOOM_RESET: {
				// ズームリセット
				cmd = "ZOOM";
				url = recorderCommandStartCamctrlForCmd(cmd, "RESET");
				break;
			}
			case IPVMediaConfigLow.CAMERA_PTZ_AUTO_FOCUS: {
				// フォーカスオート
				cmd = "FOCUS";
				url = recorderCommandStartCamctrlForCmd(cmd, "AUTO");
				break;
			}
			default:
				return ;
			}

			// Built from the recorder's credentials and address, not the camera's, because on this
			// route the recorder relays the command.
			svHttpHelper = new SVHttpHelper(recoderInfoEx.getUsername(),
					recoderInfoEx.getPassword(), recoderInfoEx.getHostAddress(),
					recoderInfoEx.getPortNo(), recoderInfoEx.isSslMode(), recoderInfoEx.isEnableSDCardRecord());
			try {
				final SVHttpResponse result = svHttpHelper.doRequestWithTextHeaderAndResponse(url, SVHttpClassWorker.UrlMode.RECORDER);
				// Response status
				if (result != null) {
					// Only model type 1 gets the automatic stop: the control is remembered and its
					// END/zero command is sent 50 ms later by startPtzTimer.
					if (recoderInfoEx.getModelType() == 1) {
						this.currentControl = control;
						// PTZ のTimer 設定
						startPtzTimer(50);
					}
				}
			} catch (Exception e) {
				// Errors are printed only; no event reaches listener for PTZ failures.
				e.printStackTrace();
			}

			return;
		}
		// --- Recorder 切替え対応(End) ---
		String fullAddress = getFullAddress();

		String url = null;
		switch (control) {
		case IPVMediaConfigLow.CAMERA_PTZ_PAN:
		case IPVMediaConfigLow.CAMERA_PTZ_TILT:
		case IPVMediaConfigLow.CAMERA_PTZ_PT4:
			// パン・チルト
			url = String.format(Locale.US, "cgi-bin/camctrl?pan=%d&tilt=%d%s",
					pan, tilt, cmdCh);
			break;

		case IPVMediaConfigLow.CAMERA_PTZ_ZOOM: {
			// ズーム
			String type = "down";
			if(zoom > 0) type = "up";
			// Any zoom of 0 or less gives "down"; only a positive zoom gives "up", e.g. zoom 1
			// sends times=up.
			url = String.format(Locale.US, "cgi-bin/camctrl?times=%s%s", type, cmdCh);
		}
		break;

		case IPVMediaConfigLow.CAMERA_PTZ_ZOOM4: {
			// ズーム直接指定
			url = String.format(Locale.US, "cgi-bin/directctrl?zoom=%d%s",
					zoom, cmdCh);
			break;
		}
		case IPVMediaConfigLow.CAMERA_PTZ_FOCUS: {
			// フォーカス
			url = String.format(Locale.US, "cgi-bin/camctrl?focus=%d%s",
					 focus, cmdCh);
			break;
		}
		case IPVMediaConfigLow.CAMERA_PTZ_PT16: {
			// パン・チルト直接指定
			url = String.format(Locale.US, "cgi-bin/directctrl?pan=%d&tilt=%d%s",
					pan, tilt, cmdCh);
			break;
		}
		case IPVMediaConfigLow.CAMERA_PTZ_PT256: {
			// 相対
			url = String.format(Locale.US, "cgi-bin/directctrl?dpan=%d&dtilt=%d%s",
					pan, tilt, cmdCh);
			break;
		}
		case IPVMediaConfigLow.CAMERA_PTZ_ZOOM_RESET: {
			// ズームリセット
			url = String.format(Locale.US, "cgi-bin/camctrl?times=0%s",
					cmdCh);
			break;
		}
		case IPVMediaConfigLow.CAMERA_PTZ_AUTO_FOCUS: {
			// フォーカスオート
			url = String.format(Locale.US, "cgi-bin/camctrl?af=on%s",cmdCh);
			break;
		}
		default:
			return;
		}
		// Base and path are joined with no separator, so the base address must end in a slash, as
		// the bookmark branch of getFullAddress guarantees.
		String cmd = String.format("%s%s", fullAddress, url);

		String addr = SVCommonHelper.getCameraAddress(cameraInfoEx);
		String requestHeaderPrefix = "";
		// A non-null camera address becomes a prefix ending in "/" that is passed to the helper
		// apart from the full URL.
		if (addr != null) { // Only for direct camera connection
			requestHeaderPrefix += addr + "/";
		}
		svHttpHelper2 = new SVHttpHelper2();
		try {
			svHttpHelper2.doRequestWithTextHeaderAndResponse(requestHeaderPrefix, cmd,
					cameraInfoEx.getUsername(), cameraInfoEx.getPassword(), SVHttpClassWorker.UrlMode.DIRECTCAMERA, true, false, null, null,false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --- Recorder 切替え対応(Start) ---
	private String recorderCommandStartCamctrlForCmd(String cmd, String ctrl) {
		// Builds a recorder camctl START request for the given command and control word, tagged
		// with the recorder UID, the camera channel and a millisecond timestamp.
		String command = String.format(Locale.US,
				"cgi-bin/camctl.cgi?UID=%s&CMD=%s&CTRL=%s&CTRL=START&CH=%s&TEMP=%d",
				this.recoderInfoEx.getUID(), cmd, ctrl, this.cameraInfoEx.getChannel(), (new Date()).getTime());
		return command;
	}

	private String recorderCommandEndCamctrlForCmd(String cmd) {
		// END counterpart of the start command; it needs only the command name, e.g. "PT", "ZOOM"
		// or "FOCUS", to stop that motion.
		String command = String.format(Locale.US,
				"cgi-bin/camctl.cgi?UID=%s&CMD=%s&CTRL=END&CH=%s&TEMP=%d",
				this.recoderInfoEx.getUID(), cmd, this.cameraInfoEx.getChannel(), (new Date()).getTime());
		return command;
	}

	/**
	 * Device types other than 2 get an empty string, so their direct URLs carry no channel
	 * parameter.
	 */
	private String getCmdCH(IPVCameraInfoEx cameraInfoEx) {
		String retStr = "";
		if (cameraInfoEx.getRegistDeviceType() == 2) {
			retStr = String.format("&ch=%s", cameraInfoEx.getChannel());
		}
		return retStr;
	}

	// CGI URL の生成する
	private String getFullAddress() {
		// The default base comes from host, port and SSL mode; a usable bookmark address below
		// replaces it entirely.
		String baseUrl = SVHttpClassWorker.getBaseURL(cameraInfoEx.getHostAddress(), 
				cameraInfoEx.getPortNo(), cameraInfoEx.isSslMode());
		String tempAddr = cameraInfoEx.getBookmarkCamAddr();
		// A null bookmark, or one that is exactly two double quotes, keeps the default base.
		if ((tempAddr != null) && !tempAddr.equals("\"\"")) {
			// All double quotes are removed, then the address is normalised to end in "/":
			// "host/cam" becomes "host/" by dropping three characters, and "host/x" becomes
			// "host/x/".
			tempAddr = tempAddr.replace("\"", "");
			if (tempAddr.endsWith("/cam")) {
				tempAddr = tempAddr.substring(0, tempAddr.length()-3);
			} else {
				tempAddr = tempAddr + "/";
			}
			baseUrl = tempAddr;
		}
		return baseUrl;
	}

	/**
	 * Zoom is part of the stop test, so a PT request with pan and tilt 0 but non-zero zoom is sent
	 * as a START, not an END.
	 */
	private boolean camCtrlIsStopForPan(int pan, int tilt, int zoom) {
		boolean ret = false;
		if (pan == 0 && tilt == 0 && zoom == 0) {
			ret = true;
		}
		return ret;
	}

	private String camCtrlParamPTforPan(int pan, int tilt) {
		String ret = "";
		// Positive tilt maps to DOWN and negative tilt to UP; pan and tilt both 0 give an empty
		// string, which can only happen here when zoom is non-zero.
		if (0 < pan && tilt == 0) {
			ret = "RIGHT";
		}
		else if (pan < 0 && tilt == 0) {
			ret = "LEFT";
		}
		else if (pan == 0 && 0 < tilt) {
			ret = "DOWN";
		}
		else if (pan == 0 && tilt < 0) {
			ret = "UP";
		}
		else if (pan < 0 && tilt < 0) {
			ret = "LU";
		}
		else if (pan < 0 && 0 < tilt) {
			ret = "LD";
		}
		else if (0 < pan && 0 < tilt) {
			ret = "RD";
		}
		else if (0 < pan && tilt < 0) {
			ret = "RU";
		}
		return ret;
	}
	// --- Recorder 切替え対応(End) ---
	
	public void cameraPresetMove(int presetNo) {
		String cmdCh = getCmdCH(cameraInfoEx);
		if (cameraInfoEx.getRegistDeviceType() == 3) {
			SVOnvifHandle onvifDeviceHandle = cameraInfoEx.getOnvifDeviceHandle();
			SVOnvifController onvifController = SVOnvifController.getInstance();
			onvifController.movePreset(onvifDeviceHandle,presetNo);
			return;
		}
		
		// --- Recorder 切替え対応(Start) ---
		if (recoderInfoEx != null && !isCameraDirect) {
			// Recodrerと接続する場合
			String command = String.format(Locale.US,
					"cgi-bin/camctl.cgi?UID=%s&CMD=PRESET&CTRL=START&CH=%s&NO=%d&TEMP=%d",
					this.recoderInfoEx.getUID(), this.cameraInfoEx.getChannel(), presetNo, (new Date()).getTime());
			svHttpHelper = new SVHttpHelper(recoderInfoEx.getUsername(),
					recoderInfoEx.getPassword(), recoderInfoEx.getHostAddress(),
					recoderInfoEx.getPortNo(), recoderInfoEx.isSslMode(), recoderInfoEx.isEnableSDCardRecord());
			try {
				// The response is ignored, and errors are only printed.
				svHttpHelper.doRequestWithTextHeaderAndResponse(command, SVHttpClassWorker.UrlMode.RECORDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// --- Recorder 切替え対応(End) ---
		
		String fullAddress = getFullAddress();

		// The direct route sends the preset number as given, with the channel suffix for device
		// type 2.
		String url = String.format(Locale.US,
				"cgi-bin/camctrl?preset=%d%s", presetNo, cmdCh);

		String cmd =  String.format("%s%s", fullAddress, url);

		String addr = SVCommonHelper.getCameraAddress(cameraInfoEx);
		String requestHeaderPrefix = "";
		if (addr != null) { // Only for direct camera connection
			requestHeaderPrefix += addr + "/";
		}
		svHttpHelper2 = new SVHttpHelper2();
		try {
			svHttpHelper2.doRequestWithTextHeaderAndResponse(requestHeaderPrefix, cmd,
					cameraInfoEx.getUsername(), cameraInfoEx.getPassword(), SVHttpClassWorker.UrlMode.DIRECTCAMERA, true, false, null, null,false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 画面タッチ操作
	public void cameraScreenPtz(int command, int x, int y, int width, int height, int resolution) {
		String cmdCh = getCmdCH(cameraInfoEx);
		if (cameraInfoEx.getRegistDeviceType() == 3) {
			// ONVIFに依存の処理を存在しない
			return;
		}

		// --- Recorder 切替え対応(Start) ---
		if (recoderInfoEx != null && !isCameraDirect) {
			// Recodrerと接続する場合
			outX = outY = 0;
			// Any other touch command on the recorder route returns without a request.
			if (command == IPVMediaConfigLow.CAMERA_PTZ_CENTERING) {
				// Fails when the view size is unknown, and in that case no request is sent.
				if (!recorderScreenPointCenterX(x, y, resolution)) {
					return ;
				}
				long stDelayTime = 0;
				int modelType = recoderInfoEx.getModelType();
				String centeringType = "PT";
				// Model 0 sends PT with no delay, model 1 sends PT and schedules its END after 400
				// ms, and any other model sends CENTERING.
				if (modelType != 0) {
					if (modelType == 1) {
						stDelayTime = 400;
					} else {
						centeringType = "CENTERING";
					}
				}
				// X and Y here are the grid cells from recorderScreenPointCenterX, not the touched
				// pixels.
				String command2 = String.format(Locale.US,
						"cgi-bin/camctl.cgi?UID=%s&CMD=%s&CTRL=START&X=%d&Y=%d&CH=%s&TEMP=%d",
						this.recoderInfoEx.getUID(), centeringType, outX, outY, this.cameraInfoEx.getChannel(), (new Date()).getTime());
				svHttpHelper = new SVHttpHelper(recoderInfoEx.getUsername(),
						recoderInfoEx.getPassword(), recoderInfoEx.getHostAddress(),
						recoderInfoEx.getPortNo(), recoderInfoEx.isSslMode(), recoderInfoEx.isEnableSDCardRecord());
				try {
					final SVHttpResponse result = svHttpHelper.doRequestWithTextHeaderAndResponse(command2, SVHttpClassWorker.UrlMode.RECORDER);
					// Response status
					if (result != null) {
						// Only model type 1 gets the follow-up END, matching the delay chosen
						// above.
						if (modelType == 1) {
							this.currentControl = command;
							// PTZ のTimer 設定
							startPtzTimer(stDelayTime);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return ;
		}
		// --- Recorder 切替え対応(End) ---

		String fullAddress = getFullAddress();

		String url = null;
		if (command == IPVMediaConfigLow.CAMERA_PTZ_CENTERING) {
			url = String.format(Locale.US, "cgi-bin/camctrl?center_x=%d&center_y=%d&resolution=%d%s",
					x, y, resolution, cmdCh);
		} else if (command == IPVMediaConfigLow.CAMERA_PTZ_DRAG_ZOOM) {
			// For drag zoom, x/y is the start point and width/height are sent as the end point
			// coordinates.
			url = String.format(Locale.US, "cgi-bin/camctrl?sposition_x=%d&sposition_y=%d&eposition_x=%d&eposition_y=%d&resolution=%d%s",
					x, y, width, height, resolution, cmdCh);
		}

		String cmd =  String.format("%s%s", fullAddress, url);

		String addr = SVCommonHelper.getCameraAddress(cameraInfoEx);
		String requestHeaderPrefix = "";
		if (addr != null) { // Only for direct camera connection
			requestHeaderPrefix += addr + "/";
		}
		svHttpHelper2 = new SVHttpHelper2();
		try {
			svHttpHelper2.doRequestWithTextHeaderAndResponse(requestHeaderPrefix, cmd,
					cameraInfoEx.getUsername(), cameraInfoEx.getPassword(), SVHttpClassWorker.UrlMode.DIRECTCAMERA, true, false, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// RecorderScreenView 画面操作
	public void setViewSize(int height, int width) {
		// The parameters come height first, then width.
		viewHeight = height;
		viewWidth = width;
	}

	/**
	 * Converts a touch point into recorder grid cells counted from the right and bottom edges.
	 * Example: a 640x480 view with resolution 640 on a non-N model (32 cells) turns x=320, y=240
	 * into 16 and 16 cells, which become outX=17 and outY=16.
	 */
	private boolean recorderScreenPointCenterX(int x, int y, int resolution) {
		if (viewWidth <= 0 || viewHeight <= 0) {
			return false;
		}
		// タッチ座標をモデルごとの分割数(32 または 24)の座標に変換する
		boolean isModelN = this.recoderInfoEx != null && this.recoderInfoEx.getModelType() == 1;
		// Model type 1 uses a 24-cell grid, every other model a 32-cell grid.
		int modelRatio = isModelN ? 24 : 32;

		double ratioScale = resolution;
		
		// The touch height scale is resolution times the view's aspect ratio, e.g. 480/640*640 =
		// 480, so both axes are divided into the same number of cells.
		double heightScale = (float)viewHeight / viewWidth * resolution;

		double pointCenterX = x;
		double pointCenterY = y;

		pointCenterX = pointCenterX / (ratioScale / modelRatio);
		pointCenterY = pointCenterY / (heightScale / modelRatio);

		// Casting truncates toward zero, so a point inside a cell maps to that cell's lower index.
		int tmpX = (int)pointCenterX;
		int tmpY = (int)pointCenterY;

		// Both axes are inverted; only the non-N grid adds 1 to x, so x=0 gives 33 before
		// clamping.
		tmpX = modelRatio - tmpX;
		if (!isModelN) {
			tmpX += 1;
		}
		tmpY = modelRatio - tmpY;

		// 範囲制限
		if (tmpX > modelRatio) tmpX = modelRatio;
		// Only the upper bound is clamped, to the grid size.
		if (tmpY > modelRatio) tmpY = modelRatio;
		// Model N snaps each axis to three positions: 0 to 11 gives 8, 12 to 13 gives 16, and any
		// other value, including negatives, gives 24.
		if (isModelN) {
			if (0 <= tmpX && tmpX < 12) {
				tmpX = 8;
			} else if (12 <= tmpX && tmpX <= 13) {
				tmpX = 16;
			} else {
				tmpX = 24;
			}
			if (0 <= tmpY && tmpY < 12) {
				tmpY = 8;
			} else if (12 <= tmpY && tmpY <= 13) {
				tmpY = 16;
			} else {
				tmpY = 24;
			}
		}
		outX = tmpX;
		outY = tmpY;

		return true;
	}

	/**
	 * Cancels any pending stop task, then runs one new task once after delayPlusTime ms that sends
	 * the END or zero command for currentControl.
	 */
	private void startPtzTimer(long delayPlusTime) {
		// Timer 設定
		if (ptzTimer != null) {
			// Cancelling drops a stop task that has not run yet, so quick repeated controls send
			// only the last pending stop.
			ptzTimer.cancel();
			ptzTimer.purge();
		}
		ptzTimer = null;
		ptzTimer = new Timer();
		// schedule with a single delay runs the task once; it does not repeat.
		ptzTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					String cmd = null;
					// Nothing is sent when no recorder is set.
					if (recoderInfoEx != null) {
						String cmdStr = "PT";
						// currentControl is read when the task runs, not when it is scheduled, so
						// a later call that changes it decides which end command is sent. Any
						// other value sends nothing.
						switch (currentControl) {
						case IPVMediaConfigLow.CAMERA_PTZ_PAN:
						case IPVMediaConfigLow.CAMERA_PTZ_TILT:
						case IPVMediaConfigLow.CAMERA_PTZ_PT4:
							cmd = recorderCommandEndCamctrlForCmd(cmdStr);
							break;
						case IPVMediaConfigLow.CAMERA_PTZ_CENTERING: {
							// Mirrors the start choice in cameraScreenPtz: model 0 or 1 ends PT,
							// and other models end CENTERING.
							int modelType = recoderInfoEx.getModelType();
							if (modelType != 0 && modelType != 1) {
								cmdStr = "CENTERING";
							}
							cmd = String.format(Locale.US, "cgi-bin/camctl.cgi?UID=%s&CMD=%s&CTRL=END&CH=%s&TEMP=%d", 
									recoderInfoEx.getUID(), cmdStr, cameraInfoEx.getChannel(), (new Date()).getTime());
							break;
						}
						case IPVMediaConfigLow.CAMERA_PTZ_ZOOM:
							cmdStr = "ZOOM";
							cmd = recorderCommandEndCamctrlForCmd(cmdStr);
							break;
						case IPVMediaConfigLow.CAMERA_PTZ_ZOOM4:
							// Direct-control commands are stopped by resending them with zero
							// values rather than with an END control.
							cmd = String.format(Locale.US,
									"cgi-bin/directctrl.cgi?UID=%s&ZOOM=0&CH=%s&TEMP=%d",
									recoderInfoEx.getUID(), cameraInfoEx.getChannel(), (new Date()).getTime());
							break;
						case IPVMediaConfigLow.CAMERA_PTZ_FOCUS4:
							cmd = String.format(Locale.US,
									"cgi-bin/directctrl.cgi?UID=%s&FOCUS=0&CH=%s&TEMP=%d",
									recoderInfoEx.getUID(), cameraInfoEx.getChannel(), (new Date()).getTime());
							break;
						case IPVMediaConfigLow.CAMERA_PTZ_PT16:
							cmd = String.format(Locale.US,
									"cgi-bin/directctrl.cgi?UID=%s&PAN=0&TILT=0&CH=%s&TEMP=%d",
									recoderInfoEx.getUID(), cameraInfoEx.getChannel(), (new Date()).getTime());
							break;
						case IPVMediaConfigLow.CAMERA_PTZ_PT256: 
							cmd = String.format(Locale.US,
									"cgi-bin/directctrl.cgi?UID=%s&DPAN=0&DTILT=0&ZOOM=0&CH=%s&TEMP=%d",
									recoderInfoEx.getUID(), cameraInfoEx.getChannel(), (new Date()).getTime());
							break;
						default:
							break;
						}
						if (cmd != null) {
							// Runs on the timer thread and replaces the same svHttpHelper field
							// the calling thread uses.
							svHttpHelper = new SVHttpHelper(recoderInfoEx.getUsername(),
									recoderInfoEx.getPassword(), recoderInfoEx.getHostAddress(),
									recoderInfoEx.getPortNo(), recoderInfoEx.isSslMode(), recoderInfoEx.isEnableSDCardRecord());
							try {
								svHttpHelper.doRequestWithTextHeaderAndResponse(cmd, SVHttpClassWorker.UrlMode.RECORDER);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					// Any failure in building or sending is printed, so the timer task never ends
					// with an exception.
					e.printStackTrace();
				}
			}
		}, delayPlusTime);
	}
	// --- Recorder 切替え対応(End) ---
	
	public void sdRecControl(int command) {
		// SD-RECの状態を調べる
		if (playerShared != null && playerShared.getCameraSetData() != null) {
			// SDCARDの有無
			String sdCard = playerShared.getCameraSetData().get("SDCARD");
			// SDカードの容量
			String sdTotal = playerShared.getCameraSetData().get("SDTOTAL");
			// Values from the camera settings map; a missing SDTOTAL2 is allowed and is defaulted
			// below.
			String sdTotal2 = playerShared.getCameraSetData().get("SDTOTAL2");
			// SD-RECの設定
			String sdRec = playerShared.getCameraSetData().get("SDREC");
			String sdCodec = playerShared.getCameraSetData().get("SDRECCODEC");
			String sdRec2 = playerShared.getCameraSetData().get("SDREC2");
			String sdCodec2 = playerShared.getCameraSetData().get("SDRECCODEC2");
			// SDカードの有無とSDカードの容量がとれていることが前提で次ステップ
			if (sdCard == null || sdTotal == null || sdRec == null || sdCodec == null) {
				// SD未挿入のアラートを表示する
				listener.notifyMediaPlayEvent(IPVCoreError.WARNING_SDREC_FAIL_SDCARD_DISABLED, cameraInfoEx.getCameraId());
				return;
			}
			// SD2の設定が取れていなかったら初期化
			if (sdRec2 == null || sdCodec2 == null) {
				// When either second-slot value is missing, both are set to "alm" and "off", so
				// slot 2 counts as not local.
				sdRec2 = "alm";
				sdCodec2 = "off";
			}
			if (sdTotal2 == null) {
				// "-" fails to parse and so counts as a zero capacity.
				sdTotal2 = "-";
			}
			// Unparseable totals stay 0 because the NumberFormatException is swallowed.
			Integer sdTotalInt = 0;
			Integer sdTotal2Int = 0;
			try {
				sdTotalInt = Integer.parseInt(sdTotal);
			} catch (NumberFormatException e) {
			}
			try {
				sdTotal2Int = Integer.parseInt(sdTotal2);
			} catch (NumberFormatException e) {
			}
			// The checks run in order and the first one that matches picks the warning and stops;
			// recording starts only if none match.
			if (sdCard.equals("0")) {
				// SD未挿入のアラートを表示する
				listener.notifyMediaPlayEvent(IPVCoreError.WARNING_SDREC_FAIL_SDCARD_DISABLED, cameraInfoEx.getCameraId());
				return;
			} else if (sdTotalInt == 0 && sdTotal2Int == 0) {
				// 容量0MBのアラートを表示する
				listener.notifyMediaPlayEvent(IPVCoreError.WARNING_SDREC_FAIL_SDCARD_NOT_INSTALL,cameraInfoEx.getCameraId());
				// Both capacities must be 0 for this warning; one non-zero slot is enough to go
				// on.
				return;
			} else if (!sdRec.equals("local") && !sdRec2.equals("local")) {
				// SD-RECが設定されていないのアラートを表示する
				listener.notifyMediaPlayEvent(IPVCoreError.WARNING_SDREC_FAIL_NOT_MANUAL,cameraInfoEx.getCameraId());
				// At least one slot must be set to "local", otherwise the not-manual warning is
				// sent.
				return;
			} else if (sdRec.equals("local") && sdRec2.equals("local") && !sdCodec2.equals("off") && !sdCodec.equals("h264_1") && !sdCodec.equals("h264_2") && !sdCodec.equals("h264_3") && !sdCodec.equals("h264_4")&& !sdCodec2.equals("h264_1") && !sdCodec2.equals("h264_2") && !sdCodec2.equals("h264_3") && !sdCodec2.equals("h264_4")) {
				// REC times in SD Rec setting is off.のアラートを表示する
				listener.notifyMediaPlayEvent(IPVCoreError.WARNING_SDREC_FAIL_INVALID_FORMAT, cameraInfoEx.getCameraId());
				// Both slots local: warns only when sdCodec2 is not "off" and neither codec is one
				// of h264_1 to h264_4.
				return;
			} else if (sdRec.equals("local") && !sdRec2.equals("local") && !sdCodec.equals("h264_1") && !sdCodec.equals("h264_2") && !sdCodec.equals("h264_3") && !sdCodec.equals("h264_4")) {
				// REC times in SD Rec setting is off.のアラートを表示する
				listener.notifyMediaPlayEvent(IPVCoreError.WARNING_SDREC_FAIL_INVALID_FORMAT, cameraInfoEx.getCameraId());
				// Only slot 1 local: warns when sdCodec is not h264_1 to h264_4, e.g. sdRec
				// "local", sdRec2 "alm" and sdCodec "x".
				return;
			} else if (!sdRec.equals("local") && sdRec2.equals("local") && !sdCodec2.equals("off") && !sdCodec2.equals("h264_1") && !sdCodec2.equals("h264_2") && !sdCodec2.equals("h264_3") && !sdCodec2.equals("h264_4")) {
				// REC times in SD Rec setting is off.のアラートを表示する
				listener.notifyMediaPlayEvent(IPVCoreError.WARNING_SDREC_FAIL_INVALID_FORMAT, cameraInfoEx.getCameraId());
				// Only slot 2 local: warns when sdCodec2 is neither "off" nor one of h264_1 to
				// h264_4.
				return;
			}
		}
		// Also reached when playerShared or its data is null, with no checks made; commands other
		// than start and stop do nothing.
		if (command == IPVMediaConfigLow.CAMERA_SDREC_START) {
			sdRecStart();
		} else if (command == IPVMediaConfigLow.CAMERA_SDREC_STOP) {
			sdRecStop();
		}
	}

	/**
	 * The request runs on a new thread, so this returns at once and the result arrives only
	 * through listener.
	 */
	private void sdRecStart() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					connect(IPVMediaConfigLow.CAMERA_SDREC_START);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void sdRecStop() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					connect(IPVMediaConfigLow.CAMERA_SDREC_STOP);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * URL接続の開始
	 * 
	 * @param command
	 * @throws Exception
	 */
	private void connect(int command) throws Exception {
		// Sends one SD start/stop GET with custom TLS checks and a stored auth header, retries
		// once after an accepted 401 challenge, and maps the outcome to a listener event.
		HttpURLConnection connection = null;
		try {
			// URL生成 ============================================== //
			String sdRecUrl = generateSDRecUrl(command);
			URL url = new URL(sdRecUrl);

			// Allows at most one retry, so a second 401 ends the loop and is reported as a
			// failure.
			boolean authRetry = true;
			boolean needRetry;

			int resCode = 0;

			do {
				needRetry = false;
				// Initialize server connection --------------------- //
				connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(TIMEOUT_MILLIS2);
				connection.setConnectTimeout(TIMEOUT_MILLIS);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("Accept-Language", "en-us");

				// Certification
				if (connection instanceof HttpsURLConnection) {
					// HTTPS connections use this manager's hostname verifier and trust manager
					// instead of the platform defaults.
					certificationManager = new SVCertificationManager();
					((HttpsURLConnection) connection).setHostnameVerifier(certificationManager.getHostnameVerifier());

					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, new SVTrustManager[] { certificationManager.getTrustManager() }, new SecureRandom());
					((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
				}

				// Authentication header
				synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
					// Auth info is keyed by "host:port"; URL.getPort returns -1 when the URL has
					// no explicit port, so the key then ends in ":-1".
					SVAuthInfo authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(connection.getURL().getHost() + ":" + connection.getURL().getPort());
					if (authInfo != null) {
						// The stored client info is updated before each header is built, while the
						// shared auth-info object is locked.
						authInfo.getClientAuthInfo().updateClinetInfo();
						String authHeader = SVAuthHelper.generateAuthHeader(authInfo,
								cameraInfoEx.getUsername(),
								cameraInfoEx.getPassword(),
								connection.getURL().toString(),
								connection.getRequestMethod());

						connection.setRequestProperty("Authorization", authHeader);
					}
				}

				// This sets a JVM-wide system property, so it affects every later
				// HttpURLConnection in the process, not just this one.
				System.setProperty("http.keepAlive", "false");

				// Connect to server
				connection.connect();

				// --------------------------------------------------- //
				SVLog.log(TAG, url.toString());
				// Send request ------------------------------------- //

				resCode = connection.getResponseCode();
				SVLog.log(TAG, "connect#response.code=" + resCode);

				// A retry happens only when WWW-Authenticate is present and verifyAuthHeader
				// accepts it for this host:port, so the next pass can find auth info under that
				// key.
				if (authRetry && resCode == 401) {
					Map<String, List<String>> headerFields = connection.getHeaderFields();
					List<String> list = headerFields.get("WWW-Authenticate");
					if (list != null && list.size() > 0) {
						if (SVAuthHelper.verifyAuthHeader(list.toArray(new String[list.size()]), connection.getURL().getHost() + ":" + connection.getURL().getPort(), false)) {
							connection.disconnect();
							authRetry = false;
							needRetry = true;
						}
					}
				}

			} while (needRetry);

			// Only 200 counts as success; the event reports ON or OFF according to the command
			// sent.
			if (resCode == HttpURLConnection.HTTP_OK) {
				if (command == IPVMediaConfigLow.CAMERA_SDREC_START) {
					listener.notifyMediaPlayEvent(IPVCoreError.NOTIFY_SDRECORD_STATUS_ON, cameraInfoEx.getCameraId());
				} else if (command == IPVMediaConfigLow.CAMERA_SDREC_STOP) {
					listener.notifyMediaPlayEvent(IPVCoreError.NOTIFY_SDRECORD_STATUS_OFF, cameraInfoEx.getCameraId());
				}
			} else {
				listener.notifyMediaPlayEvent(IPVCoreError.NOTIFY_SDRECORD_RESULT_FAILED, cameraInfoEx.getCameraId());
			}
		} catch (IOException e) {
			// Network failures, including a failing getResponseCode, are reported as 5405 instead
			// of being thrown; certificate failures report the certification result.
			if ((e instanceof SSLHandshakeException || e instanceof SSLPeerUnverifiedException) && certificationManager != null) {
				// A certificate failure reports the manager's own result code instead of the
				// generic failure.
				listener.notifyMediaPlayEvent(certificationManager.getResult(), cameraInfoEx.getCameraId());
			} else {
				listener.notifyMediaPlayEvent(IPVCoreError.NOTIFY_SDRECORD_RESULT_FAILED, cameraInfoEx.getCameraId());
			}
			e.printStackTrace();
		} catch (Exception e) {
			// Non-IO failures, such as errors from SSLContext setup, are printed, and no failure
			// event is sent for them.
			e.printStackTrace();
			if (e instanceof SSLHandshakeException || e instanceof SSLPeerUnverifiedException) {
				if (certificationManager != null) {
					listener.notifyMediaPlayEvent(certificationManager.getResult(), cameraInfoEx.getCameraId());
				}
			}
		} finally {
			// Disconnects the last connection opened, whether the request succeeded or failed.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * SD録画制御の URL を生成します。
	 * 
	 * @param command
	 * @return
	 */
	private String generateSDRecUrl(int command) {
		// Returns null for any command other than start or stop.
		String url = null;

		String fullAddress = getFullAddress();
		if (command == IPVMediaConfigLow.CAMERA_SDREC_START) {
			// The SD path is appended to the base, which already ends in "/".
			url = fullAddress + "cgi-bin/sdctrl?save=start";
			SVLog.log(TAG, "generateSDRecUrl 1 : " + url);
		} else if (command == IPVMediaConfigLow.CAMERA_SDREC_STOP) {
			url = fullAddress + "cgi-bin/sdctrl?save=end";
			SVLog.log(TAG, "generateSDRecUrl 2 : " + url);
		}
		return url;
	}

	private void keepSDRecStatusStart() {
	}

	/**
	 * A cancelled Timer cannot schedule tasks again, so any later use needs a new Timer.
	 */
	private void keepSDRecStatusStop() {
		if (keepSDRecTimer != null) {
			keepSDRecTimer.cancel();
			keepSDRecTimer.purge();
		}
	}
}
