package com.zennolor.psn.android.miemasunet.sdk.playback;

import com.zennolor.psn.android.miemasunet.sdk.service.SVCSessionInfoEx;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Common helpers for the playback module.
 */
public class PLBCommon {

    /***************************************************************************
     * Get Recording Period API KEY Const.
     **************************************************************************/

    /**
     * Get Recording Period API key for the start timestamp.
     */
    public static final String PLB_GET_REC_PERIOD_KEY_FOR_START_TIMESTAMP = "start";

    /**
     * Get Recording Period API key for the end timestamp.
     */
    public static final String PLB_GET_REC_PERIOD_KEY_FOR_END_TIMESTAMP = "end";

    /***************************************************************************
     * Get Event List API key & value Const.
     **************************************************************************/

    /**
     * Get Event List API key for the event time.
     */
    public static final String PLB_GET_TAG_LIST_KEY_FOR_DATE = "time";

    /**
     * Get Event List API key for the event type.
     */
    public static final String PLB_GET_TAG_LIST_KEY_FOR_TYPE = "type";

    /**
     * Get Event List API key for the camera type.
     */
    public static final String PLB_GET_TAG_LIST_KEY_FOR_CAMERA_TYPE = "cameraType";

    /**
     * Get Event List API key for the sensor type.
     */
    public static final String PLB_GET_TAG_LIST_KEY_FOR_SENSOR_TYPE = "sensorType";

    /**
     * Get Event List API key for the status.
     */
    public static final String PLB_GET_TAG_LIST_KEY_FOR_STATUS = "status";

    /***************************************************************************
     * Error code Const.
     **************************************************************************/

    /**
     * 403 Forbidden
     */
    public static final int PLB_COMMON_FORBIDDEN_CODE = 403;

    /**
     * Converts a timestamp in milliseconds to a Date.
     *
     * @param timeStamp
     *            timestamp in milliseconds
     * @return Date
     */
    public static Date convertTimeStamp2NSDate(long timeStamp) {
        Date nsDateVal = new Date(timeStamp);
        return nsDateVal;
    }

    /**
     * Converts a Date to a timestamp in milliseconds.
     *
     * @param nsDate
     *            Date
     * @return timestamp in milliseconds
     */
    public static long convertNSDate2TimeStamp(Date nsDate) {
        long timeStampVal = nsDate.getTime();
        return timeStampVal;
    }

    /**
     * Builds the recording duration list from the Get Recording Period API data.
     *
     * @param dataList
     *            entries holding start and end timestamps in milliseconds
     * @return the durations in reverse order; empty if dataList is null
     */
    public static ArrayList<PLBRecordDurationInfo> createRecordDurationInfo(
            Map<String, Object> dataList[]) {

        // Zero marks "no pending start", so an entry whose start is 0 can never be held over to
        // pair with a later end.
        long nsDatePrevStart = 0;
        ArrayList<PLBRecordDurationInfo> timeInfoArray = new ArrayList<PLBRecordDurationInfo>();

        if (dataList == null) {
            return timeInfoArray;
        }

        int arraySize = dataList.length;
        for (int i = 0; i < arraySize; i++) {

            Map<String, Object> periodObj = dataList[i];
            // An entry without a start key ends the scan; durations built so far are still
            // returned.
            if (!periodObj.containsKey(PLB_GET_REC_PERIOD_KEY_FOR_START_TIMESTAMP)) {
                break;
            }
            long startTimeStampLong = ((Number) periodObj.get(PLB_GET_REC_PERIOD_KEY_FOR_START_TIMESTAMP)).longValue();

            long startTimeStamp = 0;
            long endTimeStamp = 0;
            // Example: {start 100, end 0} then {start 200, end 300} gives one duration 100 to 300;
            // the second entry's own start is dropped.
            if (nsDatePrevStart == 0) {
                // no pending start
                if (!periodObj.containsKey(PLB_GET_REC_PERIOD_KEY_FOR_END_TIMESTAMP)) {
                    startTimeStamp = startTimeStampLong;

                    endTimeStamp = 0;
                } else {
                    long endTimeStampLong = ((Number) periodObj.get(PLB_GET_REC_PERIOD_KEY_FOR_END_TIMESTAMP)).longValue();
                    // An end of 0 means the recording is still open, except on the last entry,
                    // where it is kept as a duration with end 0.
                    if (endTimeStampLong != 0 || i == (arraySize - 1)) {

                        startTimeStamp = startTimeStampLong;

                        endTimeStamp = endTimeStampLong;
                    } else {

                        // open-ended entry: keep its start for the next one
                        nsDatePrevStart = startTimeStampLong;
                        // The start is held over and no duration is added for this entry.
                        continue;
                    }
                }
            } else {
                // a pending start exists: it becomes the start of this duration
                if (!periodObj.containsKey(PLB_GET_REC_PERIOD_KEY_FOR_END_TIMESTAMP)) {

                    startTimeStamp = nsDatePrevStart;

                    endTimeStamp = 0;
                } else {
                    long endTimeStampLong = ((Number) periodObj.get(PLB_GET_REC_PERIOD_KEY_FOR_END_TIMESTAMP)).longValue();
                    // Further open-ended entries are skipped and the earliest pending start is
                    // kept, so several of them fold into one duration.
                    if (endTimeStampLong != 0 || i == (arraySize - 1)) {

                        startTimeStamp = nsDatePrevStart;

                        endTimeStamp = endTimeStampLong;
                    } else {
                        continue;
                    }
                }
            }

            // A missing end key yields end 0, the same as an open recording.
            PLBRecordDurationInfo dateTime = new PLBRecordDurationInfo();
            dateTime.initWithStartTimeStamp(startTimeStamp, endTimeStamp);
            // reverse order
            timeInfoArray.add(0, dateTime);

            // Cleared after every added duration so the next entry starts fresh.
            nsDatePrevStart = 0;
        }
        return timeInfoArray;
    }

