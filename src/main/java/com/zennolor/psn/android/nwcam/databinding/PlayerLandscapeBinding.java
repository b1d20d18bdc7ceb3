/*
 * Binds the player_landscape layout and exposes its FrameLayout root, an SvRecyclerView container
 * and eight TextViews named for left or right and top or bottom positions. inflate builds the
 * views and passes the root to bind. bind checks each child ID in a fixed order and throws, naming
 * the first one that is absent. When all are present it returns a holder whose fields are never
 * null. playerView and the private root field hold the same FrameLayout.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;

public final class PlayerLandscapeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Assigned from the root cast in bind rather than from findViewById, so it is identical to
   * getRoot().
   */
  @NonNull
  public final FrameLayout playerView;

  /**
   * Declared with the app's SvRecyclerView type, so callers reach its own methods without casting;
   * the assignment in bind throws ClassCastException if the view with this ID is another class.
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

  /**
   * Several parameters share the TextView type, so swapping two of them still compiles but binds
   * the wrong label; keep the order in step with the call at the end of bind.
   */
  private PlayerLandscapeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout playerView,
      @NonNull SvRecyclerView playerViewContainer, @NonNull TextView timeLeftBottom,
      @NonNull TextView timeLeftTop, @NonNull TextView timeRightBottom,
      @NonNull TextView timeRightTop, @NonNull TextView titleLeftBottom,
      @NonNull TextView titleLeftTop, @NonNull TextView titleRightBottom,
      @NonNull TextView titleRightTop) {
    this.rootView = rootView;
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
  public static PlayerLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. The
    // explicit addView does the attaching, so attachToParent true with a null parent fails on that
    // call.
    View root = inflater.inflate(R.layout.player_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerLandscapeBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout, or this cast throws ClassCastException before any child is
    // looked up.
    FrameLayout playerView = (FrameLayout) rootView;

    int id;
    // id is updated before every lookup, so breaking out of this block leaves it holding the ID
    // that was not found and skips the remaining lookups.
    missingId: {
      id = R.id.player_view_container;
      SvRecyclerView playerViewContainer = rootView.findViewById(R.id.player_view_container);
      if (playerViewContainer == null) {
        break missingId;
      }

      id = R.id.time_left_bottom;
      TextView timeLeftBottom = rootView.findViewById(R.id.time_left_bottom);
      if (timeLeftBottom == null) {
        break missingId;
      }

      id = R.id.time_left_top;
      TextView timeLeftTop = rootView.findViewById(R.id.time_left_top);
      if (timeLeftTop == null) {
        break missingId;
      }

      id = R.id.time_right_bottom;
      TextView timeRightBottom = rootView.findViewById(R.id.time_right_bottom);
      if (timeRightBottom == null) {
        break missingId;
      }

      id = R.id.time_right_top;
      TextView timeRightTop = rootView.findViewById(R.id.time_right_top);
      if (timeRightTop == null) {
        break missingId;
      }

      id = R.id.title_left_bottom;
      TextView titleLeftBottom = rootView.findViewById(R.id.title_left_bottom);
      if (titleLeftBottom == null) {
        break missingId;
      }

      id = R.id.title_left_top;
      TextView titleLeftTop = rootView.findViewById(R.id.title_left_top);
      if (titleLeftTop == null) {
        break missingId;
      }

      id = R.id.title_right_bottom;
      TextView titleRightBottom = rootView.findViewById(R.id.title_right_bottom);
      if (titleRightBottom == null) {
        break missingId;
      }

      id = R.id.title_right_top;
      TextView titleRightTop = rootView.findViewById(R.id.title_right_top);
      if (titleRightTop == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as playerView, which is why both
      // fields refer to the same view.
      return new PlayerLandscapeBinding((FrameLayout) rootView, playerView, playerViewContainer,
          timeLeftBottom, timeLeftTop, timeRightBottom, timeRightTop, titleLeftBottom,
          titleLeftTop, titleRightBottom, titleRightTop);
    }
    // Example: if player_view_container and time_left_bottom are found but time_left_top is
    // missing, id still holds time_left_top's ID. The message then ends with its full resource
    // name in the form package:id/time_left_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
