/*
 * Holds start and end dates of a recorded span, both null until initWithStartTimeStamp runs.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import java.util.Date;

public class PLBRecordDurationInfo
{
    private Date startDate;
    private Date endDate;

    public Date    startDate() {
        return startDate;
    }

    public Date    endDate() {
        return endDate;
    }

    /**
     * A start of 0 throws; an end of 0 means an open span and leaves endDate null.
     */
    public void initWithStartTimeStamp(long startTimeStamp, long endTimeStamp) {
        if (startTimeStamp == 0)
            throw  new IllegalArgumentException("startTimeStamp is invalid.");
        startDate = PLBCommon.convertTimeStamp2NSDate(startTimeStamp);
        endDate = (endTimeStamp != 0 ) ? PLBCommon.convertTimeStamp2NSDate(endTimeStamp) : null;
    }
}
