/*
 * Runs SVOnvifController against an in-process HTTP peer that answers SOAP requests by substring
 * matching. Every request is logged as "path body" in calls, so a test can check both the values
 * the controller parses and the exact requests it sent, in order. setUp makes sure the shared auth
 * table exists before starting the server. Setting the refuse flag turns every answer into a 401
 * with a Basic challenge. The first test checks device info, profile counts, codecs, stream and
 * snapshot URIs and a PTZ move; the second checks the authentication fault.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * libzepro_onvif (stubs/native) through SVOnvifController and SVOnvifHttp against a tiny ONVIF
 * peer in this test: device information, profiles and stream URIs, PTZ, and a refused login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVOnvifControllerTest {

    private HttpServer server;
    /**
     * The list is synchronized because the server's handler thread adds entries while the test
     * thread reads and clears them.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * The field is volatile so the handler thread sees a value that the test thread sets.
     */
    private volatile boolean refuse;

    /**
     * Wraps a response body in a SOAP 1.2 envelope that declares the tds, trt, tptz and tt
     * prefixes the answers use.
     */
    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\" xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\""
                + " xmlns:tptz=\"http://www.onvif.org/ver20/ptz/wsdl\" xmlns:tt=\"http://www.onvif.org/ver10/schema\">\n"
                + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>\n";
    }

    /**
     * Returns the body for the first operation name found in the request. Profiles, stream URIs
     * and PTZ are answered only on their own paths, and null marks an unknown request, which the
     * handler turns into a 400.
     */
    private String answer(String path, String request) {
        String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        if (request.contains("GetDeviceInformation")) {
            return "<tds:GetDeviceInformationResponse><tds:Manufacturer>Maker</tds:Manufacturer><tds:Model>CAM-ONVIF-1</tds:Model>"
                    + "<tds:FirmwareVersion>1.0</tds:FirmwareVersion><tds:SerialNumber>42</tds:SerialNumber>"
                    + "<tds:HardwareId>HW1</tds:HardwareId></tds:GetDeviceInformationResponse>";
        } else if (request.contains("GetCapabilities")) {
            // camera.invalid can never resolve, yet the media and PTZ requests checked later
            // arrive here on /onvif/media and /onvif/ptz. So the controller keeps the address it
            // was given and takes only the path from these XAddrs.
            return "<tds:GetCapabilitiesResponse><tds:Capabilities>"
                    + "<tt:Device><tt:XAddr>http://camera.invalid/onvif/device_service</tt:XAddr></tt:Device>"
                    + "<tt:Media><tt:XAddr>http://camera.invalid/onvif/media</tt:XAddr></tt:Media>"
                    + "<tt:PTZ><tt:XAddr>http://camera.invalid/onvif/ptz</tt:XAddr></tt:PTZ>"
                    + "</tds:Capabilities></tds:GetCapabilitiesResponse>";
        } else if (request.contains("GetProfiles") && path.equals("/onvif/media")) {
            // prof_h264 has H264 and a PTZ configuration, and prof_jpeg has JPEG. The test expects
            // one H.26x stream, one MJPEG stream, and PTZ moves sent with prof_h264.
            return "<trt:GetProfilesResponse>"
                    + "<trt:Profiles token=\"prof_h264\" fixed=\"true\"><tt:Name>main</tt:Name>"
                    + "<tt:VideoSourceConfiguration token=\"vsc\"><tt:SourceToken>vs1</tt:SourceToken></tt:VideoSourceConfiguration>"
                    + "<tt:VideoEncoderConfiguration token=\"vec1\"><tt:Name>e1</tt:Name><tt:Encoding>H264</tt:Encoding></tt:VideoEncoderConfiguration>"
                    + "<tt:PTZConfiguration token=\"ptz\"><tt:Name>p</tt:Name></tt:PTZConfiguration></trt:Profiles>"
                    + "<trt:Profiles token=\"prof_jpeg\"><tt:VideoEncoderConfiguration token=\"vec2\">"
                    + "<tt:Encoding>JPEG</tt:Encoding></tt:VideoEncoderConfiguration></trt:Profiles>"
                    + "</trt:GetProfilesResponse>";
        } else if (request.contains("GetStreamUri") && path.equals("/onvif/media")) {
            // The H.264 profile gets stream 1, and any other profile gets stream 2.
            String token = request.contains("prof_h264") ? "1" : "2";
            // The URI contains &amp;, and the test expects it to come back as a plain & from
            // getStreamUri.
            return "<trt:GetStreamUriResponse><trt:MediaUri><tt:Uri>" + host.replace("http", "rtsp") + "/MediaInput/stream_" + token
                    + "?a=1&amp;b=2</tt:Uri></trt:MediaUri></trt:GetStreamUriResponse>";
        } else if (request.contains("GetSnapshotUri")) {
            return "<trt:GetSnapshotUriResponse><trt:MediaUri><tt:Uri>" + host + "/cgi-bin/camera</tt:Uri></trt:MediaUri></trt:GetSnapshotUriResponse>";
        } else if (request.contains("ContinuousMove") && path.equals("/onvif/ptz")) {
            return "<tptz:ContinuousMoveResponse/>";
        }
        return null;
    }

    @Before
    public void setUp() throws IOException {
        if (SVSharedObjects.getSingletonObject().getAuthInfo() == null) {
            SVSharedObjects.getSingletonObject().setAuthInfo(new Hashtable<>());
        }
        // Port 0 picks a free port, and a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            calls.add(path + " " + request);
            String body = refuse ? null : answer(path, request);
            byte[] out = body == null ? new byte[0] : envelope(body).getBytes(StandardCharsets.UTF_8);
            if (refuse) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"onvif\"");
            }
            exchange.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=utf-8");
            // The status is 401 when refusing, 400 for an unknown request, and 200 otherwise; a
            // length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(refuse ? 401 : body == null ? 400 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String address() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @Test
    public void readsTheDeviceItsProfilesAndStreamUrisAndMovesIt() {
        SVOnvifController onvif = SVOnvifController.getInstance();
        SVOnvifHandle handle = onvif.addDevice(address(), "admin", "pw", 0);
        assertNotNull(handle);
        // updateDevice runs the whole query sequence and returns 0 on success; the requests
        // checked below come from this call.
        assertEquals(0, onvif.updateDevice(handle));

        assertEquals("CAM-ONVIF-1", onvif.getTitle(handle));
        assertEquals(1, onvif.getNumOfH26x(handle));
        assertEquals(0, onvif.getNumOfH265(handle));
        assertEquals(1, onvif.getNumOfMjpeg(handle));
        assertEquals(SVOnvifController.NVC_CODEC_H264, onvif.getStreamCodecType(handle, 1));
        assertEquals(SVOnvifController.NVC_CODEC_MJPEG, onvif.getStreamCodecType(handle, 2));
        String rtsp = "rtsp://" + address();
        assertEquals(rtsp + "/MediaInput/stream_1?a=1&b=2", onvif.getStreamUri(handle, SVOnvifController.NVC_URI_SINGLE_STREAM));
        assertEquals(rtsp + "/MediaInput/stream_2?a=1&b=2", onvif.getJpegStreamUri(handle));
        assertEquals("http://" + address() + "/cgi-bin/camera", onvif.getThumbnailUri(handle));
        assertEquals("3,1", onvif.getListCodec(handle));
        assertTrue(onvif.supportedPtz(handle) != 0);

        // Logged requests 0 to 3 come in order: device information, capabilities, profiles on
        // /onvif/media, then a stream URI request for prof_h264 that names HTTP as the protocol.
        assertTrue(calls.get(0).startsWith("/onvif/device_service "));
        assertTrue(calls.get(0), calls.get(0).contains("<s:Body><tds:GetDeviceInformation/></s:Body>"));
        assertTrue(calls.get(1).contains("<tds:GetCapabilities><tds:Category>All</tds:Category></tds:GetCapabilities>"));
        assertTrue(calls.get(2).startsWith("/onvif/media ") && calls.get(2).contains("<trt:GetProfiles/>"));
        assertTrue(calls.get(3), calls.get(3).contains("<tt:Protocol>HTTP</tt:Protocol>") && calls.get(3).contains("prof_h264"));

        calls.clear();
        onvif.movePtz(handle, 8, 4, 0); // the controller flips the tilt
        assertEquals(1, calls.size());
        // Inputs 8 and 4 become x 0.500 and y −0.250, which fits a scale of 1/16 with the tilt
        // sign flipped.
        assertTrue(calls.get(0), calls.get(0).startsWith("/onvif/ptz ") && calls.get(0).contains(
                "<tptz:ProfileToken>prof_h264</tptz:ProfileToken><tptz:Velocity><tt:PanTilt x=\"0.500\" y=\"-0.250\"/>"));
        // The controller is one shared instance, so the device is removed to leave it empty for
        // the next test.
        onvif.removeDevice(handle);
    }

    @Test
    public void aRefusedLoginReportsTheAuthenticationFault() {
        // Set before addDevice, so the very first request is already refused.
        refuse = true;
        SVOnvifController onvif = SVOnvifController.getInstance();
        SVOnvifHandle handle = onvif.addDevice(address(), "admin", "wrong", 0);
        // Any non-zero result from updateDevice means the query sequence failed.
        assertTrue(onvif.updateDevice(handle) != 0);
        assertEquals(SVOnvifController.NVC_FAULT_AUTHENTICATE, onvif.getFaultCode(handle));
        onvif.removeDevice(handle);
    }
}
