/*
 * Plays recorded video for one camera in a horizontally swipeable pager, driving an IPVMediaPlay
 * instance through one of two control styles. For recorder cameras (type 1 outside mode 5),
 * transport buttons send stepped playControl commands. For SD-card cameras, the code locks SD
 * play, requests a record list, starts playback of the first record, and skips by switching
 * records. The media listener callbacks update shared state (mPlayerState, mRecordInfo,
 * mTimingOffset, mGetCurrentTime) and control enablement. Two main-thread Handlers loop once a
 * second to refresh the seek bar, corner time overlay and time line. Rotation, camera swipes and
 * transcode changes rebuild the layout or media object and restore the captured state.
 */
package com.zennolor.psn.android.nwcam.ui.play;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.model.CameraSearchDate;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailActivity;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SmartPlaybackArgumentsHelper;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvPermissionUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.widget.SVTimePicker;
import com.zennolor.psn.android.nwcam.widget.SvDatePicker;
import com.zennolor.psn.android.nwcam.widget.SvPlayerViewTouchHelper;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVFisheyeViewState;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlayResult;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPlayConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPlayControl;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPlayRecordControl;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDDownloadConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDPlayLockResult;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDPlayLockStatus;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordDrive;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordOption;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordResult;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordStream;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordType;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVState;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVStreamChange;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVStreamState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity implements the adapter's item-click listener interface, so it can register itself
 * as the listener without a separate callback object.
 *
 * Playback screen for one camera. It handles recorder streams and SD card records, SD download,
 * and the stream listener callbacks.
 *
 * Playback screen for the selected camera: builds the portrait or landscape layout,
 * applies the theme, shows error dialogs and starts playback.
 *
 * Playback screen for recorded video. The transport buttons act in one of two ways: when the
 * active device has type 0, 2 or 3, or mode type 5, they seek by time or switch records; for every
 * other device they send stepped playControl commands. mPlayerState holds the same code that the
 * stepped branch passes as the first playControl argument: 1 play, 2 reverse play, 3 pause, 4 fast
 * forward, 5 fast reverse, 6 and 7 frame steps, 8 and 9 skips, 10 latest.
 *
 * Playback detail screen. Tapping a list item toggles the panels over the player in landscape.
 * Rotation is handled here by rebuilding the layout and restoring the state captured just before
 * the rebuild.
 *
 * Plays a recorded clip with a seek bar, a time line, and optional date and title overlays placed
 * in one of four corners.
 *
 * Playback detail screen. Its title-bar transcode button opens a dialog that sets the playback
 * mode, profile and bitrate, and restarts playback when any of them changes.
 *
 * Playback screen for one recorded camera. It switches the control panel between rows 1 to 3 and
 * the search row 4, and drives the player through IPVMediaPlay.
 */
