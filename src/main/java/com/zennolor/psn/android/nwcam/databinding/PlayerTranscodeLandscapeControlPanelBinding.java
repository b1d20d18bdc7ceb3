/*
 * Builds a typed holder for the views of the player_transcode_landscape_control_panel layout,
 * whose root must be a LinearLayout. Callers either inflate the layout through one of the inflate
 * methods or hand an already inflated view to bind; both paths end in bind, which looks up every
 * required child by ID and fills the public final fields. The fields are set once in the private
 * constructor and never change, so a binding reflects the view tree as it was at bind time. If any
 * required child is missing, bind fails with an exception naming the resource instead of returning
 * a partial binding.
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
import com.zennolor.psn.android.nwcam.ui.play.SvTimeLineView;

public final class PlayerTranscodeLandscapeControlPanelBinding implements ViewBinding {
  /**
   * The same object as playerTranscodeLanscapeControlPanel, because bind casts the root once for
   * each field; getRoot returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonDate;

  @NonNull
  public final TextView buttonTime;

  @NonNull
  public final LinearLayout buttonTimeDate;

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
  public final TextView controlPanelStatus3;

  @NonNull
  public final TextView controlPanelStatus4;

  @NonNull
  public final LinearLayout controlPanelStatusTop;

  @NonNull
  public final Button fastPlayButton;

  @NonNull
  public final Button lastPositionButton;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final Button playButton;

  @NonNull
  public final LinearLayout playerTranscodeLanscapeControlPanel;

  @NonNull
  public final Button reverseComaButton;

  @NonNull
  public final Button reverseFastButton;

  @NonNull
  public final Button reversePlayButton;

  @NonNull
  public final Button reverseSkipButton;

  @NonNull
  public final TextView searchByEvent;

  @NonNull
  public final TextView searchByEventLine;

  @NonNull
  public final TextView searchByTime;

  @NonNull
  public final TextView searchByTimeLine;

  @NonNull
  public final Button skipButton;

  /**
   * A project view type: bind assigns the found view to this type, so a view with this ID of
   * another class makes bind throw ClassCastException instead of reporting it as missing.
   */
  @NonNull
  public final SvTimeLineView timeline;

  @NonNull
  public final LinearLayout view1;

  /**
   * Declared as a plain View, so any widget class carrying this ID satisfies the binding.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final LinearLayout view3;

  @NonNull
  public final LinearLayout view4;

  private PlayerTranscodeLandscapeControlPanelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonDate, @NonNull TextView buttonTime,
      @NonNull LinearLayout buttonTimeDate, @NonNull Button captureButton,
      @NonNull Button comaButton, @NonNull Button controlPanelBtnSearch,
      @NonNull TextView controlPanelStatus1, @NonNull TextView controlPanelStatus2,
      @NonNull TextView controlPanelStatus3, @NonNull TextView controlPanelStatus4,
      @NonNull LinearLayout controlPanelStatusTop, @NonNull Button fastPlayButton,
      @NonNull Button lastPositionButton, @NonNull Button pauseButton, @NonNull Button playButton,
      @NonNull LinearLayout playerTranscodeLanscapeControlPanel, @NonNull Button reverseComaButton,
      @NonNull Button reverseFastButton, @NonNull Button reversePlayButton,
      @NonNull Button reverseSkipButton, @NonNull TextView searchByEvent,
      @NonNull TextView searchByEventLine, @NonNull TextView searchByTime,
      @NonNull TextView searchByTimeLine, @NonNull Button skipButton,
      @NonNull SvTimeLineView timeline, @NonNull LinearLayout view1, @NonNull View view2,
      @NonNull LinearLayout view3, @NonNull LinearLayout view4) {
    this.rootView = rootView;
    this.buttonDate = buttonDate;
    this.buttonTime = buttonTime;
    this.buttonTimeDate = buttonTimeDate;
    this.captureButton = captureButton;
    this.comaButton = comaButton;
    this.controlPanelBtnSearch = controlPanelBtnSearch;
    this.controlPanelStatus1 = controlPanelStatus1;
    this.controlPanelStatus2 = controlPanelStatus2;
    this.controlPanelStatus3 = controlPanelStatus3;
    this.controlPanelStatus4 = controlPanelStatus4;
    this.controlPanelStatusTop = controlPanelStatusTop;
    this.fastPlayButton = fastPlayButton;
    this.lastPositionButton = lastPositionButton;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.playerTranscodeLanscapeControlPanel = playerTranscodeLanscapeControlPanel;
    this.reverseComaButton = reverseComaButton;
    this.reverseFastButton = reverseFastButton;
    this.reversePlayButton = reversePlayButton;
    this.reverseSkipButton = reverseSkipButton;
    this.searchByEvent = searchByEvent;
    this.searchByEventLine = searchByEventLine;
    this.searchByTime = searchByTime;
    this.searchByTimeLine = searchByTimeLine;
    this.skipButton = skipButton;
    this.timeline = timeline;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerTranscodeLandscapeControlPanelBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_*
    // attributes from the XML are not applied until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerTranscodeLandscapeControlPanelBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can create matching layout params for the root,
    // but attachment is left false and done by hand below so that the returned root is always the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.player_transcode_landscape_control_panel, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException; callers
    // must pass a parent whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerTranscodeLandscapeControlPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // Every break in this block jumps past it to the error path below, with id still holding the
    // ID of the lookup that failed; only a run where all lookups succeed reaches the return inside
    // the block.
    missingId: {
      id = R.id.button_date;
      // findViewById searches the root and all its descendants, so a required view may sit at any
      // depth in the layout, and the first match in the tree is the one bound.
      TextView buttonDate = rootView.findViewById(id);
      if (buttonDate == null) {
        break missingId;
      }

      id = R.id.button_time;
      TextView buttonTime = rootView.findViewById(id);
      if (buttonTime == null) {
        break missingId;
      }

      id = R.id.button_time_date;
      LinearLayout buttonTimeDate = rootView.findViewById(id);
      if (buttonTimeDate == null) {
        break missingId;
      }

      id = R.id.capture_button;
      Button captureButton = rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.coma_button;
      Button comaButton = rootView.findViewById(id);
      if (comaButton == null) {
        break missingId;
      }

      id = R.id.control_panel_btn_search;
      Button controlPanelBtnSearch = rootView.findViewById(id);
      if (controlPanelBtnSearch == null) {
        break missingId;
      }

      id = R.id.control_panel_status1;
      TextView controlPanelStatus1 = rootView.findViewById(id);
      if (controlPanelStatus1 == null) {
        break missingId;
      }

      id = R.id.control_panel_status2;
      TextView controlPanelStatus2 = rootView.findViewById(id);
      if (controlPanelStatus2 == null) {
        break missingId;
      }

      id = R.id.control_panel_status3;
      TextView controlPanelStatus3 = rootView.findViewById(id);
      if (controlPanelStatus3 == null) {
        break missingId;
      }

      id = R.id.control_panel_status4;
      TextView controlPanelStatus4 = rootView.findViewById(id);
      if (controlPanelStatus4 == null) {
        break missingId;
      }

      id = R.id.control_panel_status_top;
      LinearLayout controlPanelStatusTop = rootView.findViewById(id);
      if (controlPanelStatusTop == null) {
        break missingId;
      }

      id = R.id.fast_play_button;
      Button fastPlayButton = rootView.findViewById(id);
      if (fastPlayButton == null) {
        break missingId;
      }

      id = R.id.last_position_button;
      Button lastPositionButton = rootView.findViewById(id);
      if (lastPositionButton == null) {
        break missingId;
      }

      id = R.id.pause_button;
      Button pauseButton = rootView.findViewById(id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      Button playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      // The root itself fills this field without a lookup; the cast throws ClassCastException if
      // the layout's root is not a LinearLayout, and because it sits between the lookups, the
      // lookups before it have already run.
      LinearLayout playerTranscodeLanscapeControlPanel = (LinearLayout) rootView;

      id = R.id.reverse_coma_button;
      Button reverseComaButton = rootView.findViewById(id);
      if (reverseComaButton == null) {
        break missingId;
      }

      id = R.id.reverse_fast_button;
      Button reverseFastButton = rootView.findViewById(id);
      if (reverseFastButton == null) {
        break missingId;
      }

      id = R.id.reverse_play_button;
      Button reversePlayButton = rootView.findViewById(id);
      if (reversePlayButton == null) {
        break missingId;
      }

      id = R.id.reverse_skip_button;
      Button reverseSkipButton = rootView.findViewById(id);
      if (reverseSkipButton == null) {
        break missingId;
      }

      id = R.id.search_by_event;
      TextView searchByEvent = rootView.findViewById(id);
      if (searchByEvent == null) {
        break missingId;
      }

      id = R.id.search_by_event_line;
      TextView searchByEventLine = rootView.findViewById(id);
      if (searchByEventLine == null) {
        break missingId;
      }

      id = R.id.search_by_time;
      TextView searchByTime = rootView.findViewById(id);
      if (searchByTime == null) {
        break missingId;
      }

      id = R.id.search_by_time_line;
      TextView searchByTimeLine = rootView.findViewById(id);
      if (searchByTimeLine == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.timeline;
      SvTimeLineView timeline = rootView.findViewById(id);
      if (timeline == null) {
        break missingId;
      }

      id = R.id.view_1;
      LinearLayout view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view_2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view_3;
      LinearLayout view3 = rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view_4;
      LinearLayout view4 = rootView.findViewById(id);
      if (view4 == null) {
        break missingId;
      }

      // Reached only when all lookups in the block succeeded, so none of the arguments is null.
      return new PlayerTranscodeLandscapeControlPanelBinding((LinearLayout) rootView, buttonDate,
          buttonTime, buttonTimeDate, captureButton, comaButton, controlPanelBtnSearch,
          controlPanelStatus1, controlPanelStatus2, controlPanelStatus3, controlPanelStatus4,
          controlPanelStatusTop, fastPlayButton, lastPositionButton, pauseButton, playButton,
          playerTranscodeLanscapeControlPanel, reverseComaButton, reverseFastButton,
          reversePlayButton, reverseSkipButton, searchByEvent, searchByEventLine, searchByTime,
          searchByTimeLine, skipButton, timeline, view1, view2, view3, view4);
    }
    // Lookups run in a fixed order and stop at the first miss, so only one ID is reported even
    // when several are absent; for example, if control_panel_status3 is missing, id equals
    // R.id.control_panel_status3, the lookups after it never run, and getResourceName turns that
    // ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, an unchecked exception, so callers are
    // not forced to catch it and an incompatible layout fails at bind time rather than later at
    // first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
