/*
 * Binds the main footer bar: four image buttons, four text labels, a history LinearLayout
 * container and a divider view, all under a LinearLayout root. inflate creates the tree and
 * delegates to bind, which resolves each child by id in declaration order and throws on the first
 * one that is missing. Unlike the other fields, llMainFooterLayout is not looked up; it is the
 * root itself, so it and getRoot return the same object. Once built, every field is final and
 * non-null for the life of the binding.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class LayoutMainFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibMainFooterHistory;

  @NonNull
  public final ImageButton ibMainFooterLive;

  @NonNull
  public final ImageButton ibMainFooterPlay;

  @NonNull
  public final ImageButton ibMainFooterSetting;

  /**
   * The history container is stored apart from its button and label, so callers can react to the
   * whole history area as one view.
   */
  @NonNull
  public final LinearLayout llMainFooterHistory;

  @NonNull
  public final LinearLayout llMainFooterLayout;

  @NonNull
  public final TextView tvMainFooterHistory;

  @NonNull
  public final TextView tvMainFooterLive;

  @NonNull
  public final TextView tvMainFooterPlay;

  @NonNull
  public final TextView tvMainFooterSetting;

  @NonNull
  public final View viewMainFooterDivide;

  private LayoutMainFooterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibMainFooterHistory, @NonNull ImageButton ibMainFooterLive,
      @NonNull ImageButton ibMainFooterPlay, @NonNull ImageButton ibMainFooterSetting,
      @NonNull LinearLayout llMainFooterHistory, @NonNull LinearLayout llMainFooterLayout,
      @NonNull TextView tvMainFooterHistory, @NonNull TextView tvMainFooterLive,
      @NonNull TextView tvMainFooterPlay, @NonNull TextView tvMainFooterSetting,
      @NonNull View viewMainFooterDivide) {
    this.rootView = rootView;
    this.ibMainFooterHistory = ibMainFooterHistory;
    this.ibMainFooterLive = ibMainFooterLive;
    this.ibMainFooterPlay = ibMainFooterPlay;
    this.ibMainFooterSetting = ibMainFooterSetting;
    this.llMainFooterHistory = llMainFooterHistory;
    this.llMainFooterLayout = llMainFooterLayout;
    this.tvMainFooterHistory = tvMainFooterHistory;
    this.tvMainFooterLive = tvMainFooterLive;
    this.tvMainFooterPlay = tvMainFooterPlay;
    this.tvMainFooterSetting = tvMainFooterSetting;
    this.viewMainFooterDivide = viewMainFooterDivide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the footer is neither attached nor given layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below by hand and requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.layout_main_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainFooterBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Nine lookups share this block, and each reassigns id before searching. If, for example, the
    // setting button and the divider are both absent, the break at the setting button fires first,
    // and the message names ib_main_footer_setting.
    missingId: {
      id = R.id.ib_main_footer_history;
      ImageButton ibMainFooterHistory = rootView.findViewById(id);
      if (ibMainFooterHistory == null) {
        break missingId;
      }

      id = R.id.ib_main_footer_live;
      ImageButton ibMainFooterLive = rootView.findViewById(id);
      if (ibMainFooterLive == null) {
        break missingId;
      }

      id = R.id.ib_main_footer_play;
      ImageButton ibMainFooterPlay = rootView.findViewById(id);
      if (ibMainFooterPlay == null) {
        break missingId;
      }

      id = R.id.ib_main_footer_setting;
      ImageButton ibMainFooterSetting = rootView.findViewById(id);
      if (ibMainFooterSetting == null) {
        break missingId;
      }

      id = R.id.ll_main_footer_history;
      LinearLayout llMainFooterHistory = rootView.findViewById(id);
      if (llMainFooterHistory == null) {
        break missingId;
      }

      // The root itself fills this field with no id lookup and no possible break. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llMainFooterLayout = (LinearLayout) rootView;

      id = R.id.tv_main_footer_history;
      TextView tvMainFooterHistory = rootView.findViewById(id);
      if (tvMainFooterHistory == null) {
        break missingId;
      }

      id = R.id.tv_main_footer_live;
      TextView tvMainFooterLive = rootView.findViewById(id);
      if (tvMainFooterLive == null) {
        break missingId;
      }

      id = R.id.tv_main_footer_play;
      TextView tvMainFooterPlay = rootView.findViewById(id);
      if (tvMainFooterPlay == null) {
        break missingId;
      }

      id = R.id.tv_main_footer_setting;
      TextView tvMainFooterSetting = rootView.findViewById(id);
      if (tvMainFooterSetting == null) {
        break missingId;
      }

      id = R.id.view_main_footer_divide;
      // Looked up as a plain View, so any widget type with this id satisfies it.
      View viewMainFooterDivide = rootView.findViewById(id);
      if (viewMainFooterDivide == null) {
        break missingId;
      }

      // rootView and llMainFooterLayout are passed as the same object, once as the root and once
      // as the layout field.
      return new LayoutMainFooterBinding((LinearLayout) rootView, ibMainFooterHistory,
          ibMainFooterLive, ibMainFooterPlay, ibMainFooterSetting, llMainFooterHistory,
          llMainFooterLayout, tvMainFooterHistory, tvMainFooterLive, tvMainFooterPlay,
          tvMainFooterSetting, viewMainFooterDivide);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
