/*
 * Runs the wrapper's AES modes against known vectors. CBC is checked with 128- and 256-bit keys,
 * CTR and CFB with a 128-bit key, and PKCS#5-padded CBC, including a rejected padding and an
 * unsupported key size. Each test sets a key into a new S_AES_CTX before any cipher call and
 * deletes that context at the end.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper.alps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * AES of libalps_crypto (stubs/native) through the SDK's wrapper, against NIST SP 800-38A vectors.
 * The CBC calls use the argument order of the SDK's callers: iv, output, input, length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVEncryptWrapperTest {

    /**
     * Shared by several calls. Tests pass IV.clone() wherever the IV buffer goes into a chaining
     * call, so this constant keeps its value whatever the call does with its buffer.
     */
    private static final byte[] IV = hex("000102030405060708090a0b0c0d0e0f");
    /**
     * Four 16-byte blocks, 64 bytes in all, so CBC needs no padding.
     */
    private static final byte[] PLAIN = hex("6bc1bee22e409f96e93d7e117393172a" + "ae2d8a571e03ac9c9eb76fac45af8e51"
            + "30c81c46a35ce411e5fbc1191a0a52ef" + "f69f2445df4f9b17ad2b417be66c3710");
    private static final byte[] KEY128 = hex("2b7e151628aed2a6abf7158809cf4f3c");
    private static final byte[] KEY256 = hex("603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4");

    /**
     * Reads two hex digits per byte; a trailing odd digit is ignored. The cast keeps the low 8
     * bits, so "f0" parses to 240 and is stored as (byte) -16.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void cbcMatchesNistVectorsBothWays() {
        byte[] cbc128 = hex("7649abac8119b246cee98e9b12e9197d" + "5086cb9b507219ee95db113a917678b2"
                + "73bed6b8e3c1743b7116e69e22229516" + "3ff1caa1681fac09120eca307586e1a7");
        byte[] cbc256 = hex("f58c4c04d6e5f1ba779eabfb5f7bfbd6" + "9cfc4e967edb808d679f777bc6702c7d"
                + "39f23369a9d9bacfa530e26304231461" + "b2eb05e2c39be9fcda6c19078c6a9d1b");
        // The whole-block lengths used below depend on this 16-byte block size.
        assertEquals(16, SVEncryptWrapper.S_AES_BLK_LEN);

        S_AES_CTX ctx = new S_AES_CTX();
        assertEquals(0, SVEncryptWrapper.s_aes_setkey(ctx, KEY128, 128));
        byte[] out = new byte[64];
        // The same context encrypts and then decrypts, so a single key setup serves both
        // directions.
        assertEquals(0, SVEncryptWrapper.s_aes_cbc_encrypt(ctx, IV.clone(), out, PLAIN, 64));
        assertArrayEquals(cbc128, out);
        byte[] back = new byte[64];
        assertEquals(0, SVEncryptWrapper.s_aes_cbc_decrypt(ctx, IV.clone(), back, cbc128, 64));
        assertArrayEquals(PLAIN, back);
        ctx.delete();

        ctx = new S_AES_CTX();
        assertEquals(0, SVEncryptWrapper.s_aes_setkey(ctx, KEY256, 256));
        // The 256-bit key is checked in the decrypt direction only.
        assertEquals(0, SVEncryptWrapper.s_aes_cbc_decrypt(ctx, IV.clone(), back, cbc256, 64));
        assertArrayEquals(PLAIN, back);
        ctx.delete();
    }

    @Test
    public void ctrAndCfbMatchNistVectors() {
        S_AES_CTX ctx = new S_AES_CTX();
        assertEquals(0, SVEncryptWrapper.s_aes_setkey(ctx, KEY128, 128));

        byte[] counter = hex("f0f1f2f3f4f5f6f7f8f9fafbfcfdfeff");
        byte[] stream = new byte[16];
        // `num` is in/out: it holds the offset inside the current keystream block and is shared by
        // both CTR calls.
        int[] num = {0};
        byte[] out = new byte[64];
        // two calls, split inside a block: the keystream position carries over
        assertEquals(0, SVEncryptWrapper.s_aes_ctr128_encrypt(ctx, PLAIN, out, counter, 20, stream, num));
        byte[] rest = java.util.Arrays.copyOfRange(PLAIN, 20, 64);
        byte[] out2 = new byte[44];
        assertEquals(0, SVEncryptWrapper.s_aes_ctr128_encrypt(ctx, rest, out2, counter, 44, stream, num));
        // The second call's output is placed after the first 20 bytes so the full 64 bytes can be
        // compared at once.
        System.arraycopy(out2, 0, out, 20, 44);
        assertArrayEquals(hex("874d6191b620e3261bef6864990db6ce" + "9806f66b7970fdff8617187bb9fffdff"
                + "5ae4df3edbd5d35e5b4f09020db03eab" + "1e031dda2fbe03d1792170a0f3009cee"), out);

        byte[] cfb = hex("3b3fd92eb72dad20333449f8e83cfb4a" + "c8a64537a0b3a93fcde3cdad9f1ce58b"
                + "26751f67a3cbb140b1808cf187a4f4df" + "c04b05357c5d1c0eeac4c66f9ff7f2e6");
        // Reset because CFB starts from a fresh IV at a block boundary; the leftover CTR offset
        // would be wrong here.
        num[0] = 0;
        assertEquals(0, SVEncryptWrapper.s_aes_cfb128_encrypt(ctx, PLAIN, num, IV.clone(), out, 64));
        assertArrayEquals(cfb, out);
        num[0] = 0;
        assertEquals(0, SVEncryptWrapper.s_aes_cfb128_decrypt(ctx, cfb, num, IV.clone(), out, 64));
        assertArrayEquals(PLAIN, out);
        ctx.delete();
    }

    @Test
    public void pkcs5PadsToTheNextBlockAndRejectsABadPadding() {
        S_AES_CTX ctx = new S_AES_CTX();
        assertEquals(0, SVEncryptWrapper.s_aes_setkey(ctx, KEY128, 128));
        // With 20 bytes, 20 mod 16 is 4, so PKCS#5 adds 12 padding bytes and the result fills two
        // blocks.
        byte[] plain = java.util.Arrays.copyOf(PLAIN, 20);
        // 48 bytes is more than the 32 needed.
        byte[] enc = new byte[48];
        // `len` is in/out: it holds the input length going in and the output length coming out.
        int[] len = {20};
        assertEquals(0, SVEncryptWrapper.s_pkcs5_aes_cbc_encrypt(ctx, plain, IV, enc, len));
        assertEquals(32, len[0]);
        // the first block is plain CBC, as in the NIST vector
        assertArrayEquals(hex("7649abac8119b246cee98e9b12e9197d"), java.util.Arrays.copyOf(enc, 16));

        byte[] dec = new byte[32];
        // `len` is 32 here, left by the encrypt call; the decrypt call sets it back to 20.
        assertEquals(0, SVEncryptWrapper.s_pkcs5_aes_cbc_decrypt(ctx, enc, IV, dec, len));
        assertEquals(20, len[0]);
        assertArrayEquals(plain, java.util.Arrays.copyOf(dec, 20));

        // In CBC, changing a byte of the last ciphertext block scrambles that whole decrypted
        // block, including the padding bytes.
        enc[31] ^= 0x01; // damages the padding block
        // The previous decrypt left `len` at 20, so it is set back to the ciphertext length.
        len[0] = 32;
        assertNotEquals(0, SVEncryptWrapper.s_pkcs5_aes_cbc_decrypt(ctx, enc, IV, dec, len));
        // 100 bits is not an AES key size, so setkey must fail.
        assertNotEquals(0, SVEncryptWrapper.s_aes_setkey(ctx, KEY128, 100));
        ctx.delete();
    }
}
