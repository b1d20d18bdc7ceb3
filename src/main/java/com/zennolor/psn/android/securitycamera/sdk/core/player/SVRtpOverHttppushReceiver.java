/*
 * Receives a live video stream from a recorder over one long-lived HTTP or HTTPS multipart
 * response and pushes rebuilt H.264 frames into the shared video buffer for decoding. An AsyncTask
 * worker connects to the recorder's transcode CGI, reads each part's Content-Length header and
 * body, and walks the body's chunk, picture-header and RTP-packet framing. Picture headers update
 * clock, status, fisheye and picture-type state in SVDataBuffer and in a static packet-info queue.
 * RTP packets are collected, sorted across sequence wraparound, copied into one reusable
 * ByteBuffer and handed on as SVVideoPacket objects. Callers set the listener, call start() and
 * finish with stop(), which waits on a latch for the worker; watchdog timers and a trick-mode
 * latch let other threads break into or synchronize with the loop.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVH264Constructor;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVRtpPacketObject;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Runs the receive loop on an AsyncTask worker; the Integer result is 0 for a normal end or a
 * negative status that onPostExecute turns into a listener error code.
 */
public class SVRtpOverHttppushReceiver extends AsyncTask<String, Integer, Integer> {

    /**
     * Callbacks given through setListenr; they run on the worker thread, on timer threads and, for
     * onError, also on the main thread from onPostExecute.
     */
    public static interface SVRtpOverHttpPushReceiverIf {
        String getConnectUrl();

        /**
         * Sees each header line read right after connecting; a negative return aborts the
         * connection, where -3 and -4 become error codes 3 and 50 and any other negative value
         * becomes 1.
         */
        int onReceivedTextLine(String line);

        /**
         * Returning false ends the receive loop normally, before the response code is read.
         */
        boolean onPostConnect() ;
        /**
         * Receives the two status bytes of every HDINFO picture entry, after the trick-mode check
         * has run.
         */
        void onReadStatusInfo(byte status1, byte status2);

        void onPreDisConnected() ;
        void onPostDisconnected() ;
        void onError(int errorCode) ;
        void onMediaPlayEvent(int playEvent) ;

        /**
         * Gets a copy of every multipart body before that body is parsed.
         */
        void onReceivedMultiBoundary(byte[] bufImage) ;
    }

    private static final String TAG = SVRtpOverHttppushReceiver.class.getSimpleName();
    /**
     * When true, each finished frame is pushed to the video buffer as soon as it is built.
     */
    private final static boolean PUSH_PER_PICTURE = true;
    /**
     * Cleared by stop(), by a failing loop and when loop() ends; volatile because the worker,
     * timer threads and callers of stop() all read it.
     */
    private volatile boolean running = false;
    /**
     * Set by onPostExecute when the task ended with a failure status.
     */
    public boolean error = false;

    private static final String FILE_NAME_DUMP_BOUNDARY_BASE
            = "boundary/boundary";
    private static final String FILE_DUMP_EXT
            = "";
    private static final String FILE_BASE_DUMP_EXEPTION
            = "boundary/boundary_exception_";

    private String url = null;

    private IPVRecoderInfoEx recorderInfo;

    private SVVideoDataBuffer videoDataBuffer;
    private SVYUVDataBuffer yuvDataBuffer;
    private SVVideoDecoder h264Decoder;


    /**
     * Holds one header line of at most maxLineLen bytes for readLine.
     */
    private byte[] lineBuffer = null;
    private final int maxLineLen = 2048;
    private HttpURLConnection connection = null;
    private InputStream inputStream = null;

    /**
     * Counts failed loop() runs and is reset to 0 when the failure is reported.
     */
    private int numberOfError = 0;
    static final long WAIT_TIME_IF_NOT_ENOGH_AVAILABLE = 10;
    /**
     * Socket connect and read timeout of 10 s for the HTTP connection.
     */
    private final static int TIMEOUT_MILLIS = 1000 * 10;
    /**
     * Period of the watchdog TimeoutObserver, 60 s, used while connecting, while reading header
     * lines and while reading each body.
     */
    private final static int TIMEOUT_MILLIS2 = 1000 * 60;
    private final static int TIMEOUT_MILLIS_IF_NOT_PER_PICTURE = 1000 * 60;

    private final int DELAY_MARK_TIMEOUT_MILLIS = 3000; // Progress表示までのタイムアウト値
    private Timer timer;
    private TimeoutObserver timeoutObserver;
    /**
     * Reused buffer for one multipart body; loop() closes it and sets it to null when it ends.
     */
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // both names refer to the same list
    private ArrayList<SVRtpPacketObject> svrtpPacketObjects = new ArrayList<SVRtpPacketObject>();
    /**
     * Because both names point at one list, packets added to svrtpPacketObjects are the ones
     * constructH264Packet sorts and stop() clears.
     */
    private ArrayList<SVRtpPacketObject> bufferDataFrame = svrtpPacketObjects;
    /**
     * Created in h264Initialization and set to null in h264Terminate; holds counters and status
     * values that the rest of the player reads.
     */
    private SVDataBuffer dataBuffer;
    /**
     * Static, so one FIFO of clock entries is shared by every receiver instance; rtpExtentionClock
     * fills it and getPacketInfo drains it.
     */
    static private ArrayList<SVPacketInfo> packetInfos = null;
    private int cameraId;
    private final boolean DUMP_RECEIVED = false;

    private final boolean DUMP_EXCEPTION = false;
    /**
     * Status bytes captured when a trick-mode change is requested; an HDINFO entry with different
     * values later releases TrickModeLatch.
     */
    private byte oldHDINFO_status_status1;
    private byte oldHDINFO_status_status2;
    /**
     * Picture attributes from the latest HDINFO entry; they are applied to the next finished frame
     * and then reset by fragmentIsCompleted.
     */
    private boolean isFisheyeImage = false;
    private int fisheyeInstallation = 0;
    private int imageStyle = 0;

    /**
     * Created by the worker in doInBackground; counted down in loop's finally or at the end of
     * doInBackground, and stop() waits on it for at most 3 s.
     */
    CountDownLatch stopReceiveLatch=null; // 自身が停止完了したか判定用ラッチ

    /**
     * Stored by notificationRequestChangeTrickMode; the loop counts it down once the buffers are
     * flushed after the status bytes change.
     */
    private CountDownLatch TrickModeLatch = null;
    private Timer delayMarkTimer;
    /**
     * Added to every connect-related timeout; at 0 it changes none of them.
     */
    private int ADDING_TIMEOUT_FOR_MOCK = 0;

    /**
     * Created again on each HTTPS connect; its result code is read when that connect fails.
     */
    private SVCertificationManager certificationManager;

    // setup

    public SVRtpOverHttppushReceiver(IPVRecoderInfoEx info, SVVideoDataBuffer videoDataBuffer, SVYUVDataBuffer yuvDataBuffer, SVVideoDecoder h264Decoder) {

        super();
        SVLog.crudlog (TAG,"CRUD_C SVRtpOverHttppushReceiver start" );
        // The listener stays null until setListenr is called, and connect and the line parser call
        // it without null checks, so it must be set before start().
        listener = null;
        lineBuffer = new byte[maxLineLen];

        this.recorderInfo = info;

        this.videoDataBuffer = videoDataBuffer;
        this.yuvDataBuffer = yuvDataBuffer;
        this.h264Decoder = h264Decoder;
        // The request URL is built once here from the recorder's host, port, SSL mode and UID, and
        // every connect reuses it.
        this.url = generateUrl(true);
        SVLog.log(TAG, "SVReceiver url:"+this.url+" cameraId:"+this.cameraId);
    } // SVRtpOverHttppushReceiver

