package com.zennolor.psn.android.nwcam.ui;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.device;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.dropCameraManager;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.fragment;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.onWifi;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitForRows;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveListFragment;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayDetailActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.widget.SvClick;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoLibDecoder;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.stubs.common.StubH264Decoder;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * For the recorder screen tests: the stand-in recorder, registered as the app's only and active
 * device the way the create-device screen saves a recorder (SVSettingInfoManager.createOrEditDevice
 * with type 1, which encrypts the credentials into PUNI/PPI, then updateCurrentActiveDevice(1, id)),
 * on a phone that has Wi-Fi and the platform's H.264 software decoder.
 */
public final class RegisteredRecorder extends OpenedScreens {
    public final RecorderServer recorder;

    private RegisteredRecorder(RecorderServer recorder) {
        this.recorder = recorder;
    }

    public static RegisteredRecorder start(RecorderServer recorder, String user, String password) {
        Context app = RuntimeEnvironment.getApplication();
        onWifi();
        // the phone's H.264 decoder (the recorder's recordings are H.264)
        StubH264Decoder.install();
        // the SDK judges the phone's decoders once and keeps the answer: judge again with this one
        SVVideoLibDecoder.h264EnableJudge(SVSharedObjects.getSingletonObject());
        // a cached FCM token keeps the start away from Firebase; HUD false skips the new-function dialog
        app.getSharedPreferences("PN", Context.MODE_PRIVATE).edit()
                .putString("PFT", "test-token").putBoolean("HUD", false).commit();
        ReflectionHelpers.setStaticField(SvClick.class, "sLastClickTime", 0L);

        Camera device = device(recorder.host(), recorder.port(), user, password);
        device.setType(1);
        device.setTitle("Recorder");
        device.setFrameRate(2);
        assertTrue(SVSettingInfoManager.getInstance().createOrEditDevice(device));
        SVSettingInfoManager.updateCurrentActiveDevice(1, 0);
        return new RegisteredRecorder(recorder);
    }

    /** The default stand-in: an NV300 with an encrypted info answer and four cameras. */
    public static RegisteredRecorder start() throws Exception {
        return start(RecorderServer.start("admin", "secret"), "admin", "secret");
    }

    /**
     * The main screen once the recorder's cameras are in its Live list, as the app shows it: the
     * splash screen connects the recorder and opens the main screen when the connect is done.
     */
    public SvMainActivity openMain() throws InterruptedException {
        SvMainActivity main = open(SvMainActivity.class, null);
        waitForRows("the recorder's cameras in the live list", fragment(main, SvLiveListFragment.class),
                main.findViewById(R.id.rcv_live_list), recorder.cameras().size());
        return main;
    }

    /** The Play tab of that main screen, the recorder's first camera tapped: the playback screen. */
    public SvPlayDetailActivity openPlay() throws InterruptedException {
        return openPlayRow(openMain(), recorder.cameras().size());
    }

    /**
     * Ends the recorder and the app's managers: they are process-wide singletons that would hand
     * the next test this recorder's devices.
     */
    @Override
    public void close() {
        super.close();
        SvDeviceRecorderManager recorders = SvDeviceRecorderManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            for (IPVDevice device : ReflectionHelpers.<List<IPVDevice>>getField(recorders, "mIPVDevices")) {
                recorders.remove(device);
            }
            ReflectionHelpers.<IPVDeviceManager>getField(recorders, "mDeviceManager").shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorders.shutdown();
        dropCameraManager();
        GlobalManager.getInstance().destroy();
        recorder.close();
        // back to "not judged yet", for tests after this one that have no H.264 decoder
        ReflectionHelpers.setField(SVSharedObjects.getSingletonObject(), "h264initialized", false);
    }
}
