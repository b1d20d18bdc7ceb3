/*
 * Opens a camera's live stream through an SVRtspLiveAppLayer session and delivers frames and PCM
 * audio to a listener. The constructor resolves the stream path, either from an ONVIF stream URI
 * or from a generated /MediaInput path. start() prepares buffers and decoders, connects in
 * doInBackground, and for H.264/H.265 runs a 1 ms timer that turns decoded YUV frames into a
 * Bitmap posted to the main thread. MJPEG frames are decoded straight from the stream callback,
 * and a 10 ms audio timer feeds queued PCM to the listener. stop() waits for any running connect,
 * then tears everything down under pullerLock; getThumbnail() runs the same path and blocks until
 * it has one JPEG frame.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.psn.android.securitycamera.sdk.core.audioplayer.SVAudioDecoder;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifController;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifHandle;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVKeepAlive;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVAudioDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVH264Bitmap;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVH264ConstructorRTP;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPcmDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoDecoder;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoPacket;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVConverter;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVYUVDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * カメラライブイメージ取得クラス
 */
public class SVCameraLiveReceiver extends AsyncTask<String, Integer, Integer> implements SVReceiver {

    private final String TAG = SVCameraLiveReceiver.class.getSimpleName();
    /**
     * Frame timeout for the puller timer: with no YUV frame for more than 60,000 ms, the stream is
     * treated as lost, error is set and the receiver stops.
     */
    private static final int TIMEOUT_MILLIS2 = 60 * 1000;

    /**
     * Volatile because stop(), the timers and thumnailDissconnect() write it on other threads
     * while doInBackground reads it.
     */
    private volatile boolean running = false; // 実行中フラグ
    /**
     * Set when the puller times out or a failed connect returns -1; getThumbnail polls it to stop
     * waiting.
     */
    public boolean error = false; // カメラライブイメージ取得エラー
    /**
     * Raised on each connect failure in doInBackground and reset to 0 in onPostExecute after the
     * failure is handled.
     */
    private int numberOfError = 0; // カメラライブイメージ取得エラー回数
    private SVCameraLiveReceiverListener cameraLiveReceiverListener;
    /**
     * Start of the frame-timeout window, reset when the puller starts and after each YUV frame; 0
     * disables the timeout check.
     */
    private long lastFrameTime = 0;

    /**
     * Path and query only; host and port are passed separately to SVRtspLiveAppLayer in connect().
     */
    private String surl; // URL

    private ArrayList<SVRtpPacketObject> bufferDataFrame = new ArrayList<SVRtpPacketObject>();

    private SVKeepAlive keepAlive;

    private String cameraId;
    private int cameraNo;
    private boolean sslMode;
    private String hostAddress;
    /**
     * Kept as a string; null means connect() builds the address without a port.
     */
    private String portNo;
    private String username;
    private String password;
    /**
     * True while doInBackground is between its running check and the end of connect(); stop()
     * spins until it clears.
     */
    private volatile boolean isSyncTaskRun = false;

    /**
     * Stream format as branched on in connect(): 0 MJPEG, 1 H.264, 2 H.265.
     */
    private int liveStreamFormat;
    /**
     * Geometry the current yuvConverter was built for; a frame that differs in any of these five
     * values forces a new converter.
     */
    private int bmpWidth = 0;
    private int bmpHeight = 0;
    private int yuvStride = 0;
    private int yuvSliceHeight = 0;
    private int yuvSliceHeightUV = 0;
    /**
     * Video pipeline: RTP packets are pushed into videoDataBuffer, h264Decoder reads them and
     * writes into yuvDataBuffer, and the puller timer reads from there.
     */
    private SVVideoDataBuffer videoDataBuffer;
    private SVYUVDataBuffer yuvDataBuffer;
    private SVVideoDecoder h264Decoder;
    private SVH264Bitmap h264Bitmap;

