/*
 * Up and down tilt values taken from LIVTiltDirection ordinals, so reordering that enum changes
 * them; being computed at runtime, they cannot be switch case labels.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVTiltDirection;

public class IPVTiltDirection
{
    /**
     * 上方向チルトを表します。
     */
    public static final int TILT_DIRECTION_UP = LIVTiltDirection.Up.ordinal();

    /**
     * 下方向チルトを表します。
     */
    public static final int TILT_DIRECTION_DOWN = LIVTiltDirection.Down.ordinal();
}
