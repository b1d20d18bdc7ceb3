/*
 * Runs the app's main screen: a title bar over a container that holds one of four tab fragments
 * (live list, playback list, settings, notification history), chosen from a footer. The selected
 * tab lives in currentIndex and is mirrored to preferences "PN"/"TA" by showFragment, so onResume
 * can re-read it and re-highlight the footer. Each fragment is added once, tagged with its index,
 * and is then only hidden or shown. Fragments drive the title bar through the public setters and
 * get title-bar clicks through the registered SvOnTitleBarListener. When
 * SVSettingInfoManager.isIsEnableSSL() is true, the screen also watches network changes and opens
 * live view for the device named by the intent's "mac"/"ch" extras.
 */
package com.zennolor.psn.android.nwcam.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvMainBinding;
import com.zennolor.psn.android.nwcam.listener.SvOnTitleBarListener;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.history.SVNotificationDataHistoryFragment;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveListFragment;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveMultiScreenActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayListFragment;
import com.zennolor.psn.android.nwcam.ui.setting.SvSettingFragment;
import com.zennolor.psn.android.nwcam.util.SVNetWorkConnectChangedReceiver;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.ArrayList;
import java.util.List;

public class SvMainActivity extends AppCompatActivity implements View.OnClickListener, ThemeManager.OnThemeChangedListener {

    private static final String TAG = SvMainActivity.class.getSimpleName();

    private ActivitySvMainBinding mBinding;
    private FragmentManager mFragmentManager;
    /**
     * live, play, setting, history fragment list.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab ids are used in three ways: as indexes into mFragments, as the value stored under
     * "PN"/"TA", and, as decimal strings "0" to "3", as fragment tags. The add order in
     * initFragment must match these values.
     */
    private static final int LIVE_PAGE = 0;
    private static final int PLAY_PAGE = 1;
    private static final int SETTING_PAGE = 2;
    private static final int HISTORY_PAGE = 3;
    /**
     * Index of the tab now selected. It must be set before showFragment is called, because
     * showFragment reads it to pick the fragment to add or show.
     */
    private int currentIndex = 0;

    /**
     * Bundle key that carries currentIndex across activity recreation. onSaveInstanceState writes
     * it and initFragment reads it back.
     */
    private static final String CURRENT_FRAGMENT = "CURRENT_FRAGMENT";

    /**
     * Starts as a placeholder fragment that is never added. This gives the first showFragment call
     * a non-null fragment to hide before any real tab has been shown.
     */
    private Fragment mCurrentFragment = new Fragment();

    /**
     * Holds one listener, and the last caller of setTitleBarClickListener wins. onClick calls it
     * with no null check, so it must be set before the refresh, change or switch buttons can be
     * tapped.
     */
    private SvOnTitleBarListener mTitleBarClickListener;

    /**
     * Created and registered only when SSL is enabled. It stays null otherwise, which the null
     * checks in register and unregister depend on.
     */
    private SVNetWorkConnectChangedReceiver mNetWorkConnectChangedReceiver;

    // 點擊間隔時間
    long lastClickTimeChange = 0;
    /**
     * Each title button has its own timestamp from SystemClock.elapsedRealtime(). A tap on one
     * button does not block the others.
     */
    long lastClickTimeMulti = 0;
    long lastClickTimeSwitch = 0;

    /**
     * Filled from the "mac" and "ch" extras of the current intent each time showDeviceLive runs.
     * mDeviceCh may be rewritten when it is "0".
     */
    private String mDeviceMac;
    private String mDeviceCh;
    /**
     * Set to true only by onNewIntent and cleared at the end of every onResume. It lets the review
     * prompt fire only on the first resume after a new intent arrives.
     */
    private boolean isFromOtherActivity=false;

