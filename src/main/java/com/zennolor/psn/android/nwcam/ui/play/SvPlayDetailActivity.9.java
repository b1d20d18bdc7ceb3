package com.zennolor.psn.android.nwcam.ui.play;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SmartPlaybackArgumentsHelper;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPlayConfig;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Playback detail screen. Its title-bar transcode button opens a dialog that sets the playback
 * mode, profile and bitrate, and restarts playback when any of them changes.
 */
public class SvPlayDetailActivity extends AppCompatActivity implements SvPlayDetailAdapter.OnSvPlayDetailItemClickListener
{
    IPVMediaPlay.IPVMediaPlayListener mediaPlayListener;
    private Handler mHandlerUpdateSeekBar;
    private IPVMediaPlay myMediaPlay;

    private int oldPlaybackMode;
    private int oldProfile;
    private int oldBitrate;
    private int currentPosition;
    private Integer iPlaybackMode;
    private Integer iTranscodeProfile;
    private Integer iTranscodeBitrate;
    private boolean isTransCodeBtn;
    private int selectMode;
    private int selectProfile;
    private int selectBitrate;
    private long lastClickTimeTranscode;
    private TextView mTxtStatus4;
    private int mPlayerState;
    private LinearLayout ｍPlayerViewGroup;
    private AlertDialog settingTranscodeAlertDialog;
    private SvPlayDetailAdapter mAdapter;
    private String[] mBitrateModes;
    private Camera mCameraSettingInfo;

