/*
 * Maps a bitrate index from 0 to 4 and a profile index from 0 to 2 to playback settings. The width
 * comes from a 5×3 table, the frame rate from a 5×3 table adjusted by
 * SVSettingInfoManager.isHighPerformance(), and the bitrate in kbps from a 5-entry list. Both
 * tables are indexed [bitrate][profile], using the constants in the nested interfaces. newInstance
 * lazily creates a single shared object and returns it on every call.
 */
package com.zennolor.psn.android.nwcam.util;

public class SmartPlaybackArgumentsHelper {
    /**
     * Created on the first newInstance call; every later call returns this same object.
     */
    private static SmartPlaybackArgumentsHelper instance = null;

    public static SmartPlaybackArgumentsHelper newInstance() {

        if (instance == null) {
            instance = new SmartPlaybackArgumentsHelper();
        }

        return instance;
    }

    /**
     * Rows follow SmartPlaybackBitrate (index 0 is 256 kbps, index 4 is 2048 kbps) and columns
     * follow SmartPlaybackProfile (MOVE, NORMAL, QUALITY). For example, row 3 with QUALITY gives
     * 1280.
     */
    final int[][] smartPlaybackResolution = {
            {SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_320, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_320, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640},
            {SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640},
            {SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640},
            {SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_1280},
            {SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_640, SmartPlaybackArgumentsHelper.SmartPlaybackResolution.WIDTH_1280},
    };

    /**
     * Same layout as the resolution table. Its entries are fps constants that
     * getSmartPlaybackFpsValue may override and then scales by ten.
     */
    final int[][] smartPlaybackFps = {
            {SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_10, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_7_5, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_5},
            {SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_10, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_7_5, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_5},
            {SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_15, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_10, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_5},
            {SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_15, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_10, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_5},
            {SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_15, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_10, SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_5},
    };

    /**
     * Indexed by bitrate index only, giving kbps. For example, index 2 gives 768.
     */
    final int[] smartPlaybackBitrateValue = {
            SmartPlaybackArgumentsHelper.SmartPlaybackBitrateValue.BR256, SmartPlaybackArgumentsHelper.SmartPlaybackBitrateValue.BR512, SmartPlaybackArgumentsHelper.SmartPlaybackBitrateValue.BR768,
            SmartPlaybackArgumentsHelper.SmartPlaybackBitrateValue.BR1024, SmartPlaybackArgumentsHelper.SmartPlaybackBitrateValue.BR2048
    };


    public int getSmartPlaybackResolutionValue(int bitrate, int profile) {
        // An index outside 0–4 or 0–2 throws ArrayIndexOutOfBoundsException. For example, bitrate
        // 0 with MOVE gives 320.
        return smartPlaybackResolution[bitrate][profile];
    }

    public int getSmartPlaybackFpsValue(int bitrate, int profile) {

        // Starts from the table value, then applies overrides that depend on the performance
        // setting.
        int returnValue = smartPlaybackFps[bitrate][profile];
        // Without high performance, QUALITY at 1024 or 2048 drops to 3 fps. For example, bitrate 3
        // with QUALITY reads 5 from the table, is overridden to 3, and returns 30.
        if (!SVSettingInfoManager.isHighPerformance()) {
            if ((profile == SmartPlaybackArgumentsHelper.SmartPlaybackProfile.QUALITY) && (bitrate == SmartPlaybackArgumentsHelper.SmartPlaybackBitrate._2048KBPS
                    || bitrate == SmartPlaybackArgumentsHelper.SmartPlaybackBitrate._1024KBPS)) {
                returnValue = SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_3;
            } else if ((profile == SmartPlaybackArgumentsHelper.SmartPlaybackProfile.MOVE) && (bitrate == SmartPlaybackArgumentsHelper.SmartPlaybackBitrate._2048KBPS)) {
                returnValue = SmartPlaybackArgumentsHelper.SmartPlaybackFps.FPS_15;
            } else if ((profile == SmartPlaybackArgumentsHelper.SmartPlaybackProfile.NORMAL) && (bitrate == SmartPlaybackArgumentsHelper.SmartPlaybackBitrate._2048KBPS)) {
                returnValue = SmartPlaybackFps.FPS_10;
            }
        } else {
            // With high performance, QUALITY keeps its table value. For example, bitrate 4 with
            // QUALITY stays at 5 and returns 50.
            if ((profile == SmartPlaybackProfile.MOVE) && (bitrate == SmartPlaybackBitrate._2048KBPS)) {
                returnValue = SmartPlaybackFps.FPS_15;
            } else if ((profile == SmartPlaybackProfile.NORMAL) && (bitrate == SmartPlaybackBitrate._2048KBPS)) {
                returnValue = SmartPlaybackFps.FPS_10;
            }
        }
        // The result is fps times ten: 15 gives 150, and FPS_7_5 gives 75.
        return returnValue == SmartPlaybackFps.FPS_7_5 ? 75 : returnValue * 10;
    }

    public int getSmartPlaybackBitrateValue(int bitrateList, int profile) {
        // MOVE profile at the lowest bitrate uses 384
        if ((profile == SmartPlaybackProfile.MOVE) && (bitrateList == SmartPlaybackBitrate._256KBPS)) {
            // The 384 kbps value is taken from the FPS_384 constant. Every other combination reads
            // the bitrate list.
            return SmartPlaybackFps.FPS_384;
        }
        return smartPlaybackBitrateValue[bitrateList];
    }

    /**
     * Column indexes of both tables. This interface is public, so callers can pass these values as
     * the profile argument.
     */
    public interface SmartPlaybackProfile {
        int MOVE = 0;
        int NORMAL = 1;
        int QUALITY = 2;
    }

    /**
     * Widths stored in the resolution table and returned unchanged by
     * getSmartPlaybackResolutionValue.
     */
    interface SmartPlaybackResolution {
        int WIDTH_320 = 320;
        int WIDTH_640 = 640;
        int WIDTH_1280 = 1280;
    }

    /**
     * Row indexes 0–4 of both tables and positions in smartPlaybackBitrateValue.
     */
    interface SmartPlaybackBitrate {
        int _256KBPS = 0;
        int _512KBPS = 1;
        int _768KBPS = 2;
        int _1024KBPS = 3;
        int _2048KBPS = 4;
    }

    /**
     * FPS_7_5 holds 7, which the fps getter turns into 75 rather than 70. FPS_384 is used as a
     * bitrate, not a frame rate.
     */
    interface SmartPlaybackFps {
        int FPS_384 = 384;
        int FPS_3 = 3;
        int FPS_5 = 5;
        int FPS_7_5 = 7;
        int FPS_10 = 10;
        int FPS_15 = 15;
        int FPS_30 = 30;
    }

    /**
     * The kbps values, in the same order as the SmartPlaybackBitrate indexes.
     */
    interface SmartPlaybackBitrateValue {
        int BR256 = 256;
        int BR512 = 512;
        int BR768 = 768;
        int BR1024 = 1024;
        int BR2048 = 2048;
    }

}
