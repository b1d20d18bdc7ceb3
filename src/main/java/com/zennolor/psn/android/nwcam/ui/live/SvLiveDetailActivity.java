/*
 * Shows live video of one camera, or of one channel of a recorder, picked from a horizontally
 * paged list, and drives its PTZ, preset, resolution, focus, capture, SD recording and
 * image-setting controls. The current orientation decides which binding is inflated: onCreate and
 * onConfigurationChanged both run initLayout and then initData, which reads the recorder or camera
 * data, shows the matching control panel and starts or reattaches an IPVMediaPlay session. The
 * chosen panel is kept as static mode numbers in SvLiveControlModel, so button handlers first
 * store a mode and then call initPanelLayoutView or initPanelOnlyLayoutView to redraw. Two
 * handlers on the main looper run periodic work: mHandlerRecordStatus polls the SD recording state
 * every second, and CommandHandler repeats a held PTZ command every second until the button is
 * released. Media-play callbacks switch the screen between its connected and error states through
 * isDeviceEnable, which gates every camera command.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailPortraitBinding;
import com.zennolor.psn.android.nwcam.helper.SvIproMiniCamera;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraBasicPanel;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraDatePanel;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraSettingMenuPanel;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraVideoStreamsPanel;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayDetailActivity;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvPermissionUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.widget.SvPlayerViewTouchHelper;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingListner;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVFocusDirection;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVFisheyeViewState;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlayResult;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPanDirection;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPtzSpeedMode;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecState;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVTiltDirection;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVZoomDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * LIVE画面
 *
 * Live Detail Activity
 *
 * Live detail screen for the cameras in mCameraList, with separate portrait and landscape
 * bindings. In landscape it pages horizontally, one camera per page. All button clicks come back
 * to this activity as the shared click listener.
 *
 * Live view of one camera, either standalone or a channel of a recorder, with separate portrait
 * and landscape bindings. Only the binding for the current orientation is used at a time.
 *
 * Live detail screen for one camera at a time, picked by currentPosition within mCameraList. It
 * handles recorder and camera playback in portrait and landscape layouts, and the image-setting
 * seekbars for cameras whose settings can be changed.
 *
 * Live view screen for one camera from mCameraList. It keeps a portrait and a landscape binding,
 * and every control is dispatched by view id in onClick and onLongClick.
 *
 * Live detail screen holding both a portrait and a landscape binding. It switches control panels
 * by the mode numbers kept in SvLiveControlModel.
 *
 * Live detail screen for one camera. It drives PTZ, preset, resolution, focus, capture and
 * settings panels in both portrait and landscape layouts.
 *
 * ライブ画面(詳細)のActivity
 *
 * Live detail screen for the camera at currentPosition in mCameraList. It keeps separate portrait
 * and landscape bindings and handles clicks, long clicks, media play events and adapter item
 * clicks.
 */
public class SvLiveDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, IPVMediaPlay.IPVMediaPlayListener, SvLiveDetailAdapter.OnSvLiveDetailItemClickListener {
    /**
     * debug log tag
     */
    private static final String TAG = SvLiveDetailActivity.class.getSimpleName();

    /**
     * Container that the live player draws into. It is created lazily once and then reused. Each
     * start or reattach hands it to the adapter for currentPosition, so after a rotation the new
     * adapter shows the same running video without reconnecting.
     */
    private LinearLayout mPlayerViewGroup;
    /**
     * Adapter of the horizontal camera pager. initPortRecyclerView and initLandRecyclerView build
     * a new one on every initLayout, so it always belongs to the binding on screen.
     * initRecorderData and initCameraData fill it afterwards with the list and position.
     */
    private SvLiveDetailAdapter mAdapter;
    /**
     * Label under the record button of whichever control layout fits the camera type and
     * orientation. It and mBtnRecord stay null until initData, onConfigurationChanged or
     * fishEyeCameraShowPanel pick them. That is why the record-status poll checks both for null
     * before touching them.
     */
    private TextView mTxtRecord;
    /**
     * Record button of the chosen layout. The poll reads only its null state and sets the icon on
     * both the PTZ and the non-PTZ copies of the button.
     */
    private Button mBtnRecord;
    // デバイスへの接続確認。未接続の場合はfalse（画面表示、非表示などの制御用）
    /**
     * デバイス活動状態
     */
    private boolean isDeviceEnable;
    /**
     * True when the intent's "showMulti" extra was absent or false. onBackPressed then uses the
     * normal back stack. Otherwise it re-enables thumbnail requests and restarts SvMainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private boolean isFromMultiScreenActivity;
    /**
     * Recorder whose channels fill mCameraList. initRecorderData loads it once and keeps it, so
     * page switches change only the channel. Its JPEG flag, stream mode, stream number and SSL
     * mode decide the recorder's live config.
     */
    private Camera mCurrentRecorder;
    // レコーダーの判断．レコーダーの場合はtrue,カメラの場合はfalse
    private boolean isRecorder;
    /**
     * Image type last handed to the adapter: 2 at start and after a page switch, 0 once a stream
     * arrives, 1 after a failure. The reattach path after a rotation reapplies this value to the
     * fresh adapter so the item keeps its state.
     */
    private int mImageType = 2;

    /**
     * Values of the mode argument of showPortControlPanelMode: 0 shows the PTZ panel, 1 shows the
     * capture-only panel, and 2 hides both panels and both recording tips.
     */
    private static final int PORT_SHOW_PTZ = 0;
    private static final int PORT_SHOW_NON_PTZ = 1;
    private static final int PORT_HIDE = 2;

    /**
     * The same three values apply to showLandControlPanelMode. Mode 2 there hides the landscape
     * PTZ tip in place of the portrait one.
     */
    private static final int LAND_SHOW_PTZ = 0;
    private static final int LAND_SHOW_NON_PTZ = 1;
    private static final int LAND_HIDE = 2;

    /**
     * Orientation seen at the last onCreate or onConfigurationChanged. The next configuration
     * change compares against it.
     */
    private int mCurrentScreenOrientation;
    /**
     * Set true only when a configuration change really rotated the screen. The next stream start
     * then only reattaches the existing player to the new layout and clears this flag. Any other
     * configuration change leaves it false, so the session is stopped and restarted.
     */
    private boolean mCurrentScreenOrientationChanged;

    /**
     * status1 and status2 hold the texts applied by setTextStatus1 and setTextStatus2. Each must
     * be assigned before its setter is called.
     * These hold the latest status texts. setTextStatus1 and setTextStatus2 write them to
     * whichever panel is visible.
     */
    private String status1 = null;
    /**
     * カメラステータス2のテキスト
     */
    private String status2 = null;

    //カメラリスト設定
    /**
     * Camera型リスト
     * Entries may be null. Each lookup checks for null and treats a null camera like a camera
     * whose type is not 3.
     */
    private List<Camera> mCameraList = new ArrayList<>();
    /**
     * -1 means no camera chosen yet. initLandRecyclerView replaces it with the stored list
     * position only while it is still -1.
     * Index into mCameraList of the channel being shown; -1 until it is set.
     * Stays -1 until a camera is chosen. mCameraList.get(currentPosition) throws
     * IndexOutOfBoundsException while it is -1 or past the end of the list.
     * currentPosition starts at -1 and every lookup through mCameraList.get(currentPosition)
     * throws until it is set to a valid index. Both the capture-only branch of
     * showLandControlPanelMode for recorders and initPanelOnlyLayoutView depend on it.
     * 指定された位置
     * Starts at -1, so every mCameraList.get(currentPosition) below needs a valid index set first,
     * or it throws IndexOutOfBoundsException.
     */
    private int currentPosition = -1;

    /**
     * Storage permission and request code 1. These are the same values that captureSave passes as
     * literals to SvPermissionUtils. The answer to that request comes back through
     * onRequestPermissionsResult.
     */
    private final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Message codes of the press-and-hold PTZ commands. Each button posts its own code to
     * mHandler, and CommandHandler maps the code to one command and reposts it. endMediaPlay
     * removes all eight codes when playback ends.
     */
    private static final int ZOOM_IN = 10001;      // zoom in
    private static final int ZOOM_OUT = 10002;     // zoom out
    private static final int PAN_LEFT = 10003;     // left
    private static final int PAN_RIGHT = 10004;    // right
    private static final int TILT_UP = 10005;      // up
    private static final int TILT_DOWN = 10006;    // down

    /**
     * The focus codes follow the same rule as the zoom, pan and tilt codes above.
     */
    private static final int FOCUS_NEAR = 10007;   // focus near
    private static final int FOCUS_FAR = 10008;    // focus far

    /**
     * Landscape binding. It is null until the first landscape initLayout and is replaced by each
     * later one. notifyStreamChanged tests both bindings for null because a session may start
     * before one orientation has ever been inflated.
     */
    private ActivitySvLiveDetailLandscapeBinding mLandBinding;
    /**
     * Only the binding for the current orientation is used. Port methods dereference mPortBinding
     * and land methods mLandBinding.
     * Only one binding is used per call. Each method picks it by the current orientation.
     * Only the binding that matches the current orientation is touched. isPort() picks the branch,
     * so code that runs in one orientation never reads the other binding.
     */
    private ActivitySvLiveDetailPortraitBinding mPortBinding;

    /**
     * what values of mHandlerRecordStatus. initData, endMediaPlay and notifyConnectError remove
     * the same messages, partly by the literals 1 and 2.
     */
    private final int RECORD_STATUS_STOP = 0x01;
    private final int RECORD_STATUS_UPDATE = 0x02;

    /**
     * True when the camera reports more than one SD play slot. recorderStatus then reads both SD
     * states, so manual recording on either card counts as recording.
     */
    private boolean mIsDouble = false;
    /**
     * 録画状態
     */
    private boolean mIsStopBtn = false;
    /**
     * Recording state of the previous poll. When it was true and the new poll says false, the poll
     * shows the record-finished dialog once. The control-view resets set it to false, so switching
     * to another camera cannot raise that dialog.
     */
    private boolean mIsStopBtnBefore = false;

    //当前的LiveDetail是否是为连接失败的设备显示的
    private boolean isConnectError = false;

    //初始化画面为单画面
    private boolean isMultiClick = false;
    /**
     * Set after setResolution has restarted the stream with a new JPEG resolution. While it is
     * true, notifyStreamChanged skips fishEyeCameraShowPanel in portrait, so the panel the user is
     * working in is not rebuilt. A page switch or a failed restart clears it.
     */
    private boolean isFishEyeResolution;
    /**
     * Copied from CameraExInfo.isFishEyeCamera. While it is true, every panel choice asks
     * isFishEyePTZ() instead of isPtzMode. If the camera has no CameraExInfo, the previous value
     * is kept.
     */
    private boolean isFishEyeMode;
    /**
     * Read from the current list entry on every initData. The touch helper built in
     * notifyStreamChanged also receives it.
     */
    private boolean isPtzMode;  // PTZ support flag

    /**
     * Live config of the running session. setResolution changes only its JPEG resolution and
     * restarts with it. The settings menu panel receives it together with the player.
     */
    private IPVLiveConfig mLiveConfig;
    /**
     * IPVMediaPlayのクラスのインスタンス
     */
    private IPVMediaPlay mMediaPlay;

