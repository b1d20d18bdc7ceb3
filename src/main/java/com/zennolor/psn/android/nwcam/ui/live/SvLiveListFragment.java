/*
 * Shows the live-view list for the active device, which is either a recorder (type 1) or the
 * standalone cameras (any other type). On creation it sends the user to device settings when no
 * devices are stored. Each time it resumes or is shown again, it reads the active device from
 * settings and sets up the title bar. It then either shows the list it already has or starts a
 * background connect through the camera or recorder manager. Connect results come back through the
 * device-manager callbacks, which rebuild the list and re-enable the title-bar buttons. The
 * title-bar buttons can reconnect or switch to another device, and isListComplete controls whether
 * tapping an item opens the detail screen.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.FragmentSvLiveListBinding;
import com.zennolor.psn.android.nwcam.listener.SvOnTitleBarListener;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVDeviceSettingListActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SvLiveListFragment extends Fragment implements SvOnTitleBarListener,
        SvLiveListAdapter.OnLiveListItemClickListener, IPVDeviceManager.IPVDeviceManagerListener {
    /**
     * Log tag used by the device-manager callbacks.
     */
    private static final String TAG = SvLiveListFragment.class.getSimpleName();
    private FragmentSvLiveListBinding mBinding;
    private SvMainActivity mActivity;
    private SvLiveListAdapter mLiveListAdapter;
    /**
     * Rows shown in camera mode, taken from SvDeviceCameraManager; cleared when recorder mode
     * fills the list.
     */
    private List<Camera> mCameraList = new ArrayList<>();
    /**
     * Rows shown in recorder mode, taken from SvDeviceRecorderManager; cleared when camera mode
     * fills the list.
     */
    private List<Camera> mRecorderList = new ArrayList<>();
    private Camera mCurrentActiveDevice;
    /**
     * Current recorder from the recorder manager; it is passed to the list-changed check and to
     * remove() when connections are torn down.
     */
    private Camera mRecorderInfo;
    private boolean isRecorder = false;
    /**
     * Set only at the end of initLiveListData and cleared before any reconnect; until it is set,
     * item taps show a "connecting" dialog instead of opening the detail screen.
     */
    private boolean isListComplete = false;
    /**
     * Assigned to this fragment in onCreate.
     */
    public static SvLiveListFragment instance = null;
    /**
     * Passed to the detail screen as "showMulti" and used for the multi button; false only for a
     * recorder whose mode type is 1.
     */
    private boolean mEnableMultiScreen;
    /**
     * Entries of the last device dialog, kept so the click listener can map the chosen index back
     * to a device.
     */
    private List<Camera> mDialogList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onAttach runs before onCreate, so mActivity is already set when getTotalDeviceNum uses
        // it.
        super.onCreate(savedInstanceState);
        instance = this;
        getTotalDeviceNum();

        getCurrentDeviceType();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before initView, because initView installs the RecyclerView
        // adapter through it.
        mBinding = FragmentSvLiveListBinding.inflate(inflater, container, false);
        RelativeLayout rootView = mBinding.getRoot();
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Receives refresh, change and switch clicks from the activity's title bar.
        mActivity.setTitleBarClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Camera currentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (currentActiveDevice != null) {
            // Refreshes the recorder reference so that loadData's list-changed check compares
            // against the manager's current recorder.
            if (currentActiveDevice.getType() == 1)
                mRecorderInfo = SvDeviceRecorderManager.getInstance(mActivity).getCurrentRecorder();
        }
        // Keeps refresh, change and multi disabled until initLiveListData finishes loading the
        // list.
        setTitleBarClickEnableStatus();
        loadData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (SvMainActivity) context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addCallback in refreshLiveList(false). The recorder path passes the listener
        // straight to recorderConnect instead.
        SvDeviceCameraManager.getInstance().removeCallback(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Registers again on every visibility change, so title-bar clicks reach this fragment
        // after another fragment was shown.
        mActivity.setTitleBarClickListener(this);
        if (hidden) {
            // Writes 0 under key "HF" in the "PN" preferences when the fragment is hidden.
            SVSpUtils.put("PN", "HF", 0).apply();
        } else {
            setTitleInfo();
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view binding, which is only valid between onCreateView and this call.
        mBinding = null;
    }

    /**
     * If the list returned for type -1 is empty, the activity switches to index 2 and opens the
     * device settings screen. Otherwise the new-function dialog appears while the "HUD" flag is
     * still true (its default).
     */
    private void getTotalDeviceNum() {
        List<Camera> devicesList = SVSettingInfoManager.getDevicesListByType(-1);
        if (devicesList.size() == 0) {
            mActivity.setCurrentIndex(2);
            mActivity.showFragment();
            mActivity.showSettingActive();
            Intent intent = new Intent(mActivity, SVDeviceSettingListActivity.class);
            mActivity.startActivity(intent);
        } else {
            boolean isFirstHomeUI = SVSpUtils.get("PN", "HUD", true);
            if (isFirstHomeUI) {
                SvDialogUtils.getInstance().showNewFunctionDialog(getActivity(), true);
            }
        }
    }

    private void getCurrentDeviceType() {
        // If no device is active, isRecorder keeps its previous value.
        mCurrentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (mCurrentActiveDevice != null) {
            if (mCurrentActiveDevice.getType() == 1) {
                isRecorder = true;
            } else {
                isRecorder = false;
            }
        }
    }

    /**
     * Fills the title bar first, then attaches an empty adapter. Rows arrive later through
     * loadData and initLiveListData.
     */
    private void initView() {
        setTitleInfo();

        mLiveListAdapter = new SvLiveListAdapter(mActivity, this);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mActivity);
        mBinding.rcvLiveList.setLayoutManager(manager);
        mBinding.rcvLiveList.setHasFixedSize(true);
        mBinding.rcvLiveList.setAdapter(mLiveListAdapter);
    }

    private void setTitleInfo() {
        if (mCurrentActiveDevice != null) {
            if (isRecorder) {
                // For a recorder, the title uses the stored recorder entry found by the active
                // device's camera id. If none is found, the title text is left unchanged.
                Camera cameraInfo = SVSettingInfoManager.getDevicesByTypeAndPosition(Integer.parseInt(String.valueOf(mCurrentActiveDevice.getCameraId())), false);
                if (cameraInfo != null) {
                    mActivity.setTitleText(String.format(getString(R.string.live_title), cameraInfo.getTitle()));
                }
            } else {
                mActivity.setTitleText(String.format(getString(R.string.live_title), getString(R.string.model_camera)));
            }
        } else {
            mActivity.setTitleText(String.format(getString(R.string.live_title), ""));
        }
        // Shows refresh, change and multi, and hides switch and alarm history. Multi may be hidden
        // again just below.
        mActivity.setBtnRefreshStatus(true);
        mActivity.setBtnChangeStatus(true);
        mActivity.setBtnMultiStatus(true);
        mActivity.setBtnSwitchStatus(false);
        mActivity.setBtnAlarmHistoryStatus(false);

        // Reset on every call, so multi-screen stays allowed unless the active device is a
        // recorder with mode type 1.
        mEnableMultiScreen = true;
        if (!isRecorder) {
            return;
        }
        if (mCurrentActiveDevice != null && mCurrentActiveDevice.getModeType() == 1) {
            mEnableMultiScreen = false;
            mActivity.setBtnMultiStatus(false);
        }
    }

    /**
     * Re-reads the active device each time, because the change dialog or other screens may have
     * switched it.
     */
    private void loadData() {
        mCurrentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (mCurrentActiveDevice != null) {
            if (mCurrentActiveDevice.getType() == 1) {
                isRecorder = true;
            } else {
                isRecorder = false;
            }
            setTitleInfo();
            boolean isListChanged;
            // Recorders reconnect only when the recorder manager reports a changed camera list for
            // mRecorderInfo. Otherwise the cached list is shown.
            if (isRecorder) {
                isListChanged = SvDeviceRecorderManager.getInstance(mActivity).isRecorderCameraListChanged(mRecorderInfo);
            } else {
                isListChanged = SvDeviceCameraManager.getInstance().isCameraListChanged(mCameraList);
            }
            if (isRecorder) {
                if (isListChanged) {
                    refreshLiveList(true);
                } else {
                    initLiveListData();
                }
            } else {
                // In camera mode, a connect starts only when the camera manager holds no cameras.
                // For example, a size of 0 leads to refreshLiveList(false), and a size of 3 shows
                // the existing list.
                int cameraListSize = SvDeviceCameraManager.getInstance().getCameraList().size();
                if (cameraListSize <= 0) {
                    refreshLiveList(false);
                } else {
                    initLiveListData();
                }
            }
        } else {
            if (mLiveListAdapter != null) {
                // With no active device, the list is cleared and the title-bar buttons stay
                // disabled.
                mLiveListAdapter.setLiveListData(Collections.emptyList());
            }
        }
    }

    private void setTitleBarClickEnableStatus() {
        mActivity.setBtnRefreshIsEnable(false);
        mActivity.setBtnChangeIsEnable(false);
        mActivity.setBtnMultiIsEnable(false);
    }

    /**
     * Also called from the connect and fail-to-connect callbacks. The work is posted to the
     * main-thread executor so that adapter and title-bar updates run on the main thread whoever
     * calls.
     */
    public void initLiveListData() {
        Camera device = SVSettingInfoManager.getCurrentActiveDevice();
        if (device == null) {
            return;
        }
        // Decided before posting, and read again inside the posted task from the shared field.
        isRecorder = device.getType() == 1;
        SvThreadPoolUtils.mainThread().execute(() -> {
            if (isRecorder) {
                mRecorderInfo = SvDeviceRecorderManager.getInstance(mActivity).getCurrentRecorder();
                mRecorderList = SvDeviceRecorderManager.getInstance(mActivity).getRecorderCameraList();
                // An empty recorder list hides the multi button. Otherwise multi follows
                // mEnableMultiScreen, but only while "TA" in the "PN" preferences is 0.
                if (mRecorderList.size() == 0) {
                    mActivity.setBtnMultiStatus(false);
                } else {
                    if (SVSpUtils.get("PN", "TA", 0) == 0) {
                        mActivity.setBtnMultiStatus(mEnableMultiScreen);
                    }
                }
                mLiveListAdapter.setLiveListData(mRecorderList);
                if (mCameraList != null) {
                    mCameraList.clear();
                }
            } else {
                mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
                mLiveListAdapter.setLiveListData(mCameraList);
                if (mRecorderList != null) {
                    mRecorderList.clear();
                }
            }
            // The list is ready, so the buttons disabled during loading are enabled again and item
            // taps may open the detail screen.
            mActivity.setBtnRefreshIsEnable(true);
            mActivity.setBtnChangeIsEnable(true);
            mActivity.setBtnMultiIsEnable(true);
            isListComplete = true;
        });
    }

    /**
     * Shows the current, possibly stale, list at once, then connects on a pool thread.
     * notifyConnectDevice and notifyFailToConnectDevice then call initLiveListData.
     */
    private void refreshLiveList(boolean isRecorder) {
        if (isRecorder) {
            mLiveListAdapter.setLiveListData(mRecorderList);
            SvThreadPoolUtils.execute(() -> SvDeviceRecorderManager.getInstance(mActivity).recorderConnect(this));
        } else {
            SvDeviceCameraManager.getInstance().addCallback(this);
            mLiveListAdapter.setLiveListData(mCameraList);
            SvThreadPoolUtils.execute(() -> SvDeviceCameraManager.getInstance().cameraConnect());
        }
    }

    @Override
    public void onRefreshClick() {
        // Buttons stay disabled and taps stay blocked until a connect callback completes the list.
        // If no device is active, they stay disabled.
        mActivity.setBtnRefreshIsEnable(false);
        mActivity.setBtnChangeIsEnable(false);
        mActivity.setBtnMultiIsEnable(false);
        isListComplete = false;
        // Drops all camera connections and the current recorder before connecting again.
        SvDeviceCameraManager.getInstance().removeAll();
        SvDeviceRecorderManager.getInstance(mActivity).remove(mRecorderInfo);
        if (mCurrentActiveDevice != null) {
            if (mLiveListAdapter != null)
                mLiveListAdapter.notifyInitState();
            refreshLiveList(mCurrentActiveDevice.getType() == 1);
        }
    }

    /**
     * Does nothing; setTitleInfo keeps the switch button hidden.
     */
    @Override
    public void onSwitchClick() {

    }

    /**
     * Opens a single-choice dialog listing each recorder and then one shared entry for the
     * cameras. The dialog is shown only when an active device exists.
     */
    @Override
    public void onChangeClick() {
        List<Camera> cameraList = SVSettingInfoManager.getDevicesListByType(0);
        List<Camera> recorderList = SVSettingInfoManager.getDevicesListByType(1);

        mDialogList = new ArrayList<>();
        if (recorderList.size() > 0) {
            mDialogList.addAll(recorderList);
        }
        if (cameraList.size() > 0) {
            // Only the first camera stands for all cameras, and its title is replaced on that
            // object with the generic camera label. For example, 2 recorders and 3 cameras give 3
            // entries: index 0 and 1 are the recorders, and index 2 is the camera entry.
            Camera camera = cameraList.get(0);
            camera.setTitle(getString(R.string.model_camera));
            mDialogList.add(camera);
        }
        String[] titleList = new String[mDialogList.size()];
        int index = 0;
        for (Camera list : mDialogList) {
            titleList[index] = list.getTitle();
            index++;
        }

        Camera currentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (currentActiveDevice != null) {
            int cameraId = currentActiveDevice.getCameraId();
            int[] recorderPositions = SVSettingInfoManager.getRecorderPositions();
            // Preselects the active recorder by finding its camera id among the recorder
            // positions.
            int item = SVSettingInfoManager.indexOfArray(recorderPositions, cameraId);
            if (currentActiveDevice.getType() == 1) {
                customDialog(SvLiveListFragment.this.getString(R.string.equipment_list_title), titleList, item, mDialogClickListener);
            } else {
                // The camera entry sits after all recorders in the dialog list
                int initialItem = 0;
                if (recorderList.size() > 0) {
                    initialItem = recorderList.size();
                }
                customDialog(SvLiveListFragment.this.getString(R.string.equipment_list_title), titleList, initialItem, mDialogClickListener);
            }
        }
    }

    /**
     * Maps the chosen index back to a device and makes it active, then reloads much like loadData.
     * Here, though, camera mode reconnects only when the camera list changed.
     */
    private DialogInterface.OnClickListener mDialogClickListener = (dialog, which) -> {
        // Tears down the old connections before the active device changes.
        SvDeviceCameraManager.getInstance().removeAll();
        SvDeviceRecorderManager.getInstance(mActivity).remove(mRecorderInfo);

        int[] recorderPositions = SVSettingInfoManager.getRecorderPositions();
        int[] cameraPositions = SVSettingInfoManager.getCameraPositions();
        if (recorderPositions.length > 0) {
            if (cameraPositions.length > 0) {
                // When both kinds exist, the last index is the camera entry. With 2 recorders,
                // which == 2 selects cameraPositions[0], and which == 1 selects
                // recorderPositions[1]. This expects recorderPositions to be in the same order as
                // the dialog's recorder entries.
                if (which == mDialogList.size() - 1) {
                    SVSettingInfoManager.updateCurrentActiveDevice(0, cameraPositions[0]);
                    isRecorder = false;
                } else {
                    SVSettingInfoManager.updateCurrentActiveDevice(1, recorderPositions[which]);
                    isRecorder = true;
                }
            } else {
                SVSettingInfoManager.updateCurrentActiveDevice(1, recorderPositions[which]);
                isRecorder = true;
            }
        } else {
            // With no recorders, the dialog's only entry is the camera entry.
            SVSettingInfoManager.updateCurrentActiveDevice(0, cameraPositions[0]);
            isRecorder = false;
        }
        setTitleInfo();

        mActivity.setBtnRefreshIsEnable(false);
        mActivity.setBtnChangeIsEnable(false);
        mActivity.setBtnMultiIsEnable(false);
        // Blocks item taps until the reload started below completes.
        isListComplete = false;
        dialog.dismiss();
        mCurrentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (mCurrentActiveDevice != null) {
            if (mCurrentActiveDevice.getType() == 1) {
                isRecorder = true;
            } else {
                isRecorder = false;
            }
            setTitleInfo();
            boolean isListChanged;
            if (isRecorder) {
                isListChanged = SvDeviceRecorderManager.getInstance(mActivity).isRecorderCameraListChanged(mRecorderInfo);
            } else {
                isListChanged = SvDeviceCameraManager.getInstance().isCameraListChanged(mCameraList);
            }
            if (isRecorder) {
                if (isListChanged) {
                    refreshLiveList(true);
                } else {
                    initLiveListData();
                }
            } else {
                if (isListChanged) {
                    refreshLiveList(false);
                } else {
                    initLiveListData();
                }
            }
        } else {
            if (mLiveListAdapter != null) {
                mLiveListAdapter.setLiveListData(Collections.emptyList());
            }
        }
    };

    @Override
    public void onItemClick(int position, String title) {
        if (isListComplete) {
            GlobalManager.getInstance().setLiveListItemTitle(title);
            GlobalManager.getInstance().setLiveListItemPosition(position);
            Intent intent = new Intent(mActivity, SvLiveDetailActivity.class);
            intent.putExtra("showMulti", mEnableMultiScreen);
            startActivity(intent);
        } else {
            // The list is still connecting, so a message dialog with just an OK button is shown
            // instead.
            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(mActivity, null, getString(R.string.connecting), getString(R.string.OK), null, false, null, null);
            alertDialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
        }
    }

    /**
     * The chosen index and the dismissal are both handled by mClickListener.
     */
    private void customDialog(String title, String[] content, int initialitem, DialogInterface.OnClickListener mClickListener) {
        AlertDialog alertDialog = SvDialogUtils.getInstance().showSingleChoiceDialog(mActivity, title, null, null, null, content, initialitem, mClickListener, true, null, null);
        alertDialog.show();
        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
    }

    @Override
    public void notifyConnectDevice(IPVDeviceManager iPvDeviceManager, IPVDevice iPvDevice) {
        SVLog.log(TAG, "Device connected.");
        // A successful connect fills the list and re-enables the title-bar buttons.
        initLiveListData();
    }

    @Override
    public void notifyDisconnectDevice(IPVDeviceManager iPvDeviceManager, IPVDevice iPvDevice, int errorCode) {
        // Only logs; the list is not rebuilt on disconnect.
        SVLog.log(TAG, "Device disconnected.");
    }

    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager iPvDeviceManager, IPVDevice iPvDevice) {
        SVLog.log(TAG, "Device information update.");
    }

    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager iPvDeviceManager, IPVDevice iPvDevice, int errorCode) {
        SVLog.log(TAG, "Device fail to connect.");
        // A failed connect still rebuilds the list, so the buttons and item taps do not stay
        // blocked.
        initLiveListData();
    }

    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager iPvDeviceManager, IPVDevice iPvDevice, String cameraId, Bitmap bitmap, int errorCode) {
        // Thumbnails are only logged here; the fragment does not use them.
        SVLog.log(TAG, "Device receive thumbnail.");
    }
}
