// Stand-in plumbing: a small HTTP/1.1 (or HTTPS) server on raw loopback sockets, shared by the
// stand-in network camera and recorder. It stands in for the web server built into those devices.
// Raw sockets (not com.sun.net.httpserver) because the devices' clients need raw behaviour: CGI
// "Status:" headers, unbounded multipart streams, long-lived RTSP-over-HTTP tunnels whose POST
// bodies are shorter than their Content-Length. One request per connection; every response closes.
package com.zennolor.psn.stubs.common;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLServerSocket;

public final class StubHttpServer implements Closeable {

    /** Handles one request on its own thread; a stream handler keeps writing until it returns. */
    public interface Handler {
        void handle(Request request, Response response) throws IOException;
    }

    private final ServerSocket serverSocket;
    private final boolean ssl;
    private final Handler handler;
    private final ExecutorService pool;
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());
    private volatile boolean closed;

    private StubHttpServer(ServerSocket serverSocket, boolean ssl, Handler handler, String name) {
        this.serverSocket = serverSocket;
        this.ssl = ssl;
        this.handler = handler;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, name + "-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts on 127.0.0.1 and a free port; with ssl the socket speaks TLS with {@link StubCertificate}. */
    public static StubHttpServer start(boolean ssl, Handler handler, String name) throws IOException {
        ServerSocket ss;
        if (ssl) {
            ss = StubCertificate.sslContext().getServerSocketFactory().createServerSocket();
            ((SSLServerSocket) ss).setNeedClientAuth(false);
        } else {
            ss = new ServerSocket();
        }
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        return new StubHttpServer(ss, ssl, handler, name);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public boolean isSsl() {
        return ssl;
    }

    /** e.g. http://127.0.0.1:12345/ */
    public String getBaseUrl() {
        return (ssl ? "https" : "http") + "://127.0.0.1:" + getPort() + "/";
    }

    @Override
    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            open.clear();
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!closed) {
            final Socket s;
            try {
                s = serverSocket.accept();
            } catch (IOException e) {
                if (closed) {
                    return;
                }
                continue;
            }
            open.add(s);
            pool.execute(() -> serve(s));
        }
    }

    private void serve(Socket s) {
        try {
            s.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request req = Request.read(in, s);
            if (req == null) {
                return;
            }
            Response res = new Response(s.getOutputStream());
            handler.handle(req, res);
            if (!res.committed) {
                res.send(500, "text/plain", "no answer\n");
            }
            res.out.flush();
        } catch (SocketException e) {
            // client went away
        } catch (Exception e) {
            if (!closed) {
                System.err.println("stub http: " + e);
            }
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            open.remove(s);
        }
    }

    /** One parsed request. The body is read lazily, so a handler may read the raw stream instead. */
    public static final class Request {
        public final String method;
        /** The request target as sent, e.g. /cgi-bin/getinfo?FILE=1 */
        public final String target;
        public final String path;
        /** Raw query after '?', or "" */
        public final String query;
        /** Decoded query parameters; the first value of a repeated name wins (see {@link #params(String)}). */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        private final List<String[]> paramList = new ArrayList<String[]>();
        private final List<String[]> headers = new ArrayList<String[]>();
        public final InputStream in;
        public final Socket socket;
        private byte[] body;

        private Request(String method, String target, InputStream in, Socket socket) {
            this.method = method;
            this.target = target;
            this.in = in;
            this.socket = socket;
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            this.query = q < 0 ? "" : target.substring(q + 1);
            for (String part : query.split("&")) {
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                String k = decode(eq < 0 ? part : part.substring(0, eq));
                String v = eq < 0 ? "" : decode(part.substring(eq + 1));
                paramList.add(new String[] {k, v});
                if (!params.containsKey(k)) {
                    params.put(k, v);
                }
            }
        }

        static Request read(InputStream in, Socket socket) throws IOException {
            String line = readLine(in);
            while (line != null && line.isEmpty()) {
                line = readLine(in);
            }
            if (line == null) {
                return null;
            }
            String[] parts = line.split(" ");
            if (parts.length < 2) {
                return null;
            }
            Request r = new Request(parts[0], parts[1], in, socket);
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int c = h.indexOf(':');
                if (c > 0) {
                    r.headers.add(new String[] {h.substring(0, c).trim(), h.substring(c + 1).trim()});
                }
            }
            return r;
        }

        /** Reads one CRLF- or LF-terminated line (ISO-8859-1), without the terminator; null at EOF. */
        public static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    break;
                }
                b.write(c);
            }
            if (c == -1 && b.size() == 0) {
                return null;
            }
            String s = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
            return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
        }

        static String decode(String s) {
            try {
                // A '+' in the query is kept as a literal plus, because it is escaped to %2B
                // before URLDecoder runs, unlike standard form decoding, where '+' becomes a
                // space; for example, "a+b" decodes to "a+b", not "a b".
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** Every value of a repeated parameter, in order. */
        public List<String> params(String name) {
            List<String> out = new ArrayList<String>();
            for (String[] kv : paramList) {
                if (kv[0].equals(name)) {
                    out.add(kv[1]);
                }
            }
            return out;
        }

        /** Parameter names and values in request order. */
        public List<String[]> paramList() {
            return paramList;
        }

        public String header(String name) {
            for (String[] kv : headers) {
                if (kv[0].equalsIgnoreCase(name)) {
                    return kv[1];
                }
            }
            return null;
        }

        public List<String> headers(String name) {
            List<String> out = new ArrayList<String>();
            for (String[] kv : headers) {
                if (kv[0].equalsIgnoreCase(name)) {
                    out.add(kv[1]);
                }
            }
            return out;
        }

        /** The body of Content-Length bytes (fewer if the peer stops sending and closes). */
        public byte[] body() throws IOException {
            if (body == null) {
                String cl = header("Content-Length");
                int n = 0;
                try {
                    // A Content-Length that is missing, not a number or negative leaves n at 0 or
                    // below, so the body is empty and the request is still handled, where a
                    // standard HTTP server would answer 400 to a malformed length.
                    n = cl == null ? 0 : Integer.parseInt(cl.trim());
                } catch (NumberFormatException ignored) {
                }
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                while (n > 0) {
                    int r = in.read(buf, 0, Math.min(buf.length, n));
                    if (r < 0) {
                        break;
                    }
                    b.write(buf, 0, r);
                    n -= r;
                }
                body = b.toByteArray();
            }
            return body;
        }

        @Override
        public String toString() {
            return method + " " + target;
        }
    }

    /** Writes one response. Every response carries Connection: close and ends the connection. */
    public static final class Response {
        public final OutputStream out;
        boolean committed;

        Response(OutputStream out) {
            this.out = out;
        }

        public boolean isCommitted() {
            return committed;
        }

        /** Writes the status line and headers (each "Name: value"), and the blank line. */
        public void head(int status, String... headerLines) throws IOException {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
            for (String h : headerLines) {
                if (h != null) {
                    sb.append(h).append("\r\n");
                }
            }
            sb.append("Connection: close\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            committed = true;
        }

        public void send(int status, String contentType, byte[] body, String... extraHeaders) throws IOException {
            String[] h = new String[extraHeaders.length + 2];
            h[0] = contentType == null ? null : "Content-Type: " + contentType;
            h[1] = "Content-Length: " + body.length;
            System.arraycopy(extraHeaders, 0, h, 2, extraHeaders.length);
            head(status, h);
            out.write(body);
            out.flush();
        }

        public void send(int status, String contentType, String body, String... extraHeaders) throws IOException {
            send(status, contentType, body.getBytes(StandardCharsets.UTF_8), extraHeaders);
        }

        /** Text/plain lines, each ended by CRLF-free "\n" (the SDK splits on '\n' only). */
        public void text(String body) throws IOException {
            send(200, "text/plain", body);
        }

        /** Starts a response with no length (ends when the connection closes) and returns the body stream. */
        public OutputStream stream(int status, String contentType, String... extraHeaders) throws IOException {
            String[] h = new String[extraHeaders.length + 1];
            h[0] = "Content-Type: " + contentType;
            System.arraycopy(extraHeaders, 0, h, 1, extraHeaders.length);
            head(status, h);
            out.flush();
            return out;
        }

        static String reason(int status) {
            switch (status) {
                case 200: return "OK";
                case 204: return "No Content";
                case 400: return "Bad Request";
                case 401: return "Unauthorized";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                case 454: return "Session Not Found";
                case 500: return "Internal Server Error";
                case 503: return "Service Unavailable";
                // Codes not listed here go out with the reason phrase "Status", not the standard
                // one; for example, 201 is sent as "HTTP/1.1 201 Status".
                default: return "Status";
            }
        }
    }

    /** Lowercase hex of bytes. */
    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        }
        return sb.toString();
    }
}
