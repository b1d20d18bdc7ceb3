/*
 * Binds the views of the double button setting layout, a LinearLayout root with a delete button,
 * an execution button and a title text. inflate creates the tree from that layout and passes its
 * root to bind. bind finds the three children by ID in that order and returns them in a holder
 * whose fields never change. If one is missing, it throws a NullPointerException naming the first
 * absent ID.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * ipro_mini_setting_double_button.xml 用のバインダークラス
 *
 */
public final class IproMiniSettingDoubleButtonBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot; unlike some sibling bindings there is
   * no public field for it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button executionButton;

  @NonNull
  public final TextView title;

  private IproMiniSettingDoubleButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button deleteButton, @NonNull Button executionButton, @NonNull TextView title) {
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
  public static IproMiniSettingDoubleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IproMiniSettingDoubleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false gives the root proper layout parameters; the
    // optional add below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ipro_mini_setting_double_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IproMiniSettingDoubleButtonBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout only in the final return, so a root of another type is
    // detected after all three lookups have passed.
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
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // Reached only when no lookup returned null; the cast here throws ClassCastException if the
      // root is not a LinearLayout.
      return new IproMiniSettingDoubleButtonBinding((LinearLayout) rootView, deleteButton,
          executionButton, title);
    }
    // For example, a missing title sets id to R.id.title, and the message then ends in that ID's
    // full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
