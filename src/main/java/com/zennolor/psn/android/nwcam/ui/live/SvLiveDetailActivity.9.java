package com.zennolor.psn.android.nwcam.ui.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayDetailActivity;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvPermissionUtils;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPanDirection;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVTiltDirection;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVZoomDirection;
import java.util.ArrayList;
import java.util.List;

/**
 * ライブ画面(詳細)のActivity
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,
        IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {

    /**
     * debug log tag
     */
    private static final String TAG = SvLiveDetailActivity.class.getSimpleName();

    /**
     * デバイス活動状態
     */
    private boolean isDeviceEnable;
    private boolean isPtzMode;
    private boolean isFishEyeMode;
    private boolean isMultiClick;
    private boolean isRecorder;

    private Handler mHandler;

    /**
     * IPVMediaPlayのクラスのインスタンス
     */
    private IPVMediaPlay mMediaPlay;

    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;
    /**
     * カメラステータス2のテキスト
     */
    private String status2 = null;

    /**
     * Camera型リスト
     */
    private List<Camera> mCameraList = new ArrayList<>();
    /**
     * 指定された位置
     */
    private int currentPosition = -1;
    /**
     * 録画状態
     */
    private boolean mIsStopBtn;
    private boolean mIsStopBtnBefore;


    /**
     * 使用可能なＳＤスロット数
     */
    private int mSdSlot;

    private Handler mHandlerRecordStatus;

    /**
     * 画像保存の目的
     */
    private synchronized void captureSave() {
        // Every control action returns early, without touching the status text, while the device
        // is not active.
        if (!isDeviceEnable) {
            return;
        }
        /* 写真の保存 */
        SvPermissionUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", new SvPermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                //直接保存進む
                try {
                    // A failed capture is only printed, and no picture is written.
                    Bitmap bitmap = mMediaPlay.capture();
                    SvCommonUtils.outputPicture(SvLiveDetailActivity.this, bitmap);
                } catch (IPVException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                //解釈ダイアログを表示して、許可ダイアログを表示する
                AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this, null,
                        getString(R.string.permission_request_message), getString(R.string.OK), null, false, (dialog12, which) -> SvPermissionUtils.requestPermission(SvLiveDetailActivity.this,
                                "android.permission.WRITE_EXTERNAL_STORAGE", 1), null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                //解釈ダイアログを表示して、許可ダイアログを表示する
                AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this, null,
                        getString(R.string.permission_request_message), getString(R.string.OK), "", false, (dialog1, which) -> SvPermissionUtils.requestPermission(SvLiveDetailActivity.this,
                                "android.permission.WRITE_EXTERNAL_STORAGE", 1), null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);

            }
        });
    }

    /**
     * カメラパン(左移動)の処理
     */
    private synchronized void longPanLeft() {
        if (!isDeviceEnable) {
            return;
        }
        // The status text is set before the command, so it stays shown even when the command
        // throws, because the exception is only printed.
        status2 = getString(R.string.bt_cnt1_3l);
        setTextStatus2();
        try {
            // Pan calls put the direction in the first argument and 1 in the third. Tilt calls put
            // the direction in the second argument and 1 in the fourth.
            mMediaPlay.cameraPan(IPVPanDirection.PAN_DIRECTION_LEFT, 0,
                    1, 0, 1);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * カメラパン(右移動)の処理
     */
    private synchronized void longPanRight() {
        if (!isDeviceEnable) {
            return;
        }

        status2 = getString(R.string.bt_cnt1_4r);
        setTextStatus2();
        try {
            mMediaPlay.cameraPan(IPVPanDirection.PAN_DIRECTION_RIGHT, 0,
                    1, 0, 1);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * カメラTILT(上昇)の処理
     */
    private synchronized void longTiltUp() {
        if (!isDeviceEnable) {
            return;
        }
        status2 = getString(R.string.bt_cnt1_2up);
        setTextStatus2();
        try {
            mMediaPlay.cameraPan(0, IPVTiltDirection.TILT_DIRECTION_UP,
                    0, 1, 1);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * カメラTILT(下降)の処理
     */
    private synchronized void longTiltDown() {
        if (!isDeviceEnable) {
            return;
        }
        status2 = getString(R.string.bt_cnt1_1dw);
        setTextStatus2();
        try {
            mMediaPlay.cameraPan(0, IPVTiltDirection.TILT_DIRECTION_DOWN,
                    0, 1, 1);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * カメラZoom(拡大)の処理
     */
    private synchronized void longZoomIn() {
        if (!isDeviceEnable) {
            return;
        }
        status2 = getString(R.string.bt_zoom_in);
        setTextStatus2();
        try {
            mMediaPlay.cameraZoom(
                    IPVZoomDirection.ZOOM_DIRECTION_WIDE,
                    1,
                    256);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * カメラZoom(縮小)の処理
     */
    private synchronized void longZoomOut() {
        if (!isDeviceEnable) {
            return;
        }
        status2 = getString(R.string.bt_zoom_out);
        setTextStatus2();
        try {
            mMediaPlay.cameraZoom(
                    IPVZoomDirection.ZOOM_DIRECTION_TELE,
                    1,
                    256);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * カメラフォーカスNear方向の処理
     */
    private synchronized void longFocusNear() {
        if (!isDeviceEnable) {
            return;
        }
        status2 = getString(R.string.bt_cnt5_2kin);
        setTextStatus2();
        try {
            mMediaPlay.cameraFocus(1, 1, 4096);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * カメラフォーカスFar方向の処理
     */
    private synchronized void longFocusFar() {
        if (!isDeviceEnable) {
            return;
        }
        status2 = getString(R.string.bt_cnt5_3en02);
        setTextStatus2();
        try {
            mMediaPlay.cameraFocus(0, 1, 4096);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * 録画の処理
     */
    private synchronized void recorder() {


        // currentPosition must be a valid index into mCameraList. Its initial value of -1 makes
        // ArrayList.get throw here and in the other methods that read the current camera.
        CameraExInfo cameraExInfo = mCameraList.get(currentPosition).getCameraExInfo();
        if (cameraExInfo != null && !cameraExInfo.isEnableSDPlay()) {
            String title = getString(R.string.can_not_record);
            String message = getString(R.string.sdrec_disable_sdplay);
            AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, title, message, getString(R.string.OK), null, false, null, null);
            dialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(dialog);
        }
        // mIsStopBtn chooses between stop and start. Starting happens only when at least one SD
        // slot is usable, so mSdSlot of zero or less sends nothing.
        if (mIsStopBtn) {
            // 録画中である場合は録画停止へ
            try {
                mMediaPlay.sdRecStop();
            } catch (IPVException e) {
                SVLog.log(TAG, "録画停止が異常。");
                e.printStackTrace();
            }
        } else {
            // mIsDouble records whether more than one slot was usable. The same sdRecStart call is
            // made in both cases.
            if (mSdSlot > 0) {
                if (mSdSlot > 1) {
                    // 二枚のＳＤが使用できる場合は、二枚にのみ録画を開始します。
                    mIsDouble = true;
                    try {
                        mMediaPlay.sdRecStart();
                    } catch (IPVException e) {
                        SVLog.log(TAG, "録画開始が異常。");
                        e.printStackTrace();
                    }
                } else {
                    mIsDouble = false;
                    try {
                        mMediaPlay.sdRecStart();
                    } catch (IPVException e) {
                        SVLog.log(TAG, "録画開始は異常です。");
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private boolean mIsDouble;

    /**
     * 録画のステータス
     *
     * @param isRecordingFlag trueの場合はＳＤ1とＳＤ2の両方のステータスを確認する
     * @return ビット1が立たず、ビット2が立っている場合のみtrue
     */
    private synchronized boolean recorderStatus(boolean isRecordingFlag) {
        if (isRecordingFlag) {
            int sdRecType = mMediaPlay.getSdRecStatus1();
            int sdRecType2 = mMediaPlay.getSdRecStatus2();
            if (1 == (sdRecType & 1)
                    || 1 == (sdRecType2 & 1)) {
                return false;
            } else if (2 == (sdRecType & 2)
                    || 2 == (sdRecType2 & 2)) {
                return true;
            }
        } else {
            // Only the first status is read here, so the second status has no effect when the flag
            // is false.
            int sdRecType = mMediaPlay.getSdRecStatus1();
            if (1 == (sdRecType & 1)) {
                return false;
            } else if (2 == (sdRecType & 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * マルチの画面
     */
    private synchronized void multi() {
        /* マルチ画面へ */
        endMediaPlay();
        // Playback is ended first so that the multi screen does not start while this screen's
        // stream is still running.
        Intent toMulti = new Intent(this, SvLiveMultiScreenActivity.class);
        // The extra is set only when the flag is true, so the receiver sees no extra at all,
        // rather than false, in the other case.
        if (isMultiClick) {
            toMulti.putExtra("isLiveFrom", isMultiClick);
        }
        startActivity(toMulti);
    }

    /**
     * 切り替えボタンの処理
     */
    private synchronized void switchBtn() {
        // The broadcast asks any multi screen listening for this action to close before the
        // playback screen opens.
        Intent intent = new Intent();
        intent.setAction("com.zennolor.psn.android.nwcam.MULTI_CLOSE");
        sendBroadcast(intent);

        // The selected index goes through GlobalManager rather than the intent, which carries no
        // extras. It must be stored before the playback activity starts.
        GlobalManager.getInstance().setPlayListItemPosition(currentPosition);
        Intent toPlayer = new Intent(this, SvPlayDetailActivity.class);
        startActivity(toPlayer);
        // This activity finishes itself, so Back from playback does not return to this live view.
        finish();
    }

    private synchronized void panTilt() {
        if (!isDeviceEnable) {
            return;
        }
        // Mode numbers used with setCurrentMode are 0 for pan/tilt, 1 for resolution, 2 for
        // preset, 3 for focus and 4 for capture. Each switch also clears the status text.
        SvLiveControlModel.setCurrentMode(0);
        status2 = null;
        setTextStatus2();
        initPanelLayoutView();
    }

    private synchronized void preset() {
        if (!isDeviceEnable) {
            return;
        }
        SvLiveControlModel.setCurrentMode(2);
        status2 = null;
        setTextStatus2();
        initPanelLayoutView();

    }

    private synchronized void resolution() {
        if (!isDeviceEnable) {
            return;
        }
        SvLiveControlModel.setCurrentMode(1);
        status2 = null;
        setTextStatus2();
        initPanelLayoutView();

    }

    private synchronized void focus() {
        if (!isDeviceEnable) {
            return;
        }
        SvLiveControlModel.setCurrentMode(3);
        status2 = null;
        setTextStatus2();
        initPanelLayoutView();

    }

    private synchronized void capture() {
        if (!isDeviceEnable) {
            return;
        }
        SvLiveControlModel.setCurrentMode(4);
        status2 = null;
        setTextStatus2();
        initPanelLayoutView();

    }

    private synchronized void captureOnly() {
        if (!isDeviceEnable) {
            return;
        }
        // For non-PTZ panels, mode 0 is capture and 1 is resolution. Only the capture switch also
        // hides the title buttons.
        SvLiveControlModel.setCurrentNonPtzMode(0);
        hideTitleBtn();
        status2 = null;
        setTextStatus2();
        initPanelOnlyLayoutView();

    }

    private synchronized void resolutionOnly() {
        if (!isDeviceEnable) {
            return;
        }
        SvLiveControlModel.setCurrentNonPtzMode(1);
        status2 = null;
        setTextStatus2();
        initPanelOnlyLayoutView();

    }

    boolean cnt3320Selected;
    boolean cnt3640Selected;
    boolean cnt31280Selected;

    /**
     * 縦パネルコントロールビューの初期化
     */
    private synchronized void initPortControlView() {
        //HD XGA SXGAリセット
        showTitleBtn();
        status2 = null;
        setTextStatus2();
        // The resolution selection flags and the previous recording state are reset each time the
        // panel is rebuilt, and the recording tips start hidden.
        mIsStopBtnBefore = false;
        cnt3320Selected = false;
        cnt3640Selected = false;
        cnt31280Selected = false;

        mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
        mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);

        mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.setVisibility(View.GONE);
        mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.GONE);
        mPortBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailPortraitPanel.setVisibility(View.GONE);
        mPortBinding.liveDetailTitle.ivTitleCameraSetting.setVisibility(View.GONE);

        // A fish-eye camera without PTZ takes the same path as a plain non-PTZ camera and opens in
        // resolution mode 1.
        if (isFishEyeMode) {
            if (!isFishEyePTZ()) {
                SvLiveControlModel.setCurrentNonPtzMode(1);

                initPanelOnlyLayoutView();
                //JPEGカメラの場合
                if (mCameraList.get(currentPosition).isJpeg()) {
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.VISIBLE);
                } else {
                    if (!isRecorder) {
                        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                SvLiveControlModel.setCurrentMode(0);

                initPanelLayoutView();
                // PTZ layouts in portrait show the second and third rows and hide the fourth.
                mPortBinding.portPtzLayout.llSecondRow.setVisibility(View.VISIBLE);
                mPortBinding.portPtzLayout.llThirdRow.setVisibility(View.VISIBLE);
                mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
            }
        } else {
            if (isPtzMode) {
                //PTZカメラ
                SvLiveControlModel.setCurrentMode(0);

                initPanelLayoutView();
                mPortBinding.portPtzLayout.llSecondRow.setVisibility(View.VISIBLE);
                mPortBinding.portPtzLayout.llThirdRow.setVisibility(View.VISIBLE);
                mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);

            } else {
                //非PTZカメラ

                SvLiveControlModel.setCurrentNonPtzMode(1);

                initPanelOnlyLayoutView();
                //JPEGカメラの場合
                if (mCameraList.get(currentPosition).isJpeg()) {
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.VISIBLE);
                } else {
                    if (!isRecorder) {
                        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 横のコントロールパネルビューの初期化
     */
    private synchronized void initLandControlView() {
        showTitleBtn();
        status2 = null;
        setTextStatus2();
        cnt3320Selected = false;
        cnt3640Selected = false;
        cnt31280Selected = false;
        mIsStopBtnBefore = false;

        mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
        mLandBinding.recordingTipPtz.recordingTipText.setVisibility(View.GONE);

        mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.setVisibility(View.GONE);
        mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.GONE);
        mLandBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailLandscapePanel.setVisibility(View.GONE);
        mLandBinding.liveDetailTitle.ivTitleCameraSetting.setVisibility(View.GONE);

        // The landscape branches mirror the portrait ones, but a PTZ layout only makes llLand1
        // visible.
        if (isFishEyeMode) {
            if (!isFishEyePTZ()) {
                SvLiveControlModel.setCurrentNonPtzMode(1);
                initPanelOnlyLayoutView();
                if (mCameraList.get(currentPosition).isJpeg()) {
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.VISIBLE);
                } else {
                    if (!isRecorder) {
                        mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                SvLiveControlModel.setCurrentMode(0);
                initPanelLayoutView();
                mLandBinding.landPtzLayout.llLand1.setVisibility(View.VISIBLE);
            }
        } else {
            if (isPtzMode) {
                //PTZカメラ
                SvLiveControlModel.setCurrentMode(0);
                initPanelLayoutView();
                mLandBinding.landPtzLayout.llLand1.setVisibility(View.VISIBLE);

            } else {

                SvLiveControlModel.setCurrentNonPtzMode(1);
                //非PTZカメラ

                initPanelOnlyLayoutView();
                //JPEGカメラの場合
                if (mCameraList.get(currentPosition).isJpeg()) {
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.VISIBLE);
                } else {
                    if (!isRecorder) {
                        mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    /**
     * SDK動画再生の終了
     */
    private void endMediaPlay() {

        // Handler messages are cleared only when a player exists. Queued messages are removed
        // before stop and finish so that no pending handler work runs against a player that has
        // already been stopped.
        if (mMediaPlay != null) {
            if (mHandlerRecordStatus != null) {
                mHandlerRecordStatus.removeMessages(1);
                mHandlerRecordStatus.removeMessages(2);
            }
            if (mHandler != null) {
                mHandler.removeMessages(10001);
                mHandler.removeMessages(10002);
                mHandler.removeMessages(10003);
                mHandler.removeMessages(10004);
                mHandler.removeMessages(10005);
                mHandler.removeMessages(10006);
                mHandler.removeMessages(10007);
                mHandler.removeMessages(10008);
            }

            // Any Exception from stop or finish is only printed, so callers such as multi() always
            // go on to the next screen.
            try {
                mMediaPlay.stop();
                mMediaPlay.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 操作パネル１の表示・非表示を設定
     *
     * @param flag 表示する場合はtrue
     */
    private void showControlPanel1(boolean flag) {
        // Type 3 cameras always hide the resolution layout, whatever the flag. A null entry in the
        // list falls back to the flag. Only the portrait binding is changed.
        Camera currentCamera = mCameraList.get(currentPosition);
        if (currentCamera != null) {
            if (currentCamera.getType() == 3) {
                mPortBinding.portPtzLayout.resolutionLayout.setVisibility(View.GONE);
            } else {

                if (flag) {
                    mPortBinding.portPtzLayout.resolutionLayout.setVisibility(View.VISIBLE);
                } else {
                    mPortBinding.portPtzLayout.resolutionLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (flag) {
                mPortBinding.portPtzLayout.resolutionLayout.setVisibility(View.VISIBLE);
            } else {
                mPortBinding.portPtzLayout.resolutionLayout.setVisibility(View.GONE);
            }
        }
    }

}
