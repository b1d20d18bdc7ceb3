/*
 * Turns a stream of RTP/JPEG packets into whole JPEG images. In pushPacket, the first fragment of
 * a frame stores the type, size, restart interval, quantization segment, extra markers and
 * metadata in the frame fields and empties the scan buffer. Each later fragment is appended only
 * if it continues that buffer exactly. On the marker bit, buildJpeg wraps the buffered scan data
 * in headers built from those fields, and the listener receives the result. The per-Q table cache
 * outlives frames. pushPacket is synchronized, so the listener runs while the lock is held.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;

import java.io.ByteArrayOutputStream;

/**
 * Joins the RTP packets of one JPEG frame (payload type 26, RFC 2435) into a complete JPEG file
 * and hands it to the listener.
 *
 * The RTP/JPEG payload carries only the scan data; the JPEG headers are rebuilt from the RTP/JPEG
 * header as RFC 2435 describes: quantization tables (from the Q factor, or sent in-band for Q of
 * 128 and above), the baseline frame header (type 0: 4:2:2, type 1: 4:2:0; types 64/65 add
 * restart markers), the standard Huffman tables and the scan header. Extra JPEG marker segments
 * sent in the RTP header extension (SVRtpPacketObject.jpegAddMarker) follow the start of image.
 *
 * A frame starts with fragment offset 0 and ends with the RTP marker bit. A frame with a missing
 * fragment is dropped, as is one whose RTP timestamp changes before its end.
 */
public class SVMJpegConstructor {
    private final String TAG = SVMJpegConstructor.class.getSimpleName();

    /**
     * Receives each completed frame: its metadata (from the RTP header extension of its first
     * packet) and the JPEG bytes.
     */
    public interface FragmentIsCompletedListener {
        /**
         * pushPacket catches and logs any exception thrown here, so a failing listener does not
         * stop later frames from being assembled.
         */
        void onFragmentIsCompleted(SVImageMetaData meta, byte[] frame) throws Exception;
    }

    /**
     * Null until set. While it is null, completed frames are still built but then discarded.
     */
    private FragmentIsCompletedListener listener;

    /**
     * Holds the concatenated scan data of the current frame. Its size is the offset that the next
     * fragment must carry, and it grows past 256 KiB when needed.
     */
    private final ByteArrayOutputStream scan = new ByteArrayOutputStream(256 * 1024);
    /**
     * True from an accepted first fragment until the marker bit or a drop. Only while it is true
     * does dropFrame log anything.
     */
    private boolean inFrame = false;
    /**
     * These frame fields are set from the first fragment only. Type, Q and size carried by later
     * fragments are read but not used, and buildJpeg reads these fields.
     */
    private long frameTimestamp;
    private int frameType;
    private int frameQ;
    private int frameWidth;
    private int frameHeight;
    private int restartInterval;
    private byte[] frameQTables;
    private byte[] frameAddMarker;
    private SVImageMetaData frameMeta;

    /** In-band tables kept per Q (128..254) for frames that leave them out. */
    private final byte[][] cachedQTables = new byte[128][];

    public void setFragmentIsCompletedListener(FragmentIsCompletedListener l) {
        this.listener = l;
    }

