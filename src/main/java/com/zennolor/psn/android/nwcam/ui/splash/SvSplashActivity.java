/*
 * Runs start-up work each time the screen resumes. It compares the stored app version code with
 * the installed one to tell a first install from an update, and migrates preferences after an
 * update. When SSL is enabled, it loads the push token, a persisted device UUID and the server
 * connection info into the notification manager. It then listens for device events and, on a
 * worker thread, connects to the current active device. A connect success, a connect failure or
 * the lack of an active device leads to gotoMainPage, which picks the EULA screen or the main
 * screen.
 */
package com.zennolor.psn.android.nwcam.ui.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.eula.SvEulaActivity;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;

import java.util.UUID;

public class SvSplashActivity extends AppCompatActivity implements IPVDeviceManager.IPVDeviceManagerListener {
    private static final String TAG = SvSplashActivity.class.getSimpleName();
    private static final String VERSION_NUMBER_KEY = "versionNumber";
    /**
     * Compared in gotoMainPage with the stored "PUV" value: any other value, or none, sends the
     * user to the EULA screen.
     */
    private static final int VERSION_NUMBER_VALUE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = SVSpUtils.getSharedPreferences("PN");
        // getInt gives 0 when the key is absent, so contains is what tells a fresh install apart
        // from a stored code.
        int versionCode = sharedPreferences.getInt("APPVC", 0);
        boolean oldSversionCode = sharedPreferences.contains("APPVC");

        GlobalManager.getInstance().setUpdated(sharedPreferences.getBoolean("PIBU", false));
        int newversionCode = 0;
        try {
            // If the lookup throws, newversionCode stays 0 and the block below is skipped whenever
            // the stored code is 0 or more.
            newversionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (Exception e) {
        }
        if (newversionCode > versionCode) {
            // A stored code means an earlier version ran, so this branch is an update and the else
            // branch is a first install.
            if (oldSversionCode) {
                if (SVSettingInfoManager.isIsEnableSSL()) {
                    // Writes the existing confirmation back, or "1" when absent, so an update
                    // keeps the user's choice. Clearing the connection info makes the code below
                    // take it from the notification manager and save it again.
                    String certVal = sharedPreferences.getString("certificate_confirmation", "1");
                    sharedPreferences.edit().putString("certificate_confirmation", certVal).apply();
                    sharedPreferences.edit().putString("server_connection_info", "").apply();
                }
                doWorksAfterUpdate(versionCode, newversionCode);
                // Example: updating to 35 or higher sets HUD to true, while updating to 34 leaves
                // HUD as it was.
                if (newversionCode >= 35) {
                    SVSpUtils.put("PN", "HUD", true).apply();
                }
            } else {
                if (SVSettingInfoManager.isIsEnableSSL()) {
                    sharedPreferences.edit().putString("certificate_confirmation", "0").apply();
                }
                SVSpUtils.put("PN", "HUD", false).apply();
            }
            // Saving the new code here means later resumes with the same installed version skip
            // this whole block.
            sharedPreferences.edit().putInt("APPVC", newversionCode).apply();
        }
        if (SVSettingInfoManager.isIsEnableSSL()) {
            SVSettingInfoManager.setCertificateVal(sharedPreferences);
        }
        if (SVSettingInfoManager.isIsEnableSSL()) {
            if (!TextUtils.isEmpty((sharedPreferences.getString("PFT", "")))) {
                SvNotificationToolManager.getInstance().setFcmToken(sharedPreferences.getString("PFT", ""));
            }
            if (TextUtils.isEmpty((sharedPreferences.getString("PMIUUID", "")))) {
                // The UUID is created once and then reused on later launches, so the device keeps
                // one identity across restarts.
                sharedPreferences.edit().putString("PMIUUID", SVSettingInfoManager.createUUID().toString()).apply();
            }
            SvNotificationToolManager.getInstance().setDeviceUUID(UUID.fromString(sharedPreferences.getString("PMIUUID", "")));
            SvNotificationToolManager.getInstance().setAppVer(SVSettingInfoManager.appVersion());
            SvNotificationToolManager.getInstance().setDeviceName(sharedPreferences.getString("PMN", getResources().getString(R.string.app_name)));

            String connectSrvInfo = sharedPreferences.getString("server_connection_info", "");
            // Connection info is synced only when initAlarmService succeeds. A saved non-empty
            // value overrides the manager's value; otherwise the manager's value is saved.
            if (SvNotificationToolManager.getInstance().initAlarmService()) {
                if(!TextUtils.isEmpty(connectSrvInfo)) {
                    SVLog.log(TAG, "serverConnectionInfo:" + connectSrvInfo);
                    SvNotificationToolManager.getInstance().setServerConnectionInfo(connectSrvInfo);
                }
                else {
                    SVLog.log(TAG, "getServerConnectionInfo():" + SvNotificationToolManager.getInstance().getServerConnectionInfo());
                    sharedPreferences.edit().putString("server_connection_info", SvNotificationToolManager.getInstance().getServerConnectionInfo()).apply();
                }

                SvNotificationToolManager.getInstance().setAlarmServiceListener(SvNotificationToolManager.getInstance());
                SvNotificationToolManager.getInstance().registNotificationTools();
            }

            GlobalManager.getInstance().setNotFirstLoading(false);
        }

        // The callback is registered before the worker starts, so a fast connect result can still
        // reach notifyConnectDevice.
        SvDeviceCameraManager.getInstance().addCallback(this);
        SvThreadPoolUtils.execute(() -> {
            Camera currentCamera = SVSettingInfoManager.getCurrentActiveDevice();
            if (currentCamera != null) {
                // type 1 is a recorder
                if (currentCamera.getType() == 1) {
                    SvDeviceRecorderManager.getInstance(this).recorderConnect(this, false);
                } else {
                    SvDeviceCameraManager.getInstance().cameraConnect();
                }
            } else {
                gotoMainPage();
            }
        });
    }

