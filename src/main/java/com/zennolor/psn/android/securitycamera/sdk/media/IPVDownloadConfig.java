package com.zennolor.psn.android.securitycamera.sdk.media;

import java.util.Date;

/**
 * A recorder download request: the recorded range from fromDate to toDate, the folder the file is
 * written to, and the file type (IPVDownloadFileType; TYPE_MP4 includes audio, TYPE_MP4_VO is
 * video only). Values are stored as given.
 */
public class IPVDownloadConfig {

    private Date fromDate = null;
    private Date toDate = null;
    private String downloadPath = null;
    // File type: IPVDownloadFileType
    private int type = IPVDownloadFileType.TYPE_MP4;

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
