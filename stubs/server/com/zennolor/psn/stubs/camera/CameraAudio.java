// Stand-in for a network camera's audio output (part of CameraStub): audio?connect=start&mode=in
// streams G.711 mu-law (8 kHz, a 440 Hz tone) as parts "Content-Type: audio/g.711-64k",
// "Content-Length: N", blank line, then N bytes: one header byte (0: no extension block) and the
// samples of one interval, as the SDK's SVAudioHttpReceiver reads them. audio?connect=stop ends it.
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
        long n = 0;
        long t0 = System.currentTimeMillis();
        int part = 0;
        while (!cam.isClosed() && !stopped.contains(key)) {
            byte[] body = new byte[1 + samples];
            body[0] = 0;
            for (int i = 0; i < samples; i++, n++) {
                double v = Math.sin(2 * Math.PI * 440 * n / RATE) * 8000;
                body[1 + i] = linearToUlaw((int) v);
            }
            String head = "--myboundary\r\nContent-Type: audio/g.711-64k\r\nContent-Length: " + body.length + "\r\n\r\n";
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
}
