/*
 * Holds the application context in a static field for code across the app. init stores the
 * context, passes it to the encryption and shared-preference helpers, and then reads the CPU's
 * maximum frequency to set the high-performance flag. destroy clears the stored context.
 */
package com.zennolor.psn.android.nwcam.util;

import android.app.Application;
import android.content.Context;

import com.zennolor.psn.android.nwcam.helper.SVEncryption;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class BaseManager {
    /**
     * Null until init runs and again after destroy.
     */
    public static Context mApplicationContext;

    public static void init(Context context) {
        mApplicationContext = context;
        SVEncryption.setup(mApplicationContext);
        SVSpUtils.setContext(mApplicationContext);

        initHardwareInfo();
    }

    /**
     * Marks the device as high performance when its maximum CPU frequency
     * exceeds 1512000 kHz; if the frequency cannot be read, assumes high performance.
     */
    private static void initHardwareInfo() {
        try {
            boolean result = false;
            File f = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader bis = new BufferedReader(new FileReader(f));
            String line = bis.readLine();
            int fMax = Integer.parseInt(line.toString());

            bis.close();
            // Example: 1800000 gives true, while exactly 1512000 gives false because the test is
            // strictly greater.
            if (fMax > 1512000) {
                result = true;
            }
            SVSettingInfoManager.setHighPerformance(result);
        } catch (IOException ex) {
            ex.printStackTrace();
            SVSettingInfoManager.setHighPerformance(true);
        }
    }

    public static void destroy(Application context) {
        mApplicationContext = null;
    }

}
