/*
 * Holds one camera's image settings (agc, brightness, aperture and dnr), a reset flag for each,
 * and the allowed minimum and maximum of each, and moves them between this object and the device
 * through an IPVDeviceSettingCore. The constructor builds the core and wires the inner CoreListner
 * into it. Callers change values with the setters, then call setSettingToDevice to hand the object
 * to the core. getSettingFromDevice hands the object to the core's pull request instead. Results
 * come back through CoreListner to the listener registered on the base class, along with this
 * setting object.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

/**
 * カメラ画像に関するオブジェクト
 *
 */

public class IPVCameraImageSetting extends IPVDeviceSetting implements IPVDeviceSettingIf {
    static final String TAG = IPVCameraImageSetting.class.getSimpleName();

    /**
     * Set to 0 by the constructor and not read anywhere in this class.
     */
    public int settingStatus;

    /**
     * Current values, which start as VALUE_IS_NOT_ACQUIRED_YET; they are package-private, so code
     * in this package can write them without the setters.
     */
    int agc;
    int brightness;
    int aperture;
    int dnr;
    /**
     * Reset flags, which start false; setting one only records it on this object until
     * setSettingToDevice passes the object to the core.
     */
    boolean resetAgc;
    boolean resetBrightness;
    boolean resetAperture;
    boolean resetDnr;

    /**
     * Allowed ranges, with no setters in this class; only code in this package can fill them, and
     * until it does they hold VALUE_IS_NOT_ACQUIRED_YET.
     */
    int minAgc;
    int maxAgc;
    int minBrightness;
    int maxBrightness;
    int minAperture;
    int maxAperture;
    int minDnr;
    int maxDnr;

    private IPVDeviceSettingController settingController;
    private IPVDeviceSettingCore core;

    /**
     * Agc取得
     *
     */
    public int getAgc() {
        return agc;
    }
    /**
     * Agc設定
     *
     */
    public void setAgc(int agc) {
        // Stores the value locally as given, without comparing it to getMinAgc or getMaxAgc; the
        // device sees it only after setSettingToDevice.
        this.agc = agc;
    }

    /**
     * 明るさ取得
     *
     */
    public int getBrightness() {
        return brightness;
    }
    /**
     * 明るさ設定
     *
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * アパーチャ取得
     *
     */
    public int getAperture() {
        return aperture;
    }
    /**
     * アパーチャ設定
     *
     */
    public void setAperture(int aperture) {
        this.aperture = aperture;
    }

    /**
     * DNR取得
     *
     */
    public int getDnr() {
        return dnr;
    }
    /**
     * DNR設定
     *
     */
    public void setDnr(int dnr) {
        this.dnr = dnr;
    }

    /**
     * Agcを初期化
     *
     */
    public boolean isResetAgc() {
        return resetAgc;
    }
    /**
     * Agcを初期化
     *
     */
    public void setResetAgc(boolean resetAgc) {
        this.resetAgc = resetAgc;
    }

    /**
     * 明るさを初期化
     *
     */
    public boolean isResetBrightness() {
        return resetBrightness;
    }
    /**
     * 明るさを初期化
     *
     */
    public void setResetBrightness(boolean resetBrightness) {
        this.resetBrightness = resetBrightness;
    }

    /**
     * アパーチャを初期化
     *
     */
    public boolean isResetAperture() {
        return resetAperture;
    }
    /**
     * アパーチャを初期化
     *
     */
    public void setResetAperture(boolean resetAperture) {
        this.resetAperture = resetAperture;
    }

    /**
     * DNRを初期化
     *
     */
    public boolean isResetDnr() {
        return resetDnr;
    }
    /**
     * DNRを初期化
     *
     */
    public void setResetDnr(boolean resetDnr) {
        this.resetDnr = resetDnr;
    }

    /**
     * Agc設定可能値Min
     *
     */
    public int getMinAgc() {
        return minAgc;
    }
    /**
     * Agc設定可能値Max
     *
     */
    public int getMaxAgc() {
        return maxAgc;
    }
    /**
     * 明るさ設定可能値Min
     *
     */
    public int getMinBrightness() {
        return minBrightness;
    }
    /**
     * 明るさ設定可能値Max
     *
     */
    public int getMaxBrightness() {
        return maxBrightness;
    }
    /**
     * アパーチャ 設定可能値Min
     *
     */
    public int getMinAperture() {
        return minAperture;
    }
    /**
     * アパーチャ 設定可能値Max
     *
     */
    public int getMaxAperture() {
        return maxAperture;
    }
    /**
     * DNR 設定可能値Min
     *
     */
    public int getMinDnr() {
        return minDnr;
    }
    /**
     * DNR 設定可能値Max
     *
     */
    public int getMaxDnr() {
        return maxDnr;
    }

