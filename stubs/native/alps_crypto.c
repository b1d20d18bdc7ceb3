/*
 * Stand-in for the maker's native library libalps_crypto.so (not to be had), loaded by
 * com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.SVEncryptWrapperJNI.
 *
 * Real AES (crypto.h) behind the SWIG-style entry points:
 *  - S_AES_CTX: new/delete, the round-key fields (int[60] words) and the round count;
 *  - s_aes_setkey(ctx, key, bits)            bits = 128/192/256, 0 = ok, -1 = bad;
 *  - s_aes_encrypt/decrypt(ctx, in, out)     one 16-byte block (ECB);
 *  - s_aes_cbc_encrypt/decrypt(ctx, iv, out, in, len): the argument order the Java callers use
 *    (IPVDeviceProcess.getHDRINFO/getHDRINFOS, IPVDeviceInstallation QR encryption all pass
 *    iv, output, input, length). No padding; len is rounded up to whole blocks (a short input is
 *    read as zero-filled) and cut to the output's room. iv is updated in place, as OpenSSL does;
 *  - s_aes_ctr128_encrypt(ctx, in, out, counter[16], len, ecount[16], num[1])  (OpenSSL
 *    AES_ctr128_encrypt semantics: big-endian counter increment, keystream position in num[0]);
 *  - s_aes_cfb128_encrypt/decrypt(ctx, in, num[1], iv[16], out, len)  (OpenSSL CFB128);
 *  - s_pkcs5_aes_cbc_encrypt(ctx, in, iv, out, len[1]): len[0] plaintext bytes in, PKCS#5 padded
 *    ciphertext out, len[0] = ciphertext length; s_pkcs5_aes_cbc_decrypt the reverse (padding
 *    checked, -1 when wrong). iv is not changed.
 *  - aa/ab (IPVCoreManager.CoreCustomStore/CoreCustumGet) would decode data the app hides in an
 *    asset. No decoder here by design: aa keeps nothing, ab returns an empty array.
 */
#include <jni.h>
#include <stdlib.h>
#include "crypto.h"

#define F(name) Java_com_zennolor_psn_android_securitycamera_sdk_core_helper_alps_SVEncryptWrapperJNI_##name
#define KEY_WORDS (4 * (AES_MAX_ROUNDS + 1))

static aes_ctx *ctx_of(jlong p) { return (aes_ctx *)(intptr_t)p; }

static jbyte *bytes_of(JNIEnv *env, jbyteArray a, jsize *len) {
	if (a == NULL) { *len = 0; return NULL; }
	*len = (*env)->GetArrayLength(env, a);
	return (*env)->GetByteArrayElements(env, a, NULL);
}

static void release(JNIEnv *env, jbyteArray a, jbyte *p, int copy_back) {
	if (a != NULL && p != NULL) (*env)->ReleaseByteArrayElements(env, a, p, copy_back ? 0 : JNI_ABORT);
}

JNIEXPORT jint JNICALL F(S_1AES_1BLK_1LEN_1get)(JNIEnv *env, jclass cls) { return AES_BLOCK; }
JNIEXPORT jint JNICALL F(AES_1BLK_1LEN_1get)(JNIEnv *env, jclass cls) { return AES_BLOCK; }
JNIEXPORT jint JNICALL F(S_1ROUND_1MAX_1get)(JNIEnv *env, jclass cls) { return AES_MAX_ROUNDS; }

JNIEXPORT jlong JNICALL F(new_1S_1AES_1CTX)(JNIEnv *env, jclass cls) {
	return (jlong)(intptr_t)calloc(1, sizeof(aes_ctx));
}

JNIEXPORT void JNICALL F(delete_1S_1AES_1CTX)(JNIEnv *env, jclass cls, jlong p) {
	free(ctx_of(p));
}

static void words_set(JNIEnv *env, uint32_t *dst, jintArray v) {
	if (v == NULL) return;
	jsize n = (*env)->GetArrayLength(env, v);
	if (n > KEY_WORDS) n = KEY_WORDS;
	(*env)->GetIntArrayRegion(env, v, 0, n, (jint *)dst);
}

