/*
 * Carries one decoded video frame between player stages: the pixel bytes with their width, height,
 * row stride and plane slice heights, plus per-frame metadata such as a sequence number, a type
 * code, group-of-pictures position, a skip count, a timestamp, fisheye mounting, recording status
 * values and an image style. A producer fills an instance through the constructors and setters,
 * and a consumer reads it back through the getters. Nothing is computed or validated on the way.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

public class SVYUVData{
    
    private byte[] frameData = null;
    private int width = 0;
    private int height = 0;
    private int stride = 0;
    private int sliceHeight = 0;
    private int sliceHeightUV = 0;
    private int sequence = 0;
    private int yuvType = 0;
    /**
     * Has no initializer, so it stays 0 until setAfterSkipCount is called; the GOP fields and time
     * below likewise start at 0 or false by Java defaults.
     */
    private int afterSkipCount;

    private int GOPFrameCount;
    private boolean GOPStart;
    private boolean GOPEnd;
    
    private long time;

    
    private boolean isFisheyeImage = false;
    private int fisheyeInstallation = 0;

    private boolean isReceiveSdrecStatus = false;
    private int sdrecStatus1 = 0;
    private int sdrecStatus2 = 0;

    private int imageStyle = 0;

    /**
     * Sets the same defaults the field initializers already give; the frame holds no data until
     * setFrame is called.
     */
    public SVYUVData () {
        this.frameData = null;
        this.width = 0;
        this.height = 0;
        this.stride = 0;
        this.sliceHeight = 0;
        this.sliceHeightUV = 0;
        this.sequence = 0;
        this.yuvType = 0;
    }
    
    /**
     * Assumes a tightly packed frame: stride equals width and both slice heights equal height, so
     * a 640x480 frame gets stride 640 and slice heights 480. The array is kept by reference, not
     * copied, so later writes to it show through.
     */
    public SVYUVData (byte[] data, int width , int height) {
        this.frameData = data;
        this.width = width;
        this.height = height;
        this.stride = width;
        this.sliceHeight = height;
        this.sliceHeightUV = height;
        this.sequence = 0;
        this.yuvType = 0;
    }

    /**
     * Unlike the constructor, it leaves sequence untouched, so a reused instance keeps its old
     * sequence until setSequence runs; it does reset yuvType to 0.
     */
    public void setFrame(byte[] data, int width , int height) {
        this.frameData = data;
        this.width = width;
        this.height = height;
        this.stride = width;
        this.sliceHeight = height;
        this.sliceHeightUV = height;
        this.yuvType = 0;
    }
    /**
     * For padded buffers whose stride or slice heights differ from width and height. Like the
     * other overload it resets yuvType to 0, so setYuvType must be called after setFrame, not
     * before.
     */
    public void setFrame(byte[] data, int width, int height, int stride, int sliceheight, int sliceheightUV) {
        this.frameData = data;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.sliceHeight = sliceheight;
        this.sliceHeightUV = sliceheightUV;
        this.yuvType = 0;
    }
    public void setYuvType( int type){
      this.yuvType =type;
    }
    public void setSequence( int sequence) {
        this.sequence = sequence;
    }

    public void setGOPFrameInfo(boolean GOPStart,boolean GOPEnd,int GOPFrameCount) {
        this.GOPStart = GOPStart;
        this.GOPEnd = GOPEnd;
        this.GOPFrameCount = GOPFrameCount;
    }

    public void setGOPStart(boolean GOPStart) {
        this.GOPStart=GOPStart;
    }

    public void setGOPEnd(boolean GOPEnd) {
        this.GOPEnd=GOPEnd;
    }

    public void setGOPFrameCount(int GOPFrameCount) {
        this.GOPFrameCount = GOPFrameCount;
    }

    public void setAfterSkipCount(int afterSkipCount) {
        this.afterSkipCount=afterSkipCount;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }

    public int getStride() {
        return stride;
    }

    public int getSliceHeight() {
        return sliceHeight;
    }

    public int getSliceHeightUV() {
    	return sliceHeightUV;
    }

    public int getYuvType(){
    	return yuvType;
    }

    public int getSequence(){
    	return sequence;
    }

    public boolean isGOPStart() {
        return GOPStart;
    }

    public boolean isGOPEnd() {
        return GOPEnd;
    }

    public int getGOPFrameCount() {
        return GOPFrameCount;
    }

    public int getAfterSkipCount() {
        return afterSkipCount;
    }

    public boolean isFisheyeImage() {
        return isFisheyeImage;
    }
    public void setFisheyeImage(boolean isFisheyeImage, int fisheyeInstallation) {
        this.isFisheyeImage=isFisheyeImage;
        this.fisheyeInstallation=fisheyeInstallation;
    }
    public int getFisheyeInstallation() {
        return fisheyeInstallation;
    }

    public boolean isReceiveSdrecStatus() {
        return isReceiveSdrecStatus;
    }
    public void setReceiveSdrecStatus(boolean isReceiveSdrecStatus ,int sderc1, int sderc2) {
        this.isReceiveSdrecStatus=isReceiveSdrecStatus;
        this.sdrecStatus1=sderc1;
        this.sdrecStatus2=sderc2;
    }
    public int getSdrecStatus1() {
        return sdrecStatus1;
    }
    public int getSdrecStatus2() {
        return sdrecStatus2;
    }

    public int getImageStyle() {
        return this.imageStyle;
    }
    public void setImageStyle(int imageStyle) {
        this.imageStyle = imageStyle;
    }

    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
}
