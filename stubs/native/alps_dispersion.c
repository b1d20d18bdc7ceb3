/*
 * Stand-in for the maker's native library libalps_dispersion.so (not to be had), loaded by
 * com.zennolor.psn.android.securitycamera.sdk.core.helper.alps.DispersionAESWrapperJNI, which
 * SVRtpOverRtspOverHttpReceiver uses to decrypt SD recordings whose H.264 FU payloads are
 * encrypted (RTP header extension item 0x0026). The maker's scheme can't be had; this one is our
 * own, and the stand-in camera/recorder encrypts with it. Argument roles follow the Java caller
 * (SVRtpOverRtspOverHttpReceiver.initDispersionAES/decryptFrame):
 *
 *   genKeyFromPW(byte[] keyOut, int keyBits, byte[] password)
 *       keyOut[0 .. keyBits/8) = SHA-256(password) (first 16 bytes for 128 bits); 0 = ok.
 *   init(ctx, byte[] blockKey, int keyBits)     AES key schedule of blockKey; 0 = ok.
 *   decrypt(ctx, byte[] plainOut, int[] plainLen, byte[] enc, int encLen, byte[] chainKey, int chainBits)
 *       enc  = IV(16) || AES-CBC(blockKey, IV, tag(8) || plain || PKCS#7 padding)
 *       tag  = SHA-256(chainKey[0 .. chainBits/8) || IV)[0..7]
 *       The caller passes the same key as block and chain key. Returns 0 and plainLen[0] =
 *       |plain| with plain in plainOut; -1 on bad arguments, -2 when padding or tag do not match
 *       (a wrong password), so the caller asks for the password again.
 */
#include <jni.h>
#include <stdlib.h>
#include "crypto.h"

#define F(name) Java_com_zennolor_psn_android_securitycamera_sdk_core_helper_alps_DispersionAESWrapperJNI_##name

typedef struct { aes_ctx aes; int ready; } disp_ctx;

JNIEXPORT jlong JNICALL F(new_1S_1DISPERSIONAES_1CONTEXT_1DATA)(JNIEnv *env, jclass cls) {
	return (jlong)(intptr_t)calloc(1, sizeof(disp_ctx));
}

JNIEXPORT void JNICALL F(delete_1S_1DISPERSIONAES_1CONTEXT_1DATA)(JNIEnv *env, jclass cls, jlong p) {
	free((disp_ctx *)(intptr_t)p);
}

JNIEXPORT jint JNICALL F(genKeyFromPW)(JNIEnv *env, jclass cls, jbyteArray keyOut, jint bits, jbyteArray pw) {
	uint8_t d[32];
	sha256_ctx c;
	if (keyOut == NULL || pw == NULL || (bits != 128 && bits != 256) || (*env)->GetArrayLength(env, keyOut) < bits / 8)
		return -1;
	jsize n = (*env)->GetArrayLength(env, pw);
	jbyte *p = (*env)->GetByteArrayElements(env, pw, NULL);
	if (p == NULL) return -1;
	sha256_init(&c);
	sha256_update(&c, p, (size_t)n);
	sha256_final(&c, d);
	(*env)->ReleaseByteArrayElements(env, pw, p, JNI_ABORT);
	(*env)->SetByteArrayRegion(env, keyOut, 0, bits / 8, (const jbyte *)d);
	return 0;
}

JNIEXPORT jint JNICALL F(init)(JNIEnv *env, jclass cls, jlong p, jbyteArray key, jint bits) {
	disp_ctx *c = (disp_ctx *)(intptr_t)p;
	uint8_t k[32];
	if (c == NULL || key == NULL || (bits != 128 && bits != 192 && bits != 256) || (*env)->GetArrayLength(env, key) < bits / 8)
		return -1;
	(*env)->GetByteArrayRegion(env, key, 0, bits / 8, (jbyte *)k);
	c->ready = aes_set_key(&c->aes, k, bits) == 0;
	return c->ready ? 0 : -1;
}

JNIEXPORT jint JNICALL F(decrypt)(JNIEnv *env, jclass cls, jlong p, jbyteArray plainOut, jintArray plainLen,
		jbyteArray enc, jint encLen, jbyteArray chainKey, jint chainBits) {
	disp_ctx *c = (disp_ctx *)(intptr_t)p;
	uint8_t iv[16], tag[32];
	int r = -2;
	if (c == NULL || !c->ready || plainOut == NULL || plainLen == NULL || enc == NULL || chainKey == NULL
			|| encLen < 16 + 16 || (encLen - 16) % 16 != 0 || encLen > (*env)->GetArrayLength(env, enc)
			|| chainBits <= 0 || chainBits % 8 != 0 || (*env)->GetArrayLength(env, chainKey) < chainBits / 8)
		return -1;
	uint8_t *buf = malloc((size_t)encLen), *ck = malloc((size_t)chainBits / 8);
	if (buf == NULL || ck == NULL) { free(buf); free(ck); return -1; }
	(*env)->GetByteArrayRegion(env, enc, 0, encLen, (jbyte *)buf);
	(*env)->GetByteArrayRegion(env, chainKey, 0, chainBits / 8, (jbyte *)ck);
	memcpy(iv, buf, 16);
	size_t n = (size_t)encLen - 16;
	uint8_t *pt = buf + 16;
	aes_cbc_decrypt(&c->aes, iv, pt, pt, n);
	int pad = pt[n - 1], ok = pad >= 1 && pad <= 16 && (size_t)pad + 8 <= n;
	for (int k = 1; ok && k <= pad; k++) ok = pt[n - k] == pad;
	if (ok) {
		sha256_ctx h;
		sha256_init(&h);
		sha256_update(&h, ck, (size_t)chainBits / 8);
		sha256_update(&h, buf, 16);
		sha256_final(&h, tag);
		ok = memcmp(tag, pt, 8) == 0;
	}
	if (ok) {
		jint plain = (jint)(n - 8 - (size_t)pad);
		if (plain <= (*env)->GetArrayLength(env, plainOut)) {
			(*env)->SetByteArrayRegion(env, plainOut, 0, plain, (const jbyte *)(pt + 8));
			(*env)->SetIntArrayRegion(env, plainLen, 0, 1, &plain);
			r = 0;
		} else {
			r = -1;
		}
	}
	free(buf);
	free(ck);
	return r;
}
