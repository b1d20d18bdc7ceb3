/*
 * Binds the activity_notification_data_clear layout, whose LinearLayout root holds a title-bar
 * button and a table row. The inflate overloads build the tree and delegate to bind. bind looks up
 * the two children in order and throws with the name of the first missing one, so an instance
 * always has both fields non-null.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityNotificationDataClearBinding implements ViewBinding {
    /**
     * Root of the bound tree. bind requires it to be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button settingTitlebarBtnLeft;

    @NonNull
    public final TableRow tableRowHistoryClear;

    /**
     * Private; bind is the only caller, and it passes only views it has found.
     */
    private ActivityNotificationDataClearBinding(@NonNull LinearLayout rootView,
                                                 @NonNull Button settingTitlebarBtnLeft,
                                                 @NonNull TableRow tableRowHistoryClear) {
        this.rootView = rootView;
        this.settingTitlebarBtnLeft = settingTitlebarBtnLeft;
        this.tableRowHistoryClear = tableRowHistoryClear;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNotificationDataClearBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches by itself. The explicit addView does the attaching and needs a
     * non-null parent whenever attachToParent is true.
     */
    @NonNull
    public static ActivityNotificationDataClearBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_notification_data_clear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotificationDataClearBinding bind(@NonNull View rootView) {
        // Assigned before each lookup, so after a break it holds the id that was not found.
        int id;
        missingId: {
            id = R.id.setting_titlebar_btn_left;
            Button settingTitlebarBtnLeft = rootView.findViewById(id);
            if (settingTitlebarBtnLeft == null) {
                break missingId;
            }

            id = R.id.table_row_history_clear;
            TableRow tableRowHistoryClear = rootView.findViewById(id);
            if (tableRowHistoryClear == null) {
                break missingId;
            }

            // Both lookups succeeded. A root that is not a LinearLayout fails this cast with
            // ClassCastException.
            return new ActivityNotificationDataClearBinding((LinearLayout) rootView,
                    settingTitlebarBtnLeft, tableRowHistoryClear);
        }
        // For example, when setting_titlebar_btn_left is absent, the first lookup breaks, and the
        // message names it without the table row being searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
