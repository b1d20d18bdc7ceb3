/*
 * Application object that starts the SDK and BaseManager at launch and watches the lifecycle of
 * every activity. It keeps a list of live activities so that finish() can close them and then shut
 * down the camera, recorder and global managers. It counts started activities and sends the SDK
 * foreground and background notices when the count moves between zero and one. It also remembers
 * the activity that was resumed most recently.
 */
package com.zennolor.psn.android.nwcam.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.util.BaseManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApp app;
    private static final String TAG = MyApp.class.getSimpleName();
    private List<Activity> activities = new ArrayList<>();
    //可见的activity数量
    private int activityCount;

    private Activity mCurrentResumedActivity;


    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        try {
            // If SDK setup fails, the error is only printed and startup goes on.
            IPVSdkManager.sharedManager().initialize(this);
        } catch (IPVException e) {
            e.printStackTrace();
        }
        BaseManager.init(this);
        registerActivityLifecycleCallbacks(this);
    }


    public static MyApp getInstance() {
        return app;
    }


    /**
     * 关闭所有activity,在activity的被销毁的时候移除
     */
    public void finish() {
        for (Activity activity : activities) {
            SVLog.log(TAG, "finish() Activity:" + activity.getLocalClassName());
            activity.finish();
        }
        // Managers are shut down right after each finish() is requested, not after the activities
        // have actually been destroyed.
        SvDeviceCameraManager.getInstance().shutdown();
        SvDeviceRecorderManager.getInstance(this).shutdown();
        GlobalManager.getInstance().destroy();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SVLog.log(TAG, "onActivityCreated Activity:" + activity.getLocalClassName());
        activities.add(activity);
        SVLog.log(TAG, "onActivityCreated activities size:" + activities.size());

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;

        SVLog.log(TAG, "onActivityStarted activityCount:" + activityCount);
        // Only the step from 0 to 1 counts as coming to the foreground; switching between two
        // activities starts the new one before stopping the old, so the count goes 1, 2, 1 and no
        // notice is sent.
        if (activityCount == 1) {
            try {
                IPVSdkManager.sharedManager().doForegroundNotification();
                int pn_count = SVSpUtils.get("PN","COUNT",0);
                // The log below shows the value read before this increment; for example 4 is
                // logged while 5 is stored.
                SVSpUtils.put("PN","COUNT",pn_count+1).apply();
                SVLog.log(TAG, "回数カウント：" + pn_count);
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentResumedActivity = activity;
    }

    public Activity getCurrentResumedActivity() {
        return mCurrentResumedActivity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        SVLog.log(TAG, "onActivityStopped Activity:" + activity.getLocalClassName());
        activityCount--;
        SVLog.log(TAG, "onActivityStopped activityCount:" + activityCount);

        // Using <= rather than == means the notice also fires if the count has dropped below zero.
        if (activityCount <= 0) {
            try {
                IPVSdkManager.sharedManager().doBackgroundNotification();
            } catch (IPVException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one last resumed, so a reference to a
        // newer activity is kept.
        if(mCurrentResumedActivity != null && mCurrentResumedActivity == activity){
            mCurrentResumedActivity = null;
        }

        SVLog.log(TAG, "onActivityDestroyed Activity:" + activity.getLocalClassName());
        activities.remove(activity);
    }
}
