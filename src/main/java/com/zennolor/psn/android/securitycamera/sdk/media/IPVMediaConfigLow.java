package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * The media setting
 *
 */
public class IPVMediaConfigLow {

	/**
	 * The high byte of each command code names its group. 0x01xx are PTZ, 0x02xx preset and 0x04xx
	 * screen commands. For example, CAMERA_PTZ_PAN 0x0101 & 0x0100 is nonzero, and code & 0xFF00
	 * yields the group value. CAMERA_PTZ_NONE is 0 and matches no group.
	 */
	public static final int _CAMERA_PTZ_TYPE_PTZ = 0x0100;
	public static final int _CAMERA_PTZ_TYPE_PRESET =0x0200;
	/**
	 * Low bytes keep counting across these three groups: 0x01 to 0x0b for PTZ, 0x0c for preset,
	 * and 0x0d and 0x0e for screen. No two commands in these groups share a low byte. The
	 * SD-record codes use 0x10xx, outside these masks. Their low bytes restart at 0x00, and
	 * CAMERA_SDREC_START equals the group value _CAMERA_SDREC itself.
	 */
	public static final int _CAMERA_PTZ_TYPE_SCREEN =0x0400;
	/**
	 * Camera PTZ setting: None
	 */	
	public static final int CAMERA_PTZ_NONE =0x0000;
	/**
	 * Camera PTZ setting: Pan
	 */		
	public static final int CAMERA_PTZ_PAN =0x0101;
	/**
	 * Camera PTZ setting: Tilt
	 */	
	public static final int CAMERA_PTZ_TILT =0x0102;
	/**
	 * Camera PTZ setting: Zoom
	 */		
	public static final int CAMERA_PTZ_ZOOM =0x0103;
	/**
	 * Camera PTZ setting: Zoom 4
	 */		
	public static final int CAMERA_PTZ_ZOOM4 =0x0104;
	/**
	 * Camera PTZ setting: Focus
	 */		
	public static final int CAMERA_PTZ_FOCUS =0x0105;
	/**
	 * Camera PTZ setting: Focus 4
	 */		
	public static final int CAMERA_PTZ_FOCUS4 =0x0106;
	/**
	 * Camera PTZ setting: Pan Tilt 4
	 */		
	public static final int CAMERA_PTZ_PT4 =0x0107;
	/**
	 * Camera PTZ setting: Pan Tilt 16
	 */		
	public static final int CAMERA_PTZ_PT16 =0x0108;
	/**
	 * Camera PTZ setting: Pan Tilt 256
	 */		
	public static final int CAMERA_PTZ_PT256 =0x0109;
	/**
	 * Camera PTZ setting: Auto focus
	 */	
	public static final int CAMERA_PTZ_AUTO_FOCUS =0x010b;
	/**
	 * Camera PTZ setting: Zoom reset
	 */		
	public static final int CAMERA_PTZ_ZOOM_RESET  =0x010a;
	
	/**
	 * Camera PTZ preset setting: Preset move
	 */		
	public static final int CAMERA_PTZ_PRESET_MOVE =0x020c;

	/**
	 * Camera PTZ setting for screen: Centering
	 */	
	public static final int CAMERA_PTZ_CENTERING =0x040d;
	/**
	 * Camera PTZ setting for screen: Drag zoom
	 */	
	public static final int CAMERA_PTZ_DRAG_ZOOM =0x040e;

	/**
	 * Camera SDrecord setting: SDrecord
	 */	
	public static final int _CAMERA_SDREC =0x1000;
	/**
	 * Camera SDrecord setting: SD Record start
	 */	
	public static final int CAMERA_SDREC_START=0x1000;
	/**
	 * Camera SDrecord setting: SD Record stop
	 */	
	public static final int CAMERA_SDREC_STOP =0x1001;
	
	
	
	
	
	/**
	 *  Live playback type setting: No live playback
	 */	
	public static final int LIVE_PLAY_TYPE_NONE = 0;
	/**
	 *  Live playback type setting: Live playback
	 */	
	public static final int LIVE_PLAY_TYPE_LIVE = 1;
	/**
	 *  Live playback type setting: Recorded playback
	 */	
	public static final int LIVE_PLAY_TYPE_PLAY = 2;
	/**
	 *  Live playback type setting: SD playback
	 */	
	public static final int LIVE_PLAY_TYPE_SDPLAY = 3;
	
	
	/**
	 *  Type of video View setting: Image View setting
	 */	
	public static final int VIEW_TYPE_IMAGE_VIEW = 0;
	/**
	 *  Type of video View setting: Texture View setting
	 */	
	public static final int VIEW_TYPE_TEXTURE_VIEW = 1;
	/**
	 *  Type of video View setting: Dewarp View setting
	 */	
	public static final int VIEW_TYPE_DEWARP_VIEW = 2;
	
	
	
	/**
	 *  State change setting: No change
	 */	
	public static final int CORE_STREAM_CHANGE_NONE =0x00;
	/**
	 *  State change setting: State change
	 */	
	public static final int CORE_STREAM_CHANGE_STATE =0x01;
	/**
	 *  State change setting: Resolution change
	 */	
	public static final int CORE_STREAM_CHANGE_RESOLUTION =0x02;
	/**
	 *  State change setting: Video format change
	 */	
	public static final int CORE_STREAM_CHANGE_VIDEO_FORMAT =0x04;
	/**
	 *  State change setting: Audio format change
	 */	
	public static final int CORE_STREAM_CHANGE_AUDIO_FORMAT =0x08;
	/**
	 *  State change setting: Fisheye status change
	 */	
	public static final int CORE_STREAM_CHANGE_FISHEYE_STATE =0x10;
	/**
	 *  State change setting: SDrecord status change
	 */	
	public static final int CORE_STREAM_CHANGE_SDREC_STATE =0x20;
	/**
	 *  State change setting: Video frame change
	 */	
	public static final int CORE_STREAM_CHANGE_FRAME_TIME =0x02000000;
	/**
	 *  State change setting: Video view change
	 */	
	public static final int CORE_STREAM_CHANGE_VIDEO_VIEW =0x01000000;
	
	/**
	 *  SD Search status setting: No search
	 */	
	public static final int SDSEARCH_STATE_IDLE =0;
	/**
	 *  SD Search status setting: SD Search standby
	 */	
	public static final int SDSEARCH_STATE_STANDBY =1;
	/**
	 *  SD Search status setting: Search operation of SD Search
	 */	
	public static final int SDSEARCH_STATE_SEARCH =2;
	
}
