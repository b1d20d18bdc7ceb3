package com.zennolor.psn.android.securitycamera.newdewarpviewer;

/**
 * カメラの取り付け面を規定する定数のセットです。
 */
public interface FishEyeMode {

	/** 天井取り付け */
	public static final int CEILING_MOUNT = 0x00;

	/** 床取り付け */
	public static final int GROUND_MOUNT = 0x01;

	/** 壁取り付け */
	public static final int WALL_MOUNT = 0x02;
}
