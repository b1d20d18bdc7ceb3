/*
 * Wraps one row of the notification history list: date-time, device name and message text views.
 * Inflating passes the new row root to bind, which looks up the three text views in that order. It
 * throws on the first absent id. bind alone can also wrap a row that is already inflated.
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

public final class NotificationDataHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationDateTime;

  @NonNull
  public final TextView notificationDeviceName;

  @NonNull
  public final TextView notificationMessage;

  private NotificationDataHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationDateTime, @NonNull TextView notificationDeviceName,
      @NonNull TextView notificationMessage) {
    this.rootView = rootView;
    this.notificationDateTime = notificationDateTime;
    this.notificationDeviceName = notificationDeviceName;
    this.notificationMessage = notificationMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationDataHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationDataHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the row get layout params matching the container
    // it goes into. The addView below runs only when attachToParent is true, and parent must not
    // be null then.
    View root = inflater.inflate(R.layout.notification_data_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationDataHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // If notification_device_name is missing, the date-time lookup succeeds and the second lookup
    // breaks out with id set to R.id.notification_device_name. The thrown message names that
    // resource, and notification_message is never searched.
    missingId: {
      id = R.id.notification_date_time;
      TextView notificationDateTime = rootView.findViewById(id);
      if (notificationDateTime == null) {
        break missingId;
      }

      id = R.id.notification_device_name;
      TextView notificationDeviceName = rootView.findViewById(id);
      if (notificationDeviceName == null) {
        break missingId;
      }

      id = R.id.notification_message;
      TextView notificationMessage = rootView.findViewById(id);
      if (notificationMessage == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the row layout's root is not a LinearLayout.
      return new NotificationDataHistoryItemBinding((LinearLayout) rootView, notificationDateTime,
          notificationDeviceName, notificationMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
