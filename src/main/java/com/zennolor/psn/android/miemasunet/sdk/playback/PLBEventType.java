/*
 * Playback event categories whose getFilter returns one bit each: Sensor 1, Alert 2, Connection 4,
 * Other 8.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

public enum PLBEventType {
    Sensor(0),
    Alert(1),
    Connection(2),
    Other(3);

    private final int id;

    PLBEventType(int id) {
        this.id = id;
    }

    public int getFilter() {
        return 1 << id;
    }
}
