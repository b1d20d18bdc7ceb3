package com.zennolor.psn.android.nwcam.ui.live;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.ArrayList;
import java.util.List;

/**
 * Live detail screen for the camera at currentPosition in mCameraList. It keeps separate portrait
 * and landscape bindings and handles clicks, long clicks, media play events and adapter item
 * clicks.
 */
public class SvLiveDetailActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnLongClickListener,
        IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {

    /**
     * Only the binding that matches the current orientation is touched. isPort() picks the branch,
     * so code that runs in one orientation never reads the other binding.
     */
    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;

    private SvLiveDetailAdapter mAdapter;

    private boolean isShowMultiBtn;
    /**
     * Starts at -1, so every mCameraList.get(currentPosition) below needs a valid index set first,
     * or it throws IndexOutOfBoundsException.
     */
    private int currentPosition = -1;
    /**
     * Entries may be null. Each lookup checks for null and treats a null camera like a camera
     * whose type is not 3.
     */
    private List<Camera> mCameraList = new ArrayList<>();
    // IProMiniの判断
    private boolean isIproMini;

    // デバイスへの接続確認。未接続の場合はfalse（画面表示、非表示などの制御用）
    private boolean isDeviceEnable;
    // レコーダーの判断．レコーダーの場合はtrue,カメラの場合はfalse
    private boolean isRecorder;

    /**
     * Set true only after setResolution has restarted live playback. It is cleared on the failure
     * path inside the main-thread task, so it changes later than isDeviceEnable.
     */
    private boolean isFishEyeResolution;

    /**
     * Holds the JPEG resolution and is reused as-is for every restart of live playback.
     */
    private IPVLiveConfig mLiveConfig;

    private IPVMediaPlay mMediaPlay;

    /**
     * Portrait panel for the non-PTZ layout. When live, type 3 shows the save row and hides the
     * resolution row and left button; other types and a null camera show the resolution row. When
     * not live, a recorder shows the divider and the "resolution none" row, and a camera shows the
     * save row.
     */
    private void showControlPanel2(boolean isLive) {
        if (isLive) {
            // Read only when isLive is true, so the non-live branch works even while
            // currentPosition is still unset.
            Camera mCamera = mCameraList.get(currentPosition);
            if (mCamera != null) {
                if (mCamera.getType() == 3) {
                    mPortBinding.portNonPtzLayout.llLiveControlPanelLandscape.setVisibility(View.VISIBLE);
                    mPortBinding.portNonPtzLayout.divideLine.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.VISIBLE);
                    mPortBinding.portNonPtzLayout.ibLeftBtn.setVisibility(View.GONE);
                } else {
                    mPortBinding.portNonPtzLayout.llLiveControlPanelLandscape.setVisibility(View.VISIBLE);
                    mPortBinding.portNonPtzLayout.divideLine.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.VISIBLE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                }
            } else {
                mPortBinding.portNonPtzLayout.llLiveControlPanelLandscape.setVisibility(View.VISIBLE);
                mPortBinding.portNonPtzLayout.divideLine.setVisibility(View.GONE);
                mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.VISIBLE);
                mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
            }
        } else {
            if (isRecorder) {
                // レコーダーの場合
                mPortBinding.portNonPtzLayout.llLiveControlPanelLandscape.setVisibility(View.GONE);
                mPortBinding.portNonPtzLayout.divideLine.setVisibility(View.VISIBLE);
                mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
                mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.VISIBLE);
            } else {
                // カメラの場合
                mPortBinding.portNonPtzLayout.llLiveControlPanelLandscape.setVisibility(View.VISIBLE);
                mPortBinding.portNonPtzLayout.divideLine.setVisibility(View.GONE);
                mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
                mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.VISIBLE);
                mPortBinding.portNonPtzLayout.ibLeftBtn.setVisibility(View.GONE);
            }
        }
    }

    // 横画面UI制御用（PTZの場合）
    private void showControlPanel3(boolean isLive) {
        Camera mCamera = mCameraList.get(currentPosition);
        if (mCamera != null) {
            if (mCamera.getType() == 3) {
                mLandBinding.landPtzLayout.resolNtx.setVisibility(View.GONE);
            } else {
                if (isLive) {
                    mLandBinding.landPtzLayout.resolNtx.setVisibility(View.VISIBLE);
                } else {
                    mLandBinding.landPtzLayout.resolNtx.setVisibility(View.GONE);
                }
            }
        } else {
            if (isLive) {
                mLandBinding.landPtzLayout.resolNtx.setVisibility(View.VISIBLE);
            } else {
                mLandBinding.landPtzLayout.resolNtx.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Landscape panel for the non-PTZ layout, with the same branch structure as showControlPanel2.
     */
    private void showControlPanel4(boolean isLive) {
        if (isLive) {
            Camera mCamera = mCameraList.get(currentPosition);
            if (mCamera != null) {
                if (mCamera.getType() == 3) {
                    // The type-3 branch does not touch the info row, so it keeps whatever
                    // visibility an earlier call left.
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.VISIBLE);
                    mLandBinding.landNonPtzLayout.ibLeftBtn2.setVisibility(View.GONE);
                } else {
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.VISIBLE);
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyInfo.setVisibility(View.VISIBLE);
                }
            } else {
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.VISIBLE);
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyInfo.setVisibility(View.VISIBLE);
            }
        } else {
            if (isRecorder) {
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.VISIBLE);
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyInfo.setVisibility(View.GONE);
            } else {
                // カメラの場合
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.VISIBLE);
                mLandBinding.landNonPtzLayout.ibLeftBtn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * マルチ画面／カメラ切替画面／カメラ設定画面ボタン表示非表示制御
     */
    private void setTitleBtnStatus() {
        // Buttons hide when the non-PTZ mode is 0 or 2 to 8, or the current mode is 5 to 11. For
        // example, a non-PTZ mode of 1 with a current mode of 4 shows them. Every test is OR-ed,
        // so reordering them does not change the result.
        if (SvLiveControlModel.getCurrentNonPtzMode() == 0
                || SvLiveControlModel.getCurrentNonPtzMode() == 2
                || SvLiveControlModel.getCurrentMode() == 5
                || SvLiveControlModel.getCurrentNonPtzMode() == 3
                || SvLiveControlModel.getCurrentMode() == 6
                || SvLiveControlModel.getCurrentNonPtzMode() == 4
                || SvLiveControlModel.getCurrentMode() == 7
                || SvLiveControlModel.getCurrentNonPtzMode() == 8
                || SvLiveControlModel.getCurrentMode() == 11
                || SvLiveControlModel.getCurrentNonPtzMode() == 5
                || SvLiveControlModel.getCurrentMode() == 8
                || SvLiveControlModel.getCurrentNonPtzMode() == 7
                || SvLiveControlModel.getCurrentMode() == 10
                || SvLiveControlModel.getCurrentNonPtzMode() == 6
                || SvLiveControlModel.getCurrentMode() == 9) {
            hideTitleBtn();
        } else {
            showTitleBtn();
        }
    }


    /**
     * Multi follows isShowMultiBtn, and switch is hidden only for type 3. Settings shows only for
     * a non-recorder whose device reports isEnableSetting().
     */
    private void showTitleBtn() {
        if (isPort()) {
            mPortBinding.liveDetailTitle.ivTitleMulti.setVisibility(isShowMultiBtn ? View.VISIBLE : View.GONE);
            // This read comes before the empty-list reload below, so the list must already hold
            // currentPosition at this point.
            Camera camera = mCameraList.get(currentPosition);
            if (camera != null) {
                if (camera.getType() == 3) {
                    mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.GONE);
                } else {
                    mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
                }
            } else {
                mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
            }
            if (!isRecorder) {
                // An empty or null list is refilled from SvDeviceCameraManager before the second
                // lookup. The refilled list must still contain currentPosition.
                if (mCameraList == null || mCameraList.size() == 0) {
                    mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
                }
                Camera camera2 = mCameraList.get(currentPosition);
                // With no device, the settings button keeps the visibility it had before this
                // call.
                if (camera2.getIpvDevice() != null) {
                    if (isIproMini) {
                        if (camera2.getIpvDevice().isEnableSetting()) {
                            mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.VISIBLE);
                        } else {
                            mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
                        }
                    } else {
                        if (camera2.getIpvDevice().isEnableSetting()) {
                            mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.VISIBLE);
                        } else {
                            mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // レコーダーに設定ボタンを表示しない
                mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
            }
        } else {
            mLandBinding.liveDetailTitle.ivTitleMulti.setVisibility(isShowMultiBtn ? View.VISIBLE : View.GONE);
            Camera camera = mCameraList.get(currentPosition);
            if (camera != null) {
                if (camera.getType() == 3) {
                    mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.GONE);
                } else {
                    mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
                }
            } else {
                mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
            }
            if (!isRecorder) {
                // Same reload rule as the portrait branch. The first lookup above already requires
                // a filled list.
                if (mCameraList == null || mCameraList.size() == 0) {
                    mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
                }
                Camera camera2 = mCameraList.get(currentPosition);

                // With no device, the settings button keeps its previous visibility.
                if (camera2.getIpvDevice() != null) {

                    if (isIproMini) {
                        if (camera2.getIpvDevice().isEnableSetting()) {
                            mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.VISIBLE);
                        } else {
                            mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
                        }
                    } else {
                        if (camera2.getIpvDevice().isEnableSetting()) {
                            mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.VISIBLE);
                        } else {
                            mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides all three buttons whatever isShowMultiBtn or the camera type is.
     */
    private void hideTitleBtn() {
        if (isPort()) {
            mPortBinding.liveDetailTitle.ivTitleMulti.setVisibility(View.GONE);
            mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.GONE);
            mPortBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
        } else {
            mLandBinding.liveDetailTitle.ivTitleMulti.setVisibility(View.GONE);
            mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.GONE);
            mLandBinding.liveDetailTitle.ivTitleSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Stops playback, stores the new JPEG resolution in mLiveConfig and restarts live playback
     * with it. Only a full restart returns early. A null camera, an empty camera ex ID or any
     * exception all fall through to the error dialog.
     */
    private void setResolution(int res_type) {
        try {
            // Playback is stopped first, so a failure later in the try block leaves the stream
            // stopped and the error dialog shown.
            mMediaPlay.stop();

            Camera mCamera = mCameraList.get(currentPosition);
            if (mCamera != null) {

                // Applied to the config before startLiveWithConfig, so the restart uses the new
                // resolution.
                mLiveConfig.setJpegResolution(res_type);
                String cameraId = mCamera.getCameraExId();
                // TextUtils.isEmpty is true for both null and "". Either one skips the restart and
                // leads to the error path.
                if (!TextUtils.isEmpty(cameraId)) {
                    isDeviceEnable = true;

                    mMediaPlay.setCameraId(cameraId);
                    mMediaPlay.startLiveWithConfig(mLiveConfig);
                    isFishEyeResolution = true;
                    return;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on the calling thread right away. The view, adapter and dialog work is posted to the
        // main thread because those objects may only be changed there.
        isDeviceEnable = false;
        SvThreadPoolUtils.mainThread().execute(() -> {
            hideProgressBar();
            mAdapter.setImgType(1);
            isFishEyeResolution = false;
            String dialogTitle = getString(R.string.error_dialog_title);
            String dialogText = getString(R.string.error_connect_message);
            // Uses a single OK button and passes false to the dialog helper. No listener is given,
            // so the dialog only closes.
            AlertDialog mDialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this, dialogTitle, dialogText,
                    getString(R.string.OK), null, false, null, null);
            mDialog.show();
            /// 根据主题切换弹框字体颜色
            SvDialogUtils.getInstance().setTextColorByTheme(mDialog);
        });
    }

    //根据主题切换界面样式
    private void setPortViewColorByTheme() {
        //改变状态栏
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);

        // Mode 0 gives the light colours and mode 1 the dark. Any other value leaves the views as
        // they are.
        if (ThemeManager.getInstance().getCurrentThemeMode() == 0) {
                showPortViewColorByTheme(true);
        }
        else if (ThemeManager.getInstance().getCurrentThemeMode() == 1) {
            showPortViewColorByTheme(false);
        }
    }

    /**
     * Recolours the portrait root, title and both bottom panels, PTZ and non-PTZ. Both panels are
     * recoloured so either one is right once it becomes visible.
     */
    private void showPortViewColorByTheme(boolean isLightTheme) {
        // 根布局  切换主题时候修改
        mPortBinding.rlLiveDetailPortLayout.setBackgroundResource(isLightTheme ? R.color.default_root_view_background_light :
                R.color.default_root_view_background_dark);
        //界面top bar switch相关的配色修改
        mPortBinding.liveDetailTitle.tvTitleText.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_title_text_light) :
                ContextCompat.getColor(this, R.color.default_title_text_dark));
        mPortBinding.liveDetailTitle.clTitleLayout.setBackgroundResource(R.drawable.titlebar_background_light);
        //画面下部Panel
        //PTZ支持的机型
        // 画面 下部panel相关的配色修改
        mPortBinding.portPtzLayout.liveControlPanelStatus1.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_dark) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mPortBinding.portPtzLayout.liveControlPanelStatus2.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_light));
        // 背景
        mPortBinding.portPtzLayout.llLiveControlPanel.setBackground(isLightTheme ?  ContextCompat.getDrawable(this, R.drawable.background_player_control_panel_top_light):
                         ContextCompat.getDrawable(this, R.drawable.background_player_control_panel_top_light));
        // text
        mPortBinding.portPtzLayout.tvLiveControlPanelPantilt.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mPortBinding.portPtzLayout.tvLiveControlPanelZoom.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mPortBinding.portPtzLayout.tvLiveControlPanelPreset.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mPortBinding.portPtzLayout.tvLiveControlPanelResolution.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mPortBinding.portPtzLayout.tvLiveControlPanelFocus.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mPortBinding.portPtzLayout.tvLiveControlPanelSave.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));

        //PTZ不支持
        mPortBinding.portNonPtzLayout.liveControlPanelStatus1CaptureOnly.setTextColor(
                isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_dark) :
                        ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mPortBinding.portNonPtzLayout.liveControlPanelStatus2CaptureOnly.setTextColor(
                isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                        ContextCompat.getColor(this, R.color.default_control_panel_text_light));
        mPortBinding.portNonPtzLayout.llLiveControlPanelLandscape.setBackgroundResource(R.drawable.background_player_control_panel_top_light);
    }

    //根据主题切换界面样式
    private void setLandViewColorByTheme() {
        // Unlike the portrait version, this does not change the status bar colour. Theme values
        // other than 0 and 1 leave the views as they are.
        if (ThemeManager.getInstance().getCurrentThemeMode() == 0) {
            showLandViewColorByTheme(true);
        }
        else if (ThemeManager.getInstance().getCurrentThemeMode() == 1) {
            showLandViewColorByTheme(false);
        }

    }

    private void showLandViewColorByTheme(boolean isLightTheme) {
        // 根布局  切换主题时候修改
        mLandBinding.rlLiveDetailLandLayout.setBackgroundResource(R.color.default_root_view_background_dark);
        //界面上部top bar
        mLandBinding.liveDetailTitle.tvTitleText.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_title_text_light) :
                ContextCompat.getColor(this, R.color.default_title_text_dark));
        mLandBinding.liveDetailTitle.clTitleLayout.setBackgroundResource(R.color.default_bar_bg_light_land);

        //画面左侧
        //PTZ支持
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapePantilt.setGlowTextViewColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapeZoom.setGlowTextViewColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapePreset.setGlowTextViewColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapeResolution.setGlowTextViewColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mLandBinding.landPtzLayout.tvLiveControlPanelLandscapeFocus.setGlowTextViewColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mLandBinding.landPtzLayout.tvLiveControlPanelSave.setGlowTextViewColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mLandBinding.landPtzLayout.liveControlPanelStatus1.setTextColor(
                isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_dark) :
                        ContextCompat.getColor(this, R.color.default_control_panel_text_dark));
        mLandBinding.landPtzLayout.liveControlPanelStatus2.setTextColor(
                isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                        ContextCompat.getColor(this, R.color.default_control_panel_text_light));

        //PTZ不支持
        mLandBinding.landNonPtzLayout.tvCaptureOnly.setTextColor(isLightTheme ? ContextCompat.getColor(this, R.color.default_control_panel_text_light) :
                ContextCompat.getColor(this, R.color.default_control_panel_text_dark));

    }
}