    /**
     * Success and failure both lead to the same navigation; disconnect, information and thumbnail
     * events are ignored here.
     */
    @Override
    public void notifyConnectDevice(IPVDeviceManager manager, IPVDevice connectedDevice) {
        gotoMainPage();
    }

    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager manager, IPVDevice updatedDevice) {

    }

    @Override
    public void notifyDisconnectDevice(IPVDeviceManager manager, IPVDevice disconnectedDevice, int disconnectReason) {

    }

    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager manager, IPVDevice failToConnectDevice, int errorCode) {
        gotoMainPage();
    }

    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager manager, IPVDevice targetDevice, String folder, Bitmap bitmap, int pageset) {}

    private void gotoMainPage() {
        // Unregistering from both managers stops a later callback from starting a second
        // navigation.
        SvDeviceCameraManager.getInstance().removeCallback(this);
        SvDeviceRecorderManager.getInstance(getApplicationContext()).removeCallback(this);
        Intent intent = new Intent();
        // Example: "PUV" null leads to the EULA screen, "5" to the main screen, and "4" to the
        // EULA screen.
        if (SvCommonUtils.getUniqueId("PN", "PUV") == null) {
            intent.setClass(this, SvEulaActivity.class);
        } else if (SvCommonUtils.getUniqueId("PN", "PUV").equals(Integer.toString(VERSION_NUMBER_VALUE))) {
            intent.setClass(this, SvMainActivity.class);
        } else {
            intent.setClass(this, SvEulaActivity.class);
        }
        intent.putExtra(VERSION_NUMBER_KEY, Integer.toString(VERSION_NUMBER_VALUE));
        startActivity(intent);
        // finish removes the splash screen, so Back from the next screen does not return here.
        finish();
    }

    private void doWorksAfterUpdate(int lastVersion, int newVersion) {
        SharedPreferences sharedPreferences = SVSpUtils.getSharedPreferences("PN");
        // Persisting PIBU makes onResume restore the updated flag as true on later launches.
        sharedPreferences.edit().putBoolean("PIBU", true).apply();
        GlobalManager.getInstance().setUpdated(true);

        // Example: updating from 28 runs this migration, while updating from 29 or later does not.
        if (lastVersion < 29) {
            ThemeManager.getInstance().changeThemeMode(1);
            // Copies old int and boolean settings into string keys; for example PAO true becomes
            // audio_switch "1" and PMT 2 becomes display_multi "2".
            sharedPreferences.edit()
                    .putString("display_theme", String.valueOf(1))
                    .putString("display_multi", sharedPreferences.getInt("PMT", 0)+"")
                    .putString("audio_switch", sharedPreferences.getBoolean("PAO",false) ? "1":"0")
                    .putString("display_date", sharedPreferences.getInt("PDDM", 0)+"")
                    .putString("display_title", sharedPreferences.getInt("PTDM", 0)+"")
                    .putString("over_camera_setting", sharedPreferences.getInt("PAROHS", 0)+"")
                    .apply();
            try {
                // A failure here is only logged, so the values already written above stay in
                // place.
                SVSettingInfoManager.checkSharedPreferencesVersionAndUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
