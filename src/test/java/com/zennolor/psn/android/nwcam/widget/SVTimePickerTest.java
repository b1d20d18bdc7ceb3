package com.zennolor.psn.android.nwcam.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zennolor.psn.android.nwcam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The time and date pickers of the recording search and the camera clock setting, as those
 * screens build them: the search_dialog layout (timepicker and timepicker_date) bound by
 * SVTimePicker and SvDatePicker, and driven through the pickers' own buttons and fields.
 */
@RunWith(RobolectricTestRunner.class)
public class SVTimePickerTest {
    private Activity activity;
    private View searchView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the date-and-time dialog content that CameraDatePanel and the play screens build the
        // pickers on
        searchView = LayoutInflater.from(activity).inflate(R.layout.search_dialog, null);
        activity.setContentView(searchView);
    }

    private static void click(NumberPicker picker, int buttonId) {
        picker.findViewById(buttonId).performClick();
    }

    @Test
    public void twelveHourInputBecomesTwentyFourHourAndButtonsWrapAroundTheRange() {
        // 11:59:30 PM, as Calendar.HOUR and AM_PM give it
        SVTimePicker timePicker = new SVTimePicker(activity, searchView, 11, 59, 30, 1);
        assertEquals(23, timePicker.getHour());

        NumberPicker hour = searchView.findViewById(R.id.timepicker_hour);
        NumberPicker minute = searchView.findViewById(R.id.timepicker_minute);
        NumberPicker second = searchView.findViewById(R.id.timepicker_second);
        click(hour, R.id.increment);
        click(minute, R.id.increment);
        assertEquals(0, timePicker.getHour());
        assertEquals(0, timePicker.getMinute());

        click(minute, R.id.decrement);
        click(second, R.id.decrement);
        assertEquals(59, timePicker.getMinute());
        assertEquals(29, timePicker.getSecond());
        assertEquals("29", second.getEditText().getText().toString());
    }

    @Test
    public void typedValueIsTakenOnlyInsideTheRange() {
        SVTimePicker timePicker = new SVTimePicker(activity, searchView, 3, 15, 0, 0);
        NumberPicker minute = searchView.findViewById(R.id.timepicker_minute);
        EditText field = minute.getEditText();

        field.setText("75");
        assertEquals(15, timePicker.getMinute());
        assertEquals("15", field.getText().toString());

        field.setText("42");
        assertEquals(42, timePicker.getMinute());
    }

    @Test
    public void dayRangeFollowsYearAndMonth() {
        SvDatePicker datePicker = new SvDatePicker(activity, searchView, 2024, 1, 31);
        NumberPicker month = searchView.findViewById(R.id.timepicker_month);
        NumberPicker year = searchView.findViewById(R.id.timepicker_year);
        NumberPicker day = searchView.findViewById(R.id.timepicker_day);

        click(month, R.id.increment);
        assertEquals(2, datePicker.getMonth());
        assertEquals(29, datePicker.getDayOfMonth());

        click(year, R.id.increment);
        assertEquals(2025, datePicker.getYear());
        assertEquals(28, datePicker.getDayOfMonth());

        // the last day now wraps to the first
        click(day, R.id.increment);
        assertEquals(1, datePicker.getDayOfMonth());
    }
}
