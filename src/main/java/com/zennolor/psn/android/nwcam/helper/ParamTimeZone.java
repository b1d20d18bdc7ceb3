/*
 * Holds a camera's time-zone index and summer-time rule, and shifts Date values by the matching
 * whole-hour offset. getDeltaGMT maps timeZone through a fixed table to hours. The display
 * conversion adds that offset and the other two subtract it, each using one more hour when summer
 * time applies. Summer time applies when a flag forces it or when the date lies inside a window
 * whose ends, sTimeStart and sTImeEnd, are filled from key="value" strings by setSummarizeStart
 * and setSummarizeEnd and rebuilt for the current year on every check.
 */
package com.zennolor.psn.android.nwcam.helper;

import java.util.Date;

public class ParamTimeZone {
	/**
	 * The default of -1 falls outside 1..74, so getDeltaGMT gives 0 until a real index is set.
	 */
	public int timeZone = -1;
	public int stime = -1; // 1 forces the summer-time hour offset
	public int preAlarmTime = 0;
	public int Sdrec264Size1 = 1;
	public int PreAlmUse = 0;
	public int rsCode = 0;
	
	public ParamSummerize sTimeStart;
	public ParamSummerize sTImeEnd;
	
	public ParamTimeZone() {
		sTimeStart = new ParamSummerize();
		sTImeEnd = new ParamSummerize();
	}
	
	public Date convertDateByGMTCameraDisplay(Date date, int mSummerize) {
		// Here the caller's flag, not stime, forces summer time. For example, an offset of 9
		// outside summer time adds 9 × 3,600,000 = 32,400,000 ms, and inside it adds 10 hours. The
		// int product cannot overflow, because the table's offsets stay between -12 and 13 hours
		// before the extra summer hour.
		if(mSummerize == 1 || checkInSummarize(date)) {
			return new Date(date.getTime() +  (getDeltaGMT() + 1)* 60 * 60 * 1000);
		} else {
			return new Date(date.getTime() + getDeltaGMT() * 60 * 60 * 1000);
		}
	}
	
	public Date convertDateByGMTCamera(Date date) {
		// Inverse of the display conversion: it subtracts the offset, so a time shown 9 hours
		// ahead is moved back 9 hours.
		if(stime == 1 || checkInSummarize(date)) {
			return new Date(date.getTime() -  (getDeltaGMT() + 1)* 60 * 60 * 1000);
		} else {
			return new Date(date.getTime() - getDeltaGMT() * 60 * 60 * 1000);
		}
	}
	
	public Date convertDateByGMTCamera2(Date date) {
		if(stime == 1 || checkInSummarize(date)) {
			// Gives the same result as convertDateByGMTCamera, with the extra summer hour
			// subtracted as a separate term.
			return new Date(date.getTime() -  (getDeltaGMT())* 60 * 60 * 1000-1*60*60*1000);
		} else {
			return new Date(date.getTime() - getDeltaGMT() * 60 * 60 * 1000);
		}
	}
	
	private boolean checkInSummarize(Date date) {
		Date sDateStart = sTimeStart.getDate();
		Date sDateEnd = sTImeEnd.getDate();
		// When the start falls later in the year than the end, the window wraps past New Year:
		// with a start in October and an end in March, a January date counts as inside. Both
		// bounds are exclusive, so a date exactly on either end is outside.
		if(sDateStart.getTime() > sDateEnd.getTime()) return date.getTime() > sDateStart.getTime() || date.getTime() < sDateEnd.getTime();
		if(date.getTime() > sDateStart.getTime() && date.getTime() < sDateEnd.getTime()) return true; 
		return false;
	}
	
