/*
 * Binds the search_device layout: a LinearLayout root with an edit image, its container, and name,
 * IP and MAC text views. inflate loads the layout, optionally adds it to a parent and calls bind.
 * bind finds each of the five children by ID and passes them to the private constructor, or it
 * throws an exception naming the first ID it could not find.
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

public final class SearchDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView settingEdit;

  @NonNull
  public final LinearLayout settingEditLayout;

  @NonNull
  public final TextView settingIp;

  @NonNull
  public final TextView settingMac;

  @NonNull
  public final TextView settingName;

  /**
   * Three TextView parameters sit side by side, so bind must pass IP, MAC and name in the declared
   * order; nothing checks them here.
   */
  private SearchDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView settingEdit,
      @NonNull LinearLayout settingEditLayout, @NonNull TextView settingIp,
      @NonNull TextView settingMac, @NonNull TextView settingName) {
    this.rootView = rootView;
    this.settingEdit = settingEdit;
    this.settingEditLayout = settingEditLayout;
    this.settingIp = settingIp;
    this.settingMac = settingMac;
    this.settingName = settingName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters because attachToRoot is false; addView attaches the
    // root when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.search_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order edit, edit layout, IP, MAC, name. If both setting_ip and
    // setting_name are absent, the exception names setting_ip because it is checked first.
    missingId: {
      id = R.id.setting_edit;
      ImageView settingEdit = rootView.findViewById(id);
      if (settingEdit == null) {
        break missingId;
      }

      id = R.id.setting_edit_layout;
      LinearLayout settingEditLayout = rootView.findViewById(id);
      if (settingEditLayout == null) {
        break missingId;
      }

      id = R.id.setting_ip;
      TextView settingIp = rootView.findViewById(id);
      if (settingIp == null) {
        break missingId;
      }

      id = R.id.setting_mac;
      TextView settingMac = rootView.findViewById(id);
      if (settingMac == null) {
        break missingId;
      }

      id = R.id.setting_name;
      TextView settingName = rootView.findViewById(id);
      if (settingName == null) {
        break missingId;
      }

      return new SearchDeviceBinding((LinearLayout) rootView, settingEdit, settingEditLayout,
          settingIp, settingMac, settingName);
    }
    // id holds the last ID searched when the block is left by break, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