static jintArray words_get(JNIEnv *env, const uint32_t *src) {
	jintArray r = (*env)->NewIntArray(env, KEY_WORDS);
	if (r != NULL) (*env)->SetIntArrayRegion(env, r, 0, KEY_WORDS, (const jint *)src);
	return r;
}

JNIEXPORT void JNICALL F(S_1AES_1CTX_1dwAesEncryptKey_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jintArray v) {
	if (ctx_of(p)) words_set(env, ctx_of(p)->ek, v);
}
JNIEXPORT jintArray JNICALL F(S_1AES_1CTX_1dwAesEncryptKey_1get)(JNIEnv *env, jclass cls, jlong p, jobject o) {
	return ctx_of(p) ? words_get(env, ctx_of(p)->ek) : NULL;
}
JNIEXPORT void JNICALL F(S_1AES_1CTX_1dwAesDecryptKey_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jintArray v) {
	if (ctx_of(p)) words_set(env, ctx_of(p)->dk, v);
}
JNIEXPORT jintArray JNICALL F(S_1AES_1CTX_1dwAesDecryptKey_1get)(JNIEnv *env, jclass cls, jlong p, jobject o) {
	return ctx_of(p) ? words_get(env, ctx_of(p)->dk) : NULL;
}
JNIEXPORT void JNICALL F(S_1AES_1CTX_1dwRound_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jint v) {
	if (ctx_of(p) && (v == 10 || v == 12 || v == 14)) ctx_of(p)->rounds = v;
}
JNIEXPORT jint JNICALL F(S_1AES_1CTX_1dwRound_1get)(JNIEnv *env, jclass cls, jlong p, jobject o) {
	return ctx_of(p) ? ctx_of(p)->rounds : 0;
}

JNIEXPORT jint JNICALL F(s_1aes_1setkey)(JNIEnv *env, jclass cls, jlong p, jobject o, jbyteArray key, jint bits) {
	jsize n;
	int r = -1;
	if (!ctx_of(p) || key == NULL) return -1;
	jbyte *k = bytes_of(env, key, &n);
	if (k != NULL && n * 8 >= bits) r = aes_set_key(ctx_of(p), (uint8_t *)k, bits);
	release(env, key, k, 0);
	return r;
}

static jint one_block(JNIEnv *env, jlong p, jbyteArray in, jbyteArray out, int enc) {
	jsize ni, no;
	jint r = -1;
	if (!ctx_of(p) || ctx_of(p)->rounds == 0) return -1;
	jbyte *i = bytes_of(env, in, &ni), *o = bytes_of(env, out, &no);
	if (i && o && ni >= 16 && no >= 16) {
		uint8_t b[16];
		if (enc) aes_encrypt_block(ctx_of(p), (uint8_t *)i, b);
		else aes_decrypt_block(ctx_of(p), (uint8_t *)i, b);
		memcpy(o, b, 16);
		r = 0;
	}
	release(env, in, i, 0);
	release(env, out, o, r == 0);
	return r;
}

JNIEXPORT jint JNICALL F(s_1aes_1encrypt)(JNIEnv *env, jclass cls, jlong p, jobject o, jbyteArray in, jbyteArray out) {
	return one_block(env, p, in, out, 1);
}
JNIEXPORT jint JNICALL F(s_1aes_1decrypt)(JNIEnv *env, jclass cls, jlong p, jobject o, jbyteArray in, jbyteArray out) {
	return one_block(env, p, in, out, 0);
}

static jint cbc(JNIEnv *env, jlong p, jbyteArray iv, jbyteArray out, jbyteArray in, jlong len, int enc) {
	jsize niv, no, ni;
	jint r = -1;
	if (!ctx_of(p) || ctx_of(p)->rounds == 0 || len < 0) return -1;
	jbyte *v = bytes_of(env, iv, &niv), *o = bytes_of(env, out, &no), *i = bytes_of(env, in, &ni);
	if (v && o && i && niv >= 16) {
		size_t n = ((size_t)len + 15) & ~(size_t)15;
		if (n > (size_t)(no & ~15)) n = (size_t)(no & ~15);
		uint8_t *tmp = calloc(1, n ? n : 1);
		if (tmp) {
			memcpy(tmp, i, (size_t)ni < n ? (size_t)ni : n);
			if (enc) aes_cbc_encrypt(ctx_of(p), (uint8_t *)v, tmp, tmp, n);
			else aes_cbc_decrypt(ctx_of(p), (uint8_t *)v, tmp, tmp, n);
			memcpy(o, tmp, n);
			free(tmp);
			r = 0;
		}
	}
	release(env, in, i, 0);
	release(env, out, o, r == 0);
	release(env, iv, v, r == 0);
	return r;
}

