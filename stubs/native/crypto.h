/*
 * Stand-in helper (no maker's code): small, plain C implementations of AES (FIPS-197), SHA-256
 * (FIPS 180-4), MD5 (RFC 1321) and Base64 (RFC 4648), shared by the stand-ins for the maker's
 * native libraries (libmm, libalps_crypto, libalps_dispersion, libipvsdk, libzepro_onvif).
 * Header-only: every library includes it, so each .so stands alone without libcrypto.
 */
#ifndef STUB_CRYPTO_H
#define STUB_CRYPTO_H

#pragma GCC diagnostic ignored "-Wunused-function"

#include <stdint.h>
#include <stddef.h>
#include <string.h>

/* ---------------------------------------------------------------- AES ---- */

#define AES_BLOCK 16
#define AES_MAX_ROUNDS 14

typedef struct {
	uint32_t ek[4 * (AES_MAX_ROUNDS + 1)]; /* encryption round keys, big-endian words */
	uint32_t dk[4 * (AES_MAX_ROUNDS + 1)]; /* the same round keys in reverse round order */
	int rounds;                            /* 10, 12 or 14; 0 = no key set */
} aes_ctx;

static const uint8_t aes_sbox[256] = {
	0x63,0x7c,0x77,0x7b,0xf2,0x6b,0x6f,0xc5,0x30,0x01,0x67,0x2b,0xfe,0xd7,0xab,0x76,
	0xca,0x82,0xc9,0x7d,0xfa,0x59,0x47,0xf0,0xad,0xd4,0xa2,0xaf,0x9c,0xa4,0x72,0xc0,
	0xb7,0xfd,0x93,0x26,0x36,0x3f,0xf7,0xcc,0x34,0xa5,0xe5,0xf1,0x71,0xd8,0x31,0x15,
	0x04,0xc7,0x23,0xc3,0x18,0x96,0x05,0x9a,0x07,0x12,0x80,0xe2,0xeb,0x27,0xb2,0x75,
	0x09,0x83,0x2c,0x1a,0x1b,0x6e,0x5a,0xa0,0x52,0x3b,0xd6,0xb3,0x29,0xe3,0x2f,0x84,
	0x53,0xd1,0x00,0xed,0x20,0xfc,0xb1,0x5b,0x6a,0xcb,0xbe,0x39,0x4a,0x4c,0x58,0xcf,
	0xd0,0xef,0xaa,0xfb,0x43,0x4d,0x33,0x85,0x45,0xf9,0x02,0x7f,0x50,0x3c,0x9f,0xa8,
	0x51,0xa3,0x40,0x8f,0x92,0x9d,0x38,0xf5,0xbc,0xb6,0xda,0x21,0x10,0xff,0xf3,0xd2,
	0xcd,0x0c,0x13,0xec,0x5f,0x97,0x44,0x17,0xc4,0xa7,0x7e,0x3d,0x64,0x5d,0x19,0x73,
	0x60,0x81,0x4f,0xdc,0x22,0x2a,0x90,0x88,0x46,0xee,0xb8,0x14,0xde,0x5e,0x0b,0xdb,
	0xe0,0x32,0x3a,0x0a,0x49,0x06,0x24,0x5c,0xc2,0xd3,0xac,0x62,0x91,0x95,0xe4,0x79,
	0xe7,0xc8,0x37,0x6d,0x8d,0xd5,0x4e,0xa9,0x6c,0x56,0xf4,0xea,0x65,0x7a,0xae,0x08,
	0xba,0x78,0x25,0x2e,0x1c,0xa6,0xb4,0xc6,0xe8,0xdd,0x74,0x1f,0x4b,0xbd,0x8b,0x8a,
	0x70,0x3e,0xb5,0x66,0x48,0x03,0xf6,0x0e,0x61,0x35,0x57,0xb9,0x86,0xc1,0x1d,0x9e,
	0xe1,0xf8,0x98,0x11,0x69,0xd9,0x8e,0x94,0x9b,0x1e,0x87,0xe9,0xce,0x55,0x28,0xdf,
	0x8c,0xa1,0x89,0x0d,0xbf,0xe6,0x42,0x68,0x41,0x99,0x2d,0x0f,0xb0,0x54,0xbb,0x16
};

