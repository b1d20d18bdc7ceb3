package com.zennolor.psn.android.nwcam.ui.play;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.widget.SVTimePicker;
import com.zennolor.psn.android.nwcam.widget.SvDatePicker;
import com.zennolor.psn.android.nwcam.widget.SvPlayerViewTouchHelper;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDDownloadConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordOption;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity implements the adapter's item-click listener interface, so it can register itself
 * as the listener without a separate callback object.
 */
public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {
    private String[] mBitrateModes;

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
    private SvPlayDownloadView mPlayDownloadView;
    private Button mBtnSave;
    private LinearLayout mSavePanelStatusTop;
    private Button mBtnGoSearch;
    private LinearLayout mRecordSearchView;
    private Button mBtnCancelSearch;

    private SvPlayAuthenticateView mAuthenticateView;

    private List<Camera> mCameraList;
    private SvPlaySearchView mCameraSearchView;
    private IPVDevice myDevice;
    private IPVMediaPlay myMediaPlay;

    // for Dialogs
    private AlertDialog settingTranscodeAlertDialog;
    private AlertDialog sdDownloadingDialog;
    private AlertDialog sdDownloadStopDialog;

    private IPVSDRecordInformation mRecordInfo;
    private IPVSDRecordOption mRecordOpt;
    private IPVSDDownloadConfig mSdDownloadConfig;
    private Camera mCameraSettingInfo;

    private View buttonDateTime;
    private View dialogSearchView;
    private int mAuthenticateTimes;
    private LinearLayout mControlPanel;
    private LinearLayout mControlPanelStatusTop;
    private int mPlayerState;
    private int mPlayerStateBefore;
    private LinearLayout mPlayerViewControlPanel;
    /**
     * These have package-private access, with no private modifier, so other classes in this
     * package can read and write them directly.
     */
    int mRecyclerViewHeight;
    int mRecyclerViewWidth;
    private SvTimeLineView mTimeView;
    private ConstraintLayout mTitlebar;
    private int oldBitrate;
    private int oldPlaybackMode;
    private int oldProfile;
    private TextView tvSearchEvent;
    private TextView tvSearchEventLine;
    private TextView tvSearchTime;
    private TextView tvSearchTimeLine;
    /**
     * The first letter here is the full-width ｍ, not ASCII m. Every reference must use that same
     * character, or it names a different identifier that is not declared.
     */
    private LinearLayout ｍPlayerViewGroup;
    private final String TAG;
    private int currentPosition;
    private FrameLayout parent;
    private int currentStep;
    /**
     * These ints are final instance fields, not static constants. Each must be assigned exactly
     * once on every construction path and can never be reassigned afterwards.
     */
    private final int SEEK_BAR_STOP;
    private final int SEEK_BAR_UPDATE;
    private final int TOP_TIME_STOP;
    private final int TOP_TIME_UPDATE;
    private final int RECORDER_TIME_STOP;
    private final int RECORDER_TIME_UPDATE;
    private final int LEFTTOP;
    private final int RIGHTTOP;
    private final int LEFTBOTTOM;
    private final int RIGHTBOTTOM;
    private boolean isTransCodeBtn;
    /**
     * These three are boxed Integer fields, so they can hold null. Unboxing a null one into an int
     * throws NullPointerException, so check for null before any arithmetic or int assignment.
     */
    private Integer iPlaybackMode;
    private Integer iTranscodeProfile;
    private Integer iTranscodeBitrate;
    private int selectMode;
    private int selectProfile;
    private int selectBitrate;
    private boolean isSdDownloadStart;
    private final String PERMISSION_WRITE_EXTERNAL_STORAGE;
    private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_CAPTURE;
    private final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_DOWNLOAD;
    private long mVideoTime;
    private int mSeekBarTiming;
    private int mSeekBarTimingBefore;
    private int mImageType;
    private boolean mIsSearchDate;
    private Date mSearchTime;
    private Date mGetCurrentTime;
    private boolean isRequestSDRecording;
    private String mEncryptionPwd;
    private IPVMediaPlay mDownloadMedia;
    private boolean isCancelSDDownload;
    private int mTimingOffset;
    private int mScrolled;
    private boolean isRecordSearchViewVisible;
    private boolean isPlayerSaveControlPanelVisible;
    private boolean isSearchPanelVisible;
    private long lastClickTimeTranscode;
    private long mDownloadProgress;
    private int mDownloadTotal;
    private boolean mIsScrollSearch;
    private boolean isSearching;
    private TimeZone timeLineTimeZone;
    private boolean isSearchTime;
    /**
     * These listener fields are also package-private, so any class in this package can read or
     * replace them.
     */
    IPVMediaPlay.IPVMediaPlayListener mediaPlayListener;
    IPVMediaPlay.IPVDownloadListener mDownloadListener;
    private Handler mDownloadProcessHandler;
    /**
     * This is typed as the base Dialog class, so it can hold an AlertDialog or any other Dialog
     * subclass. Code using it sees only the base Dialog methods unless it casts.
     */
    private Dialog dialog;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    private Handler mHandlerUpdateSeekBar;
    private Handler mHandlerUpdateRecorderTime;

}
