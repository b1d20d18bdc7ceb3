/*
 * Binds a multi-camera tile with an image, four corner GlowTextView labels and an inner
 * RelativeLayout camera view. Both inflate methods route through bind. bind finds six children by
 * ID, then uses the root itself as the screen layout, and only then builds the object. Every field
 * is non-null, and multiScreenLayout always refers to the same object that getRoot returns.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

public final class ItemMultiCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView multiCamImg;

  @NonNull
  public final GlowTextView multiCamTitleBottomLeft;

  @NonNull
  public final GlowTextView multiCamTitleBottomRight;

  @NonNull
  public final GlowTextView multiCamTitleTopLeft;

  @NonNull
  public final GlowTextView multiCamTitleTopRight;

  @NonNull
  public final RelativeLayout multiCamView;

  /**
   * Set to the root view itself rather than to a separate child, so changes through this field
   * affect the whole tile.
   */
  @NonNull
  public final RelativeLayout multiScreenLayout;

  /**
   * Only bind calls this, with multiScreenLayout and rootView being the same instance.
   */
  private ItemMultiCameraBinding(@NonNull RelativeLayout rootView, @NonNull ImageView multiCamImg,
      @NonNull GlowTextView multiCamTitleBottomLeft,
      @NonNull GlowTextView multiCamTitleBottomRight, @NonNull GlowTextView multiCamTitleTopLeft,
      @NonNull GlowTextView multiCamTitleTopRight, @NonNull RelativeLayout multiCamView,
      @NonNull RelativeLayout multiScreenLayout) {
    this.rootView = rootView;
    this.multiCamImg = multiCamImg;
    this.multiCamTitleBottomLeft = multiCamTitleBottomLeft;
    this.multiCamTitleBottomRight = multiCamTitleBottomRight;
    this.multiCamTitleTopLeft = multiCamTitleTopLeft;
    this.multiCamTitleTopRight = multiCamTitleTopRight;
    this.multiCamView = multiCamView;
    this.multiScreenLayout = multiScreenLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultiCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the branch below so the inflated root, not the parent, is bound;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_multi_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiCameraBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id tracks each lookup so that a failure can report exactly which ID was absent.
      id = R.id.multi_cam_img;
      ImageView multiCamImg = rootView.findViewById(id);
      if (multiCamImg == null) {
        break missingId;
      }

      id = R.id.multi_cam_title_bottom_left;
      // The assignment casts to GlowTextView, so a plain TextView with this ID throws
      // ClassCastException instead of taking the missing-view path.
      GlowTextView multiCamTitleBottomLeft = rootView.findViewById(id);
      if (multiCamTitleBottomLeft == null) {
        break missingId;
      }

      id = R.id.multi_cam_title_bottom_right;
      GlowTextView multiCamTitleBottomRight = rootView.findViewById(id);
      if (multiCamTitleBottomRight == null) {
        break missingId;
      }

      id = R.id.multi_cam_title_top_left;
      GlowTextView multiCamTitleTopLeft = rootView.findViewById(id);
      if (multiCamTitleTopLeft == null) {
        break missingId;
      }

      id = R.id.multi_cam_title_top_right;
      GlowTextView multiCamTitleTopRight = rootView.findViewById(id);
      if (multiCamTitleTopRight == null) {
        break missingId;
      }

      // multi_cam_view is the last lookup that can fail; after it no further ID is checked.
      id = R.id.multi_cam_view;
      RelativeLayout multiCamView = rootView.findViewById(id);
      if (multiCamView == null) {
        break missingId;
      }

      // No lookup is done here; the root serves as this view, so it needs no ID check and only its
      // type matters.
      RelativeLayout multiScreenLayout = (RelativeLayout) rootView;

      // The root is cast to RelativeLayout here and just above, so a root of any other type fails
      // with ClassCastException.
      return new ItemMultiCameraBinding((RelativeLayout) rootView, multiCamImg,
          multiCamTitleBottomLeft, multiCamTitleBottomRight, multiCamTitleTopLeft,
          multiCamTitleTopRight, multiCamView, multiScreenLayout);
    }
    // If only multi_cam_view is absent, id is R.id.multi_cam_view and that resource name is
    // thrown; the root-based field can never be the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
