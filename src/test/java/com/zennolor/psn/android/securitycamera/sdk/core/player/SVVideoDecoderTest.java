/*
 * Starts a transcode session on SVVideoDecoder directly and checks that ending it with
 * stopTranscode followed by destory releases its codec. The codec is reached by reflection through
 * decodeTask and then libDecoder.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zennolor.psn.android.securitycamera.sdk.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The decoder of transcoded recorder playback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVVideoDecoderTest {

    /** Ended as SVTranscodedPlayController.stop ends it, the session's codec is released. */
    @Test
    public void stopTranscodeAndDestoryReleaseTheCodec() {
        TestPhone.readyForPlayback();
        SVVideoDataBuffer frames = new SVVideoDataBuffer();
        SVYUVDataBuffer pictures = new SVYUVDataBuffer();
        SVVideoDecoder decoder = new SVVideoDecoder(frames, pictures);
        // Starts the transcode with the flag values shown; this creates decodeTask and its library
        // decoder.
        decoder.startTranscode(false, true, false, false);
        // The library decoder is captured before stopping, since decodeTask may no longer lead to
        // it afterwards.
        SVVideoLibDecoder lib = ReflectionHelpers.getField(ReflectionHelpers.getField(decoder, "decodeTask"), "libDecoder");
        assertNotNull(ReflectionHelpers.getField(lib, "codec"));

        // stopTranscode comes before destory, the order the test's name says the controller uses.
        decoder.stopTranscode(null);
        decoder.destory();
        assertNull(ReflectionHelpers.getField(lib, "codec"));
    }
}
