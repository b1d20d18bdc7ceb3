/*
 * A bit set selecting tag types: Sensor 1, Alert 2, Connection 4, All 7. have is true when any bit
 * of its argument is set, so a value of 5 gives have(Alert) false but have(All) true.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

public class SRVIFGetTagListFilter {
    public static final int Sensor = (1 << 0);
    public static final int Alert = (1 << 1);
    public static final int Connection = (1 << 2);
    public static final int All = (Sensor | Alert | Connection);

    private int val;

    public SRVIFGetTagListFilter(final int inDefaultVal) { this.val = inDefaultVal; }

    public int get() { return val; }

    public boolean have(final int inElement) { return (val & inElement) != 0; }

}
