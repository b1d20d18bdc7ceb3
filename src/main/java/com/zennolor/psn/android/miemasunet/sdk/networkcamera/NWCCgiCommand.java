/*
 * Camera CGI command kinds with fixed int ids 1 to 9, returned by get().
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

public enum NWCCgiCommand {
	CheckNetwork(1),
	MoveClickPosition(2),
	MoveHomePosition(3),
	Pan(4),
	Tilt(5),
	Zoom(6),
	MotionJpeg(7),
	SnapShotJpeg(8),
	Voice(9);

	private final int id;
	private NWCCgiCommand( final int id ){
		this.id = id;
	}
	public int get(){
		return id;
	}
}
