/*
 * Binds the view_notify_small layout to typed fields. inflate inflates the layout, optionally adds
 * it to a parent, and hands the root to bind. bind finds five child views by ID and builds the
 * binding from them. The root must be a LinearLayout, and bind fails with a NullPointerException
 * naming the first child ID it cannot find, so the layout and this class must change together.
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

public final class ViewNotifySmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView customSmallIcon;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvCustomAlarmDate;

  @NonNull
  public final TextView tvCustomAlarmMessage;

  @NonNull
  public final TextView tvCustomDeviceName;

  private ViewNotifySmallBinding(@NonNull LinearLayout rootView, @NonNull ImageView customSmallIcon,
      @NonNull LinearLayout llContent, @NonNull TextView tvCustomAlarmDate,
      @NonNull TextView tvCustomAlarmMessage, @NonNull TextView tvCustomDeviceName) {
    this.rootView = rootView;
    this.customSmallIcon = customSmallIcon;
    this.llContent = llContent;
    this.tvCustomAlarmDate = tvCustomAlarmDate;
    this.tvCustomAlarmMessage = tvCustomAlarmMessage;
    this.tvCustomDeviceName = tvCustomDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached root: with no parent, nothing is added to any view group.
   */
  @NonNull
  public static ViewNotifySmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNotifySmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent only supplies layout parameters,
    // and attaching is done by addView below, so a caller asking to attach must give a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_notify_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNotifySmallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Each ID is stored before its lookup, so after a break the variable still holds the ID that
      // failed and the message below can name it.
      id = R.id.custom_small_icon;
      ImageView customSmallIcon = (ImageView) rootView.findViewById(id);
      if (customSmallIcon == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = (LinearLayout) rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_custom_alarm_date;
      TextView tvCustomAlarmDate = (TextView) rootView.findViewById(id);
      if (tvCustomAlarmDate == null) {
        break missingId;
      }

      id = R.id.tv_custom_alarm_message;
      TextView tvCustomAlarmMessage = (TextView) rootView.findViewById(id);
      if (tvCustomAlarmMessage == null) {
        break missingId;
      }

      id = R.id.tv_custom_device_name;
      TextView tvCustomDeviceName = (TextView) rootView.findViewById(id);
      if (tvCustomDeviceName == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose top view is not a LinearLayout fails here with
      // a ClassCastException rather than the missing-ID error.
      return new ViewNotifySmallBinding((LinearLayout) rootView, customSmallIcon, llContent,
          tvCustomAlarmDate, tvCustomAlarmMessage, tvCustomDeviceName);
    }
    // getResourceName turns the failing ID into its full resource name for the message, for
    // example one ending in ll_content if that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
