package com.zennolor.psn.android.miemasunet.sdk;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.zennolor.psn.android.miemasunet.sdk";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.4.20220315";
}