    /**
     * Builds the transcode settings dialog and wires the click handler of the given button, or of
     * a new ImageButton when v is null. The dialog is built only while settingTranscodeAlertDialog
     * is null. iPlaybackMode, iTranscodeProfile and iTranscodeBitrate must be non-null, because
     * they are unboxed here.
     */
    private ImageButton makeButtonTranscodeDialog(ImageButton v)
    {

        SVLog.log("SvPlayDetailActivity", "SvPlayDetailActivity makeButtonTranscodeDialog Start");
        final WeakReference<SvPlayDetailActivity> svsactivity = new WeakReference<SvPlayDetailActivity>(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        ImageButton btn_transcode;

        if (v == null)
        {
            btn_transcode = new ImageButton(this);
        }
        else
        {
            btn_transcode = v;
        }

        final SvPlayDetailActivity act = this;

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

        if (settingTranscodeAlertDialog == null)
        {
            // The list index is not the mode value: entry 0 is smart (3), entry 1 is normal (1)
            // and entry 2 is low load (2). Any other mode leaves the label, oldPlaybackMode and
            // selectMode unchanged.
            if (iPlaybackMode == 3)
            {
                tv_playback_mode_dialog.setText(getResources().getString(R.string.playback_mode_smart));
                // The old* fields hold the values at build time. OK compares against them, and
                // Cancel restores them.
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

                // Each row listener has its own one-second debounce, so a double tap cannot open
                // two choice dialogs.
                private static final long MIN_CLICK_DELAY_TIME = 1000;
                private long lastClickTime = 0;

                @Override
                public void onClick(View v3)
                {
                    // elapsedRealtime is monotonic, so a change of the wall clock cannot block or
                    // skip the debounce.
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME)
                    {
                        return;
                    }
                    // Only accepted clicks move the timestamp, so clicks are measured from the
                    // last dialog that was opened.
                    lastClickTime = SystemClock.elapsedRealtime();

                    String[] playSelectMode = getResources().getStringArray(R.array.playback_mode);
                    AlertDialog.Builder alertDialogBuilder;
                    // Theme mode 0 selects the light dialog style, and any other value selects the
                    // dark style.
                    if(ThemeManager.getInstance().getCurrentThemeMode() == 0)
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
                    // This size is in scaled pixels, the TextView default unit.
                    title.setTextSize(23);
                    alertDialogBuilder.setCustomTitle(view);
                    // A tap takes effect on the fields at once. Only the outer OK or Cancel
                    // decides whether it is applied or rolled back.
                    alertDialogBuilder.setSingleChoiceItems(playSelectMode, selectMode, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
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

                            // Switching the mode shows or hides the profile and bitrate rows while
                            // the dialog is open.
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

                            // Keeps the list index so the choice dialog opens with this entry
                            // checked.
                            selectMode = which;
                        }
                    });

                    alertDialogBuilder.show();
                }
            });

            // For profiles, the value and the list index are the same.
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
                    if(ThemeManager.getInstance().getCurrentThemeMode() == 0)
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
            // For example, bitrate 4 shows entry 0 and bitrate 0 shows entry 4. iTranscodeBitrate
            // must be in 0..4 and mBitrateModes must hold at least five entries, or the index is
            // out of range.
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
                    if(ThemeManager.getInstance().getCurrentThemeMode() == 0)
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
                            // This is the inverse of the mapping used when building: tapping entry
                            // 1 stores bitrate 3.
                            iTranscodeBitrate = 4 - which;
                            selectBitrate = which;
                            tv_playback_bitrate_dialog.setText(mBitrateModes[which]);
                        }
                    });
                    alertDialogBuilder.show();
                }
            });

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
                                initLayout(getResources().getConfiguration().orientation);
                                Date startDateTime = null;

                                try
                                {
                                    // Captures the play position before stopping, so the new
                                    // session resumes at the same time. If any call in this block
                                    // throws, the rest of the block is skipped and startDateTime
                                    // may stay null, but playback is still configured and started
                                    // below.
                                    startDateTime = myMediaPlay.getCurrentPlayDateTime();

                                    // The old player is stopped and finished before it is
                                    // replaced. The listener is set again because the new object
                                    // has none.
                                    myMediaPlay.stop();
                                    myMediaPlay.finish();
                                    myMediaPlay = new IPVMediaPlay();
                                    myMediaPlay.setMediaPlayListener(mediaPlayListener);

                                    // The view group is created only the first time. Later
                                    // restarts reuse it.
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
                                int playbackMode = iPlaybackMode;
                                int bitrateInKbps = 256;
                                int frameRate = 100;
                                int resolution = 320;
                                // The audio setting is read again on every restart, with false
                                // when it is not set.
                                boolean isAudioEnabled = SVSettingInfoManager.getInstance().getSettingValueByKey("audio_switch", false);

                                if (playbackMode == 3)
                                {
                                    mediaType = 2;
                                    bitrateInKbps = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackBitrateValue(iTranscodeBitrate, iTranscodeProfile);
                                    resolution = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackResolutionValue(iTranscodeBitrate, iTranscodeProfile);
                                    frameRate = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackFpsValue(iTranscodeBitrate, iTranscodeProfile);
                                }

                                IPVPlayConfig playConfig = SVConfigUtils.playConfig(mediaType, playbackMode, bitrateInKbps, resolution, frameRate, startDateTime, isAudioEnabled);
                                try
                                {
                                    setTextStatus1(getString(R.string.play_button));
                                    setTextStatus2("STEP1");
                                    setTextStatus3();
                                    setTextStatus4();

                                    // The state is set before starting and stays 1 even if
                                    // startPlayWithConfig throws.
                                    mPlayerState = 1;
                                    myMediaPlay.startPlayWithConfig(playConfig);
                                    // Sent only when startPlayWithConfig returns without an
                                    // exception.
                                    mHandlerUpdateSeekBar.sendEmptyMessage(5);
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
                            // Restores the values from build time. The select* indices are derived
                            // again from these values when the dialog is next built.
                            iPlaybackMode = oldPlaybackMode;
                            iTranscodeProfile = oldProfile;
                            iTranscodeBitrate = oldBitrate;
                        }
                    })
                    .create();
        }

        btn_transcode.setOnClickListener(new View.OnClickListener()
        {
            final SvPlayDetailActivity f = svsactivity.get();
            private final WeakReference<SvPlayDetailActivity> s = new WeakReference<SvPlayDetailActivity>(svsactivity.get());

            @Override
            public void onClick(View v1)
            {
                // Shared one-second debounce for the title button. The timestamp is stored on the
                // activity, so it lasts across rebuilt listeners.
                if (SystemClock.elapsedRealtime() - lastClickTimeTranscode < 1000)
                {
                    return;
                }
                lastClickTimeTranscode = SystemClock.elapsedRealtime();

                ImageButton transcodeIB = findViewById(R.id.titlebar_btn_transcode);
                if (svsactivity.get() != null)
                {
                    settingTranscodeAlertDialog = null;
                    // Nulling the field first makes this call build a fresh dialog from the
                    // current values. The button passed in is the same title-bar button, so its
                    // listener is wired again.
                    svsactivity.get().makeButtonTranscodeDialog(transcodeIB);
                    if (settingTranscodeAlertDialog != null)
                    {
                        settingTranscodeAlertDialog.show();
                        if(ThemeManager.getInstance().getCurrentThemeMode() == 0)
                        {
                            // Button colors are set after show(), because AlertDialog.getButton
                            // returns null until the dialog has been created by showing it.
                            settingTranscodeAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.rightblue_light));
                        }
                        else
                        {
                            settingTranscodeAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.rightblue_dark));
                        }
                        settingTranscodeAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.light_light_gray));
                    }
                    // Cleared after showing, so the next click rebuilds the dialog instead of
                    // reusing this one.
                    settingTranscodeAlertDialog = null;
                }
            }
        });
        return btn_transcode;
    }

    /**
     * Shows the bitrate label for the current iTranscodeBitrate, using the same 4 - value index as
     * the dialog. The text and size are read before posting, so the UI thread uses the values at
     * call time. A bad index or a null bitrate is caught by the outer handler, and nothing is
     * posted.
     */
    private void setTextStatus4()
    {
        try
        {
            final float ftxtSize = getResources().getDimension(R.dimen.control_panel_text_size);
            int selectBitrateValue = 4 - iTranscodeBitrate;
            final String fBitrateModeText = mBitrateModes[selectBitrateValue];

            final TextView ftxtStatus = mTxtStatus4;

            // Posted to the UI thread so this method can also be called from player callbacks.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ftxtStatus.setText(fBitrateModeText);
                        // The padding is 10 raw pixels, with no density scaling.
                        ftxtStatus.setPadding(10, 0, 0, 0);
                        // getDimension already returns pixels. Using the pixel unit avoids scaling
                        // the size a second time as scaled pixels.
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
}
