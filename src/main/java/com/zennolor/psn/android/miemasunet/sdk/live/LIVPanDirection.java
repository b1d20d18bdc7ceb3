/*
 * Two pan directions: Left maps to 0 and Right to 1 through get().
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public enum LIVPanDirection {
    Left(0),
    Right(1);

    private final int id;
    private LIVPanDirection(int id) {
        this.id = id;
    }
    public int get () { return id; }

}
