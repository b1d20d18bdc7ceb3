/*
 * Binds the live list fragment layout. inflate builds the view tree from its resource, and bind
 * checks that the RecyclerView with id rcv_live_list exists under the root. If that view is
 * absent, bind throws a NullPointerException naming the id. The root must be a RelativeLayout,
 * since bind casts it.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * Binding for the SvLiveList fragment layout.
 */
public final class FragmentSvLiveListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rcvLiveList;

  private FragmentSvLiveListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rcvLiveList) {
    this.rootView = rootView;
    this.rcvLiveList = rcvLiveList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSvLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSvLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root even when parent is given. parent only lends layout
    // params, and the attach happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_sv_live_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSvLiveListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so the error path below can name it.
      id = R.id.rcv_live_list;
      RecyclerView rcvLiveList = rootView.findViewById(id);
      if (rcvLiveList == null) {
        break missingId;
      }

      return new FragmentSvLiveListBinding((RelativeLayout) rootView, rcvLiveList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
