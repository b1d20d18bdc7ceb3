/*
 * Skip direction; get() gives Forward 0 and Backward 1.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

public enum PLBSkipDirection
{
    Forward {
        public int get(){return 0;}
    },
    Backward {
        public int get(){return 1;}
    };
    public abstract int get();
}
