/*
 * Holds the views of the playback title bar: a title text, left and right buttons, and four image
 * buttons for switch play live, switch stream, transcode and change recorder. Its root is a
 * ConstraintLayout, held both as rootView and as titlebar. Either inflate overload builds the tree
 * and passes its root to bind. bind casts the root first, then finds the seven children by id and
 * throws on the first one that is absent.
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

public final class PlayTitlebarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind fills it from the cast root rather than a lookup.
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

  private PlayTitlebarBinding(@NonNull ConstraintLayout rootView,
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
  public static PlayTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root layout params matching parent. Attaching is
    // done by addView only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.play_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayTitlebarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Here the root cast runs before any lookup. A layout whose root is not a ConstraintLayout
      // throws ClassCastException before any id is checked.
      ConstraintLayout titlebar = (ConstraintLayout) rootView;

      // From here, each lookup that returns null breaks out with id holding its value. For
      // example, if titlebar_btn_transcode is missing, the first four lookups succeed and the
      // message names titlebar_btn_transcode. titlebar_change_recorder and titlebar_title are then
      // left unchecked.
      id = R.id.titlebar_btn_left;
      Button titlebarBtnLeft = rootView.findViewById(id);
      if (titlebarBtnLeft == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_right;
      Button titlebarBtnRight = rootView.findViewById(id);
      if (titlebarBtnRight == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_switch_play_live;
      ImageButton titlebarBtnSwitchPlayLive = rootView.findViewById(id);
      if (titlebarBtnSwitchPlayLive == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_switch_stream;
      ImageButton titlebarBtnSwitchStream = rootView.findViewById(id);
      if (titlebarBtnSwitchStream == null) {
        break missingId;
      }

      id = R.id.titlebar_btn_transcode;
      ImageButton titlebarBtnTranscode = rootView.findViewById(id);
      if (titlebarBtnTranscode == null) {
        break missingId;
      }

      id = R.id.titlebar_change_recorder;
      ImageButton titlebarChangeRecorder = rootView.findViewById(id);
      if (titlebarChangeRecorder == null) {
        break missingId;
      }

      id = R.id.titlebar_title;
      TextView titlebarTitle = rootView.findViewById(id);
      if (titlebarTitle == null) {
        break missingId;
      }

      return new PlayTitlebarBinding((ConstraintLayout) rootView, titlebar, titlebarBtnLeft,
          titlebarBtnRight, titlebarBtnSwitchPlayLive, titlebarBtnSwitchStream,
          titlebarBtnTranscode, titlebarChangeRecorder, titlebarTitle);
    }
    // The labeled block is left only by a break, so reaching here means id names a view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
