/*
 * Holds the views of the activity_svdevice_setting_list layout as typed, non-null fields: two
 * DragSortListView lists with their title texts and divider lines, an empty-state text, a back
 * button and three title-bar image buttons. Both inflate overloads end in bind, which looks up
 * each view by id under the root. It calls the private constructor only after every lookup
 * succeeds. If any id is absent, bind throws instead of returning a partly filled object, so a
 * layout edit that drops an id fails at bind time.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;

public final class ActivitySvdeviceSettingListBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts the root it is given to RelativeLayout, so binding a tree
   * whose top view has another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final DragSortListView lvCameraList;

  @NonNull
  public final DragSortListView lvRecorderList;

  @NonNull
  public final RelativeLayout rlPageTitle;

  /**
   * Not found by id: bind stores the root view itself here, so this field and getRoot() hold the
   * same object.
   */
  @NonNull
  public final RelativeLayout settingMain;

  @NonNull
  public final ImageButton settingTitlebarBtnRight;

  @NonNull
  public final ImageButton settingTitlebarBtnSortDone;

  @NonNull
  public final ImageButton settingTitlebarChangeRecorder;

  @NonNull
  public final TextView tvCameraTitle;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvRecorderTitle;

  @NonNull
  public final View viewLineCameraTitle;

  @NonNull
  public final View viewLineRecorderTitle;

  /**
   * Private, so every instance comes from bind, which has already checked every argument for null.
   */
  private ActivitySvdeviceSettingListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button back, @NonNull DragSortListView lvCameraList,
      @NonNull DragSortListView lvRecorderList, @NonNull RelativeLayout rlPageTitle,
      @NonNull RelativeLayout settingMain, @NonNull ImageButton settingTitlebarBtnRight,
      @NonNull ImageButton settingTitlebarBtnSortDone,
      @NonNull ImageButton settingTitlebarChangeRecorder, @NonNull TextView tvCameraTitle,
      @NonNull TextView tvEmpty, @NonNull TextView tvRecorderTitle,
      @NonNull View viewLineCameraTitle, @NonNull View viewLineRecorderTitle) {
    this.rootView = rootView;
    this.back = back;
    this.lvCameraList = lvCameraList;
    this.lvRecorderList = lvRecorderList;
    this.rlPageTitle = rlPageTitle;
    this.settingMain = settingMain;
    this.settingTitlebarBtnRight = settingTitlebarBtnRight;
    this.settingTitlebarBtnSortDone = settingTitlebarBtnSortDone;
    this.settingTitlebarChangeRecorder = settingTitlebarChangeRecorder;
    this.tvCameraTitle = tvCameraTitle;
    this.tvEmpty = tvEmpty;
    this.tvRecorderTitle = tvRecorderTitle;
    this.viewLineCameraTitle = viewLineCameraTitle;
    this.viewLineRecorderTitle = viewLineRecorderTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and false, so the returned root is not attached anywhere; the caller must add
   * it to a window or view group.
   */
  @NonNull
  public static ActivitySvdeviceSettingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySvdeviceSettingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent still supplies layout
    // params, and the call returns the layout's own top view rather than the parent, which is what
    // bind needs. A true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_svdevice_setting_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order and stop at the first absent view, so only one missing id is
   * reported even if several are gone. Example: back is found and lv_camera_list is not; the block
   * exits with id still set to R.id.lv_camera_list, and the later ids are never looked up.
   */
  @NonNull
  public static ActivitySvdeviceSettingListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.lv_camera_list;
      DragSortListView lvCameraList = rootView.findViewById(id);
      if (lvCameraList == null) {
        break missingId;
      }

      id = R.id.lv_recorder_list;
      DragSortListView lvRecorderList = rootView.findViewById(id);
      if (lvRecorderList == null) {
        break missingId;
      }

      id = R.id.rl_page_title;
      RelativeLayout rlPageTitle = rootView.findViewById(id);
      if (rlPageTitle == null) {
        break missingId;
      }

      RelativeLayout settingMain = (RelativeLayout) rootView;

      id = R.id.setting_titlebar_btn_right;
      ImageButton settingTitlebarBtnRight = rootView.findViewById(id);
      if (settingTitlebarBtnRight == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_btn_sort_done;
      ImageButton settingTitlebarBtnSortDone = rootView.findViewById(id);
      if (settingTitlebarBtnSortDone == null) {
        break missingId;
      }

      id = R.id.setting_titlebar_change_recorder;
      ImageButton settingTitlebarChangeRecorder = rootView.findViewById(id);
      if (settingTitlebarChangeRecorder == null) {
        break missingId;
      }

      id = R.id.tv_camera_title;
      TextView tvCameraTitle = rootView.findViewById(id);
      if (tvCameraTitle == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_recorder_title;
      TextView tvRecorderTitle = rootView.findViewById(id);
      if (tvRecorderTitle == null) {
        break missingId;
      }

      id = R.id.view_line_camera_title;
      View viewLineCameraTitle = rootView.findViewById(id);
      if (viewLineCameraTitle == null) {
        break missingId;
      }

      id = R.id.view_line_recorder_title;
      View viewLineRecorderTitle = rootView.findViewById(id);
      if (viewLineRecorderTitle == null) {
        break missingId;
      }

      // Reached only once all twelve lookups found a view.
      return new ActivitySvdeviceSettingListBinding((RelativeLayout) rootView, back, lvCameraList,
          lvRecorderList, rlPageTitle, settingMain, settingTitlebarBtnRight,
          settingTitlebarBtnSortDone, settingTitlebarChangeRecorder, tvCameraTitle, tvEmpty,
          tvRecorderTitle, viewLineCameraTitle, viewLineRecorderTitle);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in
    // id/lv_camera_list after the package name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
