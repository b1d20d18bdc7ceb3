/*
 * Binds the views of the settings menu item layout, a ConstraintLayout root with an icon image and
 * a title text. inflate creates the tree from that layout and passes the root to bind. bind finds
 * the icon and then the title by ID and returns both with the root in a holder whose fields never
 * change. A missing child makes bind throw a NullPointerException naming the first absent ID.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * ipro_mini_setting_menu.xml 用のバインダークラス
 *
 */
public final class IproMiniSettingMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same ConstraintLayout object as rootView, published as a field under the layout's name.
   */
  @NonNull
  public final ConstraintLayout iproMiniSettingMenu;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView title;

  private IproMiniSettingMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout iproMiniSettingMenu, @NonNull ImageView ivIcon,
      @NonNull TextView title) {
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
  public static IproMiniSettingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters for the root; the actual add below needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ipro_mini_setting_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingMenuBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout throws ClassCastException here, before either child is
    // searched for.
    ConstraintLayout iproMiniSettingMenu = (ConstraintLayout) rootView;
    int id;
    // Icon is checked before title, so if both are absent id becomes R.id.iv_icon and the title
    // lookup never runs.
    missingId: {
      ImageView ivIcon = rootView.findViewById(R.id.iv_icon);
      if (ivIcon == null) {
        id = R.id.iv_icon;
        break missingId;
      }
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      return new IproMiniSettingMenuBinding((ConstraintLayout) rootView, iproMiniSettingMenu,
          ivIcon, title);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
