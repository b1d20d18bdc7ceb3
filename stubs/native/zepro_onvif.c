/*
 * Stand-in for the maker's native library libzepro_onvif.so (not to be had), loaded by
 * com.zennolor.psn.android.securitycamera.sdk.core.controller.SVOnvifController: an ONVIF client
 * for device information, media profiles, stream/snapshot URIs and PTZ, speaking SOAP 1.2 through
 * the SVOnvifHttp each device is added with (setUri, setTxBody, requestAndResponse, getRxBody; the
 * Java side does HTTP(S) POST and Digest on a 401, so no <s:Header> is sent).
 *
 * nvcAddDevice(addr "host:port", user, password, ssl, http): ssl is what the only caller passes
 *   there (IPVDeviceProcess: sslMode ? 1 : 0); non-zero means https. The device service is
 *   <scheme>://host:port/onvif/device_service. Nothing is sent yet; returns the handle.
 * nvcUpdateDevice(handle) sends, each to its service (the XAddr path from GetCapabilities, on the
 *   host:port the device was added with; the device service when none is given):
 *     tds:GetDeviceInformation                 reads Manufacturer, Model, FirmwareVersion, SerialNumber, HardwareId
 *     tds:GetCapabilities (Category All)        reads Media/PTZ/Imaging XAddr
 *     trt:GetProfiles                           reads each Profiles@token, its VideoEncoderConfiguration
 *                                               Encoding (JPEG/H264/H265), VideoSourceConfiguration
 *                                               SourceToken and whether a PTZConfiguration is present
 *     trt:GetStreamUri per profile              StreamSetup Stream=RTP-Unicast, Transport Protocol=HTTP
 *                                               (the RTSP-over-HTTP tunnel of SVIoHttp); reads MediaUri/Uri
 *     trt:GetSnapshotUri for the first profile  reads MediaUri/Uri (optional)
 *   and returns 0 when the first three answered, else the fault code (also kept for
 *   NVC_PARAM_FAULTCODE): 401 (HTTP 401 or a NotAuthorized fault), 2011-2013 (certificate, from
 *   SVOnvifHttp), -10 (no connection), -11 (timeout), -2 (not an ONVIF answer: other HTTP
 *   status, no SOAP body or another fault), 0 (a 200 without body).
 * nvcGetDeviceInfoString: 0 = Model; 1..0x31 = stream URI of profile n (device order, 1-based);
 *   0x32 = snapshot URI; 0x3c = URI of the first JPEG profile; 0x63 = codec list "c1,c2,..";
 *   otherwise "".
 * nvcGetDeviceInfoInt: 1..0x31 = codec of profile n (1 JPEG, 3 H.264, 4 H.265, 0 other, -1 none);
 *   0x3e8 fault code; 0x3f2 number of H.264+H.265 profiles; 0x3f3 H.265 profiles; 0x3f4 JPEG
 *   profiles; 0x44c PTZ support (bit 0: PTZ service and a profile with PTZConfiguration, bit 1:
 *   imaging service for focus); otherwise -1.
 * nvcMoveDevice(handle, move, a, b, c) on the PTZ profile (the first with PTZConfiguration):
 *   1 PTZ: tptz:ContinuousMove Velocity PanTilt x=a/16 y=b/16, Zoom x=c/16 (each clamped to
 *     [-1,1]), or tptz:Stop (PanTilt, Zoom) when all are 0;
 *   2 focus: timg:Move Focus Continuous Speed=a/16, or timg:Stop when a is 0;
 *   3 preset: tptz:GotoPreset PresetToken="<a>";   4 zoom reset: tptz:AbsoluteMove Position Zoom x=0.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define F(name) Java_com_zennolor_psn_android_securitycamera_sdk_core_controller_SVOnvifController_##name

#define MAX_PROFILES 16
#define FAULT_AUTH 401
#define FAULT_NORESPONSE 0
#define FAULT_NOPROTO (-2)
#define FAULT_CONNECT (-10)
#define FAULT_TIMEOUT (-11)

typedef struct {
	char token[128];
	char source[128];
	int codec;
	int ptz;
	char uri[1024];
} profile;

typedef struct {
	jobject http;
	char base[512]; /* scheme://host:port */
	char manufacturer[128], model[128], firmware[128], serial[128], hardware[128];
	char media[512], ptz[512], imaging[512]; /* service paths */
	profile prof[MAX_PROFILES];
	int nprof;
	char snapshot[1024];
	int fault;
} device;

