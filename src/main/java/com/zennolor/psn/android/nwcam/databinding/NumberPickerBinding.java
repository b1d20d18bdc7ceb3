/*
 * Holds the views of a number picker layout: decrement and increment buttons of the app's
 * NumberPickerButton type and an EditText input. Inflating passes the root to bind, which resolves
 * the three children by id and also stores the root as merge. It throws on the first id not found.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.NumberPickerButton;

public final class NumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPickerButton decrement;

  @NonNull
  public final NumberPickerButton increment;

  /**
   * Same object as rootView; bind fills it with the cast root, not with a lookup.
   */
  @NonNull
  public final LinearLayout merge;

  @NonNull
  public final EditText timepickerInput;

  private NumberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPickerButton decrement, @NonNull NumberPickerButton increment,
      @NonNull LinearLayout merge, @NonNull EditText timepickerInput) {
    this.rootView = rootView;
    this.decrement = decrement;
    this.increment = increment;
    this.merge = merge;
    this.timepickerInput = timepickerInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given for layout params only. The explicit addView attaches when asked and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.decrement;
      // The lookup result is cast to NumberPickerButton on assignment. A view with this id of
      // another type therefore raises ClassCastException here, not the missing-id exception.
      NumberPickerButton decrement = rootView.findViewById(id);
      if (decrement == null) {
        break missingId;
      }

      id = R.id.increment;
      NumberPickerButton increment = rootView.findViewById(id);
      if (increment == null) {
        break missingId;
      }

      // The cast happens between lookups, so a non-LinearLayout root fails before timepicker_input
      // is checked.
      LinearLayout merge = (LinearLayout) rootView;

      id = R.id.timepicker_input;
      EditText timepickerInput = rootView.findViewById(id);
      if (timepickerInput == null) {
        break missingId;
      }

      return new NumberPickerBinding((LinearLayout) rootView, decrement, increment, merge,
          timepickerInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
