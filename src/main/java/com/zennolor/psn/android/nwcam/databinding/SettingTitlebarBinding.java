/*
 * Binds the setting_titlebar layout: two Buttons, three ImageButtons and a title text view, with
 * the root exposed again as settingTitlebar. Both inflate overloads funnel into bind, which
 * resolves the six children in turn and, at the first absent one, throws with that id's resource
 * name. Button and ImageButton fields are not interchangeable, because ImageButton derives from
 * ImageView rather than Button, so each id must have the declared type in the layout.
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

/**
 * A viewbinding for the {@code setting_titlebar.xml} layout file.
 */
public final class SettingTitlebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself under another name; bind never searches for it, so it cannot be reported
   * missing.
   */
  @NonNull
  public final LinearLayout settingTitlebar;

  @NonNull
  public final Button settingTitlebarBtnLeft;

  @NonNull
  public final Button settingTitlebarBtnMulti;

  @NonNull
  public final ImageButton settingTitlebarBtnRight;

  @NonNull
  public final ImageButton settingTitlebarBtnSortDone;

  @NonNull
  public final ImageButton settingTitlebarChangeRecorder;

  @NonNull
  public final TextView settingTitlebarTitle;

  private SettingTitlebarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout settingTitlebar, @NonNull Button settingTitlebarBtnLeft,
      @NonNull Button settingTitlebarBtnMulti, @NonNull ImageButton settingTitlebarBtnRight,
      @NonNull ImageButton settingTitlebarBtnSortDone,
      @NonNull ImageButton settingTitlebarChangeRecorder, @NonNull TextView settingTitlebarTitle) {
    this.rootView = rootView;
    this.settingTitlebar = settingTitlebar;
    this.settingTitlebarBtnLeft = settingTitlebarBtnLeft;
    this.settingTitlebarBtnMulti = settingTitlebarBtnMulti;
    this.settingTitlebarBtnRight = settingTitlebarBtnRight;
    this.settingTitlebarBtnSortDone = settingTitlebarBtnSortDone;
    this.settingTitlebarChangeRecorder = settingTitlebarChangeRecorder;
    this.settingTitlebarTitle = settingTitlebarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters during inflation. If attachToParent is true,
    // parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.setting_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingTitlebarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken before id is first set. That is sound because every break follows an assignment to
      // id, so the name lookup after the block always has a value to resolve.
      LinearLayout settingTitlebar = (LinearLayout) rootView;

      id = R.id.setting_titlebar_btn_left;
      Button settingTitlebarBtnLeft = (Button) rootView.findViewById(id);
      if (settingTitlebarBtnLeft == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_multi;
      Button settingTitlebarBtnMulti = (Button) rootView.findViewById(id);
      if (settingTitlebarBtnMulti == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_right;
      // A view with this id that is a plain Button, not an ImageButton, makes the cast throw
      // ClassCastException instead of reaching the missing-view error.
      ImageButton settingTitlebarBtnRight = (ImageButton) rootView.findViewById(id);
      if (settingTitlebarBtnRight == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_sort_done;
      ImageButton settingTitlebarBtnSortDone = (ImageButton) rootView.findViewById(id);
      if (settingTitlebarBtnSortDone == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_change_recorder;
      ImageButton settingTitlebarChangeRecorder = (ImageButton) rootView.findViewById(id);
      if (settingTitlebarChangeRecorder == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_title;
      TextView settingTitlebarTitle = (TextView) rootView.findViewById(id);
      if (settingTitlebarTitle == null) {
        break missingId;
      }

      return new SettingTitlebarBinding((LinearLayout) rootView, settingTitlebar,
          settingTitlebarBtnLeft, settingTitlebarBtnMulti, settingTitlebarBtnRight,
          settingTitlebarBtnSortDone, settingTitlebarChangeRecorder, settingTitlebarTitle);
    }
    // If, for instance, only setting_titlebar_title is absent, id holds that id here and the
    // message ends with its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