    //录画状态显示更新
    private Handler mHandlerRecordStatus = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Record-status poll. STOP cancels the pending update. UPDATE reads the SD state,
            // updates the markers and the record button, blinks the marker and reposts itself
            // every second.
            if (msg.what == RECORD_STATUS_STOP) {
                mHandlerRecordStatus.removeMessages(RECORD_STATUS_UPDATE);
            } else if (msg.what == RECORD_STATUS_UPDATE) {
                // Pending updates are removed first, so only one poll chain runs even when
                // initData sends another UPDATE.
                mHandlerRecordStatus.removeMessages(RECORD_STATUS_UPDATE);
                if (recorderStatus(mIsDouble)) {
                    mIsStopBtn = true;
                    mIsStopBtnBefore = mIsStopBtn;
                    // In portrait the recording marker under the video is shown directly.
                    if (isPort()) {
                        mPortBinding.recording.setVisibility(View.VISIBLE);
                        if (mPortBinding.statusRecording.getVisibility() == View.GONE) {
                            mPortBinding.statusRecording.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mLandBinding.liveDetailTitle.tvTitleRecord.getVisibility() == View.GONE) {
                            mLandBinding.liveDetailTitle.tvTitleRecord.setVisibility(View.VISIBLE);
                        }
                        // In landscape the overlay markers appear only while the title bar is
                        // hidden for the full video view. With the title shown, the title's record
                        // label carries the state.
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
                            // Both the PTZ and the non-PTZ copy of the record button get the stop
                            // icon, whichever copy is on screen.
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
                        // This dialog appears once, on the poll where recording turns from on to
                        // off.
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
                    // Toggling between VISIBLE and INVISIBLE on each poll makes the marker blink.
                    // A GONE marker is left alone, so the marker blinks only while recording.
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
                // The next poll runs one second later and repeats until a STOP, a connect error or
                // endMediaPlay removes it.
                mHandlerRecordStatus.sendEmptyMessageDelayed(RECORD_STATUS_UPDATE, 1000);
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });
    /**
     * CommandHandler on the main looper. onCreate creates it before initLayout, because the touch
     * listeners registered there post to it.
     */
    private Handler mHandler;

    /**
     * Taken from the "showMulti" extra. It is forced to false for a recorder channel whose mode
     * type is 1 and never set back, so the multi button then stays hidden for the rest of the
     * activity.
     */
    private boolean isShowMultiBtn;

    /**
     * 使用可能なＳＤスロット数
     */
    private int mSdSlot = 0;

    /**
     * Horizontal drag distance in pixels, summed from onScrolled since the last idle state; it is
     * negative for leftward drags. At idle the scroll listener switches camera only when its
     * absolute value exceeds half the list width, and then resets it.
     */
    private int mScrolled = 0;

    /**
     * Size of the current pager, measured in onWindowFocusChanged and used to place the gesture
     * exclusion strips.
     */
    int recyclerViewHeight;
    int recyclerViewWidth;

    /**
     * Device setting controller of the current camera. For isIproMini cameras it is handed to
     * cameraSettingMenuPanel. For other cameras with settings enabled, the image setting is taken
     * from it.
     */
    private IPVDeviceSettingController mIPVDeviceSettingController;
    /**
     * Image setting of the current camera. Only initCameraSettingController sets it, so it stays
     * null for recorders and for isIproMini cameras. Its listener reloads the values after each
     * set and refreshes the seekbars after each get.
     */
    private IPVCameraImageSetting mIPVCameraImageSetting;

    /**
     * Elapsed realtime of the last accepted tap on the multi and switch title buttons. onClick
     * drops a second tap that comes within 1000 ms.
     */
    long lastClickTimeMulti = 0;
    long lastClickTimeSwitch = 0;

    /**
     * Selection flags for the three cnt3 buttons. Each one drives both the PTZ and the non-PTZ
     * copy of its button.
     * Selection state for the three resolution buttons, applied to both landscape control layouts.
     * Hold the resolution choice apart from the views. After any resolution tap exactly one is
     * true; before the first tap all are false.
     */
    boolean cnt3320Selected = false;
    boolean cnt3640Selected = false;
    boolean cnt31280Selected = false;

    /**
     * Snapshot of the eight image values made by cameraSettingReSave. A value the device has not
     * reported yet is stored as 0. After a rotation the snapshot is written to the seekbars of the
     * freshly inflated layout.
     */
    private int mMaxBrightness = 0;
    private int mBrightness = 0;

    private int mMaxGain = 0;
    private int mGain = 0;
    private int mMaxSharpnessLevel = 0;
    private int mSharpnessLevel = 0;
    private int mMaxDigital = 0;
    private int mDigital = 0;

    /**
     * One settings menu panel serves the whole activity. Callers point it at the current binding's
     * root with setView before each use, because initLayout replaces the root on every rotation.
     */
    private CameraSettingMenuPanel cameraSettingMenuPanel = new CameraSettingMenuPanel(this);
    // IProMiniの判断
    private boolean isIproMini = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before initLayout calls setContentView, so the inflated binding
        // uses the chosen theme style.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());

        // Stored so that the first onConfigurationChanged can tell a rotation from other changes.
        mCurrentScreenOrientation = getResources().getConfiguration().orientation;

        // This must exist before initLayout runs, because the touch listeners it registers post to
        // this handler.
        mHandler = new CommandHandler(Looper.getMainLooper(), this);

        Intent intent = getIntent();
        // An absent extra reads as false: the multi button is hidden, and back uses the normal
        // back stack.
        isShowMultiBtn = intent.getBooleanExtra("showMulti", false);
        isFromMultiScreenActivity = !isShowMultiBtn;
        isMultiClick = false;
        // Type 1 marks a recorder. With no active device, isRecorder keeps its default false and
        // the screen runs the camera path.
        Camera camera = SVSettingInfoManager.getCurrentActiveDevice();
        if (camera != null) {
            if (camera.getType() == 1) {
                isRecorder = true;
            } else {
                isRecorder = false;
            }
        }
        // Order matters here. initLayout inflates the binding, sets currentPosition and creates
        // the adapter, and initData uses all three to fill the list, build the panels and start
        // playback.
        initLayout();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen comes to the front, this writes 0 under key "TA" in the "PN" store
        // and applies it.
        SVSpUtils.put("PN", "TA", 0).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session is ended first. Clearing the handler afterwards makes the null checks in
        // initData, endMediaPlay and notifyConnectError skip it.
        endMediaPlay();
        mHandlerRecordStatus = null;
    }


    /**
     * Runs on every focus change. By then the pager has been laid out, so its measured size is
     * available.
     */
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

        // Two strips, 20 dp wide and 200 dp tall, are centered on the pager's vertical middle at
        // its left and right edges, so swipes that start there page the list. Example where dp2px
        // doubles its input: a height of 800 px gives strips from y 200 to 600, with x from 0 to
        // 40 on the left and from width minus 40 to width on the right.
        List<Rect> listExclude = new ArrayList<Rect>();
        // 左右两侧的排除区域，宽度20dp
        Rect leftExcludeRect = new Rect(0, recyclerViewHeight/2-SvCommonUtils.dp2px(100), SvCommonUtils.dp2px(20), recyclerViewHeight/2+SvCommonUtils.dp2px(100));
        Rect rightExcludeRect = new Rect(recyclerViewWidth - SvCommonUtils.dp2px(20), recyclerViewHeight/2-SvCommonUtils.dp2px(100), recyclerViewWidth, recyclerViewHeight/2+SvCommonUtils.dp2px(100));
        listExclude.add(leftExcludeRect);
        listExclude.add(rightExcludeRect);

        // System gesture exclusion exists only from API 29, so older devices skip it.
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
        // True only when the orientation value really changed. The stream setup reads it to
        // reattach instead of reconnecting.
        mCurrentScreenOrientationChanged = orientation != mCurrentScreenOrientation;
        mCurrentScreenOrientation = orientation;
        // Re-inflates the layout for the new orientation. currentPosition is no longer -1, so the
        // new pager opens on the same camera.
        initLayout();

