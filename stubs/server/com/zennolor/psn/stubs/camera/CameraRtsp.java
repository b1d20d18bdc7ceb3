// Stand-in for a network camera's RTSP server tunnelled in HTTP (part of CameraStub), Apple style
// as the SDK's SVIoHttp / SVRtspCommandWriter use it: a GET carrying x-sessioncookie opens the
// long-lived down stream (RTSP replies and '$'-interleaved RTP go there), and POSTs with the same
// cookie carry the Base64 RTSP requests (one short POST per request, or one long POST in ONVIF
// mode). A GET without a cookie is answered at once and ends. Standard RTSP 1.0: OPTIONS,
// DESCRIBE, SETUP, PLAY, PAUSE, GET_PARAMETER, TEARDOWN. /MediaInput/... is live video: H.264
// over RTP (PT 98, pictures coded by the recorder stand-in's I_PCM encoder; the SDK's camera
// H.264 live takes only PT 98), or JPEG over RTP (RFC 2435, PT 26) when the path names "jpeg"
// (the ONVIF JPEG profile), with a G.711 mu-law audio track (PT 0, trackID=2); /Storage/...
// plays the SD recording named by PLAY's "Range: clock=" as H.264. H.264 packets carry the
// header extension the SDK reads (frame time 0x0011/0x0012, live SD recording status 0x001E, and
// 0x0026 on the encrypted pictures of a recording put on the card with a password).
// Reply header order suits the SDK's SD reader, which takes Content-Base from line 4 and
// Content-Length from line 6 of DESCRIBE, and Session from line 4 of SETUP.
package com.zennolor.psn.stubs.camera;

import com.zennolor.psn.stubs.common.StubHttpServer;
import com.zennolor.psn.stubs.common.StubRtpJpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

final class CameraRtsp {

    private final CameraStub cam;
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Random random = new Random();
    /** Every RTSP request received ("METHOD url"), for tests. */
    final List<String> requests = new CopyOnWriteArrayList<String>();

    CameraRtsp(CameraStub cam) {
        this.cam = cam;
    }

    void close() {
        for (Session s : sessions.values()) {
            s.end();
        }
    }

    /** One tunnel: the GET's output stream, keyed by x-sessioncookie. */
    final class Session {
        final String cookie;
        final String path;
        final OutputStream down;
        final CountDownLatch ended = new CountDownLatch(1);
        volatile String rtspSession;
        volatile int channel;
        /** Interleaved channel of the audio track (PCMU), or -1 when not set up. */
        volatile int audioChannel = -1;
        volatile Thread sender;
        volatile boolean storage;
        /** Live JPEG (PT 26) when the path names jpeg, else live H.264 (PT 98). */
        volatile boolean jpeg;
        volatile Date playFrom;

        Session(String cookie, String path, OutputStream down) {
            this.cookie = cookie;
            this.path = path;
            this.down = down;
        }

        synchronized void write(byte[] b) throws IOException {
            down.write(b);
            down.flush();
        }

        void end() {
            stopSender();
            ended.countDown();
        }

        void stopSender() {
            Thread t = sender;
            sender = null;
            if (t != null) {
                t.interrupt();
            }
        }
    }

    void handleHttp(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String cookie = req.header("x-sessioncookie");
        boolean authorized = cam.auth.check(req);
        if (!authorized && (req.header("Authorization") != null || cookie == null || "POST".equals(req.method)
                && !sessions.containsKey(cookie))) {
            cam.auth.challenge(res);
            return;
        }
        if ("GET".equals(req.method)) {
            if (cookie == null) {
                // the SDK's connect GET: it waits for this response to end
                res.send(200, "application/x-rtsp-tunnelled", new byte[0], "Cache-Control: no-cache");
                return;
            }
            // known before its reply goes out: the client POSTs its first request as soon as it reads the reply
            Session s = new Session(cookie, req.path, res.out);
            sessions.put(cookie, s);
            try {
                res.stream(200, "application/x-rtsp-tunnelled", "Cache-Control: no-cache", "Pragma: no-cache");
                s.ended.await();
            } catch (InterruptedException ignored) {
            } finally {
                s.stopSender();
                sessions.remove(cookie, s);
            }
            return;
        }
        if ("POST".equals(req.method)) {
            Session s = cookie == null ? null : sessions.get(cookie);
            if (s == null) {
                res.send(404, "text/plain", "no tunnel for this x-sessioncookie\n");
                return;
            }
            readPostBody(req, s);
            if (!res.isCommitted()) {
                res.send(200, "application/x-rtsp-tunnelled", new byte[0]);
            }
            return;
        }
        res.send(400, "text/plain", "GET or POST\n");
    }

