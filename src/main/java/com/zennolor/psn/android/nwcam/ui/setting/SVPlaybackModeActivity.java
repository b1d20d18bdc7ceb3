/*
 * Lets the user pick one of three playback modes and shows the smart playback profile and bitrate.
 * onCreate applies the theme and reads the camera id from the intent. initView then binds the
 * views, enables or greys out the smart playback row from the camera's flag, and loads the stored
 * mode. Each choice in onClick writes the mode under PN/PTCPM and calls updateFlagUI, which moves
 * the check mark and re-reads the profile and bitrate indexes. Returning from
 * SVSmartPlayBackSettingActivity refreshes the same display, and every finish reports RESULT_OK to
 * the caller.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SVPlaybackModeActivity extends AppCompatActivity implements View.OnClickListener {
    private Button back;
    private View tvFlagPhoneEdit;
    private View ivFlagPhone;
    private View ivFlagNormal;
    private View ivFlagLow;
    private View itemPhoneType;
    private View lineUnderPhoneType;
    private TextView tvFlagPhoneTitle;
    private TextView tvFlagPhoneType;
    /**
     * Copied from the camera in initView; decides whether the smart playback row and its edit link
     * accept clicks.
     */
    private boolean enableSmartPlayback = true;
    /**
     * Request code for SVSmartPlayBackSettingActivity; onActivityResult refreshes only when it
     * sees this code.
     */
    private static final int REQUEST_CODE_DEVICE_SETTING = 908;
    /**
     * Camera id from the local_camera_id extra, -1 when the extra is absent; used to look up the
     * camera through SVSettingInfoManager.
     */
    private int mDeviceTargetId;
    private Camera camera;
    // 1 = normal, 2 = low load, 3 = smart playback
    private int mPlayBackMode = 1;
    /**
     * Indexed by a stored profile index, so valid indexes are 0 to 2; for example, index 1 gives
     * profile_standard.
     */
    private int[] profileValue = new int[]{R.string.profile_move,
                                            R.string.profile_standard,
                                            R.string.profile_quality };
    /**
     * Indexed by a stored bitrate index, so valid indexes are 0 to 4; for example, index 2 gives
     * bitrate_768.
     */
    private int[] bitrateValue = new int[]{R.string.bitrate_256,
                                            R.string.bitrate_512,
                                            R.string.bitrate_768,
                                            R.string.bitrate_1024,
                                            R.string.bitrate_2048};

    /**
     * Time of the last accepted tap on the edit link, in elapsedRealtime milliseconds; taps within
     * 1000 ms of it are dropped.
     */
    long lastClickTimeSmartPlayBackEdit = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_svplayback_mode);
        mDeviceTargetId = getIntent().getIntExtra("local_camera_id", -1);
        initView();
    }
    private void initView() {
        itemPhoneType = findViewById(R.id.linear_smart_playback);
        lineUnderPhoneType = findViewById(R.id.border_under_smart_playback);
        tvFlagPhoneTitle = findViewById(R.id.tv_smart_title);
        tvFlagPhoneType = findViewById(R.id.playback_setting_info);
        tvFlagPhoneEdit = findViewById(R.id.smart_playback_edit);
        ivFlagPhone = findViewById(R.id.smart_playback_check);
        ivFlagNormal = findViewById(R.id.normal_playback_check);
        ivFlagLow = findViewById(R.id.lowload_playback_check);


        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        tvFlagPhoneEdit.setOnClickListener(this);
        findViewById(R.id.linear_smart_playback).setOnClickListener(this);

        findViewById(R.id.select_playback_mode_normal).setOnClickListener(this);
        findViewById(R.id.select_playback_mode_lowload).setOnClickListener(this);
        // The camera supplies the first profile and bitrate indexes and the smart playback enable
        // flag.
        camera = SVSettingInfoManager.getDevicesByTypeAndPosition(mDeviceTargetId, false);

        int profileValueIndex = camera.getSmartPlaybackProfile();
        String profileStr = getString(profileValue[profileValueIndex]);

        int bitrateValueIndex = camera.getSmartPlaybackBitrate();
        String bitrateStr = getString(bitrateValue[bitrateValueIndex]);

        // This first text comes from the camera; updateFlagUI below replaces it with the values
        // read under PTSPP and PTSPB.
        tvFlagPhoneType.setText(String.format("%s %s", profileStr, bitrateStr));

        enableSmartPlayback = camera.isEnableSmartPlay();

        // A disabled view does not deliver click events, so mode 3 and the editor can be reached
        // only when smart playback is on. The enabled branch leaves the text colors as the layout
        // sets them.
        if(enableSmartPlayback){
            itemPhoneType.setEnabled(true);
            tvFlagPhoneEdit.setEnabled(true);
            tvFlagPhoneType.setEnabled(true);

        }else{
            itemPhoneType.setEnabled(false);
            tvFlagPhoneEdit.setEnabled(false);
            tvFlagPhoneType.setEnabled(false);

            tvFlagPhoneType.setTextColor(getResources().getColor(R.color.text_disable));
            tvFlagPhoneTitle.setTextColor(getResources().getColor(R.color.text_disable));
        }

        // The mode is read from the same PN/PTCPM entry that onClick writes, with 1 passed as the
        // third argument.
        mPlayBackMode = SVSpUtils.get("PN", "PTCPM", 1);

        updateFlagUI();
    }

    /**
     * Hides all three check marks, then shows the one matching mPlayBackMode; a value outside 1 to
     * 3 leaves none shown. It also rebuilds the profile and bitrate text: for example, indexes 1
     * and 2 give the profile_standard and bitrate_768 strings joined by a space.
     */
    private void updateFlagUI(){
        ivFlagPhone.setVisibility(View.INVISIBLE);
        ivFlagNormal.setVisibility(View.INVISIBLE);
        ivFlagLow.setVisibility(View.INVISIBLE);
        if (mPlayBackMode == 3)
            ivFlagPhone.setVisibility(View.VISIBLE);
        else if (mPlayBackMode == 1)
            ivFlagNormal.setVisibility(View.VISIBLE);
        else if (mPlayBackMode == 2)
            ivFlagLow.setVisibility(View.VISIBLE);

        int profileIndex = SVSpUtils.get("PN", "PTSPP", 1);
        int bitrateIndex = SVSpUtils.get("PN", "PTSPB", 2);

        String profile = getString(profileValue[profileIndex]);
        String bitrate = getString(bitrateValue[bitrateIndex]);
        tvFlagPhoneType.setText(String.format("%s %s", profile, bitrate));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                // onClick already runs on the UI thread, so runOnUiThread runs onBackPressed at
                // once.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
                break;
            case R.id.select_playback_mode_normal:
                // Each mode choice is written before mPlayBackMode changes and the UI refreshes,
                // so the check mark matches what is stored.
                SVSpUtils.put("PN", "PTCPM", 1).apply();
                mPlayBackMode = 1;
                updateFlagUI();
                break;
            case R.id.select_playback_mode_lowload:
                SVSpUtils.put("PN", "PTCPM", 2).apply();
                mPlayBackMode = 2;
                updateFlagUI();
                break;
            case R.id.linear_smart_playback:
                SVSpUtils.put("PN", "PTCPM", 3).apply();
                mPlayBackMode = 3;
                updateFlagUI();
                break;
            case R.id.smart_playback_edit:
                // A second tap within 1000 ms is ignored: after an accepted tap at 5000, a tap at
                // 5400 returns without opening the editor twice.
                if (SystemClock.elapsedRealtime() - lastClickTimeSmartPlayBackEdit  < 1000) {
                    return;
                }
                lastClickTimeSmartPlayBackEdit = SystemClock.elapsedRealtime();
                Intent intentSmartPlayBackSetting = new Intent(this, SVSmartPlayBackSettingActivity.class);
                startActivityForResult(intentSmartPlayBackSetting, REQUEST_CODE_DEVICE_SETTING);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the resultCode, so the text shows whatever profile and bitrate
        // indexes are stored now.
        if (requestCode == REQUEST_CODE_DEVICE_SETTING){
            updateFlagUI();
        }
    }
    @Override
    public void finish() {
        // Every exit, back included, hands RESULT_OK to the activity that started this one.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

}
