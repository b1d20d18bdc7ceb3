package com.zennolor.psn.android.securitycamera.sdk.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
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
 * Transcoded ("smart") recorder playback: transcode.cgi streams chunks from the position that the
 * TCODE=ON hdrctl.cgi commands set, and SVRtpOverHttppushReceiver reads their picture headers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVRtpOverHttppushReceiverRecorderTest {
    private RecorderServer recorder;
    private SVRtpOverHttppushReceiver receiver;

    @After
    public void tearDown() {
        if (receiver != null) {
            receiver.stop();
        }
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
    public void transcodedPlaybackStartsAtTheRequestedDate() throws Exception {
        // the phone is on Wi-Fi and has the platform's H.264 software decoder
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.google.h264.decoder")
                .setIsEncoder(false).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {high})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar})
                        .build()).build());
        SVSharedObjects.getSingletonObject().setContext(RuntimeEnvironment.getApplication());
        SVVideoLibDecoder.h264EnableJudge(SVSharedObjects.getSingletonObject());
        // as IPVDeviceProcess.initProcess sets it up when a device connects
        if (SVSharedObjects.getSingletonObject().getAuthInfo() == null) {
            SVSharedObjects.getSingletonObject().setAuthInfo(new Hashtable<>());
        }

        recorder = RecorderServer.start(RecorderServer.MODEL_NV300, false, "admin", "secret", 1, false);
        recorder.clearRecordings();
        long base = (System.currentTimeMillis() / 1000 - 7200) * 1000;
        recorder.addRecording(1, base, base + 60_000);
        IPVRecoderInfoEx info = new IPVRecoderInfoEx();
        info.setUID(login());
        info.setHostAddress("127.0.0.1");
        info.setPortNo(String.valueOf(recorder.port()));
        info.setUsername("admin");
        info.setPassword("secret");
        info.setModelType(3);
        Date from = new Date(base + 5_000);

        List<byte[]> statuses = new ArrayList<>();
        SVVideoDataBuffer frames = new SVVideoDataBuffer();
        SVYUVDataBuffer pictures = new SVYUVDataBuffer();
        receiver = new SVRtpOverHttppushReceiver(info, frames, pictures, new SVVideoDecoder(frames, pictures));
        // what SVTranscodedPlayController's listener does once the stream is open
        receiver.setListenr(new SVRtpOverHttppushReceiver.SVRtpOverHttpPushReceiverIf() {
            @Override
            public String getConnectUrl() {
                return SVHttpClassWorker.getBaseURL(info.getHostAddress(), info.getPortNo(), false)
                        + "cgi-bin/transcode.cgi?UID=" + info.getUID() + "&CMD=START";
            }

            @Override
            public int onReceivedTextLine(String line) {
                return 0;
            }

            @Override
            public boolean onPostConnect() {
                SVCommonHelper.cmdSCREEN(info, null, 1, true);
                SVCommonHelper.cmdTranscodePlaycmdGOTODATE(info, from, false, 640, 1024, 50, null);
                SVCommonHelper.cmdTranscodePLAY(info, from, null);
                return true;
            }

            @Override
            public void onReadStatusInfo(byte status1, byte status2) {
                synchronized (statuses) {
                    statuses.add(new byte[] {status1, status2});
                }
            }

            @Override
            public void onPreDisConnected() {
            }

            @Override
            public void onPostDisconnected() {
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onMediaPlayEvent(int playEvent) {
            }

            @Override
            public void onReceivedMultiBoundary(byte[] bufImage) {
            }
        });
        receiver.start();
        for (int i = 0; i < 500; i++) {
            synchronized (statuses) {
                if (statuses.size() >= 3) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        synchronized (statuses) {
            assertTrue(statuses.size() >= 3);
            assertEquals(1, statuses.get(0)[0]);
        }
        SVPacketInfo first = SVRtpOverHttppushReceiver.getPacketInfo();
        assertNotNull(first);
        assertEquals(from.getTime(), first.serverTime);
        assertEquals("PLAY", recorder.mode(info.getUID()));
    }
}
