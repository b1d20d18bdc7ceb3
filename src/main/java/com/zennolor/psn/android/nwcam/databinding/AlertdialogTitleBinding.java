/*
 * Binds the alertdialog_title layout: a LinearLayout root containing a nested LinearLayout named
 * title, an ImageView and two TextViews for title and sub-message. inflate passes the inflated
 * root to bind, which looks up each of the four ids under it. bind returns the binding only if all
 * are present; otherwise it throws with the missing resource name.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class AlertdialogTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertSubMessage;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final ImageView imageView1;

  /**
   * Looked up by R.id.title under the root, so it is a descendant of getRoot(), or the root itself
   * if the root carries that id.
   */
  @NonNull
  public final LinearLayout title;

  private AlertdialogTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alertSubMessage, @NonNull TextView alertTitle,
      @NonNull ImageView imageView1, @NonNull LinearLayout title) {
    this.rootView = rootView;
    this.alertSubMessage = alertSubMessage;
    this.alertTitle = alertTitle;
    this.imageView1 = imageView1;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertdialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertdialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root rather than parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.alertdialog_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertdialogTitleBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block; id then names the missing view.
    int id;
    // Order is alert_sub_message, alert_title, imageView1, title. If alert_title is the first one
    // missing, the exception names it, and imageView1 and title are never searched.
    missingId: {
      id = R.id.alert_sub_message;
      TextView alertSubMessage = rootView.findViewById(id);
      if (alertSubMessage == null) {
        break missingId;
      }

      id = R.id.alert_title;
      TextView alertTitle = rootView.findViewById(id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new AlertdialogTitleBinding((LinearLayout) rootView, alertSubMessage, alertTitle,
          imageView1, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
