/*
 * Binds the views of the activity_sv_main layout: a FrameLayout, included footer and title
 * layouts, a progress bar and a mask layout, all under a root RelativeLayout. inflate creates the
 * tree and delegates to bind. bind resolves each view by id in a fixed order and throws a
 * NullPointerException naming the first one that is absent. The root is stored both as rootView
 * and as rlMainLayout.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivitySvMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameMain;

  @NonNull
  public final LayoutMainFooterBinding mainFooter;

  @NonNull
  public final LayoutTitleBinding mainTitle;

  @NonNull
  public final ProgressBar pbMain;

  @NonNull
  public final RelativeLayout rlMainLayout;

  @NonNull
  public final RelativeLayout rlMainMask;

  private ActivitySvMainBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frameMain,
      @NonNull LayoutMainFooterBinding mainFooter, @NonNull LayoutTitleBinding mainTitle,
      @NonNull ProgressBar pbMain, @NonNull RelativeLayout rlMainLayout,
      @NonNull RelativeLayout rlMainMask) {
    this.rootView = rootView;
    this.frameMain = frameMain;
    this.mainFooter = mainFooter;
    this.mainTitle = mainTitle;
    this.pbMain = pbMain;
    this.rlMainLayout = rlMainLayout;
    this.rlMainMask = rlMainMask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySvMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater in every case, so parent only shapes the root's layout
   * parameters. The root is added by hand when attachToParent is set, which then requires a
   * non-null parent.
   */
  @NonNull
  public static ActivitySvMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sv_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySvMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order: frame_main, main_footer, main_title, pb_main, rl_main_mask. The
      // first one that returns null decides the reported id.
      id = R.id.frame_main;
      FrameLayout frameMain = rootView.findViewById(id);
      if (frameMain == null) {
        break missingId;
      }

      id = R.id.main_footer;
      View mainFooter = rootView.findViewById(id);
      if (mainFooter == null) {
        break missingId;
      }
      // Nested binds for the footer and the title run as soon as each view is found and can throw
      // for their own missing children.
      LayoutMainFooterBinding binding_mainFooter = LayoutMainFooterBinding.bind(mainFooter);

      id = R.id.main_title;
      View mainTitle = rootView.findViewById(id);
      if (mainTitle == null) {
        break missingId;
      }
      LayoutTitleBinding binding_mainTitle = LayoutTitleBinding.bind(mainTitle);

      id = R.id.pb_main;
      ProgressBar pbMain = rootView.findViewById(id);
      if (pbMain == null) {
        break missingId;
      }

      // The root is used directly and id is not changed, so the root must be a RelativeLayout; a
      // failure right after this reports rl_main_mask.
      RelativeLayout rlMainLayout = (RelativeLayout) rootView;

      id = R.id.rl_main_mask;
      RelativeLayout rlMainMask = rootView.findViewById(id);
      if (rlMainMask == null) {
        break missingId;
      }

      // The same cast root goes in as both rootView and rlMainLayout, so getRoot and rlMainLayout
      // refer to one object.
      return new ActivitySvMainBinding((RelativeLayout) rootView, frameMain, binding_mainFooter,
          binding_mainTitle, pbMain, rlMainLayout, rlMainMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
