/*
 * Runs the older SDK's login check and file download against a loopback stub HTTP server with a
 * fixed answer, and checks that each one reports back through its delegate. Each test counts a
 * latch down from the delegate and waits at most ten seconds for it.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataLoginInfo;
import com.zennolor.psn.stubs.common.StubHttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older SDK's server requests against a loopback HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SRVInterfaceTest {

    @Test
    public void checkLoginReportsABodyThatIsNotJson() throws Exception {
        // Every request gets status 200 with an HTML page, so the request succeeds but the body
        // cannot be read as login data.
        try (StubHttpServer server = StubHttpServer.start(false,
                (req, res) -> res.send(200, "text/html", "<html>maintenance</html>"), "srv")) {
            SRVInformation info = new SRVInformation();
            info.initWithServerUrl(server.getBaseUrl());
            CountDownLatch reported = new CountDownLatch(1);
            SRVIFCheckLogin check = new SRVIFCheckLogin();
            check.initWithServerInfo(info);
            // Any one of the three callbacks counts as a report; the test does not check which one
            // arrives.
            check.delegate(new SRVIFCheckLogin.SRVIFCheckLoginDelegate() {
                @Override public void occurConnectionError(Exception e, SRVErrorClass c) { reported.countDown(); }
                @Override public void occurAuthenticationErrorInClass(SRVErrorClass c) { reported.countDown(); }
                @Override public void didCompleteCheckLogin(SRVDataLoginInfo loginInfo) { reported.countDown(); }
            });
            // The outcome is not in this return value but in the delegate call awaited below.
            assertTrue(check.loginCheckWithInfo(false));
            assertTrue(reported.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        try (StubHttpServer server = StubHttpServer.start(false,
                (req, res) -> res.send(404, "text/plain", "not found"), "srv")) {
            CountDownLatch reported = new CountDownLatch(1);
            // The array lets the lambda store the path, and the non-null start value means the
            // null check below can only pass if the delegate passed null.
            String[] path = {"unset"};
            SRVDownloadFile download = new SRVDownloadFile();
            download.delegate(filePath -> { path[0] = filePath; reported.countDown(); });
            download.downloadFile(server.getBaseUrl() + "missing.jpg");
            assertTrue(reported.await(10, TimeUnit.SECONDS));
            // A 404 must be reported as a null path, not as a file.
            assertNull(path[0]);
        }
    }
}
