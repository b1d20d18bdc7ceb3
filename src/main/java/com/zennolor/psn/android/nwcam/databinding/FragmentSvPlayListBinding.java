/*
 * Binds the play list fragment layout to its single RecyclerView. inflate creates the views from
 * the layout resource and passes the root to bind, which looks up rcv_play_list beneath it. If
 * that view is absent, bind throws a NullPointerException naming the id. bind casts the root to
 * RelativeLayout, so any other root type fails with ClassCastException.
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
 * Binding for the SvPlayList fragment layout.
 */
public final class FragmentSvPlayListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rcvPlayList;

  private FragmentSvPlayListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rcvPlayList) {
    this.rootView = rootView;
    this.rcvPlayList = rcvPlayList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSvPlayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSvPlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects. When
    // attachToParent is set, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.fragment_sv_play_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSvPlayListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rcv_play_list;
      RecyclerView rcvPlayList = rootView.findViewById(id);
      if (rcvPlayList == null) {
        break missingId;
      }

      return new FragmentSvPlayListBinding((RelativeLayout) rootView, rcvPlayList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
