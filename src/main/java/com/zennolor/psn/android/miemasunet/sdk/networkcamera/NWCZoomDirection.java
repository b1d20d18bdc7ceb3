/*
 * Zoom directions, each holding a fixed integer code from 0 to 2, read through get().
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

/**
 * 【処理内容】 ズーム方向ENUM
 * 
 * ズーム方向に対応したENUMです。
 * 
 */
public enum NWCZoomDirection {

	Wide(0), Tele(1), Stop(2);

	private final int id;

	NWCZoomDirection(final int id) {
		this.id = id;
	}

	public int get() {
		return id;
	}
}
