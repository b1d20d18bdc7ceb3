/*
 * Gives typed access to the views of the activity_svdevice_search_list layout in the same way as
 * ActivitySvcreateQrCodeBinding: inflate builds the layout, bind checks each required id in a
 * fixed order, and the private constructor stores the results. One difference is that the root
 * LinearLayout is also stored as settingMain, so that field and getRoot return the same object. A
 * missing id ends bind with a NullPointerException naming the first absent id.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;

public final class ActivitySvdeviceSearchListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button back;

    @NonNull
    public final Button cameraSearchButton;

    @NonNull
    public final LinearLayout cameraSearchButtonLayout;

    @NonNull
    public final LinearLayout deviceSearchGuide;

    @NonNull
    public final LinearLayout deviceSearchList;

    @NonNull
    public final TextView deviceSearchText;

    /**
     * Typed as DragSortListView from the setting package rather than a framework list type, so the
     * lv_camera_list element must be that class or a subclass for the cast in bind to succeed.
     */
    @NonNull
    public final DragSortListView lvCameraList;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final RelativeLayout rlPageTitle;

    /**
     * Refers to the very view held in rootView; bind passes the cast root twice, so no separate
     * element is looked up for this field.
     */
    @NonNull
    public final LinearLayout settingMain;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvCameraTitle;

    /**
     * Kept as a plain View, so no cast is applied and any widget type at
     * R.id.view_line_camera_title is accepted.
     */
    @NonNull
    public final View viewLineCameraTitle;

    /**
     * Private and positional. linearLayout and linearLayout5 receive the same object from bind,
     * and the three Button and three TextView parameters can be swapped without a compile error.
     */
    private ActivitySvdeviceSearchListBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull Button button2, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull TextView textView, @NonNull DragSortListView dragSortListView, @NonNull Button button3, @NonNull RelativeLayout relativeLayout, @NonNull LinearLayout linearLayout5, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull View view) {
        this.rootView = linearLayout;
        this.back = button;
        this.cameraSearchButton = button2;
        this.cameraSearchButtonLayout = linearLayout2;
        this.deviceSearchGuide = linearLayout3;
        this.deviceSearchList = linearLayout4;
        this.deviceSearchText = textView;
        this.lvCameraList = dragSortListView;
        this.nextButton = button3;
        this.rlPageTitle = relativeLayout;
        this.settingMain = linearLayout5;
        this.title = textView2;
        this.tvCameraTitle = textView3;
        this.viewLineCameraTitle = view;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivitySvdeviceSearchListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivitySvdeviceSearchListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // As in the sibling binding, attachToRoot stays false and attaching is done by hand when z
        // is true, which then requires viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.activity_svdevice_search_list, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivitySvdeviceSearchListBinding bind(@NonNull View view) {
        int i = R.id.back;
        Button button = (Button) view.findViewById(R.id.back);
        if (button != null) {
            i = R.id.camera_search_button;
            Button button2 = (Button) view.findViewById(R.id.camera_search_button);
            if (button2 != null) {
                i = R.id.camera_search_button_layout;
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.camera_search_button_layout);
                if (linearLayout != null) {
                    i = R.id.device_search_guide;
                    LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.device_search_guide);
                    if (linearLayout2 != null) {
                        i = R.id.device_search_list;
                        LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.device_search_list);
                        if (linearLayout3 != null) {
                            i = R.id.device_search_text;
                            TextView textView = (TextView) view.findViewById(R.id.device_search_text);
                            if (textView != null) {
                                i = R.id.lv_camera_list;
                                DragSortListView dragSortListView = (DragSortListView) view.findViewById(R.id.lv_camera_list);
                                if (dragSortListView != null) {
                                    i = R.id.next_button;
                                    Button button3 = (Button) view.findViewById(R.id.next_button);
                                    if (button3 != null) {
                                        i = R.id.rl_page_title;
                                        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_page_title);
                                        if (relativeLayout != null) {
                                            // The root is cast here, partway through the checks,
                                            // because it fills both rootView and settingMain. A
                                            // root that is not a LinearLayout therefore throws
                                            // ClassCastException before title, tv_camera_title and
                                            // view_line_camera_title are checked, and i is not
                                            // changed for it because it is not looked up by id.
                                            LinearLayout linearLayout4 = (LinearLayout) view;
                                            i = R.id.title;
                                            TextView textView2 = (TextView) view.findViewById(R.id.title);
                                            if (textView2 != null) {
                                                i = R.id.tv_camera_title;
                                                TextView textView3 = (TextView) view.findViewById(R.id.tv_camera_title);
                                                if (textView3 != null) {
                                                    i = R.id.view_line_camera_title;
                                                    // No cast is applied, but the null check still does,
                                                    // so the id must exist even though its type is
                                                    // unconstrained.
                                                    View findViewById = view.findViewById(R.id.view_line_camera_title);
                                                    if (findViewById != null) {
                                                        return new ActivitySvdeviceSearchListBinding(linearLayout4, button, button2, linearLayout, linearLayout2, linearLayout3, textView, dragSortListView, button3, relativeLayout, linearLayout4, textView2, textView3, findViewById);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // i names the first id whose lookup returned null; for instance, a layout lacking
        // next_button reports next_button even if rl_page_title is also missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
