/*
 * Chooses the order of a recording-period lookup; with Undefined, no direction field is sent in
 * the request at all.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

/**
 * 録画期間情報取得における、取得順序の指定を行う列挙型です。
 *
 */
public enum SRVIFGetRecPeriodDirection {
	/**
	 * 指定無し
	 */
	Undefined(0),
	/**
	 * 未来方向
	 */
	Forward(1),
	/**
	 * 過去方向
	 */
	Backward(2);

	private final int id;

	private SRVIFGetRecPeriodDirection(int id) {
		this.id = id;
	}

	public int get() {
		return id;
	}

}
