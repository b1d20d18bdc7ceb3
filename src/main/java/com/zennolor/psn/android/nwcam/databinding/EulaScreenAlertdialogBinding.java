/*
 * Wraps the eula_screen_alertdialog layout so callers reach its message TextView, its ScrollView
 * and its root through typed fields. inflate builds the views from the layout resource and hands
 * the root to bind. bind resolves each child by id and either returns a binding or throws an
 * exception that names the first id it could not find.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class EulaScreenAlertdialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertdialogMessage;

  @NonNull
  public final LinearLayout eulaScreenAlertdialogLayout;

  @NonNull
  public final ScrollView eulaScreenAlertdialogScrollView;

  private EulaScreenAlertdialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alertdialogMessage, @NonNull LinearLayout eulaScreenAlertdialogLayout,
      @NonNull ScrollView eulaScreenAlertdialogScrollView) {
    this.rootView = rootView;
    this.alertdialogMessage = alertdialogMessage;
    this.eulaScreenAlertdialogLayout = eulaScreenAlertdialogLayout;
    this.eulaScreenAlertdialogScrollView = eulaScreenAlertdialogScrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EulaScreenAlertdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EulaScreenAlertdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the inflater return the layout root rather than parent,
    // and bind needs that root. parent only lends layout params here, and any attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.eula_screen_alertdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EulaScreenAlertdialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id on the
    // missing view. For example, if the first lookup fails, id still holds
    // R.id.alertdialog_Message.
    missingId: {
      id = R.id.alertdialog_Message;
      TextView alertdialogMessage = rootView.findViewById(id);
      if (alertdialogMessage == null) {
        break missingId;
      }

      // eulaScreenAlertdialogLayout is the root itself, so it is the same object that getRoot
      // returns. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout eulaScreenAlertdialogLayout = (LinearLayout) rootView;

      id = R.id.eula_screen_alertdialog_scroll_view;
      ScrollView eulaScreenAlertdialogScrollView = rootView.findViewById(id);
      if (eulaScreenAlertdialogScrollView == null) {
        break missingId;
      }

      return new EulaScreenAlertdialogBinding((LinearLayout) rootView, alertdialogMessage,
          eulaScreenAlertdialogLayout, eulaScreenAlertdialogScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
