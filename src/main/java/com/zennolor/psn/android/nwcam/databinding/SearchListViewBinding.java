/*
 * Binds the search_list_view layout: a LinearLayout root holding a record count text, date, time
 * and view title texts, views with IDs layout_1 and layout_2, and a ListView. inflate loads the
 * layout, optionally adds it to a parent and calls bind. bind finds each required child by ID and
 * passes them to the private constructor, or it throws an exception naming the first missing ID.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class SearchListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countRecordText;

  @NonNull
  public final LinearLayout layout1;

  /**
   * bind requires the view with ID layout_2 to be a TextView, unlike layout1, which must be a
   * LinearLayout.
   */
  @NonNull
  public final TextView layout2;

  /**
   * Not a child: holds the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout listViewVideo;

  @NonNull
  public final ListView listViewVideoAdapter;

  @NonNull
  public final TextView titleDate;

  @NonNull
  public final TextView titleTime;

  @NonNull
  public final TextView titleView;

  /**
   * Several parameters share the TextView type, so bind must pass them in exactly this order; a
   * swap would compile and bind the wrong views.
   */
  private SearchListViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countRecordText, @NonNull LinearLayout layout1, @NonNull TextView layout2,
      @NonNull LinearLayout listViewVideo, @NonNull ListView listViewVideoAdapter,
      @NonNull TextView titleDate, @NonNull TextView titleTime, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.countRecordText = countRecordText;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.listViewVideo = listViewVideo;
    this.listViewVideoAdapter = listViewVideoAdapter;
    this.titleDate = titleDate;
    this.titleTime = titleTime;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes layout parameters; addView attaches the root
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.search_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.count_record_text;
      TextView countRecordText = rootView.findViewById(id);
      if (countRecordText == null) {
        break missingId;
      }

      id = R.id.layout_1;
      LinearLayout layout1 = rootView.findViewById(id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout_2;
      // The assignment casts to TextView, so a view with ID layout_2 of another type fails with
      // ClassCastException, not the missing-ID exception.
      TextView layout2 = rootView.findViewById(id);
      if (layout2 == null) {
        break missingId;
      }

      // Root cast with no lookup. A root that is not a LinearLayout throws ClassCastException
      // here, after count_record_text, layout_1 and layout_2 have already been checked.
      LinearLayout listViewVideo = (LinearLayout) rootView;

      id = R.id.list_view_video_adapter;
      ListView listViewVideoAdapter = rootView.findViewById(id);
      if (listViewVideoAdapter == null) {
        break missingId;
      }

      id = R.id.title_date;
      TextView titleDate = rootView.findViewById(id);
      if (titleDate == null) {
        break missingId;
      }

      id = R.id.title_time;
      TextView titleTime = rootView.findViewById(id);
      if (titleTime == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new SearchListViewBinding((LinearLayout) rootView, countRecordText, layout1, layout2,
          listViewVideo, listViewVideoAdapter, titleDate, titleTime, titleView);
    }
    // Reached only through a break; id still holds the ID whose lookup returned null, so the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
