/*
 * Binds the views of the landscape settings menu item layout: a ConstraintLayout root with an icon
 * image and a GlowTextView title. inflate builds the tree from that layout and hands its root to
 * bind. bind resolves both children by ID, returning them with the root in a holder whose fields
 * never change. If either child is missing, bind throws a NullPointerException naming the first
 * one it could not find.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

/**
 * ipro_mini_setting_menu_land.xml 用のバインダークラス
 *
 */
public final class IproMiniSettingMenuLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout iproMiniSettingMenu;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Must be a GlowTextView in the layout; bind's lookup casts the view with ID title to this
   * class.
   */
  @NonNull
  public final GlowTextView title;

  private IproMiniSettingMenuLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout iproMiniSettingMenu, @NonNull ImageView ivIcon,
      @NonNull GlowTextView title) {
    this.rootView = rootView;
    this.iproMiniSettingMenu = iproMiniSettingMenu;
    this.ivIcon = ivIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniSettingMenuLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attach, leaving the root's layout attributes unapplied as
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingMenuLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the inflater from adding the root itself, while the parent still supplies
    // layout parameters; the conditional add below relies on a non-null parent.
    View root = inflater.inflate(R.layout.ipro_mini_setting_menu_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingMenuLandBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout, or this cast throws before the lookups begin.
    ConstraintLayout iproMiniSettingMenu = (ConstraintLayout) rootView;
    int id;
    // Only the first missing child is reported: the icon check runs first and breaks out of the
    // labeled block as soon as it fails.
    missingId: {
      ImageView ivIcon = rootView.findViewById(R.id.iv_icon);
      if (ivIcon == null) {
        id = R.id.iv_icon;
        break missingId;
      }
      GlowTextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      return new IproMiniSettingMenuLandBinding((ConstraintLayout) rootView, iproMiniSettingMenu,
          ivIcon, title);
    }
    // The failed ID is turned into its full resource name, and an exception carrying that name is
    // thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
