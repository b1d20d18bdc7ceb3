package com.zennolor.psn.android.miemasunet.sdk.util;

import java.util.Timer;

/**
 * A java.util.Timer (daemon thread) plus the clock the SDK measures intervals and expiries with.
 */
public class UTLTimer extends Timer {
    public UTLTimer() {
        super(true);
    }

    /**
     * The current time in milliseconds since the epoch.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
