package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Which record to play relative to the current one.
 */
public class IPVPlayRecordControl {
    /** Play next record.  */
    public static final int PLAY_RECORD_CONTROL_NEXT = 1;
    /** Play previous record. */
    public static final int PLAY_RECORD_CONTROL_PREV = 2;
    /** Play last record. */
    public static final int PLAY_RECORD_CONTROL_LAST = 3;
    /** Play first record. */
    public static final int PLAY_RECORD_CONTROL_FIRST = 4;
}
