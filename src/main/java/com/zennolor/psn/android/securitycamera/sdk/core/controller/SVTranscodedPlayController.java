/*
 * Plays a recorder's transcoded H.264 stream. The constructor wires a video-data buffer, a decoder
 * and a YUV-frame buffer together and launches a background loop that creates and starts the push
 * receiver. Nothing is drawn until start(config) stores the config, tells the HDR controller to
 * begin and sets running. About every 10 ms the loop calls playNativeImage, which hands one frame
 * to a worker thread. The worker converts YUV to RGB, copies it into a bitmap, posts it to the
 * main thread and then waits out the packet's frame interval. The flags running, executing and
 * IsSkipMode are shared by the loop, the workers and the UI posts, and stop() waits up to 3 s for
 * the loop to end before tearing the pipeline down.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVH264Bitmap;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPacketInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVRtpOverHttppushReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoDecoder;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVConverter;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * トランスコード再生プレイヤー
 * Transcoded H.264 playback player
 */
public class SVTranscodedPlayController extends SVBaseController {

    //
    // member field
    //

    private final static String TAG = SVTranscodedPlayController.class.getSimpleName();

    /**
     * Static, so one value is shared by every instance. The setter computes it from fps with
     * integer truncation.
     */
    protected static long frameDurationInMiliSec;

    private final boolean OVERFLOW_ALERT_ENABLE = true;
    private final boolean DEBUG_UPDATE_DUMP_ENABLE = false;

    private long beforeTime = 0;
    /**
     * Nanoseconds a worker overslept on the previous frame. The next frame's sleep is reduced by
     * this amount.
     */
    protected long afterTime = 0;
    /**
     * Nanosecond timestamp of the end of the last frame's pacing. It is seeded by start() and
     * reset after each frame; the worker's local time1 shadows it.
     */
    protected long time1 = 0;

    /**
     * While false, the loop issues no frames, workers bail out and UI posts return early.
     */
    public volatile boolean running = false;
    /**
     * Set by cleanUp. The background loop returns when it sees this flag.
     */
    public volatile boolean exit = false;
    /**
     * True from the moment playNativeImage is entered until its worker finishes, so the loop never
     * runs two frame workers at once.
     */
    public volatile boolean executing = false;
    /**
     * Records whether the current error has already been reported. It is cleared once a nonzero
     * errorFlag is shown and re-armed when errorFlag returns to 0 or stop() runs.
     */
    protected boolean conectionStatus;
    protected boolean isBuffering = false;
    /**
     * A negative value makes the frame worker stop the decoder.
     */
    protected long interval = 0;
    /**
     * RGB bytes from the converter for the frame in progress. The worker clears them in a finally
     * block after copying.
     */
    protected byte[] _frame = null;
    protected boolean isForce = false;
    protected int errorFlag = 0;

    /**
     * If the connect-time transcode commands have not finished after this many milliseconds, the
     * HDD play-delay event fires.
     */
    private final int DELAY_MARK_TIMEOUT_MILLIS = 3000;

    /**
     * Geometry the current converter was built for. If any of these five values differs on an
     * incoming frame, the converter is rebuilt.
     */
    private int bmpWidth = 0;
    private int bmpHeight = 0;
    private int yuvStride = 0;
    private int yuvSliceHeight = 0;
    private int yuvSliceHeightUV = 0;
    private IPVMediaCoreConfig mediaCoreConfig;


    SVRtpOverHttppushReceiver receiver = null;
    private SVImageMetaData svImageMetaData;

    /**
     * setSkipMode reaches the receiver through this reference.
     */
    WeakReference<SVRtpOverHttppushReceiver> wrReceiver = null;
    private int channel = 0;
    /**
     * Created once the receiver has started and counted down when the loop exits. stop() waits on
     * it.
     */
    CountDownLatch mUiUpdateStopLatch = null;

    int _retValue = 0;
    /**
     * Status bytes from the stream that the worker stamps into each packet info.
     */
    private byte lastStatus1 = 0;
    private byte lastStatus2 = 0;
    private int sequence = 0;

    /**
     * Time of the last bitmap check, used to limit that check to about once per second.
     */
    private long beforeCheckImageTime = 0;

    /**
     * Latest packet info from the receiver. Its serverTime is the current position passed to HDR
     * commands.
     */
    private SVPacketInfo packetInfo = null;

