/*
 * Camera connection type codes Unknown, Global and Local, each with a fixed int returned by get().
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public enum LIVCameraIoType {
    Unknown(0),
    Global(1),
    Local(2);
    
    private final int id;
    
    LIVCameraIoType(int id) { this.id = id;}
    
    public int get() { return this.id;}
}
