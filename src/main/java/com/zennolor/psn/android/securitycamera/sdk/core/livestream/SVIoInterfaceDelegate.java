package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

/**
 * The class SVIoInterfaceDelegate.
 */
public abstract class SVIoInterfaceDelegate {
    /**
     * The connect status.
     */
    public int stat;

    /**
     * The occurred error code.
     */
    public int error;

    /**
     * The interval timer.
     */
    public int waitsec;

    /**
     * The request URL.
     */
    public String rtsp_url;

    /**
     * The User-agent.
     */
    public String rtsp_ua;

    /**
     * The request user name.
     */
    public String rtsp_user;

    /**
     * The request password .
     */
    public String rtsp_password;

    /**
     * The request header.
     */
    public String rtsp_header;

    /**
     * Setup the URL. 
     * @param uri the request URL
     * @param ua the request User-agent
     */
	public abstract void setupIo(String uri, String ua);
	
	
    /**
     * Authorization for URL.
     */
    public abstract void authIo();
    
    /**
     * Connect to URL.
     */
    public abstract void connectIo();
    
    /**
     * Disconnect to URL.
     */
    public abstract void disconnectIo();

    /**
     * Sends a request string to URL.
     *
     * @param wt the request
     */
    public abstract void sender(String wt);

    /**
     * Receives response for URL.
     */
    public abstract void receiver();

    /**
     * Force stop.
     */
    public abstract void forceStop();
}
