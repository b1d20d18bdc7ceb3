package com.zennolor.psn.android.miemasunet.sdk.util;

/**
 * A rectangle: origin (x, y) and size (width, height).
 */
public class UIRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public UIRect() {
        this(0, 0, 0, 0);
    }

    public UIRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
