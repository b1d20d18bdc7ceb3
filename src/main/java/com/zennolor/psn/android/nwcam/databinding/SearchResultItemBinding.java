/*
 * Keeps direct references to the two text views of the search_result_item layout, so code can fill
 * them without searching the view tree each time. Both inflate overloads build the layout and hand
 * its root to bind, which finds the two views and either returns the holder or throws. bind alone
 * serves a view that was inflated elsewhere.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * A viewbinding for the {@code search_result_item.xml} layout file.
 */
public final class SearchResultItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTimeSearch;

  @NonNull
  public final TextView tvTypeSearch;

  private SearchResultItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTimeSearch,
      @NonNull TextView tvTypeSearch) {
    this.rootView = rootView;
    this.tvTimeSearch = tvTimeSearch;
    this.tvTypeSearch = tvTypeSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters.
    // Attaching is done here by hand, which means parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.search_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultItemBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still names the view that was
    // absent. If both views are absent, tvTimeSearch is reported because it is checked first.
    int id;
    missingId: {
      id = R.id.tvTimeSearch;
      TextView tvTimeSearch = (TextView) rootView.findViewById(id);
      if (tvTimeSearch == null) {
        break missingId;
      }

      id = R.id.tvTypeSearch;
      TextView tvTypeSearch = (TextView) rootView.findViewById(id);
      if (tvTypeSearch == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException even when
      // both children were found.
      return new SearchResultItemBinding((LinearLayout) rootView, tvTimeSearch, tvTypeSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
