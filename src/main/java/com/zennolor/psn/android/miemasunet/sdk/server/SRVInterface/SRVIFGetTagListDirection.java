/*
 * Chooses whether a count-based tag query runs forward or backward. get returns the numeric id (0
 * or 1), while the request builder compares the constants themselves.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

public enum SRVIFGetTagListDirection {
    Forward (0),
    Backward (1);

    private final int id;
    SRVIFGetTagListDirection(int id) { this.id = id; }
    public int get() { return id; }
}
