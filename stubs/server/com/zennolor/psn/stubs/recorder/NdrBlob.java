package com.zennolor.psn.stubs.recorder;

// Stand-in helper for the stand-in network recorder: builds the binary answer of
// camera.cgi?UID=..&POS=1 (recorded frames for playback) in the layout the SDK's parser reads
// (sdk/core/player/SVPullData: getHeaderFromPacketData, checkPlayError, getIntervalInfoNx,
// retrieveRecoderNX; SVCommonHelper.getSummerTime):
//
//   FF 15 (H.264) | header length (2, BE, counted from the start) | TLVs (tag 2, length 2
//   including these 4 bytes, value):
//     0x0007 time: epoch seconds (4) + zone direction (0 '+', 1 '-'), hours, minutes, summer time
//     0x000A hundredths of a second (2)
//     0x0005 codec (2): 3 = H.264
//     0x000C image exists (2): 1, or 0 for "no picture here / end of recording"
//     0x000D status (4): status1 (2 play, 3 reverse, 4 fast forward, 5 fast reverse, 6 pause or
//            frame step; SVPacketInfo.setStreamState), status2 (speed step), 0, 0
//     0x0006 data size (4): bytes of frame records
//     0x000B serial (8): bytes 4..7 = record number
//     0x0008 frame count (2)
//   then one record per frame: FF 07 | 00 68 | record size (4) = 104 + NAL bytes |
//   interval to the next frame in ms (4) | zeros up to +80 | zeros (8) | interval (4) | zeros up to
//   +104 (byte +49 = 0: first slice of the picture) | the frame's H.264 NAL units (Annex B),
//   and 4 closing zero bytes (the parser wants bytes after the last record).

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.TimeZone;

public final class NdrBlob {

    public static final int HEADER_BYTES_BEFORE_NAL = 104;

    /** One frame of a poll answer. */
    public static final class Frame {
        final long timeMillis;
        final int intervalMillis;
        final byte[] nal;

        public Frame(long timeMillis, int intervalMillis, byte[] nal) {
            this.timeMillis = timeMillis;
            this.intervalMillis = intervalMillis;
            this.nal = nal;
        }
    }

    private NdrBlob() {
    }

    public static byte[] build(long firstTimeMillis, boolean imageExists, int status1, int status2, int recordNo,
                               List<Frame> frames, TimeZone zone) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (Frame f : frames) {
            ByteBuffer r = ByteBuffer.allocate(HEADER_BYTES_BEFORE_NAL + f.nal.length);
            r.put((byte) 0xFF).put((byte) 0x07).putShort((short) HEADER_BYTES_BEFORE_NAL);
            r.putInt(HEADER_BYTES_BEFORE_NAL + f.nal.length);
            r.putInt(f.intervalMillis);
            r.position(88);
            r.putInt(f.intervalMillis);
            r.position(HEADER_BYTES_BEFORE_NAL);
            r.put(f.nal);
            records.write(r.array(), 0, r.capacity());
        }
        byte[] body = records.toByteArray();

        ByteBuffer h = ByteBuffer.allocate(128);
        h.put((byte) 0xFF).put((byte) 0x15).putShort((short) 0);
        int offset = zone.getOffset(firstTimeMillis);
        boolean summer = zone.inDaylightTime(new java.util.Date(firstTimeMillis));
        int std = offset - (summer ? zone.getDSTSavings() : 0);
        h.putShort((short) 0x0007).putShort((short) 12).putInt((int) Math.floorDiv(firstTimeMillis, 1000))
                .put((byte) (std < 0 ? 1 : 0)).put((byte) (Math.abs(std) / 3600000))
                .put((byte) (Math.abs(std) / 60000 % 60)).put((byte) (summer ? 1 : 0));
        h.putShort((short) 0x000A).putShort((short) 6).putShort((short) (Math.floorMod(firstTimeMillis, 1000) / 10));
        h.putShort((short) 0x0005).putShort((short) 6).putShort((short) 3);
        h.putShort((short) 0x000C).putShort((short) 6).putShort((short) (imageExists ? 1 : 0));
        h.putShort((short) 0x000D).putShort((short) 8).put((byte) status1).put((byte) status2).putShort((short) 0);
        h.putShort((short) 0x0006).putShort((short) 8).putInt(body.length);
        h.putShort((short) 0x000B).putShort((short) 12).putInt(0).putInt(recordNo);
        h.putShort((short) 0x0008).putShort((short) 6).putShort((short) frames.size());
        int headerLength = h.position();
        h.putShort(2, (short) headerLength);

        ByteArrayOutputStream out = new ByteArrayOutputStream(headerLength + body.length + 4);
        out.write(h.array(), 0, headerLength);
        out.write(body, 0, body.length);
        out.write(new byte[4], 0, 4);
        return out.toByteArray();
    }
}
