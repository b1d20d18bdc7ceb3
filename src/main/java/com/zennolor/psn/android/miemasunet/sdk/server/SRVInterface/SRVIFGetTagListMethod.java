/*
 * Selects a tag query by count (ByNumber, id 0) or by time range (ByPeriod, id 1). get returns
 * that id.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

public enum SRVIFGetTagListMethod {
    ByNumber (0),
    ByPeriod (1);

    private final int id;
    SRVIFGetTagListMethod(int id) { this.id = id; }
    public int get() { return id; }
}
