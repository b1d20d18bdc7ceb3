package com.zennolor.psn.android.securitycamera.sdk.core.livestream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVRtspCommandWriter;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * libipvsdk (stubs/native) driving an RTSP session through SVIoHttp's RTSP-over-HTTP tunnel to a
 * tiny peer in this test: the requests it sends, the RTP it hands to the output pins, the states
 * it reports, and a refused DESCRIBE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVRtspSessionTest {

    private static final String PATH = "/MediaInput/stream_1";

    private TunnelPeer peer;
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<byte[]> video = new CopyOnWriteArrayList<>();
    private final List<byte[]> audio = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        // the class that loads libipvsdk for the app
        try {
            Class.forName(SVRtspLiveAppLayer.class.getName(), true, SVRtspLiveAppLayer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (SVSharedObjects.getSingletonObject().getAuthInfo() == null) {
            SVSharedObjects.getSingletonObject().setAuthInfo(new Hashtable<>());
        }
        peer = new TunnelPeer();
    }

    @After
    public void tearDown() throws IOException {
        peer.close();
    }

    private String httpBase() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + peer.port();
    }

    private SVRtspSession session() {
        return session(false);
    }

    /** onvif: the ONVIF tunnel, with RTSP URLs "rtsp://host:port/path" and RTSP authentication */
    private SVRtspSession session(boolean onvif) {
        SVIoHttp io = new SVIoHttp();
        io.setupHttp(httpBase(), "admin", "pw");
        SVRtspSession session = new SVRtspSession(io, PATH, "RSTPLiveAppLayer_V.0.1", !onvif, onvif);
        io.outpin = session;
        session.iopin(io);
        session.outpin(video::add);
        session.outpinAudio(audio::add);
        session.setRtpSessionStateListener((target, state, status) -> states.add(state));
        return session;
    }

    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!cond.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void playsAStreamAndHandsEachRtpPacketToItsPin() throws Exception {
        SVRtspSession session = session();
        session.start();
        waitFor(() -> video.size() >= 2 && audio.size() >= 1);

        assertEquals(2, video.size());
        assertArrayEquals(TunnelPeer.VIDEO_1, video.get(0));
        assertArrayEquals(TunnelPeer.VIDEO_2, video.get(1));
        assertEquals(1, audio.size());
        assertArrayEquals(TunnelPeer.AUDIO, audio.get(0));
        assertEquals(SVRtspSession.H264_RTSP_STREAMING, session.state());

        session.stop();
        waitFor(() -> session.state() == SVRtspSession.H264_RTSP_DISCONNECTED);
        session.destroy();

        List<String> rtsp = peer.requests();
        assertTrue(rtsp.get(0), rtsp.get(0).startsWith("OPTIONS " + PATH + " RTSP/1.0\r\nCSeq: 1\r\n"));
        assertTrue(rtsp.get(0).contains("User-Agent: RSTPLiveAppLayer_V.0.1(h264Session_V0_0_1)\r\n"));
        assertTrue(rtsp.get(1), rtsp.get(1).startsWith("DESCRIBE " + PATH + " RTSP/1.0\r\nCSeq: 2\r\n"));
        assertTrue(rtsp.get(1).contains("Accept: application/sdp\r\n"));
        assertTrue(rtsp.get(2), rtsp.get(2).startsWith("SETUP " + PATH + "/trackID=1 RTSP/1.0\r\n"));
        assertTrue(rtsp.get(2).contains("Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n"));
        assertTrue(rtsp.get(3), rtsp.get(3).startsWith("SETUP " + PATH + "/trackID=2 RTSP/1.0\r\n"));
        assertTrue(rtsp.get(3).contains("Session: 12345678\r\n"));
        assertTrue(rtsp.get(4), rtsp.get(4).startsWith("PLAY " + PATH + " RTSP/1.0\r\n"));
        assertTrue(rtsp.get(4).contains("Session: 12345678\r\n"));
        assertTrue(rtsp.get(5), rtsp.get(5).startsWith("TEARDOWN " + PATH + " RTSP/1.0\r\n"));
        assertEquals(SVRtspSession.H264_RTSP_LOCAL_STOP, session.getErrorCode());
        assertEquals(List.of(1, 2, 3, 4, 0), states);
    }

    @Test
    public void aRefusedDescribeEndsTheSessionWithItsStatus() throws Exception {
        peer.describeStatus = 404;
        SVRtspSession session = session();
        session.start();
        waitFor(() -> states.contains(SVRtspSession.H264_RTSP_DISCONNECTED));

        assertEquals(404, session.getErrorCode());
        assertEquals(List.of(1, 2, 0), states);
        assertTrue(video.isEmpty());
        session.stop();
        session.destroy();
    }

    @Test
    public void answersADigestChallengeOnTheOnvifTunnel() throws Exception {
        peer.realm = "cam";
        SVRtspSession session = session(true);
        session.start();
        waitFor(() -> video.size() >= 2);
        assertEquals(SVRtspSession.H264_RTSP_STREAMING, session.state());
        session.stop();
        waitFor(() -> session.state() == SVRtspSession.H264_RTSP_DISCONNECTED);
        session.destroy();

        String url = httpBase().replace("http", "rtsp") + PATH;
        List<String> rtsp = peer.requests();
        assertTrue(rtsp.get(1), rtsp.get(1).startsWith("DESCRIBE " + url + " RTSP/1.0\r\nCSeq: 2\r\n"));
        assertTrue(rtsp.get(2), rtsp.get(2).startsWith("DESCRIBE " + url + " RTSP/1.0\r\nCSeq: 3\r\nAuthorization: Digest "));
        // the scheme sticks: the next request carries it too
        assertTrue(rtsp.get(3), rtsp.get(3).startsWith("SETUP " + url + "/trackID=1 RTSP/1.0\r\nCSeq: 4\r\nAuthorization: Digest "));
        assertEquals(1, rtsp.stream().filter(r -> r.startsWith("SETUP ")).count()); // no audio asked for
        assertEquals(2, video.size());
        assertTrue(audio.isEmpty());
    }

    @Test
    public void aJpegStreamReachesTheJpegConstructorAsAFrame() throws Exception {
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        SVMJpegConstructor jpeg = new SVMJpegConstructor();
        jpeg.setFragmentIsCompletedListener((meta, frame) -> frames.add(frame));
        SVRtspLiveAppLayer layer = new SVRtspLiveAppLayer(
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + peer.port(), PATH, "admin", "pw",
                null, null, jpeg, false, null, 0, 0, null, false);
        layer.start();
        waitFor(() -> !frames.isEmpty());
        layer.stop();
        layer.destroy();

        assertEquals(1, frames.size());
        String frame = new String(frames.get(0), StandardCharsets.ISO_8859_1);
        assertTrue(frame.startsWith("\u00ff\u00d8"));
        assertTrue(frame.contains(TunnelPeer.SCAN_1 + TunnelPeer.SCAN_2));
    }

    @Test
    public void aKeyFrameAfterAStapAPacketIsHandedOn() throws Exception {
        List<SVVideoPacket> frames = new CopyOnWriteArrayList<>();
        SVH264Constructor h264 = new SVH264Constructor();
        h264.setFragmentIsCompletedListener(frames::add);
        // AUD, STAP-A (SPS + PPS), IDR slice (marker), then the next frame's AUD
        String[] payloads = {"\u0009\u00f0", "\u0018\u0000\u0002\u0067\u0042\u0000\u0002\u0068\u00ce",
                "\u0065\u0088\u0084", "\u0009\u00f0"};
        for (int seq = 1; seq <= payloads.length; seq++) {
            h264.pushLivePacket(new SVRtpPacketObject(TunnelPeer.rtp(98, seq, seq == 3, payloads[seq - 1])), true);
        }
        assertEquals(1, frames.size());
        assertTrue(frames.get(0).getStart());
    }

    @Test
    public void anH265FrameCarriesTheTimeSinceTheFrameBefore() throws Exception {
        List<SVVideoPacket> frames = new CopyOnWriteArrayList<>();
        SVH265Constructor h265 = new SVH265Constructor();
        h265.setFragmentIsCompletedListener(frames::add);
        // AUD (received at 1000, then 1033), IDR slice (marker), twice, then the next frame's AUD
        String aud = "\u0046\u0001\u0050", idr = "\u0026\u0001\u00af";
        String[] payloads = {aud, idr, aud, idr, aud};
        for (int seq = 1; seq <= payloads.length; seq++) {
            SVRtpPacketObject pkt = new SVRtpPacketObject(TunnelPeer.rtp(101, seq, seq % 2 == 0, payloads[seq - 1]));
            pkt.receiveTime = 1000 + 33 * (seq / 2);
            h265.pushLivePacket(pkt);
        }
        assertEquals(2, frames.size());
        assertEquals(33, frames.get(1).getInterval());
    }

    @Test
    public void anSdCardCommandAnswersTheDigestChallengeToItsPost() throws Exception {
        List<String> posts = new CopyOnWriteArrayList<>();
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server) {
                for (String reply : new String[] {"401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"cam\", nonce=\""
                        + TunnelPeer.NONCE + "\"", "200 OK"}) {
                    try (Socket c = s.accept()) {
                        String head = TunnelPeer.readHead(c.getInputStream());
                        c.getInputStream().readNBytes(Integer.parseInt(TunnelPeer.header(head, "Content-Length")));
                        posts.add(head);
                        c.getOutputStream().write(("HTTP/1.1 " + reply + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    }
                }
            } catch (IOException ignored) {
            }
        }).start();
        SVRtspCommandWriter writer = new SVRtspCommandWriter();
        writer.init(new URL("http://127.0.0.1:" + server.getLocalPort() + "/Storage"), "/Storage", false);
        writer.setAccount("admin", "pw");
        writer.doCommand(SVRtspCommandWriter.SVRtspCommand.SVRtspCommandOptions, "");

        assertEquals(2, posts.size());
        String expected = TunnelPeer.md5(TunnelPeer.md5("admin:cam:pw") + ":" + TunnelPeer.NONCE + ":" + TunnelPeer.md5("POST:/Storage"));
        assertTrue(posts.get(1), posts.get(1).contains("response=\"" + expected + "\""));
    }

    /**
     * The camera end of the tunnel (Apple-style RTSP over HTTP): a GET that ends at once, a GET
     * that carries the RTSP replies and the interleaved RTP, one POST (Base64) per request.
     */
    static final class TunnelPeer implements Closeable {
        static final String SCAN_1 = "first half of a JPEG", SCAN_2 = "second half";
        // RTP/JPEG (RFC 2435): type 1, Q 50, 320x240, the fragment offset in bytes 1-3
        static final byte[] VIDEO_1 = rtp(26, 1, false, jpegHeader(0) + SCAN_1);
        static final byte[] VIDEO_2 = rtp(26, 2, true, jpegHeader(SCAN_1.length()) + SCAN_2);
        static final byte[] AUDIO = rtp(0, 1, true, "pcmu");

        private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<>());
        private volatile OutputStream stream;
        volatile int describeStatus = 200;
        /** with a realm, DESCRIBE needs Digest (RFC 2069 form) for admin/pw */
        volatile String realm;
        static final String NONCE = "5eed";

        private static String md5(String text) {
            try {
                byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1));
                StringBuilder h = new StringBuilder();
                for (byte x : d) {
                    h.append(String.format("%02x", x));
                }
                return h.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new AssertionError(e);
            }
        }

        private boolean digestOk(String req, String method) {
            String auth = header(req, "Authorization");
            if (auth == null || !auth.startsWith("Digest ")) {
                return false;
            }
            String uri = req.substring(req.indexOf(' ') + 1, req.indexOf(" RTSP/1.0"));
            String expected = md5(md5("admin:" + realm + ":pw") + ":" + NONCE + ":" + md5(method + ":" + uri));
            return auth.contains("username=\"admin\"") && auth.contains("uri=\"" + uri + "\"")
                    && auth.contains("response=\"" + expected + "\"");
        }

        TunnelPeer() throws IOException {
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        sockets.add(s);
                        new Thread(() -> serve(s)).start();
                    }
                } catch (IOException end) {
                    // closed
                }
            });
            t.setDaemon(true);
            t.start();
        }

        int port() {
            return server.getLocalPort();
        }

        List<String> requests() {
            return new ArrayList<>(requests);
        }

        static String jpegHeader(int offset) {
            return new String(new char[] {0, 0, 0, (char) offset, 1, 50, 40, 30});
        }

        static byte[] rtp(int pt, int seq, boolean marker, String payload) {
            byte[] p = payload.getBytes(StandardCharsets.ISO_8859_1);
            byte[] b = new byte[12 + p.length];
            b[0] = (byte) 0x80;
            b[1] = (byte) ((marker ? 0x80 : 0) | pt);
            b[3] = (byte) seq;
            b[6] = 0x03; // timestamp 1000
            b[7] = (byte) 0xe8;
            b[11] = 0x42;
            System.arraycopy(p, 0, b, 12, p.length);
            return b;
        }

        private static byte[] interleaved(int channel, byte[] packet) {
            byte[] b = new byte[4 + packet.length];
            b[0] = '$';
            b[1] = (byte) channel;
            b[2] = (byte) (packet.length >> 8);
            b[3] = (byte) packet.length;
            System.arraycopy(packet, 0, b, 4, packet.length);
            return b;
        }

        private static String readHead(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c, state = 0;
            while (state < 4 && (c = in.read()) >= 0) {
                b.write(c);
                state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            }
            return b.toString(StandardCharsets.ISO_8859_1);
        }

        private static String header(String head, String name) {
            for (String line : head.split("\r\n")) {
                int i = line.indexOf(':');
                if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name)) {
                    return line.substring(i + 1).trim();
                }
            }
            return null;
        }

        private void serve(Socket s) {
            try {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                String head = readHead(in);
                String cookie = header(head, "x-sessioncookie");
                if (head.startsWith("GET ") && cookie == null) {
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/x-rtsp-tunnelled\r\nContent-Length: 0\r\n"
                            + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    s.close();
                } else if (head.startsWith("GET ")) {
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/x-rtsp-tunnelled\r\nConnection: close\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    stream = out;
                } else if (head.startsWith("POST ")) {
                    // one request per POST (camera tunnel), or all in one streaming POST (ONVIF):
                    // Base64 decoded as it comes, requests split at their blank line
                    int len = Integer.parseInt(header(head, "Content-Length"));
                    StringBuilder text = new StringBuilder();
                    StringBuilder rtsp = new StringBuilder();
                    byte[] buf = new byte[4096];
                    int got = 0;
                    while (got < len) {
                        int n = in.read(buf, 0, Math.min(buf.length, len - got));
                        if (n < 0) {
                            break;
                        }
                        got += n;
                        text.append(new String(buf, 0, n, StandardCharsets.US_ASCII));
                        int quads = text.length() / 4 * 4;
                        rtsp.append(new String(Base64.getDecoder().decode(text.substring(0, quads)), StandardCharsets.ISO_8859_1));
                        text.delete(0, quads);
                        int end;
                        while ((end = rtsp.indexOf("\r\n\r\n")) >= 0) {
                            answer(rtsp.substring(0, end + 4));
                            rtsp.delete(0, end + 4);
                        }
                    }
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    s.close();
                }
            } catch (IOException e) {
                // peer gone
            }
        }

        private synchronized void answer(String req) throws IOException {
            requests.add(req);
            String method = req.substring(0, req.indexOf(' '));
            String cseq = header(req, "CSeq");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            String sdp = "v=0\r\no=- 1 1 IN IP4 0.0.0.0\r\ns=stream\r\nt=0 0\r\n"
                    + "m=video 0 RTP/AVP 26\r\na=control:trackID=1\r\n"
                    + "m=audio 0 RTP/AVP 0\r\na=control:trackID=2\r\n";
            if (realm != null && method.equals("DESCRIBE") && !digestOk(req, method)) {
                b.writeBytes(("RTSP/1.0 401 Unauthorized\r\nCSeq: " + cseq + "\r\nWWW-Authenticate: Digest realm=\"" + realm
                        + "\", nonce=\"" + NONCE + "\"\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                method = "";
            }
            switch (method) {
                case "":
                    break;
                case "DESCRIBE":
                    if (describeStatus != 200) {
                        b.writeBytes(("RTSP/1.0 " + describeStatus + " Not Found\r\nCSeq: " + cseq + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    } else {
                        b.writeBytes(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nContent-Type: application/sdp\r\nContent-Length: "
                                + sdp.length() + "\r\n\r\n" + sdp).getBytes(StandardCharsets.US_ASCII));
                    }
                    break;
                case "SETUP":
                    String transport = header(req, "Transport");
                    b.writeBytes(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nSession: 12345678;timeout=60\r\nTransport: "
                            + transport + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    break;
                case "PLAY":
                    b.writeBytes(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nSession: 12345678\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    b.writeBytes(interleaved(0, VIDEO_1));
                    b.writeBytes(interleaved(1, rtp(72, 0, false, "rtcp sender report")));
                    b.writeBytes(interleaved(2, AUDIO));
                    b.writeBytes(interleaved(0, VIDEO_2));
                    break;
                default:
                    b.writeBytes(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    break;
            }
            OutputStream out = stream;
            if (out != null) {
                out.write(b.toByteArray());
                out.flush();
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
            synchronized (sockets) {
                for (Socket s : sockets) {
                    s.close();
                }
            }
        }
    }
}
