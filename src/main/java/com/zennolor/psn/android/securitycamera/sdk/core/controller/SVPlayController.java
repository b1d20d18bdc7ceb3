/*
 * Drives recorder playback: it pulls stream data, decodes it into YUV frames, converts each frame
 * into a shared bitmap, and posts the image and its packet details to the listener on the main
 * thread. The constructor wires the parts into a pipeline where pullData fills videoDataBuffer,
 * h264Decoder turns it into yuvDataBuffer frames, and this class consumes those frames. A
 * background AsyncTask polls playNativeImage, and each call runs at most one worker thread per
 * tick. That worker picks a frame according to the mode flags that start and reStart set, such as
 * reverse, fast, step or skip, and paces output to the packet interval. The running and executing
 * flags coordinate the task loop, the worker and the stop paths.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVH264Bitmap;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPacketInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPullData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoDecoder;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVConverter;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVStreamState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Playback state is kept in plain fields that the AsyncTask thread, the worker thread and the main
 * thread all read and write. The volatile flags are the only fields marked for that cross-thread
 * use.
 */
public class SVPlayController extends SVBaseController {

	private static final String TAG = SVPlayController.class.getSimpleName();
	/**
	 * interval is passed to pullData.start. A negative value (INTERVAL_COMA) marks the mode where
	 * the worker shows a frame only when isForce is set.
	 */
	private static final int INTERVAL_NORMAL = 100;
	private static final int INTERVAL_FAST = 500;
	private static final int INTERVAL_COMA = -1;
	/**
	 * running gates the task loop and the pacing sleep, executing is true while a tick is in
	 * progress so the loop does not start another, and exit ends the task loop for good.
	 */
	public volatile boolean running = false;
	public volatile boolean exit = false;
	public volatile boolean executing = false;
	/**
	 * These static fields are shared by every instance of the class, and stop(true) clears the two
	 * lists.
	 */
	private static ArrayList<Object[]> serverAndIntervalList = new ArrayList<>();
	private static ArrayList<SVPacketInfo> comaPacketInfos = new ArrayList<>();
	private static long beforeTime = 0;
	/**
	 * Pacing state: time1 is when the last tick finished, and afterTime is how far the last sleep
	 * overshot, which is subtracted from the next sleep.
	 */
	protected static long frameDurationInMiliSec;
	protected static long afterTime = 0;
	protected static long time1 = 0;
	protected boolean isBuffering = false;
	private static ByteBuffer buffer = null;
	protected boolean isReverse = false;
	protected boolean isFast = false;
	protected boolean conectionStatus;
	protected String recorderId = null;
	protected long interval;
	protected byte[] _frame = null;
	/**
	 * isForce holds one pending frame request in the negative-interval mode, and the worker
	 * consumes it after showing the frame.
	 */
	protected boolean isForce = false;
	protected boolean isFullFrame = true;
	private boolean isComa = false;
	private boolean isLast = false;
	private int bmpWidth = 0;
	private int bmpHeight = 0;
	private int yuvStride=0;
	private int yuvSliceHeight=0;
	private int yuvSliceHeightUV=0;
	/**
	 * This holds one GOP of frames taken from yuvDataBuffer, so reverse playback can pop it from
	 * the end and coma mode can pop it from the front.
	 */
	private Vector<SVYUVData> localYUVDataBuffer = null;
	/**
	 * yuvSkipCount is the number of ticks still to skip, taken from the shown frame's
	 * getAfterSkipCount().
	 */
	private int yuvSkipCount = 0;
	/**
	 * In reverse playback, this frame is held back until its skip ticks have run out.
	 */
	private	SVYUVData	skipWaitYUVData	= null;

	private int channel = 0;

	/**
	 * These are copied from each packet that is shown, and reStart case 3 uses them to build its
	 * pause notification.
	 */
	private long lastServerTime = 0;
	private long lastServerDateTime = 0;
	private long lastInterval = 0;
	private boolean lastSummerTime = false;
	private int lastTimeZoneDirection = 0;
	private int lastTimeZoneHour = 0;
	private int lastTimeZoneMinute = 0;
	/**
	 * tmpIsReverse is the direction in effect when comaPacketInfos was last fetched; a change
	 * forces a refetch.
	 */
	private boolean tmpIsReverse;



