/*
 * Binds the landscape single-button layout, whose title is a GlowTextView instead of a plain
 * TextView while the button type matches the portrait form. Both inflate methods funnel into bind,
 * which looks up the button and the title before storing them through the private constructor.
 * Every returned object therefore has both fields set and non-null.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

public final class IproMiniSettingSingleButtonLandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button executionButton;

  @NonNull
  public final GlowTextView title;

  /**
   * Only bind calls this, once both children have been found.
   */
  private IproMiniSettingSingleButtonLandBinding(@NonNull LinearLayout rootView,
      @NonNull Button executionButton, @NonNull GlowTextView title) {
    this.rootView = rootView;
    this.executionButton = executionButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniSettingSingleButtonLandBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller owns adding the root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingSingleButtonLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root the parent's layout params while keeping the
    // inflated root, not the parent, as the return value.
    View root = inflater.inflate(R.layout.ipro_mini_setting_single_button_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingSingleButtonLandBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.execution_button;
      Button executionButton = rootView.findViewById(id);
      if (executionButton == null) {
        break missingId;
      }

      id = R.id.title;
      // Assigning to GlowTextView casts the found view, so a title that is a plain TextView throws
      // ClassCastException instead of the missing-view error.
      GlowTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout.
      return new IproMiniSettingSingleButtonLandBinding((LinearLayout) rootView, executionButton,
          title);
    }
    // A missing execution_button leaves id at R.id.execution_button, so the message names that
    // resource and the title lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
