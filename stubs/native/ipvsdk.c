/*
 * Stand-in for the maker's native library libipvsdk.so (not to be had), loaded by
 * com.zennolor.psn.android.securitycamera.sdk.core.livestream.SVRtspLiveAppLayer for the natives
 * of SVRtspSession: an RTSP client (RFC 2326) driven through the Java I/O pin SVRtspSession hands
 * it (SVIoHttp: the Apple-style RTSP-over-HTTP tunnel).
 *
 * How it works with the Java side:
 *  - rtspSessionInit(audioEnabled) makes a session; rtspSessionStart starts a native thread that
 *    - reports state 1 (CONNECTING), calls iopin.connectIo() (METHOD_CONNECTIO) and reads
 *      iopin.stat (IOPIN_STAT): 1 = connected; -1 gives error 600, 400..599 that code, else 601;
 *    - starts a second thread that sits in iopin.receiver() (METHOD_RECEIVER) until the tunnel's
 *      GET stream ends; its end while streaming is reported as error 101 (REMOTE_STOP);
 *    - reports state 2 (STARTING) and sends, one by one through iopin.sender() (METHOD_SENDER):
 *        OPTIONS <url> RTSP/1.0            CSeq, User-Agent
 *        DESCRIBE <url> RTSP/1.0           CSeq, User-Agent, Accept: application/sdp
 *        SETUP <video control> RTSP/1.0    CSeq, User-Agent, Transport: RTP/AVP/TCP;unicast;interleaved=0-1
 *        SETUP <audio control> RTSP/1.0    (only with audioEnabled and an audio track) ... interleaved=2-3, Session
 *        PLAY <url> RTSP/1.0               CSeq, User-Agent, Session, Range: npt=0.000-
 *      where <url> = IOPIN_RTSPHEADER + IOPIN_RTSPURL (the header is "" for a camera's CGI tunnel,
 *      "rtsp://host:port" in ONVIF mode), the controls are the SDP's a=control values resolved
 *      against Content-Base (or Content-Location, or <url>); replies must carry the CSeq sent.
 *      A 401 reply is answered once with Authorization (Digest MD5, RFC 2617, qop=auth when
 *      offered, else RFC 2069; Basic when only Basic is offered) when IOPIN_RTSPUSER is set, and
 *      the same scheme is then sent with every request;
 *    - after PLAY 200 reports state 3 (STREAMING), and sends OPTIONS with Session as a keep-alive
 *      every (session timeout - 10) s (at least 5 s; the timeout from the Session header, 60 by default);
 *    - rtspSessionStop: state 4, TEARDOWN <url> (CSeq, User-Agent, Session), error 102
 *      (LOCAL_STOP), iopin.disconnectIo(), state 0.
 *    A failing RTSP reply sets its status (400..599) or 105 as error; no reply within 20 s gives
 *    600; an SDP without a video track gives 104; the tunnel's stream ending gives 101; each
 *    failure then disconnects and reports state 0.
 *  - rtspSessionInputData(bytes) takes the tunnel GET's body in any chunking: RTSP replies
 *    ("RTSP/1.0 ..." + headers + Content-Length body) go to the waiting request; each
 *    '$'<channel><length16> interleaved packet on the video channel is handed whole (the RTP
 *    packet, 12-byte header first) to outpin (METHOD_INPUTRTP), on the audio channel to
 *    outpinAudio (METHOD_INPUTRTP_AUDIO); RTCP channels are dropped. This runs on the caller's thread.
 */
#define _GNU_SOURCE /* strcasestr */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <strings.h>
#include <ctype.h>
#include <errno.h>
#include <time.h>
#include <unistd.h>
#include "crypto.h"

#define NOTIFY_STATE 0
#define NOTIFY_ERROR 1
#define IOPIN_STAT 11
#define IOPIN_RTSPHEADER 12
#define IOPIN_RTSPURL 13
#define IOPIN_RTSPUA 14
#define IOPIN_RTSPUSER 15
#define IOPIN_RTSPPASSWORD 16
#define METHOD_CONNECTIO 101
#define METHOD_DISCONNECTIO 102
#define METHOD_RECEIVER 103
#define METHOD_FORCESTOP 104
#define METHOD_INPUTRTP 105
#define METHOD_SENDER 106
#define METHOD_INPUTRTP_AUDIO 107

