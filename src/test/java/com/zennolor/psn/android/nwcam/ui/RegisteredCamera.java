package com.zennolor.psn.android.nwcam.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailActivity;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveListFragment;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayDetailActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.widget.SvClick;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.stubs.camera.CameraStub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For the screen tests: the stand-in camera, registered as the app's only and active device the
 * way the create-device screen saves one (SVSettingInfoManager.createOrEditDevice, which encrypts
 * the credentials, then updateCurrentActiveDevice), on a phone that has Wi-Fi.
 */
public final class RegisteredCamera extends OpenedScreens {
    public final CameraStub camera;

    private RegisteredCamera(CameraStub camera) {
        this.camera = camera;
    }

    /** Stream number 0 is JPEG (MJPEG live), as the live-setting screen stores it. */
    public static RegisteredCamera start(CameraStub.Options options, int streamNumber) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        onWifi();
        // a cached FCM token keeps the start away from Firebase; HUD false skips the new-function dialog
        app.getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").putBoolean("HUD", false).commit();
        // the row-tap throttle is static and would carry a tap time over from an earlier test
        ReflectionHelpers.setStaticField(SvClick.class, "sLastClickTime", 0L);

        // an earlier test in this JVM may have left the singleton holding its own cameras
        dropCameraManager();
        CameraStub camera = CameraStub.start(options);
        Camera device = device(camera.getHost(), camera.getPort(), options.user, options.password);
        device.setFrameRate(2);
        device.setStreamNumber(streamNumber);
        assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(device));
        SVSettingInfoManager.updateCurrentActiveDevice(0, 0);
        return new RegisteredCamera(camera);
    }

    public static RegisteredCamera start() throws Exception {
        return start(new CameraStub.Options().user("admin", "secret"), 0);
    }

    /** The app's first camera device, "Gate" at host:port, as the create-device screen fills it in (not stored yet). */
    public static Camera device(String host, int port, String user, String password) {
        Camera device = new Camera();
        device.setCameraId(0);
        device.setType(0);
        device.setTitle("Gate");
        device.setHostAddress(host);
        device.setPortNo(String.valueOf(port));
        device.setUsername(user);
        device.setPassword(password);
        return device;
    }

    /**
     * A stand-in camera that the test registers itself, through the app's screens: close() ends
     * it, the screens opened here and the app's camera manager.
     */
    public static RegisteredCamera unregistered(CameraStub camera) {
        return new RegisteredCamera(camera);
    }

    /** The phone on Wi-Fi. */
    public static void onWifi() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /**
     * The phone on a Wi-Fi that is loopback with a host netmask, for the SDK's LAN search: its
     * broadcast address is then 127.0.0.1, where the stand-in cameras answer.
     */
    public static void onLoopbackWifi() {
        onWifi();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0xffffffff;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** Polls (short sleeps, main looper run in between) until done, for at most 60 s. */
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
        super.close();
        dropCameraManager();
        camera.close();
    }

    /** The main screen on its Live tab, the camera listed there. */
    public SvMainActivity openMain() throws InterruptedException {
        SvMainActivity main = open(SvMainActivity.class, null);
        waitForRows("the camera in the live list", fragment(main, SvLiveListFragment.class),
                main.findViewById(R.id.rcv_live_list), 1);
        return main;
    }

    /** The Live tab's camera row tapped: the live screen, streaming. */
    public SvLiveDetailActivity openLive() throws InterruptedException {
        SvLiveDetailActivity live = openRow(openMain(), R.id.rcv_live_list, SvLiveDetailActivity.class);
        waitFor("live stream", () -> streaming(live));
        return live;
    }

    /** The Play tab's camera row tapped: the playback screen of the camera's SD card. */
    public SvPlayDetailActivity openPlay() throws InterruptedException {
        SvMainActivity main = open(SvMainActivity.class, null);
        pastTapThrottle();
        return openPlayRow(main, 1);
    }

    /** The camera has had an RTSP request of this method (PLAY, SETUP...). */
    public boolean rtspSent(String method) {
        return camera.rtspRequests().stream().anyMatch(r -> r.startsWith(method + " "));
    }

    /** The live screen plays (media state 1795, stream state 257). */
    public static boolean streaming(SvLiveDetailActivity live) {
        IPVMediaPlay play = ReflectionHelpers.getField(live, "mMediaPlay");
        return play != null && play.getState() == 1795 && play.getStreamState() == 257;
    }

    /** The live screen shows a decoded picture. */
    public static boolean pictureShown(SvLiveDetailActivity live) {
        ImageView picture = ReflectionHelpers.<IPVMediaPlay>getField(live, "mMediaPlay").getActualDrawingView();
        return picture != null && picture.getDrawable() instanceof BitmapDrawable;
    }

    /** The picture's pixel (4, 4), top left and away from its text, is the colour, give or take RGB 565's steps. */
    public static boolean showsColour(ImageView picture, int r, int g, int b) {
        int p = ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(4, 4);
        return Math.abs(Color.red(p) - r) < 10 && Math.abs(Color.green(p) - g) < 10 && Math.abs(Color.blue(p) - b) < 10;
    }

    /** The playback screen plays from the SD card (state 1795, stream state 775), i.e. pictures are decoded. */
    public static boolean sdStreaming(SvPlayDetailActivity play) {
        IPVMediaPlay media = ReflectionHelpers.getField(play, "myMediaPlay");
        return media != null && media.getState() == 1795 && media.getStreamState() == 775;
    }

    /** The screen's fragment of the given type. */
    public static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        F found = screen.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
        assertNotNull(found);
        return found;
    }

    /** Waits until the list fragment has completed its list, of {@code count} rows. */
    public static void waitForRows(String what, Fragment list, RecyclerView rows, int count)
            throws InterruptedException {
        waitFor(what, () -> ReflectionHelpers.<Boolean>getField(list, "isListComplete")
                && rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
    }

    /** Empties the app's camera manager, a process-wide singleton, and shuts its device manager down. */
    public static void dropCameraManager() {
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
