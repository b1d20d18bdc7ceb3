/*
 * Binds a layout holding a single GridView, multiGridView, under a RelativeLayout root. inflate
 * builds the views and passes them to bind, which finds the grid by id or throws
 * NullPointerException naming it.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class LayoutMultiScreenGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView multiGridView;

  private LayoutMultiScreenGridBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView multiGridView) {
    this.rootView = rootView;
    this.multiGridView = multiGridView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMultiScreenGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMultiScreenGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the view is added to parent afterwards only when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_multi_screen_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMultiScreenGridBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // With only one child, id is set inside the failure branch, and Java's definite-assignment
    // rules accept this because the break that leads to the message is the only path to it.
    missingId: {
      GridView multiGridView = rootView.findViewById(R.id.multi_gridView);
      if (multiGridView == null) {
        id = R.id.multi_gridView;
        break missingId;
      }

      // The root is cast to RelativeLayout; a different root type throws ClassCastException.
      return new LayoutMultiScreenGridBinding((RelativeLayout) rootView, multiGridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
