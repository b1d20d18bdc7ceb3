package com.zennolor.psn.android.securitycamera.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * A recorder connects through the SDK (login, encrypted info answer decrypted through the mm and
 * alps_crypto stand-ins, status, camera list, thumbnails) against the stand-in recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPVDeviceRecorderConnectTest {
    private RecorderServer recorder;
    private IPVDeviceManager manager;

    @After
    public void tearDown() throws Exception {
        if (manager != null) {
            manager.shutdown();
        }
        if (recorder != null) {
            recorder.close();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void recorderConnectsAndListsItsCamerasWithThumbnails() throws Exception {
        recorder = RecorderServer.start("admin", "secret");
        // the phone is on Wi-Fi
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        IPVSdkManager.sharedManager().initialize(RuntimeEnvironment.getApplication());
        AtomicReference<IPVDevice> connected = new AtomicReference<>();
        AtomicInteger failed = new AtomicInteger();
        List<Bitmap> thumbnails = new ArrayList<>();
        manager = new IPVDeviceManager("test", new IPVDeviceManager.IPVDeviceManagerListener() {
            @Override
            public void notifyConnectDevice(IPVDeviceManager m, IPVDevice device) {
                connected.set(device);
            }

            @Override
            public void notifyDisconnectDevice(IPVDeviceManager m, IPVDevice device, int errorCode) {
            }

            @Override
            public void notifyFailToConnectDevice(IPVDeviceManager m, IPVDevice device, int errorCode) {
                failed.set(errorCode);
            }

            @Override
            public void notifyReceiveThumbnail(IPVDeviceManager m, IPVDevice device, String cameraId, Bitmap thumbnail,
                                               int errorCode) {
                synchronized (thumbnails) {
                    thumbnails.add(thumbnail);
                }
            }

            @Override
            public void notifyDeviceInformationUpdate(IPVDeviceManager m, IPVDevice device) {
            }
        });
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
        IPVDevice device = manager.deviceWithName("Recorder", config);
        device.connect();
        await(() -> connected.get() != null || failed.get() != 0);
        assertEquals(0, failed.get());
        assertNotNull(connected.get());
        List<IPVCameraInfo> cameras = device.getCameras();
        assertEquals(4, cameras.size());
        assertEquals("Camera 1", cameras.get(0).getDisplayName());
        assertEquals(recorder.mac().replace("-", ""), device.getDeviceMacAddress());
        assertTrue(recorder.requests().stream().anyMatch(r -> r.startsWith("/cgi-bin/hdrinfo.cgi?UID=")));

        device.requestThumbnailForCamera(cameras.get(0).getCameraId(), false);
        await(() -> {
            synchronized (thumbnails) {
                return !thumbnails.isEmpty();
            }
        });
        synchronized (thumbnails) {
            assertNotNull(thumbnails.get(0));
        }
    }
}
