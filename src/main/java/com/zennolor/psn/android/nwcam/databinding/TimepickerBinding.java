/*
 * Binds the timepicker layout, whose LinearLayout root holds three NumberPicker widgets from the
 * app's widget package and two TextViews. Both inflate overloads inflate the layout and call bind.
 * bind casts the root, looks up the five child IDs in order, and constructs the binding only when
 * all of them are found. The root is exposed twice: as rootView through getRoot and as the public
 * timepicker field, because bind assigns the root itself to timepicker rather than searching for
 * it. No picker ranges or listeners are set here.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.NumberPicker;

public final class TimepickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView; it is never looked up by ID.
     */
    @NonNull
    public final LinearLayout timepicker;

    @NonNull
    public final NumberPicker timepickerHour;

    @NonNull
    public final NumberPicker timepickerMinute;

    @NonNull
    public final NumberPicker timepickerSecond;

    @NonNull
    public final TextView timepickerSecondLeft;

    @NonNull
    public final TextView timepickerSecondRight;

    private TimepickerBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout timepicker, @NonNull NumberPicker timepickerHour,
            @NonNull NumberPicker timepickerMinute, @NonNull NumberPicker timepickerSecond,
            @NonNull TextView timepickerSecondLeft, @NonNull TextView timepickerSecondRight) {
        this.rootView = rootView;
        this.timepicker = timepicker;
        this.timepickerHour = timepickerHour;
        this.timepickerMinute = timepickerMinute;
        this.timepickerSecond = timepickerSecond;
        this.timepickerSecondLeft = timepickerSecondLeft;
        this.timepickerSecondRight = timepickerSecondRight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimepickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimepickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is not asked to attach, so the inflated root, not the parent, is what
        // reaches bind.
        View root = inflater.inflate(R.layout.timepicker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimepickerBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            // The cast happens before any ID check, so a root that is not a LinearLayout throws
            // ClassCastException even when every child ID exists.
            LinearLayout timepicker = (LinearLayout) rootView;

            // NumberPicker here is the app's own widget class, not android.widget.NumberPicker; a
            // view of any other class at this ID fails the implicit cast on assignment.
            id = R.id.timepicker_hour;
            NumberPicker timepickerHour = rootView.findViewById(id);
            if (timepickerHour == null) {
                break missingId;
            }

            id = R.id.timepicker_minute;
            NumberPicker timepickerMinute = rootView.findViewById(id);
            if (timepickerMinute == null) {
                break missingId;
            }

            id = R.id.timepicker_second;
            NumberPicker timepickerSecond = rootView.findViewById(id);
            if (timepickerSecond == null) {
                break missingId;
            }

            // The two TextViews are checked last, so when all three pickers are present and
            // timepicker_second_left is missing, the message names timepicker_second_left.
            id = R.id.timepicker_second_left;
            TextView timepickerSecondLeft = rootView.findViewById(id);
            if (timepickerSecondLeft == null) {
                break missingId;
            }

            id = R.id.timepicker_second_right;
            TextView timepickerSecondRight = rootView.findViewById(id);
            if (timepickerSecondRight == null) {
                break missingId;
            }

            // rootView is cast a second time here; it already passed the same cast at the top of
            // the block, so this cast cannot fail.
            return new TimepickerBinding((LinearLayout) rootView, timepicker, timepickerHour,
                    timepickerMinute, timepickerSecond, timepickerSecondLeft,
                    timepickerSecondRight);
        }
        // Reached only through a break, with id set to the first child that could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
