/*
 * Shows one of several preference screens backed by the shared preferences file "PN", choosing the
 * XML layout from an integer type passed in the fragment arguments. For list settings it replaces
 * the default summary with a label taken from a resource array, using the stored string as an
 * index. While the fragment is resumed, changes to the watched keys refresh those summaries and
 * copy the choice into a second key as an int or boolean. Certificate keys also switch dependent
 * preferences on or off and may show a warning dialog. Checkbox clicks act as single choice within
 * their group, certain keys open other activities, and list dialogs go through a custom dialog
 * fragment with a one-second tap throttle.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.ui.setting.SVSettingDetailsActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVCreateMobileNameActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVNotificationToolListActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVDeviceInfoGettingActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVNotificationDataClearActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVDeviceSearchActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVQRCodeGenerationActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVListPreferenceDialogFragment;

import java.util.HashMap;

/**
 server Setting Details 分类设置.
 */

public class SVSettingDetailsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, ThemeManager.OnThemeChangedListener {
    /**
     * Keys of the display screen's list settings; initValue walks them in this order, and onCreate
     * maps each one to its label array in displayContentMap.
     */
    private final String[] key_display_array = {"display_title", "display_date", "display_multi", "display_theme"};
    private final String[] key_audio_array = {"audio_switch"};
    private final String[] change_camera_setting_array = {"over_camera_setting"};
    /**
     * The four certificate keys; changing any of them calls
     * SVSettingInfoManager.setCertificateVal, and the first and third also decide which of the
     * others are enabled.
     */
    private final String[] key_certificate_setting_array = {"certificate_confirmation", "expiration_date_confirmation", "fqdn_confirmation", "ip_addr_no_confirmation"};

    /**
     * Restyles this fragment's root view whenever ThemeManager reports a new mode; the listener is
     * registered in onCreate and removed in onDestroy.
     */
    @Override
    public void onThemeChanged(int themeMode) {
        ThemeManager.getInstance().changeViewDefaultStyle(getView());
    }

    /**
     * Maps a preference key to the labels indexed by its stored string value; filled in onCreate
     * and read only by initValue, which shows the raw stored string for keys with no entry.
     */
    private HashMap<String, String[]> displayContentMap;
    private static final String TAG = SVSettingDetailsFragment.class.getSimpleName();

    /**
     * Name of the shared preferences file; it is applied in onCreatePreferences, so both the
     * preference widgets and the change listener use the same file.
     */
    private static final String SP_KEY="PN";

    /**
     * Starts as the audio screen and is replaced by the "type" argument when arguments exist.
     */
    @SettingType
    private int mType = SETTING_TYPE_AUDIO;

    /**
     * 表示显示画面顺序の位置
     */
    public static final int SETTING_TYPE_DISPLAY         = 6;

    /**
     * 表示音声受信の位置
     */
    public static final int SETTING_TYPE_AUDIO           = 7;

    /**
     * 表示 ライブビュー表示の位置
     */
    public static final int SETTING_TYPE_CHANGE_CAMERA_SETTINGS           = 17;

    /**
     * Notification设置
     */
    public static final int NOTIFICATION_SETTING           = 19;

    /**
     * Easy设置
     */
    public static final int EASY_SETTING           = 20;
    /**
     * 证书阶段
     */
    public static final int SETTINT_TYPE_CERTIFICATE_SETTING     = 18;


    /**
     * Covers four of the type constants; NOTIFICATION_SETTING and EASY_SETTING are still handled
     * by onCreatePreferences but are not listed in this annotation.
     */
    @IntDef({SETTING_TYPE_AUDIO, SETTING_TYPE_DISPLAY, SETTING_TYPE_CHANGE_CAMERA_SETTINGS, SETTINT_TYPE_CERTIFICATE_SETTING})
    public @interface SettingType {
    }

