/*
 * Binds the views of the landscape picture-quality panel layout into typed final fields, so
 * callers can reach them without repeated lookups. Callers either call inflate, which builds the
 * view tree and hands it to bind, or pass a tree that is already built straight to bind. bind
 * looks up the two status texts, the info row and the four IndicatorSeekBarLand sliders by id. It
 * throws as soon as any of them is absent, and only then builds the object through its private
 * constructor. The root LinearLayout is both the result of getRoot and the value of the panel
 * field.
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
import com.zennolor.psn.android.nwcam.widget.IndicatorSeekBarLand;

public final class CameraPicQualityLandscapePanelBinding implements ViewBinding {
  /**
   * Kept apart from the public panel field, although bind passes the same object for both. getRoot
   * returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cameraPicQualityLandscapePanel;

  @NonNull
  public final TextView liveControlPanelStatus1CaptureOnly;

  @NonNull
  public final TextView liveControlPanelStatus2CaptureOnly;

  @NonNull
  public final LinearLayout llPlayerControlPanelCaptureOnlyInfo;

  @NonNull
  public final IndicatorSeekBarLand seekbarCameraBrightness;

  @NonNull
  public final IndicatorSeekBarLand seekbarCameraDigitalNoiseReduction;

  @NonNull
  public final IndicatorSeekBarLand seekbarCameraMaxGain;

  @NonNull
  public final IndicatorSeekBarLand seekbarCameraSharpnessLevel;

  private CameraPicQualityLandscapePanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cameraPicQualityLandscapePanel,
      @NonNull TextView liveControlPanelStatus1CaptureOnly,
      @NonNull TextView liveControlPanelStatus2CaptureOnly,
      @NonNull LinearLayout llPlayerControlPanelCaptureOnlyInfo,
      @NonNull IndicatorSeekBarLand seekbarCameraBrightness,
      @NonNull IndicatorSeekBarLand seekbarCameraDigitalNoiseReduction,
      @NonNull IndicatorSeekBarLand seekbarCameraMaxGain,
      @NonNull IndicatorSeekBarLand seekbarCameraSharpnessLevel) {
    this.rootView = rootView;
    this.cameraPicQualityLandscapePanel = cameraPicQualityLandscapePanel;
    this.liveControlPanelStatus1CaptureOnly = liveControlPanelStatus1CaptureOnly;
    this.liveControlPanelStatus2CaptureOnly = liveControlPanelStatus2CaptureOnly;
    this.llPlayerControlPanelCaptureOnlyInfo = llPlayerControlPanelCaptureOnlyInfo;
    this.seekbarCameraBrightness = seekbarCameraBrightness;
    this.seekbarCameraDigitalNoiseReduction = seekbarCameraDigitalNoiseReduction;
    this.seekbarCameraMaxGain = seekbarCameraMaxGain;
    this.seekbarCameraSharpnessLevel = seekbarCameraSharpnessLevel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPicQualityLandscapePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout parameters for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPicQualityLandscapePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the root view itself comes back rather than
    // the parent. A parent, when given, only supplies layout parameters, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.camera_pic_quality_landscape_panel, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPicQualityLandscapePanelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The root itself is the panel, so it must be a LinearLayout or this cast throws
      // ClassCastException before any lookup runs.
      LinearLayout cameraPicQualityLandscapePanel = (LinearLayout) rootView;

      // Lookups run in field order, and the first missing view stops the search. For example, if
      // the status2 text is absent, the info row and the sliders are never searched and the error
      // names status2.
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

      id = R.id.seekbar_camera_brightness;
      IndicatorSeekBarLand seekbarCameraBrightness = rootView.findViewById(id);
      if (seekbarCameraBrightness == null) {
        break missingId;
      }

      id = R.id.seekbar_camera_digital_noise_reduction;
      IndicatorSeekBarLand seekbarCameraDigitalNoiseReduction = rootView.findViewById(id);
      if (seekbarCameraDigitalNoiseReduction == null) {
        break missingId;
      }

      id = R.id.seekbar_camera_max_gain;
      IndicatorSeekBarLand seekbarCameraMaxGain = rootView.findViewById(id);
      if (seekbarCameraMaxGain == null) {
        break missingId;
      }

      id = R.id.seekbar_camera_sharpness_level;
      IndicatorSeekBarLand seekbarCameraSharpnessLevel = rootView.findViewById(id);
      if (seekbarCameraSharpnessLevel == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, so every @NonNull field of the new
      // object holds a view.
      return new CameraPicQualityLandscapePanelBinding((LinearLayout) rootView,
          cameraPicQualityLandscapePanel, liveControlPanelStatus1CaptureOnly,
          liveControlPanelStatus2CaptureOnly, llPlayerControlPanelCaptureOnlyInfo,
          seekbarCameraBrightness, seekbarCameraDigitalNoiseReduction, seekbarCameraMaxGain,
          seekbarCameraSharpnessLevel);
    }
    // Turns the saved id into its full resource name, of the form
    // package:id/seekbar_camera_max_gain, so the message names the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
