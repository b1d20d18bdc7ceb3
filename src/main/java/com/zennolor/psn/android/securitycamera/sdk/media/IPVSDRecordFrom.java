/*
 * Start points for an SD card recording range (first record, a given date, today, yesterday, last
 * 7 or last 30 days), numbered 1 to 6, apart from the end codes 10 and 11 of IPVSDRecordTo.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDRecordFrom {
    /**
     * 先頭番号から取得するを指定します
     */
    public static final int SDRECORD_FROM_FIRST = 1;

    /**
     * 日付指定を指定します
     */
    public static final int SDRECORD_FROM_DATE = 2;

    /**
     * 今日を指定します
     */
    public static final int SDRECORD_FROM_TODAY = 3;

    /**
     * 昨日を指定します
     */
    public static final int SDRECORD_FROM_YESTERDAY = 4;

    /**
     * 最近7日を指定します
     */
    public static final int SDRECORD_FROM_LAST_7DAYS = 5;

    /**
     * 最近30日を指定します
     */
    public static final int SDRECORD_FROM_LAST_30DAYS = 6;
}
