package com.zennolor.psn.android.securitycamera.newdewarpviewer;

/**
 * <div lang="ja">表示方法を設定する定数のセットです</div>
 *
 * @see SVFishEyeGLRenderer
 */
public interface DisplayMode {

	/**
	 * <div lang="ja">フィッシュアイ表示に設定します</div>
	 */
	public static final int FISH_EYE = 0x00;

	/**
	 * <div lang="ja">パンチルト/デワープ表示に設定します</div>
	 */
	public static final int PTZ      = 0x01;
}