public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {
    /**
     * Labels read from R.array.transcode_bitrate in initLayout. The list runs in reverse of the
     * bitrate value, so a bitrate b is shown at index 4 - b; for example, bitrate 4 is index 0 and
     * bitrate 1 is index 3.
     */
    private String[] mBitrateModes;

    /**
     * Horizontal pager holding one page per camera in mCameraList. initRecyclerView replaces it on
     * every layout rebuild, and its scroll listener is what switches the active camera.
     */
    private SvRecyclerView mRecyclerView;
    private SvPlayDetailAdapter mAdapter;
    private SvPlayerViewTouchHelper mPlayerViewTouchHelper;
    private Button mBtnBack;
    private Button mBtnCapture;
    private ImageButton mBtnSwitchStream;
    private ImageButton mBtnTranseCode;
    private ImageButton mBtnSwitchPlayLive;
    private TextView mTxtStatus1;
    private TextView mTxtStatus2;
    private TextView mTxtStatus3;
    private TextView mTxtStatus4;
    private Button mBtnRevComa;
    private Button mBtnRevFast;
    private Button mBtnRevPlay;
    private Button mBtnRevSkip;
    //control
    private Button mBtnPause;
    private Button mBtnPlay;
    private Button mBtnNextSkip;
    private Button mBtnNextFast;
    private Button mBtnNextComa;
    private Button mBtnSearch;
    private Button mBtnDownload;
    private SeekBar mSeekBar;
    private SVTimePicker mTimePicker;
    private SvDatePicker mDatePicker;
    private TextView tvDate;
    private TextView tvTime;
    private Button mBtnLatest;
    private ImageButton mBtnSaveBack;
    private LinearLayout mSavePanel;
    /**
     * Download range view for recorder cameras, created by downloadStart and recreated after
     * rotation from GlobalManager's stored download time when it was showing.
     */
    private SvPlayDownloadView mPlayDownloadView;
    private Button mBtnSave;
    private LinearLayout mSavePanelStatusTop;
    private LinearLayout mRecordSearchView;

    private SvPlayAuthenticateView mAuthenticateView;

    /**
     * Source list for the pager, chosen in initLayout: the recorder's camera list when the active
     * device has type 1, otherwise the camera manager's list. currentPosition indexes into it.
     */
    private List<Camera> mCameraList;
    //camera search function
    private SvPlaySearchView mCameraSearchView;
    //MediaPlayer
    // IPV
    private IPVMediaPlay myMediaPlay;

    // for Dialogs
    private AlertDialog settingTranscodeAlertDialog;
    /**
     * Progress dialog created when a download reports progress 0. The network error paths dismiss
     * it, and mDownloadProcessHandler writes later progress values into it.
     */
    private AlertDialog sdDownloadingDialog;
    private AlertDialog sdDownloadStopDialog;

    //IPVSDRecordInfo
    private IPVSDRecordInformation mRecordInfo;
    /**
     * Search options for SD record requests. onCreate sets stream 1. A retry after an empty result
     * switches to stream 2, and the stream dialog changes sdrecStream. setStream and getStream
     * assume it has already been created.
     */
    private IPVSDRecordOption mRecordOpt;
    private IPVSDDownloadConfig mSdDownloadConfig;
    /**
     * Settings of the camera now shown, copied from mCameraList at currentPosition. Its type and
     * mode type select the recorder or SD branch throughout the class.
     */
    private Camera mCameraSettingInfo;

    private View buttonDateTime;
    private View dialogSearchView;
    /**
     * Count of decryption failures handled without a cached password. It decides whether the
     * password view, a mismatch dialog or the final error dialog is shown, and
     * NOTIFY_DECRYPT_SUCCESS resets it.
     */
    private int mAuthenticateTimes;
    private LinearLayout mControlPanelStatusTop;
    /**
     * Set by the button handlers, the seek bar listener and the stream callbacks. openSearchView's
     * cancel and onBackPressed pass the saved copy straight to playControl, so the values must
     * stay the playControl codes.
     */
    private int mPlayerState;
    /**
     * Snapshot of mPlayerState taken before the record search or download view pauses playback.
     * Closing those views resumes with it unless it was 3, 6 or 7 (paused or frame stepping).
     */
    private int mPlayerStateBefore;
    private LinearLayout mPlayerViewControlPanel;
    int mRecyclerViewHeight;
    int mRecyclerViewWidth;
    private SvTimeLineView mTimeView;
    private ConstraintLayout mTitlebar;
    /**
     * The old* values are copied when the transcode dialog is built. OK compares them with the
     * current values to decide whether to restart playback, and Cancel copies them back.
     */
    private int oldBitrate;
    private int oldPlaybackMode;
    private int oldProfile;
    private TextView tvSearchEvent;
    private TextView tvSearchEventLine;
    private TextView tvSearchTime;
    private TextView tvSearchTimeLine;
    /**
     * Container handed both to the adapter for the current page and to the media object as its
     * drawing target. It is created once and emptied before each reattach, so a new media object
     * never draws beside an old view.
     */
    private LinearLayout ｍPlayerViewGroup;
    private final String TAG = "SvPlayDetailActivity";
    /**
     * Pager index of the shown camera. It starts at -1 and is loaded from GlobalManager in
     * onCreate, and the scroll listener updates it after a swipe past half the page width.
     */
    private int currentPosition = -1;
    //ContentFrame
    private FrameLayout parent = null;
    /**
     * Speed step for the stepped fast forward and rewind, kept between 1 and 7. Play, reverse
     * play, latest, the date search and a camera swipe reset it to 1, and the fast buttons raise
     * it by one per press.
     */
    private int currentStep = 1;
    /**
     * These ints are final instance fields, not static constants. Each must be assigned exactly
     * once on every construction path and can never be reassigned afterwards.
     * send stop command to update seekbar's progress
     */
    private final int SEEK_BAR_STOP 	= 1;
    /** send show command to update seekbar's progress */
    private final int SEEK_BAR_UPDATE 	= 2;
    /** send stop command to update topview's time */
    private final int TOP_TIME_STOP = 4;
    /** send show command to update topview's time */
    private final int TOP_TIME_UPDATE = 5;
    private final int RECORDER_TIME_STOP 	= 6;
    private final int RECORDER_TIME_UPDATE 	= 7;
    //interface
    private final int LEFTTOP = 1;
    private final int RIGHTTOP = 2;
    private final int LEFTBOTTOM = 3;
    private final int RIGHTBOTTOM = 4;
    /**
     * True after the transcode dialog's OK has changed a setting. initLayout and initRecyclerView
     * then take the playback mode from iPlaybackMode instead of the camera settings, so the
     * rebuilt layout matches the chosen mode. onCreate clears it at the end.
     */
    private boolean isTransCodeBtn = false;
    /**
     * These three are boxed Integer fields, so they can hold null. Unboxing a null one into an int
     * throws NullPointerException, so check for null before any arithmetic or int assignment.
     * These are compared with int literals, which unboxes them.
     */
    private Integer iPlaybackMode = new Integer(0);
    private Integer iTranscodeProfile = new Integer(0);
    private Integer iTranscodeBitrate = new Integer(0);
    /**
     * Checked row indexes of the three single-choice lists in the transcode dialog. -1 leaves no
     * row checked. The mode list maps row 0 to mode 3, row 1 to mode 1 and row 2 to mode 2.
     */
    private int selectMode =-1;
    private int selectProfile=-1;
    private int selectBitrate=-1;
    /**
     * True from downloadStart until the download listener reports a status. While set, the
     * download button is ignored, and the next successful record result starts a download instead
     * of playback.
     */
    private boolean isSdDownloadStart = false;
    /**
     * Request codes that let onRequestPermissionsResult tell the capture request (1) from the
     * download request (2) and run the matching action once permission is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DOWNLOAD = 2;
    /**
     * Length of mRecordInfo in whole seconds, computed by initSeekBar and used as the seek bar
     * maximum. For example, a five-minute record gives 300.
     */
    private long mVideoTime = 0;
    //add seek bar function
    private int mSeekBarTiming = 0;
    /**
     * Position written by the previous refresh, or -1 after initSeekBar. It lets the refresh push
     * the bar onto its last second when playback stalls one second short of the end.
     */
    private int mSeekBarTimingBefore = -1;
    /**
     * Image type last passed to the adapter, kept so that onConfigurationChanged can restore it.
     * Every error path writes 1, a stream change other than 1 writes 0, and a camera swipe writes
     * 2.
     */
    private int mImageType = 0;
    /**
     * Set through setIsSearchDate before a date search. The next successful record result starts
     * at mSearchTime when it falls inside the record, then clears the flag.
     */
    private boolean mIsSearchDate = false;
    private Date mSearchTime = null;
    // DateTime of current Play timeline
    private Date mGetCurrentTime = null;
    /**
     * Set after a successful SD lock when the camera has more than one SD stream. If the first
     * record request comes back empty, it allows one repeat request on stream 2, and the flag is
     * cleared before that repeat so it runs only once.
     */
    private boolean isRequestSDRecording = false;
    /**
     * Password last passed to decryptFrame. It is stored per host address only when the media
     * later reports NOTIFY_DECRYPT_SUCCESS.
     */
    private String mEncryptionPwd = null;
    // 変数
    private IPVMediaPlay mDownloadMedia = null;
    /**
     * Set when the user confirms stopping a running download. If downloadStart then fails, it
     * re-shows the progress dialog and locks again instead of reporting a failure.
     */
    private boolean isCancelSDDownload = false;
    /**
     * Seconds between the record start and the moment playback actually began. -1 means not yet
     * known, and the first stream change that has a play time fills it in.
     * updateDataFromForSeekBar subtracts it so the bar starts at zero.
     */
    private int mTimingOffset = -1;
    /**
     * Horizontal pixels scrolled since the pager was last idle. It is compared with half the page
     * width to decide whether a swipe changed the camera.
     */
    private int mScrolled = 0;
    /**
     * The three visibility flags survive layout rebuilds, so rotation can reopen the record search
     * view, the save panel and the search row.
     */
    private boolean isRecordSearchViewVisible = false;
    private boolean isPlayerSaveControlPanelVisible = false;
    private boolean isSearchPanelVisible = false;
    /**
     * Shared across rebuilds of the transcode button listener, so the one-second click guard still
     * holds after makeButtonTranscodeDialog replaces the listener.
     */
    private long lastClickTimeTranscode = 0;
    /**
     * Last progress values from the download listener, reused for the final completion dialog.
     */
    private long mDownloadProgress = 0;
    private int mDownloadTotal = 0;
    /**
     * Set by search() for SD cameras. The next successful record result starts at GlobalManager's
     * time-line time when that time lies inside the record.
     */
    private boolean mIsScrollSearch = false;
    // While true, the time line view is not moved to the current play position.
    private boolean isSearching = false;
    /**
     * Zone used to show and read the time line. It is taken from the record's GMT delta for SD
     * playback, and the recorder refresh replaces it with the media's zone whenever they differ.
     */
    private TimeZone timeLineTimeZone = TimeZone.getTimeZone("GMT");
    /**
     * Tracks which search tab is marked. setStatusSearch sets it to true and the event search sets
     * it to false.
     */
    private boolean isSearchTime = true;

    /**
     * These listener fields are also package-private, so any class in this package can read or
     * replace them.
     * 根据media的状态来处理相应的逻辑
     */
    IPVMediaPlay.IPVMediaPlayListener mediaPlayListener = new IPVMediaPlay.IPVMediaPlayListener(){
        /**
         *      主要用于处理media状态的变化
         *      change：重要的标记，表示了stream/media的状态
         */
        @Override
        public void notifyStreamChanged(int change, String cameraId, IPVMediaPlay media) {

            // Callbacks can still arrive after the activity is closing. Returning here avoids
            // touching views and showing dialogs on a dead window.
            if(isDestroyed() || isFinishing()){
                return;
            }

            SVLog.log(TAG, "notifyStreamChanged: change:" + change);

            SVLog.log(TAG, "notifyStreamChanged");
            SVLog.log(TAG, "cameraId:" + cameraId);

            // The drawing view can differ after each stream change, so the touch helper and the
            // tap-to-toggle listeners are attached again each time, for both the plain view and
            // the fisheye dewarp view.
            if(myMediaPlay != null){
                ImageView drawingView = myMediaPlay.getActualDrawingView();
                if(drawingView != null){
                    mPlayerViewTouchHelper = new SvPlayerViewTouchHelper(drawingView, true, mCameraSettingInfo.isEnablePTZ());
                    if(mRecyclerView != null){
                        mRecyclerView.setPlayerViewTouchHelper(mPlayerViewTouchHelper);
                    }

                    drawingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showHideControlPanel();
                        }
                    });
                }
                DeWarpSurfaceView warpView = media.getActualDrawingDeWarpView();
                if (null != warpView) {
                    warpView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showHideControlPanel();
                        }
                    });
                }
            }

            // A change value other than 1 puts the adapter's image back to type 0 and records that
            // for rotation.
            if(change != 1){
                // not realize to notify start, then set image type to normal
                mAdapter.setImgType(0);
                mImageType = 0;
            }

            // Any stream change ends the loading state, including the one started by search().
            setProgressBarVisiblity(View.GONE);
            isSearching = false;

            // Camera is type of Recorder && Not live mode
            if(mCameraSettingInfo.getType() == 1
                    && mCameraSettingInfo.getModeType() != 5){
                // Recorder branch: the one-second recorder refresh is started on every stream
                // change, and its handler keeps the time-line zone matched to the media zone.
                mHandlerUpdateRecorderTime.sendEmptyMessage(RECORDER_TIME_UPDATE);

                // Only changes that include the state bit update the status text. Pause stops the
                // corner time refresh and enables frame stepping; every moving state restarts the
                // refresh and enables the motion buttons.
                if((change & IPVStreamChange.STREAM_CHANGE_STATE) > 0){

                    if(media.getStreamState() == IPVStreamState.STREAM_STATE_PAUSE){
                        mPlayerState = 3;
                        setTextStatus1(getString(R.string.pause_button));
                        setTextStatus2("||");
                        setButtonStateForNotifyStreamChanged(true);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_STOP);
                    }else if(media.getStreamState() == IPVStreamState.STREAM_STATE_PLAY){
                        mPlayerState = 1;
                        setTextStatus1(getString(R.string.play_button));

                        setTextStatus2("STEP" + 1);
                        setButtonStateForNotifyStreamChanged(false);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                    }else if(media.getStreamState() == IPVStreamState.STREAM_STATE_BACKPLAY){
                        mPlayerState = 2;
                        setTextStatus1(getString(R.string.reverse_play_button));
                        setTextStatus2("STEP" + 1);
                        setButtonStateForNotifyStreamChanged(false);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                    }else if(media.getStreamState() == IPVStreamState.STREAM_STATE_FF){
                        mPlayerState = 4;
                        setTextStatus1(getString(R.string.fast_play_button));
                        // Fast states show the step the user reached, held in currentStep, while
                        // play and reverse play always show step 1.
                        setTextStatus2("STEP" + currentStep);
                        setButtonStateForNotifyStreamChanged(false);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                    }
                    else if(media.getStreamState() == IPVStreamState.STREAM_STATE_REW){
                        mPlayerState = 5;
                        setTextStatus1(getString(R.string.reverse_fast_button));
                        setTextStatus2("STEP" + currentStep);
                        setButtonStateForNotifyStreamChanged(false);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                    }
                }
            }else{ // SD Card Process
                // SD branch. A skip button sets mPlayerState to 9 (previous) or 8 (next) and
                // pauses. When that pause is reported here, the record switch is issued, which
                // finishes the two-step skip.
                try{
                    // execute (jump) on demand
                    if(mPlayerState == 9){
                        // sdplayChangeRecord can throw IPVException. The catch below only logs it,
                        // so a failed skip leaves mPlayerState at 8 or 9.
                        myMediaPlay.sdplayChangeRecord(IPVPlayRecordControl.PLAY_RECORD_CONTROL_PREV);
                    }else if(mPlayerState == 8){ // execute next
                        myMediaPlay.sdplayChangeRecord(IPVPlayRecordControl.PLAY_RECORD_CONTROL_NEXT);
                    }else{
                        if(mPlayerState == 1){
                            cameraErrorPanelState(true);
                        }
                    }

                    // The masked state value drives both the offset capture and the pause/play
                    // handling below. A change without the state bit still refreshes the seek bar.
                    int playerState = change & IPVStreamChange.STREAM_CHANGE_STATE;
                    if(playerState == 1){
                        Date startTime = media.getCurrentPlayDateTime();
                        // Captured once per record, because mTimingOffset stays at -1 until
                        // filled. For example, playback that begins 42,500 ms after the record
                        // start gives (int)42,500 / 1000 = 42 seconds.
                        if(startTime != null && mTimingOffset == -1){
                            mTimingOffset = (int) (startTime.getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000;
                        }
                    }

                    // The record may have changed, so the bar maximum is recomputed before the
                    // refresh loop restarts.
                    initSeekBar();

                    // Restarts the one-second seek bar loop. The pause case below stops it again
                    // in the same callback.
                    mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_UPDATE);

                    if(playerState > 0){
                        // SD pause leaves pause disabled, so the user resumes with play. The state
                        // is kept at 8 or 9 during a skip so the next notification can still
                        // switch records.
                        if(media.getStreamState() == IPVStreamState.STREAM_STATE_SDPAUSE){
                            // if not jump , play SD
                            if(mPlayerState != 9 && mPlayerState != 8){
                                // Outside a skip, a paused SD stream is recorded as state 3 so
                                // rotation and later callbacks treat it as paused.
                                mPlayerState = 3;
                            }

                            setTextStatus1(getString(R.string.pause_button));
                            mBtnPause.setEnabled(false);
                            mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
                        }else if(media.getStreamState() == IPVStreamState.STREAM_STATE_SDPLAY){
                            // Reaching SD play ends any pending stream-2 retry and re-enables the
                            // controls that the skip or error paths had disabled.
                            isRequestSDRecording = false;
                            mPlayerState = 1;
                            setTextStatus1(getString(R.string.play_button));
                            cameraErrorPanelState(true);
                        }
                    }
                }catch(IPVException ipvErr){
                    SVLog.log(TAG, "スキップ異常が発生される");
                }
            }
        }

        /**
         *      更新media错误状态的处理
         */
        @Override
        public void notifyConnectError(int error, String cameraId, IPVMediaPlay media) {

            // Same closing-activity guard as the other callbacks.
            if(isDestroyed() || isFinishing()){
                return;
            }

            SVLog.log(TAG, "error id is :" + String.valueOf(error));
            SVLog.log(TAG, "cameraId:" + cameraId);

            // Unsupported audio codecs end the callback here with no dialog and no state change,
            // so video playback is not reported as failed.
            if(error == IPVMediaPlayResult.ERROR_NOT_SUPPORT_AUDIO
                    || error == IPVMediaPlayResult.ERROR_NOT_SUPPORT_G711
                    || error == IPVMediaPlayResult.ERROR_NOT_SUPPORT_G726
                    || error == IPVMediaPlayResult.ERROR_NOT_SUPPORT_AAC){
                return;
            }

            // here is do sd get record
            if(isRequestSDRecording && error == IPVMediaPlayResult.ERROR_NO_RECORD){
                // First record request found nothing on a camera with more than one SD stream. The
                // code retries once on stream 2 for the latest record, and the flag is cleared
                // first so a second empty result falls through to the error dialog.
                isRequestSDRecording = false;
                if(mRecordOpt == null){
                    mRecordOpt = new IPVSDRecordOption();
                }

                // The retry changes the shared mRecordOpt, so later requests and the stream dialog
                // see stream 2 as selected.
                mRecordOpt.recordType = IPVSDRecordType.SDRECORD_TYPE_SCHMN;
                mRecordOpt.sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM2;
                mRecordOpt.sdrecDrive = IPVSDRecordDrive.SDRECORD_DRIVE_ALL;

                try {
                    // A successful retry request returns here. Its result arrives in
                    // notifySDRecordResult, and no error is shown for the first attempt.
                    myMediaPlay.requestSDRecord(IPVPlayRecordControl.PLAY_RECORD_CONTROL_LAST, mRecordOpt);
                    return;
                } catch (Exception e) {
                    SVLog.log(TAG, "#############searchSDRecordsFrom 異常です");
                    e.printStackTrace();
                }
            }

            // Network errors during an SD download close the progress dialog before the error
            // dialog is shown.
            if((error == IPVMediaPlayResult.ERROR_NETWORK_CONNECTION
                    || error == IPVMediaPlayResult.ERROR_NETWORK_INVALID) && sdDownloadingDialog != null && sdDownloadingDialog.isShowing()){
                    sdDownloadingDialog.dismiss();
            }

            // The boolean argument is true for mode-5 cameras and for cameras whose SD search type
            // is 1 or 2, and it is passed so the helper can choose the message for that case.
            String errStr = SvCommonUtils.getMessageByIPVMediaErrorCode(error,
                    mCameraSettingInfo.getModeType() == 5 || (mCameraSettingInfo.getCameraExInfo() != null && (mCameraSettingInfo.getCameraExInfo().getSdSearchType() == 1 || mCameraSettingInfo.getCameraExInfo().getSdSearchType() == 2)));

            // These three codes show the certificate error dialog instead of the plain error
            // dialog.
            if ((error == -1303002011) ||
                    (error == -1303002012) ||
                    (error == -1303002013)) {
                SvDialogUtils.getInstance().showCertificateErrorDialog(SvPlayDetailActivity.this, SvPlayDetailActivity.this, errStr);
            } else {
                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                        getString(R.string.error_dialog_title),
                        errStr,
                        getString(R.string.OK),
                        null,
                        false,
                        null,
                        null);

                // reopen the transcode dialog once this error dialog is dismissed
                if(error == IPVMediaPlayResult.ERROR_MAX_CONNECTION && iPlaybackMode == 3){
                    // In smart playback (mode 3), closing a max-connection error rebuilds the
                    // transcode listener and clicks it, so the settings dialog opens again for a
                    // lighter setting.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(mBtnTranseCode != null && mBtnTranseCode.getVisibility() == View.VISIBLE){
                                ImageButton transCodeBtn = makeButtonTranscodeDialog(mBtnTranseCode);
                                transCodeBtn.performClick();
                                mBtnTranseCode.setEnabled(true);
                            }
                        }
                    });
                }

                // The listener above is attached before show(), so it is already in place when the
                // dialog closes.
                alertDialog.show();

                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }

            // Every error path below marks the page with error image type 1 and disables the
            // controls.
            mAdapter.setImgType(1);
            mImageType = 1;

            cameraErrorPanelState(false);

            CameraExInfo exinfo = mCameraSettingInfo.getCameraExInfo();
            // For SD playback with two or more streams, the stream switch button stays usable, so
            // the user can retry on the other stream after an error.
            if ((mCameraSettingInfo.getType() != 1 || mCameraSettingInfo.getModeType() == 5)
                    && exinfo != null && exinfo.getSdPlayStreamNumber() >= 2) {
                // A missing record is shown as paused, not as playing.
                if(error == IPVMediaPlayResult.ERROR_NO_RECORD){
                    setTextStatus1(getString(R.string.pause_button));
                }
                mBtnSwitchStream.setEnabled(true);
            }

            setProgressBarVisiblity(View.GONE);
            isSearching = false;
        }

        @Override
        public void notifySDPlayLockStatus(int lockStatus, int error, String cameraId, IPVMediaPlay media) {
            if(isDestroyed() || isFinishing()){
                return;
            }

            // Lock result for SD play. A successful lock starts the record request, and each known
            // error clears loading, marks the error image, disables the controls and shows a
            // dialog.
            String errorMessage = null;
            SVLog.log(TAG, "#############notifySDPlayLockStatus status:" + lockStatus + ",result:" + error);
            try {
                // The media argument is used, not myMediaPlay, because the download media shares
                // this listener. A download lock therefore requests records on the download
                // instance.
                if(lockStatus == IPVSDPlayLockStatus.SDPLAY_LOCK_STATUS_LOCKED && error == 0){
                    try {
                        if(mGetCurrentTime != null){
                            // The request resumes from mGetCurrentTime when known (after a swipe,
                            // stream change or download). Otherwise it asks for the latest record.
                            media.requestSDRecordFromDate(mGetCurrentTime, false, mRecordOpt);
                        }else{
                            media.requestSDRecord(IPVPlayRecordControl.PLAY_RECORD_CONTROL_LAST, mRecordOpt);
                        }
                        Camera cameraModel = mCameraList.get(currentPosition);
                        // This enables the one-time stream-2 retry used in notifyConnectError and
                        // notifySDRecordResult for cameras with more than one SD stream.
                        isRequestSDRecording = cameraModel.getCameraExInfo().getSdPlayStreamNumber() > 1;
                    } catch (Exception e) {
                        SVLog.log(TAG, "#############searchSDRecordsFrom 異常です");
                        e.printStackTrace();
                    }

                }else if(error == IPVSDPlayLockResult.ERROR_NETWORK_CONNECTION){
                    // A network error also closes the download progress dialog if it is showing.
                    if(sdDownloadingDialog != null && sdDownloadingDialog.isShowing()){
                        sdDownloadingDialog.dismiss();
                    }
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    mAdapter.setImgType(1);
                    mImageType = 1;

                    cameraErrorPanelState(false);

                    errorMessage = SvCommonUtils.getMessageByIPVMediaErrorCode(error);
                    String errStr = getString(R.string.error_dialog_title);

                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                            errStr,
                            errorMessage,
                            getString(R.string.OK),
                            null,
                            false,
                            null,
                            null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }
                else if(error == IPVSDPlayLockResult.ERROR_MAX_CONNECTION)
                {
                    // Too many connections: same error handling as above, but the download dialog
                    // is left alone.
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    mAdapter.setImgType(1);
                    mImageType = 1;

                    cameraErrorPanelState(false);

                    errorMessage = SvCommonUtils.getMessageByIPVMediaErrorCode(error);
                    String errStr = getString(R.string.error_dialog_title);

                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                            errStr,
                            errorMessage,
                            getString(R.string.OK),
                            null,
                            false,
                            null,
                            null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);

                }
                else if(error == IPVSDPlayLockResult.ERROR_NOT_SUPPORT_SDPLAY) {
                    // SD play not supported: error handling with the matching message.
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    mAdapter.setImgType(1);
                    mImageType = 1;
                    cameraErrorPanelState(false);
                    errorMessage = SvCommonUtils.getMessageByIPVMediaErrorCode(error);
                    String errStr = getString(R.string.error_dialog_title);
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                            errStr,
                            errorMessage,
                            getString(R.string.OK),
                            null,
                            false,
                            null,
                            null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }
                else if(error == IPVSDPlayLockResult.ERROR_NETWORK_INVALID){
                    // An invalid network only closes the download dialog. Loading, controls and
                    // image type are left unchanged.
                    if(sdDownloadingDialog != null && sdDownloadingDialog.isShowing()){
                        sdDownloadingDialog.dismiss();
                    }
                }
                else if((error == -1403002011) ||
                        (error == -1403002012) ||
                        (error == -1403002013)) {
                    // These three lock codes show the certificate dialog with the message looked
                    // up for the code.
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    mAdapter.setImgType(1);
                    mImageType = 1;
                    cameraErrorPanelState(false);
                    errorMessage = SvCommonUtils.getMessageByIPVMediaErrorCode(error);
                    SvDialogUtils.getInstance().showCertificateErrorDialog(SvPlayDetailActivity.this, SvPlayDetailActivity.this, errorMessage);
                }
                else if(error == IPVSDPlayLockResult.ERROR_NOT_PERMIT_SDPLAY){
                    // SD play not permitted: error handling with the matching message.
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    mAdapter.setImgType(1);
                    mImageType = 1;
                    cameraErrorPanelState(false);
                    errorMessage = SvCommonUtils.getMessageByIPVMediaErrorCode(error);
                    String errStr = getString(R.string.error_dialog_title);
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                            errStr,
                            errorMessage,
                            getString(R.string.OK),
                            null,
                            false,
                            null,
                            null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }
            } catch (Exception e) {
                // Any exception in the handling above, including one from the requests, falls back
                // to the generic connection error dialog.
                setProgressBarVisiblity(View.GONE);
                isSearching = false;
                mAdapter.setImgType(1);
                mImageType = 1;

                cameraErrorPanelState(false);
                String errStr = getString(R.string.error_connect_message);
                String title = getString(R.string.error_dialog_title);

                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                        title,
                        errStr,
                        getString(R.string.OK),
                        null,
                        false,
                        null,
                        null);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }
        }

        @Override
        public void notifySDRecordResult(int result, ArrayList<IPVSDRecordInformation> sdRecordsArray,
                                         String cameraId, IPVMediaPlay media) {
            // Results first go to the search view when it started the search. Otherwise the first
            // record is played or downloaded. Empty or failed results may trigger the stream-2
            // retry before any error is shown.
            if(isDestroyed() || isFinishing()){
                return;
            }

            SVLog.log(TAG, "notifySDRecordResult: result:" + result);

            // A null list is treated the same as an empty one and goes to the branch below.
            if((sdRecordsArray != null) && (sdRecordsArray.size() > 0)) {
                if(result == 0){

                    try {
                        // getIsSearchRet on the search view marks a search the view started
                        // itself, so its list goes there and playback is not touched.
                        if(mCameraSearchView != null && mCameraSearchView.getIsSearchRet())//进行seekbar搜索时回调处理
                        {
                            mCameraSearchView.setDataSearch(sdRecordsArray);
                        }else {

                            // Only the first record of the list is used. It becomes mRecordInfo
                            // for the seek bar and all later seeks.
                            setTextStatus1(getString(R.string.play_button));
                            mPlayerState = 1;
                            mRecordInfo = sdRecordsArray.get(0);
                            timeLineTimeZone = TimeZone.getTimeZone("GMT");
                            // The record's GMT delta is in hours. For example, a delta of 9 gives
                            // 9 * 60 * 60 * 1000 = 32,400,000 ms. The zone is shared through
                            // GlobalManager and the time line.
                            timeLineTimeZone.setRawOffset(mRecordInfo.getDeltaGMT() * 60 * 60 * 1000);
                            GlobalManager.getInstance().setTimeLineTimeZone(timeLineTimeZone);
                            mTimeView.setTimeZoneView(timeLineTimeZone);
                            // Download has priority. The lock that downloadStart set up on
                            // mDownloadMedia arrives here through the shared listener, with media
                            // being that instance.
                            if (isSdDownloadStart) {
                                media.startSDDownloadWithRecord(mRecordInfo, mSdDownloadConfig);
                            } else if (mIsSearchDate) {
                                mIsSearchDate = false;
                                // Both bounds are strict, so a search time exactly at the record
                                // start or end plays the whole record. The in-range case sets the
                                // offset to 0, so the seek bar counts from the record start.
                                if(mSearchTime.getTime() > sdRecordsArray.get(0).getDateTimeFrom().getTime()
                                    && mSearchTime.getTime() < sdRecordsArray.get(0).getDateTimeTo().getTime()){
                                    mTimingOffset = 0;
                                    media.startSDPlayWithRecord(sdRecordsArray.get(0), mSearchTime, sdRecordsArray.get(0).getDateTimeTo());
                                }else{
                                    // Playing from the record start leaves the offset to be
                                    // measured on the first stream change.
                                    mTimingOffset = -1;
                                    media.startSDPlayWithRecord(sdRecordsArray.get(0), sdRecordsArray.get(0).getDateTimeFrom(), sdRecordsArray.get(0).getDateTimeTo());
                                }
                            } else if (mIsScrollSearch) {
                                mIsScrollSearch = false;
                                // Scroll search starts at the time-line position when it lies
                                // strictly inside the record. mTimingOffset is not changed in this
                                // branch.
                                if (GlobalManager.getInstance().getTimelineData() > sdRecordsArray.get(0).getDateTimeFrom().getTime()
                                        && GlobalManager.getInstance().getTimelineData() < sdRecordsArray.get(0).getDateTimeTo().getTime()) {
                                    Date curdate = new Date();
                                    curdate.setTime(GlobalManager.getInstance().getTimelineData());
                                    media.startSDPlayWithRecord(sdRecordsArray.get(0), curdate, sdRecordsArray.get(0).getDateTimeTo());
                                } else {
                                    media.startSDPlayWithRecord(sdRecordsArray.get(0), sdRecordsArray.get(0).getDateTimeFrom(), sdRecordsArray.get(0).getDateTimeTo());
                                }
                            } else {
                                if(mGetCurrentTime != null){
                                    // The saved time comes from a swipe, a stream change or a
                                    // download. It resumes playback at the same moment when the
                                    // new record covers it.
                                    if(mGetCurrentTime.getTime() > sdRecordsArray.get(0).getDateTimeFrom().getTime()
                                            && mGetCurrentTime.getTime() < sdRecordsArray.get(0).getDateTimeTo().getTime()){
                                        mTimingOffset = 0;
                                        media.startSDPlayWithRecord(sdRecordsArray.get(0), mGetCurrentTime, sdRecordsArray.get(0).getDateTimeTo());
                                    }else{
                                        mTimingOffset = -1;
                                        media.startSDPlayWithRecord(sdRecordsArray.get(0), sdRecordsArray.get(0).getDateTimeFrom(), sdRecordsArray.get(0).getDateTimeTo());
                                    }
                                }else{
                                    mTimingOffset = -1;
                                    media.startSDPlayWithRecord(sdRecordsArray.get(0), sdRecordsArray.get(0).getDateTimeFrom(), sdRecordsArray.get(0).getDateTimeTo());
                                }
                            }

                        }

                    } catch (Exception e) {
                        // A failed start also clears the pending date search, so the next result
                        // is not treated as a date search.
                        mIsSearchDate = false;
                        SVLog.log(TAG, "#############startSDPlayWithRecord異常です");
                        e.printStackTrace();
                    }

                }else{
                    // Non-zero result with records: same one-time stream-2 retry as in
                    // notifyConnectError.
                    if(isRequestSDRecording){
                        isRequestSDRecording = false;
                        if(mRecordOpt == null){
                            mRecordOpt = new IPVSDRecordOption();
                        }

                        mRecordOpt.recordType = IPVSDRecordType.SDRECORD_TYPE_SCHMN;
                        mRecordOpt.sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM2;
                        mRecordOpt.sdrecDrive = IPVSDRecordDrive.SDRECORD_DRIVE_ALL;

                        try {
                            myMediaPlay.requestSDRecord(IPVPlayRecordControl.PLAY_RECORD_CONTROL_LAST, mRecordOpt);
                            return;
                        } catch (Exception e) {
                            SVLog.log(TAG, "#############searchSDRecordsFrom 異常です");
                            e.printStackTrace();
                        }
                    }
                    mIsSearchDate = false;
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    mAdapter.setImgType(1);
                    mImageType = 1;

                    // A missing record keeps the controls enabled, so the user can still search or
                    // skip. Other results disable them.
                    if(result == IPVSDRecordResult.ERROR_NO_RECORD || result == IPVMediaPlayResult.ERROR_NO_RECORD){
                        cameraErrorPanelState(true);
                    }else{
                        cameraErrorPanelState(false);
                    }


                    String errStr = SvCommonUtils.getMessageByIPVMediaErrorCode(result);
                    // Certificate codes from both the record and media ranges show the certificate
                    // dialog.
                    if ((result == -1503002011) ||
                            (result == -1503002012) ||
                            (result == -1503002013) ||
                            (result == -1303002011) ||
                            (result == -1303002012) ||
                            (result == -1303002013)) {
                        SvDialogUtils.getInstance().showCertificateErrorDialog(SvPlayDetailActivity.this, SvPlayDetailActivity.this, errStr);
                    } else {
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                getString(R.string.error_dialog_title),
                                errStr,
                                getString(R.string.OK),
                                null,
                                false,
                                null,
                                null);

                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    }
                }

            }else {
                // The search view gets empty or null results too, so it can show that nothing was
                // found.
                if(mCameraSearchView != null && mCameraSearchView.getIsSearchRet())//进行seekbar搜索时回调处理
                {
                    mCameraSearchView.setDataSearch(sdRecordsArray);
                }else {
                    // Empty result: the stream-2 retry runs first, and only if it is not pending
                    // or the request throws does the code fall through to error handling.
                    if(isRequestSDRecording){
                        isRequestSDRecording = false;
                        if(mRecordOpt == null){
                            mRecordOpt = new IPVSDRecordOption();
                        }

                        mRecordOpt.recordType = IPVSDRecordType.SDRECORD_TYPE_SCHMN;
                        mRecordOpt.sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM2;
                        mRecordOpt.sdrecDrive = IPVSDRecordDrive.SDRECORD_DRIVE_ALL;

                        try {
                            myMediaPlay.requestSDRecord(IPVPlayRecordControl.PLAY_RECORD_CONTROL_LAST, mRecordOpt);
                            return;
                        } catch (Exception e) {
                            SVLog.log(TAG, "#############searchSDRecordsFrom 異常です");
                            e.printStackTrace();
                        }
                    }

                    mIsSearchDate = false;
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    // Result 0 with no records ends playback and shows pause. After a skip it also
                    // sets the bar to the end (next, 8) or the start (previous, 9) of the current
                    // record.
                    if(result == 0){
                        mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
                        setTextStatus1(getString(R.string.pause_button));

                        if(mPlayerState == 8){

                            // The bar is put at its maximum and the text shows full length over
                            // full length. For example, a 300-second record shows
                            // 00:05:00/00:05:00.
                            mSeekBar.setProgress((int) mVideoTime);
                            String tempTime = "";
                            String endTime = SvCommonUtils.getFormattedTime((int)(mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000);

                            tempTime = (endTime + "/" + endTime);

                            setTextStatus2(tempTime);


                        }else if(mPlayerState == 9){
                            // For a previous skip, the bar goes to 0 and the text starts at
                            // 00:00:00.
                            mSeekBar.setProgress(0);
                            String tempTime = "";
                            String endTime = SvCommonUtils.getFormattedTime((int)(mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000);

                            tempTime = ("00:00:00/" + endTime);

                            setTextStatus2(tempTime);

                        }
                        // The controls are enabled, but pause stays disabled because nothing is
                        // playing.
                        cameraErrorPanelState(true);
                        mBtnPause.setEnabled(false);
                    }else{
                        // A non-zero result with no records is an error: error image, controls
                        // disabled, and only the stream switch left usable.
                        mAdapter.setImgType(1);
                        mImageType = 1;

                        cameraErrorPanelState(false);
                        mBtnSwitchStream.setEnabled(true);
                    }

                    // SD playback with two or more streams keeps the stream switch enabled in both
                    // the result-0 and error branches.
                    CameraExInfo exinfo = mCameraSettingInfo.getCameraExInfo();
                    if ((mCameraSettingInfo.getType() != 1 || mCameraSettingInfo.getModeType() == 5)
                            && exinfo != null && exinfo.getSdPlayStreamNumber() >= 2) {
                        mBtnSwitchStream.setEnabled(true);
                    }

                    // This message is built from -1503008001 whatever result is. The certificate
                    // and -1503008004 branches below look up their own message.
                    String errStr = SvCommonUtils.getMessageByIPVMediaErrorCode(IPVSDRecordResult.ERROR_NO_RECORD);
                    if ((result == -1503002011) ||
                            (result == -1503002012) ||
                            (result == -1503002013) ||
                            (result == -1303002011) ||
                            (result == -1303002012) ||
                            (result == -1303002013)) {
                        SvDialogUtils.getInstance().showCertificateErrorDialog(SvPlayDetailActivity.this, SvPlayDetailActivity.this, SvCommonUtils.getMessageByIPVMediaErrorCode(result));
                    } else if (result == IPVSDRecordResult.ERROR_NOT_PERMIT_SDPLAY) {
                        String title = getString(R.string.error_dialog_title);
                        String message = SvCommonUtils.getMessageByIPVMediaErrorCode(IPVSDRecordResult.ERROR_NOT_PERMIT_SDPLAY);
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                title,
                                message,
                                getString(R.string.OK),
                                null,
                                false,
                                null,
                                null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    } else {
                        String title = getString(R.string.error_dialog_title);
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                title,
                                errStr,
                                getString(R.string.OK),
                                null,
                                false,
                                null,
                                null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    }
                }

            }
        }

        /**
         *  play过程中的一些错误处理
         */
        @Override
        public void notifyMediaPlayEvent(int event, String cameraId) {

            if(isDestroyed() || isFinishing()){
                return;
            }

            SVLog.log(TAG, "notifyMediaPlayEvent: event:" + event);

            // Decryption failure: a password cached for the host is applied straight away.
            // Otherwise the user is prompted, with a limit on attempts.
            if (event == IPVMediaPlayResult.NOTIFY_DECRYPT_FAILURE) {
                // The cache is keyed by host address and filled on NOTIFY_DECRYPT_SUCCESS from the
                // password entered last.
                if(GlobalManager.getInstance().getPassList().containsKey(mCameraSettingInfo.getHostAddress())){
                    try {
                        myMediaPlay.setDataEncryptionPassword(GlobalManager.getInstance().getPassList().get(mCameraSettingInfo.getHostAddress()));
                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                }else{
                    // The first failure opens the password view at once. Failures with a count of
                    // 1 to 4 first show a mismatch dialog, and the view opens from its OK button.
                    if(mAuthenticateTimes == 0){
                        showAuthenticateView();
                    }else if(mAuthenticateTimes < 5){
                        // Each mismatch dialog reopens the password view when dismissed, so the
                        // user can try again.
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                "",
                                getString(R.string.password_mismatch),
                                getString(R.string.OK),
                                null,
                                false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        showAuthenticateView();
                                    }

                                }, null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    }else{
                        // At 5 or more the count is reset, then raised to 1 below. The dialog's OK
                        // closes the activity.
                        mAuthenticateTimes = 0;
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                "",
                                getString(R.string.password_error),
                                getString(R.string.OK),
                                null,
                                false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }

                                }, null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    }

                    // Counts every uncached failure, including the first one that opened the view.
                    mAuthenticateTimes++;
                }

            } else if (event == IPVMediaPlayResult.NOTIFY_HDD_PLAY_DELAY) {
                // Playback delay from the recorder disk: only the loading indicator is shown. The
                // next stream change hides it.
                SVLog.log(TAG, "HDD再生遅延通知 ");
                setProgressBarVisiblity(View.VISIBLE);
            } else if(event == IPVMediaPlayResult.NOTIFY_DECRYPT_SUCCESS){
                // Only a password entered through decryptFrame is cached. Cached passwords applied
                // above are already stored.
                if(!TextUtils.isEmpty(mEncryptionPwd)){
                    GlobalManager.getInstance().getPassList().put(mCameraSettingInfo.getHostAddress(), mEncryptionPwd);
                }
                mAuthenticateTimes = 0;
            } else if(event == IPVMediaPlayResult.ERROR_DOWNLOAD_STOP){
                String errorMessage = SvCommonUtils.getMessageByIPVMediaErrorCode(event);
                String title = getString(R.string.error_dialog_title);
                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                        title,
                        errorMessage,
                        getString(R.string.OK),
                        null,
                        false,
                        null,
                        null);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            } else if(event == IPVMediaPlayResult.NOTIFY_TRANSCODE_OVERFLOW) {
                // Overflow appends a teal double arrow to the bitrate label and makes the text 1
                // px smaller. CLEAR_TRANSCODE_OVERFLOW restores the plain label through
                // setTextStatus4. For example, bitrate 4 uses label index 0.
                int option = 4 - iTranscodeBitrate;
                String bitrate = mBitrateModes[option];
                float defaultSize = getResources().getDimension(R.dimen.control_panel_text_size);
                // Html.fromHtml renders the font tag, so only the arrow is coloured.
                mTxtStatus4.setText(Html.fromHtml(bitrate + " <font color=\"teal\"><big><b>\u21d3</b></big></font>"));
                mTxtStatus4.setPadding(0,0,0,0);

                mTxtStatus4.setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultSize - 1);
            } else if(event == IPVMediaPlayResult.WARNING_TRANSCODE_OVERFLOW) {
                try {
                    // The warning stops playback before showing the dialog. Its OK opens the
                    // transcode settings so another bitrate or profile can be chosen.
                    myMediaPlay.stop();
                    String msg = SvCommonUtils.getMessageByIPVMediaErrorCode(IPVMediaPlayResult.WARNING_TRANSCODE_OVERFLOW);
                    String title = getString(R.string.error_dialog_title);
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, title, msg,
                            getString(R.string.OK),
                            null,
                            false,
                            new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // makeButtonTranscodeDialog rebuilds the click listener on the
                                // title button, and performClick runs that listener, which builds
                                // and shows the dialog.
                                ImageButton transCodeBtn = makeButtonTranscodeDialog(mBtnTranseCode);
                                transCodeBtn.performClick();
                            }
                        }, null);

                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                } catch (IPVException e) {
                    e.printStackTrace();
                }
            }  else if(event == IPVMediaPlayResult.CLEAR_TRANSCODE_OVERFLOW) {
                setTextStatus4();
            } else {
                // Any other event code is shown as an error with the message the helper maps for
                // it.
                String errStr = SvCommonUtils.getMessageByIPVMediaErrorCode(event);
                String title = getString(R.string.error_dialog_title);

                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                        title,
                        errStr,
                        getString(R.string.OK),
                        null,
                        false,
                        null,
                        null);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }
        }

    };

    /**
     * Receives the download media's status and progress. Status 2 takes the completion path with
     * download_done_msg, status 1 only requests a media scan, and any status above 3 takes the
     * failure path.
     */
    IPVMediaPlay.IPVDownloadListener mDownloadListener = new IPVMediaPlay.IPVDownloadListener() {

        @Override
        public void notifyDownloadStatus(int status, String filePath, IPVMediaPlay media) {

            SVLog.log(TAG, "notifyDownloadStatus status:" + status + ",fileName:" + filePath);

            // Any status report ends the download flag, so the download button works again.
            isSdDownloadStart = false;

            if(status == 2){
                // Asks the media scanner to index the file under the download folder. The path is
                // the download directory plus the name reported in filePath.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(SVSettingInfoManager.getInstance().getSVFileDownloadPath() + File.separator + filePath))));

                // The file copy runs off the main thread. Dialogs and media calls then go back to
                // the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        // On Android 11 and later the file is copied into the shared video
                        // collection and the private copy is deleted. Earlier versions keep it in
                        // the download folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            String srcPath = SVSettingInfoManager.getInstance().getSVFileDownloadPath() + File.separator + filePath;
                            movePrivateToDCIM(srcPath, filePath);
                        }

                        // UI work after the copy: close the dialogs, release the download media,
                        // then offer the completion dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sdDownloadingDialog != null) {
                                    sdDownloadingDialog.dismiss();
                                }

                                if (sdDownloadStopDialog != null) {
                                    sdDownloadStopDialog.dismiss();
                                }

                                try {
                                    // The download media holds the SD lock, so it must be unlocked
                                    // before the main player can lock again.
                                    mDownloadMedia.cameraUnlockSDPlay();
                                    mDownloadMedia.stop();
                                    mDownloadMedia.finish();
                                } catch (IPVException e) {
                                    e.printStackTrace();
                                }
                                setProgressBarVisiblity(View.VISIBLE);

                                AlertDialog alertDialog = SvDialogUtils.getInstance().showDownloadProcess(SvPlayDetailActivity.this,
                                        getString(R.string.download_done_msg),
                                        mDownloadProgress,
                                        mDownloadTotal,
                                        true,
                                        getString(R.string.alert_dialog_positive_button_text),
                                        null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Locking the main player again leads to
                                                    // notifySDPlayLockStatus, which requests the record
                                                    // at mGetCurrentTime and resumes playback there.
                                                    myMediaPlay.cameraLockSDPlay();
                                                } catch (IPVException e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.dismiss();
                                            }
                                        }, null);
                                alertDialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                            }
                        });
                    }
                }.start();
            }
            else if(status == 1){
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(SVSettingInfoManager.getInstance().getSVFileDownloadPath() + File.separator + filePath))));
            }else if(status > 3){
                // Failure path: same clean-up as completion, run directly on the callback thread,
                // followed by the failure dialog.
                if(sdDownloadingDialog != null){
                    sdDownloadingDialog.dismiss();
                }

                if(sdDownloadStopDialog != null){
                    sdDownloadStopDialog.dismiss();
                }

                try {
                    mDownloadMedia.cameraUnlockSDPlay();
                    mDownloadMedia.stop();
                    mDownloadMedia.finish();
                } catch (IPVException e) {
                    e.printStackTrace();
                }
                setProgressBarVisiblity(View.VISIBLE);

                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                        "",
                        getString(R.string.download_fail_msg),
                        getString(R.string.alert_dialog_positive_button_text),
                        null,
                        false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // As on completion, the main player locks again when the
                                    // dialog's button is pressed.
                                    myMediaPlay.cameraLockSDPlay();
                                } catch (IPVException e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        }, null);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }
        }

        @Override
        public void notifyDownloadProgress(long progress, int total, int total_unit, IPVMediaPlay media) {
            SVLog.log(TAG, "notifyDownloadProgress progress:" + progress);
            SVLog.log(TAG, "notifyDownloadProgress total:" + total);
            SVLog.log(TAG, "notifyDownloadProgress unit:" + total_unit);

            // Kept for the completion dialog, which shows the final counts.
            mDownloadProgress = progress;
            mDownloadTotal = total;

            // The first report, progress 0, creates the progress dialog with a cancel button.
            // Later reports are posted to mDownloadProcessHandler.
            if(progress == 0){
                sdDownloadingDialog = SvDialogUtils.getInstance().showDownloadProcess(SvPlayDetailActivity.this,
                        SvPlayDetailActivity.this.getString(R.string.download_ing_msg),
                        progress,
                        total,
                        true,
                        null,
                        getString(R.string.alert_dialog_negative_button_text),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel asks for confirmation. Yes stops the download media and
                                // locks the main player again; No reopens the progress dialog.
                                sdDownloadStopDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                        "",
                                        getString(R.string.download_stop_msg),
                                        getString(R.string.setting_dialog_yes),
                                        getString(R.string.setting_dialog_no),
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Setting the cancel flag before the unlock lets
                                                    // downloadStart's error path tell a cancel from a
                                                    // failure.
                                                    isCancelSDDownload = true;
                                                    isSdDownloadStart = false;
                                                    setProgressBarVisiblity(View.VISIBLE);
                                                    // The main player is locked in the finally block
                                                    // even when the unlock or stop throws, so playback
                                                    // can resume either way.
                                                    mDownloadMedia.cameraUnlockSDPlay();
                                                    SVLog.log(TAG, "mDownloadMedia cameraUnlockSDPlay()");
                                                    mDownloadMedia.stop();
                                                    SVLog.log(TAG, "myMediaPlay cameraLockSDPlay()");
                                                } catch (IPVException ipvErr) {
                                                    ipvErr.printStackTrace();
                                                }finally {
                                                    try {
                                                        myMediaPlay.cameraLockSDPlay();
                                                        SVLog.log(TAG, "finally myMediaPlay cameraLockSDPlay()");
                                                    } catch (IPVException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The confirmation dialog replaces the progress
                                                // dialog on screen, so declining shows the progress
                                                // dialog again.
                                                dialog.dismiss();
                                                sdDownloadingDialog.show();
                                            }
                                        });
                                sdDownloadStopDialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(sdDownloadStopDialog);
                            }
                        });
                sdDownloadingDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(sdDownloadingDialog);
            }else{
                // The progress value travels in a Bundle under "progress", which the handler
                // reads.
                Bundle data = new Bundle();
                data.putLong("progress", progress);
                Message msg = mDownloadProcessHandler.obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
            }
        }
    };

    /**
     * Created with no looper argument during construction, so it runs on the main thread. It
     * writes the byte count into the progress dialog's tv_process_file view.
     */
    private Handler mDownloadProcessHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            long progress = data.getLong("progress");

            // Expects sdDownloadingDialog to exist, which holds because it is created on progress
            // 0 before any non-zero value is posted.
            TextView textView = sdDownloadingDialog.findViewById(R.id.tv_process_file);
            textView.setText(String.valueOf(progress));
            return false;
        }
    });
    //所有 Dialog
    private Dialog dialog = null;

    /** the process handler */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Progress is seconds from the record start. For example, progress 90 plays from
                // the record start plus 90,000 ms to the end.
                long newTime = mRecordInfo.getDateTimeFrom().getTime() + seekBar.getProgress() * 1000;
                Date newTimeDate = new Date(newTime);
                myMediaPlay.playControl(IPVPlayControl.CTRL_PLAY,newTimeDate, null);
                mPlayerState = 1;
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            try {
                // Dragging stops the refresh loop and pauses, so updates do not move the thumb
                // while the user holds it.
                mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
                myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, null, null);
                mPlayerState = 3;
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser){
                // Only user drags are stored. Programmatic updates from the refresh loop already
                // write mSeekBarTiming themselves.
                mSeekBarTiming = progress;
                mSeekBar.setProgress(mSeekBarTiming);
            }
        }
    };

    //Handler to update Time view
    // ハンドラ
    /**
     * Periodic refresh of the seek bar and of the top time view, one second apart.
     * シークバーを更新する
     */
    private Handler mHandlerUpdateSeekBar = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The update cases remove any pending copy before posting the next one a second later,
            // so repeated start requests leave a single loop. The stop cases only remove pending
            // updates.
            switch(msg.what) {
                case SEEK_BAR_STOP:
                    mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
                    break;
                case SEEK_BAR_UPDATE:
                    // Removing first keeps several SEEK_BAR_UPDATE sends from piling up into
                    // parallel loops.
                    mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
                    updateDataFromForSeekBar();
                    mHandlerUpdateSeekBar.sendEmptyMessageDelayed(SEEK_BAR_UPDATE, 1000);
                    break;
                case TOP_TIME_STOP:

                    // Stops the corner time overlay loop. It is used when a recorder stream
                    // pauses.
                    mHandlerUpdateSeekBar.removeMessages(TOP_TIME_UPDATE);

                    break;

                case TOP_TIME_UPDATE:

                    mHandlerUpdateSeekBar.removeMessages(TOP_TIME_UPDATE);

                    changeTimeView();
                    mHandlerUpdateSeekBar.sendEmptyMessageDelayed(TOP_TIME_UPDATE, 1000);

                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Periodic recorder time refresh that also keeps the timeline zone in step with the media
     * zone.
     * 時刻を更新する
     */
    private Handler mHandlerUpdateRecorderTime = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case RECORDER_TIME_STOP:
                    mHandlerUpdateRecorderTime.removeMessages(RECORDER_TIME_UPDATE);
                    mHandlerUpdateRecorderTime.removeMessages(RECORDER_TIME_STOP);
                    break;
                case RECORDER_TIME_UPDATE:
                    mHandlerUpdateRecorderTime.removeMessages(RECORDER_TIME_UPDATE);

                    // The media may report a different zone than the time line uses. Both the
                    // offset and the zone ID are compared, and the new zone is shared with
                    // GlobalManager and the time line.
                    if(timeLineTimeZone.getRawOffset() != TimeZone.getTimeZone(myMediaPlay.getTimeZone()).getRawOffset()
                            || !timeLineTimeZone.getID().equals(TimeZone.getTimeZone(myMediaPlay.getTimeZone()).getID())){
                        timeLineTimeZone = TimeZone.getTimeZone(myMediaPlay.getTimeZone());
                        GlobalManager.getInstance().setTimeLineTimeZone(timeLineTimeZone);
                        mTimeView.setTimeZoneView(timeLineTimeZone);
                    }

                    // The time line follows the play time unless isSearching holds it at a
                    // searched position.
                    updateRecorderTime();

                    mHandlerUpdateRecorderTime.sendEmptyMessageDelayed(RECORDER_TIME_UPDATE, 1000);
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    public SvPlayDetailActivity() {
    }

    /**
     * Replaces the record used for seek bar and seek arithmetic, without restarting the refresh or
     * the seek bar maximum.
     */
    public void setRecordInfo(IPVSDRecordInformation mRecordInfo) {
        this.mRecordInfo = mRecordInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and status bar colour are applied before initLayout inflates views, so the
        // inflated layouts use them.
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());

        // The position is read before initLayout because initLayout picks mCameraSettingInfo from
        // the list by this index.
        currentPosition = GlobalManager.getInstance().getPlayListItemPosition();

        int orientation = this.getResources().getConfiguration().orientation;
        initLayout(orientation);
        // initLayout calls finish() when layout setup throws. The early return stops playback
        // setup on a half-built screen.
        if (isFinishing()) {
            return;
        }

        // SD playback applies to camera types 0 and 2 and to devices in mode 5. Type 3 is refused
        // with a dialog below, and every other type plays through playStart as a recorder stream.
        if (0 == mCameraSettingInfo.getType()
                || 2 == mCameraSettingInfo.getType()
                || 5 == SVSettingInfoManager.getCurrentActiveDevice().getModeType()) {
            String cameraExId = mCameraSettingInfo.getCameraExId();
            // Without a camera ex ID there is no SD target. An error is shown and the page is
            // marked as failed without creating media.
            if (TextUtils.isEmpty(cameraExId)) {
                if (ｍPlayerViewGroup == null) {
                    ｍPlayerViewGroup = new LinearLayout(this);
                }
                // The view group is still attached to the page so the adapter can show the error
                // image in it.
                ｍPlayerViewGroup.removeAllViews();
                mAdapter.attachView(ｍPlayerViewGroup, currentPosition);

                //Show Camera Error
                if(!TextUtils.isEmpty(mCameraSettingInfo.getError())){
                    // The stored error string is parsed as an integer. These three codes get the
                    // certificate dialog with the device connect message; any other value gets the
                    // plain connection error.
                    if (Integer.valueOf(mCameraSettingInfo.getError()) == -1203002011
                            || Integer.valueOf(mCameraSettingInfo.getError()) == -1203002012
                            || Integer.valueOf(mCameraSettingInfo.getError()) == -1203002013) {
                        String message = SvCommonUtils.getDeviceConnectMessageByErrorCode(Integer.valueOf(mCameraSettingInfo.getError()));
                        SvDialogUtils.getInstance().showCertificateErrorDialog(this, this, message);
                    } else {
                        String message = getString(R.string.error_connect_message);
                        String title = getString(R.string.error_dialog_title);
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, title, message, getString(R.string.OK),
                                null, false, null, null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                }else{
                    String message = getString(R.string.error_connect_message);
                    String title = getString(R.string.error_dialog_title);
                    AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, title, message, getString(R.string.OK),
                            null, false,null, null);
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                }

                mAdapter.setImgType(1);
                mImageType = 1;
                cameraErrorPanelState(false);
                setProgressBarVisiblity(View.GONE);

                isSearching = false;
                return;
            } else {
                // With an ex ID, SD play starts only when the camera reports SD play enabled. A
                // null ex info does nothing, and a disabled one shows not_support_sd_card.
                CameraExInfo info = mCameraSettingInfo.getCameraExInfo();
                if (null != info) {
                    if (info.isEnableSDPlay()) {
                        if (null == mRecordOpt) {
                            mRecordOpt = new IPVSDRecordOption();
                        }

                        // SD playback starts on stream 1. The lock-result and record-result paths
                        // may move it to stream 2 once.
                        mRecordOpt.recordType = IPVSDRecordType.SDRECORD_TYPE_SCHMN;
                        mRecordOpt.sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM1;
                        mRecordOpt.sdrecDrive = IPVSDRecordDrive.SDRECORD_DRIVE_ALL;

                        playStart();
                    } else {
                        String title = getString(R.string.error_dialog_title);
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, title, getString(R.string.not_support_sd_card), getString(R.string.OK), null, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mAdapter.setImgType(1);
                                mImageType = 1;
                                cameraErrorPanelState(false);
                                setProgressBarVisiblity(View.GONE);

                                isSearching = false;
                                dialogInterface.dismiss();
                            }
                        }, null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                }
            }
        } else if (3 != mCameraSettingInfo.getType()) {
            // Remaining non-SD types, apart from type 3, start stream playback immediately.
            playStart();
        } else {
            // Type 3 sets up the record options but shows the unsupported dialog instead of
            // playing.
            if (null == mRecordOpt) {
                mRecordOpt = new IPVSDRecordOption();
            }

            mRecordOpt.recordType = IPVSDRecordType.SDRECORD_TYPE_SCHMN;
            mRecordOpt.sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM1;
            mRecordOpt.sdrecDrive = IPVSDRecordDrive.SDRECORD_DRIVE_ALL;

            AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, "", getString(R.string.not_support_onvif_play), getString(R.string.OK), null, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mAdapter.setImgType(1);
                    mImageType = 1;
                    cameraErrorPanelState(false);
                    setProgressBarVisiblity(View.GONE);

                    dialogInterface.dismiss();
                }
            }, null);
            dialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(dialog);
        }

        // Cleared at the end so a later rebuild reads the playback mode from the camera settings
        // again.
        isTransCodeBtn = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Sizes are read here because the pager has been measured by the time the window has
        // focus.
        mRecyclerViewHeight = mRecyclerView.getHeight();
        mRecyclerViewWidth = mRecyclerView.getWidth();
        List<Rect> exclueRectList = new ArrayList<>();
        // Two bands, 100 px wide, at the left and right edges, each 200 dp tall and centred
        // vertically. For example, height 1000 and dp2px(100) = 300 give a band from 200 to 800.
        Rect rect1 = new Rect(0, mRecyclerViewHeight / 2 - SvCommonUtils.dp2px(100), 100, mRecyclerViewHeight / 2 + SvCommonUtils.dp2px(100));
        Rect rect2 = new Rect(mRecyclerViewWidth - 100, mRecyclerViewHeight / 2 - SvCommonUtils.dp2px(100), mRecyclerViewWidth, mRecyclerViewHeight / 2 + SvCommonUtils.dp2px(100));
        exclueRectList.add(rect1);
        exclueRectList.add(rect2);
        // Gesture exclusion exists from Android 10, so older versions skip it and keep the system
        // edge gestures.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            mRecyclerView.setSystemGestureExclusionRects(exclueRectList);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Writes the integer 1 under key "TA" in the "PN" preferences each time the screen
        // resumes.
        SVSpUtils.put("PN", "TA", 1).apply();
    }

    /**
     * initialize different layout according to current orientation
     *
     * @param orientation current Screen Orientation
     */
    private void initLayout(final int orientation) {
        // The labels are reloaded on each rebuild, so setTextStatus3/4 and the dialogs always use
        // the current resources.
        mBitrateModes = this.getResources().getStringArray(R.array.transcode_bitrate);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View playerView = null;
        // Cleared so the panel always belongs to the layout inflated below. Callers that run after
        // a rebuild find views in it.
        mPlayerViewControlPanel = null;

        // A fresh search dialog view per rebuild, used by the date/time picker dialog.
        dialogSearchView = inflater.inflate(R.layout.search_dialog, null, false);

        try {
            // The list depends on the active device type, not on the camera's own type.
            if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 1) {
                mCameraList = SvDeviceRecorderManager.getInstance(this.getApplicationContext()).getRecorderCameraList();
            } else {
                mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
            }

            // Throws when the position is outside the list. The catch below logs it and closes the
            // activity.
            mCameraSettingInfo = mCameraList.get(currentPosition);

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //画面を全画面表示（フルスクリーン）にする
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Six layouts in total: landscape or portrait, times recorder in smart mode 3,
                // recorder in another mode, or SD playback. Only the SD layouts have a seek bar,
                // and only the smart layouts have status fields 3 and 4.
                if (1 == mCameraSettingInfo.getType()
                        && 5 != mCameraSettingInfo.getModeType()) {
                    int playbackMode = 0;
                    // After a transcode change, the mode chosen in the dialog decides the layout.
                    // Otherwise the camera settings are reloaded into the transcode fields.
                    if (!this.isTransCodeBtn) {
                        playbackMode = mCameraSettingInfo.getPlaybackMode();

                        iPlaybackMode = mCameraSettingInfo.getPlaybackMode();
                        iTranscodeProfile = mCameraSettingInfo.getSmartPlaybackProfile();
                        iTranscodeBitrate = mCameraSettingInfo.getSmartPlaybackBitrate();
                    }else{
                        playbackMode = iPlaybackMode;
                    }

                    // Smart playback fills the profile and bitrate status fields as soon as they
                    // are found.
                    if (playbackMode == 3) {
                        playerView = inflater.inflate(R.layout.player_transcode_landscape, null, false);
                        mPlayerViewControlPanel = playerView.findViewById(R.id.player_transcode_lanscape_control_panel);
                        mTxtStatus3 = playerView.findViewById(R.id.control_panel_status3);
                        mTxtStatus4 = playerView.findViewById(R.id.control_panel_status4);
                        setTextStatus3();
                        setTextStatus4();
                    } else {
                        playerView = inflater.inflate(R.layout.player_landscape, null, false);
                        mPlayerViewControlPanel = playerView.findViewById(R.id.player_lanscape_control_panel);
                    }
                } else {
                    // SD playback layout. It is the only landscape layout whose seek bar is looked
                    // up.
                    playerView = inflater.inflate(R.layout.player_landscape_svrtsp, null, false);
                    mPlayerViewControlPanel = playerView.findViewById(R.id.player_lanscape_svrtsp_control_panel);
                    mSeekBar = mPlayerViewControlPanel.findViewById(R.id.seek_bar_lanscape);

                }
                // Landscape starts with the control panel hidden. A tap on the video shows it
                // through showHideControlPanel.
                mSavePanel = playerView.findViewById(R.id.player_save_landscape_control_panel);

                mControlPanelStatusTop = mPlayerViewControlPanel.findViewById(R.id.control_panel_status_top);
                mSavePanelStatusTop = mSavePanel.findViewById(R.id.save_panel_status_top);

                mPlayerViewControlPanel.setVisibility(View.INVISIBLE);
            } else {
                //フルスクリーン（全画面）表示を解除する
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (1 == mCameraSettingInfo.getType()
                        && 5 != mCameraSettingInfo.getModeType()) {
                    int playbackMode = 0;
                    if (!this.isTransCodeBtn) {
                        playbackMode = mCameraSettingInfo.getPlaybackMode();

                        iPlaybackMode = mCameraSettingInfo.getPlaybackMode();
                        iTranscodeProfile = mCameraSettingInfo.getSmartPlaybackProfile();
                        iTranscodeBitrate = mCameraSettingInfo.getSmartPlaybackBitrate();
                    }else{
                        playbackMode = iPlaybackMode;
                    }

                    if (playbackMode == 3) {
                        playerView = inflater.inflate(R.layout.player_transcode_portrait, null, false);
                        mPlayerViewControlPanel = playerView.findViewById(R.id.player_transcode_portrait_control_panel);
                        mTxtStatus3 = playerView.findViewById(R.id.control_panel_status3);
                        mTxtStatus4 = playerView.findViewById(R.id.control_panel_status4);
                        setTextStatus3();
                        setTextStatus4();
                    } else {
                        playerView = inflater.inflate(R.layout.player_portrait, null, false);
                        mPlayerViewControlPanel = playerView.findViewById(R.id.player_portrait_control_panel);
                    }
                } else {
                    playerView = inflater.inflate(R.layout.player_portrait_svrtsp, null, false);
                    mPlayerViewControlPanel = playerView.findViewById(R.id.player_portrait_svrtsp_control_panel);
                    mSeekBar = mPlayerViewControlPanel.findViewById(R.id.seek_bar_portrait);
                }

                mSavePanel = playerView.findViewById(R.id.player_save_control_panel);

                mControlPanelStatusTop = mPlayerViewControlPanel.findViewById(R.id.control_panel_status_top);
                mSavePanelStatusTop = mSavePanel.findViewById(R.id.save_panel_status_top);
            }
            // The search row state survives the rebuild, so rotating while searching keeps the
            // time line shown.
            if (isSearchPanelVisible) {
                mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.timeline).setVisibility(View.VISIBLE);
            } else {
                mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.timeline).setVisibility(View.GONE);
            }

            // Keeps the screen awake while this player layout is shown.
            playerView.setKeepScreenOn(true);

            // In landscape the title bar starts hidden and is shown with the control panel.
            mTitlebar = playerView.findViewById(R.id.titlebar);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mTitlebar.setVisibility(View.GONE);
            }

            mTxtStatus1 = playerView.findViewById(R.id.control_panel_status1);
            mTxtStatus2 = playerView.findViewById(R.id.control_panel_status2);


            mBtnSaveBack = playerView.findViewById(R.id.save_back);
            // Only recorder layouts have the record search view, so the field is looked up only
            // for them.
            if(1 == mCameraSettingInfo.getType()
                    && 5 != mCameraSettingInfo.getModeType()){
                mRecordSearchView = playerView.findViewById(R.id.search_view);
            }

            // Dialogs and overlays are added to parent. The transcode layouts name this container
            // differently, so the second ID is tried when the first is missing.
            parent = playerView.findViewById(R.id.player_view);
            if (null == parent) {
                parent = playerView.findViewById(R.id.player_transcode_view);
            }

            // Only the light and black theme modes restyle the panel tops, the back arrow, status
            // text and seek bar. Other modes keep the layout defaults.
            if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBtnSaveBack.setImageResource(R.drawable.left_arrow_lw);
                } else {
                    mControlPanelStatusTop.setBackground(getDrawable(R.drawable.background_player_control_panel_top_light));
                    mSavePanelStatusTop.setBackground(getDrawable(R.drawable.background_player_control_panel_top_light));
                    mBtnSaveBack.setImageResource(R.drawable.left_arrow_pw);
                }
                mTxtStatus1.setTextColor(getResources().getColor(R.color.default_control_panel_text_dark));
                if (mSeekBar != null) {
                    mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_process_light));
                }

            } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBtnSaveBack.setImageResource(R.drawable.left_arrow_lb);
                } else {
                    mControlPanelStatusTop.setBackground(getDrawable(R.drawable.background_player_control_panel_top));
                    mSavePanelStatusTop.setBackground(getDrawable(R.drawable.background_player_control_panel_top));
                    mBtnSaveBack.setImageResource(R.drawable.left_arrow_pb);
                }
                mTxtStatus1.setTextColor(getResources().getColor(R.color.default_control_panel_text_dark));
                if (mSeekBar != null) {
                    mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_process_dark));
                }
            }

            // The save panel always starts hidden. Rotation shows it again afterwards when
            // isPlayerSaveControlPanelVisible is set.
            mSavePanel.setVisibility(View.GONE);

            // Buttons and their listeners are bound before the pager is built, because the pager's
            // swipe handling uses them.
            initPanelItem(playerView);

            // Building the pager also creates a new adapter, which later attachView calls use.
            initRecyclerView(playerView);

            // Recorder cameras title the page with their index inside the recorder, and only when
            // ex info exists. Others use the list position plus 1.
            if (1 == mCameraSettingInfo.getType()
                    && 5 != mCameraSettingInfo.getModeType()) {
                CameraExInfo info = mCameraSettingInfo.getCameraExInfo();
                if (null != info) {
                    setTitleBar(String.format(this.getString(R.string.streaming_title), String.valueOf(info.getCameraIndexInRecord())), playerView);
                }
            } else {
                setTitleBar(String.format(this.getString(R.string.streaming_title), String.valueOf(GlobalManager.getInstance().getPlayListItemPosition() + 1)), playerView);
            }
            //画面の設定
            setContentView(playerView);

            // Runs after setContentView because it finds the overlay views on the activity.
            changeTitleView();

            // Returns early unless a record is known and the seek bar is visible.
            initSeekBar();

        } catch (Exception e) {
            // Any failure during setup is logged and the activity closes.
            e.printStackTrace();
            SVLog.log("SvPlayDetailActivity", "レイアウト初期化エラー発生：" + e.getMessage());
            // finish() only schedules the close. The code after this block still runs, and
            // onCreate then returns early.
            finish();
        }

        // When the "APPOP" setting is on, an info view is added over the smart playback video.
        // Layouts without that container are skipped.
        boolean isAppop = SVSettingInfoManager.getInstance().getSettingValueByKey("APPOP", false);
        if (true == isAppop) {
            FrameLayout transcodeViewWnd = (FrameLayout) this.findViewById(R.id.player_transcode_view);
            View transcodeInfoView = inflater.inflate(R.layout.player_transcode_info, null, false);
            if (null != transcodeViewWnd) {
                transcodeViewWnd.addView(transcodeInfoView);
            }
        }
    }


    /**
     * Builds the one-camera-per-page pager. When a swipe ends more than half a page away, it tears
     * down the current media and starts playback of the new camera at the same time point.
     */
    private void initRecyclerView(View view) {
        if (currentPosition == -1) {
            currentPosition = GlobalManager.getInstance().getPlayListItemPosition();
        }
        mRecyclerView = view.findViewById(R.id.player_view_container);

        // Smart mode layouts use a different container ID, chosen with the same mode source as
        // initLayout.
        if (isTransCodeBtn) {
            if (iPlaybackMode == 3) {
                mRecyclerView = view.findViewById(R.id.player_transcode_view_container);
            }
        } else {
            if (mCameraSettingInfo.getPlaybackMode() == 3) {
                mRecyclerView = view.findViewById(R.id.player_transcode_view_container);
            }
        }

        mAdapter = new SvPlayDetailAdapter(this, mRecyclerView, this);
        mAdapter.setData(mCameraList);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Puts the pager on the current camera before it is laid out.
        manager.scrollToPositionWithOffset(currentPosition, 0);

        mRecyclerView.setPayDetailActivity(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);

        // Snapping makes each swipe settle on exactly one page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll deltas are summed until the next idle state. Negative values mean a swipe
                // the other way, so the absolute value is used below.
                mScrolled += dx;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Half of the pager width is the switch threshold. For example, width 1080 with
                // 600 px scrolled gives 600 - 540 > 0, so the camera changes.
                final int screenWidth = recyclerView.getWidth();

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The last visible item after snapping is the newly shown page.
                        int lastOffscreenPosition = manager.findLastVisibleItemPosition();

                        //判断划过去的页面超了当前页面的一半没
                        if (Math.abs(mScrolled) - screenWidth / 2 > 0) {
                            // Settling back on the same page changes nothing, and mScrolled is not
                            // cleared on this return.
                            if (lastOffscreenPosition == currentPosition) {
                                return;
                            }

                            // The new page shows image type 2 until its stream reports.
                            currentPosition = lastOffscreenPosition;
                            mAdapter.setImgType(2);
                            mImageType = 2;

                            // The position is shared so other screens open on the same camera.
                            GlobalManager.getInstance().setPlayDetailPosition(currentPosition);

                            mCameraSettingInfo = mCameraList.get(currentPosition);

                            if (myMediaPlay != null) {
                                try {

                                    // Seek bar state belongs to the old record and is reset before
                                    // the old media stops.
                                    mTimingOffset = -1;
                                    currentStep = 1;
                                    mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);

                                    // The old play time is saved, so playStart or the SD lock
                                    // result resumes the new camera at the same moment.
                                    mGetCurrentTime = myMediaPlay.getCurrentPlayDateTime();
                                    Camera curCamera = SVSettingInfoManager.getCurrentActiveDevice();
                                    if (curCamera != null) {
                                        // SD-type devices hold the SD lock, which must be released
                                        // before the media stops.
                                        if (curCamera.getType() == 0
                                                || curCamera.getType() == 2
                                                || curCamera.getType() == 3
                                                || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {

                                            myMediaPlay.cameraUnlockSDPlay();
                                        }
                                    }

                                    // The old media is released and cleared, and playStart creates
                                    // its replacement below.
                                    myMediaPlay.stop();
                                    myMediaPlay.finish();
                                    myMediaPlay = null;

                                } catch (IPVException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Loading indicator on, controls on, until the new stream reports its
                            // state.
                            setProgressBarVisiblity(View.VISIBLE);
                            cameraErrorPanelState(true);

                            changeTitleView();
                            // Type 3 cameras cannot play. The dialog marks the page as failed and
                            // no media is created.
                            if (mCameraSettingInfo.getType() == 3) {
                                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                        "", getString(R.string.not_support_onvif_play), getString(R.string.OK), null,
                                        false, (dialogInterface, which) -> {
                                            mAdapter.setImgType(1);
                                            mImageType = 1;
                                            cameraErrorPanelState(false);
                                            setProgressBarVisiblity(View.GONE);
                                            dialogInterface.dismiss();
                                        }, null);
                                alertDialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);

                            } else {
                                // playStart attaches the shared view group to the new page and
                                // starts either SD lock or stream playback.
                                playStart();
                            }

                            // The title is updated here because setTitleBar ran only for the first
                            // camera.
                            TextView textView = view.findViewById(R.id.titlebar_title);

                            if ((mCameraSettingInfo.getType() == 1) && (mCameraSettingInfo.getModeType() != 5)) {
                                CameraExInfo exInfo = mCameraSettingInfo.getCameraExInfo();
                                if (exInfo != null) {
                                    textView.setText(String.format(getString(R.string.streaming_title), exInfo.getCameraIndexInRecord()));
                                }
                            } else {
                                // Recorder cameras keep the stream button as it was. For others it
                                // is shown only when the new camera has two or more SD streams.
                                mBtnSwitchStream.setVisibility(View.GONE);
                                CameraExInfo exInfo = mCameraSettingInfo.getCameraExInfo();

                                if (exInfo != null && exInfo.getSdPlayStreamNumber() >= 2) {
                                    mBtnSwitchStream.setVisibility(View.VISIBLE);
                                }
                                textView.setText(String.format(getString(R.string.streaming_title), (currentPosition + 1)));
                            }

                        }

                        // Each idle resets the distance, so the next swipe is measured on its own.
                        mScrolled = 0;

                        break;
                }
            }
        });
        // The first page starts with image type 2 until playback reports.
        mAdapter.setImgType(2);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Binds the transport, search and save buttons of the current layout and sets their drawables
     * and click handlers. Each handler ignores clicks within one second of its own last accepted
     * click.
     */
    private void initPanelItem(View panelview) {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;//画面の向きが縦の時
        mBtnRevPlay = panelview.findViewById(R.id.reverse_play_button);//オブジェクト取得
        mBtnPause = panelview.findViewById(R.id.pause_button);//オブジェクト取得
        mBtnPlay = panelview.findViewById(R.id.play_button);//オブジェクト取得
        mBtnSave = panelview.findViewById(R.id.capture_button);//オブジェクト取得
        mBtnRevSkip = panelview.findViewById(R.id.reverse_skip_button);//オブジェクト取得
        mBtnRevFast = panelview.findViewById(R.id.reverse_fast_button);//オブジェクト取得
        mBtnNextFast = panelview.findViewById(R.id.fast_play_button);//オブジェクト取得
        mBtnNextSkip = panelview.findViewById(R.id.skip_button);//オブジェクト取得
        mBtnRevComa = panelview.findViewById(R.id.reverse_coma_button);//オブジェクト取得
        // Frame stepping starts disabled. Pausing a recorder stream enables it, and the other
        // states disable it again.
        mBtnRevComa.setEnabled(false);
        mBtnNextComa = panelview.findViewById(R.id.coma_button);//オブジェクト取得
        mBtnNextComa.setEnabled(false);//ボタンを押しても反応を表す（true）反応しない（false）
        mBtnLatest = panelview.findViewById(R.id.last_position_button);
        mBtnSearch = panelview.findViewById(R.id.control_panel_btn_search);//オブジェクト取得
        mBtnCapture = panelview.findViewById(R.id.save_panel_capture);//オブジェクト取得
        mBtnDownload = panelview.findViewById(R.id.save_panel_download);//オブジェクト取得
        buttonDateTime = panelview.findViewById(R.id.button_time_date);
        tvDate = panelview.findViewById(R.id.button_date);
        tvTime = panelview.findViewById(R.id.button_time);
        tvSearchEventLine = panelview.findViewById(R.id.search_by_event_line);
        tvSearchTimeLine = panelview.findViewById(R.id.search_by_time_line);
        tvSearchTime = panelview.findViewById(R.id.search_by_time);
        tvSearchEvent = panelview.findViewById(R.id.search_by_event);

        setStatusSearch();
        mTimeView = panelview.findViewById(R.id.timeline);
        mTimeView.setActivity(SvPlayDetailActivity.this);

        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            if (!isPortrait) {
                mTimeView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        try {
            // getImage throws when a named drawable is missing. The catch keeps the remaining
            // setup running with layout defaults.
            mBtnRevPlay.setBackground(getImage("reverse_play", isPortrait, false));
            mBtnPause.setBackground(getImage("pause", isPortrait, false));
            mBtnPlay.setBackground(getImage("play", isPortrait, false));
            mBtnSave.setBackground(getImage("bt_capture_save", isPortrait, false));
            mBtnRevSkip.setBackground(getImage("reverse_skip", isPortrait, false));
            // SD-type devices seek by time, so their fast buttons show the 10-second back and
            // 30-second forward icons.
            if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0 || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                    || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3 || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                mBtnRevFast.setBackground(getImage("new_ic_10s_backward_g", isPortrait, false));
                mBtnNextFast.setBackground(getImage("new_ic_30s_forward_g", isPortrait, false));
            } else {
                mBtnRevFast.setBackground(getImage("reverse_fast", isPortrait, false));
                mBtnNextFast.setBackground(getImage("play_fast", isPortrait, false));
            }
            mBtnNextSkip.setBackground(getImage("skip", isPortrait, false));
            mBtnRevComa.setBackground(getImage("reverse_coma", isPortrait, false));
            mBtnNextComa.setBackground(getImage("coma", isPortrait, false));
            mBtnLatest.setBackground(getImage("last_position", isPortrait, false));
            mBtnSearch.setBackground(getImage("search", isPortrait, false));
            mBtnCapture.setBackground(getImage("bt_save", isPortrait, false));
            mBtnDownload.setBackground(getImage("bt_download", isPortrait, false));

        } catch (Exception e) {
            e.printStackTrace();
        }
        mBtnRevPlay.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    // The same one-second guard is used by every handler below through its own
                    // lastClickTime.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Pressing reverse play while already reversing does nothing.
                    if (mPlayerState == 2) {
                        return;
                    }
                    mPlayerState = 2;
                    currentStep = 1;
                    SVLog.log("SvPlayDetailActivity", "逆再生ボタンが押下");

                    // SD-type devices have no reverse play. The state is still set to 2, but no
                    // command is sent.
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0 || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3 || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        return;
                    }
                    setTextStatus1(getString(R.string.reverse_play_button));
                    setTextStatus2("STEP1");
                    myMediaPlay.playControl(IPVPlayControl.CTRL_BPLAY, 1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mBtnPause.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    mPlayerState = 3;
                    setTextStatus1(getString(R.string.pause_button));
                    mBtnPause.setEnabled(false);
                    SVLog.log("SvPlayDetailActivity", "一時停止ボタンが押下");
                    // SD pause takes no step argument. Recorder pause also disables motion buttons
                    // and enables frame stepping, matching the paused stream-change state.
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {

                        myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, null, null);
                    } else {

                        mBtnRevPlay.setEnabled(false);
                        mBtnRevSkip.setEnabled(false);
                        mBtnRevFast.setEnabled(false);
                        mBtnNextFast.setEnabled(false);
                        mBtnNextSkip.setEnabled(false);
                        mBtnNextComa.setEnabled(true);
                        mBtnRevComa.setEnabled(true);

                        setTextStatus2("||");
                        myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, 1, null);
                    }
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "一時停止ボタンが押下異常" + e.getMessage());
                }

            }
        });

        // Play: SD devices resume from the current play time to the record end. Recorder devices
        // send step-1 play and re-enable the motion buttons.
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    // A second press while playing is ignored.
                    if (SvPlayDetailActivity.this.mPlayerState == 1) {
                        return;
                    }
                    SvPlayDetailActivity.this.mPlayerState = 1;
                    currentStep = 1;
                    SVLog.log("SvPlayDetailActivity", "再生ボタンが押下");
                    setTextStatus1(getString(R.string.play_button));

                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        mBtnPause.setEnabled(true);
                        // The range runs from the current time to the end of the current record.
                        myMediaPlay.playControl(IPVPlayControl.CTRL_PLAY, myMediaPlay.getCurrentPlayDateTime(),
                                mRecordInfo.getDateTimeTo());
                    } else {
                        setTextStatus2("STEP1");
                        mBtnRevPlay.setEnabled(true);
                        mBtnPause.setEnabled(true);
                        mBtnRevSkip.setEnabled(true);
                        mBtnRevFast.setEnabled(true);
                        mBtnNextFast.setEnabled(true);
                        mBtnNextSkip.setEnabled(true);
                        mBtnNextComa.setEnabled(false);
                        mBtnRevComa.setEnabled(false);
                        myMediaPlay.playControl(IPVPlayControl.CTRL_PLAY, 1, null);
                    }

                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "再生ボタンが押下異常" + e.getMessage());
                }
            }
        });

        // Switches to the save panel and hides the title-bar buttons until save-back restores
        // them. The flag keeps that state across rotation.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                mPlayerViewControlPanel.setVisibility(View.INVISIBLE);
                mSavePanel.setVisibility(View.VISIBLE);
                isPlayerSaveControlPanelVisible = true;
                mBtnSwitchPlayLive.setVisibility(View.GONE);
                mBtnTranseCode.setVisibility(View.GONE);
                mBtnSwitchStream.setVisibility(View.GONE);
            }
        });

        mBtnRevSkip.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "逆スキップボタンが押下");
                    setTextStatus1(getString(R.string.reverse_skip_button));
                    // Recorder devices skip with one command and return. SD devices switch to the
                    // previous record as a two-step operation.
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() != 0
                            && SVSettingInfoManager.getCurrentActiveDevice().getType() != 2
                            && SVSettingInfoManager.getCurrentActiveDevice().getType() != 3
                            && SVSettingInfoManager.getCurrentActiveDevice().getModeType() != 5) {
                        myMediaPlay.playControl(IPVPlayControl.CTRL_PREV_SKIP, 1, null);
                        return;
                    }
                    // The state of 9 tells notifyStreamChanged to switch to the previous record
                    // once the stream pauses. Clearing mGetCurrentTime makes the new record start
                    // from its beginning.
                    mPlayerState = 9;
                    mGetCurrentTime = null;
                    cameraErrorPanelState(false);
                    // Already paused: switch now. Otherwise pause first, and the pause callback
                    // issues the switch.
                    if (myMediaPlay.getStreamState() == IPVStreamState.STREAM_STATE_SDPAUSE) {
                        mBtnPause.setEnabled(true);
                        myMediaPlay.sdplayChangeRecord(IPVPlayRecordControl.PLAY_RECORD_CONTROL_PREV);
                    } else {
                        myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, null, null);
                    }
                    // Stops the seek bar loop until the new record reports its state.
                    mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "逆スキップボタンが押下異常" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        // Rewind: SD devices jump 10 s back, not before the record start. Recorder devices raise
        // the rewind step by one, up to 7.
        mBtnRevFast.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "高速逆再生ボタンが押下");
                    // For example, at 10 s into the record the target is 0 s. At 4 s the target
                    // falls before the start, so playback starts at the record start.
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        setProgressBarVisiblity(View.VISIBLE);
                        mPlayerState = 5;
                        setTextStatus1(getString(R.string.backward_10s));
                        mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
                        // getCurrentPlayDateTime's result is shifted in place by setTime and then
                        // passed to playControl.
                        Date currentPosition = myMediaPlay.getCurrentPlayDateTime();
                        long currentTime = currentPosition.getTime();
                        currentPosition.setTime(currentTime - 10000L);
                        // compareTo returns a negative number when the new time is before the
                        // record start.
                        int result = currentPosition.compareTo(mRecordInfo.getDateTimeFrom());
                        // Clamp to the start of the recording
                        if (result < 0) {
                            myMediaPlay.playControl(IPVPlayControl.CTRL_PLAY, mRecordInfo.getDateTimeFrom(), null);
                        } else
                            myMediaPlay.playControl(IPVPlayControl.CTRL_PLAY, currentPosition, null);
                        return;
                    }
                    // The status text changes even when the step limit below prevents a new
                    // command.
                    setTextStatus1(getString(R.string.reverse_fast_button));

                    //Status bar and player status
                    if (mPlayerState == 4)
                        currentStep = 1;
                    // Step 7 is the limit. Presses from a step of 1 give 2 to 7, and later presses
                    // return without a command.
                    if (currentStep >= 7)
                        return;
                    currentStep++;

                    // The new step goes to the device and to the status text, as "STEP" plus the
                    // number.
                    myMediaPlay.playControl(IPVPlayControl.CTRL_REWIND, currentStep, null);

                    setTextStatus2("STEP" + currentStep);
                    mPlayerState = 5;
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "10秒戻り異常です");
                    e.printStackTrace();
                }
            }
        });

        // Next skip mirrors reverse skip, with state 8 and the next-record direction.
        mBtnNextSkip.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "スキップボタンが押下");
                    setTextStatus1(getString(R.string.skip_button));
                    // Recorder devices send one next-skip command. SD devices use the
                    // pause-then-switch sequence.
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() != 0
                            && SVSettingInfoManager.getCurrentActiveDevice().getType() != 2
                            && SVSettingInfoManager.getCurrentActiveDevice().getType() != 3
                            && SVSettingInfoManager.getCurrentActiveDevice().getModeType() != 5) {
                        myMediaPlay.playControl(IPVPlayControl.CTRL_NEXT_SKIP, 1, null);
                        return;
                    }
                    // State 8 tells notifyStreamChanged to switch to the next record once the
                    // stream pauses.
                    mPlayerState = 8;
                    mGetCurrentTime = null;
                    cameraErrorPanelState(false);
                    if (myMediaPlay.getStreamState() == IPVStreamState.STREAM_STATE_SDPAUSE) {
                        mBtnPause.setEnabled(true);
                        myMediaPlay.sdplayChangeRecord(IPVPlayRecordControl.PLAY_RECORD_CONTROL_NEXT);
                    } else {
                        myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, null, null);
                    }
                    mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "スキップボタンが押下異常" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // Fast forward: SD devices jump 30 s ahead, not past the record end. Recorder devices
        // raise the fast-forward step by one, up to 7.
        mBtnNextFast.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "高速再生ボタンが押下");
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        setProgressBarVisiblity(View.VISIBLE);
                        mPlayerState = 4;
                        setTextStatus1(getString(R.string.forward_30s));
                        mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
                        // For example, with a 300-second record at 280 s, the target of 310 s is
                        // past the end, so the end time is played.
                        Date currentPosition = myMediaPlay.getCurrentPlayDateTime();
                        long currentTime = currentPosition.getTime();
                        currentPosition.setTime(currentTime + 30000L);
                        // A target equal to the end also counts as reaching the end.
                        int result = currentPosition.compareTo(mRecordInfo.getDateTimeTo());

                        if (result >= 0) {
                            myMediaPlay.playControl(IPVPlayControl.CTRL_PLAY, mRecordInfo.getDateTimeTo(), null);
                        } else
                            myMediaPlay.playControl(IPVPlayControl.CTRL_PLAY, currentPosition, null);

                        return;
                    }

                    setTextStatus1(getString(R.string.fast_play_button));

                    //Status bar and player status
                    if (mPlayerState == 5)
                        currentStep = 1;
                    // Same limit of 7 as rewind. A previous rewind state starts the count again
                    // from 1.
                    if (currentStep >= 7)
                        return;
                    currentStep++;

                    myMediaPlay.playControl(IPVPlayControl.CTRL_FAST_FORWARD, currentStep, null);

                    setTextStatus2("STEP" + currentStep);
                    mPlayerState = 4;
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "30秒送り異常です");
                    e.printStackTrace();
                }
            }
        });
        // Frame steps send commands only on recorder devices. SD devices record the state and text
        // but send nothing.
        mBtnRevComa.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "逆コマ送りボタンが押下");
                    mPlayerState = 7;
                    setTextStatus1(getString(R.string.reverse_coma_button));
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        return;
                    }
                    myMediaPlay.playControl(IPVPlayControl.CTRL_PREV_FRAME, 1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Next frame: same pattern as previous frame, with state 6.
        mBtnNextComa.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "コマ送りボタンが押下");
                    mPlayerState = 6;
                    setTextStatus1(getString(R.string.coma_button));
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        return;
                    }
                    myMediaPlay.playControl(IPVPlayControl.CTRL_NEXT_FRAME, 1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Latest jumps a recorder stream to its newest recording at step 1. SD devices only update
        // the state and text.
        mBtnLatest.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "最新再生ボタンが押下");

                    // A second press while already at latest is ignored.
                    if (mPlayerState == 10) {
                        return;
                    }
                    mPlayerState = 10;
                    currentStep = 1;
                    setTextStatus1(getString(R.string.last_position_button));

                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        return;
                    }
                    setTextStatus2("STEP1");
                    mBtnRevPlay.setEnabled(true);
                    mBtnPause.setEnabled(true);
                    mBtnRevSkip.setEnabled(true);
                    mBtnRevFast.setEnabled(true);
                    mBtnNextFast.setEnabled(true);
                    mBtnNextSkip.setEnabled(true);
                    mBtnNextComa.setEnabled(false);
                    mBtnRevComa.setEnabled(false);

                    myMediaPlay.playControl(IPVPlayControl.CTRL_LAST, 1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the date and time pickers at the time-line time, read in the time-line zone. OK
        // moves the time line there and runs search() when the year is between 2008 and 2034.
        buttonDateTime.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Calendar.HOUR is the 12-hour field, passed with AM_PM. Calendar.MONTH counts
                // from 0, so the date picker gets month + 1.
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTimeZone(timeLineTimeZone);
                calendar.setTimeInMillis(GlobalManager.getInstance().getTimelineData());
                int hour = calendar.get(Calendar.HOUR);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                int amPM = calendar.get(Calendar.AM_PM);
                SVTimePicker mTimePicker_timeline = new SVTimePicker(SvPlayDetailActivity.this, dialogSearchView, hour, minute, second, amPM);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                SvDatePicker mDatePicker_timeline = new SvDatePicker(SvPlayDetailActivity.this, dialogSearchView, year, month + 1, dayOfMonth);
                AlertDialog dialog = SvDialogUtils.getInstance().showCommonDialog(SvPlayDetailActivity.this, getString(R.string.OK), getString(R.string.setting_cancel_button), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Years outside 2008 to 2034 show an error and leave the dialog open.
                        if (mDatePicker_timeline.getYear() <= 2034 && mDatePicker_timeline.getYear() >= 2008) {
                            Calendar date = GregorianCalendar.getInstance();
                            // The picker month is turned back into Calendar's 0-based month before
                            // the fields are set.
                            date.set(mDatePicker_timeline.getYear(), mDatePicker_timeline.getMonth() - 1, mDatePicker_timeline.getDayOfMonth(), mTimePicker_timeline.getHour(), mTimePicker_timeline.getMinute(), mTimePicker_timeline.getSecond());
                            date.setTimeZone(timeLineTimeZone);
                            mTimeView.setCurrentTime(date.getTimeInMillis());
                            // search() reads the time-line time that was just set, so
                            // setCurrentTime must come first.
                            search();
                            dialog.dismiss();

                        } else {
                            final AlertDialog errorDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, "", getString(R.string.error_search_message1), getString(R.string.OK), null, false, null, null);
                            errorDialog.show();
                            SvDialogUtils.getInstance().setTextColorByTheme(errorDialog);
                        }
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }

                }, dialogSearchView);

                dialog.show();
                dialog.getWindow();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);

            }
        });

        // Recorder cameras open the inline record search view after pausing. Other cameras pause
        // and open the event search overlay at a chosen date.
        tvSearchEvent.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Recorder branch: the state is saved so that cancel can resume it, and already
                // paused or stepping states are not paused again.
                if (mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5) {
                    try {
                        mPlayerStateBefore = mPlayerState;
                        if (mPlayerState != 3 && mPlayerState != 6 && mPlayerState != 7) {
                            myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, 1, null);
                        }

                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                    openSearchView();
                } else {
                    // Marks the event tab selected before the search overlay opens.
                    isSearchTime = false;
                    setStatusSearch();
                    try {
                        myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, null, null);
                        mPlayerState = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Start date priority: a cached search date for this host, then the current
                    // play time, then now.
                    CameraSearchDate mSearchDate = SVSettingInfoManager.getInstance().getCameraSearchCacheDate(mCameraSettingInfo.getHostAddress());
                    Date currentDate = new Date();
                    if (myMediaPlay != null && myMediaPlay.getCurrentPlayDateTime() != null) {
                        currentDate = myMediaPlay.getCurrentPlayDateTime();
                    }
                    if (mSearchDate != null && mSearchDate.getSearchDate() != null) {
                        currentDate = mSearchDate.getSearchDate();
                    }
                    // The last constructor argument tells the search view whether the camera has
                    // two or more SD streams.
                    CameraExInfo cameraExInfo = mCameraSettingInfo.getCameraExInfo();
                    if (cameraExInfo != null) {
                        mCameraSearchView = new SvPlaySearchView(SvPlayDetailActivity.this, myMediaPlay, currentDate, mCameraSettingInfo, cameraExInfo.getSdPlayStreamNumber() >= 2);
                    } else {
                        mCameraSearchView = new SvPlaySearchView(SvPlayDetailActivity.this, myMediaPlay, currentDate, mCameraSettingInfo, false);
                    }
                    // The overlay is added to the player container. Back closes it through
                    // onBackPressed.
                    mCameraSearchView.show(SvPlayDetailActivity.this.parent);
                }

            }
        });

        // Replaces the transport rows with the search row and time line. The flag keeps that state
        // across rotation.
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                isSearchPanelVisible = true;
                mTimeView.setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.VISIBLE);

            }
        });

        // Capture saves the current frame as a picture after a storage permission check. A denied
        // request is retried with request code 1, handled in onRequestPermissionsResult.
        mBtnCapture.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                SvPermissionUtils.checkPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new SvPermissionUtils.PermissionCheckCallBack() {

                    @Override
                    public void onHasPermission() {

                        try {
                            // capture() reads the frame from the current media. Errors are only
                            // logged.
                            Bitmap mBitmap = myMediaPlay.capture();
                            SvCommonUtils.outputPicture(SvPlayDetailActivity.this, mBitmap);
                        } catch (IPVException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, null,
                                getString(R.string.permission_request_message),
                                getString(R.string.OK), null, false, (dialog1, which) -> SvPermissionUtils.requestPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE), null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                        final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, null,
                                getString(R.string.permission_request_message),
                                getString(R.string.OK), "", false,
                                (dialog1, which) -> SvPermissionUtils.requestPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE),
                                null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                });

            }
        });
        // Download starts after a storage permission check. Denied requests use request code 2, so
        // the result handler calls downloadStart.
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                // A running SD download blocks new ones. This check comes before the timestamp, so
                // a blocked click does not restart the one-second guard.
                if (isSdDownloadStart) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SvPermissionUtils.checkPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new SvPermissionUtils.PermissionCheckCallBack() {

                    @Override
                    public void onHasPermission() {
                        downloadStart();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, null,
                                getString(R.string.download_permission_request_message),
                                getString(R.string.OK), null, false, (dialog1, which) -> SvPermissionUtils.requestPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DOWNLOAD), null);

                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                        final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, null,
                                getString(R.string.download_permission_request_message),
                                getString(R.string.OK), "", false,
                                (dialog1, which) -> SvPermissionUtils.requestPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DOWNLOAD),
                                null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);

                    }
                });
            }
        });

        // Leaves the save panel and restores the title-bar buttons that fit the camera: transcode
        // for recorder cameras that support it, stream switching for SD cameras with two or more
        // streams.
        mBtnSaveBack.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                mPlayerViewControlPanel.setVisibility(View.VISIBLE);
                mSavePanel.setVisibility(View.GONE);
                isPlayerSaveControlPanelVisible = false;
                mBtnSwitchPlayLive.setVisibility(View.VISIBLE);

                CameraExInfo mCameraExInfo = mCameraSettingInfo.getCameraExInfo();

                // Same visibility rules as setTitleBar.
                if (mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5) {
                    if (mCameraExInfo != null && mCameraExInfo.isEnableTranscodePlay()) {
                        mBtnTranseCode.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mCameraExInfo != null && mCameraExInfo.getSdPlayStreamNumber() >= 2) {
                        mBtnSwitchStream.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Starts a download in one of two ways. Recorder cameras open a range view at the current play
     * time. SD cameras pause, hand the SD lock to a separate download media, and let the lock and
     * record callbacks start the file transfer.
     */
    private void downloadStart() {
        // The play time is saved first. It is the recorder view's start time and the record time
        // requested by the download media's lock callback.
        mGetCurrentTime = myMediaPlay.getCurrentPlayDateTime();
        if (mCameraSettingInfo.getType() == 1
                && mCameraSettingInfo.getModeType() != 5) {
            // Recorder cameras check the download permission of the current recorder, not of the
            // camera page.
            if (!SvDeviceRecorderManager.getInstance(getApplicationContext()).getCurrentRecorder().getCameraExInfo().isEnableDownload()) {
                final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, "", getString(R.string.download_fail_msg),
                        getString(R.string.alert_dialog_positive_button_text), null, false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        },
                        null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                return;
            }
            try {
                // As with the record search, cancel or back can resume the saved state unless it
                // was paused or stepping.
                mPlayerStateBefore = mPlayerState;
                if (mPlayerState != 3 && mPlayerState != 6 && mPlayerState != 7) {
                    myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, 1, null);
                }
            } catch (IPVException e) {
                e.printStackTrace();
            }

            // When no play time is known, the view starts at the current time.
            Date dateTime = new Date();
            if (mGetCurrentTime != null) {
                dateTime.setTime(mGetCurrentTime.getTime());
            }

            // The time is formatted in the time-line zone and parsed back in the device zone with
            // the default pattern. The resulting Date has the device clock showing the time-line
            // wall clock, to the precision the default pattern prints.
            SimpleDateFormat sf = new SimpleDateFormat();
            sf.setTimeZone(timeLineTimeZone);
            Date tmpTime = dateTime;
            try {
                // one hour later during summer time
                if (myMediaPlay.isSummerTime()) {
                    // Summer time adds one hour before the conversion, the same shift the corner
                    // time overlay applies.
                    tmpTime = new SimpleDateFormat().parse(sf.format(dateTime.getTime() + 60 * 1000 * 60));
                } else {
                    tmpTime = new SimpleDateFormat().parse(sf.format(dateTime.getTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new view per download. Rotation rebuilds it from GlobalManager's stored time.
            mPlayDownloadView = new SvPlayDownloadView(this, mCameraSettingInfo, tmpTime);
            mPlayDownloadView.show(parent);
        } else {
            // SD cameras need ex info with download enabled. Without it, a failure dialog is shown
            // and nothing changes.
            if (mCameraSettingInfo.getCameraExInfo() == null || !mCameraSettingInfo.getCameraExInfo().isEnableDownload()) {
                final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, "", getString(R.string.download_fail_msg),
                        getString(R.string.alert_dialog_positive_button_text), null, false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        },
                        null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                return;
            }

            // Set before any media call, so the next successful record result starts a download
            // instead of playback.
            isSdDownloadStart = true;

            try {
                if (mHandlerUpdateSeekBar != null) {
                    // The seek bar loop stops while the main player is paused for the download.
                    mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
                }
                myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, null, null);
                // The main player gives up the SD lock so the download media can take it.
                myMediaPlay.cameraUnlockSDPlay();

                mSdDownloadConfig = new IPVSDDownloadConfig();
                mSdDownloadConfig.setDownloadPath(SVSettingInfoManager.getInstance().getSVFileDownloadPath());

                // The download media uses the same camera ID and the shared playback listener, so
                // its lock result goes through notifySDPlayLockStatus.
                mDownloadMedia = new IPVMediaPlay();
                mDownloadMedia.setCameraId(mCameraSettingInfo.getCameraExId());

                // The listeners and lock are set only when a record is known. The download request
                // is built from the time saved above.
                if (mRecordInfo != null) {
                    mDownloadMedia.setMediaPlayListener(mediaPlayListener);
                    mDownloadMedia.setDownloadListener(mDownloadListener);
                    mDownloadMedia.cameraLockSDPlay();
                }
                // Reaching this point means the setup finished without a cancel, so the cancel
                // flag is cleared.
                isCancelSDDownload = false;
            } catch (IPVException e) {
                e.printStackTrace();
                // On failure the flag is cleared first, then set again if this was a cancel that
                // locks again.
                isSdDownloadStart = false;
                // After a confirmed cancel, the progress dialog is shown again and the download
                // media locks again.
                if (isCancelSDDownload) {
                    try {
                        sdDownloadingDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(sdDownloadingDialog);
                        isCancelSDDownload = false;
                        isSdDownloadStart = true;
                        SVLog.log("SvPlayDetailActivity", "isCancelSDDownload cameraLockSDPlay()");
                        mDownloadMedia.cameraLockSDPlay();
                    } catch (IPVException e1) {
                        e1.printStackTrace();
                    }
                    return;
                } else {
                    // A real failure only shows the failure dialog. The main player stays unlocked
                    // and paused.
                    SVLog.log("SvPlayDetailActivity", "SDダウンロード失敗");
                    final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, "", getString(R.string.download_fail_msg),
                            getString(R.string.OK), null, false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            },
                            null);
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared search time so the next screen opens its search at the play time.
        GlobalManager.getInstance().setSearchViewTime(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation is handled here by rebuilding the layout. The search picker time is stored
        // first so the reopened search view keeps it.
        if (isRecordSearchViewVisible) {
            Date newTime = new Date();
            try {
                if (mDatePicker != null && mTimePicker != null) {
                    // Date's constructor counts years from 1900 and months from 0. Year Y and
                    // month M from the pickers are therefore passed as Y - 1900 and M - 1.
                    newTime = new Date(mDatePicker.getYear() - 1900, mDatePicker.getMonth() - 1,
                            mDatePicker.getDayOfMonth(), mTimePicker.getHour(), mTimePicker.getMinute(),
                            mTimePicker.getSecond());
                }
                GlobalManager.getInstance().setSearchViewTime(newTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The time-line mode is read before the rebuild replaces the view, with 1 when no view
        // exists yet.
        int timeLineMode = mTimeView != null ? mTimeView.getMode() : 1;
        super.onConfigurationChanged(newConfig);
        try {
            // The status texts are copied before initLayout replaces the text views. Fields 3 and
            // 4 exist only in smart layouts, so missing ones give empty text.
            String txtDisp1 = mTxtStatus1.getText().toString();
            String txtDisp2 = mTxtStatus2.getText().toString();
            String txtDisp3 = mTxtStatus3 != null ? mTxtStatus3.getText().toString() : "";
            String txtDisp4 = mTxtStatus4 != null ? mTxtStatus4.getText().toString() : "";
            // Rebuilding creates new views, adapter and listeners. The media object and playback
            // state carry over.
            initLayout(newConfig.orientation);
            setTextStatus1(txtDisp1);
            setTextStatus2(txtDisp2);
            if (mTxtStatus3 != null)
                mTxtStatus3.setText(txtDisp3);
            if (mTxtStatus4 != null)
                mTxtStatus4.setText(txtDisp4);

            // The new time line gets the saved mode back.
            if (mTimeView != null) {
                mTimeView.setMode(timeLineMode);
            }

            changeTitleView();

            // SD playback after a skip that found no record: the bar is put at the end or start
            // again, matching notifySDRecordResult. An error image disables the controls.
            if (mCameraSettingInfo.getType() != 1
                    || mCameraSettingInfo.getModeType() == 5) {
                // The bar is placed one second before its maximum; the text shows full length over
                // full length.
                if (mPlayerState == 8) {
                    mSeekBar.setProgress((int)mVideoTime - 1);
                    final String endTime = SvCommonUtils.getFormattedTime(
                            (int)(mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000);
                    setTextStatus2(endTime + "/" + endTime);
                    cameraErrorPanelState(true);
                    mBtnPause.setEnabled(false);
                } else if (mPlayerState == 9) {
                    mSeekBar.setProgress(0);
                    String strHHMMSS = SvCommonUtils.getFormattedTime(
                            (int)(mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000);
                    setTextStatus2("00:00:00/" + strHHMMSS);
                    cameraErrorPanelState(true);
                    mBtnPause.setEnabled(false);
                }
                // An error page keeps its controls disabled after the rebuild.
                if (mImageType == 1) {
                    cameraErrorPanelState(false);
                }
            }
            // A paused recorder stream gets the paused button layout back. SD playback only keeps
            // pause disabled.
            if (mPlayerState == 3) {
                if (mCameraSettingInfo.getType() == 1
                        && mCameraSettingInfo.getModeType() != 5) {
                    mBtnPause.setEnabled(false);
                    mBtnRevPlay.setEnabled(false);
                    mBtnRevSkip.setEnabled(false);
                    mBtnRevFast.setEnabled(false);
                    mBtnNextFast.setEnabled(false);
                    mBtnNextSkip.setEnabled(false);
                    mBtnNextComa.setEnabled(true);
                    mBtnRevComa.setEnabled(true);
                } else {
                    mBtnPause.setEnabled(false);
                }
            }

            // The player view group moves into the new adapter's page, so the video keeps showing.
            mAdapter.attachView(ｍPlayerViewGroup, currentPosition);
            mAdapter.setImgType(mImageType);

            // A rebuilt layout starts with the loading indicator hidden and searching cleared.
            setProgressBarVisiblity(View.GONE);
            isSearching = false;

            // Reopening binds the new search buttons and rebuilds the pickers from the stored
            // time.
            if (isRecordSearchViewVisible) {
                openSearchView();
            }

            // The save panel is shown again. In landscape the panel and title bar start hidden and
            // a tap shows them.
            if (isPlayerSaveControlPanelVisible) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mTitlebar.setVisibility(View.VISIBLE);
                    mSavePanel.setVisibility(View.VISIBLE);
                } else {
                    mTitlebar.setVisibility(View.INVISIBLE);
                    mSavePanel.setVisibility(View.INVISIBLE);
                }
                mPlayerViewControlPanel.setVisibility(View.INVISIBLE);

                mBtnSwitchPlayLive.setVisibility(View.GONE);
                mBtnSwitchStream.setVisibility(View.GONE);
                mBtnTranseCode.setVisibility(View.GONE);
            }

            // The download view rebuilds its layout. If it was open, a new one is created at the
            // stored download time.
            if (mPlayDownloadView != null) {
                mPlayDownloadView.onConfigurationChanged();
                if (mPlayDownloadView.isShow()) {
                    // The stored time comes from GlobalManager, where the view keeps its
                    // selection.
                    mPlayDownloadView = new SvPlayDownloadView(this, mCameraSettingInfo,
                            GlobalManager.getInstance().getDownloadSearchViewTime());
                    mPlayDownloadView.setData();
                    mPlayDownloadView.show(parent);
                }
            }

            // The event search overlay is notified of the new configuration and re-added to the
            // new parent when it was showing.
            if (mCameraSearchView != null) {
                mCameraSearchView.onConfigurationChanged(newConfig);
                if (mCameraSearchView.isShow()) {
                    mCameraSearchView.setShowStatus(false);
                    mCameraSearchView.show(parent);
                } else {
                    mCameraSearchView.hide();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            SVLog.log("SvPlayDetailActivity", e.getMessage());
        }


    }

    /**
     * Show/Hide control panel
     */
    private void showHideControlPanel() {
        // Portrait layouts keep their panels fixed, so taps on the video do nothing.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        // When both panels are hidden, the one the user last used comes back with the title bar.
        // Otherwise everything hides.
        if (mPlayerViewControlPanel.getVisibility() != View.VISIBLE && mSavePanel.getVisibility() != View.VISIBLE) {
            if (isPlayerSaveControlPanelVisible) {
                mPlayerViewControlPanel.setVisibility(View.INVISIBLE);
                mSavePanel.setVisibility(View.VISIBLE);
            } else {
                mPlayerViewControlPanel.setVisibility(View.VISIBLE);
                mSavePanel.setVisibility(View.GONE);
            }
            mTitlebar.setVisibility(View.VISIBLE);
        } else {
            mPlayerViewControlPanel.setVisibility(View.INVISIBLE);
            mSavePanel.setVisibility(View.GONE);
            mTitlebar.setVisibility(View.GONE);
        }
    }

    /**
     * Taps on a pager item toggle the panels the same way as taps on the video.
     */
    @Override
    public void onItemClick() {
        showHideControlPanel();
    }

    /**
     * Called from callbacks on any thread. The current visibility is checked first, and the change
     * is posted to the UI thread only when it differs.
     */
    public void setProgressBarVisiblity(final int visible) {
        final View progressbar = findViewById(R.id.progress_bar);
        // A missing progress view, as before setContentView, makes the call do nothing.
        if (progressbar != null && progressbar.getVisibility() != visible) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout progressContainer = findViewById(R.id.progress_bar);
                    if (progressContainer != null) {
                        progressContainer.setVisibility(visible);
                    }
                }
            });
        }
    }

    /**
     * Shows the inline record search with pickers. Done plays from the chosen date at step 1;
     * cancel resumes the state saved when the search opened.
     */
    public void openSearchView() {
        Button doneButton = findViewById(R.id.search_view_button);
        Button cancelButton = findViewById(R.id.setting_cancel_button);

        // The listeners are bound again on every open, because rotation rebuilds the buttons.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager inputManager =
                            (InputMethodManager) SvPlayDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    mRecordSearchView.setVisibility(View.INVISIBLE);
                    isRecordSearchViewVisible = false;

                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mPlayerViewControlPanel.setVisibility(View.VISIBLE);
                    }
                    // The picker fields are turned into a Date in the device zone, with years from
                    // 1900 and months from 0.
                    Date date = new Date(mDatePicker.getYear() - 1900, mDatePicker.getMonth() - 1,
                            mDatePicker.getDayOfMonth(), mTimePicker.getHour(), mTimePicker.getMinute(),
                            mTimePicker.getSecond());
                    GlobalManager.getInstance().setSearchViewTime(date);
                    // In smart mode the motion buttons are enabled again, matching the playing
                    // state the date jump ends in.
                    if (iPlaybackMode == 3) {
                        mBtnPause.setEnabled(true);
                        mBtnRevPlay.setEnabled(true);
                        mBtnRevSkip.setEnabled(true);
                        mBtnRevFast.setEnabled(true);
                        mBtnNextFast.setEnabled(true);
                        mBtnNextSkip.setEnabled(true);
                        mBtnNextComa.setEnabled(false);
                        mBtnRevComa.setEnabled(false);
                    }
                    // The chosen date is sent at step 1 and the UI shows play.
                    myMediaPlay.playControl(IPVPlayControl.CTRL_DATE, 1, date);
                    mPlayerState = 1;
                    currentStep = 1;
                    setTextStatus1(getString(R.string.play_button));
                    setTextStatus2("STEP1");
                } catch (IPVException e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel hides the search view and restores the panel in portrait.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager inputManager =
                            (InputMethodManager) SvPlayDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    mRecordSearchView.setVisibility(View.INVISIBLE);
                    isRecordSearchViewVisible = false;

                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mPlayerViewControlPanel.setVisibility(View.VISIBLE);
                    }
                    // Paused or stepping states stay paused. Other states are resent with the
                    // current step.
                    if (mPlayerStateBefore != 3 && mPlayerStateBefore != 6 && mPlayerStateBefore != 7) {
                        if (iPlaybackMode == 3) {
                            setButtonStateForNotifyStreamChanged(false);
                        }
                        // mPlayerStateBefore is used directly as the playControl code.
                        myMediaPlay.playControl(mPlayerStateBefore, currentStep, null);
                    }

                } catch (IPVException e) {
                    e.printStackTrace();
                }
            }
        });

        // The control panel hides while the search view is open. Landscape also hides the title
        // bar.
        mPlayerViewControlPanel.setVisibility(View.INVISIBLE);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((ConstraintLayout) findViewById(R.id.titlebar)).setVisibility(View.INVISIBLE);
        }

        Calendar c = GregorianCalendar.getInstance();

        // Initial picker time: the stored search time, kept across rotation, or the play time, or
        // now.
        if (GlobalManager.getInstance().getSearchViewTime() == null) {
            Date d = myMediaPlay.getCurrentPlayDateTime();
            if (d != null) {
                c.setTime(d);
            } else {
                c.setTime(new Date());
            }
        } else {
            c.setTime(GlobalManager.getInstance().getSearchViewTime());
        }

        // The pickers take a 12-hour hour with AM_PM and a 1-based month.
        mTimePicker = new SVTimePicker(this, c.get(Calendar.HOUR), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.AM_PM));
        mDatePicker = new SvDatePicker(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

        mRecordSearchView.setVisibility(View.VISIBLE);
        isRecordSearchViewVisible = true;

    }

	/**
	 * ステータス1を設定する
	 * 
	 * @param setText String 表示する文字列
	 */
	private void setTextStatus1(final String setText) {
		// Posted to the main thread so callbacks from any thread can set the text.
		SvThreadPoolUtils.mainThread().execute(new Runnable() {
			@Override
			public void run() {
				if (mTxtStatus1 != null) {
					mTxtStatus1.setText(setText);
					// The animation is skipped while the search row is showing.
					if (mPlayerViewControlPanel .findViewById(R.id.view_4).getVisibility() != View.VISIBLE ) {
						// The set fades to 0.8 alpha and combines a 2x scale with a 0.5x scale.
						// With fill-after, the text ends at 0.8 alpha and 2 * 0.5 = 1x size.
						AnimationSet animSet  =  new AnimationSet( true );
						animSet.setFillAfter( true );
						Animation alpha =  new AlphaAnimation( 0 , 0.8f);
				        alpha.setDuration( 1000 );                  
				        alpha.setStartOffset( 300 );
				        animSet.addAnimation( alpha );
				        Animation scale= new  ScaleAnimation( 1 , 2 , 1 , 2 );
				        scale.setDuration( 1000 );         
				        scale.setStartOffset( 300 );
				        animSet.addAnimation( scale );
				        Animation trans=  new ScaleAnimation( 1 , 0.5f , 1 , 0.5f );
				        trans.setDuration( 300 );           
				        trans.setStartOffset( 300 );
				        animSet.addAnimation( trans );
				        mTxtStatus1.startAnimation( animSet );
					}
				}
			}
		});
	}

	/**
	 * The activity does not survive being stopped. Loops, media and download are released here,
	 * and the screen then finishes.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SVLog.log("SvPlayDetailActivity", "onSotp 呼び出し");
		try {
	
			// Pending loop messages are removed before the handler references are dropped.
			if (mHandlerUpdateSeekBar != null) {
				mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_STOP);
				mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
				mHandlerUpdateSeekBar.removeMessages(TOP_TIME_STOP);
				mHandlerUpdateSeekBar.removeMessages(TOP_TIME_UPDATE);
				mHandlerUpdateSeekBar = null;
			}
			if (mHandlerUpdateRecorderTime != null) {
				mHandlerUpdateRecorderTime.removeMessages(RECORDER_TIME_STOP);
				mHandlerUpdateRecorderTime.removeMessages(RECORDER_TIME_UPDATE);
				mHandlerUpdateRecorderTime = null;
			}
	
			// SD-type devices release their lock before the main media stops, as the swipe
			// handling does.
			if (myMediaPlay != null) {
				SVLog.log("SvPlayDetailActivity", "IPVMediaPlay stop()");
				Camera cc = SVSettingInfoManager.getCurrentActiveDevice();
				if (cc != null && (cc.getType() == 0 || cc.getType() == 2 || cc.getType() == 3 || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5)) {
					myMediaPlay.cameraUnlockSDPlay();
				}
				myMediaPlay.stop();
				myMediaPlay.finish();
				
				SVLog.log("SvPlayDetailActivity", "IPVMediaPlay finish()");
			}
			// A download media that exists is unlocked and released too, even when no download is
			// running.
			if (mDownloadMedia != null) {
				mDownloadMedia.cameraUnlockSDPlay();
				mDownloadMedia.stop();
				mDownloadMedia.finish();
			}		
		} catch (Exception e) {
			e.printStackTrace();
			SVLog.log("SvPlayDetailActivity", "onStopエラー発生：" + e.getMessage());
		}

		// Thumbnail requests are allowed again in both managers once playback ends.
		SvDeviceRecorderManager.getInstance(this).setCanRequestThumb(true);
		SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
		// Finishing here means returning to this screen creates a new instance.
		finish();
	}

	
	/**
	 * ステータス2を設定する
	 * 
	 * @param text String 表示する文字列
	 */
	private void setTextStatus2(String text) {
		// Null or empty text hides the field while keeping its space.
		if (text == null || text == "") {
			mTxtStatus2.setVisibility(View.INVISIBLE);
		} else {
			mTxtStatus2.setVisibility(View.VISIBLE);
		}
		mTxtStatus2.setText(text);
	}

	
	// メソッド
	/**
	 * タイトルバーを生成する
	 * 
	 * @param title タイトルバーの表示テキスト
	 */
	private void setTitleBar(String title, View view) {		
		// Binds the title bar of the given layout: back, switch to live, transcode and stream
		// buttons. Each is shown or hidden for the current camera type.
		TextView text = (TextView) view.findViewById(R.id.titlebar_title);
		text.setText(title);
	
		// 「退画面」ボタン
		mBtnBack = (Button) view.findViewById(R.id.titlebar_btn_left);
		// Back runs the same logic as the system back key.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						onBackPressed();						
					}
				});
			}
		});
	
		// Switching to live saves the current position for the live screen, opens it in multi view
		// and closes playback.
		mBtnSwitchPlayLive = (ImageButton) view.findViewById(R.id.titlebar_btn_switch_play_live);
		mBtnSwitchPlayLive.setVisibility(View.VISIBLE);
		mBtnSwitchPlayLive.setOnClickListener(new View.OnClickListener() {
			long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				GlobalManager.getInstance().setLiveListItemPosition(currentPosition);
				Intent intent = new Intent(SvPlayDetailActivity.this, SvLiveDetailActivity.class);
				intent.putExtra("showMulti", true);
				startActivity(intent);
				finish();
			}
		});
	
		// The transcode button is shown only for recorder cameras outside mode 5 whose ex info
		// allows transcode play.
		mBtnTranseCode = (ImageButton) view.findViewById(R.id.titlebar_btn_transcode);
		CameraExInfo cameraExInfo = mCameraSettingInfo.getCameraExInfo();
		
		// makeButtonTranscodeDialog binds the click listener and returns the same button.
		if (mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5 
				&& cameraExInfo != null && cameraExInfo.isEnableTranscodePlay()) {
			ImageButton btnTransCode = makeButtonTranscodeDialog(mBtnTranseCode);
			btnTransCode.setVisibility(View.VISIBLE);
			mBtnTranseCode.setVisibility(View.VISIBLE);
		} else {
			mBtnTranseCode.setVisibility(View.GONE);
		}
		mBtnSwitchStream = (ImageButton) view.findViewById(R.id.titlebar_btn_switch_stream);
		// Stream switching uses its own one-second click guard.
		mBtnSwitchStream.setOnClickListener(new View.OnClickListener() {
			long lastClickTime = 0;
	
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				chooseStreamType();
			}
		});
		// The stream button is hidden for recorder cameras and for cameras with fewer than two SD
		// streams.
		if ((mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5) || cameraExInfo == null || cameraExInfo.getSdPlayStreamNumber() < 2) { 
			mBtnSwitchStream.setVisibility(View.GONE);
		} else {
			mBtnSwitchStream.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * ストリームタイプ選択ダイアログを生成する
	 */
	private void chooseStreamType() {
		final RadioButton rdStream1;
		final RadioButton rdStream2;
		// A stream dialog that is already showing blocks a second one.
		if (dialog != null) {
			if (dialog.isShowing()) {
				return;
			}
		}
		dialog = new Dialog(SvPlayDetailActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.stream_type_dialog);
		
		LinearLayout lnlStream1 = (LinearLayout) dialog.findViewById(R.id.lnlStream1);
		LinearLayout lnlStream2 = (LinearLayout) dialog.findViewById(R.id.lnlStream2);
				
		rdStream1 = (RadioButton)dialog.findViewById(R.id.rdStream1);
		rdStream2 = (RadioButton)dialog.findViewById(R.id.rdStream2);

		// 現在選択されているタイプにラジオボタンを設定する
		int stream = (mRecordOpt != null) ? mRecordOpt.sdrecStream : IPVSDRecordStream.SDRECORD_STREAM_STREAM1;
		// The radio state shows the current stream of mRecordOpt, or stream 1 when it does not
		// exist yet.
		if (stream == IPVSDRecordStream.SDRECORD_STREAM_STREAM1) {
			rdStream1.setChecked(true);
			rdStream2.setChecked(false);
		} else if (stream == IPVSDRecordStream.SDRECORD_STREAM_STREAM2) {
			rdStream2.setChecked(true);
			rdStream1.setChecked(false);
		}
		// The radios are display only. Clicks on the surrounding rows make the choice.
		rdStream1.setClickable(false);
		rdStream2.setClickable(false);
		
		// ストリームタイプ１
		lnlStream1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Choosing the current stream only closes the dialog.
				if (mRecordOpt.sdrecStream == IPVSDRecordStream.SDRECORD_STREAM_STREAM1) {
					dialog.dismiss();
				} else {
					rdStream1.setChecked(true);
					rdStream2.setChecked(false);
					mRecordOpt.sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM1;
					dialog.dismiss();
					try {
						setTextStatus1(getString(R.string.pause_button));
						// Pause is sent only while streaming with a non-zero stream state.
						if (myMediaPlay.getState() == IPVState.STATE_IN_STREAMING && myMediaPlay.getStreamState() != 0) {
							myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, null, null);
						}
						// The play time is saved, so the record result resumes the new stream at
						// the same moment.
						mGetCurrentTime = myMediaPlay.getCurrentPlayDateTime();
						mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
						if (mGetCurrentTime != null) {
							// The new record request finishes in notifySDRecordResult, which
							// resumes at mGetCurrentTime when the record covers it.
							myMediaPlay.requestSDRecordFromDate(mGetCurrentTime, false, mRecordOpt);
						} else {
							myMediaPlay.requestSDRecordFromDate(new Date(), false, mRecordOpt);
						}
					} catch (IPVException e) {
						e.printStackTrace();
					}
				}
			}
		});
	
		// ストリームタイプ２
		lnlStream2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stream 2 row: same sequence as stream 1.
				if (mRecordOpt.sdrecStream == IPVSDRecordStream.SDRECORD_STREAM_STREAM2) {
					dialog.dismiss();
				} else {
					rdStream2.setChecked(true);
					rdStream1.setChecked(false);
					mRecordOpt.sdrecStream = IPVSDRecordStream.SDRECORD_STREAM_STREAM2;
					dialog.dismiss();
					try {
						setTextStatus1(getString(R.string.pause_button));
						if (myMediaPlay.getState() == IPVState.STATE_IN_STREAMING && myMediaPlay.getStreamState() != 0) {
							myMediaPlay.playControl(IPVPlayControl.CTRL_PAUSE, null, null);
						}
						mGetCurrentTime = myMediaPlay.getCurrentPlayDateTime();
						mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
						if (mGetCurrentTime != null) {
							myMediaPlay.requestSDRecordFromDate(mGetCurrentTime, false, mRecordOpt);
						} else {
							myMediaPlay.requestSDRecordFromDate(new Date(), false, mRecordOpt);
						}
					} catch (IPVException e) {
						e.printStackTrace();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Changes only the stream used by later record requests and assumes mRecordOpt exists.
	 */
	public void setStream(int streamType) {
		mRecordOpt.sdrecStream = streamType;
	}

	/**
	 * Assumes mRecordOpt exists, which it does after onCreate's SD or type-3 setup.
	 */
	public int getStream() {
		return mRecordOpt.sdrecStream;		
	}

	
	/**
	 * Set together with setSearchTime before requesting records. Read once by
	 * notifySDRecordResult.
	 */
	public void setIsSearchDate(boolean flg) {
		mIsSearchDate = flg;
	}

	
	/**
	 * The start time for the next date-search result, used when it falls strictly inside the
	 * record.
	 */
	public void setSearchTime(Date date) {
		mSearchTime = date;
	}

	
	/**
	 * プレイを始める。
	 */
	private void playStart() {
		// Creates a fresh media object for the current camera. SD-type devices lock SD play and
		// continue in notifySDPlayLockStatus; others start stream playback directly.
		try {
			myMediaPlay = new IPVMediaPlay();
		    myMediaPlay.setMediaPlayListener(mediaPlayListener);
		    if (ｍPlayerViewGroup == null) {
		    	ｍPlayerViewGroup = new LinearLayout(this);
		    }
		    // The group is emptied and reattached through the adapter before the media draws into
		    // it.
		    ｍPlayerViewGroup.removeAllViews();
			mAdapter.attachView(ｍPlayerViewGroup, currentPosition);
			myMediaPlay.attachView(ｍPlayerViewGroup);
			myMediaPlay.setCameraId(mCameraSettingInfo.getCameraExId());
			// Unlike the button checks, this test does not include type 3.
			if (mCameraSettingInfo.getType() == 0
					|| mCameraSettingInfo.getType() == 2
					|| SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
				try {
					// The lock result arrives in notifySDPlayLockStatus. A throw here is only
					// logged.
					myMediaPlay.cameraLockSDPlay();
				} catch (IPVException iex) {
					SVLog.debug("SvPlayDetailActivity", "cameraLockSDPlay is error,error code:" + iex.getErrorCode());
				}
			} else {
				// Default stream settings: resolution 320, bitrate 256, fps 100 and protocol 1.
				// Smart mode 3 replaces them with the camera's smart settings and protocol 2.
				int streamType = mCameraSettingInfo.getPlaybackMode();
				int resolution = 320;
				int bitrate = 256;
				int fps = 100;
				boolean audioSwitch = SVSettingInfoManager.getInstance().getSettingValueByKey("audio_switch",false);
				int playProtocol = 1;
				// スマート再生の場合は設定値を使う
				if (streamType == 3) {
					// The bitrate value comes from the helper, using the camera's smart bitrate
					// and profile.
					bitrate = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackBitrateValue(mCameraSettingInfo.getSmartPlaybackBitrate(), mCameraSettingInfo.getSmartPlaybackProfile());
					resolution = mCameraSettingInfo.getSmartPlaybackResolution();
					fps = mCameraSettingInfo.getSmartPlaybackFps();
					playProtocol = 2;
				}
				IPVPlayConfig playConfig ;
				 // A saved play time, such as after a swipe, starts the new stream there.
				 // Otherwise the config gets no start time.
				 if (mGetCurrentTime != null) {
					 playConfig = SVConfigUtils.playConfig(playProtocol, streamType, bitrate, resolution, fps, mGetCurrentTime , audioSwitch);
				 } else {
					 playConfig = SVConfigUtils.playConfig(playProtocol, streamType, bitrate, resolution, fps, null, audioSwitch); 
				 }
	
				try {
					setTextStatus1(getString(R.string.play_button));					
					setTextStatus2("STEP1");
					mPlayerState = 1;
					// The status shows play at step 1 before the stream confirms.
					// notifyStreamChanged corrects it later.
					myMediaPlay.startPlayWithConfig(playConfig);
					// The corner time overlay loop starts with playback.
					mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
					SVLog.log("SvPlayDetailActivity", "startPlayWithConfig");
				} catch (IPVException e) {
					SVLog.debug("SvPlayDetailActivity", "startPlayWithConfig is error,message:" + e.getMessage());
					SVLog.debug("SvPlayDetailActivity", "startPlayWithConfig is error,error code:" + e.getErrorCode());
				}
			}
		} catch (Exception e) {
			// Errors outside the start call mark the page as failed and use the same dialog choice
			// as onCreate.
			mAdapter.setImgType(1);
			mImageType = 1;
			cameraErrorPanelState(false);
			setProgressBarVisiblity(View.GONE);
			isSearching = false;
			if (!TextUtils.isEmpty(mCameraSettingInfo.getError())) {				
				if (Integer.valueOf(mCameraSettingInfo.getError()) == -1203002011
						|| Integer.valueOf(mCameraSettingInfo.getError()) == -1203002012
						|| Integer.valueOf(mCameraSettingInfo.getError()) == -1203002013) {
					String msg = SvCommonUtils.getDeviceConnectMessageByErrorCode(Integer.valueOf(mCameraSettingInfo.getError()));
					SvDialogUtils.getInstance().showCertificateErrorDialog(SvPlayDetailActivity.this, this, msg);
				} else {
					String message = getString(R.string.error_connect_message);
					String title = getString(R.string.error_dialog_title);
					AlertDialog errDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, title, message, getString(R.string.OK), null, false, null, null);
					errDialog.show();
					SvDialogUtils.getInstance().setTextColorByTheme(errDialog);
				}
			} else {
				String message = getString(R.string.error_connect_message);
				String title = getString(R.string.error_dialog_title);
				AlertDialog errDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, title, message, getString(R.string.OK), null, false, null, null);
				errDialog.show();
				SvDialogUtils.getInstance().setTextColorByTheme(errDialog);
			}
		}
	}

	
	/**
	 * 「サーチ状態」を設定する
	 *
	 */
	public void setStatusSearch() {		
		// Marks the time tab selected, with the theme's colours. Only light and black modes
		// restyle; portrait also sets backgrounds.
		isSearchTime = true;
		int orientation = getResources().getConfiguration().orientation;
		if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				tvSearchTime.setBackgroundColor(getResources().getColor(R.color.i_pro_white));
				tvSearchEvent.setBackgroundColor(getResources().getColor(R.color.i_pro_white));
			}
			tvSearchTime.setTextColor(android.graphics.Color.BLACK);
			tvSearchEvent.setTextColor(getResources().getColor(R.color.gray));
			tvSearchTimeLine.setVisibility(View.VISIBLE);
			tvSearchEventLine.setVisibility(View.INVISIBLE);
		} else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				tvSearchTime.setBackgroundColor(getResources().getColor(R.color.black));
				tvSearchEvent.setBackgroundColor(getResources().getColor(R.color.black));
			}
			tvSearchTime.setTextColor(android.graphics.Color.WHITE);
			tvSearchEvent.setTextColor(getResources().getColor(R.color.gray));
			tvSearchTimeLine.setVisibility(View.VISIBLE);
			tvSearchEventLine.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Applies a password to the current media and keeps it, so NOTIFY_DECRYPT_SUCCESS can cache it
     * for the host.
     */
    public void decryptFrame(String encryptString) {
        try {
            mEncryptionPwd = encryptString;
            myMediaPlay.setDataEncryptionPassword(encryptString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The view is created once and shown again on later prompts.
     */
    private void showAuthenticateView() {
        if (mAuthenticateView == null) {
            mAuthenticateView = new SvPlayAuthenticateView(this);
        }
        mAuthenticateView.show(parent);
    }

    /**
     * Moves the seek bar and time text to the current play time. Returns when the media has no
     * time yet.
     */
    private void updateDataFromForSeekBar() {
        Date currentTime = myMediaPlay.getCurrentPlayDateTime();
        if (null == currentTime) {
            return;
        }

        SVLog.log("SvPlayDetailActivity", "getCurrentTime:" + currentTime.toString());

        // Seconds since the record start less the offset. For example, start 10:00:00, offset 5
        // and current 10:01:05 give (65,000 - 5,000) / 1000 = 60. With an offset of -1, one second
        // is added.
        mSeekBarTiming = (int) ((currentTime.getTime()
                                 - (mRecordInfo.getDateTimeFrom().getTime() + mTimingOffset * 1000)) / 1000L);

        // When playback sits one second before the end, and the previous reading was unset or not
        // smaller, the bar is pushed to the end so it can reach its maximum.
        if (mSeekBarTiming == (int) mVideoTime - 1) {
            if (mSeekBarTimingBefore == -1
                    || mSeekBarTimingBefore >= mSeekBarTiming) {
                mSeekBarTiming++;
            }
        }
        mSeekBarTimingBefore = mSeekBarTiming;

        // Clamped to the bar range 0..mVideoTime.
        if (0 > mSeekBarTiming) {
            mSeekBarTiming = 0;
        } else if (mSeekBarTiming > mVideoTime) {
            mSeekBarTiming = (int) mVideoTime;
        }

        String format;
        // The text is the position over the full record length, both formatted, for example
        // 00:01:00/00:05:00.
        int recordTime = (int) (mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000;

        format = SvCommonUtils.getFormattedTime(recordTime);
        String timeString = SvCommonUtils
                            .getFormattedTime(mSeekBarTiming);

        if (timeString == format) {
            timeString = format;
        }

        String textViewValue = timeString + "/" + format;
        setTextStatus2(textViewValue);
        mSeekBar.setProgress(mSeekBarTiming);

        // The time line follows playback unless a search holds it.
        if (!isSearching) {
            mTimeView.setCurrentTime(currentTime.getTime());
        }
    }

    /**
     * Recorder version of the refresh: only the time line follows playback.
     */
    private void updateRecorderTime() {
        Date currentTime = myMediaPlay.getCurrentPlayDateTime();
        if (null == currentTime) {
            return;
        }
        if (!isSearching) {
            mTimeView.setCurrentTime(currentTime.getTime());
        }
    }

    /**
     * Sets the bar range from the current record. It needs a record and a visible seek bar, which
     * only SD layouts have.
     */
    private void initSeekBar() {
        if (null == mRecordInfo || null == mSeekBar || View.VISIBLE != mSeekBar.getVisibility()) {
            return;
        }
        mSeekBarTimingBefore = -1;
        // Record length in seconds. For example, a five-minute record gives a maximum of 300.
        mVideoTime = (mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000L;
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mSeekBar.setMax((int) mVideoTime);
        // The previous position is kept until the next refresh recomputes it.
        mSeekBar.setProgress(mSeekBarTiming);
    }

    /**
     * Shows the current play time in the corner chosen by the "display_date" setting: 0 hides all,
     * 1 to 4 pick left-top, right-top, left-bottom or right-bottom. Called every second by the top
     * time loop.
     */
    private void changeTimeView() {
        TextView timeViewLT = (TextView) findViewById(R.id.time_left_top);
        TextView timeViewLB = (TextView) findViewById(R.id.time_left_bottom);
        TextView timeViewRT = (TextView) findViewById(R.id.time_right_top);
        TextView timeViewRB = (TextView) findViewById(R.id.time_right_bottom);

        String format = "";
        int displayTimePostion = 0;
        displayTimePostion = SVSettingInfoManager.getInstance().getSettingValueByKey("display_date", 0);
        if (displayTimePostion != 0) {
            Date currentTime = myMediaPlay.getCurrentPlayDateTime();
            if (currentTime != null) {
                long dateMillis = currentTime.getTime();
                // The time is formatted in the media's zone. In summer time one hour is added and
                // '*' is shown before the time; for example, 12:00:00 shows as *13:00:00.
                if (false == myMediaPlay.isSummerTime()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    TimeZone tz = TimeZone.getTimeZone(myMediaPlay.getTimeZone());
                    sdf.setTimeZone(tz);
                    format = sdf.format(dateMillis);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd '*'HH:mm:ss");
                    TimeZone tz = TimeZone.getTimeZone(myMediaPlay.getTimeZone());
                    sdf.setTimeZone(tz);
                    format = sdf.format(dateMillis + 3600L * 1000L);
                }
            }
        }
        // Only one corner is visible at a time. A corner that is INVISIBLE is not updated.
        if (displayTimePostion == 0) {
            timeViewLT.setVisibility(View.GONE);
            timeViewLB.setVisibility(View.GONE);
            timeViewRT.setVisibility(View.GONE);
            timeViewRB.setVisibility(View.GONE);
        } else if (displayTimePostion == LEFTTOP) {
            if (timeViewLT.getVisibility() == View.GONE || timeViewLT.getVisibility() == View.VISIBLE) {
                timeViewLT.setVisibility(View.VISIBLE);
                timeViewLT.setText(format);
            }
            timeViewLB.setVisibility(View.GONE);
            timeViewRT.setVisibility(View.GONE);
            timeViewRB.setVisibility(View.GONE);

        } else if (displayTimePostion == RIGHTTOP) {
            if (timeViewRT.getVisibility() == View.GONE || timeViewRT.getVisibility() == View.VISIBLE) {
                timeViewRT.setVisibility(View.VISIBLE);
                timeViewRT.setText(format);
            }
            timeViewLT.setVisibility(View.GONE);
            timeViewLB.setVisibility(View.GONE);
            timeViewRB.setVisibility(View.GONE);
        } else if (displayTimePostion == LEFTBOTTOM) {
            if (timeViewLB.getVisibility() == View.GONE || timeViewLB.getVisibility() == View.VISIBLE) {
                timeViewLB.setVisibility(View.VISIBLE);
                timeViewLB.setText(format);
            }
            timeViewLT.setVisibility(View.GONE);
            timeViewRT.setVisibility(View.GONE);
            timeViewRB.setVisibility(View.GONE);
        } else if (displayTimePostion == RIGHTBOTTOM) {
            if (timeViewRB.getVisibility() == View.GONE || timeViewRB.getVisibility() == View.VISIBLE) {
                timeViewRB.setVisibility(View.VISIBLE);
                timeViewRB.setText(format);
            }
            timeViewLT.setVisibility(View.GONE);
            timeViewLB.setVisibility(View.GONE);
            timeViewRT.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the camera title in the corner chosen by the "display_title" setting, with the same
     * corner numbers as changeTimeView. A null title shows as empty text.
     */
    private void changeTitleView() {

        TextView titleViewLT = (TextView) findViewById(R.id.title_left_top);
        TextView titleViewLB = (TextView) findViewById(R.id.title_left_bottom);
        TextView titleViewRT = (TextView) findViewById(R.id.title_right_top);
        TextView titleViewRB = (TextView) findViewById(R.id.title_right_bottom);

        String mTitle = "";

        Camera camera = mCameraSettingInfo;
        mTitle = camera.getTitle();

        if (null == mTitle) {
            mTitle = "";
        }

        // 0 hides every title corner.
        int displayTitle = SVSettingInfoManager.getInstance().getSettingValueByKey("display_title", 0);

        if (null != mTitle) {
            if (displayTitle == 0) {
                titleViewLT.setVisibility(View.GONE);
                titleViewLB.setVisibility(View.GONE);
                titleViewRT.setVisibility(View.GONE);
                titleViewRB.setVisibility(View.GONE);
            } else if (displayTitle == LEFTTOP) {
                if (titleViewLT.getVisibility() == View.GONE || titleViewLT.getVisibility() == View.VISIBLE) {
                    titleViewLT.setVisibility(View.VISIBLE);
                    titleViewLT.setText(mTitle);
                }
                titleViewLB.setVisibility(View.GONE);
                titleViewRT.setVisibility(View.GONE);
                titleViewRB.setVisibility(View.GONE);

            } else if (displayTitle == RIGHTTOP) {
                if (titleViewRT.getVisibility() == View.GONE || titleViewRT.getVisibility() == View.VISIBLE) {
                    titleViewRT.setVisibility(View.VISIBLE);
                    titleViewRT.setText(mTitle);
                }
                titleViewLT.setVisibility(View.GONE);
                titleViewLB.setVisibility(View.GONE);
                titleViewRB.setVisibility(View.GONE);
            } else if (displayTitle == LEFTBOTTOM) {
                if (titleViewLB.getVisibility() == View.GONE || titleViewLB.getVisibility() == View.VISIBLE) {
                    titleViewLB.setVisibility(View.VISIBLE);
                    titleViewLB.setText(mTitle);
                }
                titleViewLT.setVisibility(View.GONE);
                titleViewRT.setVisibility(View.GONE);
                titleViewRB.setVisibility(View.GONE);
            } else if (displayTitle == RIGHTBOTTOM) {
                if (titleViewRB.getVisibility() == View.GONE || titleViewRB.getVisibility() == View.VISIBLE) {
                    titleViewRB.setVisibility(View.VISIBLE);
                    titleViewRB.setText(mTitle);
                }
                titleViewLT.setVisibility(View.GONE);
                titleViewLB.setVisibility(View.GONE);
                titleViewRT.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the transcode settings dialog into settingTranscodeAlertDialog and binds the given
     * button to rebuild and show it. Each click builds a fresh dialog from the current values; OK
     * restarts playback only when a relevant value changed.
     */
    private ImageButton makeButtonTranscodeDialog(ImageButton v)
    {

        SVLog.log("SvPlayDetailActivity", "SvPlayDetailActivity makeButtonTranscodeDialog Start");
        // Listeners reach the activity through this weak reference when rebuilding the dialog.
        final WeakReference<SvPlayDetailActivity> svsactivity = new WeakReference<SvPlayDetailActivity>(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        ImageButton btn_transcode;

        // With no button given, a new one is created and returned unattached.
        if (v == null)
        {
            btn_transcode = new ImageButton(this);
        }
        else
        {
            btn_transcode = v;
        }

        final SvPlayDetailActivity act = this;

        // A new view per call, so every dialog shows the current values.
        final View layoutTranscodeDialog = inflater.inflate(R.layout.setting_transcode_view, null);
        LinearLayout ll_playback_mode_layout = layoutTranscodeDialog.findViewById(R.id.setting_dialog_mode);
        final TextView tv_playback_mode_dialog = layoutTranscodeDialog.findViewById(R.id.tv_setting_dialog_mode);
        LinearLayout ll_playback_profile_layout = layoutTranscodeDialog.findViewById(R.id.setting_dialog_profile);
        final TextView tv_playback_profile_dialog = layoutTranscodeDialog.findViewById(R.id.tv_setting_dialog_profile);
        LinearLayout ll_playback_bitrate_layout = layoutTranscodeDialog.findViewById(R.id.setting_dialog_bitrate);
        final TextView tv_playback_bitrate_dialog = layoutTranscodeDialog.findViewById(R.id.tv_setting_dialog_bitrate);

        // Profile and bitrate only apply to smart playback (mode 3)
        if (iPlaybackMode != 3)
        {
            ll_playback_profile_layout.setVisibility(View.GONE);
            ll_playback_bitrate_layout.setVisibility(View.GONE);
        }

        // The dialog is built only when the field is null. The click listener clears it first, so
        // each click builds a new one.
        if (settingTranscodeAlertDialog == null)
        {
            // The old* fields are snapshots for OK and Cancel. The mode rows map mode 3 to row 0,
            // mode 1 to row 1 and mode 2 to row 2.
            if (iPlaybackMode == 3)
            {
                tv_playback_mode_dialog.setText(getResources().getString(R.string.playback_mode_smart));
                oldPlaybackMode = iPlaybackMode;
                selectMode = 0;
            }
            else if (iPlaybackMode == 1)
            {
                tv_playback_mode_dialog.setText(getResources().getString(R.string.playback_mode_normal));
                oldPlaybackMode = iPlaybackMode;
                selectMode = 1;
            }
            else if (iPlaybackMode == 2)
            {
                tv_playback_mode_dialog.setText(getResources().getString(R.string.playback_mode_lowload));
                oldPlaybackMode = iPlaybackMode;
                selectMode = 2;
            }
            ll_playback_mode_layout.setOnClickListener(new View.OnClickListener()
            {
                final SvPlayDetailActivity f = svsactivity.get();
                private final WeakReference<SvPlayDetailActivity> s = new WeakReference<SvPlayDetailActivity>(svsactivity.get());

                private static final long MIN_CLICK_DELAY_TIME = 1000;
                private long lastClickTime = 0;

                @Override
                public void onClick(View v3)
                {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME)
                    {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Single-choice list of modes with the current row checked.
                    String[] playSelectMode = getResources().getStringArray(R.array.playback_mode);
                    AlertDialog.Builder alertDialogBuilder;
                    if(ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT)
                    {
                        alertDialogBuilder = new AlertDialog.Builder(act,R.style.MyDialogStyleLight);
                    }
                    else
                    {
                        alertDialogBuilder = new AlertDialog.Builder(act,R.style.MyDialogStyleDark);
                    }
                    LayoutInflater inflater = LayoutInflater.from(act);
                    View view = inflater.inflate(R.layout.dialog_title_setting, null);
                    TextView title = (TextView) view.findViewById(android.R.id.title);
                    TextView message = view.findViewById(android.R.id.message);
                    message.setVisibility(View.GONE);
                    title.setGravity(Gravity.LEFT);
                    title.setText(R.string.mode);
                    title.setTextSize(23);
                    alertDialogBuilder.setCustomTitle(view);
                    alertDialogBuilder.setSingleChoiceItems(playSelectMode, selectMode, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The row is mapped back to a mode and profile and bitrate rows show
                            // only for smart mode. For example, row 0 gives mode 3.
                            if (which == 0)
                            {
                                tv_playback_mode_dialog.setText(getResources().getString(R.string.playback_mode_smart));
                                iPlaybackMode = 3;
                            }
                            else if (which == 1)
                            {
                                tv_playback_mode_dialog.setText(getResources().getString(R.string.playback_mode_normal));
                                iPlaybackMode = 1;
                            }
                            else if (which == 2)
                            {
                                tv_playback_mode_dialog.setText(getResources().getString(R.string.playback_mode_lowload));
                                iPlaybackMode = 2;
                            }

                            if (iPlaybackMode == 3)
                            {
                                ll_playback_profile_layout.setVisibility(View.VISIBLE);
                                ll_playback_bitrate_layout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                ll_playback_profile_layout.setVisibility(View.GONE);
                                ll_playback_bitrate_layout.setVisibility(View.GONE);
                            }

                            // The row is kept, so the next open checks the same row.
                            selectMode = which;
                        }
                    });

                    alertDialogBuilder.show();
                }
            });

            // Profiles 0 to 2 match both the list rows and setTextStatus3's labels.
            if (iTranscodeProfile == 0)
            {
                tv_playback_profile_dialog.setText(getResources().getString(R.string.profile_move));      //移動優先
                oldProfile = iTranscodeProfile;
                selectProfile = 0;
            }
            else if (iTranscodeProfile == 1)
            {
                tv_playback_profile_dialog.setText(getResources().getString(R.string.profile_standard));   //標準
                oldProfile = iTranscodeProfile;
                selectProfile = 1;
            }
            else if (iTranscodeProfile == 2)
            {
                tv_playback_profile_dialog.setText(getResources().getString(R.string.profile_quality));    //画質優先
                oldProfile = iTranscodeProfile;
                selectProfile = 2;
            }

            // Profile list: the row number is the profile value.
            ll_playback_profile_layout.setOnClickListener(new View.OnClickListener() {
                final SvPlayDetailActivity f = svsactivity.get();
                private final WeakReference<SvPlayDetailActivity> s = new WeakReference<SvPlayDetailActivity>(svsactivity.get());

                private static final long MIN_CLICK_DELAY_TIME = 1000;
                private long lastClickTime = 0;

                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    String[] playSelectMode = getResources().getStringArray(R.array.transcode_profile);
                    AlertDialog.Builder alertDialogBuilder;
                    if(ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT)
                    {
                        alertDialogBuilder = new AlertDialog.Builder(act,R.style.MyDialogStyleLight);
                    }
                    else
                    {
                        alertDialogBuilder = new AlertDialog.Builder(act,R.style.MyDialogStyleDark);
                    }
                    LayoutInflater inflater = LayoutInflater.from(act);
                    View view = inflater.inflate(R.layout.dialog_title_setting, null);
                    TextView title = (TextView) view.findViewById(android.R.id.title);
                    TextView message = view.findViewById(android.R.id.message);
                    message.setVisibility(View.GONE);
                    title.setGravity(Gravity.LEFT);
                    title.setText(R.string.profile_title);
                    title.setTextSize(23);
                    alertDialogBuilder.setCustomTitle(view);
                    alertDialogBuilder.setSingleChoiceItems(playSelectMode, selectProfile, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (which == 0)
                            {
                                tv_playback_profile_dialog.setText(getResources().getString(R.string.profile_move));
                                iTranscodeProfile = 0;
                            }
                            else if (which == 1)
                            {
                                tv_playback_profile_dialog.setText(getResources().getString(R.string.profile_standard));
                                iTranscodeProfile = 1;
                            }
                            else if (which == 2)
                            {
                                tv_playback_profile_dialog.setText(getResources().getString(R.string.profile_quality));
                                iTranscodeProfile = 2;
                            }

                            selectProfile = which;
                        }
                    });

                    alertDialogBuilder.show();
                }
            });

            // Bitrate list is shown in reverse order of the bitrate value
            selectBitrate = 4 - iTranscodeBitrate;
            // The bitrate label and checked row use the reversed index. For example, bitrate 3
            // gives row 1.
            tv_playback_bitrate_dialog.setText(mBitrateModes[selectBitrate]);
            oldBitrate = iTranscodeBitrate;

            ll_playback_bitrate_layout.setOnClickListener(new View.OnClickListener()
            {
                final SvPlayDetailActivity f = svsactivity.get();
                private final WeakReference<SvPlayDetailActivity> s = new WeakReference<SvPlayDetailActivity>(svsactivity.get());
                private static final long MIN_CLICK_DELAY_TIME = 1000;
                private long lastClickTime = 0;

                @Override
                public void onClick(View v1)
                {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME)
                    {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();
                    AlertDialog.Builder alertDialogBuilder;
                    if(ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT)
                    {
                        alertDialogBuilder = new AlertDialog.Builder(act,R.style.MyDialogStyleLight);
                    }
                    else
                    {
                        alertDialogBuilder = new AlertDialog.Builder(act,R.style.MyDialogStyleDark);
                    }
                    LayoutInflater inflater = LayoutInflater.from(act);
                    View view = inflater.inflate(R.layout.dialog_title_setting, null);
                    TextView title = (TextView) view.findViewById(android.R.id.title);
                    TextView message = view.findViewById(android.R.id.message);
                    message.setVisibility(View.GONE);
                    title.setGravity(Gravity.LEFT);
                    title.setText(R.string.bitrate_title);
                    title.setTextSize(23);
                    alertDialogBuilder.setCustomTitle(view);
                    alertDialogBuilder.setSingleChoiceItems(mBitrateModes, selectBitrate, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Selecting row 2 sets bitrate 2, the same mapping used when the
                            // dialog was built.
                            iTranscodeBitrate = 4 - which;
                            selectBitrate = which;
                            tv_playback_bitrate_dialog.setText(mBitrateModes[which]);
                        }
                    });
                    alertDialogBuilder.show();
                }
            });

            // OK restarts when the mode changed, or when the profile or bitrate changed in smart
            // mode. Cancel restores the snapshots.
            settingTranscodeAlertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyleWithButtonBar)
                    .setView(layoutTranscodeDialog)
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Restart playback only when a transcode setting has changed
                            if ((oldPlaybackMode != iPlaybackMode) ||
                                    ((iPlaybackMode == 3) && (oldProfile != iTranscodeProfile)) ||
                                    ((iPlaybackMode == 3) && (oldBitrate != iTranscodeBitrate)))
                            {
                                isTransCodeBtn = true;
                                // The layout is rebuilt first, so a change to or from smart mode
                                // gets the matching layout and status fields.
                                initLayout(getResources().getConfiguration().orientation);
                                Date startDateTime = null;

                                try
                                {
                                    // The play time is saved before the old media stops, so the
                                    // new stream resumes there.
                                    startDateTime = myMediaPlay.getCurrentPlayDateTime();

                                    myMediaPlay.stop();
                                    myMediaPlay.finish();
                                    myMediaPlay = new IPVMediaPlay();
                                    myMediaPlay.setMediaPlayListener(mediaPlayListener);

                                    if (ｍPlayerViewGroup == null)
                                    {
                                        ｍPlayerViewGroup = new LinearLayout(SvPlayDetailActivity.this);
                                    }

                                    /* Clear the old views because myMediaPlay is a new object */
                                    ｍPlayerViewGroup.removeAllViews();

                                    /* Attach the view to the new IPVMediaPlay object again */
                                    mAdapter.attachView(ｍPlayerViewGroup, currentPosition);
                                    myMediaPlay.attachView(ｍPlayerViewGroup);
                                    myMediaPlay.setCameraId(mCameraSettingInfo.getCameraExId());
                                } catch (IPVException e) {
                                    e.printStackTrace();
                                }

                                /* config play arguments */
                                int mediaType = 1;
                                // Smart mode uses protocol 2 with the bitrate, resolution and fps
                                // derived from the chosen bitrate and profile. Other modes use the
                                // defaults.
                                int playbackMode = iPlaybackMode;
                                int bitrateInKbps = 256;
                                int frameRate = 100;
                                int resolution = 320;
                                boolean isAudioEnabled = SVSettingInfoManager.getInstance().getSettingValueByKey("audio_switch", false);

                                if (playbackMode == 3)
                                {
                                    mediaType = 2;
                                    bitrateInKbps = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackBitrateValue(iTranscodeBitrate, iTranscodeProfile);
                                    resolution = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackResolutionValue(iTranscodeBitrate, iTranscodeProfile);
                                    frameRate = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackFpsValue(iTranscodeBitrate, iTranscodeProfile);
                                }

                                // The config starts at the saved time. It is null when the media
                                // had none.
                                IPVPlayConfig playConfig = SVConfigUtils.playConfig(mediaType, playbackMode, bitrateInKbps, resolution, frameRate, startDateTime, isAudioEnabled);
                                try
                                {
                                    setTextStatus1(getString(R.string.play_button));
                                    setTextStatus2("STEP1");
                                    setTextStatus3();
                                    setTextStatus4();

                                    // The UI shows play at step 1 until the stream reports.
                                    mPlayerState = 1;
                                    myMediaPlay.startPlayWithConfig(playConfig);
                                    mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                                    SVLog.log("SvPlayDetailActivity", "startPlayWithConfig");
                                }
                                catch (IPVException e)
                                {
                                    SVLog.debug("SvPlayDetailActivity", "startPlayWithConfig is error,message:" + e.getMessage());
                                    SVLog.debug("SvPlayDetailActivity", "startPlayWithConfig is error,error code:" +e.getErrorCode());
                                }

                            }
                        }
                    })

                    .setNegativeButton(getResources().getString(R.string.setting_cancel_button), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Cancel puts back the values that were current when this dialog was
                            // built.
                            iPlaybackMode = oldPlaybackMode;
                            iTranscodeProfile = oldProfile;
                            iTranscodeBitrate = oldBitrate;
                        }
                    })
                    .create();
        }

        // The button rebuilds the dialog on each accepted click, shows it with the theme's button
        // colours, then clears the field.
        btn_transcode.setOnClickListener(new View.OnClickListener()
        {
            final SvPlayDetailActivity f = svsactivity.get();
            private final WeakReference<SvPlayDetailActivity> s = new WeakReference<SvPlayDetailActivity>(svsactivity.get());

            @Override
            public void onClick(View v1)
            {
                // Uses the activity-wide click time, so the guard still holds across listener
                // rebuilds.
                if (SystemClock.elapsedRealtime() - lastClickTimeTranscode < 1000)
                {
                    return;
                }
                lastClickTimeTranscode = SystemClock.elapsedRealtime();

                ImageButton transcodeIB = findViewById(R.id.titlebar_btn_transcode);
                if (svsactivity.get() != null)
                {
                    // Clearing the field first makes the nested call build a new dialog.
                    settingTranscodeAlertDialog = null;
                    svsactivity.get().makeButtonTranscodeDialog(transcodeIB);
                    if (settingTranscodeAlertDialog != null)
                    {
                        settingTranscodeAlertDialog.show();
                        if(ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT)
                        {
                            settingTranscodeAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.rightblue_light));
                        }
                        else
                        {
                            settingTranscodeAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.rightblue_dark));
                        }
                        settingTranscodeAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.light_light_gray));
                    }
                    // Cleared after showing, so the next click builds a new dialog again.
                    settingTranscodeAlertDialog = null;
                }
            }
        });
        return btn_transcode;
    }

    /**
     * Writes the bitrate label into status field 4 with padding 10 and the normal text size, which
     * reverses the overflow style set in notifyMediaPlayEvent.
     */
    private void setTextStatus4()
    {
        try
        {
            final float ftxtSize = getResources().getDimension(R.dimen.control_panel_text_size);
            // For example, bitrate 4 gives index 0 and bitrate 0 gives index 4.
            int selectBitrateValue = 4 - iTranscodeBitrate;
            final String fBitrateModeText = mBitrateModes[selectBitrateValue];

            final TextView ftxtStatus = mTxtStatus4;

            // Posted to the UI thread so transcode events from any thread can call it.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ftxtStatus.setText(fBitrateModeText);
                        ftxtStatus.setPadding(10, 0, 0, 0);
                        ftxtStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, ftxtSize);
                    } catch (Exception e)
                    {
                        SVLog.debug("SvPlayDetailActivity", "setTextStatus4 exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            SVLog.debug("SvPlayDetailActivity", "setTextStatus4 exception " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Resolves a drawable by name in this package. getIdentifier returns 0 when no such drawable
     * exists.
     */
    public int getresId(String resName) {
        Context myContext = getBaseContext();
        return getResources().getIdentifier(resName, "drawable", myContext.getPackageName());
    }

    /**
     * Set the transcode profile display text
     */
    private void setTextStatus3() {
        // Maps profile 0, 1 or 2 to its label.
        try {
            int iStatus = iTranscodeProfile;
            CharSequence[] status = new CharSequence[3];

            status[0] = (String) getResources().getText(R.string.profile_move);
            status[1] = (String) getResources().getText(R.string.profile_standard);
            status[2] = (String) getResources().getText(R.string.profile_quality);
            // Unboxes iTranscodeProfile as the array index.
            mTxtStatus3.setText(status[iStatus]);
        } catch (Exception e) {
            SVLog.debug("SvPlayDetailActivity", "setTextStatus3 exception " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Only the first permission is checked, because each request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // the arrays are empty when the permission request was interrupted
        if (permissions.length == 0) {
            return;
        }
        // Request code 1 repeats the capture. A permanent denial offers the app settings screen.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            SvPermissionUtils.onRequestPermissionResult(this, permissions[0], grantResults, new SvPermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    try {
                        Bitmap bmpCapture = myMediaPlay.capture();
                        SvCommonUtils.outputPicture(SvPlayDetailActivity.this, bmpCapture);
                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {

                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                    SvDialogUtils svDialogUtils = SvDialogUtils.getInstance();
                    AlertDialog alertDialog = svDialogUtils.showDialog(SvPlayDetailActivity.this, null, getString(R.string.permission_request_message), getString(R.string.OK), null, false, (dialog, which) -> SvPermissionUtils.toAppSetting(SvPlayDetailActivity.this), null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }


            });
        } else if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DOWNLOAD) {
            // Request code 2 repeats downloadStart.
            SvPermissionUtils.onRequestPermissionResult(this, permissions[0], grantResults, new SvPermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    downloadStart();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {

                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                    SvDialogUtils svDialogUtils = SvDialogUtils.getInstance();
                    AlertDialog alertDialog = svDialogUtils.showDialog(SvPlayDetailActivity.this, null, getString(R.string.permission_request_message), getString(R.string.OK), null, false, (dialog, which) -> SvPermissionUtils.toAppSetting(SvPlayDetailActivity.this), null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }


            });

        }

    }

    /**
     * Back closes the innermost open element first: search row, download view or event search.
     * Only then does it return to the main screen, clearing the activities above it.
     */
    @Override
    public void onBackPressed() {
        // For recorder cameras, the search row closes first, then the download view. Leaving also
        // allows thumbnail requests again.
        if (mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5) {
            // view_4 being visible means the search row is showing.
            if (mPlayerViewControlPanel.findViewById(R.id.view_4).getVisibility() == View.VISIBLE) {
                isSearchPanelVisible = false;
                mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.GONE);
                mTimeView.setVisibility(View.GONE);
            } else if (null != mPlayDownloadView) {

                // Closing the download view resumes the saved state unless it was paused or
                // stepping, and enables the motion buttons first.
                if (mPlayDownloadView.isShow()) {
                    mPlayDownloadView.hide();
                    try {
                        /* Resume playback unless it was paused or stepping before the download view opened */
                        if (mPlayerStateBefore != 3 && mPlayerStateBefore != 6 && mPlayerStateBefore != 7) {
                            mBtnRevPlay.setEnabled(true);
                            mBtnPause.setEnabled(true);
                            mBtnRevSkip.setEnabled(true);
                            mBtnRevFast.setEnabled(true);
                            mBtnNextFast.setEnabled(true);
                            mBtnNextSkip.setEnabled(true);
                            mBtnNextComa.setEnabled(false);
                            mBtnRevComa.setEnabled(false);
                            myMediaPlay.playControl(mPlayerStateBefore, currentStep, null);
                        }
                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Thumbnail requests are allowed again before the main screen starts.
                    SvDeviceRecorderManager.getInstance(SvPlayDetailActivity.this).setCanRequestThumb(true);
                    SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
                    final Intent intent = new Intent(this, SvMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                SvDeviceRecorderManager.getInstance(SvPlayDetailActivity.this).setCanRequestThumb(true);
                SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
                final Intent intent = new Intent(this, SvMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            /* If the search view is displayed, proceed to close */
            if (mCameraSearchView != null) {
                // Event search open: play resumes from the current time to the record end, and the
                // search row with the time line is shown.
                if (mCameraSearchView.isShow()) {
                    /* Search dialog hide*/
                    try {
                        mPlayerState = 1;
                        mBtnPause.setEnabled(true);
						/* Set the playback speed text */
                        setTextStatus1(getString(R.string.play_button));
                        // Plays from the current time to the end of the current record.
                        myMediaPlay.playControl(IPVPlayControl.CTRL_PLAY, myMediaPlay.getCurrentPlayDateTime(), mRecordInfo.getDateTimeTo());
                        mCameraSearchView.hide();
                        isSearchPanelVisible = true;
                        mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.GONE);
                        mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.GONE);
                        mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.GONE);
                        mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.VISIBLE);
                        mTimeView.setVisibility(View.VISIBLE);
                        isSearchTime = true;
                        setStatusSearch();
                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without an open overlay, back closes the search row if it is showing.
                    // Otherwise it leaves to the main screen.
                    SvDeviceRecorderManager.getInstance(SvPlayDetailActivity.this).setCanRequestThumb(true);
                    SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
                    if (mPlayerViewControlPanel.findViewById(R.id.view_4).getVisibility() == View.VISIBLE) {
                        isSearchPanelVisible = false;
                        mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
                        mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                        mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.VISIBLE);
                        mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.GONE);
                        mTimeView.setVisibility(View.GONE);
                    } else {
                        final Intent intent = new Intent(this, SvMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                SvDeviceRecorderManager.getInstance(SvPlayDetailActivity.this).setCanRequestThumb(true);
                SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
                if (mPlayerViewControlPanel.findViewById(R.id.view_4).getVisibility() == View.VISIBLE) {
                    isSearchPanelVisible = false;
                    mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
                    mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                    mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.VISIBLE);
                    mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.GONE);
                    mTimeView.setVisibility(View.GONE);
                } else {
                    final Intent intent = new Intent(this, SvMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Makes the next stream change measure the offset again from the first play time.
     */
    public void resetTimingOffset() {
        mTimingOffset = -1;
    }

    /**
     * Enables or disables every control together. Frame-step buttons are disabled in both cases,
     * so only a recorder pause enables them.
     */
    private void cameraErrorPanelState(boolean enabled) {
        if (enabled) {
            mBtnRevPlay.setEnabled(true);
            mBtnPause.setEnabled(true);
            mBtnPlay.setEnabled(true);
            mBtnSave.setEnabled(true);
            mBtnRevSkip.setEnabled(true);
            mBtnRevFast.setEnabled(true);
            mBtnNextFast.setEnabled(true);
            mBtnNextSkip.setEnabled(true);
            mBtnRevComa.setEnabled(false);
            mBtnNextComa.setEnabled(false);
            mBtnLatest.setEnabled(true);
            mBtnSearch.setEnabled(true);
            mBtnCapture.setEnabled(true);
            mBtnDownload.setEnabled(true);
            mBtnSwitchStream.setEnabled(true);
            mBtnTranseCode.setEnabled(true);
            if (mSeekBar != null) {
                mSeekBar.setEnabled(true);
            }
        } else {
            mBtnRevPlay.setEnabled(false);
            mBtnPause.setEnabled(false);
            mBtnPlay.setEnabled(false);
            mBtnSave.setEnabled(false);
            mBtnRevSkip.setEnabled(false);
            mBtnRevFast.setEnabled(false);
            mBtnNextFast.setEnabled(false);
            mBtnNextSkip.setEnabled(false);
            mBtnRevComa.setEnabled(false);
            mBtnNextComa.setEnabled(false);
            mBtnLatest.setEnabled(false);
            mBtnSearch.setEnabled(false);
            mBtnCapture.setEnabled(false);
            mBtnDownload.setEnabled(false);
            mBtnSwitchStream.setEnabled(false);
            mBtnTranseCode.setEnabled(false);
            if (mSeekBar != null) {
                mSeekBar.setEnabled(false);
            }

        }

    }

    /**
     * true gives the paused layout (frame steps only), false the moving layout (motion buttons
     * only).
     */
    private void setButtonStateForNotifyStreamChanged(boolean isStopped) {
        if (isStopped) {
            mBtnPause.setEnabled(false);
            mBtnRevPlay.setEnabled(false);
            mBtnRevSkip.setEnabled(false);
            mBtnRevFast.setEnabled(false);
            mBtnNextFast.setEnabled(false);
            mBtnNextSkip.setEnabled(false);
            mBtnNextComa.setEnabled(true);
            mBtnRevComa.setEnabled(true);
        } else {
            mBtnPause.setEnabled(true);
            mBtnRevPlay.setEnabled(true);
            mBtnRevSkip.setEnabled(true);
            mBtnRevFast.setEnabled(true);
            mBtnNextFast.setEnabled(true);
            mBtnNextSkip.setEnabled(true);
            mBtnNextComa.setEnabled(false);
            mBtnRevComa.setEnabled(false);
        }
    }


    /**
     * Builds a state drawable from images named base + state + "_p"/"_l" + "w"/"b". For example,
     * "pause" in portrait light gives "pause_normal_pw". Other theme modes add no suffix.
     */
    public StateListDrawable getImage(String baseImageName, boolean isPortrait, boolean hasFocused) {
        String orientation = isPortrait ? "_p" : "_l";
        String themeSuffix = "";
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            themeSuffix = "w";
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            themeSuffix = "b";
        }
        StateListDrawable states = new StateListDrawable();
        // States are matched in the order added, so disabled comes first and wins over pressed.
        states.addState(new int[]{-android.R.attr.state_enabled}, getResources().getDrawable(getresId(baseImageName + "_disabled" + orientation + themeSuffix)));
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(getresId(baseImageName + "_pressed" + orientation + themeSuffix)));
        states.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(getresId(baseImageName + "_normal" + orientation + themeSuffix)));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(getresId(baseImageName + "_normal" + orientation + themeSuffix)));
        if (hasFocused) {
            states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(getresId(baseImageName + "_focused" + orientation + themeSuffix)));
        }
        return states;
    }


    /**
     * Method to perform search
     */
    public void search() {
        // Recorder cameras jump with a date command. SD cameras request the record at the
        // time-line time, and notifySDRecordResult starts inside it.
        if (mCameraSettingInfo.getType() != 0 && mCameraSettingInfo.getType() != 2
                && SVSettingInfoManager.getCurrentActiveDevice().getModeType() != 5) {
            // Holds the time line in place while the jump runs. A background thread clears the
            // flag after one second.
            isSearching = true;
            Date date = new Date(GlobalManager.getInstance().getTimelineData());
            Calendar calendar = Calendar.getInstance(timeLineTimeZone);
            calendar.setTime(date);
            // The time-line wall clock, read in the time-line zone, is rebuilt as a Date in the
            // device zone. Years count from 1900 and months from 0.
            Date retDate = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                    , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            try {
                // Summer time adds one hour, the same shift used by changeTimeView and
                // downloadStart.
                if (myMediaPlay.isSummerTime()) {
                    retDate.setTime(retDate.getTime() + 3600000);
                }
                myMediaPlay.playControl(IPVPlayControl.CTRL_DATE, 1, retDate);
            } catch (IPVException e) {
                e.printStackTrace();
            }
            mPlayerState = 1;
            currentStep = 1;
            setTextStatus1(getString(R.string.play_button));
            setTextStatus2("STEP" + Integer.toString(1));
            // The flag is cleared off the main thread after a second, so the refresh loops start
            // following playback again.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                        isSearching = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            setProgressBarVisiblity(View.VISIBLE);
            // Tells notifySDRecordResult to start at the time-line time. The loading indicator
            // stays on until the stream reports.
            mIsScrollSearch = true;
            Date date = new Date();
            date.setTime(GlobalManager.getInstance().getTimelineData());
            isSearching = true;
            try {
                myMediaPlay.requestSDRecordFromDate(date, false, mRecordOpt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns to the transport rows without touching the time line visibility.
     */
    public void resetPanel() {
        isSearchPanelVisible = false;
        mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
        mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
        mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.VISIBLE);
        mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.GONE);
    }

    /**
     * Posted to the UI thread so callers on any thread can set the date and time labels.
     */
    public void modifyButton(final String date, final String time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDate.setText(date);
                tvTime.setText(time);

            }
        });
    }


    /**
     * True only when media exists and its fisheye view is in dewarp state.
     */
    public boolean isFishEyeDewarpStatus() {
        if (myMediaPlay != null && myMediaPlay.getFisheyeViewState() == IPVFisheyeViewState.FISHEYE_STATE_FISHEYE_DEWARP) {
            return true;
        } else {
            return false;
        }
    }

    /* Copies the private video file into DCIM/Camera and deletes the original once copied */
    private void movePrivateToDCIM(String imagePath, String title) {
        OutputStream fos = null;
        FileInputStream fipStream = null;
        boolean copied = false;
        // The entry goes into DCIM/Camera as video/mp4, named by the title argument.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // insert can return null, and then nothing is copied while the source file stays.
        Uri uri = getContentResolver()
                .insert(videoUri, values);
        try {
            fipStream = new FileInputStream(new File(imagePath));
            // The output stream is opened only for a created entry.
            if (uri != null) {
                fos = getContentResolver().openOutputStream(uri);
            }
            if (fos != null) {
                byte[] buffer = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1.
                while ((len = fipStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // Marks success only after every byte is written. The source is deleted in finally
                // only then.
                copied = true;
            }
        } catch (IOException e) {
            // A failed copy removes the half-written entry so no broken video stays in the
            // collection.
            if (uri != null) {
                getContentResolver().delete(uri, null, null);
            }
        } finally {
            try {
                if (fipStream != null) {
                    fipStream.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                // The private file is deleted only after a complete copy and after both streams
                // are closed.
                if (copied) {
                    new File(imagePath).delete();
                }
            } catch (IOException e) {
            }
        }
    }

}