static uint8_t aes_inv_sbox_tab[256];
static int aes_inv_ready;

static void aes_init_inv(void) {
	if (aes_inv_ready) return;
	for (int i = 0; i < 256; i++) aes_inv_sbox_tab[aes_sbox[i]] = (uint8_t)i;
	aes_inv_ready = 1;
}

static uint8_t aes_xt(uint8_t x) { return (uint8_t)((x << 1) ^ ((x & 0x80) ? 0x1b : 0)); }

static uint8_t aes_mul(uint8_t a, uint8_t b) {
	uint8_t r = 0;
	while (b) {
		if (b & 1) r ^= a;
		a = aes_xt(a);
		b >>= 1;
	}
	return r;
}

/* key_bits: 128, 192 or 256. Returns 0 on success, -1 on a bad length. */
static int aes_set_key(aes_ctx *c, const uint8_t *key, int key_bits) {
	int nk, nr, total;
	uint32_t rcon = 0x01;
	aes_init_inv();
	switch (key_bits) {
	case 128: nk = 4; nr = 10; break;
	case 192: nk = 6; nr = 12; break;
	case 256: nk = 8; nr = 14; break;
	default: return -1;
	}
	total = 4 * (nr + 1);
	for (int i = 0; i < nk; i++)
		c->ek[i] = ((uint32_t)key[4*i] << 24) | ((uint32_t)key[4*i+1] << 16) | ((uint32_t)key[4*i+2] << 8) | key[4*i+3];
	for (int i = nk; i < total; i++) {
		uint32_t t = c->ek[i - 1];
		if (i % nk == 0) {
			t = (t << 8) | (t >> 24);
			t = ((uint32_t)aes_sbox[t >> 24] << 24) | ((uint32_t)aes_sbox[(t >> 16) & 0xff] << 16)
				| ((uint32_t)aes_sbox[(t >> 8) & 0xff] << 8) | aes_sbox[t & 0xff];
			t ^= rcon << 24;
			rcon = aes_xt((uint8_t)rcon);
		} else if (nk > 6 && i % nk == 4) {
			t = ((uint32_t)aes_sbox[t >> 24] << 24) | ((uint32_t)aes_sbox[(t >> 16) & 0xff] << 16)
				| ((uint32_t)aes_sbox[(t >> 8) & 0xff] << 8) | aes_sbox[t & 0xff];
		}
		c->ek[i] = c->ek[i - nk] ^ t;
	}
	for (int r = 0; r <= nr; r++)
		for (int j = 0; j < 4; j++)
			c->dk[4 * r + j] = c->ek[4 * (nr - r) + j];
	c->rounds = nr;
	return 0;
}

static void aes_add_rk(uint8_t s[16], const uint32_t *rk) {
	for (int j = 0; j < 4; j++) {
		s[4*j] ^= (uint8_t)(rk[j] >> 24);
		s[4*j+1] ^= (uint8_t)(rk[j] >> 16);
		s[4*j+2] ^= (uint8_t)(rk[j] >> 8);
		s[4*j+3] ^= (uint8_t)rk[j];
	}
}

/* state layout: s[4*col + row], as the bytes come in (FIPS-197 input order) */
static void aes_encrypt_block(const aes_ctx *c, const uint8_t in[16], uint8_t out[16]) {
	uint8_t s[16], t[16];
	memcpy(s, in, 16);
	aes_add_rk(s, c->ek);
	for (int r = 1; r <= c->rounds; r++) {
		for (int i = 0; i < 16; i++) s[i] = aes_sbox[s[i]];
		/* ShiftRows: row r shifted left by r */
		for (int col = 0; col < 4; col++)
			for (int row = 0; row < 4; row++)
				t[4*col + row] = s[4*((col + row) & 3) + row];
		if (r != c->rounds) {
			for (int col = 0; col < 4; col++) {
				uint8_t *a = &t[4*col];
				uint8_t a0 = a[0], a1 = a[1], a2 = a[2], a3 = a[3];
				uint8_t all = a0 ^ a1 ^ a2 ^ a3;
				a[0] ^= all ^ aes_xt(a0 ^ a1);
				a[1] ^= all ^ aes_xt(a1 ^ a2);
				a[2] ^= all ^ aes_xt(a2 ^ a3);
				a[3] ^= all ^ aes_xt(a3 ^ a0);
			}
		}
		memcpy(s, t, 16);
		aes_add_rk(s, c->ek + 4 * r);
	}
	memcpy(out, s, 16);
}

