/*
 * Encodes a test picture with ImageIO, extracts its scan data and quantization tables, and splits
 * the scan into RTP/JPEG packets. It pushes those packets into an SVMJpegConstructor whose
 * listener collects finished frames in `frames`. The rebuilt frame is compared with the original
 * by decoded pixels. The three tests cover tables sent in-band, tables derived from Q 50, and a
 * frame with a lost fragment followed by a complete one.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * RTP/JPEG (RFC 2435) fragments built from a JPEG encoded here are joined back into a JPEG that
 * decodes to the same pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVMJpegConstructorTest {
    /**
     * Multiples of 16 so that 4:2:0 MCUs tile the image: 64x48 is 4 by 3 MCUs. The headers carry
     * W/8 = 8 and H/8 = 6.
     */
    private static final int W = 64;
    private static final int H = 48;

    /**
     * JUnit creates a new test instance for each test, so this list starts empty every time.
     */
    private final List<byte[]> frames = new ArrayList<>();

    private SVMJpegConstructor constructor() {
        SVMJpegConstructor c = new SVMJpegConstructor();
        c.setFragmentIsCompletedListener((meta, frame) -> frames.add(frame));
        return c;
    }

    /** A 4:2:0 baseline JPEG with the standard Huffman tables; quality 0.5 gives the Annex K tables. */
    private static byte[] encode(float quality) throws Exception {
        // Several colour regions plus an oval, so the scan holds real detail rather than a flat
        // block.
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, W / 2, H);
        g.setColor(Color.BLUE);
        g.fillRect(W / 2, 0, W / 2, H / 2);
        g.setColor(Color.YELLOW);
        g.fillOval(10, 10, 40, 30);
        g.dispose();
        // Takes the first JPEG writer ImageIO offers.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam p = writer.getDefaultWriteParam();
        p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        p.setCompressionQuality(quality);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(img, null, null), p);
        }
        writer.dispose();
        return out.toByteArray();
    }

    /**
     * Compares decoded ARGB pixels rather than bytes, since the rebuilt file's headers need not
     * match the original's.
     */
    private static int[] pixels(byte[] jpeg) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
        assertNotNull("not a decodable JPEG", img);
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /** Finds a marker segment (FF xx) and returns the offset of its length field. */
    private static int find(byte[] jpeg, int marker) {
        // Starts after the 2-byte SOI and hops from segment to segment using each length field.
        // For example, FF DB 00 43 at i moves i forward by 2 + 0x43 = 69.
        int i = 2;
        while (i + 4 <= jpeg.length) {
            int m = jpeg[i + 1] & 0xFF;
            int len = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            if (m == marker) {
                return i + 2;
            }
            i += 2 + len;
        }
        throw new AssertionError("marker not found: " + Integer.toHexString(marker));
    }

    private static byte[] scanData(byte[] jpeg) {
        int sos = find(jpeg, 0xDA);
        // The SOS length counts its own 2 bytes, so the scan starts at the length field plus that
        // length.
        int start = sos + (((jpeg[sos] & 0xFF) << 8) | (jpeg[sos + 1] & 0xFF));
        // Drops the last 2 bytes, which are taken to be the EOI marker.
        return java.util.Arrays.copyOfRange(jpeg, start, jpeg.length - 2);   // without EOI
    }

    /** The two 8-bit tables of the DQT segment(s), in file (zigzag) order. */
    private static byte[] qTables(byte[] jpeg) {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        int i = 2;
        // Stops at SOS, so only header segments are searched.
        while (i + 4 <= jpeg.length && (jpeg[i + 1] & 0xFF) != 0xDA) {
            int len = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            if ((jpeg[i + 1] & 0xFF) == 0xDB) {
                // Each 8-bit table is a 1-byte precision/id followed by 64 values, 65 bytes in
                // all; the id byte is skipped. A DQT holding two tables has length 2 + 2*65 = 132.
                for (int p = i + 4; p < i + 2 + len; p += 65) {
                    t.write(jpeg, p + 1, 64);
                }
            }
            i += 2 + len;
        }
        return t.toByteArray();
    }

    /** RTP packets (PT 26) carrying the scan in pieces of at most chunk bytes. */
    private static List<byte[]> packetize(byte[] scan, int q, byte[] tables, int chunk, long ts, int seq0) {
        List<byte[]> pkts = new ArrayList<>();
        // The sequence number rises by one per packet. The timestamp stays the same across all
        // packets of one frame.
        for (int off = 0, seq = seq0; off < scan.length; off += chunk, seq++) {
            int n = Math.min(chunk, scan.length - off);
            // Only the packet that reaches the end of the scan gets the marker bit.
            boolean last = off + n >= scan.length;
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            // 0x80 means RTP version 2 with no padding, no extension and no CSRCs.
            p.write(0x80);
            p.write((last ? 0x80 : 0) | 26);
            // `write` keeps the low 8 bits, so these two bytes are the low 16 bits of `seq`.
            p.write(seq >> 8);
            p.write(seq);
            // The 32-bit timestamp is written big-endian.
            for (int s = 24; s >= 0; s -= 8) {
                p.write((int) (ts >> s));
            }
            p.write(new byte[]{0, 0, 0, 1}, 0, 4);    // SSRC
            p.write(0);                                // type-specific
            // The 24-bit fragment offset is the byte position of this piece within the scan.
            p.write(off >> 16);
            p.write(off >> 8);
            p.write(off);
            p.write(1);                                // type 1: 4:2:0
            p.write(q);
            p.write(W / 8);
            p.write(H / 8);
            // The quantization table header (MBZ, precision, 16-bit length) goes only in the first
            // packet, and only when Q is 128 or above.
            if (off == 0 && q >= 128) {
                p.write(0);
                p.write(0);                            // 8-bit tables
                p.write(tables.length >> 8);
                p.write(tables.length);
                p.write(tables, 0, tables.length);
            }
            p.write(scan, off, n);
            pkts.add(p.toByteArray());
        }
        return pkts;
    }

    @Test
    public void joinsFragmentsWithInBandTablesIntoTheSameImage() throws Exception {
        byte[] jpeg = encode(0.9f);
        SVMJpegConstructor c = constructor();
        // Q 255 sends the quality-0.9 tables in-band, 128 bytes for two tables, with the scan in
        // 300-byte pieces.
        for (byte[] pkt : packetize(scanData(jpeg), 255, qTables(jpeg), 300, 9000, 1)) {
            c.pushPacket(new SVRtpPacketObject(pkt));
        }
        assertEquals(1, frames.size());
        assertArrayEquals(pixels(jpeg), pixels(frames.get(0)));
    }

    @Test
    public void rebuildsTheTablesOfQFactor50() throws Exception {
        byte[] jpeg = encode(0.5f);
        SVMJpegConstructor c = constructor();
        // No tables are sent, so the pixels match only if the tables the constructor derives from
        // Q 50 equal the ones ImageIO used.
        for (byte[] pkt : packetize(scanData(jpeg), 50, null, 500, 9000, 1)) {
            c.pushPacket(new SVRtpPacketObject(pkt));
        }
        assertEquals(1, frames.size());
        assertArrayEquals(pixels(jpeg), pixels(frames.get(0)));
    }

    @Test
    public void dropsAFrameWithALostFragmentAndKeepsTheNext() throws Exception {
        byte[] jpeg = encode(0.5f);
        byte[] scan = scanData(jpeg);
        SVMJpegConstructor c = constructor();
        // Removing the second packet leaves a gap from offset 200 to 400, so this frame must not
        // complete.
        List<byte[]> first = packetize(scan, 50, null, 200, 1000, 1);
        first.remove(1);
        for (byte[] pkt : first) {
            c.pushPacket(new SVRtpPacketObject(pkt));
        }
        assertEquals(0, frames.size());
        // A new timestamp and sequence numbers starting at 20 make this a separate, complete
        // frame, so exactly one frame is expected.
        for (byte[] pkt : packetize(scan, 50, null, 200, 4000, 20)) {
            c.pushPacket(new SVRtpPacketObject(pkt));
        }
        assertEquals(1, frames.size());
        assertArrayEquals(pixels(jpeg), pixels(frames.get(0)));
    }
}
