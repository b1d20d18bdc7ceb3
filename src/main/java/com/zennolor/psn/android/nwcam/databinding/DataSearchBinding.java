/*
 * Collects the views of the data search layout under a LinearLayout root: four ImageButtons, a
 * ListView, a TextView and an inner LinearLayout. inflate builds the layout and calls bind. bind
 * resolves each child by id and either returns an instance with every field filled or throws
 * naming the first absent id.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class DataSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnFirst;

  @NonNull
  public final ImageButton btnLast;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrev;

  /**
   * Not looked up by id: bind assigns the root view here, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout lnlDataSearch;

  @NonNull
  public final LinearLayout lnlDataSearchExits;

  @NonNull
  public final ListView lvDataSearch;

  @NonNull
  public final TextView tvNoSearchResult;

  private DataSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnFirst,
      @NonNull ImageButton btnLast, @NonNull ImageButton btnNext, @NonNull ImageButton btnPrev,
      @NonNull LinearLayout lnlDataSearch, @NonNull LinearLayout lnlDataSearchExits,
      @NonNull ListView lvDataSearch, @NonNull TextView tvNoSearchResult) {
    this.rootView = rootView;
    this.btnFirst = btnFirst;
    this.btnLast = btnLast;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.lnlDataSearch = lnlDataSearch;
    this.lnlDataSearchExits = lnlDataSearchExits;
    this.lvDataSearch = lvDataSearch;
    this.tvNoSearchResult = tvNoSearchResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root LinearLayout is what bind receives. A non-null
    // parent supplies its layout parameters.
    View root = inflater.inflate(R.layout.data_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups follow field order. If btnLast is missing, the search stops there, btnNext onward
      // are never checked, and the message names btnLast.
      id = R.id.btnFirst;
      ImageButton btnFirst = rootView.findViewById(id);
      if (btnFirst == null) {
        break missingId;
      }

      id = R.id.btnLast;
      ImageButton btnLast = rootView.findViewById(id);
      if (btnLast == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ImageButton btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageButton btnPrev = rootView.findViewById(id);
      if (btnPrev == null) {
        break missingId;
      }

      // Comes after the four button lookups. A root that is not a LinearLayout therefore throws
      // ClassCastException only once all the buttons were found, and a missing button is reported
      // first.
      LinearLayout lnlDataSearch = (LinearLayout) rootView;

      id = R.id.lnlDataSearchExits;
      LinearLayout lnlDataSearchExits = rootView.findViewById(id);
      if (lnlDataSearchExits == null) {
        break missingId;
      }

      id = R.id.lvDataSearch;
      ListView lvDataSearch = rootView.findViewById(id);
      if (lvDataSearch == null) {
        break missingId;
      }

      id = R.id.tvNoSearchResult;
      TextView tvNoSearchResult = rootView.findViewById(id);
      if (tvNoSearchResult == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed, so none of the @NonNull fields is null.
      return new DataSearchBinding((LinearLayout) rootView, btnFirst, btnLast, btnNext, btnPrev,
          lnlDataSearch, lnlDataSearchExits, lvDataSearch, tvNoSearchResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
