/*
 * Wraps the search screen's landscape layout so callers reach its fifteen required views through
 * typed final fields instead of repeated lookups. Both inflate overloads end in bind, which finds
 * each view by id under the given root in a fixed order and builds the binding only when every one
 * is found. The first absent id stops the search and becomes a NullPointerException naming that
 * id, so a finished binding never holds a null field. Instances are not changed after
 * construction, and getRoot hands back the FrameLayout that the caller places on screen.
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

public final class ActivitySearchViewLanscapeBinding implements ViewBinding {
    /**
     * The layout's top view; bind gets it by casting the view it was given, not by an id lookup.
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
     * Private so that instances come only from bind, after every view has been checked for null.
     */
    private ActivitySearchViewLanscapeBinding(@NonNull FrameLayout rootView,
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
     * Returns the same FrameLayout that bind received, so repeated calls never inflate or search
     * again.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the caller must add getRoot to a container
     * itself, and the top view's layout_ attributes are not turned into LayoutParams.
     */
    @NonNull
    public static ActivitySearchViewLanscapeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater only so it can build matching LayoutParams for the top view.
     * Attaching is done here with addView, so the inflater returns the layout's own top view
     * rather than the parent, which is what bind needs. Passing true requires a non-null parent,
     * since addView is called on it.
     */
    @NonNull
    public static ActivitySearchViewLanscapeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_search_view_lanscape, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up views in the order of the fields, so when several ids are absent only the first is
     * reported; with both tvDate and tvTime missing, the message names tvDate. findViewById
     * matches rootView itself or any descendant, so the views may sit at any depth.
     */
    @NonNull
    public static ActivitySearchViewLanscapeBinding bind(@NonNull View rootView) {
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

            // The cast needs the root to be a FrameLayout; any other view type fails here with
            // ClassCastException even after every lookup has succeeded.
            return new ActivitySearchViewLanscapeBinding((FrameLayout) rootView, lnlDateTimeEnd,
                    lnlDateTimeStart, lnlSearchEvent, lnlSearchTime, lnlSetting,
                    lnlStreamSupportType, searchByEvent, searchByEventLine, searchByTime,
                    searchByTimeLine, tvDate, tvDateTimeEnd, tvDateTimeStart, tvStreamType, tvTime);
        }
        // Gives the full resource name, for example com.zennolor.psn.android.nwcam:id/tvTime, so
        // the message shows which id was not found.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break above, so id always holds the lookup that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
