/*
 * Runs one camera's live view. startPlayer reads the configured stream method and queries the
 * camera, by CGI or through ONVIF, for the delivery format, UID and audio settings. It then builds
 * the matching receiver through createReceiver and starts it. Each receiver built here reports
 * frames through setLiveImage, which draws them and tells the listener the frame size and audio
 * codec. Audio comes either from a separate SVAudioHttpReceiver (methods 0 and 3) or as PCM
 * callbacks from the H.264/H.265 receiver (method 1), and an SVAudioPlay plays it. The fields that
 * startPlayer fills are read later by createReceiver and restartPlayer, so startPlayer must run
 * first.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import android.graphics.Bitmap;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.audioplayer.SVAudioPlay;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper2;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVPlayerSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVAudioHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVAudioPacket.Encord;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVCameraLiveReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVMjpegHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVOnvifThumbnailHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVPcmData;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVReceiver;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPacketInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVRtpOverHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVStreamState;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * ライブ画面管理クラス
 */
public class SVLiveController extends SVBaseController {
    /** ログ用TAG */
    private final String TAG = SVLiveController.class.getSimpleName();
    /** ライブ画面再生時のストリームモード(jpeg) **/
    private int liveStreamMode = 2;
    /** 音声データ有無 */
    private boolean isAudio = false;
    /** 解像度 */
    private int resolution = 0;

    /** ライブレシーバインスタンス */
    private SVReceiver receiver;
    /** UID */
    private String UID = null;
    /** SVAudioHttpReceiverクラス変数 */
    private SVAudioHttpReceiver audioHttpReceiver = null;

    /** 音声デコードインタフェース */
    private SVAudioPlay audioPlay;
    /** 音声ビットレート */
    private int audioBitRate = 0;
    /** 音声インターバル */
    private int audioInterval = 0;
    /** 音声送受信モード */
    private String audioEnable = null;
    /** 音声再生指定コーデック */
    private Encord audioEnc = Encord.None;

    /** カメラ設定情報 */
    private SVPlayerSharedObjects playerShared = null;

    /** H.264(HD) のrtsp再生モード */
    private int rstpMode_h264;
    /** StreamMode(1:H.264/H.265) */
    private int streamMode;
    /** StreamEncode(0,1:H.264, 2:H.265) */
    private int streamEncode;
    /** プライマリビュー H.264配信指定 */
    private int iTransmit_h264;
    /** H.265配信可否 */
    private boolean isDeviceEnableH265;
    /** Onvif H.264配信指定 */
    private int iTransmit_onvif;
    /** プライマリビュー H.264/H.265配信 */
    private int liveStreamFormat; //変数：liveStreamFormat ライブ画面再生時のstreamタイプ  0：MJPEG 1：H.264 2：H.265
    /** マルチストリームビュー番号 */
    private int activeStreamNumber;

    private final static int FORMAT_JPEG = 0; //JPEG 配信
    private final static int FORMAT_H264 = 1; //H.264 配信
    private final static int FORMAT_H265 = 2; //H.265 配信

    /** PVMediaCoreConfigクラス */
    IPVMediaCoreConfig mediaCoreConfig;
    /** PVCameraInfoクラス */
    IPVCameraInfoEx cameraInfo;
    /** PVRecorderInfoクラス */
    IPVRecoderInfoEx recorderInfo;


    /**
     * コンストラクタ
     */
    public SVLiveController(IPVCameraInfoEx cameraInfo, IPVRecoderInfoEx recorderInfo) {
        // The camera info also goes to the base controller; the local copy is what every request
        // in this class reads.
        super(cameraInfo);
        this.cameraInfo = cameraInfo;
        this.recorderInfo = recorderInfo;
        // All three resources are still null during construction, so at this point the call only
        // logs.
        initReceiver();
    }

    /**
     * Stops the video and audio receivers with stop(true) and releases the audio player, nulling
     * each so the next start builds fresh ones; it is the same teardown as cleanUp.
     */
    private void initReceiver() {
        SVLog.log(TAG, "initReceiver is called");
        if (receiver != null) {
            SVLog.log(TAG, "initReceiver --> stop receiver:");
            receiver.stop(true);
            receiver = null;
        }

        if (audioHttpReceiver != null) {
            audioHttpReceiver.stop(true);
            audioHttpReceiver = null;
        }

        if (audioPlay != null) {
            audioPlay.cleanUp();
            audioPlay = null;
        }
    }

    /**
     * カメラ設定情報のセット
     *
     * @param playerShared
     */
    public void setPlayerShared(SVPlayerSharedObjects playerShared) {
        // Only getCameraSetdata reads this; while it is null, setdata is fetched but neither
        // parsed nor stored.
        this.playerShared = playerShared;
    }


