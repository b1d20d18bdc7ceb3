/*
 * Describes a device found during installation: its type, model, name, network address, port, SSL
 * flag and admin state. Only setDeviceType is public. The other setters are package-private, so
 * only code in this installation package can fill those fields, while anyone can read them.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.installation;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceType;

public class IPVDeviceInfo {
    private int deviceType = IPVDeviceType.DEVICE_TYPE_CAMERA;
    /**
     * model, ipAddress and macAddress have no initializer and stay null until set, while name
     * starts empty.
     */
    private String model;
    private String name = "";
    private String ipAddress;
    private String macAddress;
    private int port;
    private boolean ssl;
    /**
     * Defaults to 0, which equals IPVDeviceAdminState.NONE; port likewise starts at 0 and ssl at
     * false.
     */
    private int adminState;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getModel() {
        return model;
    }

    void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

     void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDeviceMacAddress() {
        return macAddress;
    }

    void setDeviceMacAddress(String deviceMacAddress) {
        macAddress = deviceMacAddress;
    }

    public int getPort() {
        return port;
    }

     void setPort(int port) {
        this.port = port;
    }

    public boolean isSsl() {
        return ssl;
    }

    void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public int getAdminState() {
        return adminState;
    }

    void setAdminState(int adminState) {
        this.adminState = adminState;
    }

}
