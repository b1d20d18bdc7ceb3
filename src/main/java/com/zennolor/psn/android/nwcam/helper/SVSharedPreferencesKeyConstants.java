/*
 * Holds the string names used to store app settings, plus one int limit. PREF_NAME names the
 * preferences file, which SVEncryption opens, and the other strings are short codes. Stored data
 * is found only by these exact strings, so renaming a value leaves existing entries unread. Giving
 * two constants the same value would make them share one entry; the string values here are all
 * distinct.
 */
package com.zennolor.psn.android.nwcam.helper;

public class SVSharedPreferencesKeyConstants {
	/**
	 * SVEncryption opens this file to read and store its UUID, so changing the name loses the key
	 * source along with any other entries kept there.
	 */
	public static final String PREF_NAME 					= "PN";
	public static final String PSV_APP_VERSION_CODE			= "APPVC";
	public static final String PREF_INSTALL_BY_UPDATE		= "PIBU";
	public static final String PREF_VERSION 				= "PVER";
	public static final String PREF_LANGUAGE				= "LANG";
	/**
	 * The UUID stored under this key is the only input to SVEncryption's AES key. If this string
	 * changes, a new UUID is generated and data encrypted earlier no longer decrypts.
	 */
	public static final String PREF_UNIQUE_ID 				= "PUUID";
	public static final String PREF_ACTIVE_TYPE				= "PAT";
	public static final String PREF_ACTIVE_POS				= "PAP";
	public static final String PREF_CAMERA_CHANNEL			= "PCC";
	public static final String PREF_REC_FLAG				= "PRF";
	public static final String PREF_AUTO_RTSP_OVER_HTTP_SETTING	= "PAROHS";
	public static final String PREF_HOST_ITEM				= "PHI";
	public static final String PREF_PASSWORD_ITEM			= "PPI";
	public static final String PREF_HOST_NAME_ITEM			= "PHNI";
	public static final String PREF_HOST_PORT_ITEM			= "PHPI";
	public static final String PREF_USERNAME_ITEM			= "PUNI";
	public static final String PREF_MODEL_ITEM				= "PMI";
	public static final String PREF_MODEL_TYPE				= "PMTY";
	public static final String PREF_CAMERA_HOST_ITEM		= "PCHI";
	public static final String PREF_CAMERA_PASSWORD_ITEM	= "PCPI";
	public static final String PREF_CAMERA_HOST_NAME_ITEM	= "PCHNI";
	public static final String PREF_CAMERA_HOST_PORT_ITEM	= "PCHPI";
	public static final String PREF_CAMERA_USERNAME_ITEM	= "PCUNI";
	public static final String PREF_CAMERA_MODEL_ITEM		= "PCMI";
	public static final String PREF_RECORDER_MAC_ADDR		= "PCRA";
	public static final String PREF_CAMERA_MAC_ADDR			= "PCMA";
	public static final String PREF_RECORDER_LIST_POSITION	= "PRLP";
	public static final String PREF_CAMERA_LIST_POSITION	= "PCLP";
	public static final String PREF_HOST_IS_SDREC			= "PHIS";
	public static final String PREF_CAMERA_FRAME_RATE_MODE	= "PCFRM";
	public static final String PREF_FRAME_RATE_MODE			= "PFRM";
	public static final String PREF_DATE_DISP_MODE			= "PDDM";
	public static final String PREF_RSOL_DISP_MODE			= "PRDM";
	public static final String PREF_CAMERA_RSOL_DISP_MODE	= "PCRDM";
	public static final String PREF_CAMERA_PLAYBACK_MODE	= "PCPM";
	public static final String PREF_CAMERA_STREAM_NUMBER	= "PCSN";
	public static final String PREF_CAMERA_MODEL_MODE		= "PCMM";
	public static final String PREF_CAMERA_SSL_ITEM			= "PCSSL";
	public static final String PREF_HOST_SSL_ITEM			= "PHSSL";
	public static final String PREF_LOGIN_SSL				= "PHLSSL";
	public static final String PREF_MODEL_MODE				= "PMM";
	public static final String PREF_TITLE_DISP_MODE			= "PTDM";
	public static final String PREF_TEMP_CAMERA_PLAYBACK_MODE	= "PTCPM";
	public static final String PREF_AUDIO_OUTPUT			= "PAO";
	public static final String PREF_STREAM_NUMBER			= "PSN";
	public static final String PREF_LIVE_STREAM_MODE		= "PLSM";
	public static final String PREF_TMP_FRAME_RATE_MODE		= "PTFRM";
	public static final String PREF_TMP_RSOL_DISP_MODE		= "PTRDM";
	public static final String PREF_TMP_STREAM_NUMBER		= "PTSN";
	public static final String PREF_TMP_LIVE_STREAM_MODE	= "PTLSM";
	public static final String PREF_FILE_DOWNLOAD_PATH 		= "PFDP";
	public static final String PREF_MULTI_MODE				= "PMT";
	public static final String OSD_PRINT					= "APPOP";
	public static final String EULA_VERSION_NUMBER 			= "PUV";
	public static final String PREF_SMART_PLAYBACK_PROFILE			= "PSPP";
	public static final String PREF_SMART_PLAYBACK_BITRATE			= "PSPB";
	public static final String PREF_TMP_SMART_PLAYBACK_PROFILE		= "PTSPP";
	public static final String PREF_TMP_SMART_PLAYBACK_BITRATE		= "PTSPB";
	public static final String PREF_TOOL_CERTIFICATE		= "PTC";
	public static final String PREF_TOOL_PWD				= "PTW";
	public static final String PREF_TOOL_ID					= "PTI";
	public static final String PREF_TOOL_LIST_POSITION		= "PTLP";
	public static final String PREF_TOOL_NETWORK_RESULT		= "PTNR";
	/**
	 * This is a separate entry from PREF_UNIQUE_ID. SVEncryption reads only PREF_UNIQUE_ID, so
	 * this value plays no part in its key.
	 */
	public static final String PREF_MOBILE_ID				= "PMIUUID";
	public static final String PREF_FCM_TOKEN				= "PFT";
	public static final String PREF_MOBILE_NAME				= "PMN";
	public static final String PREF_DEVICE_CAMERA_UNIQUE_ID = "PDCUID";
	public static final String PREF_DEVICE_RECORDER_UNIQUE_ID = "PDRUID";
	public static final String PREF_DEVICE_LOCAL_TYPE = "PDLIT";
	public static final String PREF_DEVICE_LAST_UNIQUE_ID = "PDLUID";
	public static final String PREF_DEVICE_LOCAL_ID = "PDLID";
	public static final String PREF_IS_HIGH_PERFORMANCE = "PIHP";
	public static final String PREF_ENABLE_SMART_PLAY = "PESP";
	/**
	 * Unlike the short codes around it, this key is spelled out in full, and stored data is found
	 * only by this exact spelling.
	 */
	public static final String PREF_SERVER_CONNECTION_INFO = "server_connection_info";
	public static final String HIDDEN_FRAGMENT = "HF";

	public static final String HIDE_UPDATE_DIALOG = "HUD";

	//******************* Top Activity*********************
	public static final String TOP_ACTIVITY = "TA";
	//******************* Top Activity*********************

	//******************* APP START COUNT *********************
	public static final String APP_START_COUNT = "COUNT";
	/**
	 * This is the only non-string constant, an int of 128, and it does not serve as a preference
	 * name.
	 */
	public static final int MAXIMUM_NUMBER_OF_DEVICES = 128;
}
