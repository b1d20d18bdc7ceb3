/*
 * Binds the views of the activity_s_v_smart_play_back_setting layout to typed fields. Both inflate
 * methods inflate that layout and pass its root to bind, which can also be called directly on a
 * root inflated elsewhere. bind checks 28 required ids in a fixed order, stops at the first one
 * that is absent and throws with its resource name; when all are present it builds a binding whose
 * fields are never null. The layout has eight numbered rows, each with a ConstraintLayout
 * container, a title and a select image, while only rows 4, 6 and 8 also have a summary text.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * Each instance is a fixed set of view references taken once in bind. The fields are final, so a
 * re-inflated layout needs a new binding.
 */
public final class ActivitySVSmartPlayBackSettingBinding implements ViewBinding {
  /**
   * Root of the layout, cast to LinearLayout in bind and handed out only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required like every other field, and the first id that bind looks up.
   */
  @NonNull
  public final Button back;

  /**
   * ivSmartSettingItemSelect1 to 8 line up with the row containers and titles of the same number,
   * so row n is llSmartSetting n together with its title and select image.
   */
  @NonNull
  public final ImageView ivSmartSettingItemSelect1;

  @NonNull
  public final ImageView ivSmartSettingItemSelect2;

  @NonNull
  public final ImageView ivSmartSettingItemSelect3;

  @NonNull
  public final ImageView ivSmartSettingItemSelect4;

  @NonNull
  public final ImageView ivSmartSettingItemSelect5;

  @NonNull
  public final ImageView ivSmartSettingItemSelect6;

  @NonNull
  public final ImageView ivSmartSettingItemSelect7;

  @NonNull
  public final ImageView ivSmartSettingItemSelect8;

  @NonNull
  public final ConstraintLayout llSmartSetting1;

  @NonNull
  public final ConstraintLayout llSmartSetting2;

  @NonNull
  public final ConstraintLayout llSmartSetting3;

  @NonNull
  public final ConstraintLayout llSmartSetting4;

  @NonNull
  public final ConstraintLayout llSmartSetting5;

  @NonNull
  public final ConstraintLayout llSmartSetting6;

  @NonNull
  public final ConstraintLayout llSmartSetting7;

  @NonNull
  public final ConstraintLayout llSmartSetting8;

  /**
   * Summary texts exist only for rows 4, 6 and 8. The other rows have no summary field, so code
   * that fills summaries by row number must skip rows 1, 2, 3, 5 and 7.
   */
  @NonNull
  public final TextView tvSmartSettingItemSummary4;

  @NonNull
  public final TextView tvSmartSettingItemSummary6;

  @NonNull
  public final TextView tvSmartSettingItemSummary8;

  @NonNull
  public final TextView tvSmartSettingItemTitle1;

  @NonNull
  public final TextView tvSmartSettingItemTitle2;

  @NonNull
  public final TextView tvSmartSettingItemTitle3;

  @NonNull
  public final TextView tvSmartSettingItemTitle4;

  @NonNull
  public final TextView tvSmartSettingItemTitle5;

  @NonNull
  public final TextView tvSmartSettingItemTitle6;

  @NonNull
  public final TextView tvSmartSettingItemTitle7;

  @NonNull
  public final TextView tvSmartSettingItemTitle8;