#define ST_DISCONNECTED 0
#define ST_CONNECTING 1
#define ST_STARTING 2
#define ST_STREAMING 3
#define ST_DISCONNECTING 4

#define ERR_REMOTE_STOP 101
#define ERR_LOCAL_STOP 102
#define ERR_NO_STREAM 104
#define ERR_UNKNOWN 105
#define ERR_CONNECT_TIMEOUT 600
#define ERR_CONNECT_OTH 601

#define REPLY_TIMEOUT_S 20
#define STOP_WAIT_MS 3000
#define MAX_TEXT 65536

typedef struct session {
	struct session *next; /* live list */
	JavaVM *vm;
	jobject self;
	jmethodID m_set, m_get, m_getstr, m_invoke, m_invoke_data;
	int audio_enabled;

	pthread_mutex_t mu;
	pthread_cond_t cv;
	int refs;
	int started, stop_req, finished, stream_ended, destroyed;

	/* the reply slot */
	int want_cseq, have_reply, reply_status;
	char *reply_head, *reply_body;

	/* interleaved channels, set before PLAY */
	volatile int video_ch, audio_ch;

	/* input parser (only the InputData caller's thread) */
	uint8_t *in;
	size_t in_len, in_cap;

	/* request state (only the session thread) */
	int cseq, timeout_s;
	char session_id[256];
	char url[2048], ua[512], user[256], pass[256];
	int auth_kind; /* 0 none, 1 basic, 2 digest */
	char realm[256], nonce[256], opaque[256], algorithm[32];
	int qop_auth, nc;
} session;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static session *g_live;

/* ----------------------------------------------------------------- Java calls ---- */

static void clear_exc(JNIEnv *env) {
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void j_set(JNIEnv *env, session *s, int prop, int v) {
	(*env)->CallVoidMethod(env, s->self, s->m_set, prop, v);
	clear_exc(env);
}

static int j_get(JNIEnv *env, session *s, int prop) {
	int v = (*env)->CallIntMethod(env, s->self, s->m_get, prop);
	clear_exc(env);
	return v;
}

static void j_getstr(JNIEnv *env, session *s, int prop, char *out, size_t cap) {
	out[0] = 0;
	jstring js = (jstring)(*env)->CallObjectMethod(env, s->self, s->m_getstr, prop);
	clear_exc(env);
	if (js == NULL) return;
	const char *p = (*env)->GetStringUTFChars(env, js, NULL);
	if (p != NULL) {
		snprintf(out, cap, "%s", p);
		(*env)->ReleaseStringUTFChars(env, js, p);
	}
	(*env)->DeleteLocalRef(env, js);
}

static void j_invoke(JNIEnv *env, session *s, int method) {
	(*env)->CallVoidMethod(env, s->self, s->m_invoke, method);
	clear_exc(env);
}

static void j_invoke_data(JNIEnv *env, session *s, int method, const void *data, size_t n) {
	jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
	if (a == NULL) { clear_exc(env); return; }
	(*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)data);
	(*env)->CallVoidMethod(env, s->self, s->m_invoke_data, method, a);
	clear_exc(env);
	(*env)->DeleteLocalRef(env, a);
}

/* ------------------------------------------------------------ life cycle ---- */

static void free_session(JNIEnv *env, session *s) {
	(*env)->DeleteGlobalRef(env, s->self);
	pthread_mutex_destroy(&s->mu);
	pthread_cond_destroy(&s->cv);
	free(s->reply_head);
	free(s->reply_body);
	free(s->in);
	free(s);
}

static void unref(JNIEnv *env, session *s) {
	int last;
	pthread_mutex_lock(&g_lock);
	last = --s->refs == 0;
	if (last) {
		for (session **pp = &g_live; *pp; pp = &(*pp)->next)
			if (*pp == s) { *pp = s->next; break; }
	}
	pthread_mutex_unlock(&g_lock);
	if (last) free_session(env, s);
}

/* the session for a handle, with a reference taken; NULL when it is gone */
static session *acquire(jlong h) {
	session *found = NULL;
	pthread_mutex_lock(&g_lock);
	for (session *s = g_live; s; s = s->next)
		if ((jlong)(intptr_t)s == h) { found = s; s->refs++; break; }
	pthread_mutex_unlock(&g_lock);
	return found;
}

