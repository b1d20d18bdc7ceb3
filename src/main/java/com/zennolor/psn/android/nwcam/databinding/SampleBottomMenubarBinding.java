/*
 * Binds the bottom menu bar layout: a LinearLayout root holding five required ImageButtons,
 * reached through final fields. inflate loads the layout, optionally adds it to a parent and calls
 * bind. bind looks up each button by ID, stores the root as the container field and builds the
 * instance through the private constructor, or it throws an exception naming the first missing ID.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class SampleBottomMenubarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonChangeMapGroupView;

  @NonNull
  public final ImageButton buttonChangePageView;

  @NonNull
  public final ImageButton buttonMapShowUserList;

  /**
   * Holds the root itself, not a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout buttonMenuContainer;

  @NonNull
  public final ImageButton buttonSearchView;

  @NonNull
  public final ImageButton buttonVideoView;

  /**
   * All five buttons share one type, so bind's argument order must match this list; a swap would
   * compile and bind the wrong buttons.
   */
  private SampleBottomMenubarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonChangeMapGroupView, @NonNull ImageButton buttonChangePageView,
      @NonNull ImageButton buttonMapShowUserList, @NonNull LinearLayout buttonMenuContainer,
      @NonNull ImageButton buttonSearchView, @NonNull ImageButton buttonVideoView) {
    this.rootView = rootView;
    this.buttonChangeMapGroupView = buttonChangeMapGroupView;
    this.buttonChangePageView = buttonChangePageView;
    this.buttonMapShowUserList = buttonMapShowUserList;
    this.buttonMenuContainer = buttonMenuContainer;
    this.buttonSearchView = buttonSearchView;
    this.buttonVideoView = buttonVideoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleBottomMenubarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleBottomMenubarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only builds layout parameters from parent; attaching
    // happens through addView when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sample_bottom_menubar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleBottomMenubarBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block to the throw below, with id still holding the ID
    // just searched; the return is reached only when all five buttons exist.
    missingId: {
      id = R.id.button_change_map_group_view;
      ImageButton buttonChangeMapGroupView = rootView.findViewById(id);
      if (buttonChangeMapGroupView == null) {
        break missingId;
      }

      id = R.id.button_change_page_view;
      ImageButton buttonChangePageView = rootView.findViewById(id);
      if (buttonChangePageView == null) {
        break missingId;
      }

      id = R.id.button_map_show_user_list;
      ImageButton buttonMapShowUserList = rootView.findViewById(id);
      if (buttonMapShowUserList == null) {
        break missingId;
      }

      // Filled by casting the root, with no lookup. A root that is not a LinearLayout throws
      // ClassCastException here, before the search and video buttons are checked.
      LinearLayout buttonMenuContainer = (LinearLayout) rootView;

      id = R.id.button_search_view;
      ImageButton buttonSearchView = rootView.findViewById(id);
      if (buttonSearchView == null) {
        break missingId;
      }

      id = R.id.button_video_view;
      ImageButton buttonVideoView = rootView.findViewById(id);
      if (buttonVideoView == null) {
        break missingId;
      }

      return new SampleBottomMenubarBinding((LinearLayout) rootView, buttonChangeMapGroupView,
          buttonChangePageView, buttonMapShowUserList, buttonMenuContainer, buttonSearchView,
          buttonVideoView);
    }
    // getResourceName turns the int ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
