/*
 * Background job queued by MyFirebaseMessagingService.scheduleJob: reads the JSON stored under
 * "notificationData", rebuilds the NotificationData with Gson and hands it to
 * SVSettingInfoManager.getAndSaveNotificationDataList, then reports success.
 */
package com.zennolor.psn.android.nwcam.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolor.psn.android.nwcam.model.NotificationData;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

public class MyWorker extends Worker {
    private static final String TAG = "MyWorker";

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        SVLog.log(TAG, "Performing long running task in scheduled job");
        Data data = getInputData();
        String json = data.getString("notificationData");
        Gson gson = new Gson();

        // The key must match the one scheduleJob writes; Gson fills the fields by name, so both
        // sides share the shape of NotificationData.
        NotificationData notificationData = gson.fromJson(json, new TypeToken<NotificationData>() {
        }.getType());

        SVSettingInfoManager.getAndSaveNotificationDataList(notificationData);
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
