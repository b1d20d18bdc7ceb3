package com.zennolor.psn.android.nwcam.ui.live;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraSettingMenuPanel;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view screen for one camera from mCameraList. It keeps a portrait and a landscape binding,
 * and every control is dispatched by view id in onClick and onLongClick.
 */
public class SvLiveDetailActivity extends AppCompatActivity implements
	View.OnClickListener, View.OnLongClickListener,
	IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {

	//カメラリスト設定
	private List<Camera> mCameraList = new ArrayList<>();
	/**
	 * Stays -1 until a camera is chosen. mCameraList.get(currentPosition) throws
	 * IndexOutOfBoundsException while it is -1 or past the end of the list.
	 */
	private int currentPosition = -1;
	private boolean isPtzMode;
	private boolean isFishEyeMode;
	private boolean isFishEyeResolution;
	private boolean isDeviceEnable;
	private boolean isRecorder;

	private boolean isIproMini;

	private CameraSettingMenuPanel cameraSettingMenuPanel;

	private IPVLiveConfig mLiveConfig;
	private IPVMediaPlay mMediaPlay;

	private SvLiveDetailAdapter mAdapter;
	private IPVCameraImageSetting mIPVCameraImageSetting;

	private ActivitySvLiveDetailLandscapeBinding mLandBinding;
	private ActivitySvLiveDetailPortraitBinding mPortBinding;

	/**
	 * Both start at 0, so the first tap always passes the one-second debounce.
	 */
	long lastClickTimeMulti;
	long lastClickTimeSwitch;
	/**
	 * Hold the resolution choice apart from the views. After any resolution tap exactly one is
	 * true; before the first tap all are false.
	 */
	boolean cnt3320Selected;
	boolean cnt3640Selected;
	boolean cnt31280Selected;

	/**
	 * For brightness, max gain, sharpness and noise reduction: when the setting check passes, the
	 * seek bar is enabled, wired to the shared reset and change listeners, and given its max and
	 * current value. Otherwise only a readable value is shown, and the bar is disabled. The
	 * enabled branch calls mIPVCameraImageSetting without a null test, so it must be set whenever
	 * a check can pass.
	 */
	private void initLandCameraSettingSeekbar() {
		//Brightness
		if(SvLiveCameraSetting.getInstance().checkBrightness()) {
		    mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setIndicatorSeekBarEnabled(true);
		    mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setmResetClickListener(SvLiveCameraSetting.getInstance().brightnessResetClick);
            mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().brightnessSeekBarChanged);
		    mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarMax(mIPVCameraImageSetting.getMaxBrightness());
            mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarDefProcess(mIPVCameraImageSetting.getBrightness());

		}  else {
            // -1203030100 marks a value the device does not support
            if (mIPVCameraImageSetting != null
                    && mIPVCameraImageSetting.getBrightness() != -1203030100) {
                mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarDefProcess(mIPVCameraImageSetting.getBrightness());
            }
			mLandBinding.cameraSettingLayout.seekbarCameraBrightness.setIndicatorSeekBarEnabled(false);
		}
		//Max Gain
		if(SvLiveCameraSetting.getInstance().checkMaxGain()) {
			mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setIndicatorSeekBarEnabled(true);
			mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setmResetClickListener(SvLiveCameraSetting.getInstance().maxGainResetClick);
			mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().maxGainSeekBarChanged);
			mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarMax(mIPVCameraImageSetting.getMaxAgc());
			mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarDefProcess(mIPVCameraImageSetting.getAgc());
		}  else {
			// Same unsupported-value marker as for brightness. The value is shown only when the
			// device reports one.
			if (mIPVCameraImageSetting != null
					&& mIPVCameraImageSetting.getAgc() != -1203030100) {
				mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setSeekbarDefProcess(mIPVCameraImageSetting.getAgc());
			}
			mLandBinding.cameraSettingLayout.seekbarCameraMaxGain.setIndicatorSeekBarEnabled(false);
		}
        //Sharpness Level
        if(SvLiveCameraSetting.getInstance().checkSharpness()) {
            mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setIndicatorSeekBarEnabled(true);
            mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setmResetClickListener(SvLiveCameraSetting.getInstance().sharpnessResetClick);
            mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().sharpnessSeekBarChanged);
            mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarMax(mIPVCameraImageSetting.getMaxAperture());
            mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarDefProcess(mIPVCameraImageSetting.getAperture());
        }  else {
            if (mIPVCameraImageSetting != null
                    && mIPVCameraImageSetting.getAperture() != -1203030100) {
                mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setSeekbarDefProcess(mIPVCameraImageSetting.getAperture());
            }
            mLandBinding.cameraSettingLayout.seekbarCameraSharpnessLevel.setIndicatorSeekBarEnabled(false);
        }
        //Digital Noise Reduction
        if(SvLiveCameraSetting.getInstance().checkDigital()) {
            mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setIndicatorSeekBarEnabled(true);
            mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setmResetClickListener(SvLiveCameraSetting.getInstance().digitalResetClick);
            mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().digitalSeekBarChanged);
            mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarMax(mIPVCameraImageSetting.getMaxDnr());
            mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarDefProcess(mIPVCameraImageSetting.getDnr());
        }  else {
            if (mIPVCameraImageSetting != null
                    && mIPVCameraImageSetting.getDnr() != -1203030100) {
                mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarDefProcess(mIPVCameraImageSetting.getDnr());
            }
            mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setIndicatorSeekBarEnabled(false);
        }
	}

	/**
	 * Playback ends before super.onStop(). Both managers may request thumbnails again and both
	 * control modes go back to 0 and 1. finish() means leaving the screen closes it instead of
	 * keeping it for a later resume.
	 */
	@Override
	protected void onStop() {
		endMediaPlay();
		super.onStop();
		SvDeviceRecorderManager.getInstance(this).setCanRequestThumb(true);
		SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
		SvLiveControlModel.setCurrentMode(0);
		SvLiveControlModel.setCurrentNonPtzMode(1);
		finish();
	}

	private boolean isMultiClick;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_btn:
			initPortControlView();
			break;
		case R.id.ib_left_btn_2:
			initLandControlView();
			break;
		case R.id.iv_title_multi:
			// ignore repeated taps within one second
			if (SystemClock.elapsedRealtime() - lastClickTimeMulti < 1000) {
				return;
			}
			lastClickTimeMulti = SystemClock.elapsedRealtime();
			isMultiClick = true;
			multi();
			break;
		case R.id.btn_record:
			recorder();
			break;
		case R.id.iv_title_switch:
			// Own timestamp, so a recent multi tap does not block a switch tap. elapsedRealtime is
			// monotonic, so clock changes do not affect it. Example: a tap at 5000 ms, then 5600
			// ms gives 600 < 1000, so it is ignored; a tap at 6000 ms is accepted.
			if (SystemClock.elapsedRealtime() - lastClickTimeSwitch < 1000) {
				return;
			}
			lastClickTimeSwitch = SystemClock.elapsedRealtime();
			switchBtn();
			break;
		case R.id.iv_title_setting:
            hideTitleBtn();
            // iPro mini uses mode 6 and non-PTZ mode 3; other cameras use 5 and 2.
            if(isIproMini) {
    			// Needs a valid currentPosition, or get throws.
    			Camera mCamera = mCameraList.get(currentPosition);
                if(mCamera != null) {
                    cameraSettingMenuPanel.setLiveConfig(mMediaPlay, mLiveConfig, mAdapter, mCamera.getCameraExId(), isDeviceEnable, isFishEyeResolution);
                }
                if (isPtzMode) {
                    SvLiveControlModel.setCurrentMode(6);
                    initPanelLayoutView();
                } else {
                    SvLiveControlModel.setCurrentNonPtzMode(3);
                    initPanelOnlyLayoutView();
                }
            } else {
                if (!isFishEyeMode) {
                    if (isPtzMode) {
                        SvLiveControlModel.setCurrentMode(5);
                        initPanelLayoutView();
                    } else {
                        SvLiveControlModel.setCurrentNonPtzMode(2);
                        initPanelOnlyLayoutView();
                    }
                } else {
                    // Fisheye cameras pick the panel by isFishEyePTZ(), not isPtzMode.
                    if (!isFishEyePTZ()) {
                        SvLiveControlModel.setCurrentNonPtzMode(2);
                        initPanelOnlyLayoutView();
                    } else {
                        SvLiveControlModel.setCurrentMode(5);
                        initPanelLayoutView();
                    }
                }
            }
			break;
		case R.id.controlOpenClose:
			hideLandBottomBtn();
			break;
		case R.id.bt_pantilt:
			panTilt();
			break;
		case R.id.bt_zoom_in:
			zoomIn();
			break;
		case R.id.bt_zoom2:
			zoomReset();
			break;
		case R.id.bt_zoom_out:
			zoomOut();
			break;
		case R.id.bt_resol_ntx:
			resolution();
			break;
		case R.id.bt_preset_nxt:
			preset();
			break;
		case R.id.bt_forcus_ntx:
			focus();
			break;
		case R.id.bt_cnt1_3l:
			panLeft();
			break;
		case R.id.bt_cnt1_4r:
			panRight();
			break;
		case R.id.bt_cnt1_2up:
			tiltUp();
			break;
		case R.id.bt_cnt1_1dw:
			tiltDown();
			break;
		case R.id.bt_cnt10_home:
			presetHome();
			break;
		case R.id.bt_cnt10_1:
			preset1();
			break;
		case R.id.bt_cnt10_2:
			preset2();
			break;
		case R.id.bt_cnt10_3:
			preset3();
			break;
		// PTZ and capture-only buttons share one handler. Selection is mirrored on both panels of
		// the current orientation, so switching panels shows the same choice. The flags carry it
		// for the other orientation's binding, which is not touched here.
		case R.id.bt_cnt3_1280:
		case R.id.bt_cnt3_1280_capture_only:
			res1280();
			cnt3320Selected = false;
			cnt3640Selected = false;
			cnt31280Selected = true;

			if (isPort()) {
				mPortBinding.portPtzLayout.btCnt3320.setSelected(false);
				mPortBinding.portPtzLayout.btCnt3640.setSelected(false);
				mPortBinding.portPtzLayout.btCnt31280.setSelected(true);

				mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setSelected(false);
				mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setSelected(false);
				mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setSelected(true);
			} else {
				mLandBinding.landPtzLayout.btCnt3320.setSelected(false);
				mLandBinding.landPtzLayout.btCnt3640.setSelected(false);
				mLandBinding.landPtzLayout.btCnt31280.setSelected(true);

				mLandBinding.landNonPtzLayout.btCnt3320CaptureOnly.setSelected(false);
				mLandBinding.landNonPtzLayout.btCnt3640CaptureOnly.setSelected(false);
				mLandBinding.landNonPtzLayout.btCnt31280CaptureOnly.setSelected(true);
			}
			break;
		case R.id.bt_cnt3_320:
		case R.id.bt_cnt3_320_capture_only:
			res320();
			cnt3320Selected = true;
			cnt3640Selected = false;
			cnt31280Selected = false;

			if (isPort()) {
				mPortBinding.portPtzLayout.btCnt3320.setSelected(true);
				mPortBinding.portPtzLayout.btCnt3640.setSelected(false);
				mPortBinding.portPtzLayout.btCnt31280.setSelected(false);

				mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setSelected(true);
				mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setSelected(false);
				mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setSelected(false);
			} else {
				mLandBinding.landPtzLayout.btCnt3320.setSelected(true);
				mLandBinding.landPtzLayout.btCnt3640.setSelected(false);
				mLandBinding.landPtzLayout.btCnt31280.setSelected(false);

				mLandBinding.landNonPtzLayout.btCnt3320CaptureOnly.setSelected(true);
				mLandBinding.landNonPtzLayout.btCnt3640CaptureOnly.setSelected(false);
				mLandBinding.landNonPtzLayout.btCnt31280CaptureOnly.setSelected(false);
			}
			break;
		case R.id.bt_cnt3_640:
		case R.id.bt_cnt3_640_capture_only:
			res640();
			cnt3320Selected = false;
			cnt3640Selected = true;
			cnt31280Selected = false;

			if (isPort()) {
				mPortBinding.portPtzLayout.btCnt3320.setSelected(false);
				mPortBinding.portPtzLayout.btCnt3640.setSelected(true);
				mPortBinding.portPtzLayout.btCnt31280.setSelected(false);

				mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setSelected(false);
				mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setSelected(true);
				mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setSelected(false);
			} else {
				mLandBinding.landPtzLayout.btCnt3320.setSelected(false);
				mLandBinding.landPtzLayout.btCnt3640.setSelected(true);
				mLandBinding.landPtzLayout.btCnt31280.setSelected(false);

				mLandBinding.landNonPtzLayout.btCnt3320CaptureOnly.setSelected(false);
				mLandBinding.landNonPtzLayout.btCnt3640CaptureOnly.setSelected(true);
				mLandBinding.landNonPtzLayout.btCnt31280CaptureOnly.setSelected(false);
			}
			break;
		case R.id.bt_cnt5_1auto:
			focusAuto();
			break;
		case R.id.bt_cnt5_2kin:
			focusNear();
			break;
		case R.id.bt_cnt5_3en02:
			focusFar();
			break;
		// onClick runs on the UI thread, so runOnUiThread calls onBackPressed at once instead of
		// posting it.
		case R.id.back:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onBackPressed();
				}
			});
			break;
		case R.id.btn_save_img:
			captureSave();
			break;
		// A recorder source always saves through captureSave. A camera source takes a live
		// capture.
		case R.id.capture_button:
			if(isRecorder) {
				captureSave();
			} else {
				capture();
			}
			break;
		case R.id.capture_only_button:
			if(isRecorder) {
				captureSave();
			} else  {
				captureOnly();
			}
			break;
		case R.id.resolution_only_button:
			resolutionOnly();
			break;
		case R.id.ib_save_img:
			if(isRecorder) {
				captureSave();
			} else  {
				captureOnly();
			}
			break;
		}
	}

	/**
	 * Returning false leaves the event unconsumed, so releasing after a long press can also fire
	 * the matching onClick. For example, a long zoom-in may be followed by zoomIn().
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zoom_in:
			longZoomIn();
			break;
		case R.id.bt_zoom_out:
			longZoomOut();
			break;
		case R.id.bt_cnt1_3l:
			longPanLeft();
			break;
		case R.id.bt_cnt1_4r:
			longPanRight();
			break;
		case R.id.bt_cnt1_2up:
			longTiltUp();
			break;
		case R.id.bt_cnt1_1dw:
			longTiltDown();
			break;
		case R.id.bt_cnt5_2kin:
			longFocusNear();
			break;
		case R.id.bt_cnt5_3en02:
			longFocusFar();
			break;
		}
		return false;
	}

	/**
	 * The flag picks the full PTZ panel or the capture-only panel for non-fisheye cameras. Fisheye
	 * cameras ignore it and go by isFishEyePTZ().
	 */
	private void setStatusText(boolean isPanelClose) {
		if (!isFishEyeMode) {
			if (isPanelClose) {
				initPanelLayoutView();
			} else {
				initPanelOnlyLayoutView();
			}
		} else {
			if (isFishEyePTZ()) {
				initPanelLayoutView();
			} else {
				initPanelOnlyLayoutView();
			}
		}
	}

	/**
	 * 0 shows the PTZ panel and 1 the capture-only panel. 2 hides both panels and both recording
	 * tips. Any other value leaves the views unchanged.
	 */
	private void showPortControlPanelMode(int currentMode) {
		switch (currentMode) {
		case 0:

			mPortBinding.portPtzLayout.playerControlPanel.setVisibility(View.VISIBLE);
			mPortBinding.portNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.GONE);
			if (isRecorder) {
				TextView tv = (TextView) mPortBinding.portPtzLayout.playerControlPanel.findViewById(R.id.tv_live_control_panel_save);
				tv.setText(getString(R.string.bt_capture_n));
				// Japanese labels get 8sp and all other languages 12sp. The relabelled button text
				// differs in length between languages.
				String lang = getResources().getConfiguration().locale.getLanguage();
				if(lang.equals("ja")) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
				} else {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
				}
			}
			break;

		case 1:
			mPortBinding.portPtzLayout.playerControlPanel.setVisibility(View.GONE);
			mPortBinding.portNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.VISIBLE);
			if (isRecorder) {
				TextView tv;
				// JPEG cameras relabel tv_capture_only, others ib_save_text. This also needs a
				// valid currentPosition.
				if(mCameraList.get(currentPosition).isJpeg()) {
					tv = (TextView) mPortBinding.portNonPtzLayout.playerControlPanelCaptureOnly.findViewById(R.id.tv_capture_only);
				} else {
					tv = (TextView) mPortBinding.portNonPtzLayout.playerControlPanelCaptureOnly.findViewById(R.id.ib_save_text);
				}
				tv.setText(getString(R.string.bt_capture));
				String lang = getResources().getConfiguration().locale.getLanguage();
				if(lang.equals("ja")) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
				} else {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
				}
			}
			break;

		case 2:
			mPortBinding.portPtzLayout.playerControlPanel.setVisibility(View.GONE);
			mPortBinding.portNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.GONE);
			mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
			mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
