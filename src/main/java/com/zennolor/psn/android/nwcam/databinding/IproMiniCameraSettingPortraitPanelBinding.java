/*
 * Binds the views of the portrait camera settings panel layout, whose LinearLayout root must
 * contain a menu container and a scroll panel. inflate creates the view tree from that layout and
 * forwards its root to bind. bind looks both children up by ID and returns them with the root in a
 * holder whose fields never change, or throws a NullPointerException naming the first ID it could
 * not find.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * ipro_mini_camera_setting_portrait_panel.xml 用のバインダークラス
 *
 */
public final class IproMiniCameraSettingPortraitPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, cast once at the start of bind.
   */
  @NonNull
  public final LinearLayout iproMiniCameraSettingPortraitPanel;

  @NonNull
  public final LinearLayout menuItem;

  @NonNull
  public final ScrollView scrollPanel;

  private IproMiniCameraSettingPortraitPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout iproMiniCameraSettingPortraitPanel, @NonNull LinearLayout menuItem,
      @NonNull ScrollView scrollPanel) {
    this.rootView = rootView;
    this.iproMiniCameraSettingPortraitPanel = iproMiniCameraSettingPortraitPanel;
    this.menuItem = menuItem;
    this.scrollPanel = scrollPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniCameraSettingPortraitPanelBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniCameraSettingPortraitPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; attaching is done separately below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ipro_mini_camera_setting_portrait_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniCameraSettingPortraitPanelBinding bind(@NonNull View rootView) {
    // A root of any type other than LinearLayout throws ClassCastException at this cast, before
    // the children are searched.
    LinearLayout iproMiniCameraSettingPortraitPanel = (LinearLayout) rootView;
    int id;
    // With menuItem missing, id becomes R.id.menuItem and the block is left at once, so
    // scrollPanel is not checked and the exception names menuItem only.
    missingId: {
      LinearLayout menuItem = rootView.findViewById(R.id.menuItem);
      if (menuItem == null) {
        id = R.id.menuItem;
        break missingId;
      }
      ScrollView scrollPanel = rootView.findViewById(R.id.scrollPanel);
      if (scrollPanel == null) {
        id = R.id.scrollPanel;
        break missingId;
      }
      return new IproMiniCameraSettingPortraitPanelBinding((LinearLayout) rootView,
          iproMiniCameraSettingPortraitPanel, menuItem, scrollPanel);
    }
    // The numeric ID is resolved to its full resource name before the exception is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
