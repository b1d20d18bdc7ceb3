package com.zennolor.psn.android.nwcam.ui.live;
import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraSettingMenuPanel;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingListner;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import java.util.ArrayList;
import java.util.List;

/**
 * LIVE画面
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {
    private static final String TAG = SvLiveDetailActivity.class.getSimpleName();

    private LinearLayout mPlayerViewGroup;
    private SvLiveDetailAdapter mAdapter;
    private TextView mTxtRecord;
    private Button mBtnRecord;
    private boolean isDeviceEnable;
    private boolean isFromMultiScreenActivity;
    private Camera mCurrentRecorder;
    private boolean isRecorder;
    private int mImageType = 2;

    private static final int PORT_SHOW_PTZ = 0;
    private static final int PORT_SHOW_NON_PTZ = 1;
    private static final int PORT_HIDE = 2;

    private static final int LAND_SHOW_PTZ = 0;
    private static final int LAND_SHOW_NON_PTZ = 1;
    private static final int LAND_HIDE = 2;

    private int mCurrentScreenOrientation;
    private boolean mCurrentScreenOrientationChanged;

    private String status1 = null;
    private String status2 = null;

    private List<Camera> mCameraList = new ArrayList<>();
    private int currentPosition = -1;

    private final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;

    private static final int PAN_TILT_LEFT = 10003;
    private static final int PAN_TILT_RIGHT = 10004;
    private static final int PAN_TILT_UP = 10005;
    private static final int PAN_TILT_DOWN = 10006;
    private static final int ZOOM_IN = 10001;
    private static final int ZOOM_OUT = 10002;
    private static final int FOCUS_NEAR = 10007;
    private static final int FOCUS_FAR = 10008;

    private ActivitySvLiveDetailLandscapeBinding mLandBinding;
    private ActivitySvLiveDetailPortraitBinding mPortBinding;

    private final int RECORD_STATUS_STOP = 0x01;
    private final int RECORD_STATUS_UPDATE = 0x02;

    private boolean mIsDouble = false;
    private boolean mIsStopBtn = false;
    private boolean mIsStopBtnBefore = false;

    //当前的LiveDetail是否是为连接失败的设备显示的
    private boolean isConnectError = false;

    //初始化画面为单画面
    private boolean isMultiClick = false;
    private boolean isFishEyeResolution;
    private boolean isFishEyeMode;
    private boolean isPtzMode;

    private IPVLiveConfig mLiveConfig;
    private IPVMediaPlay mMediaPlay;

    //录画状态显示更新
    private Handler mHandlerRecordStatus = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == RECORD_STATUS_STOP) {
                // Clearing the pending update ends the one-second loop below, because only
                // RECORD_STATUS_UPDATE reschedules itself.
                mHandlerRecordStatus.removeMessages(RECORD_STATUS_UPDATE);
            } else if (msg.what == RECORD_STATUS_UPDATE) {
                // Drops any queued update first, so repeated posts never start two loops and the
                // blink stays at one toggle per second.
                mHandlerRecordStatus.removeMessages(RECORD_STATUS_UPDATE);
                if (recorderStatus(mIsDouble)) {
                    mIsStopBtn = true;
                    // Keeps the previous state so that the finish dialog below fires only when
                    // recording changes to stopped, not on every idle tick.
                    mIsStopBtnBefore = mIsStopBtn;
                    if (isPort()) {
                        mPortBinding.recording.setVisibility(View.VISIBLE);
                        // Only a GONE indicator is made visible here; a VISIBLE or INVISIBLE one
                        // is left to the blink step, so blinking is not reset each tick.
                        if (mPortBinding.statusRecording.getVisibility() == View.GONE) {
                            mPortBinding.statusRecording.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mLandBinding.liveDetailTitle.tvTitleRecord.getVisibility() == View.GONE) {
                            mLandBinding.liveDetailTitle.tvTitleRecord.setVisibility(View.VISIBLE);
                        }
                        // The separate recording overlay is shown only while the landscape title
                        // bar is hidden; otherwise the title's own record label does the job.
                        if (mLandBinding.liveDetailTitle.getRoot().getVisibility() == View.GONE) {
                            mLandBinding.background.setVisibility(View.VISIBLE);
                            mLandBinding.recording.setVisibility(View.VISIBLE);
                            if (mLandBinding.statusRecording.getVisibility() == View.GONE) {
                                mLandBinding.statusRecording.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (mTxtRecord != null) {
                        mTxtRecord.setText(getString(R.string.stop_button));
                    }
                    if (mBtnRecord != null) {
                        if (isPort()) {
                            // Both the PTZ and the non-PTZ button are updated, so whichever layout
                            // is shown later already has the right image.
                            mPortBinding.portPtzLayout.btnRecord.setBackground(getImage("bt_stop", true, false, true));
                            mPortBinding.portNonPtzLayout.btnRecord.setBackground(getImage("bt_stop", true, false, true));
                        } else {
                            mLandBinding.landPtzLayout.btnRecord.setBackground(getImage("bt_stop", false, false, true));
                            mLandBinding.landNonPtzLayout.btnRecord.setBackground(getImage("bt_stop", false, false, true));
                        }
                    }
                } else {
                    mIsStopBtn = false;
                    // 录画刚结束时提示
                    if (mIsStopBtnBefore) {
                        String message = getString(R.string.record_finish);
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this, null, message,
                                getString(R.string.OK), null, false, null, null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                    mIsStopBtnBefore = mIsStopBtn;
                    if (isPort()) {
                        mPortBinding.recording.setVisibility(View.GONE);
                        mPortBinding.statusRecording.setVisibility(View.GONE);
                    } else {
                        mLandBinding.liveDetailTitle.tvTitleRecord.setVisibility(View.GONE);
                        mLandBinding.recording.setVisibility(View.GONE);
                        mLandBinding.statusRecording.setVisibility(View.GONE);
                        mLandBinding.background.setVisibility(View.GONE);
                    }
                    if (mTxtRecord != null) {
                        mTxtRecord.setText(getString(R.string.button_record));
                    }
                    if (mBtnRecord != null) {
                        if (isPort()) {
                            mPortBinding.portPtzLayout.btnRecord.setBackground(getImage("bt_recording", true, false, true));
                            mPortBinding.portNonPtzLayout.btnRecord.setBackground(getImage("bt_recording", true, false, true));
                        } else {
                            mLandBinding.landPtzLayout.btnRecord.setBackground(getImage("bt_recording", false, false, true));
                            mLandBinding.landNonPtzLayout.btnRecord.setBackground(getImage("bt_recording", false, false, true));
                        }
                    }
                }
                // 录画状态标识闪烁
                if (isPort()) {
                    if (mPortBinding.statusRecording.getVisibility() == View.VISIBLE) {
                        mPortBinding.statusRecording.setVisibility(View.INVISIBLE);
                    } else if (mPortBinding.statusRecording.getVisibility() == View.INVISIBLE) {
                        mPortBinding.statusRecording.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mLandBinding.liveDetailTitle.tvTitleRecord.getVisibility() == View.VISIBLE) {
                        mLandBinding.liveDetailTitle.tvTitleRecord.setVisibility(View.INVISIBLE);
                    } else if (mLandBinding.liveDetailTitle.tvTitleRecord.getVisibility() == View.INVISIBLE) {
                        mLandBinding.liveDetailTitle.tvTitleRecord.setVisibility(View.VISIBLE);
                    }
                    if (mLandBinding.statusRecording.getVisibility() == View.VISIBLE) {
                        mLandBinding.statusRecording.setVisibility(View.INVISIBLE);
                    } else if (mLandBinding.statusRecording.getVisibility() == View.INVISIBLE) {
                        mLandBinding.statusRecording.setVisibility(View.VISIBLE);
                    }
                }
                // Reschedules itself while the activity lives; a RECORD_STATUS_STOP message is
                // what ends the loop.
                mHandlerRecordStatus.sendEmptyMessageDelayed(RECORD_STATUS_UPDATE, 1000);
            }
            return false;
        }
    });
    private Handler mHandler;

    private boolean isShowMultiBtn;

    private int mSdSlot = 0;

    private int mScrolled = 0;

    int recyclerViewHeight;
    int recyclerViewWidth;

    private IPVDeviceSettingController mIPVDeviceSettingController;
    private IPVCameraImageSetting mIPVCameraImageSetting;

    long lastClickTimeMulti = 0;
    long lastClickTimeSwitch = 0;

    boolean cnt3320Selected = false;
    boolean cnt3640Selected = false;
    boolean cnt31280Selected = false;

    private int mMaxBrightness = 0;
    private int mBrightness = 0;

    private int mMaxGain = 0;
    private int mGain = 0;
    private int mMaxSharpnessLevel = 0;
    private int mSharpnessLevel = 0;
    private int mMaxDigital = 0;
    private int mDigital = 0;

    private CameraSettingMenuPanel cameraSettingMenuPanel = new CameraSettingMenuPanel(this);
    private boolean isIproMini = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before initLayout inflates the views, so that they take the chosen theme's
        // attributes.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());

        mCurrentScreenOrientation = getResources().getConfiguration().orientation;

        // Commands are handled on the main looper, so their handling can touch views directly.
        mHandler = new CommandHandler(Looper.getMainLooper(), this);

        Intent intent = getIntent();
        isShowMultiBtn = intent.getBooleanExtra("showMulti", false);
        // The multi button is shown only when the caller asks for it; without the extra this is
        // treated as opened from the multi-screen view.
        isFromMultiScreenActivity = !isShowMultiBtn;
        isMultiClick = false;
        Camera camera = SVSettingInfoManager.getCurrentActiveDevice();
        if (camera != null) {
            // Type 1 marks a recorder; with no active device isRecorder keeps its previous value,
            // false by default.
            if (camera.getType() == 1) {
                isRecorder = true;
            } else {
                isRecorder = false;
            }
        }
        initLayout();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SVSpUtils.put("PN", "TA", 0).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endMediaPlay();
        mHandlerRecordStatus = null;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        RecyclerView recyclerView;
        if(isPort()){
            recyclerView = mPortBinding.rcvLivePlayerPortrait;
        }else {
            recyclerView = mLandBinding.rcvLivePlayerPortrait;
        }
        recyclerViewHeight = recyclerView.getHeight();
        recyclerViewWidth = recyclerView.getWidth();

        List<Rect> listExclude = new ArrayList<Rect>();
        // 左右两侧的排除区域，宽度20dp
        Rect leftExcludeRect = new Rect(0, recyclerViewHeight/2-SvCommonUtils.dp2px(100), SvCommonUtils.dp2px(20), recyclerViewHeight/2+SvCommonUtils.dp2px(100));
        Rect rightExcludeRect = new Rect(recyclerViewWidth - SvCommonUtils.dp2px(20), recyclerViewHeight/2-SvCommonUtils.dp2px(100), recyclerViewWidth, recyclerViewHeight/2+SvCommonUtils.dp2px(100));
        listExclude.add(leftExcludeRect);
        listExclude.add(rightExcludeRect);

        // System gesture exclusion exists from API 29 onward; on older releases the edges stay
        // under system gesture control.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 左右两侧区域不被系统手势拦截
            recyclerView.setSystemGestureExclusionRects(listExclude);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        // Recorded before mCurrentScreenOrientation is overwritten, so later code can tell a real
        // rotation from another configuration change.
        mCurrentScreenOrientationChanged = orientation != mCurrentScreenOrientation;
        mCurrentScreenOrientation = orientation;
        // The layout is rebuilt first, because the steps below read and fill views of the binding
        // for the new orientation.
        initLayout();

        cameraSettingReSave();
        initData();
        setTitleBtnStatus();

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (isIproMini) {
                int nonPtzMode = SvLiveControlModel.getCurrentNonPtzMode();
                LinearLayout mBtnChooseQualityLayoutNone = (LinearLayout) findViewById(R.id.ll_player_control_panel_capture_only_resolution_none);
                LinearLayout mBtnChooseQualityLayout = (LinearLayout) findViewById(R.id.ll_player_control_panel_capture_only_resolution);
                LinearLayout mBtnSave = (LinearLayout) findViewById(R.id.ll_player_control_panel_capture_only_save);
                // In non-PTZ modes 4 to 8 the capture, resolution, save and info controls are
                // hidden in landscape, and the settings menu panel is bound to the new root view.
                if (nonPtzMode == 8
                        || nonPtzMode == 4
                        || nonPtzMode == 5
                        || nonPtzMode == 6
                        || nonPtzMode == 7) {
                    mBtnChooseQualityLayoutNone.setVisibility(View.GONE);
                    mBtnChooseQualityLayout.setVisibility(View.GONE);
                    mBtnSave.setVisibility(View.GONE);
                    mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyInfo.setVisibility(View.GONE);
                    mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);

                    RelativeLayout layout = mLandBinding.getRoot();
                    cameraSettingMenuPanel.setView(layout);
                    cameraSettingMenuPanel.isConfigurationChanged(orientation);
                    mLandBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailLandscapePanel.setVisibility(View.GONE);
                }
            }
        }

        if(!isRecorder){
            // Earlier button references point into the discarded layout, so the record button and
            // label are looked up again in the new one.
            CameraExInfo cameraExInfo = mCameraList.get(currentPosition).getCameraExInfo();
            if(cameraExInfo != null){
                // A fisheye camera chooses the PTZ layout from its own fisheye PTZ state, not from
                // isEnablePTZ.
                if(cameraExInfo.isFishEyeCamera()){
                    boolean fishEyePTZ = isFishEyePTZ();
                    if(fishEyePTZ){
                        if(isPort()){
                            mBtnRecord = mPortBinding.portPtzLayout.btnRecord;
                            mTxtRecord = mPortBinding.portPtzLayout.txtRecord;
                        }else {
                            mBtnRecord = mLandBinding.landPtzLayout.btnRecord;
                            mTxtRecord = mLandBinding.landPtzLayout.txtRecord;
                        }
                    }else{
                        if(isPort()){
                            mBtnRecord = mPortBinding.portNonPtzLayout.btnRecord;
                            mTxtRecord = mPortBinding.portNonPtzLayout.txtRecord;
                        }else {
                            mBtnRecord = mLandBinding.landNonPtzLayout.btnRecord;
                            mTxtRecord = mLandBinding.landNonPtzLayout.txtRecord;
                        }
                    }
                }else{
                    if(cameraExInfo.isEnablePTZ()){
                        if(isPort()){
                            mBtnRecord = mPortBinding.portPtzLayout.btnRecord;
                            mTxtRecord = mPortBinding.portPtzLayout.txtRecord;
                        }else {
                            mBtnRecord = mLandBinding.landPtzLayout.btnRecord;
                            mTxtRecord = mLandBinding.landPtzLayout.txtRecord;
                        }
                    }else{
                        if(isPort()){
                            mBtnRecord = mPortBinding.portNonPtzLayout.btnRecord;
                            mTxtRecord = mPortBinding.portNonPtzLayout.txtRecord;
                        }else {
                            mBtnRecord = mLandBinding.landNonPtzLayout.btnRecord;
                            mTxtRecord = mLandBinding.landNonPtzLayout.txtRecord;
                        }
                    }
                }

                if(mTxtRecord!=null && mBtnRecord!=null){
                    // The new views start with default text, so the label is restored from the
                    // remembered recording state.
                    if(mIsStopBtn){
                        SVLog.log(TAG, SvLiveDetailActivity.this.getString(R.string.stop_button));
                        mTxtRecord.setText(SvLiveDetailActivity.this.getString(R.string.stop_button));
                    }else{
                        SVLog.log(TAG, SvLiveDetailActivity.this.getString(R.string.button_record));
                        mTxtRecord.setText(SvLiveDetailActivity.this.getString(R.string.button_record));
                    }
                }
            }
        }
    }

    /**
     * Device setting callbacks. A completed set is followed by a fresh read, and the seekbars are
     * redrawn from the values read back.
     */
    private IPVDeviceSettingListner mIPVDeviceSettingListner = new IPVDeviceSettingListner() {
        @Override
        public void notifySetSetting(IPVDeviceSetting ipvDeviceSetting, int result) {
            SVLog.log(TAG, "notifySetSetting result:" + result);
            try {
                // Re-reads from the device whatever the set result was, so the seekbars show the
                // device's real values and not the requested ones.
                mIPVCameraImageSetting.getSettingFromDevice();
            } catch (final IPVException ipve) {
                // Only logged: a failed read leaves the seekbars at their previous values.
                ipve.printStackTrace();
            }
        }

        @Override
        public void notifyGetSetting(IPVDeviceSetting ipvDeviceSetting, int result) {
            SVLog.log(TAG, "notifyGetSetting result:" + result);
            // Posted to the main thread because the seekbar setup changes views.
            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Orientation is checked when the task runs, so a rotation between the read
                    // and this task still fills the layout on screen.
                    if (isPort()) {
                        initPortCameraSettingSeekbar();
                    } else {
                        initLandCameraSettingSeekbar();
                    }
                }
            });
        }

        @Override
        public void notifyValidateSetting(IPVDeviceSetting ipvDeviceSetting, int i, int i1) {
        }

        @Override
        public void notifySettingOperation(IPVDeviceSetting ipvDeviceSetting, int i, String s, int i1) {
        }
    };

}
