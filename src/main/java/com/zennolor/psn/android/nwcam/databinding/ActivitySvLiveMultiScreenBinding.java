/*
 * Binds the views of the activity_sv_live_multi_screen layout. inflate builds the layout, and bind
 * fetches the included title layout and the ViewPager2 by id, then constructs the binding. A
 * missing id makes bind throw a NullPointerException naming that id, so a returned binding has all
 * fields set. rlLiveMultiLayout is the root view itself.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zennolor.psn.android.nwcam.R;

public final class ActivitySvLiveMultiScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LayoutTitleBinding liveMultiScreenTitle;

  @NonNull
  public final ViewPager2 liveMultiVp2;

  @NonNull
  public final RelativeLayout rlLiveMultiLayout;

  private ActivitySvLiveMultiScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutTitleBinding liveMultiScreenTitle, @NonNull ViewPager2 liveMultiVp2,
      @NonNull RelativeLayout rlLiveMultiLayout) {
    this.rootView = rootView;
    this.liveMultiScreenTitle = liveMultiScreenTitle;
    this.liveMultiVp2 = liveMultiVp2;
    this.rlLiveMultiLayout = rlLiveMultiLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySvLiveMultiScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySvLiveMultiScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent, if any, only provides layout parameters. Passing
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_sv_live_multi_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySvLiveMultiScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.live_multi_screen_title;
      View liveMultiScreenTitle = rootView.findViewById(id);
      if (liveMultiScreenTitle == null) {
        break missingId;
      }
      // The title's own binding is built here and can throw for views missing inside the included
      // title layout.
      LayoutTitleBinding binding_liveMultiScreenTitle = LayoutTitleBinding.bind(liveMultiScreenTitle);

      id = R.id.live_multi_vp2;
      ViewPager2 liveMultiVp2 = rootView.findViewById(id);
      if (liveMultiVp2 == null) {
        break missingId;
      }

      // Taken from the root rather than by lookup, so the root must be a RelativeLayout or this
      // cast throws ClassCastException.
      RelativeLayout rlLiveMultiLayout = (RelativeLayout) rootView;

      return new ActivitySvLiveMultiScreenBinding((RelativeLayout) rootView,
          binding_liveMultiScreenTitle, liveMultiVp2, rlLiveMultiLayout);
    }
    // Turns the numeric id left by the break into its resource name; for example, the name ends in
    // :id/live_multi_vp2 when the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
