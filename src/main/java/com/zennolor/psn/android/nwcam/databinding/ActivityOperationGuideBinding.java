/*
 * Exposes the operation guide layout's close button, page controller, title area and page list as
 * typed fields, with a LinearLayout root. recordingTipText is not looked up by id; it is the root
 * view itself, so it and getRoot return the same object. Both inflate overloads feed bind, which
 * checks four ids in order and throws an exception naming the first that is absent.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.SvPageControllerBar;
import com.zennolor.psn.android.nwcam.widget.SvPdfRecyclerView;

public final class ActivityOperationGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button guideClose;

  @NonNull
  public final SvPageControllerBar pageController;

  @NonNull
  public final LinearLayout recordingTipText;

  @NonNull
  public final RelativeLayout rlPageTitle;

  @NonNull
  public final SvPdfRecyclerView rvHandout;

  private ActivityOperationGuideBinding(@NonNull LinearLayout rootView,
      @NonNull Button guideClose, @NonNull SvPageControllerBar pageController,
      @NonNull LinearLayout recordingTipText, @NonNull RelativeLayout rlPageTitle,
      @NonNull SvPdfRecyclerView rvHandout) {
    this.rootView = rootView;
    this.guideClose = guideClose;
    this.pageController = pageController;
    this.recordingTipText = recordingTipText;
    this.rlPageTitle = rlPageTitle;
    this.rvHandout = rvHandout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOperationGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout detached, with no parent to resolve layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOperationGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, and attaching is done by addView below. A true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_operation_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOperationGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guide_close;
      Button guideClose = rootView.findViewById(id);
      if (guideClose == null) {
        break missingId;
      }

      id = R.id.page_controller;
      SvPageControllerBar pageController = rootView.findViewById(id);
      if (pageController == null) {
        break missingId;
      }

      // This step does no lookup and does not update id. The field aliases the root, so a wrong
      // root type fails here with a ClassCastException, and a later failure still reports
      // rl_page_title or rv_handout, never this name.
      LinearLayout recordingTipText = (LinearLayout) rootView;

      id = R.id.rl_page_title;
      RelativeLayout rlPageTitle = rootView.findViewById(id);
      if (rlPageTitle == null) {
        break missingId;
      }

      id = R.id.rv_handout;
      SvPdfRecyclerView rvHandout = rootView.findViewById(id);
      if (rvHandout == null) {
        break missingId;
      }

      return new ActivityOperationGuideBinding((LinearLayout) rootView, guideClose, pageController,
          recordingTipText, rlPageTitle, rvHandout);
    }
    // Only a break reaches this line. For example, when guide_close exists and the page controller
    // does not, id holds page_controller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
