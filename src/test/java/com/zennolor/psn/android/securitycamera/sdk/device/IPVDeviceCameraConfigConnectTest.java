/*
 * Checks that camera settings stored in the app's preferences lead to a connection. The host and
 * port are stored plainly; the user and password are encrypted and Base64-encoded.
 * SVConfigUtils.deviceConfig reads them back into an IPVDeviceConfig, and DeviceConnection
 * connects with it. A second test parses a Digest challenge and checks that a nonce with Base64
 * padding is kept as sent.
 */
package com.zennolor.psn.android.securitycamera.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.util.Base64;

import com.zennolor.psn.android.nwcam.helper.SVEncryption;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.model.ServerAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A camera registered in the app's preferences (credentials stored encrypted) connects through
 * the SDK with the IPVDeviceConfig that nwcam SVConfigUtils builds from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPVDeviceCameraConfigConnectTest {
    private CameraStub camera;
    private DeviceConnection connection;

    @After
    public void tearDown() throws Exception {
        // The manager is shut down before the camera is closed; either field may be null if the
        // test failed early.
        if (connection != null) {
            connection.manager.shutdown();
        }
        if (camera != null) {
            camera.close();
        }
    }

    /**
     * Encrypts the UTF-8 bytes with SVEncryption and encodes them as Base64 without line breaks,
     * the form read back for the credential keys.
     */
    private static String encrypted(String s) throws Exception {
        return Base64.encodeToString(SVEncryption.encrypt(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void cameraFromThePreferencesConnects() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestPhone.onWifi();

        // The camera accepts admin/secret, the same values stored below.
        camera = CameraStub.start("admin", "secret", false);
        SVSpUtils.setContext(app);
        // The preferences context and the encryption setup must be in place before the puts and
        // encrypted() below use them.
        SVEncryption.setup(app);
        // Each key ends in 3, the same number passed to deviceConfig, so these entries are the
        // ones it reads.
        SVSpUtils.put("PN", "PCHI3", camera.getHost()).commit();
        SVSpUtils.put("PN", "PCHPI3", String.valueOf(camera.getPort())).commit();
        SVSpUtils.put("PN", "PCUNI3", encrypted("admin")).commit();
        SVSpUtils.put("PN", "PCPI3", encrypted("secret")).commit();
        IPVDeviceConfig config = SVConfigUtils.deviceConfig(3, false);
        // The password has gone through encryption, storage and decryption and must come back
        // unchanged.
        assertEquals("secret", config.getPassword());

        // The SDK is initialized before the DeviceConnection builds its device manager.
        IPVSdkManager.sharedManager().initialize(app);
        connection = new DeviceConnection("test");
        IPVDevice device = connection.connect("Camera", config);
        // No failure code and a connected device: the config from preferences was accepted.
        assertEquals(0, connection.failed.get());
        assertNotNull(connection.connected.get());
        assertEquals(1, device.getCameras().size());
        // The camera gives its MAC with dashes; the device reports it without them.
        assertEquals(camera.getMac().replace("-", ""), device.getDeviceMacAddress());
    }

    @Test
    public void digestChallengeKeepsABase64Nonce() {
        // many cameras send a Base64 nonce; its padding must reach the digest response unchanged
        ServerAuthInfo[] servers = SVAuthHelper.parseAuthHeader(new String[] {
                "WWW-Authenticate: Digest realm=\"Network Camera\", nonce=\"MTcwMjAwMDAwMA==\", algorithm=MD5, qop=\"auth\""});
        // The trailing "==" must stay in the parsed nonce.
        assertEquals("MTcwMjAwMDAwMA==", servers[0].getNonce());
    }
}
