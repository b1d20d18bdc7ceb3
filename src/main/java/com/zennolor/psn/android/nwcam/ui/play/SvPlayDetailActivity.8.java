package com.zennolor.psn.android.nwcam.ui.play;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Plays a recorded clip with a seek bar, a time line, and optional date and title overlays placed
 * in one of four corners.
 */
public class SvPlayDetailActivity extends AppCompatActivity
        implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {

    private FrameLayout parent;

    private IPVMediaPlay myMediaPlay;
    private IPVSDRecordInformation mRecordInfo;
    private SeekBar mSeekBar;
    private SvTimeLineView mTimeView;
    private int mSeekBarTiming = 0;
    private int mSeekBarTimingBefore;
    private long mVideoTime;
    private String mEncryptionPwd;
    private Camera mCameraSettingInfo;
    private SvPlayAuthenticateView mAuthenticateView;
    private int mTimingOffset = 0;
    // While true, the time line view is not moved to the current play position.
    private boolean isSearching = false;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    /**
     * The password is kept even if the player rejects it, since it is stored first. Exceptions are
     * printed and not rethrown.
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
     * Creates the view once and reuses it on later calls.
     */
    private void showAuthenticateView() {
        if (mAuthenticateView == null) {
            mAuthenticateView = new SvPlayAuthenticateView(this);
        }
        mAuthenticateView.show(parent);
    }

    private void updateDataFromForSeekBar() {
        Date currentTime = myMediaPlay.getCurrentPlayDateTime();
        if (null == currentTime) {
            return;
        }

        SVLog.log("SvPlayDetailActivity", "getCurrentTime:" + currentTime.toString());

        // Seconds from record start, shifted by mTimingOffset seconds. Example: start 10:00:00,
        // offset 5, current 10:01:10 gives 65.
        mSeekBarTiming = (int) ((currentTime.getTime()
                                 - (mRecordInfo.getDateTimeFrom().getTime() + mTimingOffset * 1000)) / 1000L);

        // At the last second (mVideoTime - 1), move to mVideoTime if this is the first update or
        // the position did not advance, so the bar can reach its end. Example: with mVideoTime 60,
        // a previous 58 and now 59 stays 59, and a second 59 becomes 60.
        if (mSeekBarTiming == (int) mVideoTime - 1) {
            if (mSeekBarTimingBefore == -1
                    || mSeekBarTimingBefore >= mSeekBarTiming) {
                mSeekBarTiming++;
            }
        }
        mSeekBarTimingBefore = mSeekBarTiming;

        // Clamp to 0..mVideoTime, the range given to setMax in initSeekBar.
        if (0 > mSeekBarTiming) {
            mSeekBarTiming = 0;
        } else if (mSeekBarTiming > mVideoTime) {
            mSeekBarTiming = (int) mVideoTime;
        }

        String format;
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

        // While searching, the time line keeps the user's position instead of following playback.
        if (!isSearching) {
            mTimeView.setCurrentTime(currentTime.getTime());
        }
    }

    /**
     * Moves only the time line, and leaves the seek bar and text unchanged.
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

    private void initSeekBar() {
        // Does nothing without record info or while the seek bar is not visible.
        if (null == mRecordInfo || null == mSeekBar || View.VISIBLE != mSeekBar.getVisibility()) {
            return;
        }
        // -1 marks that no position has been computed yet for the end-of-record check.
        mSeekBarTimingBefore = -1;
        // Record length in whole seconds. Example: 10:00:00 to 10:05:30 gives 330.
        mVideoTime = (mRecordInfo.getDateTimeTo().getTime() - mRecordInfo.getDateTimeFrom().getTime()) / 1000L;
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mSeekBar.setMax((int) mVideoTime);
        mSeekBar.setProgress(mSeekBarTiming);
    }

    /**
     * display_date 0 hides all date views, and 1 to 4 choose left top, right top, left bottom or
     * right bottom. Any other value leaves the views as they are.
     */
    private void changeTimeView() {
        TextView timeViewLT = (TextView) findViewById(R.id.time_left_top);
        TextView timeViewLB = (TextView) findViewById(R.id.time_left_bottom);
        TextView timeViewRT = (TextView) findViewById(R.id.time_right_top);
        TextView timeViewRB = (TextView) findViewById(R.id.time_right_bottom);

        String format = "";
        int displayTimePostion = 0;
        // An unset value counts as 0, so no date is shown.
        displayTimePostion = SVSettingInfoManager.getInstance().getSettingValueByKey("display_date", 0);
        if (displayTimePostion != 0) {
            // Without a current play time the chosen corner shows an empty string.
            Date currentTime = myMediaPlay.getCurrentPlayDateTime();
            if (currentTime != null) {
                long dateMillis = currentTime.getTime();
                if (false == myMediaPlay.isSummerTime()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    TimeZone tz = TimeZone.getTimeZone(myMediaPlay.getTimeZone());
                    sdf.setTimeZone(tz);
                    format = sdf.format(dateMillis);
                } else {
                    // In summer time the displayed clock is one hour ahead and marked with '*'.
                    // Example: 12:00:00 in the camera zone shows as "*13:00:00".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd '*'HH:mm:ss");
                    TimeZone tz = TimeZone.getTimeZone(myMediaPlay.getTimeZone());
                    sdf.setTimeZone(tz);
                    format = sdf.format(dateMillis + 3600L * 1000L);
                }
            }
        }
        if (displayTimePostion == 0) {
            timeViewLT.setVisibility(View.GONE);
            timeViewLB.setVisibility(View.GONE);
            timeViewRT.setVisibility(View.GONE);
            timeViewRB.setVisibility(View.GONE);
        } else if (displayTimePostion == 1) {
            // A view left INVISIBLE is neither shown nor updated, only GONE or VISIBLE ones are.
            if (timeViewLT.getVisibility() == View.GONE || timeViewLT.getVisibility() == View.VISIBLE) {
                timeViewLT.setVisibility(View.VISIBLE);
                timeViewLT.setText(format);
            }
            timeViewLB.setVisibility(View.GONE);
            timeViewRT.setVisibility(View.GONE);
            timeViewRB.setVisibility(View.GONE);

        } else if (displayTimePostion == 2) {
            if (timeViewRT.getVisibility() == View.GONE || timeViewRT.getVisibility() == View.VISIBLE) {
                timeViewRT.setVisibility(View.VISIBLE);
                timeViewRT.setText(format);
            }
            timeViewLT.setVisibility(View.GONE);
            timeViewLB.setVisibility(View.GONE);
            timeViewRB.setVisibility(View.GONE);
        } else if (displayTimePostion == 3) {
            if (timeViewLB.getVisibility() == View.GONE || timeViewLB.getVisibility() == View.VISIBLE) {
                timeViewLB.setVisibility(View.VISIBLE);
                timeViewLB.setText(format);
            }
            timeViewLT.setVisibility(View.GONE);
            timeViewRT.setVisibility(View.GONE);
            timeViewRB.setVisibility(View.GONE);
        } else if (displayTimePostion == 4) {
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
     * display_title uses the same 0 to 4 corner mapping as display_date. An unset value hides the
     * title.
     */
    private void changeTitleView() {

        TextView titleViewLT = (TextView) findViewById(R.id.title_left_top);
        TextView titleViewLB = (TextView) findViewById(R.id.title_left_bottom);
        TextView titleViewRT = (TextView) findViewById(R.id.title_right_top);
        TextView titleViewRB = (TextView) findViewById(R.id.title_right_bottom);

        String mTitle = "";

        Camera camera = mCameraSettingInfo;
        mTitle = camera.getTitle();

        // A missing title is shown as empty text.
        if (null == mTitle) {
            mTitle = "";
        }

        int displayTitle = SVSettingInfoManager.getInstance().getSettingValueByKey("display_title", 0);

        if (null != mTitle) {
            if (displayTitle == 0) {
                titleViewLT.setVisibility(View.GONE);
                titleViewLB.setVisibility(View.GONE);
                titleViewRT.setVisibility(View.GONE);
                titleViewRB.setVisibility(View.GONE);
            } else if (displayTitle == 1) {
                if (titleViewLT.getVisibility() == View.GONE || titleViewLT.getVisibility() == View.VISIBLE) {
                    titleViewLT.setVisibility(View.VISIBLE);
                    titleViewLT.setText(mTitle);
                }
                titleViewLB.setVisibility(View.GONE);
                titleViewRT.setVisibility(View.GONE);
                titleViewRB.setVisibility(View.GONE);

            } else if (displayTitle == 2) {
                if (titleViewRT.getVisibility() == View.GONE || titleViewRT.getVisibility() == View.VISIBLE) {
                    titleViewRT.setVisibility(View.VISIBLE);
                    titleViewRT.setText(mTitle);
                }
                titleViewLT.setVisibility(View.GONE);
                titleViewLB.setVisibility(View.GONE);
                titleViewRB.setVisibility(View.GONE);
            } else if (displayTitle == 3) {
                if (titleViewLB.getVisibility() == View.GONE || titleViewLB.getVisibility() == View.VISIBLE) {
                    titleViewLB.setVisibility(View.VISIBLE);
                    titleViewLB.setText(mTitle);
                }
                titleViewLT.setVisibility(View.GONE);
                titleViewRT.setVisibility(View.GONE);
                titleViewRB.setVisibility(View.GONE);
            } else if (displayTitle == 4) {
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
}
