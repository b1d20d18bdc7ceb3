package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvdeviceSettingListBinding;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.SVDeviceSettingAdapter;
import com.zennolor.psn.android.nwcam.setting.DragSortController;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 機器一覧画面: the registered cameras and recorders in their stored order. Normal mode: a tap on
 * a row makes that device active (all cameras count as one device), the edit icon opens the camera
 * in SVCreateNewDeviceActivity, a long press asks to delete the device, and the add button opens
 * the camera registration (search) screen. Sort mode hides the add and sort buttons, shows the
 * done button and lets the rows be dragged by their handles; each drop is stored at once.
 */
public class SVDeviceSettingListActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SVDeviceSettingListActivity.class.getSimpleName();
    private static final int REQUEST_ADD_DEVICE_CODE = 903;
    private static final int REQUEST_EDIT_DEVICE_CODE = 908;
    /** The setting tab of SvMainActivity, as its "TA" value. */
    private static final int SETTING_PAGE = 2;

    private ActivitySvdeviceSettingListBinding mBinding;

    private List<Camera> mCameraList;
    private List<Camera> mRecorderList;
    private SVDeviceSettingAdapter mCameraAdapter;
    private SVDeviceSettingAdapter mRecorderAdapter;

    /**
     * True while in sort mode; a reload after the edit or add screen returns keeps the mode.
     */
    private boolean mSortStatus = false;

    // リスト操作イベントの重複呼び出し抑止用変数
    long lastClickTimeAdd = 0;
    long lastClickTimeSort = 0;
    long lastClickTimeSortDone = 0;
    long lastClickTimeBack = 0;
    long lastClickTimeItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        mBinding = ActivitySvdeviceSettingListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initLayout();
        initData();
    }

    private void initLayout() {
        mBinding.back.setOnClickListener(this);
        mBinding.settingTitlebarBtnRight.setOnClickListener(this);
        mBinding.settingTitlebarChangeRecorder.setOnClickListener(this);
        mBinding.settingTitlebarBtnSortDone.setOnClickListener(this);

        mBinding.lvCameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDeviceSelected(mCameraAdapter.getItem(position));
            }
        });
        mBinding.lvRecorderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDeviceSelected(mRecorderAdapter.getItem(position));
            }
        });
        mBinding.lvCameraList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return confirmDelete(mCameraAdapter.getItem(position));
            }
        });
        mBinding.lvRecorderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return confirmDelete(mRecorderAdapter.getItem(position));
            }
        });
    }

    /**
     * Reloads both lists from the stored settings and rebuilds the adapters; runs on create, after
     * the add or edit screen returns and after a delete.
     */
    private void initData() {
        mCameraList = new ArrayList<>(SVSettingInfoManager.getDevicesListByType(0));
        mRecorderList = new ArrayList<>(SVSettingInfoManager.getDevicesListByType(1));

        setVisibility(mCameraList.size() > 0, mBinding.tvCameraTitle, mBinding.viewLineCameraTitle, mBinding.lvCameraList);
        setVisibility(mRecorderList.size() > 0, mBinding.tvRecorderTitle, mBinding.viewLineRecorderTitle, mBinding.lvRecorderList);

        // With nothing registered only the empty text is shown, and there is nothing to reorder.
        if (mCameraList.size() == 0 && mRecorderList.size() == 0) {
            mBinding.tvEmpty.setVisibility(View.VISIBLE);
            mBinding.settingTitlebarChangeRecorder.setEnabled(false);
        } else {
            mBinding.tvEmpty.setVisibility(View.GONE);
            mBinding.settingTitlebarChangeRecorder.setEnabled(true);
        }

        setDeviceList(mSortStatus);
    }

    private static void setVisibility(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the adapters and drag controllers of both lists. The check marks follow the active
     * device: every camera row when a camera is active, else the row of the active recorder.
     */
    private void setDeviceList(boolean drgUpDown) {
        int cameraSelectIndex = -1;
        int recorderSelectIndex = -1;
        Camera activeDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (activeDevice != null) {
            if (activeDevice.getType() == 1) {
                recorderSelectIndex = SVSettingInfoManager.indexOfArray(SVSettingInfoManager.getRecorderPositions(),
                        activeDevice.getCameraId());
            } else {
                cameraSelectIndex = 0;
            }
        }

        mCameraAdapter = new SVDeviceSettingAdapter(this, R.layout.setting_device, mCameraList, false,
                cameraSelectIndex, drgUpDown, true);
        mCameraAdapter.setOnEditButtonClickListener(new SVDeviceSettingAdapter.OnEditButtonClickListener() {
            // Kept per listener, so the throttle restarts whenever the list is rebuilt.
            long lastClickTime = 0;

            @Override
            public void onEditButtonClick(AdapterView<?> parent, View view, int position, long id) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Camera camera = mCameraAdapter.getItem(position);
                if (camera == null) {
                    return;
                }
                // 機器編集画面遷移: the edit screen loads the camera by its stored index.
                Intent editIntent = new Intent(SVDeviceSettingListActivity.this, SVCreateNewDeviceActivity.class)
                        .putExtra("camera_local_id", camera.getCameraId())
                        .putExtra("device_type_id", camera.getType());
                startActivityForResult(editIntent, REQUEST_EDIT_DEVICE_CODE);
            }
        });
        initDragSort(mBinding.lvCameraList, mCameraAdapter, false);
        mBinding.lvCameraList.setAdapter(mCameraAdapter);

        // The edit screen handles cameras only, so recorder rows have no edit icon.
        mRecorderAdapter = new SVDeviceSettingAdapter(this, R.layout.setting_device, mRecorderList, true,
                recorderSelectIndex, drgUpDown, false);
        initDragSort(mBinding.lvRecorderList, mRecorderAdapter, true);
        mBinding.lvRecorderList.setAdapter(mRecorderAdapter);
    }

    /**
     * A drop moves the row and stores the list's new order at once. Sorting is enabled only in
     * sort mode, judged from the button visibilities as on the tool list screen.
     */
    private void initDragSort(DragSortListView listView, final SVDeviceSettingAdapter adapter, final boolean isRecorder) {
        DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                    SVLog.log(TAG, "drop event!!!");
                    Camera item = adapter.getItem(from);
                    adapter.remove(item);
                    adapter.insert(item, to);
                    savePositions(adapter, isRecorder);
                }
            }
        };

        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.setting_sort);
        controller.setSortEnabled((mBinding.settingTitlebarChangeRecorder.getVisibility() != View.VISIBLE)
                && (mBinding.settingTitlebarBtnSortDone.getVisibility() == View.VISIBLE));

        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDropListener(onDrop);
    }

    /**
     * Stores the order shown by the adapter as the camera or recorder position list.
     */
    private void savePositions(SVDeviceSettingAdapter adapter, boolean isRecorder) {
        int[] positions = new int[adapter.getCount()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = adapter.getItem(i).getCameraId();
        }
        if (isRecorder) {
            SVSettingInfoManager.updateRecorderPositions(positions);
        } else {
            SVSettingInfoManager.updateCameraPositions(positions);
            // The connected cameras follow the stored order.
            SvDeviceCameraManager.getInstance().reSortCameraList();
        }
    }

    /**
     * Makes the tapped device active, as the device choice of the live and play lists does: the
     * old connections are released, the choice is stored and the new device is connected. A
     * camera row stands for all cameras, stored as the first camera.
     */
    private void onDeviceSelected(Camera device) {
        if (mSortStatus || device == null) {
            return;
        }
        if ((SystemClock.elapsedRealtime() - lastClickTimeItem) < 1000) {
            return;
        }
        lastClickTimeItem = SystemClock.elapsedRealtime();

        final boolean isRecorder = device.getType() == 1;
        Camera activeDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (activeDevice != null) {
            boolean activeIsRecorder = activeDevice.getType() == 1;
            // Already active: the recorder itself, or any camera while cameras are active.
            if (activeIsRecorder == isRecorder && (!isRecorder || activeDevice.getCameraId() == device.getCameraId())) {
                return;
            }
        }

        final SvDeviceRecorderManager recorderManager = SvDeviceRecorderManager.getInstance(getApplicationContext());
        SvDeviceCameraManager.getInstance().removeAll();
        recorderManager.remove(recorderManager.getCurrentRecorder());

        if (isRecorder) {
            SVSettingInfoManager.updateCurrentActiveDevice(1, device.getCameraId());
            SvThreadPoolUtils.execute(() -> recorderManager.recorderConnect());
        } else {
            int[] cameraPositions = SVSettingInfoManager.getCameraPositions();
            SVSettingInfoManager.updateCurrentActiveDevice(0, cameraPositions.length > 0 ? cameraPositions[0] : device.getCameraId());
            SvThreadPoolUtils.execute(() -> SvDeviceCameraManager.getInstance().cameraConnect());
        }
        setDeviceList(mSortStatus);
    }

    /**
     * Asks before deleting; the dialog is titled with the device name. Not offered in sort mode.
     */
    private boolean confirmDelete(final Camera device) {
        if (mSortStatus || device == null) {
            return false;
        }
        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(this,
                device.getTitle(),
                null,
                getString(R.string.device_delete),
                getString(R.string.setting_cancel_button),
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDevice(device);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
        return true;
    }

    /**
     * Removes the device's stored record and its place in the position list (the settings manager
     * picks a neighbour as active when it was active) and drops its live connection.
     */
    private void deleteDevice(final Camera device) {
        SVSettingInfoManager.getInstance().deleteDevice(device);
        if (device.getType() == 1) {
            SvDeviceRecorderManager recorderManager = SvDeviceRecorderManager.getInstance(getApplicationContext());
            Camera currentRecorder = recorderManager.getCurrentRecorder();
            if (currentRecorder != null && currentRecorder.getCameraId() == device.getCameraId()) {
                recorderManager.remove(currentRecorder);
            }
        } else {
            SvThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The manager's own entry carries the connection id of the camera.
                    Camera connected = device;
                    for (Camera camera : SvDeviceCameraManager.getInstance().getCameraList()) {
                        if (camera.getCameraId() == device.getCameraId()) {
                            connected = camera;
                        }
                    }
                    SvDeviceCameraManager.getInstance().remove(connected);
                }
            });
        }
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 機器追加ボタン
            case R.id.setting_titlebar_btn_right:
                if ((SystemClock.elapsedRealtime() - lastClickTimeAdd) < 1000) {
                    return;
                }
                lastClickTimeAdd = SystemClock.elapsedRealtime();
                // A new camera is registered from the search screen, which hands the found camera
                // to SVCreateNewDeviceActivity.
                startActivityForResult(new Intent(this, SVDeviceSearchActivity.class), REQUEST_ADD_DEVICE_CODE);
                break;
            // 表示順ボタン
            case R.id.setting_titlebar_change_recorder:
                if ((SystemClock.elapsedRealtime() - lastClickTimeSort) < 1000) {
                    return;
                }
                lastClickTimeSort = SystemClock.elapsedRealtime();
                // The visibilities change before the rebuild, because the new drag controllers
                // read them.
                mBinding.settingTitlebarChangeRecorder.setVisibility(View.GONE);
                mBinding.settingTitlebarBtnRight.setVisibility(View.GONE);
                mBinding.settingTitlebarBtnSortDone.setVisibility(View.VISIBLE);

                mSortStatus = true;
                setDeviceList(true);
                break;
            // 表示順確定ボタン
            case R.id.setting_titlebar_btn_sort_done:
                if ((SystemClock.elapsedRealtime() - lastClickTimeSortDone) < 1000) {
                    return;
                }
                lastClickTimeSortDone = SystemClock.elapsedRealtime();
                mBinding.settingTitlebarChangeRecorder.setVisibility(View.VISIBLE);
                mBinding.settingTitlebarBtnRight.setVisibility(View.VISIBLE);
                mBinding.settingTitlebarBtnSortDone.setVisibility(View.GONE);

                mSortStatus = false;
                setDeviceList(false);
                break;
            case R.id.back:
                if ((SystemClock.elapsedRealtime() - lastClickTimeBack) < 1000) {
                    return;
                }
                lastClickTimeBack = SystemClock.elapsedRealtime();
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The main screen reopens the tab stored under "TA"; going back lands on the setting tab,
        // which started this screen (the live tab would send a user with no device straight back
        // here).
        SVSpUtils.put("PN", "TA", SETTING_PAGE).apply();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloaded whatever the result, since the other screen may have stored a device.
        if (requestCode == REQUEST_ADD_DEVICE_CODE || requestCode == REQUEST_EDIT_DEVICE_CODE) {
            initData();
        }
    }
}
