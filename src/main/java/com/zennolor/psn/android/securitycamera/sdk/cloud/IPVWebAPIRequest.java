/*
 * Sends one HTTP GET or POST for an IPVWebAPISession and reports the outcome to an
 * IPVWebAPIResponseTask. A constructor fixes the full URL, method, optional body and callback.
 * execute checks parameters and network, then opens the connection and sets timeouts, method,
 * Basic authorization and content type. For https it adds the certificate checks from
 * setCertificateSetting, then writes any body, reads a 200 response into memory, maps exceptions
 * to result codes and disconnects. The urlConnection and certificationManager fields carry state
 * from setup into the error handling of the same call. All I/O blocks the calling thread, and the
 * task is called on that thread.
 */
package com.zennolor.psn.android.securitycamera.sdk.cloud;

import android.util.Base64;

import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceResult;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPICommon.IPVWebAPIAuthMethod;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPICommon.IPVWebAPIRequestMethod;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCertificateSettingInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class IPVWebAPIRequest {
    /**
     * Used for both connect and read. The read limit bounds each blocking read, not the whole
     * transfer, so a slow body can take longer than 10 s in total.
     */
    private static final int TIMEOUT_MILLIS      = 10000;

    //==============================================================================================
    // private member
    //==============================================================================================
    private String                              requestUrl;
    private IPVWebAPIRequestMethod              requestMethod;
    private HttpURLConnection                   urlConnection;
    private IPVWebAPIMessage                    requestBody;
    private IPVWebAPIResponseTask               responseTask;
    /**
     * Kept by reference: auth and TLS settings are read from the session when execute runs, not
     * when the request is built, while the base URL is copied at construction.
     */
    private IPVWebAPISession                    requestSession;

    //==============================================================================================
    // SSL/TLS member
    //==============================================================================================
    private SVCertificationManager certificationManager;

    private boolean verifyCertificate;
    private int certificatePolicyFlags;
    private String anchorCertificateNames;
    private IPVWebAPIAuthMethod authMethod;
    private String username;
    private String password;

    public IPVWebAPIRequest(IPVWebAPISession session, String uri, IPVWebAPIRequestMethod method,
                            IPVWebAPIMessage body, IPVWebAPIResponseTask task) {
        this.requestUrl         =   String.format("%s/%s", session.baseURL, uri);
        this.requestMethod      =   method;
        this.requestBody        =   body;
        this.responseTask       =   task;
        this.requestSession     =   session;
    }

    public IPVWebAPIRequest(IPVWebAPISession session, URL url, IPVWebAPIRequestMethod method,
                            IPVWebAPIMessage body, IPVWebAPIResponseTask task) {
        this.requestUrl         =   url.toString();
        this.requestMethod      =   method;
        this.requestBody        =   body;
        this.responseTask       =   task;
        this.requestSession     =   session;
    }

    //==============================================================================================
    // execute : send request to server
    //==============================================================================================
    public void execute() {
        int result = 0;
        //----------------------------------------------------------------------------------------
        // Parameter check
        //----------------------------------------------------------------------------------------
        if (requestUrl == null || requestMethod == null) {
            // Reported as WEB_API_ERROR_PARAMETER (-1) before any network check, and no connection
            // is opened.
            if (responseTask != null)
                responseTask.error(IPVWebAPICommon.WEB_API_ERROR_PARAMETER);
            return;
        }

        //----------------------------------------------------------------------------------------
        // Create response object
        //----------------------------------------------------------------------------------------
        IPVWebAPIResponse response = new IPVWebAPIResponse();

        //----------------------------------------------------------------------------------------
        // Network check
        //----------------------------------------------------------------------------------------
        if(SVCommonHelper.isNetworkEnable() == 0){
            // isNetworkEnable returning 0 stops here with ERROR_NETWORK_INVALID, and the response
            // object made above is discarded.
            if (responseTask != null)
                responseTask.error(IPVAlarmServiceResult.ERROR_NETWORK_INVALID);
            return;
        }

        //----------------------------------------------------------------------------------------
        // Send request
        //----------------------------------------------------------------------------------------
        try{
            // Open connection
            URL url = new URL(requestUrl);
            // For an https URL this yields an HttpsURLConnection, which setCertificateSetting
            // detects. A scheme whose connection is not an HttpURLConnection fails the cast and
            // ends in the generic catch as ERROR_NETWORK_CONNECTION.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(TIMEOUT_MILLIS);
            urlConnection.setConnectTimeout(TIMEOUT_MILLIS);

            if (requestMethod == IPVWebAPIRequestMethod.GET)
                urlConnection.setRequestMethod("GET");
            else if (requestMethod == IPVWebAPIRequestMethod.POST)
                urlConnection.setRequestMethod("POST");

            // The credentials are "username:password" in Base64. NO_WRAP stops the encoder from
            // adding a line break that would corrupt the header value.
            if (requestSession.authMethod == IPVWebAPIAuthMethod.BASIC) {
                String auth = requestSession.username + ":" + requestSession.password;
                String authEncoded = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                urlConnection.setRequestProperty("Authorization", authEncoded);
            }

            // Content-Type header
            if (requestBody != null)
                urlConnection.setRequestProperty("Content-Type", requestBody.messageType);

            // Must come before getOutputStream and connect, which open the connection. It also
            // assigns certificationManager, which the IOException handler reads to name a
            // certificate failure.
            setCertificateSetting();

            if (requestBody != null) {
                urlConnection.setDoOutput(true);
                // getOutputStream opens the connection and sends the headers, so every header
                // above has to be set first.
                BufferedOutputStream bout = new BufferedOutputStream(new BufferedOutputStream(urlConnection.getOutputStream()));
                try {
                    bout.write(requestBody.messageData);
                } finally {
                    // Closing flushes the buffered bytes to the connection. A null messageData
                    // makes write throw and ends as ERROR_NETWORK_CONNECTION.
                    bout.close();
                }
            }

            // Start connect
            urlConnection.connect();

            // Get response
            int httpStatus = urlConnection.getResponseCode();
            // Only 200 fills the response. If getResponseCode returns another status, e.g. 404,
            // result stays 0 and success receives a response with statusCode 0 and a null
            // messageBody.
            if ((httpStatus == HttpURLConnection.HTTP_OK)) {
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    IPVWebAPIMessage responseBody = new IPVWebAPIMessage();
                    responseBody.messageType = urlConnection.getContentType();
                    responseBody.messageData = getBinaryContent(inputStream);

                    response.statusCode = httpStatus;
                    response.messageBody = responseBody;
                } finally {
                    inputStream.close();
                }
            }

        } catch (MalformedURLException e){
            // Parameters Error
            e.printStackTrace();
            // MalformedURLException extends IOException, so this catch has to stay ahead of the
            // IOException one.
            result = IPVAlarmServiceResult.ERROR_NETWORK_CONNECTION;
        } catch (IOException e) {
            //server error

            if(certificationManager != null) {
                // certificationManager exists only if setCertificateSetting ran for an https
                // connection. For plain http, result stays 0 and the generic network code is used.
                result = certificationManager.getResult();
            }
            if (result != 0) {

                // Core certificate codes become their alarm-service counterparts, e.g. 2013
                // hostname mismatch becomes ERROR_CERTIFICATE_HOST_NAME_MISMATCH. Any other
                // nonzero manager result becomes ERROR_NETWORK_CONNECTION.
                if (result == IPVCoreError.ERROR_CERTIFICATE_FAIL_TRUSTED_CA) {
                    result = IPVAlarmServiceResult.ERROR_CERTIFICATE_FAIL_TRUSTED_CA;
                } else if (result == IPVCoreError.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID) {
                    result = IPVAlarmServiceResult.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID;
                } else if (result == IPVCoreError.ERROR_CERTIFICATE_HOSTNAME_MISMATCH) {
                    result = IPVAlarmServiceResult.ERROR_CERTIFICATE_HOST_NAME_MISMATCH;
                } else {
                    result = IPVAlarmServiceResult.ERROR_NETWORK_CONNECTION;
                }
            } else {
                result = IPVAlarmServiceResult.ERROR_NETWORK_CONNECTION;
            }


        } catch (Exception e) {
            //server error
            e.printStackTrace();
            // Covers failures such as the HttpURLConnection cast, SSLContext setup in
            // setCertificateSetting and runtime exceptions from the body write.
            result = IPVAlarmServiceResult.ERROR_NETWORK_CONNECTION;
        } finally {
            // Runs on every path out of the try. urlConnection can be null when the URL failed to
            // parse.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        //----------------------------------------------------------------------------------------
        // Analyze result and send result to App
        //----------------------------------------------------------------------------------------
        if (responseTask == null) {
            return;
        }
        if (result == 0) {
            responseTask.success(response);
        } else {
            responseTask.error(result);
        }
    }

    /**
     * For https only, builds certificate settings from the session and picks a certificate
     * manager, with or without the session's custom trust manager. It then installs that manager's
     * hostname verifier and a TLS socket factory whose sole trust manager is the manager's, so
     * chain and host checks go through it. Plain http connections are left untouched.
     */
    private void setCertificateSetting() throws Exception {

        if(urlConnection instanceof HttpsURLConnection) {

            SVCertificateSettingInfo info = new SVCertificateSettingInfo();
            info.verifyCertificate = this.requestSession.verifyCertificate;
            info.certificatePolicyFlags = this.requestSession.certificatePolicyFlags;

            // The custom trust manager goes into a one-element list, passed together with the
            // session's isUseSystemKSTrustManager flag.
            if (this.requestSession.isUseCustomTrustManager) {
                ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<>();
                x509TrustManagers.add(this.requestSession.customKSTrustManager);
                certificationManager = new SVCertificationManager(this.requestSession.isUseSystemKSTrustManager, x509TrustManagers, info);
            } else {
                certificationManager = new SVCertificationManager(info);
            }

            ((HttpsURLConnection) urlConnection).setHostnameVerifier(certificationManager.getHostnameVerifier());
            // Null key managers leave the provider default, and the trust manager array holds only
            // the manager's SVTrustManager.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new SVTrustManager[] { certificationManager.getTrustManager() },
                    new SecureRandom());
            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(context.getSocketFactory());
        }
    }


    //==============================================================================================
    // private function
    //==============================================================================================
    private String getTextContent(InputStream is, String charset) throws Exception {
        // Appends "\n" after each line read, so "a\r\nb" becomes "a\nb\n". Closing the reader also
        // closes the stream.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, charset));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        String result = sb.toString();
        br.close();
        return result;
    }

    /**
     * Reads in 16 KiB chunks until read returns -1, e.g. a 40 KiB body needs at least three reads.
     * An empty body gives a zero-length array, and the stream is left for the caller to close.
     */
    private byte[] getBinaryContent(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[16*1024];
        int len;
        while((len = is.read(buffer, 0, 16*1024)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.flush();
        byte[] data = baos.toByteArray();
        baos.close();
        return data;
    }
}