JNIEXPORT jint JNICALL F(s_1aes_1cbc_1encrypt)(JNIEnv *env, jclass cls, jlong p, jobject o,
		jbyteArray iv, jbyteArray out, jbyteArray in, jlong len) {
	return cbc(env, p, iv, out, in, len, 1);
}
JNIEXPORT jint JNICALL F(s_1aes_1cbc_1decrypt)(JNIEnv *env, jclass cls, jlong p, jobject o,
		jbyteArray iv, jbyteArray out, jbyteArray in, jlong len) {
	return cbc(env, p, iv, out, in, len, 0);
}

JNIEXPORT jint JNICALL F(s_1aes_1ctr128_1encrypt)(JNIEnv *env, jclass cls, jlong p, jobject ob,
		jbyteArray in, jbyteArray out, jbyteArray counter, jlong len, jbyteArray ecount, jintArray num) {
	jsize ni, no, nc, ne;
	jint r = -1, pos = 0;
	if (!ctx_of(p) || ctx_of(p)->rounds == 0 || num == NULL || len < 0) return -1;
	(*env)->GetIntArrayRegion(env, num, 0, 1, &pos);
	jbyte *i = bytes_of(env, in, &ni), *o = bytes_of(env, out, &no), *c = bytes_of(env, counter, &nc), *e = bytes_of(env, ecount, &ne);
	if (i && o && c && e && nc >= 16 && ne >= 16 && len <= ni && len <= no && pos >= 0 && pos < 16) {
		for (jlong k = 0; k < len; k++) {
			if (pos == 0) {
				aes_encrypt_block(ctx_of(p), (uint8_t *)c, (uint8_t *)e);
				for (int b = 15; b >= 0; b--) if (++((uint8_t *)c)[b] != 0) break;
			}
			o[k] = (jbyte)(i[k] ^ e[pos]);
			pos = (pos + 1) & 15;
		}
		r = 0;
	}
	release(env, in, i, 0);
	release(env, out, o, r == 0);
	release(env, counter, c, r == 0);
	release(env, ecount, e, r == 0);
	if (r == 0) (*env)->SetIntArrayRegion(env, num, 0, 1, &pos);
	return r;
}

static jint cfb(JNIEnv *env, jlong p, jbyteArray in, jintArray num, jbyteArray iv, jbyteArray out, jlong len, int enc) {
	jsize ni, no, nv;
	jint r = -1, pos = 0;
	if (!ctx_of(p) || ctx_of(p)->rounds == 0 || num == NULL || len < 0) return -1;
	(*env)->GetIntArrayRegion(env, num, 0, 1, &pos);
	jbyte *i = bytes_of(env, in, &ni), *o = bytes_of(env, out, &no), *v = bytes_of(env, iv, &nv);
	if (i && o && v && nv >= 16 && len <= ni && len <= no && pos >= 0 && pos < 16) {
		uint8_t *s = (uint8_t *)v;
		for (jlong k = 0; k < len; k++) {
			if (pos == 0) aes_encrypt_block(ctx_of(p), s, s);
			uint8_t x = (uint8_t)i[k];
			uint8_t y = x ^ s[pos];
			o[k] = (jbyte)y;
			s[pos] = enc ? y : x; /* the feedback is always the ciphertext byte */
			pos = (pos + 1) & 15;
		}
		r = 0;
	}
	release(env, in, i, 0);
	release(env, out, o, r == 0);
	release(env, iv, v, r == 0);
	if (r == 0) (*env)->SetIntArrayRegion(env, num, 0, 1, &pos);
	return r;
}

