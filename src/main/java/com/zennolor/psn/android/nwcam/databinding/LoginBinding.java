/*
 * Keeps typed references to the views of the login layout: a title text, username and password
 * fields, and OK and cancel buttons. Both inflate overloads build the tree and pass its root to
 * bind. bind looks up each child by id and throws on the first one it cannot find. bind also works
 * on a tree inflated elsewhere.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView login;

  @NonNull
  public final Button loginCancelButton;

  @NonNull
  public final Button loginOkButton;

  @NonNull
  public final EditText loginPassword;

  @NonNull
  public final EditText loginUsername;

  /**
   * Same object as rootView; bind assigns the cast root here rather than finding it by id.
   */
  @NonNull
  public final LinearLayout loginView;

  private LoginBinding(@NonNull LinearLayout rootView, @NonNull TextView login,
      @NonNull Button loginCancelButton, @NonNull Button loginOkButton,
      @NonNull EditText loginPassword, @NonNull EditText loginUsername,
      @NonNull LinearLayout loginView) {
    this.rootView = rootView;
    this.login = login;
    this.loginCancelButton = loginCancelButton;
    this.loginOkButton = loginOkButton;
    this.loginPassword = loginPassword;
    this.loginUsername = loginUsername;
    this.loginView = loginView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is passed only so the inflater can create matching layout params. Attaching is left
    // to the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the id that failed, so only
    // the first missing view is named. For example, if login_ok_button is absent, the two earlier
    // lookups succeed and the message carries the resource name for R.id.login_ok_button.
    missingId: {
      id = R.id.login;
      TextView login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_cancel_button;
      Button loginCancelButton = rootView.findViewById(id);
      if (loginCancelButton == null) {
        break missingId;
      }

      id = R.id.login_ok_button;
      Button loginOkButton = rootView.findViewById(id);
      if (loginOkButton == null) {
        break missingId;
      }

      id = R.id.login_password;
      EditText loginPassword = rootView.findViewById(id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_username;
      EditText loginUsername = rootView.findViewById(id);
      if (loginUsername == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose root is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout loginView = (LinearLayout) rootView;

      return new LoginBinding((LinearLayout) rootView, login, loginCancelButton, loginOkButton,
          loginPassword, loginUsername, loginView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
