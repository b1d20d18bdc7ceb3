/*
 * View binding for the about-and-version screen. inflate builds the layout from its resource, and
 * bind looks up eight required child views by ID and returns a binding that holds them along with
 * the root LinearLayout. If a view is missing, binding fails with an exception that names the
 * first ID not found.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityAboutAndVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final FrameLayout flFragmentRoot;

  @NonNull
  public final LinearLayout llSettingNewCharacteristics;

  @NonNull
  public final LinearLayout llSettingUserAgreement;

  @NonNull
  public final LinearLayout llSettingVersion;

  @NonNull
  public final TextView settingName;

  @NonNull
  public final TextView tvAboutTitle;

  @NonNull
  public final TextView tvDevicesType;

  /**
   * Private, so instances come only from bind, which has already checked that each view is
   * non-null.
   */
  private ActivityAboutAndVersionBinding(@NonNull LinearLayout rootView, @NonNull Button back,
      @NonNull FrameLayout flFragmentRoot, @NonNull LinearLayout llSettingNewCharacteristics,
      @NonNull LinearLayout llSettingUserAgreement, @NonNull LinearLayout llSettingVersion,
      @NonNull TextView settingName, @NonNull TextView tvAboutTitle,
      @NonNull TextView tvDevicesType) {
    this.rootView = rootView;
    this.back = back;
    this.flFragmentRoot = flFragmentRoot;
    this.llSettingNewCharacteristics = llSettingNewCharacteristics;
    this.llSettingUserAgreement = llSettingUserAgreement;
    this.llSettingVersion = llSettingVersion;
    this.settingName = settingName;
    this.tvAboutTitle = tvAboutTitle;
    this.tvDevicesType = tvDevicesType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutAndVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutAndVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the view is added by hand below, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_about_and_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutAndVersionBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it still names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block to the error code below; reaching the
    // return means every view was found.
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.fl_fragment_root;
      FrameLayout flFragmentRoot = rootView.findViewById(id);
      if (flFragmentRoot == null) {
        break missingId;
      }

      id = R.id.ll_setting_new_characteristics;
      LinearLayout llSettingNewCharacteristics = rootView.findViewById(id);
      if (llSettingNewCharacteristics == null) {
        break missingId;
      }

      id = R.id.ll_setting_user_agreement;
      LinearLayout llSettingUserAgreement = rootView.findViewById(id);
      if (llSettingUserAgreement == null) {
        break missingId;
      }

      id = R.id.ll_setting_version;
      LinearLayout llSettingVersion = rootView.findViewById(id);
      if (llSettingVersion == null) {
        break missingId;
      }

      id = R.id.setting_name;
      TextView settingName = rootView.findViewById(id);
      if (settingName == null) {
        break missingId;
      }

      id = R.id.tv_about_title;
      TextView tvAboutTitle = rootView.findViewById(id);
      if (tvAboutTitle == null) {
        break missingId;
      }

      id = R.id.tv_devices_type;
      TextView tvDevicesType = rootView.findViewById(id);
      if (tvDevicesType == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails with ClassCastException.
      return new ActivityAboutAndVersionBinding((LinearLayout) rootView, back, flFragmentRoot,
          llSettingNewCharacteristics, llSettingUserAgreement, llSettingVersion, settingName,
          tvAboutTitle, tvDevicesType);
    }
    // Turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
