package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * The mode is a bit field: pan-tilt in bits 0 to 1, zoom in bits 8 to 9 and focus in bits 12 to
 * 13. For example, 0x2203 means 4-step focus, 4-step zoom and 256-step pan-tilt.
 */
public class IPVPtzSpeedMode {
    /** None Ptzspeed is supported. */
    public static final int PTZ_SPEED_MODE_NONE = 0;
    /** Zoom 4 step is supported. */
    public static final int PTZ_SPEED_MODE_ZOOM_4STEP = 0x200;
    /** Fixed zoom speed. */
    public static final int PTZ_SPEED_MODE_ZOOM_FIX = 0x100;
    /** Pan Tilt 4 step is supported. */
    public static final int PTZ_SPEED_MODE_PT_4STEP = 0x01;
    /** Pan Tilt 16 step is supported. */
    public static final int PTZ_SPEED_MODE_PT_16STEP = 0x02;
    /** Pan Tilt 256 step is supported. */
    public static final int PTZ_SPEED_MODE_PT_256STEP = 0x03;
    /** Fixed focus speed. */
    public static final int PTZ_SPEED_MODE_FOCUS_FIX = 0x1000;
    /** Focus control 4 step is supported. */
    public static final int PTZ_SPEED_MODE_FOCUS_4STEP = 0x2000;

    /** PTZ speed masks */
    public static final int PTZ_SPEED_MODE_MASK_FOCUS = 0x3000;
    public static final int PTZ_SPEED_MODE_MASK_ZOOM = 0x300;
    /**
     * The pan-tilt values 1 to 3 share two bits, so compare the masked value for equality instead
     * of testing single bits.
     */
    public static final int PTZ_SPEED_MODE_MASK_PT = 0x3;
}
