/*
 * Carries extended capability and recording data that a Camera can hold through its cameraExInfo
 * field: identifiers, cameraIndexInRecord, codec support flags, playback and download flags, SD
 * playback numbers and two server dates. It is a plain mutable bean filled through setters, with
 * no checks between fields. It is Serializable so it can travel inside a serialized Camera, and
 * clone() gives a shallow copy.
 */
package com.zennolor.psn.android.nwcam.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 摄像机扩展信息
 */
public class CameraExInfo implements Serializable, Cloneable {
    /**
     * Fixed stream version ID, distinct from Camera's; changing it breaks reading instances
     * serialized before the change, including those nested inside a serialized Camera.
     */
    private static final long serialVersionUID = 5456646043499322769L;

    /**
     * 记录仪中的摄像机索引
     */
    private int cameraIndexInRecord;
    /**
     * 摄像机扩展ID
     */
    private String cameraExId;
    /**
     * 设备扩展ID
     */
    private String deviceExId;
    /**
     * 是否为鱼眼摄像机
     */
    private boolean isFishEyeCamera;
    /**
     * 型号名称
     */
    private String modelName;
    /**
     * 服务器日期初始化
     */
    private Date serverDateInit;
    /**
     * 服务器日期设置时间
     */
    private Date serverDateSetTime;
    /**
     * H264流编号
     */
    private int h264StreamNumber;
    /**
     * 模型类型
     */
    private int modelType;

    /**
     * 是否支持SD下载
     */
    private boolean enableSDDownload;

    /**
     * 是否支持NDR子码流回放
     */
    private boolean enableNdrSubstreamPlay;

    /**
     * 是否支持下载
     */
    private boolean enableDownload;
    /**
     * 是否支持NDR回放
     */
    private boolean enableNdrPlay;

    /**
     * 是否支持转码回放
     */
    private boolean enableTranscodePlay;

    /**
     * 是否支持SD回放
     */
    private boolean enableSDPlay;
    /**
     * SD搜索类型
     */
    private int sdSearchType;
    /**
     * 相机是否支持jpeg
     */
    private boolean enableJpeg;
    /**
     * 相机是否支持h264
     */
    private boolean enableH264;
    /**
     * 相机是否支持h265
     */
    private boolean enableH265;
    /**
     * SD回放流编号
     */
    private int sdPlayStreamNumber;
    /**
     * SD回放槽位号
     */
    private int sdPlaySlotNumber;
    /**
     * 是否支持ptz
     */
    private boolean enablePTZ;

    /**
     * Leaves all fields at Java defaults: ints zero, flags false, strings and dates null.
     */
    public CameraExInfo() {

    }

    public int getCameraIndexInRecord() {
        return cameraIndexInRecord;
    }

    public void setCameraIndexInRecord(int cameraIndexInRecord) {
        this.cameraIndexInRecord = cameraIndexInRecord;
    }

    public String getCameraExId() {
        return cameraExId;
    }

    public void setCameraExId(String cameraExId) {
        this.cameraExId = cameraExId;
    }

    public String getDeviceExId() {
        return deviceExId;
    }

    /**
     * This PTZ flag is independent of Camera's own enablePTZ; neither setter updates the other
     * object.
     */
    public boolean isEnablePTZ() {
        return enablePTZ;
    }

    public void setEnablePTZ(boolean enablePTZ) {
        this.enablePTZ = enablePTZ;
    }

    public void setDeviceExId(String deviceExId) {
        this.deviceExId = deviceExId;
    }

    /**
     * Returns the stored Date itself, not a copy; since Date is mutable, changing the returned
     * object changes this instance, and clones share it too.
     */
    public Date getServerDateInit() {
        return serverDateInit;
    }

    public void setServerDateInit(Date serverDateInit) {
        this.serverDateInit = serverDateInit;
    }

    public Date getServerDateSetTime() {
        return serverDateSetTime;
    }

