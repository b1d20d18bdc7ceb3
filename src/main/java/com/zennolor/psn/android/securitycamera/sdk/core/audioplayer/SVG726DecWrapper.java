package com.zennolor.psn.android.securitycamera.sdk.core.audioplayer;

/**
 * G.726 (ITU-T G.726 ADPCM, 16/24/32/40 kbit/s) and G.711 (u-law/A-law) decoding to 16-bit linear
 * PCM, as SVAudioDecoder calls it: one decoder at a time, set up by initDecoder, released by
 * dealloc.
 *
 * initDecoder takes the G.711 law (SVAudioDecoder.G726_DEC_ULAW or G726_DEC_ALAW), used by
 * g711decode, and the G.726 rate as bits per code word (2 = 16 kbit/s, 3 = 24, 4 = 32, 5 = 40;
 * 0 when only G.711 is decoded). The G.726 state persists from packet to packet, as the codec
 * requires, until dealloc or the next initDecoder.
 *
 * G.726 code words are unpacked as RFC 3551 packs them for RTP: the first code word in the least
 * significant bits of the first byte.
 */
public class SVG726DecWrapper {

    public static final short LAW_ULAW = 0;
    public static final short LAW_ALAW = 1;

    private static boolean initialized = false;
    private static short law = LAW_ULAW;
    private static int bits = 0;
    private static G726State state = null;

    /**
     * Sets up a decoder.
     *
     * @param decLaw      G.711 law: 0 u-law, 1 A-law
     * @param rate        G.726 bits per code word (2..5), or 0 when no G.726 is decoded
     * @param samples     samples per packet (each decode call is sized by its output array)
     * @return false for an unknown law or rate
     */
    public static synchronized boolean initDecoder(short decLaw, short rate, int samples) {
        initialized = false;
        state = null;
        if (decLaw != LAW_ULAW && decLaw != LAW_ALAW) {
            return false;
        }
        if (rate != 0 && (rate < 2 || rate > 5)) {
            return false;
        }
        law = decLaw;
        bits = rate;
        if (bits != 0) {
            state = new G726State();
        }
        initialized = true;
        return true;
    }

    /**
     * Releases the decoder; a later decode fails until initDecoder runs again.
     */
    public static synchronized void dealloc() {
        initialized = false;
        state = null;
        bits = 0;
    }

    /**
     * Decodes G.726 code words into out. At most out.length samples are written; samples past the
     * end of the input are left as they are.
     *
     * @param data G.726 data
     * @param size number of bytes of data to use
     * @param out  16-bit linear PCM
     * @return false when no G.726 decoder is set up or the arguments are unusable
     */
    public static synchronized boolean g726decode(byte[] data, short size, short[] out) {
        if (!initialized || state == null || data == null || out == null || size < 0) {
            return false;
        }
        int len = Math.min(size, data.length);
        int mask = (1 << bits) - 1;
        int acc = 0;
        int accBits = 0;
        int pos = 0;
        int n = 0;
        while (n < out.length) {
            if (accBits < bits) {
                if (pos >= len) {
                    break;
                }
                acc |= (data[pos++] & 0xFF) << accBits;
                accBits += 8;
            }
            int code = acc & mask;
            acc >>>= bits;
            accBits -= bits;
            out[n++] = (short) state.decode(code, bits);
        }
        return true;
    }

    /**
     * Decodes G.711 bytes (law given to initDecoder) into out, one sample per byte.
     *
     * @return false when no decoder is set up or the arguments are unusable
     */
    public static synchronized boolean g711decode(byte[] data, short size, short[] out) {
        if (!initialized || data == null || out == null || size < 0) {
            return false;
        }
        int len = Math.min(Math.min(size, data.length), out.length);
        for (int i = 0; i < len; i++) {
            out[i] = (law == LAW_ALAW) ? alaw2linear(data[i]) : ulaw2linear(data[i]);
        }
        return true;
    }

    /**
     * G.711 u-law to 16-bit linear (ITU-T G.711, bias 0x84).
     */
    public static short ulaw2linear(byte ulaw) {
        int u = ~ulaw & 0xFF;
        int t = ((u & 0x0F) << 3) + 0x84;
        t <<= (u & 0x70) >> 4;
        return (short) (((u & 0x80) != 0) ? (0x84 - t) : (t - 0x84));
    }

