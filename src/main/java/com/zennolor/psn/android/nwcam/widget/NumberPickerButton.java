/*
 * Long-press stepping ends when this button is released: each release path (touch or trackball up
 * or cancel, key up of D-pad centre or Enter) goes through cancelLongpress, which uses the
 * button's view id to choose whether to stop the picker's increment or its decrement. Every event
 * still reaches the image button's own handling afterwards.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import com.zennolor.psn.android.nwcam.R;

/**
 * The increment or decrement button of a NumberPicker. Releasing it (touch, trackball or key)
 * stops the repeated stepping that a long press started.
 */
public class NumberPickerButton extends AppCompatImageButton {

    /**
     * Set through setNumberPicker; while it is null, releases stop nothing.
     */
    private NumberPicker mNumberPicker;

    public NumberPickerButton(Context context) {
        super(context);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberPicker(NumberPicker picker) {
        mNumberPicker = picker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        cancelLongpressIfRequired(event);
        // The stop runs first, and the event is still handed on, so the press state and click keep
        // working.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        cancelLongpressIfRequired(event);
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Other keys pass straight to the superclass without stopping anything.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            cancelLongpress();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void cancelLongpressIfRequired(MotionEvent event) {
        // Down and move events leave the repeating running.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            cancelLongpress();
        }
    }

    private void cancelLongpress() {
        if (mNumberPicker == null) {
            return;
        }
        // A button whose id is neither increment nor decrement stops nothing.
        if (getId() == R.id.increment) {
            mNumberPicker.cancelIncrement();
        } else if (getId() == R.id.decrement) {
            mNumberPicker.cancelDecrement();
        }
    }
}
