package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

import android.util.Log;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class to create Http Digest Authentication.<br>
 */
public class NWCHttpDigestAuth {

    /**
     * Value of the Authorization header sent on the last tryAuth call. It is null when that
     * request carried no such header.
     */
    private String authInfo;
    /**
     * Counts Digest challenges answered by this instance. It is never reset, so the nc value keeps
     * rising across calls on the same object.
     */
    private int    nonceCount = 0;

    /**
     * Digest Authentication Information Setter
     * 
     * @param authInfo
     *            Digest Authentication Information
     */
    private void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Digest Authentication Information Getter
     * 
     * @return Digest Authentication Information
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * Try Digest connection.
     * <li>If Digest connection attempt fails,<br>
     * then throw Http Digest AuthenticationException.
     * 
     * @param urlConn
     *            Connection Object
     * @param method
     *            Connection Method
     * @param id
     *            Request Id
     * @param pass
     *            Request Password
     * @return Digest Connection.
     * @throws IOException
     *             Connection Error
     */
    public HttpURLConnection tryAuth(HttpURLConnection urlConn, String method,
            String id, String pass) throws IOException {

        // Only a 401 response starts a digest attempt. Any other status returns the original
        // connection unchanged.
        if (urlConn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            urlConn = tryDigestAuthentication(urlConn, method, id, pass);
            if ((urlConn == null)) {
                throw new AuthenticationException();
            }
        }
        setAuthInfo(urlConn.getRequestProperty("Authorization"));

        return urlConn;
    }

    /**
     * Try Digest HTTP request.
     * 
     * @param huc
     *            Connection Object
     * @param method
     *            Connection Method
     * @param id
     *            Request Id
     * @param pass
     *            Request Password
     * @return Digest Connection. If fail,return null.
     */
    private HttpURLConnection tryDigestAuthentication(HttpURLConnection huc,
            String method, String id, String pass) {

        MessageDigest md = null;

        // Only the "Digest" scheme is handled. A missing header or another scheme returns null,
        // which tryAuth turns into AuthenticationException.
        String wwwAuth = huc.getHeaderField("WWW-Authenticate");
        HashMap<String, String> fields = null;
        if ((wwwAuth != null) && wwwAuth.startsWith("Digest ")) {
            // Incremented before hashing, so the first answered challenge sends nc 00000001.
            nonceCount++;
            // 7 is the length of "Digest ", so only the comma-separated parameters are parsed.
            fields = splitAuthFields(wwwAuth.substring(7));
        } else {
            return null;
        }

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            return null;
        }

        String ha1 = null;
        try {
            md.reset();
            // HA1 is the hex MD5 of "id:realm:password", using the realm the server sent.
            md.update((id + ":" + fields.get("realm") + ":" + pass)
                    .getBytes("ISO-8859-1"));
            ha1 = bytesToHexString(md.digest());
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        String ha2 = null;
        try {
            md.reset();
            // The URL path and its query are hashed. The same value is sent as uri below,
            // and the two must stay identical for the server's check to match.
            md.update((method + ":" + huc.getURL().getFile())
                    .getBytes("ISO-8859-1"));
            ha2 = bytesToHexString(md.digest());
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        // Eight uppercase hex digits, e.g. count 1 gives "00000001" and count 26 gives "0000001A".
        String nc = String.format("%08X", nonceCount);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddFHHmmssSSS", Locale.US);
        // A client nonce built from local time down to the millisecond. Two attempts within the
        // same millisecond produce the same value.
        String cnonce = sdf.format(Calendar.getInstance().getTime());

        UTLLogger.D("cnonce:%s", cnonce);

        String digest = null;
        String qop = fields.get("qop");
        try {
            md.reset();
            // The response is the hex MD5 of "HA1:nonce:nc:cnonce:auth:HA2", with nonce taken
            // from the challenge, or of "HA1:nonce:HA2" when the challenge has no qop.
            md.update((qop == null ? ha1 + ":" + fields.get("nonce") + ":" + ha2
                    : ha1 + ":" + fields.get("nonce") + ":" + nc + ":"
                    + cnonce + ":auth:" + ha2)
                    .getBytes("ISO-8859-1"));
            digest = bytesToHexString(md.digest());
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        StringBuilder Dig = new StringBuilder(128);

        Dig.append("Digest " + "username").append("=\"").append(id)
                .append("\", ");
        Dig.append("realm").append("=\"").append(fields.get("realm"))
                .append("\", ");
        Dig.append("nonce").append("=\"").append(fields.get("nonce"))
                .append("\", ");
        Dig.append("uri").append("=\"").append(huc.getURL().getFile())
                .append("\", ");
        Dig.append("response").append("=\"").append(digest).append("\", ");
        if (qop != null) {
            Dig.append("qop").append("=\"").append("auth").append("\", ");

            Dig.append("nc").append("=").append(nc).append(", ");
            Dig.append("cnonce").append("=\"").append(cnonce).append("\", ");
        }

        Dig.append("algorithm").append("=").append("MD5").append("");

        HttpURLConnection urlConn;
        try {
            // A fresh connection is needed because the challenged one has already been answered.
            // Only the method and the Authorization header are set on it, and the caller opens it.
            urlConn = (HttpURLConnection) huc.getURL().openConnection();
            urlConn.setRequestProperty("Authorization", Dig.toString());
            urlConn.setRequestMethod(method);
            Map<String, List<String>> headerFields = huc.getHeaderFields();
            if (headerFields != null) {
                for (String key : headerFields.keySet()) {
                    Log.d("DigetAuth", "key = " + key + ", value = "
                            + headerFields.get(key));
                }
            }
            return urlConn;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Separation Authentication Field.
     * 
     * @param str
     *            Authentication Data
     * @return Separation Authentication Field<br>
     *         Key is Authentication Item Name<br>
     *         Value is Authentication Value.<br>
     */
    private static HashMap<String, String> splitAuthFields(String str) {
        HashMap<String, String> results = new HashMap<String, String>();
        // Tabs are removed and the text is split on every comma outside quotes, so each entry must
        // be a key=value pair.
        String[] fields = str.replaceAll("\t", "").split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        for (String field : fields) {
            // Quotes are stripped, and the split keeps everything after the first '='. For
            // example, nonce="ab==" yields key nonce and value ab==. A repeated key keeps its last
            // value.
            String[] tmp = field.replaceAll("\"", "").split("=", 2);
            results.put(tmp[0].trim(), tmp[1].trim());
        }
        return results;
    }

    private static final String HEX = "0123456789abcdef";

    /**
     * Hexadecimal String conversion.
     * 
     * @param p
     *            Input Data
     * @return Output Data
     */
    private static String bytesToHexString(byte[] p) {
        StringBuilder s = new StringBuilder(p.length * 2);
        for (int i = 0; i < p.length; i++) {
            // The mask stops a negative byte from sign-extending into a negative index. For
            // example, byte 0xAF gives 'a' then 'f', and a 16-byte MD5 gives 32 characters.
            s.append(HEX.charAt((p[i] & 0xF0) >> 4));
            s.append(HEX.charAt((p[i] & 0x0F) >> 0));
        }

        return s.toString();
    }

    public static class AuthenticationException extends IOException {
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 1;

        /**
         * AuthenticationException Constructor
         */
        public AuthenticationException() {
            super("Digest Connection Error");
        }
    }
}
