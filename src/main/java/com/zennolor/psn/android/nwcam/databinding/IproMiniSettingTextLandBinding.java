/*
 * Binds the landscape text-setting layout, where both the title and the input are GlowTextView.
 * Both inflate methods lead to bind. bind resolves the two children by ID and only then stores
 * them through the private constructor, so each field of a returned object is non-null. The field
 * names match the portrait form but the field types differ.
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
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

public final class IproMiniSettingTextLandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GlowTextView input;

  @NonNull
  public final GlowTextView title;

  /**
   * Called only from bind with both views already found.
   */
  private IproMiniSettingTextLandBinding(@NonNull LinearLayout rootView,
      @NonNull GlowTextView input, @NonNull GlowTextView title) {
    this.rootView = rootView;
    this.input = input;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniSettingTextLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingTextLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below so that the inflated root, not the parent, goes to bind.
    View root = inflater.inflate(R.layout.ipro_mini_setting_text_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingTextLandBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.input;
      // The found view is cast to GlowTextView on assignment, so a plain TextView with this ID
      // throws ClassCastException.
      GlowTextView input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.title;
      GlowTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new IproMiniSettingTextLandBinding((LinearLayout) rootView, input, title);
    }
    // If input is missing, id still holds R.id.input and the title lookup is skipped, so only that
    // one ID is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
