/*
 * Maps low-level results to connection results, with each constant storing its LIVLowResult's int
 * code. from() does not match codes; it indexes the constants at position 0 - result.get(). So a
 * get() of 0 gives NoError, -3 gives NoCameraId, and any value outside -8..0 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public enum LIVConnectResult {
    NoError(LIVLowResult.NoError),
    AuthenticationError(LIVLowResult.AuthenticationErr),
    Error(LIVLowResult.ConnectionErr),
    NoCameraId(LIVLowResult.NoCameraId),
    NotSupport(LIVLowResult.NotSupport),
    InvalidCameraId(LIVLowResult.InvalidCameraId),
    DecodeError(LIVLowResult.DecodeError),
    DecodeNoSupport(LIVLowResult.DecodeNoSupport),
    DecodeFailure(LIVLowResult.DecodeFailure);
    
    private final int id;
    
    LIVConnectResult(LIVLowResult result) { this.id = result.get();}
    public static LIVConnectResult from(LIVLowResult result) { return (LIVConnectResult.class.getEnumConstants())[0 - result.get()];}

    public int get() { return this.id;}
}
