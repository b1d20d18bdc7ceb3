/*
 * Static helpers that send playback commands to a network recorder over HTTP, format the
 * timestamps those commands carry, scan H.264/H.265 byte streams, and handle small device, image
 * and string chores. Each playback command reads the host, port, credentials, UID and flags from
 * an IPVRecoderInfoEx. It builds a cgi-bin query, takes its TIMEF value from one of the getTIMEF
 * variants, and sends it once through a new SVHttpHelper wired to the caller's SVMessageHelper.
 * Most Transcode variants add TCODE=ON to that query, and only the two Transcode go-to commands
 * hand the SVHttpResponse back. The config-size scanners call the checkNALUType overloads to
 * classify the NAL unit after each start code; calls share no state apart from the static Random
 * used by randomString.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker.UrlMode;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVCommonHelper {

    private final static String TAG = SVCommonHelper.class.getSimpleName();

    /**
     * Jumps playback to targetTime. The gmt flag picks whether TIMEF is rendered in GMT or in the
     * device's default time zone, and this command alone among the plain ones adds BASECH=0. The
     * reply text is read and dropped.
     */
    public static void cmdGOTODATE(IPVRecoderInfoEx recoderInfo, Date targetTime, boolean gmt, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        // The current epoch milliseconds go into TEMP, so two otherwise identical commands sent at
        // different moments still produce different URLs.
        Date now = new Date();
        long temp = now.getTime();
        String timef;
        // Both branches give the same 14-character yyMMddHHmmss00 shape and differ only in time
        // zone, so a wrong flag shifts the target by the zone offset.
        if (gmt) {
            timef = getTIMEF(targetTime);
        } else {
            timef = getTIMEF_NoGMT(targetTime);
        }
        // The URL is relative; SVHttpHelper combines it with the ip, port and SSL flag given to
        // its constructor, and UrlMode.RECORDER is passed with every recorder command here.
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=GOTODATE&TIMEF=" + timef + "&SMOOTH=OFF&BASECH=0&TEMP=" + temp;

        SVHttpHelper httpHelper;
        // Any failure, from building the helper to the request itself, is printed and swallowed,
        // so the caller gets no return value or exception to show the command failed.
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the recorder to jump to its latest recording. No TIMEF is sent because the target is
     * chosen by the recorder, so this command takes no Date.
     */
    public static void cmdGOTOLAST(IPVRecoderInfoEx recoderInfo, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=GOTOLAST&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts forward playback at targetTime, with TIMEF always rendered in GMT through getTIMEF. A
     * null targetTime yields an empty TIMEF= value rather than an exception.
     */
    public static void cmdPLAY(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=PLAY&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops playback, still sending the GMT position as TIMEF. Unlike cmdTranscodePlaycmdSTOP it
     * neither sends TCODE=OFF nor raises a forced-logout message on timeout.
     */
    public static void cmdSTOP(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=STOP&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the BPLAY command at targetTime with a GMT TIMEF. It has the same form as cmdPLAY, and
     * only the PLAYCMD value differs.
     */
    public static void cmdBPLAY(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=BPLAY&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pauses playback, reporting the current position as a GMT TIMEF with the "00" suffix from
     * getTIMEF.
     */
    public static void cmdPAUSE(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=PAUSE&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a fast-forward command. A step of 0 leaves STEP out of the query, letting the recorder
     * apply whatever it uses when none is given; any other value, negative included, is sent as it
     * is.
     */
    public static void cmdFF(IPVRecoderInfoEx recoderInfo, int step, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "";
        // For example, step 0 gives "...&PLAYCMD=FF&TIMEF=...", while step 4 gives
        // "...&PLAYCMD=FF&STEP=4&TIMEF=...".
        if (step == 0) {
            url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=FF&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;
        } else {
            url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=FF&STEP=" + step + "&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;
        }
  
        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a rewind command. Unlike cmdFF, STEP is always present, so a step of 0 is sent as
     * STEP=0.
     */
    public static void cmdREW(IPVRecoderInfoEx recoderInfo, int step, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=REW&STEP=" + step + "&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips forward from targetTime. TIMEF comes from getTIMEF3, so its last two digits are the
     * first two millisecond digits rather than "00".
     */
    public static void cmdNEXTSKIP(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF3(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=NEXTSKIP&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips backward. TIMEF comes from getTIMEF, which always ends in "00", unlike the millisecond
     * form that cmdNEXTSKIP sends.
     */
    public static void cmdPREVSKIP(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=PREVSKIP&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Steps one frame forward. TIMEF keeps hundredths of a second through getTIMEF3, because
     * adjacent frames can fall within the same second.
     */
    public static void cmdNEXTFRAME(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF3(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=NEXTFRAME&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Steps one frame backward, using the same millisecond-bearing TIMEF as cmdNEXTFRAME.
     */
    public static void cmdPREVFRAME(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF3(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=PREVFRAME&TIMEF=" + timef + "&SMOOTH=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes the recorder's screen setting. This query carries no PLAYCMD and no TIMEF, only
     * SCREEN and TEMP, plus TCODE=ON when tcode is true.
     */
    public static void cmdSCREEN(IPVRecoderInfoEx recoderInfo, SVMessageHelper helper, int screen, boolean tcode) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&SCREEN=" + screen + "&TEMP=" + temp;
        // TCODE=ON is appended after TEMP, so parameter order differs from the transcode playback
        // commands, which place TCODE before TEMP.
        if (tcode) {
            url += "&TCODE=ON";
        }

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    

    /**
     * Transcoded version of cmdGOTODATE that also passes resolution, bitrate and frame rate. It
     * uses the header-returning request and hands the SVHttpResponse back, or null if any
     * exception was thrown.
     */
    public static SVHttpResponse cmdTranscodePlaycmdGOTODATE(IPVRecoderInfoEx recoderInfo, Date targetTime, boolean gmt, int tcResolution, int tcBitrate, int tcFramerate, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef;
        if (gmt) {
            timef = getTIMEF(targetTime);
        } else {
            timef = getTIMEF_NoGMT(targetTime);
        }
        // The frame rate is integer-divided by 10 before sending, so 150 becomes 15, 155 also
        // becomes 15, and anything below 10 becomes 0.
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=GOTODATE&TIMEF=" + timef + "&SMOOTH=OFF&TCODE=ON&TCRESOLUTION=" + tcResolution + "&TCBITRATE=" + tcBitrate + "&TCFRAMERATE=" + tcFramerate / 10 + "&BASECH=0&TEMP=" + temp;

        // Stays null when the helper cannot be built or the request throws, so callers must check
        // for null before reading it.
        SVHttpResponse response = null;
        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            response = httpHelper.doRequestWithTextHeaderAndResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Transcoded jump to the latest recording. It sends the same TCRESOLUTION, TCBITRATE and
     * divided-by-10 TCFRAMERATE as the GOTODATE form, with no TIMEF, and returns the response or
     * null.
     */
    public static SVHttpResponse cmdTranscodePlaycmdGOTOLAST(IPVRecoderInfoEx recoderInfo, int tcResolution, int tcBitrate, int tcFramerate, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=GOTOLAST&SMOOTH=OFF&TCODE=ON&TCRESOLUTION=" + tcResolution + "&TCBITRATE=" + tcBitrate + "&TCFRAMERATE=" + tcFramerate / 10 + "&TEMP=" + temp;

        SVHttpResponse response = null;
        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            response = httpHelper.doRequestWithTextHeaderAndResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Starts transcoded playback at a GMT targetTime with TCODE=ON. It sends no transcode
     * resolution, bitrate or frame rate, and the reply is dropped.
     */
    public static void cmdTranscodePLAY(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=PLAY&TIMEF=" + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends START or STOP to transcode.cgi. This differs from the hdrctl.cgi playback queries: it
     * carries no TEMP value and is logged through SVLog.translog before sending.
     */
    private static void cmdTranscode(String uid, boolean isStart, String username, String password, String ip, String port, boolean isSsl, boolean isEnableSDCardRecord, SVMessageHelper helper) {
        String url = "cgi-bin/transcode.cgi?UID=" + uid + "&CMD=" + (isStart ? "START" : "STOP");

        SVHttpHelper httpHelper;
        try {
            SVLog.translog(TAG, "TRANSCODE_URL cmdTranscode --> url:"+url);
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (!isStart) {
                helper.setMessageInfo(-999, "Force Logout");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only public way into cmdTranscode shown here, and it always passes isStart as false.
     * Each connection field is read straight from recoderInfo at call time.
     */
    public static void cmdTranscodeSTOP(IPVRecoderInfoEx recoderInfo, SVMessageHelper helper) {

        cmdTranscode(recoderInfo.getUID(),
                false,
                recoderInfo.getUsername(),
                recoderInfo.getPassword(),
                recoderInfo.getHostAddress(),
                recoderInfo.getPortNo(),
                recoderInfo.isSslMode(),
                recoderInfo.isEnableSDCardRecord(),
                helper);
    }

    /**
     * Stops transcoded playback with TCODE=OFF. It uses the header-returning request but discards
     * the result, so its only outward signal is the forced-logout message on timeout.
     */
    public static void cmdTranscodePlaycmdSTOP(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=STOP&TIMEF=" + timef + "&SMOOTH=OFF&TCODE=OFF&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextHeaderAndResponse(url, UrlMode.RECORDER);
        } catch (SocketTimeoutException e) {
            SVLog.debug(TAG, "exception cmdTranscodePlaycmdSTOP --> url:" + url + " " + e.getMessage());
            e.printStackTrace();
            helper.setMessageInfo(-999, "Force Logout");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Transcoded BPLAY at a GMT targetTime. It matches cmdBPLAY apart from the TCODE=ON parameter.
     */
    public static void cmdTranscodePlaycmdBPLAY(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=BPLAY&TIMEF=" + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Transcoded pause, reporting the position as a GMT TIMEF ending in "00".
     */
    public static void cmdTranscodePlaycmdPAUSE(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=PAUSE&TIMEF=" + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Transcoded fast-forward. The "&TIMEF=" prefix is built into timef here, but the step 0 rule
     * is the same as in cmdFF: STEP is left out only when step is 0.
     */
    public static void cmdTranscodePlaycmdFF(IPVRecoderInfoEx recoderInfo, int step, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        // Even with a null targetTime the key stays in place, giving "&TIMEF=" with an empty
        // value.
        String timef = "&TIMEF=" + getTIMEF(targetTime);
        String url = "";
        if (step == 0) {
            url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=FF" + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;
        } else {
            url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=FF&STEP=" + step + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;
        }
  
        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transcoded rewind. STEP is always sent, including STEP=0, to match cmdREW.
     */
    public static void cmdTranscodePlaycmdREW(IPVRecoderInfoEx recoderInfo, int step, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = "&TIMEF=" + getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=REW&STEP=" + step + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Transcoded skip forward using the millisecond-bearing getTIMEF3 form, as the non-transcoded
     * cmdNEXTSKIP does.
     */
    public static void cmdTranscodePlaycmdNEXTSKIP(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF3(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=NEXTSKIP&TIMEF=" + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Transcoded skip backward using getTIMEF, whose value ends in "00".
     */
    public static void cmdTranscodePlaycmdPREVSKIP(IPVRecoderInfoEx recoderInfo, Date targetTime, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = getTIMEF(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=PREVSKIP&TIMEF=" + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Transcoded single-frame step forward. When isRawFormat is true, TIMEF is left out entirely
     * rather than sent empty.
     */
    public static void cmdTranscodePlaycmdNEXTFRAME(IPVRecoderInfoEx recoderInfo, Date targetTime, boolean isRawFormat, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        // With isRawFormat false this yields "&TIMEF=" plus 14 digits; with it true the query goes
        // straight from PLAYCMD=NEXTFRAME to SMOOTH.
        String timef = isRawFormat ? "" : "&TIMEF=" + getTIMEF3(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=NEXTFRAME" + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Transcoded single-frame step backward, with the same isRawFormat rule as the NEXTFRAME form.
     */
    public static void cmdTranscodePlaycmdPREVFRAME(IPVRecoderInfoEx recoderInfo, Date targetTime, boolean isRawFormat, SVMessageHelper helper) {

        String uid = recoderInfo.getUID();
        String username = recoderInfo.getUsername();
        String password = recoderInfo.getPassword();
        String ip = recoderInfo.getHostAddress();
        String port = recoderInfo.getPortNo();
        boolean isSsl = recoderInfo.isSslMode();
        boolean isEnableSDCardRecord = recoderInfo.isEnableSDCardRecord();

        Date now = new Date();
        long temp = now.getTime();
        String timef = isRawFormat ? "" : "&TIMEF=" + getTIMEF3(targetTime);
        String url = "cgi-bin/hdrctl.cgi?UID=" + uid + "&PLAYCMD=PREVFRAME" + timef + "&SMOOTH=OFF&TCODE=ON&TEMP=" + temp;

        SVHttpHelper httpHelper;
        try {
            httpHelper = new SVHttpHelper(username, password, ip, port, isSsl, isEnableSDCardRecord);
            httpHelper.setMessageHelper(helper);
            httpHelper.doRequestWithTextResponse(url, UrlMode.RECORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * TIMEF=yymmddhhnnss00
     *
     * @param targetTime
     * @return
     */
    public static String getTIMEF(Date targetTime) {
        // In the documented format nn means minutes and the trailing 00 is fixed, so the result is
        // 12 formatted digits plus "00", 14 characters in all. A new SimpleDateFormat is built per
        // call, which keeps concurrent callers from sharing one formatter.
        String timef = "";

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        // Pinning GMT makes the string independent of the phone's zone setting; getTIMEF_NoGMT is
        // the same method without this line.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // A null date returns "", which callers splice into URLs as an empty TIMEF value.
        if (targetTime != null) {
            timef = formatter.format(targetTime) + "00";
        }

        return timef;
    }

    /**
     * Same 14-character yyMMddHHmmss00 output as getTIMEF, but rendered in the JVM's default time
     * zone. A null date returns "".
     */
    public static String getTIMEF_NoGMT(Date targetTime) {
        String timef = "";

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        if (targetTime != null) {
            timef = formatter.format(targetTime) + "00";
        }

        return timef;
    }

    /**
     * TIMEF=yymmddhhnnssmm
     *
     * @param targetTime
     * @return
     */
    public static String getTIMEF2(Date targetTime) {
        // Formats to 15 digits with three millisecond digits, then drops the last one, leaving 14
        // characters. For milliseconds 123 the tail is "12", which is the same string getTIMEF3
        // produces.
        String timef = "";

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (targetTime != null) {
            timef = formatter.format(targetTime);
            // Because yy and SSS are fixed-width, the formatted text is always 15 characters, so
            // length minus 1 is always 14.
            timef = timef.substring(0, timef.length() - 1);
        }

        return timef;
    }

    /**
     * Shorthand for getTIMEF on the current moment, in GMT.
     */
    public static String getTIMEF() {
        return getTIMEF(new Date());
    }

    /**
     * TIMEF=yymmddhhnnss followed by the first two millisecond digits.
     * yy:year mm:month dd:day hh:hour nn:min ss:sec
     *
     * @param targetTime
     * @return
     */
    public static String getTIMEF3(Date targetTime) {
        // Takes the first 14 characters of the 15-digit form, cutting off the final millisecond
        // digit. A time with milliseconds 987 ends in "98", and one with 5 milliseconds ends in
        // "00".
        String timef = "";

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (targetTime != null) {
            timef = formatter.format(targetTime);
            timef = timef.substring(0, 14);
        }

        return timef;
    }

    /**
     * The 62 characters randomString draws from: ten digits, then upper-case letters, then
     * lower-case letters.
     */
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "abcdefghijklmnopqrstuvwxyz";
    /**
     * A single Random shared by every caller of randomString; it is created once when the class
     * loads and never reseeded.
     */
    static Random rnd = new Random();
    /**
     * Thirty seconds expressed in milliseconds.
     */
    public static final int THUMBNAIL_TIMEOUT_MILLIS = 30000;

    /**
     * Reads a daylight saving time byte that follows the 00 07 00 0c pattern in the data.
     *
     * @param csPsiceEpg
     * @param updown index (0-3) of the byte to return
     * @return
     */
    public static int getSummerTime(byte[] csPsiceEpg, int updown) {
        // Reads a big-endian signed 16-bit length from bytes 2 and 3, searches within it for the
        // four-byte pattern, and returns the byte that sits 8 bytes after the pattern's first byte
        // plus updown. Example: with the pattern at indexes 10 to 13, i is 9 and the four
        // candidate bytes are at 18 to 21. The byte comes back signed, so values above 0x7F are
        // negative, and an updown outside 0 to 3 returns 0.
        int summerTime = 0;
        if (csPsiceEpg == null || csPsiceEpg.length < 4) {
            return summerTime;
        }
        byte[] startPtn = new byte[]{0x00, 0x07, 0x00, 0x0c};
        // The wrap starts at offset 2 with length 2, and getShort reads from that offset, so bytes
        // 0 and 1 are skipped and bytes 2 and 3 give totalLen.
        ByteBuffer buffer = ByteBuffer.wrap(csPsiceEpg, 2, 2);
        short totalLen = buffer.getShort();
        // The scan runs from i = 4 to totalLen - 5 and compares bytes i+1 to i+4, so the pattern
        // is searched for from index 5 onward. A totalLen of 8 or less, including a negative one,
        // means no iterations and a result of 0.
        for (int i = 4; i < totalLen - 4; i++) {
            byte[] dst = new byte[4];
            // This bounds check keeps the four-byte compare inside the array even when totalLen
            // claims more bytes than csPsiceEpg holds.
            if (csPsiceEpg.length - i - 1 >= 4) {
                System.arraycopy(csPsiceEpg, i + 1, dst, 0, dst.length);
                if (Arrays.equals(startPtn, dst)) {
                    byte[] dstSummerTime = new byte[4];
                    // The pattern was found but fewer than four bytes follow at i+9, so the method
                    // gives up with 0 instead of reading past the end.
                    if (csPsiceEpg.length - (i + 9) < dstSummerTime.length) {
                        return summerTime;
                    }
                    System.arraycopy(csPsiceEpg, i + 9, dstSummerTime, 0, dstSummerTime.length);
                    if (updown == 0) {
                        summerTime = dstSummerTime[0];
                    } else if (updown == 1) {
                        summerTime = dstSummerTime[1];
                    } else if (updown == 2) {
                        summerTime = dstSummerTime[2];
                    } else if (updown == 3) {
                        summerTime = dstSummerTime[3];
                    }
                    return summerTime;
                }
            }
        }
        return summerTime;
    }

    /**
     * Splits an FU header byte: bit 7 is S, bit 6 is E, bit 5 is R, and the low five bits are the
     * returned NAL type. For 0x85 the result is type 5 with S=1, E=0, R=0; the flags are written
     * into bitinfo only when it has exactly three slots.
     */
    public static int checkFUHeader(byte fuHeader, int[] bitinfo) {
        int naluType = (fuHeader & 0x1F);
        int bitS = (fuHeader & 0x80) >> 7;
        int bitE = (fuHeader & 0x40) >> 6;
        int bitR = (fuHeader & 0x20) >> 5;
        if (bitinfo != null && bitinfo.length == 3) {
            bitinfo[0] = bitS;
            bitinfo[1] = bitE;
            bitinfo[2] = bitR;
        }
        return naluType;
    }

    /**
     * Returns how many leading bytes of data[offset, offset+size) hold H.264 parameter sets,
     * measured to the first zero of the start code that opens the first NAL unit other than SPS,
     * PPS or AUD. Example: start codes opening SPS (0x67) at 0, PPS (0x68) at 20 and a slice
     * (0x65) at 30 return 30. A buffer whose first NAL is a slice returns 0.
     */
    public static int getConfigSizeH264(byte[] data, int offset, int size) {
        int pos = offset;
        int index = 0, sameByte = 0;
        boolean isFind = false;
        boolean hasSPS = false;

        while (size > 0) {
            // sameByte counts the current run of zero bytes, so both 00 00 01 and 00 00 00 01
            // start codes are recognised, and index backs up over the whole zero run.
            if (data[pos] == 0) {
                sameByte++;
            } else {
                // index is relative to offset, so a start code whose first zero sits at
                // data[offset] gives index 0.
                if (data[pos] == 1 && sameByte >= 2) {
                    index = pos - offset - sameByte;
                    isFind = true;
                }
                sameByte = 0;
            }

            pos++;
            size--;

            // After the 0x01, the next byte is the NAL header. If the buffer ends right after the
            // 0x01 the header is never read and the loop simply ends.
            if (isFind == true) {
                if (size > 0) {
                    switch (checkNALUType(data[pos])) {
                        case 0x07: //SPS
                        case 0x08: //PPS
                            hasSPS = true;
                            break;
                        case 0x09: //AUD
                            break;
                        default:
                            // A non-parameter NAL ends the scan. Once SPS or PPS has been seen,
                            // index marks where the configuration stops; otherwise 0 signals that
                            // the buffer does not start with configuration data.
                            if (hasSPS) {
                                return index;
                            } else {
                                return 0;
                            }
                    }

                    pos++;
                    size--;
                }

                isFind = false;
            }
        }

        // Reached only when no NAL unit other than SPS, PPS or AUD follows, so the whole scanned
        // range, the original size, counts as configuration.
        return pos - offset;
    }

    /**
     * H.265 form of getConfigSizeH264, where VPS, SPS and PPS (types 32 to 34) count as
     * configuration and AUD (35) is passed over. The type comes from the first of the two header
     * bytes: 0x40 gives 32, 0x42 gives 33, 0x26 gives 19, a slice that ends the scan. The return
     * rules match the H.264 version.
     */
    public static int getConfigSizeH265(byte[] data, int offset, int size) {
        int pos = offset;
        int index = 0, sameByte = 0;
        boolean isFind = false;
        boolean hasSPS = false;

        while (size > 0) {
            if (data[pos] == 0) {
                sameByte++;
            } else {
                if (data[pos] == 1 && sameByte >= 2) {
                    index = pos - offset - sameByte;
                    isFind = true;
                }
                sameByte = 0;
            }

            pos++;
            size--;

            if (isFind == true) {
                // Two bytes must remain because H.265 NAL headers are two bytes long, and both are
                // consumed after classification.
                if (size > 1) {
                    switch (checkNALUType(data[pos], data[pos + 1])) {
                        case 32: //VPS
                        case 33: //SPS
                        case 34: //PPS
                            hasSPS = true;
                            break;
                        case 35: //AUD
                            break;
                        default:
                            if (hasSPS) {
                                return index;
                            } else {
                                return 0;
                            }
                    }

                    pos += 2;
                    size -= 2;
                } else if (size == 1) {
                    pos++;
                    size--;
                }

                isFind = false;
            }
        }

        return pos - offset;
    }

    public static boolean isURLSchemeForHTTPS(String urlScheme) {
        boolean result = false;
        if (urlScheme != null) {
            if (urlScheme.startsWith("https")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Decodes a JPEG or other image at the largest power-of-two reduction that keeps both sides at
     * least 70 pixels after one more halving. For a 640x480 source, sampleSize goes 1 to 2 to 4
     * and stops because 480/4/2 = 60 < 70, giving roughly 160x120. A null imageBytes throws at the
     * first length access.
     */
    public static Bitmap scaleDownImage(byte[] imageBytes) {
        final int BASE_THUMBNAIL_WIDTH = 70;
        final int BASE_THUMBNAIL_HEIGHT = 70;
        int sampleSize = 1;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        
        // With inJustDecodeBounds only outWidth and outHeight are filled in and no pixels are
        // allocated, so the real decode below can size itself.
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bfo);
        Bitmap bitmap = null;

        // If either side is under 140 pixels the loop never runs and the image is decoded at full
        // size.
        while ((bfo.outWidth / sampleSize / 2) >= BASE_THUMBNAIL_WIDTH && (bfo.outHeight / sampleSize / 2) >= BASE_THUMBNAIL_HEIGHT) {
            sampleSize *= 2;
        }
        // A fresh Options object is used because the first one still has inJustDecodeBounds set,
        // which would make the second decode return no bitmap.
        bfo = new BitmapFactory.Options();
        bfo.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bfo);
        return bitmap;
    }

    /**
     * Reports the active network as 0 for none or not connected, 1 for WIFI, 2 for mobile and 99
     * for any other type name. Any exception, including a missing shared Context, also yields 0.
     */
    public static int isNetworkEnable() {
        try {
            Context context = SVSharedObjects.getSingletonObject().getContext();
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // A null active network means no connection at all; this early return also keeps
            // getTypeName from being called on null.
            if (info == null) {
                SVLog.log(TAG, "$$$$$ isNetworkEnable:no network");
                return 0;
            }
            if (info != null) {
                if (info.isConnected()) {
                    // Type names are compared ignoring case, so "WIFI" and "wifi" both map to 1.
                    if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                        SVLog.log(TAG, "$$$$$ isNetworkEnable:WIFI");
                        return 1;
                    } else if (info.getTypeName().equalsIgnoreCase("mobile")) {
                        SVLog.log(TAG, "$$$$$ isNetworkEnable:mobile");
                        return 2;
                    } else {
                        SVLog.log(TAG, "$$$$$ isNetworkEnable:other netowrk");
                        return 99;
                    }
                } else {
                    SVLog.log(TAG, "$$$$$ isNetworkEnable:no network");
                    return 0;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through the catch above, since every path inside the try returns.
        return 0;
    }

    /**
     * Builds the camera's base URL from its bookmark address or, failing that, from its host settings.
     *
     * @return the base URL, or null if none can be built
     */
    public static String getCameraAddress(IPVCameraInfoEx cameraInfo) {
        String cameraAddress = null;

        if (cameraInfo != null) {
            String bookMarkCameraAddress = cameraInfo.getBookmarkCamAddr();
            // Bookmarks of two characters or fewer, measured before quotes are stripped, are
            // ignored in favour of the host settings below.
            if (bookMarkCameraAddress != null && bookMarkCameraAddress.length() > 2) {
                cameraAddress = bookMarkCameraAddress.replace("\"", "");

                if (!SVCommonHelper.isFormatMaches("^https?://.*", cameraAddress)) {
                    cameraAddress = "http://" + cameraAddress;
                }

                if (cameraAddress != null) {
                    String endString = cameraAddress.substring(cameraAddress.length() - 4, cameraAddress.length()); // strip a trailing "/cam"
                    if (endString.equals("/cam")) {
                        cameraAddress = cameraAddress.substring(0, cameraAddress.length() - 4).trim();
                    }
                }
            }

            // Reached when there is no usable bookmark. The address is then built from host, SSL
            // flag and port, and a null host leaves the result null.
            if (cameraAddress == null) {
                String ip = cameraInfo.getHostAddress();

                if (ip != null) {
                    // The SSL flag chooses the scheme here, whereas a bookmark without a scheme
                    // always gets http.
                    String protocol = cameraInfo.isSslMode() ? "https" : "http";
                    cameraAddress = protocol + "://" + ip;

                    String portNo = cameraInfo.getPortNo();
                    if (portNo != null && !portNo.isEmpty()) {
                        cameraAddress = cameraAddress + ":" + portNo;
                    }

                }

            }
        }

        return cameraAddress;
    }

    /**
     * Uses Matcher.matches, so the pattern must cover the whole string, not just a prefix. The
     * regex is recompiled on every call.
     */
    private static boolean isFormatMaches(String formatString, String strTarget) {
        Pattern pat = Pattern.compile(formatString);
        Matcher mat = pat.matcher(strTarget);
        if (mat.matches() == false) {
            return false;
        }

        return true;
    }

    /**
     * Left-pads a string with padChar up to the given length.
     *
     * @param formatString
     * @param length
     * @param padChar
     * @return
     */
    public static String stringLPAD(String formatString, int length, String padChar) {
        // Pads with spaces through %Ns, then turns every space into padChar. stringLPAD("ab", 5,
        // "0") gives "000ab". Spaces already inside formatString are replaced as well, and a
        // string already at or over length comes back unpadded.
        return String.format("%" + length + "s", formatString).replace(" ", padChar);
    }

    /**
     * Each character is an independent draw from the 62-character AB set using the shared rnd. A
     * size of 0 returns "", and a negative size makes the StringBuilder constructor throw.
     */
    public static String randomString(final int sizeOfRandomString) {
        StringBuilder builder = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; i++) {
            builder.append(AB.charAt(rnd.nextInt(AB.length())));
        }
        return builder.toString();
    }

    //for login+session
    public static String getStringValueFromHTML(String xmlstr, String word) {
        // Extracts the value after "word=" in a query-like string, ending at the earliest of '&',
        // ';', '\n' or a space at position 2 or beyond. Example: "UID=123&x=1" with word "UID"
        // gives "123". A value with none of these delimiters after it, such as "UID=123" at the
        // very end, returns "".
        String value = "";
        int startIndex = -1;
        int endIndex = -1;

        if (xmlstr != null && word != null && xmlstr.length() >= word.length()) {

            // Takes the first occurrence of "word=" and returns "" when there is none.
            startIndex = xmlstr.indexOf(word + "=");
            if (startIndex < 0) {
                return value;
            }
            // startIndex now points at the '=' itself, which is why later substrings start at
            // startIndex + 1 and why every delimiter offset is counted from the '='.
            startIndex += word.length();

            // In the example the remainder is "=123&x=1", so '&' is at offset 4.
            endIndex = xmlstr.substring(startIndex).indexOf("&");
            if (endIndex > 0) {
            } else {
                endIndex = -1;
            }

            // A ';' replaces the current end only if it comes earlier, or if no '&' was found.
            int endIndex2 = xmlstr.substring(startIndex).indexOf(";");
            if (endIndex < 0 || ((endIndex2 > 0) && endIndex2 < endIndex)) {
                endIndex = endIndex2;
            }

            // The extra endIndex2 > 1 check ignores a space directly after the '=' when some other
            // delimiter has already been found.
            endIndex2 = xmlstr.substring(startIndex).indexOf(" ");
            if (endIndex < 0 || ((endIndex2 > 0) && endIndex2 < endIndex && endIndex2 > 1)) {
                endIndex = endIndex2;
            }

            endIndex2 = xmlstr.substring(startIndex).indexOf("\n");
            if (endIndex < 0 || ((endIndex2 > 0) && endIndex2 < endIndex)) {
                endIndex = endIndex2;
            }

            // With endIndex 4 in the example, substring(4, 7) yields "123". An end offset of 0 or
            // less leaves value as "".
            if (endIndex > 0) {
                value = xmlstr.substring(startIndex + 1, startIndex + endIndex);
            }

        }

        return value;
    }

    /**
     * Requests getuid from the camera and returns the response with the UID as its content.
     *
     * @param baseUrl
     * @param username
     * @param password
     * @param webstatus
     * @param needPreviousAction
     * @param vcodec
     * @param cameraType
     * @param helper
     * @return the response, or null on failure
     */
    public static SVHttpResponse doGetUid(String baseUrl, String username, String password, String webstatus, boolean needPreviousAction, String vcodec, int cameraType, SVMessageHelper helper) {
        // Calls cgi-bin/getuid on the camera and, on success, replaces the response content with
        // the UID text. If the UID is missing or not an integer, errorNo becomes -999, errorMsg
        // explains, and content becomes "". Any exception, including a non-numeric webstatus, is
        // printed and the method returns whatever result held, possibly null.
        SVHttpResponse result = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String chStr = "";

            // The channel is added only for cameraType 2 with a positive webstatus; "0" or
            // negative values send no ch parameter.
            if (cameraType == 2 && webstatus != null) {
                int ch = Integer.parseInt(webstatus);
                if (ch > 0) {
                    chStr = "&ch=" + webstatus;
                }
            }

            // page carries the current local time as yyyyMMddHHmmss, and reply=info is fixed.
            // vcodec is inserted as given, so null appears as the text "null".
            String getuidUrl = "cgi-bin/getuid?FILE=2&vcodec=" + vcodec + "&page=" + format.format(System.currentTimeMillis()) + "&reply=info" + chStr;

            SVHttpHelper2 httpHelper = new SVHttpHelper2();
            httpHelper.setMessageHelper(helper);

            result = httpHelper.doRequestWithTextHeaderAndResponse(baseUrl, getuidUrl, username, password, UrlMode.CAMERA, true, false, null, null, false, needPreviousAction);

            String uidStr = "";

            if (result != null) {
                SVLog.log(TAG, "doLogin#res.code=" + result.code);
                // The UID is pulled from the body with the same '=' and delimiter rules as
                // getStringValueFromHTML, then trimmed.
                uidStr = getStringValueFromHTML(result.content, "UID").trim();
            }

            int uidValue = -1;
            // Quotes are removed only for the integer check, so a quoted UID such as "\"42\""
            // passes but is returned with its quotes still on.
            if (uidStr != null && !uidStr.equals("")) {
                try {
                    uidValue = Integer.valueOf(uidStr.replace("\"", ""));
                } catch (NumberFormatException nfe) {
                    uidValue = -1;
                }
            }

            String uidRet = "";

            // -1 covers a blank UID, an unparsable one and a literal -1 returned by the camera.
            if (uidValue == -1) {
                result.errorNo = -999;
                result.errorMsg = "fail doLogin(UID=-1)";
            } else {
                uidRet = uidStr;
            }
            // Content is overwritten in both branches, so callers never see the raw getuid body
            // afterwards.
            result.content = uidRet;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under external storage and asks the media scanner to
     * index it. Because the method is static synchronized, calls are serialised on the class.
     * Failures of any kind are printed and swallowed, and a bitmap that fails to compress leaves
     * no partial file behind.
     */
    synchronized public static void outputPicture(Bitmap bitmap, int number) {
        Context context = SVSharedObjects.getSingletonObject().getContext();

        try {
            File dir = Environment.getExternalStorageDirectory();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            Date now = new Date();
            // The name combines a local-time stamp at second precision with number, so two calls
            // within one second differ only if they pass different numbers.
            String filename = "/boundary/jpg/bitmap" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + "_" + number + ".jpg";
            // The leading slash in filename does not escape dir, since File(parent, child) always
            // resolves the child under parent.
            File file = new File(dir, filename);
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            try {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }

            // compress returned false, so the incomplete file is deleted and an IOException is
            // raised to reach the shared handler below.
            if (isSuccess == false) {
                if (file.exists()) {
                    file.delete();
                }
                throw new IOException();
            }
            // The path passed to the scanner is rebuilt by string concatenation, giving the same
            // location as file; the null callback means completion is not observed.
            MediaScannerConnection.scanFile(context, new String[]{dir.toString() + "/" + filename}, new String[]{"image/jpeg", "image/jpg"}, null);

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A one-millisecond pause taken after every attempt, successful or not, while the class
        // lock is still held; an interrupt during it is swallowed.
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
        }
    }

    /**
     * H.264 NAL type from the low five bits of the header byte, for example 0x67 gives 7 and 0x65
     * gives 5.
     */
    public static int checkNALUType(byte data) {
        return (int) (data & 0x1F);
    }

    /**
     * H.265 NAL type from bits 1 to 6 of the first header byte, for example 0x40 gives 32 and 0x44
     * gives 34. data2 is accepted but never read.
     */
    public static int checkNALUType(byte data1, byte data2) {
        return (int) ((data1 & 0x7e) >> 1);
    }
    
    /**
     * Plain equality between two series codes.
     */
    public static boolean isRecoderCheck(int rcSeries, int series){
        return (rcSeries == series);
    }
    
    /**
     * True only for series value 4.
     */
    public static boolean isRecoderCheckNxSeries(int series){
        return (series == 4);
    }
    
}
