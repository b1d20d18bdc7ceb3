/*
 * Binds a layout holding a single RecyclerView, multiRcv, under a RelativeLayout root. Both
 * inflate overloads finish in bind, which looks the list up by id and throws NullPointerException
 * with its resource name when it is absent.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class LayoutMultiScreenRcvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView multiRcv;

  private LayoutMultiScreenRcvBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView multiRcv) {
    this.rootView = rootView;
    this.multiRcv = multiRcv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMultiScreenRcvBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view gets no container layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMultiScreenRcvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes layout params only; the manual add below runs just when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_multi_screen_rcv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMultiScreenRcvBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // id is assigned only when the lookup fails, just before the break, so the message always
    // names multi_rcv.
    missingId: {
      RecyclerView multiRcv = rootView.findViewById(R.id.multi_rcv);
      if (multiRcv == null) {
        id = R.id.multi_rcv;
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new LayoutMultiScreenRcvBinding((RelativeLayout) rootView, multiRcv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