    /**
     * G.711 A-law to 16-bit linear (ITU-T G.711, even bits inverted).
     */
    public static short alaw2linear(byte alaw) {
        int a = (alaw & 0xFF) ^ 0x55;
        int t = (a & 0x0F) << 4;
        int seg = (a & 0x70) >> 4;
        switch (seg) {
            case 0:
                t += 8;
                break;
            case 1:
                t += 0x108;
                break;
            default:
                t += 0x108;
                t <<= seg - 1;
                break;
        }
        return (short) (((a & 0x80) != 0) ? t : -t);
    }

    /**
     * The state of one G.726 decoder, with the adaptive quantizer, the adaptive predictor and
     * the tone/transition detector of ITU-T G.726 (block names of the Recommendation in the
     * comments).
     */
    private static final class G726State {
        // Reconstruction levels (DQLN), scale factor multipliers (W, times 32) and FI, by code word
        static final int[] DQLN_16 = {116, 365, 365, 116};
        static final int[] WI_16 = {-704, 14048, 14048, -704};
        static final int[] FI_16 = {0x000, 0xE00, 0xE00, 0x000};

        static final int[] DQLN_24 = {-2048, 135, 273, 373, 373, 273, 135, -2048};
        static final int[] WI_24 = {-128, 960, 4384, 18624, 18624, 4384, 960, -128};
        static final int[] FI_24 = {0, 0x200, 0x400, 0xE00, 0xE00, 0x400, 0x200, 0};

        static final int[] DQLN_32 = {-2048, 4, 135, 213, 273, 323, 373, 425,
                425, 373, 323, 273, 213, 135, 4, -2048};
        static final int[] WI_32 = {-384, 576, 1312, 2048, 3584, 6336, 11360, 35904,
                35904, 11360, 6336, 3584, 2048, 1312, 576, -384};
        static final int[] FI_32 = {0, 0, 0, 0x200, 0x200, 0x200, 0x600, 0xE00,
                0xE00, 0x600, 0x200, 0x200, 0x200, 0, 0, 0};

        static final int[] DQLN_40 = {-2048, -66, 28, 104, 169, 224, 274, 318,
                358, 395, 429, 459, 488, 514, 539, 566,
                566, 539, 514, 488, 459, 429, 395, 358,
                318, 274, 224, 169, 104, 28, -66, -2048};
        static final int[] WI_40 = {448, 448, 768, 1248, 1280, 1312, 1856, 3200,
                4512, 5728, 7008, 8960, 11456, 14080, 16928, 22272,
                22272, 16928, 14080, 11456, 8960, 7008, 5728, 4512,
                3200, 1856, 1312, 1280, 1248, 768, 448, 448};
        static final int[] FI_40 = {0, 0, 0, 0, 0, 0x200, 0x200, 0x200,
                0x200, 0x200, 0x400, 0x600, 0x800, 0xA00, 0xC00, 0xC00,
                0xC00, 0xC00, 0xA00, 0x800, 0x600, 0x400, 0x200, 0x200,
                0x200, 0x200, 0x200, 0, 0, 0, 0, 0};

        int yl = 34816;   // locked (steady state) scale factor
        int yu = 544;     // unlocked scale factor
        int dms = 0;      // short term average of F
        int dml = 0;      // long term average of F
        int ap = 0;       // speed control
        final int[] a = new int[2];   // pole predictor coefficients
        final int[] b = new int[6];   // zero predictor coefficients
        final int[] pk = new int[2];  // signs of previous partial reconstructed signals
        final int[] dq = {32, 32, 32, 32, 32, 32};  // previous quantized differences (float form)
        final int[] sr = {32, 32};    // previous reconstructed signals (float form)
        int td = 0;       // tone detect

