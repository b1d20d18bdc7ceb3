/*
 * Binds the views of the portrait detail settings panel layout. inflate builds the view tree from
 * that layout and hands its root to bind, which looks up three child views by ID and wraps them,
 * together with the root, in one holder whose fields never change. The root is kept twice, as the
 * private value getRoot returns and as a public field, and both refer to the same LinearLayout. A
 * missing child makes bind throw a NullPointerException naming the first absent ID.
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
 * ipro_mini_camera_setting_detail_portrait_panel.xml 用のバインディングクラス
 *
 */
public final class IproMiniCameraSettingDetailPortraitPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout iproMiniCameraSettingDetailPortraitPanel;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final TextView liveControlPanelStatus1CaptureOnly;

  @NonNull
  public final ScrollView scrollPanel;

  private IproMiniCameraSettingDetailPortraitPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout iproMiniCameraSettingDetailPortraitPanel, @NonNull LinearLayout item,
      @NonNull TextView liveControlPanelStatus1CaptureOnly, @NonNull ScrollView scrollPanel) {
    this.rootView = rootView;
    this.iproMiniCameraSettingDetailPortraitPanel = iproMiniCameraSettingDetailPortraitPanel;
    this.item = item;
    this.liveControlPanelStatus1CaptureOnly = liveControlPanelStatus1CaptureOnly;
    this.scrollPanel = scrollPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach, so the root's layout attributes are not
   * turned into layout parameters by any container.
   */
  @NonNull
  public static IproMiniCameraSettingDetailPortraitPanelBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniCameraSettingDetailPortraitPanelBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false lets the parent supply layout
    // parameters without adding the root yet; the add happens below only on request, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ipro_mini_camera_setting_detail_portrait_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniCameraSettingDetailPortraitPanelBinding bind(@NonNull View rootView) {
    // The root itself must be a LinearLayout; any other root type throws ClassCastException here,
    // before any child lookup.
    LinearLayout iproMiniCameraSettingDetailPortraitPanel = (LinearLayout) rootView;
    int id;
    // Children are checked in a fixed order: item, status text, scroll panel. The first null
    // breaks out of the labeled block with its ID, so only that one is reported even if several
    // are missing.
    missingId: {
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
      ScrollView scrollPanel = rootView.findViewById(R.id.scrollPanel);
      if (scrollPanel == null) {
        id = R.id.scrollPanel;
        break missingId;
      }
      return new IproMiniCameraSettingDetailPortraitPanelBinding((LinearLayout) rootView,
          iproMiniCameraSettingDetailPortraitPanel, item, liveControlPanelStatus1CaptureOnly,
          scrollPanel);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
