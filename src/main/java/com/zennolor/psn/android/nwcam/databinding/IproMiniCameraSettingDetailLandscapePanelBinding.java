/*
 * Binds the ipro_mini_camera_setting_detail_landscape_panel layout. Its views are a LinearLayout
 * root that is also exposed as its own field, three LinearLayout items, two TextViews, one more
 * LinearLayout and a ScrollView. inflate loads the layout resource and passes the root to bind,
 * which casts the root first and then looks up the seven child ids in order. The binding is built
 * only if all seven are found; otherwise the first missing id is reported by name in a
 * NullPointerException.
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

public final class IproMiniCameraSettingDetailLandscapePanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, since bind assigns it from the root cast rather than from
   * a lookup.
   */
  @NonNull
  public final LinearLayout iproMiniCameraSettingDetailLandscapePanel;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final LinearLayout itemLeft;

  @NonNull
  public final LinearLayout itemRight;

  @NonNull
  public final TextView liveControlPanelStatus1CaptureOnly;

  @NonNull
  public final TextView liveControlPanelStatus2CaptureOnly;

  @NonNull
  public final LinearLayout llPlayerControlPanelCaptureOnlyInfo;

  @NonNull
  public final ScrollView scrollPanel;

  private IproMiniCameraSettingDetailLandscapePanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout iproMiniCameraSettingDetailLandscapePanel,
      @NonNull LinearLayout item, @NonNull LinearLayout itemLeft, @NonNull LinearLayout itemRight,
      @NonNull TextView liveControlPanelStatus1CaptureOnly,
      @NonNull TextView liveControlPanelStatus2CaptureOnly,
      @NonNull LinearLayout llPlayerControlPanelCaptureOnlyInfo,
      @NonNull ScrollView scrollPanel) {
    this.rootView = rootView;
    this.iproMiniCameraSettingDetailLandscapePanel = iproMiniCameraSettingDetailLandscapePanel;
    this.item = item;
    this.itemLeft = itemLeft;
    this.itemRight = itemRight;
    this.liveControlPanelStatus1CaptureOnly = liveControlPanelStatus1CaptureOnly;
    this.liveControlPanelStatus2CaptureOnly = liveControlPanelStatus2CaptureOnly;
    this.llPlayerControlPanelCaptureOnlyInfo = llPlayerControlPanelCaptureOnlyInfo;
    this.scrollPanel = scrollPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniCameraSettingDetailLandscapePanelBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniCameraSettingDetailLandscapePanelBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root, not parent, which bind needs for its cast. The
    // optional attach follows.
    View root = inflater.inflate(R.layout.ipro_mini_camera_setting_detail_landscape_panel, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniCameraSettingDetailLandscapePanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any lookup. A root that is not a LinearLayout therefore throws
      // ClassCastException before id is assigned, and no missing-id message is built.
      LinearLayout iproMiniCameraSettingDetailLandscapePanel = (LinearLayout) rootView;

      // Each id is recorded before its lookup, so a break leaves id on the failing view. For
      // example, if item_right is absent, item and item_left were found and the message names
      // item_right.
      id = R.id.item;
      LinearLayout item = rootView.findViewById(id);
      if (item == null) {
        break missingId;
      }

      id = R.id.item_left;
      LinearLayout itemLeft = rootView.findViewById(id);
      if (itemLeft == null) {
        break missingId;
      }

      id = R.id.item_right;
      LinearLayout itemRight = rootView.findViewById(id);
      if (itemRight == null) {
        break missingId;
      }

      id = R.id.live_control_panel_status1_capture_only;
      TextView liveControlPanelStatus1CaptureOnly = rootView.findViewById(id);
      if (liveControlPanelStatus1CaptureOnly == null) {
        break missingId;
      }

      id = R.id.live_control_panel_status2_capture_only;
      TextView liveControlPanelStatus2CaptureOnly = rootView.findViewById(id);
      if (liveControlPanelStatus2CaptureOnly == null) {
        break missingId;
      }

      id = R.id.ll_player_control_panel_capture_only_info;
      LinearLayout llPlayerControlPanelCaptureOnlyInfo = rootView.findViewById(id);
      if (llPlayerControlPanelCaptureOnlyInfo == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all seven child views were found,
      // so the binding never holds null fields.
      id = R.id.scrollPanel;
      ScrollView scrollPanel = rootView.findViewById(id);
      if (scrollPanel == null) {
        break missingId;
      }

      return new IproMiniCameraSettingDetailLandscapePanelBinding((LinearLayout) rootView,
          iproMiniCameraSettingDetailLandscapePanel, item, itemLeft, itemRight,
          liveControlPanelStatus1CaptureOnly, liveControlPanelStatus2CaptureOnly,
          llPlayerControlPanelCaptureOnlyInfo, scrollPanel);
    }
    // This line is reachable only through a break, so id is always set here. getResourceName
    // yields the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
