/*
 * Holds the settings for one media session: how video is fetched (one of the STREAM_METHOD_*
 * codes), live stream and JPEG options, the recorder play type, transcode options, record and play
 * time ranges, SD playback details, audio reception, a download directory and multi-screen mode.
 * The constructor fills in defaults. Every field is a plain get/set pair with no checks, and
 * nothing here ties a field to a particular stream method.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import java.util.Date;

/**
 * メディア設定情報クラス
 */
public class IPVMediaCoreConfig {

    /**
     * ライブ映像取得方式 - MJPEGカメラ直接
     */
    public static final int STREAM_METHOD_LIVE_MJPEG_CAMERA = 0;

    /**
     * ライブ映像取得方式 - RTP over RTSP over HTTPカメラ直接
     */
    public static final int STREAM_METHOD_LIVE_RTP_OVER_RTSP_OVER_HTTP_CAMERA = 1;

    /**
     * ライブ映像取得方式 - MJPEGレコーダー経由
     */
    public static final int STREAM_METHOD_LIVE_MJPEG_THROUGH_RECORDER = 2;

    /**
     * ライブ映像取得方式 - HTTP Pushストリームレコーダー経由
     */
    public static final int STREAM_METHOD_LIVE_HTTP_PUSH_STREAM_RECORDER = 3;

    /**
     * 録画再生映像取得方式 - HTTP Pullレコーダー経由
     */
    public static final int STREAM_METHOD_PLAY_HTTP_PULL_RECORDER = 4;

    /**
     * 録画再生映像取得方式 - HTTP Pushトランスコードレコーダー経由
     */
    public static final int STREAM_METHOD_PLAY_HTTP_PUSH_TRANSCODE_RECORDER = 5;

    /**
     * SD録画再生映像取得方式 - RTP over RTSP over HTTPカメラ直接
     */
    public static final int STREAM_METHOD_SDPLAY_RTP_OVER_RTSP_OVER_HTTP_CAMERA = 6;

    /**
     * SD録画再生映像取得方式 - RTP over RTSP over HTTP SDレコーダー経由
     */
    public static final int STREAM_METHOD_SDPLAY_RTP_OVER_RTSP_OVER_HTTP_SDRECORDER = 7;

    /**
     * SD録画ダウンロード - MP4ダウンロードカメラ直接
     */
    public static final int STREAM_METHOD_SDMP4DOWNLOAD_CAMERA = 8;

    /**
     * 映像再生ダウンロード - MP4ダウンロードレコーダー経由
     */
    public static final int STREAM_METHOD_MP4DOWNLOAD_RECORDER = 9;

    /**
     * 再生モード - ノーマル
     */
    public static final int RECORDER_PLAY_TYPE_NORMAL = 0;

    /**
     * 再生モード - IDRのみ
     */
    public static final int RECORDER_PLAY_TYPE_IDR_ONLY = 1;

    /**
     * 再生モード - サブストリーム
     */
    public static final int RECORDER_PLAY_TYPE_SUBSTREAM = 2;

    /**
     * 再生モード - トランスコード
     */
    public static final int RECORDER_PLAY_TYPE_TRANSCODE = 3;

    private boolean isAutoRtspModeEnable;

    /**
     * Holds one of the STREAM_METHOD_* codes 0 to 9; it starts as STREAM_METHOD_LIVE_MJPEG_CAMERA.
     */
    private int streamMethod;

    private int liveStreamNumber;

    private int liveJpegResolution;

    private int liveJpegFramerate;

    /**
     * Holds one of the RECORDER_PLAY_TYPE_* codes 0 to 3.
     */
    private int recorderPlayType;

    private int transcodeBitrate;

    private int transcodeResolution;

    private int transcodeFramerate;

    /**
     * The Date fields keep the caller's Date objects themselves, because the setters and getters
     * pass the same reference. Mutating a Date after setting it therefore changes this config as
     * well.
     */
    private Date recordFromDate;

    private Date recordToDate;

    /**
     * Stored exactly as given and null until it is set.
     */
    private SVVideoAdapter sdRecordInformation;

    private int sdPlayVideoCodec;

    private int sdPlayStreamNumber;

    private Date playFromDate;

    private Date playToDate;

    private boolean audioReceiveEnable;

    private String downloadDirectoryPath;

    private String sdRecStartString;

    private String sdAlarmTypeString;

    /**
     * Not assigned in the constructor, so it starts at Java's default of false.
     */
    private boolean isMultiScreen;

    /**
     * Defaults: live MJPEG straight from the camera, live stream 1, normal play type, automatic
     * RTSP mode off and audio off. The Date, String and adapter fields start null, so readers must
     * handle null until a setter is called.
     */
    public IPVMediaCoreConfig() {

        isAutoRtspModeEnable = false;

        streamMethod = STREAM_METHOD_LIVE_MJPEG_CAMERA;

        liveStreamNumber = 1;

        liveJpegResolution = 1280;

        liveJpegFramerate = 1;

        recorderPlayType = RECORDER_PLAY_TYPE_NORMAL;

        transcodeBitrate = 256;

        transcodeResolution = 320;

        transcodeFramerate = 100;

        recordFromDate = null;

        recordToDate = null;

        sdRecordInformation = null;

        sdPlayVideoCodec = 0;

        sdPlayStreamNumber = 0;

        playFromDate = null;

        playToDate = null;

        audioReceiveEnable = false;

        downloadDirectoryPath = null;

        sdRecStartString = null;

        sdAlarmTypeString = null;
    }

