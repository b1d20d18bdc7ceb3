package com.zennolor.psn.stubs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.stubs.common.StubAuth;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Test;

/** The stand-in camera answered by plain Java clients, as the SDK's HTTP code talks to it. */
public class CameraStubTest {

    private CameraStub cam;

    @After
    public void tearDown() {
        if (cam != null) {
            cam.close();
        }
    }

    @Test
    public void digestChallengeAcceptsRightPasswordAndRefusesWrongOne() throws Exception {
        cam = CameraStub.start("admin", "secret", false);
        String path = "/cgi-bin/getinfo?FILE=1&page=20260101000000";

        HttpURLConnection c = open(path, null);
        assertEquals(401, c.getResponseCode());
        String challenge = null;
        for (String h : c.getHeaderFields().get("WWW-Authenticate")) {
            if (h.startsWith("Digest")) {
                challenge = h;
            }
        }
        assertNotNull(challenge);
        Map<String, String> p = StubAuth.parseParams(challenge.substring(7));
        assertEquals("auth", p.get("qop"));

        HttpURLConnection ok = open(path, digest(p, "admin", "secret", path));
        assertEquals(200, ok.getResponseCode());
        String body = new String(ok.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(body, body.startsWith("MAC=" + cam.getMac() + "\nNAME=" + cam.getName() + "\n"));

        assertEquals(401, open(path, digest(p, "admin", "wrong", path)).getResponseCode());
    }

    @Test
    public void mjpegPartsParseTheWayTheSdkReadsThem() throws Exception {
        cam = CameraStub.start("admin", "secret", false);
        String uid = text("/cgi-bin/getuid?FILE=2&vcodec=jpeg&page=1&reply=info").split("\n")[0].substring(4);
        HttpURLConnection c = open("/cgi-bin/jpeg?connect=start&resolution=320&UID=" + uid + "&page=1", basic());
        assertEquals(200, c.getResponseCode());
        InputStream in = new BufferedInputStream(c.getInputStream());
        for (int frame = 0; frame < 2; frame++) {
            String line;
            do {
                line = readLine(in);
            } while (!line.startsWith("Content-Length:"));
            int n = Integer.parseInt(line.substring(16).replace(" ", ""));
            assertEquals("", readLine(in));
            byte[] jpeg = in.readNBytes(n);
            assertEquals(320, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
        }
        c.disconnect();
    }

    @Test
    public void settingSetIsReadBackAndPresetMoveIsReported() throws Exception {
        cam = CameraStub.start("admin", "secret", true);
        assertEquals("AGC,7\nBRIGHTNESS,200\n", text("/cgi-bin/setdata?AGC=7&BRIGHTNESS=200"));
        assertEquals("AGC,7\n", text("/cgi-bin/getdata?req=AGC"));
        text("/cgi-bin/camctrl?preset=4");
        assertEquals(4, cam.getPreset());
        assertEquals("camctrl?preset=4", cam.lastControl());
    }

    private String text(String path) throws Exception {
        HttpURLConnection c = open(path, basic());
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private String basic() {
        return "Basic " + java.util.Base64.getEncoder().encodeToString("admin:secret".getBytes(StandardCharsets.UTF_8));
    }

    private HttpURLConnection open(String path, String authorization) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(cam.getBaseUrl() + path.substring(1)).openConnection();
        if (c instanceof HttpsURLConnection) {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] a, String b) {
                }

                public void checkServerTrusted(X509Certificate[] a, String b) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            ((HttpsURLConnection) c).setSSLSocketFactory(ctx.getSocketFactory());
            ((HttpsURLConnection) c).setHostnameVerifier((h, s) -> true);
        }
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        return c;
    }

    /** The Digest header as the SDK's SVAuthHelper builds it (qop=auth, uri = path and query). */
    private static String digest(Map<String, String> p, String user, String pw, String uri) {
        String ha1 = StubAuth.md5(user + ":" + p.get("realm") + ":" + pw);
        String ha2 = StubAuth.md5("GET:" + uri);
        String cnonce = "0123456789abcdef";
        String response = StubAuth.md5(ha1 + ":" + p.get("nonce") + ":00000001:" + cnonce + ":auth:" + ha2);
        return "Digest username=\"" + user + "\",realm=\"" + p.get("realm") + "\",nonce=\"" + p.get("nonce")
                + "\",uri=\"" + uri + "\",qop=auth,algorithm=\"MD5\",cnonce=\"" + cnonce
                + "\",nc=00000001,response=\"" + response + "\"";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            b.write(c);
        }
        String s = b.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }
}