static void deadline_in(struct timespec *ts, long ms) {
	clock_gettime(CLOCK_REALTIME, ts);
	ts->tv_sec += ms / 1000;
	ts->tv_nsec += (ms % 1000) * 1000000L;
	if (ts->tv_nsec >= 1000000000L) { ts->tv_sec++; ts->tv_nsec -= 1000000000L; }
}

/* -------------------------------------------------------------- text help ---- */

/* value of header `name` in a header block, the idx-th occurrence; 0 if absent */
static int header_value(const char *head, const char *name, int idx, char *out, size_t cap) {
	size_t nl = strlen(name);
	const char *p = head;
	while (p && *p) {
		const char *eol = strchr(p, '\n');
		size_t ll = eol ? (size_t)(eol - p) : strlen(p);
		if (ll > nl && strncasecmp(p, name, nl) == 0 && p[nl] == ':') {
			if (idx-- == 0) {
				const char *v = p + nl + 1;
				while (*v == ' ' || *v == '\t') v++;
				size_t vl = (size_t)(p + ll - v);
				while (vl > 0 && (v[vl - 1] == '\r' || v[vl - 1] == ' ')) vl--;
				if (vl >= cap) vl = cap - 1;
				memcpy(out, v, vl);
				out[vl] = 0;
				return 1;
			}
		}
		p = eol ? eol + 1 : NULL;
	}
	return 0;
}

/* a parameter of an auth challenge: key=value or key="value" */
static int auth_param(const char *ch, const char *key, char *out, size_t cap) {
	size_t kl = strlen(key);
	const char *p = ch;
	out[0] = 0;
	while ((p = strcasestr(p, key)) != NULL) {
		int start_ok = p == ch || p[-1] == ' ' || p[-1] == ',' || p[-1] == '\t';
		const char *q = p + kl;
		while (*q == ' ') q++;
		if (start_ok && *q == '=') {
			q++;
			while (*q == ' ') q++;
			size_t n = 0;
			if (*q == '"') {
				q++;
				while (q[n] && q[n] != '"') n++;
			} else {
				while (q[n] && q[n] != ',' && q[n] != ' ') n++;
			}
			if (n >= cap) n = cap - 1;
			memcpy(out, q, n);
			out[n] = 0;
			return 1;
		}
		p += kl;
	}
	return 0;
}

static void md5_hex(const char *text, char out[33]) {
	md5_ctx c;
	uint8_t d[16];
	md5_init(&c);
	md5_update(&c, text, strlen(text));
	md5_final(&c, d);
	hex_lower(d, 16, out);
}

/* takes the challenge of a 401 reply; 1 when a usable scheme was found */
static int take_challenge(session *s, const char *head) {
	char ch[1024];
	int basic = 0;
	for (int i = 0; header_value(head, "WWW-Authenticate", i, ch, sizeof ch); i++) {
		if (strncasecmp(ch, "Digest", 6) == 0) {
			char alg[32];
			auth_param(ch, "algorithm", alg, sizeof alg);
			if (alg[0] && strcasecmp(alg, "MD5") != 0) continue;
			char qop[64];
			auth_param(ch, "realm", s->realm, sizeof s->realm);
			auth_param(ch, "nonce", s->nonce, sizeof s->nonce);
			auth_param(ch, "opaque", s->opaque, sizeof s->opaque);
			snprintf(s->algorithm, sizeof s->algorithm, "%s", alg);
			s->qop_auth = auth_param(ch, "qop", qop, sizeof qop) && strcasestr(qop, "auth") != NULL;
			s->nc = 0;
			s->auth_kind = 2;
			return 1;
		}
		if (strncasecmp(ch, "Basic", 5) == 0) basic = 1;
	}
	if (basic) { s->auth_kind = 1; return 1; }
	return 0;
}