	int _retValue = 0;
	private IPVRecoderInfoEx recorderInfo;
	private SVPacketInfo packetInfo = null;
	private SVYUVConverter yuvConverter;
	/**
	 * converterLock guards yuvConverter, because the worker rebuilds and uses it while stop
	 * terminates it from another thread.
	 */
	private final Object converterLock = new Object();
	private SVImageMetaData svImageMetaData;

	private SVHdrController hdrController;
	private SVVideoDataBuffer videoDataBuffer;
	private SVYUVDataBuffer yuvDataBuffer;
	private SVVideoDecoder h264Decoder;
	private SVPullData pullData;
	private SVH264Bitmap h264Bitmap;
	private PlayControllerAsyncTask playControllerAsyncTask;
	private Thread workerThread;
	private Handler handler;
    /**
     * The AsyncTask starts polling here, but nothing plays until start sets running, setState and
     * the pipeline going. running starts true, so the loop ticks even before then.
     */
    public SVPlayController(IPVCameraInfo cameraInfo,IPVRecoderInfoEx info ) {
		super(cameraInfo);

		this.recorderInfo = info;

		running = true;
		isReverse = false;
		interval = INTERVAL_NORMAL;
		isFast = false;
		executing = false;
		recorderId = info.getRecorderId();
		isForce = false;
		isFullFrame = true;
		isLast = false;

		hdrController = new SVHdrController(info);

		videoDataBuffer = new SVVideoDataBuffer();
		yuvDataBuffer = new SVYUVDataBuffer();
		h264Decoder = new SVVideoDecoder(videoDataBuffer, yuvDataBuffer);
		pullData = new SVPullData(info, videoDataBuffer, yuvDataBuffer);
		// This relays pullData play events to the listener, tagged with this recorder's id.
		pullData.setPullDataListener(new SVPullData.SVPullDataListener() {
            @Override
            public void notifyMediaPlayEvent(int code) {
                if (listener != null) {
                    listener.notifyMediaPlayEvent(code, recorderId);
                }
            }
        });
		pullData.setMessageHelper(messageHelper);
		h264Bitmap = new SVH264Bitmap();
		localYUVDataBuffer = new Vector<>(50);

		playControllerAsyncTask = new PlayControllerAsyncTask();
		// executeOnExecutor runs the task on the thread pool, so its loop does not block the
		// default serial AsyncTask executor.
		playControllerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

		this.channel = cameraInfo.getChannel();

		// The handler posts bitmap and listener updates onto the main thread.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * This restarts the whole pipeline from the current flags. It drops any decoded frames and
	 * skip state first, so stale frames from the previous mode are not shown.
	 */
	private void start() {
		SVLog.log(TAG, "start():");

		boolean isHighSpeedConfigure = SVCommonHelper.isRecoderCheck(1, recorderInfo.getModelType());

		yuvDataBuffer.clearBuffer();
		clearLocalYUVDataBuffer();
		videoDataBuffer.init();

		yuvSkipCount = 0;
		skipWaitYUVData = null;

		pullData.setIsStop(false);
		pullData.errorFlag = 0;
		// isFullFrame and isComa are combined because coma mode needs every frame even when
		// full-frame play is off.
		pullData.start(interval, true, isFast, isFullFrame || isComa, isLast, isComa, isReverse);

		boolean isP;
		// isP is true only on Android Q or later with model type 1.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && recorderInfo!=null && recorderInfo.getModelType() == 1) {
			isP = true;
		}else{
			isP = false;
		}
		//再生が倍速だったりコマ送りの時は厳密にフレームレートをあわせない
		h264Decoder.start( isFast || (!isFullFrame && !isComa), isHighSpeedConfigure, false, isP);

		setState(true);

		// Resetting time1 and afterTime makes the first frame's pacing start from now.
		time1 = System.nanoTime();

		afterTime = 0;
	}

	/**
	 * recorderPlayType 0 selects full frame and 1 clears it. Any other value is logged and leaves
	 * isFullFrame as it was.
	 */
	public void start(IPVMediaCoreConfig config) {
		SVLog.log(TAG, "start()");

		switch (config.getRecorderPlayType()) {
			case 0:
				isFullFrame = true;
				break;
			case 1:
				isFullFrame = false;
				break;
			default:
				SVLog.log(TAG, "start() recorderPlayType Error : " + config.getRecorderPlayType());
				break;
		}

		hdrController.playNew(config, this.channel);
		start();
	}

