/*
 * Decides which setting kinds one IPVDevice supports, and asks IPVDeviceSettingFactory for setting
 * objects by id. The constructor runs setup, which reads the first camera's model name, maps it to
 * a series name (cname) through mapModelInfos, and picks a list of setting ids for that series.
 * getCameraImageSetting and getSetting ask the factory on each call and return null when the
 * result is not of the expected type. allSettings stays null when setup returns early.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各種設定ファクトリクラス
 *
 *
 */

public class IPVDeviceSettingController {

    // モデルの型番をシリーズ名(cname)ごとにまとめる
    static private List<String> modelNames_S7130Series = Arrays.asList("WV-S713Z", "WV-S7130", "WV-S7131", "WV-S71300", "WV-B71300");
    /**
     * Static map from series name to model numbers; it holds only the S7130 series.
     */
    static private Map<String, List<String> > mapModelInfos = new HashMap<String, List<String> >() {{
        put("S7130", modelNames_S7130Series);
    }};

    private String cname;
    private String modelName;
    private IPVDevice targetDevice;
    private String deviceName;
    /**
     * Null when setup exits early or leaves cname unset.
     */
    private ArrayList<Integer> allSettings;


    public IPVDeviceSettingController(IPVDevice device) {
        super();
        this.targetDevice = device;
        // device must be non-null, since its name is read here.
        deviceName = device.getDeviceName();
        setup(device);
    }

    /**
     * カメラ画像設定を取得する
     *
     */
    public IPVCameraImageSetting getCameraImageSetting() throws IPVException {
        // Id 1 matches IPVCameraImageSetting.getSettingIdentifier.
        IPVDeviceSettingIf setting = IPVDeviceSettingFactory.createDeviceSetting(1, this);
        if(setting instanceof IPVCameraImageSetting) {
            return (IPVCameraImageSetting)setting;
        }

        return null;
    }

    public IPVDeviceSetting getSetting(int settingId) throws IPVException{

        // 設定種別の識別子からデバイス設定(IPVDeviceSetting)を取得する
        IPVDeviceSettingIf setting = IPVDeviceSettingFactory.createDeviceSetting(settingId, this);
        // instanceof is false for null, so a null from the factory also gives null.
        if (setting instanceof IPVDeviceSetting) {

            return (IPVDeviceSetting) setting;
        }

        return null;
    }

    public String getDeviceName() {
        return deviceName;
    }
    public IPVDevice getTargetDevice(){
        return targetDevice;
    }

    private String getCNameWithModelName(String modelName) {
        for(String cname : mapModelInfos.keySet()) {
            for(String hinmeiName : mapModelInfos.get(cname)) {
                // Substring match, so "WV-S71300" contains "WV-S7130" and returns "S7130"; a null
                // modelName throws NullPointerException.
                if(modelName.contains(hinmeiName)) {
                    return cname;
                }
            }
        }
        return null;
    }

    private void setup(IPVDevice cachedDevice) {
        // With settings disabled, cname and allSettings stay null.
        if (!(cachedDevice.isEnableSetting())) {
            return;
        }
        // A device with a recorder also leaves cname and allSettings null.
        if (cachedDevice.getRecorder() != null) {
            return;
        }

        if (cachedDevice.getCameras() != null && cachedDevice.getCameras().size() > 0) {
            // Only the first camera is examined, and it is cast to IPVCameraInfo.
            IPVCameraInfo cameraInfo = (IPVCameraInfo) cachedDevice.getCameras().get(0);
            // Any registration type other than 0 leaves cname null, so no ids are chosen.
            if (cameraInfo.getRegistDeviceType() == 0 /*CAMERA*/) {
                modelName = cameraInfo.getModelName();

                // 端末型番からcnameの取得
                cname = getCNameWithModelName(modelName);
                // An unmatched model falls back to "S1136", so it still gets a list of ids.
                if (cname == null) {
                    // デフォルトはS1136系
                    cname = "S1136";
                }
            }
        }

        if(cname != null) {
            List<Integer> settingIds = null;
            // For example, "WV-S7131" maps to S7130 and gets six ids; any other cname, including
            // the S1136 default, gets only DEVICE_SETTING_CAMERA_IMAGE.
            if (cname.equals("S7130")) {
                //　対応するように実装している設定種別の識別子リスト (1: カメラ画像に関する設定)
                settingIds = Arrays.asList(IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_BASIC,
                        IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_DATE,
                        IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_VIDEO_STREAMS,
                        IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE_ADJUST,
                        IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE,
                        IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_GANGLE);
            } else {
                settingIds = Arrays.asList(IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE);
            }
            if(settingIds != null) {
                allSettings = new ArrayList<Integer>(settingIds);
            }
        }
    }

    /**
     * 対応するように実装している設定種別の識別子リストを取得する
     * @return  対応するように実装している設定種別をまとめたリスト
     */
    public ArrayList<Integer> getALLSettings() {
        // Returns the stored list itself, or null if setup chose no ids.
        return allSettings;
    }
}
