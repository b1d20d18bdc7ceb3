// Stand-in for a network camera's SD card (part of CameraStub): manual recording control
// (sdctrl), the recording list of SD search protocol 2 (list_disp / list_replaylog / sdview, plus
// get_recording_summary) that get_capability selects with video_server.sdcard.list_type, and the
// MP4 download CGIs (get_mov).
package com.zennolor.psn.stubs.camera;

import com.zennolor.psn.stubs.common.StubHttpServer;
import com.zennolor.psn.stubs.common.StubJpeg;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps an in-memory list of recordings that the constructor seeds, one per hour going back, and
 * that sdctrl start/end appends to. It answers HTTP requests over that list. list_replaylog
 * filters the recordings by time, then pages through them with a per-uid page index held in
 * sessions; list_disp resets that index and sdview with status=stop drops it. get_mov
 * res_type=info finds a recording by RecStart and serves file numbers equal to its token.
 * res_type=mov serves that file and sets lastFileName. res_type=fname reports lastFileName, so it
 * gives a name only after a mov request. Methods that touch the recordings list are synchronized,
 * and readers work on copies of it.
 */
final class CameraSd {

    /** Records per list_replaylog page. */
    static final int PAGE_SIZE = 20;

    private final CameraStub cam;
    private final List<CameraStub.Recording> recordings = new ArrayList<CameraStub.Recording>();
    private volatile Date recordingSince;
    private int nextToken = 1;
    /** Search sessions by uid: the page index shown last. */
    private final Map<String, int[]> sessions = new ConcurrentHashMap<String, int[]>();
    private volatile String lastFileName;

    CameraSd(CameraStub cam) {
        this.cam = cam;
        long now = System.currentTimeMillis();
        String[] types = {"MN/SC", "VMD", "TRM1"};   // manual/schedule, motion, terminal 1
        for (int i = cam.options.sdRecordings; i >= 1; i--) {
            // one recording per hour going back, 30 s .. 90 s long
            Date start = new Date((now / 60000) * 60000 - i * 3600_000L);
            add(start, 30 + 30 * (i % 3), types[i % types.length]);
        }
    }

    synchronized List<CameraStub.Recording> recordings() {
        return new ArrayList<CameraStub.Recording>(recordings);
    }

    boolean isRecording() {
        return recordingSince != null;
    }

    private synchronized CameraStub.Recording add(Date start, int seconds, String type) {
        CameraStub.Recording r = new CameraStub.Recording(start, Math.max(1, seconds), type, nextToken++);
        recordings.add(r);
        return r;
    }

    synchronized CameraStub.Recording addEncrypted(String password) {
        CameraStub.Recording r = add(new Date((System.currentTimeMillis() / 60000) * 60000 - 600_000L), 60, "MN/SC");
        r.password = password;
        return r;
    }

    private synchronized CameraStub.Recording byToken(int token) {
        for (CameraStub.Recording r : recordings) {
            if (r.token == token) {
                return r;
            }
        }
        return null;
    }

    /** Handles the SD CGIs; false when the path is not one of them. */
    boolean handle(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        switch (req.path) {
            case "/cgi-bin/sdctrl":
                sdctrl(req, res);
                return true;
            case "/cgi-bin/list_disp":
                sessions.put(String.valueOf(req.param("uid")), new int[] {0});
                res.text("OK\n");
                return true;
            case "/cgi-bin/list_replaylog":
                listReplaylog(req, res);
                return true;
            case "/cgi-bin/sdview":
                if ("stop".equals(req.param("status"))) {
                    sessions.remove(String.valueOf(req.param("uid")));
                }
                res.text("OK\n");
                return true;
            case "/cgi-bin/get_recording_summary":
                summary(res);
                return true;
            case "/cgi-bin/get_mov":
                getMov(req, res);
                return true;
            default:
                return false;
        }
    }

    /** sdctrl?save=start|end: manual recording; end stores the recording made. */
    private void sdctrl(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String save = req.param("save");
        if ("start".equals(save)) {
            if (recordingSince == null) {
                recordingSince = cam.now();
            }
        } else if ("end".equals(save)) {
            Date since = recordingSince;
            recordingSince = null;
            if (since != null) {
                int secs = (int) Math.max(1, (cam.now().getTime() - since.getTime() + 999) / 1000);
                add(since, secs, "MN/SC");
            }
        } else {
            res.send(400, "text/plain", "save=start|end\n");
            return;
        }
        res.text("OK\n");
    }

