package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

public class SVVersionFragment extends Fragment {
    private static final String TAG = "SVVersionFragment";
    private ImageView appliIcon;
    private String strCheckBox;
    /**
     * Taps since the last resume or the last toggle; it never goes past 7, because reaching 7
     * resets it.
     */
    private int clickCnt = 0;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that svnVersionSetting can look up its views later, from onResume.
        rootView = inflater.inflate(R.layout.setting_version, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        SVLog.log(TAG, "onResume()");
        super.onResume();

        // Assigned before svnVersionSetting installs the listener, so the listener always finds it
        // set.
        pref = getActivity().getSharedPreferences("PN", Context.MODE_PRIVATE);

        svnVersionSetting();
        // Partial counts don't carry over: after 5 taps, leaving and coming back still needs 7
        // more taps.
        clickCnt = 0;
    }

    @Override
    public void onStart() {
        SVLog.log(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        SVLog.log(TAG, "onDestroy()");
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onStop() {
        SVLog.log(TAG, "onStop()");
        super.onStop();
    }

    private void svnVersionSetting() {
        try {
            // If the package lookup throws, the catch skips every line below, so no text is set
            // and no listener is installed.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            TextView TVver = (TextView) rootView.findViewById(R.id.version_textView);
            TextView TVapp = (TextView) rootView.findViewById(R.id.appnm_textView);
            appliIcon = (ImageView) rootView.findViewById(R.id.application_imageView);

            String lineSep = System.getProperty("line.separator");
            TVapp.setText(getString(R.string.app_title) + lineSep);
            lineSep = System.getProperty("line.separator");
            TVver.setText("Ver " + packageInfo.versionName + lineSep + getString(R.string.copyright));

            // Tapping the app name seven times toggles the OSD output flag
            TVapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCnt++;
                    Boolean on_op_flg = false;
                    // The counter resets right after the toggle, so every block of 7 taps flips
                    // the flag: 14 taps turn it on and then off again.
                    if (clickCnt == 7) {
                        editor = pref.edit();
                        // A missing key reads as false, so the first seventh tap turns the output
                        // on.
                        if (pref.getBoolean("APPOP", false)) {
                            editor.putBoolean("APPOP", false);
                            Toast.makeText(getContext(), "OSD output OFF", Toast.LENGTH_SHORT).show();
                        } else {
                            editor.putBoolean("APPOP", true);
                            Toast.makeText(getContext(), "OSD output ON", Toast.LENGTH_SHORT).show();
                        }
                        // commit writes synchronously, so the new value is stored before this
                        // handler returns.
                        editor.commit();
                        clickCnt = 0;
                    }
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
