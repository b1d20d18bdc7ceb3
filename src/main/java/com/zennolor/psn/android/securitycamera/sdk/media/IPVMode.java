package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Media play modes.
 */
public class IPVMode {
    /** none */
    public static final int MODE_NONE = 0;
    /** MJPEG mode. */
    public static final int MODE_MJPEG_MOVE = 0x0101;
    /** MJPEG clarity mode. */
    public static final int MODE_MJPEG_CLARITY = 0x0102;
    /** Low Bandwith MJPEG mode. */
    public static final int MODE_MJPEG_LOW_BAND_WIDTH = 0x0103;
    /** H264 mode. */
    public static final int MODE_H264 = 0x0204;
    /** Low Bandwith Simply mode. */
    public static final int MODE_SJPEG_LOW_BAND_WIDTH = 0x0305;
}
