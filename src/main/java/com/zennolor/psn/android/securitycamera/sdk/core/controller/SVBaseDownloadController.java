package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;

/**
 * Base of the download controllers (recorder download, SD card download). It holds the listener
 * that receives the download status and progress; IPVMediaPlayCore maps these to its own codes.
 */
public abstract class SVBaseDownloadController {

    /**
     * Receives the download notifications, on the controller's worker thread.
     */
    public interface SVDownloadControllerListener {
        /**
         * @param status status code of the controller (see IPVMediaPlayCore for the mapping)
         * @param remark extra text, for example the file name, or null
         */
        void notifyDownloadStatus(int status, String remark);

        /**
         * @param size     bytes or items done
         * @param dataType data type, or the total count
         * @param step     step value
         */
        void notifyDownloadProgress(long size, int dataType, int step);
    }

    /** Listener, null until set; the controllers check it before each call. */
    protected SVDownloadControllerListener downloadListener = null;

    public void setDownloadControllerListener(SVDownloadControllerListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Starts the download described by config.
     */
    public abstract void start(IPVMediaCoreConfig config);

    /**
     * Stops the download.
     */
    public abstract void stop();
}
