/*
 * Binds the setting layout: two DragSortListView lists, two text views and two nested LinearLayout
 * sections, with the root also exposed as settingMain. Both inflate overloads create the layout
 * and pass its root to bind. bind resolves the children one by one and, if any is absent, throws
 * naming the first such id. The two lists are cast to the custom list type, so the layout must
 * declare them with that class.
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
import com.zennolor.psn.android.nwcam.setting.DragSortListView;

/**
 * A viewbinding for the {@code setting.xml} layout file.
 */
public final class SettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DragSortListView cameraList;

  @NonNull
  public final TextView noItemMsg;

  @NonNull
  public final DragSortListView recorderList2;

  @NonNull
  public final TextView settingCamera;

  /**
   * Same object as the private root; bind assigns it without a lookup, so it needs no id check.
   */
  @NonNull
  public final LinearLayout settingMain;

  @NonNull
  public final LinearLayout settingMainCamera;

  @NonNull
  public final LinearLayout settingMainRecorder;

  private SettingBinding(@NonNull LinearLayout rootView, @NonNull DragSortListView cameraList,
      @NonNull TextView noItemMsg, @NonNull DragSortListView recorderList2,
      @NonNull TextView settingCamera, @NonNull LinearLayout settingMain,
      @NonNull LinearLayout settingMainCamera, @NonNull LinearLayout settingMainRecorder) {
    this.rootView = rootView;
    this.cameraList = cameraList;
    this.noItemMsg = noItemMsg;
    this.recorderList2 = recorderList2;
    this.settingCamera = settingCamera;
    this.settingMain = settingMain;
    this.settingMainCamera = settingMainCamera;
    this.settingMainRecorder = settingMainRecorder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root's layout parameters be resolved
    // against it without adding the root yet. parent must be non-null when attachToParent is true,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // Lookups follow the field order, with settingMain taken from the root in its place. If only
    // setting_main_recorder is absent, all earlier checks pass, id holds setting_main_recorder at
    // the break, and the message names it.
    int id;
    missingId: {
      id = R.id.camera_list;
      // A view with this id that is not a DragSortListView makes this cast throw
      // ClassCastException rather than the missing-view error below.
      DragSortListView cameraList = (DragSortListView) rootView.findViewById(id);
      if (cameraList == null) {
        break missingId;
      }

      id = R.id.no_item_msg;
      TextView noItemMsg = (TextView) rootView.findViewById(id);
      if (noItemMsg == null) {
        break missingId;
      }

      id = R.id.recorder_list2;
      DragSortListView recorderList2 = (DragSortListView) rootView.findViewById(id);
      if (recorderList2 == null) {
        break missingId;
      }

      id = R.id.setting_camera;
      TextView settingCamera = (TextView) rootView.findViewById(id);
      if (settingCamera == null) {
        break missingId;
      }

      LinearLayout settingMain = (LinearLayout) rootView;

      id = R.id.setting_main_camera;
      LinearLayout settingMainCamera = (LinearLayout) rootView.findViewById(id);
      if (settingMainCamera == null) {
        break missingId;
      }

      id = R.id.setting_main_recorder;
      LinearLayout settingMainRecorder = (LinearLayout) rootView.findViewById(id);
      if (settingMainRecorder == null) {
        break missingId;
      }

      return new SettingBinding((LinearLayout) rootView, cameraList, noItemMsg, recorderList2,
          settingCamera, settingMain, settingMainCamera, settingMainRecorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
