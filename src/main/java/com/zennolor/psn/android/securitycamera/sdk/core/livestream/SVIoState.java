package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

/**
 * The class SVIoState.
 */
public class SVIoState {
    /**
     * Other error.
     */
    public static final int RTSP_SESSION_OTH_ERR = -2;

    /**
     * Connect timeout.
     */
    public static final int RTSP_SESSION_TIMEOUT = -1;

    /**
     * SESSION DISCONNECT.
     */
    public static final int RTSP_SESSION_DISCONNECT = 0;

    /**
     * SESSION CONNECT.
     */
    public static final int RTSP_SESSION_CONNECT = 1;

    /**
     * SESSION CONNECTING .
     */
    public static final int RTSP_SESSION_CONNECTING = 2;
}
