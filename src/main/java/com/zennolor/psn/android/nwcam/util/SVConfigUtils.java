/*
 * Builds configuration objects for the camera SDK. deviceConfig reads one unit's connection
 * settings from the "PN" preferences, using keys that end with the unit number and taking either
 * the recorder keys or the camera keys, then decodes the stored user name and password. The live,
 * play and SD record builders copy their arguments straight into new SDK config objects.
 */
package com.zennolor.psn.android.nwcam.util;

import android.text.TextUtils;
import android.util.Base64;

import com.zennolor.psn.android.nwcam.helper.SVEncryption;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceType;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveMethod;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVPlayConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordInformation;

import java.util.Date;

public class SVConfigUtils {

    private static final String TAG = SVConfigUtils.class.getSimpleName();

    /**
     * Get device config with session type.
     *
     * @param unitNo     Camera list number to distinguish each camera configuration.
     * @param isRecorder Session type.
     * @return {@link IPVDeviceConfig} with configuration.
     */
    public static IPVDeviceConfig deviceConfig(int unitNo, boolean isRecorder) {
        int deviceType;
        int channel = 0;
        // Read for every unit but used only in the camera branch, where it decides between camera
        // and encoder.
        String ch = SVSpUtils.get("PN", "PCC" + unitNo, "");
        String host;
        int port;
        boolean ssl;
        boolean loginSsl;
        String user;
        String password;

        IPVDeviceConfig config = new IPVDeviceConfig();
        if (isRecorder) {
            SVLog.log(TAG, "Recorder");
            host = SVSpUtils.get("PN", "PHI" + unitNo, "");
            // The recorder port is parsed without a guard: a stored non-numeric value throws
            // NumberFormatException to the caller, while a missing one gives 80.
            port = Integer.parseInt(SVSpUtils.get("PN", "PHPI" + unitNo, "80"));
            ssl = SVSpUtils.get("PN", "PHSSL" + unitNo, false);
            // Login SSL is stored as an int; only 1 means true.
            loginSsl = SVSpUtils.get("PN", "PHLSSL" + unitNo, 0) == 1;
            user = SVSpUtils.get("PN", "PUNI" + unitNo, "");
            password = SVSpUtils.get("PN", "PPI" + unitNo, "");
            deviceType = IPVDeviceType.DEVICE_TYPE_RECORDER;
        } else {
            // Device type from model mode and channel setting
            if (SVSpUtils.get("PN", "PCMM" + unitNo, 0) == 3) {
                deviceType = IPVDeviceType.DEVICE_TYPE_ONVIF;
            } else {
                if (TextUtils.isEmpty(ch)) {
                    SVLog.log(TAG, "Camera");
                    deviceType = IPVDeviceType.DEVICE_TYPE_CAMERA;
                } else {
                    SVLog.log(TAG, "Encoder");
                    deviceType = IPVDeviceType.DEVICE_TYPE_ENCODER;
                    channel = Integer.parseInt(ch);
                }
            }
            host = SVSpUtils.get("PN", "PCHI" + unitNo, "");
            port = 80;
            // Unlike the recorder branch, a bad camera port falls back to 80, e.g. "abc" gives 80.
            try {
                port = Integer.parseInt(SVSpUtils.get("PN", "PCHPI" + unitNo, "80"));
            } catch (Exception e) {
            }
            ssl = SVSpUtils.get("PN", "PCSSL" + unitNo, false);
            // Login SSL is never set for the camera and encoder types.
            loginSsl = false;
            user = SVSpUtils.get("PN", "PCUNI" + unitNo, "");
            password = SVSpUtils.get("PN", "PCPI" + unitNo, "");
        }

        config.setDeviceType(deviceType);
        config.setHost(host);
        config.setPort(port);
        config.setChannel(channel);
        config.setSsl(ssl);
        config.setLoginSsl(loginSsl);
        // Stored credentials are Base64 (NO_WRAP) of SVEncryption output; if decoding or
        // decryption throws, the stored string is used as it is.
        if (!TextUtils.isEmpty(user)) {
            try {
                user = new String(SVEncryption.decrypt(Base64.decode(user.getBytes("UTF-8"), Base64.NO_WRAP)));
            } catch (Exception e) {
            }
        }
        config.setUser(user);
        if (!TextUtils.isEmpty(password)) {
            try {
                password = new String(SVEncryption.decrypt(Base64.decode(password.getBytes("UTF-8"), Base64.NO_WRAP)));
            } catch (Exception e) {
            }
        }
        config.setPassword(password);
        return config;
    }

    /**
     * Get device config with Recorder information.
     *
     * @deprecated Use {@link SVConfigUtils#deviceConfig(int, boolean)} instead.
     */
    @Deprecated
    public static IPVDeviceConfig deviceConfig(int unitNo) {
        // The recorder mode comes from the "PRF" flag; without it, false selects the camera
        // settings.
        return deviceConfig(unitNo, SVSpUtils.get("PN", "PRF", false));
    }

    /**
     * Get camera live config.
     */
    public static IPVLiveConfig liveConfig(int method, int streamNo, int jpegResolution, int jpegFramerate, boolean audioReceiveEnable, boolean useRTSP) {
        IPVLiveConfig config = new IPVLiveConfig();
        config.setMethod(method);
        config.setStreamNo(streamNo);
        config.setJpegResolution(jpegResolution);
        config.setJpegFramerate(jpegFramerate);
        config.setAudioReceiveEnable(audioReceiveEnable);
        // useRTSP is applied only for LIVE_METHOD_STREAM_CAMERA and is ignored for other methods.
        if (method == IPVLiveMethod.LIVE_METHOD_STREAM_CAMERA) {
            config.setAutoRtspModeEnable(useRTSP);
        }
        return config;
    }

    /**
     * Get camera play config.
     */
    public static IPVPlayConfig playConfig(int method, int ndrMode, int transcodeBitrate, int transcodeResolution, int transcodeFramerate, Date playFromDate,
                                           boolean audioReceiveEnable) {
        IPVPlayConfig config = new IPVPlayConfig();
        config.setMethod(method);
        config.setNdrMode(ndrMode);
        config.setTrascodeBitrate(transcodeBitrate);
        config.setTranscodeResolution(transcodeResolution);
        config.setTranscodeFramerate(transcodeFramerate);
        config.setPlayFromDate(playFromDate);
        config.setAudioReceiveEnable(audioReceiveEnable);
        return config;
    }

    /**
     * Get SD RecordInfo.
     */
    public static IPVSDRecordInformation sdPlayConfig(int recordNo, int sdrecStream, int recordType, String date, String time, Date newStartDate, Date newEndDate, boolean isH265,
                                                      boolean isCameraH265, String newDeviceStartTime, String alarmTypeRaw) {
        IPVSDRecordInformation sdRecordInformation = new IPVSDRecordInformation();
        sdRecordInformation.setRecordNo(recordNo);
        sdRecordInformation.setSdrecStream(sdrecStream);
        sdRecordInformation.setRecordType(recordType);
        // date becomes the "from" string and time the "to" string, next to the matching Date
        // range.
        sdRecordInformation.setDateStringFrom(date);
        sdRecordInformation.setDateStringTo(time);
        sdRecordInformation.setDateTimeFrom(newStartDate);
        sdRecordInformation.setDateTimeTo(newEndDate);
        sdRecordInformation.setRecordH265(isH265);
        sdRecordInformation.setCameraH265(isCameraH265);
        sdRecordInformation.setRawRecStart(newDeviceStartTime);
        sdRecordInformation.setRawAlarmType(alarmTypeRaw);
        return sdRecordInformation;
    }

}
