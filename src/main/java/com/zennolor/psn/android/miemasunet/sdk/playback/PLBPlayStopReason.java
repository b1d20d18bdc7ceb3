/*
 * Reasons playback stops; get() returns codes 0 to 5 in declaration order, matching ordinal(), so
 * reordering constants would make the two disagree.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

public enum PLBPlayStopReason{
    UserRequest          { public int get(){return 0;} },
    ReachLatestImage     { public int get(){return 1;} },
    ReachOldestDate      { public int get(){return 2;} },
    ReachPlayDurationLimit    { public int get(){return 3;} },
    GetImageError        { public int get(){return 4;} },
    Forbidden            { public int get(){return 5;} };
    public abstract int get();
}
