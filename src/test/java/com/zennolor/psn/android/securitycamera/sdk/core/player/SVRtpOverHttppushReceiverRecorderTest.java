/*
 * Exercises SVRtpOverHttppushReceiver, which reads a multipart HTTP stream and reports through a
 * listener. One test drives a logged-in recorder through the transcode commands. It checks the
 * status bytes, the first packet time and the recorder's PLAY mode. Other tests replace the
 * recorder with a one-shot loopback socket server from peer. It writes an HTTP head and first
 * boundary, then whatever its Then callback writes, and closes. This covers an early end of
 * stream, two receivers running side by side, and a fragmented picture. One more test plays
 * through SVTranscodedPlayController and checks by reflection that the decoder's codec is released
 * after the recorder closes.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.securitycamera.sdk.LoggedInRecorder;
import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.controller.SVTranscodedPlayController;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.device.DeviceConnection;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Transcoded ("smart") recorder playback: transcode.cgi streams chunks from the position that the
 * TCODE=ON hdrctl.cgi commands set, and SVRtpOverHttppushReceiver reads their picture headers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVRtpOverHttppushReceiverRecorderTest {
    @Rule
    public final LoggedInRecorder recorder = new LoggedInRecorder();
    /**
     * Holds whichever receiver a test started last, so tearDown can stop its threads even when an
     * assertion fails.
     */
    private SVRtpOverHttppushReceiver receiver;

    @After
    public void tearDown() {
        if (receiver != null) {
            receiver.stop();
        }
    }

    @Test
    public void transcodedPlaybackStartsAtTheRequestedDate() throws Exception {
        TestPhone.readyForPlayback();

        // Channel 1, matching addRecording and the cmdSCREEN call in onPostConnect.
        recorder.start(RecorderServer.MODEL_NV300, 1, 3).withCredentials();
        long base = recorder.base;
        recorder.server.addRecording(1, base, base + 60_000);
        IPVRecoderInfoEx info = recorder.info;
        // Five seconds into the 60-second recording; the first packet's server time must equal
        // this.
        Date from = new Date(base + 5_000);

        List<byte[]> statuses = new ArrayList<>();
        SVVideoDataBuffer frames = new SVVideoDataBuffer();
        SVYUVDataBuffer pictures = new SVYUVDataBuffer();
        receiver = new SVRtpOverHttppushReceiver(info, frames, pictures, new SVVideoDecoder(frames, pictures));
        // what SVTranscodedPlayController's listener does once the stream is open
        receiver.setListenr(new SVRtpOverHttppushReceiver.SVRtpOverHttpPushReceiverIf() {
            @Override
            public String getConnectUrl() {
                // Builds the transcode start URL from the recorder's host, port and UID, with the
                // false argument passed to getBaseURL.
                return SVHttpClassWorker.getBaseURL(info.getHostAddress(), info.getPortNo(), false)
                        + "cgi-bin/transcode.cgi?UID=" + info.getUID() + "&CMD=START";
            }

            @Override
            public int onReceivedTextLine(String line) {
                // Returns 0 for every text line; the test needs no header handling.
                return 0;
            }

            @Override
            public boolean onPostConnect() {
                // Called once the stream is open. It sends the channel screen command, then the
                // transcoded go-to-date (640, 1024 and 50 as passed) and then play. Returning true
                // lets the receiver go on reading.
                SVCommonHelper.cmdSCREEN(info, null, 1, true);
                SVCommonHelper.cmdTranscodePlaycmdGOTODATE(info, from, false, 640, 1024, 50, null);
                SVCommonHelper.cmdTranscodePLAY(info, from, null);
                return true;
            }

            @Override
            public void onReadStatusInfo(byte status1, byte status2) {
                // The receiver calls back on its own thread, so the list is locked here and in the
                // waiting loop below.
                synchronized (statuses) {
                    statuses.add(new byte[] {status1, status2});
                }
            }

            @Override
            public void onPreDisConnected() {
            }

            @Override
            public void onPostDisconnected() {
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onMediaPlayEvent(int playEvent) {
            }

            @Override
            public void onReceivedMultiBoundary(byte[] bufImage) {
            }
        });
        receiver.start();
        // Waits for at least three status reports, up to 500 rounds of 20 ms (10 s).
        for (int i = 0; i < 500; i++) {
            synchronized (statuses) {
                if (statuses.size() >= 3) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        synchronized (statuses) {
            assertTrue(statuses.size() >= 3);
            // The first byte of the first status report must be 1.
            assertEquals(1, statuses.get(0)[0]);
        }
        SVPacketInfo first = SVRtpOverHttppushReceiver.getPacketInfo();
        assertNotNull(first);
        assertEquals(from.getTime(), first.serverTime);
        // The recorder must have been switched to PLAY for this UID by the commands sent in
        // onPostConnect.
        assertEquals("PLAY", recorder.server.mode(info.getUID()));
    }

    @Test
    public void aStreamEndedBetweenPartsIsReportedAsAnError() throws Exception {
        TestPhone.readyForPlayback();
        Heard heard = new Heard();
        // The peer writes nothing after the first boundary and closes, so the stream ends before
        // any part; the receiver must report error code 1, exactly once.
        receiver = start(peer(out -> { }), heard);
        DeviceConnection.await(() -> !heard.errors.isEmpty());
        assertEquals(List.of(1), heard.errors);
    }

    @Test
    public void twoReceiversKeepToTheirOwnStreams() throws Exception {
        TestPhone.readyForPlayback();
        CountDownLatch endFirst = new CountDownLatch(1);
        CountDownLatch sendSecond = new CountDownLatch(1);
        Heard first = new Heard();
        Heard second = new Heard();
        // The first peer blocks on endFirst, keeping its stream open until the test releases it.
        SVRtpOverHttppushReceiver one = start(peer(out -> endFirst.await()), first);
        try {
            DeviceConnection.await(() -> first.connected);
            // The second peer waits for sendSecond, then sends one part of 4 bytes.
            receiver = start(peer(out -> {
                sendSecond.await();
                out.write("Content-Length: 4\r\n\r\nabcd".getBytes(StandardCharsets.ISO_8859_1));
            }), second);
            DeviceConnection.await(() -> second.connected);
            // the first camera's stream ends; the second one's goes on
            endFirst.countDown();
            // Only after the first receiver has disconnected is the second peer allowed to send,
            // so a mix-up between the two streams would show in the parts received.
            DeviceConnection.await(() -> first.disconnected);
            sendSecond.countDown();
            // The second receiver must get exactly the one part its own peer sent, unchanged.
            DeviceConnection.await(() -> !second.parts.isEmpty());
            assertEquals(1, second.parts.size());
            assertEquals("abcd", new String(second.parts.get(0), StandardCharsets.ISO_8859_1));
        } finally {
            // The first receiver is stopped here, because the receiver field holds only the second
            // one.
            one.stop();
        }
    }

    /** The recorder ends the stream before the player is stopped: the session's codec is released all the same. */
    @Test
    public void aTranscodeSessionWhoseStreamEndedReleasesItsCodec() throws Exception {
        TestPhone.readyForPlayback();
        recorder.start(RecorderServer.MODEL_NV300, 1, 3).withCredentials();
        recorder.server.addRecording(1, recorder.base, recorder.base + 60_000);
        IPVCameraInfoEx camera = new IPVCameraInfoEx();
        camera.setChannel(1);
        IPVMediaCoreConfig config = new IPVMediaCoreConfig();
        // Play type 3 with a start date five seconds into the recording.
        config.setRecorderPlayType(3);
        config.setPlayFromDate(new Date(recorder.base + 5_000));
        // as IPVMediaPlayCore plays a recorder with play type 3
        SVTranscodedPlayController player = new SVTranscodedPlayController(camera, recorder.info);
        player.start(config);
        // Waits until the recorder reports PLAY for this UID, so decoding is running.
        DeviceConnection.await(() -> "PLAY".equals(recorder.server.mode(recorder.info.getUID())));
        SVVideoDecoder decoder = ReflectionHelpers.getField(player, "h264Decoder");
        // Keeps a reference to the library decoder now, because decodeTask is cleared once the
        // stream ends and the codec could no longer be reached through it.
        SVVideoLibDecoder lib = ReflectionHelpers.getField(ReflectionHelpers.getField(decoder, "decodeTask"), "libDecoder");
        assertNotNull(ReflectionHelpers.getField(lib, "codec"));

        // Closing the recorder ends the stream while the player is still running.
        recorder.server.close();
        // The ended stream must clear the decoder's decodeTask before the player is stopped.
        DeviceConnection.await(() -> ReflectionHelpers.getField(decoder, "decodeTask") == null);
        player.stop();
        // After stop, the codec of the captured library decoder must be null, so it is released
        // even though the stream ended first.
        assertNull(ReflectionHelpers.getField(lib, "codec"));
    }

    /** A picture in two FU-A packets, the first of them opening the chunk: it is passed on to the decoder. */
    @Test
    public void aPictureInFragmentsIsPassedOn() throws Exception {
        TestPhone.readyForPlayback();
        // Written from the receiver's thread and read by the test thread.
        List<SVVideoPacket> pushed = new CopyOnWriteArrayList<>();
        SVVideoDataBuffer frames = new SVVideoDataBuffer() {
            @Override
            public boolean push(SVVideoPacket packet) {
                pushed.add(packet);
                return super.push(packet);
            }
        };
        // a chunk (FF 0E) with an empty picture header, then the RTP packets (FF 85): IDR start, IDR end
        ByteBuffer chunk = ByteBuffer.allocate(8 + 4 + 2 * (12 + 12 + 6));
        // The 32-bit field after the marker holds the whole chunk length, 72.
        chunk.putShort((short) 0xFF0E).putShort((short) 0).putInt(chunk.capacity()).putShort((short) 1).putShort((short) 4);
        for (int seq = 10; seq <= 11; seq++) {
            // Each packet wrapper gives its own length, 30.
            chunk.putShort((short) 0xFF85).putShort((short) 0).putInt(12 + 12 + 6).putInt(0);
            // RTP header: version 2, payload type 98, sequence 10 then 11, timestamp 0, SSRC 1.
            chunk.put((byte) 0x80).put((byte) 98).putShort((short) seq).putInt(0).putInt(1);
            // FU-A indicator 0x7C, then the FU header: 0x85 sets the start bit for sequence 10 and
            // 0x45 sets the end bit for sequence 11, both for an IDR slice; four payload bytes
            // follow.
            chunk.put((byte) 0x7C).put((byte) (seq == 10 ? 0x85 : 0x45)).putInt(seq);
        }
        // The part is framed by its Content-Length and closed by the next boundary.
        receiver = start(peer(out -> {
            out.write(("Content-Length: " + chunk.capacity() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(chunk.array());
            out.write("\r\n--myboundary\r\n".getBytes(StandardCharsets.ISO_8859_1));
        }), new Heard(), frames);
        DeviceConnection.await(() -> !pushed.isEmpty());
        // The two fragments must be pushed as one packet, not two.
        assertEquals(1, pushed.size());
    }

    private interface Then {
        void write(OutputStream out) throws Exception;
    }

    /** A transcode.cgi on a free port: the reply head and the first boundary, then what then writes; then the stream ends. */
    private static IPVRecoderInfoEx peer(Then then) throws IOException {
        // Port 0 picks a free port; backlog 1 on loopback is enough for the single connection each
        // peer serves.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Try-with-resources closes both sockets once then returns, so every peer ends its
            // stream after what it writes; errors on the peer side are dropped.
            try (ServerSocket s = server; Socket c = s.accept()) {
                c.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Type: "
                        + "multipart/x-mixed-replace; boundary=myboundary\r\n\r\n--myboundary\r\n").getBytes(StandardCharsets.ISO_8859_1));
                then.write(c.getOutputStream());
            } catch (Exception ignored) {
            }
        }).start();
        // Only host and port are set; no UID or credentials are given.
        IPVRecoderInfoEx info = new IPVRecoderInfoEx();
        info.setHostAddress("127.0.0.1");
        info.setPortNo(String.valueOf(server.getLocalPort()));
        return info;
    }

    private static SVRtpOverHttppushReceiver start(IPVRecoderInfoEx info, Heard heard) {
        return start(info, heard, new SVVideoDataBuffer());
    }

    /**
     * Takes the frame buffer from the caller so a test can watch what the receiver pushes.
     */
    private static SVRtpOverHttppushReceiver start(IPVRecoderInfoEx info, Heard heard, SVVideoDataBuffer frames) {
        SVYUVDataBuffer pictures = new SVYUVDataBuffer();
        SVRtpOverHttppushReceiver r = new SVRtpOverHttppushReceiver(info, frames, pictures, new SVVideoDecoder(frames, pictures));
        r.setListenr(heard);
        r.start();
        return r;
    }

    /** What a receiver reports. */
    private static final class Heard implements SVRtpOverHttppushReceiver.SVRtpOverHttpPushReceiverIf {
        final List<Integer> errors = new CopyOnWriteArrayList<>();
        final List<byte[]> parts = new CopyOnWriteArrayList<>();
        volatile boolean connected;
        volatile boolean disconnected;

        public String getConnectUrl() { return ""; }
        public int onReceivedTextLine(String line) { return 0; }
        /**
         * Marks the connection as open and lets reading go on, without sending any command.
         */
        public boolean onPostConnect() { connected = true; return true; }
        public void onReadStatusInfo(byte status1, byte status2) { }
        public void onPreDisConnected() { }
        public void onPostDisconnected() { disconnected = true; }
        public void onError(int errorCode) { errors.add(errorCode); }
        public void onMediaPlayEvent(int playEvent) { }
        public void onReceivedMultiBoundary(byte[] bufImage) { parts.add(bufImage); }
    }
}
