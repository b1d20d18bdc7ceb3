// Stand-in plumbing: the HTTP Digest (MD5, qop=auth) and Basic authentication that the network
// camera and recorder stand-ins ask for, as the SDK's SVAuthHelper answers it.
package com.zennolor.psn.stubs.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StubAuth {

    public enum Mode { DIGEST, BASIC, BOTH, NONE }

    private final String realm;
    private final Mode mode;
    private volatile String user;
    private volatile String password;
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public StubAuth(String realm, String user, String password, Mode mode) {
        this.realm = realm;
        this.user = user;
        this.password = password;
        this.mode = mode;
    }

    public void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /** True when the request carries valid credentials (or auth is off). */
    public boolean check(StubHttpServer.Request req) {
        return check(req, req.method);
    }

    /**
     * Checks the Authorization header; method is the one the digest was computed with (the SDK's
     * SD RTSP writer hashes "POST" for a tunnel request). The digest uri is hashed exactly as the
     * header carries it (path+query, full URL or bare path, depending on the SDK caller), and it
     * must name the requested path.
     */
    public boolean check(StubHttpServer.Request req, String method) {
        if (mode == Mode.NONE) {
            return true;
        }
        String h = req.header("Authorization");
        if (h == null) {
            return false;
        }
        if (h.regionMatches(true, 0, "Basic ", 0, 6) && mode != Mode.DIGEST) {
            String want = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            return want.equals(h.substring(6).trim());
        }
        if (h.regionMatches(true, 0, "Digest ", 0, 7) && mode != Mode.BASIC) {
            Map<String, String> p = parseParams(h.substring(7));
            String nonce = p.get("nonce");
            String uri = p.get("uri");
            if (!user.equals(p.get("username")) || !realm.equals(p.get("realm")) || nonce == null
                    || !nonces.contains(nonce) || uri == null || !samePath(uri, req.path)) {
                return false;
            }
            String ha1 = md5(user + ":" + realm + ":" + password);
            String ha2 = md5(method + ":" + uri);
            String qop = p.get("qop");
            String want;
            if (qop != null) {
                want = md5(ha1 + ":" + nonce + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + qop + ":" + ha2);
            } else {
                want = md5(ha1 + ":" + nonce + ":" + ha2);
            }
            return want.equals(p.get("response"));
        }
        return false;
    }

    /** The WWW-Authenticate header lines for a 401 (a fresh nonce each time). */
    public String[] challengeHeaders() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String nonce = StubHttpServer.hex(b);
        nonces.add(nonce);
        String digest = "WWW-Authenticate: Digest realm=\"" + realm + "\", nonce=\"" + nonce
                + "\", algorithm=MD5, qop=\"auth\"";
        String basic = "WWW-Authenticate: Basic realm=\"" + realm + "\"";
        switch (mode) {
            case DIGEST: return new String[] {digest};
            case BASIC: return new String[] {basic};
            default: return new String[] {digest, basic};
        }
    }

    /** Sends 401 with the challenge. */
    public void challenge(StubHttpServer.Response res) throws java.io.IOException {
        String[] ch = challengeHeaders();
        res.send(401, "text/html", "<html><head><title>401 Unauthorized</title></head></html>\n", ch);
    }

    /** Path part of a digest uri: strips scheme://authority and the query. */
    static boolean samePath(String uri, String path) {
        String u = uri;
        int scheme = u.indexOf("://");
        if (scheme >= 0) {
            int slash = u.indexOf('/', scheme + 3);
            u = slash < 0 ? "/" : u.substring(slash);
        }
        int q = u.indexOf('?');
        if (q >= 0) {
            u = u.substring(0, q);
        }
        return u.equals(path);
    }

    /** key=value pairs of an auth header, values unquoted. */
    public static Map<String, String> parseParams(String s) {
        Map<String, String> m = new HashMap<String, String>();
        int i = 0;
        int n = s.length();
        while (i < n) {
            while (i < n && (s.charAt(i) == ' ' || s.charAt(i) == ',')) {
                i++;
            }
            int eq = s.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = s.substring(i, eq).trim();
            i = eq + 1;
            String val;
            if (i < n && s.charAt(i) == '"') {
                int end = s.indexOf('"', i + 1);
                if (end < 0) {
                    end = n;
                }
                val = s.substring(i + 1, end);
                i = end + 1;
            } else {
                int end = s.indexOf(',', i);
                if (end < 0) {
                    end = n;
                }
                val = s.substring(i, end).trim();
                i = end;
            }
            m.put(key, val);
        }
        return m;
    }

    public static String md5(String s) {
        try {
            return StubHttpServer.hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
