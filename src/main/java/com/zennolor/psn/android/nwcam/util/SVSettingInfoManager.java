/*
 * Stores and reads camera and recorder registrations, notification-tool entries, display settings
 * and an alarm history in SharedPreferences through SVSpUtils, mostly in the file named by SP_KEY.
 * Each device or tool lives in a numbered slot: its values sit under a key prefix plus the slot
 * number, and comma-separated lists under PCLP, PRLP and PTLP record which slots are in use.
 * Readers check a slot against its list before building a Camera or NotificationToolInfo from the
 * slot keys. Every device also gets a unique id, counted up from PDLUID and mapped back to slot
 * and type through PDLID and PDLIT. Create, edit and delete keep these lists, id maps and the
 * active device (PAT, PAP) in step, and a version check converts older keys once per app upgrade.
 */
package com.zennolor.psn.android.nwcam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolor.psn.android.nwcam.helper.SVEncryption;
import com.zennolor.psn.android.nwcam.helper.SVSharedPreferencesKeyConstants;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.CameraSearchDate;
import com.zennolor.psn.android.nwcam.model.NotificationData;
import com.zennolor.psn.android.nwcam.model.NotificationToolInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecorderModelType;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Most members are static and work only on preferences; the instance, reached through
 * getInstance(), is needed for the setting getters, createOrEditDevice, deleteDevice and the
 * search-date cache.
 */
public class SVSettingInfoManager extends BaseManager {
    /**
     * Name of the preferences file that SVSpUtils opens for settings, devices and notification
     * tools; the alarm history uses its own file.
     */
    public static final String SP_KEY = "PN";

    public static final int MAX_CAMERA_REGISTER_COUNT = 50;
    public static final int MAX_RECORDER_REGISTER_COUNT = 50;

    /**
     * Public setting keys: convertKey maps some of them to a shorter stored key, and the rest are
     * stored under the public key itself.
     */
    public static final String SP_SETTING_KEY_DATE_DISP_MODE = "display_date";
    public static final String SP_SETTING_KEY_THEME_MODE = "display_theme";
    public static final String SP_SETTING_KEY_MULTI_MODE = "display_multi";
    public static final String SP_SETTING_KEY_TITLE_DISP_MODE = "display_title";
    public static final String SP_SETTING_KEY_AUDIO_OUTPUT_MODE = "audio_switch";
    public static final String SP_SETTING_KEY_OSD_PRINT_SWITCH = "APPOP";

    /** サーバー証明書 */
    public static final String SP_SETTING_KEY_CERTIFICATE_SETTING = "certificate_setting";
    /** 証明書有効期限確認 */
    public static final String SP_SETTING_KEY_EXPIRATION_DATE_CONFIRMATION = "expiration_date_confirmation";
    /** 証明書検証設定 */
    public static final String SP_SETTING_KEY_CERTIFICATE_CONFIRMATION = "certificate_confirmation";
    /** 証明書のFQDN一致確認 */
    public static final String SP_SETTING_KEY_FQDN_CONFIRMATION = "fqdn_confirmation";
    /** 証明書のIP アドレス一致確認 */
    public static final String SP_SETTING_KEY_IP_ADDR_NO_CONFIRMATION = "ip_addr_no_confirmation";
    /**
     * Stored under PAROHS, because convertKey maps it there.
     */
    public static final String SP_SETTING_KEY_OVER_CAMERA_SETTING = "over_camera_setting";

    /**
     * In-memory cache of search dates keyed by user id; it is created on the first put and is
     * never written to preferences, so it is empty again in each new process.
     */
    public TreeMap<String, CameraSearchDate> mDevicePlayInfoSearchDateCacheMap;

    /**
     * Returns the stored key for five of the public setting keys and null for any other key, which
     * makes the int and boolean getters read the public key directly; for example
     * SP_SETTING_KEY_MULTI_MODE becomes "PMT".
     */
    private String convertKey(String key) {
        String value = null;
        switch (key) {
            case SP_SETTING_KEY_AUDIO_OUTPUT_MODE:
                value = "PAO";
                break;
            case SP_SETTING_KEY_DATE_DISP_MODE:
                value = "PDDM";
                break;
            case SP_SETTING_KEY_MULTI_MODE:
                value = "PMT";
                break;
            case SP_SETTING_KEY_TITLE_DISP_MODE:
                value = "PTDM";
                break;
            case SP_SETTING_KEY_OVER_CAMERA_SETTING:
                value = "PAROHS";
                break;
        }

        return value;
    }


    /**
     * Reads a string under the key exactly as given, with no convertKey mapping.
     */
    public String getSettingValueByKey(final String key, final String defaultValue) {
        return SVSpUtils.get(SP_KEY, key, defaultValue);
    }

