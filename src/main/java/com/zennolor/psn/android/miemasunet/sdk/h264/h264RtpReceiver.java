/*
 * Reassembles H.264 NAL units from RTP packets and passes each complete unit to a downstream
 * delegate. inputRtp first strips the RTP header into rtpPayload. It then reads the NAL type from
 * the first payload byte and dispatches on it. Types 1 to 23 are forwarded at once. Type 28
 * fragments are collected in the shared nalBuffer across calls and forwarded when the end fragment
 * arrives. Any other type resets the fragment state. Because the fields carry state between calls,
 * packets must be fed in order, one call at a time, and the marker bit of the latest packet
 * travels with each output unit.
 */
package com.zennolor.psn.android.miemasunet.sdk.h264;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Arrays;

public class h264RtpReceiver implements rtspSession.rtpInputDelegate {

    //--------------------------------------------------------------------------------------------------
    // Definitions
    //--------------------------------------------------------------------------------------------------
    private static final int RTP_VERSION = 128;  // RTP Version 2
    /**
     * RTP_XBIT is tested on header byte 0 and RTP_MBIT on header byte 1.
     */
    private static final int RTP_VMASK = 192;
    private static final int RTP_XBIT = 16;
    private static final int RTP_MBIT = 128;
    private static final int RTP_PBIT = 32;
    private static final int RTP_CCMASK = 15;
    private static final int RTP_PTMASK = 127;

    /**
     * These are the start and end flags in the second payload byte of a fragmentation unit, the FU
     * header.
     */
    private static final int RTP_H264_FUA_MASK_S = 128;
    private static final int RTP_H264_FUA_MASK_E = 64;

    private static final int NAL_TYPE_FUA = 28;
    private static final int NAL_TYPE_STAPA = 24;

    /**
     * The initial capacity is 1500 * 100 = 150000 bytes, and each fragment growth adds 5 * 1500 =
     * 7500 spare bytes beyond what the current packet needs.
     */
    private static final int NALU_BUFFER_UNIT = 1500;
    private static final int NALU_DEFAULT_CNT = 100;

    //--------------------------------------------------------------------------------------------------
    // Types
    //--------------------------------------------------------------------------------------------------
    private enum FUA_STATE
    {
        FUA_NOT_PROCESS,
        FUA_PROCESSING,
    };

    //--------------------------------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------------------------------
    public naluInputDelegate outpin;

    /**
     * Records that a start fragment has been seen and no end fragment yet; while it is
     * FUA_NOT_PROCESS, middle and end fragments are dropped.
     */
    FUA_STATE FUAstate = FUA_STATE.FUA_NOT_PROCESS;
    /**
     * Rebuilt by removeRtpHeader on every inputRtp call and read by all the packet handlers.
     */
    byte[] rtpPayload = null;
    int rtpPayloadLen = 0;
    /**
     * Marker bit of the most recent packet, passed to the delegate as fEnd.
     */
    boolean makerbit = false;
    /**
     * nalLen counts the valid bytes in nalBuffer, and nalBufferMax mirrors its length; every
     * reallocation updates both.
     */
    byte[] nalBuffer = new byte[NALU_BUFFER_UNIT * NALU_DEFAULT_CNT];
    int nalLen;
    int nalBufferMax = NALU_BUFFER_UNIT * NALU_DEFAULT_CNT;

    //--------------------------------------------------------------------------------------------------
    // h264RtpReceiver.inputRtp()
    //--------------------------------------------------------------------------------------------------
    public void inputRtp(byte[] rtpBuff)
    {
        int nalType;

        // This must run first because it sets rtpPayload, rtpPayloadLen and makerbit, which the
        // dispatch below reads; a packet under 12 bytes yields an empty payload and is treated as
        // invalid.
        removeRtpHeader(rtpBuff);

        if (this.rtpPayloadLen < 1)
        {
            rtpInvalidPacket();
            return;
        }

        // The low five bits are the NAL unit type; for example, 0x7C gives 28 (a fragment) and
        // 0x65 gives 5 (a single unit).
        nalType = (this.rtpPayload[0] & 0x1f);

        if (nalType == NAL_TYPE_FUA)
        {           // 28
            rtpFuaPacket();
        }
        else if (nalType >= 1 && nalType <= 23)
        {
            rtpSinglePacket();
        }
        else
        {
            // Every other type, including 24, drops any fragment in progress and is not unpacked.
            rtpInvalidPacket();
        }
    }

    //--------------------------------------------------------------------------------------------------
    // h264RtpReceiver.removeRtpHeader()
    //--------------------------------------------------------------------------------------------------
    private void removeRtpHeader(byte[] buff)
    {
        int headerLen;
        // 12 bytes is the fixed RTP header; null or shorter input produces an empty payload.
        if (buff == null || buff.length < 12)
        {
            this.rtpPayload = new byte[0];
            this.rtpPayloadLen = 0;
            return;
        }
         if ((buff[1] & RTP_MBIT) != 0 )
            this.makerbit = true;
        else
            this.makerbit = false;

         if ((buff[0] & RTP_XBIT) != 0)
         {	//extention header
            if (buff.length < 16)
            {
                headerLen = buff.length;
            }
            else
            {
                // The extension length in bytes 14 and 15 counts 32-bit words after the 4-byte
                // extension header; for example, 0x00 0x01 gives 12 + 4 * (1 + 1) = 20 header
                // bytes to skip.
                headerLen = 12 + (4 * ( (0xff00 & buff[14] << 8) + (0xff & buff[15]) + 1 ));
            }
         }
         else
         {
            headerLen = 12;
         }
        // Clamping lets copyOfRange return an empty payload, rather than throw, when the header
        // claims more bytes than the packet holds.
        if (headerLen > buff.length)
        {
            headerLen = buff.length;
        }
        this.rtpPayload = Arrays.copyOfRange(buff, headerLen, buff.length);
        this.rtpPayloadLen = this.rtpPayload.length;
    }

