/*
 * Builds RTSP request text and sends it, Base64-encoded, as the body of an HTTP POST with the
 * tunnelled RTSP content type, over a fresh plain or TLS socket to the URL given to init. Callers
 * configure the writer through init and the setters, then call doCommand, which returns the RTSP
 * text it sent, not the server's reply. Path choice depends on the dual-stream check, SD card
 * record flag, H.265 flag, record format and selected stream. getPath and getPath3 save the
 * selected stream in static currentStream, which getPath2 later reads for PAUSE, GET_PARAMETER and
 * TEARDOWN. A 401 reply triggers one retry with an Authorization header.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import android.util.Base64;

import com.zennolor.psn.android.securitycamera.sdk.core.SVVideoAdapter;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVStringHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVAuthInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVCertificationManager;
import com.zennolor.psn.android.securitycamera.sdk.core.security.SVTrustManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * RTSP writer class.
 */
public class SVRtspCommandWriter {

    private static final String CRLF = "\r\n";

    private static final String VERSION = "RTSP/1.0";

    /**
     * Asks for interleaved RTP over the same TCP connection, on channels 20 and 21, in every
     * SETUP.
     */
    private static final String TRANSPORT_DATA = "Transport: RTP/AVP/TCP;unicast;interleaved=20-21";

    /**
     * Base address for the SETUP, PLAY, PAUSE, GET_PARAMETER and TEARDOWN paths.
     */
    private String rtspUrl;
    /**
     * Sent as the Session header on PLAY, PAUSE, GET_PARAMETER and TEARDOWN.
     */
    private String sessionId;
    /**
     * Sent as the x-sessioncookie header on every POST.
     */
    private String xSessionCookie;
    /**
     * Read only when a 401 reply is answered with a generated Authorization header.
     */
    private String username;
    private String password;

    /**
     * Static, so it is shared by all writers in the process; getBaseCommand uses it and increments
     * it once for each command string built, even if sending later fails.
     */
    private static int cSeq = 1;
    private static final String API_ADDRESS_STORAGE = "/Storage";
    private SVVideoAdapter sdRecordInformation;
    private String _path;
    private URL _urlObj;

    /**
     * Null between calls: doCommand opens it at the start of each attempt and closes and nulls it
     * on every exit path.
     */
    private Socket connectionB = null;
    private PrintWriter out_writer = null;
    private OutputStream outputStream = null;
    private boolean isEnableSDCardRecord;
    private SVCertificationManager certificationManager;
    private boolean isH265Camera = false;
    /**
     * 0 selects the h264 path segment in getPath3; any other value selects h265.
     */
    private int recFormat = 0; // Default Rec format is H.264
    private int selectedStream = 1; // Default selected stream is stream 1
    private boolean isCheckSupportedDualStream = false; // Default is no check
    /**
     * Static and shared by all writers; written by getPath and getPath3 on their stream branch,
     * read by getPath2.
     */
    private static int currentStream = SVRtspCommandWriter.CAMERA_SUPPORTED_STREAM_1; // Default stream is stream 1

    // Supported streams
    public static final int CAMERA_SUPPORTED_STREAM_1 = 1;
    public static final int CAMERA_SUPPORTED_STREAM_2 = 2;

    /**
     * set RTSP Url.<br>
     * 
     * @param rtspUrl
     *            String.
     */
    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    /**
     * get RTSP Url.
     * 
     * @return String.
     */
    public String getRtspUrl() {
        return rtspUrl;
    }

    /**
     * set session id.<br>
     * 
     * @param sessionId
     *            String.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * get session id.
     * 
     * @return String.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * set cookie.<br>
     * 
     * @param xSessionCookie
     *            String.
     */
    public void setxSessionCookie(String xSessionCookie) {
        this.xSessionCookie = xSessionCookie;
    }

    /**
     * get cookie.
     * 
     * @return String.
     */
    public String getxSessionCookie() {
        return xSessionCookie;
    }

    /**
     * set the account that answers an authentication challenge.<br>
     * 
     * @param username
     *            String.
     * @param password
     *            String.
     */
    public void setAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * get sdRecordInformation.
     * 
     * @return SVVideoAdapter.
     */
    public SVVideoAdapter getPSCSdRecordInformation() {
        return sdRecordInformation;
    }

