package com.zennolor.psn.android.nwcam.ui.play;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoLibDecoder;
import com.zennolor.psn.stubs.camera.CameraStub;
import com.zennolor.psn.stubs.common.StubH264Decoder;

import java.io.File;
import java.net.Socket;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SD card of a camera from its playback screen: opening it plays the card's first recording
 * (RTSP tunnelled in HTTP to the camera), the event search lists the camera's recordings of the hour searched,
 * and the download button saves a recording into the app's download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvPlayDetailSdCardTest {
    private RegisteredCamera registered;
    private CameraStub camera;

    @Before
    public void setUp() throws Exception {
        registered = RegisteredCamera.start();
        camera = registered.camera;
        // the phone's H.264 decoder (SD recordings are H.264); the app's start has already judged without it
        StubH264Decoder.install();
        SVVideoLibDecoder.h264EnableJudge(SVSharedObjects.getSingletonObject());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        registered.close();
    }

    @Test
    public void eventSearchListsTheCardsRecordingsAndOneIsPlayed() throws Exception {
        SvPlayDetailActivity play = registered.openPlay();
        // the card's first recording is played from the camera
        waitFor("SD playback started at the camera", () -> registered.rtspSent("PLAY"));
        assertTrue(camera.requests("/cgi-bin/list_replaylog").size() > 0);

        pastTapThrottle();
        play.findViewById(R.id.search_by_event).performClick();
        SvPlaySearchView search = ReflectionHelpers.getField(play, "mCameraSearchView");
        assertNotNull(search);
        search.getView().findViewById(R.id.titlebar_btn_right).performClick();
        ListView found = search.getView().findViewById(R.id.lvDataSearch);
        // the search covers the last hour: the recordings listed are the camera's ones of that hour
        waitFor("the search result", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        assertTrue(camera.requests("/cgi-bin/list_replaylog").get(camera.requests("/cgi-bin/list_replaylog").size() - 1)
                .contains("from=date"));
        List<String> held = new ArrayList<>();
        for (CameraStub.Recording r : camera.recordings()) {
            held.add(r.alarmType);
        }
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            String type = ((TextView) found.getAdapter().getView(i, null, found).findViewById(R.id.tvTypeSearch))
                    .getText().toString();
            assertTrue(type + " not in " + held, held.contains(type));
        }

        // the first one listed is played from the camera
        int requestsBefore = camera.rtspRequests().size();
        found.performItemClick(null, 0, 0);
        waitFor("the chosen recording played", () -> camera.rtspRequests().subList(requestsBefore, camera.rtspRequests().size())
                .stream().anyMatch(r -> r.startsWith("PLAY ")));
        waitFor("the chosen recording streaming", () -> RegisteredCamera.sdStreaming(play));
    }

    /** A camera whose card is in use refuses the playback's OPTIONS: the app closes the tunnel it opened. */
    @Test
    public void refusedPlaybackClosesItsTunnel() throws Exception {
        registered.close();
        CameraStub.Options busy = new CameraStub.Options().user("admin", "secret");
        busy.sdBusy = true;
        registered = RegisteredCamera.start(busy, 0);
        SvPlayDetailActivity play = registered.openPlay();
        Object[] receiver = new Object[1];
        waitFor("the SD receiver", () -> (receiver[0] = sdReceiver(play)) != null);
        waitFor("SD playback asked at the camera", () -> registered.rtspSent("OPTIONS"));
        waitFor("the tunnel closed", () -> {
            Socket tunnel = ReflectionHelpers.getField(receiver[0], "connectionA");
            return tunnel == null || tunnel.isClosed();
        });
    }

    /** A camera that sends its recording in RTP packets longer than 2048 bytes: the playback streams. */
    @Test
    public void recordingInLargePacketsIsPlayed() throws Exception {
        registered.close();
        CameraStub.Options large = new CameraStub.Options().user("admin", "secret");
        large.sdPacketSize = 4000;
        registered = RegisteredCamera.start(large, 0);
        SvPlayDetailActivity play = registered.openPlay();
        waitFor("SD playback streaming", () -> RegisteredCamera.sdStreaming(play));
    }

    /** The playback's RTSP-in-HTTP receiver, once there is one. */
    private static Object sdReceiver(SvPlayDetailActivity play) {
        Object o = ReflectionHelpers.getField(play, "myMediaPlay");
        for (String field : new String[] {"mediaPlayImpl", "mediaPlayIo", "core", "sdCardReplayController", "receiver"}) {
            o = o == null ? null : ReflectionHelpers.getField(o, field);
        }
        return o;
    }

    /** The download-finished dialog is up. */
    private static boolean downloadDone(SvPlayDetailActivity play) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View status = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_download_status);
        return status instanceof TextView
                && ((TextView) status).getText().toString().equals(play.getString(R.string.download_done_msg));
    }

    @Test
    public void downloadButtonSavesThePlayedRecording() throws Exception {
        SvPlayDetailActivity play = registered.openPlay();
        waitFor("SD playback streaming", () -> RegisteredCamera.sdStreaming(play));
        pastTapThrottle();
        play.findViewById(R.id.save_panel_download).performClick();
        // the recording comes from the camera into the app's download folder, and the app has
        // the media scanner told of it (on Android 11 and later it then moves the file into the
        // media store and shows that it is done)
        String prefix = camera.getHost() + "_" + camera.getPort() + "_SD_";
        waitFor("the download finished", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && i.getData().getLastPathSegment().startsWith(prefix)));
        File folder = new File(SVSettingInfoManager.getInstance().getSVFileDownloadPath());
        waitFor("the recording in the download folder or moved on", () -> {
            File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".mp4"));
            return files != null && files.length == 1 && files[0].length() > 0 || downloadDone(play);
        });
        assertEquals(1, camera.requests("/cgi-bin/get_mov?res_type=mov").size());
    }
}
