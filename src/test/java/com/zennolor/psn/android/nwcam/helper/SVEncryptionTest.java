/*
 * Checks that credentials encrypted by SVEncryption decrypt again after setup is rerun, as on a
 * restart. It also checks that they no longer come back once the stored unique id is replaced, as
 * on another install.
 */
package com.zennolor.psn.android.nwcam.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SVEncryptionTest {

    @Test
    public void credentialsRoundTripWithTheStoredKeyAndFailWithAnother() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SVEncryption.setup(context);
        byte[] plain = "admin-password".getBytes("UTF-8");
        byte[] sealed = SVEncryption.encrypt(plain);
        assertFalse(Arrays.equals(plain, sealed));
        // Encrypting leaves a unique id stored in the preferences, which later setups read.
        assertNotNull(context.getSharedPreferences(SVSharedPreferencesKeyConstants.PREF_NAME, Context.MODE_PRIVATE)
                .getString(SVSharedPreferencesKeyConstants.PREF_UNIQUE_ID, null));

        SVEncryption.setup(context); // a restart reads the same stored key
        assertArrayEquals(plain, SVEncryption.decrypt(sealed));

        context.getSharedPreferences(SVSharedPreferencesKeyConstants.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(SVSharedPreferencesKeyConstants.PREF_UNIQUE_ID, "another-install").commit();
        SVEncryption.setup(context);
        try {
            // A wrong key either yields other bytes or fails the padding check; both pass, and any
            // other exception fails the test.
            assertFalse(Arrays.equals(plain, SVEncryption.decrypt(sealed)));
        } catch (javax.crypto.BadPaddingException expected) {
            // another install's key cannot open it
        }
    }
}
