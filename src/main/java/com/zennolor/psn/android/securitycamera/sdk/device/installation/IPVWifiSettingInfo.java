package com.zennolor.psn.android.securitycamera.sdk.device.installation;

/**
 * Wi-Fi connection settings put into the setup QR code (IPVDeviceInstallation.getQrWithWifiInfo).
 * The modes start at their "not set" value -1 (IPVWifiNetworkMode.NETWORK_NONE,
 * IPVWifiEncryptMode.ENCRYPT_NONE, IPVWifiConnectMode.CONNECT_NONE). The subnet mask is a prefix
 * length (24 for 255.255.255.0). IP address, subnet mask and default gateway matter for a static
 * IP (CONNECT_IP).
 */
public class IPVWifiSettingInfo {
    private String ssid;
    private String networkKey;
    // IPVWifiNetworkMode
    private int networkMode = IPVWifiNetworkMode.NETWORK_NONE;
    // IPVWifiEncryptMode
    private int encryptMode = IPVWifiEncryptMode.ENCRYPT_NONE;
    // IPVWifiConnectMode
    private int connectMode = IPVWifiConnectMode.CONNECT_NONE;
    private String ipAddress;
    private int subnetMask;
    private String defaultGateway;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(int subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }
}
