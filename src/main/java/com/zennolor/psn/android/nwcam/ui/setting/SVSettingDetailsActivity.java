/*
 * Hosts one SVSettingDetailsFragment, chosen by the setting_type extra, under a matching title.
 * onCreate applies the theme, sets the title, builds the fragment from the type and the
 * defaultValue bundle, then registers for theme changes, which onDestroy unregisters. Back
 * presses, from the button or the system, close the screen only when the fragment's canBack allows
 * it.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SVSettingDetailsActivity extends AppCompatActivity implements ThemeManager.OnThemeChangedListener, View.OnClickListener {
    private TextView mTvTitle;
    /**
     * Falls back to the display setting when the intent carries no setting_type.
     */
    private int mSettingType = SVSettingDetailsFragment.SETTING_TYPE_DISPLAY;
    private int mTargetId = -1;
    private Button mBack;
    private SVSettingDetailsFragment settingsFragment;
    private Bundle defaultValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_svdisplay_setting);
        mTvTitle = findViewById(R.id.tv_setting_act_title);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mSettingType = getIntent().getIntExtra("setting_type", SVSettingDetailsFragment.SETTING_TYPE_DISPLAY);
        // getBundleExtra returns null when the extra is absent; the value is passed unchanged to
        // the fragment.
        defaultValue = getIntent().getBundleExtra("defaultValue");
        switch (mSettingType) {
            case SVSettingDetailsFragment.SETTING_TYPE_DISPLAY:
                mTvTitle.setText(R.string.display_setting);
                break;
            case SVSettingDetailsFragment.SETTING_TYPE_AUDIO:
                mTvTitle.setText(R.string.audio_setting);
                break;
            case SVSettingDetailsFragment.SETTING_TYPE_CHANGE_CAMERA_SETTINGS:
                mTvTitle.setText(R.string.setting_title_sdvanced_setting);
                break;
            case SVSettingDetailsFragment.SETTINT_TYPE_CERTIFICATE_SETTING:
                mTvTitle.setText(R.string.certificate_setting);
                break;
            case SVSettingDetailsFragment.NOTIFICATION_SETTING:
                mTvTitle.setText(R.string.notification_setting);
                break;
            case SVSettingDetailsFragment.EASY_SETTING:
                mTvTitle.setText(R.string.easy_setting);
                break;
            // An unknown type keeps the layout's title but still loads a fragment of that type.
            default:
                break;
        }

        // Display the fragment as the main content.
        loadFragment();
        ThemeManager.getInstance().registerThemeChangedEventListener(this);
    }

    private void loadFragment() {
        settingsFragment = SVSettingDetailsFragment.newInstance(
                mSettingType,
                defaultValue);
        // replace leaves a single fragment in fl_setting, even when onCreate runs again after the
        // activity is recreated.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_setting, settingsFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // onClick runs on the UI thread, so this calls onBackPressed at once and the
                // fragment check applies.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (settingsFragment != null){
            // When canBack returns false, the press is consumed and the screen stays open.
            if (settingsFragment.canBack()){
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onThemeChanged(int themeMode) {
        // Reapplies the current style and restyles the root view in place, without recreating the
        // activity.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        ThemeManager.getInstance().changeViewDefaultStyle(findViewById(R.id.ll_setting_root_view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the manager stops calling back into a
        // destroyed activity.
        ThemeManager.getInstance().unRegisterThemeChangedEventListener(this);
    }

}