    /**
     * Steps run in this order: reset the saved tab, apply the theme, optionally register the
     * network receiver, inflate, wire views, set up fragments, handle the FCM token, and finally
     * open a device from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the saved tab to live every time the activity is created. onResume reads this
        // value, so after a fresh create or a recreation the screen resumes on the live tab.
        SVSpUtils.put("PN", "TA", LIVE_PAGE).apply();

        // The theme must be applied before the layout is inflated, or the inflated views would not
        // pick up the theme's style.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        // The listener is removed again in onDestroy. Without that, ThemeManager would keep
        // calling into a destroyed activity.
        ThemeManager.getInstance().registerThemeChangedEventListener(this);
        if (SVSettingInfoManager.isIsEnableSSL()) {
            registerNetWorkChangedBroadCast();
        }
        mBinding = ActivitySvMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // initView highlights the live footer entry and wires all the click handlers before
        // initFragment commits the first fragment transaction.
        initView();
        initFragment(savedInstanceState);

        getFCMToken();
        // Uses getIntent(), so on first creation this acts on the extras of the launching intent.
        if (SVSettingInfoManager.isIsEnableSSL()) {
            showDeviceLive();
        }
    }

    /**
     * Restores the footer and fragment from the saved tab, may prompt for a Play review, and
     * refreshes recorder messages for the active device.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Re-evaluated on every resume, so a change to whether the history can be shown takes
        // effect when the user returns to this screen.
        showAlarmHistoryIcon();

        // Maps the saved value to a tab and highlights its footer entry. A value outside 0 to 3
        // leaves currentIndex as it was.
        int tag = SVSpUtils.get("PN", "TA", LIVE_PAGE);
        if (tag == LIVE_PAGE) {
            currentIndex = LIVE_PAGE;
            showLiveActive();
        } else if (tag == PLAY_PAGE) {
            currentIndex = PLAY_PAGE;
            showPlayActive();
        } else if (tag == SETTING_PAGE) {
            currentIndex = SETTING_PAGE;
            showSettingActive();
        } else if (tag == HISTORY_PAGE) {
            currentIndex = HISTORY_PAGE;
            showHistoryActive();
        }

        // Writes "TA" back. If the tab has not changed, the same fragment is hidden and then shown
        // in one transaction, and it ends up visible because show is applied after hide.
        showFragment();

        // Google Play の評価ダイアログは、カウントが60以上で他画面から戻った時にライブ/再生画面で表示します。
        if (SVSpUtils.get("PN", "COUNT", 0) >= 60 && isFromOtherActivity &&
                (currentIndex == LIVE_PAGE || currentIndex == PLAY_PAGE)) {
            // The review flow is asynchronous. Both completion callbacks run later, after onResume
            // has returned.
            final ReviewManager manager = ReviewManagerFactory.create(SvMainActivity.this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                try {
                    // A failed request only logs. No retry is scheduled, and the counter has
                    // already been reset.
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        ReviewInfo reviewinfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(SvMainActivity.this, reviewinfo);
                        flow.addOnCompleteListener(task1 -> {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                        });
                    } else {
                        // There was some problem, log or handle the error code.
                        SVLog.log(TAG, "Error");
                    }
                } catch (Exception e) {
                    // Any exception thrown while launching the review flow is caught and printed,
                    // so it cannot crash the callback.
                    e.printStackTrace();
                }
        });
            // The counter is reset as soon as the request starts, whatever the result. For
            // example, a count of 60 triggers exactly one attempt, and the count then restarts
            // from 0.
            SVSpUtils.put("PN", "COUNT", 0).apply();
        }

        Camera camera = SVSettingInfoManager.getCurrentActiveDevice();
        // Only a current active device of type 1 asks SvDeviceRecorderManager to show its pending
        // message. A null device or any other type is skipped.
        if (camera != null && camera.getType() == 1) {
            SvDeviceRecorderManager recorderManager = SvDeviceRecorderManager.getInstance(this);
            recorderManager.showMsg();
        }

        // Cleared here so that later resumes with no new intent, such as returning from the
        // multi-screen activity, do not prompt for a review.
        isFromOtherActivity = false;
    }

    /**
     * Saves only the tab index. The fragments themselves are restored by the FragmentManager and
     * found again by their tags.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_FRAGMENT, currentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each call is paired with its registration in onCreate. The SSL check is evaluated again
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unRegisterThemeChangedEventListener(this);
        if (SVSettingInfoManager.isIsEnableSSL()) {
            unregisterNetWorkChangedBroadCast();
        }
    }

    /**
     * Applies theme colours first and then the live highlight, so the highlight colours override
     * the plain footer text colours. Each tab's icon and its label share one click handler.
     */
    private void initView() {
        setViewColorByTheme(ThemeManager.getInstance().getCurrentThemeMode());
        mBinding.mainFooter.ibMainFooterPlay.setImageResource(R.drawable.playback_n);
        showLiveActive();
        mBinding.mainTitle.back.setOnClickListener(this);
        mBinding.mainTitle.ivTitleRefresh.setOnClickListener(this);
        mBinding.mainTitle.ivTitleChange.setOnClickListener(this);
        mBinding.mainTitle.ivTitleMulti.setOnClickListener(this);
        mBinding.mainTitle.ivTitleSwitch.setOnClickListener(this);
        mBinding.mainTitle.ivTitleAlarmHistoryRefresh.setOnClickListener(this);
        mBinding.mainFooter.ibMainFooterLive.setOnClickListener(this);
        mBinding.mainFooter.tvMainFooterLive.setOnClickListener(this);
        mBinding.mainFooter.ibMainFooterPlay.setOnClickListener(this);
        mBinding.mainFooter.tvMainFooterPlay.setOnClickListener(this);
        mBinding.mainFooter.ibMainFooterSetting.setOnClickListener(this);
        mBinding.mainFooter.tvMainFooterSetting.setOnClickListener(this);
        mBinding.mainFooter.ibMainFooterHistory.setOnClickListener(this);
        mBinding.mainFooter.tvMainFooterHistory.setOnClickListener(this);
    }

