/*
 * Wraps a small text-input layout: a LinearLayout root and the EditText inside it, found once by
 * id in bind and kept in final fields. inflate creates the layout, attaches it by hand when asked,
 * then calls bind.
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

public final class CameraSettingTextInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout passwordInputRead;

  @NonNull
  public final EditText textInput;

  private CameraSettingTextInputBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout passwordInputRead, @NonNull EditText textInput) {
    this.rootView = rootView;
    this.passwordInputRead = passwordInputRead;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraSettingTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraSettingTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.camera_setting_text_input, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSettingTextInputBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The root needs no lookup, but it must be a LinearLayout or this cast throws.
      LinearLayout passwordInputRead = (LinearLayout) rootView;

      // The only required child. If text_input is absent, the block is left and the thrown message
      // names text_input.
      id = R.id.text_input;
      EditText textInput = rootView.findViewById(id);
      if (textInput == null) {
        break missingId;
      }

      return new CameraSettingTextInputBinding((LinearLayout) rootView, passwordInputRead,
          textInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