    /**
     * Stores the caller's Date reference as given, so later changes the caller makes to that Date
     * show up here.
     */
    public void setServerDateSetTime(Date serverDateSetTime) {
        this.serverDateSetTime = serverDateSetTime;
    }

    public int getH264StreamNumber() {
        return h264StreamNumber;
    }

    public void setH264StreamNumber(int h264StreamNumber) {
        this.h264StreamNumber = h264StreamNumber;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * The SD playback stream and slot numbers are stored apart from h264StreamNumber and from the
     * enableSDPlay flag; nothing here checks that they are set only when SD playback is enabled.
     */
    public int getSdPlayStreamNumber() {
        return sdPlayStreamNumber;
    }

    public void setSdPlayStreamNumber(int sdPlayStreamNumber) {
        this.sdPlayStreamNumber = sdPlayStreamNumber;
    }

    public int getSdPlaySlotNumber() {
        return sdPlaySlotNumber;
    }

    public void setSdPlaySlotNumber(int sdPlaySlotNumber) {
        this.sdPlaySlotNumber = sdPlaySlotNumber;
    }

    /**
     * The three codec flags are independent booleans, so any combination, including all false, can
     * be stored.
     */
    public boolean isEnableJpeg() {
        return enableJpeg;
    }

    public void setEnableJpeg(boolean enableJpeg) {
        this.enableJpeg = enableJpeg;
    }

    public boolean isEnableH264() {
        return enableH264;
    }

    public void setEnableH264(boolean enableH264) {
        this.enableH264 = enableH264;
    }

    public boolean isEnableH265() {
        return enableH265;
    }

    public void setEnableH265(boolean enableH265) {
        this.enableH265 = enableH265;
    }

    /**
     * The playback and download flags are stored separately and nothing links them; for example,
     * enableNdrSubstreamPlay may be true while enableNdrPlay is false.
     */
    public boolean isEnableNdrPlay() {
        return enableNdrPlay;
    }

    public void setEnableNdrPlay(boolean enableNdrPlay) {
        this.enableNdrPlay = enableNdrPlay;
    }

    public boolean isEnableTranscodePlay() {
        return enableTranscodePlay;
    }

    public void setEnableTranscodePlay(boolean enableTranscodePlay) {
        this.enableTranscodePlay = enableTranscodePlay;
    }

    public boolean isEnableNdrSubstreamPlay() {
        return enableNdrSubstreamPlay;
    }

    public void setEnableNdrSubstreamPlay(boolean enableNdrSubstreamPlay) {
        this.enableNdrSubstreamPlay = enableNdrSubstreamPlay;
    }

    public boolean isEnableDownload() {
        return enableDownload;
    }

    public void setEnableDownload(boolean enableDownload) {
        this.enableDownload = enableDownload;
    }

    public boolean isEnableSDPlay() {
        return enableSDPlay;
    }

    public void setEnableSDPlay(boolean enableSDPlay) {
        this.enableSDPlay = enableSDPlay;
    }

    public int getSdSearchType() {
        return sdSearchType;
    }

    public void setSdSearchType(int sdSearchType) {
        this.sdSearchType = sdSearchType;
    }

    public boolean isEnableSDDownload() {
        return enableSDDownload;
    }

    public void setEnableSDDownload(boolean enableSDDownload) {
        this.enableSDDownload = enableSDDownload;
    }

    public boolean isFishEyeCamera() {
        return isFishEyeCamera;
    }

    public void setFishEyeCamera(boolean fishEyeCamera) {
        isFishEyeCamera = fishEyeCamera;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    @Override
    public CameraExInfo clone() throws CloneNotSupportedException {
        // Shallow copy via Object.clone: primitives are duplicated and strings, being immutable,
        // need no copy, but both Date fields are shared with the original, so mutating a Date
        // through the clone changes the source too.
        return (CameraExInfo) super.clone();
    }
}
