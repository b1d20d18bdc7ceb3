/*
 * Holds the views of a date variant of the number picker: decrement and increment buttons of type
 * NumberPickerButtonDate and an EditText input. It uses the same ids decrement, increment and
 * timepicker_input as the plain picker, but types the buttons differently. Inflating passes the
 * root to bind, which finds each child by id and keeps the root as both rootView and merge.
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
import com.zennolor.psn.android.nwcam.widget.NumberPickerButtonDate;

public final class NumberPickerDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPickerButtonDate decrement;

  @NonNull
  public final NumberPickerButtonDate increment;

  @NonNull
  public final LinearLayout merge;

  @NonNull
  public final EditText timepickerInput;

  private NumberPickerDateBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPickerButtonDate decrement, @NonNull NumberPickerButtonDate increment,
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
  public static NumberPickerDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberPickerDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, while attaching is done by addView only when attachToParent
    // is true. That case requires parent to be non-null.
    View root = inflater.inflate(R.layout.number_picker_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberPickerDateBinding bind(@NonNull View rootView) {
    int id;
    // If the decrement view is absent, the block exits at once with id equal to R.id.decrement,
    // and the exception message carries that resource's name. Later ids are not checked.
    missingId: {
      id = R.id.decrement;
      // Because the result is cast to NumberPickerButtonDate, a view under this id of another type
      // throws ClassCastException rather than the missing-view exception.
      NumberPickerButtonDate decrement = rootView.findViewById(id);
      if (decrement == null) {
        break missingId;
      }

      id = R.id.increment;
      NumberPickerButtonDate increment = rootView.findViewById(id);
      if (increment == null) {
        break missingId;
      }

      LinearLayout merge = (LinearLayout) rootView;

      id = R.id.timepicker_input;
      EditText timepickerInput = rootView.findViewById(id);
      if (timepickerInput == null) {
        break missingId;
      }

      return new NumberPickerDateBinding((LinearLayout) rootView, decrement, increment, merge,
          timepickerInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