static char own_addr[64];

static const char *ENV_HEAD =
	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
	"<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\""
	" xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\""
	" xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\""
	" xmlns:tptz=\"http://www.onvif.org/ver20/ptz/wsdl\""
	" xmlns:timg=\"http://www.onvif.org/ver20/imaging/wsdl\""
	" xmlns:tt=\"http://www.onvif.org/ver10/schema\"><s:Body>";
static const char *ENV_TAIL = "</s:Body></s:Envelope>";

/* ------------------------------------------------------------------ XML ---- */

/* start of the next element <[prefix:]name ...> at or after p; NULL if none */
static const char *elem_open(const char *p, const char *end, const char *name) {
	size_t nl = strlen(name);
	for (; p && p < end && (p = memchr(p, '<', (size_t)(end - p))) != NULL; p++) {
		const char *q = p + 1;
		if (*q == '/' || *q == '?' || *q == '!') continue;
		const char *t = q;
		while (t < end && *t != ' ' && *t != '>' && *t != '/' && *t != '\t' && *t != '\r' && *t != '\n') t++;
		const char *colon = memchr(q, ':', (size_t)(t - q));
		const char *local = colon ? colon + 1 : q;
		if ((size_t)(t - local) == nl && strncmp(local, name, nl) == 0) return p;
	}
	return NULL;
}

/* end of the start tag (the char after '>') */
static const char *tag_end(const char *p, const char *end) {
	const char *g = memchr(p, '>', (size_t)(end - p));
	return g ? g + 1 : end;
}

/* position of the closing tag </[prefix:]name> at or after p; end if none */
static const char *elem_close(const char *p, const char *end, const char *name) {
	size_t nl = strlen(name);
	for (; p < end && (p = memchr(p, '<', (size_t)(end - p))) != NULL; p++) {
		if (p[1] != '/') continue;
		const char *q = p + 2, *t = q;
		while (t < end && *t != '>' && *t != ' ') t++;
		const char *colon = memchr(q, ':', (size_t)(t - q));
		const char *local = colon ? colon + 1 : q;
		if ((size_t)(t - local) == nl && strncmp(local, name, nl) == 0) return p;
	}
	return end;
}

/* the text of the first element `name` in [p,end) into out; 1 if found */
static int elem_text(const char *p, const char *end, const char *name, char *out, size_t cap) {
	out[0] = 0;
	const char *o = elem_open(p, end, name);
	if (!o) return 0;
	const char *te = tag_end(o, end);
	if (te[-2] == '/') return 1; /* <x/> */
	const char *c = elem_close(te, end, name);
	const char *lt = memchr(te, '<', (size_t)(c - te)); /* text only up to a child element */
	if (lt) c = lt;
	while (te < c && (*te == ' ' || *te == '\n' || *te == '\r' || *te == '\t')) te++;
	while (c > te && (c[-1] == ' ' || c[-1] == '\n' || c[-1] == '\r' || c[-1] == '\t')) c--;
	size_t n = (size_t)(c - te);
	if (n >= cap) n = cap - 1;
	memcpy(out, te, n);
	out[n] = 0;
	/* the few entities a URI or name may carry */
	char *s = out, *d = out;
	while (*s) {
		if (strncmp(s, "&amp;", 5) == 0) { *d++ = '&'; s += 5; }
		else if (strncmp(s, "&lt;", 4) == 0) { *d++ = '<'; s += 4; }
		else if (strncmp(s, "&gt;", 4) == 0) { *d++ = '>'; s += 4; }
		else if (strncmp(s, "&quot;", 6) == 0) { *d++ = '"'; s += 6; }
		else *d++ = *s++;
	}
	*d = 0;
	return 1;
}

