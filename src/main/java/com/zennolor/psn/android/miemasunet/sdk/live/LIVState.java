/*
 * Integer codes for live-view states, held as plain int constants with six distinct values.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public class LIVState {
    public static final int Finish = 32773;
    public static final int Idle = 0;
    public static final int InStreaming = 1795;
    public static final int Standby = 257;
    public static final int Start = 770;
    public static final int Stop = 260;
}
