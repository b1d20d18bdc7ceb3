/*
 * Holds the lens parameters for a set of camera models and picks one entry by matching a mode
 * string. The full constructor only stores its arguments. The one-argument constructor scans the
 * static table in order and copies the values of the first matching entry. If nothing matches, it
 * copies the first entry instead.
 */
package com.zennolor.psn.android.securitycamera.newdewarpviewer;

/**
 * カメラスペックデータクラス
 * 
 */
public class CameraSpec {

	/** カメラの筐体表示 */
	public String cameraMode;
	/** カメラレンズの焦点有無による値 */
	public double cameraFocus;
	/** 切欠き */
	public double cutField;
	/**
	 * 周囲端部方向に発生する歪み(倍率変化)を補正するための係数。
	 * 一般的なレンズの総径に占める魚眼範囲の割合を表す。
	 */
	public double magnificationCorrection_width;
	/**
	 * 周囲端部方向に発生する歪み(倍率変化)を補正するための係数。
	 * 一般的なレンズの総径に占める魚眼範囲の割合を表す。
	 */
	public double magnificationCorrection_height;

	/**
	 * コンストラクタ
	 */
	public CameraSpec(String cameraMode, double cameraFocus, double cutField, double magnificationCorrection_width, double magnificationCorrection_height) {

		this.cameraMode = cameraMode;
		this.cameraFocus = cameraFocus;
		this.cutField = cutField;
		this.magnificationCorrection_width = magnificationCorrection_width;
		this.magnificationCorrection_height = magnificationCorrection_height;
	}

	/**
	 * カメラモードに紐づいたカメラスペックを取得する
	 * 最初に一致したスペックを採用し、一致しない場合は先頭のスペックを使う
	 * @param _cameraMode カメラモード
	 */
	public CameraSpec(String _cameraMode) {

		// Starts from the first table entry, so a mode that matches nothing still gets usable
		// values; a null mode throws NullPointerException at the contains call.
		CameraSpec cameraSpec = cameraSpecs[0];

		search:
		for (CameraSpec spec : cameraSpecs) {
			// Each table entry lists several model tokens separated by commas, and any one of them
			// can select the entry.
			for (String fov : spec.cameraMode.split(",")) {
				// This is a substring test, so the token only has to appear somewhere inside the
				// mode, and earlier entries win over later ones.
				if (_cameraMode.contains(fov)) {
					cameraSpec = spec;
					break search;
				}
			}
		}

		// The values are copied field by field, so changing this instance never alters the shared
		// table.
		this.cameraMode = cameraSpec.cameraMode;
		this.cameraFocus = cameraSpec.cameraFocus;
		this.cutField = cameraSpec.cutField;
		this.magnificationCorrection_width = cameraSpec.magnificationCorrection_width;
		this.magnificationCorrection_height = cameraSpec.magnificationCorrection_height;
	}

	/** カメラスペックデータ */
	private static CameraSpec[] cameraSpecs = { new CameraSpec("X4170,X4171,X4571L", 1.5d, 0.0d, 0.988d, 0.988d), new CameraSpec("S4150,S4550L", 1.0d, 0.0d, 0.988d, 0.988d),
			new CameraSpec("SFN480,SFV481", 1.5d, 0.0d, 0.988d, 0.988d), new CameraSpec("SF438,SF448,SW458", 1.5d, 0.0d, 0.785d, 1.05d) };
}
