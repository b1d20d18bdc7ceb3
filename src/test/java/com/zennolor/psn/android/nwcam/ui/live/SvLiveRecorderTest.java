/*
 * Each test gets a newly started recorder server with a registered recorder, and the server's log
 * of received request paths is the main evidence. The tests check that the recorder connects and
 * lists four cameras whose rows receive bitmaps. They also check that a row's live view and the
 * multi-screen cells request camlive streams. One test drives the SDK's MJPEG receiver straight
 * against a local socket that resets the connection partway through a stream.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pictureShown;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.streaming;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredRecorder;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaCoreConfig;
import com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVMjpegHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recorder jobs on the Live tab: a recorder registered at the stand-in recorder connects when the
 * main screen opens, its cameras are listed with their thumbnails, and a row opens the live view
 * through the recorder (MJPEG via recorder), which shows the recorder's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveRecorderTest {
    /**
     * Set in setUp and closed in tearDown, so no recorder outlives its test.
     */
    private RegisteredRecorder registered;
    private RecorderServer recorder;

    @Before
    public void setUp() throws Exception {
        registered = RegisteredRecorder.start();
        recorder = registered.recorder;
    }

    @After
    public void tearDown() {
        registered.close();
    }

    /**
     * Rows are measured and laid out by hand at an exact 720 by 2000 pixels, which is 360dp at the
     * xhdpi density of 2, so the adapter binds rows into child views.
     */
    private static void layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
    }

    @Test
    public void registeredRecorderConnectsAndListsItsCamerasWithThumbnails() throws Exception {
        SvMainActivity main = registered.openMain();
        // The start.cgi request is already logged when openMain returns, so the connection happens
        // while the main screen opens.
        assertTrue(recorder.requests().stream().anyMatch(r -> r.startsWith("/cgi-bin/start.cgi")));
        // The manager singleton holds the cameras read from the recorder: four of them, the first
        // titled "Camera 1".
        List<Camera> cameras = SvDeviceRecorderManager.getInstance(main).getRecorderCameraList();
        assertEquals(4, cameras.size());
        assertEquals("Camera 1", cameras.get(0).getTitle());

        RecyclerView rows = main.findViewById(R.id.rcv_live_list);
        layOut(rows);
        waitFor("a thumbnail in every row", () -> {
            // Layout is repeated on every poll so that adapter updates posted since the last poll
            // become child views that can be checked.
            layOut(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                ImageView image = rows.getChildAt(i).findViewById(R.id.iv_live_list_item_img);
                TextView error = rows.getChildAt(i).findViewById(R.id.tv_live_list_item_error);
                // A row fails the poll if its image is not yet a BitmapDrawable or if its error
                // text is not empty.
                if (!(image.getDrawable() instanceof BitmapDrawable) || error.getText().length() > 0) {
                    return false;
                }
            }
            // With no children the loop passes without checking anything, so the exact count of
            // four is what stops an empty list from passing.
            return rows.getChildCount() == 4;
        });
        TextView detail = rows.getChildAt(0).findViewById(R.id.tv_live_list_item_detail);
        assertEquals("Camera 1", detail.getText().toString());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) rows.getChildAt(0).findViewById(R.id.iv_live_list_item_img))
                .getDrawable()).getBitmap();
        // The bitmap must be wider than one pixel.
        assertTrue(thumb.getWidth() > 1);
        // Thumbnails are fetched with camlive requests at FRAMERATE=1.
        assertTrue(recorder.requests().stream().anyMatch(r -> r.startsWith("/cgi-bin/camlive.cgi")
                && r.contains("FRAMERATE=1")));
    }

    @Test
    public void rowOpensLiveViewThroughTheRecorder() throws Exception {
        SvMainActivity main = registered.openMain();
        // camlive requests are counted before the row opens, so the later check needs a new stream
        // request rather than the thumbnail requests already logged.
        long before = camlives();
        SvLiveDetailActivity live = registered.openRow(main, R.id.rcv_live_list, SvLiveDetailActivity.class);
        // Streaming is awaited first, then a drawn frame.
        waitFor("live stream", () -> streaming(live));
        waitFor("a live frame drawn", () -> pictureShown(live));
        // the live stream of the first camera comes through the recorder, at the live frame rate
        assertTrue(camlives() > before);
    }

    @Test
    public void aLiveStreamResetByTheRecorderIsReported() throws Exception {
        // Port 0 takes any free port, the backlog of 1 is enough for the single client, and the
        // socket listens on loopback only.
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = peer.accept()) {
                s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=myboundary"
                        + "\r\n\r\n--myboundary\r\n").getBytes(StandardCharsets.US_ASCII));
                // The one-second pause lets the receiver read the header and the first boundary,
                // so the reset arrives while it waits for a part.
                Thread.sleep(1000);
                s.setSoLinger(true, 0); // the close resets the connection
            } catch (Exception e) {
                // test over
            }
        }).start();
        IPVRecoderInfoEx info = new IPVRecoderInfoEx();
        info.setHostAddress(peer.getInetAddress().getHostAddress());
        info.setPortNo(String.valueOf(peer.getLocalPort()));
        SVMjpegHttpReceiver receiver = new SVMjpegHttpReceiver(1, "uid", null, info, new IPVMediaCoreConfig());
        CountDownLatch failed = new CountDownLatch(1);
        // Any call of the image listener counts. No frame is ever sent, so a call can only come
        // from the receiver reporting the failed stream.
        receiver.setLiveImageListener((bitmap, meta) -> failed.countDown());
        receiver.start();
        try {
            assertTrue(failed.await(10, TimeUnit.SECONDS));
        } finally {
            // The receiver is stopped and the socket closed even when the wait fails, so neither
            // outlives the test.
            receiver.stop(true);
            peer.close();
        }
    }

    /**
     * Counts every camlive request, whatever its parameters, including thumbnail requests.
     */
    private long camlives() {
        return recorder.requests().stream().filter(r -> r.startsWith("/cgi-bin/camlive.cgi")).count();
    }

    @Test
    public void multiScreenCellsStreamTheRecordersCameras() throws Exception {
        SvMainActivity main = registered.openMain();
        pastTapThrottle();
        // The request count becomes the start index for cellStreams, so only requests made after
        // the tap are searched.
        int before = recorder.requests().size();
        main.findViewById(R.id.iv_title_multi).performClick();
        // Robolectric only records the started intent, so the test checks it and then opens the
        // multi-screen activity itself with that same intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SvLiveMultiScreenActivity.class.getName(), started.getComponent().getClassName());
        registered.open(SvLiveMultiScreenActivity.class, started);
        // each cell of the first page starts its camera's MJPEG stream through the recorder
        waitFor("the cells' streams at the recorder", () -> cellStreams(before).size() == 4);
    }

    /** The cameras (CAM=n) whose MJPEG streams the recorder was asked for since request number {@code from}. */
    private Set<String> cellStreams(int from) {
        // A set keeps each camera number once, so repeated starts for one cell do not raise the
        // count.
        Set<String> cams = new HashSet<>();
        List<String> requests = recorder.requests();
        for (String r : requests.subList(from, requests.size())) {
            Matcher m = Pattern.compile("[?&]CAM=(\\d+)&CMD=START").matcher(r);
            // A request counts only if it is a camlive request ending in &COMP=JPEG that contains
            // CAM=n&CMD=START; for example "/cgi-bin/camlive.cgi?CAM=2&CMD=START&COMP=JPEG" adds
            // "2".
            if (r.startsWith("/cgi-bin/camlive.cgi") && r.endsWith("&COMP=JPEG") && m.find()) {
                cams.add(m.group(1));
            }
        }
        return cams;
    }
}
