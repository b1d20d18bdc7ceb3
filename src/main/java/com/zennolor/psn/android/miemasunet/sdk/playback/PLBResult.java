/*
 * Outcome codes; get() returns 0 for Success up to 9 for ServerConnectionError, equal to each
 * constant's ordinal(), so reordering constants would break that match.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

public enum PLBResult
{
    Success              { public int get(){return 0;} },
    NoRecordImage        { public int get(){return 1;} },
    InvalidParameter     { public int get(){return 2;} },
    InvalidStatus        { public int get(){return 3;} },
    InvalidCameraId      { public int get(){return 4;} },
    Forbidden            { public int get(){return 5;} },
    GetImageError        { public int get(){return 6;} },
    GetImageErrorWhilePlayBack { public int get(){return 7;} },
    GetImageNoMoreSkipDate  { public int get(){return 8;} },
    ServerConnectionError{ public int get(){return 9;} };
    public abstract int get();
}