    /**
     * Adds one RTP packet of payload type 26.
     */
    public synchronized void pushPacket(SVRtpPacketObject pkt) {
        // A null packet is ignored without touching a frame in progress.
        if (pkt == null || pkt.rawPkt == null) {
            return;
        }
        byte[] raw = pkt.rawPkt;
        // Parsing starts after the RTP header length the packet reports. Bytes beyond pkt.maxSize
        // are not read.
        int pos = pkt.getHeaderLength();
        int end = Math.min(raw.length, pkt.maxSize);
        // Bit 0x20 of the first RTP byte is the padding flag. For example, end 1000 with a last
        // byte of 4 leaves end 996.
        if ((raw[0] & 0x20) != 0 && end > pos) {
            // RTP padding: the last byte counts the padding bytes
            end -= raw[end - 1] & 0xFF;
        }
        // Every RTP/JPEG packet needs the 8-byte main header. A shorter one also discards the
        // frame in progress.
        if (end - pos < 8) {
            dropFrame("short packet");
            return;
        }

        // RTP/JPEG main header
        int offset = ((raw[pos + 1] & 0xFF) << 16) | ((raw[pos + 2] & 0xFF) << 8) | (raw[pos + 3] & 0xFF);
        // The 24-bit fragment offset is in bytes 1 to 3; byte 0 is not read.
        int type = raw[pos + 4] & 0xFF;
        int q = raw[pos + 5] & 0xFF;
        // Width and height arrive in units of 8 pixels, so 80 and 60 give 640x480. The largest
        // value is 255 * 8 = 2040, and 0 makes buildJpeg drop the frame.
        int width = (raw[pos + 6] & 0xFF) * 8;
        int height = (raw[pos + 7] & 0xFF) * 8;
        pos += 8;

        int dri = 0;
        // Types 64 to 127 add a 4-byte restart header. Only its first 16 bits, the restart
        // interval, are used, and the other two bytes are skipped.
        if (type >= 64 && type <= 127) {
            if (end - pos < 4) {
                dropFrame("short restart header");
                return;
            }
            dri = ((raw[pos] & 0xFF) << 8) | (raw[pos + 1] & 0xFF);
            pos += 4;
        }

        // Offset 0 marks the first fragment. Only it carries the quantization table header, and
        // only it fixes the frame fields.
        if (offset == 0) {
            // first fragment: starts a new frame, dropping an unfinished one
            if (inFrame) {
                dropFrame("frame not finished");
            }
            byte[] qTables = null;
            // For Q of 128 and above, a 4-byte header precedes the tables: one unread byte, the
            // precision bits and a 16-bit length. A length of 0 means reuse the tables last sent
            // for the same Q.
            if (q >= 128) {
                if (end - pos < 4) {
                    dropFrame("short quantization table header");
                    return;
                }
                int precision = raw[pos + 1] & 0xFF;
                int qLen = ((raw[pos + 2] & 0xFF) << 8) | (raw[pos + 3] & 0xFF);
                pos += 4;
                // A length larger than the bytes left in this packet drops the frame rather than
                // reading past end.
                if (qLen > end - pos) {
                    dropFrame("short quantization tables");
                    return;
                }
                if (qLen > 0) {
                    qTables = dqtSegment(raw, pos, qLen, precision);
                    if (qTables == null) {
                        dropFrame("bad quantization tables");
                        return;
                    }
                    // Q of 255 is never cached, so Q 255 with a length of 0 finds no table and is
                    // dropped below.
                    if (q < 255) {
                        cachedQTables[q - 128] = qTables;
                    }
                } else if (q < 255) {
                    qTables = cachedQTables[q - 128];
                }
                pos += qLen;
                if (qTables == null) {
                    dropFrame("no quantization tables for Q=" + q);
                    return;
                }
            } else if (q >= 100) {
                // Q 100..127 are reserved
                dropFrame("reserved Q=" + q);
                return;
            } else {
                // Q 0 to 99 builds tables from the standard ones. Q 0 is scaled as if it were 1.
                qTables = standardDqtSegment(q);
            }

            // The restart variants map to their base type: 64 becomes 0 and 65 becomes 1. Any
            // other base, such as type 2 or 66, is dropped.
            int baseType = (type >= 64 && type <= 127) ? type - 64 : type;
            if (baseType != 0 && baseType != 1) {
                dropFrame("unsupported type " + type);
                return;
            }
            // Frame state is written only after every check has passed. A rejected first packet
            // therefore leaves inFrame false, as dropFrame already set it.
            inFrame = true;
            scan.reset();
            frameTimestamp = pkt.timeStamp;
            frameType = baseType;
            frameQ = q;
            frameWidth = width;
            frameHeight = height;
            restartInterval = dri;
            frameQTables = qTables;
            frameAddMarker = pkt.jpegAddMarker;
            frameMeta = new SVImageMetaData(pkt.isFisheyeImage, pkt.isReceiveSdrecStatus,
                    pkt.sdrecStatus1, pkt.sdrecStatus2, pkt.imageStyle);
            frameMeta.fisheyeInstallation = pkt.fisheyeInstallation;
        } else {
            // A continuation with no frame in progress is skipped silently, since there is nothing
            // to drop or log.
            if (!inFrame) {
                // the start of this frame was lost
                return;
            }
            // The offset must equal the bytes already collected. After two 1400-byte fragments,
            // the next offset must be 2800, and any loss or reordering breaks this.
            if (pkt.timeStamp != frameTimestamp || offset != scan.size()) {
                dropFrame("missing fragment");
                return;
            }
        }

        // Appends the payload after all headers. For a first fragment with in-band tables, that
        // means after the tables too.
        scan.write(raw, pos, end - pos);

        // The marker bit ends the frame. A packet at offset 0 with the marker set completes a
        // single-packet frame at once.
        if (pkt.marker == 1) {
            byte[] jpeg = buildJpeg();
            // State is cleared before the listener runs. A frame with no size is also closed here,
            // even though no image is delivered.
            inFrame = false;
            scan.reset();
            if (jpeg != null && listener != null) {
                try {
                    listener.onFragmentIsCompleted(frameMeta, jpeg);
                } catch (Exception e) {
                    SVLog.log(TAG, "listener failed: " + e);
                }
            }
        }
    }

