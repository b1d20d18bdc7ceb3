/*
 * Holds the settings and state of one network camera as a mutable bean: connection details,
 * credentials, stream and playback options, capability flags, a UI selection flag and an optional
 * CameraExInfo with extended data. Callers build it with the no-argument constructor and fill it
 * through setters, which only assign and check nothing between fields. The smart playback frame
 * rate and resolution are not stored but worked out on each call from the stored bitrate and
 * profile. Java serialization and clone() copy the object, but the bitmap thumbnail and the linked
 * IPVDevice are transient and are lost on serialization.
 */
package com.zennolor.psn.android.nwcam.model;

import android.graphics.Bitmap;

import com.zennolor.psn.android.nwcam.util.SmartPlaybackArgumentsHelper;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;

import java.io.Serializable;

/**
 * 摄像头类
 */
public class Camera implements Serializable, Cloneable {
    /**
     * Fixed stream version ID; changing it makes instances serialized before the change fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5456646043499322749L;
    /**
     * 设备索引
     */
    private long deviceIndex = -1;
    /**
     * 摄像头ID
     */
    private int cameraId;
    /**
     * 主机地址
     */
    private String hostAddress;
    /**
     * 端口号
     */
    private String portNo;
    /**
     * 标题
     */
    private String title;
    /**
     * 型号
     */
    private String model;
    /**
     * 错误
     */
    private String error;
    /**
     * 缩略图
     */
    private transient Bitmap thumbnail;
    /**
     * 是否设置缩略图
     */
    private boolean setThumnail = false;
    /**
     * 用户名
     */
    private String username;
    /**
     * 密码
     */
    private String password;
    /**
     * 摄像头通道
     */
    private String cameraChannel;
    /**
     * 模型模式
     */
    private int modelMode;
    /**
     * 帧率
     */
    private int frameRate;
    /**
     * 显示模式
     */
    private int dispMode;
    /**
     * 码流模式
     */
    private int streamMode;
    /**
     * 码流编号
     */
    private int streamNumber;
    /**
     * 是否是jpeg
     */
    private boolean isJpeg;
    /**
     * 回放方式
     */
    private int playbackMode = -1;
    /**
     * 摄像头是否被选中
     */
    private boolean selected = false;
    /**
     * 智能回放配置
     */
    private int smartPlaybackProfile;
    /**
     * 智能回放码率
     */
    private int smartPlaybackBitrate;
    /**
     * SSL登录
     */
    private int sslLogin;
    /**
     * SSL模式
     */
    private boolean sslMode;
    /**
     * 类型
     */
    private int type;

    /**
     * 摄像机扩展ID
     */
    private String cameraExId;
    /**
     * 是否支持PTZ
     */
    private boolean enablePTZ;
    /**
     * MAC地址
     */
    private String mac;

    /**
     * 设备扩展ID
     */
    private String deviceExId;
    /**
     * 扩展信息
     */
    private CameraExInfo cameraExInfo;
    /**
     * 是否支持智能回放
     */
    private boolean enableSmartPlay;
    /**
     * 模式类型
     */
    private int modeType;
    /**
     * 是否直连摄像机
     */
    private boolean isCameraDirect = true;

    /**
     * 关联的设备
     */
    private transient IPVDevice ipvDevice;

    /**
     * Leaves every field at its declared default: deviceIndex and playbackMode at -1,
     * isCameraDirect true, selected and setThumnail false, other numbers zero and references null,
     * so getters return these until the matching setter runs.
     */
    public Camera() {

    }

