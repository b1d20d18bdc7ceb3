/*
 * Keeps one shared connection to the user's active recorder through the SDK device manager and
 * turns the SDK's device callbacks into app state and dialogs. A connect call builds a device from
 * the recorder's saved settings and connects it, and this object is the listener that receives the
 * outcome. On success, notifyConnectDevice (or, for one model type, the later information-update
 * callback) builds one Camera copy per camera behind the recorder; screens read these through
 * getRecorderCameraList and use them to request thumbnails. Most callbacks pass the event on to
 * the single registered listener and may queue a dialog on the main thread. The fields are mutable
 * state shared between the public setters and those callbacks.
 */
package com.zennolor.psn.android.nwcam.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailActivity;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveListFragment;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayDetailActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayListFragment;
import com.zennolor.psn.android.nwcam.ui.setting.SVDeviceSettingListActivity;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecorderModelType;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Recorderの実装クラス
 */
public class SvDeviceRecorderManager implements IPVDeviceManager.IPVDeviceManagerListener {
    private static final String TAG = SvDeviceRecorderManager.class.getSimpleName();

    /**
     * Dialogs from the callbacks appear only when the resumed activity's exact class is in this
     * list, so subclasses or other screens never get them.
     */
    public static List<Class> HAS_LOGOUT_DIALOG_ACTIVITY_LIST = Arrays.asList(new Class[]{SvMainActivity.class, SvPlayDetailActivity.class,
            SvLiveDetailActivity.class, SVDeviceSettingListActivity.class});

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SvDeviceRecorderManager INSTANCE = null;
    private IPVDeviceManager mDeviceManager;
    /**
     * One Camera per camera behind the connected recorder, rebuilt on each connect; readers get
     * copies through getRecorderCameraList.
     */
    private List<Camera> mRecorderCameraList = new ArrayList<>();
    /**
     * Devices created by the connect methods, searched by device id in getIPVDevices.
     */
    private List<IPVDevice> mIPVDevices = new ArrayList<>();
    private Context mContext;
    private AlertDialog mMsgDialog;
    private Camera mCurrentRecorder;
    /**
     * Filled from a connection result only while it is null; the constructor sets null, while
     * recorderConnectByCamera and showMsg set it to empty, which stops later results from
     * overwriting it until a new instance is built.
     */
    private String errMsg;
    /**
     * The one outside listener that the device callbacks are passed on to; a new connect replaces
     * it, and removeCallback clears it.
     */
    private IPVDeviceManager.IPVDeviceManagerListener mCallback;
    /**
     * Thumbnail listeners keyed by camera id; a second request for the same id replaces the
     * earlier listener, so only the newest one is called back.
     */
    private TreeMap<String, onThumbnailListener> cameraTreeMap = new TreeMap<>();
    /**
     * Set in notifyConnectDevice when the recorder's model type is SD202; the camera list is then
     * built by notifyDeviceInformationUpdate instead.
     */
    private boolean waitNotifyDeviceInformationUpdate = false;
    /**
     * Error code saved with errMsg, so that showMsg can route the three certificate codes to the
     * certificate dialog.
     */
    private int mCertificateErrorCode = 0;
    /**
     * Set by the three-argument recorderConnect; when false, each main-thread dialog task returns
     * without showing anything.
     */
    private boolean mShowMsgDialog;

    /**
     * falseの場合、サムネイルを要求しない
     * default is true.
     */
    private boolean mCanRequestThumb = true;

