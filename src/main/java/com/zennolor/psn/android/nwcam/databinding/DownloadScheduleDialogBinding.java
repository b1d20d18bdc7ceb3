/*
 * Binds a dialog layout made of two LinearLayout sections and four TextViews under a LinearLayout
 * root. inflate builds the tree and calls bind. bind resolves all six children by id in field
 * order and throws with the name of the first absent id; otherwise it builds the instance. The
 * root has no field of its own and is reached only through getRoot.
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

public final class DownloadScheduleDialogBinding implements ViewBinding {
  /**
   * Set only by the private constructor, which bind calls with the root cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCameraDownload;

  @NonNull
  public final LinearLayout llRecordDownload;

  @NonNull
  public final TextView tvDownloadStatus;

  @NonNull
  public final TextView tvProcessFile;

  @NonNull
  public final TextView tvProcessSize;

  @NonNull
  public final TextView tvTotalFile;

  private DownloadScheduleDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCameraDownload, @NonNull LinearLayout llRecordDownload,
      @NonNull TextView tvDownloadStatus, @NonNull TextView tvProcessFile,
      @NonNull TextView tvProcessSize, @NonNull TextView tvTotalFile) {
    this.rootView = rootView;
    this.llCameraDownload = llCameraDownload;
    this.llRecordDownload = llRecordDownload;
    this.tvDownloadStatus = tvDownloadStatus;
    this.tvProcessFile = tvProcessFile;
    this.tvProcessSize = tvProcessSize;
    this.tvTotalFile = tvTotalFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadScheduleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater creates no layout parameters for the root, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadScheduleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.download_schedule_dialog, parent, false);
    if (attachToParent) {
      // Needs a non-null parent, since addView is called on it whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadScheduleDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Every child is required. If ll_record_download is missing, for example, the four text
      // lookups are skipped and ll_record_download is reported.
      id = R.id.ll_camera_download;
      LinearLayout llCameraDownload = rootView.findViewById(id);
      if (llCameraDownload == null) {
        break missingId;
      }

      id = R.id.ll_record_download;
      LinearLayout llRecordDownload = rootView.findViewById(id);
      if (llRecordDownload == null) {
        break missingId;
      }

      id = R.id.tv_download_status;
      TextView tvDownloadStatus = rootView.findViewById(id);
      if (tvDownloadStatus == null) {
        break missingId;
      }

      id = R.id.tv_process_file;
      TextView tvProcessFile = rootView.findViewById(id);
      if (tvProcessFile == null) {
        break missingId;
      }

      id = R.id.tv_process_size;
      TextView tvProcessSize = rootView.findViewById(id);
      if (tvProcessSize == null) {
        break missingId;
      }

      id = R.id.tv_total_file;
      TextView tvTotalFile = rootView.findViewById(id);
      if (tvTotalFile == null) {
        break missingId;
      }

      // The root is cast only here, after all six lookups succeed. A root that is not a
      // LinearLayout throws ClassCastException at this point.
      return new DownloadScheduleDialogBinding((LinearLayout) rootView, llCameraDownload,
          llRecordDownload, tvDownloadStatus, tvProcessFile, tvProcessSize, tvTotalFile);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
