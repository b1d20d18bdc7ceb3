package com.zennolor.psn.android.securitycamera.sdk.device.installation;

/**
 *  Device Installation の操作名定義
 *
 */
public class IPVDeviceInstallationOperation
{
    /**
     * REGISTERADMIN
     */
    public static final int REGISTER_ADMIN = 0x0001;
}