    /**
     * ライブ再生用のUIDを取得する<br>
     * 併せて音声設定とrtspモードを取得する
     *
     * @param messageHelper
     * @return UID
     */
    private String getLiveCameraUid(SVMessageHelper messageHelper) {
        SVLog.log(TAG, "getLiveCameraUid() is called UID=");
        String uid = null;
        String cameraUrl = SVCommonHelper.getCameraAddress(cameraInfo);
        // A null address becomes an empty base; otherwise a trailing slash is added so a CGI path
        // can be appended.
        cameraUrl = (cameraUrl != null) ? cameraUrl + "/" : "";
        String streamParam = "jpeg";
        // The stream parameter follows liveStreamFormat: 0 gives jpeg, 1 gives h264 and 2 gives
        // h265. Method 0 runs no format lookup, so the field keeps its default 0 (jpeg) or the
        // value from an earlier start.
        if (liveStreamFormat == FORMAT_H264) {
            streamParam = "h264";
        }else if(liveStreamFormat == FORMAT_H265){
            streamParam = "h265";
        }
        String audioMode = "sRtspMode_h264";
        // Streams above 1 get a numeric suffix on both names. For example H.264 on stream 2
        // requests h264_2 and reads its rtsp mode from the key sRtspMode_h264_2, while streams 0
        // and 1 use the bare names.
        if (activeStreamNumber > 1) {
            streamParam = streamParam + "_" + activeStreamNumber;
            audioMode = audioMode + "_" + activeStreamNumber;
        }

        // The reply body carries the UID, and its result array holds the key=value settings read
        // below.
        SVHttpResponse response = SVCommonHelper.doGetUid(cameraUrl, cameraInfo.getUsername(), cameraInfo.getPassword(),
                String.valueOf(cameraInfo.getChannel()), false, streamParam, cameraInfo.getRegistDeviceType(), messageHelper);


        // Only a non-empty body counts as a UID; otherwise null is returned and startPlayer
        // reports the failure.
        if (response != null && response.content != null && !response.content.isEmpty()) {
            uid = response.content;
            SVLog.log(TAG, "setUid:" + cameraUrl + " --> uid=" + uid);
        }

        // G726 is the codec assumed when the reply has no aEnc entry.
        audioEnc = Encord.G726;
        // Each result entry is read as key=value. An entry with no '=', or with more than one,
        // splits into a length other than 2 and is skipped. A non-numeric value for a numeric key
        // makes Integer.parseInt throw, and this method does not catch it.
        if (response != null && response.result != null) {
            String[] params = response.result;
            boolean find = false;
            for (String res : params) {
                String[] values = res.split("=");
                if (values.length == 2) {
                    if (values[0].equals("aBitrate")) {
                        audioBitRate = Integer.parseInt(values[1]);
                    } else if (values[0].equals("aInterval")) {
                        audioInterval = Integer.parseInt(values[1]);
                    } else if (values[0].equals("aEnable")) {
                        audioEnable = values[1];
                    } else if (values[0].equals(audioMode)) {
                        rstpMode_h264 = Integer.parseInt(values[1]);
                        find = true;
                    }else if (values[0].equals("aEnc")) {
                        // Codec numbers map 0 to G726, 1 to G711 and 2 to AAC; any other value
                        // selects None.
                        switch (values[1]){
                            case "0":
                                audioEnc = Encord.G726;
                                break;
                            case "1":
                                audioEnc = Encord.G711;
                                break;
                            case "2":
                                audioEnc = Encord.AAC;
                                break;
                            default:
                                audioEnc = Encord.None;
                                break;
                        }
                    }
                }
            }
            // A reply without the rtsp-mode key counts as mode 1, so the automatic switch in
            // startPlayer, which needs 0, is not triggered. With no reply at all, the previous
            // value is kept.
            if (!find) {
                rstpMode_h264 = 1;
            }
        }

        // This runs after the loop, so AAC replaces any received interval with 20 whatever order
        // the entries came in.
        if(audioEnc == Encord.AAC) {
            audioInterval = 20;
        }

        return uid;
    }

