// Stand-in for a network camera's RTSP server tunnelled in HTTP (part of CameraStub), Apple style
// as the SDK's SVIoHttp / SVRtspCommandWriter use it: a GET carrying x-sessioncookie opens the
// long-lived down stream (RTSP replies and '$'-interleaved RTP go there), and POSTs with the same
// cookie carry the Base64 RTSP requests (one short POST per request, or one long POST in ONVIF
// mode). A GET without a cookie is answered at once and ends. Standard RTSP 1.0: OPTIONS,
// DESCRIBE, SETUP, PLAY, PAUSE, GET_PARAMETER, TEARDOWN. Video is JPEG over RTP (RFC 2435, PT 26)
// made from the stand-in's frames: /MediaInput/... is live, /Storage/... plays the SD recording
// named by PLAY's "Range: clock=". Reply header order suits the SDK's SD reader, which takes
// Content-Base from line 4 and Content-Length from line 6 of DESCRIBE, and Session from line 4
// of SETUP.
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
        volatile Thread sender;
        volatile boolean storage;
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
            OutputStream down = res.stream(200, "application/x-rtsp-tunnelled", "Cache-Control: no-cache",
                    "Pragma: no-cache");
            Session s = new Session(cookie, req.path, down);
            sessions.put(cookie, s);
            try {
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
                r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\n").append(date).append("\r\n")
                        .append("Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, GET_PARAMETER, TEARDOWN\r\n\r\n");
                break;
            case "DESCRIBE": {
                s.storage = s.path.startsWith("/Storage") || url.contains("Storage");
                String base = "rtsp://127.0.0.1:" + cam.getPort() + pathOf(url, s.path);
                if (!base.endsWith("/")) {
                    base += "/";
                }
                String sdp = "v=0\r\no=- " + System.currentTimeMillis() / 1000 + " 1 IN IP4 127.0.0.1\r\n"
                        + "s=" + cam.getName() + "\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\n"
                        + "m=video 0 RTP/AVP 26\r\na=rtpmap:26 JPEG/90000\r\na=control:trackID=1\r\n";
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
                s.channel = ch;
                s.rtspSession = String.valueOf(10000000 + random.nextInt(89999999));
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

    /** Sends JPEG frames as RTP (PT 26) on the session's interleaved channel at 5 fps. */
    private void startSender(final Session s) {
        s.stopSender();
        Thread t = new Thread(() -> {
            int seq = random.nextInt(0x10000);
            int ssrc = random.nextInt();
            long t0 = System.currentTimeMillis();
            CameraStub.Recording rec = s.storage && s.playFrom != null ? cam.sd.findByTime(s.playFrom) : null;
            try {
                while (s.sender == Thread.currentThread() && !cam.isClosed()) {
                    long elapsed = System.currentTimeMillis() - t0;
                    String what;
                    if (s.storage) {
                        if (rec == null || elapsed > rec.seconds * 1000L) {
                            return;
                        }
                        what = "SD " + CameraStub.fmt("yyyy/MM/dd HH:mm:ss", new Date(rec.start.getTime() + elapsed));
                    } else {
                        what = "rtsp";
                    }
                    byte[] jpeg = cam.liveFrame(640, 480, what);
                    int ts = (int) (elapsed * 90);
                    for (byte[] pkt : StubRtpJpeg.packetize(jpeg, seq, ts, ssrc)) {
                        byte[] frame = new byte[4 + pkt.length];
                        frame[0] = '$';
                        frame[1] = (byte) s.channel;
                        frame[2] = (byte) (pkt.length >> 8);
                        frame[3] = (byte) pkt.length;
                        System.arraycopy(pkt, 0, frame, 4, pkt.length);
                        s.write(frame);
                        seq = (seq + 1) & 0xffff;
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
}
