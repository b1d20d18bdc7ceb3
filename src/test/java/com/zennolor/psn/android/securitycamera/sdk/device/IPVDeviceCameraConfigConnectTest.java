package com.zennolor.psn.android.securitycamera.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.zennolor.psn.android.nwcam.helper.SVEncryption;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * A camera registered in the app's preferences (credentials stored encrypted) connects through
 * the SDK with the IPVDeviceConfig that nwcam SVConfigUtils builds from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPVDeviceCameraConfigConnectTest {
    private CameraStub camera;
    private IPVDeviceManager manager;

    @After
    public void tearDown() throws Exception {
        if (manager != null) {
            manager.shutdown();
        }
        if (camera != null) {
            camera.close();
        }
    }

    private static String encrypted(String s) throws Exception {
        return Base64.encodeToString(SVEncryption.encrypt(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void cameraFromThePreferencesConnects() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        camera = CameraStub.start("admin", "secret", false);
        SVSpUtils.setContext(app);
        SVEncryption.setup(app);
        SVSpUtils.put("PN", "PCHI3", camera.getHost()).commit();
        SVSpUtils.put("PN", "PCHPI3", String.valueOf(camera.getPort())).commit();
        SVSpUtils.put("PN", "PCUNI3", encrypted("admin")).commit();
        SVSpUtils.put("PN", "PCPI3", encrypted("secret")).commit();
        IPVDeviceConfig config = SVConfigUtils.deviceConfig(3, false);
        assertEquals("secret", config.getPassword());

        IPVSdkManager.sharedManager().initialize(app);
        AtomicReference<IPVDevice> connected = new AtomicReference<>();
        AtomicInteger failed = new AtomicInteger();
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
            }

            @Override
            public void notifyDeviceInformationUpdate(IPVDeviceManager m, IPVDevice device) {
            }
        });
        IPVDevice device = manager.deviceWithName("Camera", config);
        device.connect();
        long end = System.currentTimeMillis() + 30_000;
        while (connected.get() == null && failed.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, failed.get());
        assertNotNull(connected.get());
        assertEquals(1, device.getCameras().size());
        assertEquals(camera.getMac().replace("-", ""), device.getDeviceMacAddress());
    }
}
