/*
 * Holds the integer codes that media play reports: 0 for success, then notification, warning and
 * error codes, grouped by the section comments. The tunnel interface's notifyMediaPlayEvent takes
 * one of these as its errorCode. IPVMediaSearchIo throws IPVException with ERROR_INTERNAL when it
 * has no search core, and with ERROR_SDRESULT_NOT_EXIST or ERROR_NOT_SUPPORT_OPERATION from
 * changeRequest. Its play-lock mapping also returns ERROR_DATE_CONVERSION_FAILURE. The codes are
 * plain int constants, so only their values matter and declaration order does not.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Result, notification and warning codes of media play.
 */
public class IPVMediaPlayResult {

    /** SUCCESS */
    public static final int SUCCESS = 0;

    // for Notification
    public static final int NOTIFY_DECRYPT_SUCCESS = -1301005301;
    /**
     * Decrypt success and failure are separate non-zero codes, so a test against SUCCESS (0) never
     * matches NOTIFY_DECRYPT_SUCCESS (-1301005301).
     */
    public static final int NOTIFY_DECRYPT_FAILURE = -1301005302;
    public static final int NOTIFY_SDRECORD_STATUS_ON = -1301005401;
    public static final int NOTIFY_SDRECORD_STATUS_OFF = -1301005402;
    public static final int NOTIFY_SDRECORD_STATUS_DISABLE = -1301005403;
    /**
     * The SD record result success code is a non-zero notification too, distinct from SUCCESS.
     */
    public static final int NOTIFY_SDRECORD_RESULT_SUCCESS = -1301005404;
    public static final int NOTIFY_SDRECORD_RESULT_FAILED = -1301005405;
    public static final int NOTIFY_DOWNLOAD_COMPLETE = -1301009010;
    /**
     * NOTIFY_TRANSCODE_OVERFLOW (-1301007104) and WARNING_TRANSCODE_OVERFLOW (-1302007105) are
     * different values, so a handler must test for the one its source actually reports.
     */
    public static final int NOTIFY_TRANSCODE_OVERFLOW = -1301007104;

    public static final int NOTIFY_HDD_PLAY_DELAY = -1301007201;

    // for warning
    public static final int WARNING_TRANSCODE_OVERFLOW = -1302007105;
    public static final int WARNING_TRANSCODE_UNDERFLOW = -1302007103;
    /**
     * CLEAR_TRANSCODE_OVERFLOW is listed among the warnings, with a value next to
     * WARNING_TRANSCODE_OVERFLOW (-1302007106 against -1302007105).
     */
    public static final int CLEAR_TRANSCODE_OVERFLOW = -1302007106;
    
    public static final int WARNING_PTZ_NOT_SUPPORT = -1302010011;
    public static final int WARNING_INVALID_PLAY_OPERATION = -1302011011;
    /** SDカード録画の要求に失敗。カメラ側のSDカードが無効な状態 */
    public static final int WARNING_SDREC_FAIL_SDCARD_DISABLED = -1302005411;
    /** SDカード録画の要求に失敗。カメラ側にSDカードが挿入されていない */
    public static final int WARNING_SDREC_FAIL_SDCARD_NOT_INSTALL = -1302005412;
    /** SDカード録画の要求に失敗。カメラ側のSDカードが手動録画に設定されていない */
    public static final int WARNING_SDREC_FAIL_NOT_MANUAL = -1302005413;
    /** SDカード録画の要求に失敗。カメラ側のSDカードが無効なフォーマット */
    public static final int WARNING_SDREC_FAIL_INVALID_FORMAT = -1302005414;
    public static final int WARNING_ATTATCH_VIEW_FAILED = -1303005901;

    /**
     * Transcode play doesn't available.
     */
    public static final int ERROR_TRANSCODE_PLAY_NOT_AVAILABLE = 1303007301;
    /** Illegal parameter exception */
    public static final int ERROR_PARAMETER = -1303000101;
    /** Incorrect device manager **/
    public static final int ERROR_INVALID_DEVICE_MANAGER = -1303001101;
    /** Incorrect camera **/
    public static final int ERROR_INVALID_CAMERA = -1303001103;

    /**
     * Errors of the current play state.
     */
    public static final int ERROR_NO_CAMERA_ID = -1303001201;
    /**
     * The play-state errors pair a NOW_ code with a NOT_ code for live, SD play, play, SD search
     * and SD lock. Listing order does not follow value order: ERROR_NOW_SDPLAY (-1303001205) comes
     * before ERROR_NOW_PLAY (-1303001204).
     */
    public static final int ERROR_STOPPED = -1303001202;
    public static final int ERROR_NOW_LIVE = -1303001203;
    public static final int ERROR_NOW_SDPLAY = -1303001205;
    public static final int ERROR_NOW_PLAY = -1303001204;
    public static final int ERROR_NOT_LIVE = -1303001211;
    public static final int ERROR_NOT_SDPLAY = -1303001213;
    public static final int ERROR_NOT_PLAY = -1303001212;
    public static final int ERROR_NOW_SDSEARCH   = -1303001232;
    public static final int ERROR_NOT_SDSEARCH = -1303001231;
    /**
     * IPVMediaSearchIo.changeRequest throws this when no current record has been set, before
     * anything reaches the core.
     */
    public static final int ERROR_SDRESULT_NOT_EXIST = -1303001233;
    public static final int ERROR_NOT_SDLOCKED = -1303001221;
    public static final int ERROR_NOW_SDLOCKED = -1303001222;
    public static final int ERROR_SDK_UNINITIALIZED = -1303001001;