    /**
     * list_replaylog: lines "n:Key=Value" numbered 1..n without gaps, oldest first, for the
     * recordings overlapping [from_date, to_date] (UTC, yyyyMMddTHHmmss.ccZ). RecStart is the
     * camera's local wall time (yyMMddHHmmss + cc) and each record carries its "n:GMT+hh:mm" line.
     */
    private void listReplaylog(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        Date from = "date".equals(req.param("from")) ? parseUtc(req.param("from_date")) : null;
        Date to = "date".equals(req.param("to")) ? parseUtc(req.param("to_date")) : null;
        List<CameraStub.Recording> match = new ArrayList<CameraStub.Recording>();
        for (CameraStub.Recording r : recordings()) {
            long s = r.start.getTime();
            long e = s + r.seconds * 1000L;
            if ((from == null || e >= from.getTime()) && (to == null || s <= to.getTime())) {
                match.add(r);
            }
        }
        int pages = Math.max(1, (match.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        String uid = String.valueOf(req.param("uid"));
        int[] page = sessions.computeIfAbsent(uid, k -> new int[] {0});
        String pc = String.valueOf(req.param("page_control"));
        switch (pc) {
            case "next": page[0]++; break;
            case "prev": page[0]--; break;
            case "last": page[0] = pages - 1; break;
            default: page[0] = 0; break;
        }
        if (page[0] < 0 || page[0] >= pages) {
            page[0] = Math.max(0, Math.min(page[0], pages - 1));
            res.text("");
            return;
        }
        String gmt = gmtText();
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = page[0] * PAGE_SIZE; i < Math.min(match.size(), (page[0] + 1) * PAGE_SIZE); i++) {
            CameraStub.Recording r = match.get(i);
            n++;
            sb.append(n).append(":RecStart=").append(r.recStart()).append('\n');
            sb.append(n).append(":RecTime=").append(recTime(r.seconds)).append('\n');
            sb.append(n).append(":AlarmType=").append(r.alarmType).append('\n');
            sb.append(n).append(":SummarTime=OFF\n");
            sb.append(n).append(":Encode_type=h264\n");
            sb.append(n).append(":TrackToken=").append(r.token).append('\n');
            sb.append(n).append(':').append(gmt).append('\n');
        }
        res.text(sb.toString());
    }

    /** get_recording_summary: DataFrom/DataUntil (UTC, yyyyMMddTHHmmss.ccZ) of the whole card. */
    private void summary(StubHttpServer.Response res) throws IOException {
        List<CameraStub.Recording> all = recordings();
        if (all.isEmpty()) {
            res.text("");
            return;
        }
        long from = Long.MAX_VALUE;
        long until = 0;
        for (CameraStub.Recording r : all) {
            from = Math.min(from, r.start.getTime());
            until = Math.max(until, r.start.getTime() + r.seconds * 1000L);
        }
        res.text("DataFrom=" + rtspUtc(new Date(from)) + "\nDataUntil=" + rtspUtc(new Date(until)) + "\n");
    }

    static String rtspUtc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'.00Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** HHMMSSCC */
    static String recTime(int seconds) {
        return String.format(Locale.US, "%02d%02d%02d00", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** GMT+hh:mm of the host zone (the camera formats RecStart in it). */
    static String gmtText() {
        int off = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60);
    }

    static Date parseUtc(String s) {
        if (s == null || s.length() < 15) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s.substring(0, 15));
        } catch (Exception e) {
            return null;
        }
    }

    CameraStub.Recording findByRecStart(String recStart) {
        if (recStart == null) {
            return null;
        }
        for (CameraStub.Recording r : recordings()) {
            String rs = r.recStart();
            if (rs.equals(recStart) || rs.startsWith(recStart) || recStart.startsWith(rs.substring(0, 12))) {
                return r;
            }
        }
        return null;
    }

    /** The recording whose time span holds the given instant, or the next one after it. */
    CameraStub.Recording findByTime(Date t) {
        CameraStub.Recording next = null;
        for (CameraStub.Recording r : recordings()) {
            long s = r.start.getTime();
            if (t.getTime() >= s && t.getTime() < s + r.seconds * 1000L) {
                return r;
            }
            if (s >= t.getTime() && (next == null || s < next.start.getTime())) {
                next = r;
            }
        }
        return next;
    }

    /**
     * get_mov: res_type=info&time_info=RecStart gives StartFile/EndFile (one file per
     * recording, numbered by its token); res_type=mov&fname_no=N gives the file; res_type=fname
     * gives sSdImgFnName="name" of the file sent last.
     */
    private void getMov(StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        String type = req.param("res_type");
        if ("info".equals(type)) {
            CameraStub.Recording r = findByRecStart(req.param("time_info"));
            if (r == null) {
                res.text("ErrorNo=1\n");
                return;
            }
            res.text("StartFile=" + r.token + "\nEndFile=" + r.token + "\n");
        } else if ("mov".equals(type)) {
            CameraStub.Recording r = byToken(CameraStub.intParam(req.param("fname_no")));
            if (r == null) {
                res.send(200, "application/octet-stream", "ErrorNo=1".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            lastFileName = "SD_" + r.recStart() + "_" + ("MN/SC".equals(r.alarmType) ? "L" : "A") + ".mp4";
            res.send(200, "application/octet-stream", movie(r));
        } else if ("fname".equals(type)) {
            String name = lastFileName == null ? "" : lastFileName;
            res.text("var sSdImgFnName = \"" + name + "\";\n");
        } else {
            res.send(400, "text/plain", "res_type\n");
        }
    }

    /** A small MP4-shaped file: an ftyp box and an mdat box holding one JPEG of the recording. */
    byte[] movie(CameraStub.Recording r) {
        byte[] jpeg = StubJpeg.frame(320, 240, Color.DARK_GRAY, "SD " + r.recStart() + " " + r.seconds + "s");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = "ftypisom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1);
        box(out, ftyp);
        byte[] mdat = new byte[4 + jpeg.length];
        System.arraycopy("mdat".getBytes(StandardCharsets.ISO_8859_1), 0, mdat, 0, 4);
        System.arraycopy(jpeg, 0, mdat, 4, jpeg.length);
        box(out, mdat);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, byte[] typeAndBody) {
        int len = typeAndBody.length + 4;
        out.write(len >>> 24);
        out.write(len >>> 16);
        out.write(len >>> 8);
        out.write(len);
        out.write(typeAndBody, 0, typeAndBody.length);
    }
}
