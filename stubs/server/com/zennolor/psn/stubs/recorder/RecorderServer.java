package com.zennolor.psn.stubs.recorder;

// Stand-in for a network video recorder (the "AS60"-style recorders the SDK talks to with
// deviceType 1; none can be had here). Serves on 127.0.0.1 and a free port, in-process for tests
// (RecorderServer.start(..)) or as a program (main). Worked out from the SDK code that builds the
// requests and parses the answers: sdk/core/IPVDeviceProcess (recorder login, hdrinfo, status,
// as_getinfo, logout), helper/SVKeepAlive, SVHttpClassWorker/SVAuthHelper, SVCommonHelper
// (hdrctl), livestream/SVMjpegHttpReceiver (camlive), player/SVPullData (camera.cgi),
// controller/SVDownloadController (httpdl).
//
// CGIs (all GET, under /cgi-bin/):
//  getinfo.cgi        NAME=<model> MAC=<mac> [FUNCTION_20200601-SEC=ON]        (no auth)
//  hdrinfo.cgi        without UID: 204 on a SEC or NX model (login first), else the info text
//                     (Digest); with a UID: the info text, AES-128-CBC encrypted with the key/IV of
//                     mm(MAC, UID, "") on a SEC model (RecorderInfoCipher), plain otherwise
//  camerabookmark.cgi 200, no table
//  start.cgi          Digest (MD5, qop=auth) -> UID=<n>; AS60_ERR=1 when the user limit is reached;
//                     AS60_ERR=99 in ulogin mode (setUloginMode)
//  ulogin.cgi         USER/PASS hex-scrambled with KEY (IPVDeviceProcess.Encryption) -> UID= or AS60_ERR=2
//  status.cgi         with HTML=as_status.html: the clock (YY MM DD HH MM SS), whatever the UID (the SDK
//                     asks before it keeps the UID); otherwise keep-alive: 200 OK, "<title>FORCED
//                     LOGOUT</title>" after forceLogout(uid), "<title>ERROR</title>" for an unknown UID
//  as_getinfo.cgi     CAM_CONNECT_nnCH=1|0 per channel
//  req_secactivate.cgi SEC_ACTIVATE=ON
//  camlive.cgi        MJPEG through the recorder: --myboundary parts, "Content-Length: N", blank line,
//                     JPEG, at FRAMERATE (thumbnails ask RESOLUTION=320&FRAMERATE=1); no auth, UID
//  push.cgi           H.264 live through the recorder: one RTP packet (PT 98; SPS, PPS, FU-A) per part;
//                     COMP=AUDIO: a stream without parts
//  camctl.cgi, directctrl.cgi   PTZ through the recorder: 200, remembered (ptzCommands())
//  hdrctl.cgi         SCREEN=<ch> chooses the camera; PLAYCMD=GOTODATE (TIMEF local time) | GOTOLAST |
//                     PLAY | BPLAY | PAUSE | STOP | FF/REW (&STEP) | NEXTSKIP/PREVSKIP (next/previous
//                     recording) | NEXTFRAME/PREVFRAME; TIMEF (GMT) of the other commands is the
//                     client's current picture and becomes the position
//  camera.cgi         the next recorded frames from the position in the current mode (NdrBlob,
//                     H.264 I_PCM pictures of the camera title and the recorded time): five; one
//                     in FF/REW (in fast play SVPullData keeps one packet info per answer and the
//                     decoder passes on only an answer's first picture, SVPlayController showing
//                     one per info) and in frame step or pause; outside any recording, an answer
//                     with "no image" (the SDK ends playback)
//  transcode.cgi      (NV250/NV300/NX) CMD=START: multipart stream of transcode chunks (FF17 picture
//                     header + FF85 RTP record with one whole picture) from the position hdrctl.cgi
//                     set with TCODE=ON; CMD=STOP ends it
//  httpdl.cgi         (NX models) recordings of CAM between STARTTIME and ENDTIME (UTC yyMMddHHmmss)
//                     as MP4 files in a --myboundary multipart stream with X-Temp-FileName /
//                     X-Prev-Filename / X-RecData-Satus headers; status 1 when nothing is recorded
//  logout.cgi         ends the UID
// Any other CGI with an unknown UID: 403.
// Recordings: per channel, time ranges (addRecording); by default three ranges over the last
// three hours, the last one still recording (it grows with the clock).
// Cameras: each has its own address (127.0.1.1, .2, ..., never connected: the client
// reaches the cameras through the recorder) and the recorder's port.

import com.zennolor.psn.stubs.common.StubAuth;
import com.zennolor.psn.stubs.common.StubHttpServer;
import com.zennolor.psn.stubs.common.StubJpeg;

