package com.zennolor.psn.android.securitycamera.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A recorder connects through the SDK (login, encrypted info answer decrypted through the mm and
 * alps_crypto stand-ins, status, camera list, thumbnails) against the stand-in recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPVDeviceRecorderConnectTest {
    private RecorderServer recorder;
    private DeviceConnection connection;

    @After
    public void tearDown() throws Exception {
        if (connection != null) {
            connection.manager.shutdown();
        }
        if (recorder != null) {
            recorder.close();
        }
    }

    @Test
    public void recorderConnectsAndListsItsCamerasWithThumbnails() throws Exception {
        IPVDevice device = connectRecorder();
        assertEquals(0, connection.failed.get());
        assertNotNull(connection.connected.get());
        List<IPVCameraInfo> cameras = device.getCameras();
        assertEquals(4, cameras.size());
        assertEquals("Camera 1", cameras.get(0).getDisplayName());
        assertEquals(recorder.mac().replace("-", ""), device.getDeviceMacAddress());
        assertTrue(recorder.requests().stream().anyMatch(r -> r.startsWith("/cgi-bin/hdrinfo.cgi?UID=")));

        device.requestThumbnailForCamera(cameras.get(0).getCameraId(), false);
        DeviceConnection.await(() -> {
            synchronized (connection.thumbnails) {
                return !connection.thumbnails.isEmpty();
            }
        });
        synchronized (connection.thumbnails) {
            assertNotNull(connection.thumbnails.get(0));
        }
    }

    @Test
    @Config(qualifiers = "ar")
    public void recorderListsItsCamerasOnAPhoneSetToArabic() throws Exception {
        IPVDevice device = connectRecorder();
        assertEquals(4, device.getCameras().size());
    }

    /** Starts the stand-in recorder and connects to it as a registered recorder. */
    private IPVDevice connectRecorder() throws Exception {
        recorder = RecorderServer.start("admin", "secret");
        TestPhone.onWifi();
        IPVSdkManager.sharedManager().initialize(RuntimeEnvironment.getApplication());
        connection = new DeviceConnection("test");
        // built as nwcam SVConfigUtils.deviceConfig(unit, true) builds it for a registered recorder
        IPVDeviceConfig config = new IPVDeviceConfig();
        config.setDeviceType(1);
        config.setHost("127.0.0.1");
        config.setPort(recorder.port());
        config.setChannel(0);
        config.setSsl(false);
        config.setLoginSsl(false);
        config.setUser("admin");
        config.setPassword("secret");
        return connection.connect("Recorder", config);
    }
}
