/*
 * Binds a dialog layout whose ScrollView root holds two TextViews, a ViewPager2, a RadioGroup, a
 * CheckBox and a Button. inflate creates the view tree without attaching it and passes it to bind.
 * bind finds the six children by id in declaration order and stops at the first one absent,
 * throwing with its resource name. Otherwise it returns an instance whose fields all hold views.
 * The root is kept twice: once privately for getRoot and once as scDialogRoot.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zennolor.psn.android.nwcam.R;

public final class DialogLayoutNewFunctionBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so getRoot returns the concrete class rather than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDialogUpdateClose;

  @NonNull
  public final CheckBox cbDialogUpdate;

  @NonNull
  public final RadioGroup rbDialogUpdate;

  /**
   * The same object as rootView; bind fills it from the root instead of looking it up by id.
   */
  @NonNull
  public final ScrollView scDialogRoot;

  @NonNull
  public final TextView tvDialogUpdateTitle;

  @NonNull
  public final TextView tvDialogUpdateTitleContent;

  @NonNull
  public final ViewPager2 vpDialogUpdate;

  private DialogLayoutNewFunctionBinding(@NonNull ScrollView rootView,
      @NonNull Button btnDialogUpdateClose, @NonNull CheckBox cbDialogUpdate,
      @NonNull RadioGroup rbDialogUpdate, @NonNull ScrollView scDialogRoot,
      @NonNull TextView tvDialogUpdateTitle, @NonNull TextView tvDialogUpdateTitleContent,
      @NonNull ViewPager2 vpDialogUpdate) {
    this.rootView = rootView;
    this.btnDialogUpdateClose = btnDialogUpdateClose;
    this.cbDialogUpdate = cbDialogUpdate;
    this.rbDialogUpdate = rbDialogUpdate;
    this.scDialogRoot = scDialogRoot;
    this.tvDialogUpdateTitle = tvDialogUpdateTitle;
    this.tvDialogUpdateTitleContent = tvDialogUpdateTitleContent;
    this.vpDialogUpdate = vpDialogUpdate;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutNewFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutNewFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout_new_function, parent, false);
    // When attachToParent is true, parent must not be null, since the root is added to it here
    // after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutNewFunctionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btn_dialog_update_close;
      Button btnDialogUpdateClose = rootView.findViewById(id);
      if (btnDialogUpdateClose == null) {
        break missingId;
      }

      id = R.id.cb_dialog_update;
      CheckBox cbDialogUpdate = rootView.findViewById(id);
      if (cbDialogUpdate == null) {
        break missingId;
      }

      id = R.id.rb_dialog_update;
      RadioGroup rbDialogUpdate = rootView.findViewById(id);
      if (rbDialogUpdate == null) {
        break missingId;
      }

      // Done between the RadioGroup and title lookups. A root that is not a ScrollView therefore
      // fails with ClassCastException only if the first three children were found.
      ScrollView scDialogRoot = (ScrollView) rootView;

      id = R.id.tv_dialog_update_title;
      TextView tvDialogUpdateTitle = rootView.findViewById(id);
      if (tvDialogUpdateTitle == null) {
        break missingId;
      }

      id = R.id.tv_dialog_update_title_content;
      TextView tvDialogUpdateTitleContent = rootView.findViewById(id);
      if (tvDialogUpdateTitleContent == null) {
        break missingId;
      }

      // The result is assigned to a ViewPager2 variable, so a view with this id of some other type
      // throws ClassCastException here.
      id = R.id.vp_dialog_update;
      ViewPager2 vpDialogUpdate = rootView.findViewById(id);
      if (vpDialogUpdate == null) {
        break missingId;
      }

      return new DialogLayoutNewFunctionBinding((ScrollView) rootView, btnDialogUpdateClose,
          cbDialogUpdate, rbDialogUpdate, scDialogRoot, tvDialogUpdateTitle,
          tvDialogUpdateTitleContent, vpDialogUpdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
