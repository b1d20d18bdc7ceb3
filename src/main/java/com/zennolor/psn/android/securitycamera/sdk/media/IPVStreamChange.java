/*
 * Bit flags telling which stream properties changed; several can be set at once, for example a
 * state and resolution change gives 0x1 | 0x2 = 0x3.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Check each with (change & flag) != 0; NONE is zero and matches only when nothing changed.
 */
public class IPVStreamChange {
    /**
     * 変更なしを表します
     */
    public static final int STREAM_CHANGE_NONE = 0x0;
    /**
     * 変化があったのがストリーム状態であることを表します。
     */
    public static final int STREAM_CHANGE_STATE = 0x1;
    /**
     * 変化があったのが映像解像度であることを表します。
     */
    public static final int STREAM_CHANGE_RESOLUTION = 0x2;
    /**
     * 変化があったのが映像フォーマットであることを表します。
     */
    public static final int STREAM_CHANGE_VIDEO_FORMAT = 0x4;
    /**
     * 変化があったのが音声フォーマットであることを表します。
     */
    public static final int STREAM_CHANGE_AUDIO_FORMAT = 0x8;
    /**
     * 変化があったのが全方位レンズ状態であることを表します。
     */
    public static final int STREAM_CHANGE_FISHEYE_STATE = 0x10;
    /**
     * 変化があったのがSDカード録画状態であることを表します。
     */
    public static final int STREAM_CHANGE_SDREC_STATE = 0x20;
}
