/*
 * Builds the settings menu inside SvMainActivity, where each row opens its own screen. The
 * display, audio, advanced, notification and easy-setting rows all open SVSettingDetailsActivity
 * and pick the page with a "setting_type" extra. Row labels, the host title bar and the
 * active-device line are refreshed when the view is created, on resume, when the fragment is shown
 * again and when the locale language changes. That is needed because the host can hide and show
 * this fragment without rebuilding its view. It registers with ThemeManager in onCreate and
 * unregisters in onDestroy.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

import java.util.Locale;

public class SvSettingFragment extends Fragment implements  View.OnClickListener, ThemeManager
                .OnThemeChangedListener{

    /**
     * Shows the active device's title, a generic camera label or nothing; see
     * updateDeviceTypeInfo.
     */
    private TextView mTvDevicesType;
    private TextView tvSettingItemTitle1;
    private TextView tvSettingItemTitle2;
    private TextView tvSettingItemTitle3;
    private TextView tvSettingItemTitle4;
    private TextView tvSettingItemTitle6;
    private TextView tvSettingItemTitleEasySetting;
    private TextView tvSettingItemTitleNotification;
    private TextView tvSettingTitleGuide;
    /**
     * Time of the last accepted click for each row, from SystemClock.elapsedRealtime; each row is
     * debounced to one second on its own, so a fast tap on one row doesn't block another.
     */
    long lastClickTimeDevices = 0;
    long lastClickTimeDisplay = 0;
    long lastClickTimeAudio = 0;
    long lastClickTimeAbout = 0;
    long lastClickTimeDetail = 0;
    long lastClickTimeNotification = 0;
    long lastClickTimeBackUp = 0;
    long lastClickTimeEasySetting = 0;

    /**
     * Held as fields because initView may hide these two rows and their dividers.
     */
    LinearLayout mllNotiticationSetting;
    View mViewLineNotifiacationLine;
    LinearLayout mllEasySetting;
    View mViewLineEasySettingLine;
    /**
     * Same one-second debounce timestamp, for the guide row.
     */
    long lastClickTimeGuide= 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sv_setting, container, false);
    }

    /**
     * The arguments bundle stays empty; nothing in this class reads arguments.
     */
    public static SvSettingFragment newInstance() {
        Bundle args = new Bundle();
        SvSettingFragment fragment = new SvSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so theme events reach this fragment for its
        // whole lifetime, even while its view is gone.
        ThemeManager.getInstance().registerThemeChangedEventListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvDevicesType = (TextView) view.findViewById(R.id.tv_devices_type);
        // Every row sends its clicks to onClick, which tells them apart by view id.
        view.findViewById(R.id.ll_setting_devices).setOnClickListener(this);
        view.findViewById(R.id.ll_setting_display).setOnClickListener(this);
        view.findViewById(R.id.ll_setting_audio).setOnClickListener(this);
        view.findViewById(R.id.ll_setting_about).setOnClickListener(this);
        view.findViewById(R.id.ll_setting_detail).setOnClickListener(this);
        view.findViewById(R.id.ll_setting_easySetting).setOnClickListener(this);
        view.findViewById(R.id.ll_setting_notification).setOnClickListener(this);

        mllNotiticationSetting = (LinearLayout) view.findViewById(R.id.ll_setting_notification);
        mViewLineNotifiacationLine = view.findViewById(R.id.view_line_setting_notification);
        mllEasySetting = (LinearLayout) view.findViewById(R.id.ll_setting_easySetting);
        mViewLineEasySettingLine = view.findViewById(R.id.view_line_setting_easySetting);
        view.findViewById(R.id.ll_guide).setOnClickListener(this);

        tvSettingItemTitle1 = (TextView) view.findViewById(R.id.setting_name_1);
        tvSettingItemTitle2 = (TextView) view.findViewById(R.id.setting_name_2);
        tvSettingItemTitle3 = (TextView) view.findViewById(R.id.setting_name_3);
        tvSettingItemTitle4 = (TextView) view.findViewById(R.id.setting_name_4);
        tvSettingItemTitle6 = (TextView) view.findViewById(R.id.setting_name_6);
        tvSettingItemTitleEasySetting = (TextView) view.findViewById(R.id. setting_name_easySetting);
        tvSettingItemTitleNotification = (TextView) view.findViewById(R.id.setting_name_notification);
        tvSettingTitleGuide= (TextView) view.findViewById(R.id.tv_guide);

        // Runs after every view field above is bound, because initView and updateDeviceTypeInfo
        // use those fields directly.
        initView();
        updateDeviceTypeInfo();
    }

    /**
     * With no active device the line is blank. Type 1 shows that device's own title. Any other
     * type shows the generic camera label only when SVSettingInfoManager reports at least one
     * camera position, and is blank otherwise.
     */
    private void updateDeviceTypeInfo() {
        Camera currentDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (null == currentDevice) {
            mTvDevicesType.setText("");
            return;
        }

        int type = currentDevice.getType();
        if (type == 1) {
            mTvDevicesType.setText(currentDevice.getTitle());
        } else {
            if (SVSettingInfoManager.getCameraPositions().length > 0) {
                mTvDevicesType.setText(R.string.model_camera);
            } else {
                mTvDevicesType.setText("");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Labels are rebuilt only when the language differs from the one saved under "LANG" in
        // "PN". For example, saved "en" and now "ja" refreshes the labels and saves "ja", while a
        // rotation with no language change does nothing here.
        String language = Locale.getDefault().getLanguage();

        String oldLang = SVSpUtils.get("PN", "LANG", "");
        if (!TextUtils.equals(language, oldLang)) {
            initView();
            updateDeviceTypeInfo();
            SVSpUtils.put("PN", "LANG", language).apply();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_devices:
                // The timestamp is updated only on accepted clicks: a click at 5000 ms opens the
                // screen, one at 5600 ms is dropped (600 < 1000), and one at 6100 ms opens it
                // again.
                if (SystemClock.elapsedRealtime() - lastClickTimeDevices < 1000) {
                    return;
                }
                lastClickTimeDevices = SystemClock.elapsedRealtime();
                Intent intent = new Intent(getContext(), SVDeviceSettingListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_setting_display:
                if (SystemClock.elapsedRealtime() - lastClickTimeDisplay < 1000) {
                    return;
                }
                lastClickTimeDisplay = SystemClock.elapsedRealtime();
                Intent intent0 = new Intent(getContext(), SVSettingDetailsActivity.class);
                // Same target activity as the other detail rows; only this extra decides which
                // page it shows.
                intent0.putExtra("setting_type", SVSettingDetailsFragment.SETTING_TYPE_DISPLAY);
                startActivity(intent0);
                break;
            case R.id.ll_setting_audio:
                if (SystemClock.elapsedRealtime() - lastClickTimeAudio < 1000) {
                    return;
                }
                lastClickTimeAudio = SystemClock.elapsedRealtime();
                Intent intent2 = new Intent(getContext(), SVSettingDetailsActivity.class);
                intent2.putExtra("setting_type", SVSettingDetailsFragment.SETTING_TYPE_AUDIO);
                startActivity(intent2);
                break;
            case R.id.ll_setting_about:
                if (SystemClock.elapsedRealtime() - lastClickTimeAbout < 1000) {
                    return;
                }
                lastClickTimeAbout = SystemClock.elapsedRealtime();
                // Opens its own activity with no extra, unlike the detail rows.
                Intent intent3 = new Intent(getContext(), AboutAndVersionActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_setting_detail:
                if (SystemClock.elapsedRealtime() - lastClickTimeDetail < 1000) {
                    return;
                }
                lastClickTimeDetail = SystemClock.elapsedRealtime();
                Intent intent4 = new Intent(getContext(), SVSettingDetailsActivity.class);
                intent4.putExtra("setting_type", SVSettingDetailsFragment.SETTING_TYPE_CHANGE_CAMERA_SETTINGS);
                startActivity(intent4);
                break;
            case R.id.ll_setting_notification:
                if (SystemClock.elapsedRealtime() - lastClickTimeNotification < 1000) {
                    return;
                }
                lastClickTimeNotification = SystemClock.elapsedRealtime();
                Intent intentNotoification = new Intent(getContext(), SVSettingDetailsActivity
                        .class);
                intentNotoification.putExtra("setting_type", SVSettingDetailsFragment.NOTIFICATION_SETTING);
                startActivity(intentNotoification);
                break;
            case R.id.ll_setting_easySetting:
                if (SystemClock.elapsedRealtime() - lastClickTimeEasySetting < 1000) {
                    return;
                }
                lastClickTimeEasySetting = SystemClock.elapsedRealtime();
                Intent intentEasySetting = new Intent(getContext(), SVSettingDetailsActivity
                        .class);
                intentEasySetting.putExtra("setting_type", SVSettingDetailsFragment.EASY_SETTING);
                startActivity(intentEasySetting);
                break;
            case R.id.ll_guide:
                if (SystemClock.elapsedRealtime() - lastClickTimeGuide < 1000) {
                    return;
                }
                lastClickTimeGuide = SystemClock.elapsedRealtime();
                // Opens the operation guide activity, again with no extra.
                Intent intentGuide = new Intent(getContext(), SVOperationGuideActivity.class);
                startActivity(intentGuide);
                break;
        }
    }

    @Override
    public void onThemeChanged(int newMode) {
        // Restyles this fragment's current root view in the new theme mode.
        ThemeManager.getInstance().changeViewDefaultStyle(getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unRegisterThemeChangedEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on return from any screen opened here, so labels and the device line show any
        // change made there.
        initView();
        updateDeviceTypeInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, only the title bar and the device line are refreshed; the row labels
        // are not rebuilt.
        if (!hidden) {
            setTitleInfo();
            updateDeviceTypeInfo();
        }
    }

    private void initView() {
        // A hidden instance leaves the host's title and buttons as they are; onHiddenChanged sets
        // them once the fragment is shown.
        if (!isHidden()) {
            setTitleInfo();
        }
        tvSettingItemTitle1.setText(getString(R.string.settings_array_0));
        tvSettingItemTitle2.setText(getString(R.string.settings_array_1));
        tvSettingItemTitle3.setText(getString(R.string.settings_array_2));
        tvSettingItemTitle4.setText(getString(R.string.setting_title_sdvanced_setting));
        tvSettingItemTitle6.setText(getString(R.string.settings_array_3));
        tvSettingItemTitleEasySetting.setText(getString(R.string.easy_setting));
        tvSettingItemTitleNotification.setText(getString(R.string.notification_setting));
        tvSettingTitleGuide.setText(getString(R.string.operation_guide));
        // Nothing in this class sets these views back to visible, so once hidden they stay hidden
        // for the life of this view.
        if (!SVSettingInfoManager.isIsEnableSSL()) {
            mllNotiticationSetting.setVisibility(View.GONE);
            mViewLineNotifiacationLine.setVisibility(View.GONE);
            mllEasySetting.setVisibility(View.GONE);
            mViewLineEasySettingLine.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the host to SvMainActivity, so any other host fails with ClassCastException; it sets
     * the settings title and turns off five toolbar buttons.
     */
    private void setTitleInfo() {
        ((SvMainActivity) getActivity()).setTitleText(getString(R.string.menu_title_setting));
        ((SvMainActivity) getActivity()).setBtnRefreshStatus(false);
        ((SvMainActivity) getActivity()).setBtnChangeStatus(false);
        ((SvMainActivity) getActivity()).setBtnMultiStatus(false);
        ((SvMainActivity) getActivity()).setBtnSwitchStatus(false);
        ((SvMainActivity) getActivity()).setBtnAlarmHistoryStatus(false);

    }
}
