/*
 * Holds playback settings as a mutable bean with defaults: NDR play method, normal NDR mode,
 * transcode bit rate 256, resolution 320, frame rate 100, no start date and audio reception off.
 * Setters store values without range checks, so whatever reads them must validate.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

import java.util.Date;

public class IPVPlayConfig {

    /**
     * Method and NDR mode take IPVPlayMethod and IPVNdrPlayMode values. They are stored
     * independently, so ndrMode keeps its value even when method is set to transcode.
     */
    private int method = IPVPlayMethod.PLAY_METHOD_NDR_PLAY;
    private int ndrMode = IPVNdrPlayMode.NDR_PLAY_MODE_NORMAL;
    /** Trancode bit rate */
    private int trascodeBitrate = 256;
    /** Transcode resolution */
    private int transcodeResolution = 320;
    /** Transcode frame rate */
    private int transcodeFramerate = 100;
    /** Play from date */
    private Date playFromDate = null;
    /** audio receive flag */
    private boolean audioReceiveEnable = false;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getNdrMode() {
        return ndrMode;
    }

    public void setNdrMode(int ndrMode) {
        this.ndrMode = ndrMode;
    }

    public int getTrascodeBitrate() {
        return trascodeBitrate;
    }

    public void setTrascodeBitrate(int trascodeBitrate) {
        this.trascodeBitrate = trascodeBitrate;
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

    public Date getPlayFromDate() {
        return playFromDate;
    }

    /**
     * The Date is stored by reference, so later changes to the caller's Date object show through
     * getPlayFromDate. null is the default.
     */
    public void setPlayFromDate(Date playFromDate) {
        this.playFromDate = playFromDate;
    }

    public boolean isAudioReceiveEnable() {
        return audioReceiveEnable;
    }

    public void setAudioReceiveEnable(boolean audioReceiveEnable) {
        this.audioReceiveEnable = audioReceiveEnable;
    }

}
