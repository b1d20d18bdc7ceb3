/*
 * Declares only constants and no methods: short string keys plus a few int and boolean values.
 * Each string value is distinct from every other one in the class, so comparing against one key
 * never matches another.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

public class SVIntentHelper {
	
	/**
	 * Every field here is a compile-time constant, so javac copies its value into each class that
	 * uses it. Changing a value takes effect there only after those classes are recompiled.
	 */
	public static final String LOCALE_STR = "APPLS";
	public static final String HOME_FLAG = "APPHF";
	/**
	 * Three numbered parameter keys follow the base event key, suffixed 2 and 3 after the
	 * unnumbered one.
	 */
	public static final String DEVICE_CHANGE_EVENT = "DCE";
	public static final String DEVICE_CHANGE_EVENT_PARAM = "DCEP";
	public static final String DEVICE_CHANGE_EVENT_PARAM2 = "DCEP2";
	public static final String DEVICE_CHANGE_EVENT_PARAM3 = "DCEP3";
	public static final String LOGIN_FINISH_EVENT = "LFE";
	public static final String LOGIN_FINISH_EVENT_DATA = "LFED";
	public static final String LOGIN_FINISH_EVENT_DATA_POS = "LFEDP";
	
	
	public static final String APP_FINISH_EVENT = "AFE";
	public static final String KEEP_ALIVE_ERROR_EVENT = "KAE";
	public static final String KEEP_ALIVE_ERROR_EVENT_PARAM = "KAEP";
	
	public static final String PREF_EDIT_MODE = "PEM";
	public static final String PREF_EDIT_POS = "PEP";
	/**
	 * Some of the PREF_ACTIVE_ keys below share a prefix with other keys, such as "PH" with "PHI",
	 * "PHN" and "PHNI". Code that matches keys by prefix instead of by equality would confuse
	 * them.
	 */
	public static final String PREF_ACTIVE_HOST = "PH";
	public static final String PREF_ACTIVE_CAMERAFLAG = "PDT";
	public static final String PREF_REC_FLAG = "PRF";
	public static final String PREF_ACTIVE_USERNAME = "PUN";
	public static final String PREF_ACTIVE_PASSWORD = "PP";
	public static final String PREF_ACTIVE_NAME = "PHN";
	public static final String PREF_ACTIVE_POS = "PAP";
	
	public static final String PREF_HOST_ITEM = "PHI";
	
	public static final String PREF_MODEL_ITEM = "PMI";
	public static final String PREF_PASSWORD_ITEM = "PPI";
	public static final String PREF_USERNAME_ITEM = "PUNI";
	
	public static final String PREF_NAME = "PN";
	
	public static final String PREF_HOST_NAME_ITEM = "PHNI";
	
	public static final String PREF_HOST_PORT_ITEM = "PHPI";
	
	
	public static final String PREF_HOST_SSL_ITEM = "PHSSL";
	public static final String PREF_MULTI_MODE = "PMT";
	public static final String PREF_MODEL_MODE = "PMM";
	public static final String PREF_FRAME_RATE_MODE = "PFRM";
	public static final String PREF_TMP_FRAME_RATE_MODE = "PTFRM";
	public static final String PREF_RSOL_DISP_MODE = "PRDM";
	public static final String PREF_TMP_RSOL_DISP_MODE = "PTRDM";
	public static final String PREF_TMP_IFRAME_MODE = "PTIM";
	public static final String PREF_TMP_LIVE_STREAM_MODE = "PTLSM";
    		
 	/**
 	 * Camera keys repeat the host item keys above with a C inserted, e.g. "PHI" and "PCHI", so the
 	 * two sets never collide.
 	 */
 	public static final String PREF_CAMERA_HOST_ITEM = "PCHI";
 	public static final String PREF_CAMERA_MODEL_ITEM = "PCMI";
	public static final String PREF_CAMERA_PASSWORD_ITEM = "PCPI";
	public static final String PREF_CAMERA_USERNAME_ITEM = "PCUNI";
	public static final String PREF_CAMERA_NAME = "PCN";
	
	public static final String PREF_CAMERA_HOST_NAME_ITEM = "PCHNI";
	
	public static final String PREF_CAMERA_HOST_PORT_ITEM = "PCHPI";
	public static final String PREF_CAMERA_SSL_ITEM = "PCSSL";
	
	public static final String CAMERA_CONNECT_ERR = "CCERR";
	
	
	public static final String PREF_CHANNEL = "PCHA";
	public static final String PREF_IFRAME_MODE = "PIM";
	public static final String PREF_LIVE_STREAM_FORMAT = "PLSF";
	public static final String PREF_LIVE_STREAM_MODE = "PLSM";
	public static final String PREF_CAMERA_CHANNEL = "PCC";
	public static final String PREF_CAMERA_IFRAME_MODE = "PCIM";
	public static final String PREF_CAMERA_MODEL_MODE = "PCMM";
	public static final String PREF_CAMERA_FRAME_RATE_MODE = "PCFRM";
	public static final String PREF_CAMERA_RSOL_DISP_MODE = "PCRDM";
	
	
	
	public static final String CAMERA_LIST_TYPE = "CLT";
	public static final String CAMERA_LIST_TYPE_LIVE = "CLTL";
	public static final String CAMERA_LIST_TYPE_RECORDER = "CLTR";
	
	public static final String CAMERA_TYPE_SETTING = "CTS";
	
	public static final String CAMERA_TYPE_SETTING_1 = "CTS_1";
	public static final String CAMERA_RECORDER_SETTING = "CRS";
	/**
	 * A boolean value, not a key, declared next to the PREF_AUDIO_OUTPUT key.
	 */
	public static final boolean AUDIO_OUTPUT_INIT=false;
	public static final String PREF_AUDIO_OUTPUT = "PAO";
	public static final String LOG_PRINT="APPLP";
	public static final String OSD_PRINT="APPOP";
	public static final String VERSION_CODE="APPVC";
	public static final String FROM_INTENT_ACTIVITY="FIA";
	public static final String PREF_SDCARD_SUPPORT_NAME = "SDCARD_SUPPORT";
	
	public static final String PREF_DATE_DISP_MODE = "PDDM";
	public static final String PREF_IS_HIGH_PERFORMANCE = "PIHP";
	public static final String PREF_TITLE_DISP_MODE = "PTDM";
	
	public static final String CAMERA_ETC_VIEW = "CEC";
	
	public static final String PREF_UNIQUE_ID = "PUUID";
	
	public static final String PREF_HOST_IS_SDREC = "PHIS";
	public static final String PREF_SMART_PLAYBACK_PROFILE = "PSPP";
	public static final String PREF_SMART_PLAYBACK_BITRATE = "PSPB";
	
	/**
	 * Plain int values 10, 640 and 1024. They are paired by name with the three string keys
	 * declared just after them.
	 */
	public static final int PREF_TRANSCODE_FRAMERATE_DEFUALT = 10;
	public static final int PREF_TRANSCODE_RESOLUTION_DEFUALT = 640;
	public static final int PREF_TRANSCODE_BITRATE_DEFUALT = 1024;
	
	public static final String PREF_TRANSCODE_FRAMERATE = "PTRANSCODEFRAMERATE";
	public static final String PREF_TRANSCODE_RESOLUTION = "PTRANSCODERESOLUTION";
	public static final String PREF_TRANSCODE_BITRATE = "PTRANSCODEBITRATE";
	
	/**
	 * The only negative int in this class.
	 */
	public static final int NO_OPERATION = -1;
	public static final String EULA_VERSION_NUMBER="PUV";
	public static final String PREF_LOGIN_SSL="PHLSSL";
	public static final String PREF_IFRAME_FULL_MODE="PIFM";
	public static final String PREF_IFRAME_ONLY_MODE="PIOM";
	
	/**
	 * The qualified name makes this forward reference legal. Because LOGIN_SSL_ENABLE is a
	 * constant, javac resolves the value to 1 at compile time. If that field stopped being a
	 * compile-time constant, this read would see its default of 0 instead.
	 */
	public static final int LOGIN_SSL_INIT=SVIntentHelper.LOGIN_SSL_ENABLE;
	public static final int LOGIN_SSL_ENABLE=1;
	public static final int LOGIN_SSL_DISABLE=0;
	/**
	 * A boolean, unlike LOGIN_SSL_INIT, which is the int 1.
	 */
	public static final boolean SSL_INIT=false;
	public static final String PREF_ACTIVE_SSL="PSSL";
	public static final String PREF_ACTIVE_LOGIN_SSL="PLSSL";
}
