/*
 * Binds the views of the landscape control-panel layout to typed, final fields so callers can
 * reach them without their own lookups. The two inflate methods turn the layout resource into a
 * view tree and pass its root to bind. bind looks up each required child by resource id in a fixed
 * order and stops at the first one that is absent. It then either builds one binding holding every
 * view or throws with the missing id's resource name. A finished binding never holds a null field.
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

/**
 * An instance can only come from bind, so each field has passed a null check, except the
 * root-derived ones, which come straight from the root passed to bind.
 */
public final class PlayerLandscapeSvrtspControlPanelBinding implements ViewBinding {
  /**
   * The root of the bound tree, returned by getRoot; it is the same object as
   * playerLanscapeSvrtspControlPanel.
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
   * Not looked up by id: bind sets this to the root view itself, so it and rootView always refer
   * to one object.
   */
  @NonNull
  public final LinearLayout playerLanscapeSvrtspControlPanel;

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
  public final SeekBar seekBarLanscape;

  @NonNull
  public final Button skipButton;

  /**
   * Typed as the app's own SvTimeLineView class; if the layout puts a view of another class under
   * this id, the typed lookup in bind fails with ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public final SvTimeLineView timeline;

  @NonNull
  public final LinearLayout view1;

  /**
   * Held as a plain View, so any view class under view_2 is accepted; its siblings view1, view3
   * and view4 must be LinearLayouts.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final LinearLayout view3;

  @NonNull
  public final LinearLayout view4;

  /**
   * Private and unchecked: it only stores the arguments, relying on bind to have found every view
   * before calling it.
   */
  private PlayerLandscapeSvrtspControlPanelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonDate, @NonNull TextView buttonTime,
      @NonNull LinearLayout buttonTimeDate, @NonNull Button captureButton,
      @NonNull Button comaButton, @NonNull Button controlPanelBtnSearch,
      @NonNull TextView controlPanelStatus1, @NonNull TextView controlPanelStatus2,
      @NonNull LinearLayout controlPanelStatusTop, @NonNull Button fastPlayButton,
      @NonNull Button lastPositionButton, @NonNull Button pauseButton, @NonNull Button playButton,
      @NonNull LinearLayout playerLanscapeSvrtspControlPanel, @NonNull Button reverseComaButton,
      @NonNull Button reverseFastButton, @NonNull Button reversePlayButton,
      @NonNull Button reverseSkipButton, @NonNull TextView searchByEvent,
      @NonNull TextView searchByEventLine, @NonNull TextView searchByTime,
      @NonNull TextView searchByTimeLine, @NonNull SeekBar seekBarLanscape,
      @NonNull Button skipButton, @NonNull SvTimeLineView timeline, @NonNull LinearLayout view1,
      @NonNull View view2, @NonNull LinearLayout view3, @NonNull LinearLayout view4) {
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
    this.playerLanscapeSvrtspControlPanel = playerLanscapeSvrtspControlPanel;
    this.reverseComaButton = reverseComaButton;
    this.reverseFastButton = reverseFastButton;
    this.reversePlayButton = reversePlayButton;
    this.reverseSkipButton = reverseSkipButton;
    this.searchByEvent = searchByEvent;
    this.searchByEventLine = searchByEventLine;
    this.searchByTime = searchByTime;
    this.searchByTimeLine = searchByTimeLine;
    this.seekBarLanscape = seekBarLanscape;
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
    // Returns the stored root, so a caller can attach or measure the whole panel through the
    // ViewBinding interface.
    return rootView;
  }

  @NonNull
  public static PlayerLandscapeSvrtspControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root's layout attributes are not resolved against any
    // container; use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerLandscapeSvrtspControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, even when attachToParent is true. Attaching during inflation would
    // make the inflater return the parent instead of the layout root, and bind would then search
    // and cast the wrong view.
    View root = inflater.inflate(R.layout.player_landscape_svrtsp_control_panel, parent, false);
    if (attachToParent) {
      // Adds the root only after inflation; attachToParent true with a null parent fails here with
      // NullPointerException, so that pairing needs a non-null parent.
      parent.addView(root);
    }
    // Hands the detached-or-just-added root to bind, which throws if the layout lacks any required
    // id.
    return bind(root);
  }

  @NonNull
  public static PlayerLandscapeSvrtspControlPanelBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names exactly the view that was
    // not found.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping every later lookup and the
    // return, so control reaches the throw below only on a miss.
    missingId: {
      id = R.id.button_date;
      // findViewById checks the root itself and then its descendants, returning the first view
      // with a matching id; the result is cast to the declared type on assignment.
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

      // Casts rather than looks up: if the inflated root is not a LinearLayout this throws
      // ClassCastException before the remaining lookups, not the missing-view exception.
      LinearLayout playerLanscapeSvrtspControlPanel = (LinearLayout) rootView;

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

      id = R.id.seek_bar_lanscape;
      SeekBar seekBarLanscape = rootView.findViewById(id);
      if (seekBarLanscape == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      // Lookups run in declaration order, so when several ids are absent the exception reports
      // only the first, e.g. a layout missing both timeline and view_4 reports timeline.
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

      // Reached only when every lookup above returned non-null; the root is cast a second time for
      // the rootView parameter.
      return new PlayerLandscapeSvrtspControlPanelBinding((LinearLayout) rootView, buttonDate,
          buttonTime, buttonTimeDate, captureButton, comaButton, controlPanelBtnSearch,
          controlPanelStatus1, controlPanelStatus2, controlPanelStatusTop, fastPlayButton,
          lastPositionButton, pauseButton, playButton, playerLanscapeSvrtspControlPanel,
          reverseComaButton, reverseFastButton, reversePlayButton, reverseSkipButton, searchByEvent,
          searchByEventLine, searchByTime, searchByTimeLine, seekBarLanscape, skipButton, timeline,
          view1, view2, view3, view4);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the id's name, such as one ending in id/view_4, rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so callers see one exception type for any missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
