/*
 * Binds the landscape download-view layout, activity_download_view_lanscape. Its FrameLayout root
 * holds start and end date-time rows, a settings row and two date-time labels. The inflate
 * overloads build the tree and delegate to bind, which looks up the five children in a fixed order
 * and throws with the name of the first one that is absent. The field names and ids match the
 * portrait binding, but the two classes are separate types tied to different layout resources.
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

public final class ActivityDownloadViewLanscapeBinding implements ViewBinding {
    /**
     * Root of the bound tree. bind casts the view it receives to FrameLayout, so the layout's top
     * element must be one.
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
     * Private; bind calls it only after all five lookups have succeeded.
     */
    private ActivityDownloadViewLanscapeBinding(@NonNull FrameLayout rootView,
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
    public static ActivityDownloadViewLanscapeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater so parent only supplies the root's layout params. The explicit
     * addView attaches when asked, and it needs a non-null parent in that case.
     */
    @NonNull
    public static ActivityDownloadViewLanscapeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_download_view_lanscape, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDownloadViewLanscapeBinding bind(@NonNull View rootView) {
        // id is set before each lookup. A break therefore leaves it naming the view that was not
        // found.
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

            // Reached only when every lookup succeeded. The cast throws ClassCastException if the
            // root is not a FrameLayout.
            return new ActivityDownloadViewLanscapeBinding((FrameLayout) rootView, lnlDateTimeEnd,
                    lnlDateTimeStart, lnlSetting, tvDateTimeEnd, tvDateTimeStart);
        }
        // The exception message carries the resource name of the first missing id. For example, if
        // only tvDateTimeEnd is absent, the first three lookups pass and the fourth reports
        // tvDateTimeEnd.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