    /**
     * Keeps the application context rather than the given one, so the long-lived singleton never
     * holds on to an Activity. It also registers itself as the listener for every device the
     * manager creates.
     */
    private SvDeviceRecorderManager(Context context) {
        mContext = context.getApplicationContext();
        errMsg = null;
        try {
            mDeviceManager = new IPVDeviceManager("manager", this);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * ライブ画面かどうかを確認するため
     */
    private boolean mIsShowLive = false;
    /**
     * Live camera whose MAC is matched against connecting and failing devices; it must be set
     * before setShowLive(true) takes effect in notifyConnectDevice.
     */
    private Camera mShowLiveCamera;

    public void setShowLive(boolean show) {
        mIsShowLive = show;
    }

    public void setShowLive(Camera camera) {
        mShowLiveCamera = camera;
    }

    /**
     * Context used to start the live detail screen when an automatic jump to live view happens.
     */
    private Context mLiveContext;

    public void setContext(Context context) {
        this.mLiveContext = context;
    }

    /**
     * Channel number as a string, compared with String.valueOf of each recorder camera's channel,
     * to pick the camera to open live.
     */
    private String mCameraCh;

    public void setCameraCh(String ch) {
        mCameraCh = ch;
    }

    public void setCanRequestThumb(boolean canRequestThumb) {
        mCanRequestThumb = canRequestThumb;
    }

    /**
     * Only the first call's context is used; later calls ignore the argument and return the same
     * object until shutdown clears it.
     */
    public static SvDeviceRecorderManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SvDeviceRecorderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SvDeviceRecorderManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @return a copy of the current recorder, or null
     */
    public Camera getCurrentRecorder() {
        // When no recorder is set, calling clone on null throws, and the catch turns that into a
        // null return.
        try {
            return mCurrentRecorder.clone();
        } catch (Exception e) {
            return null;
        }
    }

    public void recorderConnect() {
        recorderConnect(null);
    }

    public void recorderConnect(IPVDeviceManager.IPVDeviceManagerListener callback) {
        recorderConnect(callback, true);
    }

    /**
     * Connects to the current active recorder.
     */
    public void recorderConnect(IPVDeviceManager.IPVDeviceManagerListener callback, boolean isShowMsgDialog) {
        // Resets the wait flag, so a pending SD202 information update from an earlier connect does
        // not rebuild the list for this one.
        this.mShowMsgDialog = isShowMsgDialog;
        waitNotifyDeviceInformationUpdate = false;
        mCallback = callback;
        // The recorder comes from the saved active-device setting; when there is none, nothing
        // connects and no callback is made.
        mCurrentRecorder = SVSettingInfoManager.getCurrentActiveDevice();
        // Fresh lists replace the old ones, so copies already returned by getRecorderCameraList
        // keep their old contents.
        mIPVDevices = new ArrayList<>();
        mRecorderCameraList = new ArrayList<>();
        if (mCurrentRecorder != null) {
            try {
                IPVDeviceConfig deviceConfig = SVConfigUtils.deviceConfig(mCurrentRecorder.getCameraId(), true);
                IPVDevice device = mDeviceManager.deviceWithName("recorder", deviceConfig);
                // Stores the SDK device id on the Camera; getIPVDevices and remove later find the
                // device by this id.
                mCurrentRecorder.setDeviceExId(device.getDeviceId());
                mIPVDevices.add(device);
                // The connection result arrives later through the notify methods of this listener.
                device.connect();
            } catch (IPVException e) {
                // Builder or connect errors are reported to the outside listener as ERROR_INTERNAL
                // with a null device.
                if (mCallback != null) {
                    mCallback.notifyFailToConnectDevice(mDeviceManager, null, IPVDeviceResult.ERROR_INTERNAL);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects a given camera instead of the saved active one. Unlike recorderConnect it leaves
     * the listener, the dialog flag and the wait flag as they are, and sets errMsg to empty so the
     * result of this connection does not fill it.
     */
    public void recorderConnectByCamera(Camera camera) {
        errMsg = "";
        mCurrentRecorder = camera;
        mIPVDevices = new ArrayList<>();
        mRecorderCameraList = new ArrayList<>();
        if (mCurrentRecorder != null) {
            try {
                IPVDeviceConfig deviceConfig = SVConfigUtils.deviceConfig(mCurrentRecorder.getCameraId(), true);
                IPVDevice device = mDeviceManager.deviceWithName("recorder", deviceConfig);
                mCurrentRecorder.setDeviceExId(device.getDeviceId());
                mIPVDevices.add(device);
                device.connect();
            } catch (IPVException e) {
                if (mCallback != null) {
                    mCallback.notifyFailToConnectDevice(mDeviceManager, null, IPVDeviceResult.ERROR_INTERNAL);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a copy, so callers may change the list without affecting the manager.
     */
    public List<Camera> getRecorderCameraList() {
        if (mRecorderCameraList != null) {
            return new ArrayList<>(mRecorderCameraList);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * True when either side is missing or the camera id or type differs; for example, recorder id
     * 3 of type 1 against a last camera with id 3 of type 2 gives true, and the same id and type
     * gives false.
     */
    public boolean isRecorderCameraListChanged(Camera lastCamera) {
        return mCurrentRecorder == null || lastCamera == null
                || mCurrentRecorder.getCameraId() != lastCamera.getCameraId()
                || mCurrentRecorder.getType() != lastCamera.getType();
    }

    /**
     * Linear search that returns the first device whose id equals deviceExId, or null when no
     * device matches or the id is null and no device id is null.
     */
    private IPVDevice getIPVDevices(String deviceExId) {
        IPVDevice ipvDevice = null;
        if (mIPVDevices != null) {
            for (int position = 0; position < mIPVDevices.size(); position++) {
                if (TextUtils.equals(deviceExId, mIPVDevices.get(position).getDeviceId())) {
                    ipvDevice = mIPVDevices.get(position);
                    break;
                }
            }
        }
        return ipvDevice;
    }

    /**
     * On failure the listener receives error -1.
     */
    public void requestThumbnailForRecorderCamera(final Camera camera, final onThumbnailListener callback) {
        SVLog.log(TAG, "requestThumbnailForRecorderCamera");
        SVLog.log(TAG, "requestThumbnailForRecorderCamera mCanRequestThumb:" + mCanRequestThumb);
        // When thumbnails are turned off, the method returns without calling the listener at all,
        // unlike the failure paths below.
        if (!mCanRequestThumb) return;
        IPVDevice ipvdevice = getIPVDevices(camera.getDeviceExId());
        if (ipvdevice == null) {
            if (callback != null) {
                callback.thumbnail(camera.getCameraExId(), null, -1);
            }
            return;
        }
        try {
            String cameraExId = camera.getCameraExId();
            if (TextUtils.isEmpty(cameraExId)) {
                if (callback != null) {
                    callback.thumbnail(camera.getCameraExId(), null, -1);
                }
                return;
            }
            // The listener is stored before the request so that notifyReceiveThumbnail can find it
            // by the same camera id.
            cameraTreeMap.put(cameraExId, callback);
            // The direct flag set in getCameraListInRecorder tells the SDK whether to fetch the
            // image from the camera itself.
            ipvdevice.requestThumbnailForCamera(cameraExId, camera.isCameraDirect());
        } catch (Exception e) {
            if (callback != null) {
                callback.thumbnail(camera.getCameraExId(), null, -1);
            }
            e.printStackTrace();
        }
    }

    /**
     * Clears the current recorder when the camera belongs to it, then disconnects and drops its
     * device if one is still tracked.
     */
    public void remove(Camera camera) {
        if (camera == null) return;
        if (mCurrentRecorder != null && TextUtils.equals(camera.getDeviceExId(), mCurrentRecorder.getDeviceExId())) {
            mCurrentRecorder = null;
        }
        IPVDevice ipvdevice = getIPVDevices(camera.getDeviceExId());
        if (ipvdevice != null) {
            remove(ipvdevice);
        }
    }

    /**
     * If disconnect throws, removal from the manager and from mIPVDevices is skipped and only a
     * log entry is written.
     */
    public void remove(IPVDevice ipvDevice) {
        try {
            if (null != ipvDevice) {
                SVLog.log(TAG, "Current Record Disconnect.");
                ipvDevice.disconnect();
                mDeviceManager.removeDevice(ipvDevice);
                mIPVDevices.remove(ipvDevice);
            }
        } catch (IPVException e) {
            e.printStackTrace();
            SVLog.log(TAG, "Current Record Disconnect Exception:" + e.getMessage());
        }
    }

    /**
     * Only drops the static reference; the next getInstance builds a new manager, while callers
     * holding this object keep using it.
     */
    public void shutdown() {
        SvDeviceRecorderManager.INSTANCE = null;
    }

    @Override
    public void notifyConnectDevice(IPVDeviceManager deviceManager, IPVDevice ipvDevice) {
        SVLog.log(TAG, "notifyConnectDevice: ");

        // Without recorder info, the list is left as it was and the outside listener is not told
        // about the connection.
        IPVRecoderInfo recorderInfo = ipvDevice.getRecorder();
        if (recorderInfo == null)
            return;
        if (mRecorderCameraList != null)
            mRecorderCameraList.clear();

        // Recorder-wide capabilities are copied into a CameraExInfo, which getCameraListInRecorder
        // clones for each camera.
        CameraExInfo recorder = new CameraExInfo();
        recorder.setServerDateInit(recorderInfo.getServerDateInit());
        recorder.setServerDateSetTime(recorderInfo.getServerDateSetTime());
        recorder.setEnableDownload(recorderInfo.isEnableDownload());
        recorder.setEnableH264(recorderInfo.isEnableH264());
        recorder.setEnableH265(recorderInfo.isEnableH265());
        recorder.setEnableJpeg(recorderInfo.isEnableJpeg());
        recorder.setEnableNdrPlay(recorderInfo.isEnableNdrPlay());
        recorder.setEnableNdrSubstreamPlay(recorderInfo.isEnableNdrSubstreamPlay());
        recorder.setEnableTranscodePlay(recorderInfo.isEnableTranscodePlay());
        recorder.setModelType(recorderInfo.getModelType());

        if (this.mCurrentRecorder != null) {
            this.mCurrentRecorder.setEnableSmartPlay(recorderInfo.isEnableTranscodePlay());
            this.mCurrentRecorder.setCameraExInfo(recorder);
        }
        // モデルタイプ5の場合、デバイス情報の更新通知を待つ
        this.waitNotifyDeviceInformationUpdate = recorderInfo.getModelType() == IPVRecorderModelType.RECORDER_MODEL_TYPE_SD202;
        if (waitNotifyDeviceInformationUpdate) {
            return;
        }
        getCameraListInRecorder(ipvDevice);

        // ライブ画面に自動的に移る場合の処理
        if (mIsShowLive && TextUtils.equals(mShowLiveCamera.getMac(), ipvDevice.getDeviceMacAddress())) {
            ArrayList<IPVCameraInfoEx> ipvCameras = recorderInfo.getCameras();

            boolean flag = false;
            if (null != ipvCameras) {
                for (int i = 0; i < ipvCameras.size(); i++) {
                    // For a match, thumbnails are turned off, the live flag is cleared, the
                    // camera's index is stored for the live list and the live screen is started
                    // from the context given to setContext.
                    if (!TextUtils.isEmpty(mCameraCh) && TextUtils.equals(mCameraCh, String.valueOf(ipvCameras.get(i).getChannel()))) {
                        SVLog.log(TAG, "レコーダー配下のカメラライブ画面へ遷移");
                        mCanRequestThumb = false;
                        mIsShowLive = false;
                        flag = true;
                        GlobalManager.getInstance().setLiveListItemPosition(i);
                        // ライブ画面に移動
                        Intent intent = new Intent(mContext, SvLiveDetailActivity.class);
                        intent.putExtra("showMulti", true);
                        mLiveContext.startActivity(intent);
                    }
                }
                // When no camera has the wanted channel, the live flag is cleared and both list
                // screens reload their data; the play list reload is posted to the main thread.
                if (!flag) {
                    mIsShowLive = false;
                    if (SvLiveListFragment.instance != null) {
                        SvLiveListFragment.instance.initLiveListData();
                    }
                    SvThreadPoolUtils.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (SvPlayListFragment.instance != null) {
                                SvPlayListFragment.instance.loadCameraData();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds one Camera per camera the recorder reports, passes the connection on to the outside
     * listener and queues the success dialog. It expects notifyConnectDevice to have already
     * attached the recorder's CameraExInfo to mCurrentRecorder.
     */
    private void getCameraListInRecorder(IPVDevice ipvDevice) {
        if (mCurrentRecorder == null) {
            return;
        }
        IPVRecoderInfo recorderInfo = ipvDevice.getRecorder();
        CameraExInfo recorder = mCurrentRecorder.getCameraExInfo();
        mCurrentRecorder.setModeType(recorderInfo.getModelType());
        mCurrentRecorder.setJpeg(mCurrentRecorder.isJpeg());
        ArrayList<IPVCameraInfoEx> ipvCameraInfoExs = recorderInfo.getCameras();
        if (ipvCameraInfoExs != null) {
            for (int i = 0; i < ipvCameraInfoExs.size(); i++) {
                IPVCameraInfoEx cameraInfoEx = ipvCameraInfoExs.get(i);
                // Cameras with no host address are skipped and never appear in the list.
                if (cameraInfoEx != null && !TextUtils.isEmpty(cameraInfoEx.getHostAddress())) {
                    try {
                        // Each camera gets its own clone of the recorder and of its CameraExInfo,
                        // so per-camera fields do not change the recorder or the other cameras.
                        CameraExInfo tempCameraExInfo = recorder.clone();
                        Camera camera = mCurrentRecorder.clone();
                        camera.setTitle(cameraInfoEx.getDisplayName());
                        camera.setError("");
                        camera.setType(mCurrentRecorder.getType());
                        camera.setCameraExId(cameraInfoEx.getCameraId());
                        camera.setDeviceExId(ipvDevice.getDeviceId());
                        camera.setEnablePTZ(cameraInfoEx.isEnablePTZ());
                        camera.setHostAddress(cameraInfoEx.getHostAddress());
                        tempCameraExInfo.setEnablePTZ(cameraInfoEx.isEnablePTZ());
                        tempCameraExInfo.setCameraExId(cameraInfoEx.getCameraId());
                        tempCameraExInfo.setEnableSDPlay(cameraInfoEx.isEnableSDPlay());
                        tempCameraExInfo.setEnableDownload(cameraInfoEx.isEnableSDDownload());
                        // Direct access starts from the stream mode and SSL mode turns it off.
                        // Model type then overrides both: for example, stream mode 1 with SSL on
                        // gives false, but an SD202 recorder still gives true and an HD716 gives
                        // false.
                        camera.setCameraDirect(camera.getStreamMode() != 0);
                        if (camera.isSslMode()) {
                            camera.setCameraDirect(false);
                        }
                        // レコーダのモデルタイプにより直接接続かどうかを決める
                        if (recorderInfo.getModelType() == IPVRecorderModelType.RECORDER_MODEL_TYPE_SD202) {
                            camera.setCameraDirect(true);
                        }else if(recorderInfo.getModelType() == IPVRecorderModelType.RECORDER_MODEL_TYPE_HD716){
                            camera.setCameraDirect(false);
                        }

                        // The channel stored here is what the live jump in notifyConnectDevice
                        // compares against mCameraCh.
                        tempCameraExInfo.setCameraIndexInRecord(cameraInfoEx.getChannel());
                        camera.setCameraExInfo(tempCameraExInfo);
                        tempCameraExInfo.setFishEyeCamera(cameraInfoEx.isFishEyeCamera());

                        if (!TextUtils.isEmpty(ipvDevice.getDeviceMacAddress())) {
                            camera.setMac(ipvDevice.getDeviceMacAddress());
                            // Each camera is a clone of the recorder and keeps its cameraId, so
                            // every camera writes the same preference key with the recorder's MAC.
                            SVSpUtils.put("PN", "PCRA" + camera.getCameraId(), ipvDevice.getDeviceMacAddress()).apply();
                        } else {
                            camera.setMac("");
                            SVSpUtils.put("PN", "PCRA" + camera.getCameraId(), "").apply();
                        }
                        mRecorderCameraList.add(camera);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (mCallback != null) {
            mCallback.notifyConnectDevice(mDeviceManager, ipvDevice);
        }
        // errMsg is given the success text only if no earlier result has filled it.
        if (errMsg == null) {
            errMsg = mContext.getString(R.string.login_message_case_1);
        }
        // ライブ画面においてダイアログを表示しない
        if (!mIsShowLive) {
            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (!mShowMsgDialog) return;
                    Activity currentActivity = MyApp.getInstance().getCurrentResumedActivity();
                    AppCompatActivity appCompatActivity = null;
                    if (currentActivity instanceof AppCompatActivity) {
                        appCompatActivity = (AppCompatActivity) currentActivity;
                    }
                    // Shows only on a screen from the list that is truly resumed; a non-AppCompat
                    // activity skips the lifecycle check.
                    if (currentActivity != null && HAS_LOGOUT_DIALOG_ACTIVITY_LIST.contains(currentActivity.getClass())
                            && (appCompatActivity == null || appCompatActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {
                        // Error code 0 is passed to get the message for a successful connection;
                        // an empty message shows no dialog.
                        String message = SvCommonUtils.getDeviceConnectMessageByErrorCode(0);
                        if (TextUtils.isEmpty(message)) {
                            return;
                        }
                        if (mCurrentRecorder != null) {
                            message = String.format("[%s]\n%s", mCurrentRecorder.getTitle(), message);
                        }
                        // Any dialog already shown by this manager is dismissed, so only one is
                        // visible at a time.
                        if (mMsgDialog != null) {
                            mMsgDialog.dismiss();
                        }
                        mMsgDialog = SvDialogUtils.getInstance().showDialog(currentActivity, null, message,
                                null,
                                currentActivity.getString(R.string.alert_dialog_positive_button_text), false,
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        mMsgDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(mMsgDialog);
                    }
                }
            });
        }
    }


    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager deviceManager, IPVDevice ipvDevice) {
        SVLog.log(TAG, "notifyDeviceInformationUpdate: ");

        if (mCallback != null) {
            mCallback.notifyDeviceInformationUpdate(deviceManager, ipvDevice);
        }

        // The camera list is built only once per SD202 connect, then the flag is cleared so later
        // updates only reach the outside listener.
        if (waitNotifyDeviceInformationUpdate) {
            getCameraListInRecorder(ipvDevice);
            waitNotifyDeviceInformationUpdate = false;
        }
    }

    /**
     * Called when device disconnected.
     */
    @Override
    public void notifyDisconnectDevice(IPVDeviceManager ipvDeviceManager, IPVDevice ipvdevice, final int error) {
        SVLog.log(TAG, "notifyDisconnectDevice Record Error:" + error);

        // A device that drops for the pending live camera cancels the automatic live jump.
        if ((mShowLiveCamera != null) && (TextUtils.equals(mShowLiveCamera.getMac(), ipvdevice.getDeviceMacAddress()))) {
            mIsShowLive = false;
        }

        if (mCallback != null) {
            mCallback.notifyDisconnectDevice(ipvDeviceManager, ipvdevice, error);
        }

        SvThreadPoolUtils.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!mShowMsgDialog) return;
                Activity currentActivity = MyApp.getInstance().getCurrentResumedActivity();
                AppCompatActivity appCompatActivity = null;
                if (currentActivity instanceof AppCompatActivity) {
                    appCompatActivity = (AppCompatActivity) currentActivity;
                }
                if (currentActivity != null && HAS_LOGOUT_DIALOG_ACTIVITY_LIST.contains(currentActivity.getClass())
                        && (appCompatActivity == null || appCompatActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {
                    String message = "";
                    // Only the logout and settings-change codes produce a message; every other
                    // code leaves it empty, and no dialog is shown.
                    switch (error) {
                        case IPVDeviceResult.LOGOUT:
                        case IPVDeviceResult.ERROR_RECORDER_LOGOUT:
                        case IPVDeviceResult.ERROR_RECORDER_CHANGE_SETTING:
                            message = SvCommonUtils.getMessageByIPVDevicesManagerErrorCodeInRegister(error);
                    }
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    if (mMsgDialog != null) {
                        mMsgDialog.dismiss();
                    }
                    mMsgDialog = SvDialogUtils.getInstance().showDialog(currentActivity, null, message,
                            null,
                            currentActivity.getString(R.string.alert_dialog_positive_button_text), false,
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    mMsgDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(mMsgDialog);
                }
            }
        });
    }

    /**
     * Call when fail to connect device.
     */
    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager ipvDeviceManager,
                                          IPVDevice ipvDevice, final int error) {
        SVLog.log(TAG, "notifyFailToConnectDevice: " + error);
        // A failure on the pending live camera's device cancels the automatic live jump.
        if ((mShowLiveCamera != null) && (TextUtils.equals(mShowLiveCamera.getMac(), ipvDevice.getDeviceMacAddress()))) {
            mIsShowLive = false;
        }
        // 通知が戻す
        if (mCallback != null) {
            mCallback.notifyFailToConnectDevice(ipvDeviceManager, ipvDevice, error);
        }

        // The first failure after construction records its message and code for showMsg; later
        // failures do not overwrite them while errMsg is non-null.
        if (errMsg == null) {
            errMsg = SvCommonUtils.getDeviceConnectMessageByErrorCode(error);
            mCertificateErrorCode = error;
        }

        // サーバー証明書のエラーについて、ダイアログを表示する
        SvThreadPoolUtils.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!mShowMsgDialog) return;
                Activity currentActivity = MyApp.getInstance().getCurrentResumedActivity();
                AppCompatActivity appCompatActivity = null;
                if (currentActivity instanceof AppCompatActivity) {
                    appCompatActivity = (AppCompatActivity) currentActivity;
                }
                if (currentActivity != null && HAS_LOGOUT_DIALOG_ACTIVITY_LIST.contains(currentActivity.getClass())
                        && (appCompatActivity == null || appCompatActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {
                    String message = SvCommonUtils.getDeviceConnectMessageByErrorCode(error);

                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    if (mCurrentRecorder != null) {
                        message = String.format("[%s]\n%s", mCurrentRecorder.getTitle(), message);
                    }
                    if (mMsgDialog != null) {
                        mMsgDialog.dismiss();
                    }
                    // These three codes open the certificate-error dialog, which is not kept in
                    // mMsgDialog; every other code uses the plain dialog with an OK-style button.
                    switch (error) {
                        case -1203002011:
                        case -1203002012:
                        case -1203002013:
                            SvDialogUtils.getInstance().showCertificateErrorDialog(null, currentActivity, message);
                            break;
                        default:
                            mMsgDialog = SvDialogUtils.getInstance().showDialog(currentActivity, null, message,
                                    null,
                                    currentActivity.getString(R.string.alert_dialog_positive_button_text), false,
                                    null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            mMsgDialog.show();
                            SvDialogUtils.getInstance().setTextColorByTheme(mMsgDialog);
                    }
                }
            }
        });

    }

    /**
     * Called when success to receive thumbnail image.
     */
    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager deviceManager, IPVDevice ipvDevice,
                                       String cameraId, Bitmap bitmap, int error) {
        SVLog.log(TAG, "notifyReceiveThumbnail: ");

        // The outside listener gets every thumbnail, and the per-camera listener gets the one for
        // its id.
        if (mCallback != null) {
            mCallback.notifyReceiveThumbnail(deviceManager, ipvDevice, cameraId, bitmap, error);
        }

        // Looks up the listener stored by requestThumbnailForRecorderCamera; no listener is called
        // when none was stored for this id.
        onThumbnailListener tempCallback = cameraTreeMap.get(cameraId);

        if (tempCallback != null) {
            tempCallback.thumbnail(cameraId, bitmap, error);
        }
    }

    /**
     * 設定情報の数値をセットする
     */
    public void updateSettingInfo(int cameraId) {
        // Copies nine playback and stream settings from the saved camera to the recorder and to
        // every camera built from it, but only when the id matches the current recorder.
        Camera settingCamera = SVSettingInfoManager.getDevicesByTypeAndPosition(cameraId, false);
        if (mCurrentRecorder != null && null != settingCamera && mCurrentRecorder.getCameraId() == cameraId) {
            mCurrentRecorder.setPlaybackMode(settingCamera.getPlaybackMode());
            mCurrentRecorder.setStreamNumber(settingCamera.getStreamNumber());
            mCurrentRecorder.setEnableSmartPlay(settingCamera.isEnableSmartPlay());
            mCurrentRecorder.setJpeg(settingCamera.isJpeg());
            mCurrentRecorder.setSmartPlaybackProfile(settingCamera.getSmartPlaybackProfile());
            mCurrentRecorder.setSmartPlaybackBitrate(settingCamera.getSmartPlaybackBitrate());
            mCurrentRecorder.setFrameRate(settingCamera.getFrameRate());
            mCurrentRecorder.setDispMode(settingCamera.getDispMode());
            mCurrentRecorder.setStreamMode(settingCamera.getStreamMode());

            if (mRecorderCameraList != null) {
                for (Camera camera : mRecorderCameraList) {
                    camera.setPlaybackMode(settingCamera.getPlaybackMode());
                    camera.setStreamNumber(settingCamera.getStreamNumber());
                    camera.setEnableSmartPlay(settingCamera.isEnableSmartPlay());
                    camera.setJpeg(settingCamera.isJpeg());
                    camera.setSmartPlaybackProfile(settingCamera.getSmartPlaybackProfile());
                    camera.setSmartPlaybackBitrate(settingCamera.getSmartPlaybackBitrate());
                    camera.setFrameRate(settingCamera.getFrameRate());
                    camera.setDispMode(settingCamera.getDispMode());
                    camera.setStreamMode(settingCamera.getStreamMode());
                }
            }
        }
    }

    /**
     * @param callback デバイス通知のコールバック
     */
    public void removeCallback(final IPVDeviceManager.IPVDeviceManagerListener callback) {
        // Clears the listener only when the same object is passed, so a screen leaving late cannot
        // remove a newer screen's listener.
        if (mCallback != null && mCallback == callback) {
            mCallback = null;
        }
    }

    /**
     * Connecting Error Message　
     */
    public void showMsg() {
        // With the HUD preference on, which is the default, the pending message is dropped without
        // being shown.
        boolean hud = SVSpUtils.get("PN", "HUD", true);
        if (hud) {
            errMsg = "";
            return;
        }
        Camera mCurrentDevice = SVSettingInfoManager.getCurrentActiveDevice();
        // Shows only for an active device of type 1 with a message pending; without a resumed
        // activity the message stays for a later call.
        if (mCurrentDevice != null && mCurrentDevice.getType() == 1
                && !TextUtils.isEmpty(errMsg)) {
            Activity activity = MyApp.getInstance().getCurrentResumedActivity();
            if (activity == null) {
                return;
            }
            if (mMsgDialog != null) {
                mMsgDialog.dismiss();
            }
            // The three certificate codes use the certificate dialog and the others use the plain
            // one; afterwards the code and message are reset, so each message is shown at most
            // once.
            switch (mCertificateErrorCode) {
                case -1203002011:
                case -1203002012:
                case -1203002013:
                    SvDialogUtils.getInstance().showCertificateErrorDialog(null, activity, errMsg);
                    break;
                default:
                    mMsgDialog = SvDialogUtils.getInstance().showDialog(activity, null, String.format("[%s]\n%s", mCurrentDevice.getTitle(), errMsg),
                            activity.getString(R.string.OK),
                            null, false, null, null);
                    mMsgDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(mMsgDialog);
            }
            mCertificateErrorCode = 0;
            errMsg = "";
        }
    }

    /**
     * On failure, requestThumbnailForRecorderCamera passes a null bitmap and -1; otherwise the
     * error comes from the SDK's thumbnail callback.
     */
    public interface onThumbnailListener {
        void thumbnail(String cameraExId, Bitmap bitmap, int error);
    }
}
