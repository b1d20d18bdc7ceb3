/*
 * Stream state codes: live view, SD card play, reverse play, fast forward, rewind, pause, no
 * stream, and SD play or SD pause.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Compare these with equality, not as bit masks, since they share bits; for example BACKPLAY 0x203
 * & PLAY 0x202 gives 0x202.
 */
public class IPVStreamState
{
    /**
     * ライブ再生中であることを表します。
     */
    public static final int STREAM_STATE_LIVE = 0x101;
    /**
     * SDカード再生中であることを表します。
     */
    public static final int STREAM_STATE_PLAY = 0x202;
    /**
     * SDカード逆再生中であることを表します。
     */
    public static final int STREAM_STATE_BACKPLAY = 0x203;
    /**
     * SDカード早送り再生中であることを表します。
     */
    public static final int STREAM_STATE_FF = 0x204;
    /**
     * 再生ストリームがない状態を表します。
     */
    public static final int STREAM_STATE_NONE = 0x0;
    /**
     * SDカード再生一時停止中であることを表します。
     */
    public static final int STREAM_STATE_PAUSE = 0x206;
    /**
     * SDカード巻き戻し再生中であることを表します。
     */
    public static final int STREAM_STATE_REW = 0x205;
    /**
     * SDカード再生中（一時停止中除く）を表します。
     */
    public static final int STREAM_STATE_SDPLAY = 0x307;
    /**
     * SDカード再生一時停止中を表します。
     */
    public static final int STREAM_STATE_SDPAUSE = 0x308;
}
