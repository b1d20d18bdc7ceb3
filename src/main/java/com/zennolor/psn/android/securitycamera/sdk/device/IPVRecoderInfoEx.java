/*
 * Extends the recorder description with the details for reaching and logging in to the recorder:
 * host, port, SSL choices, user name and password. It also adds an SD card recording flag and a
 * MAC address. All of these are plain fields behind unchecked getters and setters.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

public class IPVRecoderInfoEx extends IPVRecoderInfo {
    private String hostAddress = "";
    /**
     * The port is held as a String, unlike the int port of IPVDeviceInfo, so moving a value
     * between the two needs a conversion.
     */
    private String portNo = "";
    private boolean sslMode = false;
    private boolean sslLogin = false;
    private String username = "";
    private String password = "";
    private boolean enableSDCardRecord = false;

    /**
     * Unlike the other strings, it has no initializer, so it is null until setMacAddress is
     * called.
     */
    private String macAddress;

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

    public boolean isSslMode() {
        return sslMode;
    }

    public void setSslMode(boolean sslMode) {
        this.sslMode = sslMode;
    }

    public boolean getSslLogin() {
        return sslLogin;
    }

    public void setSslLogin(boolean login) {
        sslLogin = login;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEnableSDCardRecord() {
        return enableSDCardRecord;
    }

    public void setEnableSDCardRecord(boolean enableSDCardRecord) {
        this.enableSDCardRecord = enableSDCardRecord;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
