package com.zennolor.psn.android.securitycamera.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVRtpOverHttpReceiver;
import com.zennolor.psn.android.securitycamera.sdk.device.DeviceConnection;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Live view of a connected camera through IPVMediaPlay: the frames reach the ImageView that the
 * controller puts into the attached frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPVMediaPlayLiveTest {
    private CameraStub camera;
    private DeviceConnection connection;
    private IPVMediaPlay mediaPlay;
    private String cameraId;
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestPhone.onWifi();
        IPVSdkManager.sharedManager().initialize(RuntimeEnvironment.getApplication());
        camera = CameraStub.start("admin", "secret", false);
    }

    @After
    public void tearDown() throws Exception {
        if (mediaPlay != null) {
            mediaPlay.stop();
            mediaPlay.finish();
        }
        if (connection != null) {
            connection.manager.shutdown();
        }
        if (camera != null) {
            camera.close();
        }
    }

    private String connectCamera() throws Exception {
        connection = new DeviceConnection("live");
        IPVDeviceConfig config = new IPVDeviceConfig();
        config.setHost(camera.getHost());
        config.setPort(camera.getPort());
        config.setUser("admin");
        config.setPassword("secret");
        IPVDevice device = connection.connect("Camera", config);
        assertNotNull(connection.connected.get());
        return device.getCameras().get(0).getCameraId();
    }

    private ImageView liveView(int method) throws Exception {
        cameraId = connectCamera();
        mediaPlay = new IPVMediaPlay();
        mediaPlay.setMediaPlayListener(new IPVMediaPlay.IPVMediaPlayListener() {
            @Override
            public void notifyStreamChanged(int streamState, String id, IPVMediaPlay mp) {
            }

            @Override
            public void notifyConnectError(int errorCode, String id, IPVMediaPlay mp) {
                synchronized (errors) {
                    errors.add(errorCode);
                }
            }

            @Override
            public void notifySDPlayLockStatus(int lock, int errorCode, String id, IPVMediaPlay mp) {
            }

            @Override
            public void notifySDRecordResult(int result, ArrayList<IPVSDRecordInformation> list, String id,
                                             IPVMediaPlay mp) {
            }

            @Override
            public void notifyMediaPlayEvent(int action, String id) {
            }
        });
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        mediaPlay.attachView(frame);
        mediaPlay.setCameraId(cameraId);
        mediaPlay.startLiveWithConfig(SVConfigUtils.liveConfig(method, 1, 640, 5, false, false));
        DeviceConnection.await(() -> frame.getChildCount() > 0 && frame.getChildAt(0) instanceof ImageView
                && ((ImageView) frame.getChildAt(0)).getDrawable() != null);
        synchronized (errors) {
            assertTrue("errors " + errors, errors.isEmpty());
        }
        assertEquals(1, frame.getChildCount());
        return (ImageView) frame.getChildAt(0);
    }

    @Test
    public void mjpegLiveFramesReachTheView() throws Exception {
        ImageView view = liveView(IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 0);
        assertTrue(mediaPlay.getResolution().width > 0);
    }

    @Test
    public void recorderStreamClosedAfterAPartHeaderEndsTheReceiver() throws Exception {
        TestPhone.readyForPlayback();
        // a recorder whose push.cgi stream ends right after the first part's length line
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                c.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n"
                        + "Content-Type: multipart/x-mixed-replace; boundary=myboundary\r\n\r\n"
                        + "--myboundary\r\nContent-Length: 12\r\n").getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException ignored) {
            }
        }).start();
        IPVCameraInfoEx cameraInfo = new IPVCameraInfoEx();
        cameraInfo.setChannel(1);
        cameraInfo.setEnableH264(true);
        IPVRecoderInfoEx recorderInfo = new IPVRecoderInfoEx();
        recorderInfo.setHostAddress("127.0.0.1");
        recorderInfo.setPortNo(String.valueOf(server.getLocalPort()));
        // live method 4 (stream through the recorder) reads the recorder's push.cgi stream
        SVRtpOverHttpReceiver receiver = new SVRtpOverHttpReceiver(3, cameraInfo, recorderInfo, "1", false);
        receiver.start();
        DeviceConnection.await(() -> receiver.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(AsyncTask.Status.FINISHED, receiver.getStatus());
        assertFalse(receiver.isRunning());
    }

    @Test
    public void captureOfAViewWithoutImageThrowsTheNoImageCode() throws Exception {
        liveView(IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA).setImageDrawable(null);
        try {
            mediaPlay.capture();
            fail("capture without an image");
        } catch (IPVException e) {
            assertEquals(IPVMediaPlayResult.ERROR_CAPTURE_IMAGE_NOT_EXIST, e.getErrorCode());
        }
    }

    @Test
    public void stopReleasesTheMediaPlayCore() throws Exception {
        liveView(IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA);
        mediaPlay.stop();
        List<?> cores = IPVCoreManager.getSharedInstance().getMediaPlays(cameraId);
        mediaPlay.finish();
        mediaPlay = null;
        assertNull(cores);
    }

    @Test
    public void finishWhileStreamingEndsTheIoThread() throws Exception {
        liveView(IPVLiveMethod.LIVE_METHOD_MJPEG_CAMERA);
        mediaPlay.finish();
        mediaPlay = null;
        DeviceConnection.await(() -> !ioLoopRuns());
        assertFalse(ioLoopRuns());
    }

    private static boolean ioLoopRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(IPVMediaPlayIo.class.getName()) && frame.getMethodName().equals("loop")) {
                    return true;
                }
            }
        }
        return false;
    }
}
