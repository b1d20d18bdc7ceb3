package com.zennolor.psn.android.nwcam.ui.play;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.tapFirstRow;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoLibDecoder;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.stubs.camera.CameraStub;
import com.zennolor.psn.stubs.common.StubH264Decoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
    private final List<ActivityController<?>> opened = new ArrayList<>();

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
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        registered.close();
    }

    /** The Play tab's row of the camera, tapped: the playback screen of its SD card. */
    private SvPlayDetailActivity openPlayback() throws InterruptedException {
        ActivityController<SvMainActivity> mc = Robolectric.buildActivity(SvMainActivity.class).setup();
        opened.add(mc);
        SvMainActivity main = mc.get();
        pastTapThrottle();
        main.findViewById(R.id.ib_main_footer_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SvPlayListFragment list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SvPlayListFragment) {
                list = (SvPlayListFragment) f;
            }
        }
        assertNotNull(list);
        SvPlayListFragment playList = list;
        RecyclerView rows = main.findViewById(R.id.rcv_play_list);
        waitFor("the camera in the play list", () -> ReflectionHelpers.<Boolean>getField(playList, "isListComplete")
                && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        tapFirstRow(rows);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<SvPlayDetailActivity> pc = Robolectric.buildActivity(SvPlayDetailActivity.class, started)
                .setup();
        opened.add(pc);
        return pc.get();
    }

    /** The app's error dialog is up with the given message. */
    private static boolean errorShown(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m != null && m.getText().toString().equals(message);
    }

    /** Playing from the SD card (state 1795, stream state 775), i.e. pictures are decoded. */
    private static boolean sdStreaming(SvPlayDetailActivity play) {
        IPVMediaPlay media = ReflectionHelpers.getField(play, "myMediaPlay");
        return media != null && media.getState() == 1795 && media.getStreamState() == 775;
    }

    /**
     * A camera's own SD card: the SDK takes encrypted pictures only from an SD card recorder (a
     * recorder that answered hdrinfo_s), so from a camera the recording is refused as a format it
     * does not support, and no password is asked.
     */
    @Test
    public void encryptedRecordingOnACameraIsRefusedAsUnsupportedFormat() throws Exception {
        SvPlayDetailActivity play = openPlayback();
        waitFor("SD playback started at the camera",
                () -> camera.rtspRequests().stream().anyMatch(r -> r.startsWith("PLAY ")));
        waitFor("the unsupported-format error", () -> errorShown(play.getString(R.string.error_codec)));
        assertNull(ReflectionHelpers.getField(play, "mAuthenticateView"));
        assertFalse(sdStreaming(play));
        assertTrue(GlobalManager.getInstance().getPassList().isEmpty());
    }
}
