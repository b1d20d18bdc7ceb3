package com.zennolor.psn.android.nwcam.ui.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.widget.SvPlayerViewTouchHelper;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,
        IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener{
    private static final String TAG = SvLiveDetailActivity.class.getSimpleName();

    private SvLiveDetailAdapter mAdapter;

    private boolean isDeviceEnable;
    private IPVMediaPlay mMediaPlay;
    private int mImageType = 2;
    private boolean isPtzMode;  // PTZ support flag

    private List<Camera> mCameraList = new ArrayList<>();
    private int currentPosition = -1;
    private Camera mCurrentRecorder;

    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;

    private boolean isRecorder;
    private boolean isFishEyeMode;

    private boolean isFishEyeResolution;

    private Handler mHandler;

    private boolean isConnectError;

    // view
    private Button mBtnRecord;
    private TextView mTxtRecord;

    /**
     * Message whats for CommandHandler. Each command must have a distinct value, because stopping
     * a command removes messages by what.
     */
    private static final int ZOOM_IN = 10001;      // zoom in
    private static final int ZOOM_OUT = 10002;     // zoom out
    private static final int PAN_LEFT = 10003;     // left
    private static final int PAN_RIGHT = 10004;    // right
    private static final int TILT_UP = 10005;      // up
    private static final int TILT_DOWN = 10006;    // down

    private static final int FOCUS_NEAR = 10007;   // focus near
    private static final int FOCUS_FAR = 10008;    // focus far

    // IPVCameraImageSetting
    private IPVCameraImageSetting mIPVCameraImageSetting;
    private int mMaxBrightness;
    private int mBrightness;
    private int mMaxGain;
    private int mGain;
    private int mMaxSharpnessLevel;
    private int mSharpnessLevel;
    private int mMaxDigital;
    private int mDigital;

    // SD Rec Status
    private Handler mHandlerRecordStatus;
    /**
     * Used as message whats on mHandlerRecordStatus and removed by value, so the two must stay
     * distinct.
     */
    private static final int HANDLE_REQUEST_SD_RECORD_STATUS_AT_INTERVAL_MS = 1;
    private static final int HANDLE_REQUEST_SD_RECORD_STATUS_AT_NOWRECORD_INTERVAL_MS = 2;

    @Override
    public void notifyStreamChanged(int code, String message, IPVMediaPlay play) {
        SVLog.log(TAG, "MediaPlay stream changed.");
        isDeviceEnable = true;
        isConnectError = false;

        if (mMediaPlay != null) {
            ImageView imageView = mMediaPlay.getActualDrawingView();

            if (imageView != null) {
                // A new touch helper is made on every stream change and shared by whichever
                // orientation binding exists.
                SvPlayerViewTouchHelper svPlayerViewTouchHelper = new SvPlayerViewTouchHelper(imageView, true, isPtzMode);

                if (mPortBinding != null && mPortBinding.rcvLivePlayerPortrait != null) {
                    mPortBinding.rcvLivePlayerPortrait.setPlayerViewTouchHelper(svPlayerViewTouchHelper);
                }
                if (mLandBinding != null && mLandBinding.rcvLivePlayerPortrait != null) {
                    mLandBinding.rcvLivePlayerPortrait.setPlayerViewTouchHelper(svPlayerViewTouchHelper);
                }

                // currentPosition must index mCameraList by the time a stream arrives. Its initial
                // value of -1 would make get() throw.
                Camera camera = mCameraList.get(currentPosition);
                // Camera type 3 gets no tap-to-centre; every other type centres the camera on a
                // single tap.
                if (camera != null && camera.getType() != 3) {
                    svPlayerViewTouchHelper.setOnSingleTapUpExtListener((v, point, offset) -> {
                        try {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // In landscape a tap centres only while the PTZ control panel is
                                // hidden. In portrait every tap centres.
                                if (mLandBinding.landPtzLayout.playerControlPanel.getVisibility() == View.GONE) {
                                    if (point == null) { return; }

                                    // The cast truncates toward zero, so a tap at 120.7 sends 120.
                                    int x = (int) point.x;
                                    int y = (int) point.y;
                                    if (mCameraList.get(currentPosition) != null) {
                                        mMediaPlay.cameraCentering(x, y, offset);
                                    }
                                }
                            } else {
                                if (point == null) { return; }

                                int x = (int) point.x;
                                int y = (int) point.y;
                                if (mCameraList.get(currentPosition) != null) {
                                    mMediaPlay.cameraCentering(x, y, offset);
                                }
                            }
                        } catch (IPVException e) {
                            e.printStackTrace();
                        }
                    });
                }
                imageView.setOnClickListener(v -> {
                    if (!isPort()) {
                        showLandBottomBtn();
                    }
                });
            }

            // a tap on the fisheye dewarp view shows the landscape bottom buttons
            DeWarpSurfaceView deWarpSurfaceView = play.getActualDrawingDeWarpView();
            if (deWarpSurfaceView != null) {
                deWarpSurfaceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPort()) {
                            showLandBottomBtn();
                        }
                    }
                });
            }

            if (isRecorder) {
                try {
                    Camera camera = mCameraList.get(currentPosition);

                    // A thumbnail is taken only for a recorder, and only in stream mode 0 or when
                    // the current recorder is in SSL mode. Any failure in capture or compression
                    // is swallowed, so stream setup goes on.
                    if (camera != null && (camera.getStreamMode() == 0 || mCurrentRecorder.isSslMode())) {
                        // set thumbnail image
                        camera.setThumbnail(SvCommonUtils.compressThumbnail(mMediaPlay.capture()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // show panel
        if (isPort() && isFishEyeMode && !isFishEyeResolution) {
            fishEyeCameraShowPanel();
        }

        hideProgressBar();

        // The image type is 0 after a stream, 1 after a connect error and 2 before either. The
        // adapter is updated each time.
        mImageType = 0;
        mAdapter.setImgType(mImageType);
    }

    @Override
    public void notifyConnectError(int errorCode, String message, IPVMediaPlay play) {
        SVLog.log(TAG, "MediaPlay connect error. " + errorCode);

        isConnectError = true;

        // Both SD record status message kinds are dropped, so no status request queued before the
        // error still runs after it.
        if (mHandlerRecordStatus != null) {
            mHandlerRecordStatus.removeMessages(HANDLE_REQUEST_SD_RECORD_STATUS_AT_INTERVAL_MS);
            mHandlerRecordStatus.removeMessages(HANDLE_REQUEST_SD_RECORD_STATUS_AT_NOWRECORD_INTERVAL_MS);
        }

        if (!isPort()) {
            mLandBinding.liveDetailTitle.tvTitleRecord.setVisibility(View.GONE);
            mLandBinding.recording.setVisibility(View.GONE);
            mLandBinding.statusRecording.setVisibility(View.GONE);
            mLandBinding.background.setVisibility(View.GONE);

        } else {
            mPortBinding.recording.setVisibility(View.GONE);
            mPortBinding.statusRecording.setVisibility(View.GONE);
        }

        // These four codes only hide the recording indicators above; the device stays enabled, no
        // dialog is shown, and the progress bar and image type are left as they are.
        if (errorCode == -1303005020
                || errorCode == -1303005021
                || errorCode == -1303005022
                || errorCode == -1303005023) {
            // nothing to do
        } else {
            isDeviceEnable = false;
            // The device is marked disabled even while finishing. The panel, dialog and image type
            // are updated only for a live activity.
            if (!isFinishing()) {
                // On error the fisheye panel is shown in portrait whatever isFishEyeResolution is.
                if (isPort() && isFishEyeMode) {
                    fishEyeCameraShowPanel();
                }

                hideProgressBar();
                mImageType = 1;
                mAdapter.setImgType(mImageType);

                // certificate errors show the certificate error dialog and wait for the user's operation
                if (errorCode == -1303002011
                        || errorCode == -1303002012
                        || errorCode == -1303002013) {
                    String errorMessage = SvCommonUtils.getMessageByIPVMediaErrorCode(errorCode);
                    SvDialogUtils.getInstance().showCertificateErrorDialog(this, this, errorMessage);

                } else {
                    String title = getString(R.string.error_dialog_title);
                    String error_connect_message = getString(R.string.error_connect_message);

                    // compression related errors
                    if (errorCode == -1303006001
                            || errorCode == -1303005010
                            || errorCode == -1303005011
                            || errorCode == -1303005012
                            || errorCode == -1303005013
                            || errorCode == -1303005014) {
                        error_connect_message = getString(R.string.compression_method_error);
                    }
                    final String noMessageTabCallTitle = title;
                    final String noMessageTabCallMessage = error_connect_message;
                    AlertDialog mPlayErrorDialog = SvDialogUtils.getInstance().showDialog(this, noMessageTabCallTitle, noMessageTabCallMessage, getString(R.string.OK), null, false, null, null);
                    mPlayErrorDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(mPlayErrorDialog);
                }
            }
        }
    }

    @Override
    public void notifyMediaPlayEvent(int eventCode, String message) {
        SVLog.log(TAG, "MediaPlay play event. " + eventCode);

        switch (eventCode) {
            // The -13010054xx events only log. They change no state and show no UI.
            case -1301005405:
                SVLog.log(TAG, "notify sd record result failed");
                break;
            case -1301005404:
                SVLog.log(TAG, "notify sd record result success");
                break;
            case -1301005403:
                SVLog.log(TAG, "notify sd record status disable");
                break;
            case -1301005402:
                SVLog.log(TAG, "notify sd record status off");
                break;
            case -1301005401:
                SVLog.log(TAG, "notify sd record status on");
                break;

            // SD recording is not in manual mode
            case -1302005413:
            {
                String sdrec_not_manual = getString(R.string.sdrec_not_manual);
                String title = getString(R.string.can_not_record);
                AlertDialog mErrorDialog = SvDialogUtils.getInstance().showDialog(this, title, sdrec_not_manual, getString(R.string.OK), null, false, null, null);
                mErrorDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mErrorDialog);
                break;
            }

            // SD card not found
            case -1302005412:
            {
                String sdrec_sdcard_not_installed = getString(R.string.sdrec_sdcard_not_installed);
                String title = getString(R.string.can_not_record);
                AlertDialog mErrorDialog = SvDialogUtils.getInstance().showDialog(this, title, sdrec_sdcard_not_installed, getString(R.string.OK), null, false, null, null);
                mErrorDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mErrorDialog);
                break;
            }

            // SD card recording disable status
            case -1302005411:
            {
                String sdrec_sdcard_disabled = getString(R.string.sdrec_sdcard_disabled);
                String title = getString(R.string.can_not_record);
                AlertDialog mErrorDialog = SvDialogUtils.getInstance().showDialog(this, title, sdrec_sdcard_disabled, getString(R.string.OK), null, false, null, null);
                mErrorDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mErrorDialog);
                break;
            }

            // Invalid recording format
            case -1302005414:
                // This record warning is logged only, unlike the three dialog cases above.
                SVLog.log(TAG, "warning sdrec fail invaid format");
                break;
            default:
                break;
        }
    }

    /**
     * Neither SD callback changes any state in this activity.
     */
    @Override
    public void notifySDPlayLockStatus(int status, int lockStatus, String message, IPVMediaPlay play) {
    }

    @Override
    public void notifySDRecordResult(int result,
            ArrayList<IPVSDRecordInformation> recordList, String message,
            IPVMediaPlay play) {
    }

    /**
     * Each getter is called twice, once to test and once to read. A value equal to -1203030100
     * becomes 0, so an unavailable maximum gives a seekbar maximum of 0. Nothing happens while
     * mIPVCameraImageSetting is null.
     */
    private void cameraSettingReSave() {
        // -1203030100 means the value is not available
        if (mIPVCameraImageSetting != null) {
            if (mIPVCameraImageSetting.getMaxBrightness() != -1203030100) {
                mMaxBrightness = mIPVCameraImageSetting.getMaxBrightness();
            } else {
                mMaxBrightness = 0;
            }

            if (mIPVCameraImageSetting.getBrightness() != -1203030100) {
                mBrightness = mIPVCameraImageSetting.getBrightness();
            } else {
                mBrightness = 0;
            }

            if (mIPVCameraImageSetting.getMaxAgc() != -1203030100) {
                mMaxGain = mIPVCameraImageSetting.getMaxAgc();
            } else {
                mMaxGain = 0;
            }
            if (mIPVCameraImageSetting.getAgc() != -1203030100) {
                mGain = mIPVCameraImageSetting.getAgc();
            } else {
                mGain = 0;
            }
            if (mIPVCameraImageSetting.getMaxAperture() != -1203030100) {
                mMaxSharpnessLevel = mIPVCameraImageSetting.getMaxAperture();
            } else {
                mMaxSharpnessLevel = 0;
            }
            if (mIPVCameraImageSetting.getAperture() != -1203030100) {
                mSharpnessLevel = mIPVCameraImageSetting.getAperture();
            } else {
                mSharpnessLevel = 0;
            }
            if (mIPVCameraImageSetting.getMaxDnr() != -1203030100) {
                mMaxDigital = mIPVCameraImageSetting.getMaxDnr();
            } else {
                mMaxDigital = 0;
            }
            if (mIPVCameraImageSetting.getDnr() != -1203030100) {
                mDigital = mIPVCameraImageSetting.getDnr();
            } else {
                mDigital = 0;
            }

            // Only the seekbars of the current orientation's binding are updated.
            if (isPort()) {
                mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarMax(mMaxBrightness);
                mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarDefProcess(mBrightness);
                mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarMax(mMaxGain);
                mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarDefProcess(mGain);
                mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarMax(
                        mMaxSharpnessLevel);
                mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarDefProcess(
                        mSharpnessLevel);
                mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarMax(mMaxDigital);
                mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarDefProcess(mDigital);
            } else {
                mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarMax(mMaxBrightness);
                mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarDefProcess(mBrightness);
                mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarMax(mMaxGain);
                mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarDefProcess(mGain);
                mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarMax(
                        mMaxSharpnessLevel);
                mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarDefProcess(
                        mSharpnessLevel);
                mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarMax(mMaxDigital);
                mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarDefProcess(mDigital);
            }
        }
    }

    /**
     * Builds drawable names from base name, state letter, orientation and theme. For example,
     * "zoom" in landscape with theme mode 1 gives "zoom_p_lb" when pressed, "zoom_n_lb" when
     * normal, "zoom_f_lb" when selected, and "zoom_lb" without press states. Theme modes other
     * than 0 and 1 add no suffix.
     */
    public StateListDrawable getImage(String pPictureName, boolean isPort, boolean isFocus, boolean isPress) {
        String orientationValue;
        String choiceValue;

        orientationValue = isPort ? "_p" : "_l";
        if (ThemeManager.getInstance().getCurrentThemeMode() == 0) {
            choiceValue = "w";
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == 1) {
            choiceValue = "b";
        } else {
            choiceValue = "";
        }

        StateListDrawable image = new StateListDrawable();

        // without press states only the disabled image is set
        if (!isPress) {
            // Only the disabled, unselected state is filled, so an enabled or selected view
            // matches no entry.
            image.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_selected},
                    getResources().getDrawable(getresId(pPictureName + orientationValue + choiceValue)));

            return image;
        }

        // pressed, normal and enabled images
        image.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected},
                getResources().getDrawable(getresId(pPictureName + "_p" + orientationValue + choiceValue)));
        image.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected, android.R.attr.state_enabled},
                getResources().getDrawable(getresId(pPictureName + "_n" + orientationValue + choiceValue)));
        image.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected},
                getResources().getDrawable(getresId(pPictureName + "_n" + orientationValue + choiceValue)));

        // Every earlier set requires not-selected, so a selected view matches only this entry.
        // Without isFocus it has no image.
        if (isFocus) {
            image.addState(new int[]{android.R.attr.state_selected},
                    getResources().getDrawable(getresId(pPictureName + "_f" + orientationValue + choiceValue)));
        }

        return image;
    }

    /**
     * getIdentifier returns 0 when no drawable has this name. getDrawable(0) then throws
     * Resources.NotFoundException.
     */
    public int getresId(String resName) {
        Context mContext = getBaseContext();
        int resId = getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
        return resId;
    }

    /**
     * Acts only for fisheye cameras. Non-PTZ uses panel mode 1 with panel 2 (portrait) or 4
     * (landscape). PTZ uses mode 0 with panel 1 or 3. mBtnRecord and mTxtRecord are re-pointed so
     * later record-button updates reach the visible layout.
     */
    private void fishEyeCameraShowPanel() {
        Camera camera = mCameraList.get(currentPosition);
        CameraExInfo exInfo = null;
        if (camera != null) {
            exInfo = camera.getCameraExInfo();
        }
        if (exInfo != null && exInfo.isFishEyeCamera()) {
            // show the panel and pick the record button for the current layout
            if (!isFishEyePTZ()) {
                if (isPort()) {
                    showPortControlPanelMode(1);
                    showControlPanel2(camera.isJpeg());
                    // The portrait non-PTZ record tip is shown only for a non-JPEG camera that is
                    // not a recorder. Every other path hides both tips.
                    if (camera.isJpeg()) {
                        mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                        mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
                    } else {
                        if (!isRecorder) {
                            mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
                            mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
                        } else {
                            mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                            mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
                        }
                    }
                    mBtnRecord = mPortBinding.portNonPtzLayout.btnRecord;
                    mTxtRecord = mPortBinding.portNonPtzLayout.txtRecord;
                } else {
                    showLandControlPanelMode(1);
                    showControlPanel4(camera.isJpeg());
                    mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                    mLandBinding.recordingTipPtz.recordingTipText.setVisibility(View.GONE);
                    mBtnRecord = mLandBinding.landNonPtzLayout.btnRecord;
                    mTxtRecord = mLandBinding.landNonPtzLayout.txtRecord;
                }
                initPanelOnlyLayoutView();
            } else {
                // PTZ
                if (isPort()) {
                    showPortControlPanelMode(0);
                    showControlPanel1(camera.isJpeg());
                    mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                    mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
                    mBtnRecord = mPortBinding.portPtzLayout.btnRecord;
                    mTxtRecord = mPortBinding.portPtzLayout.txtRecord;
                } else {
                    showLandControlPanelMode(0);
                    showControlPanel3(camera.isJpeg());
                    mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                    mLandBinding.recordingTipPtz.recordingTipText.setVisibility(View.GONE);
                    mBtnRecord = mLandBinding.landPtzLayout.btnRecord;
                    mTxtRecord = mLandBinding.landPtzLayout.txtRecord;
                }
                initPanelLayoutView();
            }
        }
    }

    private boolean isFishEyePTZ() {
        // With no player yet, the camera is treated as PTZ.
        if (mMediaPlay == null) { return true; }
        // image styles 1, 2 and 3 are not PTZ
        return !(mMediaPlay.getImageStyle() == 1
                || mMediaPlay.getImageStyle() == 2
                || mMediaPlay.getImageStyle() == 3);
    }

    public boolean isFishEyeDewarpStatus() {
        // True only for fisheye view state 2. Always false before a player exists.
        return (mMediaPlay != null && mMediaPlay.getFisheyeViewState() == 2);
    }

    /**
     * Repeats the held zoom, pan, tilt or focus command every second.
     */
    private final class CommandHandler extends Handler {
        WeakReference<SvLiveDetailActivity> mInst;

        CommandHandler(Looper looper, SvLiveDetailActivity inst) {
            super(looper);
            mInst = new WeakReference<>(inst);
        }

        @Override
        public void handleMessage(Message msg) {
            final SvLiveDetailActivity inst = mInst.get();

            // activity had been null
            if (inst == null) {
                return;
            }

            // activity had been destroy
            if (SvLiveDetailActivity.this.isDestroyed() || SvLiveDetailActivity.this.isFinishing()) {
                if (mInst != null) {
                    mInst.clear();
                }
                return;
            }

            switch (msg.what) {
                // 放大
                case ZOOM_IN:
                    inst.zoomIn();
                    inst.mHandler.sendEmptyMessageDelayed(ZOOM_IN, 1000L);
                    break;
                // 缩小
                case ZOOM_OUT:
                    inst.zoomOut();
                    inst.mHandler.sendEmptyMessageDelayed(ZOOM_OUT, 1000L);
                    break;
                // 左
                case PAN_LEFT:
                    inst.panLeft();
                    inst.mHandler.sendEmptyMessageDelayed(PAN_LEFT, 1000L);
                    break;
                // 右
                case PAN_RIGHT:
                    inst.panRight();
                    inst.mHandler.sendEmptyMessageDelayed(PAN_RIGHT, 1000L);
                    break;
                // 上
                case TILT_UP:
                    inst.tiltUp();
                    inst.mHandler.sendEmptyMessageDelayed(TILT_UP, 1000L);
                    break;
                // 下
                case TILT_DOWN:
                    inst.tiltDown();
                    inst.mHandler.sendEmptyMessageDelayed(TILT_DOWN, 1000L);
                    break;
                case FOCUS_NEAR:
                    inst.focusNear();
                    inst.mHandler.sendEmptyMessageDelayed(FOCUS_NEAR, 1000L);
                    break;
                case FOCUS_FAR:
                    inst.focusFar();
                    inst.mHandler.sendEmptyMessageDelayed(FOCUS_FAR, 1000L);
                    break;
                default:
                    break;
            }
        }
    }
}
