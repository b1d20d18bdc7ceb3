/*
 * Receives a camera's or recorder's audio over one long-lived HTTP GET, splits the stream into
 * frames by reading header lines and then a payload, and queues the frames for playback.
 * initReceiver must run first: it fills in the connection settings and creates the buffers, the
 * decoder, the HTTP helper and, for direct cameras, the keep-alive. start then runs loop on a new
 * thread. loop builds the URL, starts the decoder and a 10 ms playback timer, connects, and calls
 * getAudioData until running turns false. svAudioDataBuffer takes the encoded packets from the
 * receive thread, and the decoder is built over it and svPcmDataBuffer. The timer task moves PCM
 * from svPcmDataBuffer to the live controller. stop, watchdog timeouts and errors all end in
 * disconnect, which closes the stream and, if audio had started, sends a stop request to the
 * device.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.securitycamera.sdk.core.audioplayer.SVAudioDecoder;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVLiveController;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper2;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVKeepAlive;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVAudioDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPcmDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SVAudioHttpReceiver {
    /**
     * Watchdog task that tears down the connection from a timer thread when a timer fires.
     */
    class TimeoutObserver extends TimerTask {
        public void run() {
            SVLog.log(SVAudioHttpReceiver.TAG, "#Timer:TimeoutObserver time OUT!!!!");
            // Passes the current isAudioStarted so the device gets a stop request only when audio
            // was actually started.
            SVAudioHttpReceiver.this.disconnect(SVAudioHttpReceiver.this.isAudioStarted);
        }
    }

    /**
     * Once the encoded buffer holds more than this many packets, the whole buffer is dropped
     * before the next push rather than trimmed.
     */
    private static final int AUDIO_BUFFER_STORE_MAX = 3000;
    /**
     * Milliseconds of queued PCM (audioInterval times buffered PCM count) needed before playback
     * resumes after the buffer ran dry; with a 20 ms interval that is 25 entries.
     */
    private static final int AUDIO_BUFFER_TIME = 500;
    /**
     * Above this many milliseconds of queued PCM the timer task discards all of it: with
     * audioInterval 20, 51 entries give 1020 > 1000, so the buffer is cleared.
     */
    private static final int AUDIO_BUFFER_TIME_MAX = 1000;
    /**
     * Content-Type values matched against frame headers after all spaces have been removed from
     * the header value.
     */
    private static final String CONTENT_TYPE_AAC = "audio/48kaac-lc";
    private static final String CONTENT_TYPE_G711_64K = "audio/g.711-64k";
    private static final String CONTENT_TYPE_G726_16K = "audio/g.726-16k";
    private static final String CONTENT_TYPE_G726_32K = "audio/g.726-32k";
    private static final int MAX_TIMEOUT_CNT = 1;
    /**
     * One-shot watchdog armed around each payload read; if the read has not finished within three
     * minutes, the connection is torn down.
     */
    private static final int RESPONSE_TIMEOUT_MILLIS = 180000;
    private static final String TAG;
    /**
     * Connect timeout for the stream request; TIMEOUT_MILLIS2 is the per-read socket timeout, and
     * reaching it raises SocketTimeoutException in getAudioData.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    private static final int TIMEOUT_MILLIS2 = 60000;
    private Timer audioPlayTimer;
    private String baseUrl;
    private String cameraAddress;
    private SVCertificationManager certificationManager;
    private boolean enableSDCardRecord;
    private String hostAddress;
    private SVLiveController liveController;
    private String password;
    private String portNo;
    private boolean sslMode;
    private SVAudioDataBuffer svAudioDataBuffer;
    private SVAudioDecoder svAudioDecoder;
    private SVHttpHelper2 svHttpHelper2;
    private SVKeepAlive svKeepAlive;
    private SVPcmDataBuffer svPcmDataBuffer;
    private TimeoutObserver timeoutObserver;
    private TimeoutObserver timeoutObserver2;
    private Timer timer;
    private Timer timer2;
    private String username;
    /**
     * Written by the start and stop threads and read by loop, so it is volatile; clearing it makes
     * loop leave its read loop on the next pass.
     */
    private volatile boolean running = false;
    /**
     * Checked on every loop pass; while it is set, no frames are read.
     */
    private volatile boolean paused = false;
    /**
     * Set by loop whenever it throws; start's handler checks it before reporting an error.
     */
    private boolean error = false;
    private String url = null;
    /**
     * Allocated lazily by readLine and set to null by stop.
     */
    private byte[] lineBuffer = null;
    /**
     * Limit on the length of one header line, and the chunk size readPayload uses.
     */
    private int maxLineLen = 2048;
    private HttpURLConnection connection = null;
    private InputStream inputStream = null;
    /**
     * True for stream modes 0 and 1. It selects the camera URLs, the keep-alive and the
     * Authorization header, and lets through zero-length and G.711 frames that the recorder path
     * rejects.
     */
    private boolean isCameraDirect = false;
    private Thread executeThread = null;
    private byte[] frameBuffer = null;
    private int timeOutCnt = 0;
    private String UID = null;
    /**
     * Defaults to 1 and is replaced by the camera's channel in recorder modes.
     */
    private int cameraNo = 1;
    /**
     * Expected G.726 rate, 32 or 16; a G.726 frame whose Content-Type does not match it ends the
     * stream.
     */
    private int audioBitRate = 0;
    /**
     * Treated as milliseconds per frame: it scales the PCM count against the buffer limits and
     * sets the G.726 sample count.
     */
    private int audioInterval = 0;
    private String audioEnable = null;
    /**
     * Codec of the most recent accepted frame, taken from its Content-Type; None until the first
     * one arrives.
     */
    private SVAudioPacket.Encord audioEnc = SVAudioPacket.Encord.None;
    /**
     * isFirst makes the controller's startAudio run only once per timer start; isBuffering holds
     * playback until enough PCM has been queued.
     */
    private boolean isFirst = false;
    private boolean isBuffering = false;
    /**
     * True once connect has succeeded and cleared by stopAudioPlay; disconnect uses it to decide
     * whether to send the device a stop request.
     */
    private boolean isAudioStarted = false;
    private long receivedCnt = 0;

    static {
        TAG = SVAudioHttpReceiver.class.getSimpleName();
    }

    /**
     * Forwards the helper only to components that already exist, so calling this before
     * initReceiver changes nothing.
     */
    public void setMessageHelper(SVMessageHelper messageHelper) {
        if (this.svKeepAlive != null) {
            this.svKeepAlive.setMessageHelper(messageHelper);
        }
        if (this.svHttpHelper2 != null) {
            this.svHttpHelper2.setMessageHelper(messageHelper);
        }
        if (this.svAudioDecoder != null) {
            this.svAudioDecoder.setMessageHelper(messageHelper);
        }
    }

    /**
     * Modes 0 and 1 read the credentials and address from cameraInfo; modes 2 and 3 read them from
     * recorderInfo and use the camera's channel as cameraNo. Any other mode only logs and leaves
     * UID unset, so loop later throws on it.
     */
    public void initReceiver(SVLiveController liveController, int liveStreamMode, String UID, IPVCameraInfoEx cameraInfo, IPVRecoderInfoEx recorderInfo, int audioBitRate, int audioInterval, String audioEnable) {
        switch (liveStreamMode) {
            case 0:
            case 1:
                this.isCameraDirect = true;
                this.username = cameraInfo.getUsername();
                this.password = cameraInfo.getPassword();
                this.UID = UID;
                this.hostAddress = cameraInfo.getHostAddress();
                this.portNo = cameraInfo.getPortNo();
                this.sslMode = cameraInfo.isSslMode();
                this.enableSDCardRecord = false;
                this.cameraAddress = SVCommonHelper.getCameraAddress(cameraInfo);
                break;
            case 2:
            case 3:
                this.cameraNo = cameraInfo.getChannel();
                this.username = recorderInfo.getUsername();
                this.password = recorderInfo.getPassword();
                this.UID = UID;
                this.hostAddress = recorderInfo.getHostAddress();
                this.portNo = recorderInfo.getPortNo();
                this.sslMode = recorderInfo.isSslMode();
                this.enableSDCardRecord = recorderInfo.isEnableSDCardRecord();
                this.cameraAddress = null;
                break;
            default:
                SVLog.log(TAG, "initReceiver() LiveStreamMode Error : " + liveStreamMode);
                this.cameraAddress = null;
                break;
        }
        this.liveController = liveController;
        this.audioBitRate = audioBitRate;
        this.audioInterval = audioInterval;
        this.audioEnable = audioEnable;
        // Only direct cameras get a keep-alive; disconnect sets it to null, so a later start gets
        // no keep-alive unless initReceiver runs again.
        if (this.isCameraDirect) {
            this.svKeepAlive = new SVKeepAlive();
        }
        this.svAudioDataBuffer = new SVAudioDataBuffer();
        this.svPcmDataBuffer = new SVPcmDataBuffer();
        // Both buffers are handed to the decoder, which joins the receive side to the playback
        // side.
        this.svAudioDecoder = new SVAudioDecoder(this.svAudioDataBuffer, this.svPcmDataBuffer);
        this.svHttpHelper2 = new SVHttpHelper2();
    }

    /**
     * Does nothing unless running is set, so repeated calls are no-ops. The disconnect and the
     * buffer clearing run on a new thread, so the caller does not wait for the stream to close or
     * for the stop request.
     */
    public void stop(boolean stopAudio) {
        if (this.running) {
            this.running = false;
            new Thread(new Runnable() {
                public void run() {
                    SVAudioHttpReceiver.this.disconnect(SVAudioHttpReceiver.this.isAudioStarted);
                    SVAudioHttpReceiver.this.svAudioDataBuffer.clearAudioBuffer();
                    SVAudioHttpReceiver.this.svPcmDataBuffer.clearDataBuffer();
                }
            }).start();
            this.executeThread = null;
            this.lineBuffer = null;
            this.svAudioDecoder.stop();
            stopAudioPlayTimer();
        }
    }

    /**
     * running is set inside the new thread, so isRunning can still be false just after start
     * returns, and a stop called in that window does nothing.
     */
    public void start() {
        this.executeThread = new Thread(new Runnable() {
            public void run() {
                SVAudioHttpReceiver.this.running = true;
                SVAudioHttpReceiver.this.timeOutCnt = 0;
                try {
                    SVAudioHttpReceiver.this.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reports an error only if the receiver is still running; after stop has
                    // cleared running, an exception ending the stream is only printed.
                    if (SVAudioHttpReceiver.this.liveController != null && SVAudioHttpReceiver.this.isRunning() && SVAudioHttpReceiver.this.error) {
                        SVAudioHttpReceiver.this.liveController.notifyError(SVLiveController.ErrorType.ERR_NOTIFICATION_AUDIO);
                    }
                }
            }
        });
        this.executeThread.start();
    }

    public boolean getError() {
        return this.error;
    }

    public boolean isRunning() {
        return this.running;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * baseUrl is set from host, port and SSL mode even when no UID is present. In direct mode it
     * is replaced by cameraAddress plus a slash, and the keep-alive and stopAudioPlay later use
     * that base.
     */
    private String generateUrl() {
        this.baseUrl = SVHttpClassWorker.getBaseURL(this.hostAddress, this.portNo, this.sslMode);
        SVLog.log(TAG, "generateUrl " + this.baseUrl);
        String uid = this.UID;
        if (uid == null || uid.isEmpty()) {
            return null;
        }
        String uri = null;
        SVLog.log(TAG, "getUid:" + this.baseUrl + " --> uid=" + uid);
        if (this.isCameraDirect) {
            this.baseUrl = this.cameraAddress + '/';
            uri = this.baseUrl + "cgi-bin/audio?connect=start&mode=in&protocol=http&UID=" + uid;
            SVLog.log(TAG, "generateUrl 1 : " + uri);
        } else {
            uri = this.baseUrl + "cgi-bin/push.cgi?UID=" + uid + "&CAM=" + this.cameraNo + "&CMD=START&COMP=AUDIO&INTERNETMODE=ON";
            SVLog.log(TAG, "generateUrl 2 : " + uri);
        }
        return uri;
    }

    /**
     * Runs on executeThread. If audioEnable is not one of the four listed values, it returns
     * without connecting and without setting error. Any exception first calls disconnect, then
     * sets error, then is rethrown to start.
     */
    public void loop() throws Exception {
        try {
            if (this.UID == null || this.UID.isEmpty()) {
                throw new Exception();
            }
            this.url = generateUrl();
            if (this.url == null || this.url.isEmpty()) {
                throw new Exception();
            } else if (this.audioEnable != null && ("in".equals(this.audioEnable) || "inout".equals(this.audioEnable) || "inout_full".equals(this.audioEnable) || "1".equals(this.audioEnable))) {
                if (!this.svAudioDecoder.start()) {
                    throw new Exception();
                }
                // The playback timer is started before connect, so the 10 ms task is already
                // polling svPcmDataBuffer when the first frames are decoded.
                startAudioPlayTimer();
                connect();
                // Set only after connect returns, so a failed connect never causes a stop request.
                this.isAudioStarted = true;
                if (this.svKeepAlive != null) {
                    this.svKeepAlive.startKeepAliveAudio(this.UID, this.baseUrl, this.username, this.password, this.enableSDCardRecord);
                }
                while (this.running) {
                    short sampleCount;
                    SVAudioPacket svAudioPacket;
                    int i;
                    int g726Rate;
                    // While paused, sleeps up to one second in 10 ms steps and checks running at
                    // each step, so a stop is noticed within about 10 ms.
                    if (this.paused) {
                        i = 0;
                        while (i < 100) {
                            if (!this.running) {
                                break;
                            }
                            Thread.sleep(10);
                            i++;
                        }
                    } else {
                        // A null result is a frame that was skipped; it is not counted and not
                        // queued.
                        byte[] audioData = getAudioData();
                        if (audioData != null) {
                            this.receivedCnt++;
                            SVLog.audioLog("###AUDIO###", "AudioReceiver.Received,index=" + this.receivedCnt);
                            switch (this.audioEnc) {
                                case G726 /*0*/:
                                    // Converts the configured rate into the value passed as
                                    // g726Rate: 32 gives 4 and 16 gives 2; any other rate ends the
                                    // stream.
                                    if (this.audioBitRate == 32) {
                                        i = 4;
                                    } else if (this.audioBitRate == 16) {
                                        i = 2;
                                    } else {
                                        throw new Exception();
                                    }
                                    // 160 samples per 20 ms: an interval of 40 gives (40/20)*160 =
                                    // 320, and because of integer division an interval of 30 gives
                                    // only 160.
                                    sampleCount = (short) ((this.audioInterval / 20) * 160);
                                    g726Rate = i;
                                    break;
                                case G711 /*1*/:
                                    // G.711 frames end the stream with an error here.
                                    throw new Exception();
                                case AAC /*2*/:
                                    // Each AAC frame carries a fixed 1024 samples; g726Rate is
                                    // unused for AAC and is set to 0.
                                    sampleCount = (short) 1024;
                                    g726Rate = 0;
                                    break;
                                case None:
                                    return;
                                default:
                                    return;
                            }
                            svAudioPacket = new SVAudioPacket(audioData, this.audioEnc, g726Rate, sampleCount);
                            // When more than AUDIO_BUFFER_STORE_MAX packets are waiting, all of
                            // them are discarded before the new packet is pushed.
                            if (this.svAudioDataBuffer.getSize() > AUDIO_BUFFER_STORE_MAX) {
                                this.svAudioDataBuffer.clearAudioBuffer();
                            }
                            this.svAudioDataBuffer.pushAudioPacket(svAudioPacket);
                            SVLog.audioLog("###AUDIO###", "AudioDataBuffer,size=" + this.svAudioDataBuffer.getSize());
                        }
                    }
                }
                // Normal exit after stop cleared running.
                disconnect(this.isAudioStarted);
            }
        } catch (Exception e) {
            disconnect(this.isAudioStarted);
            this.error = true;
            throw e;
        }
    }

    /**
     * Cancels any earlier playback timer and resets the buffering flags, then polls every 10 ms
     * starting at once.
     */
    private void startAudioPlayTimer() {
        if (this.audioPlayTimer != null) {
            this.audioPlayTimer.cancel();
            this.audioPlayTimer.purge();
        }
        this.isFirst = true;
        this.isBuffering = true;
        this.audioPlayTimer = new Timer();
        this.audioPlayTimer.schedule(new TimerTask() {
            public void run() {
                // -16 is the value of Process.THREAD_PRIORITY_AUDIO; it is applied to the timer
                // thread on every run.
                android.os.Process.setThreadPriority(-16);
                if (SVAudioHttpReceiver.this.audioInterval * SVAudioHttpReceiver.this.svPcmDataBuffer.getPcmDataSize() > SVAudioHttpReceiver.AUDIO_BUFFER_TIME_MAX) {
                    SVAudioHttpReceiver.this.svPcmDataBuffer.clearDataBuffer();
                }
                // An empty PCM buffer switches back to buffering, so playback waits for
                // AUDIO_BUFFER_TIME of data before resuming.
                if (SVAudioHttpReceiver.this.svPcmDataBuffer.getPcmDataSize() == 0) {
                    SVAudioHttpReceiver.this.isBuffering = true;
                }
                // Feeds the controller when not buffering, or once at least 500 ms are queued; for
                // example, interval 20 with 25 entries gives 500 and starts playback.
                if (!SVAudioHttpReceiver.this.isBuffering || SVAudioHttpReceiver.this.audioInterval * SVAudioHttpReceiver.this.svPcmDataBuffer.getPcmDataSize() >= SVAudioHttpReceiver.AUDIO_BUFFER_TIME) {
                    SVAudioHttpReceiver.this.isBuffering = false;
                    SVLog.audioLog("###AUDIO###", "LoopAudio.CheckCount,PcmDataBuffer_count=" + SVAudioHttpReceiver.this.svPcmDataBuffer.getPcmDataSize());
                    // Moves PCM only while the controller reports an empty buffer, and stops when
                    // svPcmDataBuffer runs out.
                    while (SVAudioHttpReceiver.this.liveController.isBufferEmpty()) {
                        SVPcmData pcmData = SVAudioHttpReceiver.this.svPcmDataBuffer.getPcmData();
                        SVLog.audioLog("###AUDIO###", "LoopAudio.PutAudioData,PcmDataBuffer_count=" + SVAudioHttpReceiver.this.svPcmDataBuffer.getPcmDataSize());
                        if (pcmData == null) {
                            break;
                        }
                        SVAudioHttpReceiver.this.liveController.putAudioData(pcmData);
                    }
                    // startAudio is called once, on the first pass that reaches this point after
                    // the timer started.
                    if (SVAudioHttpReceiver.this.isFirst) {
                        SVAudioHttpReceiver.this.liveController.startAudio();
                        SVAudioHttpReceiver.this.isFirst = false;
                    }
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
     * Sends at most two requests. The second is sent only when the first response is a 401 whose
     * WWW-Authenticate header SVAuthHelper.verifyAuthHeader accepts for this host and port. A 500
     * response throws here; other codes go on to getInputStream, which HttpURLConnection makes
     * throw for error statuses.
     */
    private void connect() throws Exception {
        boolean firstAttempt = true;
        boolean retrying;
        int responseCode;
        do {
            retrying = false;
            this.connection = (HttpURLConnection) new URL(this.url).openConnection();
            this.connection.setReadTimeout(TIMEOUT_MILLIS2);
            this.connection.setConnectTimeout(TIMEOUT_MILLIS);
            this.connection.setRequestMethod("GET");
            this.connection.setRequestProperty("Accept", "*/*");
            this.connection.setRequestProperty("Accept-Language", "en-us");
            // HTTPS connections use the certification manager's hostname verifier and trust
            // manager, applied to this connection only.
            if (this.connection instanceof HttpsURLConnection) {
                this.certificationManager = new SVCertificationManager();
                ((HttpsURLConnection) this.connection).setHostnameVerifier(this.certificationManager.getHostnameVerifier());
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new SVTrustManager[]{this.certificationManager.getTrustManager()}, new SecureRandom());
                ((HttpsURLConnection) this.connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            if (this.isCameraDirect) {
                SVAuthInfo authInfo;
                // Locks the shared auth store so that the lookup, the client-info update and the
                // header build run as one step against other code locking the same object.
                synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
                    authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(this.connection.getURL().getHost() + ":" + this.connection.getURL().getPort());
                    if (authInfo != null) {
                        authInfo.getClientAuthInfo().updateClinetInfo();
                        this.connection.setRequestProperty("Authorization", SVAuthHelper.generateAuthHeader(authInfo, this.username, this.password, this.connection.getURL().toString(), this.connection.getRequestMethod()));
                    }
                }
            }
            // A JVM-wide property, so it also turns off connection reuse for every later
            // HttpURLConnection in the process.
            System.setProperty("http.keepAlive", "false");
            this.connection.connect();
            SVLog.log(TAG, this.url);
            responseCode = this.connection.getResponseCode();
            SVLog.log(TAG, "%%%% connect#response.code=" + responseCode);
            // Only the first 401 may be answered with a retry carrying new credentials
            if (firstAttempt && responseCode == 401) {
                // Header lookup by exact name "WWW-Authenticate"; if the header is missing or
                // empty, there is no retry and the 401 falls through to getInputStream.
                List<String> list = this.connection.getHeaderFields().get("WWW-Authenticate");
                if (list != null && list.size() > 0 && SVAuthHelper.verifyAuthHeader(list.toArray(new String[list.size()]), this.connection.getURL().getHost() + ":" + this.connection.getURL().getPort(), false)) {
                    this.connection.disconnect();
                    retrying = true;
                }
                firstAttempt = false;
            }
        } while (retrying);
        if (responseCode == 500) {
            throw new Exception("internal server error.");
        }
        this.inputStream = this.connection.getInputStream();
    }

    /**
     * Synchronized because it can be called from the loop thread, stop's thread and the watchdog
     * timer threads. It stops both watchdogs first, closes the stream, then the connection, then
     * sends the stop request, and finally stops and drops the keep-alive.
     */
    private synchronized void disconnect(boolean isAudioStarted) {
        stopTimer();
        stopTimer2();
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Exception e) {
                this.inputStream = null;
                e.printStackTrace();
            }
        }
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                this.connection = null;
                // The device stop request is sent only after the connection closed without an
                // exception.
                if (isAudioStarted) {
                    stopAudioPlay();
                }
            } catch (Exception e2) {
                this.connection = null;
                e2.printStackTrace();
            }
        }
        if (this.svKeepAlive != null) {
            this.svKeepAlive.stopAudio();
        }
        this.svKeepAlive = null;
    }

    /**
     * Reads header lines up to the blank line ending a frame header, then reads the payload.
     * Returns null when no frame can be used: no or unknown Content-Type, or a zero length from the
     * camera. A socket error or the end of the stream throws.
     */
    public byte[] getAudioData() throws Exception {
        this.frameBuffer = null;
        String contentType = null;
        int contentLength = 0;
        try {
            // Reads header lines until a blank one. The condition is checked after each line, and
            // a keep-alive error or audio error ends the loop with an exception.
            do {
                String line = readLine();
                if (line != null && (line.indexOf("Content-Type:") == 0 || line.indexOf("Content-type:") == 0)) {
                    // substring(14) skips "Content-Type:" (13 characters) plus the following
                    // character, normally a space; any remaining spaces are then removed.
                    contentType = line.substring(14, line.length()).replaceAll(" ", "");
                } else if (line != null && (line.indexOf("Content-length:") == 0 || line.indexOf("Content-Length:") == 0)) {
                    // substring(16) skips "Content-Length:" (15 characters) plus one; a
                    // non-numeric value throws NumberFormatException, which reaches loop.
                    contentLength = Integer.parseInt(line.substring(16, line.length()).replaceAll(" ", ""));
                } else if (line == null || line.isEmpty()) {
                    if (contentType == null) {
                        return null;
                    }
                    if (CONTENT_TYPE_G726_32K.equals(contentType) || CONTENT_TYPE_G726_16K.equals(contentType)) {
                        this.audioEnc = SVAudioPacket.Encord.G726;
                    } else if (CONTENT_TYPE_G711_64K.equals(contentType)) {
                        this.audioEnc = SVAudioPacket.Encord.G711;
                    } else if (CONTENT_TYPE_AAC.equals(contentType)) {
                        this.audioEnc = SVAudioPacket.Encord.AAC;
                    } else {
                        return null;
                    }
                    if (contentLength < 0) {
                        throw new Exception();
                    }
                    // A zero length is skipped for direct cameras but is an error on the recorder
                    // path.
                    if (contentLength == 0) {
                        if (this.isCameraDirect) {
                            return null;
                        }
                        throw new Exception();
                    } else if (this.audioEnc == SVAudioPacket.Encord.G726) {
                        // The G.726 Content-Type must match the configured rate: 32 with
                        // g.726-32k, or 16 with g.726-16k.
                        if ((this.audioBitRate != 32 || !CONTENT_TYPE_G726_32K.equals(contentType)) && (this.audioBitRate != 16 || !CONTENT_TYPE_G726_16K.equals(contentType))) {
                            throw new Exception();
                        }
                    } else if (this.audioEnc == SVAudioPacket.Encord.G711 && !this.isCameraDirect) {
                        throw new Exception();
                    }
                    byte[] seqNo = new byte[2];
                    // Reads the one-byte marker and subtracts the number of bytes read (normally
                    // 1) from the payload size.
                    int payloadSize = contentLength - this.inputStream.read(seqNo, 0, 1);
                    // A leading 1 marks an extension block that precedes the payload and is skipped
                    if (seqNo[0] == (byte) 1) {
                        // Two 2-byte reads into the same array; only the second is parsed, as a
                        // big-endian short, and offset is 4 when both reads are complete. For
                        // example, contentLength 332 with marker 1 and an extension length of 8
                        // gives skipSize 12, skips 8 bytes, and leaves 331 - 12 = 319 payload
                        // bytes.
                        int offset = this.inputStream.read(seqNo, 0, 2) + this.inputStream.read(seqNo, 0, 2);
                        int skipSize = ByteBuffer.wrap(seqNo).getShort() + offset;
                        // The short is signed, so lengths of 0x8000 and above come out negative
                        // and are rejected here, as is an extension larger than the frame.
                        if (skipSize < 0 || payloadSize < skipSize) {
                            throw new Exception();
                        }
                        readPayload(skipSize - offset);
                        payloadSize -= skipSize;
                    }
                    if (payloadSize < 0) {
                        throw new Exception();
                    }
                    // The three-minute watchdog covers the whole payload read, while the 60-second
                    // socket timeout applies to each single read.
                    startTimer2(RESPONSE_TIMEOUT_MILLIS);
                    this.frameBuffer = readPayload(payloadSize);
                    stopTimer2();
                    this.timeOutCnt = 0;
                    return this.frameBuffer;
                }
            } while (this.svKeepAlive == null || (!this.svKeepAlive.isError() && !this.svKeepAlive.isAudioError()));
            SVLog.log(TAG, "KeepAlive error!");
            throw new Exception();
        } catch (SocketTimeoutException timeout) {
            timeout.printStackTrace();
            this.frameBuffer = null;
            this.timeOutCnt++;
            if (this.timeOutCnt < 1) {
                return this.frameBuffer;
            }
            throw timeout;
        } catch (SocketException e) {
            e.printStackTrace();
            this.frameBuffer = null;
            throw e;
        }
    }

    /**
     * Reads exactly size bytes in chunks of at most maxLineLen and throws if the stream ends
     * first; a size of 0 returns an empty array.
     */
    private byte[] readPayload(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, this.maxLineLen));
        byte[] chunk = new byte[this.maxLineLen];
        int remaining = size;
        while (remaining > 0) {
            int n = this.inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new Exception();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Reads bytes up to and including a line feed, or until maxLineLen bytes have been read. The
     * last two bytes (the CRLF) are dropped, so "\r\n" gives an empty string, while a bare "\n"
     * gives null. The end of the stream throws.
     */
    private String readLine() throws Exception {
        if (this.lineBuffer == null) {
            this.lineBuffer = new byte[this.maxLineLen];
        }
        this.lineBuffer[0] = (byte) 0;
        int length = 0;
        while (true) {
            byte[] buffer = this.lineBuffer;
            // The null check ends the read early if stop has set lineBuffer to null from another
            // thread.
            if (buffer == null || length >= this.maxLineLen) {
                break;
            }
            int next = length + 1;
            int b = this.inputStream.read();
            if (b < 0) {
                throw new Exception();
            }
            buffer[length] = (byte) b;
            if (buffer[length] == 10) {
                length = next;
                break;
            }
            length = next;
        }
        String str;
        if (length < 2) {
            str = null;
            SVLog.log(TAG, "readLine=null(2)");
        } else {
            // Stops the repeating watchdog whenever a line of at least two bytes arrives.
            stopTimer();
            str = new String(this.lineBuffer, 0, length - 2, "UTF-8");
        }
        return str;
    }

    /**
     * Schedules a repeating watchdog that first fires after timeoutMiliSec; does nothing if one is
     * already running.
     */
    private void startTimer(int timeoutMiliSec) {
        if (this.timer == null) {
            this.timeoutObserver = new TimeoutObserver();
            this.timer = new Timer(true);
            this.timer.schedule(this.timeoutObserver, (long) timeoutMiliSec, (long) timeoutMiliSec);
        }
    }

    private synchronized void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    /**
     * One-shot variant used around payload reads; does nothing if one is already armed.
     */
    private void startTimer2(int timeoutMiliSec) {
        if (this.timer2 == null) {
            this.timeoutObserver2 = new TimeoutObserver();
            this.timer2 = new Timer(true);
            this.timer2.schedule(this.timeoutObserver2, (long) timeoutMiliSec);
        }
    }

    private synchronized void stopTimer2() {
        if (this.timer2 != null) {
            this.timer2.cancel();
            this.timer2.purge();
            this.timer2 = null;
        }
    }

    /**
     * Sends the matching stop command to the same baseUrl; any failure is only logged. It
     * overwrites url, so getUrl then returns the stop path, and it clears isAudioStarted even if
     * the request failed.
     */
    private void stopAudioPlay() {
        if (this.UID != null && !this.UID.isEmpty()) {
            if (this.isCameraDirect) {
                this.url = "cgi-bin/audio?connect=stop&mode=in&protocol=http&UID=" + this.UID;
                try {
                    this.svHttpHelper2.doRequestWithTextHeaderAndResponse(this.baseUrl, this.url, this.username, this.password, SVHttpClassWorker.UrlMode.CAMERA, false, false, null, null, false, false);
                } catch (Exception e) {
                    SVLog.log(TAG, "stopAudioPlay exception:" + e.toString());
                }
            } else {
                this.url = "cgi-bin/push.cgi?UID=" + this.UID + "&CAM=" + this.cameraNo + "&CMD=STOP&COMP=AUDIO&INTERNETMODE=ON";
                try {
                    this.svHttpHelper2.doRequestWithTextHeaderAndResponse(this.baseUrl, this.url, this.username, this.password, SVHttpClassWorker.UrlMode.RECORDER, false, false, null, null, false, false);
                } catch (Exception e2) {
                    SVLog.log(TAG, "stopAudioPlay exception:" + e2.toString());
                }
            }
            this.isAudioStarted = false;
        }
    }
}
