package com.zennolor.psn.android.securitycamera.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zennolor.psn.android.securitycamera.sdk.TestPhone;
import com.zennolor.psn.android.securitycamera.sdk.device.DeviceConnection;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVSdkManager;
import com.zennolor.psn.stubs.camera.CameraStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SD card search of a connected camera (the stand-in camera's card) through IPVMediaSearchIo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPVMediaSearchIoTest {
    private CameraStub camera;
    private DeviceConnection connection;
    private String cameraId;

    @Before
    public void setUp() throws Exception {
        TestPhone.onWifi();
        IPVSdkManager.sharedManager().initialize(RuntimeEnvironment.getApplication());
        camera = CameraStub.start("admin", "secret", false);
        connection = new DeviceConnection("sd");
        IPVDeviceConfig config = new IPVDeviceConfig();
        config.setHost(camera.getHost());
        config.setPort(camera.getPort());
        config.setUser("admin");
        config.setPassword("secret");
        cameraId = connection.connect("Camera", config).getCameras().get(0).getCameraId();
    }

    @After
    public void tearDown() throws Exception {
        connection.manager.shutdown();
        camera.close();
    }

    /** A search of the card with its session started; each result (null when none) goes into results. */
    private IPVMediaSearchIo search(final List<ArrayList<IPVSDRecordInformation>> results) throws Exception {
        final List<Integer> lock = new ArrayList<>();
        IPVMediaSearchIo io = new IPVMediaSearchIo();
        io.event(new IPVMediaSearchIo.IPVMediaSearchIoListener() {
            @Override
            public void notifySearchRecords(ArrayList<IPVSDRecordInformation> records, int errorCode, String errorCause) {
                synchronized (results) {
                    results.add(records);
                }
            }

            @Override
            public void notifySDPlayLockStatus(int lockCtrl, int status) {
                synchronized (lock) {
                    lock.add(status);
                }
            }
        });
        // as IPVMediaPlay sets one up per player
        IPVManageIo manage = new IPVManageIo();
        manage.initWithCamera(cameraId);
        io.initWithCamera(cameraId, manage.getSharedMemNumber());
        io.startSession();
        DeviceConnection.await(() -> size(lock) > 0);
        return io;
    }

    private static int size(List<?> list) {
        synchronized (list) {
            return list.size();
        }
    }

    @Test
    public void recordAfterOneFoundByAnotherSearchIsFound() throws Exception {
        List<ArrayList<IPVSDRecordInformation>> listed = new ArrayList<>();
        IPVMediaSearchIo lister = search(listed);
        lister.request("1", IPVPlayRecordControl.PLAY_RECORD_CONTROL_LAST, new IPVSDRecordOption());
        DeviceConnection.await(() -> size(listed) > 0);
        lister.finish();
        assertNotNull(listed.get(0));

        // a new search that starts from that record (the card's oldest): the record after it
        List<ArrayList<IPVSDRecordInformation>> found = new ArrayList<>();
        IPVMediaSearchIo player = search(found);
        player.setCurrentRecord(listed.get(0).get(0));
        player.changeRequest("2", IPVPlayRecordControl.PLAY_RECORD_CONTROL_NEXT);
        DeviceConnection.await(() -> size(found) > 0);
        player.finish();
        assertNotNull(found.get(0));
        assertEquals(1, found.get(0).size());
    }
}
