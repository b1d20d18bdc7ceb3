/*
 * Public mode codes whose low byte matches the LIVLowMode value. For example, MjpegClarity 0x102
 * becomes 0x02 after the 0xff mask.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public class LIVMode {

    public static final int None = 0;
    public static final int MjpegMove = 0x101;
    public static final int MjpegClarity = 0x102;
    public static final int MjpegLowBandWidth = 0x103;
    public static final int H264 = 0x204;
    public static final int SjpegLowBandWidth = 0x305;

}
