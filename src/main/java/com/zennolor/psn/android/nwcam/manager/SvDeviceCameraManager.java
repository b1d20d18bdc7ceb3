/*
 * Wraps a single SDK IPVDeviceManager for the whole app: it turns the saved Camera list into SDK
 * devices, connects them, and routes the SDK's asynchronous callbacks back into the Camera models
 * and out to listeners. mCameraList holds the Camera models and mIPVDevices the SDK devices; the
 * two are linked by the camera's deviceExId, which equals IPVDevice.getDeviceId. Events reach
 * three listener routes: a broadcast list, a per-device map keyed by host, port and channel, and a
 * per-camera thumbnail map. cameraConnect resets the success and failure sets, and once their
 * combined size reaches the camera count every broadcast listener receives notifyConnectDevice.
 * When the show-live flag is set, the connect of the device whose MAC matches the chosen camera
 * opens the live detail screen.
 */
package com.zennolor.psn.android.nwcam.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraExInfo;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailActivity;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveListFragment;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayListFragment;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager.IPVDeviceManagerListener;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The constructor passes this object to the SDK manager, so every device event lands in the notify
 * methods below before it is passed on to registered listeners.
 */
public class SvDeviceCameraManager implements IPVDeviceManagerListener {

    private static final String TAG = SvDeviceCameraManager.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SvDeviceCameraManager INSTANCE = null;

    /**
     * When true, the next connect of a device whose MAC equals mShowLiveCamera's opens the live
     * screen. It is cleared then, or when that camera disconnects or fails.
     */
    private boolean mIsShowLive = false;

    /**
     * requestThumbnailForCamera checks this gate. notifyConnectDevice sets it to false when it
     * opens the live screen.
     */
    private boolean mCanRequestThumb = true;

    /**
     * Used only to start the live detail activity in notifyConnectDevice, so it must be set before
     * a show-live connect arrives.
     */
    private Context mContext;

    private Camera mShowLiveCamera;

    /**
     * For a live camera of type 2, this text is parsed as an int and compared with each
     * IPVCameraInfo channel.
     */
    private String mCameraCh;

    private IPVDeviceManager mDeviceManager;

    /**
     * Listeners that receive every SDK event. Callbacks walk a copy, so a listener may remove
     * itself during a callback.
     */
    private List<IPVDeviceManagerListener> mCallbackList;

    /**
     * Per-device listeners keyed by host + port + channel joined as strings; for example host "h",
     * port 80 and channel "1" give "h801". Callbacks rebuild the key from the device config, and
     * entries stay until removeCallback drops them by value.
     */
    private HashMap<String, IPVDeviceManagerListener> mOnceConnectListenerMap;

    /**
     * Each Camera finds its SDK device through deviceExId, which getIPVDevices matches against
     * IPVDevice.getDeviceId.
     */
    private List<Camera> mCameraList;

    private List<IPVDevice> mIPVDevices = new ArrayList<>();

    /**
     * Device ids that reported a connection since the last cameraConnect. Because it is a set,
     * repeated notices from one device count once.
     */
    private TreeSet<String> successTreeSet = new TreeSet<>();

    /**
     * Holds the ids of devices that failed, plus TAG + index entries for cameras whose device
     * could not be created, so those cameras still count toward completion.
     */
    private TreeSet<String> failTreeSet = new TreeSet<>();

    /**
     * Thumbnail listener per camera ex id. A newer request for the same id replaces the older
     * listener, and this class never removes entries.
     */
    private TreeMap<String, onThumbnailListener> cameraTreeMap = new TreeMap<>();

