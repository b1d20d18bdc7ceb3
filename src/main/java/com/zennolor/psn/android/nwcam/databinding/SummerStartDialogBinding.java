/*
 * Binds the summer_start_dialog layout, a LinearLayout root carrying five SummerDatePickerView
 * fields and three TextView fields. inflate builds the tree and forwards the root to bind. bind
 * resolves all eight children by ID in the order the fields are declared and stops at the first
 * one that is absent. The private constructor runs only after every lookup succeeds, so a binding
 * always carries all eight views. The class reads and sets no picker values itself.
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
import com.zennolor.psn.android.nwcam.widget.SummerDatePickerView;

public final class SummerStartDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each picker field is typed as the custom SummerDatePickerView. findViewById's generic result
     * is cast on assignment, so if a layout puts another View class at that ID, bind fails with
     * ClassCastException.
     */
    @NonNull
    public final SummerDatePickerView amPmPv;

    @NonNull
    public final TextView amPmTv;

    @NonNull
    public final SummerDatePickerView hourPv;

    @NonNull
    public final SummerDatePickerView monthPv;

    @NonNull
    public final TextView monthTv;

    @NonNull
    public final SummerDatePickerView weekCountPv;

    @NonNull
    public final SummerDatePickerView weekPv;

    @NonNull
    public final TextView weekTv;

    private SummerStartDialogBinding(@NonNull LinearLayout rootView,
            @NonNull SummerDatePickerView amPmPv, @NonNull TextView amPmTv,
            @NonNull SummerDatePickerView hourPv, @NonNull SummerDatePickerView monthPv,
            @NonNull TextView monthTv, @NonNull SummerDatePickerView weekCountPv,
            @NonNull SummerDatePickerView weekPv, @NonNull TextView weekTv) {
        this.rootView = rootView;
        this.amPmPv = amPmPv;
        this.amPmTv = amPmTv;
        this.hourPv = hourPv;
        this.monthPv = monthPv;
        this.monthTv = monthTv;
        this.weekCountPv = weekCountPv;
        this.weekPv = weekPv;
        this.weekTv = weekTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SummerStartDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SummerStartDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached; the optional addView then attaches it, so parent may be null
        // only when attachToParent is false.
        View root = inflater.inflate(R.layout.summer_start_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SummerStartDialogBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            // Each of the eight lookups overwrites id before searching, which is what lets the
            // shared throw below report the right view.
            id = R.id.am_pm_pv;
            SummerDatePickerView amPmPv = rootView.findViewById(id);
            if (amPmPv == null) {
                break missingId;
            }

            id = R.id.am_pm_tv;
            TextView amPmTv = rootView.findViewById(id);
            if (amPmTv == null) {
                break missingId;
            }

            // For example, if am_pm_pv and am_pm_tv resolve but hour_pv does not, the break leaves
            // id equal to R.id.hour_pv and the remaining five views are never searched.
            id = R.id.hour_pv;
            SummerDatePickerView hourPv = rootView.findViewById(id);
            if (hourPv == null) {
                break missingId;
            }

            id = R.id.month_pv;
            SummerDatePickerView monthPv = rootView.findViewById(id);
            if (monthPv == null) {
                break missingId;
            }

            id = R.id.month_tv;
            TextView monthTv = rootView.findViewById(id);
            if (monthTv == null) {
                break missingId;
            }

            id = R.id.week_count_pv;
            SummerDatePickerView weekCountPv = rootView.findViewById(id);
            if (weekCountPv == null) {
                break missingId;
            }

            id = R.id.week_pv;
            SummerDatePickerView weekPv = rootView.findViewById(id);
            if (weekPv == null) {
                break missingId;
            }

            id = R.id.week_tv;
            TextView weekTv = rootView.findViewById(id);
            if (weekTv == null) {
                break missingId;
            }

            // Reached only with all eight views non-null; casting the root to LinearLayout throws
            // if the layout's root has another type.
            return new SummerStartDialogBinding((LinearLayout) rootView, amPmPv, amPmTv, hourPv,
                    monthPv, monthTv, weekCountPv, weekPv, weekTv);
        }
        // getResourceName yields a qualified name of the form package:id/entry, which is placed
        // after the fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
