/*
 * Six int recorder model codes, 0 to 5; the first five share values with the MODEL_TYPE constants
 * of IPVRecoderInfo.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

public class IPVRecorderModelType {
    public static final int RECORDER_MODEL_TYPE_ND400 = 0;
    public static final int RECORDER_MODEL_TYPE_HD716 = 1;
    public static final int RECORDER_MODEL_TYPE_NV200 = 2;
    public static final int RECORDER_MODEL_TYPE_NV300 = 3;
    public static final int RECORDER_MODEL_TYPE_NXSERIES = 4;
    public static final int RECORDER_MODEL_TYPE_SD202 = 5;
}
