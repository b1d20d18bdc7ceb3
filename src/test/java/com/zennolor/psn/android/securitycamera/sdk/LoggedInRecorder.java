package com.zennolor.psn.android.securitycamera.sdk;

import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.stubs.recorder.RecorderServer;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;

/**
 * A rule for the stand-in recorder (admin / secret, plain HTTP) without recordings, logged in over
 * start.cgi, and the IPVRecoderInfoEx with that session that the SDK's recorder playback and
 * download take; the recorder is closed after the test (after its own @After methods).
 */
public final class LoggedInRecorder extends ExternalResource {
    public final IPVRecoderInfoEx info = new IPVRecoderInfoEx();
    public RecorderServer server;
    /** Two hours before start(), on a whole second: where the tests place their recordings. */
    public long base;

    /** @param modelType the info's model type, as the SDK keeps it for the recorder's model */
    public LoggedInRecorder start(String model, int channels, int modelType) throws Exception {
        server = RecorderServer.start(model, false, "admin", "secret", channels, false);
        server.clearRecordings();
        base = (System.currentTimeMillis() / 1000 - 7200) * 1000;
        info.setUID(login());
        info.setHostAddress("127.0.0.1");
        info.setPortNo(String.valueOf(server.port()));
        info.setModelType(modelType);
        return this;
    }

    /** The info holds the credentials too, as for playback (the hdrctl.cgi commands send them). */
    public LoggedInRecorder withCredentials() {
        info.setUsername("admin");
        info.setPassword("secret");
        return this;
    }

    private String login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/cgi-bin/start.cgi")
                .openConnection();
        c.setAuthenticator(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication("admin", "secret".toCharArray());
            }
        });
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("UID=(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    @Override
    protected void after() {
        if (server != null) {
            server.close();
        }
    }
}