    /**
     * Stops the receiver from any thread: clears running, waits up to 3 s for the worker to count
     * down stopReceiveLatch, then releases the buffers, closes the stream on a new thread and
     * cancels the task. Being synchronized, it shares the instance monitor with
     * processDataFromRTP_Transcode.
     */
    public synchronized void stop(){

        SVLog.log(TAG, "SVRtpOverHttppushReceiver stop()");
        SVLog.log (TAG,  "stop()  camera:"+cameraId+ " running:"+running);

        // Only a call made while running waits on the latch; a later call goes straight to the
        // cleanup below.
        if ( running ) {
            SVLog.log(TAG, "SVRtpOverHttppushReceiver stop()"
                    + "running = false");
            running = false;
            try {
                SVLog.debug (TAG, "stopReceiveLatch.await start");
                if ( stopReceiveLatch != null ) {
                    // await returns after the worker's countDown or after 3 s, whichever comes
                    // first, and the latch is then dropped so it is not waited on twice.
                    synchronized (stopReceiveLatch) {
                        if ( stopReceiveLatch != null ) {
                            stopReceiveLatch.await(3, TimeUnit.SECONDS);
                            stopReceiveLatch = null;
                        }
                    }
                }
            } catch ( InterruptedException ine ) {
                SVLog.log (TAG, "stopReceiveLatch InterruptedException");
                ine.printStackTrace();
            }
            SVLog.debug (TAG, "stopReceiveLatch.await stop");
        }
        // disconnect on a separate thread; inputStream is closed before connection
        h264Terminate();
        // disconnect sleeps 100 ms and may block while closing the stream, so on its own thread it
        // does not hold up stop().
        new Thread (new Runnable() {
            @Override
            public void run() {
                SVLog.debug (TAG, "New Thread call disconnect().");
                disconnect();
            }
        }).start();

        // cancel(true) may interrupt the worker and makes onPostExecute return early, so no error
        // is reported after a stop.
        cancel(true);


        // The list is cleared under its own lock and then the reference is dropped;
        // svrtpPacketObjects still points at the same list object.
        if ( this.bufferDataFrame != null ) {
            try {
                synchronized(this.bufferDataFrame) {
                    this.bufferDataFrame.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.bufferDataFrame = null;
            }
        }

        // Reset again after h264Terminate, dropping any frame pushed while the stream was closing.
        videoDataBuffer.reset();
    } // stop

    /**
     * Prepares the buffers and decoder and launches doInBackground; the static packet-info queue
     * is emptied first, so starting one receiver also discards entries queued by any other.
     */
    public void start() {
        SVLog.log (TAG, "SVRtpOverHttppushReceiver start");
        clearPacketInfo ();
        bufferDataFrame.clear();
        h264Initialization();
        mysleep(300);
        // From API 11 the task runs on the parallel pool executor, so it does not queue behind
        // other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    } // start

    /**
     * Replaces dataBuffer with a fresh initialized one and resets the video and YUV buffers before
     * starting the decoder; hardware decoding is asked for only on API 29 or later with a model
     * type of 3.
     */
    private void h264Initialization () {
        SVLog.log (TAG, "SHARED h264Initialization()" + "  camera:"+cameraId + " running:"+running);
        dataBuffer = new SVDataBuffer ();
        dataBuffer.init();
        videoDataBuffer.init();
        yuvDataBuffer.clearBuffer();
        boolean useHWDec = ( Build.VERSION.SDK_INT >= 29 && recorderInfo != null && recorderInfo.getModelType()==3 );
        h264Decoder.startTranscode(false, true, false, useHWDec );
    } // h264Initialization

    /**
     * Resets the video and YUV buffers and drops dataBuffer, so getDataBuffer returns null after a
     * stop; the decoder itself is not touched here.
     */
    private void h264Terminate () {
        SVLog.log (TAG, "h264Terminate()" + "  camera:"+cameraId + " running:"+running);
        videoDataBuffer.reset();
        yuvDataBuffer.clearBuffer();
        dataBuffer = null;
    } // h264Terminate

    private boolean isRunning () {
        return running;
    } // isRunning

    /**
     * Builds the transcode start URL on the recorder's base URL; for UID abc the path and query
     * are cgi-bin/transcode.cgi?UID=abc&CMD=START.
     */
    private String generateUrl(boolean isFirstRequest) {
        String uid = this.recorderInfo.getUID();
        String url = SVHttpClassWorker.getBaseURL (recorderInfo.getHostAddress(), recorderInfo.getPortNo(), recorderInfo.isSslMode());
        url = url + "cgi-bin/transcode.cgi?UID="+uid+"&CMD=START";
        return url;
    } // generateUrl


    /**
     * Runs on the main thread after doInBackground; a cancelled task or a status of 0 or more
     * reports nothing.
     */
    @Override
    protected void onPostExecute(Integer runningStatus) {

        SVLog.log(TAG, "SVRtpOverHttppushReceiver onPostExecute");
        if (isCancelled()) {
            return;
        }

        if( runningStatus < 0)
        {
            // stop() also cancels the task; error is set and the counter reset before the listener
            // hears the code.
            stop ();
            cancel (true);
            SVLog.log (TAG, "$$$$$ erro:setImage!!");
            error = true;
            numberOfError = 0;
            // -4 from a listener rejection becomes error code 50, -61 from a certificate failure
            // is negated back to 61, and any other negative status not listed falls back to 1.
            int ec = 1;
            if(runningStatus == -1)
                ec = 1;
            else if(runningStatus == -2)
                ec = 2;
            else if(runningStatus == -3)
                ec = 3;
            else if(runningStatus == -4)
                ec = 50;
            else if(runningStatus == -10)
                ec = 10;
            else if ( -runningStatus >= 61 && -runningStatus <= 63 ) {
                ec = -runningStatus; // 証明書例外
            }
            // Called on the main thread here, whereas the watchdog reports its error from the
            // timer thread.
            listener.onError(ec);
        }
    } // onPostExecute

    // returns 0 when stopped, otherwise an error code for onPostExecute
    @Override
    protected Integer doInBackground(String... params) {

        // Repeats loop() while running; loop() clears running in its finally, so one pass normally
        // ends the task. The String params are not read.
        running = true;
        // The latch is created on the worker, so a stop() issued before this line finds no latch
        // and does not wait.
        stopReceiveLatch = new CountDownLatch(1);

        SVLog.log (TAG, TAG + "#doInBackground() start camera:" + cameraId);
        while (running) {
            try {
                // With the shared H.264 switch off, the task ends at once with status -10,
                // reported as error 10.
                if (!SVSharedObjects.getSingletonObject().getH264Enable()) {
                    running = false;
                    return Integer.valueOf(-10);
                }

                loop();

            } catch (Exception e) {
                e.printStackTrace();
                running = false;

                numberOfError = numberOfError + 1;
                if (numberOfError > 0) {
                    SVLog.log (TAG, TAG + "#doInBackground() end numberOfError :" + numberOfError);

                    // Maps the exception message to a status: the boundary-size message gives -2,
                    // "-3" and "-4" pass through, a numeric message such as "61" gives -61, other
                    // text gives -1 through the default err of 1, and a null message also gives
                    // -1.
                    if(e.getMessage() != null && e.getMessage().equals("invalid boudnary size"))
                        return Integer.valueOf(-2);
                    if(e.getMessage() != null && e.getMessage().equals("-3"))
                        return Integer.valueOf(-3);
                    if(e.getMessage() != null && e.getMessage().equals("-4"))
                        return Integer.valueOf(-4);
                    if(e.getMessage() != null) {
                        int err = 1;
                        try {
                            err = Integer.parseInt(e.getMessage());
                        } catch (NumberFormatException nfe) {
                        }
                        return Integer.valueOf(-err);
                    }

                    return Integer.valueOf(-1);
                }
            }
        }
        SVLog.log (TAG, TAG + "#doInBackground() "
                + "end : stopReceiveLatch" + cameraId);
        // A local copy is taken because stop() may set the field to null while it waits.
        CountDownLatch latch = stopReceiveLatch;
        if (latch != null) {
            latch.countDown();
        }

        return Integer.valueOf(0);
    } // doInBackground

    /**
     * Runs one connection: connects, reads header lines, then reads multipart bodies until running
     * is cleared or an exception is thrown. The finally block stops both timers and closes the
     * body buffer on every exit, and disconnects when a stream and a latch are still present.
     */
    private void loop() throws Exception {
        String boundarName = null;
        SVLog.log (TAG, "loop() start");

        new Date();
        new SimpleDateFormat("");

        try {
            mysleep(1000);
            // Raises the worker's thread priority; the setting stays on the pool thread after the
            // task ends.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

            new SVH264Constructor();


            // Counts received bodies and wraps to 1 instead of overflowing.
            long loopCntInMultiboundary = 0 ;
            // Stays false until the first key picture arrives on this connection; direct packets
            // before it are not handed on.
            boolean keyFrameReceived = false;

            for (;;) {
                if (!isRunning()) {
                    break;
                }
                try {
                    // A 10 ms pause before each connect; an interrupt skips this pass and rechecks
                    // running.
                    Thread.sleep(10);
                } catch (Exception e) {
                    continue;
                }

                // connect
                String line;
                {
                    SVLog.debug(TAG, "transcode.cgi start");

                    connect ();

                    int st;
                    // Passes each line to the listener; an empty line repeats the read, a
                    // non-empty line ends it, and a null line ends it without a listener call. Two
                    // CR LF lines followed by a status line give three listener calls.
                    for (;;) {
                        line = readLine();
                        if ( line != null ) {
                            st = listener.onReceivedTextLine(line);
                            if ( st < 0 ) {
                                if ( st == -4 ) {
                                    throw new RuntimeException("-4");
                                } else if ( st == -3 ) {
                                    throw new RuntimeException("-3");
                                } else {
                                    throw new RuntimeException("invalid http answer");
                                }
                            }
                        }
                        if (!"".equals(line)) {
                            // skip empty lines
                            break;
                        }
                    } // for

                    int res = 0;

                    // Checked before getResponseCode, so a false return ends the connection
                    // without reading the status.
                    if ( ! listener.onPostConnect() ) {
                        SVLog.debug(TAG, "postconnectret false :break;");
                        break;
                    }

                    res = connection.getResponseCode();
                    String ct = connection.getContentType();
                    SVLog.log(TAG, "loop() ResponseCode "+res+" ContentType ["+ct+"]");
                    String ce = connection.getContentEncoding();
                    SVLog.log(TAG, "loop() ContentEncodeing ["+ce+"]");
                    SVLog.log(TAG, "TRANSCODE_RESPONSE [" +res+"] ContentType=["+ct+"]");


                    if((res < 200  && 300 <= res)){
                        throw new RuntimeException("invalid responce code "+res);
                    }
                    boundarName = "";
                    // Only multipart/x-mixed-replace yields a boundary name, taken after the last
                    // '=' and matched without case: "multipart/x-mixed-replace; boundary=frame"
                    // gives "frame".
                    if ( ct != null && ct.toUpperCase().startsWith("multipart/".toUpperCase()) ) { // multipart
                        if ( ct.toUpperCase().startsWith("multipart/x-mixed-replace; ".toUpperCase()) ) { // OK
                            int start = ct.lastIndexOf("=");
                            if ( start > 0 ) {
                                try {
                                    boundarName = ct.substring(start+1).trim();
                                    SVLog.log(TAG, "BoundaryName [" + boundarName + "]");
                                }
                                catch ( IndexOutOfBoundsException iobe ) {
                                    SVLog.log(TAG, "can not get boundary name [" + ct + "]");
                                }
                            }
                        }
                    }
                } // connect
                if ( boundarName == null ) {
                    SVLog.log(TAG, "not found boundary");
                    return;
                }


                // Each pass handles one multipart body: find its Content-Length line, read exactly
                // that many bytes, then parse the bytes.
                while (isRunning()) {
                    // Lines before Content-Length, such as the boundary and Content-Type lines,
                    // are read and dropped; the prefix match ignores case.
                    do {
                        line = readLine();
                    } while (line == null
                            || !line.toUpperCase().startsWith("content-length".toUpperCase()));

                    int size;
                    try {
                        // The number after the last ':' is used, so "Content-Length: 1500" gives
                        // 1500; a non-number ends the task with status -2.
                        int ch = line.lastIndexOf(":");
                        String contentLenStr = line.substring(ch + 1).trim();
                        size = Integer.parseInt(contentLenStr);
                        SVLog.log(TAG, "content-length " + size);
                        // skip the line end after the header
                        inputStream.read();
                        inputStream.read();
                    } catch (NumberFormatException nfe) {
                        throw new RuntimeException("invalid boudnary size");
                    }

                    dataBuffer.setRtpReceivedBoundaryLastSize(size);

                    // Each body rearms the 60 s watchdog, so a stall in this body or in the next
                    // header lines reports error 1 and disconnects.
                    restartTimer(TIMEOUT_MILLIS2);

                    // For models accepted by isRecoderCheckNxSeries the delay notice is rearmed
                    // with each body, so it fires only when the next body's header is more than 3
                    // s away.
                    if (SVCommonHelper.isRecoderCheckNxSeries(recorderInfo.getModelType())) {
                        startDelayMarkTimer(DELAY_MARK_TIMEOUT_MILLIS);
                    }
                    this.baos.reset();

                    byte[] readBuf = new byte[8192];
                    // Reads until size bytes are collected, asking for at most 8192 bytes at a
                    // time; an end of stream leaves a shorter body that is still parsed. For size
                    // 20000 the reads ask for 8192, 8192 and then 3616 bytes.
                    while (this.baos.size() < size) {
                        int targetSize = size - this.baos.size();
                        if (targetSize <= 0) {
                            mysleep(10);
                            continue;
                        }

                        int s = inputStream.read(readBuf, 0, Math.min(targetSize, readBuf.length));

                        if (s < 0) {
                            break;
                        }

                        this.baos.write(readBuf, 0, s);
                    }


                    // The body is counted in dataBuffer before the listener sees it and before
                    // parsing.
                    dataBuffer.RtpReceivedBoundaryCountIncriment();
                    if (Long.MAX_VALUE == loopCntInMultiboundary) {
                        loopCntInMultiboundary = 1;
                    }
                    else {
                        loopCntInMultiboundary++;
                    }
                    /** Transcode 用 イベント */
                    listener.onReceivedMultiBoundary(this.baos.toByteArray());

                    // parse chunk
                    DataInputStream dis = new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(this.baos.toByteArray()), 8));
                    // Each chunk starts with a 2-byte id; an id other than 0xFF17 makes the parser
                    // scan two bytes at a time for 0xFF0E, and only an 0xFF17 chunk carries a
                    // direct packet after its picture header. The 8-byte buffer of dis is large
                    // enough for the 4-byte mark used in the RTP loop.
                    for ( ; ; ) { // chunk
                        if ( dis.available() < 0 ) {
                            break;
                        }
                        int chunkId;
                        try {
                            chunkId = dis.readUnsignedShort();
                            if ( 0xFF17 != chunkId ) {
                                while ( 0xFF0E != chunkId ) {
                                    chunkId = dis.readUnsignedShort();
                                }
                            }
                            // Two bytes are skipped and the 4-byte chunk length is only logged;
                            // running out of data here ends the body.
                            dis.skip(2);
                            int length = dis.readInt();
                            SVLog.transchunklog(TAG, "transcode_chunk_header Id=" + String.format("", chunkId) + " length=" + length);
                        } catch (Exception e) {
                            // no further chunk header in this boundary
                            SVLog.transchunklog(TAG, "exception " + e.getMessage());
                            break;
                        }
                        boolean normalChunk = ( 0xFF17 == chunkId );

                        dataBuffer.RtpReceivedTranscodeChunkCountIncriment();

                        // The picture size counts its own 4 bytes of id and size, so a pictureSize
                        // of 24 leaves 20 bytes of presentation entries.
                        int pictureId = dis.readUnsignedShort();
                        int pictureSize = dis.readUnsignedShort();

                        SVLog.transchunklog(TAG, "transcode_picture_header pictureId=" + String.format("", pictureId) + " length=" + pictureSize);

                        byte[] data = new byte[pictureSize - 4];
                        dis.read(data);
                        DataInputStream sub = new DataInputStream(new ByteArrayInputStream(data));

                        int pictureType = 1;
                        // Each entry is a 2-byte id and a 2-byte length that includes those 4
                        // bytes, read while more than 4 bytes remain. Closing sub in finally has
                        // no effect on a ByteArrayInputStream, so later entries are still read.
                        while ( sub.available() > 4 ) { // presentation header
                            try {
                                int id = sub.readShort();
                                int length2 = sub.readShort();
                                // Id 7 is always read as a fixed 8 bytes by rtpExtentionClock,
                                // whatever its length field says.
                                if ( id == 0x07 /* RTP_HEADER_EXTENSION */) {
                                    rtpExtentionClock(sub, id);
                                } else if ( id == 10 ) { // frame clock info
                                    try {
                                        // The length includes the 4 header bytes, so a length2 of
                                        // 6 leaves 2 bytes, the frame clock value.
                                        byte[] frameInfo = new byte[length2 - 2 - 2];
                                        sub.read(frameInfo);
                                        transcodePinctureInfo_frameClockInfoCamera(id, length2, frameInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ( id == 13) /* HDINFO */
                                {
                                    // HDINFO is read as two status bytes, a fisheye byte and one
                                    // skipped byte, 4 bytes in all.
                                    byte status1 = sub.readByte();
                                    byte status2 = sub.readByte();
                                    byte fisheye = sub.readByte();
                                    sub.skipBytes(1);
                                    // Once a picture is marked fisheye the flag stays set until
                                    // fragmentIsCompleted resets it after handing on a frame.
                                    if(false == isFisheyeImage)
                                    {
                                        isFisheyeImage = (fisheye == 0x01)?true:false;
                                        fisheyeInstallation = (isFisheyeImage)? 1:0;
                                    }
                                    // imageStyle follows the fisheye flag only on chunks that
                                    // carry no direct packet.
                                    if ( !normalChunk ) {
                                        imageStyle = (isFisheyeImage)? 1:0;
                                    }
                                    // While a trick-mode change is pending and the status bytes
                                    // are unchanged, every picture waiting in the YUV buffer is
                                    // read and discarded.
                                    if(TrickModeLatch != null)
                                    {
                                        if(oldHDINFO_status_status1 == status1
                                                && oldHDINFO_status_status2 == status2 )
                                        {
                                            while(true)
                                            {
                                                Thread.yield();
                                                if(yuvDataBuffer.read() == null)
                                                    break;
                                            }

                                        }
                                        else
                                        {
                                            // status changed: drain the buffers, then release the waiting latch
                                            try {
                                                SVLog.debug("trickMode", "trick mode enterd");
                                                SVLog.debug("trickMode", "TrickModeLatch wait SVYUVDataBuffer empty START");
                                                // The wait ends when the video buffer is empty or
                                                // when the latch has already reached zero; between
                                                // checks the YUV buffer is drained 60 times and the
                                                // thread sleeps 100 ms.
                                                yuvDataBuffer.clearBuffer();
                                                while (true) {
                                                    int num = videoDataBuffer.size();
                                                    if (num > 0) {
                                                        for (int n = 0; n < 60; n++) {
                                                            while (yuvDataBuffer.read() != null) {
                                                            }
                                                        }
                                                        mysleep(100);
                                                        long latchCount = TrickModeLatch.getCount();
                                                        SVLog.debug("trickMode", "TrickModeLatch wait num=" + num + " latchCount=" + latchCount);
                                                        if (latchCount > 0) {
                                                            continue;
                                                        }
                                                        SVLog.debug("trickMode", "trick mode catch countdown");
                                                    }
                                                    break;
                                                }
                                                // Both buffers and the static packet-info queue are
                                                // emptied before the latch is released, so the
                                                // requester resumes with nothing left from before
                                                // the change.
                                                yuvDataBuffer.clearBuffer();
                                                videoDataBuffer.reset();
                                                while (getPacketInfo() != null) {
                                                }
                                                TrickModeLatch.countDown();
                                                SVLog.debug("trickMode", "trick mode end");
                                                TrickModeLatch = null;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Releases the latch even when flushing threw, so
                                                // the requester is not left waiting on this path.
                                                if (TrickModeLatch != null) {
                                                    TrickModeLatch.countDown();
                                                }
                                                TrickModeLatch = null;
                                            }
                                        }
                                    }
                                    // These stored bytes are what
                                    // notificationRequestChangeTrickMode captures as the old
                                    // status for the next request.
                                    dataBuffer.setRtpHeaderInfoStatusStatus1(status1);
                                    dataBuffer.setRtpHeaderInfoStatusStatus2(status2);
                                    listener.onReadStatusInfo(status1, status2);

                                } // HDINFO
                                else if ( id == 28 || id == 25  )
                                {
                                    // Ids 28 and 25 give the picture type as an unsigned short
                                    // followed by 2 skipped bytes; with neither present the type
                                    // stays 1, which the code below treats as a key picture.
                                    pictureType = sub.readUnsignedShort();
                                    sub.skipBytes(2);
                                    String y = String.format("", pictureType);
                                    SVLog.translog(TAG, "transcode_picture_header id="  + String.format("", id) + "" + y);
                                    dataBuffer.setPlayingPicType(pictureType);
                                } else {
                                    SVLog.transchunklog(TAG, "transcode_picture_header "
                                            + " not supported id=0x" + String.format("", id));
                                    // Unknown entries are skipped by their length minus the 4
                                    // header bytes.
                                    sub.skip(length2 - 4);
                                }
                            } catch (Exception e) {
                                // A malformed entry is logged and the loop goes on with the
                                // remaining bytes.
                                SVLog.log(TAG, "exception RtpReceivedTranscodeChunk");
                                e.printStackTrace();
                            } finally {
                                try {
                                    sub.close();
                                } catch (Exception e3) {
                                }
                            }
                        }

                        if ( normalChunk ) {
                            // one RTP packet that is passed on directly
                            if ( !isRunning() ) {
                                SVLog.log(TAG, "running stop on packet header");
                                break;
                            }
                            byte[] packetBin = null;
                            int packetId = dis.readUnsignedShort();
                            // The packet header id must be 0xff85; on a mismatch no packet is
                            // taken from this chunk.
                            if ( packetId != 0xff85 ) {
                                SVLog.log(TAG, "rtp packet header packet ID invalid:="
                                        + String.format("", packetId));
                                dis.reset();
                            } else {
                                // The header read here is 12 bytes: id, padding count reserved0,
                                // total length nextPkt and an ignored int. nextPkt 1036 with
                                // reserved0 4 gives 1036 - 4 - 12 = 1020 packet bytes, followed by
                                // 4 skipped padding bytes.
                                int reserved0 = dis.readUnsignedShort();
                                int nextPkt = dis.readInt();
                                dis.readInt();
                                SVLog.debug(TAG, "rtp packet header packet "
                                        + String.format("id=0x%X,length=%d,pad=%d", packetId, nextPkt, reserved0));
                                long packetSize = (long) nextPkt - reserved0 - 12;
                                // A size below zero or beyond the rest of the body fails the whole
                                // task through an IOException; computing in long keeps the
                                // subtraction from wrapping.
                                if ( packetSize < 0 || packetSize > dis.available() ) {
                                    throw new IOException("invalid packet size " + packetSize);
                                }
                                packetBin = new byte[(int) packetSize];
                                dis.read(packetBin);
                                dis.skip(reserved0);
                            }
                            // keyFrameReceived stays true for the rest of this connection once
                            // set.
                            if ( pictureType == 1 ) {
                                keyFrameReceived = true;
                            }
                            // The bytes after the packet's first 12 are copied to the start of
                            // tempData and handed on at once, with the config size that
                            // SVCommonHelper finds in them.
                            if ( packetBin != null ) {
                                ((Buffer) tempData).clear();
                                tempData.put(packetBin, 12, packetBin.length - 12);
                                bufferSize = packetBin.length - 12;
                                int configSizeH264 = SVCommonHelper.getConfigSizeH264(packetBin, 12, packetBin.length - 12);
                                if ( keyFrameReceived ) {
                                    fragmentIsCompleted(pictureType == 1, configSizeH264);
                                }
                            }
                        }

                        // Further packets in the chunk use the same framing and are collected for
                        // constructH264Packet; a wrong id resets to the mark and ends collection,
                        // leaving those bytes for the next chunk header.
                        while ( dis.available() > 0 ) { // RTP
                            if ( !isRunning() ) {
                                SVLog.log(TAG, "running stop on packet header");
                                break;
                            }

                            dis.mark(4);
                            int packetId = dis.readUnsignedShort();
                            if ( packetId != 0xff85 ) {
                                SVLog.log(TAG, "rtp packet header packet ID invalid:="
                                        + String.format("", packetId));
                                dis.reset();
                                break;
                            }
                            int reserved0 = dis.readUnsignedShort();
                            int nextPkt = dis.readInt();
                            dis.readInt();
                            SVLog.debug(TAG, "rtp packet header packet "
                                    + String.format("id=0x%X,length=%d,pad=%d", packetId, nextPkt, reserved0));
                            long packetSize = (long) nextPkt - reserved0 - 12;
                            if ( packetSize < 0 || packetSize > dis.available() ) {
                                throw new IOException("invalid packet size " + packetSize);
                            }
                            int contentSize = (int) packetSize;
                            byte[] packetBin = new byte[contentSize];
                            dis.read(packetBin);
                            dis.skip(reserved0);
                            SVRtpPacketObject packet = new SVRtpPacketObject(packetBin);
                            packet.receiveTime = System.currentTimeMillis();

                            // Packets whose rawPkt is null after parsing are dropped.
                            if ( packet.rawPkt != null ) {
                                svrtpPacketObjects.add(packet);
                                SVLog.debug (TAG, "svrtpPacketObjects added size()=" + svrtpPacketObjects.size() + " seq=" + packet.seqNumber + " size=" + contentSize);
                            }
                        } // RTP

                        // Whatever was collected is built into one frame, then bufferSize and the
                        // shared list are reset for the next chunk.
                        constructH264Packet();
                        bufferSize = 0;
                        bufferDataFrame.clear();

                        // The body ends when no bytes are left after a chunk.
                        if ( dis.available() <= 0 ) {
                            break;
                        }
                    } // chunk
                }
            } // for

        } catch ( Exception ex ) {
            SVLog.log (TAG, "reading multi part: Exception "+ ex.getMessage());
            ex.printStackTrace();
            throw ex;
        } finally {
            stopTimer ();
            stopDelayMarkTimer();
            SVLog.log(TAG, "SVRtpOverHttppushReceiver finally running="+isRunning());
            if ( baos != null ) {
                baos.close();
                baos = null;
            }

            if ( inputStream != null) {
                // The stream is closed here only while stopReceiveLatch still exists; if stop()
                // already dropped it, the disconnect thread started by stop() closes the stream.
                if ( stopReceiveLatch != null ) {
                    SVLog.debug (TAG, "stopReceiveLatch.countDown");
                    // On the failure path this is the only countdown, since doInBackground counts
                    // down only after a normal exit.
                    stopReceiveLatch.countDown();
                    disconnect();
                }
            } else {
                SVLog.log(TAG, "");
            }

            running = false;
        }
        SVLog.log(TAG, "SVRtpOverHttppushReceiver END");
        Debug.stopMethodTracing();
    } // loop

    // image receiving methods

    private String rtpExtentionClock(DataInputStream sub, int id)
            throws IOException {
        // Reads the fixed 8-byte clock entry: 4 bytes of unsigned seconds, then time-zone sign,
        // hours, minutes and a daylight flag. The seconds go to dataBuffer as the base server time
        // and a SVPacketInfo holding the time in milliseconds is queued; 100 seconds is stored as
        // 100000 ms. The return value is that time formatted in the device's default zone.
        byte[] bin = new byte[4];
        sub.read(bin);
        long clockSec = SVRtpPacketObject.bytesToUIntLong(bin, 0);
        byte sign = sub.readByte();
        byte hour = sub.readByte();
        byte min = sub.readByte();
        byte daylight = sub.readByte();
        String y = String.format("", id);
        SVLog.transchunklog(TAG, "transcode_picture_header " + "id=" + y
                + " id7_clock=" + String.format("", clockSec)
                + " GMT=" + new Date(clockSec).toString()
        );
        long msec = clockSec * 1000;
        Date date = new Date(msec);
        java.text.SimpleDateFormat sdf =
                new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SS Z");
        String clockTime = sdf.format(date);
        dataBuffer.setBaseServerTime(clockSec);
        SVPacketInfo svPacketInfo = new SVPacketInfo ();
        // Daylight saving is set only for a flag value of exactly 1.
        svPacketInfo.isSummerTime = daylight == 1;
        svPacketInfo.serverTime = msec;
        svPacketInfo.serverDataTime = msec;
        svPacketInfo.setTimeZoneDirection(sign);
        svPacketInfo.setTimeZoneHour(hour);
        svPacketInfo.setTimeZoneMinute(min);
        setPacketInfo (svPacketInfo);
        return  clockTime;
    } // rtpExtentionClock

    /**
     * Sleeps and swallows any exception; an interrupt, such as one from cancel(true), only cuts
     * the sleep short, and the thread's interrupt status is cleared.
     */
    private void mysleep(long msec) {
        try {
            Thread.sleep(msec);
        } catch (Exception ignored) {}
    } // mysleep


    /**
     * Reads Content-Length framed packets through getNextPacket and feeds each into a new
     * SVH264Constructor while running; once running turns false it throws a RuntimeException, and
     * on any failure it disconnects and clears running before rethrowing.
     */
    public void loopThumbnail() throws Exception {
        SVLog.log(TAG, "loopThumbnail() start");
        try {
            SVH264Constructor h264Constructor = new SVH264Constructor();
            while (running) {
                byte[] binPkt = getNextPacket();
                SVRtpPacketObject packet = new SVRtpPacketObject(binPkt);
                packet.receiveTime = System.currentTimeMillis();

                if ( packet.rawPkt != null ) {
                    h264Constructor.pushLivePacket(packet, false);
                }
            } // while
        } catch (Exception ex) {
            ex.printStackTrace();
            disconnect();
            running = false;
            throw ex;
        }
        throw new RuntimeException("no longer supported");
    }

    /**
     * Opens the GET request to this.url under a 60 s watchdog and keeps the response stream in
     * inputStream; the listener's URL is only logged. On failure both fields are released before
     * the exception is thrown again.
     */
    private void connect() throws Exception {

        SVLog.log(TAG, getClass().getSimpleName() + ":connect() url=["
                + this.listener.getConnectUrl() + "]");
        
        SVLog.translog(TAG, "TRANSCODE_URL " + getClass().getSimpleName() + "url=:" + this.listener.getConnectUrl() + "]");
        String certException = null;
        try {
            // The property is process-wide, so it also applies to other HttpURLConnection users in
            // the process.
            System.setProperty("http.keepAlive", "false");
            startTimer(ADDING_TIMEOUT_FOR_MOCK + TIMEOUT_MILLIS2);
            SVLog.log (TAG, "###request url="+url.toString());
            this.connection = (HttpURLConnection) new URL(this.url).openConnection();

            // The 10 s socket timeouts bound each connect and read call, while the timer runs for
            // the connect step as a whole.
            connection.setReadTimeout ( ADDING_TIMEOUT_FOR_MOCK + TIMEOUT_MILLIS);
            connection.setConnectTimeout ( ADDING_TIMEOUT_FOR_MOCK + TIMEOUT_MILLIS);
            final String agreedMethod = "GET";

            connection.setRequestMethod(agreedMethod);
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Accept-Language", "");
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Connection", "close");

            // For HTTPS, host names and certificates are checked by SVCertificationManager instead
            // of the platform defaults, and the manager's result is what the failure path
            // inspects.
            if ( connection instanceof HttpsURLConnection ) {
                certificationManager = new SVCertificationManager ();
                ((HttpsURLConnection)connection).setHostnameVerifier(certificationManager.getHostnameVerifier());
                SSLContext sslContext = SSLContext.getInstance("TLS");
                SVTrustManager[] trustManagers = new SVTrustManager[]{certificationManager.getTrustManager()};
                sslContext.init(null, trustManagers, new SecureRandom());
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }

            connection.connect();
            inputStream = connection.getInputStream();
        } catch (Exception e) {
            // Errors while disconnecting are ignored so the original exception is the one that
            // propagates.
            if ( connection != null ) {
                try {
                    connection.disconnect();
                }
                catch (Exception inStrEx) {
                    // no-operation
                }
                finally {
                    connection = null;
                }
            }
            if ( inputStream != null ) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                inputStream = null;
            }
            SVLog.log(TAG, getClass().getSimpleName()
                    + ":connect() Exception " + e.getMessage() + "url=["
                    + this.url + "]");
            // An IOException with a certificate manager result of 2011, 2012 or 2013 is rethrown
            // with message 61, 62 or 63; doInBackground turns that into -61 to -63 and
            // onPostExecute back into error codes 61 to 63.
            if ( e instanceof IOException ) {
                if ( certificationManager != null ) {
                    int cm = certificationManager.getResult();
                    if ( cm == 2011 ) {
                        certException = Integer.toString(61);
                    }
                    else if ( cm == 2012 ) {
                        certException = Integer.toString(62);
                    }
                    else if ( cm == 2013 ) {
                        certException = Integer.toString(63);
                    }
                }
                if ( certException != null ) {
                    throw new Exception(certException, e);
                }
            }
            throw e;
        } finally {
            // The connect watchdog stops whether connect succeeded or not; readLine and the body
            // loop arm their own.
            stopTimer ();
            SVLog.log(TAG, getClass().getSimpleName() + ":connect end");
        }
    }

    /**
     * Closes the response stream and then the connection, calling onPreDisConnected before and
     * onPostDisconnected after, the latter even when nothing was open. It runs from the worker,
     * from stop()'s helper thread and from the watchdog, so each field is copied to a local and
     * locked before use.
     */
    private void disconnect() {

        SVLog.log (TAG, "CHCAMERA " + getClass ().getSimpleName()
                + ":disconnect()");

        // When called from TimeoutObserver, stopTimer cancels the timer running this call, which
        // stops only its later runs.
        mysleep(100);
        stopTimer();

        InputStream stream = inputStream;
        if ( stream != null )
        {
            synchronized (stream) {
                if ( inputStream != null )

                {
                    try {
                        listener.onPreDisConnected();
                    }
                    catch ( Exception ex ) {
                        SVLog.log(TAG, getClass().getSimpleName()
                                + ":exception onPreDisConnected");
                    }

                    // Bytes already available are skipped before closing; failures at either step
                    // are logged and the stream field is cleared regardless.
                    try {
                        int n = inputStream.available();
                        if ( n > 0 ) {
                            inputStream.skip(n);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        inputStream = null;
                    }

                } else {
                    SVLog.log(TAG, getClass().getSimpleName()
                            + ":already null");
                }
            }
        }
        HttpURLConnection conn = connection;
        if ( conn != null ) {
            // The field is cleared in finally, so a later caller finds null and skips this block.
            synchronized (conn) {
                try {
                    connection.disconnect();
                } catch ( Exception e ) {
                    connection = null;
                    e.printStackTrace();
                }
                finally {
                    connection = null;
                }
            }
        }

        try {
            listener.onPostDisconnected();
        }
        catch ( Exception ex ) {
            SVLog.log(TAG, getClass().getSimpleName()
                    + ":exception onPreDisConnected");
        }
    }

    /**
     * Reads one packet: the length comes from getPacketLength and exactly that many bytes are
     * read, failing on an early end of stream. For a length of 10000 the reads ask for 8192 and
     * then 1808 bytes.
     */
    public byte[] getNextPacket() throws Exception {
        int packetLength = getPacketLength();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];

        int a = 0;
        int n;
        for ( ; ; ) {
            int m = packetLength - a;
            if ( m <= 0 ) {
                break;
            }
            n = inputStream.read(buf, 0, Math.min(m, buf.length));
            if ( n < 0 ) {
                throw new IOException("unexpected end of stream");
            }
            out.write(buf, 0, n);
            a += n;
        }

        return out.toByteArray();
    }

    /**
     * Skips lines until one starts with "Content-length:" or "Content-Length:" (only these two
     * spellings), skips the following line and parses from index 16, one past the 15-character
     * name, with spaces removed: "Content-Length: 512" gives 512.
     */
    private int getPacketLength() throws Exception {

        String line;
        do {
            line = readLine();
            SVLog.log(TAG, line);
        } while (line == null
                || (line.indexOf("Content-length:") != 0 && line
                .indexOf("Content-Length:") != 0));
        skipLine();
        return Integer.parseInt(line.substring(16, line.length()).replaceAll(
                " ", ""));
    }

    /**
     * Reads bytes up to and including a newline, at most 2048, under the watchdog, and returns the
     * line minus its last two bytes so CR LF is dropped. "Content-Length: 10" plus CR LF is 20
     * bytes and returns the first 18; a bare CR LF returns an empty string, a lone newline returns
     * null, and 2048 bytes with no newline return the first 2046. End of stream throws.
     */
    private String readLine() throws Exception {
        int i = 0;
        try {
            lineBuffer[0] = 0;
            startTimer(TIMEOUT_MILLIS2);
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
                if (i + 1 < maxLineLen && (lineBuffer[i + 1] == -1)) {
                    SVLog.debug(TAG, "readLine exception");
                    mysleep(10);
                }
            }
        } catch ( SocketTimeoutException ste ) {
            SVLog.debug(TAG, "exception(SocketTimeoutException) readLine " + ste.getMessage());
            throw ste;
        } catch (Exception e) {
            if ( inputStream == null ) {
                SVLog.debug(TAG, "exception inputStream null ");
            }
            SVLog.debug(TAG, "exception readLine " + e.getMessage());
            throw e;
        } finally {
            // stopTimer here also cancels a watchdog rearmed by the body loop, because startTimer
            // above does nothing while a timer exists.
            stopTimer();
        }

        if (i < 2) {
            return null;
        }
        return new String(lineBuffer, 0, i - 2);
    }

    /**
     * Discards bytes through the next newline; with no stream it does nothing, and an end of
     * stream throws.
     */
    private void skipLine() throws Exception {
        if ( inputStream == null ) {
            return;
        }

        int ch;
        while ((ch = inputStream.read()) != '\n') {
            if (ch < 0) {
                throw new IOException("unexpected end of stream");
            }
        }
    }

    /**
     * Starts a daemon timer whose TimeoutObserver runs after timeoutMillis and again every
     * timeoutMillis until stopped; while a timer exists the call does nothing, so the earlier
     * period stays in force.
     */
    private void startTimer(int timeoutMillis) {
        if ( timer == null ) {
            timeoutObserver = new TimeoutObserver();
            timer = new Timer(true);
            timer.schedule(timeoutObserver, timeoutMillis, timeoutMillis);
        }
    } // startTimer

    private void stopTimer() {
        if ( timer != null ) {
            timer.cancel();
            timer = null;
        }
    } // stopTimer

    /**
     * Replaces any running watchdog so the new period counts from now.
     */
    private void restartTimer(int timeoutMillis) {
        stopTimer();
        startTimer(timeoutMillis);
    } //restartTimer

    /**
     * Runs on the timer thread when a watchdog period passes: sets the shared SVPullData.errorFlag
     * to 1, reports that value through onError and then disconnects.
     */
    class TimeoutObserver extends TimerTask {

        @Override
        public void run() {
            SVLog.debug(TAG, "");
            SVPullData.errorFlag = 1;
            listener.onError(SVPullData.errorFlag);

            disconnect();
        } // run

    } // TimeoutObserver


    private void stopThumbnailTimer() {
    }

    public void onDisConnected() {
    }

    public void onPreConnect(String url) {
    }


    /**
     * Always throws; this receiver produces no thumbnails.
     */
    public Bitmap getThumbnail() {
        throw new RuntimeException("not supported");
    }

    /**
     * Sequence number of the last packet examined in constructH264Packet, kept across frames; -1
     * until the first packet.
     */
    private int lastSeqNumber = -1;

    /**
     * Number of bytes fragmentIsCompleted copies from the start of tempData.
     */
    private int bufferSize = 0;
    /**
     * One reusable frame buffer of 500 * 1024 = 512000 bytes; a put that does not fit throws
     * BufferOverflowException, which fails the receive loop.
     */
    private ByteBuffer tempData = ByteBuffer.allocate(500 * 1024);
    /**
     * Rebuilds one frame from the collected packets: sorts them, then copies single NAL units,
     * STAP-A aggregates and FU fragments into tempData in order while checking that sequence
     * numbers are consecutive. A gap ends the walk; the frame is dropped unless a complete picture
     * was collected before it, otherwise it goes to fragmentIsCompleted with its IDR flag and
     * SPS/PPS size.
     */
    private void constructH264Packet() {
        if ( this.bufferDataFrame.size() == 0 ) {
            return;
        }

        // Sorting first lets the consecutive-number checks below walk the list in sequence order.
        Collections.sort(this.bufferDataFrame, comparator2);
        ((Buffer) tempData).clear();
        // Same ordering rule as comparator2, applied to lastSeqNumber and each packet's number.
        Comparator<Integer> lastOfSeqNumClock = new Comparator<Integer>() {
            public int compare(Integer lhs, Integer rhs) {
                if ( lhs == null || rhs == null ) {
                    throw new IllegalArgumentException();
                }
                int l = lhs;
                int r = rhs;
                if ( l == r ) {
                    return 0;
                }
                if ( r > l ) {
                    if ( r > 6000 && l < 1000 ) { // sequence number wrapped around
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    return 1;
                }
            }
        };


        boolean discardMode = false;
        int prevSeqNoOfFragment = 0;
        boolean completedFrame = false;
        boolean isContainsIDR = false;
        int spsPpsSize = 0;

        for (int i = 0; i < this.bufferDataFrame.size(); i++) {
            SVRtpPacketObject m_rPacketObject = bufferDataFrame.get(i);
            int nal_type = m_rPacketObject.nalType;
            int actualNal_type =  m_rPacketObject.actualNalType ;
            int seqNum = m_rPacketObject.seqNumber;
            // The first packet ever seen only seeds lastSeqNumber.
            if ( lastSeqNumber < 0 ) {
                lastSeqNumber = seqNum;
            } else {

                int compare = lastOfSeqNumClock.compare(lastSeqNumber, seqNum);
                lastSeqNumber = seqNum;
                if ( compare > 1 ) {
                    SVLog.debug(TAG, "" + i + " ignored");
                    continue;
                }
            }

            // Types 0 and 9 copy no payload; they add 8 to bufferSize and become the previous
            // sequence number.
            if ( nal_type == 0 || nal_type == 9 ) {
                tempData.put(new byte[]{});

                bufferSize += 8;
                prevSeqNoOfFragment = seqNum;
                continue;
            } else if ( nal_type == 24 ) { // STAP-A
                // The aggregate payload starts after the packet header; its first byte is skipped
                // and each unit is a 2-byte length followed by that many bytes, so a unit of
                // length 5 adds 9 to bufferSize.
                byte[] nal = new byte[m_rPacketObject.size];
                System.arraycopy(m_rPacketObject.rawPkt,
                        m_rPacketObject.getHeaderLength(), nal, 0,
                        m_rPacketObject.size);
                DataInputStream dis = new DataInputStream( new ByteArrayInputStream(nal));
                try {
                    int bytesRead = 0;
                    dis.readByte();

                    while (dis.available() > 0 && bytesRead <= m_rPacketObject.size)
                    {
                        int msgLen = dis.readUnsignedShort();
                        bytesRead += 2;
                        byte[] tmp = new byte[msgLen];
                        dis.read(tmp);
                        bytesRead += msgLen;

                        tempData.put(new byte[]{});
                        bufferSize += 4 + msgLen;
                        // Unit type 5 marks the frame as IDR, and types 7 and 8 add the unit
                        // length plus 4 to the SPS/PPS size passed on as the config size.
                        int stapA_type = SVCommonHelper.checkNALUType(tmp[0]);
                        if ( stapA_type == 5 ) // IDR
                        {
                            isContainsIDR = true;
                        }
                        else if ( stapA_type == 7 || stapA_type == 8 ) // SPS,PPS
                        {
                            spsPpsSize = spsPpsSize + msgLen + 4;
                        }
                        tempData.put(tmp, 0, msgLen);

                        prevSeqNoOfFragment = seqNum;
                    } // while
                    // A STAP-A packet that parses marks the frame complete even when later packets
                    // follow.
                    completedFrame = true;
                } catch (IOException e) {
                    SVLog.log(TAG, "i:" + "ERROR" + " STAP-A " );

                    e.printStackTrace();
                } finally {
                    try {
                        dis.close();
                    } catch (IOException ignored) {
                    }
                }
                continue; /* for */
            } else if ( nal_type == 28 || nal_type == 29 ) { // fragmentation unit
                // Fragments must be consecutive: with prevSeqNoOfFragment 100 a fragment numbered
                // 102 sets discardMode and stops the walk; a previous value of 0 lets any number
                // pass.
                if ( prevSeqNoOfFragment + 1 != seqNum && prevSeqNoOfFragment != 0 ) {
                    SVLog.log(TAG, "" + i + " break "
                            + "ignoreFlag true" + " prevSeqNoOfFragment="
                            + prevSeqNoOfFragment + " seqNum=" + seqNum);
                    discardMode = true;
                    break;
                }
                // The start fragment adds 5 to bufferSize, and an original NAL type of 5 marks the
                // frame as IDR.
                if ( m_rPacketObject.startFlag == 1 )
                {
                    tempData.put(new byte[]{});
                    bufferSize += 4 + 1;

                    if ( actualNal_type == 5 ) {
                        tempData.put(new byte[]{});
                        isContainsIDR = true;
                    } else if ( actualNal_type == 1 ) {
                        tempData.put(new byte[]{});
                    }
                }
                // Fragment data begins 2 bytes after the packet header, past the FU indicator and
                // FU header, so a size of 1400 adds 1398 bytes.
                int fuDataSize = m_rPacketObject.size - 2;
                bufferSize += fuDataSize;
                tempData.put(m_rPacketObject.rawPkt,
                        m_rPacketObject.getHeaderLength() + 2, fuDataSize);

                // Only the fragment with the end flag completes the frame.
                if ( m_rPacketObject.endFlag == 1 ) {
                    completedFrame = true;
                }
                prevSeqNoOfFragment = seqNum;
                continue;
            } // IF FU
            // Single NAL units need the same consecutive sequence numbers as fragments.
            if ( prevSeqNoOfFragment + 1 == seqNum || prevSeqNoOfFragment == 0 ) {
                // ok
            } else {
                SVLog.log(TAG, "" + i + "break; nal_type:" + nal_type
                        + " ignoreFlag true" + " prevSeqNoOfFragment="
                        + prevSeqNoOfFragment + " seqNum=" + seqNum);
                discardMode = true;
                break;
            }
            // Only types 5 and 1 complete a frame; any other single unit, such as SPS or PPS,
            // clears completedFrame again.
            if ( nal_type == 5 || nal_type == 1 ) {
                completedFrame = true;
            }
            else {
                completedFrame = false;
            }

            tempData.put(new byte[]{});
            bufferSize += 4;

            // SPS and PPS units add their size plus 4 to spsPpsSize.
            if ( actualNal_type == 7 || actualNal_type == 8 ) {
                spsPpsSize = spsPpsSize + 4 + m_rPacketObject.size;
            }

            if ( actualNal_type == 5 ) {
                isContainsIDR = true;
            }
            tempData.put(m_rPacketObject.rawPkt,
                    m_rPacketObject.getHeaderLength(),
                    m_rPacketObject.size);

            bufferSize +=
                    (m_rPacketObject.size);

            prevSeqNoOfFragment = seqNum;
        } // for
        // Dropped only when a gap was found and no complete picture was collected; otherwise 11 is
        // added to bufferSize and the frame is handed on.
        if (discardMode && completedFrame == false) {
            SVLog.log(TAG,
                    "constructH264Packet IS IGNORED ################# ignoreFlag="
                            + discardMode + " canBeFinished=" + completedFrame);

        } else {
            tempData.put(new byte[]{});
            bufferSize += 11;
            fragmentIsCompleted(isContainsIDR, spsPpsSize);
        }
    } // constructH264Packet

    // hands the assembled frame in tempData on as a video packet
    private void fragmentIsCompleted(boolean isContainsIDR, int configSizeH264) {
    	// An empty frame returns here without resetting the fisheye and style state.
    	if(this.bufferSize == 0) {
    		SVLog.log(TAG, "::RtpReceiver::fragmentIsCompleted empty");
    		return ;
    	}
        // clear() below rewinds tempData to position 0, so get copies the first bufferSize bytes
        // from the start of the buffer.
        byte[] tmpData = new byte[this.bufferSize];
        ((Buffer) tempData).clear();
        tempData.get(tmpData, 0, bufferSize);
        try {
            // Frames finished after stop() cleared running are discarded here.
            if (running) {
                SVVideoPacket resultVideo = new SVVideoPacket(tmpData, 0L,
                        configSizeH264, isContainsIDR,
                        SVVideoPacket.VideoCodec.H264);

                resultVideo.setFisheyeImage(isFisheyeImage, fisheyeInstallation);
                resultVideo.setImageStyle(imageStyle);
                processDataFromRTP_Transcode(resultVideo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SVLog.log(TAG, "::RtpReceiver::fragmentIsCompleted complete size:"
                + bufferSize);
        // Per-frame state is reset after every frame, pushed or not, so the next HDINFO entry sets
        // the fisheye and style values again.
        bufferSize = 0;
        isFisheyeImage = false;
        fisheyeInstallation = 0;
        imageStyle = 0;

    }

    /**
     * Forwards a non-empty frame to pushVideoPacket; being synchronized, it holds the same monitor
     * as stop(), so stop() waits while a push is blocked on a full buffer.
     */
    private synchronized void processDataFromRTP_Transcode(SVVideoPacket resultVideo)
            throws Exception {


        if ( resultVideo != null && resultVideo.getPacketData() != null ) {
            if ( resultVideo.getPacketData() == null || resultVideo.getPacketData().length > 0 ) {

                SVLog.debug(TAG, "processDataFromRTP DECODE STEP2 processDataFromRTP "
                        + "data length:" + resultVideo.getPacketData().length
                        + " start:" + resultVideo.getStart());



                if ( PUSH_PER_PICTURE ) {
                    pushVideoPacket(resultVideo);
                }
            }

        } // if

    } // processDataFromRTP_Transcode

    private void pushVideoPacket(SVVideoPacket resultVideo) throws Exception {
        SVLog.log (TAG, "SVRtpOverHttppushReceiver::pushVideoPacket is called.");
        int cnt = 0;

        // Polls for room every 1 ms; once the buffer has stayed full through 999 sleeps the frame
        // is dropped instead of pushed.
        while ( videoDataBuffer.IsFull() ) {
            cnt++;
            if ( cnt > 999 ) {
                SVLog.log (
                        TAG,
                        "SVRtpOverHttppushReceiver::pushVideoPacket is called. "
                                + "Data is ignored SVVideoDataBuffer is full"
                );
                return;
            }
            Thread.sleep(1);
        } // while
        videoDataBuffer.push(resultVideo);
    } // pushVideoPacket

    /**
     * Must be called before start(); the listener is read without null checks on the worker and
     * timer threads.
     */
    public void setListenr(SVRtpOverHttpPushReceiverIf listener) {
        this.listener = listener;
    } // setListenr

    /**
     * Reads the first two bytes of the frame clock entry as an unsigned value and stores it in
     * dataBuffer; a shorter entry is only logged.
     */
    void transcodePinctureInfo_frameClockInfoCamera(int id, int length2,
                                                    byte[] data2) {
        DataInputStream dis = null;

        try {

            dis = new DataInputStream(new ByteArrayInputStream(data2));

            int frameClockMsec = dis.readUnsignedShort();
            dataBuffer.setFrameClockCameraMsec(frameClockMsec);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    } // transcodePinctureInfo_frameClockInfoCamera

    @Override
    protected void finalize() throws java.lang.Throwable {
        SVLog.crudlog (TAG,"CRUD_D SVRtpOverHttppushReceiver finalize" );
        super.finalize();
    } // finalize

    private SVRtpOverHttpPushReceiverIf listener;

    /**
     * Called before a trick-mode change: captures the current status bytes and stores the latch,
     * which the receive loop counts down after an HDINFO entry shows different bytes and the
     * buffers are flushed. Without a dataBuffer, before start() or after stop(), the call is
     * logged and the latch is not stored.
     */
    public void notificationRequestChangeTrickMode(CountDownLatch latch) {
        try {
            SVLog.debug("trickMode","notificationRequestChangeTrickMode start");
            oldHDINFO_status_status1 = dataBuffer.getRtpHeaderInfoStatusStatus1();
            oldHDINFO_status_status2 = dataBuffer.getRtpHeaderInfoStatusStatus2();
            TrickModeLatch = latch;
        } catch (Exception e) {
            SVLog.debug(TAG, "exception " + e.getMessage());
            e.printStackTrace();
        }
    } // notificationRequestChangeTrickMode

    /**
     * Schedules one onMediaPlayEvent(NOTIFY_HDD_PLAY_DELAY) after timeoutMillis on a new
     * non-daemon timer, cancelling any earlier one so only the latest schedule can fire.
     */
    private void startDelayMarkTimer(int timeoutMillis) {
        if ( delayMarkTimer != null ) {
            //すでにタイマーが動いていたら一度停止
            delayMarkTimer.cancel();
            delayMarkTimer.purge();
            delayMarkTimer = null;
        }

        delayMarkTimer = new Timer();
        delayMarkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //通知メッセージ送信
                SVLog.debug(TAG, "progress show startDelayMarkTimer() is called");
                listener.onMediaPlayEvent(IPVCoreError.NOTIFY_HDD_PLAY_DELAY);
                delayMarkTimer = null;
            } // run
        }, timeoutMillis);
    } // startDelayMarkTimer

    /**
     * Cancels a pending delay notice; loop() calls it when it ends.
     */
    private void stopDelayMarkTimer() {
        if(delayMarkTimer != null){
            delayMarkTimer.cancel();
            delayMarkTimer.purge();
            delayMarkTimer = null;
        } // if
    } // stopDelayMarkTimer


    /**
     * Plain ascending order by sequence number with no wraparound rule; the frame builder sorts
     * with comparator2 instead.
     */
    private Comparator<SVRtpPacketObject> comparator = new Comparator<SVRtpPacketObject>() {
        public int compare(SVRtpPacketObject lhs, SVRtpPacketObject rhs) {
            int l = lhs.seqNumber;
            int r = rhs.seqNumber;

            if ( l == r ) {
                return 0;
            }
            if ( r > l ) {
                return -1;
            }
            return 1;
        } // compare
    }; // comparator

    /**
     * Ascending by sequence number, except that a number below 1000 sorts after one above 6000:
     * compare(3, 65535) returns 1, so packets keep their order across a 16-bit wrap.
     */
    private Comparator<SVRtpPacketObject> comparator2 = new Comparator<SVRtpPacketObject>() {
        public int compare(SVRtpPacketObject lhs, SVRtpPacketObject rhs) {
            int l = lhs.seqNumber;
            int r = rhs.seqNumber;

            if ( l == r ) {
                return 0;
            }
            if ( r > l ) {
                if ( r > 6000 && l < 1000 ) { // sequence number wrapped around
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        } // compare
    }; // comparator2

    /**
     * Removes and returns the oldest entry of the queue shared by all instances, creating the list
     * on first use.
     */
    static public synchronized SVPacketInfo getPacketInfo () {
        if ( packetInfos == null ) {
            packetInfos = new ArrayList<SVPacketInfo>();
        }
        SVPacketInfo pakcetInfo = null;
        if (packetInfos.size() > 0) {
            pakcetInfo = packetInfos.get(0);
            packetInfos.remove(0);
        }
        return  pakcetInfo; // null when empty
    } // getPacketInfo

    /**
     * Appends at the end, so getPacketInfo hands entries out in the order they were queued.
     */
    static public void setPacketInfo (SVPacketInfo packetInfo) {
        if ( packetInfos == null ) {
            packetInfos = new ArrayList<SVPacketInfo>();
        }
        packetInfos.add(packetInfo);
    } // setPacketInfo

    /**
     * Sets each slot to null before clearing; a list that was never created stays null.
     */
    static public void clearPacketInfo () {
        if ( packetInfos == null ) {
            return;
        }
        for ( int i = 0; i < packetInfos.size(); i++ ) {
            packetInfos.set(i, null);
        }
        packetInfos.clear();
    } // clearPacketInfo

    /**
     * Returns the shared list itself, which is null until getPacketInfo or setPacketInfo first
     * creates it.
     */
    static public ArrayList<SVPacketInfo> getPacketInfoList () {
        return packetInfos;
    } // getPacketInfoList

    /**
     * Null before start() and after stop(), since h264Terminate drops it.
     */
    public SVDataBuffer
    getDataBuffer() { return dataBuffer; }

} // SVRtpOverHttppushReceiver
