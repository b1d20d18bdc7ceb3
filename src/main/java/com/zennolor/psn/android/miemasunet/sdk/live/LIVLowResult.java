/*
 * Result codes for live streams, each with a fixed int read by get(): NoError is 0 and every
 * failure is negative.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public enum LIVLowResult {
    NoError(0),
    AuthenticationErr(-1),
    ConnectionErr(-2),
    NoCameraId(-3),
    NotSupport(-4),
    InvalidCameraId(-5),
    DecodeError(-6),
    DecodeNoSupport(-7),
    DecodeFailure(-8)
    ;
    public int get() { return id; };
    private final int id;
    LIVLowResult(int id) {
        this.id = id;
    }
}
