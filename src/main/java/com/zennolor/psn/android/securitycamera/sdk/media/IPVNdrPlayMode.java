package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * NDR play mode.
 */
public class IPVNdrPlayMode {
    /** Normal play mode. Receive all frames. */
    public static final int NDR_PLAY_MODE_NORMAL = 1;
    /** Intra frame only mode. Receive only key frames. */
    public static final int NDR_PLAY_MODE_IDR_ONLY = 2;
    /** Sub stream mode. */
    public static final int NDR_PLAY_MODE_SUBSTREAM = 3;
}
