/*
 * Settings for an SD card playback session: the start and stop dates to play and whether to
 * receive audio, which is off by default.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

import java.util.Date;

public class IPVSdPlayConfig {

    /**
     * 再生開始日時
     */
    private Date playFromDate = null;

    /**
     * 再生停止日時
     */
    private Date playToDate = null;

    /**
     * 音声受信の有効/無効を指定します
     */
    private boolean audioReceiveEnable = false;

    /**
     * 再生開始日時を取得します
     *
     * @return 再生開始日時
     */
    public Date getPlayFromDate() {
        // Returns the same Date object that was set, so changing it afterwards changes this
        // setting too.
        return playFromDate;
    }

    /**
     * 再生開始日時を設定します
     *
     * @param playFromDate 再生開始日時
     */
    public void setPlayFromDate(Date playFromDate) {
        // Stored as given; null is allowed and nothing checks that it comes before the stop date.
        this.playFromDate = playFromDate;
    }

    /**
     * 再生停止日時を取得します
     *
     * @return 再生停止日時
     */
    public Date getPlayToDate() {
        return playToDate;
    }

    /**
     * 再生停止日時を設定します
     *
     * @param playToDate 再生停止日時
     */
    public void setPlayToDate(Date playToDate) {
        this.playToDate = playToDate;
    }

    /**
     * 音声受信の有効/無効を取得します
     *
     * @return 音声受信の有効/無効
     */
    public boolean isAudioReceiveEnable() {
        return audioReceiveEnable;
    }

    /**
     * 音声受信の有効/無効を設定します
     *
     * @param audioReceiveEnable 音声受信の有効/無効
     */
    public void setAudioReceiveEnable(boolean audioReceiveEnable) {
        this.audioReceiveEnable = audioReceiveEnable;
    }

}
