/*
 * A lazily created, process-wide singleton holds mutable state that screens share: list and detail
 * positions and titles, playback and download search settings, network-setting parameters, a
 * last-click timestamp, and a timeline value and time zone. Most members are plain getter/setter
 * pairs with no validation or locking; only the instance reference is volatile. destroy() drops
 * the static reference, so the next getInstance() builds a fresh object with its defaults.
 * getTimeLineValue is a pure lookup of timeline scale constants by mode and type and reads no
 * instance state.
 */
package com.zennolor.psn.android.nwcam.manager;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 执行页面参数管理
 *
 */
public class GlobalManager {

    /**
     * Mode codes 1 to 5 accepted by getTimeLineValue; any other mode yields 0.
     */
    private static final int MODE_10_SECONDS = 1;
    private static final int MODE_1_HOUR = 2;
    private static final int MODE_6_HOURS = 3;
    private static final int MODE_24_HOURS = 4;
    private static final int MODE_72_HOURS = 5;

    /**
     * Type codes selecting which of four values getTimeLineValue returns within a mode; an unknown
     * type also yields 0.
     */
    private static final int TYPE_ONE_UNIT = 1;
    private static final int TYPE_HALF_UNIT = 2;
    private static final int TYPE_SUB_UNIT_WIDTH = 3;
    private static final int TYPE_UNIT_NUM = 4;

    // 新功能对话框是否已显示
    private boolean newFunctionDialogIsShowed = false;
    // 是否已更新
    private boolean updated = false;
    // 指定ssid参数
    private String ssid = "";
    // 指定网络密钥参数
    private String networkKey = "";
    // 指定模式网络设置参数
    private int networkMode = 4;
    // 加密设置的参数
    private int encryptionMode = 8;
    // 存储成功连接状态管理
    private int connectionMode = 1;
    // IP地址设定参数
    private String ipAddress = "";
    // 子网掩码设定参数
    private String subnetMask = "";
    // 默认网关设定参数
    private String defaultGateway = "";
    // 直播详细信息页面选项卡位置
    private int liveDetailPosition;
    // 直播列表项目位置
    private int liveListItemPosition;
    // 回放详细信息页面选项卡位置
    private int playDetailPosition;
    // 回放列表项目位置
    private int playListItemPosition;

    // 播放类型
    private int playType;
    // 图片播放分析:搜索内容视图时间
    private Date searchViewTime;
    // 视频分析:回放类型
    private int downloadTime;
    // 视频分析:回放索引类型
    private int downloadTimeIndex;
    // 视频分析:搜索内容视图时间
    private Date downloadSearchViewTime;
    // 是否是第一次载入
    private boolean isNotFirstLoading;
    // 直播列表项名称
    private String liveListItemTitle;
    // 回放列表项名称
    private String playListItemTitle;
    //存储最后一条命令的时间
    private long lastClickTime;

    /**
     * getPassList hands out this same map, so callers read and modify it in place; a HashMap has
     * no locking, so access from several threads needs outside synchronization.
     */
    private HashMap<String, String> passList = new HashMap<>();

    //时间线数据指数
    private long timelineData = 0L;