    //
    // detect buffer overflow
    //
    int monitorBuffersize_LastSize = 0;
    /**
     * Highest video-buffer size seen since the last reset.
     */
    int monitorBuffersize_HWM = 0;
    final int alarmbase = 20;
    final int alarmpullup = 25;
    final int alarmpulldown = 15;
    final int lowalarmbase = 10;
    final int lowalarmpulldown = 5;
    /**
     * Latches the overflow condition so that NOTIFY and CLEAR events are each sent once per
     * crossing.
     */
    boolean isOverFlowState = false;
    /**
     * While true, workers and UI posts skip reading and drawing frames.
     */
    private volatile boolean IsSkipMode = false;
    /**
     * Latch supplied by setSkipMode and waited on by the background loop.
     */
    CountDownLatch skipModeLatch = null;
    private IPVRecoderInfoEx recorderInfo;
    private SVHdrController hdrController;
    private SVVideoDataBuffer videoDataBuffer;
    private SVYUVDataBuffer yuvDataBuffer;
    private SVVideoDecoder h264Decoder;
    private SVYUVConverter yuvConverter;
    private SVH264Bitmap h264Bitmap;
    private TranscodedPlayControllerAsyncTask transcodedPlayControllerAsyncTask;
    private Handler handler;
    /**
     * fps からフレーム間隔(ミリ秒)を設定します
     * @param fps
     * @throws Exception
     */
    public static void setFrameDurationInMiliSec(int fps) throws Exception {
        // Example: fps 30 gives 1.0/30*1000 = 33.33, truncated to 33 ms; fps 15 gives 66. Zero or
        // negative fps throws and leaves the previous value unchanged.
        if(fps > 0) {
            frameDurationInMiliSec = (long) (1.0 / fps * 1000.0);
            SVLog.log(TAG, "set frameDurationInMiliSec:" + frameDurationInMiliSec + "  fps=" +fps);
            return;
        }
        throw new Exception("invalid fps:" + fps);
    }


