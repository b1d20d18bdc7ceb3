/*
 * Converts between the RTSP-style timestamp text yyyyMMddTHHmmssZ and java.util.Date, and shifts
 * dates between the phone's zone and a camera's. Text is read either as UTC through
 * SimpleDateFormat or field by field into the deprecated Date constructor. It is written either in
 * UTC or from a Date's default-zone fields, and pairing a default-zone write with a UTC read moves
 * an instant by the local offset. A static ParamTimeZone, cached with the camera address it was
 * built for, is shared by initTimeZone, the conversion methods and getRealDateFromRTSPString2.
 */
package com.zennolor.psn.android.nwcam.helper;

import android.content.Context;

import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SVTimeZoneHelper {

	private static final String TAG = SVTimeZoneHelper.class.getName();

	/**
	 * Stays null until initTimeZone or a conversion method builds it; while null,
	 * getRealDateFromRTSPString2 returns dates with no camera shift.
	 */
	public static ParamTimeZone timeZoneParam;
	/**
	 * Address the cached timeZoneParam was built for; the conversion methods rebuild the cache
	 * only when a different non-null address arrives.
	 */
	private static String timeZoneCameraId = "";

	public static String getRTSPStringFromLocalDate(Date date) {

		// yyyyMMddTHHmmssZ
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String strDate = null;
		if (date != null) {
			strDate = sdf.format(date);
			strDate += "Z";
			// Inserts T after the eight date digits, so the formatted yyyyMMddHHmmss plus Z
			// becomes yyyyMMddTHHmmssZ.
			strDate = strDate.substring(0, 8) + "T"
					+ strDate.substring(8, strDate.length());
		}
		return strDate;
	}

	public static Date getLocalDateFromRTSPString(String rtspDate) {

		// yyyyMMddTHHmmssZ => Date parsed as UTC
		if (rtspDate != null && !rtspDate.isEmpty()) {
			SVLog.log(TAG, "getDateFromRTSPString: rtspDate = " + rtspDate);
			// A full yyyyMMddTHHmmssZ becomes the 15-char yyyyMMdd HHmmss that the parser below
			// expects.
			String dateTemp = rtspDate.replace("Z", "").replace("T", " ");

			// A 12-digit yyMMddHHmmss with no T gains the century 20 and a space at index 8, and
			// also ends up as yyyyMMdd HHmmss.
			if (dateTemp != null && dateTemp.length() < 15) {
				dateTemp = "20" + dateTemp;
				dateTemp = dateTemp.substring(0, 8) + " "
						+ dateTemp.substring(8, dateTemp.length());
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date tempDate = null;

			try {
				// Anything past 15 chars is dropped before parsing, and a parse failure returns
				// null instead of throwing.
				if (dateTemp.length() > 15) {
					dateTemp = dateTemp.substring(0, 15);
				}
				tempDate = sdf.parse(dateTemp);
				return tempDate;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

    public static int getOffsetLocalMillis() {
        TimeZone tz = TimeZone.getDefault();
        Calendar c = GregorianCalendar.getInstance(tz);
        // Offset of the default zone at the current instant, daylight saving included; for
        // example, a UTC+9 zone gives 32,400,000.
        int offsetInMillis = tz.getOffset(c.getTimeInMillis());
        return offsetInMillis;
    }

	private static Date convertDateByGMTCameraDisplay(Date date, int dayLightSaving, int timeZoneValue) {
		// Shift by the time zone hours, plus one hour when daylight saving is on
		if(dayLightSaving == 1){
			// Hours become milliseconds: timeZoneValue 9 with daylight saving on adds 10 h, which
			// is 36,000,000 ms.
			return new Date(date.getTime()+(timeZoneValue+1)*60*60*1000);
		}
		return new Date(date.getTime()+(timeZoneValue)*60*60*1000);
	}

	public static Date getRealDateFromRTSPString(String rtspDate, int dayLightSaving, int timeZone) {
		try{

			String dateTemp = rtspDate.replace("Z", "").replace("T", " ");

			// Unlike getLocalDateFromRTSPString, a short string here only gets the 20 prefix; the
			// fields below are read by fixed index, and index 8 is skipped.
			if (dateTemp != null && dateTemp.length() < 15) {
				dateTemp = "20" + dateTemp;
			}

			if(dateTemp.length()>15){
				dateTemp = dateTemp.substring(0, 15);
			}

			int year = Integer.parseInt(dateTemp.substring(0, 4));
			int month = Integer.parseInt(dateTemp.substring(4, 6))-1;
			int day = Integer.parseInt(dateTemp.substring(6, 8));
			int hour = Integer.parseInt(dateTemp.substring(9, 11));
			int min = Integer.parseInt(dateTemp.substring(11, 13));
			int sec = Integer.parseInt(dateTemp.substring(13, 15));

			// The four-digit year goes to the deprecated constructor unchanged, and
			// getRTSPStringFromRealDate recognises such a Date by its four-digit getYear.
			Date realDate = new Date(year, month, day, hour, min, sec);

			return convertDateByGMTCameraDisplay(realDate, dayLightSaving, timeZone);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Date getRealDateFromRTSPString2(String rtspDate, int dayLightSaving) {
		try{

			String dateTemp = rtspDate.replace("Z", "").replace("T", " ");

			if (dateTemp != null && dateTemp.length() < 15) {
				dateTemp = "20" + dateTemp;
			}

			if(dateTemp.length()>15){
				dateTemp = dateTemp.substring(0, 15);
			}

			int year = Integer.parseInt(dateTemp.substring(0, 4));
			int month = Integer.parseInt(dateTemp.substring(4, 6))-1;
			int day = Integer.parseInt(dateTemp.substring(6, 8));
			int hour = Integer.parseInt(dateTemp.substring(9, 11));
			int min = Integer.parseInt(dateTemp.substring(11, 13));
			int sec = Integer.parseInt(dateTemp.substring(13, 15));

			// Subtracting 1900 gives the years-since-1900 value that the deprecated constructor
			// takes.
			Date realDate = new Date(year - 1900, month, day, hour, min, sec);

			if (timeZoneParam != null) {
				return timeZoneParam.convertDateByGMTCameraDisplay(realDate, dayLightSaving);
			} else {
				return realDate;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getRTSPStringFromRealDate(Date realDate) {


		try{
			String rtspString = "";

			// A Date built from a four-digit year, as getRealDateFromRTSPString and
			// getDateFromRTSPString make, reports four digits here and is written as is; any other
			// Date gets 1900 added back.
			if( String.valueOf(realDate.getYear()).length() == 4){
				rtspString += String.valueOf(realDate.getYear());
			}else{
				rtspString += String.valueOf(realDate.getYear()+1900);
			}

			// Fields come from the Date in the default zone, and each passes through stringLPAD
			// with 2 and "0" to fill the two-digit slots.
			rtspString += SvCommonUtils.stringLPAD(String.valueOf(realDate.getMonth()+1),2,"0");

			rtspString += SvCommonUtils.stringLPAD(String.valueOf(realDate.getDate()),2,"0");

			rtspString += "T";

			rtspString += SvCommonUtils.stringLPAD(String.valueOf(realDate.getHours()),2,"0");

			rtspString += SvCommonUtils.stringLPAD(String.valueOf(realDate.getMinutes()),2,"0");

			rtspString += SvCommonUtils.stringLPAD(String.valueOf(realDate.getSeconds()),2,"0");

			rtspString += "Z";


			return rtspString;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ParamTimeZone initTimeZone(Context mActivity, String macAddress) {
		// A null address keeps whatever ParamTimeZone is cached, which may still be null.
		if (macAddress != null) {
			// Create or refresh new  time zone setup
			timeZoneParam = requestSetupTimeZone(mActivity, macAddress);
			timeZoneCameraId = macAddress;
		}
		return timeZoneParam;
	}

	public static Date convertLocalDateToTimeZoneCamera(Context mActivity, String macAddress, Date localDate) {
		// ParamTimeZone converts the clone, so the caller's Date is not handed over.
		Date dateTimeZoneCamera = (Date)localDate.clone();

		// Rebuilds only for a new address; with a null address, timeZoneParam must already be set
		// or the call below throws.
		if ((macAddress != null) && !macAddress.equals(timeZoneCameraId)) {
			// Create or refresh new time zone setup
			timeZoneParam = requestSetupTimeZone(mActivity, macAddress);
			timeZoneCameraId = macAddress;
		}

		return timeZoneParam.convertDateByGMTCamera(dateTimeZoneCamera);
	}

	public static Date convertLocalDateToTimeZoneCamera2(Context mActivity, String macAddress, Date localDate) {
		Date dateTimeZoneCamera = (Date)localDate.clone();

		if ((macAddress != null) && !macAddress.equals(timeZoneCameraId)) {
			// Create or refresh new time zone setup
			timeZoneParam = requestSetupTimeZone(mActivity, macAddress);
			timeZoneCameraId = macAddress;
		}

		return timeZoneParam.convertDateByGMTCamera2(dateTimeZoneCamera);
	}

	private static ParamTimeZone requestSetupTimeZone(Context mActivity, String macAddress) {
		// Each call builds a fresh default ParamTimeZone.
		ParamTimeZone param = new ParamTimeZone();
		return param;
	}

	public static int requestPreAlarmTime(Context mActivity, String macAddress) {
		int returnValue = 0;

		return returnValue;
	}

	public static Date getLocalDateFromMinusTimeZoneCameraAndLocalDate(Date dateTimeZoneCamera){
		try{
			// Writes the Date's default-zone fields, then parses them as UTC, which shifts the
			// instant by the local offset: at UTC+9, 12:00 local becomes 12:00 UTC, shown locally
			// as 21:00.
			return getLocalDateFromRTSPString(getRTSPStringFromRealDate(dateTimeZoneCamera));
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getStringFromMinusTimeZoneCameraAndLocalDate(Date dateTimeZoneCamera){
		try{
			return getRTSPStringFromRealDate(dateTimeZoneCamera);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same field parsing as getRealDateFromRTSPString but without the camera shift or a try/catch,
	 * so malformed text throws to the caller.
	 */
	public static Date getDateFromRTSPString(String rtspDate){
		String dateTemp = rtspDate.replace("Z", "").replace("T", " ");

		if (dateTemp != null && dateTemp.length() < 15) {
			dateTemp = "20" + dateTemp;
		}

		if(dateTemp.length()>15){
			dateTemp = dateTemp.substring(0, 15);
		}

		int year = Integer.parseInt(dateTemp.substring(0, 4));
		int month = Integer.parseInt(dateTemp.substring(4, 6))-1;
		int day = Integer.parseInt(dateTemp.substring(6, 8));
		int hour = Integer.parseInt(dateTemp.substring(9, 11));
		int min = Integer.parseInt(dateTemp.substring(11, 13));
		int sec = Integer.parseInt(dateTemp.substring(13, 15));

		return new Date(year, month, day, hour, min, sec);
	}

	public static Date getMinusTimeZoneCameraAndLocalDateFromSTSPString(String rtspDate, int dayLightSaving, int startPosition, int timeZone) {
        // Null or empty text yields the current time rather than null.
        if(rtspDate == null || rtspDate.isEmpty()){
            return new Date();
        }
        // rtspDate must parse, since a null returned here is dereferenced below.
        Date realDate = getRealDateFromRTSPString(rtspDate, dayLightSaving, timeZone);
        TimeZone localTz = TimeZone.getDefault();
        long targetMillis = realDate.getTime() + startPosition;
        // The local offset is read at targetMillis minus its own offset, to approximate the offset
        // the format-and-parse round trip below sees at the shifted instant.
        int offsetLocalMillis = localTz.getOffset(targetMillis - localTz.getOffset(targetMillis));
        // Subtracting the offset cancels the local offset that the round trip adds back, so the
        // result is realDate plus startPosition milliseconds, cut to whole seconds.
        realDate.setTime(realDate.getTime() + startPosition - offsetLocalMillis);
        String rtspDate2 = getRTSPStringFromRealDate(realDate);
        return getLocalDateFromRTSPString(rtspDate2);
	}
	
}
