/*
 * Binds the views of the landscape seekbar setting layout, a LinearLayout root holding a
 * GlowTextView value, a reset image button, a SeekBar and a GlowTextView title. inflate builds the
 * tree from that layout and passes its root to bind. bind finds the four children by ID in that
 * order and returns them in a holder whose fields never change. If any child cannot be found, bind
 * throws a NullPointerException naming the first missing ID.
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

/**
 * ipro_mini_setting_seekbar_land.xml 用のバインダークラス
 *
 */
public final class IproMiniSettingSeekbarLandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as GlowTextView, so the layout's view with ID et_setting_val must be of that class or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final GlowTextView etSettingVal;

  @NonNull
  public final ImageButton ibReset;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final GlowTextView title;

  private IproMiniSettingSeekbarLandBinding(@NonNull LinearLayout rootView,
      @NonNull GlowTextView etSettingVal, @NonNull ImageButton ibReset, @NonNull SeekBar seekBar,
      @NonNull GlowTextView title) {
    this.rootView = rootView;
    this.etSettingVal = etSettingVal;
    this.ibReset = ibReset;
    this.seekBar = seekBar;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniSettingSeekbarLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with neither parent nor attach, so the root's layout attributes do not become
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingSeekbarLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching gives the root layout parameters from that
    // parent; the add below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ipro_mini_setting_seekbar_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingSeekbarLandBinding bind(@NonNull View rootView) {
    // The labeled block funnels every missing child to one throw. Checks run in field order, so
    // the reported ID is the earliest missing one: et_setting_val, ib_reset, seek_bar, then title.
    int id;
    missingId: {
      // The generic lookup casts whatever it finds to GlowTextView; a view of another class under
      // this ID throws instead of returning null.
      GlowTextView etSettingVal = rootView.findViewById(R.id.et_setting_val);
      if (etSettingVal == null) {
        id = R.id.et_setting_val;
        break missingId;
      }
      ImageButton ibReset = rootView.findViewById(R.id.ib_reset);
      if (ibReset == null) {
        id = R.id.ib_reset;
        break missingId;
      }
      SeekBar seekBar = rootView.findViewById(R.id.seek_bar);
      if (seekBar == null) {
        id = R.id.seek_bar;
        break missingId;
      }
      GlowTextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // Reached only with all four children present; the root is cast to LinearLayout here, last
      // of all.
      return new IproMiniSettingSeekbarLandBinding((LinearLayout) rootView, etSettingVal, ibReset,
          seekBar, title);
    }
    // getResourceName resolves the failed ID to its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
