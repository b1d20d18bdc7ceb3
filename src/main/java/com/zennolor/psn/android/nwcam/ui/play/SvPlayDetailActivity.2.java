package com.zennolor.psn.android.nwcam.ui.play;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.widget.SvPlayerViewTouchHelper;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDDownloadConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordOption;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Playback screen for one camera. It handles recorder streams and SD card records, SD download,
 * and the stream listener callbacks.
 */
public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {
    private final String TAG = "SvPlayDetailActivity";
    /** send stop command to update seekbar's progress */
    private final int SEEK_BAR_STOP 	= 1;
    /** send show command to update seekbar's progress */
    private final int SEEK_BAR_UPDATE 	= 2;
    /** send stop command to update topview's time */
    private final int TOP_TIME_STOP = 4;
    /** send show command to update topview's time */
    private final int TOP_TIME_UPDATE = 5;

    /**
     * Messages for mHandlerUpdateRecorderTime. Stop also removes pending stops.
     */
    private final int RECORDER_TIME_STOP 	= 6;
    private final int RECORDER_TIME_UPDATE 	= 7;

    //所有 Dialog
    private Dialog dialog = null;
    //control
    private Button mBtnPause;

    private SvRecyclerView mRecyclerView;
    private SvPlayDetailAdapter mAdapter;
    private SvPlayerViewTouchHelper mPlayerViewTouchHelper;
    private ImageButton mBtnTranseCode;
    private ImageButton mBtnSwitchStream;
    //Handler to update Time view
    private Handler mHandlerUpdateSeekBar;
    private Handler mHandlerUpdateRecorderTime;
    //MediaPlayer
    private IPVMediaPlay myMediaPlay;
    private int mPlayerState;
    //IPVSDRecordInfo
    private IPVSDRecordInformation mRecordInfo;
    //ContentFrame
    private FrameLayout parent = null;
    /**
     * Step shown in the status text for fast forward and fast reverse.
     */
    private int currentStep = 1;
    //interface
    private final int LEFTTOP = 1;
    private final int RIGHTTOP = 2;
    private final int LEFTBOTTOM = 3;
    private final int RIGHTBOTTOM = 4;

    private boolean isTransCodeBtn = false;

    private IPVSDRecordOption mRecordOpt;
    private IPVSDDownloadConfig mSdDownloadConfig;

    private List<Camera> mCameraList;
    /**
     * -1 until a camera position is chosen.
     */
    private int currentPosition = -1;

    private SeekBar mSeekBar;

    private Camera mCameraSettingInfo;

    /**
     * These are compared with int literals, which unboxes them.
     */
    private Integer iPlaybackMode = new Integer(0);
    private Integer iTranscodeProfile = new Integer(0);
    private Integer iTranscodeBitrate = new Integer(0);

    private int selectMode =-1;
    private int selectProfile=-1;
    private int selectBitrate=-1;

    private boolean isSdDownloadStart = false;
    private final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_CAPTURE = 1;
    private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_DOWNLOAD = 2;

    private long mVideoTime = 0;

    //add seek bar function
    private int mSeekBarTiming = 0;
    private int mSeekBarTimingBefore = -1;

    private boolean mIsSearchDate = false;
    private Date mSearchTime = null;

    private int mImageType = 0;
    private AlertDialog sdDownloadStopDialog;
    private AlertDialog sdDownloadingDialog;

    /**
     * Count of failed encryption password attempts. It is reset on success or when the limit is
     * reached.
     */
    private int mAuthenticateTimes;

    /**
     * Armed when a record request may need the single fallback request.
     */
    private boolean isRequestSDRecording = false;

    private TextView mTxtStatus4;
    private String[] mBitrateModes;

    private String mEncryptionPwd = null;

    private IPVMediaPlay mDownloadMedia = null;
    private boolean isCancelSDDownload = false;

    /**
     * Play offset in seconds from the record start. -1 means it has not been computed yet.
     */
    private int mTimingOffset = -1;
    private int mScrolled = 0;
    private boolean isRecordSearchViewVisible = false;
    private boolean isPlayerSaveControlPanelVisible = false;

    private boolean isSearchPanelVisible = false;

    //camera search function
    private SvPlaySearchView mCameraSearchView;
    private SvTimeLineView mTimeView;

    private Date mGetCurrentTime = null;

    private long lastClickTimeTranscode = 0;

    private long mDownloadProgress = 0;
    private int mDownloadTotal = 0;
    private boolean mIsScrollSearch = false;

    private boolean isSearching = false;

    /**
     * GMT until a record or the recorder supplies a zone.
     */
    private TimeZone timeLineTimeZone = TimeZone.getTimeZone("GMT");

    private boolean isSearchTime = true;

    public SvPlayDetailActivity() {
    }

    /**
     *          　　根据media的状态来处理相应的逻辑
     */
    IPVMediaPlay.IPVMediaPlayListener mediaPlayListener = new IPVMediaPlay.IPVMediaPlayListener(){
        /**
         *      主要用于处理media状态的变化
         *      change：重要的标记，表示了stream/media的状态
         */
        @Override
        public void notifyStreamChanged(int change, String cameraId, IPVMediaPlay media) {

            // Callbacks can arrive after the activity is finishing, and every branch below touches
            // views.
            if(isDestroyed() || isFinishing()){
                return;
            }

            SVLog.log(TAG, "notifyStreamChanged: change:" + change);

            SVLog.log(TAG, "notifyStreamChanged");
            SVLog.log(TAG, "cameraId:" + cameraId);

            // The touch helper is rebuilt on each stream change for the current drawing view, with
            // the camera's PTZ setting. Clicks on either view toggle the control panel.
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

            // Any change value other than exactly 1 resets the thumbnail to the normal image type.
            // The error paths set type 1.
            if(change != 1){
                // not realize to notify start, then set image type to normal
                mAdapter.setImgType(0);
                mImageType = 0;
            }

            // Every stream change ends a pending search and hides the progress bar.
            setProgressBarVisiblity(View.GONE);
            isSearching = false;

            // Camera is type of Recorder && Not live mode
            if(mCameraSettingInfo.getType() == 1
                    && mCameraSettingInfo.getModeType() != 5){
                mHandlerUpdateRecorderTime.sendEmptyMessage(RECORDER_TIME_UPDATE);

                // Only bit 0 of change drives the label updates.
                if((change & 1) > 0){

                    // State 518 shows the pause label and stops the top time refresh. The other
                    // states restart the refresh. Plain and reverse play always show STEP1, while
                    // fast modes show currentStep.
                    if(media.getStreamState() == 518){
                        mPlayerState = 3;
                        setTextStatus1(getString(R.string.pause_button));
                        setTextStatus2("||");
                        setButtonStateForNotifyStreamChanged(true);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_STOP);
                    }else if(media.getStreamState() == 514){
                        mPlayerState = 1;
                        setTextStatus1(getString(R.string.play_button));

                        setTextStatus2("STEP" + 1);
                        setButtonStateForNotifyStreamChanged(false);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                    }else if(media.getStreamState() == 515){
                        mPlayerState = 2;
                        setTextStatus1(getString(R.string.reverse_play_button));
                        setTextStatus2("STEP" + 1);
                        setButtonStateForNotifyStreamChanged(false);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                    }else if(media.getStreamState() == 516){
                        mPlayerState = 4;
                        setTextStatus1(getString(R.string.fast_play_button));
                        setTextStatus2("STEP" + currentStep);
                        setButtonStateForNotifyStreamChanged(false);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                    }
                    else if(media.getStreamState() == 517){
                        mPlayerState = 5;
                        setTextStatus1(getString(R.string.reverse_fast_button));
                        setTextStatus2("STEP" + currentStep);
                        setButtonStateForNotifyStreamChanged(false);
                        mHandlerUpdateSeekBar.sendEmptyMessage(TOP_TIME_UPDATE);
                    }
                }
            }else{ // SD Card Process
                try{
                    // execute (jump) on demand
                    if(mPlayerState == 9){
                        myMediaPlay.sdplayChangeRecord(2);
                    }else if(mPlayerState == 8){ // execute next
                        myMediaPlay.sdplayChangeRecord(1);
                    }else{
                        if(mPlayerState == 1){
                            cameraErrorPanelState(true);
                        }
                    }

                    int playerState = change & 1;
                    if(playerState == 1){
                        Date startTime = media.getCurrentPlayDateTime();
                        if(startTime != null && mTimingOffset == -1){
                            // Seconds between the first reported play time and the record start.
                            // The cast applies to the millisecond difference before the division.
                            // Example: a play start 90,000 ms after getDateTimeFrom gives 90. It
                            // is computed only while mTimingOffset is -1, so the first start
                            // notification fixes it until it is reset to -1 again.
                            mTimingOffset = (int) (startTime.getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000;
                        }
                    }

                    initSeekBar();

                    mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_UPDATE);

                    // playerState holds only bit 0, so this is the same test as playerState == 1.
                    if(playerState > 0){
                        if(media.getStreamState() == 776){
                            // if not jump , play SD
                            if(mPlayerState != 9 && mPlayerState != 8){
                                mPlayerState = 3;
                            }

                            setTextStatus1(getString(R.string.pause_button));
                            mBtnPause.setEnabled(false);
                            mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
                        }else if(media.getStreamState() == 775){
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

            if(isDestroyed() || isFinishing()){
                return;
            }

            SVLog.log(TAG, "error id is :" + String.valueOf(error));
            SVLog.log(TAG, "cameraId:" + cameraId);

            // These four codes are ignored completely: no dialog and no state change.
            if(error == -1303005020
                    || error == -1303005021
                    || error == -1303005022
                    || error == -1303005023){
                return;
            }

            // here is do sd get record
            if(isRequestSDRecording && error == -1303008001){
                isRequestSDRecording = false;
                if(mRecordOpt == null){
                    mRecordOpt = new IPVSDRecordOption();
                }

                mRecordOpt.recordType = 2;
                mRecordOpt.sdrecStream = 2;
                mRecordOpt.sdrecDrive = 0;

                try {
                    myMediaPlay.requestSDRecord(3, mRecordOpt);
                    return;
                } catch (Exception e) {
                    SVLog.log(TAG, "#############searchSDRecordsFrom 異常です");
                    e.printStackTrace();
                }
            }

            // These two codes also close the download progress dialog before the error is shown.
            if((error == -1303002002
                    || error == -1303002001) && sdDownloadingDialog != null && sdDownloadingDialog.isShowing()){
                    sdDownloadingDialog.dismiss();
            }

            // The second argument is true for mode 5 cameras or an SD search type of 1 or 2.
            String errStr = SvCommonUtils.getMessageByIPVMediaErrorCode(error,
                    mCameraSettingInfo.getModeType() == 5 || mCameraSettingInfo.getCameraExInfo().getSdSearchType() == 1 || mCameraSettingInfo.getCameraExInfo().getSdSearchType() == 2);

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
                if(error == -1303005001 && iPlaybackMode == 3){
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(mBtnTranseCode != null && mBtnTranseCode.getVisibility() == View.VISIBLE){
                                ImageButton transCodeBtn = makeButtonTranscodeDialog(mBtnTranseCode);
                                // The click reopens the transcode dialog, and the original button
                                // is re-enabled afterwards.
                                transCodeBtn.performClick();
                                mBtnTranseCode.setEnabled(true);
                            }
                        }
                    });
                }

                alertDialog.show();

                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }

            mAdapter.setImgType(1);
            mImageType = 1;

            cameraErrorPanelState(false);

            CameraExInfo exinfo = mCameraSettingInfo.getCameraExInfo();
            // Stream switching is re-enabled only for non-recorder or mode 5 cameras that report
            // at least two SD play streams.
            if ((mCameraSettingInfo.getType() != 1 || mCameraSettingInfo.getModeType() == 5)
                    && exinfo != null && exinfo.getSdPlayStreamNumber() >= 2) {
                if(error == -1303008001){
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

            String errorMessage = null;
            SVLog.log(TAG, "#############notifySDPlayLockStatus status:" + lockStatus + ",result:" + error);
            try {
                // Lock status 2 with error 0 is the only case that issues a record request. With
                // mGetCurrentTime set, the request starts from that time. The fallback flag is
                // armed only when the camera has more than one SD play stream. An index failure
                // from currentPosition, which starts at -1, lands in the inner catch and is only
                // logged.
                if(lockStatus == 2 && error == 0){
                    try {
                        if(mGetCurrentTime != null){
                            media.requestSDRecordFromDate(mGetCurrentTime, false, mRecordOpt);
                        }else{
                            media.requestSDRecord(3, mRecordOpt);
                        }
                        Camera cameraModel = mCameraList.get(currentPosition);
                        isRequestSDRecording = cameraModel.getCameraExInfo().getSdPlayStreamNumber() > 1;
                    } catch (Exception e) {
                        SVLog.log(TAG, "#############searchSDRecordsFrom 異常です");
                        e.printStackTrace();
                    }

                }else if(error == -1403002002){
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
                else if(error == -1403005001)
                {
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
                else if(error == -1403008002) {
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
                else if(error == -1403002001){
                    if(sdDownloadingDialog != null && sdDownloadingDialog.isShowing()){
                        sdDownloadingDialog.dismiss();
                    }
                }
                else if((error == -1403002011) ||
                        (error == -1403002012) ||
                        (error == -1403002013)) {
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    mAdapter.setImgType(1);
                    mImageType = 1;
                    cameraErrorPanelState(false);
                    errorMessage = SvCommonUtils.getMessageByIPVMediaErrorCode(error);
                    SvDialogUtils.getInstance().showCertificateErrorDialog(SvPlayDetailActivity.this, SvPlayDetailActivity.this, errorMessage);
                }
                else if(error == -1403008004){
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
            if(isDestroyed() || isFinishing()){
                return;
            }

            SVLog.log(TAG, "notifySDRecordResult: result:" + result);

            // A non-empty list is either search results or a record to play. A null or empty list
            // means nothing was found.
            if((sdRecordsArray != null) && (sdRecordsArray.size() > 0)) {
                if(result == 0){

                    try {
                        // While the search view is collecting results, records go to it and no
                        // playback is started.
                        if(mCameraSearchView != null && mCameraSearchView.getIsSearchRet())//进行seekbar搜索时回调处理
                        {
                            mCameraSearchView.setDataSearch(sdRecordsArray);
                        }else {

                            setTextStatus1(getString(R.string.play_button));
                            mPlayerState = 1;
                            mRecordInfo = sdRecordsArray.get(0);
                            timeLineTimeZone = TimeZone.getTimeZone("GMT");
                            // getDeltaGMT is taken as whole hours. Example: 9 becomes 32,400,000
                            // ms of raw offset.
                            timeLineTimeZone.setRawOffset(mRecordInfo.getDeltaGMT() * 60 * 60 * 1000);
                            GlobalManager.getInstance().setTimeLineTimeZone(timeLineTimeZone);
                            mTimeView.setTimeZoneView(timeLineTimeZone);
                            // Start choice, in this order: download, date search, timeline scroll
                            // search, resume at mGetCurrentTime, then play from the record start.
                            // Only element 0 of the result is used for any of them.
                            if (isSdDownloadStart) {
                                media.startSDDownloadWithRecord(mRecordInfo, mSdDownloadConfig);
                            } else if (mIsSearchDate) {
                                mIsSearchDate = false;
                                // The requested time must lie strictly inside the record, so a
                                // time equal to either bound plays from the start. An offset of 0
                                // means playback starts at the requested time. An offset of -1
                                // lets the next stream-start notification compute it.
                                if(mSearchTime.getTime() > sdRecordsArray.get(0).getDateTimeFrom().getTime()
                                    && mSearchTime.getTime() < sdRecordsArray.get(0).getDateTimeTo().getTime()){
                                    mTimingOffset = 0;
                                    media.startSDPlayWithRecord(sdRecordsArray.get(0), mSearchTime, sdRecordsArray.get(0).getDateTimeTo());
                                }else{
                                    mTimingOffset = -1;
                                    media.startSDPlayWithRecord(sdRecordsArray.get(0), sdRecordsArray.get(0).getDateTimeFrom(), sdRecordsArray.get(0).getDateTimeTo());
                                }
                            } else if (mIsScrollSearch) {
                                // The scroll flag, like the date flag above, is cleared before
                                // use, so each search starts playback only once.
                                mIsScrollSearch = false;
                                // getTimelineData is compared in epoch milliseconds with the
                                // record bounds.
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
                        mIsSearchDate = false;
                        SVLog.log(TAG, "#############startSDPlayWithRecord異常です");
                        e.printStackTrace();
                    }

                }else{
                    if(isRequestSDRecording){
                        isRequestSDRecording = false;
                        if(mRecordOpt == null){
                            mRecordOpt = new IPVSDRecordOption();
                        }

                        mRecordOpt.recordType = 2;
                        mRecordOpt.sdrecStream = 2;
                        mRecordOpt.sdrecDrive = 0;

                        try {
                            myMediaPlay.requestSDRecord(3, mRecordOpt);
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

                    // These two codes leave the panel in its non-error state, while every other
                    // failure marks it as an error.
                    if(result == -1503008001 || result == -1303008001){
                        cameraErrorPanelState(true);
                    }else{
                        cameraErrorPanelState(false);
                    }


                    String errStr = SvCommonUtils.getMessageByIPVMediaErrorCode(result);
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
                // The search view also receives null or empty results, so it can end its search.
                if(mCameraSearchView != null && mCameraSearchView.getIsSearchRet())//进行seekbar搜索时回调处理
                {
                    mCameraSearchView.setDataSearch(sdRecordsArray);
                }else {
                    if(isRequestSDRecording){
                        isRequestSDRecording = false;
                        if(mRecordOpt == null){
                            mRecordOpt = new IPVSDRecordOption();
                        }

                        mRecordOpt.recordType = 2;
                        mRecordOpt.sdrecStream = 2;
                        mRecordOpt.sdrecDrive = 0;

                        try {
                            myMediaPlay.requestSDRecord(3, mRecordOpt);
                            return;
                        } catch (Exception e) {
                            SVLog.log(TAG, "#############searchSDRecordsFrom 異常です");
                            e.printStackTrace();
                        }
                    }

                    mIsSearchDate = false;
                    setProgressBarVisiblity(View.GONE);
                    isSearching = false;
                    // Result 0 with no records ends a jump. State 8 parks the seek bar at
                    // mVideoTime and shows end/end. State 9 parks it at 0 and shows 00:00:00/end.
                    // Either way pause is disabled.
                    if(result == 0){
                        mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
                        setTextStatus1(getString(R.string.pause_button));

                        if(mPlayerState == 8){

                            mSeekBar.setProgress((int) mVideoTime);
                            String tempTime = "";
                            // Record length in seconds, with the cast applied before dividing by
                            // 1000. Example: a 90-minute record gives 5400.
                            String endTime = SvCommonUtils.getFormattedTime((int)(mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000);

                            tempTime = (endTime + "/" + endTime);

                            setTextStatus2(tempTime);


                        }else if(mPlayerState == 9){
                            mSeekBar.setProgress(0);
                            String tempTime = "";
                            String endTime = SvCommonUtils.getFormattedTime((int)(mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000);

                            tempTime = ("00:00:00/" + endTime);

                            setTextStatus2(tempTime);

                        }
                        cameraErrorPanelState(true);
                        mBtnPause.setEnabled(false);
                    }else{
                        mAdapter.setImgType(1);
                        mImageType = 1;

                        cameraErrorPanelState(false);
                        mBtnSwitchStream.setEnabled(true);
                    }

                    CameraExInfo exinfo = mCameraSettingInfo.getCameraExInfo();
                    if ((mCameraSettingInfo.getType() != 1 || mCameraSettingInfo.getModeType() == 5)
                            && exinfo != null && exinfo.getSdPlayStreamNumber() >= 2) {
                        mBtnSwitchStream.setEnabled(true);
                    }

                    // This message is built from -1503008001 whatever result is. Only the
                    // -1503008004 branch below looks up its own message.
                    String errStr = SvCommonUtils.getMessageByIPVMediaErrorCode(-1503008001);
                    if ((result == -1503002011) ||
                            (result == -1503002012) ||
                            (result == -1503002013) ||
                            (result == -1303002011) ||
                            (result == -1303002012) ||
                            (result == -1303002013)) {
                        SvDialogUtils.getInstance().showCertificateErrorDialog(SvPlayDetailActivity.this, SvPlayDetailActivity.this, errStr);
                    } else if (result == -1503008004) {
                        String title = getString(R.string.error_dialog_title);
                        String message = SvCommonUtils.getMessageByIPVMediaErrorCode(-1503008004);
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

            // Password flow, keyed by host address. A password cached for the host is sent back at
            // once. Otherwise the first failure opens the prompt and the next four show a mismatch
            // before prompting again. The sixth failure shows the error and finishes the activity
            // on OK. The counter is reset before the increment, so it ends at 1 in that branch.
            if (event == -1301005302) {
                if(GlobalManager.getInstance().getPassList().containsKey(mCameraSettingInfo.getHostAddress())){
                    try {
                        myMediaPlay.setDataEncryptionPassword(GlobalManager.getInstance().getPassList().get(mCameraSettingInfo.getHostAddress()));
                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                }else{
                    if(mAuthenticateTimes == 0){
                        showAuthenticateView();
                    }else if(mAuthenticateTimes < 5){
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

                    mAuthenticateTimes++;
                }

            } else if (event == -1301007201) {
                SVLog.log(TAG, "HDD再生遅延通知 ");
                setProgressBarVisiblity(View.VISIBLE);
            } else if(event == -1301005301){
                // A password is cached for the host only when one was entered. Success always
                // resets the attempt counter.
                if(!TextUtils.isEmpty(mEncryptionPwd)){
                    GlobalManager.getInstance().getPassList().put(mCameraSettingInfo.getHostAddress(), mEncryptionPwd);
                }
                mAuthenticateTimes = 0;
            } else if(event == -1303009020){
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
            } else if(event == -1301007104) {
                // Bitrate labels are indexed in reverse. Example: iTranscodeBitrate 1 reads
                // mBitrateModes[3]. This needs iTranscodeBitrate in 0..4 and at least five labels.
                int option = 4 - iTranscodeBitrate;
                String bitrate = mBitrateModes[option];
                float defaultSize = getResources().getDimension(R.dimen.control_panel_text_size);
                mTxtStatus4.setText(Html.fromHtml(bitrate + " <font color=\"teal\"><big><b>\u21d3</b></big></font>"));
                mTxtStatus4.setPadding(0,0,0,0);

                // getDimension returns pixels, so the size is set in px and made one pixel smaller
                // than the panel text size.
                mTxtStatus4.setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultSize - 1);
            } else if(event == -1302007105) {
                try {
                    // Playback is stopped before the dialog. OK reopens the transcode dialog.
                    myMediaPlay.stop();
                    String msg = SvCommonUtils.getMessageByIPVMediaErrorCode(-1302007105);
                    String title = getString(R.string.error_dialog_title);
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, title, msg,
                            getString(R.string.OK),
                            null,
                            false,
                            new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ImageButton transCodeBtn = makeButtonTranscodeDialog(mBtnTranseCode);
                                transCodeBtn.performClick();
                            }
                        }, null);

                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                } catch (IPVException e) {
                    e.printStackTrace();
                }
            }  else if(event == -1302007106) {
                setTextStatus4();
            } else {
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
     * Reports SD download status and progress for mDownloadMedia.
     */
    IPVMediaPlay.IPVDownloadListener mDownloadListener = new IPVMediaPlay.IPVDownloadListener() {

        @Override
        public void notifyDownloadStatus(int status, String filePath, IPVMediaPlay media) {

            SVLog.log(TAG, "notifyDownloadStatus status:" + status + ",fileName:" + filePath);

            // Every status ends the download-start flag, so a later record result plays instead of
            // downloading again.
            isSdDownloadStart = false;

            // Status 2 is handled as complete, status 1 only rescans the file, status 3 does
            // nothing, and anything above 3 is a failure.
            if(status == 2){
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(SVSettingInfoManager.getInstance().getSVFileDownloadPath() + File.separator + filePath))));

                // The file move runs off the UI thread. On Android R and later the file is moved
                // into DCIM. Dialog and media work is posted back with runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            String srcPath = SVSettingInfoManager.getInstance().getSVFileDownloadPath() + File.separator + filePath;
                            movePrivateToDCIM(srcPath, filePath);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sdDownloadingDialog != null) {
                                    sdDownloadingDialog.dismiss();
                                }

                                if (sdDownloadStopDialog != null) {
                                    sdDownloadStopDialog.dismiss();
                                }

                                // The download media is unlocked, stopped and finished before the
                                // result dialog appears. OK on the dialog relocks the playback
                                // media.
                                try {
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

            mDownloadProgress = progress;
            mDownloadTotal = total;

            // A progress of 0 is the only place sdDownloadingDialog is created. The handler
            // dereferences that dialog for every later report, so the first report must be 0.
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
                                sdDownloadStopDialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this,
                                        "",
                                        getString(R.string.download_stop_msg),
                                        getString(R.string.setting_dialog_yes),
                                        getString(R.string.setting_dialog_no),
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel releases the SD lock held for the download
                                                // and stops that media. The finally block relocks
                                                // the playback media whether or not the release
                                                // failed.
                                                try {
                                                    isCancelSDDownload = true;
                                                    isSdDownloadStart = false;
                                                    setProgressBarVisiblity(View.VISIBLE);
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
                                                // Declining the cancel returns to the progress
                                                // dialog that was hidden behind the question.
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
                // Later progress values go through a Message so the dialog text is changed by
                // mDownloadProcessHandler rather than inside this callback.
                Bundle data = new Bundle();
                data.putLong("progress", progress);
                Message msg = mDownloadProcessHandler.obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
            }
        }
    };

    /**
     * Shows download progress in the progress dialog. It needs sdDownloadingDialog to exist.
     */
    private Handler mDownloadProcessHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            long progress = data.getLong("progress");

            TextView textView = sdDownloadingDialog.findViewById(R.id.tv_process_file);
            textView.setText(String.valueOf(progress));
            return false;
        }
    });

    /** the process handler */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Seek bar progress is in seconds from the record start. Example: progress 75
                // seeks to getDateTimeFrom plus 75,000 ms. After the seek the state is set to 1,
                // matching the play label used elsewhere.
                long newTime = mRecordInfo.getDateTimeFrom().getTime() + seekBar.getProgress() * 1000;
                Date newTimeDate = new Date(newTime);
                myMediaPlay.playControl(1,newTimeDate, null);
                mPlayerState = 1;
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            try {
                // Periodic updates are stopped and playback is paused during the drag, so the
                // refresh cannot move the thumb under the finger.
                mHandlerUpdateSeekBar.sendEmptyMessage(SEEK_BAR_STOP);
                myMediaPlay.playControl(3, null, null);
                mPlayerState = 3;
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are recorded. Programmatic setProgress calls from the update loop
            // are ignored here.
            if(fromUser){
                mSeekBarTiming = progress;
                mSeekBar.setProgress(mSeekBarTiming);
            }
        }
    };
    /**
     * Periodic refresh of the seek bar and of the top time view, one second apart.
     */
    private Handler mHandlerUpdateSeekBar = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case SEEK_BAR_STOP:
                    // A stop only drops the pending update, which ends the self-rescheduling
                    // chain.
                    mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
                    break;
                case SEEK_BAR_UPDATE:
                    mHandlerUpdateSeekBar.removeMessages(SEEK_BAR_UPDATE);
                    updateDataFromForSeekBar();
                    // Each update reschedules itself every 1000 ms. Removing pending copies first
                    // keeps one chain alive even though SEEK_BAR_UPDATE is sent on every stream
                    // change.
                    mHandlerUpdateSeekBar.sendEmptyMessageDelayed(SEEK_BAR_UPDATE, 1000);
                    break;
                case TOP_TIME_STOP:

                    mHandlerUpdateSeekBar.removeMessages(TOP_TIME_UPDATE);

                    break;

                case TOP_TIME_UPDATE:

                    // Same single-chain rule as the seek bar update, for the top time view.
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
     */
    private Handler mHandlerUpdateRecorderTime = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case RECORDER_TIME_STOP:
                    // Pending stop messages are dropped too, so a queued stop cannot run after a
                    // fresh update chain starts.
                    mHandlerUpdateRecorderTime.removeMessages(RECORDER_TIME_UPDATE);
                    mHandlerUpdateRecorderTime.removeMessages(RECORDER_TIME_STOP);
                    break;
                case RECORDER_TIME_UPDATE:
                    mHandlerUpdateRecorderTime.removeMessages(RECORDER_TIME_UPDATE);

                    // The timeline zone is replaced when either the raw offset or the ID differs
                    // from the media's zone. This catches a rename that keeps the same offset.
                    if(timeLineTimeZone.getRawOffset() != TimeZone.getTimeZone(myMediaPlay.getTimeZone()).getRawOffset()
                            || !timeLineTimeZone.getID().equals(TimeZone.getTimeZone(myMediaPlay.getTimeZone()).getID())){
                        timeLineTimeZone = TimeZone.getTimeZone(myMediaPlay.getTimeZone());
                        GlobalManager.getInstance().setTimeLineTimeZone(timeLineTimeZone);
                        mTimeView.setTimeZoneView(timeLineTimeZone);
                    }

                    updateRecorderTime();

                    mHandlerUpdateRecorderTime.sendEmptyMessageDelayed(RECORDER_TIME_UPDATE, 1000);
                    break;
                default:
                    break;
            }

            return false;
        }
    });
}
