/*
 * Gives typed, final references to the views of the player_transcode_landscape layout, whose
 * FrameLayout root contains an SvRecyclerView and eight TextViews. The inflate overloads build the
 * tree and pass its root to bind. bind casts the root and fetches the nine children by id in
 * order, reporting the first one missing. If all nine are found, it builds the binding through the
 * private constructor.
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

public final class PlayerTranscodeLandscapeBinding implements ViewBinding {
  /**
   * Same object as playerTranscodeView, since bind passes the root view for both parameters.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout playerTranscodeView;

  @NonNull
  public final SvRecyclerView playerTranscodeViewContainer;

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
   * The eight TextView parameters share one type, so a swap between, say, timeLeftTop and
   * titleLeftTop would compile; keep this order matched with bind's call.
   */
  private PlayerTranscodeLandscapeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout playerTranscodeView,
      @NonNull SvRecyclerView playerTranscodeViewContainer, @NonNull TextView timeLeftBottom,
      @NonNull TextView timeLeftTop, @NonNull TextView timeRightBottom,
      @NonNull TextView timeRightTop, @NonNull TextView titleLeftBottom,
      @NonNull TextView titleLeftTop, @NonNull TextView titleRightBottom,
      @NonNull TextView titleRightTop) {
    this.rootView = rootView;
    this.playerTranscodeView = playerTranscodeView;
    this.playerTranscodeViewContainer = playerTranscodeViewContainer;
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
  public static PlayerTranscodeLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes produce no LayoutParams until the
    // caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerTranscodeLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the FrameLayout root; a true
    // attachToParent with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.player_transcode_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerTranscodeLandscapeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup: a root that is not a FrameLayout throws ClassCastException before
      // any missing child could be reported.
      FrameLayout playerTranscodeView = (FrameLayout) rootView;

      id = R.id.player_transcode_view_container;
      // The generic findViewById result is cast to SvRecyclerView; a view with this id of another
      // type throws ClassCastException rather than the missing-view error.
      SvRecyclerView playerTranscodeViewContainer = rootView.findViewById(id);
      if (playerTranscodeViewContainer == null) {
        break missingId;
      }

      id = R.id.time_left_bottom;
      TextView timeLeftBottom = rootView.findViewById(id);
      if (timeLeftBottom == null) {
        break missingId;
      }

      id = R.id.time_left_top;
      TextView timeLeftTop = rootView.findViewById(id);
      if (timeLeftTop == null) {
        break missingId;
      }

      id = R.id.time_right_bottom;
      TextView timeRightBottom = rootView.findViewById(id);
      if (timeRightBottom == null) {
        break missingId;
      }

      id = R.id.time_right_top;
      TextView timeRightTop = rootView.findViewById(id);
      if (timeRightTop == null) {
        break missingId;
      }

      id = R.id.title_left_bottom;
      TextView titleLeftBottom = rootView.findViewById(id);
      if (titleLeftBottom == null) {
        break missingId;
      }

      id = R.id.title_left_top;
      TextView titleLeftTop = rootView.findViewById(id);
      if (titleLeftTop == null) {
        break missingId;
      }

      id = R.id.title_right_bottom;
      TextView titleRightBottom = rootView.findViewById(id);
      if (titleRightBottom == null) {
        break missingId;
      }

      id = R.id.title_right_top;
      TextView titleRightTop = rootView.findViewById(id);
      if (titleRightTop == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; the repeated cast of rootView cannot
      // fail since the same cast succeeded at the start.
      return new PlayerTranscodeLandscapeBinding((FrameLayout) rootView, playerTranscodeView,
          playerTranscodeViewContainer, timeLeftBottom, timeLeftTop, timeRightBottom, timeRightTop,
          titleLeftBottom, titleLeftTop, titleRightBottom, titleRightTop);
    }
    // id still holds the first id that was not found, for example time_left_bottom if only that
    // view is absent, and getResourceName turns it into a package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
