/*
 * Exposes the pan directions as the ordinals of LIVPanDirection Left and Right, so the values
 * follow that enum's declaration order.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVPanDirection;

public class IPVPanDirection {

    /** Pan left. */
    public static final int PAN_DIRECTION_LEFT = LIVPanDirection.Left.ordinal();

    /** Pan right. */
    public static final int PAN_DIRECTION_RIGHT = LIVPanDirection.Right.ordinal();
}
