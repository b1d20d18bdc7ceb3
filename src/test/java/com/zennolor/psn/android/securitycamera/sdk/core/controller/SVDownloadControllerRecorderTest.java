/*
 * Tests SVDownloadController downloading recordings as MP4 files from a recorder. The first test
 * runs against a logged-in RecorderServer provided by the LoggedInRecorder rule. The other tests
 * use download(), which serves one hand-built multipart answer from a one-shot socket. The
 * listener thread reports statuses, so reportingTo collects them into a list guarded by its own
 * lock, and tests read a copy of it. As asserted here, status 0 marks a completed file before the
 * last one, 1 the last file, 3 a stream that ends early, and 20 a failed rename.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennolor.psn.android.securitycamera.sdk.LoggedInRecorder;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MP4 download from an NX recorder (httpdl.cgi): one file per recording in the range, renamed when complete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVDownloadControllerRecorderTest {
    /**
     * Downloaded files land in this folder, which JUnit deletes after each test; the tests list it
     * to check file names.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Once start is called, the rule supplies the server, the base time and the recorder info.
     */
    @Rule
    public final LoggedInRecorder recorder = new LoggedInRecorder();

    @Test
    public void downloadWritesOneMp4PerRecordingAndReportsTheLastAsComplete() throws Exception {
        recorder.start(RecorderServer.MODEL_NX400, 1, 4);
        long base = recorder.base;
        // The two recordings are 5 s and 3 s long, and both lie inside the requested window of
        // base − 1 s to base + 60 s, so two files are expected.
        recorder.server.addRecording(1, base, base + 5_000);
        recorder.server.addRecording(1, base + 20_000, base + 23_000);
        IPVCameraInfoEx camera = new IPVCameraInfoEx();
        camera.setChannel(1);

        List<Object[]> statuses = new ArrayList<>();
        SVDownloadController download = reportingTo(statuses, new SVDownloadController(camera, recorder.info));
        IPVMediaCoreConfig config = new IPVMediaCoreConfig();
        config.setPlayFromDate(new Date(base - 1_000));
        config.setPlayToDate(new Date(base + 60_000));
        config.setAudioReceiveEnable(false);
        config.setDownloadDirectoryPath(folder.getRoot().getPath());
        download.start(config);
        // Up to 1000 rounds, each one running pending main-looper work and sleeping 20 ms, until
        // the latest status is non-zero.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (statuses) {
                if (!statuses.isEmpty() && (int) statuses.get(statuses.size() - 1)[0] != 0) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        Object[] last;
        synchronized (statuses) {
            last = statuses.get(statuses.size() - 1);
        }
        assertEquals(1, last[0]);
        String[] names = folder.getRoot().list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        // The sorted names put the later recording's file second, and its name must be the remark
        // on the final status.
        assertEquals(last[1], names[1]);
        // File names begin with host_port_CH plus the channel number.
        assertTrue(names[0].startsWith("127.0.0.1_" + recorder.server.port() + "_CH1_"));
        byte[] mp4 = Files.readAllBytes(new File(folder.getRoot(), names[0]).toPath());
        // In an MP4 file, bytes 4–7 hold the type of the first box.
        assertEquals("ftyp", new String(mp4, 4, 4, StandardCharsets.ISO_8859_1));
        // The last box starts at length minus its size, and its type sits 4 bytes after that
        // start.
        assertEquals("moov", new String(mp4, mp4.length - readMoovSize(mp4) + 4, 4, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void eachFileBeforeTheLastIsReportedWhenComplete() throws Exception {
        // the whole answer comes at once, so the second file's part is parsed together with the next
        List<Object[]> statuses = download(part("dl1.tmp", "") + "mp4-1" + part("dl2.tmp", "a.mp4") + "mp4-2"
                + part("", "b.mp4"), null);
        String[] names = folder.getRoot().list();
        Arrays.sort(names);
        // There are two data parts and a closing part. Each X-Prev-Filename names the file that
        // the previous data completed, so a.mp4 closes dl1.tmp and b.mp4 closes dl2.tmp.
        assertEquals(2, statuses.size());
        // The earlier file is reported with status 0 and the last with status 1, each with its
        // final file name as the remark.
        assertArrayEquals(new Object[] {0, names[0]}, statuses.get(0));
        assertArrayEquals(new Object[] {1, names[1]}, statuses.get(1));
    }

    @Test
    public void aStreamThatEndsBeforeItsLastPartIsReportedAsAFailure() throws Exception {
        // The body has one data part and no closing part, so the stream ends while dl1.tmp is
        // still open.
        List<Object[]> statuses = download(part("dl1.tmp", "") + "mp4-1", null);
        assertEquals(1, statuses.size());
        assertEquals(3, statuses.get(0)[0]);
    }

    @Test
    public void aFileThatCannotBeRenamedIsReportedAsAFileError() throws Exception {
        // a folder stands under the recording's name
        List<Object[]> statuses = download(part("dl1.tmp", "") + "mp4-1" + part("", "b.mp4"), "b.mp4");
        // The rename onto the folder fails, and status 20 is the only status reported, with no
        // success for that file.
        assertEquals(1, statuses.size());
        assertEquals(20, statuses.get(0)[0]);
    }

    /**
     * Builds one section header: the boundary, the temporary name for the data that follows, and
     * the name of the file that the previous data completes; an empty string means none.
     */
    private static String part(String temp, String prev) {
        return "--myboundary\r\nX-Temp-FileName: \"" + temp + "\"\r\nX-Prev-Filename: \"" + prev
                + "\"\r\nX-RecData-Satus: 0\r\n\r\n";
    }

    /**
     * Downloads from a recorder that answers httpdl.cgi with body in one piece, a folder standing
     * under the file name taken (if any); the statuses reported.
     */
    private List<Object[]> download(String body, String taken) throws Exception {
        // Port 0 picks a free loopback port, and that port goes into both the recorder info and
        // the blocking folder's name.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        if (taken != null) {
            // The folder uses the same host_port_ prefix as the downloaded files, so the final
            // rename runs into a directory.
            assertTrue(new File(folder.getRoot(), "127.0.0.1_" + server.getLocalPort() + "_" + taken).mkdir());
        }
        new Thread(() -> {
            // Accepts exactly one connection; try-with-resources closes both sockets after the
            // reply is written.
            try (ServerSocket s = server; Socket c = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
                // Skips the request headers up to the blank line; the request itself is never
                // inspected, so the same body is sent whatever is asked.
                while (!in.readLine().isEmpty()) {
                }
                // Content-Length is body.length(), which equals the byte count because ISO-8859-1
                // writes one byte per char.
                c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=myboundary\r\n"
                        + "Content-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        IPVRecoderInfoEx info = new IPVRecoderInfoEx();
        info.setUID("1");
        info.setHostAddress("127.0.0.1");
        info.setPortNo(String.valueOf(server.getLocalPort()));
        IPVCameraInfoEx camera = new IPVCameraInfoEx();
        camera.setChannel(1);
        List<Object[]> statuses = new ArrayList<>();
        SVDownloadController download = reportingTo(statuses, new SVDownloadController(camera, info));
        IPVMediaCoreConfig config = new IPVMediaCoreConfig();
        config.setPlayFromDate(new Date(0));
        config.setPlayToDate(new Date(60_000));
        config.setDownloadDirectoryPath(folder.getRoot().getPath());
        download.start(config);
        // Waits up to 500 × 20 ms = 10 s while the controller's running flag stays set, then
        // copies the statuses under the list's lock.
        for (int i = 0; i < 500 && download.running; i++) {
            Thread.sleep(20);
        }
        synchronized (statuses) {
            return new ArrayList<>(statuses);
        }
    }

    /** The controller, with its reported statuses ({status, remark}) added to statuses. */
    private static SVDownloadController reportingTo(List<Object[]> statuses, SVDownloadController download) {
        // Only status reports are recorded; progress callbacks are ignored.
        download.setDownloadControllerListener(new SVBaseDownloadController.SVDownloadControllerListener() {
            @Override
            public void notifyDownloadStatus(int status, String remark) {
                synchronized (statuses) {
                    statuses.add(new Object[] {status, remark});
                }
            }

            @Override
            public void notifyDownloadProgress(long size, int dataType, int step) {
            }
        });
        return download;
    }

    /** Size of the last top-level box (the file ends with moov). */
    private static int readMoovSize(byte[] mp4) {
        // Walks the top-level boxes by their 4-byte big-endian sizes; for example, 00 00 00 20
        // gives 32 and moves the offset by 32. The last size read belongs to the final box, and
        // the assert checks that the sizes add up to exactly the file length.
        int off = 0;
        int size = 0;
        while (off < mp4.length) {
            size = ((mp4[off] & 0xff) << 24) | ((mp4[off + 1] & 0xff) << 16) | ((mp4[off + 2] & 0xff) << 8) | (mp4[off + 3] & 0xff);
            off += size;
        }
        assertEquals(mp4.length, off);
        return size;
    }
}
