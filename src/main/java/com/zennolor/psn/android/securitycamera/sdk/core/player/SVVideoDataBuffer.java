/*
 * A bounded FIFO of video packets with capacity 400. It also records a high-water mark: the
 * largest queue length reached since the last init. push and pop use the LinkedBlockingQueue
 * without blocking, and init and reset clear both the queue and the mark.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import java.util.concurrent.LinkedBlockingQueue;

public class SVVideoDataBuffer {
    public static final int   MAX_DATA_BUFFER = 400;
    
    LinkedBlockingQueue<SVVideoPacket> FIFOQueue = null;
    
    private final Object    LockDataStatusHWM = new Object();
    private int             DataSizeHWM;
    
    public SVVideoDataBuffer() {
        FIFOQueue = new LinkedBlockingQueue<SVVideoPacket>(MAX_DATA_BUFFER);
        synchronized(LockDataStatusHWM) {
        	DataSizeHWM = 0;
    	}
    }
    
    public void init() {
    	FIFOQueue.clear();
    	synchronized(LockDataStatusHWM) {
    		DataSizeHWM = 0;
    	}
    }

    public void reset() {
    	init();
    }
    
    public boolean IsFull() {
    	return   (FIFOQueue.size() >= MAX_DATA_BUFFER);
    }

    public boolean push(SVVideoPacket vidPkt) {
    	boolean ret;
  		int  SizeXXX;

		// The mark is the size read before the offer plus one. For example, 399 queued packets
		// give a mark of 400 when the offer succeeds.
		SizeXXX = FIFOQueue.size();
		// When 400 packets are already queued, offer returns false instead of waiting, so the
		// packet is dropped and the caller gets false.
		ret = FIFOQueue.offer(vidPkt);
		if (ret) {
			synchronized(LockDataStatusHWM) {
				SizeXXX++;
				if (SizeXXX > DataSizeHWM) {
					DataSizeHWM = SizeXXX;
				}
			}
		}
    	return  (ret);
    }
    
    public SVVideoPacket pop() {
    	SVVideoPacket ret;
    	
		ret = FIFOQueue.poll();
    	return  (ret);
    }

    public int size() {
    	int	ret;
		ret = FIFOQueue.size();
    	return  (ret);
    }

    public int remainSize() {
    	int	ret;
		ret = FIFOQueue.remainingCapacity();
    	return  (ret);
    }

    public int sizeHWM() {
    	return  DataSizeHWM;
    }
    
}
