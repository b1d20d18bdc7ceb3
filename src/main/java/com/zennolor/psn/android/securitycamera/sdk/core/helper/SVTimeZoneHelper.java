/*
 * Converts between camera timestamp strings (yyyyMMddTHHmmss.ssZ, optionally with a two-digit
 * year) and Date objects, and caches per-camera time zone settings fetched over HTTP. Instance
 * conversions pass parsed dates through timeZoneParam when it is set. The convert* methods fetch
 * new settings only when the camera id differs from the cached one. Parsing and formatting work by
 * fixed character positions and cut milliseconds to hundredths.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import android.content.Context;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class SVTimeZoneHelper {

	private final static String TAG = SVTimeZoneHelper.class.getName();

	/**
	 * Id of the camera whose settings timeZoneParam holds; the convert* methods compare it with
	 * the incoming id to decide whether to fetch again.
	 */
	private String timeZoneCameraId = "";
	/**
	 * Stays null until initTimeZone or a convert* call with a new camera id fetches settings.
	 */
	public ParamTimeZone timeZoneParam = null;

	  /*
	      The RTSP time string has the format yyyymmddThhmmss.ssZ.  For
	      example for 1:41.00PM on Friday, August 1, 2014, it would be
	      20140801T134100.00Z.

	      Note that the "Z" does not represent a time zone offset.  The
	      date is formatted as UTC.
	   */
	public String getRTSPStringFromLocalDate(Date date) {
		// Example: 1:41:00.000 PM UTC formats as 20140801134100.000; the last digit is then
		// replaced by Z and a T is inserted after the date. A null date gives null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.US);
		TimeZone zone = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(zone);
		String rtspDate = null;
		if (date != null){
			
			rtspDate = sdf.format(date);
			rtspDate = rtspDate.substring(0, rtspDate.length() - 1) + "Z";
			rtspDate = rtspDate.substring(0, 8) + "T" + rtspDate.substring(8, rtspDate.length());
		}
		return rtspDate;
	}

	public Date getLocalDateFromRTSPString(String rtspDate) {
		if ((rtspDate == null) || (rtspDate.isEmpty())) {
			return null;
		}
		SVLog.log(TAG, "getDateFromRTSPString: rtspDate = " + rtspDate);
		// The T becomes a space so the string matches the parse pattern below.
		rtspDate = rtspDate.replace("Z", "").replace("T", " ");
		if ((rtspDate != null && !rtspDate.contains(".")  && rtspDate.length() < 15)|| (rtspDate != null && rtspDate.contains(".")  && rtspDate.length() < 18)) {
			rtspDate = "20" + rtspDate;
			rtspDate = rtspDate.substring(0, 8) + " " + rtspDate.substring(8, rtspDate.length());	
		}

		// The pattern needs three fractional digits, so one "0" is appended: "20140801 134100.00"
		// becomes "20140801 134100.000", read as UTC. Longer input is first cut to 18 characters.
		// A parse failure is printed and yields null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss.SSS");
		TimeZone zone = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(zone);
		Date result = null;
		try {
			if (rtspDate.length() > 18) {

				result = sdf.parse(rtspDate.substring(0, 18) + "0");
			} else {
				result = sdf.parse(rtspDate + "0");
			}

		} catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Offset of the device default zone at the current instant, daylight saving included, e.g.
	 * 32400000 for UTC+9.
	 */
	public int getOffsetLocalMillis() {
		TimeZone zone = TimeZone.getDefault();
		long currentMillis = GregorianCalendar.getInstance(zone).getTimeInMillis();
		return zone.getOffset(currentMillis);
	}
	
	public Date getRealDateFromRTSPString(String rtspDate, int stime) {
		try {
			// Example: "20140801T134100Z" becomes "20140801 134100", 15 characters with no dot, so
			// no "20" prefix; it is then padded to "20140801 134100.00".
			rtspDate = rtspDate.replace("Z", "").replace("T", " ");
			if ((rtspDate != null && !rtspDate.contains(".")  && rtspDate.length() < 15)|| (rtspDate != null && rtspDate.contains(".")  && rtspDate.length() < 18)) {
				rtspDate = "20" + rtspDate;
			}

			if ( rtspDate.length() < 18 ) {
				// Input shorter than 15 characters after stripping throws here and the method
				// returns null.
				rtspDate = rtspDate.substring(0, 15) + ".00";
			}
			
			int year = Integer.parseInt(rtspDate.substring(0, 4));
			// Fields are read by position. The month becomes zero-based, the hours start after the
			// space at index 8, and the two fractional digits are hundredths, so they are
			// multiplied by 10 to give milliseconds.
			int month = Integer.parseInt(rtspDate.substring(4, 6)) - 1;
			int day = Integer.parseInt(rtspDate.substring(6, 8));
			int hours = Integer.parseInt(rtspDate.substring(9, 11));
			int minutes = Integer.parseInt(rtspDate.substring(11, 13));
			int seconds = Integer.parseInt(rtspDate.substring(13, 15));
			int millis = Integer.parseInt(rtspDate.substring(16, 18)) * 10;		
			// The parsed year goes to the Date constructor unchanged, so getYear() later returns
			// the four-digit value that getRTSPStringFromRealDate recognises.
			Date result = new Date(year, month, day, hours, minutes, seconds);
			result = new Date(result.getTime() + millis);
			if (timeZoneParam != null) {
				result = timeZoneParam.convertDateByGMTCameraDisplay(result, stime);
			}
			return result; 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Date getRealDateFromRTSPString2(String rtspDate, int stime) {
		try {
			rtspDate = rtspDate.replace("Z", "").replace("T", " ");
			if ((rtspDate != null && !rtspDate.contains(".")  && rtspDate.length() < 15)|| (rtspDate != null && rtspDate.contains(".")  && rtspDate.length() < 18)) {
				rtspDate = "20" + rtspDate;
			}

			if ( rtspDate.length() < 18 ) {
				rtspDate = rtspDate.substring(0, 15) + ".00";
			}
			
			int year = Integer.parseInt(rtspDate.substring(0, 4));
			int month = Integer.parseInt(rtspDate.substring(4, 6)) - 1;
			int day = Integer.parseInt(rtspDate.substring(6, 8));
			int hours = Integer.parseInt(rtspDate.substring(9, 11));
			int minutes = Integer.parseInt(rtspDate.substring(11, 13));
			int seconds = Integer.parseInt(rtspDate.substring(13, 15));
			int millis = Integer.parseInt(rtspDate.substring(16, 18)) * 10;		
			// Unlike getRealDateFromRTSPString, this subtracts 1900, so the Date holds the actual
			// calendar year.
			Date result = new Date(year-1900, month, day, hours, minutes, seconds);
			result = new Date(result.getTime() + millis);
			if (timeZoneParam != null) {
				result = timeZoneParam.convertDateByGMTCameraDisplay(result, stime);
			}
			return result; 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public String getRTSPStringFromRealDate(Date date) {
		try {


			String year = "";

			// A Date built with an unreduced year, such as by getRealDateFromRTSPString, has
			// getYear() 2014, which has four digits and is kept; an ordinary 2014 Date has
			// getYear() 114, so 1900 is added.
			if (String.valueOf(date.getYear()).length() == 4) {
				year = String.valueOf(date.getYear());
			} else {
				year = String.valueOf(date.getYear()+1900);
			}
			String result = year;
			result += SVCommonHelper.stringLPAD(String.valueOf(date.getMonth() + 1),2, "0");
			result += SVCommonHelper.stringLPAD(String.valueOf(date.getDate()),2, "0");
			result += "T";
			result += SVCommonHelper.stringLPAD(String.valueOf(date.getHours()),2, "0");
			result += SVCommonHelper.stringLPAD(String.valueOf(date.getMinutes()),2, "0");
			result += SVCommonHelper.stringLPAD(String.valueOf(date.getSeconds()),2, "0");

			long value = date.getTime();
			// Takes the sub-second milliseconds and divides by 10 to get hundredths, e.g. 1234567
			// ms gives 567 and then 56, written as ".56".
			long newValue = value % 1000;   
			newValue = newValue / 10;

			result += ".";
			result += SVCommonHelper.stringLPAD(String.valueOf(newValue), 2, "0");

			result += "Z";

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fetches only for a non-null id and returns the current timeZoneParam, which may be an
	 * earlier camera's settings or null.
	 */
	public ParamTimeZone initTimeZone(String cameraId, String userName, String password, URL url, String requestType, String toQueryStringBody, boolean isDigestAuth, boolean toCanonicalizeString) {
		if (cameraId != null) {
			timeZoneParam = requestSetupTimeZone(userName, password, url, requestType, toQueryStringBody, isDigestAuth, toCanonicalizeString);
			timeZoneCameraId = cameraId;
		}
		return timeZoneParam;
	}

	public Date convertUtcDateToLocalDate(String cameraId, Date date, String userName, String password, URL url, String requestType, String toQueryStringBody, boolean isDigestAuth, boolean toCanonicalizeString) {
		// The clone keeps the caller's Date separate. With a null id or the same id, the cached
		// timeZoneParam is used, so it must already be set.
		Date result = (Date) date.clone();
		if (cameraId != null && !cameraId.equals(timeZoneCameraId)) {
			timeZoneParam = requestSetupTimeZone(userName, password, url, requestType, toQueryStringBody, isDigestAuth, toCanonicalizeString);      
			timeZoneCameraId = cameraId;
		}
		result = timeZoneParam.convertDateByGMTCameraDisplay(result, timeZoneParam.stime);
		return result;	
	}

	public Date convertLocalDateToTimeZoneCamera(String cameraId, Date date, String userName, String password, URL url, String requestType, String toQueryStringBody, boolean isDigestAuth, boolean toCanonicalizeString) {

		Date result = (Date) date.clone();
		if (cameraId != null && !cameraId.equals(timeZoneCameraId)) {

			timeZoneParam = requestSetupTimeZone(userName, password, url, requestType, toQueryStringBody, isDigestAuth, toCanonicalizeString);
			timeZoneCameraId = cameraId;
		}				
		result = timeZoneParam.convertDateByGMTCamera(result);				
		return result;
	}
	
	public Date convertLocalDateToTimeZoneCamera2(String cameraId, Date date, String userName, String password, URL url, String requestType, String toQueryStringBody, boolean isDigestAuth, boolean toCanonicalizeString) {

		Date result = (Date) date.clone();
		if (cameraId != null && !cameraId.equals(timeZoneCameraId)) {

			timeZoneParam = requestSetupTimeZone(userName, password, url, requestType, toQueryStringBody, isDigestAuth, toCanonicalizeString);
			timeZoneCameraId = cameraId;
		}				
		result = timeZoneParam.convertDateByGMTCamera2(result);				
		return result;
	}

	/**
	 * Asks the camera for its settings and reads the time zone, STIME, pre-alarm time, SD record
	 * size and pre-alarm use into a new ParamTimeZone, with the HTTP code in rsCode.
	 */
	private ParamTimeZone requestSetupTimeZone(String user, String password, URL url, String requestType, String toQueryStringBody, boolean isDigestAuth, boolean toCanonicalizeString) {
		ParamTimeZone result = new ParamTimeZone();
		// An array so the anonymous listener can record the authentication failure that the catch
		// block reads.
		final int[] authError = {0};
		SVMessageHelper.SVMessageHelperListener messageListner = new SVMessageHelper.SVMessageHelperListener() {
			@Override
			public void notifyMessageInfo(SVMessageInfo messageInfo) {
				if (messageInfo.code == -300 && "Authentication error (incorrect username or password)".equals(messageInfo.msg)) {
					authError[0] = 401;
				}

			}
		};
		try {
			String requestTimeZone = "cgi-bin/setdata";
			SVLog.log(TAG, "requestSetupTimeZone() " + "requestTimeZone=" + requestTimeZone);    
			SVHttpHelper2 httpHelper = new SVHttpHelper2();
			SVMessageHelper messageHelper = new SVMessageHelper();
			messageHelper.setSVMessageHelperListener(messageListner);
			httpHelper.setMessageHelper(messageHelper);
			SVHttpResponse response= httpHelper.doRequestWithTextHeaderAndResponse(url.getProtocol() + "://" + url.getHost() +":"+ (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/", requestTimeZone, user, password, SVHttpClassWorker.UrlMode.CAMERA, true, false, requestType, toQueryStringBody, isDigestAuth, toCanonicalizeString);
			String outputString = response.content;
			SVLog.log(TAG, "requestSetupTimeZone(): outputString = " + outputString);
			// Defaults that stay when the camera does not report SDREC264_SIZE1 or PREALMUSE.
			result.Sdrec264Size1 = 1;
			result.PreAlmUse = -1;
			String[] splitString;
			int i=0;

			for (String temp : response.result) {

				// Lines look like KEY,"value", so splitting on quotes gives the key plus comma in
				// [0] and the value in [1]; a non-numeric value throws and sends control to the
				// catch.
				splitString = temp.split("\"");

				if (splitString != null && splitString.length>0) {   


					if (splitString[0].equals("TIMEZONE,")){
						i++;
						if (splitString.length > 1) {
							result.timeZone = Integer.parseInt(splitString[1]);  
						}

					} else if (splitString[0].equals("STIME,")) {
						i++;
						if (splitString.length > 1) {
							result.stime =  Integer.parseInt(splitString[1]);

						}
					}else if (splitString[0].equals("PREALM_TIME,")) {
						i++;
						if (splitString.length > 1) {
							SVLog.log(TAG, "requestSetupTimeZone(): PREALM_TIME, array[0] = " + splitString[0] + ", array[1] = " + splitString[1]);
							result.preAlarmTime =  Integer.parseInt(splitString[1]);

						}

					} else if (splitString[0].equals("SDREC264_SIZE1,")) {
						i++;
						if (splitString.length > 1) {
							SVLog.log(TAG, "requestSetupTimeZone(): SDREC264_SIZE1, array[0] = " + splitString[0] + ", array[1] = " + splitString[1]);
							result.Sdrec264Size1 =  Integer.parseInt(splitString[1]);

						}
					}else if (splitString[0].equals("PREALMUSE,")) {
						i++;
						if (splitString.length > 1) {
							SVLog.log(TAG, "requestSetupTimeZone(): PREALMUSE, array[0] = " + splitString[0] + ", array[1] = " + splitString[1]);
							result.PreAlmUse =  Integer.parseInt(splitString[1]);
						}
					}
				}    
				// Stops after the fifth matching line; repeated keys also count toward the five.
				if (i > 4) {
					break;
				}
			} 
			SVLog.log(TAG, "requestSetupTimeZone = " + response.result);
			// Only an STIME of 2 makes the full response be read again for the summarize start and
			// end.
			if (result.stime == 2) {
				result.setSummarizeStart(response.result);
				result.setSummarizeEnd(response.result);
			}
			result.rsCode = response.code;
			return result;

		} catch (Exception e) {
			// 401 when the camera rejected the credentials, otherwise 0
			result.rsCode = authError[0];
			return result;
		}
	}

	/**
	 * An empty or null string yields the current time.
	 */
	public Date getMinusTimeZoneCameraAndLocalDateFromSTSPString(String rtspDate, int stime, int preAlarmTime) {
		if ((rtspDate != null) && (!rtspDate.isEmpty())) {
			Date realDate = getRealDateFromRTSPString(rtspDate, stime);
			TimeZone zone = TimeZone.getDefault();
			// preAlarmTime is added to getTime(), so it is in milliseconds.
			long targetMillis = realDate.getTime() + preAlarmTime;
			// The offset is taken at the instant reached by reading targetMillis as local wall
			// time. Example: at UTC+9, 32400000 ms is subtracted, moving the date nine hours
			// earlier.
			int localOffset = zone.getOffset(targetMillis - zone.getOffset(targetMillis));
			long datevalue = realDate.getTime() + preAlarmTime - localOffset;
			realDate = new Date(datevalue);
			// Formatting with local-zone getters and parsing back as UTC makes the local
			// wall-clock fields the UTC fields, cut to hundredths of a second.
			rtspDate = getRTSPStringFromRealDate(realDate);
			realDate = this.getLocalDateFromRTSPString(rtspDate);
			return realDate;
		}
		return new Date();
	}
	public Date getLocalDateFromMinusTimeZoneCameraAndLocalDate(Date date) {
		try {
			// Example: a local 13:41:00 becomes the string 20140801T134100.00Z and then 13:41:00
			// UTC.
			String rtspDate = getRTSPStringFromRealDate(date);
			Date localDate = this.getLocalDateFromRTSPString(rtspDate);
			return localDate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public String getStringFromMinusTimeZoneCameraAndLocalDate(Date date) {
		try {
			String rtspDate = getRTSPStringFromRealDate(date);
			return rtspDate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/*
	 * static method
	 */

	/*
	  Parses a string such as 20140801T134100 or 20140801T134100.00Z.
	  The year is passed to Date as it is, without subtracting 1900.
	*/
	public static Date getDateFromRTSPString(String rtspDate) {

		// Nothing is caught here, so a null string, a string under 15 characters or non-digit
		// fields throw to the caller.
		rtspDate = rtspDate.replace("Z", "").replace("T", " ");
		if ((rtspDate != null && !rtspDate.contains(".")  && rtspDate.length() < 15)|| (rtspDate != null && rtspDate.contains(".")  && rtspDate.length() < 18)) {
			rtspDate = "20" + rtspDate;
		}

		if ( rtspDate.length() < 18 ) {
			rtspDate = rtspDate.substring(0, 15) + ".00";
		}

		int year = Integer.parseInt(rtspDate.substring(0, 4));
		int month = Integer.parseInt(rtspDate.substring(4, 6)) - 1;
		int day = Integer.parseInt(rtspDate.substring(6, 8));
		int hours = Integer.parseInt(rtspDate.substring(9, 11));
		int minutes = Integer.parseInt(rtspDate.substring(11, 13));
		int seconds = Integer.parseInt(rtspDate.substring(13, 15));
		int millis = Integer.parseInt(rtspDate.substring(16, 18)) * 10;		
		Date result = new Date(year, month, day, hours, minutes, seconds);
		result = new Date(result.getTime() + millis);

		return result;
	}

	/**
	 * Any exception makes it return 0.
	 */
	public static int requestPreAlarmTime(Context context, String user) {
		int prealmTime = 0;
		try {
			String requestPreAlarmTime = "cgi-bin/setdata";
			SVLog.log(TAG, "requestPreAlarmTime() " + "requestPreAlarmTime=" + requestPreAlarmTime);     
			SVHttpResponse response = null;
			SVLog.log(TAG, "requestPreAlarmTime(): outputString = " + response.content);
			String[] splitString;
			int i=0;

			for (String temp : response.result) {
				// Takes the quoted value of each line containing PREALM_TIME and stops after the
				// second such line.
				if (temp.contains("PREALM_TIME")) {
					i++;
					splitString = temp.split("\"");

					if (splitString.length > 1) {
						prealmTime =  Integer.parseInt(splitString[1]);
					}
				}
				if (i > 1) {
					break;
				}
			} 
			SVLog.log(TAG, "requestPreAlarmTime = " + response.result);
			return prealmTime;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}



}