    /**
     * set sdRecordInformation.<br>
     * 
     * @param sdRecordInfomationStart
     *            SVVideoAdapter.
     */
    public void setPSCSdRecordInformation(SVVideoAdapter sdRecordInfomationStart) {
        this.sdRecordInformation = sdRecordInfomationStart;
    }

    /**
     * enum id for command type.<br>
     * 
     */
    public enum SVRtspCommand {
        SVRtspCommandOptions,
        SVRtspCommandDecribe,
        SVRtspCommandSetup,        
        SVRtspCommandPlay,
        SVRtspCommandPause,
        SVRtspCommandGetParameter,
        SVRtspCommandTearDown;
    }

    /**
     * initialize.<br>
     * 
     * @param url
     *            URL.
     * @param path
     *            String.
     */
    public void init(URL url, String path, boolean isEnableSDCardRecord) {
        // doCommand reads host, port, protocol and path from this URL, so init must be called
        // before any command is sent.
        _urlObj = url;
        _path = path;
        this.isEnableSDCardRecord = isEnableSDCardRecord;
    }

    /**
     * send command.<br>
     * 
     * @param command
     *            SVRtspCommand.
     * @param authHeader
     *            String.
     */


    public String doCommand(SVRtspCommand command, String authHeader) throws Exception {
        // Cleared after the first 401 is answered, so at most one authenticated retry is made per
        // call.
        boolean isAuthentication = true;
        String cmd = getCommandString(command);
        if (cmd == null) {
            return null;
        }
        String host = _urlObj.getHost();
        int port = _urlObj.getPort();
        if (port < 0) {
            // URL.getPort() returns -1 when the URL names no port, so this falls back to the
            // scheme default, 443 for HTTPS or 80 otherwise; the Host header below then reads e.g. "cam.local:80".
            port = SVCommonHelper.isURLSchemeForHTTPS(_urlObj.getProtocol()) ? 443 : 80; // use default port
        }

        String endPoint = _urlObj.getPath();
        // Loop flag; set true only when a 401 is accepted and the request must be resent on a new
        // connection.
        boolean request = true;

        try {
        do {
            if (null == connectionB) {
                SVLog.log("SVRtspCommandWriter", "###request url=" + _urlObj.toString());
                String protocol = _urlObj.getProtocol();
                if (SVCommonHelper.isURLSchemeForHTTPS(protocol)) {
                    certificationManager = new SVCertificationManager();
                    // The trust manager from the certification manager alone decides whether the
                    // server chain is accepted by this context.
                    SVTrustManager[] tmlist = new SVTrustManager[] {certificationManager.getTrustManager()};
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, tmlist, new SecureRandom());
                    SSLSocketFactory sf = context.getSocketFactory();
                    SSLSocket sslSocket = (SSLSocket)sf.createSocket(host, port);
                    connectionB = sslSocket;

                    //Exception if server does not support cipher suites
                    SSLSession session = sslSocket.getSession();
                    // JSSE reports this null suite when the handshake did not complete, so it is
                    // treated as a failed handshake.
                    String cipher = session.getCipherSuite();
                    if (cipher != null) {
                        if (cipher.equals("SSL_NULL_WITH_NULL_NULL")) { //$NON-NLS-1$
                            throw new SSLHandshakeException("error_handshake."); //$NON-NLS-1$
                        }
                    }
                    //Throw exception if DNAme does not match
                    if (certificationManager.getHostnameVerifier().verify(host, session) == false) {
                        throw new SSLHandshakeException("error_hostname_mismatch."); //$NON-NLS-1$
                    }

                } else {
                    connectionB = new Socket(host, port);
                }
            }
            // Streams are wrapped anew on each attempt because the previous socket was closed;
            // closing dout and iStream below also closes the socket.
            DataOutputStream dout = new DataOutputStream(new BufferedOutputStream(connectionB.getOutputStream(), 8192));
            InputStream iStream = connectionB.getInputStream();
            // POST half of an RTSP-over-HTTP tunnel: the RTSP text travels in the body.
            dout.writeBytes("POST " + endPoint + " HTTP/1.1" + CRLF);
            // The header must already end with CRLF, as the retry at the bottom of the loop builds
            // it.
            if (authHeader != null && !authHeader.isEmpty()) {
                dout.writeBytes(authHeader);
            }
            dout.writeBytes("User-Agent: " + this.getUserAgent() + CRLF);
            dout.writeBytes("x-sessioncookie: " + this.xSessionCookie + CRLF);
            dout.writeBytes("Connection: Keep-Alive" + CRLF);
            dout.writeBytes("Content-Type: application/x-rtsp-tunnelled" + CRLF);
            dout.writeBytes("Accept: application/x-rtsp-tunnelled" + CRLF);
            dout.writeBytes("Pragma: no-cache" + CRLF);
            dout.writeBytes("Cache-Control: no-cache" + CRLF);
            dout.writeBytes("Host: " + host + ":" + port + CRLF);

            // NO_WRAP keeps the body on one line; Base64 output is ASCII, so Content-Length equals
            // the character count, e.g. a 30-byte command becomes 40 characters and
            // Content-Length: 40.
            String data = Base64.encodeToString(cmd.getBytes(), Base64.NO_WRAP);
            dout.writeBytes("Content-Length: " + data.getBytes().length + CRLF);
            dout.writeBytes(CRLF);

            dout.writeBytes(data);
            dout.flush();
            // Null means the read failed; the IOException is caught below, which closes the socket
            // before rethrowing.
            String[] responseData = getStreamData(iStream);
            if (responseData == null) {
                throw new IOException("error_read_response."); //$NON-NLS-1$
            }
            iStream.close();
            dout.close();
            // Only an exact 401 status line, after trimming, starts authentication; any other
            // status ends the loop and the command is returned.
            if (isAuthentication && (responseData != null) && (responseData.length > 0)
                    && (responseData[0].trim().equals("HTTP/1.1 401 Unauthorized"))) {
                ArrayList<String> authHeaderList = new ArrayList<String>();
                for (String responseHeader : responseData) {
                    if (responseHeader.startsWith("WWW-Authenticate:")) {
                        authHeaderList.add(responseHeader);
                    }
                }
                String authHeaderStr[] = authHeaderList.toArray(new String[authHeaderList.size()]);
                // The "host:port" key is the same one used below to fetch the stored auth info.
                boolean auth = SVAuthHelper.verifyAuthHeader(authHeaderStr, host + ":" + port, this.isEnableSDCardRecord);
                if (auth) {
                    connectionB.close();
                    connectionB = null;
                    isAuthentication = false;
                    request = true;
                    // Locking the shared auth info keeps the client info update and header
                    // generation together against other threads that lock the same object.
                    synchronized (SVSharedObjects.getSingletonObject().getAuthInfo()) {
                        SVAuthInfo authInfo = SVSharedObjects.getSingletonObject().getAuthInfo(host + ":" + port);
                        authInfo.getClientAuthInfo().updateClinetInfo();
                        authHeader = "Authorization: " + SVAuthHelper.generateAuthHeader(authInfo, username, password, endPoint, "POST") + CRLF;
                    }
                } else {
                    // A challenge that fails verification ends the loop without an error.
                    request = false;
                }
            } else {
                request = false;
            }

        } while (request);
        } catch (Exception e) {
            // Closing and nulling here lets the next call open a new connection before the
            // exception is rethrown.
            if (connectionB != null) {
                try {
                    connectionB.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                connectionB = null;
            }
            throw e;
        }

        // The success path also closes, so every doCommand call uses its own connection.
        connectionB.close();
        connectionB = null;
        return cmd;
    }

