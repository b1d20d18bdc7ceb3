/*
 * Binds the portrait download-view layout, activity_download_view_portrait, to five typed fields:
 * two date-time rows, a settings row and the start and end labels. Each inflate overload inflates
 * that resource and passes the tree to bind. bind searches for each id in turn and throws at the
 * first one missing, so a returned object always has every field non-null. The ids are the same
 * ones the landscape binding uses, so either layout must contain all five.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityDownloadViewPortraitBinding implements ViewBinding {
    /**
     * Root of the bound tree, which must be a FrameLayout for the cast in bind to succeed.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout lnlDateTimeEnd;

    @NonNull
    public final LinearLayout lnlDateTimeStart;

    @NonNull
    public final LinearLayout lnlSetting;

    @NonNull
    public final TextView tvDateTimeEnd;

    @NonNull
    public final TextView tvDateTimeStart;

    /**
     * Private, so bind is the only source of instances.
     */
    private ActivityDownloadViewPortraitBinding(@NonNull FrameLayout rootView,
                                                @NonNull LinearLayout lnlDateTimeEnd,
                                                @NonNull LinearLayout lnlDateTimeStart,
                                                @NonNull LinearLayout lnlSetting,
                                                @NonNull TextView tvDateTimeEnd,
                                                @NonNull TextView tvDateTimeStart) {
        this.rootView = rootView;
        this.lnlDateTimeEnd = lnlDateTimeEnd;
        this.lnlDateTimeStart = lnlDateTimeStart;
        this.lnlSetting = lnlSetting;
        this.tvDateTimeEnd = tvDateTimeEnd;
        this.tvDateTimeStart = tvDateTimeStart;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDownloadViewPortraitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches by itself here. Attaching happens only through the following
     * addView, which requires parent to be non-null whenever attachToParent is true.
     */
    @NonNull
    public static ActivityDownloadViewPortraitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_download_view_portrait, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDownloadViewPortraitBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so after a break it identifies the missing view.
        int id;
        missingId: {
            id = R.id.lnlDateTimeEnd;
            LinearLayout lnlDateTimeEnd = rootView.findViewById(id);
            if (lnlDateTimeEnd == null) {
                break missingId;
            }

            id = R.id.lnlDateTimeStart;
            LinearLayout lnlDateTimeStart = rootView.findViewById(id);
            if (lnlDateTimeStart == null) {
                break missingId;
            }

            id = R.id.lnlSetting;
            LinearLayout lnlSetting = rootView.findViewById(id);
            if (lnlSetting == null) {
                break missingId;
            }

            id = R.id.tvDateTimeEnd;
            TextView tvDateTimeEnd = rootView.findViewById(id);
            if (tvDateTimeEnd == null) {
                break missingId;
            }

            id = R.id.tvDateTimeStart;
            TextView tvDateTimeStart = rootView.findViewById(id);
            if (tvDateTimeStart == null) {
                break missingId;
            }

            // Every lookup succeeded, so all five arguments are non-null. A non-FrameLayout root
            // fails the cast with ClassCastException.
            return new ActivityDownloadViewPortraitBinding((FrameLayout) rootView, lnlDateTimeEnd,
                    lnlDateTimeStart, lnlSetting, tvDateTimeEnd, tvDateTimeStart);
        }
        // Reports only the first missing id in lookup order. For example, a layout lacking both
        // lnlSetting and tvDateTimeStart yields a message naming lnlSetting.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