    /**
     * Fetches cgi-bin/setdata and stores it in playerShared as a key-to-value map. startPlayer
     * runs this on its own thread, so the map appears some time after playback starts, and errors
     * are only printed.
     */
    private void getCameraSetdata(){

        String cameraUrl = SVCommonHelper.getCameraAddress(cameraInfo);
        cameraUrl = (cameraUrl != null) ? cameraUrl + "/" : "";

        SVHttpHelper2 httpHelper = new SVHttpHelper2();
        String ret = null;
        try {
            SVHttpResponse response = null;
            try {
                response = httpHelper.doRequestWithTextHeaderAndResponse(
                        cameraUrl,
                        "cgi-bin/setdata",
                        cameraInfo.getUsername(),
                        cameraInfo.getPassword(),
                        SVHttpClassWorker.UrlMode.DIRECTCAMERA,
                        true,
                        true,
                        null,
                        null,
                        false,
                        false);
                if (response != null)
                    ret = response.content;

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (ret != null && playerShared != null) {
                // Each line holds key,value, split at the first comma, with every double quote
                // stripped from the value: the line mode,"2" stores mode with the value 2. Empty
                // lines and lines with no comma are dropped, and a repeated key keeps its last
                // value.
                String[] params = ret.split("[\n]");
                HashMap<String, String> setData = new HashMap<String, String>();
                for (String info : params) {
                    if (info == null || info.length() <= 0) continue;
                    String[] values = info.split(",", 2);
                    if (values != null && values.length > 1){
                        setData.put(values[0], values[1].replaceAll("\"",""));
                    }
                }
                playerShared.setCameraSetData(setData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ストリームモードに応じたライブストリームのレシーバを生成する<br>
     * 0,2:JPEGストリーミングHttp配信
     * 1:HTTPストリーミング(H.264/H.265)
     * 3:RTP over HTTPによる配信
     *
     * @return SVReceiver クラス
     */
    private SVReceiver createReceiver(boolean init, final IPVMediaCoreConfig mediaCoreConfig) {
        // Only a first build (init true, from startPlayer) refreshes resolution from the config;
        // restartPlayer passes false and keeps the earlier value.
        if (init) {
            resolution = mediaCoreConfig.getLiveJpegResolution();
        }
        if (liveStreamMode == 0) {
            // JPEGストリーミングHttp配信
            if (cameraInfo.getRegistDeviceType() == 3) {
                // Device type 3 is the ONVIF path elsewhere in this class. Here it gets a
                // thumbnail receiver that stops itself once it reports a null bitmap, after
                // setLiveImage has posted the connection error.
                final SVOnvifThumbnailHttpReceiver onvifReceiver = new SVOnvifThumbnailHttpReceiver(cameraInfo, mediaCoreConfig);
                onvifReceiver.setLiveImageListener(new SVOnvifThumbnailHttpReceiver.LiveImageListener() {
                    @Override
                    public void notifySetLiveImage(Bitmap bitmap, SVImageMetaData mData) {
                        setLiveImage(bitmap, mData);
                        if (bitmap == null) {
                            onvifReceiver.stop(true);
                        }
                    }
                });
                return onvifReceiver;
            } else {
                final SVMjpegHttpReceiver jpegReceiver = new SVMjpegHttpReceiver(liveStreamMode, UID, cameraInfo, recorderInfo, mediaCoreConfig);
                jpegReceiver.setLiveImageListener(new SVMjpegHttpReceiver.LiveImageListener() {
                    @Override
                    public void notifySetLiveImage(Bitmap bitmap, SVImageMetaData mData) {
                        setLiveImage(bitmap, mData);
                    }
                });
                jpegReceiver.setMessageHelper(messageHelper);
                return jpegReceiver;
            }
        } else if (liveStreamMode == 2) {
            SVMjpegHttpReceiver receiver ;
            // With SD-card recording enabled, the receiver is built with mode 0 instead of 2,
            // while this controller still treats the session as method 2, which starts no audio.
            if(recorderInfo.isEnableSDCardRecord()) {
                //SDカード録画設定「有効」の場合
                receiver = new SVMjpegHttpReceiver(0, UID, cameraInfo, recorderInfo, mediaCoreConfig);
            }else{
                receiver = new SVMjpegHttpReceiver(liveStreamMode, UID, cameraInfo, recorderInfo, mediaCoreConfig);
            }
            receiver.setLiveImageListener(new SVMjpegHttpReceiver.LiveImageListener() {
                @Override
                public void notifySetLiveImage(Bitmap bitmap, SVImageMetaData mData) {
                    setLiveImage(bitmap, mData);
                }
            });
            receiver.setMessageHelper(messageHelper);
            return receiver;
        }else if (liveStreamMode == 1) {
            // HTTPストリーミング
            if (cameraInfo.getRegistDeviceType() != 3) {
                // Non-ONVIF cameras must have resolved to H.264 or H.265 in getLiveSetting. A JPEG
                // result reports error 12 and yields no receiver, so startPlayer returns before
                // setting up audio.
                if (liveStreamFormat != FORMAT_H264&&liveStreamFormat != FORMAT_H265) {
                    messageHelper.setErrorMessage(12);
                    return null;
                }
            }

            // Audio is received only when the config enables it and the camera's aEnable is in,
            // inout, inout_full or 1. A value such as 0 or null leaves the stream video-only.
            boolean isAudioROReceive = mediaCoreConfig.isAudioReceiveEnable();
            if (isAudioROReceive && audioEnable != null &&
                    (audioEnable.equals("in") || audioEnable.equals("inout") || audioEnable.equals("inout_full") || audioEnable.equals("1"))) {
                isAudioROReceive = true;
            } else {
                isAudioROReceive = false;
            }

            SVCameraLiveReceiver liveReceiver =
                    new SVCameraLiveReceiver(cameraInfo,isDeviceEnableH265, activeStreamNumber, liveStreamFormat,audioBitRate, audioInterval,isAudioROReceive,false);
            liveReceiver.setMessageHelper(messageHelper);
            // These callbacks feed the stream's decoded PCM into this controller's audio player.
            // Data is queued with putAudioData, the receiver polls isAudioBufferEmpty, and
            // playback begins once it signals that the buffer is filled.
            liveReceiver.setCameraLiveReceiverListener(new SVCameraLiveReceiver.SVCameraLiveReceiverListener() {
                public void notifySetLiveImage(Bitmap bitmap, SVImageMetaData mData) {
                    setLiveImage(bitmap, mData);
                }

                @Override
                public boolean isAudioBufferEmpty() {
                    return isBufferEmpty();
                }

                @Override
                public void notifyPcmData(SVPcmData pcmData) {
                    putAudioData(pcmData);
                }

                @Override
                public void notifyPcmDataBufferIsCompleted() {
                    startAudio();
                }
            });
            return liveReceiver;
        } else if(liveStreamMode == 3) {
            // RTP over HTTPによる配信
            if (!cameraInfo.isEnableH264()&&!cameraInfo.isEnableH265()) {
                // Method 3 needs a camera that allows H.264 or H.265; otherwise it reports the
                // same error 12 as method 1.
                messageHelper.setErrorMessage(12);
                return null;
            }
            final SVRtpOverHttpReceiver receiver = new SVRtpOverHttpReceiver(liveStreamMode, cameraInfo, recorderInfo, UID, false);
            receiver.setMessageHelper(messageHelper);
            receiver.setLiveImageListener(new SVRtpOverHttpReceiver.LiveImageListener() {
                public void notifySetLiveImage(Bitmap bitmap, SVImageMetaData mData) {
                    setLiveImage(bitmap, mData);
                }
            });

            return receiver;
        }else{
           // Any other stream method yields no receiver, so startPlayer returns before the audio
           // setup.
           return null;
        }
    }

    /**
     * ライブ画面にImageViewを設定する
     *
     * @param bitmap
     */
    public void setLiveImage(Bitmap bitmap, SVImageMetaData mData) {
        // A null frame is how receivers signal a lost connection; it is reported as code -999
        // instead of being drawn.
        if (bitmap == null){
            if (messageHelper != null){
                // Notify error
                messageHelper.setMessageInfo(-999, "Connection error");
            }
            return;
        }

        // A recycled bitmap can no longer be drawn, so the frame is dropped without notice.
        if (bitmap.isRecycled()) {
            return;
        }
        setImage(bitmap, mData);
        // The codec number sent to the listener maps G726 to 1, G711 to 2, AAC to 3 and None to 0.
        int codecs = 0;
        if (audioEnc == Encord.G726) codecs = 1;
        else if (audioEnc == Encord.G711) codecs = 2;
        else if (audioEnc == Encord.AAC) codecs = 3;
        SVPacketInfo packet = new SVPacketInfo();
        packet.streamState = IPVStreamState.STREAM_STATE_LIVE;
        if (mData != null){
            packet.setSdrecStatus(mData.isReceiveSdrecStatus(), mData.getSdrecStatus1(), mData.getSdrecStatus2());
            if (mData != null) packet.setImageStyle(mData.getImageStyle());
        }
        // Each drawn frame reports its pixel size, a fixed 1, the codec number and the live packet
        // state. listener comes from the base controller and must be set before frames arrive, or
        // this throws NullPointerException.
        listener.notifyStreaming(bitmap.getWidth(), bitmap.getHeight(), 1, codecs, packet);
    }
    /**
     * ライブ画面再生開始<br>
     * UIDを取得する<br>
     * ライブ画面音声形式設定処理をセットする<br>
     * ライブ画面再生をセットする<br>
     * ライブ画面音声再生をセットする<br>
     */
    public synchronized void startPlayer(final IPVMediaCoreConfig mediaCoreConfig) {
        //no mediaCoreConfig
        if (mediaCoreConfig == null) {
            // A null config is reported as error 3, and nothing is started or torn down.
            messageHelper.setErrorMessage(3);
            return;
        }

        // The stream method selects every later branch: 0 and 2 are JPEG over HTTP, 1 is
        // H.264/H.265 streaming, and 3 is RTP over HTTP.
        liveStreamMode = mediaCoreConfig.getStreamMethod();
        setMultiScreen(mediaCoreConfig.isMultiScreen());

        // Methods 2, 3 and any other value take the UID from the recorder and the audio settings
        // from the camera, without asking the camera CGI. Audio is marked on only when both values
        // are non-zero, so a bitrate of 64 with an interval of 0 gives "0".
        if (liveStreamMode != 0 && liveStreamMode != 1) {
           UID = recorderInfo.getUID();
            audioBitRate = cameraInfo.getAudioBitrate();
            audioInterval = cameraInfo.getAudioInterval();
            if (audioBitRate != 0 && audioInterval != 0) {
               audioEnable = "1"; // audio enabled
            }else {
                audioEnable = "0"; // No audio
            }
        }
        else {
            // Method 1 clears the format fields before querying them, so values from an earlier
            // start cannot carry into getLiveSetting. For example, an ONVIF codec result other
            // than 1, 3 or 4 leaves iTransmit_onvif at 0 and ends in error 14.
            if (liveStreamMode == 1) {
                activeStreamNumber = mediaCoreConfig.getLiveStreamNumber();
                iTransmit_h264 = 0;
                streamMode = 0;
                streamEncode = 0;
                isDeviceEnableH265 = false;
                iTransmit_onvif = 0;

                int result = getLiveSetting(); //配信形式の取得
                if (result == ERROR_GET_LIVE_SETTING){
                    return;
                }else if(result == ERROR_FORMAT_MPEG4) {
                    messageHelper.setErrorMessage(13);
                    return;
                }else if(result == ERROR_NO_LIVE_STREAM) {
                    messageHelper.setErrorMessage(14);
                    return;
                }
            }
            // ONVIF devices skip the UID request and use fixed audio settings: G711, receive only,
            // interval 40 and rtsp mode 1.
            if (cameraInfo.getRegistDeviceType() == 3) {
                rstpMode_h264 = 1;
                audioEnc = Encord.G711;
                audioEnable = "in";
                audioInterval = 40;
            }else{
                SVMessageHelperForCameraCgi mh = new SVMessageHelperForCameraCgi();
                // The local helper captures messages from the UID request instead of showing them.
                // Only code -400 is passed on as is; any other failure becomes error 1.
                UID = getLiveCameraUid(mh); //ライブ画面再生　uid取得
                if (UID == null || UID.equals("")) {
                    if ((mh != null) && (mh.msgInfo != null) && (mh.msgInfo.code == -400)) {
                        messageHelper.setMessageInfo(mh.msgInfo.code, mh.msgInfo.msg, mh.msgInfo.other);
                    } else {
                        messageHelper.setErrorMessage(1);
                    }
                    return;
                }
                // Setdata loading runs in the background and is not awaited, so a failure there
                // does not stop playback.
                new Thread(new Runnable() {
                    public void run() {
                        getCameraSetdata();

                    }
                }).start();
            }
            // Method 0 only plays G726 audio, and method 1 accepts G726, G711 or AAC. Any other
            // codec clears audioEnable, which createReceiver then reads as no audio.
            if (liveStreamMode == 0) {
                if (audioEnc != Encord.G726) audioEnable = null;
            } else if (liveStreamMode == 1) {
                if (audioEnc != Encord.G726 && audioEnc != Encord.G711 && audioEnc != Encord.AAC) audioEnable = null;
            }
        }


        //ライブ画面再生　H264(HD)のrtspモード設定 rtsp_mode値=0の場合、rtsp_mode値=1に変更する | Change of H264 (HD)'s rtsp mode(rtsp_mode) Change to rtsp_mode value=1 if rtsp_mode value = 0
        if (liveStreamMode == 1 && rstpMode_h264 == 0  && mediaCoreConfig.isAutoRtspModeEnable()) {
            // This runs only for method 1 with a reported rtsp mode of 0 and the config's auto
            // switch on. The listener is told first, and then the camera is asked on the calling
            // thread to set mode 1.
            listener.notifyMediaPlayEvent(IPVCoreError.NOTIFY_LIVE_MODE_CHANGE_RTSP, cameraInfo.getCameraId()); //RTSP change message
            changeRtspMode(); //rtspモード自動変更
        }

        if (mediaCoreConfig != null) {
            this.mediaCoreConfig = mediaCoreConfig;
            // A receiver left by stopPlayer is reused if it is still running; otherwise it is
            // stopped and rebuilt with the current settings. In both cases start() is called on
            // it.
            if (receiver == null) {
                // Generate a live stream receiver.
                receiver = createReceiver(true, mediaCoreConfig);
            } else {
                if (!receiver.isRunning()) {
                    // stop,re-createReceiver,start
                    receiver.stop(true);
                    receiver = createReceiver(true, mediaCoreConfig);
                }
            }
            if (receiver != null) {
                // Start receiving live stream.
                receiver.start();
            }
        }

        // Without a receiver, the audio objects from a previous start are left as they are.
        if (null == receiver) {
            return;
        }
        // Any earlier audio receiver and player are released before new ones are chosen.
        if (audioHttpReceiver != null) {
            audioHttpReceiver.stop(true);
        }
        audioHttpReceiver = null;
        if (audioPlay != null) {
            audioPlay.cleanUp();
        }
        audioPlay = null;
        if (mediaCoreConfig.isAudioReceiveEnable()) {
            if (liveStreamMode == 0
                    || liveStreamMode == 1
                    || liveStreamMode == 3) {
                // Method 1 gets only a player, fed by the video receiver's PCM callbacks. Methods
                // 0 and 3 fetch audio through a separate SVAudioHttpReceiver, and method 2 gets no
                // audio.
                if (liveStreamMode == 1){
                    audioPlay = new SVAudioPlay();
                }else {
                    audioHttpReceiver = new SVAudioHttpReceiver();
                    audioHttpReceiver.initReceiver(this, liveStreamMode, UID, cameraInfo, recorderInfo,
                            audioBitRate, audioInterval, audioEnable);
                    audioPlay = new SVAudioPlay();
                    // Start playing audio.
                    audioHttpReceiver.start();
                }
            }
        }

    }

    /**
     * Result codes of getLiveSetting. startPlayer maps the MPEG-4 result to error 13 and no stream
     * to error 14; for the first code, getLiveSetting has already reported its own message.
     */
    private static final int ERROR_GET_LIVE_SETTING = -1;
    private static final int SUCCESS_GET_LIVE_SETTING = 0;
    private static final int ERROR_FORMAT_MPEG4 = 1;
    private static final int ERROR_NO_LIVE_STREAM = 2;

    /**
     *  ライブ配信形式を取得する
     */
    private synchronized int getLiveSetting() {
        // The info query runs on a worker thread, but join makes this call wait for it, so the
        // fields it sets are visible afterwards. An interrupt ends the wait early, and reading
        // continues with whatever was set by then.
        SVMessageHelperForCameraCgi mh = new SVMessageHelperForCameraCgi();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getInfoProcess(mh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Any message captured during the query counts as failure: -400 is forwarded as is, and
        // anything else becomes error 1.
        if ((mh != null) && (mh.msgInfo != null)) {
            if ((mh != null) && (mh.msgInfo != null) && (mh.msgInfo.code == -400)) {
                messageHelper.setMessageInfo(mh.msgInfo.code, mh.msgInfo.msg, mh.msgInfo.other);
            }else {
                messageHelper.setErrorMessage(1);
            }
            return ERROR_GET_LIVE_SETTING;
        }

        int ret = SUCCESS_GET_LIVE_SETTING;


        // Worked cases: iTransmit 1, StreamMode 1 and StreamEncode 0 give H.264 without H.265
        // support. Encode 1 gives H.264 and any other non-zero encode gives H.265, and both mark
        // the device H.265-capable. iTransmit 0 with the ONVIF flag set gives JPEG, and both flags
        // at 0 give no stream.
        this.liveStreamFormat = FORMAT_JPEG;
        if(iTransmit_h264 != 0) {
            // With transmission on, any stream mode other than 1 is treated as MPEG-4, which this
            // controller does not play.
            if(streamMode != 1) { //MPEG4? 例外処理
                SVLog.log(TAG,"Live stream format is MPEG-4");
                return ERROR_FORMAT_MPEG4;
            }
            if(streamEncode != 0) { //H.265対応
                isDeviceEnableH265 = true;
                if (streamEncode == 1) { //H.264
                    this.liveStreamFormat = FORMAT_H264; //H.264
                } else {
                    this.liveStreamFormat = FORMAT_H265; //H.265
                }
            }else {
                isDeviceEnableH265 = false;
                this.liveStreamFormat = FORMAT_H264; //H.264
            }
        } else if(iTransmit_onvif != 0) {
            this.liveStreamFormat = FORMAT_JPEG; //JPEG
        } else {
            SVLog.log(TAG, "No　live stream");
            return ERROR_NO_LIVE_STREAM;
        }

        return ret;
    }

    /**
     * ライブストリーム配信設定を取得する
     */
    private void getInfoProcess(SVMessageHelper mh) {
        // ONVIF devices start from H.264 defaults with rtsp mode 1 and then ask the device for the
        // codec of the active stream.
        if (cameraInfo.getRegistDeviceType() == 3) {
            //ONVIF機はONVIFでコーデックを取得する
            iTransmit_h264 = 1;  //h.264配信
            streamMode = 0;
            streamEncode = 0;
            rstpMode_h264 = 1;

            SVOnvifHandle mOnvifDevice = cameraInfo.getOnvifDeviceHandle();

            if (mOnvifDevice != null) {
                int updateResult = SVOnvifController.getInstance().updateDevice(mOnvifDevice);
                if (updateResult == 0) {
                    int codecResult = SVOnvifController.getInstance().getStreamCodecType(mOnvifDevice,activeStreamNumber);
                    // Code 3 gives H.264 and code 4 gives H.265. Code 1 sets the ONVIF flag and
                    // then falls into default, which clears the H.264 fields, so it ends as JPEG.
                    // Any other code clears the same fields without the flag, so getLiveSetting
                    // reports no stream.
                    switch (codecResult) {
                        case 1:
                            SVLog.log(TAG, "??? codec: MJPEG");
                            iTransmit_h264 = 0;
                            streamMode = 0;
                            streamEncode = 0;
                            iTransmit_onvif = 1;
                            // fall through
                        default:
                            SVLog.log(TAG, "??? codec: MJPEG");
                            iTransmit_h264 = 0;
                            streamMode = 0;
                            streamEncode = 0;
                            break;
                        case 3:
                            SVLog.log(TAG, "??? codec: H264");
                            iTransmit_h264 = 1;
                            streamMode = 1;
                            streamEncode = 1;
                            iTransmit_onvif = 1;
                            break;
                        case 4:
                            SVLog.log(TAG, "??? codec: H265");
                            iTransmit_h264 = 1;
                            streamMode = 1;
                            streamEncode = 2;
                            iTransmit_onvif = 1;
                            break;
                    }
                } else {
                    //connection error
                    int code = SVOnvifController.getInstance().getFaultCode(mOnvifDevice);
                    // Only fault codes 2011 to 2013 are handed to the helper as SSL errors. A
                    // failed update with another code, or a null handle, keeps iTransmit 1 and
                    // StreamMode 0, which getLiveSetting reads as MPEG-4 unless a message was
                    // captured.
                    switch (code) {
                        case 2011:
                        case 2012:
                        case 2013:
                            //SSLエラー
                            mh.setErrorSSLMessage(code);
                            break;
                    }
                }
            }
            return;
        }
        String url = SVCommonHelper.getCameraAddress(cameraInfo);
        url = (url != null) ? url + "/" : "";

        // The page parameter is the current time as 14 digits, so the request URL changes every
        // second.
        String cgi = "cgi-bin/getinfo?FILE=1&page="
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Long.valueOf(System.currentTimeMillis()));

        String ret = "";
        SVHttpHelper2 httpHelper = new SVHttpHelper2();
        if (mh != null) {
            httpHelper.setMessageHelper(mh);
        }
        SVHttpResponse response = null;
        try {
            response = httpHelper.doRequestWithTextHeaderAndResponse(
                    url,
                    cgi,
                    cameraInfo.getUsername(),
                    cameraInfo.getPassword(),
                    SVHttpClassWorker.UrlMode.DIRECTCAMERA,
                    true,
                    true,
                    null,
                    null,
                    false,
                    false);
            if (response != null) {
                ret = response.content;
            }
        } catch (IOException e) {
            if (response == null) response = new SVHttpResponse();
            response.code = -999;
            response.msg = e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            if (response == null) response = new SVHttpResponse();
            response.code = -999;
            response.msg = e.getMessage();
            e.printStackTrace();
        }

        // Lines are key=value, split at the first '='. StreamMode has no stream suffix, but above
        // stream 1 the transmit and encode keys do, e.g. iTransmit_h264_3 and StreamEncode_3 for
        // stream 3. A non-numeric value ends the loop through the catch, keeping whatever was
        // parsed before it.
        try {
            String tagControl = "iTransmit_h264";
            String tagEncode = "StreamEncode";
            if (activeStreamNumber > 1) {
                tagControl = tagControl + "_" + activeStreamNumber;
                tagEncode = tagEncode + "_" + activeStreamNumber;
            }
            // When the request threw or returned nothing, ret stays empty, so no line is parsed
            // and the fields keep the values set by startPlayer.
            if (response != null) {
                String[] params = ret.split("[\n]");
                for (String info : params) {
                    if (info != null && info.length() > 0) {
                        String[] values = info.split("[=]", 2);
                        if (values != null && values.length > 1) {
                            if (values[0].equals("StreamMode")) {
                                streamMode = Integer.parseInt(values[1]);
                            } else if (values[0].equals(tagControl)) {
                                iTransmit_h264 = Integer.parseInt(values[1]);
                            } else if (values[0].equals(tagEncode)) {
                                streamEncode = Integer.parseInt(values[1]);
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            if (response == null) response = new SVHttpResponse();
            response.code = -999;
            response.msg = e.getMessage();
            e.printStackTrace();
        }
    }


    /**
     * 各種クラスのcleanUp処理を呼び出す
     * ライブレシーバクラス変数をnull設定
     */
    public void cleanUp() {
        // Full teardown: unlike stopPlayer, it also drops the video receiver, so the next
        // startPlayer builds a new one and restartPlayer has nothing to act on.
        SVLog.log(TAG, "cleanUp is called");
        if (receiver != null) {
            receiver.stop(true);
            receiver = null;
        }
        if (audioHttpReceiver != null) {
            audioHttpReceiver.stop(true);
            audioHttpReceiver = null;
        }

        if (audioPlay != null) {
            audioPlay.cleanUp();
            audioPlay = null;
        }
    }

    /**
     * ライブレシーバ停止処理
     */
    public synchronized void stopPlayer() {
        // The video receiver is stopped with false and kept, so restartPlayer can rebuild it and
        // startPlayer can reuse or rebuild it. The audio objects are released and recreated on the
        // next start.
        if (receiver != null) {
            receiver.stop(false);
        }
        if (audioHttpReceiver != null) {
            audioHttpReceiver.stop(true);
        }
        audioHttpReceiver = null;
        if (audioPlay != null) {
            audioPlay.cleanUp();
        }
        audioPlay = null;
    }

    /**
     * ライブレシーバ再開処理
     */
    public synchronized void restartPlayer() {
        // Acts only when a receiver exists. The receiver is replaced with one built from the
        // stored config, the settings found by the last startPlayer and the earlier resolution;
        // audio is not touched.
        if (receiver != null) {
            receiver.stop(true);
            receiver = null;
            receiver = createReceiver(false, mediaCoreConfig);
            // Start receiving live stream.
            if (receiver != null) {
                receiver.start();
            }
        }
        return;
    }

    /**
     * ライブ音声再生処理
     */
    public void startAudio() {
        // Called by the H.264/H.265 receiver once its PCM buffer is filled. isAudio records that
        // playback was requested, and isStartedAudio also checks it.
        if (audioPlay != null) {
            isAudio = true;
            audioPlay.startAudio();
        }
    }

    /**
     * ライブ音声データ追加
     *
     * @param newdata 音声データ
     */
    public void putAudioData(SVPcmData newdata) {
        // Data that arrives while no player exists, for example after stopPlayer, is dropped.
        if (audioPlay != null) {
            audioPlay.putAudioData(newdata);
        }
    }

    /**
     * ライブ音声データ存在チェック
     *
     * @return true（データがない） false（データがある）
     */
    public boolean isBufferEmpty() {
        // With no player the result is false, the same answer as a buffer that holds data.
        boolean ret = false;
        if (audioPlay != null) {
            ret = audioPlay.isBufferEmpty();
        }
        return ret;
    }

    /**
     * ライブ音声再生中チェック
     *
     * @return true（再生中） false（再生していない）
     */
    public boolean isStartedAudio() {
        // True only when a player exists, startAudio has run and the player reports that it has
        // started.
        if (audioPlay != null && isAudio && audioPlay.isStarted()) {
            return true;
        } else {
            return false;
        }
    }


    public enum ErrorType {
        ERR_NOTIFICATION_JPEG,
        ERR_NOTIFICATION_AUDIO
    }
    /**
     * Both error kinds stop only the audio path; the video receiver keeps running.
     */
    public void notifyError(ErrorType errorType) {
        //音声停止
        if(errorType == ErrorType.ERR_NOTIFICATION_JPEG || errorType == ErrorType.ERR_NOTIFICATION_AUDIO) {
            if (audioHttpReceiver != null) {
                audioHttpReceiver.stop(true);
            }
            audioHttpReceiver = null;
            if (audioPlay != null) {
                audioPlay.cleanUp();
            }
            audioPlay = null;
        }
    }


    /**
     * H.264(HD) rtsp受信を強制変更（h264_rtsp_mode値=1）
     */
    private void changeRtspMode() {
        String url = SVCommonHelper.getCameraAddress(cameraInfo);
        url = (url != null) ? url + "/" : "";

        String setcgi = "set_h264";
        // For stream 2 this sends cgi-bin/set_h264_2?h264_rtsp_mode=1, while streams 0 and 1 use
        // set_h264. The outcome is not returned, and exceptions are only printed.
        if(activeStreamNumber > 1) setcgi = setcgi + "_" + activeStreamNumber;
        setcgi = "cgi-bin/" + setcgi + "?h264_rtsp_mode=1";

        SVHttpHelper2 httpHelper = new SVHttpHelper2();

        SVHttpResponse response = null;
        try {
            response = httpHelper.doRequestWithTextHeaderAndResponse(
                    url,
                    setcgi,
                    cameraInfo.getUsername(),
                    cameraInfo.getPassword(),
                    SVHttpClassWorker.UrlMode.DIRECTCAMERA,
                    true,
                    true,
                    null,
                    null,
                    false,
                    false);
        } catch (Exception e) {
            if(response == null)response = new SVHttpResponse();
            response.code = -999;
            response.msg = e.getMessage();
            e.printStackTrace();
        }
        return ;
    }



    /**
     * カメラのMessageHelper
     */
    private class SVMessageHelperForCameraCgi extends SVMessageHelper {
        /**
         * Holds the last message the helper received. Callers create a fresh instance for each
         * request and read a non-null value as failure.
         */
        public SVMessageInfo msgInfo = null;

        public SVMessageHelperForCameraCgi() {
            setSVMessageHelperListener(new SVMessageHelperListener() {
                @Override
                public void notifyMessageInfo(SVMessageInfo info) {
                    msgInfo = info;
                }
            });
        }

        /**
         * Clears the captured message so the instance can serve another request.
         */
        public void reset() {
            msgInfo = null;
        }
    }

}
