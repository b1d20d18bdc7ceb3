/*
 * Decoder events that h264LiveAppLayer maps onto its delegate callbacks.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

public enum h264LiveAppStreamingEvent {
    STOP,
    STREAMING,
    ERROR,
    NO_SUPPORT,
    FAILURE;

    private h264LiveAppStreamingEvent() {
    }
}