static void aes_decrypt_block(const aes_ctx *c, const uint8_t in[16], uint8_t out[16]) {
	uint8_t s[16], t[16];
	int nr = c->rounds;
	memcpy(s, in, 16);
	aes_add_rk(s, c->ek + 4 * nr);
	for (int r = nr - 1; r >= 0; r--) {
		/* InvShiftRows: row r shifted right by r */
		for (int col = 0; col < 4; col++)
			for (int row = 0; row < 4; row++)
				t[4*((col + row) & 3) + row] = s[4*col + row];
		for (int i = 0; i < 16; i++) t[i] = aes_inv_sbox_tab[t[i]];
		aes_add_rk(t, c->ek + 4 * r);
		if (r != 0) {
			for (int col = 0; col < 4; col++) {
				uint8_t *a = &t[4*col];
				uint8_t a0 = a[0], a1 = a[1], a2 = a[2], a3 = a[3];
				a[0] = aes_mul(a0,14) ^ aes_mul(a1,11) ^ aes_mul(a2,13) ^ aes_mul(a3,9);
				a[1] = aes_mul(a0,9) ^ aes_mul(a1,14) ^ aes_mul(a2,11) ^ aes_mul(a3,13);
				a[2] = aes_mul(a0,13) ^ aes_mul(a1,9) ^ aes_mul(a2,14) ^ aes_mul(a3,11);
				a[3] = aes_mul(a0,11) ^ aes_mul(a1,13) ^ aes_mul(a2,9) ^ aes_mul(a3,14);
			}
		}
		memcpy(s, t, 16);
	}
	memcpy(out, s, 16);
}

/* CBC over whole blocks; len must be a multiple of 16. iv is updated (chaining continues). */
static void aes_cbc_encrypt(const aes_ctx *c, uint8_t iv[16], const uint8_t *in, uint8_t *out, size_t len) {
	uint8_t b[16];
	for (size_t off = 0; off + 16 <= len; off += 16) {
		for (int i = 0; i < 16; i++) b[i] = in[off + i] ^ iv[i];
		aes_encrypt_block(c, b, out + off);
		memcpy(iv, out + off, 16);
	}
}

static void aes_cbc_decrypt(const aes_ctx *c, uint8_t iv[16], const uint8_t *in, uint8_t *out, size_t len) {
	uint8_t b[16], next[16];
	for (size_t off = 0; off + 16 <= len; off += 16) {
		memcpy(next, in + off, 16);
		aes_decrypt_block(c, next, b);
		for (int i = 0; i < 16; i++) out[off + i] = b[i] ^ iv[i];
		memcpy(iv, next, 16);
	}
}

/* ------------------------------------------------------------ SHA-256 ---- */

typedef struct { uint32_t h[8]; uint64_t n; uint8_t buf[64]; size_t used; } sha256_ctx;

static const uint32_t sha256_k[64] = {
	0x428a2f98,0x71374491,0xb5c0fbcf,0xe9b5dba5,0x3956c25b,0x59f111f1,0x923f82a4,0xab1c5ed5,
	0xd807aa98,0x12835b01,0x243185be,0x550c7dc3,0x72be5d74,0x80deb1fe,0x9bdc06a7,0xc19bf174,
	0xe49b69c1,0xefbe4786,0x0fc19dc6,0x240ca1cc,0x2de92c6f,0x4a7484aa,0x5cb0a9dc,0x76f988da,
	0x983e5152,0xa831c66d,0xb00327c8,0xbf597fc7,0xc6e00bf3,0xd5a79147,0x06ca6351,0x14292967,
	0x27b70a85,0x2e1b2138,0x4d2c6dfc,0x53380d13,0x650a7354,0x766a0abb,0x81c2c92e,0x92722c85,
	0xa2bfe8a1,0xa81a664b,0xc24b8b70,0xc76c51a3,0xd192e819,0xd6990624,0xf40e3585,0x106aa070,
	0x19a4c116,0x1e376c08,0x2748774c,0x34b0bcb5,0x391c0cb3,0x4ed8aa4a,0x5b9cca4f,0x682e6ff3,
	0x748f82ee,0x78a5636f,0x84c87814,0x8cc70208,0x90befffa,0xa4506ceb,0xbef9a3f7,0xc67178f2
};

