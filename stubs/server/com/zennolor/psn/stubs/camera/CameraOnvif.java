// Stand-in for a network camera's ONVIF services (part of CameraStub): SOAP 1.2 POSTs to
// /onvif/device_service (and the media, ptz and imaging services) with HTTP Digest, or a
// WS-Security UsernameToken, answered for GetSystemDateAndTime (no auth), GetDeviceInformation,
// GetCapabilities, GetServices, GetProfiles, GetStreamUri, GetSnapshotUri and the PTZ / focus
// moves (recorded like the CGI camera controls). The operation is recognised by its element name.
package com.zennolor.psn.stubs.camera;

import com.zennolor.psn.stubs.common.StubHttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works out the operation from the local name of the first element in the SOAP Body, using regular
 * expressions rather than an XML parser, then checks HTTP Digest or the UsernameToken. It builds
 * each reply from string templates and the CameraStub's settings. The PTZ and imaging operations
 * only pass a text summary to onvifControl and return an empty acknowledgement, so no pan, tilt,
 * zoom or focus position is kept or reported.
 */
final class CameraOnvif {

    private static final String ENV_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\""
            + " xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\""
            + " xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\""
            + " xmlns:tptz=\"http://www.onvif.org/ver20/ptz/wsdl\""
            + " xmlns:tt=\"http://www.onvif.org/ver10/schema\"><SOAP-ENV:Body>";
    private static final String ENV_TAIL = "</SOAP-ENV:Body></SOAP-ENV:Envelope>\n";
    private static final String CT = "application/soap+xml; charset=utf-8";

    private CameraOnvif() {
    }

