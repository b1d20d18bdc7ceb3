/*
 * Exposes a tip-text layout with two text views, in which the LinearLayout root doubles as
 * recordingTipText. Both inflate overloads hand the inflated root to bind. bind looks up text and
 * then text2, and throws a NullPointerException naming whichever is absent first.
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

public final class ActivityRecordingTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout recordingTipText;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView text2;

  private ActivityRecordingTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout recordingTipText, @NonNull TextView text, @NonNull TextView text2) {
    this.rootView = rootView;
    this.recordingTipText = recordingTipText;
    this.text = text;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordingTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout detached, with no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, and attaching is done by addView below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_recording_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordingTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This step does no lookup and leaves id unassigned. A wrong root type therefore fails here
      // with a ClassCastException rather than reaching the missing-view error.
      LinearLayout recordingTipText = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      // Both the root argument and recordingTipText are the same rootView object.
      return new ActivityRecordingTextBinding((LinearLayout) rootView, recordingTipText, text,
          text2);
    }
    // id is text or text2 here, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
