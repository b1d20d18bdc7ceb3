/*
 * Carries one packet of PCM audio: its bytes, frame count, sample rate and channel count. These
 * are set only in the constructor, and the byte array is kept and returned by reference.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

public class SVPcmData  {
	private byte[] data;
	private long framePerPacket;
	private int sampleRate;
	private int channelsPerFrame;

	public SVPcmData(byte[] pcmData, long frames, int audioFs, int audioChannel){
		this.data = pcmData;
		this.framePerPacket = frames;
		this.sampleRate = audioFs;
		this.channelsPerFrame = audioChannel;
	}
	
	public byte[] getPcmData(){
		return data;
	}
	
	public long getFramePerPacket(){
		return framePerPacket;
	}
	
	public int getSampleRate(){
		return sampleRate;
	}
	
	public int getChannelsPerFrame(){
		return channelsPerFrame;
	}

}
