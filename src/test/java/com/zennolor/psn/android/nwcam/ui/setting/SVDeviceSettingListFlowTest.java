package com.zennolor.psn.android.nwcam.ui.setting;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.AppStart;
import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.eula.SvEulaActivity;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveListFragment;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * The device setup job from the app's start: a fresh install reaches the device list, registers a
 * camera found on the LAN through the search and create screens, sees it listed there and on the
 * Live tab, renames it through the list's edit icon (an emptied name is refused first), registers a
 * second camera, reorders the two and deletes one; the stored devices are checked after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SVDeviceSettingListFlowTest {
    private final List<CameraStub> cameras = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** What the create screen's confirm button last sent to the main screen. */
    private Intent mainIntent;

    @Before
    public void setUp() {
        RegisteredCamera.onLoopbackWifi();
        // a cached FCM token keeps the start away from Firebase; HUD false skips the new-function dialog
        RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").putBoolean("HUD", false).commit();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        RegisteredCamera.dropCameraManager();
        for (CameraStub camera : cameras) {
            camera.close();
        }
    }

    @Test
    public void freshInstallAddsEditsReordersAndDeletesCameras() throws Exception {
        Activity eula = AppStart.follow(AppStart.launch(), 20000);
        assertTrue(String.valueOf(eula), eula instanceof SvEulaActivity);
        assertTrue(AppStart.tapEulaOk(eula));
        ActivityController<SvMainActivity> main = follow(eula, SvMainActivity.class);
        // with no device the app itself opens the device list
        ActivityController<SVDeviceSettingListActivity> list = follow(main.get(), SVDeviceSettingListActivity.class);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, SVSettingInfoManager.getDevicesListByType(-1).size());

        // 1. add: list → search → create → saved → back on the main screen's Live tab
        CameraStub gate = discoverable("02-00-5E-10-00-01");
        register(list, gate, "Gate", "owner", "Gate2024pw");
        assertStored(new int[]{0}, "Gate");
        Camera stored = SVSettingInfoManager.getDevicesByTypeAndPosition(0, true);
        assertEquals(String.valueOf(gate.getPort()), stored.getPortNo());
        assertEquals("owner", stored.getUsername());
        assertEquals("Gate2024pw", stored.getPassword());
        backToMain(main);
        assertEquals(List.of("Gate"), liveRows(main.get(), 1));

        // the setting tab's devices row opens the list, which shows the camera
        list = openListFromSettingTab(main);
        assertEquals(List.of("Gate"), listRows(list.get()));

        // 2. edit the name through the row's edit icon
        pastTapThrottle();
        ListView rows = list.get().findViewById(R.id.lv_camera_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.setting_edit).performClick();
        ActivityController<SVCreateNewDeviceActivity> edit = follow(list.get(), SVCreateNewDeviceActivity.class);
        assertEquals(0, edit.get().getIntent().getIntExtra("camera_local_id", -1));
        assertEquals(0, edit.get().getIntent().getIntExtra("device_type_id", -1));
        EditText name = edit.get().findViewById(R.id.et_device_name_input);
        assertEquals("Gate", name.getText().toString());
        // the stored password is never shown; saving asks for it again
        ((EditText) edit.get().findViewById(R.id.et_device_pass_input)).setText("Gate2024pw");
        // an emptied name is refused with the message that asks for one
        name.setText("");
        pastTapThrottle();
        edit.get().findViewById(R.id.titlebar_btn_right).performClick();
        assertEquals("Enter the name.", message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        name.setText("Front gate");
        pastTapThrottle();
        edit.get().findViewById(R.id.titlebar_btn_right).performClick();
        AlertDialog confirm = latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the edited camera saved and connected",
                () -> edit.get().getString(R.string.regist_OK).equals(message(latestDialog())));
        assertStored(new int[]{0}, "Front gate");
        // the edit keeps what it did not change: plain HTTP, the user
        Camera edited = SVSettingInfoManager.getDevicesByTypeAndPosition(0, true);
        assertFalse(edited.isSslMode());
        assertEquals("owner", edited.getUsername());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pastTapThrottle();
        edit.get().findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.get().isFinishing());
        returnTo(list, edit);
        assertEquals(List.of("Front gate"), listRows(list.get()));

        // 3. a second camera through the add button; the first one no longer answers the search
        ReflectionHelpers.<Closeable>getField(gate, "discovery").close();
        CameraStub garden = discoverable("02-00-5E-10-00-02");
        register(list, garden, "Garden", "owner", "Garden2024pw");
        assertStored(new int[]{0, 1}, "Front gate", "Garden");
        backToMain(main);
        assertEquals(List.of("Front gate", "Garden"), liveRows(main.get(), 2));
        list = openListFromSettingTab(main);
        assertEquals(List.of("Front gate", "Garden"), listRows(list.get()));

        // 4. reorder in sort mode: a drop of row 1 onto row 0
        pastTapThrottle();
        list.get().findViewById(R.id.setting_titlebar_change_recorder).performClick();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.setting_titlebar_btn_sort_done).getVisibility());
        ((DragSortListView) list.get().findViewById(R.id.lv_camera_list))
                .moveItem(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertStored(new int[]{1, 0}, "Garden", "Front gate");
        pastTapThrottle();
        list.get().findViewById(R.id.setting_titlebar_btn_sort_done).performClick();
        assertEquals(List.of("Garden", "Front gate"), listRows(list.get()));

        // 5. delete: long press on "Front gate", confirm
        ListView cameraRows = list.get().findViewById(R.id.lv_camera_list);
        assertTrue(cameraRows.getOnItemLongClickListener().onItemLongClick(cameraRows, null, 1, 1));
        AlertDialog delete = latestDialog();
        assertEquals("Front gate", ((TextView) delete.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStored(new int[]{1}, "Garden");
        assertEquals(List.of("Garden"), listRows(list.get()));
        assertEquals(1, SVSettingInfoManager.getCurrentActiveDevice().getCameraId());
    }

    /** A stand-in camera with no administrator yet, answering the search as a model the app lists. */
    private CameraStub discoverable(String mac) throws Exception {
        CameraStub.Options options = new CameraStub.Options().user(null, null).discovery(true);
        options.name = ReflectionHelpers.<String[]>getStaticField(SVDeviceSearchActivity.class, "IPRO_MINI_LIST")[0];
        options.mac = mac;
        CameraStub camera = CameraStub.start(options);
        cameras.add(camera);
        return camera;
    }

    /**
     * The add path from the list: add button → search → the camera's row → create screen, where
     * the user names it, enters the port, plain HTTP and the new administrator, and saves.
     */
    private void register(ActivityController<SVDeviceSettingListActivity> list, CameraStub camera,
                          String title, String user, String password) throws Exception {
        pastTapThrottle();
        list.get().findViewById(R.id.setting_titlebar_btn_right).performClick();
        ActivityController<SVDeviceSearchActivity> search = follow(list.get(), SVDeviceSearchActivity.class);
        search.get().findViewById(R.id.next_button).performClick();
        ListView found = search.get().findViewById(R.id.lv_camera_list);
        waitFor("the camera in the search list", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals(camera.getMac(), ((TextView) row.findViewById(R.id.setting_mac)).getText().toString());
        pastTapThrottle();
        row.findViewById(R.id.setting_edit).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<SVCreateNewDeviceActivity> create = follow(search.get(), SVCreateNewDeviceActivity.class);
        SVCreateNewDeviceActivity screen = create.get();
        assertEquals("127.0.0.1", ((EditText) screen.findViewById(R.id.et_device_address_input)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_device_name_input)).setText(title);
        ((EditText) screen.findViewById(R.id.et_device_port_input)).setText(String.valueOf(camera.getPort()));
        ((EditText) screen.findViewById(R.id.et_device_id_input)).setText(user);
        ((EditText) screen.findViewById(R.id.et_device_pass_input)).setText(password);
        pastTapThrottle();
        screen.findViewById(R.id.table_row_ssl).performClick();
        latestDialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        pastTapThrottle();
        screen.findViewById(R.id.titlebar_btn_right).performClick();
        AlertDialog confirm = latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the administrator registered", () -> latestDialog() != confirm);
        assertTrue(camera.isAdminRegistered());
        AlertDialog done = latestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the saved camera connected",
                () -> screen.getString(R.string.regist_OK).equals(message(latestDialog())));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the confirm button leads back to the main screen's Live tab
        pastTapThrottle();
        screen.findViewById(R.id.video_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SvMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        mainIntent = next;
        // SvMainActivity is singleTask: the screens above it (list, search, create) are finished
        for (ActivityController<?> above : new ActivityController<?>[]{create, search, list}) {
            above.pause().stop().destroy();
            opened.remove(above);
        }
    }

    /** The singleTask main screen gets the intent and resumes on the tab stored under "TA" (Live). */
    private void backToMain(ActivityController<SvMainActivity> main) {
        main.newIntent(mainIntent).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<SVDeviceSettingListActivity> openListFromSettingTab(
            ActivityController<SvMainActivity> main) throws Exception {
        main.get().findViewById(R.id.tv_main_footer_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pastTapThrottle();
        View devices = main.get().findViewById(R.id.ll_setting_devices);
        assertNotNull(devices);
        assertTrue(devices.performClick());
        return follow(main.get(), SVDeviceSettingListActivity.class);
    }

    /** A screen that finished: the one below it gets its result and comes back to the front. */
    private void returnTo(ActivityController<? extends Activity> below, ActivityController<? extends Activity> finished) {
        finished.pause().stop().destroy();
        opened.remove(finished);
        shadowOf(below.get()).receiveResult(finished.get().getIntent(), shadowOf(finished.get()).getResultCode(),
                shadowOf(finished.get()).getResultIntent());
        below.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the activity that {@code from} starts next, of the given type, and brings it up;
     * the screen left behind goes to the background as on a device.
     */
    private <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws Exception {
        Intent next = AppStart.nextStarted(from, 60_000);
        if (next == null) {
            throw new AssertionError("no " + type.getSimpleName() + " started from " + from);
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        for (ActivityController<?> controller : opened) {
            if (controller.get() == from) {
                controller.pause().stop();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The stored cameras in their stored order, and their titles. */
    private static void assertStored(int[] positions, String... titles) {
        assertArrayEquals(positions, SVSettingInfoManager.getCameraPositions());
        List<String> stored = new ArrayList<>();
        for (Camera camera : SVSettingInfoManager.getDevicesListByType(0)) {
            stored.add(camera.getTitle());
        }
        assertEquals(List.of(titles), stored);
        assertEquals(0, SVSettingInfoManager.getDevicesListByType(1).size());
    }

    private static List<String> listRows(Activity list) {
        ListView rows = list.findViewById(R.id.lv_camera_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            titles.add(((TextView) row.findViewById(R.id.setting_name)).getText().toString());
        }
        return titles;
    }

    /** The Live tab's rows once its list is complete: each row's device title. */
    private static List<String> liveRows(SvMainActivity main, int count) throws InterruptedException {
        SvLiveListFragment live = RegisteredCamera.fragment(main, SvLiveListFragment.class);
        assertTrue(live.isVisible());
        RecyclerView rows = main.findViewById(R.id.rcv_live_list);
        RegisteredCamera.waitForRows("the cameras in the live list", live, rows, count);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_live_list_item_detail)).getText().toString());
        }
        return titles;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        if (dialog == null) {
            return null;
        }
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
