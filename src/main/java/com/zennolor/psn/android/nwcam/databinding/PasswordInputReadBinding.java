/*
 * Binds a layout holding a single password EditText under a LinearLayout root. bind looks up that
 * one field by id and also stores the root as passwordInputRead. It throws NullPointerException
 * with the resource name of password when that field is absent.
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

public final class PasswordInputReadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText password;

  @NonNull
  public final LinearLayout passwordInputRead;

  private PasswordInputReadBinding(@NonNull LinearLayout rootView, @NonNull EditText password,
      @NonNull LinearLayout passwordInputRead) {
    this.rootView = rootView;
    this.password = password;
    this.passwordInputRead = passwordInputRead;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordInputReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordInputReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params. The addView below attaches only on request and then needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.password_input_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordInputReadBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the only id this block can report is R.id.password.
    missingId: {
      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so a root of another type throws ClassCastException here.
      LinearLayout passwordInputRead = (LinearLayout) rootView;

      return new PasswordInputReadBinding((LinearLayout) rootView, password, passwordInputRead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
