package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zennolor.psn.android.nwcam.R;

/**
 * The NumberPicker of the date rows (year, month, day), with the number_picker_date layout and
 * its NumberPickerButtonDate buttons; it behaves as NumberPicker.
 */
public class NumberPickerDate extends NumberPicker {

    public NumberPickerDate(Context context) {
        this(context, null);
    }

    public NumberPickerDate(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.number_picker_date);
    }
}
