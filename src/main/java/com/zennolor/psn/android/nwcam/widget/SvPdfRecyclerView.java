/*
 * A RecyclerView whose onInterceptTouchEvent returns false on every call, so the list never takes
 * over a gesture from a child view through interception. Its three constructors pass their
 * arguments straight to RecyclerView.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class SvPdfRecyclerView extends RecyclerView {

    public SvPdfRecyclerView(Context context) {
        super(context);
    }

    public SvPdfRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SvPdfRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // never intercept, so touch events always reach the children
        return false;
    }
}
