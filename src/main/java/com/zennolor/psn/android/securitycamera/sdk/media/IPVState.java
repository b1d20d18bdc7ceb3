package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * IPV状態を表す定数です。
 */
public class IPVState {

    /** アイドル状態 */
    public static final int STATE_IDLE = 0x0;
    /** 立上がり状態 */
    public static final int STATE_START = 0x302;
    /** スタンバイ状態 */
    public static final int STATE_STANDBY = 0x101;
    /** 再生状態 */
    public static final int STATE_IN_STREAMING = 0x703;
    /** 停止状態*/
    public static final int STATE_STOP = 0x104;
    /** 終了状態*/
    public static final int STATE_FINISH = 0x8005;

}
