/*
 * Gives typed access to the views of the selection-row layout: a checkbox with its label, an icon,
 * a selection container with its text, and a title. Both inflate overloads end in bind. bind finds
 * each child by ID and only then calls the private constructor, so every public field on a
 * returned object is non-null and never reassigned. A layout that lacks any of the six IDs makes
 * bind throw instead of returning a partly filled object.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class IproMiniSettingSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chk;

  @NonNull
  public final TextView chkText;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout selection;

  @NonNull
  public final TextView selectionText;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and only after every argument has been found, so no null check is
   * repeated here.
   */
  private IproMiniSettingSelectionBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chk,
      @NonNull TextView chkText, @NonNull ImageView ivIcon, @NonNull ConstraintLayout selection,
      @NonNull TextView selectionText, @NonNull TextView title) {
    this.rootView = rootView;
    this.chk = chk;
    this.chkText = chkText;
    this.ivIcon = ivIcon;
    this.selection = selection;
    this.selectionText = selectionText;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniSettingSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without layout params from any
    // parent and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that the root's layout params are built for it, but attachment is
    // left to the branch below; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ipro_mini_setting_selection, parent, false);
    if (attachToParent) {
      // Attaching here instead of inside inflate keeps root as the inflated view itself, which
      // bind needs, since inflate with attach set returns the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID of the view that
      // was not found.
      id = R.id.chk;
      CheckBox chk = rootView.findViewById(id);
      if (chk == null) {
        break missingId;
      }

      id = R.id.chk_text;
      TextView chkText = rootView.findViewById(id);
      if (chkText == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.selection;
      ConstraintLayout selection = rootView.findViewById(id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.selectionText;
      TextView selectionText = rootView.findViewById(id);
      if (selectionText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root fails here with
      // ClassCastException, not with the missing-view message.
      return new IproMiniSettingSelectionBinding((LinearLayout) rootView, chk, chkText, ivIcon,
          selection, selectionText, title);
    }
    // Reached only by a break: if chk and chk_text are found but iv_icon is not, id still holds
    // R.id.iv_icon and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