#define SHA_ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const uint8_t *p) {
	uint32_t w[64], a, b, d, e, f, g, h, cc;
	for (int i = 0; i < 16; i++)
		w[i] = ((uint32_t)p[4*i] << 24) | ((uint32_t)p[4*i+1] << 16) | ((uint32_t)p[4*i+2] << 8) | p[4*i+3];
	for (int i = 16; i < 64; i++) {
		uint32_t s0 = SHA_ROR(w[i-15], 7) ^ SHA_ROR(w[i-15], 18) ^ (w[i-15] >> 3);
		uint32_t s1 = SHA_ROR(w[i-2], 17) ^ SHA_ROR(w[i-2], 19) ^ (w[i-2] >> 10);
		w[i] = w[i-16] + s0 + w[i-7] + s1;
	}
	a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
	for (int i = 0; i < 64; i++) {
		uint32_t t1 = h + (SHA_ROR(e, 6) ^ SHA_ROR(e, 11) ^ SHA_ROR(e, 25)) + ((e & f) ^ (~e & g)) + sha256_k[i] + w[i];
		uint32_t t2 = (SHA_ROR(a, 2) ^ SHA_ROR(a, 13) ^ SHA_ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
		h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
	}
	c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c) {
	static const uint32_t iv[8] = {0x6a09e667,0xbb67ae85,0x3c6ef372,0xa54ff53a,0x510e527f,0x9b05688c,0x1f83d9ab,0x5be0cd19};
	memcpy(c->h, iv, sizeof iv);
	c->n = 0;
	c->used = 0;
}

static void sha256_update(sha256_ctx *c, const void *data, size_t len) {
	const uint8_t *p = (const uint8_t *)data;
	c->n += len;
	while (len > 0) {
		size_t k = 64 - c->used;
		if (k > len) k = len;
		memcpy(c->buf + c->used, p, k);
		c->used += k; p += k; len -= k;
		if (c->used == 64) { sha256_block(c, c->buf); c->used = 0; }
	}
}

static void sha256_final(sha256_ctx *c, uint8_t out[32]) {
	uint64_t bits = c->n * 8;
	uint8_t pad = 0x80, zero = 0, lenb[8];
	sha256_update(c, &pad, 1);
	while (c->used != 56) sha256_update(c, &zero, 1);
	for (int i = 0; i < 8; i++) lenb[i] = (uint8_t)(bits >> (56 - 8 * i));
	sha256_update(c, lenb, 8);
	for (int i = 0; i < 8; i++) {
		out[4*i] = (uint8_t)(c->h[i] >> 24); out[4*i+1] = (uint8_t)(c->h[i] >> 16);
		out[4*i+2] = (uint8_t)(c->h[i] >> 8); out[4*i+3] = (uint8_t)c->h[i];
	}
}

/* ---------------------------------------------------------------- MD5 ---- */

typedef struct { uint32_t h[4]; uint64_t n; uint8_t buf[64]; size_t used; } md5_ctx;

