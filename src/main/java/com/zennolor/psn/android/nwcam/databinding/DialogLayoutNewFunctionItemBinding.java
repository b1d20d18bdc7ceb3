/*
 * Binds a small item layout: a RelativeLayout root and a single TextView. bind checks only for the
 * TextView, since the root is taken as is, and throws naming tv_dialog_update_item if that view is
 * absent.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class DialogLayoutNewFunctionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the root itself, so this field and getRoot refer to one object.
   */
  @NonNull
  public final RelativeLayout rlDialogUpdate;

  @NonNull
  public final TextView tvDialogUpdateItem;

  private DialogLayoutNewFunctionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlDialogUpdate, @NonNull TextView tvDialogUpdateItem) {
    this.rootView = rootView;
    this.rlDialogUpdate = rlDialogUpdate;
    this.tvDialogUpdateItem = tvDialogUpdateItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutNewFunctionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutNewFunctionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent's layout parameters apply to the root
    // while still returning the root. Attaching, when asked for, happens afterwards.
    View root = inflater.inflate(R.layout.dialog_layout_new_function_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutNewFunctionItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The root must be a RelativeLayout; any other type throws ClassCastException here.
      RelativeLayout rlDialogUpdate = (RelativeLayout) rootView;

      id = R.id.tv_dialog_update_item;
      TextView tvDialogUpdateItem = rootView.findViewById(id);
      if (tvDialogUpdateItem == null) {
        break missingId;
      }

      return new DialogLayoutNewFunctionItemBinding((RelativeLayout) rootView, rlDialogUpdate,
          tvDialogUpdateItem);
    }
    // Only one view is checked, so the message here can only name tv_dialog_update_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
