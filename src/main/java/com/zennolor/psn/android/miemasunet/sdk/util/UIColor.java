package com.zennolor.psn.android.miemasunet.sdk.util;

/**
 * A colour held as an Android ARGB int (0xff000000 is opaque black).
 */
public class UIColor {
    private int color;

    public UIColor(int color) {
        this.color = color;
    }

    public int get() {
        return color;
    }

    public void set(int color) {
        this.color = color;
    }
}