/* an attribute of the start tag at o */
static int attr(const char *o, const char *end, const char *name, char *out, size_t cap) {
	const char *te = tag_end(o, end);
	size_t nl = strlen(name);
	out[0] = 0;
	for (const char *p = o + 1; p + nl + 2 < te; p++) {
		if ((p[-1] == ' ' || p[-1] == '\t' || p[-1] == '\n') && strncmp(p, name, nl) == 0 && p[nl] == '=' && (p[nl + 1] == '"' || p[nl + 1] == '\'')) {
			char qc = p[nl + 1];
			const char *v = p + nl + 2, *e = memchr(v, qc, (size_t)(te - v));
			if (!e) return 0;
			size_t n = (size_t)(e - v);
			if (n >= cap) n = cap - 1;
			memcpy(out, v, n);
			out[n] = 0;
			return 1;
		}
	}
	return 0;
}

/* the path (and query) of an absolute URL, "" when it has none */
static const char *url_path(const char *url) {
	const char *p = strstr(url, "://");
	if (!p) return url;
	p = strchr(p + 3, '/');
	return p ? p : "";
}

/* ----------------------------------------------------------------- SOAP ---- */

/* one SOAP call; returns 0 and the body in *rx (malloc'd) on a 200 with `expect`, else the fault */
static int soap(JNIEnv *env, device *d, const char *path, const char *body, const char *expect, char **rx) {
	*rx = NULL;
	jclass cls = (*env)->GetObjectClass(env, d->http);
	jmethodID set_uri = (*env)->GetMethodID(env, cls, "setUri", "(Ljava/lang/String;)V");
	jmethodID set_tx = (*env)->GetMethodID(env, cls, "setTxBody", "(Ljava/lang/String;)V");
	jmethodID req = (*env)->GetMethodID(env, cls, "requestAndResponse", "()I");
	jmethodID get_rx = (*env)->GetMethodID(env, cls, "getRxBody", "()Ljava/lang/String;");
	(*env)->DeleteLocalRef(env, cls);
	if (!set_uri || !set_tx || !req || !get_rx) { (*env)->ExceptionClear(env); return FAULT_NOPROTO; }

	size_t ul = strlen(d->base) + strlen(path) + 2;
	char *uri = malloc(ul);
	size_t bl = strlen(ENV_HEAD) + strlen(body) + strlen(ENV_TAIL) + 1;
	char *tx = malloc(bl);
	if (!uri || !tx) { free(uri); free(tx); return FAULT_NOPROTO; }
	snprintf(uri, ul, "%s%s", d->base, path[0] == '/' ? path : "/onvif/device_service");
	snprintf(tx, bl, "%s%s%s", ENV_HEAD, body, ENV_TAIL);
	jstring juri = (*env)->NewStringUTF(env, uri), jtx = (*env)->NewStringUTF(env, tx);
	free(uri);
	free(tx);
	(*env)->CallVoidMethod(env, d->http, set_uri, juri);
	(*env)->CallVoidMethod(env, d->http, set_tx, jtx);
	int code = (*env)->CallIntMethod(env, d->http, req);
	jstring jrx = (jstring)(*env)->CallObjectMethod(env, d->http, get_rx);
	if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); code = FAULT_CONNECT; jrx = NULL; }
	(*env)->DeleteLocalRef(env, juri);
	(*env)->DeleteLocalRef(env, jtx);
	char *text = NULL;
	if (jrx != NULL) {
		const char *p = (*env)->GetStringUTFChars(env, jrx, NULL);
		if (p) { text = strdup(p); (*env)->ReleaseStringUTFChars(env, jrx, p); }
		(*env)->DeleteLocalRef(env, jrx);
	}

	int fault;
	if (code == 401) fault = FAULT_AUTH;
	else if (code >= 2011 && code <= 2013) fault = code;
	else if (code == FAULT_TIMEOUT) fault = FAULT_TIMEOUT;
	else if (code < 0) fault = FAULT_CONNECT;
	else if (text && (strstr(text, "NotAuthorized") || strstr(text, "FailedAuthentication"))) fault = FAULT_AUTH;
	else if (code == 200 && (text == NULL || text[0] == 0)) fault = FAULT_NORESPONSE;
	else if (code == 200 && elem_open(text, text + strlen(text), expect)) fault = 0;
	else fault = FAULT_NOPROTO;
	if (fault == 0) *rx = text;
	else free(text);
	return fault;
}

