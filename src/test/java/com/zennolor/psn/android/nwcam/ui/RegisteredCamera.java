package com.zennolor.psn.android.nwcam.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailActivity;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveListFragment;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.widget.SvClick;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.stubs.camera.CameraStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For the screen tests: the stand-in camera, registered as the app's only and active device the
 * way the create-device screen saves one (SVSettingInfoManager.createOrEditDevice, which encrypts
 * the credentials, then updateCurrentActiveDevice), on a phone that has Wi-Fi.
 */
public final class RegisteredCamera implements Closeable {
    public final CameraStub camera;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private RegisteredCamera(CameraStub camera) {
        this.camera = camera;
    }

    /** Stream number 0 is JPEG (MJPEG live), as the live-setting screen stores it. */
    public static RegisteredCamera start(CameraStub.Options options, int streamNumber) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // a cached FCM token keeps the start away from Firebase; HUD false skips the new-function dialog
        app.getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").putBoolean("HUD", false).commit();
        // the row-tap throttle is static and would carry a tap time over from an earlier test
        ReflectionHelpers.setStaticField(SvClick.class, "sLastClickTime", 0L);

        // an earlier test in this JVM may have left the singleton holding its own cameras
        dropCameraManager();
        CameraStub camera = CameraStub.start(options);
        Camera device = new Camera();
        device.setCameraId(0);
        device.setType(0);
        device.setTitle("Gate");
        device.setHostAddress(camera.getHost());
        device.setPortNo(String.valueOf(camera.getPort()));
        device.setUsername(options.user);
        device.setPassword(options.password);
        device.setFrameRate(2);
        device.setStreamNumber(streamNumber);
        assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(device));
        SVSettingInfoManager.updateCurrentActiveDevice(0, 0);
        return new RegisteredCamera(camera);
    }

    public static RegisteredCamera start() throws Exception {
        return start(new CameraStub.Options().user("admin", "secret"), 0);
    }

    /** Polls (short sleeps, main looper run in between) until done, for at most 15 s. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the clock past the screens' one-second tap throttles (they compare with
     * elapsedRealtime, which starts near 0 under Robolectric).
     */
    public static void pastTapThrottle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Lays the list out and taps its first row, as a finger would. */
    public static void tapFirstRow(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1000);
        assertTrue(rows.getChildAt(0).performClick());
    }

    /**
     * Ends the camera and the app's camera manager: the manager is a process-wide singleton that
     * would hand the next test this camera's list and devices.
     */
    @Override
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        dropCameraManager();
        camera.close();
    }

    /** Opens a screen, destroyed again by close(). */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The Live tab of the main screen, its camera row tapped: the live screen, streaming. */
    public SvLiveDetailActivity openLive() throws InterruptedException {
        SvMainActivity main = open(SvMainActivity.class, null);
        SvLiveListFragment list = (SvLiveListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SvLiveListFragment).findFirst().orElse(null);
        assertNotNull(list);
        RecyclerView rows = main.findViewById(R.id.rcv_live_list);
        waitFor("the camera in the live list", () -> ReflectionHelpers.<Boolean>getField(list, "isListComplete")
                && rows.getAdapter().getItemCount() == 1);
        tapFirstRow(rows);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        SvLiveDetailActivity live = open(SvLiveDetailActivity.class, started);
        waitFor("live stream", () -> {
            IPVMediaPlay play = ReflectionHelpers.getField(live, "mMediaPlay");
            return play != null && play.getState() == 1795 && play.getStreamState() == 257;
        });
        return live;
    }

    private static void dropCameraManager() {
        SvDeviceCameraManager manager = SvDeviceCameraManager.getInstance();
        manager.removeAll();
        try {
            ReflectionHelpers.<IPVDeviceManager>getField(manager, "mDeviceManager").shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.shutdown();
    }
}
