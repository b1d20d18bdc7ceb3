/*
 * Bit flags for SD card recording state, combined with bitwise OR; alarm plus schedule recording
 * gives 0x1 | 0x4 = 0x5.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVSDRecState {

    /**
     * SDカード録画状態を表すビットフラグの定数です
     */
    public static final int SDREC_STATE_NONE = 0x0;
    /**
     * Test each flag with (state & flag) != 0; NONE is zero, so it can only be checked by
     * equality.
     */
    public static final int SDREC_STATE_ALARM_RECORDING = 0x1;
    public static final int SDREC_STATE_MANUAL_RECORDING = 0x2;
    public static final int SDREC_STATE_SCHEDULE_RECORDING = 0x4;
    public static final int SDREC_STATE_NW_LOST_RECORDING = 0x8;
    public static final int SDREC_STATE_ENABLE = 0x8000;
}
