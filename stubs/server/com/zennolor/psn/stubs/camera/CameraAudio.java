// Stand-in for a network camera's audio output (part of CameraStub): audio?connect=start&mode=in
// streams G.726 at 32 kbit/s (8 kHz, a 440 Hz tone, ADPCM encoded here as it is sent) as parts
// "Content-Type: audio/g.726-32k", "Content-Length: N", blank line, then N bytes: one header byte
// (0: no extension block) and the code words of one interval, two to a byte, the first in the low
// four bits (RFC 3551 packing), as the SDK's SVAudioHttpReceiver reads them and its decoder unpacks
// them. audio?connect=stop ends it. The RTSP audio track (CameraRtsp) is G.711 mu-law instead.
package com.zennolor.psn.stubs.camera;

import com.zennolor.psn.stubs.common.StubHttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CameraAudio {

    /** Milliseconds of audio per part (getuid's aInterval). */
    static final int INTERVAL_MS = 40;
    static final int RATE = 8000;
    /** Frequency of the tone the camera "hears". */
    static final int TONE_HZ = 440;
    /** G.726 bit rate in kbit/s (getuid's aBitrate): 4 bits per sample. */
    static final int G726_KBPS = 32;

    private static final Set<String> stopped = ConcurrentHashMap.newKeySet();

    private CameraAudio() {
    }

    static void handle(CameraStub cam, StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String uid = req.param("UID");
        if ("stop".equals(req.param("connect"))) {
            if (uid != null) {
                stopped.add(cam.getPort() + "/" + uid);
            }
            res.text("OK\n");
            return;
        }
        if (!"start".equals(req.param("connect"))) {
            res.send(400, "text/plain", "connect=start|stop\n");
            return;
        }
        if (uid != null && !cam.liveUids.contains(uid)) {
            res.send(403, "text/plain", "unknown UID\n");
            return;
        }
        String key = cam.getPort() + "/" + uid;
        OutputStream out = res.stream(200, "multipart/x-mixed-replace; boundary=myboundary");
        int samples = RATE * INTERVAL_MS / 1000;
        G726Encoder encoder = new G726Encoder();
        long n = 0;
        long t0 = System.currentTimeMillis();
        int part = 0;
        while (!cam.isClosed() && !stopped.contains(key)) {
            byte[] body = new byte[1 + samples / 2];
            body[0] = 0;
            for (int i = 0; i < samples; i++, n++) {
                int code = encoder.encode(toneSample(n));
                body[1 + i / 2] |= (byte) ((i % 2 == 0) ? code : code << 4);
            }
            String head = "--myboundary\r\nContent-Type: audio/g.726-" + G726_KBPS + "k\r\nContent-Length: "
                    + body.length + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            part++;
            long wait = t0 + (long) part * INTERVAL_MS - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Sample n of the tone, 16-bit linear. */
    static int toneSample(long n) {
        return (int) (Math.sin(2 * Math.PI * TONE_HZ * n / RATE) * 8000);
    }

    /** ITU-T G.711 mu-law encoding of a 16-bit linear sample. */
    static byte linearToUlaw(int sample) {
        final int bias = 0x84;
        final int clip = 32635;
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) {
            sample = -sample;
        }
        if (sample > clip) {
            sample = clip;
        }
        sample += bias;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    /**
     * ITU-T G.726 ADPCM encoder at 32 kbit/s (4-bit code words): the adaptive quantizer, the
     * adaptive predictor and the tone/transition detector of the Recommendation (its block names
     * in the comments). The decoder runs the same state from the code words alone.
     */
    static final class G726Encoder {
        // QUAN decision levels, reconstruction levels (DQLN), scale factor multipliers (W) and FI
        private static final int[] QTAB = {-124, 80, 178, 246, 300, 349, 400};
        private static final int[] DQLN = {-2048, 4, 135, 213, 273, 323, 373, 425,
                425, 373, 323, 273, 213, 135, 4, -2048};
        private static final int[] WI = {-12, 18, 41, 64, 112, 198, 355, 1122,
                1122, 355, 198, 112, 64, 41, 18, -12};
        private static final int[] FI = {0, 0, 0, 0x200, 0x200, 0x200, 0x600, 0xE00,
                0xE00, 0x600, 0x200, 0x200, 0x200, 0, 0, 0};

        private int yl = 34816;
        private int yu = 544;
        private int dms;
        private int dml;
        private int ap;
        private final int[] a = new int[2];
        private final int[] b = new int[6];
        private final int[] pk = new int[2];
        private final int[] dq = {32, 32, 32, 32, 32, 32};
        private final int[] sr = {32, 32};
        private int td;

        /** Encodes one 16-bit linear sample to a 4-bit code word. */
        int encode(int sample) {
            int sl = sample >> 2;                                    // 14-bit range
            int sezi = (short) predictorZero();
            int sez = (short) (sezi >> 1);
            int se = (short) ((short) (sezi + predictorPole()) >> 1); // signal estimate
            int d = (short) (sl - se);                               // difference
            int y = stepSize();
            int code = quantize(d, y);
            int dqv = reconstruct((code & 8) != 0, DQLN[code], y);
            int srv = (short) ((dqv < 0) ? se - (dqv & 0x7FFF) : se + dqv);
            int dqsez = (short) (srv + sez - se);
            update(y, WI[code] << 5, FI[code], dqv, srv, dqsez);
            return code;
        }

        private static int quanPow2(int val) {
            int i = 0;
            while (i < 15 && val >= (1 << i)) {
                i++;
            }
            return i;
        }

        private static int fmult(int an, int srn) {
            int anmag = (an > 0) ? an : ((-an) & 0x1FFF);
            int anexp = quanPow2(anmag) - 6;
            int anmant = (anmag == 0) ? 32 : (anexp >= 0) ? (anmag >> anexp) : (anmag << -anexp);
            int wanexp = anexp + ((srn >> 6) & 0xF) - 13;
            int wanmant = (anmant * (srn & 0x3F) + 0x30) >> 4;
            int r = (wanexp >= 0) ? ((wanmant << wanexp) & 0x7FFF) : (wanmant >> -wanexp);
            return ((an ^ srn) < 0) ? -r : r;
        }

        private int predictorZero() {
            int s = 0;
            for (int i = 0; i < 6; i++) {
                s += fmult(b[i] >> 2, dq[i]);
            }
            return s;
        }

        private int predictorPole() {
            return fmult(a[1] >> 2, sr[1]) + fmult(a[0] >> 2, sr[0]);
        }

        /** MIX */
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

        /** LOG, SUBTB, QUAN */
        private static int quantize(int d, int y) {
            int dqm = Math.abs(d);
            int exp = quanPow2(dqm >> 1);
            int mant = ((dqm << 7) >> exp) & 0x7F;
            int dln = (short) ((exp << 7) + mant - (y >> 2));
            int i = 0;
            while (i < QTAB.length && dln >= QTAB[i]) {
                i++;
            }
            if (d < 0) {
                return 15 - i;
            }
            return (i == 0) ? 15 : i;
        }

        /** ADDA, ANTILOG */
        private static int reconstruct(boolean sign, int dqln, int y) {
            int dql = dqln + (y >> 2);
            if (dql < 0) {
                return sign ? -0x8000 : 0;
            }
            int dex = (dql >> 7) & 15;
            int dqt = 128 + (dql & 127);
            int v = (dqt << 7) >> (14 - dex);
            return sign ? v - 0x8000 : v;
        }

        private void update(int y, int wi, int fi, int dqv, int srv, int dqsez) {
            int pk0 = (dqsez < 0) ? 1 : 0;
            int mag = dqv & 0x7FFF;
            // TRANS
            int ylint = yl >> 15;
            int ylfrac = (yl >> 10) & 0x1F;
            int thr1 = (32 + ylfrac) << ylint;
            int thr2 = (ylint > 9) ? 31 << 10 : thr1;
            int dqthr = (thr2 + (thr2 >> 1)) >> 1;
            int tr = (td != 0 && mag > dqthr) ? 1 : 0;
            // FUNCTW, FILTD, LIMB, FILTE
            yu = Math.max(544, Math.min(5120, y + ((wi - y) >> 5)));
            yl += yu + ((-yl) >> 6);

            int a2p = 0;
            if (tr == 1) {
                a[0] = 0;
                a[1] = 0;
                java.util.Arrays.fill(b, 0);
            } else {
                int pks1 = pk0 ^ pk[0];
                // UPA2, LIMC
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
                        a2p = (a2p <= -12160) ? -12288 : (a2p >= 12416) ? 12288 : a2p - 0x80;
                    } else {
                        a2p = (a2p <= -12416) ? -12288 : (a2p >= 12160) ? 12288 : a2p + 0x80;
                    }
                }
                a[1] = a2p;
                // UPA1, LIMD
                a[0] -= a[0] >> 8;
                if (dqsez != 0) {
                    a[0] += (pks1 == 0) ? 192 : -192;
                }
                int a1ul = 15360 - a2p;
                a[0] = Math.max(-a1ul, Math.min(a1ul, a[0]));
                // UPB
                for (int i = 0; i < 6; i++) {
                    b[i] -= b[i] >> 8;
                    if (mag != 0) {
                        b[i] += ((dqv ^ dq[i]) >= 0) ? 128 : -128;
                    }
                }
            }
            // FLOAT A
            System.arraycopy(dq, 0, dq, 1, 5);
            if (mag == 0) {
                dq[0] = (dqv >= 0) ? 0x20 : -992;
            } else {
                int exp = quanPow2(mag);
                dq[0] = (exp << 6) + ((mag << 6) >> exp) - ((dqv >= 0) ? 0 : 0x400);
            }
            // FLOAT B
            sr[1] = sr[0];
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
            // DELAY A, TONE
            pk[1] = pk[0];
            pk[0] = pk0;
            td = (tr == 0 && a2p < -11776) ? 1 : 0;
            // FILTA, FILTB, SUBTC, FILTC
            dms += (fi - dms) >> 5;
            dml += ((fi << 2) - dml) >> 7;
            if (tr == 1) {
                ap = 256;
            } else if (y < 1536 || td == 1 || Math.abs((dms << 2) - dml) >= (dml >> 3)) {
                ap += (0x200 - ap) >> 4;
            } else {
                ap += (-ap) >> 4;
            }
        }
    }
}
