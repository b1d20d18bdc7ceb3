package com.zennolor.psn.android.securitycamera.sdk.alarm.core;

import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPICommon;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPISession;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.X509TrustManager;

/**
 * The session for IP Alarm service access. <br>
 */
public class IPVAlarmServiceSession extends IPVWebAPISession {

    /** trust Manager for Alarm Service */
    private static X509TrustManager alarmServiceTrustManager;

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
     * @param aParamVerifyCertificate TLS access true:verify system certificate, false:no verify system certificate
     */
    public IPVAlarmServiceSession(String host, int port, String protocol, boolean aParamVerifyCertificate) {
        super(host, port, protocol);

        /* Set the parameters for BASIC authentication */
        authMethod = IPVWebAPICommon.IPVWebAPIAuthMethod.BASIC;
        final String basicUserId = IPVAlarmServiceConstants.getConstantValueString(4);
        final String basicPass =IPVAlarmServiceConstants.getConstantValueString(9);
        username = basicUserId;
        password = basicPass;

        verifyCertificate = aParamVerifyCertificate;
        certificatePolicyFlags = 7;
        isUseCustomTrustManager = true;
        isUseSystemKSTrustManager = true;
        customKSTrustManager = null;

    }

    /**
     * Prepends '+' and the number to the string, then reverses the whole text.
     */
    private String prefixAndReverse(String str, int prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append('+');
        sb.append(Integer.toString(prefix));
        sb.append(str);
        return sb.reverse().toString();
    }

    private Certificate getAssetCertificate(String filename) {

        InputStream inputStream = null;
        try
        {
            inputStream = SVSharedObjects.getSingletonObject().getContext().getResources().getAssets().open(filename);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            return factory.generateCertificate(inputStream);
        } catch (IOException e) {
            return null;
        } catch (CertificateException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    return null;
                }
            }
        }
    }
}
