package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older SDK's NWCVoiceStart loads libmiemasu (stubs/native) when it initialises; without the
 * library the class, and every screen reaching it, fails with UnsatisfiedLinkError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NWCVoiceStartTest {

    @Test
    public void initialisesWithItsNativeLibrary() throws Exception {
        Class<?> c = Class.forName(NWCVoiceStart.class.getName(), true, NWCVoiceStart.class.getClassLoader());
        assertSame(NWCVoiceStart.class, c);
    }
}