	/**
	 * The switch sets the mode flags for each control code and tells hdrController about the
	 * change. After the switch, the pipeline is restarted by the shared tail, except for the early
	 * returns.
	 */
	public void reStart(int recorderPlayControl, int playbackStep, Date date) {
		SVLog.log(TAG, "reStart control:" + recorderPlayControl + " step:" + playbackStep );
		switch (recorderPlayControl) {
			case 1:
				isReverse = false;
				interval = INTERVAL_NORMAL;
				isFast = false;
				isComa = false;
				isForce = false;
				isLast = false;
				hdrController.play(getCurrentDateTIMEF());
				break;
			case 2:
				isReverse = true;
				interval = INTERVAL_NORMAL;
				isFast = false;
				isComa = false;
				isForce = false;
				isLast = false;
				hdrController.reversePlay(getCurrentDateTIMEF());
				break;
			// Pause stops everything and reports STREAM_STATE_PAUSE with the timestamps of the
			// last frame shown. It does not restart.
			case 3:
				hdrController.pause(getCurrentDateTIMEF());
				stop(true);
				SVPacketInfo packetInfo = new SVPacketInfo();
				packetInfo.streamState = IPVStreamState.STREAM_STATE_PAUSE;
				packetInfo.stepState = 1;
				packetInfo.serverTime = lastServerTime;
				packetInfo.serverDataTime = lastServerDateTime;
				packetInfo.interval = lastInterval;
				packetInfo.isSummerTime = lastSummerTime;
				packetInfo.setTimeZoneDirection(lastTimeZoneDirection);
				packetInfo.setTimeZoneHour(lastTimeZoneHour);
				packetInfo.setTimeZoneMinute(lastTimeZoneMinute);
				notifyStreaming(packetInfo);
				return;

			case 4:
				isReverse = false;
				interval = INTERVAL_FAST;
				isFast = true;
				isComa = false;
				isForce = false;
				isLast = false;
				hdrController.playFast(getCurrentDateTIMEF(), playbackStep);
				break;
			case 5:
				isReverse = true;
				interval = INTERVAL_FAST;
				isFast = true;
				isComa = false;
				isForce = false;
				isLast = false;
				hdrController.reverseFast(getCurrentDateTIMEF(), playbackStep);
				break;
			// If decoded frames are already waiting, this returns without restarting. The worker
			// then shows the next one, because isForce is now true.
			case 6:
				isReverse = false;
				interval = INTERVAL_COMA;
				isFast = false;
				isComa = true;
				isForce = true;
				isLast = false;
				if ( (yuvDataBuffer.count() > 0) || checkLocalYUVDataBuffer() ) {
					return;
				}
				hdrController.coma(getCurrentDateTIMEF());
				break;
			case 7:
				isReverse = true;
				interval = INTERVAL_COMA;
				isFast = false;
				isComa = true;
				isForce = true;
				isLast = false;
				if ( (yuvDataBuffer.count() > 0) || checkLocalYUVDataBuffer() ) {
					return;
				}
				hdrController.reverseComa(getCurrentDateTIMEF());
				break;
			// Skip keeps the direction and speed. It only moves a negative interval back to normal
			// and leaves coma mode.
			case 8:
				if (interval == INTERVAL_COMA) {
					interval = INTERVAL_NORMAL;
				}
				isComa = false;
				isForce = false;
				isLast = false;
				hdrController.skip(getCurrentDateTIMEF());
				break;
			case 9:
				if (interval == INTERVAL_COMA) {
					interval = INTERVAL_NORMAL;
				}
				isComa = false;
				isForce = false;
				isLast = false;
				hdrController.reverseSkip(getCurrentDateTIMEF());
				break;
			case 10:
				isReverse = false;
				interval = INTERVAL_NORMAL;
				isFast = false;
				isComa = false;
				isForce = false;
				isLast = true;
				hdrController.lastPosition();
				break;
			case 11:
				isReverse = false;
				interval = INTERVAL_NORMAL;
				isFast = false;
				isComa = false;
				isForce = false;
				isLast = false;
				hdrController.gotoDate(date);
				break;
			// An unknown code still falls through and restarts with the flags unchanged.
			default:
				SVLog.log(TAG, "reStart() control Error : " + recorderPlayControl);
				break;
		}

		// Clearing executing lets the task loop start a fresh tick right away after start().
		running = true;
		executing = false;
		isBuffering = true;

		start();
	}

