package com.zennolor.psn.android.securitycamera.sdk.device.installation;

/**
 * The administrator account to register on a newly installed device
 * (IPVDeviceInstallation.registerAdminUser).
 */
public class IPVDeviceAdminInfo {
    private String user;
    private String password;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
