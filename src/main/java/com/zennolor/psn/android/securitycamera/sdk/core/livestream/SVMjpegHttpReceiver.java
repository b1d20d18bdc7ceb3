/*
 * Pulls a JPEG live stream over HTTP or HTTPS, either straight from a camera's cgi-bin/jpeg or
 * through a recorder's camlive.cgi, and hands each decoded frame to a LiveImageListener. start
 * runs loop on a worker thread: loop builds the URL, connect opens it, and header-scanning readers
 * cut the stream into frames that are posted to a main-looper Handler for decoding. Two daemon
 * timers guard the reads, and either one firing calls disconnect, which closes the shared
 * connection and stream and stops camera play. Failures leave loop as exceptions that postExecute
 * turns into a null image or a certificate or connection message. getThumbnail reuses the same
 * connection, inputStream and url fields for a single-frame fetch, so it must not overlap a
 * running live loop.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifHandle;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper2;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVKeepAlive;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SVMjpegHttpReceiver implements SVReceiver{

	private final String TAG = SVMjpegHttpReceiver.class.getSimpleName();

	/**
	 * Connect timeout of 10 s; TIMEOUT_MILLIS2 is both the 60 s socket read timeout and the repeat
	 * period of the header-line timer.
	 */
	private final static int TIMEOUT_MILLIS = 10000;
	private final static int TIMEOUT_MILLIS2 = 60000;
	/**
	 * Upper bound of 180 s for reading one frame body, enforced by timer2 rather than by the
	 * socket.
	 */
	private final int RESPONSE_TIMEOUT_MILLIS = 180000;
	/**
	 * Raised on frame read failures and in start's catch; reset to zero by postExecute and
	 * whenever a frame decodes to a bitmap.
	 */
	private int numberOfError = 0;

	/**
	 * Nonzero certificate result saved by loop after an IOException; postExecute(-2) uses it to
	 * choose the SSL error message over the generic one.
	 */
	private int certErrorNo = 0;

	/**
	 * Called on the main thread with each decoded frame, or from a short-lived thread with two
	 * nulls when the stream fails.
	 */
	public interface LiveImageListener {
		public void notifySetLiveImage(Bitmap liveImage, SVImageMetaData metaData);
	}

	/**
	 * timer repeats while readLine keeps meeting 0xFF bytes; timer2 fires once if a frame body
	 * read runs too long.
	 */
	private Timer timer = null;
	private Timer timer2 = null;
	private Handler handler;
	private Bitmap bitmap;
	private SVImageMetaData svImageMetaData;
	private SVMessageHelper messageHelper;
    private SVCertificationManager certificationManager;
    private TimeoutObserver timeoutObserver;
    private TimeoutObserver timeoutObserver2;
    private LiveImageListener liveImageListener;

    /**
     * Marker message that tags an exception as a certificate failure; start compares getMessage
     * against it to pick result -2.
     */
    private static final String MESSAGE_CERTIFICATE_FAIL = "certifiate_fail_message";

	/**
	 * Selects the URL format, whether connect sends an Authorization header, the frame reader
	 * (getNextFrame2 or getNextFrame) and whether stopCameraPlay sends anything.
	 */
	private boolean isCameraDirect = false;

	private String cameraUID = null;
	private String recorderUID = null;
	private String cameraId;
	private String cameraAddress = null;
	/**
	 * 2 adds a ch parameter for nonzero channels; 3 makes thumbnails use the ONVIF snapshot URI.
	 */
	private int registDeviceType = 0;

	private String hostAddress;
	private String portNo;
	private boolean sslMode;
	private String username;
	private String password;

	private boolean enableSDCardRecord;

	private int cameraCH;
	private volatile boolean running = false;
	/**
	 * While set, loop reads nothing from the stream and only sleeps, so unread data waits on the
	 * connection.
	 */
	public volatile boolean paused = false;

	private String url = null;
	private byte[] frame;
	private byte[] lineBuffer = null;
	/**
	 * Longest header line readLine collects; a longer line comes back truncated and its remainder
	 * is read as the next line.
	 */
	private int maxLineLen = 2048;

	private int liveJpegResolution;
	private int liveJpegFramerate;

	/**
	 * Shared by the live loop, getThumbnail and disconnect, which may run on the timer or stop
	 * threads and close these under the reader.
	 */
	private HttpURLConnection connection = null;
	private InputStream inputStream = null;

	private Thread executeThread = null;

	/**
	 * Set by stop so postExecute stops sending error notifications after an intentional shutdown.
	 */
	private boolean isStop = false;
	private SVKeepAlive svKeepAlive;
	private SVHttpHelper2 svHttpHelper2;

    private SVOnvifHandle onvif;

	/**
	 * deviceType 0 takes the host, credentials and UID from cameraInfo; any other value takes them
	 * from recorderInfo and only the channel, device type and address from cameraInfo. config is
	 * dereferenced without a check, so it must not be null.
	 */
	public SVMjpegHttpReceiver(int deviceType, String uid, IPVCameraInfoEx cameraInfo, IPVRecoderInfoEx recorderInfo, IPVMediaCoreConfig config){

		if(deviceType == 0) {
			if (cameraInfo != null) {
				enableSDCardRecord = false;
				isCameraDirect = true;
				hostAddress = cameraInfo.getHostAddress();
				portNo      = cameraInfo.getPortNo();
				sslMode     = cameraInfo.isSslMode();
				username    = cameraInfo.getUsername();
				password    = cameraInfo.getPassword();

				cameraUID  = uid;
				cameraCH   = cameraInfo.getChannel();
				cameraId   = cameraInfo.getCameraId();
				registDeviceType = cameraInfo.getRegistDeviceType();
				cameraAddress    = SVCommonHelper.getCameraAddress(cameraInfo);
                onvif = cameraInfo.getOnvifDeviceHandle();
			}
		}else{
			if (recorderInfo != null) {
				enableSDCardRecord = recorderInfo.isEnableSDCardRecord();
				isCameraDirect = false;
				hostAddress = recorderInfo.getHostAddress();
				portNo      = recorderInfo.getPortNo();
				sslMode     = recorderInfo.isSslMode();
				username    = recorderInfo.getUsername();
				password    = recorderInfo.getPassword();


				recorderUID  = recorderInfo.getUID();
			}

			if(cameraInfo != null){
				cameraCH   = cameraInfo.getChannel();
				registDeviceType = cameraInfo.getRegistDeviceType();
				cameraAddress    = SVCommonHelper.getCameraAddress(cameraInfo);
			}

		}

		// Framerate is kept in tenths of a frame per second; generateUrl converts it, and zero
		// leaves both parameters out of the URL.
		this.liveJpegResolution = config.getLiveJpegResolution();
		this.liveJpegFramerate = config.getLiveJpegFramerate();
		// Frames are decoded and delivered on the main thread, not on the network worker.
		this.handler = new Handler(Looper.getMainLooper());
		lineBuffer = new byte[maxLineLen];
		svKeepAlive = new SVKeepAlive();
		svHttpHelper2 = new SVHttpHelper2();
	}

	/**
	 * constructor for camera/recorder live
	 * @param cameraInfo
	 * @param isCameraDirect
	 */
	public SVMjpegHttpReceiver(IPVCameraInfoEx cameraInfo, IPVRecoderInfoEx recorderInfo, String cameraUId, boolean isCameraDirect){
		// cameraUId becomes the camera UID or the recorder UID depending on isCameraDirect. No
		// config is read here, so resolution and framerate stay 0 and are omitted from the URL,
		// enableSDCardRecord stays false, and svHttpHelper2 stays null until stopCameraPlay
		// creates it.
		if (isCameraDirect) {
			if(cameraInfo != null) {
				this.isCameraDirect = true;
				this.hostAddress = cameraInfo.getHostAddress();
				this.portNo = cameraInfo.getPortNo();
				this.sslMode = cameraInfo.isSslMode();
				this.username = cameraInfo.getUsername();
				this.password = cameraInfo.getPassword();

				this.cameraCH = cameraInfo.getChannel();
				registDeviceType = cameraInfo.getRegistDeviceType();
				cameraAddress    = SVCommonHelper.getCameraAddress(cameraInfo);
                onvif = cameraInfo.getOnvifDeviceHandle();
			}
            this.cameraUID = cameraUId;
		} else {
			if(recorderInfo != null) {
				this.isCameraDirect = false;
				this.hostAddress = recorderInfo.getHostAddress();
				this.portNo = recorderInfo.getPortNo();
				this.sslMode = recorderInfo.isSslMode();
				this.username = recorderInfo.getUsername();
				this.password = recorderInfo.getPassword();

			}
            recorderUID = cameraUId;

			if(cameraInfo != null){
				cameraCH   = cameraInfo.getChannel();
				registDeviceType = cameraInfo.getRegistDeviceType();
				cameraAddress    = SVCommonHelper.getCameraAddress(cameraInfo);
			}
		}
		this.handler = new Handler(Looper.getMainLooper());

		lineBuffer = new byte[maxLineLen];
		svKeepAlive = new SVKeepAlive();
	}

	public void setMessageHelper(SVMessageHelper messageHelper){
	    this.messageHelper = messageHelper;
    }

	public void setLiveImageListener(LiveImageListener liveImageListener){
	    this.liveImageListener = liveImageListener;
    }

	@Override
	public void stop(final boolean isCameraInfoAvailable) {
		// Clearing running makes loop leave after its current read; the disconnect below closes
		// the stream so a blocked read ends too.
		isStop = true;
		running = false;

	    (new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a separate thread so the close and the camera stop request, both network
                // work, never run on the caller's thread.
                disconnect(true);
            }
        })).start();

		// The worker thread is not joined; it finishes on its own once its read fails or running
		// is seen as false.
		executeThread = null;

		if(bitmap != null)
		    bitmap = null;

		// readLine recreates lineBuffer if it is null, so a later start still works after these
		// buffers are dropped.
		frame = null;
		lineBuffer = null;
	}

	@Override
	public void start() {
		// Each call starts a new worker thread; the caller must stop a running receiver first or
		// two loops share the same connection fields.
		isStop = false;
		executeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				running = true;
				timeOutCnt = 0;
				try {
					loop();
				}catch(Exception e){

				    String message = e.getMessage();
                    // A certificate-tagged failure maps to result -2 (message helper), anything
                    // else to -1 (listener gets a null image).
                    if(message != null && message.equals(MESSAGE_CERTIFICATE_FAIL))
                        postExecute(-2);
                    else {
                        e.printStackTrace();
                        numberOfError++;
                        if (numberOfError > 0)
                            postExecute(-1);
                    }
				}
			}
		});
		executeThread.start();
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	public String getUrl(){
		return this.url;
	}

	/**
	 * Example: liveJpegFramerate 5 gives 5 % 10 = 5, so "&framerate=0.5"; 30 gives 0, so
	 * "&framerate=3"; 0 or negative values give no parameter. Resolution 640 adds
	 * "&resolution=640", and the recorder branch upper-cases both, as
	 * "&RESOLUTION=640&FRAMERATE=0.5".
	 */
	private String generateUrl(int camIndex){

		String baseUrl = SVHttpClassWorker.getBaseURL(hostAddress, portNo, sslMode);
		SVLog.log(TAG, "generateUrl " + baseUrl);
		// A null here makes loop throw, which start reports as result -1.
		if(baseUrl == null)
			return null;

		int param_resolution = this.liveJpegResolution;
		int param_framerate  = this.liveJpegFramerate;

		String resolution = param_resolution > 0 ? "&resolution=" + param_resolution : "";
		String framerate  = "";
		if(param_framerate%10 > 0){
			framerate = "&framerate=" + ((double)param_framerate/10.0);
		}else{
			framerate = param_framerate > 0 ? "&framerate=" + (param_framerate/10) : "";
		}

		String url = "";

		if(isCameraDirect){
			String uid = cameraUID;
			if(uid == null || uid.isEmpty())
				return null;

			SVLog.log(TAG, "getUid:"
					+ baseUrl + " --> uid=" + uid);

			// The page parameter carries the current local time to the second, so each request URL
			// differs.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String ch = "";

            if(registDeviceType == 2 && camIndex > 0) {
                ch = "&ch="+camIndex;
            }

            // The direct-camera URL is built on cameraAddress; baseUrl is only used here as a null
            // check.
            String cameraAddress = this.cameraAddress + "/";
            url = cameraAddress + "cgi-bin/jpeg?connect=start" + framerate + resolution + "&UID="+uid+"&page="+sdf.format(System.currentTimeMillis()) + ch;
		}else{
			String getUrl = "cgi-bin/camlive.cgi";

			String nextAddress = baseUrl + getUrl;

			url = nextAddress + "?UID=" + this.recorderUID + "&CAM=" + camIndex + "&CMD=START"+resolution.toUpperCase()+framerate.toUpperCase()+"&COMP=JPEG";
		}
		SVLog.log(TAG, "generateUrl " + ((isCameraDirect) ?  "1" : "2") + " : " + url);
		return url;
	}

	/**
	 * Fixed at 320 resolution and one frame per second; the live config values are not used for
	 * thumbnails.
	 */
	private String generateThumbnailUrl(int camIndex){

		String baseUrl = SVHttpClassWorker.getBaseURL(hostAddress, portNo, sslMode);

		String param_resolution = "320";
		String param_framerate  = "1";
		String url = "";
		if(isCameraDirect){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			String ch = "";

			if(registDeviceType == 2 && camIndex > 0) {
			    ch = "&ch="+camIndex;
            }

            String cameraAddress = this.cameraAddress + "/";
            // For device type 3 the URL comes whole from the ONVIF controller, and the ch
            // parameter is not added.
            if(registDeviceType == 3) {
                SVOnvifController onvifController = SVOnvifController.getInstance();
                url = onvifController.getThumbnailUri(onvif);
            }else {
                url = cameraAddress + "cgi-bin/camera?resolution="+param_resolution+"&page=" + sdf.format(System.currentTimeMillis()) + ch;
            }

		}else{
			String getUrl = "cgi-bin/camlive.cgi";

			String nextAddress = baseUrl + getUrl;

			url = nextAddress + "?UID=" + this.recorderUID + "&CAM=" + camIndex + "&CMD=START&RESOLUTION="+param_resolution+"&FRAMERATE="+param_framerate+"&COMP=JPEG";
		}


		return url;
	}

	/**
	 * -1 notifies the listener with no image and -2 posts an SSL or "Connection error" message;
	 * both are skipped after stop and both reset the error count. Every call drops the bitmap and
	 * buffers.
	 */
	protected void postExecute(Integer result) {
		// on error, notify the listener without an image
		if(result == -1) {
		    if(!isStop) {
		        new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if(liveImageListener != null)
                            liveImageListener.notifySetLiveImage(null, null);
                    }
                }).start();
            }
			numberOfError = 0;
		}

		if(result == -2) {
            if (!isStop) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(messageHelper != null){
                            // A nonzero certificate result gets its own SSL message; otherwise
                            // code -999 is used.
                            if(certErrorNo != 0)
                                messageHelper.setErrorSSLMessage(certErrorNo);
                            else
                                messageHelper.setMessageInfo(-999,"Connection error");
                        }

                    }
                })).start();
            }
            numberOfError= 0;
		}


		if(bitmap != null)
		    bitmap = null;

		frame = null;

		lineBuffer = null;
	}

	/**
	 * Returns normally only when running turns false; every failure disconnects with camera stop
	 * and rethrows, IOExceptions with a certificate result being rewrapped under the marker
	 * message.
	 */
	public void loop() throws Exception {

        int certResult = 0;
        String exceptionMessage = null;

        try {
            // disconnect(true) clears svKeepAlive, so a receiver restarted after stop needs a
            // fresh one here.
            if (svKeepAlive == null)
                svKeepAlive = new SVKeepAlive();
            if (isCameraDirect) {

                String uid = cameraUID;
                if (uid == null || uid.isEmpty())
                    throw new Exception();

                url = generateUrl(cameraCH);

                if (url == null || url.isEmpty()) {
                    throw new Exception();
                }

                this.connect();

                //  start live stream
                String cameraAddress = this.cameraAddress + "/";

                // The keep-alive is started only after the stream responded, using the same UID,
                // channel and credentials.
                svKeepAlive.startCamera(cameraAddress, uid, String.valueOf(cameraCH), cameraCH, username, password, enableSDCardRecord, registDeviceType);

            } else {

                url = generateUrl(cameraCH);

                if (url == null || url.isEmpty()) {
                    throw new Exception();
                }

                this.connect();
            }
            while (running) {

                if (paused) {
                    // Sleeps at most 100 × 10 ms = 1 s per pass, leaving early once stop clears
                    // running.
                    for (int i = 0; i < 100; i++) {
                        if (!running) break;
                        Thread.sleep(10);
                    }
                    continue;
                }
                final byte[] postedFrame;
                try {
                    // The direct-camera reader also handles a reply that is one plain image/jpeg;
                    // the recorder reader only scans multipart headers.
                    postedFrame = (isCameraDirect) ? getNextFrame2() : getNextFrame();
                } catch (Exception ex) {
                    // Counted before rethrowing so start's error path sees the failure.
                    numberOfError++;
                    throw ex;
                }

                // The frame array is captured per post, so a slow main thread can queue several
                // frames without them overwriting each other.
                if (running)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the main thread, so it raises the priority of the main
                            // thread itself.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

                            if (postedFrame != null && postedFrame.length > 0) {
                                try {
                                    if (bitmap != null)
                                        bitmap = null;

                                    // Metadata is parsed first so svImageMetaData matches the
                                    // bitmap handed to the listener.
                                    getImageMetaData(postedFrame);
                                    bitmap = BitmapFactory.decodeByteArray(postedFrame, 0, postedFrame.length);
                                    frame = null;

                                } catch (Exception e) {
                                }

                                // A frame that fails to decode is dropped silently; only a
                                // successful decode resets the error count and reaches the
                                // listener.
                                if (bitmap != null) {
                                    numberOfError = 0;
                                    if (liveImageListener != null)
                                        liveImageListener.notifySetLiveImage(bitmap, svImageMetaData);
                                }
                            }
                        }
                    });
            }


            disconnect(true);
        }catch(Exception e){
            // SSL handshake failures are IOExceptions; the certificate manager's result tells them
            // apart from plain network errors.
            if(e instanceof IOException){
                if(certificationManager != null)
                    certResult = certificationManager.getResult();
                if(certResult != 0){
                    exceptionMessage = MESSAGE_CERTIFICATE_FAIL;
                    certErrorNo = certResult;
                }
            }

            try{
                // A failure while disconnecting is swallowed so the original exception is the one
                // rethrown.
                disconnect(true);
            } catch (Exception captureE) {

            }

            if(exceptionMessage != null){
                throw (new Exception(exceptionMessage,e));
            }else{
                throw (e);
            }
        }
	}

	// reads image metadata from the comment segment that follows the JPEG SOI marker
	private int getImageMetaData(byte[] frame){
		// Reads markers at pos and pos+2; only when they are SOI 0xffd8 and COM 0xfffe is the
		// comment parsed as entries of id, size and payload, where size counts the 4-byte entry
		// header. A frame without that pair still yields a metadata object with all-default
		// fields.
		int quant = 0;
		boolean v420 = false;
		int xdim = 0;
		int ydim = 0;
		boolean xydimsent = false;
		int interpret = 0;
		boolean isBroken = false;

		svImageMetaData = null;
		int pos = 0;

		// Needs more than four bytes past pos; a 10-byte frame at pos 0 gives 10 - 4 = 6 and
		// enters.
		while (frame.length - (pos + 4) > 0) {
			int soi = SVRtpPacketObject.bytesToUIntInt(frame, pos);
            int com = SVRtpPacketObject.bytesToUIntInt(frame,pos+2);
			if (soi == 0xffd8 && com == 0xfffe) {
				int comlen = SVRtpPacketObject.bytesToUIntInt(frame, pos+4);
				// Example: comlen 20 at pos 0 gives endpos 18 and first entry at 6; an entry of
				// size 8 moves cur to 14, then 22, ending the scan.
				int endpos = pos + comlen - 2;
				int cur = pos + 6;
				while (endpos - cur > 0) {
					int comid = SVRtpPacketObject.bytesToUIntInt(frame, cur);
					int comdatasize = SVRtpPacketObject.bytesToUIntInt(frame, cur + 2);
					// A size under 4 could not advance cur past the entry header, so parsing stops
					// here to avoid looping forever.
					if (comdatasize < 4) {
						isBroken = true;
						break;
					}
					switch (comid) {
						case 24:
							// Bits 0x0c of the first payload byte pick the format: 0 sets v420
							// with the low two bits as quant and interpret 1, 0x04 gives 2 or 3,
							// 0x08 gives 4 or 5, and 0x0c leaves interpret 0.
							v420 = (frame[cur + 4] & 0x0c) == 0 ? true : false;
							if (v420) {
								quant = frame[cur + 4] & 0x03;
								interpret = 1;
							} else if ((frame[cur + 4] & 0x0c) == 0x04) {
								if ((frame[cur + 4] & 0x03) == 1)
									interpret = 3;
								else
									interpret = 2;
							} else if ((frame[cur + 4] & 0x0c) == 0x08) {
								if ((frame[cur + 4] & 0x03) == 1 && (frame[cur + 5] & 0x80) == 0x80)
									interpret = 5;
								else
									interpret = 4;
							}
							break;
						case 0x1e:
							xdim = (int) frame[cur + 4] / 2;
							ydim = (int) frame[cur + 5] / 2;
							xydimsent = true;
							break;
						default:
							break;
					}
					cur += comdatasize;
				}
				if (isBroken)
					break;
				// After the comment the outer loop tests for the same marker pair at the new
				// position and stops at the first mismatch.
				pos = cur;
				continue;
			}
			break;
		}
		svImageMetaData = new SVImageMetaData(v420, xydimsent, xdim, ydim, interpret);
		// The two low bits saved for the v420 case are exposed as fisheyeInstallation.
		svImageMetaData.fisheyeInstallation = quant;
		return pos;
	}

	private void connect() throws Exception {

		// Allows at most two requests: a first one, then one more after a 401 challenge the auth
		// helper accepts.
		boolean isRetryAllowed = true;
		boolean isNeedConnectRertry = false;
		do {
			SVLog.log(TAG, "###request url=" + url.toString());
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setReadTimeout(TIMEOUT_MILLIS2);
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Accept-Language", "en-us");

			if (connection instanceof HttpsURLConnection) {
				// A new certificate manager per attempt; loop reads its result after an
				// IOException to detect certificate failures.
				certificationManager = new SVCertificationManager();
				((HttpsURLConnection) connection).setHostnameVerifier(certificationManager.getHostnameVerifier());
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new SVTrustManager[]{certificationManager.getTrustManager()}, new SecureRandom());
				((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
			}

			if (isCameraDirect) {
				// Locks the shared auth object so receivers updating the same host's digest state
				// take turns; the key is host:port, and URL.getPort is -1 when the URL names no
				// port.
				synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
					SVAuthInfo authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(connection.getURL().getHost() + ":" + connection.getURL().getPort());

					if (authInfo != null) {
						authInfo.getClientAuthInfo().updateClinetInfo();
						// The live stream signs the full URL string, while connectThumbnail signs
						// only the path and query from getFile.
						String authHeader = SVAuthHelper.generateAuthHeader(authInfo, username, password, connection.getURL().toString(), connection.getRequestMethod());

						connection.setRequestProperty("Authorization", authHeader);
					}
				}
			}


			// Process-wide setting that turns off HTTP connection reuse for every
			// HttpURLConnection, set again before each connect.
			System.setProperty("http.keepAlive", "false");

            connection.connect();

			SVLog.log(TAG, url);

			int responseCode = connection.getResponseCode();
			SVLog.log(TAG, "%%%% connect#response.code=" + responseCode);

			// A continue inside do-while jumps to the condition, so an unaccepted 401 ends the
			// loop with isNeedConnectRertry still false.
			if (isRetryAllowed && responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				List<String> authHeaderList = connection.getHeaderFields().get("WWW-Authenticate");
				if (authHeaderList != null && authHeaderList.size() > 0) {
					String[] authHeaders = authHeaderList.toArray(new String[authHeaderList.size()]);
					if (SVAuthHelper.verifyAuthHeader(authHeaders, connection.getURL().getHost() + ":" + connection.getURL().getPort(), false)) {
						connection.disconnect();

						// retry
						isRetryAllowed = false;
						isNeedConnectRertry = true;
						continue;
					}
				}

				// end retry
				isRetryAllowed = false;
				continue;
			}

			isNeedConnectRertry = false;
			// A 500 is raised before getInputStream; other status codes fall through to it.
			if(responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
			    throw new Exception("internal server error.");
            }
		} while (isNeedConnectRertry);

		// HttpURLConnection throws an IOException here for status 400 and above, so a 401 that was
		// not retried fails at this point.
		inputStream = connection.getInputStream();
	}

    /**
     * Overwrites the shared url and connection fields and reads exactly one frame with the live
     * readers, then closes without sending a camera stop.
     */
    public Bitmap getThumbnail(){
	    SVLog.log(TAG,"get thumbnail cameraCH:"+cameraCH);
		Bitmap bitmap = null;
		url = generateThumbnailUrl(cameraCH);
		SVHttpResponse response = connectThumbnail(SVCommonHelper.THUMBNAIL_TIMEOUT_MILLIS, true);
		try {
			if (response.code == HttpURLConnection.HTTP_OK) {
				byte[] raw = null;
				if (isCameraDirect) {
					raw = getNextFrame2();
				} else {
					raw = getNextFrame();
				}

				SVLog.log(TAG,"get thumbnail cameraCH:"+cameraCH + " raw:"+raw.length + " url:"+url);

				// false keeps svKeepAlive and svHttpHelper2 and skips the stop request, since no
				// live session was started.
				disconnect(false);
				bitmap = SVCommonHelper.scaleDownImage(raw);
			} else {
				disconnect(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
            response.code = -999;
            response.msg = e.getMessage();
			disconnect(false);

			SVLog.log(TAG,"get thumbnail exception cameraCH:"+cameraCH + " url:"+url + " exception:"+e.toString());
		}
		return bitmap;
	}

	/**
	 * Always tries cached auth, for recorders too, and retries once on 401 when the challenge is
	 * accepted or no Authorization header was sent. Failures are reported in the result rather
	 * than thrown: -100 file not found, -200 timeout, -999 anything else.
	 */
	private SVHttpResponse connectThumbnail(int timeout, boolean isRetryAllowed) {
		SVHttpResponse res = new SVHttpResponse();
		res.url = this.url;
		res.code = 0;

        boolean isNeedConnectRertry = false;
        boolean isExceptionHappen   = false;

        boolean isAuthorized = false;

        SVLog.log(TAG, "connectThumbnail username=" + username + "; cameraCH=" + cameraCH);
		do {
		    // Flags are cleared each pass so only the current attempt decides whether to retry.
		    isNeedConnectRertry = false;
		    isExceptionHappen   = false;
			try {
				SVLog.log(TAG, "###request url=" + url.toString());
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setReadTimeout(timeout);
				connection.setConnectTimeout(timeout);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("Accept-Language", "en-us");
				// Tracks whether this attempt carried an Authorization header; a 401 to an
				// unsigned request always earns one retry.
				isAuthorized = false;

				if (connection instanceof HttpsURLConnection) {
                    certificationManager = new SVCertificationManager();
                    ((HttpsURLConnection) connection).setHostnameVerifier(certificationManager.getHostnameVerifier());
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new SVTrustManager[]{certificationManager.getTrustManager()}, new SecureRandom());
                    ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                }

				synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
					SVAuthInfo authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(connection.getURL().getHost() + ":" + connection.getURL().getPort());

					if (authInfo != null) {
						authInfo.getClientAuthInfo().updateClinetInfo();
						String authHeader = SVAuthHelper.generateAuthHeader(authInfo, username, password, connection.getURL().getFile(), connection.getRequestMethod());

						connection.setRequestProperty("Authorization", authHeader);

						isAuthorized = true;
					}
				}

				System.setProperty("http.keepAlive", "false");

				connection.connect();

				if (isRetryAllowed && connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					List<String> authHeaderList = connection.getHeaderFields().get("WWW-Authenticate");

					// end retry unless retried below
					isRetryAllowed = false;

					if (authHeaderList != null && authHeaderList.size() > 0) {
						String[] authHeaders = authHeaderList.toArray(new String[authHeaderList.size()]);
						if (SVAuthHelper.verifyAuthHeader(authHeaders, connection.getURL().getHost() + ":" + connection.getURL().getPort(), false)
								|| !isAuthorized) {
							// retry
							connection.disconnect();
							isNeedConnectRertry = true;
							continue;
						}
					}
				}

			} catch (FileNotFoundException e) {
				res.code = -100;
				res.msg = e.getMessage();
				isExceptionHappen = true;
			} catch (SocketTimeoutException e) {
				res.code = -200;
				res.msg = e.getMessage();
				isExceptionHappen = true;
			} catch (Exception e) {
				res.code = -999;
				res.msg = e.getMessage();
				isExceptionHappen = true;
			}

		} while(isNeedConnectRertry && !isExceptionHappen);


        // The status is read only when no exception set a code; the stream is opened only for 200.
        try {
            if(res.code == 0) {
                res.code = connection.getResponseCode();
                res.msg = connection.getResponseMessage();
                SVLog.log(TAG, "url:" + url + ", responseCode=" + res.code);
            }
        if(res.code == HttpURLConnection.HTTP_OK) {
            inputStream = connection.getInputStream();
        }
        }catch(Exception e){
            res.code = -999;
            res.msg = e.getMessage();
        }
		return res;
	}

	/**
	 * Timers are stopped first so they cannot fire against a half-closed connection. true also
	 * sends the camera stop and drops the keep-alive and HTTP helper; the stop request goes out
	 * only if a connection was still open.
	 */
	private void disconnect(boolean isCameraOutInfoAvailable) {
		stopTimer();
		stopTimer2();
		if (inputStream != null) {
			try {
				// Closing from the timer or stop thread is what ends a read blocked in the worker,
				// which then fails with an exception.
				inputStream.close();
			} catch (Exception e) {
				inputStream = null;
				e.printStackTrace();
			}
		}
		if (connection != null) {
			try {
				connection.disconnect();
				connection = null;
				if(isCameraOutInfoAvailable){
					stopCameraPlay();
					svKeepAlive = null;
					svHttpHelper2 = null;
				}
			} catch (Exception e) {
				connection = null;
				e.printStackTrace();
			}
		}

	}

	private byte[] frameBuffer = null;
	/**
	 * Counts consecutive read timeouts; a successful frame resets it to zero.
	 */
	private int timeOutCnt = 0;

	/**
	 * Recorder path: skips multipart header lines up to Content-length, then reads exactly that
	 * many bytes under the 180 s timer2 guard.
	 */
	public byte[] getNextFrame() throws Exception {
		frameBuffer = null;
		try {

			int frameLength = getNextJpegLength();

			startTimer2(RESPONSE_TIMEOUT_MILLIS);
			frameBuffer = readFrameBytes(frameLength, -1);
			stopTimer2();
			timeOutCnt = 0;
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			frameBuffer = null;
			timeOutCnt++;
			// With MAX_TIMEOUT_CNT at 1, the first timeout is already rethrown.
			if(timeOutCnt >= MAX_TIMEOUT_CNT){
				throw e;
			}
		} catch (SocketException e) {
			e.printStackTrace();
			frameBuffer = null;
			throw e;
		}

		return frameBuffer;
	}

	/**
	 * If the response itself is image/jpeg, its Content-length header gives the size; otherwise
	 * the multipart part headers are scanned.
	 */
	public byte[] getNextFrame2() throws Exception {

		frameBuffer = null;
		try{
			int frameLength;

			String type = connection.getHeaderField("Content-type");

			if(type != null && type.equals("image/jpeg")){

				String strCntLen = connection.getHeaderField("Content-length");

				// A missing Content-length header makes Integer.valueOf throw
				// NumberFormatException, which leaves through loop's error path.
				frameLength = Integer.valueOf(strCntLen);
			}else{
				// get length
				frameLength = getNextJpegLength();
			}

			// The byte read here is either a CR that starts a leftover header line, or the first
			// byte of the image, which is then counted in frameLength.
			int first = inputStream.read();
            if(first == 13) {
                // a leading CR means a header line precedes the image data
                skipLine();
                first = -1;

            }

			startTimer2(RESPONSE_TIMEOUT_MILLIS);
            // Passing -1 after a skipped line means all frameLength bytes are read from the
            // stream.
            frameBuffer = readFrameBytes(frameLength, first);

			stopTimer2();
            timeOutCnt = 0;
		}catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			frameBuffer = null;
			timeOutCnt++;
			if(timeOutCnt >= MAX_TIMEOUT_CNT){
				throw e1;
			}
		} catch (SocketException e2) {
			e2.printStackTrace();
			frameBuffer = null;
			throw e2;
		}

		return frameBuffer;
	}

	/**
	 * Reads exactly frameLength bytes in chunks of up to 8192. Example: 20000 with a first byte
	 * gives 1 + 8192 + 8192 + 3615. A length of 0 returns an empty array, a negative one throws,
	 * and early end of stream throws EOFException.
	 */
	private byte[] readFrameBytes(int frameLength, int firstByte) throws IOException {
		if (frameLength < 0)
			throw new IOException("invalid frame length: " + frameLength);
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(frameLength, chunk.length));
		int remaining = frameLength;
		if (firstByte >= 0 && remaining > 0) {
			out.write(firstByte);
			remaining--;
		}
		while (remaining > 0) {
			int read = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (read < 0)
				throw new EOFException();
			out.write(chunk, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}

	/**
	 * Loops until a Content-length line appears, the stream ends, or the keep-alive reports an
	 * error; null lines from readLine are skipped.
	 */
	private int getNextJpegLength() throws Exception {
		String line;
		while (true) {
			line = readLine();
			if (line != null) {
				if (line.indexOf("Content-length:") == 0 || line.indexOf("Content-Length:") == 0) {
					// Consumes the line after Content-length, the blank line ending the part
					// headers, so the stream is at the image bytes.
					skipLine();
					// Index 16 is just past "Content-Length: "; e.g. "Content-Length: 12345"
					// yields "12345", with any further spaces removed.
					return Integer.parseInt(line.substring(16, line.length()).replaceAll(" ", ""));
				}
			}
			if (svKeepAlive.isError()) {
			    SVLog.log(TAG,"KeepAlive error!");
                throw new Exception();
            }
		}
    }

	/**
	 * Returns the line minus its last two bytes, the CR and LF: "Content-Length: 5\r\n" reads 19
	 * bytes and returns 17 characters. A line of one byte or none returns null without touching
	 * the timer.
	 */
	private String readLine() throws Exception {

	    if(lineBuffer == null)
	        lineBuffer = new byte[maxLineLen];

		// Clears the first byte so the buffer never shows the previous line's start.
		lineBuffer[0] = 0;
		int i;
		for (i = 0; i < maxLineLen; i++) {
			int ch = inputStream.read();
			if (ch < 0) {
				throw new IOException("unexpected end of stream");
			}
			lineBuffer[i] = (byte) ch;
			if (lineBuffer[i] == '\n') {
				i++;
				break;
			}
			// When the byte just read is 0xFF, the line is abandoned with null and
			// the repeating 60-second timer is armed. That timer disconnects the stream unless a
			// later complete line cancels it.
			if(ch == 255) {
				startTimer(TIMEOUT_MILLIS2);
				return null;
			}
		}
		if (i < 2) {
			SVLog.log(TAG, "readLine=null(2)");
			return null;
		}
		// A complete line means headers are flowing again, so the 0xFF watchdog is cancelled.
		stopTimer();
		return new String(lineBuffer, 0, i - 2);
	}

	/**
	 * Discards bytes through the next LF; end of stream throws instead of looping forever on -1.
	 */
	private void skipLine() throws Exception {
		int ch;
		while ((ch = inputStream.read()) != '\n') {
			if (ch < 0) {
				throw new IOException("unexpected end of stream");
			}
		}
	}

	/**
	 * Only the first call while no timer exists schedules anything, so repeated 0xFF bytes do not
	 * push back the deadline. The task repeats every timeout after the first, on a daemon thread.
	 */
	private void startTimer(int timeout) {
		if (timer == null) {
			this.timeoutObserver = new TimeoutObserver();
			timer = new Timer(true);
			timer.schedule(timeoutObserver, timeout, timeout);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * One-shot, unlike startTimer; stopTimer2 after a completed read cancels it.
	 */
	private void startTimer2(int timeout) {
		if (timer2 == null) {
			this.timeoutObserver2 = new TimeoutObserver();
			timer2 = new Timer(true);
			timer2.schedule(timeoutObserver2, timeout);
		}
	}

	private void stopTimer2() {
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}
	}

	/**
	 * Runs on a Timer thread and tears the session down with disconnect(true), including the
	 * camera stop.
	 */
	class TimeoutObserver extends TimerTask {
		@Override
		public void run() {
			SVLog.log(TAG, "#Timer:TimeoutObserver time OUT!!!!");
			disconnect(true);
		}
	}

	/**
	 * One timeout is enough for the frame readers to rethrow.
	 */
	private final int MAX_TIMEOUT_CNT = 1;

	/**
	 * stops the camera live stream
	 */
	private void stopCameraPlay() {

	    // Acts only for direct cameras with a UID: stops the keep-alive, then sends connect=stop
	    // with the same UID, page and ch rules as the start URL.
	    String cameraCH = String.valueOf(this.cameraCH);

	    if(isCameraDirect){
	        String cameraAddress = this.cameraAddress + "/";

	        String uid = cameraUID;

	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

	        if(uid ==null ||uid.isEmpty())
	            return;

			if(svKeepAlive != null){
				svKeepAlive.stopCamera();
			}

			String ch = "";
			if(registDeviceType == 2 && cameraCH != null && Integer.parseInt(cameraCH) > 0) {
				ch = "&ch="+cameraCH;
			}

	        String getUid = "cgi-bin/jpeg?connect=stop" + "&UID="+uid+"&page="+sdf.format(System.currentTimeMillis()) + ch;
	        // Overwrites the shared url with this relative stop path, so getUrl returns it
	        // afterwards.
	        url = getUid;

	        if (svHttpHelper2 == null)
	            svHttpHelper2 = new SVHttpHelper2();

	        try {
	        	// The only difference between the two calls is the last argument, which follows
	        	// enableSDCardRecord.
	        	if(enableSDCardRecord){
					svHttpHelper2.doRequestWithTextHeaderAndResponse(cameraAddress, url, username, password, SVHttpClassWorker.UrlMode.CAMERA, false, false, null, null, false, true);
                }else {
					svHttpHelper2.doRequestWithTextHeaderAndResponse(cameraAddress, url, username, password, SVHttpClassWorker.UrlMode.CAMERA, false, false, null, null, false, false);
                }
            }catch(Exception e){}
	    }
	}

}
