/*
 * Mode codes in low-byte form. LIVLowModeId is the 0xff mask that setMode applies to turn a
 * LIVMode value into one of these.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public class LIVLowMode {

    public static final int LIVLowModeId = 0xff;
    public static final int None = 0;
    public static final int MjpegMove = 0x01;
    public static final int MjpegClarity = 0x02;
    public static final int MjpegLowBandWidth = 0x03;
    public static final int H264 = 0x04;
    public static final int SjpegLowBandWidth = 0x05;

}