    /**
     * If the SDK manager cannot be built, the exception is only printed and mDeviceManager stays
     * null.
     */
    private SvDeviceCameraManager() {
        try {
            mDeviceManager = new IPVDeviceManager("manager", this);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    public void setShowLive(boolean isShow) {
        mIsShowLive = isShow;
    }

    public boolean getshowLiveFlag() {
        return mIsShowLive;
    }

    /**
     * Overload of the boolean setter. This one stores the camera whose MAC is compared with
     * devices as they connect or drop.
     */
    public void setShowLive(Camera camera) {
        mShowLiveCamera = camera;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setCanRequestThumb(boolean canRequestThumb) {
        mCanRequestThumb = canRequestThumb;
    }

    public boolean getCanRequestThumb() {
        return mCanRequestThumb;
    }

    public void setCameraCh(String cameraCh) {
        mCameraCh = cameraCh;
    }

    /**
     * The first, unlocked check skips the lock once the instance exists. The second check, inside
     * the lock, stops two threads that both saw null from each building an instance.
     */
    public static SvDeviceCameraManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SvDeviceCameraManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SvDeviceCameraManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Null is ignored and duplicates are allowed. A listener added twice gets every event twice
     * until removeCallback drops both copies.
     */
    public void addCallback(IPVDeviceManagerListener callback) {
        if (callback == null) {
            return;
        }
        if (mCallbackList == null) {
            mCallbackList = new ArrayList<>();
        }
        mCallbackList.add(callback);
    }

    /**
     * Removes every copy of the listener by identity from the broadcast list, and also every
     * per-device entry that maps to it, so one call detaches it from both routes.
     */
    public void removeCallback(IPVDeviceManagerListener callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (mCallbackList == null) {
                return;
            }
            Iterator<IPVDeviceManagerListener> it = mCallbackList.iterator();
            while (it.hasNext()) {
                if (it.next() == callback) {
                    it.remove();
                }
            }
        }

        if (mOnceConnectListenerMap != null) {
            Iterator<Map.Entry<String, IPVDeviceManagerListener>> it1 = mOnceConnectListenerMap.entrySet().iterator();
            while (it1.hasNext()) {
                if (it1.next().getValue() == callback) {
                    it1.remove();
                }
            }
        }
    }

    /**
     * Rebuilds all connections from the saved type-0 device list. Existing devices are
     * disconnected and dropped, the result sets are reset, then one device per camera is created
     * and connect() is started. Results arrive later through the notify callbacks.
     */
    public void cameraConnect() {
        mCameraList = SVSettingInfoManager.getDevicesListByType(0);
        // Iterates over a copy because remove(IPVDevice) deletes from mIPVDevices during the loop.
        for (IPVDevice oldDevice : new ArrayList<>(mIPVDevices)) {
            remove(oldDevice);
        }
        mIPVDevices = new ArrayList<>();
        successTreeSet = new TreeSet<>();
        failTreeSet = new TreeSet<>();
        for (int i = 0; i < mCameraList.size(); i++) {
            try {
                Camera mCamera = mCameraList.get(i);
                IPVDeviceConfig config = SVConfigUtils.deviceConfig(mCamera.getCameraId(), false);
                IPVDevice device = mDeviceManager.deviceWithName(mCamera.getTitle(), config);
                // Writes the SDK device id back into the Camera so callbacks and lookups can pair
                // the two.
                mCamera.setDeviceExId(device.getDeviceId());
                mIPVDevices.add(device);
                device.connect();
            } catch (IPVException e) {
                // No device id exists here, so the failure is recorded as TAG plus the list index;
                // index 3 gives TAG + "3". This keeps the result count able to reach the camera
                // count.
                failTreeSet.add(TAG + i);
                e.printStackTrace();
            }
        }
    }

    /**
     * With isAdd true, the listener is registered and every camera is reconnected through
     * cameraConnect. Otherwise only this camera is updated or appended, and only its new device is
     * connected.
     */
    public void addDevice(Camera cameraInfo, boolean isAdd, IPVDeviceManagerListener callback) {
        if (isAdd) {
            if (mOnceConnectListenerMap == null) {
                mOnceConnectListenerMap = new HashMap<>();
            }
            // An empty channel is keyed as "0", so host "h", port 80 and an empty channel give
            // "h800".
            String channel = TextUtils.isEmpty(cameraInfo.getCameraChannel()) ? "0" : cameraInfo.getCameraChannel();
            mOnceConnectListenerMap.put(cameraInfo.getHostAddress() + cameraInfo.getPortNo() + channel, callback);
            cameraConnect();
        } else {
            Camera existCamera = null;
            if (mCameraList != null) {
                for (Camera camera : mCameraList) {
                    // An existing entry with the same camera id receives every field of the edited
                    // camera but keeps its position in the list.
                    if (camera.getCameraId() == cameraInfo.getCameraId()) {
                        existCamera = camera;

                        camera.setCameraId(cameraInfo.getCameraId());
                        camera.setTitle(cameraInfo.getTitle());
                        camera.setStreamNumber(cameraInfo.getStreamNumber());
                        camera.setSmartPlaybackBitrate(cameraInfo.getSmartPlaybackBitrate());
                        camera.setSmartPlaybackProfile(cameraInfo.getSmartPlaybackProfile());
                        camera.setPlaybackMode(cameraInfo.getPlaybackMode());
                        camera.setStreamMode(cameraInfo.getStreamMode());
                        camera.setDispMode(cameraInfo.getDispMode());
                        camera.setFrameRate(cameraInfo.getFrameRate());
                        camera.setUsername(cameraInfo.getUsername());
                        camera.setPassword(cameraInfo.getPassword());
                        camera.setSslLogin(cameraInfo.getSslLogin());
                        camera.setSslMode(cameraInfo.isSslMode());
                        camera.setType(cameraInfo.getType());
                        camera.setHostAddress(cameraInfo.getHostAddress());
                        camera.setPortNo(cameraInfo.getPortNo());
                        camera.setCameraChannel(cameraInfo.getCameraChannel());
                        camera.setJpeg(cameraInfo.isJpeg());
                        break;
                    }
                }
            }
            try {
                if (mIPVDevices == null) {
                    mIPVDevices = new ArrayList<>();
                }
                if (mCameraList == null) {
                    mCameraList = new ArrayList<>();
                }
                if (mOnceConnectListenerMap == null) {
                    mOnceConnectListenerMap = new HashMap<>();
                }
                if (existCamera != null) {
                    // The edited camera's old device is disconnected and dropped before a
                    // replacement is built from the new settings.
                    remove(getIPVDevices(existCamera.getDeviceExId()));
                }
                IPVDeviceConfig config = SVConfigUtils.deviceConfig(cameraInfo.getCameraId(), false);
                IPVDevice device = mDeviceManager.deviceWithName(cameraInfo.getTitle(), config);
                String channel = TextUtils.isEmpty(cameraInfo.getCameraChannel()) ? "0" : cameraInfo.getCameraChannel();
                mOnceConnectListenerMap.put(cameraInfo.getHostAddress() + cameraInfo.getPortNo() + channel, callback);
                cameraInfo.setDeviceExId(device.getDeviceId());
                // A new camera is appended and then reordered by the saved positions. An existing
                // one keeps its object and only takes the new device id.
                if (existCamera == null) {
                    mCameraList.add(cameraInfo);
                    reSortCameraList();
                } else {
                    existCamera.setDeviceExId(device.getDeviceId());
                }
                mIPVDevices.add(device);
                device.connect();
            } catch (IPVException e) {
                // Creation failed, so no device callback will follow. The caller is told directly,
                // with a null device and ERROR_INTERNAL.
                if (callback != null) {
                    callback.notifyFailToConnectDevice(mDeviceManager, null, IPVDeviceResult.ERROR_INTERNAL);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds mCameraList in saved-position order, replacing the field with a new list.
     */
    public void reSortCameraList() {
        if (mCameraList != null) {
            //先将缓存里的camera进行排序
            int[] cameraPositions = SVSettingInfoManager.getCameraPositions();
            List<Camera> newFragmentInfos = new ArrayList<>();
            for (int m = 0; m < cameraPositions.length; m++) {
                for (Camera info : mCameraList) {
                    if (info.getCameraId() == cameraPositions[m]) {
                        // Cameras are appended in the order of the positions array. Cameras whose
                        // id is not in the positions array are kept after them. Example: positions
                        // [5, 2] and cameras with ids 2 and 5 give the order 5, 2.
                        newFragmentInfos.add(info);
                    }
                }
            }
            // Cameras missing from the positions array keep their relative order after the listed
            // ones. contains relies on Camera.equals.
            for (Camera info : mCameraList) {
                if (!newFragmentInfos.contains(info)) {
                    newFragmentInfos.add(info);
                }
            }
            mCameraList = new ArrayList<>(newFragmentInfos);
        }
    }

    /**
     * Keeps the given list object itself. A later reSortCameraList replaces it with a new list.
     */
    public void setCameraList(List<Camera> cameraList) {
        mCameraList = cameraList;
    }

    /**
     * Returns a copy, so callers can iterate while callbacks reorder or edit the list. With no
     * list, it returns an empty immutable list.
     */
    public List<Camera> getCameraList() {
        if (mCameraList != null) {
            return new ArrayList<>(mCameraList);
        }
        return Collections.emptyList();
    }

    /**
     * A change is one side null and the other not, a different size, or any position that differs
     * by Objects.equals; both null means unchanged. Order counts: lists [A, B] and [B, A] report a
     * change.
     */
    public boolean isCameraListChanged(List<Camera> newList) {
        if (mCameraList == null && newList != null) {
            return true;
        }
        if (mCameraList != null && newList == null) {
            return true;
        }
        if (mCameraList != null && newList != null) {
            int oldSize = mCameraList.size();
            int newSize = newList.size();
            if (oldSize != newSize) {
                return true;
            }
            for (int i = 0; i < mCameraList.size(); i++) {
                Camera newCamera = newList.get(i);
                Camera oldCamera = mCameraList.get(i);
                if(!Objects.equals(newCamera,oldCamera)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear search by device id that returns null when nothing matches. requestThumbnailForCamera
     * and remove(Camera) both depend on that null.
     */
    private IPVDevice getIPVDevices(String cameraId) {
        IPVDevice cameraDevice = null;
        for (IPVDevice device : mIPVDevices) {
            String deviceId = device.getDeviceId();
            if (TextUtils.equals(cameraId, deviceId)) {
                cameraDevice = device;
                break;
            }
        }
        return cameraDevice;
    }

    /**
     * If mCanRequestThumb is false, it returns without calling the listener. A missing device, an
     * empty ex id or an SDK exception each call the listener with a null bitmap and code -1.
     * Otherwise the result arrives through notifyReceiveThumbnail.
     */
    public void requestThumbnailForCamera(Camera cameraInfo, onThumbnailListener listener) {
        SVLog.log(TAG, "requestThumbnailForCamera");
        SVLog.log(TAG, "requestThumbnailForCamera mCanRequestThumb:" + mCanRequestThumb);
        if (!mCanRequestThumb) {
            return;
        }
        // デバイスを変数に記録
        IPVDevice device = getIPVDevices(cameraInfo.getDeviceExId());
        if (device == null) {
            if (listener != null) {
                listener.thumbnail(cameraInfo.getCameraExId(), null, -1);
            }
            return;
        }
        //  次にカメラのサムネイルを更新
        try {
            String cameraExId = cameraInfo.getCameraExId();
            if (TextUtils.isEmpty(cameraExId)) {
                if (listener != null) {
                    listener.thumbnail(cameraInfo.getCameraExId(), null, -1);
                }
                return;
            }
            // The listener is stored before the request, so a reply that arrives quickly still
            // finds it.
            cameraTreeMap.put(cameraExId, listener);
            device.requestThumbnailForCamera(cameraExId, true);
        } catch (IPVException e) {
            if (listener != null) {
                listener.thumbnail(cameraInfo.getCameraExId(), null, -1);
            }
            e.printStackTrace();
        }
    }

    /**
     * Drops the first camera with the same id, disconnects and drops its device, then re-sorts the
     * rest.
     */
    public void remove(Camera camera) {
        if (mCameraList == null) {
            return;
        }
        Iterator<Camera> it = mCameraList.iterator();
        while (it.hasNext()) {
            if (it.next().getCameraId() == camera.getCameraId()) {
                it.remove();
                break;
            }
        }
        IPVDevice device = getIPVDevices(camera.getDeviceExId());
        if (device != null) {
            remove(device);
        }
        reSortCameraList();
    }

    /**
     * A null device is ignored. If removeDevice throws, the outer catch skips the list removal and
     * the device stays in mIPVDevices.
     */
    public void remove(IPVDevice device) {
        try {
            if (device != null) {
                // The device is disconnected before the SDK manager drops it, and only then is it
                // removed from the local list. A device that removeAll already disconnected
                // throws here and is still dropped.
                try {
                    device.disconnect();
                } catch (IPVException e) {
                    e.printStackTrace();
                }
                mDeviceManager.removeDevice(device);
                mIPVDevices.remove(device);
            }
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects each device whose camera list is non-null but keeps it in the SDK manager and in
     * mIPVDevices. The first exception ends the loop, so devices after it stay connected.
     */
    public void removeAll() {
        try {
            if (mIPVDevices != null) {
                if (mIPVDevices.size() > 0) {
                    for (IPVDevice device : mIPVDevices) {
                        if (device.getCameras() != null) {
                            device.disconnect();
                        }
                    }
                }
            }
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the playback, stream and display settings from storage onto the matching camera;
     * title, credentials and address are left alone. Nothing happens when the stored lookup
     * returns null.
     */
    public void updateSettingInfo(int cameraID) {
        Camera cameraInfo = SVSettingInfoManager.getDevicesByTypeAndPosition(cameraID, true);
        if (mCameraList != null && cameraInfo != null) {
            for (Camera camera : mCameraList) {
                if (camera.getCameraId() == cameraID) {
                    camera.setPlaybackMode(cameraInfo.getPlaybackMode());
                    camera.setStreamNumber(cameraInfo.getStreamNumber());
                    camera.setEnableSmartPlay(cameraInfo.isEnableSmartPlay());
                    camera.setJpeg(cameraInfo.isJpeg());
                    camera.setSmartPlaybackProfile(cameraInfo.getSmartPlaybackProfile());
                    camera.setSmartPlaybackBitrate(cameraInfo.getSmartPlaybackBitrate());
                    camera.setFrameRate(cameraInfo.getFrameRate());
                    camera.setDispMode(cameraInfo.getDispMode());
                    camera.setStreamMode(cameraInfo.getStreamMode());
                }
            }
        }
    }

    /**
     * Clears only the static reference. Devices are not disconnected here, and the next
     * getInstance builds a new SDK manager.
     */
    public void shutdown() {
        INSTANCE = null;
    }

    /**
     * Steps run in this order: copy the first camera's capabilities into each matching Camera,
     * notify the per-device listener, record the success and broadcast once all results are in,
     * then handle show-live.
     */
    @Override
    public void notifyConnectDevice(IPVDeviceManager deviceManager, IPVDevice ipvDevice) {
        if (ipvDevice != null) {
            SVLog.log(TAG, "notifyConnectDevice: " + ipvDevice.getConfig().getHost());
            if (ipvDevice.getCameras() != null && ipvDevice.getCameras().size() > 0) {
                //  IPVCameraInfoからCameraへセットする
                if (mCameraList != null) {
                    for (int k = 0; k < mCameraList.size(); k++) {
                        Camera camera = mCameraList.get(k);
                        // デバイスIDが一致するなら
                        if (TextUtils.equals(ipvDevice.getDeviceId(), camera.getDeviceExId())) {
                            // Only the first IPVCameraInfo of the device is used for a plain
                            // camera's capabilities.
                            IPVCameraInfo cameraInfo = ipvDevice.getCameras().get(0);
                            // ex機能をセットしていく
                            CameraExInfo cameraExInfo = new CameraExInfo();
                            cameraExInfo.setEnablePTZ(cameraInfo.isEnablePTZ());
                            cameraExInfo.setEnableDownload(cameraInfo.isEnableSDDownload());
                            cameraExInfo.setEnableH264(cameraInfo.isEnableH264());
                            cameraExInfo.setEnableH265(cameraInfo.isEnableH265());
                            cameraExInfo.setEnableSDPlay(cameraInfo.isEnableSDPlay());
                            cameraExInfo.setCameraExId(cameraInfo.getCameraId());
                            cameraExInfo.setEnableDownload(cameraInfo.isEnableSDDownload());
                            cameraExInfo.setSdPlaySlotNumber(cameraInfo.getSdPlaySlotNumber());
                            cameraExInfo.setH264StreamNumber(cameraInfo.getH264StreamNumber());
                            cameraExInfo.setSdPlayStreamNumber(cameraInfo.getSdPlayStreamNumber());
                            cameraExInfo.setSdSearchType(cameraInfo.getSdSearchType());
                            cameraExInfo.setFishEyeCamera(cameraInfo.isFishEyeCamera());
                            cameraExInfo.setModelName(cameraInfo.getModelName());
                            camera.setCameraExId(cameraInfo.getCameraId());
                            camera.setEnablePTZ(cameraInfo.isEnablePTZ());
                            camera.setCameraExInfo(cameraExInfo);
                            camera.setIpvDevice(ipvDevice);
                            String deviceMac = ipvDevice.getDeviceMacAddress();

                            //   macアドレスを保存
                            if (!TextUtils.isEmpty(deviceMac)) {
                                camera.setMac(deviceMac);
                                // The MAC is stored in preferences file "PN" under "PCMA" + camera
                                // id; id 4 gives "PCMA4". When the SDK reports no MAC, an empty
                                // string overwrites any older value.
                                SVSpUtils.put("PN", "PCMA" + camera.getCameraId(), deviceMac).apply();
                            } else {
                                camera.setMac("");
                                SVSpUtils.put("PN", "PCMA" + camera.getCameraId(), "").apply();
                            }
                        }
                    }
                }
            }

            if (mOnceConnectListenerMap != null) {
                IPVDeviceConfig config = ipvDevice.getConfig();
                // Built the same way as the key in addDevice, so the listener registered for this
                // host, port and channel is found.
                String key = config.getHost() + config.getPort() + config.getChannel();
                IPVDeviceManagerListener listener = mOnceConnectListenerMap.get(key);
                if (listener != null) {
                    listener.notifyConnectDevice(deviceManager, ipvDevice);
                }
            }

            // 接続成功を記録
            if (mCameraList != null && successTreeSet != null && failTreeSet != null) {
                successTreeSet.add(ipvDevice.getDeviceId());
                // 接続結果の数がカメラ数に達した場合、接続完了となる
                if (successTreeSet.size() + failTreeSet.size() >= mCameraList.size()) {
                    if (mCallbackList != null) {
                        for (IPVDeviceManagerListener listener : new ArrayList<>(mCallbackList)) {
                            if (listener != null) {
                                listener.notifyConnectDevice(deviceManager, ipvDevice);
                            }
                        }
                    }
                }
            }

            // Show-live handling; the list refreshes below run whenever the flag was set, whether
            // or not a screen opened.
            if (mIsShowLive) {
                // macを取得と一致するかどうか
                if (TextUtils.equals(mShowLiveCamera.getMac(), ipvDevice.getDeviceMacAddress())) {
                    // エンコーダー下のカメラの場合
                    if (mShowLiveCamera.getType() == 2) {
                        // Type 2 cameras are matched by channel. The activity starts for each
                        // device camera whose channel equals the parsed mCameraCh.
                        if (!TextUtils.isEmpty(mCameraCh)) {
                            // Channelを一致させる
                            for (int j = 0; j < ipvDevice.getCameras().size(); j++) {
                                IPVCameraInfo cameraInfo = ipvDevice.getCameras().get(j);
                                if (Integer.parseInt(mCameraCh) == cameraInfo.getChannel()) {
                                    SVLog.log(TAG, "エンコーダー配下カメラのライブ画面へ遷移");
                                    mIsShowLive = false;
                                    mCanRequestThumb = false;
                                    Intent intent = new Intent(mContext, SvLiveDetailActivity.class);
                                    intent.putExtra("showMulti", true);
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    } else {
                        SVLog.log(TAG, "カメラのライブ画面へ遷移");
                        mIsShowLive = false;
                        mCanRequestThumb = false;
                        Intent intent = new Intent(mContext, SvLiveDetailActivity.class);
                        intent.putExtra("showMulti", true);
                        mContext.startActivity(intent);
                    }
                }

                // The live list reloads on the calling thread, while the play list reload is
                // posted to the main thread.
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

    /**
     * Broadcast listeners are notified first, then the per-device listener for this host, port and
     * channel.
     */
    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager deviceManager, IPVDevice ipvDevice) {
        if (mCallbackList != null) {
            for (IPVDeviceManagerListener listener : new ArrayList<>(mCallbackList)) {
                if (listener != null) {
                    listener.notifyDeviceInformationUpdate(deviceManager, ipvDevice);
                }
            }
        }

        if (mOnceConnectListenerMap != null) {
            IPVDeviceConfig config = ipvDevice.getConfig();
            String key = config.getHost() + config.getPort() + config.getChannel();
            IPVDeviceManagerListener listener = mOnceConnectListenerMap.get(key);
            if (listener != null) {
                listener.notifyDeviceInformationUpdate(deviceManager, ipvDevice);
            }
        }
    }

    /**
     * Clearing the flag when the chosen camera's MAC drops stops a later reconnect from opening
     * the live screen.
     */
    @Override
    public void notifyDisconnectDevice(IPVDeviceManager deviceManager, IPVDevice ipvDevice, int errorCode) {
        SVLog.log(TAG, "notifyDisconnectDevice Camera Error:" + errorCode);
        if (mShowLiveCamera != null && TextUtils.equals(mShowLiveCamera.getMac(), ipvDevice.getDeviceMacAddress())) {
            mIsShowLive = false;
        }

        if (mCallbackList != null) {
            for (IPVDeviceManagerListener listener : new ArrayList<>(mCallbackList)) {
                if (listener != null) {
                    listener.notifyDisconnectDevice(deviceManager, ipvDevice, errorCode);
                }
            }
        }

        if (mOnceConnectListenerMap != null) {
            IPVDeviceConfig config = ipvDevice.getConfig();
            String key = config.getHost() + config.getPort() + config.getChannel();
            IPVDeviceManagerListener listener = mOnceConnectListenerMap.get(key);
            if (listener != null) {
                listener.notifyDisconnectDevice(deviceManager, ipvDevice, errorCode);
            }
        }
    }

    /**
     * Marks the matching cameras with the error code, notifies the per-device listener, and counts
     * the failure toward completion. Completion is broadcast as notifyConnectDevice, the same call
     * the success path uses.
     */
    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager deviceManager, IPVDevice ipvDevice, int errorCode) {
        SVLog.log(TAG, "notifyFailToConnectDevice: " + ipvDevice.getDeviceId() + "  error:" + errorCode);
        if (mShowLiveCamera != null && TextUtils.equals(mShowLiveCamera.getMac(), ipvDevice.getDeviceMacAddress())) {
            mIsShowLive = false;
        }
        if (mCameraList != null) {
            for (int index = 0; index < mCameraList.size(); index++) {
                if (TextUtils.equals(ipvDevice.getDeviceId(), mCameraList.get(index).getDeviceExId())) {
                    mCameraList.get(index).setEnablePTZ(true);
                    // The error code is stored as text, so code 5 is stored as "5". enablePTZ is
                    // set to true at the same time.
                    mCameraList.get(index).setError(String.valueOf(errorCode));
                }
            }
        }

        if (mOnceConnectListenerMap != null) {
            IPVDeviceConfig config = ipvDevice.getConfig();
            String key = config.getHost() + config.getPort() + config.getChannel();
            IPVDeviceManagerListener listener = mOnceConnectListenerMap.get(key);
            if (listener != null) {
                listener.notifyFailToConnectDevice(deviceManager, ipvDevice, errorCode);
            }
        }

        if (mCameraList != null && successTreeSet != null && failTreeSet != null) {
            // Device ids are kept apart from successTreeSet, so a device that first connected and
            // later failed is counted in both sets.
            failTreeSet.add(ipvDevice.getDeviceId());
            if (successTreeSet.size() + failTreeSet.size() >= mCameraList.size()) {
                if (mCallbackList != null) {
                    for (IPVDeviceManagerListener listener : new ArrayList<>(mCallbackList)) {
                        if (listener != null) {
                            listener.notifyConnectDevice(deviceManager, ipvDevice);
                        }
                    }
                }
            }
        }
    }

    /**
     * Broadcast listeners receive every thumbnail. The per-camera listener is looked up but not
     * removed, so later thumbnails for that id reach it again.
     */
    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager deviceManager, IPVDevice ipvDevice, String cameraId, Bitmap bitmap, int errorCode) {
        SVLog.log(TAG, "notifyReceiveThumbnail: " + cameraId + "error:" + errorCode);
        if (mCallbackList != null) {
            for (IPVDeviceManagerListener listener : new ArrayList<>(mCallbackList)) {
                if (listener != null) {
                    listener.notifyReceiveThumbnail(deviceManager, ipvDevice, cameraId, bitmap, errorCode);
                }
            }
        }
        onThumbnailListener onThumbnailListener = cameraTreeMap.get(cameraId);
        if (onThumbnailListener != null) {
            onThumbnailListener.thumbnail(cameraId,bitmap, errorCode);
        }
    }

    /**
     * Receives the camera ex id as thumb, the bitmap or null, and a code. This class passes -1 for
     * failures raised before any SDK request.
     */
    public interface onThumbnailListener {
        void thumbnail(String thumb, Bitmap bitmap, int code);
    }

}
