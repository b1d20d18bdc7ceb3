/*
 * Binds a live-player item with an image, a content LinearLayout and four corner text views, one
 * for each of top-left, top-right, bottom-left and bottom-right. The root is a RelativeLayout.
 * Either inflate method ends in bind. bind looks up the six children in a fixed order and builds
 * the object only when all are present, so every field on a returned instance is non-null and
 * never reassigned. Missing views surface one at a time, the first in lookup order, so fixing a
 * layout may uncover further missing IDs on the next run.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ItemLivePlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLivePlayerImg;

  @NonNull
  public final LinearLayout llLivePlayerContent;

  @NonNull
  public final TextView tvLivePlayerTitleBottomLeft;

  @NonNull
  public final TextView tvLivePlayerTitleBottomRight;

  @NonNull
  public final TextView tvLivePlayerTitleTopLeft;

  @NonNull
  public final TextView tvLivePlayerTitleTopRight;

  /**
   * Only bind calls this; the four corner labels arrive in bottom-left, bottom-right, top-left,
   * top-right order, matching the parameter list.
   */
  private ItemLivePlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivLivePlayerImg, @NonNull LinearLayout llLivePlayerContent,
      @NonNull TextView tvLivePlayerTitleBottomLeft,
      @NonNull TextView tvLivePlayerTitleBottomRight, @NonNull TextView tvLivePlayerTitleTopLeft,
      @NonNull TextView tvLivePlayerTitleTopRight) {
    this.rootView = rootView;
    this.ivLivePlayerImg = ivLivePlayerImg;
    this.llLivePlayerContent = llLivePlayerContent;
    this.tvLivePlayerTitleBottomLeft = tvLivePlayerTitleBottomLeft;
    this.tvLivePlayerTitleBottomRight = tvLivePlayerTitleBottomRight;
    this.tvLivePlayerTitleTopLeft = tvLivePlayerTitleTopLeft;
    this.tvLivePlayerTitleTopRight = tvLivePlayerTitleTopRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLivePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLivePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the root is attached below if requested, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_live_player, parent, false);
    if (attachToParent) {
      // Attaching after inflating keeps root as the inflated item, since inflate with attach set
      // returns the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLivePlayerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id is assigned before each lookup so the exception can name the first view that is absent.
      id = R.id.iv_live_player_img;
      ImageView ivLivePlayerImg = rootView.findViewById(id);
      if (ivLivePlayerImg == null) {
        break missingId;
      }

      id = R.id.ll_live_player_content;
      LinearLayout llLivePlayerContent = rootView.findViewById(id);
      if (llLivePlayerContent == null) {
        break missingId;
      }

      // The corner titles are looked up bottom row first, so a layout missing every corner label
      // reports bottom_left.
      id = R.id.tv_live_player_title_bottom_left;
      TextView tvLivePlayerTitleBottomLeft = rootView.findViewById(id);
      if (tvLivePlayerTitleBottomLeft == null) {
        break missingId;
      }

      id = R.id.tv_live_player_title_bottom_right;
      TextView tvLivePlayerTitleBottomRight = rootView.findViewById(id);
      if (tvLivePlayerTitleBottomRight == null) {
        break missingId;
      }

      id = R.id.tv_live_player_title_top_left;
      TextView tvLivePlayerTitleTopLeft = rootView.findViewById(id);
      if (tvLivePlayerTitleTopLeft == null) {
        break missingId;
      }

      id = R.id.tv_live_player_title_top_right;
      TextView tvLivePlayerTitleTopRight = rootView.findViewById(id);
      if (tvLivePlayerTitleTopRight == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type fails here with ClassCastException.
      return new ItemLivePlayerBinding((RelativeLayout) rootView, ivLivePlayerImg,
          llLivePlayerContent, tvLivePlayerTitleBottomLeft, tvLivePlayerTitleBottomRight,
          tvLivePlayerTitleTopLeft, tvLivePlayerTitleTopRight);
    }
    // For a layout that has the image and content views but none of the titles, id is
    // R.id.tv_live_player_title_bottom_left and that resource name is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
