/*
 * Binds the views of the activity_s_v_live_setting layout to typed fields, so callers can reach
 * them without repeated lookups. Both inflate methods inflate the layout and then call bind. bind
 * can also be called directly on a root that was inflated elsewhere. It looks up each required id
 * in a fixed order beneath the root. It then either builds a binding holding every view or throws
 * with the name of the first id it could not find.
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
 * Holds one final reference per required view plus the root. Instances are only made by bind, so
 * every field of an existing binding is non-null.
 */
public final class ActivitySVLiveSettingBinding implements ViewBinding {
  /**
   * The root, cast to LinearLayout in bind and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  /**
   * The four numbered setting rows share one scheme: for each suffix 1 to 4 there is an arrow
   * image, a ConstraintLayout row container, a name text, a summary text and a line view, each
   * found by the id with the same number.
   */
  @NonNull
  public final ImageView ivLiveSettingArrow1;

  @NonNull
  public final ImageView ivLiveSettingArrow2;

  @NonNull
  public final ImageView ivLiveSettingArrow3;

  @NonNull
  public final ImageView ivLiveSettingArrow4;

  @NonNull
  public final ConstraintLayout llLiveSetting1;

  @NonNull
  public final ConstraintLayout llLiveSetting2;

  @NonNull
  public final ConstraintLayout llLiveSetting3;

  @NonNull
  public final ConstraintLayout llLiveSetting4;

  @NonNull
  public final TextView tvLiveSettingName1;

  @NonNull
  public final TextView tvLiveSettingName2;

  @NonNull
  public final TextView tvLiveSettingName3;

  @NonNull
  public final TextView tvLiveSettingName4;

  @NonNull
  public final TextView tvLiveSettingSummary1;

  @NonNull
  public final TextView tvLiveSettingSummary2;

  @NonNull
  public final TextView tvLiveSettingSummary3;

  @NonNull
  public final TextView tvLiveSettingSummary4;

  @NonNull
  public final View viewLineSetting1;

  @NonNull
  public final View viewLineSetting2;

  @NonNull
  public final View viewLineSetting3;

  @NonNull
  public final View viewLineSetting4;

  /**
   * Private, so the only way to get a binding is through bind, which has already checked that
   * every argument is non-null.
   */
  private ActivitySVLiveSettingBinding(@NonNull LinearLayout rootView, @NonNull Button back,
      @NonNull ImageView ivLiveSettingArrow1, @NonNull ImageView ivLiveSettingArrow2,
      @NonNull ImageView ivLiveSettingArrow3, @NonNull ImageView ivLiveSettingArrow4,
      @NonNull ConstraintLayout llLiveSetting1, @NonNull ConstraintLayout llLiveSetting2,
      @NonNull ConstraintLayout llLiveSetting3, @NonNull ConstraintLayout llLiveSetting4,
      @NonNull TextView tvLiveSettingName1, @NonNull TextView tvLiveSettingName2,
      @NonNull TextView tvLiveSettingName3, @NonNull TextView tvLiveSettingName4,
      @NonNull TextView tvLiveSettingSummary1, @NonNull TextView tvLiveSettingSummary2,
      @NonNull TextView tvLiveSettingSummary3, @NonNull TextView tvLiveSettingSummary4,
      @NonNull View viewLineSetting1, @NonNull View viewLineSetting2, @NonNull View viewLineSetting3,
      @NonNull View viewLineSetting4) {
    this.rootView = rootView;
    this.back = back;
    this.ivLiveSettingArrow1 = ivLiveSettingArrow1;
    this.ivLiveSettingArrow2 = ivLiveSettingArrow2;
    this.ivLiveSettingArrow3 = ivLiveSettingArrow3;
    this.ivLiveSettingArrow4 = ivLiveSettingArrow4;
    this.llLiveSetting1 = llLiveSetting1;
    this.llLiveSetting2 = llLiveSetting2;
    this.llLiveSetting3 = llLiveSetting3;
    this.llLiveSetting4 = llLiveSetting4;
    this.tvLiveSettingName1 = tvLiveSettingName1;
    this.tvLiveSettingName2 = tvLiveSettingName2;
    this.tvLiveSettingName3 = tvLiveSettingName3;
    this.tvLiveSettingName4 = tvLiveSettingName4;
    this.tvLiveSettingSummary1 = tvLiveSettingSummary1;
    this.tvLiveSettingSummary2 = tvLiveSettingSummary2;
    this.tvLiveSettingSummary3 = tvLiveSettingSummary3;
    this.tvLiveSettingSummary4 = tvLiveSettingSummary4;
    this.viewLineSetting1 = viewLineSetting1;
    this.viewLineSetting2 = viewLineSetting2;
    this.viewLineSetting3 = viewLineSetting3;
    this.viewLineSetting4 = viewLineSetting4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root has no layout parameters from a
   * container until one is added.
   */
  @NonNull
  public static ActivitySVLiveSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySVLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes can be resolved against it.
    // Attaching is always false here and is done by hand below, so the inflater returns the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_s_v_live_setting, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated roots take the same path through bind as roots passed in directly.
    return bind(root);
  }

