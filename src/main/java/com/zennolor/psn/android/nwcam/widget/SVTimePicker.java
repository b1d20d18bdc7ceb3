/*
 * Ties three NumberPicker widgets for hour, minute and second to one 24-hour time and offers plain
 * getters and setters over them. Either constructor finds the pickers, in the activity or in a
 * given view, and registers itself as their change listener. It then fixes their ranges, turns a
 * 12-hour hour plus AM/PM flag into 0–23, loads the start values and chains keyboard focus from
 * hour to minute to second. No time is cached, because each getter reads the picker's current
 * value, so the pickers hold all the state.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.zennolor.psn.android.nwcam.R;

public class SVTimePicker implements NumberPicker.OnChangedListener
{
    private static String TAG = "SVTimePicker" ;

    private NumberPicker hourPicker = null ;
    private NumberPicker minutePicker = null ;
    private NumberPicker secondPicker = null ;
    private int speed = 300 ;
    final int NEXT = 5 ;
    final int DONE = 6 ;
    /**
     * Both constructors set this to true, because the hour range is always 0–23.
     */
    private boolean isDisp24Hour = false ;


    /**
     * Finds the pickers in the activity's content, so context must be an Activity or the cast
     * throws ClassCastException. A missing picker aborts construction with an OutOfMemoryError
     * rather than leaving a null field, so a caller whose layout may lack these ids must catch
     * that error.
     */
    public SVTimePicker(Context context, int hour, int minute, int second, int ampm) throws OutOfMemoryError
    {
        Activity parent = (Activity)context ;

        hourPicker = (NumberPicker) parent.findViewById(R.id.timepicker_hour) ;
        if(hourPicker == null) {
            throw new OutOfMemoryError() ;
        }

        minutePicker = (NumberPicker) parent.findViewById(R.id.timepicker_minute) ;
        if(minutePicker == null) {
            throw new OutOfMemoryError() ;
        }

        secondPicker = (NumberPicker) parent.findViewById(R.id.timepicker_second) ;
        if(secondPicker == null) {
            throw new OutOfMemoryError() ;
        }
        // All three pickers report their changes to this object's onChanged.
        hourPicker.setOnChangeListener(this);
        minutePicker.setOnChangeListener(this);
        secondPicker.setOnChangeListener(this);

        // Minutes and seconds share the range 0–59, and the hour range is set below.
        minutePicker.setRange(0, 59);
        secondPicker.setRange(0, 59);

        Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        // 常に24時間表示
        hourPicker.setRange(0, 23);
        isDisp24Hour = true ;

        // An ampm of 1 marks a PM hour given in 12-hour form, so hour 3 becomes 15. Any other ampm
        // value leaves the hour as passed, so a value already in 0–23 must come with ampm other
        // than 1.
        if(ampm == 1)
        {
            hour += 12;
        }
        hourPicker.setCurrent(hour);
        minutePicker.setCurrent(minute);
        secondPicker.setCurrent(second) ;

        // The hour and minute editors show a Next action, and each one's down-focus target is the
        // id of the picker that follows. The second picker ends the chain with Done.
        hourPicker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        hourPicker.getEditText().setNextFocusDownId(R.id.timepicker_minute);
        // The hour editor is given the hour picker's own id, so the widget and its inner text
        // field share that id.
        hourPicker.getEditText().setId(R.id.timepicker_hour);
        minutePicker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        minutePicker.getEditText().setNextFocusDownId(R.id.timepicker_second);

        secondPicker.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Hands the activity to the second picker for its Done action, which NumberPicker itself
        // handles.
        secondPicker.onEditerActionSecond(parent);
    }

    /**
     * Does the same setup as the activity constructor, but finds the pickers inside the given
     * view. The context is still cast to Activity for the second picker's Done action, so it must
     * be an Activity.
     */
    public SVTimePicker(Context context, View view, int hour, int minute, int second, int ampm) throws OutOfMemoryError
    {
        hourPicker = (NumberPicker) view.findViewById(R.id.timepicker_hour) ;
        if(hourPicker == null) {
            throw new OutOfMemoryError() ;
        }

        minutePicker = (NumberPicker) view.findViewById(R.id.timepicker_minute) ;
        if(minutePicker == null) {
            throw new OutOfMemoryError() ;
        }

        secondPicker = (NumberPicker) view.findViewById(R.id.timepicker_second) ;
        if(secondPicker == null) {
            throw new OutOfMemoryError() ;
        }
        hourPicker.setOnChangeListener(this);
        minutePicker.setOnChangeListener(this);
        secondPicker.setOnChangeListener(this);

        minutePicker.setRange(0, 59);
        secondPicker.setRange(0, 59);

        Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        // 常に24時間表示
        hourPicker.setRange(0, 23);
        isDisp24Hour = true ;

        if(ampm == 1)
        {
            hour += 12;
        }
        hourPicker.setCurrent(hour);
        minutePicker.setCurrent(minute);
        secondPicker.setCurrent(second) ;

        hourPicker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        hourPicker.getEditText().setNextFocusDownId(R.id.timepicker_minute);
        hourPicker.getEditText().setId(R.id.timepicker_hour);
        minutePicker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        minutePicker.getEditText().setNextFocusDownId(R.id.timepicker_second);

        secondPicker.setImeOptions(EditorInfo.IME_ACTION_DONE);
        secondPicker.onEditerActionSecond((Activity)context);
    }

    /**
     * Changes need no handling here, because the getters read each picker on demand.
     */
    @Override
    public void onChanged(NumberPicker picker, int oldVal, int newVal)
    {
    }

    /**
     * Returns the hour in 0–23, already turned from any AM/PM input given at construction.
     */
    public int getHour() {
        return hourPicker.getCurrent() ;
    }

    /**
     * Takes a 24-hour value, because no AM/PM conversion is done here, unlike in the constructors.
     */
    public void setHour(int hour) {
        hourPicker.setCurrent(hour);
    }

    public int getMinute() {
        return minutePicker.getCurrent() ;
    }

    public void setMinute(int minute) {
        minutePicker.setCurrent(minute);
    }

    public int getSecond() {
        return secondPicker.getCurrent() ;
    }

    public void setSecond(int second) {
        secondPicker.setCurrent(second);
    }

    /**
     * Clears focus from all three pickers and skips any field that is null.
     */
    public void clearFoucs() {
        if(hourPicker != null) {
            hourPicker.clearFocus();
        }
        if(minutePicker != null){
            minutePicker.clearFocus();
        }
        if(secondPicker != null) {
            secondPicker.clearFocus();
        }
    }
}