        // Runs after initLayout, so the snapshot of image values lands on the new layout's
        // seekbars.
        cameraSettingReSave();
        initData();
        // The modes in SvLiveControlModel are static and survive the rotation. The title buttons
        // are therefore hidden again if a capture or settings mode is still active.
        setTitleBtnStatus();

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            // For isIproMini cameras whose settings submenu (non-PTZ modes 4 to 8) was open, the
            // capture-only rows are hidden. The menu panel is then pointed at the new landscape
            // root and laid out there.
            if (isIproMini) {
                int nonPtzMode = SvLiveControlModel.getCurrentNonPtzMode();
                // findViewById searches the content view set by initLayout, so these are the new
                // landscape rows.
                LinearLayout mBtnChooseQualityLayoutNone = (LinearLayout) findViewById(R.id.ll_player_control_panel_capture_only_resolution_none);
                LinearLayout mBtnChooseQualityLayout = (LinearLayout) findViewById(R.id.ll_player_control_panel_capture_only_resolution);
                LinearLayout mBtnSave = (LinearLayout) findViewById(R.id.ll_player_control_panel_capture_only_save);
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

        // For cameras, the record button and label are picked again from the new binding by the
        // same PTZ rules as initData. The label is restored from mIsStopBtn so it still reads stop
        // while recording.
        if(!isRecorder){
            CameraExInfo cameraExInfo = mCameraList.get(currentPosition).getCameraExInfo();
            if(cameraExInfo != null){
                if(cameraExInfo.isFishEyeCamera()){
                    // After a rotation the player is only reattached, so isFishEyePTZ() still
                    // reads the image style of the running session.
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
     * Callbacks from the camera image setting. A completed set triggers a fresh read from the
     * device, and a completed read refreshes the seekbars of the layout in use.
     */
    private IPVDeviceSettingListner mIPVDeviceSettingListner = new IPVDeviceSettingListner() {
        @Override
        public void notifySetSetting(IPVDeviceSetting ipvDeviceSetting, int result) {
            SVLog.log(TAG, "notifySetSetting result:" + result);
            try {
                // Reading back after every set lets the seekbars show the values the device
                // actually holds.
                mIPVCameraImageSetting.getSettingFromDevice();
            } catch (final IPVException ipve) {
                ipve.printStackTrace();
            }
        }

        @Override
        public void notifyGetSetting(IPVDeviceSetting ipvDeviceSetting, int result) {
            SVLog.log(TAG, "notifyGetSetting result:" + result);
            // The refresh is posted to the main thread because it touches views.
            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (isPort()) {
                        initPortCameraSettingSeekbar();
                    } else {
                        initLandCameraSettingSeekbar();
                    }
                }
            });
        }

        // Validation and operation results need no action on this screen.
        @Override
        public void notifyValidateSetting(IPVDeviceSetting ipvDeviceSetting, int itemIndexId, int result) {
        }

        @Override
        public void notifySettingOperation(IPVDeviceSetting ipvDeviceSetting, int result, String title, int operation) {
        }
    };

    /**
     * Handles the request made from the dialogs in captureSave. Only the first permission is
     * checked, because those dialogs request a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // the arrays are empty when the permission request was interrupted
        if (permissions.length == 0) {
            return;
        }
        SvPermissionUtils.onRequestPermissionResult(this, permissions[0], grantResults,
                new SvPermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        try {
                            // With the permission granted, a frame is captured from the current
                            // player and saved at once, so the user does not need to tap save
                            // again.
                            Bitmap bitmap = mMediaPlay.capture();
                            SvCommonUtils.outputPicture(SvLiveDetailActivity.this, bitmap);
                        } catch (IPVException e) {
                            e.printStackTrace();
                        }
                    }

                    // After a plain denial nothing happens; the next save tap shows the
                    // explanation dialog again.
                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        // permission denied
                    }

                    // The positive button opens the app's settings screen, which is the only place
                    // to grant a permission after "don't ask again".
                    @Override
                    public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvLiveDetailActivity.this,
                                "Request permission","We need relevant permissions to realize the function. Click Go to go to the application settings interface. Please turn on the relevant permissions of the application.",
                                getString(R.string.OK), null, false, (dialog1, which) -> SvPermissionUtils.toAppSetting(SvLiveDetailActivity.this), null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                });
    }

    /**
     * Inflates only the binding for the current orientation and makes it the content view,
     * replacing any previous one. Portrait clears the fullscreen flag and landscape sets it. Both
     * branches build a new pager and adapter and recolor the views for the theme, so initData must
     * run afterwards to fill them.
     */
    private void initLayout() {
        if (isPort()) {
            mPortBinding = ActivitySvLiveDetailPortraitBinding.inflate(getLayoutInflater());
            setContentView(mPortBinding.getRoot());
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

    /**
     * Finishes the portrait layout for the camera at currentPosition: the title buttons, the panel
     * picked by the PTZ rules, the text of that panel's mode, and the button drawables and
     * listeners. Callers run showControlPanel1 or showControlPanel2 first.
     */
    private void initPortraitView() {
        Camera camera = mCameraList.get(currentPosition);
        // A recorder channel with mode type 1 hides the multi button for the rest of the activity.
        if (isRecorder && camera != null && camera.getModeType() == 1) {
            isShowMultiBtn = false;
        }
        mPortBinding.liveDetailTitle.ivTitleMulti.setVisibility(isShowMultiBtn ? View.VISIBLE : View.GONE);
        // The switch button is hidden for type 3 cameras; a null list entry counts as another
        // type.
        Camera currentCamera = mCameraList.get(currentPosition);
        if (currentCamera != null) {
            if (currentCamera.getType() == 3) {
                mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.GONE);
            } else {
                mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            mPortBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
        }
        if (!isFishEyeMode) {
            // Panel mode 1 (capture only) is used when the camera has no PTZ, otherwise mode 0.
            // The fisheye branch asks isFishEyePTZ(), which reports PTZ while no player exists
            // yet.
            showPortControlPanelMode(!isPtzMode ? 1 : 0);
            // setStatusText receives the same PTZ flag, so the mode view it draws matches the
            // panel just shown.
            setStatusText(isPtzMode);
        } else {
            showPortControlPanelMode(!isFishEyePTZ() ? 1 : 0);
            setStatusText(isFishEyePTZ());
        }
        initPortClick();
        initPortTouchClick();
        // SvLiveCameraSetting receives the image setting of this camera, so its seekbar listeners
        // act on it.
        if (!isRecorder) {
            SvLiveCameraSetting.getInstance().setIPVCameraImageSetting(mIPVCameraImageSetting);
        }
    }

    /**
     * Builds the portrait pager: a horizontal list with one camera per page, snapped by
     * PagerSnapHelper and opened at currentPosition. A scroll listener turns a settled swipe into
     * a camera switch.
     */
    private void initPortRecyclerView() {
        // Only the first inflate takes the position stored by the list screen. Later rotations
        // keep the current one.
        if (currentPosition == -1) {
            currentPosition = GlobalManager.getInstance().getLiveListItemPosition();
        }
        mAdapter = new SvLiveDetailAdapter(this, mPortBinding.rcvLivePlayerPortrait, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Setting the start position before the adapter is attached makes the first layout open on
        // the chosen camera without a visible scroll.
        layoutManager.scrollToPositionWithOffset(currentPosition, 0);
        mPortBinding.rcvLivePlayerPortrait.setLiveDetailActivity(this);
        mPortBinding.rcvLivePlayerPortrait.setLayoutManager(layoutManager);
        mPortBinding.rcvLivePlayerPortrait.setHasFixedSize(true);
        // The snap helper settles each fling on exactly one page, so the last visible item at idle
        // is the page on screen.
        new PagerSnapHelper().attachToRecyclerView(mPortBinding.rcvLivePlayerPortrait);
        mPortBinding.rcvLivePlayerPortrait.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int width = recyclerView.getWidth();
                // The width is read at each state change, so it is the pager's width at that
                // moment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // switch camera only after scrolling more than half a page
                    if (Math.abs(mScrolled) - width / 2 > 0) {
                        // Landing back on the camera already shown changes nothing.
                        if (lastVisiblePosition == currentPosition) {
                            return;
                        }
                        // Example: with a 1080 px wide pager, a drag of -700 px gives 700 - 540 =
                        // 160, which is above 0, so the page that settled becomes currentPosition.
                        currentPosition = lastVisiblePosition;
                        isFishEyeResolution = false;
                        // The PTZ mode goes back to pan-tilt (0) and the non-PTZ mode to
                        // resolution (1), so the new camera opens on its default panel.
                        SvLiveControlModel.setCurrentMode(0);
                        SvLiveControlModel.setCurrentNonPtzMode(1);
                        initPortControlView();
                        mAdapter.setImgType(2);
                        GlobalManager.getInstance().setLiveDetailPosition(currentPosition);
                        // The panels hidden here are shown again by initPortraitView, which
                        // initData reaches once the new camera's PTZ flags are known.
                        showPortControlPanelMode(2);
                        // Stops the old session and starts one for the new camera, unless the
                        // rotation flag is still set.
                        initData();
                        if (!isRecorder) {
                            // For cameras the number shown is currentPosition + 1, so position 2
                            // reads as camera 3. Recorder titles are set by initRecorderData
                            // instead.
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
                // dx is negative for leftward scrolls; the idle check uses its absolute value.
                mScrolled = mScrolled + dx;
            }
        });
        mPortBinding.rcvLivePlayerPortrait.setAdapter(mAdapter);
    }

    /**
     * Tap on a pager item. In landscape it hides the title bar and the panels to give a full view
     * of the video. In portrait it does nothing.
     */
    @Override
    public void onItemClick() {
        if (!isPort()) {
            showLandBottomBtn();
        }
    }

    /**
     * Closes the innermost open layer first: the picture-quality panel, then the isIproMini
     * settings menu, then a settings detail page. Only when none of them is open does it leave the
     * screen. Both orientations follow the same order on their own binding.
     */
    @Override
    public void onBackPressed() {
        if (isPort()) {
            // Closing the picture-quality panel returns to the default control view and its title
            // buttons.
            if (mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.getVisibility() == View.VISIBLE) {
                mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.setVisibility(View.GONE);
                initPortControlView();
                showTitleBtn();
            } else if (mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.getVisibility() == View.VISIBLE) {
                // Taps within 1000 ms of the last click time kept in GlobalManager are ignored, so
                // a double tap cannot close two layers at once.
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.GONE);
                // Back from the settings menu restores the default modes before the controls are
                // rebuilt.
                SvLiveControlModel.setCurrentMode(0);
                SvLiveControlModel.setCurrentNonPtzMode(1);
                initPortControlView();
                showTitleBtn();
            } else if (mPortBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailPortraitPanel.getVisibility() == View.VISIBLE) {
                if (SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime() < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                // The detail page's title tells which settings page is open, and only that page's
                // static instance is asked whether its values were saved.
                TextView statusTextView = (TextView) mPortBinding.iproMiniCameraSettingDetailLayout.iproMiniCameraSettingDetailPortraitPanel.findViewById(R.id.live_control_panel_status1_capture_only);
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
                // Unsaved changes ask for confirmation: yes returns to the settings menu (PTZ mode
                // 6, non-PTZ mode 3), and no keeps the page open. A title that matches no page
                // counts as saved.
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
                // Arriving from the multi screen means that screen is still below, so a plain back
                // reaches it. Otherwise the main screen is brought to the front with everything
                // above it cleared.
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
        } else {
            // The landscape settings panels hide landLayout, so closing them shows it again before
            // the controls are rebuilt.
            if (mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.getVisibility() == View.VISIBLE) {
                mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.setVisibility(View.GONE);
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

    /**
     * Sets the portrait drawables and click listeners on every button of both portrait control
     * layouts. Drawables come from getImage with the current theme and the portrait suffix, and
     * buttons that show a selection get the focus image. The resolution selection flags are
     * applied to both layouts, so a freshly inflated binding shows the last choice.
     */
    private void initPortClick() {
        mPortBinding.portPtzLayout.btPantilt.setBackground(getImage("bt_pantilt", true, true, true));
        mPortBinding.portPtzLayout.btZoom2.setBackground(getImage("bt_zoom2", true, false, true));
        mPortBinding.portPtzLayout.btPresetNxt.setBackground(getImage("bt_preset_nxt", true, true, true));
        mPortBinding.portPtzLayout.btResolNtx.setBackground(getImage("bt_resol_ntx", true, true, true));
        mPortBinding.portPtzLayout.btForcusNtx.setBackground(getImage("bt_focus_ntx", true, true, true));
        if (isRecorder) {
            // On recorders the capture tab saves at once, because onClick calls captureSave, so it
            // wears the save icon.
            mPortBinding.portPtzLayout.captureButton.setBackground(getImage("bt_save", true, false, true));
        } else {
            mPortBinding.portPtzLayout.captureButton.setBackground(getImage("bt_capture_save", true, true, true));
        }
        mPortBinding.portPtzLayout.btnSaveImg.setBackground(getImage("bt_save", true, false, true));
        mPortBinding.portPtzLayout.btnRecord.setBackground(getImage("bt_recording", true, false, true));
        mPortBinding.portPtzLayout.btCnt10Home.setBackground(getImage("bt_cnt10_home", true, false, true));
        mPortBinding.portPtzLayout.btCnt101.setBackground(getImage("bt_cnt10_1", true, false, true));
        mPortBinding.portPtzLayout.btCnt102.setBackground(getImage("bt_cnt10_2", true, false, true));
        mPortBinding.portPtzLayout.btCnt103.setBackground(getImage("bt_cnt10_3", true, false, true));
        mPortBinding.portPtzLayout.btCnt3320.setBackground(getImage("bt_cnt3_320", true, true, true));
        mPortBinding.portPtzLayout.btCnt3640.setBackground(getImage("bt_cnt3_640", true, true, true));
        mPortBinding.portPtzLayout.btCnt31280.setBackground(getImage("bt_cnt3_1280", true, true, true));
        mPortBinding.portPtzLayout.btCnt51auto.setBackground(getImage("bt_cnt5_1auto", true, false, true));
        mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setBackground(getImage("bt_cnt3_320", true, true, true));
        mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setBackground(getImage("bt_cnt3_640", true, true, true));
        mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setBackground(getImage("bt_cnt3_1280", true, true, true));

        // Each flag drives both the PTZ and the capture-only copy of its button, so the two
        // layouts always agree.
        if (cnt3320Selected) {
            mPortBinding.portPtzLayout.btCnt3320.setSelected(true);
            mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setSelected(true);
        } else {
            mPortBinding.portPtzLayout.btCnt3320.setSelected(false);
            mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setSelected(false);
        }
        if (cnt3640Selected) {
            mPortBinding.portPtzLayout.btCnt3640.setSelected(true);
            mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setSelected(true);
        } else {
            mPortBinding.portPtzLayout.btCnt3640.setSelected(false);
            mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setSelected(false);
        }
        if (cnt31280Selected) {
            mPortBinding.portPtzLayout.btCnt31280.setSelected(true);
            mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setSelected(true);
        } else {
            mPortBinding.portPtzLayout.btCnt31280.setSelected(false);
            mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setSelected(false);
        }

        if (isRecorder) {
            mPortBinding.portNonPtzLayout.captureOnlyButton.setBackground(getImage("bt_save", true, false, true));
        } else {
            mPortBinding.portNonPtzLayout.captureOnlyButton.setBackground(getImage("bt_capture_save", true, false, true));
        }
        mPortBinding.portNonPtzLayout.resolutionOnlyButton.setBackground(getImage("bt_resol_ntx",  true, false, true));
        mPortBinding.portNonPtzLayout.btnSaveImg.setBackground(getImage("bt_save",  true, false, true));
        mPortBinding.portNonPtzLayout.btnRecord.setBackground(getImage("bt_recording",  true, false, true));
        if (isRecorder) {
            mPortBinding.portNonPtzLayout.ibSaveImg.setBackground(getImage("bt_save", true, false, true));
        } else {
            mPortBinding.portNonPtzLayout.ibSaveImg.setBackground(getImage("bt_capture_save", true, false, true));
        }
        // The left arrow gets only its plain image, with no pressed states.
        mPortBinding.portNonPtzLayout.ibLeftBtn.setBackground(getImage("left_arrow", true, false, false));
        // All these buttons route to onClick, which dispatches by view id. An id shared by the PTZ
        // and non-PTZ layouts reaches the same case.
        mPortBinding.liveDetailTitle.back.setOnClickListener(this);
        mPortBinding.liveDetailTitle.ivTitleMulti.setOnClickListener(this);
        mPortBinding.liveDetailTitle.ivTitleSwitch.setOnClickListener(this);
        mPortBinding.portPtzLayout.btPantilt.setOnClickListener(this);
        mPortBinding.portPtzLayout.btZoom2.setOnClickListener(this);
        mPortBinding.portPtzLayout.btPresetNxt.setOnClickListener(this);
        mPortBinding.portPtzLayout.btResolNtx.setOnClickListener(this);
        mPortBinding.portPtzLayout.btForcusNtx.setOnClickListener(this);
        mPortBinding.portPtzLayout.captureButton.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.captureOnlyButton.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.resolutionOnlyButton.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt10Home.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt101.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt102.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt103.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt3320.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt3640.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt31280.setOnClickListener(this);
        mPortBinding.portPtzLayout.btCnt51auto.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btCnt3320CaptureOnly.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btCnt3640CaptureOnly.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btCnt31280CaptureOnly.setOnClickListener(this);
        mPortBinding.portPtzLayout.btnSaveImg.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btnSaveImg.setOnClickListener(this);
        mPortBinding.portPtzLayout.btnRecord.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.btnRecord.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.ibSaveImg.setOnClickListener(this);
        mPortBinding.portNonPtzLayout.ibLeftBtn.setOnClickListener(this);
    }

    /**
     * Gives each portrait PTZ button its own message code, ZOOM_IN to FOCUS_FAR. Releasing one button
     * then removes only that button's messages and leaves any other held button running.
     */
    private void initPortTouchClick() {
        mPortBinding.portPtzLayout.btZoomIn.setBackground(getImage("bt_zoom_in",  true, false, true));
        mPortBinding.portPtzLayout.btZoomOut.setBackground(getImage("bt_zoom_out", true, false, true));
        mPortBinding.portPtzLayout.btCnt13l.setBackground(getImage("bt_cnt1_3l",  true, false, true));
        mPortBinding.portPtzLayout.btCnt14r.setBackground(getImage("bt_cnt1_4r", true, false, true));
        mPortBinding.portPtzLayout.btCnt12up.setBackground(getImage("bt_cnt1_2up", true, false, true));
        mPortBinding.portPtzLayout.btCnt11dw.setBackground(getImage("bt_cnt1_1dw",  true, false, true));
        mPortBinding.portPtzLayout.btCnt52kin.setBackground(getImage("bt_cnt5_2kin", true, false, true));
        mPortBinding.portPtzLayout.btCnt53en02.setBackground(getImage("bt_cnt5_3en",  true, false, true));

        // Holding a button repeats its message through the handler until the finger is lifted
        mPortBinding.portPtzLayout.btZoomIn.setOnTouchListener((v, event) -> {
            // Only the first message is sent here. CommandHandler runs the command and posts the
            // next copy one second later.
            if (event.getAction() == MotionEvent.ACTION_DOWN)  {
                mHandler.sendEmptyMessage(ZOOM_IN);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(ZOOM_IN);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btZoomOut.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(ZOOM_OUT);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(ZOOM_OUT);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt13l.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(PAN_LEFT);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(PAN_LEFT);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt14r.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(PAN_RIGHT);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(PAN_RIGHT);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt12up.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(TILT_UP);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(TILT_UP);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt11dw.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(TILT_DOWN);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(TILT_DOWN);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt52kin.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(FOCUS_NEAR);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(FOCUS_NEAR);
            }
            return false;
        });

        mPortBinding.portPtzLayout.btCnt53en02.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(FOCUS_FAR);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(FOCUS_FAR);
            }
            return false;
        });
    }

    /**
     * Landscape counterpart of initPortraitView, without the panel-mode step. In landscape the
     * panels appear through hideLandBottomBtn, the scroll listener and the control-view resets.
     */
    private void initLandscapeView(){
        Camera camera = mCameraList.get(currentPosition);

        if (isRecorder && camera != null) {
            // Mode type 1 hides the multi button for this recorder channel and for the rest of the
            // activity.
            if (camera.getModeType() == 1) {
                isShowMultiBtn = false;
            }
        }
        mLandBinding.liveDetailTitle.ivTitleMulti.setVisibility(isShowMultiBtn ? View.VISIBLE : View.GONE);

        if (camera != null) {
            if (camera.getType() == 3) {
                mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.GONE);
            } else {
                mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            mLandBinding.liveDetailTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
        }
        initLandClick();
        initLandTouchClick();

        if (!isRecorder) {
            SvLiveCameraSetting.getInstance().setIPVCameraImageSetting(mIPVCameraImageSetting);
        }
    }

    /**
     * Same pager setup as the portrait one, built on the landscape binding.
     */
    private void initLandRecyclerView() {

        if (currentPosition == -1) {
            currentPosition = GlobalManager.getInstance().getLiveListItemPosition();
        }

        mAdapter = new SvLiveDetailAdapter(SvLiveDetailActivity.this, mLandBinding.rcvLivePlayerPortrait, this);
        LinearLayoutManager manager = new LinearLayoutManager(SvLiveDetailActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.scrollToPositionWithOffset(currentPosition, 0);

        mLandBinding.rcvLivePlayerPortrait.setLiveDetailActivity(SvLiveDetailActivity.this);
        mLandBinding.rcvLivePlayerPortrait.setLayoutManager(manager);
        mLandBinding.rcvLivePlayerPortrait.setHasFixedSize(true);
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(mLandBinding.rcvLivePlayerPortrait);

        mLandBinding.rcvLivePlayerPortrait.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int columnWidth = recyclerView.getWidth();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int findLastVisiblePosition = manager.findLastVisibleItemPosition();

                    // Switch to the new camera only once the scroll went past half the page width
                    if ((Math.abs(mScrolled) - columnWidth / 2) > 0) {
                        if (findLastVisiblePosition == currentPosition) {
                            return;
                        }

                        currentPosition = findLastVisiblePosition;
                        isFishEyeResolution = false;
                        SvLiveControlModel.setCurrentMode(0);
                        SvLiveControlModel.setCurrentNonPtzMode(1);

                        // Settings panels hide landLayout, so it is shown again before the
                        // controls are rebuilt for the new camera.
                        mLandBinding.landLayout.setVisibility(View.VISIBLE);
                        initLandControlView();
                        mAdapter.setImgType(2);
                        GlobalManager.getInstance().setLiveDetailPosition(currentPosition);
                        showLandControlPanelMode(2);
                        // After the switch the title and panels are hidden, leaving the video full
                        // screen with only the open-close control.
                        showLandBottomBtn();
                        initData();
                        if(!isRecorder) {
                            mLandBinding.liveDetailTitle.tvTitleText.setText(String.format(getString(R.string.live_title), getString(R.string.model_camera) + (currentPosition + 1)));
                        }
                    }
                    mScrolled = 0;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrolled += dx;
            }
        });

        mLandBinding.rcvLivePlayerPortrait.setAdapter(mAdapter);
    }


    /**
     * Landscape counterpart of initPortClick: drawables with the "_l" suffix, the same selection
     * restore, and listeners for the landscape buttons plus controlOpenClose.
     */
    private void initLandClick(){

        mLandBinding.landPtzLayout.btZoom2.setBackground(getImage("bt_zoom2", false, false,true));
        mLandBinding.landPtzLayout.btPantilt.setBackground(getImage("bt_pantilt", false, true,true));
        mLandBinding.landPtzLayout.btPresetNxt.setBackground(getImage("bt_preset_nxt", false, true,true));

        mLandBinding.landPtzLayout.btResolNtx.setBackground(getImage("bt_resol_ntx", false, true,true));
        mLandBinding.landPtzLayout.btForcusNtx.setBackground(getImage("bt_focus_ntx", false, true,true));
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
        // The open-close control brings back the title bar and the control panel.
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
     * Landscape counterpart of initPortTouchClick, using the same eight buttons, the same message
     * codes and drawables with the landscape suffix.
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

        // Press-and-hold control: ACTION_DOWN queues message ZOOM_IN and ACTION_UP or ACTION_CANCEL
        // removes any copy still queued, so nothing left over for this button runs after release.
        // Returning false leaves the event unconsumed, so the button's own touch handling and
        // pressed drawable still apply.
        mLandBinding.landPtzLayout.btZoomIn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(ZOOM_IN);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(ZOOM_IN);
            }
            return false;
        });