    /**
     * プレイヤーの設定
     * @param cameraInfo 
     * @param recorderInfo  
     */
    public SVTranscodedPlayController(IPVCameraInfo cameraInfo, IPVRecoderInfoEx recorderInfo) {
        super(cameraInfo);
        SVLog.log(TAG, "PLAY H.264 STEP0 doing");
        this.recorderInfo = recorderInfo;

        monitorBuffersize_HWM = 0;
        IsSkipMode = false;
        hdrController = new SVHdrController(recorderInfo);
        videoDataBuffer = new SVVideoDataBuffer();
        yuvDataBuffer = new SVYUVDataBuffer();
        h264Decoder = new SVVideoDecoder(videoDataBuffer, yuvDataBuffer);
        h264Bitmap = new SVH264Bitmap();

        transcodedPlayControllerAsyncTask = new TranscodedPlayControllerAsyncTask();
        // The loop starts now on the shared thread pool and creates the receiver. It draws nothing
        // until start(config) sets running.
        transcodedPlayControllerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        channel = cameraInfo.getChannel();

        // Frame bitmaps and streaming notifications are posted to the main thread through this
        // handler.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 再生開始
     */
    private void start() {
        SVLog.crudlog(TAG, "CRUD_S SHARED start player");
        // Resets overflow tracking and drops stale YUV frames so a new session does not show
        // frames from an old one.
        monitorBuffersize_HWM = 0;
        isOverFlowState = false;
        yuvDataBuffer.clearBuffer();
        try {
        	// Relies on start(config) having stored mediaCoreConfig. An invalid framerate is only
        	// logged, and the previous frame duration stays.
        	setFrameDurationInMiliSec(this.mediaCoreConfig.getTranscodeFramerate());
        } catch (Exception e) {
        	SVLog.log(TAG, "exeption " + e.getMessage());
        }
        setState(true);
        // Baseline for the first frame's pacing calculation.
        time1 = System.nanoTime();
    }

    public void start(IPVMediaCoreConfig mediaCoreConfig) {
        this.mediaCoreConfig = mediaCoreConfig;
        // Only play type 3 is expected. Any other value is logged, but playback still proceeds.
        switch (mediaCoreConfig.getRecorderPlayType()) {
            case 3:
                break;
            default:
                SVLog.log(TAG, "start() recorderPlayType Error : "
                        + mediaCoreConfig.getRecorderPlayType());
                break;
        }
        running = true;
        IsSkipMode = false;
        executing = false;

        // Stays true until the first frame has been drawn.
        isBuffering = true;
        monitorBuffersize_HWM = 0;

        // The recorder is told to start before the local pipeline is reset and enabled.
        hdrController.playNew(mediaCoreConfig, channel);



        start();
    }

    /**
     * 再生開始
     * @param controlKind 
     * @param speed 
     * @param gotoDate 
     */
    public void reStart(int controlKind, int speed, Date gotoDate) {
        // Maps controlKind to an HDR command that is positioned at the current packet's server
        // time. Kinds 6, 7 and 8 add the camera frame clock through getCurrentDateTIMEF2. Pause
        // and the kinds 6 and 7 clear the state; unknown kinds are only logged.
        SVLog.log(TAG, "CHCAMERA " + getClass().getSimpleName() + ":reStart");
        switch (controlKind) {
            case 1: // PLAYBACK
                hdrController.play(getCurrentDateTIMEF());
                setState(true);
                break;
            case 2: // REVERSEPLAY
                hdrController.reversePlay(getCurrentDateTIMEF());
                setState(true);
                break;
            case 3:
                hdrController.pause(getCurrentDateTIMEF());
                setState(false);
                // Forces the reported stream state to 6 until onReadStatusInfo overwrites it,
                // which happens only while state is not STOP.
                lastStatus1 = 6;
                break;
            case 4:
                hdrController.playFast(getCurrentDateTIMEF(),speed);
                setState(true);
                break;
            case 5:
                hdrController.reverseFast(getCurrentDateTIMEF(),speed);
                setState(true);
                break;
            case 6:
                hdrController.coma(getCurrentDateTIMEF2());
                setState(false);
                break;
            case 7:
                hdrController.reverseComa(getCurrentDateTIMEF2());
                setState(false);
                break;
            case 8:
                hdrController.skip(getCurrentDateTIMEF2());
                setState(true);
                break;
            case 9:
                hdrController.reverseSkip(getCurrentDateTIMEF());
                setState(true);
                break;
            case 10:
                hdrController.lastPosition();
                setState(true);
                break;
            case 11:
                hdrController.gotoDate(gotoDate);
                setState(true);
                break;
            default:
                SVLog.log(TAG, "reStart() control Error : " + controlKind);
                break;
        }
    }

    private SVRtpOverHttppushReceiver createReceiver() {

        // The receiver shares this controller's buffers and decoder, so the data it pushes reaches
        // the frame workers directly.
        SVRtpOverHttppushReceiver receiver = new SVRtpOverHttppushReceiver(recorderInfo,videoDataBuffer, yuvDataBuffer, h264Decoder);

        receiver.setListenr(new SVRtpOverHttpPushReceiverImp());
        SVLog.log(TAG, "createReceiver receiver");
        return receiver;
    }

    /**
     * プレイヤーの停止
     */
    private synchronized void stop(boolean isClearyyBuffer) {
        SVLog.log(TAG, "SVTranscodedPlayer stop player");
        // Cleared first so the loop and in-flight workers stop starting new work before anything
        // is released.
        running = false;
        monitorBuffersize_HWM = 0;

        // Cancelling later triggers onCancelled, whose cleanUp calls this method again with true.
        transcodedPlayControllerAsyncTask.cancel(true);

        if (mUiUpdateStopLatch != null) {
            synchronized (mUiUpdateStopLatch) {
                if (mUiUpdateStopLatch != null) {
                    try {
                        SVLog.log(TAG, "mUiUpdateStopLatch swaith start");
                        // Waits up to 3 s for the loop's finally block. The latch is then nulled
                        // so a repeated call skips this wait.
                        mUiUpdateStopLatch.await(3L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mUiUpdateStopLatch = null;
                    }
                    SVLog.log(TAG, "SVTranscodedPlayer mUiUpdateStopLatch await stop");
                }
            }
        }

        // A failure here, including a NullPointerException when the loop never created a receiver,
        // is logged so that decoder teardown still runs.
        try {
            receiver.stop();
        } catch (Exception e) {
            SVLog.log(TAG, "SVTranscodedPlayer exception receiver.stop");
        }

        h264Decoder.stopTranscode(null);
        h264Decoder.destory();
        videoDataBuffer.reset();

        running = false;
        setState(false);
        executing = false;
        // Both callers in this class pass true.
        if (isClearyyBuffer) {
            yuvDataBuffer.clearBuffer();
        }
        if (yuvConverter != null) {
            yuvConverter.terminate();
            yuvConverter = null;
        }
        // Re-arms error reporting for the next session.
        conectionStatus = true;
        isForce = false;
        _retValue = 0;
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * プレイヤーの完全停止
     */
    public void stop() {
        // The recorder is told to stop at the current server time, which is null before any
        // packet, before local teardown.
        hdrController.stop(getCurrentDateTIMEF());
        stop(true);
    }

    @Override
    protected void finalize() throws Throwable {
        SVLog.crudlog(TAG, "CRUD_D SVTranscodedPlayer finalize");
        super.finalize();
    }

    /**
     * 現在のパケットのサーバー時刻
     */
    private Date getCurrentDateTIMEF() {
        // Returns null until the first packet info arrives, so HDR commands may receive a null
        // position.
        if (packetInfo != null) {
            return new Date(packetInfo.serverTime);
        }
        return null;
    }

    /**
     * 現在のパケットのサーバー時刻 + カメラのフレームクロック(10ms 単位)
     */
    private Date getCurrentDateTIMEF2() {
        // The field is read once into a local because worker threads replace it. Example:
        // serverTime 1,000,000 ms with a frame clock of 37 gives an offset of 370, so the result
        // is 1,000,370; a null frame clock adds 0.
        SVPacketInfo currentPacketInfo = this.packetInfo;
        Integer frameClock = null;
        Date date = null;
        if (currentPacketInfo != null) {
            long serverTime = currentPacketInfo.serverTime;
            SVDataBuffer dataBuffer = receiver.getDataBuffer();
            if (dataBuffer != null) {
                frameClock = dataBuffer.getFrameClockCameraMsec();
            }
            int offset = (frameClock == null) ? 0 : frameClock.intValue() * 10;
            date = new Date(serverTime + offset);
        }
        return date;
    }


    /**
     * Runs the receiver and the frame loop on a pool thread. The loop ends only through
     * cancellation or the exit flag.
     */
    private class TranscodedPlayControllerAsyncTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            SVLog.crudlog(TAG, "CRUD_S start doInBackground");
            receiver = createReceiver();
            wrReceiver = new WeakReference<SVRtpOverHttppushReceiver>(receiver);
            receiver.start();
            try {
                // Counted down in the finally block, so stop()'s wait ends on every exit path of
                // the loop, including exceptions.
                mUiUpdateStopLatch = new CountDownLatch(1);
                do {
                    if (isCancelled() || exit) {
                        running = false;
                        monitorBuffersize_HWM = 0;
                        return 0;
                    }

                    // Skip handling. Frames are dropped before and after waiting up to 10 s on the
                    // latch, so no pre-skip or mid-skip image appears; the countDown releases
                    // other waiters if the wait timed out.
                    if (skipModeLatch != null) {
                        try {
                            IsSkipMode = true;
                            SVLog.debug("trickMode", "skipModeLatch start");
                            yuvDataBuffer.clearBuffer();
                            boolean bret = skipModeLatch.await(10, TimeUnit.SECONDS);
                            skipModeLatch.countDown();
                            yuvDataBuffer.clearBuffer();
                            SVLog.debug("trickMode", "skipModeLatch end bret=" + bret);
                        } catch (Exception e) {
                            SVLog.log(TAG, "exception " + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            IsSkipMode = false;
                            skipModeLatch = null;
                        }
                    }

                    //
                    // UPDATE FRAME
                    //
                    try {
                        // executing is set synchronously inside playNativeImage, so the next pass
                        // skips this call until the worker finishes. The 10 ms sleep sets the
                        // loop's cadence.
                        if (!executing && running) {
                            playNativeImage();
                        }
                        try {
                            Thread.sleep(10);
                        } catch (Exception e1) {
                        }
                    } catch (Exception e) {
                        SVLog.log(TAG, "frame update exception " + e.getMessage());
                        e.printStackTrace();
                    }

                    //
                    // MONITOR BUFFERSIZE
                    //
                    try {
                        long currentTime = System.currentTimeMillis();
                        // The state is checked again because a worker may have started or stopped
                        // since the frame step.
                        if (!executing && running) {
                            SVLog.log(TAG, "doInBackground monitorBuffersize currentTime="
                                    + currentTime);

                            if (!executing && running) {
                                monitorBuffersize();
                            }
                        }
                    } catch (Exception e) {
                        SVLog.log(TAG, "frame update exception " + e.getMessage());
                        e.printStackTrace();
                        try {
                            Thread.sleep(10);
                        } catch (Exception e1) {
                        }
                        continue;
                    }

                } while (true);
            } finally {
                mUiUpdateStopLatch.countDown();
                SVLog.crudlog(TAG, "CRUD_E SVTranscodedPlayer#doInBackground end");
            }
        }

        /**
         * Called on the main thread after cancellation. cleanUp sets exit and runs the full stop,
         * and onPostExecute(1) is invoked directly to clear _frame.
         */
        @Override
        protected void onCancelled() {
            SVLog.log(TAG, "onCancelled START");
            cleanUp();
            _frame = null;
            cancel(true);
            onPostExecute(1);
            SVLog.log(TAG, "onCancelled END");
        }

        @Override
        protected void onPostExecute(Integer result) {
            _frame = null;
            super.onPostExecute(result);
        }

        public void cleanUp() {
            exit = true;
            stop(true);
            cancel(true);
        }

        @Override
        protected void finalize() throws Throwable {
            SVLog.crudlog(TAG, "CRUD_D SVTranscodedPlayController finalize");
            super.finalize();
        }
    }


    class SVRtpOverHttpPushReceiverImp implements SVRtpOverHttppushReceiver.SVRtpOverHttpPushReceiverIf {

        /**
         * Builds the transcode start URL from the recorder's host, port and SSL flag plus its UID.
         */
        @Override
        public String getConnectUrl() {
            String requestUrl;
            String uid = recorderInfo.getUID();

            requestUrl = SVHttpClassWorker.getBaseURL(recorderInfo.getHostAddress(),
                    recorderInfo.getPortNo(),recorderInfo.isSslMode())
                    + "cgi-bin/transcode.cgi?UID=" + uid + "&CMD=START";

            return requestUrl;
        }

        /**
         * Sends the screen command, then either GOTODATE and PLAY when a start date is configured
         * or GOTOLAST otherwise, using the configured resolution, bitrate and framerate. Returns
         * false when the server reports the user limit. The delay timer is stopped on each return
         * path.
         */
        @Override
        public boolean onPostConnect() {
            SVLog.log(TAG, "SVRtpOverHttpPushReceiverImp onPostConnect");
            Date gotoTimeDate = mediaCoreConfig.getPlayFromDate();
            int transcodeResolution = mediaCoreConfig.getTranscodeResolution();
            int transcodeBitrate = mediaCoreConfig.getTranscodeBitrate();
            int transcodeFramerate = mediaCoreConfig.getTranscodeFramerate();
            boolean checkModeFlag = (gotoTimeDate != null) ? true : false;
            SVCommonHelper.cmdSCREEN(recorderInfo, null, channel,true);
            // For recorders that pass this model check, slow commands raise the play-delay event
            // after 3000 ms.
            if(SVCommonHelper.isRecoderCheckNxSeries(recorderInfo.getModelType())) {
            	startDelayMarkTimer(DELAY_MARK_TIMEOUT_MILLIS);
            }
            if(checkModeFlag) {
                SVHttpResponse response1 = SVCommonHelper.cmdTranscodePlaycmdGOTODATE(recorderInfo, gotoTimeDate,
                        false,transcodeResolution,transcodeBitrate,transcodeFramerate,null);
                if(alertIfOverUserLimitation(response1)) {
                	stopDelayMarkTimer();
                    return false;
                }
                SVCommonHelper.cmdTranscodePLAY(recorderInfo, gotoTimeDate, null);
            } else {
                SVHttpResponse response2 = SVCommonHelper.cmdTranscodePlaycmdGOTOLAST(recorderInfo,transcodeResolution,transcodeBitrate,transcodeFramerate,null);
                if(alertIfOverUserLimitation(response2)) {
                	stopDelayMarkTimer();
                    return false;
                }

            }

            stopDelayMarkTimer();
            return true;
        }

        /**
         * True only for a body of at most 6 characters containing ANS=1 in any case, such as
         * "ans=1". In that case error message 3 is shown from a new thread. A null response or
         * body returns false.
         */
        boolean alertIfOverUserLimitation(SVHttpResponse response) {
            if(response != null && response.content != null) {
                if(response.content.length() <= 6 && response.content.toUpperCase().contains("ANS=1")) {
                    SVLog.debug("SVRtpOverHttpPushReceiverImp", "onPostConnect content contains ANS=1");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            messageHelper.setErrorMessage(3);
                        }
                    }).start();
                   return true;
                }
            } else {
                SVLog.debug("SVRtpOverHttpPushReceiverImp", "warning onPostConnect content=null");

            }
            return false;
        }

