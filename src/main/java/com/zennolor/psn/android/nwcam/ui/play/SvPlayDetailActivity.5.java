package com.zennolor.psn.android.nwcam.ui.play;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.model.CameraSearchDate;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvPermissionUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.widget.SVTimePicker;
import com.zennolor.psn.android.nwcam.widget.SvDatePicker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Playback screen for recorded video. The transport buttons act in one of two ways: when the
 * active device has type 0, 2 or 3, or mode type 5, they seek by time or switch records; for every
 * other device they send stepped playControl commands. mPlayerState holds the same code that the
 * stepped branch passes as the first playControl argument: 1 play, 2 reverse play, 3 pause, 4 fast
 * forward, 5 fast reverse, 6 and 7 frame steps, 8 and 9 skips, 10 latest.
 */
public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {

    private Button mBtnSave;
    private Button mBtnRevPlay;
    private Button mBtnPause;
    private Button mBtnPlay;
    private Button mBtnRevSkip;
    private Button mBtnRevFast;
    private Button mBtnNextFast;
    private Button mBtnNextSkip;
    private Button mBtnRevComa;
    private Button mBtnNextComa;
    private Button mBtnLatest;
    private Button mBtnSearch;
    private Button mBtnCapture;
    private Button mBtnDownload;
    private ImageButton mBtnSaveBack;
    private SvTimeLineView mTimeView;
    private View dialogSearchView;
    private View buttonDateTime;
    private LinearLayout mPlayerViewControlPanel;
    private LinearLayout mSavePanel;
    private FrameLayout parent;
    private int mPlayerState;
    private int currentStep;
    private boolean isSdDownloadStart = false;
    private int mPlayerStateBefore;
    private TextView tvDate;
    private TextView tvTime;
    private Date mGetCurrentTime;
    private TextView tvSearchTimeLine;
    private TextView tvSearchEventLine;
    private TextView tvSearchTime;
    private TextView tvSearchEvent;
    private boolean isPlayerSaveControlPanelVisible;
    private boolean isSearchPanelVisible;
    private IPVMediaPlay myMediaPlay;
    private SvPlaySearchView mCameraSearchView;
    private IPVSDRecordInformation mRecordInfo;
    private ImageButton mBtnSwitchPlayLive;
    private ImageButton mBtnSwitchStream;
    private ImageButton mBtnTranseCode;
    private TimeZone timeLineTimeZone;
    private Camera mCameraSettingInfo;
    private boolean isSearchTime;
    private Handler mHandlerUpdateSeekBar;
    private Dialog dialog;

    /**
     * This binds the control and save panel views and attaches all their listeners. mBtnSaveBack
     * must already be assigned, because its listener is set here. mPlayerViewControlPanel,
     * mSavePanel, the switch buttons, myMediaPlay, mRecordInfo, mCameraSettingInfo and
     * mHandlerUpdateSeekBar are read only inside the listeners, so they must be set before any
     * click arrives.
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
        // Frame stepping starts disabled. It is enabled only by pausing on a stepped device.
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

        // In theme mode 1, the timeline background is cleared only in landscape.
        if (ThemeManager.getInstance().getCurrentThemeMode() == 1) {
            if (!isPortrait) {
                mTimeView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // If any image lookup throws, the remaining backgrounds are skipped. The listeners below
        // are still attached.
        try {
            mBtnRevPlay.setBackground(getImage("reverse_play", isPortrait, false));
            mBtnPause.setBackground(getImage("pause", isPortrait, false));
            mBtnPlay.setBackground(getImage("play", isPortrait, false));
            mBtnSave.setBackground(getImage("bt_capture_save", isPortrait, false));
            mBtnRevSkip.setBackground(getImage("reverse_skip", isPortrait, false));
            // The seek-type device shows 10 s back and 30 s forward icons in place of the
            // fast-play icons, to match the handlers below.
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
                    // Each listener keeps its own lastClickTime. A second press on the same button
                    // within 1000 ms is dropped, but presses on different buttons are not
                    // throttled against each other.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Repeated reverse-play presses stop here. The state is recorded before the
                    // device check, so the guard also holds on devices where no command is sent.
                    if (mPlayerState == 2) {
                        return;
                    }
                    mPlayerState = 2;
                    currentStep = 1;
                    SVLog.log("SvPlayDetailActivity", "逆再生ボタンが押下");

                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0 || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3 || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        return;
                    }
                    setTextStatus1(getString(R.string.reverse_play_button));
                    setTextStatus2("STEP1");
                    myMediaPlay.playControl(2, 1, null);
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
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {

                        myMediaPlay.playControl(3, null, null);
                    } else {

                        // On stepped devices, pause leaves only the frame-step buttons usable.
                        // Play and latest undo this. Pause also disables itself until play or a
                        // record switch enables it again.
                        mBtnRevPlay.setEnabled(false);
                        mBtnRevSkip.setEnabled(false);
                        mBtnRevFast.setEnabled(false);
                        mBtnNextFast.setEnabled(false);
                        mBtnNextSkip.setEnabled(false);
                        mBtnNextComa.setEnabled(true);
                        mBtnRevComa.setEnabled(true);

                        setTextStatus2("||");
                        myMediaPlay.playControl(3, 1, null);
                    }
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "一時停止ボタンが押下異常" + e.getMessage());
                }

            }
        });

        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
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
                        // Seek-type devices resume from the current play time up to the end of the
                        // recording rather than sending a step.
                        mBtnPause.setEnabled(true);
                        myMediaPlay.playControl(1, myMediaPlay.getCurrentPlayDateTime(),
                                mRecordInfo.getDateTimeTo());
                    } else {
                        // Stepped resume restores the direction buttons and locks the frame-step
                        // buttons again. This undoes what pause set.
                        setTextStatus2("STEP1");
                        mBtnRevPlay.setEnabled(true);
                        mBtnPause.setEnabled(true);
                        mBtnRevSkip.setEnabled(true);
                        mBtnRevFast.setEnabled(true);
                        mBtnNextFast.setEnabled(true);
                        mBtnNextSkip.setEnabled(true);
                        mBtnNextComa.setEnabled(false);
                        mBtnRevComa.setEnabled(false);
                        myMediaPlay.playControl(1, 1, null);
                    }

                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "再生ボタンが押下異常" + e.getMessage());
                }
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                // INVISIBLE keeps the control panel's space, so the layout does not shift while
                // the save panel is shown. The switch buttons are hidden together with it.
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
                    // On stepped devices the skip sends command 9 and returns without touching
                    // mPlayerState. The state stays whatever the last button set.
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() != 0
                            && SVSettingInfoManager.getCurrentActiveDevice().getType() != 2
                            && SVSettingInfoManager.getCurrentActiveDevice().getType() != 3
                            && SVSettingInfoManager.getCurrentActiveDevice().getModeType() != 5) {
                        myMediaPlay.playControl(9, 1, null);
                        return;
                    }
                    mPlayerState = 9;
                    mGetCurrentTime = null;
                    cameraErrorPanelState(false);
                    // Only when the stream state is 776 is the record switched, with 2 for the
                    // previous record. In any other state, playback is paused instead. Either way,
                    // mGetCurrentTime is cleared and the error panel is hidden first.
                    if (myMediaPlay.getStreamState() == 776) {
                        mBtnPause.setEnabled(true);
                        myMediaPlay.sdplayChangeRecord(2);
                    } else {
                        myMediaPlay.playControl(3, null, null);
                    }
                    // Queued what=2 messages on mHandlerUpdateSeekBar are dropped after the jump
                    // or pause has been requested.
                    mHandlerUpdateSeekBar.removeMessages(2);
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "逆スキップボタンが押下異常" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        mBtnRevFast.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "高速逆再生ボタンが押下");
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        setProgressBarVisiblity(View.VISIBLE);
                        mPlayerState = 5;
                        setTextStatus1(getString(R.string.backward_10s));
                        mHandlerUpdateSeekBar.removeMessages(2);
                        Date currentPosition = myMediaPlay.getCurrentPlayDateTime();
                        long currentTime = currentPosition.getTime();
                        // On the seek-type device this jumps back 10 s from the current play time
                        // and clamps at the start of the recording. For example, a position of
                        // 12:00:15 gives 12:00:05. If the recording starts at 12:00:08, playback
                        // starts at 12:00:08 instead.
                        currentPosition.setTime(currentTime - 10000L);
                        int result = currentPosition.compareTo(mRecordInfo.getDateTimeFrom());
                        // Clamp to the start of the recording
                        if (result < 0) {
                            myMediaPlay.playControl(1, mRecordInfo.getDateTimeFrom(), null);
                        } else
                            myMediaPlay.playControl(1, currentPosition, null);
                        return;
                    }
                    setTextStatus1(getString(R.string.reverse_fast_button));

                    //Status bar and player status
                    if (mPlayerState == 4)
                        currentStep = 1;
                    // The step runs from 2 to 7. A press at 7 returns here, so neither the command
                    // nor STEP text changes, though the status line above has already been
                    // rewritten. Coming from fast forward (state 4) the count restarts, so the
                    // first reverse press gives STEP2. From any other state, such as pause, the
                    // count carries on from its last value.
                    if (currentStep >= 7)
                        return;
                    currentStep++;

                    myMediaPlay.playControl(5, currentStep, null);

                    setTextStatus2("STEP" + currentStep);
                    mPlayerState = 5;
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "10秒戻り異常です");
                    e.printStackTrace();
                }
            }
        });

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
                    // On stepped devices the skip sends command 8 and returns without changing
                    // mPlayerState.
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() != 0
                            && SVSettingInfoManager.getCurrentActiveDevice().getType() != 2
                            && SVSettingInfoManager.getCurrentActiveDevice().getType() != 3
                            && SVSettingInfoManager.getCurrentActiveDevice().getModeType() != 5) {
                        myMediaPlay.playControl(8, 1, null);
                        return;
                    }
                    mPlayerState = 8;
                    mGetCurrentTime = null;
                    cameraErrorPanelState(false);
                    // This mirrors reverse skip, with 1 selecting the next record. Pause is
                    // re-enabled only on the record-switch path.
                    if (myMediaPlay.getStreamState() == 776) {
                        mBtnPause.setEnabled(true);
                        myMediaPlay.sdplayChangeRecord(1);
                    } else {
                        myMediaPlay.playControl(3, null, null);
                    }
                    mHandlerUpdateSeekBar.removeMessages(2);
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "スキップボタンが押下異常" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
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
                        mHandlerUpdateSeekBar.removeMessages(2);
                        Date currentPosition = myMediaPlay.getCurrentPlayDateTime();
                        long currentTime = currentPosition.getTime();
                        // This jumps forward 30 s and clamps at the recording end. For example, a
                        // position of 12:59:50 with the end at 13:00:00 gives 13:00:20, which is
                        // at or past the end, so playback starts at the end time itself. Reaching
                        // the end exactly also counts as past it, since the check is >= 0.
                        currentPosition.setTime(currentTime + 30000L);
                        int result = currentPosition.compareTo(mRecordInfo.getDateTimeTo());

                        if (result >= 0) {
                            myMediaPlay.playControl(1, mRecordInfo.getDateTimeTo(), null);
                        } else
                            myMediaPlay.playControl(1, currentPosition, null);

                        return;
                    }

                    setTextStatus1(getString(R.string.fast_play_button));

                    //Status bar and player status
                    if (mPlayerState == 5)
                        currentStep = 1;
                    // The step cap works the same way as for reverse fast. After fast reverse
                    // (state 5) the count restarts at 1, so the first press sends step 2. Presses
                    // at step 7 are ignored. Play, reverse play and latest reset currentStep to 1,
                    // but pause does not.
                    if (currentStep >= 7)
                        return;
                    currentStep++;

                    myMediaPlay.playControl(4, currentStep, null);

                    setTextStatus2("STEP" + currentStep);
                    mPlayerState = 4;
                } catch (Exception e) {
                    SVLog.log("SvPlayDetailActivity", "30秒送り異常です");
                    e.printStackTrace();
                }
            }
        });
        mBtnRevComa.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "逆コマ送りボタンが押下");
                    // The state is set before the device check, so on seek-type devices frame
                    // reverse changes only the state and the status text.
                    mPlayerState = 7;
                    setTextStatus1(getString(R.string.reverse_coma_button));
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        return;
                    }
                    myMediaPlay.playControl(7, 1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mBtnNextComa.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "コマ送りボタンが押下");
                    // As with frame reverse, seek-type devices get no command here.
                    mPlayerState = 6;
                    setTextStatus1(getString(R.string.coma_button));
                    if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 0
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 2
                            || SVSettingInfoManager.getCurrentActiveDevice().getType() == 3
                            || SVSettingInfoManager.getCurrentActiveDevice().getModeType() == 5) {
                        return;
                    }
                    myMediaPlay.playControl(6, 1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mBtnLatest.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                try {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SVLog.log("SvPlayDetailActivity", "最新再生ボタンが押下");

                    // Repeated presses return here. State 10 is kept on seek-type devices too,
                    // even though nothing is sent for them.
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
                    // Latest restores the same button set as play before sending command 10.
                    setTextStatus2("STEP1");
                    mBtnRevPlay.setEnabled(true);
                    mBtnPause.setEnabled(true);
                    mBtnRevSkip.setEnabled(true);
                    mBtnRevFast.setEnabled(true);
                    mBtnNextFast.setEnabled(true);
                    mBtnNextSkip.setEnabled(true);
                    mBtnNextComa.setEnabled(false);
                    mBtnRevComa.setEnabled(false);

                    myMediaPlay.playControl(10, 1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        buttonDateTime.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTimeZone(timeLineTimeZone);
                calendar.setTimeInMillis(GlobalManager.getInstance().getTimelineData());
                // HOUR is the 12-hour value (0 to 11), so AM_PM has to go to the picker with it.
                // For example, 15:20 is passed as 3 with PM.
                int hour = calendar.get(Calendar.HOUR);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                int amPM = calendar.get(Calendar.AM_PM);
                SVTimePicker mTimePicker_timeline = new SVTimePicker(SvPlayDetailActivity.this, dialogSearchView, hour, minute, second, amPM);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is 0-based while the picker takes 1 to 12. For example, March is
                // 2 here and is passed as 3.
                SvDatePicker mDatePicker_timeline = new SvDatePicker(SvPlayDetailActivity.this, dialogSearchView, year, month + 1, dayOfMonth);
                AlertDialog dialog = SvDialogUtils.getInstance().showCommonDialog(SvPlayDetailActivity.this, getString(R.string.OK), getString(R.string.setting_cancel_button), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only years 2008 to 2034 inclusive are searched. Outside that range the
                        // error dialog is shown and dismiss() is not called from this handler.
                        if (mDatePicker_timeline.getYear() <= 2034 && mDatePicker_timeline.getYear() >= 2008) {
                            Calendar date = GregorianCalendar.getInstance();
                            // Calendar.set() only stores the fields. They become millis at
                            // getTimeInMillis(), after the zone has been changed, so the entered
                            // wall time is read in timeLineTimeZone. The millisecond field is left
                            // as getInstance() set it. The month goes back to the 0-based Calendar
                            // form here.
                            date.set(mDatePicker_timeline.getYear(), mDatePicker_timeline.getMonth() - 1, mDatePicker_timeline.getDayOfMonth(), mTimePicker_timeline.getHour(), mTimePicker_timeline.getMinute(), mTimePicker_timeline.getSecond());
                            date.setTimeZone(timeLineTimeZone);
                            mTimeView.setCurrentTime(date.getTimeInMillis());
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

        tvSearchEvent.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Type 1 devices, except mode type 5, keep playing the search view. Playback is
                // paused first unless it is already paused or frame-stepping. The earlier state is
                // saved in mPlayerStateBefore before that pause.
                if (mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5) {
                    try {
                        mPlayerStateBefore = mPlayerState;
                        if (mPlayerState != 3 && mPlayerState != 6 && mPlayerState != 7) {
                            myMediaPlay.playControl(3, 1, null);
                        }

                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                    openSearchView();
                } else {
                    // Other devices switch the search mode to event, force a pause, and open
                    // SvPlaySearchView on the root layout.
                    isSearchTime = false;
                    setStatusSearch();
                    try {
                        myMediaPlay.playControl(3, null, null);
                        mPlayerState = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CameraSearchDate mSearchDate = SVSettingInfoManager.getInstance().getCameraSearchCacheDate(mCameraSettingInfo.getHostAddress());
                    // The start date is chosen in this order: the cached search date for this
                    // host, then the current play time, then the current time.
                    Date currentDate = new Date();
                    if (myMediaPlay != null) {
                        currentDate = myMediaPlay.getCurrentPlayDateTime();
                    }
                    if (mSearchDate != null && mSearchDate.getSearchDate() != null) {
                        currentDate = mSearchDate.getSearchDate();
                    }
                    CameraExInfo cameraExInfo = mCameraSettingInfo.getCameraExInfo();
                    // Without CameraExInfo, the search view is built as single-stream, so false is
                    // passed.
                    if (cameraExInfo != null) {
                        mCameraSearchView = new SvPlaySearchView(SvPlayDetailActivity.this, myMediaPlay, currentDate, mCameraSettingInfo, cameraExInfo.getSdPlayStreamNumber() >= 2);
                    } else {
                        mCameraSearchView = new SvPlaySearchView(SvPlayDetailActivity.this, myMediaPlay, currentDate, mCameraSettingInfo, false);
                    }
                    mCameraSearchView.show(SvPlayDetailActivity.this.parent);
                }

            }
        });

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Opening search shows the timeline and leaves view_4 as the only visible group of
                // the four.
                isSearchPanelVisible = true;
                mTimeView.setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.GONE);
                mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.VISIBLE);

            }
        });

        mBtnCapture.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Request code 1 is used for capture and 2 for download. This keeps the two
                // permission requests apart when the result comes back.
                SvPermissionUtils.checkPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new SvPermissionUtils.PermissionCheckCallBack() {

                    @Override
                    public void onHasPermission() {

                        try {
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
                                getString(R.string.OK), null, false, (dialog1, which) -> SvPermissionUtils.requestPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1), null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                        final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, null,
                                getString(R.string.permission_request_message),
                                getString(R.string.OK), "", false,
                                (dialog1, which) -> SvPermissionUtils.requestPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1),
                                null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                });

            }
        });
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                // A press while a download is running returns before lastClickTime is updated, so
                // it does not restart the 1 s window.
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
                                getString(R.string.OK), null, false, (dialog1, which) -> SvPermissionUtils.requestPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2), null);

                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                        final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvPlayDetailActivity.this, null,
                                getString(R.string.download_permission_request_message),
                                getString(R.string.OK), "", false,
                                (dialog1, which) -> SvPermissionUtils.requestPermission(SvPlayDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2),
                                null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);

                    }
                });
            }
        });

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
                // Only the live/play switch is always restored. Transcode is shown only for type 1
                // devices other than mode type 5 with transcode play enabled. Stream switching is
                // shown only for the other devices with at least two SD streams. In every other
                // case these buttons stay GONE as the save panel left them.
                mBtnSwitchPlayLive.setVisibility(View.VISIBLE);

                CameraExInfo mCameraExInfo = mCameraSettingInfo.getCameraExInfo();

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

}
