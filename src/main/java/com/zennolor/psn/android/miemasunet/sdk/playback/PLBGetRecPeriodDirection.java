/*
 * Skip direction, each constant with a fixed integer id returned by get().
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

/**
 * [SDKクラス]<br>
 * スキップ方向指定
 */
public enum PLBGetRecPeriodDirection {
	Undefined(0),		//!< 未定義
	Forward(1),
	Backward(2);
	private final int id;
	PLBGetRecPeriodDirection(int n) {
		id = n;
	}
	public int get() {
		return id;
	}

}
