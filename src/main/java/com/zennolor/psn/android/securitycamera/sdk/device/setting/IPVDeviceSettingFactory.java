/*
 * Maps a setting type identifier to a new setting object bound to the given controller. The camera
 * image type gets its own class, which is returned directly. Each of the five other known types
 * gets a model implementation, which receives a fresh item factory and privilege object before its
 * interface is returned. Any other type yields null.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import com.zennolor.psn.android.securitycamera.sdk.device.setting.model.IPVDeviceSettingImpl;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.model.IPVDeviceSettingImplCameraBasic;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.model.IPVDeviceSettingImplCameraDate;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.model.IPVDeviceSettingImplCameraGAngle;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.model.IPVDeviceSettingImplCameraImageAdjust;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.model.IPVDeviceSettingImplCameraVideoStreams;

/**
 *
 * デバイス設定変更を行う機能を提供する
 *
 */
public class IPVDeviceSettingFactory {

    public static IPVDeviceSettingIf createDeviceSetting(int type,
                                                         IPVDeviceSettingController controller) {
        // Checked first and returned without the item factory and privilege setup that the model
        // types receive.
        if (type == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE) {
            return new IPVCameraImageSetting(controller);
        }
        IPVDeviceSettingImpl impl = null;
        if (IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_BASIC == type) {
            impl = new IPVDeviceSettingImplCameraBasic(controller, type);
        } else if (IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_DATE == type) {
            impl = new IPVDeviceSettingImplCameraDate(controller, type);
        } else if (IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_VIDEO_STREAMS == type) {
            impl = new IPVDeviceSettingImplCameraVideoStreams(controller, type);
        } else if (IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE_ADJUST == type) {
            impl = new IPVDeviceSettingImplCameraImageAdjust(controller, type);
        } else if (IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_GANGLE == type) {
            impl = new IPVDeviceSettingImplCameraGAngle(controller, type);
        }

        // Setup runs before the interface is handed out; an unknown type skips it and falls
        // through to null.
        if (impl != null) {
            impl.setItemFactory(new IPVDeviceSettingItem.ItemFactory());

            impl.setPrivilege(new IPVDeviceSettingPrivilege());

            return impl.getInterface();
        }

        return null;
    }
}
