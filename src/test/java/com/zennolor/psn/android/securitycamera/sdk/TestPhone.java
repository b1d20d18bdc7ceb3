package com.zennolor.psn.android.securitycamera.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVVideoLibDecoder;

import java.util.Hashtable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The phone that the SDK tests run on: its network and its decoders. */
public final class TestPhone {
    private TestPhone() {
    }

    /** A connected Wi-Fi network, as on a phone (the SDK checks the type name). */
    public static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /**
     * On Wi-Fi, with the platform's H.264 software decoder (High profile up to level 4) judged by
     * the SDK, and the SDK's shared objects as a recorder connect leaves them for playback.
     */
    public static void readyForPlayback() {
        onWifi();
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
        // as IPVDeviceProcess.initProcess sets it up when a device connects
        if (SVSharedObjects.getSingletonObject().getAuthInfo() == null) {
            SVSharedObjects.getSingletonObject().setAuthInfo(new Hashtable<>());
        }
        SVVideoLibDecoder.h264EnableJudge(SVSharedObjects.getSingletonObject());
    }
}