    static void handle(CameraStub cam, StubHttpServer.Request req, StubHttpServer.Response res) throws IOException {
        if (!"POST".equals(req.method)) {
            res.send(405, "text/plain", "POST only\n");
            return;
        }
        String body = new String(req.body(), StandardCharsets.UTF_8);
        String op = operation(body);
        if (!"GetSystemDateAndTime".equals(op) && !cam.auth.check(req) && !usernameTokenOk(cam, body)) {
            cam.auth.challenge(res);
            return;
        }
        if (op == null) {
            fault(res, "env:Sender", "no operation");
            return;
        }
        String base = cam.getBaseUrl();
        String x;
        switch (op) {
            case "GetSystemDateAndTime": {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                c.setTime(cam.now());
                x = "<tds:GetSystemDateAndTimeResponse><tds:SystemDateAndTime><tt:DateTimeType>Manual</tt:DateTimeType>"
                        + "<tt:DaylightSavings>false</tt:DaylightSavings><tt:UTCDateTime><tt:Time><tt:Hour>"
                        + c.get(Calendar.HOUR_OF_DAY) + "</tt:Hour><tt:Minute>" + c.get(Calendar.MINUTE)
                        + "</tt:Minute><tt:Second>" + c.get(Calendar.SECOND) + "</tt:Second></tt:Time><tt:Date><tt:Year>"
                        + c.get(Calendar.YEAR) + "</tt:Year><tt:Month>" + (c.get(Calendar.MONTH) + 1)
                        + "</tt:Month><tt:Day>" + c.get(Calendar.DAY_OF_MONTH)
                        + "</tt:Day></tt:Date></tt:UTCDateTime></tds:SystemDateAndTime></tds:GetSystemDateAndTimeResponse>";
                break;
            }
            case "GetDeviceInformation":
                x = "<tds:GetDeviceInformationResponse><tds:Manufacturer>Stand-in</tds:Manufacturer>"
                        + "<tds:Model>" + esc(cam.getName()) + "</tds:Model><tds:FirmwareVersion>1.00</tds:FirmwareVersion>"
                        + "<tds:SerialNumber>" + esc(cam.getMac().replace("-", "")) + "</tds:SerialNumber>"
                        + "<tds:HardwareId>" + esc(cam.getSetting("CAMTITLE")) + "</tds:HardwareId>"
                        + "</tds:GetDeviceInformationResponse>";
                break;
            case "GetCapabilities":
                x = "<tds:GetCapabilitiesResponse><tds:Capabilities>"
                        + "<tt:Device><tt:XAddr>" + base + "onvif/device_service</tt:XAddr></tt:Device>"
                        + "<tt:Media><tt:XAddr>" + base + "onvif/media_service</tt:XAddr><tt:StreamingCapabilities>"
                        + "<tt:RTPMulticast>false</tt:RTPMulticast><tt:RTP_TCP>true</tt:RTP_TCP><tt:RTP_RTSP_TCP>true</tt:RTP_RTSP_TCP>"
                        + "</tt:StreamingCapabilities></tt:Media>"
                        + (ptz(cam) ? "<tt:PTZ><tt:XAddr>" + base + "onvif/ptz_service</tt:XAddr></tt:PTZ>" : "")
                        + "<tt:Imaging><tt:XAddr>" + base + "onvif/imaging_service</tt:XAddr></tt:Imaging>"
                        + "</tds:Capabilities></tds:GetCapabilitiesResponse>";
                break;
            case "GetServices":
                x = "<tds:GetServicesResponse>"
                        + service("http://www.onvif.org/ver10/device/wsdl", base + "onvif/device_service")
                        + service("http://www.onvif.org/ver10/media/wsdl", base + "onvif/media_service")
                        + (ptz(cam) ? service("http://www.onvif.org/ver20/ptz/wsdl", base + "onvif/ptz_service") : "")
                        + "</tds:GetServicesResponse>";
                break;
            case "GetProfiles":
                x = "<trt:GetProfilesResponse>" + profile(cam, "profile_1", "H264", 1280, 720)
                        + profile(cam, "profile_2", "JPEG", 640, 480) + "</trt:GetProfilesResponse>";
                break;
            // Only ProfileToken is read here. The requested StreamSetup (stream type and
            // transport) is ignored and an RTSP URI is always returned, whereas an ONVIF device
            // answers for the transport asked for.
            case "GetStreamUri": {
                String token = element(body, "ProfileToken");
                String path = "profile_2".equals(token) ? "/MediaInput/jpeg/stream_2" : "/MediaInput/stream_1";
                x = "<trt:GetStreamUriResponse><trt:MediaUri><tt:Uri>rtsp://127.0.0.1:" + cam.getPort()
                        + path + "</tt:Uri><tt:InvalidAfterConnect>false</tt:InvalidAfterConnect>"
                        + "<tt:InvalidAfterReboot>false</tt:InvalidAfterReboot><tt:Timeout>PT60S</tt:Timeout>"
                        + "</trt:MediaUri></trt:GetStreamUriResponse>";
                break;
            }
            case "GetSnapshotUri":
                x = "<trt:GetSnapshotUriResponse><trt:MediaUri><tt:Uri>" + base
                        + "cgi-bin/camera?resolution=640</tt:Uri><tt:InvalidAfterConnect>false</tt:InvalidAfterConnect>"
                        + "<tt:InvalidAfterReboot>false</tt:InvalidAfterReboot><tt:Timeout>PT60S</tt:Timeout>"
                        + "</trt:MediaUri></trt:GetSnapshotUriResponse>";
                break;
            case "ContinuousMove":
            case "RelativeMove":
            case "AbsoluteMove":
            case "Move":
            case "Stop":
            case "GotoPreset":
            case "GotoHomePosition": {
                String preset = element(body, "PresetToken");
                String pt = attributes(body, "PanTilt");
                String zoom = attributes(body, "Zoom");
                String focus = element(body, "Speed");
                String what = op + (preset != null ? "?preset=" + preset : "") + (pt != null ? " PanTilt" + pt : "")
                        + (zoom != null ? " Zoom" + zoom : "") + (focus != null ? " Focus " + focus : "");
                cam.onvifControl(what, "GotoHomePosition".equals(op) ? 0 : preset != null ? CameraStub.intParam(preset) : -1);
                String prefix = "Move".equals(op) || ("Stop".equals(op) && req.path.contains("imaging")) ? "timg" : "tptz";
                x = "<" + prefix + ":" + op + "Response xmlns:timg=\"http://www.onvif.org/ver20/imaging/wsdl\"/>";
                break;
            }
            default:
                // ActionNotSupported appears only in the reason text in this stub, while ONVIF
                // devices send it as a ter:ActionNotSupported subcode under the fault code.
                fault(res, "env:Receiver", "ActionNotSupported " + op);
                return;
        }
        res.send(200, CT, ENV_HEAD + x + ENV_TAIL);
    }

    private static boolean ptz(CameraStub cam) {
        return !"fixed".equals(cam.options.type);
    }