	public int getDeltaGMT() {
		int[] dGMT = {-12,-11,-10,-9,-8,-7,-7,-6,-6,-6,-6,-5,-5,-5,-4,-4,-4,-3,-3,-3,-3,
						-2,-1,-1,0,0,1,1,1,1,1,2,2,2,2,2,2,3,3,3,3,3,4,4,4,5,5,5,5,6,6,6,
						6,7,7,8,8,8,8,8,9,9,9,9,9, 10,10,10,10,10, 11,12,12, 13};
		// Keeps the index inside the table's 74 entries: timeZone 1 reads the first entry, -12,
		// and 74 reads the last, 13.
		if(timeZone <= 0 || timeZone > 74) return 0;
		try {
			return dGMT[timeZone- 1];
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
	}
	
	public void setSummarizeStart(String[] mSsummarize) {
		if(mSsummarize == null) return;
		for (String string : mSsummarize) {
			// The value is the text between the first pair of double quotes, so STIMES_MON="3"
			// splits into STIMES_MON= and 3, giving 3. A non-numeric value throws
			// NumberFormatException out of this method, and a later matching string overwrites an
			// earlier one.
			if(string.contains("STIMES_MON")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTimeStart.sTimeMon = Integer.parseInt(tmpSplit[1]);
			} else if(string.contains("STIMES_WEEK")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTimeStart.sTimeWeek = Integer.parseInt(tmpSplit[1]);
			} else if(string.contains("STIMES_TOTW")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTimeStart.sTimeTotw = Integer.parseInt(tmpSplit[1]);
			} else if(string.contains("STIMES_HOUR")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTimeStart.sTimeHour = Integer.parseInt(tmpSplit[1]);
			} else if(string.contains("STIMES_AMPM")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTimeStart.sTimeAmPm = Integer.parseInt(tmpSplit[1]);
			}
		}
	}
	
	public void setSummarizeEnd(String[] mSsummarize) {
		if(mSsummarize == null) return;
		for (String string : mSsummarize) {
			// Mirrors setSummarizeStart with the STIMEE_ keys, filling the end of the window.
			if(string.contains("STIMEE_MON")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTImeEnd.sTimeMon = Integer.parseInt(tmpSplit[1]);
			} else if(string.contains("STIMEE_WEEK")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTImeEnd.sTimeWeek = Integer.parseInt(tmpSplit[1]);
			} else if(string.contains("STIMEE_TOTW")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTImeEnd.sTimeTotw = Integer.parseInt(tmpSplit[1]);
			} else if(string.contains("STIMEE_HOUR")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTImeEnd.sTimeHour = Integer.parseInt(tmpSplit[1]);
			} else if(string.contains("STIMEE_AMPM")) {
				String[] tmpSplit = string.split("\"");
				if(tmpSplit != null && tmpSplit.length > 1) sTImeEnd.sTimeAmPm = Integer.parseInt(tmpSplit[1]);
			}
		}
	}

	@Override
	public String toString() {
		return "ParamTimeZone [timeZone=" + timeZone + ", stime=" + stime + 
				", sTimeStart=" + sTimeStart.toString() +
				", sTimeEnd=" + sTImeEnd.toString() + "]";
	}
	
	private class ParamSummerize {
		public int sTimeMon, sTimeWeek, sTimeTotw, sTimeHour, sTimeAmPm;
		public ParamSummerize() {
			sTimeMon = 0;
			sTimeWeek = 0;
			sTimeTotw = 0;
			sTimeHour = 0;
			sTimeAmPm = 0;
		}
		
		public Date getDate() {
			int hour = sTimeHour;
			// Week 2 with sTimeTotw 3 gives day (2 - 1) × 7 + 3 = 10. The month is made zero-based
			// as Date expects, and sTimeAmPm 1 moves hour 3 to 15.
			int day = (sTimeWeek - 1) * 7 + sTimeTotw;
			int month = sTimeMon - 1;
			if(sTimeAmPm == 1) hour = sTimeHour + 12;
			// The Date constructor rolls out-of-range parts into neighbouring months instead of
			// failing. The all-zero defaults (month -1, day -7) therefore yield a date late in the
			// previous year.
			return new Date(getCurrentYear(), month, day, hour, 0, 0);
		}
		
		/**
		 * @return number of years since 1900
		 */
		private int getCurrentYear() {
			Date date = new Date(System.currentTimeMillis());
			// The years-since-1900 value goes into the Date constructor unchanged, since that
			// constructor counts years from the same base.
			return date.getYear();
		}
		@Override
		public String toString() {
			return "ParamSummerize [sTimeMon=" + sTimeMon + ", sTimeWeek="
					+ sTimeWeek + ", sTimeTotw=" + sTimeTotw + ", sTimeHour="
					+ sTimeHour + ", sTimeAmPm=" + sTimeAmPm + "]";
		}
		
		
	}
}
