/*
 * Binds a live-list row, holding an image, a divider LinearLayout and three text views for title,
 * detail and error. Unlike the setting rows, the root here is a RelativeLayout. Inflation passes
 * through bind, which finds all five children by ID in a fixed order and only then builds the
 * object. All fields are therefore non-null, and the first absent ID in that order is the one
 * reported.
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

public final class ItemLiveListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLiveListItemImg;

  @NonNull
  public final LinearLayout llLiveListItemDivide;

  @NonNull
  public final TextView tvLiveListItemDetail;

  @NonNull
  public final TextView tvLiveListItemError;

  @NonNull
  public final TextView tvLiveListItemTitle;

  /**
   * Only bind reaches this, once all five children are known to exist.
   */
  private ItemLiveListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivLiveListItemImg, @NonNull LinearLayout llLiveListItemDivide,
      @NonNull TextView tvLiveListItemDetail, @NonNull TextView tvLiveListItemError,
      @NonNull TextView tvLiveListItemTitle) {
    this.rootView = rootView;
    this.ivLiveListItemImg = ivLiveListItemImg;
    this.llLiveListItemDivide = llLiveListItemDivide;
    this.tvLiveListItemDetail = tvLiveListItemDetail;
    this.tvLiveListItemError = tvLiveListItemError;
    this.tvLiveListItemTitle = tvLiveListItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; a list adapter would normally want the
    // three-argument form with its parent so the row gets proper layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded, so the returned root is always the row itself; the branch
    // below attaches it, and requires a non-null parent when asked to.
    View root = inflater.inflate(R.layout.item_live_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The row is fully inflated before bind runs, so every lookup sees the complete hierarchy.
    return bind(root);
  }

  @NonNull
  public static ItemLiveListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id is updated before each lookup so the failure path knows which view was absent.
      id = R.id.iv_live_list_item_img;
      ImageView ivLiveListItemImg = rootView.findViewById(id);
      if (ivLiveListItemImg == null) {
        break missingId;
      }

      // A divider LinearLayout is required, and its absence fails the bind even if all three text
      // views exist.
      id = R.id.ll_live_list_item_divide;
      LinearLayout llLiveListItemDivide = rootView.findViewById(id);
      if (llLiveListItemDivide == null) {
        break missingId;
      }

      id = R.id.tv_live_list_item_detail;
      TextView tvLiveListItemDetail = rootView.findViewById(id);
      if (tvLiveListItemDetail == null) {
        break missingId;
      }

      id = R.id.tv_live_list_item_error;
      TextView tvLiveListItemError = rootView.findViewById(id);
      if (tvLiveListItemError == null) {
        break missingId;
      }

      id = R.id.tv_live_list_item_title;
      TextView tvLiveListItemTitle = rootView.findViewById(id);
      if (tvLiveListItemTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a LinearLayout root would fail this cast with
      // ClassCastException.
      return new ItemLiveListBinding((RelativeLayout) rootView, ivLiveListItemImg,
          llLiveListItemDivide, tvLiveListItemDetail, tvLiveListItemError, tvLiveListItemTitle);
    }
    // With lookup order img, divide, detail, error, title, a layout lacking both error and title
    // reports only R.id.tv_live_list_item_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
