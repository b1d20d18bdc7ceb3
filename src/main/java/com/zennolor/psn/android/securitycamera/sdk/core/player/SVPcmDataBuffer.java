/*
 * A FIFO of PCM data chunks with every method synchronized. A producer pushes chunks and a
 * consumer polls them in the order they were added.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVPcmData;

import java.util.LinkedList;
import java.util.Queue;

public class SVPcmDataBuffer {

    private Queue<SVPcmData> bufferAudioData = new LinkedList<SVPcmData>();

    synchronized public void pushPcmData(SVPcmData svPcmData){
        // A null entry, or one without PCM data, is skipped.
        if(svPcmData != null && svPcmData.getPcmData() != null){
            bufferAudioData.add(svPcmData);
        }
    }

    synchronized public SVPcmData getPcmData(){
        // Returns null once the queue is empty.
        return bufferAudioData.poll();
    }

    synchronized public int getPcmDataSize(){
        return bufferAudioData.size();
    }

    synchronized public void clearDataBuffer(){bufferAudioData.clear();}
}