    /**
     * Builds the event list from the Get Event List API data.
     *
     * @param dataList
     *            entries of the Get Event List API
     * @return null: NG (type or time missing), PLBEventInfo array: success
     */
    public static PLBEventInfo[] getEventInfoArray(Map<String, Object> dataList[]) {

        ArrayList<PLBEventInfo> arrayList = new ArrayList<PLBEventInfo>();

        // One entry without type or time discards the whole list, including entries already built.
        for (Map<String, Object> element : dataList) {
            // type
            String arrayKeyStr = PLB_GET_TAG_LIST_KEY_FOR_TYPE;
            if (element.get(arrayKeyStr) == null) {
                UTLLogger.D("PLBController#getEventLIst():NG(" + arrayKeyStr + " does not exist in list)");
                return null;
            }
            String typeStr = (String) element.get(arrayKeyStr);

            // time
            arrayKeyStr = PLB_GET_TAG_LIST_KEY_FOR_DATE;
            if (element.get(arrayKeyStr) == null) {
                UTLLogger.D("PLBController#getEventLIst():NG(" + arrayKeyStr + " does not exist in list)");
                return null;
            }
            Number timeNumber = (Number) element.get(arrayKeyStr);
            long timeLong = timeNumber.longValue();
            long smartPhoneDate = timeLong;

            // cameraType
            String cameraTypeStr = (String) element.get(PLB_GET_TAG_LIST_KEY_FOR_CAMERA_TYPE);

            // sensorType
            String sensorTypeStr = (String) element.get(PLB_GET_TAG_LIST_KEY_FOR_SENSOR_TYPE);

            // status
            String statusStr = (String) element.get(PLB_GET_TAG_LIST_KEY_FOR_STATUS);

            PLBEventInfo eventInfo = new PLBEventInfo();
            eventInfo.initWithEventType(typeStr, smartPhoneDate, cameraTypeStr, sensorTypeStr, statusStr);

            arrayList.add(eventInfo);
        }

            // Successfully finished.
            return arrayList.toArray(new PLBEventInfo[arrayList.size()]);
    }

    /**
     * Builds a dummy event list for testing, going back in time from the server date.
     *
     * @param timeStampList
     *            unused
     * @return dummy event list
     */
    public static ArrayList<PLBEventInfo> getEventInfoArray_dummy600(ArrayList<Object> timeStampList) {
        // This Date is moved backwards with setTime for every event, so timestamps run from newest
        // to oldest.
        Date serverDateObj = SVCSessionInfoEx.sharedInstance().serverDate();

        ArrayList<PLBEventInfo> pleiArray = new ArrayList<PLBEventInfo>();
        // 150 rounds of three events plus 150 connection events below give 600 entries in all.
        for (int i = 0; i < 150; i++) {

            // 4 * 60 * 60 * 1000 = 14,400,000 ms, so each round starts four hours before the
            // previous one.
            final long timeStampDelta = 4 * 60 * 60 * 1000;

            // connection event
            serverDateObj.setTime(serverDateObj.getTime() - timeStampDelta);

            long timeStamp = convertNSDate2TimeStamp(serverDateObj);

            PLBEventInfo plei = new PLBEventInfo();
            // Even rounds use "restart" and odd rounds "stop".
            plei.initWithEventType("connection", timeStamp, "IPRO", "", i % 2 == 0 ? "restart" : "stop");
            pleiArray.add(plei);

            // sensor or alert event
            if (i % 2 == 0) {
                // On even rounds the sensor event is one minute before the connection event; on
                // odd rounds the alert shares the connection's timestamp.
                serverDateObj.setTime(serverDateObj.getTime() - 60 * 1000);
                timeStamp = convertNSDate2TimeStamp(serverDateObj);
            }
            plei = new PLBEventInfo();
            plei.initWithEventType(i % 2 == 0 ? "sensor" : "alert", timeStamp, "IPRO",
                    i % 2 == 0 ? "40" : "1", "");
            pleiArray.add(plei);

            // alert or sensor event
            serverDateObj.setTime(serverDateObj.getTime() - 60 * 1000);
            timeStamp = convertNSDate2TimeStamp(serverDateObj);
            plei = new PLBEventInfo();
            plei.initWithEventType(i % 2 == 0 ? "alert" : "sensor", timeStamp, "IPRO",
                    i % 2 == 0 ? "1" : "40", "");
            pleiArray.add(plei);
        }
        // connection events only, one minute apart
        for (int noEventCount = 0; noEventCount < 150; noEventCount++) {

            // Continues one minute per event from where the first loop ended, so these 150 events
            // are all older than every event above.
            final long timeStampDelta = 60 * 1000;
            serverDateObj.setTime(serverDateObj.getTime() - timeStampDelta);
            long timeStamp = convertNSDate2TimeStamp(serverDateObj);
            PLBEventInfo plei = new PLBEventInfo();
            plei.initWithEventType("connection", timeStamp, "IPRO", "",
                    noEventCount % 2 == 0 ? "restart" : "stop");
            pleiArray.add(plei);
        }

        return pleiArray;
    }

    /**
     * Returns the start (00:00:00.000) of the day of the given date.
     *
     * @param dateObj
     *            date
     * @return start of that day
     */
    public static Date getDayDate(Date dateObj) {

        // Uses the default time zone and locale, so the result is local midnight, not UTC
        // midnight.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(dateObj);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date result = calendar.getTime();
        return result;
    }
}
