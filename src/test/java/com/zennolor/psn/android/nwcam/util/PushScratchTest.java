package com.zennolor.psn.android.nwcam.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolor.psn.android.securitycamera.sdk.alarm.*;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.alarm.AlarmServer;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushScratchTest {
    @Test
    public void t() throws Exception {
        AlarmServer server = AlarmServer.start();
        server.addTool("tool0001", "secret", "Front door");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        IPVAlarmServiceConfig config = new IPVAlarmServiceConfig();
        config.setFcmToken("fcm-token");
        config.setDeviceName("Phone");
        config.setDeviceUUID(UUID.randomUUID());
        config.setAppVersion("10.0.0");
        IPVAlarmService service = new IPVAlarmService(config);
        service.setServerAccessInfo(server.accessInfo());
        System.out.println("ACCESS " + service.getServerAccessInfo());
        service.setListener(new IPVAlarmService.IPVAlarmServiceListener() {
            public void notifyRegistOperationResult(IPVMobileNotificationTool tool, int result, int operation) { System.out.println("RESULT " + result); }
            public void availabilityResult(IPVMobileNotificationTool tool, boolean result) {}
            public void notifyReceiveThumbnail(IPVMobileNotificationTool tool, byte[] imageData, Object userInfo, int result) {}
            public void notifyUpdateServerAccessInfo(String s) {}
        });
        try { java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.accessInfo()+"/").openConnection(); c.setRequestMethod("POST"); c.setDoOutput(true); c.getOutputStream().write("{}".getBytes()); System.out.println("RAW " + c.getResponseCode()); } catch (Exception e) { e.printStackTrace(System.out); }
        java.util.logging.Logger lg = java.util.logging.Logger.getLogger("sun.net.www.protocol.http.HttpURLConnection"); lg.setLevel(java.util.logging.Level.ALL); java.util.logging.ConsoleHandler h = new java.util.logging.ConsoleHandler(); h.setLevel(java.util.logging.Level.ALL); lg.addHandler(h);
        IPVMobileNotificationTool tool = service.mobileNotificationToolWithId("tool0001");
        tool.setToolPassword("secret");
        tool.registOperation(1);
        Thread.sleep(3000);
        for (AlarmServer.Request r : server.requests()) System.out.println("REQ " + r.method + " " + r.path + " " + r.authorization + " " + r.body);
    }
}
