/*
 * Holds four buttons and a title text view found under the root, plus the root itself a second
 * time as searchView. Either inflate overload builds the layout and hands its root to bind. bind
 * checks each required view in a fixed order and throws at the first one absent. Fields match
 * SearchViewPortraitBinding one for one, in name and type.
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

/**
 * A viewbinding for the {@code search_view_landscape.xml} layout file.
 */
public final class SearchViewLandscapeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button searchByEvent;

  @NonNull
  public final Button searchByTime;

  /**
   * Always the same object as the private root: bind takes it from the root without a search, so
   * it can never be reported missing.
   */
  @NonNull
  public final LinearLayout searchView;

  @NonNull
  public final Button searchViewButton;

  @NonNull
  public final Button settingCancelButton;

  @NonNull
  public final TextView txtSearchTitle;

  private SearchViewLandscapeBinding(@NonNull LinearLayout rootView,
      @NonNull Button searchByEvent, @NonNull Button searchByTime,
      @NonNull LinearLayout searchView, @NonNull Button searchViewButton,
      @NonNull Button settingCancelButton, @NonNull TextView txtSearchTitle) {
    this.rootView = rootView;
    this.searchByEvent = searchByEvent;
    this.searchByTime = searchByTime;
    this.searchView = searchView;
    this.searchViewButton = searchViewButton;
    this.settingCancelButton = settingCancelButton;
    this.txtSearchTitle = txtSearchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only lends layout parameters. Attaching happens
    // by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.search_view_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewLandscapeBinding bind(@NonNull View rootView) {
    // Lookups run event, time, view button, cancel, title. If search_by_time and txtSearchTitle
    // were both absent, id would still hold search_by_time at the break, so only that one is
    // named.
    int id;
    missingId: {
      id = R.id.search_by_event;
      Button searchByEvent = (Button) rootView.findViewById(id);
      if (searchByEvent == null) {
        break missingId;
      }

      id = R.id.search_by_time;
      Button searchByTime = (Button) rootView.findViewById(id);
      if (searchByTime == null) {
        break missingId;
      }

      LinearLayout searchView = (LinearLayout) rootView;

      id = R.id.search_view_button;
      Button searchViewButton = (Button) rootView.findViewById(id);
      if (searchViewButton == null) {
        break missingId;
      }

      id = R.id.setting_cancel_button;
      Button settingCancelButton = (Button) rootView.findViewById(id);
      if (settingCancelButton == null) {
        break missingId;
      }

      id = R.id.txtSearchTitle;
      TextView txtSearchTitle = (TextView) rootView.findViewById(id);
      if (txtSearchTitle == null) {
        break missingId;
      }

      return new SearchViewLandscapeBinding((LinearLayout) rootView, searchByEvent, searchByTime,
          searchView, searchViewButton, settingCancelButton, txtSearchTitle);
    }
    // getResourceName gives the package:type/entry form, so the message names the absent view
    // rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
