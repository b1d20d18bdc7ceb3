/*
 * Tests the live screen of a registered camera end to end under Robolectric. setUp registers the
 * default camera and tearDown closes whichever registration is current; tests that need another
 * model close the default one and start their own. Most tests open the live screen from the Live
 * list and wait for a drawn frame, then check the camera's side (preset, pan, last control
 * request, requests by path) after each action, polling with waitFor because those changes arrive
 * over the network. The other checks cover a screenshot drawn with native graphics, the settings
 * menu of an iPro mini model, the landscape panels of a fixed camera, the multi-screen view and a
 * refresh of the list.
 */
package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.databinding.ActivitySvLiveDetailLandscapeBinding;
import com.zennolor.psn.android.nwcam.helper.SvIproMiniCamera;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.cameraSetting.CameraSettingMenuPanel;
import com.zennolor.psn.android.nwcam.widget.SettingMenuItem;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Live view as the app reaches it: a camera registered at the stand-in camera is listed on the
 * Live tab, a tap on it opens the live screen, which shows the camera's MJPEG frames, sends the
 * control panel's commands to the camera, saves a capture once storage access is allowed and turns
 * to landscape; the title bar opens the multi-screen view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveDetailActivityTest {
    /**
     * Replaced by tests that need a differently configured camera, so tearDown always closes the
     * current one.
     */
    private RegisteredCamera registered;
    /**
     * Updated whenever registered is replaced, so it always belongs to the current registration.
     */
    private CameraStub camera;

    @Before
    public void setUp() throws Exception {
        registered = RegisteredCamera.start();
        camera = registered.camera;
    }

    @After
    public void tearDown() {
        registered.close();
    }

    /** Opens the live screen by a tap on the Live list's row, and waits for its first frame. */
    SvLiveDetailActivity openLiveFromList() throws InterruptedException {
        SvLiveDetailActivity live = registered.openLive();
        waitFor("a live frame drawn", () -> RegisteredCamera.pictureShown(live));
        return live;
    }

    @Test
    public void liveListItemOpensLiveViewThatDrivesTheCamera() throws Exception {
        SvLiveDetailActivity live = openLiveFromList();
        // Frames already sent show that the camera's stream was requested before the first frame
        // was drawn.
        assertTrue(camera.framesSent() > 0);

        live.findViewById(R.id.bt_cnt10_home).performClick();
        // The home command is expected to show at the camera as preset 0.
        waitFor("home position at the camera", () -> camera.getPreset() == 0);
        live.findViewById(R.id.bt_cnt10_1).performClick();
        waitFor("preset 1 at the camera", () -> camera.getPreset() == 1);
        // pan and zoom buttons act while held: the press sends the command (and repeats it each second)
        int pan = camera.getPan();
        View left = live.findViewById(R.id.port_ptz_layout).findViewById(R.id.bt_cnt1_3l);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; (10, 10)
        // lies inside the button, and the UP is sent only after the camera has moved, so the held
        // command then stops.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor("a pan at the camera", () -> camera.getPan() != pan);
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        View zoom = live.findViewById(R.id.port_ptz_layout).findViewById(R.id.bt_zoom_in);
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // String.valueOf turns a null last control, from before any command arrived, into "null",
        // so the check stays false instead of throwing.
        waitFor("a zoom at the camera", () -> String.valueOf(camera.lastControl()).startsWith("camctrl?times="));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        // CAPT, then Save: the app explains, its OK asks the system for storage access
        live.findViewById(R.id.port_ptz_layout).findViewById(R.id.capture_button).performClick();
        live.findViewById(R.id.port_ptz_layout).findViewById(R.id.btn_save_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK posts the permission request through the main looper; idling lets it start.
        shadowOf(Looper.getMainLooper()).idle();
        // the system's dialog, where the user allows: it grants what the app's manifest declares
        ShadowActivity.IntentForResult request;
        // Any activities started before it are skipped until the permission request is reached; if
        // none is found, request becomes null and the loop throws a NullPointerException.
        do {
            request = shadowOf(live).getNextStartedActivityForResult();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction()));
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Like the real system, this grants only a permission that the manifest declares; an
        // undeclared one is answered as denied.
        boolean declared = Arrays.asList(live.getPackageManager().getPackageInfo(live.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(asked[0]);
        if (declared) {
            shadowOf(live.getApplication()).grantPermissions(asked);
        }
        // Delivers the result the system's permission dialog would return, with the names and
        // results in matching order.
        shadowOf(live).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[] {declared ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // listFiles returns null when the folder doesn't exist, which counts as no file; exactly
        // one capture must be saved.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera").listFiles();
        assertEquals(1, saved == null ? 0 : saved.length);

        // turned to landscape: the screen builds its landscape layout and keeps the stream
        RuntimeEnvironment.setQualifiers("+land");
        registered.controllerOf(live).configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        // A set landscape binding shows that the screen built its landscape layout.
        assertNotNull(ReflectionHelpers.getField(live, "mLandBinding"));
        // The landscape panel is toggled open before its presence and its buttons are checked.
        live.findViewById(R.id.controlOpenClose).performClick();
        assertTrue(live.findViewById(R.id.land_ptz_layout).isShown());
        live.findViewById(R.id.bt_cnt10_2).performClick();
        waitFor("preset 2 at the camera", () -> camera.getPreset() == 2);
        // The stream is still running after the rotation.
        assertTrue(RegisteredCamera.streaming(live));
    }

    /** Where the screenshot goes: -DstartDir, else screens/ in the build folder (java.library.path is its native/). */
    private static File screenshotDir() {
        // When several entries end in native, the last one wins: for example, an entry of
        // build/native gives build/screens, and with no such entry the files go to target/screens.
        String dir = System.getProperty("startDir");
        if (dir == null) {
            File build = new File("target");
            for (String entry : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
                if (entry.endsWith(File.separator + "native")) {
                    build = new File(entry).getParentFile();
                }
            }
            dir = new File(build, "screens").getPath();
        }
        return new File(dir);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotShowsThePictureAndTheControlPanel() throws Exception {
        SvLiveDetailActivity live = openLiveFromList();
        assertEquals(View.VISIBLE, live.findViewById(R.id.port_ptz_layout).getVisibility());
        View root = live.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view, which follows the 360x640 dp xhdpi
        // qualifiers.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File dir = screenshotDir();
        dir.mkdirs();
        File png = new File(dir, "live-detail-portrait.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        Set<Integer> colours = new HashSet<>();
        // Every fourth pixel in each direction is sampled; more than 16 distinct colours shows
        // that a picture and a panel were drawn, not a blank or flat screen.
        for (int y = 0; y < shot.getHeight(); y += 4) {
            for (int x = 0; x < shot.getWidth(); x += 4) {
                colours.add(shot.getPixel(x, y));
            }
        }
        assertTrue("colours: " + colours.size(), colours.size() > 16);
        assertTrue(png.length() > 0);
    }

    @Test
    public void settingButtonOnAnIproMiniCameraOpensTheCameraSettingMenu() throws Exception {
        // The default camera from setUp is closed first, so that only the mini camera is
        // registered.
        registered.close();
        CameraStub.Options mini = new CameraStub.Options().user("admin", "secret");
        // a model from the app's own iPro mini list; these are fixed (non-PTZ) cameras
        mini.name = ReflectionHelpers.<String[]>getStaticField(SvIproMiniCamera.class, "IPRO_MINI_LIST")[0];
        mini.type = "fixed";
        registered = RegisteredCamera.start(mini, 0);
        camera = registered.camera;
        SvLiveDetailActivity live = openLiveFromList();
        // The screen recognised the camera's model name as an iPro mini.
        assertTrue(ReflectionHelpers.<Boolean>getField(live, "isIproMini"));

        live.findViewById(R.id.iv_title_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CameraSettingMenuPanel menu = ReflectionHelpers.getField(live, "cameraSettingMenuPanel");
        View menuView = ReflectionHelpers.getField(menu, "viewMenu");
        assertEquals(View.VISIBLE, menuView.getVisibility());
        ViewGroup items = ReflectionHelpers.getField(menu, "menuItem");
        SettingMenuItem basic = null;
        // Items are matched on their title text against the app's own basic-settings title; if no
        // item matches, basic stays null and the check below fails.
        for (int i = 0; i < items.getChildCount(); i++) {
            SettingMenuItem item = (SettingMenuItem) items.getChildAt(i);
            if (live.getString(R.string.camera_basic_title).equals(ReflectionHelpers.<TextView>getField(item, "title").getText().toString())) {
                basic = item;
            }
        }
        assertNotNull(basic);
        // the menu's tap throttle keeps its last tap time in a singleton that outlives a test
        GlobalManager.getInstance().setLastClickTime(0);
        pastTapThrottle();
        // its Basic item opens the basic settings, read from the camera
        assertTrue(ReflectionHelpers.<View>getField(basic, "row").performClick());
        // A request for IMAGE_ROTATION reaching the camera shows that the basic settings were
        // read.
        waitFor("the basic settings read from the camera", () -> !camera.requests("IMAGE_ROTATION").isEmpty());
    }

    @Test
    public void fixedCameraTurnedToLandscapeShowsNoPtzPanelAndItsButtonShowsTheCaptureOnlyPanel() throws Exception {
        // The default camera is replaced by a fixed one before the screen opens.
        registered.close();
        CameraStub.Options fixed = new CameraStub.Options().user("admin", "secret");
        fixed.type = "fixed";
        registered = RegisteredCamera.start(fixed, 0);
        SvLiveDetailActivity live = openLiveFromList();
        RuntimeEnvironment.setQualifiers("+land");
        registered.controllerOf(live).configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySvLiveDetailLandscapeBinding land = ReflectionHelpers.getField(live, "mLandBinding");
        // A fixed camera has no visible PTZ panel in landscape.
        assertFalse(land.landPtzLayout.playerControlPanel.isShown());

        live.findViewById(R.id.controlOpenClose).performClick();
        // The toggle opens the capture-only panel, while the PTZ panel stays hidden.
        assertEquals(View.VISIBLE, land.landNonPtzLayout.playerControlPanelCaptureOnly.getVisibility());
        assertFalse(land.landPtzLayout.playerControlPanel.isShown());
    }

    @Test
    public void titleBarMultiButtonOpensTheMultiScreenView() throws Exception {
        SvMainActivity main = registered.openMain();
        // As in the menu test, this keeps the app's tap throttle from dropping a tap made soon
        // after the previous one.
        pastTapThrottle();
        main.findViewById(R.id.iv_title_multi).performClick();
        // Under Robolectric the tap only records the started intent; the test then opens the
        // activity from it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SvLiveMultiScreenActivity.class.getName(), started.getComponent().getClassName());

        // Counted before the multi screen opens, so only a stream start made after that point
        // counts, not one from the Live list.
        int before = camera.requests("jpeg?connect=start").size();
        SvLiveMultiScreenActivity multi = registered.open(SvLiveMultiScreenActivity.class, started);
        // the cell of the camera starts its own live stream
        waitFor("the cell's live stream at the camera", () -> camera.requests("jpeg?connect=start").size() > before);
        assertNotNull(multi.findViewById(R.id.live_multi_vp2));
    }

    @Test
    public void refreshOfTheLiveListReplacesTheCamerasConnection() throws Exception {
        SvMainActivity main = registered.openMain();
        SvLiveListFragment list = RegisteredCamera.fragment(main, SvLiveListFragment.class);
        main.findViewById(R.id.iv_title_refresh).performClick();
        RegisteredCamera.waitForRows("the refreshed live list", list, main.findViewById(R.id.rcv_live_list), 1);
        // the earlier device is released: the SDK caps a manager at 512 devices, after which no
        // camera connects and the list never completes
        IPVDeviceManager sdk = ReflectionHelpers.getField(SvDeviceCameraManager.getInstance(), "mDeviceManager");
        // After the refresh exactly one device is managed, so the old device was released rather
        // than kept beside the new one.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(sdk, "managedDevices").size());
    }
}
