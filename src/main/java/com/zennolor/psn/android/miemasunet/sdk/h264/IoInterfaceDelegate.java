/*
 * Declares the abstract I/O endpoint an RTSP session drives: setup with URL and user agent,
 * connect, send, receive, disconnect, force stop, plus public status fields.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

public abstract class IoInterfaceDelegate {
    public int error;
    public String rtsp_header;
    public String rtsp_ua;
    public String rtsp_url;
    public int stat;
    public int waitsec;

    public abstract void connectIo();

    public abstract void disconnectIo();

    public abstract void forceStop();

    public abstract void receiver();

    public abstract void sender(String sendStr);

    public abstract void setupIo(String url, String ua);
}
