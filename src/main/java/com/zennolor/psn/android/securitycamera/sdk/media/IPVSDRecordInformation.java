package com.zennolor.psn.android.securitycamera.sdk.media;

import java.util.Date;

/**
 * Holds one SD recording entry. Before any setter runs, stream is STREAM1, type is SCHMN, and the
 * string, Date and raw fields are null.
 */
public class IPVSDRecordInformation {

    /**
     * 録画番号
     */
    private int recordNo = 0;

    /**
     * 再生ストリーム(SDRECORD_STREAM_*)
     */
    private int sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM1;

    /**
     * 録画種別(SDRECORD_TYPE_*)
     */
    private int recordType = IPVSDRecordType.SDRECORD_TYPE_SCHMN;

    /**
     * 開始日時
     */
    private String dateStringFrom = null;

    /**
     * 停止日時
     */
    private String dateStringTo = null;

    /**
     * ユーザ向け表記の開始日時
     */
    private Date dateTimeFrom = null;

    /**
     * ユーザ向け表記の停止日時
     */
    private Date dateTimeTo = null;


    /**
     * SD録画再生時の圧縮形式がH265かどうか
     */
    private boolean recordH265 = false;

    /**
     * カメラ(レコーダ)がH265対応かどうか
     * true:H.265対応
     * false:H.265非対応
     */
    private boolean cameraH265 = false;

    /**
     * サマリータイム状態
     */
    private int summarizeTime = 0;

    /**
     * ローカルDaylight SavingsTimeからのGMTオフセット時間（単位：秒）
     */
    private int deltaGMT = 0;

    /**
     * 生の開始日時
     */
    private String rawRecStart;

    /**
     * 生のアラーム種別
     */
    private String rawAlarmType;

    /**
     * 録画番号を取得します
     *
     * @return 録画番号
     */
    public int getRecordNo() {
        return recordNo;
    }

    /**
     * 録画番号を設定します
     *
     * @param recordNo 録画番号
     */
    public void setRecordNo(int recordNo) {
        this.recordNo = recordNo;
    }

    /**
     * 再生ストリーム(SDRECORD_STREAM_*)を取得します
     *
     * @return 再生ストリーム(SDRECORD_STREAM_*)
     */
    public int getSdrecStream() {
        return sdrecStream;
    }

    /**
     * 再生ストリーム(SDRECORD_STREAM_*)を設定します
     *
     * @param sdrecStream 再生ストリーム(SDRECORD_STREAM_*)
     */
    public void setSdrecStream(int sdrecStream) {
        // Stored without a range check, so any int is kept, even one outside the SDRECORD_STREAM_*
        // values.
        this.sdrecStream = sdrecStream;
    }

    /**
     * 録画種別(SDRECORD_TYPE_*)を取得します
     *
     * @return 録画種別(SDRECORD_TYPE_*)
     */
    public int getRecordType() {
        return recordType;
    }

    /**
     * 録画種別(SDRECORD_TYPE_*)を設定します
     *
     * @param recordType 録画種別(SDRECORD_TYPE_*)
     */
    public void setRecordType(int recordType) {
        // Stored without a range check, so any int is kept, even one outside the SDRECORD_TYPE_*
        // values.
        this.recordType = recordType;
    }

    /**
     * 開始日時を取得します
     *
     * @return 開始日時
     */
    public String getDateStringFrom() {
        return dateStringFrom;
    }

    /**
     * 開始日時を設定します
     *
     * @param dateStringFrom 開始日時
     */
    public void setDateStringFrom(String dateStringFrom) {
        // The string dates and the Date fields are independent; setting one never updates the
        // other.
        this.dateStringFrom = dateStringFrom;
    }

    /**
     * 停止日時を取得します
     *
     * @return 停止日時
     */
    public String getDateStringTo() {
        return dateStringTo;
    }

    /**
     * 停止日時を設定します
     *
     * @param dateStringTo 停止日時
     */
    public void setDateStringTo(String dateStringTo) {
        this.dateStringTo = dateStringTo;
    }

