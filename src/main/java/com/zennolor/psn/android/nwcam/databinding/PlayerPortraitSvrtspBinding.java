/*
 * Binds the player_portrait_svrtsp layout, whose root is a FrameLayout, to fields for a
 * LinearLayout control panel, an SvRecyclerView container and eight time and title TextViews.
 * inflate builds the layout and passes its root to bind, which resolves each required id and
 * constructs the binding only when all are found. Otherwise bind throws a NullPointerException
 * naming the first missing id. The root doubles as playerView.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;

public final class PlayerPortraitSvrtspBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout controlPanel;

  /**
   * Not a child lookup: bind stores the root here, so playerView and getRoot() are the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout playerView;

  /**
   * Cast to the app's SvRecyclerView, so the layout must use that class or a subclass under
   * player_view_container or bind throws ClassCastException.
   */
  @NonNull
  public final SvRecyclerView playerViewContainer;

  @NonNull
  public final TextView timeLeftBottom;

  @NonNull
  public final TextView timeLeftTop;

  @NonNull
  public final TextView timeRightBottom;

  @NonNull
  public final TextView timeRightTop;

  @NonNull
  public final TextView titleLeftBottom;

  @NonNull
  public final TextView titleLeftTop;

  @NonNull
  public final TextView titleRightBottom;

  @NonNull
  public final TextView titleRightTop;

  private PlayerPortraitSvrtspBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout controlPanel, @NonNull FrameLayout playerView,
      @NonNull SvRecyclerView playerViewContainer, @NonNull TextView timeLeftBottom,
      @NonNull TextView timeLeftTop, @NonNull TextView timeRightBottom,
      @NonNull TextView timeRightTop, @NonNull TextView titleLeftBottom,
      @NonNull TextView titleLeftTop, @NonNull TextView titleRightBottom,
      @NonNull TextView titleRightTop) {
    this.rootView = rootView;
    this.controlPanel = controlPanel;
    this.playerView = playerView;
    this.playerViewContainer = playerViewContainer;
    this.timeLeftBottom = timeLeftBottom;
    this.timeLeftTop = timeLeftTop;
    this.timeRightBottom = timeRightBottom;
    this.timeRightTop = timeRightTop;
    this.titleLeftBottom = titleLeftBottom;
    this.titleLeftTop = titleLeftTop;
    this.titleRightBottom = titleRightBottom;
    this.titleRightTop = titleRightTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerPortraitSvrtspBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from one and the caller must
    // attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerPortraitSvrtspBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent; parent only
    // supplies layout parameters, and attachment, which needs a non-null parent, follows
    // separately.
    View root = inflater.inflate(R.layout.player_portrait_svrtsp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerPortraitSvrtspBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id,
    // skipping the return and reaching the throw; lookups run in field order, so only the first
    // missing id is reported.
    missingId: {
      id = R.id.control_panel;
      LinearLayout controlPanel = (LinearLayout) rootView.findViewById(id);
      if (controlPanel == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout; another root type throws ClassCastException here,
      // after control_panel has already been found.
      FrameLayout playerView = (FrameLayout) rootView;

      id = R.id.player_view_container;
      SvRecyclerView playerViewContainer = (SvRecyclerView) rootView.findViewById(id);
      if (playerViewContainer == null) {
        break missingId;
      }

      id = R.id.time_left_bottom;
      TextView timeLeftBottom = (TextView) rootView.findViewById(id);
      if (timeLeftBottom == null) {
        break missingId;
      }

      id = R.id.time_left_top;
      TextView timeLeftTop = (TextView) rootView.findViewById(id);
      if (timeLeftTop == null) {
        break missingId;
      }

      id = R.id.time_right_bottom;
      TextView timeRightBottom = (TextView) rootView.findViewById(id);
      if (timeRightBottom == null) {
        break missingId;
      }

      id = R.id.time_right_top;
      TextView timeRightTop = (TextView) rootView.findViewById(id);
      if (timeRightTop == null) {
        break missingId;
      }

      id = R.id.title_left_bottom;
      TextView titleLeftBottom = (TextView) rootView.findViewById(id);
      if (titleLeftBottom == null) {
        break missingId;
      }

      id = R.id.title_left_top;
      TextView titleLeftTop = (TextView) rootView.findViewById(id);
      if (titleLeftTop == null) {
        break missingId;
      }

      id = R.id.title_right_bottom;
      TextView titleRightBottom = (TextView) rootView.findViewById(id);
      if (titleRightBottom == null) {
        break missingId;
      }

      id = R.id.title_right_top;
      TextView titleRightTop = (TextView) rootView.findViewById(id);
      if (titleRightTop == null) {
        break missingId;
      }

      return new PlayerPortraitSvrtspBinding((FrameLayout) rootView, controlPanel, playerView,
          playerViewContainer, timeLeftBottom, timeLeftTop, timeRightBottom, timeRightTop,
          titleLeftBottom, titleLeftTop, titleRightBottom, titleRightTop);
    }
    // The resource name has the form package:id/entry, for example ending in id/title_right_top
    // when that is the only absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
