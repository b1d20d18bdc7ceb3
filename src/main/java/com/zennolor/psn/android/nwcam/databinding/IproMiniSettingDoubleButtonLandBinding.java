/*
 * Binds the views of the landscape double button setting layout, a LinearLayout root holding a
 * delete button, an execution button and a GlowTextView title. inflate turns that layout into a
 * view tree and hands the root to bind. bind looks the three children up by ID and returns them in
 * a holder whose fields never change. The first child it fails to find ends bind with a
 * NullPointerException that names the child's resource ID.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

/**
 * ipro_mini_setting_double_button_land.xml 用のバインダークラス
 *
 */
public final class IproMiniSettingDoubleButtonLandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button executionButton;

  /**
   * Declared as GlowTextView, so the view with ID title in this layout must be of that class for
   * the lookup in bind to succeed.
   */
  @NonNull
  public final GlowTextView title;

  private IproMiniSettingDoubleButtonLandBinding(@NonNull LinearLayout rootView,
      @NonNull Button deleteButton, @NonNull Button executionButton, @NonNull GlowTextView title) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.executionButton = executionButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IproMiniSettingDoubleButtonLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout attributes are not applied as
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingDoubleButtonLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; adding the root is left to the step below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ipro_mini_setting_double_button_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingDoubleButtonLandBinding bind(@NonNull View rootView) {
    // The labeled block lets every failed lookup exit to one shared throw; the first null wins, so
    // with both buttons missing only delete_button is named.
    int id;
    missingId: {
      Button deleteButton = rootView.findViewById(R.id.delete_button);
      if (deleteButton == null) {
        id = R.id.delete_button;
        break missingId;
      }
      Button executionButton = rootView.findViewById(R.id.execution_button);
      if (executionButton == null) {
        id = R.id.execution_button;
        break missingId;
      }
      // The lookup casts the found view to GlowTextView, so a plain view registered under title
      // throws ClassCastException instead of returning null.
      GlowTextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // The root is cast only here, after all children are found, so a non-LinearLayout root fails
      // last.
      return new IproMiniSettingDoubleButtonLandBinding((LinearLayout) rootView, deleteButton,
          executionButton, title);
    }
    // Resolving the ID to its full resource name makes the exception message identify the missing
    // child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