        @Override
        public void onReceivedMultiBoundary(final byte[] data) {

            SVLog.log(TAG, "onReceivedBoundary");
            // Boundary data is ignored unless playback is running.
            if (!running) {
                return;
            }
            PanaCameraPacketReader reader = new PanaCameraPacketReader();
            reader.putBinary(data);
            return;
        }

        /**
         * 切断の意思表示
         */
        @Override
        public void onPreDisConnected() {

            Date gotoTimeDate = getCurrentDateTIMEF();
            SVLog.log(TAG, getClass().getSimpleName() + ":onPreDisConnected start");
            SVCommonHelper.cmdTranscodePlaycmdSTOP(recorderInfo, gotoTimeDate, null);

            SVCommonHelper.cmdTranscodeSTOP(recorderInfo, null);

        }
        @Override
        protected void finalize() throws Throwable {
            SVLog.crudlog(TAG, "CRUD_D SVRtpOverHttpPushReceiverImp finalize");
            super.finalize();
        }

        /**
         * 切断後にデコーダーを停止
         */
        @Override
        public void onPostDisconnected() {

            SVLog.log(TAG, getClass().getSimpleName() + ":onPostDisconnected");
            try {
                h264Decoder.stopTranscode(null);
            } catch (Exception e) {
                SVLog.log(TAG, getClass().getSimpleName() + ":Exception" + e.getMessage());
            }


        }

