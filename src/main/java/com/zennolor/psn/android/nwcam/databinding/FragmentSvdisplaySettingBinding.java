/*
 * Binds the display settings fragment layout, which exposes no child views, only its
 * ConstraintLayout root. inflate builds the tree from the layout resource, and bind wraps the root
 * after a null check.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * Binding for the display settings fragment layout.
 */
public final class FragmentSvdisplaySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentSvdisplaySettingBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSvdisplaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSvdisplaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root instead of parent. Attaching,
    // when asked, is done on the next lines.
    View root = inflater.inflate(R.layout.fragment_svdisplay_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSvdisplaySettingBinding bind(@NonNull View rootView) {
    // No child is looked up, so this explicit check is the only error path. A root that is not a
    // ConstraintLayout fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentSvdisplaySettingBinding((ConstraintLayout) rootView);
  }
}
