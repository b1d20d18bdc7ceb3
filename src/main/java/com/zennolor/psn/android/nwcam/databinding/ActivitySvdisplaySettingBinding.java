/*
 * Binds the activity_svdisplay_setting layout: a back button, a FrameLayout container, a title
 * text and a RelativeLayout, all under a ConstraintLayout root. The inflate overloads hand the
 * inflated root to bind, which finds each view by id. bind builds the object only when none is
 * missing; otherwise it throws with the missing view's resource name.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivitySvdisplaySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final FrameLayout flSetting;

  /**
   * Same object as rootView and getRoot(): bind assigns the cast root here instead of looking up
   * an id.
   */
  @NonNull
  public final ConstraintLayout llSettingRootView;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final TextView tvSettingActTitle;

  private ActivitySvdisplaySettingBinding(@NonNull ConstraintLayout rootView, @NonNull Button back,
      @NonNull FrameLayout flSetting, @NonNull ConstraintLayout llSettingRootView,
      @NonNull RelativeLayout relativeLayout2, @NonNull TextView tvSettingActTitle) {
    this.rootView = rootView;
    this.back = back;
    this.flSetting = flSetting;
    this.llSettingRootView = llSettingRootView;
    this.relativeLayout2 = relativeLayout2;
    this.tvSettingActTitle = tvSettingActTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySvdisplaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySvdisplaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root, not parent. With
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_svdisplay_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySvdisplaySettingBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block; id then names the missing view.
    int id;
    // Four ids are looked up, in the order back, fl_setting, relativeLayout2,
    // tv_setting_act_title. The first one not found is the only one named in the exception.
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.fl_setting;
      FrameLayout flSetting = rootView.findViewById(id);
      if (flSetting == null) {
        break missingId;
      }

      // This cast runs before the last two lookups, so a root of another type throws
      // ClassCastException even if every id is present.
      ConstraintLayout llSettingRootView = (ConstraintLayout) rootView;

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = rootView.findViewById(id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.tv_setting_act_title;
      TextView tvSettingActTitle = rootView.findViewById(id);
      if (tvSettingActTitle == null) {
        break missingId;
      }

      return new ActivitySvdisplaySettingBinding((ConstraintLayout) rootView, back, flSetting,
          llSettingRootView, relativeLayout2, tvSettingActTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
