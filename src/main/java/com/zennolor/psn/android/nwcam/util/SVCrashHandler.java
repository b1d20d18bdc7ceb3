/*
 * Process-wide handler for uncaught exceptions, kept as a single instance. init stores the current
 * default handler and installs this one; on a crash it logs the error, shows a toast from a new
 * looper thread, then passes the crash to the stored handler or, if there was none, kills the
 * process.
 */
package com.zennolor.psn.android.nwcam.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

public class SVCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "SVCrashHandler";

    private Context mContext;
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    private SVCrashHandler() {
    }

    /**
     * Holder class: the instance is created when Builder is first loaded, on the first getInstance
     * call, and class initialization makes that thread-safe.
     */
    static class Builder {
        final static SVCrashHandler instance = new SVCrashHandler();

    }

    public static SVCrashHandler getInstance() {

        return Builder.instance;
    }

    public void init(Context ctx) {
        mContext = ctx;
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            SVLog.log(TAG, "uncaughtException: " + ex.getMessage());
            ex.printStackTrace();
            // A toast needs a Looper, and the crashing thread may have none, so a fresh thread
            // prepares its own before showing it.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mContext, "Crashed," + "will exit soon", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();

        }
        if (defaultUncaughtExceptionHandler != null) {
            defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler to delegate to, the process ends itself with exit status 1.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

}
