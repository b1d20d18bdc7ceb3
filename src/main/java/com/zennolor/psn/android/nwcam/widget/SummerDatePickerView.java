package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Scroll wheel that picks one entry of a list of texts, used for the parts of the summer time
 * start and end (month, week, day of week, am/pm, hour). Positions are 0-based indexes into the
 * list given to setData.
 */
public class SummerDatePickerView extends NumberPicker {

    public SummerDatePickerView(Context context) {
        this(context, null);
    }

    public SummerDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Entries are chosen by scrolling only; the keyboard never opens for them.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Replaces the entries and selects the first one.
     */
    public void setData(List<String> data) {
        // The displayed values must be cleared before the range shrinks below their count.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
        setValue(0);
    }

    /**
     * Selects the entry at index; an index outside the list selects the nearest end.
     */
    public void setSelected(int index) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), index)));
    }

    public int getCurrentIndex() {
        return getValue();
    }
}
