/*
 * Request codes None, Start and Stop for a camera's JPEG stream, each with a fixed int returned by
 * get().
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public enum LIVCameraIoJpegRequset {
    None(0),
    Start(1),
    Stop(2);
    
    private final int id;
    
    LIVCameraIoJpegRequset(int id) { this.id = id;}
    
    public int get() { return this.id;}
}
