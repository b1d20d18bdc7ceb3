/*
 * Playback states; get() returns 0 for InNoView through 5 for InPlayBackward, equal to each
 * constant's ordinal().
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

public enum PLBState
{
    InNoView {
        public int get(){return 0;}
    },
    InPause {
        public int get(){return 1;}
    },
    InSkipForward {
        public int get(){return 2;}
    },
    InSkipBackward {
        public int get(){return 3;}
    },
    InPlayForward {
        public int get(){return 4;}
    },
    InPlayBackward {
        public int get(){return 5;}
    };
    public abstract int get();
}
