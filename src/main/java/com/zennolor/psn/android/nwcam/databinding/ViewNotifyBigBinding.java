/*
 * Binds the view_notify_big layout, a LinearLayout root with an ImageView, a nested LinearLayout
 * and three TextViews. inflate inflates it unattached, optionally adds it to a parent, and calls
 * bind. bind resolves the five child IDs in declaration order and throws a NullPointerException
 * naming the first one that is absent. Construction goes only through bind, so every field of a
 * returned binding is set.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ViewNotifyBigBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView customBigIcon;

    /**
     * A nested container found by its own ID, distinct from rootView.
     */
    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final TextView tvCustomAlarmDate;

    @NonNull
    public final TextView tvCustomAlarmMessage;

    @NonNull
    public final TextView tvCustomDeviceName;

    private ViewNotifyBigBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView customBigIcon, @NonNull LinearLayout llContent,
            @NonNull TextView tvCustomAlarmDate, @NonNull TextView tvCustomAlarmMessage,
            @NonNull TextView tvCustomDeviceName) {
        this.rootView = rootView;
        this.customBigIcon = customBigIcon;
        this.llContent = llContent;
        this.tvCustomAlarmDate = tvCustomAlarmDate;
        this.tvCustomAlarmMessage = tvCustomAlarmMessage;
        this.tvCustomDeviceName = tvCustomDeviceName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewNotifyBigBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes from the XML are not applied to any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewNotifyBigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is not asked to attach, so this returns the inflated root rather than the
        // parent; the addView below attaches it only on request.
        View root = inflater.inflate(R.layout.view_notify_big, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewNotifyBigBinding bind(@NonNull View rootView) {
        // On the first missing view, leaves the block with its ID and throws below.
        int id;
        missingId: {
            id = R.id.custom_big_icon;
            ImageView customBigIcon = rootView.findViewById(id);
            if (customBigIcon == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            // The three TextViews are checked after the icon and the container, so if every view
            // except tv_custom_device_name exists, the message names tv_custom_device_name.
            id = R.id.tv_custom_alarm_date;
            TextView tvCustomAlarmDate = rootView.findViewById(id);
            if (tvCustomAlarmDate == null) {
                break missingId;
            }

            id = R.id.tv_custom_alarm_message;
            TextView tvCustomAlarmMessage = rootView.findViewById(id);
            if (tvCustomAlarmMessage == null) {
                break missingId;
            }

            id = R.id.tv_custom_device_name;
            TextView tvCustomDeviceName = rootView.findViewById(id);
            if (tvCustomDeviceName == null) {
                break missingId;
            }

            // Runs only when all five lookups succeeded; the cast throws ClassCastException if the
            // root is not a LinearLayout.
            return new ViewNotifyBigBinding((LinearLayout) rootView, customBigIcon, llContent,
                    tvCustomAlarmDate, tvCustomAlarmMessage, tvCustomDeviceName);
        }
        // The failed ID is turned into its resource name so that the exception says which view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
