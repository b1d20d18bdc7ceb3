/*
 * Binds the indicator_seek_bar layout: an EditText, an ImageButton, a SeekBar and a TextView under
 * a LinearLayout root. inflate creates the views from the layout resource, and bind resolves them
 * in that order. bind throws a NullPointerException that names the first id it cannot find. The
 * landscape binding uses the same four ids but expects GlowTextView for two of them.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class IndicatorSeekBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSettingVal;

  @NonNull
  public final ImageButton ibReset;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvCameraSettingModelName;

  private IndicatorSeekBarBinding(@NonNull LinearLayout rootView, @NonNull EditText etSettingVal,
      @NonNull ImageButton ibReset, @NonNull SeekBar seekBar,
      @NonNull TextView tvCameraSettingModelName) {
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
  public static IndicatorSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. parent still lends that
    // root its layout params, and when attachToParent is true the root is added to parent below.
    View root = inflater.inflate(R.layout.indicator_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorSeekBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_setting_val;
      // The assignment casts the found view to EditText. A different view class under
      // et_setting_val therefore throws ClassCastException rather than taking the missing-id path.
      EditText etSettingVal = rootView.findViewById(id);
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
      TextView tvCameraSettingModelName = rootView.findViewById(id);
      if (tvCameraSettingModelName == null) {
        break missingId;
      }

      return new IndicatorSeekBarBinding((LinearLayout) rootView, etSettingVal, ibReset, seekBar,
          tvCameraSettingModelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
