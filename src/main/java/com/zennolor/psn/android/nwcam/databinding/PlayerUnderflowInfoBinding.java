/*
 * Binds the underflow info layout, a LinearLayout root holding one required message TextView.
 * inflate loads the layout, optionally adds it to a parent and calls bind, which checks for the
 * message view and throws an exception naming its ID when it is absent.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class PlayerUnderflowInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvUnderflowInfoMessage;

  private PlayerUnderflowInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvUnderflowInfoMessage) {
    this.rootView = rootView;
    this.tvUnderflowInfoMessage = tvUnderflowInfoMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUnderflowInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerUnderflowInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters here; the root is added by addView below
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.player_underflow_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerUnderflowInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_underflow_info_message;
      TextView tvUnderflowInfoMessage = rootView.findViewById(id);
      if (tvUnderflowInfoMessage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new PlayerUnderflowInfoBinding((LinearLayout) rootView, tvUnderflowInfoMessage);
    }
    // Reached only when the lookup found nothing; id still holds R.id.tv_underflow_info_message,
    // so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
