/*
 * Shows an about screen with three entries: a user agreement dialog whose text is read from an
 * asset file, a version panel, and a new-features dialog. The version panel is a fragment added
 * once into a container that starts hidden. Tapping the version entry makes the container visible
 * and changes the title, and back hides it and restores the title before it lets the activity
 * close. Each entry ignores a repeat tap within one second, using its own timestamp field.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

import java.io.IOException;
import java.io.InputStream;

public class AboutAndVersionActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mBack;
    private SVVersionFragment versionFragment;
    private View mFragmentRootView;
    private TextView mTitleView;

    /**
     * Hold the SystemClock.elapsedRealtime of the last accepted tap on each entry. For example,
     * with a tap accepted at 5000 ms, a tap at 5800 is dropped (800 < 1000) and a tap at 6100 is
     * accepted.
     */
    long lastClickTimeUserAgreement = 0;
    long lastClickTimeVersion = 0;
    long lastClickTimeNewCharacteristics = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        // The theme is set before setContentView so that the inflated layout uses the current
        // theme.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_about_and_version);

        mFragmentRootView = findViewById(R.id.fl_fragment_root);
        mTitleView = (TextView)findViewById(R.id.tv_about_title);

        mBack = (Button) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        findViewById(R.id.ll_setting_user_agreement).setOnClickListener(this);
        findViewById(R.id.ll_setting_version).setOnClickListener(this);
        findViewById(R.id.ll_setting_new_characteristics).setOnClickListener(this);

        // After the activity is recreated, the fragment manager restores the fragment on its own,
        // so a new one is added only when the lookup finds none; adding it again would stack a
        // second copy.
        versionFragment = (SVVersionFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_root);
        if (versionFragment == null) {
            versionFragment = new SVVersionFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_root, versionFragment).commit();
        }

        mFragmentRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Going through onBackPressed means an open version panel is closed first instead
                // of the activity finishing.
                runOnUiThread(new Runnable() {
                    public void run() {
                        onBackPressed();
                    }
                });
                break;

            case R.id.ll_setting_user_agreement:
                // 防连点
                if (SystemClock.elapsedRealtime() - lastClickTimeUserAgreement < 1000) {
                    return;
                }
                lastClickTimeUserAgreement = SystemClock.elapsedRealtime();
                // The message is the content of the asset file named by a string resource; if
                // reading it fails, loadData returns an empty string and the dialog shows no text.
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.eula_screen_name)
                        .setMessage(loadData(AboutAndVersionActivity.this, getString(R.string.eula_screen_text_message)));
                AlertDialog dialog = builder.create();
                dialog.show();

                // The message view exists only once the dialog has been shown, so the lookup comes
                // after show().
                TextView textView = dialog.findViewById(android.R.id.message);
                if (textView != null) {
                    ThemeManager themeManager = ThemeManager.getInstance();
                    textView.setTextColor(themeManager.getDefaultTextColor());
                }

                Window dialogWindow = dialog.getWindow();

                WindowManager.LayoutParams params = dialogWindow.getAttributes();

                DisplayMetrics metrics = new DisplayMetrics();
                Display display = getWindowManager().getDefaultDisplay();
                display.getMetrics(metrics);
                // In rotations 90 and 270 the width comes from heightPixels, otherwise from
                // widthPixels. For example, metrics of 2340x1080 in landscape give 1080 * 0.94 =
                // 1015 px, and 1080x2340 in portrait give the same 1015 px.
                if (display.getRotation() == Surface.ROTATION_90 || display.getRotation() == Surface.ROTATION_270) {
                    // 切换为横屏
                    params.width = (int) (metrics.heightPixels * 0.94f); //设置宽为当前窗体的高的0.94倍,这样会留出来一定的空间
                } else {
                    params.width = (int) (metrics.widthPixels * 0.94f); //设置宽为当前窗体的宽的0.94倍,这样会留出来一定的空间
                }

                // These attributes are applied after show(), so they replace the window size the
                // dialog set up when it was shown.
                dialogWindow.setAttributes(params);
                break;

            case R.id.ll_setting_version:
                // 防连点
                if (SystemClock.elapsedRealtime() - lastClickTimeVersion < 1000) {
                    return;
                }
                lastClickTimeVersion = SystemClock.elapsedRealtime();
                // onBackPressed later puts the about_application title back.
                mTitleView.setText(getString(R.string.setting_version));

                mFragmentRootView.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_setting_new_characteristics:
                // 防连点
                if (SystemClock.elapsedRealtime() - lastClickTimeNewCharacteristics < 1000) {
                    return;
                }
                lastClickTimeNewCharacteristics = SystemClock.elapsedRealtime();

                SvDialogUtils.getInstance().showNewFunctionDialog(this, false);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset. Any IOException is swallowed and the initial empty string is returned.
     */
    public String loadData(Context context, String fileName) {
        String str = "";
        InputStream in;
        try {
            in = context.getAssets().open(fileName);
            int len = in.available();
            byte[] buffer = new byte[len];
            in.read(buffer);
            in.close();
            str = new String(buffer);
        } catch (IOException e) {
        }
        return str;
    }

    @Override
    public void onBackPressed() {
        // 判断当前显示的Fragment
        if (mFragmentRootView != null && mFragmentRootView.getVisibility() == View.VISIBLE) {
            mFragmentRootView.setVisibility(View.GONE);
            mTitleView.setText(getString(R.string.about_application));
        } else {
            super.onBackPressed();
        }
    }
}
