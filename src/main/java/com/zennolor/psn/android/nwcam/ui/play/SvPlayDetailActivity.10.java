package com.zennolor.psn.android.nwcam.ui.play;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvPermissionUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Playback screen for one recorded camera. It switches the control panel between rows 1 to 3 and
 * the search row 4, and drives the player through IPVMediaPlay.
 */
public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {

    private boolean isSearching = false;
    private boolean isSearchTime = false;

    private Camera mCameraSettingInfo;

    private IPVMediaPlay myMediaPlay;

    private IPVSDRecordInformation mRecordInfo;
    private IPVSDRecordOption mRecordOpt;

    private int mPlayerState = 0;
    private int mPlayerStateBefore = 0;
    private boolean mIsScrollSearch = false;
    private LinearLayout mPlayerViewControlPanel;
    private SvPlaySearchView mCameraSearchView;
    private SvPlayDownloadView mPlayDownloadView;

    private ImageButton mBtnSwitchStream;
    private ImageButton mBtnTranseCode;
    private Button mBtnRevPlay;
    private Button mBtnPause;
    private Button mBtnPlay;
    private Button mBtnRevSkip;
    private Button mBtnNextSkip;
    private Button mBtnRevComa;
    private Button mBtnNextComa;
    private Button mBtnRevFast;
    private Button mBtnNextFast;
    private Button mBtnLatest;
    private Button mBtnCapture;
    private Button mBtnSave;
    private Button mBtnSearch;
    private Button mBtnDownload;

    private TextView tvTime;
    private TextView tvDate;
    private TextView mTxtStatus3;
    private int currentStep;
    private Integer iTranscodeProfile;

    private int mTimingOffset;
    private TimeZone timeLineTimeZone;

    private Dialog dialog;
    private boolean isSearchPanelVisible = false;

    private SeekBar mSeekBar;

    private SvTimeLineView mTimeView;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DOWNLOAD = 2;


    public int getresId(String resName) {
        Context myContext = getBaseContext();
        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        return getResources().getIdentifier(resName, "drawable", myContext.getPackageName());
    }

    /**
     * Set the transcode profile display text
     */
    private void setTextStatus3() {
        try {
            // A null profile or an index outside 0..2 throws here. The catch below logs it and
            // leaves the status text unchanged.
            int iStatus = iTranscodeProfile;
            CharSequence[] status = new CharSequence[3];

            // Index order matches the profile value: 0 move, 1 standard, 2 quality.
            status[0] = (String) getResources().getText(R.string.profile_move);
            status[1] = (String) getResources().getText(R.string.profile_standard);
            status[2] = (String) getResources().getText(R.string.profile_quality);
            mTxtStatus3.setText(status[iStatus]);
        } catch (Exception e) {
            SVLog.debug("SvPlayDetailActivity", "setTextStatus3 exception " + e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Request code 1 captures the current frame and saves it once permission is granted.
            // Request code 2 starts the download.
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
                    // When the user has denied permission and chosen not to be asked again, the
                    // only route left is the app settings screen, which the OK button opens.
                    AlertDialog alertDialog = svDialogUtils.showDialog(SvPlayDetailActivity.this, null, getString(R.string.permission_request_message), getString(R.string.OK), null, false, (dialog, which) -> SvPermissionUtils.toAppSetting(SvPlayDetailActivity.this), null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }


            });
        } else if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DOWNLOAD) {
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

    @Override
    public void onBackPressed() {
        // Type 1 outside mode type 5 uses the timeline panel and the download view. Every other
        // device uses the search view instead.
        if (mCameraSettingInfo.getType() == 1 && mCameraSettingInfo.getModeType() != 5) {
            if (mPlayerViewControlPanel.findViewById(R.id.view_4).getVisibility() == View.VISIBLE) {
                isSearchPanelVisible = false;
                // Back first closes the search row and timeline, restoring rows 1 to 3. Only a
                // second back leaves the screen.
                mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.VISIBLE);
                mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.GONE);
                mTimeView.setVisibility(View.GONE);
            } else if (null != mPlayDownloadView) {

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
                            // Playback resumes with the state saved before the download view
                            // opened, at the current step.
                            myMediaPlay.playControl(mPlayerStateBefore, currentStep, null);
                        }
                    } catch (IPVException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Thumbnail requests are turned back on in both managers before returning to
                    // the main screen.
                    SvDeviceRecorderManager.getInstance(SvPlayDetailActivity.this).setCanRequestThumb(true);
                    SvDeviceCameraManager.getInstance().setCanRequestThumb(true);
                    final Intent intent = new Intent(this, SvMainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing main activity and closes the
                    // activities above it, instead of stacking a new one.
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
                if (mCameraSearchView.isShow()) {
                    /* Search dialog hide*/
                    try {
                        mPlayerState = 1;
                        mBtnPause.setEnabled(true);
						/* Set the playback speed text */
                        setTextStatus1(getString(R.string.play_button));
                        // Closing the search view restarts normal playback from the current play
                        // position up to the end of the loaded record, then switches the panel to
                        // the search row.
                        myMediaPlay.playControl(1, myMediaPlay.getCurrentPlayDateTime(), mRecordInfo.getDateTimeTo());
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

    public void resetTimingOffset() {
        // -1 is the reset value for the timing offset.
        mTimingOffset = -1;
    }

    private void cameraErrorPanelState(boolean b) {
        // True enables every control except the two frame-step buttons, which stay off until
        // playback stops. False disables everything, including the seek bar when it exists.
        if (b) {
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
     * While the stream is stopped, only frame stepping is enabled. While it runs, stepping is
     * disabled and the other transport buttons are enabled. The play button is not touched here.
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


    public StateListDrawable getImage(String baseImageName, boolean isPortrait, boolean hasFocused) {
        // Resource names are base + state + orientation + theme. For example, "btn" in portrait
        // with theme mode 0 gives "btn_disabled_pw". Theme modes other than 0 and 1 add no suffix.
        String orientation = isPortrait ? "_p" : "_l";
        String themeSuffix = "";
        if (ThemeManager.getInstance().getCurrentThemeMode() == 0) {
            themeSuffix = "w";
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == 1) {
            themeSuffix = "b";
        }
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first state that matches, in the order added, so the
        // disabled image wins over pressed, and pressed wins over normal. Keep this order when
        // adding states.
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
        if (mCameraSettingInfo.getType() != 0 && mCameraSettingInfo.getType() != 2
                && SVSettingInfoManager.getCurrentActiveDevice().getModeType() != 5) {
            isSearching = true;
            Date date = new Date(GlobalManager.getInstance().getTimelineData());
            Calendar calendar = Calendar.getInstance(timeLineTimeZone);
            calendar.setTime(date);
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month,
            // which Calendar.MONTH already is. Reading the fields in timeLineTimeZone and
            // rebuilding them in the device default zone keeps the timeline's wall-clock time
            // rather than the instant, so a year Y is passed as Y - 1900.
            Date retDate = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                    , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            try {
                if (myMediaPlay.isSummerTime()) {
                    // In summer time the target is moved forward by 3600000 ms, which is one hour.
                    retDate.setTime(retDate.getTime() + 3600000);
                }
                myMediaPlay.playControl(11, 1, retDate);
            } catch (IPVException e) {
                e.printStackTrace();
            }
            mPlayerState = 1;
            currentStep = 1;
            setTextStatus1(getString(R.string.play_button));
            setTextStatus2("STEP" + Integer.toString(1));
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // isSearching stays true for one second after the play request, then this
                        // background thread clears it.
                        Thread.sleep(1000);
                        isSearching = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // For type 0 or 2, or mode type 5, the search asks for the SD record list from the
            // timeline date instead of jumping playback, and shows the progress bar until that
            // request completes.
            setProgressBarVisiblity(View.VISIBLE);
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

    public void resetPanel() {
        // Restores control rows 1 to 3 and hides the search row. Unlike the back handler, this
        // leaves the timeline view as it is.
        isSearchPanelVisible = false;
        mPlayerViewControlPanel.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
        mPlayerViewControlPanel.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
        mPlayerViewControlPanel.findViewById(R.id.view_3).setVisibility(View.VISIBLE);
        mPlayerViewControlPanel.findViewById(R.id.view_4).setVisibility(View.GONE);
    }

    public void modifyButton(final String date, final String time) {
        // Posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDate.setText(date);
                tvTime.setText(time);

            }
        });
    }


    public boolean isFishEyeDewarpStatus() {
        // Reports true only when a player exists and its fisheye view state is 2.
        if (myMediaPlay != null && myMediaPlay.getFisheyeViewState() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /* Copies the private video file into DCIM/Camera and deletes the original */
    private void movePrivateToDCIM(String imagePath, String title) {
        OutputStream fos = null;
        FileInputStream fipStream = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Images.Media.TITLE, title);
        // RELATIVE_PATH is a MediaStore column from API 29, so this copy path relies on scoped
        // storage.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri uri = getContentResolver()
                .insert(videoUri, values);
        try {
            fipStream = new FileInputStream(new File(imagePath));
            // If the MediaStore insert returns null, no output stream is opened and nothing is
            // copied.
            if (uri != null) {
                fos = getContentResolver().openOutputStream(uri);
            }
            if (fos != null) {
                // The file is copied in 4096-byte chunks, so memory use does not grow with the
                // video size.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = fipStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (fipStream != null) {
                    fipStream.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                new File(imagePath).delete();
            } catch (IOException e) {
            }
        }
    }








}
