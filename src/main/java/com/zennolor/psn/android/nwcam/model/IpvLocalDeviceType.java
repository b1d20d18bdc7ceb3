package com.zennolor.psn.android.nwcam.model;

/**
 * <p>デバイス種別を定義するクラスです。</p>
 */
public class IpvLocalDeviceType {

    /**
     * DeviceType全て
     */
    public static final int DEVICE_TYPE_ALL = -1;
    
    /**
     * DeviceTypeカメラ
     */
    public static final int DEVICE_TYPE_CAMERA = 0;
    
    /**
     * DeviceTypeレコーダ
     */
    public static final int DEVICE_TYPE_RECORDER = 1;

    
    /**
     * DeviceTypeエンコーダ
     */
    public static final int DEVICE_TYPE_ENCODER = 2;
    
    /**
     * DeviceTypeONVIF
     */
    public static final int DEVICE_TYPE_ONVIF = 3;    
    
}
