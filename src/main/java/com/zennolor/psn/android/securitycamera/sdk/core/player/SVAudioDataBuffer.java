/*
 * A FIFO of audio packets, with every method synchronized on the buffer instance. Producers push
 * and consumers poll in arrival order.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVAudioPacket;

import java.util.LinkedList;
import java.util.Queue;

public class SVAudioDataBuffer {

    private Queue<SVAudioPacket> bufferAudioData = new LinkedList<>();

    synchronized public void pushAudioPacket(SVAudioPacket audioPkt) {
        // A null packet, or one whose data is null, is dropped silently, so consumers never
        // receive one.
        if (audioPkt != null && audioPkt.getPktData() != null) {
            bufferAudioData.add(audioPkt);
        }
    }

    synchronized public SVAudioPacket getAudioPacket() {
        // Returns null when the queue is empty.
        return bufferAudioData.poll();
    }

    synchronized public void clearAudioBuffer() {
        bufferAudioData.clear();
    }

    synchronized public int getSize() {
        return bufferAudioData.size();
    }
}
