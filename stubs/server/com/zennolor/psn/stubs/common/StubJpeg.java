// Stand-in plumbing: makes the JPEG frames of the camera / recorder stand-ins (a plain coloured
// picture with the time and a label on it), with java.awt in headless mode.
package com.zennolor.psn.stubs.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public final class StubJpeg {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private StubJpeg() {
    }

    /** A width x height JPEG in colour bg with label and the current time written on it. */
    public static byte[] frame(int width, int height, Color bg, String label) {
        return encode(picture(width, height, bg, label));
    }

    /** The picture as a JPEG file. */
    public static byte[] encode(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The picture frame() encodes: colour bg, the current time and label in white. */
    public static BufferedImage picture(int width, int height, Color bg, String label) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        int size = Math.max(10, height / 12);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date());
        g.drawString(time, size / 2, height / 2);
        if (label != null) {
            g.drawString(label, size / 2, height / 2 + size + 4);
        }
        g.dispose();
        return img;
    }

    /** Inserts a COM (FFFE) segment holding data directly after the SOI marker. */
    public static byte[] withComment(byte[] jpeg, byte[] data) {
        int len = data.length + 2;
        byte[] out = new byte[jpeg.length + 4 + data.length];
        out[0] = (byte) 0xFF;
        out[1] = (byte) 0xD8;
        out[2] = (byte) 0xFF;
        out[3] = (byte) 0xFE;
        out[4] = (byte) (len >> 8);
        out[5] = (byte) len;
        System.arraycopy(data, 0, out, 6, data.length);
        System.arraycopy(jpeg, 2, out, 6 + data.length, jpeg.length - 2);
        return out;
    }

    /** Resolution width for a "resolution=" value (e.g. 320, 640, 1280, 1920); height keeps 16:9 or 4:3. */
    public static int[] size(String resolution) {
        int w = 640;
        try {
            if (resolution != null) {
                w = Integer.parseInt(resolution.trim());
            }
        } catch (NumberFormatException ignored) {
        }
        if (w < 160 || w > 1920) {
            w = 640;
        }
        int h = (w == 320 || w == 640) ? w * 3 / 4 : w * 9 / 16;
        return new int[] {w, h};
    }
}
