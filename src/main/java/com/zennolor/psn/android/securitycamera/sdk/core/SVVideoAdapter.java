/*
 * Describes one recorded track: its token and type, the current start and end Dates, the
 * server-side start and end strings, and timing data used during playback. Dates passed in are
 * cloned. The origin values are captured by the constructor or by the first setter call that finds
 * them null, and later setters do not change them, so they keep the first known bounds while the
 * current ones move. getDataFrom and getDataTo format the current Dates as RTSP strings through
 * SVTimeZoneHelper. A playback delay is computed once from a sync time string until it is reset,
 * and isUsingTimeStamp compares it with a 100-second limit. compareTo orders adapters by their
 * toString text.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVTimeZoneHelper;

import java.io.Serializable;
import java.util.Date;

public class SVVideoAdapter implements Comparable<SVVideoAdapter>, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = SVVideoAdapter.class.getSimpleName();
    private String trackToken;
    private String trackType;
    private Date dateFrom;
    private Date dateTo;

    private String dataFromServer;
    private String dataToServer;

    /**
     * Set by the first setDataFromServer call that finds it null; later calls leave it unchanged
     * while dataFromServer keeps changing.
     */
    private String originDataFromServer;

    /**
     * Filled by the constructor or by the first setDateTo/setDateFrom call; getDurationFromOrigin
     * measures from originDateFrom.
     */
    private Date originDateTo;
    private Date originDateFrom;
    private String rectime;
    private String gmt;
    /**
     * Only stored and printed by toString.
     */
    private int summerizeTime = 0;
    private int listIndex;
    private int recFormat = 0;
    private boolean isH265Camera = false;
    private int deltaGMT = 0;
    private String eventType = "";
    /**
     * Offset in milliseconds, filled once by setDelayTime; isDelayTime blocks recomputation until
     * resetKeepDelayTime.
     */
    private int delayTime = 0;
    private boolean isDelayTime = false;

    /**
     * Threshold of 100000 ms, that is 100 seconds, used by isUsingTimeStamp.
     */
    private static final int LIMIT_DELAY = 100000;

    /**
     * Leaves every Date null, so getDuration and getDurationFromOrigin return 0 until the setters
     * are called.
     */
    public SVVideoAdapter() {
    }

    /**
     * Both Dates are cloned twice, into the current and the origin fields, so later changes to the
     * caller's Dates or to the current Dates do not reach the origin copies; null arguments throw
     * NullPointerException.
     */
    public SVVideoAdapter(String trackToken, String trackType, Date from, Date to) {
        this.trackToken = trackToken;
        this.trackType = trackType;
        this.dateFrom = (Date) from.clone();
        this.dateTo = (Date) to.clone();
        this.originDateFrom = (Date) from.clone();
        this.originDateTo = (Date) to.clone();

    }

    public String getRectime() {
        return rectime;
    }

    public void setRectime(String rectime) {
        this.rectime = rectime;
    }

    public String getGmt() {
        return gmt;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    /**
     * Returns the internal Date itself, so a caller that mutates it changes this adapter's end
     * time.
     */
    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        // Stores a clone; a null argument throws NullPointerException before anything is assigned.
        this.dateTo = (Date) dateTo.clone();
        if (originDateTo == null) {
            SVLog.debug(TAG,"setDateTo originDateTo");
            this.originDateTo = (Date) dateTo.clone();
        }
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public int getListIndex() {
        return this.listIndex;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public String getTrackToken() {
        return trackToken;
    }

    public void setTrackToken(String trackToken) {
        this.trackToken = trackToken;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public void setDateFrom(Date dateFrom) {
        // The clone keeps the caller's later changes to the Date out of the adapter; the origin is
        // set only the first time.
        this.dateFrom = (Date) dateFrom.clone();
        if (originDateFrom == null) {
            SVLog.debug(TAG,"setDateFrom originDateFrom");
            this.originDateFrom = (Date) dateFrom.clone();
        }
    }

    /**
     * Creates a new helper on each call and formats the current dateFrom, not originDateFrom.
     */
    public String getDataFrom() {
        SVLog.debug(TAG, "getDataFrom = " + this.dateFrom);
        SVTimeZoneHelper timeZoneHelper = new SVTimeZoneHelper();
        return timeZoneHelper.getRTSPStringFromLocalDate(this.dateFrom);
    }

    public String getDataTo() {
        SVLog.debug(TAG, "getDataTo = " + this.dateTo);
        SVTimeZoneHelper timeZoneHelper = new SVTimeZoneHelper();
        return timeZoneHelper.getRTSPStringFromLocalDate(this.dateTo);
    }

    public Date getOriginDateFrom() {
        return originDateFrom;
    }

    public Date getOriginDateTo() {
        return originDateTo;
    }

    /**
     * Whole seconds, truncated toward zero: 10:00:00.000 to 10:00:59.900 is 59900 ms, giving 59;
     * the result is negative if dateTo is before dateFrom.
     */
    public int getDuration() {
        if (dateFrom != null && dateTo != null) {
            SVLog.debug(TAG, "SeekBar getDuration = " + (dateTo.getTime() - dateFrom.getTime()));
            return (int) ((dateTo.getTime() - dateFrom.getTime()) / 1000);
        } else {
            return 0;
        }
    }

    /**
     * Stays anchored to the first start: origin 10:00:00, dateFrom moved to 10:00:30, dateTo
     * 10:01:00 gives 60 here but 30 from getDuration.
     */
    public int getDurationFromOrigin() {
        if (originDateFrom != null && dateTo != null) {
            SVLog.debug(TAG, "SeekBar getDuration = " + (dateTo.getTime() - originDateFrom.getTime()));
            return (int) ((dateTo.getTime() - originDateFrom.getTime()) / 1000);
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Leaves out dateFrom and dateTo; compareTo depends on this exact text.
        return "PSCSdRecprdInformation [" + "\ntrackToken=" + trackToken + ", " + "\ntrackType=" + trackType + ", " + "\noriginDateFrom=" + originDateFrom + ", " + "\ndataFromServer=" + dataFromServer + ", " + "\ndataToServer=" + dataToServer + ", " + "\nsummerizeTime=" + summerizeTime
                + "]";
    }

    @Override
    public int compareTo(SVVideoAdapter recprInfo) {
        // Lexicographic comparison of toString output, so ordering is decided mainly by the
        // trackToken text, then trackType, and so on; a null field prints as "null".
        return this.toString().compareTo(recprInfo.toString());
    }

    public String getDataFromServer() {
        return dataFromServer;
    }

    public void setDataFromServer(String dataFromServer) {
        this.dataFromServer = dataFromServer;
        if (originDataFromServer == null) {
            SVLog.debug(TAG, "set dataFromServer");
            this.originDataFromServer = dataFromServer;
        }
    }

    public String getDataToServer() {
        return dataToServer;
    }

    public void setDataToServer(String dataToServer) {
        this.dataToServer = dataToServer;
    }

    public int getSummerizeTime() {
        return summerizeTime;
    }

    public void setSummerizeTime(int summerizeTime) {
        this.summerizeTime = summerizeTime;
    }

    public int getRecFormat() {
        return recFormat;
    }

    public void setRecFormat(int recFormat) {
        this.recFormat = recFormat;
    }

    public boolean getIsH265Camera() {
        return isH265Camera;
    }

    public void setIsH265Camera(boolean isH265Camera) {
        this.isH265Camera = isH265Camera;
    }

    /**
     * Equal when both server strings match; this adapter's dataFromServer and dataToServer must be
     * non-null, while null values in the argument simply give false.
     */
    public boolean compareVideoAdapter(SVVideoAdapter videoAdapter){
        boolean isSameVideoAdapter = false;
        if(getDataFromServer().equals(videoAdapter.getDataFromServer())
                && getDataToServer().equals(videoAdapter.getDataToServer())){
            isSameVideoAdapter = true;
            SVLog.debug("Dev-Debug", "compare return true");
        }
        return isSameVideoAdapter;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getDelayTime() {
        return delayTime;
    }

    /**
     * Runs only on the first call after construction or resetKeepDelayTime; the argument is parsed
     * as an RTSP time string, and dateFrom must be set.
     */
    public void setDelayTime(String timeZone) {
        if (!isDelayTime) {
            isDelayTime = true;
            SVTimeZoneHelper timeZoneHelper = new SVTimeZoneHelper();
            Date locadateSynch = timeZoneHelper.getLocalDateFromRTSPString(timeZone);
            // Start minus sync time plus 1000 ms: dateFrom 10:00:05.000 and sync 10:00:02.000 give
            // 3000 + 1000 = 4000.
            delayTime = (int)(getDateFrom().getTime() - locadateSynch.getTime() + 1000);
        }
    }

    /**
     * Allows the next setDelayTime call to compute the delay again.
     */
    public void resetKeepDelayTime() {
        isDelayTime = false;
        delayTime = 0;
    }

    /**
     * True when the offset is within 100 seconds either way, for example 4000 or -4000; it is also
     * true while delayTime is still 0 before it is set or after a reset.
     */
    public boolean isUsingTimeStamp() {
        return Math.abs(delayTime) <= LIMIT_DELAY;
    }

    public String getOriginDataFromServer() {
        return originDataFromServer;
    }

    public void setDeltaGMT(int deltaGMT){
        this.deltaGMT = deltaGMT;
    }

    public int getDeltaGMT(){
        return this.deltaGMT;
    }
}
