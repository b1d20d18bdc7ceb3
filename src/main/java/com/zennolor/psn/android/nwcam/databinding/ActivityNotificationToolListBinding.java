/*
 * Exposes the views of the notification tool list layout as typed public fields, so callers reach
 * them without their own lookups. A caller can inflate the layout through either inflate overload,
 * and both end in bind, or it can pass an already inflated root straight to bind. bind resolves
 * seven child views by id in a fixed order. It builds the binding only when all of them are found,
 * and otherwise it throws an exception naming the first absent id. The root must be a
 * LinearLayout, because bind casts it without checking.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;

public final class ActivityNotificationToolListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DragSortListView rcvMobileToolList;

  @NonNull
  public final Button settingTitlebarBtnLeft;

  @NonNull
  public final ImageButton settingTitlebarBtnRight;

  @NonNull
  public final ImageButton settingTitlebarBtnSortDone;

  @NonNull
  public final ImageButton settingTitlebarChangeTools;

  @NonNull
  public final LinearLayout tableRowMobileTools;

  @NonNull
  public final TextView tvCreateNotificationSettingTitle;

  private ActivityNotificationToolListBinding(@NonNull LinearLayout rootView,
      @NonNull DragSortListView rcvMobileToolList, @NonNull Button settingTitlebarBtnLeft,
      @NonNull ImageButton settingTitlebarBtnRight, @NonNull ImageButton settingTitlebarBtnSortDone,
      @NonNull ImageButton settingTitlebarChangeTools, @NonNull LinearLayout tableRowMobileTools,
      @NonNull TextView tvCreateNotificationSettingTitle) {
    this.rootView = rootView;
    this.rcvMobileToolList = rcvMobileToolList;
    this.settingTitlebarBtnLeft = settingTitlebarBtnLeft;
    this.settingTitlebarBtnRight = settingTitlebarBtnRight;
    this.settingTitlebarBtnSortDone = settingTitlebarBtnSortDone;
    this.settingTitlebarChangeTools = settingTitlebarChangeTools;
    this.tableRowMobileTools = tableRowMobileTools;
    this.tvCreateNotificationSettingTitle = tvCreateNotificationSettingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationToolListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationToolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here. The parent only supplies layout params, and attaching
    // is left to addView below, so the returned view is the inflated root itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_notification_tool_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationToolListBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break the error path knows
    // which view was absent.
    int id;
    // Each break skips the remaining lookups and the constructor. Only a run in which all seven
    // lookups succeed reaches the return.
    missingId: {
      id = R.id.rcv_mobile_tool_list;
      DragSortListView rcvMobileToolList = rootView.findViewById(id);
      if (rcvMobileToolList == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_left;
      Button settingTitlebarBtnLeft = rootView.findViewById(id);
      if (settingTitlebarBtnLeft == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_right;
      ImageButton settingTitlebarBtnRight = rootView.findViewById(id);
      if (settingTitlebarBtnRight == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_sort_done;
      ImageButton settingTitlebarBtnSortDone = rootView.findViewById(id);
      if (settingTitlebarBtnSortDone == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_change_tools;
      ImageButton settingTitlebarChangeTools = rootView.findViewById(id);
      if (settingTitlebarChangeTools == null) {
        break missingId;
      }

      id = R.id.table_row_mobile_tools;
      LinearLayout tableRowMobileTools = rootView.findViewById(id);
      if (tableRowMobileTools == null) {
        break missingId;
      }

      id = R.id.tv_create_notification_setting_title;
      TextView tvCreateNotificationSettingTitle = rootView.findViewById(id);
      if (tvCreateNotificationSettingTitle == null) {
        break missingId;
      }

      // The cast holds only if the layout's root element is a LinearLayout.
      return new ActivityNotificationToolListBinding((LinearLayout) rootView, rcvMobileToolList,
          settingTitlebarBtnLeft, settingTitlebarBtnRight, settingTitlebarBtnSortDone,
          settingTitlebarChangeTools, tableRowMobileTools, tvCreateNotificationSettingTitle);
    }
    // For example, if the first two lookups succeed and settingTitlebarBtnRight is absent, id
    // still holds setting_titlebar_btn_right, and that name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
