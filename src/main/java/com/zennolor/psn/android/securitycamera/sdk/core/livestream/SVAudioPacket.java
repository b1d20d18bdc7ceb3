/*
 * Holds one received audio frame together with the codec, G.726 rate and sample count that the
 * decoder needs.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

public class SVAudioPacket {

    public enum Encord {
        G726,
        G711,
        AAC,
        None
    }

    private Encord audioEnc;
    private int g726Rate;
    private byte[] rawPkt;
    private int sampleCount;

    public SVAudioPacket(byte[] pktData, Encord encordType, int g726Rate, int sampleCount) {
        this.audioEnc = Encord.G726;
        this.rawPkt = pktData;
        this.audioEnc = encordType;
        this.g726Rate = g726Rate;
        this.sampleCount = sampleCount;
    }

    public byte[] getPktData() {
        return this.rawPkt;
    }

    public int getSize() {
        return this.rawPkt != null ? this.rawPkt.length : 0;
    }

    public Encord getAudioEnc() {
        return this.audioEnc;
    }

    public int getG726Rate() {
        return this.g726Rate;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    /**
     * Bit 0x20 of the first payload byte selects two channels; if the bit is clear or there is no
     * packet, it reports one channel.
     */
    public int getChannel() {
        if (this.rawPkt == null || (this.rawPkt[0] & 32) != 32) {
            return 1;
        }
        return 2;
    }
}
