/*
 * Gives typed access to the fifteen required views of the search screen's portrait layout, held in
 * final fields that are set once and never reassigned. inflate creates the view tree and hands it
 * to bind; bind searches the tree for each id in a fixed order and constructs the binding only if
 * all are present. A missing view ends the search at once with a NullPointerException carrying
 * that view's resource name, so callers never see a partly filled binding. getRoot exposes the
 * FrameLayout to be shown.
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

public final class ActivitySearchViewPortraitBinding implements ViewBinding {
    /**
     * Top view of the layout, taken from the view passed to bind and cast, never looked up by id.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout lnlDateTimeEnd;

    @NonNull
    public final LinearLayout lnlDateTimeStart;

    @NonNull
    public final LinearLayout lnlSearchEvent;

    @NonNull
    public final LinearLayout lnlSearchTime;

    @NonNull
    public final LinearLayout lnlSetting;

    @NonNull
    public final LinearLayout lnlStreamSupportType;

    @NonNull
    public final TextView searchByEvent;

    @NonNull
    public final TextView searchByEventLine;

    @NonNull
    public final TextView searchByTime;

    @NonNull
    public final TextView searchByTimeLine;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvDateTimeEnd;

    @NonNull
    public final TextView tvDateTimeStart;

    @NonNull
    public final TextView tvStreamType;

    @NonNull
    public final TextView tvTime;

    /**
     * Only bind calls this, once all fifteen lookups have returned non-null views.
     */
    private ActivitySearchViewPortraitBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout lnlDateTimeEnd, @NonNull LinearLayout lnlDateTimeStart,
            @NonNull LinearLayout lnlSearchEvent, @NonNull LinearLayout lnlSearchTime,
            @NonNull LinearLayout lnlSetting, @NonNull LinearLayout lnlStreamSupportType,
            @NonNull TextView searchByEvent, @NonNull TextView searchByEventLine,
            @NonNull TextView searchByTime, @NonNull TextView searchByTimeLine,
            @NonNull TextView tvDate, @NonNull TextView tvDateTimeEnd,
            @NonNull TextView tvDateTimeStart, @NonNull TextView tvStreamType,
            @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.lnlDateTimeEnd = lnlDateTimeEnd;
        this.lnlDateTimeStart = lnlDateTimeStart;
        this.lnlSearchEvent = lnlSearchEvent;
        this.lnlSearchTime = lnlSearchTime;
        this.lnlSetting = lnlSetting;
        this.lnlStreamSupportType = lnlStreamSupportType;
        this.searchByEvent = searchByEvent;
        this.searchByEventLine = searchByEventLine;
        this.searchByTime = searchByTime;
        this.searchByTimeLine = searchByTimeLine;
        this.tvDate = tvDate;
        this.tvDateTimeEnd = tvDateTimeEnd;
        this.tvDateTimeStart = tvDateTimeStart;
        this.tvStreamType = tvStreamType;
        this.tvTime = tvTime;
    }

    /**
     * Always the FrameLayout given to bind; no lookup or inflation happens here.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Creates a detached tree: no parent supplies LayoutParams, and nothing is attached, so the
     * caller adds getRoot where it belongs.
     */
    @NonNull
    public static ActivitySearchViewPortraitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attach set to false makes the inflater return the layout's own top view
     * instead of the parent, which bind expects as its root. The parent still lets the inflater
     * build matching LayoutParams. When attachToParent is true, the parent must not be null,
     * because addView is called on it.
     */
    @NonNull
    public static ActivitySearchViewPortraitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_search_view_portrait, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup order decides which id appears in the error: if both lnlSetting and tvStreamType
     * are absent, lnlSetting is reported because it is checked first. findViewById also searches
     * rootView itself and all its descendants.
     */
    @NonNull
    public static ActivitySearchViewPortraitBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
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

            id = R.id.lnlSearchEvent;
            LinearLayout lnlSearchEvent = rootView.findViewById(id);
            if (lnlSearchEvent == null) {
                break missingId;
            }

            id = R.id.lnlSearchTime;
            LinearLayout lnlSearchTime = rootView.findViewById(id);
            if (lnlSearchTime == null) {
                break missingId;
            }

            id = R.id.lnlSetting;
            LinearLayout lnlSetting = rootView.findViewById(id);
            if (lnlSetting == null) {
                break missingId;
            }

            id = R.id.lnlStreamSupportType;
            LinearLayout lnlStreamSupportType = rootView.findViewById(id);
            if (lnlStreamSupportType == null) {
                break missingId;
            }

            id = R.id.search_by_event;
            TextView searchByEvent = rootView.findViewById(id);
            if (searchByEvent == null) {
                break missingId;
            }

            id = R.id.search_by_event_line;
            TextView searchByEventLine = rootView.findViewById(id);
            if (searchByEventLine == null) {
                break missingId;
            }

            id = R.id.search_by_time;
            TextView searchByTime = rootView.findViewById(id);
            if (searchByTime == null) {
                break missingId;
            }

            id = R.id.search_by_time_line;
            TextView searchByTimeLine = rootView.findViewById(id);
            if (searchByTimeLine == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = rootView.findViewById(id);
            if (tvDate == null) {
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

            id = R.id.tvStreamType;
            TextView tvStreamType = rootView.findViewById(id);
            if (tvStreamType == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            // A root that is not a FrameLayout makes this cast throw ClassCastException, even
            // though every child lookup passed.
            return new ActivitySearchViewPortraitBinding((FrameLayout) rootView, lnlDateTimeEnd,
                    lnlDateTimeStart, lnlSearchEvent, lnlSearchTime, lnlSetting,
                    lnlStreamSupportType, searchByEvent, searchByEventLine, searchByTime,
                    searchByTimeLine, tvDate, tvDateTimeEnd, tvDateTimeStart, tvStreamType, tvTime);
        }
        // Turns the numeric id into its full name, for example
        // com.zennolor.psn.android.nwcam:id/search_by_time, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only a break gets here, so id is the one whose lookup found nothing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
