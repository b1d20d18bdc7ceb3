package com.zennolor.psn.stubs.recorder;

// Stand-in helper for the stand-in network recorder (no recorder can be had): a tiny H.264
// "encoder" that writes every picture as an IDR of I_PCM macroblocks (Baseline profile, CAVLC),
// i.e. raw YUV 4:2:0 samples inside a valid H.264 bitstream, so any decoder shows the picture
// exactly. Output is Annex B (00 00 00 01 start codes): SPS, PPS and one IDR slice per picture.
// Also renders the recorder's pictures (camera title + recorded time) with java.awt.

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class H264Pcm {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private H264Pcm() {
    }

    /** MSB-first bit writer with Exp-Golomb codes. */
    static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur;
        private int n;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((value >>> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
        }

        void ue(int v) {
            int x = v + 1;
            int len = 32 - Integer.numberOfLeadingZeros(x);
            u(len - 1, 0);
            u(len, x);
        }

        void se(int v) {
            ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        boolean aligned() {
            return n == 0;
        }

        void alignZero() {
            while (n != 0) {
                u(1, 0);
            }
        }

        void bytes(byte[] b, int off, int len) {
            if (n != 0) {
                throw new IllegalStateException("not aligned");
            }
            out.write(b, off, len);
        }

        /** rbsp_trailing_bits. */
        byte[] finish() {
            u(1, 1);
            alignZero();
            return out.toByteArray();
        }
    }

    /** Adds emulation prevention bytes and the start code + NAL header. */
    static void nal(ByteArrayOutputStream out, int nalHeader, byte[] rbsp) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(nalHeader);
        int zeros = 0;
        for (byte b : rbsp) {
            int v = b & 0xff;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
    }

    static byte[] sps(int width, int height) {
        Bits b = new Bits();
        b.u(8, 66);          // profile_idc: Baseline
        b.u(8, 0xC0);        // constraint_set0/1
        b.u(8, 30);          // level 3.0
        b.ue(0);             // seq_parameter_set_id
        b.ue(0);             // log2_max_frame_num_minus4
        b.ue(2);             // pic_order_cnt_type 2
        b.ue(1);             // max_num_ref_frames
        b.u(1, 0);           // gaps_in_frame_num_value_allowed_flag
        b.ue(width / 16 - 1);
        b.ue(height / 16 - 1);
        b.u(1, 1);           // frame_mbs_only_flag
        b.u(1, 1);           // direct_8x8_inference_flag
        b.u(1, 0);           // frame_cropping_flag
        b.u(1, 0);           // vui_parameters_present_flag
        return b.finish();
    }

    static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);             // pic_parameter_set_id
        b.ue(0);             // seq_parameter_set_id
        b.u(1, 0);           // entropy_coding_mode_flag (CAVLC)
        b.u(1, 0);           // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);             // num_slice_groups_minus1
        b.ue(0);             // num_ref_idx_l0_default_active_minus1
        b.ue(0);             // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);           // weighted_pred_flag
        b.u(2, 0);           // weighted_bipred_idc
        b.se(0);             // pic_init_qp_minus26
        b.se(0);             // pic_init_qs_minus26
        b.se(0);             // chroma_qp_index_offset
        b.u(1, 1);           // deblocking_filter_control_present_flag
        b.u(1, 0);           // constrained_intra_pred_flag
        b.u(1, 0);           // redundant_pic_cnt_present_flag
        return b.finish();
    }

    /** One IDR picture (SPS + PPS + slice) from planar YUV 4:2:0 samples. */
    public static byte[] encode(int width, int height, byte[] y, byte[] u, byte[] v, int idrPicId) {
        if (width % 16 != 0 || height % 16 != 0) {
            throw new IllegalArgumentException("size must be a multiple of 16");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(width * height * 3 / 2 + 1024);
        nal(out, 0x67, sps(width, height));
        nal(out, 0x68, pps());
        Bits b = new Bits();
        b.ue(0);             // first_mb_in_slice
        b.ue(7);             // slice_type: I (all slices)
        b.ue(0);             // pic_parameter_set_id
        b.u(4, 0);           // frame_num
        b.ue(idrPicId & 0xffff);
        b.u(1, 0);           // no_output_of_prior_pics_flag
        b.u(1, 0);           // long_term_reference_flag
        b.se(0);             // slice_qp_delta
        b.ue(1);             // disable_deblocking_filter_idc: off
        int mbw = width / 16;
        int mbh = height / 16;
        int cw = width / 2;
        byte[] mb = new byte[384];
        for (int my = 0; my < mbh; my++) {
            for (int mx = 0; mx < mbw; mx++) {
                b.ue(25);    // mb_type I_PCM
                b.alignZero();
                int k = 0;
                for (int r = 0; r < 16; r++) {
                    int row = (my * 16 + r) * width + mx * 16;
                    for (int c = 0; c < 16; c++) {
                        mb[k++] = nonZero(y[row + c]);
                    }
                }
                for (int r = 0; r < 8; r++) {
                    int row = (my * 8 + r) * cw + mx * 8;
                    for (int c = 0; c < 8; c++) {
                        mb[k++] = nonZero(u[row + c]);
                    }
                }
                for (int r = 0; r < 8; r++) {
                    int row = (my * 8 + r) * cw + mx * 8;
                    for (int c = 0; c < 8; c++) {
                        mb[k++] = nonZero(v[row + c]);
                    }
                }
                b.bytes(mb, 0, mb.length);
            }
        }
        nal(out, 0x65, b.finish());
        return out.toByteArray();
    }

    /** Early H.264 editions forbid PCM sample value 0. */
    private static byte nonZero(byte s) {
        return s == 0 ? 1 : s;
    }

    /** Encodes an RGB image (size a multiple of 16). */
    public static byte[] encode(BufferedImage img, int idrPicId) {
        int w = img.getWidth();
        int h = img.getHeight();
        byte[] y = new byte[w * h];
        byte[] u = new byte[w * h / 4];
        byte[] v = new byte[w * h / 4];
        int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < w * h; i++) {
            int p = rgb[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int bl = p & 0xff;
            y[i] = (byte) clip(((66 * r + 129 * g + 25 * bl + 128) >> 8) + 16);
        }
        for (int j = 0; j < h / 2; j++) {
            for (int i = 0; i < w / 2; i++) {
                int r = 0;
                int g = 0;
                int bl = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int p = rgb[(2 * j + dy) * w + 2 * i + dx];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        bl += p & 0xff;
                    }
                }
                r /= 4;
                g /= 4;
                bl /= 4;
                u[j * (w / 2) + i] = (byte) clip(((-38 * r - 74 * g + 112 * bl + 128) >> 8) + 128);
                v[j * (w / 2) + i] = (byte) clip(((112 * r - 94 * g - 18 * bl + 128) >> 8) + 128);
            }
        }
        return encode(w, h, y, u, v, idrPicId);
    }

    private static int clip(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }

    /** The picture the recorder shows for a camera at a recorded instant. */
    public static BufferedImage picture(int width, int height, Color bg, String title, long timeMillis, TimeZone zone) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, width, height);
        // a bar that moves with the recorded seconds, so consecutive pictures differ visibly
        long sec = timeMillis / 1000;
        g.setColor(Color.YELLOW);
        g.fillRect((int) (sec % 10) * width / 10, height - height / 8, width / 10, height / 8);
        g.setColor(Color.WHITE);
        int size = Math.max(10, height / 12);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");
        f.setTimeZone(zone);
        g.drawString(f.format(new Date(timeMillis)), size / 2, height / 2);
        if (title != null) {
            g.drawString(title, size / 2, height / 2 + size + 4);
        }
        g.dispose();
        return img;
    }
}
