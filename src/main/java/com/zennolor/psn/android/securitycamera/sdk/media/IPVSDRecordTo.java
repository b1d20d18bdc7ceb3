/*
 * End points for an SD recording range: up to now (10) or a given date (11).
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDRecordTo {
    /**
     * 現在までを指定します
     */
    public static final int SDRECORD_TO_NOW = 10;

    /**
     * 日付指定を指定します
     */
    public static final int SDRECORD_TO_DATE = 11;
}
