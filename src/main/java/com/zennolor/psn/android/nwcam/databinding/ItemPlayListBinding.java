/*
 * Exposes the play list row as typed fields: one image view and three text views for title, detail
 * and error, held under a RelativeLayout root. Both inflate overloads end in bind, which resolves
 * every child by id in a fixed order and throws on the first one it cannot find. As a result, a
 * returned binding never carries a null view.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ItemPlayListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPlayListItemImg;

  @NonNull
  public final TextView tvPlayListItemDetail;

  @NonNull
  public final TextView tvPlayListItemError;

  @NonNull
  public final TextView tvPlayListItemTitle;

  private ItemPlayListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPlayListItemImg, @NonNull TextView tvPlayListItemDetail,
      @NonNull TextView tvPlayListItemError, @NonNull TextView tvPlayListItemTitle) {
    this.rootView = rootView;
    this.ivPlayListItemImg = ivPlayListItemImg;
    this.tvPlayListItemDetail = tvPlayListItemDetail;
    this.tvPlayListItemError = tvPlayListItemError;
    this.tvPlayListItemTitle = tvPlayListItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no layout params from a container and is not attached to
    // anything; the caller adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the parent is used only for layout params. Attaching
    // is done by hand below, and it throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.item_play_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Lookups run in declaration order, and id is reassigned before each one, so the error path
    // always reports the first child that is missing, even if later ones are missing too.
    missingId: {
      id = R.id.iv_play_list_item_img;
      ImageView ivPlayListItemImg = rootView.findViewById(id);
      if (ivPlayListItemImg == null) {
        break missingId;
      }

      id = R.id.tv_play_list_item_detail;
      TextView tvPlayListItemDetail = rootView.findViewById(id);
      if (tvPlayListItemDetail == null) {
        break missingId;
      }

      id = R.id.tv_play_list_item_error;
      TextView tvPlayListItemError = rootView.findViewById(id);
      if (tvPlayListItemError == null) {
        break missingId;
      }

      id = R.id.tv_play_list_item_title;
      TextView tvPlayListItemTitle = rootView.findViewById(id);
      if (tvPlayListItemTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so this binding only works on a layout whose top
      // element is that type.
      return new ItemPlayListBinding((RelativeLayout) rootView, ivPlayListItemImg,
          tvPlayListItemDetail, tvPlayListItemError, tvPlayListItemTitle);
    }
    // Only reached through a break, which is why id is definitely assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
