/*
 * Binds the portrait search panel in the same shape as the landscape one: four buttons, a title
 * text view, and the root exposed again as searchView. Inflation always ends in bind, which
 * resolves the required children in a fixed order; bind also accepts a root inflated by other
 * means. A layout whose root is not a LinearLayout, or whose views have other types, fails on a
 * cast rather than with the missing-view message.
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
 * A viewbinding for the {@code search_view_portrait.xml} layout file.
 */
public final class SearchViewPortraitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button searchByEvent;

  @NonNull
  public final Button searchByTime;

  /**
   * Refers to rootView itself, so changes made through searchView, such as visibility, apply to
   * the whole panel.
   */
  @NonNull
  public final LinearLayout searchView;

  @NonNull
  public final Button searchViewButton;

  @NonNull
  public final Button settingCancelButton;

  @NonNull
  public final TextView txtSearchTitle;

  private SearchViewPortraitBinding(@NonNull LinearLayout rootView,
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
  public static SearchViewPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attachment and then calling addView gives the same tree as letting the
    // inflater attach. The difference is that inflate with attachment would return the parent,
    // while this way bind runs on the new root.
    View root = inflater.inflate(R.layout.search_view_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewPortraitBinding bind(@NonNull View rootView) {
    // A missing view exits the labeled block through break, and id keeps the last value assigned,
    // so the error names exactly the view that failed. A root lacking every child reports
    // search_by_event, the first one checked.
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

      return new SearchViewPortraitBinding((LinearLayout) rootView, searchByEvent, searchByTime,
          searchView, searchViewButton, settingCancelButton, txtSearchTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
