/*
 * View binding for the backup write/read screen. inflate builds the layout, and bind finds its
 * eight required children by ID: the container, the back button, two table rows, and a text and an
 * underline view for each. It wraps them with the root FrameLayout, or throws naming the first ID
 * that is missing.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

public final class ActivityBackupWriteReadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout backupRootView;

  @NonNull
  public final Button settingTitlebarBtnLeft;

  @NonNull
  public final TableRow tableRowRead;

  @NonNull
  public final TableRow tableRowWrite;

  @NonNull
  public final TextView tvRead;

  @NonNull
  public final TextView tvWrite;

  @NonNull
  public final View underlineRead;

  @NonNull
  public final View underlineWrite;

  /**
   * Only bind calls this, after checking every view is present.
   */
  private ActivityBackupWriteReadBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout backupRootView, @NonNull Button settingTitlebarBtnLeft,
      @NonNull TableRow tableRowRead, @NonNull TableRow tableRowWrite, @NonNull TextView tvRead,
      @NonNull TextView tvWrite, @NonNull View underlineRead, @NonNull View underlineWrite) {
    this.rootView = rootView;
    this.backupRootView = backupRootView;
    this.settingTitlebarBtnLeft = settingTitlebarBtnLeft;
    this.tableRowRead = tableRowRead;
    this.tableRowWrite = tableRowWrite;
    this.tvRead = tvRead;
    this.tvWrite = tvWrite;
    this.underlineRead = underlineRead;
    this.underlineWrite = underlineWrite;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupWriteReadBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupWriteReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view manually; parent must not be null if attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_backup_write_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupWriteReadBinding bind(@NonNull View rootView) {
    // Always set before each lookup, so the error path knows which ID failed.
    int id;
    // A missing view breaks out of the labelled block to the exception below; the return inside is
    // reached only when all eight are found.
    missingId: {
      id = R.id.backup_root_view;
      LinearLayout backupRootView = rootView.findViewById(id);
      if (backupRootView == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_left;
      Button settingTitlebarBtnLeft = rootView.findViewById(id);
      if (settingTitlebarBtnLeft == null) {
        break missingId;
      }

      id = R.id.table_row_read;
      TableRow tableRowRead = rootView.findViewById(id);
      if (tableRowRead == null) {
        break missingId;
      }

      id = R.id.table_row_write;
      TableRow tableRowWrite = rootView.findViewById(id);
      if (tableRowWrite == null) {
        break missingId;
      }

      id = R.id.tv_read;
      TextView tvRead = rootView.findViewById(id);
      if (tvRead == null) {
        break missingId;
      }

      id = R.id.tv_write;
      TextView tvWrite = rootView.findViewById(id);
      if (tvWrite == null) {
        break missingId;
      }

      id = R.id.underline_read;
      View underlineRead = rootView.findViewById(id);
      if (underlineRead == null) {
        break missingId;
      }

      id = R.id.underline_write;
      View underlineWrite = rootView.findViewById(id);
      if (underlineWrite == null) {
        break missingId;
      }

      // Casting the root to FrameLayout fails with ClassCastException if the layout's root has
      // another type.
      return new ActivityBackupWriteReadBinding((FrameLayout) rootView, backupRootView,
          settingTitlebarBtnLeft, tableRowRead, tableRowWrite, tvRead, tvWrite, underlineRead,
          underlineWrite);
    }
    // Resolves the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
