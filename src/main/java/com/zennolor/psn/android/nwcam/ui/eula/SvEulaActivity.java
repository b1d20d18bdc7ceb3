/*
 * Shows license text read from an asset file whose name comes from a string resource, and waits
 * for the user to accept or decline. Accepting records the acceptance with the version number
 * passed in the launching intent, opens the main screen and closes this one; declining only closes
 * it.
 */
package com.zennolor.psn.android.nwcam.ui.eula;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivityEulaBinding;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SvEulaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the version number that is recorded on
     * acceptance.
     */
    private static final String VERSION_NUMBER_KEY = "versionNumber";
    /**
     * binding
     */
    private ActivityEulaBinding mBinding;
    private String versionNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * initialize binding
         */
        super.onCreate(savedInstanceState);
        // The status bar is tinted for the current theme before the layout is inflated and shown.
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        mBinding = ActivityEulaBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        initData();
    }

    private void initView() {
        mBinding.btnEulaOk.setOnClickListener(this);
        mBinding.btnEulaCancel.setOnClickListener(this);
    }

    private void initData() {
        String eulaText = SvCommonUtils.readFileFromAssets(getResources().getString(R.string.eula_screen_text_message));
        mBinding.tvEulaText.setText(eulaText);
        // Null if the launching intent carries no such extra; the value is passed on to the
        // register call unchanged.
        versionNumber = getIntent().getStringExtra(VERSION_NUMBER_KEY);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_eula_ok:
                SvCommonUtils.eulaDataRegister("PN", "PUV", versionNumber);
                Intent intent = new Intent(SvEulaActivity.this, SvMainActivity.class);
                startActivity(intent);
                // Finishing after starting the main screen removes this screen from the back
                // stack, so Back from the main screen does not return here.
                finish();
                break;

            case R.id.btn_eula_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
