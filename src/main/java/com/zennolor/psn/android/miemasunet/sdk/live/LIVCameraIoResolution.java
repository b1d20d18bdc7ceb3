/*
 * Lists the supported camera resolutions, each wrapping the matching NWCResolution value. get()
 * returns that wrapped value's int code rather than a number of its own, and getNWC() hands back
 * the wrapped value for code that works with the network-camera layer.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCResolution;

public enum LIVCameraIoResolution {
    _192x144(NWCResolution._192x144),
    _320x240(NWCResolution._320x240),
    _320x180(NWCResolution._320x180),
    _640x480(NWCResolution._640x480),
    _640x360(NWCResolution._640x360),
    _800x600(NWCResolution._800x600),
    _1280x720(NWCResolution._1280x720),
    _1280x960(NWCResolution._1280x960),
    _1280x1024(NWCResolution._1280x1024),
    _2048x1536(NWCResolution._2048x1536);

    private final NWCResolution id;
    
    LIVCameraIoResolution(NWCResolution id) { this.id = id;}
   
    public int get() { return this.id.get();}
    public NWCResolution getNWC() { return this.id;}
}
