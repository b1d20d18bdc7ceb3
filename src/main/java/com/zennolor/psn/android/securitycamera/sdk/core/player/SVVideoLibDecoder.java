/*
 * Feeds H.264 or H.265 packets into an Android MediaCodec decoder and copies each decoded picture
 * into a byte array inside an SVYUVData, which is stored in an SVYUVDataBuffer. initialize creates
 * and starts a codec by trying a few fixed sizes. Each pushPacket call then queues at most one
 * input buffer through putPacketToInputQueue and dequeues at most one output buffer through
 * pullImageFromOutputQueue, so input and output advance together from the same calls. Per-frame
 * metadata travels through yuvDataPrepQueue in input order and is matched to output frames by
 * polling it. configState, eosState, codecState and errState decide when parameter sets are
 * required, when an end-of-stream flush runs and when the codec is released and rebuilt. Static
 * helpers rank the device's AVC decoders and pick an HEVC decoder, and store the choices in
 * SVSharedObjects for initialize and createAndConfigureMediaCodec to read.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * H.264/H.265 video decoder built on MediaCodec.
 */
//CHECKSTYLE:OFF
public class SVVideoLibDecoder
{
    private static final String TAG = SVVideoLibDecoder.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Lowest ranking a decoder candidate must reach in judgeCodecPriority and selectH264Codec;
     * candidates scored 0 are dropped, while 50, 80, 90 and 100 pass.
     */
    final static int CODEC_MIN_PRIORITY = 20;

    private int outStride = 0;
    /**
     * Row counts that place the planes in the copied frame array, set on every output format
     * change: outSliceHeight is the number of Y rows reserved, and outSliceHeightUV is the height
     * the chroma offsets are computed from.
     */
    private int outSliceHeight = 0;
    private int outSliceHeightUV = 0;

    /**
     * Byte alignment of the chroma plane start inside a single output buffer, 0 for none; the fill
     * methods round the plane offset up with a bit mask, so any non-zero value must be a power of
     * two.
     */
    private int alignmentPlane = 0;

    /**
     * Layout code handed to each SVYUVData: 1 planar, 3 semi-planar, 4 tiled semi-planar; the copy
     * code sends 1 and 2 to the planar path and anything else to the semi-planar one.
     */
    private int yuvType = 0;

    /**
     * Wall-clock milliseconds at which the end-of-stream buffer was queued; pushPacket flushes
     * anyway once EOS_WAIT_TIME passes without the flagged output buffer.
     */
    private long eosSendTime;

    /**
     * Stored by initialize; when false and isLive is true, every queued IDR frame requests an
     * end-of-stream flush, otherwise only three IDR inputs without output do.
     */
    private boolean is716616 = false;
    private boolean isLive = false;
    /**
     * Size that last configured and started in initialize, reused when the codec is rebuilt from
     * parameter sets; 0 means no size succeeded, and the rebuild then uses 320x240.
     */
    private int succeededConfigWidth = 0;
    private int succeededConfigHeight = 0;

    /**
     * Codec lifecycle: UNINIT after creation or stop, CONFIGURED after configure, RUNNING after
     * start, ERROR once recoverError marks a failure. Input is queued and output dequeued only
     * while RUNNING.
     */
    private int codecState = CODEC_UNINIT;
    private static final int CODEC_UNINIT = 0;
    private static final int CODEC_CONFIGURED = 1;
    private static final int CODEC_RUNNING = 2;
    private static final int CODEC_ERROR = 10;

    /**
     * End-of-stream cycle: REQ means an empty EOS buffer must be queued on the next pushPacket,
     * SEND means it was queued and the flagged output or the timeout is awaited, NONE means normal
     * decoding.
     */
    private static final int EOS_NONE = 0;
    private static final int EOS_SEND = 1;
    private static final int EOS_REQ = 2;

    /**
     * Codes for the MediaCodec call that threw, found by getErrorSource from the stack trace and
     * stored from bit 32 upward in statDecodedLastError; all values fit in five bits.
     */
    private static final int ERR_SOURCE_CREATE_CODEC = 1;
    private static final int ERR_SOURCE_CONFIGURE = 2;
    private static final int ERR_SOURCE_START = 3;
    private static final int ERR_SOURCE_DEQINBUF = 4;
    private static final int ERR_SOURCE_GETINBUF = 5;
    private static final int ERR_SOURCE_QUEINBUFF = 6;
    private static final int ERR_SOURCE_DEQOUTBUF = 7;
    private static final int ERR_SOURCE_GETOUTBUF = 8;
    private static final int ERR_SOURCE_GETOUTIMG = 9;
    private static final int ERR_SOURCE_RELOUTBUF = 10;
    private static final int ERR_SOURCE_FLUSH = 11;
    private static final int ERR_SOURCE_STOP = 12;
    private static final int ERR_SOURCE_RELEASE = 13;
    private static final int ERR_SOURCE_RESET = 14;
    private static final int ERR_SOURCE_GETOUTFMT = 15;
    private static final int ERR_SOURCE_UNKNOWN = 31;

    // for error report
    private static final long ERR_H264DECLIB_TYPE_CODEC_FATAL = 0x830000000000L;
    /**
     * Exception class tags occupying bits 40 and up of statDecodedLastError, chosen by
     * reportError; for codec exceptions the codec's own error code is ORed into the low 32 bits.
     */
    private static final long ERR_H264DECLIB_TYPE_CODEC_RECOVERABLE = 0x840000000000L;
    private static final long ERR_H264DECLIB_TYPE_CODEC_TRANSIENT = 0x850000000000L;
    private static final long ERR_H264DECLIB_TYPE_ILLEGAL_STATE = 0x820000000000L;
    private static final long ERR_H264DECLIB_TYPE_IO_EXCP = 0x810000000000L;
    private static final long ERR_H264DECLIB_TYPE_UNK_EXCP = 0x8F0000000000L;

    /**
     * Frames handed on since the last getStatDecodedCount call, which resets it; the total counter
     * is only reset by initialize.
     */
    private int statDecodedCount;
    private int statDecodedTotalCount;
    /**
     * Packed record of the most recent error: tag in the high bits, source code at bit 32, codec
     * error code in the low 32 bits; 0 until the first error after initialize.
     */
    private long statDecodedLastError;
    private int statDecodedErrorTotalCount;

    /**
     * Current decoder instance; replaced when initialize, an error restart or a codec type change
     * rebuilds it, and null after terminate or a failed rebuild.
     */
    private MediaCodec codec;
    /**
     * Codec type the running decoder was started for, set only after a successful rebuild in
     * putPacketToInputQueue. It starts as None, so the first packet with data differs from it, and
     * pushPacket releases the codec initialize started and waits for a config packet to rebuild
     * it.
     */
    private SVVideoPacket.VideoCodec decCodec = SVVideoPacket.VideoCodec.None;
    /**
     * Buffer arrays cached by fetchLegacyBuffers below API 21 and indexed by the dequeued buffer
     * index; from API 21 the per-index getters are called instead and these stay unread.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private int videoColorFormat = 0;        // output color format
    private int videoHeight = 0;             // frame height (cropped)
    private int videoWidth = 0;              // frame width (cropped)
    /**
     * When the output format omits stride or slice height, or gives 0, they fall back to the width
     * and height read from the same format.
     */
    private int videoStride = 0;             // row stride (uncropped)
    private int videoSliceHeight = 0;         // slice height (uncropped)

    /**
     * Counter used as the presentation timestamp of each slice input, so the first slice after
     * initialize gets 1; config buffers are queued with timestamp 0 and do not advance it.
     */
    private int presentationTimes;

    /**
     * Per-frame metadata queued in input order; each decoded output with data polls one entry, so
     * the pairing depends on one output per input in the same order. It is cleared on flush and
     * restart so that stale entries do not shift the pairing.
     */
    private Queue<SVYUVData> yuvDataPrepQueue;
    /**
     * Receiver of finished frames; when null, frames are still decoded, copied and counted, but
     * nothing keeps them.
     */
    SVYUVDataBuffer yuvDataBuffer;

    private int eosState;
    /**
     * Slice inputs since the last IDR or GOP start, counted only when isCodecNeedPutEOSBeforeIdr
     * is set; an IDR arriving while it equals 1 becomes an end-of-stream request instead of being
     * queued.
     */
    private int numIdrInputFrames;
    /**
     * IDR inputs seen without any frame being output, counted on the path that is neither a GOP
     * end nor live mode; at 3 an end-of-stream flush is requested, and any output frame resets it.
     */
    private int numStalledIdrCount;

    // GOP
    private int gopState;
    /**
     * Frame position inside the current GOP as counted by judgeOutputFrame on the output side; a
     * GOP start sets it to 0.
     */
    private int gopIndex;
    /**
     * Running input number stored in each SVYUVData so output frames can be traced back to their
     * input in the log.
     */
    private int sequenceNo;

    /**
     * gopState values: IN between a GOP start frame and a GOP end frame, OUT otherwise.
     */
    private static final int GOP_IN = 1;
    private static final int GOP_OUT = 0;
    /**
     * Number of frames of one GOP that judgeOutputFrame passes on: the start frame plus 49 more,
     * the last of which is marked as GOP end; later frames of that GOP are discarded.
     */
    private static final int MAX_GOP_OUTPUT_FRAMES = 50;

    /**
     * A zero timeout makes every dequeue return at once, so pushPacket never waits and a missing
     * buffer simply shows up as a negative index.
     */
    private static final int TIMEOUT_USEC = 0;
    /**
     * Milliseconds pushPacket waits after queuing end of stream before it flushes without having
     * seen the flagged output.
     */
    private static final int EOS_WAIT_TIME = 2000;

    // first of all try to make codec with initail param
    private static final int INITAIL_WH_PARAMS[][] = { { 2048, 1536 }, { 1920, 1088 }, { 320, 240 } };

    // for h264 codec select
    private static class ColorPriority
    {
        /**
         * Compared only within one table in selectColor; the higher value wins among formats the
         * codec lists.
         */
        private int priority;
        private int colorFormat;

        public ColorPriority(final int priority, final int colorFormat)
        {
            this.priority = priority;
            this.colorFormat = colorFormat;
        }
    }

    private static final String GOOGLE = "OMX.google";

    /**
     * Vendor color format codes not defined in CodecCapabilities; they are matched against codec
     * capability lists and output formats, and the tiled one leads to yuvType 4.
     */
    private static final int QOMX_COLOR_FormatYUV420PackedSemiPlanar16m2ka = 0x7FA30C02;
    private static final int QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
    private static final int QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka = 0x7FA30C01;
    private static final int QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;
    private static final int QOMX_COLOR_FORMATYUV420PackedSemiPlanar32mMultiView = 0x7FA30C05;
    private static final int QOMX_COLOR_FORMATYUV420PackedSemiPlanar32mCompressed = 0x7FA30C06;

    /**
     * The software decoder is accepted only with planar YUV420; without it selectColor returns 0
     * and judgeCodecPriority rejects the codec.
     */
    private static final ColorPriority[] colorPriority_google = new ColorPriority[] {

            new ColorPriority(100, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar),

    };

    /**
     * Preference order for the second named decoder, vendor packed formats first and plain planar
     * last; selectColor keeps the highest entry the codec lists.
     */
    private static final ColorPriority[] colorPriority_qcom = new ColorPriority[] {
            new ColorPriority(100, QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m),
            new ColorPriority(90, QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka),
            new ColorPriority(80, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar),
            new ColorPriority(70, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar),
    };

    /**
     * Per-packet metadata copied in by pushPacket and attached to the next queued slice's
     * SVYUVData; isFisheyeImage and the sdrec values are reset right after being attached.
     */
    private boolean isFisheyeImage = false;
    private int fisheyeInstallation = 0;
    private boolean isReceiveSdrecStatus = false;
    private int sdrecStatus1 = 0;
    private int sdrecStatus2 = 0;

    private int imageStyle = 0;

    private CodecSelectInfo codecSelectInfo;
    /**
     * Chooses the sub entry of the shared H.264 selection, and makes each queued SVYUVData carry a
     * System.nanoTime() stamp.
     */
    private boolean isSubCodec = false;

