/*
 * Builds a typed holder for the views of the player_transcode_portrait layout, whose root must be
 * a FrameLayout. Both inflate methods end in bind, which checks each required child by ID and
 * passes them all to the private constructor, so every field is non-null once a binding exists. A
 * missing child makes bind throw with the resource name instead of returning a partial binding.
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

public final class PlayerTranscodePortraitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout controlPanel;

  @NonNull
  public final FrameLayout playerTranscodeView;

  /**
   * A project widget type: a view with this ID of another class makes bind throw
   * ClassCastException instead of reporting it as missing.
   */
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

  private PlayerTranscodePortraitBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout controlPanel, @NonNull FrameLayout playerTranscodeView,
      @NonNull SvRecyclerView playerTranscodeViewContainer, @NonNull TextView timeLeftBottom,
      @NonNull TextView timeLeftTop, @NonNull TextView timeRightBottom,
      @NonNull TextView timeRightTop, @NonNull TextView titleLeftBottom,
      @NonNull TextView titleLeftTop, @NonNull TextView titleRightBottom,
      @NonNull TextView titleRightTop) {
    this.rootView = rootView;
    this.controlPanel = controlPanel;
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
  public static PlayerTranscodePortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes from the XML are not applied until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerTranscodePortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand below so the returned
    // root is always the layout's own root, and attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.player_transcode_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerTranscodePortraitBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // Each break jumps to the error path after this block with id still holding the failed
    // lookup's ID; only full success returns from inside.
    missingId: {
      id = R.id.control_panel;
      LinearLayout controlPanel = rootView.findViewById(id);
      if (controlPanel == null) {
        break missingId;
      }

      // The root itself fills this field with no lookup; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      FrameLayout playerTranscodeView = (FrameLayout) rootView;

      id = R.id.player_transcode_view_container;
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

      return new PlayerTranscodePortraitBinding((FrameLayout) rootView, controlPanel,
          playerTranscodeView, playerTranscodeViewContainer, timeLeftBottom, timeLeftTop,
          timeRightBottom, timeRightTop, titleLeftBottom, titleLeftTop, titleRightBottom,
          titleRightTop);
    }
    // Only the first missing ID in lookup order is reported; for example, if time_right_top is
    // missing, the title lookups never run and the message names time_right_top in its
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
