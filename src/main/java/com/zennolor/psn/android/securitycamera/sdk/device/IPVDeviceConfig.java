package com.zennolor.psn.android.securitycamera.sdk.device;

/**
 * Connection settings of one device, handed to IPVDeviceManager.deviceWithName: the device type
 * (IPVDeviceType), host and port, the encoder channel, whether HTTPS is used for the device and for
 * login, and the credentials. Nothing is checked here; the values are stored as given.
 */
public class IPVDeviceConfig {
    // Device type: IPVDeviceType
    private int deviceType = IPVDeviceType.DEVICE_TYPE_CAMERA;
    private String host;
    private int port = 80;
    // Encoder channel; 0 for other device types
    private int channel;
    private boolean ssl;
    private boolean loginSsl;
    private String user;
    private String password;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean getSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public boolean getLoginSsl() {
        return loginSsl;
    }

    public void setLoginSsl(boolean loginSsl) {
        this.loginSsl = loginSsl;
    }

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