        /**
         * Decodes one code word of the given size (bits) to a 16-bit linear sample.
         */
        int decode(int code, int size) {
            int[] dqln;
            int[] wi;
            int[] fi;
            int signBit;
            switch (size) {
                case 2:
                    dqln = DQLN_16; wi = WI_16; fi = FI_16; signBit = 0x02;
                    break;
                case 3:
                    dqln = DQLN_24; wi = WI_24; fi = FI_24; signBit = 0x04;
                    break;
                case 5:
                    dqln = DQLN_40; wi = WI_40; fi = FI_40; signBit = 0x10;
                    break;
                default:
                    dqln = DQLN_32; wi = WI_32; fi = FI_32; signBit = 0x08;
                    break;
            }
            code &= (1 << size) - 1;
            // The Recommendation's values are 16-bit; the casts keep its wrap-around.
            int sezi = (short) predictorZero();
            int sez = (short) (sezi >> 1);
            int sei = (short) (sezi + predictorPole());
            int se = (short) (sei >> 1);             // signal estimate
            int y = stepSize();                      // quantizer scale factor
            int dqv = reconstruct((code & signBit) != 0, dqln[code], y);
            int srv = (short) ((dqv < 0) ? (se - (dqv & 0x7FFF)) : (se + dqv));   // reconstructed signal
            int dqsez = (short) (srv - se + sez);
            update(size, y, wi[code], fi[code], dqv, srv, dqsez);
            // sr is 14-bit; scale to 16 bits
            int out = srv << 2;
            if (out > 32767) {
                out = 32767;
            } else if (out < -32768) {
                out = -32768;
            }
            return out;
        }

        /** Index of the first power of two greater than val (0..15). */
        private static int quanPow2(int val) {
            int i;
            for (i = 0; i < 15; i++) {
                if (val < (1 << i)) {
                    break;
                }
            }
            return i;
        }

        /** FMULT: multiplies a predictor coefficient by a value in the float form. */
        private static int fmult(int an, int srn) {
            int anmag = (an > 0) ? an : ((-an) & 0x1FFF);
            int anexp = quanPow2(anmag) - 6;
            int anmant = (anmag == 0) ? 32 : (anexp >= 0) ? (anmag >> anexp) : (anmag << -anexp);
            int wanexp = anexp + ((srn >> 6) & 0xF) - 13;
            int wanmant = (anmant * (srn & 0x3F) + 0x30) >> 4;
            int retval = (wanexp >= 0) ? ((wanmant << wanexp) & 0x7FFF) : (wanmant >> -wanexp);
            return ((an ^ srn) < 0) ? -retval : retval;
        }

        private int predictorZero() {
            int sezi = fmult(b[0] >> 2, dq[0]);
            for (int i = 1; i < 6; i++) {
                sezi += fmult(b[i] >> 2, dq[i]);
            }
            return sezi;
        }

        private int predictorPole() {
            return fmult(a[1] >> 2, sr[1]) + fmult(a[0] >> 2, sr[0]);
        }

        /** MIX: the scale factor from yu and yl weighted by ap. */
        private int stepSize() {
            if (ap >= 256) {
                return yu;
            }
            int y = yl >> 6;
            int dif = yu - y;
            int al = ap >> 2;
            if (dif > 0) {
                y += (dif * al) >> 6;
            } else if (dif < 0) {
                y += (dif * al + 0x3F) >> 6;
            }
            return y;
        }

        /** ADDA + ANTILOG: the quantized difference signal. */
        private static int reconstruct(boolean sign, int dqln, int y) {
            int dql = dqln + (y >> 2);
            if (dql < 0) {
                return sign ? -0x8000 : 0;
            }
            int dex = (dql >> 7) & 15;
            int dqt = 128 + (dql & 127);
            int dqv = (dqt << 7) >> (14 - dex);
            return sign ? (dqv - 0x8000) : dqv;
        }

