package com.zennolor.psn.android.nwcam.helper;

import android.text.TextUtils;

/**
 * Class to check whether a device is an iPro mini camera
 */
public class SvIproMiniCamera {

    private static final String[] IPRO_MINI_LIST = new String[]{
            "WV-S7130",
            "WV-S7130W",
            "WV-S713Z",
            "WV-S71300-F3",
            "WV-B71300-F3",
            "WV-B71300-F3W"
    };

    /**
     * Check whether a device is an iPro mini camera
     * @param productName of device
     * @return true if the product name is in the iPro mini list
     */
    public static boolean isIproMini(String productName) {
        // Matching is exact and case-sensitive; a null name returns false.
        for (String name : IPRO_MINI_LIST) {
            if (TextUtils.equals(name, productName)) {
                return true;
            }
        }
        return false;
    }
}
