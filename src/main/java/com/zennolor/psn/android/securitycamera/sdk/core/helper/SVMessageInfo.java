/*
 * Collects the SDK's fixed message texts as string constants and defines a small mutable record of
 * a numeric code, a message and an extra text. The constants fall into groups: non-error notices,
 * forced logout, connection and keep-alive logouts, codec and live-stream failures, registration
 * and login failures, missing recordings and SD card support. Nothing in the class fills the three
 * instance fields; callers set and read them directly.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

/**
 * Class use for keep all message of SDK.
 */
public class SVMessageInfo {
	// non error
	public static final String NONE_MSG = "";
	public static final String MEDIA_PLAY_REACHED_END = "Media play reached the end";

	// force
	public static final String FORCE_LOGOUT = "Force Logout";

	// error message
	public static final String ERROR_CONNECT_MESSAGE = "Connection error";
	/**
	 * The three keep-alive texts differ only in the stated reason for the logout: another terminal
	 * logging in, a changed recorder setting, or a connection error.
	 */
	public static final String ERROR_KEEPALIVE_MESSAGE_CASE_1 = "Logout because another terminal login";
	public static final String ERROR_KEEPALIVE_MESSAGE_CASE_2 = "Logout because recorder setting is changed";
	public static final String ERROR_KEEPALIVE_MESSAGE_CASE_3 = "Logout because connection error";
	public static final String ERROR_CODEC = "Codec Error";
	public static final String ERROR_CODEC_MESSAGE_H265 = "H.265 recording format is not supported by this OS version.";
	public static final String ERROR_CODEC_MESSAGE_H264_NOT_AVAILABLE = "There is no H.264 codec available.";
	public static final String ERROR_CODEC_MESSAGE_AAC_NOT_AVAILABLE = "There is no AAC codec available.";
	public static final String ERROR_MESSAGE_LIVE_MODE_NOT_RSTP = "live mode is not RSTP.";
	public static final String ERROR_MESSAGE_LIVE_NOT_TRANSMIT = "no live stream.";
	public static final String ERROR_TRANSCODE_PLAY_NOT_AVAILABLE = "Transcode play not available.";

	public static final String ERROR_INTERNAL = "Internal Error";
	
	/**
	 * The Java escape "\\n" puts a backslash followed by the letter n into the string, not a line
	 * break; the same holds for every constant below that contains it.
	 */
	public static final String REGIST_ERROR_SSL = "Connection error\\nPlease check HTTPS network conditions.";
	public static final String REGIST_ERROR_AUTHENTICATION = "Connection error\\nPlease check user name and password.";

	public static final String ERROR_MESSAGE_OTHER_USER_OPERATED = "The other user is currently operating.\\nPlease try again later.";

	// no file recorded
	public static final String NO_RECORD_PLAY = "No Recorded data";

	// SD memory card not supported
	public static final String NOT_SUPPORT_SD_CARD = "No Support The SD Memory Card.";

	/**
	 * Holds only the three digits of the status code as text, not a readable sentence.
	 */
	public static final String ERROR_HTTP_RESPONSE_404 = "404";

	/**
	 * Starts mid-sentence with no subject, so it reads as a full message only when some name is
	 * placed in front of it.
	 */
	public static final String ERROR_ACCESS_MESSAGE_SSL = "is not connected.\\nPlease check HTTPS network conditions.";

	/**
	 * The suffix numbers of these login constants are not consecutive, so a gap in the numbering
	 * does not mean a missing text.
	 */
	public static final String ERROR_LOGIN_MESSAGE_CASE_1 = "Number of users exceeded";
	public static final String ERROR_LOGIN_MESSAGE_CASE_2 = "Authentication error (incorrect username or password)";
	public static final String ERROR_LOGIN_MESSAGE_CASE_4 = "Host Authentication error";
	public static final String ERROR_LOGIN_MESSAGE_CASE_6 = "Not available,\\nunder  \\\"Transition of configuration screen\\\".";
	public static final String ERROR_LOGIN_MESSAGE_CASE_7 = "Not available,\\nin calculating the recording capacity.";
	public static final String ERROR_LOGIN_MESSAGE_CASE_12 = "Not available,\\nunder \\\"Playback-only mode\\\".";
	public static final String ERROR_LOGIN_MESSAGE_CASE_14 = "Not available,\\nunder \\\"Easy IP configuration\\\".";
	public static final String ERROR_LOGIN_MESSAGE_CASE_15 = "Not available,\\nin configurating.";
	public static final String ERROR_LOGIN_MESSAGE_CASE_16 = "Not available,\\nunder power supply error.";
	public static final String ERROR_LOGIN_MESSAGE_CASE_17 = "Connection error.\\nPlease check device type.";
	public static final String ERROR_LOGIN_MESSAGE_CASE_97 = "Forbidden";
	public static final String ERROR_LOGIN_MESSAGE_CASE_98 = "Network is invalid";
	public static final String ERROR_LOGIN_MESSAGE_CASE_99 = "Recorder is Not Registered";
	public static final String ERROR_LOGIN_MESSAGE_CASE_100 = "Unknown error";

	/**
	 * Plain public fields with no defaults beyond Java's: code starts at 0 and both strings start
	 * as null until a caller assigns them.
	 */
	public int code;
	public String msg;
	public String other;

}
