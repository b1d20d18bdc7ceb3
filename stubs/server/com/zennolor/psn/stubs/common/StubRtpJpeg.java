// Stand-in plumbing: packs a baseline JPEG (as StubJpeg makes them) into RTP packets with the
// RFC 2435 JPEG payload (PT 26, Q=255 with the quantization tables in the first packet), for the
// RTSP servers of the camera / recorder stand-ins.
package com.zennolor.psn.stubs.common;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a baseline JPEG into RFC 2435 RTP packets. parse walks the marker segments and collects
 * the 8-bit quantization tables, the size and chroma type from SOF0, and the entropy-coded scan.
 * packetize cuts that scan into 1400-byte pieces, each behind a 12-byte RTP header and an 8-byte
 * JPEG header.
 */
public final class StubRtpJpeg {

    public static final int PT = 26;
    /** Payload bytes per packet (after the RTP and JPEG headers). */
    static final int MAX_DATA = 1400;

    private StubRtpJpeg() {
    }

    /** The parts of a baseline JPEG that RFC 2435 carries. */
    public static final class Parsed {
        public int width;
        public int height;
        /** 0: 4:2:2, 1: 4:2:0 */
        public int type;
        public byte[] luma = new byte[64];
        public byte[] chroma = new byte[64];
        public byte[] scan;
    }

    public static Parsed parse(byte[] j) {
        Parsed p = new Parsed();
        if ((j[0] & 0xff) != 0xff || (j[1] & 0xff) != 0xd8) {
            throw new IllegalArgumentException("not a JPEG");
        }
        int i = 2;
        while (i + 4 <= j.length) {
            if ((j[i] & 0xff) != 0xff) {
                throw new IllegalArgumentException("bad marker at " + i);
            }
            int m = j[i + 1] & 0xff;
            int len = (j[i + 2] & 0xff) << 8 | (j[i + 3] & 0xff);
            int seg = i + 4;
            if (m == 0xdb) {
                int k = seg;
                while (k < i + 2 + len) {
                    int pq = (j[k] & 0xf0) >> 4;
                    int id = j[k] & 0x0f;
                    if (pq != 0) {
                        throw new IllegalArgumentException("16-bit quantization table");
                    }
                    System.arraycopy(j, k + 1, id == 0 ? p.luma : p.chroma, 0, 64);
                    k += 65;
                }
            } else if (m == 0xc0) {
                p.height = (j[seg + 1] & 0xff) << 8 | (j[seg + 2] & 0xff);
                p.width = (j[seg + 3] & 0xff) << 8 | (j[seg + 4] & 0xff);
                int hv = j[seg + 7] & 0xff;
                p.type = (hv & 0x0f) == 2 ? 1 : 0;
            } else if (m == 0xda) {
                int start = i + 2 + len;
                int end = j.length;
                if (end >= 2 && (j[end - 2] & 0xff) == 0xff && (j[end - 1] & 0xff) == 0xd9) {
                    end -= 2;
                }
                p.scan = new byte[end - start];
                System.arraycopy(j, start, p.scan, 0, p.scan.length);
                return p;
            } else if (m == 0xc1 || m == 0xc2 || m == 0xdd) {
                // RFC 2435 can carry restart intervals through types 64 to 127 with a restart
                // marker header, but this code refuses DRI and non-baseline frames instead.
                throw new IllegalArgumentException("not baseline / has restart interval");
            }
            i += 2 + len;
        }
        throw new IllegalArgumentException("no scan");
    }

    /** RTP packets (12-byte header + RFC 2435 payload) for one frame; the last has the marker bit. */
    public static List<byte[]> packetize(byte[] jpeg, int firstSeq, int timestamp, int ssrc) {
        Parsed p = parse(jpeg);
        List<byte[]> out = new ArrayList<byte[]>();
        int off = 0;
        int seq = firstSeq;
        while (off < p.scan.length || off == 0) {
            int n = Math.min(MAX_DATA, p.scan.length - off);
            boolean last = off + n >= p.scan.length;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(0x80);
            b.write((last ? 0x80 : 0) | PT);
            b.write(seq >> 8);
            b.write(seq);
            b.write(timestamp >>> 24);
            b.write(timestamp >>> 16);
            b.write(timestamp >>> 8);
            b.write(timestamp);
            b.write(ssrc >>> 24);
            b.write(ssrc >>> 16);
            b.write(ssrc >>> 8);
            b.write(ssrc);
            b.write(0);
            b.write(off >> 16);
            b.write(off >> 8);
            b.write(off);
            b.write(p.type);
            b.write(255);
            b.write(p.width / 8);
            b.write(p.height / 8);
            if (off == 0) {
                b.write(0);
                b.write(0);
                b.write(0);
                b.write(128);
                b.write(p.luma, 0, 64);
                b.write(p.chroma, 0, 64);
            }
            b.write(p.scan, off, n);
            out.add(b.toByteArray());
            seq = (seq + 1) & 0xffff;
            off += n;
            if (n == 0) {
                break;
            }
        }
        return out;
    }
}