    // --- AUDIO ---
    private Handler handler;
    private SVMessageHelper messageHelper = null;
    private SVAudioDataBuffer audioDataBuffer;
    private SVPcmDataBuffer pcmDataBuffer;
    private SVAudioDecoder audioDecoder;
    private SVYUVConverter yuvConverter;
    /**
     * Audio packet count above which audioDataBuffer is emptied before the next push.
     */
    private static final int AUDIO_BUFFER_STORE_MAX = 3000;
    /**
     * Queued PCM time limit: audioInterval times the chunk count; at 20 ms per chunk, 51 chunks
     * (1020 ms) exceed it and the PCM buffer is cleared.
     */
    private static final int AUDIO_BUFFER_TIME_MAX = 1000;
    /**
     * Play resumes after buffering only once this much PCM is queued; at 20 ms per chunk that is
     * 25 chunks.
     */
    private static final int AUDIO_BUFFER_TIME = 500;
    /**
     * When this many or more YUV frames are still queued after a read, the puller skips straight
     * to the newest frame.
     */
    private static final int LIVE_YUV_BUFFER_MAX = 5;
    /**
     * isAudioFirst sends notifyPcmDataBufferIsCompleted once per audio timer start;
     * isAudioBuffering holds playback until AUDIO_BUFFER_TIME is queued.
     */
    private boolean isAudioFirst = false;
    private boolean isAudioBuffering = false;
    private int audioBitRate = 0;
    private int audioInterval = 0;
    private boolean audioEnable = false;

    private boolean onvifEnable = false;

    /**
     * Last MJPEG frame decoded for live view; replaced on the main thread for each frame.
     */
    private Bitmap bitmap = null;

    private SVRtspLiveAppLayer rtspLiveAppLayer;
    private Timer pullerTimer;
    /**
     * Serializes each puller tick with stop()'s teardown, so the converter, decoders and RTSP
     * layer are not released in the middle of a frame.
     */
    private final Object pullerLock = new Object();
    private Timer audioPlayTimer;

    private boolean isThumbnail = false;
    private boolean isFullFrame = true;
    private Timer thumbTimer;
    private int isThumbConnectDone = 0;
    private SVHttpResponse ThumbRet = null;
    /**
     * Set by thumnailDissconnect() and checked by getThumbnail to abandon its wait.
     */
    private boolean isThumnailDissconnect = false;
    private thumbTimeoutObserver thumbTimeoutObserver;
    /**
     * True while getThumbnail waits for a frame; it is cleared by success, the timeout observer, a
     * decode exception or thumnailDissconnect().
     */
    private boolean getting;
    /**
     * Written by the MJPEG callback on the stream thread in thumbnail mode and polled and cleared
     * by getThumbnail.
     */
    private Bitmap thumbBitmap;


    /**
     * Image callbacks are posted to the main looper; notifySetLiveImage(null, null) signals a
     * frame timeout. PCM callbacks run on the audio timer thread.
     */
    public interface SVCameraLiveReceiverListener {
        void notifySetLiveImage(Bitmap bitmap, SVImageMetaData meta);

        void notifyPcmDataBufferIsCompleted();

        void notifyPcmData(SVPcmData pcmData);

        boolean isAudioBufferEmpty();
    }

    /**
     * コンストラクタ
     *
     * @param camera
     * @param useXmlRoot
     * @param regType
     * @param liveStreamFormat
     * @param audioBitRate
     * @param audioInterval
     * @param audioEnable
     * @param isThumbnail
     */
    public SVCameraLiveReceiver(IPVCameraInfoEx camera, boolean useXmlRoot, int regType, int liveStreamFormat, int audioBitRate, int audioInterval, boolean audioEnable, boolean isThumbnail) {


        // Connection settings are copied from the camera; the channel enters the generated path
        // only for registration type 2.
        this.cameraId = camera.getCameraId();
        this.cameraNo = camera.getChannel();
        this.hostAddress = camera.getHostAddress();
        this.portNo = camera.getPortNo();
        this.sslMode = camera.isSslMode();
        this.username = camera.getUsername();
        this.password = camera.getPassword();
        this.isThumbnail = isThumbnail;

        // 3: ONVIF
        if (camera.getRegistDeviceType() == 3) {
            // For ONVIF devices (type 3) only the path and query of the device's stream URI are
            // kept, and the host stays hostAddress. If the handle is null, surl stays unset and
            // onvifEnable stays false.
            SVOnvifHandle onvifHandle = camera.getOnvifDeviceHandle();
            if (onvifHandle != null) {
                String uri = SVOnvifController.getInstance().getStreamUri(onvifHandle, regType);
                SVLog.log(TAG, "??? uri: " + uri);
                if (!uri.isEmpty()) {
                    Uri u = Uri.parse(uri);

                    this.surl = u.getPath().toString();
                    if (u.getQuery() != null) {
                        this.surl += "?" + u.getQuery().toString();
                    }
                    SVLog.log(TAG, "??? surl: " + this.surl);
                    int port = u.getPort();
                    if (port != -1) this.portNo = String.valueOf(port);
                    else this.portNo = null;
                }
                this.onvifEnable = true;
            }
        } else {
            // Type 2 puts the channel into the path; other types pass 0, which
            // generateCameraLiveUrl takes as no channel segment.
            if (camera.getRegistDeviceType() == 2) {
                this.surl = generateCameraLiveUrl(useXmlRoot, regType, cameraNo);
            } else {
                this.surl = generateCameraLiveUrl(useXmlRoot, regType, 0);
            }
        }

        this.liveStreamFormat = liveStreamFormat;
        this.audioBitRate = audioBitRate;
        this.audioInterval = audioInterval;
        this.audioEnable = audioEnable;

        // Bound to the main looper, so every listener image callback posted through it runs on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
        videoDataBuffer = new SVVideoDataBuffer();
        yuvDataBuffer = new SVYUVDataBuffer();
        // The decoder is wired between the packet buffer and the YUV buffer that the puller timer
        // reads.
        h264Decoder = new SVVideoDecoder(this.videoDataBuffer, this.yuvDataBuffer);
        h264Bitmap = new SVH264Bitmap();

        keepAlive = new SVKeepAlive();
        // Audio objects exist only when audio is enabled; later code either guards on audioEnable
        // or null-checks them.
        if (audioEnable) {
            audioDataBuffer = new SVAudioDataBuffer();
            pcmDataBuffer = new SVPcmDataBuffer();
            audioDecoder = new SVAudioDecoder(audioDataBuffer, pcmDataBuffer);
        } else {
            audioDataBuffer = null;
            pcmDataBuffer = null;
            audioDecoder = null;
        }
    }