    //--------------------------------------------------------------------------------------------------
    // h264RtpReceiver.nalOut()
    //--------------------------------------------------------------------------------------------------
    private void nalOut()
    {
        naluInputDelegate pin;

        pin = this.outpin;
        if (pin != null)
        {
            // The whole shared buffer is handed over with nalLen; the delegate must use only the
            // first nal_len bytes and copy them before the next packet overwrites the buffer.
            pin.naluInput(this.nalBuffer, this.nalLen, this.makerbit, null);
        }
    }

    private void rtpInvalidPacket()
    {
        this.FUAstate = FUA_STATE.FUA_NOT_PROCESS;
    }

    private void rtpSinglePacket()
    {
        // The buffer grows to exactly the payload length, with no spare room.
        if (this.nalBufferMax < this.rtpPayloadLen)
        {
            this.nalBuffer = Arrays.copyOf(this.nalBuffer, this.rtpPayloadLen);
            this.nalBufferMax = this.rtpPayloadLen;
        }
        // The payload already begins with the NAL header byte, so it is copied whole; any partly
        // collected fragment is discarded by the state reset.
        System.arraycopy(rtpPayload, 0, this.nalBuffer, 0, this.rtpPayloadLen);
        this.nalLen = this.rtpPayloadLen;
        this.FUAstate = FUA_STATE.FUA_NOT_PROCESS;
        nalOut();
    }

    private void rtpFuaPacket()
    {
        int RTPtype;
        int len = this.rtpPayloadLen;

        // A fragment needs both the FU indicator byte and the FU header byte.
        if (len < 2)
        {
            rtpInvalidPacket();
            return;
        }

        // A start fragment restarts the unit even when the previous one never received its end
        // flag; only a log line records the lost unit.
        if ((this.rtpPayload[1] & RTP_H264_FUA_MASK_S) != 0)
        {
            if (this.FUAstate != FUA_STATE.FUA_NOT_PROCESS)
            {
                UTLLogger.D("FUA-ERR: EndBit Not Found");
            }
            // Rebuilds the NAL header from the NRI bits of the FU indicator and the type bits of
            // the FU header; for example, indicator 0x7C and header 0x85 give 0x60 | 0x05 = 0x65.
            RTPtype = ((rtpPayload[0] & 0x60) | (rtpPayload[1] & 0x1f));
            this.nalBuffer[0] = (byte)RTPtype;      // start: fua

            // The two FU bytes are skipped and the data goes after the rebuilt header, so a
            // 1400-byte payload copies 1398 bytes and sets nalLen to 1399.
            len = len - 2;
            if (this.nalBufferMax < this.nalLen + len + 1)
            {
                this.nalBuffer = Arrays.copyOf(this.nalBuffer, this.nalLen + len + 1 + NALU_BUFFER_UNIT * 5);
                this.nalBufferMax = this.nalLen + len + 1 + NALU_BUFFER_UNIT * 5;
            }

            if (this.nalBuffer != null)
            {
                System.arraycopy(this.rtpPayload, 2, this.nalBuffer, 1, len);
                this.nalLen = len + 1;
            }
            else
            {
                UTLLogger.D("realloc err");
            }
            this.FUAstate = FUA_STATE.FUA_PROCESSING;
        }
        else if ((this.rtpPayload[1] & RTP_H264_FUA_MASK_E) != 0)
        {
            // An end fragment appends its data and emits the finished unit; without an earlier
            // start fragment it is ignored.
            if (this.FUAstate == FUA_STATE.FUA_NOT_PROCESS)
            {
                UTLLogger.D("FUA-ERR: startBit Not Found");
                return;
            }
            len = len - 2;
            // Growing with 7500 spare bytes lets the following fragments of a large unit usually
            // avoid another copy.
            if (this.nalBufferMax < this.nalLen + len)
            {
                this.nalBuffer = Arrays.copyOf(this.nalBuffer, this.nalLen + len + NALU_BUFFER_UNIT * 5);
                this.nalBufferMax = this.nalLen + len + NALU_BUFFER_UNIT * 5;
            }

            if (this.nalBuffer != null)
            {
                System.arraycopy(this.rtpPayload, 2, this.nalBuffer, this.nalLen, len);
                this.nalLen += len;
            }
            else
            {
                UTLLogger.D("realloc err");
            }
            this.FUAstate = FUA_STATE.FUA_NOT_PROCESS;
            nalOut();
        }
        else
        {
            // A middle fragment only appends; nothing is emitted until the end fragment arrives.
            if (this.FUAstate == FUA_STATE.FUA_NOT_PROCESS)
            {
                UTLLogger.D("FUA-ERR: startBit Not Found");
                return;
            }
            len = len - 2;
            if (this.nalBufferMax < this.nalLen + len)
            {
                this.nalBuffer = Arrays.copyOf(this.nalBuffer, this.nalLen + len + NALU_BUFFER_UNIT * 5);
                this.nalBufferMax = this.nalLen + len + NALU_BUFFER_UNIT * 5;
            }

            if (this.nalBuffer != null)
            {
                System.arraycopy(this.rtpPayload, 2, this.nalBuffer, this.nalLen, len);
                this.nalLen += len;
            }
            else
            {
                UTLLogger.D("realloc err");
            }
        }
    }

    /**
     * nal_unit is the receiver's shared buffer with nal_len valid bytes, fEnd is the RTP marker
     * bit, and user is always null when called from nalOut.
     */
    public interface naluInputDelegate
    {
        public int naluInput(byte[] nal_unit, int nal_len, boolean fEnd, Object user);
    }
}
