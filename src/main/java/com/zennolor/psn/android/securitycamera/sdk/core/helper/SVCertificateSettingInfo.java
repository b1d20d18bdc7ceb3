package com.zennolor.psn.android.securitycamera.sdk.core.helper;

public class SVCertificateSettingInfo {
    /**
     * The default 7 sets the three lowest policy bits.
     */
    public boolean verifyCertificate = true;

    // Bit flags for the certificate verification policy.
    public int certificatePolicyFlags = 7;
}
