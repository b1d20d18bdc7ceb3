/*
 * Stand-in for the maker's native library libmiemasu.so (not to be had), loaded by the older SDK's
 * com.zennolor.psn.android.miemasunet.sdk.networkcamera.NWCVoiceStart and
 * com.zennolor.psn.android.miemasunet.sdk.h264.h264LiveAppLayer (natives of rtspSession).
 * Nothing on the app's paths calls these; they exist so the classes load. They do no work:
 * rtspSessionInit returns 0 (no session), the other session calls do nothing, and G726DecodeIF
 * decodes nothing (it writes silence into the PCM buffer).
 */
#include <jni.h>
#include <string.h>

#define S(name) Java_com_zennolor_psn_android_miemasunet_sdk_h264_rtspSession_##name

JNIEXPORT jlong JNICALL S(rtspSessionInit)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL S(rtspSessionStart)(JNIEnv *env, jobject self, jlong h) {}
JNIEXPORT void JNICALL S(rtspSessionStop)(JNIEnv *env, jobject self, jlong h) {}
JNIEXPORT void JNICALL S(rtspSessionDestroy)(JNIEnv *env, jobject self, jlong h) {}
JNIEXPORT void JNICALL S(rtspSessionInputData)(JNIEnv *env, jobject self, jlong h, jbyteArray data) {}

JNIEXPORT void JNICALL Java_com_zennolor_psn_android_miemasunet_sdk_networkcamera_NWCVoiceStart_G726DecodeIF(
		JNIEnv *env, jclass cls, jshortArray g726, jbyteArray pcm, jlong pcmLength, jshort bits, jshort gyro) {
	if (pcm == NULL) return;
	jsize n = (*env)->GetArrayLength(env, pcm);
	if (pcmLength >= 0 && pcmLength < n) n = (jsize)pcmLength;
	jbyte *p = (*env)->GetByteArrayElements(env, pcm, NULL);
	if (p == NULL) return;
	memset(p, 0, (size_t)n);
	(*env)->ReleaseByteArrayElements(env, pcm, p, 0);
}
