/*
 * Binds the authenticate_view_landscape layout: a RelativeLayout root around a LinearLayout
 * holding a password EditText and two buttons. The fields have the same names and types as in
 * AuthenticateViewPortraitBinding. The two classes share no type beyond ViewBinding, so code using
 * both must handle each separately. inflate hands the root to bind, which succeeds only when all
 * four ids are found.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class AuthenticateViewLandscapeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout authenticateView;

  @NonNull
  public final Button btnCancelInputPwd;

  @NonNull
  public final Button btnInputPwd;

  @NonNull
  public final EditText edtPassword;

  private AuthenticateViewLandscapeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout authenticateView, @NonNull Button btnCancelInputPwd,
      @NonNull Button btnInputPwd, @NonNull EditText edtPassword) {
    this.rootView = rootView;
    this.authenticateView = authenticateView;
    this.btnCancelInputPwd = btnCancelInputPwd;
    this.btnInputPwd = btnInputPwd;
    this.edtPassword = edtPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticateViewLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticateViewLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's RelativeLayout instead of parent.
    // Attaching is done afterwards only on request, with parent then required to be non-null.
    View root = inflater.inflate(R.layout.authenticate_view_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticateViewLandscapeBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block; id then names the missing view.
    int id;
    // The four lookups run as authenticateView, btnCancelInputPwd, btnInputPwd, edtPassword. The
    // first absent one ends the block and is the only id reported.
    missingId: {
      id = R.id.authenticateView;
      LinearLayout authenticateView = rootView.findViewById(id);
      if (authenticateView == null) {
        break missingId;
      }

      id = R.id.btnCancelInputPwd;
      Button btnCancelInputPwd = rootView.findViewById(id);
      if (btnCancelInputPwd == null) {
        break missingId;
      }

      id = R.id.btnInputPwd;
      Button btnInputPwd = rootView.findViewById(id);
      if (btnInputPwd == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      EditText edtPassword = rootView.findViewById(id);
      if (edtPassword == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a root of another type fails with
      // ClassCastException even after every lookup succeeded.
      return new AuthenticateViewLandscapeBinding((RelativeLayout) rootView, authenticateView,
          btnCancelInputPwd, btnInputPwd, edtPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
