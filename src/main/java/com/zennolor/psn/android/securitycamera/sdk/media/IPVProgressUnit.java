/*
 * Units for download progress, passed as the unit argument of notifyDownloadProgress.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVProgressUnit {

    /** Count unit. */
    public static final int UNIT_COUNT = 0;
    /** Byte unit. */
    public static final int UNIT_BYTES = 1;
}