    // crop keys of the output format
    private static final String KEY_CROP_LEFT = "crop-left";
    private static final String KEY_CROP_RIGHT = "crop-right";
    private static final String KEY_CROP_BOTTOM = "crop-bottom";
    private static final String KEY_CROP_TOP = "crop-top";

    // CONFIG_STATE_COMPLETE: parameter sets have been entered, slice data can be decoded.
    private static final int CONFIG_STATE_CLEAR = 0x00;
    /**
     * Bits ORed into configState when a config packet carried the unit: SPS is 0x10, PPS 0x20, VPS
     * 0x40. H.264 is complete when the 0x30 mask equals SPS|PPS; H.265 when the 0x70 mask equals
     * all three.
     */
    private static final int CONFIG_STATE_FLAG_SPS = 0x01 << 4;
    private static final int CONFIG_STATE_FLAG_PPS = 0x01 << 5;
    private static final int CONFIG_STATE_FLAG_VPS = 0x01 << 6;
    private static final int CONFIG_STATE_COMPLETE_CHECK_MASK_H264 = 0x30;
    private static final int CONFIG_STATE_COMPLETE_CHECK_OK_H264 = CONFIG_STATE_FLAG_SPS | CONFIG_STATE_FLAG_PPS;
    private static final int CONFIG_STATE_COMPLETE_CHECK_MASK_H265 = 0x70;
    private static final int CONFIG_STATE_COMPLETE_CHECK_OK_H265 = CONFIG_STATE_FLAG_VPS | CONFIG_STATE_FLAG_SPS | CONFIG_STATE_FLAG_PPS;

    /**
     * Cleared by initialize, restart and every end-of-stream flush; putPacketToInputQueue skips
     * slice packets until a config packet sets all the bits the codec type needs.
     */
    private int configState;

    /**
     * When set, the codec is stopped after each end-of-stream flush and marked UNINIT, so the next
     * complete config packet configures and starts it again with fresh parameter sets.
     */
    private boolean isCodecNeedReconfigurationAfterEOS = false;
    /**
     * When set, the end-of-stream cycle is also driven by IDR timing in putPacketToInputQueue, and
     * slice inputs are counted in numIdrInputFrames.
     */
    private boolean isCodecNeedPutEOSBeforeIdr = false;
    /**
     * Scratch buffer collecting parameter-set NAL units in getCSD; initialize allocates 2048
     * bytes, putTempData enlarges it, and terminate drops it.
     */
    private ByteBuffer tempData = null;
    /**
     * Set by recoverError; any value other than NONE makes the next pushPacket release the codec
     * and start over from parameter sets.
     */
    private int errState;
    private static final int ERR_STATE_NONE = 0;
    private static final int ERR_STATE_RECOVERABLE = 1;
    private static final int ERR_STATE_FATAL = 2;
    /**
     * Latest format reported by the codec; reset to null by initialize and replaced on each format
     * change.
     */
    private MediaFormat outputFormat;

    /**
     * isSubCodec is fixed for the object's lifetime and picks which shared H.264 decoder choice is
     * used.
     */
    public SVVideoLibDecoder(final boolean isSubCodec)
    {
        this.isSubCodec = isSubCodec;
    }

