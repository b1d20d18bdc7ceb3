package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Play control operations.
 */
public class IPVPlayControl {
    /** Nothing to do. */
    public static final int CTRL_NONE = 0;
    /** Play. */
    public static final int CTRL_PLAY = 1;
    /**
     * Values across this class run from 0 to 11 without gaps; CTRL_BPLAY takes 2.
     */
    public static final int CTRL_BPLAY = 2;
    /** pause. */
    public static final int CTRL_PAUSE = 3;
    /** Fast-forward. */
    public static final int CTRL_FAST_FORWARD = 4;
    /** Fast-rewind. */
    public static final int CTRL_REWIND = 5;
    /** Go to next frame. */
    public static final int CTRL_NEXT_FRAME = 6;
    /** Go to pre-frame. */
    public static final int CTRL_PREV_FRAME = 7;
    /** Play next. */
    public static final int CTRL_NEXT_SKIP = 8;
    /** Play previous. */
    public static final int CTRL_PREV_SKIP = 9;
    /** Play last. */
    public static final int CTRL_LAST = 10;
    /** Play to the specified date */
    public static final int CTRL_DATE = 11;
}
