/*
 * Turns error conditions into SVMessageInfo records of code, message and extra text, and hands
 * each one to a single registered listener. Every public setter funnels into setMessageInfo(code,
 * msg, other), which builds a new record and drops it silently when no listener is set. The codes
 * group the callers: -999 for SDK and keep-alive errors, -300 for login errors, -400 for HTTPS
 * problems and -500 for HTTP status errors. When SVKeepAlive reports through this class, the
 * listener runs on SVKeepAlive's Timer thread.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

public class SVMessageHelper {
    private static final String TAG = SVMessageHelper.class.getSimpleName();

    public static final int SSL_RESULT_START = 2011;

    public static final int ERR_OTHER = 0;
    public static final int ERR_CONNECT = 1;
    public static final int ERR_H264_FORMAT = 2;
    public static final int ERR_OTHER_USER_OPERATED = 3;
    public static final int ERR_NO_RECORD = 4;
    public static final int ERR_REC_FORMAT = 5;
    public static final int ERR_NOT_SUPPORT_SD = 6;
    public static final int ERR_H265_CODEC = 7;
    public static final int ERR_H264_CODEC = 10;
    public static final int ERR_H265_FORMAT = 11;
    public static final int ERR_JPEG_FORMAT = 12;
    public static final int ERR_MPEG_FORMAT = 13;
    public static final int ERR_LIVE_NOT_TRANSMIT = 14;
    public static final int ERR_LIVE_MODE_NOT_RSTP = 15;
    public static final int ERR_AAC_FORMAT = 24;
    /**
     * START equals the first certificate code and ERR_CERTIFICATE_END the last, which gives the
     * inclusive range 61 to 63.
     */
    public static final int ERR_CERTIFICATE_START = 61;
    public static final int ERR_CERTIFICATE_FAIL_TRUSTED_CA = 61;
    public static final int ERR_CERTIFICATE_EXPIRED_OR_NOT_VALID = 62;
    public static final int ERR_AUDIO_REC_FORMAT = 21;
    public static final int ERR_G711_FORMAT = 22;
    public static final int ERR_G726_FORMAT = 23;

    public static final int ERR_AAC_CODEC = 31;
    public static final int ERR_NOT_SUPPORT_FORMAT = 40;
    public static final int ERR_TRANSCODE_PLAY_NOT_AVAILABLE = 50;

    public static final int ERR_CERTIFICATE_END = 63;
    public static final int ERR_CERTIFICATE_HOSTNAME_MISMATCH = 63;




    public static final int ERROR_LOGIN_NO_1 = 1;
    public static final int ERROR_LOGIN_NO_2 = 2;
    public static final int ERROR_LOGIN_NO_4 = 4;
    public static final int ERROR_LOGIN_NO_6 = 6;
    public static final int ERROR_LOGIN_NO_7 = 7;
    public static final int ERROR_LOGIN_NO_12 = 12;
    public static final int ERROR_LOGIN_NO_14 = 14;
    public static final int ERROR_LOGIN_NO_15 = 15;
    public static final int ERROR_LOGIN_NO_16 = 16;
    public static final int ERROR_LOGIN_NO_17 = 17;

    public static final int ERROR_LOGIN_NO_97 = 97;
    public static final int ERROR_LOGIN_NO_100 = 100;

    /**
     * Holds one listener only; setting a new one replaces the old, and setting null stops
     * delivery.
     */
    private SVMessageHelperListener listener;
    public interface SVMessageHelperListener{
        void notifyMessageInfo( SVMessageInfo info );
    }

    public void setSVMessageHelperListener( SVMessageHelperListener clostener ){
        listener = clostener;
    }

    /**
     * Sends an empty string as other.
     */
    public void setMessageInfo( int code, String msg ){
        setMessageInfo( code, msg, "" );
    }

    public void setMessageInfo( int code, String msg, String other ){
        SVMessageInfo info = new SVMessageInfo();
        info.code = code;
        info.msg = msg;
        info.other = other;
        if( listener != null ){
            listener.notifyMessageInfo( info );
        }
    }

    /**
     * Format errors keep the default message Codec Error and put the format name in other, so
     * ERR_H265_FORMAT gives (-999, Codec Error, H265); the other listed errors set their own
     * message and leave other empty.
     */
    public void setErrorMessage(int errorCode){
        String code = "";
        String message = "Codec Error";
        switch(errorCode){
            case ERR_CONNECT:
                message = "Connection error";
                break;
            case ERR_H264_CODEC:
                message = "There is no H.264 codec available.";
                break;
            case ERR_H265_CODEC:
                message = "H.265 recording format is not supported by this OS version.";
                break;
            case ERR_H264_FORMAT:
                code = "H264";
                break;
            case ERR_H265_FORMAT:
                code = "H265";
                break;
            case ERR_JPEG_FORMAT:
                code = "JPEG";
                break;
            case ERR_MPEG_FORMAT:
                code = "MPEG";
                break;
            case ERR_NO_RECORD:
                message = "No Recorded data";
                break;
            case ERR_REC_FORMAT:
                code = "VIDEO";
                break;
            case ERR_NOT_SUPPORT_SD:
                message = "No Support The SD Memory Card.";
                break;
            case ERR_LIVE_NOT_TRANSMIT:
                message = "no live stream.";
                break;
            case ERR_LIVE_MODE_NOT_RSTP:
                message = "live mode is not RSTP.";
                break;
            case ERR_OTHER_USER_OPERATED:
                message = "The other user is currently operating.\\nPlease try again later.";
                break;
            case ERR_AAC_CODEC:
                message = "There is no AAC codec available.";
                break;
            case ERR_AUDIO_REC_FORMAT:
                code = "AUDIO";
                break;
            case ERR_G711_FORMAT:
                code = "G711";
                break;
            case ERR_G726_FORMAT:
                code = "G726";
                break;
            case ERR_AAC_FORMAT:
                code = "ACC";
                break;
            case ERR_NOT_SUPPORT_FORMAT:
                code = "FORMAT";
                break;
            case ERR_TRANSCODE_PLAY_NOT_AVAILABLE:
                message = "Transcode play not available.";
                break;
            // Codes with no case, such as ERR_OTHER or the certificate codes 61 to 63, return here
            // and notify nothing.
            default:
                return;
        }
        setMessageInfo( -999, message, code );
    }

    /**
     * Unlike setErrorMessage, this always notifies: an unlisted number such as ERROR_LOGIN_NO_100
     * keeps Unknown error and is still sent with code -300.
     */
    public void setErrorLoginMessage(int errorno ){
        String msg = "Unknown error";
        switch( errorno ){
            case ERROR_LOGIN_NO_1:
                msg = "Number of users exceeded";
                break;
            case ERROR_LOGIN_NO_2:
                // getResistingFlag returns false, so this case always gets the authentication
                // text.
                msg = getResistingFlag()?
                        "Connection error\\nPlease check user name and password."
                        :
                        "Authentication error (incorrect username or password)";
                break;
            case ERROR_LOGIN_NO_4:
                msg = "Host Authentication error";
                break;
            case ERROR_LOGIN_NO_6:
                msg = "Not available,\\nunder  \\\"Transition of configuration screen\\\".";
                break;
            case ERROR_LOGIN_NO_7:
                msg = "Not available,\\nin calculating the recording capacity.";
                break;
            case ERROR_LOGIN_NO_12:
                msg = "Not available,\\nunder \\\"Playback-only mode\\\".";
                break;
            case ERROR_LOGIN_NO_14:
                msg = "Not available,\\nunder \\\"Easy IP configuration\\\".";
                break;
            case ERROR_LOGIN_NO_15:
                msg = "Not available,\\nin configurating.";
                break;
            case ERROR_LOGIN_NO_16:
                msg = "Not available,\\nunder power supply error.";
                break;
            case ERROR_LOGIN_NO_17:
                msg = "Connection error.\\nPlease check device type.";
                break;
            case ERROR_LOGIN_NO_97:
                msg = "Forbidden";
                break;
        }
        setMessageInfo( -300, msg, "" );
    }

    public void setErrorSSLMessage( int certificateError ) {
        String code = "";
        // 0 means there is no certificate code, so other stays empty; any other value is sent as
        // decimal text, so 62 gives other "62".
        if( certificateError != 0 ){
            code = Integer.toString( certificateError );
        }
        setMessageInfo( -400,
                "is not connected.\\nPlease check HTTPS network conditions.",
                code );
    }
    public void setErrorHttpResponse( int errorCode ) {
        // The status number goes in msg, not other, so 404 is sent as msg "404" with code -500.
        setMessageInfo( -500, Integer.toString( errorCode ) );
    }

    public void setInternalError( String stack ){
        // The stack text goes in other, next to a fixed message.
        setMessageInfo( -999, "Internal Error", stack );
    }

    private boolean getResistingFlag(){
        return false;
    }
}