	/**
	 * With isCompletely false, decoded frames in yuvDataBuffer and the local GOP buffer are kept.
	 * Every caller shown passes true.
	 */
	private void stop(boolean isCompletely) {
		h264Decoder.stop();
		pullData.setIsStop(true);
		pullData.stop();
		videoDataBuffer.reset();

		running = false;

		setState(false);

		executing = false;

		if (isCompletely) {
			yuvDataBuffer.clearBuffer();
			clearLocalYUVDataBuffer();
		}

		yuvSkipCount = 0;
		skipWaitYUVData = null;

		// The converter is terminated under the lock, so a worker converting a frame finishes
		// before the converter goes away.
		synchronized (converterLock) {
		if (yuvConverter != null) {
			yuvConverter.terminate();
			yuvConverter = null;
		}
		}
		isBuffering = false;
		pullData.errorFlag = 0;
		conectionStatus = true;
		isForce = false;
		_retValue = 0;
		buffer = null;
		if (serverAndIntervalList.size() > 0) {
			serverAndIntervalList.clear();
		}

		if (comaPacketInfos.size() > 0) {
			comaPacketInfos.clear();
		}

		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * The task is cancelled first so its loop stops polling. Its onCancelled later calls
	 * stop(true) again through cleanUp.
	 */
	public void stop() {

		if (playControllerAsyncTask != null) {
			playControllerAsyncTask.cancel(true);
			playControllerAsyncTask = null;
		}

		hdrController.stop(getCurrentDateTIMEF());
		stop(true);

	}


	/**
	 * This returns null until a packet has been shown.
	 */
	private Date getCurrentDateTIMEF() {
		if (packetInfo != null) {
			return new Date(packetInfo.serverTime);
		}
		return null;
	}

	/**
	 * The width and height are 0 when no bitmap exists yet.
	 */
	private void notifyStreaming(SVPacketInfo packetInfo) {
		Bitmap bitmap = h264Bitmap.getImageBitmap();
		float bitmapWidth = 0;
		float bitmapHeight = 0;
		if( bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}

		if( svImageMetaData != null ) {
			packetInfo.setImageStyle(svImageMetaData.getImageStyle());
		}
		if( listener != null) {
			listener.notifyStreaming(bitmapWidth, bitmapHeight, 2, 1, packetInfo);
		}
	}


	/**
	 * This runs one playback tick on the task thread. It checks errors and mode, waits for the
	 * previous worker thread, and then starts a new worker that shows, skips or paces one frame.
	 */
	public void playNativeImage() {

		executing = true;

		if (!running) {
			executing = false;
			return;
		}

		// conectionStatus makes sure an error is reported once: the first nonzero errorFlag stops
		// playback, and the flag returns to true only after errorFlag is back at 0.
		if (pullData.errorFlag != 0 && conectionStatus) {
			conectionStatus = false;
			running = false;


			new Thread(new Runnable() {
				@Override
				public void run() {
					// SSL関連のエラーはSSL用のメッセージコードに変換する
					if (pullData.errorFlag >= 61
							&& pullData.errorFlag <= 63) {
						// This maps the SSL range 61 to 63 onto codes 2011 to 2013, so for example
						// 62 becomes 2012.
						int errorcode =
								pullData.errorFlag - 61 + 2011;
						messageHelper.setErrorSSLMessage(errorcode);
					} else {
						messageHelper.setErrorMessage(pullData.errorFlag);
					}
				}
			}).start();
		} else if (pullData.errorFlag == 0) {
			conectionStatus = true;
		}

		if (!running) {
			executing = false;
			SVLog.log(TAG, TAG + "STEP2 not running , return");
			return;
		}

		// In the negative-interval mode with no pending request, there is nothing to show.
		if (interval < 0 && !isForce) {
			executing = false;
			return;
		} else {

			try {
				// Joining the previous worker keeps frame handling strictly one at a time.
				if (workerThread != null) {
					workerThread.join();
				}
			} catch (InterruptedException e) {
				executing = false;
				return;
			}
			executing = true;
			workerThread = new Thread(new Runnable() {
				@Override
				public void run() {

					SVYUVData tmpYUVData = null;
					boolean isSkip = false;

					Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);

					//逆再生
					if( isReverse && !isFast ) {
						if( isEmptyLocalYUVDataBuffer() ) {
							int count = fillInLocalYUVDataBuffer();
							SVLog.measure("HEVC","fill in local buffer. [reverse] count=" + count);
						}

						if( isEmptyLocalYUVDataBuffer() == false ) {
							if( yuvSkipCount <= 0 ) {
								if( skipWaitYUVData != null ) {
									//1枚表示してからのフレームスキップだった
									tmpYUVData = skipWaitYUVData;
									skipWaitYUVData = null;
								}
								else {
									// Popping from the end plays the frames of a GOP in reverse
									// order.
									tmpYUVData = popLastLocalYUVDataBuffer();
									if( tmpYUVData != null ) {
										yuvSkipCount = tmpYUVData.getAfterSkipCount();
									}

									//逆送り時はdecoderでフレームスキップしないので、
									//1枚表示してからフレームスキップ
									if( !isComa && yuvSkipCount > 0 ) {
										// Trace with afterSkipCount 2: this tick skips and holds
										// the frame, the next tick skips, and the third tick shows
										// it. Each frame therefore takes afterSkipCount + 1 ticks.
										yuvSkipCount--;
										isSkip = true;
										skipWaitYUVData = tmpYUVData;
										tmpYUVData = null;
									}
								}
							}
							else {
								//連続スキップ
								yuvSkipCount--;
								isSkip = true;
							}
						}
					}
					//コマ送り
					else if( isComa ) {
						if( isEmptyLocalYUVDataBuffer() ) {
							int count = fillInLocalYUVDataBuffer();
							SVLog.measure("HEVC","fill in local buffer. [coma] count=" + count);
						}

						if( isEmptyLocalYUVDataBuffer() == false ) {
							// Coma mode takes frames in decode order from the front of the GOP.
							tmpYUVData = popFirstLocalYUVDataBuffer();
							if( tmpYUVData != null ) {
								yuvSkipCount = tmpYUVData.getAfterSkipCount();
							}
						}
					}
					//通常再生
					else {
						//前回フレームスキップを宣言したけど、まだpop()してない場合
						if( yuvSkipCount <= 0 ) {
							// Forward and fast playback read straight from the decoder output.
							tmpYUVData = yuvDataBuffer.read();
							if( tmpYUVData != null ) {
								yuvSkipCount = tmpYUVData.getAfterSkipCount();
							}
						}
						else if( yuvSkipCount > 0 ) {
							yuvSkipCount--;
							isSkip = true;
						}
					}

					// Skip ticks carry no frame, but they still go through the pacing below.
					if (tmpYUVData != null || isSkip) {
						if(tmpYUVData != null) {
							synchronized (converterLock) {
							// The converter is rebuilt whenever the frame geometry changes,
							// because it is created for one fixed size and layout.
							if( yuvConverter == null
								|| tmpYUVData.getWidth() != bmpWidth
								|| tmpYUVData.getHeight() != bmpHeight
								|| tmpYUVData.getStride() != yuvStride
								|| tmpYUVData.getSliceHeight() != yuvSliceHeight
								|| tmpYUVData.getSliceHeightUV() != yuvSliceHeightUV)
							{

								if(yuvConverter != null)
								{
									yuvConverter.terminate();
									yuvConverter = null;
								}
								bmpWidth = tmpYUVData.getWidth();
								bmpHeight = tmpYUVData.getHeight();
								yuvStride = tmpYUVData.getStride();
								yuvSliceHeight = tmpYUVData.getSliceHeight();
								yuvSliceHeightUV = tmpYUVData.getSliceHeightUV();
								yuvConverter = new SVYUVConverter(bmpWidth, bmpHeight, yuvStride, yuvSliceHeight, yuvSliceHeightUV);
								yuvConverter.initialize();
							}

							_frame = yuvConverter.convert(tmpYUVData.getYuvType(), tmpYUVData.getFrameData());
							}
							svImageMetaData = new SVImageMetaData(tmpYUVData.isFisheyeImage(), tmpYUVData.isReceiveSdrecStatus(), tmpYUVData.getSdrecStatus1(), tmpYUVData.getSdrecStatus2(), tmpYUVData.getImageStyle());
							svImageMetaData.fisheyeInstallation = tmpYUVData.getFisheyeInstallation();
						}

						// _frame is non-null only after a conversion in this tick. Skip ticks,
						// where tmpYUVData is null, therefore never reach the size lookups below.
						buffer = null;
						try {
							if (_frame != null && _frame.length > 0) {
								buffer = ByteBuffer.wrap(_frame);

								int bitmapHeight = tmpYUVData.getHeight();
								int bitmapWidth = tmpYUVData.getWidth();

								SVLog.measure("HEVC","--Start--");

								// The existing bitmap is reused when its size matches, and a new
								// size asks h264Bitmap for a bitmap of those dimensions.
								if( h264Bitmap.getImageBitmap() != null && h264Bitmap.getImageBitmap().getWidth() == bitmapWidth && h264Bitmap.getImageBitmap().getHeight() == bitmapHeight) {
									h264Bitmap.getImageBitmap().copyPixelsFromBuffer(buffer);
								}
								else {
									h264Bitmap.getImageBitmap(bitmapWidth, bitmapHeight).copyPixelsFromBuffer(buffer);
								}
							}
						}  catch (Exception e) {
							if (_frame != null) {
								SVLog.log(TAG, "CHECK DEBUG copyPixelsFromBuffer error length:" + _frame.length);
							} else {
								SVLog.log(TAG, "CHECK DEBUG copyPixelsFromBuffer error frame none:");
							}
						} finally {
							_frame = null;
							buffer = null;
						}

						// Each coma step stops decoding and pulling, and throws away extra decoded
						// frames, so that one request shows one frame.
						if (isComa) {
							h264Decoder.stop();
							pullData.stop();

							int lostCount = yuvDataBuffer.count();
							if (lostCount > 0) {
								SVLog.measure("HEVC","#####lost_count=" + lostCount + " clear.");
								yuvDataBuffer.clearBuffer();
							}

							// This consumes the request, and if no request is pending the step
							// ends here.
							if( interval < 0 && isForce ) {
								isForce = false;
							}
							else if( interval < 0 && !isForce ) {
								executing = false;
								return;
							}

							//再生向きが変わった場合に、コマ送り用の再生IDリストを取得しなおす
							if( comaPacketInfos.size() == 0 || tmpIsReverse != isReverse) {

								SVLog.measure("HEVC", String.format("comaPacketInfos.size()=%d, %s --> %s",
										comaPacketInfos.size(),
										tmpIsReverse ? "rv" : "fw",
										isReverse ? "rv" : "fw"));
								// The packet list is copied from pullData, so the removals below
								// do not touch pullData's own list.
								tmpIsReverse = isReverse;

								comaPacketInfos.clear();
								ArrayList<SVPacketInfo> list = pullData.getPacketInfoList();
								comaPacketInfos = new ArrayList<>(list);
							}

							//再生方向が逆の場合はソートされていないので、コマ送り数分を読み捨て
							if( isReverse ) {
								// In reverse, the skipped entries are dropped before the shown
								// one. With skip 2 and list a b c d, the step removes a and b,
								// shows c, and leaves d.
								while(yuvSkipCount > 0 && comaPacketInfos.size() > 0) {
									yuvSkipCount--;
									comaPacketInfos.remove(0);
								}
								yuvSkipCount = 0;
							}

							if(comaPacketInfos.size() != 0) {
								packetInfo = comaPacketInfos.get(0);
								comaPacketInfos.remove(0);

								if (packetInfo != null) {
									lastServerTime = packetInfo.serverTime;
									lastServerDateTime = packetInfo.serverDataTime;
									lastInterval = packetInfo.interval;
									lastSummerTime = packetInfo.isSummerTime;
									lastTimeZoneDirection = packetInfo.getTimeZoneDirection();
									lastTimeZoneHour = packetInfo.getTimeZoneHour();
									lastTimeZoneMinute = packetInfo.getTimeZoneMinute();
									if( svImageMetaData != null ) {
										packetInfo.setImageStyle(svImageMetaData.getImageStyle());
									}
								}

								// The runnable reads the packetInfo field when it runs on the main
								// thread, not when it is posted.
								handler.post(new Runnable() {
									@Override
									public void run() {
										setImage(h264Bitmap.getChangeScaleImageBitmap(), svImageMetaData);
										listener.notifyStreaming(h264Bitmap.getImageBitmap().getWidth(),
												h264Bitmap.getImageBitmap().getHeight(), 2,
												1, packetInfo);
									}

								});

								SVLog.measure("HEVC","--End--");
							}

							//再生方向が順方向の場合は、以降のスキップ分をリストから読み捨て
							if( !isReverse ) {
								// Going forward, the shown entry is taken first and the skipped
								// ones are dropped after it. With skip 2 and list a b c d, the
								// step shows a, drops b and c, and leaves d.
								while(yuvSkipCount > 0 && comaPacketInfos.size() > 0) {
									yuvSkipCount--;
									comaPacketInfos.remove(0);
								}
								yuvSkipCount = 0;
							}

							tmpIsReverse = isReverse;

						}
						else {
							tmpIsReverse = isReverse;

							if (isBuffering) {
								isBuffering = false;
							}

							// With a negative interval outside coma mode, a forced frame stops
							// decoding after it is shown, and an unforced one ends the tick
							// without showing anything.
							if( interval < 0 && isForce ) {
								h264Decoder.stop();
								pullData.stop();
								isForce = false;
							}
							else if( interval < 0 && !isForce ) {
								h264Decoder.stop();
								pullData.stop();
								executing = false;
								return;
							}
							else {
								isForce = false;
							}

							// The packet is fetched even on skip ticks, because its interval
							// drives the pacing below.
							packetInfo = pullData.getPacketInfo();

							if ( !isSkip ) {
								try {
									if (packetInfo != null) {
										lastServerTime = packetInfo.serverTime;
										lastServerDateTime = packetInfo.serverDataTime;
										lastInterval = packetInfo.interval;
										lastSummerTime = packetInfo.isSummerTime;
										lastTimeZoneDirection = packetInfo.getTimeZoneDirection();
										lastTimeZoneHour = packetInfo.getTimeZoneHour();
										lastTimeZoneMinute = packetInfo.getTimeZoneMinute();
										if( svImageMetaData != null ) {
											packetInfo.setImageStyle(svImageMetaData.getImageStyle());
										}
									}

									handler.post(new Runnable() {
												@Override
												public void run() {
													// The update is dropped if playback has stopped by
													// the time the main thread runs it.
													if (!running) {
														return;
													}
													Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
													setImage(h264Bitmap.getChangeScaleImageBitmap(), svImageMetaData);
													listener.notifyStreaming(h264Bitmap.getImageBitmap().getWidth(),
															h264Bitmap.getImageBitmap().getHeight(), 2,
															1, packetInfo);
												}
											}
									);

									SVLog.measure("HEVC","--End--");
								} catch (Exception e) {

								}
							}

							try {
								if (packetInfo != null) {
									frameDurationInMiliSec = packetInfo.interval;
								}
								else {
									frameDurationInMiliSec = 0;
								}


								long frameDurationInNanoSec = frameDurationInMiliSec * 1000000;

								long time2 = System.nanoTime();
								long spentTime = (time2 - time1) < 0 ? 0 : (time2 - time1);
								// The sleep is the frame duration minus the work time since the
								// last tick and the previous overshoot. For example, with 100 ms,
								// 30 ms spent and 2 ms overshoot, it sleeps 68 ms.
								long sleep = frameDurationInNanoSec - spentTime - afterTime;

								SVLog.log(TAG, "PLAY H.264 STEP6 interval :" + interval + " sleep :" + sleep / (1000 * 1000));

								if (sleep > 0) {

									long time3 = System.nanoTime();
									// Sleeping in 1 ms steps lets stop or reStart end the wait at
									// once by clearing executing or running.
									while (executing && running) {
										long _time = System.nanoTime();
										if (_time - time3 < sleep) {
											Thread.sleep(1);
										} else {
											break;
										}
									}

									// The overshoot past the planned sleep is carried into the
									// next frame's budget. It is clamped at 0.
									afterTime = (System.nanoTime() - time2) - sleep;
									if (afterTime < 0) {
										afterTime = 0;
									}
								} else {
									afterTime = 0;
								}

								time1 = System.nanoTime();
							} catch (InterruptedException e) {
							} catch (Exception e) {
							}
						}
                    } else {
                        // This returns without clearing executing; stop and reStart reset it.
                        if (!running) {
                            return;
                        }
						// No frame was ready, so the tick marks buffering and backs off 5 ms
						// before the next one.
						isBuffering = true;
                        try {
                            Thread.sleep(5L);
                        } catch (InterruptedException e) {
                        }
                    }
                    executing = false;
                }

            });
            workerThread.start();
        }
    }

