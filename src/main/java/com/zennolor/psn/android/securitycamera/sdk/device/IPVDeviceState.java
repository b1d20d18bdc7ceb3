/*
 * Lists the five int states a device can be in, from idle through connecting and connected to
 * destroyed.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

public class IPVDeviceState {
    public static final int DEVICE_STATE_IDLE = 0;
    public static final int DEVICE_STATE_DESCONNECTED = 1;
    public static final int DEVICE_STATE_TRY_CONNECT = 2;
    public static final int DEVICE_STATE_CONNECTED = 3;
    public static final int DEVICE_STATE_DESTROY = 4;
}
