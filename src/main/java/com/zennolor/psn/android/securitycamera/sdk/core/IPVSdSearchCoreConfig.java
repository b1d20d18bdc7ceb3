/*
 * Holds the parameters of one SD-card recording search as plain int codes and two Dates, with
 * public constants giving the values each code may take. The start and the end are each chosen by
 * a mode code; fromDate and toDate carry explicit times alongside them. Event, stream, drive and
 * result-mode selections are further int codes. The class only stores values: setters accept any
 * int and any Date without checking, and callers elsewhere read them back through the getters.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import java.util.Date;

public class IPVSdSearchCoreConfig {

    /**
     * Codes for from; the end codes below use 6 and 7, so no start code (0 to 5) shares a value
     * with an end code.
     */
    public static final int FROM_FIRST = 0;
    public static final int FROM_DATE = 1;
    public static final int TO_NOW = 6;
    public static final int TO_DATE = 7;
    
    /**
     * Relative start ranges, stored in the same from field as FROM_FIRST and FROM_DATE.
     */
    public static final int FROM_TODAY = 2;
    public static final int FROM_YESTERDAY = 3;
    public static final int FROM_LAST_7DAYS = 4;
    public static final int FROM_LAST_30DAYS = 5;
    
    /**
     * Filter codes for eventType; the default 0 equals EVENT_TYPE_ALL.
     */
    public static final int EVENT_TYPE_ALL = 0;
    public static final int EVENT_TYPE_ALARM = 1;
    public static final int EVENT_TYPE_SCHMN = 2;
    
    public static final int STREAM_TYPE_STREAM1 = 0;
    public static final int STREAM_TYPE_STREAM2 = 1;
    
    public static final int DRIVE_TYPE_SD1 = 0;
    public static final int DRIVE_TYPE_SD2 = 1;
    
    /**
     * Codes for resultMode; the default 0 equals RESULT_MODE_ALL.
     */
    public static final int RESULT_MODE_ALL = 0;
    public static final int RESULT_MODE_PAGE = 1;

    /**
     * Paging direction codes with the values 0 to 4; TYPE_PREV is 1 even though it is declared
     * last.
     */
    public static final int TYPE_NEXT = 0;
    public static final int TYPE_LAST = 2;
    public static final int TYPE_FIRST = 3;
    public static final int TYPE_FINISH = 4;
    public static final int TYPE_PREV = 1;

    /**
     * The default 0 equals FROM_FIRST.
     */
    int from = 0;
    /**
     * Both Dates default to the moment the config object is created, not to a fixed time.
     */
    Date fromDate = new Date();
    
    int to = 0;
    Date toDate = new Date();

    int eventType = 0;
    int streamType = 0;
    int driveType = 0;
    int resultMode = 0;

    int searchType = 0;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public Date getFromDate() {
        return fromDate;
    }

    /**
     * Stores the caller's Date reference without copying it, so later changes to that Date show up
     * here; setToDate behaves the same way.
     */
    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getDriveType() {
        return driveType;
    }

    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    public int getResultMode() {
        return resultMode;
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

}
