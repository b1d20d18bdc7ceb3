/*
 * Two tilt directions, each with a fixed integer id from get(): Up is 0 and Down is 1.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public enum LIVTiltDirection {
    Up(0),
    Down(1);
    
    private final int id;

    private LIVTiltDirection(int bit) {
        this.id = bit;
    }

    public int get() {
        return this.id;
    }
}