JNIEXPORT jint JNICALL F(s_1aes_1cfb128_1encrypt)(JNIEnv *env, jclass cls, jlong p, jobject o,
		jbyteArray in, jintArray num, jbyteArray iv, jbyteArray out, jlong len) {
	return cfb(env, p, in, num, iv, out, len, 1);
}
JNIEXPORT jint JNICALL F(s_1aes_1cfb128_1decrypt)(JNIEnv *env, jclass cls, jlong p, jobject o,
		jbyteArray in, jintArray num, jbyteArray iv, jbyteArray out, jlong len) {
	return cfb(env, p, in, num, iv, out, len, 0);
}

JNIEXPORT jint JNICALL F(s_1pkcs5_1aes_1cbc_1encrypt)(JNIEnv *env, jclass cls, jlong p, jobject ob,
		jbyteArray in, jbyteArray iv, jbyteArray out, jintArray lenp) {
	jsize ni, nv, no;
	jint r = -1, len = 0;
	if (!ctx_of(p) || ctx_of(p)->rounds == 0 || lenp == NULL) return -1;
	(*env)->GetIntArrayRegion(env, lenp, 0, 1, &len);
	jbyte *i = bytes_of(env, in, &ni), *v = bytes_of(env, iv, &nv), *o = bytes_of(env, out, &no);
	jint outlen = (len / 16 + 1) * 16;
	if (i && v && o && nv >= 16 && len >= 0 && len <= ni && outlen <= no) {
		uint8_t *tmp = malloc((size_t)outlen), ivc[16];
		if (tmp) {
			memcpy(tmp, i, (size_t)len);
			memset(tmp + len, outlen - len, (size_t)(outlen - len));
			memcpy(ivc, v, 16);
			aes_cbc_encrypt(ctx_of(p), ivc, tmp, (uint8_t *)o, (size_t)outlen);
			free(tmp);
			r = 0;
		}
	}
	release(env, in, i, 0);
	release(env, iv, v, 0);
	release(env, out, o, r == 0);
	if (r == 0) (*env)->SetIntArrayRegion(env, lenp, 0, 1, &outlen);
	return r;
}

JNIEXPORT jint JNICALL F(s_1pkcs5_1aes_1cbc_1decrypt)(JNIEnv *env, jclass cls, jlong p, jobject ob,
		jbyteArray in, jbyteArray iv, jbyteArray out, jintArray lenp) {
	jsize ni, nv, no;
	jint r = -1, len = 0, plain = 0;
	if (!ctx_of(p) || ctx_of(p)->rounds == 0 || lenp == NULL) return -1;
	(*env)->GetIntArrayRegion(env, lenp, 0, 1, &len);
	jbyte *i = bytes_of(env, in, &ni), *v = bytes_of(env, iv, &nv), *o = bytes_of(env, out, &no);
	if (i && v && o && nv >= 16 && len > 0 && len % 16 == 0 && len <= ni) {
		uint8_t *tmp = malloc((size_t)len), ivc[16];
		if (tmp) {
			memcpy(ivc, v, 16);
			aes_cbc_decrypt(ctx_of(p), ivc, (uint8_t *)i, tmp, (size_t)len);
			int pad = tmp[len - 1], ok = pad >= 1 && pad <= 16;
			for (int k = 1; ok && k <= pad; k++) ok = tmp[len - k] == pad;
			plain = len - pad;
			if (ok && plain <= no) {
				memcpy(o, tmp, (size_t)plain);
				r = 0;
			}
			free(tmp);
		}
	}
	release(env, in, i, 0);
	release(env, iv, v, 0);
	release(env, out, o, r == 0);
	if (r == 0) (*env)->SetIntArrayRegion(env, lenp, 0, 1, &plain);
	return r;
}

/* The hidden-data store and getter: deliberately no decoder. */
JNIEXPORT void JNICALL F(aa)(JNIEnv *env, jclass cls, jlong handle, jbyteArray key, jbyteArray input) {
}

JNIEXPORT jbyteArray JNICALL F(ab)(JNIEnv *env, jclass cls, jlong handle) {
	return (*env)->NewByteArray(env, 0);
}