static int codec_of(const char *enc) {
	if (strcasecmp(enc, "JPEG") == 0) return 1;
	if (strcasecmp(enc, "H264") == 0) return 3;
	if (strcasecmp(enc, "H265") == 0 || strcasecmp(enc, "HEVC") == 0) return 4;
	return 0;
}

static void service_path(const char *caps, const char *end, const char *svc, char *out, size_t cap) {
	char x[512];
	out[0] = 0;
	const char *o = elem_open(caps, end, svc);
	if (!o) return;
	const char *c = elem_close(tag_end(o, end), end, svc);
	if (elem_text(o, c, "XAddr", x, sizeof x) && x[0]) snprintf(out, cap, "%s", url_path(x));
}

static int update(JNIEnv *env, device *d) {
	char *rx, body[1024];
	int f = soap(env, d, "/onvif/device_service", "<tds:GetDeviceInformation/>", "GetDeviceInformationResponse", &rx);
	if (f) return f;
	const char *end = rx + strlen(rx);
	elem_text(rx, end, "Manufacturer", d->manufacturer, sizeof d->manufacturer);
	elem_text(rx, end, "Model", d->model, sizeof d->model);
	elem_text(rx, end, "FirmwareVersion", d->firmware, sizeof d->firmware);
	elem_text(rx, end, "SerialNumber", d->serial, sizeof d->serial);
	elem_text(rx, end, "HardwareId", d->hardware, sizeof d->hardware);
	free(rx);

	f = soap(env, d, "/onvif/device_service", "<tds:GetCapabilities><tds:Category>All</tds:Category></tds:GetCapabilities>",
			"GetCapabilitiesResponse", &rx);
	if (f) return f;
	end = rx + strlen(rx);
	service_path(rx, end, "Media", d->media, sizeof d->media);
	service_path(rx, end, "PTZ", d->ptz, sizeof d->ptz);
	service_path(rx, end, "Imaging", d->imaging, sizeof d->imaging);
	free(rx);

	f = soap(env, d, d->media, "<trt:GetProfiles/>", "GetProfilesResponse", &rx);
	if (f) return f;
	end = rx + strlen(rx);
	d->nprof = 0;
	for (const char *o = elem_open(rx, end, "Profiles"); o && d->nprof < MAX_PROFILES; o = elem_open(o + 1, end, "Profiles")) {
		profile *p = &d->prof[d->nprof];
		memset(p, 0, sizeof *p);
		const char *c = elem_close(tag_end(o, end), end, "Profiles");
		attr(o, end, "token", p->token, sizeof p->token);
		const char *v = elem_open(o, c, "VideoEncoderConfiguration");
		if (v) {
			char enc[32];
			const char *vc = elem_close(tag_end(v, c), c, "VideoEncoderConfiguration");
			if (elem_text(v, vc, "Encoding", enc, sizeof enc)) p->codec = codec_of(enc);
		}
		const char *vs = elem_open(o, c, "VideoSourceConfiguration");
		if (vs) elem_text(vs, elem_close(tag_end(vs, c), c, "VideoSourceConfiguration"), "SourceToken", p->source, sizeof p->source);
		p->ptz = elem_open(o, c, "PTZConfiguration") != NULL;
		d->nprof++;
		o = c;
	}
	free(rx);

	for (int i = 0; i < d->nprof; i++) {
		snprintf(body, sizeof body, "<trt:GetStreamUri><trt:StreamSetup><tt:Stream>RTP-Unicast</tt:Stream>"
				"<tt:Transport><tt:Protocol>HTTP</tt:Protocol></tt:Transport></trt:StreamSetup>"
				"<trt:ProfileToken>%s</trt:ProfileToken></trt:GetStreamUri>", d->prof[i].token);
		if (soap(env, d, d->media, body, "GetStreamUriResponse", &rx) == 0) {
			elem_text(rx, rx + strlen(rx), "Uri", d->prof[i].uri, sizeof d->prof[i].uri);
			free(rx);
		}
	}
	d->snapshot[0] = 0;
	if (d->nprof > 0) {
		snprintf(body, sizeof body, "<trt:GetSnapshotUri><trt:ProfileToken>%s</trt:ProfileToken></trt:GetSnapshotUri>", d->prof[0].token);
		if (soap(env, d, d->media, body, "GetSnapshotUriResponse", &rx) == 0) {
			elem_text(rx, rx + strlen(rx), "Uri", d->snapshot, sizeof d->snapshot);
			free(rx);
		}
	}
	return 0;
}

