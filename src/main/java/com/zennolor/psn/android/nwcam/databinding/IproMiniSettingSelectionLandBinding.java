/*
 * Binds the landscape form of the selection row, holding the same six views as the portrait form
 * except that its three text views are GlowTextView. Inflating goes through bind, which looks up
 * every child by ID before the private constructor stores them. Each public field is therefore
 * non-null and fixed for the life of the object. A caller swapping between orientations can rely
 * on matching field names but not on matching text view types.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

public final class IproMiniSettingSelectionLandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chk;

  @NonNull
  public final GlowTextView chkText;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout selection;

  @NonNull
  public final GlowTextView selectionText;

  @NonNull
  public final GlowTextView title;

  /**
   * Reached only from bind, once all six views have been found.
   */
  private IproMiniSettingSelectionLandBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chk,
      @NonNull GlowTextView chkText, @NonNull ImageView ivIcon,
      @NonNull ConstraintLayout selection, @NonNull GlowTextView selectionText,
      @NonNull GlowTextView title) {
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
  public static IproMiniSettingSelectionLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the returned root has no parent-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingSelectionLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a true attachToParent with a null parent cannot
    // be honoured by the branch below.
    View root = inflater.inflate(R.layout.ipro_mini_setting_selection_land, parent, false);
    if (attachToParent) {
      // Adding the view by hand means inflate returns the row root instead of the parent, so bind
      // is given the right view.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingSelectionLandBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.chk;
      CheckBox chk = rootView.findViewById(id);
      if (chk == null) {
        break missingId;
      }

      id = R.id.chk_text;
      // The result is cast to GlowTextView on assignment, so a plain TextView under chk_text fails
      // with ClassCastException rather than reaching the missing-view path.
      GlowTextView chkText = rootView.findViewById(id);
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
      GlowTextView selectionText = rootView.findViewById(id);
      if (selectionText == null) {
        break missingId;
      }

      id = R.id.title;
      GlowTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new IproMiniSettingSelectionLandBinding((LinearLayout) rootView, chk, chkText, ivIcon,
          selection, selectionText, title);
    }
    // id holds the ID of whichever lookup broke out; for example, a layout without a title view
    // reports the resource name of R.id.title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
