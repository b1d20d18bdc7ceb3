/*
 * Turns queued compressed audio packets into PCM on a Timer thread. start schedules a task every 1
 * ms. Each tick takes a packet from SVAudioDataBuffer and, when the encoding differs from the
 * previous packet's, clears the PCM buffer and sets up the matching decoder: the G726DecWrapper
 * for G726 or G711, or an SVAACDecoder for AAC. The tick then decodes the packet and pushes
 * SVPcmData into SVPcmDataBuffer. mAudioPacket, decFormat and the decoders carry over between
 * ticks, and each tick holds this object's monitor while isExecuting skips re-entry. stop cancels
 * the timer and resets the counter; it does not touch the decoders.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.audioplayer;

import android.os.Process;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVAudioPacket;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVPcmData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVAudioDataBuffer;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPcmDataBuffer;

import java.util.Timer;
import java.util.TimerTask;

public class SVAudioDecoder {
    /**
     * The packet carried between ticks; it stays non-null when an AAC packet could not yet be
     * queued, so it is retried before a new one is fetched.
     */
    private SVAudioPacket mAudioPacket;
    private SVAACDecoder mAACDecorder;
    private Timer pullerTimer;

    /**
     * Set for the duration of a tick; a run that finds it true does nothing.
     */
    volatile boolean isExecuting = false;


    private SVAudioDataBuffer svAudioDataBuffer;
    private SVPcmDataBuffer svPcmDataBuffer;

    /**
     * Used only in log lines and reset by stop.
     */
    private long decCnt = 0;
    /**
     * The encoding the current decoder was set up for; starting at None makes the first packet
     * always trigger setup.
     */
    private SVAudioPacket.Encord decFormat = SVAudioPacket.Encord.None;

    /**
     * Only G726_DEC_ULAW is passed to initDecoder below, for both G726 and G711.
     */
    public static final short G726_DEC_ULAW = 0;	//!< u-Law
    public static final short G726_DEC_ALAW = 1;	//!< A-Law

    /**
     * When null, a failed AAC start is not reported.
     */
    private SVMessageHelper messageHelper = null;

    public void setMessageHelper(SVMessageHelper messageHelper) {
        this.messageHelper = messageHelper;
    }


    /**
     * Packets are read from the first buffer and decoded PCM is written to the second.
     */
    public SVAudioDecoder(SVAudioDataBuffer svAudioDataBuffer, SVPcmDataBuffer svPcmDataBuffer) {
        this.svAudioDataBuffer = svAudioDataBuffer;
        this.svPcmDataBuffer = svPcmDataBuffer;
    }

    /**
     * Cancels any earlier timer before creating a new one, so repeated start calls leave only one
     * task running; it always returns true.
     */
    public boolean start() {
        isExecuting = false;
        if (pullerTimer != null) {
            pullerTimer.cancel();
            pullerTimer.purge();
        }
        pullerTimer = new Timer();
        pullerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The whole tick runs under this object's monitor, so tick state is never read
                // halfway through an update.
                synchronized (SVAudioDecoder.this) {
                if (!isExecuting) {
                    // Applied to the timer thread on every tick.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                    isExecuting = true;
                    // A new packet is fetched only when the previous one was consumed or dropped.
                    if (mAudioPacket == null) {
                        mAudioPacket = svAudioDataBuffer.getAudioPacket();
                    }

                    if (mAudioPacket != null ) {
                        // On an encoding change, PCM decoded in the old format is cleared so it is
                        // not played next to the new format.
                        if (decFormat != mAudioPacket.getAudioEnc()) {
                            if (null != svPcmDataBuffer) {
                                svPcmDataBuffer.clearDataBuffer();
                            }

                            if (mAudioPacket.getAudioEnc() == SVAudioPacket.Encord.G726
                                    || mAudioPacket.getAudioEnc() == SVAudioPacket.Encord.G711) {
                                // Freeing first lets initDecoder start from fresh native state at
                                // the new rate.
                                SVG726DecWrapper.dealloc();

                                boolean result = SVG726DecWrapper.initDecoder(G726_DEC_ULAW, (short) mAudioPacket.getG726Rate(),
                                        mAudioPacket.getSampleCount());
                                // A failure is only logged; decFormat is still updated, so setup
                                // is not retried until the encoding changes again.
                                if (!result) {
                                    SVLog.audioLog("###AUDIO###", "Fail : G726.Decode.Start,time=" + System.nanoTime());
                                }

                                decFormat = mAudioPacket.getAudioEnc();
                            } else if (mAudioPacket.getAudioEnc() == SVAudioPacket.Encord.AAC) {
                                // An existing SVAACDecoder is reused after its codec is stopped.
                                if (mAACDecorder == null) {
                                    mAACDecorder = new SVAACDecoder();
                                } else {
                                    mAACDecorder.stop();
                                }
                                // The sample rate is always 48000; only the channel count and
                                // sample count come from the packet.
                                if (!mAACDecorder.start(48000, mAudioPacket.getChannel(), mAudioPacket.getSampleCount())) {
                                    // On failure the decoder is dropped and error code 31 is sent;
                                    // because decFormat still becomes AAC, later AAC packets are
                                    // discarded by the null check below instead of restarting
                                    // setup.
                                    mAACDecorder = null;
                                    if (messageHelper != null) {
                                        messageHelper.setErrorMessage(31);
                                    }
                                }
                                decFormat = SVAudioPacket.Encord.AAC;
                            }
                        }

                        if (mAudioPacket.getAudioEnc() == SVAudioPacket.Encord.G726
                                || mAudioPacket.getAudioEnc() == SVAudioPacket.Encord.G711) {
                            boolean result;
                            // One short per sample, sized from the packet's sample count.
                            short[] buf = new short[mAudioPacket.getSampleCount()];

                            decCnt++;
                            SVLog.audioLog("###AUDIO###", "G726.Decode.Start,index=" + decCnt + ",time="
                                    + System.nanoTime());

                            if (mAudioPacket.getAudioEnc() == SVAudioPacket.Encord.G726) {
                                // The size is cast to short, so packets must be at most 32767
                                // bytes.
                                result = SVG726DecWrapper.g726decode(mAudioPacket.getPktData(),
                                        (short) mAudioPacket.getSize(), buf);
                            } else {
                                result = SVG726DecWrapper.g711decode(mAudioPacket.getPktData(),
                                        (short) mAudioPacket.getSize(), buf);
                            }

                            SVLog.audioLog("###AUDIO###", "G726.Decode.End,index=" + decCnt + ",time="
                                    + System.nanoTime());

                            if (result) {
                                // Writes each 16-bit sample as two little-endian bytes: 0x1234
                                // becomes 0x34 then 0x12.
                                byte[] pcmSource = new byte[buf.length * 2];
                                for (int i = 0; i < buf.length; i++) {
                                    pcmSource[2 * i] = (byte) buf[i];
                                    pcmSource[2 * i + 1] = (byte) (buf[i] >> 8);
                                }
                                // Always labelled as 8000 Hz mono, whatever the packet reports.
                                svPcmDataBuffer.pushPcmData(new SVPcmData(pcmSource,
                                        mAudioPacket.getSampleCount(), 8000, 1));
                                SVLog.audioLog("###AUDIO###",
                                        "PcmDataBuffer,size=" + svPcmDataBuffer.getPcmDataSize());
                            }
                            // Cleared whether or not decoding succeeded, so a frame that fails to
                            // decode is dropped.
                            mAudioPacket = null;
                        } else if (mAudioPacket.getAudioEnc() == SVAudioPacket.Encord.AAC) {

                            // Cleared once queued or when no AAC decoder could be started,
                            // otherwise kept for the next tick. At most one PCM frame is pulled
                            // per tick either way.
                            if (mAACDecorder == null || mAACDecorder.putPacketToInputQueue(mAudioPacket)) {
                                mAudioPacket = null; // if put packet
                            }
                            // Output is pulled even when the input queue was full, so the codec
                            // can free buffers and the pending packet can fit on a later tick.
                            SVPcmData data = mAACDecorder == null ? null : mAACDecorder.pullAudioDataFromOutputBuffer();
                            if (data != null) {
                                svPcmDataBuffer.pushPcmData(data);
                            }

                        }
                    } else {
                        // With no packet, the tick sleeps 10 ms; ticks run one after another on
                        // the single Timer thread, so an empty buffer is polled about every 10 ms
                        // rather than every 1 ms.
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared while still holding the monitor, so the next tick can run.
                    isExecuting = false;
                }
                }
            }

        }, 0, 1);
        return true;
    }

    /**
     * Leaves mAudioPacket, decFormat and both decoders as they are, so a later start resumes with
     * the same decoder and any pending packet.
     */
    public void stop(){
        SVLog.audioLog("###AUDIO###", "G726.Decode.Stop");
        if (pullerTimer != null) {
            pullerTimer.cancel();
            pullerTimer.purge();
        }

        isExecuting = false;
        decCnt = 0;
    }
}
