/*
 * Callback for a request: success gets the response, error gets an integer result code.
 */
package com.zennolor.psn.android.securitycamera.sdk.cloud;

public abstract class IPVWebAPIResponseTask {
    public abstract void success(IPVWebAPIResponse response);
    public abstract void error(int error);
}