        // Same press-and-hold rule as zoom-in, with code ZOOM_OUT. Each button has its own code so
        // releasing one button only clears that button's messages.
        mLandBinding.landPtzLayout.btZoomOut.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(ZOOM_OUT);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(ZOOM_OUT);
            }
            return false;
        });

        // Same pattern, PAN_LEFT.
        mLandBinding.landPtzLayout.btCnt13l.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(PAN_LEFT);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(PAN_LEFT);
            }
            return false;
        });

        // Same pattern, PAN_RIGHT.
        mLandBinding.landPtzLayout.btCnt14r.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(PAN_RIGHT);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(PAN_RIGHT);
            }
            return false;
        });

        // Same pattern, TILT_UP.
        mLandBinding.landPtzLayout.btCnt12up.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(TILT_UP);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(TILT_UP);
            }
            return false;
        });

        // Same pattern, TILT_DOWN.
        mLandBinding.landPtzLayout.btCnt11dw.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(TILT_DOWN);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(TILT_DOWN);
            }
            return false;
        });

        // Same pattern, FOCUS_NEAR.
        mLandBinding.landPtzLayout.btCnt52kin.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(FOCUS_NEAR);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(FOCUS_NEAR);
            }
            return false;
        });

        // Same pattern, FOCUS_FAR.
        mLandBinding.landPtzLayout.btCnt53en02.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(FOCUS_FAR);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeMessages(FOCUS_FAR);
            }
            return false;
        });
    }

    /**
     * Fills the screen for the item at currentPosition and starts its stream through the recorder
     * or the camera path. For cameras it then picks the record button of the layout in use and
     * starts or stops the record-status poll.
     */
    private void initData() {
        if (isRecorder) {
            initRecorderData();
        } else {
            initCameraData();
            // currentPosition must be a valid index and the entry non-null here, because
            // getCameraExInfo is called on it.
            Camera mCurrentCamera = mCameraList.get(currentPosition);
            CameraExInfo mCameraExInfo = mCurrentCamera.getCameraExInfo();
            if (mCameraExInfo != null) {
                // Non-fisheye cameras pick by their PTZ flag. Fisheye ones use isFishEyePTZ(),
                // which reads the image style of the player initCameraData has just started.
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
                // Example: 2 reported slots give mIsDouble true, so recorderStatus checks both
                // cards; 1 or 0 slots give false.
                mSdSlot = mCameraExInfo.getSdPlaySlotNumber();
                if (mSdSlot > 1) {
                    mIsDouble = true;
                } else {
                    mIsDouble = false;
                }
                // On a connection error, status messages 1 and 2 are removed so no queued
                // record-status work runs. Otherwise, with a player, message 2 is sent to the
                // status handler.
                if (isConnectError) {
                    if (null != mHandlerRecordStatus) {
                        mHandlerRecordStatus.removeMessages(1);
                        mHandlerRecordStatus.removeMessages(2);
                    }
                } else if (mMediaPlay != null) {
                    // The first poll runs at once and then reposts itself every second. The
                    // handler removes any pending update first, so repeated calls keep a single
                    // chain.
                    mHandlerRecordStatus.sendEmptyMessage(2);
                }
            } else {
                // Without extended info there is no SD recording state to show, so polling stops
                // and every recording marker is hidden.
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
     * Recorder path of initData. It loads the recorder and its channel list once, reads the
     * channel's PTZ and fisheye flags, sets the title and resolution rows for the orientation, and
     * then starts the stream.
     */
    private void initRecorderData() {
        // The recorder is fetched only while the field is empty, so it stays the same across page
        // switches and rotations.
        if (mCurrentRecorder == null)
            mCurrentRecorder = SvDeviceRecorderManager.getInstance(this).getCurrentRecorder();
        // The list is fetched only while it is empty, so every page of the pager comes from one
        // fetch.
        if (mCameraList == null || mCameraList.size() == 0)
            mCameraList = SvDeviceRecorderManager.getInstance(this).getRecorderCameraList();
        // Unlike the camera path, the adapter receives the start position as well.
        mAdapter.setData(mCameraList, currentPosition);
        isPtzMode = mCameraList.get(currentPosition).isEnablePTZ();
        CameraExInfo exInfo = mCameraList.get(currentPosition).getCameraExInfo();
        // Without extended info, isFishEyeMode keeps its previous value.
        if (exInfo != null)
            isFishEyeMode = exInfo.isFishEyeCamera();
        if (isPort()) {
            SVLog.log(TAG, "port");
            if (exInfo != null)
                mPortBinding.liveDetailTitle.tvTitleText.setText(getString(R.string.live_stream_title, String.valueOf(exInfo.getCameraIndexInRecord())));
            if (!isFishEyeMode) {
                // The recorder's JPEG flag, not the channel's, decides whether the resolution tab
                // or rows are shown.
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
        // The stream starts after the views, so the progress bar and the container belong to the
        // new binding.
        initRecorderSdkMediaPlay();
    }

    /**
     * Starts a live session for the current recorder channel. After a rotation it only moves the
     * running session onto the new pager.
     */
    private void initRecorderSdkMediaPlay() {
        try {
            if (mCurrentScreenOrientationChanged && mMediaPlay != null) {//横向切换时不需要重新连接直播，只需要重新绑定播放View到当前activity即可
                if (mPlayerViewGroup == null)
                    mPlayerViewGroup = new LinearLayout(SvLiveDetailActivity.this);
                // Reattach path: the existing player keeps drawing into mPlayerViewGroup, so only
                // the new adapter needs the container and the last image type.
                mAdapter.setImgType(mImageType);
                mAdapter.attachView(mPlayerViewGroup, currentPosition);
                mCurrentScreenOrientationChanged = false;
                return;
            }
            showProgressBar();
            boolean audioSwitch = SVSettingInfoManager.getInstance().getSettingValueByKey("audio_switch", false);
            CameraExInfo cameraExId = mCurrentRecorder.getCameraExInfo();
            // The stream type comes from the recorder settings. A nonzero stream mode gives 1.
            // Stream mode 0, or any SSL recorder, gives 2 for JPEG and 4 otherwise. Model type 1
            // then forces 4, and model type 5 gives 1 for JPEG and 3 otherwise. Example: an SSL
            // recorder with stream mode 1, not JPEG, model type 5 goes 0, then 4, then 3.
            int mainSubType = mCurrentRecorder.getStreamMode();
            if (mCurrentRecorder.isSslMode()) {
                mainSubType = 0;
            }
            int streamType = mainSubType;
            if (streamType == 0) {
                streamType = mCurrentRecorder.isJpeg() ? 2 : 4;
            } else {
                streamType = 1;
            }
            if (cameraExId != null && cameraExId.getModelType() == 1) {
                streamType = 4;
            }
            if (cameraExId != null && cameraExId.getModelType() == 5) {
                streamType = mCurrentRecorder.isJpeg() ? 1 : 3;
            }
            // The last argument is true only when the "over_camera_setting" value is 1. The stream
            // number, resolution and frame rate are the recorder's.
            mLiveConfig = SVConfigUtils.liveConfig(streamType, mCurrentRecorder.getStreamNumber(),
                    SVSettingInfoManager.getResolutionModeValue(mCurrentRecorder.getDispMode()),
                    SVSettingInfoManager.getFrameRateMode(mCurrentRecorder.getFrameRate()), audioSwitch,
                    SVSettingInfoManager.getInstance().getSettingValueByKey("over_camera_setting", 0) == 1);
            // The previous player is stopped and finished before it is replaced, so two live
            // sessions never feed the same container. A failing stop is ignored so the new
            // session can still start.
            if (mMediaPlay != null) {
                try {mMediaPlay.stop(); mMediaPlay.finish();} catch (Exception ignored) {}
            }
            // A new player is made for each start; the old one has been stopped and finished just
            // above.
            mMediaPlay = new IPVMediaPlay();
            if (mPlayerViewGroup == null)
                mPlayerViewGroup = new LinearLayout(SvLiveDetailActivity.this);
            // The adapter places the container into the current item before the container is
            // emptied and given to the player.
            mAdapter.attachView(mPlayerViewGroup, currentPosition);
            mPlayerViewGroup.removeAllViews();
            mMediaPlay.attachView(mPlayerViewGroup);
            // Uses the channel's camera id, not the recorder's.
            mMediaPlay.setCameraId(mCameraList.get(currentPosition).getCameraExId());
            mMediaPlay.setMediaPlayListener(this);
            mMediaPlay.startLiveWithConfig(mLiveConfig);
        } catch (Exception e) {e.printStackTrace();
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
     * Camera path of initData. It loads the camera list once, prepares the device setting objects,
     * reads the PTZ and fisheye flags, builds the title, panels and settings button for the
     * orientation, and then starts the stream.
     */
    private void initCameraData() {
        if (mCameraList == null || mCameraList.size() == 0) {
            mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
        }
        // No start position is passed here, unlike the recorder path.
        mAdapter.setData(mCameraList);
        isPtzMode = mCameraList.get(currentPosition).isEnablePTZ();
        Camera camera = mCameraList.get(currentPosition);
        // Without a device object, no setting objects are prepared and the settings button keeps
        // its previous visibility.
        if (camera.getIpvDevice() != null) {
            // The model name decides which settings UI the camera gets: the menu panel driven by
            // the controller, or the picture-quality seekbars driven by the image setting.
            isIproMini = SvIproMiniCamera.isIproMini(camera.getCameraExInfo().getModelName());
            if (isIproMini) {
                if (camera.getIpvDevice().isEnableSetting()) {
                    try {
                        // isIproMini cameras keep only the controller, so mIPVCameraImageSetting
                        // is not refreshed for them.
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
            mPortBinding.liveDetailTitle.tvTitleText.setText(String.format(getString(R.string.live_title), getString(R.string.model_camera) + (currentPosition + 1)));
            if (!isFishEyeMode) {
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
                        // Only portrait fills the seekbars here. Both orientations refill them
                        // when notifyGetSetting arrives.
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
        // The stream starts after the panels and title buttons for the new camera are in place.
        initCameraSdkMediaPlay();
    }

    /**
     * Starts a live session for the current camera, or after a rotation only reattaches the
     * running one. Any path that does not reach startLiveWithConfig falls through to the failure
     * block at the end, which disables the controls and shows an error.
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
                // Base stream type: 1 for JPEG cameras and 3 otherwise.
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
                    // Type 3 cameras always use stream type 3, and a JPEG type 3 camera also
                    // replaces its stream number with 100.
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
                // An empty camera id skips the start and falls through to the failure block.
                if (!TextUtils.isEmpty(cameraExId)) {
                    // Commands are enabled before the stream is up; notifyConnectError turns them
                    // off again if the connection fails.
                    isDeviceEnable = true;
                    if (mMediaPlay != null) {
                        try {mMediaPlay.stop(); mMediaPlay.finish();} catch (Exception ignored) {}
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
                    // Returning here skips the failure block below.
                    return;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        // Failure block: the controls are disabled, and the container is emptied and attached to
        // the item so no stale video shows.
        isDeviceEnable = false;
        if (mPlayerViewGroup == null)
            mPlayerViewGroup = new LinearLayout(SvLiveDetailActivity.this);
        mPlayerViewGroup.removeAllViews();
        mAdapter.attachView(mPlayerViewGroup, currentPosition);
        Camera camera = mCameraList.get(currentPosition);
        // These three stored error codes get the certificate error dialog with a message chosen by
        // code. Any other error, or no error, gets the generic connect-error dialog.
        if (camera != null && !TextUtils.isEmpty(camera.getError()) && (Integer.valueOf(camera.getError()) == -1203002011
                || Integer.valueOf(camera.getError()) == -1203002012
                || Integer.valueOf(camera.getError()) == -1203002013)) {
            SvThreadPoolUtils.mainThread().execute(() -> {
                hideProgressBar();
                mAdapter.setImgType(1);
                String errorMsg = SvCommonUtils.getDeviceConnectMessageByErrorCode(Integer.valueOf(camera.getError()));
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
     * Fetches the device setting controller and its image setting for the given camera and
     * registers the listener, so each set or get round trip refreshes the seekbars. On
     * IPVException the fields keep whatever they held.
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
     * Configures the four portrait seekbars. For a value that SvLiveCameraSetting reports as
     * adjustable, the bar is enabled with its reset and change listeners and gets the device's
     * maximum and current value. Otherwise the bar is disabled and shows the current value only
     * when the device has reported one.
     */
    private void initPortCameraSettingSeekbar() {
        if (SvLiveCameraSetting.getInstance().checkBrightness()) {
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setIndicatorSeekBarEnabled(true);
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setmResetClickListener(SvLiveCameraSetting.getInstance().brightnessResetClick);
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setmSeekBarChangeListener(SvLiveCameraSetting.getInstance().brightnessSeekBarChanged);
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarMax(mIPVCameraImageSetting.getMaxBrightness());
            mPortBinding.cameraSettingLayout.seekbarCameraBrightness.setSeekbarDefProcess(mIPVCameraImageSetting.getBrightness());
        } else {
            if (mIPVCameraImageSetting != null && mIPVCameraImageSetting.getBrightness() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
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
            if (mIPVCameraImageSetting != null && mIPVCameraImageSetting.getAgc() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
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
            if (mIPVCameraImageSetting != null && mIPVCameraImageSetting.getAperture() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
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
            if (mIPVCameraImageSetting != null && mIPVCameraImageSetting.getDnr() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarDefProcess(mIPVCameraImageSetting.getDnr());
            }
            mPortBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setIndicatorSeekBarEnabled(false);
        }
    }

	/**
	 * Applies the same four seekbar rules to the landscape binding.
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
                    && mIPVCameraImageSetting.getBrightness() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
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
			if (mIPVCameraImageSetting != null
					&& mIPVCameraImageSetting.getAgc() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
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
                    && mIPVCameraImageSetting.getAperture() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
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
                    && mIPVCameraImageSetting.getDnr() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setSeekbarDefProcess(mIPVCameraImageSetting.getDnr());
            }
            mLandBinding.cameraSettingLayout.seekbarCameraDigitalNoiseReduction.setIndicatorSeekBarEnabled(false);
        }
	}

	/**
	 * The screen never stays in the background. Playback ends, thumbnail requests are re-enabled
	 * for other screens, the shared control modes go back to their defaults, and the activity
	 * finishes, so returning to live view always needs a new start.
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

	/**
	 * Dispatches every button of both layouts by view id. Ids shared by the PTZ and non-PTZ
	 * layouts reach the same case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left arrows return the panel to the default view of the current camera.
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
			// Marks that the multi screen was opened by a tap; multi() passes this as the
			// "isLiveFrom" extra.
			isMultiClick = true;
			multi();
			break;
		// The record button of either layout toggles SD recording.
		case R.id.btn_record:
			recorder();
			break;
		case R.id.iv_title_switch:
			if (SystemClock.elapsedRealtime() - lastClickTimeSwitch < 1000) {
				return;
			}
			lastClickTimeSwitch = SystemClock.elapsedRealtime();
			switchBtn();
			break;
		case R.id.iv_title_setting:
            hideTitleBtn();
            // Settings. isIproMini cameras open the menu panel (PTZ mode 6 or non-PTZ mode 3)
            // after it receives the player, config, adapter, camera id and state. Other cameras
            // open the picture-quality panel (PTZ mode 5 or non-PTZ mode 2). The title buttons are
            // hidden first.
            if(isIproMini) {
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
		// A resolution button from either layout applies the resolution and then marks only that
		// button in both layouts of this orientation. The flags carry the choice to the other
		// orientation's binding.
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
		case R.id.back:
			// Runs the same layered back handling as the system back key.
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
		case R.id.capture_button:
			// Recorders save a frame at once. Cameras first open the capture tab (PTZ mode 4),
			// where a separate save button does the saving.
			if(isRecorder) {
				captureSave();
			} else {
				capture();
			}
			break;
		case R.id.capture_only_button:
			// Cameras open the capture-only mode (non-PTZ mode 0); recorders save at once.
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
	 * Maps long presses of the PTZ buttons to their one-step variants. Returning false reports the
	 * event as not consumed.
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
	 * Draws the view of the current mode: the PTZ renderer when the flag is true, the capture-only
	 * renderer when it is false. For fisheye cameras the flag is ignored and isFishEyePTZ()
	 * decides.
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
	 * Shows one of the two portrait control panels, or neither, by the values described at
	 * PORT_SHOW_PTZ.
	 */
	private void showPortControlPanelMode(int currentMode) {
		switch (currentMode) {
		case 0:

			mPortBinding.portPtzLayout.playerControlPanel.setVisibility(View.VISIBLE);
			mPortBinding.portNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.GONE);
			// Recorders relabel the save tab as capture. Japanese text is set to 8 sp and other
			// languages to 12 sp.
			if (isRecorder) {
				TextView tv = (TextView) mPortBinding.portPtzLayout.playerControlPanel.findViewById(R.id.tv_live_control_panel_save);
				tv.setText(getString(R.string.bt_capture_n));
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
				// Which view carries the label depends on the channel's JPEG flag.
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
			// Mode 2 hides both panels and both recording tips and is used while a camera switch
			// is in progress.
			mPortBinding.portPtzLayout.playerControlPanel.setVisibility(View.GONE);
			mPortBinding.portNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.GONE);
			mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
			mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

    // mode: 0 = full PTZ panel, 1 = capture-only panel, 2 = no panel
    private void showLandControlPanelMode(int mode) {
        switch (mode) {
            case 0:
                mLandBinding.landPtzLayout.playerControlPanel.setVisibility(View.VISIBLE);
                mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.GONE);

                // Landscape labels use 8 sp in Japanese and 10 sp in other languages.
                if (isRecorder) {
                    TextView mTvPanelSave = mLandBinding.landPtzLayout.playerControlPanel.findViewById(R.id.tv_live_control_panel_save);
                    mTvPanelSave.setText(getString(R.string.bt_capture_n));
                    if(getResources().getConfiguration().locale.getLanguage().equals("ja"))
                        mTvPanelSave.setTextSize( TypedValue.COMPLEX_UNIT_SP, 8);
                    else
                        mTvPanelSave.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10);
                }
                break;
            case 1:
                mLandBinding.landPtzLayout.playerControlPanel.setVisibility(View.GONE);
                mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.VISIBLE);

                if (isRecorder) {

                    TextView mTvLiveResol;
                    // As in portrait, the channel's JPEG flag picks the view that carries the
                    // capture label.
                    if (mCameraList.get(currentPosition).isJpeg()) {
                        mTvLiveResol = mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.findViewById(R.id.tv_capture_only);
                    } else {
                        mTvLiveResol = mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.findViewById(R.id.ib_save_text);
                    }
                    mTvLiveResol.setText(getString(R.string.bt_capture));
                    if(getResources().getConfiguration().locale.getLanguage().equals("ja"))
                        mTvLiveResol.setTextSize( TypedValue.COMPLEX_UNIT_SP, 8);
                    else
                        mTvLiveResol.setTextSize( TypedValue.COMPLEX_UNIT_SP, 10);

                }
                break;
            case 2:
                mLandBinding.landPtzLayout.playerControlPanel.setVisibility(View.GONE);
                mLandBinding.landNonPtzLayout.playerControlPanelCaptureOnly.setVisibility(View.GONE);
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                mLandBinding.recordingTipPtz.recordingTipText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Draws the PTZ panel for SvLiveControlModel's current mode. Modes 0 to 4 set and animate the
     * mode title and show the pan-tilt, resolution, preset, focus or capture row. Mode 5 opens the
     * settings and mode 6 the isIproMini settings menu. Modes 7, 8, 10 and 11 hide all rows and
     * let the menu panel lay itself out for the orientation. Any other value changes no rows.
     */
    private void initPanelLayoutView() {
        int mode = SvLiveControlModel.getCurrentMode();
        if(isPort()) {
            switch (mode) {
                case 0:
                    status1 = getString(R.string.bt_pantilt);
                    setTextStatus1();
                    showPortPanTilt();
                    break;
                case 1:
                    status1 = getString(R.string.bt_resol_ntx);
                    setTextStatus1();
                    showPortResolution();
                    break;
                case 2:
                    status1 = getString(R.string.bt_preset_nxt);
                    setTextStatus1();
                    showPortPreset();
                    break;
                case 3:
                    status1 = getString(R.string.bt_forcus_ntx);
                    setTextStatus1();
                    showPortFocus();
                    break;
                case 4:
                    status1 = getString(R.string.capture_button);
                    setTextStatus1();
                    showPortCapture();
                    break;
                case 5:
                    showPortSetting();
                    break;
                case 6:
                    showPortIproMiniSettingMenu();
                    break;
                case 7:
                case 8:
                case 10:
                case 11:
                    mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);
                    mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.llSecondRow.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.llThirdRow.setVisibility(View.GONE);
                    mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
                    mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.GONE);
                    mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.GONE);
                    // The menu panel owns the subpage shown in these modes and only needs the
                    // orientation to relay it.
                    cameraSettingMenuPanel.isConfigurationChanged(Configuration.ORIENTATION_PORTRAIT);
                    break;
            }
        }else{
            switch(mode){
                case 0:
                    status1 = getString(R.string.bt_pantilt);
                    setTextStatus1();
                    showLandPanTilt();
                    break;
                case 1:
                    status1 = getString(R.string.bt_resol_ntx);
                    setTextStatus1();
                    showLandResolution();
                    break;
                case 2:
                    status1 = getString(R.string.bt_preset_nxt);
                    setTextStatus1();
                    showLandPreset();
                    break;
                case 3:
                    status1 = getString(R.string.bt_forcus_ntx);
                    setTextStatus1();
                    showLandFocus();
                    break;
                case 4:
                    status1 = getString(R.string.capture_button);
                    setTextStatus1();
                    showLandCapture();
                    break;
                case 5:
                    showLandSetting();
                    break;
                case 6:
                    showLandIproMiniSettingMenu();
                    break;
                case 7:
                case 8:
                case 10:
                case 11:
                    mLandBinding.landPtzLayout.pantilt.setVisibility(View.GONE);
                    mLandBinding.landPtzLayout.presetNXT.setVisibility(View.GONE);
                    mLandBinding.landPtzLayout.resolNTX.setVisibility(View.GONE);
                    mLandBinding.landPtzLayout.forcusNTX.setVisibility(View.GONE);
                    mLandBinding.recordingTipPtz.recordingTipText.setVisibility(View.GONE);
                    mLandBinding.landPtzLayout.llLand1.setVisibility(View.GONE);
                    mLandBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingLandscapePanel.setVisibility(View.GONE);
                    cameraSettingMenuPanel.isConfigurationChanged(Configuration.ORIENTATION_LANDSCAPE);
                    break;
            }
        }
        // The second status line is always cleared, so a command label from the previous mode does
        // not linger.
        status2 = null;
        setTextStatus2();
    }

    /**
     * Draws the capture-only panel for the current non-PTZ mode. The rows are looked up by id in
     * the current content view, so the same code serves both orientations.
     */
    private void initPanelOnlyLayoutView() {
        LinearLayout mResolution = findViewById(R.id.ll_player_control_panel_capture_only_resolution);
        LinearLayout mResolutionNone = findViewById(R.id.ll_player_control_panel_capture_only_resolution_none);
        LinearLayout mSave = findViewById(R.id.ll_player_control_panel_capture_only_save);

        // currentPosition must be valid here.
        int mode = SvLiveControlModel.getCurrentNonPtzMode();
        Camera rec = mCameraList.get(currentPosition);
        // cameras of type 3 always use the capture-only mode
        if(rec != null && rec.getType() == 3){
            mode = 0;
        }

        if (mode == 1) {
            status1 = getString(R.string.bt_resol_ntx);
            setTextStatus1();

            // For recorders only the resolution row changes; it is shown when the recorder is
            // JPEG.
            if (isRecorder) {
                mResolution.setVisibility(mCurrentRecorder.isJpeg() ? View.VISIBLE : View.GONE);

            } else {
                // Cameras: JPEG shows the resolution row and title, while other formats show the
                // save row, the capture title and the recording tip.
                mResolution.setVisibility(mCameraList.get(currentPosition).isJpeg() ? View.VISIBLE : View.GONE);
                if (!isRecorder) {
                    mSave.setVisibility(mCameraList.get(currentPosition).isJpeg() ? View.GONE : View.VISIBLE);
                }
                status1 = mCameraList.get(currentPosition).isJpeg() ? getString(R.string.bt_resol_ntx) : getString(R.string.capture_button);
                setTextStatus1();
                if (!mCameraList.get(currentPosition).isJpeg()) {
                    if (isPort()) {
                        mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
                    } else {
                        mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isPort()) {
                        mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                    } else {
                        mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (mode == 0) {
            // Mode 0, capture: only the save row and the recording tip remain.
            status1 = getString(R.string.capture_button);
            setTextStatus1();

            mResolutionNone.setVisibility(View.GONE);

            mResolution.setVisibility(View.GONE);

            mSave.setVisibility(View.VISIBLE);
            if (isPort()) {
                mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
            } else {
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.VISIBLE);
            }

        } else if (mode == 2) {
            // Mode 2, picture quality: all rows are hidden, a fresh read of the image values is
            // requested and the quality panel opens. The seekbars fill when notifyGetSetting
            // arrives.
            mResolutionNone.setVisibility(View.GONE);

            mResolution.setVisibility(View.GONE);

            mSave.setVisibility(View.GONE);
            try {
                mIPVCameraImageSetting.getSettingFromDevice();
            } catch (IPVException e) {
                e.printStackTrace();
            }

            if (isPort()) {
                mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.setVisibility(View.VISIBLE);
            } else {
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                mLandBinding.landLayout.setVisibility(View.GONE);
                mLandBinding.cameraSettingLayout.cameraPicQualityLandscapePanel.setVisibility(View.VISIBLE);
            }
        } else if (mode == 3) {
            // Mode 3: the settings menu for isIproMini cameras, built on the current root with the
            // device controller.
            mResolutionNone.setVisibility(View.GONE);

            mResolution.setVisibility(View.GONE);

            mSave.setVisibility(View.GONE);
            if (isPort()) {
                mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                RelativeLayout portView = mPortBinding.getRoot();
                cameraSettingMenuPanel.setController(mIPVDeviceSettingController);
                cameraSettingMenuPanel.setView(portView);
                cameraSettingMenuPanel.initView();
                cameraSettingMenuPanel.showMenu();
            } else {
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                mLandBinding.landLayout.setVisibility(View.GONE);
                RelativeLayout landView = mLandBinding.getRoot();
                cameraSettingMenuPanel.setController(mIPVDeviceSettingController);
                cameraSettingMenuPanel.setView(landView);
                cameraSettingMenuPanel.initView();
                cameraSettingMenuPanel.showMenu();
            }

        } else if (mode == 8 ||
            mode == 4 ||
                mode == 5 ||
                mode == 6 ||
                mode == 7) {

            // Modes 4 to 8 are settings subpages: the rows are hidden and the menu panel is relaid
            // for the orientation.
            mResolutionNone.setVisibility(View.GONE);

            mResolution.setVisibility(View.GONE);

            mSave.setVisibility(View.GONE);
            if (isPort()) {
                mPortBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                RelativeLayout portView = mPortBinding.getRoot();
                cameraSettingMenuPanel.setView(portView);
                cameraSettingMenuPanel.isConfigurationChanged(Configuration.ORIENTATION_PORTRAIT);
            } else {
                mLandBinding.landNonPtzLayout.llPlayerControlPanelCaptureOnlyInfo.setVisibility(View.GONE);
                mLandBinding.recordingTipNotPtz.recordingTipText.setVisibility(View.GONE);
                RelativeLayout landView = mLandBinding.getRoot();
                cameraSettingMenuPanel.setView(landView);
                cameraSettingMenuPanel.isConfigurationChanged(Configuration.ORIENTATION_LANDSCAPE);
            }

        }

        status2 = null;
        setTextStatus2();
    }

    /**
     * Shows only the pan-tilt row and selects its tab. The preset, resolution, focus and capture
     * tabs below follow the same pattern, each with its own row.
     */
    private void showPortPanTilt() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.VISIBLE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(true);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(false);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(false);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(false);
        mPortBinding.portPtzLayout.captureButton.setSelected(false);
        // Resets every tab label to the theme color first, so only the tab colored next keeps the
        // highlight.
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelPantilt.setTextColor(getResources().getColor(R.color.i_pro_blue));
        // INVISIBLE keeps the tip's space, so the layout does not jump between tabs.
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.INVISIBLE);
    }

    private void showPortPreset() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.VISIBLE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(false);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(true);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(false);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(false);
        mPortBinding.portPtzLayout.captureButton.setSelected(false);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelPreset.setTextColor(getResources().getColor(R.color.i_pro_blue));
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.INVISIBLE);
    }

    private void showPortResolution() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.VISIBLE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(false);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(false);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(true);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(false);
        mPortBinding.portPtzLayout.captureButton.setSelected(false);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelResolution.setTextColor(getResources().getColor(R.color.i_pro_blue));
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.INVISIBLE);
    }

    private void showPortFocus() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.VISIBLE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(false);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(false);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(false);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(true);
        mPortBinding.portPtzLayout.captureButton.setSelected(false);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelFocus.setTextColor(getResources().getColor(R.color.i_pro_blue));
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.INVISIBLE);
    }

    /**
     * The capture tab shows the fourth row, which holds save and record, and makes the recording
     * tip visible.
     */
    private void showPortCapture() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);

        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.VISIBLE);
        mPortBinding.portPtzLayout.btPantilt.setSelected(false);
        mPortBinding.portPtzLayout.btPresetNxt.setSelected(false);
        mPortBinding.portPtzLayout.btResolNtx.setSelected(false);
        mPortBinding.portPtzLayout.btForcusNtx.setSelected(false);
        mPortBinding.portPtzLayout.captureButton.setSelected(true);
        setPortViewColorByTheme();
        mPortBinding.portPtzLayout.tvLiveControlPanelSave.setTextColor(getResources().getColor(R.color.i_pro_blue));
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.VISIBLE);
    }


    /**
     * Requests the image values from the device before opening, so the seekbars refresh when the
     * reply arrives. Every row of both portrait panels is hidden, then the isIproMini menu or the
     * picture-quality panel is shown.
     */
    private void showPortSetting() {
        try {
            mIPVCameraImageSetting.getSettingFromDevice();
        } catch (IPVException e) {
            e.printStackTrace();
        }

        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llSecondRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llThirdRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.GONE);

        if(isIproMini) {
            mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.VISIBLE);
        }else{
            mPortBinding.cameraSettingLayout.cameraPicQualityPortraitPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as showPortSetting without a device read: it hides every portrait row and shows the
     * settings menu.
     */
    private void showPortIproMiniSettingMenu() {
        mPortBinding.portPtzLayout.pantilt.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.presetNXT.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.resolNTX.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.forcusNTX.setVisibility(View.GONE);
        mPortBinding.recordingTip.recordingTipText.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llSecondRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llThirdRow.setVisibility(View.GONE);
        mPortBinding.portPtzLayout.llFourthRow.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolution.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlyResolutionNone.setVisibility(View.GONE);
        mPortBinding.portNonPtzLayout.llPlayerControlPanelCaptureOnlySave.setVisibility(View.GONE);
        mPortBinding.iproMiniCameraSettingLayout.iproMiniCameraSettingPortraitPanel.setVisibility(View.VISIBLE);

    }

    /**
     * Landscape pan-tilt tab: same selection rule as portrait, with glowing labels and the save
     * row hidden.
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
     * The landscape capture tab shows the save row and the PTZ recording tip.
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
     * Landscape counterpart of showPortSetting; hiding llLand1 clears the landscape rows.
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
     * Landscape settings menu without a device read.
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
     * Writes status1 into the status line of the panel in use and plays the text animation. The
     * orientation is read directly, and the panel is chosen by the same PTZ and fisheye rules that
     * showed it.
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
     * Writes status2 to the second status line of the panel in use, without animation; null clears
     * the line.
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
     * Builds the status text animation. After a 300 ms offset, alpha rises from 0 to 0.8 over 1000
     * ms while two scales run together, growing 1 to 2 over 1000 ms and shrinking 1 to 0.5 over
     * 300 ms. Scales multiply, so the text ends at 2.0 × 0.5 = 1.0, its own size. fillAfter keeps
     * the final 0.8 alpha.
     */
    private AnimationSet showTextAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);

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

        animation = new ScaleAnimation(
                (float) 1.0, (float) 0.5, (float) 1.0, (float) 0.5);
        animation.setDuration(300);
        animation.setStartOffset(300);
        animationSet.addAnimation(animation);

        return animationSet;
    }

    /**
     * Full video view in landscape: only the open-close control remains, and the title bar, both
     * panels, both tips and the settings panels are hidden.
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
     * Leaves the full video view: the title bar comes back and the recording overlays are hidden,
     * since the record poll shows them only while the title is hidden. The panel is then chosen by
     * the PTZ flags, or by fishEyeCameraShowPanel for fisheye cameras.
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
     * Shows the spinner and mask of the binding in use.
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

    /**
     * Hides the spinner and mask of the binding in use.
     */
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
     * Reads the live configuration on every call, so after a rotation it matches the binding that
     * initLayout has inflated.
     */
    private boolean isPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Every PTZ and preset command below follows one pattern. Nothing happens while isDeviceEnable
     * is false; otherwise the status line names the action and one command goes to the player. An
     * IPVException is only logged. The commands run on the main thread, from onClick or
     * CommandHandler.
     */
    private synchronized void zoomIn() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_zoom_in);
        setTextStatus2();
        try {
            // One zoom command with step 2 in fixed-speed mode; the long-press variant sends step
            // 1.
            mMediaPlay.cameraZoom(IPVZoomDirection.ZOOM_DIRECTION_WIDE, 2, IPVPtzSpeedMode.PTZ_SPEED_MODE_ZOOM_FIX);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void zoomReset() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_zoom2);
        setTextStatus2();
        try {
            // Returns the camera's zoom to its reset position.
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
            mMediaPlay.cameraZoom(IPVZoomDirection.ZOOM_DIRECTION_TELE, 2, IPVPtzSpeedMode.PTZ_SPEED_MODE_ZOOM_FIX);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void panLeft() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt1_3l);
        setTextStatus2();
        try {
            // One pan step to the left; the held-button loop repeats it every second.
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
            // Moves the camera to its home position.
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
            // The preset numbers 1 to 3 go to the device unchanged.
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

    private synchronized void res320() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt3_320);
        setTextStatus2();
        // Restarts the stream at this JPEG resolution; the other two buttons pass 640 and 1280.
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
            // Switches the camera to auto focus.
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
            // One focus step toward near.
            mMediaPlay.cameraFocus(IPVFocusDirection.FOCUS_DIRECTION_NEAR);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    private synchronized void focusFar() {
        if (!isDeviceEnable) return;

        status2 = getString(R.string.bt_cnt5_3en02);
        setTextStatus2();
        try {
            mMediaPlay.cameraFocus(IPVFocusDirection.FOCUS_DIRECTION_FAR);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * 画像保存の目的
     */
    private synchronized void captureSave() {
        // Saving needs storage permission. With it, the current frame is captured and written out.
        // Without it, an explanation dialog appears whose OK requests the permission with code 1,
        // and the result returns through onRequestPermissionsResult.
        if (!isDeviceEnable) {
            return;
        }
        /* 写真の保存 */
        SvPermissionUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", new SvPermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                //直接保存進む
                try {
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
        status2 = getString(R.string.bt_cnt1_3l);
        setTextStatus2();
        try {
            // A combined pan-tilt command with only the pan direction set, at 4-step speed.
            mMediaPlay.cameraPan(IPVPanDirection.PAN_DIRECTION_LEFT, 0,
                    1, 0, IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_4STEP);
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
                    1, 0, IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_4STEP);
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
            // Tilt only: the pan direction argument is 0.
            mMediaPlay.cameraPan(0, IPVTiltDirection.TILT_DIRECTION_UP,
                    0, 1, IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_4STEP);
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
                    0, 1, IPVPtzSpeedMode.PTZ_SPEED_MODE_PT_4STEP);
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
            // Step 1 in fixed-speed zoom mode.
            mMediaPlay.cameraZoom(
                    IPVZoomDirection.ZOOM_DIRECTION_WIDE,
                    1,
                    IPVPtzSpeedMode.PTZ_SPEED_MODE_ZOOM_FIX);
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
                    IPVPtzSpeedMode.PTZ_SPEED_MODE_ZOOM_FIX);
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
            mMediaPlay.cameraFocus(IPVFocusDirection.FOCUS_DIRECTION_NEAR, 1, IPVPtzSpeedMode.PTZ_SPEED_MODE_FOCUS_FIX);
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
            mMediaPlay.cameraFocus(IPVFocusDirection.FOCUS_DIRECTION_FAR, 1, IPVPtzSpeedMode.PTZ_SPEED_MODE_FOCUS_FIX);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * 録画の処理
     */
    private synchronized void recorder() {


        // Refuses with a dialog when SD playback is disabled on the camera. Otherwise it stops
        // recording when the last poll saw manual recording, or starts recording when at least one
        // SD slot exists; with zero slots nothing happens. The new state appears only at the next
        // poll of mHandlerRecordStatus.
        CameraExInfo cameraExInfo = mCameraList.get(currentPosition).getCameraExInfo();
        if (cameraExInfo != null && !cameraExInfo.isEnableSDPlay()) {
            String title = getString(R.string.can_not_record);
            String message = getString(R.string.sdrec_disable_sdplay);
            AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, title, message, getString(R.string.OK), null, false, null, null);
            dialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(dialog);
            return;
        }
        if (mIsStopBtn) {
            // 録画中である場合は録画停止へ
            try {
                mMediaPlay.sdRecStop();
            } catch (IPVException e) {
                SVLog.log(TAG, "録画停止が異常。");
                e.printStackTrace();
            }
        } else {
            if (mSdSlot > 0) {
                // More than one slot sets mIsDouble, so the next polls read both cards.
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

    /**
     * 録画のステータス
     *
     * @param isRecordingFlag trueの場合はＳＤ1とＳＤ2の両方のステータスを確認する
     * @return ビット1が立たず、ビット2が立っている場合のみtrue
     */
    private synchronized boolean recorderStatus(boolean isRecordingFlag) {
        // Alarm recording on any checked card wins and returns false even when manual recording is
        // also set. Only manual recording without alarm returns true. Example: status 1 with both
        // bits set gives false, only the manual bit gives true, and neither bit gives false.
        if (isRecordingFlag) {
            int sdRecType = mMediaPlay.getSdRecStatus1();
            int sdRecType2 = mMediaPlay.getSdRecStatus2();
            if (IPVSDRecState.SDREC_STATE_ALARM_RECORDING == (sdRecType & IPVSDRecState.SDREC_STATE_ALARM_RECORDING)
                    || IPVSDRecState.SDREC_STATE_ALARM_RECORDING == (sdRecType2 & IPVSDRecState.SDREC_STATE_ALARM_RECORDING)) {
                return false;
            } else if (IPVSDRecState.SDREC_STATE_MANUAL_RECORDING == (sdRecType & IPVSDRecState.SDREC_STATE_MANUAL_RECORDING)
                    || IPVSDRecState.SDREC_STATE_MANUAL_RECORDING == (sdRecType2 & IPVSDRecState.SDREC_STATE_MANUAL_RECORDING)) {
                return true;
            }
        } else {
            int sdRecType = mMediaPlay.getSdRecStatus1();
            if (IPVSDRecState.SDREC_STATE_ALARM_RECORDING == (sdRecType & IPVSDRecState.SDREC_STATE_ALARM_RECORDING)) {
                return false;
            } else if (IPVSDRecState.SDREC_STATE_MANUAL_RECORDING == (sdRecType & IPVSDRecState.SDREC_STATE_MANUAL_RECORDING)) {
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
        // Playback ends before the multi screen starts. This activity is not finished here; onStop
        // ends it afterwards.
        Intent toMulti = new Intent(this, SvLiveMultiScreenActivity.class);
        if (isMultiClick) {
            toMulti.putExtra("isLiveFrom", isMultiClick);
        }
        startActivity(toMulti);
    }

    /**
     * 切り替えボタンの処理
     */
    private synchronized void switchBtn() {
        // Broadcasts the close action for the multi screen, stores the position for the playback
        // screen, opens that screen and finishes this one.
        Intent intent = new Intent();
        intent.setAction("com.zennolor.psn.android.nwcam.MULTI_CLOSE");
        sendBroadcast(intent);

        GlobalManager.getInstance().setPlayListItemPosition(currentPosition);
        Intent toPlayer = new Intent(this, SvPlayDetailActivity.class);
        startActivity(toPlayer);
        finish();
    }

    /**
     * Each tab handler below stores its PTZ mode, clears the second status line and redraws. While
     * disconnected, the tabs do not change.
     */
    private synchronized void panTilt() {
        if (!isDeviceEnable) {
            return;
        }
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

    /**
     * Also hides the title buttons, matching setTitleBtnStatus, which lists non-PTZ mode 0 among
     * the modes without them.
     */
    private synchronized void captureOnly() {
        if (!isDeviceEnable) {
            return;
        }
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

    /**
     * 縦パネルコントロールビューの初期化
     */
    private synchronized void initPortControlView() {
        //HD XGA SXGAリセット
        showTitleBtn();
        // Resets the portrait controls to the default view of the current camera: title buttons,
        // an empty second status line, no resolution selection, and the tips and settings panels
        // hidden. PTZ cameras then get the pan-tilt tab with rows two and three. The others get
        // the resolution mode, with the resolution row for JPEG or the save row for non-recorder
        // cameras.
        status2 = null;
        setTextStatus2();
        // Forgetting the previous recording state keeps the next poll from showing the
        // record-finished dialog for another camera.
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
        // Landscape counterpart of the portrait reset, with the same steps. PTZ cameras show the
        // llLand1 rows.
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

        // Runs only when a player exists. It stops the record poll and every held-button loop,
        // then stops and finishes the session; failures are logged. The mMediaPlay field itself is
        // not cleared.
        if (mMediaPlay != null) {
            if (mHandlerRecordStatus != null) {
                mHandlerRecordStatus.removeMessages(1);
                mHandlerRecordStatus.removeMessages(2);
            }
            if (mHandler != null) {
                mHandler.removeMessages(ZOOM_IN);
                mHandler.removeMessages(ZOOM_OUT);
                mHandler.removeMessages(PAN_LEFT);
                mHandler.removeMessages(PAN_RIGHT);
                mHandler.removeMessages(TILT_UP);
                mHandler.removeMessages(TILT_DOWN);
                mHandler.removeMessages(FOCUS_NEAR);
                mHandler.removeMessages(FOCUS_FAR);
            }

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
        // Portrait PTZ panel: the resolution tab shows only when the flag is true, which callers
        // pass as the JPEG flag, and never for type 3 cameras. A null entry follows the flag
        // alone.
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

    private void showControlPanel2(boolean isLive) {
        // Portrait capture-only panel, keyed by the JPEG flag that callers pass. JPEG: type 3
        // cameras keep only the save row without the left arrow, and others show the resolution
        // row. Not JPEG: recorders show the resolution-none row with a divider, and cameras show
        // the save row.
        if (isLive) {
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
        // Landscape PTZ panel: the resolution tab follows the same rule as showControlPanel1.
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

    private void showControlPanel4(boolean isLive) {
        // Landscape capture-only rows follow the same rules as showControlPanel2, with the info
        // row shown next to the resolution row.
        if (isLive) {
            Camera mCamera = mCameraList.get(currentPosition);
            if (mCamera != null) {
                if (mCamera.getType() == 3) {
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
        // The title buttons are hidden while either model holds one of the listed capture or
        // settings modes. The defaults, PTZ 0 and non-PTZ 1, show them. Example: a rotation with
        // the picture-quality panel open (non-PTZ 2) keeps them hidden.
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


    private void showTitleBtn() {
        // Recomputes the title buttons. Multi follows isShowMultiBtn, and switch is hidden for
        // type 3. Settings is shown only for cameras whose device has settings enabled and never
        // for recorders. A camera without a device object leaves the settings button as it was.
        if (isPort()) {
            mPortBinding.liveDetailTitle.ivTitleMulti.setVisibility(isShowMultiBtn ? View.VISIBLE : View.GONE);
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
                if (mCameraList == null || mCameraList.size() == 0) {
                    mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
                }
                Camera camera2 = mCameraList.get(currentPosition);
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
                if (mCameraList == null || mCameraList.size() == 0) {
                    mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
                }
                Camera camera2 = mCameraList.get(currentPosition);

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

    private void hideTitleBtn() {
        // Hides all three title buttons while a capture or settings view is open.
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

    private void setResolution(int res_type) {
        try {
            // Stops the stream and restarts the same player with the same config, changing only
            // its JPEG resolution. Example: res640 passes 640 to setJpegResolution. On success the
            // fisheye panel is kept through the next stream notice; on any failure the controls
            // are disabled and the connect error is shown.
            mMediaPlay.stop();

            Camera mCamera = mCameraList.get(currentPosition);
            if (mCamera != null) {

                mLiveConfig.setJpegResolution(res_type);
                String cameraId = mCamera.getCameraExId();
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
        isDeviceEnable = false;
        SvThreadPoolUtils.mainThread().execute(() -> {
            hideProgressBar();
            mAdapter.setImgType(1);
            isFishEyeResolution = false;
            String dialogTitle = getString(R.string.error_dialog_title);
            String dialogText = getString(R.string.error_connect_message);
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

        // Recolors the status bar, then recolors the portrait views for the light or black theme.
        // Any other theme mode leaves the view colors as inflated.
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
                showPortViewColorByTheme(true);
        }
        else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            showPortViewColorByTheme(false);
        }
    }

    /**
     * Applies the light or dark resource of each pair to the root, title and both portrait panels.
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
        // Landscape counterpart; the status bar is not recolored here.
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            showLandViewColorByTheme(true);
        }
        else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            showLandViewColorByTheme(false);
        }

    }

    /**
     * The landscape root keeps the dark background in both themes.
     */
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

    @Override
    public void notifyStreamChanged(int code, String message, IPVMediaPlay play) {
        SVLog.log(TAG, "MediaPlay stream changed.");
        isDeviceEnable = true;
        isConnectError = false;

        if (mMediaPlay != null) {
            // The touch helper built on this view receives the PTZ flag of the current camera.
            ImageView imageView = mMediaPlay.getActualDrawingView();

            if (imageView != null) {
                // One touch helper serves both pagers, so gestures on the video reach it whichever
                // binding exists.
                SvPlayerViewTouchHelper svPlayerViewTouchHelper = new SvPlayerViewTouchHelper(imageView, true, isPtzMode);

                if (mPortBinding != null && mPortBinding.rcvLivePlayerPortrait != null) {
                    mPortBinding.rcvLivePlayerPortrait.setPlayerViewTouchHelper(svPlayerViewTouchHelper);
                }
                if (mLandBinding != null && mLandBinding.rcvLivePlayerPortrait != null) {
                    mLandBinding.rcvLivePlayerPortrait.setPlayerViewTouchHelper(svPlayerViewTouchHelper);
                }

                Camera camera = mCameraList.get(currentPosition);
                // Tap-to-center is offered only for cameras that are not type 3. In landscape it
                // works only while the PTZ panel is hidden, and a tap without a point is ignored.
                if (camera != null && camera.getType() != 3) {
                    svPlayerViewTouchHelper.setOnSingleTapUpExtListener((v, point, offset) -> {
                        try {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (mLandBinding.landPtzLayout.playerControlPanel.getVisibility() == View.GONE) {
                                    if (point == null) { return; }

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
                // A tap on the video in landscape switches to the full video view.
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

            // For recorder channels in stream mode 0, or on an SSL recorder, a capture of the live
            // frame becomes the channel's thumbnail; failures are logged.
            if (isRecorder) {
                try {
                    Camera camera = mCameraList.get(currentPosition);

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

        // Image type 0 marks a playing item.
        mImageType = 0;
        mAdapter.setImgType(mImageType);
    }

    @Override
    public void notifyConnectError(int errorCode, String message, IPVMediaPlay play) {
        SVLog.log(TAG, "MediaPlay connect error. " + errorCode);

        // initData reads this flag and keeps the record poll stopped while it is set.
        isConnectError = true;

        if (mHandlerRecordStatus != null) {
            mHandlerRecordStatus.removeMessages(RECORD_STATUS_STOP);
            mHandlerRecordStatus.removeMessages(RECORD_STATUS_UPDATE);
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

        // Audio codec errors end here and leave the video controls usable. Any other error
        // disables the controls and, unless the activity is finishing, reshows the fisheye
        // portrait panel, sets image type 1 and shows a dialog chosen by code.
        if (errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_AUDIO
                || errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_G711
                || errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_G726
                || errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_AAC) {
            // nothing to do
        } else {
            isDeviceEnable = false;
            if (!isFinishing()) {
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
                    if (errorCode == IPVMediaPlayResult.ERROR_LIVE_NOT_TRANSMIT
                            || errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_VIDEO
                            || errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_JPEG
                            || errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_MPEG
                            || errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_H264
                            || errorCode == IPVMediaPlayResult.ERROR_NOT_SUPPORT_H265) {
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

    /**
     * SD record results are only logged; the recording state reaches the screen through the poll.
     * The three warning events that explain a failed start each show a can't-record dialog.
     */
    @Override
    public void notifyMediaPlayEvent(int eventCode, String message) {
        SVLog.log(TAG, "MediaPlay play event. " + eventCode);

        switch (eventCode) {
            case IPVMediaPlayResult.NOTIFY_SDRECORD_RESULT_FAILED:
                SVLog.log(TAG, "notify sd record result failed");
                break;
            case IPVMediaPlayResult.NOTIFY_SDRECORD_RESULT_SUCCESS:
                SVLog.log(TAG, "notify sd record result success");
                break;
            case IPVMediaPlayResult.NOTIFY_SDRECORD_STATUS_DISABLE:
                SVLog.log(TAG, "notify sd record status disable");
                break;
            case IPVMediaPlayResult.NOTIFY_SDRECORD_STATUS_OFF:
                SVLog.log(TAG, "notify sd record status off");
                break;
            case IPVMediaPlayResult.NOTIFY_SDRECORD_STATUS_ON:
                SVLog.log(TAG, "notify sd record status on");
                break;

            // SD recording is not in manual mode
            case IPVMediaPlayResult.WARNING_SDREC_FAIL_NOT_MANUAL:
            {
                String sdrec_not_manual = getString(R.string.sdrec_not_manual);
                String title = getString(R.string.can_not_record);
                AlertDialog mErrorDialog = SvDialogUtils.getInstance().showDialog(this, title, sdrec_not_manual, getString(R.string.OK), null, false, null, null);
                mErrorDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mErrorDialog);
                break;
            }

            // SD card not found
            case IPVMediaPlayResult.WARNING_SDREC_FAIL_SDCARD_NOT_INSTALL:
            {
                String sdrec_sdcard_not_installed = getString(R.string.sdrec_sdcard_not_installed);
                String title = getString(R.string.can_not_record);
                AlertDialog mErrorDialog = SvDialogUtils.getInstance().showDialog(this, title, sdrec_sdcard_not_installed, getString(R.string.OK), null, false, null, null);
                mErrorDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mErrorDialog);
                break;
            }

            // SD card recording disable status
            case IPVMediaPlayResult.WARNING_SDREC_FAIL_SDCARD_DISABLED:
            {
                String sdrec_sdcard_disabled = getString(R.string.sdrec_sdcard_disabled);
                String title = getString(R.string.can_not_record);
                AlertDialog mErrorDialog = SvDialogUtils.getInstance().showDialog(this, title, sdrec_sdcard_disabled, getString(R.string.OK), null, false, null, null);
                mErrorDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mErrorDialog);
                break;
            }

            // Invalid recording format
            case IPVMediaPlayResult.WARNING_SDREC_FAIL_INVALID_FORMAT:
                SVLog.log(TAG, "warning sdrec fail invaid format");
                break;
            default:
                break;
        }
    }

    /**
     * SD playback lock and record-list results need no action on the live screen.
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
     * Snapshots the eight image values, using 0 for any value not yet reported, and writes them to
     * the seekbars of the binding initLayout has just inflated. It runs only when an image setting
     * exists. Example: a brightness maximum of 255 with no reported value gives a bar with maximum
     * 255 at 0.
     */
    private void cameraSettingReSave() {
        // -1203030100 means the value is not available
        if (mIPVCameraImageSetting != null) {
            if (mIPVCameraImageSetting.getMaxBrightness() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mMaxBrightness = mIPVCameraImageSetting.getMaxBrightness();
            } else {
                mMaxBrightness = 0;
            }

            if (mIPVCameraImageSetting.getBrightness() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mBrightness = mIPVCameraImageSetting.getBrightness();
            } else {
                mBrightness = 0;
            }

            if (mIPVCameraImageSetting.getMaxAgc() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mMaxGain = mIPVCameraImageSetting.getMaxAgc();
            } else {
                mMaxGain = 0;
            }
            if (mIPVCameraImageSetting.getAgc() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mGain = mIPVCameraImageSetting.getAgc();
            } else {
                mGain = 0;
            }
            if (mIPVCameraImageSetting.getMaxAperture() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mMaxSharpnessLevel = mIPVCameraImageSetting.getMaxAperture();
            } else {
                mMaxSharpnessLevel = 0;
            }
            if (mIPVCameraImageSetting.getAperture() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mSharpnessLevel = mIPVCameraImageSetting.getAperture();
            } else {
                mSharpnessLevel = 0;
            }
            if (mIPVCameraImageSetting.getMaxDnr() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mMaxDigital = mIPVCameraImageSetting.getMaxDnr();
            } else {
                mMaxDigital = 0;
            }
            if (mIPVCameraImageSetting.getDnr() != IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET) {
                mDigital = mIPVCameraImageSetting.getDnr();
            } else {
                mDigital = 0;
            }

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
     * Builds a state drawable from drawables named base, state, orientation and theme letter.
     * Example: in the light theme getImage("bt_zoom2", true, false, true) uses "bt_zoom2_p_pw"
     * when pressed and "bt_zoom2_n_pw" otherwise, and getImage("left_arrow", true, false, false)
     * uses only "left_arrow_pw". Theme modes other than light and black add no letter.
     */
    public StateListDrawable getImage(String pPictureName, boolean isPort, boolean isFocus, boolean isPress) {
        String orientationValue;
        String choiceValue;

        orientationValue = isPort ? "_p" : "_l";
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            choiceValue = "w";
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            choiceValue = "b";
        } else {
            choiceValue = "";
        }

        StateListDrawable image = new StateListDrawable();

        // without press states only the disabled image is set
        if (!isPress) {
            // Only the disabled, unselected state is filled. An enabled or selected view matches
            // no entry and falls back to the one that an empty state matches, which is this one.
            image.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_selected},
                    getResources().getDrawable(getresId(pPictureName + orientationValue + choiceValue)));

            return image;
        }

        // pressed, normal and enabled images
        image.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected},
                getResources().getDrawable(getresId(pPictureName + "_p" + orientationValue + choiceValue)));
        // A StateListDrawable uses the first entry whose states match, so the pressed entry above
        // is listed before these normal ones.
        image.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected, android.R.attr.state_enabled},
                getResources().getDrawable(getresId(pPictureName + "_n" + orientationValue + choiceValue)));
        image.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected},
                getResources().getDrawable(getresId(pPictureName + "_n" + orientationValue + choiceValue)));

        // The selected image, with the "_f" suffix, is added only for buttons that show a
        // selection, such as tabs and resolution buttons.
        if (isFocus) {
            image.addState(new int[]{android.R.attr.state_selected},
                    getResources().getDrawable(getresId(pPictureName + "_f" + orientationValue + choiceValue)));
        }

        return image;
    }

    /**
     * Looks up the drawable id by name in the app package. getIdentifier returns 0 for an unknown
     * name and getDrawable then throws Resources.NotFoundException, so every name that getImage
     * builds must exist.
     */
    public int getresId(String resName) {
        Context mContext = getBaseContext();
        return getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
    }

    /**
     * Acts on fisheye cameras only. It shows the capture-only or PTZ panel by isFishEyePTZ(), sets
     * that panel's resolution rows, hides the recording tips except the non-PTZ tip for portrait
     * non-JPEG cameras, points the record button at that layout and redraws the mode view.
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
        // Without a player it reports PTZ, so a fisheye camera starts on the PTZ panel until its
        // stream reports the image style.
        if (mMediaPlay == null) { return true; }
        // image styles 1, 2 and 3 are not PTZ
        return !(mMediaPlay.getImageStyle() == 1
                || mMediaPlay.getImageStyle() == 2
                || mMediaPlay.getImageStyle() == 3);
    }

    /**
     * Public check of whether the player shows the dewarped fisheye view; it returns false when
     * there is no player.
     */
    public boolean isFishEyeDewarpStatus() {
        return (mMediaPlay != null && mMediaPlay.getFisheyeViewState() == IPVFisheyeViewState.FISHEYE_STATE_FISHEYE_DEWARP);
    }

    /**
     * Repeats the held zoom, pan, tilt or focus command every second.
     */
    private final class CommandHandler extends Handler {
        /**
         * Weak reference to the activity whose commands this handler repeats.
         */
        WeakReference<SvLiveDetailActivity> mInst;

        CommandHandler(Looper looper, SvLiveDetailActivity inst) {
            super(looper);
            mInst = new WeakReference<>(inst);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity ends the loop, because no next copy is posted.
            final SvLiveDetailActivity inst = mInst.get();

            // activity had been null
            if (inst == null) {
                return;
            }

            // activity had been destroy
            if (SvLiveDetailActivity.this.isDestroyed() || SvLiveDetailActivity.this.isFinishing()) {
                // Once the activity is finishing or destroyed, the loop stops: this message is
                // dropped, no next copy is posted and the reference is cleared.
                if (mInst != null) {
                    mInst.clear();
                }
                return;
            }

            switch (msg.what) {
                // 放大
                case ZOOM_IN:
                    // Each case runs its command once and posts itself again after 1000 ms, and
                    // ACTION_UP or ACTION_CANCEL removes the pending copy. Example: holding
                    // zoom-in for 2.5 s sends commands at 0, 1 and 2 s, three in all.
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