    /**
     * Mapped keys are read as stored ints; unmapped keys are read as strings and parsed, so a
     * stored "2" gives 2, while any exception while reading or parsing gives defaultValue.
     */
    public int getSettingValueByKey(@SettingKey final String key, final int defaultValue) {
        final String pnKey = convertKey(key);
        if (TextUtils.isEmpty(pnKey)) {
            try {
                return Integer.parseInt(getSettingValueByKey(key, String.valueOf(defaultValue)));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        return SVSpUtils.get(SP_KEY, pnKey, defaultValue);
    }

    /**
     * Unmapped keys are read as booleans first; if that throws, the value is read through the int
     * getter, whose default is 1 when defaultValue is false and 0 when it is true, and only an int
     * of 1 yields true.
     */
    public boolean getSettingValueByKey(@SettingKey final String key, final boolean defaultValue) {
        final String pnKey = convertKey(key);
        if (TextUtils.isEmpty(pnKey)) {
            try {
                return SVSpUtils.get(SP_KEY, key, defaultValue);
            } catch (Exception e) {
                return getSettingValueByKey(key, !defaultValue ? 1 : 0) == 1;
            }
        }

        return SVSpUtils.get(SP_KEY, pnKey, defaultValue);
    }


    /**
     * The high-performance flag lives under PIHP and reads false until set.
     */
    public static boolean isHighPerformance() {
        return SVSpUtils.get(SP_KEY, "PIHP", false);
    }

    public static void setHighPerformance(final boolean isHighPerformance) {
        // SVSpUtils.put returns an editor, and apply() writes it asynchronously.
        SVSpUtils.put(SP_KEY, "PIHP", isHighPerformance).apply();
    }


    /**
     * On API 30 and above the result is the app-specific external DCIM directory; below that it is
     * the public DCIM directory with a Camera subfolder.
     */
    public String getSVFileDownloadPath() {
        SVSpUtils.get(SP_KEY, "PFDP", mApplicationContext.getFilesDir().getAbsolutePath());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            return mApplicationContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
        }
    }

    /**
     * @deprecated 参数被忽略，修改不起作用
     */
    @Deprecated
    public void setSVFileDownloadPath(final String path) {
        SVSpUtils.put(SP_KEY, "PFDP", mApplicationContext.getFilesDir().getAbsolutePath());
    }

    /**
     * Defaults used by getDevicesByTypeAndPosition when a slot has no stored value; a stream
     * number of 1 means the device is not treated as JPEG.
     */
    public interface SettingItemDefaultValue {
        int STREAM_NUMBER = 1;
        int PLAYBACK_MODE = 1;
        int SMART_PLAYBACK_PROFILE = 1;
        int SMART_PLAYBACK_BITRATE = 2;
        int FRAME_RATE = 2;
    }

    /**
     * Marker annotation with no members or retention; it only labels parameters that take the
     * setting keys above.
     */
    public @interface SettingKey {
    }

    public static final String SP_MOBILE_NOTIFICATION_TOOL_LOGIN = "mobile_notification_tool_login";
    public static final String SP_MOBILE_NOTIFICATION_HISTORY = "mobile_notification_history";
    public static final String SP_MOBILE_INFO = "mobile_info";
    public static final String CAMERA_DETECTION = "camera_detection";
    public static final String QR_CODE_GENERATION = "qr_code_generation";
    public static final String GET_CAMERA_MAC = "get_camera_mac";
    public static final String GET_RECORD_MAC = "get_record_mac";
    public static final String SP_DEVICE_INFO_GETTING = "device_info_getting";
    public static final String SETTING_DATA_BACKUP_READ = "read";
    public static final String SETTING_DATA_BACKUP_WRITE = "write";

    public static final String NOTIFICATION_DATA_CH = "ch";
    public static final String NOTIFICATION_DATA_TOOL_ID = "tool-id";
    public static final String NOTIFICATION_DATA_MESSAGE = "message";
    public static final String NOTIFICATION_DATA_TYPE = "type";
    public static final String NOTIFICATION_DATA_MAC = "mac";
    public static final String NOTIFICATION_DATA_DATE_TIME = "datetime";
    public static final String NOTIFICATION_DATA_THUMBNAIL = "thumbnail";
    public static final String NOTIFICATION_DATA_TIME_ZONE = "timezone";
    public static final String NOTIFICATION_DATA_NAME = "name";
    public static final String NOTIFICATION_DATA_SUMMER_TIME = "summertime";

    /**
     * The alarm history is kept in this separate preferences file as one JSON list under
     * SP_ALARM_HISTORY_LIST, capped at SP_ALARM_HISTORY_MAX_SIZE entries by
     * getAndSaveNotificationDataList.
     */
    public static final String SP_ALARM_HISTORY_FILE_NAME = "ALARM_HISTORY";
    public static final String SP_ALARM_HISTORY_LIST = "alarm_list";
    public static final int SP_ALARM_HISTORY_MAX_SIZE = 100;
    public static final int SP_ALARM_HISTORY_PAGE_SIZE = 20;

    /**
     *  カメラ接続SSLチェックする
     */
    public final static String CERTIFICATE_YES = "0";
    /**
     *  カメラ接続SSLチェックしない
     */
    public final static String CERTIFICATE_NO = "1";

    //internal static class
    static class Build {
        /**
         * The JVM initializes this holder class once, on the first getInstance() call, so the
         * instance is built lazily and only once.
         */
        public static final SVSettingInfoManager INSTANCE = new SVSettingInfoManager();
    }

    public static SVSettingInfoManager getInstance() {
        return SVSettingInfoManager.Build.INSTANCE;
    }


    /**
     * 表示列モードの設定値を列数に変換して返す
     */
    public int getMultiModeValue() {
        // Reads the stored multi mode, with position 0 when absent, and converts it, so nothing
        // stored gives 6 columns.
        return getMultiModeValue(getSettingValueByKey(SP_SETTING_KEY_MULTI_MODE, 0));
    }
    /**
     * 解像度の選択位置を幅に変換 (0: オート画質)
     */
    public static int getResolutionModeValue(int position) {
        // Positions outside 0 to 3 fall to 0, the same as auto; position 2, for example, gives a
        // width of 640.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 320;
            case 2:
                return 640;
            case 3:
                return 1280;
            default:
                return 0;

        }
    }
    /**
     * フレームレートの選択位置を値に変換
     */
    public static int getFrameRateMode(int position) {
        // Positions 0 to 4 map to 0, 5, 10, 20 and 50; any other position also returns 0.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 5;
            case 2:
                return 10;
            case 3:
                return 20;
            case 4:
                return 50;

        }