  /**
   * Checks that the root holds all 21 required views, in the same order as the fields.
   */
  @NonNull
  public static ActivitySVLiveSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The id is stored before each lookup so that on a break it still names the view that
      // failed. For example, if ll_live_setting_3 is absent, the block is left after the arrows
      // and the first two rows, with id holding R.id.ll_live_setting_3.
      id = R.id.back;
      // findViewById searches the root and all its descendants, so a view may sit at any depth. If
      // two views share an id, only the first one found is bound.
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.iv_live_setting_arrow_1;
      ImageView ivLiveSettingArrow1 = rootView.findViewById(id);
      if (ivLiveSettingArrow1 == null) {
        break missingId;
      }

      id = R.id.iv_live_setting_arrow_2;
      ImageView ivLiveSettingArrow2 = rootView.findViewById(id);
      if (ivLiveSettingArrow2 == null) {
        break missingId;
      }

      id = R.id.iv_live_setting_arrow_3;
      ImageView ivLiveSettingArrow3 = rootView.findViewById(id);
      if (ivLiveSettingArrow3 == null) {
        break missingId;
      }

      id = R.id.iv_live_setting_arrow_4;
      ImageView ivLiveSettingArrow4 = rootView.findViewById(id);
      if (ivLiveSettingArrow4 == null) {
        break missingId;
      }

      id = R.id.ll_live_setting_1;
      ConstraintLayout llLiveSetting1 = rootView.findViewById(id);
      if (llLiveSetting1 == null) {
        break missingId;
      }

      id = R.id.ll_live_setting_2;
      ConstraintLayout llLiveSetting2 = rootView.findViewById(id);
      if (llLiveSetting2 == null) {
        break missingId;
      }

      id = R.id.ll_live_setting_3;
      ConstraintLayout llLiveSetting3 = rootView.findViewById(id);
      if (llLiveSetting3 == null) {
        break missingId;
      }

      id = R.id.ll_live_setting_4;
      ConstraintLayout llLiveSetting4 = rootView.findViewById(id);
      if (llLiveSetting4 == null) {
        break missingId;
      }

      id = R.id.tv_live_setting_name_1;
      TextView tvLiveSettingName1 = rootView.findViewById(id);
      if (tvLiveSettingName1 == null) {
        break missingId;
      }

      id = R.id.tv_live_setting_name_2;
      TextView tvLiveSettingName2 = rootView.findViewById(id);
      if (tvLiveSettingName2 == null) {
        break missingId;
      }

      id = R.id.tv_live_setting_name_3;
      TextView tvLiveSettingName3 = rootView.findViewById(id);
      if (tvLiveSettingName3 == null) {
        break missingId;
      }

      id = R.id.tv_live_setting_name_4;
      TextView tvLiveSettingName4 = rootView.findViewById(id);
      if (tvLiveSettingName4 == null) {
        break missingId;
      }

      id = R.id.tv_live_setting_summary_1;
      TextView tvLiveSettingSummary1 = rootView.findViewById(id);
      if (tvLiveSettingSummary1 == null) {
        break missingId;
      }

      id = R.id.tv_live_setting_summary_2;
      TextView tvLiveSettingSummary2 = rootView.findViewById(id);
      if (tvLiveSettingSummary2 == null) {
        break missingId;
      }

      id = R.id.tv_live_setting_summary_3;
      TextView tvLiveSettingSummary3 = rootView.findViewById(id);
      if (tvLiveSettingSummary3 == null) {
        break missingId;
      }

      id = R.id.tv_live_setting_summary_4;
      TextView tvLiveSettingSummary4 = rootView.findViewById(id);
      if (tvLiveSettingSummary4 == null) {
        break missingId;
      }

      id = R.id.view_line_setting_1;
      View viewLineSetting1 = rootView.findViewById(id);
      if (viewLineSetting1 == null) {
        break missingId;
      }

      id = R.id.view_line_setting_2;
      View viewLineSetting2 = rootView.findViewById(id);
      if (viewLineSetting2 == null) {
        break missingId;
      }

      id = R.id.view_line_setting_3;
      View viewLineSetting3 = rootView.findViewById(id);
      if (viewLineSetting3 == null) {
        break missingId;
      }

      id = R.id.view_line_setting_4;
      View viewLineSetting4 = rootView.findViewById(id);
      if (viewLineSetting4 == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The cast throws ClassCastException if the root is
      // any other view type.
      return new ActivitySVLiveSettingBinding((LinearLayout) rootView, back, ivLiveSettingArrow1,
          ivLiveSettingArrow2, ivLiveSettingArrow3, ivLiveSettingArrow4, llLiveSetting1,
          llLiveSetting2, llLiveSetting3, llLiveSetting4, tvLiveSettingName1, tvLiveSettingName2,
          tvLiveSettingName3, tvLiveSettingName4, tvLiveSettingSummary1, tvLiveSettingSummary2,
          tvLiveSettingSummary3, tvLiveSettingSummary4, viewLineSetting1, viewLineSetting2,
          viewLineSetting3, viewLineSetting4);
    }
    // Turns the numeric id of the failed lookup into its full resource name, in package:type/entry
    // form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here at bind time, with the missing id named, keeps an incomplete layout from
    // showing up later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
