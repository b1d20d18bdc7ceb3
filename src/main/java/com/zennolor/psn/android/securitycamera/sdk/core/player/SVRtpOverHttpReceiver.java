/*
 * Pulls an RTP-over-HTTP video stream from a camera or recorder and turns it into bitmaps, sent
 * either to a listener on the main thread as live frames or returned as one scaled thumbnail. A
 * background AsyncTask reads the HTTP body as a series of parts: getPacketLength scans part
 * headers for a Content-Length, getNextPacket reads that many bytes, and each RTP packet goes by
 * payload type to an H.264 or H.265 constructor. Completed fragments are queued into the video
 * buffer, which feeds the decoder. A Timer started in start() polls decoded YUV frames, converts
 * them to RGB and copies them into a reused bitmap. The shared running flag links the threads:
 * clearing it ends the read loops, the frame poller and the thumbnail wait. Fail-safe timers call
 * disconnect() so that a read stuck on a silent socket fails.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVKeepAlive;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVH264Constructor;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVH265Constructor;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVRtpPacketObject;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * SVRtpOverHttpReceiver
 */
public class SVRtpOverHttpReceiver extends AsyncTask<String, Integer, Integer> implements SVReceiver {

	private final String TAG = SVRtpOverHttpReceiver.class.getSimpleName();
	/**
	 * Queue depth of decoded frames at which the poller discards all but the newest frame.
	 */
	private static final int LIVE_YUV_BUFFER_MAX = 5;
	private static final int TIMEOUT_MILLIS = 10000;
	/**
	 * Fail-safe period used while connecting and while waiting for a header line; each time it
	 * fires, the timer calls disconnect().
	 */
	private static final int TIMEOUT_MILLIS2 = 60000;
	/**
	 * 10000 * 18 = 180000 ms: one-shot limit on reading a single packet body in getNextPacket.
	 */
	private final int RESPONSE_TIMEOUT_MILLIS = TIMEOUT_MILLIS * 18;

	private static final int VCODEC_UNKNOWN = 0;
	private static final int VCODEC_H264 = 1;
	private static final int VCODEC_H265 = 2;

	public interface LiveImageListener {
		void notifySetLiveImage(Bitmap bitmap, SVImageMetaData metaData);
	}

	/**
	 * Volatile because it is written and read by the caller, the AsyncTask thread, the frame
	 * poller timer and the thumbnail helpers; false stops all of their loops.
	 */
	private volatile boolean running = false;

	/**
	 * Set when the stream fails (an error result from the background task, or no frame for 60 s)
	 * so that callers can poll it.
	 */
	public boolean error = false;

	private Timer pullerTimer;
	private int numberOfError = 0;
	/**
	 * Wall-clock time of the last frame the poller processed; the live stall check measures from
	 * here.
	 */
	private long lastFrameTime = 0;

	private int cameraNo;
	private ArrayList<SVRtpPacketObject> bufferDataFrame = new ArrayList<SVRtpPacketObject>();
	/**
	 * beforeTime, time1 and afterTime hold the pacing state for recorder playback in sub-codec
	 * mode: previous frame timestamp, nanoTime at its output, and the oversleep carried over to
	 * the next frame.
	 */
	private long beforeTime;
	private long time1 = 0;
	private long afterTime = 0;

	private Handler handler;

	private int bmpWidth = 0;
	private int bmpHeight = 0;
	private int yuvStride = 0;
	private int yuvSliceHeight = 0;
	private int yuvSliceHeightUV = 0;
	private LiveImageListener liveImageListener;
	private SVYUVConverter yuvConverter;
	private SVKeepAlive keepAlive;
	private SVMessageHelper messageHelper = null;

	private boolean isThumbnail = false;
	private Bitmap thumbBitmap;
	/**
	 * Loop flag for the thumbnail wait in getThumbnail; it is cleared by the 30 s thumbnail timer,
	 * by stop() and by thumnailDissconnect().
	 */
	private boolean getting;
	private Timer thumbTimer;
	private thumbTimeoutObserver thumbTimeoutObserver;
	/**
	 * Handshake with the per-packet reader thread in loopThumbnail: 0 means waiting, 1 means a
	 * packet was read, -2 means a socket/IO failure, -1 means any other failure.
	 */
	private int isSendCommandDone = 0;
	/**
	 * Filled by the thumbnail reader thread and read by loopThumbnail once isSendCommandDone
	 * changes.
	 */
	private byte[] rawPkt = null;
	/**
	 * Passed to the H.264 constructor in the live loop; monitorBuffersize sets it to false once,
	 * and nothing in this class sets it back to true.
	 */
	private boolean isFullFrame = true;
	/**
	 * True while the live loop runs in doInBackground; stop() spins on it so that it does not tear
	 * down the decoder while that loop is still pushing packets.
	 */
	private volatile boolean isSyncTaskRun = false; 

	private String url = null;

	/**
	 * Reused buffer for readLine; lines are capped at maxLineLen bytes.
	 */
	private byte[] lineBuffer = null;
	private int maxLineLen = 2048;
	private HttpURLConnection connection = null;
	private InputStream inputStream = null;
	/**
	 * timer repeats its fail-safe at a fixed period, while timer2 fires once around a body read;
	 * both run TimeoutObserver.
	 */
	private Timer timer;
	private TimeoutObserver timeoutObserver;
	private Timer timer2;
	private TimeoutObserver timeoutObserver2;

