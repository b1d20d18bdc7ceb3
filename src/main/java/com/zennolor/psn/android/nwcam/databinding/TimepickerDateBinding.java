/*
 * Gives typed access to the timepicker_date layout: a LinearLayout root with three
 * NumberPickerDate children named day, month and year. inflate produces the view tree and
 * delegates to bind. bind takes the root as the timepickerDate field, then resolves day, month and
 * year by ID in that order. The private constructor is reached only when all three exist, so the
 * fields of a returned binding are never null.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.NumberPickerDate;

public final class TimepickerDateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Refers to the root view itself, the same object that getRoot returns.
     */
    @NonNull
    public final LinearLayout timepickerDate;

    @NonNull
    public final NumberPickerDate timepickerDay;

    @NonNull
    public final NumberPickerDate timepickerMonth;

    @NonNull
    public final NumberPickerDate timepickerYear;

    private TimepickerDateBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout timepickerDate, @NonNull NumberPickerDate timepickerDay,
            @NonNull NumberPickerDate timepickerMonth, @NonNull NumberPickerDate timepickerYear) {
        this.rootView = rootView;
        this.timepickerDate = timepickerDate;
        this.timepickerDay = timepickerDay;
        this.timepickerMonth = timepickerMonth;
        this.timepickerYear = timepickerYear;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimepickerDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimepickerDateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that bind receives the layout's own root; attaching is
        // done only by the explicit addView.
        View root = inflater.inflate(R.layout.timepicker_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimepickerDateBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            // This cast runs before the lookups, so a root of another type throws
            // ClassCastException before any missing ID is considered.
            LinearLayout timepickerDate = (LinearLayout) rootView;

            id = R.id.timepicker_day;
            NumberPickerDate timepickerDay = rootView.findViewById(id);
            if (timepickerDay == null) {
                break missingId;
            }

            id = R.id.timepicker_month;
            NumberPickerDate timepickerMonth = rootView.findViewById(id);
            if (timepickerMonth == null) {
                break missingId;
            }

            // Year is checked last: if day and month resolve but year does not, id is
            // R.id.timepicker_year at the break.
            id = R.id.timepicker_year;
            NumberPickerDate timepickerYear = rootView.findViewById(id);
            if (timepickerYear == null) {
                break missingId;
            }

            return new TimepickerDateBinding((LinearLayout) rootView, timepickerDate,
                    timepickerDay, timepickerMonth, timepickerYear);
        }
        // Builds the message from the resource name of whichever lookup broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
