/*
 * Wraps the progress bar layout, whose root LinearLayout is its only bound view. inflate loads the
 * layout and optionally adds it to a parent, and then bind stores the root.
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

public final class ProgressBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout progressBar;

  private ProgressBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    // No child lookups are made, so the only failure checked here is a null rootView, reported as
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // progressBar and the root field hold the same object; the cast throws ClassCastException if
    // the view is not a LinearLayout.
    LinearLayout progressBar = (LinearLayout) rootView;

    return new ProgressBarBinding((LinearLayout) rootView, progressBar);
  }
}
