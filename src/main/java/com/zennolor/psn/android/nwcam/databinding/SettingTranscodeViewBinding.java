/*
 * Binds the setting_transcode_view layout, whose root is a ScrollView rather than a LinearLayout,
 * so getRoot here returns ScrollView. It holds three LinearLayouts and three TextViews with ids
 * for mode, profile and bitrate, plus the root again as ScrollView1. Both inflate overloads pass
 * the new root to bind, which finds the six children in a fixed order and throws on the first one
 * absent.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * A viewbinding for the {@code setting_transcode_view.xml} layout file.
 */
public final class SettingTranscodeViewBinding implements ViewBinding {
  /**
   * Typed as ScrollView, not LinearLayout, which is why getRoot narrows its return type to
   * ScrollView. Callers must not assume the LinearLayout root that the other setting bindings
   * have.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView ScrollView1;

  @NonNull
  public final LinearLayout settingDialogBitrate;

  @NonNull
  public final LinearLayout settingDialogMode;

  @NonNull
  public final LinearLayout settingDialogProfile;

  @NonNull
  public final TextView tvSettingDialogBitrate;

  @NonNull
  public final TextView tvSettingDialogMode;

  @NonNull
  public final TextView tvSettingDialogProfile;

  private SettingTranscodeViewBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView ScrollView1, @NonNull LinearLayout settingDialogBitrate,
      @NonNull LinearLayout settingDialogMode, @NonNull LinearLayout settingDialogProfile,
      @NonNull TextView tvSettingDialogBitrate, @NonNull TextView tvSettingDialogMode,
      @NonNull TextView tvSettingDialogProfile) {
    this.rootView = rootView;
    this.ScrollView1 = ScrollView1;
    this.settingDialogBitrate = settingDialogBitrate;
    this.settingDialogMode = settingDialogMode;
    this.settingDialogProfile = settingDialogProfile;
    this.tvSettingDialogBitrate = tvSettingDialogBitrate;
    this.tvSettingDialogMode = tvSettingDialogMode;
    this.tvSettingDialogProfile = tvSettingDialogProfile;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingTranscodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingTranscodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but no attachment gives the root layout parameters suited to that
    // parent. A true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.setting_transcode_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingTranscodeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Same object as rootView, taken by cast instead of by id, so it is never reported missing.
      // A root that is not a ScrollView throws ClassCastException here, before any lookup.
      ScrollView ScrollView1 = (ScrollView) rootView;

      id = R.id.setting_dialog_bitrate;
      // A ScrollView holds a single direct child, so these views lie deeper in the tree.
      // findViewById searches all descendants, so depth does not affect the result.
      LinearLayout settingDialogBitrate = (LinearLayout) rootView.findViewById(id);
      if (settingDialogBitrate == null) {
        break missingId;
      }

      id = R.id.setting_dialog_mode;
      LinearLayout settingDialogMode = (LinearLayout) rootView.findViewById(id);
      if (settingDialogMode == null) {
        break missingId;
      }

      id = R.id.setting_dialog_profile;
      LinearLayout settingDialogProfile = (LinearLayout) rootView.findViewById(id);
      if (settingDialogProfile == null) {
        break missingId;
      }

      id = R.id.tv_setting_dialog_bitrate;
      TextView tvSettingDialogBitrate = (TextView) rootView.findViewById(id);
      if (tvSettingDialogBitrate == null) {
        break missingId;
      }

      id = R.id.tv_setting_dialog_mode;
      TextView tvSettingDialogMode = (TextView) rootView.findViewById(id);
      if (tvSettingDialogMode == null) {
        break missingId;
      }

      id = R.id.tv_setting_dialog_profile;
      TextView tvSettingDialogProfile = (TextView) rootView.findViewById(id);
      if (tvSettingDialogProfile == null) {
        break missingId;
      }

      return new SettingTranscodeViewBinding((ScrollView) rootView, ScrollView1,
          settingDialogBitrate, settingDialogMode, settingDialogProfile, tvSettingDialogBitrate,
          tvSettingDialogMode, tvSettingDialogProfile);
    }
    // If all three layouts are present but tv_setting_dialog_bitrate is absent, id holds that id
    // at the break and the message names it; the later views are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
