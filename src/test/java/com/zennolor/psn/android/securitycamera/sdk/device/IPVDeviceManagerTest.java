/*
 * Connects to a CameraStub on loopback through IPVDeviceManager and checks what the listener
 * reports. Each callback adds a short text event ("connect", "fail <code>", "thumbnail <code>" and
 * so on) to a list guarded by the test object. waitFor pumps the main looper and returns the first
 * event with the wanted prefix. One test checks the device and camera details and a thumbnail
 * request; the other checks the exact error code for a wrong password.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;


import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Connecting to a camera (the stand-in camera on loopback) through the SDK's device manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPVDeviceManagerTest {

    private CameraStub cam;
    private IPVDeviceManager manager;
    /**
     * Guarded by this: written through add and scanned inside waitFor's synchronized block.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        TestPhone.onWifi();
        // The SDK is initialized before the manager is created.
        IPVSdkManager.sharedManager().initialize(RuntimeEnvironment.getApplication());
        // The camera accepts admin/secret; config() always sends the user admin with the password
        // each test passes.
        cam = CameraStub.start("admin", "secret", false);
        manager = new IPVDeviceManager("test", new IPVDeviceManager.IPVDeviceManagerListener() {
            @Override
            public void notifyConnectDevice(IPVDeviceManager m, IPVDevice d) {
                add("connect");
            }

            @Override
            public void notifyDisconnectDevice(IPVDeviceManager m, IPVDevice d, int errorCode) {
                add("disconnect " + errorCode);
            }

            @Override
            public void notifyFailToConnectDevice(IPVDeviceManager m, IPVDevice d, int errorCode) {
                add("fail " + errorCode);
            }

            @Override
            public void notifyReceiveThumbnail(IPVDeviceManager m, IPVDevice d, String id, Bitmap b, int errorCode) {
                add("thumbnail " + errorCode);
            }

            @Override
            public void notifyDeviceInformationUpdate(IPVDeviceManager m, IPVDevice d) {
                add("update");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        manager.shutdown();
        cam.close();
    }

    @Test
    public void connectReadsTheCameraInfoAndSettingCapability() throws Exception {
        IPVDevice device = manager.deviceWithName("cam", config("secret"));
        device.connect();

        // Waits for the information update, then checks that a connect event came too.
        waitFor("update");
        assertTrue(events.toString(), events.contains("connect"));
        assertEquals(cam.getMac().replace("-", ""), device.getDeviceMacAddress());
        IPVCameraInfo camera = device.getCameras().get(0);
        assertEquals(cam.getName(), camera.getModelName());
        // The PTZ, SD play, SD download and settings capabilities must all be read as enabled from
        // the camera.
        assertTrue(camera.isEnablePTZ());
        assertTrue(camera.isEnableSDPlay());
        assertTrue(camera.isEnableSDDownload());
        assertTrue(device.isEnableSetting());

        device.requestThumbnailForCamera(camera.getCameraId(), true);   // true: camera-direct, as the app passes
        // The first thumbnail event must carry error code 0.
        assertEquals("thumbnail 0", waitFor("thumbnail"));
        // The thumbnail must have been fetched from the camera's image path with a resolution
        // parameter; all requests are printed if none matched.
        assertTrue(cam.requests().toString(), cam.requests("/cgi-bin/camera?resolution=").size() > 0);
    }

    @Test
    public void wrongPasswordFailsToConnect() throws Exception {
        IPVDevice device = manager.deviceWithName("cam", config("not-the-password"));
        device.connect();

        // The prefix ends in a space so that it matches only "fail <code>" events.
        String fail = waitFor("fail ");
        // The test pins the exact error code of a login refused for a wrong password.
        assertEquals("fail -1203004201", fail);
        // No connect event may come before the failure.
        assertFalse(events.contains("connect"));
    }

    /** As nwcam's SVConfigUtils.deviceConfig builds it for a camera (device type 0, channel 0). */
    private IPVDeviceConfig config(String password) {
        IPVDeviceConfig config = new IPVDeviceConfig();
        config.setDeviceType(0);
        config.setHost(cam.getHost());
        config.setPort(cam.getPort());
        config.setChannel(0);
        config.setSsl(false);
        config.setLoginSsl(false);
        config.setUser("admin");
        config.setPassword(password);
        return config;
    }

    /**
     * Callbacks may come from more than one thread, so appends lock this, the same lock waitFor
     * takes.
     */
    private synchronized void add(String e) {
        events.add(e);
    }

    /**
     * Allows 20 seconds. Each round idles the main looper so queued callbacks run, then scans the
     * events under the lock and returns the earliest one with the prefix. Between rounds it sleeps
     * 50 ms, and on timeout it throws with every event seen.
     */
    private String waitFor(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                for (String e : events) {
                    if (e.startsWith(prefix)) {
                        return e;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no '" + prefix + "' event, got " + events);
    }
}