static void auth_line(session *s, const char *method, const char *uri, char *out, size_t cap) {
	out[0] = 0;
	if (s->auth_kind == 1) {
		char up[600], b64[820];
		snprintf(up, sizeof up, "%s:%s", s->user, s->pass);
		base64_encode((const uint8_t *)up, strlen(up), b64);
		snprintf(out, cap, "Authorization: Basic %s\r\n", b64);
	} else if (s->auth_kind == 2) {
		char buf[4096], ha1[33], ha2[33], resp[33];
		snprintf(buf, sizeof buf, "%s:%s:%s", s->user, s->realm, s->pass);
		md5_hex(buf, ha1);
		snprintf(buf, sizeof buf, "%s:%s", method, uri);
		md5_hex(buf, ha2);
		char extra[512] = "";
		if (s->qop_auth) {
			char cnonce[17];
			uint8_t r[8];
			unsigned long v = (unsigned long)time(NULL) ^ ((unsigned long)(intptr_t)s << 7) ^ (unsigned long)s->cseq;
			for (int i = 0; i < 8; i++) r[i] = (uint8_t)(v >> (8 * (i % 8)) ^ (uint8_t)(i * 37));
			hex_lower(r, 8, cnonce);
			s->nc++;
			snprintf(buf, sizeof buf, "%s:%s:%08x:%s:auth:%s", ha1, s->nonce, s->nc, cnonce, ha2);
			md5_hex(buf, resp);
			snprintf(extra, sizeof extra, ", qop=auth, nc=%08x, cnonce=\"%s\"", s->nc, cnonce);
		} else {
			snprintf(buf, sizeof buf, "%s:%s:%s", ha1, s->nonce, ha2);
			md5_hex(buf, resp);
		}
		int n = snprintf(out, cap, "Authorization: Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", response=\"%s\"%s",
				s->user, s->realm, s->nonce, uri, resp, extra);
		if (s->opaque[0] && n > 0 && (size_t)n < cap) n += snprintf(out + n, cap - (size_t)n, ", opaque=\"%s\"", s->opaque);
		if (s->algorithm[0] && n > 0 && (size_t)n < cap) n += snprintf(out + n, cap - (size_t)n, ", algorithm=%s", s->algorithm);
		if (n > 0 && (size_t)n < cap) snprintf(out + n, cap - (size_t)n, "\r\n");
	}
}

/* ---------------------------------------------------------- transactions ---- */

/* sends a request and waits for its reply; returns the status, -1 without a reply, -2 when stopping,
 * -3 when the tunnel's stream has ended */
static int transact(JNIEnv *env, session *s, const char *method, const char *uri, const char *extra, int wait) {
	for (int attempt = 0; attempt < 2; attempt++) {
		char req[8192], auth[2048];
		auth_line(s, method, uri, auth, sizeof auth);
		int cseq = ++s->cseq;
		snprintf(req, sizeof req, "%s %s RTSP/1.0\r\nCSeq: %d\r\n%sUser-Agent: %s\r\n%s%s%s%s\r\n",
				method, uri, cseq, auth, s->ua,
				s->session_id[0] ? "Session: " : "", s->session_id, s->session_id[0] ? "\r\n" : "",
				extra ? extra : "");
		pthread_mutex_lock(&s->mu);
		s->want_cseq = cseq;
		s->have_reply = 0;
		pthread_mutex_unlock(&s->mu);

		j_invoke_data(env, s, METHOD_SENDER, req, strlen(req));
		if (!wait) return 0;

		struct timespec ts;
		deadline_in(&ts, REPLY_TIMEOUT_S * 1000L);
		pthread_mutex_lock(&s->mu);
		int rc = 0;
		while (!s->have_reply && !s->stop_req && !s->stream_ended && rc != ETIMEDOUT)
			rc = pthread_cond_timedwait(&s->cv, &s->mu, &ts);
		int got = s->have_reply, status = s->reply_status, stopping = s->stop_req, ended = s->stream_ended;
		pthread_mutex_unlock(&s->mu);
		if (!got) return stopping ? -2 : ended ? -3 : -1;
		if (status == 401 && attempt == 0 && s->user[0] && take_challenge(s, s->reply_head))
			continue;
		return status;
	}
	return 401;
}

static int status_error(int status) {
	if (status == -1) return ERR_CONNECT_TIMEOUT;
	if (status == -2) return ERR_LOCAL_STOP;
	if (status == -3) return ERR_REMOTE_STOP;
	if (status >= 400 && status < 600) return status;
	return ERR_UNKNOWN;
}