	/**
	 * localYUVDataBuffer非空チェック
	 *
	 * @return true:空でない
	 */
	private boolean checkLocalYUVDataBuffer() {
		// This returns true when the local GOP buffer holds at least one frame.
		return !isEmptyLocalYUVDataBuffer();
	}

	/**
	 * yuvDataBufferの最初から1GOP分を連続で読み出し
	 *
	 * @return 取得したフレーム数
	 */
	private int fillInLocalYUVDataBuffer() {
		// The method holds the localYUVDataBuffer lock for the whole fill, so pops and clears on
		// other threads wait until it returns.
		int nGOP = 0;
		SVYUVData data = null;

		synchronized (localYUVDataBuffer) {
			//GOPの開始データが来るまで読み捨て
			while (running) {
				// Frames read before a GOP start are discarded, and an empty read returns 0 even
				// if frames were dropped.
				data = yuvDataBuffer.read();
				if (data == null) {
					return 0;
				}
				if (data.isGOPStart()) {
					localYUVDataBuffer.add(data);
					nGOP = 1;
					break;
				}
			}

			//読み取れなければ終了
			if (data == null) {
				return nGOP;
			}

			//1枚表示タイプのGOP終了なら終了
			if (data.isGOPEnd()) {
				// A frame that both starts and ends a GOP is a one-frame GOP, so the count is 1.
				return nGOP;
			}

			//GOPを取得する
			while (running) {
				data = yuvDataBuffer.read();
				if (data != null) {
					localYUVDataBuffer.add(data);
					nGOP++;

					if (data.isGOPEnd()) {
						break;
					}
				} else {
					try {
						// wait(1) releases the lock while polling for the next decoded frame. If
						// running turns false, the loop ends and returns the partial count.
						localYUVDataBuffer.wait(1);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		return nGOP;
	}

	private SVYUVData popFirstLocalYUVDataBuffer() {
		synchronized (localYUVDataBuffer) {
			SVYUVData data = null;

			if (!localYUVDataBuffer.isEmpty()) {
				// This returns null when the buffer is empty.
				data = (SVYUVData) localYUVDataBuffer.firstElement();
				if (data != null) {
					localYUVDataBuffer.removeElement(data);
				}
			}
			return data;
		}
	}

	private SVYUVData popLastLocalYUVDataBuffer() {
		synchronized (localYUVDataBuffer) {
			SVYUVData data = null;

			if (!localYUVDataBuffer.isEmpty()) {
				data = (SVYUVData) localYUVDataBuffer.lastElement();
				if (data != null) {
					localYUVDataBuffer.removeElement(data);
				}
			}
			return data;
		}
	}

	private boolean isEmptyLocalYUVDataBuffer() {
		synchronized (localYUVDataBuffer) {
			return localYUVDataBuffer.isEmpty();
		}
	}

	private void clearLocalYUVDataBuffer() {
		synchronized (localYUVDataBuffer) {
			localYUVDataBuffer.clear();
		}
	}

	@Override
	boolean needNotifyMessage(SVMessageInfo messageInfo) {
		// The end-of-media message is turned into a pause at the last shown frame and is not
		// passed on.
		if (messageInfo.code == -999 && "Media play reached the end".equals(messageInfo.msg)) {
			reStart(3, 1, null);
			return false;
		}
		return true;
	}

	/**
	 * This task drives playback by calling playNativeImage whenever the previous tick has
	 * finished.
	 */
	private class PlayControllerAsyncTask extends AsyncTask<String, Integer, Integer> {
		protected boolean isCache = false;

		@Override
		protected Integer doInBackground(String... arg0) {
			SVLog.log(TAG, "SVPlayer start doInBackground");
			// When busy or stopped, the loop idles in 1 ms sleeps. Exceptions from a tick are
			// printed and the loop carries on.
			while (!isCancelled() && !exit) {

				try {
					if (!executing && running) {
						playNativeImage();
					} else {
						Thread.sleep(1);
					}
				} catch (InterruptedException e) {

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Leaving the loop clears running, so later reStart calls must set it again.
			running = false;
			return 0;
		}

		public void setLoadCache(boolean isCache) {
			this.isCache = isCache;
		}

		@Override
		protected void onCancelled() {
			// AsyncTask calls onCancelled on the main thread. cleanUp sets exit and stops the
			// pipeline there.
			SVLog.log(TAG, "onCancelled START");
			cleanUp();
			_frame = null;
			cancel(true);

			buffer = null;
			// onPostExecute is called directly to release the frame and buffer references.
			onPostExecute(1);
			SVLog.log(TAG, "onCancelled END");
		}

		@Override
		protected void onPostExecute(Integer result) {
			_frame = null;
			super.onPostExecute(result);
			buffer = null;
		}

		/**
		 * Setting exit ends the loop even if the cancel is not seen yet.
		 */
		public void cleanUp() {
			exit = true;
			stop(true);
			cancel(true);
		}

		@Override
		protected void finalize() throws Throwable {
			SVLog.crudlog(TAG, "CRUD_D SVPlayController finalize");
			super.finalize();
		}
	}

}
