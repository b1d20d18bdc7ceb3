/*
 * Binds a layout with two EditText fields, passwordBefore and passwordAfter, under a LinearLayout
 * root. Inflating hands the root to bind, which finds both fields by id and reuses the root as
 * passwordInput. It throws NullPointerException naming the first missing id.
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

public final class PasswordInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText passwordAfter;

  @NonNull
  public final EditText passwordBefore;

  /**
   * Same object as rootView; it is the cast root, not a looked-up child.
   */
  @NonNull
  public final LinearLayout passwordInput;

  private PasswordInputBinding(@NonNull LinearLayout rootView, @NonNull EditText passwordAfter,
      @NonNull EditText passwordBefore, @NonNull LinearLayout passwordInput) {
    this.rootView = rootView;
    this.passwordAfter = passwordAfter;
    this.passwordBefore = passwordBefore;
    this.passwordInput = passwordInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params here. addView attaches when requested, and a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.password_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordInputBinding bind(@NonNull View rootView) {
    int id;
    // password_after is looked up before password_before, so if both are missing the message names
    // password_after.
    missingId: {
      id = R.id.password_after;
      EditText passwordAfter = rootView.findViewById(id);
      if (passwordAfter == null) {
        break missingId;
      }

      id = R.id.password_before;
      EditText passwordBefore = rootView.findViewById(id);
      if (passwordBefore == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      LinearLayout passwordInput = (LinearLayout) rootView;

      return new PasswordInputBinding((LinearLayout) rootView, passwordAfter, passwordBefore,
          passwordInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
