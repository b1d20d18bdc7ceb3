package com.zennolor.psn.android.miemasunet.sdk.service;

import java.util.Arrays;

/**
 * SVCCameraInfoクラスです。
 */
public class SVCCameraInfo {

    /**
     * No constructor sets these, so until initWithCameraID runs the getters return null or false.
     */
    private String            cameraID;
    private String            cameraName;
    private SVCCameraStatus   cameraStatus;
    private boolean           enablePTZ;
    private boolean           enableH264;
    private boolean           enableLive;
    private boolean           enablePlayback;
    private String            recMode;

    /**
     * カメラIDです。
     * @return カメラIDが返されます。
     */
    public String cameraID() {
        return cameraID;
    }

    /**
     * カメラ名です。
     * @return カメラ名が返されます。
     */
    public String cameraName() {
        return cameraName;
    }

    /**
     * カメラ状態です。
     * @return カメラ状態が返されます。
     */
    public SVCCameraStatus cameraStatus() {
        return cameraStatus;
    }

    /**
     * パンチルト状態です。
     * @return パンチルト状態です。
     */
    public boolean enablePTZ() {
        return enablePTZ;
    }

    /**
     * H.264対応状態です。
     * @return H.264対応状態が返されます
     */
    public boolean enableH264() {
        return enableH264;
    }

    /**
     * ライブ再生可能な状態です。
     * @return ライブ再生可能な状態が返されます。
     */
    public boolean enableLive() {
        return enableLive;
    }

    /**
     * 再生可能な状態です。
     * @return 再生可能な状態が返されます。
     */
    public boolean enablePlayback() {
        return enablePlayback;
    }

    /**
     * 記録モード名です。
     * @return 記録モード名が返されます。
     */
    public String recMode() {
        return recMode;
    }

    /**
     * 初期化します。
     * @param cameraID カメラID
     * @param cameraName カメラ名
     * @param cameraStatus カメラの状態
     * @param enablePTZ PTZ操作の有効/無効
     * @param enableH264 H.264映像コーデック対応の有効/無効
     * @param enableLive ライブ再生の有効/無効
     * @param enablePlayback 再生の有効/無効
     * @param recMode 記録モード名
     */
    public void initWithCameraID(String cameraID, String cameraName, SVCCameraStatus cameraStatus, boolean enablePTZ, boolean enableH264, boolean enableLive, boolean enablePlayback, String recMode) {
        // Only cameraID is checked; the other values are stored as given, null included.
        if (cameraID == null || cameraID.isEmpty()) {
            throw new IllegalArgumentException("cameraID is invalid.");
        }

        // The check runs before any assignment, so a rejected call leaves the earlier values
        // unchanged.
        this.cameraID = cameraID;
        this.cameraName = cameraName;
        this.cameraStatus = cameraStatus;
        this.enablePTZ = enablePTZ;
        this.enableH264 = enableH264;
        this.enableLive = enableLive;
        this.enablePlayback = enablePlayback;
        this.recMode = recMode;
    }

    /**
     * デバッグ用です。
     * @return デバッグ情報が返されます。
     */
    public String description(int inDepth) {
        // inDepth spaces prefix every line except the first. With inDepth 2, each field line
        // starts with 6 spaces. A negative inDepth throws NegativeArraySizeException.
        char[] sapcechar = new char[inDepth];
        Arrays.fill(sapcechar, ' ');
        String depthstr = new String(sapcechar);

        // cameraStatus may be null here; it is then shown as null.
        String ev =     String.format("<%s: \n", this.getClass().getName())
                 +String.format("%s    cameraID = %s;\n", depthstr, cameraID)
                 +String.format("%s    cameraName = %s;\n", depthstr, cameraName)
                 +String.format("%s    cameraIDs = %s;\n", depthstr, cameraStatus)
                 +String.format("%s    enablePTZ = %s;\n", depthstr, enablePTZ)
                 +String.format("%s    enableH264 = %s;\n", depthstr, enableH264)
                 +String.format("%s    enableLive = %s;\n", depthstr, enableLive)
                 +String.format("%s    enablePlayback = %s;\n", depthstr, enablePlayback)
                 + String.format("%s>\n", depthstr);
        return ev;
    }

    /**
     * デバッグ用です。
     * @return デバッグ情報が返されます。
     */
    public String description() {
        // Depth 0 indents field lines by 4 spaces and leaves the closing line unindented.
        return description(0);
    }

}