static void resolve(const char *base, const char *control, char *out, size_t cap) {
	if (control[0] == 0 || strcmp(control, "*") == 0) snprintf(out, cap, "%s", base);
	else if (strncasecmp(control, "rtsp://", 7) == 0 || strncasecmp(control, "rtsps://", 8) == 0) snprintf(out, cap, "%s", control);
	else {
		size_t bl = strlen(base);
		int slash = bl > 0 && base[bl - 1] == '/';
		snprintf(out, cap, "%s%s%s", base, (slash || control[0] == '/') ? "" : "/", control);
	}
}

/* finds the first video and audio track controls in an SDP */
static void parse_sdp(const char *sdp, char *video, char *audio, size_t cap, int *has_video, int *has_audio) {
	int cur = 0; /* 0 session, 1 video, 2 audio, 3 other */
	*has_video = *has_audio = 0;
	video[0] = audio[0] = 0;
	const char *p = sdp;
	while (p && *p) {
		const char *eol = strchr(p, '\n');
		size_t ll = eol ? (size_t)(eol - p) : strlen(p);
		while (ll > 0 && p[ll - 1] == '\r') ll--;
		if (ll > 2 && strncmp(p, "m=", 2) == 0) {
			if (strncmp(p + 2, "video", 5) == 0 && !*has_video) { cur = 1; *has_video = 1; }
			else if (strncmp(p + 2, "audio", 5) == 0 && !*has_audio) { cur = 2; *has_audio = 1; }
			else cur = 3;
		} else if (ll > 10 && strncmp(p, "a=control:", 10) == 0 && (cur == 1 || cur == 2)) {
			char *dst = cur == 1 ? video : audio;
			size_t n = ll - 10;
			if (n >= cap) n = cap - 1;
			memcpy(dst, p + 10, n);
			dst[n] = 0;
		}
		p = eol ? eol + 1 : NULL;
	}
}

static void take_session(session *s, const char *head) {
	char v[512];
	if (!header_value(head, "Session", 0, v, sizeof v)) return;
	char *semi = strchr(v, ';');
	if (semi) {
		char *t = strcasestr(semi, "timeout=");
		if (t) {
			int to = atoi(t + 8);
			if (to > 0) s->timeout_s = to;
		}
		*semi = 0;
	}
	snprintf(s->session_id, sizeof s->session_id, "%s", v);
}

static int interleaved_of(const char *head, int fallback) {
	char v[512];
	if (header_value(head, "Transport", 0, v, sizeof v)) {
		char *t = strcasestr(v, "interleaved=");
		if (t) return atoi(t + 12);
	}
	return fallback;
}

/* a copy of the last reply's header block or body */
static char *reply_copy(session *s, int body) {
	pthread_mutex_lock(&s->mu);
	const char *src = body ? s->reply_body : s->reply_head;
	char *r = strdup(src ? src : "");
	pthread_mutex_unlock(&s->mu);
	return r;
}

/* RTSP exchange up to PLAY; 0 = streaming, else the error code */
static int rtsp_start(JNIEnv *env, session *s) {
	char header[1024], path[1024];
	j_getstr(env, s, IOPIN_RTSPHEADER, header, sizeof header);
	j_getstr(env, s, IOPIN_RTSPURL, path, sizeof path);
	j_getstr(env, s, IOPIN_RTSPUA, s->ua, sizeof s->ua);
	j_getstr(env, s, IOPIN_RTSPUSER, s->user, sizeof s->user);
	j_getstr(env, s, IOPIN_RTSPPASSWORD, s->pass, sizeof s->pass);
	snprintf(s->url, sizeof s->url, "%s%s", header, path);

	int st = transact(env, s, "OPTIONS", s->url, NULL, 1);
	if (st != 200) return status_error(st);

	st = transact(env, s, "DESCRIBE", s->url, "Accept: application/sdp\r\n", 1);
	if (st != 200) return status_error(st);

	char *head = reply_copy(s, 0), *sdp = reply_copy(s, 1);
	char base[2048], vctl[1024], actl[1024];
	int has_v, has_a;
	if (!header_value(head, "Content-Base", 0, base, sizeof base)
			&& !header_value(head, "Content-Location", 0, base, sizeof base))
		snprintf(base, sizeof base, "%s", s->url);
	parse_sdp(sdp, vctl, actl, sizeof vctl, &has_v, &has_a);
	free(head);
	free(sdp);
	if (!has_v) return ERR_NO_STREAM;

	char uri[2048];
	resolve(base, vctl, uri, sizeof uri);
	st = transact(env, s, "SETUP", uri, "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n", 1);
	if (st != 200) return status_error(st);
	head = reply_copy(s, 0);
	take_session(s, head);
	s->video_ch = interleaved_of(head, 0);
	free(head);

	if (s->audio_enabled && has_a) {
		resolve(base, actl, uri, sizeof uri);
		st = transact(env, s, "SETUP", uri, "Transport: RTP/AVP/TCP;unicast;interleaved=2-3\r\n", 1);
		if (st < -1) return status_error(st);
		if (st == 200) { /* without audio the video still plays */
			head = reply_copy(s, 0);
			if (!s->session_id[0]) take_session(s, head);
			s->audio_ch = interleaved_of(head, 2);
			free(head);
		}
	}

	st = transact(env, s, "PLAY", s->url, "Range: npt=0.000-\r\n", 1);
	if (st != 200) return status_error(st);
	return 0;
}

