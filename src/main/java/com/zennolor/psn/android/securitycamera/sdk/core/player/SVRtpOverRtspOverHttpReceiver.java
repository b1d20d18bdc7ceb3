/*
 * Plays back stored video from a camera or recorder by tunnelling RTSP through one HTTP GET
 * connection and reading interleaved RTP packets from it on an AsyncTask background thread.
 * start() runs doInBackground, which calls loop(). loop() first calls connect() to open the socket
 * and send OPTIONS, DESCRIBE, SETUP and PLAY, then reads '$'-framed packets until the running
 * state becomes STOP. RTP packets are either streamed into an SVH264ConstructorRTP or buffered
 * until a marker packet and assembled into an H.264 or H.265 frame in tempData, and each finished
 * frame is pushed into the shared SVVideoDataBuffer for the decoder. Encrypted fragments wait for
 * a per-host password set through setDataEncryptionPassword, and failures become negative codes
 * that onPostExecute maps to listener error types.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.SVVideoAdapter;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVRtspCommandWriter;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVRtspCommandWriter.SVRtspCommand;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVTimeZoneHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.DispersionAESWrapper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.S_DISPERSIONAES_CONTEXT_DATA;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVH264Constructor.FragmentIsCompletedListener;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVRtpPacketObject;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoPacket.VideoCodec;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * The String params of the task are ignored. The Integer result is 0 when the stream ends
 * normally, or a negative code that onPostExecute turns into a listener error type.
 */
public class SVRtpOverRtspOverHttpReceiver extends AsyncTask<String, Integer, Integer> {
	private final String TAG = SVRtpOverRtspOverHttpReceiver.class.getSimpleName();
	
	/**
	 * These strings are used as exception messages inside loop() and the methods it calls.
	 * doInBackground compares getMessage() against each of them to choose its negative result
	 * code.
	 */
	private static final String MSG_PACKAGE_CHINA = "china";
	private static final String CERTIFICATE_FAIL_TRUSTED_CA = "certifiate_fail_trusted_ca";
	private static final String CERTIFICATE_EXPIRED_OR_NOT_VALID = "certificate_expired_or_not_valid";
	private static final String CERTIFICATE_HOSTNAME_MISMATCH = "certificate_hostname_mismatch";
	
	private static final String H264CODEC_NOT_SUPPORTED = "H264codec_not_supported";
	private static final String FORMAT_NOT_SUPPORTED = "format_not_supported";
	private static final String SD_CARD_NOT_SUPPORTED = "sdcard_not_supported";
	/**
	 * These are full RTSP status lines. A non-OK first response line is thrown as the exception
	 * message, so a 404 or 503 reply reaches doInBackground as its own result code, -4 or -3.
	 */
	private static final String VIDEO_NOT_FOUND = "RTSP/1.0 404 Not Found";
	private static final String SERVICE_UNAVAILABLE = "RTSP/1.0 503 Service Unavailable";
	private static final String RTSP_OK = "RTSP/1.0 200 OK";
	private static final String STREAM_END_OF_FILE = "stream_end_of_file";
	private static final String CRLF = "\r\n";
	/**
	 * This is the limit passed to readAllLines. Before playing starts, that loop runs i =
	 * 0..length inclusive, so up to 21 lines are read per response.
	 */
	private static final int MAX_LINE = 20;
	public volatile boolean exit = false;
	/**
	 * Set in onPostExecute when the task finishes with a negative result, and read through
	 * getError().
	 */
	public boolean error = false;

	private String rtspUrl;
	private String sessionId = "";
	private int sequenceNo;
	private long rtpTimestamp;
	private long startPlayTime;

	private int bufferSize;
	private int rtpPayloadType;
	/**
	 * These flags are static, so every receiver in the process shares them. While isFullFrame is
	 * true, non-SD H.264 packets are streamed through conS and the frame builders also emit
	 * non-key frames. isCallFragmentCompleted records that a frame has been handed on.
	 */
	public static boolean isFullFrame = true;
	public static boolean isCallFragmentCompleted = false;

	private Timer keepAliveTimer;
	private boolean playing;
	private static final String API_ADDRESS_STORAGE = "/Storage";
	/**
	 * Holds the bytes of one response line for readLine, capped at maxLineLen (2048) bytes.
	 */
	private byte[] lineBuffer;
	private int maxLineLen = 2048;
	private Socket connectionA;
	private InputStream inputStream;
	private URL urlObj;

	private Timer timer;
	private TimeoutObserver timeoutObserver;
	private SVVideoAdapter sdRecordInformation;
	private boolean isPackageChina;
	private boolean isCheckSupportedDualStream;
	private int selectedStream = 1;
	private int cameraId;
	private String hostAddress;
	private String portNo;
	private String username;
	private String password;
	private boolean sslMode;
	private boolean isEnableSDCardRecord;
	private String cameraAddress;
	/**
	 * Set true in doCommand when a command is sent. It is cleared when loop() sees a blank line or
	 * CR, or by readAllLines. While playing, readAllLines polls it instead of reading the socket.
	 */
	private boolean waitForResponse;
	private boolean isFisheyeImage;
	private int fisheyeInstallation;
	private boolean isReceiveSdrecStatus;
	private int sdrecStatus1;
	private int sdrecStatus2;
	private int imageStyle;
	private Long lastPlayTime;
	private SVVideoDataBuffer videoDataBuffer;
	private SVYUVDataBuffer yuvDataBuffer;
	private SVVideoDecoder h264Decoder;
	/**
	 * The listener. decryptFU and decryptFrame(String) call it without a null check, so it has to
	 * be set before encrypted SD playback.
	 */
	private SVRtpOverRtspOverHttpReceiverIf interfaceImp = null;
	/**
	 * Assembly buffer for one frame: 1024 * 2000 = 2,048,000 bytes. bufferSize counts the bytes it
	 * holds.
	 */
	private ByteBuffer tempData = ByteBuffer.allocate(1024 * 2000);
	/**
	 * Collects encrypted FU payload bytes (1024 * 500 = 512,000) until the end fragment.
	 * mAESBufferSize counts them.
	 */
	private ByteBuffer mAESTempData = ByteBuffer.allocate(1024 * 500);
	
	private static final int IS_SUPPORT_SD_DUAL_STREAM = 2;
	
	/**
	 * Response lines shared by loop(), readAllLines and disconnect(). doCommand clears it before
	 * each command, so it only ever holds the reply to the latest command.
	 */
	List<String> lines = new ArrayList<String>();
	private String urlStr;

	private int recFormat;
	/**
	 * RTP packets of the frame being built, kept until a packet with marker 1 closes the frame.
	 */
	private ArrayList<SVRtpPacketObject> bufferDataFrame = new ArrayList<SVRtpPacketObject>();
	/**
	 * One formatted timestamp string per packet carrying a receive time. getTimeStamp reads it
	 * with a 1-based index.
	 */
	private ArrayList<String> bufferDataFrameTimeStamp = new ArrayList<String>();
	private ArrayList<SVRtpPacketObject> cacheDataFrame = new ArrayList<SVRtpPacketObject>();
	private int frameTime;
	/**
	 * Streaming H.264 builder used when isFullFrame is set and the source is not SD playback.
	 * sendPauseCommand replaces it with a fresh instance.
	 */
	SVH264ConstructorRTP conS = new SVH264ConstructorRTP();
	private long currentReceiveTime;

	private String xSessionCookie;

	/**
	 * STOP before connect() and after stop(); PAUSE during setup and after a PAUSE command;
	 * RUNNING after PLAY. loop() keeps reading in both PAUSE and RUNNING.
	 */
	private volatile RUNNING_STATE runningState = RUNNING_STATE.STOP;

	/**
	 * mAESBufferSize is the number of valid bytes in mAESTempData. mCacheAESTempData holds an
	 * encrypted payload waiting for a password. authenticateTimes counts failed password attempts.
	 * pKeyData and pContext are the derived key and cipher context, reused until a decrypt fails.
	 */
	private int mAESBufferSize;
	private byte[] mCacheAESTempData;
	private int authenticateTimes;
	private byte[] pKeyData;
	private S_DISPERSIONAES_CONTEXT_DATA pContext;
	// Mapping from host address to data encryption password
	private static HashMap<String, String> passList;
	private SVTimeZoneHelper timeZoneHelper;
	private SVCertificationManager certificationManager;
	private boolean isCache;

	static {
		passList = new HashMap<String, String>();
	}

	/**
	 * Volatile state shared between the background loop and callers of stop(), sendPauseCommand
	 * and sendPlayCommand.
	 */
	private enum RUNNING_STATE {
		STOP, RUNNING, PAUSE
	}

	/**
	 * onError is called from onPostExecute on the UI thread with the mapped error type.
	 * onWriteCommand is called after each RTSP command is sent. notifyMediaPlayEvent reports
	 * decrypt failure or success, with the camera id as a string.
	 */
	public interface SVRtpOverRtspOverHttpReceiverIf {
		void onError(int resultCode);

		void onWriteCommand(SVRtspCommand type);
		
		void notifyMediaPlayEvent(int eventId, String name);
	}

