package com.zennolor.psn.stubs.recorder;

// Stand-in helper for the stand-in network recorder: encrypts the recorder's info answer
// (hdrinfo.cgi?UID=..) the way the SDK decrypts it (IPVDeviceProcess.getHDRINFO on a
// FUNCTION_20200601-SEC recorder): the 16-byte key and 16-byte IV come from the native call
// mm(recorder MAC, UID, password) — the stand-in libmm (stubs/native/mm.c) — and the text is
// AES-128-CBC encrypted with no padding beyond zero bytes up to a whole block (the SDK decodes
// the whole buffer and splits it at '\n', so the trailing zeros form a line of their own).
// The key derivation here is the same as in stubs/native/mm.c; keep the two in step.

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RecorderInfoCipher {

    private RecorderInfoCipher() {
    }

    /**
     * {key[16], iv[16]} for the given recorder MAC, login UID and password ("" after start.cgi), as
     * stubs/native/mm.c derives them: D = SHA-256(mac '\n' uid '\n' password), key = D[0..15],
     * iv = D[16..31].
     */
    public static byte[][] derive(String mac, String uid, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(
                    (mac + "\n" + uid + "\n" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
            return new byte[][] {Arrays.copyOfRange(d, 0, 16), Arrays.copyOfRange(d, 16, 32)};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-128-CBC of text, zero-filled to a whole block. */
    public static byte[] encrypt(String text, byte[] key, byte[] iv) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c.doFinal(padded);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reverse, for tests: the zero fill is left in place, as the SDK leaves it. */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