    /**
     * Also passed to SVRtspLiveAppLayer in connect(), so it must be set before start() to reach
     * that layer as well.
     */
    public void setMessageHelper(SVMessageHelper messageHelper) {
        this.messageHelper = messageHelper;
        if (audioDecoder != null) {
            audioDecoder.setMessageHelper(messageHelper);
        }

    }

    public void setCameraLiveReceiverListener(SVCameraLiveReceiverListener cameraLiveReceiverListener) {
        this.cameraLiveReceiverListener = cameraLiveReceiverListener;
    }


    /* (非 Javadoc)
     * カメラライブイメージ取得を終了する。
     */
    @Override
    public void stop(boolean force) {
        // Clearing running first makes a doInBackground that has not yet checked it return without
        // connecting. The 1 ms poll then waits out a connect in progress so disconnect() does not
        // run while rtspLiveAppLayer is being created; interrupts are ignored.
        this.running = false;
        SVLog.log(TAG, "%%% stop()  camera:" + this.cameraNo + " running:" + this.running);
        while (isSyncTaskRun) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }

        // Held so no puller tick is mid-frame; a tick waiting on this lock sees pullerTimer null
        // afterwards and returns.
        synchronized (pullerLock) {
            this.stopPullerTimer();
            this.stopAudioPlayTimer();

            // Decoders and buffers are stopped before the RTSP session is closed.
            terminate();
            this.disconnect();
            this.bufferDataFrame.clear();

            // Releasing the converter makes the next frame after a restart build a new one from
            // its own geometry.
            if (yuvConverter != null) {
                yuvConverter.terminate();
                yuvConverter = null;
            }
        }

    }


    /* (非 Javadoc)
     * カメラライブイメージ取得を実行する。
     */
    @Override
    public void start() {
        SVLog.log(TAG, "%%% start() camera=" + this.cameraNo);
        // Buffers and decoders are initialized before the task runs so they are ready when packets
        // arrive. An AsyncTask executes only once, so a second start() on the same instance
        // throws.
        this.bufferDataFrame.clear();

        initialization();

        this.running = true;
        // THREAD_POOL_EXECUTOR lets several receivers connect concurrently instead of queuing on
        // the default serial executor.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 0: MJPEG
        if (liveStreamFormat != 0) {
            // MJPEG frames bypass the YUV buffer, so the puller runs only for H.264/H.265.
            this.startPullerTimer();
        }

        if (audioEnable) {
            this.startAudioPlayTimer();
        }
    }

    private void startPullerTimer() {
        // Any earlier puller is cancelled so only one timer reads the YUV buffer.
        if (this.pullerTimer != null) {
            this.pullerTimer.cancel();
            this.pullerTimer.purge();
            this.pullerTimer = null;
        }

        this.pullerTimer = new Timer();
        // Starting the clock here makes a stream that never delivers a frame also time out after
        // 60 s.
        lastFrameTime = System.currentTimeMillis();

        // Runs every 1 ms with fixed delay on the Timer's own thread, doing all YUV conversion and
        // bitmap filling under pullerLock.
        this.pullerTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (pullerLock) {
                // stop() may have cancelled the timer while this tick waited for the lock.
                if (pullerTimer == null) return;
                try {

                SVYUVData yuvData = yuvDataBuffer.read();
                if (yuvData != null) {
                    // Example: with 6 frames queued, the first read leaves 5, so the loop drains
                    // those, counts num=5, and only the sixth is shown.
                    if (yuvDataBuffer.count() >= LIVE_YUV_BUFFER_MAX) {
                        // スレッド処理が追い付かない場合は
                        // yuvDataBufferからデータを読み飛ばして
                        // 最新フレームが来るまで処理をスキップ
                        int num = 0;
                        SVYUVData tmp = yuvDataBuffer.read();
                        while (tmp != null) {
                            yuvData = tmp;
                            ++num;
                            tmp = yuvDataBuffer.read();
                        }
                        SVLog.debug(TAG, "camlive frame discard. count=" + num);
                    }

                    // The first frame always builds a converter because it is null; after that,
                    // any change in size, stride or slice heights rebuilds it.
                    if ( (yuvConverter == null) ||
                            (yuvData.getWidth() != bmpWidth) ||
                            (yuvData.getHeight() != bmpHeight) ||
                            (yuvData.getStride() != yuvStride) ||
                            (yuvData.getSliceHeight() != yuvSliceHeight) ||
                            (yuvData.getSliceHeightUV() != yuvSliceHeightUV)) {
                        if (yuvConverter != null) {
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

                    // The converter's output is wrapped and copied into the bitmap's pixels;
                    // copyPixelsFromBuffer throws if the buffer is smaller than the bitmap.
                    byte[] img = yuvConverter.convert(yuvData.getYuvType(), yuvData.getFrameData());
                    if (img != null && img.length > 0) {
                        ByteBuffer buffer = ByteBuffer.wrap(img);
                        // The bitmap from h264Bitmap is reused and requested with the frame's size
                        // only when its dimensions differ from the frame.
                        Bitmap bitmap = h264Bitmap.getImageBitmap();
                        int frameWidth = yuvData.getWidth();
                        int frameHeight = yuvData.getHeight();
                        if (bitmap == null ||
                                bitmap.getWidth() != frameWidth ||
                                bitmap.getHeight() != frameHeight) {
                            bitmap = h264Bitmap.getImageBitmap(frameWidth, frameHeight);
                        }

                        final SVImageMetaData svImageMetaData = new SVImageMetaData(yuvData.isFisheyeImage(),
                                yuvData.isReceiveSdrecStatus(), yuvData.getSdrecStatus1(), yuvData.getSdrecStatus2(),
                                yuvData.getImageStyle());
                        // Fisheye installation is not a constructor argument and is set
                        // separately.
                        svImageMetaData.fisheyeInstallation = yuvData.getFisheyeInstallation();

                        if (bitmap != null) {
                            bitmap.copyPixelsFromBuffer(buffer);
                            // The pixel copy happens on the timer thread; only the listener call
                            // is posted to the main thread.
                            final Bitmap b = bitmap;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cameraLiveReceiverListener != null) {
                                        cameraLiveReceiverListener.notifySetLiveImage(b, svImageMetaData);
                                    }
                                }
                            });
                        }
                    }

                    // Refreshed for every frame read, even when conversion produced no image.
                    lastFrameTime = System.currentTimeMillis();

                } else {
                    // The timeout applies only when the buffer is empty. stop(true) is called from
                    // inside this tick, which already holds pullerLock, and cancels this same
                    // timer.
                    if (lastFrameTime != 0 &&
                            System.currentTimeMillis() - lastFrameTime > TIMEOUT_MILLIS2) {

                        error = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cameraLiveReceiverListener != null) {
                                    cameraLiveReceiverListener.notifySetLiveImage(null, null);
                                }
                            }
                        });

                        stop(true);
                    }
                }

                // Run each tick so a growing packet backlog is caught promptly.
                monitorBuffersize();
                } catch (Exception e) {
                    // An exception only clears running, so isRunning reports false; this code does
                    // not cancel the timer.
                    e.printStackTrace();
                    running = false;
                }
                }
            }
        }, 0, 1);
    }

    /**
     * Nulling the field lets ticks already waiting on pullerLock return without work.
     */
    private void stopPullerTimer() {
        if (this.pullerTimer != null) {
            this.pullerTimer.cancel();
            this.pullerTimer.purge();
            this.pullerTimer = null;
        }
    }

    private void startAudioPlayTimer() {
        if (this.audioPlayTimer != null) {
            this.audioPlayTimer.cancel();
            this.audioPlayTimer.purge();
            this.audioPlayTimer = null;
        }

        // Each start begins in buffering mode, so no PCM is delivered until AUDIO_BUFFER_TIME is
        // queued.
        this.isAudioFirst = true;
        this.isAudioBuffering = true;

        this.audioPlayTimer = new Timer();
        // Runs every 10 ms on its own Timer thread, separate from the puller.
        this.audioPlayTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                SVPcmData pcmData = null;

                // Applied to the audio timer's thread on each tick.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

                // 一定時間以上のAudioデータが残っているときはClearする
                if (audioInterval * pcmDataBuffer.getPcmDataSize() > AUDIO_BUFFER_TIME_MAX) {
                    // Dropping the whole backlog brings playback back near live instead of
                    // drifting behind.
                    pcmDataBuffer.clearDataBuffer();
                }

                // pcmData_Size==0 の場合は、バッファリングモードに切り替える
                if (pcmDataBuffer.getPcmDataSize() == 0) {
                    // Running dry sends playback back to buffering, so it waits for a 500 ms
                    // cushion again.
                    isAudioBuffering = true;
                }

                if (isAudioBuffering) {
                    // Example: at 20 ms per chunk, ticks return here until at least 25 chunks are
                    // queued.
                    if (audioInterval * pcmDataBuffer.getPcmDataSize() < AUDIO_BUFFER_TIME) return;

                    isAudioBuffering = false;
                }

                SVLog.audioLog("###AUDIO###", "LoopAudio.CheckCount,PcmDataBuffer_count=" + pcmDataBuffer.getPcmDataSize());

                // Chunks go to the listener only while it reports its playback buffer empty; the
                // loop ends when the PCM buffer runs out.
                while (cameraLiveReceiverListener != null &&
                        cameraLiveReceiverListener.isAudioBufferEmpty()) {

                    pcmData = pcmDataBuffer.getPcmData();

                    SVLog.audioLog("###AUDIO###", "LoopAudio.PutAudioData,PcmDataBuffer_count=" + pcmDataBuffer.getPcmDataSize());

                    if (pcmData == null) break;

                    // リスナへPCMデータを渡す
                    if (cameraLiveReceiverListener != null) {
                        cameraLiveReceiverListener.notifyPcmData(pcmData);
                    }
                }

                // Sent once, on the first tick that passes the buffering gate, after that tick's
                // delivery loop.
                if (isAudioFirst) {
                    if (cameraLiveReceiverListener != null) {
                        cameraLiveReceiverListener.notifyPcmDataBufferIsCompleted();
                    }
                    isAudioFirst = false;
                }
            }
        }, 0, 10);
    }

    private void stopAudioPlayTimer() {
        if (this.audioPlayTimer != null) {
            this.audioPlayTimer.cancel();
            this.audioPlayTimer.purge();
            this.audioPlayTimer = null;
        }
    }

    /**
     * Synchronized on this, the same monitor as the packet push methods. From 40 queued packets
     * on, the RTSP layer is switched to I-frames only and the backlog is dropped; nothing here
     * switches it back to full frames.
     */
    public final synchronized void monitorBuffersize() {
        // バッファが溜まりすぎた場合はIフレームのみの受信に切り替える
        int size = videoDataBuffer.size();
        if (isFullFrame) {
            if (size >= 40) {
                isFullFrame = false;
                rtspLiveAppLayer.setIsFullFrame(isFullFrame);
                videoDataBuffer.reset();
                SVLog.measure("HEVC", "turn to iframe-only");
            }
        }

    }


    /**
     * 初期化処理
     */
    private void initialization() {

        // Video buffers and the decoder are started only for H.264/H.265; MJPEG does not use them.
        if (liveStreamFormat != 0) {
            videoDataBuffer.init();

            yuvDataBuffer.clearBuffer();
            h264Decoder.start(false, true, true);
        }

        // Both audio buffers are cleared before the decoder starts, so no data from an earlier run
        // is decoded.
        if (audioEnable) {
            audioDataBuffer.clearAudioBuffer();

            pcmDataBuffer.clearDataBuffer();

            audioDecoder.start();
        }
    }


    /**
     * 終了処理
     */
    private void terminate() {

        // The decoder is stopped first so it no longer writes into yuvDataBuffer after that buffer
        // is cleared.
        h264Decoder.stop();

        videoDataBuffer.reset();
        yuvDataBuffer.clearBuffer();

        if (audioDecoder != null) {
            audioDecoder.stop();
        }

        if (audioDataBuffer != null) {
            audioDataBuffer.clearAudioBuffer();
        }

        if (pcmDataBuffer != null) {
            pcmDataBuffer.clearDataBuffer();
        }
    }


    /**
     * @return the running
     */
    @Override
    public boolean isRunning() {
        return running;
    }


    /**
     * Example: useXmlRoot true, streamId 1, ch 2 gives "/MediaInput/stream_1/ch_2"; useXmlRoot
     * false, ch 0 gives "/MediaInput/h264/stream_1". Locale.ROOT keeps the digits ASCII.
     */
    private String generateCameraLiveUrl(boolean useXmlRoot, int streamId, int ch) {
        String url = "";

        if (useXmlRoot) {
            if (ch > 0) {
                url = String.format(Locale.ROOT, "/MediaInput/stream_%d/ch_%d", streamId, ch);
            } else {
                url = String.format(Locale.ROOT, "/MediaInput/stream_%d", streamId);
            }
        } else {
            if (ch > 0) {
                url = String.format(Locale.ROOT, "/MediaInput/h264/stream_%d/ch_%d", streamId, ch);
            } else {
                url = String.format(Locale.ROOT, "/MediaInput/h264/stream_%d", streamId);
            }
        }
        return url;
    }


    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread after doInBackground; results from a cancelled task are ignored.
        if (isCancelled()) return;

        if (result == -1) {

            // エラー時は停止してエラーフラグを立てる。
            stop(true);
            cancel(true);

            SVLog.log(TAG, "$$$$$ erro:setImage!!");

            error = true;

            // Reset so the next failure is counted from zero.
            numberOfError = 0;
        }

    }


    @Override
    protected Integer doInBackground(String... arg0) {

        // running is set by start() before connect() so isRunning reports true while the connection
        // is being made. isSyncTaskRun marks the window that stop() waits out.
        this.isSyncTaskRun = true;
        // If stop() ran before the task began, it returns without connecting.
        if (!this.running) {
            this.isSyncTaskRun = false;
            return 0;
        }
        try {
            this.isSyncTaskRun = true;
            // Any exception from connect() ends up here and, through the -1 result, makes
            // onPostExecute stop the receiver and set error.
            this.connect();
            
        } catch (Exception e) {
            e.printStackTrace();
            this.running = false;

            this.numberOfError++;

            // The count was just incremented, so this branch is taken for every failure.
            if (this.numberOfError > 0) {
                this.isSyncTaskRun = false;
                return -1;
            }
        }

        this.isSyncTaskRun = false;
        return 0;
    }

    public void connect() {
        String addr = null;
        if (hostAddress != null) {
            String prefix = (sslMode) ? "https" : "http";
            if (portNo == null) {
                addr = prefix + "://" + hostAddress;
            } else {
                addr = prefix + "://" + hostAddress + ":" + portNo;
            }
        }

        // Only the constructor matching liveStreamFormat is created; the others are passed to the
        // RTSP layer as null.
        SVH264Constructor primComp = null;
        SVH265Constructor secondComp = null;
        SVMJpegConstructor tertiComp = null;
        // 1: H.264, 2: H.265, 0: MJPEG
        if (liveStreamFormat == 1) {
            SVH264Constructor tmp = new SVH264Constructor();
            // H.264 uses the RTP subclass, whose completed fragments go through the listener
            // below.
            primComp = new SVH264ConstructorRTP();
            // Called with each completed video packet and forwards it to processDataFromRTP, which
            // queues it for the decoder.
            SVH264Constructor.FragmentIsCompletedListener listener = new SVH264Constructor.FragmentIsCompletedListener() {
                @Override
                public void onFragmentIsCompleted(SVVideoPacket videoPacket) throws Exception {
                    processDataFromRTP(videoPacket);
                }
            };
            primComp.setFragmentIsCompletedListener(listener);
        } else if (liveStreamFormat == 2) {
            secondComp = new SVH265Constructor();
            SVH265Constructor.FragmentIsCompletedListener listener = new SVH265Constructor.FragmentIsCompletedListener() {
                @Override
                public void onFragmentIsCompleted(SVVideoPacket videoPacket) throws Exception {
                    processDataFromRTP(videoPacket);
                }
            };
            secondComp.setFragmentIsCompletedListener(listener);
        } else if (liveStreamFormat == 0) {
            tertiComp = new SVMJpegConstructor();

            SVMJpegConstructor.FragmentIsCompletedListener listener
                    = new SVMJpegConstructor.FragmentIsCompletedListener() {

                @Override
                public void onFragmentIsCompleted(final SVImageMetaData meta, final byte[] frame) throws Exception {

                    // In thumbnail mode the JPEG is decoded on the callback thread into
                    // thumbBitmap for getThumbnail to poll. decodeByteArray returns null for data
                    // it cannot decode, which leaves getting true until the timeout.
                    if (isThumbnail) {
                        if (frame != null) {
                            if (frame != null && frame.length > 0) {

                                try {
                                    if (thumbBitmap != null) {
                                        thumbBitmap = null;
                                    }
                                    thumbBitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getting = false;
                                }

                            }
                        }
                        return;
                    }

                    // In live mode decoding runs on the main thread; the stream's metadata is not
                    // passed, so the listener gets null meta.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
                            if (frame != null && frame.length > 0) {
                                try {
                                    if (bitmap != null) {
                                        bitmap = null;
                                    }
                                    bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                                } catch (Exception e) {
                                }

                                if (bitmap != null) {
                                    cameraLiveReceiverListener.notifySetLiveImage(bitmap, null);
                                }
                            }
                        }
                    });
                }

            };

            tertiComp.setFragmentIsCompletedListener(listener);
        }


        // Only created when audio is enabled; otherwise the RTSP layer gets null.
        SVRtspLiveAppLayer.AudioPacketListener audioListener = null;
        if (this.audioEnable) {
            audioListener = new SVRtspLiveAppLayer.AudioPacketListener() {
                @Override
                public void notifyAudioPacket(SVAudioPacket pkt) throws Exception {
                    processAudioDataFromRTP(pkt);
                }
            };
        }

        try {
            // If construction or start fails, a created layer is stopped and the exception is
            // rethrown so doInBackground returns -1.
            rtspLiveAppLayer = new SVRtspLiveAppLayer(addr, surl, username, password,
                    primComp, secondComp, tertiComp,
                    audioEnable, audioListener, audioBitRate, audioInterval, messageHelper,
                    onvifEnable);
            rtspLiveAppLayer.start();
        } catch (Exception e) {

            e.printStackTrace();
            if (rtspLiveAppLayer != null) {
                rtspLiveAppLayer.stop();
            }
            throw e;
        }

    }


    /**
     * Stop and destroy errors are only printed; the reference is nulled either way, so a second
     * call does nothing.
     */
    private void disconnect() {

        if (rtspLiveAppLayer != null) {
            try {
                rtspLiveAppLayer.stop();
                rtspLiveAppLayer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            rtspLiveAppLayer = null;
        }
    }


    /**
     * @param videoPacket
     * @throws Exception
     */
    private synchronized void processDataFromRTP(SVVideoPacket videoPacket) throws Exception {

        // Null or empty packets are logged, with their bytes shown as text, and dropped.
        if (videoPacket == null || videoPacket.getPacketData() == null ||
                (videoPacket.getPacketData() != null && videoPacket.getPacketData().length <= 0)) {
            SVLog.log(TAG, "SVCameraLiveReceiver::processDataFromRTP ignore data size:" +
                    ((videoPacket == null || videoPacket.getPacketData() == null) ? 0 : videoPacket.getPacketData().length) +
                    " content:" + ((videoPacket == null || videoPacket.getPacketData() == null) ? "" : new String(videoPacket.getPacketData())));
            return;
        }

        SVLog.debug(TAG, "DECODE STEP2 processDataFromRTP data length:" + videoPacket.getPacketData().length + " start:" + videoPacket.getStart());

        // Synchronized with monitorBuffersize and processAudioDataFromRTP on this object, so video
        // and audio pushes are serialized.
        pushVideoPacket(videoPacket);
    }

    private void pushVideoPacket(SVVideoPacket videoPacket) throws Exception {

        SVLog.log(TAG, "SVCameraLiveReceiver::pushVideoPacket is called.");

        // Waits in 1 ms steps for space; after 999 tries (about a second) the packet is dropped.
        int no = 0;
        while (videoDataBuffer.IsFull()) {
            ++no;
            if (no > 999) {
                SVLog.log(TAG, "SVCameraLiveReceiver::pushVideoPacket is called. Data is ignored SVVideoDataBuffer is full");
                return;
            }
            Thread.sleep(1);
        }

        videoDataBuffer.push(videoPacket);
    }


    /**
     * @param audioPacket
     * @throws Exception
     */
    private synchronized void processAudioDataFromRTP(SVAudioPacket audioPacket) throws Exception {
        if (audioPacket == null
                || audioPacket.getPktData() == null
                || audioPacket.getSize() <= 0) {
            SVLog.log(TAG, "SVCameraLiveReceiver::processAudioDataFromRTP ignore data size:" +
                    ((audioPacket == null || audioPacket.getPktData() == null) ? 0 : audioPacket.getSize()) +
                    " content:" + ((audioPacket == null || audioPacket.getPktData() == null) ? "" : new String(audioPacket.getPktData())));

            return;
        }

        // Above 3000 queued packets the whole audio buffer is cleared before this packet is added.
        if (audioDataBuffer.getSize() > AUDIO_BUFFER_STORE_MAX) {
            audioDataBuffer.clearAudioBuffer();
        }
        audioDataBuffer.pushAudioPacket(audioPacket);
        SVLog.audioLog(TAG, "AudioDataBuffer,size=" + audioDataBuffer.getSize());
    }


    /**
     * Starts one timeout per thumbnail wait; Timer(true) uses a daemon thread, and the task fires
     * once after THUMBNAIL_TIMEOUT_MILLIS.
     */
    private void startThumbnailTimer() {
        if (thumbTimer == null) {
            getting = true;
            thumbTimeoutObserver = new thumbTimeoutObserver();
            thumbTimer = new Timer(true);
            thumbTimer.schedule(thumbTimeoutObserver, SVCommonHelper.THUMBNAIL_TIMEOUT_MILLIS);
        }
    }

    /**
     * Clearing getting ends getThumbnail's wait loop; running is cleared too, so isRunning reports
     * false.
     */
    private void stopThumbnailTimer() {
        if (thumbTimer != null) {
            getting = false;
            this.running = false;
            thumbTimer.cancel();
            thumbTimer = null;
        }
    }

    /**
     * Blocks the calling thread, polling every 50 ms until a frame arrives, the timeout fires, or
     * a disconnect or error occurs. It returns a quarter-size copy or null, and always stops the
     * receiver before returning.
     */
    public Bitmap getThumbnail() {

        isThumnailDissconnect = false;


        Bitmap thumb_bitmap = null;
        SVHttpResponse ret = null;

        try {

            getting = true;

            // start() connects asynchronously; the 50 ms pause gives an early disconnect or error
            // a chance to show before the timeout is armed.
            this.start();

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }

            ret = new SVHttpResponse();
            ThumbRet = ret;
            if (isThumnailDissconnect || error) {
                stop(true);
                return null;
            }

            startThumbnailTimer();

            // タイムアウトするまで受信を待機する
            while (true) {
                if (!getting) {
                    break;
                }

                if (thumbBitmap != null) {

                    // A 0.25 scale with filtering; for example, a 1920×1080 frame becomes 480×270.
                    float resizeRate = (float) 0.25;
                    Matrix mat = new Matrix();
                    mat.postScale(resizeRate, resizeRate);
                    thumb_bitmap = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight(), mat, true);
                    getting = false;
                    thumbBitmap = null;
                    break;
                }

                // A disconnect or error ends the wait with a null result.
                if (isThumnailDissconnect || error) break;

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }

            // The timeout timer is cancelled before the stream is stopped.
            stopThumbnailTimer();

            stop(true);

        } catch (Exception e) {
            e.printStackTrace();
            thumb_bitmap = null;
            if (ret != null) {
                // The failure code and message are written into the response object that ThumbRet
                // also refers to.
                ret.code = -999;
                ret.msg = e.getMessage();
            }
            stop(true);
        }

        return thumb_bitmap;
    }

    /**
     * Meant to be called from another thread to abort getThumbnail; it only sets flags, and
     * getThumbnail itself calls stop().
     */
    public void thumnailDissconnect() {
        this.running = false;

        this.getting = false;
        isThumnailDissconnect = true;

        SVLog.log(TAG, "%%% thumnailDissconnect camera=" + this.cameraNo);
    }

    /**
     * 30秒後に呼ばれる
     */
    class thumbTimeoutObserver extends TimerTask {
        /**
         * Fires once after THUMBNAIL_TIMEOUT_MILLIS; stopThumbnailTimer clears getting, so
         * getThumbnail leaves its loop with null.
         */
        @Override
        public void run() {

            stopThumbnailTimer();
        }

    }

}
