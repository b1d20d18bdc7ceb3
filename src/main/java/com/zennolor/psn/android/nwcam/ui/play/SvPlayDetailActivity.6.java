package com.zennolor.psn.android.nwcam.ui.play;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.widget.SVTimePicker;
import com.zennolor.psn.android.nwcam.widget.SvDatePicker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDDownloadConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Playback detail screen. Tapping a list item toggles the panels over the player in landscape.
 * Rotation is handled here by rebuilding the layout and restoring the state captured just before
 * the rebuild.
 */
public class SvPlayDetailActivity extends AppCompatActivity
        implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {

    private int mPlayerState;
    private int mPlayerStateBefore;
    private int mImageType;
    private int currentStep;
    private long mVideoTime;

    private AlertDialog sdDownloadingDialog;

    private Camera mCameraSettingInfo;
    private IPVSDRecordInformation mRecordInfo;
    private SvPlayDetailAdapter mAdapter;
    private SvTimeLineView mTimeView;
    private Handler mHandlerUpdateSeekBar;
    private SeekBar mSeekBar;
    private TextView mTxtStatus1;
    private TextView mTxtStatus2;
    private TextView mTxtStatus3;
    private TextView mTxtStatus4;
    private ImageButton mBtnSwitchStream;

    private ConstraintLayout mTitlebar;

    private Button mBtnRevPlay;
    private Button mBtnRevFast;
    private Button mBtnRevSkip;
    private Button mBtnRevComa;
    private Button mBtnNextFast;
    private Button mBtnNextSkip;
    private Button mBtnNextComa;
    private Button mBtnPause;

    private ImageButton mBtnSwitchPlayLive;
    private ImageButton mBtnTranseCode;
    private LinearLayout mSavePanel;
    private LinearLayout mPlayerViewControlPanel;
    private SvPlaySearchView mCameraSearchView;
    private IPVSDDownloadConfig mSdDownloadConfig;

    private IPVMediaPlay myMediaPlay;
    private SvPlayDownloadView mPlayDownloadView;
    private IPVMediaPlay mDownloadMedia;
    private boolean isCancelSDDownload;

    private boolean isRecordSearchViewVisible;
    private TimeZone timeLineTimeZone;

    private FrameLayout parent;
    private LinearLayout ｍPlayerViewGroup;
    private int currentPosition;

    /**
     * Two paths. For type 1 cameras whose mode type is not 5, it opens SvPlayDownloadView at the
     * current play time. All other cameras get an SD download through a second IPVMediaPlay.
     * Either path returns early, after a dialog, when the camera info disables download.
     */
    private void downloadStart() {
        // Read before any playControl call, so the download view opens at the position that was
        // being watched.
        mGetCurrentTime = myMediaPlay.getCurrentPlayDateTime();
        if (mCameraSettingInfo.getType() == 1
                && mCameraSettingInfo.getModeType() != 5) {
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
                // mPlayerStateBefore is what the search view's cancel button replays later, with
                // the same 3/6/7 exclusion.
                mPlayerStateBefore = mPlayerState;
                // A failed playControl is only logged, and the download view still opens.
                if (mPlayerState != 3 && mPlayerState != 6 && mPlayerState != 7) {
                    myMediaPlay.playControl(3, 1, null);
                }
            } catch (IPVException e) {
                e.printStackTrace();
            }

            Date dateTime = new Date();
            dateTime.setTime(mGetCurrentTime.getTime());

            // Formatting in the timeline zone and parsing in the default zone shifts the instant.
            // The result is a Date whose local fields show the timeline's wall-clock time. For
            // example, 03:00 UTC with a UTC+9 timeline and a UTC device becomes 12:00 UTC. The
            // no-arg pattern is the locale's short style, so fields it omits, often seconds, are
            // dropped.
            SimpleDateFormat sf = new SimpleDateFormat();
            sf.setTimeZone(timeLineTimeZone);
            // Stays the unshifted time if parsing throws.
            Date tmpTime = dateTime;
            try {
                // one hour later during summer time
                if (myMediaPlay.isSummerTime()) {
                    // Summer time adds 60 * 1000 * 60 = 3,600,000 ms before formatting.
                    tmpTime = new SimpleDateFormat().parse(sf.format(dateTime.getTime() + 60 * 1000 * 60));
                } else {
                    tmpTime = new SimpleDateFormat().parse(sf.format(dateTime.getTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPlayDownloadView = new SvPlayDownloadView(this, mCameraSettingInfo, tmpTime);
            mPlayDownloadView.show(parent);
        } else {
            if (!mCameraSettingInfo.getCameraExInfo().isEnableDownload()) {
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

            // Set before the try and cleared again in the catch unless a retry is attempted.
            isSdDownloadStart = true;

            try {
                if (mHandlerUpdateSeekBar != null) {
                    mHandlerUpdateSeekBar.sendEmptyMessage(1);
                }
                myMediaPlay.playControl(3, null, null);
                myMediaPlay.cameraUnlockSDPlay();

                mSdDownloadConfig = new IPVSDDownloadConfig();
                mSdDownloadConfig.setDownloadPath(SVSettingInfoManager.getInstance().getSVFileDownloadPath());

                mDownloadMedia = new IPVMediaPlay();
                mDownloadMedia.setCameraId(mCameraSettingInfo.getCameraExId());

                // Without record info, mDownloadMedia is created but gets no listeners and no
                // lock.
                if (mRecordInfo != null) {
                    mDownloadMedia.setMediaPlayListener(mediaPlayListener);
                    mDownloadMedia.setDownloadListener(mDownloadListener);
                    mDownloadMedia.cameraLockSDPlay();
                }
                isCancelSDDownload = false;
            } catch (IPVException e) {
                e.printStackTrace();
                isSdDownloadStart = false;
                // A cancel flag still true from an earlier download turns this failure into a
                // retry. The progress dialog reappears and mDownloadMedia asks for the lock again.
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
        // A null search time makes openSearchView fall back to the current play time.
        GlobalManager.getInstance().setSearchViewTime(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The picker values are saved before initLayout rebuilds the views. openSearchView then
        // reads them back through GlobalManager. Year Y becomes Y - 1900, and the 1-based picker
        // month becomes 0-based.
        if (isRecordSearchViewVisible) {
            Date newTime = new Date();
            try {
                if (mDatePicker != null && mTimePicker != null) {
                    newTime = new Date(mDatePicker.getYear() - 1900, mDatePicker.getMonth() - 1,
                            mDatePicker.getDayOfMonth(), mTimePicker.getHour(), mTimePicker.getMinute(),
                            mTimePicker.getSecond());
                }
                GlobalManager.getInstance().setSearchViewTime(newTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Read before the rebuild replaces mTimeView. Defaults to 1 when there is no timeline.
        int timeLineMode = mTimeView != null ? mTimeView.getMode() : 1;
        super.onConfigurationChanged(newConfig);
        try {
            // Status texts are copied before initLayout and written back after it. Status 3 and 4
            // may be absent from a layout, so they default to empty.
            String txtDisp1 = mTxtStatus1.getText().toString();
            String txtDisp2 = mTxtStatus2.getText().toString();
            String txtDisp3 = mTxtStatus3 != null ? mTxtStatus3.getText().toString() : "";
            String txtDisp4 = mTxtStatus4 != null ? mTxtStatus4.getText().toString() : "";
            initLayout(newConfig.orientation);
            setTextStatus1(txtDisp1);
            setTextStatus2(txtDisp2);
            if (mTxtStatus3 != null)
                mTxtStatus3.setText(txtDisp3);
            if (mTxtStatus4 != null)
                mTxtStatus4.setText(txtDisp4);

            if (mTimeView != null) {
                mTimeView.setMode(timeLineMode);
            }

            changeTitleView();

            // States 8 and 9 are redrawn only for cameras outside the type 1 / non-5 path. State 8
            // shows full/full; state 9 shows 00:00:00/full.
            if (mCameraSettingInfo.getType() != 1
                    || mCameraSettingInfo.getModeType() == 5) {
                if (mPlayerState == 8) {
                    mSeekBar.setProgress((int)mVideoTime - 1);
                    final String str = SvCommonUtils.getFormattedTime(
                            (int)(mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000);
                    setTextStatus2(str + "/" + str);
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
                // Image type 1 hides the error panel even if state 8 or 9 just showed it.
                if (mImageType == 1) {
                    cameraErrorPanelState(false);
                }
            }
            // In state 3 on the type 1 path, only the two frame-step buttons stay enabled. The
            // search view's done button reverses this when iPlaybackMode is 3.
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

            // Re-attaches the player view to the rebuilt group at the same position.
            mAdapter.attachView(ｍPlayerViewGroup, currentPosition);
            mAdapter.setImgType(mImageType);

            // Any search in progress is dropped by the rotation.
            setProgressBarVisiblity(View.GONE);
            isSearching = false;

            if (isRecordSearchViewVisible) {
                openSearchView();
            }

            // Portrait keeps the title bar and save panel visible. Landscape hides them until a
            // tap toggles them back.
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

            if (mPlayDownloadView != null) {
                mPlayDownloadView.onConfigurationChanged();
                if (mPlayDownloadView.isShow()) {
                    // A shown download view is recreated with the time held in GlobalManager.
                    mPlayDownloadView = new SvPlayDownloadView(this, mCameraSettingInfo,
                            GlobalManager.getInstance().getDownloadSearchViewTime());
                    mPlayDownloadView.setData();
                    mPlayDownloadView.show(parent);
                }
            }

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
        // Only landscape toggles the panels. Portrait layouts keep them fixed.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        // When both panels are hidden, the tap shows the save panel in save mode, otherwise the
        // control panel. When either is visible, the tap hides everything. The control panel uses
        // INVISIBLE and keeps its space; the save panel uses GONE.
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

    @Override
    public void onItemClick() {
        showHideControlPanel();
    }

    public void setProgressBarVisiblity(final int visible) {
        final View progressbar = findViewById(R.id.progress_bar);
        // The current visibility is checked on the calling thread. The change is posted to the UI
        // thread only when it differs.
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

    private SVTimePicker mTimePicker;
    private SvDatePicker mDatePicker;
    private LinearLayout mRecordSearchView;
    private boolean isPlayerSaveControlPanelVisible;
    private boolean isSearching;
    private Integer iPlaybackMode;
    private boolean isSdDownloadStart;
    IPVMediaPlay.IPVDownloadListener mDownloadListener;
    private Dialog dialog;
    private Date mGetCurrentTime;

    IPVMediaPlay.IPVMediaPlayListener mediaPlayListener;

    /**
     * Both listeners are set again on every call, replacing the previous ones.
     */
    public void openSearchView() {
        Button doneButton = findViewById(R.id.search_view_button);
        Button cancelButton = findViewById(R.id.setting_cancel_button);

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
                    Date date = new Date(mDatePicker.getYear() - 1900, mDatePicker.getMonth() - 1,
                            mDatePicker.getDayOfMonth(), mTimePicker.getHour(), mTimePicker.getMinute(),
                            mTimePicker.getSecond());
                    GlobalManager.getInstance().setSearchViewTime(date);
                    // iPlaybackMode is unboxed here, so it must be non-null when done is tapped.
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
                    // A new search restarts at state 1, step 1, whatever the state was before.
                    myMediaPlay.playControl(11, 1, date);
                    mPlayerState = 1;
                    currentStep = 1;
                    setTextStatus1(getString(R.string.play_button));
                    setTextStatus2("STEP1");
                } catch (IPVException e) {
                    e.printStackTrace();
                }
            }
        });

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
                    // Playback resumes with the state saved by downloadStart and the current step,
                    // except for states 3, 6 and 7.
                    if (mPlayerStateBefore != 3 && mPlayerStateBefore != 6 && mPlayerStateBefore != 7) {
                        if (iPlaybackMode == 3) {
                            setButtonStateForNotifyStreamChanged(false);
                        }
                        myMediaPlay.playControl(mPlayerStateBefore, currentStep, null);
                    }

                } catch (IPVException e) {
                    e.printStackTrace();
                }
            }
        });

        mPlayerViewControlPanel.setVisibility(View.INVISIBLE);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((ConstraintLayout) findViewById(R.id.titlebar)).setVisibility(View.INVISIBLE);
        }

        // The picker is seeded from the saved search time, else the current play time, else now.
        // The calendar uses the default time zone, not timeLineTimeZone.
        Calendar c = GregorianCalendar.getInstance();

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

        mTimePicker = new SVTimePicker(this, c.get(Calendar.HOUR), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.AM_PM));
        mDatePicker = new SvDatePicker(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

        mRecordSearchView.setVisibility(View.VISIBLE);
        // Checked on rotation to save the picker values and reopen this view.
        isRecordSearchViewVisible = true;

    }
}
