package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Audio codec setting constants
 *
 */
public class IPVMediaAudioCodec {
	/**
	 * No audio data
	 */
	public static final int AUDIO_CODEC_NONE = 0;
	
	/**
	 * G726 format
	 */
	public static final int AUDIO_CODEC_G726 = 1;
	
	/**
	 * G711 format
	 */
	public static final int AUDIO_CODEC_G711 = 2;
	
	/**
	 * AAC format
	 */
	public static final int AUDIO_CODEC_AAC = 3;
}
