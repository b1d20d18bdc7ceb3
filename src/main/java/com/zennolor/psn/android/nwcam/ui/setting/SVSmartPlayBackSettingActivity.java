/*
 * Lets the user pick a profile from three rows and a bitrate from five rows. Each row is a
 * clickable view whose ImageView's selected state marks the choice. Both choices are stored as
 * ints through SVSpUtils under "PTSPP" (default 1) and "PTSPB" (default 2). onCreate applies the
 * theme, inflates the layout, binds the views and restores the saved choices without writing them.
 * Each later row click both marks the row and saves its index.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SVSmartPlayBackSettingActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        // The theme is set before setContentView, so the inflated layout takes its attributes from
        // the current theme style.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_s_v_smart_play_back_setting);
        initView();
        initData();
    }

    private void initData() {
        // With nothing saved, profile index 1 and bitrate index 2 are shown as selected.
        int profile = SVSpUtils.get(SP_KEY, "PTSPP", 1);
        int bitrate = SVSpUtils.get(SP_KEY, "PTSPB", 2);
        // save is false because this only restores stored values, and writing them back would
        // change nothing.
        setProfileStatus(profile, false);
        setBitStatus(bitrate, false);
    }

    /**
     * Views must be bound here before initData, since both status setters call setSelected on
     * these ImageViews.
     */
    private void initView() {
        mClSettingProfileItemMove = findViewById(R.id.ll_smart_setting_1);
        mClSettingProfileItemStandard = findViewById(R.id.ll_smart_setting_2);
        mClSettingProfileItemQuality = findViewById(R.id.ll_smart_setting_3);
        mClSettingBitItemBitrate_2048 = findViewById(R.id.ll_smart_setting_4);
        mClSettingBitItemBitrate_1024 = findViewById(R.id.ll_smart_setting_5);
        mClSettingBitItemBitrate_768 = findViewById(R.id.ll_smart_setting_6);
        mClSettingBitItemBitrate_512 = findViewById(R.id.ll_smart_setting_7);
        mClSettingBitItemBitrate_256 = findViewById(R.id.ll_smart_setting_8);

        mIvSettingProfileItemMove = findViewById(R.id.iv_smart_setting_item_select_1);
        mIvSettingProfileItemStandard = findViewById(R.id.iv_smart_setting_item_select_2);
        mIvSettingProfileItemQuality = findViewById(R.id.iv_smart_setting_item_select_3);
        mIvSettingBitItemBitrate_2048 = findViewById(R.id.iv_smart_setting_item_select_4);
        mIvSettingBitItemBitrate_1024 = findViewById(R.id.iv_smart_setting_item_select_5);
        mIvSettingBitItemBitrate_768 = findViewById(R.id.iv_smart_setting_item_select_6);
        mIvSettingBitItemBitrate_512 = findViewById(R.id.iv_smart_setting_item_select_7);
        mIvSettingBitItemBitrate_256 = findViewById(R.id.iv_smart_setting_item_select_8);

        mBack = findViewById(R.id.back);

        mClSettingProfileItemMove.setOnClickListener(SVSmartPlayBackSettingActivity.this);
        mClSettingProfileItemStandard.setOnClickListener(SVSmartPlayBackSettingActivity.this);
        mClSettingProfileItemQuality.setOnClickListener(SVSmartPlayBackSettingActivity.this);
        mClSettingBitItemBitrate_2048.setOnClickListener(SVSmartPlayBackSettingActivity.this);
        mClSettingBitItemBitrate_1024.setOnClickListener(SVSmartPlayBackSettingActivity.this);
        mClSettingBitItemBitrate_768.setOnClickListener(SVSmartPlayBackSettingActivity.this);
        mClSettingBitItemBitrate_512.setOnClickListener(SVSmartPlayBackSettingActivity.this);
        mClSettingBitItemBitrate_256.setOnClickListener(SVSmartPlayBackSettingActivity.this);
        mBack.setOnClickListener(SVSmartPlayBackSettingActivity.this);
    }

    /**
     * Clears all three marks first, so at most one stays selected. An index outside 0 to 2 leaves
     * none selected and stores nothing.
     */
    private void setProfileStatus(int status, boolean save){
        mIvSettingProfileItemMove.setSelected(false);
        mIvSettingProfileItemStandard.setSelected(false);
        mIvSettingProfileItemQuality.setSelected(false);
        switch (status){
            case 0:
                mIvSettingProfileItemMove.setSelected(true);
                if(save) {
                    SVSpUtils.put(SP_KEY, "PTSPP", 0).apply();
                }
                break;
            case 1:
                mIvSettingProfileItemStandard.setSelected(true);
                if(save) {
                    SVSpUtils.put(SP_KEY, "PTSPP", 1).apply();
                }
                break;
            case 2:
                mIvSettingProfileItemQuality.setSelected(true);
                if(save) {
                    SVSpUtils.put(SP_KEY, "PTSPP", 2).apply();
                }
                break;
        }
    }

    /**
     * The index runs opposite to the row order: 0 marks the _256 row and 4 marks the _2048 row, so
     * the default 2 marks the _768 row. An index outside 0 to 4 leaves none selected and saves
     * nothing.
     */
    private void setBitStatus(int status, boolean save){
        mIvSettingBitItemBitrate_2048.setSelected(false);
        mIvSettingBitItemBitrate_1024.setSelected(false);
        mIvSettingBitItemBitrate_768.setSelected(false);
        mIvSettingBitItemBitrate_512.setSelected(false);
        mIvSettingBitItemBitrate_256.setSelected(false);
        switch (status){
            case 0:
                mIvSettingBitItemBitrate_256.setSelected(true);
                if(save) {
                    SVSpUtils.put(SP_KEY, "PTSPB", 0).apply();
                }
                break;
            case 1:
                mIvSettingBitItemBitrate_512.setSelected(true);
                if(save) {
                    SVSpUtils.put(SP_KEY, "PTSPB", 1).apply();
                }
                break;
            case 2:
                mIvSettingBitItemBitrate_768.setSelected(true);
                if(save) {
                    SVSpUtils.put(SP_KEY, "PTSPB", 2).apply();
                }
                break;
            case 3:
                mIvSettingBitItemBitrate_1024.setSelected(true);
                if(save) {
                    SVSpUtils.put(SP_KEY, "PTSPB", 3).apply();
                }
                break;
            case 4:
                mIvSettingBitItemBitrate_2048.setSelected(true);
                if(save) {
                    SVSpUtils.put(SP_KEY, "PTSPB", 4).apply();
                }
                break;
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                // onClick already runs on the UI thread, and runOnUiThread then calls
                // onBackPressed at once rather than queuing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
                break;

            case R.id.ll_smart_setting_1:
                setProfileStatus(0, true);
                break;
            case R.id.ll_smart_setting_2:
                setProfileStatus(1, true);
                break;
            case R.id.ll_smart_setting_3:
                setProfileStatus(2, true);
                break;

            // The rows from ll_smart_setting_4 down to ll_smart_setting_8 map to indices 4 down to
            // 0, matching the reversed mapping in setBitStatus.
            case R.id.ll_smart_setting_4:
                setBitStatus(4, true);
                break;
            case R.id.ll_smart_setting_5:
                setBitStatus(3, true);
                break;
            case R.id.ll_smart_setting_6:
                setBitStatus(2, true);
                break;
            case R.id.ll_smart_setting_7:
                setBitStatus(1, true);
                break;
            case R.id.ll_smart_setting_8:
                setBitStatus(0, true);
                break;
        }
    }

    /**
     * File name passed to SVSpUtils for both the reads in initData and the writes in the two
     * setters.
     */
    private static final String SP_KEY="PN";
    private ImageView mIvSettingProfileItemMove;
    private ImageView mIvSettingProfileItemStandard;
    private ImageView mIvSettingProfileItemQuality;
    private ImageView mIvSettingBitItemBitrate_2048;
    private ImageView mIvSettingBitItemBitrate_1024;
    private ImageView mIvSettingBitItemBitrate_768;
    private ImageView mIvSettingBitItemBitrate_512;
    private ImageView mIvSettingBitItemBitrate_256;
    private View mClSettingProfileItemMove;
    private View mClSettingProfileItemStandard;
    private View mClSettingProfileItemQuality;
    private View mClSettingBitItemBitrate_2048;
    private View mClSettingBitItemBitrate_1024;
    private View mClSettingBitItemBitrate_768;
    private View mClSettingBitItemBitrate_512;
    private View mClSettingBitItemBitrate_256;
    private Button mBack;
}
