package com.zennolor.psn.android.miemasunet.sdk.util;

/**
 * A width and height in pixels (float, as the callers print and cast them).
 */
public class UISize {
    public float width;
    public float height;

    public UISize() {
        this(0, 0);
    }

    public UISize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
