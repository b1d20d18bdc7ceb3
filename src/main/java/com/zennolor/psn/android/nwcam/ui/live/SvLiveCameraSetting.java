/*
 * Holds one process-wide camera image-setting object and turns UI actions into writes of
 * brightness (Brightness values), gain (Agc values), sharpness (Aperture values) and digital (Dnr
 * values) settings on the camera. setIPVCameraImageSetting has to run before anything else: it
 * stores the object and reads the current values from the device. The four check methods then
 * report whether a control has all of its data. Reset click listeners raise a reset flag and push
 * it, while seek-bar listeners push a value only when the finger lifts, through sendToDevice.
 * Device errors end up printed rather than passed to the UI.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import android.view.View;
import android.widget.SeekBar;

import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

public class SvLiveCameraSetting {
    private static final String TAG = SvLiveCameraSetting.class.getSimpleName();
    /**
     * Volatile so that with double-checked locking no thread can see a reference to a half-built
     * instance.
     */
    private static volatile SvLiveCameraSetting INSTANCE = null;
    /**
     * The one object every listener below reads from and writes to; replaced only by
     * setIPVCameraImageSetting.
     */
    private IPVCameraImageSetting mIPVCameraImageSetting;

    private SvLiveCameraSetting() {

    }

    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static SvLiveCameraSetting getInstance() {
        if (INSTANCE == null) {
            synchronized (SvLiveCameraSetting.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SvLiveCameraSetting();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The object is stored before the device read, so it is kept even if the read fails and the
     * exception is only printed. Passing null clears it, which makes every check method return
     * false.
     */
    public void setIPVCameraImageSetting(IPVCameraImageSetting data) {
        mIPVCameraImageSetting = data;
        if(mIPVCameraImageSetting != null){
            try {
                mIPVCameraImageSetting.getSettingFromDevice();
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    }

    public IPVCameraImageSetting getIPVCameraImageSetting() {
        return mIPVCameraImageSetting;
    }

    /**
     * Returns true only when the current, max and min brightness all differ from
     * VALUE_IS_NOT_ACQUIRED_YET. A single missing value gives false, because the three are only
     * useful together.
     */
    public boolean checkBrightness() {
        if(mIPVCameraImageSetting == null){
            return false;
        }

        if(mIPVCameraImageSetting.getBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }

        if(mIPVCameraImageSetting.getMaxBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }

        if(mIPVCameraImageSetting.getMinBrightness() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }
        return true;
    }

    /**
     * Same rule as checkBrightness, applied to the Agc value and its max and min.
     */
    public boolean checkMaxGain() {
        if(mIPVCameraImageSetting == null){
            return false;
        }

        if(mIPVCameraImageSetting.getAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }

        if(mIPVCameraImageSetting.getMaxAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }

        if(mIPVCameraImageSetting.getMinAgc() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }
        return true;
    }

    /**
     * Same rule, applied to the Aperture value and its bounds, which back the sharpness control.
     */
    public boolean checkSharpness() {
        if(mIPVCameraImageSetting == null){
            return false;
        }

        if(mIPVCameraImageSetting.getAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }

        if(mIPVCameraImageSetting.getMaxAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }

        if(mIPVCameraImageSetting.getMinAperture() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }
        return true;
    }

    /**
     * Same rule, applied to the Dnr value and its bounds, which back the digital control.
     */
    public boolean checkDigital() {
        if(mIPVCameraImageSetting == null){
            return false;
        }

        if(mIPVCameraImageSetting.getDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }

        if(mIPVCameraImageSetting.getMaxDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }

        if(mIPVCameraImageSetting.getMinDnr() == IPVDeviceSetting.VALUE_IS_NOT_ACQUIRED_YET){
            return false;
        }
        return true;
    }

    /**
     * The reset flag alone changes nothing on the camera; setSettingToDevice afterwards is what
     * sends it, so the two calls must stay in this order.
     */
    public View.OnClickListener brightnessResetClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                mIPVCameraImageSetting.setResetBrightness(true);
                mIPVCameraImageSetting.setSettingToDevice();
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    };
    public View.OnClickListener maxGainResetClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                mIPVCameraImageSetting.setResetAgc(true);
                mIPVCameraImageSetting.setSettingToDevice();
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    };
    public View.OnClickListener sharpnessResetClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                mIPVCameraImageSetting.setResetAperture(true);
                mIPVCameraImageSetting.setSettingToDevice();
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    };
    public View.OnClickListener digitalResetClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                mIPVCameraImageSetting.setResetDnr(true);
                mIPVCameraImageSetting.setSettingToDevice();
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Only onStopTrackingTouch does anything, so a whole drag ends in one device write on release
     * instead of one write per progress step. The empty callbacks exist only because the interface
     * requires them.
     */
    public SeekBar.OnSeekBarChangeListener brightnessSeekBarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // The method references are evaluated at each release, so they bind to whichever
                // setting object is stored at that moment.
                sendToDevice(seekBar, mIPVCameraImageSetting::getBrightness, mIPVCameraImageSetting::setBrightness);
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    };
    public SeekBar.OnSeekBarChangeListener maxGainSeekBarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Same release-only write as the brightness bar, applied to the Agc value.
                sendToDevice(seekBar, mIPVCameraImageSetting::getAgc, mIPVCameraImageSetting::setAgc);
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    };
    public SeekBar.OnSeekBarChangeListener sharpnessSeekBarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Same release-only write, applied to the Aperture value.
                sendToDevice(seekBar, mIPVCameraImageSetting::getAperture, mIPVCameraImageSetting::setAperture);
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    };
    public SeekBar.OnSeekBarChangeListener digitalSeekBarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Same release-only write, applied to the Dnr value.
                sendToDevice(seekBar, mIPVCameraImageSetting::getDnr, mIPVCameraImageSetting::setDnr);
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the bar's value to the camera. When the camera refuses it, the setting and the bar go
     * back to the previous value, so the bar keeps showing the camera's value.
     */
    private void sendToDevice(SeekBar seekBar, IntSupplier getter, IntConsumer setter) throws IPVException {
        // The old value is read before the setter overwrites it, because it is the only copy left
        // for rolling back. Example: brightness is 5 and the bar is released at 8. The setter
        // stores 8, the device refuses it, the setting is set back to 5, the bar is moved to 5,
        // and the listener prints the error.
        int previous = getter.getAsInt();
        // The bar's progress is used unchanged as the setting value, so the bar's range has to be
        // in the setting's own units.
        setter.accept(seekBar.getProgress());
        try {
            mIPVCameraImageSetting.setSettingToDevice();
        } catch (IPVException e) {
            setter.accept(previous);
            // setProgress called from code does not fire onStopTrackingTouch, so this rollback
            // does not trigger another device write.
            seekBar.setProgress(previous);
            throw e;
        }
    }

}
