/*
 * Builds a live RTSP-over-HTTP pipeline and turns its callbacks into app-level events, audio
 * packets and error messages. The constructor links an SVIoHttp transport and an SVRtspSession in
 * both directions, then gives the session a video receiver and an audio receiver. The audio
 * receiver's callback works out codec parameters and forwards SVAudioPacket objects to the
 * caller's listener. start, stop and destroy pass straight through to the session, and notifyState
 * maps its numeric states to h264LiveAppSessionEvent values, reporting abnormal disconnects
 * through messageHelper.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.miemasunet.sdk.h264.h264LiveAppSessionEvent;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;

public class SVRtspLiveAppLayer
        implements SVRtspSession.rtpSessionStateListener {

    static {
        // Loads the ipvsdk library once, on class initialization, before the constructor creates
        // an SVRtspSession, whose constructor calls a native init.
        System.loadLibrary("ipvsdk");
    }

    private static final String TAG = SVRtspLiveAppLayer.class.getSimpleName();
    private SVVideoRtpReceiver videoRtpReceiver;
    private SVAudioRtpReceiver audioRtpReceiver;
    private SVRtspSession rtspSession;
    private SVIoHttp overHttp;
    private boolean audioEnable = false;
    private int audioBitRate = 0;
    /**
     * Shared with the audio callback: the G711 branch overwrites it, and the G726 branches read
     * it.
     */
    private int audioInterval = 0;
    private SVMessageHelper messageHelper;
    private AudioPacketListener audioPacketListener;

    public interface AudioPacketListener {
        void notifyAudioPacket(SVAudioPacket packet) throws Exception;
    }

    public SVRtspLiveAppLayer(String host,
                              String surl,
                              String user,
                              String password,
                              SVH264Constructor h264Constructor,
                              SVH265Constructor h265Constructor,
                              SVMJpegConstructor mJpegConstructor,
                              boolean enableAudio,
                              AudioPacketListener listener,
                              int bitRate,
                              int interval,
                              SVMessageHelper messageHelper,
                              boolean authEnable) {
        // Only surl is rejected when null; a null listener or messageHelper is tolerated because
        // each use below checks for null.
        if (surl == null) {
            throw new IllegalArgumentException("surl:null");
        }

        this.audioEnable = enableAudio;
        this.audioPacketListener = listener;
        this.audioBitRate = bitRate;
        this.audioInterval = interval;
        this.messageHelper = messageHelper;

        UTLLogger.D("RSTPLIVEAPPLAYER create");
        videoRtpReceiver = new SVVideoRtpReceiver(h264Constructor, h265Constructor, mJpegConstructor, messageHelper);
        audioRtpReceiver = new SVAudioRtpReceiver(
                new SVAudioRtpReceiver.ReceivedAudioDataListener() {
                    @Override
                    public void notifyReceivedAudioData(byte[] data, SVAudioPacket.Encord encord)
                            throws Exception {

                        int codecModeOffset = 0;
                        int interval = 0;

                        switch (encord) {
                            case G726:
                                if (audioBitRate == 32) {
                                    codecModeOffset = 4;
                                    // Turns audioInterval into a sample count at 160 per 20 with
                                    // integer division, e.g. 40 gives 2 * 160 = 320 while 30 gives
                                    // only 160.
                                    interval = (audioInterval / 20) * 160;
                                } else if (audioBitRate == 16) {
                                    codecModeOffset = 2;
                                    interval = (audioInterval / 20) * 160;
                                } else {
                                    if (messageHelper != null) {
                                        messageHelper.setErrorMessage(23);
                                    }
                                    return;
                                }
                                break;
                            case G711:
                                // G711 takes the interval from the payload size and writes the
                                // matching value back, e.g. 320 bytes give interval 320 and
                                // audioInterval (320 / 160) * 20 = 40.
                                interval = (short) data.length;
                                audioInterval = (interval / 160) * 20;
                                break;
                            case AAC:
                                // AAC always uses 1024, independent of audioInterval and data
                                // length.
                                interval = 1024;
                                break;
                            default:
                                if (messageHelper != null) {
                                    messageHelper.setErrorMessage(21);
                                }
                                // Detaching the audio receiver makes the session drop later audio
                                // RTP, since its audio dispatch checks outpinAudio for null, so an
                                // unsupported encoding stops the audio path instead of failing on
                                // every packet.
                                rtspSession.outpinAudio(null);
                                return;
                        }

                        SVAudioPacket packet =
                                new SVAudioPacket(data, encord, codecModeOffset, (short) interval);
                        if (audioPacketListener != null) audioPacketListener.notifyAudioPacket(packet);
                    }
                });

        overHttp = new SVIoHttp();
        overHttp.setupHttp(host, user, password);

        rtspSession = new SVRtspSession(overHttp, surl, "RSTPLiveAppLayer_V.0.1", this.audioEnable, authEnable);
        // The session becomes the transport's output and takes its data through inputData, while
        // iopin lets the session drive connect, receive and send on the transport; iopin must be
        // in place before start because the session's invoke and property lookups use it directly.
        overHttp.outpin = rtspSession;
        rtspSession.iopin(overHttp);
        rtspSession.outpin(videoRtpReceiver);
        rtspSession.outpinAudio(audioRtpReceiver);

        /* setup callback(virtual) event */
        rtspSession.setRtpSessionStateListener(this);
    }

    public void start() {
        rtspSession.start();
    }

    public void stop() {
        rtspSession.stop();
    }

    public void destroy() {
        // The listener is cleared only after the native destroy, so any state change raised during
        // destroy still reaches notifyState, and later ones are dropped by setState's null check.
        rtspSession.destroy();
        rtspSession.setRtpSessionStateListener(null);
    }

    @Override
    public void notifyState(String target, int state, int extra) {

        synchronized (this) {
            h264LiveAppSessionEvent event = h264LiveAppSessionEvent.DISCONNECED;
            // Any target other than "State" returns with no effect. A state outside 0 to 4 keeps
            // the DISCONNECED default and is handled as a disconnect.
            if ("State".equals(target)) {
                switch (state) {
                    case 0:
                        event = h264LiveAppSessionEvent.DISCONNECED;
                        break;
                    case 1:
                        event = h264LiveAppSessionEvent.CONNECTING;
                        break;
                    case 2:
                        event = h264LiveAppSessionEvent.STARTING;
                        break;
                    case 3:
                        event = h264LiveAppSessionEvent.STREAMING;
                        break;
                    case 4:
                        event = h264LiveAppSessionEvent.DISCONNECTING;
                        break;
                }
            } else {
                return;
            }

            switch (event) {
                case DISCONNECED:
                    UTLLogger.D("session disconnected");
                    // extra carries the session's error code. LOCAL_STOP and NO_ERROR are normal
                    // endings and raise no message, and no message is raised when there is no
                    // messageHelper.
                    if (messageHelper != null &&
                        extra != SVRtspSession.H264_RTSP_LOCAL_STOP &&
                        extra != SVRtspSession.H264_RTSP_NO_ERROR) {
                        // extra comes from getErrorCode(), which passes codes from 400 to 599
                        // through unchanged, so 401 reaches here and takes the login-error path;
                        // any other abnormal code, such as a connect timeout, gets the generic
                        // message.
                        if (extra == 401) {
                            messageHelper.setErrorLoginMessage(2);
                        } else {
                            messageHelper.setErrorMessage(1);
                        }
                    }
                    break;
                case CONNECTING:
                    UTLLogger.D("session http connecting");
                    break;
                case STARTING:
                    UTLLogger.D("session rtsp starting");
                    break;
                case STREAMING:
                    UTLLogger.D("session rtp  streaming");
                    break;
                case DISCONNECTING:
                    UTLLogger.D("session disconnecting");
                    break;
            }
        }
    }

    /**
     * videoRtpReceiver reads this flag on each packet and passes it to the H.264 and H.265
     * constructors, so a change applies from the next packet.
     */
    public void setIsFullFrame(boolean isFullFrame) {
        if (videoRtpReceiver != null) {
            videoRtpReceiver.isFullFrame = isFullFrame;
        }
    }
}
