/*
 * Checks that IPVDeviceProcess's private mm method fills a 16-byte key and IV that open data
 * sealed with the recorder's derivation. The test builds the sealed bytes itself with the
 * platform's AES/CBC/NoPadding, calls mm through reflection, and decrypts with SVEncryptWrapper's
 * AES-CBC. It then compares the leading bytes with the plain text. A second call with an empty UID
 * must return 0.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.SVEncryptWrapper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.S_AES_CTX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * libmm (stubs/native): IPVDeviceProcess loads it, and its key/IV open an hdrinfo answer that a
 * recorder sealed with the derivation documented in stubs/native/mm.c, decrypted the way
 * getHDRINFO does it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPVDeviceProcessKeyTest {

    /**
     * Reflection is used because mm is not public. The parameter types must match exactly, or
     * getDeclaredMethod throws NoSuchMethodException; the boxed Integer result is unboxed to int.
     */
    private static int mm(IPVDeviceProcess p, String mac, String uid, String pw, byte[] key, byte[] iv) throws Exception {
        Method m = IPVDeviceProcess.class.getDeclaredMethod("mm", String.class, String.class, String.class,
                byte[].class, byte[].class);
        m.setAccessible(true);
        return (Integer) m.invoke(p, mac, uid, pw, key, iv);
    }

    @Test
    public void keysFromMacUidPasswordOpenTheRecordersHdrinfo() throws Exception {
        IPVDeviceProcess p = new IPVDeviceProcess("rec", 0, 0, 1, "localhost", 80, 0, false, false, "admin", "pw");
        String mac = "00-80-45-11-22-33", uid = "4711";

        // the recorder's side: SHA-256(mac \n uid \n password), zero-padded AES-128-CBC
        byte[] d = MessageDigest.getInstance("SHA-256").digest((mac + "\n" + uid + "\npw").getBytes(StandardCharsets.UTF_8));
        byte[] text = "MODEL=NV300\nCAM_ADD_01CH=localhost\nLIVE_COMP_01CH=H264\n".getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        // One SHA-256 digest gives both values: the first 16 bytes are the key and the last 16
        // bytes are the IV.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(d, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(d, 16, 32)));
        // NoPadding accepts only whole 16-byte blocks, so the text is zero-extended to (length +
        // 15) / 16 * 16 bytes; the 55-byte text here becomes 64.
        byte[] sealed = c.doFinal(Arrays.copyOf(text, (text.length + 15) / 16 * 16));

        byte[] key = new byte[16], iv = new byte[16];
        // mm writes into key and iv in place and returns 1 when it succeeds.
        assertEquals(1, mm(p, mac, uid, "pw", key, iv));
        S_AES_CTX ctx = new S_AES_CTX();
        SVEncryptWrapper.s_aes_setkey(ctx, key, 128);
        byte[] out = new byte[sealed.length];
        SVEncryptWrapper.s_aes_cbc_decrypt(ctx, iv, out, sealed, sealed.length);
        ctx.delete();
        // Only the first text.length bytes are compared, because the rest of the decrypted output
        // is the zero padding.
        assertArrayEquals(text, Arrays.copyOf(out, text.length));

        // no UID (no login yet): FALSE, which getHDRINFO reports as -999
        assertEquals(0, mm(p, mac, "", "pw", new byte[16], new byte[16]));
    }
}
