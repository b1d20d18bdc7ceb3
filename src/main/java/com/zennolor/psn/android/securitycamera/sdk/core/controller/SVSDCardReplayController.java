/*
 * Plays back recorded video that arrives through an SVRtpOverRtspOverHttpReceiver. The receiver
 * fills a video buffer, and the decoder turns it into YUV frames in a YUV buffer. A background
 * AsyncTask loop reads those frames, converts them to RGBA with an SVYUVConverter, copies them
 * into a Bitmap, and posts the image and a packet info to the main thread. startSDcardReplay must
 * run first, because the task builds the receiver that play, pause, clear and
 * setDataEncryptionPassword use. A main-thread runnable recomputes the play position every second
 * and pauses at the recording's duration. The running, executing and frameCount fields are shared
 * by the loop, the main thread and the control calls.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.SVVideoAdapter;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVTimeZoneHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVH264Bitmap;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPacketInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVRtpOverRtspOverHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoDecoder;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVConverter;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVStreamState;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SVSDCardReplayController extends SVBaseController {
    private static final String TAG = SVSDCardReplayController.class.getSimpleName();


    /**
     * updateTime snaps the position to the end once the displayed second has stayed the same for
     * more than this many ticks, so the third repeat after a change qualifies.
     */
    private static final int MAX_COUNT_TIME = 2;

    /**
     * Static, so every instance shares it, and setFps writes it through an instance. With the
     * default of 15, setFrameDurationInMiliSec yields 66 ms.
     */
    private static int fps = 15;
    protected static long frameDurationInMiliSec;

    protected static ByteBuffer buffer = null;

    /**
     * Milliseconds drawImage waits without a frame, after the receiver reports a completed
     * fragment, before it resets the pipeline.
     */
    private static final long MAX_WAITING_FRAME_TIME = 3000;
    private final boolean OVERFLOW_ALERT_ENABLE = true;
    private IPVMediaCoreConfig mediaCoreConfig;

    private boolean updatedControl = false;
    /**
     * Size of the bitmap built on the non-zero recFormat path; notifyStreaming reports it for that
     * format.
     */
    private int h265bmpWidth = 0;
    private int h265bmpHeight = 0;
    /**
     * Geometry the current yuvConverter was built for; a frame that differs in any of these five
     * values makes the converter be rebuilt.
     */
    private int bmpWidth = 0;
    private int bmpHeight = 0;
    private int yuvStride = 0;
    private int yuvSliceHeight = 0;
    private int yuvSliceHeightUV = 0;

    private SVRtpOverRtspOverHttpReceiver receiver = null;
    protected boolean isCache = false;

    /**
     * Gates the frame loop and the once-a-second update. It is set by initReceiver and play and
     * cleared by pause and stop.
     */
    public volatile boolean running = false;
    /**
     * Set only by cleanUp; it ends the frame loop even if cancellation alone does not.
     */
    public volatile boolean exit = false;
    /**
     * True while playNativeImage/drawImage handle a frame, so the loop does not start another one.
     */
    public volatile boolean executing = false;
    /**
     * Set once the frame loop has finished or the task has been cancelled.
     */
    public volatile boolean end = false;

    protected byte[] _frame = null;

    private SVImageMetaData svImageMetaData;

    protected String cameraId = null;
    CountDownLatch mUiUpdateStopLatch = null;

    /**
     * Play position in tenths of a second; updateTime divides it by 10 to get whole seconds.
     */
    private int playTime = 0;
    /**
     * previousTime and count detect a displayed second that stops advancing near the end of the
     * recording.
     */
    private int previousTime = 0;
    private int count = 0;
    private boolean isFirstLoop = false;
    private boolean isEndsPlaying = false;

    private Runnable updateRun = null;
    /**
     * Time of the last drawn frame, or of the moment the receiver's fragment flag turned true.
     * Zero disables the waiting timeout, and pause and play reset it to zero.
     */
    private long lastFrameTime = 0;
    private long lastFrameTime1 = 0;
    /**
     * Previous value of the receiver's isCallFragmentCompleted flag, kept to catch its
     * false-to-true change.
     */
    private boolean isPrevFragmentCompleted = false;

    /**
     * Builds the whole pipeline once: the decoder reads videoDataBuffer and writes yuvDataBuffer.
     * The handler is tied to the main looper, so everything posted to it runs on the UI thread.
     * The single AsyncTask can be executed only once, as AsyncTask requires.
     */
    public SVSDCardReplayController(IPVCameraInfoEx cameraInfo, IPVRecoderInfoEx recInfo) {
        super(cameraInfo);
        monitorBuffersize_HWM = 0;
        IsSkipMode = false;
        // Uses whatever static fps is set at construction time.
        setFrameDurationInMiliSec();

        this.cameraInfo = cameraInfo;
        this.recorderInfo = recInfo;
        videoDataBuffer = new SVVideoDataBuffer();
        yuvDataBuffer = new SVYUVDataBuffer();
        h264Decoder = new SVVideoDecoder(videoDataBuffer, yuvDataBuffer);
        yuvData = new SVYUVData();
        h264Bitmap = new SVH264Bitmap();
        timeZoneHelper = new SVTimeZoneHelper();
        sdCardPlayControllerAsyncTask = new SDCardPlayControllerAsyncTask();
        handler = new Handler(Looper.getMainLooper());
    }

    public SVRtpOverRtspOverHttpReceiver getReceiver() {
        return receiver;
    }

    /**
     * Sets running before the receiver exists, so the loop can start drawing as soon as the task
     * reaches it. If createReceiver returns null, it waits one second and tries once more; the
     * result may still be null, which doInBackground checks.
     */
    private void initReceiver() {
        SVLog.log(TAG, "initReceiver() is called...");
        this.running = true;
        receiver = createReceiver();
        if(null == receiver) {
            SVLog.log(TAG, "receiver is null, try again ");
            try{
                Thread.sleep(1000);
            }catch (Exception ex){
            }
            receiver =  createReceiver();
        }
    }

    /**
     * Stores the config and adapter before scheduling the task, because doInBackground reads both.
     * mediaCoreConfig must not be null. setState(true) runs right after scheduling, before the
     * receiver has been created.
     */
    public void startSDcardReplay(IPVMediaCoreConfig mediaCoreConfig, SVVideoAdapter videoAdapter) {
        this.mediaCoreConfig = mediaCoreConfig;
        this.sdRecordInformation = videoAdapter;

        // A non-null from or to date in the config replaces the adapter's own range.
        if (mediaCoreConfig.getPlayFromDate() != null) {
            this.sdRecordInformation.setDateFrom(mediaCoreConfig.getPlayFromDate());
        }
        if (mediaCoreConfig.getPlayToDate() != null) {
            this.sdRecordInformation.setDateTo(mediaCoreConfig.getPlayToDate());
        }

        sdCardPlayControllerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setState(true);
    }

    /**
     * Runs from stop(), onError() and onCancelled(), and is synchronized so only one teardown runs
     * at a time. running is cleared first so the frame loop and the once-a-second update stop
     * drawing before the receiver and decoder are torn down. The frame loop, cancelled here,
     * releases the YUV converter itself when it ends.
     */
    private synchronized void stop(boolean flushYUVData) {
        SVLog.log(TAG, "SVTranscodedPlayer stop player");
        running = false;
        monitorBuffersize_HWM = 0;
        // cancel(true) interrupts the loop thread if it is running. AsyncTask later calls
        // onCancelled on the main thread, whose cleanUp calls stop(true) again, so teardown may
        // run twice.
        sdCardPlayControllerAsyncTask.cancel(true);
        // If some caller has set a latch, stop waits up to 3 seconds for it and then drops it; a
        // timeout does not abort the teardown.
        if (mUiUpdateStopLatch != null) {
            synchronized (mUiUpdateStopLatch) {
                if (null != mUiUpdateStopLatch) {
                    try {
                        SVLog.log(TAG, "mUiUpdateStopLatch swaith start");
                        mUiUpdateStopLatch.await(3, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mUiUpdateStopLatch = null;
                    }
                    SVLog.log(TAG, "SVTranscodedPlayer mUiUpdateStopLatch await stop");
                }
            }
        }
        // Wrapped because receiver is null when creation failed; the resulting exception is only
        // logged.
        try {
            receiver.stop(true);
        } catch (Exception ex) {
            SVLog.log(TAG, "SVTranscodedPlayer exception receiver.stop");
        }
        h264Decoder.stopTranscode(null);
        h264Decoder.destory();
        videoDataBuffer.reset();
        // Detaching the listener keeps later receiver callbacks, such as onError, from reaching
        // this controller.
        if (receiver != null) {
            receiver.setListenr(null);
        }
        running = false;
        setState(false);
        executing = false;
        if (flushYUVData) {
            yuvDataBuffer.clearBuffer();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    public void stop() {
        stop(true);
    }

    /**
     * Runs on the main thread each second. In timestamp mode, a lapse of 12345 ms gives playTime
     * 123 and _playTime 12 s. Otherwise it adds one tenth plus getTimelapse()/100. For example, 15
     * new frames at 15 fps give 1071 ms, so playTime grows by 11.
     */
    private void updateTime() {
        SVVideoAdapter videoAdapter = sdRecordInformation;
        if (videoAdapter.isUsingTimeStamp()) {
            int timelapse = getTimelapseByMilisecond(videoAdapter);
            if (timelapse > 0) {
                playTime = timelapse / 100;
            }
        } else {
            playTime++;
            playTime = playTime + (getTimelapse() / 100);
        }
        int _playTime = playTime / 10;
        int duration;
        if (videoAdapter != null) {
            duration = videoAdapter.getDurationFromOrigin();
        } else {
            duration = 0;
        }

        if (running) {
            if (!isFirstLoop) {
                isFirstLoop = true;
                isEndsPlaying = false;
            }

            int delayTime;
            if (videoAdapter != null) {
                delayTime = videoAdapter.getDelayTime() / 1000;
            } else {
                delayTime = 0;
            }

            // Near the end the position can stall. With duration 60, a delay of 2 s and _playTime
            // stuck at 61, checkPoint is 60. On the third repeated tick, count reaches 3 and
            // _playTime is forced to 60.
            if (videoAdapter != null && receiver.isRunning()) {
                if (_playTime == previousTime) {
                    count++;
                } else {
                    previousTime = _playTime;
                    count = 0;
                }

                int checkPoint =  _playTime -delayTime + 1;
                if (count > MAX_COUNT_TIME && checkPoint >= duration) {
                    previousTime = 0;
                    count = 0;
                    _playTime = duration;
                }
            }
            // Pauses only on an exact match with the duration. pause() sends a command through the
            // receiver, so it runs on a new thread rather than on the main thread.
            if (_playTime == duration) {
                new Thread(new Runnable() {
                    public void run() {
                        pause();
                    }
                }).start();
            }
        }
    }

    private SVVideoAdapter sdRecordInformation;
    /**
     * Returns null when any of the camera info, buffers or decoder is missing. Otherwise the
     * receiver shares this controller's buffers and decoder and reports back through
     * SVRtpOverRtspOverHttpReceiverImp.
     */
    private SVRtpOverRtspOverHttpReceiver createReceiver() {
        SVRtpOverRtspOverHttpReceiver receiver = null;
        boolean status = true;
        if (cameraInfo == null || videoDataBuffer == null || yuvDataBuffer == null || h264Decoder == null ) {
            status = false;
        }
        if (status) {
            receiver = new SVRtpOverRtspOverHttpReceiver(cameraInfo, recorderInfo, videoDataBuffer, yuvDataBuffer, h264Decoder);
            receiver.setListenr(new SVRtpOverRtspOverHttpReceiverImp());
        }
        return receiver;
    }

    /**
     * Receives the receiver's callbacks and turns them into listener notifications, error messages
     * or a teardown.
     */
    class SVRtpOverRtspOverHttpReceiverImp implements SVRtpOverRtspOverHttpReceiver.SVRtpOverRtspOverHttpReceiverIf {

        public SVRtpOverRtspOverHttpReceiverImp() {
        }


        @Override
        public void onWriteCommand(SVRtspCommandWriter.SVRtspCommand command) {
            SVLog.debug(TAG, getClass().getSimpleName() + ":onWriteCommand");
            if (command == SVRtspCommandWriter.SVRtspCommand.SVRtspCommandPause) {
                SVPacketInfo svpacketInfo = new SVPacketInfo();
                svpacketInfo.serverTime = getTimeStamp();
                svpacketInfo.streamState = IPVStreamState.STREAM_STATE_SDPAUSE;
                if(svImageMetaData != null){
                    svpacketInfo.setImageStyle(svImageMetaData.getImageStyle());
                }
                notifyStreaming(svpacketInfo);
            }
            SVLog.debug(TAG, getClass().getSimpleName() + ":onWriteCommand end");

        }

        /**
         * Reports the same size and frame type the frame loop uses. recFormat 0 gives the current
         * bitmap size, or 0 if there is none, with type 2. Any other format gives the stored h265
         * size with type 3.
         */
        private void notifyStreaming(SVPacketInfo packetInfo) {
            if (listener != null) {
                int frameType;
                float width;
                float height;
                if(receiver.getRecFormat() == 0){
                    Bitmap bmp = h264Bitmap.getImageBitmap();
                    width = bmp != null ? bmp.getWidth() : 0;
                    height = bmp != null ? bmp.getHeight() : 0;
                    frameType = 2;
                }else{
                    width = h265bmpWidth;
                    height = h265bmpHeight;
                    frameType = 3;
                }

                listener.notifyStreaming(width, height, frameType,
                        1, packetInfo);
            }
        }

        @Override
        public void onError(int msgId) {
            SVLog.debug(TAG, getClass().getSimpleName() + ":onError");
            stop(true);

            if (msgId >= 61 && msgId <= 63) {
                messageHelper.setErrorSSLMessage(msgId - 61 + 2011);
            } else {
                messageHelper.setErrorMessage(msgId);
            }
            SVLog.debug(TAG, getClass().getSimpleName() + ":onError end");
        }

        @Override
        public void notifyMediaPlayEvent(int eventCode, String eventData) {
            if (listener != null) {
                listener.notifyMediaPlayEvent(eventCode, eventData);
            }
        }
    }

    /**
     * Created, rebuilt and finally terminated on the frame-loop thread. Both decode paths share
     * it.
     */
    private SVYUVConverter yuvConverter;

    private IPVCameraInfoEx cameraInfo;
    private IPVRecoderInfoEx recorderInfo;

    private SVVideoDataBuffer videoDataBuffer;
    private SVYUVDataBuffer yuvDataBuffer;
    private SVVideoDecoder h264Decoder;
    private SVYUVData yuvData;
    private SVH264Bitmap h264Bitmap;
    private SVTimeZoneHelper timeZoneHelper;
    private SDCardPlayControllerAsyncTask sdCardPlayControllerAsyncTask;

    /**
     * The cast truncates: at 15 fps, 1/15*1000 = 66.67, which is stored as 66.
     */
    public static void setFrameDurationInMiliSec(){
        frameDurationInMiliSec = (long) (1/ (double)getFps() * 1000);
    }

    public static int getFps() {
        return fps;
    }

    /**
     * Zero falls back to 15. frameDurationInMiliSec keeps its old value until
     * setFrameDurationInMiliSec runs again.
     */
    public void setFps(int fps) {
        if(fps == 0){
            this.fps = 15;
        }else{
            this.fps = fps;
        }
    }

    /**
     * Converts the frames drawn since the last call into milliseconds, dividing by fps-1 (at least
     * 1). The part below 100 ms is kept in residentMilisec, because updateTime drops it when
     * dividing by 100. For example, at 15 fps with 15 frames: 15000/14 = 1071, 71 is kept; the
     * next 15 frames give 1071+71 = 1142, and 42 is kept.
     */
    public synchronized int getTimelapse() {
        long newFrameCount = frameCount;
        long milisec = (long)((newFrameCount - lastFrameCount) * 1000 / Math.max(getFps()-1, 1))
                + residentMilisec;

        lastFrameCount = newFrameCount;
        residentMilisec = milisec -(milisec/100)*100;

        SVLog.debug(TAG, "residentMilisec = " + residentMilisec
                + "; milisec = " + milisec
                + "; frameCount=" + newFrameCount
                + "; lastFrameCount=" + lastFrameCount
                +"; Fps=" + getFps());
        return (int) milisec;
    }

    private boolean isCallSetFrame = false;
    /**
     * Resets the frame counters and the receiver's per-frame timestamps. receiver must already
     * exist, because it is dereferenced here. Called by play, by the waiting timeout and by the
     * overflow check.
     */
    public void clear()
    {
        frameCount = 0;
        receiver.resetBufferDataFrameTimeStamp();
        lastFrameCount = 0;
        residentMilisec = 0;
        receiver.resetVariables();
    }

    /**
     * Looks up the receiver's timestamp for the current frameCount and stores it as the adapter's
     * delay time before reading that delay back. The result is stream time minus origin plus the
     * delay, in ms; for example, 90000 gives playTime 900. Returns -1 when the receiver, adapter,
     * frame or timestamp is missing.
     */
    public synchronized int getTimelapseByMilisecond(SVVideoAdapter sdRecordInformation){
        if(receiver == null || sdRecordInformation == null || frameCount == 0){
            return -1;
        }
        String frameTimestamp = receiver.getTimeStamp((int) frameCount);
        if(frameTimestamp == null || frameTimestamp.isEmpty()){
            return -1;
        }
        sdRecordInformation.setDelayTime(frameTimestamp);

        Date streamDate = timeZoneHelper.getLocalDateFromRTSPString(frameTimestamp);

        Date originDate = sdRecordInformation.getOriginDateFrom();

        int timeLapse = (int)(streamDate.getTime() - originDate.getTime()
                + sdRecordInformation.getDelayTime() );
        return timeLapse;
    }

    /**
     * Local epoch milliseconds of the current frame, or -1 before the first frame or without a
     * timestamp. Packet infos carry this value.
     */
    public synchronized long getTimeStamp() {
        if(receiver == null || frameCount == 0){
            return -1;
        }
        String frameTimestamp = receiver.getTimeStamp((int) frameCount);
        if(frameTimestamp == null || frameTimestamp.isEmpty()){
            return -1;
        }

        return timeZoneHelper.getLocalDateFromRTSPString(frameTimestamp).getTime();
    }

    /**
     * Handles recFormat 0 frames. executing is raised first, so the loop waits. The early returns
     * lower it, and otherwise drawImage lowers it when done. While IsSkipMode is true, nothing is
     * drawn.
     */
    public void playNativeImage() {
        executing = true;

        if(!running) {
            executing = false;
            return;
        }

        if (IsSkipMode) {
            SVLog.debug("trickMode", "playNativeImage IsSkipMode=true palyNativeImage end");
            executing = false;
            return;
        }

        try {
            long start = System.currentTimeMillis();
            // read may return null, in which case drawImage takes its no-frame branch and may
            // apply the waiting timeout.
            SVYUVData rdata = yuvDataBuffer.read();

            long end = System.currentTimeMillis();

            drawImage(rdata);

            end = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * lastFrameCount and residentMilisec carry getTimelapse's state between calls; clear resets
     * both.
     */
    private long lastFrameCount;
    private long residentMilisec;

    /**
     * Index of the current frame in the receiver's timestamp list, used by getTimeStamp and
     * getTimelapseByMilisecond.
     */
    long frameCount = 0;
    private void drawImage(SVYUVData yuvData) {
        byte[] rgba24bit = null;
        try {
            if ((yuvData != null)) {
                    // Any geometry change rebuilds the converter. For example, going from 1280x720
                    // to 1920x1080 terminates the old converter before the new one is initialized.
                    if (yuvConverter == null || yuvData.getWidth() != bmpWidth
                            || yuvData.getHeight() != bmpHeight || yuvData.getStride() != yuvStride
                            || yuvData.getSliceHeight() != yuvSliceHeight || yuvData.getSliceHeightUV() != yuvSliceHeightUV) {
                        if(yuvConverter != null) {
                            yuvConverter.terminate();
                            yuvConverter = null;
                        }
                        bmpWidth = yuvData.getWidth();
                        bmpHeight = yuvData.getHeight();
                        yuvStride = yuvData.getStride();
                        yuvSliceHeight = yuvData.getSliceHeight();
                        yuvSliceHeightUV = yuvData.getSliceHeightUV();
                        yuvConverter = new SVYUVConverter(bmpWidth, bmpHeight, yuvStride, yuvSliceHeight, yuvSliceHeightUV);
                        yuvConverter.initialize();
                    }

                    svImageMetaData = new SVImageMetaData(yuvData.isFisheyeImage(),
                            yuvData.isReceiveSdrecStatus(),yuvData.getSdrecStatus1(), yuvData.getSdrecStatus2(),
                            yuvData.getImageStyle());
                    svImageMetaData.fisheyeInstallation = yuvData.getFisheyeInstallation();
                    rgba24bit = yuvConverter.convert(yuvData.getYuvType(), yuvData.getFrameData());
            }

            if ((rgba24bit != null) && (rgba24bit.length > 0)) {
                if(lastFrameTime1 == 0) {
                    lastFrameTime1 = System.currentTimeMillis();
                }
                lastFrameTime = System.currentTimeMillis();

                ByteBuffer buf = ByteBuffer.wrap(rgba24bit);
                int height = (int) yuvData.getHeight();
                int width = (int) yuvData.getWidth();

                // The two-argument getImageBitmap is used when there is no bitmap yet or its size
                // differs from the frame's.
                if(h264Bitmap.getImageBitmap() == null || h264Bitmap.getImageBitmap().getWidth() != width ||
                        h264Bitmap.getImageBitmap().getHeight() != height){
                    h264Bitmap.getImageBitmap(width, height).copyPixelsFromBuffer(buf);
                }else{
                    h264Bitmap.getImageBitmap().copyPixelsFromBuffer(buf);
                }

                SVLog.log(TAG + "Drawing", "frameCount:" + frameCount + ", lastFrameTime:" + (System.currentTimeMillis() - lastFrameTime));


                // Counted only while the receiver's static isFullFrame flag is set; otherwise it
                // is held at 1.
                if(SVRtpOverRtspOverHttpReceiver.isFullFrame) {
                    frameCount++;
                }else{
                    frameCount = 1;
                }

                // Runs on the main looper at urgent display priority. It shows the bitmap and
                // reports STREAM_STATE_SDPLAY as type 2 with the frame's timestamp.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

                        setImage(h264Bitmap.getImageBitmap(), svImageMetaData);
                        SVPacketInfo packetInfo = new SVPacketInfo();
                        packetInfo.serverTime = getTimeStamp();
                        packetInfo.streamState = IPVStreamState.STREAM_STATE_SDPLAY;
                        if(svImageMetaData != null){
                            packetInfo.setImageStyle(svImageMetaData.getImageStyle());
                        }
                        listener.notifyStreaming(h264Bitmap.getImageBitmap().getWidth(),
                                h264Bitmap.getImageBitmap().getHeight(), 2,
                                1, packetInfo);
                        if (!updatedControl) {
                            updatedControl = true;
                        }
                    }
                });

            }else{
                // No frame this time. When the fragment flag turns true, lastFrameTime is
                // restarted. If more than 3000 ms then pass with no frame, the reset below fires
                // once; isCallSetFrame blocks it until play clears the flag. For example,
                // completion at 10.0 s and nothing by 13.1 s gives 3100 > 3000.
                boolean isFragmentComplted = SVRtpOverRtspOverHttpReceiver.isCallFragmentCompleted;

                if(isPrevFragmentCompleted == false && isFragmentComplted) {
                    lastFrameTime = System.currentTimeMillis();
                }
                isPrevFragmentCompleted = isFragmentComplted;
                if(!isCallSetFrame) {
                    if(isFragmentComplted == true && lastFrameTime != 0 && (System.currentTimeMillis() - lastFrameTime) > MAX_WAITING_FRAME_TIME) {
                        SVLog.debug(TAG, "Waiting timeout, stop play");

                        isCallSetFrame = true;

                        // The reset happens only for recorders with SD card recording enabled.
                        // isFullFrame is turned off and the counters and both buffers are emptied.
                        if(recorderInfo.isEnableSDCardRecord()) {
                            SVRtpOverRtspOverHttpReceiver.isFullFrame = false;
                            clear();
                            videoDataBuffer.reset();
                            yuvDataBuffer.clearBuffer();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success, after an empty frame and after a caught exception, so the loop
        // can take the next frame.
        executing = false;
    }

    /**
     * Size seen on the last check and the highest size seen; stop and the end of the loop reset
     * the high-water mark.
     */
    int monitorBuffersize_LastSize = 0;
    int monitorBuffersize_HWM = 0;
    /**
     * volatile because setSkipMode may run on another thread than the loop that reads it.
     */
    private volatile boolean IsSkipMode = false;

    /**
     * Called after every loop pass. At 40 or more queued items, it resets the frame counters and
     * empties the video buffer. The high-water mark still records the size before the drop; for
     * example, 42 leaves both the mark and LastSize at 42 or more.
     */
    public final synchronized void monitorBuffersize() {
        int buffersize = 0;
        try {
            buffersize = videoDataBuffer.size();
            // Drop the buffered data when the queue is suspected to overflow
            if(buffersize >= 40) {
                SVRtpOverRtspOverHttpReceiver.isFullFrame = false;
                clear();
                videoDataBuffer.reset();
            }
            monitorBuffersize_HWM = (buffersize > monitorBuffersize_HWM) ? buffersize : monitorBuffersize_HWM;

        } catch (Exception e) {
            SVLog.log(TAG, "exeption "+ e.getMessage());
            e.printStackTrace();
            buffersize = 0;
        } finally {

            monitorBuffersize_LastSize = buffersize;
        }
    }

    CountDownLatch skipModeLatch = null;
    /**
     * Only raises IsSkipMode; nothing in this class lowers it, so playNativeImage draws nothing
     * from then on.
     */
    public void setSkipMode(CountDownLatch latch) {
        IsSkipMode = true;
    }

    /**
     * Command 1 plays the given range and 3 pauses; any other value is only logged.
     */
    public void playControl(int command, Date startTime, Date endTime) {
        switch (command) {
            case 1:
                play(startTime, endTime);
                break;
            case 3:
                pause();
                break;
            default:
                SVLog.log(TAG, "playControl() control Error : " + command);
                break;
        }
    }

    /**
     * Clearing running stops the loop from drawing and ends the once-a-second chain at its next
     * tick. lastFrameTime and isPrevFragmentCompleted are reset so that the pause does not trip
     * the waiting timeout. Errors, such as a missing receiver, are only printed.
     */
    public void pause() {
        try {
            running = false;
            receiver.sendPauseCommand();
            lastFrameTime = 0;
            isPrevFragmentCompleted = false;

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counters, the YUV buffer and both fragment flags are reset before the receiver starts the
     * new range, so old state cannot trigger the timeout. running is raised only after that.
     */
    public void play(Date startTime, Date endTime){
        try {
            clear();
            yuvDataBuffer.clearBuffer();
            isPrevFragmentCompleted = false;
            SVRtpOverRtspOverHttpReceiver.isCallFragmentCompleted = false;
            receiver.play(startTime, endTime);
            isCallSetFrame = false;
            lastFrameTime = 0;
            running = true;
            // The update chain stopped when running went false. Removing any pending post before
            // posting again keeps a single chain.
            if (updateRun != null) {
                handler.removeCallbacks(updateRun);
                handler.postDelayed(updateRun, 1000);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwarded only once the task has created the receiver; earlier calls have no effect.
     */
    public void setDataEncryptionPassword(String base64Password) {
        if (null != receiver) {
            receiver.setDataEncryptionPassword(base64Password);
        }
    }

    private Handler handler;
    /**
     * Builds and starts the receiver, then runs the frame loop on a thread-pool thread. Teardown
     * runs through onCancelled or onPostExecute on the main thread.
     */
    private class SDCardPlayControllerAsyncTask extends AsyncTask<String, Integer, Integer>{
        @Override
        protected Integer doInBackground(String... params) {
            SVLog.crudlog(TAG, "CRUD_S start doInBackground");
            initReceiver();
            // If creation failed twice, the task ends at once, although initReceiver has already
            // set running.
            if (null == receiver) {
                return 0;
            }
            receiver.loadSDRecordInformation(sdRecordInformation);
            receiver.setVideoCache(isCache);

            // For model type 5, channel 1 selects stream 1 and any other channel selects stream 2.
            // Every other recorder uses the stream number from the config.
            if (recorderInfo != null && recorderInfo.getModelType() == 5) {
                if (cameraInfo.getChannel() == 1) {
                    receiver.setSelectedStream(1);
                } else {
                    receiver.setSelectedStream(2);
                }
            }else{
                receiver.setSelectedStream(mediaCoreConfig.getSdPlayStreamNumber());
            }

            receiver.start();
            // Re-posts itself every second only while running; the first time it runs with running
            // false, the chain stops until play() posts it again.
            updateRun = new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        updateTime();
                        handler.postDelayed(updateRun, 1000);
                    }
                }
            };
            handler.postDelayed(updateRun, 1000);
            SVLog.crudlog(TAG, "CRUD_S start doInBackground 1");
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {

            }
            SVLog.crudlog(TAG, "CRUD_S start doInBackground 2");
            try {
                // Runs until cancelled or exit is set. A frame is taken only while running and no
                // draw is in progress; otherwise the loop sleeps 1 ms.
                while (!isCancelled() && !exit) {
                    try {
                        if (!executing && running) {
                            if(receiver.getRecFormat() == 0) {
                                playNativeImage();
                            }else {
                                // The non-zero recFormat path converts and draws on this thread
                                // directly. It does not raise executing, check IsSkipMode or apply
                                // drawImage's waiting timeout.
                                SVYUVData yuvData = yuvDataBuffer.read();

                                if (yuvData != null) {
                                    if (yuvConverter == null || yuvData.getWidth() != bmpWidth
                                            || yuvData.getHeight() != bmpHeight || yuvData.getStride() != yuvStride
                                            || yuvData.getSliceHeight() != yuvSliceHeight || yuvData.getSliceHeightUV() != yuvSliceHeightUV) {
                                        if(yuvConverter != null) {
                                            yuvConverter.terminate();
                                            yuvConverter = null;
                                        }
                                        bmpWidth = yuvData.getWidth();
                                        bmpHeight = yuvData.getHeight();
                                        yuvStride = yuvData.getStride();
                                        yuvSliceHeight = yuvData.getSliceHeight();
                                        yuvSliceHeightUV = yuvData.getSliceHeightUV();
                                        yuvConverter = new SVYUVConverter(bmpWidth, bmpHeight, yuvStride, yuvSliceHeight, yuvSliceHeightUV);
                                        yuvConverter.initialize();
                                    }

                                    svImageMetaData = new SVImageMetaData(yuvData.isFisheyeImage(),
                                            yuvData.isReceiveSdrecStatus(),yuvData.getSdrecStatus1(), yuvData.getSdrecStatus2(),
                                            yuvData.getImageStyle());
                                    svImageMetaData.fisheyeInstallation = yuvData.getFisheyeInstallation();
                                    byte[] rgba24bit = yuvConverter.convert(yuvData.getYuvType(), yuvData.getFrameData());

                                    // createBitmap runs only when the frame size differs from the
                                    // stored h265 size; the new size is recorded for
                                    // notifyStreaming.
                                    if (yuvData.getWidth() != h265bmpWidth || yuvData.getHeight() != h265bmpHeight) {
                                        h264Bitmap.createBitmap(yuvData.getWidth(), yuvData.getHeight());
                                        h265bmpWidth = yuvData.getWidth();
                                        h265bmpHeight = yuvData.getHeight();
                                    }

                                    if ((rgba24bit != null) && (rgba24bit.length > 0)) {
                                        ByteBuffer buf = ByteBuffer.wrap(rgba24bit);
                                        final Bitmap bi = h264Bitmap.getImageBitmap();
                                        if (bi != null) {
                                            bi.copyPixelsFromBuffer(buf);

                                            if(SVRtpOverRtspOverHttpReceiver.isFullFrame) {
                                                frameCount++;
                                            }else{
                                                frameCount = 1;
                                            }
                                            // Same main-thread update as the format 0 path, but
                                            // reported as type 3 with the stored h265 size.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

                                                    setImage(bi, svImageMetaData);
                                                    SVPacketInfo packetInfo = new SVPacketInfo();
                                                    packetInfo.serverTime = getTimeStamp();
                                                    packetInfo.streamState = IPVStreamState.STREAM_STATE_SDPLAY;
                                                    if(svImageMetaData != null){
                                                        packetInfo.setImageStyle(svImageMetaData.getImageStyle());
                                                    }
                                                    listener.notifyStreaming(h265bmpWidth, h265bmpHeight,
                                                            3, 1, packetInfo);
                                                    if (!updatedControl) {
                                                        updatedControl = true;
                                                    }
                                                }
                                            });
                                        }
                                     }
                                }
                            }
                        } else {
                            Thread.sleep(1);
                        }
                        monitorBuffersize();
                    } catch (Exception ex) {
                        SVLog.log(TAG, "frame update exception "+ ex.getMessage());
                        ex.printStackTrace();
                    }
                }
                running = false;
                monitorBuffersize_HWM = 0;
                // The converter is released here, on the thread that uses it, once the loop is over
                if (yuvConverter != null) {
                    yuvConverter.terminate();
                    yuvConverter = null;
                }
                end = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            SVLog.crudlog(TAG, "CRUD_S start doInBackground end");
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            _frame = null;
            super.onPostExecute(result);
            end = true;
            buffer = null;
        }

        @Override
        protected void onCancelled() {
            SVLog.log(TAG, "onCancelled START");

            cleanUp();
            _frame = null;
            this.cancel(true);
            end = true;
            buffer = null;

            this.onPostExecute(1);
            SVLog.log(TAG, "onCancelled END");
        }

        @Override
        protected void finalize() throws Throwable {
            SVLog.crudlog(TAG, "CRUD_D " + "SVTranscodedPlayer" + " finalize");
            super.finalize();
        }

        /**
         * exit is set before stop, so the loop condition ends the loop even if the interrupt from
         * cancel is missed.
         */
        public void cleanUp() {
            exit = true;
            stop(true);
            this.cancel(true);
        }
    }
}