        private void update(int codeSize, int y, int wi, int fi, int dqv, int srv, int dqsez) {
            int pk0 = (dqsez < 0) ? 1 : 0;
            int mag = dqv & 0x7FFF;

            // TRANS
            int ylint = yl >> 15;
            int ylfrac = (yl >> 10) & 0x1F;
            int thr1 = (32 + ylfrac) << ylint;
            int thr2 = (ylint > 9) ? (31 << 10) : thr1;
            int dqthr = (thr2 + (thr2 >> 1)) >> 1;
            int tr;
            if (td == 0) {
                tr = 0;
            } else if (mag <= dqthr) {
                tr = 0;
            } else {
                tr = 1;
            }

            // FUNCTW, FILTD, LIMB
            yu = y + ((wi - y) >> 5);
            if (yu < 544) {
                yu = 544;
            } else if (yu > 5120) {
                yu = 5120;
            }
            // FILTE
            yl += yu + ((-yl) >> 6);

            int a2p = 0;
            if (tr == 1) {
                a[0] = 0;
                a[1] = 0;
                for (int i = 0; i < 6; i++) {
                    b[i] = 0;
                }
            } else {
                int pks1 = pk0 ^ pk[0];
                // UPA2
                a2p = a[1] - (a[1] >> 7);
                if (dqsez != 0) {
                    int fa1 = (pks1 != 0) ? a[0] : -a[0];
                    if (fa1 < -8191) {
                        a2p -= 0x100;
                    } else if (fa1 > 8191) {
                        a2p += 0xFF;
                    } else {
                        a2p += fa1 >> 5;
                    }
                    if ((pk0 ^ pk[1]) != 0) {
                        // LIMC
                        if (a2p <= -12160) {
                            a2p = -12288;
                        } else if (a2p >= 12416) {
                            a2p = 12288;
                        } else {
                            a2p -= 0x80;
                        }
                    } else if (a2p <= -12416) {
                        a2p = -12288;
                    } else if (a2p >= 12160) {
                        a2p = 12288;
                    } else {
                        a2p += 0x80;
                    }
                }
                a[1] = a2p;

                // UPA1
                a[0] -= a[0] >> 8;
                if (dqsez != 0) {
                    if (pks1 == 0) {
                        a[0] += 192;
                    } else {
                        a[0] -= 192;
                    }
                }
                // LIMD
                int a1ul = 15360 - a2p;
                if (a[0] < -a1ul) {
                    a[0] = -a1ul;
                } else if (a[0] > a1ul) {
                    a[0] = a1ul;
                }

                // UPB
                for (int i = 0; i < 6; i++) {
                    if (codeSize == 5) {
                        b[i] -= b[i] >> 9;
                    } else {
                        b[i] -= b[i] >> 8;
                    }
                    if ((dqv & 0x7FFF) != 0) {
                        if ((dqv ^ dq[i]) >= 0) {
                            b[i] += 128;
                        } else {
                            b[i] -= 128;
                        }
                    }
                }
            }

            for (int i = 5; i > 0; i--) {
                dq[i] = dq[i - 1];
            }
            // FLOAT A
            if (mag == 0) {
                dq[0] = (dqv >= 0) ? 0x20 : -992;   // 0xFC20 as a signed 16-bit value
            } else {
                int exp = quanPow2(mag);
                dq[0] = (dqv >= 0)
                        ? (exp << 6) + ((mag << 6) >> exp)
                        : (exp << 6) + ((mag << 6) >> exp) - 0x400;
            }

            sr[1] = sr[0];
            // FLOAT B
            if (srv == 0) {
                sr[0] = 0x20;
            } else if (srv > 0) {
                int exp = quanPow2(srv);
                sr[0] = (exp << 6) + ((srv << 6) >> exp);
            } else if (srv > -32768) {
                int m = -srv;
                int exp = quanPow2(m);
                sr[0] = (exp << 6) + ((m << 6) >> exp) - 0x400;
            } else {
                sr[0] = -992;
            }

            // DELAY A
            pk[1] = pk[0];
            pk[0] = pk0;

            // TONE
            if (tr == 1) {
                td = 0;
            } else if (a2p < -11776) {
                td = 1;
            } else {
                td = 0;
            }

            // FILTA, FILTB, SUBTC, FILTC
            dms += (fi - dms) >> 5;
            dml += ((fi << 2) - dml) >> 7;
            if (tr == 1) {
                ap = 256;
            } else if (y < 1536) {
                ap += (0x200 - ap) >> 4;
            } else if (td == 1) {
                ap += (0x200 - ap) >> 4;
            } else if (Math.abs((dms << 2) - dml) >= (dml >> 3)) {
                ap += (0x200 - ap) >> 4;
            } else {
                ap += (-ap) >> 4;
            }
        }
    }
}
