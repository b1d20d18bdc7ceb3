package com.zennolor.psn.android.nwcam.ui.play;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.pastTapThrottle;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.host.ShadowAllocation;
import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;
import com.zennolor.psn.android.nwcam.ui.RegisteredRecorder;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.widget.NumberPicker;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

/**
 * Recorder playback as the app reaches it: the Play tab lists the recorder's cameras, a row opens
 * the playback screen, a date search plays from the stand-in's recording, and the skip and speed
 * buttons move the stand-in's playback position and mode for that login; fast play goes on until
 * play resumes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowAllocation.class)
public class SvPlayRecorderTest {
    private RegisteredRecorder registered;
    private RecorderServer recorder;

    @After
    public void tearDown() {
        if (registered != null) {
            registered.close();
        }
    }

    /** Play tab of the main screen, first camera of the recorder: the playback screen. */
    private SvPlayDetailActivity openPlayback() throws InterruptedException {
        recorder = registered.recorder;
        return registered.openPlay();
    }

    /** The login that plays channel 1 at the stand-in. */
    private String playingUid() {
        for (String uid : recorder.uids()) {
            if (recorder.playChannel(uid) == 1 && !"STOP".equals(recorder.mode(uid))) {
                return uid;
            }
        }
        return null;
    }

    /** The screen's player shows the recorder's playback. */
    private static boolean playing(SvPlayDetailActivity play) {
        IPVMediaPlay player = ReflectionHelpers.getField(play, "myMediaPlay");
        return player != null && player.getState() == 1795 && player.getStreamState() >= 514 && player.getStreamState() <= 518;
    }

    /** The screen's player shows a picture recorded in [from, to). */
    private static boolean shows(SvPlayDetailActivity play, long from, long to) {
        IPVMediaPlay player = ReflectionHelpers.getField(play, "myMediaPlay");
        Date at = player.getCurrentPlayDateTime();
        return playing(play) && at != null && at.getTime() >= from && at.getTime() < to;
    }

    /** Taps a button of the screen's current control panel. */
    private static void tap(SvPlayDetailActivity play, String field) {
        assertTrue(field, ReflectionHelpers.<View>getField(play, field).performClick());
    }

    private static void pick(SvPlayDetailActivity play, int id, int value) {
        ((NumberPicker) play.findViewById(id)).setCurrent(value);
    }

    /** The screen's player's stream state (514 play, 516 fast forward, 517 fast reverse). */
    private static int state(SvPlayDetailActivity play) {
        return ReflectionHelpers.<IPVMediaPlay>getField(play, "myMediaPlay").getStreamState();
    }

    /** For two seconds, as the screen runs on, the player keeps the stream state. */
    private static void stays(SvPlayDetailActivity play, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(state, state(play));
            Thread.sleep(20);
        }
    }

    /** The time of the picture the screen shows. */
    private static long shown(SvPlayDetailActivity play) {
        return ReflectionHelpers.<IPVMediaPlay>getField(play, "myMediaPlay").getCurrentPlayDateTime().getTime();
    }

    /** The play mode the screen's control panel names. */
    private static String status(SvPlayDetailActivity play) {
        return ReflectionHelpers.<TextView>getField(play, "mTxtStatus1").getText().toString();
    }

    /** Search by date: the search view's pickers set to at, then done; the recording shown from there. */
    private void search(SvPlayDetailActivity play, String uid, long at, long end) throws InterruptedException {
        pastTapThrottle();
        tap(play, "tvSearchEvent");
        shadowOf(Looper.getMainLooper()).idle();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(at);
        pick(play, R.id.timepicker_year, target.get(Calendar.YEAR));
        pick(play, R.id.timepicker_month, target.get(Calendar.MONTH) + 1);
        pick(play, R.id.timepicker_day, target.get(Calendar.DAY_OF_MONTH));
        pick(play, R.id.timepicker_hour, target.get(Calendar.HOUR_OF_DAY));
        pick(play, R.id.timepicker_minute, target.get(Calendar.MINUTE));
        pick(play, R.id.timepicker_second, target.get(Calendar.SECOND));
        play.findViewById(R.id.search_view_button).performClick();
        waitFor("the searched recording shown", () -> "PLAY".equals(recorder.mode(uid)) && shows(play, at, end));
    }

    @Test
    public void dateSearchPlaysTheRecordingAndSkipAndSpeedMoveTheRecorder() throws Exception {
        registered = RegisteredRecorder.start();
        RecorderServer stub = registered.recorder;
        stub.clearRecordings();
        long base = (System.currentTimeMillis() / 1000 - 7200) * 1000;
        long end = base + 40 * 60_000L;
        stub.addRecording(1, base, base + 10 * 60_000L);
        stub.addRecording(1, base + 30 * 60_000L, end);

        SvPlayDetailActivity play = openPlayback();
        waitFor("playback at the recorder", () -> playingUid() != null);
        String uid = playingUid();
        waitFor("pictures of the recording shown", () -> playing(play));

        search(play, uid, base + 60_000L, base + 10 * 60_000L);
        ImageView picture = ReflectionHelpers.<IPVMediaPlay>getField(play, "myMediaPlay").getActualDrawingView();
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // camera 1's colour at the recorder stand-in (30, 90, 160), top left, away from its text and bar
        assertTrue("camera 1's colour", RegisteredCamera.showsColour(picture, 30, 90, 160));

        // skip: the next recording
        pastTapThrottle();
        tap(play, "mBtnNextSkip");
        waitFor("the next recording shown", () -> shows(play, base + 30 * 60_000L, end));

        // fast forward goes on, then play again
        pastTapThrottle();
        tap(play, "mBtnNextFast");
        waitFor("fast forward at the recorder", () -> "FF".equals(recorder.mode(uid)) && state(play) == 516);
        long ff = shown(play);
        waitFor("fast forward going on", () -> state(play) == 516 && shows(play, ff + 1000, end));
        stays(play, 516);
        assertEquals("Fast forward", status(play));
        pastTapThrottle();
        tap(play, "mBtnPlay");
        waitFor("play again after fast forward", () -> "PLAY".equals(recorder.mode(uid)) && state(play) == 514);
        long played = shown(play);
        waitFor("playing on", () -> state(play) == 514 && shows(play, played + 1000, end) && "Play".equals(status(play)));

        // fast reverse goes on, then play again
        pastTapThrottle();
        tap(play, "mBtnRevFast");
        waitFor("fast reverse at the recorder", () -> "REW".equals(recorder.mode(uid)) && state(play) == 517);
        long rew = shown(play);
        waitFor("fast reverse going on", () -> state(play) == 517 && shows(play, base, rew - 1000));
        stays(play, 517);
        assertEquals("Fast reverse", status(play));
        pastTapThrottle();
        tap(play, "mBtnPlay");
        waitFor("play again after fast reverse", () -> "PLAY".equals(recorder.mode(uid)) && state(play) == 514);

        // a date search still plays
        search(play, uid, base + 5 * 60_000L, base + 10 * 60_000L);
        assertEquals("Play", status(play));
    }

    @Test
    public void downloadOfTheShownTimeIsWrittenAndFiledAsAVideo() throws Exception {
        // an NX recorder serves its recordings as MP4 files (httpdl.cgi)
        RecorderServer nx = RecorderServer.start(RecorderServer.MODEL_NX400, false, "admin", "secret", 4, false);
        registered = RegisteredRecorder.start(nx, "admin", "secret");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SvPlayDetailActivity play = openPlayback();
        waitFor("a picture of the recording shown", () -> shows(play, 0, Long.MAX_VALUE));
        pastTapThrottle();
        tap(play, "mBtnSave");
        tap(play, "mBtnDownload");
        SvPlayDownloadView download = ReflectionHelpers.getField(play, "mPlayDownloadView");
        assertNotNull(download);
        assertTrue(download.isShow());
        // the download view starts at the shown minute, for 30 s: its search button downloads
        ReflectionHelpers.<View>getField(download, "btnSearch").performClick();
        // on Android 11 and later the app files the finished download in the media store (DCIM/Camera)
        String[] columns = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.DATA};
        String[] row = new String[3];
        waitFor("the video filed", () -> {
            try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
                if (c == null || !c.moveToFirst() || c.isNull(2) || new File(c.getString(2)).length() == 0) {
                    return false;
                }
                for (int i = 0; i < 3; i++) {
                    row[i] = c.getString(i);
                }
                return true;
            }
        });
        assertTrue(nx.requests().stream().anyMatch(r -> r.startsWith("/cgi-bin/httpdl.cgi") && r.contains("&CAM=1&")));
        assertTrue(row[0], row[0].startsWith("127.0.0.1_" + nx.port() + "_CH1_") && row[0].endsWith(".mp4"));
        assertTrue(row[1], row[1].startsWith("DCIM/Camera"));
        // the MP4 the recorder served, written to the app's download folder and copied from there
        byte[] mp4 = Files.readAllBytes(new File(row[2]).toPath());
        assertEquals("ftyp", new String(mp4, 4, 4, StandardCharsets.ISO_8859_1));
        File downloaded = new File(SVSettingInfoManager.getInstance().getSVFileDownloadPath(), row[0]);
        waitFor("the download folder's copy moved", () -> !downloaded.exists()
                && !ReflectionHelpers.<AlertDialog>getField(download, "mDownloadingDialog").isShowing());
    }
}
