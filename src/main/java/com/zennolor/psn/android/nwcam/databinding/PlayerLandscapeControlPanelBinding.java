/*
 * Binds the player_landscape_control_panel layout and exposes each part as a typed field: a
 * LinearLayout root holding playback buttons, status and search labels, date and time labels,
 * grouping layouts and an SvTimeLineView. inflate builds the views and passes the root to bind.
 * bind looks up every required ID in a fixed sequence and throws, naming the first one that is
 * absent. Only when all are found does it call the private constructor. Every field of a returned
 * instance is therefore non-null, and playerLanscapeControlPanel is the root itself rather than a
 * child.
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

/**
 * All fields are final, so an instance always refers to the views it was built with; holding one
 * keeps the whole bound view tree reachable.
 */
public final class PlayerLandscapeControlPanelBinding implements ViewBinding {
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
   * Set from the root cast in bind, not from findViewById, so it is the same object getRoot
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
   * Declared as SvTimeLineView so callers can use that class's own methods without casting.
   */
  @NonNull
  public final SvTimeLineView timeline;

  @NonNull
  public final LinearLayout view1;

  /**
   * Only a plain View, so callers get just the base View methods here, unlike view1, view3 and
   * view4, which are LinearLayouts.
   */
  @NonNull
  public final android.view.View view2;

  @NonNull
  public final LinearLayout view3;

  @NonNull
  public final LinearLayout view4;

  /**
   * Many parameters share the Button or TextView type, so swapping two of them still compiles but
   * binds the wrong view. Keep this order in step with the call at the end of bind.
   */
  private PlayerLandscapeControlPanelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonDate, @NonNull TextView buttonTime,
      @NonNull LinearLayout buttonTimeDate, @NonNull Button captureButton,
      @NonNull Button comaButton, @NonNull Button controlPanelBtnSearch,
      @NonNull TextView controlPanelStatus1, @NonNull TextView controlPanelStatus2,
      @NonNull LinearLayout controlPanelStatusTop, @NonNull Button fastPlayButton,
      @NonNull Button lastPositionButton, @NonNull Button pauseButton, @NonNull Button playButton,
      @NonNull LinearLayout playerLanscapeControlPanel, @NonNull Button reverseComaButton,
      @NonNull Button reverseFastButton, @NonNull Button reversePlayButton,
      @NonNull Button reverseSkipButton, @NonNull TextView searchByEvent,
      @NonNull TextView searchByEventLine, @NonNull TextView searchByTime,
      @NonNull TextView searchByTimeLine, @NonNull Button skipButton,
      @NonNull SvTimeLineView timeline, @NonNull LinearLayout view1, @NonNull android.view.View view2,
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
    this.controlPanelStatusTop = controlPanelStatusTop;
    this.fastPlayButton = fastPlayButton;
    this.lastPositionButton = lastPositionButton;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.playerLanscapeControlPanel = playerLanscapeControlPanel;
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
  public static PlayerLandscapeControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerLandscapeControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. The
    // explicit addView below does the attaching, so attachToParent true with a null parent fails
    // on that call.
    View root = inflater.inflate(R.layout.player_landscape_control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerLandscapeControlPanelBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so that when a lookup fails and control leaves the
    // labelled block, the code after it can name exactly that view.
    int id;
    // Any failed lookup breaks out of this block, skipping all later lookups and the constructor
    // call.
    missingId: {
      id = R.id.button_date;
      TextView buttonDate = rootView.findViewById(R.id.button_date);
      if (buttonDate == null) {
        break missingId;
      }

      id = R.id.button_time;
      TextView buttonTime = rootView.findViewById(R.id.button_time);
      if (buttonTime == null) {
        break missingId;
      }

      id = R.id.button_time_date;
      LinearLayout buttonTimeDate = rootView.findViewById(R.id.button_time_date);
      if (buttonTimeDate == null) {
        break missingId;
      }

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

      id = R.id.control_panel_status_top;
      LinearLayout controlPanelStatusTop = rootView.findViewById(R.id.control_panel_status_top);
      if (controlPanelStatusTop == null) {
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

      // The root cast sits among the lookups. A missing earlier view is therefore reported first,
      // and for a root that isn't a LinearLayout a ClassCastException is thrown only after the
      // thirteen lookups above have all succeeded.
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

      id = R.id.search_by_event;
      TextView searchByEvent = rootView.findViewById(R.id.search_by_event);
      if (searchByEvent == null) {
        break missingId;
      }

      id = R.id.search_by_event_line;
      TextView searchByEventLine = rootView.findViewById(R.id.search_by_event_line);
      if (searchByEventLine == null) {
        break missingId;
      }

      id = R.id.search_by_time;
      TextView searchByTime = rootView.findViewById(R.id.search_by_time);
      if (searchByTime == null) {
        break missingId;
      }

      id = R.id.search_by_time_line;
      TextView searchByTimeLine = rootView.findViewById(R.id.search_by_time_line);
      if (searchByTimeLine == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = rootView.findViewById(R.id.skip_button);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.timeline;
      SvTimeLineView timeline = rootView.findViewById(R.id.timeline);
      if (timeline == null) {
        break missingId;
      }

      id = R.id.view_1;
      LinearLayout view1 = rootView.findViewById(R.id.view_1);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view_2;
      // Kept as View, so any view class carrying ID view_2 is accepted here. The LinearLayout
      // lookups around it throw ClassCastException if their view has another type.
      View view2 = rootView.findViewById(R.id.view_2);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view_3;
      LinearLayout view3 = rootView.findViewById(R.id.view_3);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view_4;
      LinearLayout view4 = rootView.findViewById(R.id.view_4);
      if (view4 == null) {
        break missingId;
      }

      // rootView is cast again even though playerLanscapeControlPanel already holds the same
      // object, so the root field and that field end up identical.
      return new PlayerLandscapeControlPanelBinding((LinearLayout) rootView, buttonDate, buttonTime,
          buttonTimeDate, captureButton, comaButton, controlPanelBtnSearch, controlPanelStatus1,
          controlPanelStatus2, controlPanelStatusTop, fastPlayButton, lastPositionButton,
          pauseButton, playButton, playerLanscapeControlPanel, reverseComaButton, reverseFastButton,
          reversePlayButton, reverseSkipButton, searchByEvent, searchByEventLine, searchByTime,
          searchByTimeLine, skipButton, timeline, view1, view2, view3, view4);
    }
    // Example: if button_date, button_time and button_time_date are found but capture_button is
    // not, id still holds capture_button's ID. The exception message then ends with its full
    // resource name in the form package:id/capture_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
