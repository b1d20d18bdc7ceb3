package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

public enum NWCErrorClass
{
	MotionJpeg(0), // MotionJpeg画像取得
	ControlPan(1), // Pan操作
	ControlTilt(2),       // Tilt操作
	ControlZoom(3), // Zoom操作
	ControlMoveHomePosition(4), // ホームポジション移動
	ControlMoveClickPosition(5), // 画像クリックによるPTZ操作
	CheckNetwork(6), // ネットワーク接続状態チェック
	SnapShotJpeg(7), // JPEG1枚画像の取得
	VoiceUid(8), // 音声コントロールUID設定
	VoiceStart(9), // 音声コントロール開始
	VoiceKeep(10), // 音声コントロール維持
	VoiceStop(11); // 音声コントロール停止

	/**
	 * Ids are fixed explicitly from 0 to 11, so get() keeps its value even if the constants are
	 * reordered.
	 */
	private final int id;

	private NWCErrorClass(int id) { this.id = id; } 
	public int get() { return id; }
}
