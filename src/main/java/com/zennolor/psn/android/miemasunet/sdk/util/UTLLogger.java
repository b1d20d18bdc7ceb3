/*
 * Writes messages to logcat under one shared tag at debug, info, warning or error level, with D1
 * behaving exactly like D. Every level passes its text through format, which also handles a null
 * message and mismatched arguments.
 */
package com.zennolor.psn.android.miemasunet.sdk.util;

import android.util.Log;

import com.zennolor.psn.android.miemasunet.sdk.BuildConfig;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Logging to logcat. The message is a format string for String.format when arguments follow it.
 * D/D1 are written only in DEBUG builds.
 */
public class UTLLogger {
    private static final String TAG = "miemasunet";

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        // With no arguments the text is used as is, so a lone "%" is not read as a specifier.
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            // On a mismatch such as D("id %d", "x"), the line reads "id %d [x]".
            return fmt + " " + Arrays.toString(args);
        }
    }

    public static void D(String fmt, Object... args) {
        // In release builds no formatting work is done.
        if (BuildConfig.DEBUG) {
            Log.d(TAG, format(fmt, args));
        }
    }

    public static void D1(String fmt, Object... args) {
        D(fmt, args);
    }

    public static void I(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void W(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void E(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static String OUT_BOOL(boolean value) {
        return value ? "YES" : "NO";
    }

    public static String OUT_ARRAY(Object[] array) {
        return Arrays.toString(array);
    }
}