    /**
     * Reads Base64 from the POST body (up to Content-Length, or until the client stops sending a
     * long ONVIF-mode body), decoding 4-character groups one by one so requests whose Base64 was
     * padded separately still decode, and runs each complete RTSP request.
     */
    private void readPostBody(StubHttpServer.Request req, Session s) throws IOException {
        String cl = req.header("Content-Length");
        int remaining = cl == null ? 0 : CameraStub.intParam(cl);
        boolean shortPost = remaining > 0 && remaining < 0x7fff;
        InputStream in = req.in;
        StringBuilder quad = new StringBuilder();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int c;
        while (remaining > 0 && (c = in.read()) != -1) {
            remaining--;
            if (Character.isWhitespace(c)) {
                continue;
            }
            quad.append((char) c);
            if (quad.length() == 4) {
                try {
                    text.write(Base64.getDecoder().decode(quad.toString()));
                } catch (IllegalArgumentException ignored) {
                }
                quad.setLength(0);
                String t = new String(text.toByteArray(), StandardCharsets.ISO_8859_1);
                int end = t.indexOf("\r\n\r\n");
                if (end >= 0) {
                    text.reset();
                    byte[] rest = t.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
                    text.write(rest, 0, rest.length);
                    rtsp(s, t.substring(0, end));
                }
            }
            if (shortPost && remaining == 0) {
                break;
            }
        }
    }

