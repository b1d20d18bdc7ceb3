package com.zennolor.psn.android.nwcam.ui.live;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvIproMiniCamera;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingListner;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.ArrayList;
import java.util.List;

/**
 * Live detail screen for one camera at a time, picked by currentPosition within mCameraList. It
 * handles recorder and camera playback in portrait and landscape layouts, and the image-setting
 * seekbars for cameras whose settings can be changed.
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {

    private static final String TAG = SvLiveDetailActivity.class.getSimpleName();
    private LinearLayout mPlayerViewGroup;
    private IPVMediaPlay mMediaPlay;
    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;
    private SvLiveDetailAdapter mAdapter;
    private boolean mCurrentScreenOrientationChanged;
    private boolean isPtzMode = false;
    private boolean isFishEyeMode = false;
    private boolean isDeviceEnable;
    private int mImageType = 2;
    private List<Camera> mCameraList = new ArrayList<>();
    private int currentPosition = -1;
    private Camera mCurrentRecorder;
    private IPVLiveConfig mLiveConfig;
    private IPVCameraImageSetting mIPVCameraImageSetting;
    private IPVDeviceSettingController mIPVDeviceSettingController;
    private boolean isIproMini;
    private IPVDeviceSettingListner mIPVDeviceSettingListner;

    private void initRecorderSdkMediaPlay() {
        try {
            if (mCurrentScreenOrientationChanged && mMediaPlay != null) {//横向切换时不需要重新连接直播，只需要重新绑定播放View到当前activity即可
                if (mPlayerViewGroup == null)
                    mPlayerViewGroup = new LinearLayout(SvLiveDetailActivity.this);
                mAdapter.setImgType(mImageType);
                mAdapter.attachView(mPlayerViewGroup, currentPosition);
                mCurrentScreenOrientationChanged = false;
                return;
            }
            showProgressBar();
            boolean audioSwitch = SVSettingInfoManager.getInstance().getSettingValueByKey("audio_switch", false);
            CameraExInfo cameraExId = mCurrentRecorder.getCameraExInfo();
            int mainSubType = mCurrentRecorder.getStreamMode();
            if (mCurrentRecorder.isSslMode()) {
                mainSubType = 0;
            }
            // Worked cases: stream mode 0 gives 2 for JPEG and 4 otherwise; any other mode gives
            // 1. An SSL recorder is treated as mode 0, so SSL, mode 1, non-JPEG gives 4. The
            // model-type overrides below run last and take precedence.
            int streamType = mainSubType;
            if (streamType == 0) {
                streamType = mCurrentRecorder.isJpeg() ? 2 : 4;
            } else {
                streamType = 1;
            }
            if (cameraExId != null && cameraExId.getModelType() == 1) {
                streamType = 4;
            }
            // Model type 5 ignores everything computed above: JPEG gives 1, anything else gives 3.
            if (cameraExId != null && cameraExId.getModelType() == 5) {
                streamType = mCurrentRecorder.isJpeg() ? 1 : 3;
            }
            mLiveConfig = SVConfigUtils.liveConfig(streamType, mCurrentRecorder.getStreamNumber(),
                    SVSettingInfoManager.getResolutionModeValue(mCurrentRecorder.getDispMode()),
                    SVSettingInfoManager.getFrameRateMode(mCurrentRecorder.getFrameRate()), audioSwitch,
                    SVSettingInfoManager.getInstance().getSettingValueByKey("over_camera_setting", 0) == 1);
            // The previous player is stopped before it is replaced, so two live sessions never
            // feed the same container. A failing stop is ignored so the new session can still
            // start.
            if (mMediaPlay != null) {
                try {mMediaPlay.stop();} catch (Exception ignored) {}
            }
            mMediaPlay = new IPVMediaPlay();
            if (mPlayerViewGroup == null)
                mPlayerViewGroup = new LinearLayout(SvLiveDetailActivity.this);
            // The container goes into the adapter item first and is then emptied, so the new
            // player's view is the only child left.
            mAdapter.attachView(mPlayerViewGroup, currentPosition);
            mPlayerViewGroup.removeAllViews();
            mMediaPlay.attachView(mPlayerViewGroup);
            mMediaPlay.setCameraId(mCameraList.get(currentPosition).getCameraExId());
            mMediaPlay.setMediaPlayListener(this);
            mMediaPlay.startLiveWithConfig(mLiveConfig);
        } catch (Exception e) {e.printStackTrace();
            // The dialog is posted to the main thread because this catch can run on whatever
            // thread called the method. Every failure path sets image type 1.
            SvThreadPoolUtils.mainThread().execute(() -> {
                hideProgressBar();
                mAdapter.setImgType(1);
                String alertTitle = getString(R.string.error_dialog_title);
                String alertMsg = getString(R.string.error_connect_message);
                AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this, alertTitle, alertMsg, getString(R.string.OK), null, false, null, null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
            });
        }
    }

    private void initCameraData() {
        // The list is taken from SvDeviceCameraManager only when none was supplied.
        // currentPosition must already be a valid index into it; the default -1 would throw below.
        if (mCameraList == null || mCameraList.size() == 0) {
            mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
        }
        mAdapter.setData(mCameraList);
        isPtzMode = mCameraList.get(currentPosition).isEnablePTZ();
        Camera camera = mCameraList.get(currentPosition);
        if (camera.getIpvDevice() != null) {
            // An IproMini camera gets only the device setting controller and no image setting.
            // That is why the seekbars further down are set up only for other models.
            isIproMini = SvIproMiniCamera.isIproMini(camera.getCameraExInfo().getModelName());
            if (isIproMini) {
                if (camera.getIpvDevice().isEnableSetting()) {
                    try {
                        mIPVDeviceSettingController = camera.getIpvDevice().getDeviceSetting();
                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (camera.getIpvDevice().isEnableSetting()) {
                    initCameraSettingController(camera);
                }
            }
        }
        CameraExInfo cameraExInfo = mCameraList.get(currentPosition).getCameraExInfo();
        if (cameraExInfo != null) {
            isFishEyeMode = cameraExInfo.isFishEyeCamera();
        }
        if (isPort()) {
            SVLog.log(TAG, "port");
            // Positions count from zero, so position 0 is titled as camera 1.
            mPortBinding.liveDetailTitle.tvTitleText.setText(String.format(getString(R.string.live_title), getString(R.string.model_camera) + (currentPosition + 1)));
            if (!isFishEyeMode) {
                // PTZ cameras, and fisheye cameras that report fisheye PTZ, get panel 1 (panel 3
                // in landscape). All others get panel 2 (panel 4).
                if (isPtzMode) {
                    showControlPanel1(mCameraList.get(currentPosition).isJpeg());
                } else {
                    showControlPanel2(mCameraList.get(currentPosition).isJpeg());
                }
            } else {
                if (!isFishEyePTZ()) {
                    showControlPanel2(mCameraList.get(currentPosition).isJpeg());
                } else {
                    showControlPanel1(mCameraList.get(currentPosition).isJpeg());
                }
            }
            initPortraitView();
            if (camera.getIpvDevice() != null) {
                if (isIproMini) {
                    if (camera.getIpvDevice().isEnableSetting()) {
                        mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.VISIBLE);
                        mPortBinding.liveDetailTitle.ivTitleSetting.setOnClickListener(this);
                    } else {
                        mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
                    }
                } else {
                    if (camera.getIpvDevice().isEnableSetting()) {
                        mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.VISIBLE);
                        mPortBinding.liveDetailTitle.ivTitleSetting.setOnClickListener(this);
                        // initPortCameraSettingSeekbar reads mIPVCameraImageSetting, so
                        // initCameraSettingController above must have run first. The landscape
                        // branch never sets up seekbars.
                        initPortCameraSettingSeekbar();
                    } else {
                        mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            SVLog.log(TAG, "land");
            mLandBinding.liveDetailTitle.tvTitleText.setText(String.format(getString(R.string.live_title), getString(R.string.model_camera) + (currentPosition + 1)));
            if (!isFishEyeMode) {
                if (isPtzMode) {
                    showControlPanel3(mCameraList.get(currentPosition).isJpeg());
                } else {
                    showControlPanel4(mCameraList.get(currentPosition).isJpeg());
                }
            } else {
                if (!isFishEyePTZ()) {
                    showControlPanel4(mCameraList.get(currentPosition).isJpeg());
                } else {
                    showControlPanel3(mCameraList.get(currentPosition).isJpeg());
                }
            }
            initLandscapeView();
            if (camera.getIpvDevice() != null) {
                if (isIproMini) {
                    if (camera.getIpvDevice().isEnableSetting()) {
                        mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.VISIBLE);
                        mLandBinding.liveDetailTitle.ivTitleSetting.setOnClickListener(this);
                    } else {
                        mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
                    }
                } else {
                    if (camera.getIpvDevice().isEnableSetting()) {
                        mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.VISIBLE);
                        mLandBinding.liveDetailTitle.ivTitleSetting.setOnClickListener(this);
                    } else {
                        mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Playback starts only after the layout, panels and title for the current orientation are
        // in place.
        initCameraSdkMediaPlay();
    }

    /**
     * Starts live playback for a camera in mCameraList. The method returns early only when a
     * session actually starts or is rebound. Every other outcome falls through to the error
     * handling after the try, including a thrown exception.
     */
    private void initCameraSdkMediaPlay() {
        try {
            if (mCurrentScreenOrientationChanged && mMediaPlay != null) {//横向切换时不需要重新连接直播，只需要重新绑定播放View到当前activity即可
                if (mPlayerViewGroup == null)
                    mPlayerViewGroup = new LinearLayout(SvLiveDetailActivity.this);
                mAdapter.setImgType(mImageType);
                mAdapter.attachView(mPlayerViewGroup, currentPosition);
                mCurrentScreenOrientationChanged = false;
                return;
            }
            showProgressBar();
            Camera camera = mCameraList.get(currentPosition);
            if (camera != null) {
                boolean isJpeg = camera.isJpeg();
                int streamType;
                if (isJpeg) {
                    streamType = 1;
                } else {
                    streamType = 3;
                }
                int streamNumber = camera.getStreamNumber();
                int resolution = SVSettingInfoManager.getResolutionModeValue(camera.getDispMode());
                int frameRate = SVSettingInfoManager.getFrameRateMode(camera.getFrameRate());
                boolean audioSwitch = SVSettingInfoManager.getInstance().getSettingValueByKey("audio_switch", false);
                int overCameraSetting = SVSettingInfoManager.getInstance().getSettingValueByKey("over_camera_setting", 0);
                boolean isOverCam = overCameraSetting == 1;
                if (camera != null) {
                    // Type 3 cameras always use stream type 3. When they are JPEG, stream number
                    // 100 replaces the camera's own stream number.
                    if (camera.getType() == 3) {
                        if (isJpeg) {
                            mLiveConfig = SVConfigUtils.liveConfig(3, 100, resolution, frameRate, audioSwitch, isOverCam);
                        } else {
                            mLiveConfig = SVConfigUtils.liveConfig(3, streamNumber, resolution, frameRate, audioSwitch, isOverCam);
                        }
                    } else {
                        mLiveConfig = SVConfigUtils.liveConfig(streamType, streamNumber, resolution, frameRate, audioSwitch, isOverCam);
                    }
                } else {
                    mLiveConfig = SVConfigUtils.liveConfig(streamType, streamNumber, resolution, frameRate, audioSwitch, isOverCam);
                }
                String cameraExId = camera.getCameraExId();
                // Without a camera ex id there is nothing to connect to, so an empty id is handled
                // as a connection failure below.
                if (!TextUtils.isEmpty(cameraExId)) {
                    isDeviceEnable = true;
                    if (mMediaPlay != null) {
                        try {mMediaPlay.stop();} catch (Exception ignored) {}
                    }
                    mMediaPlay = new IPVMediaPlay();
                    if (mPlayerViewGroup == null)
                        mPlayerViewGroup = new LinearLayout(SvLiveDetailActivity.this);
                    mAdapter.attachView(mPlayerViewGroup, currentPosition);
                    mPlayerViewGroup.removeAllViews();
                    mMediaPlay.attachView(mPlayerViewGroup);
                    mMediaPlay.setCameraId(cameraExId);
                    mMediaPlay.setMediaPlayListener(this);
                    mMediaPlay.startLiveWithConfig(mLiveConfig);
                    // This return is what keeps a started session from reaching the failure
                    // handling that follows.
                    return;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        // Failure path: the player container is still attached to the item, so the list shows an
        // empty slot instead of a stale picture.
        isDeviceEnable = false;
        if (mPlayerViewGroup == null)
            mPlayerViewGroup = new LinearLayout(SvLiveDetailActivity.this);
        mPlayerViewGroup.removeAllViews();
        mAdapter.attachView(mPlayerViewGroup, currentPosition);
        Camera camera = mCameraList.get(currentPosition);
        // Only the three listed error codes lead to the certificate dialog. Any other stored
        // error, or none at all, leads to the generic connection error dialog.
        if (camera != null && !TextUtils.isEmpty(camera.getError()) && (Integer.valueOf(camera.getError()) == -1203002011
                || Integer.valueOf(camera.getError()) == -1203002012
                || Integer.valueOf(camera.getError()) == -1203002013)) {
            SvThreadPoolUtils.mainThread().execute(() -> {
                hideProgressBar();
                mAdapter.setImgType(1);
                String errorMsg = SvCommonUtils.getDeviceConnectMessageByErrorCode(Integer.valueOf(camera.getError()));
                // Inside the lambda, this is the activity itself, so it is passed both as the
                // context and as the second argument.
                SvDialogUtils.getInstance().showCertificateErrorDialog(this, this, errorMsg);
            });
        } else {
            SvThreadPoolUtils.mainThread().execute(() -> {
                hideProgressBar();
                mAdapter.setImgType(1);
                String alertTitle = getString(R.string.error_dialog_title);
                String alertMsg = getString(R.string.error_connect_message);
                AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this, alertTitle, alertMsg, getString(R.string.OK), null, false, null, null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
            });
        }
    }

    /**
     * The parameter hides the field with the same name, and only the parameter is used here.
     * mIPVDeviceSettingListner must be assigned before this call, because its value at this moment
     * is what gets registered. If an IPVException is thrown, the fields assigned before it keep
     * their new values.
     */
    private void initCameraSettingController(Camera mCurrentRecorder) {
        if (mCurrentRecorder.getIpvDevice() != null) {
            try {
                mIPVDeviceSettingController = mCurrentRecorder.getIpvDevice().getDeviceSetting();
                mIPVCameraImageSetting = mIPVDeviceSettingController.getCameraImageSetting();
                mIPVCameraImageSetting.setListner(mIPVDeviceSettingListner);
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each of the four seekbars follows the same rule. When its check passes, the bar is enabled
     * and wired, and takes its maximum and current value from the image setting. Otherwise the bar
     * is disabled but still shows the current value, as long as one can be read.
     */
    private void initPortCameraSettingSeekbar() {
        if (SvLiveCameraSetting.getInstance().checkBrightness()) {
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setIndicatorSeekBarEnabled(true);
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setmResetClickListener(SvLiveCameraSetting.getInstance().brightnessResetClick);
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().brightnessSeekBarChanged);
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarMax(mIPVCameraImageSetting.getMaxBrightness());
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarDefProcess(mIPVCameraImageSetting.getBrightness());
        } else {
            // A getter that returns -1203030100 leaves the bar's position untouched. The same
            // applies to gain, sharpness and noise reduction below.
            if (mIPVCameraImageSetting != null && mIPVCameraImageSetting.getBrightness() != -1203030100) {
                mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarDefProcess(mIPVCameraImageSetting.getBrightness());
            }
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setIndicatorSeekBarEnabled(false);
        }
        if (SvLiveCameraSetting.getInstance().checkMaxGain()) {
            mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setIndicatorSeekBarEnabled(true);
            mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setmResetClickListener(SvLiveCameraSetting.getInstance().maxGainResetClick);
            mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().maxGainSeekBarChanged);
            mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarMax(mIPVCameraImageSetting.getMaxAgc());
            mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarDefProcess(mIPVCameraImageSetting.getAgc());
        } else {
            if (mIPVCameraImageSetting != null && mIPVCameraImageSetting.getAgc() != -1203030100) {
                mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarDefProcess(mIPVCameraImageSetting.getAgc());
            }
            mPortBinding.cameraSettingLayout.seekbarCameraMaxGain.setIndicatorSeekBarEnabled(false);
        }
        if (SvLiveCameraSetting.getInstance().checkSharpness()) {
            mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setIndicatorSeekBarEnabled(true);
            mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setmResetClickListener(SvLiveCameraSetting.getInstance().sharpnessResetClick);
            mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().sharpnessSeekBarChanged);
            mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarMax(mIPVCameraImageSetting.getMaxAperture());
            mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarDefProcess(mIPVCameraImageSetting.getAperture());
        } else {
            if (mIPVCameraImageSetting != null && mIPVCameraImageSetting.getAperture() != -1203030100) {
                mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarDefProcess(mIPVCameraImageSetting.getAperture());
            }
            mPortBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setIndicatorSeekBarEnabled(false);
        }

        if (SvLiveCameraSetting.getInstance().checkDigital()) {
            mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setIndicatorSeekBarEnabled(true);
            mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setmResetClickListener(SvLiveCameraSetting.getInstance().digitalResetClick);
            mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().digitalSeekBarChanged);
            mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarMax(mIPVCameraImageSetting.getMaxDnr());
            mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarDefProcess(mIPVCameraImageSetting.getDnr());
        } else {
            if (mIPVCameraImageSetting != null && mIPVCameraImageSetting.getDnr() != -1203030100) {
                mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarDefProcess(mIPVCameraImageSetting.getDnr());
            }
            mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setIndicatorSeekBarEnabled(false);
        }
    }

}
