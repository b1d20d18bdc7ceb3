package com.zennolor.psn.android.securitycamera.sdk.cloud;

/**
 * Created once per execute(). statusCode stays 0 and messageBody stays null unless the server
 * answered 200.
 */
public class IPVWebAPIResponse {
    public int statusCode;              // status code for http request
    public IPVWebAPIMessage messageBody;    // message body object for http response
}
