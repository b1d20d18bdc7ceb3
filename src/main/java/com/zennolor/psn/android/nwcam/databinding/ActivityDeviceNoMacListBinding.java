/*
 * Binds the activity_device_no_mac_list layout. The inflate overloads build the tree, and bind
 * collects its two buttons, two DragSortListView lists, title row, three labels and two divider
 * views into final public fields. bind walks the ids in a fixed order and throws at the first
 * absent one, so a returned binding always has every field filled. The root is exposed twice,
 * through getRoot and as settingMain, and both refer to the same RelativeLayout object.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;

public final class ActivityDeviceNoMacListBinding implements ViewBinding {
    /**
     * Private copy of the root. settingMain holds the same reference, so changes made through
     * either one affect one view.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button back;

    @NonNull
    public final Button btnDeviceInfoGetting;

    /**
     * The view carrying lv_camera_list must be a DragSortListView from the setting package. The
     * typed assignment in bind otherwise fails with ClassCastException.
     */
    @NonNull
    public final DragSortListView lvCameraList;

    @NonNull
    public final DragSortListView lvRecorderList;

    @NonNull
    public final RelativeLayout rlPageTitle;

    /**
     * Unlike the other fields, this one is not looked up by id. bind sets it to the root itself,
     * so it is always the same object that getRoot returns.
     */
    @NonNull
    public final RelativeLayout settingMain;

    @NonNull
    public final TextView tvCameraTitle;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvRecorderTitle;

    /**
     * Typed as plain View, so any view class can carry this id without a cast failure.
     */
    @NonNull
    public final View viewLineCameraTitle;

    @NonNull
    public final View viewLineRecorderTitle;

    /**
     * Private; instances come only from bind, after every lookup has returned a non-null view.
     */
    private ActivityDeviceNoMacListBinding(@NonNull RelativeLayout rootView, @NonNull Button back,
                                           @NonNull Button btnDeviceInfoGetting,
                                           @NonNull DragSortListView lvCameraList,
                                           @NonNull DragSortListView lvRecorderList,
                                           @NonNull RelativeLayout rlPageTitle,
                                           @NonNull RelativeLayout settingMain,
                                           @NonNull TextView tvCameraTitle, @NonNull TextView tvEmpty,
                                           @NonNull TextView tvRecorderTitle,
                                           @NonNull View viewLineCameraTitle,
                                           @NonNull View viewLineRecorderTitle) {
        this.rootView = rootView;
        this.back = back;
        this.btnDeviceInfoGetting = btnDeviceInfoGetting;
        this.lvCameraList = lvCameraList;
        this.lvRecorderList = lvRecorderList;
        this.rlPageTitle = rlPageTitle;
        this.settingMain = settingMain;
        this.tvCameraTitle = tvCameraTitle;
        this.tvEmpty = tvEmpty;
        this.tvRecorderTitle = tvRecorderTitle;
        this.viewLineCameraTitle = viewLineCameraTitle;
        this.viewLineRecorderTitle = viewLineRecorderTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceNoMacListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets false for attaching, so parent only supplies layout params. The
     * addView below does the attaching, and it needs a non-null parent whenever attachToParent is
     * true.
     */
    @NonNull
    public static ActivityDeviceNoMacListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_device_no_mac_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceNoMacListBinding bind(@NonNull View rootView) {
        // Each step stores its id before searching, so after a break, id names the first missing
        // view in lookup order.
        int id;
        missingId: {
            id = R.id.back;
            Button back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.btn_device_info_getting;
            Button btnDeviceInfoGetting = rootView.findViewById(id);
            if (btnDeviceInfoGetting == null) {
                break missingId;
            }

            id = R.id.lv_camera_list;
            DragSortListView lvCameraList = rootView.findViewById(id);
            if (lvCameraList == null) {
                break missingId;
            }

            id = R.id.lv_recorder_list;
            DragSortListView lvRecorderList = rootView.findViewById(id);
            if (lvRecorderList == null) {
                break missingId;
            }

            id = R.id.rl_page_title;
            RelativeLayout rlPageTitle = rootView.findViewById(id);
            if (rlPageTitle == null) {
                break missingId;
            }

            // The root is taken as settingMain without a lookup and without updating id, so this
            // step never breaks out. A root that is not a RelativeLayout fails here with
            // ClassCastException, before the remaining lookups run.
            RelativeLayout settingMain = (RelativeLayout) rootView;

            id = R.id.tv_camera_title;
            TextView tvCameraTitle = rootView.findViewById(id);
            if (tvCameraTitle == null) {
                break missingId;
            }

            id = R.id.tv_empty;
            TextView tvEmpty = rootView.findViewById(id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tv_recorder_title;
            TextView tvRecorderTitle = rootView.findViewById(id);
            if (tvRecorderTitle == null) {
                break missingId;
            }

            id = R.id.view_line_camera_title;
            View viewLineCameraTitle = rootView.findViewById(id);
            if (viewLineCameraTitle == null) {
                break missingId;
            }

            id = R.id.view_line_recorder_title;
            View viewLineRecorderTitle = rootView.findViewById(id);
            if (viewLineRecorderTitle == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded. The same root is passed twice, once as
            // rootView and once as settingMain.
            return new ActivityDeviceNoMacListBinding((RelativeLayout) rootView, back,
                    btnDeviceInfoGetting, lvCameraList, lvRecorderList, rlPageTitle, settingMain,
                    tvCameraTitle, tvEmpty, tvRecorderTitle, viewLineCameraTitle,
                    viewLineRecorderTitle);
        }
        // Turns the stored numeric id into its resource name. For example, a layout without
        // tv_empty passes the first lookups, breaks at tv_empty, and reports that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
