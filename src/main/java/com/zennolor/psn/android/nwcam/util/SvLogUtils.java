/*
 * Each log call queues a task on SvThreadPoolUtils that formats a timestamped line with class
 * name, method name and text, passes it to SVLog and writes it to the file with a CRLF terminator.
 * setContext must run before the first queued task executes, because the file is opened through
 * that stored context.
 */
package com.zennolor.psn.android.nwcam.util;

import android.content.Context;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to SVLog and appends them to the app's private "logcat" file
 */

public class SvLogUtils {
    private static boolean DEBUG = true;
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void log(final String className, final String methodName, final String txt) {
        SvThreadPoolUtils.execute(() -> {
            if (!DEBUG) {
                return;
            }
            String selectLog = "DateTime: " + datetime() + ", [ClassName: " + className + "], " + "[MethodName: " + methodName + "], " + "Content: " + txt;
            SVLog.log(className, selectLog);
            FileOutputStream out = null;
            try {
                // MODE_APPEND keeps earlier lines, so the file grows with every call; a write
                // error is printed and the stream is still closed.
                out = mContext.openFileOutput("logcat", Context.MODE_APPEND);
                out.write(selectLog.getBytes());
                out.write("\r\n".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static String datetime() {
        // A new SimpleDateFormat per call, since that class is not thread-safe and this runs on
        // pool threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
}
