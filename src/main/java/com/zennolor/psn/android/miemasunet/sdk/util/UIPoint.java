/*
 * A mutable point whose public x and y are used directly; the no-argument constructor gives (0,
 * 0).
 */
package com.zennolor.psn.android.miemasunet.sdk.util;

/**
 * A point in view coordinates.
 */
public class UIPoint {
    public float x;
    public float y;

    public UIPoint() {
        this(0, 0);
    }

    public UIPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
