/*
 * Lists two groups of devices fetched by type, cameras and recorders, and on a button press
 * connects to each one in the background to save its MAC address into shared preferences. initData
 * loads both lists and sets which sections show. The button's click handler runs getDeviceMac on a
 * thread pool, which creates a named device per entry, records the device id on that Camera and
 * connects. The manager's notifyConnectDevice callback matches the device back to its Camera by
 * that id, saves the MAC and disconnects. The device manager is created in onCreate and onRestart
 * and shut down in onStop.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.SVDeviceSettingAdapter;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Serves both as the click listener for the two buttons and as the listener handed to
 * IPVDeviceManager, so device callbacks arrive here.
 */
public class SVDeviceInfoGettingActivity extends AppCompatActivity implements
        View.OnClickListener, IPVDeviceManager.IPVDeviceManagerListener {
    private static final String TAG = "SVDeviceInfoGettingActivity";

    private Button mBtnBack;
    private Button mBtnMacGetting;

    private View mTvEmptyView;
    private View mTvCameraListTitle;
    private View mTvCameraListTitleLine;
    private DragSortListView mLvCameraList;
    private View mTvRecorderListTitle;
    private View mTvRecorderListTitleLine;
    private DragSortListView mLvRecorderList;

    /**
     * Rebuilt as fresh ArrayList copies each time initData runs; getDeviceMac and
     * notifyConnectDevice walk these same Camera objects, so the ExId set during the loop is what
     * the callbacks match against.
     */
    private AbstractList<Camera> mCameraList;
    private AbstractList<Camera> mRecorderList;

    /**
     * Assigned in onCreate and again in onRestart; left null if the constructor throws
     * IPVException.
     */
    private IPVDeviceManager mDeviceManager;

    private SVDeviceSettingAdapter mCameraAdapter;
    private SVDeviceSettingAdapter mRecorderAdapter;

    private SharedPreferences mSharedPreferences;

    /**
     * Message code sent to mHandler once getDeviceMac has returned on the worker thread.
     */
    private final int GET_MAC_FINISH = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        // コンテントビュー
        setContentView(R.layout.activity_device_no_mac_list);

        // Preferences file that receives the MAC addresses, keyed by PCMA or PCRA followed by the
        // camera id.
        mSharedPreferences = getSharedPreferences("PN",
                Context.MODE_PRIVATE);

        // UI初期化
        initLayout();
        // データ取得及び表示
        initData();

        // Passing this registers the activity as the manager's listener, so connect results reach
        // notifyConnectDevice.
        try {
            mDeviceManager = new IPVDeviceManager("get_mac_manager", this);
        } catch (IPVException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Shutting down on every stop pairs with recreating the manager in onRestart, so
            // returning to the screen gets a new manager.
            mDeviceManager.shutdown();
        } catch (IPVException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            mDeviceManager = new IPVDeviceManager("get_mac_manager", this);
        } catch (IPVException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Last accepted click time per button, compared against elapsedRealtime to drop repeats within
     * 1000 ms; for example, accepted at 5000, a click at 5600 gives 600 and is ignored, while one
     * at 6000 gives 1000 and is accepted.
     */
    long lastClickTimeBack = 0;
    long lastClickTimeMac = 0;

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back:
                if (SystemClock.elapsedRealtime() - lastClickTimeBack < 1000) {
                    return;
                }
                lastClickTimeBack = SystemClock.elapsedRealtime();
                onBackPressed();
                break;

            case R.id.btn_device_info_getting:
                // １秒以内のクリックは処理しない
                if (SystemClock.elapsedRealtime() - lastClickTimeMac < 1000) {
                    return;
                }
                lastClickTimeMac = SystemClock.elapsedRealtime();
                // Mac取得処理
                final ProgressDialog dialogMacGetting = SvDialogUtils.getInstance()
                        .showProcessDialog(this, null,
                                getResources().getString(R.string.device_mac_getting), false, false, null);
                dialogMacGetting.show();

                // The connect work runs off the UI thread; the progress dialog is dismissed from
                // the worker, and the completion dialog is requested through the main-thread
                // Handler rather than shown here.
                SvThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        getDeviceMac();
                        dialogMacGetting.dismiss();
                        mHandler.sendEmptyMessage(GET_MAC_FINISH);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Looks up views and wires both buttons to onClick; must run before initData, which reads and
     * toggles these views.
     */
    private void initLayout() {
        mBtnBack = (Button) findViewById(R.id.back);
        mBtnBack.setOnClickListener(this);

        mBtnMacGetting = (Button) findViewById(R.id.btn_device_info_getting);
        mBtnMacGetting.setOnClickListener(this);

        mTvEmptyView = findViewById(R.id.tv_empty);

        mTvCameraListTitle = findViewById(R.id.tv_camera_title);
        mTvCameraListTitleLine = findViewById(R.id.view_line_camera_title);
        mLvCameraList = (DragSortListView) findViewById(R.id.lv_camera_list);

        mTvRecorderListTitle = findViewById(R.id.tv_recorder_title);
        mTvRecorderListTitleLine = findViewById(R.id.view_line_recorder_title);
        mLvRecorderList = (DragSortListView) findViewById(R.id.lv_recorder_list);
    }

    private void initData() {
        // Type 0 fills the camera list and type 1 the recorder list.
        mCameraList = new ArrayList<>(SVSettingInfoManager.getDevicesNoMacListByType(0));
        mRecorderList = new ArrayList<>(SVSettingInfoManager.getDevicesNoMacListByType(1));

        // An empty group hides its title, divider and list, so only groups with entries show.
        if (mCameraList.size() <= 0) {
            mTvCameraListTitle.setVisibility(View.GONE);
            mTvCameraListTitleLine.setVisibility(View.GONE);
            mLvCameraList.setVisibility(View.GONE);
        } else {
            mTvCameraListTitle.setVisibility(View.VISIBLE);
            mTvCameraListTitleLine.setVisibility(View.VISIBLE);
            mLvCameraList.setVisibility(View.VISIBLE);
        }

        // アダプタの設定
        mCameraAdapter = new SVDeviceSettingAdapter(this, R.layout.setting_device, mCameraList,
                false, -1, false, false);
        // A new adapter is set on each call, which replaces the old one when initData reruns after
        // the completion dialog.
        mLvCameraList.setAdapter(mCameraAdapter);

        if (mRecorderList.size() <= 0) {
            mTvRecorderListTitle.setVisibility(View.GONE);
            mTvRecorderListTitleLine.setVisibility(View.GONE);
            mLvRecorderList.setVisibility(View.GONE);
        } else {
            mTvRecorderListTitle.setVisibility(View.VISIBLE);
            mTvRecorderListTitleLine.setVisibility(View.VISIBLE);
            mLvRecorderList.setVisibility(View.VISIBLE);
        }

        // With both lists empty the empty text shows and the fetch button is disabled, since there
        // is no device to connect to.
        if (mCameraList.size() == 0 && mRecorderList.size() == 0) {
            mTvEmptyView.setVisibility(View.VISIBLE);
            mBtnMacGetting.setEnabled(false);
        } else {
            mTvEmptyView.setVisibility(View.GONE);
            mBtnMacGetting.setEnabled(true);
        }
        // アダプタの設定
        mRecorderAdapter = new SVDeviceSettingAdapter(this, R.layout.setting_device, mRecorderList, true,
                -1, false, false);
        mLvRecorderList.setAdapter(mRecorderAdapter);

    }

    /**
     * For each entry, builds a config from the camera id, with false for cameras and true for
     * recorders. It asks the manager for a device named get_camera_mac or get_record_mac, stores
     * the device id on the Camera as its ExId, then connects. The name tells notifyConnectDevice
     * which list to search, and the ExId tells it which entry.
     */
    private void getDeviceMac() {
        try {
            for (Camera camera : mCameraList) {
                IPVDeviceConfig config = SVConfigUtils.deviceConfig(camera.getCameraId(), false);
                // デバイス生成
                IPVDevice iPVDevice = mDeviceManager.deviceWithName("get_camera_mac",
                        config);
                // デバイスExIDの設定
                camera.setDeviceExId(iPVDevice.getDeviceId());

                iPVDevice.connect();
            }
            for (Camera camera : mRecorderList) {
                IPVDeviceConfig config = SVConfigUtils.deviceConfig(camera.getCameraId(), true);
                // デバイス生成
                IPVDevice iPVDevice = mDeviceManager.deviceWithName("get_record_mac",
                        config);
                // デバイスExIDの設定
                camera.setDeviceExId(iPVDevice.getDeviceId());

                iPVDevice.connect();
            }

        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyConnectDevice(IPVDeviceManager manager, IPVDevice device) {
        SVLog.log(TAG, "notifyConnectDevice");
        SVLog.log(TAG, "IPVDevice deviceName:" + device.getDeviceName());
        // For example, a device named get_camera_mac with id X is compared with every camera whose
        // ExId equals X, and its MAC is written under PCMA followed by that camera's id.
        if (TextUtils.equals(device.getDeviceName(), "get_camera_mac")) {
            for (Camera camera : mCameraList) {
                if (TextUtils.equals(camera.getDeviceExId(), device.getDeviceId())) {
                    // Each matching entry gets its own key; apply queues the write without
                    // blocking this callback.
                    mSharedPreferences.edit()
                            .putString("PCMA"
                                            + camera.getCameraId(),
                                    device.getDeviceMacAddress()).apply();
                }
            }
        } else if (TextUtils.equals(device.getDeviceName(), "get_record_mac")) {
            for (Camera camera : mRecorderList) {
                if (TextUtils.equals(camera.getDeviceExId(), device.getDeviceId())) {
                    mSharedPreferences.edit()
                            .putString("PCRA"
                                            + camera.getCameraId(),
                                    device.getDeviceMacAddress()).apply();
                }
            }
        }

        // Disconnects once the name check is done, whether or not a match was found, so each
        // connection lasts only until this callback.
        try {
            device.disconnect();
        } catch (IPVException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager manager, IPVDevice device) {
        SVLog.log(TAG, "notifyDeviceInformationUpdate");
    }

    @Override
    public void notifyDisconnectDevice(IPVDeviceManager manager, IPVDevice device, int reason) {
        SVLog.log(TAG, "notifyDisconnectDevice");
    }

    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager manager, IPVDevice device, int error) {
        // Failures are only logged; no preference is written for that device, so it keeps its
        // place in the list after reload.
        SVLog.log(TAG, "notifyFailToConnectDevice");

        SVLog.log(TAG, "error:" + error);
        SVLog.log(TAG, "IPVDevice deviceName:" + device.getDeviceName());
    }

    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager manager, IPVDevice device, String thumbKey,
            Bitmap thumbnail, int error) {
        SVLog.log(TAG, "notifyReceiveThumbnail");

    }

    /**
     * 提示Handler
     **/
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case GET_MAC_FINISH: {
                    // 生成dialog
                    final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVDeviceInfoGettingActivity.this,
                            null,
                            getResources().getString(R.string.device_mac_get_finish),
                            getResources().getString(R.string.alert_dialog_positive_button_text),
                            null,
                            false, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Reloads both lists after the user confirms, rebuilding
                                    // adapters and section visibility from current data.
                                    initData();
                                }
                            }, null);
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    break;
                }

                default:
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

}
