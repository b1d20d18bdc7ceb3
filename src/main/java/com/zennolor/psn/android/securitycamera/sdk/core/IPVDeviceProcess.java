/*
 * Connects to one registered device and reports the result to an IPVDeviceProcessListenerIf. The
 * device can be a direct camera (deviceType 0), a device with up to four channels (2), a camera
 * handled by SVOnvifController (3) or a recorder (any other type). initProcess picks the path by
 * deviceType. Camera paths run as tasks on a shared connect pool. The recorder path runs getinfo,
 * HDRINFO, login, bookmark and as_getinfo requests in order and builds an IPVRecoderInfoEx with
 * one IPVCameraInfoEx per listed channel. Recorder answers are parsed, some after decryption, into
 * hashtables (hdrInfo, as_statusInfo, camAddrTbl) that later steps read and edit. disconnect
 * cancels tasks or logs out and clears that state, so initProcess must run again before the object
 * is reused.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifHandle;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.nwcam.helper.SVEncryption;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper2;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVKeepAlive;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.SVEncryptWrapper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.S_AES_CTX;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVCameraLiveReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVMjpegHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVRtpOverHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Code runs on the caller's thread, on short-lived worker threads and on the shared pools; only
 * initProcessCamera2 and initProcessRecorder hold this object's monitor.
 */
public class IPVDeviceProcess {

	private static final String TAG = IPVDeviceProcess.class.getSimpleName();
	/**
	 * Key that getHDRINFO puts into every parsed table with the value "true", before the device's
	 * own keys are added.
	 */
	private final static String STR_NETWORK_RECORDER = "network_recorder";

	/**
	 * Values of recorderLoginType: NONE before login, START after start.cgi returned a UID, ULOGIN
	 * after the credential retry in doULOGIN succeeded. getHDRINFO uses START to choose the third
	 * argument it passes to mm.
	 */
	private static final int LOGIN_TYPE_NONE = 0;
	private static final int LOGIN_TYPE_START = 1;
	private static final int LOGIN_TYPE_ULOGIN = 2;

	/**
	 * Model substrings matched with String.contains, so any model name that includes one of them
	 * counts as that model.
	 */
	private static final String RECORDER_NV200 = "NV200";
	private static final String RECORDER_NV250 = "NV250";
	private static final String RECORDER_NV300 = "NV300";
	private static final String RECORDER_ND400 = "ND400";
	private static final String RECORDER_HD616 = "HD616";
	private static final String RECORDER_HD716 = "HD716";
	private static final String RECORDER_SD202 = "SD202";
	private static final String RECORDER_NX200 = "NX200";
	private static final String RECORDER_NX100 = "NX100";
	private static final String RECORDER_NX300 = "NX300";
	private static final String RECORDER_NX400 = "NX400";

	/**
	 * Keys read from the key=value lines of cgi-bin/get_capability. The resolution keys matter
	 * only by being present: each raises the stream count to its index, 1 to 4, for H.264 and
	 * H.265 alike.
	 */
	private static final String VIDEO_SERVER_BASIC_TYPE = "video_server.basic.type";
	private static final String VIDEO_SERVER_BASIC_FISHEYE = "video_server.basic.fisheye";
	private static final String VIDEO_SERVER_STREAM_H264 = "video_server.image.h264.resolution";
	private static final String VIDEO_SERVER_STREAM_H265 = "video_server.image.h265.resolution";
	private static final String VIDEO_SERVER_STREAM_H264_2 = "video_server.image.h264-2.resolution";
	private static final String VIDEO_SERVER_STREAM_H265_2 = "video_server.image.h265-2.resolution";
	private static final String VIDEO_SERVER_STREAM_H264_3 = "video_server.image.h264-3.resolution";
	private static final String VIDEO_SERVER_STREAM_H265_3 = "video_server.image.h265-3.resolution";
	private static final String VIDEO_SERVER_STREAM_H264_4 = "video_server.image.h264-4.resolution";
	private static final String VIDEO_SERVER_STREAM_H265_4 = "video_server.image.h265-4.resolution";
	/**
	 * Values of video_server.basic.type that the PTZ decision chains compare against.
	 */
	private static final String VIDEO_SERVER_BASIC_TYPE_DOME = "dome";
	private static final String VIDEO_SERVER_BASIC_TYPE_FIXED = "fixed";
	private static final String VIDEO_SERVER_BASIC_TYPE_FIXED_DOME = "fixed_dome";

	/**
	 * SD card keys from get_capability that set the SD search protocol, search type, stream number
	 * and slot number in getCAPABILITY.
	 */
	private static final String VIDEO_SERVER_SDCARD_SUPPORTED = "video_server.sdcard.supported";
	private static final String VIDEO_SERVER_SDCARD_LIST_TYPE = "video_server.sdcard.list_type";
	private static final String VIDEO_SERVER_SDCARD_RECORDING_STREAM_NUMBER = "video_server.sdcard.recording_stream.number";
	private static final String VIDEO_SERVER_SDCARD_SLOT_NUM = "video_server.sdcard.slot_num";

	static {
		// Runs once when the class is initialized, so the native mm method is bound before any
		// instance exists. If the library cannot be found, System.loadLibrary throws
		// UnsatisfiedLinkError and the class fails to initialize.
		System.loadLibrary("mm");
	}

	private String deviceName;
	/**
	 * manageNumber and deviceNumber are written into every camera and recorder id by
	 * createDeviceId as zero-padded fields.
	 */
	private int manageNumber;
	private int deviceNumber;
	private int deviceType;
	private String host;
	private int port;
	private int channel;
	private boolean sslMode;
	private boolean loginSsl;
	private String username;
	private String password;
	/**
	 * Increased by each initProcess call and written into the ids, so each connect attempt
	 * produces ids that differ from those of the previous attempt.
	 */
	private int connectIndex;
	/**
	 * Shared by httpHelper, httpHelper2 and each SVKeepAlive. Its listener turns device messages
	 * into listener callbacks or into a logout.
	 */
	private SVMessageHelper messageHelper;
	private SVHttpHelper httpHelper;
	private SVHttpHelper2 httpHelper2;
	/**
	 * These helpers carry their own message helpers, which filter some errors before they reach
	 * DeviceProcessMessageHelperListener; see the inner classes near the end.
	 */
	private SVHttpHelperForCapability httpHelperCapability;
	private SVHttpHelperForGetinfo httpHelperForGetinfo;
	private SVHttpHelperForHdrinfo httpHelperForHdrinfo;

	/**
	 * Byte sizes of the two buffers passed to mm and then used as the key and the IV in the SEC
	 * HDRINFO decryption.
	 */
	private static final int HDRINFO_K_SIZE = 16;
	private static final int HDRINFO_I_SIZE = 16;
	private SVEncryption encryption;

	/**
	 * Session id from start.cgi or ulogin.cgi. HDRINFO, status, as_getinfo, secactivate and logout
	 * requests send it as a query parameter, and it stays null until a login succeeds.
	 */
	private String UID;
	/**
	 * createCameraInfo fills this working camera object and appends it to cameraInfoExList, the
	 * list that notifyConnectDevice receives. afterLogoutProcess sets all three objects to null
	 * and initProcess recreates them.
	 */
	private IPVCameraInfoEx cameraInfoEx;
	private ArrayList<IPVCameraInfoEx> cameraInfoExList;
	private IPVRecoderInfoEx recoderInfoEx;
	/**
	 * Set from SEC_HTTPS_PORT only when loginSsl is on. While it is non-null, getHDRINFO passes
	 * SSL mode and this port to its helper and skips the getHDRINFOS fallback.
	 */
	private String loginSslPort;
	/**
	 * Current recorder info table. getHDRINFO or getHDRINFOS fill it, getAsGetInfo edits it in
	 * place, a login error sets it to null, and createRecorderInfo reads it.
	 */
	private Hashtable<String, String> hdrInfo = new Hashtable<String, String>();
	/**
	 * Parsed status.cgi table; setServerTime reads the YY, MM, DD, HH, mm and SS keys from it.
	 */
	private Hashtable<String, String> as_statusInfo = new Hashtable<String, String>();
	/**
	 * The recorder clock as parsed from status, and the local time taken in the same setServerTime
	 * call; createRecorderInfo copies both into the recorder info.
	 */
	private Date serverDateInit;
	private Date serverDateSetTime;
	/**
	 * MAC value from getinfo.cgi. It is passed to mm for the SEC decryption and cut to 17
	 * characters for the recorder info.
	 */
	private String deviceMacAddress;
	/**
	 * Result of the CAMTITLE probe in getSettingCapability. ProcessCameraCall compares it before
	 * and after the probe to decide whether to send an update callback.
	 */
	boolean enableSetting;
	private SVHttpHelper2 httpHelperGetSettingCapability;
	/**
	 * Created on recorder login or by doForegroundNotification; only afterLogoutProcess stops it,
	 * and only for deviceType 1.
	 */
	private SVKeepAlive svKeepAlive;

	/**
	 * True only when getinfo reports FUNCTION_20200601-SEC as ON, isPackageChina is false and the
	 * model contains NV200 or NV300. It switches HDRINFO to the binary request that is decrypted
	 * before parsing.
	 */
	private boolean isFuncSEC = false;
	private int recorderLoginType = 0;
	/**
	 * Set to true by getHDRINFOS. It changes the login CGI, skips as_getinfo and status, and
	 * builds the two-camera SD layout. The helpers built in the constructor got its value at that
	 * moment (false) as a primitive, so later changes do not reach them.
	 */
	private boolean isSdCardRecorder = false;

	/**
	 * Bookmark addresses keyed by 1-based channel, filled by getBOOKMARK. Models without bookmark
	 * support set it to null, and their cameras then get no bookmark address.
	 */
	private Hashtable<Integer, String> camAddrTbl = new Hashtable<>();
	private boolean isPackageChina = false;

	/**
	 * Set through setListener. It should be set before initProcess, because several success paths
	 * call it without a null check.
	 */
	private IPVDeviceProcessListenerIf deviceProcessListener = null;

	/**
	 * Handle from SVOnvifController, kept only after updateDevice succeeds. createCameraInfo reads
	 * the title, stream counts and PTZ support through it.
	 */
	private SVOnvifHandle onvifDeivceHandle = null;

	private Lock  processCameraLock;
	private Condition processCameraCond;

	/*
	 * listener interface class.
	 */
	public interface IPVDeviceProcessListenerIf {
		/**
		 * Callbacks arrive on pool and worker threads, not on the caller's thread. Connect results
		 * come from afterLogInProcess, failures from the message listeners and the connect tasks,
		 * thumbnails from ThumbnailTask.done, and updates from background capability queries.
		 */
		public void notifyConnectDevice(int deviceType, ArrayList<IPVCameraInfoEx> cameraInfos, IPVRecoderInfoEx recoderInfoEx);
		public void notifyDisconnectDevice(int errCode);
		public void notifyFailToConnectDevice(int errCode);
		public void notifyReceiveThumbnail(Bitmap bmp, String cameraId, int errCode);
		public void notifyDeviceInformationUpdate(ArrayList<IPVCameraInfoEx> cameraInfos, IPVRecoderInfoEx recoderInfoEx);
	}

	/**
	 * Builds the HTTP helpers with the credentials as given and does no network work. Call
	 * setListener and then initProcess. doLogin tries to Base64-decode and decrypt the
	 * credentials, but only for the ulogin retry.
	 */
	public IPVDeviceProcess(String deviceName, int manageNumber, int deviceNumber,
							int deviceType, String host, int port, int channel,
							boolean sslMode, boolean loginSsl, String username, String password) {
		super();
		this.deviceName = deviceName;
		this.manageNumber = manageNumber;
		this.deviceNumber = deviceNumber;
		this.deviceType = deviceType;
		this.host = host;
		this.port = port;
		this.channel = channel;
		this.sslMode = sslMode;
		this.loginSsl = loginSsl;
		this.username = username;
		this.password = password;
		this.connectIndex = 0;

		// The main message helper sends its messages through DeviceProcessMessageHelperListener,
		// so errors from httpHelper and httpHelper2 become notifyFailToConnectDevice or a logout.
		messageHelper = new SVMessageHelper();
		SVMessageHelper.SVMessageHelperListener messageListener =
			new DeviceProcessMessageHelperListener();

		messageHelper.setSVMessageHelperListener(messageListener);
		httpHelper = new SVHttpHelper(username,
									  password,
									  host,
									  String.valueOf(port),
									  sslMode,
									  this.isSdCardRecorder);
		httpHelper2 = new SVHttpHelper2();
		httpHelperCapability = new SVHttpHelperForCapability();
		httpHelperForGetinfo = new SVHttpHelperForGetinfo(username,
												 password,
												 host,
												 String.valueOf(port),
												 sslMode,
												 this.isSdCardRecorder);
		httpHelperForHdrinfo = new SVHttpHelperForHdrinfo(username,
														  password,
														  host,
														  String.valueOf(port),
														  sslMode,
														  this.isSdCardRecorder);
		encryption = new SVEncryption();
		httpHelper.setMessageHelper(messageHelper);
		httpHelper2.setMessageHelper(messageHelper);

		cameraInfoEx = new IPVCameraInfoEx();
		cameraInfoExList = new ArrayList<IPVCameraInfoEx>();
		recoderInfoEx = new IPVRecoderInfoEx();
		enableSetting = false;
		httpHelperGetSettingCapability = new SVHttpHelper2();
		hdrInfo = new Hashtable<String, String>();
		processCameraLock = new ReentrantLock();
		processCameraCond = processCameraLock.newCondition();
	}

	/**
	 * リスナーを設定
	 * @param listener IPVDeviceProcessListener
	 */
	public void setListener(IPVDeviceProcessListenerIf listener) {
		deviceProcessListener = listener;
	}

	private native int mm(String mac_addr, String uid,
							String passwd,
							byte[] mac_key, byte[] mic_key);

