/*
 * Binds the player_landscape_control_panel_simple layout and exposes its LinearLayout root,
 * playback and search buttons and two status labels as typed fields. inflate builds the tree and
 * hands the root to bind. bind looks up each required ID in order and throws a
 * NullPointerException naming the first one absent; otherwise it returns an instance whose fields
 * are all non-null. The buttons and labels use the same IDs and field names as
 * PlayerLandscapeControlPanelBinding. The two classes share no type beyond ViewBinding, though, so
 * code written against one can't be handed the other.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class PlayerLandscapeControlPanelSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button captureButton;

  @NonNull
  public final Button comaButton;

  @NonNull
  public final Button controlPanelBtnSearch;

  @NonNull
  public final TextView controlPanelStatus1;

  @NonNull
  public final TextView controlPanelStatus2;

  @NonNull
  public final Button fastPlayButton;

  @NonNull
  public final Button lastPositionButton;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final Button playButton;

  /**
   * Taken from the root cast in bind rather than a child lookup, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout playerLanscapeControlPanel;

  @NonNull
  public final Button reverseComaButton;

  @NonNull
  public final Button reverseFastButton;

  @NonNull
  public final Button reversePlayButton;

  @NonNull
  public final Button reverseSkipButton;

  @NonNull
  public final Button skipButton;

  /**
   * Most parameters are Buttons, so swapping two of them still compiles but wires the wrong
   * button; keep this order in step with the constructor call in bind.
   */
  private PlayerLandscapeControlPanelSimpleBinding(@NonNull LinearLayout rootView,
      @NonNull Button captureButton, @NonNull Button comaButton,
      @NonNull Button controlPanelBtnSearch, @NonNull TextView controlPanelStatus1,
      @NonNull TextView controlPanelStatus2, @NonNull Button fastPlayButton,
      @NonNull Button lastPositionButton, @NonNull Button pauseButton, @NonNull Button playButton,
      @NonNull LinearLayout playerLanscapeControlPanel, @NonNull Button reverseComaButton,
      @NonNull Button reverseFastButton, @NonNull Button reversePlayButton,
      @NonNull Button reverseSkipButton, @NonNull Button skipButton) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.comaButton = comaButton;
    this.controlPanelBtnSearch = controlPanelBtnSearch;
    this.controlPanelStatus1 = controlPanelStatus1;
    this.controlPanelStatus2 = controlPanelStatus2;
    this.fastPlayButton = fastPlayButton;
    this.lastPositionButton = lastPositionButton;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.playerLanscapeControlPanel = playerLanscapeControlPanel;
    this.reverseComaButton = reverseComaButton;
    this.reverseFastButton = reverseFastButton;
    this.reversePlayButton = reversePlayButton;
    this.reverseSkipButton = reverseSkipButton;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerLandscapeControlPanelSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerLandscapeControlPanelSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. The
    // addView below does the attaching, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.player_landscape_control_panel_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerLandscapeControlPanelSimpleBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a failed one, it names the view that was missing.
    int id;
    // A null lookup breaks out of this labelled block, skipping the remaining lookups and the
    // constructor call and falling through to the exception below.
    missingId: {
      id = R.id.capture_button;
      Button captureButton = rootView.findViewById(R.id.capture_button);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.coma_button;
      Button comaButton = rootView.findViewById(R.id.coma_button);
      if (comaButton == null) {
        break missingId;
      }

      id = R.id.control_panel_btn_search;
      Button controlPanelBtnSearch = rootView.findViewById(R.id.control_panel_btn_search);
      if (controlPanelBtnSearch == null) {
        break missingId;
      }

      id = R.id.control_panel_status1;
      TextView controlPanelStatus1 = rootView.findViewById(R.id.control_panel_status1);
      if (controlPanelStatus1 == null) {
        break missingId;
      }

      id = R.id.control_panel_status2;
      TextView controlPanelStatus2 = rootView.findViewById(R.id.control_panel_status2);
      if (controlPanelStatus2 == null) {
        break missingId;
      }

      id = R.id.fast_play_button;
      Button fastPlayButton = rootView.findViewById(R.id.fast_play_button);
      if (fastPlayButton == null) {
        break missingId;
      }

      id = R.id.last_position_button;
      Button lastPositionButton = rootView.findViewById(R.id.last_position_button);
      if (lastPositionButton == null) {
        break missingId;
      }

      id = R.id.pause_button;
      Button pauseButton = rootView.findViewById(R.id.pause_button);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      Button playButton = rootView.findViewById(R.id.play_button);
      if (playButton == null) {
        break missingId;
      }

      // Because this cast comes after the first nine lookups, a missing view among them is
      // reported before a non-LinearLayout root would cause a ClassCastException.
      LinearLayout playerLanscapeControlPanel = (LinearLayout) rootView;

      id = R.id.reverse_coma_button;
      Button reverseComaButton = rootView.findViewById(R.id.reverse_coma_button);
      if (reverseComaButton == null) {
        break missingId;
      }

      id = R.id.reverse_fast_button;
      Button reverseFastButton = rootView.findViewById(R.id.reverse_fast_button);
      if (reverseFastButton == null) {
        break missingId;
      }

      id = R.id.reverse_play_button;
      Button reversePlayButton = rootView.findViewById(R.id.reverse_play_button);
      if (reversePlayButton == null) {
        break missingId;
      }

      id = R.id.reverse_skip_button;
      Button reverseSkipButton = rootView.findViewById(R.id.reverse_skip_button);
      if (reverseSkipButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = rootView.findViewById(R.id.skip_button);
      if (skipButton == null) {
        break missingId;
      }

      // rootView is cast again here, so the root field and playerLanscapeControlPanel refer to the
      // same LinearLayout.
      return new PlayerLandscapeControlPanelSimpleBinding((LinearLayout) rootView, captureButton,
          comaButton, controlPanelBtnSearch, controlPanelStatus1, controlPanelStatus2,
          fastPlayButton, lastPositionButton, pauseButton, playButton, playerLanscapeControlPanel,
          reverseComaButton, reverseFastButton, reversePlayButton, reverseSkipButton, skipButton);
    }
    // Example: if every view up to last_position_button is found but pause_button is missing, id
    // still holds pause_button's ID. The message then ends with its full resource name in the form
    // package:id/pause_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
