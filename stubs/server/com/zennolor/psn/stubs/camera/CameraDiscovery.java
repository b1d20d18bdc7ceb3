// Stand-in for a network camera's discovery responder (part of CameraStub): it answers the SDK's
// UDP search (IPVDeviceSearch: "00 0D" lookup sent to <broadcast>:10670) with the camera's own
// record ("00 0E" inform: MAC, admin state, then TLVs for IPv4 127.0.0.1, HTTP port, HTTPS flag,
// name, model). Loopback only: it listens on 127.0.0.1:10670 (a DhcpInfo with netmask
// 255.255.255.255 makes the SDK's computed broadcast 127.0.0.1) and, where the system allows,
// also on 127.255.255.255:10670 (the broadcast for a 255.0.0.0 netmask).
package com.zennolor.psn.stubs.camera;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class CameraDiscovery implements Closeable {

    static final int PORT = 10670;

    private final CameraStub cam;
    private final List<DatagramSocket> sockets = new ArrayList<DatagramSocket>();
    private volatile boolean closed;

    private CameraDiscovery(CameraStub cam) {
        this.cam = cam;
    }

    static CameraDiscovery start(CameraStub cam) throws IOException {
        CameraDiscovery d = new CameraDiscovery(cam);
        d.listen(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), true);
        d.listen(InetAddress.getByAddress(new byte[] {127, (byte) 255, (byte) 255, (byte) 255}), false);
        return d;
    }

    private void listen(InetAddress addr, boolean required) throws IOException {
        final DatagramSocket s;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(addr, PORT));
        } catch (SocketException e) {
            if (required) {
                throw e;
            }
            return;
        }
        sockets.add(s);
        Thread t = new Thread(() -> loop(s), "camera-stub-discovery");
        t.setDaemon(true);
        t.start();
    }

    private void loop(DatagramSocket s) {
        byte[] buf = new byte[512];
        while (!closed) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                return;
            }
            if (p.getLength() >= 2 && buf[0] == 0x00 && buf[1] == 0x0d && checksumOk(buf, p.getLength())) {
                byte[] reply = inform();
                try {
                    // replies go out from the 127.0.0.1 socket: a broadcast address is no source
                    sockets.get(0).send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The 16-bit checksum at offset 24 is the byte sum of the 72-byte request (with 0 there) plus 1. */
    static boolean checksumOk(byte[] b, int len) {
        if (len < 26) {
            return false;
        }
        int sum = 1;
        for (int i = 0; i < len; i++) {
            if (i != 24 && i != 25) {
                sum += b[i] & 0xff;
            }
        }
        return ((b[24] & 0xff) << 8 | (b[25] & 0xff)) == (sum & 0xffff);
    }

    /** The inform reply: 48-byte header, then TLVs (2-byte code, 2-byte length, data), then FFFF. */
    byte[] inform() {
        byte[] head = new byte[48];
        head[4] = 0x00;
        head[5] = 0x0e;
        byte[] mac = macBytes(cam.getMac());
        System.arraycopy(mac, 0, head, 6, 6);
        head[36] = 1;                                     // ipVersion >= 1: cfg bit 0x04 is the HTTPS flag
        head[37] = (byte) (cam.isAdminRegistered() ? 2 : 1);     // IPVDeviceAdminState: 2 registered, 1 not yet
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, head.length);
        tlv(out, 0x0020, new byte[] {127, 0, 0, 1});
        int port = cam.getPort();
        tlv(out, 0x0025, new byte[] {(byte) (port >> 8), (byte) port});
        tlv(out, 0x0028, new byte[] {(byte) (cam.isSsl() ? 1 : 0)});
        tlv(out, 0x00a6, new byte[] {(byte) (cam.isSsl() ? 0x04 : 0x00)});
        tlv(out, 0x00a7, text16(cam.getSetting("CAMTITLE")));
        tlv(out, 0x00a8, text16(cam.getName()));
        out.write(0xff);
        out.write(0xff);
        return out.toByteArray();
    }

    private static void tlv(ByteArrayOutputStream out, int code, byte[] data) {
        out.write(code >> 8);
        out.write(code);
        out.write(data.length >> 8);
        out.write(data.length);
        out.write(data, 0, data.length);
    }

    /** 16 bytes, NUL-terminated within the length (the SDK reads an unterminated name as empty). */
    private static byte[] text16(String s) {
        byte[] b = new byte[16];
        byte[] t = (s == null ? "" : s).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, b, 0, Math.min(15, t.length));
        return b;
    }

    static byte[] macBytes(String mac) {
        byte[] b = new byte[6];
        String[] parts = mac.split("[-:]");
        for (int i = 0; i < 6 && i < parts.length; i++) {
            b[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return b;
    }

    @Override
    public void close() {
        closed = true;
        for (DatagramSocket s : sockets) {
            s.close();
        }
    }
}