    /**
     * initialize
     */
    public boolean initialize(final SVYUVDataBuffer yuvDataBuffer, final boolean is716616, final boolean isLive, final SVVideoPacket.VideoCodec codec)
    {
        // The buffer is stored before any failure return, so a later initialize call replaces it
        // even if this one fails.
        this.yuvDataBuffer = yuvDataBuffer;
        // A codec left over from an earlier call is stopped and released first; terminate also
        // clears yuvDataPrepQueue, which is replaced below.
        if (this.codec != null)
        {
            terminate();
        }
        this.codecState = CODEC_UNINIT;
        final CodecSelectInfo selectInfo;
        // The H.264 selection is required even when codec is H.265: without one, initialize fails
        // before trying any size.
        if (!isSubCodec)
        {
            selectInfo = SVSharedObjects.getSingletonObject().getH264CodecInfo();
        }
        else
        {
            selectInfo = SVSharedObjects.getSingletonObject().getH264CodecInfoSub();
        }
        if (selectInfo == null)
        {
            return false;
        }
        codecSelectInfo = selectInfo;
        // At API 23 the software decoder is stopped after each end-of-stream flush, forcing a new
        // configure before decoding continues.
        if ((Build.VERSION.SDK_INT == 23) && ("OMX.google.h264.decoder".equals(codecSelectInfo.info.getName())))
        {
            isCodecNeedReconfigurationAfterEOS = true;
        }
        SVLog.measure("HEVC", "isCodecNeedReconfigurationAfterEOS:" + (isCodecNeedReconfigurationAfterEOS ? "true" : "false"));

        if ("OMX.google.h264.decoder".equals(codecSelectInfo.info.getName()))
        {
            // the Google software decoder gets an end of stream before each IDR frame
            isCodecNeedPutEOSBeforeIdr = true;
        }
        SVLog.measure("HEVC", "isCodecNeedPutEOSBeforeIdr:" + (isCodecNeedPutEOSBeforeIdr ? "true" : "false"));

        // Stream state is reset so a reused object starts over: timestamps, parameter-set flags,
        // queued metadata, EOS and GOP tracking and all statistics return to their first values.
        presentationTimes = 0;
        configState = CONFIG_STATE_CLEAR;
        outputFormat = null;

        yuvDataPrepQueue = new ConcurrentLinkedQueue<SVYUVData>();
        // Recreated here because terminate sets tempData to null and getCSD writes into it.
        tempData = ByteBuffer.allocate(2048);
        sequenceNo = 0;

        numIdrInputFrames = 0;
        eosState = EOS_NONE;
        gopState = GOP_OUT;
        gopIndex = 0;
        this.is716616 = is716616;
        this.isLive = isLive;
        statDecodedCount = 0;
        statDecodedTotalCount = 0;
        statDecodedLastError = 0;
        statDecodedErrorTotalCount = 0;
        succeededConfigWidth = 0;
        succeededConfigHeight = 0;

        boolean fail;

        // Each size is tried without parameter sets. For example, if configure rejects 2048x1536
        // the codec is released and 1920x1088 is tried; the first size that configures and starts
        // is recorded in succeededConfigWidth and succeededConfigHeight and ends the loop.
        for (int i = 0; i < INITAIL_WH_PARAMS.length; ++i)
        {
            fail = false;
            final int width = INITAIL_WH_PARAMS[i][0];
            final int height = INITAIL_WH_PARAMS[i][1];
            SVLog.measure("HEVC", String.format("initialze: trying to create and configure codec : width=%d, height=%d", width, height));
            // Here codec is the parameter naming the stream type, while this.codec is the
            // MediaCodec instance.
            if (!createAndConfigureMediaCodec(null, null, width, height, codec))
            {
                fail = true;
            }

            if (!fail)
            {
                SVLog.measure("HEVC", "initialze: success. trying to codec start.");
                if (this.codec != null)
                {
                    try
                    {
                        this.codec.start();
                        fetchLegacyBuffers();
                    }
                    catch (final IllegalStateException e)
                    {
                        reportError(e);
                        fail = true;
                    }
                    catch (final Exception e)
                    {
                        reportError(e);
                        fail = true;
                    }
                }
            }

            if (fail)
            {
                SVLog.measure("HEVC", "initialze: failed.");
                if (this.codec != null)
                {
                    try
                    {
                        this.codec.release();
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                    this.codec = null;
                }
                // On failure the loop leaves no codec behind, so the next size starts from a fresh
                // creation.
                this.codecState = CODEC_UNINIT;
                SVLog.measure("HEVC", "MediaCodec.configure failed. count=" + (i + 1));
            }
            else
            {
                succeededConfigWidth = width;
                succeededConfigHeight = height;
                this.codecState = CODEC_RUNNING;
                break;
            }
        }

        // True only when one size configured and started; on false this.codec is null.
        return (this.codec != null) && (this.codecState == CODEC_RUNNING);
    }

    /**
     * Creates a MediaCodec by name unless one already exists, and configures it only while
     * configState is CLEAR; it does not start the codec. Returns true with codecState CONFIGURED,
     * and also when configure is skipped because parameter sets are recorded.
     */
    private boolean createAndConfigureMediaCodec(final byte[] csd0, final byte[] csd1, final int width, final int height, final SVVideoPacket.VideoCodec codec)
    {
        // A codec that is CONFIGURED or RUNNING is kept unchanged; UNINIT after a stop and ERROR
        // fall outside this range and go through configuration again.
        if ((this.codec != null) && (this.codecState >= CODEC_CONFIGURED) && (this.codecState <= CODEC_RUNNING))
        {
            return true; // already configured
        }

        MediaCodecInfo mediaCodecInfo;
        int codecColorFormat;
        String mime;

        /* h264 */
        if (codec == SVVideoPacket.VideoCodec.H264)
        {
            // The H.264 branch takes the decoder and color format chosen by h264EnableJudge for
            // the main or sub role; the H.265 branch uses the decoder stored by h265EnableJudge
            // with the fixed format below.
            if (!isSubCodec)
            {
                mediaCodecInfo = SVSharedObjects.getSingletonObject().getH264CodecInfo().info;
                codecColorFormat = SVSharedObjects.getSingletonObject().getH264CodecInfo().colorFormat;
            }
            else
            {
                mediaCodecInfo = SVSharedObjects.getSingletonObject().getH264CodecInfoSub().info;
                codecColorFormat = SVSharedObjects.getSingletonObject().getH264CodecInfoSub().colorFormat;
            }
            mime = MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        else
        {
            // COLOR_FormatYUV420Flexible
            codecColorFormat = 2135033992;
            mediaCodecInfo = SVSharedObjects.getSingletonObject().getH265CodecInfo();
            mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }

        boolean fail = false;
        MediaCodec codec2;
        if (this.codec == null)
        {
            try
            {
                // Creation failure is recorded and returns at once; nothing has been assigned to
                // this.codec yet.
                codec2 = MediaCodec.createByCodecName(mediaCodecInfo.getName());
            }
            catch (final IOException e)
            {
                reportError(e);
                e.printStackTrace();
                return false;
            }
            this.codecState = CODEC_UNINIT;
        }
        else
        {
            SVLog.measure("HEVC", "codec is already created. skip.");
            codec2 = this.codec;
        }

        // Configuration runs only while no parameter sets are recorded, which is the case after
        // initialize, a restart or an end-of-stream flush.
        if (configState == CONFIG_STATE_CLEAR)
        {
            MediaFormat mediaFormat;
            // From API 21 the codec's own default format is the base and width, height and color
            // are written over it; older API levels build a plain video format from MIME type and
            // size.
            if ((Build.VERSION.SDK_INT >= 21))
            {
                mediaFormat = mediaCodecInfo.getCapabilitiesForType(mime).getDefaultFormat();
            }
            else
            {
                mediaFormat = MediaFormat.createVideoFormat(mime, width, height);
            }

            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, codecColorFormat);

            // H.264 sets csd-0 and csd-1 only when both SPS and PPS were found, while H.265 takes
            // VPS, SPS and PPS together in csd-0; without them the codec is configured from size
            // alone.
            if (codec == SVVideoPacket.VideoCodec.H264)
            {
                if ((csd0 != null) && (csd1 != null))
                {
                    mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd0));
                    mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(csd1));
                }
            }
            else
            {
                if (csd0 != null)
                {
                    mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd0));
                }
            }

            try
            {
                codec2.configure(mediaFormat, null, null, 0);
            }
            catch (final IllegalStateException e)
            {
                reportError(e);
                fail = true;
            }
            catch (final Exception e)
            {
                reportError(e);
                fail = true;
            }

            // A failed configure releases codec2 and makes the method return false below.
            if (fail)
            {
                codec2.release();
                codec2 = null;
                SVLog.measure("HEVC", "MediaCodec.configure failed.");
            }
        }

        if (codec2 == null)
        {
            return false;
        }

        this.codec = codec2;
        this.codecState = CODEC_CONFIGURED;

        return true;
    }

    /**
     * Caches the codec buffer arrays below API 21; must run after start.
     */
    private void fetchLegacyBuffers()
    {
        // Below API 21 the codec hands out whole buffer arrays, which are cached here and indexed
        // by dequeued buffer index.
        if ((Build.VERSION.SDK_INT < 21))
        {
            inputBuffers = this.codec.getInputBuffers();
            outputBuffers = this.codec.getOutputBuffers();
            SVLog.measure("HEVC", "inputBuffers.length:" + inputBuffers.length);
            SVLog.measure("HEVC", "outputBuffers.length:" + outputBuffers.length);
        }
    }

    /**
     * get MediaCodec CSD(codec-specific data)
     *
     * @param data packet data
     * @param csType type flag 0:CSD-0 1:CSD-1
     * @param codec video codec
     * @return CSD data
     */
    private byte[] getCSD(final byte[] data, final int csType, final SVVideoPacket.VideoCodec codec)
    {
        // Scans Annex B start codes; each NAL unit of a wanted type is copied into tempData from
        // the first zero of its start code up to the next start code, so the returned bytes keep
        // their start codes.
        byte[] csd = null;
        boolean waitStartCode = false;
        boolean enterData = false;
        boolean spsData = false;
        boolean ppsData = false;
        boolean vpsData = false;
        int zeroCount = 0;
        int parsePoint = 0;
        int parseSize = data.length;
        int spsPointStart = 0;
        int startCodePoint = 0;
        // For H.264, csType 0 collects NAL type 7 (SPS) and csType 1 collects type 8 (PPS); H.265
        // ignores targetType and looks for VPS, SPS and PPS at once.
        int targetType = (csType == 0) ? 0x7 : 0x8;
        // tempData is shared by both csType calls, so it is emptied before each scan.
        tempData.clear();

        // H.265 carries all parameter sets in csd-0, so a csd-1 request returns null at once.
        if ((codec == SVVideoPacket.VideoCodec.H265) && (csType == 1))
        {
            return csd;
        }

        // start-code : 0x00 0x00 0x01 or 0x00 0x00 0x00 0x01
        while (parseSize > 0)
        {
            // Zeros are counted until a 01 follows at least two of them. Example: bytes 00 00 00
            // 01 give zeroCount 3 at the 01, so startCodePoint points at the first 00 and the NAL
            // header is the next byte.
            if (data[parsePoint] == 0x00)
            {
                ++zeroCount;
            }
            else if ((data[parsePoint] == 0x01) && (zeroCount >= 2))
            {
                // With three or more zeros the extra zero bytes become part of the start code, so
                // they are copied with the following unit.
                startCodePoint = parsePoint - zeroCount;
                waitStartCode = true;
                zeroCount = 0;
            }
            else
            {
                zeroCount = 0;
            }

            ++parsePoint;
            --parseSize;

            // On each start code the unit being collected, if any, ends just before this start
            // code and is appended.
            if (waitStartCode == true)
            {
                waitStartCode = false;

                if (enterData == true)
                {
                    enterData = false;
                    putTempData(data, spsPointStart, startCodePoint - spsPointStart);
                }

                // The byte after the start code is the NAL header; it is checked and then skipped
                // so the scan continues inside the unit.
                if (parseSize > 0)
                {
                    if (codec == SVVideoPacket.VideoCodec.H264)
                    {
                        if (SVCommonHelper.checkNALUType(data[parsePoint]) == targetType)
                        {
                            enterData = true;
                        }
                    }
                    else
                    {
                        // HEVC NAL unit type: bits 1-6 of the first header byte
                        final int nalUnitType = (data[parsePoint] >> 1) & 0x3f;
                        if (nalUnitType == 0x20)            // 0x20:32:VPS_NUT
                        {
                            enterData = true;
                            vpsData = true;
                        }
                        else if (nalUnitType == 0x21)       // 0x21:33:SPS_NUT
                        {
                            enterData = true;
                            spsData = true;
                        }
                        else if (nalUnitType == 0x22)       // 0x22:34:PPS_NUT
                        {
                            enterData = true;
                            ppsData = true;
                        }
                    }
                    ++parsePoint;
                    --parseSize;
                }
                // Every start code becomes the candidate start of the next unit, whether or not
                // that unit is collected.
                spsPointStart = startCodePoint;
            }
        }

        // A wanted unit that runs to the end of data has no closing start code, so it is appended
        // here with everything up to the end.
        if (((parsePoint - spsPointStart) > 0) && (enterData == true))
        {
            putTempData(data, spsPointStart, parsePoint - spsPointStart);
        }
        // For H.265 a packet missing any of VPS, SPS or PPS yields null, which
        // putPacketToInputQueue treats as incomplete.
        if (codec == SVVideoPacket.VideoCodec.H265)
        {
            if ((vpsData == false) || (spsData == false) || (ppsData == false))
            {
                return csd;
            }
        }

        // clear() sets position 0 and the limit to capacity, so get copies exactly the bytes
        // written before it.
        if (tempData.position() > 0)
        {
            final int position = tempData.position();
            tempData.clear();
            csd = new byte[position];
            tempData.get(csd, 0, position);
        }

        return csd;
    }

    /**
     * Appends parameter-set data to tempData, enlarging it when needed
     */
    private void putTempData(final byte[] data, final int offset, final int length)
    {
        // Grows to exactly the size needed: with 2000 of 2048 bytes used and a 100-byte unit, a
        // 2100-byte buffer receives the old 2000 bytes and then the new 100.
        if (tempData.remaining() < length)
        {
            final ByteBuffer grown = ByteBuffer.allocate(tempData.position() + length);
            tempData.flip();
            grown.put(tempData);
            tempData = grown;
        }
        tempData.put(data, offset, length);
    }

    /**
     * push video data
     * @param data packet data
     * @return is enter data
     */
    public boolean pushPacket(final byte[] data,
                              final boolean codecConfig,
                              final boolean idrFrame,
                              final boolean idrFrameOnly,
                              final boolean gopStart,
                              final boolean gopEnd,
                              final int gopFramCount,
                              final SVVideoPacket.VideoCodec codec,
                              final boolean isFisheyeImage,
                              final int fisheyeInstallation,
                              final boolean isReceiveSdrecStatus,
                              final int sdrecStatus1,
                              final int sdrecStatus2,
                              final int imageStyle)
    {

        // Restart when recoverError left an error state or a data packet names a different codec
        // type: an existing codec is released and its parameter-set, metadata and EOS state reset,
        // so decoding resumes only when a complete config packet rebuilds it.
        if ((errState != ERR_STATE_NONE) || ((data != null) && (decCodec != codec)))
        {
            SVLog.measure("HEVC", "Codec Restart  " + "errState:" + errState + " decCodec:" + decCodec + " videoCodec:" + codec);
            if (this.codec != null)
            {
                try
                {
                    this.codec.release();
                }
                catch (final Exception e)
                {
                    // NOP
                }
                this.codec = null;
                this.codecState = CODEC_UNINIT;
                configState = CONFIG_STATE_CLEAR;
                yuvDataPrepQueue.clear();
                eosState = EOS_NONE;
            }
            // errState is cleared even when no codec existed, so a failed rebuild is tried again
            // with the next config packet.
            errState = ERR_STATE_NONE;
        }

        boolean enterData = false;
        // While end of stream is pending, the packet is not queued and false is returned; a codec
        // takes no more input after end of stream until it is flushed.
        if (eosState == EOS_SEND)
        {
            SVLog.measure("HEVC", "End of stream has been enterd. but last frame is not decoded.");
        }
        else if (eosState == EOS_REQ)
        {
            // This call's input slot is used for an empty end-of-stream buffer with timestamp 0
            // instead of the packet; if no input buffer is free the request stays for the next
            // call.
            if (this.codec != null)
            {
                try
                {
                    final int inIndex = this.codec.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inIndex >= 0)
                    {
                        this.codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        eosState = EOS_SEND;
                        eosSendTime = System.currentTimeMillis();
                        SVLog.measure("HEVC", "eosState:EOS_SEND");
                    }
                }
                catch (final IllegalStateException e)
                {
                    reportError(e);
                    recoverError(e);
                }
                catch (final Exception e)
                {
                    reportError(e);
                    recoverError(e);
                }
            }
        }
        else
        {
            // Metadata goes into fields first because putPacketToInputQueue reads them when it
            // builds the SVYUVData for this frame.
            if (data != null)
            {
                this.isFisheyeImage = isFisheyeImage;
                this.fisheyeInstallation = fisheyeInstallation;
                this.isReceiveSdrecStatus = isReceiveSdrecStatus;
                this.sdrecStatus1 = sdrecStatus1;
                this.sdrecStatus2 = sdrecStatus2;
                this.imageStyle = imageStyle;
                // enter data
                enterData = putPacketToInputQueue(data, codecConfig, idrFrame, idrFrameOnly, gopStart, gopEnd, gopFramCount, codec);
            }
        }

        // Output is pulled once per call even for a null packet, so a call with null data only
        // drains one decoded frame.
        if (errState == ERR_STATE_NONE)
        {
            // get output data queue (render)
            pullImageFromOutputQueue(idrFrameOnly);
            try
            {
                // judge end of stream
                if ((eosState == EOS_SEND) && (System.currentTimeMillis() > (eosSendTime + EOS_WAIT_TIME)))
                {
                    // If the flagged output has not arrived within EOS_WAIT_TIME, the same reset
                    // as in pullImageFromOutputQueue runs: flush, drop parameter-set flags and
                    // queued metadata, return to EOS_NONE, and stop the codec when it needs
                    // reconfiguration.
                    SVLog.measure("HEVC", "eosState:EOS_NONE (timeout)");
                    try
                    {
                        this.codec.flush();
                    }
                    catch (final IllegalStateException e)
                    {
                        reportError(e);
                        recoverError(e);
                        // Returning here keeps eosState at SEND, and the error state set just
                        // above makes the next call restart the codec.
                        return enterData;
                    }

                    configState = CONFIG_STATE_CLEAR;
                    yuvDataPrepQueue.clear();
                    eosState = EOS_NONE;
                    if (isCodecNeedReconfigurationAfterEOS)
                    {
                        try
                        {
                            this.codec.stop();
                        }
                        catch (final IllegalStateException e)
                        {
                            reportError(e);
                            recoverError(e);
                        }
                        codecState = CODEC_UNINIT;
                    }
                }
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                // Any other exception ends the call with false even when the packet itself was
                // queued.
                return false;
            }
        }

        return enterData;
    }

    /**
     * Data put to MediaCodec input queue
     *
     * @param data packet data
     */
    private boolean putPacketToInputQueue(final byte[] data,
                                          final boolean codecConfig,
                                          final boolean idrFrame,
                                          final boolean idrFrameOnly,
                                          final boolean gopStart,
                                          final boolean gopEnd,
                                          final int gopFrameCount,
                                          final SVVideoPacket.VideoCodec videoCodec)
    {
        // With the software decoder, an IDR arriving after exactly one queued slice since the last
        // IDR or GOP start becomes an end-of-stream request and is dropped with false; the counter
        // restarts, so an IDR after the flush is accepted.
        if (isCodecNeedPutEOSBeforeIdr && idrFrame)
        {
            if (numIdrInputFrames == 1)
            {
                eosState = EOS_REQ;
                numIdrInputFrames = 0;
                return false;
            }
        }

        final int mask;
        final int flag;
        if (videoCodec == SVVideoPacket.VideoCodec.H264)
        {
            mask = CONFIG_STATE_COMPLETE_CHECK_MASK_H264;
            flag = CONFIG_STATE_COMPLETE_CHECK_OK_H264;
        }
        else
        {
            mask = CONFIG_STATE_COMPLETE_CHECK_MASK_H265;
            flag = CONFIG_STATE_COMPLETE_CHECK_OK_H265;
        }

        // Slice packets pass only once configState holds every flag the codec type needs, while
        // config packets always pass so they can set those flags. For H.264, a configState of 0x10
        // (SPS only) fails the 0x30 check, and slices are skipped.
        if (((configState & mask) == flag) || codecConfig)
        {

            // option collects the flags found in this config packet; they are ORed into
            // configState only after the packet is queued.
            int option = 0;
            byte[] csd0 = null;
            byte[] csd1 = null;
            boolean isSpsPpsOK = false;

            // CSD create
            if (codecConfig)
            {
                // Both parts are extracted from the same config packet; for H.265 csd1 is always
                // null.
                csd0 = getCSD(data, 0, videoCodec);
                csd1 = getCSD(data, 1, videoCodec);

                if (videoCodec == SVVideoPacket.VideoCodec.H264)
                {
                    if (csd0 != null)
                    {
                        option |= CONFIG_STATE_FLAG_SPS;
                    }
                    if (csd1 != null)
                    {
                        option |= CONFIG_STATE_FLAG_PPS;
                    }
                    if ((option & CONFIG_STATE_COMPLETE_CHECK_MASK_H264) == CONFIG_STATE_COMPLETE_CHECK_OK_H264)
                    {
                        isSpsPpsOK = true;
                    }

                }
                else        // h265
                {
                    // H.265 counts as complete whenever csd-0 exists, because getCSD returns it
                    // only when VPS, SPS and PPS were all present.
                    if (csd0 != null)
                    {
                        option = CONFIG_STATE_COMPLETE_CHECK_OK_H265;
                        isSpsPpsOK = true;
                    }
                }
            }

            // Configure codec exec
            if ((codec == null) || (codecState != CODEC_RUNNING))
            {
                // With no running codec, a config packet with complete parameter sets creates,
                // configures and starts one; a slice packet skips this block and ends with false,
                // unqueued.
                if (codecConfig)
                {
                    if (isSpsPpsOK)
                    {
                        int width = succeededConfigWidth;
                        int height = succeededConfigHeight;
                        // 0 means initialize never succeeded with any size, so the smallest
                        // default of 320x240 is used.
                        if ((width == 0) || (height == 0))
                        {
                            width = 320;
                            height = 240;
                        }
                        SVLog.measure("HEVC", String.format("codec (re)create: trying to create and configure codec : width=%d, height=%d", width, height));
                        if (!createAndConfigureMediaCodec(csd0, csd1, width, height, videoCodec))
                        {
                            SVLog.measure("HEVC", "codec (re)create: failed.");
                            return false;
                        }

                        if (this.codec != null)
                        {
                            SVLog.measure("HEVC", "codec (re)create: success. trying to codec start.");
                            try
                            {
                                this.codec.start();
                                fetchLegacyBuffers();
                            }
                            catch (final IllegalStateException e)
                            {
                                SVLog.measure("HEVC", "codec (re)create: failed.");
                                reportError(e);
                                recoverError(e);
                                return false;
                            }
                            catch (final Exception e)
                            {
                                SVLog.measure("HEVC", "codec (re)create: failed.");
                                reportError(e);
                                recoverError(e);
                                e.printStackTrace();
                                return false;
                            }

                            codecState = CODEC_RUNNING;
                            // decCodec changes only here, so the type check in pushPacket compares
                            // against the new type from the next packet on.
                            decCodec = videoCodec;
                        }
                    }
                    else
                    {
                        // An incomplete config packet reports true although nothing was queued.
                        return true;
                    }
                }
            }

            // Here codec is the MediaCodec field, since the stream type parameter of this method
            // is videoCodec.
            if (codec != null && (codecState == CODEC_RUNNING))
            {
                try
                {
                    // A negative index means no input buffer is free right now; the packet is then
                    // not queued and false is returned.
                    final int index = codec.dequeueInputBuffer(TIMEOUT_USEC);
                    final ByteBuffer buffer;
                    if ((Build.VERSION.SDK_INT >= 21))
                    {
                        if (index >= 0)
                        {
                            buffer = codec.getInputBuffer(index);
                            // put writes the whole packet at the buffer's position; a packet
                            // larger than the remaining space throws BufferOverflowException,
                            // which the generic catch below handles.
                            buffer.put(data);
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else
                    {
                        if (index >= 0)
                        {
                            inputBuffers[index].put(data);
                        }
                        else
                        {
                            return false;
                        }
                    }
                    // Config buffers carry BUFFER_FLAG_CODEC_CONFIG and timestamp 0 and get no
                    // SVYUVData, since the codec produces no frame for them.
                    if (codecConfig)
                    {
                        configState |= option;
                        SVLog.measure("HEVC", "==decoderConfigInput==");
                        codec.queueInputBuffer(index, 0, data.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    }
                    else
                    {
                        // Example: right after initialize presentationTimes is 0, so the first
                        // slice is queued with timestamp 1 and sequence 1; the presentationTimeUs
                        // == 1 checks on the output side log buffer sizes for that frame only.
                        presentationTimes++;
                        sequenceNo++;

                        // The counter restarts on an IDR or GOP start and then grows by one per
                        // slice, so it is 1 right after the IDR itself is queued.
                        if (isCodecNeedPutEOSBeforeIdr)
                        {
                            if (idrFrame || gopStart)
                            {
                                numIdrInputFrames = 0;
                            }
                            ++numIdrInputFrames;
                        }

                        // A GOP end requests end of stream, making the decoder return every
                        // pending frame before the flush; the EOS buffer is queued by the next
                        // pushPacket.
                        if (gopEnd)
                        {
                            // End of stream.
                            eosState = EOS_REQ;
                            numIdrInputFrames = 0;
                        }
                        else if (!is716616 && isLive)
                        {
                            // buffer flush
                            if (idrFrame)
                            {
                                // In live mode without is716616, each queued IDR also requests end
                                // of stream, so the decoder is drained and flushed after it.
                                eosState = EOS_REQ;
                                numIdrInputFrames = 0;
                            }
                        }
                        else if (idrFrame)
                        {
                            // Otherwise IDR inputs are counted, and three of them without any
                            // output frame in between request an end-of-stream flush.
                            numStalledIdrCount++;
                            if (numStalledIdrCount >= 3)
                            {
                                // buffer flush
                                eosState = EOS_REQ;
                            }
                        }

                        // The metadata entry is queued before the input buffer, so it is already
                        // in place when the matching output is polled.
                        final SVYUVData yuvData = new SVYUVData();
                        yuvData.setSequence(sequenceNo);
                        yuvData.setGOPFrameInfo(gopStart, gopEnd, gopFrameCount);
                        yuvData.setFisheyeImage(isFisheyeImage, fisheyeInstallation);
                        // These resets mean the fisheye flag and sdrec status are attached to a
                        // single frame only.
                        isFisheyeImage = false;
                        yuvData.setReceiveSdrecStatus(isReceiveSdrecStatus, sdrecStatus1, sdrecStatus2);
                        isReceiveSdrecStatus = false;
                        sdrecStatus1 = 0;
                        sdrecStatus2 = 0;
                        yuvData.setImageStyle(imageStyle);
                        if (isSubCodec)
                        {
                            yuvData.setTime(System.nanoTime());
                        }
                        yuvDataPrepQueue.add(yuvData);

                        SVLog.measure("HEVC", "==decoderInput==" + ",presentationTime:" + sequenceNo);
                        // The buffer holds data.length bytes from offset 0, exactly what put
                        // wrote.
                        codec.queueInputBuffer(index, 0, data.length, presentationTimes, 0);
                    }
                    return true;
                }
                catch (final IllegalStateException e)
                {
                    // The failure is recorded and classified; recoverError may set errState, and
                    // the next pushPacket then restarts the codec.
                    reportError(e);
                    recoverError(e);
                    return false;
                }
                catch (final Exception e)
                {
                    reportError(e);
                    recoverError(e);
                    return false;
                }
            }
        }
        else
        {
            // Slice data arriving before complete parameter sets is discarded but reported as
            // true.
            if (data != null)
            {
                SVLog.measure("HEVC", "Parameter sets has not been entered. but,slice data has been entered.");
            }
            return true;
        }
        // Reached when no running codec exists after the config step, for instance for a slice
        // packet right after a restart.
        return false;
    }

    /**
     * Decoded data get from output queue
     */
    private boolean pullImageFromOutputQueue(final boolean idrFrameOnly)
    {
        try
        {
            // Dequeues at most one output entry per call without waiting; returns true only when a
            // buffer index was handled.
            if ((codec != null) && (codecState == CODEC_RUNNING))
            {
                final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                ByteBuffer buffer;
                final int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                switch (index)
                {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                {
                    // Below API 21 the cached array is replaced, since buffer indices from now on
                    // refer to the new buffers.
                    if ((Build.VERSION.SDK_INT < 21))
                    {
                        outputBuffers = codec.getOutputBuffers();
                    }
                    break;
                }
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                {
                    // A format change sets the layout every later frame copy uses: color format,
                    // size, stride and slice height, with crop applied on top.
                    outputFormat = codec.getOutputFormat();

                    videoColorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    SVLog.measure("HEVC", "COLORFORMAT:" + videoColorFormat);

                    videoHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    videoWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                    SVLog.measure("HEVC", "WIDTH:" + videoWidth + " HEIGHT:" + videoHeight);

                    videoStride = outputFormat.containsKey(MediaFormat.KEY_STRIDE) ? outputFormat.getInteger(MediaFormat.KEY_STRIDE) : 0;
                    videoSliceHeight = outputFormat.containsKey("slice-height") ? outputFormat.getInteger("slice-height") : 0;
                    SVLog.measure("HEVC", "STRIDE:" + videoStride + " SLICE HIGHT:" + videoSliceHeight);

                    // A missing stride or slice height means rows are packed without padding, so
                    // width and height stand in.
                    if (videoStride == 0)
                    {
                        SVLog.measure("HEVC", "STRIDE==0 change to videoWidth");
                        videoStride = videoWidth;
                    }
                    if (videoSliceHeight == 0)
                    {
                        SVLog.measure("HEVC", "SLICE_HEIGHT==0 change to videoHeight");
                        videoSliceHeight = videoHeight;
                    }

                    // Crop info
                    if (outputFormat.containsKey(KEY_CROP_LEFT) && outputFormat.containsKey(KEY_CROP_RIGHT))
                    {
                        // Crop values are inclusive, hence the +1: crop-left 0 and crop-right 1919
                        // give width 1920. The crop replaces the width only when right exceeds
                        // left.
                        final int cropLeft = outputFormat.getInteger(KEY_CROP_LEFT);
                        final int cropRight = outputFormat.getInteger(KEY_CROP_RIGHT);
                        SVLog.measure("HEVC", "Crop-Left:" + cropLeft + " Crop-Right:" + cropRight);
                        if ((cropRight - cropLeft) > 0)
                        {
                            videoWidth = (cropRight + 1 - cropLeft);
                        }
                    }
                    if (outputFormat.containsKey(KEY_CROP_TOP) && outputFormat.containsKey(KEY_CROP_BOTTOM))
                    {
                        // Example: crop-top 0 and crop-bottom 1079 give height 1080, trimming a
                        // picture decoded with 1088 rows while videoSliceHeight still counts the
                        // padded rows.
                        final int cropTop = outputFormat.getInteger(KEY_CROP_TOP);
                        final int cropBottom = outputFormat.getInteger(KEY_CROP_BOTTOM);
                        SVLog.measure("HEVC", "Crop-Top:" + cropTop + " Crop-Bottom:" + cropBottom);
                        if ((cropBottom - cropTop) > 0)
                        {
                            videoHeight = (cropBottom + 1 - cropTop);
                        }
                    }

                    // The alignment is reset for every new format; only vendor formats below set
                    // it.
                    alignmentPlane = 0;
                    switch (videoColorFormat)
                    {
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                        // Planar and flexible formats use yuvType 1, with both chroma heights
                        // equal to the slice height.
                        yuvType = 1;
                        outStride = videoStride;
                        outSliceHeight = videoSliceHeight;
                        outSliceHeightUV = videoSliceHeight;

                        break;

                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                    case QOMX_COLOR_FormatYUV420PackedSemiPlanar16m2ka:
                    case QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka:
                    case QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m:
                        // Semi-planar formats share yuvType 3; two vendor variants also align the
                        // chroma plane start inside the buffer.
                        yuvType = 3;
                        outStride = videoStride;
                        outSliceHeight = videoSliceHeight;
                        outSliceHeightUV = videoSliceHeight;

                        if (videoColorFormat == QOMX_COLOR_FormatYUV420PackedSemiPlanar16m2ka)
                        {
                            alignmentPlane = 2048;
                        }
                        else if (videoColorFormat == QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka)
                        {
                            alignmentPlane = 4096;
                        }
                        break;

                    case QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka:
                        // Tiled layout: Y rows are rounded up to a multiple of 32 and chroma rows
                        // to a multiple of 64. Example: slice height 1080 gives 1088 for both,
                        // while 1056 stays 1056 for Y and becomes 1088 for chroma.
                        yuvType = 4;
                        alignmentPlane = 8192;
                        outStride = videoStride;

                        if ((videoSliceHeight & 0x1f) != 0)
                        {
                            outSliceHeight = (videoSliceHeight + 32) & ~31;
                        }
                        else
                        {
                            outSliceHeight = videoSliceHeight;
                        }

                        if ((videoSliceHeight & 0x3f) != 0)
                        {
                            outSliceHeightUV = (videoSliceHeight + 64) & ~63;
                        }
                        else
                        {
                            outSliceHeightUV = videoSliceHeight;
                        }
                        break;

                    default:
                        // Formats not listed are copied as semi-planar with unaligned planes.
                        yuvType = 3;
                        outStride = videoStride;
                        outSliceHeight = videoSliceHeight;
                        outSliceHeightUV = videoSliceHeight;
                        break;
                    }
                    SVLog.measure("HEVC", "yuvType:" + yuvType);

                    break;
                }
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    // No output is ready yet; a later call tries again.
                    break;

                default:
                {
                    if (index >= 0)
                    {
                        // Empty buffers, such as the end-of-stream buffer, are released without
                        // polling metadata.
                        if (bufferInfo.size > 0)
                        {
                            SVLog.measure("HEVC", "idronly=" + idrFrameOnly);

                            final boolean outputFrame;
                            // Metadata is polled in input order; with none queued, for example
                            // after a flush, the frame is still output with a new empty SVYUVData.
                            SVYUVData yuvData = yuvDataPrepQueue.poll();
                            if (yuvData != null)
                            {
                                // Judge idr only condition
                                outputFrame = judgeOutputFrame(yuvData, idrFrameOnly);
                            }
                            else
                            {
                                outputFrame = true;
                            }

                            // A frame is copied only after a format change has supplied its size;
                            // before that the buffer is released unread.
                            if ((videoWidth > 0) && (videoHeight > 0) && outputFrame)
                            {
                                // reset
                                numStalledIdrCount = 0;

                                // Extraction YUV Data(byte buffer)
                                final int outSize = videoStride * outSliceHeight + videoStride * outSliceHeightUV / 2;
                                // Size covers the Y area plus half a chroma area: stride 1920 with
                                // outSliceHeight and outSliceHeightUV 1088 gives 1920*1088 +
                                // 1920*1088/2 = 3133440 bytes.
                                final byte[] frame = new byte[outSize];

                                // The tiled layout is copied as raw bytes from the byte buffer;
                                // Image planes are not used for it.
                                if (yuvType == 4)   // tile64x32
                                {
                                    if (Build.VERSION.SDK_INT >= 21)
                                    {
                                        buffer = codec.getOutputBuffer(index);
                                        if (bufferInfo.presentationTimeUs == 1)
                                        {
                                            SVLog.measure("HEVC", "outputBuffer.limit=" + buffer.limit());
                                        }
                                    }
                                    else
                                    {
                                        buffer = outputBuffers[index];
                                    }
                                    fillInFrameYUVSemiPlanarTile64x32(frame, buffer);

                                    if ((Build.VERSION.SDK_INT < 21))
                                    {
                                        // Below API 21 the cached buffer is reused for later
                                        // frames, so its position, advanced by the copy, is
                                        // rewound.
                                        outputBuffers[index].position(0);
                                    }
                                }
                                else
                                {
                                    Image image = null;
                                    // From API 21 Image planes are tried first; getOutputImage
                                    // returns null for formats it cannot describe, and the raw
                                    // buffer copy below takes over.
                                    if ((Build.VERSION.SDK_INT >= 21))
                                    {
                                        image = codec.getOutputImage(index);
                                        if (image != null)
                                        {
                                            Image.Plane[] planes = image.getPlanes();

                                            ByteBuffer y = planes[0].getBuffer();
                                            ByteBuffer u = planes[1].getBuffer();
                                            ByteBuffer v = planes[2].getBuffer();
                                            if (bufferInfo.presentationTimeUs == 1)
                                            {
                                                SVLog.measure("HEVC", "y.limit=" + y.limit() + " u.limit=" + u.limit() + " v.limit=" + v.limit());
                                            }

                                            // Types 1 and 2 copy three separate planes; every
                                            // other type copies Y plus one interleaved chroma
                                            // plane.
                                            if ((yuvType == 1) || (yuvType == 2))
                                            {
                                                // Planar
                                                fillInFrameYUVPlanar(frame, y, u, v);
                                            }
                                            else
                                            {
                                                // SemiPlanar
                                                fillInFrameYUVSemiPlanar(frame, y, u, v);
                                            }
                                        }
                                    }

                                    if (image == null)
                                    {
                                        ByteBuffer outputBuffer;
                                        if ((Build.VERSION.SDK_INT >= 21))
                                        {
                                            // Raw buffer copy when no Image is available; the same
                                            // layout rules apply as for the Image path.
                                            outputBuffer = codec.getOutputBuffer(index);
                                            if (bufferInfo.presentationTimeUs == 1)
                                            {
                                                SVLog.measure("HEVC", "outputBuffer.limit=" + outputBuffer.limit());
                                            }

                                            if ((yuvType == 1) || (yuvType == 2))
                                            {
                                                // Planar
                                                fillInFrameYUVPlanar(frame, outputBuffer);
                                            }
                                            else
                                            {
                                                // SemiPlanar
                                                fillInFrameYUVSemiPlanar(frame, outputBuffer);
                                            }
                                        }
                                        else
                                        {
                                            buffer = outputBuffers[index];

                                            if ((yuvType == 1) || (yuvType == 2))
                                            {
                                                // Planar
                                                fillInFrameYUVPlanar(frame, buffer);
                                            }
                                            else
                                            {
                                                // SemiPlanar
                                                fillInFrameYUVSemiPlanar(frame, buffer);
                                            }
                                            outputBuffers[index].position(0);
                                        }
                                    }
                                }

                                if (yuvData == null)
                                {
                                    SVLog.measure("HEVC", "yuvData missing..");
                                    // A new SVYUVData carries default sequence and GOP values, so
                                    // judgeOutputFrame never saw this frame.
                                    yuvData = new SVYUVData();
                                }
                                SVLog.measure("HEVC", "==decoderOutput==" + ",presentationTime:" + yuvData.getSequence());

                                // The SVYUVData gets the cropped size together with the padded
                                // stride and row counts, so the consumer can locate each plane in
                                // frame.
                                yuvData.setFrame(frame, videoWidth, videoHeight, videoStride, outSliceHeight, outSliceHeightUV);
                                yuvData.setYuvType(yuvType);

                                if (yuvDataBuffer != null)
                                {
                                    yuvDataBuffer.store(yuvData);
                                }

                                statDecodedCount++;
                                statDecodedTotalCount++;
                            }
                        }

                        // Every dequeued buffer is released, copied or not, so the codec can reuse
                        // it; false because no surface was configured to render to.
                        this.codec.releaseOutputBuffer(index, false);

                        // When the end-of-stream buffer returns after one was queued, the decoder
                        // is flushed and its parameter-set flags cleared, so decoding resumes only
                        // after the next config packet.
                        if ((eosState == EOS_SEND) && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        {
                            codec.flush();
                            configState = CONFIG_STATE_CLEAR;
                            yuvDataPrepQueue.clear();
                            SVLog.measure("HEVC", "eosState:EOS_NONE");
                            eosState = EOS_NONE;
                            if (isCodecNeedReconfigurationAfterEOS)
                            {
                                codec.stop();
                                codecState = CODEC_UNINIT;
                            }
                        }
                        return true;
                    }
                }
                }
            }
        }

        catch (final IllegalStateException e)
        {
            // A failure leaves errState for the next pushPacket to act on, and false is returned.
            reportError(e);
            recoverError(e);
        }
        catch (final Exception e)
        {
            reportError(e);
            recoverError(e);
        }

        return false;
    }

    /**
     * For GOP out put
     *
     * @param yuvData
     * @param idrFrameOnly
     * @return whether the frame is output
     */
    private boolean judgeOutputFrame(final SVYUVData yuvData, final boolean idrFrameOnly)
    {
        // Decides across calls, through gopState and gopIndex, whether a decoded frame is passed
        // on; outputData marks the frame as the last one of its GOP for the consumer. With
        // idrFrameOnly, a GOP start frame is output and marked as GOP end, and the rest of that
        // GOP is skipped.
        boolean outputFrame = false;
        boolean outputData = false;

        if (yuvData.isGOPStart() == false)
        {
            // not a GOP start
            // gopState 1:GOP_IN 0:GOP_OUT
            if ((gopState == GOP_IN) && (idrFrameOnly == true))
            {
                // idrFrameOnly is this call's value, so turning it on in the middle of a GOP
                // starts skipping at once.
                SVLog.measure("HEVC", "idronly skip");
                outputFrame = false;
            }
            else
            {
                if (gopState == GOP_IN)
                {
                    gopIndex++;
                    // Example: a GOP of 120 frames outputs the start frame and 49 more; the 49th
                    // gets setAfterSkipCount(120 - 50 = 70) and is marked as GOP end, and the
                    // remaining 70 are discarded.
                    if ((MAX_GOP_OUTPUT_FRAMES - 1) == gopIndex)
                    {
                        // output frame

                        int totalFrames = yuvData.getGOPFrameCount();
                        SVLog.measure("NWPLAY", "totalFrames = " + totalFrames);
                        // A GOP of 50 frames or fewer gets a skip count of 0.
                        int skipCount = totalFrames > MAX_GOP_OUTPUT_FRAMES ? totalFrames - MAX_GOP_OUTPUT_FRAMES : 0;
                        yuvData.setAfterSkipCount(skipCount);
                        outputFrame = true;
                        outputData = true;
                    }
                    else if (gopIndex >= MAX_GOP_OUTPUT_FRAMES)
                    {
                        // discard
                        SVLog.measure("HEVC", String.format("gopIndex >= %d (%d)", MAX_GOP_OUTPUT_FRAMES, gopIndex));
                    }
                    else
                    {
                        // output frame
                        outputFrame = true;
                    }
                }
                else
                {
                    // Frames outside any GOP are output unchanged.
                    outputFrame = true;
                }
            }
        }
        else
        {
            // GOP Start
            gopState = GOP_IN;
            // A new start frame restarts counting even if the previous GOP never saw its end
            // frame.
            gopIndex = 0;
            if (idrFrameOnly)
            {
                SVLog.measure("HEVC", "GOPStart & idronly");
                outputFrame = true;
                outputData = true;
            }
            else
            {
                // output frame
                outputFrame = true;
            }
        }

        // A frame flagged as GOP end closes the GOP; later non-start frames are then output
        // without limit.
        if (yuvData.isGOPEnd() == true)
        {
            // Gop End
            gopState = GOP_OUT;
        }

        // Last or IDR frame data
        if (outputData)
        {
            // final frame.
            yuvData.setGOPEnd(true);
        }

        return outputFrame;
    }

    /**
     * Decoder terminate request
     */
    public void terminate()
    {
        // Stops and releases the codec, then clears codec and tempData in every case; initialize
        // must run again before the object decodes.
        if (codec != null)
        {
            try
            {
                codec.stop();
                codec.release();
            }
            catch (final IllegalStateException e)
            {
                reportError(e);
            }
            catch (final Exception e)
            {
                reportError(e);
            }
        }
        codec = null;

        tempData = null;
        yuvDataPrepQueue.clear();
    }

    /**
     * Copies planar YUV data from a single output buffer
     */
    private void fillInFrameYUVPlanar(final byte[] frame, final ByteBuffer buffer)
    {
        // Only the visible Y rows are copied (stride times cropped height), but U is placed after
        // stride times outSliceHeight, so rows in between stay zero.
        int ypos = videoStride * videoHeight;
        buffer.get(frame, 0, ypos);

        // In the source the U plane starts after the padded Y plane and is rounded up to
        // alignmentPlane in the same way as the semi-planar copy.
        ypos = videoStride * videoSliceHeight;

        // round the plane offset up to the plane alignment
        if (alignmentPlane > 0)
        {
            if ((ypos & (alignmentPlane - 1)) != 0)
            {
                ypos += alignmentPlane;
                ypos &= ~(alignmentPlane - 1);
            }
        }

        // Move U
        buffer.position(ypos);
        // Each chroma copy is capped both by the bytes left in the buffer and by a quarter of
        // stride times height, so a short buffer copies less instead of throwing.
        int size = buffer.limit() - buffer.position();
        if (size > (videoStride * videoHeight / 4))
        {
            size = videoStride * videoHeight / 4;
        }
        // U is written at stride times outSliceHeight in frame, and V a quarter of stride times
        // outSliceHeightUV further on.
        buffer.get(frame, videoStride * outSliceHeight, size);

        // Move V
        ypos += videoStride * videoHeight / 4;

        // In the source V is taken to follow U directly, a quarter plane later, again rounded up
        // to the alignment.
        if (alignmentPlane > 0)
        {
            if ((ypos & (alignmentPlane - 1)) != 0)
            {
                ypos += alignmentPlane;
                ypos &= ~(alignmentPlane - 1);
            }
        }
        buffer.position(ypos);
        size = buffer.limit() - buffer.position();
        if (size > (videoStride * videoHeight / 4))
        {
            size = videoStride * videoHeight / 4;
        }
        buffer.get(frame, videoStride * outSliceHeight + videoStride * outSliceHeightUV / 4, size);
    }

    /**
     * Image-plane variant of the planar copy: each plane is read from its own buffer with sizes
     * capped at that buffer's limit, and destination offsets match the single-buffer version.
     */
    private void fillInFrameYUVPlanar(final byte[] frame, final ByteBuffer bufferY, final ByteBuffer bufferU, final ByteBuffer bufferV)
    {
        int ypos = videoStride * videoHeight;
        if (ypos > bufferY.limit())
        {
            ypos = bufferY.limit();     //  fix for exception
        }
        bufferY.get(frame, 0, ypos);

        // U's destination depends only on the padded Y area, however many Y bytes were actually
        // copied.
        ypos = videoStride * outSliceHeight;

        // Move U
        int size = videoStride * videoHeight / 4;
        if (size > bufferU.limit())
        {
            size = bufferU.limit();     //  fix for exception
        }
        bufferU.get(frame, ypos, size);

        // Move V
        ypos = ypos + (videoStride * outSliceHeightUV / 4);
        // Each chroma plane is a quarter of stride times cropped height, for example 1920*1080/4 =
        // 518400 bytes.
        size = videoStride * videoHeight / 4;
        if (size > bufferV.limit())
        {
            size = bufferV.limit();     //  fix for exception
        }
        bufferV.get(frame, ypos, size);
    }

    /**
     * Copies semi-planar YUV data from a single output buffer
     */
    private void fillInFrameYUVSemiPlanar(final byte[] frame, final ByteBuffer buffer)
    {
        // Move Y
        buffer.get(frame, 0, videoStride * videoHeight);
        // Interleaved chroma starts after the padded Y plane, rounded up to alignmentPlane: stride
        // 1920 and slice height 1080 give 2073600, which is not a multiple of 2048 and becomes
        // 2074624.
        int ypos = videoStride * videoSliceHeight;

        // round the plane offset up to the plane alignment
        if (alignmentPlane > 0)
        {
            if ((ypos & (alignmentPlane - 1)) != 0)
            {
                ypos += alignmentPlane;
                ypos &= ~(alignmentPlane - 1);
            }
        }

        // Move UV
        buffer.position(ypos);
        // Chroma is half of stride times height, capped at the bytes left so a short final buffer
        // copies less instead of throwing.
        int size = buffer.limit() - buffer.position();

        if (size > (videoStride * videoHeight / 2))
        {
            size = videoStride * videoHeight / 2;
        }

        // In frame the interleaved chroma begins after the padded Y area.
        buffer.get(frame, videoStride * outSliceHeight, size);
    }

    /**
     * Image-plane variant of the semi-planar copy: interleaved chroma is read through plane 1, and
     * when plane 1 holds fewer bytes than needed the rest comes from the end of plane 2.
     */
    private void fillInFrameYUVSemiPlanar(final byte[] frame, final ByteBuffer bufferY, final ByteBuffer bufferU, final ByteBuffer bufferV)
    {
        int ypos = videoStride * videoHeight;
        if (ypos > bufferY.limit())
        {
            ypos = bufferY.limit();     //  fix for exception
        }
        bufferY.get(frame, 0, ypos);
        // Move UV
        ypos = videoStride * outSliceHeight;

        // Example: stride 1920 and height 1080 need 1036800 chroma bytes; if plane 1 holds
        // 1036799, the missing byte is read from the last position of plane 2.
        int uvSize = videoStride * videoHeight / 2;
        if (uvSize > bufferU.limit())
        {
            uvSize = bufferU.limit();     //  fix for exception
            bufferU.get(frame, ypos, uvSize);
            ypos += uvSize;
            // The remainder is taken only when plane 2 is larger than it; otherwise that part of
            // frame stays zero.
            uvSize = videoStride * videoHeight / 2 - uvSize;
            if (uvSize < bufferV.limit())
            {
                bufferV.position(bufferV.limit() - uvSize);
                bufferV.get(frame, ypos, uvSize);
            }
        }
        else
        {
            bufferU.get(frame, ypos, uvSize);
        }
    }

    /**
     * Copies 64x32 tiled semi-planar YUV data from a single output buffer
     */
    private void fillInFrameYUVSemiPlanarTile64x32(final byte[] frame, final ByteBuffer buffer)
    {
        // Move Y
        int ypos = 0;
        // Y is copied as stride times outSliceHeight bytes, the rounded-up row count, so the tile
        // rows stay intact.
        buffer.get(frame, ypos, videoStride * outSliceHeight);

        // Move UV
        ypos = videoStride * videoSliceHeight;

        // The chroma start in the source is stride times the unrounded slice height, rounded up to
        // alignmentPlane.
        if (alignmentPlane > 0)
        {
            if ((ypos & (alignmentPlane - 1)) != 0)
            {
                ypos += alignmentPlane;
                ypos &= ~(alignmentPlane - 1);
            }
        }

        buffer.position(ypos);

        SVLog.measure("HEVC", "frame.len=" + frame.length + " position=" + buffer.position() + " limit=" + buffer.limit());
        // The chroma copy takes whatever fits in the rest of frame, so it is bounded both by the
        // buffer and by outSize.
        int remain = buffer.limit() - buffer.position();
        if (remain > (frame.length - videoStride * outSliceHeight))
        {
            remain = frame.length - videoStride * outSliceHeight;
        }
        buffer.get(frame, videoStride * outSliceHeight, remain);
    }

    /**
     * Decode packet count get
     * @return statDecodedCount
     */
    public int getStatDecodedCount()
    {
        // Reading resets the count, so each call returns the frames output since the previous
        // call.
        final int count = statDecodedCount;
        statDecodedCount = 0;
        return count;
    }

    /**
     * Decode packet total count get
     * @return statDecodedTotalCount
     */
    public int getStatDecodedTotalCount()
    {
        return statDecodedTotalCount;
    }

    /**
     * getStatDecodedLastError
     * @return  statDecodedLastError
     */
    public long getStatDecodedLastError()
    {
        // 0 until reportError runs; the value keeps only the most recent error.
        return statDecodedLastError;
    }

    /**
     * getStatDecodedErrorTotalCount
     * @return statDecodedErrorTotalCount
     */
    public int getStatDecodedErrorTotalCount()
    {
        return statDecodedErrorTotalCount;
    }

    /**
     * Walks the stack from the innermost frame and returns the code of the first MediaCodec method
     * it recognises; -1 means nothing found yet, and ERR_SOURCE_UNKNOWN is returned when no frame
     * matches.
     */
    private int getErrorSource(final Exception e)
    {
        final StackTraceElement st[] = e.getStackTrace();
        int errSource = -1;

        for (int i = 0; i < st.length; i++)
        {
            final String methodName = st[i].getMethodName();
            final String className = st[i].getClassName();

            // Only frames in MediaCodec itself count, so the deepest MediaCodec method named below
            // decides the source.
            if (className.equals("android.media.MediaCodec"))
            {
                if (methodName.equals("createByCodecName"))
                {
                    errSource = ERR_SOURCE_CREATE_CODEC;
                }
                else if (methodName.equals("configure"))
                {
                    errSource = ERR_SOURCE_CONFIGURE;
                }
                else if (methodName.equals("start"))
                {
                    errSource = ERR_SOURCE_START;
                }
                else if (methodName.equals("dequeueInputBuffer"))
                {
                    errSource = ERR_SOURCE_DEQINBUF;
                }
                else if (methodName.equals("getInputBuffer"))
                {
                    errSource = ERR_SOURCE_GETINBUF;
                }
                else if (methodName.equals("queueInputBuffer"))
                {
                    errSource = ERR_SOURCE_QUEINBUFF;
                }
                else if (methodName.equals("dequeueOutputBuffer"))
                {
                    errSource = ERR_SOURCE_DEQOUTBUF;
                }
                else if (methodName.equals("getOutputBuffer"))
                {
                    errSource = ERR_SOURCE_GETOUTBUF;
                }
                else if (methodName.equals("getOutputImage"))
                {
                    errSource = ERR_SOURCE_GETOUTIMG;
                }
                else if (methodName.equals("releaseOutputBuffer"))
                {
                    errSource = ERR_SOURCE_RELOUTBUF;
                }
                else if (methodName.equals("flush"))
                {
                    errSource = ERR_SOURCE_FLUSH;
                }
                else if (methodName.equals("stop"))
                {
                    errSource = ERR_SOURCE_STOP;
                }
                else if (methodName.equals("release"))
                {
                    errSource = ERR_SOURCE_RELEASE;
                }
                else if (methodName.equals("reset"))
                {
                    errSource = ERR_SOURCE_RESET;
                }
                else if (methodName.equals("getOutputFormat"))
                {
                    errSource = ERR_SOURCE_GETOUTFMT;
                }
            }
            if (errSource >= 0)
            {
                return errSource;
            }
        }
        return ERR_SOURCE_UNKNOWN;
    }

    /**
     * Records the last error code and counts errors
     * @param e
     */
    private void reportError(final Exception e)
    {
        e.printStackTrace();
        // Starts as unknown; from API 21 codec exceptions are tagged transient, recoverable or
        // fatal, and only when still unknown are IllegalStateException and IOException tagged.
        long errExcType = ERR_H264DECLIB_TYPE_UNK_EXCP;

        // classify exception to type + subtype
        if ((Build.VERSION.SDK_INT >= 21))
        {
            if (e instanceof MediaCodec.CodecException)
            {
                final MediaCodec.CodecException ce = (MediaCodec.CodecException) e;

                if (ce.isTransient())
                {
                    errExcType = ERR_H264DECLIB_TYPE_CODEC_TRANSIENT;
                }
                else if (ce.isRecoverable())
                {
                    errExcType = ERR_H264DECLIB_TYPE_CODEC_RECOVERABLE;
                }
                else
                {
                    errExcType = ERR_H264DECLIB_TYPE_CODEC_FATAL;
                }

                if ((Build.VERSION.SDK_INT >= 23))
                {
                    // From API 23 the codec's error code fills the low 32 bits; the mask keeps a
                    // negative int from sign-extending over the tag and source bits.
                    errExcType |= (ce.getErrorCode() & 0xffffffffL);
                }
            }
        }

        // CodecException is itself an IllegalStateException, so this check only tags exceptions
        // the branch above did not classify.
        if (errExcType == ERR_H264DECLIB_TYPE_UNK_EXCP)
        {
            if (e instanceof java.lang.IllegalStateException)
            {
                errExcType = ERR_H264DECLIB_TYPE_ILLEGAL_STATE;
            }
            else if (e instanceof java.io.IOException)
            {
                errExcType = ERR_H264DECLIB_TYPE_IO_EXCP;
            }
        }

        // Example: a configure failure tagged fatal with error code 0 gives (2 << 32) |
        // 0x830000000000.
        statDecodedLastError = ((long) getErrorSource(e) << 32) | errExcType;
        statDecodedErrorTotalCount++;
    }

    /**
     * recoverError
     * @param e
     */
    private void recoverError(final Exception e)
    {
        // Transient codec exceptions leave errState unchanged; recoverable and fatal ones, and
        // every non-codec exception, set an error state, and both states lead to the same restart
        // in pushPacket.
        if ((Build.VERSION.SDK_INT >= 21) && (e instanceof MediaCodec.CodecException))
        {
            final MediaCodec.CodecException ce = (MediaCodec.CodecException) e;

            if (ce.isRecoverable())
            {
                errState = ERR_STATE_RECOVERABLE;
            }
            else if (!ce.isTransient())
            {
                errState = ERR_STATE_FATAL;
            }
        }
        else
        {
            if (e.getClass() == java.lang.IllegalStateException.class)
            {
                errState = ERR_STATE_FATAL;
            }
            else
            {
                errState = ERR_STATE_FATAL;
            }
        }

        // Once codecState is ERROR, input and output are skipped until pushPacket releases and
        // rebuilds the codec.
        if (errState != ERR_STATE_NONE)
        {
            codecState = CODEC_ERROR;
        }
    }

    /**
     * CodecSelectInfo
     */
    public static class CodecSelectInfo implements Comparable<CodecSelectInfo>
    {
        /**
         * The decoder chosen, its ranking, and the color format it will be configured with.
         */
        private final MediaCodecInfo info;
        private int priority;
        private int colorFormat;

        private CodecSelectInfo(final int priority, final  MediaCodecInfo info, final int colorFormat)
        {
            this.priority = priority;
            this.info = info;
            this.colorFormat = colorFormat;
        }

        @Override
        public int compareTo(final CodecSelectInfo another)
        {
            // Priorities range from 20 to 100, so the subtraction cannot overflow; the reversed
            // order sorts the highest priority first.
            return another.priority - priority;
        }
    }

    /**
     * Stores the main H.264 choice and enables H.264 only when some decoder ranks at least
     * CODEC_MIN_PRIORITY; the sub role is ranked separately and falls back to the main choice.
     */
    public static void h264EnableJudge(final SVSharedObjects object)
    {
        CodecSelectInfo codecInfo = selectH264Codec(false);
        // enable stays false, so the else branch disables H.264.
        boolean enable = false;
        if (codecInfo != null)
        {
            object.setH264CodecInfo(codecInfo);
            object.setH264Enable(true);

            CodecSelectInfo codecInfoSub = selectH264Codec(true);
            if (codecInfoSub != null)
            {
                object.setH264CodecInfoSub(codecInfoSub);
            }
            else
            {
                object.setH264CodecInfoSub(codecInfo);
            }
        }
        else
        {
            object.setH264Enable(enable);
        }
    }

    /**
     * Ranks every AVC decoder for the given role and returns the best one, or null when the list
     * is empty or none qualifies.
     */
    private static CodecSelectInfo selectH264Codec(final boolean isSubCodec)
    {

        List<CodecSelectInfo> avcDecoders = new ArrayList<CodecSelectInfo>();
        MediaCodecInfo[] avcCodecs = getAvcDecoders();

        // getAvcDecoders returns an empty array rather than null when no decoder exists.
        if (avcCodecs != null && avcCodecs.length != 0)
        {
            for (MediaCodecInfo codecInfo : avcCodecs)
            {
                CodecSelectInfo selectInfo = judgeCodecPriority(codecInfo, isSubCodec);
                if (selectInfo != null)
                {
                    avcDecoders.add(selectInfo);
                }
            }
            SVLog.measure("HEVC", "[h264 codec select] sort codec list");
            Collections.sort(avcDecoders); // sort by priority, highest first
            if (avcDecoders.size() > 0)
            {
                CodecSelectInfo info = avcDecoders.get(0);
                SVLog.measure("HEVC", String.format("[h264 codec select] max priority = %d name = %s useColor = %s", info.priority, info.info.getName(), colorFormatToString(info.colorFormat)));
                if (info.priority >= CODEC_MIN_PRIORITY)
                {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Only writes the profile/level pairs and color formats a decoder reports for AVC to the log.
     */
    private static void logCodecInfo(final MediaCodecInfo info)
    {
        final MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        SVLog.measure("HEVC", "codecName:" + info.getName());
        SVLog.measure("HEVC", "#of ProfileLevels:" + (capabilities.profileLevels != null ? capabilities.profileLevels.length : 0));
        int index = 0;
        for (MediaCodecInfo.CodecProfileLevel profileLevel : capabilities.profileLevels)
        {
            SVLog.measure("HEVC", String.format("#%d Profile/Level:%s/%s", index, profileToString(profileLevel.profile), levelToString(profileLevel.level)));
            index++;
        }
        SVLog.measure("HEVC", "#of ColorFormats:" + (capabilities.colorFormats != null ? capabilities.colorFormats.length : 0));
        index = 0;
        for (int colorFormat : capabilities.colorFormats)
        {
            SVLog.measure("HEVC", String.format("#%d ColorFormat:%s", index, colorFormatToString(colorFormat)));
            index++;
        }
    }

    /**
     * Ranks one decoder for the main or sub role: only the two decoder names checked below can
     * score, based on their highest High-profile level and the API level, and the decoder must
     * also list a color format from its table. Returns null below CODEC_MIN_PRIORITY or without a
     * usable color.
     */
    private static CodecSelectInfo judgeCodecPriority(final MediaCodecInfo info, final boolean isSubCodec)
    {
        //get codec capabilities
        final MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);

        logCodecInfo(info);

        //get max level of the high profile
        final MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
        CodecProfileLevel[] profileLevels1 = capabilities.profileLevels;

        // Holds the highest High-profile level constant found, not a bit rate; levels below 1
        // count as 1, and no High profile leaves 0.
        int maxBitRateKbps = 0;
        for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels1)
        {
            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh)
            {
                int level = profileLevel.level < 1 ? 1 : profileLevel.level;
                if (maxBitRateKbps < level)
                {
                    maxBitRateKbps = level;
                }
            }
        }

        // levels above 3 count as high bit rate
        boolean hasHighBitRate = (maxBitRateKbps > 256) ? true : false;

        int codecPriority = 0;
        int colorFormat = 0;
        String codecName = info.getName();

        // select google or qualcomm
        if ("OMX.google.h264.decoder".equals(codecName))
        {
            // compat high bitbate
            if (hasHighBitRate)
            {
                // With a high level the software decoder ranks 100 for the main role and 80 for
                // the sub role, while the other named decoder ranks 90 and 100, so each role
                // prefers a different decoder when both qualify.
                if (!isSubCodec)
                {
                    codecPriority = 100;
                }
                else
                {
                    codecPriority = 80;
                }
            }
            else if ((Build.VERSION.SDK_INT == 24) || (Build.VERSION.SDK_INT == 25))
            {
                // Without a high level, at API 24 and 25 the software decoder still ranks 100 when
                // it lists exactly 33 profile/level pairs and 50 otherwise; at other API levels it
                // ranks 0 and is dropped.
                codecPriority = 100;
                if (profileLevels.length != 33)
                {
                    codecPriority = 50;
                }
                SVLog.measure("HEVC", String.format("Android api level:%d, profile levels:%d", Build.VERSION.SDK_INT, profileLevels.length));
            }
            else
            {
                codecPriority = 0;
            }

            // The software decoder qualifies only if it lists planar YUV420; otherwise colorFormat
            // is 0 and the candidate is rejected below.
            colorFormat = selectColor(colorPriority_google, capabilities.colorFormats);

        }
        else if ("OMX.qcom.video.decoder.avc".equals(codecName))
        {
            // compat high bitrate
            if (hasHighBitRate)
            {
                // The other named decoder ranks 0 without a high level and is then dropped.
                if (!isSubCodec)
                {
                    codecPriority = 90;
                }
                else
                {
                    codecPriority = 100;
                }
            }
            else
            {
                codecPriority = 0;
            }
            colorFormat = selectColor(colorPriority_qcom, capabilities.colorFormats);
        }
        SVLog.measure("HEVC", String.format("[h264 codec select] codec priority = %d useColor = %s", codecPriority, colorFormatToString(colorFormat)));
        // Any other decoder name keeps priority 0 and colorFormat 0 and is never selected.
        if (codecPriority >= CODEC_MIN_PRIORITY && colorFormat != 0)
        {
            return new CodecSelectInfo(codecPriority, info, colorFormat);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the highest-priority format from the table that the codec lists, or 0 when none
     * match. Example: a codec listing plain semi-planar and planar, ranked with the second table,
     * yields semi-planar (80 over 70).
     */
    private static int selectColor(final ColorPriority[] usePriority, final int[] availableColorFormats)
    {
        int colorFormat = 0;
        int priority = 0;

        for (int availabletype : availableColorFormats)
        {
            for (ColorPriority cp : usePriority)
            {
                if (availabletype == cp.colorFormat)
                {
                    SVLog.measure("HEVC", String.format("[color select] color priority = %d color format = %s", cp.priority, colorFormatToString(availabletype)));
                    if (cp.priority > priority)
                    {
                        priority = cp.priority;
                        colorFormat = cp.colorFormat;
                    }
                }
            }
        }
        return colorFormat;
    }

    /**
     * Collects every decoder, not encoder, that lists the AVC MIME type; returns an empty array,
     * never null, when none exist.
     */
    private static MediaCodecInfo[] getAvcDecoders()
    {
        List<MediaCodecInfo> types = new ArrayList<MediaCodecInfo>();
        final String type = MediaFormat.MIMETYPE_VIDEO_AVC;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // From API 21 the regular codec list is used; older levels walk the global list by
            // index.
            final MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (final MediaCodecInfo info : mediaCodecList.getCodecInfos())
            {
                if (!info.isEncoder())
                {
                    final String[] supportedTypes = info.getSupportedTypes();
                    if (isIncludeMediaType(supportedTypes, type))
                    {
                        types.add(info);
                    }
                }
            }
        }
        else
        {
            final int count = MediaCodecList.getCodecCount();
            for (int i = 0; i < count; i++)
            {
                final MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder())
                {
                    final String[] supportedTypes = info.getSupportedTypes();
                    if (isIncludeMediaType(supportedTypes, type))
                    {
                        types.add(info);
                    }
                }
            }
        }
        return types.toArray(new MediaCodecInfo[types.size()]);
    }

    /**
     * Exact, case-sensitive match of the MIME string against the codec's supported types.
     */
    private static boolean isIncludeMediaType(final String[] types, final String typeStr)
    {
        if (Arrays.asList(types).contains(typeStr))
        {
            return true;
        }
        return false;
    }

    /**
     * Picks a decoder and color by index with fixed priority 100, clamping each index to the last
     * entry when too large: codecIndex 5 with 3 decoders selects index 2. Returns null when there
     * are no decoders or the chosen one lists no colors.
     */
    private static CodecSelectInfo selectCodecMode1(final MediaCodecInfo[] infos, final int codecIndex, final int colorIndex)
    {
        SVLog.measure("HEVC", "CodecSelectMode:1 codecIndex:" + codecIndex + " colorIndex:" + colorIndex);
        if (infos.length > 0)
        {
            for (MediaCodecInfo codecInfo : infos)
            {
                logCodecInfo(codecInfo);
            }
            final MediaCodecInfo info = infos[codecIndex >= infos.length ? infos.length - 1 : codecIndex];
            final MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (capabilities.colorFormats.length > 0)
            {
                final int index = colorIndex >= capabilities.colorFormats.length ? capabilities.colorFormats.length - 1 : colorIndex;
                final int colorFormat = capabilities.colorFormats[index];
                SVLog.measure("HEVC", String.format("codecName = %s useColor = %s", info.getName(), colorFormatToString(colorFormat)));
                return new CodecSelectInfo(100, info, colorFormat);
            }
        }
        return null;
    }

    /**
     * Logs the mode and returns null in every case.
     */
    private static CodecSelectInfo selectCodecMode2()
    {
        SVLog.measure("HEVC", "CodecSelectMode:2");
        return null;
    }

    private static class SelectCodecSetting
    {
        /**
         * Values read by loadSetting from a text file in external storage; each stays 0 when the
         * file or its key is absent.
         */
        private int selectMode = 0;
        private int selectCodec = 0;
        private int selectColor = 0;

        /**
         * The file is read once, when the object is built.
         */
        SelectCodecSetting()
        {
            initialize();
        }

        private void initialize()
        {
            loadSetting();
        }

        public int getSelectMode()
        {
            return this.selectMode;
        }

        public int getSelectCodec()
        {
            return this.selectCodec;
        }

        public int getSelectColor()
        {
            return this.selectColor;
        }

        /**
         * Returns null when external storage is neither mounted nor mounted read-only, so
         * loadSetting keeps the defaults.
         */
        private String settingFilePath()
        {
            String filePath = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
            {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/h264codecsel.txt";
            }
            return filePath;
        }

        /**
         * Reads lines of the form KEY=value, skipping lines that start with //; later lines
         * override earlier ones, and any parse failure resets all three values to 0.
         */
        void loadSetting()
        {
            Scanner sc = null;
            try
            {
                String path = settingFilePath();
                if (path == null)
                {
                    return;
                }
                sc = new Scanner(new File(path));
            }
            catch (FileNotFoundException e)
            {
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            SVLog.measure("HEVC", "Codec setting update.");

            try
            {
                while (sc.hasNextLine())
                {
                    String line = sc.nextLine();
                    // Comment lines are skipped before key matching, so a commented-out key has no
                    // effect.
                    if (line.startsWith("//"))
                    {
                        continue;
                    }
                    if (line.startsWith("CODECSELMODE"))
                    {
                        selectMode = settingGetInteger(line, "CODECSELMODE", 0);
                    }
                    else if (line.startsWith("SELCODEC"))
                    {
                        selectCodec = settingGetInteger(line, "SELCODEC", 0);
                    }
                    else if (line.startsWith("SELCOLOR"))
                    {
                        selectColor = settingGetInteger(line, "SELCOLOR", 0);
                    }
                }
                SVLog.measure("HEVC", new StringBuffer().append("CODECSELMODE=" + selectMode)
                        .append("\nSELCODEC=" + selectCodec)
                        .append("\nSELCOLLOR=" + selectColor).toString());
            }
            catch (Exception e)
            {
                // A failure part way through the file discards values already read as well.
                selectMode = 0;
                selectCodec = 0;
                selectColor = 0;
            }
            finally
            {
                sc.close();
            }

        }

        /**
         * Takes everything after the first '=' as the integer; without '=' the whole line is
         * parsed, and that, like spaces around the value, throws and makes loadSetting reset the
         * values.
         */
        private int settingGetInteger(String line, String tag, int defaultValue)
        {

            if (line.startsWith(tag))
            {
                String value = line.substring(line.indexOf("=") + 1);
                if (value != null)
                {
                    return Integer.valueOf(value);
                }
            }
            return defaultValue;
        }

    }

    /**
     * Names known color formats for the log; any other value prints as decimal and hex.
     */
    private static String colorFormatToString(final int type)
    {
        switch (type)
        {
        case CodecCapabilities.COLOR_FormatYUV420Planar:
            return "COLOR_FormatYUV420Planar";
        case CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
            return "COLOR_FormatYUV420PackedPlanar";
        case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            return "COLOR_FormatYUV420SemiPlanar";
        case CodecCapabilities.COLOR_FormatYUV420Flexible:
            return "COLOR_FormatYUV420Flexible";
        case CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            return "COLOR_FormatYUV420PackedSemiPlanar";
        case CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            return "COLOR_TI_FormatYUV420PackedSemiPlanar";       // 2130706688
        case CodecCapabilities.COLOR_FormatSurface:
            return "COLOR_FormatSurface";           // 2130708361

        case QOMX_COLOR_FormatYUV420PackedSemiPlanar16m2ka:   // 0x7FA30C02  2141391874
            return "QOMX_COLOR_FormatYUV420PackedSemiPlanar16m2ka";
        case QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka:   // 0x7FA30C03  2141391875
            return "QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka";
        case QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka:   // 0x7FA30C01  2141391873
            return "QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka";

        case QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m:
            return "QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m";
        case QOMX_COLOR_FORMATYUV420PackedSemiPlanar32mMultiView:
            return "QOMX_COLOR_FORMATYUV420PackedSemiPlanar32mMultiView";
        case QOMX_COLOR_FORMATYUV420PackedSemiPlanar32mCompressed:
            return "QOMX_COLOR_FORMATYUV420PackedSemiPlanar32mCompressed";
        case CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:       // 2141391872
            return "COLOR_QCOM_FormatYUV420SemiPlanar";
        default:
            return "COLOR_OTHER : " + type + "(0x" + Integer.toHexString(type) + ")";
        }
    }

    /**
     * Names AVC profiles for the log; constrained and unknown profiles also print their numeric
     * value.
     */
    private static String profileToString(final int type)
    {
        switch (type)
        {

        case CodecProfileLevel.AVCProfileConstrainedBaseline:
            return "ConstrainedBaseline(" + type + "(0x" + Integer.toHexString(type) + "))";
        case CodecProfileLevel.AVCProfileConstrainedHigh:
            return "ConstrainedHigh(" + type + "(0x" + Integer.toHexString(type) + "))";

        case CodecProfileLevel.AVCProfileBaseline:
            return "Baseline";
        case CodecProfileLevel.AVCProfileMain:
            return "Main";
        case CodecProfileLevel.AVCProfileExtended:
            return "Extended";
        case CodecProfileLevel.AVCProfileHigh:
            return "High";
        case CodecProfileLevel.AVCProfileHigh10:
            return "High10";
        case CodecProfileLevel.AVCProfileHigh422:
            return "High422";
        case CodecProfileLevel.AVCProfileHigh444:
            return "High444";
        default:
            return "Other(" + type + "(0x" + Integer.toHexString(type) + "))";
        }
    }

    /**
     * Turns an AVC level constant into its dotted level name for the log, or Other with the raw
     * value.
     */
    private static String levelToString(final int type)
    {
        switch (type)
        {
        case CodecProfileLevel.AVCLevel1:
            return "1";
        case CodecProfileLevel.AVCLevel1b:
            return "1b";
        case CodecProfileLevel.AVCLevel11:
            return "1.1";
        case CodecProfileLevel.AVCLevel12:
            return "1.2";
        case CodecProfileLevel.AVCLevel13:
            return "1.3";
        case CodecProfileLevel.AVCLevel2:
            return "2";
        case CodecProfileLevel.AVCLevel21:
            return "2.1";
        case CodecProfileLevel.AVCLevel22:
            return "2.2";
        case CodecProfileLevel.AVCLevel3:
            return "3";
        case CodecProfileLevel.AVCLevel31:
            return "3.1";
        case CodecProfileLevel.AVCLevel32:
            return "3.2";
        case CodecProfileLevel.AVCLevel4:
            return "4";
        case CodecProfileLevel.AVCLevel41:
            return "4.1";
        case CodecProfileLevel.AVCLevel42:
            return "4.2";
        case CodecProfileLevel.AVCLevel5:
            return "5";
        case CodecProfileLevel.AVCLevel51:
            return "5.1";
        case CodecProfileLevel.AVCLevel52:
            return "5.2";
        default:
            return "Other(" + type + ")";
        }

    }

    /**
     * Formats len bytes from ofs as hex, 16 per line with a double space after each 8; absolute
     * gets leave the buffer's position unchanged.
     */
    String hexDumpString(ByteBuffer buffer, int ofs, int len)
    {
        // len is shortened to stop at the limit: ofs 10 and len 100 on a 50-byte buffer print 40
        // bytes.
        if (ofs + len >= buffer.limit())
        {
            len = buffer.limit() - ofs;
        }

        StringBuilder bulkBuf = new StringBuilder();

        int c = 0;
        while (len > 0)
        {
            // Only the byte at ofs is read, and ofs then advances by one per loop.
            byte b = buffer.get(ofs);
            bulkBuf.append(String.format("%02X", b));
            if (len > 0)
            {
                if ((++c & 0x0f) == 0)
                {
                    bulkBuf.append("\n");
                }
                else if ((c & 0x07) == 0)
                {
                    bulkBuf.append("  ");
                }
                else
                {
                    bulkBuf.append(" ");
                }
            }
            ofs++;
            len--;
        }
        return bulkBuf.toString();
    }

    /**
     * h265Enable judge
     *
     * @param object
     */
    public static void h265EnableJudge(final SVSharedObjects object)
    {
        // The MediaCodecList constructor used by getHevcDecoders needs API 21, so H.265 is
        // disabled at once on older levels.
        if (Build.VERSION.SDK_INT < 21)
        {
            object.setH265Enable(false);
            return;
        }
        boolean enable = false;
        final MediaCodecInfo[] codecInfos = getHevcDecoders();
        if (codecInfos != null && codecInfos.length > 0)
        {
            enable = true;
            // A software HEVC decoder is preferred when present, otherwise the first listed one is
            // stored for createAndConfigureMediaCodec.
            final int codecNum = setHevcDecoders(codecInfos);
            object.setH265CodecInfo(codecInfos[codecNum]);
        }
        else
        {
            SVLog.log("hevc initialize error", "No hevcDecoder");
        }

        // decoding is supported on api21 or later
        object.setH265Enable(enable);
    }

    /**
     * Returns null when the codec list cannot be read, otherwise every HEVC decoder, possibly
     * none.
     */
    private static MediaCodecInfo[] getHevcDecoders()
    {
        MediaCodecList mediaCodecList;
        MediaCodecInfo[] infos;
        try
        {
            // An exception here is treated as no decoders rather than passed on.
            mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            infos = mediaCodecList.getCodecInfos();

        }
        catch (final Exception e)
        {
            return null;
        }
        final List<MediaCodecInfo> types = new ArrayList<MediaCodecInfo>();
        final String type = MediaFormat.MIMETYPE_VIDEO_HEVC;
        for (final MediaCodecInfo info : infos)
        {
            if (!info.isEncoder())
            {
                final String[] supportedTypes = info.getSupportedTypes();
                if (isIncludeMediaType(supportedTypes, type))
                {
                    types.add(info);
                }
            }
        }
        return types.toArray(new MediaCodecInfo[types.size()]);
    }

    /**
     * Returns the index of the first decoder whose name starts with OMX.google, else 0; it reads
     * index 0, so the array must not be empty.
     */
    private static int setHevcDecoders(final MediaCodecInfo[] codecInfos)
    {
        for (int i = 0; i < codecInfos.length; i++)
        {
            if (codecInfos[i].getName().toString().startsWith("OMX.google"))
            {
                SVLog.debug("HEVC", "DECODERNAME:" + codecInfos[i].getName());
                return i;
            }
        }
        SVLog.debug("HEVC", "DECODERNAME:" + codecInfos[0].getName());
        return 0;
    }
}
//CHECKSTYLE:ON
