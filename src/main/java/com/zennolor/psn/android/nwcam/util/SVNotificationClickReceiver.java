/*
 * Handles the broadcast sent when a notification is tapped: it removes the current recorder if
 * there is one, removes all cameras, calls MyApp's finish, cancels the tapped notification, and
 * then opens SvMainActivity in a new task. The incoming intent supplies the notification id and
 * the "mac" and "ch" extras, which are passed through to the activity.
 */
package com.zennolor.psn.android.nwcam.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

/**
 * Receiver class if notification was clicked
 */
public class SVNotificationClickReceiver extends BroadcastReceiver {
    private static final String TAG = SVNotificationClickReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Camera recorder = SvDeviceRecorderManager.getInstance(context).getCurrentRecorder();
        if (recorder != null) {
            SvDeviceRecorderManager.getInstance(context).remove(recorder);
        }
        SvDeviceCameraManager.getInstance().removeAll();

        MyApp.getInstance().finish();

        SVLog.log(TAG, "SVNotificationClickReceiver onReceived");

        NotificationManager notice = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the intent has no "notificationId" extra, the id is -1, so only a notification posted
        // with id -1 would be cancelled.
        notice.cancel(intent.getIntExtra("notificationId", -1));

        Intent startActivity = new Intent();
        startActivity.setClass(context, SvMainActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity.putExtra("mac", intent.getStringExtra("mac"));
        startActivity.putExtra("ch", intent.getStringExtra("ch"));
        context.startActivity(startActivity);
    }
}
