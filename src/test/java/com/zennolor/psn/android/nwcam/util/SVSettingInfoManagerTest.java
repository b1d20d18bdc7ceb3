/*
 * Builds the device store up from three entries through createOrEditDevice, two cameras with ids 0
 * and 1 and one device of type 1, calls updateCurrentActiveDevice(1, 0), then deletes the entry
 * returned by getDevicesByTypeAndPosition(0, true) and reads the active device back by its type.
 */
package com.zennolor.psn.android.nwcam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device store: deleting a device that is not the active one leaves the active device as it is. */
@RunWith(RobolectricTestRunner.class)
public class SVSettingInfoManagerTest {

    @Test
    public void deletingACameraKeepsTheActiveRecorder() {
        for (int id = 0; id < 2; id++) {
            // Both cameras share host and port and differ only by the id set next; each save must
            // report success for the setup to hold.
            Camera camera = RegisteredCamera.device("127.0.0.1", 1, "admin", "pass");
            camera.setCameraId(id);
            assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(camera));
        }
        Camera recorder = RegisteredCamera.device("127.0.0.1", 2, "admin", "pass");
        recorder.setType(1);
        assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(recorder));
        SVSettingInfoManager.updateCurrentActiveDevice(1, 0);

        SVSettingInfoManager.getInstance().deleteDevice(SVSettingInfoManager.getDevicesByTypeAndPosition(0, true));
        assertEquals(1, SVSettingInfoManager.getCurrentActiveDevice().getType());
    }
}