static void md5_block(md5_ctx *c, const uint8_t *p) {
	static const uint32_t K[64] = {
		0xd76aa478,0xe8c7b756,0x242070db,0xc1bdceee,0xf57c0faf,0x4787c62a,0xa8304613,0xfd469501,
		0x698098d8,0x8b44f7af,0xffff5bb1,0x895cd7be,0x6b901122,0xfd987193,0xa679438e,0x49b40821,
		0xf61e2562,0xc040b340,0x265e5a51,0xe9b6c7aa,0xd62f105d,0x02441453,0xd8a1e681,0xe7d3fbc8,
		0x21e1cde6,0xc33707d6,0xf4d50d87,0x455a14ed,0xa9e3e905,0xfcefa3f8,0x676f02d9,0x8d2a4c8a,
		0xfffa3942,0x8771f681,0x6d9d6122,0xfde5380c,0xa4beea44,0x4bdecfa9,0xf6bb4b60,0xbebfbc70,
		0x289b7ec6,0xeaa127fa,0xd4ef3085,0x04881d05,0xd9d4d039,0xe6db99e5,0x1fa27cf8,0xc4ac5665,
		0xf4292244,0x432aff97,0xab9423a7,0xfc93a039,0x655b59c3,0x8f0ccc92,0xffeff47d,0x85845dd1,
		0x6fa87e4f,0xfe2ce6e0,0xa3014314,0x4e0811a1,0xf7537e82,0xbd3af235,0x2ad7d2bb,0xeb86d391 };
	static const int R[64] = {7,12,17,22,7,12,17,22,7,12,17,22,7,12,17,22,5,9,14,20,5,9,14,20,5,9,14,20,5,9,14,20,
		4,11,16,23,4,11,16,23,4,11,16,23,4,11,16,23,6,10,15,21,6,10,15,21,6,10,15,21,6,10,15,21};
	uint32_t m[16], a = c->h[0], b = c->h[1], cc = c->h[2], d = c->h[3];
	for (int i = 0; i < 16; i++)
		m[i] = (uint32_t)p[4*i] | ((uint32_t)p[4*i+1] << 8) | ((uint32_t)p[4*i+2] << 16) | ((uint32_t)p[4*i+3] << 24);
	for (int i = 0; i < 64; i++) {
		uint32_t f; int g;
		if (i < 16) { f = (b & cc) | (~b & d); g = i; }
		else if (i < 32) { f = (d & b) | (~d & cc); g = (5 * i + 1) & 15; }
		else if (i < 48) { f = b ^ cc ^ d; g = (3 * i + 5) & 15; }
		else { f = cc ^ (b | ~d); g = (7 * i) & 15; }
		f = f + a + K[i] + m[g];
		a = d; d = cc; cc = b;
		b = b + ((f << R[i]) | (f >> (32 - R[i])));
	}
	c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
}

static void md5_init(md5_ctx *c) {
	c->h[0] = 0x67452301; c->h[1] = 0xefcdab89; c->h[2] = 0x98badcfe; c->h[3] = 0x10325476;
	c->n = 0; c->used = 0;
}

static void md5_update(md5_ctx *c, const void *data, size_t len) {
	const uint8_t *p = (const uint8_t *)data;
	c->n += len;
	while (len > 0) {
		size_t k = 64 - c->used;
		if (k > len) k = len;
		memcpy(c->buf + c->used, p, k);
		c->used += k; p += k; len -= k;
		if (c->used == 64) { md5_block(c, c->buf); c->used = 0; }
	}
}

static void md5_final(md5_ctx *c, uint8_t out[16]) {
	uint64_t bits = c->n * 8;
	uint8_t pad = 0x80, zero = 0, lenb[8];
	md5_update(c, &pad, 1);
	while (c->used != 56) md5_update(c, &zero, 1);
	for (int i = 0; i < 8; i++) lenb[i] = (uint8_t)(bits >> (8 * i));
	md5_update(c, lenb, 8);
	for (int i = 0; i < 4; i++) {
		out[4*i] = (uint8_t)c->h[i]; out[4*i+1] = (uint8_t)(c->h[i] >> 8);
		out[4*i+2] = (uint8_t)(c->h[i] >> 16); out[4*i+3] = (uint8_t)(c->h[i] >> 24);
	}
}

static void hex_lower(const uint8_t *in, size_t n, char *out) {
	static const char hx[] = "0123456789abcdef";
	for (size_t i = 0; i < n; i++) { out[2*i] = hx[in[i] >> 4]; out[2*i+1] = hx[in[i] & 15]; }
	out[2*n] = 0;
}

/* ------------------------------------------------------------- Base64 ---- */

/* out needs 4*((n+2)/3)+1 bytes */
static void base64_encode(const uint8_t *in, size_t n, char *out) {
	static const char t[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	size_t o = 0;
	for (size_t i = 0; i < n; i += 3) {
		uint32_t v = (uint32_t)in[i] << 16;
		if (i + 1 < n) v |= (uint32_t)in[i+1] << 8;
		if (i + 2 < n) v |= in[i+2];
		out[o++] = t[(v >> 18) & 63];
		out[o++] = t[(v >> 12) & 63];
		out[o++] = (i + 1 < n) ? t[(v >> 6) & 63] : '=';
		out[o++] = (i + 2 < n) ? t[v & 63] : '=';
	}
	out[o] = 0;
}

#endif
