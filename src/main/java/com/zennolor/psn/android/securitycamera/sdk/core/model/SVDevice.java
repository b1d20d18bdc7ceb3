package com.zennolor.psn.android.securitycamera.sdk.core.model;

/**
 * The device entry kept in SVSharedObjects (setDevice/getDevice). Nothing in the SDK fills it
 * with data yet; its only use is to be stored, cleared and logged by toString.
 */
public class SVDevice {
}
