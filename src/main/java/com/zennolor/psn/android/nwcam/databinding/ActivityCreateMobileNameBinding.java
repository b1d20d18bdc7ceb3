/*
 * View binding for the mobile-name creation screen. inflate builds the layout, and bind finds six
 * required children by ID: the name input, two title-bar buttons and three text views. It returns
 * them with the root LinearLayout, or throws naming the first ID not found.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityCreateMobileNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etMobileNameInput;

  @NonNull
  public final Button settingTitlebarBtnLeft;

  @NonNull
  public final Button titlebarBtnRight;

  @NonNull
  public final TextView tvMobileIdInput;

  @NonNull
  public final TextView tvMobileInfoInput;

  @NonNull
  public final TextView tvMobileName;

  /**
   * Private; bind calls it only once all six views have been found.
   */
  private ActivityCreateMobileNameBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etMobileNameInput, @NonNull Button settingTitlebarBtnLeft,
      @NonNull Button titlebarBtnRight, @NonNull TextView tvMobileIdInput,
      @NonNull TextView tvMobileInfoInput, @NonNull TextView tvMobileName) {
    this.rootView = rootView;
    this.etMobileNameInput = etMobileNameInput;
    this.settingTitlebarBtnLeft = settingTitlebarBtnLeft;
    this.titlebarBtnRight = titlebarBtnRight;
    this.tvMobileIdInput = tvMobileIdInput;
    this.tvMobileInfoInput = tvMobileInfoInput;
    this.tvMobileName = tvMobileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateMobileNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateMobileNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached and added by hand below; parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_mobile_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateMobileNameBinding bind(@NonNull View rootView) {
    // Records the ID currently being looked up so the error path can name it.
    int id;
    // A null lookup breaks out of this labelled block to the exception below.
    missingId: {
      id = R.id.et_mobile_name_input;
      EditText etMobileNameInput = rootView.findViewById(id);
      if (etMobileNameInput == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_left;
      Button settingTitlebarBtnLeft = rootView.findViewById(id);
      if (settingTitlebarBtnLeft == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_right;
      Button titlebarBtnRight = rootView.findViewById(id);
      if (titlebarBtnRight == null) {
        break missingId;
      }

      id = R.id.tv_mobile_id_input;
      TextView tvMobileIdInput = rootView.findViewById(id);
      if (tvMobileIdInput == null) {
        break missingId;
      }

      id = R.id.tv_mobile_info_input;
      TextView tvMobileInfoInput = rootView.findViewById(id);
      if (tvMobileInfoInput == null) {
        break missingId;
      }

      id = R.id.tv_mobile_name;
      TextView tvMobileName = rootView.findViewById(id);
      if (tvMobileName == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; another root type fails with ClassCastException.
      return new ActivityCreateMobileNameBinding((LinearLayout) rootView, etMobileNameInput,
          settingTitlebarBtnLeft, titlebarBtnRight, tvMobileIdInput, tvMobileInfoInput,
          tvMobileName);
    }
    // Converts the missing numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