    public int getStreamMethod() {
        return streamMethod;
    }

    /**
     * Stores any int as given; a value outside 0 to 9 matches none of the STREAM_METHOD_* codes.
     */
    public void setStreamMethod(int streamMethod) {
        this.streamMethod = streamMethod;
    }

    public int getLiveStreamNumber() {
        return liveStreamNumber;
    }

    public void setLiveStreamNumber(int liveStreamNumber) {
        this.liveStreamNumber = liveStreamNumber;
    }

    public int getLiveJpegResolution() {
        return liveJpegResolution;
    }

    public void setLiveJpegResolution(int liveJpegResolution) {
        this.liveJpegResolution = liveJpegResolution;
    }

    public int getLiveJpegFramerate() {
        return liveJpegFramerate;
    }

    public void setLiveJpegFramerate(int liveJpegFramerate) {
        this.liveJpegFramerate = liveJpegFramerate;
    }

    public int getRecorderPlayType() {
        return recorderPlayType;
    }

    /**
     * Stores any int as given; a value outside 0 to 3 matches none of the RECORDER_PLAY_TYPE_*
     * codes.
     */
    public void setRecorderPlayType(int recorderPlayType) {
        this.recorderPlayType = recorderPlayType;
    }

    public int getTranscodeBitrate() {
        return transcodeBitrate;
    }

    /**
     * The transcode setters store values without checks and do not change recorderPlayType.
     */
    public void setTranscodeBitrate(int transcodeBitrate) {
        this.transcodeBitrate = transcodeBitrate;
    }

    public int getTranscodeResolution() {
        return transcodeResolution;
    }

    public void setTranscodeResolution(int transcodeResolution) {
        this.transcodeResolution = transcodeResolution;
    }

    public int getTranscodeFramerate() {
        return transcodeFramerate;
    }

    public void setTranscodeFramerate(int transcodeFramerate) {
        this.transcodeFramerate = transcodeFramerate;
    }

    public SVVideoAdapter getSdRecordInformation() {
        return sdRecordInformation;
    }

    /**
     * Passing null restores the constructor default.
     */
    public void setSdRecordInformation(SVVideoAdapter recordInformation) {
        this.sdRecordInformation = recordInformation;
    }

    public Date getRecordFromDate() {
        return recordFromDate;
    }

    /**
     * Stores the reference as given; null restores the default. recordToDate is set separately,
     * and nothing checks the order of the two dates.
     */
    public void setRecordFromDate(Date recordFromDate) {
        this.recordFromDate = recordFromDate;
    }

    public Date getRecordToDate() {
        return recordToDate;
    }

    public void setRecordToDate(Date recordToDate) {
        this.recordToDate = recordToDate;
    }

    public int getSdPlayVideoCodec() {
        return sdPlayVideoCodec;
    }

    public void setSdPlayVideoCodec(int playVideoCodec) {
        this.sdPlayVideoCodec = playVideoCodec;
    }

    public int getSdPlayStreamNumber() {
        return sdPlayStreamNumber;
    }

    public void setSdPlayStreamNumber(int playStreamNumber) {
        this.sdPlayStreamNumber = playStreamNumber;
    }

    public Date getPlayFromDate() {
        return playFromDate;
    }

    /**
     * Play dates are kept apart from the record dates, so setting one pair leaves the other
     * untouched.
     */
    public void setPlayFromDate(Date playFromDate) {
        this.playFromDate = playFromDate;
    }

    public Date getPlayToDate() {
        return playToDate;
    }

    public void setPlayToDate(Date playToDate) {
        this.playToDate = playToDate;
    }

    public boolean isAudioReceiveEnable() {
        return audioReceiveEnable;
    }

    public void setAudioReceiveEnable(boolean audioReceiveEnable) {
        this.audioReceiveEnable = audioReceiveEnable;
    }

    public String getDownloadDirectoryPath() {
        return downloadDirectoryPath;
    }

    /**
     * The path is stored without any checks; a null passed here reads back as null.
     */
    public void setDownloadDirectoryPath(String downloadDirectoryPath) {
        this.downloadDirectoryPath = downloadDirectoryPath;
    }

    public String getSdRecStartString() {
        return sdRecStartString;
    }

    public void setSdRecStartString(String recStartString) {
        this.sdRecStartString = recStartString;
    }

    public String getSdAlarmTypeString() {
        return sdAlarmTypeString;
    }

    public void setSdAlarmTypeString(String alarmTypeString) {
        this.sdAlarmTypeString = alarmTypeString;
    }

    public boolean isAutoRtspModeEnable() {
        return isAutoRtspModeEnable;
    }

    /**
     * Independent of streamMethod; setting this flag leaves the stored method unchanged.
     */
    public void setAutoRtspModeEnable(boolean isAutoRtspModeEnable) {
        this.isAutoRtspModeEnable = isAutoRtspModeEnable;
    }

    public boolean isMultiScreen() {
        return isMultiScreen;
    }

    /**
     * Because the constructor skips this field, this setter is the only way to make it true.
     */
    public void setMultiScreen(boolean isMultiScreen) {
        this.isMultiScreen = isMultiScreen;
    }
}