/* -------------------------------------------------------------- natives ---- */

static device *dev_of(jlong h) { return (device *)(intptr_t)h; }

JNIEXPORT jint JNICALL F(nvcInit)(JNIEnv *env, jclass cls, jstring addr) {
	own_addr[0] = 0;
	if (addr != NULL) {
		const char *p = (*env)->GetStringUTFChars(env, addr, NULL);
		if (p) { snprintf(own_addr, sizeof own_addr, "%s", p); (*env)->ReleaseStringUTFChars(env, addr, p); }
	}
	return 0;
}

JNIEXPORT void JNICALL F(nvcDestroy)(JNIEnv *env, jclass cls) {
	own_addr[0] = 0;
}

JNIEXPORT jlong JNICALL F(nvcAddDevice)(JNIEnv *env, jclass cls, jstring addr, jstring user, jstring pw, jint ssl, jobject http) {
	if (addr == NULL || http == NULL || (*env)->GetStringLength(env, addr) == 0) return 0;
	device *d = calloc(1, sizeof *d);
	if (d == NULL) return 0;
	const char *a = (*env)->GetStringUTFChars(env, addr, NULL);
	if (a == NULL) { free(d); return 0; }
	snprintf(d->base, sizeof d->base, "%s://%s", ssl ? "https" : "http", a);
	(*env)->ReleaseStringUTFChars(env, addr, a);
	d->http = (*env)->NewGlobalRef(env, http);
	d->fault = FAULT_NORESPONSE;
	return (jlong)(intptr_t)d;
}

JNIEXPORT void JNICALL F(nvcRemoveDevice)(JNIEnv *env, jclass cls, jlong h) {
	device *d = dev_of(h);
	if (d == NULL) return;
	(*env)->DeleteGlobalRef(env, d->http);
	free(d);
}

JNIEXPORT jint JNICALL F(nvcUpdateDevice)(JNIEnv *env, jclass cls, jlong h) {
	device *d = dev_of(h);
	if (d == NULL) return FAULT_NOPROTO;
	d->fault = update(env, d);
	return d->fault;
}

JNIEXPORT jstring JNICALL F(nvcGetDeviceInfoString)(JNIEnv *env, jclass cls, jlong h, jint info) {
	device *d = dev_of(h);
	char list[4 * MAX_PROFILES + 1] = "";
	const char *r = "";
	if (d != NULL) {
		if (info == 0) r = d->model;
		else if (info >= 1 && info <= 0x31) r = info <= d->nprof ? d->prof[info - 1].uri : "";
		else if (info == 0x32) r = d->snapshot;
		else if (info == 0x3c) {
			for (int i = 0; i < d->nprof; i++) if (d->prof[i].codec == 1) { r = d->prof[i].uri; break; }
		} else if (info == 0x63) {
			for (int i = 0; i < d->nprof; i++) {
				size_t n = strlen(list);
				snprintf(list + n, sizeof list - n, "%s%d", i ? "," : "", d->prof[i].codec);
			}
			r = list;
		}
	}
	return (*env)->NewStringUTF(env, r);
}

