/*
 * Checks the dispersion AES wrapper against data sealed here with the JCE. `seal` builds the
 * encrypted frame, and `decrypt` drives the wrapper through key derivation, context setup and
 * decryption, using a new context on each call. The single test decrypts one sealed frame twice:
 * once with the password it was sealed under, and once with a different one.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * libalps_dispersion (stubs/native) as SVRtpOverRtspOverHttpReceiver calls it: key from the
 * password, then decrypt of an encrypted frame laid out as the stand-in recorder writes it
 * (IV || AES-CBC(tag || frame || PKCS#7)), with the password check that asks the user again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DispersionAESWrapperTest {

    /**
     * Derives a 32-byte AES-256 key as the SHA-256 of the UTF-8 password. The body is an 8-byte
     * tag followed by the frame, CBC-encrypted with PKCS#5 padding, and the 16-byte IV is
     * prepended. For a 1000-byte frame, the body is 1008 bytes, padding brings it to 1024, and the
     * result is 1040 bytes.
     */
    private static byte[] seal(String password, byte[] frame, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(key);
        md.update(iv);
        // The tag is the first 8 bytes of SHA-256(key || iv), so it depends on both the password
        // and the IV.
        byte[] tag = Arrays.copyOf(md.digest(), 8);
        byte[] body = new byte[8 + frame.length];
        System.arraycopy(tag, 0, body, 0, 8);
        System.arraycopy(frame, 0, body, 8, frame.length);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] enc = c.doFinal(body);
        // The iv is assumed to be 16 bytes: exactly 16 are copied, and that is the AES block size
        // the CBC cipher needs.
        byte[] out = new byte[16 + enc.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(enc, 0, out, 16, enc.length);
        return out;
    }

    /**
     * Returns the wrapper's decrypt result without asserting it, so callers can test both success
     * and refusal. `plainLen` is in/out: it holds the buffer capacity going in and the length
     * produced coming out.
     */
    private static int decrypt(String password, byte[] enc, byte[] plain, int[] plainLen) {
        // the calls and argument roles of SVRtpOverRtspOverHttpReceiver.initDispersionAES/decryptFrame
        byte[] key = new byte[32];
        S_DISPERSIONAES_CONTEXT_DATA ctx = new S_DISPERSIONAES_CONTEXT_DATA();
        // The key length is given in bits; 256 matches the 32-byte buffer.
        assertEquals(0, DispersionAESWrapper.genKeyFromPW(key, 256, password.getBytes()));
        assertEquals(0, DispersionAESWrapper.init(ctx, key, 256));
        plainLen[0] = enc.length;
        int r = DispersionAESWrapper.decrypt(ctx, plain, plainLen, enc, enc.length, key, 256);
        // The context is deleted whatever decrypt returned, before the result is handed back.
        ctx.delete();
        return r;
    }

    @Test
    public void theRightPasswordDecryptsAFrameAndAWrongOneIsRefused() throws Exception {
        // i * 7 wraps modulo 256, giving a varied but reproducible byte pattern.
        byte[] frame = new byte[1000];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i * 7);
        }
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 0x5a);
        byte[] enc = seal("sd-secret", frame, iv);

        // The buffer is as long as the whole sealed input (1040 bytes), which leaves room for the
        // tag and padding.
        byte[] plain = new byte[enc.length];
        int[] len = new int[1];
        assertEquals(0, decrypt("sd-secret", enc, plain, len));
        // A length of 1000 means both the 8-byte tag and the padding were removed from the output.
        assertEquals(frame.length, len[0]);
        assertArrayEquals(frame, Arrays.copyOf(plain, len[0]));

        // The same buffers are reused; only a nonzero result is required, not any particular error
        // code.
        assertNotEquals(0, decrypt("not-it", enc, plain, len));
    }
}