	/**
	 * cameraInfo must be non-null because its channel, credentials and stream count are always
	 * read. recoderInfo may be null, in which case the camera's address and credentials are used.
	 */
	public SVRtpOverRtspOverHttpReceiver(IPVCameraInfoEx cameraInfo, IPVRecoderInfoEx recoderInfo, SVVideoDataBuffer videoDataBuffer, SVYUVDataBuffer yuvDataBuffer, SVVideoDecoder h264Decoder) {
		super();
		SVLog.crudlog(TAG, "CRUD_C SVRtpOverRtspOverHttpReceiver start");
		this.cameraId = cameraInfo.getChannel();
		this.interfaceImp = null;

		lineBuffer = new byte[maxLineLen];
		// This cookie is replaced by a 6-character one in connect(), so it only matters if the
		// object is never connected.
		xSessionCookie = SVCommonHelper.randomString(21);
		
		if (recoderInfo != null) {
			isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();
		}
		// This branch can only be taken when recoderInfo is non-null, because isEnableSDCardRecord
		// stays false otherwise.
		if (isEnableSDCardRecord) {
			this.username = recoderInfo.getUsername();
			this.password = recoderInfo.getPassword();
			
			this.hostAddress = recoderInfo.getHostAddress();
			this.portNo = recoderInfo.getPortNo();
			this.sslMode = recoderInfo.isSslMode();
			this.cameraAddress = null;
		} else {
			this.username = cameraInfo.getUsername();
			this.password = cameraInfo.getPassword();
			
			this.hostAddress = cameraInfo.getHostAddress();
			this.portNo = cameraInfo.getPortNo();
			this.sslMode = cameraInfo.isSslMode();
			this.cameraAddress = SVCommonHelper.getCameraAddress(cameraInfo);
		}

		// generateUrl reads isEnableSDCardRecord and the address fields, so it must run after they
		// are set.
		urlStr = generateUrl(cameraId);
		this.videoDataBuffer = videoDataBuffer;
		this.yuvDataBuffer = yuvDataBuffer;
		this.h264Decoder = h264Decoder;
		
		// Dual-stream selection is enabled only when the camera reports an SD play stream number
		// of exactly 2.
		this.isCheckSupportedDualStream = (cameraInfo.getSdPlayStreamNumber() == IS_SUPPORT_SD_DUAL_STREAM) ? true : false;

		// Init list
		passList = new HashMap<String, String>();
	}

	/**
	 * Acts only while not STOP, so repeated calls are no-ops. Setting STOP first lets loop() and
	 * the password wait in decryptFU return. The decoder is then released, TEARDOWN and socket
	 * close run asynchronously in disconnect(), and the task is cancelled so onPostExecute is
	 * skipped.
	 */
	public void stop(boolean isFinal) {
		SVLog.crudlog(TAG, "stop() is called...");
		if (runningState != RUNNING_STATE.STOP) {
			isFullFrame = true;
			waitForResponse = false;
			runningState = RUNNING_STATE.STOP;
			h264Terminate();
			disconnect();
			cancel(true);
			bufferDataFrame.clear();
			bufferDataFrameTimeStamp.clear();
			
			System.gc();
	        Runtime.getRuntime().gc();
		}
	}

