package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

/**
 * Ten frame sizes named width x height, each with an int id from 0 to 9 returned by get().
 */
public enum NWCResolution {
    _192x144(0),
    _320x240(1),
    _320x180(2),
    _640x480(3),
    _640x360(4),
    _800x600(5),
    _1280x720(6),
    _1280x960(7),
    _1280x1024(8),
    _2048x1536(9);
    
    private final int id;

    private NWCResolution(int id) {
            this.id = id;
    }

	public int get() {
		return id;
	}
    
}
