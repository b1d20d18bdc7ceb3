/*
 * Drives tool registration and alarm thumbnail fetches through IPVAlarmService against a local
 * AlarmServer that is started for each test. setUp starts the server with one tool, puts the phone
 * on Wi-Fi, initializes the SDK manager, and then builds the service from a config that points at
 * the server's access info. The listener callbacks arrive asynchronously, so they are pushed into
 * two bounded queues that each test polls with a 20-second timeout. If the poll times out, it
 * returns null and the following index access fails before any assertion runs. tearDown shuts the
 * service down before it closes the server.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.alarm.AlarmServer;

import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tool registration through the SDK's alarm service against the stand-in alarm server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPVAlarmServiceRegistrationTest {
    private AlarmServer server;
    private IPVAlarmService service;
    private final UUID device = UUID.randomUUID();
    /**
     * Each entry is {result, operation}. With capacity 4, add throws IllegalStateException inside
     * the listener once four results are waiting unread.
     */
    private final BlockingQueue<int[]> results = new ArrayBlockingQueue<>(4);
    /**
     * Each entry is {imageData, userInfo, result}, and the thumbnail test reads it back by index 0
     * to 2.
     */
    private final BlockingQueue<Object[]> thumbnails = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        server = AlarmServer.start();
        // The tests use the id and password as the tool's credentials, and expect the third value
        // to become the tool name after a successful registration.
        server.addTool("tool0001", "secret", "Front door");
        // The network is set to Wi-Fi first, so it is already in place before any SDK call.
        TestPhone.onWifi();
        IPVSdkManager.sharedManager().initialize(RuntimeEnvironment.getApplication());
        IPVAlarmServiceConfig config = new IPVAlarmServiceConfig();
        config.setFcmToken("fcm-token");
        config.setDeviceName("Phone");
        // After a successful registration, the server must list this random UUID among the tool's
        // terminal devices.
        config.setDeviceUUID(device);
        config.setAppVersion("10.0.0");
        service = new IPVAlarmService(config);
        service.setServerAccessInfo(server.accessInfo());
        service.setListener(new IPVAlarmService.IPVAlarmServiceListener() {
            @Override
            public void notifyRegistOperationResult(IPVMobileNotificationTool tool, int result, int operation) {
                // Only result and operation are kept, so the tests can check that
                // registOperation(1) reports operation 1.
                results.add(new int[] {result, operation});
            }

            @Override
            public void availabilityResult(IPVMobileNotificationTool tool, boolean result) {
            }

            @Override
            public void notifyReceiveThumbnail(IPVMobileNotificationTool tool, byte[] imageData, Object userInfo, int result) {
                thumbnails.add(new Object[] {imageData, userInfo, result});
            }

            @Override
            public void notifyUpdateServerAccessInfo(String newServerAccessInfo) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // service stays null when setUp fails before creating it, so shutdown is skipped in
            // that case while the server is still closed.
            service.shutdown();
        }
        server.close();
    }

    @Test
    public void registrationSucceedsAndTakesTheToolName() throws Exception {
        IPVMobileNotificationTool tool = service.mobileNotificationToolWithId("tool0001");
        tool.setToolPassword("secret");
        tool.registOperation(1);
        // The poll waits up to 20 seconds for the listener's callback.
        int[] r = results.poll(20, TimeUnit.SECONDS);
        assertEquals(IPVAlarmServiceResult.SUCCESS, r[0]);
        assertEquals(1, r[1]);
        assertEquals("Front door", tool.getToolName());
        assertTrue(server.tool("tool0001").terminalDevices().contains(device.toString()));
    }

    @Test
    public void wrongToolPasswordIsRefused() throws Exception {
        IPVMobileNotificationTool tool = service.mobileNotificationToolWithId("tool0001");
        tool.setToolPassword("wrong");
        tool.registOperation(1);
        int[] r = results.poll(20, TimeUnit.SECONDS);
        assertEquals(IPVAlarmServiceResult.ERROR_TOOL_REGISTRATION, r[0]);
        // A refused registration must leave the tool's terminal device list on the server empty.
        assertTrue(server.tool("tool0001").terminalDevices().isEmpty());
    }

    @Test
    public void alarmThumbnailIsFetchedWithTheToolCredentials() throws Exception {
        byte[] jpeg = AlarmServer.jpeg(320, 240, "Camera 1");
        // The JPEG is stored under the tool, and the returned URL is what the tool fetches with
        // its own password.
        String url = server.addThumbnail("tool0001", jpeg);
        IPVMobileNotificationTool tool = service.mobileNotificationToolWithId("tool0001");
        tool.setToolPassword("secret");
        tool.getThumbnailByURL(url, "alarm-1");
        Object[] r = thumbnails.poll(20, TimeUnit.SECONDS);
        // Result 0 is success; the userInfo string passed in comes back unchanged, along with the
        // exact bytes.
        assertEquals(0, r[2]);
        assertEquals("alarm-1", r[1]);
        assertArrayEquals(jpeg, (byte[]) r[0]);

        // With the wrong password the same URL fails, and the failure is reported as a network
        // connection error, not as a registration error.
        tool.setToolPassword("wrong");
        tool.getThumbnailByURL(url, "alarm-2");
        r = thumbnails.poll(20, TimeUnit.SECONDS);
        assertEquals(IPVAlarmServiceResult.ERROR_NETWORK_CONNECTION, r[2]);
    }
}
