/*
 * Exposes the one scale image view of a guide item layout, whose root must be a LinearLayout.
 * inflate either leaves the root detached or adds it to the given parent, then hands it to bind.
 * bind throws a NullPointerException naming iv_default if that view is absent.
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
import com.zennolor.psn.android.nwcam.widget.SvScaleImageView;

public final class ActivityOperationGuideItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SvScaleImageView ivDefault;

  private ActivityOperationGuideItemBinding(@NonNull LinearLayout rootView,
      @NonNull SvScaleImageView ivDefault) {
    this.rootView = rootView;
    this.ivDefault = ivDefault;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOperationGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOperationGuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated root. Attaching is done by addView below,
    // so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_operation_guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOperationGuideItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_default;
      SvScaleImageView ivDefault = rootView.findViewById(id);
      if (ivDefault == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root of another type fails here with a
      // ClassCastException.
      return new ActivityOperationGuideItemBinding((LinearLayout) rootView, ivDefault);
    }
    // With a single lookup, id can only be iv_default when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