        return 0;
    }
    /**
     * 表示列モードの選択位置を列数に変換
     */
    public static int getMultiModeValue(int position) {
        // Only position 1 gives 8 columns; 0 and every unknown position give 6.
        if (position == 0) {
            return 6;
        }
        if (position == 1) {
            return 8;
        }

        return 6;
    }
    /**
     * @return => 物理カメラリスト
     */
    public static int[] getCameraPositions() {
        // PCLP holds slot numbers separated by commas; "2,5" parses to {2, 5} in stored order, and
        // because split drops trailing empty strings, "0,1," written by the migration parses to
        // {0, 1}. A non-numeric entry makes parseInt throw to the caller.
        String cclp = SVSpUtils.get(SP_KEY, "PCLP", "");
        if (TextUtils.isEmpty(cclp)) {
            return new int[0];
        }

        String[] split = cclp.split(",");
        int[] positions = new int[split.length];
        for (int i = 0; i < split.length; ++i) {
            positions[i] = Integer.parseInt(split[i]);
        }

        return positions;
    }

    /**
     * @return => レコーダーリスト
     */
    public static int[] getRecorderPositions() {
        // Same parsing as getCameraPositions, applied to the recorder list under PRLP.
        String rclp = SVSpUtils.get(SP_KEY, "PRLP", "");
        if (TextUtils.isEmpty(rclp)) {
            return new int[0];
        }

        String[] split = rclp.split(",");
        int[] positions = new int[split.length];
        for (int i = 0; i < split.length; ++i) {
            positions[i] = Integer.parseInt(split[i]);
        }

        return positions;
    }

    /**
     * Linear scan returning the first matching index or -1, so unlike the binarySearch calls
     * elsewhere it works on arrays in any order.
     */
    public static int indexOfArray(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) {
                return i;
            }
        }

        return -1;
    }


    public static String appVersion() {
        return "10.0.0.3689";
    }

    public static boolean isIsEnableSSL() {
        return true;
    }

    /**
     * Builds a Camera from the keys of one slot, or returns null when the slot is not in the
     * camera or recorder list; camera slots use the PC-prefixed keys and recorder slots the
     * others. The positions array is freshly parsed, so sorting it for binarySearch does not
     * change the stored order.
     */
    public static Camera getDevicesByTypeAndPosition(int index, boolean isCamera) {
        int[] positions;
        if (isCamera) {
            positions = getCameraPositions();
        } else {
            positions = getRecorderPositions();
        }
        if (positions.length > 0) {
            Arrays.sort(positions);
            int localCacheIndex = Arrays.binarySearch(positions, index);
            if (localCacheIndex >= 0) {
                // The channel is read from the camera-only key PCC even for recorders; for cameras
                // an empty value decides the plain-camera type below.
                String chcc= SVSpUtils.get(SP_KEY,"PCC" + index,"");

                String chni = SVSpUtils.get(SP_KEY, (isCamera ? "PCHNI" : "PHNI") + index, "");
                String chi = SVSpUtils.get(SP_KEY, (isCamera ? "PCHI" : "PHI") + index, "");
                // The port is stored as a string and defaults to "80" when the slot has none.
                String chpi = SVSpUtils.get(SP_KEY, (isCamera ? "PCHPI" : "PHPI") + index, "80");
                boolean sslMode = SVSpUtils.get(SP_KEY, (isCamera ? "PCSSL" : "PHSSL") + index, false);
                // Only recorders keep this SSL login value; it is forced to 0 for cameras further
                // down.
                int hlssl = SVSpUtils.get(SP_KEY, "PHLSSL" + index, 0);
                int sn = SVSpUtils.get(SP_KEY, (isCamera ? "PCSN" :  "PSN") + index, SVSettingInfoManager.SettingItemDefaultValue.STREAM_NUMBER);

                String mac = SVSpUtils.get(SP_KEY, (isCamera ? "PCMA" :  "PCRA") + index, "");

                // Cameras keep model type 0; recorders read PMTY with -1 as the default when
                // nothing is stored.
                int mty = 0;
                if (!isCamera) {
                    mty = SVSpUtils.get(SP_KEY, "PMTY" + index, -1);
                }

                // Stream number 0 marks JPEG, but setJpeg also requires the recorder model type to
                // differ from RECORDER_MODEL_TYPE_HD716, so a camera with stream 0 is always JPEG.
                boolean isJpeg = (sn == 0);
                if (isCamera) {
                    hlssl = 0;
                }

                String chuni = SVSpUtils.get(SP_KEY, (isCamera ? "PCUNI" : "PUNI") + index, "");
                // Stored credentials are Base64 text of SVEncryption output; if decoding or
                // decryption throws, the raw stored string is kept, so an empty value stays empty.
                // The String constructor uses the platform default charset.
                try {
                    chuni = new String(SVEncryption.decrypt(Base64.decode(chuni.getBytes("UTF-8"), Base64.NO_WRAP)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String password = SVSpUtils.get(SP_KEY, (isCamera ? "PCPI" : "PPI") + index, "");
                try {
                    password = new String(SVEncryption.decrypt(Base64.decode(password.getBytes("UTF-8"), Base64.NO_WRAP)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String chmi = SVSpUtils.get(SP_KEY, (isCamera ? "PCMI" : "PMI") + index, "");
                int chmm = SVSpUtils.get(SP_KEY, (isCamera ? "PCMM" : "PMM") + index, 0);
                boolean enableSmartPlay = SVSpUtils.get(SP_KEY, "PESP" + index, false);

                Camera device = new Camera();
                device.setCameraChannel(chcc);
                if (isCamera) {
                    // 3: GW, 0: カメラ, 2: GW配下のカメラチャンネル
                    boolean isGW = SVSpUtils.get(SP_KEY, "PCMM" + index, 0) == 3;
                    if (isGW) {
                        device.setType(3);
                    }  else if (TextUtils.isEmpty(chcc)) {
                        device.setType(0);
                    } else {
                        device.setType(2);
                    }
                } else {
                    // Every recorder slot reports type 1, which the delete, list and active-device
                    // code use to tell recorders from every camera type.
                    device.setType(1);
                }
                device.setCameraId(index);
                device.setTitle(chni);
                device.setHostAddress(chi);
                device.setPortNo(chpi);
                device.setModel(chmi);
                device.setModelMode(chmm);
                device.setModeType(mty);

                device.setUsername(chuni);
                device.setPassword(password);
                device.setSslMode(sslMode);
                device.setSslLogin(hlssl);
                device.setStreamNumber(sn);

                device.setJpeg(isJpeg && mty != IPVRecorderModelType.RECORDER_MODEL_TYPE_HD716);
                device.setEnableSmartPlay(enableSmartPlay);
                device.setMac(mac);

                if (isCamera) {
                    // The unique id comes from the slot-to-id key and falls back to 1 when the
                    // slot has none.
                    device.setDeviceIndex(SVSpUtils.get(SP_KEY, "PDCUID" + index, 1L));
                    device.setFrameRate(SVSpUtils.get(SP_KEY, "PCFRM" + index, SettingItemDefaultValue.FRAME_RATE));
                    device.setDispMode(SVSpUtils.get(SP_KEY, "PCRDM" + index, 0));
                    device.setError("");

                }  else {
                    device.setDeviceIndex(SVSpUtils.get(SP_KEY, "PDRUID" + index, 1L));
                    device.setFrameRate(SVSpUtils.get(SP_KEY, "PFRM" + index, SettingItemDefaultValue.FRAME_RATE));
                    device.setDispMode(SVSpUtils.get(SP_KEY, "PRDM" + index, 0));
                    // Stream mode, playback mode and the two smart-playback values exist only for
                    // recorders, each with the defaults from SettingItemDefaultValue.
                    device.setStreamMode(SVSpUtils.get(SP_KEY, "PLSM" + index, 0));
                    device.setPlaybackMode(SVSpUtils.get(SP_KEY, "PCPM" + index, SettingItemDefaultValue.PLAYBACK_MODE));
                    device.setSmartPlaybackProfile(SVSpUtils.get(SP_KEY, "PSPP" + index, SettingItemDefaultValue.SMART_PLAYBACK_PROFILE));
                    device.setSmartPlaybackBitrate(SVSpUtils.get(SP_KEY, "PSPB" + index, SettingItemDefaultValue.SMART_PLAYBACK_BITRATE));
                    device.setError("");
                }
                return device;
            }
        }



        return null;
    }


    /**
     * 获取当前默认选择的设备
     */
    public static Camera getCurrentActiveDevice() {
        // Returns null unless both PAT and PAP are stored; deleteDeviceLocalIndex removes both
        // once no devices remain.
        SharedPreferences sp = mApplicationContext.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        if (sp.contains("PAT") && sp.contains("PAP")) {
            int activeType = SVSpUtils.get(SP_KEY, "PAT", 0);
            int activeIndex = SVSpUtils.get(SP_KEY, "PAP", 0);

            // For any type other than 1, the stored index is replaced by the first slot of the
            // camera list in stored order; with PAT 0, PAP 5 and PCLP "2,5", the camera in slot 2
            // is returned.
            if (activeType != 1) {
                int[] cameraPositions = getCameraPositions();
                if (cameraPositions.length > 0) {
                    activeIndex = cameraPositions[0];
                }
            }
            return getDevicesByTypeAndPosition(activeIndex, activeType != 1);
        }

        return null;
    }
    /**
     * 更新当前默认选择的设备
     * @param type
     * @param index
     */
    public static void updateCurrentActiveDevice(int type, int index) {
        // Writes the type and slot in one editor, so both keys change together.
        SVSpUtils.put(SP_KEY, "PAT", type).putInt("PAP", index).apply();
    }

    /**
     * check SharedPreferences version, if new install or upgrade cause version update, we should migrate data for new Version
     */
    public static void checkSharedPreferencesVersionAndUpdate() {
        // check and migration old Version SharedPreferences
        SharedPreferences sp = SVSpUtils.getSharedPreferences(SP_KEY);
        // All migrated keys go into this one editor and are written together by the apply() near
        // the end.
        SharedPreferences.Editor spe = sp.edit();
        long updateDeviceIndex;
        // PVER holds the last app version code seen; it reads 0 when never stored, so a first run
        // always counts as an upgrade.
        long svVersion = sp.getLong("PVER", 0);
        try {
            PackageManager manager = mApplicationContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mApplicationContext.getPackageName(), 0);
            //版本号
            long newSvVersion;
            // getLongVersionCode exists from API 28; older releases only offer the int
            // versionCode.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                newSvVersion = info.getLongVersionCode();
            } else {
                newSvVersion = info.versionCode;
            }
            boolean isUpgrade = svVersion < newSvVersion;
            // An equal or older version returns here, and the unapplied editor is dropped, so the
            // migration runs once per version increase.
            if (!isUpgrade) {
                return;
            }
            svVersion = newSvVersion;
            spe.putLong("PVER", svVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Legacy single-device values; a recorder slot whose host and port joined by ":", name,
        // user and password all equal them becomes the active recorder.
        // clearOldSharedPreferencesKey removes these keys at the end.
        String hn = sp.getString("PH", "");
        String hnn = sp.getString("PHN", "");
        String un = sp.getString("PUN", "");
        String pp = sp.getString("PP", "");


        String oldRecorderPosition = sp.getString("PRLP", "");
        int activeType = -1, activeIndex = -1;
        // The next unique id is PDLUID + 1; recorders take ids first and cameras continue from
        // where recorders stop.
        long startDeviceIndex = createNewDeviceIndex();
        // Recorders are converted only when no PRLP list exists yet, so an existing list is left
        // as it is.
        if (TextUtils.isEmpty(oldRecorderPosition)) {
            StringBuilder recorderSB = new StringBuilder();
            updateDeviceIndex = startDeviceIndex;
            // Slots are scanned from 0 and the scan stops at the first slot with an empty PHI, so
            // slots after a gap are not listed.
            for (int j = 0; j < SVSharedPreferencesKeyConstants.MAXIMUM_NUMBER_OF_DEVICES; j ++) {
                String localCachedHI = sp.getString("PHI" + j, "");
                String localCachedHPI = sp.getString("PHPI" + j, "");
                String localCachedHNI = sp.getString("PHNI" + j, "");
                String localCahcedUI = sp.getString("PUNI" + j, "");
                String localCahcedPP = sp.getString("PPI" + j, "");

                if ((TextUtils.equals(hn, localCachedHI + ":" + localCachedHPI))
                        && TextUtils.equals(localCachedHNI, hnn)
                        && TextUtils.equals(localCahcedUI, un) && TextUtils.equals(localCahcedPP, pp)) {
                    activeType = 1;
                    activeIndex = j;
                }

                if (TextUtils.isEmpty(localCachedHI)) {
                    break;
                } else {
                    // Each slot is appended with a trailing comma, such as "0,1,", which
                    // getRecorderPositions reads back as {0, 1}.
                    recorderSB.append(j);
                    recorderSB.append(",");
                }

                int pim = sp.getInt("PIM" + j, 1);
                String pmi = sp.getString("PMI" + j, "");
                // The old PIM value becomes the playback mode: 0 gives 2, 2 gives 3 and anything
                // else, including a missing value, gives 1.
                if (pim == 0) {
                    spe.putInt("PCPM" + j, 2);
                } else if (pim == 2) {
                    spe.putInt("PCPM" + j, 3);
                } else {
                    spe.putInt("PCPM" + j, 1);
                }

                // Slots whose model string contains any of these six names get smart play switched
                // on.
                if (pmi != null && pmi.length() > 0 && (pmi.contains("NV250") || pmi.contains("NV300") || pmi.contains("NX400")
                        || pmi.contains("NX300") || pmi.contains("NX200") || pmi.contains("NX100"))){
                    spe.putBoolean("PESP" + j, true);
                }

                // The first matching name decides the model type, so a string containing both
                // "NX400" and "NV300" is taken as the NX series; no match stores -1.
                int recorderModeType = -1;
                if (pmi != null && pmi.length() > 0) {
                    if (pmi.contains("NX400") || pmi.contains("NX300") || pmi.contains("NX200") || pmi.contains("NX100")) {
                        recorderModeType = IPVRecorderModelType.RECORDER_MODEL_TYPE_NXSERIES;
                    } else if (pmi.contains("NV200")) {
                        recorderModeType = IPVRecorderModelType.RECORDER_MODEL_TYPE_NV200;
                    } else if (pmi.contains("ND400")) {
                        recorderModeType = IPVRecorderModelType.RECORDER_MODEL_TYPE_ND400;
                    } else if (pmi.contains("HD616") || pmi.contains("HD716")) {
                        recorderModeType = IPVRecorderModelType.RECORDER_MODEL_TYPE_HD716;
                    } else if (pmi.contains("SD202")) {
                        recorderModeType = IPVRecorderModelType.RECORDER_MODEL_TYPE_SD202;
                    } else if (pmi.contains("NV300") || pmi.contains("NV250")) {
                        recorderModeType = IPVRecorderModelType.RECORDER_MODEL_TYPE_NV300;
                    }
                }
                spe.putInt("PMTY" + j, recorderModeType);

                // Every migrated recorder gets stream number 0, which getDevicesByTypeAndPosition
                // treats as JPEG unless the model type is HD716.
                spe.putInt("PSN" + j, 0);

                // PDLID and PDLIT map the id to slot and type 1, and PDRUID maps the slot back to
                // the id; with PDLUID 0 and two recorders, the ids are 1 and 2 and the next id
                // becomes 3.
                spe.putInt("PDLID" + updateDeviceIndex, j);
                spe.putInt("PDLIT" + updateDeviceIndex, 1);
                spe.putLong("PDRUID" + j, updateDeviceIndex++);
            }

            String rclp = recorderSB.toString();
            if (!TextUtils.isEmpty(rclp)) {
                spe.putString("PRLP", rclp);
            }
            startDeviceIndex = updateDeviceIndex;
        }

        String oldCameraPosition = sp.getString("PCLP", "");
        // Cameras are converted only when no PCLP list exists yet.
        if (TextUtils.isEmpty(oldCameraPosition)) {

            StringBuilder cameraSb = new StringBuilder();

            updateDeviceIndex = startDeviceIndex;
            for (int j = 0; j < SVSharedPreferencesKeyConstants.MAXIMUM_NUMBER_OF_DEVICES; j ++) {
                String camerahi = sp.getString("PCHI" + j, "");
                String chcc = sp.getString("PCC" + j, "");

                if (TextUtils.isEmpty(camerahi)) { // 没有达到 MAX
                    break;
                } else {
                    cameraSb.append(j);
                    cameraSb.append(",");

                    spe.putInt("PDLID" + updateDeviceIndex, j);
                    // A camera with a stored channel is typed 2 and one without a channel 0,
                    // matching what getDevicesByTypeAndPosition derives for non-gateway cameras.
                    spe.putInt("PDLIT" + updateDeviceIndex, (TextUtils.isEmpty(chcc) ? 0 : 2));
                    spe.putLong("PDCUID" + j, updateDeviceIndex++);
                    spe.putInt("PCSN" + j, 0);
                }
            }

            String cclp = cameraSb.toString();
            if (!TextUtils.isEmpty(cclp)) {
                spe.putString("PCLP", cclp);
            }
            startDeviceIndex = updateDeviceIndex;

            // When no recorder matched the legacy values and at least one camera was listed,
            // camera slot 0 becomes active.
            if (activeIndex == -1 && activeType == -1 && !TextUtils.isEmpty(cclp)) {
                activeType = 0; activeIndex = 0;
            }
        }

        // PDLUID ends as the last id handed out: ids 1 to 3 leave startDeviceIndex at 4 and store
        // 3, and when nothing is converted it is written back unchanged.
        spe.putLong("PDLUID", startDeviceIndex - 1);
        // The migrated keys are applied before the active device is written through a separate
        // editor. When nothing matched, the stored PAT and PAP are kept.
        spe.apply();

        if (activeType != -1) {
            updateCurrentActiveDevice(activeType, activeIndex);
        }

        // The legacy single-device and SSL keys are removed after every upgrade run, after their
        // values were used for matching above.
        clearOldSharedPreferencesKey();
    }

    /**
     * Each key is removed through its own SVSpUtils call.
     */
    private static void clearOldSharedPreferencesKey() {
        SVSpUtils.remove(SP_KEY, "PH");
        SVSpUtils.remove(SP_KEY, "PHN");
        SVSpUtils.remove(SP_KEY, "PUN");
        SVSpUtils.remove(SP_KEY, "PP");
        SVSpUtils.remove(SP_KEY, "PDT");
        SVSpUtils.remove(SP_KEY, "PLSSL");
        SVSpUtils.remove(SP_KEY, "PSSL");
    }

    /**
     * Removes every stored key of the device and its slot from the list; a null device or a slot
     * not registered for that kind returns without changes.
     */
    public void deleteDevice(final Camera device) {
        if (null == device) {
            return;
        }

        int deleteIndex = device.getCameraId();
        long deviceUniqueId = device.getDeviceIndex();
        // Only type 1 is a recorder; types 0, 2 and 3 all take the camera path.
        boolean isRecorderDev = device.getType() == 1;

        Camera localCacheDev = getDevicesByTypeAndPosition(deleteIndex, !isRecorderDev);
        if (localCacheDev == null) {
            return;
        }

        SharedPreferences sp = SVSpUtils.getSharedPreferences(SP_KEY);
        // active device changed, we should choose a new default active device
        int activeDefaultIndex = -1;
        Camera activeDev = getCurrentActiveDevice();
        if (activeDev != null) {
            // The active device matches when both the slot and the camera/recorder kind match the
            // one being deleted.
            if (activeDev.getCameraId() == deleteIndex && (activeDev.getType() == 1) == isRecorderDev) {
                int[] oldLocalCache;
                int[] newLocalCache;
                boolean isCameraType;
                if (isRecorderDev) {
                    oldLocalCache = getRecorderPositions();
                    // The slot is dropped from the list before a replacement is chosen, so the new
                    // list no longer contains it; the call at the end then finds nothing more to
                    // remove.
                    deleteDeviceLocalIndex(deleteIndex, true);
                    newLocalCache = getRecorderPositions();
                    isCameraType = false;
                } else {
                    oldLocalCache = getCameraPositions();
                    deleteDeviceLocalIndex(deleteIndex, false);
                    newLocalCache = getCameraPositions();
                    isCameraType = true;
                }
                if (newLocalCache.length > 0) {
                    int deletedItemOldPosition = -1;
                    for (int i = 0; i < oldLocalCache.length; ++i) {
                        if (oldLocalCache[i] == deleteIndex) {
                            deletedItemOldPosition = i;
                            break;
                        }
                    }

                    // For a sorted old list [2, 5, 7]: deleting 7 (old position 2, past the new
                    // end) picks index 1, slot 5; deleting 5 (position 1) picks index 0, slot 2;
                    // deleting 2 (position 0) picks index 0, slot 5.
                    if (deletedItemOldPosition > newLocalCache.length - 1) { // 是最后一项被删除了
                        activeDefaultIndex = newLocalCache.length - 1;
                    } else if (deletedItemOldPosition <= newLocalCache.length - 1 && deletedItemOldPosition > 0) { // 中间项自动向向移动 - 1
                        activeDefaultIndex = deletedItemOldPosition - 1;
                    } else { // 刚好是第一项
                        activeDefaultIndex = 0;
                    }
                } else { // 当前只有此Device, 此Device被删除后, 设置其他数据的第一项为当前activeDevice
                    // When this kind has no devices left, the first device of the other kind
                    // becomes active; if that list is empty too, nothing is written, and
                    // deleteDeviceLocalIndex has already removed PAT and PAP.
                    isCameraType = !isCameraType;
                    if (isCameraType) {
                        newLocalCache = getCameraPositions();
                    } else {
                        newLocalCache = getRecorderPositions();
                    }
                    if (newLocalCache.length > 0) {
                        activeDefaultIndex = 0;
                    }
                }

                if (activeDefaultIndex >= 0 && activeDefaultIndex < newLocalCache.length) {
                    Camera newActiveItem = getDevicesByTypeAndPosition(newLocalCache[activeDefaultIndex], isCameraType);
                    if (null != newActiveItem) {
                        // The stored type is the Camera type (0, 1, 2 or 3);
                        // getCurrentActiveDevice treats every value other than 1 as a camera.
                        updateCurrentActiveDevice(newActiveItem.getType(), newActiveItem.getCameraId());
                    }
                }
            }
        }

        if (isRecorderDev) {
            // Slot keys are removed by slot number, and the PDLID and PDLIT entries by unique id,
            // all in one editor.
            sp.edit()
                    .remove("PHI" + deleteIndex)
                    .remove("PDRUID" + deleteIndex)
                    .remove("PDLID" + deviceUniqueId)
                    .remove("PDLIT" + deviceUniqueId)
                    .remove("PHNI" + deleteIndex)
                    .remove("PHPI" + deleteIndex)
                    .remove("PMM" + deleteIndex)
                    .remove("PFRM" + deleteIndex)
                    .remove("PRDM" + deleteIndex)
                    .remove("PLSM" + deleteIndex)
                    .remove("PUNI" + deleteIndex)
                    .remove("PPI" + deleteIndex)
                    .remove("PCPM" + deleteIndex)
                    .remove("PSPP" + deleteIndex)
                    .remove("PSPB" + deleteIndex)
                    .remove("PHLSSL" + deleteIndex)
                    .remove("PHSSL" + deleteIndex)
                    .remove("PMI" + deleteIndex)
                    .remove("PSN" + deleteIndex)
                    .remove("PCRA" + deleteIndex)
                    .apply();
        } else {
            sp.edit()
                    .remove("PCHI" + deleteIndex)
                    .remove("PDCUID" + deleteIndex)
                    .remove("PDLID" + deviceUniqueId)
                    .remove("PDLIT" + deviceUniqueId)
                    .remove("PCHNI" + deleteIndex)
                    .remove("PCHPI" + deleteIndex)
                    .remove("PCMM" + deleteIndex)
                    .remove("PCFRM" + deleteIndex)
                    .remove("PCRDM" + deleteIndex)
                    .remove("PCC" + deleteIndex)
                    .remove("PCUNI" + deleteIndex)
                    .remove("PCPI" + deleteIndex)
                    .remove("PCSSL" + deleteIndex)
                    .remove("PCMI" + deleteIndex)
                    .remove("PCSN" + deleteIndex)
                    .remove("PCMA" + deleteIndex)
                    .apply();
        }

        // Removes the slot from the list, which has no effect if it was already removed above, and
        // clears PAT and PAP once both lists are empty.
        deleteDeviceLocalIndex(deleteIndex, isRecorderDev);
    }

    /**
     * A negative device index means create, so a new unique id is handed out; otherwise the id is
     * kept. Returns false only for a null device. Slot keys go into one editor, while list updates
     * and deleteDevice write separately.
     */
    public boolean createOrEditDevice(final Camera device) {
        if (null == device) {
            return false;
        }

        SharedPreferences sp = SVSpUtils.getSharedPreferences(SP_KEY);
        SharedPreferences.Editor spe = sp.edit();

        long currentNeedEditDeviceUniqueIndex = device.getDeviceIndex();
        boolean isCreate = currentNeedEditDeviceUniqueIndex < 0;
        // 新しいIDを採番した時だけ最終IDを更新する
        boolean isNewDeviceIndex = isCreate;
        if (isCreate) {
            currentNeedEditDeviceUniqueIndex = createNewDeviceIndex();
        } else {
            // The stored slot and type of the existing id are looked up; a missing type reads as
            // 0.
            int oldLocalCacheIndex = sp.getInt("PDLID" + currentNeedEditDeviceUniqueIndex, -1);
            int oldType = sp.getInt("PDLIT" + currentNeedEditDeviceUniqueIndex, 0);

            // Any type change, including camera type 0 to 2, deletes the old entry and re-adds it
            // as a create while keeping the same unique id, so PDLUID is not raised.
            if (oldType != device.getType()) {// 修改device时, 发现type不一样，即从Recorder换到Camera或者其他反转，则删除原有的device，当成creat处理
                Camera deprecatedDevice = getDevicesByTypeAndPosition(oldLocalCacheIndex, oldType != 1);
                deleteDevice(deprecatedDevice);

                isCreate = true;
            }
        }

        int localCacheIndex = device.getCameraId();
        int deviceType = device.getType();

        // The id now points at the slot and type being written, replacing any earlier mapping for
        // this id.
        spe.putInt("PDLID" + currentNeedEditDeviceUniqueIndex, localCacheIndex);
        spe.putInt("PDLIT" + currentNeedEditDeviceUniqueIndex, deviceType);

        if (deviceType == 1) {
            spe.putLong("PDRUID" + localCacheIndex, currentNeedEditDeviceUniqueIndex);

            spe.putString("PHI" + localCacheIndex, device.getHostAddress().toString());
            spe.putString("PHNI" + localCacheIndex, device.getTitle());
            spe.putString("PHPI" + localCacheIndex, device.getPortNo());
            // PMM holds the device type, which is always 1 on this branch.
            spe.putInt("PMM" + localCacheIndex, deviceType);
            spe.putInt("PFRM" + localCacheIndex, device.getFrameRate());
            spe.putInt("PRDM" + localCacheIndex, device.getDispMode());
            spe.putInt("PLSM" + localCacheIndex, device.getStreamMode());
            spe.putInt("PMTY" + localCacheIndex, device.getModeType());

            // NOTE 这里新增也加密，老ID也要加密
            final String username = encryptWord(device.getUsername());
            spe.putString("PUNI" + localCacheIndex, username);

            final String password = encryptWord(device.getPassword());
            spe.putString("PPI" + localCacheIndex, password);
            spe.putInt("PSN" + localCacheIndex, device.getStreamNumber());

            spe.putInt("PCPM" + localCacheIndex, device.getPlaybackMode());
            spe.putInt("PSPP" + localCacheIndex, device.getSmartPlaybackProfile());
            spe.putInt("PSPB" + localCacheIndex, device.getSmartPlaybackBitrate());
            spe.putInt("PHLSSL" + localCacheIndex, device.getSslLogin());
            spe.putBoolean("PHSSL" + localCacheIndex, device.isSslMode());

            if (isCreate) {// 首次创建时，才更新List
                int[] oldLocalCache = getRecorderPositions();
                int[] newLocalCache;

                // A sorted copy is searched so the stored order stays as it is; the slot is
                // appended only when missing, so [3, 1] plus slot 2 is stored as "3,1,2".
                int[] temp = new int[oldLocalCache.length];
                System.arraycopy(oldLocalCache, 0, temp, 0, oldLocalCache.length);
                Arrays.sort(temp);
                int currentItemPosition = Arrays.binarySearch(temp, localCacheIndex);
                if (currentItemPosition < 0) {
                    newLocalCache = new int[oldLocalCache.length + 1];
                    System.arraycopy(oldLocalCache, 0, newLocalCache, 0, oldLocalCache.length);
                    newLocalCache[newLocalCache.length - 1] = localCacheIndex;

                    updateRecorderPositions(newLocalCache);
                }
            }
        } else {// camera channel
            // Slot-to-id link for cameras, read back as the device index by
            // getDevicesByTypeAndPosition.
            spe.putLong("PDCUID" + localCacheIndex, currentNeedEditDeviceUniqueIndex);

            spe.putString("PCHI" + localCacheIndex, device.getHostAddress());
            spe.putString("PCHNI" + localCacheIndex, device.getTitle());
            spe.putString("PCHPI" + localCacheIndex, device.getPortNo());
            // Storing the type in PCMM is what lets a value of 3 read back as a gateway.
            spe.putInt("PCMM" + localCacheIndex, deviceType);
            spe.putInt("PCFRM" + localCacheIndex, device.getFrameRate());
            spe.putInt("PCRDM" + localCacheIndex, device.getDispMode());
            spe.putInt("PCSN" + localCacheIndex, device.getStreamNumber());

            // The channel is written only for type 2; a change away from type 2 goes through
            // deleteDevice, which removes PCC.
            if (deviceType == 2) {// IPCG, channel
                spe.putString("PCC" + localCacheIndex, device.getCameraChannel());
            }

            // NOTE 这里新增也加密，老ID也要加密
            final String username = encryptWord(device.getUsername());
            spe.putString("PCUNI" + localCacheIndex, username);
            final String password = encryptWord(device.getPassword());
            spe.putString("PCPI" + localCacheIndex, password);

            spe.putBoolean("PCSSL" + localCacheIndex, device.isSslMode());

            if (isCreate) {

                int[] oldLocalCache = getCameraPositions();
                int[] newLocalCache;

                // Same membership check and append as for recorders, applied to the camera list.
                int[] temp = new int[oldLocalCache.length];
                System.arraycopy(oldLocalCache, 0, temp, 0, oldLocalCache.length);
                Arrays.sort(temp);
                int currentItemPosition = Arrays.binarySearch(temp, localCacheIndex);
                // 首次创建时，才更新List
                if (currentItemPosition < 0) {
                    newLocalCache = new int[oldLocalCache.length + 1];
                    System.arraycopy(oldLocalCache, 0, newLocalCache, 0, oldLocalCache.length);
                    newLocalCache[newLocalCache.length - 1] = localCacheIndex;

                    updateCameraPositions(newLocalCache);
                }
            }
        }

        // PDLUID is raised only when a new id was handed out, so the next createNewDeviceIndex
        // call returns a larger one.
        if (isNewDeviceIndex) {
            spe.putLong("PDLUID", currentNeedEditDeviceUniqueIndex);
        }

        spe.apply();

        return true;
    }


    /**
     * Returns PDLUID + 1 without storing it, so a first device with nothing stored gets 1; callers
     * must write PDLUID themselves, and any exception also gives 1.
     */
    private static long createNewDeviceIndex() {
        long createIndex = 1;
        try {
            SharedPreferences sharedPreferences = SVSpUtils.getSharedPreferences(SP_KEY);
            long updateDeviceIndex = sharedPreferences.getLong("PDLUID", 0);
            updateDeviceIndex ++;

            createIndex = updateDeviceIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return createIndex;
    }

    /**
     * Null and empty input come back unchanged; otherwise the UTF-8 bytes pass through
     * SVEncryption and are Base64-encoded without line breaks, and if that throws the input is
     * returned as given.
     */
    private String encryptWord(String origin) {
        String result = origin;
        if (!TextUtils.isEmpty(result)) {
            try {
                byte[] encrypt = SVEncryption.encrypt(result.getBytes("UTF-8"));
                result = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * @param localCacheIndex => 通过此下标删除
     * @param isRecorder      => true: Recorder, false: 物理Camera
     */
    public static void deleteDeviceLocalIndex(int localCacheIndex, boolean isRecorder) {
        if (isRecorder) {
            int[] recorderPositions = getRecorderPositions();
            if (recorderPositions.length > 0) {

                Arrays.sort(recorderPositions);
                int deleteIndex = Arrays.binarySearch(recorderPositions, localCacheIndex);
                if (deleteIndex >= 0) {

                    recorderPositions[deleteIndex] = -100;
                    Arrays.sort(recorderPositions);

                    int[] temp = new int[recorderPositions.length - 1];
                    System.arraycopy(recorderPositions, 1, temp, 0, temp.length);

                    updateRecorderPositions(temp);
                }
            }
        } else {
            int[] cameraPositions = getCameraPositions();
            if (cameraPositions.length > 0) {

                Arrays.sort(cameraPositions);
                int deleteIndex = Arrays.binarySearch(cameraPositions, localCacheIndex);
                if (deleteIndex >= 0) {

                    cameraPositions[deleteIndex] = -100;
                    Arrays.sort(cameraPositions);

                    int[] temp = new int[cameraPositions.length - 1];
                    System.arraycopy(cameraPositions, 1, temp, 0, temp.length);

                    updateCameraPositions(temp);
                }
            }
        }
        // Once neither list has entries, the active-device keys are removed so
        // getCurrentActiveDevice returns null.
        if (getCameraPositions().length <= 0 && getRecorderPositions().length <= 0) {
            SVSpUtils.remove(SP_KEY, "PAT");
            SVSpUtils.remove(SP_KEY, "PAP");
        }
    }

    /**
     * @param repositionArray => 物理Camera
     */
    public static void updateCameraPositions(int[] repositionArray) {
        // Joins the slots with commas and no trailing comma; an empty array stores "", which reads
        // back as an empty list, and null leaves the stored list as it is.
        if (repositionArray == null) {
            return;
        }

        StringBuilder cclp = new StringBuilder();
        for (int j = 0; j < repositionArray.length; j++) {
            cclp.append(repositionArray[j]);
            if (j < repositionArray.length - 1) {
                cclp.append(",");
            }
        }
        SVSpUtils.put(SP_KEY, "PCLP", cclp.toString()).apply();
    }

    /**
     * @param repositionArray => Recorder
     */
    public static void updateRecorderPositions(int[] repositionArray) {
        // Same joining as updateCameraPositions, written to PRLP.
        if (repositionArray == null) {
            return;
        }

        StringBuilder cclp = new StringBuilder();
        for (int j = 0; j < repositionArray.length; j++) {
            cclp.append(repositionArray[j]);
            if (j < repositionArray.length - 1) {
                cclp.append(",");
            }
        }
        SVSpUtils.put(SP_KEY, "PRLP", cclp.toString()).apply();
    }

    /**
     * @param type:0物理Camera; 1, 自身的Recorder; -1 全部
     */
    public static List<Camera> getDevicesListByType(int type) {
        // Type 0 gives cameras, 1 gives recorders and -1 gives cameras then recorders, each in
        // stored list order; any other type yields an empty list.
        List<Camera> list = new ArrayList<>();

        int[] cameraPositions = getCameraPositions();
        int[] recorderPositions = getRecorderPositions();
        if (type == 0) {
            for (int position : cameraPositions) {
                Camera itemCamera = getDevicesByTypeAndPosition(position, true);
                list.add(itemCamera);
            }
        } else if (type == 1) {
            for (int position : recorderPositions) {
                Camera itemCamera = getDevicesByTypeAndPosition(position, false);
                list.add(itemCamera);
            }
        } else if (type == -1) {
            for (int position : cameraPositions) {
                Camera itemCamera = getDevicesByTypeAndPosition(position, true);
                list.add(itemCamera);
            }
            for (int position : recorderPositions) {
                Camera itemCamera = getDevicesByTypeAndPosition(position, false);
                list.add(itemCamera);
            }
        }

        return list;
    }

    /**
     * Keeps only devices with no stored MAC, and only for types 0 and 1; -1 and other values yield
     * an empty list.
     */
    public static List<Camera> getDevicesNoMacListByType(int type) {
        List<Camera> list = new ArrayList<>();

        int[] cameraPositions = getCameraPositions();
        int[] recorderPositions = getRecorderPositions();

        if (type == 0) {
            for (int position : cameraPositions) {
                Camera itemCamera = getDevicesByTypeAndPosition(position, true);
                if (TextUtils.isEmpty(itemCamera.getMac())){
                    list.add(itemCamera);
                }
            }
        } else if (type == 1) {
            for (int position : recorderPositions) {
                Camera itemCamera = getDevicesByTypeAndPosition(position, false);
                if (TextUtils.isEmpty(itemCamera.getMac())){
                    list.add(itemCamera);
                }
            }
        }

        return list;
    }

    /**
     * The four flags use "0" for on; missing or empty values become "1" for the FQDN check and "0"
     * for the others. Each bit needs certificate verification on, and bit 0x04 also needs the FQDN
     * check. Defaults give verify on with bit 0x01, and setting FQDN to "0" gives 0x07.
     */
    public static void setCertificateVal(SharedPreferences mPref) {
        String cert = mPref.getString(
                SP_SETTING_KEY_CERTIFICATE_CONFIRMATION, "0");

        String expireCheck = mPref.getString(
                SP_SETTING_KEY_EXPIRATION_DATE_CONFIRMATION, "0");

        String fqdn = mPref.getString(
                SP_SETTING_KEY_FQDN_CONFIRMATION, "1");

        String ip = mPref.getString(
                SP_SETTING_KEY_IP_ADDR_NO_CONFIRMATION, "0");

        if (TextUtils.isEmpty(cert)) {
            cert = "0";
        }
        if (TextUtils.isEmpty(expireCheck)) {
            expireCheck = "0";
        }
        if (TextUtils.isEmpty(fqdn)) {
            fqdn = "1";
        }
        if (TextUtils.isEmpty(ip)) {
            ip = "0";
        }
        if (CERTIFICATE_YES.equals(cert)) {
            IPVSdkManager.sharedManager().setVerifyCertificate(true);
        } else {
            IPVSdkManager.sharedManager().setVerifyCertificate(false);
        }
        int bit = 0x00;
        if (CERTIFICATE_YES.equals(expireCheck) && CERTIFICATE_YES.equals(cert)) {
            bit |= 0x01;
        }
        if (CERTIFICATE_YES.equals(fqdn) && CERTIFICATE_YES.equals(cert)) {
            bit |= 0x02;
        }
        if (CERTIFICATE_YES.equals(ip) && CERTIFICATE_YES.equals(cert)
                && CERTIFICATE_YES.equals(fqdn)) {
            bit |= 0x04;
        }
        IPVSdkManager.sharedManager().setCertificatePolicy(bit);
    }

    public CameraSearchDate getCameraSearchCacheDate(String userId) {
        // Returns null both when nothing was ever cached and when the user id has no entry.
        return mDevicePlayInfoSearchDateCacheMap != null ? mDevicePlayInfoSearchDateCacheMap.get(userId) : null;
    }

    public void putCameraSearchCacheDate(String userId, CameraSearchDate cameraSearchDate) {
        if (mDevicePlayInfoSearchDateCacheMap == null) {
            // Created on the first put; TreeMap keeps the user ids sorted and does not accept null
            // keys.
            mDevicePlayInfoSearchDateCacheMap = new TreeMap<>();
        }

        mDevicePlayInfoSearchDateCacheMap.put(userId, cameraSearchDate);
    }

    public static UUID createUUID() {
        return UUID.randomUUID();
    }

    public static int[] getToolsPositions() {
        // Parses the notification-tool slot list under PTLP the same way as the device lists.
        String tool = SVSpUtils.get(SP_KEY, "PTLP", "");
        if (TextUtils.isEmpty(tool)) {
            return new int[0];
        }

        String[] split = tool.split(",");
        int[] positions = new int[split.length];
        for (int i = 0; i < split.length; ++i) {
            positions[i] = Integer.parseInt(split[i]);
        }

        return positions;
    }

    /**
     * Tools come back in stored list order; slots that do not resolve are skipped.
     */
    public static List<NotificationToolInfo> getNotificationTools() {
        List<NotificationToolInfo> list = new ArrayList<>();

        int[] toolsPositions = getToolsPositions();

        for (int position : toolsPositions) {
            NotificationToolInfo notificationToolInfo = getNotificationToolByPosition(position);
            if (notificationToolInfo != null) {
                list.add(notificationToolInfo);
            }
        }

        return list;
    }

    /**
     * Builds a tool from one slot: the id and password are decrypted like device credentials, with
     * the raw value kept on failure; PTC defaults to 1 and PTNR to false. Unlisted slots return
     * null.
     */
    public static NotificationToolInfo getNotificationToolByPosition(int index) {
        int[] positions = getToolsPositions();
        if (positions.length > 0) {
            Arrays.sort(positions);
            int localCacheIndex = Arrays.binarySearch(positions, index);
            if (localCacheIndex >= 0) {
                NotificationToolInfo info = new NotificationToolInfo();
                SharedPreferences sp = SVSpUtils.getSharedPreferences(SP_KEY);

                info.setIndex(index);

                String toolId = sp.getString("PTI" + index, "");
                try {
                    toolId = new String(SVEncryption.decrypt(Base64.decode(toolId.getBytes("UTF-8"), Base64.NO_WRAP)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info.setToolId(toolId);

                String toolWord = sp.getString("PTW" + index, "");
                try {
                    toolWord = new String(SVEncryption.decrypt(Base64.decode(toolWord.getBytes("UTF-8"), Base64.NO_WRAP)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info.setToolPassWord(toolWord);
                info.setToolCertificate(sp.getInt("PTC" + index, 1));
                info.setToolNetWorkResult(sp.getBoolean("PTNR" + index, false));

                return info;
            }
        }

        return null;
    }

    /**
     * Joins the tool slots with commas and stores them under PTLP; null is ignored.
     */
    public static void updateToolsPositions(int[] toolPositionArray) {
        if (toolPositionArray == null) {
            return;
        }

        StringBuilder cclp = new StringBuilder();
        for (int j = 0; j < toolPositionArray.length; j++) {
            cclp.append(toolPositionArray[j]);
            if (j < toolPositionArray.length - 1) {
                cclp.append(",");
            }
        }

        SVSpUtils.put(SP_KEY, "PTLP", cclp.toString()).apply();
    }

    public static void deleteNotificationTool(NotificationToolInfo notificationToolInfo) {
        if (notificationToolInfo == null) {
            return;
        }

        int index = notificationToolInfo.getIndex();
        // Per-slot tool keys go first, then the slot leaves the list.
        SVSpUtils.getSharedPreferences(SP_KEY).edit()
                .remove("PTI" + index)
                .remove("PTW" + index)
                .remove("PTC" + index)
                .remove("PTNR" + index)
                .apply();

        deleteNotificationToolLocalIndex(index);
    }

    /**
     * Keeps every entry except the deleted one in its original order, into an array sized for
     * exactly one match; [1, 4, 6] minus 4 gives [1, 6].
     */
    public static void deleteNotificationToolLocalIndex(int deleteIndex) {
        int[] oldLocalCache = getToolsPositions();

        if (oldLocalCache.length > 0) {
            int[] newLocalCache = new int[oldLocalCache.length - 1];
            int ix = 0;
            for (int i = 0; i < oldLocalCache.length; i++) {
                if (oldLocalCache[i] != deleteIndex) {
                    newLocalCache[ix] = oldLocalCache[i];
                    ix++;
                }
            }

            updateToolsPositions(newLocalCache);
        }
    }

    public static void notificationToolNetWorkResultSave(int index, boolean result) {
        SharedPreferences sp = SVSpUtils.getSharedPreferences(SP_KEY);

        // Stores the network check result for one tool slot.
        sp.edit().putBoolean("PTNR" + index, result).apply();
    }

    /**
     * Compares against the decrypted ids of all listed tools and reads the result stored for the
     * first match; no match gives false.
     */
    public static boolean getToolNetWorkResult(String toolId) {
        List<NotificationToolInfo> tools = getNotificationTools();
        for (NotificationToolInfo info : tools) {
            if (TextUtils.equals(toolId, info.getToolId())) {
                SharedPreferences sharedPreferences = SVSpUtils.getSharedPreferences(SP_KEY);

                return sharedPreferences.getBoolean("PTNR" + info.getIndex(), false);
            }
        }

        return false;
    }

    /**
     * Scans cameras, then recorders. A match that is not type 2 returns its title at once. For
     * type 2, channel "0" takes the lowest channel number among matches, counting from 999 so
     * higher numbers never win; any other channel needs an exact string match.
     */
    public static String getLocalDeviceNameByMac(String mac, String channel) {
        String name = null;
        int localCh = 999;
        for (Camera camera : SVSettingInfoManager.getDevicesListByType(-1)) {
            if (TextUtils.equals(mac, camera.getMac())) {
                if (camera.getType() == 2) {
                    // チャンネル"0"の場合は最小チャンネルの名前を使う
                    if (TextUtils.equals("0", channel)) {
                        // parseInt throws if a matching type 2 device has a non-numeric channel.
                        int cch = Integer.parseInt(camera.getCameraChannel());
                        if (cch < localCh) {
                            localCh  = cch;
                            name = camera.getTitle();
                        }
                    } else if (TextUtils.equals(channel, camera.getCameraChannel())) {
                        name = camera.getTitle();
                        break;
                    }
                } else {
                    name = camera.getTitle();
                    break;
                }
            }
        }

        return name;
    }


    /**
     * Synchronized on the class, like the other alarm-history methods, so their read, change and
     * write steps do not interleave; a null or empty list is not written, so emptying the history
     * needs notificationDataClear.
     */
    public static synchronized void saveNotificationDataList(List<NotificationData> list) {
        SharedPreferences alarmSp = SVSpUtils.getSharedPreferences(SP_ALARM_HISTORY_FILE_NAME);
        if (list != null && list.size() > 0) {
            String listStr = new Gson().toJson(list);
            alarmSp.edit().putString(SP_ALARM_HISTORY_LIST, listStr).apply();
        }
    }

    public static synchronized List<NotificationData> getNotificationDataList()  {
        SharedPreferences alarmSp = SVSpUtils.getSharedPreferences(SP_ALARM_HISTORY_FILE_NAME);
        List<NotificationData> all = new ArrayList<>();

        // With nothing stored, an empty list is returned without calling Gson.
        String historyStr = alarmSp.getString(SP_ALARM_HISTORY_LIST, null);

        if (historyStr == null) {
            return all;
        }

        // Gson rebuilds the list through a TypeToken, which keeps the element type for
        // deserialization.
        all = new Gson().fromJson(historyStr, new TypeToken<List<NotificationData>>() {}.getType());

        return all;
    }

    /**
     * Runs its read, trim, insert and save under the class lock; nested calls to the other
     * synchronized methods reenter that lock.
     */
    public static synchronized void getAndSaveNotificationDataList(NotificationData data) {
        List<NotificationData> mNotificationDataList = getNotificationDataList();

        // The stored list is kept newest first, so dropping the last element removes the oldest;
        // at 100 entries, one is dropped and the new one brings it back to 100.
        if (mNotificationDataList.size() >= SP_ALARM_HISTORY_MAX_SIZE) {
            mNotificationDataList.remove(mNotificationDataList.size() - 1);
        }

        mNotificationDataList.add(0, data);

        // 新しい日時順に並べる
        Collections.sort(mNotificationDataList, new Comparator<NotificationData>() {
            @Override
            public int compare(NotificationData o1, NotificationData o2) {
                // Comparing o2 to o1 sorts in descending date order, so a new entry with an older
                // date still moves to its place.
                return o2.getDateTime().compareTo(o1.getDateTime());
            }
        });

        SVSettingInfoManager.saveNotificationDataList(mNotificationDataList);
    }

    /**
     * True once at least one notification tool is registered; any exception while reading the
     * tools leaves it false.
     */
    public static boolean alarmHistoryCanShow() {
        boolean canShow = false;

        try {
            List<NotificationToolInfo> notificationTools = getNotificationTools();
            if (notificationTools != null && notificationTools.size() > 0) {
                canShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return canShow;
    }

    public static void notificationDataClear() {
        // Removes only the list key, so the next read returns an empty list.
        SVSpUtils.remove(SP_ALARM_HISTORY_FILE_NAME, SP_ALARM_HISTORY_LIST);
    }

    /**
     * Empty or null ids return false; otherwise the id is compared with each registered tool's
     * decrypted id.
     */
    public static boolean checkNotificationToolId(String toolId) {
        if (TextUtils.isEmpty(toolId)) {
            return false;
        }

        List<NotificationToolInfo> notificationTools = getNotificationTools();
        if(notificationTools != null && notificationTools.size() > 0) {
            for (int i = 0; i < notificationTools.size(); i++) {
                if (TextUtils.equals(toolId, notificationTools.get(i).getToolId())) {
                    return true;
                }
            }
        }

        return false;
    }

}
