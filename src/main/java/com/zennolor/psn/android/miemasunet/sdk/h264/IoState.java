/*
 * Integer codes for an RTSP session's I/O state: zero and positive for disconnect, connect and
 * connecting, negative for timeout and other errors.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

public class IoState {
    public static final int RTSP_SESSION_CONNECT = 1;
    public static final int RTSP_SESSION_CONNECTING = 2;
    public static final int RTSP_SESSION_DISCONNECT = 0;
    public static final int RTSP_SESSION_OTH_ERR = -2;
    public static final int RTSP_SESSION_TIMEOUT = -1;
}
