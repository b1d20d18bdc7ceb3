package com.zennolor.psn.android.securitycamera.sdk.core.helper;

/**
 * Plain int codes grouped by range: 0..6 are download outcomes, 10 is a download failure, and 20
 * and up are local file errors plus unsupported event. Every code must stay distinct.
 */
public class SVDownloadStatus {
    // Download ended successfully and still have more data.
    public static final int STATUS_COMPLETE_CONTINUE = 0;
    // Download ended successfully and ended.
    public static final int STATUS_COMPLETE_END = 1;
    // Download be canceled;
    public static final int STATUS_CANCELED = 2;
    // Download stopped.
    public static final int STATUS_ERROR_STOP = 3;
    public static final int STATUS_ERROR_NOTFOUND = 4;
    public static final int STATUS_ERROR_CODEC = 5;
    // Max connection
    public static final int STATUS_ERROR_MAXCONNECTION = 6;
    public static final int STATUS_ERROR_DOWNLOAD_NG = 10;
    // Error to save file.
    public static final int STATUS_ERROR_SAVEFILE = 20;
    // Not enough disk space.
    public static final int STATUS_ERROR_DISKSPACE = 21;
    // Error file that exist.
    public static final int STATUS_ERROR_FILEEXISTS = 22;
    // Permission error.
    public static final int STATUS_ERROR_PERMISSION = 23;

    public static final int STATUS_ERROR_UNSUPPORTED_EVENT = 24;
}
