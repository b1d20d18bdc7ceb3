// Stand-in for a network camera (camera-direct device, deviceType 0): no camera can be had here, so
// this small server answers, on loopback and a free port, the requests the camera SDK
// (securitycamera/sdk) sends to one: the CGIs over HTTP(S) with Digest/Basic auth, MJPEG live,
// PTZ, settings, SD-card recording/search/playback/download, audio, admin registration, the UDP
// discovery reply, RTSP tunnelled in HTTP and the ONVIF device service. It keeps real state:
// settings set are read back, PTZ moves change the picture, SD recordings made are searchable.
// Start it in a test with CameraStub.start(user, password, ssl), or as a program (see main).
package com.zennolor.psn.stubs.camera;

import com.zennolor.psn.stubs.common.StubAuth;
import com.zennolor.psn.stubs.common.StubHttpServer;
import com.zennolor.psn.stubs.common.StubJpeg;

import java.awt.Color;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CameraStub implements Closeable {

    /** How the stand-in is set up; the defaults make a PTZ dome camera with an SD card. */
    public static final class Options {
        /** null user: no administrator registered yet (discovery reports it; reg_admin sets one). */
        public String user = "admin";
        public String password = "password";
        public boolean ssl;
        public String name = "STUB-CAM1";
        public String mac = "02-00-5E-10-00-01";
        /** video_server.basic.type: dome | fixed | fixed_dome */
        public String type = "dome";
        public String fisheye = "no";
        public StubAuth.Mode authMode = StubAuth.Mode.BOTH;
        /** Answer the SDK's UDP search on port 10670 (only one stand-in per machine can). */
        public boolean discovery;
        /** Number of recordings already on the SD card. */
        public int sdRecordings = 3;
        /** The SD card is in use elsewhere: OPTIONS on its tunnel (/Storage) gets 503. */
        public boolean sdBusy;
        /** Largest RTP payload of SD playback (H.264 NAL units above it go as FU-A). */
        public int sdPacketSize = 1400;

        public Options user(String u, String p) {
            user = u;
            password = p;
            return this;
        }

        public Options ssl(boolean s) {
            ssl = s;
            return this;
        }

        public Options discovery(boolean d) {
            discovery = d;
            return this;
        }
    }

    /** One recording held on the SD card. */
    public static final class Recording {
        /** Camera local time of the start. */
        public final Date start;
        public final int seconds;
        /** AlarmType as list_replaylog reports it: "MN/SC" manual/schedule, "VMD" motion, "TRM1" terminal 1 ... */
        public final String alarmType;
        public final int token;
        /** Password its pictures are encrypted with (header extension 0x0026), or null for a plain one. */
        volatile String password;

        Recording(Date start, int seconds, String alarmType, int token) {
            this.start = start;
            this.seconds = seconds;
            this.alarmType = alarmType;
            this.token = token;
        }

        /** RecStart as the camera writes it: yyMMddHHmmss + centiseconds. */
        public String recStart() {
            return fmt("yyMMddHHmmss", start) + "00";
        }

        @Override
        public String toString() {
            return "Recording[" + recStart() + ", " + seconds + "s, " + alarmType + "]";
        }
    }

    static final String REALM = "Network Camera";

    final Options options;
    final StubAuth auth;
    private final StubHttpServer server;
    private CameraDiscovery discovery;
    final CameraSd sd;
    final CameraRtsp rtsp;

    // --- state ---
    final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    final Map<String, String> ranges = new LinkedHashMap<String, String>();
    private final List<String> requestLog = new CopyOnWriteArrayList<String>();
    private final List<String> controls = new CopyOnWriteArrayList<String>();
    private final AtomicInteger nextUid = new AtomicInteger(1000);
    final Set<String> liveUids = ConcurrentHashMap.newKeySet();
    private final Set<String> stoppedUids = ConcurrentHashMap.newKeySet();
    private volatile long clockOffsetMs;
    volatile int pan;
    volatile int tilt;
    volatile int zoom = 1;
    volatile int focus;
    volatile int preset = -1;
    volatile int panSpeed;
    volatile int tiltSpeed;
    volatile int zoomSpeed;
    volatile boolean autoFocus;
    volatile int[] lastCentering;
    volatile String gAngleAction;
    volatile boolean adminRegistered;
    private final AtomicInteger framesSent = new AtomicInteger();
    private volatile boolean closed;

    private CameraStub(Options o) throws IOException {
        this.options = o;
        this.adminRegistered = o.user != null;
        this.auth = new StubAuth(REALM, o.user == null ? "" : o.user, o.password == null ? "" : o.password, o.authMode);
        defaults();
        this.sd = new CameraSd(this);
        this.rtsp = new CameraRtsp(this);
        this.server = StubHttpServer.start(o.ssl, this::handle, "camera-stub");
        if (o.discovery) {
            discovery = CameraDiscovery.start(this);
        }
    }

    public static CameraStub start(String user, String password, boolean ssl) throws IOException {
        return start(new Options().user(user, password).ssl(ssl));
    }

    public static CameraStub start(Options options) throws IOException {
        return new CameraStub(options);
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return server.getPort();
    }

    public boolean isSsl() {
        return options.ssl;
    }

    /** http[s]://127.0.0.1:port/ */
    public String getBaseUrl() {
        return server.getBaseUrl();
    }

    public String getName() {
        return options.name;
    }

    public String getMac() {
        return options.mac;
    }

    public boolean isAdminRegistered() {
        return adminRegistered;
    }

    /** Every request received, as "METHOD /path?query" (also the refused ones). */
    public List<String> requests() {
        return new ArrayList<String>(requestLog);
    }

    /** Requests whose path contains the text. */
    public List<String> requests(String pathPart) {
        List<String> out = new ArrayList<String>();
        for (String r : requestLog) {
            if (r.contains(pathPart)) {
                out.add(r);
            }
        }
        return out;
    }

    /** RTSP requests received through the HTTP tunnel, as "METHOD url". */
    public List<String> rtspRequests() {
        return new ArrayList<String>(rtsp.requests);
    }

    /** The last camera-control command (camctrl/directctrl path and query), or null. */
    public String lastControl() {
        return controls.isEmpty() ? null : controls.get(controls.size() - 1);
    }

    public List<String> controls() {
        return new ArrayList<String>(controls);
    }

    /** The preset the camera stands at (0 = home); -1 before any preset move and once moved away. */
    public int getPreset() {
        return preset;
    }

    public int getPan() {
        return pan;
    }

    public int getTilt() {
        return tilt;
    }

    public int getZoom() {
        return zoom;
    }

    public int getFocus() {
        return focus;
    }

    public String getSetting(String key) {
        if ("TIMEDATE".equals(key)) {
            return fmt("yyyy,MM,dd,HH,mm,ss", now());
        }
        return settings.get(key);
    }

    public void putSetting(String key, String value) {
        settings.put(key, value);
    }

    public boolean isSdRecording() {
        return sd.isRecording();
    }

    public List<Recording> recordings() {
        return sd.recordings();
    }

    /**
     * Puts a 60 s recording made 10 minutes ago on the card whose pictures (IDR/non-IDR slices)
     * are sent encrypted with the password and flagged by extension 0x0026 (see
     * CameraRtsp.encryptedPackets).
     */
    public Recording addEncryptedRecording(String password) {
        return sd.addEncrypted(password);
    }

    /** Pictures made for snapshots, MJPEG and RTSP live so far. */
    public int framesSent() {
        return framesSent.get();
    }

    /** Last action of set_g_almangle ("initial_posi=set", "g_almangle_led=1" ...), or null. */
    public String lastGAngleAction() {
        return gAngleAction;
    }

    /** The camera clock (the host clock plus what TIMEDATE set). */
    Date now() {
        return new Date(System.currentTimeMillis() + clockOffsetMs);
    }

    @Override
    public void close() {
        closed = true;
        server.close();
        if (discovery != null) {
            discovery.close();
        }
        rtsp.close();
    }

    boolean isClosed() {
        return closed;
    }

    private void defaults() {
        settings.put("CAMTITLE", options.name);
        settings.put("OSDNAMEDISP", "1");
        settings.put("OSDNAME", options.name);
        settings.put("OSDNAME2", "");
        settings.put("IMAGE_ROTATION", "0");
        settings.put("IMG_MODE", "4");
        settings.put("AGC", "3");
        settings.put("BRIGHTNESS", "128");
        settings.put("APERTURE", "8");
        settings.put("DNR_DETAIL", "1");
        settings.put("BW", "off");
        settings.put("ALCELC", "elc");
        settings.put("AUTO_ADJUST", "0");
        settings.put("TIMEADJUST", "0");
        settings.put("TIMEDISP", "24");
        settings.put("TIMEFORMAT", "4");
        settings.put("TIMEZONE", String.valueOf(timeZoneIndex()));
        settings.put("STIME", "0");
        for (String p : new String[] {"STIMES_", "STIMEE_"}) {
            settings.put(p + "MON", "1");
            settings.put(p + "WEEK", "1");
            settings.put(p + "DOTW", "0");
            settings.put(p + "HOUR", "0");
            settings.put(p + "AMPM", "0");
        }
        // SD card state as the live view's setdata read shows it (SD recording control checks these)
        settings.put("SDCARD", "1");
        settings.put("SDTOTAL", "30436");
        settings.put("SDTOTAL2", "-");
        settings.put("SDREC", "local");
        settings.put("SDRECCODEC", "h264_1");
        settings.put("SDREC2", "alm");
        settings.put("SDRECCODEC2", "off");
        settings.put("PREALM_TIME", "0");
        settings.put("SDREC264_SIZE1", "1");
        settings.put("PREALMUSE", "0");
        settings.put("G_ALMANGLE_LED", "0");
        settings.put("G_INIT_PITCH", "0");
        settings.put("G_INIT_ROLL", "0");
        ranges.put("AGC", "0-11");
        ranges.put("BRIGHTNESS", "0-255");
        ranges.put("APERTURE", "0-255");
        ranges.put("DNR_DETAIL", "0-1");
    }

    /** Hour offsets of the camera's TIMEZONE values 1..74, as the SDK's ParamTimeZone reads them. */
    private static final float[] ZONE_HOURS = {-12, -11, -10, -9, -8, -7, -7, -6, -6, -6, -6, -5, -5, -5, -4, -4,
        -4, -3, -3, -3, -3, -2, -1, -1, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 5, 6, 6,
        6, 6, 7, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 11, 12, 12, 13};

    /** The TIMEZONE value for the host's standard offset (0 = none matches: the SDK then uses the device zone). */
    private static int timeZoneIndex() {
        float hours = TimeZone.getDefault().getRawOffset() / 3600000f;
        for (int i = 0; i < ZONE_HOURS.length; i++) {
            if (ZONE_HOURS[i] == hours) {
                return i + 1;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        requestLog.add(req.method + " " + req.target);
        String p = req.path;
        if (p.equals("/cgi-bin/reg_admin")) {
            regAdmin(req, res);
            return;
        }
        if (p.startsWith("/MediaInput") || p.startsWith("/Storage")) {
            rtsp.handleHttp(req, res);
            return;
        }
        if (p.startsWith("/onvif/")) {
            CameraOnvif.handle(this, req, res);
            return;
        }
        if (!auth.check(req)) {
            auth.challenge(res);
            return;
        }
        switch (p) {
            case "/cgi-bin/getinfo":
                getinfo(req, res);
                return;
            case "/cgi-bin/get_capability":
                res.text(capability());
                return;
            case "/cgi-bin/getdata":
                getdata(req, res);
                return;
            case "/cgi-bin/setdata":
                setdata(req, res);
                return;
            case "/cgi-bin/get_value_range":
                valueRange(res);
                return;
            case "/cgi-bin/getuid":
                getuid(req, res);
                return;
            case "/cgi-bin/keep_alive":
                keepAlive(req, res);
                return;
            case "/cgi-bin/camera":
                snapshot(req, res);
                return;
            case "/cgi-bin/jpeg":
                mjpeg(req, res);
                return;
            case "/cgi-bin/camctrl":
            case "/cgi-bin/directctrl":
                control(req, res);
                return;
            case "/cgi-bin/set_g_almangle":
                gAngle(req, res);
                return;
            case "/cgi-bin/audio":
                CameraAudio.handle(this, req, res);
                return;
            default:
                break;
        }
        if (p.startsWith("/cgi-bin/set_h264") || p.startsWith("/cgi-bin/set_h265")) {
            settings.put("sRtspMode" + p.substring("/cgi-bin/set".length()), req.param("h264_rtsp_mode"));
            res.text("OK\n");
            return;
        }
        if (sd.handle(req, res)) {
            return;
        }
        res.send(404, "text/html", "<html><head><title>404 Not Found</title></head></html>\n");
    }

    // ------------------------------------------------------------------ CGIs

    /** getinfo?FILE=1: MAC before NAME (the SDK stops reading at NAME), then the stream lines. */
    private void getinfo(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("MAC=").append(options.mac).append('\n');
        sb.append("NAME=").append(options.name).append('\n');
        sb.append("StreamMode=1\n");
        sb.append("iTransmit_h264=1\n");
        sb.append("StreamEncode=1\n");
        sb.append("iTransmit_h264_2=1\n");
        sb.append("StreamEncode_2=1\n");
        sb.append("VERSION=1.00\n");
        res.text(sb.toString());
    }

    String capability() {
        StringBuilder sb = new StringBuilder();
        sb.append("video_server.basic.type=").append(options.type).append('\n');
        sb.append("video_server.basic.fisheye=").append(options.fisheye).append('\n');
        sb.append("video_server.image.h264.resolution=1280x720\n");
        sb.append("video_server.image.h264-2.resolution=640x360\n");
        sb.append("video_server.sdcard.supported=yes\n");
        sb.append("video_server.sdcard.slot_num=1\n");
        // a non-empty list_type selects SD search protocol 2 (list_disp / list_replaylog) and SD download
        sb.append("video_server.sdcard.list_type=1\n");
        return sb.toString();
    }

    /** getdata?req=K1,K2: "KEY,value" lines, bare values; unknown keys answer "Not support". */
    private void getdata(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String q = req.param("req");
        StringBuilder sb = new StringBuilder();
        if (q == null || q.isEmpty()) {
            synchronized (settings) {
                for (String k : settings.keySet()) {
                    sb.append(k).append(',').append(getSetting(k)).append('\n');
                }
            }
        } else {
            for (String k : q.split(",")) {
                String v = getSetting(k);
                sb.append(k).append(',').append(v == null ? "Not support" : v).append('\n');
            }
        }
        res.text(sb.toString());
    }

    /**
     * setdata with no parameters lists every setting as KEY,"value" (live view and the time-zone
     * helper read that). With parameters it stores each known key and answers the stored values
     * like getdata.
     */
    private void setdata(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (req.paramList().isEmpty()) {
            synchronized (settings) {
                for (String k : settings.keySet()) {
                    sb.append(k).append(",\"").append(getSetting(k)).append("\"\n");
                }
            }
            res.text(sb.toString());
            return;
        }
        for (String[] kv : req.paramList()) {
            String k = kv[0];
            if (!settings.containsKey(k)) {
                continue;
            }
            String v = kv[1];
            if ("reset".equals(v)) {
                continue;
            }
            String range = ranges.get(k);
            if (range != null && !inRange(v, range)) {
                continue;
            }
            if ("TIMEDATE".equals(k)) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.US);
                    clockOffsetMs = f.parse(v).getTime() - System.currentTimeMillis();
                } catch (Exception e) {
                    continue;
                }
            }
            settings.put(k, v);
        }
        for (String[] kv : req.paramList()) {
            String v = getSetting(kv[0]);
            sb.append(kv[0]).append(',').append(v == null ? "Not support" : v).append('\n');
        }
        res.text(sb.toString());
    }

    private static boolean inRange(String v, String range) {
        try {
            int x = Integer.parseInt(v.trim());
            String[] mm = range.split("-");
            return x >= Integer.parseInt(mm[0]) && x <= Integer.parseInt(mm[1]);
        } catch (Exception e) {
            return false;
        }
    }

    private void valueRange(StubHttpServer.Response res) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : ranges.entrySet()) {
            sb.append(e.getKey()).append("=\"").append(e.getValue()).append("\"\n");
        }
        res.text(sb.toString());
    }

    /**
     * getuid: UID first (the SDK needs a terminator after the value), then the audio lines. Audio
     * for MJPEG live (vcodec=jpeg, sent by the audio CGI) is G.726 (aEnc=0) at 32 kbit/s; for the
     * H.264/H.265 stream it is the RTSP track's G.711 (aEnc=1, 64 kbit/s).
     */
    private void getuid(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String uid = String.valueOf(nextUid.incrementAndGet());
        liveUids.add(uid);
        String vcodec = req.param("vcodec");
        String suffix = "";
        if (vcodec != null && vcodec.indexOf('_') > 0) {
            suffix = vcodec.substring(vcodec.indexOf('_'));
        }
        String mode = settings.get("sRtspMode_h264" + suffix);
        boolean jpeg = vcodec == null || vcodec.startsWith("jpeg");
        StringBuilder sb = new StringBuilder();
        sb.append("UID=").append(uid).append('\n');
        sb.append("aEnc=").append(jpeg ? 0 : 1).append('\n');
        sb.append("aBitrate=").append(jpeg ? CameraAudio.G726_KBPS : 64).append('\n');
        sb.append("aInterval=").append(CameraAudio.INTERVAL_MS).append('\n');
        sb.append("aEnable=inout\n");
        sb.append("sRtspMode_h264").append(suffix).append('=').append(mode == null ? "1" : mode).append('\n');
        res.text(sb.toString());
    }

    private void keepAlive(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String uid = req.param("UID");
        if (uid != null && !liveUids.contains(uid)) {
            res.send(404, "text/plain", "unknown UID\n");
            return;
        }
        res.send(204, null, new byte[0]);
    }

    /** camera?resolution=N: one JPEG answered as image/jpeg with its Content-Length. */
    private void snapshot(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        int[] s = StubJpeg.size(req.param("resolution"));
        byte[] jpeg = StubJpeg.frame(s[0], s[1], pictureColour(), options.name + " snapshot " + s[0]);
        framesSent.incrementAndGet();
        res.send(200, "image/jpeg", jpeg);
    }

    /**
     * jpeg?connect=start: a multipart stream of JPEGs, each part "--myboundary", Content-Type,
     * "Content-Length: N" (one space: the SDK reads the number from column 16), the blank line,
     * then N bytes. jpeg?connect=stop&UID= ends that UID's stream.
     */
    private void mjpeg(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String uid = req.param("UID");
        if ("stop".equals(req.param("connect"))) {
            if (uid != null) {
                stoppedUids.add(uid);
            }
            res.text("OK\n");
            return;
        }
        if (uid != null && !liveUids.contains(uid)) {
            res.send(403, "text/plain", "unknown UID\n");
            return;
        }
        int[] s = StubJpeg.size(req.param("resolution"));
        double fps = 5;
        try {
            if (req.param("framerate") != null) {
                fps = Double.parseDouble(req.param("framerate"));   // may be fractional, e.g. 1.5
            }
        } catch (NumberFormatException ignored) {
        }
        fps = Math.max(0.1, Math.min(fps, 30));
        OutputStream out = res.stream(200, "multipart/x-mixed-replace; boundary=myboundary");
        writeMultipartJpegs(out, s, fps, uid, "live");
    }

    void writeMultipartJpegs(OutputStream out, int[] s, double fps, String uid, String what) throws IOException {
        long period = (long) (1000 / fps);
        while (!closed && (uid == null || !stoppedUids.contains(uid))) {
            byte[] jpeg = liveFrame(s[0], s[1], what);
            String head = "--myboundary\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(jpeg);
            out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A live JPEG with the COM block the SDK reads (sub-id 0x1e: two bytes, each read /2, carry
     * the SD recording status 1 and 2; bit 2 = recording), before it a fisheye camera's sub-id 0x18
     * (a fisheye image, ceiling mount; otherwise padding). A padding entry makes the SDK's
     * COM length arithmetic end after the 0x1e entry.
     */
    byte[] liveFrame(int w, int h, String what) {
        byte[] jpeg = StubJpeg.frame(w, h, pictureColour(), liveLabel(what));
        framesSent.incrementAndGet();
        int status = sdStatus();
        byte[] com = new byte[] {
            0x00, (byte) ("yes".equals(options.fisheye) ? 0x18 : 0xee), 0x00, 0x06, 0x00, 0x00,
            0x00, 0x1e, 0x00, 0x06, (byte) (status * 2), 0x00,
            0x00, (byte) 0xee, 0x00, 0x06, 0x00, 0x00,
        };
        return StubJpeg.withComment(jpeg, com);
    }

    /** The live picture (for the H.264 RTP stream). */
    java.awt.image.BufferedImage livePicture(int w, int h, String what) {
        framesSent.incrementAndGet();
        return StubJpeg.picture(w, h, pictureColour(), liveLabel(what));
    }

    private String liveLabel(String what) {
        return options.name + " " + what + " P" + pan + " T" + tilt + " Z" + zoom
                + (preset >= 0 ? " preset " + preset : "") + (sd.isRecording() ? " REC" : "");
    }

    /** SD recording status 1 as live frames carry it: bit 2 (value 2) = recording. */
    int sdStatus() {
        return sd.isRecording() ? 2 : 0;
    }

    /** The picture's colour follows the PTZ position, so a move shows in the frames. */
    Color pictureColour() {
        float hue = ((pan % 360) + 360) % 360 / 360f;
        float bright = 0.35f + Math.min(0.6f, Math.abs(tilt % 90) / 150f);
        return Color.getHSBColor(hue, 0.6f, bright);
    }

    private void control(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String cmd = req.target.substring("/cgi-bin/".length());
        controls.add(cmd);
        boolean direct = req.path.endsWith("directctrl");
        Map<String, String> p = req.params;
        if (direct) {
            if (p.containsKey("zoom")) {
                zoomSpeed = intParam(p.get("zoom"));
                zoom = Math.max(1, Math.min(30, zoom + Integer.signum(zoomSpeed)));
            }
            if (p.containsKey("pan")) {
                panSpeed = intParam(p.get("pan"));
                tiltSpeed = intParam(p.get("tilt"));
                pan += panSpeed;
                tilt += tiltSpeed;
            }
            if (p.containsKey("dpan")) {
                pan += intParam(p.get("dpan"));
                tilt += intParam(p.get("dtilt"));
            }
        } else if (p.containsKey("preset")) {
            preset = intParam(p.get("preset"));
            pan = preset * 30;
            tilt = 0;
            zoom = 1;
        } else if (p.containsKey("center_x")) {
            int r = intParam(p.get("resolution"));
            int[] s = StubJpeg.size(String.valueOf(r));
            int x = intParam(p.get("center_x"));
            int y = intParam(p.get("center_y"));
            lastCentering = new int[] {x, y, r};
            pan += (x - s[0] / 2) * 45 / Math.max(1, s[0] / 2);
            tilt += (y - s[1] / 2) * 30 / Math.max(1, s[1] / 2);
        } else if (p.containsKey("sposition_x")) {
            lastCentering = new int[] {
                (intParam(p.get("sposition_x")) + intParam(p.get("eposition_x"))) / 2,
                (intParam(p.get("sposition_y")) + intParam(p.get("eposition_y"))) / 2,
                intParam(p.get("resolution"))};
            zoom = Math.min(30, zoom * 2);
        } else if (p.containsKey("pan")) {
            pan += intParam(p.get("pan"));
            tilt += intParam(p.get("tilt"));
        } else if (p.containsKey("times")) {
            String t = p.get("times");
            if ("up".equals(t)) {
                zoom = Math.min(30, zoom + 1);
            } else if ("down".equals(t)) {
                zoom = Math.max(1, zoom - 1);
            } else {
                zoom = 1;
            }
        } else if (p.containsKey("focus")) {
            autoFocus = false;
            focus += intParam(p.get("focus"));
        } else if (p.containsKey("af")) {
            autoFocus = "on".equals(p.get("af"));
            focus = 0;
        }
        if (!p.containsKey("preset")) {
            preset = -1;
        }
        res.text("OK\n");
    }

    /** An ONVIF PTZ operation, recorded like a CGI control; preset >= 0 moves to that preset. */
    void onvifControl(String what, int toPreset) {
        controls.add("onvif:" + what);
        if (toPreset >= 0) {
            preset = toPreset;
            pan = toPreset * 30;
            tilt = 0;
            zoom = 1;
        } else {
            preset = -1;
        }
    }

    /** Centering point of the last click-centering/area-zoom command: {x, y, resolution}, or null. */
    public int[] lastCentering() {
        return lastCentering;
    }

    private void gAngle(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        gAngleAction = req.query;
        String led = req.param("g_almangle_led");
        if (led != null) {
            settings.put("G_ALMANGLE_LED", led);
        }
        if ("set".equals(req.param("initial_posi"))) {
            settings.put("G_INIT_PITCH", String.valueOf(tilt));
            settings.put("G_INIT_ROLL", "0");
        } else if ("reset".equals(req.param("initial_posi"))) {
            settings.put("G_INIT_PITCH", "0");
            settings.put("G_INIT_ROLL", "0");
        }
        res.text("OK\n");
    }

    /**
     * reg_admin: the SDK posts name/password/repassword (each Base64) on a raw socket and wants a
     * CGI-style "Status: 200" header and "Completion of registration" in the body. Refused with
     * Status 503 once an administrator exists.
     */
    private void regAdmin(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String body = new String(req.body(), StandardCharsets.ISO_8859_1);
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String part : body.trim().split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                // plain Base64 (the SDK does not URL-encode it): keep '+', undo %xx only
                String v = part.substring(eq + 1);
                form.put(part.substring(0, eq), v.indexOf('%') < 0 ? v : java.net.URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"));
            }
        }
        if (adminRegistered) {
            res.send(200, "text/html", "<html><body>Already registered</body></html>\n", "Status: 503");
            return;
        }
        String name;
        String pw;
        String pw2;
        try {
            java.util.Base64.Decoder d = java.util.Base64.getMimeDecoder();
            name = new String(d.decode(form.get("name")), StandardCharsets.UTF_8);
            pw = new String(d.decode(form.get("password")), StandardCharsets.UTF_8);
            pw2 = new String(d.decode(form.get("repassword")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            res.send(200, "text/html", "<html><body>Bad request</body></html>\n", "Status: 400");
            return;
        }
        if (name.isEmpty() || pw.isEmpty() || !pw.equals(pw2)) {
            res.send(200, "text/html", "<html><body>Bad request</body></html>\n", "Status: 400");
            return;
        }
        auth.setCredentials(name, pw);
        adminRegistered = true;
        res.send(200, "text/html", "<html><body>Completion of registration</body></html>\n", "Status: 200");
    }

    static int intParam(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String fmt(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(d);
    }

    /**
     * Runs the stand-in as a program until killed:
     * {@code java ... com.zennolor.psn.stubs.camera.CameraStub [--user U] [--password P] [--ssl] [--discovery] [--name N]}
     * It prints its address; register a camera at that host and port in the app.
     */
    public static void main(String[] args) throws Exception {
        Options o = new Options();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--user": o.user = args[++i]; break;
                case "--password": o.password = args[++i]; break;
                case "--ssl": o.ssl = true; break;
                case "--discovery": o.discovery = true; break;
                case "--name": o.name = args[++i]; break;
                case "--no-admin": o.user = null; o.password = null; break;
                default:
                    System.err.println("unknown option " + args[i]);
                    System.exit(2);
            }
        }
        CameraStub cam = start(o);
        System.out.println("camera stand-in " + o.name + " at " + cam.getBaseUrl()
                + " user=" + o.user + (o.discovery ? " (answers UDP search on 10670)" : ""));
        Thread.currentThread().join();
    }
}