    public static final int ERROR_NETWORK_INVALID = -1303002001;
    public static final int ERROR_NETWORK_CONNECTION = -1303002002;

    /**
     * Each certificate failure has its own code. IPVMediaSearchIo maps the core's matching codes
     * to IPVSDPlayLockResult constants, not to these.
     */
    public static final int ERROR_CERTIFICATE_FAIL_TRUSTED_CA = -1303002011;
    public static final int ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID = -1303002012;
    public static final int ERROR_CERTIFICATE_HOSTNAME_MISMATCH = -1303002013;

    public static final int ERROR_MAX_CONNECTION = -1303005001;

    /** An internal error happened. This error is not expected. */
    public static final int ERROR_INTERNAL = -1303999001;

    /**
     * Unsupported-codec errors give a general video code, then one code each for JPEG, MPEG, H264
     * and H265. The audio group from -1303005020 has the same shape for AAC, G711 and G726.
     */
    public static final int ERROR_NOT_SUPPORT_VIDEO = -1303005010;
    public static final int ERROR_NOT_SUPPORT_JPEG = -1303005011;
    public static final int ERROR_NOT_SUPPORT_MPEG = -1303005012;
    public static final int ERROR_NOT_SUPPORT_H264 = -1303005013;
    public static final int ERROR_NOT_SUPPORT_H265 = -1303005014;
    
    public static final int ERROR_NOT_SUPPORT_AUDIO = -1303005020;
    public static final int ERROR_NOT_SUPPORT_AAC = -1303005023;
    public static final int ERROR_NOT_SUPPORT_G711 = -1303005021;
    public static final int ERROR_NOT_SUPPORT_G726 = -1303005022;
    
    /**
     * Decode errors are separate from the NOT_SUPPORT codes above and from the
     * DECODER_NOT_AVAILABLE codes below, with one value per codec in each group.
     */
    public static final int ERROR_DECODE_VIDEO = -1303005030;
    public static final int ERROR_DECODE_H264 = -1303005033;
    public static final int ERROR_DECODE_H265 = -1303005034;

    public static final int ERROR_CAPTURE_IMAGE_NOT_EXIST = -1303005091;

    public static final int ERROR_DECODE_AUDIO = -1303005040;
    public static final int ERROR_DECODE_AAC = -1303005043;
    public static final int ERROR_DECODE_G726 = -1303005042;
    
    public static final int ERROR_DECODER_NOT_AVAILABLE_H264 = -1303005053;
    public static final int ERROR_DECODER_NOT_AVAILABLE_H265 = -1303005054;
    public static final int ERROR_DECODER_NOT_AVAILABLE_AAC = -1303005063;

    public static final int ERROR_NOT_SUPPORT_SDPLAY = -1303008002;
    /**
     * IPVMediaSearchIo.changeRequest throws this for the first and last record controls. Its
     * request method throws IPVSDRecordResult's constant of the same name instead, for next and
     * previous.
     */
    public static final int ERROR_NOT_SUPPORT_OPERATION = -1303008003;
    public static final int ERROR_NO_RECORD = -1303008001;

    public static final int ERROR_NOT_SUPPORT_FORMAT = -1303005101;

    public static final int ERROR_DEVICE_DISCONNECT = -1303005501;
    /** ERROR Date conversion failure*/
    public static final int ERROR_DATE_CONVERSION_FAILURE = -1303005201;

    public static final int NOTIFY_LIVE_MODE_CHANGE_RTSP = -1303006003;
    /** Download停止 */
    public static final int ERROR_DOWNLOAD_STOP = -1303009020;

    public static final int ERROR_LIVE_NOT_TRANSMIT = -1303006001;
    public static final int ERROR_LIVE_MODE_NOT_RTSP = -1303006002;
    
    /**
     * Keep-alive failures are split into a RESP_NG code and a SEND_FAIL code, for the main channel
     * here and for audio at -1303006021 and -1303006022.
     */
    public static final int ERROR_KEEP_ALIVE_RESP_NG = -1303006011;
    public static final int ERROR_KEEP_ALIVE_SEND_FAIL = -1303006012;

    public static final int ERROR_KEEP_ALIVE_AUDIO_RESP_NG = -1303006021;
    public static final int ERROR_KEEP_ALIVE_AUDIO_SEND_FAIL = -1303006022;
}
