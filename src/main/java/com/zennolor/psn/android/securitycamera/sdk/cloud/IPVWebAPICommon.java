/*
 * Result codes and request, response and authentication options for the cloud web API. execute
 * reports WEB_API_ERROR_PARAMETER (-1) when the URL or method is missing.
 */
package com.zennolor.psn.android.securitycamera.sdk.cloud;

public class IPVWebAPICommon {
    public static final int WEB_API_SUCCESS              = 0;
    public static final int WEB_API_ERROR_PARAMETER      = -1;

    public enum IPVWebAPIResponseType {
        BINARY,
        TEXT
    }

    public enum IPVWebAPIAuthMethod {
        NONE,
        BASIC
    }

    public enum IPVWebAPIRequestMethod {
        GET,
        POST
    }
}
