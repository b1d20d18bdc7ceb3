/*
 * Robolectric tests of the device list screen over devices written straight into
 * SVSettingInfoManager. Each test stores cameras (type 0) and recorders (type 1) with
 * createOrEditDevice, brings the screen up through start(), then drives its rows, its long-press
 * listener or its DragSortListView. Results are read back from the manager's stored positions and
 * active device, and from the adapter's rows. Stored devices stay in place between start() calls
 * within a test, so a screen built later sees what was stored after an earlier one.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The device list screen over the stored devices: listing, reordering by a drop, opening the edit
 * screen and deleting, each checked against what SVSettingInfoManager then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SVDeviceSettingListActivityTest {

    /**
     * Builds a type 0 device whose address, port and credentials are fixed; only the id and title
     * vary, so tests tell rows apart by title alone.
     */
    private static void storeCamera(int id, String title) {
        Camera camera = new Camera();
        camera.setCameraId(id);
        camera.setType(0);
        camera.setTitle(title);
        camera.setHostAddress("127.0.0.1");
        camera.setPortNo("443");
        camera.setUsername("admin");
        camera.setPassword("pass");
        SVSettingInfoManager.getInstance().createOrEditDevice(camera);
    }

    /**
     * The screen ignores taps within 1000 ms of the clock's start (its tap throttle), and
     * Robolectric's clock starts near 0.
     */
    private static SVDeviceSettingListActivity start() {
        // Idling two seconds moves the clock past the 1000 ms throttle; without it the tests'
        // first performClick would be dropped.
        SVDeviceSettingListActivity activity = Robolectric.buildActivity(SVDeviceSettingListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * The type 1 counterpart of storeCamera, with port 80; such devices show up in
     * lv_recorder_list rather than lv_camera_list.
     */
    private static void storeRecorder(int id, String title) {
        Camera recorder = new Camera();
        recorder.setCameraId(id);
        recorder.setType(1);
        recorder.setTitle(title);
        recorder.setHostAddress("127.0.0.1");
        recorder.setPortNo("80");
        recorder.setUsername("admin");
        recorder.setPassword("pass");
        SVSettingInfoManager.getInstance().createOrEditDevice(recorder);
    }

    /**
     * Asks the adapter for a fresh row with no view to reuse, so the title comes from the
     * adapter's data even though the ListView never lays out children here.
     */
    private static String rowTitle(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.setting_name)).getText().toString();
    }

    @Test
    public void listsStoredCamerasAndShowsEmptyTextWithout() {
        // Nothing is stored yet, so the empty text shows and the camera list is gone.
        SVDeviceSettingListActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lv_camera_list).getVisibility());

        storeCamera(0, "Gate");
        storeCamera(1, "Garden");
        // A second screen sees the two cameras stored after the first one started, in the order
        // they were stored.
        SVDeviceSettingListActivity activity = start();
        ListView cameras = activity.findViewById(R.id.lv_camera_list);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(2, cameras.getAdapter().getCount());
        assertEquals("Gate", rowTitle(cameras, 0));
        assertEquals("Garden", rowTitle(cameras, 1));
    }

    @Test
    public void dropInSortModeStoresTheNewOrder() {
        storeCamera(0, "Gate");
        storeCamera(1, "Garden");
        storeCamera(2, "Door");
        SVDeviceSettingListActivity activity = start();

        // This titlebar button switches the list into sort mode, which the now visible done button
        // confirms.
        activity.findViewById(R.id.setting_titlebar_change_recorder).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_titlebar_btn_sort_done).getVisibility());
        DragSortListView cameras = activity.findViewById(R.id.lv_camera_list);
        // what the list does when a dragged row is dropped: row 0 onto row 2
        cameras.moveItem(0, 2);

        // Positions start as {0, 1, 2}; taking id 0 out leaves {1, 2}, and putting it at index 2
        // gives {1, 2, 0}.
        assertArrayEquals(new int[]{1, 2, 0}, SVSettingInfoManager.getCameraPositions());
        assertEquals("Gate", rowTitle(cameras, 2));
    }

    @Test
    public void editIconOpensTheCameraInTheEditScreen() {
        storeCamera(0, "Gate");
        storeCamera(1, "Garden");
        SVDeviceSettingListActivity activity = start();
        ListView cameras = activity.findViewById(R.id.lv_camera_list);

        // Row 1 holds the camera with id 1, so the edit intent carries camera_local_id 1 and
        // device_type_id 0.
        View row = cameras.getAdapter().getView(1, null, cameras);
        row.findViewById(R.id.setting_edit).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SVCreateNewDeviceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("camera_local_id", -1));
        assertEquals(0, started.getIntExtra("device_type_id", -1));
    }

    @Test
    public void longPressAndConfirmDeletesTheDevice() {
        storeCamera(0, "Gate");
        storeCamera(1, "Garden");
        // Camera 0 is made active first, so the delete below removes the active device.
        SVSettingInfoManager.updateCurrentActiveDevice(0, 0);
        SVDeviceSettingListActivity activity = start();
        ListView cameras = activity.findViewById(R.id.lv_camera_list);

        // The listener is called directly with position 0, the row titled Gate; no row view is
        // needed for it.
        cameras.getOnItemLongClickListener().onItemLongClick(cameras, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only id 1 is left in the stored positions.
        assertArrayEquals(new int[]{1}, SVSettingInfoManager.getCameraPositions());
        assertEquals(1, cameras.getAdapter().getCount());
        assertEquals("Garden", rowTitle(cameras, 0));
        // the remaining camera stands for the active camera group
        assertEquals(1, SVSettingInfoManager.getCurrentActiveDevice().getCameraId());
    }

    @Test
    public void tappingARowMakesThatDeviceActive() {
        storeCamera(3, "Gate");
        storeCamera(5, "Garden");
        storeRecorder(0, "Rec A");
        storeRecorder(1, "Rec B");
        SVSettingInfoManager.updateCurrentActiveDevice(1, 0);
        SVDeviceSettingListActivity activity = start();
        ListView cameras = activity.findViewById(R.id.lv_camera_list);
        ListView recorders = activity.findViewById(R.id.lv_recorder_list);
        assertEquals(2, recorders.getAdapter().getCount());

        // Tapping recorder row 1 makes the recorder with id 1 the active device, with type 1.
        recorders.performItemClick(null, 1, 0);
        Camera active = SVSettingInfoManager.getCurrentActiveDevice();
        assertEquals(1, active.getType());
        assertEquals(1, active.getCameraId());

        // Another two seconds put the next tap past the throttle that the recorder tap restarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // any camera row stands for all cameras, stored as the first one
        cameras.performItemClick(null, 1, 0);
        active = SVSettingInfoManager.getCurrentActiveDevice();
        assertEquals(0, active.getType());
        // The row tapped holds id 5, yet the active device becomes id 3, the first stored camera.
        assertEquals(3, active.getCameraId());
    }
}
