package com.zennolor.psn.android.miemasunet.sdk.util;

import java.util.TimerTask;

/**
 * A task scheduled on a {@link UTLTimer}.
 */
public abstract class UTLTimerTask extends TimerTask {
}
