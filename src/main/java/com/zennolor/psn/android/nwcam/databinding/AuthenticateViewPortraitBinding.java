/*
 * Binds the authenticate_view_portrait layout, a RelativeLayout root around a LinearLayout with a
 * password EditText and two buttons. The fields, ids and lookup order match
 * AuthenticateViewLandscapeBinding; only the inflated layout resource differs, so each
 * orientation's layout must keep all four ids. inflate passes the root to bind, which builds the
 * binding only when every view is found.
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

public final class AuthenticateViewPortraitBinding implements ViewBinding {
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

  /**
   * Private: bind is the only caller, and it passes views already checked for null, so no public
   * field is null.
   */
  private AuthenticateViewPortraitBinding(@NonNull RelativeLayout rootView,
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
  public static AuthenticateViewPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticateViewPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return this layout's RelativeLayout rather than parent. A
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.authenticate_view_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticateViewPortraitBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block; id then names the missing view.
    int id;
    // Example: if authenticateView and btnCancelInputPwd exist but btnInputPwd does not, id is
    // R.id.btnInputPwd at exit and edtPassword is never searched.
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

      return new AuthenticateViewPortraitBinding((RelativeLayout) rootView, authenticateView,
          btnCancelInputPwd, btnInputPwd, edtPassword);
    }
    // getResourceName maps the int id to its package:id/name string, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
