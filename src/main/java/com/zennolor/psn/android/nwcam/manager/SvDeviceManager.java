package com.zennolor.psn.android.nwcam.manager;

import android.graphics.Bitmap;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理类
 * Device management class
 */
public class SvDeviceManager implements IPVDeviceManager.IPVDeviceManagerListener {

    private final static String TAG = SvDeviceManager.class.getSimpleName();

    // 单例的核心
    // Core of singleton
    private volatile static SvDeviceManager INSTANCE = null;

    //回调类
    //Callback class
    private List<IPVDeviceManager.IPVDeviceManagerListener> mCallbackList;
    // 设备管理器
    // device management
    private IPVDeviceManager mDeviceManager;
    //硬件设备集合
    //HardwareDevice collection
    private List<IPVDevice> mDeviceList;

    /**
     * 获取实例化对象
     * Get instance object
     *
     * @return 本管理者的实例化对象  Instantiated object of manager
     */
    public static SvDeviceManager getInstance() {
        // 双重检测机制 ：Double detection mechanism
        if (INSTANCE == null) {
            // 同步锁 ：Synchronization lock
            synchronized (SvDeviceManager.class) {
                // The null test is repeated under the lock because two threads can both pass the
                // outer test. Only the first one creates the instance.
                if (INSTANCE == null) {
                    INSTANCE = new SvDeviceManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取设备管理类
     * Get device management category
     */
    private SvDeviceManager() {
        try {
            // This object is passed as the SDK listener, so every device event arrives here first
            // and is fanned out to mCallbackList. If the SDK throws, the error is only printed and
            // mDeviceManager stays null.
            mDeviceManager = new IPVDeviceManager("manager", this);
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备列表
     * Get device list
     *
     * @return 设备列表  Device list
     */
    public List<IPVDevice> getDeviceList() {
        // This returns the live list, not a copy. It is null until the first createDevice call.
        return mDeviceList;
    }

    /**
     * 添加回调类
     * Add callback class
     *
     * @param callback 回调类    Callback class
     */
    public void addCallback(IPVDeviceManager.IPVDeviceManagerListener callback) {
        // Null listeners are ignored. Duplicates are not checked, so a listener added twice is
        // notified twice for each event.
        if (callback == null) {
            return;
        }
        if (mCallbackList == null) {
            mCallbackList = new ArrayList<IPVDeviceManager.IPVDeviceManagerListener>();
        }
        mCallbackList.add(callback);
    }

    /**
     * 删除回调类
     * Delete Callback Class
     *
     * @param callback 回调类    Callback class
     */
    public void removeCallback(final IPVDeviceManager.IPVDeviceManagerListener callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (mCallbackList == null) {
                return;
            }
            // List.remove drops only the first matching entry, so a listener added twice needs two
            // calls.
            mCallbackList.remove(callback);
        }
    }

    /**
     * 创建一个新的Device
     * Create a new device
     *
     * @param deviceName 设备名字  Device name
     * @param config     设备基本参数配置  Device basic parameter configuration
     * @return 返回设备
     */
    public IPVDevice createDevice(String deviceName, IPVDeviceConfig config) {
        IPVDevice device = null;
        try {
            // On IPVException the error is printed and null is returned to the caller.
            device = mDeviceManager.deviceWithName(deviceName, config);
        } catch (IPVException e) {
            e.printStackTrace();
        }
        if (mDeviceList == null) {
            mDeviceList = new ArrayList<IPVDevice>();
        }
        if (device != null) {
            mDeviceList.add(device);
        }
        return device;
    }

    /**
     * 移除device
     * Remove device
     *
     * @param device 硬件设备  Hardware device
     */
    public void destroyDevice(IPVDevice device) {
        try {
            // The device is removed from the SDK manager first, then from the local list. The
            // local removal still runs when the SDK call throws.
            mDeviceManager.removeDevice(device);
        } catch (IPVException e) {
            e.printStackTrace();
        }
        mDeviceList.remove(device);
    }

    /**
     * 关闭IPVDeviceManager
     * Close ipvdevicemanager
     */
    public void destroy() {
        try {
            // This clears both lists but keeps the singleton. getInstance returns this same object
            // afterwards, and the constructor does not run again.
            mDeviceManager.shutdown();
        } catch (IPVException e) {
            e.printStackTrace();
        }
        if (mCallbackList != null) {
            mCallbackList.clear();
        }
        if (mDeviceList != null) {
            mDeviceList.clear();
        }
    }

    /**
     * 设备已连接
     * Device connected
     *
     * @param deviceManager 设备管理    Device management
     * @param device 硬件设备     Hardware device
     */

    @Override
    public void notifyConnectDevice(IPVDeviceManager deviceManager,
                                    IPVDevice device) {
        if (mCallbackList == null) {
            return;
        }
        // Listeners are called in registration order, on the same thread that delivered the SDK
        // event.
        for (IPVDeviceManager.IPVDeviceManagerListener callback : new ArrayList<IPVDeviceManager.IPVDeviceManagerListener>(mCallbackList)) {
            if (callback != null) {
                callback.notifyConnectDevice(deviceManager, device);
            }
        }

    }

    /**
     * 设备信息更新
     * Device information update
     *
     * @param deviceManager 设备管理    Device management
     * @param device 硬件设备     Hardware device
     */
    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager deviceManager, IPVDevice device) {
        if (mCallbackList == null) {
            return;
        }
        for (IPVDeviceManager.IPVDeviceManagerListener callback : new ArrayList<IPVDeviceManager.IPVDeviceManagerListener>(mCallbackList)) {
            if (callback != null) {
                callback.notifyDeviceInformationUpdate(deviceManager, device);
            }
        }
    }

    /**
     * 设备断开连接
     * Device disconnected
     *
     * @param deviceManager 设备管理    Device management
     * @param device 硬件设备     Hardware device
     * @param errorCode 错误码     Error code
     */
    @Override
    public void notifyDisconnectDevice(IPVDeviceManager deviceManager,
                                       IPVDevice device, int errorCode) {
        if (mCallbackList == null) {
            return;
        }
        for (IPVDeviceManager.IPVDeviceManagerListener callback : new ArrayList<IPVDeviceManager.IPVDeviceManagerListener>(mCallbackList)) {
            if (callback != null) {
                callback.notifyDisconnectDevice(deviceManager, device, errorCode);
            }
        }
    }

    /**
     * 连接设备错误
     * Connect device error
     *
     * @param deviceManager 设备管理    Device management
     * @param device 硬件设备     Hardware device
     * @param errorCode 错误码    Error code
     */

    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager deviceManager,
                                          IPVDevice device, int errorCode) {
        if (mCallbackList == null) {
            return;
        }
        for (IPVDeviceManager.IPVDeviceManagerListener callback : new ArrayList<IPVDeviceManager.IPVDeviceManagerListener>(mCallbackList)) {
            if (callback != null) {
                callback.notifyFailToConnectDevice(deviceManager, device, errorCode);
            }
        }

    }

    /**
     * 更新缩略图
     * Update thumbnail
     *
     * @param deviceManager 设备管理  Device management
     * @param device 硬件设备    Hardware device
     * @param ip     IP地址    IP address
     * @param bmp    位图    Bitmap
     * @param result 结果    result
     */
    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager deviceManager,
                                       IPVDevice device, String ip, Bitmap bmp, int result) {
        if (mCallbackList == null) {
            return;
        }
        for (IPVDeviceManager.IPVDeviceManagerListener callback : new ArrayList<IPVDeviceManager.IPVDeviceManagerListener>(mCallbackList)) {
            if (callback != null) {
                callback.notifyReceiveThumbnail(deviceManager, device, ip, bmp, result);
            }
        }
    }

}
