/*
 * Builds a single-track MP4 in memory from Annex B H.264 pictures. nals splits each picture at its
 * start codes, and write keeps the first SPS and PPS for avcC and turns the other NAL units into
 * length-prefixed samples. It writes ftyp, then one mdat chunk, then moov, whose tables describe
 * that chunk.
 */
package com.zennolor.psn.stubs.recorder;

// Stand-in helper for the stand-in network recorder: writes the MP4 files its httpdl.cgi download
// hands out (ISO base media file: ftyp, mdat, moov with one H.264 'avc1' video track), from
// Annex B pictures as H264Pcm makes them.

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Mp4Writer {

    private Mp4Writer() {
    }

    /** NAL units of an Annex B stream, without start codes. */
    static List<byte[]> nals(byte[] annexB) {
        List<byte[]> out = new ArrayList<>();
        int i = 0;
        int start = -1;
        while (i + 3 <= annexB.length) {
            boolean sc3 = annexB[i] == 0 && annexB[i + 1] == 0 && annexB[i + 2] == 1;
            if (sc3) {
                if (start >= 0) {
                    int end = i;
                    while (end > start && annexB[end - 1] == 0) {
                        end--;
                    }
                    out.add(java.util.Arrays.copyOfRange(annexB, start, end));
                }
                i += 3;
                start = i;
            } else {
                i++;
            }
        }
        if (start >= 0 && start < annexB.length) {
            out.add(java.util.Arrays.copyOfRange(annexB, start, annexB.length));
        }
        return out;
    }

    private static final class Box {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Box u8(int v) {
            b.write(v);
            return this;
        }

        Box u16(int v) {
            b.write(v >>> 8);
            b.write(v);
            return this;
        }

        Box u32(long v) {
            b.write((int) (v >>> 24));
            b.write((int) (v >>> 16));
            b.write((int) (v >>> 8));
            b.write((int) v);
            return this;
        }

        Box bytes(byte[] x) {
            b.write(x, 0, x.length);
            return this;
        }

        Box zeros(int n) {
            return bytes(new byte[n]);
        }

        Box str(String s) {
            return bytes(s.getBytes(StandardCharsets.ISO_8859_1));
        }

        Box matrix() {
            return u32(0x00010000).u32(0).u32(0).u32(0).u32(0x00010000).u32(0).u32(0).u32(0).u32(0x40000000);
        }

        byte[] box(String type) {
            byte[] body = b.toByteArray();
            Box o = new Box();
            o.u32(8 + body.length).str(type).bytes(body);
            return o.b.toByteArray();
        }
    }

    private static byte[] full(String type, int version, int flags, Box body) {
        Box o = new Box();
        o.u32(((long) version << 24) | flags).bytes(body.b.toByteArray());
        return o.box(type);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            o.write(p, 0, p.length);
        }
        return o.toByteArray();
    }

    /** pictures: Annex B access units (SPS/PPS taken from the first), each lasting frameMillis. */
    public static byte[] write(int width, int height, List<byte[]> pictures, int frameMillis) {
        byte[] sps = null;
        byte[] pps = null;
        List<byte[]> samples = new ArrayList<>();
        for (byte[] p : pictures) {
            Box s = new Box();
            for (byte[] nal : nals(p)) {
                int type = nal[0] & 0x1f;
                if (type == 7) {
                    sps = sps == null ? nal : sps;
                } else if (type == 8) {
                    pps = pps == null ? nal : pps;
                } else {
                    s.u32(nal.length).bytes(nal);
                }
            }
            samples.add(s.b.toByteArray());
        }
        if (sps == null || pps == null) {
            throw new IllegalArgumentException("no SPS/PPS");
        }
        int n = samples.size();
        long duration = (long) n * frameMillis;

        byte[] ftyp = new Box().str("isom").u32(512).str("isom").str("iso2").str("avc1").str("mp41").box("ftyp");
        Box mdatBody = new Box();
        for (byte[] s : samples) {
            mdatBody.bytes(s);
        }
        byte[] mdat = mdatBody.box("mdat");
        // The single chunk begins right after ftyp and the 8-byte mdat header, because mdat is
        // written directly after ftyp.
        long chunkOffset = ftyp.length + 8;

        byte[] mvhd = full("mvhd", 0, 0, new Box().u32(0).u32(0).u32(1000).u32(duration).u32(0x00010000).u16(0x0100)
                .zeros(10).matrix().zeros(24).u32(2));
        byte[] tkhd = full("tkhd", 0, 3, new Box().u32(0).u32(0).u32(1).u32(0).u32(duration).zeros(8).u16(0).u16(0)
                .u16(0).u16(0).matrix().u32((long) width << 16).u32((long) height << 16));
        byte[] mdhd = full("mdhd", 0, 0, new Box().u32(0).u32(0).u32(1000).u32(duration).u16(0x55C4).u16(0));
        byte[] hdlr = full("hdlr", 0, 0, new Box().u32(0).str("vide").zeros(12).str("VideoHandler").u8(0));
        byte[] vmhd = full("vmhd", 0, 1, new Box().u16(0).u16(0).u16(0).u16(0));
        byte[] dref = full("dref", 0, 0, new Box().u32(1).bytes(full("url ", 0, 1, new Box())));
        byte[] dinf = new Box().bytes(dref).box("dinf");
        // Profile, compatibility and level are the three SPS bytes after its NAL header. 0xFF
        // declares 4-byte NAL lengths, which match the u32 sample prefixes, and 0xE1 declares one
        // SPS.
        byte[] avcC = new Box().u8(1).u8(sps[1] & 0xff).u8(sps[2] & 0xff).u8(sps[3] & 0xff).u8(0xFF).u8(0xE1)
                .u16(sps.length).bytes(sps).u8(1).u16(pps.length).bytes(pps).box("avcC");
        byte[] avc1 = new Box().zeros(6).u16(1).u16(0).u16(0).zeros(12).u16(width).u16(height).u32(0x00480000)
                .u32(0x00480000).u32(0).u16(1).zeros(32).u16(0x0018).u16(0xFFFF).bytes(avcC).box("avc1");
        byte[] stsd = full("stsd", 0, 0, new Box().u32(1).bytes(avc1));
        byte[] stts = full("stts", 0, 0, new Box().u32(1).u32(n).u32(frameMillis));
        byte[] stsc = full("stsc", 0, 0, new Box().u32(1).u32(1).u32(n).u32(1));
        Box sizes = new Box().u32(0).u32(n);
        for (byte[] s : samples) {
            sizes.u32(s.length);
        }
        byte[] stsz = full("stsz", 0, 0, sizes);
        byte[] stco = full("stco", 0, 0, new Box().u32(1).u32(chunkOffset));
        byte[] stbl = new Box().bytes(concat(stsd, stts, stsc, stsz, stco)).box("stbl");
        byte[] minf = new Box().bytes(concat(vmhd, dinf, stbl)).box("minf");
        byte[] mdia = new Box().bytes(concat(mdhd, hdlr, minf)).box("mdia");
        byte[] trak = new Box().bytes(concat(tkhd, mdia)).box("trak");
        byte[] moov = new Box().bytes(concat(mvhd, trak)).box("moov");
        return concat(ftyp, mdat, moov);
    }
}