static void *receiver_main(void *arg) {
	session *s = (session *)arg;
	JavaVM *vm = s->vm; /* s may be freed by the unref below */
	JNIEnv *env;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL) != JNI_OK) return NULL;
	j_invoke(env, s, METHOD_RECEIVER);
	pthread_mutex_lock(&s->mu);
	s->stream_ended = 1;
	pthread_cond_broadcast(&s->cv);
	pthread_mutex_unlock(&s->mu);
	unref(env, s);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static void *session_main(void *arg) {
	session *s = (session *)arg;
	JavaVM *vm = s->vm;
	JNIEnv *env;
	int err = 0;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL) != JNI_OK) return NULL;

	j_set(env, s, NOTIFY_STATE, ST_CONNECTING);
	j_invoke(env, s, METHOD_CONNECTIO);
	int stat = j_get(env, s, IOPIN_STAT);
	pthread_mutex_lock(&s->mu);
	int stopping = s->stop_req;
	pthread_mutex_unlock(&s->mu);

	if (stopping) {
		err = ERR_LOCAL_STOP;
	} else if (stat != 1) {
		err = stat == -1 ? ERR_CONNECT_TIMEOUT : (stat >= 400 && stat < 600) ? stat : ERR_CONNECT_OTH;
	} else {
		pthread_t rt;
		pthread_attr_t at;
		pthread_attr_init(&at);
		pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
		pthread_mutex_lock(&g_lock);
		s->refs++;
		pthread_mutex_unlock(&g_lock);
		if (pthread_create(&rt, &at, receiver_main, s) != 0) unref(env, s);
		pthread_attr_destroy(&at);

		j_set(env, s, NOTIFY_STATE, ST_STARTING);
		err = rtsp_start(env, s);
		if (err == 0) {
			j_set(env, s, NOTIFY_STATE, ST_STREAMING);
			int every = s->timeout_s - 10;
			if (every < 5) every = 5;
			for (;;) {
				struct timespec ts;
				deadline_in(&ts, every * 1000L);
				pthread_mutex_lock(&s->mu);
				int rc = 0;
				while (!s->stop_req && !s->stream_ended && rc != ETIMEDOUT)
					rc = pthread_cond_timedwait(&s->cv, &s->mu, &ts);
				int stop = s->stop_req, ended = s->stream_ended;
				pthread_mutex_unlock(&s->mu);
				if (stop) { err = ERR_LOCAL_STOP; break; }
				if (ended) { err = ERR_REMOTE_STOP; break; }
				transact(env, s, "OPTIONS", s->url, NULL, 0); /* keep-alive */
			}
		}
		if (err == ERR_LOCAL_STOP) {
			j_set(env, s, NOTIFY_STATE, ST_DISCONNECTING);
			if (s->session_id[0]) {
				pthread_mutex_lock(&s->mu);
				int ended = s->stream_ended;
				pthread_mutex_unlock(&s->mu);
				if (!ended) transact(env, s, "TEARDOWN", s->url, NULL, 0);
			}
		}
	}
	j_set(env, s, NOTIFY_ERROR, err);
	j_invoke(env, s, METHOD_DISCONNECTIO);
	j_set(env, s, NOTIFY_STATE, ST_DISCONNECTED);

	pthread_mutex_lock(&s->mu);
	s->finished = 1;
	pthread_cond_broadcast(&s->cv);
	pthread_mutex_unlock(&s->mu);
	unref(env, s);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

