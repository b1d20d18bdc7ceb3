package com.zennolor.psn.android.securitycamera.sdk.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recorder playback (NDR): the hdrctl.cgi commands position the stand-in recorder, and SVPullData
 * reads the camera.cgi frames and their times from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVPullDataRecorderTest {
    private RecorderServer recorder;

    @After
    public void tearDown() {
        if (recorder != null) {
            recorder.close();
        }
    }

    private String login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + recorder.port() + "/cgi-bin/start.cgi")
                .openConnection();
        c.setAuthenticator(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication("admin", "secret".toCharArray());
            }
        });
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("UID=(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    @Test
    public void playbackFromADateDeliversThatRecordingsFramesInOrder() throws Exception {
        // the phone has the platform's H.264 software decoder (High profile up to level 4)
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.google.h264.decoder")
                .setIsEncoder(false).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {high})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar})
                        .build()).build());
        // the phone is on Wi-Fi
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        SVSharedObjects.getSingletonObject().setContext(RuntimeEnvironment.getApplication());
        // as IPVDeviceProcess.initProcess sets it up when a device connects
        if (SVSharedObjects.getSingletonObject().getAuthInfo() == null) {
            SVSharedObjects.getSingletonObject().setAuthInfo(new Hashtable<>());
        }
        SVVideoLibDecoder.h264EnableJudge(SVSharedObjects.getSingletonObject());

        recorder = RecorderServer.start(RecorderServer.MODEL_NV300, false, "admin", "secret", 2, false);
        recorder.clearRecordings();
        long base = (System.currentTimeMillis() / 1000 - 7200) * 1000;
        recorder.addRecording(2, base, base + 60_000);
        IPVRecoderInfoEx info = new IPVRecoderInfoEx();
        info.setUID(login());
        info.setHostAddress("127.0.0.1");
        info.setPortNo(String.valueOf(recorder.port()));
        info.setUsername("admin");
        info.setPassword("secret");
        info.setModelType(3);

        Date from = new Date(base + 10_000);
        SVCommonHelper.cmdSCREEN(info, null, 2, false);
        SVCommonHelper.cmdGOTODATE(info, from, false, null);
        SVCommonHelper.cmdPLAY(info, from, null);

        SVVideoDataBuffer frames = new SVVideoDataBuffer();
        SVPullData pull = new SVPullData(info, frames, new SVYUVDataBuffer());
        // normal full-frame playback, as SVPlayController starts it; the first poll runs on the timer
        pull.start(0, true, false, true, false, false, false);
        for (int i = 0; i < 500 && frames.size() < 5; i++) {
            Thread.sleep(20);
        }
        assertEquals(5, frames.size());
        SVVideoPacket first = frames.pop();
        assertTrue(first.getStart());
        // SPS and PPS lead the first picture; they become the decoder's configuration
        assertTrue(first.getConfigLength() > 0);
        assertEquals(0x67, first.getPacketData()[4]);
        assertEquals(base + 10_000, SVPullData.getPacketInfo().serverTime);

        pull.sendCmdPlayback();
        assertEquals(9, frames.size());
        long last = 0;
        for (SVPacketInfo p = SVPullData.getPacketInfo(); p != null; p = SVPullData.getPacketInfo()) {
            last = p.serverTime;
        }
        assertEquals(base + 12_000, last);
        pull.stop();
    }
}
