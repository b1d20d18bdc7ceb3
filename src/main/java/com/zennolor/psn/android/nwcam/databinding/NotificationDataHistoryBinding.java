/*
 * Binds the notification history screen: a list view plus four paging buttons for first, previous,
 * next and last. Inflating creates the tree and hands its root to bind. bind finds each of the
 * five children by id and throws NullPointerException naming the first one it does not find.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class NotificationDataHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView lvNotificationDataList;

  @NonNull
  public final ImageButton pageFirst;

  @NonNull
  public final ImageButton pageLast;

  @NonNull
  public final ImageButton pageNext;

  @NonNull
  public final ImageButton pagePrev;

  private NotificationDataHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull ListView lvNotificationDataList, @NonNull ImageButton pageFirst,
      @NonNull ImageButton pageLast, @NonNull ImageButton pageNext,
      @NonNull ImageButton pagePrev) {
    this.rootView = rootView;
    this.lvNotificationDataList = lvNotificationDataList;
    this.pageFirst = pageFirst;
    this.pageLast = pageLast;
    this.pageNext = pageNext;
    this.pagePrev = pagePrev;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationDataHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationDataHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching happens through the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.notification_data_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationDataHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which id is reported when several are absent. If both page_next and
    // page_prev are missing, the break happens at page_next and only that name appears in the
    // message.
    missingId: {
      id = R.id.lv_notification_data_list;
      ListView lvNotificationDataList = rootView.findViewById(id);
      if (lvNotificationDataList == null) {
        break missingId;
      }

      id = R.id.page_first;
      ImageButton pageFirst = rootView.findViewById(id);
      if (pageFirst == null) {
        break missingId;
      }

      id = R.id.page_last;
      ImageButton pageLast = rootView.findViewById(id);
      if (pageLast == null) {
        break missingId;
      }

      id = R.id.page_next;
      ImageButton pageNext = rootView.findViewById(id);
      if (pageNext == null) {
        break missingId;
      }

      id = R.id.page_prev;
      ImageButton pagePrev = rootView.findViewById(id);
      if (pagePrev == null) {
        break missingId;
      }

      // The root is cast, not looked up, so this throws ClassCastException if the layout's root is
      // not a FrameLayout. That check comes only after all five lookups succeed.
      return new NotificationDataHistoryBinding((FrameLayout) rootView, lvNotificationDataList,
          pageFirst, pageLast, pageNext, pagePrev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
