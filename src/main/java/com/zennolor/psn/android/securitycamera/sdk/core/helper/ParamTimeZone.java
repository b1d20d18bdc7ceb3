/*
 * Shifts instants between device time and a camera's clock by an hour offset plus an optional
 * extra hour. getDeltaGMT takes the offset from a 74-entry table indexed by timeZone, or from the
 * device's standard offset when timeZone is outside 1..74. The convertDate methods add or subtract
 * it, with one more hour when stime is 1, or when stime is 2 and now falls in the window between
 * sTimeStart and sTImeEnd. Until setSummarizeStart and setSummarizeEnd fill those two rules, both
 * resolve to the first Sunday of January at 00:00.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ParamTimeZone {
    /**
     * Values 1..74 index deltaTable; -1 or any other value makes getDeltaGMT fall back to the
     * device zone.
     */
    public int timeZone = -1;
    /**
     * 1 always adds the extra hour, 2 adds it only inside the window, any other value never does.
     */
    public int stime = -1;
    public int preAlarmTime = 0;
    public int Sdrec264Size1 = 1; // camera size 
    public int PreAlmUse = 0;// camera pre record 
    public int rsCode = 0;
    public ParamSummerize sTimeStart = new ParamSummerize();
    public ParamSummerize sTImeEnd = new ParamSummerize();

    /**
     * Adds the offset to reach camera display time, using the stime argument rather than the
     * field; with offset 9, stime 1 adds 10 hours and stime 0 adds 9.
     */
    public Date convertDateByGMTCameraDisplay(Date date, int stime) {
        if (stime == 1 || (stime == 2 && checkInSummarize(new Date(System.currentTimeMillis())))) {
            return new Date(date.getTime() + (long) ((getDeltaGMT() + 1) * 60 * 60 * 1000));
        } else {
            return new Date(date.getTime() + (long) (getDeltaGMT() * 60 * 60 * 1000));
        }
    }

    /**
     * Reverse of the display shift, driven by the stime field: with offset 9 and the extra hour
     * active, 10 hours are subtracted.
     */
    public Date convertDateByGMTCamera(Date date) {
        if (stime == 1 || (stime == 2 && checkInSummarize(new Date(System.currentTimeMillis())))) {
            return new Date(date.getTime() - (long) ((getDeltaGMT() + 1) * 60 * 60 * 1000));
        } else {
            return new Date(date.getTime() - (long) (getDeltaGMT() * 60 * 60 * 1000));
        }
    }

    public Date convertDateByGMTCamera2(Date date) {

        if (stime == 1 || (stime == 2 && checkInSummarize(new Date(System.currentTimeMillis())))) {
            // Here the extra hour is taken off the offset instead of added to it, so offset 9
            // gives date minus 8 hours.
            return new Date(date.getTime() - (long) (getDeltaGMT() * 60 * 60 * 1000 - (1 * 60 * 60 * 1000)));
        } else {
            return new Date(date.getTime() - (long) (getDeltaGMT() * 60 * 60 * 1000));
        }
    }

    /**
     * Tests date against this year's window with its end pulled back one hour; when the start is
     * after the end the window wraps the year end, so date counts if it is at or after the start
     * or before the end.
     */
    private boolean checkInSummarize(Date date) {
        float deltaGMT = getDeltaGMT();
        Date sTme = sTimeStart.getDate(deltaGMT);
        Date eTme = sTImeEnd.getDate(deltaGMT);
        eTme.setTime(eTme.getTime() - 1 * 60 * 60 * 1000);

        if (sTme.getTime() <= eTme.getTime()) {
            if (date.getTime() >= sTme.getTime() && date.getTime() < eTme.getTime()) {
                return Boolean.TRUE;
            }
        } else {
            if (date.getTime() >= sTme.getTime()) {
                return Boolean.TRUE;
            } else if (date.getTime() < eTme.getTime()) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Returns the offset from UTC in hours, which can be fractional on the fallback path.
     */
    public float getDeltaGMT() {
        float[] deltaTable = {-12, -11, -10, -9, -8, -7, -7, -6, -6, -6, -6, -5, -5, -5, -4, -4, -4, -3, -3, -3, -3, -2, -1, -1, 0,
                0, 1, 1, 1, 1,
                1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 5,
                5, 5, 6, 6, 6, 6, 7, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 11, 12, 12,
                13};

        // Fallback uses the device's current offset minus DST savings while DST is active, i.e.
        // the standard offset: 7,200,000 ms in DST with 3,600,000 ms savings gives 1.0, and
        // 19,800,000 ms gives 5.5.
        if (timeZone <= 0 || timeZone > 74) {
            TimeZone tz = TimeZone.getDefault();
            Date now = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(now);

            int offsetInMillis = tz.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK),
                    ((cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 60 + cal.get(Calendar.SECOND)) * 1000 + cal.get(Calendar.MILLISECOND));

            float offset;
            if (TimeZone.getDefault().inDaylightTime(now)) {
                offset = offsetInMillis -
                        TimeZone.getDefault().getDSTSavings();
            } else {
                offset = offsetInMillis;
            }

            offset = offset / (60 * 60 * 1000);
            return offset;
        }

        try {
            // Indices are 1-based: timeZone 1 reads -12 and timeZone 74 reads 13.
            return deltaTable[timeZone - 1];
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Fills sTimeStart from items like STIMES_HOUR="7": splitting on the double quote gives
     * STIMES_HOUR= and 7, and 7 is parsed. A null array is ignored, unmatched items are skipped, a
     * later item with the same key overwrites an earlier one, and a non-numeric value throws
     * NumberFormatException.
     */
    public void setSummarizeStart(String[] sTime) {
        if (sTime == null)
            return;
        for (String item : sTime) {
            if (item.contains("STIMES_MON")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTimeStart.sTimeMon = Integer.parseInt(temp[1]);
                }
            } else if (item.contains("STIMES_WEEK")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTimeStart.sTimeWeek = Integer.parseInt(temp[1]);
                }
            } else if (item.contains("STIMES_DOTW")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTimeStart.sTimeDotw = Integer.parseInt(temp[1]);
                }
            } else if (item.contains("STIMES_HOUR")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTimeStart.sTimeHour = Integer.parseInt(temp[1]);
                }
            } else if (item.contains("STIMES_AMPM")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTimeStart.sTimeAmPm = Integer.parseInt(temp[1]);
                }
            }

        }


    }

    /**
     * Same parsing as setSummarizeStart, reading STIMEE_ keys into sTImeEnd.
     */
    public void setSummarizeEnd(String[] sTime) {
        if (sTime == null)
            return;
        for (String item : sTime) {
            if (item.contains("STIMEE_MON")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTImeEnd.sTimeMon = Integer.parseInt(temp[1]);
                }
            } else if (item.contains("STIMEE_WEEK")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTImeEnd.sTimeWeek = Integer.parseInt(temp[1]);
                }
            } else if (item.contains("STIMEE_DOTW")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTImeEnd.sTimeDotw = Integer.parseInt(temp[1]);
                }
            } else if (item.contains("STIMEE_HOUR")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTImeEnd.sTimeHour = Integer.parseInt(temp[1]);
                }
            } else if (item.contains("STIMEE_AMPM")) {
                String[] temp = item.split("\"");
                if (temp.length > 1) {
                    sTImeEnd.sTimeAmPm = Integer.parseInt(temp[1]);
                }
            }

        }
    }

    @Override
    public String toString() {
        return "ParamTimeZone [timeZone=" + timeZone + ", stime=" + stime + ", sTimeStart=" + sTimeStart.toString() + ", sTimeEnd=" + sTImeEnd.toString()
                + "]";
    }

    /**
     * One window bound as a rule: month, nth week, day of week, and a 12-hour clock hour with an
     * AM/PM flag.
     */
    private class ParamSummerize {
        public int sTimeMon = 0; // Month
        public int sTimeWeek = 0; // Week
        public int sTimeTotw = 0; // totw
        public int sTimeDotw = 0; // Day of the week
        public int sTimeHour = 0; // Hour
        public int sTimeAmPm = 0; // AM/PM

        /**
         * Resolves the rule in the camera's current year: the year comes from now shifted by the
         * offset, day and hour are set as camera time on a UTC calendar, and the offset is then
         * removed to give the real instant.
         */
        public Date getDate(float currentDeltaGMT) {

            Date date = new Date(System.currentTimeMillis());

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, (int) (currentDeltaGMT * 60));

            Calendar res = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);

            // Months are 1-based and clamped: 0 or less gives January, above 12 gives December.
            int mouth = sTimeMon <= 0 ? 0 : sTimeMon > 12 ? 11 : sTimeMon - 1;

            // sTimeDotw counts from 0 for Sunday and becomes Calendar's 1..7; out-of-range values
            // clamp to Sunday or Saturday.
            int dayInWeek = sTimeDotw < 0 ? 1 : sTimeDotw > 6 ? 7 : sTimeDotw + 1;

            int week = sTimeWeek <= 0 ? 1 : sTimeWeek > 5 ? 5 : sTimeWeek;

            int hours = sTimeHour;
            // A flag of 1 means PM, so 12 stays 12 and 3 becomes 15; otherwise 12 becomes 0.
            if (sTimeAmPm == 1) {
                if (hours != 12)
                    hours = hours + 12;
            } else {
                if (hours == 12)
                    hours = 0;
            }

            res.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            res.set(Calendar.MONTH, mouth);
            // Day 1 is set before DAY_OF_WEEK is read, so the weekday read is that of the month's
            // first day, not of today's date carried in from getInstance.
            res.set(Calendar.DAY_OF_MONTH, 1);

            // Days from the 1st to the first matching weekday: if the 1st is a Friday (6) and the
            // rule asks Sunday (1), 1 - 6 = -5, plus 7 gives 2, so the first Sunday is the 3rd and
            // week 2 lands on the 10th.
            int marginDay = dayInWeek - res.get(Calendar.DAY_OF_WEEK);
            if (marginDay < 0) {
                marginDay += 7;
            }

            int maxDay = res.getActualMaximum(Calendar.DAY_OF_MONTH);
            // When week 5 would run past the month's last day, the fourth occurrence is used
            // instead.
            if ((marginDay + 1 + (week - 1) * 7) > maxDay && week >= 5)
                res.set(Calendar.DAY_OF_MONTH, marginDay + 1 + 3 * 7);
            else
                res.set(Calendar.DAY_OF_MONTH, marginDay + 1 + (week - 1) * 7);

            res.set(Calendar.HOUR_OF_DAY, hours);
            res.set(Calendar.MINUTE, 0);
            res.set(Calendar.SECOND, 0);

            // Removing the offset turns camera time into UTC; 02:00 at offset 9 becomes 17:00 the
            // previous day.
            res.add(Calendar.MINUTE, (int) (currentDeltaGMT * -60));

            // Cleared after the shift because res started out with the current instant's
            // milliseconds.
            res.set(Calendar.MILLISECOND, 0);

            return res.getTime();
        }

        private int getCurrentYear() {
            return new Date(System.currentTimeMillis()).getYear();
        }

        @Override
        public String toString() {
            return "ParamSummerize [sTimeMon=" + sTimeMon + ", sTimeWeek=" + sTimeWeek + ", sTimeDotw=" + sTimeDotw + ", sTimeHour=" + sTimeHour
                    + ", sTimeAmPm=" + sTimeAmPm + "]";
        }
    }

}
