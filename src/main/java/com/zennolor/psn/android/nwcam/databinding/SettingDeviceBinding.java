/*
 * Holds the seven child views of the setting_device layout: three image views, two text views and
 * two LinearLayouts. Inflation goes through bind, which looks up all seven under the root in a
 * fixed order and throws on the first one it cannot find. SettingNotificationToolBinding requires
 * the same ids apart from setting_check, so both expose identically named fields of the same
 * types.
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
 * A viewbinding for the {@code setting_device.xml} layout file.
 */
public final class SettingDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView settingCheck;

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

  private SettingDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView settingCheck,
      @NonNull TextView settingDetail, @NonNull ImageView settingEdit,
      @NonNull LinearLayout settingEditLayout, @NonNull TextView settingName,
      @NonNull ImageView settingSort, @NonNull LinearLayout settingSortLayout) {
    this.rootView = rootView;
    this.settingCheck = settingCheck;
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
  public static SettingDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the new view takes layout parameters from parent without being added
    // to it. attachToParent set to true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.setting_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDeviceBinding bind(@NonNull View rootView) {
    // setting_check is checked first. A root built from a layout lacking it, such as one holding
    // only the six ids SettingNotificationToolBinding needs, fails immediately with setting_check
    // named in the message.
    int id;
    missingId: {
      id = R.id.setting_check;
      ImageView settingCheck = (ImageView) rootView.findViewById(id);
      if (settingCheck == null) {
        break missingId;
      }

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
      // findViewById searches the root and all its descendants, so nesting depth does not matter;
      // only the id and the cast type do.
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

      // The root cast happens only after every child is found, so a root that is not a
      // LinearLayout, with all children present, still throws ClassCastException here.
      return new SettingDeviceBinding((LinearLayout) rootView, settingCheck, settingDetail,
          settingEdit, settingEditLayout, settingName, settingSort, settingSortLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