    /**
     * read data from iStream.<br>
     * 
     * @param iStream
     *            InputStream.
     * @return String array.
     */

    private String[] getStreamData(InputStream iStream) {
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));

        String line = null;
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            // Stops at the first empty line, the end of the HTTP headers, so only the status line
            // and headers are returned and any body is left unread.
            while ((line = reader.readLine()) != null) {
                if (line == null || line.isEmpty()) {
                    break;
                }
                arrayList.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing the reader closes the socket input stream as well.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Example: with cSeq 5, "OPTIONS /Storage" gives "OPTIONS /Storage RTSP/1.0\r\nCSeq: 5" and
     * leaves cSeq at 6; callers append the remaining headers and the blank line.
     */
    private String getBaseCommand(String commandId) {
        return commandId + " " + VERSION + CRLF + "CSeq: " + cSeq++;
    }

    /**
     * get command.<br>
     * 
     * @param command
     *            SVRtspCommand.
     * @return command string.
     */
    private String getCommandString(SVRtspCommand command) {  

        String commandString = null;
        switch (command) {
        case SVRtspCommandOptions: {
            // OPTIONS always targets the fixed storage path, not rtspUrl.
            commandString = getBaseCommand("OPTIONS" + " " + API_ADDRESS_STORAGE) + CRLF + CRLF;
        }
            break;

        case SVRtspCommandDecribe: {
            // DESCRIBE keeps the leading slash and may set currentStream through getPath3.
            commandString = getBaseCommand("DESCRIBE" + " " + getPath3(API_ADDRESS_STORAGE, false)) + CRLF + "Accept: application/sdp" + CRLF + CRLF;
        }
            break;

        case SVRtspCommandSetup: {
            // Also saves the selected stream in currentStream when getPath takes its stream
            // branch, which later PAUSE and TEARDOWN paths rely on.
            String uri = getPath(rtspUrl, true);
            uri = SVStringHelper.trim(uri, "/");

            commandString = getBaseCommand("SETUP" + " " + uri + "/trackID=1" ) + CRLF + TRANSPORT_DATA + CRLF + CRLF;
        }
            break;

        case SVRtspCommandPlay: {

            // The record information must be set before building PLAY, since its start and end
            // times are read here.
            SVLog.log("", "PLAY DataFrom=:" + getPSCSdRecordInformation().getDataFrom() + ", NEW DataTo: " + getPSCSdRecordInformation().getDataTo());
            String beginTime = convertByTimeZone(getPSCSdRecordInformation().getDataFrom());
            String endTime = convertByTimeZone(getPSCSdRecordInformation().getDataTo());

            // convertByTimeZone returns its input unchanged, so the Range header carries the
            // stored start and end values verbatim.
            commandString = getBaseCommand("PLAY" + " " + getPath3(rtspUrl, true)) + CRLF + "Session: " + sessionId + CRLF + "Scale: 1" + CRLF
                    + "Speed: 1" + CRLF + "Range: clock=" + beginTime + "-" + endTime + CRLF + CRLF;
            SVLog.debug("", "TestUser Command = " + commandString);

        }
            break;

        case SVRtspCommandPause: {
            // getPath2 uses the stream saved in currentStream by the last SETUP or PLAY, not
            // selectedStream directly.
            commandString = getBaseCommand("PAUSE" + " " + getPath2(rtspUrl)) + CRLF + "Session: " + sessionId + CRLF + CRLF;
        }
            break;

        case SVRtspCommandGetParameter: {
            commandString = getBaseCommand("GET_PARAMETER" + " " + getPath2(rtspUrl)) + CRLF + "Session: " + sessionId + CRLF + CRLF;
        }
            break;

        case SVRtspCommandTearDown: {
            commandString = getBaseCommand("TEARDOWN" + " " + getPath2(rtspUrl)) + CRLF + "Session: " + sessionId + CRLF + CRLF;
        }
            break;

        } // end of switch

        return commandString;

    }

    /**
     * Returns endPoint unchanged unless the dual-stream check or SD card recording is on;
     * otherwise branches on isH265Camera. Example: "live", stream 2, H.264 camera,
     * trimLeadingSlash false gives "/live/h264/stream_2". Any stream other than 1 selects
     * stream_2.
     */
    private String getPath(String endPoint, boolean trimLeadingSlash) {
        if (!this.isCheckSupportedDualStream() && !this.isEnableSDCardRecord) {

            return endPoint;
        }
        int stream = this.getSelectedStream();
        // save currentStream
        currentStream = this.getSelectedStream();
        endPoint = SVStringHelper.trim(endPoint, "/");

        // check if the camera is H265
        if (getIsH265Camera()) {
            // H265            
            if (stream == 1) {
                return (trimLeadingSlash ? endPoint : "/" + endPoint) + "/stream_1";
            } else {
                return (trimLeadingSlash ? endPoint : "/" + endPoint) + "/stream_2";
            }
        } else {
            // H264
            if (stream == 1) {
                return (trimLeadingSlash ? endPoint : "/" + endPoint) + "/h264/stream_1";
            } else {
                return (trimLeadingSlash ? endPoint : "/" + endPoint) + "/h264/stream_2";
            }
        }
    }

    /**
     * Same codec and stream rules as getPath but reads currentStream and never adds a leading
     * slash; e.g. "live" with currentStream 1 on an H.265 camera gives "live/stream_1".
     */
    private String getPath2(String endPoint) {
        if (!this.isCheckSupportedDualStream() && !this.isEnableSDCardRecord) {

            return endPoint;
        }
        endPoint = SVStringHelper.trim(endPoint, "/");
        // check if the camera is H265
        if (getIsH265Camera()) {
            if (currentStream == SVRtspCommandWriter.CAMERA_SUPPORTED_STREAM_1) {
                return endPoint + "/stream_1";
            } else {
                return endPoint + "/stream_2";
            }

        } else {
            if (currentStream == SVRtspCommandWriter.CAMERA_SUPPORTED_STREAM_1) {
                return endPoint + "/h264/stream_1";
            } else {
                return endPoint + "/h264/stream_2";
            }
        }
    }

    private String getPath3(String endPoint, boolean trimLeadingSlash) {
        if (!this.isCheckSupportedDualStream() && !this.isEnableSDCardRecord) {
            // Without the stream check, only an H.265 camera gets a codec folder, chosen by
            // recFormat; e.g. "Storage", recFormat 0, trimLeadingSlash false gives
            // "/Storage/h264/" with a trailing slash.
            if (getIsH265Camera()) {
                endPoint = SVStringHelper.trim(endPoint, "/");
                if (this.getRecFormat() == 0) {
                    return (trimLeadingSlash ? endPoint + "/h264" : "/" + endPoint + "/h264/");
                } else {
                    return (trimLeadingSlash ? endPoint + "/h265" : "/" + endPoint + "/h265/");
                }
            } else {
                return endPoint;
            }

        }
        // With the stream check or SD recording on, the codec folder comes from recFormat rather
        // than isH265Camera, unlike getPath and getPath2.
        int stream = this.getSelectedStream();
        // save currentStream
        currentStream = this.getSelectedStream();
        endPoint = SVStringHelper.trim(endPoint, "/");

        // check the recording format
        if (getRecFormat() == 0) {
            // H264  
            if (stream == 1) {
                // Example: "Storage", stream 1, recFormat 0, trimLeadingSlash true gives
                // "Storage/h264/stream_1".
                return trimLeadingSlash ? endPoint + "/h264/stream_1" : "/" + endPoint + "/h264/stream_1";
            }else{
                return trimLeadingSlash ? endPoint + "/h264/stream_2" : "/" + endPoint + "/h264/stream_2";              
            }

        } else {
            // H265            
            if (stream == 1) {
                return trimLeadingSlash ? endPoint + "/h265/stream_1" : "/" + endPoint + "/h265/stream_1";            
            }else{
                return trimLeadingSlash ? endPoint + "/h265/stream_2" : "/" + endPoint + "/h265/stream_2";
            }

        }
    }
    private boolean getIsH265Camera() {
        return this.isH265Camera;
    }

    public void setIsH265Camera(boolean isH265Camera) {
        this.isH265Camera = isH265Camera;
    }

    private int getRecFormat() {
        return this.recFormat;
    }

    /**
     * The argument is stored as recFormat: 0 for H.264, anything else takes the h265 branches of
     * getPath3.
     */
    public void setRecFormat(int rate) {
        this.recFormat = rate;
    }

    public int getSelectedStream() {
        return this.selectedStream;
    }

    public void setSelectedStream(int selectedStream) {
        // Read by getPath and getPath3; 1 picks stream_1 and any other value picks stream_2.
        this.selectedStream = selectedStream;
    }

    public boolean isCheckSupportedDualStream() {
        return this.isCheckSupportedDualStream;
    }

    public void setCheckSupportedDualStream(boolean isCheckSupportedDualStream) {
        // When true, or when SD card recording was enabled in init, the path helpers append codec
        // and stream segments.
        this.isCheckSupportedDualStream = isCheckSupportedDualStream;
    }

    private String getUserAgent() {
        // Sent as the User-Agent header on every POST.
        return "Streaming-Sdk";
    }

    private String convertByTimeZone(String timeConvert) {

        // Returns its argument unchanged, so no time zone conversion happens before the Range
        // header is built.
        return timeConvert;
    }
}
