/*
 * Adds no behaviour: each constructor passes its arguments on to NumberPickerButton, so release
 * handling and the id-based choice of increment or decrement are inherited unchanged.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The button of a NumberPickerDate; it behaves as NumberPickerButton.
 */
public class NumberPickerButtonDate extends NumberPickerButton {

    public NumberPickerButtonDate(Context context) {
        super(context);
    }

    public NumberPickerButtonDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButtonDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