        /**
         * サーバーからの応答行を結果コードに変換 (ANS=5: -3, ANS=6: -4)
         * @param line 
         * @return
         */
        @Override
        public int onReceivedTextLine(String line) {
            SVLog.log(TAG, getClass().getSimpleName() + ":onReceivedTextLine=[" + line + "]");
            int codecRet = 0;
            if (line != null) {
                if (line.trim().indexOf("ANS=5") >= 0) {
                    codecRet = -3;
                } else if (line.trim().indexOf("ANS=6") >= 0) {
                    codecRet = -4;
                }
            }
            return codecRet;
        }

        /**
         * Codes 61 to 63 become SSL messages 2011 to 2013; for example, 62 becomes 2012.
         */
        @Override
        public void onError(int errorFlag) {

            SVLog.debug(TAG, getClass().getSimpleName() + ":onError");
            if (errorFlag >= 61 &&
                    errorFlag <= 63) {
                messageHelper.setErrorSSLMessage((errorFlag - 61) + 2011);
            } else {
                // conectionStatus is cleared so playNativeImage does not report this error a
                // second time.
                SVTranscodedPlayController.this.errorFlag = errorFlag;
                conectionStatus = false;
                resetUnderflowAlart();
                messageHelper.setErrorMessage(SVTranscodedPlayController.this.errorFlag);
            }

            SVLog.debug(TAG, getClass().getSimpleName() + ":onError end");
        }

