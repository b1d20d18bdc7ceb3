/*
 * Holds direct references to the views of the player_portrait_control_panel layout, so callers
 * reach its buttons, text labels, inner LinearLayouts and the SvTimeLineView timeline through
 * fields instead of repeated lookups. An instance comes from inflate, which builds the layout and
 * hands its root to bind, or from bind called on a root the caller already has. bind resolves
 * every required child by id and only then calls the private constructor, so no instance exists
 * with a null field. The root must be a LinearLayout and is stored both as rootView and as
 * playerPortraitControlPanel. A missing child aborts binding with a NullPointerException naming
 * the first absent id.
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

public final class PlayerPortraitControlPanelBinding implements ViewBinding {
  /**
   * The top-level view of the layout; bind casts the view it receives to LinearLayout, so a layout
   * whose root is another type fails in bind with a ClassCastException and never reaches this
   * field.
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
   * Not found by id: bind assigns the root view itself here, so this field and getRoot() return
   * the same object.
   */
  @NonNull
  public final LinearLayout playerPortraitControlPanel;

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
   * Typed as the app's SvTimeLineView; bind casts the view found under the timeline id to that
   * class, so the layout must use that class or a subclass there or binding throws
   * ClassCastException.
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
   * Private so that bind is the only route to an instance, after every argument has passed its
   * null check. The positional parameters must match the argument order in bind exactly, because
   * many neighbours share a type, such as the TextViews searchByTime and searchByTimeLine, and a
   * swap would still compile.
   */
  private PlayerPortraitControlPanelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonDate, @NonNull TextView buttonTime,
      @NonNull LinearLayout buttonTimeDate, @NonNull Button captureButton,
      @NonNull Button comaButton, @NonNull Button controlPanelBtnSearch,
      @NonNull TextView controlPanelStatus1, @NonNull TextView controlPanelStatus2,
      @NonNull LinearLayout controlPanelStatusTop, @NonNull Button fastPlayButton,
      @NonNull Button lastPositionButton, @NonNull Button pauseButton, @NonNull Button playButton,
      @NonNull LinearLayout playerPortraitControlPanel, @NonNull Button reverseComaButton,
      @NonNull Button reverseFastButton, @NonNull Button reversePlayButton,
      @NonNull Button reverseSkipButton, @NonNull TextView searchByEvent,
      @NonNull TextView searchByEventLine, @NonNull TextView searchByTime,
      @NonNull TextView searchByTimeLine, @NonNull Button skipButton,
      @NonNull SvTimeLineView timeline, @NonNull LinearLayout view1, @NonNull LinearLayout view2,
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
    this.playerPortraitControlPanel = playerPortraitControlPanel;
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

  /**
   * Returns the root that bind received; when inflate was called with attachToParent true, this
   * view is already a child of the given parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a parent
   * and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static PlayerPortraitControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerPortraitControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false: a given parent only supplies layout parameters for the root,
    // and LayoutInflater then returns the layout root itself rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.player_portrait_control_panel, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it directly
    // and a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so if a child is missing the exception comes after the
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Does no inflation, only lookups, so it also works on a view inflated elsewhere from the same
   * layout; it returns a fully populated binding or throws.
   */
  @NonNull
  public static PlayerPortraitControlPanelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; it is set before each findViewById, so when a lookup returns
    // null the break leaves the id of that missing view here for the error message.
    int id;
    // Labelled block: any null lookup breaks out and skips the return inside it, which is the only
    // way to reach the throw that follows the block.
    missingId: {
      id = R.id.button_date;
      // findViewById searches rootView and its descendants; the cast assumes the view under this
      // id is a TextView, so a view of another class throws ClassCastException instead of the
      // missing-view error.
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

      // The panel is the root itself, so it needs no lookup or null check; this cast also requires
      // the root to be a LinearLayout.
      LinearLayout playerPortraitControlPanel = (LinearLayout) rootView;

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

      // The four view_N containers are checked last; when several ids are absent only the first in
      // this sequence is reported, so with both view_2 and view_4 missing the message names
      // view_2.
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

      // Reached only when every lookup returned non-null; the root is passed twice, once as
      // rootView and once as playerPortraitControlPanel.
      return new PlayerPortraitControlPanelBinding((LinearLayout) rootView, buttonDate, buttonTime,
          buttonTimeDate, captureButton, comaButton, controlPanelBtnSearch, controlPanelStatus1,
          controlPanelStatus2, controlPanelStatusTop, fastPlayButton, lastPositionButton,
          pauseButton, playButton, playerPortraitControlPanel, reverseComaButton, reverseFastButton,
          reversePlayButton, reverseSkipButton, searchByEvent, searchByEventLine, searchByTime,
          searchByTimeLine, skipButton, timeline, view1, view2, view3, view4);
    }
    // Converts the numeric id left by the failed lookup into its resource name in the form
    // package:id/entry; a layout lacking button_time yields a name ending in id/button_time.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a caller never receives a partly bound object; the
    // message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