	private String hostAddress;
	private String portNo;
	private boolean sslMode;
	private String UID;

	private int vcodec;
	private SVCertificationManager certificationManager;

	/**
	 * Handshake for getThumbnail's connect thread: 0 while connecting, 1 when ThumbRet holds the
	 * response.
	 */
	private int isThumbConnectDone = 0;
	private SVHttpResponse ThumbRet = null;
	private boolean isThumnailDissconnect = false;
	
	private SVVideoDataBuffer videoDataBuffer;
	private SVYUVDataBuffer yuvDataBuffer;
	private SVVideoDecoder h264Decoder;
	/**
	 * True only on SDK 29 or later when the recorder's model type is 1; it is passed to the
	 * decoder and switches the poller from frame-dropping to timestamp pacing.
	 */
	private boolean isSubCodec = false;
	private SVH264Bitmap h264Bitmap;

	/**
	 * Constructor
	 * @param streamMode ライブストリーミングモード
	 * @param cameraInfo カメラ情報
	 * @param recorderInfo レコーダ情報
	 * @param UID ユーザー情報
	 */
	public SVRtpOverHttpReceiver(int streamMode, IPVCameraInfoEx cameraInfo, IPVRecoderInfoEx recorderInfo, String UID,
			boolean isThumbnail) {
		super();

		// The channel becomes the CAM parameter of both the START and STOP requests.
		cameraNo = cameraInfo.getChannel();

		// Modes 0 and 1 take host, port and SSL from the camera, and modes 2 and 3 take them from
		// the recorder. Any other mode is only logged and leaves these fields unset.
		switch (streamMode) {
		// camera modes
		case 0:
		case 1:
			hostAddress = cameraInfo.getHostAddress();
			portNo = cameraInfo.getPortNo();
			sslMode = cameraInfo.isSslMode();
			break;

		// recorder modes
		case 2:
		case 3:
			hostAddress = recorderInfo.getHostAddress();
			portNo = recorderInfo.getPortNo();
			sslMode = recorderInfo.isSslMode();
			break;

		default:
			SVLog.log(TAG, "SVRtpOverHttpReceiver() LiveStreamMode Error : " + streamMode);
			break;
		}

		this.UID = UID;
		this.isThumbnail = isThumbnail;
		// Only live mode gets a main-thread Handler; the thumbnail path never posts to it, and the
		// stall branch that does post is skipped for thumbnails.
		if (!isThumbnail) {
			this.handler = new Handler(Looper.getMainLooper());
		}

		lineBuffer = new byte[maxLineLen];

		// When both codecs are enabled H.264 wins; with neither, the URL's COMP parameter is
		// empty.
		vcodec = VCODEC_UNKNOWN;
		if (cameraInfo.isEnableH264()) {
			vcodec = VCODEC_H264;
		} else if (cameraInfo.isEnableH265()) {
			vcodec = VCODEC_H265;
		}

		// Built once here from the fields above; getThumbnail rebuilds it before connecting.
		this.url = generateUrl();
		
		if(Build.VERSION.SDK_INT >= 29 && recorderInfo != null &&  
				recorderInfo.getModelType() == 1) {
			// クライアントOSがAndroid 10以上
			this.isSubCodec = true;
		}
		
		// The decoder reads packets from videoDataBuffer and writes frames to yuvDataBuffer; the
		// receiver fills the first and the poller drains the second.
		videoDataBuffer = new SVVideoDataBuffer();
		yuvDataBuffer = new SVYUVDataBuffer();
		h264Decoder = new SVVideoDecoder(videoDataBuffer, yuvDataBuffer);
		h264Bitmap = new SVH264Bitmap();
		
		keepAlive = new SVKeepAlive();
	}

	/**
	 * set message helper
	 */
	public void setMessageHelper(SVMessageHelper messageHelper) {
		this.messageHelper = messageHelper;
	}
	
	/**
	 * listener
	 * @param listener LiveImageListener
	 */
	public void setLiveImageListener(LiveImageListener listener) {
		this.liveImageListener = listener;
	}

	/**
	 * stop
	 */
	public void stop(boolean isFinal) {
		// Cleared first so that every loop sees it; disconnect() then closes the stream so that a
		// blocked read in the background task fails and the loop ends.
		this.running = false;
		SVLog.log(TAG, "%%% stop()  camera:" + cameraNo + " running:" + this.running);

		disconnect();

		// Busy-waits in 1 ms steps until doInBackground has left the live loop. Only the live path
		// sets this flag, so a thumbnail receiver does not wait here.
		while(isSyncTaskRun) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
		
		if (this.pullerTimer != null) {
			this.pullerTimer.cancel();
			this.pullerTimer.purge();
			this.pullerTimer = null;
		}
		getting = false;
		// Decoder and buffers are reset only after the reader has stopped and the poller has been
		// cancelled, so neither one touches them mid-teardown.
		terminate();

		disconnect();

		bufferDataFrame.clear();

		if (this.yuvConverter != null) {
			this.yuvConverter.terminate();
			this.yuvConverter = null;
		}
	}

