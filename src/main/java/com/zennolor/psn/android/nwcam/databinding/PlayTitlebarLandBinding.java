/*
 * Wraps the play_titlebar_land layout so callers reach its title bar, buttons and title text
 * through typed fields instead of repeated lookups. Either inflate overload creates the view tree
 * and hands its root to bind. bind finds every required child by ID and fails fast with the
 * resource name of the first one it can't find. Otherwise it builds one holder whose final fields
 * never change. The root is itself the titlebar field, so both references point at the same
 * ConstraintLayout.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class PlayTitlebarLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by ID: bind assigns the root view here, so this is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout titlebar;

  @NonNull
  public final Button titlebarBtnLeft;

  @NonNull
  public final Button titlebarBtnRight;

  @NonNull
  public final ImageButton titlebarBtnSwitchPlayLive;

  @NonNull
  public final ImageButton titlebarBtnSwitchStream;

  @NonNull
  public final ImageButton titlebarBtnTranscode;

  @NonNull
  public final ImageButton titlebarChangeRecorder;

  @NonNull
  public final TextView titlebarTitle;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so no field of a
   * built instance is null.
   */
  private PlayTitlebarLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout titlebar, @NonNull Button titlebarBtnLeft,
      @NonNull Button titlebarBtnRight, @NonNull ImageButton titlebarBtnSwitchPlayLive,
      @NonNull ImageButton titlebarBtnSwitchStream, @NonNull ImageButton titlebarBtnTranscode,
      @NonNull ImageButton titlebarChangeRecorder, @NonNull TextView titlebarTitle) {
    this.rootView = rootView;
    this.titlebar = titlebar;
    this.titlebarBtnLeft = titlebarBtnLeft;
    this.titlebarBtnRight = titlebarBtnRight;
    this.titlebarBtnSwitchPlayLive = titlebarBtnSwitchPlayLive;
    this.titlebarBtnSwitchStream = titlebarBtnSwitchStream;
    this.titlebarBtnTranscode = titlebarBtnTranscode;
    this.titlebarChangeRecorder = titlebarChangeRecorder;
    this.titlebarTitle = titlebarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayTitlebarLandBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayTitlebarLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. The
    // addView below does the attaching, which means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.play_titlebar_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayTitlebarLandBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout, or this cast throws ClassCastException before any child
    // lookup runs.
    ConstraintLayout titlebar = (ConstraintLayout) rootView;

    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labelled block
    // leaves id naming the first missing view and skips every later lookup and the constructor
    // call.
    missingId: {
      id = R.id.titlebar_btn_left;
      Button titlebarBtnLeft = rootView.findViewById(R.id.titlebar_btn_left);
      if (titlebarBtnLeft == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_right;
      Button titlebarBtnRight = rootView.findViewById(R.id.titlebar_btn_right);
      if (titlebarBtnRight == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_switch_play_live;
      ImageButton titlebarBtnSwitchPlayLive = rootView.findViewById(R.id.titlebar_btn_switch_play_live);
      if (titlebarBtnSwitchPlayLive == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_switch_stream;
      ImageButton titlebarBtnSwitchStream = rootView.findViewById(R.id.titlebar_btn_switch_stream);
      if (titlebarBtnSwitchStream == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_transcode;
      ImageButton titlebarBtnTranscode = rootView.findViewById(R.id.titlebar_btn_transcode);
      if (titlebarBtnTranscode == null) {
        break missingId;
      }

      id = R.id.titlebar_change_recorder;
      ImageButton titlebarChangeRecorder = rootView.findViewById(R.id.titlebar_change_recorder);
      if (titlebarChangeRecorder == null) {
        break missingId;
      }

      id = R.id.titlebar_title;
      TextView titlebarTitle = rootView.findViewById(R.id.titlebar_title);
      if (titlebarTitle == null) {
        break missingId;
      }

      return new PlayTitlebarLandBinding((ConstraintLayout) rootView, titlebar, titlebarBtnLeft,
          titlebarBtnRight, titlebarBtnSwitchPlayLive, titlebarBtnSwitchStream,
          titlebarBtnTranscode, titlebarChangeRecorder, titlebarTitle);
    }
    // Example: if both titlebar_btn_left and titlebar_btn_right are found but
    // titlebar_btn_switch_play_live is not, id still holds that ID. The message then ends with its
    // full resource name in the package:id/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
