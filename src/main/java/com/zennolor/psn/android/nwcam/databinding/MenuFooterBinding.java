/*
 * Resolves the views of the bottom menu layout into typed fields: three item groups for live, play
 * and setting, each with an image button and a text label, plus a divider view. Either inflate
 * overload creates the tree and passes its root to bind. bind resolves all ten child ids in a
 * fixed order and throws on the first one that is missing. The root is exposed twice, through
 * getRoot and the menuFooter field, and both hold the same object.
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

public final class MenuFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutMenuLive;

  @NonNull
  public final LinearLayout layoutMenuPlay;

  @NonNull
  public final LinearLayout layoutMenuSetting;

  @NonNull
  public final ImageButton menuBtnLive;

  @NonNull
  public final ImageButton menuBtnPlay;

  @NonNull
  public final ImageButton menuBtnSetting;

  /**
   * Not looked up by id; bind stores the cast root view here, so it is identical to what getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout menuFooter;

  @NonNull
  public final TextView menuTxtLive;

  @NonNull
  public final TextView menuTxtPlay;

  @NonNull
  public final TextView menuTxtSetting;

  /**
   * Looked up as a plain View, so any view type carrying this id satisfies bind.
   */
  @NonNull
  public final View viewMenuFooterDivide;

  private MenuFooterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutMenuLive,
      @NonNull LinearLayout layoutMenuPlay, @NonNull LinearLayout layoutMenuSetting,
      @NonNull ImageButton menuBtnLive, @NonNull ImageButton menuBtnPlay,
      @NonNull ImageButton menuBtnSetting, @NonNull LinearLayout menuFooter,
      @NonNull TextView menuTxtLive, @NonNull TextView menuTxtPlay, @NonNull TextView menuTxtSetting,
      @NonNull View viewMenuFooterDivide) {
    this.rootView = rootView;
    this.layoutMenuLive = layoutMenuLive;
    this.layoutMenuPlay = layoutMenuPlay;
    this.layoutMenuSetting = layoutMenuSetting;
    this.menuBtnLive = menuBtnLive;
    this.menuBtnPlay = menuBtnPlay;
    this.menuBtnSetting = menuBtnSetting;
    this.menuFooter = menuFooter;
    this.menuTxtLive = menuTxtLive;
    this.menuTxtPlay = menuTxtPlay;
    this.menuTxtSetting = menuTxtSetting;
    this.viewMenuFooterDivide = viewMenuFooterDivide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false while still passing parent gives the root layout params suited
    // to parent. The conditional addView then attaches it, and it requires parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.menu_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFooterBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this labeled block with id still holding the id that was being
    // searched. For example, if menu_btn_play is missing, the three layout lookups and
    // menu_btn_live succeed and the break fires. The exception then names menu_btn_play and says
    // nothing about later ids that may also be missing.
    missingId: {
      id = R.id.layout_menu_live;
      LinearLayout layoutMenuLive = rootView.findViewById(id);
      if (layoutMenuLive == null) {
        break missingId;
      }

      id = R.id.layout_menu_play;
      LinearLayout layoutMenuPlay = rootView.findViewById(id);
      if (layoutMenuPlay == null) {
        break missingId;
      }

      id = R.id.layout_menu_setting;
      LinearLayout layoutMenuSetting = rootView.findViewById(id);
      if (layoutMenuSetting == null) {
        break missingId;
      }

      id = R.id.menu_btn_live;
      ImageButton menuBtnLive = rootView.findViewById(id);
      if (menuBtnLive == null) {
        break missingId;
      }

      id = R.id.menu_btn_play;
      ImageButton menuBtnPlay = rootView.findViewById(id);
      if (menuBtnPlay == null) {
        break missingId;
      }

      id = R.id.menu_btn_setting;
      ImageButton menuBtnSetting = rootView.findViewById(id);
      if (menuBtnSetting == null) {
        break missingId;
      }

      // The root is cast between lookups rather than found by id. A root that is not a
      // LinearLayout throws ClassCastException before the text views are checked.
      LinearLayout menuFooter = (LinearLayout) rootView;

      id = R.id.menu_txt_live;
      TextView menuTxtLive = rootView.findViewById(id);
      if (menuTxtLive == null) {
        break missingId;
      }

      id = R.id.menu_txt_play;
      TextView menuTxtPlay = rootView.findViewById(id);
      if (menuTxtPlay == null) {
        break missingId;
      }

      id = R.id.menu_txt_setting;
      TextView menuTxtSetting = rootView.findViewById(id);
      if (menuTxtSetting == null) {
        break missingId;
      }

      id = R.id.view_menu_footer_divide;
      View viewMenuFooterDivide = rootView.findViewById(id);
      if (viewMenuFooterDivide == null) {
        break missingId;
      }

      return new MenuFooterBinding((LinearLayout) rootView, layoutMenuLive, layoutMenuPlay,
          layoutMenuSetting, menuBtnLive, menuBtnPlay, menuBtnSetting, menuFooter, menuTxtLive,
          menuTxtPlay, menuTxtSetting, viewMenuFooterDivide);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