	/**
	 * start
	 *
	 */
	public void start() {
		SVLog.log(TAG, "%%% start() camera=" + cameraNo);
		// Sets up the decoder, runs the background task and starts the frame poller, in that
		// order. AsyncTask allows a single execution per instance, so start() works once per
		// receiver object.
		bufferDataFrame.clear();

		// PLAYER STARTING
		initialization();
		// Runs doInBackground on the shared pool so that several receivers can stream at the same
		// time instead of queueing on the serial executor.
		this.executeOnExecutor(THREAD_POOL_EXECUTOR);
		if (this.pullerTimer != null) {
			this.pullerTimer.cancel();
			this.pullerTimer.purge();
			this.pullerTimer = null;
		}
		this.pullerTimer = new Timer();
		lastFrameTime = System.currentTimeMillis();

		// Frame poller, run every 1 ms for live and every 10 ms for thumbnails. Each tick handles
		// at most one output frame.
		this.pullerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					SVYUVData svyuvData = yuvDataBuffer.read();
					if (svyuvData != null) {
						// Outside paced sub-codec playback, and for frames with time 0, latency
						// wins. Example: frame A is read and 6 more are queued, which meets the
						// limit of 5, so all 6 are drained, c = 6, and only the newest is shown.
						if (!isSubCodec || svyuvData.getTime() == 0) {
							// when 5 or more frames are queued, drop them and keep only the latest one
							if (yuvDataBuffer.count() >= LIVE_YUV_BUFFER_MAX) {
								SVYUVData tmp = svyuvData;
								svyuvData = yuvDataBuffer.read();
								int c = 0;
								while (svyuvData != null) {
									tmp = svyuvData;
									svyuvData = yuvDataBuffer.read();
									++c;
								}
								SVLog.debug(TAG, "camlive frame discard. count=" + c);
								svyuvData = tmp;
							}
						} else {
							//Android 10以上、レコーダからの映像の時のみ、過去の映像を再生するときはタイミングを合わせる
							SVLog.debug(TAG, "camlive frame output : buffer count=" + yuvDataBuffer.count());
							// Pacing treats frame times in the same unit as System.nanoTime.
							// Example: frame gap 33 ms, 10 ms spent since the previous output, 2
							// ms oversleep last time, so it sleeps 21 ms.
							if (beforeTime != 0) {
								long diffTime = svyuvData.getTime() - beforeTime;
								long currenttime = 0;
								long diffTime0 = 0;
								long sleepTime = 0;
								currenttime = System.nanoTime();

								diffTime0 = currenttime - time1;
								if (diffTime0 < 0) {
									diffTime0 = 0;
								}
								sleepTime = diffTime - diffTime0 - afterTime;

								SVYUVData lastSvyuvData = yuvDataBuffer.getLastData();
								if (lastSvyuvData != null) {
									long bufferOfcount = lastSvyuvData.getTime() - svyuvData.getTime();
									// If the newest buffered frame is more than 1000 ms ahead of
									// this one, pacing is skipped so that playback catches up
									// instead of falling further behind.
									if (1000L < (bufferOfcount / 1000000L)) {
										sleepTime = 0;
									}
								}

								if(sleepTime > 0) {
									long sleepStart = System.nanoTime();
									// Sleeps in 1 ms steps rather than in one call so that stop()
									// can end the wait within about a millisecond.
									while (running && ((System.nanoTime() - sleepStart) < (sleepTime))) {
										Thread.sleep(1);
									}
									// Any time slept past the target is subtracted from the next
									// frame's sleep.
									afterTime = System.nanoTime() - currenttime - sleepTime;
									if (afterTime < 0) {
										afterTime = 0;
									}
								} else {
									afterTime = 0;
								}
							}
							beforeTime = svyuvData.getTime();
							time1 = System.nanoTime();
						}
						
						// The converter is rebuilt whenever any frame geometry value changes,
						// because it is constructed for one exact size, stride and slice layout.
						if (yuvConverter == null || svyuvData.getWidth() != bmpWidth || svyuvData.getHeight() != bmpHeight
								|| svyuvData.getStride() != yuvStride || svyuvData.getSliceHeight() != yuvSliceHeight
								|| svyuvData.getSliceHeightUV() != yuvSliceHeightUV) {
							if (yuvConverter != null) {
								yuvConverter.terminate();
								yuvConverter = null;
							}
							bmpWidth = svyuvData.getWidth();
							bmpHeight = svyuvData.getHeight();
							yuvStride = svyuvData.getStride();
							yuvSliceHeight = svyuvData.getSliceHeight();
							yuvSliceHeightUV = svyuvData.getSliceHeightUV();

							yuvConverter = new SVYUVConverter(bmpWidth, bmpHeight, yuvStride, yuvSliceHeight, yuvSliceHeightUV);
							yuvConverter.initialize();
						}

						byte[] yuvRgbArray = yuvConverter.convert(svyuvData.getYuvType(), svyuvData.getFrameData());
						if (yuvRgbArray != null && yuvRgbArray.length > 0) {
							final ByteBuffer buffer = ByteBuffer.wrap(yuvRgbArray);

							Bitmap oldBitmap = h264Bitmap.getImageBitmap();
							final int width = svyuvData.getWidth();
							final int height = svyuvData.getHeight();

							Bitmap newBitmap = null;
							// Reuses the bitmap that h264Bitmap holds when its size matches,
							// avoiding an allocation per frame.
							if (oldBitmap != null && oldBitmap.getWidth() == width && oldBitmap.getHeight() == height) {
								newBitmap = oldBitmap;
							} else {
								newBitmap = h264Bitmap.getImageBitmap(width, height);
							}

							final SVImageMetaData svImageMetaData = new SVImageMetaData(svyuvData.isFisheyeImage(),
									svyuvData.isReceiveSdrecStatus(), svyuvData.getSdrecStatus1(), svyuvData.getSdrecStatus2(), svyuvData.getImageStyle());
							svImageMetaData.fisheyeInstallation = svyuvData.getFisheyeInstallation();

							final Bitmap bitmap = newBitmap;

							if (bitmap != null) {
								bitmap.copyPixelsFromBuffer(buffer);
								// A thumbnail only needs one frame: storing it and clearing
								// running ends loopThumbnail, and getThumbnail picks the bitmap
								// up.
								if (isThumbnail) {
									thumbBitmap = bitmap;
									running = false;
								} else {
									// Listeners are called on the main thread; the same bitmap
									// object may be refilled by the next frame.
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (liveImageListener != null) {
												liveImageListener.notifySetLiveImage(bitmap, svImageMetaData);
											}
										}
									});
								}
							}
						}

						lastFrameTime = System.currentTimeMillis();
					} else {
						// Live stall check: with no decoded frame for more than TIMEOUT_MILLIS * 6
						// = 60000 ms, the listener gets a null image and the receiver stops
						// itself.
						if (!isThumbnail && lastFrameTime != 0) {
							if (System.currentTimeMillis() - lastFrameTime > TIMEOUT_MILLIS * 6) {
								error = true;
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (liveImageListener != null) {
											liveImageListener.notifySetLiveImage(null, null);
										}
									}
								});
								stop(true);
							}
						}
					}
					// Runs on every tick, with or without a frame, so a backlog in the video
					// buffer is caught even while the decoder is stalled.
					SVRtpOverHttpReceiver.this.monitorBuffersize();
				} catch (Exception e) {
					e.printStackTrace();
					getting = false;
					running = false;
				}
			}
		}, 0, this.isThumbnail ? 10 : 1);
	}

	private void initialization() {
		videoDataBuffer.init();

		if (this.isThumbnail) {
			yuvDataBuffer.clearBuffer();
			// The two modes differ only in the decoder's second start flag: false for thumbnails,
			// true for live.
			h264Decoder.start(false, false, true, isSubCodec);
		} else {
			yuvDataBuffer.clearBuffer();
			h264Decoder.start(false, true, true, isSubCodec);
		}
	}

	private void terminate() {
		h264Decoder.stop();
		videoDataBuffer.reset();
		yuvDataBuffer.clearBuffer();
	}

	/**
	 * isRunning
	 * @return true：running
	 */
	public boolean isRunning() {
		return this.running;
	}

	private String generateUrl() {
		final String baseURL = SVHttpClassWorker.getBaseURL(hostAddress, portNo, sslMode);
		if (baseURL == null) {
			return null;
		}
		String compress = "";
		if (vcodec == VCODEC_H264) {
			compress = "H264";
		} else if (vcodec == VCODEC_H265) {
			compress = "H265";
		}
		// Example with camera 3 and H.264: baseURL +
		// "cgi-bin/push.cgi?UID=<uid>&CAM=3&RES=0&COMP=H264&CMD=START&INTERNETMODE=ON".
		return baseURL + "cgi-bin/push.cgi?" + "UID=" + UID + "&CAM=" + (cameraNo) + "&RES=0" + "&COMP=" + compress + "&CMD=START"
				+ "&INTERNETMODE=ON";
	}

	@Override
	protected void onPostExecute(Integer result) {
		// A cancelled task has already been torn down by whoever cancelled it, so nothing more is
		// done.
		if (isCancelled()) {
			return;
		}

		// A -1 result stops a live receiver and raises error; thumbnail failures are handled
		// inside getThumbnail.
		if ((result == -1) && (isThumbnail == false)) {
			stop(true);

			this.cancel(true);

			SVLog.log(TAG, "$$$$$ erro:setImage!!");
			error = true;
			numberOfError = 0;
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		this.running = true;

		try {
			// The thumbnail path expects getThumbnail to have opened the connection already; the
			// live loop opens its own.
			if (this.isThumbnail) {
				loopThumbnail();
			} else {
				isSyncTaskRun = true;
				loop();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.running = false;
			getting = false;
			// The counter was just incremented, so this branch is taken after any exception and
			// the task returns -1.
			numberOfError++;
			if (numberOfError > 0) {
				isSyncTaskRun = false;
				return -1;
			}
		}
		isSyncTaskRun = false;
		return 0;
	}

	/**
	 * メインループ
	 */
	public void loop() throws Exception {
		SVRtpPacketObject rtpPkt = null;
		try {
			byte[] rawPkt;

			SVH264Constructor h264Constructor = new SVH264Constructor();
			h264Constructor.setFragmentIsCompletedListener(new SVH264Constructor.FragmentIsCompletedListener() {
				@Override
				public void onFragmentIsCompleted(SVVideoPacket mVideoPacket) throws Exception {
					processDataFromRTP(mVideoPacket);
				}
			});

			SVH265Constructor h265Constructor = new SVH265Constructor();
			h265Constructor.setFragmentIsCompletedListener(new SVH265Constructor.FragmentIsCompletedListener() {
				@Override
				public void onFragmentIsCompleted(SVVideoPacket mVideoPacket) throws Exception {
					processDataFromRTP(mVideoPacket);
				}
			});

			// Blocks until the HTTP stream is open; the fail-safe timer disconnects it if this
			// takes longer than 60 s.
			connect();

			while (this.running == true) {
				rawPkt = getNextPacket();

				// A null packet means running was cleared mid-read, so the while condition ends
				// the loop.
				if (rawPkt != null) {
					if (!this.running || isCancelled()) {
						break;
					}

					rtpPkt = new SVRtpPacketObject(rawPkt);
					if (rtpPkt.rawPkt != null) {
						rtpPkt.receiveTime = System.currentTimeMillis();

						// Payload type 98 is routed to the H.264 constructor and 101 to the H.265
						// one; either is accepted only if enabled in SVSharedObjects. A disabled
						// codec throws, while an unknown type just ends the loop.
						if (rtpPkt.payloadType == 98) {
							if (SVSharedObjects.getSingletonObject().getH264Enable()) {
								h264Constructor.pushLivePacket(rtpPkt, isFullFrame);
							} else {
								if (messageHelper != null) {
									messageHelper.setErrorMessage(10);
								}
								throw new Exception();
							}
						} else if (rtpPkt.payloadType == 101) {
							if (SVSharedObjects.getSingletonObject().getH265Enable()) {
								h265Constructor.pushLivePacket(rtpPkt);
							} else {
								if (messageHelper != null) {
									messageHelper.setErrorMessage(7);
								}
								throw new Exception();
							}
						} else {
							// unknown
							if (messageHelper != null) {
								messageHelper.setErrorMessage(5);
							}
							break;
						}
					} else {
						// error
						Thread.sleep(1);
					}
				}// if (rawPkt != null)
			}// while (running)
			
			disconnect();

		} catch (Exception ex) {
			ex.printStackTrace();
			
			// On an IO failure, a nonzero result from the certificate manager is reported as an
			// SSL error message before the exception is rethrown.
			if(ex instanceof IOException) {
				int certificationResult = 0;
				if(certificationManager != null) {
					certificationResult = certificationManager.getResult();
				}
				if(certificationResult != 0 && messageHelper != null) {
					messageHelper.setErrorSSLMessage(certificationResult);
				}
			}
			
			try {
				disconnect();
			}catch(Exception e) {
				
			}
			running = false;
			throw ex;
		}
	}
	
	private void loopThumbnail() throws Exception {
		SVRtpPacketObject rtpPkt = null;

		try {
			SVH264Constructor h264Constructor = new SVH264Constructor();
			h264Constructor.setFragmentIsCompletedListener(new SVH264Constructor.FragmentIsCompletedListener() {
				@Override
				public void onFragmentIsCompleted(SVVideoPacket mVideoPacket) throws Exception {
					processDataFromRTP(mVideoPacket);
				}
			});

			SVH265Constructor h265Constructor = new SVH265Constructor();
			h265Constructor.setFragmentIsCompletedListener(new SVH265Constructor.FragmentIsCompletedListener() {
				@Override
				public void onFragmentIsCompleted(SVVideoPacket mVideoPacket) throws Exception {
					processDataFromRTP(mVideoPacket);
				}
			});

			while (running == true) {
				isSendCommandDone = 0;
				rawPkt = null;
				
				// Each packet is read on its own thread so that this loop can check running every
				// 50 ms, even while the read is blocked on the socket.
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							rawPkt = getNextPacket();
							isSendCommandDone = 1;
						} catch (SocketException ex) {
							isSendCommandDone = -2;
						} catch (IOException ex) {
							isSendCommandDone = -2;
						} catch (Exception ex) {
							isSendCommandDone = -1;
						}
					}
				});
				th.start();
				while(isSendCommandDone == 0 && running) { 
					try {
						Thread.sleep(50);
					} catch (InterruptedException ex) {
						SVLog.log(TAG, "$$$ loopThumbnail wait InterruptedException=" + running);
						running = false;
						break;
					}
				}

				// Only -1 is fatal. After a socket/IO failure (-2) rawPkt stays null and the loop
				// tries again while running is true.
				if(isSendCommandDone == -1) {
					// error
					throw new Exception("getNextPacket err");
				}
				if (!running) {
					break;
				}

				if (isCancelled()) {
					break;
				}

				if(rawPkt == null) {
					continue;
				}

				rtpPkt = new SVRtpPacketObject(rawPkt);
				if (rtpPkt.rawPkt != null) {
					rtpPkt.receiveTime = System.currentTimeMillis();

					if (rtpPkt.payloadType == 98) {
						if (SVSharedObjects.getSingletonObject().getH264Enable()) {
							// Thumbnails always pass true for the full-frame flag, unlike the live
							// loop.
							h264Constructor.pushLivePacket(rtpPkt, true);
						} else {
							if (messageHelper != null) {
								messageHelper.setErrorMessage(10);
							}
							throw new Exception();
						}
					} else if (rtpPkt.payloadType == 101) {
						if (SVSharedObjects.getSingletonObject().getH265Enable()) {
							h265Constructor.pushLivePacket(rtpPkt);
						} else {
							if (messageHelper != null) {
								messageHelper.setErrorMessage(7);
							}
							throw new Exception();
						}
					} else {
						if (messageHelper != null) {
							messageHelper.setErrorMessage(5);
						}
						break;
					}
				}
			} // while (running)
		} catch (Exception ex) {
			SVLog.log(TAG, "%%% Thumbnail Exception break camera=" + cameraNo);

			disconnect();

			running = false;
			getting = false;
			// Socket and IO failures end the thumbnail quietly, so getThumbnail simply returns
			// null; other exceptions reach doInBackground.
			if (ex instanceof SocketException || ex instanceof IOException) {
				// ignore
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Once 40 or more packets are waiting while in full-frame mode, it switches to the reduced
	 * mode for good and drops the backlog.
	 */
	public final synchronized void monitorBuffersize() {
		int size = videoDataBuffer.size();

		if ((isFullFrame == true) && (size >= 40)) {
			isFullFrame = false;
			videoDataBuffer.reset();
			SVLog.measure("HEVC", "turn to iframe-only");
		}
	}

	private void connect() throws Exception {
		// Repeating fail-safe: if the connection or its first response stalls, disconnect() runs
		// every 60 s until stopTimer() is called.
		startTimer(TIMEOUT_MILLIS2); // fail safe

		// HTTP connect
		SVLog.log(TAG, "###request url=" + url.toString());
		URL urlObj = new URL(url);
		connection = (HttpURLConnection) urlObj.openConnection();
		connection.setReadTimeout(TIMEOUT_MILLIS);
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("Accept-Language", "en-us");

		// HTTPS
		if (connection instanceof HttpsURLConnection) {
			certificationManager = new SVCertificationManager();
			((HttpsURLConnection)connection).setHostnameVerifier(certificationManager.getHostnameVerifier());
			
			SSLContext sslContext = SSLContext.getInstance("TLS");
			SVTrustManager[] trustManagers = new SVTrustManager[] { certificationManager.getTrustManager() };
			sslContext.init(null, trustManagers, new SecureRandom());
			((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
		}

		connection.connect();

		inputStream = connection.getInputStream();
		stopTimer();
	}

	/**
	 * Status form of connect: it never throws and reports the outcome in the response code. The
	 * code is -999 for a setup failure (returned at once), -100 for FileNotFoundException, -200
	 * for a connect timeout and -999 for other connect failures; otherwise it holds the HTTP
	 * status.
	 */
	private SVHttpResponse connect(int timeOutMillis, boolean useTimer) {
		SVLog.log(TAG, this.getClass().getSimpleName() + ":url=" + this.url + ",connect() timeOutMillis:" + timeOutMillis + "   startTimer:" + useTimer);
		if(useTimer)  startTimer(TIMEOUT_MILLIS2); // fail safe

		SVHttpResponse svHttpResponse = new SVHttpResponse();
		svHttpResponse.url = this.url;
		svHttpResponse.code = 0;

		// HTTP connect
		try {
			SVLog.log(TAG, "###request url=" + url.toString());
			URL urlObj = new URL(url);
			connection = (HttpURLConnection) urlObj.openConnection();

			connection.setReadTimeout(timeOutMillis);
			connection.setConnectTimeout(timeOutMillis);

			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Accept-Language", "en-us");

			// HTTPS
			if (connection instanceof HttpsURLConnection) {
				certificationManager = new SVCertificationManager();
				((HttpsURLConnection)connection).setHostnameVerifier(certificationManager.getHostnameVerifier());
				
				SSLContext sslContext = SSLContext.getInstance("TLS");
				SVTrustManager[] trustManagers = new SVTrustManager[] { certificationManager.getTrustManager() };
				sslContext.init(null, trustManagers, new SecureRandom());
				((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
			}
		} catch (Exception ex) {
			svHttpResponse.code = -999;
			svHttpResponse.msg = ex.getMessage();
		}

		if (svHttpResponse.code != 0) {
			return svHttpResponse;
		}
		
		try {
			connection.connect();
		} catch (FileNotFoundException ex) {
			svHttpResponse.code = -100;
			svHttpResponse.msg = ex.getMessage();
		} catch (SocketTimeoutException ex) {
			svHttpResponse.code = -200;
			svHttpResponse.msg = ex.getMessage();
		} catch (Exception ex) {
			svHttpResponse.code = -999;
			svHttpResponse.msg = ex.getMessage();
		}

		try {
			if (svHttpResponse.code == 0) {
				svHttpResponse.code = connection.getResponseCode();
				svHttpResponse.msg = connection.getResponseMessage();
			}

			// The stream is opened only for status 200; for example a 404 comes back with code 404
			// and inputStream left unchanged.
			if (svHttpResponse.code == 200) {
				inputStream = connection.getInputStream();
			}
		} catch (Exception ex) {
			svHttpResponse.code = -999;
			svHttpResponse.msg = ex.getMessage();
		}

		// stop
		if(useTimer)  stopTimer();
		return svHttpResponse;
	}

	private void disconnect() {
		// Both fail-safe timers are cancelled first so that they do not call disconnect() again
		// while it is running.
		stopTimer();
		stopTimer2();

		if (this.inputStream != null) {
			try {
				this.inputStream.close();
			} catch (Exception ex) {
				this.inputStream = null;
				ex.printStackTrace();
			}
		}

		if (this.connection != null) {
			try {
				this.connection.disconnect();
				this.connection = null;

				// The STOP request is sent only when a connection existed and closed without an
				// exception.
				stopCameraPlay();
			} catch (Exception ex) {
				this.connection = null;
				ex.printStackTrace();
			}
		}
	}

	// body data read
	public byte[] getNextPacket() throws Exception {
		// Read as many bytes as the part header's Content-Length claims.
		byte[] pkt = null;
		// Returns 0 if running was cleared while scanning headers; the loop below is then skipped
		// and null is returned.
		int n = getPacketLength();

		pkt = new byte[n];
		int n2 = 0;

		// One-shot 180 s guard: if the body stalls, disconnect() closes the stream and the blocked
		// read throws.
		startTimer2(RESPONSE_TIMEOUT_MILLIS); // fail safe
		while (n > 0 && this.running) {
			// Reads into the remaining part of the array. Example with length 1400: a first read
			// of 1000 leaves n2 = 1000 and n = 400 for the next call.
			int bytesread = inputStream.read(pkt, n2, n);
			if (bytesread < 0) {
				stopTimer2();
				throw new IOException("unexpected end of stream");
			}
			n2 += bytesread;
			n -= bytesread;
		}
		stopTimer2();

		// A packet cut short by stop() is dropped rather than returned partly filled.
		if (!this.running) {
			pkt = null;
		}
		return pkt;
	}

	/* -------------------------------- Extract the values from the part header */
	private int getPacketLength() throws Exception {
		String line = null;
		// Header lines are read and thrown away until one starts with "Content-length:" or
		// "Content-Length:", with both spellings accepted; a keep-alive error aborts the wait.
		while (running == true) {
			line = this.readLine();

			if (line != null && (line.indexOf("Content-length:") == 0 || line.indexOf("Content-Length:") == 0)) {
				break;
			}
			
			if(keepAlive.isError()) { // keep-alive failure aborts the wait for a header
				SVLog.log(TAG, "KeepAlive error!");
				throw new Exception();
			}
		}

		if (this.running == false) {
			return 0;
		}

		// Consumes the line after the length header so that the body read starts at the next byte.
		this.skipLine();

		// Content-length: xxxxxx
		int index = 16;

		int end = line.length();
		String lenStr = line.substring(index, end);
		lenStr = lenStr.replaceAll(" ", "");
		int len = Integer.parseInt(lenStr);
		if (len < 0) {
			throw new IOException("invalid Content-Length: " + len);
		}
		return len;
	}

	private String readLine() throws Exception {
		int index = 0;
		lineBuffer[0] = 0;
		// Reads byte by byte up to LF. A line of maxLineLen bytes without LF ends here, and its
		// last two bytes are dropped like a CR/LF pair.
		while (index < maxLineLen) {
			int ch = inputStream.read();
			if (ch < 0) {
				throw new IOException("unexpected end of stream");
			}
			lineBuffer[index++] = (byte) ch;
			if (ch == '\n') {
				// A complete line means data is flowing, so the repeating connect/header fail-safe
				// is cancelled.
				stopTimer();
				break;
			}

			// 0xFF just read: restart the fail-safe timer and give up on this line
			if (ch == 255) {
				// startTimer does nothing while a fail-safe timer is already scheduled, so this
				// only starts one if none is active.
				startTimer(TIMEOUT_MILLIS2); // fail safe
				return null;
			}

			if (this.running == false) {
				break;
			}
		}

		// Drops the last two bytes, taken as CR and LF. Example: "Content-Length: 1234\r\n" gives
		// index 22 and a 20-character string; a lone "\n" gives null.
		if (index < 2) {
			return null;
		}

		return new String(lineBuffer, 0, index - 2);
	}

	private void skipLine() throws Exception {
		while (true) {
			// read() blocks until a byte arrives, so only a timer calling disconnect() can end a
			// stall here.
			int ch = inputStream.read();// ここで抜け出せないのをTimerで回避
			if (ch < 0) {
				throw new IOException("unexpected end of stream");
			}
			if (ch == '\n') {
				break;
			}
		}
	}

	/**
	 * Shared by both fail-safe timers; closing the connection makes any blocked read on this
	 * receiver throw.
	 */
	class TimeoutObserver extends TimerTask {
		public void run() {
			disconnect();
		}
	}

	private void startTimer(int millis) {
		// Does nothing while a timer is already active, so calling it again does not push the
		// deadline back.
		if (timer == null) {

			timeoutObserver = new TimeoutObserver();
			timer = new Timer(true);
			timer.schedule(timeoutObserver, (long) millis, (long) millis);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void startTimer2(int millis) {
		if (timer2 == null) {

			timeoutObserver2 = new TimeoutObserver();
			timer2 = new Timer(true);
			timer2.schedule(timeoutObserver2, (long) millis);
		}
	}

	private void stopTimer2() {
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}
	}

	/**
	 * Gives the thumbnail wait a 30 s limit: when it fires, stopThumbnailTimer clears getting and
	 * running, which ends both the wait and the reader.
	 */
	private void startThumbnailTimer() {
		if (thumbTimer == null) {
			getting = true;
			thumbTimeoutObserver = new thumbTimeoutObserver();
			thumbTimer = new Timer(true);
			thumbTimer.schedule(thumbTimeoutObserver, 30*1000);
		}
	}

	private void stopThumbnailTimer() {
		if (thumbTimer != null) {
			getting = false;
			running = false;
			thumbTimer.cancel();
			thumbTimer = null;
		}
	}

	class thumbTimeoutObserver extends TimerTask {
		public void run() {
			stopThumbnailTimer();
		}
	}
	
	/**
	 * Connects on a helper thread with 30000 ms timeouts while this thread polls every 50 ms, so
	 * thumnailDissconnect() can abandon the attempt. On status 200 it runs start() and waits for
	 * the first frame. It returns the frame scaled to a quarter, or null on failure, cancel or
	 * timeout.
	 */
	public Bitmap getThumbnail() {
		isThumnailDissconnect = false;
		
		this.url = generateUrl();
		
		isThumbConnectDone = 0;
		ThumbRet = null;

		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				ThumbRet = connect(TIMEOUT_MILLIS * 3, true);
				isThumbConnectDone = 1;
			}
		});
		th.start();

		while(isThumbConnectDone == 0 && !isThumnailDissconnect) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				SVLog.log(TAG, "$$$ connect wait InterruptedException=" + running);
				break;
			}
		}
		
		Bitmap ret = null;
				
		SVHttpResponse svHttpResponse = ThumbRet;
		try {
			if (svHttpResponse != null && svHttpResponse.code == 200) {
				// OK
				if (isThumnailDissconnect) {
					disconnect();
					return null;
				}
				
				// start() runs loopThumbnail on the stream that connect() just opened; it must
				// come after a 200 response because loopThumbnail does not connect itself.
				this.start();
				if (isThumnailDissconnect) {
					this.stop(true);
					return null;
				}
				
				getting = true;
				startThumbnailTimer();
				while (getting) {
					if (thumbBitmap != null) {
						Matrix matrix = new Matrix();
						// Quarter scale on each axis; for example a 1920x1080 frame becomes
						// 480x270.
						matrix.postScale(0.25f, 0.25f);
						ret = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight(), matrix, true);
						
						getting = false;
						thumbBitmap = null;
					}
					if (isThumnailDissconnect) break;
					try {
						Thread.sleep(50);
					} catch (InterruptedException ex) {
					}
				}
				stopThumbnailTimer();
				this.stop(true);
				return ret;
			} else {
				disconnect();
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			svHttpResponse.code = -999;
			svHttpResponse.msg = ex.getMessage();

			this.stop(true);
			return null;
		}
	}
	
	/**
	 * May be called from another thread; the flags it sets end getThumbnail's connect wait, its
	 * frame wait and the packet loop within about 50 ms.
	 */
	public void thumnailDissconnect() {
		this.running = false;
		this.getting = false;
		isThumnailDissconnect = true;
		SVLog.log(TAG, "%%% thumnailDissconnect camera=" + cameraNo);
	}
	
	/**
	 * 取得したデータをチェックする
	 * 
	 * @param mVideoPacket
	 *            SVVideoPacket
	 */
	private synchronized void processDataFromRTP(SVVideoPacket mVideoPacket) throws Exception {
		// Packets with null or empty data are only logged; everything else is queued for the
		// decoder. Synchronized so that callbacks from both constructors enqueue one at a time.
		if (mVideoPacket == null || mVideoPacket.getPacketData() == null) {
			SVLog.log(TAG, "SVRtpOverHttpReceiver::processDataFromRTP ignore data size:" + (mVideoPacket==null?0:mVideoPacket.getPacketData()==null?0:mVideoPacket.getPacketData().length)
					+ " content:" + (mVideoPacket==null?"":mVideoPacket.getPacketData()==null?"":new String(mVideoPacket.getPacketData())));
		} else if (mVideoPacket.getPacketData() != null && mVideoPacket.getPacketData().length <= 0) {
			SVLog.log(TAG, 
					"SVRtpOverHttpReceiver::processDataFromRTP ignore data size:" + (mVideoPacket==null?0:mVideoPacket.getPacketData()==null?0:mVideoPacket.getPacketData().length)
					+ " content:" + (mVideoPacket==null?"":mVideoPacket.getPacketData()==null?"":new String(mVideoPacket.getPacketData())));
		} else {
			SVLog.debug(TAG, "DECODE STEP2 processDataFromRTP data length:" + mVideoPacket.getPacketData().length + " start:" + mVideoPacket.getStart());
			pushVideoPacket(mVideoPacket);
		}
	}

	/**
	 * データをVideoDataBufferに蓄積する
	 * 
	 * @param mVideoPacket
	 *            SVVideoPacket
	 */
	private void pushVideoPacket(SVVideoPacket mVideoPacket) throws Exception {
		SVLog.log(TAG, "SVRtpOverHttpReceiver::pushVideoPacket is called.");
		int retryCount = 0;
		// Waits for space in 1 ms steps; after 999 sleeps, at least 999 ms, the packet is dropped
		// rather than blocking the reader any longer.
		while (videoDataBuffer.IsFull()) {
			retryCount++;
			if (retryCount > 999) {
				SVLog.log(TAG, "SVRtpOverHttpReceiver::pushVideoPacket is called. Data is ignored SVVideoDataBuffer is full");
				return;
			}
			Thread.sleep(1);
		}
		videoDataBuffer.push(mVideoPacket);
	}

	private String stopCameraPlay() {
		String baseURL = SVHttpClassWorker.getBaseURL(hostAddress, portNo, sslMode);
		if (baseURL == null) {
			return null;
		}
		
		String compress = "";
		if (vcodec == VCODEC_H264) {
			compress = "H264";
		} else if (vcodec == VCODEC_H265) {
			compress = "H265";
		}

		// Same parameters as the START request minus RES, with CMD=STOP; a request failure is only
		// logged, so teardown always continues.
		String urlString = "cgi-bin/push.cgi?" + "UID=" + UID + "&CAM=" + (cameraNo)
				+ "&COMP=" + compress + "&CMD=STOP" + "&INTERNETMODE=ON";

		// HTTP
		SVHttpHelper httpHelper = new SVHttpHelper();
		try {
			httpHelper.doRequestWithTextHeaderAndResponse(baseURL, urlString, "", "",
					SVHttpClassWorker.UrlMode.RECORDER, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return urlString;
	}
}
