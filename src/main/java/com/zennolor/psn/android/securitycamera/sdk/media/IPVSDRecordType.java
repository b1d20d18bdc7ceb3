/*
 * Recording type codes: all (0), alarm (1), schedule (2) or other (3); search options default to
 * all, recording entries to schedule.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDRecordType {
    /**
     * 全録画種別を指定します
     */
    public static final int SDRECORD_TYPE_ALL = 0;

    /**
     * アラーム録画を指定します
     */
    public static final int SDRECORD_TYPE_ALM = 1;

    /**
     * スケジュール録画を指定します
     */
    public static final int SDRECORD_TYPE_SCHMN = 2;

    /**
     * その他録画を指定します
     */
    public static final int SDRECORD_TYPE_OTHER = 3;
}