        private void resetUnderflowAlart() {
           
        }

        /**
         * status1 is frozen while the state is STOP, but status2 is always updated.
         */
        @Override
        public void onReadStatusInfo(byte status1, byte status2) {
            if (state != State.STOP) {
                lastStatus1 = status1;
            }
            lastStatus2 = status2;
        }

        @Override
        public void onMediaPlayEvent(int event) {
            SVLog.log(TAG, getClass().getSimpleName() + ":onMediaPlayEvent");
            if (listener != null) {
                // Forwards the event tagged with this recorder's id.
                listener.notifyMediaPlayEvent(event, recorderInfo.getRecorderId());
            }
        }
    }

    public class PanaCameraPacketReader {

        void putBinary(final byte[] data) {
            // Null data returns before any stream is built.
            if (data == null) {
                return;
            }
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(data), 8));
            } catch (Exception e) {
                SVLog.log(TAG, "exception " + e.getLocalizedMessage());
                return;
            } finally {
                try {
                    in.close();
                    in = null;
                } catch (Exception ignore) {
                }
            }
        }

    }

    /**
     * executing is set before the first check, so the loop cannot launch a second worker. Each
     * early return clears it again.
     */
    public void playNativeImage() {
        executing = true;
        if (!running) {
            executing = false;
            return;
        }

        if (IsSkipMode) {
            SVLog.debug("trickMode", "playNativeImage IsSkipMode=true palyNativeImage end");
            executing = false;
            return;
        }

        // A nonzero errorFlag that has not yet been reported stops playback and shows the message
        // on a separate thread. errorFlag 0 re-arms reporting.
        if (errorFlag != 0 && conectionStatus) {
            conectionStatus = false;
            running = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    messageHelper.setErrorMessage(errorFlag);
                }
            }).start();
        } else if (errorFlag == 0) {
            conectionStatus = true;
        }
        if (!running) {
            executing = false;
            return;
        }
        
        // Each frame is handled on a new thread that clears executing when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (IsSkipMode) {
                    SVLog.debug("trickMode", "IsSkipMode=true palyNativeImage#run end ");
                    executing = false;
                    return;
                }
                // Raises this worker's scheduling priority; lower values mean higher priority.
                android.os.Process.setThreadPriority(-4);
                SVYUVData data = yuvDataBuffer.read();
                if (data != null) {
                    // Shares the controller lock with stop(), so the converter cannot be
                    // terminated during a conversion. Example: when frames change from 1280x720 to
                    // 640x360, the old converter is terminated and a new one is built for the new
                    // geometry.
                    synchronized (SVTranscodedPlayController.this) {
                    if (yuvConverter == null ||
                            data.getWidth() != bmpWidth ||
                            data.getHeight() != bmpHeight||
                            data.getStride() != yuvStride ||
                            data.getSliceHeight() != yuvSliceHeight ||
                            data.getSliceHeightUV() != yuvSliceHeightUV ){
                        if (yuvConverter != null) {
                            yuvConverter.terminate();
                            yuvConverter = null;
                        }
                        bmpWidth = data.getWidth();
                        bmpHeight = data.getHeight();
                        yuvStride = data.getStride();
                        yuvSliceHeight = data.getSliceHeight();
                        yuvSliceHeightUV = data.getSliceHeightUV();
                        yuvConverter = new SVYUVConverter(bmpWidth, bmpHeight,yuvStride,yuvSliceHeight,yuvSliceHeightUV);
                        yuvConverter.initialize();
                    }
                    _frame = yuvConverter.convert(data.getYuvType(), data.getFrameData());
                    }
                    svImageMetaData = new SVImageMetaData(data.isFisheyeImage(),data.isReceiveSdrecStatus(),
                            data.getSdrecStatus1(),data.getSdrecStatus2(),data.getImageStyle());
                    svImageMetaData.fisheyeInstallation = data.getFisheyeInstallation();
                }
                if (_frame != null && _frame.length > 0) {
                    int retValue = _retValue;
                    try {
                        ByteBuffer buffer = ByteBuffer.wrap(_frame);
                        int h = data.getHeight();
                        int w = data.getWidth();
                        boolean isSuccess = true;
                        // The first frame only records a timestamp. After that, the bitmap is
                        // re-validated at most once every 1000 ms.
                        if(beforeCheckImageTime == 0) {
                            beforeCheckImageTime = System.currentTimeMillis();
                        } else {
                            if((beforeCheckImageTime + 1000 ) < System.currentTimeMillis()) {
                                SVLog.debug(TAG, "checkImageBitmap beforeCheckImageTime:" + beforeCheckImageTime);
                                beforeCheckImageTime = System.currentTimeMillis();
                                isSuccess = h264Bitmap.checkImageBitmap();
                            }
                        }
                        if(!IsSkipMode) {
                            // The existing bitmap is reused only if the check passed and its size
                            // matches the frame; otherwise one is obtained for the frame's width
                            // and height.
                            if(isSuccess && h264Bitmap.getImageBitmap() != null &&
                                    (h264Bitmap.getImageBitmap().getWidth() == w) &&
                                    (h264Bitmap.getImageBitmap().getHeight() == h)) {
                                h264Bitmap.getImageBitmap().copyPixelsFromBuffer(buffer);

                            } else {
                                h264Bitmap.getImageBitmap(w, h).copyPixelsFromBuffer(buffer);

                            }
                        } else {
                            SVLog.log("trickMode", "play cancel : IsSkipMode=true");
                        }
                        
                    } catch (Exception e) {
                        SVLog.log(TAG, "CHECK DEBUG copyPixelsFromBuffer error length:" + _frame.length);
                    }finally {
                        _frame = null;
                    }
                    if (isBuffering) {
                        isBuffering = false;
                    }
                    // A negative interval stops the decoder and clears the error. A forced request
                    // still presents this frame, while an unforced one ends the worker without
                    // drawing.
                    if (interval < 0 && isForce) {
                        h264Decoder.stop();
                        errorFlag = 0;
                        isForce = false;
                    } else if (interval < 0 && !isForce) {
                        h264Decoder.stop();
                        errorFlag = 0;
                        executing = false;
                        return;
                    }
                    isForce = false;



                    // Attaches the latest status bytes and image style to the packet info that
                    // goes with this frame.
                    packetInfo = SVRtpOverHttppushReceiver.getPacketInfo();
                    if (packetInfo != null) {
                        packetInfo.setStreamState(lastStatus1);
                        packetInfo.setStepState(lastStatus2);
                        if(svImageMetaData != null) {
                            packetInfo.setImageStyle(svImageMetaData.getImageStyle());
                        }
                    }

                    try {
                        // running and skip mode are checked again on the main thread because stop
                        // or skip may happen between posting and running.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                    if (!running) {
                                        return;
                                    }
                                    if (IsSkipMode) {
                                        SVLog.debug("trickMode", "IsSkipMode=true palyNativeImage#runOnUiThread  ");
                                        executing = false;
                                        return;
                                    }
                                    // Raises the calling thread's priority before setting the
                                    // image.
                                    android.os.Process.setThreadPriority(-8);
                                    SVTranscodedPlayController.this.setImage(h264Bitmap.getChangeScaleImageBitmap(), svImageMetaData);

                                    SVTranscodedPlayController.this.listener.notifyStreaming(h264Bitmap.getImageBitmap().getWidth(),
                                            h264Bitmap.getImageBitmap().getHeight(), 2,
                                            1, packetInfo);
                            }
                        });
                    } catch (Exception e) {
                        SVLog.log(TAG, "exception " + e.getLocalizedMessage());
                    }

                    try {

                        // Pacing. The target is the packet interval minus the time since the last
                        // frame ended minus the previous oversleep. Example: a 33 ms interval, 20
                        // ms elapsed and a 1 ms oversleep give a 12 ms wait. A null packet info
                        // gives 0, so there is no wait.
                        long frameDuration;
                        if(packetInfo != null) {
                            frameDuration = packetInfo.interval;
                        } else {
                            frameDuration = 0;
                        }

                        long now_frameDurationInNanoSec = frameDuration * 1000000;

                        long time1 = System.nanoTime();
                        long time2 = time1- SVTranscodedPlayController.this.time1;
                        if(time2 < 0) {
                            time2 = 0;
                        }
                        long leastSleepTime = now_frameDurationInNanoSec - time2 - afterTime;
                        SVLog.log(TAG, "TPLAY H.264 STEP6 interval :" + interval + " sleep :" + leastSleepTime/1000000);
                        if (IsSkipMode) {
                            leastSleepTime = 0;
                        }
                        if (leastSleepTime > 0) {
                            long time1_1 = System.nanoTime();
                            // Sleeps in 1 ms steps so that stop() can cut the wait short by
                            // clearing running.
                            while(executing && running) {
                                long time_b = System.nanoTime();
                                long time_c = time_b - time1_1;
                                if(time_c < leastSleepTime) {
                                    Thread.sleep(1);
                                } else {
                                    break;
                                }
                            }

                            long time2_1 = System.nanoTime();
                            // The overshoot beyond the planned wait is carried into the next
                            // frame, clamped at 0.
                            long afterTimeInTimeLoop = time2_1 - time1 - leastSleepTime;
                            afterTime = afterTimeInTimeLoop;
                            if(afterTime < 0) {
                                afterTime = 0;
                            }
                        } else {
                            afterTime = 0;
                        }

                        SVTranscodedPlayController.this.time1 = System.nanoTime();

                    } catch (Exception e) {
                        SVLog.log(TAG, "exception " + e.getLocalizedMessage());
                    }
                } else {
                    if (!running) {
                        return;
                    }

                    // With no frame available, the worker marks buffering and backs off 5 ms
                    // before the loop tries again.
                    isBuffering = true;
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }
                }
                executing = false;
            }
        }).start();
    }
    
    /**
     * Called from the background loop. This will check the video data buffer size
     * and then send events on the basis of size to the eventListener.
     */    
    public final synchronized void monitorBuffersize() {
        // Example: sizes 38, 41, 46 and 39 in turn send NOTIFY at 41, only WARNING at 46 (NOTIFY
        // is latched), and CLEAR at 39. WARNING repeats on every call while the size is 45 or
        // more.
        int realsize = 0;
        try {
            try {
                realsize = videoDataBuffer.size();
                // HWM
                monitorBuffersize_HWM = (realsize > monitorBuffersize_HWM) ? realsize
                        : monitorBuffersize_HWM;

                if (realsize >=  40) {
                    if (!isOverFlowState) {
                        isOverFlowState = true;
                        if (listener != null) {
                            listener.notifyMediaPlayEvent(IPVCoreError.NOTIFY_TRANSCODE_OVERFLOW, recorderInfo.getRecorderId());
                        }
                    }
                } else {
                    if (isOverFlowState && realsize < 40) {
                        isOverFlowState = false;
                        if (listener != null) {
                            listener.notifyMediaPlayEvent(IPVCoreError.CLEAR_TRANSCODE_OVERFLOW, recorderInfo.getRecorderId());
                        }
                    }

                }
                if (realsize >= 45) {
                    // OVERFLOW!!
                    SVLog.log(TAG, this.getClass().getSimpleName() + "#####OverFlow! monitorBuffersize#run: readysize=" + realsize);
                    if (listener != null) {
                        listener.notifyMediaPlayEvent(IPVCoreError.WARNING_TRANSCODE_OVERFLOW, recorderInfo.getRecorderId());
                    }
                }
            } catch (Exception e) {
                SVLog.log(TAG, "exeption " + e.getMessage());
                e.printStackTrace();
                realsize = 0;
            }
        } finally {
            // Records the size seen by this call, or 0 if reading the buffer failed.
            monitorBuffersize_LastSize = realsize;
        }
    }

    /**
     * Skip mode is set at once so workers and UI posts bail out. If a latch is already pending,
     * the new one is ignored. Otherwise the receiver gets the latch and the loop waits on it.
     */
    public void setSkipMode(final CountDownLatch cdl) {
        IsSkipMode = true;
        try {
            SVRtpOverHttppushReceiver r;
            if (skipModeLatch != null) {
                return;
            }
            skipModeLatch = cdl;
            // When the receiver is gone, r is null and the next call throws a
            // NullPointerException. The catch block then releases the latch and turns skip mode
            // off.
            r = (wrReceiver.get() != null && wrReceiver.get() instanceof SVRtpOverHttppushReceiver) ? (SVRtpOverHttppushReceiver)wrReceiver.get() : null;
            r.notificationRequestChangeTrickMode(cdl);
            return;
        } catch (Exception e) {
            SVLog.log(TAG, "exception " + e.getMessage());
            e.printStackTrace();
            if (skipModeLatch != null) {
                skipModeLatch.countDown();
            }
            skipModeLatch = null;
            IsSkipMode = false;
        }
    }
	/**
	 * Pending one-shot timer for the play-delay event, or null.
	 */
	private Timer delayMarkTimer;

	/**
	 * Fires NOTIFY_HDD_PLAY_DELAY once after miliSec and then cancels itself. If
	 * stopDelayMarkTimer runs first, the event never fires.
	 */
	private void startDelayMarkTimer(int miliSec){
		final Timer timer = new Timer();
		delayMarkTimer = timer;
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				SVLog.debug(TAG, "progress show startDelayMarkTimer() is called" );
				if(listener != null){
					listener.notifyMediaPlayEvent(IPVCoreError.NOTIFY_HDD_PLAY_DELAY, recorderInfo.getRecorderId());		
				}
				timer.cancel();
				delayMarkTimer = null;
			}
			
		},miliSec);
	}
	/**
	 * Cancels a timer that has not fired yet. Calling it again, or after the timer has fired, does
	 * nothing.
	 */
	private void stopDelayMarkTimer(){
		if(delayMarkTimer !=null){
			delayMarkTimer.cancel();
			delayMarkTimer = null;
		}
	}
}