    private static String service(String ns, String addr) {
        return "<tds:Service><tds:Namespace>" + ns + "</tds:Namespace><tds:XAddr>" + addr
                + "</tds:XAddr><tds:Version><tt:Major>2</tt:Major><tt:Minor>0</tt:Minor></tds:Version></tds:Service>";
    }

    private static String profile(CameraStub cam, String token, String enc, int w, int h) {
        return "<trt:Profiles token=\"" + token + "\" fixed=\"true\"><tt:Name>" + token + "</tt:Name>"
                + "<tt:VideoSourceConfiguration token=\"vsc\"><tt:Name>vsc</tt:Name><tt:UseCount>2</tt:UseCount>"
                + "<tt:SourceToken>vs</tt:SourceToken><tt:Bounds x=\"0\" y=\"0\" width=\"1280\" height=\"720\"/>"
                + "</tt:VideoSourceConfiguration>"
                + "<tt:VideoEncoderConfiguration token=\"vec_" + token + "\"><tt:Name>vec</tt:Name><tt:UseCount>1</tt:UseCount>"
                + "<tt:Encoding>" + enc + "</tt:Encoding><tt:Resolution><tt:Width>" + w + "</tt:Width><tt:Height>" + h
                + "</tt:Height></tt:Resolution><tt:Quality>5</tt:Quality><tt:RateControl><tt:FrameRateLimit>5"
                + "</tt:FrameRateLimit><tt:EncodingInterval>1</tt:EncodingInterval><tt:BitrateLimit>2048"
                + "</tt:BitrateLimit></tt:RateControl><tt:SessionTimeout>PT60S</tt:SessionTimeout>"
                + "</tt:VideoEncoderConfiguration>"
                + (ptz(cam) ? "<tt:PTZConfiguration token=\"ptz\"><tt:Name>ptz</tt:Name><tt:UseCount>2</tt:UseCount>"
                        + "<tt:NodeToken>ptznode</tt:NodeToken></tt:PTZConfiguration>" : "")
                + "</trt:Profiles>";
    }

    /** Local name of the first element inside the SOAP Body. */
    static String operation(String body) {
        Matcher m = Pattern.compile("<(?:[\\w-]+:)?Body[^>]*>\\s*<(?:[\\w-]+:)?([A-Za-z]+)").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    /** The attributes of the first element with this local name, e.g. ' x="0.5" y="0"', or null. */
    private static String attributes(String body, String name) {
        Matcher m = Pattern.compile("<(?:[\\w-]+:)?" + name + "(\\s[^>]*?)/?>").matcher(body);
        return m.find() ? m.group(1).replaceAll("\\s*xmlns(:\\w+)?=\"[^\"]*\"", "") : null;
    }

    private static String element(String body, String name) {
        Matcher m = Pattern.compile("<(?:[\\w-]+:)?" + name + "[^>]*>([^<]*)<").matcher(body);
        return m.find() ? m.group(1).trim() : null;
    }

    /** WS-Security UsernameToken: PasswordDigest = Base64(SHA-1(nonce + created + password)), or PasswordText. */
    static boolean usernameTokenOk(CameraStub cam, String body) {
        String user = element(body, "Username");
        String pw = element(body, "Password");
        if (user == null || pw == null || !user.equals(cam.auth.getUser())) {
            return false;
        }
        if (body.contains("#PasswordText")) {
            return pw.equals(cam.auth.getPassword());
        }
        String nonce = element(body, "Nonce");
        String created = element(body, "Created");
        if (nonce == null || created == null) {
            return false;
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(Base64.getDecoder().decode(nonce));
            sha.update(created.getBytes(StandardCharsets.UTF_8));
            sha.update(cam.auth.getPassword().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha.digest()).equals(pw);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Every fault goes out with HTTP 400 in this stub, Receiver faults included; the SOAP 1.2 HTTP
     * binding gives 400 only for env:Sender and 500 for the other fault codes.
     */
    private static void fault(StubHttpServer.Response res, String code, String reason) throws IOException {
        res.send(400, CT, ENV_HEAD + "<SOAP-ENV:Fault><SOAP-ENV:Code><SOAP-ENV:Value>" + code
                + "</SOAP-ENV:Value></SOAP-ENV:Code><SOAP-ENV:Reason><SOAP-ENV:Text xml:lang=\"en\">" + esc(reason)
                + "</SOAP-ENV:Text></SOAP-ENV:Reason></SOAP-ENV:Fault>" + ENV_TAIL);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
