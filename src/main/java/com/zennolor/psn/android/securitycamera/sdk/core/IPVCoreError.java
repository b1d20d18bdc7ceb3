/*
 * Defines the core SDK's integer result codes as constants grouped in numeric bands. The hundreds
 * hold parameter and device codes, the 1000s environment and state, and the 2000s network and
 * certificate. The 4000s hold recorder and device codes; the 5000s hold connection limit, media,
 * decrypt, SD record, date, RTP and view codes. Streaming sits in the 6000s, transcode in the
 * 7000s, SD playback in the 8000s and download in the 9000s. Zero means success and no value
 * appears twice. Declaration order does not follow numeric order, and notices and warnings share
 * the number space with errors.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

/**
 * Every field is a public static final int set from a literal, so Java copies the value into each
 * class that reads it. A changed number reaches callers only after they are recompiled.
 */
public class IPVCoreError {
    //----------------------------------------------------------------------------------------------
    // Base error
    //----------------------------------------------------------------------------------------------
    public static final int SUCCESS                                 = 0;

    //----------------------------------------------------------------------------------------------
    // Parameter error
    //----------------------------------------------------------------------------------------------
    /** Parameter incorrect. */
    public static final int ERROR_PARAMETER                         =   101;
    /** Device is not support */
    public static final int ERROR_DEVICE_NOT_SUPPORT                =   201;

    //----------------------------------------------------------------------------------------------
    // Environment error
    //----------------------------------------------------------------------------------------------
    public static final int ERROR_SDK_UNINITIALIZED                 =  1001;
    /**
     * The 1100s cover an invalid manager, device or camera in 1101–1103 and connection state in
     * 1110–1111, leaving 1104–1109 unassigned.
     */
    public static final int ERROR_INVALID_DEVICE_MANAGER            =  1101;
    public static final int ERROR_INVALID_DEVICE                    =  1102;
    public static final int ERROR_INVALID_CAMERA                    =  1103;

    public static final int ERROR_STATUS_CONNECTED                  =  1110;
    public static final int ERROR_STATUS_DISCONNECTED               =  1111;
    /** No cameraID is registered */
    public static final int ERROR_NO_CAMERA_ID                      =  1201;
    /**
     * NOW_ codes 1203–1205 and NOT_ codes 1211–1213 list live, play and SD play in the same order.
     * Each NOT_ value is therefore its NOW_ partner plus 8, e.g. 1204 and 1212 for play.
     */
    public static final int ERROR_STOPPED                           =  1202;
    public static final int ERROR_NOW_LIVE                          =  1203;
    public static final int ERROR_NOW_PLAY                          =  1204;
    public static final int ERROR_NOW_SDPLAY                        =  1205;
    /** Failed to connect during live streaming. */
    public static final int ERROR_NOT_LIVE                          =  1211;
    /** Failed to play live streaming. */
    public static final int ERROR_NOT_PLAY                          =  1212;
    public static final int ERROR_NOT_SDPLAY                        =  1213;

    /**
     * SD lock and SD search pairs put NOT_ one below NOW_ (1221/1222, 1231/1232), the reverse of
     * the pairs above. 1233 follows the search pair.
     */
    public static final int ERROR_NOT_SDLOCKED                      =  1221;
    public static final int ERROR_NOW_SDLOCKED                      =  1222;
    public static final int ERROR_NOT_SDSEARCH                      =  1231;
    public static final int ERROR_NOW_SDSEARCH                      =  1232;
    public static final int ERROR_SDRESULT_NOT_EXIST                =  1233;

    //----------------------------------------------------------------------------------------------
    // Network error
    //----------------------------------------------------------------------------------------------
    /** Network is invalid */
    public static final int ERROR_NETWORK_INVALID                   =  2001;
    /** Connection to camera failed */
    public static final int ERROR_NETWORK_CONNECTION                =  2002;
    /** Connection error (SSL/TLS)*/
    public static final int ERROR_NETWORK_SSL_CONNECTION            =  2003;

    /**
     * IPVWebAPIRequest.execute compares the certificate manager's result against these three after
     * an IOException and translates each into an IPVAlarmServiceResult code. Any other nonzero
     * value becomes a generic connection error, so a new certificate code also needs a branch
     * there.
     */
    public static final int ERROR_CERTIFICATE_FAIL_TRUSTED_CA       = 2011;
    public static final int ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID  = 2012;
    public static final int ERROR_CERTIFICATE_HOSTNAME_MISMATCH     = 2013;

