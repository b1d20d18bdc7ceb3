package com.zennolor.psn.android.nwcam.ui.live;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view of one camera, either standalone or a channel of a recorder, with separate portrait
 * and landscape bindings. Only the binding for the current orientation is used at a time.
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, IPVMediaPlay.IPVMediaPlayListener,
        SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {


    private static final String TAG = SvLiveDetailActivity.class.getSimpleName();
    private Handler mHandler;
    private ActivitySvLiveDetailPortraitBinding mPortBinding;
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;
    private SvLiveDetailAdapter mAdapter;

    private boolean isRecorder;
    private Camera mCurrentRecorder;
    private List<Camera> mCameraList = new ArrayList<>();
    /**
     * Index into mCameraList of the channel being shown; -1 until it is set.
     */
    private int currentPosition = -1;
    private boolean isPtzMode, isFishEyeMode;


    private boolean mIsDouble;
    private Button mBtnRecord;
    private TextView mTxtRecord;
    private boolean isConnectError;
    private int mSdSlot;


    /**
     * Selection state for the three resolution buttons, applied to both landscape control layouts.
     */
    boolean cnt3320Selected, cnt3640Selected, cnt31280Selected;

    private Handler mHandlerRecordStatus;


    /**
     * Sets the landscape button images and routes every landscape click to this activity's
     * onClick. Both the PTZ and the non-PTZ control layouts are set up, whichever one is visible.
     */
    private void initLandClick(){

        mLandBinding.landPtzLayout.btZoom2.setBackground(getImage("bt_zoom2", false, false,true));
        mLandBinding.landPtzLayout.btPantilt.setBackground(getImage("bt_pantilt", false, true,true));
        mLandBinding.landPtzLayout.btPresetNxt.setBackground(getImage("bt_preset_nxt", false, true,true));

        mLandBinding.landPtzLayout.btResolNtx.setBackground(getImage("bt_resol_ntx", false, true,true));
        mLandBinding.landPtzLayout.btForcusNtx.setBackground(getImage("bt_focus_ntx", false, true,true));
        // A recorder channel shows the save image on the capture button, and a camera shows the
        // capture-save image. The same rule is repeated for captureOnlyButton and ibSaveImg below.
        if (isRecorder) {
            mLandBinding.landPtzLayout.captureButton.setBackground(getImage("bt_save", false, false,true));
        } else {
            mLandBinding.landPtzLayout.captureButton.setBackground(getImage("bt_capture_save", false, true,true));
        }
        mLandBinding.landPtzLayout.btnSaveImg.setBackground(getImage("bt_save", false, false,true));
        mLandBinding.landPtzLayout.btnRecord.setBackground(getImage("bt_recording", false, false,true));

        mLandBinding.landPtzLayout.btCnt10Home.setBackground(getImage("bt_cnt10_home", false, false,true));
        mLandBinding.landPtzLayout.btCnt101.setBackground(getImage("bt_cnt10_1", false, false,true));
        mLandBinding.landPtzLayout.btCnt102.setBackground(getImage("bt_cnt10_2", false, false,true));
        mLandBinding.landPtzLayout.btCnt103.setBackground(getImage("bt_cnt10_3", false, false,true));
        mLandBinding.landPtzLayout.btCnt3320.setBackground(getImage("bt_cnt3_320", false, true,true));
        mLandBinding.landPtzLayout.btCnt3640.setBackground(getImage("bt_cnt3_640", false, true,true));
        mLandBinding.landPtzLayout.btCnt31280.setBackground(getImage("bt_cnt3_1280", false, true,true));
        mLandBinding.landPtzLayout.btCnt51auto.setBackground(getImage("bt_cnt5_1auto", false, false,true));

        mLandBinding.landNonPtzLayout.btCnt3320CaptureOnly.setBackground(getImage("bt_cnt3_320", false, true,true));
        mLandBinding.landNonPtzLayout.btCnt3640CaptureOnly.setBackground(getImage("bt_cnt3_640", false, true,true));
        mLandBinding.landNonPtzLayout.btCnt31280CaptureOnly.setBackground(getImage("bt_cnt3_1280", false, true,true));

        // The three resolution flags drive the selected state on both the PTZ and the capture-only
        // buttons, so both layouts show the same resolution choice.
        if(cnt3320Selected){
            mLandBinding.landPtzLayout.btCnt3320.setSelected(true);
            mLandBinding.landNonPtzLayout.btCnt3320CaptureOnly.setSelected(true);
        }else {
            mLandBinding.landPtzLayout.btCnt3320.setSelected(false);
            mLandBinding.landNonPtzLayout.btCnt3320CaptureOnly.setSelected(false);
        }

        if(cnt3640Selected){
            mLandBinding.landPtzLayout.btCnt3640.setSelected(true);
            mLandBinding.landNonPtzLayout.btCnt3640CaptureOnly.setSelected(true);
        }else {
            mLandBinding.landPtzLayout.btCnt3640.setSelected(false);
            mLandBinding.landNonPtzLayout.btCnt3640CaptureOnly.setSelected(false);
        }

        if(cnt31280Selected){
            mLandBinding.landPtzLayout.btCnt31280.setSelected(true);
            mLandBinding.landNonPtzLayout.btCnt31280CaptureOnly.setSelected(true);
        }else {
            mLandBinding.landPtzLayout.btCnt31280.setSelected(false);
            mLandBinding.landNonPtzLayout.btCnt31280CaptureOnly.setSelected(false);
        }

        if (isRecorder) {
            mLandBinding.landNonPtzLayout.captureOnlyButton.setBackground(getImage("bt_save", false, false,true));
        } else {
            mLandBinding.landNonPtzLayout.captureOnlyButton.setBackground(getImage("bt_capture_save", false, false,true));
        }
        mLandBinding.landNonPtzLayout.resolutionOnlyButton.setBackground(getImage("bt_resol_ntx", false, false,true));

        mLandBinding.landNonPtzLayout.btnSaveImg.setBackground(getImage("bt_save", false, false,true));
        mLandBinding.landNonPtzLayout.btnRecord.setBackground(getImage("bt_recording", false, false,true));

        if (isRecorder) {
            mLandBinding.landNonPtzLayout.ibSaveImg.setBackground(getImage("bt_save", false, false,true));
        } else {
            mLandBinding.landNonPtzLayout.ibSaveImg.setBackground(getImage("bt_capture_save", false, false,true));
        }
        mLandBinding.landNonPtzLayout.ibLeftBtn2.setBackground(getImage("left_arrow", false, false,false));

        mLandBinding.liveDetailTitle.back.setOnClickListener(this);
        mLandBinding.liveDetailTitle.ivTitleMulti.setOnClickListener(this);
        mLandBinding.liveDetailTitle.ivTitleSwitch.setOnClickListener(this);
        mLandBinding.controlOpenClose.setOnClickListener(this);

        mLandBinding.landPtzLayout.btPantilt.setOnClickListener(this);
        mLandBinding.landPtzLayout.btZoom2.setOnClickListener(this);
        mLandBinding.landPtzLayout.btPresetNxt.setOnClickListener(this);

        mLandBinding.landPtzLayout.btResolNtx.setOnClickListener(this);
        mLandBinding.landPtzLayout.btForcusNtx.setOnClickListener(this);

        mLandBinding.landPtzLayout.captureButton.setOnClickListener(this);
        mLandBinding.landNonPtzLayout.captureOnlyButton.setOnClickListener(this);

        mLandBinding.landNonPtzLayout.resolutionOnlyButton.setOnClickListener(this);


        mLandBinding.landPtzLayout.btCnt10Home.setOnClickListener(this);
        mLandBinding.landPtzLayout.btCnt101.setOnClickListener(this);
        mLandBinding.landPtzLayout.btCnt102.setOnClickListener(this);
        mLandBinding.landPtzLayout.btCnt103.setOnClickListener(this);

        mLandBinding.landPtzLayout.btCnt3320.setOnClickListener(this);
        mLandBinding.landPtzLayout.btCnt3640.setOnClickListener(this);
        mLandBinding.landPtzLayout.btCnt31280.setOnClickListener(this);

        mLandBinding.landPtzLayout.btCnt51auto.setOnClickListener(this);

        mLandBinding.landNonPtzLayout.btCnt3320CaptureOnly.setOnClickListener(this);
        mLandBinding.landNonPtzLayout.btCnt3640CaptureOnly.setOnClickListener(this);
        mLandBinding.landNonPtzLayout.btCnt31280CaptureOnly.setOnClickListener(this);



        mLandBinding.landPtzLayout.btnSaveImg.setOnClickListener(this);
        mLandBinding.landNonPtzLayout.btnSaveImg.setOnClickListener(this);

        mLandBinding.landPtzLayout.btnRecord.setOnClickListener(this);
        mLandBinding.landNonPtzLayout.btnRecord.setOnClickListener(this);
        mLandBinding.landNonPtzLayout.ibSaveImg.setOnClickListener(this);

        mLandBinding.landNonPtzLayout.ibLeftBtn2.setOnClickListener(this);


        mLandBinding.landPtzLayout.btnRecord.setOnClickListener(this);
        mLandBinding.landNonPtzLayout.btnRecord.setOnClickListener(this);

    }

    /**
     * Sets up the landscape PTZ buttons that act while held down, as opposed to the single-tap
     * buttons in initLandClick.
     */
    private void initLandTouchClick(){

        mLandBinding.landPtzLayout.btZoomIn.setBackground(getImage("bt_zoom_in", false, false,true));
        mLandBinding.landPtzLayout.btZoomOut.setBackground(getImage("bt_zoom_out", false, false,true));
        mLandBinding.landPtzLayout.btCnt13l.setBackground(getImage("bt_cnt1_3l", false, false,true));
        mLandBinding.landPtzLayout.btCnt14r.setBackground(getImage("bt_cnt1_4r", false, false,true));
        mLandBinding.landPtzLayout.btCnt12up.setBackground(getImage("bt_cnt1_2up", false, false,true));
        mLandBinding.landPtzLayout.btCnt11dw.setBackground(getImage("bt_cnt1_1dw", false, false,true));
        mLandBinding.landPtzLayout.btCnt52kin.setBackground(getImage("bt_cnt5_2kin", false, false,true));
        mLandBinding.landPtzLayout.btCnt53en02.setBackground(getImage("bt_cnt5_3en", false, false,true));

        // Press-and-hold control: ACTION_DOWN queues message 10001 and ACTION_UP removes any copy
        // still queued, so nothing left over for this button runs after release. Returning false
        // leaves the event unconsumed, so the button's own touch handling and pressed drawable
        // still apply.
        mLandBinding.landPtzLayout.btZoomIn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10001);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10001);
            }
            return false;
        });

        // Same press-and-hold rule as zoom-in, with code 10002. Each button has its own code so
        // releasing one button only clears that button's messages.
        mLandBinding.landPtzLayout.btZoomOut.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10002);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10002);
            }
            return false;
        });

        // Same pattern, code 10003.
        mLandBinding.landPtzLayout.btCnt13l.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10003);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10003);
            }
            return false;
        });

        // Same pattern, code 10004.
        mLandBinding.landPtzLayout.btCnt14r.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10004);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10004);
            }
            return false;
        });

        // Same pattern, code 10005.
        mLandBinding.landPtzLayout.btCnt12up.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10005);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10005);
            }
            return false;
        });

        // Same pattern, code 10006.
        mLandBinding.landPtzLayout.btCnt11dw.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10006);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10006);
            }
            return false;
        });

        // Same pattern, code 10007.
        mLandBinding.landPtzLayout.btCnt52kin.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10007);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10007);
            }
            return false;
        });

        // Same pattern, code 10008.
        mLandBinding.landPtzLayout.btCnt53en02.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(10008);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(10008);
            }
            return false;
        });
    }

    private void initData() {
        if (isRecorder) {
            initRecorderData();
        } else {
            initCameraData();
            // currentPosition starts at -1, so it must already hold a valid index into mCameraList
            // here or get() throws.
            Camera mCurrentCamera = mCameraList.get(currentPosition);
            CameraExInfo mCameraExInfo = mCurrentCamera.getCameraExInfo();
            if (mCameraExInfo != null) {
                // mBtnRecord and mTxtRecord must point into the layout that is actually shown.
                // That depends on orientation and on PTZ: a plain camera uses its PTZ flag, and a
                // fisheye camera counts as PTZ only when isFishEyePTZ() is true.
                if (!mCameraExInfo.isFishEyeCamera()) {
                    if (mCameraExInfo.isEnablePTZ()) {
                        if (isPort()) {
                            mBtnRecord = mPortBinding.portPtzLayout.btnRecord;
                            mTxtRecord = mPortBinding.portPtzLayout.txtRecord;
                        } else {
                            mBtnRecord = mLandBinding.landPtzLayout.btnRecord;
                            mTxtRecord = mLandBinding.landPtzLayout.txtRecord;
                        }
                    } else {
                        if (isPort()) {
                            mBtnRecord = mPortBinding.portNonPtzLayout.btnRecord;
                            mTxtRecord = mPortBinding.portNonPtzLayout.txtRecord;
                        } else {
                            mBtnRecord = mLandBinding.landNonPtzLayout.btnRecord;
                            mTxtRecord = mLandBinding.landNonPtzLayout.txtRecord;
                        }
                    }
                } else if (isFishEyePTZ()) {
                    if (isPort()) {
                        mBtnRecord = mPortBinding.portPtzLayout.btnRecord;
                        mTxtRecord = mPortBinding.portPtzLayout.txtRecord;
                    } else {
                        mBtnRecord = mLandBinding.landPtzLayout.btnRecord;
                        mTxtRecord = mLandBinding.landPtzLayout.txtRecord;
                    }
                } else {
                    if (isPort()) {
                        mBtnRecord = mPortBinding.portNonPtzLayout.btnRecord;
                        mTxtRecord = mPortBinding.portNonPtzLayout.txtRecord;
                    } else {
                        mBtnRecord = mLandBinding.landNonPtzLayout.btnRecord;
                        mTxtRecord = mLandBinding.landNonPtzLayout.txtRecord;
                    }
                }
                // A camera with more than one SD play slot is treated as double. For example, a
                // value of 2 gives mIsDouble true, and 0 or 1 gives false.
                mSdSlot = mCameraExInfo.getSdPlaySlotNumber();
                if (mSdSlot > 1) {
                    mIsDouble = true;
                } else {
                    mIsDouble = false;
                }
                // On a connection error, status messages 1 and 2 are removed so no queued
                // record-status work runs. Otherwise message 2 is sent to the status handler.
                if (isConnectError) {
                    if (null != mHandlerRecordStatus) {
                        mHandlerRecordStatus.removeMessages(1);
                        mHandlerRecordStatus.removeMessages(2);
                    }
                } else {
                    mHandlerRecordStatus.sendEmptyMessage(2);
                }
            } else {
                if (null != mHandlerRecordStatus) {
                    mHandlerRecordStatus.removeMessages(1);
                    mHandlerRecordStatus.removeMessages(2);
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
            }
        }
    }

    /**
     * Fills in the recorder and its camera list from SvDeviceRecorderManager only when they are
     * not already set, so values passed in earlier are kept. It then picks the control panel for
     * the current channel.
     */
    private void initRecorderData() {
        if (mCurrentRecorder == null)
            mCurrentRecorder = SvDeviceRecorderManager.getInstance(this).getCurrentRecorder();
        if (mCameraList == null || mCameraList.size() == 0)
            mCameraList = SvDeviceRecorderManager.getInstance(this).getRecorderCameraList();
        mAdapter.setData(mCameraList, currentPosition);
        // PTZ mode is read from the Camera itself, while fisheye mode comes from CameraExInfo.
        // With null ex info, isFishEyeMode keeps its previous value.
        isPtzMode = mCameraList.get(currentPosition).isEnablePTZ();
        CameraExInfo exInfo = mCameraList.get(currentPosition).getCameraExInfo();
        if (exInfo != null)
            isFishEyeMode = exInfo.isFishEyeCamera();
        if (isPort()) {
            SVLog.log(TAG, "port");
            // The title is only set when ex info exists; otherwise the layout's existing text
            // stays.
            if (exInfo != null)
                mPortBinding.liveDetailTitle.tvTitleText.setText(getString(R.string.live_stream_title, String.valueOf(exInfo.getCameraIndexInRecord())));
            // Portrait uses panel 1 for PTZ, including fisheye with PTZ, and panel 2 otherwise.
            // The recorder's isJpeg() is passed through to either panel.
            if (!isFishEyeMode) {
                if (isPtzMode)
                    showControlPanel1(mCurrentRecorder.isJpeg());
                else
                    showControlPanel2(mCurrentRecorder.isJpeg());
            } else {
                if (!isFishEyePTZ())
                    showControlPanel2(mCurrentRecorder.isJpeg());
                else
                    showControlPanel1(mCurrentRecorder.isJpeg());
            }
            initPortraitView();
        } else {
            SVLog.log(TAG, "land");

            if (exInfo != null)
                mLandBinding.liveDetailTitle.tvTitleText.setText(getString(R.string.live_stream_title, String.valueOf(exInfo.getCameraIndexInRecord())));
            // Landscape mirrors the portrait choice: panel 3 for PTZ or fisheye PTZ, and panel 4
            // otherwise.
            if (!isFishEyeMode) {
                if (isPtzMode)
                    showControlPanel3(mCurrentRecorder.isJpeg());
                else
                    showControlPanel4(mCurrentRecorder.isJpeg());
            } else {
                if (!isFishEyePTZ())
                    showControlPanel4(mCurrentRecorder.isJpeg());
                else
                    showControlPanel3(mCurrentRecorder.isJpeg());
            }
            initLandscapeView();
        }
        // Runs after the panel and view setup above, in both orientations.
        initRecorderSdkMediaPlay();
    }

}
