/*
 * Inflates summer_start_dialog in a bare Activity, fills its month_pv and am_pm_pv wheels with
 * setData, and checks what setSelected leaves in getCurrentIndex for an index inside the list, one
 * past its end and one below its start.
 */
package com.zennolor.psn.android.nwcam.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zennolor.psn.android.nwcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The wheels of the summer time start/end dialog (summer_start_dialog), filled and preselected as
 * CameraDatePanel does and read back by index.
 */
@RunWith(RobolectricTestRunner.class)
public class SummerDatePickerViewTest {

    @Test
    public void preselectedEntryIsReadBackAndOutOfRangeGoesToTheNearestEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.summer_start_dialog, null);
        SummerDatePickerView month = dialogView.findViewById(R.id.month_pv);
        SummerDatePickerView amPm = dialogView.findViewById(R.id.am_pm_pv);

        month.setData(Arrays.asList("Jan", "Feb", "Mar", "Apr"));
        // 3 - 1 turns month 3, counted from one, into index 2, which is "Mar" in this list.
        month.setSelected(3 - 1);
        assertEquals(2, month.getCurrentIndex());
        assertEquals("Mar", month.getDisplayedValues()[month.getCurrentIndex()]);

        // a shorter list after a longer one
        month.setData(Arrays.asList("Oct", "Nov"));
        // Index 5 is beyond the last index 1, so the wheel settles on 1 and not on a slot left
        // over from the four-entry list.
        month.setSelected(5);
        assertEquals(1, month.getCurrentIndex());

        amPm.setData(Arrays.asList("AM", "PM"));
        // -1 is below the first index, so the wheel settles on 0.
        amPm.setSelected(-1);
        assertEquals(0, amPm.getCurrentIndex());
    }
}
