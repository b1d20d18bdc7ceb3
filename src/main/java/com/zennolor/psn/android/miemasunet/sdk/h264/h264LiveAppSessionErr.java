/*
 * Numeric session error codes; h264LiveAppLayer compares against LOCAL_STOP to tell a local stop
 * from other causes, which reach the app through onErrorStop.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

public class h264LiveAppSessionErr {
    public static final int CONNECT_OTH_ERR = 601;
    public static final int CONNECT_TIMEOUT = 600;
    public static final int LOCAL_STOP = 102;
    public static final int NOT_FOUND = 701;
    public static final int NO_ERROR = 0;
    public static final int NO_STREAM = 104;
    public static final int PARAMETER_ERR = 700;
    public static final int REMOTE_STOP = 101;
    public static final int RETRY_OVER = 103;
    public static final int UNKOUWN_ERR = 105;
}