    //----------------------------------------------------------------------------------------------
    // Recorder error
    //----------------------------------------------------------------------------------------------
    /** Exceeded maximum number of login users */
    public static final int ERROR_RECORDER_MAX_USER                 =  4001;
    /** Login authentication error */
    public static final int ERROR_RECORDER_AUTHENTICATION           =  4002;
    public static final int ERROR_RECORDER_HOST_AUTH                =  4004;
    public static final int ERROR_RECORDER_CONFIG_MODE             =  4006;
    public static final int ERROR_RECORDER_MEASUREMENT				=  4007;

    /**
     * 4014–4017 continue the recorder band in order, but 4012 is declared after them and 4003,
     * 4005, 4008–4011 and 4013 are unassigned. Search the class by value, not by position, before
     * picking a new code.
     */
    public static final int ERROR_RECORDER_IP_CONFIG                =  4014;
    public static final int ERROR_RECORDER_CONFIG_CHANGE            =  4015;
    public static final int ERROR_RECORDER_POWER_DOWN               =  4016;
    public static final int ERROR_RECORDER_NO_CONFIG                =  4017;

    /** Error of PlayOnly mode */
    public static final int ERROR_RECORDER_PLAY_ONLY_MODE           =  4012;
    /** Failed to change the setting */
    public static final int ERROR_RECORDER_CHANGE_SETTING           =  4102;

    public static final int ERROR_CAMERA_AUTHENTICATION             =  4201;

    /** Device type is incorrect */
    public static final int ERROR_DEVICE_TYPE                       =  4401;
    /** Logout process fail */
    public static final int ERROR_RECORDER_LOGOUT                   =  4101;
    /**
     * LOGOUT has no ERROR_ prefix yet shares the 4000s with recorder errors. ERROR_RECORDER_LOGOUT
     * (4101) is declared just above it but is numerically below ERROR_RECORDER_CHANGE_SETTING
     * (4102).
     */
    public static final int LOGOUT                                  =  4801;

    public static final int ERROR_MAX_DEVICES                       =  4311;

    /**
     * 5001 is the only connection-limit code in the 5000s. Every other value there belongs to the
     * media, decrypt, SD record, date, RTP or view groups.
     */
    public static final int ERROR_MAX_CONNECTION        			=  5001;

    //----------------------------------------------------------------------------------------------
    // Layer use error (data / video)
    //----------------------------------------------------------------------------------------------
    public static final int ERROR_NOT_SUPPORT_FORMAT                =  5101;

    /**
     * Media codes put the case in the tens digit and the codec in the units. Tens 1 and 2 mean
     * unsupported video and audio, 3 and 4 a failed decode, and 5 and 6 an unavailable decoder.
     * Unit 0 is the generic case, and a codec keeps its unit across groups, e.g. H264 ends in 3 in
     * 5013, 5033 and 5053.
     */
    public static final int ERROR_NOT_SUPPORT_VIDEO                 =  5010;
    public static final int ERROR_NOT_SUPPORT_JPEG                  =  5011;
    public static final int ERROR_NOT_SUPPORT_MPEG                  =  5012;
    public static final int ERROR_NOT_SUPPORT_H264                  =  5013;
    public static final int ERROR_NOT_SUPPORT_H265                  =  5014;

    public static final int ERROR_DECODE_VIDEO                      =  5030;
    public static final int ERROR_DECODE_H264                       =  5033;
    public static final int ERROR_DECODE_H265                       =  5034;

    public static final int ERROR_NOT_SUPPORT_AUDIO                 =  5020;
    public static final int ERROR_NOT_SUPPORT_G711                  =  5021;
    public static final int ERROR_NOT_SUPPORT_G726                  =  5022;
    public static final int ERROR_NOT_SUPPORT_AAC                   =  5023;
    public static final int ERROR_DECODE_AUDIO                      =  5040;
    public static final int ERROR_DECODE_G726                       =  5042;
    public static final int ERROR_DECODE_AAC                        =  5043;

    public static final int ERROR_DECODER_NOT_AVAILABLE_H264        =  5053;
    public static final int ERROR_DECODER_NOT_AVAILABLE_H265        =  5054;
    public static final int ERROR_DECODER_NOT_AVAILABLE_AAC         =  5063;

    //----------------------------------------------------------------------------------------------
    // Rtp level error
    //----------------------------------------------------------------------------------------------
    public static final int ERROR_DEVICE_DISCONNECT                 =  5501;

    //----------------------------------------------------------------------------------------------
    // RTSP Error
    //----------------------------------------------------------------------------------------------
    public static final int ERROR_LIVE_NOT_TRANSMIT                 =  6001;
    /**
     * 6002 is an error and 6003 is a notice, side by side, so the prefix rather than the range
     * tells them apart.
     */
    public static final int ERROR_LIVE_MODE_NOT_RTSP                =  6002;
    public static final int NOTIFY_LIVE_MODE_CHANGE_RTSP            =  6003;

