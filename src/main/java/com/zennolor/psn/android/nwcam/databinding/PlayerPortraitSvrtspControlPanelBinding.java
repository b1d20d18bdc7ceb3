/*
 * Provides typed fields for the views of the player_portrait_svrtsp_control_panel layout: its
 * buttons, text labels, inner LinearLayouts, an SvTimeLineView timeline and a SeekBar. inflate
 * creates the layout, optionally attaches it to a parent, and passes the root to bind. bind
 * resolves each id, stops at the first one not found and throws a NullPointerException naming it,
 * and otherwise calls the private constructor with every reference. The root must be a
 * LinearLayout and is stored both as rootView and as playerPortraitSvrtspControlPanel. The field
 * set matches PlayerPortraitControlPanelBinding apart from the added seekBarPortrait.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.ui.play.SvTimeLineView;

public final class PlayerPortraitSvrtspControlPanelBinding implements ViewBinding {
  /**
   * The LinearLayout root handed to bind; getRoot returns it, and it is the same object as
   * playerPortraitSvrtspControlPanel.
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
  public final LinearLayout controlPanelStatusTop;

  @NonNull
  public final Button fastPlayButton;

  @NonNull
  public final Button lastPositionButton;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final Button playButton;

  /**
   * Filled from the root rather than by id, so it needs no entry of its own inside the layout.
   */
  @NonNull
  public final LinearLayout playerPortraitSvrtspControlPanel;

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

  /**
   * bind requires seek_bar_portrait to exist and to be a SeekBar, so a layout variant without it
   * makes every bind call fail even when all other views are present.
   */
  @NonNull
  public final SeekBar seekBarPortrait;

  @NonNull
  public final Button skipButton;

  /**
   * The view under the timeline id is cast to the app's SvTimeLineView, so any other class there
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final SvTimeLineView timeline;

  @NonNull
  public final LinearLayout view1;

  @NonNull
  public final LinearLayout view2;

  @NonNull
  public final LinearLayout view3;

  @NonNull
  public final LinearLayout view4;

  /**
   * Private so that instances come only from bind once every argument is known to be non-null. The
   * parameters are positional; the call in bind must keep the same order, since adjacent
   * parameters of one type, such as the Buttons reverseFastButton and reversePlayButton, would
   * accept a swapped view without a compile error.
   */
  private PlayerPortraitSvrtspControlPanelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonDate, @NonNull TextView buttonTime,
      @NonNull LinearLayout buttonTimeDate, @NonNull Button captureButton,
      @NonNull Button comaButton, @NonNull Button controlPanelBtnSearch,
      @NonNull TextView controlPanelStatus1, @NonNull TextView controlPanelStatus2,
      @NonNull LinearLayout controlPanelStatusTop, @NonNull Button fastPlayButton,
      @NonNull Button lastPositionButton, @NonNull Button pauseButton, @NonNull Button playButton,
      @NonNull LinearLayout playerPortraitSvrtspControlPanel, @NonNull Button reverseComaButton,
      @NonNull Button reverseFastButton, @NonNull Button reversePlayButton,
      @NonNull Button reverseSkipButton, @NonNull TextView searchByEvent,
      @NonNull TextView searchByEventLine, @NonNull TextView searchByTime,
      @NonNull TextView searchByTimeLine, @NonNull SeekBar seekBarPortrait,
      @NonNull Button skipButton, @NonNull SvTimeLineView timeline, @NonNull LinearLayout view1,
      @NonNull LinearLayout view2, @NonNull LinearLayout view3, @NonNull LinearLayout view4) {
    this.rootView = rootView;
    this.buttonDate = buttonDate;
    this.buttonTime = buttonTime;
    this.buttonTimeDate = buttonTimeDate;
    this.captureButton = captureButton;
    this.comaButton = comaButton;
    this.controlPanelBtnSearch = controlPanelBtnSearch;
    this.controlPanelStatus1 = controlPanelStatus1;
    this.controlPanelStatus2 = controlPanelStatus2;
    this.controlPanelStatusTop = controlPanelStatusTop;
    this.fastPlayButton = fastPlayButton;
    this.lastPositionButton = lastPositionButton;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.playerPortraitSvrtspControlPanel = playerPortraitSvrtspControlPanel;
    this.reverseComaButton = reverseComaButton;
    this.reverseFastButton = reverseFastButton;
    this.reversePlayButton = reversePlayButton;
    this.reverseSkipButton = reverseSkipButton;
    this.searchByEvent = searchByEvent;
    this.searchByEventLine = searchByEventLine;
    this.searchByTime = searchByTime;
    this.searchByTimeLine = searchByTimeLine;
    this.seekBarPortrait = seekBarPortrait;
    this.skipButton = skipButton;
    this.timeline = timeline;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  /**
   * Returns the root bind received, which is already inside the parent when inflate was called
   * with attachToParent true.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerPortraitSvrtspControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent layout parameters and the caller attaches
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerPortraitSvrtspControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is this layout's root and not
    // the parent; the parent, when present, only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.player_portrait_svrtsp_control_panel, parent, false);
    // attachToParent true assumes a non-null parent, because addView is called on it directly; a
    // null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so when a child is missing the exception is raised after the
    // root has already joined the parent.
    return bind(root);
  }

  /**
   * Only looks views up and inflates nothing, so it also accepts a root inflated elsewhere from
   * the same layout; it returns a complete binding or throws.
   */
  @NonNull
  public static PlayerPortraitSvrtspControlPanelBinding bind(@NonNull View rootView) {
    // Set to each id just before its lookup, so after a break it still holds the id that returned
    // null and the code after the block can name it.
    int id;
    // Labelled block: the return inside it runs only if no lookup breaks out; any break falls
    // through to the throw below.
    missingId: {
      id = R.id.button_date;
      // findViewById searches rootView and its subtree; a view of a different class under
      // button_date throws ClassCastException from this cast rather than the missing-view error.
      TextView buttonDate = (TextView) rootView.findViewById(id);
      if (buttonDate == null) {
        break missingId;
      }

      id = R.id.button_time;
      TextView buttonTime = (TextView) rootView.findViewById(id);
      if (buttonTime == null) {
        break missingId;
      }

      id = R.id.button_time_date;
      LinearLayout buttonTimeDate = (LinearLayout) rootView.findViewById(id);
      if (buttonTimeDate == null) {
        break missingId;
      }

      id = R.id.capture_button;
      Button captureButton = (Button) rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.coma_button;
      Button comaButton = (Button) rootView.findViewById(id);
      if (comaButton == null) {
        break missingId;
      }

      id = R.id.control_panel_btn_search;
      Button controlPanelBtnSearch = (Button) rootView.findViewById(id);
      if (controlPanelBtnSearch == null) {
        break missingId;
      }

      id = R.id.control_panel_status1;
      TextView controlPanelStatus1 = (TextView) rootView.findViewById(id);
      if (controlPanelStatus1 == null) {
        break missingId;
      }

      id = R.id.control_panel_status2;
      TextView controlPanelStatus2 = (TextView) rootView.findViewById(id);
      if (controlPanelStatus2 == null) {
        break missingId;
      }

      id = R.id.control_panel_status_top;
      LinearLayout controlPanelStatusTop = (LinearLayout) rootView.findViewById(id);
      if (controlPanelStatusTop == null) {
        break missingId;
      }

      id = R.id.fast_play_button;
      Button fastPlayButton = (Button) rootView.findViewById(id);
      if (fastPlayButton == null) {
        break missingId;
      }

      id = R.id.last_position_button;
      Button lastPositionButton = (Button) rootView.findViewById(id);
      if (lastPositionButton == null) {
        break missingId;
      }

      id = R.id.pause_button;
      Button pauseButton = (Button) rootView.findViewById(id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      Button playButton = (Button) rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      // No lookup is needed because the root is this panel; the cast also fails with
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout playerPortraitSvrtspControlPanel = (LinearLayout) rootView;

      id = R.id.reverse_coma_button;
      Button reverseComaButton = (Button) rootView.findViewById(id);
      if (reverseComaButton == null) {
        break missingId;
      }

      id = R.id.reverse_fast_button;
      Button reverseFastButton = (Button) rootView.findViewById(id);
      if (reverseFastButton == null) {
        break missingId;
      }

      id = R.id.reverse_play_button;
      Button reversePlayButton = (Button) rootView.findViewById(id);
      if (reversePlayButton == null) {
        break missingId;
      }

      id = R.id.reverse_skip_button;
      Button reverseSkipButton = (Button) rootView.findViewById(id);
      if (reverseSkipButton == null) {
        break missingId;
      }

      id = R.id.search_by_event;
      TextView searchByEvent = (TextView) rootView.findViewById(id);
      if (searchByEvent == null) {
        break missingId;
      }

      id = R.id.search_by_event_line;
      TextView searchByEventLine = (TextView) rootView.findViewById(id);
      if (searchByEventLine == null) {
        break missingId;
      }

      id = R.id.search_by_time;
      TextView searchByTime = (TextView) rootView.findViewById(id);
      if (searchByTime == null) {
        break missingId;
      }

      id = R.id.search_by_time_line;
      TextView searchByTimeLine = (TextView) rootView.findViewById(id);
      if (searchByTimeLine == null) {
        break missingId;
      }

      // The seek bar is checked between search_by_time_line and skip_button, so if both
      // seek_bar_portrait and skip_button are absent, the message names seek_bar_portrait.
      id = R.id.seek_bar_portrait;
      SeekBar seekBarPortrait = (SeekBar) rootView.findViewById(id);
      if (seekBarPortrait == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = (Button) rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.timeline;
      SvTimeLineView timeline = (SvTimeLineView) rootView.findViewById(id);
      if (timeline == null) {
        break missingId;
      }

      // The view_N containers are looked up last, so a missing one is reported only when every
      // earlier id was found.
      id = R.id.view_1;
      LinearLayout view1 = (LinearLayout) rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view_2;
      LinearLayout view2 = (LinearLayout) rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view_3;
      LinearLayout view3 = (LinearLayout) rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view_4;
      LinearLayout view4 = (LinearLayout) rootView.findViewById(id);
      if (view4 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root appears twice in the arguments, as
      // rootView and as playerPortraitSvrtspControlPanel.
      return new PlayerPortraitSvrtspControlPanelBinding((LinearLayout) rootView, buttonDate,
          buttonTime, buttonTimeDate, captureButton, comaButton, controlPanelBtnSearch,
          controlPanelStatus1, controlPanelStatus2, controlPanelStatusTop, fastPlayButton,
          lastPositionButton, pauseButton, playButton, playerPortraitSvrtspControlPanel,
          reverseComaButton, reverseFastButton, reversePlayButton, reverseSkipButton, searchByEvent,
          searchByEventLine, searchByTime, searchByTimeLine, seekBarPortrait, skipButton, timeline,
          view1, view2, view3, view4);
    }
    // Turns the numeric id into its resource name of the form package:id/entry; a layout without
    // seek_bar_portrait yields a name ending in id/seek_bar_portrait.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never hold a partly bound object; the message
    // is the fixed prefix joined to that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
