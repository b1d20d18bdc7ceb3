/*
 * Gives typed access to the four IndicatorSeekBar sliders of the portrait picture-quality panel.
 * It mirrors the landscape panel, minus the status texts and the info row. inflate builds the
 * layout and defers to bind, which resolves each slider by id and throws naming the first one that
 * is absent. Otherwise bind wraps the root and the sliders in a new instance. The root
 * LinearLayout is exposed both through getRoot and as the panel field.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.IndicatorSeekBar;

public final class CameraPicQualityPortraitPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cameraPicQualityPortraitPanel;

  @NonNull
  public final IndicatorSeekBar seekbarCameraBrightness;

  @NonNull
  public final IndicatorSeekBar seekbarCameraDigitalNoiseReduction;

  @NonNull
  public final IndicatorSeekBar seekbarCameraMaxGain;

  @NonNull
  public final IndicatorSeekBar seekbarCameraSharpnessLevel;

  private CameraPicQualityPortraitPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cameraPicQualityPortraitPanel,
      @NonNull IndicatorSeekBar seekbarCameraBrightness,
      @NonNull IndicatorSeekBar seekbarCameraDigitalNoiseReduction,
      @NonNull IndicatorSeekBar seekbarCameraMaxGain,
      @NonNull IndicatorSeekBar seekbarCameraSharpnessLevel) {
    this.rootView = rootView;
    this.cameraPicQualityPortraitPanel = cameraPicQualityPortraitPanel;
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
  public static CameraPicQualityPortraitPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPicQualityPortraitPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root and not the parent. A
    // non-null parent only lends its layout parameters.
    View root = inflater.inflate(R.layout.camera_pic_quality_portrait_panel, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPicQualityPortraitPanelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The portrait panel is the root view itself, so a root that is not a LinearLayout fails
      // here with ClassCastException.
      LinearLayout cameraPicQualityPortraitPanel = (LinearLayout) rootView;

      // Searches the root and its descendants, and each slider must exist. The first gap, in the
      // order brightness, noise reduction, max gain, sharpness, decides which id is reported.
      id = R.id.seekbar_camera_brightness;
      IndicatorSeekBar seekbarCameraBrightness = rootView.findViewById(id);
      if (seekbarCameraBrightness == null) {
        break missingId;
      }

      id = R.id.seekbar_camera_digital_noise_reduction;
      IndicatorSeekBar seekbarCameraDigitalNoiseReduction = rootView.findViewById(id);
      if (seekbarCameraDigitalNoiseReduction == null) {
        break missingId;
      }

      id = R.id.seekbar_camera_max_gain;
      IndicatorSeekBar seekbarCameraMaxGain = rootView.findViewById(id);
      if (seekbarCameraMaxGain == null) {
        break missingId;
      }

      id = R.id.seekbar_camera_sharpness_level;
      IndicatorSeekBar seekbarCameraSharpnessLevel = rootView.findViewById(id);
      if (seekbarCameraSharpnessLevel == null) {
        break missingId;
      }

      return new CameraPicQualityPortraitPanelBinding((LinearLayout) rootView,
          cameraPicQualityPortraitPanel, seekbarCameraBrightness, seekbarCameraDigitalNoiseReduction,
          seekbarCameraMaxGain, seekbarCameraSharpnessLevel);
    }
    // Reached only through break, with id holding the slider that was not found, for example
    // seekbar_camera_sharpness_level when the other three were present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