    /**
     * Stores the type under "type" and the given bundle under "defValue" in the fragment
     * arguments, which onCreate and onCreatePreferences read back.
     */
    public static SVSettingDetailsFragment newInstance(@SettingType int type, Bundle defValue) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBundle("defValue", defValue);
        SVSettingDetailsFragment fragment = new SVSettingDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        // The map is built before super.onCreate because PreferenceFragmentCompat.onCreate calls
        // onCreatePreferences, which runs initValue, and initValue reads this map.
        displayContentMap = new HashMap<>();
        //显示画面顺序
        displayContentMap.put(key_display_array[0], getResources().getStringArray(R.array.disp_mode_array));
        displayContentMap.put(key_display_array[1], getResources().getStringArray(R.array.disp_mode_array));
        displayContentMap.put(key_display_array[2], getResources().getStringArray(R.array.multi_mode_array));
        displayContentMap.put(key_display_array[3], getResources().getStringArray(R.array.display_theme_mode));
        displayContentMap.put(key_audio_array[0], getResources().getStringArray(R.array.audio_receive_mode_array));
        displayContentMap.put(change_camera_setting_array[0], getResources().getStringArray(R.array.change_camera_settings));
        // All four certificate keys use the same label array.
        displayContentMap.put(key_certificate_setting_array[0], getResources().getStringArray(R.array.verification_setting_var));
        displayContentMap.put(key_certificate_setting_array[1], getResources().getStringArray(R.array.verification_setting_var));
        displayContentMap.put(key_certificate_setting_array[2], getResources().getStringArray(R.array.verification_setting_var));
        displayContentMap.put(key_certificate_setting_array[3], getResources().getStringArray(R.array.verification_setting_var));
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().registerThemeChangedEventListener(this);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {
        // Must run before setPreferencesFromResource so that the inflated preferences read and
        // write the "PN" file and not the default one.
        getPreferenceManager().setSharedPreferencesName(SP_KEY);
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        switch (mType) {
            case SETTING_TYPE_DISPLAY:
                setPreferencesFromResource(R.xml.display_setting_preference, rootKey);
                initValue(key_display_array, null);
                break;
            case SETTING_TYPE_AUDIO:
                setPreferencesFromResource(R.xml.audio_setting_preference, rootKey);
                initValue(key_audio_array, null);
                break;
            case SETTING_TYPE_CHANGE_CAMERA_SETTINGS:
                setPreferencesFromResource(R.xml.over_camera_setting_preference, rootKey);
                initValue(change_camera_setting_array, null);
                // The certificate_setting entry is only made visible when
                // SVSettingInfoManager.isIsEnableSSL() returns true; otherwise the visibility set
                // in the XML stays as it is.
                if(SVSettingInfoManager.isIsEnableSSL()){
                    getPreferenceManager().findPreference("certificate_setting").setVisible(true);
                }
                break;
            case SETTINT_TYPE_CERTIFICATE_SETTING:
                setPreferencesFromResource(R.xml.certificate_setting_preference, rootKey);
                initValue(key_certificate_setting_array, null);
                // Sets the starting enabled state of the dependent certificate entries from the
                // stored values, since the change listener only reacts to later edits.
                certificateEnable(getPreferenceManager().getSharedPreferences());
                break;
            // The notification and easy screens are inflated without any summary rewriting.
            case NOTIFICATION_SETTING:
                setPreferencesFromResource(R.xml.notification_setting_preference, rootKey);
                break;
            case EASY_SETTING:
                setPreferencesFromResource(R.xml.easy_setting_preference, rootKey);
                break;
            // An unknown type leaves the fragment with no preference screen.
            default:
                break;
        }
    }

