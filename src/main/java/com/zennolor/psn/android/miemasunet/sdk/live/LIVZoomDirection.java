/*
 * Zoom directions with fixed int ids, Tele 0 and Wide 1.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

public enum LIVZoomDirection {
	Tele(0),
	Wide(1);
	
	private final int id;
	private LIVZoomDirection( final int id ){
		this.id = id;
	}
	public int get(){
		return id;
	}
}
