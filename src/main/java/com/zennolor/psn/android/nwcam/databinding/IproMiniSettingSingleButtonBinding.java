/*
 * Wraps the single-button setting layout: a title and an execution button. The root is a
 * LinearLayout. Callers get an instance either by inflating through one of the inflate methods or
 * by passing an existing root to bind. bind only returns after both children are found, so both
 * public fields are always non-null.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class IproMiniSettingSingleButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button executionButton;

  @NonNull
  public final TextView title;

  /**
   * Only bind constructs this, after confirming both views exist.
   */
  private IproMiniSettingSingleButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button executionButton, @NonNull TextView title) {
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
  public static IproMiniSettingSingleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingSingleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; it must be non-null if attachToParent is true, as the
    // branch below dereferences it.
    View root = inflater.inflate(R.layout.ipro_mini_setting_single_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingSingleButtonBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id is written before each lookup so that a failed lookup leaves it naming that view for
      // the message below.
      id = R.id.execution_button;
      Button executionButton = rootView.findViewById(id);
      if (executionButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Casts the root, so a layout whose root is not a LinearLayout fails here with
      // ClassCastException.
      return new IproMiniSettingSingleButtonBinding((LinearLayout) rootView, executionButton, title);
    }
    // If execution_button exists but title does not, id is R.id.title and the thrown message
    // carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