import java.awt.Color;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public final class RecorderServer implements Closeable {

    /** One camera attached to the recorder (an hdrinfo channel). */
    public static final class Camera {
        public final int channel;
        public final String title;
        /** Where the camera itself is reached (hdrinfo CAM_ADD/CAM_HPORT), e.g. the stand-in camera. */
        public String address;
        public int port;
        public String user = "admin";
        public String password = "camera-pw";
        public String model = "WV-S1131";
        /** CAM_TYPE: 0 = fixed (no PTZ), 2 = PTZ dome, 20 = fisheye. */
        public int type = 0;
        public String comp = "H264";
        public boolean connected = true;
        final Color color;

        Camera(int channel, String title) {
            this.channel = channel;
            this.title = title;
            this.address = "127.0.1." + channel;
            Color[] palette = {new Color(30, 90, 160), new Color(40, 130, 60), new Color(150, 60, 40),
                    new Color(110, 50, 140), new Color(60, 60, 60), new Color(20, 120, 120)};
            this.color = palette[(channel - 1) % palette.length];
        }
    }

    /** A recorded time range of one channel; end < 0 means still recording (ends "now"). */
    public static final class Recording {
        public final int channel;
        public final long start;
        final long end;
        public final int recordNo;

        Recording(int channel, long start, long end, int recordNo) {
            this.channel = channel;
            this.start = start;
            this.end = end;
            this.recordNo = recordNo;
        }

        public long end() {
            return end < 0 ? System.currentTimeMillis() : end;
        }
    }

    /** Playback state of one login. */
    static final class Session {
        final String uid;
        final long created = System.currentTimeMillis();
        volatile boolean forcedOut;
        int channel = 1;
        String mode = "STOP";
        int step = 1;
        long position = -1;
        int idr;
        /** Raised by every hdrctl.cgi, so a poll in flight does not undo a newer command. */
        int version;
        boolean transcode;
        /** Raised by transcode.cgi CMD=STOP and by every START, ending the stream before it. */
        volatile int transcodeStream;

        Session(String uid) {
            this.uid = uid;
        }
    }

    public static final String MODEL_NV300 = "NV300";
    public static final String MODEL_NX400 = "NX400";
    public static final String MODEL_ND400 = "ND400";

    static final int FRAME_INTERVAL = 200;
    static final int FRAMES_PER_POLL = 5;
    static final int PICTURE_W = 320;
    static final int PICTURE_H = 240;

    private final StubHttpServer http;
    private final String model;
    private final boolean sec;
    private final String mac;
    private final StubAuth auth;
    private volatile String user;
    private volatile String password;
    private volatile boolean uloginMode;
    private volatile int maxUsers = 8;
    private final List<Camera> cameras = new ArrayList<>();
    private final List<Recording> recordings = new ArrayList<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> ptzCommands = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger uidSeq = new AtomicInteger(1000 + (int) (Math.random() * 8000));
    private final AtomicInteger recordSeq = new AtomicInteger(1);
    private volatile TimeZone zone = TimeZone.getDefault();

    private RecorderServer(String model, boolean sec, String user, String password, int channels, boolean ssl)
            throws IOException {
        this.model = model;
        this.sec = sec;
        this.user = user;
        this.password = password;
        this.auth = new StubAuth("Recorder", user, password, StubAuth.Mode.DIGEST);
        int m = (int) (Math.random() * 0xFFFFFF);
        this.mac = String.format(Locale.ROOT, "00-80-45-%02X-%02X-%02X", (m >> 16) & 0xff, (m >> 8) & 0xff, m & 0xff);
        for (int ch = 1; ch <= channels; ch++) {
            cameras.add(new Camera(ch, "Camera " + ch));
        }
        long now = System.currentTimeMillis();
        for (Camera c : cameras) {
            addRecording(c.channel, now - 3 * 3600_000L, now - 3 * 3600_000L + 30 * 60_000L);
            addRecording(c.channel, now - 2 * 3600_000L, now - 3600_000L);
            recordings.add(new Recording(c.channel, now - 30 * 60_000L, -1, recordSeq.getAndIncrement()));
        }
        this.http = StubHttpServer.start(ssl, this::handle, "recorder-stub");
        // no camera of its own to point at: the recorder's own port until a test or main sets one
        for (Camera c : cameras) {
            c.port = http.getPort();
        }
    }

    /** An NV300 with the encrypted info answer (FUNCTION_20200601-SEC=ON), 4 cameras, plain HTTP. */
    public static RecorderServer start(String user, String password) throws IOException {
        return start(MODEL_NV300, true, user, password, 4, false);
    }

    /**
     * @param model NV300 / NV200 (with sec: encrypted info), NX400 (MP4 download, login before
     *              hdrinfo), ND400 or another name (plain info answer)
     */
    public static RecorderServer start(String model, boolean sec, String user, String password, int channels,
                                       boolean ssl) throws IOException {
        return new RecorderServer(model, sec, user, password, channels, ssl);
    }

    @Override
    public void close() {
        http.close();
    }

    public int port() {
        return http.getPort();
    }

    public String host() {
        return "127.0.0.1";
    }

    public String mac() {
        return mac;
    }

    public String model() {
        return model;
    }

    public List<Camera> cameras() {
        return cameras;
    }

    public Camera camera(int channel) {
        for (Camera c : cameras) {
            if (c.channel == channel) {
                return c;
            }
        }
        return null;
    }

    /** Every request target received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<String> ptzCommands() {
        synchronized (ptzCommands) {
            return new ArrayList<>(ptzCommands);
        }
    }

    public void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
        auth.setCredentials(user, password);
    }

    /** start.cgi answers AS60_ERR=99, so the client logs in through ulogin.cgi. */
    public void setUloginMode(boolean on) {
        this.uloginMode = on;
    }

    public void setMaxUsers(int max) {
        this.maxUsers = max;
    }

    public void setTimeZone(TimeZone zone) {
        this.zone = zone;
    }

    public synchronized void clearRecordings() {
        recordings.clear();
    }

    public synchronized Recording addRecording(int channel, long start, long end) {
        Recording r = new Recording(channel, start, end, recordSeq.getAndIncrement());
        recordings.add(r);
        recordings.sort((a, b) -> Long.compare(a.start, b.start));
        return r;
    }

    public synchronized List<Recording> recordings(int channel) {
        List<Recording> out = new ArrayList<>();
        for (Recording r : recordings) {
            if (r.channel == channel) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized List<String> uids() {
        return new ArrayList<>(sessions.keySet());
    }

    /** The next keep-alive of this login reads "FORCED LOGOUT" (another terminal took over). */
    public synchronized void forceLogout(String uid) {
        Session s = sessions.get(uid);
        if (s != null) {
            s.forcedOut = true;
        }
    }

    /** Playback position (epoch ms) and mode of a login, for tests. */
    public synchronized long position(String uid) {
        Session s = sessions.get(uid);
        return s == null ? -1 : s.position;
    }

    public synchronized String mode(String uid) {
        Session s = sessions.get(uid);
        return s == null ? null : s.mode;
    }

    public synchronized int playChannel(String uid) {
        Session s = sessions.get(uid);
        return s == null ? -1 : s.channel;
    }

    /** The info answer as plain text (CAM_* keys per channel). */
    public String infoText() {
        StringBuilder sb = new StringBuilder();
        sb.append("MODEL=").append(model).append('\n');
        for (Camera c : cameras) {
            String n = String.format(Locale.ROOT, "%02d", c.channel);
            sb.append("CAM_ADD_").append(n).append("CH=").append(c.address).append('\n');
            sb.append("CAM_HPORT_").append(n).append("CH=").append(c.port).append('\n');
            sb.append("CAM_USER_").append(n).append("CH=").append(escape(c.user)).append('\n');
            sb.append("CAM_PWD_").append(n).append("CH=").append(escape(c.password)).append('\n');
            sb.append("CAM_TITLE_").append(n).append("CH=").append(escape(c.title)).append('\n');
            sb.append("CAM_MODEL_").append(n).append("CH=").append(c.model).append('\n');
            sb.append("CAM_TYPE_").append(n).append("CH=").append(c.type).append('\n');
            sb.append("CAM_AUDIO_BITRATE_").append(n).append("CH=32\n");
            sb.append("CAM_AUDIO_INTERVAL_").append(n).append("CH=40\n");
            sb.append("LIVE_COMP_").append(n).append("CH=").append(c.comp).append('\n');
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private boolean isNx() {
        return model.contains("NX100") || model.contains("NX200") || model.contains("NX300") || model.contains("NX400");
    }

    private boolean isSecModel() {
        return sec && (model.contains("NV200") || model.contains("NV300"));
    }

    // -------------------------------------------------------------------------------- handler

    private void handle(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        requests.add(req.target);
        String path = req.path;
        if (!path.startsWith("/cgi-bin/")) {
            res.send(404, "text/html", "<html><head><title>404 Not Found</title></head></html>\n");
            return;
        }
        String cgi = path.substring("/cgi-bin/".length());
        switch (cgi) {
            case "getinfo.cgi":
                res.text("NAME=" + model + "\nMAC=" + mac + "\n" + (sec ? "FUNCTION_20200601-SEC=ON\n" : ""));
                return;
            case "hdrinfo.cgi":
                hdrinfo(req, res);
                return;
            case "camerabookmark.cgi":
                res.text("\n");
                return;
            case "start.cgi":
                if (!auth.check(req)) {
                    auth.challenge(res);
                    return;
                }
                if (uloginMode) {
                    res.text("AS60_ERR=99\n");
                    return;
                }
                res.text(login());
                return;
            case "ulogin.cgi":
                ulogin(req, res);
                return;
            case "status.cgi":
                // the SDK asks for the clock before it stores the UID (UID=null), so no UID check here
                status(req, res);
                return;
            case "logout.cgi": {
                synchronized (this) {
                    sessions.remove(req.param("UID"));
                }
                res.text("OK\n");
                return;
            }
            default:
                break;
        }
        Session s;
        synchronized (this) {
            s = sessions.get(req.param("UID"));
        }
        if (s == null) {
            res.send(403, "text/html", "<html><head><title>403 Forbidden</title></head></html>\n");
            return;
        }
        switch (cgi) {
            case "as_getinfo.cgi": {
                StringBuilder sb = new StringBuilder();
                for (Camera c : cameras) {
                    sb.append(String.format(Locale.ROOT, "CAM_CONNECT_%02dCH=%d\n", c.channel, c.connected ? 1 : 0));
                }
                res.text(sb.toString());
                return;
            }
            case "req_secactivate.cgi":
                res.text("SEC_ACTIVATE=ON\n");
                return;
            case "camlive.cgi":
                camlive(req, res);
                return;
            case "camctl.cgi":
            case "directctrl.cgi":
                ptzCommands.add(cgi + "?" + req.query);
                res.text("OK\n");
                return;
            case "hdrctl.cgi":
                hdrctl(req, res, s);
                return;
            case "camera.cgi":
                res.send(200, "application/octet-stream", pull(s));
                return;
            case "httpdl.cgi":
                download(req, res);
                return;
            case "transcode.cgi":
                transcode(req, res, s);
                return;
            case "push.cgi":
                push(req, res);
                return;
            default:
                res.send(404, "text/html", "<html><head><title>404 Not Found</title></head></html>\n");
        }
    }

    private synchronized String login() {
        if (sessions.size() >= maxUsers) {
            return "AS60_ERR=1\n";
        }
        String uid = Integer.toString(uidSeq.incrementAndGet());
        sessions.put(uid, new Session(uid));
        return "UID=" + uid + "\n";
    }

    private void hdrinfo(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String uid = req.param("UID");
        if (uid == null) {
            if (isSecModel() || isNx()) {
                res.head(204, "Content-Length: 0");
                return;
            }
            if (!auth.check(req)) {
                auth.challenge(res);
                return;
            }
            res.text(infoText());
            return;
        }
        synchronized (this) {
            if (!sessions.containsKey(uid)) {
                res.send(403, "text/html", "<html><head><title>403 Forbidden</title></head></html>\n");
                return;
            }
        }
        if (isSecModel()) {
            // the client derives the key with the password only after a ulogin.cgi login
            byte[][] kv = RecorderInfoCipher.derive(mac, uid, uloginMode ? password : "");
            res.send(200, "application/octet-stream", RecorderInfoCipher.encrypt(infoText(), kv[0], kv[1]));
        } else {
            res.text(infoText());
        }
    }

    /** The inverse of IPVDeviceProcess.Encryption (32 hex-encoded bytes). */
    static String unscramble(String hex, String key) {
        StringBuilder sb = new StringBuilder();
        int prev = 0;
        for (int i = 0; i + 1 < hex.length() && i / 2 < 32; i += 2) {
            int out = Integer.parseInt(hex.substring(i, i + 2), 16);
            int c = out;
            for (int j = key.length() - 1; j >= 0; j--) {
                int k = key.codePointAt(j);
                c = ((c + k) & 0xFF) ^ (k & 0xFF);
            }
            if (i != 0) {
                c ^= prev;
            }
            c &= 0xFF;
            prev = out;
            if (c == 0) {
                break;
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    private void ulogin(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String key = req.param("KEY");
        String u = req.param("USER");
        String p = req.param("PASS");
        if (key == null || u == null || p == null) {
            res.text("AS60_ERR=2\n");
            return;
        }
        if (unscramble(u, key).equals(user.trim()) && unscramble(p, key).equals(password.trim())) {
            res.text(login());
        } else {
            res.text("AS60_ERR=2\n");
        }
    }

    private void status(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        Session s;
        synchronized (this) {
            s = sessions.get(req.param("UID"));
        }
        if (s != null && s.forcedOut) {
            synchronized (this) {
                sessions.remove(s.uid);
            }
            res.text("<html><head><title>FORCED LOGOUT</title></head></html>\n");
            return;
        }
        if ("as_status.html".equals(req.param("HTML"))) {
            Calendar c = Calendar.getInstance(zone);
            res.text(String.format(Locale.ROOT, "YY=%04d\nMM=%02d\nDD=%02d\nHH=%02d\nMM=%02d\nSS=%02d\n",
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
            return;
        }
        // keep-alive of a login the recorder no longer knows
        res.text(s == null ? "<html><head><title>ERROR</title></head></html>\n" : "OK\n");
    }

    // ------------------------------------------------------------------------------------ live

    private void camlive(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        int ch = parseInt(req.param("CAM"), 1);
        Camera cam = camera(ch);
        if (cam == null || !cam.connected) {
            res.send(404, "text/html", "<html><head><title>404 Not Found</title></head></html>\n");
            return;
        }
        int[] size = StubJpeg.size(req.param("RESOLUTION"));
        double fps = 5;
        try {
            if (req.param("FRAMERATE") != null) {
                fps = Double.parseDouble(req.param("FRAMERATE"));
            }
        } catch (NumberFormatException ignored) {
        }
        if (fps <= 0 || fps > 30) {
            fps = 5;
        }
        long period = (long) (1000 / fps);
        OutputStream out = res.stream(200, "multipart/x-mixed-replace; boundary=myboundary");
        try {
            while (true) {
                long t0 = System.currentTimeMillis();
                byte[] jpeg = StubJpeg.frame(size[0], size[1], cam.color, cam.title);
                out.write(("--myboundary\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                long wait = period - (System.currentTimeMillis() - t0);
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // viewer closed the stream
        }
    }

    /**
     * push.cgi: live H.264 through the recorder (player/SVRtpOverHttpReceiver): each part is
     * "Content-Length: N", a blank line and one RTP packet (PT 98): SPS, PPS, then the picture's
     * IDR slice in FU-A fragments, the marker bit on the last; 5 pictures a second. COMP=AUDIO
     * gets a stream without parts (no audio here); CMD=STOP answers OK.
     */
    private void push(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        if (!"START".equals(req.param("CMD"))) {
            res.text("OK\n");
            return;
        }
        int ch = parseInt(req.param("CAM"), 1);
        Camera cam = camera(ch);
        if (cam == null || !cam.connected) {
            res.send(404, "text/html", "<html><head><title>404 Not Found</title></head></html>\n");
            return;
        }
        OutputStream out = res.stream(200, "multipart/x-mixed-replace; boundary=myboundary");
        try {
            if ("AUDIO".equals(req.param("COMP"))) {
                while (true) {
                    out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    Thread.sleep(1000);
                }
            }
            int seq = 0;
            int idr = 0;
            while (true) {
                long t0 = System.currentTimeMillis();
                byte[] au = H264Pcm.encode(H264Pcm.picture(PICTURE_W, PICTURE_H, cam.color, cam.title, t0, zone), idr++);
                List<byte[]> nals = Mp4Writer.nals(au);
                for (byte[] nal : nals) {
                    for (byte[] payload : rtpPayloads(nal, 1400)) {
                        seq = writeRtp(out, payload, seq, t0);
                    }
                }
                out.flush();
                long wait = FRAME_INTERVAL - (System.currentTimeMillis() - t0);
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // viewer closed the stream
        }
    }

    /** RTP payloads for one NAL: itself when it fits, else FU-A fragments (RFC 6184). */
    static List<byte[]> rtpPayloads(byte[] nal, int max) {
        List<byte[]> out = new ArrayList<>();
        if (nal.length <= max) {
            out.add(nal);
            return out;
        }
        int indicator = (nal[0] & 0xE0) | 28;
        int type = nal[0] & 0x1F;
        for (int off = 1; off < nal.length; off += max - 2) {
            int len = Math.min(max - 2, nal.length - off);
            byte[] p = new byte[len + 2];
            p[0] = (byte) indicator;
            p[1] = (byte) (type | (off == 1 ? 0x80 : 0) | (off + len == nal.length ? 0x40 : 0));
            System.arraycopy(nal, off, p, 2, len);
            out.add(p);
        }
        return out;
    }

    /** One RTP packet as a part; the marker bit on the packet that ends the picture's slice. */
    private int writeRtp(OutputStream out, byte[] payload, int seq, long t) throws IOException {
        boolean end = (payload[0] & 0x1F) == 5
                || ((payload[0] & 0x1F) == 28 && (payload[1] & 0x40) != 0 && (payload[1] & 0x1F) == 5);
        java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(12 + payload.length);
        p.put((byte) 0x80).put((byte) ((end ? 0x80 : 0) | 98)).putShort((short) seq).putInt((int) (t * 90))
                .putInt(0x5354554E).put(payload);
        out.write(("--myboundary\r\nContent-Type: application/octet-stream\r\nContent-Length: " + p.capacity()
                + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(p.array());
        out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return (seq + 1) & 0xFFFF;
    }

    // -------------------------------------------------------------------------------- playback

    static long parseTimef(String timef, TimeZone tz) {
        if (timef == null || timef.length() < 12) {
            return -1;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss", Locale.ROOT);
        f.setTimeZone(tz);
        try {
            long t = f.parse(timef.substring(0, 12)).getTime();
            if (timef.length() >= 14) {
                t += parseInt(timef.substring(12, 14), 0) * 10L;
            }
            return t;
        } catch (ParseException e) {
            return -1;
        }
    }

    private void hdrctl(StubHttpServer.Request req, StubHttpServer.Response res, Session s) throws IOException {
        String cmd = req.param("PLAYCMD");
        synchronized (this) {
            s.version++;
            if (req.param("SCREEN") != null) {
                int ch = parseInt(req.param("SCREEN"), 1);
                if (camera(ch) != null) {
                    s.channel = ch;
                }
            }
            if (req.param("TCODE") != null) {
                s.transcode = "ON".equals(req.param("TCODE"));
            }
            if (cmd != null) {
                long t = "GOTODATE".equals(cmd) ? parseTimef(req.param("TIMEF"), zone)
                        : parseTimef(req.param("TIMEF"), TimeZone.getTimeZone("GMT"));
                int step = parseInt(req.param("STEP"), 1);
                switch (cmd) {
                    case "GOTODATE":
                        if (t >= 0) {
                            s.position = t;
                        }
                        s.mode = "PLAY";
                        break;
                    case "GOTOLAST": {
                        List<Recording> rs = recordings(s.channel);
                        if (!rs.isEmpty()) {
                            Recording last = rs.get(rs.size() - 1);
                            s.position = Math.max(last.start, last.end() - 30_000);
                        }
                        s.mode = "PLAY";
                        break;
                    }
                    case "PLAY":
                    case "BPLAY":
                    case "PAUSE":
                    case "STOP":
                    case "NEXTFRAME":
                    case "PREVFRAME":
                        if (t >= 0) {
                            s.position = t;
                        }
                        s.mode = cmd;
                        break;
                    case "FF":
                    case "REW":
                        if (t >= 0) {
                            s.position = t;
                        }
                        s.mode = cmd;
                        s.step = Math.max(1, Math.min(step, 6));
                        break;
                    case "NEXTSKIP":
                    case "PREVSKIP": {
                        if (t >= 0) {
                            s.position = t;
                        }
                        Recording r = skip(s.channel, s.position, "NEXTSKIP".equals(cmd));
                        if (r != null) {
                            s.position = r.start;
                        } else if ("NEXTSKIP".equals(cmd)) {
                            s.position = Long.MAX_VALUE / 2;
                        }
                        if (!"BPLAY".equals(s.mode) && !"FF".equals(s.mode) && !"REW".equals(s.mode)) {
                            s.mode = "PLAY";
                        }
                        break;
                    }
                    default:
                        res.send(404, "text/html", "<html><head><title>404 Not Found</title></head></html>\n");
                        return;
                }
            }
        }
        res.text("OK\n");
    }

    /** The recording after (or before) the one holding t. */
    private synchronized Recording skip(int channel, long t, boolean next) {
        List<Recording> rs = recordings(channel);
        if (next) {
            for (Recording r : rs) {
                if (r.start > t) {
                    return r;
                }
            }
            return null;
        }
        Recording holding = null;
        Recording before = null;
        for (Recording r : rs) {
            if (r.start <= t && t < r.end()) {
                holding = r;
            } else if (r.end() <= t) {
                before = r;
            }
        }
        if (holding != null) {
            int i = rs.indexOf(holding);
            return i > 0 ? rs.get(i - 1) : holding;
        }
        return before;
    }

    /** The recording holding t, or the next one forward / the last one backward. */
    private synchronized Recording at(int channel, long t, boolean forward) {
        List<Recording> rs = recordings(channel);
        Recording best = null;
        for (Recording r : rs) {
            if (r.start <= t && t < r.end()) {
                return r;
            }
            if (forward && r.start > t && best == null) {
                best = r;
            }
            if (!forward && r.end() <= t) {
                best = r;
            }
        }
        return best;
    }

    private byte[] pull(Session s) {
        int ch;
        String mode;
        long pos;
        int step;
        int version;
        synchronized (this) {
            version = s.version;
            ch = s.channel;
            mode = s.mode;
            pos = s.position;
            step = s.step;
        }
        boolean reverse = "BPLAY".equals(mode) || "REW".equals(mode) || "PREVFRAME".equals(mode);
        int speed = ("FF".equals(mode) || "REW".equals(mode)) ? (1 << step) : 1;
        int count = FRAMES_PER_POLL;
        if ("NEXTFRAME".equals(mode) || "PREVFRAME".equals(mode) || "PAUSE".equals(mode) || "STOP".equals(mode)
                || "FF".equals(mode) || "REW".equals(mode)) {
            count = 1;
        }
        // as SVPacketInfo.setStreamState reads them: 2 play, 3 reverse play, 4 fast forward,
        // 5 fast reverse, 6 still (pause, frame step); 1 is live
        int status1 = "FF".equals(mode) ? 4 : "BPLAY".equals(mode) ? 3 : "REW".equals(mode) ? 5
                : (count == 1 ? 6 : 2);
        if (pos < 0) {
            Recording last = at(ch, Long.MAX_VALUE / 2, false);
            pos = last == null ? System.currentTimeMillis() : last.start;
        }
        Recording r = at(ch, pos, !reverse);
        if (r == null) {
            return NdrBlob.build(pos, false, status1, speed, 0, Collections.<NdrBlob.Frame>emptyList(), zone);
        }
        if (pos < r.start || pos >= r.end()) {
            pos = reverse ? r.end() - FRAME_INTERVAL : r.start;
        }
        Camera cam = camera(ch);
        List<NdrBlob.Frame> frames = new ArrayList<>();
        long t = pos;
        long first = pos;
        int dt = FRAME_INTERVAL * speed;
        for (int i = 0; i < count; i++) {
            if (t < r.start || t >= r.end()) {
                break;
            }
            byte[] nal = H264Pcm.encode(H264Pcm.picture(PICTURE_W, PICTURE_H, cam.color, cam.title, t, zone), s.idr++);
            frames.add(new NdrBlob.Frame(t, FRAME_INTERVAL, nal));
            t += reverse ? -dt : dt;
        }
        synchronized (this) {
            if (s.version == version) {
                s.position = ("PAUSE".equals(mode) || "STOP".equals(mode)) ? pos : t;
            }
        }
        return NdrBlob.build(first, true, status1, speed, r.recordNo, frames, zone);
    }

    // ------------------------------------------------------------------------------- transcode

    /**
     * transcode.cgi: CMD=START answers a multipart stream at once and sends pictures once an
     * hdrctl.cgi command with TCODE=ON has set the position; CMD=STOP ends it. Each part is one
     * chunk (player/SVRtpOverHttppushReceiver): FF 17 | 00 00 | chunk length (4) | picture id (2) |
     * picture header length (2, incl. these 4) | TLVs 0x0007 clock (epoch s, zone sign, hours,
     * minutes, summer time), 0x000A frame clock (ms), 0x000D HDINFO (status1, status2, fisheye, 0),
     * 0x001C picture type (1 = key frame) | FF 85 | pad (2) | record length (4, incl. 12) | 0 (4) |
     * RTP header (12, PT 98) + the picture's H.264 NAL units (Annex B).
     */
    private void transcode(StubHttpServer.Request req, StubHttpServer.Response res, Session s) throws IOException {
        if (!"START".equals(req.param("CMD"))) {
            s.transcodeStream++;
            res.text("OK\n");
            return;
        }
        if (!isNx() && !model.contains("NV250") && !model.contains("NV300")) {
            res.text("ANS=6\n");
            return;
        }
        int me = ++s.transcodeStream;
        OutputStream out = res.stream(200, "multipart/x-mixed-replace; boundary=myboundary");
        out.write("--myboundary\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        int seq = 0;
        try {
            while (s.transcodeStream == me && sessionAlive(s)) {
                String mode;
                long pos;
                int step;
                int ch;
                boolean ready;
                synchronized (this) {
                    mode = s.mode;
                    pos = s.position;
                    step = s.step;
                    ch = s.channel;
                    ready = s.transcode && pos >= 0;
                }
                if (!ready || "PAUSE".equals(mode) || "STOP".equals(mode)) {
                    Thread.sleep(50);
                    continue;
                }
                boolean reverse = "BPLAY".equals(mode) || "REW".equals(mode) || "PREVFRAME".equals(mode);
                int speed = ("FF".equals(mode) || "REW".equals(mode)) ? (1 << step) : 1;
                Recording r = at(ch, pos, !reverse);
                if (r == null) {
                    Thread.sleep(100);
                    continue;
                }
                long t = (pos < r.start || pos >= r.end()) ? (reverse ? r.end() - FRAME_INTERVAL : r.start) : pos;
                Camera cam = camera(ch);
                byte[] nal = H264Pcm.encode(H264Pcm.picture(PICTURE_W, PICTURE_H, cam.color, cam.title, t, zone), s.idr++);
                int status1 = "FF".equals(mode) ? 2 : "BPLAY".equals(mode) ? 3 : "REW".equals(mode) ? 5 : 1;
                byte[] chunk = transcodeChunk(t, status1, speed, nal, seq++);
                out.write(("Content-Type: application/octet-stream\r\nContent-Length: " + chunk.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(chunk);
                out.write("\r\n--myboundary\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                long next = t + (reverse ? -FRAME_INTERVAL * speed : FRAME_INTERVAL * speed);
                synchronized (this) {
                    if (s.position == pos) {
                        s.position = next;
                        if ("NEXTFRAME".equals(mode) || "PREVFRAME".equals(mode)) {
                            s.mode = "PAUSE";
                        }
                    }
                }
                Thread.sleep(FRAME_INTERVAL);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // viewer closed the stream
        }
    }

    private synchronized boolean sessionAlive(Session s) {
        return sessions.get(s.uid) == s;
    }

    private byte[] transcodeChunk(long t, int status1, int status2, byte[] nal, int seq) {
        java.nio.ByteBuffer pic = java.nio.ByteBuffer.allocate(4 + 12 + 8 + 8 + 8);
        int offset = zone.getOffset(t);
        boolean summer = zone.inDaylightTime(new Date(t));
        int std = offset - (summer ? zone.getDSTSavings() : 0);
        pic.putShort((short) 1).putShort((short) pic.capacity());
        pic.putShort((short) 0x0007).putShort((short) 12).putInt((int) Math.floorDiv(t, 1000))
                .put((byte) (std < 0 ? 1 : 0)).put((byte) (Math.abs(std) / 3600000))
                .put((byte) (Math.abs(std) / 60000 % 60)).put((byte) (summer ? 1 : 0));
        pic.putShort((short) 0x000A).putShort((short) 8).putShort((short) Math.floorMod(t, 1000)).putShort((short) 0);
        pic.putShort((short) 0x000D).putShort((short) 8).put((byte) status1).put((byte) status2).put((byte) 0).put((byte) 0);
        pic.putShort((short) 0x001C).putShort((short) 8).putShort((short) 1).putShort((short) 0);
        java.nio.ByteBuffer rtp = java.nio.ByteBuffer.allocate(12 + 12 + nal.length);
        rtp.putShort((short) 0xFF85).putShort((short) 0).putInt(12 + 12 + nal.length).putInt(0);
        rtp.put((byte) 0x80).put((byte) (0x80 | 98)).putShort((short) seq).putInt((int) (t * 90)).putInt(0x5354554E);
        rtp.put(nal);
        java.nio.ByteBuffer chunk = java.nio.ByteBuffer.allocate(8 + pic.capacity() + rtp.capacity());
        chunk.putShort((short) 0xFF17).putShort((short) 0).putInt(chunk.capacity());
        chunk.put(pic.array()).put(rtp.array());
        return chunk.array();
    }

    // -------------------------------------------------------------------------------- download

    private void download(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        if (!isNx()) {
            res.send(404, "text/html", "<html><head><title>404 Not Found</title></head></html>\n");
            return;
        }
        int ch = parseInt(req.param("CAM"), 1);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        long from = parseTimef(req.param("STARTTIME"), utc);
        long to = parseTimef(req.param("ENDTIME"), utc);
        Camera cam = camera(ch);
        List<long[]> parts = new ArrayList<>();
        if (cam != null && from >= 0 && to > from) {
            for (Recording r : recordings(ch)) {
                long a = Math.max(from, r.start);
                long b = Math.min(to, r.end());
                if (a < b) {
                    parts.add(new long[] {a, b});
                }
            }
        }
        OutputStream out = res.stream(200, "multipart/x-mixed-replace; boundary=myboundary");
        if (parts.isEmpty()) {
            out.write(("--myboundary\r\nX-Temp-FileName: \"\"\r\nX-Prev-Filename: \"\"\r\nX-RecData-Satus: 1\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT);
        name.setTimeZone(zone);
        String prev = "";
        int n = 0;
        for (long[] p : parts) {
            String temp = "dl" + (++n) + ".tmp";
            out.write(("--myboundary\r\nX-Temp-FileName: \"" + temp + "\"\r\nX-Prev-Filename: \"" + prev
                    + "\"\r\nX-RecData-Satus: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // the client writes everything up to the next boundary into the file: no CRLF after it
            out.write(mp4(cam, p[0], p[1]));
            out.flush();
            prev = "CH" + ch + "_" + name.format(new Date(p[0])) + ".mp4";
        }
        out.write(("--myboundary\r\nX-Temp-FileName: \"\"\r\nX-Prev-Filename: \"" + prev
                + "\"\r\nX-RecData-Satus: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** An MP4 of one picture per second of [from, to) (at most 60 pictures). */
    private byte[] mp4(Camera cam, long from, long to) {
        List<byte[]> samples = new ArrayList<>();
        long step = Math.max(1000, (to - from) / 60);
        int idr = 0;
        for (long t = from; t < to && samples.size() < 60; t += step) {
            samples.add(H264Pcm.encode(H264Pcm.picture(PICTURE_W, PICTURE_H, cam.color, cam.title, t, zone), idr++));
        }
        return Mp4Writer.write(PICTURE_W, PICTURE_H, samples, (int) step);
    }

    static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /**
     * java ... RecorderServer [--model NV300|NX400|..] [--plain] [--user u] [--password p] [--channels n]
     * [--camera-port p] [--ssl]: prints the address to register and runs until killed; --camera-port
     * gives every camera the address 127.0.0.1:p (a stand-in camera) instead of its own.
     */
    public static void main(String[] args) throws Exception {
        String model = MODEL_NV300;
        boolean sec = true;
        String user = "admin";
        String pw = "password";
        int channels = 4;
        int cameraPort = -1;
        boolean ssl = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--model": model = args[++i]; break;
                case "--plain": sec = false; break;
                case "--user": user = args[++i]; break;
                case "--password": pw = args[++i]; break;
                case "--channels": channels = Integer.parseInt(args[++i]); break;
                case "--camera-port": cameraPort = Integer.parseInt(args[++i]); break;
                case "--ssl": ssl = true; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        RecorderServer s = start(model, sec, user, pw, channels, ssl);
        if (cameraPort > 0) {
            for (Camera c : s.cameras()) {
                c.address = "127.0.0.1";
                c.port = cameraPort;
            }
        }
        System.out.println("recorder " + model + " at " + (ssl ? "https" : "http") + "://127.0.0.1:" + s.port()
                + "/ user " + user + " password " + pw + " MAC " + s.mac());
        Thread.currentThread().join();
    }
}
