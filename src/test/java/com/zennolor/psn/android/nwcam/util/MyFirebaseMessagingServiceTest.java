package com.zennolor.psn.android.nwcam.util;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.psn.android.nwcam.AppStart;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.NotificationData;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailActivity;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVCreateNotificationToolActivityTest;
import com.zennolor.psn.stubs.alarm.AlarmServer;
import com.zennolor.psn.stubs.camera.CameraStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

/**
 * An alarm push (job 25) as Firebase hands it to the app: for a registered tool and a camera that
 * the app knows by its MAC, the service fetches the alarm image from the stand-in alarm server and
 * posts a notification; WorkManager runs MyWorker, which stores the alarm for the History tab; a tap
 * on the notification opens the main screen with that camera, which connects it and opens its live
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private AlarmServer server;
    private CameraStub camera;
    private String mac;

    @Before
    public void setUp() throws Exception {
        server = AlarmServer.start();
        server.addTool(SVCreateNotificationToolActivityTest.TOOL, "secret", "Front door");
        camera = CameraStub.start("admin", "secret", false);
        Camera device = RegisteredCamera.device(camera.getHost(), camera.getPort(), "admin", "secret");
        device.setStreamNumber(0);
        assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(device));
        SVSettingInfoManager.updateCurrentActiveDevice(0, 0);
        assertTrue(SVCreateNotificationToolActivityTest.startApp(server) instanceof SvMainActivity);
        // the start connected the camera and stored the MAC it reports, which alarms carry
        mac = RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).getString("PCMA0", "");
        assertEquals(camera.getMac().replace("-", ""), mac);
        SVCreateNotificationToolActivityTest.register("abcdefghjklm", "secret").finish();
    }

    @After
    public void tearDown() {
        SvDeviceCameraManager.getInstance().removeAll();
        camera.close();
        server.close();
    }

    private static RemoteMessage message(Map<String, String> data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("alarm@fcm.googleapis.com");
        for (Map.Entry<String, String> e : data.entrySet()) {
            builder.addData(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void alarmIsNotifiedStoredAndOpensTheCameraLive() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Map<String, String> push = server.pushData(SVCreateNotificationToolActivityTest.TOOL, mac, 1,
                "Camera 1", "Motion detected");

        service().onMessageReceived(message(push));

        waitFor("the notification", () -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        // the image server's scheme is one of the alarm SDK's hidden constants, which stay hidden here: the
        // availability check fails, so the app posts the alarm without its image and fetches none
        assertNull(notification.bigContentView);
        for (AlarmServer.Request request : server.requests()) {
            assertFalse(push.get("thumbnail").endsWith(request.path));
        }

        // stored by MyWorker through WorkManager, under the name the app knows the camera by
        waitFor("the stored alarm", () -> SVSettingInfoManager.getNotificationDataList().size() == 1);
        NotificationData stored = SVSettingInfoManager.getNotificationDataList().get(0);
        assertEquals(mac, stored.getMac());
        assertEquals("Gate", stored.getName());
        assertEquals("Motion detected", stored.getMessasge());
        assertNull(stored.getThumbData());

        // a tap: the notification's broadcast reaches the click receiver, which starts the main screen
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SvMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(mac, main.getStringExtra("mac"));
        assertEquals("1", main.getStringExtra("ch"));
        assertEquals(0, notifications.size());
        Activity mainScreen = Robolectric.buildActivity(SvMainActivity.class, main).setup().get();
        Activity live = AppStart.follow(mainScreen, 60_000);
        assertTrue(String.valueOf(live), live instanceof SvLiveDetailActivity);
    }

    @Test
    public void alarmIsPostedOnceWhenTheServerRefusesTheRegistration() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // the tool's image server was found reachable, and the server now rejects this app's version
        SVSettingInfoManager.notificationToolNetWorkResultSave(SVSettingInfoManager.getNotificationTools().get(0).getIndex(), true);
        server.setMinimumClientVersion("99");
        service().onMessageReceived(message(server.pushData(SVCreateNotificationToolActivityTest.TOOL, mac, 1, "Camera 1", "Motion")));

        waitFor("the alarm image fetched", () -> server.requests().stream().anyMatch(r -> r.path.startsWith("/thumbnail/")));
        waitFor("the notification", () -> notifications.size() >= 1);
        Thread.sleep(500);
        assertEquals(1, notifications.size());
    }

    @Test
    public void alarmOfAnUnknownToolIsDropped() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        server.addTool("ZZZZ-ZZZZ-ZZZZ", "other", "Other");
        service().onMessageReceived(message(server.pushData("ZZZZ-ZZZZ-ZZZZ", mac, 1, "Camera 1", "Motion")));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertTrue(SVSettingInfoManager.getNotificationDataList().isEmpty());
    }
}
