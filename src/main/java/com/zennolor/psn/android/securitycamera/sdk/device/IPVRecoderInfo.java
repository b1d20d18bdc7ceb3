/*
 * Holds a recorder's description as a plain mutable bean: identity strings, a model type, flags
 * for the codecs and the play and download modes, a camera list and two server dates. Every getter
 * and setter reads or writes its field with no checks, so any value, null included, is stored as
 * given. Strings start empty, the flags start false, and both dates start at the moment of
 * construction.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

import java.util.ArrayList;
import java.util.Date;

public class IPVRecoderInfo {

    /**
     * These model codes use the same values, 0 to 4, as the first five constants in
     * IPVRecorderModelType. That class also has 5 for SD202, which has no counterpart here.
     */
    public static final int MODEL_TYPE_ND400 = 0;
    public static final int MODEL_TYPE_HD616_716 = 1;
    public static final int MODEL_TYPE_NV200 = 2;
    public static final int MODEL_TYPE_NV250_300 = 3;
    public static final int MODEL_TYPE_NX400 = 4;

    private String displayName = "";
    private String recorderId = "";
    private String UID = "";
    private String modelName = "";
    /**
     * Defaults to 0, so a recorder whose type is never set reads as MODEL_TYPE_ND400.
     */
    private int modelType = MODEL_TYPE_ND400;
    private boolean enableJpeg = false;
    private boolean enableH264 = false;
    private boolean enableH265 = false;

    private boolean enableNdrPlay = false;
    private boolean enableTranscodePlay = false;
    private boolean enableNdrSubstreamPlay = false;
    /**
     * Has no initializer, but Java sets it to false, matching the other flags.
     */
    private boolean enableDownload;
    private String deviceName = "";

    /**
     * Starts as an empty list, so getCameras returns a non-null list unless setCameras is given
     * null.
     */
    private ArrayList<IPVCameraInfoEx> cameras = new ArrayList<>();

    /**
     * Both dates hold the time of construction until a setter replaces them.
     */
    private Date serverDateInit = new Date();

    private Date serverDateSetTime = new Date();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns the stored list itself, so adding or removing cameras through it changes this
     * recorder's list.
     */
    public ArrayList<IPVCameraInfoEx> getCameras() {
        return cameras;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show here.
     */
    public void setCameras(ArrayList<IPVCameraInfoEx> cameras) {
        this.cameras = cameras;
    }

    /**
     * Returns the stored Date, which is mutable, so changing the returned object changes this
     * recorder's value.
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

    public void setServerDateSetTime(Date serverDateSetTime) {
        this.serverDateSetTime = serverDateSetTime;
    }
}
