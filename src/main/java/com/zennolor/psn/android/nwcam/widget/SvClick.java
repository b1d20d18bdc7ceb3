package com.zennolor.psn.android.nwcam.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener wrapper that drops repeated taps: a tap less than 1000 ms after the last accepted
 * one, on any view wrapped by SvClick, is ignored, so a double tap on the list rows opens one
 * screen only. elapsedRealtime is used because it does not jump when the wall clock changes.
 */
public class SvClick implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000L;
    private static long sLastClickTime = 0;

    private final View.OnClickListener mListener;

    public SvClick(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        sLastClickTime = now;
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