    /**
     * Returns -1 until setDeviceIndex is called, so callers can test for -1 to tell that no index
     * was ever assigned.
     */
    public long getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(long deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getPortNo() {
        return portNo;
    }

    public void setPortNo(String portNo) {
        this.portNo = portNo;
    }

    /**
     * Reports the separate setThumnail flag; setThumbnail does not change it, so callers must
     * update the flag and the bitmap themselves to keep them in step.
     */
    public boolean isSetThumnail() {
        return setThumnail;
    }

    public void setSetThumnail(boolean setThumnail) {
        this.setThumnail = setThumnail;
    }

    public int getSslLogin() {
        return sslLogin;
    }

    public void setSslLogin(int sslLogin) {
        this.sslLogin = sslLogin;
    }

    public boolean isSslMode() {
        return sslMode;
    }

    public void setSslMode(boolean sslMode) {
        this.sslMode = sslMode;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the password exactly as stored; only toString hides it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Returns null on an instance read back by deserialization, because the field is transient; a
     * clone shares the same Bitmap object as its source.
     */
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCameraChannel() {
        return cameraChannel;
    }

    public void setCameraChannel(String cameraChannel) {
        this.cameraChannel = cameraChannel;
    }

    public int getDispMode() {
        return dispMode;
    }

    public void setDispMode(int dispMode) {
        this.dispMode = dispMode;
    }

    public int getModelMode() {
        return modelMode;
    }

    public void setModelMode(int modelMode) {
        this.modelMode = modelMode;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Returns null until setCameraExInfo is called; a camera made by clone() points to the same
     * CameraExInfo, so changes through either camera show in both.
     */
    public CameraExInfo getCameraExInfo() {
        return cameraExInfo;
    }

    public void setCameraExInfo(CameraExInfo cameraExInfo) {
        this.cameraExInfo = cameraExInfo;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    /**
     * Returns -1 until setPlaybackMode is called, unlike the other int settings, which start at
     * zero.
     */
    public int getPlaybackMode() {
        return playbackMode;
    }

    public void setPlaybackMode(int playbackMode) {
        this.playbackMode = playbackMode;
    }

    public int getSmartPlaybackProfile() {
        return smartPlaybackProfile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSmartPlaybackProfile(int smartPlaybackProfile) {
        this.smartPlaybackProfile = smartPlaybackProfile;
    }

    public boolean isJpeg() {
        return isJpeg;
    }

    public void setJpeg(boolean jpeg) {
        isJpeg = jpeg;
    }

    public boolean isEnableSmartPlay() {
        return enableSmartPlay;
    }

    public void setEnableSmartPlay(boolean enableSmartPlay) {
        this.enableSmartPlay = enableSmartPlay;
    }

    public int getStreamNumber() {
        return streamNumber;
    }

    public void setStreamNumber(int streamNumber) {
        this.streamNumber = streamNumber;
    }

    public int getSmartPlaybackBitrate() {
        return smartPlaybackBitrate;
    }

    public void setSmartPlaybackBitrate(int smartPlaybackBitrate) {
        this.smartPlaybackBitrate = smartPlaybackBitrate;
    }

    public String getDeviceExId() {
        return deviceExId;
    }

    public void setDeviceExId(String deviceExId) {
        this.deviceExId = deviceExId;
    }

    /**
     * Defaults to true, so a camera counts as directly connected unless setCameraDirect(false) is
     * called.
     */
    public boolean isCameraDirect() {
        return isCameraDirect;
    }

    public void setCameraDirect(boolean cameraDirect) {
        isCameraDirect = cameraDirect;
    }

    /**
     * 获取智能回放帧率
     */
    public int getSmartPlaybackFps() {
        // Computes the value on each call by passing smartPlaybackBitrate and then
        // smartPlaybackProfile to SmartPlaybackArgumentsHelper; nothing is cached, so a later
        // change to either field changes the result.
        int value = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackFpsValue(smartPlaybackBitrate, smartPlaybackProfile);
        return value;
    }

    /**
     * 获取智能回放分辨率
     */
    public int getSmartPlaybackResolution() {
        // Works like getSmartPlaybackFps with the same two inputs in the same order, but asks the
        // helper for the resolution value instead of the frame rate.
        int value = SmartPlaybackArgumentsHelper.newInstance().getSmartPlaybackResolutionValue(smartPlaybackBitrate, smartPlaybackProfile);
        return value;
    }

    public String getCameraExId() {
        return cameraExId;
    }

    public void setCameraExId(String cameraExId) {
        this.cameraExId = cameraExId;
    }

    /**
     * This PTZ flag, like cameraExId and deviceExId, is a separate copy of a field that
     * CameraExInfo also has; setting one never updates the other, so code that reads both must
     * keep them in step.
     */
    public boolean isEnablePTZ() {
        return enablePTZ;
    }

    public void setEnablePTZ(boolean enablePTZ) {
        this.enablePTZ = enablePTZ;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Returns null on a deserialized instance because the field is transient; the device has to be
     * linked again with setIpvDevice.
     */
    public IPVDevice getIpvDevice() {
        return ipvDevice;
    }

    public void setIpvDevice(IPVDevice ipvDevice) {
        this.ipvDevice = ipvDevice;
    }

    @Override
    public Camera clone() throws CloneNotSupportedException {
        // Uses Object.clone, which copies fields one by one: primitive values are duplicated,
        // while cameraExInfo, thumbnail and ipvDevice are shared with the original rather than
        // copied; implementing Cloneable is what keeps super.clone from throwing
        // CloneNotSupportedException.
        return (Camera) super.clone();
    }

    @Override
    public String toString() {
        // Builds a debug string of most fields; the password shows as null or '***' but never its
        // value, and deviceIndex, deviceExId, cameraExInfo, enableSmartPlay, modeType,
        // isCameraDirect and ipvDevice are left out, so new fields appear here only if added by
        // hand.
        return "Camera{" +
                "cameraId=" + cameraId +
                ", hostAddress='" + hostAddress + '\'' +
                ", portNo='" + portNo + '\'' +
                ", title='" + title + '\'' +
                ", model='" + model + '\'' +
                ", error='" + error + '\'' +
                ", thumbnail=" + thumbnail +
                ", setThumnail=" + setThumnail +
                ", username='" + username + '\'' +
                ", password=" + (password == null ? "null" : "'***'") +
                ", cameraChannel='" + cameraChannel + '\'' +
                ", modelMode=" + modelMode +
                ", frameRate=" + frameRate +
                ", dispMode=" + dispMode +
                ", streamMode=" + streamMode +
                ", streamNumber=" + streamNumber +
                ", isJpeg=" + isJpeg +
                ", playbackMode=" + playbackMode +
                ", selected=" + selected +
                ", smartPlaybackProfile=" + smartPlaybackProfile +
                ", smartPlaybackBitrate=" + smartPlaybackBitrate +
                ", sslLogin=" + sslLogin +
                ", sslMode=" + sslMode +
                ", type=" + type +
                ", cameraExId='" + cameraExId + '\'' +
                ", enablePTZ=" + enablePTZ +
                ", mac=" + mac +
                '}';
    }
}
