/*
 * Tele and wide zoom values taken from LIVZoomDirection ordinals, so reordering that enum changes
 * them; being computed at runtime, they cannot be switch case labels.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVZoomDirection;

public class IPVZoomDirection
{
    /**
     * テレ方向ズームを表します。
     */
    public static final int ZOOM_DIRECTION_TELE = LIVZoomDirection.Tele.ordinal();

    /**
     * ワイド方向ズームを表します。
     */
    public static final int ZOOM_DIRECTION_WIDE = LIVZoomDirection.Wide.ordinal();
}