    // 时间线时区
    private TimeZone timeLineTimeZone = TimeZone.getDefault();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile GlobalManager INSTANCE = null;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static GlobalManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalManager.class) {
                // Re-checked inside the lock because another thread may have created the instance
                // while this one waited; without it a second instance could replace the first.
                if (INSTANCE == null) {
                    INSTANCE = new GlobalManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the live map, not a copy; changes are visible to every caller.
     */
    public HashMap<String, String> getPassList() {
        return passList;
    }

    /**
     * Stores the value as given; it stays 0 until first set.
     */
    public void setTimelineData(long timelineData) {
        this.timelineData = timelineData;
    }

    public long getTimelineData() {
        return timelineData;
    }

    /**
     * The default is the device zone captured when this instance was built; a null argument is
     * stored and then returned by the getter.
     */
    public void setTimeLineTimeZone(TimeZone timeLineTimeZone) {
        this.timeLineTimeZone = timeLineTimeZone;
    }

    public TimeZone getTimeLineTimeZone() {
        return timeLineTimeZone;
    }

    public String getLiveListItemTitle() {
        return liveListItemTitle;
    }

    public void setLiveListItemTitle(String liveListItemTitle) {
        this.liveListItemTitle = liveListItemTitle;
    }

    public int getLiveListItemPosition() {
        return liveListItemPosition;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Positions are stored without range checks; an unset position reads 0.
     */
    public void setLiveListItemPosition(int liveListItemPosition) {
        this.liveListItemPosition = liveListItemPosition;
    }

    public int getLiveDetailPosition() {
        return liveDetailPosition;
    }

    public void setLiveDetailPosition(int liveDetailPosition) {
        this.liveDetailPosition = liveDetailPosition;
    }

    public String getPlayListItemTitle() {
        return playListItemTitle;
    }

    public void setPlayListItemTitle(String playListItemTitle) {
        this.playListItemTitle = playListItemTitle;
    }

    public int getPlayListItemPosition() {
        return playListItemPosition;
    }

    public void setPlayListItemPosition(int playListItemPosition) {
        this.playListItemPosition = playListItemPosition;
    }

    public int getPlayDetailPosition() {
        return playDetailPosition;
    }

    public void setPlayDetailPosition(int playDetailPosition) {
        this.playDetailPosition = playDetailPosition;
    }

    public boolean isNewFunctionDialogIsShowed() {
        return newFunctionDialogIsShowed;
    }

    /**
     * Starts false, so a fresh instance, including one made after destroy(), reports the dialog as
     * not shown.
     */
    public void setNewFunctionDialogIsShowed(boolean newFunctionDialogIsShowed) {
        this.newFunctionDialogIsShowed = newFunctionDialogIsShowed;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public Date getSearchViewTime() {
        return searchViewTime;
    }

    /**
     * The Date reference is stored, not copied, so a caller mutating that Date later changes what
     * getSearchViewTime returns.
     */
    public void setSearchViewTime(Date searchViewTime) {
        this.searchViewTime = searchViewTime;
    }

    public Date getDownloadSearchViewTime() {
        return downloadSearchViewTime;
    }

    public void setDownloadSearchViewTime(Date downloadSearchViewTime) {
        this.downloadSearchViewTime = downloadSearchViewTime;
    }

    public int getDownloadTime() {
        return downloadTime;
    }

    /**
     * Stored as given with no range check; reads 0 until set.
     */
    public void setDownloadTime(int downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getDownloadTimeIndex() {
        return downloadTimeIndex;
    }

    public void setDownloadTimeIndex(int downloadTimeIndex) {
        this.downloadTimeIndex = downloadTimeIndex;
    }

    public boolean isNotFirstLoading() {
        return isNotFirstLoading;
    }

    /**
     * The field starts false, so isNotFirstLoading() is false until this is called with true.
     */
    public void setNotFirstLoading(boolean notFirstLoading) {
        isNotFirstLoading = notFirstLoading;
    }

    /**
     * Only the static reference is cleared: the next getInstance() creates a new object with
     * defaults again (ssid "", networkMode 4, encryptionMode 8, connectionMode 1), while code
     * still holding the old object keeps its old values.
     */
    public void destroy() {
        INSTANCE = null;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Accepts null, after which getSsid returns null instead of the default empty string.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    public int getNetWorkMode() {
        return networkMode;
    }

    /**
     * Any int is accepted; the default before any call is 4.
     */
    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public int getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncryptionMode(int encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubNetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * Stores any long given; getLastClickTime reads 0 until the first call.
     */
    public void setLastClickTime(long time) {
        lastClickTime = time;
    }

    /**
     * Two-level lookup: the switch picks the mode, then if-tests pick the type. Example: mode 2
     * (MODE_1_HOUR) with type 2 (TYPE_HALF_UNIT) returns 300000; mode 6 hits default and returns
     * 0.
     */
    public int getTimeLineValue(final int mode, final int type) {
        switch (mode) {
            case MODE_10_SECONDS:
                if (type == TYPE_ONE_UNIT) {
                    return 60000;
                }
                if (type == TYPE_HALF_UNIT) {
                    return 30000;
                }
                if (type == TYPE_SUB_UNIT_WIDTH) {
                    return 100;
                }
                if (type == TYPE_UNIT_NUM) {
                    return 10;
                }
                // Reached when the mode matched but no type did; control falls to the final return
                // 0.
                break;
            case MODE_1_HOUR:
                if (type == TYPE_ONE_UNIT) {
                    return 600000;
                }
                if (type == TYPE_HALF_UNIT) {
                    return 300000;
                }
                if (type == TYPE_SUB_UNIT_WIDTH) {
                    return 60;
                }
                if (type == TYPE_UNIT_NUM) {
                    return 10;
                }
                break;
            case MODE_6_HOURS:
                if (type == TYPE_ONE_UNIT) {
                    return 3600000;
                }
                if (type == TYPE_HALF_UNIT) {
                    return 1800000;
                }
                if (type == TYPE_SUB_UNIT_WIDTH) {
                    return 72;
                }
                if (type == TYPE_UNIT_NUM) {
                    return 12;
                }
                break;
            case MODE_24_HOURS:
                if (type == TYPE_ONE_UNIT) {
                    return 10800000;
                }
                if (type == TYPE_HALF_UNIT) {
                    return 3600000;
                }
                if (type == TYPE_SUB_UNIT_WIDTH) {
                    return 72;
                }
                if (type == TYPE_UNIT_NUM) {
                    return 9;
                }
                break;
            case MODE_72_HOURS:
                if (type == TYPE_ONE_UNIT) {
                    return 21600000;
                }
                if (type == TYPE_HALF_UNIT) {
                    return 10800000;
                }
                if (type == TYPE_SUB_UNIT_WIDTH) {
                    return 144;
                }
                if (type == TYPE_UNIT_NUM) {
                    return 12;
                }
                break;
            // Unrecognized mode returns 0 immediately, before any type is examined.
            default:
                return 0;
        }
        // Only reached after a matched mode whose type code was not 1 to 4.
        return 0;
    }
}