/* ----------------------------------------------------------------- natives ---- */

#define F(name) Java_com_zennolor_psn_android_securitycamera_sdk_core_livestream_SVRtspSession_##name

JNIEXPORT jlong JNICALL F(rtspSessionInit)(JNIEnv *env, jobject self, jboolean audio) {
	session *s = calloc(1, sizeof *s);
	if (s == NULL) return 0;
	jclass cls = (*env)->GetObjectClass(env, self);
	s->m_set = (*env)->GetMethodID(env, cls, "rtspSessionSetProp", "(II)V");
	s->m_get = (*env)->GetMethodID(env, cls, "rtspSessionGetProp", "(I)I");
	s->m_getstr = (*env)->GetMethodID(env, cls, "rtspSessionGetPropStr", "(I)Ljava/lang/String;");
	s->m_invoke = (*env)->GetMethodID(env, cls, "rtspSessionInvoke", "(I)V");
	s->m_invoke_data = (*env)->GetMethodID(env, cls, "rtspSessionInvokeWithData", "(I[B)V");
	if (!s->m_set || !s->m_get || !s->m_getstr || !s->m_invoke || !s->m_invoke_data) {
		free(s);
		return 0; /* NoSuchMethodError is pending */
	}
	(*env)->GetJavaVM(env, &s->vm);
	s->self = (*env)->NewGlobalRef(env, self);
	s->audio_enabled = audio ? 1 : 0;
	s->video_ch = 0;
	s->audio_ch = -1;
	s->timeout_s = 60;
	s->refs = 1;
	pthread_mutex_init(&s->mu, NULL);
	pthread_cond_init(&s->cv, NULL);
	pthread_mutex_lock(&g_lock);
	s->next = g_live;
	g_live = s;
	pthread_mutex_unlock(&g_lock);
	return (jlong)(intptr_t)s;
}

JNIEXPORT void JNICALL F(rtspSessionStart)(JNIEnv *env, jobject self, jlong h) {
	session *s = acquire(h);
	if (s == NULL) return;
	pthread_mutex_lock(&s->mu);
	int go = !s->started && !s->destroyed && !s->stop_req;
	s->started = 1;
	pthread_mutex_unlock(&s->mu);
	if (go) {
		pthread_t t;
		pthread_attr_t at;
		pthread_attr_init(&at);
		pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
		pthread_mutex_lock(&g_lock);
		s->refs++;
		pthread_mutex_unlock(&g_lock);
		if (pthread_create(&t, &at, session_main, s) != 0) {
			unref(env, s);
			pthread_mutex_lock(&s->mu);
			s->finished = 1;
			pthread_mutex_unlock(&s->mu);
		}
		pthread_attr_destroy(&at);
	}
	unref(env, s);
}

static int wait_finished(session *s, long ms) {
	struct timespec ts;
	deadline_in(&ts, ms);
	pthread_mutex_lock(&s->mu);
	int rc = 0;
	while (!s->finished && rc != ETIMEDOUT) rc = pthread_cond_timedwait(&s->cv, &s->mu, &ts);
	int f = s->finished;
	pthread_mutex_unlock(&s->mu);
	return f;
}

static void stop_session(JNIEnv *env, session *s) {
	pthread_mutex_lock(&s->mu);
	int running = s->started && !s->finished;
	s->stop_req = 1;
	pthread_cond_broadcast(&s->cv);
	pthread_mutex_unlock(&s->mu);
	if (!running) return;
	if (!wait_finished(s, STOP_WAIT_MS)) {
		/* still blocked in the I/O pin (connecting or sending): close it from here */
		j_invoke(env, s, METHOD_DISCONNECTIO);
		wait_finished(s, STOP_WAIT_MS);
	}
}

JNIEXPORT void JNICALL F(rtspSessionStop)(JNIEnv *env, jobject self, jlong h) {
	session *s = acquire(h);
	if (s == NULL) return;
	stop_session(env, s);
	unref(env, s);
}