JNIEXPORT jlong JNICALL F(nvcGetDeviceInfoInt)(JNIEnv *env, jclass cls, jlong h, jint info) {
	device *d = dev_of(h);
	if (d == NULL) return -1;
	int n = 0;
	switch (info) {
	case 0x3e8: return d->fault;
	case 0x3f2: for (int i = 0; i < d->nprof; i++) n += d->prof[i].codec == 3 || d->prof[i].codec == 4; return n;
	case 0x3f3: for (int i = 0; i < d->nprof; i++) n += d->prof[i].codec == 4; return n;
	case 0x3f4: for (int i = 0; i < d->nprof; i++) n += d->prof[i].codec == 1; return n;
	case 0x44c:
		for (int i = 0; i < d->nprof; i++) n |= d->prof[i].ptz;
		return (d->ptz[0] && n ? 1 : 0) | (d->imaging[0] ? 2 : 0);
	default:
		if (info >= 1 && info <= 0x31) return info <= d->nprof ? d->prof[info - 1].codec : -1;
		return -1;
	}
}

static double speed(int v) {
	double s = v / 16.0;
	return s > 1 ? 1 : s < -1 ? -1 : s;
}

JNIEXPORT void JNICALL F(nvcMoveDevice)(JNIEnv *env, jclass cls, jlong h, jint move, jint a, jint b, jint c) {
	device *d = dev_of(h);
	if (d == NULL || d->nprof == 0) return;
	profile *p = &d->prof[0];
	for (int i = 0; i < d->nprof; i++) if (d->prof[i].ptz) { p = &d->prof[i]; break; }
	char body[1024], *rx = NULL;
	const char *svc = d->ptz, *expect = NULL;
	switch (move) {
	case 1:
		if (a == 0 && b == 0 && c == 0) {
			snprintf(body, sizeof body, "<tptz:Stop><tptz:ProfileToken>%s</tptz:ProfileToken><tptz:PanTilt>true</tptz:PanTilt>"
					"<tptz:Zoom>true</tptz:Zoom></tptz:Stop>", p->token);
			expect = "StopResponse";
		} else {
			snprintf(body, sizeof body, "<tptz:ContinuousMove><tptz:ProfileToken>%s</tptz:ProfileToken><tptz:Velocity>"
					"<tt:PanTilt x=\"%.3f\" y=\"%.3f\"/><tt:Zoom x=\"%.3f\"/></tptz:Velocity></tptz:ContinuousMove>",
					p->token, speed(a), speed(b), speed(c));
			expect = "ContinuousMoveResponse";
		}
		break;
	case 2:
		svc = d->imaging;
		if (a == 0) {
			snprintf(body, sizeof body, "<timg:Stop><timg:VideoSourceToken>%s</timg:VideoSourceToken></timg:Stop>", p->source);
			expect = "StopResponse";
		} else {
			snprintf(body, sizeof body, "<timg:Move><timg:VideoSourceToken>%s</timg:VideoSourceToken><timg:Focus>"
					"<tt:Continuous><tt:Speed>%.3f</tt:Speed></tt:Continuous></timg:Focus></timg:Move>", p->source, speed(a));
			expect = "MoveResponse";
		}
		break;
	case 3:
		snprintf(body, sizeof body, "<tptz:GotoPreset><tptz:ProfileToken>%s</tptz:ProfileToken><tptz:PresetToken>%d</tptz:PresetToken>"
				"</tptz:GotoPreset>", p->token, a);
		expect = "GotoPresetResponse";
		break;
	case 4:
		snprintf(body, sizeof body, "<tptz:AbsoluteMove><tptz:ProfileToken>%s</tptz:ProfileToken><tptz:Position>"
				"<tt:Zoom x=\"0\"/></tptz:Position></tptz:AbsoluteMove>", p->token);
		expect = "AbsoluteMoveResponse";
		break;
	default:
		return;
	}
	if (!svc[0]) return; /* the device has no such service */
	soap(env, d, svc, body, expect, &rx);
	free(rx);
}
