package com.zennolor.psn.android.securitycamera.sdk.alarm.core;

import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVMobileNotificationTool;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPICommon;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPISession;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

/**
 * The session for Mobile notification tool access.<br>
 */
public class IPVMobileNotificationToolSession extends IPVWebAPISession {

    /**
     * Constructor of the session. Performs the following processing.
     * <br>
     * Perform settings for BASIC authentication <br>
     * Perform TLS settings <br>
     * <br>
     *
     * @param host server hostname
     * @param port server port
     * @param protocol the protocol of the request("http" or "https")
     * @param mobileNotificationTool the mobile notification tool
     */
    public IPVMobileNotificationToolSession(String host, int port, String protocol,
             IPVMobileNotificationTool mobileNotificationTool) {
        super(host, port, protocol);

        /* Set the parameters for BASIC authentication */
        authMethod = IPVWebAPICommon.IPVWebAPIAuthMethod.BASIC;
        username = mobileNotificationTool.getToolId();
        password = mobileNotificationTool.getToolPassword();

        verifyCertificate = mobileNotificationTool.isVerifyCertificate();
        certificatePolicyFlags = SVSharedObjects.getSingletonObject().getCertificateSetting().certificatePolicyFlags;
        isUseCustomTrustManager = true;
        isUseSystemKSTrustManager = true;
        customKSTrustManager = null;

    }
}