	/**
	 * Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so several receivers
	 * can stream at the same time. An AsyncTask can only be executed once, so each playback needs
	 * a new receiver.
	 */
	public void start() {
		SVLog.crudlog(TAG, "start() is called...");
		bufferDataFrame.clear();
		bufferDataFrameTimeStamp.clear();
		this.executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	/**
	 * Used for both H.264 and H.265 recordings. It resets the shared static flags, clears both
	 * buffers and starts the decoder before any packet arrives.
	 */
	private void h264Initialization() {
		SVLog.log(TAG, "SHARED h264Initialization()  camera:" + cameraId + " running:" + runningState);
		isFullFrame = true;
		isCallFragmentCompleted = false;
		videoDataBuffer.init();
		yuvDataBuffer.clearBuffer();
		h264Decoder.start(false, false, false);
	}
	
	/**
	 * Reverse of h264Initialization: stops the decoder and empties the video and YUV buffers.
	 */
	private void h264Terminate() {
		isCallFragmentCompleted = false;
		h264Decoder.stop();
		videoDataBuffer.reset();
		yuvDataBuffer.clearBuffer();
	}

	public boolean getError() {
		return error;
	}

	public boolean isRunning() {
		if (runningState == RUNNING_STATE.RUNNING) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the camera has no address and SD card recording is off.
	 */
	public String getUrl() {
		return urlStr;
	}

	/**
	 * For SD playback the slash is removed from "/Storage" and the channel is appended to the base
	 * URL, so channel 3 yields the base URL followed by "Storage3". For a camera the result is the
	 * camera address plus "/Storage". A URL that fails to parse is only printed, and urlObj keeps
	 * its previous value.
	 */
	private String generateUrl(int cameraId) {
		if (isEnableSDCardRecord) {
			String url = SVHttpClassWorker.getBaseURL(this.hostAddress, this.portNo, this.sslMode) + this.getApiAddress().replace("/", "") + "" + cameraId;
			try {
				urlObj = new URL(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		} else {
			if (this.cameraAddress == null) {
				return null;
			}
			
			String url = this.cameraAddress + this.getApiAddress();
			SVLog.log(TAG, "cmdCamlive --> url:" + url);
			
			try {
				urlObj = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return url;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		SVLog.log(TAG, "SVRtpOverRtspOverHttpReceiver onPostExecute");
		// stop() calls cancel(true), so a stopped receiver never reports an error here.
		if(isCancelled()){
			return;
		}
		if (result < 0) {
			stop(true);
			this.cancel(true);
			SVLog.log(TAG, "$$$$$ error:setImage!!");
			error = true;
			numberOfError = 0;
			// -1 and -10 are reported as error type 1
			int errorType = 1;
			if (result == -2) {
				errorType = 2;
			} else if (result == -3) {
				errorType = 3;
			} else if (result == -4) {
				errorType = 4;
			} else if (result == -5) {
				errorType = 5;
			} else if (result == -6) {
				errorType = 6;
			} else if (result == -7) {
				errorType = 40;
			} else if (result == -40) {
				errorType = 40;
			} else if (result == -61) {
				errorType = 61;
			} else if (result == -62) {
				errorType = 62;
			} else if (result == -63) {
				errorType = 63;
			}
			
			if(interfaceImp != null) {
				interfaceImp.onError(errorType);
			}
		}

	}

	/**
	 * Counts generic failures in doInBackground and is reset in onPostExecute.
	 */
	private int numberOfError;

	/**
	 * STREAM_END_OF_FILE gives -1 if PLAY had completed and 0 otherwise. With nMaxRetry at 0, any
	 * unrecognised exception returns -1 on the first failure. The certificate messages come from
	 * the IOException handler in loop().
	 */
	@Override
	protected Integer doInBackground(String... params) {
		SVLog.log(TAG, "doInBackground() start camera:" + this.cameraId);
		try {
			SVLog.log(TAG, "doInBackground() start camera: loop");
			loop();
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null && e.getMessage().equals(SERVICE_UNAVAILABLE)) {
				return -3;
			}
			if (e.getMessage() != null && e.getMessage().equals(VIDEO_NOT_FOUND)) {
				return -4;
			}
			if (e.getMessage() != null && e.getMessage().equals(MSG_PACKAGE_CHINA)) {
				return -40;
			}
			if (e.getMessage() != null && e.getMessage().equals(SD_CARD_NOT_SUPPORTED)) {
				return -6;
			}
			if (e.getMessage() != null && e.getMessage().equals(FORMAT_NOT_SUPPORTED)) {
				return -7;
			}
			if (e.getMessage() != null && e.getMessage().equals(H264CODEC_NOT_SUPPORTED)) {
				return -10;
			}
			if (e.getMessage() != null && e.getMessage().equals(CERTIFICATE_FAIL_TRUSTED_CA)) {
				return -61;
			}
			if (e.getMessage() != null && e.getMessage().equals(CERTIFICATE_EXPIRED_OR_NOT_VALID)) {
				return -62;
			}
			if (e.getMessage() != null && e.getMessage().equals(CERTIFICATE_HOSTNAME_MISMATCH)) {
				return -63;
			}
			if (e.getMessage() != null && e.getMessage().equals(STREAM_END_OF_FILE)) {
				if (playing) {
					return -1;
				} else {
					return 0;
				}
			}
			numberOfError++;
			int nMaxRetry = 0;
			if (numberOfError > nMaxRetry) {
				return -1;
			}
		}
		SVLog.log(TAG, "doInBackground() start camera: end");
		return 0;
	}

	public void loop() throws Exception {
		try {
			connect();
			
			// Fragment is completed
			conS.setFragmentIsCompletedListener(new FragmentIsCompletedListener() {
				@Override
				public void onFragmentIsCompleted(SVVideoPacket videoObject) throws Exception {
					processDataFromRTP(videoObject);
				}
			});
			
			String strMsg = "";
			// PAUSE is included so the loop keeps consuming server replies, such as the PAUSE
			// response, while no video is played.
			while (runningState == RUNNING_STATE.RUNNING || runningState == RUNNING_STATE.PAUSE) {

				// Each iteration reads two bytes. '$' starts an interleaved frame: a channel byte,
				// a two-byte length and then the payload. Only channel 0x14 is treated as RTP;
				// other channels are read and discarded so the stream stays aligned.
				byte[] buf = getNextPacket(2);
				if (buf[0] == '$') {
					boolean isRTP = false;
					// Interleaved data: channel 0x14 carries RTP
					SVLog.log(TAG, "[loop] mark:" + buf[0] + "," + buf[1]);
					if (buf[1] == 0x14) {

						isRTP = true;
					}
					int len = SVRtpPacketObject.bytesToUIntInt(getNextPacket(2), 0);
					// A zero length has no payload to read, so the loop moves on to the next two
					// bytes.
					if (len <= 0) {
						continue;
					}
					SVLog.log(TAG, "[loop]  payloadLength:" + len + " camera:" + this.cameraId);
					byte[] rtp = getNextPacket(len);
					if (isRTP) {
						byte payloadType =  rtp[1];
						SVLog.log(TAG, "[loop]  payloadType:" + payloadType);
						SVRtpPacketObject rtpObj = new SVRtpPacketObject(rtp, rtp.length);
						// Encrypted payloads are accepted only for SD card playback. Otherwise
						// FORMAT_NOT_SUPPORTED ends the task with -7, which is reported as error
						// type 40.
						if (rtpObj.isEncrypted > 0) {
							if (!isEnableSDCardRecord) {
								throw new Exception(FORMAT_NOT_SUPPORTED);
							}
						}
						SVLog.log(TAG, rtpObj.nalType + ",[actualNalType]" + rtpObj.actualNalType);
						// Packets that arrive while paused are read fully but dropped.
						if (runningState == RUNNING_STATE.RUNNING) {
							putPacketIntoBuffer(rtpObj);
						}
					} else {
						SVLog.log(TAG, "[loop]  not Rtp");
					}
				} else if (buf[0] == 0x0D/* CR */) {

					waitForResponse = false;
				} else {
					// The two bytes already read are the start of a text line, so they are
					// prepended to the rest returned by readLine. Non-empty lines are collected
					// for readAllLines.
					strMsg = readLine();
					strMsg = new String(buf, 0, 2) + strMsg;
					SVLog.log(TAG, "loop() + line : " + strMsg);
					if (strMsg != null && !strMsg.trim().equals("")) {
						SVLog.log(TAG, "[loop] RECEIVE:" + strMsg);
						lines.add(strMsg);
					} else {
						waitForResponse = false;
						SVLog.log("SVRtpOverRtspOverHttpReceiver", "END OF MESSAGE 1");
					}
				}

			}
			// Reached when the state becomes STOP; stop() is a no-op by then.
			stop(true);
		} catch (IOException e) {
			// For a TLS connection, the certificate manager's verify result 2011, 2012 or 2013 is
			// rethrown as the matching certificate message, which doInBackground maps to -61, -62
			// or -63. Any other IOException propagates unchanged.
			SVCertificationManager certManager = this.certificationManager;
			if (certManager != null) {
				int verifyStatus = certManager.getResult();
				String errorCertMsg = null;
				if (verifyStatus == 2011)
					errorCertMsg = CERTIFICATE_FAIL_TRUSTED_CA;
				else if (verifyStatus == 2012)
					errorCertMsg = CERTIFICATE_EXPIRED_OR_NOT_VALID;
				else if (verifyStatus == 2013)
					errorCertMsg = CERTIFICATE_HOSTNAME_MISMATCH;
				if (errorCertMsg != null) {
					throw new Exception(errorCertMsg);
				}
			}

			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Decrypts the encrypted payload cached by decryptFU with the given password. On success the
	 * plaintext is appended to tempData and the cache is dropped. Returns false if nothing is
	 * cached or decryption fails.
	 */
	public boolean executeDecryptFU(String password) {
		if (mCacheAESTempData != null) {
			byte[] result = decryptFrame(password, 256, mCacheAESTempData);
			if (result != null) {
				// Combine with previous frame
				tempData.put(result);
				bufferSize += result.length;

				mCacheAESTempData = null;
				return true;
			}
		}
		return false;
	}

	public void putPacketIntoBuffer(SVRtpPacketObject rtpObj) throws Exception {
		if (rtpObj != null && rtpObj.rawPkt != null) {
			SVLog.log(TAG, "putPacketIntoBuffer() is called");
			// Fisheye, SD recording status and image style are kept from the latest packet that
			// carries them, and are copied onto every later frame in fragmentIsCompleted_h265.
			if (rtpObj.isFisheyeImage) {
				isFisheyeImage = true;
				fisheyeInstallation = rtpObj.fisheyeInstallation;
			}
			
			if(rtpObj.isReceiveSdrecStatus){
				isReceiveSdrecStatus = true;
				sdrecStatus1 = rtpObj.sdrecStatus1;
				sdrecStatus2 = rtpObj.sdrecStatus2;
			}
			
			if(rtpObj.imageStyle != 0) {
				imageStyle = rtpObj.imageStyle;
			}
			
			// recFormat 0 is H.264 and 1 is H.265, as chosen in connect(). Except for streamed
			// non-SD H.264, packets are buffered until a marker packet closes the frame. That
			// frame is then assembled, and the buffer and bufferSize are cleared.
			if (recFormat == 0) {
				if (isFullFrame && !isEnableSDCardRecord) {
					conS.pushPacket(rtpObj, isFullFrame);
				} else {
					// Add to list object
					bufferDataFrame.add(rtpObj);
					// START CONSTRUCT VIDEO STREAM
					if (bufferDataFrame.size() > 0) {
						// This is the packet just added, so the timing code below still reads the
						// current packet.
						rtpObj = bufferDataFrame.get(bufferDataFrame.size() - 1);
						if (rtpObj != null && rtpObj.marker == 1) {
							constructH264Packet();
							// Reset all status
							resetVariables();
							if (!isFullFrame) {
								resetBufferDataFrameTimeStamp();
							}
						}
					}
				}

			} else if (recFormat == 1) {
				// Add to list object
				bufferDataFrame.add(rtpObj);
				// START CONSTRUCT VIDEO STREAM
				if (bufferDataFrame.size() > 0) {
					rtpObj = bufferDataFrame.get(bufferDataFrame.size() - 1);
					if (rtpObj != null && rtpObj.marker == 1) {
						constructH265Packet();

						// Reset all status
						resetVariables();
						if (!isFullFrame) {
							resetBufferDataFrameTimeStamp();
						}
					}
				}
			}

			// frameTime is only updated by packets that carry it, and the last value is kept for
			// the packets that follow.
			if (rtpObj.frameTime > 0) {
				frameTime = rtpObj.frameTime;
			}
			// Store receive time to array
			if (rtpObj.receiveTime > 0) {
				// Once set, currentReceiveTime keeps the first receive time until play() resets it
				// to 0.
				if(currentReceiveTime == 0 || rtpObj.receiveTime == currentReceiveTime){
					currentReceiveTime = rtpObj.receiveTime;
				}
				rtpTimestamp = rtpObj.receiveTime;

				if (startPlayTime == 0) {
					startPlayTime = rtpTimestamp * 1000 + frameTime * 10;
				}

				// Convert received Timestamp to DateTime
				Date timestampDate = new Date();
				timestampDate.setTime(rtpTimestamp * 1000 + frameTime * 10);
				// timeZoneHelper is created in connect(), so this path relies on connect() having
				// run.
				bufferDataFrameTimeStamp.add(timeZoneHelper.getRTSPStringFromLocalDate(timestampDate));

				SVLog.log(SVRtpOverRtspOverHttpReceiver.class.getSimpleName(), "Current play timestamp: " + timeZoneHelper.getRTSPStringFromLocalDate(timestampDate) + "; bufferDataFrameTimeStamp.size() = " + bufferDataFrameTimeStamp.size());
				SVLog.log(SVRtpOverRtspOverHttpReceiver.class.getSimpleName(), "Current played time in milisec: " + (rtpTimestamp * 1000 + frameTime * 10 - startPlayTime) );
			}

		} else {
			SVLog.log(TAG, "[loop] counter:0 IS NULL *******");
		}
	}

	/**
	 * The index is 1-based: index 1 returns the first stored timestamp. Index 0 or any
	 * out-of-range index returns "".
	 */
	public String getTimeStamp(int index) {
		try {
			return bufferDataFrameTimeStamp.get(index - 1);
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Builds an H.264 frame from the buffered RTP packets.
	 */
	private boolean constructH264Packet() throws Exception {
		// Walks the buffered packets in order, appending NAL data to tempData and counting bytes
		// in bufferSize. Encrypted FU payloads go to mAESTempData instead. Returns true when a
		// frame was emitted or a fragment was lost, and false when nothing was emitted.
		int size = bufferDataFrame.size();
		if (size == 0) {
			return false;
		}
		tempData.clear();
		SVLog.log(TAG, "[constructH264Packet] is started size:" + size);
		mAESBufferSize = 0;
		mAESTempData.clear();
		
		boolean isKeyFrame = false;
		boolean isWrongSeq = false;
		boolean isLostFragment = false;
		boolean isFrameCompleted = false;
		boolean isHasFU = false;
		boolean isFUEnd = false;
		boolean isFUStartAES = false;
		int audLength = 0;
		int spsPpsLength = 0;
		// -2 means no packet has been seen yet. 65535 is turned into -1 so that sequence number 0
		// is accepted after wrap-around.
		int prevSeqNoOfFragment = -2;
		for (int i = 0; i < bufferDataFrame.size(); ++i) {
			SVRtpPacketObject rtpObj = bufferDataFrame.get(i);
			if (rtpObj == null || rtpObj.rawPkt == null) {
				return false;
			}
			if (rtpObj.receiveTime > 0) {
				SVLog.log(TAG, "constructH264Packet() native receiveTime=" + rtpObj.receiveTime);
			}
			int nal_type = rtpObj.nalType;
			int actual_nal_type = rtpObj.actualNalType;
			int seqNum = rtpObj.seqNumber;
			rtpPayloadType = rtpObj.payloadType;
			if (prevSeqNoOfFragment == 65535) {
				prevSeqNoOfFragment = -1;
				SVLog.log(TAG, "prevSeqNoOfFragment 65535 --> -1");
			}

			SVLog.log(TAG, i + " lenght:" + rtpObj.size + " start:" + rtpObj.startFlag + " end:" + rtpObj.endFlag + " rtpTimestamp:" + rtpObj.timeStamp + " isEncrypted:" + rtpObj.isEncrypted + nal_type + " actual_nal_type:" + actual_nal_type
					+ " prevSeqNoOfFragment:" + prevSeqNoOfFragment + " wrongSeq:" + isWrongSeq + " seqNum:" + seqNum);

			// For sequence numbers 10, 12, 13: packet 12 fails this check, sets isWrongSeq and is
			// skipped, leaving prev at 10. Packet 13 bypasses this check because isWrongSeq is
			// set, but the FU or single-NAL gap check below then flags a lost fragment.
			if (nal_type != 9 && prevSeqNoOfFragment + 1 != seqNum && prevSeqNoOfFragment != -2 && !isWrongSeq) {
				SVLog.log(TAG, "ignore invalid seq package: nal_type = " + nal_type);
				isWrongSeq = true;
				continue;
			}

			// An access unit delimiter adds 7 to both bufferSize and audLength, and closes any
			// open fragmentation unit.
			if (nal_type == 9) {
				bufferSize += 7;
				tempData.put(new byte[] {});
				audLength += 7;
				isHasFU = false;
				isFUEnd = false;
			} else if (nal_type == 0x18) {
				SVLog.log(TAG, nal_type + "");
				byte[] payload = new byte[rtpObj.size];
				System.arraycopy(rtpObj.rawPkt, rtpObj.getHeaderLength(), payload, 0, rtpObj.size);
				SVLog.log(TAG, "" + String.format("", payload[0]));
				SVLog.log(TAG, "" + String.format("", payload[1]));
			} else if (nal_type == 0x1C || nal_type == 0x1D) {
				if (prevSeqNoOfFragment + 1 != seqNum && prevSeqNoOfFragment != -2) {
					SVLog.log(TAG, " prevSeqNoOfFragment: " + prevSeqNoOfFragment + ", seqNum:" + seqNum);
					isWrongSeq = false;
					isLostFragment = true;
					continue;
				}
				// The start fragment adds 4 bytes to bufferSize. SPS and PPS fragments (types 7
				// and 8) add 4 to spsPpsLength.
				if (rtpObj.startFlag == 1) {
					tempData.put(new byte[] {});
					bufferSize += 4;

					if (actual_nal_type == 0x05) {
						tempData.put(new byte[] {});
					} else if (actual_nal_type == 0x01) {
						tempData.put(new byte[] {});
					}

					if (actual_nal_type == 0x07 || actual_nal_type == 0x08) {
						spsPpsLength += 4;
					}

					// Check encrypt H264
					if (rtpObj.isEncrypted > 0) {
						isFUStartAES = true;
					} else {
						isFUStartAES = false;
					}
					isHasFU = true;
				}

				// The 2-byte FU indicator and header are skipped, so a 1400-byte fragment
				// contributes 1398 bytes.
				if (isFUStartAES) {
					mAESBufferSize += (rtpObj.size - 2);
					mAESTempData.put(rtpObj.rawPkt, rtpObj.getHeaderLength() + 2, rtpObj.size - 2);
				} else {
					bufferSize += (rtpObj.size - 2);
					tempData.put(rtpObj.rawPkt, rtpObj.getHeaderLength() + 2, rtpObj.size - 2);
				}

				if (actual_nal_type == 0x07 || actual_nal_type == 0x08) {
					spsPpsLength += (rtpObj.size - 2);
				}

				// On the end fragment of an intact encrypted SD unit, decryptFU may block the
				// receive thread until a password is stored or the receiver stops. A unit with a
				// lost fragment is closed without being marked complete.
				if (rtpObj.endFlag == 1) {
					if (!isLostFragment) {
						if (isFUStartAES && isEnableSDCardRecord) {
							if(isPackageChina) {
								throw new Exception(MSG_PACKAGE_CHINA);
							}
							decryptFU();
						}
						isFUEnd = true;
						isFrameCompleted = true;
					} else {
						isFUEnd = true;
					}
				}
			} else if (nal_type == 1) {
				tempData.put(new byte[] {});
				bufferSize += 3;
				ByteBuffer payload = ByteBuffer.wrap(rtpObj.rawPkt, rtpObj.getHeaderLength(), rtpObj.size);
				bufferSize += rtpObj.size;
				tempData.put(payload);
			} else {
				if (prevSeqNoOfFragment + 1 != seqNum && prevSeqNoOfFragment != -2) {
					SVLog.log(TAG, " prevSeqNoOfFragment: " + prevSeqNoOfFragment + ", seqNum:" + seqNum);
					isWrongSeq = false;
					isLostFragment = true;
					continue;
				}
				tempData.put(new byte[] {});
				bufferSize += 3 + rtpObj.size;
				if (actual_nal_type == 0x07 || actual_nal_type == 0x08) {
					spsPpsLength += (rtpObj.size + 3);
				}
				tempData.put(rtpObj.rawPkt, rtpObj.getHeaderLength(), rtpObj.size);
			}

			// Check if current fragment is a full frame
			if ((actual_nal_type == 0x05 || actual_nal_type == 0x01) && isHasFU == isFUEnd && !isLostFragment) {
				isKeyFrame = actual_nal_type == 0x05;
				isFrameCompleted = true;
				break;
			}

			prevSeqNoOfFragment = seqNum;
			isWrongSeq = false;
		}
		// Nothing is emitted for a lost fragment. The caller's resetVariables discards the packets
		// and bufferSize, and the next build clears tempData.
		if (isLostFragment) {
			return true;
		}
		// When isFullFrame is off, only key frames reach the decoder.
		if (!isFullFrame && !isKeyFrame) {
			return false;
		}
		if (isFrameCompleted) {
			// With AUD 7, SPS 13 and PPS 8, the header length passed is 28. Without SPS or PPS, 0
			// is passed even when an AUD was counted.
			fragmentIsCompleted_h265(isKeyFrame, spsPpsLength > 0 ? audLength + spsPpsLength : 0);
			resetVariables();
			// Clear AES temp data
			mAESTempData.clear();
			mAESBufferSize = 0;
			return true;
		}
		SVLog.log(TAG, " IS IGNORED #################");
		tempData.clear();

		// Clear AES temp data
		mAESTempData.clear();
		mAESBufferSize = 0;
		return false;
	}

	/**
	 * Builds an H.265 frame from the buffered RTP packets.
	 */
	private void constructH265Packet() throws Exception {
		// H.265 counterpart of constructH264Packet, using the payload types of RFC 7798: 35 is an
		// AUD, 49 a fragmentation unit, 32-34 are VPS, SPS and PPS, and 19 is an IDR slice. Here
		// any sequence gap or unknown type aborts the whole frame.
		int size = bufferDataFrame.size();
		if (size == 0) {
			return;
		}
		
		tempData.clear();
		SVLog.log(TAG, "[constructH265Packet] is started size:" + size);
		
		boolean isKeyFrame = false;
		boolean isHasFU = false;
		boolean isFUEnd = false;
		boolean isWrongSeq = false;
		int spsPpsLength = 0;
		int prevSeqNoOfFragment = -2;
		for (int i = 0; i < size; ++i) {
			SVRtpPacketObject rtpObj = bufferDataFrame.get(i);
			if (rtpObj == null || rtpObj.rawPkt == null) {
				return;
			}
			if (rtpObj.receiveTime > 0) {
				SVLog.log(TAG, "constructH265Packet() native receiveTime=" + rtpObj.receiveTime);
			}
			int nal_type = rtpObj.nalType;
			int actual_nal_type = rtpObj.actualNalType;
			int seqNum = rtpObj.seqNumber;

			// On the first packet, prev is set to seqNum - 1 so the gap check passes. After 65535
			// it wraps to -1.
			if (prevSeqNoOfFragment == 65535) {
				prevSeqNoOfFragment = -1;
			} else if (prevSeqNoOfFragment == -2) {
				prevSeqNoOfFragment = seqNum - 1;
			}

			SVLog.log(TAG, i + " lenght:" + rtpObj.size + " start:" + rtpObj.startFlag + " end:" + rtpObj.endFlag + " rtpTimestamp:" + rtpObj.timeStamp + nal_type + " actual_nal_type:" + actual_nal_type + " prevSeqNoOfFragment:"
					+ prevSeqNoOfFragment + " wrongSeq:" + isWrongSeq + " seqNum:" + seqNum);

			if (prevSeqNoOfFragment + 1 != seqNum) {
				isWrongSeq = true;
				break;
			}

			if (nal_type == 35) {
				bufferSize += 7;
				tempData.put(new byte[] {});
				isHasFU = false;
				isFUEnd = false;
			} else if (nal_type == 49) {
				// Rebuilds the 2-byte NAL header from the payload header. For first byte 0x62
				// (type 49 << 1) and an IDR type 19, 0x62 & 0x81 = 0x00, then | (19 << 1) gives
				// 0x26. 3 start-code bytes and 2 header bytes are counted.
				if (rtpObj.startFlag == 1) {
					tempData.put(new byte[] {});
					bufferSize += 3;

					byte original[] = { rtpObj.rawPkt[rtpObj.getHeaderLength()], rtpObj.rawPkt[rtpObj.getHeaderLength() + 1] };
					original[0] = (byte) (original[0] & 0x81);
					original[0] |= actual_nal_type << 1;
					bufferSize += original.length;
					tempData.put(original);

					if (actual_nal_type == 32 || actual_nal_type == 33 || actual_nal_type == 34) {
						spsPpsLength += 5;
					}
					isHasFU = true;
				}

				// A fragment without its start is treated as a broken sequence
				if (!isHasFU) {
					isWrongSeq = true;
					break;
				}

				// Skips the 2-byte payload header and the FU header, so a 1200-byte fragment
				// contributes 1197 bytes.
				bufferSize += (rtpObj.size - 3);
				tempData.put(rtpObj.rawPkt, rtpObj.getHeaderLength() + 3, rtpObj.size - 3);

				if (actual_nal_type == 32 || actual_nal_type == 33 || actual_nal_type == 34) {
					spsPpsLength += (rtpObj.size - 3);
				}
				if (rtpObj.endFlag == 1) {
					isFUEnd = true;
				}
			} else if (nal_type == 32 || nal_type == 33 || nal_type == 34 || nal_type == 19 || nal_type == 1
					|| nal_type == 36 || nal_type == 37 || nal_type == 38 || nal_type == 39 || nal_type == 40) {
				if (nal_type == 19) {
					isKeyFrame = true;
				}

				tempData.put(new byte[] {});
				bufferSize += 3 + rtpObj.size;
				if (nal_type == 32 || nal_type == 33 || nal_type == 34) {
					spsPpsLength += (rtpObj.size + 3);
				}
				tempData.put(rtpObj.rawPkt, rtpObj.getHeaderLength(), rtpObj.size);
			} else {
				isWrongSeq = true;
				break;
			}

			// If current fragment is idr
			if ((actual_nal_type == 19 || actual_nal_type == 1) && isHasFU == isFUEnd) {
				if (actual_nal_type == 19) {
					isKeyFrame = true;
				}
				isHasFU = false;
				isFUEnd = false;
			}

			prevSeqNoOfFragment = seqNum;
		}

		// A frame is emitted only when full frames are allowed or it holds a key frame, and only
		// if no sequence break occurred.
		if (isFullFrame || isKeyFrame) {

			if (isWrongSeq) {
				SVLog.log(TAG, " IS IGNORED #################");
				tempData.clear();
			} else {
				fragmentIsCompleted_h265(isKeyFrame, spsPpsLength);
				resetVariables();
			}

		}
	}

	/**
	 * Only bufferSize and the packet list are reset. tempData is rewound by the frame builders
	 * when they start.
	 */
	public void resetVariables() {
		try {
			bufferSize = 0;
			for (int i = 0; i < bufferDataFrame.size(); i++) {
			}
			bufferDataFrame.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For H.264 the streaming builder's state is dropped together with the timestamp list.
	 */
	public void resetBufferDataFrameTimeStamp() {
		if (recFormat == 0 && conS != null) {
			conS.resetRTPData();
		}
		bufferDataFrameTimeStamp.clear();
	}

	/**
	 * Used for both codecs. It copies bufferSize bytes from the start of tempData into a new
	 * array. Payload type 0x62 selects H.264 and every other type H.265. The packet time is
	 * relative to startPlayTime; with the figures in putPacketIntoBuffer it is 1,250 ms.
	 */
	private void fragmentIsCompleted_h265(boolean isKeyFrame, int spsPpsLength) {
		if (bufferSize != 0) {
			isCallFragmentCompleted = true;
			// Get main data
			byte temp[] = new byte[bufferSize];
			// clear() sets the position to 0 and the limit to capacity without erasing anything,
			// so the get copies the first bufferSize bytes written since the last clear.
			tempData.clear();

			try {
				tempData.get(temp, 0, bufferSize);
			} catch (Exception e) {
				e.printStackTrace();
				SVLog.log(TAG + "::RtpReceiver::fragmentIsCompleted:error", "complete size:" + bufferSize);
			}

			try {

				// Construct SVVideoPacket
				VideoCodec videoCodec = VideoCodec.H265;
				if (rtpPayloadType == 0x62) {
					videoCodec = VideoCodec.H264;
				}
				SVVideoPacket videoPacket = new SVVideoPacket(temp, rtpTimestamp * 1000 + frameTime * 10 - startPlayTime, spsPpsLength, isKeyFrame, videoCodec);
				// Set fisheye info for videoPacket
				videoPacket.setFisheyeImage(isFisheyeImage, fisheyeInstallation);
				// Set SD recording status for videoPacket
				videoPacket.setReceiveSdrecStatus(isReceiveSdrecStatus, sdrecStatus1, sdrecStatus2);
				// Set ImageStyle for videoPacket
				videoPacket.setImageStyle(imageStyle);
				// Push to Video Data buffer for decoding.
				processDataFromRTP(videoPacket);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SVLog.log(TAG + "::RtpReceiver::fragmentIsCompleted", "complete size:" + bufferSize + " rtpTimestamp:" + rtpTimestamp + " sequenceNo:" + sequenceNo);
			// reset bufferSize
			bufferSize = 0;
			// sequenceNo counts emitted frames and is only used in the log.
			sequenceNo++;
		}
	}

	/**
	 * Synchronized on the receiver, so frames from the conS listener and from the frame builders
	 * are pushed one at a time. Null or empty packet data is only logged.
	 */
	private synchronized void processDataFromRTP(SVVideoPacket videoPacket) throws Exception {
		if (videoPacket != null && videoPacket.getPacketData() != null && (videoPacket.getPacketData() == null || videoPacket.getPacketData().length > 0)) {
			SVLog.debug(TAG, "DECODE STEP2 processDataFromRTP data length:" + videoPacket.getPacketData().length + " start:" + videoPacket.getStart());
			pushVideoPacket(videoPacket);
		} else {
			byte[] data = null;
			if (videoPacket != null) {
				data = videoPacket.getPacketData();
			}
			SVLog.log(TAG, "SVRtpOverRtspOverHttpReceiver::processDataFromRTP ignore data size:" + (data != null ? data.length : 0) + " content:" + (data != null ? (new String(data)) : ""));
		}
	}

	/**
	 * Polls every 1 ms while the buffer is full. The packet is dropped when counter exceeds 999,
	 * after about 999 sleeps, so a stalled decoder costs at most about one second per frame.
	 */
	private void pushVideoPacket(SVVideoPacket data) throws Exception {
		SVLog.log(TAG, "SVRtpOverRtspOverHttpReceiver::pushVideoPacket is called.");

		int counter = 0;
		while (videoDataBuffer.IsFull()) {
			if (++counter > 999) {
				SVLog.log(TAG, "SVRtpOverRtspOverHttpReceiver::pushVideoPacket is called. Data is ignored SVVideoDataBuffer is full");
				return;
			}
			Thread.sleep(1);
		}
		videoDataBuffer.push(data);
	}

	/**
	 * Without a stored password, the encrypted bytes are moved to mCacheAESTempData and
	 * mAESBufferSize is set to 0, so the decrypt below is skipped. That cached payload is
	 * decrypted later by executeDecryptFU when setDataEncryptionPassword is called.
	 */
	private void decryptFU() {
		// Check if don't saved password to save temp data
		if (TextUtils.isEmpty(getPasswordDescrypt())) {
			// Save temp data for decrypt in future
			if (mAESBufferSize > 0) {
				byte temp[] = new byte[mAESBufferSize];
				mAESTempData.clear();
				// Get data to tempData
				mAESTempData.get(temp, 0, mAESBufferSize);

				// Save temp data for decrypt in future
				mCacheAESTempData = temp;
				mAESBufferSize = 0;
				mAESTempData.clear();
			}

			interfaceImp.notifyMediaPlayEvent(IPVCoreError.NOTIFY_DECRYPT_FAILURE, String.valueOf(cameraId));

		}

		// Wait until user login with correct password, or until stop()
		while (TextUtils.isEmpty(getPasswordDescrypt())) {
			if (runningState == RUNNING_STATE.STOP) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Calculate for decrypt video
		String pass = getPasswordDescrypt();
		// Decrypts the current payload with the stored password and appends the plaintext after
		// the start code already written to tempData.
		if (mAESBufferSize > 0) {
			byte[] temp = new byte[mAESBufferSize];
			mAESTempData.clear();
			mAESTempData.get(temp, 0, mAESBufferSize);

			byte[] result = decryptFrame(pass, 256, temp);
			if (result != null) {
				// Combine with previous frame
				tempData.put(result);
				bufferSize += result.length;

				interfaceImp.notifyMediaPlayEvent(IPVCoreError.NOTIFY_DECRYPT_SUCCESS, String.valueOf(cameraId));
			}
		}

		mAESBufferSize = 0;
		mAESTempData.clear();
	}

	/**
	 * Passwords are keyed by host address, so receivers for the same host share them. Returns ""
	 * when none is stored.
	 */
	public String getPasswordDescrypt() {
		String key = this.hostAddress;
		if (passList.containsKey(key)) {
			return passList.get(key);
		} else {
			return "";
		}
	}

	public void setDataEncryptionPassword(String pass) {
		decryptFrame(pass);
	}

	/**
	 * The password is stored only if the cached payload decrypts. When nothing is cached,
	 * executeDecryptFU returns false and the password is not kept. Failure events are sent only
	 * for the first four failed attempts (authenticateTimes 1 to 4).
	 */
	public void decryptFrame(String pass) {
		boolean bSuccFU = executeDecryptFU(pass);
		if (bSuccFU) {
			String key = this.hostAddress;
			passList.put(key, pass);
		} else {
			authenticateTimes++;
			if (authenticateTimes < 5) {
				interfaceImp.notifyMediaPlayEvent(IPVCoreError.NOTIFY_DECRYPT_FAILURE, String.valueOf(cameraId));
			}
		}
	}

	/**
	 * The cipher context is built on the first call and reused, even if a later call passes a
	 * different password, until a decrypt fails and clears pContext. The output length comes back
	 * through a one-element array, so 4096 encrypted bytes reported as 4080 give a 4080-byte
	 * result.
	 */
	public byte[] decryptFrame(String pass, int keyBits, byte[] tempData) {
		byte[] result = null;

		if (pContext == null) {
			initDispersionAES(pass, keyBits);
		}

		byte[] pPlainData = new byte[tempData.length];
		int[] pPlainDataLength = new int[1];
		pPlainDataLength[0] = tempData.length;

		int nResult = DispersionAESWrapper.decrypt(pContext, pPlainData, pPlainDataLength, tempData, tempData.length, pKeyData, keyBits);

		if (nResult == 0) {
			SVLog.log(TAG, "pPlainDataLength:" + pPlainDataLength[0]);
			result = new byte[pPlainDataLength[0]];
			byte[] output = pPlainData;
			for (int i = 0; i < pPlainDataLength[0]; i++) {
				result[i] = output[i];
			}
		} else {
			result = null;
			pContext = null;
		}

		return result;
	}

	private int initDispersionAES(String pass, int keyBits) {
		// A 32-byte buffer holds the 256-bit key derived from the password bytes.
		pKeyData = new byte[32];

		pContext = new S_DISPERSIONAES_CONTEXT_DATA();

		DispersionAESWrapper.genKeyFromPW(pKeyData, keyBits, pass.getBytes());

		int result = DispersionAESWrapper.init(pContext, pKeyData, keyBits);

		return result;
	}

	/**
	 * Must be set before start() for errors and decrypt events to reach the owner.
	 */
	public void setListenr(SVRtpOverRtspOverHttpReceiverIf listener){
		this.interfaceImp = listener;
	}
	
	/**
	 * A null argument keeps the previous information. connect() and doCommand read this object, so
	 * it must be loaded before start().
	 */
	public void loadSDRecordInformation(SVVideoAdapter sdRecordInformation) {
		if(this.sdRecordInformation != null){
			SVLog.log(TAG, "loadSDRecordInformation from=" + this.sdRecordInformation.getDataFrom() +"" + this.sdRecordInformation.getDataTo());
		}
		else {
			SVLog.log(TAG, "loadSDRecordInformation from=null");
		}
		
		if(sdRecordInformation != null) {
			this.sdRecordInformation = sdRecordInformation;
		}
		if(this.sdRecordInformation != null){
			SVLog.log(TAG, "loadSDRecordInformation from=" + this.sdRecordInformation.getDataFrom() +"" + this.sdRecordInformation.getDataTo());
		}
		else {
			SVLog.log(TAG, "loadSDRecordInformation from=null");
		}
	}

	/**
	 * The state is set to PAUSE before the decoder starts so that stop(), which acts only when not
	 * STOP, can release it if setup fails. The codec check comes next, then the tunnel socket,
	 * then OPTIONS, DESCRIBE, SETUP and PLAY in that order, because SETUP needs DESCRIBE's
	 * Content-Base and PLAY needs SETUP's session id.
	 */
	public void connect() throws Exception {
		SVLog.log(TAG, " connect() started camera:" + cameraId);

		rtspUrl = null;
		sessionId = null;
		isCallFragmentCompleted = false;
		String server = urlObj.getHost();
		int port = urlObj.getPort();
		// URL.getPort() returns -1 when no port is given, which is replaced by 80.
		if (port < 0) {
			port = 80;
		}

		// The same cookie goes into the tunnel GET header and into every SVRtspCommandWriter.
		xSessionCookie = SVCommonHelper.randomString(6);
		timeZoneHelper = new SVTimeZoneHelper();
		// Not playing until PLAY, but stop() must release the decoder and connection set up here
		runningState = RUNNING_STATE.PAUSE;

		// recFormat 1 requires H.265 support; anything else is treated as H.264. An unsupported
		// codec throws, which ends the task with -7 or -10.
		if (sdRecordInformation.getRecFormat() == 1) {
			if (!SVSharedObjects.getSingletonObject().getH265Enable()) {
				throw new Exception(FORMAT_NOT_SUPPORTED);
			}
			recFormat = 1;
			h264Initialization();
		} else {
			if (!SVSharedObjects.getSingletonObject().getH264Enable()) {
				throw new Exception(H264CODEC_NOT_SUPPORTED);
			}
			recFormat = 0;
			h264Initialization();
		}
		
		// Init connection A
		initConnectionA(server, port);
		
		// Send OPTION
		sendOptionCommand();
		
		// Send DESCRIBLE to get contentBase string
		sendDescribleCommand();
		
		// Send SETUP to get SessionID
		sendSetupCommand();

		// Send PLAY
		sendPlayCommand();
		
		// From here on, readAllLines stops reading the socket and waits for loop() to collect
		// replies.
		playing = true;

		// Setup timer for keepAlive()
		keepAliveTimer = new Timer();
		// The first keepAlive runs immediately, then one runs every 30,000 ms. Replies are
		// consumed by loop().
		keepAliveTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				keepAlive();
			}
		}, 0, 30000);

		SVLog.log(TAG, " connect() finished camera:" + this.cameraId);
	}

	/**
	 * When already RUNNING, a PAUSE is sent first, so calling play() again restarts the stream
	 * with the new range. The 50 s read timeout is restored because sendPauseCommand sets it to 0.
	 */
	public void sendPlayCommand() throws Exception {

		if (runningState == RUNNING_STATE.RUNNING) {
			sendPauseCommand();
		}
		connectionA.setSoTimeout(50000);
		doCommand(SVRtspCommand.SVRtspCommandPlay);

		lastPlayTime = System.currentTimeMillis();
		runningState = RUNNING_STATE.RUNNING;
	}

	/**
	 * The session id is taken from the fifth reply line (index 4), so the reply's header order
	 * matters. A non-OK status line is thrown as the message.
	 */
	private void sendSetupCommand() throws Exception {
		SVLog.log(TAG, "sendSetupCommand() is called");
		doCommand(SVRtspCommand.SVRtspCommandSetup);
		String lines[] = readAllLines(MAX_LINE);
		
		if (lines[0] != null && lines[0].trim().equals(RTSP_OK)) {
			sessionId = getStringValueFromHeader(lines[4], "Session");
			SVLog.log(TAG, "SETUP sessionId:" + sessionId);
			if (sessionId == null || sessionId.length() == 0) {
				throw new Exception("session id was not found");
			}
		} else {
			SVLog.debug(TAG, "DevTrace - response: " + lines[0] + "" + " SetUp");
			throw new Exception(lines[0]);
		}
	}

	/**
	 * Any first line other than the OK status line is thrown as the message.
	 */
	private void sendOptionCommand() throws Exception {
		SVLog.log(TAG, "sendOptionCommand() is called");
		doCommand(SVRtspCommand.SVRtspCommandOptions);
		String[] lines = readAllLines(MAX_LINE);
		if (lines[0] == null || !lines[0].trim().equals(RTSP_OK)) {
			SVLog.debug(TAG, "DevTrace - response: " + lines[0] + "" + "Option");
			throw new Exception(lines[0]);
		}
	}

	/**
	 * A reply with fewer than 5 lines is treated as VIDEO_NOT_FOUND, giving -4 and error type 4.
	 * Content-Base is read from index 4 and Content-Length from index 6.
	 */
	private void sendDescribleCommand() throws Exception {
		SVLog.log(TAG, "sendDescribleCommand() is called");
		doCommand(SVRtspCommand.SVRtspCommandDecribe);
		String lines[] = readAllLines(MAX_LINE);
		if (lines != null && lines.length < 5) {
			throw new Exception(VIDEO_NOT_FOUND);
		}
		rtspUrl = getStringValueFromHeader(lines[4], "Content-Base");

		SVLog.log(TAG, "DESCRIBE rtspUrl:" + (rtspUrl == null ? "null" : rtspUrl));
		if (rtspUrl == null || rtspUrl.length() == 0) {
			SVLog.debug(TAG, "DevTrace - response: " + rtspUrl + "" + "DESCRIBE");
			throw new Exception("rtsp'url not found");
		}

		// Read SDP data
		if (lines.length > 6) {
			// A non-numeric value throws NumberFormatException, which ends as the generic -1.
			int sdpLength = Integer.parseInt(getStringValueFromHeader(lines[6], "Content-Length"));
			if (sdpLength < 0) {
				throw new Exception("invalid Content-Length");
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int remaining = sdpLength;
			// getNextPacket always returns exactly the requested count, so a 5000-byte SDP is read
			// as 2048, 2048 and 904 bytes.
			while (remaining > 0) {
				byte[] chunk = getNextPacket(Math.min(remaining, maxLineLen));
				data.write(chunk, 0, chunk.length);
				remaining -= chunk.length;
			}
			String sdpData = new String(data.toByteArray());
			SVLog.log(TAG, "DESCRIBE sdpdata:" + sdpData);
		}
	}

	public void sendPauseCommand() throws Exception {

		if (runningState == RUNNING_STATE.PAUSE) {
			return;
		}
		// The state is set before the command so loop() starts dropping packets at once. A timeout
		// of 0 keeps the idle socket from timing out while paused.
		runningState = RUNNING_STATE.PAUSE;

		connectionA.setSoTimeout(0);
		if (recFormat == 0) {
			conS.resetRTPData();
		}
		// The new builder drops any half-built H.264 data, so frames after the next PLAY start
		// clean.
		conS = null;
		conS = new SVH264ConstructorRTP();
		
		// Fragment is completed
		conS.setFragmentIsCompletedListener(new FragmentIsCompletedListener() {
			@Override
			public void onFragmentIsCompleted(SVVideoPacket videoObject) throws Exception {
				processDataFromRTP(videoObject);
			}
		});


		doCommand(SVRtspCommand.SVRtspCommandPause);

		// Clearing startPlayTime makes frame times after the next PLAY start again from 0.
		startPlayTime = 0;
		// The receiver is playing at this point, so this waits up to 20 × 100 ms for loop() to see
		// the end of the PAUSE reply.
		readAllLines(MAX_LINE);
		resetVariables();
	}

	/**
	 * Opens the HTTP tunnel connection and retries once after a digest challenge.
	 * 
	 * @param host
	 * @param port
	 */
	private void initConnectionA(String host, int port) throws Exception {

		// Loops at most twice. A 401 whose challenge passes verifyAuthHeader closes everything and
		// reconnects once, using the shared auth info for host:port to build the Authorization
		// header. Because restartOnAuthenFailed is cleared, a second 401 ends the loop.
		boolean restartOnAuthenFailed = true;
		int code;
		String responseLines[];

		SVLog.log(TAG, "initConnectionA() is called..."+(host == null ? "null":host)+":"+port);

		do {
			SVLog.log(SVRtpOverRtspOverHttpReceiver.class.getSimpleName(), "###request url="+this.urlObj.toString());
			// The certificate manager is kept in a field so loop() can read its verify result
			// after an IOException.
			if (SVCommonHelper.isURLSchemeForHTTPS(this.urlObj.getProtocol())) {
				// Create trust manager for certificate
				this.certificationManager = new SVCertificationManager();
				SVTrustManager[] trustManagers = new SVTrustManager[] { this.certificationManager.getTrustManager() };

				SSLContext sslContext = SSLContext.getInstance("TLS");

				sslContext.init(null, trustManagers, new SecureRandom());

				connectionA = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);

				// getSession() starts the handshake. JSSE reports a failed handshake as a session
				// with cipher suite SSL_NULL_WITH_NULL_NULL, which is turned into an
				// SSLHandshakeException.
				SSLSession sslSession = ((SSLSocket) connectionA).getSession();

				// SSL handshake fails
				String cipherSuite = sslSession.getCipherSuite();
				if (cipherSuite != null && cipherSuite.equals("SSL_NULL_WITH_NULL_NULL")) {
					throw new SSLHandshakeException("error_handshake.");
				}

				// Check hostname mismatch...
				if (!certificationManager.getHostnameVerifier().verify(host, sslSession)) {
					throw new SSLHandshakeException("error_hostname_mismatch.");
				}

			} else {
				// Create socket connection
				connectionA = new Socket(host, port);
			}
			// A 50-second read timeout means a silent server makes a read throw
			// SocketTimeoutException, an IOException.
			connectionA.setSoTimeout(50000);

			// Connect writer
			OutputStream outputStream = connectionA.getOutputStream();

			// Connect reader
			inputStream = connectionA.getInputStream();

			// Connect common writer
			PrintWriter response = new PrintWriter(outputStream, true);

			// This GET with Accept application/x-rtsp-tunnelled opens the server-to-client half of
			// the tunnel. RTSP commands are sent separately by SVRtspCommandWriter.
			response.write("GET " + getApiAddress() + " HTTP/1.1" + CRLF);
			response.write("Host: " + host + CRLF);
			
			// The shared auth info object is locked while its client info is updated and the
			// header is built, so concurrent receivers do not interleave those steps.
			synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
				SVAuthInfo authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(host + ":" + port);
				if (authInfo != null) {
					// Update client info
					authInfo.getClientAuthInfo().updateClinetInfo();
					
					// Write authenticate...
					String authHeader = SVAuthHelper.generateAuthHeader(authInfo, this.username, this.password, getApiAddress(), "GET");
					response.write("Authorization: " + authHeader + CRLF);
				}
			}
			response.write("Accept: application/x-rtsp-tunnelled" + CRLF);
			response.write("User-Agent: " + getUserAgent() + CRLF);
			response.write("x-sessioncookie: " + xSessionCookie + CRLF);
			response.write("Connection: Keep-Alive" + CRLF);
			response.write("Pragma: no-cache" + CRLF);
			response.write("Cache-Control: no-cache" + CRLF);
			response.write(CRLF);
			response.flush();

			// The receiver is not playing yet, so the HTTP reply headers are read directly up to
			// the blank line.
			responseLines = readAllLines(MAX_LINE);

			if (restartOnAuthenFailed && responseLines[0] != null && responseLines[0].trim().equals("HTTP/1.1 401 Unauthorized")) {
				
				List<String> authHeadersList = new ArrayList<String>();
				// The WWW-Authenticate lines are collected from the 401 reply.
				for (String line : responseLines) {
					if (line.startsWith("WWW-Authenticate:")) {
						authHeadersList.add(line);
					}
				}
				
				boolean isPassed = SVAuthHelper.verifyAuthHeader(authHeadersList.toArray(new String[authHeadersList.size()]), host + ":" + port, isEnableSDCardRecord);
				
				if(isPassed) {
					// Start connect again
					code = 401;
					
					// Close all sockets
					outputStream.close();
					response.close();
					inputStream.close();
					connectionA.close();
					
					// Clearing the lines keeps the 401 reply out of the retry's response.
					lines.clear();
					
					restartOnAuthenFailed = false;
				} else {
					restartOnAuthenFailed = false;
					code = 200 ;
				}
				
			} else {
				code = 200 ;
			}
		} while (code == 401);
		// The final response status is not evaluated further
		if (responseLines[0] != null && responseLines[0].trim().equals("HTTP/1.1 200 OK")) {
		}

	}

	/**
	 * TEARDOWN, reading its reply and closing the socket run on another AsyncTask so this can be
	 * called from the UI thread. The keep-alive timer is cancelled right away on the caller's
	 * thread.
	 */
	public void disconnect() {
		SVLog.log(TAG, "disconnect() is called...");
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				if (playing) {
					try {
						doCommand(SVRtspCommand.SVRtspCommandTearDown);
						String strMsg;
						// Reads at most 101 lines of the TEARDOWN reply, stopping at the first
						// blank line or end of stream.
						for (int i = 0; i <= 100; ++i) {
							strMsg = readLine();
							if (strMsg == null || strMsg.trim().equals("")) {
								SVLog.log(TAG, "END OF MESSAGE 2");
								break;
							} else {
								lines.add(strMsg);
							}
							SVLog.log(TAG, "line : " + strMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				resetVariables();

				playing = false;

				stopTimer();

				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (Exception e) {
						inputStream = null;
						e.printStackTrace();
					}
				}

				if (connectionA != null) {
					try {
						connectionA.close();
						connectionA = null;
					} catch (Exception e) {
						connectionA = null;
						e.printStackTrace();
					}
				}
				return null;
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR);
		// cancel alive timer
		if (keepAliveTimer != null) {
			keepAliveTimer.cancel();
			keepAliveTimer = null;
		}
	}

	/**
	 * True before connect() and once the background part of disconnect() has closed and cleared
	 * the socket.
	 */
	public boolean isTearDown() {
		if (connectionA == null) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param cmd
	 */
	private void doCommand(SVRtspCommand cmd) throws Exception {
		// A new writer is built on each call from the current URL, session id, cookie, credentials
		// and SD information. lines is cleared and waitForResponse set before sending so the reply
		// can be collected. The digest header uses the URL path and method POST. Writer errors are
		// only printed, so callers still go on to wait for a reply.
		if (cmd != null) {
			SVLog.log(TAG, "doCommand() is called..." + cmd);
			SVRtspCommandWriter writer = new SVRtspCommandWriter();
			String path = urlObj.getPath();

			writer.init(urlObj, path, isEnableSDCardRecord);
			writer.setRtspUrl(rtspUrl);
			writer.setxSessionCookie(xSessionCookie);
			writer.setSessionId(sessionId);
			writer.setAccount(this.username, this.password);
			writer.setPSCSdRecordInformation(sdRecordInformation);
			writer.setIsH265Camera(sdRecordInformation.getIsH265Camera());
			writer.setRecFormat(sdRecordInformation.getRecFormat());
			writer.setCheckSupportedDualStream(isCheckSupportedDualStream);
			writer.setSelectedStream(selectedStream);

			lines.clear();
			if(cmd == SVRtspCommand.SVRtspCommandPlay) {
	            SVLog.log(TAG, "getDataFrom: " + sdRecordInformation.getDataFrom());
	            SVLog.log(TAG, "getDataTo: " + sdRecordInformation.getDataTo());
			}
			
			waitForResponse = true;
			
			// Generate Authorization for Digest auth
			String authHeader = "";
			synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
				SVAuthInfo authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(urlObj.getHost() + ":" + urlObj.getPort());
				if (authInfo != null) {
					// Update client info
					authInfo.getClientAuthInfo().updateClinetInfo();
					
					// Write authenticate...
					authHeader = "Authorization: " + SVAuthHelper.generateAuthHeader(authInfo, this.username, this.password, urlObj.getPath(), "POST") + CRLF;
				}
			}
			
			try {
				String strMsg = writer.doCommand(cmd, authHeader);
				SVLog.log(TAG, "doCommand: " + strMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(interfaceImp != null) {
				interfaceImp.onWriteCommand(cmd);
			}
		}
	}

	/**
	 * 
	 * @param length
	 * @return
	 * @throws Exception
	 */
	public byte[] getNextPacket(int length) throws Exception {
		// Blocks until exactly length bytes have arrived, for example 3 bytes and then 1 for a
		// length of 4. End of stream throws STREAM_END_OF_FILE, and a read timeout surfaces as an
		// IOException.
		byte[] data = new byte[length];
		int actuallyRead = 0;
		
		while (true) {
			int readLen = length - actuallyRead;
			if (readLen <= 0) {
				break;
			} else if (actuallyRead < 0) {
				continue;
			}
			int read = inputStream.read(data, actuallyRead, readLen);
			if (read > -1) {
				actuallyRead += read;
			} else {
				throw new Exception(STREAM_END_OF_FILE);
			}
		}
		return data;
	}

	/**
	 * 
	 * @param data
	 * @param name
	 * @return
	 */
	private String getStringValueFromHeader(String data, String name) {
		// Skips the name plus one character and trims the rest. The name itself is not checked, so
		// "Content-Length: 512" gives "512" because of the position, not because it matched.
		String value = "";
		if (data != null && name != null && data.length() >= name.length()) {
			int pos = name.length() + 1;
			value = data.substring(pos, data.length()).trim();
		}
		return value;
	}

	/**
	 * Reads one line and strips the trailing CR LF.
	 * 
	 * @return
	 * @throws Exception
	 */
	private String readLine() throws Exception {
		// Reads byte by byte up to LF, at most 2048 bytes, and drops the last two bytes as CR LF.
		// "RTSP/1.0 200 OK\r\n" is 17 bytes and yields 15 characters. A bare CR LF yields "", and
		// fewer than 2 bytes yields null.
		int p = 0, q;
		lineBuffer[0] = 0;

		while (p < maxLineLen) {
			q = p + 1;
			lineBuffer[p] = (byte) inputStream.read();
			if (lineBuffer[p] == 10) {
				p = q;
				break;
			}
			if (q < maxLineLen && lineBuffer[q] == -1) {
				return null;
			}
			p = q;
		}

		if (p < 2) {
			return null;
		}
		
		return new String(lineBuffer, 0, p - 2);
	}

	/**
	 * 
	 * @throws Exception
	 */
	private void skipLine() throws Exception {
		// Discards bytes up to and including the next LF.
		while (inputStream.read() != 10) {
		}
	}

	/**
	 * 
	 * @param timeout
	 */
	private void startTimer(int timeout) {
		// Creates the daemon timer only once. Its observer calls disconnect() every timeout
		// milliseconds.
		if (timer == null) {
			timeoutObserver = new TimeoutObserver();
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
	 * 
	 * @param length
	 * @return
	 * @throws Exception
	 */
	private String[] readAllLines(int length) throws Exception {
		// Before playing, reads the reply directly from the socket until a blank line. While
		// playing, loop() owns the socket, so this only sleeps in 100 ms steps, up to 2 s, while
		// waitForResponse stays set. It returns a copy of whatever lines have been collected.
		if (playing == false) {
			String strMsg;
			for (int i = 0; i <= length; ++i) {
				strMsg = readLine();
				if (strMsg == null || strMsg.trim().equals("")) {
					SVLog.log(TAG, "END OF MESSAGE 2");
					break;
				} else {
					lines.add(strMsg);
				}
				SVLog.log(TAG, "line : " + strMsg);
			}

		} else {
			for (int i = 0; i < MAX_LINE; i++) {
				if (waitForResponse == true) {
					SVLog.log(TAG, "waitForResponse...sleep...100");
					Thread.sleep(100);
				}
			}
		}
		waitForResponse = false;
		String[] res = new String[lines.size()];
		return (String[]) lines.toArray(res);
	}

	/**
	 * Timer task that tears down the connection when startTimer's interval elapses.
	 */
	class TimeoutObserver extends TimerTask {
		@Override
		public void run() {
			disconnect();
		}
	}

	/**
	 * Sends GET_PARAMETER without waiting for the reply; loop() consumes it. Failures are only
	 * printed.
	 */
	public void keepAlive() {
		SVLog.log(TAG, "keepAlive() is called......................");
		try {
			doCommand(SVRtspCommand.SVRtspCommandGetParameter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clamps the requested range to the recording's original range T0..T1. A start before T0
	 * becomes T0, and a start after T1 becomes T1. An end later than T1 becomes T1, and an end
	 * before the chosen start becomes that start. A null start leaves the current start as it is,
	 * and a null end uses T1.
	 */
	public void play(Date search_date_from, Date search_date_to) {
		SVLog.log(TAG, "play() is called......................");
		try {
			currentReceiveTime = 0;
			if (this.sdRecordInformation != null) {
				Date dateFrom = this.sdRecordInformation.getOriginDateFrom();
				Date dateTo = this.sdRecordInformation.getOriginDateTo();

				// Set for start date
				if (search_date_from != null) {
					if (search_date_from.compareTo(dateFrom) >= 0) {
						if (dateTo.compareTo(search_date_from) >= 0) {
							this.sdRecordInformation.setDateFrom(search_date_from);
						} else {
							this.sdRecordInformation.setDateFrom(dateTo);
						}
					} else {
						this.sdRecordInformation.setDateFrom(dateFrom);
					}
				} else {
					this.sdRecordInformation.setDateTo(dateTo);
				}

				// Set for end date
				if (search_date_to != null) {
					if (search_date_to.compareTo(dateTo) <= 0) {
						dateFrom = this.sdRecordInformation.getDateFrom();
						if (search_date_to.compareTo(dateFrom) >= 0) {
							this.sdRecordInformation.setDateTo(search_date_to);
						} else {
							this.sdRecordInformation.setDateTo(dateFrom);
						}
					} else {
						this.sdRecordInformation.setDateTo(dateTo);
					}
				} else {
					this.sdRecordInformation.setDateTo(dateTo);
				}
			}

			// sendPlayCommand sends PAUSE first if the stream is running, then PLAY with the
			// updated range. Errors are only printed.
			sendPlayCommand();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVideoCache(boolean cache) {
		this.isCache = cache;
	}

	/**
	 * After connect(), 0 means H.264 and 1 means H.265.
	 */
	public int getRecFormat() {
		return recFormat;
	}

	/**
	 * This path is used in the tunnel GET, its Authorization header and generateUrl.
	 */
	private String getApiAddress() {
		return API_ADDRESS_STORAGE;
	}

	private String getUserAgent() {
		return "Streaming-Sdk";
	}

	public Bitmap getThumbnail() {
		return null;
	}
	
	/***
	 * Disables the read timeout of the socket.
	 */
	public void resetSocketTimeout() {
		// 0 makes reads block without a timeout. The next sendPlayCommand sets 50 seconds again.
		if (connectionA != null) {
			try {
				connectionA.setSoTimeout(0);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes effect on the next command, because doCommand builds a new writer each time.
	 */
	public void setSelectedStream(int selectedStream) {
		this.selectedStream = selectedStream;
	}
}
