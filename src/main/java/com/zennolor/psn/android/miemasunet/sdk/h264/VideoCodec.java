/*
 * Decodes a stream of H.264 NAL units onto a SurfaceTexture with Android's MediaCodec. naluInput
 * is the entry point: it caches SPS and PPS units, gathers the slices of one frame into a
 * start-code-prefixed buffer, creates the codec lazily on the first slice, and at the end of each
 * frame queues that buffer and drains every ready output to the surface. The enable flag gates all
 * input: start sets it and demands an IDR frame first, while stop, reset and codec errors clear
 * it. Each change of decoder state is sent to observers as "state" through setState.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.zennolor.psn.android.miemasunet.sdk.live.LIVObservable;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class VideoCodec extends LIVObservable implements h264RtpReceiver.naluInputDelegate {
    private static final int DECODER_ERR = -1;
    private static final int NO_ERR = 0;
    /**
     * Four-byte start code written before every NAL unit, so the decoder receives a byte stream
     * rather than bare units.
     */
    private static final byte[] startcode = {0, 0, 0, 1};
    /**
     * 30000 microseconds, i.e. 30 ms, the wait the input-buffer dequeues pass.
     */
    private static final int timeoutUs = 30000;
    /**
     * Holds the frame being built: each slice is appended as start code plus payload until
     * endOfFrame, then the bytes are queued and the buffer is reset.
     */
    ByteArrayOutputStream frame;
    int frameCnt;
    UISize imageSize;
    /**
     * While true, non-IDR slices (type 1) are dropped, so decoding begins at an IDR frame; start
     * and DecodeNew set it, and a queued IDR clears it.
     */
    boolean need_IDR;
    /**
     * Latest PPS, copied to exactly size bytes; an IDR frame is queued with SPS and PPS in front
     * of it.
     */
    byte[] pps;
    boolean pauseDisplay;
    boolean enable;
    byte[] sps;
    MediaCodec mCodec = null;
    MediaFormat formatDesc = null;
    private Surface mSurface = null;
    public SurfaceTexture videoLayer;
    private DecoderState _state = DecoderState.STOP;

    public DecoderState state() {
        return this._state;
    }

    public VideoCodec(SurfaceTexture displayLayer) {
        this.enable = false;
        this.imageSize = new UISize(0, 0);
        this.frame = new ByteArrayOutputStream();
        this.pauseDisplay = false;
        this.videoLayer = displayLayer;
    }

    /**
     * Observers are notified only on a real change, so a FAILURE reported by both the input and
     * output paths gives one notification.
     */
    public void setState(DecoderState state) {
        if (this._state != state) {
            this._state = state;
            notifyObservers("state");
        }
    }

    /**
     * Creates no codec; DecodeNew builds it when the first slice arrives.
     */
    public void start() {
        this.enable = true;
        this.need_IDR = true;
    }

    public void stop() {
        this.enable = false;
        DecodeFree(true);
    }

    /**
     * Unlike stop, the codec and SPS are kept; with pps cleared, slices after a later start are
     * dropped until a fresh PPS arrives.
     */
    public void reset() {
        this.enable = false;
        setState(DecoderState.STOP);
        synchronized (this) {
            if (this.pps != null) {
                this.pps = null;
            }
        }
    }

    public void pause(boolean p) {
        this.pauseDisplay = p;
    }

    /**
     * Returns -1 when the unit is dropped, otherwise its NAL type, including on codec failure
     * paths; nalu[0] & 31 gives the type, e.g. 0x65 gives 5 and 0x67 gives 7.
     */
    @Override
    public int naluInput(byte[] nalu, int size, boolean endOfFrame, Object tag) {
        // NAL unit type: 1 = non-IDR slice, 5 = IDR slice, 7 = SPS, 8 = PPS
        int nalu_type = nalu[0] & 31;
        // Disabled input also clears pps, so a restarted stream waits for new parameter sets.
        synchronized (this) {
            if (!this.enable) {
                this.pps = null;
                return -1;
            }
        }
        // Slices are refused until both SPS and PPS are cached; e.g. a type 5 unit arriving before
        // any SPS returns -1.
        if (nalu_type != 7 && nalu_type != 8) {
            if (this.sps == null || this.pps == null) {
                if (this.videoLayer != null || this.formatDesc == null) {
                    return -1;
                }
                UTLLogger.D("Video error: Frame is not an I Frame and format description is null");
                return -1;
            }
        }
        if (this.need_IDR && nalu_type == 1) {
            return -1;
        }
        // Types 7 and 8 update the caches, types 1 and 5 go to the decoder, and any other type is
        // passed over and its type returned.
        if (nalu_type != 1 && nalu_type != 5) {
            if (nalu_type != 7) {
                if (nalu_type == 8) {
                    // The cached PPS is replaced only when length or bytes differ, comparing
                    // against the first size bytes of the unit.
                    if (this.pps == null || this.pps.length != size || !Arrays.equals(this.pps, Arrays.copyOf(nalu, size))) {
                        synchronized (this) {
                            this.pps = Arrays.copyOf(nalu, size);
                        }
                    }
                }
            } else if (this.sps == null || this.sps.length != size || !Arrays.equals(this.sps, Arrays.copyOf(nalu, size))) {
                synchronized (this) {
                    this.sps = Arrays.copyOf(nalu, size);
                }
            }
        } else if (DecodeNew() != 0) {
            // A codec that cannot be created marks the stream unsupported and disables input until
            // start is called again.
            setState(DecoderState.NO_SUPPORT);
            this.enable = false;
        } else {
            this.frameCnt++;
            try {
                // ByteArrayOutputStream does not fail here; the catch only satisfies the checked
                // exception declared by write(byte[]).
                this.frame.write(startcode);
                this.frame.write(nalu, 0, size);
            } catch (IOException err) {
            }
            // Only the last slice of a frame triggers input; e.g. slices of 100 and 50 bytes build
            // a 158-byte frame first.
            if (endOfFrame) {
                int bufferIndex;
                try {
                    bufferIndex = this.mCodec.dequeueInputBuffer(timeoutUs);
                } catch (IllegalStateException e) {
                    UTLLogger.E("Codec Error %s", e.toString());
                    setState(DecoderState.FAILURE);
                    this.enable = false;
                    return nalu_type;
                }
                // With no free input buffer within 30 ms the frame is dropped, since the buffer is
                // still reset below.
                if (bufferIndex >= 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        inputQueue5(bufferIndex, nalu_type);
                        // need_IDR clears after any IDR handed to inputQueue5; below API 21 only
                        // when inputQueue4 reports the frame was queued.
                        if (this.need_IDR && nalu_type == 5) {
                            this.need_IDR = false;
                        }
                    } else if (inputQueue4(bufferIndex, nalu_type) && nalu_type == 5) {
                        this.need_IDR = false;
                    }
                    // Drains output without waiting (timeout 0) and stops at INFO_TRY_AGAIN_LATER
                    // or at a codec exception.
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    while (true) {
                        int outIndex;
                        try {
                            outIndex = this.mCodec.dequeueOutputBuffer(info, 0);
                        } catch (IllegalStateException e) {
                            UTLLogger.E("Codec Error %s", e.toString());
                            setState(DecoderState.FAILURE);
                            this.enable = false;
                            break;
                        }
                        if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            break;
                        }
                        if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            continue;
                        }
                        // Below API 21 a buffer change is handled like a format change; the first
                        // format read moves the state to RUNNING and records the picture size for
                        // onStreaming.
                        if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            try {
                                MediaFormat format = this.mCodec.getOutputFormat();
                                if (format != null) {
                                    this.imageSize = new UISize(format.getInteger("width"), format.getInteger("height"));
                                    UTLLogger.D("H.264 FORMAT CHANGED Size %dx%d", (int) this.imageSize.width, (int) this.imageSize.height);
                                    setState(DecoderState.RUNNING);
                                }
                            } catch (IllegalStateException e) {
                                // ignored; the loop goes on with the next output buffer
                            }
                        } else if (outIndex >= 0) {
                            try {
                                // Passing true renders the decoded buffer onto the surface instead
                                // of just returning it.
                                this.mCodec.releaseOutputBuffer(outIndex, true);
                            } catch (IllegalStateException e) {
                                // ignored; the loop goes on with the next output buffer
                            }
                        }
                    }
                }
                // Reset runs whether or not a buffer was queued, so a dropped frame never merges
                // into the next one.
                this.frame.reset();
                this.frameCnt = 0;
            }
        }
        return nalu_type;
    }

    /**
     * For an IDR, SPS and PPS each go in with a start code before the frame; e.g. SPS 10 and PPS 4
     * bytes give startSkip 10+4+4+4 = 22, and a 158-byte frame makes 180 bytes queued. Any
     * exception sets FAILURE and disables input.
     */
    private void inputQueue5(int bufferIndex, int nalu_type) {
        try {
            ByteBuffer inputBuffer = this.mCodec.getInputBuffer(bufferIndex);
            // Clearing puts the write position at 0 so the queued range from offset 0 matches what
            // was written.
            inputBuffer.clear();
            int startSkip = 0;
            if (nalu_type == 5 && this.pps != null) {
                inputBuffer.put(startcode);
                inputBuffer.put(this.sps);
                inputBuffer.put(startcode);
                inputBuffer.put(this.pps);
                startSkip = 0 + this.sps.length + this.pps.length + 4 + 4;
            }
            inputBuffer.put(this.frame.toByteArray());
            this.mCodec.queueInputBuffer(bufferIndex, 0, startSkip + this.frame.size(), System.nanoTime() / 1000, 0);
        } catch (Exception e) {
            UTLLogger.E("Codec Error %s", e.toString());
            setState(DecoderState.FAILURE);
            this.enable = false;
        }
    }

    /**
     * For an IDR, SPS and PPS are queued as their own buffer flagged as codec config, and the
     * frame then needs a second input buffer; false means the frame was not queued.
     */
    private boolean inputQueue4(int bufferIndex, int nalu_type) {
        try {
            ByteBuffer[] inputBuffers = this.mCodec.getInputBuffers();
            ByteBuffer inputBuffer = inputBuffers[bufferIndex];
            int startSkip = 0;
            if (nalu_type == 5 && this.pps != null) {
                inputBuffer.put(startcode);
                inputBuffer.put(this.sps);
                inputBuffer.put(startcode);
                inputBuffer.put(this.pps);
                startSkip = 0 + this.sps.length + this.pps.length + 4 + 4;
                this.mCodec.queueInputBuffer(bufferIndex, 0, startSkip, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                bufferIndex = this.mCodec.dequeueInputBuffer(timeoutUs);
            }
            
            // Checks the index from the second dequeue for an IDR, or the caller's index
            // otherwise.
            if (bufferIndex < 0) {
                return false;
            }

            inputBuffers[bufferIndex].put(this.frame.toByteArray());
            this.mCodec.queueInputBuffer(bufferIndex, 0, this.frame.size(), System.nanoTime() / 1000, 0);
            return true;
        } catch (Exception e) {
            UTLLogger.E("Codec Error %s", e.toString());
            setState(DecoderState.FAILURE);
            this.enable = false;
            return false;
        }
    }

    /**
     * Returns 0 at once when a codec exists; otherwise creates and starts a decoder configured
     * with a 400x300 format, and the real size is later read from the output format.
     */
    private int DecodeNew() {
        if (this.mCodec != null) {
            return 0;
        }
        try {
            this.mCodec = MediaCodec.createDecoderByType("video/avc");
            this.formatDesc = MediaFormat.createVideoFormat("video/avc", 400, 300);
            UTLLogger.D("CODEC CONFIGURE.");
            // Wraps videoLayer so decoded frames render onto it; DecodeFree releases it.
            this.mSurface = new Surface(this.videoLayer);
            this.mCodec.configure(this.formatDesc, this.mSurface, null, 0);
            UTLLogger.D("CODEC START.");
            this.mCodec.start();
            this.need_IDR = true;
            return 0;
        } catch (Exception e) {
            UTLLogger.E("Codec Initialize Error %s", e.toString());
            if (this.mCodec != null) {
                this.mCodec.release();
                this.mCodec = null;
            }
            if (this.mSurface != null) {
                this.mSurface.release();
                this.mSurface = null;
            }
            setState(DecoderState.ERR);
            return -1;
        }
    }

    /**
     * Stop errors are logged and swallowed; the codec and its surface are released and the fields
     * cleared anyway, so the next slice builds a fresh codec.
     */
    private void DecodeFree(boolean reset) {
        if (this.mCodec != null) {
            try {
                this.mCodec.stop();
            } catch (Exception e) {
                UTLLogger.E("Media Codec stop error. %s", e.toString());
            } finally {
                this.mCodec.release();
            }
        }
        if (this.mSurface != null) {
            this.mSurface.release();
            this.mSurface = null;
        }
        // Cleared even when stop threw, since release has already run in the finally block.
        this.mCodec = null;
        this.formatDesc = null;
        setState(DecoderState.STOP);
    }

    /**
     * STOP at start and after DecodeFree, RUNNING after an output format, ERR and then NO_SUPPORT
     * when codec creation fails, FAILURE on a codec exception while decoding.
     */
    enum DecoderState {
        STOP,
        RUNNING,
        ERR,
        NO_SUPPORT,
        FAILURE
    }
}
