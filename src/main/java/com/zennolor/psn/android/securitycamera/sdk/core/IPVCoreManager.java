/*
 * Keeps one process-wide registry of device managers, media plays and media searches, and fans app
 * lifecycle and recorder events out to them. Device managers are keyed by an id built from a
 * wrapping counter, while plays and searches are grouped in lists keyed by camera id. Each of the
 * three maps is guarded by synchronizing on the map itself, and callers get copies so they can act
 * on entries without holding the lock. Going to the background stops every play on a worker
 * thread, while returning to the foreground forwards the notification to every device manager. The
 * ONVIF controller is created when the singleton is built and destroyed in its finalizer.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifController;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVKeepAlive;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.SVEncryptWrapperJNI;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.HashMap;

public class IPVCoreManager {

    private final String TAG = IPVCoreManager.class.getSimpleName();

    /**
     * Lazily created by getSharedInstance and never reset, so the constructor's ONVIF create call
     * runs at most once per process.
     */
    private static IPVCoreManager sharedInstance = null;

    /**
     * Upper bound on how many consecutive counter values createDeviceManager probes before giving
     * up and returning null.
     */
    private static final int DEVICE_MANAGER_MAX_RETRY = 100;

    /**
     * Last number handed to a device manager; it cycles through 1..9999 and is read and written
     * only while holding the deviceManagers lock.
     */
    private int deviceManagerCnt = 0;

    private HashMap<String, IPVDeviceManagerCore> deviceManagers;
    private HashMap<String, ArrayList<IPVMediaPlayCore>> managedMediaPlays;
    private HashMap<String, ArrayList<IPVMediaSearchCore>> managedMediaSearches;

    /**
     * The most recent background stop worker; kept so a later background notification can
     * interrupt it before starting another.
     */
    private Thread stopThread;

    private IPVCoreManager() {
        SVLog.debug(TAG, "??? コンストラクタ");
        this.deviceManagerCnt = 0;
        this.deviceManagers = new HashMap<String, IPVDeviceManagerCore>();
        this.managedMediaPlays = new HashMap<String, ArrayList<IPVMediaPlayCore>>();
        this.managedMediaSearches = new HashMap<String, ArrayList<IPVMediaSearchCore>>();
        SVOnvifController.getInstance().create();
    }

    /**
     * Blocks copying so the singleton cannot be duplicated through clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Synchronized on the class so two threads cannot each build an instance and run the ONVIF
     * create twice.
     */
    public static synchronized IPVCoreManager getSharedInstance() {
        if (IPVCoreManager.sharedInstance == null) {
            IPVCoreManager.sharedInstance = new IPVCoreManager();
        }
        return IPVCoreManager.sharedInstance;
    }

    public IPVDeviceManagerCore createDeviceManager(String taskId, IPVDeviceManagerCore.IPVDeviceManagerCoreListener listener) {
        SVLog.debug(TAG, "??? createDeviceManager");
        IPVDeviceManagerCore.IPVDeviceManagerCoreListener deviceManagerCoreListener = listener;
        synchronized(deviceManagers) {
            // Probes successive numbers and takes the first whose id is not in use; if all 100
            // probed ids are taken, the loop ends and null is returned.
            for (int n = 0; n < DEVICE_MANAGER_MAX_RETRY; n++) {
                this.deviceManagerCnt++;
                // Wraps the counter, e.g. 9999 increments to 10000, which exceeds 9999 and is
                // reset to 1, so ids stay within four digits.
                if (this.deviceManagerCnt > 9999) {
                    this.deviceManagerCnt = 1;
                }
                String manageId = IPVDeviceManagerCore.managerIdByNumber(this.deviceManagerCnt);
                IPVDeviceManagerCore deviceManager = deviceManagers.get(manageId);
                if (deviceManager == null) {
                    deviceManager = new IPVDeviceManagerCore(manageId, this.deviceManagerCnt, deviceManagerCoreListener);
                    deviceManagers.put(manageId, deviceManager);
                    return deviceManager;
                }
            }
        }
        return null;
    }

    public void removeDeviceManager(IPVDeviceManagerCore deviceManager) throws IPVException {
        SVLog.debug(TAG, "??? removeDeviceManager");
        synchronized(deviceManagers) {
            // Membership is checked against the map values so an instance that was never
            // registered, or was already removed, is rejected with ERROR_INVALID_DEVICE_MANAGER
            // instead of being finished.
            if (deviceManagers.containsValue(deviceManager)) {
                deviceManagers.remove(deviceManager.manageId);
                // finish runs inside the lock, so no other thread can look the manager up between
                // its removal and its teardown.
                deviceManager.finish();
            } else {
                throw new IPVException(IPVDeviceResult.ERROR_INVALID_DEVICE_MANAGER);
            }
        }
    }

    public IPVDeviceManagerCore deviceManagerById(String managerId) throws IPVException {
        SVLog.debug(TAG, "??? deviceManagerById");
        if (null != managerId) {
            // The caller's id is converted to the internal key form before lookup; a valid but
            // unregistered id yields null rather than an exception, while a null id raises
            // ERROR_PARAMETER.
            String manageId = IPVDeviceManagerCore.manageIdById(managerId);
            synchronized(deviceManagers) {
                return deviceManagers.get(manageId);
            }
        }
        throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
    }

    public IPVMediaPlayCore createMediaPlay(String cameraId, int type, IPVMediaPlayCore.IPVMediaPlayCoreListener mediaPlayCoreListener) throws IPVException {
        SVLog.debug(TAG, "??? createMediaPlay");
        // The play is constructed outside the lock; only registration into the per-camera list is
        // serialized.
        IPVMediaPlayCore mediaPlay = new IPVMediaPlayCore(cameraId, type, mediaPlayCoreListener);
        synchronized(managedMediaPlays) {
            ArrayList<IPVMediaPlayCore> mediaPlays = managedMediaPlays.get(cameraId);
            if (null == mediaPlays) {
                mediaPlays = new ArrayList<IPVMediaPlayCore>();
                managedMediaPlays.put(cameraId, mediaPlays);
            }
            mediaPlays.add(mediaPlay);
        }
        return mediaPlay;
    }

    public void removeMediaPlay(IPVMediaPlayCore mediaPlay) throws IPVException {
        SVLog.debug(TAG, "??? removeMediaPlay");
        String cameraId = null;
        if (null != mediaPlay) {
            cameraId = mediaPlay.cameraId;
        }
        synchronized(managedMediaPlays) {
            ArrayList<IPVMediaPlayCore> mediaPlays = null;
            if (null != cameraId) {
                mediaPlays = managedMediaPlays.get(cameraId);
            }
            // A null play, a play with a null camera id, or a camera with no registered list all
            // end here with ERROR_INTERNAL.
            if (null == mediaPlays) {
                throw new IPVException(IPVCoreError.ERROR_INTERNAL);
            }
            // The break right after remove is required: continuing the for-each over a list just
            // modified would throw ConcurrentModificationException.
            for (IPVMediaPlayCore p : mediaPlays) {
                if (p.equals(mediaPlay)) {
                    mediaPlays.remove(p);
                    break;
                }
            }
            // Dropping empty lists keeps the invariant that a camera present in the map has at
            // least one play, which is why getMediaPlays returns null rather than an empty list.
            if (mediaPlays.size() <= 0) {
                managedMediaPlays.remove(cameraId);
            }
        }
    }

    public ArrayList<IPVMediaPlayCore> getMediaPlays(String cameraId) {
        SVLog.debug(TAG, "??? getMediaPlays");
        synchronized(managedMediaPlays) {
            @SuppressWarnings("unchecked")
            ArrayList<IPVMediaPlayCore> mediaPlays = (ArrayList<IPVMediaPlayCore>)managedMediaPlays.get(cameraId);
            if (null == mediaPlays) {
                return null;
            }
            // Returns a shallow copy, so callers may iterate while plays are added or removed
            // elsewhere; the play objects themselves are shared.
            return (ArrayList<IPVMediaPlayCore>)mediaPlays.clone();
        }
    }

    public IPVMediaSearchCore createMediaSearch(String cameraId, int type, IPVMediaSearchCore.IPVMediaSearchCoreListener listener) throws IPVException {
        SVLog.debug(TAG, "??? createMediaSearch");
        IPVMediaSearchCore mediaSearch = new IPVMediaSearchCore(cameraId, type, listener);
        synchronized(managedMediaSearches) {
            ArrayList<IPVMediaSearchCore> mediaSearches = managedMediaSearches.get(cameraId);
            if (mediaSearches == null) {
                mediaSearches = new ArrayList<IPVMediaSearchCore>();
                managedMediaSearches.put(cameraId, mediaSearches);
            }
            mediaSearches.add(mediaSearch);
            return mediaSearch;
        }
    }

    public void removeMediaSearch(IPVMediaSearchCore mediaSearch) throws IPVException {
        // Unlike removeMediaPlay there is no null guard here, so a null argument throws
        // NullPointerException before the lock is taken.
        String cameraId = mediaSearch.cameraId;
        synchronized(managedMediaSearches) {
            ArrayList<IPVMediaSearchCore> mediaSearches = managedMediaSearches.get(cameraId);
            if (mediaSearches == null) {
                throw new IPVException(IPVCoreError.ERROR_INTERNAL);
            } else {
                for (IPVMediaSearchCore s : mediaSearches) {
                    if (s.equals(mediaSearch)) {
                        mediaSearches.remove(s);
                        break;
                    }
                }
            }
            if (mediaSearches.size() <= 0) {
                managedMediaSearches.remove(cameraId);
            }
        }
    }

    public ArrayList<IPVMediaSearchCore> getMediaSearches(String cameraId) {
        SVLog.debug(TAG, "??? getMediaSearches");
        synchronized(managedMediaSearches) {
            @SuppressWarnings("unchecked")
            ArrayList<IPVMediaSearchCore> mediaSearches = (ArrayList<IPVMediaSearchCore>)managedMediaSearches.get(cameraId);
            if (mediaSearches == null) {
                return null;
            }
            // Shallow copy for the same reason as getMediaPlays; callers such as
            // invalidateRecorderId rely on it.
            return (ArrayList<IPVMediaSearchCore>)mediaSearches.clone();
        }
    }

    public void doBackgroundNotification() {
        SVLog.debug(TAG, "??? doBackgroundNotification");
        // The keep-alive flag is set before the stop worker starts, so it is already in effect
        // while plays are being stopped.
        SVKeepAlive.setBackGroundStop(true);
        if (stopThread != null) {
            // A still-running earlier worker is interrupted before being replaced; the field then
            // points only to the newest worker.
            stopThread.interrupt();
        }
        stopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<IPVMediaPlayCore> allPlays = new ArrayList<IPVMediaPlayCore>();
                // All plays are copied out under the lock and then stopped outside it, so down and
                // forceStop never run while holding managedMediaPlays and removals during stopping
                // cannot disturb the loop.
                synchronized(managedMediaPlays) {
                    for (ArrayList<IPVMediaPlayCore> mediaPlayArray : managedMediaPlays.values()) {
                        for (IPVMediaPlayCore mediaPlay : mediaPlayArray) {
                            allPlays.add(mediaPlay);
                        }
                    }
                }
                for (IPVMediaPlayCore mediaPlay : allPlays) {
                    mediaPlay.down();
                    mediaPlay.forceStop(IPVCoreError.CODE_APP_ENTER_BACKGROUND);
                }
            }
        });
        stopThread.start();
    }

    public void doForegroundNotification() {
        SVLog.debug(TAG, "??? doForegroundNotification");
        SVKeepAlive.setBackGroundStop(false);
        ArrayList<IPVDeviceManagerCore> allManagers;
        synchronized(deviceManagers) {
            // Managers are snapshotted under the lock so each manager's foreground handling runs
            // without blocking creation or removal of managers.
            allManagers = new ArrayList<IPVDeviceManagerCore>(deviceManagers.values());
        }
        for (IPVDeviceManagerCore deviceManager : allManagers) {
            deviceManager.doForegroundNotification();
        }
    }

    public void invalidateRecorderId(String recorderId, ArrayList<String> cameraIdArray){
        // stop play
        for (String cameraId : cameraIdArray) {
            // getMediaPlays returns a copy, so a forceStop that removes the play from the registry
            // does not break this loop.
            ArrayList<IPVMediaPlayCore> playArray = getMediaPlays(cameraId);
            if (playArray != null) {
                for (IPVMediaPlayCore play : playArray) {
                    play.down();
                    play.forceStop(IPVCoreError.ERROR_DEVICE_DISCONNECT);
                }
            }
        }
        // stop search
        for (String cameraId : cameraIdArray) {
            ArrayList<IPVMediaSearchCore> searchArray = getMediaSearches(cameraId);
            if (searchArray != null) {
                for (IPVMediaSearchCore search : searchArray) {
                    search.stopSession();
                }
            }
        }
    }

    public void createMediaPlayShareInfo(int id) {
        SVLog.debug(TAG, "??? createMediaPlayShareInfo");
        SVSharedObjects.getSingletonObject().createPlayerShareInfo(id);
    }

    public void removeMediaPlayShareInfo(int id) {
        SVLog.debug(TAG, "??? removeMediaPlayShareInfo");
        SVSharedObjects.getSingletonObject().removePlayerShareInfo(id);
    }

    public void updateGlobalPolicy() {
        SVSharedObjects.getSingletonObject().updatePolicy();
    }

    /**
     * Forwards the handle, key and input unchanged to the native wrapper.
     */
    public void CoreCustomStore(int handle, byte[] key, byte[] input) {
        SVEncryptWrapperJNI.aa(handle, key, input);
    }

    public String CoreCustumGet(int handle) {
        byte[] buf = SVEncryptWrapperJNI.ab(handle);
        // Decodes with the platform default charset; a null result from the native call would
        // throw NullPointerException here.
        String in = new String(buf);
        return in;
    }

    @Override
    protected void finalize() throws Throwable {
        SVLog.debug(TAG, "??? finalize");
        super.finalize();
        // Tears down the ONVIF controller that the constructor created, after the superclass
        // finalizer has run.
        SVOnvifController.getInstance().destroy();
    }
}
