/*
 * Four int codes for the kind of device; IPVDeviceInfo defaults to DEVICE_TYPE_CAMERA.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

public class IPVDeviceType {
    public static final int DEVICE_TYPE_CAMERA = 0;
    public static final int DEVICE_TYPE_RECORDER = 1;
    public static final int DEVICE_TYPE_ENCODER = 2;
    public static final int DEVICE_TYPE_ONVIF = 3;
}