    /**
     * Stray packets rejected while no frame is in progress clear the buffer without logging.
     */
    private void dropFrame(String why) {
        if (inFrame) {
            SVLog.log(TAG, "JPEG frame dropped: " + why);
        }
        inFrame = false;
        scan.reset();
    }

    private byte[] buildJpeg() {
        if (frameWidth == 0 || frameHeight == 0) {
            SVLog.log(TAG, "JPEG frame dropped: no size");
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(scan.size() + 1024);
        // SOI
        out.write(0xFF);
        out.write(0xD8);
        // Extra marker bytes go right after SOI, and only if they begin with 0xFF and hold more
        // than one byte; otherwise they are left out.
        if (frameAddMarker != null && frameAddMarker.length > 1 && (frameAddMarker[0] & 0xFF) == 0xFF) {
            out.write(frameAddMarker, 0, frameAddMarker.length);
        }
        // frameQTables already is a whole DQT segment, including marker and length.
        out.write(frameQTables, 0, frameQTables.length);
        // The DRI length of 4 counts the length field and the big-endian 16-bit interval.
        if (restartInterval != 0) {
            // DRI
            out.write(0xFF);
            out.write(0xDD);
            out.write(0);
            out.write(4);
            out.write(restartInterval >> 8);
            out.write(restartInterval & 0xFF);
        }
        // SOF0, baseline: Y with table 0, Cb and Cr with table 1
        out.write(0xFF);
        out.write(0xC0);
        // The SOF0 length of 17 is 2 (length) + 1 (precision) + 4 (height, width) + 1 (count) + 3
        // components of 3 bytes.
        out.write(0);
        out.write(17);
        out.write(8);
        out.write(frameHeight >> 8);
        out.write(frameHeight & 0xFF);
        out.write(frameWidth >> 8);
        out.write(frameWidth & 0xFF);
        out.write(3);
        out.write(0);
        // Component 0 is sampled 2x1 (0x21) for 4:2:2 or 2x2 (0x22) for 4:2:0. Components 1 and 2
        // use 1x1 with quantization table 1.
        out.write(frameType == 0 ? 0x21 : 0x22);
        out.write(0);
        out.write(1);
        out.write(0x11);
        out.write(1);
        out.write(2);
        out.write(0x11);
        out.write(1);
        // DHT
        writeHuffman(out, LUM_DC_CODELENS, LUM_DC_SYMBOLS, 0, 0);
        // The four DHT segments are DC and AC (class 0 and 1) for luminance (table 0) and
        // chrominance (table 1), matching the table numbers in SOS.
        writeHuffman(out, LUM_AC_CODELENS, LUM_AC_SYMBOLS, 0, 1);
        writeHuffman(out, CHM_DC_CODELENS, CHM_DC_SYMBOLS, 1, 0);
        writeHuffman(out, CHM_AC_CODELENS, CHM_AC_SYMBOLS, 1, 1);
        // SOS
        out.write(0xFF);
        // The SOS length of 12 is 2 + 1 + 3 components of 2 bytes + 3 bytes for the spectral range
        // 0 to 63 and approximation 0, as baseline requires.
        out.write(0xDA);
        out.write(0);
        out.write(12);
        out.write(3);
        out.write(0);
        out.write(0x00);
        out.write(1);
        out.write(0x11);
        out.write(2);
        out.write(0x11);
        out.write(0);
        out.write(63);
        out.write(0);
        byte[] data = scan.toByteArray();
        out.write(data, 0, data.length);
        int n = data.length;
        // EOI is added only when the scan data does not already end in FF D9, so it never appears
        // twice.
        if (n < 2 || (data[n - 2] & 0xFF) != 0xFF || (data[n - 1] & 0xFF) != 0xD9) {
            // EOI
            out.write(0xFF);
            out.write(0xD9);
        }
        return out.toByteArray();
    }

    /**
     * A DQT segment from in-band tables: 64 bytes per 8-bit table, 128 per 16-bit table (bit i
     * of precision set for table i). A single table serves luminance and chrominance.
     */
    private static byte[] dqtSegment(byte[] raw, int pos, int len, int precision) {
        // At most two tables are read, each prefixed by a byte with precision in the high nibble
        // and table number in the low nibble. With precision 1 and length 192, table 0 takes 128
        // bytes and table 1 takes 64; bytes after two tables are ignored.
        ByteArrayOutputStream tables = new ByteArrayOutputStream(2 * 129);
        int p = pos;
        int endPos = pos + len;
        int count = 0;
        while (count < 2 && p < endPos) {
            int tableLen = ((precision >> count) & 1) != 0 ? 128 : 64;
            // A table that would run past the given length makes the whole segment invalid.
            if (p + tableLen > endPos) {
                return null;
            }
            tables.write((tableLen == 128 ? 0x10 : 0x00) | count);
            tables.write(raw, p, tableLen);
            p += tableLen;
            count++;
        }
        if (count == 0) {
            return null;
        }
        byte[] t = tables.toByteArray();
        if (count == 1) {
            // the chrominance components use table 1 too
            byte[] both = new byte[t.length * 2];
            System.arraycopy(t, 0, both, 0, t.length);
            System.arraycopy(t, 0, both, t.length, t.length);
            // The copy keeps the precision nibble but is renumbered as table 1.
            both[t.length] = (byte) ((t[0] & 0xF0) | 1);
            t = both;
        }
        return segment(0xDB, t);
    }

    /**
     * The DQT segment for Q 1..99: the tables of JPEG Annex K scaled as RFC 2435 Appendix A does,
     * written in zigzag order.
     */
    static byte[] standardDqtSegment(int q) {
        int factor = q;
        if (q < 1) {
            factor = 1;
        }
        if (q > 99) {
            factor = 99;
        }
        // Q below 50 gives 5000/Q, otherwise 200 - 2Q. So Q 50 gives 100 (the tables unchanged), Q
        // 75 gives 50 and Q 10 gives 500.
        int scale = (q < 50) ? 5000 / factor : 200 - factor * 2;
        // Two 65-byte bodies, each an 8-bit precision/table byte followed by 64 values in zigzag
        // order.
        byte[] t = new byte[2 * 65];
        t[0] = 0;
        t[65] = 1;
        for (int i = 0; i < 64; i++) {
            int natural = ZIGZAG[i];
            // Rounds to nearest and then clamps to 1..255. For example, luma 16 at Q 75 gives (16
            // * 50 + 50) / 100 = 8.
            int lq = (LUMA_QUANTIZER[natural] * scale + 50) / 100;
            int cq = (CHROMA_QUANTIZER[natural] * scale + 50) / 100;
            t[1 + i] = (byte) Math.max(1, Math.min(255, lq));
            t[66 + i] = (byte) Math.max(1, Math.min(255, cq));
        }
        return segment(0xDB, t);
    }

    /**
     * The length field counts itself and the body but not the marker, so a 130-byte body gets
     * length 132.
     */
    private static byte[] segment(int marker, byte[] body) {
        byte[] s = new byte[4 + body.length];
        s[0] = (byte) 0xFF;
        s[1] = (byte) marker;
        s[2] = (byte) ((body.length + 2) >> 8);
        s[3] = (byte) (body.length + 2);
        System.arraycopy(body, 0, s, 4, body.length);
        return s;
    }

    private static void writeHuffman(ByteArrayOutputStream out, byte[] codelens, byte[] symbols,
                                     int tableNo, int tableClass) {
        // Length covers the length field, the class/number byte, the 16 code counts and the
        // symbols. Luminance DC with 12 symbols gives 31.
        int len = 2 + 1 + codelens.length + symbols.length;
        out.write(0xFF);
        out.write(0xC4);
        out.write(len >> 8);
        out.write(len & 0xFF);
        out.write((tableClass << 4) | tableNo);
        out.write(codelens, 0, codelens.length);
        out.write(symbols, 0, symbols.length);
    }

    /** Natural (row-major) index of each zigzag position. */
    private static final int[] ZIGZAG = {
            0, 1, 8, 16, 9, 2, 3, 10,
            17, 24, 32, 25, 18, 11, 4, 5,
            12, 19, 26, 33, 40, 48, 41, 34,
            27, 20, 13, 6, 7, 14, 21, 28,
            35, 42, 49, 56, 57, 50, 43, 36,
            29, 22, 15, 23, 30, 37, 44, 51,
            58, 59, 52, 45, 38, 31, 39, 46,
            53, 60, 61, 54, 47, 55, 62, 63
    };

    /** JPEG Table K.1, natural order. */
    private static final int[] LUMA_QUANTIZER = {
            16, 11, 10, 16, 24, 40, 51, 61,
            12, 12, 14, 19, 26, 58, 60, 55,
            14, 13, 16, 24, 40, 57, 69, 56,
            14, 17, 22, 29, 51, 87, 80, 62,
            18, 22, 37, 56, 68, 109, 103, 77,
            24, 35, 55, 64, 81, 104, 113, 92,
            49, 64, 78, 87, 103, 121, 120, 101,
            72, 92, 95, 98, 112, 100, 103, 99
    };

    /** JPEG Table K.2, natural order. */
    private static final int[] CHROMA_QUANTIZER = {
            17, 18, 24, 47, 99, 99, 99, 99,
            18, 21, 26, 66, 99, 99, 99, 99,
            24, 26, 56, 99, 99, 99, 99, 99,
            47, 66, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99
    };

    // JPEG Tables K.3 to K.6 (standard Huffman tables), as RFC 2435 Appendix B lists them
    private static final byte[] LUM_DC_CODELENS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] LUM_DC_SYMBOLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /**
     * Each code-length array counts the codes of length 1 to 16, and its sum equals its symbol
     * count: 12 for each DC table and 162 for each AC table.
     */
    private static final byte[] LUM_AC_CODELENS = {0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d};
    private static final byte[] LUM_AC_SYMBOLS = bytes(
            0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12,
            0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
            0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08,
            0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
            0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16,
            0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
            0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39,
            0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
            0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59,
            0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
            0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79,
            0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
            0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98,
            0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
            0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6,
            0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
            0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4,
            0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
            0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea,
            0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
            0xf9, 0xfa);
    private static final byte[] CHM_DC_CODELENS = {0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0};
    private static final byte[] CHM_DC_SYMBOLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final byte[] CHM_AC_CODELENS = {0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77};
    private static final byte[] CHM_AC_SYMBOLS = bytes(
            0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21,
            0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
            0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91,
            0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
            0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34,
            0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
            0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38,
            0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
            0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58,
            0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
            0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78,
            0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
            0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96,
            0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
            0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4,
            0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
            0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2,
            0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
            0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9,
            0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
            0xf9, 0xfa);

    /**
     * Narrows each int to a byte, so values 0x80 to 0xFF can be written in the tables without
     * casts.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }
}
