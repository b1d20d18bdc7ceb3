/*
 * Holds the target address plus the authentication and TLS options shared by its requests, and
 * creates IPVWebAPIRequest objects bound to it. Each request keeps a reference to the session and
 * reads authMethod, credentials and trust settings when it executes. Changing these protected
 * fields therefore affects requests not yet run.
 */
package com.zennolor.psn.android.securitycamera.sdk.cloud;

import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPICommon.IPVWebAPIAuthMethod;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPICommon.IPVWebAPIRequestMethod;

import java.net.URL;
import java.util.Locale;

import javax.net.ssl.X509TrustManager;

public class IPVWebAPISession {
    protected String baseURL;

    //==============================================================================================
    // SSL/TLS member
    //==============================================================================================
    protected boolean verifyCertificate;
    protected int certificatePolicyFlags;
    protected String anchorCertificateNames;
    protected IPVWebAPIAuthMethod authMethod;
    protected String username;
    protected String password;

    protected boolean isUseCustomTrustManager;
    protected boolean isUseSystemKSTrustManager;
    protected X509TrustManager customKSTrustManager;


    public IPVWebAPISession(String host, int port, String protocol) {
        baseURL = String.format(Locale.ROOT, "%s://%s:%d", protocol, host, port);

        // By default setCertificateSetting builds the certificate manager from the settings info
        // alone.
        isUseCustomTrustManager = false;
        isUseSystemKSTrustManager = true;
        customKSTrustManager = null;
    }

    public IPVWebAPIRequest request(String uri, IPVWebAPIRequestMethod method, IPVWebAPIMessage requestMessage, IPVWebAPIResponseTask task) {
        return new IPVWebAPIRequest(this, uri, method, requestMessage, task);
    }

    public IPVWebAPIRequest request(java.net.URL url, IPVWebAPIRequestMethod method, IPVWebAPIMessage requestMessage, IPVWebAPIResponseTask task) {
        return new IPVWebAPIRequest(this, url, method, requestMessage, task);
    }
}