	/**
	 * 機器が返すエラータイプを通知し、IPVDeviceProcessが纏めてアプリに返すエラータイプを返す
	 * @param errorInfo 機器と認識したエラータイプ
	 * @return アプリに通知すべきエラーコード
	 */
	private int getCoreErrorCode(SVMessageInfo errorInfo) {
		// Unmatched codes, and unmatched messages within a matched code, keep this network
		// default.
		int ret = IPVCoreError.ERROR_NETWORK_CONNECTION;

		// HTTP 200, HTTP 204 and code 0 map to 0, which means no error.
		switch (errorInfo.code) {
		case 200:
		case 0:
		case 204:
			ret = 0;
			break;
		case -10:
			ret = IPVCoreError.ERROR_NETWORK_INVALID;
			break;
		// The "\\n" and "\\\"" escapes in the message literals below match a literal backslash
		// followed by n or by a quote in the device message, not a newline.
		case -300: {
			// For camera types 0 and 2, -300 is always a camera authentication error. For other
			// types the message text picks the recorder error, and an unknown text keeps the
			// network default.
			if (deviceType == 0 || deviceType == 2) {
				ret = IPVCoreError.ERROR_CAMERA_AUTHENTICATION;
			} else if ("Number of users exceeded".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_MAX_USER;
			} else if ("Authentication error (incorrect username or password)".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_AUTHENTICATION;
			} else if ("Host Authentication error".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_HOST_AUTH;
			} else if ("Not available,\\nunder  \\\"Transition of configuration screen\\\".".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_CONFIG_MODE;
			} else if ("Not available,\\nin calculating the recording capacity.".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_MEASUREMENT;
			} else if ("Not available,\\nunder \\\"Playback-only mode\\\".".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_PLAY_ONLY_MODE;
			} else if ("Not available,\\nunder \\\"Easy IP configuration\\\".".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_IP_CONFIG;
			} else if ("Not available,\\nin configurating.".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_CONFIG_CHANGE;
			} else if ("Not available,\\nunder power supply error.".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_POWER_DOWN;
			} else if ("Connection error.\\nPlease check device type.".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_NO_CONFIG;
			}
			break;
		}

		// For -400, a numeric code in other is returned unchanged; for example, other "2012"
		// returns 2012. An empty other gives the SSL error, and any other non-numeric value makes
		// parseInt throw NumberFormatException out of this method.
		case -400: {
			// otherにエラーコードが入っていればそれを返す
			if ("".equals(errorInfo.other)) {
				ret = IPVCoreError.ERROR_NETWORK_SSL_CONNECTION;
			} else {
				ret = Integer.parseInt(errorInfo.other);
			}
			break;
		}

		case -500: {
			int httpStatus = -1;
			try {
				// For -500, msg holds the HTTP status; a non-numeric msg leaves -1 and the network
				// default.
				httpStatus = Integer.parseInt(errorInfo.msg);
			} catch (NumberFormatException e) {
			}
			if (httpStatus == 404) {
				ret = IPVCoreError.ERROR_DEVICE_TYPE;
			}
		}
		// fall through
		case -999:
			if ("Logout because another terminal login".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_LOGOUT;
			} else if ("Logout because recorder setting is changed".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_RECORDER_CHANGE_SETTING;
			} else if ("Logout because connection error".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_KEEP_ALIVE_SEND_FAIL;
			} else if ("Internal Error".equals(errorInfo.msg)) {
				ret = IPVCoreError.ERROR_INTERNAL;
			}
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * 機器の情報取得を実行
	 */
	public void initProcess() {
		// Recreates the collections that afterLogoutProcess set to null, so the same instance can
		// connect again after a disconnect.
		SVLog.log(TAG, "initProcess is called");
		if (cameraInfoExList == null) {
			cameraInfoExList = new ArrayList<IPVCameraInfoEx>();
		}
		if (camAddrTbl == null) {
			camAddrTbl = new Hashtable<Integer, String>();
		}

		// Makes the ids built during this attempt differ from those of any earlier attempt.
		connectIndex++;

		// Makes sure the shared auth table exists, because afterLogoutProcess locks on it and
		// removes this device's host:port entry.
		if (SVSharedObjects.getSingletonObject().getAuthInfo() == null) {
			SVSharedObjects.getSingletonObject().setAuthInfo(new Hashtable<>());
		}
		// deviceType 3: the device is added to SVOnvifController and probed on the connect pool,
		// so initProcess returns without waiting for the result.
		if (deviceType == 3) {
			if (cameraInfoEx == null) {
				cameraInfoEx = new IPVCameraInfoEx();
			}

			FutureTask<Object> future = new FutureTask<Object>(new Runnable() {
				@Override
				public void run() {						
					String url = host + ":" + port;
					// sslMode is passed to the controller as 1 or 0.
					SVOnvifHandle handler = SVOnvifController.getInstance().addDevice(url, username, password, sslMode ? 1 : 0);

					int errorCode = IPVCoreError.ERROR_INTERNAL;
					boolean isAfterLogin = false;

					// A null handle keeps ERROR_INTERNAL, which is reported as a failure below.
					if (handler != null) {
						errorCode = SVOnvifController.getInstance().updateDevice(handler);
						if (errorCode == 0) {
							onvifDeivceHandle = handler;
							isAfterLogin = true;
							createCameraInfo();
						} else {
							// The handle is removed first, so no entry is left in the controller.
							// The fault code then maps as follows: 0 gives ERROR_DEVICE_TYPE, the
							// no-protocol fault gives the SSL error, the authentication fault
							// gives camera authentication, 2011 to 2013 pass through unchanged,
							// and anything else gives the network error.
							errorCode = SVOnvifController.getInstance().getFaultCode(handler);
							SVOnvifController.getInstance().removeDevice(handler);
							
							SVLog.debug(TAG, "??? getFauleCode: " + errorCode);
							if (errorCode == 0) {
								errorCode = IPVCoreError.ERROR_DEVICE_TYPE;
							} else if (errorCode == SVOnvifController.NVC_FAULT_NOPROTO) {
								errorCode = IPVCoreError.ERROR_NETWORK_SSL_CONNECTION;
							} else if (errorCode == SVOnvifController.NVC_FAULT_AUTHENTICATE) {
								errorCode = IPVCoreError.ERROR_CAMERA_AUTHENTICATION;
							} else if (errorCode == 2011) {
								errorCode = 2011;
							} else if (errorCode == 2012) {
								errorCode = 2012;
							} else if (errorCode == 2013) {
								errorCode = 2013;
							} else {
								errorCode = IPVCoreError.ERROR_NETWORK_CONNECTION;
							}
						}
					}
					
					// failToConnectDevice通知
					if ((errorCode != 0) && (deviceProcessListener != null)) {
						deviceProcessListener.notifyFailToConnectDevice(errorCode);
					}

					// Also runs on failure, but afterLogInProcess acts only when isAfterLogin is
					// true.
					afterLogInProcess(isAfterLogin, deviceType);
				}
			}, null) {
				// Removes the task from the in-flight list so disconnect does not cancel finished
				// work; get() is used only to log exceptions.
				public void done() {
					synchronized (executingConnectTaskArray) {
						executingConnectTaskArray.remove(this);
					}

					try {
						get();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (CancellationException e) {
						e.printStackTrace();
					}
				}
			};

			synchronized (executingConnectTaskArray) {
				// The returned FutureTask is tracked so that disconnect can cancel it.
				executingConnectTaskArray.add(getConnectProcessQueue().execute(future));
			}
		}
		else if(deviceType == 0 || deviceType == 2) {
			if (cameraInfoEx == null) {
				cameraInfoEx = new IPVCameraInfoEx();
			}

			// deviceType 0 and 2: the worker thread only submits a ProcessCameraCall to the
			// connect pool. The join therefore returns soon after submission, and the real result
			// arrives through the listener.
			Thread _initThread = new Thread(new Runnable(){

			@Override
			public void run() {
					initProcessCamera2();
			}});
			_initThread.start();
			try {
				_initThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else {
			if (recoderInfoEx == null) {
				recoderInfoEx = new IPVRecoderInfoEx();
			}

			// Any other deviceType is treated as a recorder. initProcessRecorder runs the whole
			// request sequence on the worker thread, and the join blocks initProcess until it
			// ends. An interrupt stops only the wait, not the worker.
			Thread _initThread = new Thread(new Runnable(){

			@Override
			public void run() {
					initProcessRecorder();
			}});

			_initThread.start();
			try {
				_initThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		SVLog.log(TAG, "initProcess#end.");
	}

	/**
	 * Requests getinfo.cgi through the helper that drops -500/404 messages, so a device without
	 * this CGI is not reported as a failure here. Returns null on any exception.
	 */
	private SVHttpResponse getInfo() {
		SVHttpResponse res = null;
		try {
			res = httpHelperForGetinfo.doRequestWithTextHeaderAndResponse(
					"cgi-bin/getinfo.cgi",
                    SVHttpClassWorker.UrlMode.RECORDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private void getFunctionInfo(String infoContent) {
		// Strips the NOBR and BR tags before the key lookups, so values that contain these tags
		// read as plain text.
		String infoContentFixed = infoContent.replace("<NOBR>", "")
								  .replace("<NOBR/>", "")
								  .replace("<BR>", "");

		String modelName = SVCommonHelper.getStringValueFromHTML(
                infoContentFixed, "NAME");
		String secFunction = SVCommonHelper.getStringValueFromHTML(
					infoContentFixed, "FUNCTION_20200601-SEC");

		// Resets both flags so values from a previous attempt do not survive when this page lacks
		// the keys.
		this.isFuncSEC = false;
		this.deviceMacAddress = "";
		if (secFunction != null && !secFunction.isEmpty()
				&& secFunction.equals("ON") && !this.isPackageChina) {
			if (modelName != null && !modelName.isEmpty()) {
				if (modelName.contains(RECORDER_NV200)
					|| modelName.contains(RECORDER_NV300)) {
					this.isFuncSEC = true;
				}
			}
		}

		// The MAC is read whether or not SEC mode is on.
		this.deviceMacAddress = SVCommonHelper.getStringValueFromHTML(
									infoContentFixed, "MAC");
	}

	/**
	 * Holds this object's monitor only while the task is submitted. An empty or null host submits
	 * nothing, so no callback follows.
	 */
	private synchronized void initProcessCamera2() {

		if (this.host != null && !this.host.isEmpty()) {
			ProcessCameraCall tc = new ProcessCameraCall();
			// done() drops the task from executingConnectTaskArray and logs any exception thrown
			// by ProcessCameraCall.
			FutureTask<Object> task = new FutureTask<Object>(tc) {
				@Override
				public void done() {
					synchronized (executingConnectTaskArray) {
						executingConnectTaskArray.remove(this);
					}

					try {
						get();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (CancellationException e) {
						e.printStackTrace();
					}
				}
			};

			synchronized (executingConnectTaskArray) {
				executingConnectTaskArray.add(getConnectProcessQueue().execute(task));
			}
		}

	}

	/**
	 * Runs the recorder connect sequence. Returns true when login succeeded and, unless the device
	 * is an SD card recorder, as_getinfo returned 200. afterLogInProcess acts only on true, so
	 * this method sends no failure callback itself.
	 */
	private synchronized boolean initProcessRecorder(){
		boolean ret = false;
		SVHttpResponse ret_info = null;
		SVHttpResponse ret_hdr = null;
		SVHttpResponse ret_book = null;
		SVHttpResponse ret_login = null;

		String modelName = "";
		ArrayList<String> arlHdrSdinfo = new ArrayList<String>();
		SVLog.log(TAG, "initProcessWait#locking(Recorder)......");
		/* ついでにgetHDRINFO等もここで呼ぶ */
		ret_info = getInfo();
		boolean isregNX = false;
		// Without a getinfo response nothing else is tried, and the result is false.
		if (null != ret_info) {
			if (ret_info.code == HttpURLConnection.HTTP_OK) {
				modelName = SVCommonHelper.getStringValueFromHTML(
                        ret_info.content, "NAME");
				getFunctionInfo(ret_info.content);
			}

			// Resets the login type and the SSL port so state from an earlier attempt does not
			// carry into this one.
			this.recorderLoginType = LOGIN_TYPE_NONE;
			this.loginSslPort = null;

			// NX models skip the anonymous HDRINFO request and go straight to login. SEC models
			// skip it too, because their HDRINFO request must carry a UID.
			if (isRecorderCheckNxSeries(modelName)) {
				isregNX = true;
			} else {
				if (!this.isFuncSEC) {
					ret_hdr = getHDRINFO(false, arlHdrSdinfo);
				}
			}
			// A 204 from the anonymous HDRINFO leads to the same login-first path as NX models.
			if (isregNX || ((ret_hdr != null) && (ret_hdr.code == HttpURLConnection.HTTP_NO_CONTENT))) {
				/* NX系/204応答の場合 */
				ret_login = doLogin(false);
				if ((ret_login != null) && (ret_login.code == HttpURLConnection.HTTP_OK)
					&& (ret_login.errorNo == 0)) {
					if (this.isPackageChina) {
						ret_hdr = getHDRINFO(true, arlHdrSdinfo);
					} else {
						// After login, req_secactivate.cgi must return 200 before HDRINFO is
						// fetched with the UID. When loginSsl is set, its SEC_HTTPS_PORT becomes
						// loginSslPort, which switches getHDRINFO to SSL mode.
						SVHttpResponse ret_sec = getSecActivateInfo();
						if ((ret_sec != null) && (ret_sec.code == HttpURLConnection.HTTP_OK)) {
							if (this.loginSsl) {
								String sslPort = SVCommonHelper.getStringValueFromHTML(
										ret_sec.content, "SEC_HTTPS_PORT");
								if (sslPort != null && !sslPort.isEmpty()) {
									this.loginSslPort = sslPort;
								}
							}
							ret_hdr = getHDRINFO(true, arlHdrSdinfo);
						}
					}
				}
			} else if (this.isFuncSEC) {
				// SEC models that are not NX log in with start.cgi first and then fetch the
				// encrypted HDRINFO.
				ret_login = doLogin(false);
				if ((ret_login != null) && (ret_login.code == HttpURLConnection.HTTP_OK)
					&& (ret_login.errorNo == 0)) {
					ret_hdr = getHDRINFO(true, arlHdrSdinfo);
				}
			}
		}

		// Everything below needs a 200 HDRINFO result. getHDRINFO has already tried getHDRINFOS if
		// its own request failed.
		if ((ret_hdr != null) && (ret_hdr.code == HttpURLConnection.HTTP_OK)) {
			// Bookmarks are fetched only for NV200, NV250, NV300 and NX models. Other models get a
			// null camAddrTbl, so their cameras carry no bookmark address.
			boolean isRecorderNV200Check = isRecorderCheck(RECORDER_NV200,
					hdrInfo.get("MODEL"));
			boolean isRecorderNV250Check = isRecorderCheck(RECORDER_NV250,
					hdrInfo.get("MODEL"));
			boolean isRecorderNV300Check = isRecorderCheck(RECORDER_NV300,
					hdrInfo.get("MODEL"));
			boolean isRecorderNxCheck = isRecorderCheckNxSeries(hdrInfo.get("MODEL"));
			if ((isRecorderNV200Check == true) || (isRecorderNV250Check == true)
					|| (isRecorderNV300Check == true) || (isRecorderNxCheck == true)) {
				ret_book = getBOOKMARK();
			} else {
				this.camAddrTbl = null;
			}

			// Recorders that answered the anonymous HDRINFO with 200 log in only now. flg is true,
			// so an SD card recorder uses getuid instead of start.cgi.
			if (ret_login == null) {
				ret_login = doLogin(true);
			}

			if ((ret_login != null) && (ret_login.code == HttpURLConnection.HTTP_OK)
				&& (ret_login.errorNo == 0)) {

				// as_getinfo blanks unconnected channels in hdrInfo, so it must run before
				// createRecorderInfo reads the table. SD card recorders skip it.
				if (!this.isSdCardRecorder) {
					SVHttpResponse ret_asinfo = getAsGetInfo();
					if ((ret_asinfo != null)
							&& (ret_asinfo.code == HttpURLConnection.HTTP_OK)) {
						ret = true;
					}
				} else {
					ret = true;
				}
			}

			// hdrInfo is null here when a login error cleared it.
			if (null != hdrInfo) {
				// The recorder info is built even when login failed, but only a true result
				// notifies the listener.
				createRecorderInfo(hdrInfo, this.isSdCardRecorder, arlHdrSdinfo);
			}
		}

		if (null != ret_hdr) {
			SVLog.log(TAG, "initProcessRecorder#getHDRINFO ret.code=" + ret_hdr.code);
		}
		if (null != ret_book) {
			SVLog.log(TAG, "initProcessRecorder#getBOOKMARK ret.code=" + ret_book.code);
		}
		if (null != ret_login) {
			SVLog.log(TAG, "initProcessRecorder#doLogin ret.code=" + ret_login.code + "ret.errorNo=" + ret_login.errorNo);
		}

		afterLogInProcess(ret, this.deviceType);

		return ret;
	}

	/**
	 * Reads getinfo with FILE=1 from a camera and copies NAME and MAC into cameraInfoEx. When the
	 * probe fails it returns code -999 with an errorNo such as ERROR_DEVICE_TYPE or
	 * ERROR_CAMERA_AUTHENTICATION, which ProcessCameraCall reads. Errors are kept in the helper's
	 * msgInfo and are not sent to the listener.
	 */
	public SVHttpResponse getDIRECTCAMINFO(String base_url, String username, String password) {
		SVLog.log(TAG, "getDIRECTCAMINFO is called");
		SVHttpResponse ret = null;
		String resultString = "";
		Long timestamp = System.currentTimeMillis();
		// The page parameter is the current local time as yyyyMMddHHmmss, so repeated requests use
		// different URLs.
		String sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(timestamp);
		String url = "cgi-bin/getinfo?FILE=1&page=" + sdf;
		SVHttpHelperForDirectCamInfo httpHelper2ForDirectCamInfo =
			new SVHttpHelperForDirectCamInfo();

		try {
			try {
				ret = httpHelper2ForDirectCamInfo.doRequestWithTextHeaderAndResponse(
						base_url,
						url,
						username,
						password,
						SVHttpClassWorker.UrlMode.DIRECTCAMERA,
						true,
						true,
						null,
						null,
						false,
						this.isSdCardRecorder);

				if (ret != null) {
					resultString = ret.content;

					// msgInfo holds the last message of this request. -500 with msg "404" becomes
					// ERROR_DEVICE_TYPE and -300 becomes an authentication error. Each throw goes
					// to the outer catch, which sets code -999 and keeps that errorNo.
					if (null != httpHelper2ForDirectCamInfo.msgInfo) {
						if (httpHelper2ForDirectCamInfo.msgInfo.code == -500) {
							if (Integer.parseInt(httpHelper2ForDirectCamInfo.msgInfo.msg) == 404) {
								ret.errorNo = IPVCoreError.ERROR_DEVICE_TYPE;
								throw new Exception("Connection error");
							}
						} else if (httpHelper2ForDirectCamInfo.msgInfo.code == -300) {
							ret.errorNo = IPVCoreError.ERROR_CAMERA_AUTHENTICATION;
							throw new Exception("Authentication error (incorrect username or password)");
						}
					}

				}

			} catch (IOException e) {
				// An I/O failure still yields a response with code -999. The parsing below then
				// sees an empty string and changes nothing.
				if (ret == null) {
					ret = new SVHttpResponse();
				}
				ret.code = -999;
				ret.msg = e.getMessage();
				e.printStackTrace();
			}

			if (ret != null) {
				// Lines are NAME=value pairs. The loop stops at NAME, so a MAC line that comes
				// after NAME is not read.
				String[] strTemps = resultString.split("[\n]");
				if (strTemps != null && strTemps.length > 0) {
					for (String strTemp : strTemps) {
						if (strTemp != null && strTemp.length() > 0) {
							String[] strSplits = strTemp.split("[=]");
							if (strSplits != null && strSplits.length > 1) {
								if (strSplits[0].equals("NAME")) {
									// A NAME containing SD202 is rejected as the wrong device type
									// before the model name is stored.
									if (strSplits[1].contains(RECORDER_SD202)) {
										ret.errorNo = IPVCoreError.ERROR_DEVICE_TYPE;
										throw new Exception("Connection error");
									}
									cameraInfoEx.setModelName(strSplits[1]);
									break;
								} else if (strSplits[0].equals("MAC")) {
									cameraInfoEx.setMacAddress(strSplits[1]);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A -400 message with a non-empty other sets errorNo to that number. ProcessCameraCall
			// forwards it as is when it is 2011, 2012 or 2013.
			if (ret == null) {
				ret = new SVHttpResponse();
			}
			ret.code = -999;
			ret.msg = e.getMessage();

			if (null != httpHelper2ForDirectCamInfo.msgInfo) {
				if ((httpHelper2ForDirectCamInfo.msgInfo.code == -400)
						&& !"".equals(httpHelper2ForDirectCamInfo.msgInfo.other)) {
					ret.errorNo = Integer.parseInt(httpHelper2ForDirectCamInfo.msgInfo.other);
				}
			}

			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Reads get_capability from a camera into cameraInfoEx: SD card playback settings, PTZ,
	 * fisheye and H.26x stream count. It always returns a response with code 200. A null response,
	 * a non-200 answer or any exception gives the defaults of PTZ on and two streams.
	 */
	public SVHttpResponse getCAPABILITY(String base_url, String username, String password) {
		SVLog.log(TAG, "getPTZTYPE is called");
		SVHttpResponse ret = null;
		String url = "cgi-bin/get_capability";

		try {
			ret = httpHelperCapability.doRequestWithTextHeaderAndResponse(
					base_url,
					url,
					username,
					password,
                    SVHttpClassWorker.UrlMode.DIRECTCAMERA,
					true,
					true,
					null,
					null,
					false,
                    false);

			if ((ret != null) && (ret.code == HttpURLConnection.HTTP_OK)) {
				String resultString = ret.content;
				String[] strTemps = resultString.split("[\n]");
				String basicType = null;
				String basicFisheye = null;
				int cntStream = 0;
				int isSupportSDcard=0;
				int isSDlist = 0;
				int isSDRecord =0;
				int streamNum = 1;
				int slotNum = 1;
				if (strTemps != null && strTemps.length > 0) {
					for (String strTemp : strTemps) {
						if (strTemp != null && strTemp.length() > 0) {
							// Without a split limit, a value is cut at any further '=', so only
							// the text up to the second '=' is used.
							String[] strSplits = strTemp.split("[=]");
							if (strSplits != null && strSplits.length > 1) {
								if (VIDEO_SERVER_BASIC_TYPE.equals(strSplits[0])) {
									basicType = strSplits[1];
								}else if (VIDEO_SERVER_BASIC_FISHEYE.equals(strSplits[0])) {
									basicFisheye = strSplits[1];
								}else if (VIDEO_SERVER_SDCARD_LIST_TYPE.equals(strSplits[0])) {
									if (!TextUtils.isEmpty(strSplits[1])) {
										isSDlist = 1;
									}
								} else if (VIDEO_SERVER_SDCARD_RECORDING_STREAM_NUMBER.equals(strSplits[0])) {
									// A non-numeric stream number throws, and the catch then
									// applies the defaults instead.
									streamNum = Integer.valueOf(strSplits[1]);
									isSDRecord = 1;
								} else if (VIDEO_SERVER_SDCARD_SLOT_NUM.equals(strSplits[0])) {
									slotNum = TextUtils.isEmpty(strSplits[1]) ? 1 : Integer.valueOf(strSplits[1]);
								} else if (VIDEO_SERVER_SDCARD_SUPPORTED.equals(strSplits[0])) {
									if ("yes".equals(strSplits[1])) {
										isSupportSDcard = 1;
									}
								}else if (VIDEO_SERVER_STREAM_H264.equals(strSplits[0])
										|| VIDEO_SERVER_STREAM_H265.equals(strSplits[0])) {
									if (cntStream < 1) {
										cntStream = 1;
									}
								} else if (VIDEO_SERVER_STREAM_H264_2.equals(strSplits[0])
										|| VIDEO_SERVER_STREAM_H265_2.equals(strSplits[0])) {
									if (cntStream < 2) {
										cntStream = 2;
									}
								} else if (VIDEO_SERVER_STREAM_H264_3.equals(strSplits[0])
										|| VIDEO_SERVER_STREAM_H265_3.equals(strSplits[0])) {
									if (cntStream < 3) {
										cntStream = 3;
									}
								} else if (VIDEO_SERVER_STREAM_H264_4.equals(strSplits[0])
										|| VIDEO_SERVER_STREAM_H265_4.equals(strSplits[0])) {
									if (cntStream < 4) {
										cntStream = 4;
									}
								}
							}
						}
					}
				}
				// SD mode is checked in order. A non-empty list_type gives protocol 2, search type
				// 3 and download. Otherwise a recording stream number gives protocol 1 and search
				// type 2. Otherwise the result is protocol 3 and search type 1. The play stream
				// number is 2 only when the device reports 2, and 1 for any other value.
				if(isSDlist != 0){
					if (streamNum == 2) {
						this.cameraInfoEx.setSdPlayStreamNumber(2);
					} else {
						this.cameraInfoEx.setSdPlayStreamNumber(1);
					}
					this.cameraInfoEx.setSdSearchProtocol(2);
					this.cameraInfoEx.setSdSearchType(3);
					this.cameraInfoEx.setEnableSDDownload(true);
				}else if(isSDRecord != 0){
					if (streamNum == 2) {
						this.cameraInfoEx.setSdPlayStreamNumber(2);
					} else {
						this.cameraInfoEx.setSdPlayStreamNumber(1);
					}
					this.cameraInfoEx.setSdSearchProtocol(1);

					this.cameraInfoEx.setSdSearchType(2);
				}else{

					this.cameraInfoEx.setSdSearchProtocol(3);
					this.cameraInfoEx.setSdSearchType(1);
				}
				// Without sdcard.supported=yes, the slot and stream numbers are set to 0 and SD
				// play is off, overriding the values set above.
				if(isSupportSDcard==1){
					this.cameraInfoEx.setSdPlaySlotNumber(slotNum);
				}else{
					this.cameraInfoEx.setSdPlaySlotNumber(0);
					this.cameraInfoEx.setSdPlayStreamNumber(0);
				}
				this.cameraInfoEx.setEnableSDPlay(isSupportSDcard == 0 ? false : true);
				SVLog.log(TAG, "basicType:" + basicType + "   basicFisheye:" + basicFisheye);
				// First match wins. fixed, fixed_dome without fisheye, and an empty fisheye value
				// turn PTZ off. dome turns it on. fixed_dome with fisheye yes turns on PTZ and
				// fisheye. Anything else turns PTZ on. Example: type dome with no fisheye line
				// leaves basicFisheye null, passes the empty check and gives PTZ on.
				if (VIDEO_SERVER_BASIC_TYPE_FIXED.equals(basicType)) {
					this.cameraInfoEx.setEnablePTZ(false);
					SVLog.log(TAG, "basicType = VIDEO_SERVER_BASIC_TYPE_FIXED");
				} else if ((VIDEO_SERVER_BASIC_TYPE_FIXED_DOME.equals(basicType) && "no".equals(basicFisheye)) ) {
					this.cameraInfoEx.setEnablePTZ(false);
					SVLog.log(TAG, "basicType = VIDEO_SERVER_BASIC_TYPE_FIXED_DOME and basicFisheye = no");
				} else if ((VIDEO_SERVER_BASIC_TYPE_FIXED_DOME.equals(basicType) && (basicFisheye ==null || basicFisheye.length()<=0))) {
					this.cameraInfoEx.setEnablePTZ(false);
					SVLog.log(TAG, "basicType = VIDEO_SERVER_BASIC_TYPE_FIXED_DOME and basicFisheye is empty");
				} else if("".equals(basicFisheye)){
					this.cameraInfoEx.setEnablePTZ(false);
					SVLog.log(TAG, "basicFisheye is empty");
				} else if (VIDEO_SERVER_BASIC_TYPE_DOME.equals(basicType)) {
					this.cameraInfoEx.setEnablePTZ(true);
					SVLog.log(TAG, "basicType = VIDEO_SERVER_BASIC_TYPE_DOME");
				}else if (VIDEO_SERVER_BASIC_TYPE_FIXED_DOME.equals(basicType) && "yes".equals(basicFisheye)) {
					this.cameraInfoEx.setEnablePTZ(true);
					this.cameraInfoEx.setFishEyeCamera(true);
					SVLog.log(TAG, "basicType = VIDEO_SERVER_BASIC_TYPE_FIXED_DOME and basicFisheye = yes");
				}else {
					this.cameraInfoEx.setEnablePTZ(true);
					SVLog.log(TAG, "else ptz");
				}
				// cntStream is the highest stream index seen; for example, keys for h264 and
				// h265-3 give 3.
				this.cameraInfoEx.setH264StreamNumber(cntStream);
			} else {
				ret = new SVHttpResponse();
				ret.code = HttpURLConnection.HTTP_OK;

				this.cameraInfoEx.setEnablePTZ(true);
				this.cameraInfoEx.setH264StreamNumber(2);
			}
		} catch (Exception e) {
				ret = new SVHttpResponse();
				ret.code = HttpURLConnection.HTTP_OK;

				if (null != cameraInfoEx) {
					this.cameraInfoEx.setEnablePTZ(true);
					this.cameraInfoEx.setH264StreamNumber(2);
				}
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Probes getdata?req=CAMTITLE and sets enableSetting. "Not support", a non-200 answer or an
	 * exception give false; any other CAMTITLE value gives true. A 200 answer without a CAMTITLE
	 * line leaves enableSetting unchanged.
	 */
	public SVHttpResponse getSettingCapability(String base_url, String username, String password) {
		SVLog.log(TAG, "getSettingCapability is called");
		SVHttpResponse ret = null;
		String url = "cgi-bin/getdata?req=CAMTITLE";

		try {
			ret = httpHelperGetSettingCapability.doRequestWithTextHeaderAndResponse(
					base_url,
					url,
					username,
					password,
                    SVHttpClassWorker.UrlMode.DIRECTCAMERA,
					true,
					true,
					null,
					null,
					false,
                    false);

			if ((ret != null) && (ret.code == HttpURLConnection.HTTP_OK)) {
				String resultString = ret.content;
				String[] strTemps = resultString.split("[\n]");
				if (strTemps != null && strTemps.length > 0) {
					for (String strTemp : strTemps) {
						if (strTemp != null && strTemp.length() > 0) {
							// This CGI answers with comma-separated lines such as CAMTITLE,value,
							// unlike the '=' pairs of the other CGIs.
							String[] strSplits = strTemp.split(",");
							if (strSplits != null && strSplits.length > 1) {
								if (strSplits[0].equals("CAMTITLE")) {
									if (strSplits[1].equals("Not support")) {
										enableSetting = false;
										break;
									} else {
										enableSetting = true;
										break;
									}
								}
							}
						}
					}
				}
			} else {
				enableSetting = false;
			}
		} catch (Exception e) {
			enableSetting = false;
			ret = new SVHttpResponse();
			// The failure case still returns 200, so the caller sees no error from this probe.
			ret.code = HttpURLConnection.HTTP_OK;

			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Fills cameraInfoEx from the connection settings and appends one entry per camera to
	 * cameraInfoExList, which afterLogInProcess hands to the listener. Each call appends, so the
	 * list keeps growing until afterLogoutProcess resets it.
	 */
	private void createCameraInfo() {

		cameraInfoEx.setHostAddress(this.host);
		cameraInfoEx.setPortNo(String.valueOf(this.port));
		cameraInfoEx.setSslMode(this.sslMode);
		cameraInfoEx.setSslLogin(this.loginSsl);
		cameraInfoEx.setUsername(this.username);
		cameraInfoEx.setPassword(this.password);
		cameraInfoEx.setBookmarkCamAddr(null);

		// deviceType 3 reads its title and capabilities through the SVOnvifController handle; the
		// title also replaces deviceName.
		if (deviceType == 3) {
			String cameraIdTemp = createDeviceId(3,
					3,
					this.connectIndex,
					0);
			cameraInfoEx.setCameraId(cameraIdTemp);

			deviceName = SVOnvifController.getInstance().getTitle(onvifDeivceHandle);
			SVLog.log(TAG, "get title: " + deviceName);
			cameraInfoEx.setDisplayName(deviceName);
			cameraInfoEx.setModelName(deviceName);
			cameraInfoEx.setRegistDeviceType(3);
			cameraInfoEx.setChannel(0);
			int numofH26x = SVOnvifController.getInstance().getNumOfH26x(onvifDeivceHandle);
			cameraInfoEx.setH264StreamNumber(numofH26x);
			// H.264 is enabled when the controller reports any H.26x stream, and H.265 when it
			// reports any H.265 stream. PTZ is on for any nonzero capability value.
			cameraInfoEx.setEnableH264(numofH26x != 0);

			int numofH265 = SVOnvifController.getInstance().getNumOfH265(onvifDeivceHandle);
			
			cameraInfoEx.setEnableH265(numofH265!= 0);

			long cap = SVOnvifController.getInstance().supportedPtz(onvifDeivceHandle);
			cameraInfoEx.setEnablePTZ(cap != 0);

			cameraInfoEx.setOnvifDeviceHandle(onvifDeivceHandle);

			this.cameraInfoExList.add(cameraInfoEx);
		}
		else if (deviceType == 0) {
			cameraInfoEx.setDisplayName(this.deviceName);
			String cameraIdTemp = createDeviceId(0,
					0,
					this.connectIndex,
					0);

			cameraInfoEx.setCameraId(cameraIdTemp);
			cameraInfoEx.setRegistDeviceType(0);
			cameraInfoEx.setChannel(0);
			cameraInfoEx.setDeviceName(this.deviceName);

			this.cameraInfoExList.add(cameraInfoEx);

		}
		else if (deviceType == 2) {
			// Channel 0 expands into four entries for channels 1 to 4, named deviceName-1 to
			// deviceName-4, each a new object built from the previous one. Channels 1 to 4 add a
			// single entry, and any other channel adds nothing.
			if (this.channel == 0) {
				for(int i=0;i<4;i++) {
					// After the loop, cameraInfoEx refers to the channel 4 entry.
					cameraInfoEx=new IPVCameraInfoEx(cameraInfoEx);
					cameraInfoEx.setDisplayName(String.format("%s-%d", this.deviceName, i+1));
					String cameraIdTemp = createDeviceId(2,
							2,
							this.connectIndex,
							i+1);
					cameraInfoEx.setCameraId(cameraIdTemp);
					cameraInfoEx.setRegistDeviceType(2);
					cameraInfoEx.setChannel(i+1);
					cameraInfoEx.setEnableSDPlay(false);
					cameraInfoEx.setSdSearchType(0);
					cameraInfoEx.setSdPlayStreamNumber(0);
					cameraInfoEx.setSdPlaySlotNumber(0);
					cameraInfoEx.setDeviceName(this.deviceName);
					cameraInfoEx.setSdSearchProtocol(0);

					this.cameraInfoExList.add(cameraInfoEx);
				}
			}else if ((channel > 0) && (channel <= 4)) {
				cameraInfoEx.setDisplayName(this.deviceName);
				String cameraIdTemp = createDeviceId(2,
						2,
						this.connectIndex,
						this.channel);
				cameraInfoEx.setCameraId(cameraIdTemp);
				cameraInfoEx.setRegistDeviceType(2);
				cameraInfoEx.setChannel(this.channel);

				cameraInfoEx.setEnableSDPlay(false);
				cameraInfoEx.setSdSearchType(0);
				cameraInfoEx.setSdPlayStreamNumber(0);
				cameraInfoEx.setSdPlaySlotNumber(0);
				cameraInfoEx.setDeviceName(this.deviceName);
				cameraInfoEx.setSdSearchProtocol(0);

				this.cameraInfoExList.add(cameraInfoEx);

			}
		}
	}

	/**
	 * Builds the string id of a camera or recorder. Example: manageNumber 5, deviceNumber 12,
	 * connectIndex 1, type 2 and channel 3 give LMNG:CID:MG0005:EC:000012:0001:0003. An unknown
	 * type, or type 0 with a subtype other than 0 or 1, returns an empty string. Numbers wider
	 * than their pad width are written in full.
	 */
	private String createDeviceId(int deviceType, int deviceSubType, int connectIndex, int channelNo) {

		String id = "";
		switch (deviceType) {
		case 0:
			if (deviceSubType == 0) {
				// LMNG:CID:MGXXXX:CM:XXXXXX:XXXX
				id = String.format("LMNG:CID:MG%04d:CM:%06d:%04d",
						   manageNumber,
						   deviceNumber,
						   connectIndex);
			} else if (deviceSubType == 1) {
				// LMNG:CID:MGXXXX:RC:XXXXXX:XXXX:XXXX
				id = String.format("LMNG:CID:MG%04d:RC:%06d:%04d:%04d",
								   manageNumber,
								   deviceNumber,
								   connectIndex,
								   channelNo);
			}
			break;
		case 1:
			// LMNG:RID:MGXXXX:RC:XXXXXX:XXXX
			id = String.format("LMNG:RID:MG%04d:RC:%06d:%04d",
							   manageNumber,
							   deviceNumber,
							   connectIndex);
			break;
		case 2:
			// LMNG:CID:MGXXXX:EC:XXXXXX:XXXX:XXXX
			id = String.format("LMNG:CID:MG%04d:EC:%06d:%04d:%04d",
							   manageNumber,
							   deviceNumber,
							   connectIndex,
							   channelNo);
			break;
		case 3:
			// LMNG:CID:MGXXXX:CM:XXXXXX:XXXX
			id = String.format("LMNG:CID:MG%04d:CM:%06d:%04d",
							   manageNumber,
							   deviceNumber,
							   connectIndex);
			break;
		default:
			break;
		}
		return id;
	}

	/**
	 * Fetches hdrinfo.cgi and parses it into hdrInfo. With getFlg false it sends the plain request
	 * without a UID, through the helper that drops 404 messages. With getFlg true it adds the UID,
	 * and in SEC mode it reads a binary body that is decrypted first. If the result is not 200 and
	 * neither isPackageChina nor an SSL port is set, the return value comes from getHDRINFOS.
	 */
	private SVHttpResponse getHDRINFO(boolean getFlg, ArrayList<String> arlHdrSdinfo) {
		SVLog.log(TAG, "getHDRINFO is called");
		boolean CGI_SSL_MODE = false;
		SVHttpResponse ret = null;

		try {
			CGI_SSL_MODE = null != loginSslPort;
			String getHeader = UID;
			if (getHeader == null) {
				getHeader = "";
			}

			if (getFlg == true) {
				if (this.isFuncSEC) {
					String requestUrl = "cgi-bin/hdrinfo.cgi?UID=" + getHeader;
					ret = httpHelper.doRequestWithBinaryHeaderAndResponse(requestUrl);
				} else {
					String requestUrl = "cgi-bin/hdrinfo.cgi?UID=" + getHeader;
					ret = httpHelper.doRequestWithTextHeaderAndResponse(
							requestUrl,
							SVHttpClassWorker.UrlMode.RECORDER,
							CGI_SSL_MODE,
							loginSslPort,
							false);
				}
			} else {
				String requestUrl = "cgi-bin/hdrinfo.cgi";
				ret = httpHelperForHdrinfo.doRequestWithTextHeaderAndResponse(
						requestUrl,
						SVHttpClassWorker.UrlMode.RECORDER,
						CGI_SSL_MODE,
						loginSslPort,
						false);

				// A 204 returns at once and skips the fallback, so initProcessRecorder can take
				// the login path.
				if ((ret != null) && (ret.code == HttpURLConnection.HTTP_NO_CONTENT)) {
					return ret;
				}
			}

			if ((ret != null) && (ret.code == HttpURLConnection.HTTP_OK)) {
				String strcontent = ret.content;

				if ((this.isFuncSEC) && (getFlg == true)) {
					// With an empty UID, decryption is skipped and the content is parsed as it
					// came.
					if ((getHeader != null) && (!getHeader.isEmpty())) {
						byte[] byte_response = ret.byte_content;
						int rmd;
						int size;
						int alignKiloByte;
						int recvSize;
						byte[] outStrZip;
						S_AES_CTX ctx;

						size = byte_response.length;
						// Rounds the length up to a multiple of 16 for the CBC call, with zero
						// padding. Example: 37 bytes leave rmd 5 and become 48.
						rmd = size & 0xF;

						if (rmd > 0) {
							size += (16 - rmd);
						}

						alignKiloByte = size;
						recvSize = size;
						outStrZip = new byte[alignKiloByte];

						byte[] encstr = new byte[alignKiloByte];
						Arrays.fill(encstr, (byte) 0);
						System.arraycopy(byte_response, 0, encstr, 0, byte_response.length);

						Arrays.fill(outStrZip, (byte) 0);

						byte[] mainPassword;
						byte[] kinouPassword;

						mainPassword = new byte[HDRINFO_K_SIZE];
						kinouPassword = new byte[HDRINFO_I_SIZE];

						int ret1 = 0;
						String rmacaddr = this.deviceMacAddress;
						String tmacaddr = getHeader;
						String temp;

						// The third argument to mm is an empty string after a start.cgi login, and
						// the stored password otherwise.
						if (this.recorderLoginType == LOGIN_TYPE_START) {
							temp = "";
						} else {
							temp = this.password;
						}

						String rid = temp;
						ret1 = mm(rmacaddr, tmacaddr, rid, mainPassword,
								kinouPassword);

						// A zero result from mm sets errorNo -999 and returns without parsing and
						// without the getHDRINFOS fallback.
						if (0 == ret1) {
							// MM = FALSEの場合
							ret.errorNo = -999;
							return ret;
						}

						ctx = new S_AES_CTX();

						// The two buffers passed to mm serve as a 128-bit key and as the IV for
						// the CBC decryption of the zero-padded body.
						SVEncryptWrapper.s_aes_setkey(ctx,
								mainPassword,
								128);

						SVEncryptWrapper.s_aes_cbc_decrypt(
								ctx,
								kinouPassword,
								outStrZip,
								encstr,
								recvSize);

						ctx.delete();
						// CRLF becomes LF so the split below sees a single separator per line.
						strcontent = new String(outStrZip, StandardCharsets.UTF_8);
						strcontent = strcontent.replaceAll("\r\n", "\n");
					}
				}

				String[] strTemps = strcontent.split("[\n]");
				Hashtable<String, String> result = new Hashtable<String, String>();
				result.put(STR_NETWORK_RECORDER, "true");

				int cntTemp = 0;
				if (strTemps != null && strTemps.length > 0) {
					for (int i = 0; i < strTemps.length; i++) {
						String strTemp = strTemps[i];
						if (strTemp != null && strTemp.length() > 0) {
							// Limit 2 keeps any '=' inside the value. The two-character escapes \\
							// and \" are then turned into a single backslash and a single quote.
							String[] strSplits = strTemp.split("[=]", 2);
							if (strSplits != null && strSplits.length > 1) {
								strSplits[1] = strSplits[1].replace("\\\\", "\\");
								strSplits[1] = strSplits[1].replace("\\\"", "\"");

								result.put(strSplits[0], strSplits[1]);
								// PSV_INFO_NUM ends as the highest channel number found in any key
								// that ends in digits plus CH. For example, CAM_ADD_16CH makes it
								// at least 16. createCameraInfoArray loops over that many
								// channels.
								int isub = getHdrInfoCh(strSplits[0]);
								if (cntTemp < isub) {
									cntTemp = isub;
								}
							}
						}
					}
					// Extra data for internal use
					result.put("PSV_MODE", "RECORDER");
					result.put("PSV_INFO_NUM", String.valueOf(cntTemp));

					if (result.size() > 0) {
						hdrInfo = result;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// After a failure, the SD card form getHDRINFOS runs only when isPackageChina is false and
		// no SSL port is set. An exception thrown above also reaches this check.
		if ((isPackageChina == true)
			|| (CGI_SSL_MODE == true)
			|| ((ret != null) && (ret.code == HttpURLConnection.HTTP_OK))) {
		} else {
			ret = getHDRINFOS(arlHdrSdinfo);
		}

		return ret;
	}

	/**
	 * Encodes ids into 64 hex characters keyed by param. For each of 32 positions it takes the
	 * character code (0 past the end) and, from the second position on, XORs it with the previous
	 * output byte. For each key character k it then applies (code XOR k) minus k, and keeps the
	 * low 8 bits. Example: ids "a" and param "7" give (97^55)-55 = 31, so "1f"; the next position
	 * gives 0^31 = 31, then (31^55)-55 = -15, low byte 241, so "f1". Characters after the 32nd are
	 * ignored.
	 */
	public static String Encryption(String ids, String param) {
		StringBuilder builder = new StringBuilder();
		int prevCode = 0;

		for (int i = 0; i < 32; i++) {
			int code = 0;
			if (i < ids.length()) {
				code = ids.codePointAt(i);
			}
			// 2文字目以降は直前の結果とXORする
			if (i != 0) {
				code ^= prevCode;
			}
			for (int j = 0; j < param.length(); j++) {
				int keyCode = param.codePointAt(j);
				code = (code ^ keyCode) - keyCode;
			}
			prevCode = code & 0xFF;
			if (prevCode < 16) {
				builder.append("0");
			}
			builder.append(Integer.toHexString(prevCode));
		}

		return builder.toString();
	}

	/**
	 * Turns each pair of hex digits into one byte; for example, "0aff" gives 0x0a and 0xff. The
	 * length must be even, because an odd length makes charAt(i + 1) throw on the last pair. A
	 * null input throws NullPointerException.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
								 + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Returns how many bytes bring resLength up to the next multiple of maxWidth, or 0 when it is
	 * already aligned or either value is 0. Examples: (20, 16) gives 16 - 4 = 12, and (32, 16)
	 * gives 16, which is reset to 0.
	 */
	private static short getPaddingSize(long resLength, short maxWidth) {
		short response = maxWidth;

		if ((0L == resLength) || (0 == maxWidth))
			return 0;

		response -= (resLength % maxWidth);

		if (response == maxWidth)
			response = 0;

		return response;
	}

	/**
	 * Compiles format on every call and requires the whole of msg to match, not just part of it.
	 */
	private static boolean isFormatMaches(String format, String msg) {

		Pattern ptn = null;

		ptn = Pattern.compile(format);

		Matcher mch = ptn.matcher(msg);

		if (false == mch.matches()) {
			return false;
		}

		return true;
	}

	/**
	 * Fetches hdrinfo_s.cgi, whose body is Base64 text, and decrypts it. The 256-bit key and the
	 * IV are read as hex from the HDS_K and HDS_I entries of CoreCustumGet(0). The result is
	 * parsed into hdrInfo. A 200 answer that gets this far marks the device as an SD card recorder
	 * and fills arlHdrSdinfo, which createRecorderInfo and createCameraInfoArray read by index.
	 */
	private SVHttpResponse getHDRINFOS(ArrayList<String> arlHdrSdinfo) {
		SVLog.log(TAG, "getHDRINFO is called");
		SVHttpResponse ret = null;
		String aeshdrinfoHeader = null;
		String aeshdrinfosI = null;
		String aeshdrinfoStr = "";
		String[] aeshdrinfoStrTemps;
		Hashtable<String, String> aeshdrinfoStrResult;

		try {
			ret = httpHelper.doRequestWithTextHeaderAndResponse(
					"cgi-bin/hdrinfo_s.cgi",
                    SVHttpClassWorker.UrlMode.RECORDER,
					false,
					null,
					true);

			if ((ret != null) && (ret.code == HttpURLConnection.HTTP_OK)) {
				String hdsData =
					IPVCoreManager.getSharedInstance().CoreCustumGet(0);

				if (hdsData != null) {
					String[] hdsDataTemps;
					// The custom data is CRLF-separated NAME,value lines, of which only HDS_K and
					// HDS_I are used. If either is missing, hexStringToByteArray throws; the catch
					// then leaves hdrInfo unchanged, and the 200 response is still returned.
					hdsDataTemps = hdsData.split("\r\n");
					if (hdsDataTemps != null && hdsDataTemps.length > 0) {
						for (String hdsDataTemp : hdsDataTemps) {
							String[] hdsDataSubTemps;
							hdsDataSubTemps = hdsDataTemp.split(",", 2);
							if (hdsDataSubTemps != null && hdsDataSubTemps.length == 2) {
								if (hdsDataSubTemps[0].equals("HDS_K")) {
									aeshdrinfoHeader = hdsDataSubTemps[1];
								} else if (hdsDataSubTemps[0].equals("HDS_I")) {
									aeshdrinfosI = hdsDataSubTemps[1];
								}
							}
						}
					}
				}

				byte[] pbytes = ret.content.getBytes("UTF-8");

				// HTTPレスポンスを取得する。
				// Base64形式、デコード処理
				byte[] bytesDecoded = null;
				// After decoding, the first 24 bytes are skipped and only the rest is decrypted,
				// with its length rounded up to a whole block by getPaddingSize. Fewer than 24
				// decoded bytes make the array size negative and end in the catch.
				bytesDecoded = Base64.decode(pbytes, Base64.NO_WRAP);

				// 暗号化データを取得する。
				byte[] bytesEnc = new byte[bytesDecoded.length - 24];
				System.arraycopy(bytesDecoded, 24, bytesEnc, 0, bytesEnc.length);

				// パディングサイズを取得
				int nFDLenWithPad = bytesEnc.length
					+ getPaddingSize(bytesEnc.length, (short) SVEncryptWrapper.S_AES_BLK_LEN);

				// データデコード
				byte[] pDecode = new byte[nFDLenWithPad];
				S_AES_CTX pDCtx = new S_AES_CTX();
				// 16進文字列 → bytes
				byte[] key = hexStringToByteArray(aeshdrinfoHeader);
				byte[] iv = hexStringToByteArray(aeshdrinfosI);
				SVEncryptWrapper.s_aes_setkey(pDCtx,
						key,
						256);
				SVEncryptWrapper.s_aes_cbc_decrypt(pDCtx, iv, pDecode,
						bytesEnc,
						nFDLenWithPad);
				pDCtx.delete();

				// The last 5 decrypted bytes are dropped before the bytes are read as UTF-8.
				byte[] hdrinfosBytes = new byte[pDecode.length - 5];
				System.arraycopy(pDecode, 0, hdrinfosBytes, 0,
						hdrinfosBytes.length);

				String hdrinfoResultStr = new String(hdrinfosBytes, Charset.forName("UTF-8"));

				if (null != hdrinfoResultStr) {
					aeshdrinfoStr = hdrinfoResultStr;
				}

				SVLog.log(TAG, "getHDRINFOS() hdrsInfo length=" + aeshdrinfoStr.length());
				// The class [\r\n] splits at each CR and at each LF. A CRLF pair therefore leaves
				// an empty piece, which is skipped but still counted by i.
				aeshdrinfoStrTemps = aeshdrinfoStr.split("[\r\n]");
				aeshdrinfoStrResult = new Hashtable<String, String>();
				int cntTemp = 0;
				this.isSdCardRecorder = true;

				if (aeshdrinfoStr != null && aeshdrinfoStrTemps.length > 0) {
					for (int i = 0; i < aeshdrinfoStrTemps.length; i++) {
						String strTemp = aeshdrinfoStrTemps[i];
						if (strTemp != null && strTemp.length() > 0) {
							String[] strSplits = strTemp.split("[=]", 2);
							if (strSplits != null && strSplits.length > 1) {
								strSplits[1] = strSplits[1].replace("\\\\", "\\");
								strSplits[1] = strSplits[1].replace("\\\"", "\"");

								// The values of pieces 1 to 22 are appended to arlHdrSdinfo in
								// order. createRecorderInfo reads get(0) as the model, and
								// createCameraInfoArray reads 1 to 10 as the two cameras' host,
								// port, user, password and title.
								if ((i >= 1) && (i <= 22)) {
									arlHdrSdinfo.add(strSplits[1]);
								}
								aeshdrinfoStrResult.put(strSplits[0], strSplits[1]);
								int isub = getHdrInfoCh(strSplits[0]);
								if (cntTemp < isub) {
									cntTemp = isub;
								}
							}
						}
					}
					// Extra data for internal use
					aeshdrinfoStrResult.put("PSV_MODE", "RECORDER");
					aeshdrinfoStrResult.put("PSV_INFO_NUM", String.valueOf(cntTemp));
					if (aeshdrinfoStrResult.size() > 0) {
						hdrInfo = aeshdrinfoStrResult;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Copies the connection settings, the generated recorder id, the server times and the MAC into
	 * recoderInfoEx, then derives the model type and feature flags and attaches the camera list.
	 * The hdrInfo and isSdCardRecorder parameters hide the fields with the same names.
	 */
	private void createRecorderInfo(Hashtable<String, String> hdrInfo, boolean isSdCardRecorder,
			ArrayList<String> arlHdrSdinfo) {
		boolean supportJPEG = true;
		boolean supportH264 = true;
		boolean supportH265 = false;
		boolean supportPlay = true;
		boolean supportTranscodePlay = false;
		boolean supportSubStreamPlay = false;
		boolean supportDownload = false;
		int modelType = 5;

		recoderInfoEx.setHostAddress(this.host);
		recoderInfoEx.setPortNo(String.valueOf(this.port));
		recoderInfoEx.setSslMode(this.sslMode);
		recoderInfoEx.setSslLogin(this.loginSsl);
		recoderInfoEx.setUsername(this.username);
		recoderInfoEx.setPassword(this.password);
		recoderInfoEx.setEnableSDCardRecord(isSdCardRecorder);
		recoderInfoEx.setDisplayName(this.deviceName);

		String recordeId = createDeviceId(
				1,
				1,
				this.connectIndex,
				0);
		recoderInfoEx.setRecorderId(recordeId);
		recoderInfoEx.setServerDateInit(this.serverDateInit);
		recoderInfoEx.setServerDateSetTime(this.serverDateSetTime);

		String macaddr = this.deviceMacAddress;

		// Only the first 17 characters of the MAC are kept.
		if ((macaddr != null) && (macaddr.length() > 17)) {
			macaddr = macaddr.substring(0, 17);
		}

		recoderInfoEx.setMacAddress(macaddr);

		final ArrayList<IPVCameraInfoEx> cameraInfoExArrayList;
		// SD card recorder: the model comes from arlHdrSdinfo.get(0), there is no UID, the model
		// type is 5, and every stream and playback flag is off. The two cameras come from
		// arlHdrSdinfo.
		if (isSdCardRecorder == true) {
			if (arlHdrSdinfo != null) {
				recoderInfoEx.setUID(null);

				String modelName = arlHdrSdinfo.get(0);
				recoderInfoEx.setModelName(modelName);
				modelType = 5;
				recoderInfoEx.setModelType(modelType);

				recoderInfoEx.setEnableJpeg(false);
				recoderInfoEx.setEnableH264(false);
				recoderInfoEx.setEnableH265(false);

				recoderInfoEx.setEnableNdrPlay(false);
				recoderInfoEx.setEnableTranscodePlay(false);
				recoderInfoEx.setEnableNdrSubstreamPlay(false);
				recoderInfoEx.setEnableDownload(false);
				recoderInfoEx.setDeviceName(this.deviceName);
				cameraInfoExArrayList = createCameraInfoArray(hdrInfo, modelType, true, arlHdrSdinfo);

				recoderInfoEx.setCameras(cameraInfoExArrayList);

				// A background thread asks each camera for get_capability to set PTZ and the
				// stream count. It then sets the list again and sends
				// notifyDeviceInformationUpdate, which can arrive after notifyConnectDevice.
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < cameraInfoExArrayList.size(); i++) {
							setCameraPTZForChildCamera(cameraInfoExArrayList.get(i));
						}
						recoderInfoEx.setCameras(cameraInfoExArrayList);
						deviceProcessListener.notifyDeviceInformationUpdate(cameraInfoExArrayList, recoderInfoEx);
					}

				}).start();
			}
		} else {
			recoderInfoEx.setUID(UID);

			String modelName = hdrInfo.get("MODEL");
			recoderInfoEx.setModelName(modelName);

			boolean isRecorderNV200Check = isRecorderCheck(RECORDER_NV200, modelName);
			boolean isRecorderNV250Check = isRecorderCheck(RECORDER_NV250, modelName);
			boolean isRecorderNV300Check = isRecorderCheck(RECORDER_NV300, modelName);
			boolean isRecorderNd400Check = isRecorderCheck(RECORDER_ND400, modelName);
			boolean isRecorderHd616Check = isRecorderCheck(RECORDER_HD616, modelName);
			boolean isRecorderHd716Check = isRecorderCheck(RECORDER_HD716, modelName);
			boolean isRecorderNxCheck = isRecorderCheckNxSeries(modelName);
			boolean isRecorderNd202Check = isRecorderCheck(RECORDER_SD202, modelName);

			// The model type comes from the MODEL substring, checked in order: NV200 gives 2,
			// NV250 or NV300 give 3, ND400 gives 0, HD616 or HD716 give 1, the NX series gives 4,
			// SD202 gives 5, and anything else gives 0.
			if (isRecorderNV200Check) {
				modelType = 2;
			} else if ((isRecorderNV250Check) || (isRecorderNV300Check)) {
				modelType = 3;
			} else {
				if (isRecorderNd400Check) {
					modelType = 0;
				} else if ((isRecorderHd616Check) || (isRecorderHd716Check)) {
					modelType = 1;
				} else if (isRecorderNxCheck) {
					modelType = 4;
				} else if (isRecorderNd202Check) {
					modelType = 5;
				} else {
					modelType = 0;
				}
			}

			recoderInfoEx.setModelType(modelType);

			// Feature flags by model type: JPEG for every type except 1, H.264 always, H.265 and
			// download only for 4, transcode playback for 3 and 4, sub-stream playback for 3 and
			// 0, and recorder playback always.
			if (modelType != 1) {
				supportJPEG = true;
			} else {
				supportJPEG = false;
			}

			recoderInfoEx.setEnableJpeg(supportJPEG);
			recoderInfoEx.setEnableH264(supportH264);

			if (modelType == 4) {
				supportH265 = true;
			} else {
				supportH265 = false;
			}
			recoderInfoEx.setEnableH265(supportH265);

			recoderInfoEx.setEnableNdrPlay(supportPlay);
			if ((modelType == 3)
				|| (modelType == 4)) {
				supportTranscodePlay = true;
			} else {
				supportTranscodePlay = false;
			}
			recoderInfoEx.setEnableTranscodePlay(supportTranscodePlay);

			if ((modelType == 3)
				|| (modelType == 0)) {
				supportSubStreamPlay = true;
			} else {
				supportSubStreamPlay = false;
			}
			recoderInfoEx.setEnableNdrSubstreamPlay(supportSubStreamPlay);

			if (modelType == 4) {
				supportDownload = true;
			} else {
				supportDownload = false;
			}
			recoderInfoEx.setEnableDownload(supportDownload);
			recoderInfoEx.setDeviceName(this.deviceName);
			// The model type is passed as maxchannel, and isCameraPTZ and isFishEyeCamera branch
			// on it.
			cameraInfoExArrayList = createCameraInfoArray(hdrInfo, modelType, false, null);

			recoderInfoEx.setCameras(cameraInfoExArrayList);
		}
	}

	/**
	 * Applies the same get_capability PTZ and stream-count parsing as getCAPABILITY to one camera
	 * behind an SD card recorder, using that camera's own address and credentials. A failed
	 * request or an exception sets PTZ on and two streams. Only cameraInfo is changed; nothing is
	 * returned.
	 */
	private void setCameraPTZForChildCamera(IPVCameraInfoEx cameraInfo) {

		String hostTemp = cameraInfo.getHostAddress();
		String portTemp = cameraInfo.getPortNo();
		boolean sslModeTemp = cameraInfo.isSslMode();
		String usernameTemp = cameraInfo.getUsername();
		String passwordTemp = cameraInfo.getPassword();
		String url = "";
		if (sslModeTemp) {
			url = "https://" + hostTemp + ":" + portTemp + "/";
		} else {
			url = "http://" + hostTemp + ":" + portTemp + "/";
		}

		try {
			SVHttpResponse ret = null;
			ret = httpHelperCapability.doRequestWithTextHeaderAndResponse(
					url,
					"cgi-bin/get_capability",
					usernameTemp,
					passwordTemp,
                    SVHttpClassWorker.UrlMode.DIRECTCAMERA,
					true,
					true,
					hostTemp,
					portTemp,
					sslMode,
					this.isSdCardRecorder);

			if ((ret != null) && (ret.code == HttpURLConnection.HTTP_OK)) {
				String resultString = ret.content;
				String[] strTemps = resultString.split("[\n]");
				String basicType = null;
				String basicFisheye = null;
				int cntStream = 0;
				if (strTemps != null && strTemps.length > 0) {
					for (String strTemp : strTemps) {
						if (strTemp != null && strTemp.length() > 0) {
							String[] strSplits = strTemp.split("[=]");
							if (strSplits != null && strSplits.length > 1) {
								if (VIDEO_SERVER_BASIC_TYPE.equals(strSplits[0])) {
									basicType = strSplits[1];
								}else if (VIDEO_SERVER_BASIC_FISHEYE.equals(strSplits[0])) {
									basicFisheye = strSplits[1];
								}else if (VIDEO_SERVER_STREAM_H264.equals(strSplits[0])
										|| VIDEO_SERVER_STREAM_H265.equals(strSplits[0])) {
									if (cntStream < 1) {
										cntStream = 1;
									}
								} else if (VIDEO_SERVER_STREAM_H264_2.equals(strSplits[0])
										|| VIDEO_SERVER_STREAM_H265_2.equals(strSplits[0])) {
									if (cntStream < 2) {
										cntStream = 2;
									}
								} else if (VIDEO_SERVER_STREAM_H264_3.equals(strSplits[0])
										|| VIDEO_SERVER_STREAM_H265_3.equals(strSplits[0])) {
									if (cntStream < 3) {
										cntStream = 3;
									}
								} else if (VIDEO_SERVER_STREAM_H264_4.equals(strSplits[0])
										|| VIDEO_SERVER_STREAM_H265_4.equals(strSplits[0])) {
									if (cntStream < 4) {
										cntStream = 4;
									}
								}
							}
						}
					}
				}

				SVLog.log(TAG, "basicType:" + basicType + "   basicFisheye:" + basicFisheye);
				if (VIDEO_SERVER_BASIC_TYPE_FIXED.equals(basicType)) {
					cameraInfo.setEnablePTZ(false);
				} else if ((VIDEO_SERVER_BASIC_TYPE_FIXED_DOME.equals(basicType) && "no".equals(basicFisheye)) ) {
					cameraInfo.setEnablePTZ(false);
				} else if ((VIDEO_SERVER_BASIC_TYPE_FIXED_DOME.equals(basicType) && (basicFisheye ==null || basicFisheye.length()<=0))) {
					cameraInfo.setEnablePTZ(false);
				} else if("".equals(basicFisheye)){
					cameraInfo.setEnablePTZ(false);
				} else if (VIDEO_SERVER_BASIC_TYPE_DOME.equals(basicType)) {
					cameraInfo.setEnablePTZ(true);
				}else if (VIDEO_SERVER_BASIC_TYPE_FIXED_DOME.equals(basicType) && "yes".equals(basicFisheye)) {
					cameraInfo.setEnablePTZ(true);
					cameraInfo.setFishEyeCamera(true);
				} else {
					cameraInfo.setEnablePTZ(true);
				}
				cameraInfo.setH264StreamNumber(cntStream);
			} else {
				ret = new SVHttpResponse();
				ret.code = HttpURLConnection.HTTP_OK;

				cameraInfo.setEnablePTZ(true);
				cameraInfo.setH264StreamNumber(2);
			}
		} catch (Exception e) {

				SVHttpResponse ret = null;
				ret = new SVHttpResponse();
				ret.code = HttpURLConnection.HTTP_OK;

					cameraInfo.setEnablePTZ(true);
					cameraInfo.setH264StreamNumber(2);

			e.printStackTrace();
		}
	}

	/**
	 * Builds the camera list of a recorder; a null hdrInfo returns an empty list.
	 */
	private ArrayList<IPVCameraInfoEx> createCameraInfoArray(Hashtable<String, String> hdrInfo, int maxchannel,
			boolean isSdCardRecorder, ArrayList<String> arlHdrSdinfo) {

		boolean supportH264 = true;
		boolean supportH265 = false;
		ArrayList<IPVCameraInfoEx> retArray = new ArrayList<IPVCameraInfoEx>();

		if (hdrInfo == null) {
			return retArray;
		}

		// SD card recorders always get exactly two cameras: channel 1 from entries 1 to 5 of
		// arlHdrSdinfo and channel 2 from entries 6 to 10 (host, port, user, password, title).
		// Both are SD-play only, with no H.26x or PTZ. Fewer than 11 entries make get throw
		// IndexOutOfBoundsException.
		if (isSdCardRecorder == true) {
			if (arlHdrSdinfo != null) {
				IPVCameraInfoEx mainCameraInfo = new IPVCameraInfoEx();
				mainCameraInfo.setDisplayName(arlHdrSdinfo.get(5));
				String cameraidTemp = createDeviceId(
						0,
						1,
						this.connectIndex,
						1);

				mainCameraInfo.setCameraId(cameraidTemp);
				mainCameraInfo.setModelName(arlHdrSdinfo.get(5));
				mainCameraInfo.setRegistDeviceType(1);
				mainCameraInfo.setChannel(1);
				mainCameraInfo.setEnableH264(false);
				mainCameraInfo.setEnableH265(false);
				mainCameraInfo.setEnablePTZ(false);
				mainCameraInfo.setEnableSDPlay(true);
				mainCameraInfo.setEnableSDDownload(false);
				mainCameraInfo.setSdSearchType(2);
				mainCameraInfo.setSdPlayStreamNumber(1);
				mainCameraInfo.setSdPlaySlotNumber(2);
				mainCameraInfo.setDeviceName(this.deviceName);
				mainCameraInfo.setSdSearchProtocol(1);
				mainCameraInfo.setHostAddress(arlHdrSdinfo.get(1));
				mainCameraInfo.setPortNo(arlHdrSdinfo.get(2));
				mainCameraInfo.setSslMode(false);
				mainCameraInfo.setSslLogin(false);
				mainCameraInfo.setUsername(arlHdrSdinfo.get(3));
				mainCameraInfo.setPassword(arlHdrSdinfo.get(4));
				mainCameraInfo.setBookmarkCamAddr(null);
				retArray.add(mainCameraInfo);
				IPVCameraInfoEx subCameraInfo = new IPVCameraInfoEx();
				subCameraInfo.setDisplayName(arlHdrSdinfo.get(10));
				String subCameraidTemp = createDeviceId(0,
						1,
						this.connectIndex,
						2);
				subCameraInfo.setCameraId(subCameraidTemp);
				subCameraInfo.setModelName(arlHdrSdinfo.get(10));
				subCameraInfo.setRegistDeviceType(1);
				subCameraInfo.setChannel(2);
				subCameraInfo.setEnableH264(false);
				subCameraInfo.setEnableH265(false);
				subCameraInfo.setEnablePTZ(false);
				subCameraInfo.setEnableSDPlay(true);
				subCameraInfo.setEnableSDDownload(false);
				subCameraInfo.setSdSearchType(2);
				subCameraInfo.setSdPlayStreamNumber(1);
				subCameraInfo.setSdPlaySlotNumber(2);
				subCameraInfo.setDeviceName(this.deviceName);
				subCameraInfo.setSdSearchProtocol(1);
				subCameraInfo.setHostAddress(arlHdrSdinfo.get(6));
				subCameraInfo.setPortNo(arlHdrSdinfo.get(7));
				subCameraInfo.setSslMode(false);
				subCameraInfo.setSslLogin(false);
				subCameraInfo.setUsername(arlHdrSdinfo.get(8));
				subCameraInfo.setPassword(arlHdrSdinfo.get(9));
				subCameraInfo.setBookmarkCamAddr(null);
				retArray.add(subCameraInfo);
			}
		} else {
			// PSV_INFO_NUM must be present, because parseInt throws NumberFormatException on null.
			int numbers = Integer.parseInt(hdrInfo.get("PSV_INFO_NUM"));

			for (int i = 0; i < numbers; i++) {
				// Keys use two-digit channel numbers; for example, channel 3 reads CAM_ADD_03CH,
				// and from channel 100 on the number has three digits. Channels whose address is
				// missing or was blanked by getAsGetInfo are skipped, so the channel numbers in
				// the list can have gaps.
				String address = hdrInfo.get(String.format(Locale.ROOT, "CAM_ADD_%1$02dCH", (i + 1)));
				// アドレスが未設定のチャンネルは飛ばす
				if ((address == null) || (address.equals(""))) {
					continue;
				}
				String title = hdrInfo.get(String.format(Locale.ROOT, "CAM_TITLE_%1$02dCH", (i + 1)));
				String userName = hdrInfo.get(String.format(Locale.ROOT, "CAM_USER_%1$02dCH", (i + 1)));
				String password = hdrInfo.get(String.format(Locale.ROOT, "CAM_PWD_%1$02dCH", (i + 1)));
				String port = hdrInfo.get(String.format(Locale.ROOT, "CAM_HPORT_%1$02dCH", (i + 1)));
				String modelName = hdrInfo.get(String.format(Locale.ROOT, "CAM_MODEL_%1$02dCH", (i + 1)));
				String audioBitrateStr = hdrInfo.get(String.format(Locale.ROOT, "CAM_AUDIO_BITRATE_%1$02dCH", (i + 1)));
				String audioIntervalStr = hdrInfo.get(String.format(Locale.ROOT, "CAM_AUDIO_INTERVAL_%1$02dCH", (i + 1)));
				String liveComp = hdrInfo.get(String.format(Locale.ROOT, "LIVE_COMP_%1$02dCH", (i + 1)));

				IPVCameraInfoEx tmpCameraInfo = new IPVCameraInfoEx();
				tmpCameraInfo.setDisplayName(title);
				String cameraidTemp = createDeviceId(
						0,
						1,
						this.connectIndex,
						i + 1);
				tmpCameraInfo.setCameraId(cameraidTemp);
				tmpCameraInfo.setModelName(modelName);
				tmpCameraInfo.setRegistDeviceType(1);
				tmpCameraInfo.setChannel(i + 1);

				// LIVE_COMP picks exactly one codec, H264 or H265; any other or missing value
				// disables both.
				switch (liveComp == null ? "" : liveComp) {
				case "H264":
					supportH264 = true;
					supportH265 = false;
					break;
				case "H265":
					supportH264 = false;
					supportH265 = true;
					break;
				default:
					supportH264 = false;
					supportH265 = false;
					break;
				}
				tmpCameraInfo.setEnableH264(supportH264);
				tmpCameraInfo.setEnableH265(supportH265);

				tmpCameraInfo.setEnablePTZ(isCameraPTZ(i + 1, hdrInfo, maxchannel, modelName));
				tmpCameraInfo.setFishEyeCamera(isFishEyeCamera(i + 1, hdrInfo, maxchannel, modelName));

				tmpCameraInfo.setEnableSDPlay(false);
				tmpCameraInfo.setEnableSDDownload(false);
				tmpCameraInfo.setSdSearchType(0);
				tmpCameraInfo.setSdPlayStreamNumber(0);
				tmpCameraInfo.setSdPlaySlotNumber(0);
				tmpCameraInfo.setDeviceName(this.deviceName);
				tmpCameraInfo.setSdSearchProtocol(0);
				tmpCameraInfo.setHostAddress(address);
				tmpCameraInfo.setPortNo(port);

				tmpCameraInfo.setSslMode(false);
				tmpCameraInfo.setSslLogin(false);
				tmpCameraInfo.setUsername(userName);
				tmpCameraInfo.setPassword(password);

				// camAddrTbl is keyed by the same 1-based channel number.
				if (this.camAddrTbl != null) {
					tmpCameraInfo.setBookmarkCamAddr(this.camAddrTbl.get(i+1));
				}
				// A missing or non-numeric audio value becomes 0, because parseInt throws
				// NumberFormatException in both cases.
				try {
					tmpCameraInfo.setAudioBitrate(Integer.parseInt(audioBitrateStr));
				} catch (NumberFormatException e) {
					tmpCameraInfo.setAudioBitrate(0);
				}
				try {
					tmpCameraInfo.setAudioInterval(Integer.parseInt(audioIntervalStr));
				} catch (NumberFormatException e) {
					tmpCameraInfo.setAudioInterval(0);
				}
				retArray.add(tmpCameraInfo);
			}
		}
		return retArray;
	}

	/**
	 * Decides PTZ from the channel's CAM_TYPE number and from the model type passed as maxchannel.
	 * For model types 2 to 4, the listed types give false; type 13 gives true only when the model
	 * contains one of the two substrings checked; any other type gives true. For model type 0,
	 * CAM_TYPE 0 or 1 gives false and anything else true. Other model types always give true. A
	 * missing CAM_TYPE counts as -1, which gives true for model type 0.
	 */
	private boolean isCameraPTZ(
            int channel,
            Hashtable<String, String> hdrInfo,
            int maxchannel,
            String model) {
		boolean ret = false;
		if (null == hdrInfo) {
			return ret;
		}

		String camType = hdrInfo.get(String.format(Locale.ROOT, "CAM_TYPE_%1$02dCH",
                (channel)));
		if (null == camType) {
			camType = "-1";
		}
		if ((maxchannel == 2)
				|| (maxchannel == 3)
				|| (maxchannel == 4)) {
			switch (Integer.valueOf(camType))	 {
				case 0:
				case 1:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 16:
				case 18:
				case 19:
				case 21:
				case 23:
				case 24:
				case 30:
					ret = false;
					break;
				case 13:
					if ((model.contains("SC364")) || (model.contains("SW374"))) {
						ret = true;
					} else {
						ret = false;
					}
					break;
				default:
					ret = true;
					break;
			}
		} else if (maxchannel == 0) {
			int cgifoCamType = Integer.valueOf(camType);
			if (cgifoCamType == 0
				|| cgifoCamType == 1) {
				ret = false;
			} else {
				ret = true;
			}
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * Fisheye is true for CAM_TYPE 20 or 21 on model types 2 to 4, and for CAM_TYPE 3 on model
	 * type 0. Every other case, including a missing CAM_TYPE, gives false.
	 */
	private boolean isFishEyeCamera(
            int channel,
            Hashtable<String, String> hdrInfo,
            int maxchannel,
            String model) {
		boolean ret = false;
		if (null == hdrInfo) {
			return ret;
		}

		String camType = hdrInfo.get(String.format(Locale.ROOT, "CAM_TYPE_%1$02dCH",
                (channel)));
		if (null == camType) {
			camType = "-1";
		}
		if ((maxchannel == 2)
			|| (maxchannel == 3)
			|| (maxchannel == 4)) {
			switch (Integer.valueOf(camType))	 {
				case 20:
					ret = true;
					break;
				case 21:
					ret = true;
					break;
				default:
					ret = false;
					break;
			}
		} else if (maxchannel == 0) {
			if (Integer.valueOf(camType) == 3) {
				ret = true;
			} else {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Logs in to the recorder and returns the response with its content replaced by the UID. flg
	 * true on an SD card recorder uses getuid, otherwise start.cgi is used. If no UID comes back,
	 * AS60_ERR 99 or 100 triggers a retry through doULOGIN with the stored credentials. Any other
	 * number clears hdrInfo, is reported and is stored in errorNo.
	 */
	public SVHttpResponse doLogin(boolean flg) {
		SVHttpResponse ret = null;
		String cgiCmd = "";
		String uid = "";

		try {
			if (flg == true && this.isSdCardRecorder == true) {
				cgiCmd = "cgi-bin/getuid?FILE=2&page=1";
			} else {
				cgiCmd = "cgi-bin/start.cgi";
			}
			ret = httpHelper.doRequestWithTextHeaderAndResponse(cgiCmd,
                    SVHttpClassWorker.UrlMode.RECORDER);
		} catch (Exception p) {
			p.printStackTrace();
			return null;
		}

		try {
			if (ret != null) {
				SVLog.log(TAG, "doLogin#res.code=" + ret.code);
				SVLog.log(TAG, "doLogin#res.content=" + ret.content);
				uid = SVCommonHelper.getStringValueFromHTML(
                        ret.content, "UID");
			}

			SVLog.log(TAG, "UID:" + uid);

			// If AS60_ERR is missing, the replace call throws, and the outer catch returns null
			// because no UID is known.
			if (uid == null || uid.equals("")) {
				// uidの取得が失敗したため、返ってきたAS60_ERRを取得
				String m_ErrorNo = SVCommonHelper.getStringValueFromHTML(
						ret.content,
						"AS60_ERR");
				SVLog.log(TAG, "AS60_ERR=" + m_ErrorNo);

				int errno = Integer.valueOf(m_ErrorNo.replace("\"", ""));

				if ((errno == 99) || (errno == 100)) {
					String ea_Name = null;
					String ea_Pass = null;

					try {
						// The stored credentials are tried as Base64 text encrypted by
						// SVEncryption. A username that cannot be decrypted is used as is. A
						// failing setup leaves the username null, which makes doULOGIN return
						// false.
						SVEncryption.setup(SVSharedObjects.getSingletonObject().getContext());

						if (username != null) {
							try {
								byte[] data = null;
								data = encryption.decrypt(Base64.decode(username.getBytes("UTF-8"), Base64.NO_WRAP));

								ea_Name = new String(data, "UTF-8");
							} catch (Exception p) {
								// 復号できない場合はそのまま使用
								ea_Name = username;
							}
						}
					} catch (Exception p) {
						ea_Name = null;
					}

					// The password falls back to its stored value when decoding or decryption
					// fails.
					try {
						if (password != null) {
							byte[] data = null;
							data = encryption.decrypt(Base64.decode(password.getBytes("UTF-8"), Base64.NO_WRAP));

							ea_Pass = new String(data, "UTF-8");
						}
					} catch (Exception p) {
						ea_Pass = password;
					}

					// A failed retry keeps the response but sets errorNo 2. A successful retry
					// records LOGIN_TYPE_ULOGIN, reads the server time and takes the UID that
					// doULOGIN stored.
					if (doULOGIN(ea_Name,
								 ea_Pass,
								 false,
                                flg) == false) {
						ret.errorNo = 2;
						ret.errorMsg = "fail doULOGIN";
					} else {
						// Retry succeeded
						this.recorderLoginType = LOGIN_TYPE_ULOGIN;
						getAS_STATUSInfo();
						uid = UID;
					}
				} else {
					hdrInfo = null;
					messageHelper.setErrorLoginMessage(errno);
					ret.errorNo = errno;
					ret.errorMsg = "fail doLogin(err other=99,100)";
				}
			} else {
				// SD card recorders skip the status request and keep the login type unchanged.
				if (!this.isSdCardRecorder) {
					this.recorderLoginType = LOGIN_TYPE_START;
					getAS_STATUSInfo();
				}
				UID = uid;
			}

			// Callers read the UID from content; the page text is replaced.
			ret.content = uid;
		} catch (Exception p) {
			p.printStackTrace();
			if (uid == null || uid.equals("")) {
				return null;
			}
		}

		return ret;
	}

	/**
	 * Sends the username and password, each encoded by Encryption with a random key, and returns
	 * true when a UID comes back. The request goes to ulogin.cgi, or to the getifno CGI with
	 * FILE=1 when flg is true on an SD card recorder. The UID is stored only when isCamera is
	 * false. Null credentials return false without a request.
	 */
	public boolean doULOGIN(String UserName, String password, boolean isCamera, boolean flg) {
		String url = null;
		String uid = null;
		SVLog.log(TAG, "doULOGIN() is called - userId=" + UserName + "; isCamera=" + isCamera);

		if (UserName != null && password != null) {
			Random rnd = new Random();
			// nextInt(999999) gives 0 to 999998. stringLPAD turns it into the key string, which
			// both Encryption calls and the KEY parameter share.
			int key = rnd.nextInt(999999);
			String tmpkey = SVCommonHelper.stringLPAD(String.valueOf(key), 6, "7");
			String userid = Encryption(UserName.trim(), tmpkey);
			String password1 = Encryption(password.trim(), tmpkey);

			String htmlResponse = null;
			SVLog.log(TAG, "doULOGIN() userId:" + UserName + " key:" + key);
			SVLog.log(TAG, "doULOGIN() _userId:" + userid + " _key:" + tmpkey);

			try {
				SVHttpClassWorker.UrlMode urlMode = SVHttpClassWorker.UrlMode.RECORDER;
				if (isCamera == true) {
					urlMode = SVHttpClassWorker.UrlMode.DIRECTCAMERA;
				}

				if (flg == true && this.isSdCardRecorder == true) {
					// TEMP is the current time in milliseconds, which makes each URL different.
					url = "cgi-bin/getifno?FILE=1&page=1"+"&USER=" + userid + "&PASS=" + password1 + "&KEY=" + tmpkey + "&TEMP="
							+ (new Date()).getTime();
				} else {
					url = "cgi-bin/ulogin.cgi?USER=" + userid + "&PASS=" + password1 + "&KEY=" + tmpkey + "&TEMP="
							+ (new Date()).getTime();
				}

				htmlResponse = httpHelper.doRequestWithTextResponse(url,
						urlMode);
			} catch (Exception p) {
				p.printStackTrace();
			}

			SVLog.log(TAG, "doULOGIN() is called - htmlResponse=" + htmlResponse);
			uid = SVCommonHelper.getStringValueFromHTML(
                    htmlResponse, "UID");
			SVLog.log(TAG, "doULOGIN#UID:" + uid);

			// A missing UID returns false. If AS60_ERR is present, it is reported through
			// messageHelper and hdrInfo is cleared, which initProcessRecorder checks before
			// building the recorder info.
			if (uid == null || uid.equals("")) {
				// uidの取得が失敗したため、返ってきたAS60_ERRをセットアップ
				String strAs60Err = SVCommonHelper.getStringValueFromHTML(
						htmlResponse, "AS60_ERR");

				SVLog.log(TAG, "doULOGIN#AS60_ERR --> " + strAs60Err);

				if (!TextUtils.isEmpty(strAs60Err)) {
					int as60Err = Integer.valueOf(strAs60Err.replace("\"", ""));

					messageHelper.setErrorLoginMessage(as60Err);
					hdrInfo = null;
				}

				return false;
			} else {
				if (isCamera != true) {
					UID = uid;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads status.cgi with as_status.html into as_statusInfo and then sets the server time. Does
	 * nothing for SD card recorders, or when the request fails or returns no key=value lines.
	 */
	public void getAS_STATUSInfo() {
		String strResult = null;
		boolean isFlg60 = false;

		if (this.isSdCardRecorder == true) {
			return;
		}

		long nowTime = new Date().getTime();
		String url = "cgi-bin/status.cgi?UID=" + UID + "&HTML="
                + "as_status.html" + "&TEMP=" + nowTime;

		try {
			strResult = httpHelper.doRequestWithTextResponse(url,
                    SVHttpClassWorker.UrlMode.RECORDER);
		} catch (Exception p) {
			p.printStackTrace();
		}

		if (strResult != null) {
			String[] strTemps = strResult.split("[\n]");
			Hashtable<String, String> result = new Hashtable<String, String>();

			if (strTemps != null && strTemps.length > 0) {
				for (String strTemp : strTemps) {
					if (strTemp != null && strTemp.length() > 0) {
						String[] strSplits = strTemp.split("[=]");
						if (strSplits != null && strSplits.length > 1) {
							// 2回目の"MM"は分として"mm"に置き換える
							if (isFlg60 == true) {
								// The page has two MM keys. The first stays MM, and any later one
								// is stored as mm, which setServerTime reads as minutes.
								if (strSplits[0].equals("MM")) {
									strSplits[0] = "mm";
								}
							}
							result.put(strSplits[0], strSplits[1]);

							if (strSplits[0].equals("MM")) {
								isFlg60 = true;
							}
						}
					}
				}
				if (result.size() > 0) {
					as_statusInfo = result;
					setServerTime();
				}
			}
		}
	}

	/**
	 * Reads as_getinfo.cgi with FILE=2 and edits hdrInfo in place, clearing CAM_ADD for channels
	 * that should not be listed; createCameraInfoArray then skips those channels. Returns the raw
	 * response; a null hdrInfo ends in the catch.
	 */
	public SVHttpResponse getAsGetInfo() {
		SVLog.log(TAG, "getAsGetInfo() is called");
		String strResult = null;
		SVHttpResponse ret = null;
		String uid = UID;
		String url =
			"cgi-bin/as_getinfo.cgi" + "?UID=" + uid
				+ "&" + "FILE=2";

		SVLog.log(TAG, "getAsGetInfo() UID=" + uid + ";;;" + url);

		try {
			ret = httpHelper.doRequestWithTextHeaderAndResponse(url,
                    SVHttpClassWorker.UrlMode.RECORDER);

			if ((ret != null) && (ret.code == HttpURLConnection.HTTP_OK)) {
				strResult = ret.content;

				String[] strTemps = strResult.split("[\n]");
				Hashtable<String, String> result = hdrInfo;
				String strModel = result.get("MODEL");
				boolean isRecorderNV200Check = isRecorderCheck(RECORDER_NV200, strModel);
				boolean isRecorderNV250Check = isRecorderCheck(RECORDER_NV250, strModel);
				boolean isRecorderND400Check = isRecorderCheck(RECORDER_ND400, strModel);
				boolean isRecorderNV300Check = isRecorderCheck(RECORDER_NV300, strModel);
				boolean isRecorderNxCheck = isRecorderCheckNxSeries(strModel);

				if (strTemps != null && strTemps.length > 0) {
					for (String strTemp : strTemps) {
						if (strTemp != null && strTemp.length() > 0) {
							String[] strSplits = strTemp.split("[=]");
							if (strSplits != null && strSplits.length > 1) {
								// Only keys that fully match CAM_CONNECT_ plus two or three digits
								// plus CH count; for example, CAM_CONNECT_05CH gives channel 5 and
								// other keys give 0.
								int ch = getHdrInfoCh("^" + "CAM_CONNECT_" + "[0-9]{2,3}CH", strSplits[0]);
								if (ch > 0) {
									// State 0 and unknown states clear the address, and state 1
									// keeps it. State 2 keeps it only for NV200, NV250, ND400,
									// NV300 and NX models.
									if (strSplits[1].equals("0")) {
										result.put(String.format(Locale.ROOT, "CAM_ADD_%1$02dCH", (ch)), "");
									} else if (strSplits[1].equals("2")) {
										if ((isRecorderNV200Check == true) || (isRecorderNV250Check == true)
											|| (isRecorderND400Check == true) || (isRecorderNV300Check == true)
											|| (isRecorderNxCheck == true)) {
										} else {
											result.put(String.format(Locale.ROOT, "CAM_ADD_%1$02dCH", (ch)), "");
										}
									} else if ((strSplits[1].equals("1"))
												|| (strSplits[1].equals("2"))) {
										// カメラ接続時のほかの処理は省略
									} else {
										// 不明なカメラの場合は接続不可変更
										result.put(String.format(Locale.ROOT, "CAM_ADD_%1$02dCH", (ch)), "");
									}
								}
							}
						}
					}
					if (result.size() > 0) {
						hdrInfo = result;
					}
				}
			}
		} catch (Exception p) {
			p.printStackTrace();
		}

		return ret;
	}

	/**
	 * Requests req_secactivate.cgi with the UID; returns null when the request throws.
	 */
	private SVHttpResponse getSecActivateInfo() {
		SVHttpResponse ret = null;
		String phpCmds = "cgi-bin/req_secactivate.cgi" +
					"?" + "UID" + "=" + UID;

		try {
			ret = httpHelper.doRequestWithTextHeaderAndResponse(phpCmds,
					SVHttpClassWorker.UrlMode.RECORDER);
		} catch (Exception p) {
			p.printStackTrace();
		}

		return ret;
	}

	/**
	 * On success calls notifyConnectDevice. Camera types pass cameraInfoExList with no recorder.
	 * Other types first start a new SVKeepAlive with the recorder's UID and credentials, then pass
	 * the recorder's cameras. Does nothing on failure, or when the needed object is null.
	 */
	private void afterLogInProcess(boolean isSuccess, int devicetype) {
		if (isSuccess) {
			switch (devicetype) {
			case 0:
			case 2:
			case 3:
				if (null != cameraInfoExList) {
					deviceProcessListener.notifyConnectDevice(devicetype, cameraInfoExList, null);
				}
				break;
			default:
				if (null != recoderInfoEx) {
					svKeepAlive = new SVKeepAlive();
					svKeepAlive.setMessageHelper(messageHelper);
					String uri = SVHttpClassWorker.getBaseURL(this.host, String.valueOf(this.port),
							this.sslMode);

					svKeepAlive.start(uri, recoderInfoEx.getUID(), recoderInfoEx.getUsername(), recoderInfoEx.getPassword(),
							recoderInfoEx.isEnableSDCardRecord());
					deviceProcessListener.notifyConnectDevice(devicetype, recoderInfoEx.getCameras(), recoderInfoEx);
				}
				break;
			}
		}
	}

	/**
	 * True when the model contains NX100, NX200, NX300 or NX400; a null or empty model gives
	 * false.
	 */
	private boolean isRecorderCheckNxSeries(String strModel){
		if ((null != strModel) && !"".equals(strModel)) {
			if (strModel.contains(RECORDER_NX400) || strModel.contains(RECORDER_NX300)
				|| strModel.contains(RECORDER_NX200) || strModel.contains(RECORDER_NX100)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Substring test; a null or empty model gives false.
	 */
	private boolean isRecorderCheck(String modelType, String strModel){
		if ((null != strModel) && !"".equals(strModel)) {
			if (strModel.contains(modelType)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the number just before the last CH in a key, or 0 when there is none. It walks left
	 * from the character before CH while digits continue. Example: CAM_ADD_03CH has CH at index
	 * 10; the walk stops at the underscore at index 7, so substring(8, 10) is "03" and the result
	 * is 3. A key without CH, or one that starts with CH, gives 0.
	 */
	private static int getHdrInfoCh(String str) {
		int iRet = 0;

		try {

			int iPos = str.lastIndexOf("CH");

			if (iPos > 0) {
				iRet = iPos - 1;
				while ((iRet > 0) && (Character.isDigit(str.charAt(iRet - 1)))) {
					iRet--;
				}

				iRet = Integer.valueOf(str.substring(iRet, iPos));
			}
		} catch (Exception e) {
		}

		return iRet;
	}

	/**
	 * Extracts the channel only from keys that fully match filter; all other keys give 0.
	 */
	private static int getHdrInfoCh(String filter, String msg) {
		if (false == isFormatMaches(filter, msg)) {
			return 0;
		}

		return getHdrInfoCh(msg);
	}

	/**
	 * Reads camerabookmark.cgi and, when it holds a CamAddrTbl value longer than one character,
	 * replaces camAddrTbl with its addresses keyed by channel. Otherwise the old table stays.
	 */
	public SVHttpResponse getBOOKMARK() {
		SVLog.log(TAG, "getBOOKMARK is called");
		SVHttpResponse ret = null;

		try {
			ret = httpHelper.doRequestWithTextHeaderAndResponse(
					"cgi-bin/camerabookmark.cgi",
                    SVHttpClassWorker.UrlMode.RECORDER);

			if (ret != null) {
				// The lookup key has a trailing space.
				String camAddrTblContent =
					SVCommonHelper.getStringValueFromHTML(
							ret.content,
							"CamAddrTbl ");

				if ((camAddrTblContent != null)
					&& (camAddrTblContent.length() > 1)) {
					// The value is a new Array(...) list that is split on commas once the wrapper
					// is stripped. For example, new Array(e0,e1,e2) gives {1=e1, 2=e2}. Element 0
					// is never stored, so the keys line up with 1-based channel numbers.
					camAddrTblContent = camAddrTblContent.replace(
							"new Array(",
							"");
					camAddrTblContent = camAddrTblContent.replace(")", "");
					camAddrTblContent = camAddrTblContent.trim();

					String[] camAddress =
										camAddrTblContent.split(",");

					Hashtable<Integer, String> addressTbl =
						new Hashtable<Integer, String>();

					for (int i = 1; i < camAddress.length; i++) {
						addressTbl.put(i, camAddress[i]);
					}

					camAddrTbl = addressTbl;
				}
			}
		} catch (Exception p) {
			p.printStackTrace();
		}

		return ret;
	}

	/**
	 * Parses the YY, MM, DD, HH, mm and SS entries of as_statusInfo as yy-MM-dd HH:mm:ss into
	 * serverDateInit, and stores the local time of this call in serverDateSetTime. If an entry is
	 * missing or the text does not parse, serverDateInit falls back to the local time.
	 */
	public void setServerTime() {

		Hashtable<String, String> as_statusData = as_statusInfo;

		// Current date and time
		Date dateInit = new Date();
		Date dateSetTime = new Date();
		String yy = "";
		String mm = "";
		String dd = "";
		String hh = "";
		String mn = "";
		String ss = "";

		yy = as_statusData.get("YY");
		mm = as_statusData.get("MM");
		dd = as_statusData.get("DD");
		hh = as_statusData.get("HH");
		mn = as_statusData.get("mm");
		ss = as_statusData.get("SS");

		try {
			SimpleDateFormat lDateFm = new SimpleDateFormat(
				"yy-MM-dd HH:mm:ss");
			lDateFm.setCalendar(Calendar.getInstance());

			dateInit = lDateFm.parse(yy + "-" + mm + "-"
						+ dd + " " + hh + ":" + mn + ":" + ss);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		serverDateInit = dateInit;
		serverDateSetTime = dateSetTime;
	}

	/**
	 * Recorders (types other than 0, 2 and 3) send logout.cgi with the UID on a new thread and
	 * clean up after it. Camera types cancel this instance's pending connect and thumbnail tasks
	 * and clean up on the calling thread. In both cases the listener gets notifyDisconnectDevice
	 * with errCode.
	 */
	public void disconnect(int errCode) {
		if ((deviceType != 0) && (deviceType != 3) && (deviceType != 2)) {
			long nowTime = new Date().getTime();
			String url =
					"cgi-bin/logout.cgi" + "?UID=" + UID + "&TEMP=" + nowTime;

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						httpHelper.doRequestWithTextHeaderAndResponse(url,
                                SVHttpClassWorker.UrlMode.RECORDER);
						afterLogoutProcess(errCode);
					} catch (Exception p) {
						p.printStackTrace();
					}

				}

			});

			thread.start();
		} else {
			ProcessQueue connectProcessQueue = getConnectProcessQueue();

			synchronized (executingConnectTaskArray) {
				// Iterates over a copy, because cancel runs done() on this thread, which re-enters
				// the lock and removes the future from the list being walked.
				for (Future<?> fut : new ArrayList<Future<?>>(executingConnectTaskArray)) {
					// cancel(false) does not interrupt a task that is already running, so such a
					// task can still finish and call the listener.
					connectProcessQueue.cancel(fut, false);
				}
			}

			// purge removes cancelled tasks from the queue of the shared pool. The pool serves all
			// instances, so other devices' cancelled tasks are removed too.
			connectProcessQueue.purge();

			ProcessQueue thumbnailProcessQueue = getThumbnailProcessQueue();

			synchronized (executingThumbnailTaskArray) {
				for (Future<?> fut : new ArrayList<Future<?>>(executingThumbnailTaskArray)) {
					thumbnailProcessQueue.cancel(fut, false);
				}
			}

			thumbnailProcessQueue.purge();

			afterLogoutProcess(errCode);
		}
	}

	/**
	 * Stops the keep-alive for deviceType 1, notifies the listener, removes the host:port entry
	 * from the shared auth table, and clears the camera and recorder state that initProcess
	 * recreates. The auth table must exist, which initProcess ensures.
	 */
	private void afterLogoutProcess(int errCode) {
		// キープアライブの停止
		if ((this.deviceType == 1) && (svKeepAlive != null)) {
			svKeepAlive.stop();
		}

		if (null != deviceProcessListener) {
			deviceProcessListener.notifyDisconnectDevice(errCode);
		}

		synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
			SVSharedObjects.getSingletonObject().getAuthInfo().remove(this.host
				+ ":" + this.port);
		}

		cameraInfoEx = null;
		cameraInfoExList = null;
		recoderInfoEx = null;
		camAddrTbl = null;
	}

	/**
	 * Starts the keep-alive again with the current recorder info, creating one if none exists.
	 * After a logout, recoderInfoEx is null and nothing is started.
	 */
	public void doForegroundNotification() {
		if(svKeepAlive == null) {
			svKeepAlive = new SVKeepAlive();
			svKeepAlive.setMessageHelper(messageHelper);
		}
		if (null != recoderInfoEx) {
			String uri = SVHttpClassWorker.getBaseURL(this.host, String.valueOf(this.port),
					this.sslMode);

			svKeepAlive.start(uri, recoderInfoEx.getUID(), recoderInfoEx.getUsername(), recoderInfoEx.getPassword(),
					recoderInfoEx.isEnableSDCardRecord());
		}
	}

	/**
	 * Queues one thumbnail fetch for cameraInfoEx on the thumbnail pool; the bitmap or an error
	 * code arrives later through notifyReceiveThumbnail. Type 3 cameras use a live camera
	 * receiver. Other cameras use RTP over HTTP when the recorder model contains HD616 or HD716,
	 * and MJPEG over HTTP otherwise. A null cameraInfoEx queues nothing.
	 */
	public void getThumbnails(IPVCameraInfoEx cameraInfoEx,
							  IPVRecoderInfoEx recoderInfoEx,
							  String broadcastIpAdd1,
							  boolean rdsIsadvanced) {
		SVLog.log(TAG, "getThumbnail()");
		if (null != cameraInfoEx) {
			String cameraId = cameraInfoEx.getCameraId();
			Future<?> future = null;
			boolean isReceiverForHDRecorder = false;
			if (null != recoderInfoEx) {
				String model  = recoderInfoEx.getModelName();
				boolean isForHDRecorder = isRecorderCheck(RECORDER_HD616, model);
				boolean isForHD716Recorder = isRecorderCheck(RECORDER_HD716, model);

				isReceiverForHDRecorder = (isForHDRecorder || isForHD716Recorder);
			}

			if (cameraInfoEx.getRegistDeviceType() == 3) {
				// Stream format 0 and stream number 100 are passed to SVCameraLiveReceiver as
				// given.
				GetThumbnailCallCamLive call = new GetThumbnailCallCamLive(cameraInfoEx, 0, 100);
				future = getThumbnailProcessQueue().execute(new ThumbnailTask(call, this));
				synchronized (executingThumbnailTaskArray) {
					executingThumbnailTaskArray.add(future);
				}
			} else {
				SVMjpegHttpReceiver mjpegHttpReceiver = null;
				SVRtpOverHttpReceiver rtpOverHttpReceiver = null;

				if (isReceiverForHDRecorder) {
					// The receivers are built here, on the calling thread; only getThumbnail runs
					// on the pool.
					rtpOverHttpReceiver = new SVRtpOverHttpReceiver(2, cameraInfoEx, recoderInfoEx, broadcastIpAdd1, true);
				} else {
					mjpegHttpReceiver = new SVMjpegHttpReceiver(cameraInfoEx, recoderInfoEx, broadcastIpAdd1, rdsIsadvanced);
				}

				GetThumbnailCall call = new GetThumbnailCall(cameraId,
						isReceiverForHDRecorder,
						mjpegHttpReceiver,
						rtpOverHttpReceiver);

				future = getThumbnailProcessQueue().execute(new ThumbnailTask(call, this));
				synchronized (executingThumbnailTaskArray) {
					executingThumbnailTaskArray.add(future);
				}
			}
		}
	}

	/**
	 * In-flight futures of this instance, each list guarded by synchronizing on itself. Tasks
	 * remove themselves in done(), and disconnect cancels whatever is left.
	 */
	final LinkedList<Future<?>> executingConnectTaskArray = new LinkedList<Future<?>> ();
	final LinkedList<Future<?>> executingThumbnailTaskArray = new LinkedList<Future<?>> ();

	/**
	 * Carries the result of one thumbnail call to ThumbnailTask.done: the bitmap or null, the
	 * camera id, and 0 or an error code.
	 */
	private static class ThumbnailResult {
		private Bitmap bitmap;
		private String cameraId;
		private int error;

		public ThumbnailResult(Bitmap bitmap, String cameraId, int error) {
			this.bitmap = bitmap;
			this.cameraId = cameraId;
			this.error = error;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getCameraId() {
			return cameraId;
		}

		public int getError() {
			return error;
		}
	}

	/**
	 * Connect task for camera types 0 and 2. It probes getinfo and then get_capability, builds the
	 * camera list and reports success or failure. It then probes CAMTITLE and sends
	 * notifyDeviceInformationUpdate if enableSetting changed. getProcessResult holds the outcome
	 * once call returns.
	 */
	private class ProcessCameraCall implements Callable<Object> {

		private boolean processResult = false;

		public boolean getProcessResult() {
			return processResult;
		}

		@Override
		public Object call() throws Exception {
			String baseUrl = null;

			if (sslMode == true) {
				baseUrl = "https://" + host + ":" + port + "/";
			} else {
				baseUrl = "http://" + host + ":" + port + "/";
			}

			// 0:接続失敗 1:接続成功 2:CAPABILITY取得なしで接続成功
			int connectedFlg = 0;
			SVHttpResponse ret1 = null;
			SVHttpResponse ret2 = null;

			ret1 = getDIRECTCAMINFO(baseUrl, username, password);

			if ((ret1 != null) && (ret1.code == HttpURLConnection.HTTP_OK)) {
				if ((deviceType == 0)
						|| (deviceType == 2)) {
					ret2 = getCAPABILITY(baseUrl, username, password);
				}

				if ((ret2 != null)
						&& (ret2.code == HttpURLConnection.HTTP_OK)) {
					connectedFlg = 1;
				} else {
					connectedFlg = 2;
				}
			}

			//接続完了
			switch (connectedFlg) {
			case 1:
			case 2:
			{
				createCameraInfo();
				processResult = true;
			}
				break;
			default:
			{
				// Failure mapping: ERROR_DEVICE_TYPE and ERROR_CAMERA_AUTHENTICATION pass through,
				// errorNo 2011 to 2013 are forwarded as is, and anything else becomes
				// ERROR_NETWORK_CONNECTION.
				if(ret1.errorNo == IPVCoreError.ERROR_DEVICE_TYPE){
					if(deviceProcessListener != null){
						deviceProcessListener.notifyFailToConnectDevice(IPVCoreError.ERROR_DEVICE_TYPE);
					}
				} else if (ret1.errorNo == IPVCoreError.ERROR_CAMERA_AUTHENTICATION) {
					if (deviceProcessListener != null) {
						deviceProcessListener.notifyFailToConnectDevice(IPVCoreError.ERROR_CAMERA_AUTHENTICATION);
					}
				} else {
					if(deviceProcessListener != null){
						if(ret1.errorNo == 2011 ||
								ret1.errorNo == 2012 ||
								ret1.errorNo == 2013){
							// errNoをアプリに通知する
							deviceProcessListener.notifyFailToConnectDevice(
									ret1.errorNo);
						}
						else {
							deviceProcessListener.notifyFailToConnectDevice(IPVCoreError.ERROR_NETWORK_CONNECTION);
						}
					}
				}
				processResult = false;
			}
				break;
			}

			if (ret1 != null) {
				SVLog.log(TAG, "initProcessCamera#getDIRECTCAMINFO: ret.code=" + ret1.code);
			}
			if (ret2 != null) {
				SVLog.log(TAG, "initProcessCamera#getCAPABILITY: ret.code=" + ret2.code);
			}

			// The connect result is reported before the CAMTITLE probe, so the listener can get a
			// second callback with the same camera list.
			afterLogInProcess(processResult, deviceType);

			boolean enableSetting_before = enableSetting;
			// The probe runs even after a failed connect; ret1 is reused only to hold its
			// response.
			ret1 =  getSettingCapability(baseUrl, username, password);
			if (enableSetting_before != enableSetting) {
				deviceProcessListener.notifyDeviceInformationUpdate(cameraInfoExList, null);
			}
			return null;
		}
	}

	/**
	 * FutureTask that, once finished, removes itself from executingThumbnailTaskArray and passes
	 * the result to notifyReceiveThumbnail. A cancelled or failed call sends no callback.
	 */
	private static class ThumbnailTask extends FutureTask<ThumbnailResult> {
		IPVDeviceProcess proc;

		public ThumbnailTask(Callable<ThumbnailResult> callable,
							 IPVDeviceProcess proc) {
			super(callable);
			this.proc = proc;
		}

		public void done() {
			synchronized (proc.executingThumbnailTaskArray) {
				proc.executingThumbnailTaskArray.remove(this);
			}

			Bitmap bmp = null;
			String cameraId = null;
			int errCode = 0;

			try {
				ThumbnailResult res = get();
				bmp = res.getBitmap();
				cameraId = res.getCameraId();
				errCode = res.getError();

				if (proc.deviceProcessListener != null) {
					proc.deviceProcessListener.notifyReceiveThumbnail(bmp, cameraId, errCode);
				}
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (CancellationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds an SVCameraLiveReceiver for the camera and takes one thumbnail; a null bitmap is
	 * reported as ERROR_NETWORK_CONNECTION.
	 */
	private class GetThumbnailCallCamLive implements Callable<ThumbnailResult> {
		private IPVCameraInfoEx cameraInfo;
		private SVCameraLiveReceiver cameraLiveReceiver;
		private int streamFormat;
		private int streamNo;

		public GetThumbnailCallCamLive(IPVCameraInfoEx cameraInfoEx, int streamFormat, int streamNo) {
			this.cameraLiveReceiver = null;
			this.cameraInfo = cameraInfoEx;
			this.streamFormat = streamFormat;
			this.streamNo = streamNo;
		}

		@Override
		public ThumbnailResult call() throws Exception {
			Bitmap bitmap = null;
			cameraLiveReceiver = new SVCameraLiveReceiver(cameraInfo,
					false,
					streamNo,
					streamFormat,
					0, 0,
					false, true);

			if (cameraLiveReceiver != null) {
				bitmap = cameraLiveReceiver.getThumbnail();
			}

			ThumbnailResult result = null;
			if (bitmap != null) {
				result = new ThumbnailResult(bitmap, cameraInfo.getCameraId(), 0);
			} else {
				result = new ThumbnailResult(null, cameraInfo.getCameraId(), IPVCoreError.ERROR_NETWORK_CONNECTION);
			}

			return result;
		}
	}

	/**
	 * Takes one thumbnail from whichever receiver getThumbnails built; a missing receiver or a
	 * null bitmap is reported as ERROR_NETWORK_CONNECTION.
	 */
	private class GetThumbnailCall implements Callable<ThumbnailResult> {
		private String cameraId;
		private boolean isHDRecorder;
		private SVMjpegHttpReceiver mjpegHttpReceiver;
		private SVRtpOverHttpReceiver rtpOverHttpReceiver;

		public GetThumbnailCall(String cameraId, boolean isHDRecorder, SVMjpegHttpReceiver receiver1, SVRtpOverHttpReceiver receiver2) {
			this.cameraId = cameraId;
			this.isHDRecorder = isHDRecorder;
			this.mjpegHttpReceiver = receiver1;
			this.rtpOverHttpReceiver = receiver2;
		}

		@Override
		public ThumbnailResult call() throws Exception {
			Bitmap bitmap = null;
			if (isHDRecorder) {
				if (rtpOverHttpReceiver != null) {
					bitmap = rtpOverHttpReceiver.getThumbnail();
				}
			} else {
				if (mjpegHttpReceiver != null) {
					bitmap = mjpegHttpReceiver.getThumbnail();
				}
			}

			ThumbnailResult result = null;
			if (bitmap != null) {
				result = new ThumbnailResult(bitmap, cameraId, 0);
			} else {
				result = new ThumbnailResult(null, cameraId, IPVCoreError.ERROR_NETWORK_CONNECTION);
			}

			return result;
		}
	}

	/**
	 * SVHttpHelper whose own message helper drops -500 messages with msg 404 and forwards every
	 * other message to the usual error mapping. It is used for the anonymous HDRINFO request.
	 */
	private class SVHttpHelperForHdrinfo extends SVHttpHelper {
		public SVHttpHelperForHdrinfo(String username, String password, String host, String port,
									  boolean sslMode, boolean isSdCardRecorder) {
			super(username, password, host, port, sslMode, isSdCardRecorder);
			SVMessageHelper helper = new SVMessageHelper();
			helper.setSVMessageHelperListener(new DeviceProcessMessageHelperListener() {
				@Override
				public void notifyMessageInfo(SVMessageInfo info) {
					if (info.code == -500 && Integer.parseInt(info.msg) == 404) {
						SVLog.debug(TAG,
								"SDレコーダの場合のみ404エラーか応答されるため、エラーを破棄する");
					} else {
						super.notifyMessageInfo(info);
					}
				}
			});
			setMessageHelper(helper);
		}
	}

	/**
	 * Applies the same filtering as SVHttpHelperForHdrinfo; used for getinfo.cgi.
	 */
	private class SVHttpHelperForGetinfo extends SVHttpHelper {
		public SVHttpHelperForGetinfo(String username, String password, String host, String port,
									  boolean sslMode, boolean isSdCardRecorder) {
			super(username, password, host, port, sslMode, isSdCardRecorder);
			SVMessageHelper helper = new SVMessageHelper();
			helper.setSVMessageHelperListener(new DeviceProcessMessageHelperListener() {
				@Override
				public void notifyMessageInfo(SVMessageInfo info) {
					if (info.code == -500 && Integer.parseInt(info.msg) == 404) {
						SVLog.debug(TAG,
								"SDレコーダの場合のみ404エラーか応答されるため、エラーを破棄する");
					} else {
						super.notifyMessageInfo(info);
					}
				}
			});
			setMessageHelper(helper);
		}
	}

	/**
	 * SVHttpHelper2 that keeps the last message in msgInfo and never forwards it, so
	 * getDIRECTCAMINFO can turn it into errorNo itself. Each call creates a new instance, so
	 * msgInfo starts as null every time.
	 */
	private class SVHttpHelperForDirectCamInfo extends SVHttpHelper2 {
		public SVMessageInfo msgInfo = null;

		public SVHttpHelperForDirectCamInfo() {
			SVMessageHelper helper = new SVMessageHelper();
			helper.setSVMessageHelperListener(new DeviceProcessMessageHelperListener() {
				@Override
				public void notifyMessageInfo(SVMessageInfo info) {
					// 通知せずに最後のメッセージを保持する
					SVHttpHelperForDirectCamInfo.this.msgInfo = info;
				}
			});
			setMessageHelper(helper);
		}
	}

	/**
	 * Drops -500/404 messages and -999 "Connection error" messages and forwards the rest. The
	 * inner deviceType and model checks only control the debug log, not whether a message is
	 * dropped.
	 */
	private class SVHttpHelperForCapability extends SVHttpHelper2 {
		public SVHttpHelperForCapability() {
			SVMessageHelper helper = new SVMessageHelper();
			helper.setSVMessageHelperListener(new DeviceProcessMessageHelperListener() {
				@Override
				public void notifyMessageInfo(SVMessageInfo info) {
					if (info.code == -500 && Integer.parseInt(info.msg) == 404) {
						if (deviceType == 0) {
							SVLog.debug(TAG,
									"カメラ且つ404エラーの場合はCAPABILITY非対応モデルと判断し、エラーを破棄する");
						}
					} else if (info.code == -999 && info.msg.equals("Connection error")) {
						if (recoderInfoEx != null
								&& recoderInfoEx.getModelType() == 5) {
							SVLog.debug(TAG,
									"ログイン時SDレコーダーの場合、情報登録していれば接続試行する為、エラーを破棄する");
						}
					} else {
						super.notifyMessageInfo(info);
					}
				}
			});
			setMessageHelper(helper);
		}
	}

	/**
	 * Default handler for device messages, mapped through getCoreErrorCode. A logout because of
	 * another terminal or a settings change runs afterLogoutProcess, which reports a disconnect;
	 * every other code goes to notifyFailToConnectDevice.
	 */
	private class DeviceProcessMessageHelperListener implements SVMessageHelper.SVMessageHelperListener {
		@Override
		public void notifyMessageInfo(SVMessageInfo info) {
			int errCode = getCoreErrorCode(info);
			// 他端末ログイン・レコーダー設定変更によるログアウトは切断扱い
			if (errCode != IPVCoreError.ERROR_RECORDER_LOGOUT && errCode != IPVCoreError.ERROR_RECORDER_CHANGE_SETTING) {
				if (deviceProcessListener != null) {
					deviceProcessListener.notifyFailToConnectDevice(errCode);
				}
			} else {
				afterLogoutProcess(errCode);
			}
		}
	}

	/**
	 * Thin wrapper around a ThreadPoolExecutor with an unbounded queue, so the pool never grows
	 * past corePoolSize and extra tasks wait in the queue. Idle threads, core threads included,
	 * end after one second.
	 */
	static class ProcessQueue {
		private ThreadPoolExecutor executor = null;
		private BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<Runnable>();

		public ProcessQueue(int corePoolSize, int maximumPoolSize) {
			super();

			ThreadPoolExecutor executor = null;
			executor = new ThreadPoolExecutor(
					corePoolSize, // The size of the pool
					maximumPoolSize, // The maximum size of the pool.
					1, TimeUnit.SECONDS, // Time is the time to wait for a
										 // task before terminating the thread
					poolWorkQueue);

			executor.allowCoreThreadTimeOut(true);
			this.executor = executor;
		}

		/**
		 * task must also be a Runnable, such as a FutureTask, or the cast throws
		 * ClassCastException. The same object is returned so callers can track and cancel it.
		 */
		Future<?> execute(Future<?> task) {
			executor.execute((Runnable)task);
			return task;
		}

		boolean cancel(Future<?> fut, boolean b) {
			return fut.cancel(b);
		}

		void purge() {
			this.executor.purge();
		}
	}

	/**
	 * The pools are static and created lazily under classLock, so all instances share one
	 * 32-thread connect pool and one 16-thread thumbnail pool.
	 */
	private ProcessQueue getConnectProcessQueue() {
		synchronized (classLock) {
			if (connectProcessQueue == null) {
				connectProcessQueue = new ProcessQueue(32, 32);
			}
		}

		return connectProcessQueue;
	}

	private ProcessQueue getThumbnailProcessQueue() {
		synchronized (classLock) {
			if (thumbnailProcessQueue == null) {
				thumbnailProcessQueue = new ProcessQueue(16, 16);
			}
		}

		return thumbnailProcessQueue;
	}

	static ProcessQueue connectProcessQueue = null;
	static ProcessQueue thumbnailProcessQueue = null;

	static Object classLock = new Object();
}
