package com.zennolor.psn.android.nwcam.model;

import java.util.Date;

/**
 * The last recording search of one host: the single search time and the start and end of the
 * range search. SVSettingInfoManager keeps one per host address in memory only.
 */
public class CameraSearchDate {

    private Date searchDate;
    private Date startSearchDate;
    private Date endSearchDate;

    public Date getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(Date searchDate) {
        this.searchDate = searchDate;
    }

    public Date getStartSearchDate() {
        return startSearchDate;
    }

    public void setStartSearchDate(Date startSearchDate) {
        this.startSearchDate = startSearchDate;
    }

    public Date getEndSearchDate() {
        return endSearchDate;
    }

    public void setEndSearchDate(Date endSearchDate) {
        this.endSearchDate = endSearchDate;
    }
}
