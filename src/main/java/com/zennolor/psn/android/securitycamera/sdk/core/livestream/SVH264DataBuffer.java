package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.ArrayList;

/**
 * Bounded FIFO of completed frames: store() appends at the tail and read() removes the oldest.
 */
public class SVH264DataBuffer {

    private final String TAG = SVH264DataBuffer.class.getSimpleName();

    private final Object lock = new Object();

    private ArrayList<H264Data> data = new ArrayList<H264Data>();
    /**
     * Counted in frames, not bytes.
     */
    private int capacity = 9999;

    /**
     * As filled by SVH264Constructor, start is true for a key frame. configSize is the byte length
     * of the AUD plus SPS/PPS prefix at the start of h264Data, or 0.
     */
    public static class H264Data {
        byte[] h264Data;
        boolean start;
        boolean end;
        int configSize;
        boolean isFisheyeImage = false;
        int fisheyeInstallation = 0;
        boolean isReceiveSdrecStatus = false;
        int sdrecStatus1 = 0;
        int sdrecStatus2 = 0;
        int imageStyle = 0;
        
        public H264Data(byte[] h264Data, boolean start) {
            this.h264Data = h264Data;
            this.start = start;
        }

        public H264Data(byte[] h264Data, boolean start, int configSize) {
            this.h264Data = h264Data;
            this.start = start;
            this.configSize = configSize;
        }

        public boolean getStart() {
            return start;
        }

        public boolean getEnd() {
            return end;
        }

        public byte[] getH264Data() {
            return h264Data;
        }

        public int getConfigSize() {
            return configSize;
        }

        public boolean isFisheyeImage() {
            return isFisheyeImage;
        }

        public int getFisheyeInstallation() {
            return fisheyeInstallation;
        }

        public boolean isReceiveSdrecStatus() {
            return isReceiveSdrecStatus;
        }

        public int getSdrecStatus1() {
            return sdrecStatus1;
        }
        public int getSdrecStatus2() {
            return sdrecStatus2;
        }

        public int getImageStyle() {
            return imageStyle;
        }
    }

    /**
     * Adds an H264 object to buffer unless the buffer is full.
     * @return true if the object was stored, false otherwise
     */
    public boolean store(H264Data h264data) {
        // The full check and the add happen under one lock, so two store() calls cannot both take
        // the last slot.
        synchronized (lock) {
            if (!bufferFull()) {
                data.add(h264data);
                SVLog.log(TAG, "[H264Data] store() BUFFER SIZE : " + data.size());
                return true;
            }
            return false;
        }
    }

    /**
     * Use this method for reading buffered data
     * @return the oldest buffered object, or null if the buffer is empty
     */
    public H264Data read() {
        // Returns null instead of waiting when empty.
        synchronized (lock) {
            if (data.size() > 0) {
                return data.remove(0);
            }
            return null;
        }
    }

    /**
     * Clears entire buffer array data
     */
    public void clearBuffer() {
        synchronized (lock) {
            data.clear();
        }
    }

    /**
     * Returns whether buffer is full or not
     * @return boolean - true if buffer is full, false otherwise
     */
    public boolean bufferFull() {
        if (data.size() >= capacity) {
            SVLog.log(TAG, "[H264Data] BUFFER IS FULL ################### CAPA : " + capacity);
            return true;
        }
        return false;
    }

    /**
     * Returns whether buffer contains any data or not
     * @return boolean - true if buffer contains data, false otherwise
     */
    public boolean recentBufferFull() {
        if (data != null && data.size() > 0) {
            SVLog.log(TAG, "[H264Data] BUFFER IS RECENT FULL ################### SIZE : " + data.size());
            return true;
        }
        else {
            return false;
        }
    }

}
