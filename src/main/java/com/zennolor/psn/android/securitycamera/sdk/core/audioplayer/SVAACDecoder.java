/*
 * Wraps an Android MediaCodec decoder for raw AAC-LC frames that arrive without ADTS headers.
 * start builds a MediaFormat whose csd-0 holds a two-byte AAC configuration derived from the
 * sample rate and channel count, picks an AAC decoder (preferring names starting with OMX.google),
 * then configures and starts it. After a successful start, the caller feeds one packet at a time
 * with putPacketToInputQueue and polls pullAudioDataFromOutputBuffer. Both calls use a zero
 * timeout, so either may do nothing on a given call. stop releases the codec and leaves mDecoder
 * null.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.audioplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVAudioPacket;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVPcmData;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

public class SVAACDecoder {
    /**
     * A 0 µs timeout makes every dequeue return at once instead of waiting for a free buffer.
     */
    private static final int TIMEOUT_US = 0;
    private MediaCodec mDecoder;
    private SVAudioPacket mAudioPacket;
    private Timer pullerTimer;
    private boolean eosReceived;
    private static final String GOOGLE = "OMX.google";
    volatile boolean isExecuting = false;
    /**
     * The values given to start, copied into every SVPcmData this decoder returns.
     */
    private int mSampleRate = 0;
    private long mSamples = 0;
    private int mChannel = 0;

    public boolean start(int sampleRate, int channel, long samples) {
        SVLog.log("DecodeActivity", "start");
        eosReceived = false;
        mSampleRate = sampleRate;
        mSamples = samples;
        mChannel = channel;

        // AACObjectLC is AAC object type 2, written into the top five bits of csd-0.
        MediaFormat mediaFormat = makeAACCodecSpecificData(MediaCodecInfo.CodecProfileLevel.AACObjectLC, sampleRate,
                channel);

        // Null means sampleRate is not in the frequency table, so no codec is created.
        if (mediaFormat == null) {
            return false;
        }
        try {
            mDecoder = MediaCodec.createByCodecName(getCodecInfo().getName());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // No output surface, no crypto, flags 0, so the codec is set up as a decoder that returns
        // output in ByteBuffers.
        mDecoder.configure(mediaFormat, null, null, 0);
        if (mDecoder == null) {
            SVLog.log("DecodeActivity", "Can't find video info!");
            return false;
        }



        mDecoder.start();
        return true;
    }

    public void stop(){
        mDecoder.stop();
        mDecoder.release();
        mDecoder = null;
    }

    /**
     * KEY_IS_ADTS 0 tells the codec that frames have no ADTS header; the stream setup then comes
     * only from csd-0, laid out as 5 bits of object type, 4 bits of frequency index, 4 bits of
     * channel count and 3 zero bits.
     */
    private MediaFormat makeAACCodecSpecificData(int audioProfile, int sampleRate, int channelConfig) {

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelConfig);
        format.setInteger(MediaFormat.KEY_IS_ADTS, 0);

        // The index into this table is what gets written to csd-0, for example 48000 gives 3 and
        // 8000 gives 11.
        int[] kSamplingFreq = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
        int samplingFreqIndex = -1;

        for (int i=0; i<12; i++) {
            if (kSamplingFreq[i]==sampleRate) {
                SVLog.log("TAG", "kSamplingFreq " + kSamplingFreq[i] + " i : " + i);

                samplingFreqIndex = i;
            }
        }
        if (samplingFreqIndex == -1) {
            return null;
        }

        ByteBuffer csd0 = ByteBuffer.allocate(2);
        // First byte: with LC (2) and 48000 (index 3), 2 << 3 = 0x10 and 3 >> 1 = 1, giving 0x11.
        csd0.put((byte) ((audioProfile << 3) | (samplingFreqIndex >> 1)));

        csd0.position(1);
        // Second byte: the low bit of the index goes to bit 7 and the channel count to bits 6 to
        // 3; index 3 with 1 channel gives 0x80 | 0x08 = 0x88, and with 2 channels 0x90.
        csd0.put((byte) ((byte) ((samplingFreqIndex << 7) & 0x80) | (channelConfig << 3)));
        // flip sets the limit to 2 and the position to 0, so the codec reads both bytes.
        csd0.flip();
        format.setByteBuffer("csd-0", csd0); // add csd-0

        for (int k = 0; k < csd0.capacity(); ++k) {
            SVLog.log("TAG", "csd : " + csd0.array()[k]);
        }

        return format;
    }


    /**
     * Returns false for a null packet or when no input buffer is free right now; the caller keeps
     * the packet and retries. Each buffer is queued with the same fixed presentation time of 21333
     * µs.
     */
    public boolean putPacketToInputQueue(SVAudioPacket packet){
        if (packet != null) {
            int inIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
            SVLog.log("DecodeActivity", "inIndex:" + inIndex);
            if (inIndex >= 0) {
                ByteBuffer buffer = mDecoder.getInputBuffer(inIndex);
                buffer.put(packet.getPktData());
                mDecoder.queueInputBuffer(inIndex, 0, packet.getSize(), 21333, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at most one decoded PCM frame per call, or null for a buffers-changed or
     * format-changed notice, a try-again result, or any other negative index. The sample rate and
     * channel count come from start, not from the codec's reported output format.
     */
    public SVPcmData pullAudioDataFromOutputBuffer() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
        SVLog.log("DecodeActivity", "outIndex:" + outIndex);
        ByteBuffer outputBuffer;
        switch (outIndex) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                SVLog.log("DecodeActivity", "INFO_OUTPUT_BUFFERS_CHANGED");

                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                MediaFormat format = mDecoder.getOutputFormat();
                SVLog.log("DecodeActivity", "New format " + format);
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                SVLog.log("DecodeActivity", "dequeueOutputBuffer timed out!");
                break;
            default:
                if (outIndex >= 0) {
                    outputBuffer = mDecoder.getOutputBuffer(outIndex);
                    SVLog.log("DecodeActivity", "We can't use this buffer but render it due to the API limit, "
                            + outputBuffer);
                    SVLog.log("DecodeActivity", "info.size:" + info.size);
                    // The bytes are copied out before the buffer is released, because
                    // releaseOutputBuffer gives it back to the codec for reuse.
                    byte[] pcm = new byte[info.size];
                    outputBuffer.get(pcm);
                    outputBuffer.clear();
                    mDecoder.releaseOutputBuffer(outIndex, false);
                    return new SVPcmData(pcm, mSamples, mSampleRate, mChannel);
                }

        }
        return null;
    }


    /**
     * Returns the first decoder whose name starts with OMX.google, otherwise the first one found,
     * or null when none exist or listing failed.
     */
    public MediaCodecInfo getCodecInfo() {

        MediaCodecInfo[] codecInfo = getAACDecoders();
        if (codecInfo != null && codecInfo.length > 0) {
            for (int i = 0; i < codecInfo.length; i++) {
                if (codecInfo[i].getName().toString().startsWith(GOOGLE)) { // prefer the Google decoder
                    SVLog.debug("AAC", "DECODERNAME:" + codecInfo[i].getName());
                    return codecInfo[i];
                }
            }
            return codecInfo[0];
        }

        return null;
    }


    /**
     * Keeps decoders, not encoders, that list audio/mp4a-latm among their types; returns null if
     * the codec list throws, otherwise a possibly empty array.
     */
    private static MediaCodecInfo[] getAACDecoders() {

        MediaCodecInfo[] codecInfo;
        try {
            codecInfo = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } catch (Exception e) {
            return null;
        }
        List<MediaCodecInfo> avcDecInfoList = new ArrayList<MediaCodecInfo>();
        for (MediaCodecInfo c : codecInfo) {
            if (!c.isEncoder() && isIncludeMediaType(c.getSupportedTypes(), "audio/mp4a-latm")) {
                avcDecInfoList.add(c);
            }
        }
        return avcDecInfoList.toArray(new MediaCodecInfo[avcDecInfoList.size()]);
    }

    /**
     * List.contains uses equals, so the match is exact and case-sensitive.
     */
    private static boolean isIncludeMediaType(String[] types, String mediaType) {

        if (Arrays.asList(types).contains(mediaType)) {
            return true;
        }

        return false;
    }

}