    /**
     * After recreation, the FragmentManager has already re-attached the old fragments, so they are
     * looked up by tag instead of being duplicated. On a fresh start, four new fragments are
     * created and the live one is added.
     */
    private void initFragment(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(CURRENT_FRAGMENT, 0);
            // Clears the list so that indexes 0 to 3 line up with the tab constants again.
            mFragments.removeAll(mFragments);
            // A tab that was never opened before recreation was never added, so its lookup yields
            // null and a new fragment is used for it instead.
            mFragments.add(findOrCreateFragment(LIVE_PAGE, new SvLiveListFragment()));
            mFragments.add(findOrCreateFragment(PLAY_PAGE, new SvPlayListFragment()));
            mFragments.add(findOrCreateFragment(SETTING_PAGE, new SvSettingFragment()));
            mFragments.add(findOrCreateFragment(HISTORY_PAGE, new SVNotificationDataHistoryFragment()));
            // Uses show/hide only. The restored fragments are already attached, and adding them
            // again would stack duplicates.
            restoreFragment();
        } else {
            mFragments.add(new SvLiveListFragment());
            mFragments.add(new SvPlayListFragment());
            mFragments.add(new SvSettingFragment());
            mFragments.add(new SVNotificationDataHistoryFragment());
            // currentIndex is 0 here, so this adds the live fragment with tag "0" and saves 0
            // under "TA".
            showFragment();
        }
    }

    /**
     * Looks up the fragment whose tag is the index as a decimal string (index 2 gives "2"), the
     * same tag that showFragment uses when adding. If none exists, the supplied fragment is used,
     * and it is built by the caller whether or not it is needed.
     */
    private Fragment findOrCreateFragment(int index, Fragment created) {
        Fragment fragment = mFragmentManager.findFragmentByTag(index + "");
        return fragment != null ? fragment : created;
    }

    /**
     * Hides the previously shown fragment. The target is then added under its index tag if it has
     * never been added, or shown otherwise, so every tab keeps its instance and state between
     * switches.
     */
    public void showFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (!mFragments.get(currentIndex).isAdded()) {
            fragmentTransaction
                    .hide(mCurrentFragment)
                    .add(R.id.frame_main, mFragments.get(currentIndex), currentIndex + "");
        } else {
            fragmentTransaction
                    .hide(mCurrentFragment)
                    .show(mFragments.get(currentIndex));
        }
        // Updated before commit because commit is asynchronous. The next switch must hide this
        // fragment even if the transaction has not run yet.
        mCurrentFragment = mFragments.get(currentIndex);

        fragmentTransaction.commit();
        // Persists the tab so that onResume and later launches of this screen reselect it.
        SVSpUtils.put("PN", "TA", currentIndex).apply();
    }

    /**
     * Shows the saved tab and hides every other fragment that is attached. Fragments never added,
     * such as tabs not opened before recreation, are skipped.
     */
    private void restoreFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        for (int i = 0; i < mFragments.size(); i++) {
            if (i == currentIndex) {
                fragmentTransaction.show(mFragments.get(i));
            } else if (mFragments.get(i).isAdded()) {
                fragmentTransaction.hide(mFragments.get(i));
            }
        }

        fragmentTransaction.commit();
        mCurrentFragment = mFragments.get(currentIndex);
    }

    /**
     * Fragments call this to receive the title-bar clicks dispatched from onClick.
     */
    public void setTitleBarClickListener(SvOnTitleBarListener listener) {
        mTitleBarClickListener = listener;
    }

    /**
     * Title buttons forward to the listener or open the multi-screen view. Footer icons and labels
     * switch tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both refresh icons send the same callback, so the active fragment decides what a
            // refresh means.
            case R.id.iv_title_refresh:
            case R.id.iv_title_alarm_history_refresh:
                mTitleBarClickListener.onRefreshClick();
                break;
            case R.id.iv_title_change:
                // Debounce: with a last accepted tap at 5000 ms, a tap at 5600 is ignored (600 <
                // 1000). Ignored taps do not move the timestamp, so a tap at 6100 is accepted
                // (1100 since 5000).
                if (SystemClock.elapsedRealtime() - lastClickTimeChange < 1000) return;
                lastClickTimeChange = SystemClock.elapsedRealtime();
                mTitleBarClickListener.onChangeClick();
                break;
            case R.id.iv_title_multi:
                // Uses the same one-second window with its own timestamp, so rapid taps cannot
                // start several multi-screen activities.
                if (SystemClock.elapsedRealtime() - lastClickTimeMulti < 1000) return;
                lastClickTimeMulti = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, SvLiveMultiScreenActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_title_switch:
                if (SystemClock.elapsedRealtime() - lastClickTimeSwitch < 1000) return;
                lastClickTimeSwitch = SystemClock.elapsedRealtime();
                mTitleBarClickListener.onSwitchClick();
                break;
            case R.id.ib_main_footer_live:
            case R.id.tv_main_footer_live:
                // Tapping the tab that is already selected does nothing, leaving the fragment, the
                // footer and the saved "TA" value as they are.
                if (currentIndex == LIVE_PAGE) {
                    return;
                }
                SVLog.log(TAG, "ライブtag");
                // currentIndex is set before showFragment, which reads it. The footer highlight is
                // then redrawn to match.
                currentIndex = LIVE_PAGE;
                showFragment();
                showLiveActive();
                break;
            case R.id.ib_main_footer_play:
            case R.id.tv_main_footer_play:
                // Same guard as the live tab. Without it, the current fragment would be hidden and
                // shown again for nothing.
                if (currentIndex == PLAY_PAGE) {
                    return;
                }
                SVLog.log(TAG, "再生tag");
                currentIndex = PLAY_PAGE;
                showFragment();
                showPlayActive();
                break;
            case R.id.ib_main_footer_setting:
            case R.id.tv_main_footer_setting:
                // Same guard as the other footer tabs.
                if (currentIndex == SETTING_PAGE) {
                    return;
                }
                SVLog.log(TAG, "設定tag");
                currentIndex = SETTING_PAGE;
                showFragment();
                showSettingActive();

                break;
            case R.id.ib_main_footer_history:
            case R.id.tv_main_footer_history:
                // The history tab follows the same rule. Its footer item may be hidden by
                // showAlarmHistoryIcon, in which case it cannot be tapped.
                if (currentIndex == HISTORY_PAGE) {
                    return;
                }
                SVLog.log(TAG, "履歴tag");
                currentIndex = HISTORY_PAGE;
                showFragment();
                showHistoryActive();
                break;
        }
    }

    /**
     * Fragments call this to set the shared title text for their tab.
     */
    public void setTitleText(String title) {
        mBinding.mainTitle.tvTitleText.setText(title);
    }

    /**
     * Showing refresh also hides the back button, but hiding refresh does not bring back back.
     * Callers must restore back themselves if they need it.
     */
    public void setBtnRefreshStatus(boolean status) {
        if (status) {
            mBinding.mainTitle.ivTitleRefresh.setVisibility(View.VISIBLE);
            mBinding.mainTitle.back.setVisibility(View.GONE);
        } else {
            mBinding.mainTitle.ivTitleRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only whether the button is enabled. Its visibility stays as set by
     * setBtnRefreshStatus.
     */
    public void setBtnRefreshIsEnable(boolean status) {
        mBinding.mainTitle.ivTitleRefresh.setEnabled(status);
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden button takes no space in the title bar.
     */
    public void setBtnChangeStatus(boolean status) {
        if (status) {
            mBinding.mainTitle.ivTitleChange.setVisibility(View.VISIBLE);
        } else {
            mBinding.mainTitle.ivTitleChange.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only whether the button is enabled. The one-second debounce in onClick still
     * applies.
     */
    public void setBtnChangeIsEnable(boolean status) {
        mBinding.mainTitle.ivTitleChange.setEnabled(status);
    }

    /**
     * Controls the button that opens SvLiveMultiScreenActivity.
     */
    public void setBtnMultiStatus(boolean status) {
        if (status) {
            mBinding.mainTitle.ivTitleMulti.setVisibility(View.VISIBLE);
        } else {
            mBinding.mainTitle.ivTitleMulti.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only whether the button is enabled. Its visibility comes from setBtnMultiStatus.
     */
    public void setBtnMultiIsEnable(boolean status) {
        mBinding.mainTitle.ivTitleMulti.setEnabled(status);
    }

    /**
     * Controls the button that sends onSwitchClick to the listener.
     */
    public void setBtnSwitchStatus(boolean status) {
        if (status) {
            mBinding.mainTitle.ivTitleSwitch.setVisibility(View.VISIBLE);
        } else {
            mBinding.mainTitle.ivTitleSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same onRefreshClick callback as the main refresh button.
     */
    public void setBtnAlarmHistoryStatus(boolean status) {
        if (status) {
            mBinding.mainTitle.ivTitleAlarmHistoryRefresh.setVisibility(View.VISIBLE);
        } else {
            mBinding.mainTitle.ivTitleAlarmHistoryRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * The progress bar and the mask layer behind it are shown or hidden together.
     */
    public void setProgressBarStatus(boolean status) {
        if (status) {
            mBinding.pbMain.setVisibility(View.VISIBLE);
            mBinding.rlMainMask.setVisibility(View.VISIBLE);
        } else {
            mBinding.pbMain.setVisibility(View.GONE);
            mBinding.rlMainMask.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the field only. It does not switch fragments, save "TA" or recolour the footer, so a
     * later showFragment or onResume must apply the change.
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Live is tinted blue, and the other three tabs are tinted black in theme mode 0 or white in
     * mode 1. Any other mode leaves the colours unchanged. mutate() keeps the tint from leaking
     * into other users of the same drawable resource.
     */
    private void showLiveActive() {
        Drawable liveDrawable = mBinding.mainFooter.ibMainFooterLive.getDrawable().mutate();
        Drawable playDrawable = mBinding.mainFooter.ibMainFooterPlay.getDrawable().mutate();
        Drawable settingDrawable = mBinding.mainFooter.ibMainFooterSetting.getDrawable().mutate();
        Drawable historyDrawable = mBinding.mainFooter.ibMainFooterHistory.getDrawable().mutate();
        int currentMode = ThemeManager.getInstance().getCurrentThemeMode();
        if (0 == currentMode) {
            liveDrawable.setColorFilter(getResources().getColor(R.color.i_pro_blue), PorterDuff.Mode.SRC_ATOP);
            playDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            settingDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            historyDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            mBinding.mainFooter.ibMainFooterLive.setImageDrawable(liveDrawable);
            mBinding.mainFooter.ibMainFooterPlay.setImageDrawable(playDrawable);
            mBinding.mainFooter.ibMainFooterSetting.setImageDrawable(settingDrawable);
            mBinding.mainFooter.ibMainFooterHistory.setImageDrawable(historyDrawable);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(getResources().getColor(R.color.i_pro_blue));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterHistory.setTextColor(getResources().getColor(R.color.i_pro_black));
        } else if (1 == currentMode) {
            liveDrawable.setColorFilter(getResources().getColor(R.color.i_pro_blue), PorterDuff.Mode.SRC_ATOP);
            playDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            settingDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            historyDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            mBinding.mainFooter.ibMainFooterLive.setImageDrawable(liveDrawable);
            mBinding.mainFooter.ibMainFooterPlay.setImageDrawable(playDrawable);
            mBinding.mainFooter.ibMainFooterSetting.setImageDrawable(settingDrawable);
            mBinding.mainFooter.ibMainFooterHistory.setImageDrawable(historyDrawable);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(getResources().getColor(R.color.i_pro_blue));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterHistory.setTextColor(getResources().getColor(R.color.i_pro_white));
        }
    }

    /**
     * Same pattern as showLiveActive, with playback as the blue entry.
     */
    private void showPlayActive() {
        Drawable liveDrawable = mBinding.mainFooter.ibMainFooterLive.getDrawable().mutate();
        Drawable playDrawable = mBinding.mainFooter.ibMainFooterPlay.getDrawable().mutate();
        Drawable settingDrawable = mBinding.mainFooter.ibMainFooterSetting.getDrawable().mutate();
        Drawable historyDrawable = mBinding.mainFooter.ibMainFooterHistory.getDrawable().mutate();
        int currentMode = ThemeManager.getInstance().getCurrentThemeMode();
        if (0 == currentMode) {
            liveDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            playDrawable.setColorFilter(getResources().getColor(R.color.i_pro_blue), PorterDuff.Mode.SRC_ATOP);
            settingDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            historyDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            mBinding.mainFooter.ibMainFooterLive.setImageDrawable(liveDrawable);
            mBinding.mainFooter.ibMainFooterPlay.setImageDrawable(playDrawable);
            mBinding.mainFooter.ibMainFooterSetting.setImageDrawable(settingDrawable);
            mBinding.mainFooter.ibMainFooterHistory.setImageDrawable(historyDrawable);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(getResources().getColor(R.color.i_pro_blue));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterHistory.setTextColor(getResources().getColor(R.color.i_pro_black));
        } else if (1 == currentMode) {
            liveDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            playDrawable.setColorFilter(getResources().getColor(R.color.i_pro_blue), PorterDuff.Mode.SRC_ATOP);
            settingDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            historyDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            mBinding.mainFooter.ibMainFooterLive.setImageDrawable(liveDrawable);
            mBinding.mainFooter.ibMainFooterPlay.setImageDrawable(playDrawable);
            mBinding.mainFooter.ibMainFooterSetting.setImageDrawable(settingDrawable);
            mBinding.mainFooter.ibMainFooterHistory.setImageDrawable(historyDrawable);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(getResources().getColor(R.color.i_pro_blue));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterHistory.setTextColor(getResources().getColor(R.color.i_pro_white));
        }
    }

    /**
     * Same pattern, with settings as the blue entry. Both icons and labels are recoloured for each
     * theme mode.
     */
    public void showSettingActive() {
        Drawable liveDrawable = mBinding.mainFooter.ibMainFooterLive.getDrawable().mutate();
        Drawable playDrawable = mBinding.mainFooter.ibMainFooterPlay.getDrawable().mutate();
        Drawable settingDrawable = mBinding.mainFooter.ibMainFooterSetting.getDrawable().mutate();
        Drawable historyDrawable = mBinding.mainFooter.ibMainFooterHistory.getDrawable().mutate();
        int currentMode = ThemeManager.getInstance().getCurrentThemeMode();
        if (0 == currentMode) {
            liveDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            playDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            settingDrawable.setColorFilter(getResources().getColor(R.color.i_pro_blue), PorterDuff.Mode.SRC_ATOP);
            historyDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            mBinding.mainFooter.ibMainFooterLive.setImageDrawable(liveDrawable);
            mBinding.mainFooter.ibMainFooterPlay.setImageDrawable(playDrawable);
            mBinding.mainFooter.ibMainFooterSetting.setImageDrawable(settingDrawable);
            mBinding.mainFooter.ibMainFooterHistory.setImageDrawable(historyDrawable);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(getResources().getColor(R.color.i_pro_blue));
            mBinding.mainFooter.tvMainFooterHistory.setTextColor(getResources().getColor(R.color.i_pro_black));
        } else if (1 == currentMode) {
            liveDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            playDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            settingDrawable.setColorFilter(getResources().getColor(R.color.i_pro_blue), PorterDuff.Mode.SRC_ATOP);
            historyDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            mBinding.mainFooter.ibMainFooterLive.setImageDrawable(liveDrawable);
            mBinding.mainFooter.ibMainFooterPlay.setImageDrawable(playDrawable);
            mBinding.mainFooter.ibMainFooterSetting.setImageDrawable(settingDrawable);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(getResources().getColor(R.color.i_pro_blue));
            mBinding.mainFooter.tvMainFooterHistory.setTextColor(getResources().getColor(R.color.i_pro_white));
        }
    }

    /**
     * Same pattern, with history as the blue entry. It is used by onResume, footer taps and theme
     * changes.
     */
    public void showHistoryActive() {
        Drawable liveDrawable = mBinding.mainFooter.ibMainFooterLive.getDrawable().mutate();
        Drawable playDrawable = mBinding.mainFooter.ibMainFooterPlay.getDrawable().mutate();
        Drawable settingDrawable = mBinding.mainFooter.ibMainFooterSetting.getDrawable().mutate();
        Drawable historyDrawable = mBinding.mainFooter.ibMainFooterHistory.getDrawable().mutate();
        int currentMode = ThemeManager.getInstance().getCurrentThemeMode();
        if (0 == currentMode) {
            liveDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            playDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            settingDrawable.setColorFilter(getResources().getColor(R.color.i_pro_black), PorterDuff.Mode.SRC_ATOP);
            historyDrawable.setColorFilter(getResources().getColor(R.color.i_pro_blue), PorterDuff.Mode.SRC_ATOP);
            mBinding.mainFooter.ibMainFooterLive.setImageDrawable(liveDrawable);
            mBinding.mainFooter.ibMainFooterPlay.setImageDrawable(playDrawable);
            mBinding.mainFooter.ibMainFooterSetting.setImageDrawable(settingDrawable);
            mBinding.mainFooter.ibMainFooterHistory.setImageDrawable(historyDrawable);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(getResources().getColor(R.color.i_pro_black));
            mBinding.mainFooter.tvMainFooterHistory.setTextColor(getResources().getColor(R.color.i_pro_blue));
        } else if (1 == currentMode) {
            liveDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            playDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            settingDrawable.setColorFilter(getResources().getColor(R.color.i_pro_white), PorterDuff.Mode.SRC_ATOP);
            historyDrawable.setColorFilter(getResources().getColor(R.color.i_pro_blue), PorterDuff.Mode.SRC_ATOP);
            mBinding.mainFooter.ibMainFooterLive.setImageDrawable(liveDrawable);
            mBinding.mainFooter.ibMainFooterPlay.setImageDrawable(playDrawable);
            mBinding.mainFooter.ibMainFooterSetting.setImageDrawable(settingDrawable);
            mBinding.mainFooter.ibMainFooterHistory.setImageDrawable(historyDrawable);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(getResources().getColor(R.color.i_pro_white));
            mBinding.mainFooter.tvMainFooterHistory.setTextColor(getResources().getColor(R.color.i_pro_blue));
        }
    }

    /**
     * Hides the whole history footer item, icon and label together, when alarm history cannot be
     * shown.
     */
    public void showAlarmHistoryIcon() {
        if (SVSettingInfoManager.alarmHistoryCanShow()) {
            mBinding.mainFooter.llMainFooterHistory.setVisibility(View.VISIBLE);
        } else {
            mBinding.mainFooter.llMainFooterHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Applies background, divider, title and footer label colours for mode 0 or 1. Callers then
     * run a show*Active method, which overrides the label colours for the selected tab.
     */
    private void setViewColorByTheme(int mode) {
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        if (0 == mode) {
            mBinding.rlMainLayout.setBackgroundResource(R.color.default_root_view_background_light);
            mBinding.mainTitle.clTitleLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.titlebar_background_light));
            mBinding.mainTitle.tvTitleText.setTextColor(ContextCompat.getColor(this, R.color.default_title_text_light));
            mBinding.mainFooter.llMainFooterLayout.setBackgroundResource(R.color.default_menu_footer_background_light);
            mBinding.mainFooter.viewMainFooterDivide.setBackgroundResource(R.color.default_divider_light);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(ContextCompat.getColor(this, R.color.default_text_light));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(ContextCompat.getColor(this, R.color.default_text_light));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(ContextCompat.getColor(this, R.color.default_text_light));
        } else if (1 == mode) {
            mBinding.rlMainLayout.setBackgroundResource(R.color.default_root_view_background_dark);
            mBinding.mainTitle.clTitleLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.titlebar_background_light));
            mBinding.mainTitle.tvTitleText.setTextColor(ContextCompat.getColor(this, R.color.default_title_text_light));
            mBinding.mainFooter.llMainFooterLayout.setBackgroundResource(R.color.default_menu_footer_background_dark);
            mBinding.mainFooter.viewMainFooterDivide.setBackgroundResource(R.color.default_divider_dark);
            mBinding.mainFooter.tvMainFooterLive.setTextColor(ContextCompat.getColor(this, R.color.default_text_dark));
            mBinding.mainFooter.tvMainFooterPlay.setTextColor(ContextCompat.getColor(this, R.color.default_text_dark));
            mBinding.mainFooter.tvMainFooterSetting.setTextColor(ContextCompat.getColor(this, R.color.default_text_dark));
        }
    }

    /**
     * Recolours the existing views for the new theme and then re-highlights whichever tab is
     * selected, so the blue accent stays on the current tab.
     */
    @Override
    public void onThemeChanged(int newTheme) {
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setViewColorByTheme(newTheme);
        if (currentIndex == LIVE_PAGE) {
            showLiveActive();
        } else if (currentIndex == PLAY_PAGE) {
            showPlayActive();
        } else if (currentIndex == SETTING_PAGE) {
            showSettingActive();
        } else if (currentIndex == HISTORY_PAGE) {
            showHistoryActive();
        }
    }

    /**
     * Consumes only events with exactly two pointers and passes on all others. It sees only
     * touches that no child view has handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int fingerCount = event.getPointerCount();
        if (fingerCount == 2) {
            // Do nothing
            return true;
        }
        return false;
    }

    /**
     * From settings or history, back returns to the tab saved under "PN"/"HF" (default live). From
     * live or playback, it asks for confirmation before closing the app.
     */
    @Override
    public void onBackPressed() {
        // Example: on settings with "HF" = 1, currentIndex becomes 1, playback is highlighted, and
        // showFragment swaps in the playback fragment and saves "TA" = 1. A value other than 0 or
        // 1 only re-shows the current tab.
        int tag = SVSpUtils.get("PN", "HF", LIVE_PAGE);
        if (currentIndex == SETTING_PAGE || currentIndex == HISTORY_PAGE) {
            if (tag == LIVE_PAGE) {
                currentIndex = LIVE_PAGE;
                showLiveActive();
            } else if (tag == PLAY_PAGE) {
                currentIndex = PLAY_PAGE;
                showPlayActive();
            }
            showFragment();
        } else {
            String appName = getString(R.string.app_title);
            String dialogMsg = String.format(getString(R.string.back_finish), appName);
            // The dialog is non-cancelable (false), so only its two buttons close it. OK closes
            // the app through MyApp.
            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SvMainActivity.this, null,
                    dialogMsg, getString(R.string.OK), getString(R.string.setting_cancel_button), false,
                    (dialog, which) -> {
                        dialog.dismiss();
                        MyApp.getInstance().finish();
                    }, (dialog, which) -> dialog.dismiss());
            alertDialog.show();
            // Called after show(), so the dialog's views exist when their text colours are themed.
            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
        }
    }

    /**
     * Uses the token cached under "PN"/"PFT" if there is one. Otherwise it requests a token from
     * Firebase and, on success, caches it and passes it on.
     */
    private void getFCMToken() {
        String fcmToken = SVSpUtils.getSharedPreferences("PN").getString("PFT", "");
        if (TextUtils.isEmpty(fcmToken)) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<String> task) {
                            // A failure only logs. Nothing is cached, so the next onCreate
                            // requests the token again.
                            if (!task.isSuccessful()) {
                                SVLog.log(TAG, "get token failed!");
                                return;
                            }

                            // Get new FCM registration token
                            final String token = task.getResult();

                            // Saves the token and hands it to SvNotificationToolManager on the UI
                            // thread. The cache is filled at the same time the manager receives
                            // it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SVLog.log(TAG, "Refreshed token");
                                    SVSpUtils.getSharedPreferences("PN")
                                            .edit().putString("PFT", token).apply();
                                    SvNotificationToolManager.getInstance().setFcmToken(token);
                                }
                            });
                        }
                    });
        } else {
            // The cached token is handed over without contacting Firebase.
            SvNotificationToolManager.getInstance().setFcmToken(fcmToken);
        }
    }

    /**
     * Marks the next onResume as coming from a new intent, then handles the intent's device
     * extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SVLog.log(TAG, "onNewIntent");
        isFromOtherActivity=true;

        // setIntent must come before showDeviceLive, which reads the extras through getIntent().
        // Otherwise it would read the original launch intent.
        setIntent(intent);
        if (SVSettingInfoManager.isIsEnableSSL()) {
            showDeviceLive();
        }
    }

    /**
     * Finds the stored devices whose MAC matches the "mac" extra and starts a live connection for
     * each match on a pool thread. The branch depends on device type, and type 2 entries also must
     * match the channel.
     */
    private void showDeviceLive() {
        mDeviceMac = getIntent().getStringExtra("mac");
        mDeviceCh = getIntent().getStringExtra("ch");

        SVLog.log(TAG, "mac:" + mDeviceMac);
        SVLog.log(TAG, "ch:" + mDeviceCh);

        // Certificate values are reloaded from preferences before any connection is started.
        SVSettingInfoManager.setCertificateVal(
                SVSpUtils.getSharedPreferences("PN"));
        // With no "mac" extra, nothing else happens.
        if (!TextUtils.isEmpty(mDeviceMac)) {
            List<Camera> cameras = SVSettingInfoManager.getDevicesListByType(-1);
            // Channel "0" means the lowest channel of the matching type 2 device
            if (TextUtils.equals(mDeviceCh, "0")) {
                // Example: type 2 entries for this MAC with channels "3", "1", "2" move channel
                // from 999 to 3 and then to 1, so mDeviceCh becomes "1". With no such entry it
                // stays "0". A channel that is not numeric makes parseInt throw.
                int channel = 999;
                for (int i = 0; i < cameras.size(); i++) {
                    Camera camera = cameras.get(i);
                    if (camera.getType() == 2
                            && TextUtils.equals(mDeviceMac, camera.getMac())
                            && Integer.parseInt(camera.getCameraChannel()) < channel) {
                        channel = Integer.parseInt(camera.getCameraChannel());
                        mDeviceCh = String.valueOf(channel);
                    }
                }
            }

            // The loop does not stop at the first match. Every entry with this MAC runs its
            // branch, so several entries can each start a connection.
            for (int i = 0; i < cameras.size(); i++) {
                final Camera camera = cameras.get(i);
                if (TextUtils.equals(mDeviceMac, camera.getMac())) {
                    // Type 1 sets up SvDeviceRecorderManager with the device and the requested
                    // channel. The active-device slot is taken from getRecorderPositions() at the
                    // camera id.
                    if (camera.getType() == 1) {
                        SVLog.log(TAG, "レコーダー　id:" + camera.getCameraId());
                        SVLog.log(TAG, "レコーダー　mac:" + camera.getMac());
                        GlobalManager.getInstance().setLiveListItemTitle(camera.getTitle());
                        SvDeviceRecorderManager.getInstance(this).setShowLive(true);
                        SvDeviceRecorderManager.getInstance(this).setShowLive(camera);
                        SvDeviceRecorderManager.getInstance(this).setContext(this);
                        SvDeviceRecorderManager.getInstance(this).setCameraCh(mDeviceCh);
                        SVSettingInfoManager.updateCurrentActiveDevice(1,
                                SVSettingInfoManager.getRecorderPositions()[camera.getCameraId()]);
                        // The connection runs on a thread pool and not on the caller's thread. The
                        // camera is final so that the Runnable can capture it.
                        SvThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                SvDeviceRecorderManager.getInstance(SvMainActivity.this).recorderConnectByCamera(camera);
                            }
                        });
                    } else {
                        // Type 0 does not check the channel at all. It always uses the first
                        // camera position slot.
                        if (camera.getType() == 0) {
                            SVLog.log(TAG, "カメラ　ch:" + camera.getCameraChannel());
                            SVLog.log(TAG, "カメラ　mac:" + camera.getMac());
                            SVLog.log(TAG, "カメラ　id:" + camera.getCameraId());

                            GlobalManager.getInstance().setLiveListItemTitle(camera.getTitle());
                            GlobalManager.getInstance().setLiveListItemPosition(i);
                            SvDeviceCameraManager.getInstance().setShowLive(true);
                            SvDeviceCameraManager.getInstance().setShowLive(camera);
                            SvDeviceCameraManager.getInstance().setContext(this);
                            SVSettingInfoManager.updateCurrentActiveDevice(0,
                                    SVSettingInfoManager.getCameraPositions()[0]);
                            SvThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SvDeviceCameraManager.getInstance().cameraConnect();
                                }
                            });
                        } else {

                            // Any other type connects only when its channel string equals
                            // mDeviceCh, which may have been resolved from "0" above.
                            if (TextUtils.equals(mDeviceCh, camera.getCameraChannel())) {
                                SVLog.log(TAG, "エンコーダー　ch:" + camera.getCameraChannel());
                                SVLog.log(TAG, "エンコーダー　mac:" + camera.getMac());
                                SVLog.log(TAG, "エンコーダー　id:" + camera.getCameraId());
                                GlobalManager.getInstance().setLiveListItemTitle(camera.getTitle());
                                GlobalManager.getInstance().setLiveListItemPosition(i);
                                SvDeviceCameraManager.getInstance().setShowLive(true);
                                SvDeviceCameraManager.getInstance().setShowLive(camera);
                                SvDeviceCameraManager.getInstance().setContext(this);
                                SvDeviceCameraManager.getInstance().setCameraCh(mDeviceCh);
                                SVSettingInfoManager.updateCurrentActiveDevice(0,
                                        SVSettingInfoManager.getCameraPositions()[0]);
                                // Connects on the pool in the same way as the type 0 branch.
                                SvThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        SvDeviceCameraManager.getInstance().cameraConnect();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The null check means repeated calls register only once. The receiver listens for
     * connectivity, Wi-Fi state and network state broadcasts.
     */
    private void registerNetWorkChangedBroadCast() {
        if (mNetWorkConnectChangedReceiver == null) {
            mNetWorkConnectChangedReceiver = new SVNetWorkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mNetWorkConnectChangedReceiver, filter);
        }
    }

    /**
     * Runs only if a receiver was created. The field keeps its reference afterwards, and onDestroy
     * is the only caller.
     */
    private void unregisterNetWorkChangedBroadCast() {
        if (mNetWorkConnectChangedReceiver != null) {
            unregisterReceiver(mNetWorkConnectChangedReceiver);
        }
    }
}
