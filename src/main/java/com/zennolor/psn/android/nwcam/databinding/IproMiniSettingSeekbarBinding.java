/*
 * Binds the views of the seekbar setting layout, a LinearLayout root holding a value text, a reset
 * image button, a SeekBar and a title text. inflate builds the tree from that layout and passes
 * the root to bind. bind looks up all four children by ID in that order and returns them in a
 * holder whose fields never change. The first missing child makes bind throw a
 * NullPointerException naming its ID.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * ipro_mini_setting_seekbar.xml 用のバインダークラス
 *
 */
public final class IproMiniSettingSeekbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the view with ID et_setting_val must be a TextView or one of its
   * subclasses for bind to accept it.
   */
  @NonNull
  public final TextView etSettingVal;

  @NonNull
  public final ImageButton ibReset;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView title;

  private IproMiniSettingSeekbarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView etSettingVal, @NonNull ImageButton ibReset, @NonNull SeekBar seekBar,
      @NonNull TextView title) {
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
  public static IproMiniSettingSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters while attach stays false; the root is added afterwards
    // only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.ipro_mini_setting_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingSeekbarBinding bind(@NonNull View rootView) {
    // Each lookup sets id and breaks out on null. For example, if seek_bar and title are both
    // missing, the seek_bar check fires first and the title lookup never runs.
    int id;
    missingId: {
      TextView etSettingVal = rootView.findViewById(R.id.et_setting_val);
      if (etSettingVal == null) {
        id = R.id.et_setting_val;
        break missingId;
      }
      ImageButton ibReset = rootView.findViewById(R.id.ib_reset);
      if (ibReset == null) {
        id = R.id.ib_reset;
        break missingId;
      }
      // findViewById searches the whole subtree and casts to SeekBar, so a view with this ID of
      // another class throws ClassCastException.
      SeekBar seekBar = rootView.findViewById(R.id.seek_bar);
      if (seekBar == null) {
        id = R.id.seek_bar;
        break missingId;
      }
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // The root is cast to LinearLayout only here, after all four children have been found.
      return new IproMiniSettingSeekbarBinding((LinearLayout) rootView, etSettingVal, ibReset,
          seekBar, title);
    }
    // The message ends with the failed ID's full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
