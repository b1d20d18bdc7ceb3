package com.zennolor.psn.android.nwcam.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.zennolor.psn.android.nwcam.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Binds the year, month and day NumberPickerDates of the timepicker_date layout that already exist
 * in a screen or view, the date counterpart of SVTimePicker. The month is 1-based (1 to 12), and
 * the day range follows the chosen year and month, so 31 becomes 29 when February 2024 is picked.
 * Years outside what a caller accepts are checked by the caller.
 */
public class SvDatePicker implements NumberPicker.OnChangedListener {
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2099;

    private NumberPicker yearPicker = null;
    private NumberPicker monthPicker = null;
    private NumberPicker dayPicker = null;

    /**
     * Looks the pickers up in the Activity's content view, so context must be an Activity. As with
     * SVTimePicker, a missing picker throws OutOfMemoryError.
     */
    public SvDatePicker(Context context, int year, int month, int dayOfMonth) throws OutOfMemoryError {
        Activity parent = (Activity) context;
        init(parent.findViewById(R.id.timepicker_year), parent.findViewById(R.id.timepicker_month),
                parent.findViewById(R.id.timepicker_day), year, month, dayOfMonth);
    }

    /**
     * Same setup, with the pickers searched inside the given view, such as an inflated dialog.
     */
    public SvDatePicker(Context context, View view, int year, int month, int dayOfMonth) throws OutOfMemoryError {
        init(view.findViewById(R.id.timepicker_year), view.findViewById(R.id.timepicker_month),
                view.findViewById(R.id.timepicker_day), year, month, dayOfMonth);
    }

    private void init(View year, View month, View day, int y, int m, int d) {
        if (year == null || month == null || day == null) {
            throw new OutOfMemoryError();
        }
        yearPicker = (NumberPicker) year;
        monthPicker = (NumberPicker) month;
        dayPicker = (NumberPicker) day;

        yearPicker.setOnChangeListener(this);
        monthPicker.setOnChangeListener(this);
        dayPicker.setOnChangeListener(this);

        yearPicker.setRange(MIN_YEAR, MAX_YEAR);
        monthPicker.setRange(1, 12);
        yearPicker.setCurrent(y);
        monthPicker.setCurrent(m);
        updateDayRange();
        dayPicker.setCurrent(d);

        yearPicker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        monthPicker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        dayPicker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * A new year or month may change the number of days; the day is kept where it still exists
     * and moved to the last day otherwise.
     */
    @Override
    public void onChanged(NumberPicker picker, int oldVal, int newVal) {
        if (picker != dayPicker) {
            updateDayRange();
        }
    }

    private void updateDayRange() {
        int day = dayPicker.getRangeEnd() > 0 ? dayPicker.getCurrent() : 1;
        Calendar calendar = new GregorianCalendar(yearPicker.getCurrent(), monthPicker.getCurrent() - 1, 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayPicker.getRangeEnd() != lastDay) {
            dayPicker.setRange(1, lastDay);
        }
        dayPicker.setCurrent(Math.min(day, lastDay));
    }

    public int getYear() {
        return yearPicker.getCurrent();
    }

    public int getMonth() {
        return monthPicker.getCurrent();
    }

    public int getDayOfMonth() {
        return dayPicker.getCurrent();
    }

    public void clearFoucs() {
        if (yearPicker != null) {
            yearPicker.clearFocus();
        }
        if (monthPicker != null) {
            monthPicker.clearFocus();
        }
        if (dayPicker != null) {
            dayPicker.clearFocus();
        }
    }
}
