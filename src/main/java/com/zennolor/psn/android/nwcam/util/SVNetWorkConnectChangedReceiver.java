/*
 * On each received broadcast, logs the action and has the SvNotificationToolManager singleton load
 * its alarm service, set itself as that service's listener, and then register the notification
 * tools, in that order, so the registration results reach the manager.
 */
package com.zennolor.psn.android.nwcam.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

/**
 * Network change broadcast receiver; re-registers the notification tools.
 */
public class SVNetWorkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = SVNetWorkConnectChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        SVLog.log(TAG, "WIFI_STATE_CHANGED:" + intent.getAction());

        SvNotificationToolManager.getInstance().getAlarmService();
        SvNotificationToolManager.getInstance().setAlarmServiceListener(SvNotificationToolManager.getInstance());
        SvNotificationToolManager.getInstance().registNotificationTools();

    }

}