    private void rtsp(Session s, String request) throws IOException {
        String[] lines = request.split("\r\n");
        String[] first = lines[0].split(" ");
        String method = first[0];
        String url = first.length > 1 ? first[1] : "";
        requests.add(method + " " + url);
        Map<String, String> h = new LinkedHashMap<String, String>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                h.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        String cseq = h.containsKey("cseq") ? h.get("cseq") : "0";
        String date = "Date: " + httpDate();
        StringBuilder r = new StringBuilder();
        switch (method) {
            case "OPTIONS":
                if (cam.options.sdBusy && s.path.startsWith("/Storage")) {
                    r.append("RTSP/1.0 503 Service Unavailable\r\nCSeq: ").append(cseq).append("\r\n\r\n");
                    break;
                }
                r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\n").append(date).append("\r\n")
                        .append("Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, GET_PARAMETER, TEARDOWN\r\n\r\n");
                break;
            case "DESCRIBE": {
                s.storage = s.path.startsWith("/Storage") || url.contains("Storage");
                s.jpeg = !s.storage && (s.path.contains("jpeg") || url.contains("jpeg"));
                String base = "rtsp://127.0.0.1:" + cam.getPort() + pathOf(url, s.path);
                if (!base.endsWith("/")) {
                    base += "/";
                }
                String media = !s.jpeg ? "m=video 0 RTP/AVP 98\r\na=rtpmap:98 H264/90000\r\n"
                        + "a=fmtp:98 packetization-mode=1\r\n"
                        : "m=video 0 RTP/AVP 26\r\na=rtpmap:26 JPEG/90000\r\n";
                String audio = s.storage ? "" : "m=audio 0 RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\na=control:trackID=2\r\n";
                String sdp = "v=0\r\no=- " + System.currentTimeMillis() / 1000 + " 1 IN IP4 127.0.0.1\r\n"
                        + "s=" + cam.getName() + "\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\n"
                        + media + "a=control:trackID=1\r\n" + audio;
                byte[] body = sdp.getBytes(StandardCharsets.ISO_8859_1);
                r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\n").append(date).append("\r\n")
                        .append("Content-Type: application/sdp\r\n")
                        .append("Content-Base: ").append(base).append("\r\n")
                        .append("Cache-Control: no-cache\r\n")
                        .append("Content-Length: ").append(body.length).append("\r\n\r\n").append(sdp);
                break;
            }
            case "SETUP": {
                String transport = h.containsKey("transport") ? h.get("transport") : "RTP/AVP/TCP;unicast;interleaved=0-1";
                int ch = 0;
                int at = transport.indexOf("interleaved=");
                if (at >= 0) {
                    String v = transport.substring(at + 12).split("[-;]")[0];
                    ch = CameraStub.intParam(v);
                } else {
                    transport = transport + ";interleaved=0-1";
                }
                if (url.contains("trackID=2")) {
                    s.audioChannel = ch;
                } else {
                    s.channel = ch;
                }
                if (s.rtspSession == null) {
                    s.rtspSession = String.valueOf(10000000 + random.nextInt(89999999));
                }
                r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\n").append(date).append("\r\n")
                        .append("Transport: ").append(transport).append("\r\n")
                        .append("Session: ").append(s.rtspSession).append(";timeout=60\r\n\r\n");
                break;
            }
            case "PLAY": {
                if (!sessionOk(s, h)) {
                    r.append(notFound(cseq, date));
                    break;
                }
                String range = h.get("range");
                s.playFrom = null;
                if (range != null && range.startsWith("clock=")) {
                    s.playFrom = CameraSd.parseUtc(range.substring(6).split("-")[0]);
                }
                r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\n").append(date).append("\r\n")
                        .append("Session: ").append(s.rtspSession).append("\r\n")
                        .append("Range: ").append(range == null ? "npt=0.000-" : range).append("\r\n\r\n");
                s.write(r.toString().getBytes(StandardCharsets.ISO_8859_1));
                startSender(s);
                return;
            }
            case "PAUSE":
                s.stopSender();
                r.append(ok(cseq, date, s));
                break;
            case "GET_PARAMETER":
                r.append(ok(cseq, date, s));
                break;
            case "TEARDOWN":
                s.stopSender();
                r.append(ok(cseq, date, s));
                s.write(r.toString().getBytes(StandardCharsets.ISO_8859_1));
                s.end();
                return;
            default:
                r.append("RTSP/1.0 405 Method Not Allowed\r\nCSeq: ").append(cseq).append("\r\n\r\n");
                break;
        }
        s.write(r.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static boolean sessionOk(Session s, Map<String, String> h) {
        String id = h.get("session");
        return s.rtspSession != null && id != null && id.split(";")[0].trim().equals(s.rtspSession);
    }

    private static String ok(String cseq, String date, Session s) {
        return "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n" + date + "\r\nSession: " + s.rtspSession + "\r\n\r\n";
    }

    private static String notFound(String cseq, String date) {
        return "RTSP/1.0 454 Session Not Found\r\nCSeq: " + cseq + "\r\n" + date + "\r\n\r\n";
    }

    private static String pathOf(String url, String fallback) {
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            int slash = url.indexOf('/', scheme + 3);
            return slash < 0 ? fallback : url.substring(slash);
        }
        if (url.startsWith("/")) {
            return url;
        }
        return url.isEmpty() || "*".equals(url) ? fallback : "/" + url;
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    /** Starts the sender: JPEG (PT 26) for live, H.264 (PT 98) for an SD recording, 5 fps. */
    private void startSender(final Session s) {
        s.stopSender();
        if (s.storage) {
            startSdSender(s);
            return;
        }
        Thread t = new Thread(() -> {
            int seq = random.nextInt(0x10000);
            int ssrc = random.nextInt();
            int aseq = random.nextInt(0x10000);
            int assrc = random.nextInt();
            long samples = 0;
            long t0 = System.currentTimeMillis();
            try {
                int idr = 0;
                while (s.sender == Thread.currentThread() && !cam.isClosed()) {
                    long now = System.currentTimeMillis();
                    int ts = (int) ((now - t0) * 90);
                    if (s.jpeg) {
                        byte[] jpeg = cam.liveFrame(640, 480, "rtsp");
                        for (byte[] pkt : StubRtpJpeg.packetize(jpeg, seq, ts, ssrc)) {
                            s.write(interleaved(s.channel, pkt));
                            seq = (seq + 1) & 0xffff;
                        }
                    } else {
                        byte[] annexB = com.zennolor.psn.stubs.recorder.H264Pcm.encode(
                                cam.livePicture(640, 480, "rtsp"), idr++ & 0xffff);
                        int status = cam.sdStatus();
                        List<byte[]> nals = nalUnits(annexB);
                        for (int n = 0; n < nals.size(); n++) {
                            for (byte[] pkt : h264Packets(nals.get(n), n == nals.size() - 1, seq, ts, ssrc, now, status, 1400)) {
                                s.write(interleaved(s.channel, pkt));
                                seq = (seq + 1) & 0xffff;
                            }
                        }
                    }
                    // 200 ms of G.711 mu-law (a 440 Hz tone) in five 40 ms packets
                    for (int i = 0; s.audioChannel >= 0 && i < 5; i++) {
                        int n = CameraAudio.RATE * CameraAudio.INTERVAL_MS / 1000;
                        byte[] pkt = new byte[12 + n];
                        pkt[0] = (byte) 0x80;
                        pkt[1] = (byte) (i == 0 ? 0x80 : 0);   // PT 0, marker on a talk-spurt start
                        pkt[2] = (byte) (aseq >> 8);
                        pkt[3] = (byte) aseq;
                        for (int k = 0; k < 4; k++) {
                            pkt[4 + k] = (byte) (samples >>> (24 - 8 * k));
                            pkt[8 + k] = (byte) (assrc >>> (24 - 8 * k));
                        }
                        for (int k = 0; k < n; k++, samples++) {
                            pkt[12 + k] = CameraAudio.linearToUlaw(
                                    (int) (Math.sin(2 * Math.PI * 440 * samples / CameraAudio.RATE) * 8000));
                        }
                        s.write(interleaved(s.audioChannel, pkt));
                        aseq = (aseq + 1) & 0xffff;
                    }
                    Thread.sleep(200);
                }
            } catch (InterruptedException | IOException e) {
                // stopped, or the client went away
            }
        }, "camera-stub-rtp");
        t.setDaemon(true);
        s.sender = t;
        t.start();
    }

    static byte[] interleaved(int channel, byte[] pkt) {
        byte[] frame = new byte[4 + pkt.length];
        frame[0] = '$';
        frame[1] = (byte) channel;
        frame[2] = (byte) (pkt.length >> 8);
        frame[3] = (byte) pkt.length;
        System.arraycopy(pkt, 0, frame, 4, pkt.length);
        return frame;
    }

    /**
     * SD playback: from PLAY's "Range: clock=" start (within, or the next, recording) to the
     * recording's end, 5 pictures a second as H.264 IDRs (the recorder stand-in's I_PCM encoder),
     * RTP PT 98 (single NAL units, FU-A above Options.sdPacketSize bytes), each packet with the
     * header extension the SDK reads for the play position: 0x0011 = the frame's epoch seconds,
     * 0x0012 = its hundredths. After the recording's last picture the stream stays quiet.
     */
    private void startSdSender(final Session s) {
        final CameraStub.Recording rec = s.playFrom != null ? cam.sd.findByTime(s.playFrom) : null;
        Thread t = new Thread(() -> {
            if (rec == null) {
                return;
            }
            int seq = random.nextInt(0x10000);
            int ssrc = random.nextInt();
            long from = Math.max(s.playFrom.getTime(), rec.start.getTime());
            long end = rec.start.getTime() + rec.seconds * 1000L;
            long t0 = System.currentTimeMillis();
            int idr = 0;
            try {
                while (s.sender == Thread.currentThread() && !cam.isClosed()) {
                    long at = from + (System.currentTimeMillis() - t0);
                    if (at > end) {
                        return;
                    }
                    java.awt.image.BufferedImage img = com.zennolor.psn.stubs.recorder.H264Pcm.picture(320, 240,
                            java.awt.Color.DARK_GRAY, cam.getName() + " SD " + rec.alarmType, at, TimeZone.getDefault());
                    byte[] annexB = com.zennolor.psn.stubs.recorder.H264Pcm.encode(img, idr++ & 0xffff);
                    int ts = (int) ((at - from) * 90);
                    List<byte[]> nals = nalUnits(annexB);
                    for (int n = 0; n < nals.size(); n++) {
                        boolean lastNal = n == nals.size() - 1;
                        byte[] nal = nals.get(n);
                        int type = nal[0] & 0x1f;
                        for (byte[] pkt : rec.password != null && (type == 5 || type == 1)
                                ? encryptedPackets(nal, lastNal, seq, ts, ssrc, at, rec.password)
                                : h264Packets(nal, lastNal, seq, ts, ssrc, at, -1, cam.options.sdPacketSize)) {
                            s.write(interleaved(s.channel, pkt));
                            seq = (seq + 1) & 0xffff;
                        }
                    }
                    Thread.sleep(200);
                }
            } catch (InterruptedException | IOException e) {
                // stopped, or the client went away
            }
        }, "camera-stub-sd-rtp");
        t.setDaemon(true);
        s.sender = t;
        t.start();
    }

    /** NAL units of an Annex B stream (start codes removed). */
    static List<byte[]> nalUnits(byte[] b) {
        List<byte[]> out = new java.util.ArrayList<byte[]>();
        int start = -1;
        for (int i = 0; i + 3 <= b.length; i++) {
            boolean sc3 = b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1;
            if (sc3) {
                if (start >= 0) {
                    int end = i;
                    while (end > start && b[end - 1] == 0) {
                        end--;
                    }
                    out.add(java.util.Arrays.copyOfRange(b, start, end));
                }
                start = i + 3;
                i += 2;
            }
        }
        if (start >= 0 && start < b.length) {
            out.add(java.util.Arrays.copyOfRange(b, start, b.length));
        }
        return out;
    }

    /**
     * RTP packets (PT 98) of one NAL unit (FU-A above max bytes), with the 0x0011/0x0012 time
     * extension and, when sdStatus >= 0, the 0x001E SD recording status (each byte read /2 by the SDK).
     */
    static List<byte[]> h264Packets(byte[] nal, boolean lastOfFrame, int seq, int ts, int ssrc, long atMillis,
            int sdStatus, int max) {
        List<byte[]> out = new java.util.ArrayList<byte[]>();
        if (nal.length <= max) {
            out.add(rtpH264(lastOfFrame, seq, ts, ssrc, atMillis, sdStatus, nal, 0, nal.length, null));
            return out;
        }
        byte indicator = (byte) ((nal[0] & 0xe0) | 28);
        int off = 1;
        while (off < nal.length) {
            int n = Math.min(max, nal.length - off);
            boolean first = off == 1;
            boolean last = off + n >= nal.length;
            byte header = (byte) ((first ? 0x80 : 0) | (last ? 0x40 : 0) | (nal[0] & 0x1f));
            out.add(rtpH264(last && lastOfFrame, seq++ & 0xffff, ts, ssrc, atMillis, sdStatus, nal, off, n,
                    new byte[] {indicator, header}));
            off += n;
        }
        return out;
    }

    /**
     * RTP packets (PT 98) of one encrypted slice NAL unit: always FU-A, the FU payloads together
     * being IV(16) || AES-256-CBC(key, IV, tag(8) || nal[1..] || PKCS#7 padding), key =
     * SHA-256(password), tag = SHA-256(key || IV)[0..7] (the scheme of the SDK's native
     * stand-in, stubs/native/alps_dispersion.c), each packet with the extension element 0x0026 = 1.
     */
    static List<byte[]> encryptedPackets(byte[] nal, boolean lastOfFrame, int seq, int ts, int ssrc, long atMillis,
            String password) {
        byte[] enc;
        try {
            byte[] key = java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes());
            byte[] iv = new byte[16];
            new java.security.SecureRandom().nextBytes(iv);
            java.security.MessageDigest h = java.security.MessageDigest.getInstance("SHA-256");
            h.update(key);
            byte[] tag = h.digest(iv);
            byte[] plain = new byte[8 + nal.length - 1];
            System.arraycopy(tag, 0, plain, 0, 8);
            System.arraycopy(nal, 1, plain, 8, nal.length - 1);
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.IvParameterSpec(iv));
            byte[] body = aes.doFinal(plain);
            enc = new byte[16 + body.length];
            System.arraycopy(iv, 0, enc, 0, 16);
            System.arraycopy(body, 0, enc, 16, body.length);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        List<byte[]> out = new java.util.ArrayList<byte[]>();
        byte indicator = (byte) ((nal[0] & 0xe0) | 28);
        for (int off = 0; off < enc.length; off += 1400) {
            int n = Math.min(1400, enc.length - off);
            boolean last = off + n >= enc.length;
            byte header = (byte) ((off == 0 ? 0x80 : 0) | (last ? 0x40 : 0) | (nal[0] & 0x1f));
            out.add(rtpH264(last && lastOfFrame, seq++ & 0xffff, ts, ssrc, atMillis, -1, true, enc, off, n,
                    new byte[] {indicator, header}));
        }
        return out;
    }

    private static byte[] rtpH264(boolean marker, int seq, int ts, int ssrc, long atMillis, int sdStatus, byte[] data,
            int off, int len, byte[] prefix) {
        return rtpH264(marker, seq, ts, ssrc, atMillis, sdStatus, false, data, off, len, prefix);
    }

    private static byte[] rtpH264(boolean marker, int seq, int ts, int ssrc, long atMillis, int sdStatus,
            boolean encrypted, byte[] data, int off, int len, byte[] prefix) {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream(len + 40);
        b.write(0x90);                                   // V=2, X=1
        b.write((marker ? 0x80 : 0) | 98);
        b.write(seq >> 8);
        b.write(seq);
        b.write(ts >>> 24);
        b.write(ts >>> 16);
        b.write(ts >>> 8);
        b.write(ts);
        b.write(ssrc >>> 24);
        b.write(ssrc >>> 16);
        b.write(ssrc >>> 8);
        b.write(ssrc);
        // extension: type 0x0001, then elements [id(2) length(2, whole element) value], 4-byte aligned:
        // [0011 0008 secs(4)] [0012 0008 cs(2) pad(2)] and optionally [001E 0008 s1*2 s2*2 pad(2)]
        long secs = atMillis / 1000;
        int cs = (int) (atMillis % 1000 / 10);
        boolean sd = sdStatus >= 0;
        byte[] ext = {0x00, 0x01, 0x00, (byte) (sd ? 6 : 4),
            0x00, 0x11, 0x00, 0x08, (byte) (secs >>> 24), (byte) (secs >>> 16), (byte) (secs >>> 8), (byte) secs,
            0x00, 0x12, 0x00, 0x08, (byte) (cs >> 8), (byte) cs, 0x00, 0x00,
            0x00, 0x1e, 0x00, 0x08, (byte) (sdStatus * 2), 0x00, 0x00, 0x00};
        if (encrypted) {
            // the SD encryption flag element replaces the status one: [0026 0008 0001 pad(2)]
            ext[3] = 6;
            ext[21] = 0x26;
            ext[24] = 0x00;
            ext[25] = 0x01;
        }
        b.write(ext, 0, sd || encrypted ? ext.length : ext.length - 8);
        if (prefix != null) {
            b.write(prefix, 0, prefix.length);
        }
        b.write(data, off, len);
        return b.toByteArray();
    }
}
