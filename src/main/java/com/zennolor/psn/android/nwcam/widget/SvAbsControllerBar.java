package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zennolor.psn.android.nwcam.listener.SvPageControllerListener;

/**
 * Base of the page controller bars. The subclass builds its content in getView, which runs once
 * from the constructor, and calls clickPrevious or clickNext from its buttons; these are passed on
 * to the listener registered through addOperateListener.
 */
public abstract class SvAbsControllerBar extends FrameLayout implements SvPageControllerListener {
    private OperateListener mOperateListener;

    public SvAbsControllerBar(Context context) {
        this(context, null);
    }

    public SvAbsControllerBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvAbsControllerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View content = getView();
        if (content != null) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Builds the bar's content view.
     */
    protected abstract View getView();

    @Override
    public void addOperateListener(final OperateListener operateListener) {
        mOperateListener = operateListener;
    }

    /**
     * Before a listener is registered the click is dropped.
     */
    protected void clickPrevious() {
        if (mOperateListener != null) {
            mOperateListener.clickPrevious();
        }
    }

    protected void clickNext() {
        if (mOperateListener != null) {
            mOperateListener.clickNext();
        }
    }
}
