/*
 * Binds the landscape live-detail layout, exposing its plain views and, for eight included
 * sub-layouts, their own bindings as final fields. inflate delegates to bind, which checks each
 * required id in order and stops at the first absent one with a NullPointerException naming it. An
 * included layout is found as a plain View and passed to its binding class's bind only after the
 * null check, so the result holds child bindings rather than raw views. One field,
 * rlLiveDetailLandLayout, is the root itself and needs no lookup. The two recording-tip fields use
 * the same binding class over two different ids.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ActivitySvLiveDetailLandscapeBinding implements ViewBinding {
    /**
     * Same object as rlLiveDetailLandLayout; both are set from the view given to bind.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout background;

    @NonNull
    public final TextView blankForCenter;

    /**
     * Holds the binding built from the view at camera_setting_layout, not that view itself; its
     * inner views are reached through it.
     */
    @NonNull
    public final CameraPicQualityLandscapePanelBinding cameraSettingLayout;

    @NonNull
    public final Button controlOpenClose;

    @NonNull
    public final IproMiniCameraSettingDetailLandscapePanelBinding iproMiniCameraSettingDetailLayout;

    @NonNull
    public final IproMiniCameraSettingLandscapePanelBinding iproMiniCameraSettingLayout;

    @NonNull
    public final LinearLayout landLayout;

    @NonNull
    public final PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding landNonPtzLayout;

    @NonNull
    public final PlayerLandscapeLivestreamControlPanelBinding landPtzLayout;

    @NonNull
    public final LayoutTitleBinding liveDetailTitle;

    @NonNull
    public final ProgressBar pbLiveDetailLand;

    @NonNull
    public final SvRecyclerView rcvLivePlayerPortrait;

    @NonNull
    public final TextView recording;

    /**
     * The two recording tips are separate ActivityRecordingTextWhiteBinding instances over
     * different ids, so each tip's inner views are reached independently.
     */
    @NonNull
    public final ActivityRecordingTextWhiteBinding recordingTipNotPtz;

    @NonNull
    public final ActivityRecordingTextWhiteBinding recordingTipPtz;

    /**
     * Refers to the root view passed to bind, not to a child found by id.
     */
    @NonNull
    public final RelativeLayout rlLiveDetailLandLayout;

    @NonNull
    public final RelativeLayout rlLiveDetailLandMask;

    @NonNull
    public final ImageView statusRecording;

    /**
     * Private; only bind calls it, after every lookup and every child binding has been made.
     */
    private ActivitySvLiveDetailLandscapeBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout background, @NonNull TextView blankForCenter,
            @NonNull CameraPicQualityLandscapePanelBinding cameraSettingLayout,
            @NonNull Button controlOpenClose,
            @NonNull IproMiniCameraSettingDetailLandscapePanelBinding iproMiniCameraSettingDetailLayout,
            @NonNull IproMiniCameraSettingLandscapePanelBinding iproMiniCameraSettingLayout,
            @NonNull LinearLayout landLayout,
            @NonNull PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding landNonPtzLayout,
            @NonNull PlayerLandscapeLivestreamControlPanelBinding landPtzLayout,
            @NonNull LayoutTitleBinding liveDetailTitle, @NonNull ProgressBar pbLiveDetailLand,
            @NonNull SvRecyclerView rcvLivePlayerPortrait, @NonNull TextView recording,
            @NonNull ActivityRecordingTextWhiteBinding recordingTipNotPtz,
            @NonNull ActivityRecordingTextWhiteBinding recordingTipPtz,
            @NonNull RelativeLayout rlLiveDetailLandLayout,
            @NonNull RelativeLayout rlLiveDetailLandMask, @NonNull ImageView statusRecording) {
        this.rootView = rootView;
        this.background = background;
        this.blankForCenter = blankForCenter;
        this.cameraSettingLayout = cameraSettingLayout;
        this.controlOpenClose = controlOpenClose;
        this.iproMiniCameraSettingDetailLayout = iproMiniCameraSettingDetailLayout;
        this.iproMiniCameraSettingLayout = iproMiniCameraSettingLayout;
        this.landLayout = landLayout;
        this.landNonPtzLayout = landNonPtzLayout;
        this.landPtzLayout = landPtzLayout;
        this.liveDetailTitle = liveDetailTitle;
        this.pbLiveDetailLand = pbLiveDetailLand;
        this.rcvLivePlayerPortrait = rcvLivePlayerPortrait;
        this.recording = recording;
        this.recordingTipNotPtz = recordingTipNotPtz;
        this.recordingTipPtz = recordingTipPtz;
        this.rlLiveDetailLandLayout = rlLiveDetailLandLayout;
        this.rlLiveDetailLandMask = rlLiveDetailLandMask;
        this.statusRecording = statusRecording;
    }

    /**
     * Returns the RelativeLayout given to bind; repeated calls do no further work.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the top view's layout_ attributes produce no LayoutParams, and the caller
     * must attach getRoot itself.
     */
    @NonNull
    public static ActivitySvLiveDetailLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater receives the parent only to build LayoutParams; attach is always false there,
     * so it returns the layout's own top view for bind, and any attaching is done by addView.
     * attachToParent true requires a non-null parent.
     */
    @NonNull
    public static ActivitySvLiveDetailLandscapeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sv_live_detail_landscape, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Ids are checked in field order, so only the first absent one is reported: with both
     * land_layout and status_recording missing, the message names land_layout. findViewById
     * matches rootView itself or any descendant.
     */
    @NonNull
    public static ActivitySvLiveDetailLandscapeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.background;
            RelativeLayout background = rootView.findViewById(id);
            if (background == null) {
                break missingId;
            }

            id = R.id.blank_for_center;
            TextView blankForCenter = rootView.findViewById(id);
            if (blankForCenter == null) {
                break missingId;
            }

            id = R.id.camera_setting_layout;
            // Kept as a plain View because the field stores a binding; the null check comes before
            // the child bind, so a missing include is reported under this layout's id.
            View cameraSettingLayout = rootView.findViewById(id);
            if (cameraSettingLayout == null) {
                break missingId;
            }
            // The child binding is created at once, so any exception it throws ends this bind
            // before later ids are looked up.
            CameraPicQualityLandscapePanelBinding binding_cameraSettingLayout = CameraPicQualityLandscapePanelBinding.bind(cameraSettingLayout);

            id = R.id.controlOpenClose;
            Button controlOpenClose = rootView.findViewById(id);
            if (controlOpenClose == null) {
                break missingId;
            }

            id = R.id.ipro_mini_camera_setting_detail_layout;
            View iproMiniCameraSettingDetailLayout = rootView.findViewById(id);
            if (iproMiniCameraSettingDetailLayout == null) {
                break missingId;
            }
            IproMiniCameraSettingDetailLandscapePanelBinding binding_iproMiniCameraSettingDetailLayout = IproMiniCameraSettingDetailLandscapePanelBinding.bind(iproMiniCameraSettingDetailLayout);

            id = R.id.ipro_mini_camera_setting_layout;
            View iproMiniCameraSettingLayout = rootView.findViewById(id);
            if (iproMiniCameraSettingLayout == null) {
                break missingId;
            }
            IproMiniCameraSettingLandscapePanelBinding binding_iproMiniCameraSettingLayout = IproMiniCameraSettingLandscapePanelBinding.bind(iproMiniCameraSettingLayout);

            id = R.id.land_layout;
            LinearLayout landLayout = rootView.findViewById(id);
            if (landLayout == null) {
                break missingId;
            }

            id = R.id.land_non_ptz_layout;
            View landNonPtzLayout = rootView.findViewById(id);
            if (landNonPtzLayout == null) {
                break missingId;
            }
            PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding binding_landNonPtzLayout = PlayerLivestreamControlPanelCaptureOnlyLandscapeBinding.bind(landNonPtzLayout);

            id = R.id.land_ptz_layout;
            View landPtzLayout = rootView.findViewById(id);
            if (landPtzLayout == null) {
                break missingId;
            }
            PlayerLandscapeLivestreamControlPanelBinding binding_landPtzLayout = PlayerLandscapeLivestreamControlPanelBinding.bind(landPtzLayout);

            id = R.id.live_detail_title;
            View liveDetailTitle = rootView.findViewById(id);
            if (liveDetailTitle == null) {
                break missingId;
            }
            LayoutTitleBinding binding_liveDetailTitle = LayoutTitleBinding.bind(liveDetailTitle);

            id = R.id.pb_live_detail_land;
            ProgressBar pbLiveDetailLand = rootView.findViewById(id);
            if (pbLiveDetailLand == null) {
                break missingId;
            }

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

            // Same binding class as recording_tip_ptz below; each call binds a different included
            // view.
            id = R.id.recording_tip_not_ptz;
            View recordingTipNotPtz = rootView.findViewById(id);
            if (recordingTipNotPtz == null) {
                break missingId;
            }
            ActivityRecordingTextWhiteBinding binding_recordingTipNotPtz = ActivityRecordingTextWhiteBinding.bind(recordingTipNotPtz);

            id = R.id.recording_tip_ptz;
            View recordingTipPtz = rootView.findViewById(id);
            if (recordingTipPtz == null) {
                break missingId;
            }
            ActivityRecordingTextWhiteBinding binding_recordingTipPtz = ActivityRecordingTextWhiteBinding.bind(recordingTipPtz);

            // No lookup and no id update here: the root itself fills this field. If the root is
            // not a RelativeLayout, this cast throws ClassCastException before the last two ids
            // are checked.
            RelativeLayout rlLiveDetailLandLayout = (RelativeLayout) rootView;

            id = R.id.rl_live_detail_land_mask;
            RelativeLayout rlLiveDetailLandMask = rootView.findViewById(id);
            if (rlLiveDetailLandMask == null) {
                break missingId;
            }

            id = R.id.status_recording;
            ImageView statusRecording = rootView.findViewById(id);
            if (statusRecording == null) {
                break missingId;
            }

            // Passes the child bindings, not the raw included views, into the constructor; the
            // root is cast again for the rootView field.
            return new ActivitySvLiveDetailLandscapeBinding((RelativeLayout) rootView, background,
                    blankForCenter, binding_cameraSettingLayout, controlOpenClose,
                    binding_iproMiniCameraSettingDetailLayout, binding_iproMiniCameraSettingLayout,
                    landLayout, binding_landNonPtzLayout, binding_landPtzLayout,
                    binding_liveDetailTitle, pbLiveDetailLand, rcvLivePlayerPortrait, recording,
                    binding_recordingTipNotPtz, binding_recordingTipPtz, rlLiveDetailLandLayout,
                    rlLiveDetailLandMask, statusRecording);
        }
        // Gives the full resource name, for example
        // com.zennolor.psn.android.nwcam:id/status_recording, so the message shows which id was
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Only a break reaches here, so id is the last lookup tried, the one that returned null;
        // the root field never sets id, so it can never be the id reported.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
