/*
 * Hosts a horizontal ViewPager2 whose pages are grids of live camera streams. The list comes from
 * the recorder manager or the camera manager, depending on the active device's type. onCreate
 * reads the intent flag, builds the pager and parent adapter in initView, then loads the list and
 * title in initLiveListData, which depends on the isRecorder flag and adapter set up before it.
 * Only the selected page streams: a page change stops the old page and starts the new one through
 * the adapter. The activity finishes itself in onStop unless a tile tap has opened the detail
 * page; on return it restarts streams for the current page.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveMultiScreenBinding;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page of multi-channel screen
 */
public class SvLiveMultiScreenActivity extends AppCompatActivity {

    private static final String TAG = SvLiveMultiScreenActivity.class.getSimpleName();

    private ActivitySvLiveMultiScreenBinding mBinding;
    private SvLiveMultiScreenParentAdapter mAdapter;
    /**
     * Current cursor
     */
    private int mCurrentPagerIndex;

    /**
     * Whether you can exit the current page
     */
    private boolean mCanDestroyPage;

    /**
     * Cached camera list; initLiveListData fetches it from the camera manager only while it is
     * null or empty.
     */
    private List<Camera> mCameraList = new ArrayList<>();

    /**
     * Cached recorder camera list, fetched from the recorder manager only while it is null or
     * empty.
     */
    private List<Camera> mRecorderList = new ArrayList<>();
    private ViewPager2 mVp2;

    /**
     * Whether the active device is a recorder
     */
    private boolean isRecorder;

    /**
     * Set in onStop and cleared at the end of onResume, so onResume restarts streams only when the
     * activity is coming back from being stopped, not on its first resume.
     */
    private boolean isStoped;
    /**
     * Read from the "isLiveFrom" intent extra; when true, back navigation opens the detail page
     * before finishing instead of only finishing.
     */
    private boolean isLiveFrom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySvLiveMultiScreenBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        isLiveFrom = getIntent().getBooleanExtra("isLiveFrom", false);
        // initView must run first because it sets isRecorder and creates mAdapter, and
        // initLiveListData uses both.
        initView();
        initLiveListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setViewColorByTheme();
        // Reset on every resume because a tile tap sets it false before opening the detail page;
        // coming back re-arms finish-on-stop.
        mCanDestroyPage = true;
        if (isStoped) {
            if (mAdapter != null) {
                // Stops every running stream, refreshes layout sizes, then starts live video again
                // only on the page that was showing when the activity stopped.
                mAdapter.finish();
                mAdapter.updateLayoutSize();
                mAdapter.notifyLive(mCurrentPagerIndex, isRecorder);
            }
        }
        isStoped = false;
    }

    @Override
    public void onBackPressed() {
        if (isLiveFrom) {
            Intent intent = new Intent(SvLiveMultiScreenActivity.this,
                    SvLiveDetailActivity.class);
            intent.putExtra("showMulti", true);
            startActivity(intent);
            SvLiveMultiScreenActivity.this.finish();
        } else {
            finish();
        }
    }

    /**
     * Initialize controls
     */
    private void initView() {
        Camera currentDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (currentDevice != null) {
            // A device type of 1 marks a recorder; any other type uses the plain camera list.
            if (currentDevice.getType() == 1) {
                isRecorder = true;
            } else {
                isRecorder = false;
            }
            int multiModeValue = SVSettingInfoManager.getInstance().getMultiModeValue();
            mVp2 = findViewById(R.id.live_multi_vp2);
            mVp2.setKeepScreenOn(true);
            mAdapter = new SvLiveMultiScreenParentAdapter(this, multiModeValue, isRecorder, new SvLiveMultiScreenParentAdapter.OnGoToLivePageListener() {
                @Override
                public void onGoToLivePage() {
                    // Keeps onStop from finishing this activity while the detail page, opened from
                    // a tile, is in front.
                    mCanDestroyPage = false;
                }
            });
            mVp2.setAdapter(mAdapter);
            mVp2.setUserInputEnabled(true);
            mVp2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            mVp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Skips reselection of the page already showing, which would otherwise stop
                    // and restart its own streams; mCurrentPagerIndex starts at 0, so the first
                    // page is taken as current from the start.
                    if (mCurrentPagerIndex != position) {
                        // Stops the previous page's streams before starting the new page's, then
                        // records the new index so the next change knows which page to stop.
                        mAdapter.finish(mCurrentPagerIndex);
                        mAdapter.notifyLive(position, isRecorder);
                        mCurrentPagerIndex = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }
            });
        } else {
            if (mAdapter != null) {
                mAdapter.setLiveListData(Collections.emptyList());
            }
        }
    }

    /**
     * Initialize data source
     */
    private void initLiveListData() {

        // isRecorder is true only when initView found an active device, and in that case mAdapter
        // was created there, so it is not null here.
        if (isRecorder) {
            Camera currentDevice = SVSettingInfoManager.getCurrentActiveDevice();
            if (currentDevice != null) {
                Camera recorder = SVSettingInfoManager.getDevicesByTypeAndPosition(
                        Integer.parseInt(String.valueOf(currentDevice.getCameraId())), false);
                if (recorder != null) {
                    mBinding.liveMultiScreenTitle.tvTitleText.setText(String.format(getString(R.string.live_title), recorder.getTitle()));
                }
            }
            if (mRecorderList == null || mRecorderList.size() == 0) {
                mRecorderList = SvDeviceRecorderManager.getInstance(this).getRecorderCameraList();
            }
            mAdapter.setLiveListData(mRecorderList);
        } else {
            String modelCamera = getString(R.string.model_camera);
            mBinding.liveMultiScreenTitle.tvTitleText.setText(String.format(getString(R.string.live_title), modelCamera));
            if (mCameraList == null || mCameraList.size() == 0) {
                mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
            }
            if (mAdapter != null) {
                mAdapter.setLiveListData(mCameraList);
            }
        }
        mBinding.liveMultiScreenTitle.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title-bar back arrow through onBackPressed so it follows the same
                // isLiveFrom rule as the system back key.
                SvLiveMultiScreenActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAdapter != null) {
            // Stops all streams, refreshes the layout sizes for the new configuration, then
            // rebinds every page.
            mAdapter.finish();
            mAdapter.updateLayoutSize();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the stop so onResume knows to restart streams; the page finishes here unless a
        // tile tap has cleared mCanDestroyPage.
        isStoped = true;
        if (mCanDestroyPage) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any streams still held by the pager's pages.
        if (mAdapter != null) {
            mAdapter.finish();
        }
    }

    /**
     * Set the color according to the current theme
     */
    private void setViewColorByTheme() {
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        // Only the light and black modes set colors; any other theme mode leaves the views
        // unchanged.
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            mBinding.rlLiveMultiLayout.setBackgroundResource(R.color.default_root_view_background_light);
            mBinding.liveMultiScreenTitle.tvTitleText.setTextColor(ContextCompat.getColor(this,
                    R.color.default_title_text_light));
            mBinding.liveMultiScreenTitle.clTitleLayout.setBackgroundResource(R.drawable.titlebar_background_light);
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            mBinding.rlLiveMultiLayout.setBackgroundResource(R.color.default_root_view_background_dark);
            mBinding.liveMultiScreenTitle.tvTitleText.setTextColor(ContextCompat.getColor(this,
                    R.color.default_title_text_dark));
            mBinding.liveMultiScreenTitle.clTitleLayout.setBackgroundResource(R.drawable.titlebar_background_light);
        }
    }
}
