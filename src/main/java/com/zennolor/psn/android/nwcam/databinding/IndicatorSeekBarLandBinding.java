/*
 * Binds the indicator_seek_bar_land layout to two GlowTextViews, an ImageButton and a SeekBar, all
 * under a LinearLayout root. It looks up the same ids as the portrait binding, but the view under
 * et_setting_val is typed as GlowTextView, not EditText. inflate loads the landscape layout
 * resource, and bind resolves the four ids in order. The first missing id is reported in a
 * NullPointerException.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

public final class IndicatorSeekBarLandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GlowTextView etSettingVal;

  @NonNull
  public final ImageButton ibReset;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final GlowTextView tvCameraSettingModelName;

  private IndicatorSeekBarLandBinding(@NonNull LinearLayout rootView,
      @NonNull GlowTextView etSettingVal, @NonNull ImageButton ibReset, @NonNull SeekBar seekBar,
      @NonNull GlowTextView tvCameraSettingModelName) {
    this.rootView = rootView;
    this.etSettingVal = etSettingVal;
    this.ibReset = ibReset;
    this.seekBar = seekBar;
    this.tvCameraSettingModelName = tvCameraSettingModelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorSeekBarLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorSeekBarLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Loading indicator_seek_bar_land is what makes these fields hold the landscape views. With
    // attachToRoot false the result is the layout root, which is attached to parent afterwards
    // only if asked.
    View root = inflater.inflate(R.layout.indicator_seek_bar_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorSeekBarLandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_setting_val;
      // The found view is cast to GlowTextView on assignment. A view of another class under this
      // id therefore throws ClassCastException instead of reaching the missing-id path.
      GlowTextView etSettingVal = rootView.findViewById(id);
      if (etSettingVal == null) {
        break missingId;
      }

      id = R.id.ib_reset;
      ImageButton ibReset = rootView.findViewById(id);
      if (ibReset == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_camera_setting_model_name;
      GlowTextView tvCameraSettingModelName = rootView.findViewById(id);
      if (tvCameraSettingModelName == null) {
        break missingId;
      }

      return new IndicatorSeekBarLandBinding((LinearLayout) rootView, etSettingVal, ibReset,
          seekBar, tvCameraSettingModelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
