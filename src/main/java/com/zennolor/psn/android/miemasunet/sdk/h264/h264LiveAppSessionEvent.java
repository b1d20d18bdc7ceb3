/*
 * Session lifecycle events, each carrying a fixed integer code from 0 to 4 that get returns.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

public enum h264LiveAppSessionEvent {
    DISCONNECED(0),
    CONNECTING(1),
    STARTING(2),
    STREAMING(3),
    DISCONNECTING(4);
    
    private int val;

    private h264LiveAppSessionEvent(int e) {
        this.val = e;
    }

    public int get() {
        return this.val;
    }
}
