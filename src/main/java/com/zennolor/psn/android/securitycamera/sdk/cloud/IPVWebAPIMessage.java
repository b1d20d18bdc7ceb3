package com.zennolor.psn.android.securitycamera.sdk.cloud;

/**
 * Used for both request and response bodies. messageType is sent as Content-Type, or holds the
 * Content-Type the server returned.
 */
public class IPVWebAPIMessage {
    public byte[] messageData;      // Message Body : byte data
    public String messageType;      // MIME configuration
}
