/*
 * Binds the views of the landscape camera settings panel layout, a LinearLayout root holding seven
 * required children: an item container, two status texts, an info container, left and right menu
 * containers and a scroll panel. inflate turns the layout into a view tree and passes its root to
 * bind. bind fetches every child by ID and returns a holder whose fields are fixed once built. The
 * first child that cannot be found makes bind throw a NullPointerException carrying that ID's
 * resource name, so a half-filled holder is never returned.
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
 * ipro_mini_camera_setting_landscape_panel.xml 用のバインダークラス
 *
 */
public final class IproMiniCameraSettingLandscapePanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed publicly under the layout's own name.
   */
  @NonNull
  public final LinearLayout iproMiniCameraSettingLandscapePanel;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final TextView liveControlPanelStatus1CaptureOnly;

  @NonNull
  public final TextView liveControlPanelStatus2CaptureOnly;

  @NonNull
  public final LinearLayout llPlayerControlPanelCaptureOnlyInfo;

  @NonNull
  public final LinearLayout menuItemLeft;

  @NonNull
  public final LinearLayout menuItemRight;

  @NonNull
  public final ScrollView scrollPanel;

  private IproMiniCameraSettingLandscapePanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout iproMiniCameraSettingLandscapePanel, @NonNull LinearLayout item,
      @NonNull TextView liveControlPanelStatus1CaptureOnly,
      @NonNull TextView liveControlPanelStatus2CaptureOnly,
      @NonNull LinearLayout llPlayerControlPanelCaptureOnlyInfo,
      @NonNull LinearLayout menuItemLeft, @NonNull LinearLayout menuItemRight,
      @NonNull ScrollView scrollPanel) {
    this.rootView = rootView;
    this.iproMiniCameraSettingLandscapePanel = iproMiniCameraSettingLandscapePanel;
    this.item = item;
    this.liveControlPanelStatus1CaptureOnly = liveControlPanelStatus1CaptureOnly;
    this.liveControlPanelStatus2CaptureOnly = liveControlPanelStatus2CaptureOnly;
    this.llPlayerControlPanelCaptureOnlyInfo = llPlayerControlPanelCaptureOnlyInfo;
    this.menuItemLeft = menuItemLeft;
    this.menuItemRight = menuItemRight;
    this.scrollPanel = scrollPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniCameraSettingLandscapePanelBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attach, leaving the root without
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniCameraSettingLandscapePanelBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root the parent's layout parameters while
    // leaving the add to the step below, which runs only when attachToParent is true and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ipro_mini_camera_setting_landscape_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniCameraSettingLandscapePanelBinding bind(@NonNull View rootView) {
    // Casting first means a root that is not a LinearLayout fails with ClassCastException before
    // any lookup runs.
    LinearLayout iproMiniCameraSettingLandscapePanel = (LinearLayout) rootView;
    int id;
    // Order only decides which ID is reported: if both status texts are absent, the status1 check
    // sets id and breaks out, so the status2 check is never reached.
    missingId: {
      // findViewById searches the root and all its descendants and casts the match to the assigned
      // type, so a view with this ID but another class throws ClassCastException rather than
      // yielding null.
      LinearLayout item = rootView.findViewById(R.id.item);
      if (item == null) {
        id = R.id.item;
        break missingId;
      }
      TextView liveControlPanelStatus1CaptureOnly = rootView.findViewById(R.id.live_control_panel_status1_capture_only);
      if (liveControlPanelStatus1CaptureOnly == null) {
        id = R.id.live_control_panel_status1_capture_only;
        break missingId;
      }
      TextView liveControlPanelStatus2CaptureOnly = rootView.findViewById(R.id.live_control_panel_status2_capture_only);
      if (liveControlPanelStatus2CaptureOnly == null) {
        id = R.id.live_control_panel_status2_capture_only;
        break missingId;
      }
      LinearLayout llPlayerControlPanelCaptureOnlyInfo = rootView.findViewById(R.id.ll_player_control_panel_capture_only_info);
      if (llPlayerControlPanelCaptureOnlyInfo == null) {
        id = R.id.ll_player_control_panel_capture_only_info;
        break missingId;
      }
      LinearLayout menuItemLeft = rootView.findViewById(R.id.menuItem_left);
      if (menuItemLeft == null) {
        id = R.id.menuItem_left;
        break missingId;
      }
      LinearLayout menuItemRight = rootView.findViewById(R.id.menuItem_right);
      if (menuItemRight == null) {
        id = R.id.menuItem_right;
        break missingId;
      }
      ScrollView scrollPanel = rootView.findViewById(R.id.scrollPanel);
      if (scrollPanel == null) {
        id = R.id.scrollPanel;
        break missingId;
      }
      // Reached only when all seven lookups succeed, so control never falls through to the throw
      // below with a valid binding.
      return new IproMiniCameraSettingLandscapePanelBinding((LinearLayout) rootView,
          iproMiniCameraSettingLandscapePanel, item, liveControlPanelStatus1CaptureOnly,
          liveControlPanelStatus2CaptureOnly, llPlayerControlPanelCaptureOnlyInfo, menuItemLeft,
          menuItemRight, scrollPanel);
    }
    // getResourceName yields the full package:type/entry name of the failed ID; an ID unknown to
    // these resources would instead raise Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