    /**
     * The tens digit separates the plain keep-alive pair 6011/6012 from the audio pair 6021/6022.
     * The units digit separates a bad response (1) from a failed send (2).
     */
    public static final int ERROR_KEEP_ALIVE_RESP_NG                =  6011;
    public static final int ERROR_KEEP_ALIVE_SEND_FAIL              =  6012;
    public static final int ERROR_KEEP_ALIVE_AUDIO_RESP_NG          =  6021;
    public static final int ERROR_KEEP_ALIVE_AUDIO_SEND_FAIL        =  6022;

    //----------------------------------------------------------------------------------------------
    // Transcode Error
    //----------------------------------------------------------------------------------------------
    public static final int ERROR_TRANSCODE_PLAY_NOT_AVAILABLE      =  7301;
    /**
     * Declared as 7106, 7104, 7103, 7105. Sorted, 7103 is the underflow warning, 7104 and 7105 the
     * overflow notice and warning, and 7106 clears the overflow.
     */
    public static final int CLEAR_TRANSCODE_OVERFLOW                =  7106;
    public static final int NOTIFY_TRANSCODE_OVERFLOW               =  7104;
    public static final int WARNING_TRANSCODE_UNDERFLOW             =  7103;
    public static final int WARNING_TRANSCODE_OVERFLOW              =  7105;

    public static final int NOTIFY_HDD_PLAY_DELAY                   =  7201;

    /**
     * SD playback codes run from 8001 to 8004, but 8001 is declared third.
     */
    public static final int ERROR_NOT_SUPPORT_SDPLAY                =  8002;
    public static final int ERROR_NOT_SUPPORT_OPERATION             =  8003;
    public static final int ERROR_NO_RECORD                         =  8001;
    public static final int ERROR_NOT_PERMIT_SDPLAY                 =  8004;

    //----------------------------------------------------------------------------------------------
    // Download Error
    //----------------------------------------------------------------------------------------------
    public static final int ERROR_DOWNLOAD_STOP                     =  9020;
    /**
     * Declared as 9020 then 9010, so the stop error sits numerically above the completion notice.
     */
    public static final int NOTIFY_DOWNLOAD_COMPLETE                =  9010;

    //----------------------------------------------------------------------------------------------
    // Camera Error
    //----------------------------------------------------------------------------------------------
    public static final int WARNING_PTZ_NOT_SUPPORT                 =  10011;

    //----------------------------------------------------------------------------------------------
    // Play SDK common Error
    //----------------------------------------------------------------------------------------------
    public static final int WARNING_INVALID_PLAY_OPERATION          =  11011;

    //----------------------------------------------------------------------------------------------
    // Decryption Error
    //----------------------------------------------------------------------------------------------
    public static final int NOTIFY_DECRYPT_SUCCESS                  =  5301;
    /**
     * Decrypt success and failure are both NOTIFY_ codes, 5301 and 5302, so a successful decrypt
     * reports a nonzero value rather than SUCCESS.
     */
    public static final int NOTIFY_DECRYPT_FAILURE                  =  5302;

    /**
     * 5401–5405 give SD recording status and outcome, and 5411–5414 the warnings for a failed
     * recording. The warnings start ten above the status group, so the two never overlap.
     */
    public static final int NOTIFY_SDRECORD_STATUS_ON				=  5401;
    public static final int NOTIFY_SDRECORD_STATUS_OFF				=  5402;
    public static final int NOTIFY_SDRECORD_STATUS_DISABLE			=  5403;
    public static final int NOTIFY_SDRECORD_RESULT_SUCCESS			=  5404;
    public static final int NOTIFY_SDRECORD_RESULT_FAILED			=  5405;
    public static final int WARNING_SDREC_FAIL_SDCARD_DISABLED		=  5411;
    public static final int WARNING_SDREC_FAIL_SDCARD_NOT_INSTALL	=  5412;
    public static final int WARNING_SDREC_FAIL_NOT_MANUAL			=  5413;
    public static final int WARNING_SDREC_FAIL_INVALID_FORMAT		=  5414;

    //----------------------------------------------------------------------------------------------
    // DateFormatting Error
    //----------------------------------------------------------------------------------------------
    public static final int ERROR_DATE_CONVERSION_FAILURE           =  5201;

    //----------------------------------------------------------------------------------------------
    // View Error
    //----------------------------------------------------------------------------------------------
    public static final int WARNING_ATTATCH_VIEW_FAILED             =  5901;

    //----------------------------------------------------------------------------------------------
    // Unpredicted Error
    //----------------------------------------------------------------------------------------------
    /** Internal error format */
    public static final int ERROR_INTERNAL                          = 999001;
    /**
     * 999001 and 1000001 lie outside every band above, so range checks by thousands will not catch
     * them. Both still fit well within int.
     */
    public static final int CODE_APP_ENTER_BACKGROUND               = 1000001;
}
