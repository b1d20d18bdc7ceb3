/*
 * Receives push messages that carry a data payload, turns the payload map into a NotificationData,
 * queues a copy for background storage and posts a custom status-bar notification. When the
 * payload has a thumbnail URL and the tool's network check passes, it first creates or reuses an
 * alarm-service client, registers the matching notification tool and asks that tool for the
 * thumbnail. This class is the service's listener, so notifyReceiveThumbnail posts the
 * notification with the image bytes, while the catch blocks post it without an image. The field
 * mNotificationData holds the message being handled and is passed as userInfo to the thumbnail
 * request, so the callback gets that message back. Token refreshes and server-access-info updates
 * are saved in the "PN" preferences and forwarded to SvNotificationToolManager.
 */
package com.zennolor.psn.android.nwcam.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.nwcam.model.NotificationData;
import com.zennolor.psn.android.nwcam.model.NotificationToolInfo;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmService;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceClientOperation;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceConfig;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceResult;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVMobileNotificationTool;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements IPVAlarmService.IPVAlarmServiceListener {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Created on the first message that needs a thumbnail and reused for later messages while this
     * service instance lives; null selects the set-up branch below.
     */
    private IPVAlarmService mAlarmService;
    private IPVAlarmServiceConfig mAlarmServiceConfig;
    /**
     * The message that onMessageReceived is handling.
     */
    private NotificationData mNotificationData;

    public MyFirebaseMessagingService() {
        SVLog.log(TAG, "MyFirebaseMessagingService()");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SVLog.log(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            SVLog.log(TAG, "Message data payload: " + remoteMessage.getData());

            // Messages whose "tool-id" fails SVSettingInfoManager.checkNotificationToolId are
            // dropped before anything is built, stored or posted.
            String toolId = remoteMessage.getData().get("tool-id");
            if (!SVSettingInfoManager.checkNotificationToolId(toolId)) {
                return;
            }
            mNotificationData = new NotificationData();

            mNotificationData = new NotificationData();

            mNotificationData = serializationData(remoteMessage.getData());
            // The worker gets its own NotificationData built from the same map, so thumbnail bytes
            // set later on mNotificationData are not part of the stored JSON.
            scheduleJob(serializationData(remoteMessage.getData()));
            // A thumbnail is fetched only when the payload had a non-empty "thumbnail"
            // (serializationData maps a missing one to "") and the network result for this tool id
            // is true; otherwise the else branch posts a text-only notification.
            if (!TextUtils.isEmpty(mNotificationData.getThumbnailUrl()) && SVSettingInfoManager.getToolNetWorkResult(mNotificationData.getToolId())) {

                if (mAlarmService == null) {
                    mAlarmServiceConfig = new IPVAlarmServiceConfig();
                    mAlarmServiceConfig.setFcmToken(SVSpUtils.get("PN", "PFT", ""));
                    mAlarmServiceConfig.setDeviceName(SVSpUtils.get("PN", "PMN", getResources().getString(R.string.app_name)));
                    mAlarmServiceConfig.setDeviceUUID(UUID.fromString(SVSpUtils.get("PN", "PMIUUID", "")));
                    mAlarmServiceConfig.setAppVersion(SVSettingInfoManager.appVersion());

                    // Stored server access info, written by notifyUpdateServerAccessInfo, is
                    // passed on only when non-empty; otherwise setServerAccessInfo is not called.
                    String serverConnectionInfo = SVSpUtils.get("PN", "server_connection_info", "");
                    try {
                        mAlarmService = new IPVAlarmService(mAlarmServiceConfig);

                        if (!TextUtils.isEmpty(serverConnectionInfo)) {
                            SVLog.log(TAG, "serverConnectionInfo:" + serverConnectionInfo);
                            mAlarmService.setServerAccessInfo(serverConnectionInfo);
                        }
                        // Set before any tool call so that registration and thumbnail results
                        // reach this object's callbacks.
                        mAlarmService.setListener(this);
                        for (NotificationToolInfo notificationToolInfo : SVSettingInfoManager.getNotificationTools()) {

                            // Only the configured tool whose id equals the message's tool id gets
                            // its password, certificate flag, registration and thumbnail request.
                            if (TextUtils.equals(notificationToolInfo.getToolId(), mNotificationData.getToolId())) {
                                try {
                                    IPVMobileNotificationTool ipvMobileNotificationTool = mAlarmService.mobileNotificationToolWithId(notificationToolInfo.getToolId());
                                    ipvMobileNotificationTool.setToolPassword(notificationToolInfo.getToolPassWord());
                                    // A stored certificate value of 1 turns verification off; any
                                    // other value, e.g. 0, turns it on.
                                    ipvMobileNotificationTool.setVerifyCertificate(notificationToolInfo.getToolCertificate() != 1);
                                    ipvMobileNotificationTool.registOperation(IPVAlarmServiceClientOperation.MOBILE_REGISTRATION);
                                    // mNotificationData goes in as userInfo;
                                    // notifyReceiveThumbnail casts it back and posts it with the
                                    // returned bytes.
                                    ipvMobileNotificationTool.getThumbnailByURL(mNotificationData.getThumbnailUrl(), mNotificationData);
                                } catch (IPVException e) {
                                    e.printStackTrace();
                                    SVLog.log(TAG, e.getMessage());
                                    SVLog.log(TAG, "err code:" + e.getErrorCode());
                                    // When the tool call fails, the alarm is still shown, just
                                    // without an image.
                                    mNotificationData.setThumbData(null);
                                    sendNotification(mNotificationData);
                                }

                            }

                        }
                    } catch (IPVException e) {
                        // Covers a failure while constructing or setting up the alarm service
                        // itself, before any tool is reached.
                        SVLog.log(TAG, "Init Alarm Service Failed!");
                        mNotificationData.setThumbData(null);
                        sendNotification(mNotificationData);
                    }

                } else {
                    // With a reused service, the stored server info and the listener are applied
                    // again for each message.
                    String serverConnectionInfo = SVSpUtils.get("PN", "server_connection_info", "");

                    if (!TextUtils.isEmpty(serverConnectionInfo)) {
                        SVLog.log(TAG, "serverConnectionInfo:" + serverConnectionInfo);
                        mAlarmService.setServerAccessInfo(serverConnectionInfo);
                    }
                    mAlarmService.setListener(this);
                    try {
                        IPVMobileNotificationTool tool = mAlarmService.mobileNotificationToolWithId(mNotificationData.getToolId());
                        // A null tool, or one with an empty name, is set up again from the
                        // configured list: password, certificate flag, registration, then the
                        // thumbnail request.
                        if (tool == null || TextUtils.isEmpty(tool.getToolName())) {

                            // Becomes true once a configured tool matches; if none matches, the
                            // message is posted without a thumbnail after the loop.
                            boolean isNeedSendNotification = false;
                            for (NotificationToolInfo notificationToolInfo : SVSettingInfoManager.getNotificationTools()) {

                                if (TextUtils.equals(notificationToolInfo.getToolId(), mNotificationData.getToolId())) {
                                    isNeedSendNotification = true;
                                    try {
                                        IPVMobileNotificationTool ipvMobileNotificationTool = mAlarmService.mobileNotificationToolWithId(notificationToolInfo.getToolId());
                                        ipvMobileNotificationTool.setToolPassword(notificationToolInfo.getToolPassWord());
                                        ipvMobileNotificationTool.setVerifyCertificate(notificationToolInfo.getToolCertificate() != 1);
                                        ipvMobileNotificationTool.registOperation(IPVAlarmServiceClientOperation.MOBILE_REGISTRATION);

                                        ipvMobileNotificationTool.getThumbnailByURL(mNotificationData.getThumbnailUrl(), mNotificationData);

                                    } catch (IPVException e) {
                                        e.printStackTrace();
                                        SVLog.log(TAG, e.getMessage());
                                        SVLog.log(TAG, "err code:" + e.getErrorCode());
                                        mNotificationData.setThumbData(null);
                                        sendNotification(mNotificationData);
                                    }

                                }
                            }
                            if (!isNeedSendNotification) {
                                mNotificationData.setThumbData(null);
                                sendNotification(mNotificationData);
                            }
                        } else {
                            // The tool already exists, so only its password and certificate flag
                            // are refreshed from the matching configured entry before the
                            // thumbnail request; no new registration is sent.
                            for (NotificationToolInfo notificationToolInfo : SVSettingInfoManager.getNotificationTools()) {

                                if (TextUtils.equals(notificationToolInfo.getToolId(), mNotificationData.getToolId())) {

                                    try {
                                        tool.setToolPassword(notificationToolInfo.getToolPassWord());
                                        tool.setVerifyCertificate(notificationToolInfo.getToolCertificate() != 1);

                                        tool.getThumbnailByURL(mNotificationData.getThumbnailUrl(), mNotificationData);
                                    } catch (IPVException e) {
                                        e.printStackTrace();
                                        SVLog.log(TAG, e.getMessage());
                                        SVLog.log(TAG, "err code:" + e.getErrorCode());
                                        mNotificationData.setThumbData(null);
                                        sendNotification(mNotificationData);
                                    }

                                }

                            }


                        }
                    } catch (IPVException e) {
                        // Covers a failure from mobileNotificationToolWithId; the message is then
                        // posted without an image.
                        e.printStackTrace();
                        mNotificationData.setThumbData(null);
                        sendNotification(mNotificationData);
                    }


                }


            } else {
                // Reached when there is no thumbnail URL or the network result is false; both
                // cases post text only.
                SVLog.log(TAG, "getToolNetWorkResult:" + SVSettingInfoManager.getToolNetWorkResult(mNotificationData.getToolId()));
                mNotificationData.setThumbData(null);
                sendNotification(mNotificationData);
            }
        }

    }


    @Override
    public void onDeletedMessages()  {
        super.onDeletedMessages();
    }


    /**
     * The token is saved under "PFT", the same key onMessageReceived reads for the alarm-service
     * FCM token, and is also handed to SvNotificationToolManager.
     */
    @Override
    public void onNewToken(String token) {
        SVLog.log(TAG, "Refreshed token");


        SVSpUtils.getSharedPreferences("PN").edit().putString("PFT",token).apply();
        SvNotificationToolManager.getInstance().setFcmToken(token);
    }

    private void sendRegistrationToServer(String token) {

    }


    /**
     * Serializes the message to JSON with Gson under the key "notificationData" and enqueues a
     * one-time MyWorker, which parses it back and saves it; this runs before the thumbnail fetch,
     * so storage does not depend on its outcome.
     */
    private void scheduleJob(NotificationData data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        SVLog.log(TAG, "scheduleJob NotificationData: " + json);

        Data dataRequest = new Data.Builder().putString("notificationData", json).build();

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class).setInputData(dataRequest).build();
        WorkManager.getInstance().beginWith(oneTimeWorkRequest).enqueue();
    }

    private void handleNow() {
        SVLog.log(TAG, "Short lived task is done.");
    }

    @Override
    public void notifyRegistOperationResult(IPVMobileNotificationTool ipvMobileNotificationTool, int result, int operation) {
        SVLog.log(TAG, "notifyRegistOperationResult tool ID:" + ipvMobileNotificationTool.getToolId());
        SVLog.log(TAG, "notifyRegistOperationResult result:" + result);
        SVLog.log(TAG, "notifyRegistOperationResult operation:" + operation);
        // ERROR_TOOL_DUPLICATED on MOBILE_REGISTRATION leads to MOBILE_UPDATE. No result posts
        // anything here: each registration is started together with a thumbnail fetch, whose
        // callback (or its catch in onMessageReceived) posts the message, with or without an image.
        if (operation == IPVAlarmServiceClientOperation.MOBILE_REGISTRATION && result == IPVAlarmServiceResult.ERROR_TOOL_DUPLICATED) {
            try {
                // A failed MOBILE_UPDATE is only printed; there is no further retry.
                ipvMobileNotificationTool.registOperation(IPVAlarmServiceClientOperation.MOBILE_UPDATE);
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyReceiveThumbnail(IPVMobileNotificationTool ipvMobileNotificationTool, byte[] bytes, Object userInfo, int result) {
        SVLog.log(TAG, "notifyReceiveThumbnail tool ID:" + ipvMobileNotificationTool.getToolId());
        SVLog.log(TAG, "notifyReceiveThumbnail result:" + result);
        NotificationData data = (NotificationData) userInfo;
        if (bytes == null) {
            data.setThumbData(null);
        } else {
            data.setThumbData(bytes);
        }
        sendNotification(data);
    }

    @Override
    public void availabilityResult(IPVMobileNotificationTool ipvMobileNotificationTool, boolean result) {

    }

    @Override
    public void notifyUpdateServerAccessInfo(String serverAccessInfo) {
        SVLog.log(TAG, "notifyUpdateServerAccessInfo serverAccessInfo:" + serverAccessInfo);
        SvNotificationToolManager.getInstance().setServerConnectionInfo(serverAccessInfo);
        SVSpUtils.put("PN", "server_connection_info", serverAccessInfo).apply();
    }

    /**
     * Called from the thumbnail callback and from onMessageReceived; synchronized so that one
     * post's trimming loop and notify do not interleave with another's on this instance.
     */
    private synchronized void sendNotification(NotificationData data) {
        PendingIntent pendingIntent;
        Intent intent = new Intent();
        intent.setClass(MyFirebaseMessagingService.this, SVNotificationClickReceiver.class);

        intent.putExtra("mac", data.getMac());
        intent.putExtra("ch", data.getCh());

        // The low 32 bits of the current time serve as both the notification id and the
        // PendingIntent request code, so each notification gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT does not overwrite another's extras; two posts in the same
        // millisecond share an id and the later one replaces the earlier.
        int notificationId = (int) System.currentTimeMillis();

        intent.putExtra("notificationId", notificationId);

        pendingIntent = PendingIntent.getBroadcast(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        Bitmap bitmap;
        // With a thumbnail, both the expanded and the collapsed custom views show the bitmap;
        // without one, only the collapsed view is set, with its image view hidden.
        if (data.getThumbData() != null) {
            bitmap = BitmapFactory.decodeByteArray(data.getThumbData(), 0, data.getThumbData().length);

            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.alarm_small_icon)
                    .setShowWhen(true)
                    .setCustomBigContentView(getContentView(data, true, bitmap, true))
                    .setCustomContentView(getContentView(data, false, bitmap, true))
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setGroupSummary(false)
                    .setGroup("group")
                    .setContentIntent(pendingIntent);

        } else {
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.alarm_small_icon)
                    .setShowWhen(true)
                    .setCustomContentView(getContentView(data, false, null, false))
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setGroupSummary(false)
                    .setGroup("group")
                    .setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // getActiveNotifications needs API 23, so older devices skip the trimming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SVLog.log(TAG, "getActiveNotifications:" + notificationManager.getActiveNotifications().length);
            int activeNumber = notificationManager.getActiveNotifications().length;

            // Keep fewer than 20 active notifications by cancelling the oldest ones
            while (activeNumber >= 20) {
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                notificationManager.cancel(notifications[getMinIndex(notifications)].getId());
                activeNumber = activeNumber - 1;
            }
        }
        notificationManager.notify(notificationId, notificationBuilder.build() /* ID of notification */);
    }

    /**
     * Builds the expanded or collapsed layout with device name, message and date; isSetBitmap
     * false hides the collapsed image view, and the expanded view is only built with a bitmap.
     */
    private RemoteViews getContentView(NotificationData data, boolean isBigView, Bitmap bitmap, boolean isSetBitmap) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), isBigView ? R.layout.view_notify_big : R.layout.view_notify_small);
        // A channel suffix is added only for a non-empty channel other than "0": name "Front" with
        // ch "2" shows "Front ch2", while ch "0" or empty shows "Front".
        if (!TextUtils.isEmpty(data.getCh()) && !TextUtils.equals("0", data.getCh())) {
            remoteViews.setTextViewText(R.id.tv_custom_device_name, data.getName() + " ch" + data.getCh());
        } else {
            remoteViews.setTextViewText(R.id.tv_custom_device_name, data.getName());
        }

        remoteViews.setTextViewText(R.id.tv_custom_alarm_message, data.getMessasge());

        // Uses the same pattern serializationData parses with, so a payload time shows as sent.
        remoteViews.setTextViewText(R.id.tv_custom_alarm_date, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(data.getDateTime()));
        if (isSetBitmap) {
            if (isBigView) {
                remoteViews.setImageViewBitmap(R.id.custom_big_icon, bitmap);
            } else {
                remoteViews.setViewVisibility(R.id.custom_small_icon, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.custom_small_icon, bitmap);
            }
        } else {
            remoteViews.setViewVisibility(R.id.custom_small_icon, View.GONE);
        }

        return remoteViews;
    }

    /**
     * Copies the payload keys into a new NotificationData; the display name comes from the local
     * device list by mac and channel, falling back to the payload "name".
     */
    private NotificationData serializationData(Map<String, String> map) {
        NotificationData data = new NotificationData();
        data.setToolId(map.get("tool-id"));
        data.setType(map.get("type"));
        data.setMac(map.get("mac"));
        data.setCh(map.get("ch"));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            // A missing "datetime" (parse of null) or a malformed one lands in the catch, and the
            // current time is used instead.
            date = sdf.parse(map.get("datetime"));
            data.setDateTime(date);
        } catch (Exception throwables) {
            data.setDateTime(new Date());
            throwables.printStackTrace();
        }
        data.setTimezone(map.get("timezone"));
        data.setSummerTime(map.get("summertime"));
        data.setMessasge(map.get("message"));
        String deviceName = SVSettingInfoManager.getLocalDeviceNameByMac(map.get("mac"), map.get("ch"));

        if (TextUtils.isEmpty(deviceName)) {
            data.setName(map.get("name"));
        } else {
            data.setName(deviceName);
        }
        // A missing thumbnail becomes "", so callers can test it with TextUtils.isEmpty.
        if (TextUtils.isEmpty(map.get("thumbnail"))) {
            data.setThumbnailUrl("");
        } else {
            data.setThumbnailUrl(map.get("thumbnail"));
        }
        return data;
    }

    /**
     * Linear scan for the earliest post time; on ties the first index wins. Needs a non-empty
     * array, since it reads element 0 first; it is only reached after at least 20 active
     * notifications were counted.
     */
    private int getMinIndex(StatusBarNotification[] notifications) {
        long min = notifications[0].getPostTime();
        int minIndex = 0;

        for (int i = 0; i < notifications.length; i++) {
            if (min > notifications[i].getPostTime()) {
                min = notifications[i].getPostTime();
                minIndex = i;
            }
        }
        SVLog.log(TAG, "cancel id:" + notifications[minIndex].getId());
        return minIndex;
    }
}