    /**
     * 根据参数表集合设置相应setting菜单项的内容（取代了系统默认的根据EntryValue显示相应EntryValue的方法）
     */
    private void initValue(String[] table, String params) {
        // A null table does nothing. Only NumberFormatException is caught, so a numeric stored
        // value must be a valid index into its label array.
        if(table != null) {
            for (String param : table) {
                SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
                // A missing key reads as "0", so a new install shows the first label; an empty
                // stored string is kept and becomes an empty summary.
                String valueStr = sharedPreferences.getString(param, "0");
                if (!TextUtils.isEmpty(valueStr)) {
                    try {
                        int index = Integer.parseInt(valueStr);
                        String[] displays = displayContentMap.get(param);
                        if (displays != null) {
                            // Example: display_multi stored as "2" gives multi_mode_array[2] as
                            // the summary; a value such as "abc" fails parsing and is shown
                            // unchanged.
                            valueStr = displays[index];
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                Preference preference = getPreferenceManager().findPreference(param);
                // With params null or empty, every key in the table gets its summary. Otherwise
                // only the key equal to params does, although every key is still read and
                // converted. For example, initValue(key_display_array, "display_date") updates
                // just that one summary.
                if ((!TextUtils.isEmpty(params) && TextUtils.equals(params, param)) || TextUtils.isEmpty(params)) {
                    if (preference != null) {
                        preference.setSummary(valueStr);
                    }
                }
            }
        }
    }

    /**
     * 重写多选框事件, 模拟单选.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Clearing every checkbox in the same parent and then checking the clicked one leaves
        // exactly one checked per group. Clicking the checked box again cannot uncheck it.
        if (preference instanceof CheckBoxPreference) {
            PreferenceGroup parent = preference.getParent();
            if (parent != null) {
                for (int i = 0; i < parent.getPreferenceCount(); i++) {
                    Preference pre = parent.getPreference(i);
                    if (pre != null && pre instanceof CheckBoxPreference) {
                        ((CheckBoxPreference) pre).setChecked(false);
                    }
                }
            }
            ((CheckBoxPreference) preference).setChecked(true);
        }else if(preference instanceof Preference){
            // The other keys below each open a fixed activity; this one passes
            // SETTINT_TYPE_CERTIFICATE_SETTING as the "setting_type" extra.
            if("certificate_setting".equals(preference.getKey())){
                startActivity(new Intent(getContext(), SVSettingDetailsActivity.class).putExtra("setting_type", SETTINT_TYPE_CERTIFICATE_SETTING));
            }else if("mobile_info".equals(preference.getKey())){
                startActivity(new Intent(getContext(), SVCreateMobileNameActivity.class));
            }else if("mobile_notification_tool_login".equals(preference.getKey())){
                startActivity(new Intent(getContext(), SVNotificationToolListActivity.class));
            }else if("device_info_getting".equals(preference.getKey())){
                startActivity(new Intent(getContext(), SVDeviceInfoGettingActivity.class));
            }else if("mobile_notification_history".equals(preference.getKey())){
                startActivity(new Intent(getContext(), SVNotificationDataClearActivity.class));
            } else if("camera_detection".equals(preference.getKey())){
                startActivity(new Intent(getContext(), SVDeviceSearchActivity.class));
            }else if("qr_code_generation".equals(preference.getKey())){
                startActivity(new Intent(getContext(), SVQRCodeGenerationActivity.class));
            }
        }
        // Called for every click, so the library's default handling still runs after the handling
        // above.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
        // Shows the nested screen inside this same fragment instead of a new one; canBack later
        // walks back up from it.
        super.onNavigateToScreen(preferenceScreen);
        setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The change listener is active only between onResume and onPause, so edits made while the
        // fragment is paused do not refresh summaries or copy values.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Returns true when the current screen has no parent, meaning there is nothing to go back to.
     * Otherwise it moves to an enclosing screen and returns false.
     */
    public boolean canBack() {
        return switchScreen(getPreferenceScreen().getParent());
    }

    /**
     * Climbs past non-screen groups until it reaches a PreferenceScreen, which becomes the
     * displayed screen.
     */
    private boolean switchScreen(PreferenceGroup preferenceGroup) {
        if (preferenceGroup == null) {
            return true;
        } else {
            if (preferenceGroup instanceof PreferenceScreen) {
                setPreferenceScreen((PreferenceScreen) preferenceGroup);
            } else {
                switchScreen(preferenceGroup.getParent());
            }
        }
        return false;
    }
    //防止列表框点击过快, 导致dialog弹出错误.
    long lastClickTime = 0;
    /**
     * 重写setting菜单显示内容的方法
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Drops any request within 1000 ms of the last accepted one. Example: accepted at 5000, a
        // tap at 5600 is ignored, and one at 6000 is accepted because the difference is not below
        // 1000. Ignored taps do not reset the timer.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if(preference instanceof ListPreference) {
            SVListPreferenceDialogFragment fragment = SVListPreferenceDialogFragment.newInstance(preference.getKey());
            // The target fragment lets the dialog reach this fragment, and the tag is the same one
            // androidx uses for its own preference dialogs.
            fragment.setTargetFragment(this, 0);
            fragment.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        }else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    private AlertDialog mMsgDialog;
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Returns early when the key is null or empty, which the platform can report when
        // preferences are cleared.
        if(TextUtils.isEmpty(key))return;
        if("display_title".equals(key)) {
            String valueStr = sharedPreferences.getString(key, "0");
            // An empty value is treated as "0". Any other value must be numeric, because the
            // parseInt below is not guarded.
            valueStr = !TextUtils.isEmpty(valueStr) ? valueStr : "0";
            initValue(key_display_array, key);
            // Copies the chosen index under an int key next to the string value that the list
            // writes. PDDM, PMT and PAROHS below follow the same pattern.
            sharedPreferences.edit().putInt("PTDM", Integer.parseInt(valueStr)).apply();
        }else if("display_date".equals(key)){
            String valueStr = sharedPreferences.getString(key, "0");
            valueStr = !TextUtils.isEmpty(valueStr) ? valueStr : "0";
            initValue(key_display_array, key);
            sharedPreferences.edit().putInt("PDDM", Integer.parseInt(valueStr)).apply();
        }else if("display_multi".equals(key)){
            String valueStr = sharedPreferences.getString(key, "0");
            valueStr = !TextUtils.isEmpty(valueStr) ? valueStr : "0";
            initValue(key_display_array, key);
            sharedPreferences.edit().putInt("PMT", Integer.parseInt(valueStr)).apply();
        }else if("display_theme".equals(key)){
            String valueStr = sharedPreferences.getString(key, "0");
            // Only "0" and "1" change the theme mode; any other value just refreshes the summary.
            if(TextUtils.equals("0", valueStr)){
                ThemeManager.getInstance().changeThemeMode(0);
            }else if(TextUtils.equals("1", valueStr)){
                ThemeManager.getInstance().changeThemeMode(1);
            }
            initValue(key_display_array, key);
        }else if("audio_switch".equals(key)){
            initValue(key_audio_array, key);
            // PAO is true only when the stored string is exactly "1"; a missing or empty value
            // gives false.
            sharedPreferences.edit().putBoolean("PAO", TextUtils.equals(sharedPreferences.getString(key, ""), "1")).apply();
        }else if("over_camera_setting".equals(key)){
            initValue(change_camera_setting_array, key);
            String valueStr = sharedPreferences.getString(key, "0");
            valueStr = !TextUtils.isEmpty(valueStr) ? valueStr : "0";
            sharedPreferences.edit().putInt("PAROHS", Integer.parseInt(valueStr)).apply();
        }else if("certificate_confirmation".equals(key)){
            // Enabled states are recomputed before SVSettingInfoManager.setCertificateVal receives
            // the updated preferences.
            certificateEnable(sharedPreferences);
            SVSettingInfoManager.setCertificateVal(sharedPreferences);
            String valueStr = sharedPreferences.getString(key, "0");
            valueStr = !TextUtils.isEmpty(valueStr) ? valueStr : "0";
            // The warning appears only when the new value is "1". Its single button just dismisses
            // it, and the value stays as chosen.
            if(TextUtils.equals("1", valueStr)){
                mMsgDialog = SvDialogUtils.getInstance().showDialog(getContext(), getString(R.string.setting_dialog_title), getString(R.string.certificate_warning_msg), null, getString(R.string.alert_dialog_positive_button_text), false, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mMsgDialog.show();
                // Text colours are applied after show(), because an AlertDialog creates its views
                // when it is shown.
                SvDialogUtils.getInstance().setTextColorByTheme(mMsgDialog);
            }
            initValue(key_certificate_setting_array, key);
        }else if("expiration_date_confirmation".equals(key)){
            SVSettingInfoManager.setCertificateVal(sharedPreferences);
            String valueStr = sharedPreferences.getString(key, "0");
            valueStr = !TextUtils.isEmpty(valueStr) ? valueStr : "0";
            if(TextUtils.equals("1", valueStr)){
                mMsgDialog = SvDialogUtils.getInstance().showDialog(getContext(), getString(R.string.setting_dialog_title), getString(R.string.cexpiration_date_warning_msg), null, getString(R.string.alert_dialog_positive_button_text), false, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mMsgDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mMsgDialog);
            }
            initValue(key_certificate_setting_array, key);
        }else if("fqdn_confirmation".equals(key)){
            certificateEnable(sharedPreferences);
            SVSettingInfoManager.setCertificateVal(sharedPreferences);
            // Unlike the other keys, a missing or empty fqdn value counts as "1", so removing it
            // also brings up this warning.
            String valueStr = sharedPreferences.getString(key, "1");
            valueStr = !TextUtils.isEmpty(valueStr) ? valueStr : "1";
            if(TextUtils.equals("1", valueStr)){
                mMsgDialog = SvDialogUtils.getInstance().showDialog(getContext(), getString(R.string.setting_dialog_title), getString(R.string.fqdn_warning_msg), null, getString(R.string.alert_dialog_positive_button_text), false, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mMsgDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mMsgDialog);
            }
            initValue(key_certificate_setting_array, key);
        }else if("ip_addr_no_confirmation".equals(key)){
            SVSettingInfoManager.setCertificateVal(sharedPreferences);
            initValue(key_certificate_setting_array, key);
        }
    }

    /**
     * Looked up again on every certificateEnable call, so they always point at the preferences of
     * the current screen.
     */
    private ListPreference certificatePreference, expirationDatePreference, fqdnPreference, ipAddrPreference;
    /**
     * Precondition: all four certificate keys must exist as ListPreference on the current screen,
     * or the cast and setEnabled calls fail. With certificate "0", expiration and fqdn are
     * enabled, and the IP entry is enabled only when fqdn is "0". Any other certificate value
     * disables all three. The defaults, certificate "0" and fqdn "1", give two enabled entries and
     * the IP entry disabled.
     */
    private void certificateEnable(SharedPreferences sharedPreferences){
        String strCertificate = sharedPreferences.getString("certificate_confirmation", "0");
        String strFqdn = sharedPreferences.getString("fqdn_confirmation", "1");
        strCertificate = TextUtils.isEmpty(strCertificate)?"0":strCertificate;
        strFqdn = TextUtils.isEmpty(strFqdn)?"1":strFqdn;
        certificatePreference = (ListPreference) findPreference("certificate_confirmation");
        expirationDatePreference = (ListPreference) findPreference("expiration_date_confirmation");
        fqdnPreference = (ListPreference) findPreference("fqdn_confirmation");
        ipAddrPreference = (ListPreference) findPreference("ip_addr_no_confirmation");
        if(TextUtils.equals("0", strCertificate)){
            expirationDatePreference.setEnabled(true);
            fqdnPreference.setEnabled(true);
            if(TextUtils.equals("0", strFqdn)){
                ipAddrPreference.setEnabled(true);
            }else{
                ipAddrPreference.setEnabled(false);
            }
        }else{
            expirationDatePreference.setEnabled(false);
            fqdnPreference.setEnabled(false);
            ipAddrPreference.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so ThemeManager stops calling back into this
        // fragment.
        ThemeManager.getInstance().unRegisterThemeChangedEventListener(this);
    }
}
