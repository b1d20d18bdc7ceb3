/*
 * Holds the six child views of the setting_notification_tool layout: two text views, two image
 * views, and LinearLayouts for setting_edit_layout and setting_sort_layout. Control enters through
 * inflate or bind. bind fetches each child by id in turn and either returns the filled holder or
 * throws naming the first absent id. Field names and types match SettingDeviceBinding, except that
 * this class has no settingCheck.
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

/**
 * A viewbinding for the {@code setting_notification_tool.xml} layout file.
 */
public final class SettingNotificationToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView settingDetail;

  @NonNull
  public final ImageView settingEdit;

  @NonNull
  public final LinearLayout settingEditLayout;

  @NonNull
  public final TextView settingName;

  @NonNull
  public final ImageView settingSort;

  @NonNull
  public final LinearLayout settingSortLayout;

  private SettingNotificationToolBinding(@NonNull LinearLayout rootView,
      @NonNull TextView settingDetail, @NonNull ImageView settingEdit,
      @NonNull LinearLayout settingEditLayout, @NonNull TextView settingName,
      @NonNull ImageView settingSort, @NonNull LinearLayout settingSortLayout) {
    this.rootView = rootView;
    this.settingDetail = settingDetail;
    this.settingEdit = settingEdit;
    this.settingEditLayout = settingEditLayout;
    this.settingName = settingName;
    this.settingSort = settingSort;
    this.settingSortLayout = settingSortLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingNotificationToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingNotificationToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets its type determine the layout parameters. When
    // attachToParent is true, the view is added afterwards and parent must then be non-null.
    View root = inflater.inflate(R.layout.setting_notification_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingNotificationToolBinding bind(@NonNull View rootView) {
    // For example, if only setting_sort is absent, the first four checks pass and id becomes
    // setting_sort. The break then skips the rest, so the exception names setting_sort and
    // setting_sort_layout is never checked.
    int id;
    missingId: {
      id = R.id.setting_detail;
      TextView settingDetail = (TextView) rootView.findViewById(id);
      if (settingDetail == null) {
        break missingId;
      }

      id = R.id.setting_edit;
      ImageView settingEdit = (ImageView) rootView.findViewById(id);
      if (settingEdit == null) {
        break missingId;
      }

      id = R.id.setting_edit_layout;
      LinearLayout settingEditLayout = (LinearLayout) rootView.findViewById(id);
      if (settingEditLayout == null) {
        break missingId;
      }

      id = R.id.setting_name;
      TextView settingName = (TextView) rootView.findViewById(id);
      if (settingName == null) {
        break missingId;
      }

      id = R.id.setting_sort;
      ImageView settingSort = (ImageView) rootView.findViewById(id);
      if (settingSort == null) {
        break missingId;
      }

      id = R.id.setting_sort_layout;
      LinearLayout settingSortLayout = (LinearLayout) rootView.findViewById(id);
      if (settingSortLayout == null) {
        break missingId;
      }

      // All six children have been found by this point. The holder keeps the root as a
      // LinearLayout, so a root of another type throws ClassCastException here.
      return new SettingNotificationToolBinding((LinearLayout) rootView, settingDetail, settingEdit,
          settingEditLayout, settingName, settingSort, settingSortLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
