/*
 * Turns HTTP authentication challenges into ServerAuthInfo objects, keeps the chosen one per key
 * in the SVSharedObjects singleton, and builds Basic or Digest Authorization values.
 * verifyAuthHeader calls parseAuthHeader, which scans each header with splitAuthHeader into a
 * key-value table, then stores the selected challenge with a fresh ClientAuthInfo.
 * generateAuthHeader reads the server and client parts of an SVAuthInfo to compute the value, and
 * generateCnonce derives client nonces from a counter and id also held in the singleton.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import android.util.Base64;

import com.zennolor.psn.android.securitycamera.sdk.core.model.ClientAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.model.ServerAuthInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

public class SVAuthHelper {
    private static final String AUTH_METHOD_KEY = "AuthMethod";
    private static final String AUTH_METHOD_BASIC = "Basic";
    private static final String AUTH_METHOD_DIGEST = "Digest";
    /**
     * Guards the read-increment-write of the shared cnonce counter and the one-time creation of
     * the id.
     */
    private static final Object CNONCE_LOCK = new Object();

    /**
     * Parse authorization header string to Server Authorization information.
     */
    public static ServerAuthInfo[] parseAuthHeader(String[] headers) {
        // Returns null for a null array; null entries and challenges that are neither Digest nor
        // Basic are dropped, so the result may be empty.
        if (headers == null) {
            return null;
        }

        ArrayList<ServerAuthInfo> list = new ArrayList<ServerAuthInfo>();
        for (String str : headers) {
            if (str == null) {
                continue;
            }

            Hashtable<String, String> table = splitAuthHeader(str);
            ServerAuthInfo authInfo = new ServerAuthInfo();
            if (AUTH_METHOD_DIGEST.equals(table.get(AUTH_METHOD_KEY))) {
                authInfo.setAuthMethod(SVAuthInfo.AuthMethod.Digest);
            } else if (AUTH_METHOD_BASIC.equals(table.get(AUTH_METHOD_KEY))) {
                authInfo.setAuthMethod(SVAuthInfo.AuthMethod.Basic);
            } else {
                continue;
            }

            authInfo.setRealm(table.get("realm"));

            if (authInfo.getAuthMethod() == SVAuthInfo.AuthMethod.Digest) {
                authInfo.setNonce(table.get("nonce"));
                authInfo.setOpaque(table.get("opaque"));
                // Boolean.parseBoolean gives false when stale is absent, so only a
                // case-insensitive true marks the challenge stale.
                authInfo.setStale(Boolean.parseBoolean(table.get("stale")));

                // An algorithm that is present but matches neither the MD5 nor the SHA256 name
                // leaves setAlgorithm uncalled.
                String algorithm = table.get("algorithm");
                if (SVAuthInfo.Algorithm.MD5.toString().equals(algorithm)) {
                    authInfo.setAlgorithm(SVAuthInfo.Algorithm.MD5);
                } else if (SVAuthInfo.Algorithm.SHA256.toString().equals(algorithm)) {
                    authInfo.setAlgorithm(SVAuthInfo.Algorithm.SHA256);
                } else if (algorithm == null || algorithm.isEmpty()) { // Missing algorithm defaults to MD5
                    authInfo.setAlgorithm(SVAuthInfo.Algorithm.MD5);
                }

                String qopValue = table.get("qop");
                // Tokens are compared exactly, and quoted text keeps its spaces, so in "auth,
                // auth-int" the token " auth-int" matches nothing; each matching token goes to
                // setQop in order.
                String s[] = qopValue != null ? qopValue.split(",") : new String[0];
                for (String qop : s) {
                    if (qop != null && qop.equals("auth")) {
                        authInfo.setQop(SVAuthInfo.Qop.Auth);
                    }
                    if (qop != null && qop.equals("auth-int")) {
                        authInfo.setQop(SVAuthInfo.Qop.Auth_int);
                    }
                }
            }
            list.add(authInfo);
        }
        return list.toArray(new ServerAuthInfo[list.size()]);
    }

    /**
     * Scans one character at a time: quotes toggle quoted mode and are never copied; outside
     * quotes, spaces are dropped, a comma ends a pair, a colon discards the buffer so a leading
     * header name is removed, and a buffer equal to Digest or Basic is stored under AuthMethod.
     * Digest realm="cam", nonce="ab" yields AuthMethod=Digest, realm=cam and nonce=ab.
     */
    private static Hashtable<String, String> splitAuthHeader(String str) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        StringBuilder sb = new StringBuilder();
        boolean isQuated = false;
        char[] chars = str.toCharArray();
        int index = 0;

        for (char c : chars) {
            ++index;
            if (c == '"') {
                isQuated = !isQuated;
            } else if (c == ',') {
                if (!isQuated) {
                    // Splits on the first '=' only, so a value containing '=' stays whole; a piece
                    // without '=' is discarded.
                    String[] tmps = sb.toString().split("=", 2);
                    if (tmps != null && tmps.length >= 2) {
                        if (tmps.length > 2) {
                            String tmpKey = tmps[1] + "=" + tmps[2];
                            table.put(tmps[0].trim(), tmpKey.replaceAll("\"", ""));

                        } else {
                            table.put(tmps[0].trim(), tmps[1].replaceAll("\"", ""));
                        }
                    }
                    sb.delete(0, sb.length());
                } else {
                    sb.append(c);
                }
            } else if (c == ':') { // Remove Auth: Text from header
                if (!isQuated) {
                    sb.delete(0, sb.length());
                } else {
                    sb.append(c);
                }
            } else if (sb.toString().equals("Digest") || sb.toString().equals("Basic")) {
                table.put(AUTH_METHOD_KEY, sb.toString());
                sb.delete(0, sb.length());
            } else if (c != ' ' || isQuated) {
                sb.append(c);
            }

            // The last pair has no trailing comma, so it is flushed once the final character has
            // been handled.
            if (index >= str.length()) {
                String[] tmps = sb.toString().split("=", 2);
                if (tmps != null && tmps.length >= 2) {
                    table.put(tmps[0].trim(), tmps[1].replaceAll("\"", ""));
                }
            }
        }

        return table;
    }

    /**
     * Generate Authorization Header string for digest or basic.
     */
    public static String generateAuthHeader(SVAuthInfo authInfo, String user, String password, String uri, String method) {
        StringBuilder sb = new StringBuilder();
        ServerAuthInfo server = authInfo.getServerAuthInfo();
        ClientAuthInfo client = authInfo.getClientAuthInfo();
        StringBuilder sb1 = new StringBuilder();

        try {
            // Basic encodes user:password in Base64 without line breaks; user a and password b
            // give a:b as YTpi.
            if (server.getAuthMethod() == SVAuthInfo.AuthMethod.Basic) {
                sb.append(AUTH_METHOD_BASIC + " " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP));
            } else {
                // The algorithm's toString must be a name MessageDigest knows; if not, the
                // exception comes before anything is appended and null is returned. Each digest
                // call resets md, so one instance serves both inner hashes and the response.
                MessageDigest md = MessageDigest.getInstance(server.getAlgorithm().toString());
                sb.append(AUTH_METHOD_DIGEST + " ");
                sb.append("username=\"" + user + "\"");
                sb.append(",realm=\"" + server.getRealm() + "\"");
                sb.append(",nonce=\"" + server.getNonce() + "\"");
                sb.append(",uri=\"" + uri + "\"");

                String response = "";
                String ha1, ha2;
                // With qop=auth the response is
                // H(H(user:realm:password):nonce:nc:cnonce:auth:H(method:uri)), nc written as
                // eight hex digits (1 becomes 00000001), and the same nc and cnonce are repeated
                // in the header fields.
                if (server.isQop(SVAuthInfo.Qop.Auth)) {
                    ha1 = user + ":" + server.getRealm() + ":" + password;
                    ha2 = method + ":" + uri;

                    sb1.append(encodeHex(md.digest(ha1.getBytes()))).append(':')
                            .append(server.getNonce()).append(':')
                            .append(String.format("%08x", client.getNc())).append(':')
                            .append(client.getCnoce()).append(':')
                            .append("auth").append(':')
                            .append(encodeHex(md.digest(ha2.getBytes())));
                    response = new String(encodeHex(md.digest(sb1.toString().getBytes())));

                    sb.append(",qop=auth");
                    sb.append(",algorithm=\"" + server.getAlgorithm().toString() + "\"");
                    sb.append(",cnonce=\"" + client.getCnoce() + "\"");
                    sb.append(",nc=" + String.format("%08x", client.getNc()));
                    if (server.getOpaque() != null) {
                        sb.append(",opaque=\"" + server.getOpaque() + "\"");
                    }

                } else if (server.isQop(SVAuthInfo.Qop.Auth_int)) {
                    // TODO not supported
                } else {
                    // Without qop the response is H(H(user:realm:password):nonce:H(method:uri))
                    // and no cnonce, nc, algorithm or opaque fields are sent.
                    ha1 = user + ":" + server.getRealm() + ":" + password;
                    ha2 = method + ":" + uri;

                    sb1.append(encodeHex(md.digest(ha1.getBytes()))).append(':')
                            .append(server.getNonce()).append(':')
                            .append(encodeHex(md.digest(ha2.getBytes())));
                    response = new String(encodeHex(md.digest(sb1.toString().getBytes())));
                }
                sb.append(",response=\"" + response + "\"");
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Get New Authorization header or not.
     */
    public static synchronized boolean verifyAuthHeader(String[] headers, String key, boolean isBasicPreRequired) {
        // This locks both the class and the shared auth info. It prefers Digest with MD5 or SHA-256 unless
        // Basic is required, then falls back to Basic. It returns true when the cached entry for
        // key must be dropped: the entry is missing, the method changed, the challenge is stale,
        // or the nonce changed. A selected challenge always replaces the client state. headers
        // must not be null.
        synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
            boolean isClearAuthInfo = false;
            ServerAuthInfo tmpServerAuth = null;
            ServerAuthInfo server = null;
            // If no header parses to a Basic or Digest challenge, nothing is stored and false is
            // returned, leaving the cached entry as it was.
            ServerAuthInfo[] servers = parseAuthHeader(headers);
            server = SVSharedObjects.getSingletonObject().getServerAuthInfo(key);
    
            if (!isBasicPreRequired) {
                for (ServerAuthInfo tmp : servers) {
                    if (tmp != null && tmp.getAuthMethod() == SVAuthInfo.AuthMethod.Digest
                            && (tmp.getAlgorithm() == SVAuthInfo.Algorithm.MD5 || tmp.getAlgorithm() == SVAuthInfo.Algorithm.SHA256)) {
                        tmpServerAuth = tmp;
                        break;
                    }
                }
            }
            
            if (tmpServerAuth == null) {
                for (ServerAuthInfo tmp : servers) {
                    if (tmp != null && tmp.getAuthMethod() == SVAuthInfo.AuthMethod.Basic) {
                        tmpServerAuth = tmp;
                        break;
                    }
                }
            }
    
            if (tmpServerAuth != null) {
                if (server == null || tmpServerAuth.getAuthMethod() != server.getAuthMethod() || tmpServerAuth.isStale()) {
                    isClearAuthInfo = true;
                } else if (server.getNonce() == null || !server.getNonce().equals(tmpServerAuth.getNonce())) {
                    isClearAuthInfo = true;
                }
                server = tmpServerAuth;
                SVSharedObjects.getSingletonObject().setSeverAuthInfo(key, server);
                SVSharedObjects.getSingletonObject().setClientAuthInfo(key, new ClientAuthInfo());
            }
            return isClearAuthInfo;
        }
    }

    /**
     * Generate new cnonce.
     */
    public static String generateCnonce() {
        // The cnonce is SHA-256 over count:timestamp:id as 64 hex characters, or null if SHA-256
        // is unavailable.
        int count;
        String id;
        String ret = null;
        synchronized (CNONCE_LOCK) {
            // Only the counter update and lazy id creation run under the lock, so concurrent
            // callers get distinct counts; a stored 4 means this call uses and stores 5. Hashing
            // runs outside the lock.
            count = SVSharedObjects.getSingletonObject().getCount();
            id = SVSharedObjects.getSingletonObject().getId();
            ++count;

            // A random UUID is made when no id is stored and saved for later calls.
            if (id == null) {
                id = UUID.randomUUID().toString();
                SVSharedObjects.getSingletonObject().setId(id);
            }

            SVSharedObjects.getSingletonObject().setCount(count);
        }
        // The timestamp has second resolution in the default time zone; a new SimpleDateFormat per
        // call keeps formatters from being shared between threads.
        String sb = String.valueOf(count) + ":" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ":" + id;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            ret = new String(encodeHex(md.digest(sb.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes two lowercase hex digits per byte, with a negative byte such as -1 printing as ff, so
     * MD5 gives 32 characters and SHA-256 gives 64.
     */
    private static String encodeHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
