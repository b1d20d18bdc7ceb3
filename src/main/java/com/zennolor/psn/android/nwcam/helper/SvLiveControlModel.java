/*
 * Holds two current modes in static ints with public getters and setters, and names their values
 * in two source-retained constant sets. The sets number the same modes differently, for example
 * CAPTURE is 4 in ControlMode but 0 in ControlNonPtzMode, so a stored value has meaning only
 * against the set it came from.
 */
package com.zennolor.psn.android.nwcam.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SvLiveControlModel {
    /**
     * Starts at 0, which is PAN_TILT in ControlMode.
     */
    public static int mCurrentMode = 0;
    /**
     * Starts at 1, which is RESOLUTION in ControlNonPtzMode.
     */
    public static int mCurrentNonPtzMode = 1;

    public static int getCurrentMode() {
        return mCurrentMode;
    }

    public static void setCurrentMode(int currentMode) {
        mCurrentMode = currentMode;
    }

    public static int getCurrentNonPtzMode() {
        return mCurrentNonPtzMode;
    }

    public static void setCurrentNonPtzMode(int currentNonPtzMode) {
        mCurrentNonPtzMode = currentNonPtzMode;
    }

    /**
     * With source retention, uses of this annotation are dropped at compile time, and callers
     * still pass plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ControlMode {
        int PAN_TILT = 0;
        int RESOLUTION = 1;
        int PRESET = 2;
        int FOCUS = 3;
        int CAPTURE = 4;
        int SETTING = 5;
        int MINI_MENU = 6;
        int MINI_BASIC = 7;
        int MINI_DATE = 8;
        int MINI_VEDIO = 9;
        int MINI_GANGLE = 10;
        int MINI_IMAGE_ADJUST = 11;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ControlNonPtzMode {
        int CAPTURE = 0;
        int RESOLUTION = 1;
        int SETTING = 2;
        int MINI_MENU = 3;
        int MINI_BASIC = 4;
        int MINI_DATE = 5;
        int MINI_VEDIO = 6;
        int MINI_GANGLE = 7;
        int MINI_IMAGE_ADJUST = 8;
    }
}
