/*
 * Holds one encoded video frame, taken from the data buffer, together with the per-frame metadata
 * that DecodeTask forwards to the native decoder. That metadata covers the codec, GOP position and
 * frame count, a config prefix length, fisheye and SD recording status, and an image style.
 * Setters fill the optional fields after construction, and unset fields read false, 0 or
 * VideoCodec.None.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import java.util.Date;

public class SVVideoPacket {

    /**
     * None is also what DecodeTask sends with a null packet when the buffer is empty.
     */
    public enum VideoCodec {
        None,
        H264,
        H265
    }

    private byte[] packetData;
    private long interval;
    private boolean start;
    /**
     * The number of leading bytes of packetData that hold decoder configuration, which DecodeTask
     * pushes separately from the rest. A value of 0 means the whole array is frame data.
     */
    private int configLength;

    private long serverTimeMS;
    private boolean firstFrame;
    private boolean lastFrame;
    private int frameCount;

    private VideoCodec codec = VideoCodec.None;

    private boolean isFisheyeImage = false;
    private int fisheyeInstallation = 0;
    private boolean isReceiveSdrecStatus = false;
    private int sdrecStatus1 = 0;
    private int sdrecStatus2 = 0;
    private int imageStyle = 0;

    /**
     * packetData is stored as given, not copied.
     */
    public SVVideoPacket(byte[] packetData, long interval, int configLength, boolean start, VideoCodec codec) {
        this.packetData = packetData;
        this.interval = interval;
        this.start = start;
        this.configLength = configLength;
        this.serverTimeMS = 0;
        this.firstFrame = false;
        this.lastFrame = false;
        this.codec = codec;
    }

    /**
     * This form leaves configLength at 0 and the codec at None.
     */
    public SVVideoPacket(byte[] packetData, long interval, boolean start) {
        this.packetData = packetData;
        this.interval = interval;
        this.start = start;
        this.configLength = 0;
        this.serverTimeMS = 0;
        this.firstFrame = false;
        this.lastFrame = false;
    }

    /**
     * Sets both GOP flags together, whereas setGOPFirst and setGOPLast each change one.
     */
    public void setGOPFrameInfo(boolean firstFrame, boolean lastFrame){
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
    }

    public void setGOPFirst(boolean gopFirstFrame){
        this.firstFrame = gopFirstFrame;
    }

    public void setGOPLast(boolean gopLastFrame){
        this.lastFrame = gopLastFrame;
    }

    public void setGOPFrameCount(int frameCount){
        this.frameCount = frameCount;
    }

    public void setServerTime(long serverTime){
        this.serverTimeMS = serverTime;
    }

    /**
     * Stored as milliseconds since the epoch via Date.getTime. A null Date throws
     * NullPointerException.
     */
    public void setServerTime(Date serverTime){
        this.serverTimeMS = serverTime.getTime();
    }

    // DecodeTask uses Next Methods
    public byte[] getPacketData(){
        return packetData;
    }

    public long getInterval(){
        return interval;
    }

    public boolean getStart(){
        return start;
    }

    public int getConfigLength(){
        return configLength;
    }

    public long getServerTimeMS(){ return serverTimeMS; }

    public boolean isGOPFirstFrame(){ return firstFrame; }

    public boolean isGOPLastFrame(){ return lastFrame; }

    public int getGOPFrameCount(){ return frameCount; }

    public VideoCodec getVideoFormat() { return this.codec; }

    // for Fisheye
    public boolean isFisheyeImage() { return this.isFisheyeImage; }

    /**
     * The installation value is stored even when isFisheyeImage is false.
     */
    public void setFisheyeImage(boolean isFisheyeImage, int installation) {
        this.isFisheyeImage = isFisheyeImage;
        this.fisheyeInstallation = installation;
    }

    public int getFisheyeInstallation() { return this.fisheyeInstallation; }

    public boolean isReceiveSdrecStatus() { return this.isReceiveSdrecStatus; }

    public void setReceiveSdrecStatus(boolean isReceiveSdrecStatus, int sdrecStatus1, int sdrecStatus2) {
        this.isReceiveSdrecStatus = isReceiveSdrecStatus;
        this.sdrecStatus1 = sdrecStatus1;
        this.sdrecStatus2 = sdrecStatus2;
    }

    public int getSdrecStatus1() { return this.sdrecStatus1; }
    public int getSdrecStatus2() { return this.sdrecStatus2; }

    public int getImageStyle() { return this.imageStyle; }
    public void setImageStyle(int imageStyle) { this.imageStyle = imageStyle; }

}
