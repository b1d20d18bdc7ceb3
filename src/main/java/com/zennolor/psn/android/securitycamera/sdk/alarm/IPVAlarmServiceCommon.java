/*
 * Empty class with no fields or methods.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm;

public class IPVAlarmServiceCommon {
}
