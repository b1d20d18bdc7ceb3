/*
 * Drive selectors for SD card recordings: all drives (0), SD1 (1) or SD2 (2); IPVSDRecordOption
 * defaults to all.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDRecordDrive {
    /**
     * 全ドライブを指定します
     */
    public static final int SDRECORD_DRIVE_ALL = 0;

    /**
     * SD1のドライブを指定します
     */
    public static final int SDRECORD_DRIVE_SD1 = 1;

    /**
     * SD2のドライブを指定します
     */
    public static final int SDRECORD_DRIVE_SD2 = 2;
}
