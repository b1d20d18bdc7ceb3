/*
 * Stand-in for the maker's native library libmm.so (not to be had), loaded by
 * com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceProcess (static initialiser).
 *
 * int mm(String mac, String uid, String passwd, byte[] key, byte[] iv)
 * derives the AES-128-CBC key and IV with which a SEC recorder's hdrinfo.cgi answer is decrypted
 * (IPVDeviceProcess.getHDRINFO). The maker's derivation can't be had; this is our own, from the
 * same inputs, and the stand-in recorder encrypts with the same:
 *
 *   D   = SHA-256( mac || 0x0A || uid || 0x0A || passwd )      (the strings' bytes as given,
 *                                                               ASCII/UTF-8; null reads as "")
 *   key = D[0..15]      iv = D[16..31]
 *
 * mac is the recorder's MAC exactly as its getinfo.cgi answered it, uid the UID of the login,
 * passwd the login password ("" after a start.cgi login). Returns 1 (TRUE) when both arrays got
 * their 16 bytes, 0 (FALSE) when mac or uid is empty or an array is shorter than 16.
 */
#include <jni.h>
#include "crypto.h"

static void add_str(JNIEnv *env, sha256_ctx *c, jstring s) {
	if (s == NULL) return;
	const char *p = (*env)->GetStringUTFChars(env, s, NULL);
	if (p == NULL) return;
	sha256_update(c, p, strlen(p));
	(*env)->ReleaseStringUTFChars(env, s, p);
}

static int empty(JNIEnv *env, jstring s) {
	return s == NULL || (*env)->GetStringLength(env, s) == 0;
}

JNIEXPORT jint JNICALL Java_com_zennolor_psn_android_securitycamera_sdk_core_IPVDeviceProcess_mm(
		JNIEnv *env, jobject self, jstring mac, jstring uid, jstring passwd, jbyteArray key, jbyteArray iv) {
	sha256_ctx c;
	uint8_t d[32], nl = 0x0A;
	if (empty(env, mac) || empty(env, uid) || key == NULL || iv == NULL
			|| (*env)->GetArrayLength(env, key) < 16 || (*env)->GetArrayLength(env, iv) < 16)
		return 0;
	sha256_init(&c);
	add_str(env, &c, mac);
	sha256_update(&c, &nl, 1);
	add_str(env, &c, uid);
	sha256_update(&c, &nl, 1);
	add_str(env, &c, passwd);
	sha256_final(&c, d);
	(*env)->SetByteArrayRegion(env, key, 0, 16, (const jbyte *)d);
	(*env)->SetByteArrayRegion(env, iv, 0, 16, (const jbyte *)(d + 16));
	return 1;
}
