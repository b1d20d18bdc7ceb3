package com.zennolor.psn.android.miemasunet.sdk.util;

/**
 * String helpers.
 */
public class UTLString {
    /**
     * Null-safe equality: two nulls are equal, a null and a string are not.
     */
    public static boolean EQUAL(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
