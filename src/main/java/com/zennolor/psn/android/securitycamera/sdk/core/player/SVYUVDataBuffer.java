/*
 * Thread-safe first-in, first-out queue of decoded frames, shared between code that stores frames
 * and code that reads them; every public method takes the same lock.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.ArrayList;

public class SVYUVDataBuffer {

    private final String TAG = SVYUVDataBuffer.class.getSimpleName();
    private final Object lock = new Object();
    private ArrayList<SVYUVData> data;
    /**
     * Not a hard cap: once 85 frames are queued, the next store drops them all before adding, so
     * storing the 86th frame leaves a size of 1.
     */
    private int capacity = 85;

    public SVYUVDataBuffer() {
        this.data = new ArrayList<SVYUVData>();
    }

    public boolean store(SVYUVData frame) {
        synchronized(lock) {
            if (bufferFull()) {
                data.clear();
            }
            data.add(frame);
            SVLog.log(TAG, "[SVYUVData] store()" + " BUFFER SIZE : " + data.size());
            return true;
        }
    }

    /**
     * Removes and returns the oldest frame, or null when empty.
     */
    public SVYUVData read() {
        synchronized(lock) {
            if (data.size() > 0) {
                return data.remove(0);
            }
            return null;
        }
    }

    /**
     * Only called from store while the lock is held.
     */
    private boolean bufferFull() {
        if (data.size() >= capacity) {
            SVLog.log(TAG, "[H264Data] BUFFER IS FULL ###################" + " CAPA : " + capacity);
            return true;
        }
        return false;
    }

    public void clearBuffer() {
        synchronized(lock) {
            data.clear();
        }
    }

    /**
     * 現在の登録件数を返します
     * 
     * @return バッファの登録件数
     */
    public int count() {
        synchronized(lock) {
            return data.size();
        }
    }

    /**
     * Peeks at the newest frame without removing it; null when empty.
     */
    public SVYUVData getLastData() {
        synchronized(lock) {
            if (data.size() > 0) {
                return data.get(data.size() - 1);
            }
            return null;
        }
    }

}
