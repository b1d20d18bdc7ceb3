/*
 * Binds the play player item layout, a RelativeLayout root holding one image view and one
 * LinearLayout content container. inflate creates the views and delegates to bind, which fetches
 * both children by id and throws NullPointerException naming the first id it cannot find. Callers
 * keep the returned object and read its public final fields.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ItemPlayPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPlayPlayerImg;

  @NonNull
  public final LinearLayout llPlayPlayerContent;

  private ItemPlayPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPlayPlayerImg, @NonNull LinearLayout llPlayPlayerContent) {
    this.rootView = rootView;
    this.ivPlayPlayerImg = ivPlayPlayerImg;
    this.llPlayPlayerContent = llPlayPlayerContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the view is attached only when attachToParent is
    // true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_play_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayPlayerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Two required children: if the image view is missing, the content lookup is skipped and id
    // stays R.id.iv_play_player_img for the message.
    missingId: {
      id = R.id.iv_play_player_img;
      ImageView ivPlayPlayerImg = rootView.findViewById(id);
      if (ivPlayPlayerImg == null) {
        break missingId;
      }

      id = R.id.ll_play_player_content;
      LinearLayout llPlayPlayerContent = rootView.findViewById(id);
      if (llPlayPlayerContent == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root of any type other than RelativeLayout fails
      // here with ClassCastException.
      return new ItemPlayPlayerBinding((RelativeLayout) rootView, ivPlayPlayerImg,
          llPlayPlayerContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
