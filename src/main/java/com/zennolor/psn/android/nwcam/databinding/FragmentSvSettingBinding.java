/*
 * Gives typed access to the settings fragment layout: eight LinearLayouts, nine TextViews and two
 * plain Views, all found under a LinearLayout root. inflate builds the tree from its layout
 * resource and hands the root to bind. bind looks up the nineteen views one after another and
 * builds the binding only when every one is found. The first missing id stops the lookups and is
 * reported by name in a NullPointerException, so at most one missing view is reported per call.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * Binding for the SvSetting fragment layout.
 */
public final class FragmentSvSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llGuide;

  @NonNull
  public final LinearLayout llSettingAbout;

  @NonNull
  public final LinearLayout llSettingAudio;

  @NonNull
  public final LinearLayout llSettingDetail;

  @NonNull
  public final LinearLayout llSettingDevices;

  @NonNull
  public final LinearLayout llSettingDisplay;

  @NonNull
  public final LinearLayout llSettingEasySetting;

  @NonNull
  public final LinearLayout llSettingNotification;

  @NonNull
  public final TextView settingName1;

  @NonNull
  public final TextView settingName2;

  @NonNull
  public final TextView settingName3;

  @NonNull
  public final TextView settingName4;

  @NonNull
  public final TextView settingName6;

  @NonNull
  public final TextView settingNameEasySetting;

  @NonNull
  public final TextView settingNameNotification;

  @NonNull
  public final TextView tvDevicesType;

  @NonNull
  public final TextView tvGuide;

  /**
   * Typed as View rather than a subclass, so bind accepts any view class under this id.
   */
  @NonNull
  public final View viewLineSettingEasySetting;

  @NonNull
  public final View viewLineSettingNotification;

  /**
   * The constructor is private, so instances come only from bind, after every view has been
   * checked non-null. Each field is assigned once here and stays final.
   */
  private FragmentSvSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llGuide,
      @NonNull LinearLayout llSettingAbout, @NonNull LinearLayout llSettingAudio,
      @NonNull LinearLayout llSettingDetail, @NonNull LinearLayout llSettingDevices,
      @NonNull LinearLayout llSettingDisplay, @NonNull LinearLayout llSettingEasySetting,
      @NonNull LinearLayout llSettingNotification, @NonNull TextView settingName1,
      @NonNull TextView settingName2, @NonNull TextView settingName3, @NonNull TextView settingName4,
      @NonNull TextView settingName6, @NonNull TextView settingNameEasySetting,
      @NonNull TextView settingNameNotification, @NonNull TextView tvDevicesType,
      @NonNull TextView tvGuide, @NonNull View viewLineSettingEasySetting,
      @NonNull View viewLineSettingNotification) {
    this.rootView = rootView;
    this.llGuide = llGuide;
    this.llSettingAbout = llSettingAbout;
    this.llSettingAudio = llSettingAudio;
    this.llSettingDetail = llSettingDetail;
    this.llSettingDevices = llSettingDevices;
    this.llSettingDisplay = llSettingDisplay;
    this.llSettingEasySetting = llSettingEasySetting;
    this.llSettingNotification = llSettingNotification;
    this.settingName1 = settingName1;
    this.settingName2 = settingName2;
    this.settingName3 = settingName3;
    this.settingName4 = settingName4;
    this.settingName6 = settingName6;
    this.settingNameEasySetting = settingNameEasySetting;
    this.settingNameNotification = settingNameNotification;
    this.tvDevicesType = tvDevicesType;
    this.tvGuide = tvGuide;
    this.viewLineSettingEasySetting = viewLineSettingEasySetting;
    this.viewLineSettingNotification = viewLineSettingNotification;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSvSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSvSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and makes it return the layout root, which
    // bind casts. parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_sv_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSvSettingBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block to the error path. Because id is
    // reassigned just before each lookup, the error reports exactly the view that failed. For
    // example, if ll_setting_about is absent, id still holds R.id.ll_setting_about when the break
    // lands.
    missingId: {
      id = R.id.ll_guide;
      // findViewById searches the root and its descendants and returns null when the id is absent.
      // A view that has the id but is of another class throws ClassCastException on this
      // assignment instead.
      LinearLayout llGuide = rootView.findViewById(id);
      if (llGuide == null) {
        break missingId;
      }

      id = R.id.ll_setting_about;
      LinearLayout llSettingAbout = rootView.findViewById(id);
      if (llSettingAbout == null) {
        break missingId;
      }

      id = R.id.ll_setting_audio;
      LinearLayout llSettingAudio = rootView.findViewById(id);
      if (llSettingAudio == null) {
        break missingId;
      }

      id = R.id.ll_setting_detail;
      LinearLayout llSettingDetail = rootView.findViewById(id);
      if (llSettingDetail == null) {
        break missingId;
      }

      id = R.id.ll_setting_devices;
      LinearLayout llSettingDevices = rootView.findViewById(id);
      if (llSettingDevices == null) {
        break missingId;
      }

      id = R.id.ll_setting_display;
      LinearLayout llSettingDisplay = rootView.findViewById(id);
      if (llSettingDisplay == null) {
        break missingId;
      }

      id = R.id.ll_setting_easySetting;
      LinearLayout llSettingEasySetting = rootView.findViewById(id);
      if (llSettingEasySetting == null) {
        break missingId;
      }

      id = R.id.ll_setting_notification;
      LinearLayout llSettingNotification = rootView.findViewById(id);
      if (llSettingNotification == null) {
        break missingId;
      }

      // From here the lookups move to TextViews. The order matters only for which id is reported
      // when several are missing, since the first absent one ends the search.
      id = R.id.setting_name_1;
      TextView settingName1 = rootView.findViewById(id);
      if (settingName1 == null) {
        break missingId;
      }

      id = R.id.setting_name_2;
      TextView settingName2 = rootView.findViewById(id);
      if (settingName2 == null) {
        break missingId;
      }

      id = R.id.setting_name_3;
      TextView settingName3 = rootView.findViewById(id);
      if (settingName3 == null) {
        break missingId;
      }

      id = R.id.setting_name_4;
      TextView settingName4 = rootView.findViewById(id);
      if (settingName4 == null) {
        break missingId;
      }

      id = R.id.setting_name_6;
      TextView settingName6 = rootView.findViewById(id);
      if (settingName6 == null) {
        break missingId;
      }

      id = R.id.setting_name_easySetting;
      TextView settingNameEasySetting = rootView.findViewById(id);
      if (settingNameEasySetting == null) {
        break missingId;
      }

      id = R.id.setting_name_notification;
      TextView settingNameNotification = rootView.findViewById(id);
      if (settingNameNotification == null) {
        break missingId;
      }

      id = R.id.tv_devices_type;
      TextView tvDevicesType = rootView.findViewById(id);
      if (tvDevicesType == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView tvGuide = rootView.findViewById(id);
      if (tvGuide == null) {
        break missingId;
      }

      // The last two lookups accept any View subclass, so they fail only on a missing id, never on
      // a class mismatch.
      id = R.id.view_line_setting_easySetting;
      View viewLineSettingEasySetting = rootView.findViewById(id);
      if (viewLineSettingEasySetting == null) {
        break missingId;
      }

      id = R.id.view_line_setting_notification;
      View viewLineSettingNotification = rootView.findViewById(id);
      if (viewLineSettingNotification == null) {
        break missingId;
      }

      // The root is cast here only after all nineteen lookups succeed. A root that is not a
      // LinearLayout throws ClassCastException rather than the missing-id error.
      return new FragmentSvSettingBinding((LinearLayout) rootView, llGuide, llSettingAbout,
          llSettingAudio, llSettingDetail, llSettingDevices, llSettingDisplay,
          llSettingEasySetting, llSettingNotification, settingName1, settingName2, settingName3,
          settingName4, settingName6, settingNameEasySetting, settingNameNotification,
          tvDevicesType, tvGuide, viewLineSettingEasySetting, viewLineSettingNotification);
    }
    // Reached only through a break, with id naming the first view not found. getResourceName turns
    // it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
