package com.zennolor.psn.android.nwcam.ui.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraBasicPanel;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraDatePanel;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraVideoStreamsPanel;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvPermissionUtils;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.ArrayList;
import java.util.List;

/**
 * Live Detail Activity
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener, IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {

    private int mScrolled;

    private List<Camera> mCameraList = new ArrayList<>();
    private SvLiveDetailAdapter mAdapter;
    private int currentPosition = -1;
    private boolean isRecorder;
    private boolean isFishEyeMode;
    private boolean isFishEyeResolution;

    private IPVMediaPlay mMediaPlay;
    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;
    private IPVCameraImageSetting mIPVCameraImageSetting;
    private boolean isShowMultiBtn;
    private boolean isFromMultiScreenActivity;
    private boolean isPtzMode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // the arrays are empty when the permission request was interrupted
        if (permissions.length == 0) {
            return;
        }
        // Only the first permission of the request is checked, and only its result leads to a
        // capture.
        SvPermissionUtils.onRequestPermissionResult(this, permissions[0], grantResults,
                new SvPermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        try {
                            // The capture happens only after permission is granted. If the player
                            // throws, the error is printed and no picture is saved.
                            Bitmap bitmap = mMediaPlay.capture();
                            SvCommonUtils.outputPicture(SvLiveDetailActivity.this, bitmap);
                        } catch (IPVException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        // permission denied
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                        // After "don't ask again" the system no longer shows its prompt. The
                        // dialog's OK opens the app's settings page so the permission can be
                        // granted there.
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this,
                                "Request permission","We need relevant permissions to realize the function. Click Go to go to the application settings interface. Please turn on the relevant permissions of the application.",
                                getString(R.string.OK), null, false, (dialog1, which) -> SvPermissionUtils.toAppSetting(SvLiveDetailActivity.this), null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                });
    }

    private void initLayout() {
        if (isPort()) {
            mPortBinding = ActivitySvLiveDetailPortraitBinding.inflate(getLayoutInflater());
            setContentView(mPortBinding.getRoot());
            // Portrait keeps the status bar, while landscape below hides it for a full-screen
            // picture.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initPortRecyclerView();
            setPortViewColorByTheme();
        } else {
            mLandBinding = ActivitySvLiveDetailLandscapeBinding.inflate(getLayoutInflater());
            setContentView(mLandBinding.getRoot());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initLandRecyclerView();
            setLandViewColorByTheme();
        }
    }

    private void initPortraitView() {
        // currentPosition must be a valid index into mCameraList here, or get throws.
        Camera camera = mCameraList.get(currentPosition);
        // A recorder entry with mode type 1 hides the multi-screen button. This method never sets
        // the flag back to true.
        if (isRecorder && camera != null && camera.getModeType() == 1) {
            isShowMultiBtn = false;
        }
        mPortBinding.liveDetailTitle.ivTitleMulti.setVisibility(isShowMultiBtn ? View.VISIBLE : View.GONE);
        Camera currentCamera = mCameraList.get(currentPosition);
        if (currentCamera != null) {
            // Type 3 has no switch button. A missing camera still shows it.
            if (currentCamera.getType() == 3) {
                mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.GONE);
            } else {
                mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
        }
        if (!isFishEyeMode) {
            // Panel mode 1 is used when not in PTZ and 0 when in PTZ. For fish-eye cameras this
            // follows isFishEyePTZ instead of isPtzMode.
            showPortControlPanelMode(!isPtzMode ? 1 : 0);
            setStatusText(isPtzMode);
        } else {
            showPortControlPanelMode(!isFishEyePTZ() ? 1 : 0);
            setStatusText(isFishEyePTZ());
        }
        initPortClick();
        initPortTouchClick();
        // The image setting is only handed over for cameras, not for recorders.
        if (!isRecorder) {
            SvLiveCameraSetting.getInstance().setIPVCameraImageSetting(mIPVCameraImageSetting);
        }
    }

    private void initPortRecyclerView() {
        // -1 means no camera has been chosen yet. Only then is the position taken from the live
        // list. On later calls the position already reached by scrolling is kept.
        if (currentPosition == -1) {
            currentPosition = GlobalManager.getInstance().getLiveListItemPosition();
        }
        mAdapter = new SvLiveDetailAdapter(this, mPortBinding.rcvLivePlayerPortrait, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // This only stores a pending position before the adapter is attached. The layout manager
        // applies it on the first layout, so the list opens on the chosen camera.
        layoutManager.scrollToPositionWithOffset(currentPosition, 0);
        mPortBinding.rcvLivePlayerPortrait.setLiveDetailActivity(this);
        mPortBinding.rcvLivePlayerPortrait.setLayoutManager(layoutManager);
        mPortBinding.rcvLivePlayerPortrait.setHasFixedSize(true);
        // Makes each fling settle on exactly one full-width page. The half-page check above relies
        // on that.
        new PagerSnapHelper().attachToRecyclerView(mPortBinding.rcvLivePlayerPortrait);
        mPortBinding.rcvLivePlayerPortrait.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int width = recyclerView.getWidth();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // switch camera only after scrolling more than half a page
                    if (Math.abs(mScrolled) - width / 2 > 0) {
                        // The snap can settle on the page already shown. In that case the stream
                        // and controls are kept as they are.
                        if (lastVisiblePosition == currentPosition) {
                            return;
                        }
                        // currentPosition must be updated first, because the control view,
                        // GlobalManager and initData below all read the new camera from it.
                        currentPosition = lastVisiblePosition;
                        isFishEyeResolution = false;
                        // Puts the control model back to mode 0 and non-PTZ mode 1 before the
                        // control view is rebuilt, so no PTZ or settings state carries over from
                        // the previous camera.
                        SvLiveControlModel.setCurrentMode(0);
                        SvLiveControlModel.setCurrentNonPtzMode(1);
                        initPortControlView();
                        // Image type 2 and panel mode 2 are set before initData reloads the stream
                        // for the new camera.
                        mAdapter.setImgType(2);
                        GlobalManager.getInstance().setLiveDetailPosition(currentPosition);
                        showPortControlPanelMode(2);
                        initData();
                        if (!isRecorder) {
                            // The title numbers cameras from 1, so position 0 shows as camera 1.
                            mPortBinding.liveDetailTitle.tvTitleText.setText(String.format(getString(R.string.live_title),
                                    getString(R.string.model_camera) + (currentPosition + 1)));
                        }
                    }
                    mScrolled = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipes to either side add up here, so one drag can partly cancel itself. The
                // total is measured from zero when the list goes idle.
                mScrolled = mScrolled + dx;
            }
        });
        mPortBinding.rcvLivePlayerPortrait.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick() {
        // A tap on the player brings back the bottom buttons only in landscape. In portrait it
        // does nothing.
        if (!isPort()) {
            showLandBottomBtn();
        }
    }

    @Override
    public void onBackPressed() {
        if (isPort()) {
            // Back closes the innermost open panel first. Only when no panel is visible does the
            // activity itself leave.
            if (mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.getVisibility() == View.VISIBLE) {
                mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.setVisibility(View.GONE);
                initPortControlView();
                showTitleBtn();
            } else if (mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.getVisibility() == View.VISIBLE) {
                // Back presses within 1000 ms of the last recorded click are ignored. The
                // timestamp lives in GlobalManager, so clicks elsewhere also start this window.
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.GONE);
                SvLiveControlModel.setCurrentMode(0);
                SvLiveControlModel.setCurrentNonPtzMode(1);
                initPortControlView();
                showTitleBtn();
            } else if (mPortBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailPortraitPanel.getVisibility() == View.VISIBLE) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                TextView statusTextView = (TextView) mPortBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailPortraitPanel.findViewById(R.id.live_control_panel_status1_capture_only);
                boolean isSeted = true;
                // isSeted starts as true. Only the panel whose title matches the status text is
                // asked, and a panel with no instance counts as saved, so back closes without
                // asking.
                if (CameraBasicPanel.instance != null && statusTextView.getText().toString().equals(getString(R.string.camera_basic_title))) {
                    isSeted = CameraBasicPanel.instance.isSeted();
                }
                if (CameraDatePanel.instance != null && statusTextView.getText().toString().equals(getString(R.string.camera_date_title))) {
                    isSeted = CameraDatePanel.instance.isSeted();
                }
                if (CameraVideoStreamsPanel.instance != null && statusTextView.getText().toString().equals(getString(R.string.camera_video_streams_title))) {
                    isSeted = CameraVideoStreamsPanel.instance.isSeted();
                }
                // Unsaved changes need a confirmation. Yes does the same as the saved case below:
                // it returns to the settings list (mode 6, non-PTZ mode 3). No only closes the
                // dialog.
                if (!isSeted) {
                    AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this,
                            null, getString(R.string.camera_setting_discard_popup),
                            getString(R.string.setting_dialog_yes), getString(R.string.setting_dialog_no),
                            true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SvLiveControlModel.setCurrentMode(6);
                                    SvLiveControlModel.setCurrentNonPtzMode(3);
                                    mPortBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailPortraitPanel.setVisibility(View.GONE);
                                    mPortBinding.liveDetailTitle.ivTitleCameraSetting.setVisibility(View.GONE);
                                    mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.VISIBLE);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                } else {
                    SvLiveControlModel.setCurrentMode(6);
                    SvLiveControlModel.setCurrentNonPtzMode(3);
                    mPortBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailPortraitPanel.setVisibility(View.GONE);
                    mPortBinding.liveDetailTitle.ivTitleCameraSetting.setVisibility(View.GONE);
                    mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.VISIBLE);
                }
            } else {
                // When opened from the multi-screen view, the default back returns there.
                // Otherwise the app goes to the main screen.
                if (isFromMultiScreenActivity) {
                    super.onBackPressed();
                } else {
                    // Thumbnail requests are turned back on before leaving, so the main list can
                    // fetch images again.
                    SvDeviceRecorderManager.getInstance(SvLiveDetailActivity.this).setCanRequestThumb(true);
                    SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
                    Intent intent = new Intent(SvLiveDetailActivity.this, SvMainActivity.class);
                    // With CLEAR_TOP, an SvMainActivity already in the task is brought forward and
                    // the activities above it are finished. No second copy is stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            if (mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.getVisibility() == View.VISIBLE) {
                mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.setVisibility(View.GONE);
                // In landscape the normal control layout must also be made visible again, or the
                // screen stays without controls.
                mLandBinding.landLayout.setVisibility(View.VISIBLE);
                initLandControlView();
                showTitleBtn();
            } else if (mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.getVisibility() == View.VISIBLE) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.GONE);
                SvLiveControlModel.setCurrentMode(0);
                SvLiveControlModel.setCurrentNonPtzMode(1);
                mLandBinding.landLayout.setVisibility(View.VISIBLE);
                initLandControlView();
                showTitleBtn();
            } else if (mLandBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailLandscapePanel.getVisibility() == View.VISIBLE) {
                // Same 1000 ms guard and discard check as the portrait branch, on the landscape
                // views.
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                TextView statusTextView = (TextView) mLandBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailLandscapePanel.findViewById(R.id.live_control_panel_status1_capture_only);
                boolean isSeted = true;
                if (CameraBasicPanel.instance != null && statusTextView.getText().toString().equals(getString(R.string.camera_basic_title))) {
                    isSeted = CameraBasicPanel.instance.isSeted();
                }
                if (CameraDatePanel.instance != null && statusTextView.getText().toString().equals(getString(R.string.camera_date_title))) {
                    isSeted = CameraDatePanel.instance.isSeted();
                }
                if (CameraVideoStreamsPanel.instance != null && statusTextView.getText().toString().equals(getString(R.string.camera_video_streams_title))) {
                    isSeted = CameraVideoStreamsPanel.instance.isSeted();
                }
                if (!isSeted) {
                    AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this,
                            null, getString(R.string.camera_setting_discard_popup),
                            getString(R.string.setting_dialog_yes), getString(R.string.setting_dialog_no),
                            true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SvLiveControlModel.setCurrentMode(6);
                                    SvLiveControlModel.setCurrentNonPtzMode(3);
                                    mLandBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailLandscapePanel.setVisibility(View.GONE);
                                    mLandBinding.liveDetailTitle.ivTitleCameraSetting.setVisibility(View.GONE);
                                    mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.VISIBLE);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                } else {
                    SvLiveControlModel.setCurrentMode(6);
                    SvLiveControlModel.setCurrentNonPtzMode(3);
                    mLandBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailLandscapePanel.setVisibility(View.GONE);
                    mLandBinding.liveDetailTitle.ivTitleCameraSetting.setVisibility(View.GONE);
                    mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.VISIBLE);
                }
            } else {
                if (isFromMultiScreenActivity) {
                    super.onBackPressed();
                } else {
                    SvDeviceRecorderManager.getInstance(SvLiveDetailActivity.this).setCanRequestThumb(true);
                    SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
                    Intent intent = new Intent(SvLiveDetailActivity.this, SvMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

}
