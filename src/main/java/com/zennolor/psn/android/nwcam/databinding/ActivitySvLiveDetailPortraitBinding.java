/*
 * Gives typed access to the views of the activity_sv_live_detail_portrait layout. inflate builds
 * the view tree from that layout and hands its root to bind. bind looks up each required view by
 * id, wraps each included sub-layout in its own binding class, and passes everything to the
 * private constructor. If any required id is absent, bind throws rather than returning a partly
 * filled binding, so every public field is non-null once an instance exists. The root
 * RelativeLayout is returned by getRoot and is also stored as rlLiveDetailPortLayout.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;

public final class ActivitySvLiveDetailPortraitBinding implements ViewBinding {
  /**
   * The inflated layout root; bind stores this same object in rlLiveDetailPortLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView blankForCenter;

  /**
   * Binding of an included sub-layout; its inner views are reached through this object, not by id
   * lookups on the root.
   */
  @NonNull
  public final CameraPicQualityPortraitPanelBinding cameraSettingLayout;

  @NonNull
  public final IproMiniCameraSettingDetailPortraitPanelBinding iproMiniCameraSettingDetailLayout;

  @NonNull
  public final IproMiniCameraSettingPortraitPanelBinding iproMiniCameraSettingLayout;

  @NonNull
  public final LayoutTitleBinding liveDetailTitle;

  @NonNull
  public final ProgressBar pbLiveDetailPort;

  @NonNull
  public final PlayerLivestreamControlPanelCaptureOnlyBinding portNonPtzLayout;

  @NonNull
  public final LinearLayout portNonPtzLinearLayout;

  @NonNull
  public final PlayerLivestreamControlPanelBinding portPtzLayout;

  @NonNull
  public final SvRecyclerView rcvLivePlayerPortrait;

  @NonNull
  public final TextView recording;

  /**
   * Two inclusions of the same recording-text layout, under the ids recording_tip and
   * recording_tip_not_ptz, each with its own binding instance.
   */
  @NonNull
  public final ActivityRecordingTextWhiteBinding recordingTip;

  @NonNull
  public final ActivityRecordingTextWhiteBinding recordingTipNotPtz;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this is the same
   * RelativeLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlLiveDetailPortLayout;

  @NonNull
  public final RelativeLayout rlLiveDetailPortMask;

  @NonNull
  public final ImageView statusRecording;

  /**
   * Private so that instances come only from bind, after every view has been found; it only stores
   * the references.
   */
  private ActivitySvLiveDetailPortraitBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView blankForCenter, @NonNull CameraPicQualityPortraitPanelBinding cameraSettingLayout,
      @NonNull IproMiniCameraSettingDetailPortraitPanelBinding iproMiniCameraSettingDetailLayout,
      @NonNull IproMiniCameraSettingPortraitPanelBinding iproMiniCameraSettingLayout,
      @NonNull LayoutTitleBinding liveDetailTitle, @NonNull ProgressBar pbLiveDetailPort,
      @NonNull PlayerLivestreamControlPanelCaptureOnlyBinding portNonPtzLayout,
      @NonNull LinearLayout portNonPtzLinearLayout,
      @NonNull PlayerLivestreamControlPanelBinding portPtzLayout,
      @NonNull SvRecyclerView rcvLivePlayerPortrait, @NonNull TextView recording,
      @NonNull ActivityRecordingTextWhiteBinding recordingTip,
      @NonNull ActivityRecordingTextWhiteBinding recordingTipNotPtz,
      @NonNull RelativeLayout rlLiveDetailPortLayout, @NonNull RelativeLayout rlLiveDetailPortMask,
      @NonNull ImageView statusRecording) {
    this.rootView = rootView;
    this.blankForCenter = blankForCenter;
    this.cameraSettingLayout = cameraSettingLayout;
    this.iproMiniCameraSettingDetailLayout = iproMiniCameraSettingDetailLayout;
    this.iproMiniCameraSettingLayout = iproMiniCameraSettingLayout;
    this.liveDetailTitle = liveDetailTitle;
    this.pbLiveDetailPort = pbLiveDetailPort;
    this.portNonPtzLayout = portNonPtzLayout;
    this.portNonPtzLinearLayout = portNonPtzLinearLayout;
    this.portPtzLayout = portPtzLayout;
    this.rcvLivePlayerPortrait = rcvLivePlayerPortrait;
    this.recording = recording;
    this.recordingTip = recordingTip;
    this.recordingTipNotPtz = recordingTipNotPtz;
    this.rlLiveDetailPortLayout = rlLiveDetailPortLayout;
    this.rlLiveDetailPortMask = rlLiveDetailPortMask;
    this.statusRecording = statusRecording;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivitySvLiveDetailPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent only supplies layout parameters for the
   * root, and attaching is done by hand with addView. Passing attachToParent true with a null
   * parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivitySvLiveDetailPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sv_live_detail_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view already inflated from this layout, such as one created by the inflate
   * overloads. The root must be a RelativeLayout or the casts throw ClassCastException. A missing
   * id ends in a NullPointerException naming that id instead of a binding.
   */
  @NonNull
  public static ActivitySvLiveDetailPortraitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids are checked in field order, so when several are absent only the first one is reported;
      // for example, blank_for_center is reported before camera_setting_layout.
      id = R.id.blank_for_center;
      TextView blankForCenter = rootView.findViewById(id);
      if (blankForCenter == null) {
        break missingId;
      }

      id = R.id.camera_setting_layout;
      View cameraSettingLayout = rootView.findViewById(id);
      if (cameraSettingLayout == null) {
        break missingId;
      }
      // The nested bind runs against the included view and can throw for a view missing inside
      // that sub-layout, before any later ids here are checked.
      CameraPicQualityPortraitPanelBinding binding_cameraSettingLayout = CameraPicQualityPortraitPanelBinding.bind(cameraSettingLayout);

      id = R.id.ipro_mini_camera_setting_detail_layout;
      View iproMiniCameraSettingDetailLayout = rootView.findViewById(id);
      if (iproMiniCameraSettingDetailLayout == null) {
        break missingId;
      }
      IproMiniCameraSettingDetailPortraitPanelBinding binding_iproMiniCameraSettingDetailLayout = IproMiniCameraSettingDetailPortraitPanelBinding.bind(iproMiniCameraSettingDetailLayout);

      id = R.id.ipro_mini_camera_setting_layout;
      View iproMiniCameraSettingLayout = rootView.findViewById(id);
      if (iproMiniCameraSettingLayout == null) {
        break missingId;
      }
      IproMiniCameraSettingPortraitPanelBinding binding_iproMiniCameraSettingLayout = IproMiniCameraSettingPortraitPanelBinding.bind(iproMiniCameraSettingLayout);

      id = R.id.live_detail_title;
      View liveDetailTitle = rootView.findViewById(id);
      if (liveDetailTitle == null) {
        break missingId;
      }
      LayoutTitleBinding binding_liveDetailTitle = LayoutTitleBinding.bind(liveDetailTitle);

      id = R.id.pb_live_detail_port;
      ProgressBar pbLiveDetailPort = rootView.findViewById(id);
      if (pbLiveDetailPort == null) {
        break missingId;
      }

      id = R.id.port_non_ptz_layout;
      View portNonPtzLayout = rootView.findViewById(id);
      if (portNonPtzLayout == null) {
        break missingId;
      }
      PlayerLivestreamControlPanelCaptureOnlyBinding binding_portNonPtzLayout = PlayerLivestreamControlPanelCaptureOnlyBinding.bind(portNonPtzLayout);

      id = R.id.port_non_ptz_linear_layout;
      LinearLayout portNonPtzLinearLayout = rootView.findViewById(id);
      if (portNonPtzLinearLayout == null) {
        break missingId;
      }

      id = R.id.port_ptz_layout;
      View portPtzLayout = rootView.findViewById(id);
      if (portPtzLayout == null) {
        break missingId;
      }
      PlayerLivestreamControlPanelBinding binding_portPtzLayout = PlayerLivestreamControlPanelBinding.bind(portPtzLayout);

      id = R.id.rcv_live_player_portrait;
      SvRecyclerView rcvLivePlayerPortrait = rootView.findViewById(id);
      if (rcvLivePlayerPortrait == null) {
        break missingId;
      }

      id = R.id.recording;
      TextView recording = rootView.findViewById(id);
      if (recording == null) {
        break missingId;
      }

      id = R.id.recording_tip;
      View recordingTip = rootView.findViewById(id);
      if (recordingTip == null) {
        break missingId;
      }
      ActivityRecordingTextWhiteBinding binding_recordingTip = ActivityRecordingTextWhiteBinding.bind(recordingTip);

      id = R.id.recording_tip_not_ptz;
      View recordingTipNotPtz = rootView.findViewById(id);
      if (recordingTipNotPtz == null) {
        break missingId;
      }
      ActivityRecordingTextWhiteBinding binding_recordingTipNotPtz = ActivityRecordingTextWhiteBinding.bind(recordingTipNotPtz);

      // No lookup and no change to id here, because the root stands for this view; a failure after
      // this point still reports rl_live_detail_port_mask or status_recording.
      RelativeLayout rlLiveDetailPortLayout = (RelativeLayout) rootView;

      id = R.id.rl_live_detail_port_mask;
      RelativeLayout rlLiveDetailPortMask = rootView.findViewById(id);
      if (rlLiveDetailPortMask == null) {
        break missingId;
      }

      id = R.id.status_recording;
      ImageView statusRecording = rootView.findViewById(id);
      if (statusRecording == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again, and the same reference
      // fills both rootView and rlLiveDetailPortLayout.
      return new ActivitySvLiveDetailPortraitBinding((RelativeLayout) rootView, blankForCenter,
          binding_cameraSettingLayout, binding_iproMiniCameraSettingDetailLayout,
          binding_iproMiniCameraSettingLayout, binding_liveDetailTitle, pbLiveDetailPort,
          binding_portNonPtzLayout, portNonPtzLinearLayout, binding_portPtzLayout,
          rcvLivePlayerPortrait, recording, binding_recordingTip, binding_recordingTipNotPtz,
          rlLiveDetailPortLayout, rlLiveDetailPortMask, statusRecording);
    }
    // id still holds the last value assigned before the break, so it names the missing view; for
    // example, a layout without recording yields a message ending in :id/recording.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
