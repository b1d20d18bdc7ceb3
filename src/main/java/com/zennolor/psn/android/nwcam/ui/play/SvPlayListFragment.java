/*
 * Shows the playback list for the currently active device: the cameras of the selected recorder
 * (device type 1) or the standalone cameras (type 0). Each time the fragment resumes or is shown
 * again, initAndLoadCurrentCameraList either reads the cached list from the device managers
 * (loadCameraData) or starts a background connect (refreshPlayList). That connect reports back
 * through the IPVDeviceManagerListener callbacks, which post to the main thread to fill the
 * adapter. The title-bar refresh clears the managers and reconnects. The change button opens a
 * single-choice dialog whose handler switches the active device and reloads. isListComplete gates
 * item clicks, and the refresh and change buttons are disabled while a load is pending.
 */
package com.zennolor.psn.android.nwcam.ui.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.SvOnTitleBarListener;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description 実機録画一覧Fragment
 */
public class SvPlayListFragment extends Fragment implements SvOnTitleBarListener, SvPlayListAdapter.OnPlayListItemClickListener, ThemeManager.OnThemeChangedListener, IPVDeviceManager.IPVDeviceManagerListener {
    private final static String TAG = SvPlayListFragment.class.getSimpleName();
    public static SvPlayListFragment instance = null;
    private SvPlayListAdapter mPlayListAdapter;
    private SvMainActivity mActivity;
    /**
     * Entries shown in the device-switch dialog: every type 1 device first, then at most one type
     * 0 entry at the end; mDialogClickListener relies on this order.
     */
    private List<Camera> mDialogList;
    /**
     * Only one of this list and mRecorderList holds data at a time, because loadCameraData clears
     * the other. The camera list is also passed to isCameraListChanged to decide whether to
     * reconnect.
     */
    private List<Camera> mCameraList = new ArrayList<>();
    private List<Camera> mRecorderList = new ArrayList<>();
    /**
     * Set to the active device's type (1 or 0) on each load or switch. It stays -1 until an active
     * device exists.
     */
    private int mCurrentActiveDeviceType = -1;
    /**
     * The recorder last taken from SvDeviceRecorderManager. It is compared in
     * isRecorderCameraListChanged and removed from the manager before a refresh or device switch.
     */
    private Camera mRecorderInfo;
    //リスト更新完了判定フラグ
    private boolean isListComplete = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_sv_play_list, container, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exposed as a static field for outside access; it is replaced on each creation and
        // cleared on destroy.
        instance = this;
        ThemeManager.getInstance().registerThemeChangedEventListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity has one title-bar listener, so this fragment claims it again in
        // onHiddenChanged when it becomes visible.
        mActivity.setTitleBarClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is shared with other fragments, so it is only rewritten while this fragment is
        // visible.
        if (!isHidden()) {
            setTitleInfo();
        }
        // Takes the current recorder before loading, so the change check in
        // initAndLoadCurrentCameraList compares against the latest recorder state.
        Camera currentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (currentActiveDevice != null && currentActiveDevice.getType() == 1) {
            mRecorderInfo = SvDeviceRecorderManager.getInstance(mActivity).getCurrentRecorder();
        }
        initAndLoadCurrentCameraList();
        setTitleBarClickEnableStatus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is SvMainActivity; any other host throws ClassCastException here.
        mActivity = (SvMainActivity) context;
    }

    /**
     * インスタンスの初期設定
     */
    public void initAndLoadCurrentCameraList() {
        //現在接続中のデバイスタイプ
        Camera currentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        boolean isNeedReconnect = false;
        //リストデータ初期化
        if (mPlayListAdapter != null) {
            // Empties the list first, so stale rows from a previously active device never show
            // while a reconnect is running.
            mPlayListAdapter.setPlayListData(Collections.<Camera>emptyList());
        }

        // With no active device the list stays empty and nothing is loaded.
        if (currentActiveDevice == null) {
            return;
        }
        mCurrentActiveDeviceType = currentActiveDevice.getType();

        // The recorder path reconnects only when its camera list has changed. The camera path
        // below ignores isNeedReconnect and reconnects only when the manager's cached list is
        // empty.
        if (mCurrentActiveDeviceType == 1) {
            isNeedReconnect = SvDeviceRecorderManager.getInstance(mActivity).isRecorderCameraListChanged(mRecorderInfo);
        } else {
            isNeedReconnect = SvDeviceCameraManager.getInstance().isCameraListChanged(mCameraList);
        }
        //録画機端末の場合
        if (mCurrentActiveDeviceType == 1) {
            //カメラ追加削除状態確認
            if (isNeedReconnect) {
                refreshPlayList(true);
            } else {
                loadCameraData();
            }
        } else {
            if (SvDeviceCameraManager.getInstance().getCameraList().size() > 0) {
                loadCameraData();
            } else {
                refreshPlayList(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SVLog.log("カメラリスト一時停止", "onPause()");
        // Pairs with addCallback in refreshPlayList, so camera connect results are not delivered
        // to a paused fragment. Recorder connects are not unregistered here.
        SvDeviceCameraManager.getInstance().removeCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unRegisterThemeChangedEventListener(this);
        // Only clears the static reference if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mActivity.setTitleBarClickListener(this);
        if (hidden) {
            // Stores 1 under the "PN"/"HF" preference key whenever the fragment is hidden.
            SVSpUtils.put("PN", "HF", 1).apply();
        } else {
            setTitleInfo();
            initAndLoadCurrentCameraList();
        }
    }

    /**
     * The adapter receives this fragment as its item-click listener. Its data is filled later by
     * loadCameraData.
     */
    private void initView(View view) {
        setTitleInfo();
        mPlayListAdapter = new SvPlayListAdapter(mActivity, this);
        RecyclerView mPlayListRecyclerView = view.findViewById(R.id.rcv_play_list);
        mPlayListRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mPlayListRecyclerView.setHasFixedSize(true);
        mPlayListRecyclerView.setAdapter(mPlayListAdapter);
    }

    private void setTitleInfo() {
        Camera currentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (currentActiveDevice != null) {
            if (currentActiveDevice.getType() == 1) {
                int cameraId = currentActiveDevice.getCameraId();
                // For a recorder, the title shows the name of the device found by its camera id.
                // Otherwise it shows the generic camera model name, or an empty name when there is
                // no active device.
                Camera recorderCamera = SVSettingInfoManager.getDevicesByTypeAndPosition(cameraId, false);
                mActivity.setTitleText(String.format(getString(R.string.recorder_title), recorderCamera.getTitle()));
            } else {
                mActivity.setTitleText(String.format(getString(R.string.recorder_title), getString(R.string.model_camera)));
            }
        } else {
            mActivity.setTitleText(String.format(getString(R.string.recorder_title), ""));
        }
        // Refresh and change buttons are visible on this screen; multi, switch and alarm-history
        // buttons are hidden.
        mActivity.setBtnRefreshStatus(true);
        mActivity.setBtnChangeStatus(true);
        mActivity.setBtnMultiStatus(false);
        mActivity.setBtnSwitchStatus(false);
        mActivity.setBtnAlarmHistoryStatus(false);
    }

    /**
     * カメラ情報をロード
     */
    public void loadCameraData() {
        //カメラの端末タイプの検索
        //録画機の場合
        if (mCurrentActiveDeviceType == 1) {
            // Reads whatever the recorder manager holds now. After a successful connect this is
            // the fresh list.
            mRecorderInfo = SvDeviceRecorderManager.getInstance(mActivity).getCurrentRecorder();
            mRecorderList = SvDeviceRecorderManager.getInstance(mActivity).getRecorderCameraList();
            mPlayListAdapter.setPlayListData(mRecorderList);
            // Clearing the other type's list keeps the later isCameraListChanged comparison from
            // using data of a device that is no longer active.
            if (mCameraList != null) {
                mCameraList.clear();
            }
        } else {
            mCameraList = SvDeviceCameraManager.getInstance().getCameraList();
            mPlayListAdapter.setPlayListData(mCameraList);
            if (mRecorderList != null) {
                mRecorderList.clear();
            }
        }
        // Loading is finished, so buttons are re-enabled and item clicks open the detail screen.
        setActionBarBtnEnableStatus(true);
        isListComplete = true;
    }

    /**
     * Connects run on the thread pool. Results arrive later through notifyConnectDevice or
     * notifyFailToConnectDevice.
     */
    private void refreshPlayList(boolean isRecorder) {
        if (isRecorder) {
            SvThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The recorder manager takes this fragment directly as its listener for this
                    // connect.
                    SvDeviceRecorderManager.getInstance(mActivity).recorderConnect(SvPlayListFragment.this);
                }
            });
        } else {
            // The camera manager callback must be registered before connecting so the result is
            // not missed. onPause removes it.
            SvDeviceCameraManager.getInstance().addCallback(this);
            SvThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    SvDeviceCameraManager.getInstance().cameraConnect();
                }
            });
        }
    }

    @Override
    public void onRefreshClick() {
        SVLog.log(TAG, "RefreshClick");
        // Clears the cached camera list and current recorder, so the following connect rebuilds
        // the list rather than reusing the cache.
        SvDeviceCameraManager.getInstance().removeAll();
        if (mRecorderInfo != null) {
            SvDeviceRecorderManager.getInstance(mActivity).remove(mRecorderInfo);
        }
        // Blocks item clicks and the refresh/change buttons until a connect callback re-enables
        // them.
        isListComplete = false;
        setActionBarBtnEnableStatus(false);
        if (mPlayListAdapter != null) {
            mPlayListAdapter.notifyInitState();
        }
        refreshPlayList(mCurrentActiveDeviceType == 1);


    }


    private void setActionBarBtnEnableStatus(boolean isEnable) {
        mActivity.setBtnChangeIsEnable(isEnable);
        mActivity.setBtnRefreshIsEnable(isEnable);
    }

    @Override
    public void onChangeClick() {
        SVLog.log(TAG, "Change");
        int position = 0;

        // Type 0 devices become one dialog entry, renamed to the model name. Every type 1 device
        // gets its own entry, placed first.
        List<Camera> cameraTypeList = SVSettingInfoManager.getDevicesListByType(0);
        List<Camera> recorderTypeList = SVSettingInfoManager.getDevicesListByType(1);

        mDialogList = new ArrayList<>();
        if (recorderTypeList.size() > 0) {
            mDialogList.addAll(recorderTypeList);
        }
        if (cameraTypeList.size() > 0) {
            Camera camera = cameraTypeList.get(0);
            camera.setTitle(getString(R.string.model_camera));
            mDialogList.add(camera);
        }

        // Builds the dialog labels in the same order as mDialogList, so a dialog index maps
        // straight to an entry.
        String[] items = new String[mDialogList.size()];
        int pop = 0;
        for (Camera camera : mDialogList) {
            items[pop] = camera.getTitle();
            pop++;
        }

        Camera currentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        if (currentActiveDevice != null) {
            int cameraId = currentActiveDevice.getCameraId();
            // Position of the active device's id in the recorder positions. It is used as the
            // checked item only when a recorder is active.
            int checkedItemPosition = SVSettingInfoManager.indexOfArray(SVSettingInfoManager.getRecorderPositions(), cameraId);

            // For a camera, the checked entry is the last one. With 2 recorders, position = 2,
            // which marks the camera entry after recorder entries 0 and 1.
            if (currentActiveDevice.getType() != 1) {
                if (recorderTypeList.size() > 0) {
                    position = recorderTypeList.size();
                }
            } else {

                position = checkedItemPosition;
            }

            // The dialog opens only when an active device exists.
            customDialog(getString(R.string.equipment_list_title), items, position, mDialogClickListener);
        }
    }

    @Override
    public void onSwitchClick() {

    }

    @Override
    public void onItemClick(int position) {
        SVLog.log(TAG, "Item click.");
        // Until a load completes, a click shows a "connecting" notice instead of opening
        // SvPlayDetailActivity. The chosen position is passed through GlobalManager.
        if (isListComplete) {
            GlobalManager.getInstance().setPlayListItemPosition(position);
            startActivity(new Intent(mActivity, SvPlayDetailActivity.class));
        } else {
            SvDialogUtils mSvDialogUtils = SvDialogUtils.getInstance();
            AlertDialog tipDialog = mSvDialogUtils.showDialog(mActivity, null, mActivity.getString(R.string.connecting), getString(R.string.OK), null, false, null, null);
            tipDialog.show();
            //字体
            SvDialogUtils.getInstance().setTextColorByTheme(tipDialog);
        }
    }

    /**
     * ダイアログ
     *
     * @param customTitle        ダイアログ名称
     * @param items              アイテム
     * @param checkedItem        選択位置
     * @param onClickItemContent Click内容
     */
    private void customDialog(String customTitle, String[] items, int checkedItem, DialogInterface.OnClickListener onClickItemContent) {
        AlertDialog.Builder builder;
        // Applies the current theme to the activity before building, then picks the light or dark
        // dialog style to match.
        mActivity.setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            builder = new AlertDialog.Builder(mActivity, R.style.MyDialogStyleLight);
        } else {
            builder = new AlertDialog.Builder(mActivity, R.style.MyDialogStyleDark);
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_setting, null);
        ImageView icon = view.findViewById(R.id.icon);
        //アイコン非表示
        icon.setVisibility(View.GONE);
        builder.setCustomTitle(view);
        TextView title = view.findViewById(android.R.id.title);
        // The custom title reuses the framework title and message ids. The padding values are raw
        // pixels.
        title.setPadding(70, 0, 0, 0);
        title.setTextSize(23F);
        TextView message = view.findViewById(android.R.id.message);
        //Message非表示
        message.setVisibility(View.GONE);
        //対象位置
        title.setGravity(Gravity.LEFT);
        title.setText(customTitle);
        builder.setSingleChoiceItems(items, checkedItem, onClickItemContent);
        builder.create().show();
    }

    /**
     * Applies the device picked in the dialog, then reloads the list the same way
     * initAndLoadCurrentCameraList does. Unlike that method, it reconnects for cameras only when
     * their list has changed.
     */
    private DialogInterface.OnClickListener mDialogClickListener = (dialog1, which) -> {

        SVLog.log(TAG, "Current select position is " + which);
        int selectPosition = which;
        // Drops cached connections of the previous device before switching, so the new selection
        // connects from scratch.
        SvDeviceCameraManager.getInstance().removeAll();
        if (mRecorderInfo != null) {
            SvDeviceRecorderManager.getInstance(mActivity).remove(mRecorderInfo);
        }

        // The index comes from the dialog order. With recorders and cameras, the last index means
        // the camera (camera positions[0]), and any other index N means recorder positions[N].
        // With 2 recorders, index 2 selects the camera and index 1 selects the second recorder.
        if (SVSettingInfoManager.getRecorderPositions().length > 0) {
            if (SVSettingInfoManager.getCameraPositions().length > 0) {

                if (selectPosition == mDialogList.size() - 1) {
                    SVSettingInfoManager.updateCurrentActiveDevice(0, SVSettingInfoManager.getCameraPositions()[0]);
                } else {
                    SVSettingInfoManager.updateCurrentActiveDevice(1, SVSettingInfoManager.getRecorderPositions()[which]);
                }
            } else {
                SVSettingInfoManager.updateCurrentActiveDevice(1, SVSettingInfoManager.getRecorderPositions()[which]);
            }
        } else {
            SVSettingInfoManager.updateCurrentActiveDevice(0, SVSettingInfoManager.getCameraPositions()[0]);
        }

        setActionBarBtnEnableStatus(false);
        // Blocks item clicks and buttons until the new device's data is loaded.
        isListComplete = false;
        Camera currentActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();

        if (mPlayListAdapter != null) {
            mPlayListAdapter.setPlayListData(Collections.<Camera>emptyList());
        }
        if (currentActiveDevice == null) {
            return;
        }
        // Re-reads the active device after the update, so the branch below follows the new
        // selection.
        int localPlayListDeviceType = currentActiveDevice.getType();
        mCurrentActiveDeviceType = localPlayListDeviceType;
        boolean isNeedReconnect;
        if (localPlayListDeviceType == 1) {
            isNeedReconnect = SvDeviceRecorderManager.getInstance(mActivity).isRecorderCameraListChanged(mRecorderInfo);
        } else {
            isNeedReconnect = SvDeviceCameraManager.getInstance().isCameraListChanged(mCameraList);
        }
        //録画機の場合
        if (localPlayListDeviceType == 1) {
            //カメラが追加された場合
            if (isNeedReconnect) {
                refreshPlayList(true);
            } else {
                loadCameraData();
            }
        }
        //カメラの場合
        else {
            //カメラが追加された場合
            if (isNeedReconnect) {
                refreshPlayList(false);
            } else {
                loadCameraData();
            }
        }

        // The title changes to the new device's name before the dialog closes.
        setTitleInfo();
        dialog1.dismiss();
    };

    /**
     * テーマ変更時
     */
    @Override
    public void onThemeChanged(int theme) {
        // Re-styles the existing views, and rebinds the rows so they pick up the new theme colors.
        ThemeManager.getInstance().changeViewDefaultStyle(getView());
        if (mPlayListAdapter != null) {
            mPlayListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * すべてのデバイスが非表示状態の場合には、リフレッシュと変更ボタンを使用禁止
     */
    private void setTitleBarClickEnableStatus() {
        // A device type of -1 is passed to query the list of all devices; if it is empty, refresh
        // and change stay disabled.
        if (SVSettingInfoManager.getDevicesListByType(-1).size() <= 0) {
            mActivity.setBtnRefreshIsEnable(false);
            mActivity.setBtnChangeIsEnable(false);
        } else {
            mActivity.setBtnRefreshIsEnable(true);
            mActivity.setBtnChangeIsEnable(true);
        }
    }


    @Override
    public void notifyConnectDevice(IPVDeviceManager manager, IPVDevice device) {
        // Connect callbacks may come from a worker thread, so the adapter is only touched on the
        // main thread.
        SvThreadPoolUtils.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                loadCameraData();
                setActionBarBtnEnableStatus(true);
            }
        });
    }

    @Override
    public void notifyDisconnectDevice(IPVDeviceManager manager, IPVDevice device, int errorDetail) {
        SVLog.log(TAG, "notifyDisconnectDevice");
    }

    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager manager, IPVDevice device, int errorDetail) {
        // On failure the list is left as it is. For a recorder, the current recorder is re-read so
        // a later refresh or switch removes the right one. The buttons are re-enabled so the user
        // can retry, but isListComplete stays false.
        SvThreadPoolUtils.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mCurrentActiveDeviceType == 1) {
                    mRecorderInfo = SvDeviceRecorderManager.getInstance(mActivity).getCurrentRecorder();
                }
                setActionBarBtnEnableStatus(true);
            }
        });
    }


    /**
     * Information updates and thumbnails are ignored on this screen.
     */
    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager manager, IPVDevice device) {
    }

    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager manager, IPVDevice device, String cameraUid, Bitmap bitmap, int status) {

    }
}