  /**
   * Private. The constructor only copies references, since every check has already been made in
   * bind before it is called.
   */
  private ActivitySVSmartPlayBackSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button back, @NonNull ImageView ivSmartSettingItemSelect1,
      @NonNull ImageView ivSmartSettingItemSelect2, @NonNull ImageView ivSmartSettingItemSelect3,
      @NonNull ImageView ivSmartSettingItemSelect4, @NonNull ImageView ivSmartSettingItemSelect5,
      @NonNull ImageView ivSmartSettingItemSelect6, @NonNull ImageView ivSmartSettingItemSelect7,
      @NonNull ImageView ivSmartSettingItemSelect8, @NonNull ConstraintLayout llSmartSetting1,
      @NonNull ConstraintLayout llSmartSetting2, @NonNull ConstraintLayout llSmartSetting3,
      @NonNull ConstraintLayout llSmartSetting4, @NonNull ConstraintLayout llSmartSetting5,
      @NonNull ConstraintLayout llSmartSetting6, @NonNull ConstraintLayout llSmartSetting7,
      @NonNull ConstraintLayout llSmartSetting8, @NonNull TextView tvSmartSettingItemSummary4,
      @NonNull TextView tvSmartSettingItemSummary6, @NonNull TextView tvSmartSettingItemSummary8,
      @NonNull TextView tvSmartSettingItemTitle1, @NonNull TextView tvSmartSettingItemTitle2,
      @NonNull TextView tvSmartSettingItemTitle3, @NonNull TextView tvSmartSettingItemTitle4,
      @NonNull TextView tvSmartSettingItemTitle5, @NonNull TextView tvSmartSettingItemTitle6,
      @NonNull TextView tvSmartSettingItemTitle7, @NonNull TextView tvSmartSettingItemTitle8) {
    this.rootView = rootView;
    this.back = back;
    this.ivSmartSettingItemSelect1 = ivSmartSettingItemSelect1;
    this.ivSmartSettingItemSelect2 = ivSmartSettingItemSelect2;
    this.ivSmartSettingItemSelect3 = ivSmartSettingItemSelect3;
    this.ivSmartSettingItemSelect4 = ivSmartSettingItemSelect4;
    this.ivSmartSettingItemSelect5 = ivSmartSettingItemSelect5;
    this.ivSmartSettingItemSelect6 = ivSmartSettingItemSelect6;
    this.ivSmartSettingItemSelect7 = ivSmartSettingItemSelect7;
    this.ivSmartSettingItemSelect8 = ivSmartSettingItemSelect8;
    this.llSmartSetting1 = llSmartSetting1;
    this.llSmartSetting2 = llSmartSetting2;
    this.llSmartSetting3 = llSmartSetting3;
    this.llSmartSetting4 = llSmartSetting4;
    this.llSmartSetting5 = llSmartSetting5;
    this.llSmartSetting6 = llSmartSetting6;
    this.llSmartSetting7 = llSmartSetting7;
    this.llSmartSetting8 = llSmartSetting8;
    this.tvSmartSettingItemSummary4 = tvSmartSettingItemSummary4;
    this.tvSmartSettingItemSummary6 = tvSmartSettingItemSummary6;
    this.tvSmartSettingItemSummary8 = tvSmartSettingItemSummary8;
    this.tvSmartSettingItemTitle1 = tvSmartSettingItemTitle1;
    this.tvSmartSettingItemTitle2 = tvSmartSettingItemTitle2;
    this.tvSmartSettingItemTitle3 = tvSmartSettingItemTitle3;
    this.tvSmartSettingItemTitle4 = tvSmartSettingItemTitle4;
    this.tvSmartSettingItemTitle5 = tvSmartSettingItemTitle5;
    this.tvSmartSettingItemTitle6 = tvSmartSettingItemTitle6;
    this.tvSmartSettingItemTitle7 = tvSmartSettingItemTitle7;
    this.tvSmartSettingItemTitle8 = tvSmartSettingItemTitle8;
  }

  /**
   * Returns the LinearLayout root, the same object that was passed to bind, for the caller to
   * attach or set as content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Single-argument form: inflates with no parent and no attach, so the root stays detached and
   * has no container layout parameters.
   */
  @NonNull
  public static ActivitySVSmartPlayBackSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySVSmartPlayBackSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced false so the inflater returns the layout root itself, not the parent.
    // A given parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_s_v_smart_play_back_setting, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so an exception for a missing view is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Accepts any root, whether just inflated or not, and checks the 28 required ids in field order.
   * The first absent id ends the search.
   */
  @NonNull
  public static ActivitySVSmartPlayBackSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Each step writes id before looking up the view, so a break leaves id set to the view that
      // failed. For example, with tv_smart_setting_item_summary_6 absent, the checks through
      // summary_4 pass and id ends as R.id.tv_smart_setting_item_summary_6.
      id = R.id.back;
      // findViewById searches the whole subtree below rootView, so rows may be nested inside other
      // groups. With duplicate ids, the first match found is the one kept.
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.iv_smart_setting_item_select_1;
      ImageView ivSmartSettingItemSelect1 = rootView.findViewById(id);
      if (ivSmartSettingItemSelect1 == null) {
        break missingId;
      }

      id = R.id.iv_smart_setting_item_select_2;
      ImageView ivSmartSettingItemSelect2 = rootView.findViewById(id);
      if (ivSmartSettingItemSelect2 == null) {
        break missingId;
      }

      id = R.id.iv_smart_setting_item_select_3;
      ImageView ivSmartSettingItemSelect3 = rootView.findViewById(id);
      if (ivSmartSettingItemSelect3 == null) {
        break missingId;
      }

      id = R.id.iv_smart_setting_item_select_4;
      ImageView ivSmartSettingItemSelect4 = rootView.findViewById(id);
      if (ivSmartSettingItemSelect4 == null) {
        break missingId;
      }

      id = R.id.iv_smart_setting_item_select_5;
      ImageView ivSmartSettingItemSelect5 = rootView.findViewById(id);
      if (ivSmartSettingItemSelect5 == null) {
        break missingId;
      }

      id = R.id.iv_smart_setting_item_select_6;
      ImageView ivSmartSettingItemSelect6 = rootView.findViewById(id);
      if (ivSmartSettingItemSelect6 == null) {
        break missingId;
      }

      id = R.id.iv_smart_setting_item_select_7;
      ImageView ivSmartSettingItemSelect7 = rootView.findViewById(id);
      if (ivSmartSettingItemSelect7 == null) {
        break missingId;
      }

      id = R.id.iv_smart_setting_item_select_8;
      ImageView ivSmartSettingItemSelect8 = rootView.findViewById(id);
      if (ivSmartSettingItemSelect8 == null) {
        break missingId;
      }

      id = R.id.ll_smart_setting_1;
      ConstraintLayout llSmartSetting1 = rootView.findViewById(id);
      if (llSmartSetting1 == null) {
        break missingId;
      }

      id = R.id.ll_smart_setting_2;
      ConstraintLayout llSmartSetting2 = rootView.findViewById(id);
      if (llSmartSetting2 == null) {
        break missingId;
      }

      id = R.id.ll_smart_setting_3;
      ConstraintLayout llSmartSetting3 = rootView.findViewById(id);
      if (llSmartSetting3 == null) {
        break missingId;
      }

      id = R.id.ll_smart_setting_4;
      ConstraintLayout llSmartSetting4 = rootView.findViewById(id);
      if (llSmartSetting4 == null) {
        break missingId;
      }

      id = R.id.ll_smart_setting_5;
      ConstraintLayout llSmartSetting5 = rootView.findViewById(id);
      if (llSmartSetting5 == null) {
        break missingId;
      }

      id = R.id.ll_smart_setting_6;
      ConstraintLayout llSmartSetting6 = rootView.findViewById(id);
      if (llSmartSetting6 == null) {
        break missingId;
      }

      id = R.id.ll_smart_setting_7;
      ConstraintLayout llSmartSetting7 = rootView.findViewById(id);
      if (llSmartSetting7 == null) {
        break missingId;
      }

      id = R.id.ll_smart_setting_8;
      ConstraintLayout llSmartSetting8 = rootView.findViewById(id);
      if (llSmartSetting8 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_summary_4;
      TextView tvSmartSettingItemSummary4 = rootView.findViewById(id);
      if (tvSmartSettingItemSummary4 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_summary_6;
      TextView tvSmartSettingItemSummary6 = rootView.findViewById(id);
      if (tvSmartSettingItemSummary6 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_summary_8;
      TextView tvSmartSettingItemSummary8 = rootView.findViewById(id);
      if (tvSmartSettingItemSummary8 == null) {
        break missingId;
      }

      // Titles for all eight rows come after the summaries, matching the field order rather than
      // grouping each row's views together.
      id = R.id.tv_smart_setting_item_title_1;
      TextView tvSmartSettingItemTitle1 = rootView.findViewById(id);
      if (tvSmartSettingItemTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_title_2;
      TextView tvSmartSettingItemTitle2 = rootView.findViewById(id);
      if (tvSmartSettingItemTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_title_3;
      TextView tvSmartSettingItemTitle3 = rootView.findViewById(id);
      if (tvSmartSettingItemTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_title_4;
      TextView tvSmartSettingItemTitle4 = rootView.findViewById(id);
      if (tvSmartSettingItemTitle4 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_title_5;
      TextView tvSmartSettingItemTitle5 = rootView.findViewById(id);
      if (tvSmartSettingItemTitle5 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_title_6;
      TextView tvSmartSettingItemTitle6 = rootView.findViewById(id);
      if (tvSmartSettingItemTitle6 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_title_7;
      TextView tvSmartSettingItemTitle7 = rootView.findViewById(id);
      if (tvSmartSettingItemTitle7 == null) {
        break missingId;
      }

      id = R.id.tv_smart_setting_item_title_8;
      TextView tvSmartSettingItemTitle8 = rootView.findViewById(id);
      if (tvSmartSettingItemTitle8 == null) {
        break missingId;
      }

      // Reached only after all 28 lookups succeed. The cast throws ClassCastException unless the
      // root is a LinearLayout.
      return new ActivitySVSmartPlayBackSettingBinding((LinearLayout) rootView, back,
          ivSmartSettingItemSelect1, ivSmartSettingItemSelect2, ivSmartSettingItemSelect3,
          ivSmartSettingItemSelect4, ivSmartSettingItemSelect5, ivSmartSettingItemSelect6,
          ivSmartSettingItemSelect7, ivSmartSettingItemSelect8, llSmartSetting1, llSmartSetting2,
          llSmartSetting3, llSmartSetting4, llSmartSetting5, llSmartSetting6, llSmartSetting7,
          llSmartSetting8, tvSmartSettingItemSummary4, tvSmartSettingItemSummary6,
          tvSmartSettingItemSummary8, tvSmartSettingItemTitle1, tvSmartSettingItemTitle2,
          tvSmartSettingItemTitle3, tvSmartSettingItemTitle4, tvSmartSettingItemTitle5,
          tvSmartSettingItemTitle6, tvSmartSettingItemTitle7, tvSmartSettingItemTitle8);
    }
    // getResourceName gives the full package:type/entry name for the numeric id, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing NullPointerException here reports a layout that lacks a required view at bind time,
    // instead of leaving null in a field declared non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
