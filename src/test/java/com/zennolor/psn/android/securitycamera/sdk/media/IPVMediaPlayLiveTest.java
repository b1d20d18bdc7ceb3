package com.zennolor.psn.android.securitycamera.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
import com.zennolor.psn.android.securitycamera.sdk.device.DeviceConnection;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.camera.CameraStub;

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
        String cameraId = connectCamera();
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
}
