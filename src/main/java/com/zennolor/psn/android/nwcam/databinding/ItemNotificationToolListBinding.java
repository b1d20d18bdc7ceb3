/*
 * Wraps the notification tool list row layout in typed references to one image view and three text
 * views under a RelativeLayout root. Callers get an instance from inflate, which builds the view
 * tree and passes it to bind, or they call bind directly on a row that already exists. bind looks
 * up each child by id and stops at the first one it cannot find, so a returned instance always
 * holds non-null final fields that need no further checks.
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

public final class ItemNotificationToolListBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNotificationLiveImg;

  @NonNull
  public final TextView tvListItemDetail;

  @NonNull
  public final TextView tvListItemError;

  @NonNull
  public final TextView tvListItemTitle;

  private ItemNotificationToolListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivNotificationLiveImg, @NonNull TextView tvListItemDetail,
      @NonNull TextView tvListItemError, @NonNull TextView tvListItemTitle) {
    this.rootView = rootView;
    this.ivNotificationLiveImg = ivNotificationLiveImg;
    this.tvListItemDetail = tvListItemDetail;
    this.tvListItemError = tvListItemError;
    this.tvListItemTitle = tvListItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationToolListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationToolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater build layout params from the
    // parent without adding the view; the add happens below only on request, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_notification_tool_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationToolListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // The labeled block lets a failed lookup jump straight to the error path with id already
    // holding the id being searched for. For example, if the detail text view is absent, id equals
    // R.id.tv_list_item_detail, and the error and title lookups never run.
    missingId: {
      id = R.id.iv_notification_live_img;
      ImageView ivNotificationLiveImg = rootView.findViewById(id);
      if (ivNotificationLiveImg == null) {
        break missingId;
      }

      id = R.id.tv_list_item_detail;
      TextView tvListItemDetail = rootView.findViewById(id);
      if (tvListItemDetail == null) {
        break missingId;
      }

      id = R.id.tv_list_item_error;
      TextView tvListItemError = rootView.findViewById(id);
      if (tvListItemError == null) {
        break missingId;
      }

      id = R.id.tv_list_item_title;
      TextView tvListItemTitle = rootView.findViewById(id);
      if (tvListItemTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; bind on a root of any other type throws
      // ClassCastException rather than the missing-view error.
      return new ItemNotificationToolListBinding((RelativeLayout) rootView, ivNotificationLiveImg,
          tvListItemDetail, tvListItemError, tvListItemTitle);
    }
    // Turns the numeric id into its readable resource name so the exception names the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
