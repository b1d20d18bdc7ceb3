package com.zennolor.psn.android.nwcam.ui.play;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.widget.SvRecyclerView;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback screen for the selected camera: builds the portrait or landscape layout,
 * applies the theme, shows error dialogs and starts playback.
 */
public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener {

    private List<Camera> mCameraList;

    private SvPlayDetailAdapter mAdapter;

    private Camera mCameraSettingInfo;

    private int currentPosition;

    private LinearLayout mControlPanelStatusTop;

    private LinearLayout mSavePanelStatusTop;

    private TextView mTxtStatus1;
    private TextView mTxtStatus2;
    private TextView mTxtStatus3;
    private TextView mTxtStatus4;
    private LinearLayout mSavePanel;

    private FrameLayout parent;

    private SvRecyclerView mRecyclerView;

    private LinearLayout ｍPlayerViewGroup;

    private ImageButton mBtnSaveBack;

    private LinearLayout mRecordSearchView;

    private ConstraintLayout mTitlebar;

    private String[] mBitrateModes;

    private int mImageType;

    private IPVSDRecordInformation mRecordInfo;
    private IPVSDRecordOption mRecordOpt;

    private boolean isTransCodeBtn;
    private Integer iPlaybackMode;
    private Integer iTranscodeProfile;
    private Integer iTranscodeBitrate;

    public void setRecordInfo(IPVSDRecordInformation mRecordInfo) {
        this.mRecordInfo = mRecordInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before initLayout() inflates any views, or the inflated layouts
        // will not pick up the theme's attributes.
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());

        // This is read before initLayout(), which uses it as the index to choose
        // mCameraSettingInfo from the camera list.
        currentPosition = GlobalManager.getInstance().getPlayListItemPosition();

        int orientation = this.getResources().getConfiguration().orientation;
        initLayout(orientation);

        // Type 0 or 2, or an active device in mode 5, plays from the camera's SD card. Type 3 gets
        // the "not supported" dialog, and every other type starts playback directly.
        if (0 == mCameraSettingInfo.getType()
                || 2 == mCameraSettingInfo.getType()
                || 5 == SVSettingInfoManager.getCurrentActiveDevice().getModeType()) {
            String cameraExId = mCameraSettingInfo.getCameraExId();
            // Without a camera ex ID there is no SD source. The player view is still attached so
            // the screen has content, then an error dialog is shown.
            if (TextUtils.isEmpty(cameraExId)) {
                if (ｍPlayerViewGroup == null) {
                    ｍPlayerViewGroup = new LinearLayout(this);
                }
                ｍPlayerViewGroup.removeAllViews();
                mAdapter.attachView(ｍPlayerViewGroup, currentPosition);

                //Show Camera Error
                if(!TextUtils.isEmpty(mCameraSettingInfo.getError())){
                    // The error text must parse as an integer, or Integer.valueOf throws. These
                    // three codes get the certificate dialog with a code-specific message; any
                    // other code gets the generic connection error.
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
                // This returns early, so isTransCodeBtn is not reset at the end of onCreate on
                // this path.
                return;
            } else {
                CameraExInfo info = mCameraSettingInfo.getCameraExInfo();
                // If the camera ex info is null, neither playback nor a dialog happens.
                if (null != info) {
                    if (info.isEnableSDPlay()) {
                        if (null == mRecordOpt) {
                            mRecordOpt = new IPVSDRecordOption();
                        }

                        // The record option is filled in before playStart() is called.
                        mRecordOpt.recordType = 2;
                        mRecordOpt.sdrecStream = 1;
                        mRecordOpt.sdrecDrive = 0;

                        playStart();
                    } else {
                        String title = getString(R.string.error_dialog_title);
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, title, getString(R.string.not_support_sd_card), getString(R.string.OK), null, false, new DialogInterface.OnClickListener() {
                            // The error-state reset is deferred until the user taps OK, and it
                            // also clears isSearching.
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
            playStart();
        } else {
            // The record option is filled in even though this branch never starts playback.
            if (null == mRecordOpt) {
                mRecordOpt = new IPVSDRecordOption();
            }

            mRecordOpt.recordType = 2;
            mRecordOpt.sdrecStream = 1;
            mRecordOpt.sdrecDrive = 0;

            AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, "", getString(R.string.not_support_onvif_play), getString(R.string.OK), null, false, new DialogInterface.OnClickListener() {
                // Unlike the SD-card dialog, this listener leaves isSearching unchanged.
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

        // Once the first layout is built, later initLayout() calls read the playback mode from the
        // camera again until isTransCodeBtn is set.
        isTransCodeBtn = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change, including focus loss, so the exclusion areas follow the
        // current view size.
        mRecyclerViewHeight = mRecyclerView.getHeight();
        mRecyclerViewWidth = mRecyclerView.getWidth();
        List<Rect> exclueRectList = new ArrayList<>();
        // There are two strips at the left and right edges, each 100 px wide and 200 dp tall,
        // centred vertically. For a height of 1000 px with dp2px(100) = 300, the strip covers y
        // 200 to 800. The width is raw pixels, but the height is converted from dp.
        Rect rect1 = new Rect(0, mRecyclerViewHeight / 2 - SvCommonUtils.dp2px(100), 100, mRecyclerViewHeight / 2 + SvCommonUtils.dp2px(100));
        Rect rect2 = new Rect(mRecyclerViewWidth - 100, mRecyclerViewHeight / 2 - SvCommonUtils.dp2px(100), mRecyclerViewWidth, mRecyclerViewHeight / 2 + SvCommonUtils.dp2px(100));
        exclueRectList.add(rect1);
        exclueRectList.add(rect2);
        // Gesture exclusion rects exist only from API 29. On older versions, system back gestures
        // are not excluded here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            mRecyclerView.setSystemGestureExclusionRects(exclueRectList);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This value is written again on every resume, not only on the first start.
        SVSpUtils.put("PN", "TA", 1).apply();
    }

    int mRecyclerViewWidth;
    int mRecyclerViewHeight;

    private View dialogSearchView;

    private LinearLayout mPlayerViewControlPanel;

    private SeekBar mSeekBar;

    private boolean isSearchPanelVisible = false;
    private boolean isSearching;

    private Dialog dialog;

    /**
     * initialize different layout according to current orientation
     *
     * @param orientation current Screen Orientation
     */
    private void initLayout(final int orientation) {
        // The bitrate labels are loaded before any of the status setters below run.
        mBitrateModes = this.getResources().getStringArray(R.array.transcode_bitrate);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View playerView = null;
        // This is cleared so that each call binds only to the panel of the layout it inflates.
        mPlayerViewControlPanel = null;

        dialogSearchView = inflater.inflate(R.layout.search_dialog, null, false);

        try {
            // A device of type 1 takes the camera list from the recorder manager. Any other device
            // uses the camera manager.
            if (SVSettingInfoManager.getCurrentActiveDevice().getType() == 1) {
                mCameraList = SvDeviceRecorderManager.getInstance(this.getApplicationContext()).getRecorderCameraList();
            } else {
                mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
            }

            // currentPosition must be inside the list bounds. Otherwise get() throws, and the
            // catch below closes the screen.
            mCameraSettingInfo = mCameraList.get(currentPosition);

            // Landscape is shown fullscreen.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //画面を全画面表示（フルスクリーン）にする
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Only type 1 cameras outside mode 5 choose between the normal and transcode
                // layouts. All others use the svrtsp layout, which is the only one that binds
                // mSeekBar here.
                if (1 == mCameraSettingInfo.getType()
                        && 5 != mCameraSettingInfo.getModeType()) {
                    int playbackMode = 0;
                    if (!this.isTransCodeBtn) {
                        playbackMode = mCameraSettingInfo.getPlaybackMode();

                        iPlaybackMode = mCameraSettingInfo.getPlaybackMode();
                        iTranscodeProfile = mCameraSettingInfo.getSmartPlaybackProfile();
                        iTranscodeBitrate = mCameraSettingInfo.getSmartPlaybackBitrate();
                    }else{
                        // When isTransCodeBtn is true, iPlaybackMode must have been set by an
                        // earlier pass, or unboxing it throws.
                        playbackMode = iPlaybackMode;
                    }

                    // Mode 3 uses the transcode layout, which has the extra status 3 and 4 fields.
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
                    playerView = inflater.inflate(R.layout.player_landscape_svrtsp, null, false);
                    mPlayerViewControlPanel = playerView.findViewById(R.id.player_lanscape_svrtsp_control_panel);
                    mSeekBar = mPlayerViewControlPanel.findViewById(R.id.seek_bar_lanscape);

                }
                mSavePanel = playerView.findViewById(R.id.player_save_landscape_control_panel);

                mControlPanelStatusTop = mPlayerViewControlPanel.findViewById(R.id.control_panel_status_top);
                mSavePanelStatusTop = mSavePanel.findViewById(R.id.save_panel_status_top);

                // In landscape the control panel starts hidden. In portrait it keeps the
                // visibility set in the layout.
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
            // The search panel state is kept across re-inflation. The search view shows view_4 and
            // the timeline in place of view_1 to view_3.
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

            playerView.setKeepScreenOn(true);

            mTitlebar = playerView.findViewById(R.id.titlebar);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mTitlebar.setVisibility(View.GONE);
            }

            mTxtStatus1 = playerView.findViewById(R.id.control_panel_status1);
            mTxtStatus2 = playerView.findViewById(R.id.control_panel_status2);


            mBtnSaveBack = playerView.findViewById(R.id.save_back);
            if(1 == mCameraSettingInfo.getType()
                    && 5 != mCameraSettingInfo.getModeType()){
                // The search view is bound only for recorder cameras. Otherwise it keeps any value
                // from an earlier call.
                mRecordSearchView = playerView.findViewById(R.id.search_view);
            }

            parent = playerView.findViewById(R.id.player_view);
            // Transcode layouts host the player under a different ID, so that ID is tried when
            // player_view is missing.
            if (null == parent) {
                parent = playerView.findViewById(R.id.player_transcode_view);
            }

            // Theme modes 0 and 1 set the arrow icons and panel backgrounds. Any other mode keeps
            // the layout defaults.
            if (ThemeManager.getInstance().getCurrentThemeMode() == 0) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBtnSaveBack.setImageResource(R.drawable.left_arrow_lw);
                } else {
                    // The status top backgrounds are changed only in portrait.
                    mControlPanelStatusTop.setBackground(getDrawable(R.drawable.background_player_control_panel_top_light));
                    mSavePanelStatusTop.setBackground(getDrawable(R.drawable.background_player_control_panel_top_light));
                    mBtnSaveBack.setImageResource(R.drawable.left_arrow_pw);
                }
                mTxtStatus1.setTextColor(getResources().getColor(R.color.default_control_panel_text_dark));
                if (mSeekBar != null) {
                    mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_process_light));
                }

            } else if (ThemeManager.getInstance().getCurrentThemeMode() == 1) {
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

            // The save panel always starts hidden, whatever the layout file sets.
            mSavePanel.setVisibility(View.GONE);

            initPanelItem(playerView);

            initRecyclerView(playerView);

            if (1 == mCameraSettingInfo.getType()
                    && 5 != mCameraSettingInfo.getModeType()) {
                CameraExInfo info = mCameraSettingInfo.getCameraExInfo();
                if (null != info) {
                    // Recorder cameras are titled by their index in the recorder. If the ex info
                    // is null, no title is set.
                    setTitleBar(String.format(this.getString(R.string.streaming_title), String.valueOf(info.getCameraIndexInRecord())), playerView);
                }
            } else {
                // Other cameras use the 1-based list position, so position 0 shows "1".
                setTitleBar(String.format(this.getString(R.string.streaming_title), String.valueOf(GlobalManager.getInstance().getPlayListItemPosition() + 1)), playerView);
            }
            //画面の設定
            setContentView(playerView);

            // changeTitleView() and initSeekBar() run only after setContentView(playerView).
            changeTitleView();

            initSeekBar();

        } catch (Exception e) {
            e.printStackTrace();
            SVLog.log("SvPlayDetailActivity", "レイアウト初期化エラー発生：" + e.getMessage());
            // finish() only schedules the close. The code after this block, and the rest of
            // onCreate, still run.
            finish();
        }

        // The key defaults to false when no setting is stored.
        boolean isAppop = (boolean) SVSettingInfoManager.getInstance().getSettingValueByKey("APPOP", false);
        if (true == isAppop) {
            // This looks up the view in the content view just set. It returns null for layouts
            // without player_transcode_view, so the info overlay is added only to transcode
            // layouts.
            FrameLayout transcodeViewWnd = (FrameLayout) this.findViewById(R.id.player_transcode_view);
            View transcodeInfoView = inflater.inflate(R.layout.player_transcode_info, null, false);
            if (null != transcodeViewWnd) {
                transcodeViewWnd.addView(transcodeInfoView);
            }
        }
    }
}