    /**
     * ユーザ向け表記の開始日時を取得します
     *
     * @return ユーザ向け表記の開始日時
     */
    public Date getDateTimeFrom() {
        return dateTimeFrom;
    }

    /**
     * ユーザ向け表記の開始日時を設定します
     *
     * @param dateTimeFrom ユーザ向け表記の開始日時
     */
    public void setDateTimeFrom(Date dateTimeFrom) {
        // The Date reference itself is kept, not a copy, so later changes to the caller's Date
        // show up here.
        this.dateTimeFrom = dateTimeFrom;
    }

    /**
     * ユーザ向け表記の停止日時を取得します
     *
     * @return ユーザ向け表記の停止日時
     */
    public Date getDateTimeTo() {
        // Returns the stored reference; changing the returned Date changes this entry.
        return dateTimeTo;
    }

    /**
     * ユーザ向け表記の停止日時を設定します
     *
     * @param dateTimeTo ユーザ向け表記の停止日時
     */
    public void setDateTimeTo(Date dateTimeTo) {
        this.dateTimeTo = dateTimeTo;
    }

    /**
     * SD録画再生時の圧縮形式がH265かどうかを取得します
     *
     * @return SD録画再生時の圧縮形式がH265かどうか
     */
    public boolean isRecordH265()
    {
        return this.recordH265;
    }

    /**
     * SD録画再生時の圧縮形式がH265かどうかを設定します
     *
     * @param recordH265 SD録画再生時の圧縮形式がH265かどうか
     */
    public void setRecordH265(boolean recordH265)
    {
        // Recording codec and camera capability are separate flags; one never sets the other.
        this.recordH265 = recordH265;
    }

    /**
     * カメラ(レコーダ)がH265対応かどうかを取得します
     *
     * @return trueはH.265対応、falseはH.265非対応
     */
    public boolean isCameraH265()
    {
        return this.cameraH265;
    }

    /**
     * カメラ(レコーダ)がH265対応かどうかを設定します
     *
     * @param cameraH265 カメラ(レコーダ)がH265対応かどうか
     */
    public void setCameraH265(boolean cameraH265)
    {
        this.cameraH265 = cameraH265;
    }

    /**
     * 生の開始日時を返します
     *
     * @return 生の開始日時
     */
    public String getRawRecStart()
    {
        return rawRecStart;
    }


    /**
     * 生の開始日時を設定します
     *
     * @param rawRecStart 生の開始日時
     */
    public void setRawRecStart(String rawRecStart)
    {
        // Stays null unless set here, since the field has no initializer.
        this.rawRecStart =rawRecStart;
    }

    /**
     * 生のアラーム種別を返します
     *
     * @return 生のアラーム種別
     */
    public String getRawAlarmType()
    {
        return rawAlarmType;
    }


    /**
     * 生のアラーム種別を設定します
     *
     * @param rawAlarmType 生のアラーム種別
     */
    public void setRawAlarmType(String rawAlarmType)
    {
        // Stays null unless set here, since the field has no initializer.
        this.rawAlarmType =rawAlarmType;
    }

    /**
     * サマリータイムを設定します
     *
     * @param summarizeTime サマリータイム状態
     */
    public void setSummarizeTime(int summarizeTime)
    {
        this.summarizeTime = summarizeTime;
    }

    /**
     * サマリータイムを取得します
     *
     * @return サマリータイム状態
     */
    public int getSummarizeTime()
    {
        return summarizeTime;
    }

    /**
     * ローカルDaylight SavingsTimeからのGMTオフセット時間を設定します
     *
     * @param deltaGMT ローカルDaylight SavingsTimeからのGMTオフセット時間（単位：秒）
     */
    public void setDeltaGMT(int deltaGMT)
    {
        // Offset is in seconds; a nine hour offset is 9 * 3600 = 32400.
        this.deltaGMT = deltaGMT;
    }

    /**
     * ローカルDaylight SavingsTimeからのGMTオフセット時間を取得
     *
     * @return ローカルDaylight SavingsTimeからのGMTオフセット時間（単位：秒）
     */
    public int getDeltaGMT()
    {
        return deltaGMT;
    }

}
