package com.zennolor.psn.android.nwcam.manager;

import android.text.TextUtils;

import com.zennolor.psn.android.nwcam.model.NotificationToolInfo;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmService;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceClientOperation;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceConfig;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceResult;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVMobileNotificationTool;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.List;
import java.util.UUID;

public class SvNotificationToolManager implements IPVAlarmService.IPVAlarmServiceListener {
    private final static String TAG = SvNotificationToolManager.class.getSimpleName();

    // 单例的核心   Core of singleton
    private volatile static SvNotificationToolManager INSTANCE = null;
    // 警报服务   Alarm service
    private IPVAlarmService mAlarmService;
    // 警报器配置   Alarm configuration
    private IPVAlarmServiceConfig mAlarmServiceConfig;
    //从本地获取移动通知工具   Get mobile notification tool from local
    private List<NotificationToolInfo> mNotificationTools;

    /**
     * 获取实例化对象
     * Get instance object
     *
     * @return 本管理者的实例化对象  Instantiated object of manager
     */
    public static SvNotificationToolManager getInstance() {
        // 双重检测机制： Double detection mechanism
        if (INSTANCE == null) {
            // 同步锁： Synchronization lock
            synchronized (SvNotificationToolManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SvNotificationToolManager();
                }
            }
        }
        return INSTANCE;
    }

    private SvNotificationToolManager() {
        // The config is created once and lives as long as the singleton. Values from setAppVer,
        // setDeviceUUID, setFcmToken and setDeviceName therefore stay in place across later
        // initAlarmService calls.
        if (mAlarmServiceConfig == null) {
            mAlarmServiceConfig = new IPVAlarmServiceConfig();
        }
    }

    /**
     * 实例化警报服务，运行前须设置设备名、App版本、FCM token和UUID
     * Instantiate the alarm service; device name, app version, FCM token and UUID must be set first
     */
    public boolean initAlarmService() {
        // When any required field is empty, this returns false and leaves mAlarmService as it was.
        // getDeviceUUID must not be null here, since toString is called on it.
        if (TextUtils.isEmpty(mAlarmServiceConfig.getDeviceName())
                || TextUtils.isEmpty(mAlarmServiceConfig.getAppVersion())
                || TextUtils.isEmpty(mAlarmServiceConfig.getFcmToken())
                || TextUtils.isEmpty(mAlarmServiceConfig.getDeviceUUID().toString())) {
            return false;
        }

        try {
            // Each successful call creates a new service and replaces mAlarmService.
            this.mAlarmService = new IPVAlarmService(mAlarmServiceConfig);
            return true;
        } catch (IPVException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取警报服务
     * Get alert service
     *
     * @return 警报服务   Alert service
     */
    public IPVAlarmService getAlarmService() {
        return mAlarmService;
    }

    /**
     * 设置服务器连接信息
     * Set server connection information
     */
    public void setServerConnectionInfo(String serverConectionInfo) {
        // There is no null check here, unlike setAlarmServiceListener. Call this only after
        // initAlarmService has returned true.
        mAlarmService.setServerAccessInfo(serverConectionInfo);
    }

    /**
     * 获取服务器连接信息
     * Get server connection information
     */
    public String getServerConnectionInfo() {
        return mAlarmService.getServerAccessInfo();
    }

    /**
     * 设置连接服务器回调
     * Set connection server callback
     */
    public void setAlarmServiceListener(IPVAlarmService.IPVAlarmServiceListener listener) {
        if (mAlarmService != null) {
            mAlarmService.setListener(listener);
        }
    }

    /**
     * 根据ToolId 获取移动通知工具
     * Get mobile notification tool according to toolid
     *
     * @param toolId 通知工具ID   Notification tool ID
     */
    public IPVMobileNotificationTool getMobileNotificationToolByToolId(String toolId) {
        // TextUtils.equals also matches two nulls, so a null toolId returns a tool whose id is
        // null. The first match wins.
        if (mAlarmService != null && mAlarmService.getNotificationTools() != null) {
            for (int i = 0; i < mAlarmService.getNotificationTools().size(); i++) {
                String toolID = ((IPVMobileNotificationTool) mAlarmService.getNotificationTools().get(i)).getToolId();
                if (TextUtils.equals(toolId, toolID)) {
                    return (IPVMobileNotificationTool) mAlarmService.getNotificationTools().get(i);
                }
            }
        }
        return null;
    }

    /**
     * 注册通知工具
     * Register notification tool
     */
    public void registNotificationTools() {
        if (mAlarmService != null) {
            mNotificationTools = SVSettingInfoManager.getNotificationTools();
            // Each tool has its own try block. An IPVException on one tool stores false for
            // that tool, and registration goes on with the next one in the list.
            for (int i = 0; i < mNotificationTools.size(); i++) {
                try {
                    IPVMobileNotificationTool tool = mAlarmService.mobileNotificationToolWithId(mNotificationTools.get(i).getToolId());
                    tool.setToolPassword(mNotificationTools.get(i).getToolPassWord());
                    // Certificate checking is turned off only when the stored value is exactly 1.
                    // Any other value keeps it on.
                    tool.setVerifyCertificate(mNotificationTools.get(i).getToolCertificate() != 1);
                    tool.registOperation(IPVAlarmServiceClientOperation.MOBILE_REGISTRATION);
                } catch (IPVException e) {
                    e.printStackTrace();
                    SVSettingInfoManager.notificationToolNetWorkResultSave(mNotificationTools.get(i).getIndex(), false);
                }
            }
        }
    }

    /**
     * 删除通知工具
     * Delete notification tool
     */
    public void removeNotificationTools(String toolId) {
        try {
            if (mAlarmService != null) {
                IPVMobileNotificationTool tool = mAlarmService.mobileNotificationToolWithId(toolId);
                if (tool != null) {
                    // registOperation(3) is sent while the tool is still held by the service.
                    // Removal follows only if that call does not throw.
                    tool.registOperation(3);
                    mAlarmService.removeMobileNotificationTool(tool);
                }
            }
        } catch (IPVException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地设置重新读取通知工具列表
     * Reload the notification tool list from local settings
     */
    public void reSortToolList() {
        // This only refreshes the cached list. Nothing is registered with or removed from the
        // service.
        mNotificationTools = SVSettingInfoManager.getNotificationTools();
    }

    /**
     * 设置手机App的版本号
     * Set the version number of mobile APP
     */
    public void setAppVer(String appVer) {
        mAlarmServiceConfig.setAppVersion(appVer);
    }

    /**
     * 设置一个独一无二的识别
     * Set a unique identification
     */
    public void setDeviceUUID(UUID uuid) {
        mAlarmServiceConfig.setDeviceUUID(uuid);
    }

    /**
     * 设置FCM的token
     * Set FCM token
     */
    public void setFcmToken(String fcmToken) {
        mAlarmServiceConfig.setFcmToken(fcmToken);
    }

    /**
     * 设置手机的名字
     * Set phone name
     */
    public void setDeviceName(String deviceName) {
        mAlarmServiceConfig.setDeviceName(deviceName);
    }

    /**
     * 获取手机App的版本号
     * Get the version number of mobile phone app
     */
    public String getAlarmConfigAppVer() {
        return mAlarmServiceConfig.getAppVersion();
    }

    /**
     * 获取一个独一无二的识别
     * Obtain a unique identification
     */
    public UUID getAlarmConfigDeviceUUID() {
        return mAlarmServiceConfig.getDeviceUUID();
    }

    /**
     * 获取FCM的Token
     * Get FCM token
     */
    public String getAlarmConfigFcmToken() {
        return mAlarmServiceConfig.getFcmToken();
    }

    /**
     * 获取设备名字
     * Get device name
     */
    public String getAlarmConfigDeviceName() {
        return mAlarmServiceConfig.getDeviceName();
    }

    /**
     * 获取本地手机的信息以及OS版本号
     * Obtain local mobile phone information and OS version number
     */
    public String getMobileInfo() {
        try {
            // The result is the model and OS joined by a slash; for example "A" and "B" give
            // "A/B". Any exception yields an empty string.
            return IPVAlarmService.getTerminalModel() + "/" + IPVAlarmService.getTerminalOs();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 注册通知工具是否成功
     * Is it successful to register the notification tool
     *
     * @param tool      移动通知工具  Mobile notification tool
     * @param result    注册结果   Registration result
     * @param operation 操作
     */
    @Override
    public void notifyRegistOperationResult(IPVMobileNotificationTool tool, int result, int operation) {
        SVLog.log(TAG, "notifyRegistOperationResult tool:" + tool.getToolId());
        SVLog.log(TAG, "notifyRegistOperationResult result:" + result);
        SVLog.log(TAG, "notifyRegistOperationResult operation:" + operation);
        try {
            // A result of ERROR_TOOL_DUPLICATED on MOBILE_REGISTRATION is answered by issuing
            // MOBILE_UPDATE on the same tool. Result 0 requests availability, whose answer arrives in
            // availabilityResult. Every other result stores false for the tool.
            if (result == IPVAlarmServiceResult.ERROR_TOOL_DUPLICATED && operation == IPVAlarmServiceClientOperation.MOBILE_REGISTRATION) {
                tool.registOperation(IPVAlarmServiceClientOperation.MOBILE_UPDATE);
            } else if (result == 0) {
                tool.thumbnailAvailability();
            } else {
                List<NotificationToolInfo> tools = SVSettingInfoManager.getNotificationTools();
                for (NotificationToolInfo mTool : tools) {
                    if (TextUtils.equals(mTool.getToolId(), tool.getToolId())) {
                        // Every stored entry with the same tool id is updated, not only the first.
                        SVSettingInfoManager.notificationToolNetWorkResultSave(mTool.getIndex(), false);
                    }
                }
            }
        } catch (IPVException e) {
            e.printStackTrace();

            // This repeats the marking from the failure branch, so a throwing SDK call also leaves
            // the tool recorded as false.
            List<NotificationToolInfo> tools = SVSettingInfoManager.getNotificationTools();
            for (NotificationToolInfo mTool : tools) {
                if (TextUtils.equals(mTool.getToolId(), tool.getToolId())) {
                    SVSettingInfoManager.notificationToolNetWorkResultSave(mTool.getIndex(), false);
                }
            }
        }
    }

    /**
     * 获取移动通知工具过程中的结果
     * Get the results in the process of mobile notification tools
     *
     * @param tool      通知工具
     * @param available 注册使能结果
     */
    @Override
    public void availabilityResult(IPVMobileNotificationTool tool, boolean available) {
        SVLog.log(TAG, "availabilityResult tool:" + tool.getToolId());
        SVLog.log(TAG, "availabilityResult result:" + available);
        List<NotificationToolInfo> tools = SVSettingInfoManager.getNotificationTools();
        // The availability flag is written to each stored entry whose id matches. An id with no
        // stored entry changes nothing.
        for (NotificationToolInfo mTool : tools) {
            if (TextUtils.equals(mTool.getToolId(), tool.getToolId())) {
                SVSettingInfoManager.notificationToolNetWorkResultSave(mTool.getIndex(), available);
            }
        }
    }

    /**
     * 返回的缩略图
     * Thumbnail returned
     *
     * @param tool      控制云端工具
     * @param thumbnail 缩略图
     * @param cookie    cookie
     * @param error     错误
     */
    @Override
    public void notifyReceiveThumbnail(IPVMobileNotificationTool tool, byte[] thumbnail, Object cookie, int error) {
        SVLog.log(TAG, "notifyReceiveThumbnail tool:" + tool.getToolId());
        SVLog.log(TAG, "notifyReceiveThumbnail result:" + error);
    }

    /**
     * 更新服务器信息
     * Update server information
     * IPVAlarmService
     *
     * @param serverAccessInfo 服务器信息
     */
    @Override
    public void notifyUpdateServerAccessInfo(String serverAccessInfo) {
        SVLog.log(TAG, "notifyUpdateServerAccessInfo serverAccessInfo:" + serverAccessInfo);
        // The new info is applied to the live service before it is stored, so mAlarmService must
        // exist when this callback runs. It is then persisted under the key server_connection_info
        // in "PN".
        setServerConnectionInfo(serverAccessInfo);
        SVSpUtils.put("PN", "server_connection_info", serverAccessInfo).apply();
    }
}
