/*
 * Certificate policy values. 1, 2 and 4 are separate bits, so VERIFY_EXPIRE|VERIFY_FQDN gives 3.
 */
package com.zennolor.psn.android.securitycamera.sdk.common;

public class IPVCertificatePolicy {
    public static final int EXCLIDE_VERIFY_IP_ADDRESS = 4;
    public static final int VERIFY_EXPIRE = 1;
    public static final int VERIFY_FQDN = 2;
}
