package com.zennolor.psn.android.nwcam.ui.play;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoLibDecoder;
import com.zennolor.psn.stubs.camera.CameraStub;
import com.zennolor.psn.stubs.common.StubH264Decoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * An SD recording made with data encryption: its pictures come encrypted (RTP header extension
 * 0x0026) from the camera's SD card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvPlayEncryptedRecordingTest {
    private RegisteredCamera registered;
    private CameraStub camera;

    @Before
    public void setUp() throws Exception {
        CameraStub.Options options = new CameraStub.Options().user("admin", "secret");
        options.sdRecordings = 0;
        registered = RegisteredCamera.start(options, 0);
        camera = registered.camera;
        camera.addEncryptedRecording("rec-pass-42");
        StubH264Decoder.install();
        SVVideoLibDecoder.h264EnableJudge(SVSharedObjects.getSingletonObject());
    }

    @After
    public void tearDown() {
        registered.close();
    }

    /** The app's error dialog is up with the given message. */
    private static boolean errorShown(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m != null && m.getText().toString().equals(message);
    }

    /**
     * A camera's own SD card: the SDK takes encrypted pictures only from an SD card recorder (a
     * recorder that answered hdrinfo_s), so from a camera the recording is refused as a format it
     * does not support, and no password is asked.
     */
    @Test
    public void encryptedRecordingOnACameraIsRefusedAsUnsupportedFormat() throws Exception {
        SvPlayDetailActivity play = registered.openPlay();
        waitFor("SD playback started at the camera", () -> registered.rtspSent("PLAY"));
        waitFor("the unsupported-format error", () -> errorShown(play.getString(R.string.error_codec)));
        assertNull(ReflectionHelpers.getField(play, "mAuthenticateView"));
        assertFalse(RegisteredCamera.sdStreaming(play));
        assertTrue(GlobalManager.getInstance().getPassList().isEmpty());
    }
}
