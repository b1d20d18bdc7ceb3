/*
 * Binds the title bar: a back button, a row of image buttons, a Button named ivTitleCameraSetting,
 * an ImageView named tvTitleRecord, a title text view and a button container, all under a
 * LinearLayout root. inflate builds the tree and delegates to bind, which fetches each child in
 * declaration order and throws on the first missing id. clTitleLayout is not searched for; it is
 * the root view itself, so it holds the same object that getRoot returns.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class LayoutTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final LinearLayout clTitleLayout;

  @NonNull
  public final ImageButton ivTitleAlarmHistoryRefresh;

  @NonNull
  public final Button ivTitleCameraSetting;

  @NonNull
  public final ImageButton ivTitleChange;

  @NonNull
  public final ImageButton ivTitleMulti;

  @NonNull
  public final ImageButton ivTitleRefresh;

  @NonNull
  public final ImageButton ivTitleSetting;

  @NonNull
  public final ImageButton ivTitleSwitch;

  @NonNull
  public final LinearLayout llButtonLayout;

  @NonNull
  public final ImageView tvTitleRecord;

  @NonNull
  public final TextView tvTitleText;

  private LayoutTitleBinding(@NonNull LinearLayout rootView, @NonNull Button back,
      @NonNull LinearLayout clTitleLayout, @NonNull ImageButton ivTitleAlarmHistoryRefresh,
      @NonNull Button ivTitleCameraSetting, @NonNull ImageButton ivTitleChange,
      @NonNull ImageButton ivTitleMulti, @NonNull ImageButton ivTitleRefresh,
      @NonNull ImageButton ivTitleSetting, @NonNull ImageButton ivTitleSwitch,
      @NonNull LinearLayout llButtonLayout, @NonNull ImageView tvTitleRecord,
      @NonNull TextView tvTitleText) {
    this.rootView = rootView;
    this.back = back;
    this.clTitleLayout = clTitleLayout;
    this.ivTitleAlarmHistoryRefresh = ivTitleAlarmHistoryRefresh;
    this.ivTitleCameraSetting = ivTitleCameraSetting;
    this.ivTitleChange = ivTitleChange;
    this.ivTitleMulti = ivTitleMulti;
    this.ivTitleRefresh = ivTitleRefresh;
    this.ivTitleSetting = ivTitleSetting;
    this.ivTitleSwitch = ivTitleSwitch;
    this.llButtonLayout = llButtonLayout;
    this.tvTitleRecord = tvTitleRecord;
    this.tvTitleText = tvTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, and adding to parent is done by hand only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Each lookup sets id first, so a break always leaves the id of the first missing child. For
    // example, if back exists but iv_title_alarm_history_refresh does not, the message names that
    // id, and the eight lookups after it are skipped.
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so this field can never trigger the missing-view
      // error; a root that is not a LinearLayout throws ClassCastException instead.
      LinearLayout clTitleLayout = (LinearLayout) rootView;

      id = R.id.iv_title_alarm_history_refresh;
      ImageButton ivTitleAlarmHistoryRefresh = rootView.findViewById(id);
      if (ivTitleAlarmHistoryRefresh == null) {
        break missingId;
      }

      id = R.id.iv_title_camera_setting;
      // findViewById returns its result as the declared type, so the view with this id must be a
      // Button (or a subclass); a different widget fails with ClassCastException, not the
      // missing-view error.
      Button ivTitleCameraSetting = rootView.findViewById(id);
      if (ivTitleCameraSetting == null) {
        break missingId;
      }

      id = R.id.iv_title_change;
      ImageButton ivTitleChange = rootView.findViewById(id);
      if (ivTitleChange == null) {
        break missingId;
      }

      id = R.id.iv_title_multi;
      ImageButton ivTitleMulti = rootView.findViewById(id);
      if (ivTitleMulti == null) {
        break missingId;
      }

      id = R.id.iv_title_refresh;
      ImageButton ivTitleRefresh = rootView.findViewById(id);
      if (ivTitleRefresh == null) {
        break missingId;
      }

      id = R.id.iv_title_setting;
      ImageButton ivTitleSetting = rootView.findViewById(id);
      if (ivTitleSetting == null) {
        break missingId;
      }

      id = R.id.iv_title_switch;
      ImageButton ivTitleSwitch = rootView.findViewById(id);
      if (ivTitleSwitch == null) {
        break missingId;
      }

      id = R.id.ll_button_layout;
      LinearLayout llButtonLayout = rootView.findViewById(id);
      if (llButtonLayout == null) {
        break missingId;
      }

      id = R.id.tv_title_record;
      // Typed as ImageView, so the view with this id must be an ImageView or a subclass of it.
      ImageView tvTitleRecord = rootView.findViewById(id);
      if (tvTitleRecord == null) {
        break missingId;
      }

      id = R.id.tv_title_text;
      TextView tvTitleText = rootView.findViewById(id);
      if (tvTitleText == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as clTitleLayout.
      return new LayoutTitleBinding((LinearLayout) rootView, back, clTitleLayout,
          ivTitleAlarmHistoryRefresh, ivTitleCameraSetting, ivTitleChange, ivTitleMulti,
          ivTitleRefresh, ivTitleSetting, ivTitleSwitch, llButtonLayout, tvTitleRecord,
          tvTitleText);
    }
    // Reached only by a break, with id naming the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