    /**
     * IPVDeviceSettingController
     *
     */
    public IPVCameraImageSetting(IPVDeviceSettingController settingController) {
        // settingController must be non-null, because getTargetDevice is called on it straight
        // away to fill the inherited device field.
        this.settingController = settingController;
        this.device = settingController.getTargetDevice();

        core = new IPVDeviceSettingCore(this.settingController);
        // The listener wraps this object, so core callbacks can report results with this setting
        // rather than the core's sender.
        core.setListner(new CoreListner(this));

        this.settingStatus = 0;

        // Every value and range starts at the sentinel -1203030100, which lies below
        // MIN_COFIGURELABLE_VALUE (-1200000000), so an unread value cannot be mistaken for one
        // inside the configurable range.
        this.agc = VALUE_IS_NOT_ACQUIRED_YET;
        this.brightness = VALUE_IS_NOT_ACQUIRED_YET;
        this.aperture = VALUE_IS_NOT_ACQUIRED_YET;
        this.dnr = VALUE_IS_NOT_ACQUIRED_YET;

        this.resetAgc = false;
        this.resetBrightness = false;
        this.resetAperture = false;
        this.resetDnr = false;

        this.minAgc = VALUE_IS_NOT_ACQUIRED_YET;
        this.maxAgc = VALUE_IS_NOT_ACQUIRED_YET;
        this.minBrightness = VALUE_IS_NOT_ACQUIRED_YET;
        this.maxBrightness = VALUE_IS_NOT_ACQUIRED_YET;
        this.minAperture = VALUE_IS_NOT_ACQUIRED_YET;
        this.maxAperture = VALUE_IS_NOT_ACQUIRED_YET;
        this.minDnr = VALUE_IS_NOT_ACQUIRED_YET;
        this.maxDnr = VALUE_IS_NOT_ACQUIRED_YET;
    }

    /**
     * カメラ画像に関する設定情報取得
     *
     */
    public void getSettingFromDevice() throws IPVException {

        // Fails with IPVException carrying ERROR_INVALID_CAMERA before any request is issued.
        if(core == null) {
            throw new IPVException(IPVDeviceResult.ERROR_INVALID_CAMERA);
        }

        // Nothing is returned; the caller learns the result only through the listener set with
        // setListner, which CoreListner calls.
        core.pullRequestCameraSetting(this);
    }

    /**
     * カメラ画像に関する設定情報を デバイスへ設定
     * setter系で値を渡した後 このメソッドをよばないと、設定は反映されない
     *
     */
    public void setSettingToDevice() throws IPVException {

        if(core == null) {
            throw new IPVException(IPVDeviceResult.ERROR_INVALID_CAMERA);
        }

        // Passes the whole object, so current values and reset flags go together in one request.
        core.putRequestCameraSetting(this);
    }


    /**
     * Reads the outer listner at callback time, not at request time, so a listener set after a
     * request still gets the result.
     */
    private class CoreListner implements IPVDeviceSettingCore.IPVDeviceSettingCoreListner {
        IPVCameraImageSetting setting = null;

        public CoreListner(IPVCameraImageSetting setting) {
            this.setting = setting;
        }

        @Override
        public void notifyReceiveSetting(IPVDeviceSettingIf sender, int identifier, int result) {
            // sender and identifier are only logged, and the logged setting values are read from
            // the outer object's fields.
            SVLog.debug(TAG, "[notify] notifyReceiveSetting start(result:" + result + " identifire:" + identifier +
                    " setting agc:" + agc +  " brightness:" + brightness + " aperture:" + aperture +  " dnr:" + dnr);

            // With no listener set, the result is logged and dropped.
            if(listner != null) {
                listner.notifyGetSetting(setting, result);
            }
        }

        @Override
        public void notifySendSetting(IPVDeviceSettingIf sender, int identifier, int result) {
            SVLog.debug(TAG, "[notify] notifySendSetting start(result:" + result + " identifire:" + identifier +
                    " setting agc:" + agc +  " brightness:" + brightness + " aperture:" + aperture +  " dnr:" + dnr);

            // Same as the receive path, but reports through notifySetSetting.
            if(listner != null) {
                listner.notifySetSetting(setting, result);
            }
        }
    }

    public int getSettingIdentifier() {
        // Fixed identifier 1, the same id that IPVDeviceSettingController.getCameraImageSetting
        // passes to the factory.
        return 1;
    }
}
