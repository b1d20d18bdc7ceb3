/*
 * Extends SVH264Constructor only by reporting isRTP as true. Construction and all other behavior
 * come from the parent.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVH264Constructor;

public class SVH264ConstructorRTP extends SVH264Constructor {
    private final String TAG = SVH264ConstructorRTP.class.getSimpleName();

    public SVH264ConstructorRTP () {
    }
    @Override
    protected boolean isRTP () {
        return true;
    }
}