JNIEXPORT void JNICALL F(rtspSessionDestroy)(JNIEnv *env, jobject self, jlong h) {
	session *s = acquire(h);
	if (s == NULL) return;
	stop_session(env, s);
	pthread_mutex_lock(&s->mu);
	int first = !s->destroyed;
	s->destroyed = 1;
	pthread_mutex_unlock(&s->mu);
	if (first) unref(env, s); /* the reference of rtspSessionInit */
	unref(env, s);
}

/* one complete text message (header block + body) from the peer */
static void take_message(session *s, const uint8_t *msg, size_t head_len, size_t body_len) {
	if (head_len < 12 || memcmp(msg, "RTSP/", 5) != 0) return; /* a request from the server: ignored */
	char *head = malloc(head_len + 1), *body = malloc(body_len + 1);
	if (!head || !body) { free(head); free(body); return; }
	memcpy(head, msg, head_len);
	head[head_len] = 0;
	memcpy(body, msg + head_len, body_len);
	body[body_len] = 0;
	const char *sp = strchr(head, ' ');
	int status = sp ? atoi(sp + 1) : 0;
	char cs[32];
	int cseq = header_value(head, "CSeq", 0, cs, sizeof cs) ? atoi(cs) : -1;
	pthread_mutex_lock(&s->mu);
	if (cseq == s->want_cseq || cseq == -1) {
		free(s->reply_head);
		free(s->reply_body);
		s->reply_head = head;
		s->reply_body = body;
		s->reply_status = status;
		s->have_reply = 1;
		head = body = NULL;
		pthread_cond_broadcast(&s->cv);
	}
	pthread_mutex_unlock(&s->mu);
	free(head);
	free(body);
}

static size_t find_head_end(const uint8_t *p, size_t n) {
	for (size_t i = 0; i + 1 < n; i++) {
		if (p[i] == '\n' && p[i + 1] == '\n') return i + 2;
		if (i + 3 < n && p[i] == '\r' && p[i + 1] == '\n' && p[i + 2] == '\r' && p[i + 3] == '\n') return i + 4;
	}
	return 0;
}

JNIEXPORT void JNICALL F(rtspSessionInputData)(JNIEnv *env, jobject self, jlong h, jbyteArray data) {
	if (data == NULL) return;
	session *s = acquire(h);
	if (s == NULL) return;
	jsize n = (*env)->GetArrayLength(env, data);
	if (s->in_len + (size_t)n > s->in_cap) {
		size_t cap = (s->in_len + (size_t)n) * 2 + 4096;
		uint8_t *p = realloc(s->in, cap);
		if (p == NULL) { unref(env, s); return; }
		s->in = p;
		s->in_cap = cap;
	}
	(*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)(s->in + s->in_len));
	s->in_len += (size_t)n;

	size_t pos = 0;
	while (pos < s->in_len) {
		uint8_t *p = s->in + pos;
		size_t left = s->in_len - pos;
		if (p[0] == '$') {
			if (left < 4) break;
			size_t plen = ((size_t)p[2] << 8) | p[3];
			if (left < 4 + plen) break;
			int ch = p[1];
			if (plen >= 12) {
				if (ch == s->video_ch) j_invoke_data(env, s, METHOD_INPUTRTP, p + 4, plen);
				else if (ch == s->audio_ch) j_invoke_data(env, s, METHOD_INPUTRTP_AUDIO, p + 4, plen);
			}
			pos += 4 + plen;
		} else if (isupper(p[0])) {
			size_t hl = find_head_end(p, left);
			if (hl == 0) {
				if (left > MAX_TEXT) pos = s->in_len; /* no header end in sight: drop it */
				break;
			}
			char cl[32], *hdr = malloc(hl + 1);
			size_t blen = 0;
			if (hdr) {
				memcpy(hdr, p, hl);
				hdr[hl] = 0;
				if (header_value(hdr, "Content-Length", 0, cl, sizeof cl)) blen = (size_t)strtoul(cl, NULL, 10);
				free(hdr);
			}
			if (left < hl + blen) break;
			take_message(s, p, hl, blen);
			pos += hl + blen;
		} else {
			pos++; /* stray byte (CR/LF between messages): skip */
		}
	}
	if (pos > 0) {
		memmove(s->in, s->in + pos, s->in_len - pos);
		s->in_len -= pos;
	}
	unref(env, s);
}
