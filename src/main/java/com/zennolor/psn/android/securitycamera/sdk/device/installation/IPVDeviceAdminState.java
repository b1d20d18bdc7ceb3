/*
 * Three int admin registration states, 0 to 2; IPVDeviceInfo's adminState defaults to NONE.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.installation;

public class IPVDeviceAdminState {
    public static final int  NONE           = 0;
    public static final int  NOT_REGISTERED = 1;
    public static final int  REGISTERED     = 2;
}
