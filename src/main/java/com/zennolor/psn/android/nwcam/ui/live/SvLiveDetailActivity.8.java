package com.zennolor.psn.android.nwcam.ui.live;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPanDirection;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVTiltDirection;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVZoomDirection;

/**
 * Live detail screen for one camera. It drives PTZ, preset, resolution, focus, capture and
 * settings panels in both portrait and landscape layouts.
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener, IPVMediaPlay.IPVMediaPlayListener,
        SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {

    /**
     * Only one binding is used per call. Each method picks it by the current orientation.
     */
    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;

    private IPVMediaPlay mMediaPlay;
    private IPVCameraImageSetting mIPVCameraImageSetting;

    private boolean isDeviceEnable;
    private boolean isPtzMode;
    private boolean isFishEyeMode;
    private boolean isIproMini;
    /**
     * These hold the latest status texts. setTextStatus1 and setTextStatus2 write them to
     * whichever panel is visible.
     */
    private String status1 = null;
    private String status2 = null;

    /**
     * Each showLand* panel method shows exactly one of the four PTZ panels and selects exactly its
     * own button. Only the capture variant also shows the save panel and the recording tip.
     */
    private void showLandPanTilt() {
        mLandBinding.landPtzLayout.pantilt.setVisibility(VISIBLE);
        mLandBinding.landPtzLayout.presetNXT.setVisibility(GONE);
        mLandBinding.landPtzLayout.resolNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.forcusNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.save.setVisibility(GONE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(GONE);

        mLandBinding.landPtzLayout.btPantilt.setSelected(true);
        mLandBinding.landPtzLayout.btPresetNxt.setSelected(false);
        mLandBinding.landPtzLayout.btResolNtx.setSelected(false);
        mLandBinding.landPtzLayout.btForcusNtx.setSelected(false);
        mLandBinding.landPtzLayout.captureButton.setSelected(false);
        // The blue glow is set after setLandViewColorByTheme, so it is the last color applied to
        // the active label.
        setLandViewColorByTheme();
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapePantilt.setGlowTextViewColor
                (getResources().getColor(R.color.i_pro_blue));
    }

    private void showLandPreset() {
        mLandBinding.landPtzLayout.pantilt.setVisibility(GONE);
        mLandBinding.landPtzLayout.presetNXT.setVisibility(VISIBLE);
        mLandBinding.landPtzLayout.resolNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.forcusNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.save.setVisibility(GONE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(GONE);

        mLandBinding.landPtzLayout.btPantilt.setSelected(false);
        mLandBinding.landPtzLayout.btPresetNxt.setSelected(true);
        mLandBinding.landPtzLayout.btResolNtx.setSelected(false);
        mLandBinding.landPtzLayout.btForcusNtx.setSelected(false);
        mLandBinding.landPtzLayout.captureButton.setSelected(false);
        setLandViewColorByTheme();
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapePreset.setGlowTextViewColor
                (getResources().getColor(R.color.i_pro_blue));
    }

    private void showLandResolution() {
        mLandBinding.landPtzLayout.pantilt.setVisibility(GONE);
        mLandBinding.landPtzLayout.presetNXT.setVisibility(GONE);
        mLandBinding.landPtzLayout.resolNTX.setVisibility(VISIBLE);
        mLandBinding.landPtzLayout.forcusNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.save.setVisibility(GONE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(GONE);

        mLandBinding.landPtzLayout.btPantilt.setSelected(false);
        mLandBinding.landPtzLayout.btPresetNxt.setSelected(false);
        mLandBinding.landPtzLayout.btResolNtx.setSelected(true);
        mLandBinding.landPtzLayout.btForcusNtx.setSelected(false);
        mLandBinding.landPtzLayout.captureButton.setSelected(false);
        setLandViewColorByTheme();
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapeResolution.setGlowTextViewColor
                (getResources().getColor(R.color.i_pro_blue));
    }

    private void showLandFocus() {
        mLandBinding.landPtzLayout.pantilt.setVisibility(GONE);
        mLandBinding.landPtzLayout.presetNXT.setVisibility(GONE);
        mLandBinding.landPtzLayout.resolNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.forcusNTX.setVisibility(VISIBLE);
        mLandBinding.landPtzLayout.save.setVisibility(GONE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(GONE);

        mLandBinding.landPtzLayout.btPantilt.setSelected(false);
        mLandBinding.landPtzLayout.btPresetNxt.setSelected(false);
        mLandBinding.landPtzLayout.btResolNtx.setSelected(false);
        mLandBinding.landPtzLayout.btForcusNtx.setSelected(true);
        mLandBinding.landPtzLayout.captureButton.setSelected(false);
        setLandViewColorByTheme();
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapeFocus.setGlowTextViewColor
                (getResources().getColor(R.color.i_pro_blue));
    }

    /**
     * Capture is the only panel that shows the recording tip. Every other showLand* method hides
     * it.
     */
    private void showLandCapture() {
        mLandBinding.landPtzLayout.pantilt.setVisibility(GONE);
        mLandBinding.landPtzLayout.presetNXT.setVisibility(GONE);
        mLandBinding.landPtzLayout.resolNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.forcusNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.save.setVisibility(VISIBLE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(VISIBLE);

        mLandBinding.landPtzLayout.btPantilt.setSelected(false);
        mLandBinding.landPtzLayout.btPresetNxt.setSelected(false);
        mLandBinding.landPtzLayout.btResolNtx.setSelected(false);
        mLandBinding.landPtzLayout.btForcusNtx.setSelected(false);
        mLandBinding.landPtzLayout.captureButton.setSelected(true);
        setLandViewColorByTheme();
        mLandBinding.landPtzLayout.tvLiveControlPanelSave.setGlowTextViewColor
                (getResources().getColor(R.color.i_pro_blue));
    }

    /**
     * Settings are read from the device before the panel is shown. If the read fails, the
     * exception is printed and the panel still opens. The ipro mini panel replaces the standard
     * picture-quality panel.
     */
    private void showLandSetting() {
        try {
            mIPVCameraImageSetting.getSettingFromDevice();
        } catch (IPVException e) {
            e.printStackTrace();
        }
        mLandBinding.landPtzLayout.pantilt.setVisibility(GONE);
        mLandBinding.landPtzLayout.presetNXT.setVisibility(GONE);
        mLandBinding.landPtzLayout.resolNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.forcusNTX.setVisibility(GONE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(GONE);
        mLandBinding.landPtzLayout.llLand1.setVisibility(View.GONE);


        if (isIproMini) {
            mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.VISIBLE);
        } else {
            mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same hiding as showLandSetting, but no settings are read from the device first.
     */
    private void showLandIproMiniSettingMenu() {
        mLandBinding.landPtzLayout.pantilt.setVisibility(GONE);
        mLandBinding.landPtzLayout.presetNXT.setVisibility(GONE);
        mLandBinding.landPtzLayout.resolNTX.setVisibility(GONE);
        mLandBinding.landPtzLayout.forcusNTX.setVisibility(GONE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(GONE);
        mLandBinding.landPtzLayout.llLand1.setVisibility(View.GONE);

        mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.VISIBLE);
    }

    /**
     * The target label depends on the layout and the camera type. Non-fisheye cameras choose by
     * isPtzMode. Fisheye cameras choose by isFishEyePTZ(). Orientations other than portrait or
     * landscape update nothing. status1 is animated after being set. A null status1 shows as empty
     * text.
     */
    private void setTextStatus1() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!isFishEyeMode) {
                if (isPtzMode) {
                    mPortBinding.portPtzLayout.liveControlPanelStatus1.setText(status1);
                } else {
                    mPortBinding.portNonPtzLayout.liveControlPanelStatus1CaptureOnly.setText(status1);
                }
            } else {
                if (!isFishEyePTZ()) {
                    mPortBinding.portNonPtzLayout.liveControlPanelStatus1CaptureOnly.setText(status1);
                } else {
                    mPortBinding.portPtzLayout.liveControlPanelStatus1.setText(status1);
                }
            }

            // A new AnimationSet is built on each call, so a new status restarts the animation
            // from its beginning.
            Animation animation = showTextAnimation();
            if (!isFishEyeMode) {
                if (isPtzMode) {
                    mPortBinding.portPtzLayout.liveControlPanelStatus1.startAnimation(animation);
                } else {
                    mPortBinding.portNonPtzLayout.liveControlPanelStatus1CaptureOnly.startAnimation(animation);
                }
            } else {
                if (!isFishEyePTZ()) {
                    mPortBinding.portNonPtzLayout.liveControlPanelStatus1CaptureOnly.startAnimation(animation);
                } else {
                    mPortBinding.portPtzLayout.liveControlPanelStatus1.startAnimation(animation);
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isFishEyeMode) {
                if (isPtzMode) {
                    mLandBinding.landPtzLayout.liveControlPanelStatus1.setText(status1);
                } else {
                    mLandBinding.landNonPtzLayout.liveControlPanelStatus1CaptureOnly.setText(status1);
                }
            } else {
                if (!isFishEyePTZ()) {
                    mLandBinding.landNonPtzLayout.liveControlPanelStatus1CaptureOnly.setText(status1);
                } else {
                    mLandBinding.landPtzLayout.liveControlPanelStatus1.setText(status1);
                }
            }

            Animation animation = showTextAnimation();
            if (!isFishEyeMode) {
                if (isPtzMode) {
                    mLandBinding.landPtzLayout.liveControlPanelStatus1.startAnimation(animation);
                } else {
                    mLandBinding.landNonPtzLayout.liveControlPanelStatus1CaptureOnly.startAnimation(animation);
                }
            } else {
                if (!isFishEyePTZ()) {
                    mLandBinding.landNonPtzLayout.liveControlPanelStatus1CaptureOnly.startAnimation(animation);
                } else {
                    mLandBinding.landPtzLayout.liveControlPanelStatus1.startAnimation(animation);
                }
            }

        }
    }

    /**
     * Same label choice as setTextStatus1, but for status2 and with no animation. This is called
     * by every camera command method to echo the command just issued.
     */
    public void setTextStatus2() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!isFishEyeMode) {
                if (isPtzMode) {
                    mPortBinding.portPtzLayout.liveControlPanelStatus2.setText(status2);
                } else {
                    mPortBinding.portNonPtzLayout.liveControlPanelStatus2CaptureOnly.setText(status2);
                }
            } else {
                if (!isFishEyePTZ()) {
                    mPortBinding.portNonPtzLayout.liveControlPanelStatus2CaptureOnly.setText(status2);
                } else {
                    mPortBinding.portPtzLayout.liveControlPanelStatus2.setText(status2);
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isFishEyeMode) {
                if (isPtzMode) {
                    mLandBinding.landPtzLayout.liveControlPanelStatus2.setText(status2);
                } else {
                    mLandBinding.landNonPtzLayout.liveControlPanelStatus2CaptureOnly.setText(status2);
                }
            } else {
                if (!isFishEyePTZ()) {
                    mLandBinding.landNonPtzLayout.liveControlPanelStatus2CaptureOnly.setText(status2);
                } else {
                    mLandBinding.landPtzLayout.liveControlPanelStatus2.setText(status2);
                }
            }
        }
    }

    /**
     * The set runs for 1300 ms: every part waits 300 ms, and the longest parts run for 1000 ms
     * after that. Because the set is built with true, all parts share the set's interpolator.
     * fillAfter keeps the end state on the view. So the label stays at alpha 0.8 instead of
     * snapping back to full opacity.
     */
    private AnimationSet showTextAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);

        // Fades in from fully transparent to 0.8, not to 1.0. With fillAfter, 0.8 is the final
        // opacity of the status label.
        AlphaAnimation alphaAnimation = new AlphaAnimation
                (0, (float) 0.8);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setStartOffset(300);
        animationSet.addAnimation(alphaAnimation);

        Animation animation = new ScaleAnimation(
                (float) 1.0, (float) 2.0, (float) 1.0, (float) 2.0);
        animation.setDuration(1000);
        animation.setStartOffset(300);
        animationSet.addAnimation(animation);

        // Both scales start at 300 ms, and the set multiplies them together. At the end the size
        // is 2.0 × 0.5 = 1.0, the original size. In between, the label first shrinks while the
        // short 300 ms scale dominates, then grows back. No pivot is given, so scaling is about
        // the view's top-left corner.
        animation = new ScaleAnimation(
                (float) 1.0, (float) 0.5, (float) 1.0, (float) 0.5);
        animation.setDuration(300);
        animation.setStartOffset(300);
        animationSet.addAnimation(animation);

        return animationSet;
    }

    /**
     * Hides the title and every control panel, recording tip and settings panel, leaving only the
     * open/close control. For ipro mini both its settings panel and its detail panel are hidden.
     */
    private void showLandBottomBtn() {
        mLandBinding.controlOpenClose.setVisibility(VISIBLE);
        mLandBinding.liveDetailTitle.getRoot().setVisibility(GONE);

        mLandBinding.landPtzLayout.playerControlPanel.setVisibility(GONE);
        mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(GONE);
        mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(GONE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(GONE);

        if (isIproMini) {
            mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.GONE);
            mLandBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailLandscapePanel.setVisibility(View.GONE);
        } else {
            mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showLandBottomBtn. It also hides the background and the recording indicators. Mode
     * 0 is the PTZ panel and mode 1 the capture-only panel. Fisheye cameras pick their panel in
     * fishEyeCameraShowPanel instead.
     */
    private void hideLandBottomBtn() {
        mLandBinding.controlOpenClose.setVisibility(GONE);
        mLandBinding.liveDetailTitle.getRoot().setVisibility(VISIBLE);
        mLandBinding.background.setVisibility(GONE);
        mLandBinding.recording.setVisibility(GONE);
        mLandBinding.statusRecording.setVisibility(GONE);

        if (!isFishEyeMode) {
            if (isPtzMode) {
                setStatusText(true);
                showLandControlPanelMode(0);
            } else {
                setStatusText(false);
                showLandControlPanelMode(1);
            }
        } else {
            fishEyeCameraShowPanel();
        }
    }

    /**
     * The binding is chosen from the orientation at call time. showProgressBar and hideProgressBar
     * must run under the same orientation to act on the same views. The mask is shown together
     * with the bar.
     */
    private void showProgressBar() {
        if (isPort()) {
            mPortBinding.pbLiveDetailPort.setVisibility(VISIBLE);
            mPortBinding.rlLiveDetailPortMask.setVisibility(VISIBLE);
        } else {
            mLandBinding.pbLiveDetailLand.setVisibility(VISIBLE);
            mLandBinding.rlLiveDetailLandMask.setVisibility(VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (isPort()) {
            mPortBinding.pbLiveDetailPort.setVisibility(GONE);
            mPortBinding.rlLiveDetailPortMask.setVisibility(GONE);
        } else {
            mLandBinding.pbLiveDetailLand.setVisibility(GONE);
            mLandBinding.rlLiveDetailLandMask.setVisibility(GONE);
        }
    }

    /**
     * Any orientation other than portrait, including undefined, is treated as landscape here.
     */
    private boolean isPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Every camera command method is synchronized on the activity, so only one of them runs at a
     * time. Each returns before touching the status text when isDeviceEnable is false. When
     * enabled, the status text is set before the command is sent, so it still shows if the command
     * throws. The IPVException is only printed and is not reported to the user.
     */
    private synchronized void zoomIn() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_zoom_in);
        setTextStatus2();
        try {
            mMediaPlay.cameraZoom(IPVZoomDirection.ZOOM_DIRECTION_WIDE, 2, 256);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void zoomReset() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_zoom2);
        setTextStatus2();
        try {
            mMediaPlay.cameraZoomReset();
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void zoomOut() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_zoom_out);
        setTextStatus2();
        try {
            mMediaPlay.cameraZoom(IPVZoomDirection.ZOOM_DIRECTION_TELE, 2, 256);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void panLeft() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt1_3l);
        setTextStatus2();
        try {
            mMediaPlay.cameraPan(IPVPanDirection.PAN_DIRECTION_LEFT);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void panRight() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt1_4r);
        setTextStatus2();
        try {
            mMediaPlay.cameraPan(IPVPanDirection.PAN_DIRECTION_RIGHT);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void tiltUp() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt1_2up);
        setTextStatus2();
        try {
            mMediaPlay.cameraTilt(IPVTiltDirection.TILT_DIRECTION_UP);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void tiltDown() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt1_1dw);
        setTextStatus2();
        try {
            mMediaPlay.cameraTilt(IPVTiltDirection.TILT_DIRECTION_DOWN);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void presetHome() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt10_home);
        setTextStatus2();
        try {
            mMediaPlay.cameraHomePosition();
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void preset1() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt10_1);
        setTextStatus2();
        try {
            mMediaPlay.cameraPresetMove(1);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void preset2() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt10_2);
        setTextStatus2();
        try {
            mMediaPlay.cameraPresetMove(2);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void preset3() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt10_3);
        setTextStatus2();
        try {
            mMediaPlay.cameraPresetMove(3);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * The resolution methods show the chosen size in status2 before passing the same number to
     * setResolution.
     */
    private synchronized void res320() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt3_320);
        setTextStatus2();
        setResolution(320);
    }

    private synchronized void res640() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt3_640);
        setTextStatus2();
        setResolution(640);
    }

    private synchronized void res1280() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt3_1280);
        setTextStatus2();
        setResolution(1280);
    }

    private synchronized void focusAuto() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt5_1auto);
        setTextStatus2();
        try {
            mMediaPlay.cameraAutoFocus();
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void focusNear() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt5_2kin);
        setTextStatus2();
        try {
            // focusNear passes 1 and focusFar passes 0 to cameraFocus. Keep these values paired
            // with their labels.
            mMediaPlay.cameraFocus(1);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void focusFar() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt5_3en02);
        setTextStatus2();
        try {
            mMediaPlay.cameraFocus(0);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

}
