/*
 * Playback speed choices; each get() returns the constant's declaration position, so x4 yields 3
 * and x0_2 yields 4, not speed multipliers.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

public enum PLBPlaySpeed
{
    x0  {
        public int get(){return 0;}
    },
    x1  {
        public int get(){return 1;}
    },
    x2  {
        public int get(){return 2;}
    },
    x4  {
        public int get(){return 3;}
    },
    x0_2  {
        public int get(){return 4;}
    },
    x0_5  {
        public int get(){return 5;}
    },
    x3_0  {
        public int get(){return 6;}
    },
    x5_0  {
        public int get(){return 7;}
    };
    public abstract int get();
}
