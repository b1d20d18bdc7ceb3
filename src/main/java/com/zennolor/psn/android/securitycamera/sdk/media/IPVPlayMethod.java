/*
 * Integer play methods; IPVPlayConfig defaults to PLAY_METHOD_NDR_PLAY.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

public class IPVPlayMethod {
    /** NDR play */
    public static final int PLAY_METHOD_NDR_PLAY = 1;
    /** Transcode play. */
    public static final int PLAY_METHOD_TRANSCODE_PLAY = 2;
}
